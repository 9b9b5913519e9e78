package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.data.Style;
import xyz.obneza.clockwidget.fragment.StyleFragment;

public final class StylePreference extends BasePreference {

    public StylePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // The widget id is handed to the style screen so it edits the same widget as this row.
        Fragment fragment = StyleFragment.newInstance(appWidgetId);

        MainActivity.tabStackOfFragment(this.fragment)
                .pushFragment(fragment);
    }

    @Override
    public CharSequence getSummary() {
        // Summary comes straight from the engine, so a null style here would throw.
        Style style = engine.getStyle();
        return style.getName();
    }
}
