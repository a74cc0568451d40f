package com.elberex.core.data.components;

import android.view.View;

import com.elberex.core.data.ComponentData;
import com.elberex.screens.android.screen.list.ScreenViewHolder;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * A row of a component list; it has no presenter.
 */
public abstract class ComponentHolder extends ScreenViewHolder<ComponentData, Presenter<?, ?, ?, ?>> {

    public ComponentHolder(View view) {
        super(view, null);
    }
}
