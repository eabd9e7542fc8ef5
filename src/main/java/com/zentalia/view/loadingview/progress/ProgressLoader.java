/*
 * Uses a MaxProgressView as a loading indicator. bindLoading attaches the view to a loading base
 * and copies that base's max. When the view reports reaching its max, the loader is dismissed if
 * the base asks for auto-dismiss.
 */
package com.zentalia.view.loadingview.progress;

import android.content.Context;

import com.zentalia.view.loadingview.LoadingView;
import com.zentalia.view.loadingview.MaxProgressView;

/**
 * 示例 Loading_custom图形 实现 TODO 待完善..............
 */
public class ProgressLoader extends ProgressBase {

    private MaxProgressView progressView;

    @Override
    protected void bindLoading(final LoadingView.LoadingBase loading) {
        loading.attachView(progressView);
        progressView.setMax(loading.getMax());
        progressView.setOnMaxProgressListener(new MaxProgressView.OnMaxProgressListener() {
            @Override
            public void onMaxReached() {
                if (loading.isAutoDismiss()) {
                    loading.toLoader().dismiss();
                }
            }
        });
    }

    /**
     * Max and progress go straight to the view. Calling updateMax after binding replaces the max
     * copied from the loading base.
     */
    public void updateMax(int max) {
        progressView.setMax(max);
    }

    public void updateProgress(int progress) {
        progressView.setProgress(progress);
    }

    protected ProgressLoader(Context context) {
        super(context);
        progressView = new MaxProgressView(context);
    }
}
