package com.torrazo.unipaas.management.gui;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.gui.ControlAttributes;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.MenuItemStore;
import com.torrazo.unipaas.gui.MenuStyle;
import com.torrazo.unipaas.gui.WindowType;
import com.torrazo.unipaas.management.data.BoundViolation;
import com.torrazo.unipaas.management.data.RecordBoundException;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A form of a task as the runtime sees it: its properties, its controls, its menus, its place among the
 * forms (parent form, subform control) and the rows of its table.
 */
public abstract class BaseForm extends ControlAttributes implements GuiContext
{
	private static final String FORM_TAG = "form";
	private static final String FORM_CLOSING_TAG = "/form";

	protected Task task;
	protected PropTable propTable;
	protected ControlList controls = new ControlList();
	/**
	 * Only one menu is kept per style; attachMenu replaces the one before it.
	 */
	protected Hashtable menus = new Hashtable(); // MenuStyle -> MenuDefinition attached to this form
	protected Control tableControl; // the table of the form, if any
	protected Control treeControl; // the tree control of the form, if any
	protected Control formControl; // the control that shows the rows of the form when it has a tree
	private Control frameControl; // the frame (of a frame set of another form) this form is shown in, if any
	protected Control linkedControl; // a control of another form linked to this form
	protected NodeTree tree;
	protected int rowsInPage = 1; // number of rows the table shows
	protected int lastLoadedRow = -1; // last row loaded in the background
	/**
	 * The first scrollTo call dispatches for any real index, since no index read from the table
	 * equals MIN_VALUE.
	 */
	protected int lastTopIndex = Integer.MIN_VALUE; // last top index sent to the table
	protected int rowLimit; // number of rows the table may hold
	protected int rowOrderBase = 1000; // base of the virtual row order given to rows without one
	protected boolean topIndexChanged;
	protected boolean inRefreshDisplay;
	protected boolean loadingInBackground;
	protected boolean showingRowSafely;
	protected boolean tableLoaded;
	public int lastClickedMenuId;

	private BaseForm parentForm;
	private Control subFormCtrl; // the subform control this form is shown in
	private BaseTask contextTask; // the task whose frame shows this form
	private ArrayList rows = new ArrayList(); // ItemFlags of each row of the table
	private int formId;
	private String formName;
	private String formTag;
	private Object formHandle; // the object the GUI knows this form by
	private WindowType windowType = WindowType.DEFAULT;
	private int pulldownMenuNumber;
	private boolean staticPulldownMenu;
	private boolean formLoaded;
	private boolean guiRefreshEnabled = true;
	private boolean redraw = true;
	private boolean disposed;
	private boolean dummy;
	private boolean rtl;
	private int updateId;
	private int updateLevel;
	private int currentNodeId;
	private int topNodeId;
	/**
	 * The display line stays MIN_VALUE until setRow is first called, and getFocusInfo sends it as
	 * it is.
	 */
	private int displayLine = Integer.MIN_VALUE;
	private Control focusedControl;

	protected BaseForm()
	{
		propTable = new PropTable(this);
	}

	// ------------------------------------------------------------------ xml

	/** @return true if the tag opens a form */
	public static boolean isFormTag(String tagName)
	{
		return FORM_TAG.equals(tagName);
	}

	/** @return true if the tag closes a form */
	public static boolean isClosingTag(String tagName)
	{
		return FORM_CLOSING_TAG.equals(tagName);
	}

	/** the tag the properties of this form were found under */
	public void setFormTag(String tagName)
	{
		formTag = tagName;
	}

	public String getFormTag()
	{
		return formTag;
	}

	/**
	 * attaches the form to its task and reads the form from the xml: its attributes, its properties and its
	 * controls
	 */
	public void setOwnerTask(BaseTask owner)
	{
		// owner must be a Task, or the cast throws ClassCastException.
		task = (Task) owner;
		XmlParser parser = DateTimeFormats.getParser();
		if (isFormTag(parser.getTagName()))
		{
			// <form id="1" name="..."> <prop .../> ... <control ...> ... </control> ... </form>
			boolean empty = false;
			// The opening tag ends at the first '>' after the parser position. A '/' just before
			// it marks a form with no body, and then the loop below is skipped.
			int endContext = parser.getText().indexOf(">", parser.getPosition());
			if (endContext != -1 && endContext < parser.getText().length())
			{
				empty = parser.getText().charAt(endContext - 1) == '/';
				String tag = parser.substringFromPos(empty ? endContext - 1 : endContext);
				// The parser is moved past the word "form" so that only the attribute text is
				// tokenized.
				parser.advance(tag.indexOf(FORM_TAG) + FORM_TAG.length());
				ArrayList tokens = XmlParser.tokenize(parser.substringFromPos(empty ? endContext - 1 : endContext), "\"");
				// The tokens are taken in pairs of name and value; an odd last token is ignored.
				for (int i = 0; i + 1 < tokens.size(); i += 2)
					setAttribute((String) tokens.get(i), (String) tokens.get(i + 1));
				parser.setPosition(endContext + 1);
			}
			String tagName;
			// The loop stops at the closing tag or when the parser has no more tags.
			while (!empty && (tagName = parser.getTagName()) != null)
			{
				if (tagName.equals("prop"))
					propTable.fillProps(this, 'F');
				else if (tagName.equals("control"))
					controls.load(this);
				else if (isClosingTag(tagName))
				{
					parser.skipPastTagEnd();
					break;
				}
				else
				{
					// An unknown tag is skipped whole so that reading can go on with the next tag.
					EventHub.logWarning("There is no such tag in BaseForm: " + tagName);
					parser.skipPastTagEnd();
				}
			}
			// initialize runs only after every control has been read, because a control links to
			// parents that may come later in the xml. Both calls also run for a form with no body.
			initialize();
			finishInit();
		}
	}

	protected void setAttribute(String name, String value)
	{
		if (name.equals("id") || name.equals("formId"))
			formId = Integer.parseInt(value);
		else if (name.equals("name"))
			formName = XmlParser.unescape(value);
		else if (name.equals("rtl"))
			rtl = value.length() > 0 && value.charAt(0) == '1';
		else if (name.equals("concreteWindowType"))
			windowType = WindowType.fromCode(Integer.parseInt(value));
	}

	/** @return a new control of the default kind, for a <control> tag */
	public Control newControl()
	{
		return createDefaultControl();
	}

	public abstract Control createDefaultControl();

	public abstract Control createControl(ControlType type, BaseTask task, int parentId);

	/** called by each control once it is read */
	protected void initControl(Control ctrl)
	{
		// The first table and the first tree found win. A tree also becomes the control that shows
		// the rows.
		if (ctrl.isTable() && tableControl == null)
			tableControl = ctrl;
		else if (ctrl.isTree() && treeControl == null)
		{
			treeControl = ctrl;
			formControl = ctrl;
		}
	}

	/** links the controls to their parents and fields once they are all read */
	public void initialize()
	{
		for (int i = 0; i < controls.count(); i++)
		{
			Control ctrl = controls.getControl(i);
			if (ctrl != null)
				ctrl.linkControl();
		}
		if (tableControl != null && tableControl.hasProperty(33))
			rowsInPage = Math.max(1, tableControl.getProperty(33).getValueInt());
		// the controls keep the value last shown on each row of the table
		for (int i = 0; i < controls.count(); i++)
		{
			Control ctrl = controls.getControl(i);
			if (ctrl != null && ctrl.getParentTable() != null)
				ctrl.getPropTable().refreshAllProps(rowsInPage + 1);
		}
	}

	/** the form is read: build the tab order and prepare the expressions */
	public void finishInit()
	{
		buildRowList();
		initExpressions();
	}

	/** links the controls in their tab order */
	protected abstract void buildRowList();

	/** prepares the expressions of the properties of the form and its controls */
	public void initExpressions()
	{
	}

	public boolean processCommand(String command)
	{
		if (command.equals("refresh"))
		{
			refreshDisplay();
			return true;
		}
		return false;
	}

	// ------------------------------------------------------------------ GuiContext

	@Override
	public String formatValue(int dataPtr, DataType sourceType, int sourceLength, boolean sourceSigned,
			DataType destinationType, boolean destinationSigned, Holder buffer)
	{
		// Returns null when the form has no task yet.
		return task != null ? task.formatValue(dataPtr, sourceType, sourceLength, sourceSigned, destinationType,
				destinationSigned, buffer) : null;
	}

	@Override
	public int getLength()
	{
		return task != null ? task.getLength() : 0;
	}

	@Override
	public Property getProperty(int id)
	{
		Property prop = propTable.getPropById(id);
		if (prop == null)
		{
			// A missing property is created from the defaults on first use and stored with cache
			// set, so later calls return the same object. The result is null when the defaults
			// have nothing for the id.
			prop = ControlDefaults.createControl(id, 'F', this);
			if (prop != null)
			{
				prop.cache = true;
				propTable.addOrUpdateProp(prop, false);
			}
		}
		return prop;
	}

	public boolean hasProperty(int id)
	{
		// This only looks in the table; unlike getProperty, it creates no default.
		return propTable.hasProp(id);
	}

	public boolean checkProperty(int id, boolean defaultValue)
	{
		Property prop = getProperty(id);
		return prop != null ? prop.getBoolean() : defaultValue;
	}

	public void setProperty(int id, String value)
	{
		propTable.setPropValue(id, value, this, 'F');
	}

	@Override
	public boolean isInitialized()
	{
		return task != null;
	}

	@Override
	public BaseForm getGuiTask()
	{
		return this;
	}

	/** shows the value of a property of the form */
	public void applyProperty(Property prop)
	{
		// Only property 24 with a non-null value reaches the GUI here.
		if (prop.getId() == 24 && prop.getValue() != null)
			GuiBridge.dispatchStringInt(FormOperation.PROP_SET_TEXT, this, 0, prop.getValue(), 0);
	}

	public boolean useZeroDefaults()
	{
		return false;
	}

	// ------------------------------------------------------------------ task, ids

	public Task getTask()
	{
		return task;
	}

	public Task getBaseTask()
	{
		return task;
	}

	public int getFormId()
	{
		return formId;
	}

	public String getName()
	{
		return formName;
	}

	public Object getFormHandle()
	{
		// Falls back to the form itself when no handle has been set.
		return formHandle != null ? formHandle : this;
	}

	public void setFormHandle(Object handle)
	{
		formHandle = handle;
	}

	public Object getGuiHandle()
	{
		return getFormHandle();
	}

	public WindowType getWindowType()
	{
		return windowType;
	}

	public void setWindowType(WindowType type)
	{
		windowType = type;
	}

	public boolean isModal()
	{
		return windowType == WindowType.MODAL || windowType == WindowType.APPLICATION_MODAL;
	}

	public boolean isRtl()
	{
		return rtl;
	}

	public boolean isDummy()
	{
		return dummy;
	}

	public void setDummy(boolean dummy)
	{
		this.dummy = dummy;
	}

	public boolean isDisposed()
	{
		return disposed;
	}

	public boolean isActive()
	{
		return task != null && task.isActive() && !disposed;
	}

	public boolean isLocked()
	{
		return task != null && task.isLocked();
	}

	public boolean isDirty()
	{
		return task != null && task.getDataView() != null && task.getDataView().isDirty();
	}

	/** text and information about the focused control, sent to the server */
	public String getFocusInfo()
	{
		Control ctrl = getFocusedControl();
		if (ctrl == null)
			return "";
		// The leading space lets the text be appended inside an xml tag. It is "" when no control
		// has the focus.
		return " focusedCtrl=\"" + ctrl.getControlId() + "\" line=\"" + getDisplayLine() + "\"";
	}

	// ------------------------------------------------------------------ controls

	public ControlList getControls()
	{
		return controls;
	}

	public Control getControlAt(int index)
	{
		return controls.getControl(index);
	}

	public Control findControl(String name)
	{
		return controls.findControlByName(name);
	}

	public Control getCtrlByName(String name, ControlType type)
	{
		return controls.findControlByNameAndType(name, type);
	}

	public Control getTableCtrl()
	{
		return tableControl;
	}

	public Control getTreeCtrl()
	{
		return treeControl;
	}

	public boolean hasTable()
	{
		return tableControl != null;
	}

	public boolean hasFrameSet()
	{
		for (int i = 0; i < controls.count(); i++)
		{
			Control ctrl = controls.getControl(i);
			if (ctrl != null && ctrl.isFrameSet())
				return true;
		}
		return false;
	}

	public boolean hasSubforms()
	{
		for (int i = 0; i < controls.count(); i++)
		{
			Control ctrl = controls.getControl(i);
			if (ctrl != null && ctrl.isSubform())
				return true;
		}
		return false;
	}

	/**
	 * the control of another form this form is shown in: its subform control or its frame; null for a form shown
	 * in its own window
	 */
	public Control getRootControl()
	{
		return subFormCtrl != null ? subFormCtrl : frameControl;
	}

	public void setFrameControl(Control frame)
	{
		frameControl = frame;
	}

	public Control getFocusedControl()
	{
		return focusedControl;
	}

	public void setFocusedControl(Control ctrl)
	{
		focusedControl = ctrl;
	}

	/** the control became the one the value of its field is shown in */
	public void attachControl(Control ctrl)
	{
		// Only a control of this form that has the focus is taken.
		if (ctrl != null && ctrl.getForm() == this && ctrl.isFocused())
			focusedControl = ctrl;
	}

	public Control getCurrentFocusedControl()
	{
		return focusedControl;
	}

	// ------------------------------------------------------------------ form tree

	public BaseForm getParentForm()
	{
		return parentForm;
	}

	public void setParentForm(BaseForm parent)
	{
		parentForm = parent;
	}

	public Control getSubFormCtrl()
	{
		return subFormCtrl;
	}

	public void setSubFormCtrl(Control ctrl)
	{
		subFormCtrl = ctrl;
	}

	public boolean isSubForm()
	{
		return subFormCtrl != null;
	}

	/** the form is a child window of its parent form (not a subform) */
	public boolean isChild()
	{
		return parentForm != null && !isSubForm() && windowType == WindowType.CHILD_WINDOW;
	}

	/** the topmost form this form is shown in, through its subform controls */
	public BaseForm getTopMostForm()
	{
		BaseForm form = this;
		// The walk stops at the first form that is not a subform or has no parent form.
		while (form.isSubForm() && form.getParentForm() != null)
			form = form.getParentForm();
		return form;
	}

	/** the form holding this form: the form of its subform control, or this form */
	public BaseForm getContainerForm()
	{
		return isSubForm() && subFormCtrl.getForm() != null ? subFormCtrl.getForm().getContainerForm() : this;
	}

	/** the form is shown in a frame (a frame set) of another form */
	public boolean isFrameFormMember()
	{
		// A frame of the form's own frame set does not count.
		return frameControl != null && frameControl.getForm() != null && frameControl.getForm() != this;
	}

	/** the topmost form of the frame set this form is a member of, or the topmost form */
	public BaseForm getTopMostFrameForm()
	{
		BaseForm form = getTopMostForm();
		// Each step climbs the subform chain, then moves to the form holding the frame.
		while (form.isFrameFormMember())
			form = form.frameControl.getForm().getTopMostForm();
		return form;
	}

	public boolean isFramed()
	{
		return isFrameFormMember() || hasFrameSet();
	}

	/** the form is shown in the frame of another task */
	public boolean isInContext()
	{
		return contextTask != null && contextTask.getForm() != null && contextTask.getForm() != this;
	}

	public BaseTask getContext()
	{
		return contextTask;
	}

	public void setContext(BaseTask context)
	{
		contextTask = context;
	}

	/** the form can be seen: it is open and, as a subform, its control is visible */
	public boolean isFormVisible()
	{
		// A form that is disposed or not yet loaded is never visible. A subform also needs its
		// control, and the form holding it, to be visible.
		if (disposed || !formLoaded)
			return false;
		if (isSubForm())
			return subFormCtrl.isVisible() && (subFormCtrl.getForm() == null || subFormCtrl.getForm().isFormVisible());
		return true;
	}

	public void activate()
	{
		if (!disposed)
			GuiBridge.dispatchObject(FormOperation.ACTIVATE_FORM, this);
	}

	// ------------------------------------------------------------------ layout and display

	public void prepareLayout()
	{
		// The GUI objects are created only on the first layout of a form that is not a subform.
		if (!formLoaded && !isSubForm())
		{
			// the form's window and its controls are created in the GUI before they are laid out
			GuiBridge.configureWindow(this, true, false, false, com.torrazo.unipaas.gui.TransitionType.DEFAULT, null);
			for (int i = 0; i < controls.count(); i++)
			{
				Control ctrl = controls.getControl(i);
				Control parent = ctrl != null ? ctrl.getParentControl() : null;
				// Cells, being children of columns, are skipped. Only a table collects the
				// controls whose parent's parent is the table (cell, then column, then table).
				if (ctrl == null || (parent != null && parent.isColumn())) // the table makes its cells
					continue;
				ArrayList cells = new ArrayList();
				for (int j = 0; ctrl.isTable() && j < controls.count(); j++)
					if (controls.getControl(j) != null && controls.getControl(j).getParentControl() != null && controls.getControl(j).getParentControl().getParentControl() == ctrl)
						cells.add(controls.getControl(j));
				GuiBridge.dispatchFullRecord(ctrl.getCreateType(), parent != null ? parent : this, ctrl, 0,
						ctrl.isCheckbox() ? ctrl.getEffectiveCheckboxStyle().getValue() : 0, null, cells, rowsInPage, false,
						true, 0, null, 0, null);
			}
		}
		GuiBridge.dispatchObject(FormOperation.CREATE_PLACEMENT_LAYOUT, this);
	}

	public void clearLayout()
	{
		beginUpdate(getUpdateId());
	}

	public void finishLayout()
	{
		endUpdate(getUpdateId());
	}

	public void applyLayout()
	{
		for (int i = 0; i < controls.count(); i++)
		{
			Control ctrl = controls.getControl(i);
			if (ctrl != null)
				ctrl.applyLayout();
		}
		GuiBridge.dispatchObject(FormOperation.EXECUTE_LAYOUT, this);
	}

	public boolean isFormLoaded()
	{
		return formLoaded;
	}

	/** creates the form and its controls in the GUI and shows their properties */
	public void loadFormContent()
	{
		// This is set before OPEN_FORM so that isFormVisible is already true during the calls
		// below.
		formLoaded = true;
		GuiBridge.dispatchObject(FormOperation.OPEN_FORM, this);
		// the form's pulldown menu (of its task's menus, else the main program's) is its navigation drawer
		Task menuTask = task.hasMenuContent() ? task : com.torrazo.richclient.tasks.TaskManager.getInstance().getMainProgram(0);
		// Subforms get no drawer, and a menu number of 0 or less means menu 1.
		MenuDefinition menu = menuTask == null || isSubForm() ? null : DateTimeFormats.getMenuManager().getMenuItemForStyle(menuTask,
				pulldownMenuNumber > 0 ? pulldownMenuNumber : 1, MenuStyle.MENU_STYLE_PULLDOWN, this, true);
		if (menu != null)
			GuiBridge.dispatchWindow(FormOperation.PROP_SET_MENU, this, this, MenuStyle.MENU_STYLE_NAVIGATION_DRAWER, menu, true, false);
		// The form's properties are applied before the controls are refreshed.
		propTable.applyToProps(true, false, false);
		refreshControls();
	}

	/** measures the width of a text in the font of the form */
	public int measureText(String text, boolean bold)
	{
		// The width returned is the character count, and null gives 0.
		return text == null ? 0 : text.length();
	}

	public int getUpdateId()
	{
		return updateId;
	}

	/** the GUI is not refreshed until the matching endUpdate */
	public void beginUpdate(int id)
	{
		// The calls nest. Only the outermost beginUpdate suspends the layout, yet every call
		// overwrites updateId.
		if (updateLevel++ == 0)
			GuiBridge.dispatchToggle(FormOperation.SUSPEND_LAYOUT, this, true);
		updateId = id;
	}

	public void endUpdate(int id)
	{
		// An endUpdate with no open beginUpdate is ignored. Only the outermost end resumes the
		// layout and advances updateId.
		if (updateLevel > 0 && --updateLevel == 0)
		{
			GuiBridge.dispatchToggle(FormOperation.SUSPEND_LAYOUT, this, false);
			updateId++;
		}
	}

	public void setGuiRefreshEnabled(boolean enabled)
	{
		guiRefreshEnabled = enabled;
	}

	public boolean isRefreshSuppressed()
	{
		// Refresh is suppressed when either flag is off.
		return !guiRefreshEnabled || !redraw;
	}

	public void setRedraw(boolean redraw)
	{
		this.redraw = redraw;
		// Turning redraw back on refreshes the table at once.
		if (redraw && tableControl != null)
			GuiBridge.dispatchFlag(FormOperation.REFRESH_TABLE, tableControl, 0, true);
	}

	/** refreshes the properties and the values of all the controls */
	public void refreshControls()
	{
		for (int i = 0; i < controls.count(); i++)
		{
			Control ctrl = controls.getControl(i);
			if (ctrl != null)
				ctrl.refresh();
		}
	}

	public void refreshDisplay()
	{
		refreshFormDisplay();
		refreshControls();
	}

	public void refresh()
	{
		refreshDisplay();
	}

	/** refreshes the properties of the form */
	public void refreshFormDisplay()
	{
		propTable.applyToProps(false, false, false);
	}

	public void cleanUpForm()
	{
		// Once set, disposed is never cleared here, so isActive, isFormVisible and activate treat
		// the form as gone.
		disposed = true;
		formLoaded = false;
		rows.clear();
		menus.clear();
		focusedControl = null;
	}

	// ------------------------------------------------------------------ data and rows

	/** the data view of the task, which holds the records shown by the form */
	public ClientDataView getRecManager()
	{
		return task != null ? task.getDataView() : null;
	}

	public ArrayList getRows()
	{
		return rows;
	}

	public int getRowsInPage()
	{
		return rowsInPage;
	}

	public int getMaxRowOffset()
	{
		return rowsInPage - 1;
	}

	public int getDisplayLine()
	{
		return displayLine;
	}

	/**
	 * makes the record at the given index the current one of the data view
	 * 
	 * @param doSuffix - the record suffix of the record that is left is run
	 * @param ignoreCurrRec - the record is made current even if it is current already
	 * @param line - the display line of the record
	 */
	public void setRow(int recIdx, boolean doSuffix, boolean ignoreCurrRec, int line) throws RecordBoundException
	{
		// The line is kept even when the move fails.
		displayLine = line;
		if (getRecManager() != null && !getRecManager().setCurrRecByIdx(recIdx, doSuffix, ignoreCurrRec, true, line))
			throw new RecordBoundException(recIdx < getRecManager().getCurrentRow() ? BoundViolation.TOP
					: BoundViolation.BOTTOM);
	}

	public boolean isRowExists(int idx)
	{
		// Null slots and inactive rows count as missing, as do indexes out of range.
		return idx >= 0 && idx < rows.size() && rows.get(idx) != null && ((ItemFlags) rows.get(idx)).isActive();
	}

	/** creates the row in the table */
	public void createRow(int idx)
	{
		// The list is padded with nulls so that idx is a valid index.
		while (rows.size() <= idx)
			rows.add(null);
		rows.set(idx, new ItemFlags(this, true, true));
		if (tableControl != null)
			GuiBridge.dispatchIndexed(FormOperation.CREATE_TABLE_ROW, tableControl, idx, 0);
	}

	public void removeRow(int idx)
	{
		if (idx >= 0 && idx < rows.size())
			rows.set(idx, new ItemFlags(this, false, false));
		if (tableControl != null)
			GuiBridge.dispatchIndexed(FormOperation.UNDO_CREATE_TABLE_ROW, tableControl, idx, 0);
	}

	/** the data of the rows is shown (a row is valid once it is created from its record, not here) */
	public void updateRowsDisplay(boolean validate)
	{
		if (tableControl != null && guiRefreshEnabled)
			GuiBridge.dispatchFlag(FormOperation.REFRESH_TABLE, tableControl, 0, validate);
	}

	public void refreshRow(int line)
	{
		// A negative line skips the GUI row, but the controls are refreshed all the same.
		if (tableControl != null && line >= 0)
			GuiBridge.dispatchIndexed(FormOperation.VALIDATE_TABLE_ROW, tableControl, line, 0);
		refreshControls();
	}

	public void refreshRows(boolean all)
	{
		for (int i = 0; i < rows.size(); i++)
			if (all || isRowExists(i))
				refreshRow(i);
	}

	public void refreshTree(boolean all)
	{
		if (tree != null)
			refreshRows(all);
	}

	public boolean isTableVisible()
	{
		return tableControl != null && tableControl.isVisible();
	}

	/** the table shows the rows by refreshing it, not row by row */
	public boolean isTableRefreshMode()
	{
		return tableControl != null && tree == null;
	}

	public boolean isBackgroundLoadAllowed()
	{
		return loadingInBackground && guiRefreshEnabled && !disposed;
	}

	/** no record may be created: the task is read-only or the table is full */
	public boolean isRecordCreationBlocked()
	{
		// A rowLimit of 0 or less means there is no limit.
		return (task != null && task.isReadOnly()) || (rowLimit > 0 && getRecManager() != null && getRecManager().getRecordCount() >= rowLimit);
	}

	/** the line of the table for an index of the record list */
	public int mapIndexToTable(int idx)
	{
		// With a tree, an index whose depth is negative maps to -1.
		return tree != null ? tree.depth(idx) >= 0 ? idx : -1 : idx;
	}

	public void scrollTo(int idx, boolean force)
	{
		// The same index is not sent twice unless force is set.
		if (tableControl != null && (force || idx != lastTopIndex))
		{
			GuiBridge.dispatchIndexed(FormOperation.SET_TABLE_TOP_INDEX, tableControl, 0, idx);
			lastTopIndex = idx;
		}
	}

	/** the top index of the table, as the GUI shows it */
	public int getTopIndexFromGUI()
	{
		return tableControl != null ? GuiBridge.getControlIndex(tableControl) : 0;
	}

	public void refreshTableContent()
	{
		invalidateRowsFlags();
	}

	private void invalidateRowsFlags()
	{
		for (int i = 0; i < rows.size(); i++)
		{
			ItemFlags flags = (ItemFlags) rows.get(i);
			if (flags != null)
				flags.setSelected(false);
		}
	}

	public void setTableItemsCount(int count, boolean indexValid)
	{
		if (tableControl != null)
		{
			GuiBridge.dispatchIndexed(FormOperation.SET_TABLE_ITEMS_COUNT, tableControl, 0, count);
			// The row list is trimmed to count only when there is a table; a negative count leaves
			// it unchanged.
			while (rows.size() > count && count >= 0)
				rows.remove(rows.size() - 1);
		}
	}

	public void updateTableItemsCount(int count, boolean indexValid)
	{
		setTableItemsCount(count, indexValid);
	}

	public void updateLoadState()
	{
		// Background loading goes on while the data view holds records past lastLoadedRow; at -1
		// that means any record at all.
		loadingInBackground = getRecManager() != null && lastLoadedRow + 1 < getRecManager().getRecordCount();
	}

	// ------------------------------------------------------------------ tree

	public NodeTree getTree()
	{
		return tree;
	}

	public void setTree(NodeTree tree)
	{
		this.tree = tree;
	}

	public int getCurrentNodeId()
	{
		return currentNodeId;
	}

	public void setCurrentNodeId(int id)
	{
		currentNodeId = id;
	}

	public int getTopNodeId()
	{
		return topNodeId;
	}

	public void setTopNodeId(int id)
	{
		topNodeId = id;
	}

	// ------------------------------------------------------------------ menus

	public void attachMenu(MenuDefinition menu, MenuStyle style)
	{
		if (menu != null && style != null)
			menus.put(style, menu);
	}

	public MenuDefinition getMenu(MenuStyle style)
	{
		return style != null ? (MenuDefinition) menus.get(style) : null;
	}

	public MenuDefinition getMenu(boolean context)
	{
		return getMenu(context ? MenuStyle.MENU_STYLE_CONTEXT : MenuStyle.MENU_STYLE_PULLDOWN);
	}

	public MenuDefinition getMenuDefinition()
	{
		return getMenu(MenuStyle.MENU_STYLE_PULLDOWN);
	}

	public MenuItemStore getMenuStore()
	{
		return getMenu(MenuStyle.MENU_STYLE_PULLDOWN);
	}

	public MenuItemStore getContextStore()
	{
		return getMenu(MenuStyle.MENU_STYLE_CONTEXT);
	}

	public boolean hasPulldownMenu()
	{
		return getMenu(MenuStyle.MENU_STYLE_PULLDOWN) != null;
	}

	public boolean hasToolbar()
	{
		return getMenu(MenuStyle.MENU_STYLE_TOOLBAR) != null;
	}

	public int getPulldownMenuNumber()
	{
		return pulldownMenuNumber;
	}

	/**
	 * @param isStatic - the menu was set by the program, not by a property
	 */
	public void setPulldownMenuNumber(int number, boolean isStatic)
	{
		pulldownMenuNumber = number;
		staticPulldownMenu = isStatic;
	}

	/** the menu is the pulldown menu that was set for this form */
	public boolean isStaticMenu(MenuDefinition menu)
	{
		// The menu is compared by identity with the current pulldown menu.
		return staticPulldownMenu && menu != null && menu == getMenuDefinition();
	}

	/** shows the items of the menus again from the given order */
	public void repaintMenu(int order, boolean pulldown)
	{
		MenuDefinition menu = getMenu(pulldown ? MenuStyle.MENU_STYLE_PULLDOWN : MenuStyle.MENU_STYLE_TOOLBAR);
		if (menu != null)
			GuiBridge.dispatchModelWithTarget(FormOperation.REFRESH_MENU_ACTIONS, menu.getItem(this,
					pulldown ? MenuStyle.MENU_STYLE_PULLDOWN : MenuStyle.MENU_STYLE_TOOLBAR), null, Integer.valueOf(order));
	}

	@Override
	public String toString()
	{
		return "{" + getClass().getSimpleName() + ": " + formName + " (" + formId + ")}";
	}
}
