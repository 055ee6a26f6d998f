package com.meltatra.stockradars.BaseClass;

/**
 * Holder for the two MVP contracts every screen's XInterface extends: its View interface extends
 * {@link View}, its Presenter interface extends {@link Presenter} of that View.
 */
public class BaseMvpInterface {

    public interface View {
    }

    /**
     * The base screens call attachView, onViewCreate and detachView through this interface, so a
     * screen only needs to know its presenter by its contract.
     */
    public interface Presenter<V extends View> {

        void attachView(V mvpView);

        void detachView();

        /**
         * Throws MvpViewNotAttachedException while no view is attached.
         */
        V getView();

        /**
         * Called once the screen's view exists and its set-up hooks have run.
         */
        void onViewCreate();
    }
}
