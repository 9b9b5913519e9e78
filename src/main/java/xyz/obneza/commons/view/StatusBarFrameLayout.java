/*
 * Insets reach the layout through dispatchApplyWindowInsets, which stores the top height, turns
 * drawing on and schedules a redraw. draw then paints the drawable after the children. The
 * drawable comes from a styled attribute or falls back to a translucent black, and it receives
 * callbacks only while the view is attached.
 */
package xyz.obneza.commons.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import xyz.obneza.commons.R;

/**
 * On Lollipop (API 21) and above, draws a status bar background over the top of its content, with the height of the top
 * system window inset.
 */
public final class StatusBarFrameLayout extends FrameLayout {

	/**
	 * Stays null below API 21, where the layout acts as a plain FrameLayout.
	 */
	private Drawable statusBarBackground;
	/**
	 * Reused on every draw so no Rect is allocated per frame.
	 */
	private Rect tempRect = new Rect();
	/**
	 * Top inset in pixels; it is zero until insets arrive, which keeps draw from painting.
	 */
	private int statusBarHeight;

	public StatusBarFrameLayout(Context context) {
		super(context);
		initAttributes(context, null, 0);
	}

	public StatusBarFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public StatusBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr);
	}

	private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		if (isAtLeastLollipop()) {
			TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StatusBarFrameLayout, defStyleAttr,
					0);
			statusBarBackground = attributes.getDrawable(R.styleable.StatusBarFrameLayout_sbStatusBarBackground);

			if (statusBarBackground == null) {
				// Black with alpha 0x44, that is 68 of 255, about 27% opacity.
				statusBarBackground = new ColorDrawable(0x44000000);
			}

			attributes.recycle();
			// Lets the framework skip this view's own drawing until a nonzero inset is known.
			setWillNotDraw(true);
		}
	}

	private static boolean isAtLeastLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	@TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
	@Override
	public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
		WindowInsets result = insets;

		// On API 21 and newer the insets are returned without being dispatched, so the children do
		// not receive them.
		if (isAtLeastLollipop()) {
			statusBarHeight = insets.getSystemWindowInsetTop();
			setWillNotDraw(statusBarHeight == 0);
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			result = super.dispatchApplyWindowInsets(insets);
		}

		return result;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (isAtLeastLollipop() && statusBarHeight != 0 && statusBarBackground != null) {
			int restoreCount = canvas.save();
			// Offsetting by the scroll position keeps the band at the visible top when the content
			// is scrolled.
			canvas.translate(getScrollX(), getScrollY());
			tempRect.set(0, 0, getWidth(), statusBarHeight);
			statusBarBackground.setBounds(tempRect);
			statusBarBackground.draw(canvas);
			canvas.restoreToCount(restoreCount);
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Recognizing the drawable lets its invalidateSelf calls redraw this view.
		return super.verifyDrawable(who) || who == statusBarBackground;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (isAtLeastLollipop() && statusBarBackground != null) {
			// Registering the callback only while attached lets the drawable invalidate this view
			// without holding it after detach.
			statusBarBackground.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (isAtLeastLollipop() && statusBarBackground != null) {
			statusBarBackground.setCallback(null);
		}
	}
}
