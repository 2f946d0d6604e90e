package com.torrazo.util;

import android.util.Log;

import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.util.Callback;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.util.Logging.BufferedLogger;
import com.torrazo.util.Logging.LogSink;
import com.torrazo.util.Logging.LogcatSink;

/**
 * Process-wide logger. Writes go to the current sink, which startFileLogging can wrap in a
 * BufferedLogger.
 */
public class AppLogger {
	private final String tag = "Logger";

	private static AppLogger instance = null;

	private LogLevel level;
	private LogSink appender;
	private BufferedLogger fileAppender;
	public boolean dumpOnError;

	/**
	 * Lazily creates the shared logger. The constructor is public too, so separate instances can
	 * exist.
	 */
	public static AppLogger getInstance()
	{
		if (instance == null)
			synchronized (AppLogger.class) {
				if (instance == null)
					instance = new AppLogger();
			}

		return instance;
	}

	/**
	 * Starts at level NONE and writes to logcat, so logFormatted drops messages until a level is
	 * set.
	 */
	public AppLogger() {
		level = LogLevel.NONE;
		appender = new LogcatSink();
		fileAppender = null;
	}

	public LogLevel getLevel() {
		return level;
	}

	public void setLevel(LogLevel level_) {
		level = level_;
	}

	/**
	 * function writes a log file line for a request or response message, only in BASIC level.
	 */
	public void logRequest(MessageDirection direction, String servicename, long clientTranId,
			String xmlName, String url, long size, int statusCode, Header[] headers,
			long threadID) {
		// Only BASIC writes request lines; every other level, DEVELOPMENT included, skips them.
		if(level == LogLevel.BASIC) {
			String header_txt="";
			// headers must not be null. Example: "A: 1" and "B: 2" are joined as "A: 1|B: 2".
			for(int i=0; i<headers.length; i++) {
				if (i==0)
					header_txt = header_txt + headers[i].toString();
				else
					header_txt = header_txt + "|" + headers[i].toString();
			}			    
			header_txt = header_txt.trim(); 
			
			// Locale.US keeps the digits ASCII. A size of 0 prints as "-", and so does status 303.
			String res = String.format(
					Locale.US,
					"RIA, %d_%d,%s,%s,%d,%s,-,%s,%s,%s,%s,%d",
					android.os.Process.myPid(),
					Thread.currentThread().getId(),
					direction == MessageDirection.MESSAGE_LEAVING ? "MSGL" : "MSGE",
					servicename,
					clientTranId,
					xmlName,
					url,
					((size != 0) ? String.valueOf(size) : "-"),
					((statusCode != 303) ? String.valueOf(statusCode) : "-"),
					header_txt, threadID);
			appender.write(Log.DEBUG, res);
		}
	}

	/**
	 * function writes a response log file line.
	 * @param servicename
	 * @param responseStatus
	 */
	public void logResult(String servicename, long clientTranId, String xmlName, String url, Exception responseStatus) {
		// Meant to be called only at BASIC level.
		SystemUtils.requireTrue(getLevel() == LogLevel.BASIC);

		// The cause and message are printed as they are, and either may print as "null".
		String res = String.format("RIA,%d_%d,%s,%s,%d,-,%s,%s,-,-,-,%s %s",
				android.os.Process.myPid(), 
				Thread.currentThread().getId(), 
				"RES", servicename,
				clientTranId, xmlName, url, responseStatus.getCause(), responseStatus.getMessage());
		appender.write(Log.DEBUG, res);
	}

	/**
	 * Sets the currently running log level and the dump on error flag.
	 * @param logFileName
	 * @param logLevel
	 * @param rootpath
	 * @param doDumpOnError
	 */
	public void init(String logFileName, LogLevel logLevel, String rootpath, boolean doDumpOnError)
	{
		try
		{
			// Level and dump flag are set before the rootpath check, so they apply even when
			// rootpath is empty.
			level = logLevel;
			this.dumpOnError = doDumpOnError;
			
			if(StringUtils.isNullOrEmpty(rootpath))
				return;
		} catch (Exception e)
		{
			logDevelopment("ClientManager.init(): " + e.getMessage());
		}
	}

	/**
	 * Writes whatever the current level, NONE included. logLevel is an android.util.Log priority.
	 */
	public void log(String msg, boolean isError, int logLevel) {
		appender.write(logLevel, msg);
	}

	/**
	 * Logs the message if the log level is "DEVELOPMENT" or higher.
	 * @param formatStr Log message format.
	 * @param args Objects to format.
	 */
	public void logDevelopment(String formatStr, Object... args) {
		// Levels are compared in enum order. BASIC comes after DEVELOPMENT, so it has to be
		// excluded by name; this leaves only DEVELOPMENT enabled.
		if (!(level.compareTo(LogLevel.DEVELOPMENT) >= 0) || (level == LogLevel.BASIC))
			return;

		// The string is formatted only when there are arguments, so a message containing '%' and
		// no arguments is kept as is.
		if (args.length > 0)
			formatStr = String.format(formatStr, args);

		formatStr = "DEV: " + formatStr;

		logFormatted(false, formatStr);
	}

	public void logSupport(boolean isHeader, String formatStr, Object... args) {
		// Enabled for SUPPORT, GUI and DEVELOPMENT.
		if (level.compareTo(LogLevel.SUPPORT) >= 0 && (level != LogLevel.BASIC)) {
			if (args.length > 0)
				formatStr = String.format(formatStr, args);

			// Non-header messages get a separator line after them.
			if (isHeader)
				formatStr = "SUPPORT: " + formatStr;
			else
				formatStr = "SUPPORT: " + formatStr + DeviceInfo.LINE_SEPARATOR +
				"-----------------------------------------------------------------------------------------------------------";

			logFormatted(false, formatStr);
		}
	}

	/**
	 * Is log level = Server
	 * @param formatStr Log message format.
	 * @param args Objects to format.
	 */
	public void logServer(String formatStr, Object... args) {
		if (isServerEnabled()) {
			// if there are arguments to format, format the string
			if (args.length > 0)
				formatStr = String.format(formatStr, args);                
			logFormatted(false, String.format("Server, Thread=%s: ", Thread.currentThread().getId()) + formatStr);
		}
	}

	/**
	 * Is log level = Server Messages.
	 * @param formatStr Log message format.
	 * @param args Objects to format.
	 */
	public void logServerMessage(String formatStr, Object... args) {
		if (isServerMessagesEnabled()) {
			// if there are arguments to format, format the string
			if (args.length > 0)
				formatStr = String.format(formatStr, args);
			logFormatted(false, String.format("Server, Thread=%s: ", Thread.currentThread().getId()) + formatStr);
		}
	}

	/**
	 * Is log level = Server The function will return true if the log level is
	 * also Server Messages, Support or Development.
	 */
	public boolean isServerEnabled() {
		// True for SERVER, SERVER_MESSAGES, SUPPORT and DEVELOPMENT, but not GUI. It reads the
		// shared instance's level but this object's BASIC check, so the two agree only on
		// getInstance().
		return ((isServerMessagesEnabled() || AppLogger.getInstance().isLevel(LogLevel.SERVER)) && (level != LogLevel.BASIC));
	}

	/**
	 * Is log level = Server Messages The function will return true if the log
	 * level is also Support or Development
	 */
	public boolean isServerMessagesEnabled() {
		return ((AppLogger.getInstance().isLevel(LogLevel.SERVER_MESSAGES) || AppLogger.getInstance().isLevel(LogLevel.SUPPORT) || AppLogger
				.getInstance().isLevel(LogLevel.DEVELOPMENT)) && (level != LogLevel.BASIC));
	}

	/**
	 * Skipped at BASIC but still written at NONE, since log() ignores the level. dumpOnError calls
	 * the fatal handler even when nothing is written.
	 */
	public void logWarning(String message) {
		if (getLevel() != LogLevel.BASIC)
			log("WARNING: " + message, true, Log.WARN);
		if (dumpOnError)
			onFatalError();
	}

	public void logException(Exception ex) {
		// Logged at ERROR, with the device stack text appended, and may call the fatal handler.
		logErrorWithDump(String.format("%s : %s%s%s%s", ex.getClass(), DeviceInfo.LINE_SEPARATOR,
				ex.getStackTrace(), DeviceInfo.LINE_SEPARATOR, ex.getMessage()));
	}

	/**
	 * perform an exception log with a context
	 * @param ex
	 * @param context
	 */
	public void logExceptionWithContext(Exception ex, String context) {
		logErrorWithDump(String.format("%s, %s : %s%s%s%s", ex.getClass(), context, DeviceInfo.LINE_SEPARATOR,
				ex.getStackTrace(), DeviceInfo.LINE_SEPARATOR, ex.getMessage()));		
	}

	/**
	 * Goes through logWarning, so it is written at WARN priority.
	 */
	public void logStackTrace(Exception ex) {
		logWarning(ex.getClass() + " : " + DeviceInfo.LINE_SEPARATOR + ex.getStackTrace() +
				DeviceInfo.LINE_SEPARATOR + ex.getMessage());
	}

	/**
	 * Written at every level, including NONE and BASIC.
	 */
	public void logError(String message) {
		log("ERROR: " + message, true, Log.ERROR);
		if (dumpOnError)
			onFatalError();
	}

	/**
	 * Wraps the current sink. The listener lets the BufferedLogger call restoreAppender when it is
	 * released.
	 */
	public Callback startFileLogging() {
		LoggerRestoreListener listener = new LoggerRestoreListener(this);
		fileAppender = new BufferedLogger(appender, listener);
		appender = fileAppender;

		return fileAppender;
	}

	/**
	 * Unwinds one wrapper. fileAppender is never set back to null here, so isFileLoggingActive
	 * stays true after a restore.
	 */
	public void restoreAppender() {
		if (fileAppender != null) {
			appender = fileAppender.getSink();

			if (appender instanceof BufferedLogger)
				fileAppender = (BufferedLogger) appender;
		}
	}
	
	/**
	 * File logging must have been started first.
	 */
	public void pauseFileLogging(){
		SystemUtils.requireTrue(fileAppender != null);
		if(fileAppender != null)
			fileAppender.flushAndClear();
	}
	
	public void resumeFileLogging(){
		SystemUtils.requireTrue(fileAppender != null);
		if(fileAppender != null)
			fileAppender.clear();
	}

	public boolean isFileLoggingActive(){
		return fileAppender != null;
	}

	/**
	 * Checks whether a certain log level is set.
	 * @param str Application log level.
	 */
	public boolean isLevel(LogLevel str) {
		return (level == str);
	}
	
	public void logGui(String formatStr, Object ... args) {
		// Enabled for GUI and DEVELOPMENT.
		if ((level.compareTo(LogLevel.GUI) >= 0) && (level != LogLevel.BASIC)) {
			if (args.length > 0)
				formatStr = String.format(formatStr, args);
			logFormatted(false, "" + formatStr);
		}
	}

	/**
	 * Writes the message with the time (and the thread id for ad-hoc threads) to the output,
	 * if a log level is defined or if forced by the flag.
	 * @param closeFile write the message even if no log level is defined
	 * @param formatStr Log message format.
	 * @param args Objects to format.
	 */
	public void logFormatted(boolean closeFile, String formatStr, Object... args)
	{
		// closeFile forces output even at NONE. Callers run their own level checks before this
		// one.
		if(level == LogLevel.NONE && !closeFile)
			return;
		// if there are arguments to format, format the string
		if (args.length > 0)
			formatStr = String.format(formatStr, args);

		String leaderMsg;

		//we always log the time...  
		String time = DateUtils.formatDate(new java.util.Date(),"HH:mm:ss.f");
		
		//but we log the thread id only if we are logging from an ad-hoc
		//thread.. i.e., not on main GUI or on worker thread
		if (SystemUtils.isGuiThread() || SystemUtils.isWorkThread()) 
			leaderMsg = "";
		else 
			leaderMsg = String.format("Thread %d, ", Thread.currentThread().getId());
		
		// With an empty leader the message follows the time after two spaces.
		appender.write(Log.DEBUG, String.format("%s %s %s",time,leaderMsg,formatStr));
	}


	
	public void logErrorWithDump(String formatStr) {
		// The stack text is appended straight after the message, with no separator.
		log("ERROR: " + formatStr + DeviceInfo.getStackTraceText(), true, Log.ERROR);
		if (dumpOnError)
			onFatalError();
	}

	void onFatalError() {
		DateTimeFormats.handleFatalError();
	}
}
