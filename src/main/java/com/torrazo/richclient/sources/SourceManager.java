package com.torrazo.richclient.sources;

import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.util.AppLogger;

/**
 * Reads the application sources (cached files: tables, databases, task definitions, ...) from the
 * server, or from the local cache once the remote access is disabled (offline run).
 */
public class SourceManager {

	private static SourceManager instance;

	private final LocalSource localSource = new LocalSource();
	private final SyncStatus syncStatus = new SyncStatus();
	private boolean remoteEnabled = true;

	private SourceManager() {
	}

	public static SourceManager getInstance() {
		if (instance == null) {
			synchronized (SourceManager.class) {
				if (instance == null) {
					instance = new SourceManager();
				}
			}
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public LocalSource getLocalSource() {
		return localSource;
	}

	public SyncStatus getSyncStatus() {
		return syncStatus;
	}

	/**
	 * from now on the sources are read from the local cache only
	 */
	public void disableRemote() {
		remoteEnabled = false;
	}

	public boolean isRemoteEnabled() {
		return remoteEnabled;
	}

	public byte[] readSource(String url, boolean decrypt) {
		return readSource(url, decrypt, true);
	}

	/**
	 * Reads a source
	 * 
	 * @param url
	 *            the url of the source (a cache url: ...CACHE=path|timestamp)
	 * @param decrypt
	 *            whether the content is encrypted
	 * @param register
	 *            whether the source is recorded in the local source while it is active
	 * @return the content of the source
	 */
	public byte[] readSource(String url, boolean decrypt, boolean register) {
		byte[] content;
		try {
			if (remoteEnabled)
				content = ConnectionManager.readResource(url, decrypt);
			else
				content = OfflineManager.getInstance().readBytes(url, decrypt);
		} catch (RuntimeException e) {
			AppLogger.getInstance().logError("Failed reading source " + url + ": " + e.getMessage());
			if (localSource.isActive())
				syncStatus.setInvalidSources(true);
			throw e;
		}

		if (content == null && localSource.isActive())
			syncStatus.setInvalidSources(true);
		else if (register && localSource.isActive())
			localSource.register(url);
		return content;
	}
}
