/*
 * Draws an image control: the drawable returned by getDisabledIcon, clipped to the control bounds
 * and shifted one pixel for 2D or sunken 3D dimensions, followed by a border in the foreground
 * color. drawBackground routes to drawImage, and drawFill paints nothing. bindView loads the image
 * by key or falls back to the background image. The border width reads 0 while the border is
 * hidden, and every border setter rebuilds a CustomBackgroundDrawable when a background color
 * exists.
 */
package com.torrazo.unipaas.gui.low;

import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prirara.java.elemnts.Bounds;
import com.prirara.java.elemnts.Point2;
import com.torrazo.controls.CustomBackgroundDrawable;
import com.torrazo.richclient.gui.Control;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.ControlBorderStyle;
import com.torrazo.unipaas.gui.ImageStyle;
import com.torrazo.util.ColorDefaults;

public class ImageBackgroundControl extends ViewControl  implements IBorder, ICornerRadius, BorderedView {
	
	MgColor borderColor;
	/**
	 * The last bounds size seen by drawImage. It starts at 0 by 0, so the first non-empty draw
	 * counts as a change.
	 */
	private Point2 cachedSize = new Point2(0, 0);

    /**
     * Hidden by default, so BorderWidth() is 0 until setBorderVisible(true).
     */
    boolean borderVisible = false;
    int cornerRadius = 2;
    int borderWidth = 1;    

	@Override
	public void setBorderWidth(int borderWidth) {
	    this.borderWidth = borderWidth;
	    refreshBackground();
    }
    @Override
    public int BorderWidth() {
        // The stored width survives while the border is hidden. For example, width 3 reads 0 while
        // hidden and 3 once shown again.
        return (!BorderVisible()) ? 0 : borderWidth;
    }
	
    public ImageBackgroundControl(Control ctrl, View view) {
		super(ctrl,view);
	}

	private void updateCachedSize(Rect bounds) {
    	Point2 newSize = new Point2();

    	newSize.setX(bounds.width());
    	newSize.setY(bounds.height());

        // The view is invalidated, and the size cached, only when the size changed and the image
        // is tiled or there is no icon. Otherwise the cached size is kept, and the comparison
        // repeats on each draw.
        if (!cachedSize.equalsPoint(newSize) && 
            (getImageType() == ImageStyle.CTRL_IMAGE_STYLE_TILED || getDisabledIcon() == null)) {
            invalidateView(true); // Force an update of image size
		        
	        cachedSize = newSize;
        }
        
    }

    @Override
    public MgColor BorderColor() {
        if (borderColor == null)
            borderColor = new MgColor(ColorDefaults.transparent);
        return borderColor;
    }

    @Override
    public boolean BorderVisible() {
        return borderVisible;
    }

    @Override
    public int CornerRadius() {
        return cornerRadius;
    }
    

	public void drawImage(Canvas canvas, Rect bounds) {
        // 2D and sunken 3D dimensions both count as sunken for the one-pixel shift below.
        boolean isSunken = (getDimension() == ControlBorderStyle.CTRL_DIM_2D || getDimension() == ControlBorderStyle.CTRL_DIM_3D_SUNKEN);
		Point2 pt = null;
		
        // Force an update of image size
		updateCachedSize(bounds);

        
		if (disabledIcon != null) {

		}
		if (disabledIcon != null) {
		    // The save, clip and restore keep the clip from reaching the border drawn after
		    // restore, which uses the full bounds.
		    canvas.save();
		    canvas.clipRect(bounds);
		    Point2 size = new Point2(bounds.width(), bounds.height());
			
		   	// getImageSize turns the bounds size into the drawn size for the image style; the
		   	// image is anchored at the top-left corner of the bounds.
		   	pt = GuiUtils.getImageSize(getDisabledIcon(), getImageType(), size);
			Bounds b = new Bounds(bounds.left, bounds.top, pt.getX(), pt.getY());

			// sunken borders shift the image by one pixel
			if (isSunken) {
		    	// For example, left 10 and top 20 become 11 and 21 with the size unchanged, so a
		    	// full-size image loses its last column and row to the clip.
		    	b.setX(b.getX() + 1);
		    	b.setY(b.getY() + 1);
		    }
			 getDisabledIcon().setBounds(b.toRect());
		   getDisabledIcon().draw(canvas);
		    canvas.restore();
		}
		
		// The border is drawn on every call, with or without an icon, using the foreground color
		// resolved with the disabled flag false.
		GuiUtils.drawBorder(canvas, bounds, GuiUtils.toColorInt(getForegroundColor(), false), getDimension(), false);

		
	}
	
	@Override
	public void drawBackground(Canvas canvas, Rect bounds, int scrollPosition){
		drawImage(canvas, bounds);
	}
	

	/**
	 * Nothing is filled here, so only drawBackground's image and border reach the canvas through
	 * these hooks.
	 */
	@Override
	public void drawFill(Canvas c, Rect bounds, int scrollPosition, int alpha, boolean paintContent) {
	}
	
    @Override
    public void bindView(View view) {
        
        // The image is loaded by key at the view's current size; without a key, the stored
        // background image is used instead.
        Drawable image = getImageKey() != null ?
                GuiUtils.loadImage(getImageKey(), view.getWidth(), view.getHeight(), getImageType(), false) :
                getBackgroundImage();
        GuiUtils.setImage((View) view, image, getImageKey(), getImageType());
        GuiUtils.refreshLayout((Object) view);
    }

	@Override
	public void setBorderColor(MgColor ctrlBorderColor) {
        this.borderColor = ctrlBorderColor;
        refreshBackground();
    }

    @Override
    public void setBorderVisible(boolean visible) {
        borderVisible = visible;

        refreshBackground();
    }

    @Override
    public void setCornerRadius(int radius) {
        cornerRadius = radius;

        refreshBackground();
    }
	
    @Override
    public void refreshBackground() {
        // Check that background color is defined (not Empty)
        if (getBgColor() != null) {
            int borderColor = GuiUtils.toColorInt( BorderColor(), GuiUtils.isDisabled(this));
            int bgColor = GuiUtils.toColorInt(getBgColor(), GuiUtils.isDisabled(this));
        	
            icon = new CustomBackgroundDrawable(bgColor, getBgColor().getAlpha(),borderColor, CornerRadius(), BorderWidth(), this); 

            invalidateView(true);
        }
    }


    
}
