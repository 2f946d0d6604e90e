/*
 * Runnable that forces the soft keyboard open through the application's input method service,
 * posted by GuiUtils.showKeyboard to run on a handler.
 */
package com.torrazo.unipaas.gui.low;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.torrazo.core.CoreApplication;

final class ToggleSoftInputTask implements Runnable {
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) CoreApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
