/*
 * Connects PositionFragment to its layout. The constructor fills m_infoView and routes clicks on
 * the reset and apply views to onClickReset and onClickApply; unbind clears all of them.
 */
package xyz.obneza.clockwidget.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.obneza.clockwidget.R;

public final class PositionFragment_ViewBinding implements Unbinder {
  private PositionFragment target;

  private View resetView;

  private View applyView;

  @UiThread
  public PositionFragment_ViewBinding(final PositionFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, so a missing view or one of the wrong type fails here, with the
    // quoted field or method name in the message.
    target.m_infoView = Utils.findRequiredViewAsType(source, R.id.info, "field 'm_infoView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reset, "method 'onClickReset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReset(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply, "method 'onClickApply'");
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickApply(v);
      }
    });
  }

  /**
   * Can run only once: a second call throws because target is already null. Removing the click
   * listeners drops their references to the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    PositionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.m_infoView = null;

    resetView.setOnClickListener(null);
    resetView = null;
    applyView.setOnClickListener(null);
    applyView = null;
  }
}
