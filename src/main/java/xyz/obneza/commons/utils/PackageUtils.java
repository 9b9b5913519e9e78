package xyz.obneza.commons.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class PackageUtils {

	/**
	 * The versionName of the manifest, or null if the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The launcher entry of the package, as a new task.
	 */
	public static Intent getLaunchIntent(String packageName) {
		// NEW_TASK lets a context that is not an activity start it. setPackage limits the launcher
		// match to that one package.
		return new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(packageName)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}
}
