/*
 * Sends HTTP requests through an Apache HttpClient and keeps the last response and its body bytes.
 * createClient must run before execute, and each execute then discards that client, builds a fresh
 * one and sends the request. Error statuses and network failures come back as exceptions, many as
 * SwitchingProtocolsException with a numeric error type, and checked exceptions escape undeclared
 * through rethrow. All methods share the client and response fields, so one instance handles one
 * request at a time.
 */
package com.prirara.java.elemnts;

import com.torrazo.http.HttpMethod;
import com.torrazo.http.SwitchingProtocolsException;
import com.torrazo.richclient.ClientApp;
import com.torrazo.util.MessageKeys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpTransport {
    /**
     * Body of the last response read by execute; left unchanged for HEAD requests or when reading
     * fails.
     */
    public byte[] responseBytes;
    HttpResponse response = null;
    HttpClient client = null;

    /**
     * Copies the stream in 2 KB chunks until read returns 0 or -1, closes it, and only then stores
     * the bytes, so a failed read leaves responseBytes as it was.
     */
    private void readFully(InputStream inputStream) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];

        try {
            for(int len = 0; (len = inputStream.read(buffer)) > 0; outStream.write(buffer, 0, len)) {
                ;
            }

            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw rethrow(e);
        }

        this.responseBytes = outStream.toByteArray();
    }

    /**
     * Replaces the client with one whose connections time out after 5000 ms, serving http on port
     * 80 and https on port 443 through a thread-safe connection manager.
     */
    public void createClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        registry.register(new Scheme("https", sf, 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
        this.client = new DefaultHttpClient(manager, params);
    }

    public void execute(HttpUriRequest request, HttpMethod method) {
        try {
            try {
                // Only an existing client leads to a send; it is torn down and rebuilt first, so
                // no connection carries over between calls.
                if(this.client != null) {
                    this.releaseClient();
                    this.createClient();

                    try {
                        this.response = this.client.execute(request);
                    } catch (RuntimeException e) {
                        String message = ClientApp.getInstance().getMessageString(MessageKeys.strErrInaccessibleUrl);
                        throw new SwitchingProtocolsException(message, 103);
                    }
                }

                // Statuses 401, 403, 404 and 503 become a plain Exception carrying the status
                // line; any other status goes on to body reading.
                if(this.response != null && (this.response.getStatusLine().getStatusCode() == 401 || this.response.getStatusLine().getStatusCode() == 403 || this.response.getStatusLine().getStatusCode() == 404 || this.response.getStatusLine().getStatusCode() == 503)) {
                    throw new Exception(this.response.getStatusLine().toString());
                }

                if(this.response != null && method != HttpMethod.HEAD) {
                    InputStream inputStream = this.response.getEntity().getContent();
                    this.readFully(inputStream);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                throw e;
            } catch (SwitchingProtocolsException e) {
                throw e;
            } catch (IOException e) {
                e.printStackTrace();
                int errorType = 0;
                // Connection timeouts, socket errors and unknown hosts map to type 101, socket
                // read timeouts to 102; any other IOException is rethrown as is.
                if(!(e instanceof ConnectTimeoutException) && !(e instanceof SocketException) && !(e instanceof UnknownHostException)) {
                    if(e instanceof SocketTimeoutException) {
                        errorType = 102;
                    }
                } else {
                    errorType = 101;
                }

                if(errorType != 0) {
                    throw new SwitchingProtocolsException(e.getMessage(), errorType);
                }
                throw e;
            } catch (Exception e) {
                throw e;
            }

            if(this.client != null) {
                this.client.getConnectionManager().closeExpiredConnections();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Closes expired connections and those idle for 30 seconds, then shuts the manager down; with
     * no client it only clears the field.
     */
    public void releaseClient() {
        if(this.client != null) {
            this.client.getConnectionManager().closeExpiredConnections();
            this.client.getConnectionManager().closeIdleConnections(30L, TimeUnit.SECONDS);
            this.client.getConnectionManager().shutdown();
        }

        this.client = null;
    }

    public HttpResponse getResponse() {
        return this.response;
    }

    /**
     * Reads the default-proxy route parameter from the client's settings, so createClient must
     * have run first.
     */
    public boolean usesProxy() {
        return this.client.getParams().getParameter("http.route.default-proxy") != null;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
