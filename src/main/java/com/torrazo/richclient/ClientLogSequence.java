package com.torrazo.richclient;

import android.util.Xml;

import com.prirara.java.elemnts.FileSeparator;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Writes one append-mode file, CS<sequenceId>.log, in the cache directory per sequence id. If
 * opening fails, the instance becomes deactivated and every later operation only logs an
 * IOException.
 */
public class ClientLogSequence {

	/**
	 * Shared by all instances and filled from the cache directory only while it is empty, so files
	 * added after the first load are not listed.
	 */
	private static final ArrayList<String>	sequenceFiles = new ArrayList<String>();

	private String							logFilePath;
	private Long							sequenceId;
	private OutputStream					logStream;
	private boolean							deactivated;

	/**
	 * c'tor for the client log file tied with one seq. ID.
	 * 
	 * @param seqId
	 */
	public ClientLogSequence(Long seqId) {
		this.sequenceId = seqId;
		logFilePath = buildLogFilePath();
		openLogStream();
	}

	public static String describeLogFile(String logPath) {
		String logDescription = null;
		// Takes the text between the last separator+"CS" and ".log", for example ".../CS42.log"
		// gives "42". The 3 skips "CS" and a one-character separator.
		String subDir = logPath.substring(logPath.lastIndexOf(FileSeparator.getSeparator() + "CS") + 3, logPath.lastIndexOf(FileSeparator.getSeparator() + "CS") + 3 + (logPath.lastIndexOf(".log") - (logPath.lastIndexOf(FileSeparator.getSeparator() + "CS") + 3)));

		logDescription = "Client log file (Context : " + subDir + " ) ";
		return logDescription;
	}

	/**
	 * 
	 * @return true if we have client log files
	 */
	public static boolean hasSequenceFiles() {
		// iterateSequenceFiles does not load the list itself, so call this first.
		loadSequenceFiles();
		return (sequenceFiles != null && sequenceFiles.size() > 0);
	}

	/**
	 * 
	 * @return an iterator to the list of relative file names.
	 */
	public static Iterator iterateSequenceFiles() {
		return sequenceFiles.iterator();
	}

	/**
	 * Load the file names of the cache directory to the list.
	 */
	private static void loadSequenceFiles() {
		if (sequenceFiles != null && sequenceFiles.size() == 0) {
			String cacheDir = CacheUtils.getCacheDirectory();
			File file = new File(cacheDir);
			ArrayList<String> tmpArray = new ArrayList<String>();
			// list() returns null when the directory is missing or unreadable; the list stays
			// empty and the load is retried on the next call.
			String[] files = file.list();
			if (files != null) {
				for (String fileName : files) {
					tmpArray.add(fileName);
				}
				sequenceFiles.addAll(tmpArray);
			}
		}
	}

	private boolean openLogStream() {
		// log file to be created in the cache dir with the name CSxxx.
		// xxx refers to the seqId.
		if (logStream == null) {
			try {
				// Append mode keeps earlier content each time the stream is reopened.
				logStream = new FileOutputStream(logFilePath, true);
				deactivated = false;
			} catch (IOException e) {
				AppLogger.getInstance().logDevelopment("ClientLogSequences : " + e.getMessage());
				// Only a later successful open clears this flag. The public methods check it
				// before opening, so once set it stays set.
				deactivated = true;
				logStream = null;
				sequenceId = -1L;
				logFilePath = null;
			}
		}
		// Also true when a stream was already open.
		return (deactivated) ? false : true;
	}

	private String buildLogFilePath() {
		return CacheUtils.getCacheDirectory() + FileSeparator.getSeparator() + "CS" + sequenceId + ".log";
	}

	/**
	 * Closes the log stream, reads the log file and reopens the stream.
	 * 
	 */
	public final String closeAndReadFile() {
		String clientLogFileBase64String = null;
		try {
			if (deactivated) {
				throw new IOException("ClientLogSequence : Loging client sequence is deactivated");
			}
			// The file is read as UTF-8 only after the stream is closed, then reopened so later
			// appends continue the same file.
			logStream.close();
			logStream = null;
			clientLogFileBase64String = FileUtils.readTextFile(logFilePath, Xml.Encoding.UTF_8);
			openLogStream();
		} catch (IOException e) {
			AppLogger.getInstance().logDevelopment(e.getMessage());
			SystemUtils.printException(e, System.err);
		}
		return clientLogFileBase64String;
	}

	/**
	 * Append the message to CS<sequenceId>.log
	 * 
	 * @param msg
	 */
	public final void appendLog(String msg) {
		try {
			if (deactivated) {
				throw new IOException("ClientLogSequence : Loging client sequence is deactivated");
			}

			if (openLogStream()) {
				logStream.write(msg.getBytes());
				// Each message is closed out to disk before returning, at the cost of one open per
				// message.
				logStream.close();
				logStream = null;
				openLogStream();
			}
		} catch (IOException e) {
			AppLogger.getInstance().logDevelopment(e.getMessage());
			SystemUtils.printException(e, System.err);
		}
	}

	/**
	 * delete the log file from the cache directory.
	 */
	public final void closeAndDelete() {
		try {
			if (deactivated) {
				throw new IOException("ClientLogSequence : Loging client sequence is deactivated");
			}
			logStream.close();
			logStream = null;
			// The stream stays null; a later appendLog reopens it and recreates the file.
			FileUtils.deleteFile(logFilePath);
		} catch (IOException e) {
			AppLogger.getInstance().logException(e);
		}

	}

	public final boolean isEmptyOrMissing() {
		// A deactivated sequence counts as empty.
		return (deactivated || !FileUtils.fileOrDirExists(logFilePath) || FileUtils.getFileSize(logFilePath) == 0L);
	}

	public final boolean isDeactivated() {
		return deactivated;
	}

}
