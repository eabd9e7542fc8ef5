/*
 * Base fragment that wraps a page's own layout in a loading frame with a progress area and a
 * content area, and switches between the two. onCreateView inflates the frame from
 * getLoadingLayoutId and the page from getLayoutId, and puts the page inside content_container. It
 * then runs initView, bindSlots and initUtils, which subclasses override. showContentView switches
 * visibility and backgrounds on the main thread, and skin change events that reach update are
 * passed on to updateThemeWisound.
 */
package com.galsaza.view.pagesmsccontent;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Observable;

public class LoadingFragment extends FragTabMoreDlgShower {
    private TextView loadingView;
    private View contentView;
    /**
     * The page's own layout, placed inside contentContainer.
     */
    protected View cview;
    protected View progressContainer;
    protected ViewGroup contentContainer;

    /**
     * Main-thread handler, so showContentView can be called from background threads.
     */
    protected Handler uihd = new Handler(Looper.getMainLooper());

    private void updateTheme() {
        if (loadingView != null) {
            loadingView.setTextColor(ThemeColors.sectionColor);
        }

        if (contentView != null) {
            contentView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }

        if (progressContainer != null) {
            progressContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
        }
    }

    @Override
    public void initUtils() {
        // Subclasses can turn fullscreen off by overriding useFullscreen.
        if (this.useFullscreen()) {
            ViewUtils.setFullscreen(cview, true);
        }

        updateTheme();
    }

    @Override
    public void initView() {

    }

    @Override
    public void bindSlots() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated only once. The fragment keeps them after its view is destroyed
        // and reuses them later.
        if (contentView == null) {
            contentView = inflater.inflate(this.getLoadingLayoutId(), null);
            cview = inflater.inflate(this.getLayoutId(), null);

            progressContainer = contentView.findViewById(R.id.progress_container);
            loadingView = (TextView) contentView.findViewById(R.id.progress_text);
            contentContainer = (ViewGroup) contentView.findViewById(R.id.content_container);

            loadingView.setText(SkinUtils.getString("playview_Loading____"));
        	
            // Cleared first, so content_container holds only the page layout, which fills it in
            // both directions.
            contentContainer.removeAllViews();
            contentContainer.addView(cview, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // A reused view still attached to its old container must be detached first, or adding
            // it again throws IllegalStateException.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }

        // These run on every call, including reuse, so overrides must cope with being called more
        // than once.
        this.initView();
        this.bindSlots();
        this.initUtils();
        return contentView;
    }

    @Override
    public boolean hasMoreDialog() {
        return true;
    }

    protected boolean useFullscreen() {
        return true;
    }

    protected int getLayoutId() {
        // Subclasses override this to supply the layout that is inflated as cview.
        return 0;
    }

    protected int getLoadingLayoutId() {
        return R.layout.fragment_custom_progress;
    }

    /**
     * With show true, the progress area is hidden and the page is shown. With show false, the
     * progress area is shown and the page is hidden. Both branches reapply the theme backgrounds,
     * so a skin change shows up on the next call.
     */
    protected void showContentView(final boolean show) {

        uihd.post(new Runnable() {

            @Override
            public void run() {
                // Fullscreen is reapplied on every call.
                if (cview != null && LoadingFragment.this.useFullscreen()) {
                    ViewUtils.setFullscreen(cview, true);
                }

                if (show) {
                    if (contentContainer != null) {
                        contentContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        contentContainer.setVisibility(View.VISIBLE);
                    }

                    if (progressContainer != null) {
                        progressContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        progressContainer.setVisibility(View.GONE);
                    }

                    // With launchImageBackground set, the frame and the page get the same
                    // drawable: a solid ColorDrawable if plainColorBackground is also set,
                    // otherwise the launch image. Without that flag, both get the plain background
                    // colour.
                    if (FeatureFlags.launchImageBackground) {
                        Drawable normal;

                        if (FeatureFlags.plainColorBackground) {
                            normal = new ColorDrawable(ThemeColors.contentBackgroundColor);
                        } else {
                            normal = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
                        }

                        if (normal != null) {
                            if (contentView != null) {
                                contentView.setBackground(normal);
                            }
                            if (cview != null) {
                                cview.setBackground(normal);
                            }
                        }
                    } else {
                        if (cview != null) {
                            cview.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        }
                        if (contentView != null) {
                            contentView.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        }
                    }
                } else {
                    if (progressContainer != null) {
                        progressContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
                    }
                    if (contentContainer != null) {
                        contentContainer.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        // Made visible here but hidden again at the end of this branch. The net
                        // result is the progress area shown and the content gone.
                        contentContainer.setVisibility(View.VISIBLE);
                    }
                    
                    
                    if (FeatureFlags.launchImageBackground) {
                        Drawable normal;

                        if (FeatureFlags.plainColorBackground) {
                            normal = new ColorDrawable(ThemeColors.contentBackgroundColor);
                        } else {
                            normal = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
                        }

                        if (normal != null) {
                            if (contentView != null) {
                                contentView.setBackground(normal);
                            }
                            if (cview != null) {
                                cview.setBackground(normal);
                            }
                        }
                    } else {
                        if (cview != null) {
                            cview.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        }
                        if (contentView != null) {
                            contentView.setBackgroundColor(ThemeColors.contentBackgroundColor);
                        }
                    }
                    
                    if (loadingView != null) {
                        loadingView.setTextColor(ThemeColors.sectionColor);
                    }

                    if (progressContainer != null) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                    if (contentContainer != null) {
                        contentContainer.setVisibility(View.GONE);
                    }
                }
            }

        });
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        // Only skin changes trigger a re-theme, and the call reaches any subclass override of
        // updateThemeWisound.
        if (data instanceof SkinChangeEvent) {
            updateThemeWisound();
        }
    }

    @Override
    public void updateThemeWisound() {
    }

    public void updateAppLan() {
    }
}
