package xyz.obneza.commons.utils;

import android.support.v4.app.Fragment;

public final class FragmentUtils {

	public static boolean isUnavailable(Fragment fragment) {
		// True for null fragments, detached or finishing activities, and when the view is gone.
		return fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.getView() == null;
	}
}
