/*
 * Settings row that opens the click-action editor for its widget by pushing a new screen onto the
 * current tab's back stack. Its summary is the engine's current click action, shown by that
 * action's own display name.
 */
package xyz.obneza.clockwidget.preference;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import xyz.obneza.clockwidget.MainActivity;
import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.clockwidget.fragment.ClickActionFragment;

public final class ClickActionPreference extends BasePreference {
    public ClickActionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        // The widget id is passed on so the opened screen edits the widget this row belongs to.
        Fragment fragment = ClickActionFragment.newInstance(appWidgetId);

        // The hosting screen in this.fragment is used only to find the tab stack; the local
        // fragment is the new screen pushed onto it.
        MainActivity.tabStackOfFragment(this.fragment)
                .pushFragment(fragment);
    }

    @Override
    public CharSequence getSummary() {
        ClickAction clickAction = engine.getClickAction();
        return clickAction.getDisplayName(getContext());
    }
}
