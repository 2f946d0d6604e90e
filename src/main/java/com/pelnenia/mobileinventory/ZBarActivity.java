package com.pelnenia.mobileinventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torrazo.core.CoreApplication;

import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * The scanning screen (started by BarcodeZBar.open): scans a barcode with the camera, hands its text and
 * symbology to the program as the external event "ZBar-result:&lt;type&gt;:&lt;text&gt;" and closes.
 * The symbologies to read may be limited by the int[] extra SCAN_MODES (ZBar symbology codes). The result
 * is also set for a caller that started the activity for a result (SCAN_RESULT, SCAN_RESULT_TYPE: the ZBar code, or
 * ERROR_INFO when no barcode was read).
 */
public class ZBarActivity extends Activity implements ZBarConstants {

    public static final String EVENT_PREFIX = "ZBar-result:";

    private ImageScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanner = new ImageScanner();
        int[] modes = getIntent().getIntArrayExtra(SCAN_MODES);
        if (modes != null && modes.length > 0) {
            scanner.setConfig(0, ImageScanner.ENABLE, 0);
            for (int mode : modes)
                scanner.setConfig(mode, ImageScanner.ENABLE, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing())
            return;

        if (scanner.scanImage(getIntent()) > 0) {
            Symbol symbol = scanner.getResults().get(0);
            onScanned(symbol.getData(), symbol.getType());
        } else {
            Intent result = new Intent();
            result.putExtra(ERROR_INFO, "No barcode was read");
            setResult(RESULT_CANCELED, result);
            finish();
        }
    }

    /**
     * hands the decoded barcode to the program and closes the screen
     */
    private void onScanned(String text, int type) {
        Intent result = new Intent();
        result.putExtra(SCAN_RESULT, text);
        result.putExtra(SCAN_RESULT_TYPE, type);
        setResult(RESULT_OK, result);

        CoreApplication app = CoreApplication.getInstance();
        if (app != null)
            app.invokeExternalEvent(EVENT_PREFIX + Symbol.getName(type) + ":" + text);
        finish();
    }
}
