// Stand-in for the barcode scanner's camera and ZBar decoder (net.sourceforge.zbar.ImageScanner over the
// camera's preview frames): a device, not here. The barcode "in front of the camera" comes from the
// scanning activity's intent (extras EXTRA_DATA and EXTRA_TYPE, e.g. set by a test) or, when the intent
// has none, from the last present(...) call; one scan sees it once.
package net.sourceforge.zbar;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

	/** config: enables (1) or disables (0) a symbology; symbology 0 means all of them */
	public static final int ENABLE = 0;

	/** extras of the scanning activity's intent that hold the barcode the camera sees */
	public static final String EXTRA_DATA = "net.sourceforge.zbar.DATA";
	public static final String EXTRA_TYPE = "net.sourceforge.zbar.TYPE";

	private static Symbol presented;

	private final List<Integer> disabled = new ArrayList<Integer>();
	private final List<Integer> enabled = new ArrayList<Integer>();
	private boolean allDisabled;
	private final List<Symbol> results = new ArrayList<Symbol>();

	/**
	 * holds a barcode in front of the camera (for the next scan)
	 */
	public static synchronized void present(String data, int type) {
		presented = data != null ? new Symbol(data, type) : null;
	}

	private static synchronized Symbol takePresented() {
		Symbol symbol = presented;
		presented = null;
		return symbol;
	}

	public void setConfig(int symbology, int config, int value) {
		if (config != ENABLE)
			return;
		if (symbology == 0) {
			allDisabled = value == 0;
			enabled.clear();
			disabled.clear();
		} else if (value == 0) {
			enabled.remove(Integer.valueOf(symbology));
			disabled.add(Integer.valueOf(symbology));
		} else {
			disabled.remove(Integer.valueOf(symbology));
			enabled.add(Integer.valueOf(symbology));
		}
	}

	private boolean isEnabled(int symbology) {
		if (disabled.contains(Integer.valueOf(symbology)))
			return false;
		return !allDisabled || enabled.contains(Integer.valueOf(symbology));
	}

	/**
	 * scans what the camera sees while the activity of the intent is shown
	 * 
	 * @return the number of barcodes decoded (see getResults)
	 */
	public int scanImage(Intent frame) {
		results.clear();
		Symbol symbol = null;
		if (frame != null && frame.hasExtra(EXTRA_DATA))
			symbol = new Symbol(frame.getStringExtra(EXTRA_DATA), frame.getIntExtra(EXTRA_TYPE, Symbol.QRCODE));
		else
			symbol = takePresented();
		if (symbol != null && symbol.getData() != null && isEnabled(symbol.getType()))
			results.add(symbol);
		return results.size();
	}

	public List<Symbol> getResults() {
		return results;
	}
}
