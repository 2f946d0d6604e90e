/*
 * Describes one column of a table: its identity, type, size and numeric limits, display texts and
 * boolean properties, all held as plain fields behind getters and setters. The type tests
 * isNumeric, isBlob, isString and isUnicodeZString each compare dataType against a fixed set of
 * DataType2 constants. DataSourceDef.copy uses the id to reattach key segments to copied fields,
 * taking the first field with a matching id, so ids should be distinct within one table.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.DataType2;
import com.torrazo.util.StringFormat;
import com.torrazo.util.ValueKind;

public class DbField implements Cloneable
{
	private int id;           //
							  //  A unique identifier of the field, used to
							  //  associate fields of different structures.

	private char code;        //  the type code of the field.
	private DataType2 dataType;
	/**
	 * size backs both getSize and getMaxSize, which return the same value.
	 */
	private int size;
	private ValueKind valueKind;
	private char	 mode;		//	the field's mode code
	private int      position,		//	the field's position in the structure
	                 decimals,		//	number of decimals in a numeric field
	                 precision;		//  the number of digits stored
	private long 	 limit; 		//	the upper range of a numeric field
	/**
	 * All three stay false until their setters are called.
	 */
	private boolean  marked,
			         nullable,
					 autoIncrement;
	private StringFormat   format;
	//  the format of this field
	private String	 picture,		//	the picture of the field
		             alias,			//  the alias of the field
	                 defaultValue,	//  default value
	                 name, 			// the name of the field
	                 title,         // the display name of the field
	                 label,         //  the label name of the field
	                 help,
		             hint, 			// hint attached to the field
	                 tag; 			// the tag value of the field

	public boolean isNumeric() {
		// Only NUMERIC_FLOAT and NUMERIC_SIGNED count; any other type, including a null dataType,
		// gives false.
		return (this.dataType  == DataType2.NUMERIC_FLOAT || this.dataType == DataType2.NUMERIC_SIGNED);
	}

	public int getSize() {
		return size;
	}

	/**
	 * Object.clone is shallow: primitives are copied, while references such as format, dataType
	 * and valueKind point at the same instances as in the original. Strings are immutable, so
	 * sharing them ties nothing between the two fields.
	 */
	public Object copy() throws CloneNotSupportedException	{
		return this.clone();
	}

	public int getId() {
		return this.id;
	}

	public void setCode(char code) {
		this.code = code;

	}

	public void setId(int id) {
		this.id = id;

	}

	public void setLimit(long nLimitValue) {
		this.limit = nLimitValue;

	}

	public void setFormat(StringFormat stringFormat) {
		this.format = stringFormat;

	}

	public void setValueKind(ValueKind enumValueKind) {
		this.valueKind = enumValueKind;

	}

	public void setDataType(DataType2 type) {
		this.dataType = type;
	}

	public void setTag(String pTagValue) {
		this.tag = pTagValue;

	}

	public void setNullable(boolean applicable) {
		this.nullable = applicable;

	}

	public int getPosition() {
		return this.position;
	}

	public void setMode(char chFieldMode) {
		this.mode = chFieldMode;

	}

	public void setPosition(int nIdx) {
		this.position = nIdx;

	}

	public void setPicture(String cFieldPic) {
		this.picture = cFieldPic;

	}

	public void setAutoIncrement(boolean applicable) {
		this.autoIncrement= applicable;

	}

	public boolean isNullable() {
		return this.nullable;
	}

	public void setDecimals(int nDecimals) {
		this.decimals = nDecimals;

	}

	public void setDefaultValue(String cDefValue) {
		this.defaultValue = cDefValue;

	}

	public void setSize(int nSize) {
		this.size = nSize;

	}

	public void setAlias(String cAlias) {
		this.alias = cAlias;

	}

	public void setMarked(boolean isActive) {
		this.marked = isActive;

	}

	public void setPrecision(int nPrecision) {
		this.precision = nPrecision;

	}

	public void setName(String cName) {
		this.name = cName;

	}

	public boolean isAutoIncrement() {
		return this.autoIncrement;
		
	}

	public DataType2 getDataType() {
		return this.dataType;
	}

	public void setTitle(String cTitle) {
		this.title = cTitle;

	}

	/**
	 * Returns size, the same as getSize, because no separate maximum is stored.
	 */
	public int getMaxSize() {
		return this.size;
	}

	public void setLabel(String cLabel1) {
		this.label = cLabel1;

	}

	public ValueKind getValueKind() {
		return this.valueKind;
	}

	public void setHelp(String cHelpName) {
		this.help = cHelpName;

	}

	public StringFormat getFormat() {
		return this.format;
	}

	public String getPicture() {
		return this.picture;
	}

	public String getAlias() {
		return this.alias;
	}

	public String getDefaultValue() {
		return this.defaultValue;
	}

	public String getName() {
		return this.name;
	}

	public String getTitle() {
		return this.title;
	}

	public String getLabel() {
		return this.label;
	}

	public String getHelp() {
		return this.help;
	}

	public String getHint() {
		return this.hint;
	}

	public void setHint(String cHint) {
		this.hint = cHint;
	}

	public String getTag() {
		return this.tag;
	}

	public char getCode() {
		return this.code;
	}

	public char getMode() {
		return this.mode;
	}

	public int getDecimals() {
		return this.decimals;
	}

	public int getPrecision() {
		return this.precision;
	}

	public long getLimit() {
		return this.limit;
	}

	public boolean isMarked() {
		return this.marked;
	}

	@Override
	public String toString()
	{
		String result;

		// A null name or picture prints as "null"; a field named AMOUNT at position 3 with picture
		// N10.2 prints {DBField: AMOUNT, #3, N10.2}.
		result = "{DBField: " + getName() + ", #" + getPosition() + ", " + getPicture() + "}";

		return result;
	}

	public boolean isBlob() {
		return(this.dataType == DataType2.BLOB || this.dataType == DataType2.ANSI_BLOB || this.dataType == DataType2.UNICODE_BLOB);
	}

	public boolean isUnicodeZString() {
		return (this.dataType == DataType2.UNICODE_ZSTRING);
	}

	public boolean isString() {
		// DATE_STRING and TIME_STRING count as strings here, but UNICODE_ZSTRING does not and has
		// its own test in isUnicodeZString.
		return (dataType == DataType2.ALPHA_STRING || dataType == DataType2.ALPHA_ZSTRING ||
				dataType == DataType2.DATE_STRING || dataType == DataType2.TIME_STRING);
	}
	
	

}
