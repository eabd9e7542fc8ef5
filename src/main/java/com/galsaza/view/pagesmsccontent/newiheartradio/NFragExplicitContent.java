/*
 * A page for turning iHeartRadio explicit content on or off. It inflates its layout once and sets
 * the checkbox from the locally stored explicit value. A user toggle sends the new value for
 * selectedUUID. On success it saves the value, stops non-live playback when the value is off, and
 * refreshes the main settings page. On failure it puts the checkbox back.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

public class NFragExplicitContent extends IHeartRadioBase {

    private View rootView;

    View header;
    private Button backButton;
    private TextView titleView;
    private Button moreButton;

    private CheckBox explicitCheckBox;
    private TextView label1;
    private TextView label2;

    /**
     * The page that set this one up; after a successful change its on/off item is refreshed.
     */
    private NFragPrivateMainSettings mainSettings;
    public void setMainSettings(NFragPrivateMainSettings m) {mainSettings = m;}

    private boolean explicitContentEnabled = false;
    public void setExplicitContentEnabled(boolean b) {
        explicitContentEnabled = b;
    }

    /**
     * Sends a stop only when there is a current device, its source is iHeartRadio, its album info
     * is iHeartRadio album info, the station is not live and a provider exists. It then records
     * STOPPED in the local device info.
     */
    private void stopNonLivePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return;

        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;

        //只有当麦改设备的source为iHeartRadio时才进行处理
        String source = devInfoExt.getDlnaTrackSource();
        if (! source.equals("iHeartRadio")) return;
        AlbumInfo albumInfo = devInfoExt.albumInfo;
        if (!(albumInfo instanceof IHeartRadioAlbumInfo)) return;
        IHeartRadioAlbumInfo iHeartRadioAlbumInfo = (IHeartRadioAlbumInfo) albumInfo;
        // The check ignores case, so "live" and "Live" also return early and keep playing.
        if (iHeartRadioAlbumInfo.stationType.toUpperCase().equals("LIVE")) return;

        String status = devInfoExt.getDlnaPlayStatus();
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) return;
        provider.makeDlnaStop();

        devInfoExt.setDlnaPlayStatusByLocal("STOPPED");

    }

    @Override
    public void bindSlots() {

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When nested in a parent fragment, the parent's back stack is popped; otherwise
                // the activity's top fragment is popped.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

        explicitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton checkBox, final boolean isChecked) {
                // Only a user press sends a request. The setChecked calls in initView and in the
                // failure revert also fire this listener, but the box is not pressed then, so no
                // request is sent in a loop.
                if (!checkBox.isPressed()) return;
                // Checked maps to "1" and unchecked to "0".
                String value = isChecked ? "1" : "0";
                final String selectedValue = value;

                IHeartRadioRequestAction.setExplicit(selectedUUID, value, new NoOpCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW Set Explicit Success value = " + selectedValue);

                        // The accepted value is kept in the settings singleton. A value of "0"
                        // also stops any non-live iHeartRadio playback on the device.
                        IHeartRadioSettings.getInstance().saveCustomRadio(selectedValue);
                        if (selectedValue.equals("0")) {
                            AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW Explicit Content界面设置不可用");
                            stopNonLivePlayback();
                        }
                        if (mainSettings != null) {
                            mainSettings.refreshOnOffItem();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AppLogger.AppLog.e("MUZO-UI", "IHEART_NEW Set Explicit Error = " + e.getMessage());
                        // Restores the earlier state; the isPressed guard keeps this from sending
                        // another request.
                        explicitCheckBox.setChecked(!isChecked);
                    }
                });

            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.setupStatusBar(rootView, true);

        // The header gets the list item color only when this feature flag is on.
        if (FeatureFlags.featureFlag187) {
            header.setBackgroundColor(ThemeColors.listItemColor);
        }

    }

    @Override
    public void initView() {

        header = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        explicitCheckBox = (CheckBox) rootView.findViewById(R.id.btn_explicit);
        label1 = (TextView) rootView.findViewById(R.id.tv_label1);
        label2 = (TextView) rootView.findViewById(R.id.tv_label2);

        label1.setText(SkinUtils.getSkinString(WAApplication.instance, 0,"iheartradio_Custom_Radio_may_contain_explicit_content__which_may_be_inappropriate_for_users_under_th"));
        label2.setText(SkinUtils.getSkinString(WAApplication.instance, 0,"iheartradio_Explicit"));

        moreButton.setVisibility(View.INVISIBLE);
        titleView.setText(SkinUtils.getString("iheartradio_Explicit_Content"));

        //从本地对应的对象中获取explicit的值是否为0，来设置checkbox状态
        if(IHeartRadioSettings.getInstance().getLocalExplicit().equals("0")) {
            // Only the exact value "0" unchecks the box; any other stored value leaves it checked.
            explicitCheckBox.setChecked(false);
        } else {
            explicitCheckBox.setChecked(true);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Called on every view creation, including when the cached view is returned.
        showContentView(true);

        // Inflation and wiring run once; later calls return the cached view with its listeners and
        // checkbox state kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_niheartradio_explicit_content, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
