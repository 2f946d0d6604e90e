/*
 * Turns an image request into a PathList of tiles. The lowercased request name looks up a drawable
 * in the LruTable singleton. The bitmap width divided by the request's divisor gives the cell
 * width. The drawable is cropped to a whole number of cells, and ImageUtils splits it into tiles.
 * BitmapCache is a lazily created singleton, and create casts each cache key to ImageRequest
 * before taking this path.
 */
package com.torrazo.controls;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.prirara.java.elemnts.PathList;
import com.prirara.java.elemnts.Point2;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.unipaas.gui.low.ImageUtils;
import com.torrazo.unipaas.gui.low.WeakValueCache;

public class BitmapCache extends WeakValueCache {
	private final int maxWidth = 256;
	private final int maxHeight = 256;

	protected PathList createImage(ImageRequest request) {
		return createItem(request);
	}

	@Override
	protected Object create(Object key) {
		return this.createImage((ImageRequest) key);
	}

	private BitmapCache() {
	}

	private static BitmapCache instance;

	public static BitmapCache getInstance() {

		if (instance == null) {
			synchronized (BitmapCache.class) {
				if (instance == null)
					instance = new BitmapCache();
			}
		}
		return instance;
	}

	private PathList createItem(ImageRequest request) {

		PathList item = null;
		// A null or empty name skips all work, and the method returns null.
		if (!StringUtils.isNullOrEmpty((request.name))) {
			String key = request.name.toLowerCase();
			final BitmapDrawable bmdrw = LruTable.getInstance().getEntry(key).getDrawable();
			if (bmdrw != null && bmdrw.getBitmap() != null) {
				int cellWidth;
				// A divisor of zero or below falls back to 16-pixel cells. Otherwise a 100-pixel
				// bitmap with divisor 3 gives cells of 33 pixels.
				if (request.divisor <= 0)
					cellWidth = 16;
				else
					cellWidth = bmdrw.getBitmap().getWidth() / request.divisor;
				BitmapDrawable trimmed = trimToStep(bmdrw, cellWidth);
				item = new PathList();

				// The cursor carries the cell size, as the cell width and the cropped bitmap
				// height.
				item.cursor = (new Point2(cellWidth, trimmed.getBitmap().getHeight()));
				ImageUtils.splitIntoTiles(item, trimmed);
			}
		}
		return item;
	}

	private BitmapDrawable trimToStep(BitmapDrawable bitmap, int step) {

		final Rect r = bitmap.getBounds();
		// crop image size by cell width
		if (r.width() % step > 0) {
			// Bounds 100 wide with step 33 leave a remainder of 1, so the drawable is re-rendered
			// at 99 pixels wide.
			int finalWidth = (r.width() / step) * step;
			bitmap = ImageUtils.renderWithWhiteBackground(bitmap, new Point2(finalWidth,
			    r.height()));
		}
		return bitmap;
	}

}
