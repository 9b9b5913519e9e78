/*
 * Sets text on a view only when it is a TextView, optionally formatting a string resource with
 * arguments first; each method returns that TextView, or null when the view is missing or of
 * another type.
 */
package xyz.obneza.commons.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public final class TextViewUtils {

	public static TextView setActivityText(Activity activity, int viewId, int id, Object... params) {
		return setResourceText(activity.findViewById(viewId), id, params);
	}

	public static TextView setResourceText(View view, int id, Object... params) {
		return view == null ? null : setText(view, view.getResources().getString(id, params));
	}

	public static TextView setText(View view, CharSequence text) {
		TextView result = null;

		if (view instanceof TextView) {
			result = (TextView) view;
			result.setText(text);
		}

		return result;
	}
}
