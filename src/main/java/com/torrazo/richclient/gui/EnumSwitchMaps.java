/*
 * Builds seven read-only lookup tables that turn enum constants into small dense case numbers.
 * Each int array is sized by its enum's values().length and indexed by a constant's ordinal().
 * Listed constants get 1, 2, 3 and so on in the order written, and every other slot stays 0. All
 * tables are filled once in the static initializer, so they are complete before any other class
 * reads them.
 */
package com.torrazo.richclient.gui;

import com.torrazo.unipaas.gui.AutoFitMode;
import com.torrazo.unipaas.gui.BorderType;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.ControlProperty;
import com.torrazo.unipaas.gui.WindowPosition;
import com.torrazo.util.DataType;
import com.torrazo.util.YesNo;

/**
 * Package-private and without methods. Its only state is the static final arrays below, whose
 * slots nothing in this class writes after the static block finishes.
 */
class EnumSwitchMaps {
    /**
     * Allocated in its declaration, which runs before the static block writes YES as 1 and NO as
     * 2. A constant added to YesNo later would read 0 here.
     */
    static final int[] $SwitchMap$com$torrazo$util$YesNo = new int[YesNo.values().length];
    /**
     * Despite its name, this table is sized and indexed by ControlProperty, as its allocation in
     * the static block shows. Like the other final arrays below, it must be assigned exactly once
     * in that block.
     */
    static final int[] $SwitchMap$com$torrazo$unipaas$gui$StyleProperty;
    static final int[] $SwitchMap$com$torrazo$unipaas$gui$BorderType;
    static final int[] $SwitchMap$com$torrazo$unipaas$gui$WindowPosition;
    static final int[] $SwitchMap$com$torrazo$unipaas$gui$ControlType;
    /**
     * Indexed by AutoFitMode ordinals, as the allocation in the static block shows.
     */
    static final int[] $SwitchMap$com$torrazo$unipaas$gui$AutoFit;
    static final int[] $SwitchMap$com$torrazo$util$DataType;

    static {
        // Each entry sits in its own try. A NoSuchFieldError, raised when a named constant is
        // absent from the enum loaded at run time, then skips only that one entry, and the
        // remaining assignments still run.
        try {
            // Lookup example: YesNo.YES's ordinal indexes this slot, which holds 1, and YesNo.NO's
            // slot holds 2.
            $SwitchMap$com$torrazo$util$YesNo[YesNo.YES.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$util$YesNo[YesNo.NO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The allocation must come before the entries that follow, since writing into a
        // still-unassigned final field would not compile.
        $SwitchMap$com$torrazo$unipaas$gui$StyleProperty = new int[ControlProperty.values().length];
        try {
            // Case numbers follow the written order, not the enum's ordinals. Whatever ordinal
            // CORRECTION has, its slot holds 1, and NOVALUE's slot holds 10. ControlProperty
            // constants not listed stay 0.
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.CORRECTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.ORIENTATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.BORDERCOLOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.CORNERRADIUS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.BORDERWIDTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.BORDERFOCUSCOLOR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.BORDERFOCUSWIDTH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.PICKER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.EDITDIALOG.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$StyleProperty[ControlProperty.NOVALUE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // The three border styles map to 1, 2 and 3, and a BorderType constant not listed yields
        // 0.
        $SwitchMap$com$torrazo$unipaas$gui$BorderType = new int[BorderType.values().length];
        try {
            $SwitchMap$com$torrazo$unipaas$gui$BorderType[BorderType.BORDER_TYPE_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$BorderType[BorderType.BORDER_TYPE_THIN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$BorderType[BorderType.BORDER_TYPE_THICK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Five window positions map to 1 through 5, from WIN_POS_CENTERED_TO_PARENT to
        // WIN_POS_CENTERED_TO_MAGIC.
        $SwitchMap$com$torrazo$unipaas$gui$WindowPosition = new int[WindowPosition.values().length];
        try {
            $SwitchMap$com$torrazo$unipaas$gui$WindowPosition[WindowPosition.WIN_POS_CENTERED_TO_PARENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$WindowPosition[WindowPosition.WIN_POS_CENTERED_TO_DESKTOP.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$WindowPosition[WindowPosition.WIN_POS_DEFAULT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$WindowPosition[WindowPosition.WIN_POS_CUSTOMIZED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$WindowPosition[WindowPosition.WIN_POS_CENTERED_TO_MAGIC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Eighteen control kinds get 1 through 18. For example, CTRL_TYPE_TABLE's slot holds 10
        // and CTRL_TYPE_TAB's holds 18. Any ControlType not listed reads 0.
        $SwitchMap$com$torrazo$unipaas$gui$ControlType = new int[ControlType.values().length];
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_BUTTON.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_LABEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_TEXT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_TREE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_CHECKBOX.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_RADIO.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_COMBO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_LINE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_IMAGE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_TABLE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_SUBFORM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_LIST.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_BROWSER.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_RICH_EDIT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_RICH_TEXT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_SB_LABEL.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_GROUP.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$ControlType[ControlType.CTRL_TYPE_TAB.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // AUTO_FIT_NONE, AUTO_FIT_AS_CONTROL and AUTO_FIT_AS_CALLED_FORM become 1, 2 and 3.
        $SwitchMap$com$torrazo$unipaas$gui$AutoFit = new int[AutoFitMode.values().length];
        try {
            $SwitchMap$com$torrazo$unipaas$gui$AutoFit[AutoFitMode.AUTO_FIT_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$AutoFit[AutoFitMode.AUTO_FIT_AS_CONTROL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$unipaas$gui$AutoFit[AutoFitMode.AUTO_FIT_AS_CALLED_FORM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The last table maps six data types to 1 through 6, NUMERIC first and UNICODE last. Other
        // DataType constants read 0.
        $SwitchMap$com$torrazo$util$DataType = new int[DataType.values().length];
        try {
            $SwitchMap$com$torrazo$util$DataType[DataType.NUMERIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$util$DataType[DataType.ALPHA.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$util$DataType[DataType.BLOB.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$util$DataType[DataType.BLOB_VECTOR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$util$DataType[DataType.BOOLEAN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torrazo$util$DataType[DataType.UNICODE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
