/*
 * Exercises the EncryptedCache singleton, which is reset before and after every test. It checks
 * encryption round trips and configure, which takes a disable flag and a key. Without the reset, a
 * custom key set in one test would remain for the next.
 */
package com.torrazo.richclient.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// DES with ZeroBytePadding comes from the Android security provider
@RunWith(RobolectricTestRunner.class)
public class EncryptedCacheTest {

	@Before
	@After
	public void reset() {
		EncryptedCache.resetInstance();
	}

	/** DES/ECB/ZeroBytePadding round trip, whole blocks and empty content included. */
	@Test
	public void contentSurvivesEncryption() {
		EncryptedCache cache = EncryptedCache.getInstance();
		// Covers a short text, exactly one 8-byte block, a non-ASCII character and empty content.
		// Every ciphertext must be a whole number of 8-byte blocks.
		String[] contents = { "<form/>", "12345678", "<task id=\"1\"/>\u00e9", "" };
		for (String text : contents) {
			byte[] plain = text.getBytes();
			byte[] encrypted = cache.encrypt(plain);
			assertEquals(0, encrypted.length % 8);
			// The plain text must not appear inside the ciphertext. Empty text is exempt because
			// every string contains it.
			assertFalse(text, !text.isEmpty() && new String(encrypted).contains(text));
			assertArrayEquals(text, plain, cache.decrypt(encrypted));
		}
	}

	/** A custom key replaces the default once; another key is refused; a disabled cache passes data as is. */
	@Test
	public void customKeyIsSetOnceAndDisabledPassesThrough() {
		EncryptedCache cache = EncryptedCache.getInstance();
		byte[] plain = "<form/>".getBytes();
		byte[] withDefault = cache.encrypt(plain);
		assertFalse(cache.hasCustomKey());

		byte[] key = { 9, 8, 7, 6, 5, 4, 3, 2 };
		cache.configure(false, key);
		assertTrue(cache.hasCustomKey());
		assertFalse(java.util.Arrays.equals(withDefault, cache.encrypt(plain)));
		assertArrayEquals(plain, cache.decrypt(cache.encrypt(plain)));
		// Configuring the same key again, even as a copy, is accepted; only a different key throws
		// CacheException.
		cache.configure(false, key.clone());
		try {
			cache.configure(false, new byte[] { 1, 1, 1, 1, 1, 1, 1, 1 });
			fail("a second key must be refused");
		} catch (CacheException e) {
			// expected
		}

		cache.configure(true, null);
		assertArrayEquals(plain, cache.encrypt(plain));
		assertArrayEquals(plain, cache.decrypt(plain));
	}
}
