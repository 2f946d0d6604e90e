package com.torrazo.richclient.gui;

import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.tasks.Direction;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.GuiBridge;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.management.data.Field2;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * The runtime control: a control of a task's form, linked to the controls before and after it in the tab order
 * (its "rows"), with the subform task it may show and its editing state.
 */
public class ComboRichEditor extends Control
{
	private ComboRichEditor nextRow; // next control in the tab order
	private ComboRichEditor prevRow; // previous control in the tab order
	private Task subformTask; // the task shown in this subform control
	private String subformTaskTag; // tag (id) of the task to be shown in this subform
	private boolean ignoreValidation;
	private boolean refreshOnly;
	private boolean localFocus;
	private boolean editing;
	private ArrayList rangeDefs = new ArrayList(); // range definitions of a break control
	private String argList; // the '$'-separated arguments of the task the control calls
	private ExpressionList arguments;
	private boolean[] expandedNodes = new boolean[0]; // state of the nodes of a tree control

	public ComboRichEditor()
	{
		super();
	}

	/**
	 * @param type - the type of the control
	 * @param task - the task of the form of the control
	 * @param parentId - index of the container control, or -1
	 */
	public ComboRichEditor(ControlType type, Task task, int parentId)
	{
		super(type, task != null ? task.getForm() : null, parentId);
	}

	@Override
	protected boolean setAttribute(String name, String value)
	{
		if (name.equals("arglist"))
		{
			argList = XmlParser.unescape(value);
			arguments = null;
			return true;
		}
		return super.setAttribute(name, value);
	}

	/**
	 * @return the arguments the control passes to the task it calls (a subform, a component), or null
	 */
	public ExpressionList getContainer()
	{
		if (arguments == null && argList != null && argList.length() > 0)
		{
			arguments = new ExpressionList();
			arguments.parseValues(argList, getTask());
		}
		return arguments;
	}

	// ------------------------------------------------------------------ task and form

	public Task getTask()
	{
		return (Task) getOwnerTask();
	}

	@Override
	public ComboRichEditor getParentTable()
	{
		return (ComboRichEditor) super.getParentTable();
	}

	/** the form this control (or its subform) belongs to is the given one, or one of its subforms */
	public boolean belongsTo(BaseForm other)
	{
		for (BaseForm f = getForm(); f != null; f = f.getParentForm())
		{
			if (f == other)
				return true;
			if (!f.isSubForm())
				break;
		}
		return false;
	}

	// ------------------------------------------------------------------ tab order

	public ComboRichEditor getNextRow()
	{
		return nextRow;
	}

	public ComboRichEditor getPrevRow()
	{
		return prevRow;
	}

	public void setNextRow(ComboRichEditor row)
	{
		nextRow = row;
	}

	public void setPrevRow(ComboRichEditor row)
	{
		prevRow = row;
	}

	public ComboRichEditor getNeighbor(Direction direction)
	{
		return direction == Direction.FORE ? nextRow : prevRow;
	}

	/** the controls of a group (a table, or the controls bound to one field) are passed over as one */
	public Object getRowGroup()
	{
		if (getParentTable() != null)
			return getParentTable();
		return getDataSource() != null ? (Object) getDataSource() : this;
	}

	/** position of the control in its group */
	public int getRowIndexInGroup()
	{
		Field2 field = getDataSource();
		if (getParentTable() == null && field != null)
		{
			java.util.List ctrls = field.getVisibleControls();
			int idx = ctrls != null ? ctrls.indexOf(this) : -1;
			return idx < 0 ? 0 : idx;
		}
		return 0;
	}

	/** both controls are shown on the same line (of the same table) */
	public boolean isInSameRow(ComboRichEditor other)
	{
		if (other == null)
			return false;
		if (other == this)
			return true;
		return getParentTable() != null && getParentTable() == other.getParentTable();
	}

	/** the first control of a table (in tab order), or this control */
	public ComboRichEditor getFirstCell()
	{
		if (!isTable())
			return this;
		for (ComboRichEditor row = nextRow; row != null; row = row.nextRow)
			if (row.getParentTable() == this)
				return row;
		return this;
	}

	/** the given control is this one or a control of the subforms shown in this one */
	public boolean containsRow(ComboRichEditor row)
	{
		if (row == null)
			return false;
		if (row == this)
			return true;
		BaseForm sub = getSubformForm();
		if (sub == null)
			return false;
		for (BaseForm f = row.getForm(); f != null; f = f.getParentForm())
		{
			if (f == sub)
				return true;
			if (!f.isSubForm())
				break;
		}
		return false;
	}

	/** the position of the control in the tab order of its form */
	public int getTabIndex(boolean visibleOnly)
	{
		int index = 0;
		for (ComboRichEditor row = prevRow; row != null; row = row.prevRow)
			if (!visibleOnly || row.isVisible())
				index++;
		return index;
	}

	public int getTabOrder()
	{
		Property prop = getProperty(314);
		return prop != null && prop.getValue() != null && prop.getValue().trim().length() > 0 ? prop.getValueInt()
				: getTabIndex(false);
	}

	/** the control is passed through by the tab key: a control the user can work with */
	public boolean isTabStop()
	{
		return !(isLabel() || isLine() || isGroup() || isFrame() || isTable() || isTab());
	}

	public boolean isFrame()
	{
		return isFrameSet() || isFrameForm() || getType() == ControlType.CTRL_TYPE_CONTAINER;
	}

	// ------------------------------------------------------------------ parking

	/** the control may get the focus: visible, enabled and its task allows it */
	public boolean isParkable(boolean checkRecords)
	{
		if (!isVisible() || !isEnabled() || getForm() == null)
			return false;
		if (isSubform())
			return getSubformTask() != null;
		if (!isTabStop() && !isButton())
			return false;
		if (checkRecords && getTask() != null && getTask().getDataView() != null
				&& getTask().getDataView().isEmptyDataview() && getTask().getMode() != 'C')
			return false;
		return true;
	}

	/** the control takes the focus (not a label, a line, a frame ...) */
	public boolean allowsParking()
	{
		return !(isLabel() || isLine() || isGroup() || isImage() && !isClickable() || isFrame() || isTable());
	}

	/**
	 * enters (gives the focus to) this control
	 * 
	 * @return true if the control got the focus
	 */
	public boolean enterRow(boolean checkRecords, boolean fromBegin)
	{
		if (isSubform() && getSubformForm() instanceof TableFormController)
			return ((TableFormController) getSubformForm()).moveToFirstControl(checkRecords, false);
		if (!isParkable(checkRecords) || !allowsParking())
			return false;
		refocus();
		return true;
	}

	/**
	 * sends the focus to this control again
	 * 
	 * @return false if the control can't have the focus
	 */
	public boolean refocus()
	{
		if (!isVisible() || getForm() == null || getForm().isDisposed())
			return false;
		setFocused(true);
		getForm().setFocusedControl(this);
		GuiBridge.dispatchFlag(FormOperation.SET_FOCUS, this, getDisplayLine(false), false);
		return true;
	}

	public boolean isLocalFocus()
	{
		return localFocus;
	}

	public void setLocalFocus(boolean local)
	{
		localFocus = local;
	}

	/** the focus may leave the control: its value needs no validation */
	public boolean canLoseFocus(boolean force)
	{
		return force || ignoreValidation || !isEditing(false, false) || !isModifiable();
	}

	public void setIgnoreValidation(boolean ignore)
	{
		ignoreValidation = ignore;
	}

	// ------------------------------------------------------------------ editing

	/** the task is in a mode that allows the value to be changed */
	public boolean isModifiable()
	{
		Task task = getTask();
		if (task != null && task.isReadOnly())
			return false;
		return getDataSource() != null && getDataSource().isDbModifiable();
	}

	public boolean isEditable()
	{
		return (isText() || isCombo() || isList() || isCheckbox() || isRadio() || isRichEdit()) && isModifiable();
	}

	public boolean isEnabledForEdit(boolean checkFocus, boolean checkTask, boolean checkVisible)
	{
		if (checkVisible && !isVisible())
			return false;
		if (!isEnabled() || !isEditable())
			return false;
		if (checkFocus && !isFocused())
			return false;
		return !checkTask || getTask() == null || !getTask().isReadOnly();
	}

	public boolean canProcessInput(boolean checkFocus)
	{
		return isEnabledForEdit(checkFocus, true, true);
	}

	public boolean canChangeValue(boolean checkFocus, boolean checkTask)
	{
		return isEnabledForEdit(checkFocus, checkTask, true);
	}

	public boolean acceptsTouch(boolean checkFocus, boolean checkTask, boolean checkVisible)
	{
		if (checkVisible && !isVisible())
			return false;
		return isEnabled() && (!checkTask || getTask() == null || !getTask().isReadOnly())
				&& (!checkFocus || isFocused());
	}

	public boolean isEditing(boolean checkTask, boolean checkFocus)
	{
		return editing && (!checkFocus || isFocused()) && (!checkTask || getTask() == null || !getTask().isReadOnly());
	}

	public void setEditing(boolean editing)
	{
		this.editing = editing;
	}

	public boolean isTextSelectable()
	{
		return isText() && isEnabled() && isVisible();
	}

	public boolean isActive()
	{
		return getTask() != null && getTask().isStarted() && isVisible();
	}

	public void setRefreshOnly(boolean refreshOnly)
	{
		this.refreshOnly = refreshOnly;
	}

	public boolean isRefreshOnly()
	{
		return refreshOnly;
	}

	/**
	 * @return the line of the table this control is shown on (the current record), or 0
	 */
	public int getDisplayLine(boolean useCurrent)
	{
		if (getForm() instanceof TableFormController && getParentTable() != null)
		{
			TableFormController form = (TableFormController) getForm();
			return useCurrent ? form.getDisplayLine() : Math.max(form.getDisplayLine(), 0);
		}
		return 0;
	}

	@Override
	protected int getShowLine()
	{
		return getDisplayLine(false);
	}

	/** the line of the table the control is on; null for a control that is not in a table */
	public Integer getRowPosition()
	{
		return getParentTable() != null ? Integer.valueOf(getDisplayLine(true)) : null;
	}

	// ------------------------------------------------------------------ subform

	public Task getSubformTask()
	{
		return subformTask;
	}

	public void setSubformTask(Task task)
	{
		subformTask = task;
	}

	@Override
	public BaseForm getSubformForm()
	{
		return subformTask != null ? subformTask.getForm() : null;
	}

	public String getSubformTaskTag()
	{
		return subformTaskTag;
	}

	public void setTaskTag(String tag)
	{
		subformTaskTag = tag;
	}

	public void setTaskId(String taskId)
	{
		subformTaskTag = taskId;
	}

	/** shows the subform task found by its tag in this control */
	public void initSubform()
	{
		if (subformTaskTag == null || getTask() == null)
			return;
		BaseTask found = null;
		if (getTask().getSubTasks() != null)
			for (int i = 0; i < getTask().getSubTasks().getCount(); i++)
			{
				Task sub = getTask().getSubTasks().getTask(i);
				if (sub != null && subformTaskTag.equals(sub.getTaskId()))
					found = sub;
			}
		if (found != null)
		{
			subformTask = (Task) found;
			if (found.getForm() != null)
				found.getForm().setSubFormCtrl(this);
		}
	}

	// ------------------------------------------------------------------ data

	/**
	 * @param controlName - the name of a control of the form (the key of its field)
	 * @return the value of that control (this control when it has that name), null for a null value
	 */
	public String getValue(String controlName)
	{
		Control ctrl = this;
		if (controlName != null && !controlName.equals(getName()) && getForm() != null)
			ctrl = getForm().findControl(controlName);
		return ctrl != null ? ctrl.getValue(false) : null;
	}

	public ArrayList getRangeDefs()
	{
		return rangeDefs;
	}

	/**
	 * cleans the control before its form is closed
	 */
	public void cleanUp()
	{
		if (getDataSource() != null)
			getDataSource().removeControl(this);
		nextRow = null;
		prevRow = null;
		subformTask = null;
	}

	// ------------------------------------------------------------------ tree

	/**
	 * @return the text of the node of a tree shown for the record at the given index: the value of the field of the
	 *         tree in that record
	 */
	public String getNodeText(int recIdx)
	{
		Field2 field = getDataSource();
		if (field == null || getTask() == null || getTask().getDataView() == null || recIdx < 0)
			return "";
		com.torrazo.unipaas.management.data.DataAccessor rec = getTask().getDataView().getRecordAt(recIdx);
		String text = rec != null ? rec.getString(field.getIndex(), true) : null;
		return text != null ? text : "";
	}

	/** @return the text of the root node of a tree */
	public String getRootText(int recIdx)
	{
		return getNodeText(recIdx);
	}

	public boolean isRootExpanded(int rootId)
	{
		return isNodeExpanded(rootId);
	}

	public boolean isNodeExpanded(int nodeId)
	{
		return nodeId >= 0 && nodeId < expandedNodes.length && expandedNodes[nodeId];
	}

	public void setNodeExpanded(int nodeId, boolean expanded)
	{
		if (nodeId >= expandedNodes.length)
		{
			boolean[] nodes = new boolean[nodeId + 1];
			System.arraycopy(expandedNodes, 0, nodes, 0, expandedNodes.length);
			expandedNodes = nodes;
		}
		expandedNodes[nodeId] = expanded;
	}
}
