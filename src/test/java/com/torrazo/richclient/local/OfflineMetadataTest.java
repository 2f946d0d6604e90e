/*
 * Checks that the startup response kept during an online start can be read back the way an offline
 * start reads it, once with encryption on and once with it off. Resetting OfflineManager and
 * EncryptedCache between writing and reading means the values come from the stored file, not from
 * memory.
 */
package com.torrazo.richclient.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.cache.EncryptedCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline metadata an online start keeps is read back as the offline start reads it, encrypted or not. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMetadataTest {

	@After
	public void stop() throws Exception {
		LocalData.stop();
	}

	/**
	 * Non-ASCII letters and the XML characters & and < inside a comment check that the stored text
	 * comes back unchanged.
	 */
	static final String RESPONSE = "<ContextID>7</ContextID>\n<env language=\"E\"/>\n<StartupProgram><taskDefinitionId ctl_idx=\"1\" "
			+ "programIsn=\"5\" taskIsn=\"0\" isPrg=\"1\" publicName=\"Stock\"/></StartupProgram>\n<!-- Größe & <Menge> -->";

	@Test
	public void theKeptStartupResponseIsReadBackWithAndWithoutEncryption() throws Exception {
		// disabled false encrypts the stored metadata, and true keeps it plain.
		for (boolean disabled : new boolean[] { false, true }) {
			LocalData.start(ConnectionMode.REMOTE);
			EncryptedCache.getInstance().configure(disabled, null);
			OfflineManager.getInstance().keepMetadata(RESPONSE);

			OfflineManager.resetInstance(); // a later start reads the file
			EncryptedCache.resetInstance();
			assertTrue(OfflineManager.getInstance().isOfflineAvailable());
			// The encryption setting stored with the metadata is restored before the response is
			// read, so it must be applied first.
			OfflineManager.getInstance().applyEncryptionKey();
			assertEquals(disabled, EncryptedCache.getInstance().isDisabled());
			assertEquals(RESPONSE, OfflineManager.getInstance().readInitialResponse());
			// The startup program name is the publicName "Stock" from RESPONSE.
			assertEquals("Stock", OfflineManager.getInstance().getStartupProgram());
			// Stopping inside the loop gives the second pass a fresh client.
			LocalData.stop();
		}
	}
}
