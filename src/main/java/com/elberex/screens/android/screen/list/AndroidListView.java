package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * A screen that shows a list (R.id.list in its layout) of the adapter that createAdapter makes,
 * and the layout of getEmptyViewLayoutId beside it while the list is empty.
 */
public abstract class AndroidListView<P, A extends ListAdapter<?, ?, ?>> extends AndroidView<P> implements OnEmptyListener {

    private RecyclerView list;
    private A adapter;
    private View emptyView;

    @Override
    public void bindView(View root) {
        list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        list.setAdapter(adapter);
    }

    public abstract A createAdapter();

    /**
     * False keeps the list from being pulled to refresh.
     */
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Lets the user pull the list to refresh it when it sits in a SwipyRefreshLayout and swiping
     * is enabled; a pull calls the presenter's onRefresh.
     */
    public void enableRefresh() {
        if (!(list.getParent() instanceof SwipyRefreshLayout)) return;
        SwipyRefreshLayout swipeLayout = (SwipyRefreshLayout) list.getParent();
        swipeLayout.setEnabled(isSwipeEnabled());
        swipeLayout.setOnRefreshListener(direction -> ((ListPresenter<?, ?, ?, ?>) getPresenter()).onRefresh());
    }

    public RecyclerView getList() {
        return list;
    }

    public A getAdapter() {
        return adapter;
    }

    /**
     * 0 means the list shows nothing in its place when empty.
     */
    public int getEmptyViewLayoutId() {
        return 0;
    }

    @Override
    public void onEmpty() {
        list.setVisibility(View.GONE);
        if (emptyView == null && getEmptyViewLayoutId() != 0) {
            ViewGroup parent = (ViewGroup) list.getParent();
            emptyView = LayoutInflater.from(getContext()).inflate(getEmptyViewLayoutId(), parent, false);
            parent.addView(emptyView);
        }
        if (emptyView != null) emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        list.setVisibility(View.VISIBLE);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
    }
}
