/*
 * Shows and toggles the HDMI mode of the current device over the device's TCP command channel. On
 * resume the fragment registers with EventBus and sends a query. The reply arrives as an
 * MCUCmdCallbackStatus on the main thread, and only a reply for this device's uuid carrying the
 * HDMI key updates the hdmiOn flag and the switch. Tapping the switch sends the opposite of
 * hdmiOn, so the command follows the last reported state rather than the switch's own checked
 * state. The view tree is built once and reused.
 */
package com.galsaza.view.pagesmsccontent;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.custom_view.TitleTextView;
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqCommands;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;

import config.ThemeColors;

import com.device.tcp.client.DeviceCommandSender;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HDMIControlFragment extends Fragment {

    private final String logTag = "HDMIControlFragment";
    private View rootView = null;
    private DeviceItem deviceItem = null;
    private View headerView;
    private Button backButton;
    private TitleTextView titleView;
    private Switch onOffSwitch;
    /**
     * Last HDMI state the device reported. It stays false until a reply arrives, so a tap before
     * any reply sends 1.
     */
    private boolean hdmiOn = false;


    public HDMIControlFragment() {
        super();
    }


    private void initView() {
        headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) headerView.findViewById(R.id.vback);
        titleView = (TitleTextView) headerView.findViewById(R.id.vtitle);
        onOffSwitch = (Switch)rootView.findViewById(R.id.onOff);

        String title =  SkinUtils.getString("HDMI");
        titleView.setText(title);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        onOffSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Derived from the device-reported flag, not from onOffSwitch.isChecked(). With
                // hdmiOn false, a tap sends 1 even if the switch already looks checked.
                int state;
                if (hdmiOn) {
                    state = 0;
                } else {
                    state = 1;
                }
                sendHdmiMode(state);
            }
        });
    }

    private void sendHdmiMode(int state) {
        // Looks up the service for the current device on every send. With no service or no TCP
        // client, the command is dropped without any feedback.
        DlnaServiceProvider instance = DeviceServiceManager.getInstance().getServiceByUuid(deviceItem.uuid);
        if(instance==null)return;
        DeviceCommandSender tcp = instance.getTcpClient();
        if(tcp==null)return;

        tcp.sendCommand(EqCommands.buildHdmiSet(state));
        AppLogger.appLog.info("MUZO-UI", "HDMIControlFragment" + "HDMI send set value=" + state);
    }

    private void updateSwitchStyle() {
        if (onOffSwitch != null) {
            onOffSwitch.setBackground(null);
            int accent = ThemeColors.accentColor;
            int thumb = R.drawable.global_switch_thumb;
            onOffSwitch.setThumbResource(thumb);
            int inactiveColor = ThemeColors.secondaryTextColor;
            // The track colour mixes the inactive text colour with the accent. The tinted track
            // replaces the default only if tinting returned a drawable.
            int t = SkinUtils.mixColors(inactiveColor, accent);

            Drawable dRight = SkinUtils.loadDrawable(WAApplication.instance,0, "global_switch_track");
            Drawable dLeft = SkinUtils.tintDrawable(dRight, t);

            if(dLeft!=null){
                onOffSwitch.setTrackDrawable(dLeft);
            }
        }
    }

    private void updateTheme() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        // titleView is assigned in initView, so this must run after initView.
        titleView.setTextColor(ThemeColors.sectionColor);

        updateSwitchStyle();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Re-read on every view creation, while the view itself is built only once. onResume and
        // the event handler both use this device's uuid.
        deviceItem = WAApplication.instance.currentDevice;
        if (rootView == null) {
            // Built only on the first call. Later calls return the cached rootView, so the theme
            // and the listeners are not applied twice.
            rootView = inflater.inflate(R.layout.frag_hdmi_control, null);
            initView();
            updateTheme();
            bindListeners();
        }
        return rootView;
    }

    /**
     * Delivered on the main thread, so the switch can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(MCUCmdCallbackStatus callbackStatus) {

        String key;
        key = callbackStatus.getKey();

        String uuid = callbackStatus.getUuid();
        // Replies from other devices are ignored.
        if(!deviceItem.uuid.equals(uuid)){
            return;
        }

        if(key.equals("MCU+PAS+HDM+")) {
            int value = callbackStatus.getValue();
            AppLogger.appLog.info("MUZO-UI", "HDMIControlFragment" + "HDMI mode=" + value);
            // Values other than 0 and 1 leave hdmiOn and the switch unchanged.
            switch(value) {
                case 0:
                    hdmiOn = false;
                    onOffSwitch.setChecked(false);
                    break;
                case 1:
                    hdmiOn = true;
                    onOffSwitch.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so replies arrive only while the fragment is
        // visible and it is not registered twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered before the query is sent, so the reply cannot be missed. Registration happens
        // even when no service or client is found.
        EventBus.getDefault().register(this);
        DlnaServiceProvider instance = DeviceServiceManager.getInstance().getServiceByUuid(deviceItem.uuid);
        if(instance==null)return;
        DeviceCommandSender tcp = instance.getTcpClient();
        if(tcp==null)return;

        AppLogger.appLog.info("MUZO-UI", "HDMIControlFragment" + "HDMI send get");
        tcp.sendCommand(EqCommands.buildHdmiGet());
    }
}
