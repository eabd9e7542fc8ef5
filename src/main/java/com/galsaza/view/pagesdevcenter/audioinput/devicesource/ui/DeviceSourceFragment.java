/*
 * Shows the settings screen for one audio input source, given a MenuItem and a DeviceItem through
 * its arguments. On view setup it writes the title and labels from the menu item, styles the
 * auto-sense switch and asks the device for its current auto-sense state. Flipping the switch
 * sends the new state and flips it back if the request fails. Tapping the source row opens the
 * name picker with the menu item. Because useEventBus returns true, EventModel events arrive on
 * the main thread, and one that matches this device and source type replaces the recommended name
 * and refreshes the labels.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zentalia.wiimu.common.app.XFragment;
import com.zentalia.wiimu.common.RouterHelper;
import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.databinding.FragDeviceSourceBinding;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper.Event.EventModel;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;
import config.ThemeColors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/audio/input/device/source")
public class DeviceSourceFragment extends XFragment<FragDeviceSourceBinding> {

    @Autowired
    MenuItem mMenuItem;

    @Autowired
    DeviceItem mDeviceItem;

    /**
     * Set only while onFailure flips the switch back, because setChecked calls the change listener
     * again. Without it the revert would send a second request with the old value.
     */
    private boolean mRevertingSwitch;

    private void bindViewsByMenuItem(FragDeviceSourceBinding viewBinding) {
        initTitleBar(mMenuItem.getName()).setTitleColor(Color.WHITE);
        // Spaces become hyphens before formatting, so a name "Line In" shows as "Line-In" in both
        // titles.
        viewBinding.sourceTitle.setText(String.format(DeviceSourceHelper.SourceStrings.sourceNameFormat, mMenuItem.getName().replace(" ", "-")));
        viewBinding.sourceName.setText(mMenuItem.getRecommendName());
        viewBinding.recommendedTitle.setText(String.format(DeviceSourceHelper.SourceStrings.autoSenseFormat, mMenuItem.getName().replace(" ", "-")));
    }

    private Drawable getSwitchBackground() {
        // The skin's track drawable is tinted by a state list built from the theme's press and
        // accent colors.
        return SkinUtils.applyTint(SkinUtils.getSkinDrawable(WAApplication.instance, 0, "global_switch_track"), SkinUtils.createColorStateList(ThemeColors.pressColor, ThemeColors.accentColor));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModel(EventModel model) {
        // Events for other devices or source types are ignored.
        if (model.isTheRecommendName(mDeviceItem, mMenuItem.getType())) {
            mMenuItem.setRecommendName(model.recommendName);
            bindViewsByMenuItem(getViewBinding());
        }
    }

    @Override
    public void onInitListener(FragDeviceSourceBinding viewBinding) {
        viewBinding.sourceContainer.setOnClickListener(view -> {
            RouterHelper.buildRequest("/fragment/audio/input/device/recommend/name")
                    .withSerializable("mMenuItem", mMenuItem)
                    .navigate();
        });
        // Each change of the switch sends the new auto-sense setting for this source to
        // mDeviceItem. On failure the switch returns to its previous state.
        viewBinding.recommendedSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (mRevertingSwitch) {
                return;
            }
            DeviceSourceHelper.setAutoSense(mDeviceItem, mMenuItem.getType(), isChecked, new HttpCallback<String>(getContext()) {
                @Override
                public void onFailure(Throwable t) {
                    mRevertingSwitch = true;
                    compoundButton.setChecked(!isChecked);
                    mRevertingSwitch = false;
                }

                @Override
                public void onSuccess(String response) {
                }
            });
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void onInitView(FragDeviceSourceBinding viewBinding) {
        fullscreen();
        bindViewsByMenuItem(viewBinding);
        viewBinding.recommendedSwitch.setThumbResource(com.vifa.home.R.drawable.global_switch_thumb);
        viewBinding.recommendedSwitch.setTrackDrawable(getSwitchBackground());
        // Reads the initial auto-sense state from mDeviceItem. On failure the
        // switch keeps its layout state.
        DeviceSourceHelper.queryAutoSense(mDeviceItem, mMenuItem.getType(), new HttpCallback<String>(getContext()) {
            @Override
            public void onFailure(Throwable t) {
            }

            @Override
            public void onSuccess(String response) {
                // The response "1" means enabled, and any other text leaves the switch unchecked.
                getViewBinding().recommendedSwitch.setChecked("1".equals(response));
            }
        });
    }

}
