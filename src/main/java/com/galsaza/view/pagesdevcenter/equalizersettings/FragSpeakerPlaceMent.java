/*
 * Lets the user pick one of four speaker placements for the device in
 * WAApplication.instance.backupDevice and keeps the choice in step with the device. A tap on one
 * of the four radio buttons sends placement value 1 to 4 over the device's TCP client, then a
 * placement query, and onResume sends the same query. Replies arrive as MCUCmdCallbackStatus
 * events on the main thread while the fragment is resumed. Those with the mode key for this device
 * check the matching button. The view is inflated once and reused, so lookup, theming and
 * listeners run only on the first onCreateView.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentalia.baseui.LoadingBaseFragment;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.custom_view.TitleTextView;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqCommands;
import com.device.tcp.client.DeviceCommandSender;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragSpeakerPlaceMent extends LoadingBaseFragment {
    private final String logTag = "FragPlaceMent";
    /**
     * Kept across onCreateView calls so the layout and its listeners are built once per fragment
     * instance.
     */
    private View rootView = null;
    private boolean loaded = false;

    private View headerView;
    private Button backButton;
    private TitleTextView titleView;
    private RadioGroup radioGroup;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;

    /**
     * Copied from backupDevice on every onCreateView and used only by setPlacement. onResume and
     * the event handler read backupDevice directly.
     */
    private DeviceItem deviceItem = null;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        deviceItem = WAApplication.instance.backupDevice;
        // initView must run first, because updateTheme and setListeners use the views it looks up.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_placement, null);

            initView();

            updateTheme();
            setListeners();
        }


        return rootView;
    }

    private void initView() {
        headerView = rootView.findViewById(R.id.vheader);
        backButton = headerView.findViewById(R.id.vback);
        titleView = headerView.findViewById(R.id.vtitle);

        String placementLabel = SkinUtils.getString("devicelist_Placement_EQ");
        titleView.setText(placementLabel);

        radioGroup = rootView.findViewById(R.id.rb_group);
        radioButton1 = rootView.findViewById(R.id.rb1);
        radioButton2 = rootView.findViewById(R.id.rb2);
        radioButton3 = rootView.findViewById(R.id.rb3);
        radioButton4 = rootView.findViewById(R.id.rb4);
    }

    private void setListeners() {
        // Back finishes the whole hosting activity. The null check covers a fragment that is no
        // longer attached.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });


        // One shared listener serves all four buttons and tells them apart by reference.
        radioButton1.setOnCheckedChangeListener(placeCheckListener);
        radioButton2.setOnCheckedChangeListener(placeCheckListener);
        radioButton3.setOnCheckedChangeListener(placeCheckListener);
        radioButton4.setOnCheckedChangeListener(placeCheckListener);
    }


    /**
     * Maps rb1 to rb4 onto placement 1 to 4. When a tap moves the check, the old button also fires
     * with isChecked false, but it is not the pressed one, so only the new choice is sent.
     */
    CompoundButton.OnCheckedChangeListener placeCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Only react to user taps, not to programmatic check changes
            if (!button.isPressed()) {
                return;
            }

            if (button == radioButton1) {
                setPlacement(1);
            } else if (button == radioButton2) {
                setPlacement(2);
            } else if (button == radioButton3) {
                setPlacement(3);
            } else if (button == radioButton4) {
                setPlacement(4);
            }


        }
    };

    /**
     * Does nothing when the device has no provider or TCP client, so a tap on such a device only
     * moves the check on screen.
     */
    private void setPlacement(int type) {

        DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (serviceProvider == null) {
            return;
        }

        DeviceCommandSender tcpClient = serviceProvider.getTcpClient();
        if (tcpClient == null) {
            return;
        }

        // The query follows the set so that its reply, handled in onEQStatusChanged, sets the
        // checked button from the value the device reports.
        tcpClient.send(EqCommands.placementCommand(type));
        tcpClient.send(EqCommands.placementQueryCommand());
    }


    /**
     * Each button gets a StateListDrawable in the right-hand compound slot: the accent-tinted
     * check when checked, the nocheck drawable otherwise. The checked state is added first because
     * a StateListDrawable shows the first entry whose states match. The negated attribute matches
     * only when the button is not checked. Each block is skipped when its button is null.
     */
    private void applyButtonStyles() {
        if (radioButton1 != null) {
            Drawable drawableLeft;
            StateListDrawable checkStates = new StateListDrawable();
            Drawable unchecked = getResources().getDrawable(R.drawable.nocheck);
            drawableLeft = getResources().getDrawable(R.drawable.setting_line_out_level_check);
            drawableLeft.setTint(ThemeColors.accentColor);
            checkStates.addState(new int[]{android.R.attr.state_checked}, drawableLeft);
            checkStates.addState(new int[]{-android.R.attr.state_checked}, unchecked);
            radioButton1.setCompoundDrawablesWithIntrinsicBounds(null, null, checkStates, null);
            radioButton1.setTextColor(ThemeColors.sectionColor);
        }

        if (radioButton2 != null) {
            Drawable drawableLeft;
            StateListDrawable checkStates = new StateListDrawable();
            Drawable unchecked = getResources().getDrawable(R.drawable.nocheck);
            drawableLeft = getResources().getDrawable(R.drawable.setting_line_out_level_check);
            drawableLeft.setTint(ThemeColors.accentColor);
            checkStates.addState(new int[]{android.R.attr.state_checked}, drawableLeft);
            checkStates.addState(new int[]{-android.R.attr.state_checked}, unchecked);
            radioButton2.setCompoundDrawablesWithIntrinsicBounds(null, null, checkStates, null);
            radioButton2.setTextColor(ThemeColors.sectionColor);
        }

        if (radioButton3 != null) {
            Drawable drawableLeft;
            StateListDrawable checkStates = new StateListDrawable();
            Drawable unchecked = getResources().getDrawable(R.drawable.nocheck);
            drawableLeft = getResources().getDrawable(R.drawable.setting_line_out_level_check);
            drawableLeft.setTint(ThemeColors.accentColor);
            checkStates.addState(new int[]{android.R.attr.state_checked}, drawableLeft);
            checkStates.addState(new int[]{-android.R.attr.state_checked}, unchecked);
            radioButton3.setCompoundDrawablesWithIntrinsicBounds(null, null, checkStates, null);
            radioButton3.setTextColor(ThemeColors.sectionColor);
        }

        if (radioButton4 != null) {
            Drawable drawableLeft;
            StateListDrawable checkStates = new StateListDrawable();
            Drawable unchecked = getResources().getDrawable(R.drawable.nocheck);
            drawableLeft = getResources().getDrawable(R.drawable.setting_line_out_level_check);
            drawableLeft.setTint(ThemeColors.accentColor);
            checkStates.addState(new int[]{android.R.attr.state_checked}, drawableLeft);
            checkStates.addState(new int[]{-android.R.attr.state_checked}, unchecked);
            radioButton4.setCompoundDrawablesWithIntrinsicBounds(null, null, checkStates, null);
            radioButton4.setTextColor(ThemeColors.sectionColor);
        }
    }

    /**
     * Colors are read from ThemeColors when the view is first built, and a reused view keeps them.
     */
    private void updateTheme() {
        if(null != headerView){
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        titleView.setTextColor(ThemeColors.sectionColor);
        SkinUtils.applySkin(backButton);

        applyButtonStyles();

    }


    @Override
    public void onResume() {
        super.onResume();

        // Registration comes before the query so the reply can reach onEQStatusChanged. The early
        // returns below leave it registered, and onPause balances that.
        EventBus.getDefault().register(this);

        // Looks up the provider of backupDevice, while setPlacement uses deviceItem.
        DlnaServiceProvider serviceProvider = DeviceServiceManager.getInstance().getProvider(WAApplication.instance.backupDevice.uuid);
        if (serviceProvider == null) {
            return;
        }

        DeviceCommandSender tcpClient = serviceProvider.getTcpClient();
        if (tcpClient == null) {
            return;
        }

        tcpClient.send(EqCommands.placementQueryCommand());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Events posted while paused are lost, and the query on the next onResume brings the state
        // back.
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEQStatusChanged(MCUCmdCallbackStatus cbStatus) {

        // The loading view is dismissed for every event, before any filtering by device or key.
        dismissLoadingView();

        String key = cbStatus.getKey();
        String uuid = cbStatus.getUuid();

        // Events for other devices are ignored. The uuid compared comes from the event itself.
        if (!WAApplication.instance.backupDevice.uuid.equals(uuid)) {
            return;
        }

        // The key must match exactly, so replies with any other key leave the buttons alone.
        if (key.equals("MCU+PAS+EQ:mode:")) {
            int value = cbStatus.getValue();
            // Values 1 to 4 check the matching button, and any other value leaves no button
            // checked. These setChecked calls are not presses, so the listener ignores them and
            // nothing is sent back to the device.
            switch (value) {
                case 1:
                    radioButton1.setChecked(true);
                    break;
                case 2:
                    radioButton2.setChecked(true);
                    break;
                case 3:
                    radioButton3.setChecked(true);
                    break;
                case 4:
                    radioButton4.setChecked(true);
                    break;
                default:
                    radioGroup.clearCheck();
                    break;
            }
        }
    }
}
