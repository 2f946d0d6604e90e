/*
 * Sends GET, POST or HEAD requests through the application's shared HttpTransport and returns the
 * response body, retrying failed attempts until the timeout from HttpSettings runs out. getContent
 * picks the method from the data and content type, appending short string data to the URL as a
 * query, and decides whether to flag the data as compressed. It then calls sendWithRetry, which
 * builds the request with session, compression, custom and cookie headers. Cookies come from
 * parseCookies and are kept per instance, one per name; the compression level is a static field
 * shared by all instances. After a response, the next session counter, progress and the response
 * itself are passed on through HttpSettings hooks.
 */
package com.torrazo.http;

import android.util.Xml;

import com.prirara.java.elemnts.HttpTransport;
import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.NamedValuesList;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DateUtils;
import com.torrazo.util.LogLevel;
import com.torrazo.util.MessageDirection;
import com.torrazo.util.NetworkUtils;
import com.torrazo.util.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClient2 {
	
	Object lock;

    private int maxUrlLength = 2048;  //POST for longer URLs, GET for shorter ones 
    /**
     * Filled by addHeader and copied onto every outgoing request in sendWithRetry.
     */
    private NamedValuesList customHeaders;
    /**
     * Stays null until parseCookies first runs; while it is null no Cookie header is sent, and
     * addCookie and findCookieIndex must not be reached.
     */
    private ArrayList cookies;
    /**
     * Consulted only when a request has used up its retry time and the caller asked for
     * confirmation; null disables that prompt.
     */
    private StatusListener failureHandler;
    
    
    /**
     * Order matters: rsaCookies must exist before loadRsaCookies adds to it, and loadRsaCookies
     * reads HttpSettings.headerLookup, so that hook has to be set before construction to have any
     * effect.
     */
    public HttpClient2() {
        // This is a static field, so constructing any client resets the compression level of every
        // client to "NONE".
        compressionLevel = "NONE";
        customHeaders = new NamedValuesList();
        rsaCookies = new ArrayList();
        setFailureHandler((StatusListener)null);
        loadRsaCookies();
        lock = new Object();
    }

    /**
     * Counts bytes for a byte array and chars for a String, so the two units differ for non-ASCII
     * text; no other type is accepted.
     */
    public static int getLength(Object data) {
        if (data instanceof byte[])
            return ((byte[])data).length;
        else 
        {
        	SystemUtils.requireTrue(data instanceof String);
            return ((String)data).length();
        }
    }

    /**
     * Picks the method and may rewrite the URL held in holder: a content type forces POST, no data
     * gives GET, and string data is appended as a query when the result fits in maxUrlLength.
     * Example: a 100-char URL with 50 chars of data gives 100 + 1 + 50 = 151, at most 2048, so the
     * URL becomes url?data and the method is GET; with 2000 chars of data the sum is 2101, so the
     * method is POST and the URL is unchanged.
     */
    private HttpMethod chooseMethod(Object inData, String inContentType, Holder holder) {
    	HttpMethod rc = HttpMethod.UNDEFINED;
        if (inContentType != null)
        {
            rc = HttpMethod.POST;
        }
        else if (inData == null)
        {
            rc = HttpMethod.GET;
        }
        else
        {
        	// Without a content type, non-null data must be a String, because it may be placed in
        	// the URL.
        	SystemUtils.requireTrue(inData instanceof String);
            String text = (inData instanceof String)? (String)inData : null;
            // The 1 counts the '?' separator added below.
            if (((String)holder.value).length() + 1 + text.length() <= maxUrlLength)
            {
                holder.value = (String)holder.value + "?" + text;
                rc = HttpMethod.GET;
            }
            else
            {
                rc = HttpMethod.POST;
            }
        }
        SystemUtils.requireTrue(rc != HttpMethod.UNDEFINED);
        return rc;
    }
    
    /**
     * Joins headers as name:value, each followed by one space; with filterMgHeaders set, only
     * names starting with "Mg" are kept. Example: A:1 and MgX:2 give "A:1 MgX:2 " unfiltered and
     * "MgX:2 " filtered.
     */
    private static StringBuilder formatHeaders(Header[] headers, boolean filterMgHeaders) {
        String[] headerNames = new String[headers.length];
        for (int headerIndex = 0; headerIndex < headers.length; headerIndex++)
            headerNames[headerIndex] = headers[headerIndex].getName();

        StringBuilder headersString = new StringBuilder();
        for (int headerIndex = 0; headerIndex < headers.length; headerIndex++) {
            if (!filterMgHeaders || headerNames[headerIndex].startsWith("Mg")) {
                headersString.append(String.format("%s:%s ", headerNames[headerIndex],
                        headers[headerIndex].getValue()));
            }
        }
        return headersString;
    }
    
    /**
     * Repeats one request until it succeeds, a failure that is not retried occurs, or the time
     * budget is spent; the body bytes go into dataStream.value and the HttpResponse is returned.
     * Runtime exceptions are rethrown at once and other checked exceptions are rethrown unchecked
     * with no retry; only SwitchingProtocolsException leads to the retry decision after the catch.
     */
    private HttpResponse sendWithRetry(String url, Object data, String contentType, HttpMethod method,
        boolean isDataCompressed, Holder dataStream, boolean confirmRetryOnFailure) {
        SwitchingProtocolsException ex;
        // Start of the retry window; elapsed time is measured from here, and it is reset only when
        // the failure handler confirms another round.
        long t3 = SystemUtils.getAdjustedTimeMillis();
        HttpRequestBase msg = null;
        int timeout = HttpSettings.getTimeout();
        dataStream.value = null;
        String sessionId = HttpSettings.getSessionId();
        HttpResponse response = null;
        short retryCount = 0;
        do
        {
            retryCount++;
            HttpTransport httpRequester = CoreApplication.getInstance().g_HttpRequester;
            boolean shouldSleep = true;
            try
            {
                // shouldSleep false means the non-proxy branch below makes no automatic retry and
                // goes straight to the timeout warning and the failure handler.
                if (!NetworkUtils.isNetworkAvailable())
                {
                    shouldSleep = false;
                    throw new SwitchingProtocolsException("Network unavailable", 101);
                }

                // All three request kinds get the same timeout and headers, and the one matching
                // method is picked below; only msgPost later gets a body and a Content-Type.
                HttpPost msgPost = new HttpPost(url);
                HttpRequestBase msgGet = new HttpGet(url);
                HttpRequestBase msgHead = new HttpHead(url);

                HttpParams post_params = msgPost.getParams();
                HttpParams get_params = msgGet.getParams();
                HttpParams head_params = msgHead.getParams();

                // The same HttpSettings value also bounds the whole retry window, measured from
                // t3.
                HttpConnectionParams.setConnectionTimeout(post_params, timeout);
                HttpConnectionParams.setConnectionTimeout(get_params, timeout);
                HttpConnectionParams.setConnectionTimeout(head_params, timeout);
                
                
                // The session id and compression level are read again on each attempt, so changes
                // made between retries reach the next request.
                msgPost.addHeader("MgxpaRIAglobalUniqueSessionID", HttpSettings.getSessionId());
                msgGet.addHeader("MgxpaRIAglobalUniqueSessionID", HttpSettings.getSessionId());
                msgHead.addHeader("MgxpaRIAglobalUniqueSessionID", HttpSettings.getSessionId());

                msgPost.addHeader("MgxpaCompressionLevel", HttpClient2.getCompressionLevel());
                msgGet.addHeader("MgxpaCompressionLevel", HttpClient2.getCompressionLevel());
                msgHead.addHeader("MgxpaCompressionLevel", HttpClient2.getCompressionLevel());

                // The flag only adds this header; the data bytes are sent as given.
                if (isDataCompressed)
                {
                    msgPost.addHeader("MgxpaCompressedMessage", "Y");
                    msgGet.addHeader("MgxpaCompressedMessage", "Y");
                    msgHead.addHeader("MgxpaCompressedMessage", "Y");
                }

                for (int headerIndex = 0; headerIndex < customHeaders.size(); headerIndex++)
                {
                    String name = customHeaders.getNameAt(headerIndex);
                    msgPost.addHeader(name, customHeaders.findValues(name));
                    msgGet.addHeader(name, customHeaders.findValues(name));
                    msgHead.addHeader(name, customHeaders.findValues(name));
                }
                // Example: cookies a=1 and b=2 build "a=1;b=2;", and trimEnd with ';' drops the
                // final separator before the header is set.
                if (cookies != null)
                {
                    String cookieString = "";
                    Iterator i = cookies.iterator();
                    Cookie c = null;
                    while(i.hasNext()) {
                        c = (Cookie)i.next();
                        cookieString += String.format("%s=%s;", c.getName(), c.getValue());
                    }                
                    Character[] trimChars = new Character[1];
                    trimChars[0] = ';';
                    cookieString = new String(StringUtils.trimEnd(cookieString, trimChars));                
                    
                    msgPost.addHeader("Cookie", cookieString);
                    msgGet.addHeader("Cookie", cookieString);
                    msgHead.addHeader("Cookie", cookieString);
                }
                if (method == HttpMethod.POST)
                    msg = msgPost;
                if (method == HttpMethod.GET)
                    msg = msgGet;
                if (method == HttpMethod.HEAD)
                    msg = msgHead;

                long t1 = 0;
                // The outgoing request is logged only at BASIC level; when a proxy is allowed the
                // host is logged as "-".
                if (AppLogger.getInstance().getLevel() == LogLevel.BASIC)
                {
                    AppLogger.getInstance().logRequest(MessageDirection.MESSAGE_LEAVING, 
                    		HttpSettings.getRequestId(), HttpSettings.getCounter(), sessionId, HttpSettings.isProxyAllowed() ? "-" : msg.getURI().getHost(), 0,
                        HttpStatus.SC_SEE_OTHER,
                        msg.getAllHeaders(),
                        msg instanceof HttpGet && msg.getURI().getQuery() != null ? msg.getURI().getQuery().length() - 1 : -1);
                }
                t1 = SystemUtils.getAdjustedTimeMillis();

                // checkProxySupported throws a plain Exception when the http.proxyHost system
                // property is set; that is not a SwitchingProtocolsException, so it escapes
                // through rethrowUnchecked without a retry.
                checkProxyOnRequest(msg, url);
                onBeforeRequest(msg, url);

                AppLogger.getInstance().logServer("Accessing (method: '{0}'): '{1}'", method, url);

                // Only POST carries a body; toBytes sends a String as UTF-8 bytes.
                if (method == HttpMethod.POST)
                {
                    ByteArrayEntity entity = new ByteArrayEntity(toBytes(data));
                	msgPost.setEntity(entity);
                }

                // Set on msgPost only, so a content type takes effect only for POST, which
                // chooseMethod always picks when a content type is given.
                if (contentType != null)
                	msgPost.setHeader("Content-Type", contentType);

                if (msg != null && msg.getAllHeaders().length > 0)
                {
                    StringBuilder headers = formatHeaders(msg.getAllHeaders(), false);
                    AppLogger.getInstance().logServer("Outgoing Headers : " + headers, new Object[0]);
                }

                // Runs on the application-wide transport from CoreApplication, which is fetched
                // again on each attempt.
                httpRequester.execute((HttpUriRequest)msg, method);
                
                // The bytes are moved out of the shared transport and its field is cleared, so a
                // later request on the same transport does not pick up this body.
                dataStream.value = httpRequester.responseBytes;
                httpRequester.responseBytes = null;
                response = httpRequester.getResponse();

                long t2 = SystemUtils.getAdjustedTimeMillis() - t1;
                if (AppLogger.getInstance().getLevel() == LogLevel.BASIC)
                {
                    AppLogger.getInstance().logRequest(
                        MessageDirection.MESSAGE_ENTERING,
                        HttpSettings.getRequestId(), HttpSettings.getCounter(), sessionId, HttpSettings.isProxyAllowed() ? "-" : msg.getURI().getHost(),
                        t2,
                        response.getStatusLine().getStatusCode(),
                        response.getAllHeaders(),
                        response.getEntity() != null ? response.getEntity().getContentLength() : -1);
                }
                // retryCount includes the current attempt, so it exceeds 1 only after at least one
                // retry.
                if (retryCount > 1)
                {
                    AppLogger.getInstance().logServer("Succeeded after %d attempts ...", Short.valueOf(retryCount));
                }
                return response;
            }
            catch (Exception exception)
            {
                if (exception instanceof SwitchingProtocolsException)
                {
                    ex = (SwitchingProtocolsException)exception;
                }
                else if (exception instanceof RuntimeException)
                {
                    AppLogger.getInstance().logWarning("Re-throwing ...");
                    AppLogger.getInstance().logStackTrace(exception);
                    throw (RuntimeException)exception;
                }
                else
                {
                    throw rethrowUnchecked(exception);
                }
            }
            // At BASIC level the failure is logged as one result line; at other levels only its
            // stack trace is written.
            if (AppLogger.getInstance().getLevel() == LogLevel.BASIC)
            {
                AppLogger.getInstance().logResult(String.valueOf(HttpSettings.getRequestId()), HttpSettings.getCounter(), sessionId, (HttpSettings.isProxyAllowed() || msg == null) ? "-" : ((HttpRequestBase)msg).getURI().getHost(), ex);
            }
            else
            {
                AppLogger.getInstance().logStackTrace(ex);
            }
            // A response that asks for authentication (see isAuthRequired) is not retried.
            if ((response == null) || !isAuthRequired(response))
            {
                // A proxy failure retries after a pause of a tenth of the timeout for as long as
                // no more than the full timeout has passed, whatever shouldSleep says; with the
                // default 5000 ms the pause is 500 ms.
                if (isProxyFailure(ex, httpRequester))
                {
                    if (SystemUtils.getAdjustedTimeMillis() - t3 <= (long)timeout)
                    {
                        try {
							Thread.sleep(timeout / 10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        continue;
                    }
                }
                else
                {
                    // Here the elapsed time includes the coming pause, so a retry is made only if
                    // it can start within the timeout. Example: with a timeout of 5000 the pause
                    // is 500; after 4400 ms, 4900 <= 5000 and the request is retried, while after
                    // 4600 ms, 5100 > 5000 and it is not.
                    int sleepTimeMillis = timeout / 10;
                    long elapsedTimeMillis = (SystemUtils.getAdjustedTimeMillis() - t3) + sleepTimeMillis;
                    if (shouldSleep && (elapsedTimeMillis <= timeout))
                    {
                        try {
							Thread.sleep(sleepTimeMillis);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
                        AppLogger.getInstance().logWarning(String.format("Retrying %s : elapsed time {%d}ms out of {%d}ms", url, elapsedTimeMillis, timeout));
                        continue;
                    }
                    // The time budget is spent; if the caller asked for confirmation, the failure
                    // handler is told of the error and may start a new window.
                    AppLogger.getInstance().logWarning(String.format("{%s} : http timeout {%d:N0}ms expired", url, timeout));
                    if (confirmRetryOnFailure && (getFailureHandler() != null))
                    {
                        getFailureHandler().onError(url, ex);
                        if (getFailureHandler().shouldRetry())
                        {
                            // Resetting t3 gives the confirmed retry a full new timeout window.
                            t3 = SystemUtils.getAdjustedTimeMillis();
                            AppLogger.getInstance().logServer("Retrying {0}, confirmed by user ...", url);
                            continue;
                        }
                    }
                }
            }
            else
            {
                AppLogger.getInstance().logServer("Authentication required", new Object[0]);
            }
            // No retry path was taken, so the last SwitchingProtocolsException goes to the caller.
            if (ex != null)
            {
                AppLogger.getInstance().logWarning(ex.toString());
                throw rethrowUnchecked(ex);
            }
        }
        while (true);
    }
    
    /**
     * Replaces any cookie with the same name, so each name appears once and the newest one moves
     * to the end; cookies must already be non-null.
     */
    private void addCookie(Cookie c1) {
        int index = findCookieIndex(c1.getName());
        if (index > -1)
        {
            cookies.remove(index);
        }
        cookies.add(c1);
    }

    /**
     * A failure counts as a proxy failure when its text is exactly "Proxy...", or when it is a
     * switching-protocols failure and the transport uses a proxy; in either case a warning is
     * logged.
     */
    private static boolean isProxyFailure(SwitchingProtocolsException ex, HttpTransport httpRequester) {
        boolean result = false;                
        if (ex.toString().equals("Proxy..."))
        {
            result = true;
        }
        else if (ex.isSwitchingProtocols())
        {
            result = httpRequester.usesProxy();
        }        
        if (result)
        {
            AppLogger.getInstance().logWarning("Proxy Server Access Failed");
        }
        return result;
    }

    /**
     * True for 401 Unauthorized or 407 Proxy Authentication Required.
     */
    private static boolean isAuthRequired(HttpResponse response) {
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED || response.getStatusLine().getStatusCode() == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED;
    }
    
    /**
     * Always returns false, so getContent never repeats a request for authentication.
     */
    private boolean attemptSpecialHandling(HttpResponse response, String url) {
        return false;
    }

    private void checkProxyOnRequest(HttpRequest msg, String url) throws Exception { 
    	checkProxySupported();
    }

    private void onBeforeRequest(HttpRequest msg, String url) {
    }
    
    /**
     * A byte array is passed through as the same array; anything else is cast to String and
     * encoded as UTF-8, so any other type fails with ClassCastException.
     */
    private byte[] toBytes(Object data) throws UnsupportedEncodingException {                
        if (data instanceof byte[])
        {
            return (byte[])data;
        }
        else
        {
            return (((String)data).getBytes("UTF-8"));            
        }
    }

    /**
     * Linear search by exact, case-sensitive name; returns -1 when the name is absent.
     */
    private int findCookieIndex(String cookieName) {
        for (int index = 0; index < cookies.size(); index++)
        {
            if (cookieName.equals(((Cookie)cookies.get(index)).getName()))
            {
                return index;
            }
        }
        return -1;
    }
    
    /**
     * Static, so shared by all instances; it holds either a level alone or "level>threshold",
     * which getContent splits.
     */
    private static String compressionLevel = null;
    
    /**
     * Falls back to "NONE" while the field is null, which is the case until a client is
     * constructed.
     */
    public static String getCompressionLevel() {
        if (compressionLevel != null)
        {
            return compressionLevel;
        }
        return "NONE";
    }
    
    /**
     * Filled once by the constructor from the RSACookies setting.
     */
    private ArrayList rsaCookies;
 
    /**
     * Headers of the most recent response that getContent received.
     */
    private Header[] lastResponseHeaders = null;

	private final HashMap sessionParams = new HashMap();
    
    /**
     * A missing, empty or whitespace-only value is ignored; otherwise the raw string is wrapped in
     * one RsaCookieConfig.
     */
    private void loadRsaCookies() {
        String cookie = HttpSettings.getHeader("RSACookies");
        if (!(StringUtils.isNullOrEmpty(cookie)||StringUtils.isNullOrEmpty(cookie.trim())))
        {
            rsaCookies.add(new RsaCookieConfig(cookie));
        }
    }

	public StatusListener getFailureHandler() {
		return failureHandler;
	}

	public void setFailureHandler(StatusListener failureHandler) {
		this.failureHandler = failureHandler;
	}

    
    /**
     * Parses a comma-separated list of name=value items, which may be preceded by text ending in
     * "cookies=", and merges it into cookies by name. Example: "x;cookies=a=1,b=2," gives a=1 and
     * b=2, and the trailing empty item is skipped. Items are not trimmed before splitting, so "
     * b=2" yields the name " b", and a value containing '=' splits into more than two parts and is
     * rejected by requireTrue.
     */
    public final void parseCookies(String cookieList) {
        SystemUtils.requireTrue(cookieList != null);
        cookieList = (String)cookieList;
        int fromIndex;
        // Only the first "cookies=" counts; it is dropped along with everything before it.
        if (cookieList.indexOf("cookies=") > -1)
        {
            fromIndex = cookieList.indexOf("cookies=") + "cookies=".length();
        }
        else
        {
            fromIndex = 0;
        }
        SystemUtils.requireTrue(fromIndex > -1);
        cookieList = cookieList.substring(fromIndex);
        char[] split1 = new char[1];
        split1[0] = ',';
        char[] split2 = new char[1];
        split2[0] = '=';
        // Pattern.quote makes the separators literal; the -1 limit keeps trailing empty items,
        // which the blank check below skips.
        String[] items = cookieList.split(Pattern.quote(String.valueOf(split1)), -1);
        // The list is created here, and from then on sendWithRetry sends a Cookie header.
        if (cookies == null)
        {
            cookies = new ArrayList(items.length);
        }
        for (String s : items)
        {
            if (!StringUtils.isNullOrEmpty(((String)s).trim()))
            {
                String[] parts = s.split(Pattern.quote(String.valueOf(split2)), -1);
                SystemUtils.requireTrue((parts).length == 2);
                addCookie(new Cookie(this, parts[0], parts[1]));
            }
        }
    }

	/**
	 * The header is sent on every later request from this client.
	 */
	public void addHeader(String name, String value) {
		customHeaders.addValue(name, value);		
	}

    
    /**
     * Returns the response body as a new array. The URL may be extended with string data (see
     * chooseMethod). After the exchange, the MgxpaNextSessionCounter header, if present, updates
     * the session counter, and progress and the response are reported through HttpSettings; any
     * exception is logged and rethrown.
     */
    public final byte[] getContent(String url, Object data, String contentType, boolean confirmRetryOnFailure) {
        boolean isDataCompressed = false;
        Holder newUrlHolder = new Holder(url);
        HttpMethod method = chooseMethod(data, contentType, newUrlHolder);
        url = (String)newUrlHolder.value;
        byte[] content = null;
        {
            try
            {
                // A level of the form "level>threshold" sets the minimum data length for flagging
                // compression; otherwise that minimum is 3072. Example: "HIGH>1024" with 2000
                // chars of data sets the flag, and any "NONE" level never does. The threshold must
                // parse as a short, so a value above 32767 throws NumberFormatException, which is
                // logged and rethrown below.
                String s = HttpClient2.getCompressionLevel();
                double cookieSize = 3072;
                if (s.indexOf('>') >= 0)
                {
                    String[] parts = s.split("[>]", -1);
                    s = parts[0];
                    cookieSize =  (double)Short.parseShort(parts[1]);
                }
                if ((s.compareToIgnoreCase("NONE") != 0) && (data != null) && (getLength(data) >= cookieSize))
                {
                    isDataCompressed = true;
                }
                // The size of the sent data, reported as the first progress value.
                long dataSize = (data != null)? getLength(data) : 0;
                long totalReceived = 0;
                
                boolean isNewlyAuthenticated = false;
                // Because attemptSpecialHandling returns false, isNewlyAuthenticated stays false
                // and the loop body runs once.
                do
                {
                    Holder stringHolder = new Holder(content);
                    HttpResponse response = sendWithRetry(url, data, contentType, method, isDataCompressed, stringHolder,
                        confirmRetryOnFailure);
                    content = (byte[])stringHolder.value;
                    if (response != null)
                    {
                        lastResponseHeaders = response.getAllHeaders();
                        if (response.getAllHeaders().length > 0)
                        {                                
                            StringBuilder headers = formatHeaders(response.getAllHeaders(), true);
                            AppLogger.getInstance().logServer("Incoming Headers : " + headers.toString(), new Object[0]);

                            String cnt = null;
                            Header cntHeader;                            
                            // Long.parseLong throws NumberFormatException for a non-numeric
                            // counter, and that exception reaches the catch below.
                            if ((response != null) && ((cntHeader = response.getFirstHeader("MgxpaNextSessionCounter")) != null))
                            {
                                cnt = cntHeader.getValue();
                            }
                            if (cnt != null)
                            {                                
                                HttpSettings.setSessionCounter(Long.parseLong(cnt));
                            }
                        }
                        if (content != null)
                        {
                            totalReceived = content.length;
                            if (content.length > 0)
                            {
                                Header header;
                                if (((header = response.getFirstHeader("MgxpaCompressedMessage")) != null) && (header.getValue().equalsIgnoreCase("Y")))
                                {
                                }
                                if (attemptSpecialHandling(response, url))
                                {
                                    if (!isNewlyAuthenticated)
                                    {
                                        isNewlyAuthenticated = true;
                                    }
                                    else
                                    {
                                        isNewlyAuthenticated = false;
                                    }
                                    AppLogger.getInstance().logServerMessage("HttpClient.getContent(): AttemptSpecialHandling() succeeded, isNewlyAuthenticated = " + isNewlyAuthenticated, new Object[0]);
                                }
                                else 
                                {
                                    isNewlyAuthenticated = false;
                                    AppLogger.getInstance().logServer("HttpClient.getContent(): AttemptSpecialHandling(): No handler found or handler failed, isNewlyAuthenticated = " + isNewlyAuthenticated, new Object[0]);
                                }
                            }
                        }
                        // Progress and the response are reported even when the body is null or
                        // empty, with 0 as the received count when it is null.
                        HttpSettings.reportProgress(dataSize, totalReceived);
                        HttpSettings.reportResponse(response);
                    }                    
                }
                while (isNewlyAuthenticated);
            }
            catch (Exception exception)
            {
                AppLogger.getInstance().logStackTrace(exception);
                throw exception;
            }        
        }
        // Copies the bytes, so the caller gets its own array.
        byte[] result = new byte[content.length];
        for(int i=0; i<content.length;i++) {
        	result[i] = content[i];
        }
        
        return result;
    }

	/**
	 * Sends a HEAD request that asks for confirmation on failure and returns the Last-Modified
	 * header in the reformatted form, or null when the response has no such header.
	 */
	public final String getLastModified(String url) {
		try
		{
			Holder stringHolder = new Holder(null);
			HttpResponse response = sendWithRetry(url, null, null, HttpMethod.HEAD, false, stringHolder, true);
			// A HEAD exchange is expected to carry no body.
			SystemUtils.requireTrue((byte[])stringHolder.value == null);

			String lastModifiedDate = response.containsHeader("Last-Modified") ? response.getFirstHeader("Last-Modified").getValue() : null;

			//Convert the date received from the server to the dd/MM/yyyy HH:mm:ss format
			if (lastModifiedDate!=null) {
				// The deprecated Date(String) constructor throws IllegalArgumentException for text
				// it cannot parse; that exception is logged below and rethrown.
				Date value = new Date(lastModifiedDate);
				lastModifiedDate = DateUtils.formatDate(value, "dd/MM/yyyy HH:mm:ss");
			}
			return lastModifiedDate;
		}
		catch (RuntimeException ex)
		{
			AppLogger.getInstance().logErrorWithDump(url + " : " + ex.getStackTrace().toString());
			throw ex;
		}
	}

	/**
	 * Refuses to proceed when the JVM-wide http.proxyHost property is set; sendWithRetry reaches
	 * it before each attempt through checkProxyOnRequest.
	 */
	public void checkProxySupported() throws Exception {
		String prHostName =  System.getProperty("http.proxyHost");
		
		if(null != prHostName) {
			throw new Exception("Proxy setting is not supported for android client");
		}
	}

	// Lets checked exceptions propagate without being declared
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The unchecked cast lets the throwable be thrown as it is; the RuntimeException return is
		// never produced and only lets callers write throw rethrowUnchecked(...).
		throw (T) thrown;
	}

}
