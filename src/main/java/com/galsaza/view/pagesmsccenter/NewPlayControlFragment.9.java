package com.galsaza.view.pagesmsccenter;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.RelativePos;
import com.zentalia.lpmscalmradioui.view.CustomVideoView;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtil;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.playviewmore.PlayMoreManager;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.ScreenUtils;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccenter.playmore.QualityShowHolder;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wireme.mediaserver.MediaServerConfig;

/**
 * Play control screen for the current device. It listens to album and "more" notifications through
 * Observer, to EventBus events, and to playback broadcasts while resumed.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {

    private RelativeLayout timeBox;
    private TextView elapsedTimeText;
    private TextView totalTimeText;
    private SeekBar progressSeekBar;
    private ImageView playModeButton;
    private ImageView moreButton;
    private ImageView previousButton;
    private ImageView nextButton;
    private ImageView playButton;
    private ImageView favoriteButton;
    private ImageView songListButton;
    private TextView songNameText;
    private TextView artistText;
    private SeekBar volumeSeekBar;
    private View volumeBox;
    private RelativeLayout fixedVolumeBox;
    private TextView fixedVolumeText;
    private ImageView channelVolumeIcon;
    private AlbumAction actionHandler;
    ImageView thumbUpButton;
    ImageView thumbDownButton;
    private LinearLayout contentLayout;
    private View rootView;
    private TextView codingView;
    private CustomVideoView backgroundVideo;
    private ImageView atmosModeImage;
    private ImageView operateMoreButton;
    private TextView remainingTimeText;
    PlayMoreDialog loadingDialog;
    private RelativeLayout deviceSelectVolumeBox;
    private BubblePopupWindow bubblePopup;
    private BubbleTextView bubbleText;
    private ImageView shadowImage;
    private ImageView shadowPercentImage;
    private Button backButton;
    private TextView audioOutputText;
    private Button collapseButton;
    private TextView appDisplayNameText;
    private TextView titleText;
    private ImageView sourceIcon;
    public ImageView queueIndicator;
    private ImageView subSourceIcon;
    private RelativeLayout imagesLayout = null;
    private CircleImageView rotateCoverView = null;
    private CircleImageView albumCircleView = null;
    private ImageView ihrImage = null;
    private TextView qualityText = null;
    private TextView newQualityText = null;
    Resources resources = null;

    /**
     * This Handler is bound to the looper of the thread that creates the fragment. handleMessage
     * adds nothing, so it is used only for post and postDelayed.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private RelativePos qualityTipBubble;
    private int qualityTipOffsetX;
    private int qualityTipOffsetY;
    boolean receiverRegistered;
    BroadcastReceiver playbackReceiver;
    private long lastUpdateTime;
    private boolean isRefreshPending;

    public void initView() {
        collapseButton = (Button) rootView.findViewById(R.id.vcollapse);
        backgroundVideo = (CustomVideoView) rootView.findViewById(R.id.calm_radio_video_bg);
        albumCircleView = (CircleImageView) rootView.findViewById(R.id.vcircle_img);
        rotateCoverView = (CircleImageView) rootView.findViewById(R.id.vrotate_cover);
        ihrImage = (ImageView) rootView.findViewById(R.id.vihr_img);
        sourceIcon = (ImageView) rootView.findViewById(R.id.vsource);
        codingView = (TextView) rootView.findViewById(R.id.music_quality);
        subSourceIcon = (ImageView) rootView.findViewById(R.id.vsubsource);
        qualityText = (TextView) rootView.findViewById(R.id.vquality);
        newQualityText = (TextView) rootView.findViewById(R.id.vquality_new);
        timeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        shadowImage = (ImageView) rootView.findViewById(R.id.vshadow);
        shadowPercentImage = (ImageView) rootView.findViewById(R.id.vshadow_percent);
        backButton = (Button) rootView.findViewById(R.id.vbtn_back);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        imagesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        thumbUpButton = (ImageView) rootView.findViewById(R.id.prime_thumb_up);
        thumbDownButton = (ImageView) rootView.findViewById(R.id.prime_thumb_down);
        if (backButton != null) {
            String title = SkinUtils.getString("app_title");
            backButton.setText(title);
            // With featureFlag176 set, the back button is hidden, though its text is still set.
            if (config.FeatureFlags.featureFlag176) {
                backButton.setVisibility(View.GONE);
            }
        }
        elapsedTimeText = (TextView) rootView.findViewById(R.id.vsong_timetick);
        totalTimeText = (TextView) rootView.findViewById(R.id.vsong_timetotal);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_time);
        playModeButton = (ImageView) rootView.findViewById(R.id.vsong_mode);
        previousButton = (ImageView) rootView.findViewById(R.id.vsong_prev);
        playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        nextButton = (ImageView) rootView.findViewById(R.id.vsong_next);
        moreButton = (ImageView) rootView.findViewById(R.id.vsong_more);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.vcontent);
        fixedVolumeBox = (RelativeLayout) rootView.findViewById(R.id.vfixed_volume);
        fixedVolumeText = (TextView) rootView.findViewById(R.id.tv_fixed);
        if (fixedVolumeText != null) {
            fixedVolumeText.setText(SkinUtils.getString("devicelist_Fixed"));
        }
        artistText = (TextView) rootView.findViewById(R.id.vsinger_name);
        songNameText = (TextView) rootView.findViewById(R.id.vsong_name);
        volumeBox = rootView.findViewById(R.id.vvolbox);
        channelVolumeIcon = (ImageView) rootView.findViewById(R.id.vvolume_bar);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_vol);
        favoriteButton = (ImageView) rootView.findViewById(R.id.vfavorite);
        songListButton = (ImageView) rootView.findViewById(R.id.vsong_list);
        operateMoreButton = (ImageView) rootView.findViewById(R.id.vsong_operate_more);
        remainingTimeText = (TextView) rootView.findViewById(R.id.vsong_remaining_timetotal);
        deviceSelectVolumeBox = (RelativeLayout) rootView.findViewById(R.id.vdevice_select_volbox);
        audioOutputText = (TextView) rootView.findViewById(R.id.vaudio_output);
        appDisplayNameText = (TextView) rootView.findViewById(R.id.tv_app_display_name);
        atmosModeImage = (ImageView) rootView.findViewById(R.id.iv_mode_atmos);
        if (audioOutputText != null) {
            audioOutputText.setText(SkinUtils.getString("devicelist_Aux_Out"));
        }
        initSkinViews();
        initVolumeViews();
        View bubbleView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_text_bubble, null);
        bubbleText = (BubbleTextView) bubbleView.findViewById(R.id.popup_bubble);
        bubblePopup = new BubblePopupWindow(bubbleView, bubbleText);
        bubblePopup.h(5000L);
        qualityTipBubble.f(2);
        initBubbleOffsets();
        // When the audio output view exists, titleText is assumed to exist as well. The output
        // view is hidden after its state is updated.
        if (audioOutputText != null && getActivity() != null) {
            updateAudioOutputState();
            audioOutputText.setVisibility(View.GONE);
            titleText.setMaxWidth(ScreenUtils.getScreenWidth(getActivity()));
        }
    }

    synchronized void switchPlayMode() {
        DeviceInfoExt ext = getDevInfoExt();
        if (ext == null) return;
        ext.mLoopModeDelayedTimer.updateStartTime();
        int loopMode = ext.getDlnaPlayMode();
        int next;

        // Cycles the loop mode 0 -> 2 -> 3 -> 4 -> 0, and each case shows the icon of the mode
        // being switched to. For example, a device in mode 3 is sent 4 and gets the single-loop
        // icon. Any other value is sent back unchanged and the icon is left as it is.
        switch (loopMode) {
            case 0:
                next = 2;
                setRepeatIconDefault(R.drawable.select_icon_playtrl_cvtloopshufflelist);
                break;
            case 2:
                next = 3;
                if (config.FeatureFlags.featureFlag176) {
                    setRepeatIconDefault(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setRepeatIconDefault(R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                break;
            case 3:
                next = 4;
                setRepeatIconDefault(R.drawable.select_icon_playtrl_cvtloopsingle_x);
                break;
            case 4:
                next = 0;
                if (config.FeatureFlags.featureFlag176) {
                    setRepeatIconDefault(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2);
                } else {
                    setRepeatIconDefault(R.drawable.select_icon_playtrl_cvtlooplist_main);
                }
                break;
            default: {
                // other modes are sent back unchanged
                next = loopMode;
            }
        }

        // The timer start time is refreshed both before and after the switch, so it reflects the
        // moment the new mode is sent.
        ext.mLoopModeDelayedTimer.updateStartTime();

        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) return;
        provider.makeDlnaSetQueueLoopMode(next);
        // The local mode is stored only after the request is handed to the provider. When no
        // provider exists, nothing is sent and the stored mode stays as it was.
        ext.setDlnaPlayModeByLocal(next);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        uiHandler.post(() -> setTitleText(event));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both singletons hold this fragment as an observer until onDestroy removes it. EventBus
        // is registered here as well and re-checked in onResume.
        AlbumInfoManager.getInstance().addObserver(this);
        PlayMoreManager.getInstance().addObserver(this);
        actionHandler = new AlbumAction();
        resources = WAApplication.instance.getResources();
        // The media server config is initialised only when featureFlag010 is off.
        if (!config.FeatureFlags.featureFlag010) {
            MediaServerConfig.init();
        }
        loadingDialog = new PlayMoreDialog(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. A reused view still attached to its
        // old parent is detached first, because a View can have only one parent and adding it
        // again would throw.
        if (rootView == null) {
            if (config.FeatureFlags.featureFlag176) {
                if (config.FeatureFlags.featureFlag179) {
                    rootView = inflater.inflate(R.layout.frag_play_control_new_muzo2_new, null);
                } else {
                    rootView = inflater.inflate(R.layout.frag_play_control_new_muzo2, null);
                }
            } else {
                rootView = inflater.inflate(R.layout.frag_play_control_new, null);
            }
        } else if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // These run on every onCreateView, including when rootView is reused, so they must
        // tolerate being run more than once on the same views.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // EventBus is unregistered before super.onDestroy, and the observers are removed so the
        // singletons stop calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        PlayMoreManager.getInstance().deleteObserver(this);
        loadingDialog = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevItemEvent(MessageDataItem msg) {
        if (msg instanceof MessageDataItem) {
            if (getCurrentDeviceItem() == null) {
                return;
            }
            // Events for any device other than the current one are ignored.
            if (!DeviceManagerUtil.getInstance().isSameDevice(msg.strDevUUID, getCurrentDeviceItem().uuid)) {
                return;
            }

            if ((msg.obj instanceof String)) {
                String sign = msg.obj.toString();
                if (TextUtils.equals(sign, "update atmos")) {
                    // Dolby Atmos is considered on only when the album info value is exactly "1".
                    updateDolbyLogo(getDevInfoExt(), TextUtils.equals(getCurrentDeviceItem().devInfoExt.albumInfo.atmos, "1"));
                } else if (TextUtils.equals(sign, "get atmos")) {
                    DeviceInfoExt ext = getDevInfoExt();
                    if (ext == null) return;
                    String playMediumSource = ext.getDlnaPlayMedium();
                    // Both the TV and HDMI play mediums show the "TV" label. Any other medium
                    // leaves the song name as it is.
                    if (TextUtils.equals(playMediumSource, "TV")) {
                        songNameText.setText(SkinUtils.getString("TV"));
                    } else if (TextUtils.equals(playMediumSource, "HDMI")) {
                        songNameText.setText(SkinUtils.getString("TV"));
                    }
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        // The volume controls are refreshed only while a device is selected and featureFlag227 is
        // set.
        if (getCurrentDeviceItem() != null && config.FeatureFlags.featureFlag227) {
            updateVolumeControls(volumeSeekBar, channelVolumeIcon);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuality(QualityShowHolder holder) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The quality tip is shown only when both feature flags 237 and 238 are set.
                if (config.FeatureFlags.featureFlag237 && config.FeatureFlags.featureFlag238) {
                    showQualityTips();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDestroy unregisters from EventBus. The check avoids registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // The receiver flag pairs this with onPause. It prevents a second registration and an
        // unregister of a receiver that is not registered, which throws.
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            // These action strings must match the sending side exactly, including the trailing
            // spaces and the doubled inner spaces; an Intent whose action differs by one space is
            // not delivered to this receiver.
            intentFilter.addAction("play medium update ");
            intentFilter.addAction("volume update ");
            intentFilter.addAction("album info update ");
            intentFilter.addAction("album cover update ");
            intentFilter.addAction("tracksource update ");
            intentFilter.addAction("total time update ");
            intentFilter.addAction("tick time update ");
            intentFilter.addAction("play status update");
            intentFilter.addAction("play mode update ");
            intentFilter.addAction("alias   update");
            intentFilter.addAction("all status   update");
            intentFilter.addAction("mute update ");
            intentFilter.addAction("play controller volume bar hide");
            intentFilter.addAction("volume button open and update infos");
            intentFilter.addAction("alexa pandora skip limit");
            getActivity().registerReceiver(playbackReceiver, intentFilter);
            receiverRegistered = true;
        }

        // Throttle state is cleared before the full refresh so nothing left from before the pause
        // carries into it.
        isRefreshPending = false;
        lastUpdateTime = 0;
        refreshAllUi();
    }

    public void showQualityTips() {
        // The tip is shown only when the window has focus and the quality view is visible. The
        // flag is saved only after a show, so skipped attempts do not use up the single showing.
        if (!getActivity().hasWindowFocus()) return;
        if (codingView.getVisibility() != View.VISIBLE) return;
        if (AppFirstTimeSessions.getQualityTips()) return;
        bubblePopup.k(codingView, qualityTipBubble, qualityTipOffsetX, qualityTipOffsetY);
        AppFirstTimeSessions.saveQualityTips(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The full refresh is delayed 200 ms after becoming visible. The volume panel is hidden
        // whether the fragment is becoming visible or hidden.
        if (isVisibleToUser) {
            uiHandler.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          AppLogger.instance.i("MUZO-UI", "NewPlayControlFragment setUserVisibleHint updateUIAll");
                                          refreshAllUi();
                                      }
                                  },
                    200);
        }
        hideVolumePanel();

    }

    @Override
    public void update(Observable o, Object arg) {
        if (getActivity() == null) {
            return;
        }

        if (uiHandler == null) {
            return;
        }

        final DeviceInfoExt ext = getDevInfoExt();
        if (ext == null) {
            return;
        }
        if (arg instanceof AlbumMessage) {
            AlbumMessage message = (AlbumMessage) arg;
            MessageAlbumType type = message.getType();
            if (type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDisplay(ext, "from onUpdate");
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(ext);
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                // Play status is applied 1.5 seconds after the notification rather than at once.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayPauseState(ext);
                    }
                }, 1500);


            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVolume(ext);
                    }
                });


            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceName();
                        // This runs later than the notification, so the activity is checked again
                        // before the other header and bottom views are told to refresh their
                        // alias.
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) || type.equals(MessageAlbumType.TYPE_UPDATE_COVER) || type.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
                // nothing to refresh here for cover and sleep timer changes
            } else if (type.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The queue indicator is shown when isDeviceMissing() returns true and
                        // hidden otherwise.
                        if (queueIndicator != null) {
                            if (isDeviceMissing()) {
                                queueIndicator.setVisibility(View.VISIBLE);
                            } else {
                                queueIndicator.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                // Message types not handled above fall back to a full UI refresh.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAllUi();
                    }
                });
            }
        } else if (arg instanceof MessageMoreObject) {
            // A "more" notification closes the whole activity, and only when featureFlag179 is
            // set.
            if (config.FeatureFlags.featureFlag179) {
                getActivity().finish();
            }
        }

    }

    public void generatePalette(Bitmap bitmap) {
        // The palette is computed asynchronously and delivered to applyPalette on the main thread.
        // The bitmap must be non-null and not recycled.
        Palette.from(bitmap)
                .generate(palette -> applyPalette(palette));

    }

    public int getDefaultCoverResId() {
        int resId = R.drawable.audioplay_playhome_001;
        if (config.FeatureFlags.featureFlag176) {
            resId = R.drawable.audioplay_playhome_001_muzo2;
        }
        DeviceInfoExt ext = getDevInfoExt();
        if (ext == null) {
            return resId;
        }

        // Later checks override earlier ones: base art, then Deezer, then Spotify, then the
        // physical inputs. For example, a Deezer track source that also counts as Spotify gets the
        // Spotify art. Only the HDMI, Bluetooth, line-in and optical cases clear isLoadDefaultRes.
        if (ext.getDlnaTrackSource().contains("Deezer")) {
            resId = R.drawable.defaultrahpsodyartwork_deezer;
        }
        resId = isSpotifySource() ? R.drawable.audioplay_playhome_001_spotify : resId;

        if (isHdmiSource()) {
            resId = SkinResources.getDrawableId("audioplay_playhome_hdmi");
            isLoadDefaultRes = false;
        } else if (isBluetoothSource()) {
            resId = SkinResources.getDrawableId("audioplay_playhome_bt");
            isLoadDefaultRes = false;
        } else if (isLineInSource()) {
            resId = SkinResources.getDrawableId("audioplay_playhome_linein");
            isLoadDefaultRes = false;
        } else if (isOpticalSource()) {
            resId = SkinResources.getDrawableId("audioplay_playhome_optical");
            isLoadDefaultRes = false;
        }
        return resId;
    }

    private boolean isSourceHidden() {
        return false;
    }

    private void refreshUpdate(DeviceInfoExt ext) {
    }

    public void refreshPlayControls() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(BTDeviceItem btDeviceItem) {
    }

    /**
     * Blurs the cover away from the main thread, so a large bitmap does not stall the UI.
     */
    class BlurCoverThread extends Thread {

        private Bitmap bitmap;

        BlurCoverThread(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            if (bitmap == null) {
                return;
            }
            // The fragment may have been detached by the time this thread runs. Without an
            // activity there is no context to blur with.
            if (getActivity() == null) {
                return;
            }
            Bitmap blurredBitmap = BlurUtil.blur(bitmap, getActivity());

            setAlbumArt2(blurredBitmap);
        }
    }
}
