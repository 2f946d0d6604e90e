// Stand-in for ZBar's net.sourceforge.zbar.Symbol (the barcode scanner's decoder is a device: camera plus
// native ZBar library): a decoded barcode, its text and its symbology, with ZBar's symbology codes.
package net.sourceforge.zbar;

public class Symbol {

	public static final int NONE = 0;
	public static final int PARTIAL = 1;
	public static final int EAN8 = 8;
	public static final int UPCE = 9;
	public static final int ISBN10 = 10;
	public static final int UPCA = 12;
	public static final int EAN13 = 13;
	public static final int ISBN13 = 14;
	public static final int I25 = 25;
	public static final int DATABAR = 34;
	public static final int DATABAR_EXP = 35;
	public static final int CODABAR = 38;
	public static final int CODE39 = 39;
	public static final int PDF417 = 57;
	public static final int QRCODE = 64;
	public static final int CODE93 = 93;
	public static final int CODE128 = 128;

	private final String data;
	private final int type;

	/**
	 * Public here, so a symbol can be built from text and type; ZBar itself creates symbols only
	 * when scanning.
	 */
	public Symbol(String data, int type) {
		this.data = data;
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public int getType() {
		return type;
	}

	/**
	 * @return the name of the symbology (as ZBar names it), e.g. "EAN13"
	 */
	public static String getName(int type) {
		switch (type) {
		case EAN8: return "EAN8";
		case UPCE: return "UPCE";
		case ISBN10: return "ISBN10";
		case UPCA: return "UPCA";
		case EAN13: return "EAN13";
		case ISBN13: return "ISBN13";
		case I25: return "I25";
		case DATABAR: return "DATABAR";
		case DATABAR_EXP: return "DATABAR_EXP";
		case CODABAR: return "CODABAR";
		case CODE39: return "CODE39";
		case PDF417: return "PDF417";
		case QRCODE: return "QRCODE";
		case CODE93: return "CODE93";
		case CODE128: return "CODE128";
		default: return "NONE";
		}
	}
}
