package com.torrazo.richclient.gui;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.ControlDefaults;
import com.torrazo.unipaas.management.gui.GuiContext;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.TaskDefinitionParser;
import com.torrazo.unipaas.management.tasks.TaskKey;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A property of a control, a form or a task: its id, its value (given by the server or computed from an
 * expression) and the values last shown on each line of a table.
 */
public class Property
{
	// ids of the properties whose value may differ on each line of a table
	private static final int[] REPEATABLE_IN_TABLE = { 24, 50, 51, 52, 53, 56, 57, 58, 62, 77, 88, 183, 234, 676 };

	private int id = -1;
	private GuiContext parent;
	private char parentType = ' '; // 'C' control, 'F' form, 'T' task
	private int expId = 0; // 0: no expression
	private boolean explicit; // the value (or its expression) was sent by the server
	private TaskKey taskKey;
	private String[] prevValues = new String[1]; // last value shown on each line
	private boolean computing;

	/** current value */
	public String value;
	/** value as sent by the server, before any expression was computed */
	public String text;
	/** the value is a default one kept in the property table */
	public boolean cache;

	public Property()
	{
	}

	public Property(int id, GuiContext parent, char parentType)
	{
		this.id = id;
		this.parent = parent;
		this.parentType = parentType;
	}

	public Property(int id, GuiContext parent, char parentType, String value)
	{
		this(id, parent, parentType);
		this.value = value;
		this.text = value;
	}

	/**
	 * reads the attributes of a <prop .../> tag at the position of the parser
	 */
	public void fill(GuiContext parent, char parentType)
	{
		this.parent = parent;
		this.parentType = parentType;

		XmlParser parser = DateTimeFormats.getParser();
		int endContext = parser.getText().indexOf("/>", parser.getPosition());
		if (endContext != -1 && endContext < parser.getText().length())
		{
			String tag = parser.substringFromPos(endContext);
			parser.advance(tag.indexOf("prop") + "prop".length());
			ArrayList tokens = XmlParser.tokenize(parser.substringFromPos(endContext), "\"");
			for (int i = 0; i + 1 < tokens.size(); i += 2)
				setAttribute((String) tokens.get(i), (String) tokens.get(i + 1));
			parser.setPosition(endContext + "/>".length());
		}
		else
			EventHub.logWarning("in Property.fill() out of string bounds");
	}

	private void setAttribute(String name, String attrValue)
	{
		if (name.equals("id") || name.equals("ditidx"))
			id = Integer.parseInt(attrValue);
		else if (name.equals("val"))
		{
			value = XmlParser.unescape(attrValue);
			text = value;
			explicit = true;
			if (value.startsWith("<taskDefinitionId"))
				new TaskDefinitionParser(new TaskListenerAdapter(this)).parseXml(value.getBytes());
		}
		else if (name.equals("exp") || name.equals("_exp"))
		{
			expId = Integer.parseInt(attrValue);
			explicit = true;
		}
		else if (name.equals("name"))
		{
			// the name of the property is informative only
		}
		else
			EventHub.logWarning(String.format("There is no such tag in Property. Insert case to Property.setAttribute for %s", name));
	}

	/** a task definition was found in the value of the property */
	void handleTaskKey(TaskKey key)
	{
		taskKey = key;
	}

	public TaskKey getTaskKey()
	{
		return taskKey;
	}

	public int getId()
	{
		return id;
	}

	public GuiContext getParent()
	{
		return parent;
	}

	public char getParentType()
	{
		return parentType;
	}

	public int getExpressionId()
	{
		return expId;
	}

	public boolean isExpression()
	{
		return expId > 0;
	}

	/**
	 * @return true if the value was given by the server, not a default or a computed one
	 */
	public boolean isExplicit()
	{
		return explicit;
	}

	/**
	 * @return true if the value equals the default value of the property
	 */
	public boolean isDefault()
	{
		if (expId > 0)
			return false;
		String def = ControlDefaults.getValue(id, parentType, parent);
		return def == null ? value == null : def.equals(value);
	}

	public boolean isEmpty()
	{
		return getValue() == null || getValue().length() == 0;
	}

	/**
	 * @return the value of the property, computing its expression first
	 */
	public String getValue()
	{
		computeValue();
		return value;
	}

	public String getString()
	{
		return getValue();
	}

	public String getText()
	{
		return getValue();
	}

	/**
	 * @return the value as a number: a decimal number, or a numeric value in its storage (hex) form
	 */
	public int getValueInt()
	{
		String val = getValue();
		if (val == null || val.trim().length() == 0)
			return 0;
		val = val.trim();
		try
		{
			return Integer.parseInt(val);
		}
		catch (NumberFormatException e)
		{
			return new KeyBuilder(val).toInt();
		}
	}

	public int getIntValue()
	{
		return getValueInt();
	}

	public boolean getBoolean()
	{
		String val = getValue();
		if (val == null)
			return false;
		val = val.trim();
		if (val.length() > 1 && val.matches("[0-9A-F]+")) // a number in its storage form (the defaults of ControlDefaults)
			return !new com.torrazo.unipaas.management.data.KeyBuilder(val).isZero();
		return val.length() > 0 && (val.charAt(0) == '1' || val.charAt(0) == 'Y' || val.charAt(0) == 'T');
	}

	/** sets the value (the property keeps telling whether the server gave it) */
	public void setValue(String value)
	{
		this.value = value;
		this.cache = false;
	}

	public void setBoolValue(boolean flag)
	{
		setValue(flag ? "1" : "0");
		refresh();
	}

	/**
	 * computes the value of the property from its expression
	 */
	private void computeValue()
	{
		if (expId <= 0 || computing)
			return;
		BaseTask task = getTask();
		if (!(task instanceof Task))
			return;
		Expression exp = ((Task) task).getExpression(expId);
		if (exp == null)
			return;
		computing = true;
		try
		{
			String result = exp.getStringValue(DataType.ALPHA, 0);
			if (result != null)
				value = result;
		}
		finally
		{
			computing = false;
		}
	}

	/**
	 * @return the task of the owner of the property
	 */
	public BaseTask getTask()
	{
		if (parent instanceof BaseTask)
			return (BaseTask) parent;
		if (parent instanceof Control)
		{
			BaseForm form = ((Control) parent).getForm();
			return form != null ? form.getTask() : null;
		}
		if (parent instanceof BaseForm)
			return ((BaseForm) parent).getTask();
		return null;
	}

	/**
	 * resizes the array of the values shown on each line
	 */
	public void updateFor(int count)
	{
		if (count < 1)
			count = 1;
		String[] values = new String[count];
		System.arraycopy(prevValues, 0, values, 0, Math.min(count, prevValues.length));
		prevValues = values;
	}

	private int currentLine()
	{
		if (parent instanceof Control && isApplicable(id))
		{
			BaseForm form = ((Control) parent).getForm();
			if (form != null && form.getRecManager() != null)
			{
				int line = form.getRecManager().getCurrentRow();
				return line < 0 ? 0 : line;
			}
		}
		return 0;
	}

	/**
	 * shows the value of the property in the GUI
	 * 
	 * @param force - shows the value even if it was shown already
	 */
	private void refreshDisplay(boolean force, int line)
	{
		String val = getValue();
		if (line >= prevValues.length)
			updateFor(line + 1);
		if (!force && line >= 0 && val != null && val.equals(prevValues[line]))
			return;
		if (line >= 0)
			prevValues[line] = val;
		if (parent instanceof Control)
			((Control) parent).applyProperty(this, line);
		else if (parent instanceof BaseForm)
			((BaseForm) parent).applyProperty(this);
	}

	/** shows the value of the property for the current line */
	public void setEnabled(boolean force)
	{
		refreshDisplay(force, currentLine());
	}

	/** shows the value of the property on every line it was shown on */
	public void setVisible(boolean force)
	{
		if (!isApplicable(id) || !(parent instanceof Control && ((Control) parent).getParentTable() != null))
			refreshDisplay(force, 0); // a control outside a table shows its value on line 0
		else
			for (int line = 0; line < prevValues.length; line++)
				if (force || prevValues[line] != null)
					refreshDisplay(force, line);
	}

	/** shows the (new) value of the property */
	public void refresh()
	{
		refreshDisplay(true, currentLine());
	}

	/**
	 * @return true if the property may have a different value on each line of a table
	 */
	public static boolean isApplicable(int id)
	{
		for (int i = 0; i < REPEATABLE_IN_TABLE.length; i++)
			if (REPEATABLE_IN_TABLE[i] == id)
				return true;
		return false;
	}

	/**
	 * computes the value of a task property from its expression
	 */
	public static void applyProperty(Task task, int id)
	{
		Property prop = task.getProperty(id);
		if (prop != null)
			prop.computeValue();
	}

	/**
	 * computes a property of a control or a form, so that its value is ready before it is shown
	 */
	public static void prepareExpression(GuiContext owner, int id)
	{
		Property prop = owner.getProperty(id);
		if (prop != null)
			prop.computeValue();
	}

	/**
	 * computes a task property and shows it again
	 */
	public static void refresh(Task task, int id)
	{
		Property prop = task.getProperty(id);
		if (prop != null)
		{
			prop.computeValue();
			prop.refresh();
		}
	}

	@Override
	public String toString()
	{
		return "Property " + id + " = " + value;
	}
}
