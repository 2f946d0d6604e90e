// Stand-in for the application server that the client runtime talks to (the server that sends the program
// its forms, data and commands): that server is not rebuilt here, so this is a small HTTP server on this
// machine that serves a small application from the plain files of a folder (stubs/appserver/), in the
// formats the client's own parsers read.
//
// The folder holds:
//   execution.properties   the execution properties (util/XmlProperties format); its "requester" names the
//                          path of the requests and "appname" the application this server knows
//   startup.xml            the payload of the answer to the first request (the context is opened)
//   commands/<type>.xml    the answer to a command the client posts, by its type; a more specific
//                          commands/<type>.<attribute>.<value>.xml is taken first when present
//   data/<table>.txt       the tables of the application (see DataTable)
//   cache/<name>           the files the documents name by cache urls (<requester>?CACHE=<name>|<date>), as the
//                          client fetches them (RICHCLIENT=Y&CACHE=<key>): the definitions of offline programs
// In the documents, ${url} is the server's address, ${ctx} the context id and ${cmd.<attribute>} an
// attribute of the command being answered. Two elements are the server's own and are replaced:
//   <records table="t" [from="0"|after="id"] [count="n"] [curr="id"]/>   the records of a table (<rec>
//                          elements), from an index or after a record; the table becomes the one of the
//                          task of the enclosing <dataview taskid="...">, whose complete="auto" becomes
//                          "1" when the records reach the end of the table, else "0"
//   <set table="t" [rec="id"] field="f" value="v"/>            sets a field of one or all records
//   <wait ms="n"/>                                             answers n milliseconds later (a long request)
// Each context keeps its own copy of the tables; the records the client sends back in a
// <dataview taskid="..."> of its requests are written into the task's table.
//
// Requests (as the client sends them, richclient/remote/RemoteCommandProcessorFactory):
//   GET  <requester>?CTX=&APPNAME=..&PRGNAME=..   opens a context, answers startup.xml
//   POST <requester>?CTX=<id>                     body <xml id="MGDATA">(scrambled) commands</xml>
//   GET/HEAD <path>                               a file of the folder (e.g. /execution.properties)
// Answers are <xml id="MGDATA">payload</xml>, the payload scrambled unless the execution properties say
// securemessages=N; an error is answered with the <RIA_ERROR_RESPONSE> prefix.
package com.pelnenia.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServerStandIn {

	private static final Pattern PROPERTY = Pattern.compile("<property\\s+key=\"([^\"]*)\"\\s+val=\"([^\"]*)\"");
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([\\w.-]+)\\}");
	private static final Pattern DIRECTIVE = Pattern.compile("<(records|set|wait)\\s([^>]*?)/>");
	private static final Pattern DATAVIEW_START = Pattern.compile("<dataview\\s[^>]*taskid=\"([^\"]*)\"");
	private static final Pattern CLIENT_DATAVIEW = Pattern.compile("<dataview\\s([^>]*)>(.*?)</dataview>", Pattern.DOTALL);
	private static final Pattern CLIENT_RECORD = Pattern.compile("<rec\\s([^>]*?)/>");
	private static final Pattern COMMAND = Pattern.compile("<command\\s([^>]*?)/?>");

	private final File root;
	private HttpServer server;
	private ExecutorService executor;
	private final Map<Long, Context> contexts = new HashMap<Long, Context>();
	private final List<String> receivedCommands = Collections.synchronizedList(new ArrayList<String>());
	private volatile String lastRequest;
	private long lastContextId;

	/**
	 * the state the server keeps for an open context: its tables and the tables of its tasks
	 */
	private final class Context {
		final long id;
		long counter;
		final Map<String, DataTable> tables = new HashMap<String, DataTable>();
		final Map<String, String> taskTables = new HashMap<String, String>();

		Context(long id) {
			this.id = id;
		}

		DataTable table(String name) throws IOException {
			DataTable table = tables.get(name);
			if (table == null) {
				File file = new File(root, "data/" + name + ".txt");
				if (!file.isFile())
					throw new IOException("No data file for table " + name);
				table = DataTable.load(file, name);
				tables.put(name, table);
			}
			return table;
		}
	}

	/**
	 * @param root
	 *            the folder of the served application (e.g. stubs/appserver)
	 */
	public AppServerStandIn(File root) {
		this.root = root;
	}

	/**
	 * starts serving on 127.0.0.1
	 * 
	 * @param port
	 *            the port, 0 for any free one
	 * @return the port
	 */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "AppServerStandIn");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (RuntimeException e) {
					send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		return getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/**
	 * @return the address of the server, e.g. http://127.0.0.1:5080
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	/**
	 * @return the url of the execution properties (to launch the client with)
	 */
	public String getExecutionPropertiesUrl() {
		return getUrl() + "/execution.properties";
	}

	/**
	 * @return the command elements and the data views (the records changed) the clients posted, in their order
	 */
	public List<String> getReceivedCommands() {
		synchronized (receivedCommands) {
			return new ArrayList<String>(receivedCommands);
		}
	}

	/**
	 * @return the payload of the last request that posted commands (unscrambled), or null
	 */
	public String getLastRequest() {
		return lastRequest;
	}

	// ******************************************************************************
	// requests
	// ******************************************************************************

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		Map<String, String> props = executionProperties();

		if (path.equals(requesterPath(props))) {
			if (query.containsKey("CACHE")) {
				// a cached file (RICHCLIENT=Y&CACHE=...) of the folder cache/
				File file = new File(root, "cache/" + cacheName(query.get("CACHE")));
				if (isInside(file) && file.isFile())
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()), null);
				else
					send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
			} else if (!query.containsKey("CTX")) {
				send(exchange, 404, "text/plain", "No context".getBytes(StandardCharsets.UTF_8), null);
			} else if (query.get("CTX").length() == 0) {
				openContext(exchange, query, props);
			} else if (method.equals("POST")) {
				answerCommands(exchange, query.get("CTX"), props);
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
			}
			return;
		}
		serveFile(exchange, path, method.equals("HEAD"));
	}

	private void openContext(HttpExchange exchange, Map<String, String> query, Map<String, String> props) throws IOException {
		String appName = query.get("APPNAME");
		String known = props.get("appname");
		if (appName != null && appName.length() > 0 && known != null && !known.equalsIgnoreCase(appName)) {
			sendXml(exchange, WireFormat.ERROR_PREFIX + "Application not found: " + appName, null);
			return;
		}
		Context ctx;
		synchronized (contexts) {
			ctx = new Context(++lastContextId);
			contexts.put(ctx.id, ctx);
		}
		synchronized (ctx) {
			String payload = render(readDocument("startup.xml"), ctx, new HashMap<String, String>());
			sendXml(exchange, wrap(payload, props), ctx);
		}
	}

	private void answerCommands(HttpExchange exchange, String ctxText, Map<String, String> props) throws IOException {
		Context ctx;
		synchronized (contexts) {
			ctx = contexts.get(parseLong(ctxText));
		}
		if (ctx == null) {
			sendXml(exchange, WireFormat.ERROR_PREFIX + "The context " + ctxText + " is not open.", null);
			return;
		}
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String request = WireFormat.unscramble(WireFormat.payloadOf(body));
		lastRequest = request;

		synchronized (ctx) {
			// the records the client changed
			Matcher dv = CLIENT_DATAVIEW.matcher(request);
			while (dv.find()) {
				receivedCommands.add(dv.group(0));
				String table = ctx.taskTables.get(WireFormat.attributes(dv.group(1)).get("taskid"));
				if (table == null)
					continue;
				Matcher rec = CLIENT_RECORD.matcher(dv.group(2));
				while (rec.find()) {
					Map<String, String> attrs = WireFormat.attributes(rec.group(1));
					String mode = attrs.containsKey("mode") ? attrs.get("mode") : "u";
					ctx.table(table).apply((int) parseLong(attrs.get("id")), mode.length() > 0 ? mode.charAt(0) : 'u',
							valueOf(attrs.get("flags")), valueOf(attrs.get("val")));
				}
			}

			// the answers to the commands, by their type
			StringBuilder payload = new StringBuilder();
			boolean unload = false;
			Matcher cmd = COMMAND.matcher(request);
			while (cmd.find()) {
				receivedCommands.add(cmd.group(0));
				Map<String, String> attrs = WireFormat.attributes(cmd.group(1));
				String type = attrs.get("type");
				if (type == null)
					continue;
				if (type.equals("unload"))
					unload = true;
				String doc = findAnswer(type, attrs);
				if (doc != null) {
					Map<String, String> vars = new HashMap<String, String>();
					for (Map.Entry<String, String> e : attrs.entrySet())
						vars.put("cmd." + e.getKey(), e.getValue());
					payload.append(render(doc, ctx, vars));
				}
			}
			sendXml(exchange, wrap(payload.toString(), props), ctx);
			if (unload) {
				synchronized (contexts) {
					contexts.remove(ctx.id);
				}
			}
		}
	}

	/**
	 * @return the answer document for the command, or null when the server has none
	 */
	private String findAnswer(String type, Map<String, String> attrs) throws IOException {
		for (Map.Entry<String, String> e : attrs.entrySet()) {
			if (e.getKey().equals("type"))
				continue;
			File specific = new File(root, "commands/" + type + "." + e.getKey() + "." + e.getValue() + ".xml");
			if (isInside(specific) && specific.isFile())
				return readDocument("commands/" + specific.getName());
		}
		File general = new File(root, "commands/" + type + ".xml");
		return isInside(general) && general.isFile() ? readDocument("commands/" + general.getName()) : null;
	}

	private void serveFile(HttpExchange exchange, String path, boolean headOnly) throws IOException {
		File file = new File(root, path);
		if (!isInside(file) || !file.isFile()) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null);
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		String name = file.getName();
		String type = "application/octet-stream";
		if (name.endsWith(".xml") || name.endsWith(".properties")) {
			content = substitute(new String(content, StandardCharsets.UTF_8), new HashMap<String, String>())
					.getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=UTF-8";
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		exchange.getResponseHeaders().set("Last-Modified", format.format(new Date(file.lastModified())));
		if (headOnly) {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		send(exchange, 200, type, content, null);
	}

	// ******************************************************************************
	// documents
	// ******************************************************************************

	private String readDocument(String name) throws IOException {
		File file = new File(root, name);
		if (!file.isFile())
			throw new IOException("The server has no " + name);
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private Map<String, String> executionProperties() throws IOException {
		Map<String, String> props = new LinkedHashMap<String, String>();
		Matcher m = PROPERTY.matcher(substitute(readDocument("execution.properties"), new HashMap<String, String>()));
		while (m.find())
			props.put(m.group(1).toLowerCase(Locale.ROOT), WireFormat.unescape(m.group(2)));
		return props;
	}

	private static String requesterPath(Map<String, String> props) {
		String requester = props.get("requester");
		if (requester == null)
			requester = "/requester";
		if (requester.startsWith("http"))
			requester = java.net.URI.create(requester).getPath();
		return requester.startsWith("/") ? requester : "/" + requester;
	}

	private String substitute(String doc, Map<String, String> vars) {
		Matcher m = VARIABLE.matcher(doc);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String value;
			if (name.equals("url") || name.equals("server"))
				value = getUrl();
			else
				value = vars.containsKey(name) ? vars.get(name) : "";
			m.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * fills in the variables and carries out the server's own elements of a document
	 */
	private String render(String doc, Context ctx, Map<String, String> vars) throws IOException {
		vars.put("ctx", Long.toString(ctx.id));
		doc = substitute(doc, vars);

		Matcher m = DIRECTIVE.matcher(doc);
		StringBuffer sb = new StringBuffer();
		boolean complete = true;
		while (m.find()) {
			Map<String, String> attrs = WireFormat.attributes(m.group(2));
			String replacement = "";
			if (m.group(1).equals("wait")) {
				try {
					Thread.sleep(parseLong(attrs.get("ms")));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				m.appendReplacement(sb, "");
				continue;
			}
			DataTable table = ctx.table(attrs.get("table"));
			if (m.group(1).equals("set")) {
				table.set(attrs.containsKey("rec") ? (int) parseLong(attrs.get("rec")) : -1, attrs.get("field"),
						valueOf(attrs.get("value")));
			} else {
				// the table becomes the one of the task whose data view holds the records
				Matcher owner = DATAVIEW_START.matcher(doc.substring(0, m.start()));
				String taskId = null;
				while (owner.find())
					taskId = owner.group(1);
				if (taskId != null)
					ctx.taskTables.put(taskId, table.name);
				int from = attrs.containsKey("after") ? table.ids.indexOf((int) parseLong(attrs.get("after"))) + 1
						: attrs.containsKey("from") ? (int) parseLong(attrs.get("from")) : 0;
				int count = attrs.containsKey("count") ? (int) parseLong(attrs.get("count")) : -1;
				complete = count < 0 || from + count >= table.rows.size();
				int curr = attrs.containsKey("curr") ? (int) parseLong(attrs.get("curr")) : Integer.MIN_VALUE;
				replacement = table.render(from, count, curr);
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString().replace("complete=\"auto\"", "complete=\"" + (complete ? 1 : 0) + "\"");
	}

	private static String wrap(String payload, Map<String, String> props) {
		String secure = props.get("securemessages");
		boolean scramble = secure == null || secure.trim().equalsIgnoreCase("Y") || secure.trim().equalsIgnoreCase("true");
		return WireFormat.MGDATA_HEADER + (scramble ? WireFormat.scramble(payload, 0) : payload) + WireFormat.MGDATA_FOOTER;
	}

	// ******************************************************************************
	// helpers
	// ******************************************************************************

	private boolean isInside(File file) throws IOException {
		return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
	}

	/**
	 * @return the file name of a cache key: the client sends it DES-encrypted with its default key (1..8) and
	 *         base64-encoded, or plain when its cache is not encrypted
	 */
	private static String cacheName(String key) {
		String name = key;
		try {
			javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES/ECB/NoPadding");
			des.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, "DES"));
			byte[] plain = des.doFinal(java.util.Base64.getMimeDecoder().decode(key));
			int end = plain.length;
			while (end > 0 && plain[end - 1] == 0)
				end--;
			name = new String(plain, 0, end, StandardCharsets.UTF_8);
		} catch (Exception e) {
			// not encrypted
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	private static String valueOf(String value) {
		return value != null ? value : "";
	}

	private static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (rawQuery == null)
			return query;
		for (String pair : rawQuery.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq == -1 ? pair : pair.substring(0, eq);
			String value = eq == -1 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return query;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private void sendXml(HttpExchange exchange, String text, Context ctx) throws IOException {
		send(exchange, 200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8), ctx);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content, Context ctx) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (ctx != null)
			exchange.getResponseHeaders().set("MgxpaNextSessionCounter", Long.toString(++ctx.counter));
		exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
		if (content.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(content);
			out.close();
		}
	}

	/**
	 * runs the server: java com.pelnenia.appserver.AppServerStandIn [folder] [port]
	 */
	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : "stubs/appserver");
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 5080;
		AppServerStandIn standIn = new AppServerStandIn(folder);
		standIn.start(port);
		System.out.println("Serving " + folder + " at " + standIn.getUrl());
		Thread.currentThread().join();
	}
}
