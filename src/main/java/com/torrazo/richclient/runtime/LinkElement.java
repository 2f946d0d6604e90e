package com.torrazo.richclient.runtime;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.exp.CndExpression;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.DbOperation;
import com.torrazo.util.TargetKind;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for link elements configured from XML attributes; subclasses decide how each record is
 * processed.
 */
public abstract class LinkElement
{
	public ArrayList items;

	protected int id; 					// id of the record whose fields are returned by getRecords
	protected char direction;
	protected TargetKind evalCondition;
	protected DbOperation linkMode;
	protected int keyExp;
	
	private DataBuffer element;			//the buffer resolved from retValue
	private int linkBeginAfterField;
	private String retValue = null; 	//reference resolved by the task into the element
	
	protected Task task;
	protected int key;
	protected CndExpression cndExpression;
	
	public LinkElement (Task task)
	{
		this.task = task;
		// key stays -1 until a "key" attribute is read.
		this.key = -1;
		this.cndExpression = new CndExpression(true);
	}
	
	/** reads the attributes of the element
	 * @param listNvp
	 */
	public void readAttributes (NamedValuesList listNvp)
	{
		// Every attribute goes through setAttribute; unknown names are logged, not rejected.
		for (NamedValues attr : (Iterable<NamedValues>) listNvp)
		{
			String name = attr.getName();
			String value = listNvp.findValues(name);
			setAttribute (name, value);
		}
	}

	/**
	 * transfer the values of the record buffers to the given record
	 *
	 */
	public void applyRecords(DataAccessor ds)
	{
		List<DataBuffer> records = getRecords();
		for (DataBuffer buf : records)
		{
			//get the source value
			boolean isValNull = buf.isDirty();
			
			Holder<String> valHld = new Holder<String>(buf.getValueAsString(false));
			Holder<Boolean> hld = new Holder<Boolean>(Boolean.valueOf(isValNull));
			
			buf.fetchValues(valHld, hld);
			String value = valHld.value;
			isValNull = hld.value.booleanValue();
			
			//write the value to the target record
			((ClientRecord) ds).setValue(buf.getFieldIndex(), isValNull,  value);

			//refresh the mirror buffer(prepare for next values)
			buf.refresh(true, false);
		}
	}	
	
	/*
	 * set "1" or "0" (formatted for numeric fields) into the element buffer according to flag;
	 * when save is false the value is reset afterwards
	 */
 	public void applyValue(DataAccessor accessor, boolean flag, boolean save)
	{
		final String CHAR_FALSE = "0";
		final String CHAR_TRUE = "1";
		DataBuffer buf = getElement();
		if (buf == null)
			return;
		
		// A buffer of another task is passed as such to setValue, and its task link is reset at
		// the end.
		boolean isLinkToLocalTbl = (buf.getTask() != getTask()); // the buffer belongs to another task
		
		BaseForm form = getTask().getForm();
		if (form != null)
			form.beginUpdate(form.getUpdateId());

		
		String val = flag ? CHAR_TRUE:CHAR_FALSE;
		
		DataType type = buf.getDataType();
		if (type == DataType.NUMERIC)
		{
			// A numeric field gets "1" or "0" in internal number form, using the field length and
			// no decimals.
			val = GuiManager.getInstance().toInternalNumber(val, new DisplayFormat(buf.getFieldLength(), DataType.NUMERIC, 0), 0);
		}

		buf.setValue(val, false, save, false, false, isLinkToLocalTbl);
		if (form != null)
			form.endUpdate(form.getUpdateId());

		// With save false the value is written, then reset before the buffer is refreshed.
		if (!save)
		{
			buf.resetValue();
		}
		
		// refresh the mirror buffer(prepare for next values)
		buf.refresh(true, false);

		if (buf.getTask() != getTask())
			buf.resetTaskLink();
	}
	
	
	/*
	 * Set the parameter according to its name
	 */
	protected void setAttribute(String name, String value)
	{
		if (name.equals("id"))
		{
			this.id = XmlParser.toInt(value);
		}
		else if (name.equals("key"))
		{
			this.key = XmlParser.toInt(value);
		}
		else if (name.equals("key_exp"))
		{
			this.keyExp = XmlParser.toInt(value);
		}
		else if (name.equals("dir"))
		{
			// Only the first character is kept; an empty value throws.
			this.direction = value.charAt(0);
		}
		else if (name.equals("cndExp") || name.equals("tskCndRes"))
		{
			// Both attribute names feed the same condition expression.
			this.cndExpression.parse(task, value);
		}
		else if (name.equals("retVal"))
		{
			retValue = value;
		}
		else if (name.equals("evalCondition"))
		{
			this.evalCondition = TargetKind.fromCode(value.charAt(0));
		}
		else if (name.equals("linkmode"))
		{
			this.linkMode = DbOperation.fromCode(value.charAt(0));
		}
		else if (name.equals("linkBeginAfterField")){
			
			this.linkBeginAfterField = XmlParser.toInt(value);		
		}
		else
		{
			AppLogger.getInstance().logErrorWithDump(String.format("Unrecognized attribute: '%s'", name));
		}
	}

	public abstract boolean processRecord (ClientRecord rec);
	 
	public DataBuffer getElement()
	{
		// Resolved on first use and cached; a null result is retried on the next call.
		if (element == null && retValue != null)
		{ 
			element = (DataBuffer) getTask().resolveTaskRef(retValue);
		}
	
		return element;
	}

	public int getLinkBeginAfterField() { return linkBeginAfterField; }
	public DbOperation getLinkMode() { return linkMode; }

	/**
	 * id starts at 0, so this is true only after an id of -1 was read.
	 */
	public boolean isIdUnset() { return (id == -1); }
	public Task getTask() { return task; }
	
	public List getRecords()
	{
		FieldsTable fldsTbl = getTask().getDataView().getFieldsTable();
		return fldsTbl.getFieldsOfRecord(id);
	}
	public int getId() { return id; }
	public TargetKind getEvalCondition() { return evalCondition; }
	public boolean hasCondition() { return cndExpression.isSet(); }

}
