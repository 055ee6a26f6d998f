package com.meltatra.stockradars.BaseClass.exception;

/**
 * Thrown by BaseMvpPresenter.getView() when no view is attached.
 */
public class MvpViewNotAttachedException extends RuntimeException {

    public MvpViewNotAttachedException() {
        super("Please call Presenter.attachView(MvpView) before requesting data to the Presenter");
    }
}
