/*
 * Fills StyleFragment's list and toolbar from its layout and clears them in unbind.
 */
package xyz.obneza.clockwidget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

public final class StyleFragment_ViewBinding implements Unbinder {
  private StyleFragment target;

  @UiThread
  public StyleFragment_ViewBinding(StyleFragment target, View source) {
    this.target = target;

    // Both lookups are required, so they fail here with the field name if a view is absent or of
    // another type.
    target.m_listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'm_listView'", RecyclerView.class);
    target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
  }

  /**
   * Can run only once; a second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    StyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_listView = null;
    target.m_toolbar = null;
  }
}
