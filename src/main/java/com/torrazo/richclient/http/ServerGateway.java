/*
 * Single shared gateway that fetches server resources through one HttpClient2, with an encrypted
 * local cache in front. fetchResource turns a url carrying a cache key into a local cache key plus
 * a rewritten server request, checks or loads the cached copy against a modification tag, falls
 * back to the server, strips an error prefix, decrypts, and records timing and byte counts in
 * TransferStats unless the cache held the content. Construction installs the gateway as the global
 * timeout provider, and the configuration object is static and shared by all gateways.
 */
package com.torrazo.richclient.http;

import android.util.Xml;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.http.HttpClient2;
import com.torrazo.http.HttpSettings;
import com.torrazo.http.StatusListener;
import com.torrazo.http.UrlCodec;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.cache.CacheCrypto;
import com.torrazo.richclient.cache.CacheStore;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Locale;

public class ServerGateway {
   public static int defaultTimeout = 2000;
   /**
    * Milliseconds, served to the HTTP layer through GatewayCallback.
    */
   private int timeout = 5000;
   private static ServerConfig config;
   private String url;
   private String sessionId;
   private TransferStats stats;
   private static ServerGateway instance;
   private HttpClient2 httpClient;

   /**
    * Logs only when server logging is on; prefix "Not in cache" with no content logs "Not in
    * cache; accessing server ...", an empty prefix with 10 content bytes logs "uploading 10
    * bytes", and an empty prefix without content logs nothing.
    */
   private static void logRequest(String url, Object content) {
      if (AppLogger.getInstance().isServerEnabled()) {
         if (!StringUtils.isNullOrEmpty(url))
            url += "; accessing server ...";
         if (content == null) {
            if (!StringUtils.isNullOrEmpty(url))
               AppLogger.getInstance().logServer(url);
         } else {
            if (!StringUtils.isNullOrEmpty(url))
               url += " ";
            url += "uploading " + HttpClient2.getLength(content) + " bytes";
            AppLogger.getInstance().logServer(url);
         }
      }
   }

   public static boolean isContextUrl(String s) {
      // Case-insensitive prefix test; with context path app, both /app?CTX=1 and /APP?ctx=1 match.
      String ctxPrefix = "/" + ClientApp.getInstance().getContextPath() + "?CTX=";
      return s.toLowerCase(Locale.getDefault()).startsWith(ctxPrefix.toLowerCase(Locale.getDefault()));
   }

   /**
    * The prefix is 20 characters, so the bytes of <RIA_ERROR_RESPONSE>oops give oops, and a
    * response of exactly the prefix gives an empty, non-null array that callers still treat as an
    * error response.
    */
   private byte[] stripErrorPrefix(byte[] result) throws UnsupportedEncodingException {
      // Returns the content following the error prefix, or null when the
      // response does not start with it
      if (result.length >= "<RIA_ERROR_RESPONSE>".length() && new String(result, 0,
         "<RIA_ERROR_RESPONSE>".length(), "UTF-8").startsWith("<RIA_ERROR_RESPONSE>"))
         result = Arrays.copyOfRange(result, "<RIA_ERROR_RESPONSE>".length(), result.length);
      else
         result = null;
      return result;
   }

   /**
    * The client is built first because setUrl uses it; callbacks come last so the global timeout
    * provider is set to the gateway after the rest of its setup.
    */
   private ServerGateway() {
      httpClient = new HttpClient2();
      initialize();
      if (!StringUtils.isNullOrEmpty(url)) {
         setUrl(url);
      }
      installCallbacks();
   }

   /**
    * Hands the url to the HTTP client's cookie parsing; null fails the requireTrue check.
    */
   private final void setUrl(String value) {
      SystemUtils.requireTrue(value != null);
      httpClient.parseCookies(value);
   }

   /**
    * The next getConfig call creates a fresh, unloaded configuration.
    */
   public static void clearConfig() {
      if (config != null) {
         config = null;
      }
   }

   /**
    * The next getInstance builds a new gateway; until then HttpSettings.timeoutProvider still
    * refers to the old one.
    */
   public static void resetInstance() {
      if (instance != null) {
         instance = null;
      }
   }

   public static ServerGateway getInstance() {
      // The second check inside the lock stops two threads that both saw null from each building a
      // gateway.
      if (instance == null) {
         synchronized (ServerGateway.class) {
            if (instance == null) {
               instance = new ServerGateway();
            }
         }
      }
      return instance;
   }

   private void installCallbacks() {
      // Replaces any earlier provider, so the most recently built gateway supplies timeouts.
      HttpSettings.timeoutProvider = new GatewayCallback(this);
   }

   private void initialize() {
   }

   public int getTimeout() {
      return timeout;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public void setFailureHandler(StatusListener failureHandler) {
      httpClient.setFailureHandler(failureHandler);
   }

   public void setHeader(String name, String value) {
      httpClient.addHeader(name, value);
   }

   /**
    * On return cached.value is true exactly when the response carried the error prefix, and
    * cacheFlags.getRecordStats() is true when the cache held a valid copy; checked exceptions such
    * as UnsupportedEncodingException leave unchecked through rethrow.
    */
   public final byte[] fetchResource(String url, Object content, String method, boolean decrypt, boolean encrypt,
         CacheFlags cacheFlags, Holder cached) {
      try {
         byte[] result = null;
         try {
            AppLogger.getInstance().logServer("*************************************************************************************************");

            // Content sent to the server when the url carries a cache key.
            String urlContent = null;
            // Modification tag used to validate the cached item.
            String modified = null;
            // Content that followed an error prefix in the response.
            byte[] stripped = null;

            // Both outputs are reset first, so they only report what happened in this call.
            cacheFlags.setRecordStats(false);
            cached.value = false;
            // Start of the interval recorded in the statistics below.
            long startTime = SystemUtils.getAdjustedTimeMillis();
            CacheCrypto crypto = EncryptedCache.getInstance();

            // Cache keys and modification tags are only worked out for requests without content;
            // uploads go straight to the server.
            if (content == null) {
               String ckeyTag = "CACHE=";
               // Only the text before the first | is searched, so a CACHE= in the modification
               // part does not count.
               int ckeyPos = url.split("\\|")[0].indexOf(ckeyTag);
               if (ckeyPos != -1) {
                  // The url is decoded before splitting; the first segment is the keyed url and
                  // the second the modification tag, which must be present.
                  String urlParams[] = UrlCodec.decode(url, Xml.Encoding.UTF_8).split("\\|");
                  String ckey = urlParams[0];
                  String cacheKey = CacheUtils.getCacheKey(ckey);
                  // Url part before the cache key and the cache key itself.
                  String[] ckeyParams = { ckey.substring(0, ckeyPos), ckey.substring(ckeyPos + ckeyTag.length()) };

                  try {
                     // For page?CACHE=abc the parts are page? and abc; the key abc is sent as it
                     // is when encryption is off, or encrypted and Base64-encoded when it is on.
                     byte[] traceKey = ckeyParams[1].getBytes("UTF-8");

                     if (!crypto.isDisabled())
                        traceKey = Base64Codec.encodeBytes(crypto.encrypt(ckeyParams[1].getBytes("UTF-8")));

                     // The server request becomes page?RICHCLIENT=Y&CACHE= followed by the
                     // URL-encoded key, while url is switched to the local cache key below.
                     urlContent = ckeyParams[0] + "RICHCLIENT=Y" + "&" + ckeyTag + UrlCodec.encodeToString(traceKey);
                  } catch (UnsupportedEncodingException e) {
                     e.printStackTrace();
                     // The failure is printed and passed on; the outer catch rethrows it
                     // unchecked.
                     throw e;
                  }

                  url = cacheKey;
                  modified = urlParams[1];

                  if (modified != null) {
                     String tag = "ENCRYPTED=N";
                     int pos = modified.indexOf(tag);
                     // A tag such as 123&ENCRYPTED=N means the cached content is stored
                     // unencrypted: decryption is turned off and the tag is cut to 123, dropping
                     // the separator before ENCRYPTED.
                     if (pos != -1) {
                        decrypt = false;
                        modified = modified.substring(0, pos - 1);
                     }
                  }
               } else {
                  // A url without a query takes its tag from the HTTP client's last-modified
                  // record; other urls get none and skip the cache.
                  if (url.indexOf('?') == -1) {
                     modified = httpClient.getLastModified(url);
                  }
               }
            }

            AppLogger.getInstance().logServer(url);

            // An empty or missing tag means the cache cannot be validated, so the server is asked
            // directly in the else branch.
            if (modified != null && !modified.equals("")) {
               // Determine if a cache file was found.
               boolean found;
               CacheStore cache = EncryptedCache.getInstance();
               // Without useCache nothing is loaded and only presence is tested, so a hit leaves
               // result null; the url must be a plain cache key with no |.
               if (!cacheFlags.getUseCache()) {
                  SystemUtils.requireTrue(url.indexOf('|') == -1);
                  found = cacheFlags.getFound() ? cache.exists(url) : cache.isValid(url, modified);
               } else {
                  // A verified load yields null when the cached copy is missing or does not match
                  // the tag.
                  result = cache.loadVerified(url, modified);
                  found = result != null;
               }
               // A cache hit marks the request so the statistics and refresh at the end are
               // skipped.
               cacheFlags.setRecordStats(found);
               if (found) {
                  AppLogger.getInstance().logServer("Found in cache.");
               } else {
                  logRequest("Not in cache", content);
                  // The rewritten request built above is sent when there is one, otherwise the url
                  // as given.
                  result = httpClient.getContent(urlContent != null ? urlContent : url, content, method, encrypt);
                  if (result != null) {
                     stripped = stripErrorPrefix(result);
                     // Only non-error content is cached, under the cache key with its tag.
                     if (stripped == null && cacheFlags.getWriteCache()) {
                        cache.store(url, result, modified);
                     }
                  }
               }
            } else {
               logRequest("", content);
               result = httpClient.getContent(url, content, method, encrypt);
               // An uncached request must return content; null fails here.
               SystemUtils.requireTrue(result != null);
               stripped = stripErrorPrefix(result);
            }

            // An error response is returned without its prefix; any other
            // content is decrypted when requested.
            if (stripped != null) {
               result = stripped;
               // cached.value is set only for error responses, whose content is returned without
               // decryption.
               cached.value = true;
            } else if (decrypt && result != null) {
               result = crypto.decrypt(result);
            }

            // Elapsed milliseconds narrowed to int; the downloaded count is the length after
            // stripping or decryption.
            int stop = (int) (SystemUtils.getAdjustedTimeMillis() - startTime);
            // Statistics go to the shared gateway's TransferStats, which is this object when it
            // was obtained through getInstance.
            TransferStats stats = ServerGateway.getInstance().getStats();
            if (!cacheFlags.getRecordStats()) {
               stats.record(stop, content != null ? HttpClient2.getLength(content) : 0, result != null ? result.length : 0);
            }
            // The application refresh is skipped on cache hits, like the statistics.
            if (!cacheFlags.getRecordStats()) {
               ClientApp.getInstance().refresh();
            }
         } catch (RuntimeException e) {
            // the failure is passed on to the caller
            throw e;
         }
         return result;
      } catch (Throwable e) {
         // Checked exceptions leave undeclared through rethrow.
         throw rethrow(e);
      }
   }

   public String getSessionId() {
      return sessionId;
   }

   /**
    * The static configuration is created here but not loaded.
    */
   public ServerConfig getConfig() {
      if (config == null) {
         config = new ServerConfig();
      }
      return config;
   }

   public TransferStats getStats() {
      // Created on first use and kept for the gateway's life; resetInstance leads to a new gateway
      // with fresh statistics.
      if (stats == null) {
         stats = new TransferStats();
      }
      return stats;
   }

   public String getCompressionLevel() {
      return HttpClient2.getCompressionLevel();
   }

   public StatusListener getFailureHandler() {
      return httpClient.getFailureHandler();
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
