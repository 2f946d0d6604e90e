/*
 * Tab page container of an MgTabControl that can wrap its content in a vertical scroll view and
 * later unwrap it. initialize swaps the current container view for a new MgVerticalScroll holding
 * it, and re-parents the scroll view where the container was. onDataChanged reverses this by
 * taking the scroll view's first child back as the container. On construction the page registers
 * with GuiUtils, observes the tab control's EmptyWindow context and fills its parent.
 */
package com.torrazo.controls;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.torrazo.core.EmptyWindow;
import com.torrazo.unipaas.gui.low.EditControlWrapper;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.util.AppLogger;

public class TabPage extends BaseContainerView {

    private MgTabControl tabControl;

    public TabPage(Context applicationContext, MgTabControl tabControl) {
        super(applicationContext);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        GuiUtils.registerView(this);
        this.tabControl = tabControl;
        ((EmptyWindow)(tabControl.getContext())).observable.addObserver(this);

        // The wrapper is created for this page but not kept in a field here.
        new EditControlWrapper(this);
        // Needed so that onDraw(Canvas) gets called.
        setWillNotDraw(false);
    }

	public MgTabControl getTabControl()
	{
		return tabControl;
	}

    @Override
    protected void onContainerChanged() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void initialize() {
        ViewGroup parent = (ViewGroup)getContainerView().getParent();
        // A container that is already a ScrollView is left alone, so a second initialize does not
        // nest scroll views.
        if (!(getContainerView() instanceof ScrollView))
        {
            String debuggingEnglishLanguageMessage = "TabPage::addVerticalScroll  add vertical scroll on: " + this;
            AppLogger.getInstance().logDevelopment(debuggingEnglishLanguageMessage);

            ScrollView sv = new MgVerticalScroll(getContext());

            configureScroll(sv);
            // A view may have only one parent, so the container is detached before the scroll view
            // adopts it; the scroll view is then added to the old parent after its other children.
            if (parent != null)
                parent.removeView(getContainerView());

            sv.addView(getContainerView());

            setContainerView(sv);

            if (parent != null)
                parent.addView(getContainerView());
        }
    }

    @Override
    public void onDataChanged() {

        String debuggingEnglishLanguageMessage = "TabPage::removeScrollViews CALLED on: " + this;
        AppLogger.getInstance().logDevelopment(debuggingEnglishLanguageMessage);
        // When the container is the page itself, no scroll view wraps it and there is nothing to
        // undo.
        if (getContainerView() == this)
            return;

        ViewGroup parent = (ViewGroup)getContainerView().getParent();
        // Takes the scroll view's first child as the original content placed there by initialize;
        // it must be a ViewGroup for this cast.
        ViewGroup newContainer = (ViewGroup)getContainerView().getChildAt(0);
        getContainerView().removeView(newContainer);
        if (parent != null)
            parent.removeView(getContainerView());
        setContainerView(newContainer);
        if (parent != null)
            parent.addView(getContainerView());
    }
}
