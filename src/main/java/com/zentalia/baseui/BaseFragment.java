/*
 * Base for content pages: it builds and caches a root view from the subclass layout, connects the
 * page to the device observers and the notification hub, and runs a fixed startup order. onCreate
 * gives the app launcher the page's navigation fragment manager. onCreateView inflates the root or
 * reuses the cached one, and onViewCreated pads it and stops touches from passing through.
 * onActivityCreated registers the observers, then calls initView, initListener and, after a delay,
 * loadData; onDestroy unregisters both observers. Subclasses supply the layout and those three
 * hooks.
 */
package com.zentalia.baseui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.common.util.KeyboardUtils2;
import com.zentalia.lpmdpkit.observer.LPDeviceAccountStatusObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmsrecyclerview.RecyclerViewDrawableIds;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.zentalia.observer.NotificationObserver;

public abstract class BaseFragment extends LoadingBaseFragment implements LPDeviceMediaInfoObservable, LPDeviceAccountStatusObservable, View.OnTouchListener, NotificationObserver {

    /**
     * Kept after the view is destroyed, so a page coming back from the back stack reuses the same
     * tree instead of inflating again; see onCreateView.
     */
    protected View contentView;
    private TextView tipView;
    /**
     * Resolved in onCreate through FragmentHelper; stays null when no launcher exists, and
     * FragmentHelper itself returns null for a page that isn't added.
     */
    private FragmentManager fragmentManager;

    //调用该方法后，可显示错误提示
    public void setTipView(TextView tipView) {
        this.tipView = tipView;
        if (tipView != null) {
            // Tapping the tip hides it and calls loadData again, so the tip also works as a retry
            // button.
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTip(false, "");
                    loadData();
                }
            });
        }
    }

    /**
     * Empty hooks for device media, account and hub notifications; subclasses override the ones
     * they need, because every page is registered for all of them in onActivityCreated.
     */
    @Override
    public void updateMediaInfo(LPNotification notification) {

    }

    @Override
    public synchronized void updateAccountStatus(LPNotification notification) {

    }

    @Override
    public void onNotification(LPMSNotification notification) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These registrations are undone in onDestroy, not onDestroyView, so a page kept on the
        // back stack still receives updates.
        LPDeviceObserverManager.getInstance().register(this);
        NotificationHub.getInstance().addObserver(this);
        initView();
        initListener();
        // loadData runs last, after a delay of 400 passed to KeyboardUtils2.postDelayed, so the
        // views and listeners set up just above already exist when it starts.
        KeyboardUtils2.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 400);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppContext.launcher != null) {
            // FragmentHelper returns the nearest RootFragment's child manager, else the activity's
            // manager, or null when this page isn't added.
            fragmentManager = FragmentHelper.getFragmentManager(this);
            AppContext.launcher.setFragmentManager(fragmentManager);
        }
    }

    /** The page's view tree (contentView), once onCreateView has built it. */
    public View getRootView() {
        return contentView;
    }

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected abstract void initListener();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            View view = inflater.inflate(getLayoutId(), container, false);
            // A LinearLayout root is wrapped in a full-size FrameLayout with a background, giving
            // the page an opaque layer; any other root is used as inflated.
            if (view instanceof LinearLayout) {
                FrameLayout frameLayout = new FrameLayout(AppContext.context);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.setBackgroundResource(RecyclerViewDrawableIds.THIRD_ID);
                frameLayout.addView(view);
                contentView = frameLayout;
            } else {
                contentView = view;
            }
        } else {
            // A reused tree may still be attached to its old parent, and a view can have only one
            // parent, so it is detached before being returned.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        LPDeviceObserverManager.getInstance().unregister(this);
        NotificationHub.getInstance().removeObserver(this);
        FragmentLauncher launcher = AppContext.launcher;
        if (launcher != null) {
            // Gives the launcher the same manager that was captured in onCreate.
            launcher.setFragmentManager(fragmentManager);
        }
        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Outside full-screen mode the root is pushed down by the status-bar height, so the
        // content starts below the status bar.
        if (!AppContext.fullScreen) {
            view.setPadding(0, KeyboardUtils2.getStatusBarHeight(), 0, 0);
        }
        super.onViewCreated(view, savedInstanceState);
        view.requestLayout();
        // Pages are stacked with add in one container, so the page underneath stays live; onTouch
        // returns true and consumes touches that no child handled, so they don't reach that page.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * A null tipView makes this a no-op; an empty message keeps whatever text the tip showed last.
     */
    public void showTip(boolean isShow, String message) {
        if (tipView != null) {
            if (isShow) {
                tipView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    tipView.setText(message);
                }
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }
}
