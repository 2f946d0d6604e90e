/*
 * Receives the sent and received byte counts that HttpClient2.getContent reports after each
 * response.
 */
package com.torrazo.http;

public interface ProgressListener {
	void onProgress(long bytesSent, long bytesReceived);
}
