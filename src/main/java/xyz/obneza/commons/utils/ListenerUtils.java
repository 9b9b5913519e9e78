package xyz.obneza.commons.utils;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Method;

import xyz.obneza.commons.Log;

/**
 * This class provides simple methods for attaching listeners through reflection. It can be used, for example, to invoke a method on a
 * single View click event only and so not requiring a real listener.
 */
public final class ListenerUtils {

	/**
	 * Attaches a click event to the View found by the given identifier by invoking the specified method. The method must be public and
	 * receive a single View parameter.
	 *
	 * @param rootView   root of the View hierarchy to search the View within
	 * @param viewId     identifier of the View to set the click event on
	 * @param target     object containing the target method
	 * @param methodName name of the target method
	 */
	public static void setOnClickMethod(View rootView, int viewId, Object target, String methodName) {
		setOnClickMethod(rootView.findViewById(viewId), target, methodName);
	}

	/**
	 * @see #setOnClickMethod(View, int, Object, String)
	 */
	public static void setOnClickMethod(View view, Object target, String methodName) {
		if (view != null) {
			view.setOnClickListener(new DebouncingOnClickListener() {

				// Cached after the first successful lookup; a failed lookup is retried and logged
				// on every click.
				private Method method;

				@Override
				public void doClick(View clickedView) {
					if (method == null) {
						try {
							// getMethod finds only public methods, including inherited ones,
							// taking exactly one View.
							method = target.getClass().getMethod(methodName, View.class);
						} catch (Exception e) {
							Log.logException(e);
						}
					}

					if (method != null) {
						try {
							method.invoke(target, clickedView);
						} catch (Exception e) {
							Log.logException(e);
						}
					}
				}
			});
		}
	}

	/**
	 * @see #setOnClickMethod(View, int, Object, String)
	 */
	public static void setOnLongClickMethod(View view, Object target, String methodName) {
		if (view != null) {
			view.setOnLongClickListener(new View.OnLongClickListener() {

				// Same lazy lookup as the click listener; the method must return boolean or the
				// cast fails and is logged.
				private Method method;

				@Override
				public boolean onLongClick(View clickedView) {
					if (method == null) {
						try {
							method = target.getClass().getMethod(methodName, View.class);
						} catch (Exception e) {
							Log.logException(e);
						}
					}

					if (method != null) {
						try {
							return (boolean) method.invoke(target, clickedView);
						} catch (Exception e) {
							Log.logException(e);
						}
					}

					// Reports the long click as unhandled whenever lookup or invocation fails.
					return false;
				}
			});
		}
	}
}
