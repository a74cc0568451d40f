/*
 * Keeps its own copy of the rows it shows and tells the list to redraw in full after every change.
 * setItems replaces the rows, addItems appends them, and setSelected moves the IsSelectedComponent
 * marker so that at most one row carries it.
 */
package com.elberex.core.data.components;

import com.elberex.core.data.ComponentData;
import com.elberex.core.data.IsSelectedComponent;
import com.elberex.screens.android.screen.list.ListAdapter;
import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of components; its holders get no presenter.
 */
public abstract class ComponentAdapter extends ListAdapter<Presenter<?, ?, ?, ?>, ComponentData, ScreenViewHolder<ComponentData, Presenter<?, ?, ?, ?>>> {

    /**
     * Owned by the adapter. setItems copies the caller's elements in, so later changes to the
     * caller's list do not reach the rows shown.
     */
    private final List<ComponentData> items = new ArrayList<>();

    public ComponentAdapter() {
        super(null);
    }

    public List<ComponentData> getItems() {
        return items;
    }

    public void setItems(List<ComponentData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<ComponentData> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ComponentData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Marks the item as the only selected one.
     */
    public void setSelected(ComponentData item) {
        // Compares by reference, so only that very object gets the marker and every other row
        // loses it. Null, or an item not in the list, leaves no row selected.
        for (ComponentData data : items) {
            if (data == item) data.plusAssign(IsSelectedComponent.INSTANCE);
            else data.minusAssign(IsSelectedComponent.INSTANCE);
        }
        notifyDataSetChanged();
    }
}
