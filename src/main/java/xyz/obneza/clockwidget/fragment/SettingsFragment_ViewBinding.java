/*
 * Fills SettingsFragment's toolbar and view pager from its layout and clears them again in unbind.
 */
package xyz.obneza.clockwidget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

public final class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    // Both views are required; a missing id or a wrong type fails here rather than later inside
    // the fragment.
    target.m_toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'm_toolbar'", Toolbar.class);
    target.m_viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'm_viewPager'", ViewPager.class);
  }

  /**
   * A second unbind throws, since the first one sets target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_toolbar = null;
    target.m_viewPager = null;
  }
}
