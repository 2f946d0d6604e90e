/*
 * Wraps an AppCompatEditText so that Magic edit controls draw their own state-dependent border and
 * background. Key, paste, copy, focus and touch handling is routed through the control's form,
 * which is looked up in ControlRegistry. Border, focus and color setters store their value in a
 * field and call refreshBackground, which rebuilds a StateListDrawable only once a background
 * color exists. Typed keys are either validated and applied locally or forwarded to
 * TextBoxEventHandler, depending on the data type. Focus changes restore or clear the saved input
 * type according to the form's editability, and show or hide the soft keyboard.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.IBorderFocus;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.TextColorController;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v7.widget.TintContextWrapper;
import android.support.v7.widget.AppCompatEditText;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.ModifierKey;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TextBoxEventHandler;
import com.torrazo.unipaas.gui.low.ViewKey;
import com.torrazo.unipaas.management.gui.BaseForm;
import com.torrazo.unipaas.management.gui.DataTypeUtils;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ColorDefaults;
import com.torrazo.util.DataType;
import com.torrazo.util.Counters;

/**
 * An EditText used for Magic edit controls, both single and multi-line.
 */
public class MgTextBox extends AppCompatEditText implements IBorder,
                                                            IBorderFocus,
                                                            ICornerRadius,
                                                            BorderedView,
                                                            BackgroundColorable,
                                                            FocusAware {
    public boolean selectAllOnFocus = false;
    public Object payload;
    /**
     * Only changed in onFocusChanged, where it is ANDed with the window's active state, so once
     * false it stays false unless set from outside.
     */
    public boolean canEdit = true;

    boolean  suppressFlag = false;
    KeyEvent pendingKeyEvent = null;
    
    /**
     * Backs setPressSuppressed and isPressSuppressed and is not read anywhere else in this class.
     */
    private boolean stateFlag;

    /**
     * Holds the text colors: setTextColorList, setForegroundColor and getForegroundColor all
     * delegate to it.
     */
    TextColorController borderHelper;

    /**
     * Captured in initView before any custom background is installed, so getDefaultBackground
     * returns the EditText's own background.
     */
    private Drawable originalBackground;
    MgColor focusBorderColor;
    /**
     * When null, BorderColor() replaces it with a transparent color on first read.
     */
    MgColor borderColor = null;
    /**
     * Stays null until setBackColor receives a non-system color, and while it is null
     * refreshBackground draws nothing.
     */
    MgColor backgroundColorValue = null;

    boolean processing = false;
    boolean borderVisible = true;
    /**
     * Zero means the focused and pressed states reuse BorderWidth(), as refreshBackground shows.
     */
    int     borderFocusWidth = 0;
    int     cornerRadius = 2;
    int     borderWidth = 1;

    /**
     * Last input type other than TYPE_NULL passed to setInputType; onFocusChanged restores it when
     * the form allows editing.
     */
    private int savedInputType;
    /**
     * Set to true only for the duration of setText and read back through
     * getIgnoreMagicTextProcessing.
     */
    private boolean ignoreMagicTextProcessing = false;
    private boolean ignoreMagicSelectionHandling = true;
    /**
     * Bounds of the substring that copyToClipboard puts on the clipboard; the live selection is
     * not used there.
     */
    private int selectionStart;
    private int selectionEnd;
    private boolean editDialogEnabled = false;
    private boolean editDialogOpened = false;
    /**
     * The options exactly as given to setImeOptions, without the forced no-extract flag; onKeyDown
     * replays this value as the action code when Enter is intercepted.
     */
    private int imeOptionsValue;
    private boolean returnKeySet;
    private boolean keyboardTypeSet = false;
    /**
     * Set by IME Next/Previous or Tab; the next onFocusChanged that gains focus raises
     * CTRL_STEP_IN and clears it.
     */
    private boolean nextPressed;
    private DateTimePicker dateTimePickerManager;
    private boolean useDateTimePicker;
    private boolean singleLine;
    /**
     * Setting it through setPureValue also resets any values saved by the date/time picker.
     */
    private String pureValue;
    /**
     * Bottom padding applied by setSingleLineMode when switching to multi-line; 0 until
     * setMultiLinePaddingBottom is called.
     */
    private int                multiLinePaddingBottom;
    /**
     * A single EditDialog per text box, created on first use by getPickerHelper.
     */
    private EditDialog pickerHelper;
    
    public MgTextBox(Context context) {
        super(context);
        // All three constructors funnel into initView, so every construction path gets the same
        // setup.
        initView();
    }

    public MgTextBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MgTextBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    /**
     * returns true if this is a "date" or "time" kind of control
     */
    public static boolean isDateOrTime(DataType dataType) {
        switch (dataType) {
            case DATE:
            case TIME:
                return true;

            default:
                return false;
        }
    }

    /**
     * Instead of inserting clipboard text itself, queues an internal event for the form. This
     * happens only when the form is not editable or can currently process input, and exceptions
     * from the form are printed and swallowed.
     */
    private void paste() {
        ComboRichEditor iForm = (ComboRichEditor) ControlRegistry.getInstance().findControlInfo(this).getForm();

        try {
            if ((!iForm.isEditable()) || iForm.canProcessInput(false)) {
                ClientApp.getInstance().getEventsManager().addInternalEvent(iForm, 240);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Uses the same form condition as paste. An out-of-range selectionStart/selectionEnd pair
     * makes substring throw, which the catch prints and swallows.
     */
    private void copyToClipboard() {
        ComboRichEditor iForm = (ComboRichEditor) ControlRegistry.getInstance().findControlInfo(this).getForm();

        try {
            ClipboardManager clipMan = (ClipboardManager) CoreApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

            if ((!iForm.isEditable()) || iForm.canProcessInput(false))
                clipMan.setText(getText().toString().substring(selectionStart, selectionEnd));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the control.
     */
    private void initView() {
        // Defaults: edit dialog off, Magic text processing on, Magic selection handling ignored,
        // and the date/time picker used until setUseDateTimePicker(false).
        setEditDialogEnabled(false);
        setIgnoreMagicTextProcessing(false);
        setIgnoreMagicSelectionHandling(true);

        useDateTimePicker = true;

        originalBackground = this.getBackground();
        
        // The cursor stays hidden until onFocusChanged shows it for the focused control.
        setCursorVisible(false);
        
        // The custom selection action mode callback needs API 11, matching the @TargetApi on
        // installActionModeCallback.
        if (android.os.Build.VERSION.SDK_INT >= 11)
            installActionModeCallback();

        // Must be created before setTextColorList, which delegates to it; it is seeded with the
        // view's current text colors as defaults.
        borderHelper = new TextColorController(this, null);
        setTextColorList(getTextColors());
        
        // Goes through the overridden setImeOptions, which also records the value in
        // imeOptionsValue.
        setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * True for DATE or TIME data types while the picker is enabled; such controls are not reported
     * as text editors and keep the soft keyboard hidden on focus.
     */
    private boolean isDateTimeEditable() {
        DataType type = DataTypeUtils.getDataType(this);

        return isDateOrTime(type) && isUseDateTimePicker();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void installActionModeCallback() {
        ActionModeCallback callback = new ActionModeCallback(this);
        setCustomSelectionActionModeCallback(callback);
    }

    /**
     * Marks the application's edit filter as having run when the control's form has no parent
     * control, a modifiable DataBuffer as data source and a task in edit mode. onKeyDown calls it
     * before handling Backspace or printable keys, and unregistered controls are skipped.
     */
    final void applyTextFilter() {
        ViewKey iControlInfo = ControlRegistry.getInstance().findControlInfo(asTextBox());

        if (iControlInfo != null) {
            ComboRichEditor iForm = (ComboRichEditor) iControlInfo.getForm();
            
            if (iForm.getParentControl() == null && iForm.getDataSource() != null && ((com.torrazo.richclient.data.DataBuffer) iForm.getDataSource()).isModifiable() && iForm.getTask().isInEditMode())
                CoreApplication.getInstance().getFilter().setHasRun(true);
        }
    }

    /**
     * The first call creates the dialog for source; later calls only retarget the same dialog to
     * the new source.
     */
    public EditDialog getPickerHelper(Object source) {
        if (pickerHelper == null)
            pickerHelper = new EditDialog(source);
        else
            pickerHelper.setControl(source);

        return pickerHelper;
    }

    // GETTERS, SETTERS
    @Override
    public int CornerRadius() {
        return cornerRadius;
    }

    @Override
    public MgColor BorderColor() {
        if (borderColor == null) {
            borderColor = new MgColor(ColorDefaults.transparent);
        }
        return borderColor;
    }

    @Override
    public int BorderWidth() {
        // A hidden border reports width 0 while borderWidth keeps its value, so showing the border
        // again brings back the old width.
        return !BorderVisible() ? 0 : borderWidth;
    }

    @Override
    public boolean BorderVisible() {
        return borderVisible;
    }

    @Override
    public int BorderFocusWidth() {
        return borderFocusWidth;
    }

    /**
     * Sets the border width.
     */
    @Override
    public void setBorderWidth(int value) {
        borderWidth = value;

        refreshBackground();
    }

    public void setTextColorList(ColorStateList defaultColor) {
        borderHelper.setDefaultColors(defaultColor);
    }

    @Override
  	public void setBackColor(MgColor backgroundColor) {
  		// Null and system colors are ignored, which leaves the previous background in place.
  		if (backgroundColor == null || backgroundColor.isSystemColor())
  			return;

  		backgroundColorValue = backgroundColor;
  		refreshBackground();
  	}
    
    @Override
    public void setPressSuppressed(boolean value) {
        stateFlag = value;
    }
    
    @Override
    public Drawable getDefaultBackground()
    {
        return originalBackground;
    }

    /**
     * Sets the border width used while focused.
     */
    @Override
    public void setFocusWidth(int width) {
        borderFocusWidth = width;

        refreshBackground();
    }

    /**
     * Sets the border color.
     */
    @Override
    public void setBorderColor(MgColor color) {
        borderColor = color;

        refreshBackground();
    }

    /**
     * Sets the border visibility; a hidden border has no width.
     */
    @Override
    public void setBorderVisible(boolean visible) {
        borderVisible = visible;
        
        // Hiding the border also zeroes the focus width, and showing it again does not restore
        // that width. setFocusWidth refreshes too, so hiding rebuilds the background twice.
        if (!borderVisible) {
            setFocusWidth(0);
        }
        
        refreshBackground();
    }

    /**
     * Sets the corner radius.
     */
    @Override
    public void setCornerRadius(int value) {
        cornerRadius = value;

        refreshBackground();
    }

    public MgColor getFocusBorderColor() 
    {
		return focusBorderColor;
	}
    public MgColor getBackgroundColorValue() 
    { 
    	return backgroundColorValue;
    }
    /**
     * Sets the border color used while focused.
     */
    @Override
    public void setFocusColor(MgColor focusColor) {
        focusBorderColor = focusColor;

        refreshBackground();
    }

    @Override
    public void setForegroundColor(MgColor color) {
        borderHelper.setColor(color);
    }

    @Override
    public MgColor getForegroundColor() {
        return borderHelper.getColor();
    }

    /**
     * Rebuilds the background: pressed and focused states use the focus border, the default state the normal one.
     */
    @Override
    public void refreshBackground() {
        // Border and focus settings made before any background color are only stored; they are
        // drawn once setBackColor calls this method.
        if (getBackgroundColorValue() != null) {
            int backColor = GuiUtils.toColorValue(getBackgroundColorValue(), GuiUtils.getColorContext((Object) this));
            int borderColorValue = GuiUtils.toColorValue(BorderColor(), GuiUtils.getColorContext((Object) this));
            MgColor focusColor = getFocusBorderColor();
            int focusColorValue;

            // The focus color is built from red, green and blue alone, dropping its alpha, while
            // the other colors go through GuiUtils.toColorValue with the view's color context.
            if (focusColor != null)
                focusColorValue = Color.rgb(focusColor.getRed(), focusColor.getGreen(), focusColor.getBlue());
            else
                focusColorValue = borderColorValue;

            // without a focus width the normal border width is used
            int focusWidth = BorderFocusWidth();
            // For example, with borderWidth 1 and no focus width the focused border is 1 wide;
            // with the border hidden both widths come out 0.
            if (focusWidth == 0)
                focusWidth = BorderWidth();

            // A StateListDrawable uses the first state set that matches, so pressed wins over
            // focused, and the empty set added last matches every other state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed},
                    new CustomBackgroundDrawable(backColor, getBackgroundColorValue().getAlpha(), focusColorValue, CornerRadius(), focusWidth, this));
            drawable.addState(new int[]{android.R.attr.state_focused},
                    new CustomBackgroundDrawable(backColor, getBackgroundColorValue().getAlpha(), focusColorValue, CornerRadius(), focusWidth, this));
            drawable.addState(new int[0],
                    new CustomBackgroundDrawable(backColor, getBackgroundColorValue().getAlpha(), borderColorValue, CornerRadius(), BorderWidth(), this));
            // The background color's alpha is passed to each CustomBackgroundDrawable and is also
            // set on the whole list.
            drawable.setAlpha(getBackgroundColorValue().getAlpha());
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Switching to multi-line sets a fixed top padding of 3 and the bottom padding from
     * setMultiLinePaddingBottom; single-line mode leaves padding unchanged.
     */
    public void setSingleLineMode(boolean val) {
        singleLine = val;
        setSingleLine(singleLine);
        if (!val) {
            setPadding(getPaddingLeft(), (int) (3), getPaddingRight(), multiLinePaddingBottom);
        }
    }
    

    @Override
    public boolean onCheckIsTextEditor() {
        // Picker and edit-dialog controls are never text editors. Otherwise the form's isEditable
        // decides, and an unregistered control or an exception from the form falls back to true.
        if (isDateTimeEditable() || this.getEditDialogEnabled())
            return false;

        boolean isEditable= true;

        ViewKey iControlInfo = ControlRegistry.getInstance().findControlInfo(this);
        
        if (!getEditDialogEnabled()) {
	        if (iControlInfo != null) {
	            ComboRichEditor iform= (ComboRichEditor)iControlInfo.getForm();
	            
	            try {
	                return iform.isEditable();
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
        }

        return isEditable;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection;

        // Only an editable, enabled control wraps the default connection in
        // MgTextBoxInputConnection; other controls get the plain connection.
        if (onCheckIsTextEditor() && isEnabled()) {
            InputConnection baseInputConnection = super.onCreateInputConnection(outAttrs);

            inputConnection = new MgTextBoxInputConnection(this, baseInputConnection, true);
        } else {
            inputConnection = super.onCreateInputConnection(outAttrs);
        }

        return inputConnection;
    }

    @Override
    public void onEditorAction(int actionCode) {
        CoreApplication.getInstance().getFilter().setHasRun(false);

        // If the edit filter has not run yet, run it now.
        if (!(CoreApplication.getInstance().getFilter().hasRun()))
            CoreApplication.getInstance().getFilter().run(true, 0);
        
        // Raises RETURN_KEY_PRESSED with the action code as its argument; onKeyDown also reaches
        // this method for Enter on non-selectable controls.
        TextBoxEventHandler.getInstance().handleEvent(EventType.RETURN_KEY_PRESSED, this, 
                                                Integer.valueOf(actionCode));

        // Next and previous move to another control; any other action hides the keyboard.
        if (actionCode == EditorInfo.IME_ACTION_NEXT || actionCode == EditorInfo.IME_ACTION_PREVIOUS) {
            // The flag makes the next focus gain raise CTRL_STEP_IN; keyboard navigation stays on
            // until that focus change turns it off.
            setNextPressed(true);

             ClientApp.getInstance().setKeyboardNavigation(true);
        } else {
            GuiUtils.hideKeyboard(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        AppLogger.getInstance().logDevelopment("MgTextBox::onFocusChanged  focused=%b text=%s", focused, this.getText());

        setCursorVisible(focused);

        // With a registered control, the saved input type is restored only when the form is both
        // editable and enabled for edit; otherwise TYPE_NULL (0) blocks typing. Because
        // setInputType never saves TYPE_NULL, the real type survives. For example, a number type
        // saved earlier is replaced by 0 while the form is read-only and comes back once it is
        // editable again.
        ViewKey iControlInfo = ControlRegistry.getInstance().findControlInfo(this);
        boolean isEditable = true;
        
        if (iControlInfo != null) {
            try {
                ComboRichEditor iform = (ComboRichEditor)iControlInfo.getForm();

                isEditable = iform.isEditable();

                boolean mgEditable = iform.isEnabledForEdit(false, false, true);
                int inputType = 0;

                // savedInputType stays 0 until a non-zero input type has been set
                if (isEditable && mgEditable) {
                    inputType = savedInputType;

                    // On gaining focus the caret moves to the end of the text.
                    if (focused)
                        setSelection(length());
                }

                if (getSavedInputType() != inputType)
                    setInputType(inputType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // AppCompat may wrap the context in a TintContextWrapper, so it is unwrapped before the
        // cast; the cast requires the hosting context to be an EmptyWindow.
        EmptyWindow activeWindow = (EmptyWindow) (getContext() instanceof TintContextWrapper ? ((TintContextWrapper) getContext()).getBaseContext() : getContext());

        // Editable only while the window is active and the control was editable:
        canEdit = activeWindow.isActive && canEdit;

        // The keyboard is shown only for plain editable controls; picker and dialog controls hide
        // it even while focused.
        if (focused && canEdit) {
            if (isEditable && !getEditDialogEnabled() && !isDateTimeEditable())
            	GuiUtils.showKeyboard(this);
            else
            	GuiUtils.hideKeyboard(this);

            if (getNextPressed()) {
                TextBoxEventHandler.getInstance().handleEvent(EventType.CTRL_STEP_IN, asTextBox(), null);
                setNextPressed(false);
            }
        }
        // Keyboard navigation turned on by Tab or IME Next is cleared after every focus change,
        // whether focus was gained or lost.
        ClientApp.getInstance().setKeyboardNavigation(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER: {
                ControlProperties controlProperties = (ControlProperties) getTag();
                if (controlProperties.selectable == false) {
                    // Intercept the enter key and suppress the default behavior -
                    // newline for multiline controls and keyboard hidden for single line controls.
                    onEditorAction(imeOptionsValue);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            // For data types that cannot be edited locally, the deletion is sent through
            // sendKeyDelete and the key is consumed. Otherwise the default delete runs and
            // CTRL_MODIFY follows, while a control that is not a text editor consumes the key with
            // no change.
            case KeyEvent.KEYCODE_DEL: { //Backspace                            
                if (onCheckIsTextEditor()) {
                    applyTextFilter();

                    DataType mgDataType = DataTypeUtils.getDataType(this);
                    boolean editLocally =  DataTypeUtils.supportsLocalEditing(mgDataType);
                    if (!editLocally){
                        TextBoxEventHandler.getInstance().sendKeyDelete(this.asTextBox());
                        return true;
                    }

                    boolean res = super.onKeyDown(keyCode, event);

                    TextBoxEventHandler.getInstance().handleEvent(EventType.CTRL_MODIFY, asTextBox(), null);

                    return res;
                }

                return true;
            }
            // Tab never moves focus natively: it sets the next flag and queues a keyboard event
            // for the form, with the Shift modifier when Shift is held.
            case KeyEvent.KEYCODE_TAB: {
                setNextPressed(true);
                ClientApp.getInstance().setKeyboardNavigation(true);

                // handle the tab as a keyboard event of the form
                ComboRichEditor iForm = (ComboRichEditor)ControlRegistry.getInstance().findControlInfo(this).getForm();

                try {
                    ClientApp.getInstance().getEventsManager().addKeyboardEvent((BaseForm) null, iForm,
                                                     event.isShiftPressed() ? ModifierKey.MODIFIER_SHIFT : ModifierKey.MODIFIER_NONE, 9, 0, 0, (String) null,
                                                     (Counters) null, false, "-1", 2003);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            case KeyEvent.KEYCODE_BACK:
            	return super.onKeyDown(keyCode, event);

        }

        // Keys that produce no character, such as arrows, get the default handling.
        if (event.getUnicodeChar() == 0)
            return super.onKeyDown(keyCode, event);

        if (onCheckIsTextEditor()) {
            applyTextFilter();

                DataType mgDataType = DataTypeUtils.getDataType(this);
                if (DataTypeUtils.supportsLocalEditing(mgDataType)) {
                    // Builds the text as it would read after the key replaces the selection, and
                    // drops the key if isValidInput refuses it. For example, "12" with the caret
                    // at 1 and key '3' gives "1" + "3" + "2" = "132".
                    CharSequence src = getText().subSequence(0, getSelectionStart()).toString() + (char) event.getUnicodeChar() +
                            getText().subSequence(getSelectionEnd(), length());

                    if (!DataTypeUtils.isValidInput(this, src.toString()))
                        return true;

                    // CTRL_MODIFY is raised before the default handler inserts the character, and
                    // only when the resulting text differs from the current one.
                    if (!src.toString().equals(getText().toString()))
                        TextBoxEventHandler.getInstance().handleEvent(EventType.CTRL_MODIFY, asTextBox(), null);

                    return super.onKeyDown(keyCode, event);
                }

                // Types that cannot be edited locally send the key to the runtime as KEY_PRESS
                // without inserting it.
                TextBoxEventHandler.getInstance().handleEvent(EventType.KEY_PRESS, asTextBox(), event);

            return true;
        }

        // Controls that are not text editors swallow printable keys.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Also swallows the key-up of Enter for non-selectable controls, matching onKeyDown so the
        // default handler never sees just half of the press.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (((ControlProperties) getTag()).selectable == false)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Paste is taken over completely, while copy first copies the stored range and then still
        // runs the default copy.
        if (id == android.R.id.paste) {
        	paste();
            return true;
        }

        if (id == android.R.id.copy) {
            copyToClipboard();
        }

        return super.onTextContextMenuItem(id);
    }
    
    @SuppressLint("ClickableViewAccessibility")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The default touch handling runs first, then focusability follows the form's edit state.
    	// When the form is not enabled for edit, the event is reported unhandled even though super
    	// already processed it.
    	boolean res = super.onTouchEvent(event);
        
        ComboRichEditor iform= (ComboRichEditor)ControlRegistry.getInstance().findControlInfo(this).getForm();
        
        try {
        	boolean enableEdit = iform.isEnabledForEdit(false, false, true);

			setFocusable(enableEdit);
	        setFocusableInTouchMode(enableEdit);
            if (!iform.isEditable())
            	GuiUtils.hideKeyboard(this);
            
            if (!enableEdit)
            	return false;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return res;
    }

    
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
    	// Returning true reports the request as granted without moving focus; if the form lookup
    	// throws, the default request runs.
    	try {
	        ComboRichEditor iform= (ComboRichEditor)ControlRegistry.getInstance().findControlInfo(this).getForm();
	       
			// a control that cannot be edited keeps the focus where it is
			if (!iform.isEnabledForEdit(false, false, true))
				return true;
		} catch (Exception e) {
	        e.printStackTrace();
		}
        
    	return super.requestFocus(direction, previouslyFocusedRect);
    }
    
    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
    	// Hidden controls never scroll their parents to bring themselves into view.
    	ControlProperties mgControl = (ControlProperties) getTag();
    	
    	if (mgControl.isHidden())
    		return false;
    	
    	return super.requestRectangleOnScreen(rectangle);
    }
    
    public boolean getEditDialogEnabled() {
        return editDialogEnabled;
    }

    public boolean getEditDialogOpened() {
        return editDialogOpened;
    }

    public void setEditDialogEnabled(boolean val) {
        editDialogEnabled = val;
    }

    public void setEditDialogOpened(boolean val) {
        editDialogOpened = val;
    }

    public void setIgnoreMagicSelectionHandling(boolean ignore) {
        ignoreMagicSelectionHandling = ignore;
    }

    public void setIgnoreMagicTextProcessing(boolean ignore) {
        ignoreMagicTextProcessing = ignore;
    }

    @Override
    public void setImeOptions(int imeOptions) {
        this.imeOptionsValue = imeOptions;

        // disabling full screen editor for all types of our editors
        super.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    @Override
    public void setInputType(int type) {
        // Changing the input type can reset the single-line setting, so multi-line controls
        // reapply multi-line mode and its padding afterwards.
        super.setInputType(type);
                
        if (!singleLine)
            setSingleLineMode(false);

        if (type != InputType.TYPE_NULL)
            savedInputType = type;
    }

    public boolean getIgnoreMagicTextProcessing() {
        return ignoreMagicTextProcessing;
    }
    
    public boolean getIsKeyboardTypeSet() {
		return keyboardTypeSet;
	}

    public boolean getIsReturnKeySet() {
        return returnKeySet;
    }

    public boolean getNextPressed() {
        return nextPressed;
    }

    public String getPureValue() {
        return pureValue;
    }

    public DateTimePicker getDateTimePickerManager() {
        if (dateTimePickerManager == null)
            dateTimePickerManager = new DateTimePicker(this);

        return dateTimePickerManager;
    }

    public int getSavedInputType() {
        return savedInputType;
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) 
    {
        // Magic text processing is flagged off only around this call, and trailing spaces are
        // trimmed, so "ab  " is stored as "ab".
        setIgnoreMagicTextProcessing(true);
        
        super.setText(StringUtils.trimEnd(text.toString(), new Character[]{Character.valueOf(' ')}), type);
        
        setIgnoreMagicTextProcessing(false);
    }
	
	public void setIsKeyboardTypeSet(boolean isKeyboardTypeSet) {
		this.keyboardTypeSet = isKeyboardTypeSet;
	}

    public void setIsReturnKeySet(boolean isReturnKeySet) {
        this.returnKeySet = isReturnKeySet;
    }

    public void setMultiLinePaddingBottom(int paddingPx) {
        multiLinePaddingBottom = paddingPx;
    }

    public void setNextPressed(boolean val) {
        nextPressed = val;
    }
    
    public void setPureValue(String text) {
        pureValue = text;
        if (dateTimePickerManager != null)
            dateTimePickerManager.resetSavedValues();
    }

    /**
     * Read-only only adds the no-suggestions flag to the saved type and removing read-only clears
     * it; neither call blocks typing by itself.
     */
    public void setReadOnly(boolean isReadOnly) {
        if (isReadOnly) {
                setInputType(savedInputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else
                setInputType(savedInputType & ~(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS));
    }

    public void setUseDateTimePicker(boolean use) {
        useDateTimePicker = use;

        // Turning the picker off for a date or time control switches to the datetime input class;
        // turning it on leaves the input type unchanged.
        if ((!use) && isDateOrTime(DataTypeUtils.getDataType(this)))
            setInputType(InputType.TYPE_CLASS_DATETIME);
    }

    public boolean isUseDateTimePicker() {
        return useDateTimePicker;
    }

	@Override
	public boolean isPressSuppressed() {
		return stateFlag;
	}

	public boolean isSingleLine() {
		return singleLine;
	}
	
	public MgTextBox asTextBox() {
		return this;
	}

    /** set when the runtime moved the focus to another control */
    public boolean focusChanged;

    /**
     * @return true when the text box takes a return key setting (it is a single line text box)
     */
    public boolean supportsInputMask() {
        return isSingleLine();
    }
}
