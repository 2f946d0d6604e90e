/*
 * A Runnable that puts an image from the tab control's image list to the left of one tab label. It
 * centers the image vertically by padding the label equally above and below. The image is chosen
 * through the control's image-index array when there is one, and by the given imageIndex
 * otherwise.
 */
package com.torrazo.controls;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

class TabIconRunnable implements Runnable {
	final SlidingTabLayout layout;
	final TextView label;
	final int index, imageIndex;
	final boolean isCentered;
	
	TabIconRunnable(SlidingTabLayout layout, int index, TextView view, boolean flag, int imageIndex) {
		this.layout = layout;
		this.index = index;
		this.label = view;
		this.isCentered = flag;
		this.imageIndex = imageIndex;
	}

	public void run() {
		// With an index array, this tab's entry picks the image; when the array is too short for
		// this tab, the label is left unchanged.
		if (layout.tabControl.getImageListIndexes() != null) {
			if (layout.tabControl.getImageListIndexes().length > this.index) {
				// Entries in the index array are 1-based, so an entry of 3 selects list element 2;
				// the element must be a Drawable.
				label.setCompoundDrawablesWithIntrinsicBounds((Drawable) layout.tabControl
						.getImageList().get(layout.tabControl.getImageListIndexes()[this.index] - 1), null, null, null);
				// Example: with an initialHeight of 48 and a 24 px bitmap, the padding is (48 -
				// 24) / 2 = 12 above and below; the cast requires a BitmapDrawable.
				int padding = (layout.initialHeight - ((BitmapDrawable) layout.tabControl.getImageList()
								.get(layout.tabControl.getImageListIndexes()[this.index] - 1)).getBitmap().getHeight()) / 2;

				label.setPadding(label.getPaddingLeft(), padding, label.getPaddingRight(), padding);
				// A centered tab gets a 5-pixel gap between image and text; otherwise there is no
				// gap.
				label.setCompoundDrawablePadding(this.isCentered ? 5 : 0);
			}

		} else {
			// Without an index array, imageIndex is used as a 0-based position in the image list.
			label.setCompoundDrawablesWithIntrinsicBounds((Drawable) layout.tabControl.getImageList().get(imageIndex), null, null,
					null);
			int padding = (layout.initialHeight - ((BitmapDrawable) layout.tabControl.getImageList().get(imageIndex))
							.getBitmap().getHeight()) / 2;

			label.setPadding(label.getPaddingLeft(), padding, label.getPaddingRight(), padding);
			label.setCompoundDrawablePadding(this.isCentered ? 5 : 0);
		}
	}
}
