/*
 * Draws a saturation/value square for one hue. A vertical white-to-black gradient is multiplied
 * with a horizontal white-to-hue gradient, and the result fills the whole view. The paint and the
 * vertical gradient are created on the first draw, once the view has been measured. setHue only
 * stores the hue and asks for a redraw, and draw turns it into a shader.
 */
package xyz.obneza.clockwidget.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public final class ColorBrowser extends View {

    /**
     * Only the hue slot is ever changed. Saturation and value stay at 1, so HSVToColor gives the
     * pure, fully bright hue used for the right edge.
     */
    private final float[] hsv = new float[] { 1.0f, 1.0f, 1.0f };

    private Shader shader;
    private Paint paint;
    private int lastColor = Color.TRANSPARENT;

    public ColorBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Multiplies the vertical white-to-black gradient with a horizontal white-to-hue gradient
    private void updateShader(int h) {
        // The composed shader is rebuilt only when the hue color differs from the one last drawn,
        // so redraws with an unchanged hue reuse it.
        if (lastColor == Color.TRANSPARENT || lastColor != h) {
            lastColor = h;
            paint.setShader(new ComposeShader(shader,
                    new LinearGradient(0.0f, 0.0f, getMeasuredWidth(), 0.0f, Color.WHITE, h, Shader.TileMode.CLAMP),
                    PorterDuff.Mode.MULTIPLY));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Created here rather than in the constructor, because the gradient needs the measured
        // height, which is known only after layout.
        if (paint == null) {
            paint = new Paint();
            shader = new LinearGradient(0.0f, 0.0f, 0.0f, getMeasuredHeight(), Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        }
        updateShader(Color.HSVToColor(hsv));
        canvas.drawRect(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    /**
     * h is in degrees, as Color.HSVToColor expects.
     */
    public void setHue(float h) {
        hsv[0] = h;
        invalidate();
    }
}
