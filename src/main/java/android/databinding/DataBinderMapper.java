/*
 * Answers the data-binding runtime's lookups: a layout id gives a binding, a view tag gives a
 * layout id, and a resource id gives its name, while anything unknown gives null or 0.
 */
package android.databinding;

import android.view.View;

import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.databinding.ActivityMainBinding;

/**
 * What the data-binding compiler writes into each app: maps the app's one bound layout,
 * activity_main, to its binding class.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    /**
     * Indexed by resource id, so id 0 names "_all" and id 1 names "activity".
     */
    private static final String[] BR_NAMES = { "_all", "activity" };

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            return ActivityMainBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        return "layout/activity_main_0".equals(tag) ? R.layout.activity_main : 0;
    }

    String convertBrIdToString(int id) {
        // Negative ids and ids past the two names both give null.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
