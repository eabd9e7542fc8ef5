package com.zentalia.lpmstuneinui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lib.app.AppContext;
import com.zentalia.baseui.LoadingBaseFragment;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.zentalia.observer.NotificationObserver;
import com.zentalia.wiimu.common.ViewIds;

/**
 * Base of the TuneIn pages. It inflates the page's layout (rootView), then runs initViews,
 * bindListeners and refreshPage, which loads what the page shows. While the page lives, TuneIn
 * notifications (source "newTuneIn") reach onNewTuneInNotification, and device media changes
 * reach pages that observe them.
 */
public abstract class FragTuneInBase extends LoadingBaseFragment implements NotificationObserver {
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void bindListeners();

    /** Loads (again) what the page shows. */
    protected abstract void refreshPage();

    /** A TuneIn notification (login done, favorites changed); pages that care override it. */
    public void onNewTuneInNotification(LPMSNotification notification) {
    }

    @Override
    public void onNotification(LPMSNotification notification) {
        if (notification != null && "newTuneIn".equals(notification.getSource())) {
            onNewTuneInNotification(notification);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            // The page keeps its views across re-creation; a view cannot have two parents.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps on empty parts of the page must not reach the page underneath.
        view.setClickable(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LPDeviceObserverManager.getInstance().register(this);
        NotificationHub.getInstance().addObserver(this);
        initViews();
        bindListeners();
        refreshPage();
    }

    @Override
    public void onDestroy() {
        LPDeviceObserverManager.getInstance().unregister(this);
        NotificationHub.getInstance().removeObserver(this);
        super.onDestroy();
    }

    /** The page title bar: the TuneIn name. */
    protected void setTitleView(TextView titleView) {
        if (titleView != null) {
            titleView.setText(AppContext.getString(StringIds.tuneInTitle));
        }
    }

    /** Shows the layout's empty text with the given text (an empty text keeps the old one), or hides it. */
    protected void setEmptyState(boolean empty, String text) {
        if (rootView == null) {
            return;
        }
        View view = rootView.findViewById(ViewIds.empty_text);
        if (view == null) {
            return;
        }
        if (empty && view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
        view.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
