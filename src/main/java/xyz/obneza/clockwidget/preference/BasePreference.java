package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import xyz.obneza.clockwidget.ClockEngine;

/**
 * Shared base for the clock settings rows; the hosting screen must call setFragment, setEngine and
 * setAppWidgetId before the row is clicked or its summary is read, since subclasses use all three
 * without null checks.
 */
public abstract class BasePreference extends Preference {
    protected Fragment fragment;
    protected ClockEngine engine;
    protected int appWidgetId;

    public BasePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setEngine(ClockEngine engine) {
        this.engine = engine;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }
}
