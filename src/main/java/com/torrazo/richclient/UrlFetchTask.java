/*
 * Fetches the startup document in the background and hands it to the client application.
 * doInBackground reads the first request's URL into a string and saves the response, plus the URL
 * for command-line sources; on any failure it marks the fetch failed and returns the saved
 * response instead. onPostExecute passes the text to applyStartupResponse and on success sets the
 * base URL and launches; otherwise it asks again through the fallback or shows an error.
 */
package com.torrazo.richclient;

import android.os.AsyncTask;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.core.CoreApplication;
import com.torrazo.http.UrlCodec;
import com.torrazo.util.NetworkUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

// Fetches the requested URL in the background and hands the result to the client application.
class UrlFetchTask extends AsyncTask {
    final ClientApp app;

    UrlFetchTask(ClientApp clientApp) {
        app = clientApp;
    }

    protected String fetchInBackground(FetchRequest... fetchRequests) {
		FetchRequest request = fetchRequests[0];
		String fetchedContent = "";
		String url = request.url;
		try {
			// Without a network it throws at once, so the catch returns the saved response.
			if (!NetworkUtils.isNetworkAvailable()) {
				throw new Exception();
			}
			url = UrlCodec.encodeSpaces(url);
			InputStream inputStream;
			URL urlName = new URL(url);

			URLConnection connection = urlName.openConnection();
            connection.setConnectTimeout(app.getConnectTimeout());
            inputStream = connection.getInputStream();
			byte[] tempBuffer = CoreApplication.getInstance().g_tempByteArray;
			StringBuilder responseBuilder = new StringBuilder("");
			// Read from the server and append to the string.
			while (true) {
				int bytesRead = inputStream.read(tempBuffer);
				if (bytesRead <= 0) {
					break;
				}
				// Each chunk is decoded on its own with the platform default charset.
				String chunk = new String(tempBuffer, 0, bytesRead);
				responseBuilder.append(chunk);
			}
			
			inputStream.close();
			if (request.source == StartupSource.COMMAND_LINE) {
				app.saveUrl(url);
			}
			fetchedContent = responseBuilder.toString();
			app.saveResponse(fetchedContent);
		} catch (Exception e) {
			app.fetchFailed = true;
			fetchedContent = app.getSavedResponse();
		}
		return fetchedContent;
    }

    protected void onHttpReceived(String result) {
		super.onPostExecute(result);

		boolean isArgumentOrConfigError = app.applyStartupResponse(result);
		
		// A true result launches the application; a false one asks again when a fallback is set,
		// as after the settings dialog, and otherwise shows an error chosen by whether any text
		// came back.
		if (isArgumentOrConfigError) {
			// Set the session base URL.
			ConnectionManager.currentSession().updateBaseUrl();
			try {
				app.launchApplication();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (app.hasFallback) {
			app.handleFetchFailure(true);
		} else {
			if (StringUtils.isNullOrEmpty(result)) {
				app.showError("Cannot access the server.");
			} else {
				app.showError("Application not found or failed to connect to application URL.");
			}
		}
    }

    
    @Override
    protected Object doInBackground(Object[] objects) {
		return fetchInBackground((FetchRequest[])objects);
    }

	@Override
	protected void onCancelled() {
		super.onCancelled();
		app.showError("Application not found or failed to connect to application URL.");
	}


	@Override
	protected void onPostExecute(Object result) {
		onHttpReceived((String) result);
	}

}
