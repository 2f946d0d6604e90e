/*
 * Dialog button handler: dismisses the clicked dialog first, then exits the whole program through
 * the core application singleton.
 */
package com.torrazo.richclient;

import android.content.DialogInterface;

import com.torrazo.core.CoreApplication;

// Closes the dialog, then exits the application.
class DismissExitClickListener implements DialogInterface.OnClickListener {
    final ClientApp app;

    DismissExitClickListener(ClientApp clientApp) {
        app = clientApp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CoreApplication.getInstance().ExitProgram();
    }
}
