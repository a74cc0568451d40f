package com.elberex.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * One screen: a presenter, a view and an interactor, built together by the assembly and wired
 * here when a module router shows the screen.
 */
public class Screen<R, P extends Presenter<?, ?, ?, ?>, V extends AndroidView<?>, I extends Interactor, A extends ScreenArguments> {

    private final P presenter;
    private final V view;
    private final I interactor;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public Screen(P presenter, V view, I interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
    }

    public P getPresenter() {
        return presenter;
    }

    public V getView() {
        return view;
    }

    public I getInteractor() {
        return interactor;
    }

    /**
     * False keeps the screen on system back.
     */
    public boolean canGoBack() {
        return true;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Inflates the view into parent, binds it and hands the arguments to the presenter before
     * viewCreated, so presenters can read them there.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View create(Activity activity, ViewGroup parent, R router, A arguments) {
        ((Presenter) presenter).attach(router, view, interactor, this);
        ((AndroidView) view).attach(activity, presenter, this);
        View root = LayoutInflater.from(activity).inflate(view.getLayoutId(), parent, false);
        ((AndroidView) view).setRoot(root);
        view.bindView(root);
        ((Presenter) presenter).setArguments(arguments);
        presenter.viewCreated();
        return root;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setArguments(A arguments) {
        ((Presenter) presenter).setArguments(arguments);
    }

    /**
     * The result of an activity the screen started (camera, gallery); the plain screen ignores it.
     */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void showed() {
        presenter.showed();
        view.showed();
    }

    public void paused() {
        presenter.paused();
    }

    public void hided() {
        presenter.hided();
        view.hided();
    }

    public void destroy() {
        presenter.destroy();
        view.destroy();
        disposables.dispose();
    }
}
