/*
 * Shows the AirPlay or DLNA speakers that a device can cast audio to, chosen by whichCasting, for
 * the current or the backup device depending on isCurrentItem. onInitView picks the device, starts
 * the DLNA scan, binds the SpeakerAdapter and, 200 ms later, requests the speaker list. onStop
 * stops that scan. doRequestSpeakerList runs behind the loading view and, on success, refills the
 * adapter from AirplayRepository's reloaded items. The refresh button repeats the request with a
 * spin animation, and go opens this screen through the router with both arguments.
 */
package com.galsaza.view.pagesdevcenter.airplay;

import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zentalia.wiimu.common.app.XFragment;
import com.zentalia.wiimu.common.RouterHelper;
import com.zentalia.wiimu.common.widget.loadingview.LoadingController;
import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.databinding.FragAirplayCastBinding;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.adpater.SpeakerAdapter;
import com.galsaza.view.pagesdevcenter.airplay.entity.speaker.SpeakerItem;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/fragment/audio/output/airplay")
public class AirplayFragment extends XFragment<FragAirplayCastBinding> {
    /**
     * These key strings must match the autowired field names, because the generated injector reads
     * the bundle under those exact names.
     */
    public static final String KEY_IS_CURRENT_ITEM = "isCurrentItem";
    public static final String KEY_WHICH_CASTING = "whichCasting";
    /**
     * True selects WAApplication's currentDevice and makes back finish the whole activity; false
     * selects backupDevice and makes back pop only this fragment.
     */
    @Autowired
    boolean isCurrentItem;
    /**
     * Only the exact, case-sensitive value "Airplay" selects the AirPlay texts; any other value,
     * including null, gets the DLNA texts.
     */
    @Autowired
    String whichCasting;
    private SpeakerAdapter mAdapter;
    /**
     * Starts empty and is only the adapter's initial list; speakers appear once
     * doRequestSpeakerList succeeds and calls setList.
     */
    private List<SpeakerItem> mAirplayItems;

    private LoadingController mLoadingView;
    private RefreshAnimator mRefreshHolder;
    private DeviceItem mDeviceItem;

    /**
     * Needs mLoadingView, mAirplayItems and mDeviceItem to be set already, since the adapter
     * receives them at construction; onInitView sets them first.
     */
    private void bindRv(FragAirplayCastBinding binding) {
        mAdapter = new SpeakerAdapter(whichCasting,getContext(), mAirplayItems, mDeviceItem, mLoadingView);
        binding.speakerList.setBackground(SkinUtils.createBackground("bg_ticket_item", SkinUtils.withAlpha(0.08f, ThemeColors.sectionColor)));
        binding.speakerList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.speakerList.setAdapter(mAdapter);
    }

    /**
     * Returns an empty string when no device was found, so the tip text still formats without a
     * name.
     */
    private String getDeviceName() {
        if ( mDeviceItem == null) {
            return "";
        }
        return  mDeviceItem.Name;
    }

    public static void go(String whichCasting, boolean isCurrentItem) {
        RouterHelper.buildRequest("/fragment/audio/output/airplay")
                .withBoolean(KEY_IS_CURRENT_ITEM, isCurrentItem)
                .withString(KEY_WHICH_CASTING, whichCasting)
                .navigate();
    }

    /**
     * On error, the loading view is only dismissed and the current list stays on screen. On
     * success, the items come from the repository with reload true, which reads the list that
     * requestSpeakerList stored just before calling onSuccess.
     */
    public void doRequestSpeakerList() {
        mLoadingView.show();
        AirplayRepository.requestSpeakerList(mDeviceItem, new AirplayRepository.ResultCallback<SpeakerListResponse>() {
            @Override
            public void onError(String msg) {
                mLoadingView.dismiss();
            }
            @Override
            public void onSuccess(SpeakerListResponse data) {
                mLoadingView.dismiss();
                mAdapter.setList(AirplayRepository.getSpeakerItems(whichCasting, true));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the scan begun in onInitView; returning to the screen does not restart it unless
        // onInitView runs again.
        AirplayRepository.stopScan();
    }

    @Override
    public void onInitListener(FragAirplayCastBinding binding) {
        binding.vheader.vback.setOnClickListener((v) -> {
            if (isCurrentItem) {
                requireActivity().finish();
            } else {
                FragmentUtils.popCurrent(this);
            }
        });
        // The spin plays once for one second per click, independent of when the request finishes.
        binding.speakerRefresh.setOnClickListener((v)-> {
            mRefreshHolder.startSpin();
            doRequestSpeakerList();
        });
    }

    @Override
    public void onInitView(FragAirplayCastBinding binding) {
        mRefreshHolder = new RefreshAnimator(binding.speakerRefresh);
        mLoadingView = getLoadingView();
        mAirplayItems = new ArrayList<>(3);
        if (isCurrentItem) {
            mDeviceItem = WAApplication.instance.currentDevice;
        }else {
            mDeviceItem = WAApplication.instance.backupDevice;
        }

        // mDeviceItem may be null here if the chosen application device is unset; it is passed on
        // as is.
        AirplayRepository.startScan(mDeviceItem);
        fullscreen();
        bindRv(binding);
        binding.vheader.getRoot().setBackgroundColor(Color.TRANSPARENT);
        binding.speakerListTitle.setTextColor(SkinUtils.withAlpha(0.55f, ThemeColors.sectionColor));

        boolean isAirPlay = "Airplay".equals(whichCasting);
        String tvTitle = isAirPlay ? AirplayRepository.AirplayStrings.airplayOutTitle : AirplayRepository.AirplayStrings.dlnaReceiverTitle;
        String message = isAirPlay ? AirplayRepository.AirplayStrings.airplayCastMessage : AirplayRepository.AirplayStrings.dlnaCastMessage;
        String speakerTitle = isAirPlay ? AirplayRepository.AirplayStrings.airplaySpeakersLabel : AirplayRepository.AirplayStrings.dlnaSpeakersLabel;

        binding.vheader.vtitle.setText(tvTitle);
        // The message contains one format placeholder, filled with the device name, for example
        // "Cast audio from Kitchen to DLNA enabled speakers.".
        binding.airplayTips.setText(String.format(message, getDeviceName()));
        binding.speakerListTitle.setText(speakerTitle);
        // The first request is delayed by 200 ms through the list view's message queue, so it runs
        // after view setup has finished.
        binding.speakerList.postDelayed(this::doRequestSpeakerList, 200L);
    }

    /**
     * Holds one reusable rotation for the refresh icon; starting it again restarts it from the
     * beginning.
     */
    static class RefreshAnimator {

        private ImageView imageView;

        private RotateAnimation spinAnimation;

        public RefreshAnimator(ImageView imageView) {
            this.imageView = imageView;
            // Rotates from 0 to 361 degrees about the icon's own centre, at constant speed over
            // 1000 ms, and plays once.
            this.spinAnimation = new RotateAnimation(0, 361, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setDuration(1000);
        }

        public void startSpin() {
            imageView.startAnimation(spinAnimation);
        }
    }
}
