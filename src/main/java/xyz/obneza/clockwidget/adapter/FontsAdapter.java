/*
 * Base RecyclerView adapter for Font items, each shown as a preview image and a name.
 * createViewHolder inflates the item layout and passes this adapter to the holder as the object
 * whose onClickItem method handles taps. bindFont tags the item view with its Font, which
 * onClickItem casts back and forwards to the abstract onClickFont. The method is found by name, so
 * it must keep its name and stay public.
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
import xyz.obneza.clockwidget.data.Font;
import xyz.obneza.commons.annotation.CalledByReflection;
import xyz.obneza.commons.utils.ListenerUtils;

public abstract class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.ViewHolder> {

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
    private void bindFontItem(Context context, Font font, ViewHolder viewHolder) {
        viewHolder.itemView.setTag(font);
        Glide.with(context)
                .load(font.getFile())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .crossFade()
                .into(viewHolder.preview);
        viewHolder.name.setText(font.getName());
    }

    @Override
    public int getItemViewType(int position) {
        // All items share one type, which is the layout id, so createViewHolder inflates the type
        // value directly.
        return R.layout.item_font;
    }

    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return new ViewHolder(inflater.inflate(type, parent, false), this);
    }

    public void bindFont(Context context, Font font, ViewHolder viewHolder) {
        bindFontItem(context, font, viewHolder);
    }

    @CalledByReflection
    public void onClickItem(View v) {
        // This cast relies on bindFont having tagged the view with a Font.
        onClickFont(v, (Font) v.getTag());
    }

    protected abstract void onClickFont(View v, Font font);
}
