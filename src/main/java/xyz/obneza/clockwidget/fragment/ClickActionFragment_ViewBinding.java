/*
 * Fills ClickActionFragment's list and toolbar fields from the given view, and clears them again
 * on unbind. Each lookup fails if the view is missing or has the wrong type. A second unbind
 * throws IllegalStateException, because target is set to null by the first.
 */
package xyz.obneza.clockwidget.fragment;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

public final class ClickActionFragment_ViewBinding implements Unbinder {
    private ClickActionFragment target;

    public ClickActionFragment_ViewBinding(ClickActionFragment target, View view) {
        this.target = target;

        target.m_listView = Utils.findRequiredViewAsType(view, R.id.list, "field 'm_listView'", RecyclerView.class);
        target.m_toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ClickActionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.m_listView = null;
        target.m_toolbar = null;
    }
}
