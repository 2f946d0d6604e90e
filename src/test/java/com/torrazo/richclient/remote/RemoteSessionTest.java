package com.torrazo.richclient.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.torrazo.http.HttpSettings;
import com.torrazo.richclient.BaseSession;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.tasks.TaskManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSessionTest {

	/**
	 * A local HTTP server records each request and answers with reply, status and a session
	 * counter header.
	 */
	private HttpServer server;
	// method, uri, session id header, compression header, body of each request
	private final List<String[]> requests = new ArrayList<>();
	// the answer of the server: null for the scrambled context id
	private String reply;
	/**
	 * 200 unless a test changes it, as errorResponsesRaise does with 404.
	 */
	private int status = 200;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which the startup properties below then read
		// back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The request body is read a byte at a time until the end of the stream.
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			requests.add(new String[] { exchange.getRequestMethod(), exchange.getRequestURI().toString(),
					exchange.getRequestHeaders().getFirst("MgxpaRIAglobalUniqueSessionID"),
					exchange.getRequestHeaders().getFirst("MgxpaCompressionLevel"), body.toString("UTF-8") });
			// With reply null, the answer is the encoded ContextID 77 wrapped in the MGDATA
			// element.
			byte[] answer = (reply != null ? reply
					: "<xml id=\"MGDATA\">" + BaseSession.encodePayload("<ContextID>77</ContextID>") + "</xml>").getBytes("UTF-8");
			// The counter header is the number of requests so far plus 4: 5 after the first
			// request and 6 after the second, as the first test expects.
			exchange.getResponseHeaders().add("MgxpaNextSessionCounter", String.valueOf(requests.size() + 4));
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();

		ClientApp.clearInstance();
		ServerGateway.resetInstance();
		RemoteCommandProcessorFactory.reset();
		TaskManager.reset();
		// Payloads are encoded in both directions, which is why answers are built with
		// encodePayload and requests read with extractPayload.
		BaseSession.encodingEnabled = true;
		ClientApp app = ClientApp.getInstance();
		Method apply = ClientApp.class.getDeclaredMethod("applyStartupResponse", String.class);
		apply.setAccessible(true);
		// applyStartupResponse is private and is called by reflection. Its properties give the
		// server, requester, appname and prgname that make up the first GET URI, where "Main Menu"
		// is escaped as Main%20Menu.
		assertEquals(Boolean.TRUE, apply.invoke(app, "<properties><property key=\"server\" val=\"http://127.0.0.1:" + server.getAddress().getPort()
				+ "\"/><property key=\"requester\" val=\"/MagicScripts/MGrqispi.dll\"/>"
				+ "<property key=\"appname\" val=\"Inventory\"/><property key=\"prgname\" val=\"Main Menu\"/></properties>"));
		Method install = ClientApp.class.getDeclaredMethod("installHttpCallbacks");
		install.setAccessible(true);
		install.invoke(app);
	}

	@After
	public void tearDown() {
		server.stop(0);
		RemoteCommandProcessorFactory.reset();
		ServerGateway.resetInstance();
		ClientApp.clearInstance();
		// The HttpSettings providers are static, so they are cleared here to keep them out of
		// later tests.
		HttpSettings.sessionIdProvider = null;
		HttpSettings.requestIdProvider = null;
		HttpSettings.headerLookup = null;
		HttpSettings.connectionFlagProvider = null;
		HttpSettings.sessionCounterListener = null;
		HttpSettings.counterProvider = null;
	}

	/**
	 * connect() opens the context with a GET carrying the session headers; the scrambled response is
	 * decoded and parsed (its ContextID and the session counter header are taken); the next request
	 * posts the queued command, scrambled, to requester?CTX=id.
	 */
	@Test
	public void opensTheContextThenPostsQueuedCommands() throws Exception {
		RemoteCommandProcessorFactory session = RemoteCommandProcessorFactory.getInstance();
		assertTrue(session.connect());

		String[] first = requests.get(0);
		assertEquals("GET", first[0]);
		// CTX is empty because no context is open before the first answer.
		assertEquals("/MagicScripts/MGrqispi.dll?CTX=&APPNAME=Inventory&PRGNAME=Main%20Menu", first[1]);
		assertEquals(ClientApp.getInstance().getSessionId(), first[2]);
		assertEquals("NONE", first[3]);
		// 77 is the ContextID decoded from the default reply.
		assertEquals(77, session.getContextId());
		assertEquals(5, session.getSessionCounter());

		// The command is queued on data filler 0, and launchWith ONLY_COMMANDS sends the queue
		// without other pending work.
		TaskManager.getInstance().getDataFiller(0).getPendingCommands().enqueue(CommandFactory.createUnloadCommand());
		session.launchWith(PendingWorkState.ONLY_COMMANDS);

		String[] second = requests.get(1);
		assertEquals("POST", second[0]);
		// After the context opens, requests are POSTed with CTX set to its id.
		assertEquals("/MagicScripts/MGrqispi.dll?CTX=77", second[1]);
		String header = "<xml id=\"MGDATA\">";
		assertTrue(second[4].startsWith(header) && second[4].endsWith("</xml>"));
		String payload = second[4].substring(header.length(), second[4].length() - "</xml>".length());
		// The scrambled payload between the MGDATA tags is decoded, with the last index passed as
		// its end, and must start with the unload command.
		assertTrue(BaseSession.extractPayload(payload, 0, payload.length() - 1).trim().startsWith("<command type=\"unload\""));
		assertEquals(6, session.getSessionCounter());
	}

	/**
	 * An error response (&lt;RIA_ERROR_RESPONSE&gt; prefix) raises its text; so does a 404; no context
	 * opens. An empty payload is no error.
	 */
	@Test
	public void errorResponsesRaise() throws Exception {
		RemoteCommandProcessorFactory session = RemoteCommandProcessorFactory.getInstance();
		reply = "<RIA_ERROR_RESPONSE>Program Main Menu was not found";
		try {
			session.connect();
			fail("an error response must raise");
		} catch (ServerException e) {
			// The exception message is the text after the RIA_ERROR_RESPONSE prefix.
			assertEquals("Program Main Menu was not found", e.getMessage());
		}
		status = 404;
		try {
			session.connect();
			fail("a 404 must raise");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		}
		assertEquals(2, requests.size());
		// Each failure sent one request, and neither opened a context, so the id stays -1.
		assertEquals(-1, session.getContextId());

		// an answer with an empty scrambled payload is an empty document
		status = 200;
		reply = "<xml id=\"MGDATA\">" + BaseSession.encodePayload("") + "</xml>";
		// An empty encoded payload still gives a successful connect.
		assertTrue(session.connect());
	}
}
