package com.zentalia.view.loadingview.progress;

import android.content.Context;

import com.zentalia.view.loadingview.LoadingView;

/**
 * A loading indicator that shows progress towards a max: once a loading is attached, the
 * indicator takes its max and reports back to it (see ProgressLoader).
 */
public abstract class ProgressBase {

    protected final Context context;

    protected ProgressBase(Context context) {
        this.context = context;
    }

    /** Ties the indicator to the loading it stands for. */
    protected abstract void bindLoading(LoadingView.LoadingBase loading);
}
