/*
 * Drives RemoteCommandProcessorFactory.readBytes against a local HttpServer with two contexts. The
 * /images/ context serves plain bytes, with an optional Last-Modified header and bodiless HEAD
 * answers. Every other path answers with the form encrypted by EncryptedCache. Before each test
 * the singletons are reset and ClientApp receives startup properties naming the server and the
 * application. The recorded queries and file requests show when content came from the server and
 * when it came from the cache.
 */
package com.torrazo.richclient.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.http.ServerGateway;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.util.Base64Codec;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachedFetchTest {

	/**
	 * This is the path used as the cache key; its encrypted form travels in the query.
	 */
	private static final String PATH = "C:\\Inventory\\forms\\items.xml";
	private static final byte[] FORM = "<form name=\"Items\"/>".getBytes();

	private HttpServer server;
	private String base;
	// the query of each request the server received
	private final List<String> queries = new ArrayList<>();
	// method and path of each request for a file outside the requester
	private final List<String> fileRequests = new ArrayList<>();
	/**
	 * When this is null, the /images/ context sends no Last-Modified header.
	 */
	private String lastModified;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/images/", exchange -> {
			fileRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			if (lastModified != null)
				exchange.getResponseHeaders().add("Last-Modified", lastModified);
			boolean head = exchange.getRequestMethod().equals("HEAD");
			// A length of -1 makes HttpServer send the headers with no body, which is what a HEAD
			// answer needs.
			exchange.sendResponseHeaders(200, head ? -1 : FORM.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (!head)
					out.write(FORM);
			}
		});
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// The reply is encrypted by the same cache singleton the client reads with, so
			// decrypting on the client restores FORM.
			byte[] reply = EncryptedCache.getInstance().encrypt(FORM);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		// The requester url that each test's CACHE= query is appended to.
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/MagicScripts/MGrqispi.dll?";

		ClientApp.clearInstance();
		ServerGateway.resetInstance();
		RemoteCommandProcessorFactory.reset();
		EncryptedCache.resetInstance();
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).get();
		// applyStartupResponse is invoked by reflection with properties giving the server and the
		// application name, before any read.
		Method apply = ClientApp.class.getDeclaredMethod("applyStartupResponse", String.class);
		apply.setAccessible(true);
		apply.invoke(ClientApp.getInstance(), "<properties><property key=\"server\" val=\"127.0.0.1\"/>"
				+ "<property key=\"appname\" val=\"Inventory\"/></properties>");
	}

	@After
	public void tearDown() {
		server.stop(0);
		ServerGateway.resetInstance();
		RemoteCommandProcessorFactory.reset();
		ClientApp.clearInstance();
	}

	private byte[] read(String url, boolean decrypt) {
		return RemoteCommandProcessorFactory.getInstance().readBytes(url, decrypt);
	}

	/**
	 * A CACHE= url is asked for with the DES-encrypted path, stored under the path with its timestamp
	 * and then served from the cache; the content is decrypted.
	 */
	@Test
	public void cachedFileIsFetchedOnceThenServedFromTheCache() throws Exception {
		String url = base + "CACHE=" + PATH + "|10/12/2026 09:30:00";
		assertArrayEquals(FORM, read(url, true));
		assertArrayEquals(FORM, read(url, true));

		// Two reads produced only one query, so the second read was served from the cache.
		assertEquals(1, queries.size());
		String query = queries.get(0);
		assertTrue(query, query.startsWith("RICHCLIENT=Y&CACHE="));
		// The query value is URL-decoded, then Base64-decoded, then decrypted, which must give
		// back the original path.
		byte[] encrypted = Base64Codec.decodeBytes(
				URLDecoder.decode(query.substring("RICHCLIENT=Y&CACHE=".length()), "UTF-8").getBytes("US-ASCII"));
		assertEquals(PATH, new String(EncryptedCache.getInstance().decrypt(encrypted), "UTF-8"));
	}

	/** Another timestamp fetches the file again; ENCRYPTED=N content is passed on as it came. */
	@Test
	public void newerTimestampFetchesAgainAndUnencryptedIsNotDecrypted() throws Exception {
		read(base + "CACHE=" + PATH + "|10/12/2026 09:30:00", true);
		assertArrayEquals(FORM, read(base + "CACHE=" + PATH + "|11/12/2026 08:00:00", true));
		assertEquals(2, queries.size());

		byte[] raw = read(base + "CACHE=" + PATH + "|12/12/2026 08:00:00&ENCRYPTED=N", true);
		assertEquals(3, queries.size());
		// With ENCRYPTED=N the bytes come back still encrypted, even though decryption was
		// requested.
		assertArrayEquals(EncryptedCache.getInstance().encrypt(FORM), raw);
	}

	/**
	 * A url without a query is checked by its Last-Modified date: fetched once, then served from the
	 * cache after a HEAD; without that header it is simply fetched.
	 */
	@Test
	public void plainUrlIsCachedByItsLastModifiedDate() throws Exception {
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/logo.png";
		lastModified = "Thu, 10 Dec 2026 09:30:00 GMT";
		assertArrayEquals(FORM, read(url, false));
		assertArrayEquals(FORM, read(url, false));
		// The first read costs a HEAD and then a GET. The second read costs only a HEAD, whose
		// unchanged date lets the cached bytes be served.
		assertEquals("[HEAD /images/logo.png, GET /images/logo.png, HEAD /images/logo.png]", fileRequests.toString());

		lastModified = null;
		fileRequests.clear();
		assertArrayEquals(FORM, read(url.replace("logo", "banner"), false));
		// Read once without the header, the banner file costs a HEAD followed by a GET.
		assertEquals("[HEAD /images/banner.png, GET /images/banner.png]", fileRequests.toString());
	}
}
