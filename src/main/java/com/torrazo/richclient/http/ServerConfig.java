/*
 * Reads four server settings from the application's message strings into private fields when load
 * is called; nothing runs at construction, so the fields stay null until then.
 */
package com.torrazo.richclient.http;

import com.torrazo.richclient.ClientApp;
import com.torrazo.util.MessageKeys;

import org.apache.http.HttpException;

public class ServerConfig {

   
   @SuppressWarnings("unused")
private String setting4;
   @SuppressWarnings("unused")
private String setting3;
   @SuppressWarnings("unused")
private String setting2;
   @SuppressWarnings("unused")
private String setting1;
   
   public final void load() {
      try {
         try {
            setting1 = ClientApp.getInstance().getMessageString(MessageKeys.SERVER_CONFIG_SETTING1);
            setting2 = ClientApp.getInstance().getMessageString(MessageKeys.SERVER_CONFIG_SETTING2);
            setting3 = ClientApp.getInstance().getMessageString(MessageKeys.SERVER_CONFIG_SETTING3);
            setting4 = ClientApp.getInstance().getMessageString(MessageKeys.SERVER_CONFIG_SETTING4);
            
         } catch (Exception e) {
            // HttpException is checked, so it leaves through rethrow in the outer catch instead of
            // being declared on load.
            if (e instanceof HttpException) {
               throw (HttpException)e;
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   // Rethrows checked exceptions without declaring them.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Erasure makes this cast a no-op, so the same throwable propagates; the RuntimeException
      // return type only lets callers write throw rethrow(e).
      throw (T) thrown;
   }
}
