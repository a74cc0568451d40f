package com.elberex.screens.android.screen.list;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The presenter of a list screen.
 */
public abstract class ListPresenter<R, V, I, A extends ScreenArguments> extends Presenter<R, V, I, A> {

    /**
     * Loads the list again.
     */
    public void onRefresh() {
    }

    /**
     * Draws one row again.
     */
    public void refreshItem(int position) {
        ((AndroidListView<?, ?>) view).getAdapter().notifyItemChanged(position);
    }
}
