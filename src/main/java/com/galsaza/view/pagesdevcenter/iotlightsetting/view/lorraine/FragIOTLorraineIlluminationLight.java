/*
 * Follows the menu pages' setup order: onCreateView inflates or reuses the root view, then
 * initView finds the views and takes the device, bindSlots attaches the listeners and initUtils
 * applies theme colours. Light state moves both ways over the same views: status messages set the
 * switch and slider, and user input on them sends commands. The slider's enabled state links the
 * two, since it follows the power state both when the user presses the switch and when a status
 * message reports it.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.view.lorraine;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.device.tcp.client.DeviceCommandSender;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerBase;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightStatusMessage;

import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The illumination light of the light settings menu (FragIOTLightSetting): the light's power
 * switch and brightness. The light's state is asked for on resume and shown as its status
 * messages come in (type 1 power, type 2 brightness); a press on the switch or a release of the
 * slider sends the light's power or brightness command through the TCP client of the DLNA
 * provider for the device's uuid. Back closes the activity, as on the other pages of the menu.
 */
public class FragIOTLorraineIlluminationLight extends FragSpeakerBase {
    private DeviceItem device = null;

    private View headerView;
    private TextView titleView;
    private Button backButton;
    private TextView powerLabel;
    private Switch powerSwitch;
    private TextView brightnessLabel;
    private SeekBar brightnessSeekBar;

    @Override
    public void initView() {
        // The device is read from the application on every initView, so a reused view picks up the
        // current backupDevice.
        device = WAApplication.instance.backupDevice;
        headerView = rootView.findViewById(R.id.vheader);
        titleView = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        powerLabel = rootView.findViewById(R.id.vName);
        powerSwitch = rootView.findViewById(R.id.onOff);
        brightnessLabel = rootView.findViewById(R.id.tv_brightness);
        brightnessSeekBar = rootView.findViewById(R.id.vseek_brightness);
        titleView.setText(SkinUtils.getString("Illumination light"));
        powerLabel.setText(SkinUtils.getString("iot_Light_On_Off"));
        brightnessLabel.setText(SkinUtils.getString("iot_Brightness"));
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        powerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses send; a status message setting the switch does not.
                if (!buttonView.isPressed()) {
                    return;
                }
                // The slider is enabled or disabled before the command is sent, so the page
                // reflects the press before the light answers.
                brightnessSeekBar.setEnabled(isChecked);
                send(IOT4NormalCommands.powerCommand(isChecked));
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release sends, so a drag yields one brightness command with the final
                // progress instead of one per step; progress set by a status message sends
                // nothing.
                send(IOT4NormalCommands.brightnessCommand(seekBar.getProgress()));
            }
        });
    }

    @Override
    public void initUtils() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        titleView.setTextColor(ThemeColors.navigationColor);
        powerLabel.setTextColor(ThemeColors.emphasisTextColor);
        brightnessLabel.setTextColor(ThemeColors.emphasisTextColor);
        rootView.setBackgroundColor(ThemeColors.statusBarColor);
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawable = SkinUtils.skinDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable, SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
        if (drawable != null) {
            backButton.setBackground(drawable);
        }
    }

    /**
     * A missing device, provider or TCP client drops the command without notice; nothing sends it
     * again.
     */
    private void send(String command) {
        if (device == null) {
            return;
        }
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(device.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender sender = provider.getTcpClient();
        if (sender != null) {
            sender.send(command);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(LightStatusMessage message) {
        // Type 1 also sets the slider's enabled state here, because the switch listener returns
        // before its slider line when the change is not a press; type 2 moves the slider to the
        // reported percentage; other types are ignored.
        if (message.getType() == 1) {
            powerSwitch.setChecked(message.isPowerOn());
            brightnessSeekBar.setEnabled(message.isPowerOn());
        } else if (message.getType() == 2) {
            brightnessSeekBar.setProgress(message.getPercentage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the status query lets the reply's LightStatusMessage events reach
        // this page; onPause undoes the registration.
        EventBus.getDefault().register(this);
        send(IOT4NormalCommands.queryStatusCommand());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view rebuilds and taken off its old parent before being
        // returned, since a view can have only one parent; views and listeners are found and bound
        // again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_lorraine_illumination_light, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
}
