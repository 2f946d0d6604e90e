package com.torrazo.richclient.local.data.gatewaytypes.data;

import android.util.SparseArray;

public enum SegmentFlag {
	    /* the mode flags of a key segment */
	    SEG_DIR_DESCENDING_MASK(0x0000),        /* Segment's field is descending                         */
	    SEG_DIR_ASCENDING_MASK(0x0001),         /* Segment's field is ascending                          */
	    SEG_LEN_FIELD_MASK(0x0002),            /* Segment is a "string size holder"                     */
	    SEG_LEN_CHANGED(0x0003);              /* The string field's size was changed                   */
	


		/**
		 * Kept without an initializer so the map filled by the constructors is not reset during
		 * class initialization.
		 */
		private static SparseArray byCode;
		private int code;

		SegmentFlag(int code) {
			this.code = code;
			getByCode().put(code, this);
		}
		
		private static SparseArray getByCode() {
			if (byCode == null) {
				synchronized(SegmentFlag.class) {
					if (byCode == null)
						byCode = new SparseArray();
				}		
			}
			return byCode;
		}


}
