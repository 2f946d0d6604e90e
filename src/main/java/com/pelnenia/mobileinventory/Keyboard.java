/*
 * Reads and toggles the soft keyboard through the system input method service, which is reached
 * via the core application's context.
 */
package com.pelnenia.mobileinventory;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.torrazo.core.CoreApplication;

public class Keyboard {
    /**
     * Returns "TRUE" if the input method is accepting text, otherwise "FALSE".
     */
    public static String KeyboardOpen() {
        // Reports the state as the text TRUE or FALSE rather than as a boolean.
        String keyboardOpen = "FALSE";
        InputMethodManager imm = (InputMethodManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText())
            keyboardOpen = "TRUE";
        return keyboardOpen;
    }

    // toggles the soft keyboard
    public static void KeyboardControl() {
        InputMethodManager imm = (InputMethodManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard: it hides the keyboard if it is shown, and otherwise shows it
        // forced.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

}
