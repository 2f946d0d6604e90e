/*
 * Converts BLOB values between their stored string and a SizedValue holding raw bytes in BINARY
 * format, without checking the content type.
 */
package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.SizedValue;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.DataType2;
import com.torrazo.util.StringFormat;

public class BlobConverter extends BaseConverter {

	public BlobConverter() {
		type = DataType2.BLOB;
	}

	@Override
	public Object parse(DbField field, String value) {
		SizedValue result = new SizedValue();
		result.value = BlobType.getRawBytes(value);
		result.type = StringFormat.BINARY;
		result.length = BlobType.getHeaderLength(value);
		return result;
	}

	@Override
	public Object unparse(DbField field, Object value) {
		SizedValue val = (SizedValue)value;
		
		String result;
		byte[] bytes;
		// A zero or negative length sends null bytes to toBlobString whatever value holds; the
		// field format code is passed along as a char.
		if (val.length>0){
			bytes = (byte[])val.value;
		} else {
			bytes = null;
		}
		result =  BlobType.toBlobString(bytes,(char)field.getFormat().getCode());

		return result;
	}

}
