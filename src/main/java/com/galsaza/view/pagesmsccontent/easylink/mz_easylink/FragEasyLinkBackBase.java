/*
 * Base fragment for every step of the device-link flow; it manages a shared header bar with Prev
 * and Next buttons, a title and a bottom step background. Subclasses inflate a layout that
 * contains these ids, set titles and visibility through these helpers, and call
 * bindSlots4StepPrevNext so that the buttons route to onClickPrev and onClickNext. Depending on a
 * feature flag, Next can instead go to the hosting LinkDeviceAddActivity. The class also holds
 * helpers for theming, the keyboard, removing saved Wi-Fi configs, checking location and back
 * navigation, which reads static state on LinkDeviceAddActivity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseFragment;
import com.skin.SkinUtils;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.Util;
import com.galsaza.utils.WifiConfigHelper;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class FragEasyLinkBackBase extends LoadingBaseFragment {
    /**
     * Created on first use in removeSavedWifiConfig and kept for later calls.
     */
    WifiConfigHelper wifiConfigHelper = null;

    /**
     * These empty hooks are overridden by the step fragments; the Prev and Next listeners
     * installed in bindSlots4StepPrevNext call them.
     */
    public void onClickPrev() {

    }

    public void onClickNext() {

    }

    public void onBackKeyDown() {

    }

    /**
     * Hides with INVISIBLE, so the view keeps its layout space; showView below uses GONE and
     * removes it.
     */
    private void showInVisibleView(View v, boolean visible) {
        if (v == null)
            return;
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.INVISIBLE);
        }
    }

    private void showView(View v, boolean visible) {
        if (v == null)
            return;
        if (visible) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    private void applyPrevButtonFont(View rootView) {
        Button button = (Button) rootView.findViewById(R.id.veasy_link_prev);
        SkinUtils.applyButtonFont(button);
    }

    public void setTitleColor(View rootView, int color){

        TextView titleView = (TextView) rootView.findViewById(R.id.vtxt_title);
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    public void setHeaderTitle(View rootView, String strTitle) {
        TextView titleView = (TextView) rootView.findViewById(R.id.vtxt_title);
        if (titleView != null) {
            titleView.setText(strTitle);
            if (FeatureFlags.boldHeaderTitle) {
                titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            }
        }
        if (FeatureFlags.customTitleFont) {
            FontApplier.getInstance().applyFont(titleView, FontConfig.getInstance().getFont());
        }
        // Moves the title so that it sits left-aligned between the Prev and Next buttons and is
        // centred vertically, with a 10-unit left margin from the dimension resources.
        if (FeatureFlags.leftAlignHeaderTitle && titleView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.leftMargin = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10);
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.veasy_link_prev);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.veasy_link_next);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            titleView.setLayoutParams(lp);
        }
    }

    public void setNextTitle(View rootView, String strTitle) {
        Button button = ((Button) rootView.findViewById(R.id.veasy_link_next));
        if (button != null) {
            button.setText(strTitle);
        }
    }

    public void setPrevTitle(View rootView, String strTitle) {
        Button button = ((Button) rootView.findViewById(R.id.veasy_link_prev));
        if (button != null) {
            button.setText(strTitle);
        }
    }

    public void showHeaderTitleView(View rootView, boolean visible) {
        View v = rootView.findViewById(R.id.vtxt_title);
        showView(v, visible);
    }

    public void setStepBackground(View rootView, Drawable bgDrawable) {
        View v = rootView.findViewById(R.id.easy_link_step_btm);
        if (v != null) {
            v.setBackground(bgDrawable);
        }
    }

    /**
     * A null drawable clears the button's background.
     */
    public void setNextBackground(View rootView, Drawable bgDrawable) {
        Button v = (Button) rootView.findViewById(R.id.veasy_link_next);
        if (v != null) {
            if (bgDrawable != null) {
                v.setBackground(bgDrawable);
            } else {
                v.setBackground(null);
            }
        }
    }

    /**
     * A null colour list leaves the current text colours unchanged.
     */
    public void setNextTextColor(View rootView, ColorStateList colors) {
        Button v = (Button) rootView.findViewById(R.id.veasy_link_next);
        if (v != null && colors != null) {
            v.setTextColor(colors);
        }
    }

    public void showNextViewGone(View rootView, boolean visible) {
        View v = rootView.findViewById(R.id.veasy_link_next);
        showView(v, visible);
    }

    public void showNextViewInVisible(View rootView, boolean visible) {
        View v = rootView.findViewById(R.id.veasy_link_next);
        showInVisibleView(v, visible);
    }

    public void showPrevViewGone(View rootView, boolean visible) {
        View rleft = rootView.findViewById(R.id.veasy_link_prev);
        showView(rleft, visible);
    }

    public void showPrevViewInVisible(View rootView, boolean visible) {
        View rleft = rootView.findViewById(R.id.veasy_link_prev);
        showInVisibleView(rleft, visible);
    }

    public void wifiContented() {

    }

    public void wifiDiscontented() {

    }

    public void onWifiReady() {

    }

    /**
     * Must be called after the layout is inflated, because it looks up the Prev and Next views in
     * rootView and either may be absent.
     */
    @TargetApi(16)
    public void bindSlots4StepPrevNext(final View rootView) {
        if (isTranslateHeaderMenuEnabled()) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the header is
                    // translated only once per call.
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinkDeviceAddActivity.translateHeaderMenu(rootView);
                }
            });
        }

        final View rbg = rootView.findViewById(R.id.easy_link_step_btm);
        final View rleft = rootView.findViewById(R.id.veasy_link_prev);

        if (rleft != null) {
            rleft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPrev();
                }
            });
        }

        final View rright = rootView.findViewById(R.id.veasy_link_next);
        if (rright != null) {
            rright.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When enabled, the activity handles the next step itself
                    if (FeatureFlags.nextByActivity) {
                        // The activity's handleNext runs only when it is a LinkDeviceAddActivity;
                        // with this flag on, the fragment's onClickNext is never called.
                        if (getActivity() == null) return;
                        if (getActivity() instanceof LinkDeviceAddActivity) {
                            ((LinkDeviceAddActivity) getActivity()).handleNext(getActivity());
                        }
                    } else {
                        onClickNext();
                    }
                }
            });
        }
    }

    /**
     * Turns the Next button into an arrow-only control: the text is cleared, right padding is
     * added and the skin drawable is placed on the right when it exists.
     */
    public void showNextArrow(View rootView, boolean blShow) {
        View rright = rootView.findViewById(R.id.veasy_link_next);
        showInVisibleView(rright, blShow);
        if (rright instanceof Button) {
            Button vright = (Button) rright;
            vright.setText("");
            rright.setPadding(0, 0, WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10), 0);
            Drawable imgNext = SkinUtils.getDrawable("global_table_set_d");
            if (imgNext != null) {
                imgNext.setBounds(0, 0, imgNext.getMinimumWidth(), imgNext.getMinimumHeight());
                vright.setCompoundDrawables(null, null, imgNext, null);
            }
        }
    }


    /**
     * The returned simple class name ends with a space.
     */
    public String getClassName() {
        if (getClass() == null)
            return " ";
        getClass().getSimpleName();
        return getClass().getSimpleName() + " ";
    }

    /**
     * Applies theme colours to the step bar and title, shows the header line only when the flag is
     * on, and sets the page background either to a solid colour or to the launch image.
     */
    public void applyTheme(View rootView) {
        View view = rootView.findViewById(R.id.vline);
        if (view != null) {
            if (FeatureFlags.showHeaderLine) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }


        View rbg = rootView.findViewById(R.id.easy_link_step_btm);

        TextView tv = (TextView) rootView.findViewById(R.id.vtxt_title);
        if (rbg != null) {
            rbg.setBackgroundColor(ThemeColors.toolbarColor);
        }
        if (tv != null) {
            tv.setTextColor(ThemeColors.tabBackgroundColor);
        }

        applyPrevButtonFont(rootView);

        Drawable bgDrawable;

        if (FeatureFlags.colorBackground) {
            bgDrawable = new ColorDrawable(ThemeColors.subtitleColor);
        } else {
            bgDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
        }

        if (bgDrawable != null) {
            rootView.setBackground(bgDrawable);
        }
        // The status bar is fitted and coloured with the same toolbar colour as the step bar so
        // that the two match.
        StatusBarUtils.fitStatusBar(rootView, true);
        StatusBarUtils.setStatusBarColor(getActivity(), true, ThemeColors.toolbarColor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the class name of each step page as it resumes.
        AppLog.e("UI", "page=" + getClass().getSimpleName());
    }

    protected boolean isTranslateHeaderMenuEnabled() {
        if (!LinkDeviceAddActivity.isTranslateHeaderMenu()) {
            return false;
        }
        return true;
    }

    /**
     * Removes the saved Wi-Fi configuration for the SSID that the activity selected; nothing is
     * removed when no scan result is selected.
     */
    public void removeSavedWifiConfig() {
        if (wifiConfigHelper == null) {
            wifiConfigHelper = new WifiConfigHelper(WAApplication.instance);
        }

        ScanResult sr = LinkDeviceAddActivity.selectedScanResult;
        if (sr != null) {
            AppLog.e("MUZO-UI", "Delete WifiConfiguration " + sr.SSID);
            wifiConfigHelper.removeConfig(sr.SSID);
        }
    }


    protected void hideKeyboard(View rootView) {
        if (getActivity() == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard that the user opened
            // explicitly is not forced closed.
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 2);
        }
    }

    /**
     * Only the system location setting is checked, and only on API 26 and above; older versions
     * always return true.
     */
    protected boolean hasLocationPermission(Context context) {
        //针对26以上的版本进行处理。
        if (Build.VERSION.SDK_INT >= 26) {
            if (! Util.isLocationEnabled(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With known devices and an attached activity: Wi-Fi on and connected closes the flow, Wi-Fi
     * on but unconnected goes back to the device search step, and Wi-Fi off closes the flow. With
     * no known devices, the flow goes back to search whenever an activity is attached.
     */
    protected void handleBackNavigation() {
        if (DeviceManager.getInstance().hasDevices()) {
            if (getActivity() != null) {
                if (WifiUtils.isWifiEnabled()) {
                    if (WifiUtils.isWifiConnected()) {
                        getActivity().finish();

                    } else {
                        ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
                    }
                } else {
                    getActivity().finish();
                }
            }
        } else if (getActivity() != null) {
            ((LinkDeviceAddActivity) getActivity()).switchStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_SEARCH);
        }
    }
}
