/*
 * Key names for passing scan modes, the scan result and its type, and error information.
 */
package com.pelnenia.mobileinventory;

public interface ZBarConstants {
    public static final String SCAN_MODES = "SCAN_MODES";

    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    public static final String ERROR_INFO = "ERROR_INFO";
}
