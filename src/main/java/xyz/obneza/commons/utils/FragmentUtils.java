package xyz.obneza.commons.utils;

import android.support.v4.app.Fragment;

public final class FragmentUtils {

	public static boolean isUnavailable(Fragment fragment) {
		// True for null fragments, detached or finishing activities, and when q() returns null.
		return fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.q() == null;
	}
}
