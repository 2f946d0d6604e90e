/*
 * Runs HttpClient2 against a JDK HttpServer on a free local port. The server records every request
 * and answers "reply N", where N is the running request count, with a status each test can change.
 * Static HttpSettings providers supply a session id and a 2000 ms timeout and are cleared after
 * each test. The tests cover the choice between GET and POST, header forwarding, error statuses, a
 * body cut short, and retries of a refused connection, including a restart on the same port.
 */
package com.torrazo.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {

	private HttpServer server;
	private int port;
	// method, query, session id, cookie, content type, body of each request
	private final List<String[]> requests = new ArrayList<>();
	/**
	 * This status is sent with every reply of the root context; tests change it between calls.
	 */
	private int status = 200;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is saved so the server can later restart
		// on the same one.
		startServer(0);
		port = server.getAddress().getPort();
		HttpSettings.sessionIdProvider = () -> "session-42";
		HttpSettings.timeoutProvider = () -> 2000;
	}

	private void startServer(int onPort) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", onPort), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole request body is read to its end before the request is recorded.
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			requests.add(new String[] { exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
					exchange.getRequestHeaders().getFirst("MgxpaRIAglobalUniqueSessionID"),
					exchange.getRequestHeaders().getFirst("Cookie"),
					exchange.getRequestHeaders().getFirst("Content-Type"), body.toString("UTF-8") });
			// The number is the count after this request was added, so the first request gets
			// "reply 1".
			byte[] reply = ("reply " + requests.size()).getBytes("UTF-8");
			exchange.sendResponseHeaders(status, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		HttpSettings.sessionIdProvider = null;
		HttpSettings.timeoutProvider = null;
	}

	private String url() {
		return "http://127.0.0.1:" + port + "/requester";
	}

	/**
	 * Short data goes as the query of a GET, long data and typed content as the body of a POST; each
	 * request carries the session id and the cookies, and the response's bytes come back.
	 */
	@Test
	public void sendsDataAsQueryOrBodyWithTheSessionHeaders() throws Exception {
		HttpClient2 client = new HttpClient2();
		// Cookies are given separated by commas and are expected to go out joined by semicolons,
		// as the fourth recorded field shows.
		client.parseCookies("cookies=lang=en,site=7");

		assertArrayEquals("reply 1".getBytes("UTF-8"), client.getContent(url(), "CTX=5", null, false));
		StringBuilder longData = new StringBuilder("CTX=5&DATA=");
		// Appends ten-character blocks until the data is longer than 2048 characters, a length the
		// test expects to go out as a POST body.
		while (longData.length() <= 2048)
			longData.append("0123456789");
		client.getContent(url(), longData.toString(), null, false);
		client.getContent(url(), "<xml id=\"MGDATA\"></xml>".getBytes("UTF-8"), "text/xml", false);

		assertEquals("GET", requests.get(0)[0]);
		assertEquals("CTX=5", requests.get(0)[1]);
		assertEquals("session-42", requests.get(0)[2]);
		assertEquals("lang=en;site=7", requests.get(0)[3]);
		assertEquals("POST", requests.get(1)[0]);
		assertEquals(longData.toString(), requests.get(1)[5]);
		assertEquals("POST", requests.get(2)[0]);
		assertEquals("text/xml", requests.get(2)[4]);
		assertEquals("<xml id=\"MGDATA\"></xml>", requests.get(2)[5]);
	}

	/** 401, 403, 404 and 503 raise at once (no retry); another error status hands its body back. */
	@Test
	public void errorStatusesRaiseWithoutRetry() throws Exception {
		HttpClient2 client = new HttpClient2();
		int[] codes = { 401, 403, 404, 503 };
		// Each status must add exactly one recorded request, which shows the client made no second
		// attempt.
		for (int i = 0; i < codes.length; i++) {
			status = codes[i];
			try {
				client.getContent(url(), "CTX=1", null, true);
				fail("status " + status + " must raise");
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().contains(String.valueOf(status)));
			}
			assertEquals(i + 1, requests.size());
		}
		status = 500;
		// Four requests came before this one, so the 500 answer returns the body of reply 5
		// instead of raising.
		assertArrayEquals("reply 5".getBytes("UTF-8"), client.getContent(url(), "CTX=1", null, true));
	}

	/** A body cut short of its announced Content-Length raises instead of returning the partial bytes. */
	@Test
	public void bodyCutShortOfItsLengthRaises() throws Exception {
		server.createContext("/short", exchange -> {
			// The header announces 100 bytes, but only 7 are sent before the exchange closes, so
			// the client sees the stream end early.
			exchange.sendResponseHeaders(200, 100);
			OutputStream out = exchange.getResponseBody();
			out.write("partial".getBytes("UTF-8"));
			out.flush();
			exchange.close();
		});
		try {
			byte[] bytes = new HttpClient2().getContent("http://127.0.0.1:" + port + "/short", "CTX=1", null, false);
			fail("a cut body must raise, got " + new String(bytes, "UTF-8"));
		} catch (Exception e) {
			assertTrue(e.toString(), e instanceof IOException);
		}
	}

	/** A refused connection is retried until the server answers, within the timeout. */
	@Test
	public void refusedConnectionIsRetriedUntilTheServerAnswers() throws Exception {
		server.stop(0);
		// The server comes back on the saved port after 500 ms, inside the 2000 ms timeout, so the
		// blocked request must succeed as the first one recorded.
		Thread later = new Thread(() -> {
			try {
				Thread.sleep(500);
				startServer(port);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		later.start();
		assertArrayEquals("reply 1".getBytes("UTF-8"), new HttpClient2().getContent(url(), "CTX=1", null, false));
		later.join();
	}

	/**
	 * When the timeout has passed the error handler is asked; a confirmed retry starts another round,
	 * then the connect error is raised with code 101.
	 */
	@Test
	public void refusedConnectionRaises101AfterTheTimeoutAndAskedRetries() throws Exception {
		server.stop(0);
		HttpSettings.timeoutProvider = () -> 300;
		final int[] asked = { 0 };
		HttpClient2 client = new HttpClient2();
		// The handler counts its calls and confirms a retry only on the first call. The client
		// therefore runs two timed-out rounds and raises after the second.
		client.setFailureHandler(new StatusListener() {
			public void onError(String url, Exception e) {
				asked[0]++;
			}

			public boolean shouldRetry() {
				return asked[0] == 1;
			}

			public boolean isPending() {
				return true;
			}
		});
		long start = System.currentTimeMillis();
		try {
			client.getContent(url(), "CTX=1", null, true);
			fail("a refused connection must raise");
		} catch (Exception e) {
			assertEquals(101, ((SwitchingProtocolsException) e).statusCode);
		}
		assertEquals(2, asked[0]);
		// At least two 300 ms rounds must have passed, with 30 ms of slack allowed per round.
		assertTrue(System.currentTimeMillis() - start >= 2 * 300 - 2 * 30);
		// A running server is assigned again before tearDown stops it.
		startServer(port);
	}
}
