/*
 * Image view that adds itself to the given parent when constructed, scales through a matrix and
 * handles long presses with WallpaperLongClickListener. Whenever it gets a non-zero size, it has
 * GuiUtils apply the parent's background at that size.
 */
package com.torrazo.controls;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrazo.unipaas.gui.low.GuiUtils;

/** ImageView wallpaper class. */
public class Wallpaper extends ImageView {
	ViewGroup parentView; 

	public Wallpaper(Context context, ViewGroup parent){
		super(context);
		parentView = parent;
		setupWallpaper();
	}
	
	private void setupWallpaper() {
		setScaleType(ScaleType.MATRIX);	
		setOnLongClickListener(new WallpaperLongClickListener(this));
		parentView.addView(this);		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A zero width or height, as before the first layout, skips applying the background.
		if(w>0 && h>0){			
			GuiUtils.applyBackground(parentView, false, w, h);
		}
	}
}
