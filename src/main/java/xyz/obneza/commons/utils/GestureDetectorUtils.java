/*
 * Uses reflection on GestureDetectorCompat's private fields to change the touch slop of the
 * detector it wraps. Above API 17 the wrapper's implementation holds a framework detector in
 * mDetector, while on older releases the implementation object stores the field itself. The field
 * is written with the squared slop, so 8 pixels is stored as 64.
 */
package xyz.obneza.commons.utils;

import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;

import java.lang.reflect.Field;

public final class GestureDetectorUtils {

	/**
	 * getDeclaredField finds only fields declared by that exact class, not inherited ones, so the
	 * declaring class must be passed.
	 */
	private static Object getFieldValue(Class<?> clazz, String fieldName, Object object)
			throws IllegalAccessException, NoSuchFieldException {
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(object);
	}

	// Sets the touch slop of the wrapped framework detector via reflection; failures are ignored.
	public static void setTouchSlop(GestureDetectorCompat gestureDetector, int touchSlop) {
		String touchSlopFieldName = "mTouchSlopSquare";

		try {
			Object impl = getFieldValue(GestureDetectorCompat.class, "mImpl", gestureDetector);
			Object detector;
			// JELLY_BEAN_MR1 is API 17, so this branch covers API 18 and newer.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
				detector = getFieldValue(impl.getClass(), "mDetector", impl);
				setFieldValue(detector.getClass(), touchSlopFieldName, detector, touchSlop * touchSlop);
			} else {
				setFieldValue(impl.getClass(), touchSlopFieldName, impl, touchSlop * touchSlop);
			}
		} catch (Exception ignore) {}
	}

	private static void setFieldValue(Class<?> clazz, String fieldName, Object object, Object value) throws
			IllegalAccessException, NoSuchFieldException {
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(object, value);
	}
}
