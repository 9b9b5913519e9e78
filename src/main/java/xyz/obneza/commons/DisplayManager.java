/*
 * Process-wide singleton that converts density-independent pixels to pixels, caching the display
 * metrics read from the first context it is given and reusing them for every later conversion.
 */
package xyz.obneza.commons;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public final class DisplayManager {

    private static final DisplayManager INSTANCE = new DisplayManager();

    private DisplayMetrics displayMetrics;

    public static DisplayManager getInstance() {
        return INSTANCE;
    }

    private DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager(context).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Metrics are read from the window manager only on the first call; later calls use the cached
     * copy whatever context they pass.
     */
    private float convertToPixels(Context context, int unit, float size) {
        if (displayMetrics == null) {
            displayMetrics = getDisplayMetrics(context);
        }
        return TypedValue.applyDimension(unit, size, displayMetrics);
    }

    public int dipToPixels(Context context, float dip) {
        // The cast truncates toward zero: at density 2.0, 10.6 dip gives 21.2 and returns 21.
        return (int) dipToPixelsFloat(context, dip);
    }

    public float dipToPixelsFloat(Context context, float dip) {
        return convertToPixels(context, TypedValue.COMPLEX_UNIT_DIP, dip);
    }

}
