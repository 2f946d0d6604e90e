package com.torrazo.richclient.remote;

import android.net.Uri;
import android.util.Xml;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.http.HttpSettings;
import com.torrazo.http.UrlCodec;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.ConnectionPhase;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.http.CacheFlags;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.local.LocalDataCache;
import com.torrazo.richclient.local.OfflineManager;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ConnectionStatus;

import java.util.Hashtable;

/**
 * The session with the application server: opens the context, sends the queued commands and the
 * changed state of the tasks, and hands the server's responses to the client for parsing.
 * <p>
 * The first request is a GET of the requester url with the query
 * <code>CTX=&amp;APPNAME=..&amp;PRGNAME=..&amp;ARGUMENTS=..</code>; the server answers with an
 * MGDATA document that carries the &lt;ContextID&gt;. Each later request is a POST to
 * <code>requester?CTX=&lt;id&gt;</code> whose body is
 * <code>&lt;xml id="MGDATA"&gt;</code> + the (scrambled) commands + <code>&lt;/xml&gt;</code>.
 */
public class RemoteCommandProcessorFactory extends BaseSession {

	/**
	 * The one session of the process, created lazily by getInstance and dropped by reset.
	 */
	private static RemoteCommandProcessorFactory instance;

	private static final String XML_HEADER = "<xml id=\"MGDATA\">";
	private static final String XML_FOOTER = "</xml>";
	private static final String CONTENT_TYPE = "text/xml; charset=UTF-8";
	/**
	 * Number of sends of a handshake request, the first one included. With 3 the user is asked at
	 * most twice whether to retry, and the third failure is reported.
	 */
	private static final int MAX_ATTEMPTS = 3;

	// id of the context opened on the server, -1 until the server sends it
	private long contextId = -1;

	// counter of the requests, sent back by the server in the MgxpaNextSessionCounter header
	private long sessionCounter;

	private ConnectionStatus connectionStatus;

	// work registered by the commands that must be sent on the next request
	private PendingWorkState pendingWork = PendingWorkState.NO_TASKS_OR_COMMANDS;

	// cached files that the server announced
	private final LocalDataCache cache = new LocalDataCache();

	// names (e.g. of exceptions) bound to the values they resolve to
	private final Hashtable nameMap = new Hashtable();

	private final RemoteCallbackHandler callbackHandler;

	// true while a request is being processed
	private boolean waiting;
	private final Object waitLock = new Object();

	/**
	 * HttpSettings keeps the counter listener and provider in static fields, so each new instance
	 * replaces those of the one before it.
	 */
	private RemoteCommandProcessorFactory() {
		callbackHandler = new RemoteCallbackHandler(this);
		HttpSettings.sessionCounterListener = new ContentLengthListener(this);
		HttpSettings.counterProvider = new ContentLengthProvider(this);
	}

	public static RemoteCommandProcessorFactory getInstance() {
		if (instance == null) {
			synchronized (RemoteCommandProcessorFactory.class) {
				if (instance == null) {
					instance = new RemoteCommandProcessorFactory();
				}
			}
		}
		return instance;
	}

	/**
	 * The next getInstance builds a new session with no context. The current one is not
	 * disconnected and its listeners stay registered until then.
	 */
	public static void reset() {
		instance = null;
	}

	// ******************************************************************************
	// connection
	// ******************************************************************************

	/**
	 * Opens the context on the server and processes the startup response.
	 * 
	 * @return true when the server answered
	 */
	public boolean connect() throws Exception {
		if (getUrl() == null)
			updateBaseUrl();

		ClientApp app = ClientApp.getInstance();
		StringBuilder query = new StringBuilder();
		query.append("CTX=");
		query.append("&APPNAME=").append(encodeParam(app.getApplicationName()));
		query.append("&PRGNAME=").append(encodeParam(app.getProgramName()));
		String params = app.getParams();
		if (!StringUtils.isNullOrEmpty(params))
			query.append("&ARGUMENTS=").append(encodeParam(params));

		// A null content type makes this a GET whose query goes out as is, without the MGDATA
		// envelope.
		String response = sendRequest(getUrl(), query.toString(), null);
		if (StringUtils.isNullOrEmpty(response))
			throw new ServerException("Empty response from the server.");

		// Run mode and status change only after a non-empty answer. A failed request leaves them
		// as they were.
		ConnectionManager.setRunMode(ConnectionMode.REMOTE);
		connectionStatus = ConnectionStatus.CONNECTED;

		// The startup response is parsed with filler id 0 and a fresh listener.
		app.runTask(response, 0, new TaskEventListener(), null);
		// the startup program is an offline program: a start without the server runs it from this response
		if (hasActiveTask())
			OfflineManager.getInstance().keepMetadata(response);
		return true;
	}

	/**
	 * A null value becomes an empty string, so the key is still sent, e.g. "&APPNAME=".
	 */
	private static String encodeParam(String value) {
		return value == null ? "" : Uri.encode(value);
	}

	public void setConnectionStatus(ConnectionStatus status) {
		connectionStatus = status;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public void setContextId(long contextId) {
		this.contextId = contextId;
	}

	public long getContextId() {
		return contextId;
	}

	public void setSessionCounter(long counter) {
		sessionCounter = counter;
	}

	public long getSessionCounter() {
		return sessionCounter;
	}

	@Override
	public void disconnect() {
		// The exit and unload commands are sent only while a context is open. A failure is only
		// logged, and the context is forgotten either way.
		if (contextId != -1) {
			try {
				// the task shown closes, then the context
				Task task = ClientApp.getInstance().getCurrentTask();
				String exit = task != null ? CommandFactory.createExitCommand(task.getTaskId(), false, false).toXml() : null;
				// The exit of the shown task goes before the unload in the same body, so the task
				// closes before the context does.
				sendRequest(getRequestUrl(), (exit != null ? exit : "") + CommandFactory.createUnloadCommand().toXml(), CONTENT_TYPE);
			} catch (Exception e) {
				AppLogger.getInstance().logException(e);
			}
		}
		contextId = -1;
		// Releases any thread waiting on waitLock, also when nothing was sent.
		endWait();
	}

	// ******************************************************************************
	// requests
	// ******************************************************************************

	/**
	 * @return the url of the requests of the open context
	 */
	private String getRequestUrl() {
		String url = getUrl();
		// Until the server sends the context id, requests go to the bare requester url.
		if (contextId != -1)
			url += "?CTX=" + contextId;
		return url;
	}

	/**
	 * Sends a request and returns the decoded xml of the response
	 * 
	 * @param contentType
	 *            null for a GET request whose query is the content
	 */
	private String sendRequest(String url, String content, String contentType) throws Exception {
		// For a GET the content is the query. A POST body is the UTF-8 bytes of XML_HEADER +
		// encoded commands + XML_FOOTER.
		Object body = content;
		if (contentType != null)
			body = (XML_HEADER + encodePayload(content) + XML_FOOTER).getBytes("UTF-8");

		ServerGateway gateway = ServerGateway.getInstance();
		// Starts false. The gateway sets it when the answer is an error rather than data.
		Holder cached = new Holder(false);
		// the user is asked whether to retry when the server cannot be reached
		byte[] result = gateway.fetchResource(url, body, contentType, false, true, new CacheFlags(gateway), cached);
		if (result == null)
			throw new ServerException("No response from the server.");

		String response = new String(result, "UTF-8");
		// Boolean.TRUE.equals also treats a null value as no error.
		if (Boolean.TRUE.equals(cached.value)) {
			// the content followed an error prefix
			callbackHandler.onFailure();
			throw new ServerException(response);
		}
		callbackHandler.onSuccess();
		return extractXmlData(response);
	}

	public void setPendingWork(PendingWorkState pendingWork) {
		this.pendingWork = pendingWork;
	}

	public PendingWorkState getPendingWork() {
		return pendingWork;
	}

	/**
	 * Sends the pending commands (and with TASKS_AND_COMMANDS also the changed state of the tasks)
	 * to the server; the response is parsed into the current filler, whose commands then run.
	 */
	@Override
	public void launchWith(PendingWorkState state, ConnectionPhase phase, ValueSetter valueSetter) {
		// A caller that asks for nothing still sends the work registered earlier, while a caller
		// that asks for more wins over it. The field is cleared before sending, so work registered
		// while this request runs stays for the next one.
		if (state == PendingWorkState.NO_TASKS_OR_COMMANDS && pendingWork != PendingWorkState.NO_TASKS_OR_COMMANDS)
			state = pendingWork;
		pendingWork = PendingWorkState.NO_TASKS_OR_COMMANDS;

		TaskManager taskManager = TaskManager.getInstance();
		StringBuilder request = new StringBuilder();
		if (state != PendingWorkState.NO_TASKS_OR_COMMANDS) {
			// Every task's filler adds its state. The flag asks for the task state only with
			// TASKS_AND_COMMANDS.
			for (int i = 0; i < taskManager.size(); i++) {
				MgDataFiller filler = taskManager.getDataFiller(i);
				if (filler != null)
					filler.appendState(request, state == PendingWorkState.TASKS_AND_COMMANDS);
			}
		}

		MgDataFiller current = taskManager.getDataFiller();
		// The response is parsed into the current filler, identified by its depth, or 0 when there
		// is none.
		int fillerId = current != null ? current.getDepth() : 0;

		RetryResult result;
		int attempts = 0;
		// The body is built once and resent unchanged on each retry.
		do {
			result = RetryResult.HANDLED;
			attempts++;
			// Set under the lock before each send. Success, failure and disconnect all clear it
			// through endWait.
			synchronized (waitLock) {
				waiting = true;
			}
			try {
				String response = sendRequest(getRequestUrl(), request.toString(), CONTENT_TYPE);
				ClientApp.getInstance().runTask(response, fillerId, null, valueSetter);
			} catch (Exception e) {
				result = handleFailure(e, phase, attempts);
			}
		} while (result == RetryResult.RETRY);
		endWait();
	}

	/**
	 * A failed request of the handshake is retried (up to MAX_ATTEMPTS times) when the user asked
	 * to retry, otherwise the error is reported.
	 */
	private RetryResult handleFailure(Exception e, ConnectionPhase phase, int attempts) {
		AppLogger.getInstance().logException(e);
		// Waiting threads are released before the user is asked, so they are not held during the
		// prompt.
		endWait();
		// Only a handshake request is retried, only while attempts < MAX_ATTEMPTS, and only when a
		// failure handler exists and says so.
		if (phase == ConnectionPhase.HANDSHAKE && attempts < MAX_ATTEMPTS
				&& ServerGateway.getInstance().getFailureHandler() != null
				&& ServerGateway.getInstance().getFailureHandler().shouldRetry())
			return RetryResult.RETRY;
		// Every other failure is reported once and the request is not resent.
		ClientApp.getInstance().processServerError(e);
		return RetryResult.ABORT;
	}

	/**
	 * the client stops waiting for the server
	 */
	public void endWait() {
		synchronized (waitLock) {
			waiting = false;
			// notifyAll, since more than one thread may wait on the same lock.
			waitLock.notifyAll();
		}
	}

	public boolean isWaiting() {
		return waiting;
	}

	// ******************************************************************************
	// resources
	// ******************************************************************************

	/**
	 * completes a url relative to the server with the scheme, host and port of the server
	 */
	private String toAbsoluteUrl(String url) {
		if (StringUtils.startsWithIgnoreCase(url, "http"))
			return url;
		Uri uri = ClientApp.getInstance().getServerUri();
		String base = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
		// A path from the root is appended to the server base.
		if (url.startsWith("/"))
			return base + url;
		String requester = getUrl() != null ? getUrl() : base + "/";
		return requester.substring(0, requester.lastIndexOf('/') + 1) + url;
	}

	@Override
	public byte[] readBytes(String url, boolean decrypt) {
		ServerGateway gateway = ServerGateway.getInstance();
		CacheFlags flags = new CacheFlags(gateway);
		// Resources are read from the cache when present and written to it when fetched.
		flags.setUseCache(true);
		flags.setWriteCache(true);
		byte[] content = gateway.fetchResource(toAbsoluteUrl(url), null, null, decrypt, false, flags, new Holder(false));
		// The url is recorded as the caller gave it, not as made absolute.
		if (url.indexOf("CACHE=") != -1)
			cache.addEntry(url);
		return content;
	}

	/**
	 * Fetches the file of the url into the cache
	 * 
	 * @return the path of the cached file, or "" when it could not be fetched
	 */
	@Override
	public String resolveUrl(String url, Task task, boolean isDll) {
		String path = "";
		if (!StringUtils.isNullOrEmpty(url)) {
			try {
				// With CACHE= the gateway stores the file and its path follows from the url.
				// Otherwise the content is written under the url's last segment, e.g.
				// ".../files/logo.png" becomes "logo.png".
				if (url.indexOf("CACHE=") != -1) {
					readBytes(url, false);
					path = CacheUtils.getCachePath(url);
				} else {
					byte[] content = readBytes(url, false);
					path = CacheUtils.resolveCachePath(url.substring(url.lastIndexOf('/') + 1));
					FileUtils.writeFile(path, content);
				}
				// A path that does not exist afterwards counts as a failure and gives "".
				if (!FileUtils.fileOrDirExists(path))
					path = "";
			} catch (RuntimeException e) {
				AppLogger.getInstance().logException(e);
				path = "";
			}
		}
		return path;
	}

	public LocalDataCache getCache() {
		return cache;
	}

	public Hashtable getNameMap() {
		return nameMap;
	}

	/**
	 * binds a name to the value it stands for
	 */
	public void bindName(String name, String value) {
		nameMap.put(name, value);
	}

	/**
	 * Resolves a value bound to a name: a url is read into the cache
	 */
	public byte[] resolve(String value) {
		// Spaces are encoded before the value is read as a url.
		return readBytes(UrlCodec.encodeSpaces(value), false);
	}
}
