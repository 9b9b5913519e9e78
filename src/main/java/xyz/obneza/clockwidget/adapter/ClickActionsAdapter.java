/*
 * Base RecyclerView adapter for ClickAction items, each shown as an icon and a label.
 * createViewHolder inflates the item layout and hands the adapter itself to the holder as its
 * click listener. bindAction stores the ClickAction as the item view's tag. The click and
 * long-click handlers read that tag back and pass it to the abstract onClickAction and
 * onLongClickAction. The holder finds those handlers by method name, so onClickItem and
 * onLongClickItem must keep their names and stay public.
 */
package xyz.obneza.clockwidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.data.ClickAction;
import xyz.obneza.commons.annotation.CalledByReflection;
import xyz.obneza.commons.utils.ListenerUtils;

public abstract class ClickActionsAdapter extends RecyclerView.Adapter<ClickActionsAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.app_icon)
        ImageView appIcon;

        @BindView(R.id.app_label)
        TextView appLabel;

        public ViewHolder(View view, Object listener) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener's methods are looked up by name
            ListenerUtils.setOnClickMethod(view, listener, "onClickItem");
            ListenerUtils.setOnLongClickMethod(view, listener, "onLongClickItem");
        }
    }

    /**
     * The tag must be set here, because both click handlers cast the view's tag straight to
     * ClickAction. Glide loads the icon from the action's file asynchronously.
     */
    private void bindActionItem(Context context, ClickAction clickAction, ViewHolder viewHolder) {
        viewHolder.itemView.setTag(clickAction);
        Glide.with(context)
                .load(clickAction.getFile())
                .crossFade()
                .into(viewHolder.appIcon);
        viewHolder.appLabel.setText(clickAction.getLabel());
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type, and that type is the layout resource id itself, so
        // createViewHolder can inflate the type value directly.
        return R.layout.item_click_action;
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the item view itself. Passing this
        // adapter makes it the object whose named click methods get called.
        return new ViewHolder(inflater.inflate(type, parent, false), this);
    }

    public void bindAction(Context context, ClickAction clickAction, ViewHolder viewHolder) {
        bindActionItem(context, clickAction, viewHolder);
    }

    @CalledByReflection
    public void onClickItem(View v) {
        onClickAction(v, (ClickAction) v.getTag());
    }

    /**
     * v is the tapped item view; action is the ClickAction that bindAction stored in its tag.
     */
    protected abstract void onClickAction(View v, ClickAction action);

    @CalledByReflection
    public boolean onLongClickItem(View v) {
        // The boolean from onLongClickAction is returned unchanged as the long-click handler's
        // result.
        return onLongClickAction(v, (ClickAction) v.getTag());
    }

    protected abstract boolean onLongClickAction(View v, ClickAction action);
}
