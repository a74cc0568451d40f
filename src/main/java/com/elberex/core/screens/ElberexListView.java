package com.elberex.core.screens;

import com.elberex.screens.android.screen.list.AndroidListView;
import com.elberex.screens.android.screen.list.ListAdapter;

/**
 * A list screen of this app whose list can be kept from scrolling, e.g. while a search is open.
 */
public abstract class ElberexListView<P, A extends ListAdapter<?, ?, ?>> extends AndroidListView<P, A> {

    public void setScrolableEnable(boolean enable) {
        getList().setNestedScrollingEnabled(enable);
    }
}
