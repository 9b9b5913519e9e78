package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import java.util.Locale;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.fragment.PositionFragment;

public final class PositionPreference extends BasePreference {
    public PositionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // The widget id is handed to the position screen so it edits the same widget as this row.
        Fragment fragment = PositionFragment.newInstance(appWidgetId);

        MainActivity.tabStackOfFragment(this.fragment)
                .pushFragment(fragment);
    }

    @Override
    public CharSequence getSummary() {
        Point point = engine.getPosition();
        // Locale.US keeps the digits ASCII whatever the device locale, e.g. "X:12 Y:40".
        return String.format(Locale.US, "X:%d Y:%d", point.x, point.y);
    }
}
