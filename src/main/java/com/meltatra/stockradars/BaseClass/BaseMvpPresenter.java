package com.meltatra.stockradars.BaseClass;

import com.meltatra.stockradars.BaseClass.exception.MvpViewNotAttachedException;

/**
 * Holds the attached view. Subclasses reach it with getView(), which throws
 * MvpViewNotAttachedException once the screen has detached, so late responses can be dropped.
 */
public abstract class BaseMvpPresenter<V extends BaseMvpInterface.View> implements BaseMvpInterface.Presenter<V> {

    private V mvpView;

    @Override
    public void attachView(V mvpView) {
        this.mvpView = mvpView;
    }

    @Override
    public void detachView() {
        mvpView = null;
    }

    @Override
    public V getView() {
        if (mvpView == null) {
            throw new MvpViewNotAttachedException();
        }
        return mvpView;
    }

    @Override
    public void onViewCreate() {
    }
}
