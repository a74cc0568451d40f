package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row. refreshState is called on every bind, also of a reused holder.
 */
public abstract class ScreenViewHolder<T, P> extends RecyclerView.ViewHolder {

    protected final P presenter;
    protected T actualData;

    public ScreenViewHolder(View itemView, P presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    public P getPresenter() {
        return presenter;
    }

    public T getActualData() {
        return actualData;
    }

    public void bind(T data) {
        actualData = data;
        refreshState(data);
    }

    public abstract void refreshState(T actualData);
}
