/*
 * Text view that, whenever its background color is set, shows the color as a hex code and turns
 * the text black or white so it stays readable.
 */
package xyz.obneza.clockwidget.color;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Locale;

import xyz.obneza.commons.utils.ColorUtils;

public final class ColorTextView extends AppCompatTextView {

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private static int textColorFor(int color) {
        // ColorUtils.isLight decides: black text on light backgrounds, white text on dark ones.
        return ColorUtils.isLight(color) ? Color.BLACK : Color.WHITE;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Shows the color as #RRGGBB, padded with leading zeros
        final String text = Integer.toHexString(color & 0xFFFFFF).toUpperCase(Locale.US);
        // For example, color 0xFF00ABCD gives text "ABCD" of length 4, so subSequence(4, 6) adds
        // "00" and the result is "#00ABCD".
        setText("#" + "000000".subSequence(text.length(), 6) + text);
        setTextColor(textColorFor(color));
    }
}
