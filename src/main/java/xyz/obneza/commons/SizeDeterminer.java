/*
 * Delivers a view's size to a callback. It does so at once when the view is already laid out or
 * has positive layout-params dimensions, or otherwise after the next global layout pass through a
 * one-shot ViewTreeObserver listener. The view is held weakly, so if it has been collected nothing
 * is delivered, and a later wait replaces any pending callback.
 */
package xyz.obneza.commons;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class SizeDeterminer implements ViewTreeObserver.OnGlobalLayoutListener {
    private WeakReference<View> viewRef;

    private SizeReadyCallback callback;

    public SizeDeterminer(View view) {
        viewRef = new WeakReference<>(view);
    }

    private static boolean isSized(View view) {
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Positive values only, so MATCH_PARENT and WRAP_CONTENT, which are negative, do not count as
     * a size.
     */
    private static boolean hasLayoutParamsSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.width > 0 && params.height > 0;
    }

    public void getSize(SizeReadyCallback callback) {
        getSizeForced(callback, false);
    }

    /**
     * With force set, both shortcuts are skipped and the size is taken after the next layout even
     * if the view is already measured.
     */
    public void getSizeForced(SizeReadyCallback callback, boolean force) {
        View view = viewRef.get();
        if (view == null) return;

        if (isSized(view) && !force) {
            callback.onSizeReady(view, view.getWidth(), view.getHeight());
        } else if (hasLayoutParamsSize(view) && !force) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            callback.onSizeReady(view, params.width, params.height);
        } else {
            this.callback = callback;
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive()) {
                observer.addOnGlobalLayoutListener(this);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onGlobalLayout() {
        final View view = viewRef.get();
        if (view == null) return;

        // The listener removes itself first so it fires once; the old removal method is used below
        // Jelly Bean, where the newer one does not exist.
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(this);
            } else {
                observer.removeOnGlobalLayoutListener(this);
            }
        }

        // If neither the measured size nor the layout params are positive, the callback is dropped
        // without being called.
        if (callback != null) {
            if (isSized(view)) {
                callback.onSizeReady(view, view.getWidth(), view.getHeight());
            } else if (hasLayoutParamsSize(view)) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                callback.onSizeReady(view, params.width, params.height);
            }

            callback = null;
        }
    }
}
