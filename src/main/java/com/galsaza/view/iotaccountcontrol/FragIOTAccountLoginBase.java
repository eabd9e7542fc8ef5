/*
 * Base for the account pages. It provides empty hooks for Wi-Fi changes and for the previous and
 * next steps, which AccountLoginActivity calls and subclasses override. It also has helpers that
 * style and wire the shared header through the ids vback, vmore, vheader and vtitle. A page calls
 * bindSlots4StepPrevNext on its root view so that the back control runs onClickPrev and the more
 * control runs onClickNext.
 */
package com.galsaza.view.iotaccountcontrol;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentalia.baseui.LoadingBaseFragment;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.statusbar.ViewUtils;

import config.FeatureFlags;
import config.ThemeColors;

/**
 * 物联网账号的登录
 */
public class FragIOTAccountLoginBase extends LoadingBaseFragment {
    /**
     * The default hooks do nothing, so a subclass overrides only the ones it needs.
     */
    public void wifiContented() {

    }

    public void wifiDiscontented() {

    }

    public void onClickNext() {

    }

    public void onClickPrev() {

    }

    private void handlePrevClick(View view) {
        this.onClickPrev();
    }

    private void handleNextClick(View view) {
        this.onClickNext();
    }

    /**
     * INVISIBLE rather than GONE keeps the view's space, so hiding a header button does not shift
     * the rest of the header.
     */
    private void showInVisibleView(View rootView, boolean show) {
        if (rootView == null) return;

        if (show) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 更换返回键皮肤
     */
    private void applyBackButtonSkin(View rootView) {
        Button btnCancel = (Button) rootView.findViewById(R.id.vback);
        if (btnCancel == null) {
            return;
        }
        SkinUtils.applyButtonSkin(btnCancel);
    }

    /**
     * Call this after the layout is inflated. An id that is missing from the layout is simply left
     * unwired.
     */
    public void bindSlots4StepPrevNext(View rootView) {
        View cancelView = rootView.findViewById(R.id.vback);
        if (null != cancelView) {
            cancelView.setOnClickListener((v) -> handlePrevClick(v));
        }
        View nextView = rootView.findViewById(R.id.vmore);
        if (null != nextView) {
            nextView.setOnClickListener((v) -> handleNextClick(v));
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard(EditText edit) {
        // The fragment must be attached, because the input method service is taken from the host
        // activity. HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
        if (edit == null) return;

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the concrete page class each time a page resumes.
        AppLog.e("UI", "page=" + getClass().getSimpleName());
    }

    /**
     * A null bg removes the button's background instead of keeping the old one.
     */
    public void setNextBackground(View rootView, Drawable bg) {
        Button btnNext = (Button) rootView.findViewById(R.id.vmore);
        if (btnNext == null) {
            return;
        }

        if(bg != null){
            btnNext.setBackground(bg);
        }else{
            btnNext.setBackground(null);
        }
    }

    public void setNextTextColor(View rootView, ColorStateList colorStateList) {
        Button btnNext = (Button) rootView.findViewById(R.id.vmore);
        if (btnNext == null) {
            return;
        }
        // A null list leaves the current text color unchanged.
        if (colorStateList != null) {
            btnNext.setTextColor(colorStateList);
        }
    }


    /**
     * Colors the header and title from ThemeColors, pads the root below the status bar and tints
     * the status bar to match, then reskins the back button. Finally it sets the page background:
     * a solid color when solidColorBackground is on, otherwise the launch image drawable.
     */
    public void applyHeaderStyle(View rootView) {
        View v = rootView.findViewById(R.id.vheader);
        TextView tv = (TextView) rootView.findViewById(R.id.vtitle);
        if (v != null) {
            v.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (tv != null) {
            tv.setTextColor(ThemeColors.navigationColor);
        }
        ViewUtils.setStatusBarPadding(rootView, true);
        ViewUtils.setStatusBarColor(getActivity(), true, ThemeColors.listItemColor);
        applyBackButtonSkin(rootView);
        Drawable drawable = null;
        if (FeatureFlags.solidColorBackground) {
            drawable = new ColorDrawable(ThemeColors.subtitleColor);
        } else {
            drawable = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        if (null != drawable) {
            rootView.setBackground(drawable);
        }
    }

    /**
     * 设置标题名称
     */
    public void setHeaderTitle(View rootView, String headerTitle) {
        TextView tv = (TextView) rootView.findViewById(R.id.vtitle);
        if (tv != null) {
            tv.setText(headerTitle);
        }
    }

    public void setNextTitle(View rootView, String title) {
        Button btnNext = (Button) rootView.findViewById(R.id.vmore);
        btnNext.setText(title);
    }

    /**
     * 显示下一页视图
     */
    public void showNextViewInVisible(View rootView, boolean show) {
        View nextView = rootView.findViewById(R.id.vmore);
        showInVisibleView(nextView, show);
    }

    /**
     * 显示上一页视图
     */
    public void showPrevViewInVisible(View rootView, boolean show) {
        View nextView = rootView.findViewById(R.id.vback);
        showInVisibleView(nextView, show);
    }


}
