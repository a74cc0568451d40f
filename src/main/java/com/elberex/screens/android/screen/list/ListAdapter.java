/*
 * A RecyclerView adapter that hands the presenter given at construction to every holder it
 * creates, and binds each holder to getItem at its position. Subclasses supply the holders, the
 * items and the item count.
 */
package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter of a list screen: its holders get the screen's presenter.
 */
public abstract class ListAdapter<P, T, VH extends ScreenViewHolder<T, P>> extends RecyclerView.Adapter<VH> {

    private final P presenter;

    public ListAdapter(P presenter) {
        this.presenter = presenter;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int type, P presenter);

    public abstract T getItem(int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, presenter);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(getItem(position));
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layout) {
        // With attachToRoot false, the RecyclerView adds the row itself; the parent only supplies
        // the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
