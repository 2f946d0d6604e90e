/*
 * Receives each non-null response HttpClient2.getContent gets, after progress has been reported.
 */
package com.torrazo.http;

import org.apache.http.HttpResponse;

public interface ResponseListener {
	void onResponse(HttpResponse response);
}
