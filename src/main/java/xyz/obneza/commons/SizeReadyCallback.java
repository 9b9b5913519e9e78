/*
 * Receives a view together with its resolved width and height in pixels.
 */
package xyz.obneza.commons;

import android.view.View;

public interface SizeReadyCallback {
    void onSizeReady(View view, int width, int height);
}
