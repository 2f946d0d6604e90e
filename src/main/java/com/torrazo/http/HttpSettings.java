/*
 * Static hooks the HTTP client uses to read settings and report events. Each getter or reporter
 * checks its hook for null and then falls back to a default or does nothing, so any hook can be
 * left unset.
 */
package com.torrazo.http;

import org.apache.http.HttpResponse;

public final class HttpSettings {
    
	public static TimeoutProvider timeoutProvider;
	
	public static int getTimeout()
    {        
        // With no provider the timeout is 5000 ms; HttpClient2 uses this value both as the
        // connection timeout and as the length of its retry window.
        return (timeoutProvider != null)? timeoutProvider.getTimeout() : 5000;
    }    
    
    public static HeaderLookup headerLookup;
    
    public static String getHeader(String name)
    {
    	return (headerLookup != null)? headerLookup.lookup(name) : null;
    }
            
    public static SessionCounterListener sessionCounterListener; 
    
    public static void setSessionCounter(long counter) {
        if (sessionCounterListener != null)
        	sessionCounterListener.onSessionCounter(counter);
    }
    
 
    public static ProgressListener progressListener;
    
    public static void reportProgress(long sent, long received)
    {
    	if (progressListener != null)
    		progressListener.onProgress(sent, received);
    }
    
    public static ResponseListener responseListener;
    
    public static void reportResponse(HttpResponse response)
    {
    	if (responseListener != null)
    		responseListener.onResponse(response);
    }
    
    public static SessionIdProvider sessionIdProvider;
    
    public static String getSessionId()
    {
    	// With no provider an empty string is still sent as the session header value.
    	return (sessionIdProvider != null)? sessionIdProvider.getSessionId() : "";
    }

    
    public static ConnectionFlagProvider connectionFlagProvider; 
    
    public static boolean isProxyAllowed()
    {
    	// With no provider proxies count as allowed, and HttpClient2 then logs hosts as "-".
    	return (connectionFlagProvider != null)? connectionFlagProvider.isAllowed() : true;    	
    }
    
    public static UnusedListener unusedListener;
        
    public static RequestIdProvider requestIdProvider;
    
    public static String getRequestId()
    {
    	return (requestIdProvider != null)? requestIdProvider.getRequestId() : "";    	
    }
    
    public static UnusedMarker unusedMarker;
       
    public static CounterProvider counterProvider;
    
    public static long getCounter()
    {
    	return (counterProvider != null)? counterProvider.getCounter() : 0;    	
    }
}
