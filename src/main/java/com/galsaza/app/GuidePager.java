/*
 * Renders one onboarding page. Page numbers 1 to 3 each choose their own image and title, and any
 * other value is treated as the final page, the only one with a visible start button. The number
 * is set through setPage before the view exists and is saved in the instance state, so a recreated
 * fragment shows the same page. Tapping start records that the guide was seen and closes the host
 * activity. When DeviceManager reports no device, it also opens the device-add screen with a
 * LinkLoader extra chosen from the current network state.
 */
package com.galsaza.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.MobileNetworkUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class GuidePager extends Fragment {
    private View rootView;
    /**
     * Defaults to 1, so a page created without setPage and without saved state shows the first
     * page.
     */
    private int page = 1;
    private TextView startButton;
    private ImageView guideImage;
    private TextView titleText;

    private void initView() {
        this.startButton = (TextView) this.rootView.findViewById(R.id.btn_start);
        this.guideImage = (ImageView) this.rootView.findViewById(R.id.guide_content);
        this.titleText = (TextView) this.rootView.findViewById(R.id.guide_title);
        // The button's label and colour are set on every page; only its visibility differs between
        // pages.
        this.startButton.setText(SkinUtils.getString("newadddevice_Let_s_start__"));
        this.startButton.setTextColor(ThemeColors.sliderColor);
        Drawable guideDrawable = null;
        String title = null;
        if (this.page == 1) {
            guideDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "img_guide1");
            title = SkinUtils.getString("newadddevice_All_your_content_in_one_App");
            this.startButton.setVisibility(View.INVISIBLE);
        } else if (this.page == 2) {
            guideDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "img_guide2");
            title = SkinUtils.getString("newadddevice_Multi_room_audio_or_Stereo_pairing");
            this.startButton.setVisibility(View.INVISIBLE);
        } else if (this.page == 3) {
            guideDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "img_guide3");
            title = SkinUtils.getString("newadddevice_Work_with_voice");
            this.startButton.setVisibility(View.INVISIBLE);
        } else {
            guideDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "img_guide4");
            title = SkinUtils.getString("newadddevice_Automate_your_listening_experience");
            this.startButton.setVisibility(View.VISIBLE);
        }
        // These null checks let a layout without the image or title views still render;
        // startButton has no such check.
        if (this.guideImage != null) {
            this.guideImage.setImageDrawable(guideDrawable);
        }
        if (this.titleText != null) {
            this.titleText.setText(title);
        }
    }

    private void bindListeners() {
        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The guide status is saved before navigating, so the guide counts as done even
                // when no device-add screen follows.
                AppFirstTimeSessions.saveGuideStatus(true);
                GuidePager.this.startMainFlow();
            }
        });
    }

    @SuppressLint({"CheckResult"})
    private void startMainFlow() {
        // The host activity is finished first; when a device already exists, this is the only step
        // taken.
        if (getActivity() != null) {
            getActivity().finish();
        }
        if (!DeviceManager.getInstance().hasDevice()) {
            Intent intent = new Intent(getActivity(), LinkDeviceAddActivity.class);
            // LinkLoader gets "home oncreated" when Wi-Fi is connected. It also gets that value
            // without Wi-Fi if direct link is enabled and mobile data is both enabled and
            // connected; every other case gets "no wifi". For example, Wi-Fi off, direct link on,
            // and mobile data enabled but not connected gives "no wifi".
            boolean isWifiConnected = NetworkUtils.isWifiConnected();
            AppLog.debug("UI", "Splash2Activity:initView:networkType=" + WiFiUtils.instance.getNetworkType() + ", wifiConnected=" + isWifiConnected);
            if (!isWifiConnected) {
                if (FeatureFlags.directLinkEnabled) {
                    boolean mobileNet = MobileNetworkUtils.isMobileDataEnabled();
                    boolean mobileConn = MobileNetworkUtils.isMobileConnected();
                    MobileNetworkUtils.checkMobileNetwork();
                    AppLog.e("DIRECT-LINK", new StringBuilder().append("移动网络状态:").append((mobileNet && mobileConn) ? "连接" : "未连接").toString());
                    if (mobileNet && mobileConn) {
                        intent.putExtra("LinkLoader", "home oncreated");
                    } else {
                        intent.putExtra("LinkLoader", "no wifi");
                    }
                } else {
                    intent.putExtra("LinkLoader", "no wifi");
                }
            } else {
                intent.putExtra("LinkLoader", "home oncreated");
            }
            startActivity(intent);
        }
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "page" so onCreateView can restore it after the fragment is recreated
        // without setPage being called again.
        outState.putInt("page", this.page);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to the current field value when the key is absent.
            this.page = savedInstanceState.getInt("page", this.page);
        }
        // attachToRoot is false because the fragment system adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.frag_guide_pager, container, false);
        initView();
        bindListeners();
        return this.rootView;
    }
}
