package com.torrazo.richclient.local.application.DataSources;

import android.util.Xml;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeySegment;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.util.DataType;
import com.torrazo.util.DataType2;
import com.torrazo.util.IntegerParser;
import com.torrazo.util.StringFormat;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.ValueKind;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/*
 * Class for parsing xml with data sources definitions
 */
public class DataSourceParser
{
	/**
	 * Must be set before any dbhDataURL attribute is applied; it supplies the nested header bytes.
	 */
	private BytesProvider byteProvider;
	public final BytesProvider getByteProvider() {
		return byteProvider;
	}
	public final void setByteProvider(BytesProvider value) {
		byteProvider = value;
	}
	
	// read attributes of the field definition 
	public void loadFieldAttributes(DbField field, NamedValuesList attrs)
	{
		// Attributes are applied in document order, and some depend on earlier ones: defaultvalue
		// reads the code, size and format set by Attr, length and Content.
		Iterator<NamedValues> iter = attrs.iterator();
		while (iter.hasNext())
		{
			String name = iter.next().getName(); // get the name of the named
														// value
			String val = attrs.findValue(name, 0);// get the first value of the
													// named values with the
													// specified name
			// the function loads all field attributes
			applyFieldAttribute(field, name, val);
		}
	}
	
	// read attributes of the key definition 
	public void loadKeyAttributes(KeyDef key, NamedValuesList attrs)
	{
		Iterator<NamedValues> iter = attrs.iterator();
		while (iter.hasNext())
		{
			String name = iter.next().getName();// get the name of the named
														// value
			String val = attrs.findValue(name, 0);// get the first value of the
													// named values with the
													// specified name
			// the function loads all key attributes
			applyKeyAttribute(key, name, val);
		}
	}
	
	// read attributes of the index segment definition 
	public void loadSegmentAttributes(KeySegment segment, NamedValuesList attrs, List fields)
	{
		Iterator<NamedValues> iter = attrs.iterator();
		while (iter.hasNext())
		{
			String name = iter.next().getName();
			String val = attrs.findValue(name, 0);// get the first value of the
													// named values with the
													// specified name
			// the function loads all segment attributes
			applySegmentAttribute(segment, name, val, fields);
		}
	}
	
	// read attributes of the data source 
	public void loadDataSourceAttributes(DataSourceDef dataSource, NamedValuesList attrs)
	{		
		Iterator<NamedValues> iter = attrs.iterator();
		while (iter.hasNext())
		{
			String name = iter.next().getName(); // get the name of the named
														// value
			String val = attrs.findValue(name, 0); // get the first value of the
													// named values with the
													// specified name
			// the function loads all datasource attributes
			applyDataSourceAttribute(dataSource, name, val);
		}
	}
	
	
	// add field to the dataSource 
	public void addField(DataSourceDef dataSource, DbField fld)
	{
		// first set the id of the field
		fld.setPosition(dataSource.fields.size());
		// The position was set to the count before adding, so the first field is 0 and the second
		// 1; segments match on the isn id instead.
		dataSource.fields.add(fld);
	}
	
	// add key to the dataSource 
	public void addKey(DataSourceDef dataSource, KeyDef key)
	{		
		dataSource.keys.add(key);
	}
	
	// add segment to the dataSource 
	public void addSegment(DataSourceDef dataSource, KeySegment segment)
	{		
		dataSource.segments.add(segment);
	}
	

	// read relevant attributes of the data source field`s header
	protected boolean applyFieldAttribute(DbField field, String attr, String val)
	{
		// Returns false for unknown attributes; callers ignore the result, so such attributes are
		// dropped.
		boolean applied = false;
		Holder value = new Holder(0);
		if (attr.equals("isn"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setId((Integer) value.value);
			applied = true;
		}
		else if (attr.equals("Attr"))
		{
			// Attr, AllowNull, DefaultNull, DiffUpdate and DefaultStorage read only the first
			// character and need a non-empty value.
			field.setCode(val.charAt(0));
						
			applied = true;
		}
		else if (attr.equals("AllowNull"))
		{
			
			// Only '1' means true; any other first character means false.
			field.setNullable(val.charAt(0) == '1');
			applied = true;
		}
		else if (attr.equals("DefaultNull"))
		{
			field.setMarked(val.charAt(0) == '1');
			applied = true;
		}
		else if (attr.equals("Storage"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setDataType(DataType2.fromCode((Integer) value.value));	
			applied = true;
		}
		else if (attr.equals("length"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setSize((Integer) value.value);
			applied = true;
		}
		else if (attr.equals("DataSourceDefinition"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setValueKind(ValueKind.fromCode((Integer) value.value));
			applied = true;
		}
		
		else if (attr.equals("DiffUpdate"))
		{
			field.setMode(val.charAt(0));
			applied = true;
		}
		else if (attr.equals("Dec"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setDecimals((Integer) value.value);
			applied = true;
		}
		else if (attr.equals("Whole"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setPrecision((Integer) value.value);		
			applied = true;
		}				
		else if (attr.equals("PartOfDateTime"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setLimit((long) (Integer) value.value);						
			applied = true;
		}		
		else if (attr.equals("DefaultStorage"))
		{			
			field.setAutoIncrement(val.charAt(0) == '1');	
			applied = true;
		}
		
		// get the values of these attributes from the data source header
		else if (attr.equals("Content"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			field.setFormat(StringFormat.fromCode(BlobType.typeFromCode((Integer) value.value)));
			applied = true;
		}
		else if (attr.equals("Picture"))
		{
			field.setPicture(XmlParser.unescape(val));			
			applied = true;
		}		
		else if (attr.equals("DbDefaultValue"))
		{
			field.setTitle(XmlParser.unescape(val));
			applied = true;
		}		
		else if (attr.equals("DbInfo"))
		{
			field.setHelp(XmlParser.unescape(val));
			applied = true;
		}		
		else if (attr.equals("DbName"))
		{
			field.setAlias(XmlParser.unescape(val));			
			applied = true;
		}
		else if (attr.equals("DbType"))
		{	
			field.setLabel(XmlParser.unescape(val));
			applied = true;
		}
		else if (attr.equals("UserType"))
		{			
			field.setHint(XmlParser.unescape(val));
			applied = true;
		}
		else if (attr.equals("NullDisplay"))
		{			
			field.setTag(XmlParser.unescape(val));
			applied = true;
		}		
		else if (attr.equals("defaultvalue"))
		{	
			// The raw value is stored first; the branches below replace it according to the field
			// code.
			field.setDefaultValue(val);
			
			// take in account a default value 
			// if the field type is alpha type, we need to decode the default value,
			// and revert the default value to its original length
			if (field.getCode() == (char)DataType.ALPHA.getValue() || field.getCode() == (char)DataType.UNICODE.getValue())
			{
				// Alpha and Unicode defaults are unescaped and then padded to the field size, so
				// length must be applied before this.
				field.setDefaultValue(XmlParser.unescape(val));
				
				field.setDefaultValue(StringUtil.padToLength(field.getDefaultValue(), field.getSize()));
			}
			else
				// else if the defaultValue of the field is empty and the field type is not BLOB, 
				// that means there in no default value, and the value should be set to null
				if (field.getDefaultValue().length() == 0 && field.getCode() != (char)DataType.BLOB.getValue() && field.getCode() != (char)DataType.BLOB_VECTOR.getValue() )
				{			
					// An empty default on any type other than BLOB or BLOB_VECTOR means no default
					// and becomes null.
					field.setDefaultValue(null);
				}
				// else if the field type is BLOB, convert the Default Value according to the BLOB content
				else
					if (field.getCode() == (char)DataType.BLOB.getValue())
						field.setDefaultValue(BlobType.encode(field.getDefaultValue(), (char)field.getFormat().getCode()));
			
			// BLOB defaults, empty ones included, are encoded with the Content format code;
			// BLOB_VECTOR defaults stay as given.
			applied = true;
		}
		
		else if (attr.equals("Name"))
		{
			// set the name of the field - the attribute value should be unescaped
			field.setName(XmlParser.unescape(val));
			applied = true;
		}
	
		return applied;
	}

	// read relevant attributes of the data source`s index header
	protected boolean applyKeyAttribute(KeyDef key, String attr, String val)
	{
		boolean applied = false;
		Holder value = new Holder(0);
		
		if (attr.equals("KeyDBName"))
		{
			String tempKeyDbName = XmlParser.unescape(val);
			key.setName(tempKeyDbName);
									
			applied = true;
		}
		else if (attr.equals("isn"))
		{	
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			key.setId((Integer) value.value);		
			applied = true;
		}		
		else if (attr.equals("flags"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			key.setModeFlags( (Integer) value.value) ;
			applied = true;
		}

		return applied;
	}
	
	// read relevant attributes of the data source`s segment header
	protected boolean applySegmentAttribute(KeySegment segment, String attr, String val, List fields)
	{
		boolean applied = false;
		Holder value = new Holder(0);
		
		 if (attr.equals("flags"))
		{
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			segment.setFlags((Integer) value.value);				
			applied = true;
		}
		 else if (attr.equals("isn"))
		{		
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			segment.setId((Integer) value.value);	
			applied = true;
		}
		 else if (attr.equals("fld_isn"))
		{
			// attribute value of this attribute used as a index for getting key`s field from the fields list 
			Holder temp;	
			temp = new Holder(0);							
			IntegerParser.tryParseInto(val, temp);
			// fld_isn names a field by its isn id, not its list position; the first match wins.
			int indx = (Integer) temp.value;				
			for (Iterator i = fields.iterator(); i.hasNext();)
			{
				DbField fld = (DbField)i.next();
				if (fld.getId() == indx)
				{
					segment.setField(fld);											
					break;
				}
			}
			// Counts as applied even when no field matches, which leaves the segment's field
			// unset.
			applied = true;	
		 }
		
		return applied;
	}
	
	// read relevant attributes of the data source`s header
	protected boolean applyDataSourceAttribute(DataSourceDef dataSource, String attr, String val)
	{
		boolean applied = false;
		Holder value = new Holder(0);
		
		if (attr.equals("isn"))
		{	
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			int temp = (Integer) value.value;
			// isn and ctl_idx change the DataSourceId in place; it must be complete before the
			// definition is stored under it in a Hashtable.
			dataSource.getDataSourceId().setTableId(temp);
								
			applied = true;
		}		
		else if (attr.equals("ctl_idx"))
		{				
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			int temp = (Integer) value.value;
			dataSource.getDataSourceId().setSourceId(temp);					
			
			applied = true;
		}
		else if (attr.equals("name"))
		{				
			dataSource.setName(XmlParser.unescape(val));				
			applied = true;
		}
		else if (attr.equals("flags"))
		{				
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			dataSource.setFlags((Integer) value.value);					
			applied = true;
		}
		else if (attr.equals("dbase_name"))
		{				
			// Uppercased with the default locale; null stays null.
			dataSource.setFileName(val == null ? null : val.toUpperCase(Locale.getDefault()));		
			applied = true;
		}
		else if (attr.equals("position_isn"))
		{	
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			dataSource.setId((Integer) value.value);	
			applied = true;
		}
		else if (attr.equals("array_size"))
		{		
			// Parse an integer value
			IntegerParser.tryParseInto(val, value);
			dataSource.setNumber((Integer) value.value);					
			applied = true;
		}
		else if (attr.equals("row_identifier"))
		{			
			// row_identifier, check_exist and del_upd_mode need a non-empty value; only the first
			// character is kept.
			dataSource.setKind(val.charAt(0));				
			applied = true;
		}
		else if (attr.equals("check_exist"))
		{			
			dataSource.setMode(val.charAt(0));				
			applied = true;
		}
		else if (attr.equals("del_upd_mode"))
		{			
			dataSource.setCategory(val.charAt(0));				
			applied = true;
		}
		else if (attr.equals("dbhDataURL"))
		{							
			// The URL is unescaped and kept as the description, which is also the name passed to
			// the byte provider.
			dataSource.setDescription(XmlParser.unescape(val));
			
			// if we have a byteProvider it is possible to load data
			SystemUtils.requireTrue(getByteProvider() != null);
			
			// Parses the fetched header into this same definition; a DBH or dbhDataId element
			// there re-enters this method.
			byte[] bytes = this.getByteProvider().fetchBytes(dataSource.getDescription());
			
			// load whole datasource (datasource, key, segment, field) 
			new DataHeaderParser(dataSource, this, bytes);
			
			applied = true;
		}										
		
		return applied;
	}

	// parse relevant attributes for the data source`s html tag
	public DataSourceDef readDataSource()
	{
		// create a new data source entity (it will be added to the data source repository)
		DataSourceDef dataSource = new DataSourceDef();
		
		XmlParser xmlParser = ClientApp.getInstance().getParser();
		
		int endHtmlPos;

		// The element ends at the '>' after the next /DBH; e.g. /DBH at 100 with '>' at 104 gives
		// 105.
		int startDbhPos = xmlParser.getText().indexOf("/DBH", xmlParser.getPosition()) + "/DBH".length();
		
		endHtmlPos = xmlParser.getText().indexOf(">", startDbhPos) + ">".length();
		
		// The text ending at endHtmlPos is handed to the header parser as UTF-8 bytes.
		String data = xmlParser.substringFromPos(endHtmlPos);
		try {
			new DataHeaderParser(dataSource, this, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this branch is not expected; the throw keeps it from
			// reaching the return.
			throw sneakyThrow(e);
		}
		// The shared parser moves past the element only after parsing, so the caller resumes at
		// the next tag.
		xmlParser.setPosition(endHtmlPos);

		return dataSource;
	}

	// rethrows the checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast erases to Throwable, so a checked exception passes without being
		// declared.
		throw (T) thrown;
	}
}
