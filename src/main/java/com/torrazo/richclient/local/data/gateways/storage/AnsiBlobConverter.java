/*
 * Converts ANSI_BLOB values between their stored blob string and a SizedValue carrying the decoded
 * content, its ANSI format and the header length.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.SizedValue;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.DataType2;
import com.torrazo.util.StringFormat;
import com.torrazo.util.SystemUtils;

public class AnsiBlobConverter extends BaseConverter {

	public AnsiBlobConverter() {
		type = DataType2.ANSI_BLOB;
	}

	@Override
	public Object parse(DbField field, String value) {
		// Only content typed UTF8_CODE is accepted; any exception from the check is rethrown as
		// IllegalArgumentException.
		try { SystemUtils.requireTrue(BlobType.getContentType(value)==BlobType.UTF8_CODE); } catch (Exception e) { throw new IllegalArgumentException(e); }
		SizedValue result = new SizedValue();
		result.value = BlobType.decode(value);
		result.type = StringFormat.ANSI;
		result.length = BlobType.getHeaderLength(value);
		return result;
	}

	@Override
	public Object unparse(DbField field, Object value) {
		// The SizedValue must hold a String, which is re-encoded as UTF8_CODE.
		return BlobType.encode(((String)((SizedValue)value).value), BlobType.UTF8_CODE);
	}
}
