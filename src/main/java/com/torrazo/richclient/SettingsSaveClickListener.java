package com.torrazo.richclient;

import android.content.DialogInterface;
import android.support.v7.widget.AppCompatEditText;

// Saves the URL entered in the dialog and fetches it again.
class SettingsSaveClickListener implements DialogInterface.OnClickListener {
    final AppCompatEditText inputField;
    final ClientApp app;

    SettingsSaveClickListener(ClientApp clientApp, AppCompatEditText input) {
        app = clientApp;
        inputField = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String urlFromSettings = inputField.getText().toString();
        // Saved before fetching, so this URL is kept even if the fetch fails.
        app.saveUrl(urlFromSettings);
        dialog.dismiss();
        FetchRequest request = new FetchRequest(app);
        request.url = urlFromSettings;
        request.source = StartupSource.SETTINGS;
        // With this set, a failed fetch goes to handleFetchFailure(true) instead of showing an
        // error message.
        app.hasFallback = true; // a URL that fails asks again
        app.fetchStartupData(request);
    }
}
