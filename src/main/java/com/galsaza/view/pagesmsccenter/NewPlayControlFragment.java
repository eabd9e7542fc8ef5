package com.galsaza.view.pagesmsccenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.g;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.zentalia.lpmstidalui.page.FragTidalQuality;
import com.views.view.CircleImageView;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.external.source.ExternalSourceAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.utils.GroupUtils;
import com.galsaza.view.dlg.ActionDialog;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observer;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.xml.b_2;

public class NewPlayControlFragment extends BasePlayView implements Observer {
    public static boolean active;
    private final int stateNormal = 1;
    private final int stateAlt = 2;
    int localTickCount = 0;
    // Advances the progress locally once a second while playing, for up to five ticks.
    Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle bundle = (Bundle) msg.obj;
                int start = bundle.getInt("key", 0);
                AppLogger.appLog.d("NewPlayControlFragment update local time: " + start);
                start++;
                // Any status other than PLAYING ends the chain without rescheduling and leaves the
                // bar where it was.
                if (!getDevInfoExt().getDlnaPlayStatus().equals("PLAYING")) {
                    return;
                }
                progressSeekBar.setProgress(start);
                DeviceInfoExt devExt = getDevInfoExt();
                devExt.setDlnaTickTimeByLocal(start);
                getDevInfoExt().setDlnaTickTimeByAuto(start);
                updateCurrentTime(start);

                localTickCount++;
                if (localTickCount < 5) {
                    Message msgNew = new Message();
                    // The same bundle is reused with the advanced value. A start of 10 shows 11
                    // now and carries 11 into the next tick one second later.
                    bundle.putInt("key", start);
                    msgNew.obj = bundle;
                    msgNew.what = 1;
                    this.sendMessageDelayed(msgNew, 1000);
                } else {
                    AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment update onStopTrackingTouch refresh UI.");
                    // After the fifth tick the local chain stops, and the pending state goes back
                    // to true so device updates drive the UI again.
                    setPendingFavoriteState(true);
                }
            }
        }
    };
    boolean receiverRegistered = false;
    BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While FragMenuContentCT.suspendUpdates is set, every broadcast is dropped, including
            // the skip-limit hint.
            if (FragMenuContentCT.suspendUpdates) {
                return;
            }
            // The skip-limit branch does not return, so after the toast the broadcast still falls
            // through to the device-info check and ends in refreshAllUi.
            if (action.equals("alexa pandora skip limit")) {
                DeviceItem curritem = WAApplication.instance.currentDevice;
                String strTip = intent.getStringExtra("skip_limit_hint");
                String uuid = intent.getStringExtra("uuid");
                // Only hints for the currently selected device are shown; a missing uuid, no
                // current device or an empty hint shows nothing.
                if (uuid != null && curritem != null && uuid.equals(curritem.uuid) && !TextUtils.isEmpty(strTip)) {
                    String strType = "";
                    try {
                        JSONObject json = new JSONObject(strTip);
                        if (json.has("type")) {
                            strType = json.getString("type");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // strType stays empty when the hint is not JSON or has no type, so such hints
                    // are still shown; only a type of WEBVTT, in any letter case, is suppressed.
                    if (!TextUtils.equals("WEBVTT", strType.toUpperCase())) {
                        WAApplication.instance.showToast(getActivity(), true, strTip);
                    }
                }
            } else if (action.equals("play controller volume bar hide")) {
                // The volume and mute actions are handled before the device-info check, so they
                // still work when getDevInfoExt() returns null.
                hideVolumePanel();
                return;
            } else if (action.equals("volume button open and update infos")) {
                return;
            } else if (action.equals("mute update ")) {
                refreshChannelVolumeIcon();
                return;
            }

            DeviceInfoExt devExt = getDevInfoExt();
            if (devExt == null) {
                return;
            }

            // Action strings must match exactly, including the trailing space in each.
            if (action.equals("tick time update ")) {
                updateProgress(devExt);
            } else if (action.equals("volume update ")) {
                updateVolumeBar(devExt);
            } else {
                // Any other action, including the skip-limit one, rebuilds the whole screen.
                refreshAllUi();
            }
        }
    };
    long pendingSeekTime = 0;
    ImageView backButton;
    private ImageView headerButton;
    private TextView titleText;
    private RelativeLayout deviceSelectVolumeBox;
    private ImageView moreButton;
    private LinearLayout contentLayout;

    private CircleImageView albumCircleView = null;
    private TextView songNameText;
    private TextView artistText;
    private boolean blurEnabled = true;

    private RelativeLayout imagesLayout = null;
    private TextView elapsedTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    ImageView atmosModeImage;
    private ImageView previousButton;
    private ImageView favoriteButton;
    private ImageView auxButton;
    private ImageView nextButton;
    /**
     * 喜欢
     */
    private ImageView favoriteButton2;
    private ImageView bottomImage;
    private CircleImageView bottomAlbumArt = null;

    private CustomVideoView backgroundVideo;
    private ImageView albumArtView;
    PlayMoreDialog loadingDialog;

    public RelativeLayout playbackPanel;

    public TextView themeLabel;
    public ImageView queueIndicator;
    private ImageView topImage;
    private ImageView coverImage;
    private ImageView backgroundImage;
    private ImageView sourceIcon;
    private Button backButton2;
    private Button actionButton;
    private TextView sourceText;
    private ImageView favoriteMuzoButton;
    private RelativeLayout fixedVolumeBox;
    private TextView fixedVolumeText;
    private TextView audioOutputText;
    private com.cpiz.android.bubbleview.d_2 bubblePopup;
    private BubbleTextView bubbleText;
    private g bubbleOffset = new g(0, 0);
    private AlbumAction actionHandler;
    private TextView codingView;
    private TextView newQualityText = null;
    private ImageView channelVolumeIcon;
    private int qualityTipOffsetX = 0;
    private int qualityTipOffsetY = 0;
    private String ratingUri;
    private String ratingDeviceUuid;
    private SeekBar volumeSeekBar;

    private View gestureView;
    private long lastTickTime = 0L;
    String ratingKey = "";
    String pendingRating = "";
    View.OnTouchListener gestureListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent even) {
            // Returning true consumes every touch, so none reaches the views beneath.
            return true;
        }
    };
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            gestureView.setVisibility(View.GONE);
            setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        }
    };
    boolean isGroupVolumeActive = false;
    DelayedVolumeCallback volumeDelayHelper = new DelayedVolumeCallback() {
        @Override
        public void onTrackingStart() {
            // With Muzo style and a grouped device, touches open the group dialog instead, so this
            // slider neither sets volume nor touches the timer.
            if (FeatureFlags.isMuzoStyle && isGroupVolumeActive) {
                return;
            }
            if (null != getDevInfoExt()) {
                // Paired with onTrackingStop, which sets the flag back to false; both restart the
                // timer.
                getDevInfoExt().mVolumeDelayedTimer.setRefreshTime(true);
                getDevInfoExt().mVolumeDelayedTimer.updateStartTime();
            }
        }

        @Override
        public void onTrackingStop() {
            if (FeatureFlags.isMuzoStyle && isGroupVolumeActive) {
                return;
            }
            if (null != getDevInfoExt()) {
                getDevInfoExt().mVolumeDelayedTimer.setRefreshTime(false);
                getDevInfoExt().mVolumeDelayedTimer.updateStartTime();
            }
            WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));

            if (!FeatureFlags.isMuzoStyle) {
                uiHandler.postDelayed(hideVolumeRunnable, 5000);
            }
        }

        @Override
        public void onVolumeChanged(int progress) {
            if (!FeatureFlags.isMuzoStyle || !isGroupVolumeActive) {
                NewPlayControlFragment.this.setVolume(progress);
            }
        }

        @Override
        public void onTouchDown() {
            DeviceProperty property = getDevStatus();
            if (null == property) {
                return;
            }

            if (FeatureFlags.isMuzoStyle) {
                // Group status is worked out again on every touch-down, and the dialog is shown
                // only if it is not already showing.
                isGroupVolumeActive = false;
                List<DeviceItem> groupMembers = DeviceListManager.getInstance().getGroupMembers(property.uuid);
                if (null != groupMembers && groupMembers.size() > 0) {
                    isGroupVolumeActive = true;
                    if (!GroupUtils.isGroupDialogShowing()) {
                        DlgOperateGroupDevice.GroupTypeHolder holder = new DlgOperateGroupDevice.GroupTypeHolder();
                        holder.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                        GroupUtils.showGroupDialog(getActivity(), WAApplication.instance.currentDevice, holder);
                    }
                }
            } else {
                // Cancels a pending hide so the panel stays up while dragging; onTrackingStop
                // posts it again with a 5 second delay.
                uiHandler.removeCallbacks(hideVolumeRunnable);
            }
        }
    };
    /**
     * Does no message handling of its own and serves only post and postDelayed, on the looper of
     * the thread that creates the fragment.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean pendingFavoriteState = true;
    SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar paramSeekBar) {
            // A max of zero means there is no known duration, so the drag is ignored and nothing
            // is sent to the device.
            if (paramSeekBar.getMax() == 0) {
                return;
            }

            long time = progressSeekBar.getProgress();
            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment update onStopTrackingTouch: " + time);
            DeviceInfoExt devExt = null;
            try {
                DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
                if (provider != null) {
                    // Releasing at the very end, for example progress 240 of max 240, skips to the
                    // next track instead of seeking to the end.
                    if (time == progressSeekBar.getMax() && time != 0) {
                        provider.next();
                    } else {
                        provider.seek((int) time);
                    }
                    provider.refreshPositionInfo();
                    provider.refreshTransportInfo();
                }
            } catch (Exception e) {
                // ignore
            } finally {
                // 重置这些状态，允许UI更新
                updateCurrentTime(time);

                // This block runs even when there is no provider or the call threw, so the shown
                // time, the tick time and the timers always follow the released position.
                devExt = getDevInfoExt();
                setPendingFavoriteState(true);

                if (devExt != null) {
                    devExt.setDlnaTickTimeByLocal(time);
                    // Restarts the auto timer and clears both refresh flags that
                    // onStartTrackingTouch set.
                    devExt.mProgressAutoDelayedTimer.updateStartTime();
                    devExt.mProgressAutoDelayedTimer.setRefreshTime(false);
                    devExt.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar paramSeekBar) {
            // stop updates from UPnP
            setPendingFavoriteState(false);
            // The delayed timers are flagged only when a provider exists, while the pending state
            // above is cleared regardless.
            DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
            if (provider != null) {
                provider.refreshPositionInfo();
                provider.refreshTransportInfo();
                DeviceInfoExt devExt = getDevInfoExt();
                if (devExt != null) {
                    devExt.mProgressDelayedTimer.setRefreshTime(true);
                    devExt.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }
        }
    };
    private TextView codingAltView;
    long lastClickTime = 0;
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DeviceInfoExt devExt = getDevInfoExt();
            // Without device info every click is ignored, including the navigation buttons.
            if (null == devExt) {
                return;
            }
            if (v == null) {
                return;
            }
            // With radio favourite support, this button resets the DLNA status for matching radio
            // sources and Radio Paradise; otherwise it switches mode.
            if (v == favoriteButton) {
                if (FeatureFlags.supportRadioFavorite && (b_2.p(devExt.getDlnaTrackSource()) || devExt.isRadioParadise())) {
                    resetDlnaStatus();
                } else {
                    clickModeButton();
                }
            } else if (v == previousButton) {
                clickPrevButton();
            } else if (v == auxButton) {
                onNextClick();
            } else if (v == favoriteMuzoButton) {
                // Muzo style uses this button to step the play mode back; other styles toggle the
                // volume panel.
                if (FeatureFlags.isMuzoStyle) {
                    switchPlayModePrevious();
                } else {
                    toggleVolumePanel();
                }
            } else if (v == channelVolumeIcon) {
                toggleMute();
            } else if (v == codingView) {
                String medium = devExt.getDlnaPlayMedium();
                // Source names are compared ignoring case, and quality pages open only when
                // quality selection is enabled.
                if (devExt.getDlnaTrackSource().equalsIgnoreCase("Qobuz")) {
                    if (FeatureFlags.supportQualitySelect) {
                        PlayMoreManager.getInstance().showQualityPage();
                    }
                } else if (devExt.getDlnaTrackSource().equalsIgnoreCase("Tidal")) {
                    if (FeatureFlags.supportQualitySelect) {
                        FragTidalQuality fragQua = new FragTidalQuality();
                        FragmentHelper.showFragment(getActivity(), fragQua, FeatureFlags.useFragContainer ? R.id.vfrag : R.id.vplayctrl, true, true);
                    }
                } else if (TextUtils.equals(medium, "OPTICAL")
                        || TextUtils.equals(medium, "HDMI")) {
                    // The dialog appears only for optical or HDMI input with a short, non-empty
                    // coding name, a known supported-type mask (-1 means unknown) and a coding the
                    // device does not support.
                    if (!TextUtils.isEmpty(devExt.albumInfo.coding_f) && devExt.albumInfo.coding_f.length() < 20) {
                        if (getCurrentDeviceItem() != null && getCurrentDeviceItem().devStatus != null
                                && getCurrentDeviceItem().devStatus.audio_type_support != -1) {
                            if (!MenuBarUtils.isAudioTypeSupported(devExt.albumInfo.coding_f, getCurrentDeviceItem().devStatus.audio_type_support)) {
                                showExtendDialog();
                            }
                        }
                    }
                }
            } else if (v == contentLayout) {
                hideVolumePanel();
            } else if (v == nextButton) {
                clickPlayButton();
            } else if (v == backButton2) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity parentActivity = (MusicContentPagersActivity) getActivity();
                    parentActivity.refreshMenuTabs(true);
                }
            } else if (v == bottomImage) {
                long now = System.currentTimeMillis();
                // Opens the play list at most once per second. A second tap 800 ms after an
                // accepted one does nothing, and rejected taps do not move the window.
                if (now - lastClickTime > 1000L) {
                    lastClickTime = now;

                    Intent intent = new Intent(getActivity(), CurrPlayListActivity.class);
                    startActivity(intent);
                }
            } else if (v == favoriteButton2) {
                onLikeClick();
            } else if (v == actionButton) {
                if (FeatureFlags.isMuzoStyle) {
                    getActivity().finish();
                } else {
                    FragMenuContentCT.showPlayView(getActivity(), false);
                }
            } else if (v == titleText) {
                // Streaming sources open the external source page and skip both the menu bar and
                // the device tab.
                if (isStreamingSource(devExt)) {
                    ExternalSourceAction.open(NewPlayControlFragment.this);
                    return;
                }

                if (FeatureFlags.supportMenuBar && hasMenuBarFeatures()) {
                    Intent intentMenuBar = new Intent(getActivity(), FragGlobalActivity.class);
                    intentMenuBar.putExtra(FragGlobalActivity.PAGE_EXTRA, 1);
                    startActivityForResult(intentMenuBar, 0);
                    getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity parentActivity = (MusicContentPagersActivity) getActivity();
                    parentActivity.selectDeviceTab(true);
                }
            } else if (v == headerButton) {
                // no action for this view
            } else if (v == moreButton) {
                // The menu variant depends on whether the back button is currently visible.
                if (backButton.getVisibility() == View.VISIBLE) {
                    loadingDialog.showMenuWithTip(getActivity(), rootView, true);
                } else {
                    loadingDialog.showMenu(getActivity(), rootView);
                }
            } else if (v == audioOutputText) {
                AudioOutputDialog dialog = new AudioOutputDialog(getActivity());
                dialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };
    private View rootView;
    private ImageView ihrImage = null;
    private boolean isRefreshPending = false;
    private TextView liveSubLabel = null;
    private RelativeLayout noMediaOverlay;
    ConfirmDialog3 confirmDialog = null;
    Resources resources = null;
    ActionDialog actionDialog = null;

    private int lastQualityState = -1;

    public NewPlayControlFragment() {
        super();
    }

    private void updateVolumeBar(DeviceInfoExt devExt) {
        if (FeatureFlags.isMuzoStyle && null != volumeSeekBar) {
            DeviceProperty property = getDevStatus();
            if (null == property) {
                return;
            }

            List<DeviceItem> groupMembers = DeviceListManager.getInstance().getGroupMembers(property.uuid);
            if (null != groupMembers && groupMembers.size() > 0) {
                // In Muzo style a grouped device shows the group volume, not the device's own
                // volume.
                volumeSeekBar.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                return;
            }
        }

        if (null != volumeSeekBar) {
            volumeSeekBar.setProgress(devExt.getDlnaCurrentVolume());
        }
    }

    private int getTintColor() {
        return FeatureFlags.useAltThemeColors ? ThemeColors.badgeColor : ThemeColors.sliderColor;
    }

    private int getTextTintColor() {
        return FeatureFlags.useAltThemeColors ? ThemeColors.searchTextColor : ThemeColors.sectionColor;
    }

    private void refreshFavoriteState(DeviceInfoExt ext) {
        String source = ext.getDlnaTrackSource();

        // Checked first, so a Prime source never reaches the other lookups.
        if (source.contains("Prime")) {
            setStateIndicator(0);
        } else if (b_2.c(source)) {
            if (ext.albumInfo instanceof DoubanAlbumInfo) {
                DoubanAlbumInfo info = (DoubanAlbumInfo) ext.albumInfo;
                // A disabled like button shows state -1; a Songlike value other than "1" or "0"
                // leaves the icon unchanged.
                if (favoriteButton2.isEnabled()) {
                    String songId = info.Songlike;
                    if (songId.trim().equals("1")) {
                        updateFavoriteIcon(1);
                    } else if (songId.trim().equals("0")) {
                        updateFavoriteIcon(0);
                    }
                } else {
                    updateFavoriteIcon(-1);
                }
            }
        } else if (b_2.p(source)) {
            checkTrackFavorite(source, ext.albumInfo.song_id);
        } else {
            String playUri = ext.getDlnaTrackURI();
            AlbumInfo albumInfo = ext.albumInfo;
            // Writes the track URI into the album info before the lookup, so the album info keeps
            // this URI afterwards.
            albumInfo.playUri = playUri;

            boolean isFavorite;
            // Sources matching b_2.l use the TuneIn favourite lookup; all others use the general
            // one.
            if (b_2.l(source)) {
                isFavorite = actionHandler.isTuneInFavorite(albumInfo);
            } else {
                isFavorite = actionHandler.isFavorite(albumInfo);
            }

            if (favoriteButton2.isEnabled()) {
                if (isFavorite) {
                    updateFavoriteIcon(1);
                } else {
                    updateFavoriteIcon(0);
                }
            } else {
                updateFavoriteIcon(-1);
            }
        }
    }

    private void postFavoriteIcon(final boolean pressed) {
        if (null == uiHandler) {
            return;
        }

        // Posted so the icon changes on the thread uiHandler belongs to; the second showIcon
        // argument is 1 for pressed and 0 for normal.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int iconPressed = FeatureFlags.isMuzoStyle ? R.drawable.icon_favorite_p_muzo2 : R.drawable.icon_favorite_p;
                int iconNormal = FeatureFlags.isMuzoStyle ? R.drawable.icon_favorite_f_muzo2 : R.drawable.icon_favorite_f;

                if (pressed) {
                    showIcon(iconPressed, 1);
                } else {
                    showIcon(iconNormal, 0);
                }
            }
        });
    }

}
