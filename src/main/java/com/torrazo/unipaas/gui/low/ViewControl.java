/*
 * Holds the display state of one control (text, font, colors, enabled, visible, read-only,
 * alignment, images) and pushes it to the Android view that renders it, either a row child of a
 * table list or a standalone view. The static createControl picks a concrete subclass from a
 * FormOperation and wires a delegate chosen by the view's controller: a PositionedControl for
 * table data, or a ComboBoxEditor for view groups and edit wrappers. Most setters store the value
 * and call notifyChanged with whether it differed. refreshView resolves colors, then calls
 * bindView and applyViewState, which update enabled state, visibility, font and colors on the
 * displayed view. findRowView locates this control's child inside the visible row of a swipe
 * table's list, and many setters use it to update that view directly.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import Controls.com.torrazo.ControlBounds;
import Controls.com.torrazo.DelegatingControl;
import Controls.com.torrazo.LogicalControl;
import Controls.com.torrazo.Marker;
import Controls.com.torrazo.PlaceCoordinates;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBackgroundColor;
import Controls.com.torrazo.support.FocusAware;

import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.Bounds;
import com.prirara.java.elemnts.TextStyle;
import com.torrazo.controls.MgButton;
import com.torrazo.controls.MgTextBox;
import com.torrazo.controls.TableControlUnlimitedItems;
import com.torrazo.editors.ViewPresenter;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.ControlBorderStyle;
import com.torrazo.unipaas.gui.FormOperation;
import com.torrazo.unipaas.gui.GradientType;
import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.util.StateCache;
import com.torrazo.util.SystemUtils;

public abstract class ViewControl extends DelegatingControl implements Marker, BorderedView, FocusAware, LogicalControl, IBackgroundColor {
    protected View view;

    private Control form;
    private int textColor = 0;
    private com.prirara.java.elemnts.TextStyle font;
    public StateCache stateCache;
    private boolean enabled;
    public boolean transparent = false;
    private String text;
    private int minWidth = 0;
    private boolean readOnly = false;
    private boolean dirty;

    protected String pureValue;

    /**
     * Starts dirty and enabled, with MiddleLeft alignment set through initAlignment, layer index
     * -1, null text and a fresh state cache; placeValues begins with empty bounds.
     */
    public ViewControl(Control form, View view) {
        this.form = form;
        this.view = view;
        this.placeValues = new PlaceCoordinates(new com.prirara.java.elemnts.Bounds());
        initAlignment();
        setDirty(true);
        setEnabled2(true);
        this.text = null;
        setLayerIndex(-1);
        this.stateCache = new StateCache();
    }

    /**
     * Maps each creation operation to a concrete subclass. Buttons and check boxes both become a
     * link label on hypertext-button forms and a checkable border control otherwise. Any other
     * operation fails requireTrue and yields null.
     */
    private static ViewControl createWidget(FormOperation op, Control form,
            View view) {
        ViewControl out;
        switch (op) {
            case CREATE_LABEL:
                out = new PlainBorderControl(form, view);
                break;
            case CREATE_EDIT:
                out = new TextBoxBorder(form, view);
                break;
            case CREATE_LINE:
                out = new LineControl(form, view);
                break;
            case CREATE_COMBO_BOX:
                out = new ComboBoxControl(form, view);
                break;
            case CREATE_IMAGE:
                out = new ImageBackgroundControl(form, view);
                break;
            case CREATE_BUTTON:
                out = form.isHypertextButton() ? new LinkLabelControl(form, view)
                        : new CheckableBorderControl(form, view);
                break;
            case CREATE_CHECK_BOX:
                out = form.isHypertextButton() ? new LinkLabelControl(form, view)
                        : new CheckableBorderControl(form, view);
                break;
            default:
                SystemUtils.requireTrue(false);
                out = null;
                break;
        }
        return out;
    }

    /**
     * The id becomes the control's order, which findRowView, isCurrentView and releaseView later
     * use as its position and registry key. width is only used for table cells. Both delegate
     * fields receive the same object.
     */
    public static ViewControl createControl(FormOperation op, Control form,
            View view, int id, int width) {
        ViewControl out = createWidget(op, form, view);
        out.setOrder(id);
        BaseViewController vc = TableViews.getController(view);
        if (vc instanceof TableControlData) {
            PositionedControl pc = new PositionedControl(
                    (TableControlData) vc, out, width);
            out.delegate = pc;
            out.delegate2 = pc;
        } else if (view instanceof ViewGroup || vc instanceof EditControlWrapper) {
            ComboBoxEditor ce = new ComboBoxEditor(out);
            out.delegate = ce;
            out.delegate2 = ce;
        } else {
            // Reached when the controller is neither table data nor an edit wrapper and the view
            // is not a ViewGroup; the delegates stay unset.
            SystemUtils.requireTrue(false);
        }
        return out;
    }

    public BaseViewController getContainer() {
        return TableViews.getController(view);
    }

    /**
     * Only swipe tables with delegate2 set are searched; every other case returns null.
     */
    public View findRowView() {
        if (delegate2 != null && getContainer() instanceof SwipeTableManager) {
            ListView list = ((TableControlUnlimitedItems) ((SwipeTableManager) getContainer()).table)
                    .getListView();

            View ret = null;

            if (list != null) {
                int order = this.getOrder();
                // The order is treated as a list position. With first visible 10 and last visible
                // 15, orders 10 to 16 pass, and order 12 maps to child index 2.
                if (order > list.getLastVisiblePosition() + 1 || order < list.getFirstVisiblePosition())
                    return null;
                ret = list.getChildAt(order - list.getFirstVisiblePosition());
                // An order one past the last visible row has no child, so the adapter builds the
                // row view instead.
                if (ret == null)
                    ret = list.getAdapter().getView(this.getOrder(), ret, null);
                if (ret instanceof RelativeLayout) {
                    RelativeLayout parent = (RelativeLayout) ret;
                    boolean found = false;
                    int i = 0;
                    // The first child whose tag links to a control with this control's form is
                    // returned. The break leaves i on the match, because the increment does not
                    // run before it.
                    for (i = 0; i < parent.getChildCount() && !found; i++) {
                        GuiControlData gcd = ((GuiControlData) parent.getChildAt(i).getTag());
                        if (gcd != null && gcd.getLinkedControl() != null) {
                            if (gcd.getLinkedControl().getForm() == this.form)
                                found = true;
                        }
                        if (found)
                            break;
                    }
                    return found ? parent.getChildAt(i) : null;
                }
            }
        }
        return null;
    }

    public int getTextColor() {
        return textColor;
    }

    public TextStyle getFont() {
        return font;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getEnabledValue() {
        return enabled;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    public boolean getBold() {
        return bold;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public boolean getEditable() {
        return editable;
    }

    public boolean getClickable() {
        return clickable;
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean getWrapText() {
        return wrapText;
    }

    /**
     * Prefers the text shown in the row view when a row view is found, and otherwise falls back to
     * the caption, which is the stored text and may be null.
     */
    public String getDisplayText() {
        String displayText = "";
        View parent = findRowView();
        if (parent != null) {
            displayText = TableViews.getViewText(parent);
        } else
            displayText = getCaption();
        return displayText;
    }

    public boolean isCurrentView() {
        // Returns true only when the presenter in the root view's tag shows an attached view
        // registered under this control's form and order.
        ViewPresenter presenter = ((GuiControlData) TableViews.findRootView(this.view).getTag()).presenter;
        if ((presenter != null)
                && ((presenter instanceof ViewPresenter))) {
            View v = null;
            v = presenter.getView();
            if (v != null && !TableViews.isDetached(v)) {
                ControlRegistry controlRegistry = ControlRegistry.getInstance();
                ViewKey ck = controlRegistry.findControlInfo(v);
                if (ck != null && this.form == ck.getForm() && this.getOrder() == ck.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void releaseView() {
        ControlRegistry controlRegistry = ControlRegistry.getInstance();
        // Clears the registry slot keyed by the form and the order that createControl set from its
        // id.
        controlRegistry.clearAt(form, this.getOrder());
    }

    /**
     * Set through setBackColor, which ignores null, so once set it is never cleared.
     */
    MgColor bgColor;
    MgColor fgColor;

    public MgColor getBgColor() {
        return bgColor;
    }

    /**
     * Temporarily marks the background color persistent, refreshes, and reads the icon. It then
     * restores the flag and refreshes again. Returns null when no background color is set.
     */
    public Drawable getIconWithBackground() {
        Drawable icon = null;
        if (getBgColor() != null) {
            boolean isPersistent = getBgColor().isPersistent();
            getBgColor().setPersistent(true);
            refreshBackground();
            icon = getIcon();
            getBgColor().setPersistent(isPersistent);
            refreshBackground();
        }
        return icon;
    }

    public void refreshFont() {
        // A text size of zero means no font change. Otherwise the font table entry for that size
        // is converted through FontFactory, stored, and applied to the row view when one is
        // visible.
        if (this.getTextSize() != 0) {
            Font f = DateTimeFormats.getFontTable().getFont(this.textSize);
            this.setFont((TextStyle) FontFactory.getInstance().get(f));
            View view = this.findRowView();
            if (view != null)
                TableViews.applyTextStyle(view, this.getFont());
        }
    }

    public void draw2(Canvas canvas) {
        // Uses the placement bounds, the draw color (which may turn fully transparent) and the
        // foreground color passed through applyFlag as the cell color, with a gradient allowed.
        drawBounds(canvas, getPlacement(), getDrawColor(true), GuiUtils.applyFlag(getForegroundColor(), false), true);
    }

    public void drawBackground(Canvas canvas, Rect bounds, int cellColor) {
        // Despite its name, this only draws the control's text in cellColor, and only when the
        // text is non-empty.
        if (!com.prirara.java.elemnts.StringUtils.isNullOrEmpty(this.getText())) {
            Paint paint = new Paint();
            if (this.font != null) {
                paint.setTypeface(this.font.getTypeface());
            }
            paint.setColor(cellColor);
            drawText(canvas, bounds, cellColor, this.getText());
        }
    }

    public void drawFill(Canvas canvas, Rect bounds, int drawColor, int cellColor, boolean useGradient) {

        // A gradient is drawn only when the form is clickable and the caller allows it. Otherwise
        // a solid rectangle in drawColor is drawn inside a saved and restored clip.
        if (form.isClickable() && useGradient) {
            TableViews.drawGradient(canvas, bounds, drawColor, cellColor, getDimension(), true, false, 0, 0, GradientType.NONE);

        } else {
            Paint paint = new Paint();
            paint.setColor(drawColor);
            canvas.save();
            canvas.clipRect(bounds);
            canvas.drawRect(bounds, paint);
            canvas.restore();

        }
    }

    public void drawText(Canvas canvas, Rect bounds, int drawColor, String displayText) {
        TableViews.drawStyledText(canvas, bounds, drawColor, getFont() != null ? getFont()
                .getTypeface() : null, displayText, getReadOnly(),
                getAlignment(), false, false, true, false, false);

    }

    public void drawBounds(Canvas canvas, Bounds bounds, int drawColor, int cellColor, boolean useGradient) {

        Paint paint = new Paint();
        paint.setColor(drawColor);

        Rect rect;
        // Without bounds, the control's own geometry is used. For example, x 10, y 20, width 100
        // and height 30 give left 10, top 20, right 110 and bottom 50.
        if (bounds != null) {
            rect = new Rect(bounds.getX(), bounds.getY(), bounds.getX()
                    + bounds.getWidth(), bounds.getY() + bounds.getHeight());
        } else {
            rect = new Rect();
            rect.left = this.getX();
            rect.top = this.getY();
            rect.right = this.getX() + this.getWidth();
            rect.bottom = this.getY() + this.getHeight();
        }
        // fill the background of the text
        drawFill(canvas, rect, drawColor, cellColor, useGradient);

        //	 draw the text of the cell on top of the fill color
        drawBackground(canvas, rect, cellColor);

    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Control getForm() {
        return this.form;
    }

    protected Drawable icon;

    /**
     * createControl sets this to the same object as delegate; findRowView treats null as not yet
     * wired.
     */
    protected Marker delegate2;

    /**
     * Does nothing here. refreshView calls it just before applyViewState, so subclasses can attach
     * to the displayed view at that point.
     */
    public void bindView(View view) {

    }

    /**
     * Encapsulate foreground and icon functions for correct resolution
     *
     * @param view
     * @param cellColor
     */
    public void applyColors(View view, int cellColor) {
        // Builds an MgColor from the red, green and blue channels of cellColor, dropping alpha;
        // the value -2 also marks it as a system color.
        if (view instanceof FocusAware) {
            MgColor color = new MgColor();
            color.setBlue(Color.blue(cellColor));
            color.setGreen(Color.green(cellColor));
            color.setRed(Color.red(cellColor));
            if (cellColor == -2)
                color.setSystemColor(true);
            ((FocusAware) view).setForegroundColor(color);
        }
        // Image buttons never get the icon as background, even with a custom background color.
        boolean isImage = this instanceof CheckableBorderControl ? ((CheckableBorderControl) this).getForm().isImageButton() : false;
        // A non-system background color puts the icon on the view as its background. Otherwise a
        // bordered view other than MgButton gets its own default background back.
        if (this.getBgColor() != null && !this.getBgColor().isSystemColor() && !isImage) {
            GuiUtils.setBackgroundCompat(view, getIcon());
        } else {
            if (view instanceof BorderedView && !(view instanceof MgButton)) {

                GuiUtils.setBackgroundCompat(view, ((BorderedView) view).getDefaultBackground());
            }

        }
        if (view instanceof MgTextBox) {
            // Text boxes always get top and bottom padding of 3 and keep their side padding.
            view.setPadding(view.getPaddingLeft(), 3, view.getPaddingRight(), 3);
        }
    }

    /**
     * Apply all the control rules that have to do with current view UI
     *
     * @param displayedView
     * @param displayText
     * @param cellColor
     */
    public void applyViewState(View displayedView, int displayText, int cellColor) {
        if (displayedView != null) {
            // Enabled state is pushed when either the view's enabled flag or its tag's pending
            // flag differs from the stored value.
            if (displayedView.isEnabled() != this.enabled || ((GuiControlData) displayedView.getTag()).isPending() != this.enabled) {
                TableViews.setViewEnabled(displayedView, this.getEnabled());
            }

            // For a table cell, the row at the delegate's index can hide the cell even when the
            // control itself is visible.
            TableControlData tableCtrl = getContainer() instanceof TableControlData ? ((TableControlData) getContainer()) : null;
            TableRowControl row = null;
            if (tableCtrl != null && getDelegate() instanceof PositionedControl) {
                PositionedControl positionedCtrl = (PositionedControl) getDelegate();
                row = tableCtrl.getRow(positionedCtrl.getIndex());
            }
            boolean visibility = true;
            if (!this.getVisible() || (row != null && !row.isVisibleState()))
                visibility = false;
            // Hidden means INVISIBLE rather than GONE, so the view keeps its space; the view is
            // touched only when its visibility differs.
            if (displayedView.getVisibility() != (visibility ? View.VISIBLE : View.INVISIBLE)) {
                TableViews.setViewVisibility(displayedView, visibility);
            }

            Typeface existingFont = displayedView instanceof TextView ? ((TextView) displayedView).getTypeface() : null;
            // A null font is always applied. Otherwise the style is applied when the font does not
            // equal the view's current typeface.
            if (this.getFont() == null || (this.getFont() != null && !this.getFont().equals(existingFont))) {
                TableViews.applyTextStyle(displayedView, this.getFont());
            }

            // The color reaching applyColors is this method's third argument.
            applyColors(displayedView, cellColor);
        }
    }

    public void updateView(View displayedView, boolean isMultySelect) {
        // Disables the delegate first, then refreshes with isUpdated true.
        delegate.setEnabled(false);
        refreshView(displayedView, isMultySelect, true);
    }

    public void refreshView(View displayedView, boolean isMultySelect, boolean isUpdated) {
        int cellColor = 0;
        int displayText = 0;

        TableControlData tableCtrl = getContainer() instanceof TableControlData ? ((TableControlData) getContainer()) : null;
        if (tableCtrl != null) {
            // In a table, the table data resolves one color into displayText and cellColor stays
            // 0. Outside a table, cellColor is the non-transparent draw color and displayText is
            // the foreground color passed through applyFlag.
            displayText = tableCtrl.resolveCellColor(this, isMultySelect, displayedView);
        } else {
            cellColor = this.getDrawColor(false);
            displayText = GuiUtils.applyFlag(getForegroundColor(), false);
        }
        this.bindView(displayedView);
        // applyViewState gets cellColor second and displayText third, so displayText is the value
        // that reaches applyColors.
        this.applyViewState(displayedView, cellColor, displayText);

    }

    @Override
    public Drawable getDefaultBackground() {
        return background;
    }

    /**
     * Stores the alignment; initAlignment uses this to set the MiddleLeft default.
     */
    public void setDelegate(Alignment alignment) {
        boolean changed = (this.alignment != alignment);
        this.alignment = alignment;
        notifyChanged(changed);
    }

    public void setFont(TextStyle font) {
        // Like the other notifying setters, this compares by reference, so an equal but distinct
        // object still counts as a change.
        boolean changed = (this.font != font);
        this.font = font;
        notifyChanged(changed);
    }

    public void applyToTextBox(MgTextBox textBox) {
        // A null text box is ignored. Gravity comes from the alignment, which the constructor
        // sets, and the editable flag is applied through GuiUtils after text and pure value.
        if (textBox != null) {
            textBox.setGravity(this.getAlignment().toGravity());
            applyTextBoxText(textBox, this.getText());
            // save pure value
            if (pureValue != null)
                textBox.setPureValue(pureValue);

            GuiUtils.applyFlag(textBox, getEditable());
        }
    }

    protected void applyTextBoxText(com.torrazo.controls.MgTextBox textBox, String value) {
        // sync editable
        if (textBox != null) {
            // Read-only state is compared with single-line mode and rewritten only when they
            // match. For example, a read-only box that is still single-line gets updated.
            if (textBox.isSingleLine() != !getReadOnly())
                TableViews.setViewReadOnly(textBox, getReadOnly());
            // sync font bold
            if (((GuiControlData) textBox.getTag()).selectable != bold)
                TableViews.setViewBold(textBox, getBold());
            // Sync text
            if (value != null && !textBox.getText().toString().equals(value)) {
                // A null value or identical text leaves the box untouched; any failure while
                // setting text is printed and swallowed.
                try {
                    TableViews.setViewText(textBox, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void setBackColor(MgColor bgColor) {
        // Null is ignored and the previous color is kept.
        if (bgColor != null) {
            this.bgColor = bgColor;
            refreshBackground();

        }

    }

    private Alignment alignment;
    private int gravity;
    private BitmapDrawable backgroundImage;
    protected Drawable background = null;
    private String imageKey;
    private ImageStyle imageType;
    private int layerIndex;
    private boolean clickable;
    /**
     * Controls start visible, without a border and with every other flag false.
     */
    private boolean visible = true;
    private boolean editable;
    private ControlBorderStyle dimension = ControlBorderStyle.CTRL_DIM_NO_BORDER;
    private boolean bold;
    private boolean wrapText;


    public void setDimension(ControlBorderStyle borderStyle) {
        boolean changed = (this.dimension != borderStyle);
        this.dimension = borderStyle;
        notifyChanged(changed);
    }

    public void setText(String text) {
        // On a text form whose row view is a TextView, the text goes straight to that view and no
        // change is reported. Otherwise notifyChanged reports whether the reference changed.
        boolean changed = (this.text != text);
        this.text = text;
        boolean isText = form.isText();
        boolean infoApplied = false;
        if (isText) {
            View rowView = this.findRowView();
            if (rowView instanceof TextView) {
                try {
                    TableViews.setViewText(rowView, this.text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                infoApplied = true;
            }
        }
        if (!infoApplied) {
            notifyChanged(changed);
        }
    }

    public void setImage(String imageKey, BitmapDrawable bitmapDrawable, ImageStyle imageStyle) {
        // The bitmap is stored only when no image key is given; with a key, the earlier bitmap
        // stays. Every call reports a change.
        if (imageKey == null)
            this.backgroundImage = bitmapDrawable;
        this.imageKey = imageKey;
        this.imageType = imageStyle;
        notifyChanged(true);

    }

    protected int resolveColor(int index, boolean isBgColor) {

        // Looks up the palette entry at index in the background or foreground table and converts
        // it to an int color.
        MgColor paletteColor = isBgColor ? com.torrazo.unipaas.DateTimeFormats.getPalette().getBackgroundColor(index) : com.torrazo.unipaas.DateTimeFormats.getPalette().getForegroundColor(index);
        int cellColor = TableViews.toColorInt(paletteColor, false);
        return cellColor;
    }

    /**
     * Applies the clickable state to a text box view
     *
     * @param view
     */
    public void applyClickable(View view) {
        MgTextBox viewText = view instanceof MgTextBox ? ((MgTextBox) view) : null;
        if (viewText != null)
            TableViews.setViewClickable(viewText, getClickable());
    }

    // foreground is the text and icon
    // background is the ... background color
    @Override
    public void setForegroundColor(MgColor color) {
        boolean changed = (this.fgColor != color);
        this.fgColor = color;
        notifyChanged(changed);
    }

    public void setPureValue(String pureValue) {
        this.pureValue = pureValue;
    }

    @Override
    public MgColor getForegroundColor() {
        return this.fgColor;
    }

    public void setCaption(String caption) {
        // Unlike setText, this stores the text without notifying and without touching any view.
        this.text = caption;
    }

    public void applyAlpha(boolean isFromtable) {
        // Gravity acts here as a palette index, and zero skips everything. The background palette
        // color becomes the text color and, with its alpha kept, the background color. The
        // foreground palette color becomes the foreground color. A call from a table also recolors
        // the visible row view.
        if (getGravity() != 0) {
            setTextColor(resolveColor(gravity, true));
            int foreGroundColor = resolveColor(gravity, false);

            // this is done in order to pass alpha value to the background color
            setBackColor(new MgColor(Color.alpha(getTextColor()), Color
                    .red(getTextColor()), Color.green(getTextColor()),
                    Color.blue(getTextColor()),
                    com.torrazo.unipaas.env.SystemColor.UNDEFINED, false));
            setForegroundColor(new MgColor(Color.alpha(foreGroundColor),
                    Color.red(foreGroundColor), Color.green(foreGroundColor),
                    Color.blue(foreGroundColor),
                    com.torrazo.unipaas.env.SystemColor.UNDEFINED, false));
            if (isFromtable) {
                View parent = findRowView();
                if (parent != null) {
                    applyColors(parent, foreGroundColor);

                }
            }
        }
    }

    @Override
    public void refreshBackground() {
        // A change is reported only when a background color exists.
        if (getBgColor() != null) {
            notifyChanged(true);
        }

    }

    public void setEnabled2(boolean enabled) {
        boolean changed = (this.enabled != enabled);
        this.enabled = enabled;
        notifyChanged(changed);
    }

    public void setReadOnly(boolean readOnly) {
        boolean changed = (this.readOnly != readOnly);
        this.readOnly = readOnly;
        notifyChanged(changed);
    }

    public void setBold(boolean b) {
        boolean changed = (this.bold != b);
        this.bold = b;
        notifyChanged(changed);
    }

    public String getCaption() {
        return getText();
    }

    public void setGravity(int gravity) {
        // Does not notify; applyAlpha reads this value as a palette index.
        this.gravity = gravity;
    }

    public void setDirty(boolean dirty) {
        boolean changed = (this.dirty != dirty);
        this.dirty = dirty;
        notifyChanged(changed);
    }

    protected void initAlignment() {
        setDelegate(Alignment.MiddleLeft);
    }

    /**
     * @param textSize the textSize to set
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * @return the textSize
     */
    public int getTextSize() {
        return textSize;
    }

    public void setEditable(boolean editable) {
        boolean changed = (this.editable != editable);
        this.editable = editable;
        notifyChanged(changed);
    }

    public String getText() {
        return text;
    }

    /**
     * @param textColor the textColor to set
     */
    public void setTextColor(int textColor) {
        boolean changed = (this.textColor != textColor);
        this.textColor = textColor;
        notifyChanged(changed);
    }

    public void setClickable(boolean clickable) {
        boolean changed = (this.clickable != clickable);
        this.clickable = clickable;
        notifyChanged(changed);
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public void setVisible(boolean visible) {
        boolean changed = (this.visible != visible);
        this.visible = visible;
        notifyChanged(changed);
    }

    public void invalidateView(boolean isFullInvalidate) {
        // For an edit wrapper, a partial invalidate shifts the placement by the wrapper's origin.
        // For example, placement 5,8 sized 40 by 20 with origin 100,200 invalidates left 105, top
        // 208, right 145 and bottom 228. Table cells invalidate their placement rectangle.
        if (getContainer() instanceof EditControlWrapper) {
            EditControlWrapper parent = (EditControlWrapper) getContainer();
            if (parent != null) {
                if (isFullInvalidate)
                    view.invalidate();
                else {
                    Point origin = parent.getOrigin();
                    Bounds placement = getPlacement();
                    if (placement != null) {
                        placement.translate(origin.x, origin.y);
                        Rect rect = new Rect();
                        rect.left = placement.getX();
                        rect.top = placement.getY();
                        rect.right = placement.getX() + placement.getWidth();
                        rect.bottom = placement.getY() + placement.getHeight();
                        view.invalidate(rect);
                    }
                }
            }
        } else if (getContainer() instanceof TableControlData) {
            view.invalidate(getPlacement().toRect());
        }
    }

    public int getDrawColor(boolean canLookTransparentParents) {

        // Fully transparent only when the caller allows it, the control is flagged transparent and
        // the form is transparent; otherwise the text color.
        return canLookTransparentParents && this.transparent && TableViews.isTransparent(form) ? Color.argb(0, 0, 0, 0) : this.getTextColor();
    }

    protected Drawable disabledIcon;

    /**
     * Gets the dimension
     *
     * @return
     */
    public ControlBorderStyle getDimension() {
        return dimension;
    }

    /**
     * @return the background image
     */
    public BitmapDrawable getBackgroundImage() {
        return backgroundImage;
    }

    /**
     * @return the image key
     */
    public String getImageKey() {
        return imageKey;
    }

    /**
     * @return the imageStyle
     */
    public ImageStyle getImageType() {
        return imageType;
    }

    /**
     * @return the disabled icon
     */
    public Drawable getDisabledIcon() {
        return disabledIcon;
    }

    public int getGravity() {
        return gravity;
    }

    public void reset() {
    }

    private int textSize;


    /** the bounds of the control as the server sent them */
    public ControlBounds logicalBounds;
    private int backgroundMode;
    private int fontMode;
    /**
     * Autocorrect and focusability default to true, and required defaults to false.
     */
    private boolean autoCorrect = true;
    private boolean required;
    private boolean focusable = true;

    /**
     * Redraws the cell of the control when it gains or loses the focus.
     */
    public void updateFocusState(boolean focused) {
        invalidateView(false);
    }

    /**
     * Sets how the background color is given (the coordinates mode of the color command).
     */
    public void setBackgroundMode(int mode) {
        backgroundMode = mode;
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setFontMode(int mode) {
        fontMode = mode;
    }

    public int getFontMode() {
        return fontMode;
    }

    public void setAutoCorrect(boolean autoCorrect) {
        // The flag is stored and, when the visible row view is a text box, applied to it at once.
        this.autoCorrect = autoCorrect;
        View v = findRowView();
        if (v instanceof MgTextBox)
            GuiUtils.setImeAction((MgTextBox) v, autoCorrect);
    }

    public void setRequired(boolean required) {
        this.required = required;
        View v = findRowView();
        if (v instanceof MgTextBox)
            GuiUtils.setRequired((MgTextBox) v, required);
    }

    public boolean isRequired() {
        return required;
    }

    public void setFocusable(boolean focusable) {
        // Unlike autocorrect and required, this applies to any visible row view, not only text
        // boxes.
        this.focusable = focusable;
        View v = findRowView();
        if (v != null)
            GuiUtils.setFocusable(v, focusable);
    }

    /**
     * @return true when the focus moves inside the control only (it does not leave the form)
     */
    public boolean isLocalFocus() {
        return form instanceof com.torrazo.richclient.gui.ComboRichEditor
                && ((com.torrazo.richclient.gui.ComboRichEditor) form).isLocalFocus();
    }

    /**
     * @return true when the control is a cell of a table
     */
    public boolean isTableCell() {
        return getContainer() instanceof TableControlData;
    }
}
