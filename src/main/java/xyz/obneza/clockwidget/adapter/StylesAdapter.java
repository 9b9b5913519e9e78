/*
 * Base RecyclerView adapter for Style items, each shown as a preview image and a name.
 * createViewHolder inflates the item layout and passes this adapter to the holder as the object
 * whose onClickItem method handles taps. bindStyle tags the item view with its Style, which
 * onClickItem casts back and forwards to the abstract onClickStyle. The method is found by name,
 * so it must keep its name and stay public.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import xyz.obneza.clockwidget.R;
import xyz.obneza.clockwidget.data.Style;
import xyz.obneza.commons.annotation.CalledByReflection;
import xyz.obneza.commons.utils.ListenerUtils;

public abstract class StylesAdapter extends RecyclerView.Adapter<StylesAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.preview)
        ImageView preview;

        @BindView(R.id.name)
        TextView name;

        public ViewHolder(View view, Object listener) {
            super(view);
            ButterKnife.bind(this, view);
            // The listener's method is looked up by name
            ListenerUtils.setOnClickMethod(view, listener, "onClickItem");
        }
    }

    /**
     * Both Glide caches are turned off, so every bind reads the preview file again. A file
     * rewritten at the same path therefore shows its current content.
     */
    private void bindStyleItem(Context context, Style style, ViewHolder viewHolder) {
        viewHolder.itemView.setTag(style);
        Glide.with(context)
                .load(style.getFile())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .crossFade()
                .into(viewHolder.preview);
        viewHolder.name.setText(style.getName());
    }

    @Override
    public int getItemViewType(int position) {
        // All items share one type, which is the layout id, so createViewHolder inflates the type
        // value directly.
        return R.layout.item_style;
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new ViewHolder(inflater.inflate(type, parent, false), this);
    }

    public void bindStyle(Context context, Style style, ViewHolder viewHolder) {
        bindStyleItem(context, style, viewHolder);
    }

    @CalledByReflection
    public void onClickItem(View v) {
        // This cast relies on bindStyle having tagged the view with a Style.
        onClickStyle(v, (Style) v.getTag());
    }

    protected abstract void onClickStyle(View v, Style style);
}
