/*
 * Stand-in for androidx's RecyclerView (not served here): a vertical LinearLayout that makes one
 * view holder per adapter item, binds it and lays the views out in order; a change the adapter
 * reports makes them anew or binds the changed one again.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike androidx's RecyclerView, which recycles a few views while scrolling, this makes and binds
 * a holder for every item at once and takes no orders from its layout manager.
 */
public class RecyclerView extends LinearLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;

    private Adapter<ViewHolder> adapter;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.recyclerView = null;
        this.adapter = (Adapter<ViewHolder>) adapter;
        if (adapter != null) adapter.recyclerView = this;
        layoutItems();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    private LayoutManager layoutManager;

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Decorations are dropped, while androidx draws and offsets items by them.
     */
    public void addItemDecoration(ItemDecoration decoration) {
    }

    void layoutItems() {
        removeAllViews();
        holders.clear();
        if (adapter == null) return;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holder.position = position;
            holder.bindingAdapter = adapter;
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    void bindItem(int position) {
        if (position < 0 || position >= holders.size()) {
            layoutItems();
            return;
        }
        adapter.onBindViewHolder(holders.get(position), position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.layoutItems();
        }

        /**
         * Rebinds at once, where androidx waits for its next layout pass.
         */
        public final void notifyItemChanged(int position) {
            if (recyclerView != null) recyclerView.bindItem(position);
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        private int position = -1;
        private Adapter<?> bindingAdapter;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getAbsoluteAdapterPosition() {
            return position;
        }

        /** The adapter that bound this holder. */
        public final Adapter<?> getBindingAdapter() {
            return bindingAdapter;
        }
    }

    public abstract static class LayoutManager {

        /** Every item is laid out, so there is nothing to scroll to. */
        public void scrollToPosition(int position) {
        }
    }

    public abstract static class ItemDecoration {
    }
}
