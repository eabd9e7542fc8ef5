package com.zentalia.base;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.vifa.home.R;
import com.zentalia.view.loadingview.LoadingView;

import config.ThemeColors;

/**
 * Base of the OTA, permission and Alexa pages. Each page builds its view in onCreateView and
 * then calls initView (find views), bindSlots (listeners) and initUtils (styles) itself; the
 * pages swap one another inside their activity's container with replaceFragmentInContainer.
 */
public class LPFragment extends Fragment {

    /** The loading overlay over this page's view, built on first use. */
    private LoadingView loadingView;

    /**
     * Lays the loading overlay over the page (from any thread); it hides itself after 15 s.
     * Does nothing before the page has a view.
     */
    public void showLoadingView() {
        View root = getView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        if (loadingView == null) {
            loadingView = LoadingView.newBuilder(root).build();
        }
        loadingView.show(0);
    }

    public void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /** Looks up the page's views. */
    public void initView() {
    }

    /** Sets the page's listeners. */
    public void bindSlots() {
    }

    /** Applies the page's fonts and colours. */
    public void initUtils() {
    }

    /** Gives the page the theme's background colour. */
    public void applyPageTheme(View rootView) {
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeColors.backgroundColor);
        }
    }

    /** Gives the page's header bar (vtop_header) the theme's header colour. */
    public void setHeaderBackground(View rootView) {
        if (rootView == null) {
            return;
        }
        View header = rootView.findViewById(R.id.vtop_header);
        if (header != null) {
            header.setBackgroundColor(ThemeColors.headerBackgroundColor);
        }
    }

    /**
     * Shows title in the page's header bar (vtop_header); a header without a title view gets one,
     * centred.
     */
    public void setHeaderTitle(View rootView, String title) {
        if (rootView == null) {
            return;
        }
        View header = rootView.findViewById(R.id.vtop_header);
        if (!(header instanceof ViewGroup)) {
            return;
        }
        ViewGroup headerGroup = (ViewGroup) header;
        TextView titleView = headerGroup.findViewById(R.id.vtitle_ota_header);
        if (titleView == null) {
            titleView = new TextView(headerGroup.getContext());
            titleView.setId(R.id.vtitle_ota_header);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(ThemeColors.emphasisTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            headerGroup.addView(titleView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        titleView.setText(title);
    }

    /**
     * Shows fragment in the activity's container containerId in place of what is there, under
     * tag; with addToBackStack the step can be undone with back.
     */
    protected void replaceFragmentInContainer(Fragment fragment, int containerId, boolean addToBackStack, String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null || fragment == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
