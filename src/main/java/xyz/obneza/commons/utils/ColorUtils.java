/*
 * Estimates how bright a packed ARGB color looks by weighting its red, green and blue channels,
 * ignoring alpha.
 */
package xyz.obneza.commons.utils;

import android.graphics.Color;

public final class ColorUtils {

	public static boolean isLight(int color) {
		return isBrighterThan(color, 200);
	}

	public static boolean isBrighterThan(int color, int brightness) {
		int[] rgb = toRgbArray(color);
		// The weights sum to 1.0, so the result runs 0 to 255: white gives 255, pure green
		// 255·sqrt(.691) ≈ 212, so isLight(green) is true.
		double perceivedBrightness = Math.sqrt(
				(rgb[0] * rgb[0] * .241f) + (rgb[1] * rgb[1] * .691f) + (rgb[2] * rgb[2] * .068f));

		if (perceivedBrightness > brightness) {
			return true;
		} else {
			return false;
		}
	}

	public static int[] toRgbArray(int color) {
		return new int[]{Color.red(color), Color.green(color), Color.blue(color)};
	}
}
