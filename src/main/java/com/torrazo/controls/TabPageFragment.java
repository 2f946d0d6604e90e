/*
 * A pager fragment that shows one TabPage of the tab control that holds it. When its view is
 * created, it turns the tab title at its position into a 1-based page number and, if needed, adds
 * empty pages to the control so that page exists. It then wraps the page's container view in a new
 * FrameLayout. On destroy, it detaches that container view again so the TabPage can be shown by a
 * later fragment.
 */
package com.torrazo.controls;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.ViewHitTester;

public class TabPageFragment extends Fragment {
	private int tabIndex;
	private int pageNumber;
	MgTabControl tabControl;	

	public int getPageNumber() {
		return pageNumber;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();

		// The pager container's parent must be the MgTabControl, otherwise the cast fails.
		tabControl = (MgTabControl) container.getParent();
		tabIndex = args.getInt("TAB_INDEX");
		
		// Tab titles must be numeric strings; for example, the title "3" gives page number 3 and
		// list index 2.
		pageNumber = Integer.valueOf((String) tabControl.getTabPageAdapter().tabTitles.get(tabIndex));
		int fPageIndex = pageNumber - 1;

		// Example: with one page present and page number 3, two empty TabPages are added, so the
		// list reaches index 2.
		while (tabControl.getTabPages().size() < fPageIndex + 1) {
			TabPage newPage = new TabPage(tabControl.getContext(), tabControl);
			tabControl.getTabPages().add(newPage);
			// create empty row for testHit
			((ControlProperties) newPage.getTag()).setRow(new ViewHitTester(newPage, new Rect(), false));
		}

		FrameLayout root = new FrameLayout(tabControl.getContext());

		// A view can have only one parent, which is why onDestroy detaches this container view
		// before the page is shown again.
		root.addView(((TabPage) tabControl.getTabPages().get(fPageIndex)).getContainerView());

		return root;
	}
	
	@Override
	public void onDestroy() {
		// The root is found again as the container view's parent, using the page number recorded
		// at creation.
		FrameLayout root = (FrameLayout) ((TabPage) tabControl.getTabPages()
				.get(getPageNumber() - 1)).getContainerView().getParent();
		root.removeView(((TabPage) tabControl.getTabPages()
				.get(getPageNumber() - 1)).getContainerView());
		// The root is also cleared out of whatever holds it, so no stale wrapper stays behind.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeAllViews();
		}
		tabControl = null;
		super.onDestroy();
	}
}
