/*
 * Shows scan progress as a running found-songs count, with the count digits highlighted, and a
 * loading indicator. showLoading and hideLoading toggle the whole view together with that
 * indicator, and hideLoading also resets the count to 0.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zentalia.wiimu.common.widget.XCustomView;
import com.galsaza.databinding.LayoutIndexProgressBinding;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;

public class IndexProgressView extends XCustomView<LayoutIndexProgressBinding> {
    /**
     * -1 is never a real count, so the setCount(0) in onInitView is not skipped by the equality
     * check.
     */
    private int mCount = -1;

    public IndexProgressView(Context context) {
        this(context, null);
    }

    public IndexProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public IndexProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public IndexProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onInitView(LayoutIndexProgressBinding binding) {
        binding.foundTips.setText(IndexClient.MediaLibraryStrings.NOTE_FOREGROUND);
        setCount(0);
    }

    public void hideLoading() {
        setCount(0);
        setVisibility(View.GONE);
        getViewBinding().loading.setVisibility(View.INVISIBLE);
    }

    public void setCount(int count) {
        // Skips rebuilding the text when the count is unchanged.
        if(mCount == count)return;
        mCount = count;
        String countStr = String.valueOf(count);
        // The count's text is formatted into the template, and the same text is then passed to
        // highlightText, so 12 yields "12" both times.
        getViewBinding().foundCount.setText(IndexClient.highlightText(String.format(IndexClient.MediaLibraryStrings.FOUND_SONGS_FORMAT, countStr), countStr));
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        getViewBinding().loading.setVisibility(View.VISIBLE);
    }
}
