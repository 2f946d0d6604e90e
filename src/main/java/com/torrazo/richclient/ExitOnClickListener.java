package com.torrazo.richclient;

import android.content.DialogInterface;

import com.torrazo.core.CoreApplication;

// Exits the application when the dialog button is clicked.
class ExitOnClickListener implements DialogInterface.OnClickListener {
    final ClientApp app;

    ExitOnClickListener(ClientApp clientApp) {
        app = clientApp;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exits without dismissing the dialog, and ignores which button was pressed.
        CoreApplication.getInstance().ExitProgram();
    }
}
