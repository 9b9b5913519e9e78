package xyz.obneza.clockwidget.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import xyz.obneza.clockwidget.ClockEngine;
import xyz.obneza.clockwidget.ClockProvider;
import xyz.obneza.clockwidget.manager.EngineManager;

/**
 * A screen that edits the engine of the widget id in its arguments.
 */
public abstract class BaseFragment extends Fragment {

    private static final String KEY_APP_WIDGET_ID = "KEY_APP_WIDGET_ID";

    protected ClockEngine engine;
    private int appWidgetId;

    /**
     * Kept in the arguments so onCreate finds it again when the system recreates the fragment.
     */
    protected static Fragment withAppWidgetId(Fragment fragment, int appWidgetId) {
        Bundle args = new Bundle();
        args.putInt(KEY_APP_WIDGET_ID, appWidgetId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was made through withAppWidgetId. A missing key reads as 0.
        appWidgetId = getArguments().getInt(KEY_APP_WIDGET_ID);
        // getEngine never gives null: a new id gets a default engine, kept from then on.
        engine = EngineManager.getInstance().getEngine(appWidgetId);
    }

    /**
     * Hands the engine to the widget, which redraws at once.
     */
    protected void update() {
        ClockProvider.registerEngine(getContext(), appWidgetId, engine);
    }
}
