/*
 * A plain View that, after each measure pass, copies its measured width and height into the size
 * field for other code to read; size must be set before the view is measured.
 */
package com.torrazo.controls;

import android.content.Context;
import android.view.View;

import com.prirara.java.elemnts.Point2;

/*
 * view that tracks its measured size
 */
public class SizeTrackingView extends View{

	Point2 size;

	public SizeTrackingView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		size.setX( getMeasuredWidth());
		size.setY( getMeasuredHeight());
	}

}
