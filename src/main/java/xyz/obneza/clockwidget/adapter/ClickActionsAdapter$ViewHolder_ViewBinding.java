/*
 * Fills a ClickActionsAdapter.ViewHolder's icon and label fields from its item view, and clears
 * them again in unbind, which may run once per binding.
 */
package xyz.obneza.clockwidget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

public class ClickActionsAdapter$ViewHolder_ViewBinding<T extends ClickActionsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ClickActionsAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.appIcon = Utils.findRequiredViewAsType(view, R.id.app_icon, "field 'appIcon'", ImageView.class);
    target.appLabel = Utils.findRequiredViewAsType(view, R.id.app_label, "field 'appLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.appLabel = null;
  }
}
