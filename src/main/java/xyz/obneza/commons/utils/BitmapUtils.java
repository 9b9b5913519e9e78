/*
 * Writes a bitmap to a file in the given compression format and quality, and closes the stream
 * even when compression or writing throws.
 */
package xyz.obneza.commons.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public final class BitmapUtils {

	public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			bitmap.compress(format, quality, outputStream);
			outputStream.flush();
			outputStream.close();
		} finally {
			// This runs after the explicit close as well, where closing again has no effect.
			IOUtils.closeQuietly(outputStream);
		}
	}
}
