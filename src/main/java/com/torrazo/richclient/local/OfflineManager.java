/*
 * Runs the client without a server from a metadata file in the cache root that holds the startup
 * response of the last offline program. keepMetadata writes that file, either as plain text in
 * CDATA or scrambled, encrypted and Base64-encoded, and readInitialResponse reverses whichever
 * form was written. activate configures the cache crypto from the file's key, deletes the file if
 * its startup program no longer matches, and replays the stored response as the first task.
 * Resources are read from local cache files, and commands queued by tasks are run locally. The
 * parsed file is kept in a field until keepMetadata rewrites it.
 */
package com.torrazo.richclient.local;

import android.util.Xml;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.http.UrlCodec;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.CommandQueue;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionPhase;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.cache.CacheCrypto;
import com.torrazo.richclient.cache.CacheStore;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.EncryptedCache;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.local.commands.LocalCommandFactory;
import com.torrazo.richclient.local.commands.OpenTaskCommand;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.sources.CommitException;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.richclient.sources.SyncStatus;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.richclient.util.FlowMonitor;
import com.torrazo.richclient.util.TextScrambler;
import com.torrazo.richclient.util.XmlProperties;
import com.torrazo.util.DeviceInfo;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.SystemUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class OfflineManager extends BaseSession {
    /**
     * Single shared instance; resetInstance clears it so the next getInstance builds a fresh one
     * with no cached metadata.
     */
    private static OfflineManager instance;
    /**
     * Parsed metadata file, loaded on first use by getMetadata and set back to null by
     * keepMetadata so the rewritten file is read again.
     */
    private XmlProperties metadata;
   	/**
   	 * Turns queued commands into local commands that launchWith executes.
   	 */
   	public LocalCommandFactory commands = new LocalCommandFactory();   

	private OfflineManager() {
	}

   public static OfflineManager getInstance() {
      if (instance == null) {
         synchronized (OfflineManager.class) {
            // Make sure we don't change the singleton after the time a
            // different
            // thread already did.
            if (instance == null) {
               instance = new OfflineManager();
            }
         }
      }
      return instance;
   }

   public static void resetInstance() {
      if (instance != null) {
         instance = null;
      }
   }

	private XmlProperties getMetadata() {
	   // The file must exist on every call, even when a parsed copy is already cached.
	   SystemUtils.requireTrue( new File(getOfflinePath()).exists() );
	   if(metadata == null)
	   {
		   metadata = new XmlProperties ( getOfflinePath());
	   }
	   return metadata;
	}
	
	private void synchronize() throws CommitException, UnsupportedEncodingException {
		SyncStatus syncStatus = SourceManager.getInstance().getSyncStatus();

		// A CommitException carrying the localized message stops the start when the source manager
		// reports incompatible tables or invalid sources; otherwise the stored response runs as a
		// level-0 task with flow monitoring off.
		if (syncStatus.isTablesIncompatible()) {
			String errorText = ClientApp.getInstance().getMessageString(MessageKeys.TABLES_INCOMPATIBLE);
			throw (new CommitException(errorText, null));
		}

		if (syncStatus.isInvalidSources()) {
			String errorText = ClientApp.getInstance().getMessageString(MessageKeys.INVALID_SOURCES);
			throw (new CommitException(errorText, null));
		}

		String initialResponse = readInitialResponse();
		
		FlowMonitor.getInstance().setEnabled(false);
		
		ClientApp.getInstance().runTask(initialResponse, 0, new TaskEventListener(), null );
	}

	private int getFileVersion() {
		// Any exception is swallowed, so a missing or non-numeric FileVersion gives 0;
		// keepMetadata writes 1 only for encrypted files, meaning an extra Base64 layer.
		int version = 0;

		try {
			String s = getMetadata().findValues("FileVersion");
			version = Integer.valueOf(s);
		} catch (Exception e) {
		}

		return version;
	}

	
	
    private boolean isEncryptionDisabled() {
    	
    	String val = getMetadata().getProperty("DisableEncryption" );
		// True only for "Y" in any case; a missing or empty value means encryption is on.
		return (!StringUtils.isNullOrEmpty(val)?val.equalsIgnoreCase("Y"):false);
    	
     }

    private boolean isSecureMessages() {
    	
    	String val = getMetadata().getProperty("SecureMessages" );
		// A missing value defaults to the opposite of DisableEncryption, so a file with
		// DisableEncryption=Y and no SecureMessages gives false.
		return (!StringUtils.isNullOrEmpty(val)?val.equalsIgnoreCase("Y"):!isEncryptionDisabled());
    }


	@Override
	public String resolveUrl(String ckey, Task task, boolean addParamsForServer)
	{
		String retVal = "";
		boolean found = false;
		
		// Null or empty keys, and keys whose path holds nothing on disk, all resolve to an empty
		// string.
		if( ! StringUtils.isNullOrEmpty( ckey ) )
		{
			// Keys that are URLs or queries against the session URL map into the cache; any other
			// key is treated as a plain file path.
			if( SystemUtils.isUrlOrQuery(ckey, ClientApp.getInstance().getSession().getUrl()))
				retVal = CacheUtils.getCachePath(ckey);
			else
				retVal = CacheUtils.getFilePath(ckey);

			found = FileUtils.fileOrDirExists( retVal );
			if( ! found )
				retVal = "";
		}
		return retVal;
	}

	@Override
	public void launchWith(PendingWorkState state, ConnectionPhase connectionPhase, ValueSetter valSetter)
	{
		Command command;
		TaskManager taskManager = TaskManager.getInstance();
 
		for( int i = 0; i < taskManager.size(); i++ )
		{
			MgDataFiller dataFiller = taskManager.getDataFiller( i );
			// Only fillers that are not yet loaded have their pending commands drained, front
			// first, so they run in queue order.
			if (dataFiller != null && !dataFiller.getLoaded()) {
				
				CommandQueue commandQueue = dataFiller.getPendingCommands();
				while( commandQueue.size() > 0 ) {
					command = commandQueue.extractAt(0);
					commands.createCommand( command ).execute();
				} 
				// Flags the case where the filler's command queue still holds commands after
				// draining.
				SystemUtils.traceFlag("Not all commands were executed", dataFiller.getCommandQueue().size() == 0);
			}
		}
	}

	@Override
	public byte[] readBytes(String url, boolean decrypt) {
		byte[] result = null;

		try {
			// The URL must carry a CACHE= part; after decoding it is split on '|' into the cache
			// key and an optional modification stamp used to verify the cached entry.
			SystemUtils.requireTrue(url.indexOf("CACHE=") != -1);
			String urlParams[] = UrlCodec.decode(url, Xml.Encoding.UTF_8).split("\\|");

			String cacheKey = CacheUtils.getCacheKey(urlParams[0]);
			String modified = null;

			if (urlParams.length > 1) {
				if (urlParams[1] != null) {
					String tag = "ENCRYPTED=N";
					modified = urlParams[1];
					int pos = modified.indexOf(tag);

					// The tag and the one character before it are cut off, so "abc,ENCRYPTED=N"
					// gives pos 4 and a stamp of "abc", and the bytes are returned undecrypted.
					if (pos != -1) {
						decrypt = false;
						modified = modified.substring(0, pos - 1);
					}
				}
			}
			CacheStore cache = EncryptedCache.getInstance();

			if(modified == null)
				result = cache.load(cacheKey);
			else
				result = cache.loadVerified(cacheKey, modified);

			// if we did not find the file, raise exception
			if (result == null) {
				throw new LocalException("Some of the required files are missing. " + "Please restart the application when connected to the network.");
			}

			if (decrypt) {
				result = EncryptedCache.getInstance().decrypt(result);
			}
		} catch (Throwable e) {
			// Any failure, checked or not, is rethrown as is rather than wrapped.
			throw rethrow(e);
		}

		return result;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public ExpressionList getDataPacket() {
		// Null when the application has no params; otherwise the params are split into expression
		// items.
		ExpressionList ret = null;
		String params = ClientApp.getInstance().getParams();
		if (params != null) {
			ret = new ExpressionList();
			ret.splitItems(params);
		}
		return ret;
	}

	@Override
	public boolean isConnectable() {
		// Offline mode never offers a connection, which is also why disconnect does nothing.
		return false;
	}

	public boolean isOfflineAvailable() {
	   // Only checks that the metadata file exists, not that it can be read.
	   return FileUtils.fileOrDirExists( getOfflinePath() );
	}
	
	public void applyEncryptionKey() throws UnsupportedEncodingException {		   
  		   
         byte[] ekey = null ;
         
         boolean disableCrypto = isEncryptionDisabled();
         
         String key = getMetadata().getProperty("EncryptionKey");
         if( ! StringUtils.isNullOrEmpty( key ) ) {
            // The stored key is scrambled; it is decoded over its full length, and ISO-8859-1 maps
            // each character to exactly one key byte. A missing key leaves ekey null.
            key = TextScrambler.decode( key, 0, key.length() - 1 );
            ekey = key.getBytes( "ISO-8859-1" );
         }

         EncryptedCache.getInstance().configure(disableCrypto, ekey);
    
   }

	public void checkVersion() throws UnsupportedEncodingException {
		// Must run first so the cache can decrypt the stored response that getStartupProgram
		// reads.
		applyEncryptionKey();
		
		String startupPgmName = getStartupProgram();
		String lastOffline =  ClientApp.getInstance().getLastStartupProgram();
		
		if( lastOffline.equals(startupPgmName))
		{
			// nothing to do
		}
		else
		{
			// A different startup program makes the file stale; once it is deleted,
			// isOfflineAvailable fails and activate returns false.
			FileUtils.deleteFile(getOfflinePath());
		}
	}

   public String getStartupProgram() throws UnsupportedEncodingException {
      String name = "";

      String s = readInitialResponse();
      String tag = "StartupProgram";
      // Plain text scan: after the first "StartupProgram" it finds "publicName" and takes the text
      // between the next two quotes, so publicName="Main" gives Main; without the tag the result
      // is empty.
      int pos = s.indexOf(tag);

      if (pos > -1) {
         String tail = s.substring(pos + tag.length());
         tag = "publicName";
         pos = tail.indexOf(tag);
         SystemUtils.requireTrue(pos > -1);
         tail = tail.substring(pos + tag.length());
         pos = tail.indexOf("\"");
         SystemUtils.requireTrue(pos > -1);
         pos++;
         tail = tail.substring(pos);
         int end = tail.indexOf("\"");
         SystemUtils.requireTrue(pos > -1);
         name = tail.substring(0, end);
      }

      return name;
   }

   public boolean isUnsynchronizedMetadata() {
      String s = getMetadata().getProperty("UnsynchronizedMetadata");
      return ( !StringUtils.isNullOrEmpty(s) ? s.equalsIgnoreCase("Y") : false );
   }

   public void markUnsynchronized() {
      String fileName = getOfflinePath();
      String date = FileUtils.getFileDate(fileName);

      // Works on a copy and writes it back to the same file.
      XmlProperties xprops = getMetadata().copy() ;
      xprops.addValue("UnsynchronizedMetadata", "Y");

      String initialResponse = xprops.findValues("InitialResponse");
      if (isEncryptionDisabled()) {
         // The unencrypted response is stored as CDATA.
         xprops.put("InitialResponse", "<![CDATA[" + DeviceInfo.LINE_SEPARATOR + initialResponse + 
         													DeviceInfo.LINE_SEPARATOR + "]]>");
      }
      xprops.saveToFile(fileName);
      // Restores the earlier modification date, so setting the flag leaves the file's date
      // unchanged.
      FileUtils.setLastModifiedDate(fileName, date);
   }

   /**
    * Keeps the startup response of an offline program in the form the readers of the metadata read, for a later
    * start without the server.
    */
   public void keepMetadata(String initialResponse) throws UnsupportedEncodingException {
      CacheCrypto cache = EncryptedCache.getInstance();
      XmlProperties xprops = new XmlProperties();
      // Records the modes in use so that later readers choose the matching decoding.
      xprops.put("DisableEncryption", cache.isDisabled() ? "Y" : "N");
      xprops.put("SecureMessages", BaseSession.encodingEnabled ? "Y" : "N");
      if (cache.isDisabled()) {
         // The UTF-8 bytes are stored as ISO-8859-1 characters; readInitialResponse turns them
         // back into the same bytes and decodes them as UTF-8.
         xprops.put("InitialResponse", "<![CDATA[" + new String(initialResponse.getBytes("UTF-8"), "ISO-8859-1") + "]]>");
      } else {
         xprops.put("FileVersion", "1");
         byte[] encrypted = cache.encrypt(TextScrambler.encode(initialResponse).getBytes("UTF-8"));
         // Scrambled, UTF-8 encoded, encrypted, then Base64 in ASCII; FileVersion 1 tells the
         // reader to undo the Base64 step first.
         xprops.put("InitialResponse", new String(Base64Codec.encodeBytes(encrypted), "US-ASCII"));
      }
      xprops.saveToFile(getOfflinePath());
      metadata = null;
   }

   public boolean activate() throws UnsupportedEncodingException
   {
      // Remote sources are disabled before anything is read, so the replayed task can only use
      // local data.
      SourceManager.getInstance().disableRemote();
      checkVersion();
      
      boolean result = isOfflineAvailable(); 
      if (result) {
         ClientApp.getInstance().setSecureMessages(isSecureMessages());
         // Secure messages are set before synchronize, and any failure there is printed and turns
         // the result into false.
         try {
         	synchronize();	
         } catch(Exception e) {
         	e.printStackTrace();
         	result = false;
         }
      }
      

      return result;
   }
	
	public void executeStartup() throws Exception {

		// Needs an inherited current task that the application allows; it is opened at the current
		// filler's depth, with task 0 passed to the listener.
		SystemUtils.requireTrue(currentTask != null);

		if (!ClientApp.getInstance().getLocalManager().getApplication().getApplication().isExecutionAllowed(currentTask)) {
			throw new Exception(ClientApp.getInstance().getMessageString(MessageKeys.TASK_EXECUTION_NOT_ALLOWED));
		}

		final Task currTask = TaskManager.getInstance().getTask(0);
		int currentLevel = TaskManager.getInstance().getDataFiller().getDepth();

		String taskUrl = OpenTaskCommand.buildTaskUrl(ClientApp.getInstance().getLocalManager().getApplication().getApplication(), currentTask);

		ClientApp.getInstance().runTask(taskUrl, currentLevel, new TaskEventListener(currTask, currTask, null ), null);

	}
	
	public String readInitialResponse() throws UnsupportedEncodingException {
		CacheCrypto cache = EncryptedCache.getInstance();
		int fileVersion = getFileVersion();
		String initialResponse = getMetadata().findValues("InitialResponse");
		String encodedData = initialResponse;
		String data = null;

		byte[] byteBuff;
		
		// Characters become bytes one to one, reversing how keepMetadata stored them.
		byteBuff = encodedData.getBytes("ISO-8859-1");
		// This uses the cache's current mode, not the file's flag, so applyEncryptionKey must
		// already have run.
		if (cache.isDisabled()) {
			data = new String(byteBuff,0, byteBuff.length, "UTF-8");
		} else {
			// Version 0 files hold the encrypted bytes directly, with no Base64 step to undo.
			if (fileVersion == 1) {
				encodedData = new String(byteBuff,0, byteBuff.length, "US-ASCII");
				byteBuff = Base64Codec.decodeToBytes(encodedData);
			}

			byteBuff = cache.decrypt(byteBuff);
			data = new String(byteBuff, 0, byteBuff.length, "UTF-8");
			data = TextScrambler.decode(data, 0, data.length() - 1);
		}
		
		return data;
   }
		
	public String getOfflinePath() {
	   String result;
	   // With no execution properties name this yields execution.properties_LastOffline under the
	   // cache root.
	   String name = String.format( "%1$s_%2$s",
			   ClientApp.getInstance().getExecutionPropertiesName() != null ? ClientApp.getInstance()
	            .getExecutionPropertiesName() : "execution.properties", "LastOffline" );

	   result = CacheUtils.getCacheRoot() + "/" + name;
	   // The whole path, cache root included, is lowercased.
	   result = result.toLowerCase();
	   return result;
	}		

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable escapes unchanged, and the return
		// type lets callers write throw rethrow(e).
		throw (T) thrown;
	}

}
