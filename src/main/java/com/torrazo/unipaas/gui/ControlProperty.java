package com.torrazo.unipaas.gui;

public enum ControlProperty {
    CORRECTION,	ORIENTATION, BORDERCOLOR, CORNERRADIUS, BORDERWIDTH, BORDERFOCUSWIDTH, BORDERFOCUSCOLOR, PICKER, POPUP, DEFAULTALIGNMENT, EDITDIALOG,  ENTERANIMATION, EXITANIMATION, NAVIGATIONDRAWER, HINT, // all props up to this line are static for example:<CORRECTIOB a="1" **
    NOVALUE, // will be used as the default value returned form 'fromName' *must be before the dynamic values*
    KEYBOARD, RETURNKEY, KEYBOARDAUTOCORRECTION, KEYBOARDAUTOCOMPLETE;  // all props below this line are dynamic - for example: <a p1="@CONTROL[8].CAPTION@" ** 

    /**
     * Matching ignores case. Null, empty or unknown names all yield NOVALUE, because the resulting
     * NullPointerException or IllegalArgumentException is caught.
     */
    public static ControlProperty fromName(String s) {
        ControlProperty returnProperty;
        try {
            returnProperty = valueOf(s.toUpperCase());
        } catch (Exception e) { // if the property is not found return NOVALUE
            returnProperty = NOVALUE;
        }
        return returnProperty;
    }
}
