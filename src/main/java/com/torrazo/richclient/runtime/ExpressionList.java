package com.torrazo.richclient.runtime;

import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.unipaas.management.exp.ExpressionNode;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.DataType;
import com.torrazo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressionList 
{
	private String value;
	private List items;

	public ExpressionList()
	{
	}

	public ExpressionList(Argument item)
	{
		addItem(item);
	}

	/**
	 * Each argument is copied through new Argument, so the two lists share no items; a null source
	 * leaves items null.
	 */
	public ExpressionList(ExpressionList other)
	{
		this();

		if (other == null)
			items = null;
		else
		{
			items = new ArrayList();
			for (int i = 0; i < other.getSize(); i++)
				items.add(new Argument(other.getItem(i)));
		}
	}

	public ExpressionList(ExpressionNode[] args)
	{
		this();

		int length = args.length;
		// An empty array leaves items null, which getSize reports as 0.
		if (length == 0)
			items = null;
		else
		{
			items = new ArrayList();

			for (int i = 0; i < length; i++)
			{
				ExpressionNode exp = args[i];
				items.add(new Argument(exp));
			}
		}
	}

	public Argument getItem(int index)
	{
		// An out-of-range index yields null instead of throwing.
		return (index >= 0) && (index < getSize()) ? (Argument) items.get(index) : null;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * format an expression item.
	 * 
	 * @param index
	 *            Item's index
	 * @param formattingDataType
	 *            the data type used in method(s) that format the value
	 * @param defaultLength
	 *            the length passed to the formatting
	 * @return the formatted item, or null if there is no such item
	 */
	public String formatItem(int index, DataType formattingDataType, int defaultLength)
	{
		Argument argItem = getItem(index);
		if (argItem == null)
			return null;
		return argItem.evaluate(formattingDataType, defaultLength);
	}

	/**
	 * Items are joined by commas, so three items give "a,b,c" and an empty list gives "".
	 */
	public String toText(boolean removeCtrl)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < getSize(); i++)
		{
			if (i > 0)
				sb.append(",");

			Argument argument = (Argument) items.get(i);
			argument.serialize(sb, removeCtrl);
		}

		return sb.toString();
	}

	/**
	 * Replaces all items; argReturnTypes and argDefaults need at least size characters and
	 * argValues at least size entries.
	 */
	public void setItems(int size, String argReturnTypes, String[] argValues, String argDefaults)
	{
		items = new ArrayList();
		for (int i = 0; i < size; i++)
		{
			Argument arg = new Argument();

			// any default flag other than '0' marks the argument as default
			arg.setValue(DataType.fromChar(argReturnTypes.charAt(i)), argValues[i], argDefaults.charAt(i) != '0');
			items.add(arg);
		}
	}

	public void addItem(Argument item)
	{
		if (items == null)
			items = new ArrayList();

		items.add(item);
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Parse the '$'-separated arguments of the given string
	 * 
	 * @param strToParse
	 * @param task
	 */
	public void parseValues(String strToParse, Task task)
	{
		// Replaces any existing items, one per '$'-separated part.
		String [] args = StringUtil.split(strToParse, "$");
		items = new ArrayList();
		
		for (int i = 0; i < args.length; i++)
		{
			Argument arg = new Argument();
			arg.loadFromTemplate(args[i], task);
			items.add(arg);
		}
	}

	/**
	 * The task is looked up once by id and used to load every item; a null list leaves items null.
	 */
	public void setItemsFromList(ArrayList items, int id)
	{
		if (items == null)
			this.items = null;
		else
		{
			this.items = new ArrayList();
			Task task = TaskManager.getInstance().getTask(id);
			for (int i = 0; i < items.size(); i++)
			{
				Argument item = new Argument();
				item.loadFromTemplate((String) items.get(i), task);
				this.items.add(item);
			}
		}

	}

	public int getSize()
	{
		return (items == null ? 0 : items.size());
	}

	/**
	 * Replaces all items. "a\,b,c" splits into "a\,b" and "c" with the backslash kept, and
	 * String.split drops trailing empty parts.
	 */
	public void splitItems(String strToSplit)
	{
		//split to items separated by comma, except commas with the escape char (backslash)
		String[] strItems = strToSplit.split("(?<!\\\\),");
		
		items = new ArrayList();
		for (int i = 0; i < strItems.length; i++)
		{
			Argument arg = new Argument();
			arg.parseOptions(strItems[i]);
			items.add(arg);
		}
	}
}
