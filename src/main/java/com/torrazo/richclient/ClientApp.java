package com.torrazo.richclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.AppCompatEditText;
import android.util.Xml;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.ResizableList;
import com.torrazo.core.CoreApplication;
import com.torrazo.http.HttpSettings;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.CommandListener;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.env.EnvironmentSettings;
import com.torrazo.richclient.env.KeyboardTable;
import com.torrazo.richclient.env.LanguageData;
import com.torrazo.richclient.env.MagicEnvironment;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.FormManager;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.local.LocalContext;
import com.torrazo.richclient.local.application.DataSources.DataSourceManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.remote.ServerException;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.runtime.ResidentTableCache;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskEventListener;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.richclient.util.XmlProperties;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.low.AppController;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ExecutionState;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import org.apache.http.HttpException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

/**
 * The client application: starts the program from its execution properties, keeps the session
 * settings the HTTP layer asks for, parses the server's responses into the data fillers and gives
 * access to the runtime services (events, environment, language, local data).
 * <p>
 * The execution properties are an XML properties document (util/XmlProperties:
 * &lt;properties&gt;&lt;property key="..." val="..."/&gt;&lt;/properties&gt;) read from the app's raw
 * resource, from the launch URL or from the URL entered in the settings dialog. Keys: server
 * (scheme://host[:port]), requester (the URL field), appname, prgname, arguments, httptimeout
 * (seconds), connecttimeout (ms), skiplocalcheck (Y/N), genericerrormessage (Y/N), securemessages
 * (Y/N: the messages with the server are scrambled, default Y), RSACookies.
 */
public class ClientApp {

	private static ClientApp instance;

	// when set, the sessions may not connect to the server
	public static boolean connectionBlocked = false;

	private static final String PREF_LAST_URL = "ExecutionPropertiesUrl";
	private static final String PREF_LAST_RESPONSE = "ExecutionProperties";
	private static final String DEFAULT_PROPERTIES_NAME = "execution.properties";
	private static final int DEFAULT_CONNECT_TIMEOUT = 5000;

	// arguments of the program; the execution thread needs at least one
	ArrayList startupArgs = new ArrayList();

	// runs the tasks of the execution thread
	TaskRunner taskRunner = new TaskRunner(this);

	// the fetch of the execution properties failed (the saved copy is used)
	boolean fetchFailed;

	// a failed fetch may be mended in the settings dialog
	boolean hasFallback;

	private XmlProperties executionProperties = new XmlProperties();
	private String executionPropertiesName;
	private ExecutionState executionState = ExecutionState.INITIALIZING;

	// session
	private final String sessionId = UUID.randomUUID().toString();
	private long requestCount;
	private boolean genericErrorMessage;

	// parsing
	private final XmlParser parser = new XmlParser();

	// runtime services
	private final ObjectRegistry services = new ObjectRegistry();
	private EventsManager eventsManager;
	private EnvironmentSettings environment;
	private LanguageData languageData;
	private KeyboardTable keyboardTable;
	private MagicEnvironment envParamsTable;
	private GlobalParams globalParamsTable;
	private UserRights userRights;
	private LocalContext localContext;
	private ResidentTableCache tableCacheManager;

	// commands
	private final ResizableList clientCommands = new ResizableList();
	private final ArrayList commandsToExecute = new ArrayList();
	private int currentCode;

	// state
	private String userName;
	private int taskCount;
	private String message = "";
	private ComboRichEditor focusedControl;
	private boolean internalMode;
	private boolean keyboardNavigation;
	private final java.util.Hashtable dbhRealIdxs = new java.util.Hashtable();
	private final SessionSettings settings = new SessionSettings();
	private final SearchState searchState = new SearchState();
	private final DataViewExporter exporter = new DataViewExporter();
	private final FormManager formManager = new FormManager();

	private ClientApp() {
	}

	public static ClientApp getInstance() {
		if (instance == null) {
			synchronized (ClientApp.class) {
				if (instance == null) {
					instance = new ClientApp();
				}
			}
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
		connectionBlocked = false;
	}

	public static Activity getMainWindow() {
		return CoreApplication.getInstance().currentActivity;
	}

	// ******************************************************************************
	// start
	// ******************************************************************************

	/**
	 * Starts the program: installs the HTTP callbacks and the GUI handlers, then reads the
	 * execution properties (raw resource, launch URL, saved URL or the settings dialog).
	 */
	public void start(String[] args) throws Exception {
		CoreApplication core = CoreApplication.getInstance();
		core.StartProgram = true;

		startupArgs.clear();
		for (String arg : args)
			startupArgs.add(arg);

		installHttpCallbacks();
		new EventBridge();
		Runnable markStarted = new Runnable() {
			@Override
			public void run() {
				AppController.getInstance().markStarted();
			}
		};
		if (SystemUtils.isGuiThread())
			markStarted.run();
		else
			core.currentActivity.runOnUiThread(markStarted);

		int resourceId = core.MainAct != null ? core.MainAct.getExecutionPropertiesResource() : -1;
		FetchRequest request = new FetchRequest(this);
		if (core.applicationURL != null) {
			request.source = StartupSource.COMMAND_LINE;
			request.url = core.applicationURL.toString();
			hasFallback = false;
		} else if (resourceId != -1) {
			String content = FileUtils.readRawResource(resourceId, core, Xml.Encoding.UTF_8);
			if (applyStartupResponse(content)) {
				ConnectionManager.currentSession().updateBaseUrl();
				launchApplication();
			} else {
				showError("Invalid execution properties.");
			}
			return;
		} else {
			String savedUrl = getSavedUrl();
			if (StringUtils.isNullOrEmpty(savedUrl)) {
				handleFetchFailure(true);
				return;
			}
			request.source = StartupSource.SETTINGS;
			request.url = savedUrl;
			hasFallback = true;
		}
		fetchStartupData(request);
	}

	private void installHttpCallbacks() {
		HttpSettings.sessionIdProvider = new SessionIdAdapter(this);
		HttpSettings.requestIdProvider = new StringSupplierAdapter(this);
		HttpSettings.headerLookup = new UrlResolverAdapter(this);
		HttpSettings.connectionFlagProvider = new BooleanSupplierAdapter(this);
		HttpSettings.unusedListener = new EmptyCallbackAdapter(this);
		HttpSettings.unusedMarker = new HttpCallbackAdapter(this);
	}

	/**
	 * fetches the execution properties in the background
	 */
	void fetchStartupData(FetchRequest request) {
		fetchFailed = false;
		String name = Uri.parse(request.url).getLastPathSegment();
		if (!StringUtils.isNullOrEmpty(name))
			executionPropertiesName = name;
		new UrlFetchTask(this).execute(new FetchRequest[] { request });
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(CoreApplication.getInstance());
	}

	void saveUrl(String url) {
		getPreferences().edit().putString(PREF_LAST_URL, url).commit();
	}

	String getSavedUrl() {
		return getPreferences().getString(PREF_LAST_URL, null);
	}

	void saveResponse(String response) {
		getPreferences().edit().putString(PREF_LAST_RESPONSE, response).commit();
	}

	String getSavedResponse() {
		return getPreferences().getString(PREF_LAST_RESPONSE, "");
	}

	int getConnectTimeout() {
		String value = executionProperties.getProperty("connecttimeout");
		try {
			if (!StringUtils.isNullOrEmpty(value))
				return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			AppLogger.getInstance().logWarning("Invalid connecttimeout: " + value);
		}
		return DEFAULT_CONNECT_TIMEOUT;
	}

	/**
	 * Reads the execution properties
	 * 
	 * @return true when they name a server
	 */
	boolean applyStartupResponse(String content) {
		if (StringUtils.isNullOrEmpty(content) || content.indexOf("<properties") == -1)
			return false;

		XmlProperties props = new XmlProperties();
		props.parseUtf8(content.trim());
		if (StringUtils.isNullOrEmpty(props.getProperty("server")))
			return false;

		executionProperties = props;
		CoreApplication core = CoreApplication.getInstance();
		core.G_Server(props.getProperty("server"));
		core.G_Appname(getApplicationName());
		core.G_Prgname(getProgramName());

		String timeout = props.getProperty("httptimeout");
		if (!StringUtils.isNullOrEmpty(timeout)) {
			try {
				setHttpTimeout(Integer.parseInt(timeout.trim()) * 1000);
			} catch (NumberFormatException e) {
				AppLogger.getInstance().logWarning("Invalid httptimeout: " + timeout);
			}
		}
		genericErrorMessage = isYes(props.getProperty("genericerrormessage"));
		String secure = props.getProperty("securemessages");
		if (!StringUtils.isNullOrEmpty(secure))
			setSecureMessages(isYes(secure));

		if (startupArgs.size() == 0)
			startupArgs.add(getExecutionPropertiesName());
		return true;
	}

	private static boolean isYes(String value) {
		return value != null && (value.trim().equalsIgnoreCase("Y") || value.trim().equalsIgnoreCase("true"));
	}

	/**
	 * runs the program in a worker thread of the application's thread group
	 */
	void launchApplication() {
		Thread worker = new Thread(CoreApplication.getInstance().g_ThreadGroup, new ExecutionRunnable(this),
				"ExecutionThread");
		worker.start();
	}

	/**
	 * The execution properties could not be read: with the settings dialog the user may enter
	 * another URL, otherwise the program ends.
	 */
	void handleFetchFailure(boolean showSettings) {
		if (!showSettings) {
			showError("Cannot access the server.");
			return;
		}
		Activity activity = getMainWindow();
		AppCompatEditText input = new AppCompatEditText(activity);
		String savedUrl = getSavedUrl();
		if (savedUrl != null)
			input.setText(savedUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Execution properties URL");
		builder.setView(input);
		builder.setCancelable(false);
		builder.setPositiveButton("Save", new SettingsSaveClickListener(this, input));
		builder.setNegativeButton("Exit", new DismissExitClickListener(this));
		builder.show();
	}

	/**
	 * shows the error; the program ends when it is closed
	 */
	void showError(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getMainWindow());
		builder.setTitle("Error");
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", new ExitOnClickListener(this));
		builder.show();
	}

	void setExecutionState(ExecutionState state) {
		executionState = state;
	}

	public ExecutionState getExecutionState() {
		return executionState;
	}

	/**
	 * An error of the execution thread: an HTTP failure is passed on to the caller, any other
	 * error is shown.
	 */
	void onHttpException(Exception e) throws HttpException {
		AppLogger.getInstance().logException(e);
		if (e instanceof HttpException)
			throw (HttpException) e;
		if (e.getCause() instanceof HttpException)
			throw (HttpException) e.getCause();
		processServerError(e);
	}

	// ******************************************************************************
	// execution properties
	// ******************************************************************************

	private String getProperty(String key) {
		String value = executionProperties.getProperty(key);
		return value != null ? value.trim() : null;
	}

	/**
	 * @return the address of the server (scheme://host[:port]); http when no scheme is given
	 */
	public Uri getServerUri() {
		String server = getProperty("server");
		if (server == null)
			server = "";
		if (server.indexOf("://") == -1)
			server = "http://" + server;
		return Uri.parse(server);
	}

	/**
	 * @return the requester path (or a complete url) of the server's gateway
	 */
	public String getUrlField() {
		return getProperty("requester");
	}

	/**
	 * @return the requester path without its leading slash
	 */
	public String getContextPath() {
		String urlField = getUrlField();
		if (urlField == null)
			return "";
		if (StringUtils.startsWithIgnoreCase(urlField, "http"))
			urlField = Uri.parse(urlField).getPath();
		while (urlField.startsWith("/"))
			urlField = urlField.substring(1);
		return urlField;
	}

	public String getApplicationName() {
		String name = getProperty("appname");
		return name != null ? name : "";
	}

	/**
	 * @return a file name made of the server and the application, for the cache directory
	 */
	public String getApplicationPathName() {
		String host = getServerUri().getHost();
		String name = (host != null ? host : "") + "_" + getApplicationName();
		return name.replaceAll("[^A-Za-z0-9_.-]", "_").toLowerCase(Locale.getDefault());
	}

	public String getExecutionPropertiesName() {
		return executionPropertiesName != null ? executionPropertiesName : DEFAULT_PROPERTIES_NAME;
	}

	public String getProgramName() {
		String name = getProperty("prgname");
		return name != null ? name : "";
	}

	/**
	 * @return the program this execution starts (compared with the one of the offline copy)
	 */
	public String getLastStartupProgram() {
		return getProgramName();
	}

	public String getParams() {
		return getProperty("arguments");
	}

	/**
	 * @return the execution property of the name (asked by the HTTP layer)
	 */
	public String lookupHeader(String name) {
		return getProperty(name);
	}

	public boolean isLocalCheckSkipped() {
		return isYes(getProperty("skiplocalcheck"));
	}

	/**
	 * @return true when the execution properties could not be fetched from the server
	 */
	public boolean isServerInaccessible() {
		return fetchFailed;
	}

	// ******************************************************************************
	// HTTP session
	// ******************************************************************************

	public String getSessionId() {
		return sessionId;
	}

	public synchronized String getRequestId() {
		return Long.toString(++requestCount);
	}

	public boolean isConnectionAllowed() {
		return !connectionBlocked;
	}

	public void setHttpTimeout(int timeoutMillis) {
		ServerGateway.getInstance().setTimeout(timeoutMillis);
	}

	public void setContextId(long contextId) {
		RemoteCommandProcessorFactory.getInstance().setContextId(contextId);
	}

	/**
	 * a request was answered: the idle time starts again
	 */
	public void refresh() {
		CoreApplication core = CoreApplication.getInstance();
		if (core != null && core.getFilter() != null)
			core.getFilter().setBusy(false, 0);
	}

	public boolean useGenericErrorMessage() {
		return genericErrorMessage;
	}

	/**
	 * shows the error of a request to the server
	 */
	public void processServerError(Exception e) {
		AppLogger.getInstance().logException(e);
		String text = e.getMessage() != null ? e.getMessage() : e.getClass().getName();
		GuiBridge.showDialogResult(null, getMessageString(MessageKeys.brktabStrError), text, 16);
	}

	/**
	 * the messages with the server are scrambled when they are secure
	 */
	public void setSecureMessages(boolean secure) {
		BaseSession.encodingEnabled = secure;
	}

	public BaseSession getSession() {
		return ConnectionManager.currentSession();
	}

	// ******************************************************************************
	// parsing
	// ******************************************************************************

	/**
	 * @return the parser of the server's responses
	 */
	public XmlParser getParser() {
		return parser;
	}

	/**
	 * Parses a response of the server into the data filler of the id, then executes the commands
	 * it carries
	 * 
	 * @param xml
	 *            the response
	 * @param fillerId
	 *            the id of the filler that receives the tasks
	 * @param listener
	 *            tells the new tasks where they are opened from
	 * @param valueSetter
	 *            receives the result values
	 */
	public void runTask(String xml, int fillerId, TaskEventListener listener, ValueSetter valueSetter) {
		TaskManager taskManager = TaskManager.getInstance();
		MgDataFiller filler = taskManager.getDataFiller(fillerId);
		if (filler == null) {
			filler = new MgDataFiller(fillerId, fillerId > 0 ? taskManager.getDataFiller(0) : null, false);
			taskManager.addFiller(filler, fillerId, false);
		}
		synchronized (parser) {
			parser.pushState();
			try {
				parser.setText(xml);
				parser.setPosition(0);
				filler.fillData(listener);
			} finally {
				parser.popState();
			}
		}

		// execute the commands of the response
		CommandQueue commands = filler.getCommandQueue();
		if (commands.size() > 0)
			commands.executePending(valueSetter);
	}

	/**
	 * Replaces the taskURL element at the position of the parser (&lt;taskURL xmlId="url"
	 * tagList="..."&gt;&lt;/taskURL&gt; or &lt;taskURL val="url"/&gt;) by the task it points at,
	 * which is then parsed in place.
	 */
	public void processTaskUrl() {
		String text = parser.getText();
		int startPos = text.indexOf("<taskURL", parser.getPosition());
		if (startPos == -1)
			startPos = parser.getPosition();
		int tagEnd = text.indexOf(">", startPos);
		if (tagEnd == -1)
			return;
		int endPos;
		if (text.charAt(tagEnd - 1) == '/')
			endPos = tagEnd + 1;
		else {
			endPos = text.indexOf("</taskURL>", tagEnd);
			endPos = endPos == -1 ? tagEnd + 1 : endPos + "</taskURL>".length();
		}

		String startTag = text.substring(startPos, text.charAt(tagEnd - 1) == '/' ? tagEnd - 1 : tagEnd);
		String url = readAttribute(startTag, "xmlId");
		if (url == null)
			url = readValue(startTag, "taskURL");

		String taskXml = "";
		if (!StringUtils.isNullOrEmpty(url)) {
			try {
				byte[] content = SourceManager.getInstance().readSource(url, true);
				if (content != null)
					taskXml = new String(content, "UTF-8").trim();
			} catch (UnsupportedEncodingException e) {
				AppLogger.getInstance().logException(e);
			}
		}
		parser.setText(text.substring(0, startPos) + taskXml + text.substring(endPos));
		parser.setPosition(startPos);
	}

	/**
	 * @return the value of the attribute in the element text, or null
	 */
	private static String readAttribute(String element, String name) {
		int pos = element.indexOf(" " + name + "=\"");
		if (pos == -1)
			return null;
		int start = pos + name.length() + 3;
		int end = element.indexOf('"', start);
		return end == -1 ? null : XmlParser.unescape(element.substring(start, end));
	}

	/**
	 * @return the value of the first attribute after the tag name in the element text
	 */
	private static String readValue(String element, String tagName) {
		int pos = element.indexOf(tagName);
		if (pos != -1)
			element = element.substring(pos + tagName.length());
		ArrayList tokens = XmlParser.tokenize(element, "\"");
		return tokens.size() > 1 ? XmlParser.unescape(((String) tokens.get(1)).trim()) : null;
	}

	/**
	 * @return the text between the start tag at the position of the parser and its end tag;
	 *         the parser moves past the end tag
	 */
	private String readElementContent(String tagName) {
		String text = parser.getText();
		int start = text.indexOf(">", parser.getPosition()) + 1;
		int end = text.indexOf("</" + tagName, start);
		if (start <= 0 || end == -1) {
			parser.skipPastTagEnd();
			return "";
		}
		String content = text.substring(start, end).trim();
		parser.setPosition(end);
		parser.skipPastTagEnd();
		return content;
	}

	/**
	 * &lt;userRights&gt;flags&lt;/userRights&gt;: one '1'/'0' per right
	 */
	public void fillUserRights() {
		getUserRights().setRights(readElementContent("userRights"));
	}

	/**
	 * &lt;userRightsHashCode&gt;hash&lt;/userRightsHashCode&gt;
	 */
	public void fillUserRightsHashCode() {
		getUserRights().setHashCode(readElementContent("userRightsHashCode"));
	}

	/**
	 * &lt;dbhRealIdxs&gt;ctl,entry,real;...&lt;/dbhRealIdxs&gt;: the real index of each data
	 * source entry of a component
	 */
	public void fillDbhRealIdxs() {
		String content = readElementContent("dbhRealIdxs");
		dbhRealIdxs.clear();
		String[] entries = content.split(";");
		for (String entry : entries) {
			String[] parts = entry.trim().split(",");
			if (parts.length == 3) {
				try {
					dbhRealIdxs.put(parts[0].trim() + "," + parts[1].trim(), Integer.valueOf(parts[2].trim()));
				} catch (NumberFormatException e) {
					AppLogger.getInstance().logWarning("Invalid dbhRealIdxs entry: " + entry);
				}
			}
		}
	}

	/**
	 * @return the real index of the data source entry of the component, or -1
	 */
	public int getDbhRealIdx(int ctlIdx, int entry) {
		Integer value = (Integer) dbhRealIdxs.get(ctlIdx + "," + entry);
		return value != null ? value.intValue() : -1;
	}

	/**
	 * &lt;globalparams&gt;base64 of &lt;globalparams&gt;&lt;param .../&gt;...&lt;/globalparams&gt;&lt;/globalparams&gt;
	 */
	public void fillGlobalParams() {
		String content = readElementContent("globalparams");
		if (StringUtils.isNullOrEmpty(content))
			return;
		String decoded = Base64Codec.decode(content);
		XmlParser paramsParser = new XmlParser(decoded);
		while (getGlobalParamsTable().handleTag(paramsParser.getTagName(), paramsParser))
			;
	}

	public GlobalParams getGlobalParamsTable() {
		if (globalParamsTable == null)
			globalParamsTable = new GlobalParams();
		return globalParamsTable;
	}

	/**
	 * &lt;cachedFile val="url"/&gt;: the file is read into the cache for the offline run
	 */
	public void fillCachedFile() {
		String text = parser.getText();
		int endPos = text.indexOf("/>", parser.getPosition());
		if (endPos == -1)
			return;
		String url = readValue(parser.substringFromPos(endPos), "cachedFile");
		parser.setPosition(endPos + "/>".length());
		if (!StringUtils.isNullOrEmpty(url)) {
			try {
				SourceManager.getInstance().readSource(url, false);
			} catch (RuntimeException e) {
				AppLogger.getInstance().logException(e);
			}
		}
	}

	public MagicEnvironment getEnvParamsTable() {
		if (envParamsTable == null)
			envParamsTable = new MagicEnvironment();
		return envParamsTable;
	}

	public KeyboardTable getKeyboardTable() {
		if (keyboardTable == null)
			keyboardTable = new KeyboardTable();
		return keyboardTable;
	}

	/**
	 * @return the resident tables the server sent
	 */
	public ResidentTableCache getTableCacheManager() {
		if (tableCacheManager == null)
			tableCacheManager = new ResidentTableCache();
		return tableCacheManager;
	}

	public LanguageData getLanguageData() {
		if (languageData == null)
			languageData = new LanguageData();
		return languageData;
	}

	public EnvironmentSettings getEnvironment() {
		if (environment == null)
			environment = new EnvironmentSettings();
		return environment;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * @return the number of tasks read from the server's responses
	 */
	public int getTaskCount() {
		return taskCount;
	}

	public void setTaskCount(int taskCount) {
		this.taskCount = taskCount;
	}

	public UserRights getUserRights() {
		if (userRights == null)
			userRights = new UserRights();
		return userRights;
	}

	/**
	 * @return the commands that wait for the next filler
	 */
	public ResizableList getClientCommands() {
		return clientCommands;
	}

	// ******************************************************************************
	// commands
	// ******************************************************************************

	public int getCurrentCode() {
		return currentCode;
	}

	public void resetCurrentCode() {
		currentCode = 0;
	}

	/**
	 * a command that follows a pending one waits for the next filler
	 */
	public void addPendingCommand(Command command) {
		clientCommands.add(command);
	}

	/**
	 * a command that is not complete yet runs once the new task started
	 */
	public void addCommandToExecute(CommandListener command) {
		commandsToExecute.add(command);
	}

	/**
	 * Sends the command to the server and hands the result to the value setter
	 */
	public void execute(CommandQueue owner, Command command, ValueSetter valueSetter, Task task) {
		owner.enqueue(command);
		ConnectionManager.sessionForTask(task).launchWith(PendingWorkState.TASKS_AND_COMMANDS, ConnectionPhase.NORMAL,
				valueSetter);
	}

	// ******************************************************************************
	// runtime services
	// ******************************************************************************

	public EventsManager getEventsManager() {
		if (eventsManager == null) {
			synchronized (this) {
				if (eventsManager == null)
					eventsManager = new EventsManager();
			}
		}
		return eventsManager;
	}

	public Object getService(Class key) {
		return services.get(key);
	}

	public void registerService(Class key, Object service) {
		services.put(key, service);
	}

	public Task getMainProgram() {
		return TaskManager.getInstance().getMainProgram(0);
	}

	/**
	 * @return the task that was active last, else the current task of the current filler
	 */
	public Task getCurrentTask() {
		Task task = TaskManager.getInstance().getActiveTask();
		if (task == null) {
			MgDataFiller filler = TaskManager.getInstance().getDataFiller();
			if (filler != null)
				task = filler.getCurrentTask();
		}
		return task;
	}

	public void setLastActiveTask(Task task) {
		TaskManager.getInstance().setActiveTask(task);
	}

	/**
	 * The active task closes: its parent becomes the task shown
	 */
	public void updateMainView() {
		Task task = getCurrentTask();
		Task parent = task != null ? task.getParentTask() : null;
		setLastActiveTask(parent);
		if (parent != null)
			parent.refreshDisplay();
	}

	public void setFocusedControl(ComboRichEditor control) {
		focusedControl = control;
	}

	public ComboRichEditor getFocusedControl() {
		return focusedControl;
	}

	/**
	 * @return true while the current task owns an open transaction with changes
	 */
	public boolean isInTransaction() {
		Task task = getCurrentTask();
		return task != null && task.isTransactionOwner() && task.hasPendingUpdates();
	}

	/**
	 * @return true unless the rows are moved internally
	 */
	public boolean isRecordsCheckRequired() {
		return !internalMode;
	}

	/**
	 * @return the previous mode
	 */
	public boolean setInternalMode(boolean internalMode) {
		boolean previous = this.internalMode;
		this.internalMode = internalMode;
		return previous;
	}

	public void setKeyboardNavigation(boolean keyboardNavigation) {
		this.keyboardNavigation = keyboardNavigation;
	}

	public boolean isKeyboardNavigation() {
		return keyboardNavigation;
	}

	/**
	 * Starts the tasks of the current filler that are not started yet.
	 * 
	 * @param isSubform
	 *            the tasks open in a subform
	 * @param refreshGui
	 *            the forms of the tasks are refreshed
	 * @param reuseSubform
	 *            the subform task is reused
	 * @param args
	 *            arguments of the first task
	 * @param dataRecord
	 *            the record the tasks are opened from
	 * @return the first started task that has no interaction (to be run by the caller), or null
	 */
	public Task startNewTask(boolean isSubform, boolean refreshGui, boolean reuseSubform, ExpressionList args,
			DataBuffer dataRecord) {
		MgDataFiller filler = TaskManager.getInstance().getDataFiller();
		Task nonInteractive = null;
		if (filler != null) {
			for (int i = 0; i < filler.getTaskCount(); i++) {
				Task task = filler.getTask(i);
				if (task == null || task.isStarted())
					continue;
				if (args != null && !task.isMainProg()) {
					task.getTaskHandler().setArguments(task, args);
					args = null;
				}
				if (task.getTaskHandler().beginTask(task).isRoot()) {
					task.getTaskHandler().startTask(task);
					if (refreshGui && !reuseSubform)
						task.refreshDisplay();
					if (!task.isMainProg()) {
						if (task.isInteractiveMode())
							setLastActiveTask(task);
						else if (nonInteractive == null)
							nonInteractive = task;
					}
				}
			}
			filler.transferCommands();
		}

		// the commands that waited for the new task
		ArrayList commands = new ArrayList(commandsToExecute);
		commandsToExecute.clear();
		for (Object command : commands)
			((CommandListener) command).handleResponse(null);
		return nonInteractive;
	}

	// ******************************************************************************
	// messages
	// ******************************************************************************

	/**
	 * @return the text of the message key in the current language
	 */
	public String getMessageString(String key) {
		String text = getLanguageData().getMessage(key);
		return text != null ? text : key;
	}

	/**
	 * @return the text translated to the current language
	 */
	public String translate(String text) {
		return getLanguageData().translate(text);
	}

	/**
	 * @return the message for the user of the last data operation
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message != null ? message : "";
	}

	/**
	 * logs the error and shows it to the user
	 */
	public void reportError(String text) {
		AppLogger.getInstance().logError(text);
		setMessage(text);
		GuiBridge.showDialogResult(null, getMessageString(MessageKeys.brktabStrError), text, 16);
	}

	// ******************************************************************************
	// local data
	// ******************************************************************************

	public SessionSettings getSettings() {
		return settings;
	}

	public SearchState getSearchState() {
		return searchState;
	}

	public DataViewExporter getExporter() {
		return exporter;
	}

	public FormManager getFormManager() {
		return formManager;
	}

	public LocalContext getLocalManager() {
		if (localContext == null)
			localContext = new LocalContext();
		return localContext;
	}

	/**
	 * @return the id of the data source entry of the component, with its real index when the
	 *         server sent one (dbhRealIdxs)
	 */
	public DataSourceId getDataSourceId(int ctlIdx, int entryId) {
		int real = getDbhRealIdx(ctlIdx, entryId);
		return new DataSourceId(ctlIdx, real != -1 ? real : entryId);
	}

	/**
	 * @return the local data source of the entry of the component, or null
	 */
	public DataSourceDef findDataSource(int ctlIdx, int entryId) {
		return getLocalManager().getApplication().getDataSources().findDataSource(ctlIdx, entryId);
	}

	/**
	 * @return the local data source of the component given by its number or its name, or null
	 */
	public DataSourceDef findDataSource(int ctlIdx, String nameOrNumber) {
		if (StringUtils.isNullOrEmpty(nameOrNumber))
			return null;
		try {
			return findDataSource(ctlIdx, Integer.parseInt(nameOrNumber.trim()));
		} catch (NumberFormatException e) {
			DataSourceManager manager = getLocalManager().getApplication().getDataSources();
			for (Object key : manager.dataSources.keySet()) {
				DataSourceId id = (DataSourceId) key;
				DataSourceDef def = (DataSourceDef) manager.dataSources.get(key);
				if (id.getSourceId() == ctlIdx && def != null && nameOrNumber.trim().equalsIgnoreCase(def.getName()))
					return def;
			}
			return null;
		}
	}
}
