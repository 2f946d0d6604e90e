/*
 * Describes one field of a data view, built from name/value attribute pairs read from an "fldh"
 * XML tag. loadFromXml tokenizes the tag text and passes it to loadElements, which feeds each pair
 * to setAttribute and then calls finishInit. finishInit sizes the field through initValue and
 * defaults the null display. getValueString, getRawValue and getDefaultData resolve the field's
 * value in this order: the DB null value when null-default is on, then the configured default,
 * then the type's default. The "nullvalue" and "defaultvalue" branches read the type, and
 * "defaultvalue" also pads to size, so "type" and "size" must be loaded before them.
 */
package com.torrazo.unipaas.management.data;

import com.torrazo.richclient.util.Base64Codec;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;


public class FieldHeader {

	/**
	 * Returned by typeDefault as the default for DATE fields.
	 */
	protected static String dateNullValue = "FF00000000000000000000000000000000000000"; // the empty date (day 0)	

	private String defaultValue;
	/**
	 * nullAllowed makes finishInit give an empty null display when none was loaded; nullDefault
	 * makes getValueString and getRawValue prefer dbValue over defaultValue.
	 */
	private boolean nullAllowed,	
	nullDefault;
	/**
	 * For NUMERIC, DATE and TIME fields this is Base64-decoded on load, unless the environment
	 * debug level is above 1.
	 */
	private String dbValue; // <nullvalue> element value
	private String nullDisplay; // <nulldisplay> element value
	/**
	 * Stays true unless a "db_modifiable" attribute turns it off.
	 */
	private boolean dbModifiable = true;
	private String varName;

	/**
	 * Cell size of a vector field; loaded from "vecCellsSize" and then overwritten by initValue
	 * when the vector is initialized.
	 */
	private int vecCellsSize;
	private DataType vecCellsType;

	protected String caption; 
	/**
	 * Loaded from the "size" attribute; initValue later replaces it for non-text types, e.g. BLOB
	 * becomes Integer.MAX_VALUE and BOOLEAN becomes 1.
	 */
	protected int size;
	/**
	 * Allocated only by initValue for ALPHA, UNICODE and MEMO values (or cells), and filled with
	 * spaces.
	 */
	protected char[] buffer;
	private boolean partOfDataview = true;
	
	// "ContentType" attribute of a blob
	private char contentType = BlobType.ISO_CODE; 

	private DataType type;
	/**
	 * Decoded from the numeric code in the "storage" attribute.
	 */
	private com.torrazo.util.DataType2 storage;

	// "CellContentType" attribute of blob vector cells
	protected char cellContentType = BlobType.ISO_CODE;

	protected boolean enabled = true;	// by default, field is enabled

	// the index in the DataView
	protected int index;

	// display name of the variable
	private String varDispName;

	/**
	 * The display name starts as an empty string until a "var_disp_name" attribute replaces it.
	 */
	public FieldHeader(int index) {
		this.index = index;
		varDispName = "";
	}





	/**
	 * Maps a type to its default value in stored form; e.g. BOOLEAN gives "0", and BLOB gives the
	 * '\0' content-type prefix followed by ";". Types with no case, such as MEMO, yield null.
	 */
	public static String typeDefault(DataType dataType){
		String defStr = null;
		

		switch (dataType){
		case BOOLEAN:
			defStr = "0"; //zero represents false
			break;
		case DATE:
			defStr = dateNullValue;
			break;
		case BLOB_VECTOR:
		case BLOB:
			defStr =  BlobType.createPrefix('\0') + ";";
			break;
		case NUMERIC:
		case TIME:
			// NUMERIC and TIME use the same string as dateNullValue.
			defStr = "FF00000000000000000000000000000000000000";
			break;

		case ALPHA:
		case UNICODE:
			defStr = "";
			break;
		case DOTNET:
			defStr = BlobType.createHeader(0);
			break;
		default:
			break;
		}

		return defStr;
	}

	/**
	 * Used only for vectors: sets the size of each vector cell.
	 */
	private void setVecCellsSize(int vecCellsSize) {
		this.vecCellsSize = vecCellsSize;
	}


	private void setNullAllowed(boolean nullAllowed) {
		this.nullAllowed = nullAllowed;
	}

	/**
	 * Empty string for text, boolean, numeric, date and time types; null for every other type,
	 * such as BLOB.
	 */
	public static String  typeEmptyValue(DataType dataType) {
		String retVal = null;
		
		switch (dataType) {
		case ALPHA:
		case UNICODE:
		case BOOLEAN:
			retVal = "";
			break;
		case NUMERIC:
		case TIME:
		case DATE:
			retVal = "";
			break;
		default:
			break;
		}
		return retVal;
	}

	private void setNullDefault(boolean nullDefault) {
		this.nullDefault = nullDefault;
	}

	private void setVecCellsType(DataType vecCellsType) {
		this.vecCellsType = vecCellsType;
	}

	private void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	private void setDbModifiable(boolean dbModifiable) {
		this.dbModifiable = dbModifiable;
	}

	private void setType(DataType type) {
		this.type = type;
	}

	private void setVarName(String varName) {
		this.varName = varName;
	}

	public final String getDefaultValue() {
		return defaultValue;
	}

	public final boolean isNullAllowed() {
		return nullAllowed;
	}

	protected final boolean isNullDefault() {
		return nullDefault;
	}

	protected final String getDbValue() {
		return dbValue;
	}

	protected final String getNullDisplay() {
		return nullDisplay;
	}

	public final boolean isDbModifiable() {
		return dbModifiable;
	}

	public final String getVarName() {
		return varName;
	}

	protected final int getVecCellsSize() {
		return vecCellsSize;
	}

	protected final DataType getVecCellsType() {
		return vecCellsType;
	}

	public final DataType getType() {
		return type;
	}

	public com.torrazo.util.DataType2 getStorage() {
		return storage;
	}

	public String getVarDispName() {
		return varDispName;
	}

	public final boolean isPartOfDataview() {
		return partOfDataview;
	}

	public final int getIndex() {
		return index;
	}

	public final DataType getFieldType() {
		return getType();
	}

	/**
	 * Computes the storage size for a type: when isOfVec is true the result goes to vecCellsSize,
	 * otherwise to size. For example, an ALPHA field of size 10 gets a 10-space buffer and keeps
	 * size 10, while a non-vector BOOLEAN gets size 1.
	 */
	protected final void initValue(DataType type, boolean isOfVec) {
		
		
		int size = this.size;
		switch (type) {
		case ALPHA:
		case UNICODE:
		case MEMO:
			if (isOfVec) {
				// The local size takes the cell size, so the final setVecCellsSize keeps it
				// unchanged.
				size = getVecCellsSize();
				buffer = new char[getVecCellsSize()];
			} else {
				buffer = new char[this.size];
			}
			for (int i = 0; i < buffer.length; i++) {
				buffer[i] = ' ';
			}

			break;

		case BLOB:
		case DOTNET:
			if (!isOfVec) {
				size = Integer.MAX_VALUE;
			} else {
				size = 28;
			}
			break;
		case BLOB_VECTOR:
			if (!isOfVec) {
				// Sizes the cells first, through a recursion with the cell type and isOfVec set,
				// which also allocates the buffer for text cells. Only after that does the vector
				// itself get an unbounded size.
				initValue(this.getVecCellsType(), true);
				size = Integer.MAX_VALUE;
			} else {
				size = 28;
			}
			
			break;
		case NUMERIC:
		case TIME:
		case DATE:
			// If the significant-number size is 20, the field size becomes 40.
			size = DateTimeFormats.getEnvironment().getSignificantNumSize()*2;
			break;
		case BOOLEAN:
			if (!isOfVec) {
				size = 1;
			} else {
				size = 4;
			}
			break;
		// Other types keep the size loaded from the "size" attribute.
		default:
			break;
		}
		if (isOfVec) {
			setVecCellsSize(size);
		} else {			
			this.size = size;
		}	
	}

	protected final void setDbValue(String dbValue) {
		this.dbValue = dbValue;
	}

	/**
	 * Expects the list to alternate name and value; an odd-length list fails on get(i + 1).
	 * finishInit runs only after every pair has been applied.
	 */
	public void loadElements(ArrayList elements) {
		Integer ignoredState = 0;
		for (int i = 0; i < elements.size(); i += 2) {
			String key = (String) elements.get(i);
			String val = (String) elements.get(i + 1);
			setAttribute(key, val, null, ignoredState);
		}

		finishInit();
	}
	
	/**
	 * Returns true when the attribute name is recognized and false otherwise; an unrecognized name
	 * changes nothing.
	 */
	protected boolean setAttribute(String attr, String val, String rawValue, Integer state) {
		boolean ret = true;

		if (attr.equals("type")) {
			DataType tempType = DataType.fromChar((char)val.charAt(0));
			if (tempType.equals(DataType.DOTNET)) {
				tempType = DataType.BLOB;
			}
			// The type code is the first character of val.
			setType(DataType.fromChar((char)val.charAt(0)));
		} else if (attr.equals("size")) {
			size = XmlParser.toInt(val);
			// A non-positive size is only logged; the value is kept.
			if (size <= 0) {
				EventHub.logWarning("in Field.initElements(): size must be greater than zero");
			}
		} else if (attr.equals("var_name")) { 
			setVarName(XmlParser.unescape(val));
		} else if (attr.equals("var_disp_name")) {
			varDispName = XmlParser.unescape(val);
		} else if (attr.equals("vecCellsSize")) {
			setVecCellsSize(Integer.parseInt(val));
		} else if (attr.equals("vec_cells_attr")) {
			setVecCellsType(DataType.fromChar((char)val.charAt(0)));
		} else if (attr.equals("CellContentType")) {
			cellContentType = (char)val.charAt(0);
		} else if (attr.equals("nullvalue")) {
			// Decoding depends on the type, so "type" must already be set. If Base64 decoding
			// fails, the stack trace is printed and dbValue stays as it was.
			if (getType() == DataType.NUMERIC || getType() == DataType.DATE || getType() == DataType.TIME){
				if (DateTimeFormats.getEnvironment().getDebug() > 1){
					setDbValue(XmlParser.unescape(val));
				}
				else{
					try {
						setDbValue(Base64Codec.decode(val));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			else{
				setDbValue(XmlParser.unescape(val));
			}
		} else if (attr.equals("nulldisplay")) {
			setNullDisplay(XmlParser.unescape(val));
		} else if (attr.equals("nulldefault")) {
			setNullDefault(GuiManager.toBoolean(val));
		} else if (attr.equals("db_modifiable")) {
			setDbModifiable(GuiManager.toBoolean(val));
		} else if (attr.equals("defaultvalue")) {
			// The raw value is stored first so that the getValueString calls below can see it.
			defaultValue = val;
			if (type == DataType.ALPHA || type == DataType.UNICODE){
				setDefaultValue(XmlParser.unescape(val));
				// Example: with size 5 and a default of "ab", the stored default is "ab" padded to
				// size 5, as StringUtil.pad does.
				setDefaultValue(StringUtil.pad(getValueString(), size));
			} else if (getType() == DataType.BLOB || getType() == DataType.BOOLEAN){
				// An empty BOOLEAN default becomes null, so getValueString falls back to
				// typeDefault's "0". A BLOB default is encoded with the field's contentType.
				if(getValueString().length()==0 && getType() != DataType.BLOB && getType() != DataType.BLOB_VECTOR){
					setDefaultValue((String)null);
				} else if (getType() == DataType.BLOB){
					setDefaultValue(BlobType.encode(getValueString(), contentType)); 
				}
			} else if ((getType() == DataType.BLOB_VECTOR && (getVecCellsType() == DataType.NUMERIC || getVecCellsType() == DataType.DATE || getVecCellsType() == DataType.TIME)) || getType() == DataType.NUMERIC || getType() == DataType.DATE || getType() == DataType.TIME) {
				try {
					// The value is Base64-decoded only when the debug level is below 1; otherwise
					// the raw value assigned above is kept.
					if(DateTimeFormats.getEnvironment().getDebug() < 1){
						setDefaultValue(Base64Codec.decode(val));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		} else if (attr.equals("nullallowed")) {
			setNullAllowed(GuiManager.toBoolean(val));
		} else if (attr.equals("ContentType")) {
			contentType = (char)val.charAt(0);
		} else if (attr.equals("partOfDataview")) {
			partOfDataview = GuiManager.toBoolean(val);
			
		} else if (attr.equals("storage")) {
			storage = com.torrazo.util.DataType2.fromCode(Integer.parseInt(val));
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * For a BLOB_VECTOR the result is always getDefaultData. Other types take dbValue when
	 * nullDefault is on and a DB value exists, then defaultValue, and then the type default.
	 */
	public final String getValueString(){
		if (getFieldType() != DataType.BLOB_VECTOR){
			// a null default with a DB value takes precedence over the default value
			if (nullDefault && dbValue != null) {
				return  getDbValue();
			} else if(defaultValue != null) {
				return defaultValue;
			}
		}
		return getDefaultData();
	}

	/**
	 * Vectors use the same precedence as getValueString, but the last fallback is the cell type's
	 * default, with cellContentType applied for BLOB cells. Non-vector fields just use
	 * getValueString.
	 */
	public final String getRawValue(){
		String retStr = null;
		if (getFieldType() == DataType.BLOB_VECTOR){
			if (nullDefault && dbValue != null) {
				retStr = getDbValue();
			} else if(defaultValue != null) {
				retStr = defaultValue;
			} else {
					retStr =  typeDefault(getVecCellsType());
					if (getVecCellsType() == DataType.BLOB){
						try {
							retStr = BlobType.setContentType(retStr, cellContentType);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		} 
		else {
			retStr = getValueString();
		} 
		return retStr;
	}

	/**
	 * Starts from typeDefault. A BLOB gets contentType applied, and a BLOB_VECTOR is replaced by
	 * the string that ValueTokenizer builds from this header.
	 */
	public final String getDefaultData(){
		String retVal = typeDefault(getType());

		if (getType() == DataType.BLOB){
			try {
				retVal = BlobType.setContentType(retVal, contentType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ((getType() == DataType.BLOB_VECTOR)){
			retVal = new ValueTokenizer(this).toString();
		}

		return retVal;
	}

	public final char getContentType(){
		return contentType;
	}

	

	public final boolean hasNullDisplay() {
		return (nullDisplay != null);
	}

	/**
	 * Get field size
	 * 
	 * @return The field size
	 */
	public final int getSize() {
		return size;
	}

	protected final int getBufferSize() {
		// For vectors the buffer holds one cell, so the cell size is used.
		return getType() == DataType.BLOB_VECTOR ? getVecCellsSize() : size;
	}

	/**
	 * Get type of the field which is not vector. In case the field type is vector, returns the vector's cell type
	 * 
	 * @return
	 */
	public final DataType getBaseType() {
		return getType() == DataType.BLOB_VECTOR ? getVecCellsType() : getType();
	}

	protected final char getCellContentType() {
		return cellContentType;
	}

	/**
	 * convenience method
	 * @return the db value
	 */
	public final String getDbValueCopy() {
		return getDbValue();
	}

	/**
	 * convenience method
	 * @return the nullDefault
	 */
	public final boolean isNullDefaultSet() {
		return isNullDefault();
	}

	public final String getNullDisplayText() {
		// Passes the raw null display through EventHub's translation.
		return EventHub.translateString(nullDisplay);
	}

	/* Loads the attributes that follow the "fldh" tag */
	public final void loadFromXml() {
		// Reads the current tag text from the shared parser and keeps what follows the first
		// "fldh". That text is split on double quotes and handed to loadElements as alternating
		// names and values.
		String fldhTag = DateTimeFormats.getParser().getCurrentTagText();
		int index = fldhTag.indexOf("fldh");

		loadElements(XmlParser.tokenize(fldhTag.substring(index + "fldh".length()), "\""));
	}

	/**
	 * Must run after all attributes are loaded, since initValue reads type, size and the vector
	 * cell type. A field that allows null but has no loaded null display gets "", so
	 * hasNullDisplay then returns true.
	 */
	public void finishInit() {
		initValue(type, false);
		
		if (nullAllowed) {
			if (nullDisplay == null)
				nullDisplay = "";
		}
	}

	public final String getVarNameOrEmpty() {
		// Never returns null, so name lookups can compare it directly.
		return (getVarName() != null) ? getVarName() : "";
	}
	protected final void setNullDisplay(String nullDisplay) {
		this.nullDisplay = nullDisplay;
	}





	public String getName() {
		return getVarNameOrEmpty();
	}
	public String getCaption() {
		return caption;
	}
}
