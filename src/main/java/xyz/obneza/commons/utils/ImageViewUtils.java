/*
 * Frees the bitmaps behind an ImageView's drawable, descending through layered drawables, then
 * drops the view's drawing cache and image so the view no longer refers to them.
 */
package xyz.obneza.commons.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

public final class ImageViewUtils {

	private static void recycleDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				bitmapDrawable.getBitmap().recycle();
			}
		} else if (drawable instanceof LayerDrawable) {
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			// A layer may itself be a LayerDrawable, and the recursion handles any depth of
			// nesting.
			for (int i = 0, len = layerDrawable.getNumberOfLayers(); i < len; i++) {
				recycleDrawable(layerDrawable.getDrawable(i));
			}
		}
	}

	public static void recycleImageView(ImageView imageView) {
		if (imageView != null) {
			recycleDrawable(imageView.getDrawable());
			imageView.destroyDrawingCache();
			// Clearing the image after recycling keeps the view from drawing a recycled bitmap.
			imageView.setImageDrawable(null);
		}
	}
}
