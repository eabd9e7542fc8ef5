/*
 * Drives a crossfade switch row inside an existing view. bindViews looks up the label, switch and
 * description, sets their text and colour, then reads the device's current fade setting.
 * bindSwitchListener and styleSwitch use the switch that bindViews found, so they must be called
 * after it. A user toggle sends SetFadeFeature with 1 or 0; the initial read parses the JSON field
 * FadeFeature, where 1 means on.
 */
package com.galsaza.view.pagesdevcenter.audioOutput.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import java.io.Serializable;

public class FadeFeatureItemView {
    private View rootView;
    private DeviceItem deviceItem;

    private TextView labelView;
    private Switch switchView;
    private TextView descriptionView;

    public FadeFeatureItemView(View rootView, DeviceItem deviceItem) {
        this.rootView = rootView;
        this.deviceItem = deviceItem;
    }

    private void fetchFadeFeature() {
        DeviceSettingAction.getSettingValue(deviceItem, "GetFadeFeature", new DeviceSettingAction.SimpleCallback() {
            @Override
            public void onSuccess(String body) {
                // A body that fails to parse, or parses to null, yields EMPTY with value 0, so the
                // switch is left off; only exactly 1 turns it on.
                boolean crossfadeOn = 1 == GetFadeResponse.fromJson(body).getValue();
                switchView.setChecked(crossfadeOn);
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Only user presses get through. setChecked in fetchFadeFeature also fires this listener, but
     * the switch isn't pressed then, so the value just read is not sent back to the device.
     */
    private void onSwitchToggled(CompoundButton switchView, boolean checked) {
        if (!switchView.isPressed()) return;

        this.switchView.setChecked(checked);
        sendFadeFeature(checked);
    }

    private void sendFadeFeature(boolean status) {
        // Gives "SetFadeFeature: 1" when enabling and "SetFadeFeature: 0" when disabling, sent
        // through the same getSettingValue call used for reading.
        String cmd = String.format("SetFadeFeature: %d", status ? 1 : 0);
        DeviceSettingAction.getSettingValue(
                deviceItem,
                cmd,
                new DeviceSettingAction.SimpleCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // The switch is not reverted when the command fails; both outcomes are
                        // only logged.
                        AppLog.e("AUDIO-UI", "setFacadeFeature Mode success body = " + body);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        AppLog.e("AUDIO-UI", "onFailure: " + throwable.getMessage());
                    }
                });
    }

    public void bindSwitchListener() {
        switchView.setOnCheckedChangeListener((switchView, checked) -> onSwitchToggled(switchView, checked));
    }

    public void styleSwitch() {
        switchView.setBackground(null);
        switchView.setThumbResource(R.drawable.global_switch_thumb);
        Drawable trackDrawable = SkinUtils.tintDrawable(
                SkinUtils.getDrawableByName(WAApplication.instance, 0, "global_switch_track"),
                SkinUtils.createColorStateList(config.ThemeColors.secondaryTextColor, config.ThemeColors.accentColor));
        switchView.setTrackDrawable(trackDrawable);
    }

    public void bindViews() {
        labelView = (TextView) rootView.findViewById(R.id.tv_crossfade_label);
        switchView = (Switch) rootView.findViewById(R.id.sw_crossfade_switch);
        descriptionView = (TextView) rootView.findViewById(R.id.tv_crossfade_description);

        labelView.setText(CrossfadeStrings.title);
        labelView.setTextColor(config.ThemeColors.emphasisTextColor);

        descriptionView.setText(CrossfadeStrings.description);
        descriptionView.setTextColor(config.ThemeColors.emphasisTextColor);
        descriptionView.setAlpha(0.55f);

        fetchFadeFeature();
    }

    /**
     * Static final, so each text is resolved once, when the class is first initialized.
     */
    static class CrossfadeStrings {
        static final String title = config.AppConfig.LocalizedStrings.getString(
                "NewDeviceList_Crossfade",
                "Crossfade");
        static final String description = config.AppConfig.LocalizedStrings.getString(
                "NewDeviceList_Crossfade_enables_smooth_transitions_between_tracks__eliminating_clicks_and_pops_",
                "Crossfade enables smooth transitions between tracks, eliminating clicks and pops.");
    }

    static class GetFadeResponse implements Serializable {

        private static GetFadeResponse EMPTY = new GetFadeResponse();

        @SerializedName("FadeFeature")
        private int value;

        /**
         * Never returns null: a Gson exception and a null result, such as from an empty body, both
         * map to EMPTY.
         */
        public static GetFadeResponse fromJson(String json) {
            try {
                GetFadeResponse response = new Gson().fromJson(json, GetFadeResponse.class);
                return response != null ? response : EMPTY;
            } catch (Exception e) {
                return EMPTY;
            }
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
