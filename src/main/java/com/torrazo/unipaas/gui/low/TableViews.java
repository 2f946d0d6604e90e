package com.torrazo.unipaas.gui.low;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.TextStyle;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.MyForm;
import com.torrazo.controls.TableControl;
import com.torrazo.core.CoreApplication;
import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.ControlBorderStyle;
import com.torrazo.unipaas.gui.GradientType;
import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.unipaas.env.MgColor;

/**
 * Static helpers on the views of the runtime (the base of {@link GuiUtils}): the data kept in the
 * tag of each view, its state (enabled, visible, read only, text, font), the drawing of logical
 * table cells, the bounds of the views and the screen of the application.
 */
public class TableViews {

	/** the density of the screen (pixels per dp) */
	static float density = 1f;
	/** the screen dots per inch, horizontally and vertically */
	static float dpiX = 160f;
	static float dpiY = 160f;

	/**
	 * Reads the metrics of the screen. Called by the start activity.
	 */
	public static void initialize(Activity activity) {
		// Metrics of the default display, or those of the resources when there is no window
		// manager.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getMetrics(dm);
		} else {
			dm = activity.getResources().getDisplayMetrics();
		}
		density = dm.density;
		// A reported dpi of 0 or less falls back to densityDpi.
		dpiX = dm.xdpi > 0 ? dm.xdpi : dm.densityDpi;
		dpiY = dm.ydpi > 0 ? dm.ydpi : dm.densityDpi;
	}

	/**
	 * Hides the title and status bars of the window.
	 */
	public static void applyFullScreen(EmptyWindow window) {
		window.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The action bar is hidden only when the window has one.
		if (window.getSupportActionBar() != null) {
			window.getSupportActionBar().hide();
		}
	}

	// ------------------------------------------------------------------ tag data

	/**
	 * Gives a view the data object of the runtime in its tag.
	 */
	public static GuiControlData prepareView(View view) {
		// Any tag that is not GuiControlData, including another object, is replaced by a new data
		// object bound to the view.
		if (!(view.getTag() instanceof GuiControlData)) {
			GuiControlData data = new GuiControlData();
			data.setView(view);
			view.setTag(data);
		}
		return (GuiControlData) view.getTag();
	}

	/**
	 * @return the data kept in the tag of a view, created when missing
	 */
	public static GuiControlData getControlData(View view) {
		return prepareView(view);
	}

	/**
	 * @return the controller (handler) that manages the logical children of a view
	 */
	public static BaseViewController getController(View view) {
		// Only a ControlProperties tag carries a controller; a null view or any other tag gives
		// null.
		if (view == null || !(view.getTag() instanceof ControlProperties)) {
			return null;
		}
		return ((ControlProperties) view.getTag()).getHandler();
	}

	/**
	 * @return the view of a table that knows which of its cells has the focus
	 */
	public static View getFocusView(TableControl table) {
		return table;
	}

	/**
	 * @return the outermost view of the runtime that contains a view (the form, or the table of a cell)
	 */
	public static View findRootView(View view) {
		// Walks up the parents and returns the first MyForm or TableControl. Failing that, it
		// returns the outermost ancestor with GuiControlData, or the view itself when there is
		// none.
		View root = view;
		View current = view;
		while (current != null) {
			if (current.getTag() instanceof GuiControlData) {
				root = current;
			}
			if (current instanceof MyForm || current instanceof TableControl) {
				return current;
			}
			// The walk ends at a parent that is not a View, such as the root of the window.
			current = current.getParent() instanceof View ? (View) current.getParent() : null;
		}
		return root;
	}

	/**
	 * @return true when the view is not in a window any more
	 */
	public static boolean isDetached(View view) {
		// Either no parent or no window token counts as detached.
		return view.getParent() == null || view.getWindowToken() == null;
	}

	/**
	 * @return true when the logical control (or its parent) is hidden
	 */
	public static boolean isHidden(com.torrazo.richclient.gui.Control control) {
		// Only the first object registered for the control is checked. With none registered the
		// control counts as shown.
		Object view = ControlRegistry.getInstance().getFirst(control);
		if (view instanceof View) {
			return ((View) view).getVisibility() != View.VISIBLE;
		}
		if (view instanceof ViewControl) {
			return !((ViewControl) view).getVisible();
		}
		return false;
	}

	/**
	 * @return true when the background of the logical control is transparent
	 */
	public static boolean isTransparent(com.torrazo.richclient.gui.Control control) {
		Object view = ControlRegistry.getInstance().getFirst(control);
		if (view instanceof View) {
			return ((View) view).getBackground() == null;
		}
		if (view instanceof ViewControl) {
			// A null color or one with alpha 0 counts as transparent; with nothing registered the
			// control counts as transparent.
			return ((ViewControl) view).getBgColor() == null || ((ViewControl) view).getBgColor().getAlpha() == 0;
		}
		return true;
	}

	// ------------------------------------------------------------------ view state

	public static String getViewText(View view) {
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text != null ? text.toString() : "";
		}
		return "";
	}

	public static void setViewText(View view, String text) {
		// The TextView shows "" for null, while the tag keeps the text as given, null included.
		if (view instanceof TextView) {
			((TextView) view).setText(text != null ? text : "");
		}
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).setText(text);
		}
	}

	public static void applyTextStyle(View view, TextStyle style) {
		if (style != null && view instanceof TextView) {
			style.applyTo((TextView) view);
		}
	}

	public static void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		// Both the pending and the enabled flag of the tag follow the new state.
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).setPending(enabled);
			((ControlProperties) view.getTag()).setEnabled(enabled);
		}
	}

	/**
	 * Shows the view, or hides it while keeping its place.
	 */
	public static void setViewVisibility(View view, boolean visible) {
		// INVISIBLE keeps the view's place in the layout.
		view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/** the key listeners of the text boxes while they are read only */
	private static final java.util.Map<MgTextBox, android.text.method.KeyListener> savedKeyListeners = new java.util.WeakHashMap<MgTextBox, android.text.method.KeyListener>();

	public static void setViewReadOnly(View view, boolean readOnly) {
		if (view instanceof MgTextBox) {
			MgTextBox textBox = (MgTextBox) view;
			// A read-only box keeps the focus but hides the cursor and drops its key listener, so
			// typing is ignored. Making it editable restores the saved listener.
			textBox.setFocusable(true);
			textBox.setCursorVisible(!readOnly);
			if (readOnly) {
				// A second read-only call finds no listener and so keeps the first one saved. The
				// weak map drops the entry once the text box is collected.
				if (textBox.getKeyListener() != null) {
					savedKeyListeners.put(textBox, textBox.getKeyListener());
				}
				textBox.setKeyListener(null);
			} else if (textBox.getKeyListener() == null && savedKeyListeners.containsKey(textBox)) {
				textBox.setKeyListener(savedKeyListeners.remove(textBox));
			}
		}
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).setReadOnly(readOnly);
		}
	}

	public static void setViewBold(View view, boolean bold) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface current = textView.getTypeface();
			int style = current != null ? current.getStyle() : Typeface.NORMAL;
			// Only the bold bit changes: BOLD_ITALIC without bold gives ITALIC.
			style = bold ? (style | Typeface.BOLD) : (style & ~Typeface.BOLD);
			textView.setTypeface(Typeface.create(current, style));
		}
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).selectable = bold;
		}
	}

	public static void setViewClickable(View view, boolean clickable) {
		view.setClickable(clickable);
		view.setLongClickable(clickable);
	}

	/**
	 * Moves the focus to a view.
	 */
	public static void requestFocus(View view) {
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public static void setPressedState(View view, boolean pressed) {
		view.setPressed(pressed);
	}

	/**
	 * Redraws a view with its current state.
	 */
	public static void refreshAppearance(View view) {
		view.refreshDrawableState();
		view.invalidate();
	}

	/**
	 * @return the listener that reports the check state changes of a check box, switch or two-state
	 *         button to the runtime
	 */
	public static CompoundButton.OnCheckedChangeListener createCheckedChangeListener(CompoundButton button) {
		return new CheckBoxListener(ButtonEventHandler.getInstance());
	}

	/**
	 * Shows an image in an image view (or as the background of another view).
	 */
	public static void applyImage(BitmapDrawable image, String fileName, boolean enabled, View view, ImageStyle style) {
		// A disabled image is drawn at alpha 128 of 255, about half opaque.
		image.setAlpha(enabled ? 255 : 128);
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(toScaleType(style));
			imageView.setImageDrawable(image);
		} else {
			// A view that is not an ImageView shows the image as its background.
			GuiUtils.setBackgroundCompat(view, image);
		}
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).setImage(image);
		}
	}

	static ImageView.ScaleType toScaleType(ImageStyle style) {
		// No style scales to fit. Tiled and copied both draw unscaled and centred.
		if (style == null) {
			return ImageView.ScaleType.FIT_CENTER;
		}
		switch (style) {
		case CTRL_IMAGE_STYLE_TILED:
		case CTRL_IMAGE_STYLE_COPIED:
			return ImageView.ScaleType.CENTER;
		case CTRL_IMAGE_STYLE_SCALE_FILL:
			return ImageView.ScaleType.CENTER_CROP;
		case CTRL_IMAGE_STYLE_DISTORTED:
			return ImageView.ScaleType.FIT_XY;
		case CTRL_IMAGE_STYLE_SCALE_FIT:
		default:
			return ImageView.ScaleType.FIT_CENTER;
		}
	}

	// ------------------------------------------------------------------ colors and drawing

	/**
	 * @return the color with its alpha forced opaque unless keepAlpha is set
	 */
	public static int toColorInt(int color, boolean keepAlpha) {
		// e.g. 0x00336699 becomes 0xFF336699.
		return keepAlpha ? color : (color | 0xFF000000);
	}

	/**
	 * Fills a cell with a gradient from the draw color to the cell color (or plainly when the
	 * gradient has no direction), then draws its 3D border.
	 */
	public static void drawGradient(Canvas canvas, Rect bounds, int drawColor, int cellColor,
			ControlBorderStyle border, boolean fill, boolean inverse, int cornerRadius, int borderWidth,
			GradientType gradient) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (fill) {
			// inverse swaps the gradient ends. A plain fill always uses drawColor.
			int from = inverse ? cellColor : drawColor;
			int to = inverse ? drawColor : cellColor;
			if (gradient == null || gradient == GradientType.NONE) {
				paint.setColor(drawColor);
			} else {
				// The vertical gradient types run the shader from left to right; all others run it
				// from top to bottom.
				boolean horizontal = gradient == GradientType.VERTICAL || gradient == GradientType.VERTICAL_SYMMETRIC
						|| gradient == GradientType.VERTICAL_WIDE;
				paint.setShader(new LinearGradient(bounds.left, bounds.top, horizontal ? bounds.right : bounds.left,
						horizontal ? bounds.top : bounds.bottom, from, to, Shader.TileMode.CLAMP));
			}
			paint.setStyle(Paint.Style.FILL);
			if (cornerRadius > 0) {
				canvas.drawRoundRect(new android.graphics.RectF(bounds), cornerRadius, cornerRadius, paint);
			} else {
				canvas.drawRect(bounds, paint);
			}
		}
		if (border != null && border != ControlBorderStyle.CTRL_DIM_NO_BORDER) {
			Paint line = new Paint();
			line.setStyle(Paint.Style.STROKE);
			// The stroke is at least 1 pixel.
			line.setStrokeWidth(Math.max(1, borderWidth));
			boolean sunken = border == ControlBorderStyle.CTRL_DIM_3D_SUNKEN;
			// Top and left edges are light for a raised border and dark for a sunken one; the
			// bottom and right edges are the reverse.
			line.setColor(sunken ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, line);
			canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, line);
			line.setColor(sunken ? Color.LTGRAY : Color.DKGRAY);
			// Rect right and bottom are exclusive, so the last pixel row and column are at -1.
			canvas.drawLine(bounds.left, bounds.bottom - 1, bounds.right, bounds.bottom - 1, line);
			canvas.drawLine(bounds.right - 1, bounds.top, bounds.right - 1, bounds.bottom, line);
		}
	}

	/**
	 * Draws the text of a cell in its bounds, aligned as the control is.
	 */
	public static void drawStyledText(Canvas canvas, Rect bounds, int color, Typeface typeface, String text,
			boolean grayed, Alignment alignment, boolean underline, boolean strikeThrough, boolean singleLine,
			boolean rightToLeft, boolean password) {
		// A null or empty text draws nothing.
		if (text == null || text.length() == 0) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(grayed ? Color.GRAY : color);
		if (typeface != null) {
			paint.setTypeface(typeface);
		}
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeThrough);
		// A password shows one '*' per character: "abc" is drawn as "***".
		String shown = password ? new String(new char[text.length()]).replace('\0', '*') : text;
		if (singleLine) {
			// A single line is cut to the characters that fit the width. A negative width counts
			// as 0.
			int cut = paint.breakText(shown, true, Math.max(0, bounds.width()), null);
			shown = shown.substring(0, cut);
		}
		float width = paint.measureText(shown);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the text height (descent - ascent) in the cell; ascent is negative. Top 0,
		// height 40, ascent -24, descent 6 gives a baseline of 0 + (40 - 30) / 2 + 24 = 29.
		float y = bounds.top + (bounds.height() - (fm.descent - fm.ascent)) / 2 - fm.ascent;
		float x;
		int gravity = toHorizontalGravity(alignment);
		if (rightToLeft) {
			// Right to left mirrors left and right; a centred text stays centred.
			gravity = gravity == Gravity.LEFT ? Gravity.RIGHT : gravity == Gravity.RIGHT ? Gravity.LEFT : gravity;
		}
		if (gravity == Gravity.RIGHT) {
			x = bounds.right - width;
		} else if (gravity == Gravity.CENTER_HORIZONTAL) {
			x = bounds.left + (bounds.width() - width) / 2;
		} else {
			x = bounds.left;
		}
		// The clip keeps overflowing text inside the cell, and restore removes it again.
		canvas.save();
		canvas.clipRect(bounds);
		canvas.drawText(shown, x, y, paint);
		canvas.restore();
	}

	static int toHorizontalGravity(Alignment alignment) {
		if (alignment == null) {
			return Gravity.LEFT;
		}
		// Any horizontal gravity other than centre or right, e.g. FILL_HORIZONTAL, gives LEFT.
		int gravity = alignment.toGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
		return gravity == Gravity.CENTER_HORIZONTAL ? Gravity.CENTER_HORIZONTAL
				: gravity == Gravity.RIGHT ? Gravity.RIGHT : Gravity.LEFT;
	}

	// ------------------------------------------------------------------ bounds

	/**
	 * @return the bounds the view measured for itself (its size at the place of its layout), or
	 *         null when it was not measured yet
	 */
	public static Rect getMeasuredBounds(View view) {
		// A view measured 0 by 0 is treated as not measured yet.
		if (view.getMeasuredWidth() == 0 && view.getMeasuredHeight() == 0) {
			return null;
		}
		// The position comes from the layout and the size from the measure.
		Rect bounds = getViewBounds(view);
		bounds.right = bounds.left + view.getMeasuredWidth();
		bounds.bottom = bounds.top + view.getMeasuredHeight();
		return bounds;
	}

	/**
	 * @return the bounds of a view in its parent, from its layout parameters
	 */
	public static Rect getViewBounds(View view) {
		Rect rect = new Rect();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// The position comes from the margins when there are any, otherwise from the current left
		// and top.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			rect.left = ((ViewGroup.MarginLayoutParams) params).leftMargin;
			rect.top = ((ViewGroup.MarginLayoutParams) params).topMargin;
		} else {
			rect.left = view.getLeft();
			rect.top = view.getTop();
		}
		// MATCH_PARENT and WRAP_CONTENT are negative, so the current size is used instead.
		int width = params != null && params.width >= 0 ? params.width : view.getWidth();
		int height = params != null && params.height >= 0 ? params.height : view.getHeight();
		rect.right = rect.left + width;
		rect.bottom = rect.top + height;
		return rect;
	}

	/**
	 * Places a view in its parent (a relative layout) at the bounds given.
	 */
	public static void setViewBounds(View view, Rect bounds, boolean relayout) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		RelativeLayout.LayoutParams rl;
		// RelativeLayout parameters are reused and changed in place; any other kind is replaced.
		if (params instanceof RelativeLayout.LayoutParams) {
			rl = (RelativeLayout.LayoutParams) params;
		} else {
			rl = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
		}
		rl.leftMargin = bounds.left;
		rl.topMargin = bounds.top;
		rl.width = bounds.width();
		rl.height = bounds.height();
		view.setLayoutParams(rl);
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).setBounds(new Rect(bounds));
		}
		if (relayout) {
			view.requestLayout();
		}
	}

	/**
	 * Sets the size of a container after its placement layout.
	 */
	public static void updateBounds(View view, Rect bounds) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.MarginLayoutParams(bounds.width(), bounds.height());
		}
		// A size of 0 or less keeps the current value of the parameters.
		if (bounds.width() > 0) {
			params.width = bounds.width();
		}
		if (bounds.height() > 0) {
			params.height = bounds.height();
		}
		view.setLayoutParams(params);
		view.requestLayout();
	}

	// ------------------------------------------------------------------ layouts of the application

	/**
	 * Inflates a layout of the application by its name (table_control, tab_control, navigation_drawer).
	 */
	static View inflateLayout(Context context, String name, ViewGroup parent) {
		// Looked up in the context's package first, then in the application's. An id of 0 means
		// not found, and null is returned.
		int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
		if (id == 0) {
			id = CoreApplication.getInstance().getResources().getIdentifier(name, "layout",
					CoreApplication.getInstance().getPackageName());
		}
		return id != 0 ? LayoutInflater.from(context).inflate(id, parent, false) : null;
	}

	// ------------------------------------------------------------------ colors

	/**
	 * @return the color as an Android color; a missing color gives transparent
	 */
	public static int toArgb(MgColor color, boolean interactive) {
		if (color == null) {
			return Color.TRANSPARENT;
		}
		int argb = Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
		// A view that is not interactive gets the color at half alpha.
		return interactive ? argb : toDisabledColor(argb);
	}

	/**
	 * @return the color of a disabled view: the same color, half transparent
	 */
	static int toDisabledColor(int argb) {
		// Integer division: alpha 255 becomes 127, and 1 becomes 0.
		return Color.argb(Color.alpha(argb) / 2, Color.red(argb), Color.green(argb), Color.blue(argb));
	}

	/**
	 * @return the color as an Android color, grayed when the view is disabled
	 */
	public static int toColorInt(MgColor color, boolean disabled) {
		return toArgb(color, !disabled);
	}

	/**
	 * @return the color as an Android color, or the default color for a missing or system color
	 */
	public static int resolveColor(MgColor color, int defaultColor) {
		// A system color is not converted; the default is used.
		if (color == null || color.isSystemColor()) {
			return defaultColor;
		}
		return Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	}

	public static int getColorValue(MgColor color, int defaultColor) {
		return resolveColor(color, defaultColor);
	}

	public static int toColorValue(MgColor color, int defaultColor) {
		return resolveColor(color, defaultColor);
	}

	/**
	 * @return the color as an Android color with its alpha (the flag keeps the system color as is)
	 */
	public static int applyFlag(MgColor color, boolean keepSystemColor) {
		if (color == null) {
			return Color.TRANSPARENT;
		}
		// A system color gives transparent unless keepSystemColor is set.
		if (color.isSystemColor() && !keepSystemColor) {
			return Color.TRANSPARENT;
		}
		return Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * @return the color of a color property as an Android color value (for hint colors etc.)
	 */
	public static int getPixelValue(MgColor color, boolean interactive) {
		return toArgb(color, true);
	}

	/**
	 * @return the default background color of a kind of view
	 */
	public static int getDefaultColor(Object view) {
		// Text and combo boxes default to white, everything else to transparent.
		if (view instanceof MgTextBox || view instanceof com.torrazo.controls.MgComboBox) {
			return Color.WHITE;
		}
		return Color.TRANSPARENT;
	}

	public static int getColorContext(Object view) {
		return getDefaultColor(view);
	}

	public static int getOrientation(Object view) {
		return getDefaultColor(view);
	}

	public static int getColorMode(Object view) {
		return getDefaultColor(view);
	}

	/**
	 * @return true when the view (or logical control) takes input
	 */
	public static boolean isInteractive(Object view) {
		// A View reports isEnabled and a ViewControl getEnabled; anything else counts as
		// interactive.
		if (view instanceof View) {
			return ((View) view).isEnabled();
		}
		if (view instanceof ViewControl) {
			return ((ViewControl) view).getEnabled();
		}
		return true;
	}

	public static boolean isViewEnabled(Object view) {
		return isInteractive(view);
	}

	public static boolean isDisabled(ViewControl control) {
		return !control.getEnabled();
	}

	// ------------------------------------------------------------------ tags, controllers, registry

	public static void initTag(View view) {
		prepareView(view);
	}

	public static void initView(View view, boolean focusable) {
		prepareView(view);
		view.setFocusable(focusable);
		view.setFocusableInTouchMode(focusable);
	}

	public static void registerView(View view) {
		prepareView(view);
	}

	public static BaseViewController getViewController(View view) {
		return getController(view);
	}

	/**
	 * @return the view that holds the data of a control (the view itself)
	 */
	public static View getControlView(View view) {
		return view;
	}

	/**
	 * @return the view the children of a container are added to
	 */
	public static View getContentView(View view) {
		if (view instanceof com.torrazo.controls.BaseContainerView) {
			return view;
		}
		if (view instanceof com.torrazo.controls.MgGroupBox) {
			return view;
		}
		return view;
	}

	/**
	 * @return the logical control (or view) a registered object stands for
	 */
	public static Object resolveDelegate(Object obj) {
		if (obj instanceof ViewControl) {
			return obj; // a cell control puts its value on its row view itself (ViewControl.setText)
		}
		return obj;
	}

	/**
	 * @return the row (line) of the control bound to a view, 0 when not in a table
	 */
	public static int getLine(Object view) {
		ViewKey key = ControlRegistry.getInstance().findControlInfo(view);
		return key != null ? key.getId() : 0;
	}

	/**
	 * @return the form (or subform) that contains a view
	 */
	public static View getContainingForm(View view) {
		View current = view;
		while (current != null) {
			if (current instanceof MyForm || current instanceof com.torrazo.controls.Subform) {
				return current;
			}
			current = current.getParent() instanceof View ? (View) current.getParent() : null;
		}
		// A view outside any form or subform falls back to the current form.
		return GuiUtils.getCurrentForm();
	}

	/**
	 * @return the group (container) a view is in
	 */
	public static ViewGroup getParentGroup(View view) {
		return view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
	}

	/**
	 * @return the view of the current form that has the focus
	 */
	public static View getFocusedView() {
		MyForm form = GuiUtils.getCurrentForm();
		if (form == null) {
			return null;
		}
		// The view remembered by onFocusGained wins over Android's own focus.
		if (form.getTag() instanceof GuiControlData && ((GuiControlData) form.getTag()).getFocusedView() != null) {
			return ((GuiControlData) form.getTag()).getFocusedView();
		}
		return form.findFocus();
	}

	/**
	 * Gives the focus to a view and shows the keyboard for a text box.
	 */
	public static void focusView(View view) {
		requestFocus(view);
		// The keyboard is shown only for text boxes.
		if (view instanceof MgTextBox) {
			GuiUtils.showKeyboard(view);
		}
	}

	public static void onFocusGained(View view) {
		View form = getContainingForm(view);
		if (form != null && form.getTag() instanceof GuiControlData) {
			((GuiControlData) form.getTag()).setFocusedView(view);
		}
	}

	// ------------------------------------------------------------------ view properties

	public static void setText(View view, String text) {
		setViewText(view, text);
	}

	public static void setViewCaption(View view, String caption) {
		if (view instanceof com.torrazo.controls.MgGroupBox || view instanceof TextView) {
			setViewText(view, caption);
		}
		// A group box gets both the text and the title.
		if (view instanceof com.torrazo.controls.MgGroupBox) {
			((com.torrazo.controls.MgGroupBox) view).setTitle(caption);
		}
	}

	public static String getValueText(View view) {
		if (view instanceof CompoundButton) {
			// The check state is given as "1" or "0".
			return booleanToString(((CompoundButton) view).isChecked());
		}
		if (view instanceof android.widget.Spinner) {
			Object item = ((android.widget.Spinner) view).getSelectedItem();
			return item != null ? item.toString() : "";
		}
		return getViewText(view);
	}

	public static void setReadOnly(View view, boolean readOnly) {
		setViewReadOnly(view, readOnly);
	}

	public static void setEnabled(View view, boolean enabled) {
		setViewEnabled(view, enabled);
	}

	public static void setFocusable(View view, boolean focusable) {
		view.setFocusable(focusable);
		view.setFocusableInTouchMode(focusable);
	}

	public static void setPendingFlag(View view, boolean pending) {
		if (view.getTag() instanceof ControlProperties) {
			((ControlProperties) view.getTag()).setPending(pending);
		}
	}

	public static void setFont(View view, TextStyle font) {
		applyTextStyle(view, font);
	}

	public static void setGravity(int gravity, View view) {
		if (view instanceof TextView) {
			((TextView) view).setGravity(gravity);
		} else if (view instanceof android.widget.LinearLayout) {
			((android.widget.LinearLayout) view).setGravity(gravity);
		}
	}

	/** true while the runtime shows a value in a check box (not a change of the user) */
	static boolean settingChecked;

	public static void setChecked(CompoundButton button, boolean checked) {
		// Nothing happens when the state is unchanged. The flag marks the change as coming from
		// the runtime while setChecked runs, and finally clears it even on an exception.
		if (button.isChecked() != checked) {
			settingChecked = true;
			try {
				button.setChecked(checked);
			} finally {
				settingChecked = false;
			}
		}
	}

	/**
	 * @return true when the check state is checked
	 */
	public static boolean isChecked(com.torrazo.unipaas.gui.CheckState state) {
		return state == com.torrazo.unipaas.gui.CheckState.CHECKED;
	}

	public static String booleanToString(boolean value) {
		return value ? "1" : "0";
	}

	public static void setViewBackground(View view, android.graphics.drawable.Drawable background) {
		GuiUtils.setBackgroundCompat(view, background);
	}

	/**
	 * Shows the input of a text box as required: its content is selected when it gets the focus.
	 */
	public static void setRequired(MgTextBox textBox, boolean required) {
		textBox.setSelectAllOnFocus(required);
	}

	/**
	 * Sets the action of the return key of a text box: "next", "done", "go", "search", "send" or the default.
	 */
	public static void setInputMask(MgTextBox textBox, String returnKey) {
		int action;
		// The key is matched ignoring case. "done" and any unknown key give DONE.
		String key = returnKey.toLowerCase(java.util.Locale.ROOT);
		if (key.equals("next")) {
			action = android.view.inputmethod.EditorInfo.IME_ACTION_NEXT;
		} else if (key.equals("go")) {
			action = android.view.inputmethod.EditorInfo.IME_ACTION_GO;
		} else if (key.equals("search")) {
			action = android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH;
		} else if (key.equals("send")) {
			action = android.view.inputmethod.EditorInfo.IME_ACTION_SEND;
		} else {
			action = android.view.inputmethod.EditorInfo.IME_ACTION_DONE;
		}
		textBox.setImeOptions(action);
	}

	/**
	 * Turns the suggestions (auto correction) of a text box on or off.
	 */
	public static void setImeAction(MgTextBox textBox, boolean autoCorrect) {
		int type = textBox.getInputType();
		if (autoCorrect) {
			// The two flags exclude each other: one is cleared and the other set.
			type = (type & ~android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
					| android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;
		} else {
			type = (type & ~android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT)
					| android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		textBox.setInputType(type);
	}

	public static void setSelectedIndex(com.torrazo.controls.MgComboBox combo, int index) {
		combo.setSelectedIndex(index, false, false);
	}

	public static void setSelection(com.torrazo.controls.MgComboBox combo, int index) {
		combo.setSelectedIndex(index, false, false);
	}

	public static String getValueText(com.torrazo.controls.MgComboBox combo) {
		Object item = combo.getSelectedItem();
		return item != null ? item.toString() : "";
	}

	/**
	 * Sets the items of a combo box or a radio panel.
	 */
	public static void setItems(View view, String[] items) {
		if (view instanceof com.torrazo.controls.MgComboBox) {
			((com.torrazo.controls.MgComboBox) view).setItems(items);
		} else if (view instanceof com.torrazo.richclient.SegmentedControl.MgRadioPanel) {
			((com.torrazo.richclient.SegmentedControl.MgRadioPanel) view)
					.setItems(new java.util.ArrayList<String>(java.util.Arrays.asList(items)));
		} else if (view instanceof com.torrazo.controls.MgTabControl) { // the captions of the pages, in their order
			((com.torrazo.controls.MgTabControl) view).setTabPageOrder(items);
			((com.torrazo.controls.MgTabControl) view).setLayerOrder(new String[0]);
		}
	}

	// ------------------------------------------------------------------ bounds

	public static Rect getBoundsRect(View view) {
		return getViewBounds(view);
	}

	public static Rect getFormBounds(View view) {
		Rect rect = getViewBounds(view);
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A width or height not fixed in the parameters is marked by a size of -1: left 10 gives
		// right 9.
		if (params != null && params.width < 0) {
			rect.right = rect.left - 1;
		}
		if (params != null && params.height < 0) {
			rect.bottom = rect.top - 1;
		}
		return rect;
	}

	/**
	 * Sets the size of a view (the layout keeps its place).
	 */
	public static void resizeView(View view) {
		view.requestLayout();
		view.invalidate();
	}

	public static void refreshLayout(Object view) {
		if (view instanceof View) {
			((View) view).requestLayout();
			((View) view).invalidate();
		}
	}

	// ------------------------------------------------------------------ creation of the views

	/**
	 * @return true when the control is a cell of a table: it gets a logical control, no view of its own
	 */
	public static boolean isContainerControl(com.torrazo.richclient.gui.Control control) {
		return isTableChild(control);
	}

	public static boolean isTableChild(Object control) {
		// Only a ComboRichEditor that has a parent table counts.
		return control instanceof com.torrazo.richclient.gui.ComboRichEditor
				&& ((com.torrazo.richclient.gui.ComboRichEditor) control).getParentTable() != null;
	}

	static <T extends View> T prepare(T view) {
		prepareView(view);
		ControlEventHandler.getInstance().attachListeners(view);
		return view;
	}

	public static View createLabel(Context context) {
		return prepare(new com.torrazo.controls.MgLabel(context));
	}

	public static View createEdit(boolean defaultBrush, com.torrazo.unipaas.gui.DockMode mode, Context context,
			com.torrazo.util.DataType dataType) {
		MgTextBox textBox = new MgTextBox(context);
		prepareView(textBox);
		TextBoxEventHandler.getInstance().attachListeners(textBox);
		return textBox;
	}

	public static View createButton(com.torrazo.unipaas.gui.ButtonType2 type, Context context) {
		// A hypertext button becomes a link label with the link touch handler; every other type
		// becomes an MgButton with the button handler.
		View button = type == com.torrazo.unipaas.gui.ButtonType2.CTRL_BUTTON_HYPERTEXT
				? new com.torrazo.controls.MgLinkLabel(context) : new com.torrazo.controls.MgButton(context);
		prepareView(button);
		if (button instanceof com.torrazo.controls.MgLinkLabel)
			LinkLabelTouchHandler.getInstance().attachListeners(button);
		else
			ButtonEventHandler.getInstance().attachListeners(button);
		return button;
	}

	public static View createImage(Context context) {
		com.torrazo.controls.MgPictureBox picture = new com.torrazo.controls.MgPictureBox(context);
		prepareView(picture);
		PictureBoxHandler.getInstance().attachListeners(picture);
		return picture;
	}

	public static View createCheckButton(Context context) {
		View box = new com.torrazo.controls.MgCheckBox(context);
		prepareView(box);
		ButtonEventHandler.getInstance().attachListeners(box);
		return box;
	}

	public static View createTwoStateButton(Context context) {
		View button = new com.torrazo.controls.MgTwoStateButton(context);
		prepareView(button);
		ButtonEventHandler.getInstance().attachListeners(button);
		return button;
	}

	public static View createSwitch(Context context) {
		View button = new com.torrazo.controls.ColoredSwitch(context);
		prepareView(button);
		ButtonEventHandler.getInstance().attachListeners(button);
		return button;
	}

	public static View createComboBox(Context context) {
		com.torrazo.controls.MgComboBox combo = new com.torrazo.controls.MgComboBox(context);
		prepareView(combo);
		ComboBoxEventHandler.getInstance().attachListeners(combo);
		return combo;
	}

	public static View createBrowser(Context context) {
		com.torrazo.controls.MgWebBrowser browser = new com.torrazo.controls.MgWebBrowser(context);
		prepareView(browser);
		BrowserEventHandler.getInstance().attachTouchListener(browser);
		return browser;
	}

	public static View createSubform(View parent, boolean selected) {
		com.torrazo.controls.Subform subform = new com.torrazo.controls.Subform(parent.getContext(), parent);
		prepareView(subform);
		new EditControlWrapper(subform);
		ControlEventHandler.getInstance().attachListeners(subform);
		return subform;
	}

	/**
	 * Creates a tab control from the layout tab_control (MgTabControl with SlidingTabLayout
	 * sliding_tabs and ViewPager viewpager).
	 */
	public static View createTab(Context context) {
		View tab = inflateLayout(context, "tab_control", null);
		// Without the layout, a plain MgTabControl is created.
		if (tab == null) {
			tab = new com.torrazo.controls.MgTabControl(context, null);
		}
		prepareView(tab);
		return tab;
	}

	public static View createRadioContainer(Context context, boolean imageButtons) {
		View panel = new com.torrazo.richclient.SegmentedControl.MgRadioPanel(context, imageButtons);
		prepareView(panel);
		return panel;
	}

	/**
	 * Creates a table from the layout table_control (TableControlUnlimitedItems with the header
	 * headersection, the refresher swipe_refresh_layout and the list lstItems) and its data manager.
	 */
	public static View createTable(com.torrazo.richclient.gui.Control control, java.util.ArrayList columns,
			int rowCount, int style, Object container) {
		Context context = CoreApplication.getInstance().currentActivity;
		View view = inflateLayout(context, "table_control", null);
		// The inflated view is used only when it is a TableControl.
		TableControl table = view instanceof TableControl ? (TableControl) view
				: new com.torrazo.controls.TableControlUnlimitedItems(context);
		// The tag data is made before the table is initialised. getManager reads the manager back
		// from it.
		GuiControlData data = prepareView(table);
		table.initialize();
		table.bindTable(table, context);
		data.manager = new SwipeTableManager(table, control, columns, rowCount, style);
		TableControlHandler.getInstance().attachTable(table);
		return table;
	}

	/**
	 * @return the view that holds the tables of a container
	 */
	public static View findTableView(View parent) {
		return parent;
	}

	public static View getTableView(TableControl table) {
		return table.getParent() instanceof View ? (View) table.getParent() : null;
	}

	public static TableControl getTableList(TableControl table) {
		return table;
	}

	public static Object getManager(TableControl table) {
		return table.getTag() instanceof GuiControlData ? ((GuiControlData) table.getTag()).manager : null;
	}

	public static Object getControlManager(TableControl table) {
		return getManager(table);
	}

	public static TableControlData getTableData(TableControl table) {
		// Throws ClassCastException when the manager is not TableControlData.
		return (TableControlData) getManager(table);
	}

	public static TableControl getTableHelper(TableControl table) {
		return table;
	}

	public static Controls.com.torrazo.Container getTableContainer(TableControl table) {
		TableControlData data = getTableData(table);
		// The table data serves as the container when it is one; otherwise the layout info kept in
		// the tag is used.
		if (data instanceof Controls.com.torrazo.Container) {
			return (Controls.com.torrazo.Container) data;
		}
		return table.getTag() instanceof GuiControlData ? ((GuiControlData) table.getTag()).getTableLayoutInfo() : null;
	}

	public static void setTableLayoutInfo(TableControl table, Controls.com.torrazo.Container info, boolean relayout) {
		prepareView(table).setTableLayoutInfo(info);
		if (relayout) {
			table.requestLayout();
		}
	}

	public static void setVisible(TableControl table, boolean visible) {
		table.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Lays out the rows of a table in the rectangle given.
	 */
	public static void layoutTable(TableControl table, Rect rect, boolean relayout) {
		setViewBounds(table, rect, relayout);
	}

	// ------------------------------------------------------------------ alignment

	static int currentGravity(Object view) {
		if (view instanceof TextView) {
			return ((TextView) view).getGravity();
		}
		if (view instanceof ViewControl) {
			return ((ViewControl) view).getGravity();
		}
		return Gravity.CENTER_VERTICAL | Gravity.LEFT;
	}

	/**
	 * @return the alignment with the given horizontal and vertical gravity
	 */
	static Alignment alignmentOf(int gravity) {
		int h = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		int v = gravity & Gravity.VERTICAL_GRAVITY_MASK;
		// Index row * 3 + col: BOTTOM|RIGHT gives 2 * 3 + 2 = 8, BottomRight. An unknown vertical
		// part gives the middle row and an unknown horizontal part the left column.
		int col = h == Gravity.RIGHT ? 2 : h == Gravity.CENTER_HORIZONTAL ? 1 : 0;
		int row = v == Gravity.TOP ? 0 : v == Gravity.BOTTOM ? 2 : 1;
		Alignment[] all = new Alignment[] { Alignment.TopLeft, Alignment.TopCenter, Alignment.TopRight,
				Alignment.MiddleLeft, Alignment.MiddleCenter, Alignment.MiddleRight, Alignment.BottomLeft,
				Alignment.BottomCenter, Alignment.BottomRight };
		return all[row * 3 + col];
	}

	/**
	 * @return the alignment of the view with its horizontal part replaced by that of the alignment given
	 */
	public static Alignment getAlignment(Object view, Alignment alignment) {
		int h = alignment != null ? alignment.toGravity() & Gravity.HORIZONTAL_GRAVITY_MASK : Gravity.LEFT;
		int v = currentGravity(view) & Gravity.VERTICAL_GRAVITY_MASK;
		// A view with no vertical gravity is taken as centred vertically.
		return alignmentOf(h | (v != 0 ? v : Gravity.CENTER_VERTICAL));
	}

	/**
	 * @return the alignment of the view with its vertical part replaced
	 */
	public static Alignment getVerticalAlignment(Object view, com.torrazo.unipaas.gui.VerticalAlignment alignment) {
		int v = alignment == com.torrazo.unipaas.gui.VerticalAlignment.TOP ? Gravity.TOP
				: alignment == com.torrazo.unipaas.gui.VerticalAlignment.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
		int h = currentGravity(view) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return alignmentOf(v | (h != 0 ? h : Gravity.LEFT));
	}

	public static void setAlignment(Object view, Alignment alignment) {
		if (alignment == null) {
			return;
		}
		if (view instanceof View) {
			setGravity(alignment.toGravity(), (View) view);
		} else if (view instanceof ViewControl) {
			((ViewControl) view).setGravity(alignment.toGravity());
		}
	}

	public static void setAlignment(View view, Alignment alignment) {
		setAlignment((Object) view, alignment);
	}

	// ------------------------------------------------------------------ forms

	/**
	 * Prepares a new form: its data tag and its content.
	 */
	public static void initForm(MyForm form) {
		prepareView(form);
	}

	/**
	 * Locks the orientation of the window of a form.
	 */
	public static void applyScreenOrientation(MyForm form, com.torrazo.unipaas.gui.ScreenOrientation orientation) {
		// Only an Activity can lock the orientation; for any other context nothing changes.
		if (!(form.getContext() instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) form.getContext();
		switch (orientation) {
		case PORTRAIT:
			activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case LANDSCAPE:
			activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		// Any other orientation unlocks it.
		default:
			activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}

	/**
	 * @return true when the form (view) is being closed or is closed
	 */
	public static boolean isFormClosing(Object form) {
		if (form instanceof MyForm) {
			Context context = ((MyForm) form).getContext();
			return context instanceof Activity && ((Activity) context).isFinishing();
		}
		// An object that is not a MyForm counts as closing only when it is null.
		return form == null;
	}

	public static void attachDrawer(com.torrazo.controls.MgNavigationDrawer drawer) {
		prepareView(drawer);
		if (drawer.getContext() instanceof EmptyWindow) {
			((EmptyWindow) drawer.getContext()).setNavigationDrawer(drawer);
		}
	}

	public static void openContextMenu(View view) {
		if (view != null && view.getContext() instanceof Activity) {
			((Activity) view.getContext()).openContextMenu(view);
		}
	}

	// ------------------------------------------------------------------ images

	/**
	 * Loads an image file scaled to the size given.
	 */
	public static BitmapDrawable loadBitmap(String fileName, int width, int height, ImageStyle style, boolean fit) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(fileName);
		// An unreadable file gives null.
		if (bitmap == null) {
			return null;
		}
		// Only the distorted style with fit and a positive size is scaled; other styles keep the
		// bitmap's own size.
		if (fit && width > 0 && height > 0 && style == ImageStyle.CTRL_IMAGE_STYLE_DISTORTED) {
			bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, width, height, true);
		}
		return new BitmapDrawable(CoreApplication.getInstance().getResources(), bitmap);
	}

	public static BitmapDrawable loadImage(String fileName, int width, int height, ImageStyle style, boolean fit) {
		return loadBitmap(fileName, width, height, style, fit);
	}

	public static BitmapDrawable loadDrawable(String fileName, int width, int height, ImageStyle style, boolean fit) {
		return loadBitmap(fileName, width, height, style, fit);
	}

	public static BitmapDrawable getIconDrawable(String fileName) {
		return loadBitmap(fileName, 0, 0, null, false);
	}

	/**
	 * Keeps the image file and its layout in the data of the view, for a later load.
	 */
	public static void prepareImage(Object ctrl, BitmapDrawable image, String fileName, ImageStyle style) {
		// For a logical cell control, the data goes on its row view.
		Object target = ctrl instanceof ViewControl ? ((ViewControl) ctrl).findRowView() : ctrl;
		if (target instanceof View) {
			GuiControlData data = prepareView((View) target);
			data.setText(fileName);
			data.setContainer(style);
			if (image != null) {
				data.setImage(image);
			}
		}
	}

	public static void setImage(View view, android.graphics.drawable.Drawable image, String fileName, ImageStyle style) {
		if (image instanceof BitmapDrawable) {
			applyImage((BitmapDrawable) image, fileName, view.isEnabled(), view, style);
		} else if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(image);
		}
	}

	// ------------------------------------------------------------------ events of the views

	/**
	 * @return the data of a view, to set its gravity
	 */
	public static GuiControlData getLayoutData(View view) {
		GuiControlData data = prepareView(view);
		data.setView(view);
		return data;
	}

	/**
	 * Keeps the focused control of a container (the control the user touched).
	 */
	public static void attachControl(ViewGroup parent, ViewKey key) {
		if (parent != null) {
			prepareView(parent).setRichDetail(key);
		}
	}

	/**
	 * @return true when the container keeps that control as its focused control
	 */
	public static boolean matchesControl(ViewGroup parent, ViewKey key) {
		// Keys are compared by identity.
		return parent != null && key != null && parent.getTag() instanceof ControlProperties
				&& ((ControlProperties) parent.getTag()).getRichDetail() == key;
	}

	/**
	 * Forgets the focused control of a container.
	 */
	public static void resetState(ViewGroup parent) {
		if (parent != null && parent.getTag() instanceof ControlProperties) {
			((ControlProperties) parent.getTag()).setRichDetail(null);
			((ControlProperties) parent.getTag()).setPending(false);
		}
	}

	/**
	 * A touch on a control moves the focus of the runtime to it.
	 */
	public static void dispatchTouch(ViewKey key, View view, android.view.MotionEvent event) {
		// Only ACTION_DOWN activates the control.
		if (key != null && key.getForm() != null && event != null
				&& event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
			com.torrazo.unipaas.EventHub.onControlActivated(key.getForm(), key.getId());
		}
	}

	/**
	 * A touch released on a button clicks it.
	 */
	public static void handleTouch(ViewKey key, View view, android.view.MotionEvent event) {
		// Only ACTION_UP on an enabled view clicks it.
		if (event != null && event.getAction() == android.view.MotionEvent.ACTION_UP && view.isEnabled()) {
			view.performClick();
		}
	}

	public static View getViewObject(View view) {
		return view;
	}

	public static void setFocus(View view, ViewKey key) {
		if (view != null) {
			requestFocus(view);
		}
	}

	/**
	 * Keeps the text of the value of a view in its data.
	 */
	public static void setValueText(View view, String value) {
		prepareView(view).setText(value);
	}

	/**
	 * Keeps the selection of a text box (its start) in its data.
	 */
	public static void updateSelection(com.torrazo.richclient.gui.Control control, MgTextBox textBox, int line) {
		prepareView(textBox).setFieldIndex(textBox.getSelectionStart());
	}

	// ------------------------------------------------------------------ radio panel, tabs, links

	public static void setPanelValue(com.torrazo.richclient.SegmentedControl.MgRadioPanel panel, String value) {
		prepareView(panel).setText(value);
	}

	public static void setRadioValue(com.torrazo.richclient.SegmentedControl.MgRadioPanel panel, int index) {
		panel.setSelectedSegmentIndex(index);
		setPanelValue(panel, String.valueOf(index));
	}

	/**
	 * Keeps the selected tab (its index as text) in the data of the tab control.
	 */
	public static void setControlValue(com.torrazo.controls.MgTabControl tab, String value) {
		prepareView(tab).setText(value);
	}

	/**
	 * Keeps the ratio (width per height) of the tab images; the tabs are as wide as it gives.
	 */
	public static void setTabRatio(int ratio, View tab) {
		prepareView(tab).setMaxLength(ratio);
	}

	public static void setControlBounds(View view, boolean exact, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// New parameters are made only when the view has none; otherwise they are changed in
			// place.
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	public static void setLinkEnabled(View link, boolean enabled) {
		link.setEnabled(enabled);
		link.setClickable(enabled);
	}

	/**
	 * Sets the padding above and below the text of a link.
	 */
	public static void setLinkTextRange(View link, int top, int bottom) {
		link.setPadding(link.getPaddingLeft(), top, link.getPaddingRight(), bottom);
	}

	/**
	 * Sets the margins left and right of the text of a link.
	 */
	public static void setLinkBounds(View link, int left, int right) {
		link.setPadding(left, link.getPaddingTop(), right, link.getPaddingBottom());
	}

	/**
	 * Sets the border of a control from a border style code (ControlBorderStyle).
	 */
	public static void setBorderType(Object ctrl, int style) {
		ControlBorderStyle border = ControlBorderStyle.fromCode(style);
		// An unknown code gives a null border. A ViewControl is then left unchanged, while an
		// IBorder is shown with its border.
		if (ctrl instanceof ViewControl && border != null) {
			((ViewControl) ctrl).setDimension(border);
		}
		if (ctrl instanceof Controls.com.torrazo.support.IBorder) {
			((Controls.com.torrazo.support.IBorder) ctrl).setBorderVisible(border != ControlBorderStyle.CTRL_DIM_NO_BORDER);
		}
	}

	public static int toNativeColor(MgColor color, int defaultColor) {
		return resolveColor(color, defaultColor);
	}

	// ------------------------------------------------------------------ image lists

	public static BitmapDrawable createImage(String fileName, int width, int height, ImageStyle style, boolean fit) {
		return loadBitmap(fileName, width, height, style, fit);
	}

	/**
	 * Splits an image list (one image holding count images side by side) into its image files.
	 */
	public static com.prirara.java.elemnts.PathList createImageList(String fileName, int count) {
		com.prirara.java.elemnts.PathList list = new com.prirara.java.elemnts.PathList();
		if (fileName != null && fileName.length() > 0) {
			// Comma-separated names, trimmed, blanks skipped: "a.png, ,b.png" gives [a.png,
			// b.png].
			for (String name : fileName.split(",")) {
				if (name.trim().length() > 0) {
					list.add(name.trim());
				}
			}
		}
		return list;
	}

	public static com.prirara.java.elemnts.PathList createImageCache(String fileName, int gravity) {
		return createImageList(fileName, 0);
	}

	/**
	 * Gives a button the images of its states.
	 */
	public static void setImageCache(Object view, com.prirara.java.elemnts.PathList images) {
		if (view instanceof com.torrazo.controls.MgButton) {
			((com.torrazo.controls.MgButton) view).itemList = images;
			ImageHelper.applyImageList((View) view);
		}
	}

	/**
	 * Shows an image as the background of a view or of a logical control.
	 */
	public static void setBackgroundImage(BitmapDrawable image, String fileName, boolean mobile, Object ctrl,
			ImageStyle style) {
		// A ViewControl takes the image even when it is null; a View only takes a non-null image.
		if (ctrl instanceof ViewControl) {
			((ViewControl) ctrl).setImage(fileName, image, style);
		} else if (ctrl instanceof View && image != null) {
			applyImage(image, fileName, ((View) ctrl).isEnabled(), (View) ctrl, style);
		}
	}

	// ------------------------------------------------------------------ table columns

	/**
	 * Puts the columns of a table in the order given (the column indexes in display order).
	 */
	public static void setColumnOrder(TableControlData data, int[] order) {
		// reorderColumns takes boxed Integers.
		Integer[] indexes = new Integer[order.length];
		for (int i = 0; i < order.length; i++)
			indexes[i] = order[i];
		data.getTable().reorderColumns(indexes);
	}

	public static void setColumnWidths(TableControlData data, int[] widths) {
		data.setColumnWidths(widths);
	}

	/**
	 * @return the widths of the columns of a table, in display order
	 */
	public static int[] buildLayout(TableControlData data) {
		return data.getColumnWidths();
	}

	/**
	 * @return the size an image is drawn in, in the area given, for its image style
	 */
	public static com.prirara.java.elemnts.Point2 getImageSize(android.graphics.drawable.Drawable image, ImageStyle style,
			com.prirara.java.elemnts.Point2 area) {
		int w = image.getIntrinsicWidth();
		int h = image.getIntrinsicHeight();
		// The distorted style, or an image with no intrinsic size, fills the area.
		if (style == ImageStyle.CTRL_IMAGE_STYLE_DISTORTED || w <= 0 || h <= 0) {
			return new com.prirara.java.elemnts.Point2(area.getX(), area.getY());
		}
		if (style == ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT || style == ImageStyle.CTRL_IMAGE_STYLE_SCALE_FILL) {
			// Fit uses the smaller scale and fill the larger. A 200x100 image in 100x100 gives
			// 100x50 with fit and 200x100 with fill.
			float scale = style == ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT
					? Math.min((float) area.getX() / w, (float) area.getY() / h)
					: Math.max((float) area.getX() / w, (float) area.getY() / h);
			return new com.prirara.java.elemnts.Point2((int) (w * scale), (int) (h * scale));
		}
		// Other styles keep the image's own size.
		return new com.prirara.java.elemnts.Point2(w, h);
	}

	/**
	 * Draws the border of a cell in its border style.
	 */
	public static void drawBorder(Canvas canvas, Rect bounds, int color, ControlBorderStyle border, boolean focused) {
		if (border == null || border == ControlBorderStyle.CTRL_DIM_NO_BORDER) {
			return;
		}
		// Flat styles draw a rectangle, 2 pixels wide when focused. The 3D styles draw their lines
		// with no fill.
		if (border == ControlBorderStyle.CTRL_DIM_2D || border == ControlBorderStyle.CTRL_DIM_WINDOWS) {
			Paint line = new Paint();
			line.setStyle(Paint.Style.STROKE);
			line.setColor(color);
			line.setStrokeWidth(focused ? 2 : 1);
			// The right and bottom edges are exclusive, so the rectangle ends at -1.
			canvas.drawRect(bounds.left, bounds.top, bounds.right - 1, bounds.bottom - 1, line);
		} else {
			drawGradient(canvas, bounds, color, color, border, false, false, 0, 1, GradientType.NONE);
		}
	}

	/**
	 * Moves the text of a link label by the offset given.
	 */
	public static void setLinkOffset(View link, int x, int y) {
		// Only the left and top padding change.
		link.setPadding(x, y, link.getPaddingRight(), link.getPaddingBottom());
	}

	/**
	 * Sets the size of the link area of a link label (0 keeps the size of the view).
	 */
	public static void setLinkSize(View link, int width, int height) {
		// A size of 0 or less keeps that dimension, and a link without layout parameters is left
		// as it is.
		if (width > 0 || height > 0) {
			ViewGroup.LayoutParams params = link.getLayoutParams();
			if (params != null) {
				if (width > 0)
					params.width = width;
				if (height > 0)
					params.height = height;
				link.setLayoutParams(params);
			}
		}
	}

	/**
	 * Shows the text of a link label underlined, as a link.
	 */
	public static void applyLink(TextView link) {
		// OR keeps the paint flags already set.
		link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		link.invalidate();
	}

	/**
	 * Creates the navigation drawer of a window from the layout navigation_drawer (MgNavigationDrawer
	 * with the ListView left_drawer); the drawer registers itself with its window. A form already shown
	 * moves into the drawer's content frame and the drawer becomes the window's content.
	 */
	public static View createNavigationDrawer(EmptyWindow window) {
		ViewGroup drawer = (ViewGroup) inflateLayout(window, "navigation_drawer", null);
		ViewGroup content = window.getForm() != null ? window.getForm().getContainerView() : null;
		// The form moves only when the layout inflated and its content is attached. The content is
		// removed before it is added to the drawer's first child, since a view can have only one
		// parent. The drawer is returned even when nothing moved, and it is null without the
		// layout.
		if (drawer != null && content != null && content.getParent() != null) {
			((ViewGroup) content.getParent()).removeView(content);
			((ViewGroup) drawer.getChildAt(0)).addView(content);
			window.setContentView(drawer);
		}
		return drawer;
	}
}
