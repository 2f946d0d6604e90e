package com.torrazo.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Draws the strip in the tabs returned by {@link com.torrazo.controls.SlidingTabLayout}.
 */
class SlidingTabStrip extends LinearLayout {
	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int indicatorThickness;
	private final Paint indicatorPaint;

	private final int bottomBorderColor;
	private final ArrayIntPairSource defaultColorizer;
	private IntPairSource customColorizer;
	private final float dividerHeightRatio;
	private final Paint dividerPaint;

	private int selectedPosition;
	private float selectionOffset;

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default; the indicator, border and dividers are drawn
		// there.
		setWillNotDraw(false);
		final float density = getResources().getDisplayMetrics().density;
		final TypedValue outValue = new TypedValue();

		// get the theme attribute
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		// Taken as a color value, so colorForeground is expected to resolve to a color.
		final int themeForegroundColor = outValue.data;

		// bottom border uses the theme foreground color with a small alpha
		final int bottomBorderBasedOnThemeColorAlpha = 38;
		// 38 of 255, about 15% opacity, with the theme color's RGB.
		bottomBorderColor = withAlpha(themeForegroundColor, (byte) bottomBorderBasedOnThemeColorAlpha);

		defaultColorizer = new ArrayIntPairSource();
		// default indicator color
		defaultColorizer.setFirst(new int[] { Color.BLACK });
		// divider color: the theme foreground color with less opacity
		final int secondaryColorAlpha = 32;
		defaultColorizer.setSecond(new int[] { withAlpha(themeForegroundColor, (byte) secondaryColorAlpha) });

		final float border_thickness = 2f;
		bottomBorderThickness = (int) (border_thickness * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(bottomBorderColor);

		final float indicator_thickness = 4f;
		indicatorThickness = (int) (indicator_thickness * density);
		indicatorPaint = new Paint();

		dividerHeightRatio = 0.5f;
		dividerPaint = new Paint();
		final float divider_thickness = 1f;
		dividerPaint.setStrokeWidth((int) (divider_thickness * density));

	}

	/**
	 * Alpha arrives as a byte, so only 0 to 127 pass through unchanged; 38 and 32 are used here.
	 */
	private static int withAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * Blend {@code color1} and {@code color2} using the given ratio.
	 * 
	 * @param ratio
	 *            of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend, 0.0 will return {@code color2}.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		// Per channel, e.g. ratio 0.25 with red 200 and 100 gives 50 + 75 = 125. Alpha is dropped,
		// so the result is always opaque.
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	void setSelectedPosition(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	void setCustomTabColorizer(IntPairSource tabColorizer) {
		customColorizer = tabColorizer;
		invalidate();
	}

	void setSelectedIndicatorColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customColorizer = null;
		defaultColorizer.setFirst(colors);
		invalidate();
	}

	void setDividerColors(int... colors) {
		// Make sure that the custom colorizer is removed
		customColorizer = null;
		defaultColorizer.setSecond(colors);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// The ratio is clamped to 0..1: 0.5 at 48 px high gives 24 px.
		final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);

		final IntPairSource colorProvider = customColorizer != null ? customColorizer : defaultColorizer;

		// Thick colored underline below the current selection
		if (childCount > 0) {
			// selectedPosition must be a valid child index whenever there are children.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = colorProvider.getFirst(selectedPosition);

			// Blending and sliding happen only while moving toward an existing next tab.
			boolean isNotLastTab = (selectionOffset > 0f && selectedPosition < (getChildCount() - 1));

			if (isNotLastTab) {
				int nextColor = colorProvider.getFirst(selectedPosition + 1);
				// Only blend if the colors aren't the same
				if (color != nextColor) {
					// Offset 0 keeps the current color; offset 1 gives the next tab's color.
					color = blendColors(nextColor, color, selectionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// Offset 0.5 with left 0 and next left 200 places the edge at 100.
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
			}

			indicatorPaint.setColor(color);

			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);

		}

		// Thin underline along the entire bottom edge
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

		// Centers the divider: height 48 with divider 24 gives top 12.
		final int dividerTopPx = (height - dividerHeightPx) / 2;

		// Vertical separators between the titles
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(colorProvider.getSecond(i));
			canvas.drawLine(child.getRight(), dividerTopPx, child.getRight(), dividerTopPx + dividerHeightPx, dividerPaint);
		}
	}
}
