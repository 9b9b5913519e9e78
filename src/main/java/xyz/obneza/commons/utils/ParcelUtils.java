package xyz.obneza.commons.utils;

import android.os.Parcel;

import java.io.File;

public final class ParcelUtils {

	/**
	 * Mirrors writeFile: a null string read back yields a null File.
	 */
	public static File readFile(Parcel parcel) {
		String filePath = parcel.readString();
		return filePath == null ? null : new File(filePath);
	}

	public static void writeFile(Parcel parcel, File file) {
		// Write as String since File is not Parcelable
		parcel.writeString(file == null ? null : file.getPath());
	}
}
