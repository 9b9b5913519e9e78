package xyz.obneza.clockwidget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

/**
 * Binds preview and name by id; a missing or mistyped view fails when the holder is created.
 */
public class FontsAdapter$ViewHolder_ViewBinding<T extends FontsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public FontsAdapter$ViewHolder_ViewBinding(T target, View view) {
    this.target = target;

    target.preview = Utils.a(view, R.id.preview, "field 'preview'", ImageView.class);
    target.name = Utils.a(view, R.id.name, "field 'name'", TextView.class);
  }
}
