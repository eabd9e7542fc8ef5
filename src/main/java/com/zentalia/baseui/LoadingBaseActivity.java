package com.zentalia.baseui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.common.util.KeyboardUtils2;
import com.zentalia.view.loadingview.LoadingView;

/**
 * Activity base that shows and hides one loading overlay over the view returned by
 * getLoadingTarget, posting each change through KeyboardUtils2.post. The overlay is built lazily
 * on the first call that finds a non-null target and is reused afterwards, so a different target
 * returned later is not picked up. The short overloads default the delay to 0 and the label to an
 * empty string.
 */
public abstract class LoadingBaseActivity extends AppCompatActivity {
    private LoadingView loadingView;

    public void dismissLoadingView() {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                // A null target makes the call do nothing; dismiss also builds the overlay if none
                // exists yet.
                if (getLoadingTarget() != null) {
                    if (loadingView == null) {
                        loadingView = LoadingView.newBuilder(getLoadingTarget()).build();
                    }
                    loadingView.dismiss();
                }
            }
        });
    }

    public void showLoadingView() {
        showLoadingView(0, "");
    }

    public void showLoadingView(long after) {
        showLoadingView(after, "");
    }


    public void showLoadingView(long after, String text) {
        KeyboardUtils2.post(new Runnable() {
            @Override
            public void run() {
                if (getLoadingTarget() != null) {
                    if (loadingView == null) {
                        loadingView = LoadingView.newBuilder(getLoadingTarget()).build();
                    }
                    loadingView.changeLabel(text);
                    loadingView.show(after);
                }
            }
        });
    }


    public void showLoadingView(String text) {
        showLoadingView(0, text);
    }

    protected abstract View getLoadingTarget();
}
