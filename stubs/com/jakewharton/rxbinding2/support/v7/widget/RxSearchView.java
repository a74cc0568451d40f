// Stand-in for RxBinding2's RxSearchView (com.jakewharton.rxbinding2:rxbinding-appcompat-v7, not
// served here: it is built against the support library's SearchView, which Maven Central lacks):
// the query text changes of a platform SearchView, the current query first.
package com.jakewharton.rxbinding2.support.v7.widget;

import android.widget.SearchView;

import io.reactivex.Observable;

public final class RxSearchView {

    private RxSearchView() {
    }

    public static Observable<CharSequence> queryTextChanges(SearchView view) {
        return Observable.create(emitter -> {
            emitter.onNext(view.getQuery());
            view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    if (!emitter.isDisposed()) emitter.onNext(newText);
                    return true;
                }
            });
            emitter.setCancellable(() -> view.setOnQueryTextListener(null));
        });
    }
}
