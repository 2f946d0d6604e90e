package com.pelnenia.mobileinventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.EventBridge;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.util.EventQueue;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.DataType;

import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** The scanning screen hands the decoded barcode to the runtime as an external event (EventHub -> EventBridge -> events queue). */
@RunWith(RobolectricTestRunner.class)
public class ZBarActivityTest {

	@Before
	public void wireRuntime() {
		// A fresh ClientApp gives each test an empty events queue, so no event left by an earlier
		// test is taken here.
		ClientApp.clearInstance();
		new EventBridge(); // as ClientApp.start does
	}

	/** the texts of the external events (internal event 377) queued for the runtime */
	static String takeExternalEvent() {
		EventQueue queue = ClientApp.getInstance().getEventsManager().getQueue();
		// The no-event asserts rely on this null for an empty queue.
		if (queue.isEmpty())
			return null;
		Event2 event = (Event2) queue.dequeue();
		// Any event other than an external one fails here instead of being read as one.
		assertEquals(377, event.getInternalCode());
		// The first argument is a blob that holds the event's text.
		return BlobType.decode(event.getArguments().formatItem(0, DataType.BLOB, 0));
	}

	private static ShadowActivity scan(Intent intent) {
		// setup() runs the whole start; the scan data is already in the intent, so the screen must
		// finish at once.
		Activity activity = Robolectric.buildActivity(ZBarActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		return Shadows.shadowOf(activity);
	}

	@Test
	public void aScannedBarcodeReachesTheRuntime() {
		Intent intent = new Intent().putExtra(ImageScanner.EXTRA_DATA, "4006381333931").putExtra(ImageScanner.EXTRA_TYPE, Symbol.EAN13);
		ShadowActivity shadow = scan(intent);

		// The event text is "ZBar-result:", then the symbology name, a colon and the data.
		assertEquals("ZBar-result:EAN13:4006381333931", takeExternalEvent());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The caller gets the data and its symbology as well as the event.
		assertEquals("4006381333931", shadow.getResultIntent().getStringExtra(ZBarConstants.SCAN_RESULT));
		assertEquals(Symbol.EAN13, shadow.getResultIntent().getIntExtra(ZBarConstants.SCAN_RESULT_TYPE, 0));
	}

	@Test
	public void scanModesLimitTheSymbologiesAndNothingReadSendsNoEvent() {
		// a QR code is read when QR codes are among the modes
		scan(new Intent().putExtra(ImageScanner.EXTRA_DATA, "item-7").putExtra(ImageScanner.EXTRA_TYPE, Symbol.QRCODE)
				.putExtra(ZBarConstants.SCAN_MODES, new int[] { Symbol.EAN13, Symbol.QRCODE }));
		assertEquals("ZBar-result:QRCODE:item-7", takeExternalEvent());

		// an EAN-13 is not read when the modes allow only QR codes: the screen closes with an error, no event
		ShadowActivity shadow = scan(new Intent().putExtra(ImageScanner.EXTRA_DATA, "4006381333931")
				.putExtra(ImageScanner.EXTRA_TYPE, Symbol.EAN13).putExtra(ZBarConstants.SCAN_MODES, new int[] { Symbol.QRCODE }));
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		// A symbology left out of the modes cancels with ERROR_INFO in the result.
		assertTrue(shadow.getResultIntent().hasExtra(ZBarConstants.ERROR_INFO));
		assertNull(takeExternalEvent());

		// nothing in front of the camera
		shadow = scan(new Intent());
		// An intent without data cancels and sends no event.
		assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
		assertNull(takeExternalEvent());
	}
}
