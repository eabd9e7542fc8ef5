package com.zentalia.wiimu.common.widget.titlebar.action;

import android.view.View;

import com.zentalia.wiimu.common.widget.titlebar.TitleBar;

/**
 * A view on the left or right of a TitleBar, with its click listener. The view is made on first
 * use; initialize (or show) puts it on the bar.
 */
public abstract class TitleAction<T extends View> implements TitleBar.ActionFactory<T> {
    protected final TitleBar titleBar;
    private final TitleBar.APosition position;
    private View.OnClickListener listener;
    private T view;
    private boolean added;

    protected TitleAction(TitleBar titleBar, TitleBar.APosition position) {
        this.titleBar = titleBar;
        this.position = position;
    }

    protected abstract T createView();

    public T getView() {
        if (view == null) {
            view = createView();
            view.setOnClickListener(listener);
        }
        return view;
    }

    public TitleBar.APosition getPosition() {
        return position;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public TitleAction<T> setListener(View.OnClickListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public TitleAction<T> setOnClickListener(View.OnClickListener listener) {
        return setListener(listener);
    }

    public TitleAction<T> onClick(View.OnClickListener listener) {
        return setListener(listener);
    }

    /** Puts the view on the title bar, once. */
    public TitleAction<T> initialize() {
        if (!added) {
            added = true;
            titleBar.addAction(this);
        }
        return this;
    }

    /** Puts the view on the title bar, once (the same as initialize). */
    public TitleAction<T> attach() {
        return initialize();
    }

    /** Puts the view on the title bar if it isn't there and makes it visible. */
    public TitleAction<T> show() {
        initialize();
        getView().setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ActionT extends TitleAction<?>> ActionT createWithListener(View.OnClickListener listener) {
        setListener(listener);
        return (ActionT) this;
    }
}
