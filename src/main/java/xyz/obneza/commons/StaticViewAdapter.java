/*
 * Single-item adapter that always shows one given view, with a view type unique among its
 * instances so a merging adapter can route holder creation back to it.
 */
package xyz.obneza.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class StaticViewAdapter extends RecyclerView.Adapter {

    private static int BASE_VIEW_TYPE = Integer.MIN_VALUE + 1000;
    /**
     * Decremented for each new instance, so types run downward: the first adapter gets the base,
     * the next gets base minus one; isStaticViewType recognizes them by being at or below the
     * base.
     */
    private static int nextViewType = BASE_VIEW_TYPE;

    private View view;
    private int viewType;

    public static boolean isStaticViewType(int viewType) {
        return viewType <= BASE_VIEW_TYPE;
    }


    public StaticViewAdapter(View view) {
        this.view = view;
        this.viewType = nextViewType--;
    }


    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStaticViewHolder(parent, viewType);
    }

    public ViewHolder createStaticViewHolder(ViewGroup parent, int viewType) {
        // Every holder wraps the same view instance.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStaticViewHolder((ViewHolder) holder, position);
    }

    /**
     * Empty hook called on each bind; subclasses can override it to update the view.
     */
    public void bindStaticViewHolder(ViewHolder holder, int position) {

    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
