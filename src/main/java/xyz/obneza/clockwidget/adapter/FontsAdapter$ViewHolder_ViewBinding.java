/*
 * Fills a FontsAdapter.ViewHolder's preview and name fields from its item view, and clears them
 * again in unbind, which may run once per binding.
 */
package xyz.obneza.clockwidget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

public class FontsAdapter$ViewHolder_ViewBinding<T extends FontsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FontsAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.preview = Utils.findRequiredViewAsType(view, R.id.preview, "field 'preview'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(view, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once
    // only.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.name = null;
  }
}
