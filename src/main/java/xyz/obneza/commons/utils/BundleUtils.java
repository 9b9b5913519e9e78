/*
 * Converts between the LinkedList callers hold and the ArrayList a Bundle stores, copying the
 * elements in each direction.
 */
package xyz.obneza.commons.utils;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedList;

public final class BundleUtils {

	public static <T extends Parcelable> LinkedList<T> getParcelableList(Bundle bundle, String key) {
		ArrayList<T> parcelables = bundle.getParcelableArrayList(key);
		// An absent key gives null rather than an empty list.
		return parcelables == null ? null : new LinkedList<>(parcelables);
	}

	public static <T extends Parcelable> void putParcelableList(Bundle bundle, String key, LinkedList<T> parcelables) {
		bundle.putParcelableArrayList(key, new ArrayList<>(parcelables));
	}
}
