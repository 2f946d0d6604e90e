/*
 * An ArrayAdapter for the navigation drawer's list that adds a square icon to each row's text.
 * Rows without an icon are indented so their text lines up with rows that have one, but only when
 * the drawer's hasTitles flag is set.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.unipaas.gui.low.ImageUtils;

import java.util.List;

class DrawerItemAdapter extends ArrayAdapter {
	final MgNavigationDrawer navigationDrawer;

	public DrawerItemAdapter(MgNavigationDrawer navigationDrawer, Context context,
			int resource, List objects) {
		super(context, resource, objects);
		this.navigationDrawer = navigationDrawer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Passing null instead of convertView makes the superclass build a new row on every call,
		// so an icon or padding set for one item never carries over to another.
		View listItem = super.getView(position, null, parent);

		// The value at this position in the drawer's itemTitles list is used as the icon path; a
		// null entry means no icon.
		String iconPath = (String) this.navigationDrawer.itemTitles.get(position);
		// The icon is a 30 dp square, converted to pixels for the device.
		int size = ImageUtils.dpToPx(30);
		
		if (iconPath != null) {			
			Drawable drawable = ImageUtils.getCachedDrawable(iconPath, true, size, size, 
					ImageStyle.CTRL_IMAGE_STYLE_SCALE_FIT, true);
			// Bounds must be set by hand, because setCompoundDrawables (unlike the
			// WithIntrinsicBounds variant) draws nothing without them.
			drawable.setBounds(0, 0, size, size);
			((TextView)listItem).setCompoundDrawables(drawable, null, null, null);
			
		} else if (navigationDrawer.hasTitles) {				
			// no icon: indent the text so it lines up with items that have one
			TextView textView = (TextView) listItem;
			
			// Example: with a 90 px icon, a left padding of 16 and a drawable padding of 8, the
			// new left padding is 90 + 16 + 8 = 114, which matches where text starts in an icon
			// row.
			int drawablePadding = size+listItem.getPaddingLeft();
			textView.setPadding(drawablePadding+textView.getCompoundDrawablePadding(), 
					listItem.getPaddingTop(), listItem.getPaddingRight(), listItem.getPaddingBottom());
		}		

		return listItem;
	}

}
