package com.elberex.screens.types.base.presenter;

import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.module.ModuleRouter;
import com.elberex.screens.android.screen.base.AndroidView;

import io.reactivex.disposables.Disposable;

/**
 * The screen's logic. Its parts are fields that the screen sets before the first call, so
 * subclasses use them unqualified.
 */
public abstract class Presenter<R, V, I, A extends ScreenArguments> {

    protected R router;
    protected V view;
    protected I interactor;
    protected A arguments;
    protected Screen<?, ?, ?, ?, ?> screen;

    public void attach(R router, V view, I interactor, Screen<?, ?, ?, ?, ?> screen) {
        this.router = router;
        this.view = view;
        this.interactor = interactor;
        this.screen = screen;
    }

    public R getRouter() {
        return router;
    }

    public void setArguments(A arguments) {
        this.arguments = arguments;
    }

    public void setResultArguments(ResultScreenArguments arguments) {
    }

    public void viewCreated() {
    }

    public void showed() {
    }

    public void paused() {
    }

    public void hided() {
    }

    public void destroy() {
    }

    /**
     * Closes this screen through the module router.
     */
    public void back() {
        ((ModuleRouter) router).back();
    }

    /**
     * Shows the title through the view.
     */
    public void setTitle(String title) {
        ((AndroidView<?>) view).setTitle(title);
    }

    public void addDisposable(Disposable disposable) {
        screen.addDisposable(disposable);
    }
}
