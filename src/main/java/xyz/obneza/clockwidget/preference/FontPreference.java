package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.data.Font;
import xyz.obneza.clockwidget.fragment.FontFragment;

public final class FontPreference extends BasePreference {

    public FontPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // The widget id is handed to the font screen so it edits the same widget as this row.
        Fragment fragment = FontFragment.newInstance(appWidgetId);

        MainActivity.tabStackOfFragment(this.fragment)
                .pushFragment(fragment);
    }

    @Override
    public CharSequence getSummary() {
        // Summary comes straight from the engine, so a null font here would throw.
        Font font = engine.getFont();
        return font.getName();
    }
}
