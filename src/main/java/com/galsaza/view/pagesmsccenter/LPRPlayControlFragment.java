/*
 * Shows and controls what the current device is playing: device title, track title and artist,
 * cover art, source icon, play/pause/stop, volume, mute and favorite state. Commands go out
 * through DlnaServiceProvider and AlbumAction. The page is redrawn mostly by updateUIAll, which
 * calls the smaller update methods in a fixed order. onCreate must run before onCreateView,
 * because onCreateView calls initView, bindSlots and initUtils in that order and they rely on
 * appResources, playMoreDialog and albumAction. Cover loads are matched against defaultImageName,
 * so a result for a URL that is no longer current is dropped. After a local play, pause or stop,
 * device refreshes of the play button are held back for about two seconds.
 */
package com.galsaza.view.pagesmsccenter;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.lib.app.AppContext;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.CircleImageView;
import com.views.view.blur.BlurUtils;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.external.source.ExternalSourceAction;
import com.galsaza.action.u.DoubanLoginHelper;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.GroupUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.AlarmRoutineChooseDialog;
import com.galsaza.view.dlg.AudioOutputDialog;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.dlg.DlgOperateGroupDevice;
import com.galsaza.view.dlg.PlayMoreDialog;
import com.galsaza.view.dlg.SleepTimerPopup;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManagerFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

/**
 * Play-control page for the current device. It takes updates from three sources: broadcasts
 * registered from onResume to onPause, the AlbumInfoManager observer from onCreate to onDestroy,
 * and EventBus events from onCreate to onDestroy. When the device is not in Zentalia radio play,
 * updateUIAll hands off to FragMenuContentCT.showPlayControl instead of drawing this page.
 */
public class LPRPlayControlFragment extends BasePlayView
        implements Observer {
    /**
     * Opens and closes volumeBox through toggleVolumeBar in the classic style, and its icon
     * switches between the normal and highlighted drawables. Clicks on it are ignored under
     * newPlayerLayout or altPlayerStyle.
     */
    private ImageView volumeMoreButton;
    private ImageView playButton;
    /**
     * Optional in the layout, so every use checks for null. setStopEnabled dims it to 0.4 alpha
     * when the device reports STOPPED.
     */
    private Button stopButton;
    private ImageView favoriteButton;
    private TextView songNameText;
    private TextView singerNameText;
    // 音量bar
    private SeekBar volumeSeekBar;
    private RelativeLayout fixedVolumeLayout;
    private TextView fixedVolumeText;
    /**
     * Hidden with INVISIBLE, not GONE. toggleVolumeBar only acts on VISIBLE or INVISIBLE, so a box
     * left GONE could not be opened again by the toggle.
     */
    private View volumeBox;
    private ImageView volumeIcon;
    private AlbumAction albumAction;
    //主界面内容
    private LinearLayout contentLayout;
    /**
     * Inflated only once and kept when the view is recreated. On reuse, onCreateView detaches it
     * from its old parent before returning it, so the widgets found in initView belong to the same
     * tree each time.
     */
    private View rootView;
    private TextView qualityText;
    private ImageView operateMoreButton;
    private TextView remainingTimeText;
    /**
     * Created in onCreate with the hosting activity and set to null in onDestroy. Under
     * newPlayerLayout, bindSlots attaches a dismiss listener to it that cancels the shared
     * countdown.
     */
    PlayMoreDialog playMoreDialog;
    private RelativeLayout deviceVolumeBox;
    private TextView qualityNewText; //画质提醒
    private TextView audioOutputText;
    /**
     * These three public widgets are not looked up in initView. bindSlots and updateTheme only use
     * them when they are non-null.
     */
    public RelativeLayout sleepTimerLayout;
    public TextView lightItemText;
    public ImageView saveQueueButton;
    private ImageView shadowImage;
    private ImageView shadowPercentImage;
    private Button backButton;
    private Button collapseButton;
    private TextView titleText;
    private ImageView sourceIcon;
    private ImageView subSourceIcon;
    /**
     * Disabled in initView, so the user cannot drag it to seek.
     */
    private SeekBar timeSeekBar;// 进度
    /**
     * Gates the work done after a cover bitmap loads. When it is set, a successful load either
     * extracts a Palette (newPlayerLayout with paletteShadow) or starts a BlurCoverThread.
     */
    private boolean shouldCacheBlur = true;
    private RelativeLayout imagesLayout = null;
    /**
     * Which cover widget is shown depends on coverMode. Mode 0 shows the two circular views, and
     * mode 1 or 2 shows coverImage. showDefaultCover and loadCoverUrl pick their target view by
     * the same rule.
     */
    private CircleImageView rotateCover = null;
    private CircleImageView circleCover = null;
    private ImageView coverImage = null;
    /**
     * Application resources captured in onCreate. The theme, seek-bar and icon methods run later
     * from onCreateView and read drawables and colours through it, so it must already be set when
     * the view is built.
     */
    Resources appResources = null;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment. Every post below assumes that thread is the main thread.
     * removeCallbacksAndMessages(null) in the song like/unlike callbacks clears everything queued
     * here, including hideVolumeRunnable and the two-second play-state unlocks.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Keeps registerReceiver in onResume and unregisterReceiver in onPause paired, so the receiver
     * is never registered twice or unregistered while not registered.
     */
    boolean receiverRegistered = false;

    /**
     * Handles the broadcast actions registered in onResume. Some actions are handled on their own
     * and return early. Every other action ends in either a volume-only refresh or a full
     * updateUIAll.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While the menu is showing, every broadcast is dropped, including volume and mute
            // changes. The page catches up on its next updateUIAll, for example from onResume or
            // setUserVisibleHint.
            if (FragMenuContentCT.isMenuShowing) {
                return;
            }

            if (action.equals("alexa pandora skip limit")) {
                DeviceItem item = WAApplication.instance.currentDevice;
                String skipLimit = intent.getStringExtra("skip_limit_hint");
                String uuid = intent.getStringExtra("uuid");
                // The hint is shown only when it targets the current device by uuid and is not
                // empty. Hints for other devices in the list are ignored.
                if (uuid != null && item != null && uuid.equals(item.uuid) && !TextUtils.isEmpty(skipLimit)) {
                    String type = "";
                    // The hint is parsed as JSON only to read its "type". If it is not valid JSON,
                    // the exception is logged, type stays "", and the raw hint is still toasted.
                    try {
                        JSONObject json = new JSONObject(skipLimit);
                        if (json.has("type")) {
                            type = json.getString("type");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The comparison ignores case. For example, {"type":"webvtt"} upper-cases to
                    // WEBVTT and is suppressed, while {"type":"text"} or a plain string is toasted
                    // as the raw hint text.
                    if (!TextUtils.equals("WEBVTT", type.toUpperCase())) {
                        WAApplication.instance.showToast(getActivity(), true, skipLimit);
                    }
                }
            } else {
                if (action.equals("play controller volume bar hide")) {
                    hideVolumeBar();
                    return;
                }

                // This action is registered in onResume but returns here before any refresh.
                if (action.equals("volume button open and update infos")) {
                    return;
                }

                // 保证本地的静音icon 不与设备不同步
                if (action.equals("mute update ")) {
                    updateMuteIcon();
                    return;
                }
            }

            // The skip-limit branch also reaches this point, so that broadcast triggers a full
            // updateUIAll as well. Action strings carry trailing spaces, for example "volume
            // update ", and must match the filter in onResume character for character.
            DeviceInfoExt deviceInfoExt = LPRPlayControlFragment.this.getDevInfoExt();
            if (deviceInfoExt == null) {
                return;
            }
            if (action.equals("volume update ")) {
                updateVolumeProgress(deviceInfoExt);
            } else {
                updateUIAll();
            }
        }
    };
    long startTime = 0L;
    /**
     * With playToggleLocked, holds back play-button refreshes after a local action.
     * togglePlayPause and stopPlayback set this to 0 and lock. Their immediate updatePlayState
     * call then sees now minus 0 > 2000, stores now and draws the local status. Calls within the
     * next 2000 ms return early, and a post 2000 ms later unlocks and redraws.
     */
    private long lastPlayToggleTime = 0L;
    private boolean playToggleLocked = false;

    // 屏蔽控制音量 box 层的触摸
    View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Posted with a 5000 ms delay by toggleVolumeBar and by the end of a volume drag in the
     * classic style. hideVolumeBar and onTouchDown remove it, so a new interaction restarts the
     * countdown.
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            volumeBox.setVisibility(View.INVISIBLE);
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        }
    };

    /**
     * Recomputed in onTouchDown under altPlayerStyle. While it is true, the tracking and
     * volume-change callbacks return at once, so dragging the slider sends no volume while the
     * group volume dialog handles the group.
     */
    boolean inGroupMode = false;
    DelayedVolumeCallback volumeChangeListener = new DelayedVolumeCallback() {
        @Override
        public void onStartTracking() {
            if (FeatureFlags.altPlayerStyle && inGroupMode) {
                return;
            }
            // During a drag the device's mVolumeDelayedTimer is marked with setRefreshTime(true)
            // and its start time reset. onStopTracking clears the mark and resets the time again.
            DeviceItem item = getCurrentDeviceItem();
            if (item != null) {
                item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
                item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
        }

        @Override
        public void onStopTracking() {
            if (FeatureFlags.altPlayerStyle && inGroupMode) {
                return;
            }
            DeviceItem item = getCurrentDeviceItem();
            if (item != null) {
                item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
                item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
            }
            // After a drag ends, the change is announced to other screens with
            // Action_Update_DragUI_All. In the classic style, the box then hides itself five
            // seconds later.
            WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));
            if (!FeatureFlags.altPlayerStyle) {
                uiHandler.postDelayed(hideVolumeRunnable, 5000L);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            if (FeatureFlags.altPlayerStyle && inGroupMode) {
                return;
            }
            setDeviceVolume(volume);
        }

        @Override
        public void onTouchDown() {
            // Nothing happens without a device status, so in that case inGroupMode keeps its value
            // from the previous touch.
            DeviceProperty item = getDevStatus();
            if (item == null) {
                return;
            }
            if (FeatureFlags.altPlayerStyle) {
                inGroupMode = false;
                // 组内有其他设备时, 改为弹出组音量对话框
                List<DeviceItem> list = DeviceListManager.getInstance().getGroupMembers(item.uuid);
                // For example, a device with two group members gives a list of size 2. inGroupMode
                // becomes true and the group volume dialog opens unless one is already showing. An
                // empty or null list leaves inGroupMode false, and the slider then sets the device
                // volume directly.
                if (list != null && list.size() > 0) {
                    inGroupMode = true;
                    if (!GroupUtils.isGroupDialogShowing()) {
                        DlgOperateGroupDevice.GroupTypeHolder holder = new DlgOperateGroupDevice.GroupTypeHolder();
                        holder.groupType = DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP;
                        GroupUtils.showGroupDialog(getActivity(), WAApplication.instance.currentDevice, holder);
                    }
                }
            } else {
                // In the classic style, touching the slider cancels the pending auto-hide so the
                // box stays open while in use.
                uiHandler.removeCallbacks(hideVolumeRunnable);
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no current device, every button on the page does nothing, including back,
            // collapse and the title.
            if (getCurrentDeviceItem() == null || view == null) {
                return;
            }
            if (view == volumeMoreButton) {
                if (FeatureFlags.newPlayerLayout) {
                    return;
                }
                // Both layout flags turn the volume-bar toggle off. Under altPlayerStyle the
                // slider is always visible and group volume goes through the dialog in
                // volumeChangeListener.
                if (FeatureFlags.altPlayerStyle) {
                    return;
                }
                toggleVolumeBar();
            } else if (view == volumeIcon) {
                toggleMute();
            } else if (view == contentLayout) {
                hideVolumeBar();
            } else if (view == playButton) {
                togglePlayPause();
            } else if (view == stopButton) {
                stopPlayback();
            } else if (view == backButton) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
                }
            } else if (view == favoriteButton) {
                setFavoriteMusic();
            } else if (view == collapseButton) {
                // Under altPlayerStyle the page runs in its own activity, which is finished.
                // Otherwise the play view is collapsed inside FragMenuContentCT.
                if (FeatureFlags.altPlayerStyle) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return;
                }
                FragMenuContentCT.collapsePlayView(getActivity(), false);
            } else if (view == titleText) {
                // The title has three uses, tried in order: alias mode opens the external source
                // screen, the menu-bar title opens FragGlobalActivity at page 1, and otherwise the
                // device tab of MusicContentPagersActivity is selected.
                if (isAliasMode()) {
                    ExternalSourceAction.open(LPRPlayControlFragment.this);
                    return;
                }
                if (FeatureFlags.menuBarTitle && hasMenuBarFeatures()) {
                    Intent intent = new Intent(getActivity(), FragGlobalActivity.class);
                    intent.putExtra(FragGlobalActivity.PAGE_EXTRA, 1);
                    startActivityForResult(intent, 0);
                    getActivity().overridePendingTransition(R.anim.push_left_in, 0);
                } else if (getActivity() instanceof MusicContentPagersActivity) {
                    ((MusicContentPagersActivity) getActivity()).selectDeviceTab(true);
                }
            } else if (view == operateMoreButton) {
                playMoreDialog.show(getActivity(), rootView);
            } else if (view == audioOutputText) {
                new AudioOutputDialog(getActivity())
                        .showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };
    /**
     * Stays -1 until updateCoverMode first runs. setRotateState only animates in mode 0, and the
     * cover loaders find no target view for -1.
     */
    private int coverMode = -1;

    /**
     * Cancels the pending auto-hide before hiding, so a queued hideVolumeRunnable does not run
     * again after the box was already closed here.
     */
    private void hideVolumeBar() {
        uiHandler.removeCallbacks(hideVolumeRunnable);
        volumeBox.setVisibility(View.INVISIBLE);
        setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
    }

    private boolean isAliasMode() {
        return isMuzoProject();
    }

    /**
     * Looks up every widget from rootView. Widgets that only exist in some layouts are
     * null-checked before use. initSeekBarStyle must run after volumeSeekBar is found, and
     * loadAudioOutput starts an asynchronous request whose reply later fills audioOutputText.
     */
    public void initView() {

        collapseButton = (Button) rootView.findViewById(R.id.vcollapse);

        circleCover = (CircleImageView) rootView.findViewById(R.id.vcircle_img);

        rotateCover = (CircleImageView) rootView.findViewById(R.id.vrotate_cover);

        coverImage = (ImageView) rootView.findViewById(R.id.vihr_img);

        sourceIcon = (ImageView) rootView.findViewById(R.id.vsource);

        qualityText = (TextView) rootView.findViewById(R.id.music_quality);

        subSourceIcon = (ImageView) rootView.findViewById(R.id.vsubsource);

        shadowImage = (ImageView) rootView.findViewById(R.id.vshadow);

        shadowPercentImage = (ImageView) rootView.findViewById(R.id.vshadow_percent);

        backButton = (Button) rootView.findViewById(R.id.vbtn_back);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        imagesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_images);

        qualityNewText = (TextView) rootView.findViewById(R.id.vquality_new);
        // The skin title is set on the back button here, but updateBackButtonTheme later clears
        // its text and uses an icon background instead.
        if (backButton != null) {
            String title = SkinUtils.getString("app_title");
            backButton.setText(title);
            if (FeatureFlags.newPlayerLayout) {
                backButton.setVisibility(View.GONE);
            }
        }

        playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        stopButton = (Button) rootView.findViewById(R.id.vsong_stop);
        volumeMoreButton = (ImageView) rootView.findViewById(R.id.vsong_more);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.vcontent);

        timeSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_time);
        if (timeSeekBar != null) {
            timeSeekBar.setEnabled(false);
        }

        singerNameText = (TextView) rootView.findViewById(R.id.vsinger_name);
        songNameText = (TextView) rootView.findViewById(R.id.vsong_name);
        volumeBox = rootView.findViewById(R.id.vvolbox);
        volumeIcon = (ImageView) rootView.findViewById(R.id.vvolume_bar);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_vol);

        fixedVolumeLayout = (RelativeLayout) rootView.findViewById(R.id.vfixed_volume);
        fixedVolumeText = (TextView) rootView.findViewById(R.id.tv_fixed);
        if (fixedVolumeText != null) {
            String str = SkinUtils.getString("devicelist_Fixed");
            fixedVolumeText.setText(str);
        }

        favoriteButton = (ImageView) rootView.findViewById(R.id.vfavorite);
        operateMoreButton = (ImageView) rootView.findViewById(R.id.vsong_operate_more);
        remainingTimeText = (TextView) rootView.findViewById(R.id.vsong_remaining_timetotal);
        deviceVolumeBox = (RelativeLayout) rootView.findViewById(R.id.vdevice_select_volbox);
        initSeekBarStyle();
        audioOutputText = (TextView) rootView.findViewById(R.id.vaudio_output);
        if (audioOutputText != null) {
            String audiooutput = SkinUtils.getString("devicelist_Aux_Out");
            audioOutputText.setText(audiooutput);
        }
        loadAudioOutput();
        // Whenever the audio-output view exists and the fragment is attached, it is set to GONE
        // here. loadAudioOutput still writes its text when the reply arrives.
        if (audioOutputText != null && getActivity() != null) {
            getDevStatus();
            audioOutputText.setVisibility(View.GONE);
            titleText.setMaxWidth(ViewUtils.getMaxWidth(getActivity()));
        }

    }

    /**
     * Sets the rotation smoothness of both circular covers to 20, then applies theme colours and
     * icons. It runs after initView because it uses the widgets and appResources.
     */
    public void initUtils() {
        rotateCover.setSmoothness(20);
        circleCover.setSmoothness(20);
        updateTheme();
    }

    /**
     * Wires listeners after initView. Collapse, volume-more, play, back, content, favorite, title
     * and the volume icon are bound without null checks, so every layout used here must contain
     * them.
     */
    public void bindSlots() {
        collapseButton.setOnClickListener(clickListener);
        volumeMoreButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);

        if (stopButton != null) {
            stopButton.setOnClickListener(clickListener);
        }

        backButton.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);

        volumeIcon.setOnClickListener(clickListener);

        if (operateMoreButton != null) {
            operateMoreButton.setOnClickListener(clickListener);
        }
        if (audioOutputText != null) {
            audioOutputText.setOnClickListener(clickListener);
        }

        // Under altPlayerStyle the seek controller is given the device uuid when a device status
        // exists. Otherwise both styles use the plain controller that only forwards to
        // volumeChangeListener.
        if (FeatureFlags.altPlayerStyle) {
            if (volumeSeekBar != null) {
                DeviceProperty item = getDevStatus();
                if (item != null) {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(true, item.uuid, volumeChangeListener));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeChangeListener));
                }
            }
        } else {
            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeChangeListener));
            }
        }
        setupSwipeListener();
        //屏蔽下面操作
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        //屏蔽控制音量 box 层
        volumeBox.setOnTouchListener(blockTouchListener);

        // Cover sizes depend on the measured height of rl_images, so sizing waits for the first
        // layout pass. The listener removes itself so sizing runs once per bindSlots call.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustCoverSize();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Under newPlayerLayout, closing the play-more popup cancels the shared CountdownTimeUtils
        // countdown.
        if (FeatureFlags.newPlayerLayout) {
            PopupWindow window = playMoreDialog;
            if (window != null) {
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                    }
                });
            }
        }

        if (this.sleepTimerLayout != null) {
            this.sleepTimerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 0 and the "Light_Stop_audio_in" title are passed to the sleep timer
                    // popup, which is anchored at the bottom centre of the page.
                    SleepTimerPopup popup = new SleepTimerPopup(getActivity(), rootView);
                    popup.setMode(0);
                    popup.setTitle(SkinUtils.getString("Light_Stop_audio_in"));
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }
        if (saveQueueButton != null && getActivity() != null) {
            saveQueueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlarmRoutineChooseDialog(getActivity())
                            .showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            });
        }

    }

    /**
     * Applies theme colours in order: text colours and the mute and more icons, then the back and
     * collapse buttons, then the optional light item, which gets a skin background in the section
     * colour and black text.
     */
    private void updateTheme() {
        updateNormalTheme();
        updateBackButtonTheme();
        updateCollapseTheme();
        if (lightItemText != null) {
            lightItemText.setBackground(SkinUtils.createBackground("bg_light_item", ThemeColors.sectionColor));
            lightItemText.setTextColor(Color.BLACK);
        }
    }

    /**
     * Under altPlayerStyle the song title is drawn at 0.8 alpha and the artist at 0.5 on top of
     * their theme colours.
     */
    private void updateNormalTheme() {
        if (songNameText != null) {
            songNameText.setTextColor(ThemeColors.sectionColor);
            if (FeatureFlags.altPlayerStyle) {
                songNameText.setAlpha(0.8f);
            }
        }
        if (singerNameText != null) {
            singerNameText.setTextColor(ThemeColors.secondaryTextColor);
            if (FeatureFlags.altPlayerStyle) {
                singerNameText.setAlpha(0.5f);
            }
        }

        if (this.titleText != null) {
            titleText.setTextColor(ThemeColors.sectionColor);
        }
        updateMuteIcon();

        updateMoreButton();
    }

    private void updateMuteIcon() {
        // "1" in getDlnaDesireMute means muted. If the skin has no mute icon, getResId gives -1
        // and the plain icon is set. The following call with -1 is then ignored by the res <= 0
        // check in setTintedImage.
        if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            int res = SkinResources.getResId("icon_mute_channel_vol2");
            if (res == -1) {
                setVolumeBoxIcon(R.drawable.icon_channel_vol2);
            }
            setVolumeBoxIcon(res);
        } else {
            setVolumeBoxIcon(R.drawable.icon_channel_vol2);
        }

    }

    /**
     * The back button shows a tinted icon with no text. It is drawn in the section colour normally
     * and the secondary text colour when pressed, or in the search-bar and tag colours when
     * altButtonColors is on. If no colour list can be built, the untinted wrapped drawable is
     * used.
     */
    private void updateBackButtonTheme() {
        if (this.backButton != null) {
            this.backButton.setText("");
            Drawable drawable = SkinUtils.wrap(appResources.getDrawable(R.drawable.play_home_back_select));
            int normal = ThemeColors.sectionColor;
            int pressed = ThemeColors.secondaryTextColor;
            if (FeatureFlags.altButtonColors) {
                normal = ThemeColors.searchBarColor;
                pressed = ThemeColors.tagColor;
            }
            ColorStateList csl = SkinUtils.createColorStateList(normal, pressed);
            if (csl != null) {
                drawable = SkinUtils.tint(drawable, csl);
            }

            setBackButtonBackground(drawable);
        }
    }

    // 仅第一个开关(收藏按钮)有对应的控件
    private void setEnabledFlags(final boolean[] flags) {
        // Null or empty arrays change nothing. For example, {false, true, ...} disables
        // favoriteButton, and updateFavoriteIcon later reads isEnabled and shows state -1.
        if (flags == null || flags.length == 0) {
            return;
        }
        int i = 0;
        for (boolean flag : flags) {
            if (i == 0) {
                favoriteButton.setEnabled(flags[0]);
            }
            i++;
        }
    }

    private void setBackButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton == null) {
            return;
        }
        backButton.setBackground(drawable);
    }

    private void setCollapseBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (collapseButton == null) {
            return;
        }
        collapseButton.setBackground(drawable);
    }

    /**
     * Same tinting scheme as the back button. Under altPlayerStyle a different collapse drawable
     * is used.
     */
    private void updateCollapseTheme() {
        if (collapseButton != null) {
            int resId = R.drawable.select_playcontroll_view_collapse;
            if (FeatureFlags.altPlayerStyle) {
                resId = R.drawable.select_playcontroll_view_collapse_muzo2;
            }
            Drawable drawable = SkinUtils.wrap(appResources.getDrawable(resId));
            int normal = ThemeColors.sectionColor;
            int pressed = ThemeColors.secondaryTextColor;
            if (FeatureFlags.altButtonColors) {
                normal = ThemeColors.searchBarColor;
                pressed = ThemeColors.tagColor;
            }
            ColorStateList csl = SkinUtils.createColorStateList(normal, pressed);
            if (csl != null) {
                drawable = SkinUtils.tint(drawable, csl);
            }
            setCollapseBackground(drawable);
        }
    }

    private void updatePlayState(DeviceInfoExt devInfoExt) {
        // 本地切换播放状态后的 2 秒内不刷新
        if (playToggleLocked) {
            // For the first call after a lock, lastPlayToggleTime is 0, so the elapsed time is
            // huge. The call stores now and draws. Calls within 2000 ms after that return here.
            if ((System.currentTimeMillis() - lastPlayToggleTime) > 2000) {
                lastPlayToggleTime = System.currentTimeMillis();
            } else {
                return;
            }
        }
        if (FeatureFlags.altPlayerStyle) {
            // Padding is cleared on each pass so the 12-dimension padding added in the
            // TRANSITIONING branch does not stay once another status arrives.
            playButton.setPadding(0, 0, 0, 0);
        }
        // With no status or no play button, the paused icon is requested. setPlayIcon and
        // setTintedImage do nothing when the button is null.
        if (devInfoExt == null || playButton == null) {
            if (FeatureFlags.altPlayerStyle) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        String playStatus = devInfoExt.getDlnaPlayStatus();

        if (playStatus == null || playStatus.length() <= 0) {
            if (FeatureFlags.altPlayerStyle) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        if (FeatureFlags.altPlayerStyle) {
            playButton.setPadding(0, 0, 0, 0);
        }
        // Status mapping: STOPPED shows the paused icon, disables stop and cancels cover rotation
        // (3). PLAYING shows the playing icon and starts rotation (1). PAUSED_PLAYBACK shows
        // paused and pauses rotation (2). TRANSITIONING shows an animation. Any other status shows
        // paused and resets rotation (4).
        if (playStatus.equals("STOPPED")) {
            if (FeatureFlags.altPlayerStyle) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            // Disabling stop also disables favoriteButton through setStopEnabled, so a stopped
            // device shows favorite state -1 on the next favorite refresh.
            setStopEnabled(false);
            if (FeatureFlags.rotateCover) {
                setRotateState(3);
            }
        } else if (playStatus.equals("PLAYING")) {
            // In alias mode the title is enabled again and fully opaque once the device plays.
            if (isAliasMode()) {
                titleText.setEnabled(true);
                titleText.setAlpha(1);
                postActivityFocusCheck(titleText);
            }
            if (FeatureFlags.newPlayerLayout) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtplay_main_muzo2);
            } else {
                setPlayIcon(R.drawable.icon_playtrl_lprplay);
            }
            setStopEnabled(true);
            if (FeatureFlags.rotateCover) {
                setRotateState(1);
            }
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            if (FeatureFlags.altPlayerStyle) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            setStopEnabled(true);
            if (FeatureFlags.rotateCover) {
                setRotateState(2);
            }
        } else if (playStatus.equals("TRANSITIONING")) {
            // The animated drawable is shown while the background is replaced. setPlayIcon clears
            // that background again when a steady status arrives.
            if (FeatureFlags.altPlayerStyle) {

                int passDimen = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                playButton.setPadding(passDimen, passDimen, passDimen, passDimen);

                playButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);

                ImageUtils.showAnimatedDrawable(R.drawable.play_transitioning_muzo2, playButton);
            } else {
                ImageUtils.showAnimatedDrawable(R.drawable.play_transitioning, playButton);
                playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
            }
            setStopEnabled(true);
        } else {
            if (FeatureFlags.altPlayerStyle) {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                setPlayIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            setStopEnabled(true);
            if (FeatureFlags.rotateCover) {
                setRotateState(4);
            }
        }
    }

    private void loadAudioOutput() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null) {
            return;
        }
        // The reply is parsed on whatever thread NoOpCallback uses, and only the text update is
        // moved to the UI thread. A null reply is treated as a failure and only logged.
        DeviceSettingAction.getNewAudioOutputHardwareMode(item, new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                AppLogger.log.e("UI", "getNewAudioOutputHardwareMode e:" + e);
            }

            @Override
            public void onSuccess(Object o) {
                if (o == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                String s = ((HttpResult) o).message;
                AppLogger.log.e("UI", "getNewAudioOutputHardwareMode success:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String source = jsonObject.getString("source");
                    String hardware = jsonObject.getString("hardware");
                    // The localisation key is built as "type#source". For example, source "1"
                    // always gives "3#1". Hardware "2" with source "0" gives "2#0". If
                    // AirplayRepository accepts the JSON, the key becomes "5#" plus the source and
                    // overrides both.
                    String out = source.equals("1") ? localizeString("3#" + source) : localizeString(hardware + "#" + source);
                    if (AirplayRepository.isAirplaySupported(jsonObject)) {
                        out = localizeString(String.format("5#%s", source));
                    }

                    if (getActivity() != null) {
                        final String finalOut = out;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (audioOutputText != null) {
                                    audioOutputText.setText(finalOut);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Builds the volume bar's track from colour layers. The track and secondary layers are grey,
     * or translucent white under altPlayerStyle. The progress layer uses the slider colour, or
     * white under newPlayerLayout, and under altPlayerStyle the track colour when the bar is
     * disabled.
     */
    private void initSeekBarStyle() {
        if (volumeSeekBar == null) {
            return;
        }
        Drawable backgroundDrawable = new ColorDrawable(appResources.getColor(R.color.gray));
        Drawable secondDrawable = new ColorDrawable(appResources.getColor(R.color.gray));
        // The ScaleDrawable scales only horizontally from the left (width factor 1, height -1 for
        // no vertical scaling), so the progress level fills the bar from left to right.
        ScaleDrawable progressDrawable = new ScaleDrawable(new ColorDrawable(ThemeColors.sliderColor), Gravity.LEFT, 1, -1);
        if (FeatureFlags.altPlayerStyle) {
            if (FeatureFlags.newPlayerLayout) {
                progressDrawable = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1, -1);
            }
            if (!volumeSeekBar.isEnabled()) {
                progressDrawable = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeTrackColor), Gravity.LEFT, 1, -1);
            }

            backgroundDrawable = new ColorDrawable(appResources.getColor(R.color.color_transwhite));
            secondDrawable = new ColorDrawable(appResources.getColor(R.color.color_transwhite));

        }

        // The layer ids are the system ids SeekBar looks up to find its background, secondary
        // progress and progress layers. Without them the progress would not track the value.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondDrawable, progressDrawable});
        // 利用系统预先定义的id
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);

        // The old drawable's bounds are copied onto the new one. A drawable replaced after layout
        // would otherwise keep empty bounds and draw nothing until the next layout.
        Rect bounds = volumeSeekBar.getProgressDrawable().getBounds();

        volumeSeekBar.setProgressDrawable(layerDrawable);

        volumeSeekBar.getProgressDrawable().setBounds(bounds);
    }

    private void updateVolumeProgress(final DeviceInfoExt devInfoExt) {

        if (volumeSeekBar != null) {
            // Under altPlayerStyle a device with no status leaves the bar unchanged, even for a
            // single device.
            if (FeatureFlags.altPlayerStyle) {
                final DeviceProperty item = getDevStatus();
                if (item == null) {
                    return;
                }
                List<DeviceItem> list = DeviceListManager.getInstance().getGroupMembers(item.uuid);
                if (list != null && list.size() > 0) {
                    volumeSeekBar.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                    return;
                }
            }
            volumeSeekBar.setProgress(devInfoExt.getDlnaCurrentVolume());
        }

    }

    private void refreshFavoriteIcon(DeviceInfoExt devInfo) {
        if (devInfo == null) {
            return;
        }
        updateFavoriteIcon(devInfo);
    }

    private void updateFavoriteIcon(DeviceInfoExt devInfo) {
        // Favorite state is worked out per source family. A track source containing "Prime" only
        // hides the sub-source and leaves the icon unchanged. Sources accepted by
        // SourceNameChecks.c read the Songlike flag from DoubanAlbumInfo. All other sources ask
        // AlbumAction.
        String trackSource = devInfo.getDlnaTrackSource();

        if (trackSource.contains("Prime")) {
            setSubSourceVisibility(0);
            return;
        }

        if (SourceNameChecks.c(trackSource)) {// douban
            AlbumInfo albumInfo = devInfo.albumInfo;
            if (!(albumInfo instanceof DoubanAlbumInfo)) {
                return;
            }
            DoubanAlbumInfo info = (DoubanAlbumInfo) albumInfo;
            if (favoriteButton.isEnabled()) {
                String songLike = info.Songlike;
                // Songlike is compared after trimming. "1" shows state 1 and "0" shows state 0.
                // Any other value leaves the icon unchanged.
                if (songLike.trim().equals("1")) {
                    setFavoriteState(1);
                } else if (songLike.trim().equals("0")) {
                    setFavoriteState(0);
                }
            } else {
                setFavoriteState(-1);
            }
        } else {// others

            // update album info
            String playPath = devInfo.getDlnaTrackURI();
            AlbumInfo albumInfo = devInfo.albumInfo;
            // This writes the current track URI into the shared albumInfo object before the
            // favorite lookup, because AlbumAction compares against the filled-in object.
            albumInfo.playUri = playPath;

            // Sources accepted by SourceNameChecks.l are checked against radio favorites, and all
            // others against song favorites. A disabled favoriteButton always shows -1 whatever
            // the lookup says.
            boolean bFavorite = SourceNameChecks.l(trackSource) ? albumAction.isRadioFavorite(albumInfo)
                    : albumAction.isFavorite(albumInfo);
            if (favoriteButton.isEnabled()) {
                if (bFavorite) {
                    setFavoriteState(1);
                } else {
                    setFavoriteState(0);
                }
            } else {
                setFavoriteState(-1);
            }
        }
    }

    /**
     * Only the first flag reaches a widget, so this decides whether favoriteButton is enabled.
     * updateUIAll runs it before updatePlayState and refreshFavoriteIcon, so a stopped device
     * still ends up disabled and the favorite icon reflects the final state.
     */
    private void updateControlEnables(DeviceInfoExt devInfo) {
        if (devInfo == null) {
            return;
        }
        String playMedium = devInfo.getDlnaPlayMedium();
        if (playMedium.equals("AIRPLAY")) {// airplay
            // For example, AIRPLAY disables favorites. SONGLIST-LOCAL enables them unless
            // SourceNameChecks.m accepts the track source. The line-in family of inputs always
            // disables them.
            setEnabledFlags(new boolean[] {false, true, false, true, true, true});
        } else if (playMedium.equals("SONGLIST-LOCAL")) {
            if (SourceNameChecks.m(devInfo.getDlnaTrackSource())) {
                setEnabledFlags(new boolean[] {false, true, true, true, true, true});
            } else {
                setEnabledFlags(new boolean[] {true, true, true, true, true, true});
            }
        } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            if (SourceNameChecks.m(devInfo.getDlnaTrackSource())) {
                setEnabledFlags(new boolean[] {false, true, true, true, true, true});
            } else {
                setEnabledFlags(new boolean[] {true, true, true, true, true, true});
            }

        } else if (playMedium.equals("THIRD-DLNA")) {// dlna
            setEnabledFlags(new boolean[] {false, true, false, false, true, false});
        } else if (playMedium.equals("LINE-IN") || playMedium.equals("BLUETOOTH") || playMedium.equals("OPTICAL") || playMedium.equals("SECOND_OPTICAL") || playMedium.equals("CO_AXIAL") || playMedium.equals("ARC") || playMedium.equals("SECOND_CO_AXIAL")) {// line-in
            if (devInfo.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT")) {
                setEnabledFlags(new boolean[] {false, false, false, false, false, false});
            } else {
                setEnabledFlags(new boolean[] {false, false, false, false, true, false});
            }
        } else {
            // The medium is trimmed and upper-cased first, so " spotify " also matches.
            if (playMedium.trim().toUpperCase().equals("SPOTIFY")) {
                setEnabledFlags(new boolean[] {false, true, true, true, true, true});
            } else if (SourceNameChecks.g(playMedium)) {
                setEnabledFlags(new boolean[] {false, true, false, true, true, true});
            } else if (SourceNameChecks.b(playMedium)) {
                setEnabledFlags(new boolean[] {false, true, false, true, true, true});
            } else if (playMedium.equals("ALEXA")) {
                setEnabledFlags(new boolean[] {false, false, false, false, true, true});
            } else if (playMedium.equals("ALEXA_PANDORA")) {
                setEnabledFlags(new boolean[] {false, true, false, false, true, true});
            } else if (playMedium.equals("SONGLIST-NETWORK")) {
                // The three network media delegate to helpers keyed on the track source. Those
                // helpers return without touching the flags when the source is blank, and the
                // station and radio helpers also do so when nothing matches. In those cases the
                // previous enabled state stays.
                applyNetworkControls(devInfo);
            } else if (playMedium.equals("RADIO-NETWORK")) {
                applyRadioControls(devInfo);
            } else if (playMedium.equals("STATION-NETWORK")) {
                applyStationControls(devInfo);
            } else {
                // Any medium not listed above disables the favorite button.
                setEnabledFlags(new boolean[] {false, false, false, false, false, false});
            }
        }
    }

    private void applyNetworkControls(DeviceInfoExt devInfo) {
        if (devInfo == null) {
            return;
        }
        String source_type = devInfo.getDlnaTrackSource();
        if (StringUtils2.isBlank(source_type)) {
            return;
        }
        // Checks run in order and the first match wins. A source matched by an earlier check never
        // reaches the contains tests below it.
        if (SourceNameChecks.l(source_type)) {
            setEnabledFlags(new boolean[] {true, true, false, false, true, false});
        } else if (SourceNameChecks.i(source_type)) {
            setEnabledFlags(new boolean[] {true, true, true, true, true, true});
        } else if (SourceNameChecks.k(source_type)) {
            setEnabledFlags(new boolean[] {true, true, true, true, true, true});
        } else if (source_type.contains("Ximalaya")) {
            setEnabledFlags(new boolean[] {true, true, true, true, true, true});
        } else if (source_type.contains("Qingtingfm")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("Tidal")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("_RemoteLocal")) {
            setEnabledFlags(new boolean[] {true, true, true, true, true, true});
        } else if (source_type.contains("Rhapsody") || source_type.contains("AldiLife")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("Qobuz")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("Deezer")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("Prime")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
            String metadata = devInfo.getDlnaTrackMetaData();
            try {
                // The start offset adds 16, the length of "<upnp:ratingURI>", so the result is the
                // text between the first opening tag and the last closing tag. If the tag is
                // missing, the indexes become 15 and -1, substring throws, and the catch keeps the
                // flags set just above.
                String ratingUrl = metadata.substring(metadata.indexOf("<upnp:ratingURI>") + 16, metadata.lastIndexOf("</upnp:ratingURI>"));

                if (Patterns.WEB_URL.matcher(ratingUrl).matches() || URLUtil.isValidUrl(ratingUrl)) {
                    setEnabledFlags(new boolean[] {false, true, false, true, true, true});
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (source_type.contains("UPnPServer")) {
            setEnabledFlags(new boolean[] {true, true, true, true, true, true});
        } else {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        }
    }

    private void applyStationControls(DeviceInfoExt devInfo) {
        if (devInfo == null) {
            return;
        }
        String source_type = devInfo.getDlnaTrackSource();
        if (StringUtils2.isBlank(source_type)) {
            return;
        }
        // Station sources are matched by substring and the first match wins. A blank or unmatched
        // source leaves the flags from the previous update.
        if (source_type.contains("Douban")) {
            setEnabledFlags(new boolean[] {true, true, false, false, true, true});
        } else if (source_type.contains("Pandora")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, true});
        } else if (source_type.contains("iHeartRadio")) {
            setEnabledFlags(new boolean[] {false, false, false, false, true, true});
        } else if (source_type.contains("TuneIn")) {
            setEnabledFlags(new boolean[] {true, true, false, false, true, false});
        } else if (source_type.contains("Qingtingfm")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, false});
        } else if (source_type.contains("Rhapsody") || source_type.contains("AldiLife")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, true});
        } else if (source_type.contains("Qobuz")) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("Deezer")) {
            setEnabledFlags(new boolean[] {false, false, false, false, true, true});
        }
    }

    private void applyRadioControls(DeviceInfoExt devInfo) {
        if (devInfo == null) {
            return;
        }
        String source_type = devInfo.getDlnaTrackSource();
        if (StringUtils2.isBlank(source_type)) {
            return;
        }
        if (source_type.contains("Douban")) {
            setEnabledFlags(new boolean[] {true, true, false, false, true, true});
        } else if (source_type.contains("Pandora")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, true});
        } else if (source_type.contains("TuneIn")) {
            setEnabledFlags(new boolean[] {true, true, false, false, true, false});
        } else if (source_type.contains("vTuner")) {
            setEnabledFlags(new boolean[] {true, true, false, false, true, false});
        } else if (source_type.contains("iHeartRadio")) {
            setEnabledFlags(new boolean[] {false, false, false, false, true, true});
        } else if (source_type.equalsIgnoreCase("RadioNet")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, false});
        } else if (source_type.contains("Qingtingfm")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, false});
        } else if (SourceNameChecks.n(source_type)) {
            setEnabledFlags(new boolean[] {false, true, true, true, true, true});
        } else if (source_type.contains("Ximalaya")) {
            setEnabledFlags(new boolean[] {false, true, false, false, true, false});
        }
    }

    private void updateSourceInfo(DeviceInfoExt devInfo, String source) {
        // A blank track source together with a blank, "UNKNOWN" or "NONE" medium counts as nothing
        // playing. The source icon is then hidden and the more button disabled.
        if (StringUtils2.isBlank(devInfo.getDlnaTrackSource()) && (StringUtils2.isBlank(devInfo.getDlnaPlayMedium()) || (devInfo.getDlnaPlayMedium().equals("UNKNOWN") || devInfo.getDlnaPlayMedium().equals("NONE")))) {
            sourceIcon.setVisibility(View.INVISIBLE);
            setSubSourceVisibility(0);

            if (operateMoreButton != null) {
                operateMoreButton.setEnabled(false);
            }

        } else {
            sourceIcon.setVisibility(View.VISIBLE);
            setSubSourceVisibility(1);

            if (operateMoreButton != null) {
                // The && and || mix groups as (!checkPlayMoreSupport || (!playMoreAllDevices &&
                // device unsupported)). For example, with limitPlayMore and sourceMenuEnabled on,
                // playMoreAlwaysEnabled off, a source with no play-more entries and
                // checkPlayMoreSupport off, the button is disabled. Turning on
                // playMoreAlwaysEnabled alone enables it.
                if (FeatureFlags.limitPlayMore
                        && !PlayMoreManagerFactory.forSource(devInfo.getDlnaTrackSource(), false).hasPlayMore()
                        && (!FeatureFlags.checkPlayMoreSupport || !FeatureFlags.playMoreAllDevices
                                && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                        && FeatureFlags.sourceMenuEnabled && !FeatureFlags.playMoreAlwaysEnabled) {
                    operateMoreButton.setEnabled(false);
                } else {
                    operateMoreButton.setEnabled(true);
                }
            }

        }

        if (devInfo.getDlnaTrackSource().contains("Deezer")) {
            setSubSourceVisibility(0);
        }

        // A null or empty title is shown as an empty string rather than left from the previous
        // track.
        if (songNameText != null) {
            String title = devInfo.albumInfo.title;
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            songNameText.setText(title);
        }
        if (singerNameText != null) {
            String trackSource = devInfo.getDlnaTrackSource();
            String singer = devInfo.albumInfo.artist;

            // In a Chinese locale, the artist line for sources matching SourceNameChecks.l shows a fixed
            // localized label instead of the artist.
            if (SourceNameChecks.l(trackSource) && UserPhoneInfo.isLanguageZH()) {
                singer = SkinUtils.getString("playview_tunein");
            }
            singerNameText.setText(singer);
        }

        // updateQualityText and the optional blur step run after the text fields, on every call
        // from updateUIAll and from the album-info observer.
        updateQualityText(devInfo);
        if (FeatureFlags.blurBackground) {
            updateBlur(devInfo);
        }
    }

    private void updateBlur(DeviceInfoExt devInfo) {

    }

    private void setSubSourceVisibility(int visibility) {

    }

    private void updateQualityText(DeviceInfoExt devInfo) {
        if (!TextUtils.isEmpty(devInfo.getDlnaTrackSource()) && devInfo.getDlnaTrackSource().contains("Tidal")) {
            setSubSourceVisibility(0);
        }

        if (qualityText != null) {

            // The quality label replaces the sub-source icon only when a device status exists,
            // TidalLoginHelper accepts the current device, and the track source contains "Tidal".
            // The switch maps quality 0 to 3 to four labels. Any other value keeps the previous
            // label text.
            if ((getDevStatus() != null) && (TidalLoginHelper.isTidal2Device(WAApplication.instance.currentDevice, false)) && (devInfo.getDlnaTrackSource().contains("Tidal"))) {
                subSourceIcon.setVisibility(View.GONE);
                qualityText.setVisibility(View.VISIBLE);

                switch (devInfo.albumInfo.quality) {
                    case 0:
                        qualityText.setText(AppContext.getString(R.string.new_tidal_NORMAL));
                        break;
                    case 1:
                        qualityText.setText(AppContext.getString(R.string.new_tidal_HIGH));
                        break;
                    case 2:
                        qualityText.setText(AppContext.getString(R.string.new_tidal_HIFI));
                        break;
                    case 3:
                        qualityText.setText(AppContext.getString(R.string.new_tidal_MASTER));
                        break;
                }

            } else {// hide
                qualityText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rotation is only driven in cover mode 0, where the circular views are shown. The state is
     * read when the posted runnable runs, and states 1 to 4 mean start, pause, cancel and reset on
     * both circular covers.
     */
    private void setRotateState(final int state) {
        if (coverMode != 0) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 1: {
                        if (circleCover != null)
                            circleCover.roatateStart();
                        if (rotateCover != null)
                            rotateCover.roatateStart();
                        break;
                    }
                    case 2: {
                        if (circleCover != null)
                            circleCover.roatatePause();
                        if (rotateCover != null)
                            rotateCover.roatatePause();
                        break;
                    }
                    case 3: {
                        if (circleCover != null)
                            circleCover.roatateCancel();
                        if (rotateCover != null)
                            rotateCover.roatateCancel();
                        break;
                    }
                    case 4: {
                        if (circleCover != null)
                            circleCover.resetRoatate();
                        if (rotateCover != null)
                            rotateCover.resetRoatate();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void setCoverBitmap(final Bitmap bmp, final ImageView targetView) {
        if (targetView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The bitmap, or null, is handed to cacheAlbumCover on the caller's thread before the view
        // update is posted.
        cacheAlbumCover(bmp);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The placeholder is chosen when the post runs, so it follows the track source
                // current at that moment.
                int defRes = getPlaceholderRes();
                if (bmp == null) {
                    BannerImageHelper.showDefaultImage(targetView, getActivity(), defRes);
                } else {
                    targetView.setImageBitmap(bmp);
                }
            }
        });
    }

    public int getPlaceholderRes() {
        DeviceInfoExt devInfoExt = getDevInfoExt();
        if (devInfoExt == null) {
            // The default artwork is replaced for a track source that is exactly "Deezer", and
            // Spotify sources override both. The track source must be non-null here, since equals
            // is called on it.
            return R.drawable.audioplay_playhome_001;
        }
        int defRes = R.drawable.audioplay_playhome_001;
        if (devInfoExt.getDlnaTrackSource().equals("Deezer")) {
            defRes = R.drawable.defaultrahpsodyartwork_deezer;
        }
        if (isSpotifySource()) {
            defRes = R.drawable.audioplay_playhome_001_spotify;
        }
        return defRes;
    }


    public int getShadowPlaceholderRes() {
        if (getDevInfoExt() == null) {
        }
        // Returns R.drawable.black for every device state.
        return R.drawable.black;
    }

    private void setShadowBitmap(final Bitmap bmp) {
        if (getActivity() == null) {
            return;
        }
        if (uiHandler == null) {
            return;
        }
        if (shadowImage == null) {
            return;
        }
        // The image view is updated on the UI thread, but setAlbumArt below runs on the caller's
        // thread. From BlurCoverThread that is a background thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int defRes = getShadowPlaceholderRes();
                if (bmp == null) {
                    BannerImageHelper.showDefaultImage(shadowImage, getActivity(), defRes);
                } else {
                    shadowImage.setImageBitmap(bmp);
                }
            }
        });
        setAlbumArt(bmp);
    }

    private void updateSubSource(DeviceInfoExt devInfo) {
        if (subSourceIcon == null || devInfo == null) {
            return;
        }

        String trackSource = devInfo.getDlnaTrackSource();
        if (StringUtils2.isBlank(trackSource)) {
            subSourceIcon.setVisibility(View.GONE);
            return;
        }

        // The sub-source icon is visible only for a track source that is exactly "Deezer" whose
        // album info is a DeezerAlbumInfo with quality 4. Every other case hides it.
        if (trackSource.equals("Deezer")) {
            AlbumInfo albumInfo = devInfo.albumInfo;
            if (albumInfo instanceof DeezerAlbumInfo) {
                int quality = ((DeezerAlbumInfo) albumInfo).quality;
                if (quality == 4) {
                    subSourceIcon.setVisibility(View.VISIBLE);
                } else {
                    subSourceIcon.setVisibility(View.GONE);
                }
                return;
            }
        }
        subSourceIcon.setVisibility(View.GONE);
    }

    private void showDefaultCover() {
        // The loaded flag stops repeated default-cover work. loadCoverUrl clears it whenever a new
        // URL is requested.
        if (loaded) {
            return;
        }
        loaded = true;
        // Clearing defaultImageName makes any Glide callback still in flight for an older URL fail
        // its equality check and be dropped. It also makes the next loadCoverUrl load even a URL
        // seen before.
        defaultImageName = "";
        AppLogger.log.e("BasePlayView", "showDefCover");
        ImageView targetView = null;

        if (coverMode == 0) {
            targetView = circleCover;
        } else if (coverMode == 1 || coverMode == 2) {
            targetView = coverImage;
        }
        final ImageView tempView = targetView;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tempView != null) {
                    tempView.setImageResource(getPlaceholderRes());
                }

                int defShadowRes = getShadowPlaceholderRes();
                BannerImageHelper.showDefaultImage(shadowImage, getActivity(), defShadowRes);
            }
        });
        setAlbumArt(null);
    }

    private void loadCoverUrl(String imageUrl) {
        if (null != imageUrl) {
            // Three legacy image hosts are rewritten to the same API host before loading. A null
            // URL skips this step.
            if (imageUrl.contains("direct.rhapsody.com") || imageUrl.contains("direct.napster.com") || imageUrl.contains("direct-ns.rhapsody.com")) {
                imageUrl = imageUrl.replace("direct.rhapsody.com", "api.napster.com").replace("direct.napster.com", "api.napster.com").replace("direct-ns.rhapsody.com", "api.napster.com");
            }
        }
        // 封面地址 http 转 https
        if (getDevInfoExt().isZentaliaRadioPlay()) {
            if (!TextUtils.isEmpty(imageUrl)) {
                if (!imageUrl.startsWith("https")) {
                    imageUrl = imageUrl.replaceFirst("^http", "https");
                }
            }
        }

        // A request for the URL already being shown or loaded is ignored. Comparing after the
        // rewrites means http and https forms of one cover count as the same.
        if (imageUrl != null && imageUrl.equals(defaultImageName)) {
            return;
        }
        loaded = false;
        defaultImageName = imageUrl;

        AppLogger.log.e("MUZO-UI", "LPRPlayControlFragment request Cover url: " + defaultImageName);

        ImageView targetView = null;
        if (coverMode == 0) {
            targetView = circleCover;
        } else if (coverMode == 1 || coverMode == 2) {
            targetView = coverImage;
        }

        // The bitmap is requested as a square of the width_300 dimension. Memory caching stays on,
        // the source is cached on disk, and the placeholder and error images follow
        // getPlaceholderRes.
        int targetWidth = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(targetWidth, targetWidth);
        final ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(getPlaceholderRes())
                .setErrorResId(getPlaceholderRes())
                .setSize(size)
                .setCropType(1)
                .build();
        final String finalimageUrl = imageUrl;
        final ImageView finalTargetView = targetView;
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), imageUrl, imageLoadConfig, new BitmapLoadingListener() {
            @Override
            public void onError() {
                // Both callbacks act only if this URL is still the current one. TextUtils.equals
                // also treats two nulls as equal. On error the shadow falls back to its default
                // only when paletteShadow is off.
                if (TextUtils.equals(finalimageUrl, defaultImageName)) {
                    setCoverBitmap(null, finalTargetView);
                    if (!FeatureFlags.paletteShadow) {
                        setShadowBitmap(null);
                    }
                }
            }

            @Override
            public void onSuccess(final Bitmap bitmap) {
                Log.i("MYSSSFF", "finalimageUrl=" + finalimageUrl);
                Log.i("MYSSSFF", "currImageUrl=" + defaultImageName);
                if (finalimageUrl.equals(defaultImageName)) {
                    setCoverBitmap(bitmap, finalTargetView);
                    if (shouldCacheBlur) {
                        if (FeatureFlags.newPlayerLayout && FeatureFlags.paletteShadow) {
                            extractPalette(bitmap);
                        } else {
                            new BlurCoverThread(bitmap).start();
                        }
                    }
                }
            }
        });
    }

    private void updateUIAll() {
        if (getActivity() == null) {
            return;
        }
        // Full refresh of the page, used by onResume, the receiver, the observer and
        // setUserVisibleHint. Without an attached activity or device info it does nothing.
        DeviceInfoExt devInfo = getDevInfoExt();
        if (devInfo == null) {
            AppLogger.log.e("BasePlayView", BasePlayView.className + " updateUIAll --- deviceInfoExt == null");
            return;
        }
        AppLogger.log.e("BasePlayView", BasePlayView.className + " updateUIAll --- deviceInfoExt.isZentaliaRadioPlay()=" + devInfo.isZentaliaRadioPlay());
        // Only Zentalia radio play is drawn here. Any other play mode is passed on to
        // FragMenuContentCT and nothing on this page is refreshed.
        if (!devInfo.isZentaliaRadioPlay()) {
            AppLogger.log.e("BasePlayView", BasePlayView.className + " updateUIAll --- is't Zentalia Radio");
            FragMenuContentCT.showPlayControl(getActivity(), devInfo);
            return;
        }

        // The two alias broadcasts let other screens refresh their device name alongside this
        // page.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        // Order matters here. updateSourceInfo sets the more button's enabled state before
        // updateMoreButton tints it, and updateControlEnables and updatePlayState set
        // favoriteButton's enabled state before refreshFavoriteIcon reads it. updateCoverMode runs
        // before updateSongCover picks the target view.
        updateTitle();
        updateSourceInfo(devInfo, "onResume");
        updateVolumeProgress(devInfo);
        updateControlEnables(devInfo);
        updateSourceIcon(devInfo);
        updateSubSource(devInfo);
        // setRotateState reads coverMode when it is called, so here it uses the mode left by the
        // previous pass, because updateCoverMode runs only afterwards.
        updatePlayState(devInfo);

        updateCoverMode(devInfo);
        updateSongCover(devInfo);

        refreshFavoriteIcon(devInfo);

        if (WAApplication.instance.currentDevice != null && FeatureFlags.fixedVolumeSupport) {
            updateVolumeControls(volumeSeekBar, volumeIcon);
        }

        updateMoreButton();
    }

    /**
     * Only under newPlayerLayout, the more button is tinted with the search-bar colour, or the
     * track colour while disabled, and the tag colour when pressed.
     */
    private void updateMoreButton() {
        if (!FeatureFlags.newPlayerLayout) {
            return;
        }
        if (operateMoreButton != null) {
            Resources resource = WAApplication.instance.getResources();
            final Drawable drawable = resource.getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);

            int normal = ThemeColors.searchBarColor;
            int pressed = ThemeColors.tagColor;
            if (!operateMoreButton.isEnabled()) {
                normal = ThemeColors.volumeTrackColor;
            }
            ColorStateList csl = SkinUtils.createColorStateList(normal, pressed);
            Drawable newDrawable;
            if (csl != null) {
                newDrawable = SkinUtils.tint(drawable, csl);
            } else {
                newDrawable = drawable;
            }
            operateMoreButton.setImageDrawable(newDrawable);
        }
    }

    private void togglePlayPause() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            return;
        }

        final DeviceInfoExt devInfo = item.devInfoExt;

        if (devInfo == null)
            return;

        // mPausePlayDelayedTimer is restarted on every tap, before the status is known.
        devInfo.mPausePlayDelayedTimer.updateStartTime();
        String playStatus = devInfo.getDlnaPlayStatus();
        String trackSource = devInfo.getDlnaTrackSource();
        // Each branch sends a command and predicts the new status. STOPPED and PAUSED_PLAYBACK
        // send play and PLAYING sends pause. For a track source that is exactly "Prime", a resumed
        // pause keeps showing paused until the device reports. Other statuses such as
        // TRANSITIONING send nothing but still lock the button below.
        if (playStatus.equals("STOPPED")) {
            DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
            // If no provider can be obtained, the tap ends before any local status change or lock.
            if (service == null) {
                return;
            }
            service.makeDlnaPlay();
            playStatus = "PLAYING";
        } else if (playStatus.equals("PLAYING")) {
            DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
            if (service == null) {
                return;
            }
            service.makeDlnaPause();
            playStatus = "PAUSED_PLAYBACK";
        } else if (playStatus.equals("PAUSED_PLAYBACK")) {
            DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
            if (service == null) {
                return;
            }
            service.makeDlnaPlay();
            if (!trackSource.equals("Prime")) {
                playStatus = "PLAYING";
            }
        }
        // The predicted status is written into the device info so the button flips at once. The
        // two-second lock then keeps device refreshes from flipping it back.
        devInfo.setDlnaPlayStatusByLocal(playStatus);
        lastPlayToggleTime = 0;
        playToggleLocked = true;
        updatePlayState(devInfo);

        //达到恢复默认状态
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playToggleLocked = false;
                updatePlayState(devInfo);
            }
        }, 2000);
    }

    private void stopPlayback() {
        // Clearing defaultImageName drops any cover result still in flight and lets the next
        // update reload even the same URL.
        defaultImageName = "";
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            return;
        }

        final DeviceInfoExt devInfo = item.devInfoExt;

        if (devInfo == null)
            return;

        String playStatus = devInfo.getDlnaPlayStatus();
        // Stop is only sent when the device is not already STOPPED. Either way the status is set
        // locally and the two-second lock applies.
        if (!playStatus.equals("STOPPED")) {
            DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
            if (service == null) {
                return;
            }
            service.makeDlnaStop();
            playStatus = "STOPPED";
        }
        devInfo.setDlnaPlayStatusByLocal(playStatus);
        lastPlayToggleTime = 0;
        playToggleLocked = true;
        updatePlayState(devInfo);

        //达到恢复默认状态
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playToggleLocked = false;
                updatePlayState(devInfo);
            }
        }, 2000);
    }

    private void setPlayIcon(int playIcon) {
        if (playButton != null) {
            // The background is cleared first so the transitioning background does not stay behind
            // the new icon.
            playButton.setBackground(null);
        }
        setTintedImage(playIcon, playButton);
    }

    private void setStopEnabled(boolean isEnable) {
        if (stopButton == null) {
            return;
        }

        Log.d("TuneInPlayControl", "isEnable=" + isEnable);
        stopButton.setEnabled(isEnable);

        if (isEnable) {
            stopButton.setAlpha(1f);
        } else {
            // Disabling stop also disables favoriteButton through the first flag. A stopped track
            // therefore shows favorite state -1.
            setEnabledFlags(new boolean[] {false, false});
            stopButton.setAlpha(0.4f);
        }
    }

    private void updateCoverMode(DeviceInfoExt devInfoExt) {

        // Spotify sources use mode 2 and a track source that is exactly "Deezer" uses mode 1.
        // Everything else uses mode 0. newPlayerLayout then forces mode 1 for every source, which
        // also shows the shadow again for Spotify.
        if (isSpotifySource()) {
            showCoverMode2();
        } else if (devInfoExt != null && "Deezer".equals(devInfoExt.getDlnaTrackSource())) {
            showCoverMode1();
        } else {
            showCoverMode0();
        }

        if (isSpotifySource()) {
            shadowImage.setVisibility(View.GONE);
            shadowPercentImage.setVisibility(View.GONE);
        }

        if (FeatureFlags.newPlayerLayout) {
            showCoverMode1();
            // With title, artist and album all empty, the percent shadow is hidden. Otherwise it
            // is shown.
            if (TextUtils.isEmpty(devInfoExt.albumInfo.title)
                    && TextUtils.isEmpty(devInfoExt.albumInfo.artist)
                    && TextUtils.isEmpty(devInfoExt.albumInfo.album)) {
                shadowPercentImage.setVisibility(View.GONE);
            } else {
                shadowPercentImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showCoverMode0() {
        // Mode 0 shows both shadows and the two circular covers and hides the square cover.
        coverMode = 0;
        shadowImage.setVisibility(View.VISIBLE);
        shadowPercentImage.setVisibility(View.VISIBLE);
        rotateCover.setVisibility(View.VISIBLE);
        circleCover.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.GONE);
    }

    private void showCoverMode1() {
        // Mode 1 shows both shadows and the square cover and hides the circular ones.
        coverMode = 1;
        shadowImage.setVisibility(View.VISIBLE);
        shadowPercentImage.setVisibility(View.VISIBLE);
        rotateCover.setVisibility(View.GONE);
        circleCover.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
    }

    private void showCoverMode2() {
        // Mode 2 shows only the square cover and hides both shadows and both circular covers.
        coverMode = 2;
        shadowImage.setVisibility(View.GONE);
        shadowPercentImage.setVisibility(View.GONE);
        rotateCover.setVisibility(View.GONE);
        circleCover.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
    }

    private void updateSongCover(final DeviceInfoExt devInfoExt) {
        AppLogger.log.e("BasePlayView", "updateSongCover");
        // A track with no title, artist or album gets the default cover, and null is cached as its
        // album cover. Otherwise the album art URI is handed to loadCoverUrl, which skips it if it
        // is already current.
        if (TextUtils.isEmpty(devInfoExt.albumInfo.title)
                && TextUtils.isEmpty(devInfoExt.albumInfo.artist)
                && TextUtils.isEmpty(devInfoExt.albumInfo.album)) {
            showDefaultCover();
            cacheAlbumCover(null);

            return;
        }
        String imageUrl = devInfoExt.albumInfo.albumArtURI;

        loadCoverUrl(imageUrl);

    }

    private void updateTitle() {
        if (titleText == null) {
            return;
        }

        View header = rootView.findViewById(R.id.play_view_header);
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) header.getLayoutParams();
        // The header's top margin is set from width_24 only when headerTopMargin is on. The layout
        // params object is changed in place without a setLayoutParams call.
        if (FeatureFlags.headerTopMargin) {
            lp1.topMargin = appResources.getDimensionPixelSize(R.dimen.width_24);
        }
        // With the menu-bar title, the title shows only a skin icon and both it and the header use
        // wrap_content (-2). The device name is not written in this case.
        if (FeatureFlags.menuBarTitle && hasMenuBarFeatures()) {
            titleText.setText("");
            Drawable res = SkinUtils.loadDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
            if (res != null) {
                titleText.setBackground(res);
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            lp.width = -2;
            titleText.setLayoutParams(lp);

            LinearLayout.LayoutParams elp = (LinearLayout.LayoutParams) header.getLayoutParams();
            elp.height = -2;
            header.setLayoutParams(elp);

            return;
        }

        // The classic layout fixes the title width to width_150 and the header height to width_40.
        if (!FeatureFlags.newPlayerLayout) {
            titleText.setBackground(null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            lp.width = appResources.getDimensionPixelSize(R.dimen.width_150);
            titleText.setLayoutParams(lp);

            LinearLayout.LayoutParams elp = (LinearLayout.LayoutParams) header.getLayoutParams();
            elp.height = appResources.getDimensionPixelSize(R.dimen.width_40);
            header.setLayoutParams(elp);
        }

        DeviceItem item = this.getCurrentDeviceItem();
        if (item == null) {
            titleText.setText("");
            return;
        }
        String title = item.Name;

        // The device name falls back to ssidName, then to an empty string when that is blank too.
        if (TextUtils.isEmpty(title)) {
            title = item.ssidName;
            if (StringUtils2.isBlank(title)) {
                title = "";
            }
        }

        // Under newPlayerLayout the group size is appended. For example, two members give the name
        // plus "  +2" and the group icon. Bounds are set from the minimum size because
        // setCompoundDrawablesRelative draws a drawable only when it has bounds.
        if (FeatureFlags.newPlayerLayout) {
            Drawable drawableLeft = SkinUtils.getDrawableByName("icon_plyctrl_device_muzo2_new_single");
            List<DeviceItem> list = DeviceListManager.getInstance().getGroupMembers(item.uuid);
            String count = "";
            if (list != null && list.size() > 0) {
                drawableLeft = SkinUtils.getDrawableByName("icon_plyctrl_device_muzo2_new");
                count = "  +" + list.size();
            }

            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            titleText.setText(title + count);
            titleText.setCompoundDrawablesRelative(drawableLeft, null, null, null);
        } else {
            titleText.setText(title);
        }
    }

    private void updateSourceIcon(DeviceInfoExt devInfo) {
        if (sourceIcon == null) {
            return;
        }
        if (devInfo == null) {
            return;
        }

        int res = getSourceIconRes(devInfo);
        // Under newPlayerLayout every source shows the same default icon, whatever
        // getSourceIconRes chose.
        if (FeatureFlags.newPlayerLayout) {
            res = R.drawable.sourcemanage_sourcehome_048_default_muzo2;
        }

        if (res != R.drawable.icon_source_type_dlna) {
            setSourceIcon(res);
            return;
        }
        setSourceIcon(res);
    }

    private int getSourceIconRes(DeviceInfoExt devInfo) {
        int iconSourceTypeDlna = R.drawable.icon_source_type_dlna;
        int sourceRes = iconSourceTypeDlna;

        String trackSource = devInfo.getDlnaTrackSource();
        String playMedium = devInfo.getDlnaPlayMedium();
        // Precedence is fixed. A null track source gives the DLNA icon. Each contains check below
        // is tried in order and the first match returns. Any non-blank track source that matches
        // none of them also gives the DLNA icon, so the play medium is only consulted when the
        // track source is blank.
        if (trackSource == null) {
            return iconSourceTypeDlna;
        }
        if (trackSource.contains("_RemoteLocal")) {
            return R.drawable.icon_source_type_phone;
        }

        if (trackSource.contains("USBDiskQueue")) {
            return R.drawable.icon_source_type_usb;
        }

        // Queues containing "MyFavouriteQueue" return the DLNA icon early, so later name checks
        // cannot match them.
        if (trackSource.contains("MyFavouriteQueue")) {
            return sourceRes;
        }

        if (trackSource.equalsIgnoreCase("RadioNet")) {
            return R.drawable.sourcemanage_sourcehome_025_selected;
        }

        if (trackSource.contains(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.c)
                || trackSource.contains(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.d)) {
            return R.drawable.sourcemanage_sourcehome_004_selected;
        }

        if (trackSource.contains("TuneIn")) {
            return R.drawable.sourcemanage_sourcehome_006_selected;
        }

        if (trackSource.contains("vTuner")) {
            return R.drawable.sourcemanage_sourcehome_018_selected;
        }

        if (trackSource.contains("Douban")) {
            return R.drawable.sourcemanage_sourcehome_007_selected;
        }

        if (trackSource.contains("Pandora")) {
            sourceRes = R.drawable.sourcemanage_sourcehome_005_selected;
            // Pandora under the ALEXA_PANDORA medium gets its own icon. The medium is upper-cased
            // first.
            if (playMedium != null && playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                sourceRes = R.drawable.sourcemanage_sourcehome_pandora_026;
            }
            return sourceRes;
        }

        if (trackSource.contains("Ximalaya")) {
            return R.drawable.sourcemanage_sourcehome_009_selected;
        }

        if (trackSource.toUpperCase().contains("SPOTIFY")) {
            return R.drawable.spotify_logo;
        }

        if (trackSource.contains("iHeartRadio")) {
            return R.drawable.sourcemanage_sourcehome_008_selected;
        }

        if (SourceNameChecks.g(trackSource)) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        }

        if (trackSource.contains("Qingtingfm")) {
            return R.drawable.sourcemanage_sourcehome_011_selected;
        }

        if (trackSource.contains("QPLAY")) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        }

        if (trackSource.contains("QQFM")) {
            return R.drawable.sourcemanage_sourcehome_015_selected;
        }

        if (trackSource.contains("Tidal")) {
            return R.drawable.sourcemanage_sourcehome_013_selected;
        }

        if (trackSource.contains("Rhapsody")) {
            return R.drawable.sourcemanage_sourcehome_016_selected;
        }

        if (trackSource.contains("AldiLife")) {
            return R.drawable.sourcemanage_sourcehome_aldi_selected;
        }

        if (trackSource.contains("Qobuz")) {
            return R.drawable.sourcemanage_sourcehome_022_selected;
        }

        if (trackSource.contains("Deezer")) {
            return R.drawable.deezer_logo_big;
        }

        if (trackSource.contains("Zentalia Radio")) {
            return R.drawable.sourcemanage_sourcehome_048_default;
        }

        if (trackSource.contains("Prime")) {
            return R.drawable.prime_music_icon;
        }

        // For example, track source "" with medium "BLUETOOTH" gives the Bluetooth icon, while
        // track source "Radio X" with the same medium stops here with the DLNA icon.
        if (trackSource.trim().length() != 0) {
            return sourceRes;
        }

        if (playMedium.equals("AIRPLAY")) {
            return R.drawable.icon_source_type_airplay;
        }

        if (playMedium.equals("BLUETOOTH")) {
            return R.drawable.icon_source_type_bt;
        }

        if (playMedium.equals("LINE-IN")) {
            return R.drawable.icon_source_type_line_in;
        }

        // The medium string is matched exactly as spelled here, case included.
        if (playMedium.equals("SECORD_LINEIN")) {
            return FeatureFlags.altPlayerStyle ? R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2 : R.drawable.sourcemanage_sourcehome_linein2_selected;
        }

        if (playMedium.toUpperCase().equals("FM")) {
            return R.drawable.sourcemanage_sourcehome_radio_selected;
        }

        if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            return R.drawable.icon_source_type_usb;
        }

        if (playMedium.equals("OPTICAL") || playMedium.equals("SECOND_OPTICAL")) {
            return R.drawable.icon_source_type_optical;
        }
        if (playMedium.toUpperCase().equals("UDISK")) {
            return R.drawable.icon_source_type_usb;
        }
        if (playMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
            return R.drawable.icon_menu_tf_pressed;
        }
        if (playMedium.toUpperCase().equals("EXTERNAL_USB")) {
            return R.drawable.icon_source_type_usb;
        }

        if (playMedium.toUpperCase().equals("SPOTIFY")) {
            return R.drawable.spotify_logo;
        }

        if (SourceNameChecks.b(playMedium)) {
            return R.drawable.icon_source_type_alirpc;
        }

        if (playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
            return R.drawable.sourcemanage_sourcehome_pandora_026;
        }

        // rca
        if (playMedium.toUpperCase().equals("RCA".toUpperCase())) {
            return FeatureFlags.altPlayerStyle ? R.drawable.icon_menu_rcaf_muzo2 : R.drawable.icon_menu_rcaf;
        }

        // co_axial
        if (playMedium.toUpperCase().equals("CO_AXIAL") || playMedium.toUpperCase().equals("SECOND_CO_AXIAL")) {
            return R.drawable.sourcemanage_sourcehome_037_selected;
        }

        // xlr
        if (playMedium.toUpperCase().equals("XLR".toUpperCase())) {
            return R.drawable.sourcemanage_sourcehome_035_selected;
        }

        // hdmi
        if (playMedium.toUpperCase().equals("HDMI".toUpperCase())) {
            return R.drawable.sourcemanage_sourcehome_043_selected;
        }

        //cd
        if (playMedium.toUpperCase().equals("CD".toUpperCase())) {
            return R.drawable.sourcemanage_sourcehome_047_selected;
        }
        //ARC
        if (playMedium.toUpperCase().equals("ARC")) {
            return R.drawable.selector_icon_menu_arc;
        }
        return sourceRes;
    }

    private void setSourceIcon(int trackSource) {
        // Resource ids of zero or less are ignored, and nothing changes if the drawable or its
        // skin wrap is null.
        if (trackSource <= 0) {
            return;
        }
        if (sourceIcon == null) {
            return;
        }

        Drawable source = appResources.getDrawable(trackSource);
        if (source == null) {
            return;
        }
        source = SkinUtils.wrap(source);
        if (source == null) {
            return;
        }
        if (source != null) {
            // The wide logo is aligned to the start. Every other icon is centred inside the view.
            if (trackSource == R.drawable.deezer_logo_big) {
                sourceIcon.setScaleType(ImageView.ScaleType.FIT_START);
            } else {
                sourceIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            sourceIcon.setImageDrawable(source);
        }
    }

    /**
     * States follow the callers: 1 after a successful add or when already a favorite, 0 after a
     * removal or when not a favorite, and -1 when favoriteButton is disabled. altPlayerStyle swaps
     * the normal and selected drawables, while -1 always uses the muzo2 drawable.
     */
    public void setFavoriteState(int state) {
        int normal_res = R.drawable.icon_favorite_p;
        int selected_res = R.drawable.icon_favorite_f;
        if (FeatureFlags.altPlayerStyle) {
            normal_res = R.drawable.icon_favorite_p_muzo2;
            selected_res = R.drawable.icon_favorite_f_muzo2;
        }
        switch (state) {
            case 0: {// 添加
                setFavoriteIcon(selected_res, state);
                break;
            }
            case 1: {// 取消
                setFavoriteIcon(normal_res, state);
                break;
            }
            case -1: {// 不可用
                setFavoriteIcon(R.drawable.icon_favorite_f_muzo2, state);
                break;
            }
        }
    }

    private void setVolumeBoxIcon(int res) {
        setTintedImage(res, volumeIcon);
    }

    private void setVolumeIcon(int res) {
        setTintedImage(res, volumeMoreButton);
    }

    private void toggleVolumeBar() {
        // Under altPlayerStyle the slider has no pop-up box, so this returns at once.
        if (FeatureFlags.altPlayerStyle) {
            return;
        }
        uiHandler.removeCallbacks(hideVolumeRunnable);
        // A GONE box matches neither branch and the toggle does nothing. Opening the box also
        // starts a five-second auto-hide.
        if (volumeBox.getVisibility() == View.VISIBLE) {
            volumeBox.setVisibility(View.INVISIBLE);
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        } else if (volumeBox.getVisibility() == View.INVISIBLE) {
            volumeBox.setVisibility(View.VISIBLE);
            setVolumeIcon(R.drawable.select_icon_playtrl_cvtmore_vol_highlighted);
            uiHandler.postDelayed(hideVolumeRunnable, 1000 * 5);
        }
    }

    private void toggleMute() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            return;
        }
        DeviceInfoExt devInfo = item.devInfoExt;
        // Nothing is sent when muteEnabled is off. devInfo is used without a null check.
        if (!FeatureFlags.muteEnabled) {
            return;
        }
        String desireMute = devInfo.getDlnaDesireMute();
        // "1" means muted, so tapping unmutes. Any other value, including null, mutes. The desired
        // state is stored locally even when no provider exists, so the icon follows the tap.
        boolean mute = !"1".equals(desireMute);
        DlnaServiceProvider service = WAApplication.instance.getCurrentProvider();
        if (service != null) {
            service.makeDlnaSetMute(mute);
        }
        devInfo.setDlnaDesireMute(mute ? "1" : "0");
    }

    private void setDeviceVolume(final int volume) {
        final DeviceItem device = getCurrentDeviceItem();
        if (device == null) {
            return;
        }
        final DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();

        device.devInfoExt.getDlnaCurrentVolume();
        // A device whose pendSlave is "master" applies the volume to each group device locally and
        // posts a DeviceAction call per member, then sets its own volume. This path ignores
        // isLocalNetworkDown. Any other device only sets its own volume, and only while the local
        // network is not reported down.
        if (device.pendSlave.equals("master")) {
            for (final DeviceItem member : DeviceListManager.getInstance().getGroupDevices(device.uuid)) {
                member.devInfoExt.getDlnaCurrentVolume();
                member.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceAction.setDeviceVolume(device, member, volume);
                    }
                });
            }
            device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            if (service != null) {
                service.makeDlnaSetVolume(volume);
            }
        } else if (!WAApplication.instance.isLocalNetworkDown) {
            device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            if (service != null) {
                service.makeDlnaSetVolume(volume);
            }
        }
    }

    /**
     * Palette.generate works in the background and delivers the palette on the main thread, where
     * applyPaletteColors changes the shadow views.
     */
    public void extractPalette(Bitmap bitmap) {
        Palette.from(bitmap).generate(palette -> applyPaletteColors(palette));
    }

    private void applyPaletteColors(Palette palette) {
        Palette.Swatch vibrant = palette.getVibrantSwatch();
        Palette.Swatch muted = palette.getMutedSwatch();
        Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
        Palette.Swatch darkMuted = palette.getDarkMutedSwatch();

        // Swatches are tried in order: vibrant, muted, dark vibrant, dark muted. The first one
        // present gives the shadow background. -1 marks none, and then the secondary text colour
        // is used.
        int bgColor;
        if (vibrant != null) {
            bgColor = vibrant.getRgb();
        } else if (muted != null) {
            bgColor = muted.getRgb();
        } else if (darkVibrant != null) {
            bgColor = darkVibrant.getRgb();
        } else if (darkMuted != null) {
            bgColor = darkMuted.getRgb();
        } else {
            bgColor = -1;
        }

        if (bgColor != -1) {
            if (shadowImage != null)
                shadowImage.setBackgroundColor(bgColor);
        } else {
            if (shadowImage != null)
                shadowImage.setBackgroundColor(ThemeColors.secondaryTextColor);
        }

        // The percent shadow always gets the same overlay drawable, whatever colour was found.
        if (shadowPercentImage != null)
            shadowPercentImage.setImageResource(R.drawable.play_vew_shadow_percent);
    }

    /**
     * Blurs a loaded cover off the main thread. It does nothing for a null bitmap or a detached
     * fragment, and hands the result to setShadowBitmap, which posts the image to uiHandler.
     */
    class BlurCoverThread extends Thread {

        private Bitmap sourceBitmap;

        BlurCoverThread(Bitmap bitmap) {
            sourceBitmap = bitmap;
        }

        @Override
        public void run() {
            super.run();
            if (sourceBitmap == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            Bitmap blurBitmap = BlurUtils.blur(sourceBitmap, getActivity());
            setShadowBitmap(blurBitmap);
        }
    }

    private void setFavoriteIcon(int normal, int state) {
        if (normal <= 0) {
            return;
        }

        // Non-positive resource ids are ignored before any drawable is loaded.
        applyFavoriteDrawable(normal, state);

    }

    private void applyFavoriteDrawable(int res, int state) {
        if (res <= 0) {
            return;
        }

        Drawable drawable = appResources.getDrawable(res);
        if (drawable == null) {
            return;
        }
        drawable = SkinUtils.wrap(drawable);
        if (drawable == null) {
            return;
        }
        // State -1 is tinted with the track colour and state 0 with the section colour. State 1
        // keeps the drawable's own colours.
        int pressed = -1;
        if (state == -1) {
            pressed = ThemeColors.volumeTrackColor;
        } else if (state == 0) {
            pressed = ThemeColors.sectionColor;
        }
        if (pressed != -1) {
            drawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, pressed);
        }

        if (drawable != null) {
            favoriteButton.setImageDrawable(drawable);
        }
    }

    /**
     * Loads and skin-wraps a drawable and sets it on the view. Under altPlayerStyle only
     * volumeMoreButton and volumeIcon are tinted, with dimmer colours when the view is disabled.
     * Every other view gets the wrapped drawable untinted.
     */
    private void setTintedImage(int res, ImageView view) {
        if (res <= 0) {
            return;
        }

        if (view == null) {
            return;
        }

        Drawable drawable = appResources.getDrawable(res);
        if (drawable == null) {
            return;
        }

        Drawable newDrawable = SkinUtils.wrap(drawable);
        if (newDrawable == null) {
            return;
        }

        if (FeatureFlags.altPlayerStyle) {
            if (view == volumeMoreButton) {
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                if (!view.isEnabled()) {
                    normal = ThemeColors.borderColor;
                }
                ColorStateList csl = SkinUtils.createColorStateList(normal, pressed);
                if (csl != null) {
                    newDrawable = SkinUtils.tint(newDrawable, csl);
                }
            } else if (view == volumeIcon) {
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                if (!view.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                    pressed = ThemeColors.volumeTrackColor;
                }
                ColorStateList csl = SkinUtils.createColorStateList(normal, pressed);
                if (csl != null) {
                    newDrawable = SkinUtils.tint(newDrawable, csl);
                }
            }
        }
        if (newDrawable != null) {
            view.setImageDrawable(newDrawable);
        }
    }

    private void setAudioOutputText(AudioOutputDialog.OutputEvent event) {
        // Uses the same "type#source" key as loadAudioOutput, so a choice in the dialog shows the
        // same label as the device reply.
        audioOutputText.setText(localizeString(event.getType() + "#" + event.getSource()));
    }

    private void setFavoriteMusic() {
        DeviceItem cur = getCurrentDeviceItem();
        if (cur == null) {
            return;
        }
        DeviceInfoExt devInfo = cur.devInfoExt;
        if (devInfo == null) {
            return;
        }

        String trackUri = devInfo.getDlnaTrackURI();

        // Nothing happens when the track has neither a title nor a URI.
        if (TextUtils.isEmpty(devInfo.albumInfo.title) && TextUtils.isEmpty(trackUri)) {
            return;
        }

        String source = devInfo.getDlnaTrackSource();

        AlbumInfo albumInfo;

        // Every branch does the same thing: it writes the track URI into the device's albumInfo so
        // the favorite calls below compare against the current track.
        if (SourceNameChecks.i(source)) {
            albumInfo = devInfo.albumInfo;
            albumInfo.playUri = trackUri;
        } else if (SourceNameChecks.c(source)) {
            albumInfo = devInfo.albumInfo;
            albumInfo.playUri = trackUri;
        } else if (SourceNameChecks.l(source)) {
            albumInfo = devInfo.albumInfo;
            albumInfo.playUri = trackUri;
        } else {
            albumInfo = devInfo.albumInfo;
            albumInfo.playUri = trackUri;
        }

        // For sources matching SourceNameChecks.i, the song is only added when SourceNameChecks.e also accepts the source;
        // otherwise a "cannot be added" toast is shown.
        if (SourceNameChecks.i(source)) {// local
            if (SourceNameChecks.e(source)) {
                addSongToFavorites(source, albumInfo);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else if (SourceNameChecks.c(source)) {// douban
            // For sources accepted by SourceNameChecks.c, a liked song ("1") asks for confirmation
            // before unliking, and an unliked one ("0") is liked at once. Nothing happens while
            // favoriteButton is disabled or the album info is not a DoubanAlbumInfo.
            AlbumInfo albumInfo1 = devInfo.albumInfo;
            if (!(albumInfo1 instanceof DoubanAlbumInfo)) {
                return;
            }
            DoubanAlbumInfo info = (DoubanAlbumInfo) albumInfo1;
            String songLike = info.Songlike;
            if (favoriteButton.isEnabled()) {
                if (songLike.trim().equals("1")) {
                    confirmRemoveFavorite(source, info, 0L);
                } else if (songLike.trim().equals("0")) {
                    likeDoubanSong(info);
                }
            }
        } else if (SourceNameChecks.l(source)) {// tunein
            // The sourceType is set to "TuneIn" before the station is added, so the stored entry
            // carries that label.
            albumInfo.sourceType = "TuneIn";
            addTuneInStation(source, albumInfo);
        } else {// others
            addSongToFavorites(source, albumInfo);
        }
    }

    private void addSongToFavorites(String source, AlbumInfo albumInfo) {
        // Works as a toggle. A song already stored opens the removal confirmation. Otherwise an
        // add is tried, and its result shows either the success or the "cannot be added" toast.
        if (!albumAction.isFavorite(albumInfo)) {
            if (albumAction.addFavorite(albumInfo)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_collect_success"));
                setFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemoveFavorite(source, albumInfo, 0L);
        }
    }

    private void removeFavorite(AlbumInfo albumInfo) {
        // The icon switches to state 0 without checking the result of removeFavorite.
        albumAction.removeFavorite(albumInfo);
        setFavoriteState(0);
    }

    private void removeTuneInStation(AlbumInfo albumInfo) {
        albumAction.removeRadioStation(albumInfo);
        setFavoriteState(0);
    }

    private void addTuneInStation(String source, AlbumInfo item) {
        // Same toggle as addSongToFavorites, using the radio station list and its own success
        // message.
        if (!albumAction.isRadioFavorite(item)) {
            if (albumAction.addRadioStation(item)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_The_selected_radio_station_is_added_to_My_Stations_in_TuneIn_"));
                setFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemoveFavorite(source, item, 0L);
        }
    }

    private void likeDoubanSong(DoubanAlbumInfo info) {
        DoubanLoginHelper doubanAction = new DoubanLoginHelper();
        // A loading view covers the request. Both callbacks dismiss it unless the fragment has
        // been detached, in which case they return before doing anything.
        showLoadingView();
        doubanAction.login(info.SongID, "like_song", new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                // Clearing every callback and message on uiHandler also drops a queued
                // hideVolumeRunnable and any pending two-second play-state unlock, so the play
                // button can stay locked until the next onResume.
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // On failure the icon returns to not-liked (0). On success the liked state (1) and
                // the toast are posted to uiHandler.
                setFavoriteState(0);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Handler postHandler = uiHandler;
                if (postHandler != null) {
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFavoriteState(1);
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_collect_success"));
                        }
                    });
                }
            }
        });
    }

    private void unlikeDoubanSong(DoubanAlbumInfo info) {
        DoubanLoginHelper doubanAction = new DoubanLoginHelper();
        showLoadingView();
        doubanAction.login(info.SongID, "unlike_song", new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onFailure(Throwable e) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Mirrors likeDoubanSong. A failed unlike restores the liked state (1), and a
                // successful one posts state 0 with no toast.
                setFavoriteState(1);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                Handler handler = uiHandler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                Handler postHandler = uiHandler;
                if (postHandler != null) {
                    postHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setFavoriteState(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * The message names the station only for sources matching SourceNameChecks.l. Cancelling also dismisses the
     * loading view.
     */
    private void confirmRemoveFavorite(final String source, final AlbumInfo albumInfo, final long delay) {
        final ConfirmDialog dialog = new ConfirmDialog(getContext());
        if (SourceNameChecks.l(source)) {
            // The station message appends the album title, so a title of "Jazz FM" reads as the
            // confirm text followed by ": Jazz FM".
            dialog.setMessage(SkinUtils.getString("playview_Confirm_to_cancel_collection_of_stations") + ": " + albumInfo.title);
        } else {
            dialog.setMessage(SkinUtils.getString("playview_Remove_from_the_list_"));
        }
        dialog.setMessageColor(WAApplication.instance.getResources().getColor(R.color.black));
        dialog.setButtons(SkinUtils.getString("playview_Cancel"), SkinUtils.getString("devicelist_Confirm"));
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onCancel(Dialog dlg) {
                dialog.dismiss();
                dismissLoadingView();
            }

            @Override
            public void onConfirm(Dialog dlg) {
                dialog.dismiss();
                // Only a confirmation removes anything. The delay argument is passed on to
                // removeFavoriteBySource.
                removeFavoriteBySource(source, albumInfo, delay);
            }
        });
        dialog.show();
    }

    private void removeFavoriteBySource(String source, AlbumInfo albumInfo, long delay) {
        // Removal follows the same source families as adding. Sources accepted by
        // SourceNameChecks.c are cast to DoubanAlbumInfo, which holds for the caller in
        // setFavoriteMusic because it checks the type first.
        if (SourceNameChecks.i(source)) {
            removeFavorite(albumInfo);
        } else if (SourceNameChecks.c(source)) {
            unlikeDoubanSong((DoubanAlbumInfo) albumInfo);
        } else if (SourceNameChecks.l(source)) {
            removeTuneInStation(albumInfo);
        } else {
            removeFavorite(albumInfo);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter strings must match the sender's action strings exactly, including trailing
        // spaces and the triple spaces in "alias   update".
        if (!receiverRegistered) {
            IntentFilter localIntentFilter = new IntentFilter();
            localIntentFilter.addAction("play medium update ");
            localIntentFilter.addAction("volume update ");
            localIntentFilter.addAction("album info update ");
            localIntentFilter.addAction("album cover update ");
            localIntentFilter.addAction("tracksource update ");
            localIntentFilter.addAction("total time update ");
            localIntentFilter.addAction("tick time update ");
            localIntentFilter.addAction("play status update");
            localIntentFilter.addAction("play mode update ");
            localIntentFilter.addAction("alias   update");
            localIntentFilter.addAction("all status   update");
            localIntentFilter.addAction("mute update ");
            localIntentFilter.addAction("play controller volume bar hide");
            localIntentFilter.addAction("volume button open and update infos");
            localIntentFilter.addAction("alexa pandora skip limit");

            getActivity().registerReceiver(receiver, localIntentFilter);
            receiverRegistered = true;
        }
        // The toggle lock is reset so a lock left over from before the pause cannot hold back the
        // refresh that follows.
        this.lastPlayToggleTime = 0;
        this.playToggleLocked = false;
        updateUIAll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The refresh waits 200 ms after the page becomes visible. Any change of the hint, shown
        // or hidden, closes the volume box once the views exist, since volumeBox is null before
        // onCreateView.
        if (isVisibleToUser) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.log.i("MUZO-UI", "NewPlayControlFragment setUserVisibleHint updateUIAll");
                    updateUIAll();
                }
            }, 200);
        }

        if (volumeBox != null) {
            this.hideVolumeBar();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiverRegistered) {
            getActivity().unregisterReceiver(receiver);
            receiverRegistered = false;
        }

    }

    /**
     * Called by AlbumInfoManager, possibly off the main thread, so all UI work is posted to
     * uiHandler. The device info is read once here, and every posted runnable uses that same
     * object even if the current device changes before it runs.
     */
    @Override
    public void update(Observable observable, final Object arg) {
        if (getActivity() == null) {
            return;
        }

        if (uiHandler == null) {
            return;
        }
        final DeviceInfoExt devInfo = getDevInfoExt();
        if (devInfo == null) {
            return;
        }

        // Arguments that are not AlbumMessage are ignored. Each known message type refreshes only
        // its part of the page, the three cover and sleep-timer types are skipped, and any other
        // type posts a full updateUIAll.
        if (arg instanceof AlbumMessage) {
            MessageAlbumType messageAlbumType = ((AlbumMessage) arg).getType();
            if (messageAlbumType.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSourceInfo(devInfo, "from onUpdate");
                    }
                });
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState(devInfo);
                    }
                });
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVolumeProgress(devInfo);
                    }
                });
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTitle();
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG)) {
                // 不处理
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_UPDATE_COVER)) {
                // 不处理
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
                // 不处理
            } else if (messageAlbumType.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saveQueueButton != null) {
                            // The save-queue button is shown only while isDeviceMissing returns
                            // true and hidden otherwise.
                            if (isDeviceMissing()) {
                                saveQueueButton.setVisibility(View.VISIBLE);
                            } else {
                                saveQueueButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUIAll();
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy() {
        // EventBus and the AlbumInfoManager observer are removed here to match their registration
        // in onCreate. Otherwise this fragment would keep receiving events after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);

        playMoreDialog = null;
    }

    // 下滑关闭播放页
    private void setupSwipeListener() {
        // Only under altPlayerStyle, where the page is its own activity, does a downward swipe
        // finish it.
        if (!FeatureFlags.altPlayerStyle) {
            return;
        }

        if (contentLayout == null) {
            return;
        }

        final float[] downPos = new float[2];
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                float x = 0;
                float y = 0;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downPos[0] = event.getX();
                        downPos[1] = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x = event.getX();
                        y = event.getY();

                        // A move finishes the activity when it has drifted less than 50 px
                        // sideways, more than 80 px vertically and downward. For example, a press
                        // at (100, 200) moved to (120, 300) gives 20 and 100, so the page closes.
                        // Moving to (200, 300) does not.
                        if (Math.abs(x - downPos[0]) < 50 &&
                                Math.abs(y - downPos[1]) > 80 &&
                                y >= downPos[1]) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        downPos[0] = -1;
                        downPos[1] = -1;
                        break;
                }
                // Consuming every event means contentLayout's click listener, which hides the
                // volume bar, no longer fires under altPlayerStyle.
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up state before any view exists: the album observer, AlbumAction, the application
        // resources and the play-more dialog for the attached activity, then EventBus
        // registration.
        super.onCreate(savedInstanceState);
        //观察模式
        AlbumInfoManager.getInstance().addObserver(this);
        albumAction = new AlbumAction();
        appResources = WAApplication.instance.getResources();
        playMoreDialog = new PlayMoreDialog(getActivity());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // newPlayerLayout selects the alternate layout. On reuse, initView, bindSlots and
        // initUtils still run again, so listeners are rebound, a new one-shot layout listener is
        // added and the audio output is requested again.
        if (rootView == null) {
            int layoutId = R.layout.frag_play_control_zentalia_radio;
            if (FeatureFlags.newPlayerLayout) {
                layoutId = R.layout.frag_play_control_zentalia_radio_muzo2_new;
            }
            rootView = inflater.inflate(layoutId, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBtDeviceItemChange(BTDeviceItem pCurDevice) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        // A fixed-volume event refreshes the volume slider and icon only when there is a current
        // device and fixedVolumeSupport is on, the same condition used at the end of updateUIAll.
        if (WAApplication.instance.currentDevice != null && FeatureFlags.fixedVolumeSupport) {
            updateVolumeControls(volumeSeekBar, volumeIcon);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        // The new output text is posted to uiHandler, so it is set after any work already queued
        // there.
        uiHandler.post(() -> setAudioOutputText(event));
    }

    // 根据可用区域调整封面大小
    private void adjustCoverSize() {
        if (getActivity() == null) {
            return;
        }
        // Cover size is 80% of the screen width when rl_images is taller than that, otherwise 90%
        // of its height. The circular cover is 65% of that size. For example, a 1000 px area on a
        // 1080 px screen gives 864 and 561; a 600 px area gives 540 and 351.
        int min = 0;
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        int headerHeight = rl.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float maxWidth = screenWidth * 0.8f;
        if (headerHeight > maxWidth) {
            min = (int) maxWidth;
        } else {
            min = (int) (headerHeight * 0.9f);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rotateCover.getLayoutParams();
        params.height = min;
        params.width = min;

        rotateCover.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        params.height = min;
        params.width = min;
        coverImage.setLayoutParams(params);

        min = (int) (min * 0.65f);
        params = (RelativeLayout.LayoutParams) circleCover.getLayoutParams();
        params.height = min;
        params.width = min;
        circleCover.setLayoutParams(params);
    }

}
