package com.torrazo.controls;

import android.view.View;

class WallpaperLongClickListener implements View.OnLongClickListener {

	final Wallpaper wallpaper;

	WallpaperLongClickListener(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public boolean onLongClick(View v) {
		
		// Map long clicks to the context menu.
		try {
			com.torrazo.unipaas.gui.low.ControlEventHandler
					.getInstance()
					.handleViewTap(wallpaper.parentView);
			
		} catch (Exception e) {
			
			// Errors are printed and the long click still counts as handled, so no normal click
			// follows.
			e.printStackTrace();
		}
		
		// Return true to indicate that we handled it.
		return true;
	}

}
