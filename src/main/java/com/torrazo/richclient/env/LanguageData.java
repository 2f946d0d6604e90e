package com.torrazo.richclient.env;

import android.util.Xml;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.gui.MenuTable;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * encapsulate all data pertaining to language data from server
 */
public class LanguageData {

	
	private String constMessagesUrl; // url of the constant messages file
	private String constMessagesContent; // constant messages content
	private String mlsFileUrl; // url of the translation file
	private String mlsContent; // translation content

	// this table is used to translate

	private static final Object lock = new Object();
	/**
	 * Built on first translate, under lock. Set to null when the translation source changes, so
	 * the next translate rebuilds it.
	 */
	private Hashtable mlsTable;

	// this table is used for error messages
	Hashtable messages;

	/**
	 * C'tor
	 */
	public LanguageData() {
	}

	/**
	 * parse error messages into the messages table
	 * 
	 * @param xmlData
	 *            byte array holding the xml data
	 */
	private void parseErrorMessages(byte[] xmlData) {
		// Null data is ignored. Parse errors are logged, and messages added before the error stay.
		if (xmlData != null) {

			try {
				@SuppressWarnings("unused")
				ErrorMessageParser emp = new ErrorMessageParser(this, this, xmlData);
			} catch (RuntimeException e)
			{
				AppLogger.getInstance().logException(e);
			}
		}
	}

	/**
	 * parse an xml file dealing with constant messages
	 * 
	 * @param p
	 *            XmlParser
	 * @param tagName
	 *            name of the xml tag
	 * @return true if caller should keep looping in order to parse other tags
	 *         ie there might be more tags to parse. false if no more tags need
	 *         to be parsed
	 */
	private boolean parseTag(XmlParser p, String tagName) {

		boolean ret = false;
		if (tagName != null) {
			if (tagName.equals("language")) {
				// If no '>' follows, indexOf gives -1 and the position becomes 0, the start of the
				// text.
				p.setPosition(p.getText().indexOf(">", p.getPosition()) + 1); // skip
																			  // to
																			  // the
																			  // '>'
				ret = true;
			} else if (tagName.equals("ConstMessages")) {
				// skip to the value
				p.setPosition(p.getText().indexOf(">", p.getPosition()) + 1);

				// The URL is the text from here up to the next '<'.
				int val = p.getText().indexOf("<", p.getPosition()); // <value>

				constMessagesUrl = p.substringFromPos(val);
				p.setPosition(val);
				ret = true;
			} else if (tagName.equals("ConstLangFileContent")) {
				p.setPosition(p.getText().indexOf(">", p.getPosition()) + 1); // skip past the ">"
				// Minus 2 lands on the '<' of '</'. For example, in '<X>abc</X>' the name's second
				// hit is at index 8, so the value ends at index 6. Content must not contain the
				// tag name.
				int val = p.getText().indexOf("ConstLangFileContent", p.getPosition()) - 2; // <value>
				constMessagesContent = p.substringFromPos(val);
				p.setPosition(val);
				ret = true;
			} else if (tagName.equals("MlsContent")) {
				p.setPosition(p.getText().indexOf(">", p.getPosition()) + 1); // skip past the ">"
				int val = p.getText().indexOf("MlsContent", p.getPosition()) - 2; // <value>

				mlsContent = p.substringFromPos(val);
				p.setPosition(val);
				// in case <MlsContent></MlsContent> was recieved reset the
				// mlsTable
				if (StringUtils.isNullOrEmpty(mlsContent)) {
					if (mlsTable != null) {
						mlsTable.clear();
						mlsTable = null;
					}
					// Menus are rebuilt so their texts are translated again from the new source.
					refreshTasks();
				}

				// in case <MlsContent /> was recieved
				if (StringUtils.isNullOrEmpty(mlsContent) && mlsContent != null)
				{
					// A null content lets translate fall back to mlsFileUrl. The table was already
					// cleared above, so refreshTasks does not run twice.
					mlsContent = null;
					if (mlsTable != null) {
						mlsTable.clear();
						mlsTable = null;
						refreshTasks();
					}
				}
				ret = true;

			} else if (tagName.equals("MlsFileUrl")) {
				p.setPosition(p.getText().indexOf(">", p.getPosition()) + 1); // skip past the ">"
				int val = p.getText().indexOf("<", p.getPosition()); // <value>

				// Trimmed, so a whitespace-only URL counts as empty.
				mlsFileUrl = p.substringFromPos(val).trim();

				// a new file url resets the mlsTable
				if (!StringUtils.isNullOrEmpty(mlsFileUrl)) {
					if (mlsTable != null) {
						mlsTable.clear();
						mlsTable = null;
					}
					// A non-empty URL always resets the table, even when it equals the previous
					// one.
					refreshTasks();
				} else if (StringUtils.isNullOrEmpty(mlsFileUrl) && mlsFileUrl != null)
				{
					mlsFileUrl = null;
					if (mlsTable != null) {
						mlsTable.clear();
						mlsTable = null;
						refreshTasks();
					}
				}
				p.setPosition(val);
				ret = true;

			} else if (tagName.equals("/ConstMessages") || tagName.equals("/MlsFileUrl") || 
					   tagName.equals("/ConstLangFileContent") ||tagName.equals("/MlsContent")) {
				// Closing tags keep the loop going. Only /language or an unknown tag returns
				// false.
				p.skipPastTagEnd(); // pass to the end tag
				ret = true;
			} else if (tagName.equals("/language")){
				p.skipPastTagEnd(); // pass to the end tag
			}else 
				AppLogger.getInstance().logErrorWithDump("There is no such tag in LanguageData.initInnerObjects(): " + tagName);
		}
		return ret;
	}

	/**
	 * load the error codes as appear in the constMessagesUrl / constMessages
	 */
	private void loadErrorCodes() {
		try {
			if (constMessagesUrl != null || constMessagesContent != null) {
				String constMessages = null;
				// A URL takes precedence over inline content.
				if (constMessagesUrl != null) {

					try {
						byte[] buffer = ConnectionManager.readResource(constMessagesUrl, false);
						constMessages = new String(buffer, 0, buffer.length, "UTF-8");

					} catch (Exception exception) {
						AppLogger.getInstance().logErrorWithDump(
								java.lang.String.format("Unknown message file: \"%1$s\"", constMessagesUrl));
					}

				} else
					constMessages = constMessagesContent;

				if (constMessages != null) {
					// Only the ErrorCodes section is parsed. If it is missing, substring throws
					// and the outer catch logs it.
					int errCodes = constMessages.indexOf("<ErrorCodes>");
					int errCodesEnd = constMessages.indexOf("</ErrorCodes>") + "</ErrorCodes>".length();
					String messages = constMessages.substring(errCodes, errCodesEnd);
					parseErrorMessages(messages.getBytes("UTF-8"));
				}
			} else
				AppLogger.getInstance().logDevelopment("'constMessagesUrl' and 'constMessagesContent' were not initialized.");

		} catch (Exception e) {
			AppLogger.getInstance().logException(e);
		}
	}

	/**
	 * actual runtime messages from client translation table
	 */
	private void fillMessages() {
		// Client defaults go in first. Server error codes loaded afterwards overwrite entries with
		// the same id.
		messages = new Hashtable();
		for (int i = 0; i <= MessageKeys.messages.length - 1; i++)
			messages.put(MessageKeys.messages[i].key, MessageKeys.messages[i].value);
	}

	/**
	 * load the error codes as appear in the constMessagesUrl /
	 * constMessages
	 */
	private void loadConstMessages() {
		String constMessages = null;

		if (constMessagesUrl != null || constMessagesContent != null) {
			if (constMessagesUrl != null) {

				try {
					byte[] buffer = null;
					try {
						buffer = ConnectionManager.readResource(constMessagesUrl, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// If the read failed, buffer is null and buffer.length throws. The outer
						// catch logs that as an unknown message file.
						constMessages = new String(buffer, 0, buffer.length, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				} catch (RuntimeException err) { // app/resource not found
					AppLogger.getInstance().logErrorWithDump(
							String.format("Unknown message file: \"%s\"", constMessagesUrl));
				}
			} else
				constMessages = constMessagesContent;

			if (constMessages != null) {
				int errCodes = constMessages.indexOf("<ErrorCodes>");
				int errCodesEnd = constMessages.indexOf("</ErrorCodes>") + "</ErrorCodes>".length();
				byte[] unconstMessages;
				try {
					unconstMessages = constMessages.substring(errCodes, errCodes + (errCodesEnd - errCodes))
							.getBytes("UTF-8");
					parseErrorMessages(unconstMessages);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		} else
			AppLogger.getInstance().logDevelopment("'constMessagesUrl' and 'constMessagesContent' were not initialized.");
	}

	/**
	 * refresh the menu tables of all tasks
	 */
	private void refreshTasks() {
		// Nothing is refreshed when there is no data filler.
		MgDataFiller filler = TaskManager.getInstance().getDataFiller();
		for (int i = 0; filler != null && i < filler.getTaskCount(); i++) {
			Task lruTask = filler.getTask(i);
			com.torrazo.unipaas.management.gui.MenuTable lruMenuTable = DateTimeFormats.getMenuManager().getMenuBar(lruTask);
			if (lruMenuTable != null)
				lruMenuTable.initAllItems();
		}
	}

	/**
	 * get the error message text (internal languagae / constMessages/
	 * constMessgesContent)
	 * 
	 * @param id
	 *            id of error message
	 * 
	 * @return error message text
	 */
	public String getMessage(String id) {

		// fill the messages with keys from client
		if (messages == null) { 
			// Runs on the first call only: client defaults first, then the server error codes
			// merged in.
			fillMessages();
			
			synchronized (lock) {
				loadConstMessages();
			}
		}

		// Null for an unknown id.
		return (String)messages.get(id);

	}

	/**
	 * load constant messages
	 */
	public void loadLanguage() {
		XmlParser p = ClientApp.getInstance().getParser();

		// Stops at /language or at an unknown tag, then loads the error codes.
		while (parseTag(p, p.getTagName()) == true)
			; // parse the tag

		loadErrorCodes();
	}

	/**
	 * translate according to map mlsTable
	 * 
	 * @param args
	 */
	public String translate(String args) {
		// With neither a URL nor content, the text is returned unchanged.
		if (mlsFileUrl != null || mlsContent != null) {

			String translated;
			try {
				if (mlsTable == null) {

					// ensure the translation table is loaded...
					synchronized (lock) {
						// Checked again inside the lock so that only one thread loads the table.
						if (mlsTable == null)
							loadMlsTable();
					}
				}

				// A table still null here means nothing was loaded. The empty string then replaces
				// the text.
				if (mlsTable != null)
					translated = (String)mlsTable.get(args);
				else
					translated = "";

			} catch (RuntimeException mlsException) {
				// A runtime error also returns the empty string, not the original text.
				args = "";
				mlsException.printStackTrace();
				return args;
			}
			// keep the original text when there is no translation
			if (translated != null)
				args = translated;
		}
		return args;
	}

	/**
	 * load the mls table (whether obtained by content or by url file)
	 */
	public void loadMlsTable() {

		try {
			// Inline content takes precedence over the file URL.
			if (mlsContent != null) {
				if (mlsContent.length() > 0) {
					String hack_content = mlsContent + "3";

					mlsTable = new Hashtable();
					int size = StringUtils.parseWithRadix(mlsContent.substring(0xA), 16);
					String lines[] = StringUtil.split(hack_content, "\n");

					for (int magic = 0; magic < (size * 2); magic += 2)
						mlsTable.put(lines[magic], lines[magic + 1]);
				}

			} else { // read the translations from the file url

				byte[] buffer = ConnectionManager.readResource(mlsFileUrl, false);
				// An empty or missing buffer leaves mlsTable null. Every translate then retries
				// the load and returns the empty string.
				if (buffer != null && buffer.length > 0) {

					int bufLen = buffer.length;

					mlsTable = new Hashtable();

					// The first key is read at byte offset 2.
					int index = 2;
					try {
						Holder log32Cap = new Holder(0);
						// The entry count is read from offset bufLen - 20 and parsed as hex below.
						String qnty = StringUtils.readString(buffer, bufLen - 20, buffer.length, log32Cap);

						@SuppressWarnings("unused")
						int magic = ((Integer) log32Cap.value).intValue();
						int size = StringUtils.parseWithRadix(qnty, 16);

						for (int fromIndex = 0; fromIndex < size; fromIndex++) {
							// log32Cap receives the offset after each string read, chaining key to
							// value and value to the next key.
							String keyString = StringUtils.readString(buffer, index, buffer.length, log32Cap);
							String valString = StringUtils.readString(buffer, ((Integer) log32Cap.value).intValue(), buffer.length,
									log32Cap);
							index = (Integer) log32Cap.value;
							// A pair with a null side is skipped, but the offset still advances.
							if (!(keyString == null || valString == null))
								mlsTable.put(keyString, valString);
						}
					} catch (Exception exception) {
						// Reading stops here; pairs read so far stay in the table.
						exception.printStackTrace();
					}
				}
			}

		} catch (RuntimeException mlsException) {
			SystemUtils.printException(mlsException, System.err);
		}
	}
}
