/*
 * Holds the state that code attaches to a control's view as its tag. The event handlers read it,
 * for example ButtonEventHandler's confirmed flag and ColumnClickHandler's TableRowControl. Some
 * fields are private behind getters and setters; others are package-private or public and are
 * written directly. A few, such as focusable, hidden, name and visibleFlag, have getters but no
 * setters in this class.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.ArrayList;

/**
 * Holds the properties attached to a control's view as its tag.
 */
public class ControlProperties {
	private com.torrazo.unipaas.gui.ImageStyle container;
	private View view;
	private BitmapDrawable image;
	/**
	 * Stays null until setBounds is called.
	 */
	private Rect bounds = null;
	private String text;
	private BaseViewController handler;
	/**
	 * Public, yet also reachable through setActive and isActive; both paths touch the same field.
	 */
	public boolean active;
	private boolean pending;
	private ViewHitTester row;
	/**
	 * ColumnClickHandler reads this, and while it is null a header tap on the column does nothing.
	 */
	private TableRowControl column;
	boolean readOnly;
	private String hint;
	private String tooltip;
	private ViewKey richControl;
	private ViewKey linkedControl;
	private ViewKey richDetail;
	private boolean refreshing;
	private int maxLength;
	String caption;
	private String key;

	/**
	 * Starts as NONE rather than null.
	 */
	com.torrazo.unipaas.gui.GradientType gradientType = com.torrazo.unipaas.gui.GradientType.NONE;
	/**
	 * Starts empty, and getChildren returns this list itself, so a caller's changes alter this
	 * object.
	 */
	private ArrayList children = new ArrayList<>();
	/**
	 * These boxed Integers stay null until set, so unset can be told apart from 0; unboxing a null
	 * one throws NullPointerException.
	 */
	Integer xPosition;
	Integer yPosition;
	Integer width;
	Integer height;
	Integer spacing;
	Integer offset;
	Controls.com.torrazo.PlaceCoordinates coordinates;
	boolean visibleFlag;
	/**
	 * Starts true, while every other boolean flag here starts false.
	 */
	boolean visible = true;
	public boolean checked;
	boolean focusable;
	boolean expanded;
	boolean loaded;
	boolean invalid;
	boolean enabled;
	boolean editable;
	public int sortOrder;
	/**
	 * Stays null until assigned, unlike children, which starts as an empty list.
	 */
	ArrayList subItems = null;
	public boolean selectable;
	boolean selected;
	boolean hidden;
	boolean pinned;
	private com.torrazo.unipaas.gui.MenuManager mode;
	com.torrazo.unipaas.gui.ButtonType2 buttonType;
	/**
	 * ButtonEventHandler passes this as the clickEvent flag of the value event it fires on a
	 * click.
	 */
	boolean confirmed;
	com.torrazo.editors.ViewPresenter editor;
	int fieldIndex;
	String name;
	String label;
	public String lastTitle;
	/** the tag is kept when the view is reused */
	public boolean retainTag;
	/** the next key event of the view is not handled */
	public boolean skipKeyEvent;

	/**
	 * This returns the live list, not a copy.
	 */
	public ArrayList getChildren() {
		return children;
	}

	public final void setFieldIndex(int i) {
		fieldIndex = i;
	}

	public void setBounds(Rect rect) {
		bounds = rect;
	}

	public void setImage(BitmapDrawable bitmapDrawable) {
		image = bitmapDrawable;
	}

	public void setView(View view1) {
		view = view1;
	}

	public final void setEditor(com.torrazo.editors.ViewPresenter editor1) {
		editor = editor1;
	}

	public void setMode(com.torrazo.unipaas.gui.MenuManager menuManager) {
		mode = menuManager;
	}

	public void setRow(ViewHitTester rowControl) {
		row = rowControl;
	}

	public void setColumn(TableRowControl rowControl) {
		column = rowControl;
	}

	public void setRichControl(ViewKey viewKey) {
		richControl = viewKey;
	}

	public void setHandler(BaseViewController viewHandler) {
		handler = viewHandler;
	}

	public void setContainer(com.torrazo.unipaas.gui.ImageStyle imageStyle) {
		container = imageStyle;
	}

	/**
	 * Accepts null, which leaves the width unset again.
	 */
	public final void setWidth(Integer integer) {
		width = integer;
	}

	public void setText(String s) {
		text = s;
	}

	public void setActive(boolean flag) {
		active = flag;
	}

	public Rect getBounds() {
		return bounds;
	}

	public final void setMaxLength(int i) {
		maxLength = i;
	}

	public void setLinkedControl(ViewKey viewKey) {
		linkedControl = viewKey;
	}

	public final void setHeight(Integer integer) {
		height = integer;
	}

	public void setKey(String s) {
		key = s;
	}

	public void setPending(boolean flag) {
		pending = flag;
	}

	public String getText() {
		return text;
	}

	public void setRichDetail(ViewKey viewKey) {
		richDetail = viewKey;
	}

	public final void setSpacing(Integer integer) {
		spacing = integer;
	}

	public final void setTooltip(String s) {
		tooltip = s;
	}

	public void setReadOnly(boolean flag) {
		readOnly = flag;
	}

	public BitmapDrawable getImage() {
		return image;
	}

	public final void setOffset(Integer integer) {
		offset = integer;
	}

	public final void setHint(String s) {
		hint = s;
	}

	public final void setRefreshing(boolean flag) {
		refreshing = flag;
	}

	public com.torrazo.unipaas.gui.ImageStyle getContainer() {
		return container;
	}

	public final void setEnabled(boolean flag) {
		enabled = flag;
	}

	public BaseViewController getHandler() {
		return handler;
	}

	public final void setPinned(boolean flag) {
		pinned = flag;
	}

	public TableRowControl getColumn() {
		return column;
	}

	public ViewHitTester getRow() {
		return row;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isPending() {
		return pending;
	}

	public com.torrazo.unipaas.gui.MenuManager getMode() {
		return mode;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public ViewKey getRichControl() {
		return richControl;
	}

	public ViewKey getLinkedControl() {
		return linkedControl;
	}

	public View getView() {
		return view;
	}

	public ViewKey getRichDetail() {
		return richDetail;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final String getTooltip() {
		return tooltip;
	}

	public final String getHint() {
		return hint;
	}

	public final boolean isFocusable() {
		return focusable;
	}

	public final int getFieldIndex() {
		return fieldIndex;
	}

	public final com.torrazo.editors.ViewPresenter getEditor() {
		return editor;
	}

	public final boolean isHidden() {
		return hidden;
	}

	public final String getName() {
		return name;
	}

	public final boolean isVisibleFlag() {
		return visibleFlag;
	}

	public final int getMaxLength() {
		return maxLength;
	}
}
