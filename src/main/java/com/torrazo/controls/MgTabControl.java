package com.torrazo.controls;

import Controls.com.torrazo.support.LinkStyled;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.prirara.java.elemnts.PathList;
import com.torrazo.core.EmptyWindow;
import com.torrazo.core.R;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.ImageUtils;
import com.torrazo.unipaas.gui.low.TabControlHandler;
import com.torrazo.unipaas.gui.low.ViewHitTester;
import com.torrazo.util.ColorDefaults;

import java.util.ArrayList;

public class MgTabControl extends LinearLayout implements LinkStyled {
  private ViewPager viewPager;
  private TabPagerAdapter tabPageAdapter;
  MgColor foregroundColor;
  MgColor backgroundColor;

  // size in dp of the tab icons
  private int tabHeightDp = 30;

  boolean focusSuppressed = false;

  public boolean keepFocusable = true;

  /**
   * The context must be an EmptyWindow; its fragment manager backs the pager adapter.
   */
  final EmptyWindow  ownerWindow;

  SlidingTabLayout   slidingTabs = null;
  ArrayList<TabPage> tabPages    = new ArrayList<TabPage>();

  private PathList   imageList        = null;
  private int[]      imageListIndexes = null;

//String which represents the page order of the tab
  String[]           tabPageOrder     = new String[0];

  /**
   * Used to indicate if the focus on the tabs was set by magic (True).
   */
  boolean            focusRequested = false;

  /**
   * Refresh the adapter on the main thread
   */
  private void postPageUpdate() {
    // Posted to the main looper, so the refresh runs later, even when called from the main thread.
    TabAdapterRefresher viewer = new TabAdapterRefresher(this);
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(viewer);
  }

  public MgTabControl(Context context, AttributeSet attrs) {
    super(context, attrs);

    setFocusable(true);
    setFocusableInTouchMode(true);

    //set the owner window which is referenced in the code we retrieve pages
    ownerWindow      = (EmptyWindow)context;
  }

  /**
   *set the background color of the tab bar, according to the passed parameters
   * @param backgroundColor
   */
  public void setBackgroundColor(MgColor backgroundColor) {
    // In case the control received a system or persistent color, then the default color
    // is set.

    if (backgroundColor == null) {
      return;
    }

    // Persistent colors are treated like system colors and get the default drawable.
    if (backgroundColor.isSystemColor() || backgroundColor.isPersistent()) {
      // backgroundColor is left unchanged, so a later applyBackground repaints the previous custom
      // color.
      GuiUtils.setBackgroundCompat(slidingTabs, getDefaultBackgroundDrawable());
    }
    else {
      this.backgroundColor = backgroundColor;
      applyBackground();
    }
  }

  /**
   * checks if the tabBar need to be visible, according to the current tabs order, (if the tab page order is all empty strings this is regarded as
   * not needing to display the tabs ) or it has a legal Text property.
   * @return
   */
  public boolean isTabBarVisible() {
    // The tag must be ControlProperties. A non-null Text shows the bar even when every label is
    // empty.
    return !hasNoTabLabels() || ((ControlProperties) getTag()).getText() != null;
  }

  /**
   * Set the color of the back ground, active tab, and the divider between the tabs according to the given colors
   * @param color
   */
  public void setTabColors(MgColor color) {
    int textlayerColor = 0;
    if (color == null || color.isSystemColor())
      textlayerColor = getTextColorList().getDefaultColor();
    else
      textlayerColor = Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
    TypedValue typedValue = new TypedValue();

    // windowColor is the theme's colorForeground value, with references resolved.
    getContext().getTheme().resolveAttribute(android.R.attr.colorForeground, typedValue, true);
    int windowColor = typedValue.data;

    slidingTabs.setCustomTabColorizer(new TabColorScheme(this, textlayerColor, windowColor));
    slidingTabs.setTabsForegroundColor(textlayerColor);
  }

  /**
   * Checks if the current tab order contains page layers, or only empty strings. (empty strings are considered as tabs that aren't used
   * @return
   */
  public boolean hasNoTabLabels(){
    // An empty order array counts as having no labels.
    boolean areEmpty=true;
    for(int i=0;i<tabPageOrder.length;i++){
      if(!tabPageOrder[i].equals("")){
        areEmpty=false;
        break;
      }
    }
    return areEmpty;
  }

  public MgColor getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * Handles a focus change: raises a got_focus event or moves the focus to the view pager.
   *
   * @param focus
   */
  @Override
  public void setFocused(boolean focus) {
    if (focus){
      // If the focus was not requested by magic, raise a got_focus event
      if (!focusRequested) {
        TabControlHandler.getInstance().onGotFocus(this, null);
      }
      focusRequested = false;
    }
    // otherwise focus the viewPager and set the flag
    else {
      // Set before the request, so the gain that follows raises no GOT_FOCUS event.
      focusRequested = true;

      setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

      viewPager.requestFocus();

      // Always ends at FOCUS_AFTER_DESCENDANTS, whatever the value was before.
      setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }
  }

  /**
   * apply the background color set for the tab bar to the sliding tabs.
   */
  public void applyBackground() {
    if (getBackgroundColor() != null) {
      GuiUtils.setBackgroundCompat(slidingTabs, new
        ColorDrawable(Color.argb(backgroundColor.getAlpha(), backgroundColor.getRed(), backgroundColor.getGreen(), backgroundColor.getBlue())));
    }
  }

  /**
   * returns the window's background color, or border gray when none is set.
   * @return
   */
  public Drawable getDefaultBackgroundDrawable(){
    MgColor defaultColor = ((EmptyWindow) this.getContext()).getBackgroundColor();
    if (defaultColor != null && !defaultColor.isSystemColor()) {
      return new ColorDrawable(Color.argb(defaultColor.getAlpha(), defaultColor.getRed(), defaultColor.getGreen(), defaultColor.getBlue()));
    }
    else
      return new ColorDrawable(ColorDefaults.borderGray);

  }

  public MgColor getForegroundColor() {
    return foregroundColor;
  }

  /**
   * returns a color list according to the color retrieved by the emptyWindow
   * @return
   */
  public ColorStateList getTextColorList(){
    MgColor forecolor = ((EmptyWindow)this.getContext()).getForegroundColor();
    int[][] states = new int[][] {
        new int[] { android.R.attr.state_enabled}, // enabled
        new int[] {-android.R.attr.state_enabled}, // disabled
        new int[] {-android.R.attr.state_checked}, // unchecked
        new int[] { android.R.attr.state_pressed}  // pressed
    };
    // All four states get the same color, so the text color never changes with state.
    int color=Color.BLACK;
    if (forecolor != null) {
      color = Color.argb(forecolor.getAlpha(), forecolor.getRed(), forecolor.getGreen(), forecolor.getBlue());
    }
    int[] colors= new int[]{ color, color, color, color };
    ColorStateList colorStateList = new ColorStateList(states, colors);
    return colorStateList;
  }

  public PathList getImageList() {
    return imageList;
  }

  public int[] getImageListIndexes() {
    return imageListIndexes;
  }

  public SlidingTabLayout getSlidingTabLayout(){
    return slidingTabs;
  }
  public TabPagerAdapter getTabPageAdapter(){
    return tabPageAdapter;
  }
  public ArrayList<TabPage> getTabPages(){
    return tabPages;
  }
  public ViewPager getViewPager(){
    return viewPager;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // The adapter must exist before it is set on the view pager below.
    tabPageAdapter = new TabPagerAdapter(ownerWindow.getSupportFragmentManager());

    // Find the sliding tabs in the inflated layout
    slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
    //assign the tab control to the sliding tabs
    slidingTabs.setMgTabControl(this);
    // Find the ViewPager in the inflated layout
    this.viewPager = (ViewPager) findViewById(R.id.viewpager);
    viewPager.setAdapter(getTabPageAdapter());

    // The pager gets its adapter before the sliding tabs attach to it.
    slidingTabs.setViewPager(viewPager);
    // Border gray stays in place until setBackgroundColor is given a custom color.
    GuiUtils.setBackgroundCompat(slidingTabs, new ColorDrawable(ColorDefaults.borderGray));
  }

  /**
   * Set the image list according to the existing PathList received as an attribute
   * @param imageList
   */
  public void setImageList(PathList imageList) {

    this.imageList = imageList;
    // The pixel size of tabHeightDp, used for both dimensions of each icon.
    int dp = ImageUtils.dpToPx(tabHeightDp);

    // prepare scaled images list - required for tab icons
    for (int i = 0; i < imageList.size(); i++) {
      // Every entry must be a BitmapDrawable. Entries are replaced in place, so the passed
      // PathList holds the scaled icons afterwards.
      BitmapDrawable bitmapDrawable = (BitmapDrawable)imageList.get(i);
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), dp, dp, false);
      bitmapDrawable = new BitmapDrawable(scaledBitmap);
      // The target density matches the bitmap's own density, so the icon is not scaled again when
      // drawn.
      bitmapDrawable.setTargetDensity(bitmapDrawable.getBitmap().getDensity());
      imageList.set(i, bitmapDrawable);    }

    // in case image list is attached to existing tab pages list
    setTabPageOrder(tabPageOrder);

  }

  /**
   * Set the image list indexes to the given array, and set the tabpage order.
   * @param imageListIndexes
   */
  public void setImageListIndexes(int[] imageListIndexes) {
    this.imageListIndexes = imageListIndexes;

    // in case image list is attached to existing tab pages list
    if (getImageList() != null) {
      setTabPageOrder(tabPageOrder);
    }
  }

  /**
   * Set the layer order according to the orders received
   * @param order
   */
  public void setLayerOrder(String[] order) {
    // An empty order rebuilds the titles as numbers, one per existing page; for example, 3 pages
    // give "1", "2", "3".
    if (order.length == 0) {
      getTabPageAdapter().tabTitles.clear(); //delete the currently existing tab orders in the adapter and notify for changes
      //make default numbered titles for all the pages
      for (int i=0;i<getTabPages().size();i++){
        getTabPageAdapter().tabTitles.add(String.valueOf(i+1));
      }
      getTabPageAdapter().notifyDataSetChanged();
      //populate the sliding tabs with the current tab layer order
      if(tabPageOrder.length>0)
        slidingTabs.populateTabs(tabPageOrder);

    }
    else {
      getTabPageAdapter().setTabTitles(order);
      getTabPageAdapter().notifyDataSetChanged();
      //populate the sliding tabs with the current tab layer order
      if(tabPageOrder.length>0)
        slidingTabs.populateTabs(tabPageOrder);
    }
  }

  /**
   * Set the selected navigation item. (not used)
   * @param selectedNavigationItem
   */
  public void setSelectedNavigationItem(int selectedNavigationItem) {

  }

  /**
   * Set the tab orders for the pages; update the tab pages list; update the sliding tabs accordingly.
   * @param order
   */
  public void setTabPageOrder(String[] order) {

    // Stored first, because isTabBarVisible and populateTabs read the field.
    tabPageOrder = order;

    //if the tab bar is not to be shown, set the sliding tabs to gone
    if (!isTabBarVisible()) {
      slidingTabs.setVisibility(View.GONE);
    } else {
      slidingTabs.setVisibility(View.VISIBLE);
    }
    //create tab pages until there is one for each entry of the order
    while (getTabPages().size() < order.length) {
      TabPage page = new TabPage(getContext(), this);
      getTabPages().add(page);
      // assign a new clean row to the tabPage
      ViewHitTester row = new ViewHitTester(page, new Rect(), false);
      ((ControlProperties) page.getTag()).setRow(row);

      // The new title is the new page count; for example, the third page gets "3". It is added
      // only when the adapter's titles lag behind the pages.
      if (getTabPageAdapter().tabTitles.size()<getTabPages().size()){
        getTabPageAdapter().tabTitles.add(String.valueOf(getTabPages().size()));// Add a title for the created page
        // One refresh is posted for each page added.
        postPageUpdate();       //update the pages view
      }
    }

    //populate the sliding tabs with the tab page order
    slidingTabs.populateTabs(tabPageOrder);

  }
}
