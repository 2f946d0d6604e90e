package com.torrazo.unipaas.gui.low;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.prirara.java.elemnts.PathList;
import com.torrazo.controls.MgButton;

/**
 * Draws a button from its image list: the first image is the normal state, the second the pressed
 * state, the third the focused state and the fourth the disabled state.
 */
public class ImageHelper {

	private static final int[][] STATES = new int[][] {
			new int[] {},
			new int[] { android.R.attr.state_pressed },
			new int[] { android.R.attr.state_focused },
			new int[] { -android.R.attr.state_enabled } };

	public static void applyImageList(View view) {
		PathList images = view instanceof MgButton ? ((MgButton) view).itemList : null;
		if (images == null || images.size() == 0) {
			return;
		}
		StateListDrawable drawable = new StateListDrawable();
		// the more specific states are added first
		for (int i = Math.min(images.size(), STATES.length) - 1; i >= 0; i--) {
			BitmapDrawable image = load(view, String.valueOf(images.get(i)));
			if (image != null) {
				drawable.addState(STATES[i], image);
			}
		}
		GuiUtils.setBackgroundCompat(view, drawable);
	}

	private static BitmapDrawable load(View view, String fileName) {
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		return bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : null;
	}
}
