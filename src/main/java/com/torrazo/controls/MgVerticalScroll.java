package com.torrazo.controls;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ScrollView;

// A ScrollView whose descendants do not take the focus while it flings
// and which refuses to pass focus requests to its descendants.
public class MgVerticalScroll extends ScrollView {
	public MgVerticalScroll(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityY) {
			// Blocks descendants during the fling so no child takes the focus, then restores
			// after-descendants focusability.
			setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			super.fling(velocityY);
			setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
	
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		// Reports the focus request as handled without focusing any descendant.
		return true;
	}

	
}
