/*
 * Presents several RecyclerView adapters as one list, laid end to end in the order they were
 * added. A merged position is mapped to a child by subtracting each earlier child's item count,
 * and each child's change notifications are forwarded with that child's start offset added. View
 * types come straight from the children; getItemViewType records which child reported each type so
 * that onCreateViewHolder can route creation to that child.
 */
package xyz.obneza.commons;

import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Child adapters in display order; their order fixes each child's offset in the merged list.
     */
    private final ArrayList<RecyclerView.Adapter> adapters = new ArrayList<>();

    private final SparseArrayCompat<RecyclerView.Adapter> viewTypeAdapters = new SparseArrayCompat<>();

    /**
     * Sums the counts of the children before the target: with children of 2 and 3 items, the
     * second starts at 2. Compares by identity and throws if the target was never added.
     */
    private int getAdapterOffset(RecyclerView.Adapter targetAdapter) {
        int offset = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter == targetAdapter) return offset;
            offset += adapter.getItemCount();
        }
        throw new IllegalStateException("m_adaptersList DOES NOT contain targetAdapter");
    }

    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(new ForwardingDataObserver(adapter));

        // After the add, getItemCount includes the new child, so its offset is the total minus its
        // own count: 5 existing items plus 3 new gives 8, offset 5.
        int adapterItemCount = adapter.getItemCount();
        int myItemCount = getItemCount();
        int adapterOffset = myItemCount - adapterItemCount;

        // the offset is a position in the merged list, so the merged adapter itself is notified
        notifyItemRangeInserted(adapterOffset, adapterItemCount);
    }

    public void addStaticView(View view) {
        RecyclerView.Adapter adapter = new StaticViewAdapter(view);
        addAdapter(adapter);
    }

    public View inflateStaticView(LayoutInflater inflater, int layoutResource) {
        View view = inflater.inflate(layoutResource, null);
        addStaticView(view);
        return view;
    }

    /**
     * Negative ids, such as View.NO_ID, are rejected; otherwise static views are searched in add
     * order and the first match wins.
     */
    public final View findStaticView(int id) {
        if (id < 0) {
            return null;
        }
        for (RecyclerView.Adapter adapter : adapters) {
            if (adapter instanceof StaticViewAdapter) {
                StaticViewAdapter staticViewAdapter = (StaticViewAdapter) adapter;
                View viewById = staticViewAdapter.findViewById(id);
                if (viewById != null) {
                    return viewById;
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Walks the children, subtracting counts until the position falls inside one: with
        // children of 2 and 3 items, position 3 skips the first, leaves remainder 1, and binds the
        // second child's item 1.
        int remainder = position;
        for (RecyclerView.Adapter adapter : adapters) {
            int itemCount = adapter.getItemCount();
            if (remainder < itemCount) {
                adapter.onBindViewHolder(viewHolder, remainder);
                break;
            }
            remainder -= itemCount;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int remainder = position;
        for (RecyclerView.Adapter adapter : adapters) {
            int itemCount = adapter.getItemCount();
            if (remainder < itemCount) {
                int viewType = adapter.getItemViewType(remainder);
                viewTypeAdapters.put(viewType, adapter);
                return viewType;
            }
            remainder -= itemCount;
        }
        // Reached only for a position past the end of every child.
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Precondition: getItemViewType must already have returned this type, which is how the
        // child that owns it was recorded.
        RecyclerView.Adapter adapter = viewTypeAdapters.get(viewType);
        return adapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Registered on each child when it is added; it holds that child so the child's current offset
     * can be recomputed at each event.
     */
    public class ForwardingDataObserver extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter adapter;

        public ForwardingDataObserver(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onChanged() {
            // A full change in one child can shift every later position, so the whole merged list
            // is invalidated.
            MergeRecyclerAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            int offset = getAdapterOffset(adapter);
            MergeRecyclerAdapter.this.notifyItemRangeChanged(offset + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            int offset = getAdapterOffset(adapter);
            MergeRecyclerAdapter.this.notifyItemRangeInserted(offset + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = getAdapterOffset(adapter);
            MergeRecyclerAdapter.this.notifyItemMoved(offset + fromPosition, offset + toPosition);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            int offset = getAdapterOffset(adapter);
            MergeRecyclerAdapter.this.notifyItemRangeRemoved(offset + positionStart, itemCount);
        }
    }

}
