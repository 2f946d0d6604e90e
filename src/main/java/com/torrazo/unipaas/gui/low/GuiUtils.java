/*
 * Static helpers that let the Android GUI layer build and adjust controls: creating views for form
 * operations and attaching them to tab pages, containers or group boxes, scaling dimensions
 * between a 96-dpi logical scale and the device density, setting keyboard input types, and reading
 * theme colours. The device density is read lazily once into pixelsPerInch and shared by every
 * scaling method. Most helpers reach the current activity through CoreApplication, so they expect
 * to run while an activity is current and, for the form helpers, while it is an EmptyWindow.
 */
package com.torrazo.unipaas.gui.low;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import Controls.com.torrazo.LogicalControl;
import com.prirara.java.elemnts.Point2;
import com.torrazo.controls.BaseContainerView;
import com.torrazo.controls.MgGroupBox;
import com.torrazo.controls.MgTabControl;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.Subform;
import com.torrazo.controls.TabPage;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.CheckboxStyle;
import com.torrazo.unipaas.gui.DockMode;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.util.AppLogger;
import com.torrazo.util.MbcsText;
import com.torrazo.util.SystemUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GuiUtils extends TableViews {

    /**
     * ppi = Pixels per inch - array by axes [x,y]
     */
    static float[] pixelsPerInch = null;

    /**
     * convert the logical dimension (xdim or ydim) of the standard member double that was designed for a DPI of '96'
     * to a new dimension that is adjusted according to current DPI
     */
    public static int scaleDimension(int dim, boolean vertical) {
        // Multiplies by the current dpi over 96, truncating, so 100 at 192 dpi becomes 200 and 10
        // at 120 dpi becomes 12.
        return vertical ? (int) (dim * getDpiX() / 96.0F) :
                (int) (dim * getDpiY() / 96.0F);
    }

    // returns the orientation type Configuration.ORIENTATION_LANDSCAPE or Configuration.ORIENTATION_PORTRAIT
    public static int getDisplayOrientation(Activity currentActivity) {
        WindowManager windowManager = (WindowManager) currentActivity.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = currentActivity.getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Landscape is returned when rotation and configuration pair up as below, meaning the
        // unrotated display is landscape; a device at ROTATION_0 reporting landscape gives
        // landscape, while one at ROTATION_90 reporting landscape gives portrait.
        boolean windowsRotationEqualsPhoneRotation = ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180))
                && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean windowsRotationOpposesPhoneRotation = ((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270))
                && configuration.orientation == Configuration.ORIENTATION_PORTRAIT;

        if (windowsRotationEqualsPhoneRotation || windowsRotationOpposesPhoneRotation)
            return Configuration.ORIENTATION_LANDSCAPE;
        else
            return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Decodes a byte array to a bitmap drawable.
     */

    public static BitmapDrawable decodeBitmapDrawable(byte[] data) {
        // Stays null for null or empty data and when decoding throws; the exception is logged
        // rather than passed on.
        BitmapDrawable b = null;
        try {
            if (data != null && data.length > 0)
                b = ImageUtils.decodeStream(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            EventHub.logException(ex);
        }
        return b;
    }

    /**
     * Creates a group box.
     */
    public static View createGroupBox(final Context context) {
    	MgGroupBox view = new MgGroupBox(context);
        // The title view is added before the listener is attached; the EditControlWrapper is not
        // kept here, so any effect comes from its constructor.
        view.addTitleView();
        new EditControlWrapper(view);
        GroupBoxEventHandler.getInstance().attachListener(view);
        return view;
    }

    public static Point2 measureText(Typeface font, String text, View hwnd) {
        // Stays (0,0) when the view or text is null or the view is not a TextView.
        Point2 point = new Point2();

        if (hwnd != null && text != null) {
            if (hwnd instanceof TextView) {
                TextView textView = (TextView) hwnd;
                // The bounds come from a copy of the view's paint and are the tight box around the
                // glyphs, so "ab" and "Ag" of equal width can differ in height.
                Paint textPaint = new Paint(textView.getPaint());
                Rect r = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), r);

                point.setX(r.width());
                point.setY(r.height());
            }
        }
        return point;
    }

    /**
     * Gets the image size (width,height).
     */
    public static Point2 getImageSize(String filename) {
        Point2 point = new Point2();

        // Do the bounded decoding to obtain the height and width. The bitmap is
        // returned null. The height and the width are returned in the
        // BitmapOptions.
        BitmapFactory.Options boundedoptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        boundedoptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, boundedoptions);

        // set the image dimension
        point.setX(boundedoptions.outWidth);
        point.setY(boundedoptions.outHeight);
        return point;
    }


    public static MyForm getCurrentForm() {
        MyForm form = null;
        Activity currentActivity = CoreApplication.getInstance().currentActivity;
        // Null is returned whenever the current activity is not an EmptyWindow.
        if (currentActivity instanceof EmptyWindow) {
            EmptyWindow emptyWindow = (EmptyWindow) CoreApplication.getInstance().currentActivity;
            form = emptyWindow.getForm();
        }
        return form;
    }

    /**
     * Creates a control.
     */
    public static Object createControl(FormOperation operation, int style, View parent, Control control,
                                       ArrayList items, ArrayList columns, int selectedIndex, boolean isSelected,
                                       boolean isReadMode, Type type, int radioButtonNumber, Object container,
                                       boolean isDefaultBrushStyle, DockMode mode) {

        // Operations that leave this false (containers, buttons, tables, columns, groups,
        // subforms) skip prepareView below.
        boolean createForm = true; // true if a view that needs additional creation is actually created
        Object view = null;

        // Container controls are built through ViewControl unless in read mode; the shorter
        // overload always passes read mode, so it never takes this path.
        if (isContainerControl(control) && !isReadMode) {
        	// Create the sub form
            ViewControl viewControl;
            if (parent instanceof MgTabControl) {
                int tabCount = ((ComboRichEditor) control).getTabCount();
                // Tab pages are added until there are as many as the control's tab count, so a
                // count of 3 with one page adds two pages and the control goes on the page at
                // index 2.
                while (((MgTabControl) parent).getTabPages().size() < tabCount)
                    ((MgTabControl) parent).getTabPages().add(new TabPage(parent.getContext(), (MgTabControl) parent));
                viewControl = ViewControl.createControl(operation, control,
                        (View) ((MgTabControl) parent).getTabPages().get(tabCount - 1), 0, 0);
            } else
                viewControl = ViewControl.createControl(operation, control, parent, 0, 0);
            createForm = false;
            view = viewControl;
        } else {
            switch (operation) {
                case CREATE_LABEL:
                    view = createLabel(parent.getContext());
                    break;

                case CREATE_EDIT:
                    view = createEdit(isDefaultBrushStyle, mode, parent.getContext(), control.getDisplayMode());
                    break;

                case CREATE_BUTTON:
                    createForm = false;
                    view = createButton(control.getButtonType(), parent.getContext());
                    break;

                case CREATE_IMAGE:
                    view = createImage(parent.getContext());
                    break;

                case CREATE_CHECK_BOX:
                    switch (CheckboxStyle.fromValue(style)) {
                        case CHECKBOX_MAIN_STYLE_BOX:
                        case CHECKBOX_MAIN_STYLE_BUTTON:
                            view = createCheckButton(parent.getContext());
                            break;
                        case CHECKBOX_MAIN_STYLE_TWO_STATE_BUTTON:
                            view = createTwoStateButton(parent.getContext());
                            break;
                        case CHECKBOX_MAIN_STYLE_SWITCH:
                            view = createSwitch(parent.getContext());
                            break;
                        default:
                            break;
                    }
                    break;
                case CREATE_COMBO_BOX:
                    view = createComboBox(parent.getContext());
                    break;
                case CREATE_TABLE:
                    view = createTable(control, columns, selectedIndex, style, container);
                    // The new table is also registered among the children held in the tag of the
                    // table view that findTableView locates from the parent.
                    final ControlProperties controlProps = (ControlProperties) findTableView(parent).getTag();
                    controlProps.getChildren().add((TableControl) view);
                    createForm = false;
                    break;
                case CREATE_COLUMN:
                    // The parent must be a TableControl; a control index of 1 creates column 0.
                    view = getTableList((TableControl) parent).createColumn(control, control.getIndex() - 1);
                    createForm = false;
                    break;
                case CREATE_BROWSER:
                	view = createBrowser(parent.getContext());
                	break;
                case CREATE_GROUP:
                    view = createGroupBox(parent.getContext());
                    createForm = false;
                    break;
                case CREATE_SUB_FORM:
                	view = createSubform(parent, isSelected);
                	createForm = false;
                    break;
                case CREATE_TAB:
                    view = createTab(parent.getContext());
                    break;
                case CREATE_RADIO_CONTAINER:
                    boolean needLayout = ((ComboRichEditor) control).checkProperty(676);
                    view = createRadioContainer(parent.getContext(), needLayout);
                    break;
                default:
                    view = null;
                    break;
            }
        }
        // Any operation or checkbox style that produced no view fails here instead of returning
        // null.
        SystemUtils.requireTrue(view != null);

        
        if (createForm)
            prepareView((View) view);

        // add the created control to the parent
        if (parent instanceof MgTabControl && view instanceof View) {
        	while (((MgTabControl) parent).getTabPages().size() < ((ComboRichEditor) control).getTabCount()) 
        		((MgTabControl)parent).getTabPages().add(new TabPage(parent.getContext(), (MgTabControl)parent));
        	
        	((TabPage) ((MgTabControl) parent).getTabPages().get(((ComboRichEditor) control).getTabCount()-1)).addView((View) view);
        } else if ((parent instanceof BaseContainerView || parent instanceof MgGroupBox) && (view instanceof View)) {
            ((ViewGroup) parent).addView((View) view);
        }
        return view;
    }

    /**
     * Creates a control.
     */
    public static Object createControl(FormOperation operation, View parent, Control control) {
        // Style is only derived for checkboxes; every other operation gets 0, along with empty
        // lists and no container.
        return createControl(operation,
                (operation == FormOperation.CREATE_CHECK_BOX ? control.getEffectiveCheckboxStyle().getValue() : 0), parent,
                control, null, null, 0, false, true, null, 0, null, true, DockMode.NONE);
    }

    public static void setCurrentTab(int index, MgTabControl tabControl) {    	
    	// keepFocusable is cleared while the current tab is being set
    	tabControl.keepFocusable = false;
    	tabControl.keepFocusable = true;
    	
    	// The pager is only moved when the index differs, and keepFocusable is false only for the
    	// duration of that move.
    	if (tabControl.getViewPager().getCurrentItem() != index) {
    		tabControl.keepFocusable = false;
    		tabControl.getViewPager().setCurrentItem(index);
    		tabControl.keepFocusable = true;
    	}
    }

    public static void setStateFlag(View view, boolean darkenBackgroundColor) {
    	
    }

    public static void applyFlag(Object view, boolean active) {
    	
    }    
    
    public static void hideKeyboard(View queryRoot) {
        if (queryRoot != null) {
	        // A null view does nothing; otherwise the keyboard is hidden for the window the view
	        // belongs to.
	        InputMethodManager imm = (InputMethodManager) queryRoot.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(queryRoot.getWindowToken(), 0);
        }
    }
    
	/**
     * Sets the background drawable of view
     */
	@SuppressLint("NewApi")
    public static void setBackgroundCompat(View view, Drawable background) {
		// Setting is skipped when the current background equals the new one; below API 16 the
		// older setBackgroundDrawable is used because setBackground appeared in API 16.
		if ((view.getBackground() == null) || !view.getBackground().equals(background)) {
			if (Build.VERSION.SDK_INT < 16)
				view.setBackgroundDrawable(background);
			else
				view.setBackground(background);
		}
    }

    /**
     * Sets an image to the control, loads the image to memory.
     */
    public static void applyBackground(View view, boolean isEnabled, int appId, int formId) {
    	// The view's tag must be its ControlProperties; a non-null text is treated as an image
    	// name and loaded, otherwise the stored image is used, and nothing is applied when neither
    	// yields a drawable.
    	ControlProperties controlProps = (ControlProperties) view.getTag();
    	ImageStyle style = controlProps.getContainer();
    	BitmapDrawable image = null;

    	if (controlProps.getText() != null)
    		image = loadDrawable(controlProps.getText(), appId, formId, style, true);
    	else
            image = controlProps.getImage();

        if (image != null)
        	TableViews.applyImage(image,controlProps.getText(), isEnabled, view,style);
    }

    public static void applyTextInputFlags(MgTextBox view) {
        // Only views whose saved input type is in the text class are changed; number or phone
        // classes are left as they are.
        if ((view.getSavedInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            int flags;
            flags = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            flags |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

            // Both flags are ORed onto the saved type, and the typeface is reset because a
            // visible-password variation makes TextView switch to a monospace font.
            view.setInputType(view.getSavedInputType() | flags);
            view.setTypeface(Typeface.DEFAULT);
        }
    }

    public static void setKeyboardType(MgTextBox view, String kind) {
        // Kinds are matched ignoring case and unknown kinds leave the input type unchanged;
        // "numeric" and "numberpad" give the same number class.
        if (kind.equalsIgnoreCase("numeric"))
            view.setInputType(InputType.TYPE_CLASS_NUMBER);

        else if (kind.equalsIgnoreCase("url"))
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        else if (kind.equalsIgnoreCase("numberpad"))
            view.setInputType(InputType.TYPE_CLASS_NUMBER);
        
        else if (kind.equalsIgnoreCase("phonepad"))
            view.setInputType(InputType.TYPE_CLASS_PHONE);
        
        else if (kind.equalsIgnoreCase("namephonepad"))
            view.setInputType(InputType.TYPE_CLASS_TEXT);
        
        else if (kind.equalsIgnoreCase("email"))
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // On a Japanese system "ime_force_off" must match exactly and only applies when no earlier
        // kind has marked the box; any kind except "default" sets that mark, so a later
        // "ime_force_off" is ignored, and elsewhere the mark is never set here.
        if (MbcsText.isJapanese()) {
            // Japanese OS only
            if (kind.equals("ime_force_off") && !view.getIsKeyboardTypeSet())
                view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            if (!kind.equalsIgnoreCase("default"))
                view.setIsKeyboardTypeSet(true);
        }
    }

    /**
     * Copies the text of the edit boxes in the current table rows back to their logical controls.
     */
    public static void saveTextBoxValues(BaseContainerView layout) {
        // Nothing is done for a null or uninitialized layout; subforms are walked recursively, and
        // for each table only the row the table list reports as current is copied.
        if (layout != null && layout.isInitialized()) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                if (child instanceof Subform) {
                    saveTextBoxValues((Subform) child);
                } else if (child instanceof TableControl) {
                    TableControl table = (TableControl) child;
                    int row = getTableList(table).getCurrentRow();
                    for (LogicalControl item : (Iterable<LogicalControl>) (IndexedArrayList) table.getListView()
                            .getAdapter().getItem(row)) {
                        if (item instanceof TextBoxBorder && ((TextBoxBorder) item).getTextBox() != null) {
                            ((TextBoxBorder) item).setText(
                                    ((MgTextBox) ((TextBoxBorder) item).getTextBox()).getText().toString());
                        }
                    }
                }
            }
        }
    }

    public static int toDipUnits(int dim, boolean vertical) {
        // Inverse of scaleDimension: 200 at 192 dpi becomes 100; truncation means a round trip can
        // lose a pixel.
        return vertical ? (int) (dim * 96 / getDpiX()) : (int) (dim * 96 / getDpiY());
    }

    public static int getBackgroundColor(Context context) {
        int[] attrs = new int[]{ android.R.attr.colorBackground };
        // The 0xFF00FF fallback is returned when the theme has no colour for the attribute.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs);
        return ta.getColor(0, 0xFF00FF);
    }

    public static View getCurrentFormData() {
        // The cast assumes the current activity is an EmptyWindow and throws otherwise; null is
        // returned when the form has no tag.
        EmptyWindow activity = (EmptyWindow) CoreApplication.getInstance().currentActivity;
        return (activity.getForm().getTag() != null) ? ((ControlProperties)activity.getForm().getTag()).getView() : null;
    }

    /**
     * Shows the soft keyboard.
     */
    public static void showKeyboard(View view) {
        // The handler is bound to the calling thread's looper, so the toggle runs after the
        // current message finishes, and the calling thread must have a looper.
        Handler handler = new Handler();
        handler.post(new ToggleSoftInputTask());
    }

    public static void setViewVisible(View view, boolean isVisible) {
        // Both ends of the animation share one alpha, and with zero duration and fill-after the
        // view is drawn at once fully opaque or fully transparent and stays so, while keeping its
        // layout space and visibility state.
        float fromAlpha = (isVisible ? 1f : 0f);
        float toAlpha = (isVisible ? 1f : 0f);
        final AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(0);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    public static MgColor getBackgroundMgColor(Context context) {
        int systemColor = getBackgroundColor(context);
        // Only red, green and blue are copied; the alpha of the theme colour is dropped.
        MgColor mgColor = new MgColor();
        mgColor.setRed(Color.red(systemColor));
        mgColor.setBlue(Color.blue(systemColor));
        mgColor.setGreen(Color.green(systemColor));
        return mgColor;
    }

	public static float getDpiX() {
            // Both getters share the lazily filled array, so the first call from either one sets
            // both axes.
            if (pixelsPerInch == null)
                initPixelsPerInch();
            return pixelsPerInch[0];
        }

        public static float getDpiY() {
            if (pixelsPerInch == null)
                initPixelsPerInch();
            return pixelsPerInch[1];
        }

    public static boolean isLightTheme()
    {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = CoreApplication.getInstance().currentActivity.getTheme();
        // If the attribute does not resolve, data stays 0 and the theme counts as not light.
        theme.resolveAttribute(R.attr.isLightTheme, typedValue, true);
        return typedValue.data != 0;

    }

    public static FrameLayout getRootFrame(View view) {
        // The view's context must be an Activity; the returned frame is the activity's content
        // root.
        Activity act = (Activity) view.getContext();
        FrameLayout frame = (FrameLayout) act.findViewById(android.R.id.content);
        return frame;
    }

    public static boolean suspendFilter() {
                boolean changed;

                // True is returned only when the filter was enabled and this call then suspends
                // it; in every other case false is returned.
                changed = CoreApplication.getInstance().getFilter().isFilterEnabled();
                CoreApplication.getInstance().getFilter().setFilterSuspended(false);
                if (!CoreApplication.getInstance().getFilter().isFilterSuspended() && changed)
                        CoreApplication.getInstance().getFilter().setFilterSuspended(true, 0);
                else
                        changed = false;

                return changed;
        }

        private static void initPixelsPerInch() {
            DisplayMetrics metrics = new DisplayMetrics();
            float scaledDpi = -1;
            CoreApplication.getInstance().currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // A custom dpi other than -1 overrides the device metrics on both axes, so 320 gives
            // {320, 320}.
            scaledDpi = CoreApplication.getInstance().MainAct.getCustomDeviceDpi();
        
            if (scaledDpi != -1)
           	 pixelsPerInch = new float[] { scaledDpi, scaledDpi };
            else 
            {
                float xdpi = metrics.xdpi;
                float ydpi = metrics.ydpi;
                int dpi = metrics.densityDpi;

				// When both axes report 72, the density dpi is used instead.
                if (xdpi == 72 && ydpi == 72) 
                    pixelsPerInch = new float[] { dpi, dpi };
                
                else
					pixelsPerInch = new float[] { xdpi, ydpi };
            }
			 
            // The raw device values and the custom dpi are logged even when the custom value was
            // used.
            AppLogger.getInstance().logDevelopment("GuiUtils::getDisplayPixelsPerInch  device dpi: [%f,%f], custom dpi: %f",
            		  metrics.xdpi, metrics.ydpi, scaledDpi);
        }
    }
