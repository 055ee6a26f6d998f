package com.meltatra.stockradars.BaseClass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the MVP activities. onCreate sets the layout from getLayoutView(), creates the
 * presenter and attaches this screen to it, then runs the hooks in this order: setupInstance,
 * bindView, setupView, presenter.onViewCreate, initialize. A restored state reaches
 * restoreView through onRestoreInstanceState. The presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends BaseMvpInterface.Presenter> extends AppCompatActivity
        implements BaseMvpInterface.View {

    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutView());
        presenter = createPresenter();
        presenter.attachView(this);
        setupInstance();
        bindView();
        setupView();
        presenter.onViewCreate();
        initialize();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutView();

    /** Reads the intent and builds the non-view objects; the presenter already exists. */
    protected abstract void setupInstance();

    /** Finds the views of the layout. */
    protected abstract void bindView();

    /** Wires listeners and adapters; the presenter is attached. */
    protected abstract void setupView();

    /** Runs last, after presenter.onViewCreate(). */
    protected abstract void initialize();

    protected void restoreView(Bundle savedInstanceState) {
    }
}
