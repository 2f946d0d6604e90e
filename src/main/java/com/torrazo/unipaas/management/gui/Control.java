package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.gui.Property;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.Field2;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A control of a form as the runtime sees it: its properties, its form, its data source and its value.
 */
public abstract class Control extends com.torrazo.richclient.gui.Control implements GuiContext
{
	/** ids of the properties the control itself reads */
	public static final int PROP_ENABLED = 50;
	public static final int PROP_VISIBLE = 51;
	public static final int PROP_TEXT = 24; // the text of a label or a button, the caption of a group box
	public static final int PROP_COLOR = 56; // an index of the colour table: foreground and background
	public static final int PROP_FONT = 57; // an index of the font table
	public static final int PROP_IMAGE = 234; // the file name of the image of an image control
	public static final int PROP_ITEMS = 303; // the items of a choice control (tab pages, combo, radio), comma separated
	public static final int PROP_USE_PICKER = 440; // a date or time box opens the date/time picker (0: the date is typed)
	public static final int PROP_USE_EDIT_DIALOG = 441;
	public static final int PROP_SWIPE_REFRESH = 442;

	protected BaseForm form;
	protected int controlId = -1; // index of the control in the control table of its form
	protected PropTable propTable;
	protected Control parentControl; // the container control (tab, group, table ...), null if on the form
	protected int parentId = -1;
	protected Field2 dataSource;
	protected int dataSourceId = -1;
	protected String value; // value shown by the control
	protected String prevValue; // value before the last change
	protected boolean nullValue;
	protected DisplayFormat displayFormat;
	private String picture;
	private int dcValuesId = -1;
	private int sourceRef = -1; // data source (table) reference of a break control
	private int tabCount;
	private int state;
	private boolean createModeValueSet;
	private boolean modifiedByUser;
	private boolean hasFocus;
	private boolean restrictedDefaults;
	private boolean initialized;
	private boolean refreshNeeded;
	private boolean hidden;

	protected Control()
	{
		propTable = new PropTable(this);
	}

	protected Control(ControlType type, BaseForm form, int parentId)
	{
		this();
		setCtrlType(type);
		this.form = form;
		this.parentId = parentId;
	}

	/**
	 * reads the control from the xml of its form: the attributes of the <control> tag and its properties
	 * 
	 * @param form - the form of the control
	 * @param id - index of the control in the form
	 */
	public void init(BaseForm form, int id)
	{
		this.form = form;
		this.controlId = id;
		setIndex(id);

		// <control type="T" name="..." ...> <prop .../> ... </control>, or <control .../>
		XmlParser parser = DateTimeFormats.getParser();
		boolean empty = false;
		int endContext = parser.getText().indexOf(">", parser.getPosition());
		if (endContext != -1 && endContext < parser.getText().length())
		{
			empty = parser.getText().charAt(endContext - 1) == '/';
			String tag = parser.substringFromPos(empty ? endContext - 1 : endContext);
			parser.advance(tag.indexOf("control") + "control".length());
			ArrayList tokens = XmlParser.tokenize(parser.substringFromPos(empty ? endContext - 1 : endContext), "\"");
			for (int i = 0; i + 1 < tokens.size(); i += 2)
				setAttribute((String) tokens.get(i), (String) tokens.get(i + 1));
			parser.setPosition(endContext + 1);
		}

		// the properties, up to the closing tag
		String tagName;
		while (!empty && (tagName = parser.getTagName()) != null)
		{
			if (tagName.equals("prop"))
				propTable.fillProps(this, 'C');
			else if (tagName.equals("/control"))
			{
				parser.skipPastTagEnd();
				break;
			}
			else
			{
				EventHub.logWarning("There is no such tag in Control.init(): " + tagName);
				parser.skipPastTagEnd();
			}
		}
		initialized = true;
		if (isCheckbox() && getEffectiveCheckboxStyle() == null) // a check box is a box unless its properties say otherwise
			setCheckboxStyle(com.torrazo.unipaas.gui.CheckboxStyle.CHECKBOX_MAIN_STYLE_BOX);
		form.initControl(this);
	}

	protected boolean setAttribute(String name, String attrValue)
	{
		boolean handled = true;
		if (name.equals("type"))
			setCtrlType(ControlType.fromCode(attrValue.charAt(0)));
		else if (name.equals("name") || name.equals("controlName"))
			setName(XmlParser.unescape(attrValue));
		else if (name.equals("parent"))
			parentId = Integer.parseInt(attrValue);
		else if (name.equals("fieldidx") || name.equals("field"))
			dataSourceId = Integer.parseInt(attrValue);
		else if (name.equals("picture"))
			picture = XmlParser.unescape(attrValue);
		else if (name.equals("dcvalid") || name.equals("dcValId"))
			dcValuesId = Integer.parseInt(attrValue);
		else if (name.equals("tabs") || name.equals("tabCount"))
			tabCount = Integer.parseInt(attrValue);
		else if (name.equals("sourceTable") || name.equals("sourceRef"))
			sourceRef = Integer.parseInt(attrValue);
		else if (name.equals("buttontype") || name.equals("buttonType"))
			setButtonType(com.torrazo.unipaas.gui.ButtonType2.fromValue(Integer.parseInt(attrValue)));
		else if (name.equals("checkboxstyle") || name.equals("checkboxStyle"))
			setCheckboxStyle(com.torrazo.unipaas.gui.CheckboxStyle.fromValue(Integer.parseInt(attrValue)));
		else if (name.equals("hidden"))
			hidden = attrValue.length() > 0 && attrValue.charAt(0) == '1';
		else if (name.equals("ditidx") || name.equals("id"))
		{
			// the index is given by the position of the control in its form
		}
		else
			handled = false;
		return handled;
	}

	/**
	 * links the control to its parent control and data source, once all the controls of the form exist
	 */
	public void linkControl()
	{
		if (parentId >= 0 && form != null)
			parentControl = form.getControlAt(parentId);
		// in a table the index is the column's (1-based) place among the table's columns; a cell takes its column's
		if (parentControl != null && parentControl.isTable())
			setIndex(1);
		for (int i = 0; parentControl != null && parentControl.isTable() && i < controlId; i++)
			if (form.getControlAt(i) != null && form.getControlAt(i).parentId == parentId)
				setIndex(getIndex() + 1);
		if (parentControl != null && parentControl.isColumn())
			setIndex(parentControl.getIndex());
		if (dataSourceId >= 0 && form != null && form.getTask() != null && form.getTask().getDataContainer() != null)
		{
			dataSource = (Field2) form.getTask().getDataField(dataSourceId);
			if (dataSource != null)
				dataSource.addControl(this);
		}
	}

	// ---------------------------------------------------------------- GuiContext

	@Override
	public String formatValue(int dataPtr, DataType sourceType, int sourceLength, boolean sourceSigned,
			DataType destinationType, boolean destinationSigned, Holder buffer)
	{
		return getOwnerTask() != null ? getOwnerTask().formatValue(dataPtr, sourceType, sourceLength, sourceSigned,
				destinationType, destinationSigned, buffer) : null;
	}

	@Override
	public int getLength()
	{
		return getOwnerTask() != null ? getOwnerTask().getLength() : 0;
	}

	@Override
	public Property getProperty(int id)
	{
		Property prop = propTable.getPropById(id);
		if (prop == null)
		{
			prop = ControlDefaults.createControl(id, 'C', this);
			if (prop != null)
			{
				prop.cache = true;
				propTable.addOrUpdateProp(prop, false);
			}
		}
		return prop;
	}

	@Override
	public boolean isInitialized()
	{
		return initialized;
	}

	@Override
	public BaseForm getGuiTask()
	{
		return form;
	}

	// ---------------------------------------------------------------- properties

	public PropTable getPropTable()
	{
		return propTable;
	}

	public boolean hasProperty(int id)
	{
		return propTable.hasProp(id);
	}

	/**
	 * @return the boolean value of a property, or the default when the control has no such property
	 */
	public boolean checkProperty(int id, boolean defaultValue)
	{
		Property prop = getProperty(id);
		return prop != null ? prop.getBoolean() : defaultValue;
	}

	public boolean checkProperty(int id)
	{
		return checkProperty(id, false);
	}

	public void setProperty(int id, String val)
	{
		propTable.setPropValue(id, val, this, 'C');
	}

	/**
	 * shows the value of a property of this control in the GUI
	 */
	public void applyProperty(Property prop, int line)
	{
		switch (prop.getId())
		{
		case PROP_ENABLED:
			GuiBridge.dispatchFlag(FormOperation.PROP_SET_ENABLE, this, line, prop.getBoolean());
			break;
		case PROP_VISIBLE:
			GuiBridge.dispatchFlag(FormOperation.PROP_SET_VISIBLE, this, line, prop.getBoolean());
			break;
		case PROP_TEXT: // as of the form (BaseForm.applyProperty)
			if ((isLabel() || isButton() || isGroup()) && prop.getValue() != null)
				GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, this, line, prop.getValue(), 0);
			break;
		case PROP_COLOR:
			GuiBridge.dispatchValue(FormOperation.PROP_SET_FOREGROUND_COLOR, this, line,
					DateTimeFormats.getPalette().getForegroundColor(prop.getValueInt()));
			GuiBridge.dispatchValuePair(FormOperation.PROP_SET_BACKGOUND_COLOR, this, line,
					DateTimeFormats.getPalette().getBackgroundColor(prop.getValueInt()), 0);
			break;
		case PROP_FONT:
			GuiBridge.dispatchValuePair(FormOperation.PROP_SET_FONT, this, line,
					DateTimeFormats.getFontTable().getFont(prop.getValueInt()), 0);
			break;
		case PROP_IMAGE:
			GuiBridge.dispatchStringInt(FormOperation.PROP_SET_IMAGE_FILE_NAME, this, line, prop.getValue(), 0);
			break;
		case PROP_ITEMS:
			if (isChoiceControl())
			{
				GuiBridge.dispatchStrings(FormOperation.PROP_SET_ITEMS_LIST, this, line, getItems());
				if (value != null && !nullValue)
					showValue(); // the record's choice, among the new items
			}
			break;
		case PROP_USE_PICKER:
			GuiBridge.dispatchValue(FormOperation.PROP_USE_PICKER, this, line, prop.getBoolean() ? 1 : 0);
			break;
		case PROP_USE_EDIT_DIALOG:
			GuiBridge.dispatchValue(FormOperation.PROP_USE_EDITDIALOG, this, line, prop.getBoolean() ? 1 : 0);
			break;
		case PROP_SWIPE_REFRESH:
			GuiBridge.dispatchValue(FormOperation.PROP_SWIPE_REFRESH, this, line, prop.getBoolean() ? 1 : 0);
			break;
		default:
			break;
		}
	}

	/**
	 * refreshes all the properties of the control
	 */
	public void refreshProperties(boolean force)
	{
		propTable.applyToProps(force, false, false);
	}

	public boolean hasRestrictedDefaults()
	{
		return restrictedDefaults;
	}

	public void setRestrictedDefaults(boolean restricted)
	{
		restrictedDefaults = restricted;
	}

	/** a push button with the "default button" flag */
	public boolean hasDefaultFlag()
	{
		return isButton() && form != null && form.hasProperty(408) && getName() != null
				&& getName().equals(form.getProperty(408).getValue());
	}

	public boolean useZeroDefaults()
	{
		return form != null && form.useZeroDefaults();
	}

	// ---------------------------------------------------------------- form, task, parent

	public BaseForm getForm()
	{
		return form;
	}

	/** the form the value of this control belongs to */
	public BaseForm getOwner()
	{
		return form;
	}

	/** the form holding this control */
	public BaseForm getContainerForm()
	{
		return form;
	}

	public BaseTask getOwnerTask()
	{
		return form != null ? form.getTask() : null;
	}

	public ControlType getType()
	{
		return getCtrlType();
	}

	public int getControlId()
	{
		return controlId;
	}

	public Control getParentControl()
	{
		return parentControl;
	}

	public void setParentControl(Control parent)
	{
		parentControl = parent;
	}

	/** the table control this control is a column of, or null */
	public Control getParentTable()
	{
		Control parent = parentControl;
		while (parent != null && !parent.isTable())
			parent = parent.parentControl;
		return parent;
	}

	/** @return the form of the subform (or frame) shown by this control */
	public BaseForm getSubformForm()
	{
		return null;
	}

	/**
	 * @return the data source the subform is bound to (its field), or null
	 */
	public Field2 getSubformSource(boolean checkVisible)
	{
		if (!isSubform() || dataSource == null)
			return null;
		return (!checkVisible || dataSource.isVisible()) ? dataSource : null;
	}

	public int getTabCount()
	{
		return tabCount;
	}

	public void setTabCount(int count)
	{
		tabCount = count;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public MenuDefinition getMenu(boolean context)
	{
		return form != null ? form.getMenu(context ? MenuStyle.MENU_STYLE_CONTEXT : MenuStyle.MENU_STYLE_PULLDOWN) : null;
	}

	// ---------------------------------------------------------------- data

	public Field2 getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(Field2 field)
	{
		dataSource = field;
	}

	public boolean hasDataBinding()
	{
		return dataSource != null;
	}

	public int getDcValuesId()
	{
		return dcValuesId;
	}

	public int getSourceRef()
	{
		return sourceRef;
	}

	public DisplayFormat getDisplayFormat()
	{
		if (displayFormat == null && picture != null)
			displayFormat = new DisplayFormat(picture, dataSource != null ? dataSource.getFieldType() : DataType.ALPHA,
					getLength());
		return displayFormat;
	}

	public void setDisplayFormat(DisplayFormat format)
	{
		displayFormat = format;
	}

	/**
	 * @return the value of the control; null for a null value unless asked for the text
	 */
	public String getValue(boolean asText)
	{
		if (nullValue && !asText)
			return null;
		return value;
	}

	public String getValue()
	{
		return getValue(true);
	}

	/** formats a value by the picture of the control */
	public String formatValue(String val)
	{
		DisplayFormat format = getDisplayFormat();
		if (val == null || format == null)
			return val;
		return GuiManager.getInstance().formatValue(val, "", format, getLength(), false);
	}

	/**
	 * checks a text the user gave the control against the control's picture: a date or a time must be one
	 *
	 * @return the details of the check (getValid() tells whether the text is a value of the field); null for
	 *         the other types, whose texts are checked as they are typed (DataTypeUtils.isValidInput)
	 */
	public ValidationDetails validate(String display)
	{
		DisplayFormat format = getDisplayFormat();
		if (format == null || format.getDataType() != DataType.DATE && format.getDataType() != DataType.TIME)
			return null;
		ValidationDetails details = new ValidationDetails(getName(), display, null, format, this);
		GuiManager gui = GuiManager.getInstance();
		details.setValid(display == null || display.trim().length() == 0 || (format.getDataType() == DataType.DATE
				? gui.parseDate(display, format, 0) != 0 : gui.parseTime(display, format, true) >= 0));
		return details;
	}

	/**
	 * @return the value of the field for a valid text of the control, in the field's own form (numbers, dates
	 *         and times through the control's picture)
	 */
	public String toFieldValue(String display)
	{
		DisplayFormat format = getDisplayFormat();
		if (display == null || format == null)
			return display;
		return GuiManager.getInstance().toInternalValue(display, "", format, 0, BlobType.ISO_CODE);
	}

	/**
	 * sets the value of the control from the value of its field
	 * 
	 * @param isNull - the value is null
	 * @param fromUser - the user typed the value
	 */
	public void setFromString(String val, boolean isNull, boolean fromUser)
	{
		prevValue = value;
		value = val;
		nullValue = isNull;
		modifiedByUser = fromUser;
		if (!fromUser && initialized)
			showValue();
		else
			refreshNeeded = true;
	}

	/** the line of the table the control shows its value on; 0 for a control that is not in a table */
	protected int getShowLine()
	{
		return 0;
	}

	/**
	 * shows the value of the control in the GUI
	 */
	protected void showValue()
	{
		int line = getShowLine();
		String shown = nullValue ? null : formatValue(value);
		if (isCheckbox())
		{
			String flag = shown != null ? shown.trim() : "";
			GuiBridge.dispatchFlag(FormOperation.PROP_SET_CHECKED, this, line,
					flag.length() > 0 && (flag.charAt(0) == '1' || flag.charAt(0) == 'T' || flag.charAt(0) == 'Y'));
		}
		else if (isCombo() || isList() || isRadio() || isTab()) // a choice is selected by its index among the items
			GuiBridge.dispatchStringInt(FormOperation.PROP_SET_SELECTION, this, line,
					Integer.toString(java.util.Arrays.asList(getItems()).indexOf(shown != null ? shown.trim() : "")), 0);
		else if (isText() || isLabel() || isButton() || isRichEdit() || isRichText() || isBrowser())
			GuiBridge.dispatchStringInt(isBrowser() ? FormOperation.PROP_SET_URL : FormOperation.PROP_SET_TEXT, this, line,
					shown != null ? shown : "", 0);
	}

	/**
	 * @return the items of a choice control (property PROP_ITEMS: comma separated, "\," within an item)
	 */
	public String[] getItems()
	{
		String list = hasProperty(PROP_ITEMS) ? getProperty(PROP_ITEMS).getValue() : null;
		if (list == null || list.length() == 0)
			return new String[0];
		String[] items = list.split("(?<!\\\\),", -1);
		for (int i = 0; i < items.length; i++)
			items[i] = items[i].replace("\\,", ",").trim();
		return items;
	}

	public void resetPrevValue()
	{
		prevValue = null;
	}

	public String getPrevValue()
	{
		return prevValue;
	}

	public boolean isValueChanged()
	{
		return value == null ? prevValue != null : !value.equals(prevValue);
	}

	public boolean isChangedByUser()
	{
		return modifiedByUser;
	}

	/**
	 * restores what was saved before a refresh of the values
	 */
	public void restoreState(String name, String val, boolean createModeValueSet, boolean contentChangedAndFocused)
	{
		if (name != null && name.equals(getName()) && val != null && !val.equals(formatValue(getValue(true))))
			value = val;
		this.createModeValueSet = createModeValueSet;
		this.modifiedByUser = contentChangedAndFocused;
	}

	public boolean isCreateModeValueSet()
	{
		return createModeValueSet;
	}

	public void setCreateModeValueSet(boolean set)
	{
		createModeValueSet = set;
	}

	/** the user changed the content of the focused control */
	public boolean isContentChangedAndFocused()
	{
		return modifiedByUser && hasFocus;
	}

	public void setFocused(boolean focused)
	{
		hasFocus = focused;
	}

	public boolean isFocused()
	{
		return hasFocus;
	}

	public void clearState()
	{
		modifiedByUser = false;
		createModeValueSet = false;
		prevValue = null;
	}

	public boolean canEdit(boolean checkTask)
	{
		if (!isVisible() || !isEnabled())
			return false;
		return !checkTask || getOwnerTask() == null || !getOwnerTask().isReadOnly();
	}

	// ---------------------------------------------------------------- display

	public boolean isVisible()
	{
		return checkProperty(PROP_VISIBLE, true);
	}

	public boolean isEnabled()
	{
		return checkProperty(PROP_ENABLED, true);
	}

	/** the control is not shown at all (a hidden control of the form, not in the data view) */
	public boolean isHidden()
	{
		return hidden;
	}

	/** the control or one of its containers is hidden */
	public boolean isHiddenControl()
	{
		return hidden || parentControl != null && parentControl.isHiddenControl();
	}

	/** controls that break the data view into ranges (the columns of a break level) */
	public boolean isBreakItem()
	{
		return sourceRef >= 0;
	}

	public boolean supportsActiveView()
	{
		return isTable() || isList() || isTree();
	}

	public boolean isActiveViewShown()
	{
		return supportsActiveView() && isVisible();
	}

	public boolean needsRefresh()
	{
		return refreshNeeded;
	}

	/** sends the value and properties of the control to the GUI */
	public void refresh()
	{
		refreshNeeded = false;
		refreshProperties(false);
		if (value != null || nullValue)
			showValue();
	}

	public void applyLayout()
	{
		if (form != null)
			GuiBridge.dispatchToggle(FormOperation.TRIGGER_PLACEMENT_LAYOUT, this, false);
	}

	@Override
	public String toString()
	{
		return "{" + getClass().getSimpleName() + ": " + getName() + " " + getType() + "}";
	}
}
