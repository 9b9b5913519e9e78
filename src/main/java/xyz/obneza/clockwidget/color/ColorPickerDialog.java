/*
 * Presents an HSV color picker in a dialog. It has a saturation/value square (ColorBrowser) and a
 * vertical hue strip, each with a cursor view, plus swatches for the initial and the current
 * color. The hsv array is the shared state: the two touch listeners write it, and the cursors and
 * the new-color swatch are redrawn from it. getColor converts it to an int. Color.HSVToColor
 * without an alpha argument gives an opaque color, so any alpha in initialColor is lost.
 */
package xyz.obneza.clockwidget.color;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;

import xyz.obneza.color.R;
import xyz.obneza.commons.SizeDeterminer;
import xyz.obneza.commons.SizeReadyCallback;

public class ColorPickerDialog {

    private MaterialDialog dialog;

    private ViewGroup container;

    private ColorBrowser colorBrowser;
    private View colorBrowserCursor;
    private View hueView;
    private View hueCursor;
    private View oldColorView;
    private View newColorView;

    /**
     * hsv[0] is the hue in degrees, and hsv[1] and hsv[2] are saturation and value in [0, 1].
     */
    private float[] hsv = new float[3];

    public ColorPickerDialog(Context context, int initialColor) {
        Color.colorToHSV(initialColor, hsv);
        dialog = createDialogBuilder(context).build();
        // bindViews reads hsv through getColor and setHue, so colorToHSV must run before it.
        bindViews(context, dialog.getCustomView());
    }

    /**
     * Looks up every child view inside container and attaches the touch listeners. Both color
     * swatches start from the initial color.
     */
    @SuppressWarnings("Convert2Lambda")
    private void bindViews(Context context, View v) {
        container = ButterKnife.findById(v, R.id.container);

        colorBrowser = ButterKnife.findById(container, R.id.color_browser);
        colorBrowser.setOnTouchListener(colorBrowserTouchListener);
        colorBrowserCursor = ButterKnife.findById(container, R.id.color_browser_cursor);

        hueView = ButterKnife.findById(container, R.id.hue);
        hueView.setOnTouchListener(hueTouchListener);
        hueCursor = ButterKnife.findById(container, R.id.hue_cursor);

        oldColorView = ButterKnife.findById(container, R.id.old_color);
        oldColorView.setBackgroundColor(getColor());
        newColorView = ButterKnife.findById(container, R.id.new_color);
        newColorView.setBackgroundColor(getColor());

        colorBrowser.setHue(hsv[0]);

        // Cursors can only be placed once the views have been measured
        final SizeDeterminer sizeDeterminer = new SizeDeterminer(v);
        sizeDeterminer.getSize(new SizeReadyCallback() {
            @Override
            public void onSizeReady(View v, int width, int height) {
                updateColorCursor();
                updateHueCursor();
            }
        });
    }

    /**
     * Centers the cursor on point (dx, dy) of the anchor, using margins measured from container's
     * content edge. For example, padding 8, anchor left 40, cursor width 20 and dx 50 give a left
     * margin of -8 + 40 - 10 + 50 = 72. The cursor's layout params must be MarginLayoutParams.
     */
    private void positionCursor(View anchor, View cursor, float dx, float dy) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cursor.getLayoutParams();
        params.leftMargin = (int) (-container.getPaddingLeft() + anchor.getLeft() - cursor.getMeasuredWidth() / 2 + dx);
        params.topMargin = (int) (-container.getPaddingTop() + anchor.getTop() - cursor.getMeasuredHeight() / 2 + dy);
        cursor.setLayoutParams(params);
    }

    private void updateColorCursor() {
        // Saturation grows left to right and value bottom to top, so y is flipped. For example, s
        // = 0.25 and v = 1 on a 200×100 square put the cursor at (50, 0).
        final float x = hsv[1] * colorBrowser.getMeasuredWidth();
        final float y = hsv[2] * colorBrowser.getMeasuredHeight();
        positionCursor(colorBrowser, colorBrowserCursor, x, colorBrowser.getMeasuredHeight() - y);
    }

    private void updateHueCursor() {
        final float y = hsv[0] / 360.0f * hueView.getMeasuredHeight();
        // Hue 360 lands at the top and smaller hues lower down. For example, hue 90 on a 360-pixel
        // strip sits 270 pixels from the top. Without the y == 0 case, hue 0 would sit at the
        // bottom instead of the top.
        positionCursor(hueView, hueCursor, 0, y == 0 ? 0 : hueView.getMeasuredHeight() - y);
    }

    // Maps the touch position to saturation (x) and value (y)
    private View.OnTouchListener colorBrowserTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            // Only down, up and move events change the color. Other actions, such as cancel,
            // return false and leave hsv as it is.
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    handled = true;
                    // Clamping keeps drags outside the square from pushing saturation or value
                    // past [0, 1].
                    final float x = Math.min(Math.max(event.getX(), 0.0f), 0.0f + colorBrowser.getMeasuredWidth());
                    final float y = Math.min(Math.max(event.getY(), 0.0f), 0.0f + colorBrowser.getMeasuredHeight());
                    hsv[1] = 0.0f + x * (1.0f / colorBrowser.getMeasuredWidth());
                    // The top edge gives value 1 and the bottom edge gives 0, matching the flipped
                    // y in updateColorCursor.
                    hsv[2] = 1.0f - y * (1.0f / colorBrowser.getMeasuredHeight());
                    updateColorCursor();
                    newColorView.setBackgroundColor(getColor());
                    break;
            }
            return handled;
        }
    };

    // Maps the vertical touch position to the hue, from 360 at the top down to 0
    final View.OnTouchListener hueTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled = false;
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_MOVE:
                    handled = true;
                    // The bound stays just under the height, so the hue never reaches 0. A hue of
                    // 0 would make updateHueCursor jump the cursor to the top. For example, height
                    // 300 and touch 150 give hue 360 - 150 × 1.2 = 180.
                    final float y = Math.min(Math.max(event.getY(), 0.0f), hueView.getMeasuredHeight() - 0.001f);
                    hsv[0] = 360.0f - y * (360.0f / hueView.getMeasuredHeight());
                    colorBrowser.setHue(hsv[0]);
                    updateHueCursor();
                    newColorView.setBackgroundColor(getColor());
                    break;
            }
            return handled;
        }
    };

    /**
     * A subclass can override this, but its custom view must still contain every id that bindViews
     * looks up.
     */
    protected MaterialDialog.Builder createDialogBuilder(Context context) {
        return new MaterialDialog.Builder(context)
                .customView(R.layout.color_picker_dialog, false)
                .negativeText(android.R.string.cancel)
                .positiveText(android.R.string.ok);
    }

    public MaterialDialog getDialog() {
        return dialog;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }
}
