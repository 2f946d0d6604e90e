package com.torrazo.unipaas.management.data;

import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.ControlList;
import com.torrazo.unipaas.management.tasks.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class Field2 extends FieldHeader {

    /*
     * A field that is linked to GUI controls. This class is a specialization of FieldHeader.
     */
    protected Field2(int ndx) {
        super(ndx);
    }
    
    // The  field is visible or invisible;
    protected boolean visible;
    
    // the owner of this field
    protected DataView view;
    
    // The field's caption. Used mainly for the GUI.
    protected String caption2;

    protected ControlList controls;

    protected ValueTokenizer valueList;

    /**
     * Check the visibility of the field
     * 
     * @return
     */
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * Return the task that owns the DataView that conatins this field
     * 
     * @return Task info
     */
    public final TaskInfo getTask() {
        return view.getTask();
    }

    private Control currentControl;

    public final Control getCurrentControl() {
        return currentControl;
    }

    /**
     * Return the visible controls linked to this field.
     * 
     * @return List of controls
     */
    public final List getVisibleControls() {
        List retVal = new ArrayList();

        Control ct;
        if (controls != null) {
            for (int i = 0; i < controls.count(); i++) {
                ct = controls.getControl(i);
                if (ct.isVisible())
                    retVal.add(ct);
            }
        }
        return retVal;
    }

    /**
     * The field can be linked to several controls on the screen. This method adds a new control to the link list if not exists
     * 
     * @param control
     *            The GUI control to add.
     */
    public void addControl(Control control) {
        // create the list only if needed
        if (controls == null) {
            controls = new ControlList();
        }
        // add the control if not exsist already in the list
        if (!controls.containsControl(control)) {
            controls.addControl(control);
            // the first control will set the current control
            if (controls.count() == 1) {
                setCurrentControl(control);
            }
        }
    }

    /**
     * Refresh field values in all linked controls with the given value
     * 
     * @param strValue
     *            Value to update on the controls
     */
    public final void refreshValues(String strValue, boolean dim, boolean setPicAndEdit) {
        if (controls != null) {
            Control firstVisible = null; // the 1st visible & named control
            Control filledControl = null; // the control that was chosen
            boolean mustPromoteControl = true; // no named control was found yet

            Control currentc = getCurrentControl(); // remember the current control
                                                    // (it may be changed by a refresh)
            String oldControlName = null;
            String oldControlValue = null;
            boolean oldControlIsCreateModeValueSet = false;
            boolean oldControlContentChangedAndFocused = false;

            // refresh the values on the controls, saving the current values &
            // names before in order to restore them
            for (int i = 0; i < controls.count(); i++) {

                Control currCt = controls.getControl(i);
                // save controls properties (in order to restore them)
                if (setPicAndEdit) {
                    oldControlName = currCt.getName();
                    oldControlValue = currCt.formatValue(currCt.getValue(true));
                    oldControlIsCreateModeValueSet = currCt.isCreateModeValueSet();
                    oldControlContentChangedAndFocused = currCt.isContentChangedAndFocused();
                }

                if (!currCt.getOwner().isDummy()) {
                    currCt.resetPrevValue();
                    // update the control value
                    currCt.setFromString(strValue, dim, false);

                    if (!currCt.isVisible()) {
                        if (filledControl == null || (currCt.getName() != null && !currCt.getName().equals("") && currCt == currentc)) {
                            filledControl = currCt;
                        }
                    }
                    // now we can see what is left visible in the controls
                    else {
                        // keep first found visible control
                        if (firstVisible == null)
                            firstVisible = currCt;

                        // keep first found named control
                        if (currCt.getName() != null && !currCt.getName().equals("")) {
                            if ( mustPromoteControl) {
                                mustPromoteControl = false;
                                // keep first found if the name was found for the first time
                                firstVisible = currCt;
                            }
                            // case: old current is still named
                            if (currCt == currentc) {
                                filledControl = currCt;
                            }
                            // case: a named control exists
                            else if (filledControl == null) {
                                filledControl = firstVisible;
                            }
                        } // end case: control with name
                    } // end case: visible currCt
                }

                // restore the saved values
                if (setPicAndEdit) {
                    currCt.restoreState(oldControlName, oldControlValue, oldControlIsCreateModeValueSet,
                        oldControlContentChangedAndFocused);
                }

            }

            // Update the current control
            if (filledControl != null) {
                if (setPicAndEdit) {
                    // save the filled control properties (in order to restore
                    // them)
                    oldControlName = filledControl.getName();
                    oldControlValue = filledControl.formatValue(filledControl.getValue(true));
                    oldControlIsCreateModeValueSet = filledControl.isCreateModeValueSet();
                    oldControlContentChangedAndFocused = filledControl.isContentChangedAndFocused();
                }

                setCurrentControl(filledControl);

                if (this.controls.count() > 1) {
                    filledControl.resetPrevValue();
                    filledControl.setFromString(strValue, dim, false);
                }

                if (setPicAndEdit) {
                    // restore the saved values
                    filledControl.restoreState(oldControlName, oldControlValue, oldControlIsCreateModeValueSet,
                        oldControlContentChangedAndFocused);

                    filledControl.getForm().attachControl(filledControl);

                    DateTimeFormats.resetLastValue(filledControl, -1);
                }
                // in case the filled control is visible and focused, reset its last value
                if (filledControl.isVisible() && filledControl == filledControl.getForm().getFocusedControl()) {
                    DateTimeFormats.resetLastValue(filledControl, -1);
                }

            }
        }
    }

    /**
     * The chosen currentControl
     */
    public final void setCurrentControl(Control newControl) {
        currentControl = newControl;
    }

    /**
     * Return the field's caption
     * 
     * @return field's caption
     */
    public String getCaption(boolean full) {
        return caption2;
    }
    
    public final void removeControl(Control ctrl)
    {
    	controls.removeControl(ctrl);
    }
    
    @Override
    public String toString() {
        return String.format("(Field %1$s-%2$s) in task %3$s", index, getName(), getTask()); 
    }
}
