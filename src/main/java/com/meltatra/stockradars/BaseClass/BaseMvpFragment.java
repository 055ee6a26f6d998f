package com.meltatra.stockradars.BaseClass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the MVP fragments. The presenter is created once in onCreate. onCreateView inflates
 * getLayoutView(); onViewCreated attaches this screen to the presenter and runs the hooks in this
 * order: setupInstance, bindView, setupView, presenter.onViewCreate, initialize. A saved state
 * reaches onRestoreInstanceState (and from there restoreView) when the view state is restored.
 * The presenter is detached in onDestroyView, so later responses meet
 * MvpViewNotAttachedException.
 */
public abstract class BaseMvpFragment<P extends BaseMvpInterface.Presenter> extends Fragment
        implements BaseMvpInterface.View {

    private P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutView(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupInstance();
        bindView(view);
        setupView();
        presenter.onViewCreate();
        initialize();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Fragment has no such callback; this one mirrors the Activity's and calls restoreView.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        restoreView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        super.onDestroyView();
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutView();

    /** Reads the arguments and builds the non-view objects; the presenter is attached. */
    protected abstract void setupInstance();

    /** Finds the views in the inflated layout. */
    protected abstract void bindView(View rootView);

    /** Wires listeners and adapters; the view exists (requireView() works). */
    protected abstract void setupView();

    /** Runs last, after presenter.onViewCreate(). */
    protected abstract void initialize();

    protected void restoreView(Bundle savedInstanceState) {
    }
}
