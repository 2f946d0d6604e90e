package com.torrazo.richclient.data;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.unipaas.management.data.FieldHeader;

import java.util.ArrayList;

/**
 * a data record representing a magic table record according to table structure
 */
public class DataRecord extends ClientRecord{
	
	
	/**
	 * One slot per field of the fields table, indexed like flags; getValue returns null outside
	 * this range.
	 */
	private Object[] values;
	
	/**
	 * column definitions used to read the field values of the record
	 */
	private ArrayList fieldDefs;
	
	public DataRecord(ClientDataView dataView, ArrayList fieldDefs) {
		super(dataView);
		values = new Object[getFieldsTable().getFieldCount()];
		this.fieldDefs = fieldDefs;
	}
	
	
	/**
	 * Parse values from given record value, using consecutive flags
	 * 
	 * @param value
	 *            Parsed record value
	 * @param flags
	 *            Consecutive hex digit representing field state
	 */
	@Override
	protected void parseValues(byte[] value, String flags) {
		int i = getStartIndex(false);
		int count = getFieldCount(false);
		// byte offset in value - for parsing data fields (db)
		int valueIdx = 0;
		// The value is decoded once; the lengths and offsets below count characters of this text.
		String text = new String(value, java.nio.charset.StandardCharsets.UTF_8);
		
		// consecutive indexes in fieldDefs - for parsing data fields (db)
		int consecutiveMapIndex = 0;
		// character offset in flags - markers take one character, hex flags two
		int flagsIdx = 0;
		Object val = null;
		// i indexes fields and flags from the start index; idx only counts the fields read.
		for (int idx = 0; idx < count; idx++, i++) {
			FieldHeader field2 = getFieldsTable().getField(i);
			// read the state flag of the field
			if (((byte) flags.charAt(flagsIdx)) == '.') {
				this.flags[i] = 0;
				flagsIdx++;
			} else if (((byte) flags.charAt(flagsIdx)) == '/') {
				this.flags[i] = 1;
				flagsIdx++;

			} else {
				// Any other character starts a two-digit hex flag, e.g. "21" gives 0x21.
				String hex = flags.substring(flagsIdx, flagsIdx + 2);
				this.flags[i] = (byte) StringUtils.parseWithRadix(hex, 16);
				flagsIdx += 2;
			}

			// Bit 0x20 marks a value not carried in value[]; it is cleared before storing, so 0x21
			// leaves 1 in flags and storedFlags.
			boolean valueFromNull = (0x20 == (byte) (this.flags[i] & 0x20));
			this.flags[i] &= ~0x20;

			this.storedFlags[i] = this.flags[i];

			if (valueFromNull) {
				// default value or null should be drawn
				if (1 == (byte) (this.flags[i] & 1)) {
					val = field2.getValueString();
				} else {
					val = field2.getValueString();
				}

			} else {
				// data is contained in value[]: its length (four hex digits) and its text, as ClientRecord writes it
				int length = Integer.parseInt(text.substring(valueIdx, valueIdx + 4), 16);
				val = text.substring(valueIdx + 4, valueIdx + 4 + length);
				valueIdx += 4 + length;
				consecutiveMapIndex++;
				
			}
			this.values[i] = val;
		}
		// A failing refresh is printed and does not abort the parse; the values stay set.
		try {
			this.refreshAll(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * the value of the field as a string: the value read from the table when there is one
	 */
	@Override
	public String getString(int idx, boolean useNullDisplay) {
		Object val = getValue(idx);
		return val != null ? val.toString() : super.getString(idx, useNullDisplay);
	}

	/**
	 * Return the value associated with the given field
	 */
	public final Object getValue(int index) {
		if (index >= 0 && index < values.length)
			return values[index];
		return null;
	}


}
