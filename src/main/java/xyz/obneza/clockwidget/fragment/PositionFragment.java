/*
 * Lets the user move and resize a widget's clock by touching the fragment's root view. Every touch
 * event passes through onTouch to two detectors: the scroll listener shifts the engine's position
 * by the drag distance, and the scale listener multiplies its scale. After each event, update()
 * rewrites the info line. The engine's background is on from a pointer going down until one goes
 * up or the gesture is cancelled. Opening the view hides the buy_coffee view and sets
 * tab_content's bottom padding to zero; onPause restores both only when
 * InAppBilling.shouldShowAds() is true.
 */
package xyz.obneza.clockwidget.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Locale;

import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.fragment.base.BaseFragment;
import xyz.obneza.clockwidget.system.InAppBilling;
import xyz.obneza.commons.utils.GestureDetectorUtils;

public final class PositionFragment extends BaseFragment implements View.OnTouchListener {
    @BindView(R.id.info) TextView m_infoView;

    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleDetector;

    /**
     * GestureDetector reports distance as the old point minus the new one, so subtracting it moves
     * the clock with the finger. The int fields keep the float result truncated, e.g. x 5 with
     * distanceX -2.7 becomes 7. Each coordinate is kept at zero or above, then written back
     * through setPosition.
     */
    private final GestureDetector.SimpleOnGestureListener scrollListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Point position = engine.getPosition();
            position.x -= distanceX;
            position.y -= distanceY;

            if (position.x < 0) {
                position.x = 0;
            }
            if (position.y < 0) {
                position.y = 0;
            }

            engine.setPosition(position);
            return true;
        }
    };

    /**
     * Multiplies the current scale by the pinch factor and holds it within 0.2 to 2.0, e.g. 1.6
     * times 1.5 gives 2.4, which is stored as 2.0.
     */
    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = engine.getScale();
            scale *= detector.getScaleFactor();

            if (scale < 0.2f) {
                scale = 0.2f;
            }
            if (scale > 2.0f) {
                scale = 2.0f;
            }

            engine.setScale(scale);
            return true;
        }
    };

    @Deprecated
    public PositionFragment() { }

    /**
     * Scale is shown as a rounded percent, e.g. 0.754 becomes 75, giving "POS X: 10 Y: 20, SCALE:
     * 75%". Locale.US keeps the digits the same whatever the device locale.
     */
    private void updateInfoText() {
        Point position = engine.getPosition();
        int scale = Math.round(engine.getScale() * 100.0f);
        String text = String.format(Locale.US, "POS X: %d Y: %d, SCALE: %d%%", position.x, position.y, scale);
        m_infoView.setText(text);
    }

    /**
     * The background stays enabled only between a pointer going down and one going up, so it shows
     * while the clock is being moved.
     */
    private void startDragging(MotionEvent e) {
        engine.setBackgroundEnabled(true);
    }

    private void stopDragging(MotionEvent e) {
        engine.setBackgroundEnabled(false);
    }

    public static Fragment newInstance(int appWidgetId) {
        return withAppWidgetId(new PositionFragment(), appWidgetId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_position, container, false);
    }

    @Override
    protected void update() {
        updateInfoText();
        super.update();
    }

    /**
     * The detectors are built here, before any view exists, so onTouch always has them. The scroll
     * detector is given a touch slop of 0 through the helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        gestureDetector = new GestureDetectorCompat(context, scrollListener);
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        GestureDetectorUtils.setTouchSlop(gestureDetector, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        view.setOnTouchListener(this);
        updateInfoText();

        // 広告を消す
        getActivity().findViewById(R.id.buy_coffee).setVisibility(View.GONE);
        // With the ad view gone, tab_content no longer keeps room for it at the bottom; onPause
        // gives that room back.
        View tabContent = getActivity().findViewById(R.id.tab_content);
        tabContent.setPadding(
                tabContent.getPaddingLeft(), tabContent.getPaddingTop(),
                tabContent.getPaddingRight(), 0
        );
    }

    /**
     * Position and scale are written to the engine as the user moves, so applying only has to
     * leave the screen.
     */
    @OnClick(R.id.apply)
    public void onClickApply(View apply) {
        getActivity().onBackPressed();
    }

    /**
     * Only the position returns to the origin; the scale stays as it is.
     */
    @OnClick(R.id.reset)
    public void onClickReset(View reset) {
        engine.setPosition(new Point(0, 0));
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case (MotionEvent.ACTION_DOWN):
            case (MotionEvent.ACTION_POINTER_DOWN):
                startDragging(event);
                break;

            case (MotionEvent.ACTION_UP):
            case (MotionEvent.ACTION_CANCEL):
            case (MotionEvent.ACTION_POINTER_UP):
                stopDragging(event);
        }

        // Both detectors see every event, so a drag and a pinch can act within one gesture.
        // Returning true keeps the rest of the gesture coming to this listener.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        update();
        return true;
    }

    /**
     * The ad's last measured height becomes tab_content's bottom padding again, so content is not
     * covered once the ad is visible.
     */
    @Override
    public void onPause() {
        if (InAppBilling.shouldShowAds()) {
            View adView = getActivity().findViewById(R.id.buy_coffee);
            int height = adView.getMeasuredHeight();
            adView.setVisibility(View.VISIBLE);

            View tabContent = getActivity().findViewById(R.id.tab_content);
            tabContent.setPadding(
                    tabContent.getPaddingLeft(), tabContent.getPaddingTop(),
                    tabContent.getPaddingRight(), height
            );
        }
        super.onPause();
    }
}
