/*
 * Drives the now-playing screen for the selected speaker by inflating one of three layouts, wiring
 * its controls, and repainting them from the DeviceInfoExt that getDevInfoExt returns. Updates
 * arrive in three ways: string-action broadcasts registered in onResume, Observable notifications
 * from AlbumInfoManager and PlayMoreManager, and EventBus events. Each leads to refreshAllUi or to
 * one of its narrower steps on the main thread. Taps go through one shared click listener to a
 * DlnaServiceProvider (play, pause, seek, next, loop mode, volume, mute), and the result is
 * written at once through the ...ByLocal setters so the screen does not wait for the device.
 * Favourites, thumb ratings and quality badges are worked out per track source. onCreate must
 * create actionHandler, resources and loadingDialog before onCreateView runs initView, bindSlots
 * and initUtils, because those three read them.
 */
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
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.vtuner.PlayMusicListCallback;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.model.GuiBehavior;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import org.teleal.cling.support.playqueue.callback.xml.SourceConstants;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameMatcher;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.ViewUtils2;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.webkit.URLUtil;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.views.view.blur.BlurUtils;
import com.galsaza.action.DeviceAction;
import com.media.amazon.AmazonMusicManager;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.utils.ImageUtils;
import com.lib.app.AppContext;
import com.base.media.video.CompletionCounter;
import android.app.Dialog;
import android.net.Uri;
import com.media.amazon.callback.MusicListCallback;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.galsaza.action.u.DoubanLoginHelper;
import com.galsaza.view.dlg.MessageDialog;
import com.galsaza.view.dlg.extenddlg.ExtendDialog;
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import android.text.Html;
import android.view.WindowManager;
import com.skin.SkinResourcePaths;
import com.skin.SkinResourceUtils;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.RenameModel;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreManagerFactory;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport;
import config.strings.LocalizedStrings;
import config.text.SourceNameHelper;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.vtuner.VTunerCallback;
import com.galsaza.service.delayvolume.VolumeSeekController;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.AlarmRoutineChooseDialog;
import com.galsaza.view.dlg.SleepTimerPopup;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.palette.graphics.Palette;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.RelativePos;
import com.views.view.blur.BlurUtil;
import com.galsaza.action.AppFirstTimeSessions;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.playviewmore.MessageMoreObject;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.utils.screen.ScreenUtils;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesmsccenter.playmore.QualityShowHolder;
import java.util.Observable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.wireme.mediaserver.MediaServerConfig;

/**
 * Implements java.util.Observer so that update(...) receives notifications from AlbumInfoManager
 * and PlayMoreManager, which onCreate registers and onDestroy removes. Player state access
 * (getDevInfoExt, getDevStatus, getCurrentDeviceItem), the loaded and defaultImageName fields, and
 * setAlbumArt are not declared here and come from BasePlayView.
 */
public class NewPlayControlFragment extends BasePlayView implements Observer {
    /**
     * Static, so every instance shares it. When FeatureFlags.primeMusic is set, refreshAllUi sets
     * it to whether the current track source is exactly "Prime".
     */
    public static boolean active;
    private final int stateNormal = 1;
    private final int stateAlt = 2;
    /**
     * Counts the ticks tickHandler has handled since startProgressTimer reset it to 0. The chain
     * stops rescheduling once it reaches 5.
     */
    int localTickCount = 0;
    // Advances the progress locally once a second while playing, for up to five ticks.
    Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The same Bundle travels from message to message with the last shown position
                // under "key", and each tick adds one. If startProgressTimer stored 42, the first
                // tick shows 43, then 44, and so on up to 47 after five ticks.
                Bundle bundle = (Bundle) msg.obj;
                int start = bundle.getInt("key", 0);
                AppLogger.appLog.d("NewPlayControlFragment update local time: " + start);
                start++;
                // When the device is no longer "PLAYING", the chain ends here without rescheduling
                // and without counting a tick. The incremented value is dropped, so the bar keeps
                // its previous position.
                if (!getDevInfoExt().getDlnaPlayStatus().equals("PLAYING")) {
                    return;
                }
                progressSeekBar.setProgress(start);
                DeviceInfoExt devExt = getDevInfoExt();
                // Both the local and the auto tick time are written, so DeviceInfoExt reports the
                // same position the bar shows until the device sends a new one.
                devExt.setDlnaTickTimeByLocal(start);
                getDevInfoExt().setDlnaTickTimeByAuto(start);
                updateCurrentTime(start);

                // The first four ticks each post another message one second later. The fifth stops
                // the chain and calls setPendingFavoriteState(true), which sets
                // progressUpdateEnabled so updateProgress moves the bar from device data again.
                localTickCount++;
                if (localTickCount < 5) {
                    Message msgNew = new Message();
                    bundle.putInt("key", start);
                    msgNew.obj = bundle;
                    msgNew.what = 1;
                    this.sendMessageDelayed(msgNew, 1000);
                } else {
                    AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment update onStopTrackingTouch refresh UI.");
                    setPendingFavoriteState(true);
                }
            }
        }
    };
    /**
     * Pairs onResume's registerReceiver with onPause's unregisterReceiver, so the receiver is
     * registered at most once and is never unregistered when it was not registered.
     */
    boolean receiverRegistered = false;
    /**
     * Handles the actions that onResume adds to its IntentFilter. The strings, including their
     * trailing spaces, must match the senders exactly. Four actions (skip limit, volume bar hide,
     * volume button open, mute) are handled before DeviceInfoExt is needed. The rest update only
     * the progress, only the volume bar, or run a full refreshAllUi.
     */
    BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // While FragMenuContentCT.suspendUpdates is set, every broadcast is dropped, including
            // the skip-limit toast and the volume panel hide.
            if (FragMenuContentCT.suspendUpdates) {
                return;
            }
            if (action.equals("alexa pandora skip limit")) {
                DeviceItem curritem = WAApplication.instance.currentDevice;
                String strTip = intent.getStringExtra("skip_limit_hint");
                String uuid = intent.getStringExtra("uuid");
                // The hint is shown only for the speaker on screen: the intent's "uuid" must equal
                // the current device's uuid, and the hint text must not be empty.
                if (uuid != null && curritem != null && uuid.equals(curritem.uuid) && !TextUtils.isEmpty(strTip)) {
                    String strType = "";
                    // The hint may be JSON with a "type" field. Text that is not JSON only logs
                    // the exception and leaves strType as "", so it is still shown. Only a type
                    // equal to "WEBVTT", compared case-insensitively through toUpperCase,
                    // suppresses the toast. The toast shows the raw hint string, not a parsed
                    // field.
                    try {
                        JSONObject json = new JSONObject(strTip);
                        if (json.has("type")) {
                            strType = json.getString("type");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The toast goes to getActivity(). After it, control does not return: the
                    // skip-limit action falls through to the device check below and then, matching
                    // no data action, runs refreshAllUi.
                    if (!TextUtils.equals("WEBVTT", strType.toUpperCase())) {
                        WAApplication.instance.showToast(getActivity(), true, strTip);
                    }
                }
            } else if (action.equals("play controller volume bar hide")) {
                hideVolumePanel();
                return;
            } else if (action.equals("volume button open and update infos")) {
                return;
            } else if (action.equals("mute update ")) {
                refreshChannelVolumeIcon();
                return;
            }

            // Reached by the skip-limit action and by every data action. With no DeviceInfoExt for
            // the current device, nothing is refreshed.
            DeviceInfoExt devExt = getDevInfoExt();
            if (devExt == null) {
                return;
            }

            // A tick-time broadcast repaints only the position and times, and a volume broadcast
            // only the volume bar. Every other registered action (medium, album info, cover,
            // source, total time, play status, play mode, alias, all status, skip limit) costs a
            // full refreshAllUi.
            if (action.equals("tick time update ")) {
                updateProgress(devExt);
            } else if (action.equals("volume update ")) {
                updateVolumeBar(devExt);
            } else {
                refreshAllUi();
            }
        }
    };
    long pendingSeekTime = 0;
    /**
     * initView assigns R.id.prime_thumb_up here (and R.id.prime_thumb_down to infoButton).
     * refreshPrimeRating shows or hides the pair, and the moreButton click reads this view's
     * visibility to choose showForSource over show.
     */
    ImageView backButton;
    // Cleared when the cover shown is an input's own art (HDMI, Bluetooth, line-in, optical).
    private boolean isLoadDefaultRes = true;
    private ImageView headerButton;
    private TextView titleText;
    private RelativeLayout deviceSelectVolumeBox;
    private ImageView moreButton;
    private LinearLayout contentLayout;

    private CircleImageView albumCircleView = null;
    private TextView songNameText;
    private TextView artistText;
    /**
     * Not changed in the code shown, so it stays true. While true, each loaded cover also feeds
     * either generatePalette or a BlurCoverThread for the background.
     */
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
    /**
     * Holds the same CircleImageView as rotateCoverView (R.id.vrotate_cover). It is the cover
     * target while coverState is 0, and updateRotationState spins it.
     */
    private CircleImageView bottomAlbumArt = null;

    private CustomVideoView backgroundVideo;
    private ImageView albumArtView;
    /**
     * Created in onCreate and set to null in onDestroy. moreButton opens it, and under
     * compactLayout its dismiss cancels the shared countdown.
     */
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
    private BubbleTextView bubbleText;
    /**
     * Holds the same RelativePos object as qualityTipBubble (assigned at its declaration), so
     * changes made through either name apply to both.
     */
    private RelativePos bubbleOffset = new RelativePos(0, 0);
    private AlbumAction actionHandler;
    private TextView codingView;
    private TextView newQualityText = null;
    private ImageView channelVolumeIcon;
    private int qualityTipOffsetX = 0;
    private int qualityTipOffsetY = 0;
    /**
     * ratingUri and ratingDeviceUuid cache the last rating URI and device that refreshPrimeRating
     * queried. When both match the current track, it returns without asking again.
     */
    private String ratingUri;
    private String ratingDeviceUuid;
    private SeekBar volumeSeekBar;

    /**
     * Holds the same view as volumeBox (R.id.vvolbox). toggleVolumePanel and hideVolumePanel
     * switch it between VISIBLE and GONE, and hideVolumeRunnable closes it 5000 ms after it opens
     * or after a volume drag ends.
     */
    private View gestureView;
    private long lastTickTime = 0L;
    /**
     * Built in refreshPrimeRating as the cached ratingUri followed by the first returned item's
     * rating URI. It is the key that getPrimeConfigValue reads in the "PrimeMusicConfig"
     * preferences.
     */
    String ratingKey = "";
    /**
     * The rating whose icons refreshPrimeRating last applied: "thumbs_up", "thumbs_down" or
     * "neutral". It stays "" until a rating has been painted.
     */
    String pendingRating = "";
    /**
     * Returning true consumes every touch that reaches the volume box itself, so those touches do
     * not fall through to views behind it.
     */
    View.OnTouchListener gestureListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent even) {
            return true;
        }
    };
    /**
     * Closes the volume panel and puts the normal volume icon back on favoriteMuzoButton, the
     * button setMuteIcon paints.
     */
    Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            gestureView.setVisibility(View.GONE);
            setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        }
    };
    /**
     * Set in onTouchDown when, in Muzo style, the device has group members. While set in Muzo
     * style, the start, stop and change callbacks do nothing, so the volume bar does not change
     * group volume here and group volume is left to the group dialog.
     */
    boolean isGroupVolumeActive = false;
    /**
     * Receives the volume bar's callbacks through the VolumeSeekController installed in bindSlots.
     * Starting a drag sets mVolumeDelayedTimer's refresh flag and stopping clears it, and both
     * restart the timer with updateStartTime.
     */
    DelayedVolumeCallback volumeDelayHelper = new DelayedVolumeCallback() {
        @Override
        public void onTrackingStart() {
            if (FeatureFlags.isMuzoStyle && isGroupVolumeActive) {
                return;
            }
            if (null != getDevInfoExt()) {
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
            // Every drag end that is not a Muzo group drag sends "Action_Update_DragUI_All"
            // through the application context, so other screens can repaint after the drag.
            WAApplication.instance.sendBroadcast(new Intent("Action_Update_DragUI_All"));

            // Outside Muzo style the panel closes 5 s after the finger lifts. onTouchDown removes
            // that pending hide, so touching again keeps the panel open.
            if (!FeatureFlags.isMuzoStyle) {
                uiHandler.postDelayed(hideVolumeRunnable, 5000);
            }
        }

        @Override
        public void onVolumeChanged(int progress) {
            // Each progress step during a drag goes straight to setVolume, except during a
            // Muzo-style group drag.
            if (!FeatureFlags.isMuzoStyle || !isGroupVolumeActive) {
                NewPlayControlFragment.this.setVolume(progress);
            }
        }

        @Override
        public void onTouchDown() {
            // Without a DeviceProperty the method returns before anything else, so
            // isGroupVolumeActive keeps its value from the previous touch and, outside Muzo style,
            // the pending hide is not cancelled.
            DeviceProperty property = getDevStatus();
            if (null == property) {
                return;
            }

            if (FeatureFlags.isMuzoStyle) {
                isGroupVolumeActive = false;
                // A non-empty member list for the device's uuid marks a group drag. The group
                // volume dialog opens only if GroupUtils reports none already showing.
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
                uiHandler.removeCallbacks(hideVolumeRunnable);
            }
        }
    };
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment. The UI posts and delayed runnables in this class (panel hide, play-state repaint,
     * cover updates) run through it.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private boolean pendingFavoriteState = true;
    /**
     * A drag pauses device-driven progress through setPendingFavoriteState(false) and raises the
     * progress timers' refresh flags. Releasing sends seek or next and then restores both.
     */
    SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar paramSeekBar) {
            // updateProgress sets the bar's max to the total time, so a max of 0 means the length
            // is unknown and a release does nothing.
            if (paramSeekBar.getMax() == 0) {
                return;
            }

            long time = progressSeekBar.getProgress();
            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment update onStopTrackingTouch: " + time);
            DeviceInfoExt devExt = null;
            // Any exception from the provider is swallowed. The finally block still runs, so the
            // time text, local tick time and timer flags are reset even when the seek failed or
            // there was no provider.
            try {
                DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
                if (provider != null) {
                    // Releasing at the very end skips to the next track instead of seeking. With
                    // max 240, a release at 240 calls next(), and a release at 239 calls
                    // seek(239). A release at 0 with max 0 never gets here.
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

                devExt = getDevInfoExt();
                setPendingFavoriteState(true);

                // Stores the released position as the local tick time, restarts the auto timer,
                // and clears both refresh flags, undoing what onStartTrackingTouch raised.
                if (devExt != null) {
                    devExt.setDlnaTickTimeByLocal(time);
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
            // The timer flags are raised only when a provider exists. Progress updates are
            // disabled either way until the release or a local tick chain turns them back on.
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
    /**
     * Holds the same TextView as qualityText (R.id.vquality). It shows the Qobuz format line from
     * updateFormatText, or the input coding text built in updateDisplay.
     */
    private TextView codingAltView;
    /**
     * Time of the last accepted song-list tap, used so CurrPlayListActivity opens at most once per
     * 1000 ms.
     */
    long lastClickTime = 0;
    /**
     * One listener for the views bindSlots wires, dispatched by comparing references with ==.
     * Because fields such as nextButton and playButton hold the same view, the branch is chosen by
     * whichever field name appears first.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a DeviceInfoExt every tap on these controls is ignored, including collapse
            // and back.
            DeviceInfoExt devExt = getDevInfoExt();
            if (null == devExt) {
                return;
            }
            if (v == null) {
                return;
            }
            // favoriteButton is the mode button (R.id.vsong_mode).
            if (v == favoriteButton) {
                // With supportRadioFavorite on, sources accepted by SourceNameChecks.p and
                // isRadioParadise() sources treat this button as stop through resetDlnaStatus. All
                // other sources cycle the loop mode through clickModeButton.
                if (FeatureFlags.supportRadioFavorite && (SourceNameChecks.p(devExt.getDlnaTrackSource()) || devExt.isRadioParadise())) {
                    resetDlnaStatus();
                } else {
                    clickModeButton();
                }
            } else if (v == previousButton) {
                onPrevButtonClick();
            } else if (v == auxButton) {
                onNextClick();
            } else if (v == favoriteMuzoButton) {
                if (FeatureFlags.isMuzoStyle) {
                    switchPlayModePrevious();
                } else {
                    toggleVolumePanel();
                }
            } else if (v == channelVolumeIcon) {
                toggleMute();
            } else if (v == codingView) {
                String medium = devExt.getDlnaPlayMedium();
                if (devExt.getDlnaTrackSource().equalsIgnoreCase("Qobuz")) {
                    if (FeatureFlags.supportQualitySelect) {
                        PlayMoreManager.getInstance().showQualityPage();
                    }
                } else if (devExt.getDlnaTrackSource().equalsIgnoreCase("Tidal")) {
                    if (FeatureFlags.supportQualitySelect) {
                        FragTidalQuality fragQua = new FragTidalQuality();
                        FragmentHelper.addFragmentToActivity(getActivity(), fragQua, FeatureFlags.useFragContainer ? R.id.vfrag : R.id.vplayctrl, true, true);
                    }
                } else if (TextUtils.equals(medium, "OPTICAL")
                        || TextUtils.equals(medium, "HDMI")) {
                    // The dialog appears only when the coding string is non-empty and shorter than
                    // 20 characters, the device reports audio_type_support other than -1, and
                    // MenuBarUtils says the coding is not supported.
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
                // Play/pause toggle, see onPlayButtonClick.
                onPlayButtonClick();
            } else if (v == backButton2) {
                if (getActivity() instanceof MusicContentPagersActivity) {
                    MusicContentPagersActivity parentActivity = (MusicContentPagersActivity) getActivity();
                    parentActivity.refreshMenuTabs(true);
                }
            } else if (v == bottomImage) {
                // Debounce: a tap within 1000 ms of the last accepted one is ignored. For example,
                // taps at 0 ms, 600 ms and 1200 ms open the list only at 0 and 1200.
                long now = System.currentTimeMillis();
                if (now - lastClickTime > 1000L) {
                    lastClickTime = now;

                    Intent intent = new Intent(getActivity(), CurrPlayListActivity.class);
                    startActivity(intent);
                }
            } else if (v == favoriteButton2) {
                onLikeClick();
            } else if (v == actionButton) {
                // actionButton is the collapse button (R.id.vcollapse). In Muzo style it closes
                // the hosting activity, otherwise it asks FragMenuContentCT to hide the play view.
                if (FeatureFlags.isMuzoStyle) {
                    getActivity().finish();
                } else {
                    FragMenuContentCT.showPlayView(getActivity(), false);
                }
            } else if (v == titleText) {
                // Title taps are tried in order: a source accepted by isStreamingSource opens
                // ExternalSourceAction and stops; otherwise the menu-bar page opens if supported;
                // otherwise MusicContentPagersActivity switches to its device tab.
                if (isStreamingSource(devExt)) {
                    ExternalSourceAction.open(NewPlayControlFragment.this);
                    return;
                }

                // The page opens with startActivityForResult and request code 0, and slides in
                // with push_left_in.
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
                // When the Prime thumb-up view is visible, the more dialog opens in its per-source
                // variant.
                if (backButton.getVisibility() == View.VISIBLE) {
                    loadingDialog.showForSource(getActivity(), rootView, true);
                } else {
                    loadingDialog.show(getActivity(), rootView);
                }
            } else if (v == audioOutputText) {
                // Opens the output picker anchored at the bottom centre of rootView. Its choice
                // comes back as an AudioOutputDialog.OutputEvent through onAudiooutput.
                AudioOutputDialog dialog = new AudioOutputDialog(getActivity());
                dialog.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    };
    /**
     * Inflated once by onCreateView and kept across view re-creation. A later onCreateView
     * detaches it from its old parent and runs initView and bindSlots on it again.
     */
    private View rootView;
    private ImageView ihrImage = null;
    /**
     * While true, updatePlayPauseState repaints at most once per 2000 ms. resetDlnaStatus sets it
     * for two seconds, and onResume clears it.
     */
    private boolean isRefreshPending = false;
    private TextView liveSubLabel = null;
    /**
     * Holds the same layout as timeBox (R.id.vsong_timebox). updateNoMediaVisibility hides it,
     * keeping its space, for NO_MEDIA_PRESENT in muzo2NewStyle.
     */
    private RelativeLayout noMediaOverlay;
    ConfirmDialog3 confirmDialog = null;
    Resources resources = null;
    ActionDialog actionDialog = null;

    private int lastQualityState = -1;

    /**
     * Whether the play view is on screen (between onResume and onPause); the main screen's back
     * key leaves it to the page stack while it is not.
     */
    public static boolean isFragmentShowing = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after
     * process death or a configuration change.
     */
    public NewPlayControlFragment() {
        super();
    }

    /**
     * Moves the volume bar to the device's reported volume, or in Muzo style to the group volume
     * when the device has group members.
     */
    private void updateVolumeBar(DeviceInfoExt devExt) {
        if (FeatureFlags.isMuzoStyle && null != volumeSeekBar) {
            DeviceProperty property = getDevStatus();
            if (null == property) {
                return;
            }

            // A non-empty member list means the bar shows GroupUtils.getGroupVolume for the group
            // and skips the single-device value below. In Muzo style with no DeviceProperty the
            // bar is left unchanged.
            List<DeviceItem> groupMembers = DeviceListManager.getInstance().getGroupMembers(property.uuid);
            if (null != groupMembers && groupMembers.size() > 0) {
                volumeSeekBar.setProgress(GroupUtils.getGroupVolume(getCurrentDeviceItem()));
                return;
            }
        }

        if (null != volumeSeekBar) {
            volumeSeekBar.setProgress(devExt.getDlnaCurrentVolume());
        }
    }

    /**
     * Accent colour for the progress fill, the volume fill and icons painted with mode 0.
     * useAltThemeColors picks badgeColor over sliderColor.
     */
    private int getTintColor() {
        return FeatureFlags.useAltThemeColors ? ThemeColors.badgeColor : ThemeColors.sliderColor;
    }

    /**
     * Text and icon colour for labels, time texts and the back button. useAltThemeColors picks
     * searchTextColor over sectionColor.
     */
    private int getTextTintColor() {
        return FeatureFlags.useAltThemeColors ? ThemeColors.searchTextColor : ThemeColors.sectionColor;
    }

    /**
     * Paints the like button (favoriteButton2) for the current track. Sources containing "Prime"
     * hide it with setStateIndicator(0). Douban-style sources, accepted by SourceNameChecks.c,
     * read Songlike. Sources accepted by SourceNameChecks.p ask the remote list asynchronously.
     * Everything else looks the track up locally through actionHandler.
     */
    private void refreshFavoriteState(DeviceInfoExt ext) {
        String source = ext.getDlnaTrackSource();

        // A substring test, so any source containing "Prime" takes this branch before the checks
        // below.
        if (source.contains("Prime")) {
            setStateIndicator(0);
        } else if (SourceNameChecks.c(source)) {
            if (ext.albumInfo instanceof DoubanAlbumInfo) {
                DoubanAlbumInfo info = (DoubanAlbumInfo) ext.albumInfo;
                if (favoriteButton2.isEnabled()) {
                    // Songlike is compared after trim. A value other than "1" or "0" leaves the
                    // icon as it was, and a disabled like button gets the icon_favorite_none look
                    // (-1).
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
        } else if (SourceNameChecks.p(source)) {
            checkTrackFavorite(source, ext.albumInfo.song_id);
        } else {
            String playUri = ext.getDlnaTrackURI();
            AlbumInfo albumInfo = ext.albumInfo;
            // Stores the track URI in the shared AlbumInfo's playUri before the lookup. This write
            // persists on ext.albumInfo after the method returns.
            albumInfo.playUri = playUri;

            boolean isFavorite;
            // Sources matching SourceNameChecks.l use the TuneIn favourite lookup; all others use the general
            // one.
            if (SourceNameChecks.l(source)) {
                isFavorite = actionHandler.isTuneInFavorite(albumInfo);
            } else {
                isFavorite = actionHandler.isFavorite(albumInfo);
            }

            // A disabled like button always gets -1 (icon_favorite_none tinted with
            // secondaryTextColor), whatever the lookup found.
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

    /**
     * Callable from network callbacks because the icon change is posted to uiHandler. true gives
     * the filled icon untinted (mode 1), false the outline icon tinted with getTintColor (mode 0).
     * Muzo style picks the _muzo2 drawables.
     */
    private void postFavoriteIcon(final boolean pressed) {
        if (null == uiHandler) {
            return;
        }

        // Posting also orders the change after any UI work already queued on uiHandler.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                int iconPressed = FeatureFlags.isMuzoStyle ? R.drawable.icon_favorite_p_muzo2 : R.drawable.icon_favorite_p;
                int iconNormal = FeatureFlags.isMuzoStyle ? R.drawable.icon_favorite_f_muzo2 : R.drawable.icon_favorite_f;

                if (pressed) {
                    updateFavoriteIcon(iconPressed, 1);
                } else {
                    updateFavoriteIcon(iconNormal, 0);
                }
            }
        });
    }


    // ---- part 2

    private ImageView logoView;



    /**
     * Reads a value from the private "PrimeMusicConfig" preferences, the file savePrimeMusicPref
     * writes. It returns "" when the key is missing or the fragment is detached, and
     * refreshPrimeRating takes "" as a signal to use the server's rating.
     */
    private String getPrimeConfigValue(String key) {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
            return preferences.getString(key, "");
        }
        return "";
    }

    /**
     * Overload taking a drawable id and a tint mode, unlike updateFavoriteIcon(int) which takes
     * -1, 0 or 1. Non-positive ids are ignored, and the rest goes to applyIconTint, which always
     * paints favoriteButton2.
     */
    private void updateFavoriteIcon(int drawableRes, int mode) {
        if (drawableRes <= 0) {
            return;
        }
        applyIconTint(drawableRes, mode);
    }

    /**
     * Maps the current track source, then the play medium, to a source badge drawable. Source
     * checks are mostly substring tests and the first match wins, so "Deezer2" takes the "Deezer"
     * branch and a source containing "TuneIn" never reaches later checks. Any non-blank source
     * that matches nothing gets the DLNA icon, so the medium table runs only for a blank source.
     */
    private int getSourceIconRes(DeviceInfoExt deviceInfoExt) {
        String currentSource = deviceInfoExt.getDlnaTrackSource();
        String dlnaPlayMedium = deviceInfoExt.getDlnaPlayMedium();

        // A null source gets the DLNA icon before any medium check.
        if (currentSource == null) {
            return R.drawable.icon_source_type_dlna;
        }
        if (currentSource.contains("_RemoteLocal")) {
            return R.drawable.icon_source_type_phone;
        } else if (currentSource.contains("USBDiskQueue")) {
            return R.drawable.icon_source_type_usb;
        } else if (currentSource.contains("MyFavouriteQueue")) {
            return R.drawable.icon_source_type_dlna;
        } else if (currentSource.equalsIgnoreCase("RadioNet")) {
            return R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (currentSource.contains(SourceConstants.chineseAppSource) || currentSource.contains(SourceConstants.ttpodSearchSource)) {
            return R.drawable.sourcemanage_sourcehome_004_selected;
        } else if (currentSource.contains("TuneIn")) {
            return R.drawable.tunein_logo;
        } else if (currentSource.contains("vTuner")) {
            return R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (currentSource.contains("Douban")) {
            return R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (currentSource.contains("Pandora")) {
            if (dlnaPlayMedium != null && dlnaPlayMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                return R.drawable.sourcemanage_sourcehome_pandora_026;
            }
            return R.drawable.sourcemanage_sourcehome_005_selected;
        } else if (currentSource.contains("Ximalaya")) {
            return R.drawable.sourcemanage_sourcehome_009_selected;
        } else if (currentSource.toUpperCase().contains("SPOTIFY")) {
            return R.drawable.spotify_logo;
        } else if (currentSource.contains("iHeartRadio")) {
            return R.drawable.sourcemanage_sourcehome_008_selected;
        } else if (SourceNameMatcher.isQPlay(currentSource)) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (currentSource.contains("Qingtingfm")) {
            return R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (currentSource.contains("QPLAY")) {
            return R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (currentSource.contains("QQFM")) {
            return R.drawable.sourcemanage_sourcehome_015_selected;
        } else if (currentSource.contains("Tidal")) {
            return R.drawable.sourcemanage_sourcehome_013_selected;
        }

        else if ("TIDAL_CONNECT".equalsIgnoreCase(dlnaPlayMedium)) {
            // Reached only when the source contains none of the names above. The icon comes from
            // the skin by name "tidal_connect".
            return SkinResources.getDrawableId("tidal_connect");
        }
        else if (currentSource.contains("Rhapsody")) {
            return R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (currentSource.contains("AldiLife")) {
            return R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (currentSource.contains("Qobuz")) {
            return R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (currentSource.contains("Deezer")) {
            // featureFlag179 selects the newer Deezer badge.
            return FeatureFlags.featureFlag179 ? R.drawable.playview_source_deezer_new : R.drawable.playview_source_deezer;
        } else if (currentSource.contains("Roon")) {
            return R.drawable.sourcemanage_sourcehome_053_default;
        } else if (currentSource.contains("SoundMachine")) {
            return R.drawable.sourcemanage_sourcehome_049;
        } else if (currentSource.contains("CalmRadio")) {
            return R.drawable.sourcemanage_sourcehome_050_default;
        } else if (currentSource.contains("SoundCloud")) {
            return R.drawable.sourcemanage_sourcehome_051_default;
        } else if (deviceInfoExt.isRadioParadise()) {
            return R.drawable.sourcemanage_sourcehome_052_default;
        } else if (deviceInfoExt.isSoundtrack()) {
            return R.drawable.sourcemanage_sourcehome_056_default;
        } else if (currentSource.contains("Prime")){
            return FeatureFlags.featureFlag179 ? R.drawable.prime_music_icon_muzo2 : R.drawable.prime_music_icon;
        } else if ("CAST".equalsIgnoreCase(dlnaPlayMedium)) {
            return R.drawable.icon_source_type_chromecast;
        }
        else if ("SQUEEZELITE".equalsIgnoreCase(dlnaPlayMedium)) {
            return R.drawable.sourcemanage_sourcehome_055_default;
        } else if (currentSource.trim().length() != 0) {
            return R.drawable.icon_source_type_dlna;
        } else {
            // No track source: pick the icon from the play medium
            if (dlnaPlayMedium.equals("AIRPLAY") || dlnaPlayMedium.equalsIgnoreCase("ROON")) {
                return R.drawable.icon_source_type_airplay;
            } else if (dlnaPlayMedium.equals("BLUETOOTH")) {
                return R.drawable.icon_source_type_bt;
            } else if (dlnaPlayMedium.equals("LINE-IN")) {
                // The LINE-IN icon depends on DeviceProperty.isWiiMNotMiniDevice for the current
                // device's project. With no current device, the plain line-in icon is used.
                DeviceItem currentDevice = WAApplication.instance.currentDevice;
                if (currentDevice != null && DeviceProperty.isWiiMNotMiniDevice(currentDevice.project)) {
                    return R.drawable.icon_menu_pro_line_in;
                }
                return R.drawable.icon_menu_interf_bp;
            } else if (dlnaPlayMedium.equals("SECORD_LINEIN")) {
                return FeatureFlags.featureFlag176 ? R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2 : R.drawable.sourcemanage_sourcehome_linein2_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("FM")) {
                return R.drawable.sourcemanage_sourcehome_radio_selected;
            }

            else if (dlnaPlayMedium.equals("SONGLIST-LOCAL_TF")) {
                return R.drawable.icon_source_type_usb;
            }
            else if (dlnaPlayMedium.equals("OPTICAL") || dlnaPlayMedium.equals("SECOND_OPTICAL")) {
                return R.drawable.icon_optical_in;
            } else if (dlnaPlayMedium.toUpperCase().equals("UDISK")) {
                return R.drawable.icon_source_type_usb;
            } else if (dlnaPlayMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
                return R.drawable.icon_menu_tf_pressed;
            } else if (dlnaPlayMedium.toUpperCase().equals("EXTERNAL_USB")) {
                return R.drawable.icon_source_type_usb;
            } else if (dlnaPlayMedium.toUpperCase().equals("SPOTIFY")) {
                return R.drawable.spotify_logo;
            } else if (SourceNameMatcher.isAliRpc(dlnaPlayMedium)) {
                return R.drawable.icon_source_type_alirpc;
            } else if (dlnaPlayMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                return R.drawable.sourcemanage_sourcehome_pandora_026;
            } else if (dlnaPlayMedium.toUpperCase().equals("RCA".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_rca;
            } else if (dlnaPlayMedium.toUpperCase().equals("CO_AXIAL") || dlnaPlayMedium.toUpperCase().equals("SECOND_CO_AXIAL")) {
                return R.drawable.sourcemanage_sourcehome_037_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("XLR".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_035_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("HDMI".toUpperCase())) {
                // HDMI uses the _muzo2 variant when the current device's project passes
                // SpeakerModels.isC20Speaker.
                return (getCurrentDeviceItem() != null && DeviceProperty.SpeakerModels.isC20Speaker(getCurrentDeviceItem().project)) ? R.drawable.sourcemanage_sourcehome_043_selected_muzo2 : R.drawable.sourcemanage_sourcehome_043_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("CD".toUpperCase())) {
                return R.drawable.sourcemanage_sourcehome_047_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("PHONO")) {
                return R.drawable.sourcemanage_sourcehome_049_selected;
            } else if (dlnaPlayMedium.toUpperCase().equals("TV")) {
                return R.drawable.sourcemanage_sourcehome_tv;
            } else if (dlnaPlayMedium.toUpperCase().equals("ARC")) {
                return R.drawable.selector_icon_menu_arc;
            }

        }

        return R.drawable.icon_source_type_dlna;
    }
    /**
     * Loads the drawable, prepares it through SkinUtils, tints it and sets it on favoriteButton2.
     * Mode -1 tints with secondaryTextColor, mode 0 with getTintColor(), and any other mode (the
     * filled icon uses 1) leaves it untinted. It returns early if loading or preparing yields
     * null.
     */
    private void applyIconTint(int drawableRes, int mode) {
        if (drawableRes <= 0) {
            return;
        }
        Drawable drawable = resources.getDrawable(drawableRes);
        if (drawable == null) {
            return;
        }
        Drawable base = SkinUtils.prepareDrawable(drawable);
        if (base == null) {
            return;
        }
        // mode -1: theme color, mode 0: resolved tint color, otherwise no tint
        int tint;
        // Mode selects the colour. The -1 stored in tint means "leave untinted" for the check
        // below.
        if (mode == -1) {
            tint = ThemeColors.secondaryTextColor;
        } else if (mode == 0) {
            tint = getTintColor();
        } else {
            tint = -1;
        }

        if (tint != -1) {
            base = SkinUtils.tintDrawable(WAApplication.instance, base, tint);
        }
        if (base != null) {
            favoriteButton2.setImageDrawable(base);
        }
    }

    /**
     * Asks VTunerActions for the account's favourites and compares each item's trackId, as a
     * string, with trackId. For example, trackId 1234 matches an item whose getTrackId() is
     * "1234". The loading view is dismissed on both outcomes.
     */
    private void checkTrackFavorite(String source, long trackId) {
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList LPPlayMusicList) {
                dismissLoadingView();
                if (LPPlayMusicList != null && LPPlayMusicList.getList() != null && !LPPlayMusicList.getList().isEmpty()) {
                    for (LPPlayItem item : LPPlayMusicList.getList()) {
                        // Items with a null or empty track id are skipped. The first match posts
                        // the filled icon and stops the scan.
                        if (item != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(trackId))) {
                            postFavoriteIcon(true);
                            return;
                        }
                    }
                }
                // A null or empty list, or no match, gives the outline icon. A failed request does
                // the same.
                postFavoriteIcon(false);
            }

            @Override
            public void onFailure(Exception e) {
                dismissLoadingView();
                postFavoriteIcon(false);
            }
        });
    }

    /**
     * Shows the lossless logo only for a source containing "Deezer" whose albumInfo is a
     * DeezerAlbumInfo with quality 4, or actualQuality "lossless" in any case. Every other path
     * hides it, including a blank source.
     */
    private void updateLosslessIconVisibility(DeviceInfoExt ext) {
        if (logoView == null || ext == null) {
            return;
        }

        String source = ext.getDlnaTrackSource();

        if (StringUtils2.isBlank(source)) {
            logoView.setVisibility(View.GONE);
            return;
        }
        if (source.contains("Deezer")) {
            AlbumInfo albumInfo = ext.albumInfo;
            if (albumInfo instanceof DeezerAlbumInfo) {
                DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) albumInfo;
                // Either condition is enough. For example, quality 2 with actualQuality "LOSSLESS"
                // still shows the logo.
                if (deezerAlbumInfo.quality == 4
                        || "lossless".equalsIgnoreCase(deezerAlbumInfo.actualQuality)) {
                    rootView.findViewById(R.id.rl_source);
                    logoView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        logoView.setVisibility(View.GONE);
    }

    /**
     * Shared icon painter: loads srcRes, prepares it through SkinUtils, optionally applies a tint
     * list, and sets it on buttonView. Non-positive ids and a null view are ignored. The tint
     * depends on isEnabled() at the time of the call, so an icon painted before an enable change
     * keeps the old colours until it is painted again.
     */
    private void setTintedImage(int srcRes, ImageView buttonView) {
        if (srcRes <= 0) {
            return;
        }
        if (buttonView == null) {
            return;
        }
        Drawable drawable = resources.getDrawable(srcRes);
        if (drawable == null) {
            return;
        }
        Drawable base = SkinUtils.prepareDrawable(drawable);
        if (base == null) {
            return;
        }
        // Only with featureFlag176, and only for three buttons. favoriteMuzoButton and
        // channelVolumeIcon get a normal and pressed list (searchBarColor and tagColor), which
        // becomes volumeTrackColor for both states when disabled. favoriteButton is tinted only
        // when disabled. Other views get the prepared drawable as it is.
        if (FeatureFlags.featureFlag176) {
            if (buttonView == favoriteMuzoButton) {
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                if (!buttonView.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                    pressed = ThemeColors.volumeTrackColor;
                }
                ColorStateList tintList = SkinUtils.createColorStateList(normal, pressed);
                if (tintList != null) {
                    base = SkinUtils.applyColorStateList(base, tintList);
                }
            } else if (buttonView == favoriteButton) {
                // An enabled favoriteButton keeps the drawable's own colours.
                if (!buttonView.isEnabled()) {
                    ColorStateList tintList = SkinUtils.createColorStateList(ThemeColors.volumeTrackColor, ThemeColors.volumeTrackColor);
                    if (tintList != null) {
                        base = SkinUtils.applyColorStateList(base, tintList);
                    }
                }
            } else if (buttonView == channelVolumeIcon) {
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                if (!buttonView.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                    pressed = ThemeColors.volumeTrackColor;
                }
                ColorStateList tintList = SkinUtils.createColorStateList(normal, pressed);
                if (tintList != null) {
                    base = SkinUtils.applyColorStateList(base, tintList);
                }
            }
        }
        if (base != null) {
            buttonView.setImageDrawable(base);
        }
    }
    /**
     * True when the current track may not be scrubbed: STATION-NETWORK medium with album info,
     * where the source is either exactly "Deezer" (ignoring case) with a freemium track, or
     * "Deezer2" whose behaviour says seek is disabled. refreshAllUi then calls disablePositionBar.
     */
    private boolean isSkipRestricted(DeviceInfoExt devInfoExt) {
        if (devInfoExt != null) {
            if ("STATION-NETWORK".equalsIgnoreCase(devInfoExt.getDlnaPlayMedium())) {
                if (devInfoExt.albumInfo != null) {
                    if ("Deezer".equalsIgnoreCase(devInfoExt.getDlnaTrackSource())) {
                        if (devInfoExt.albumInfo.isFreemium()) {
                            return true;
                        }
                    } else if ("Deezer2".equalsIgnoreCase(devInfoExt.getDlnaTrackSource())) {
                        // A "Deezer2" track without behaviour or seek data is treated as seekable.
                        GuiBehavior guiBehavior = devInfoExt.albumInfo.behavior;
                        if (guiBehavior != null && guiBehavior.getSeek() != null) {
                            return !devInfoExt.albumInfo.behavior.getSeek().getEnabled();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only with featureFlag179: repaints moreButton with its normal and pressed colours. Call it
     * after changing moreButton's enabled state, because the colour is chosen from isEnabled().
     */
    private void updateMoreButtonIcon() {
        if (FeatureFlags.featureFlag179) {
            if (moreButton != null) {
                Drawable base = WAApplication.instance.getResources().getDrawable(R.drawable.plyctrl_more_btn_muzo2_new);
                int normal = ThemeColors.searchBarColor;
                int pressed = ThemeColors.tagColor;
                // A disabled button greys only the normal state; the pressed state stays tagColor.
                if (!moreButton.isEnabled()) {
                    normal = ThemeColors.volumeTrackColor;
                }

                ColorStateList tintList = SkinUtils.createColorStateList(normal, pressed);
                if (tintList != null) {
                    base = SkinUtils.applyColorStateList(base, tintList);
                }
                moreButton.setImageDrawable(base);
            }
        }
    }
    /**
     * Handles a tap on the like button. It needs a title or a track URI, stores the track URI in
     * playUri, and routes by source to the matching add or remove flow. The local, TuneIn and
     * Douban paths decide between adding and removing themselves. The Ximalaya path only adds.
     */
    private void onLikeClick() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        if (deviceInfoExt == null) {
            return;
        }
        String currentTitle = deviceInfoExt.getDlnaTrackURI();
        AlbumInfo albumInfo = deviceInfoExt.albumInfo;
        // With neither an album title nor a track URI there is nothing to identify the track, so
        // the tap does nothing.
        if ((TextUtils.isEmpty(albumInfo.title) && TextUtils.isEmpty(currentTitle))) {
            return;
        }

        String source = deviceInfoExt.getDlnaTrackSource();
        // Each of the four branches stores the track URI in playUri.
        if (SourceNameMatcher.isRemoteLocalSuffix(source)) {
            albumInfo.playUri = currentTitle;
        } else if (SourceNameMatcher.isDouban(source)) {
            albumInfo.playUri = currentTitle;
        } else if (SourceNameMatcher.isTuneIn(source)) {
            albumInfo.playUri = currentTitle;
        } else {
            albumInfo.playUri = currentTitle;
        }
        // Remote-local sources are accepted only when isRemoteLocal also matches. Other sources
        // with the suffix get the "cannot be added" toast.
        if (SourceNameMatcher.isRemoteLocalSuffix(source)) {
            if (SourceNameMatcher.isRemoteLocal(source)) {
                toggleFavorite(source, albumInfo);
            } else {
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getStringRes(
                                "playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else if (SourceNameMatcher.isDouban(source)) {
            if (!(albumInfo instanceof DoubanAlbumInfo)) {
                return;
            }
            DoubanAlbumInfo doubanInfo = (DoubanAlbumInfo) albumInfo;

            String like = doubanInfo.Songlike;
            // Douban likes change only while the like button is enabled. Songlike "1" asks to
            // confirm removal, "0" sends a like, and any other value does nothing.
            if (favoriteButton2.isEnabled()) {
                if (like.trim().equals("1")) {
                    confirmRemoveFavorite(source,doubanInfo,0L);
                } else if (like.trim().equals("0")) {
                    likeDoubanSong(doubanInfo);
                }
            }
        } else if (SourceNameMatcher.isTuneIn(source)) {
            albumInfo.sourceType = "TuneIn";
            toggleRadioFavorite(source, albumInfo);
        } else if (SourceNameMatcher.isXimalaya(source)) {
            // The loading view opened here is dismissed by addToFavorites' callbacks.
            showLoadingView();
            addToFavorites(albumInfo.song_id);
        } else {
            toggleFavorite(source, albumInfo);
        }
    }

    /**
     * True when there is no DeviceInfoExt, or the track is Radio Paradise, CalmRadio or Ximalaya.
     * updateCurrentTime then leaves the elapsed-time text untouched.
     */
    private boolean isUnsupportedSource() {
        DeviceInfoExt deviceInfoExt = getDevInfoExt();
        return deviceInfoExt == null || deviceInfoExt.isRadioParadise()
                || SourceNameMatcher.isCalmRadio(getDevInfoExt().getDlnaTrackSource())
                || SourceNameMatcher.isXimalaya(getDevInfoExt().getDlnaTrackSource());
    }

    /**
     * Paints auxButton, the next-track button per initView, but only with featureFlag179. Without
     * the flag the button keeps its layout icon.
     */
    private void updateAuxIcon(int drawableRes) {
        if (FeatureFlags.featureFlag179) {
            setTintedImage(drawableRes, auxButton);
        }
    }

    /**
     * Sends next-track, except for a source containing "Deezer" on a STATION-NETWORK medium, which
     * is gated. Such taps are dropped while TRANSITIONING. "Deezer2" follows the track's behaviour
     * data, and other Deezer tracks check the skip limit. Every other source goes straight to
     * makeDlnaNext.
     */
    private void onNextClick() {
        DeviceItem currentDeviceItem = getCurrentDeviceItem();
        if (currentDeviceItem == null) {
            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt devInfoExt = currentDeviceItem.devInfoExt;
        if (devInfoExt == null) {
            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn devInfoExt is null.");
            return;
        }
        String source = devInfoExt.getDlnaTrackSource();
        // Both conditions are needed; a "Deezer" source on any other medium skips normally.
        if (source.contains("Deezer") && devInfoExt.getDlnaPlayMedium().equals("STATION-NETWORK")) {
            if ("TRANSITIONING".equals(devInfoExt.getDlnaPlayStatus())) {
                return;
            }
            if ("Deezer2".equals(source)) {
                if (devInfoExt.albumInfo != null) {
                    if (devInfoExt.albumInfo.behavior != null && devInfoExt.albumInfo.behavior.getNext() != null) {
                        GuiBehavior.EnabledBean enabledBean = devInfoExt.albumInfo.behavior.getNext();
                        // A disabled "next" with a message shows that message in the premium
                        // dialog. A disabled "next" with an empty message still sends next. With
                        // no behaviour or no "next" entry, the tap does nothing.
                        if (!enabledBean.getEnabled() && !TextUtils.isEmpty(enabledBean.getMessage())) {
                            showPremiumDialog(enabledBean.getMessage());
                        } else {
                            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                            if (provider == null) {
                                AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                                return;
                            }
                            provider.makeDlnaNext();
                        }
                    }
                }
            } else {
                // A Deezer track whose albumInfo is not a DeezerAlbumInfo does nothing.
                if (devInfoExt.albumInfo instanceof DeezerAlbumInfo) {
                    DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) devInfoExt.albumInfo;
                    AppLogger.appLog.e("MUZO-UI", "Deezer skiplimit:" + deezerAlbumInfo.skiplimit);
                    // skiplimit 0 sends next, and any positive value, for example 1, shows the
                    // default premium dialog instead.
                    if (deezerAlbumInfo.skiplimit > 0) {
                        showPremiumDialog("");
                    } else {
                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                        if (provider == null) {
                            AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                            return;
                        }
                        provider.makeDlnaNext();
                    }
                }
            }
        } else {
            // All other sources use the same provider path. With no provider the tap is only
            // logged.
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) {
                AppLogger.appLog.e("MUZO-UI", "NewPlayControlFragment ClickNextBtn provider is null.");
                return;
            }
            provider.makeDlnaNext();
        }
    }

    /** The previous-track button's icon. */
    private void setExtraIcon(int drawableRes) {
        setTintedImage(drawableRes, previousButton);
    }

    /**
     * Clears nextButton's background before painting. The TRANSITIONING state in
     * updatePlayPauseState sets a background there, and clearing it keeps that background from
     * staying behind the play or pause icon.
     */
    private void updatePrevIcon(int drawableRes) {
        if (nextButton != null) {
            nextButton.setBackground(null);
        }
        setTintedImage(drawableRes, nextButton);
    }

    // ---- part 3




    private ImageView auxIconView;
    /**
     * Shown in muzo2NewStyle, where updateCurrentTime also calls updateRemainingTime.
     */
    private TextView remainingTimeText;

    /**
     * Holds the same view as shadowPercentImage (R.id.vshadow_percent). Cover code toggles its
     * visibility, and applyPalette sets its drawable.
     */
    private ImageView thumbView;



    int viewState;
    private long lastProgressTime;
    private boolean playStateLocked;
    /**
     * When false, updateProgress still updates the max and total time but leaves the bar position
     * and elapsed time alone. setPendingFavoriteState writes it: false while dragging, true again
     * on release or at the end of the local tick chain.
     */
    private boolean progressUpdateEnabled = true;

    /**
     * Toggles playback. STOPPED and PAUSED_PLAYBACK send play, PLAYING sends pause, and the new
     * status is written locally so the icon changes at once. Two seconds later the button is
     * repainted from whatever status the device has reported by then.
     */
    private void onPlayButtonClick() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt devInfoExt = item.devInfoExt;
        if (devInfoExt == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn devInfoExt is null.");
            return;
        }
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPlayBtn provider is null.");
            return;
        }
        // The pause/play timer restarts before the status check, so even a tap ignored during
        // TRANSITIONING restarts it.
        devInfoExt.mPausePlayDelayedTimer.updateStartTime();
        String dlnaPlayStatus = devInfoExt.getDlnaPlayStatus();
        // An unrecognised status, for example NO_MEDIA_PRESENT, sends nothing but still writes the
        // same status back and repaints.
        if (dlnaPlayStatus.equals("STOPPED")) {
            provider.play();
            dlnaPlayStatus = "PLAYING";
        } else if (dlnaPlayStatus.equals("PLAYING")) {
            provider.pause();
            dlnaPlayStatus = "PAUSED_PLAYBACK";
        } else if (dlnaPlayStatus.equals("PAUSED_PLAYBACK")) {
            provider.play();
            dlnaPlayStatus = "PLAYING";
        } else if (dlnaPlayStatus.equals("TRANSITIONING")) {
            return;
        }
        // Written locally before the device confirms, so the icon changes at once.
        devInfoExt.setDlnaPlayStatusByLocal(dlnaPlayStatus);
        lastProgressTime = 0L;
        playStateLocked = true;
        updatePlayPauseState(devInfoExt);
        // Release the lock and refresh the button once more after a short delay
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                NewPlayControlFragment.this.playStateLocked = false;
                NewPlayControlFragment.this.updatePlayPauseState(devInfoExt);
            }
        }, 2000L);
    }

    /**
     * Sets the album art background from the first swatch present (vibrant, muted, dark vibrant,
     * dark muted), or secondaryTextColor when none is. It is called from generatePalette's
     * asynchronous callback, which Palette delivers on the main thread.
     */
    private void applyPalette(Palette palette) {
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
        Palette.Swatch mutedSwatch = palette.getMutedSwatch();
        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch darkMutedSwatch = palette.getDarkMutedSwatch();

        // Color of the first swatch that is present
        int color;
        // Swatches are tried in order vibrant, muted, dark vibrant, dark muted. -1 marks that none
        // was found.
        if (vibrantSwatch != null) {
            color = vibrantSwatch.getRgb();
        } else if (mutedSwatch != null) {
            color = mutedSwatch.getRgb();
        } else if (darkVibrantSwatch != null) {
            color = darkVibrantSwatch.getRgb();
        } else if (darkMutedSwatch != null) {
            color = darkMutedSwatch.getRgb();
        } else {
            color = -1;
        }

        // With no swatch, secondaryTextColor is used instead of a colour from the cover.
        if (color != -1) {
            if (albumArtView != null) {
                albumArtView.setBackgroundColor(color);
            }
        } else {
            if (albumArtView != null) {
                albumArtView.setBackgroundColor(ThemeColors.secondaryTextColor);
            }
        }

        // The shadow overlay is reset each time, so the cover edge blends into the new background
        // colour.
        if (thumbView != null) {
            thumbView.setImageResource(R.drawable.play_vew_shadow_percent);
        }
    }

    /**
     * Paints favoriteButton, the mode button, through setTintedImage, so featureFlag176 greys it
     * when disabled.
     */
    private void setRepeatIcon(int res) {
        setTintedImage(res, favoriteButton);
    }

    /**
     * Sends previous-track. Taps are dropped while mPreviousDelayedTimer.isValidate() is false,
     * which limits how fast repeated taps reach the device.
     */
    private void onPrevButtonClick() {
        DeviceItem item = getCurrentDeviceItem();
        if (item == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn currentDeviceItem is null.");
            return;
        }
        DeviceInfoExt devInfoExt = item.devInfoExt;
        if (devInfoExt == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn devInfoExt is null.");
            return;
        }
        // The timer is checked before the provider lookup.
        if (!devInfoExt.mPreviousDelayedTimer.isValidate()) {
            return;
        }
        // Restarted before the provider lookup, so a tap that finds no provider still starts a new
        // wait period.
        devInfoExt.mPreviousDelayedTimer.updateStartTime();
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            AppLogger.e("MUZO-UI", "NewPlayControlFragment ClickPrevBtn provider is null.");
            return;
        }
        provider.previous();
    }

    /**
     * Paints the single mode button for non-Spotify sources outside muzo2Style. Mode 0 shows the
     * list-loop icon, 1 single loop, 2 and 3 shuffle, and 4 the default icon. An unknown mode is
     * written back as 0 and shown as list loop.
     */
    private void updatePlayModeIcon(DeviceInfoExt devInfoExt) {
        if (favoriteButton == null)
            return;

        int mode = devInfoExt.getDlnaPlayMode();
        switch (mode) {
            case 0:
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtlooplist_main);
                }
                break;
            case 1:
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main);
                }
                break;
            case 2:
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                break;
            // Mode 3 is rewritten locally as 2, so this screen treats both as shuffle.
            case 3:
                devInfoExt.setDlnaPlayModeByLocal(2);
                if (FeatureFlags.isMuzo2) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtshuffle_main);
                }
                break;
            case 4:
                setRepeatIcon(R.drawable.select_icon_playtrl_cvtdefault_main);
                break;
            // Any mode outside 0-4, for example 5, is stored locally as 0 and shown with the
            // non-Muzo2 list-loop icon.
            default:
                devInfoExt.setDlnaPlayModeByLocal(0);
                setRepeatIcon(R.drawable.select_icon_playtrl_cvtlooplist_main);
                break;
        }
    }

    /**
     * Chooses the mode-button behaviour: Muzo2 flips shuffle with switchPlayModeNext, Spotify
     * sources step through switchPlayMode, and everything else runs cyclePlayMode.
     */
    private void clickModeButton() {
        if (getDevInfoExt() == null) return;

        // Muzo2 takes precedence, so a Spotify source on Muzo2 also uses switchPlayModeNext.
        if (FeatureFlags.isMuzo2) {
            switchPlayModeNext();
        } else {
            if (isSpotifySource()) {
                switchPlayMode();
            } else {
                cyclePlayMode();
            }
        }
    }

    private void updateAudioOutputText(AudioOutputDialog.OutputEvent item) {
        // Type and source are joined with "#" before formatting for display.
        audioOutputText.setText(localizeString(item.getType() + "#" + item.getSource()));
    }

    private void setRepeatIconDefault(int resId) {
        setTintedImage(resId, favoriteButton);
    }

    /**
     * Paints the shuffle half on favoriteButton and the repeat half on favoriteMuzoButton. An "on"
     * icon on an enabled button is tinted with sliderColor. Otherwise the icon goes through
     * setTintedImage, which keeps its colours or greys it when disabled.
     */
    private void setPlayModeIcons(
            int favoriteResId, boolean isFavoriteEnabled,
            int repeatResId, boolean isRepeatEnabled
    ) {
        // Both the flag and the button's enabled state are needed for the accent colour.
        if (isFavoriteEnabled && favoriteButton.isEnabled()) {
            Drawable shuffle = resources.getDrawable(favoriteResId);
            shuffle = SkinUtils.tintDrawable(shuffle, ThemeColors.sliderColor);
            favoriteButton.setImageDrawable(shuffle);
        } else {
            setTintedImage(favoriteResId, favoriteButton);
        }

        if (isRepeatEnabled && favoriteMuzoButton.isEnabled()) {
            Drawable shuffle = resources.getDrawable(repeatResId);
            shuffle = SkinUtils.tintDrawable(shuffle, ThemeColors.sliderColor);
            favoriteMuzoButton.setImageDrawable(shuffle);
        } else {
            setTintedImage(repeatResId, favoriteMuzoButton);
        }
    }

    /**
     * Shows shuffle and repeat on two buttons from one mode number. Mode 0 is shuffle off with
     * list loop, 1 off with single loop, 2 on with list loop, 3 on with no loop, 4 off with no
     * loop, and 5 on with single loop.
     */
    private void updateShufflePlayModeIcons(DeviceInfoExt devInfoExt) {
        if (favoriteButton == null || favoriteMuzoButton == null) {
            return;
        }
        int shuffleOnRes = R.drawable.icon_playtrl_cvtshuffle_spotify;
        int loopListOnRes = R.drawable.icon_playtrl_cvtlooplist_spotify;
        int loopSingleOnRes = R.drawable.icon_playtrl_cvtloopsingle_spotify;
        int loopListOffRes = R.drawable.icon_playtrl_cvtlooplist;
        int shuffleOffRes = R.drawable.icon_playtrl_cvtshuffle;
        if (FeatureFlags.isMuzo2) {
            shuffleOnRes = R.drawable.icon_playtrl_cvtshuffle_spotify_muzo2;
            loopListOnRes = R.drawable.icon_playtrl_cvtlooplist_spotify_muzo2;
            loopSingleOnRes = R.drawable.icon_playtrl_cvtloopsingle_spotify_muzo2;
            loopListOffRes = R.drawable.icon_playtrl_cvtlooplist_muzo2;
            shuffleOffRes = R.drawable.icon_playtrl_cvtshuffle_muzo2;
        }

        int mode = devInfoExt.getDlnaPlayMode();
        // Devices reporting upnp_version 1005 or higher get all six modes. Older devices have no
        // single-loop modes, so 1 and 5 fall to the default branch and are stored as 0.
        if (devInfoExt.upnp_version >= 1005) {
            switch (mode) {
                case 0:
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
                case 1:
                    setPlayModeIcons(shuffleOffRes, false, loopSingleOnRes, true);
                    break;
                case 2:
                    setPlayModeIcons(shuffleOnRes, true, loopListOnRes, true);
                    break;
                case 3:
                    setPlayModeIcons(shuffleOnRes, true, loopListOffRes, false);
                    break;
                case 4:
                    setPlayModeIcons(shuffleOffRes, false, loopListOffRes, false);
                    break;
                case 5:
                    setPlayModeIcons(shuffleOnRes, true, loopSingleOnRes, true);
                    break;
                default:
                    devInfoExt.setDlnaPlayModeByLocal(0);
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
            }
        } else {
            // Older-device table. Mode 1, mode 5 or any unknown value becomes 0 (shuffle off, list
            // loop).
            switch (mode) {
                case 0:
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
                case 2:
                    setPlayModeIcons(shuffleOnRes, true, loopListOnRes, true);
                    break;
                case 3:
                    setPlayModeIcons(shuffleOnRes, true, loopListOffRes, false);
                    break;
                case 4:
                    setPlayModeIcons(shuffleOffRes, false, loopListOffRes, false);
                    break;
                default:
                    devInfoExt.setDlnaPlayModeByLocal(0);
                    setPlayModeIcons(shuffleOffRes, false, loopListOnRes, true);
                    break;
            }
        }
    }

    /**
     * Paints auxIconView (R.id.vaux_icon) through setTintedImage.
     */
    private void setAuxIcon(int resId) {
        setTintedImage(resId, auxIconView);
    }

    /**
     * Flips mute on the volume provider. Only the exact string "1" in dlnaDesireMute counts as
     * muted, so "0", "" and null all lead to muting. Does nothing unless
     * FeatureFlags.muteToggleEnabled.
     */
    private void toggleMute() {
        DeviceInfoExt devInfoExt = getDevInfoExt();
        if (devInfoExt == null) {
            return;
        }
        if (!FeatureFlags.muteToggleEnabled) {
            return;
        }
        String dlnaDesireMute = devInfoExt.getDlnaDesireMute();
        // For example, "1" sends setMute(false) and stores "0", while "0" sends setMute(true) and
        // stores "1".
        boolean mute = !"1".equals(dlnaDesireMute);
        DlnaServiceProvider provider = WAApplication.instance.getVolumeProvider();
        if (provider != null) {
            provider.setMute(mute);
        }
        // The desired state is stored even when there is no provider, so the mute icon follows the
        // tap whether or not a command was sent.
        devInfoExt.setDlnaDesireMute(mute ? "1" : "0");
    }

    /**
     * Sets control enabled states for list-style mediums (SONGLIST-NETWORK or TIDAL_CONNECT, from
     * updateControls). Each array is ordered like updateControlVisibility(boolean[]): like, song
     * list, mode, previous, play/pause, next.
     */
    private void updateControlVisibility(DeviceInfoExt devInfoExt) {
        if (devInfoExt == null) {
            return;
        }
        String trackSource = devInfoExt.getDlnaTrackSource();
        // A blank source, or one matching none of the names below, leaves the enabled states as
        // they were, because there is no final else.
        if (StringUtils2.isBlank(trackSource)) {
            return;
        }
        // Substring checks, so a source containing "Douban" matches before any of the later names.
        if (trackSource.contains("Douban")) {
            updateControlVisibility(new boolean[] {true, true, false, false, true, true});
        } else if (trackSource.contains("Pandora")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, true});
        } else if (trackSource.contains("TuneIn")) {
            updateControlVisibility(new boolean[] {true, true, false, false, true, false});
        } else if (trackSource.contains("vTuner")) {
            if (FeatureFlags.showRadioExtraControl) {
                updateControlVisibility(new boolean[] {true, false, true, false, true, false});
            } else {
                updateControlVisibility(new boolean[] {true, false, false, false, true, false});
            }
        } else if (devInfoExt.isRadioParadise()) {
            if (FeatureFlags.showRadioExtraControl) {
                updateControlVisibility(new boolean[] {false, false, true, false, true, false});
            } else {
                updateControlVisibility(new boolean[] {false, false, false, false, true, false});
            }
        } else if (trackSource.contains("iHeartRadio")) {
            updateControlVisibility(new boolean[] {false, false, false, false, true, true});
        } else if (trackSource.equalsIgnoreCase("RadioNet")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, false});
        } else if (trackSource.contains("Qingtingfm")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, false});
        } else if (SourceNameChecks.n(trackSource)) {
            updateControlVisibility(new boolean[] {false, true, true, true, true, true});
        } else if (trackSource.contains("Ximalaya")) {
            updateControlVisibility(new boolean[] {false, true, false, false, true, false});
        } else if (trackSource.contains("CustomRadio")) {
            updateControlVisibility(new boolean[] {false, false, false, false, true, false});
        } else if (trackSource.contains("CalmRadio")) {
            // CalmRadio previous and next follow the track's behaviour data and default to enabled
            // when it is missing.
            boolean prev_enabled = true;
            boolean next_enabled = true;
            AlbumInfo albumInfo = devInfoExt.albumInfo;
            if (albumInfo != null && albumInfo.behavior != null) {
                GuiBehavior behavior = albumInfo.behavior;
                if (behavior.getPrev() != null) {
                    prev_enabled = behavior.getPrev().getEnabled();
                }
                if (behavior.getNext() != null) {
                    next_enabled = behavior.getNext().getEnabled();
                }
            }

            // Devices without the newer CalmRadio stream support get previous and next disabled
            // whatever the behaviour data says.
            if (!CalmRadioManager.INSTANCE.supportsNewStreamVersion(WAApplication.instance.currentDevice)) {
                prev_enabled = false;
                next_enabled = false;
            }

            updateControlVisibility(new boolean[] {false, false, false, prev_enabled, true, next_enabled});
        }
    }

    /**
     * Shows a loaded cover bitmap, or the default cover when bitmap is null, on the given view.
     * Nothing happens when imageView is null or the fragment is detached; for example, loadCover
     * passes null when coverState is outside 0-2.
     */
    private void setArtwork(Bitmap bitmap, ImageView imageView) {
        if (imageView != null && getActivity() != null) {
            // The bitmap is handed to cacheAlbumCover before the view update is posted. This also
            // happens when it is null.
            cacheAlbumCover(bitmap);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    int defaultResId = NewPlayControlFragment.this.getDefaultCoverResId();
                    if (bitmap == null) {
                        BannerImageHelper.showDefault(imageView, NewPlayControlFragment.this.getActivity(), defaultResId);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Shows the time left as "-" plus the remaining tick text. For example, total 245 and tick 60
     * shows "-" followed by getTimeTick(185). A total of 0 shows "00:00" instead.
     */
    private void updateRemainingTime(long tickTime) {
        if (getDevInfoExt() == null) {
            return;
        }
        long dlnaTotalTime = getDevInfoExt().getDlnaTotalTime();
        TextView timeText = this.remainingTimeText;
        if (timeText == null) {
            return;
        }
        if (dlnaTotalTime == 0L) {
            timeText.setText("00:00");
        } else {
            // The total is not checked against the tick, so a tick past the end passes a negative
            // value to getTimeTick.
            timeText.setText("-" + DlnaPlayerStatus.getTimeTick(dlnaTotalTime - tickTime));
        }
    }

    /**
     * Override of BasePlayView.setAlbumArt that also paints albumArtView. A null bitmap shows the
     * default cover through BannerImageHelper.
     */
    @Override
    protected void setAlbumArt(Bitmap bitmap) {
        if (getActivity() == null) {
            return;
        }
        Handler handler = this.uiHandler;
        if (handler != null && albumArtView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int defaultResId = NewPlayControlFragment.this.getDefaultCoverResId();
                    if (bitmap == null) {
                        BannerImageHelper.showDefault(NewPlayControlFragment.this.albumArtView,
                                NewPlayControlFragment.this.getActivity(), defaultResId);
                    } else {
                        NewPlayControlFragment.this.albumArtView.setImageBitmap(bitmap);
                    }
                }
            });
            // The base class is called at once, while the view change waits on uiHandler. When
            // there is no handler or no albumArtView, the base call is skipped too.
            super.setAlbumArt(bitmap);
        }
    }

    /**
     * Replaces the progress bar's drawable with three solid layers: grey background, grey
     * secondary, and a left-anchored ScaleDrawable fill that ProgressBar grows through its level.
     * The ids matter because ProgressBar finds its layers by android.R.id.background,
     * secondaryProgress and progress.
     */
    private void styleProgressBar() {
        if (progressSeekBar == null) {
            return;
        }
        Drawable backgroundDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        Drawable secondaryProgressDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        Drawable progressDrawable;
        // The fill is white with whiteProgressBar, otherwise getTintColor().
        if (FeatureFlags.whiteProgressBar) {
            progressDrawable = new ScaleDrawable(new ColorDrawable(resources.getColor(R.color.white)), Gravity.LEFT, 1.0F, -1.0F);
        } else {
            progressDrawable = new ScaleDrawable(new ColorDrawable(getTintColor()), Gravity.LEFT, 1.0F, -1.0F);
        }

        // Muzo2 overrides both choices above: white fill on translucent white tracks.
        if (FeatureFlags.isMuzo2) {
            progressDrawable = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1.0F, -1.0F);
            backgroundDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondaryProgressDrawable = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }

        // The layer order must match the setId calls below: index 0 background, 1 secondary, 2
        // progress.
        Drawable[] layers = new Drawable[3];
        layers[0] = backgroundDrawable;
        layers[1] = secondaryProgressDrawable;
        layers[2] = progressDrawable;
        LayerDrawable progressLayer = new LayerDrawable(layers);
        progressLayer.setId(0, android.R.id.background);
        progressLayer.setId(1, android.R.id.secondaryProgress);
        progressLayer.setId(2, android.R.id.progress);

        // The old bounds are copied onto the new drawable so it draws at the right size before the
        // next layout pass.
        Rect bounds = progressSeekBar.getProgressDrawable().getBounds();
        progressSeekBar.setProgressDrawable(progressLayer);
        progressSeekBar.getProgressDrawable().setBounds(bounds);

        ViewUtils2.styleSeekBar(progressSeekBar);
        ViewUtils2.styleButton(actionButton);
    }

    /**
     * Fetches a cover URL through the device's HttpClient, which loadCover uses for AIRPLAY and
     * ROON mediums. Only strings starting with "http", which includes https, are fetched. Anything
     * else, or an empty URL, shows the default cover straight away.
     */
    private void loadArtwork(String url, ImageView imageView) {
        // With no current device the method returns without showing anything, not even the
        // default.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            DeviceItem item = getCurrentDeviceItem();
            if (item == null) {
                return;
            }
            HttpClient.forDevice(item).get(url, new HttpClient.ResultCallback() {
                @Override
                public void onFailure(Exception e) {
                    BannerImageHelper.showDefault(imageView, NewPlayControlFragment.this.getActivity(),
                            NewPlayControlFragment.this.getDefaultCoverResId());
                }

                @Override
                public void onSuccess(Object result) {
                    // A result that is not an HttpResult, or has a null body, falls to onFailure.
                    // A body that BitmapFactory cannot decode yields null, which setArtwork shows
                    // as the default cover.
                    if (result instanceof HttpResult) {
                        byte[] data = ((HttpResult) result).body;
                        if (data != null) {
                            NewPlayControlFragment.this.setArtwork(BitmapFactory.decodeByteArray(data, 0, data.length), imageView);
                            return;
                        }
                    }
                    onFailure(new Exception("null result"));
                }
            });
            return;
        }
        // A missing or non-http URL shows the default cover.
        BannerImageHelper.showDefault(imageView, getActivity(), getDefaultCoverResId());
    }

    /**
     * Updates the elapsed time, total time and bar from the device's tick and total. It smooths
     * small backward differences so polling lag does not make the bar jump.
     */
    private void updateProgress(DeviceInfoExt devInfoExt) {
        // Enabled state is set first, because the disabled check below depends on it.
        updateSeekBarEnabled(devInfoExt);
        if (devInfoExt != null && totalTimeText != null && elapsedTimeText != null && progressSeekBar != null) {
            long dlnaTickTime = devInfoExt.getDlnaTickTime();
            long dlnaTotalTime = devInfoExt.getDlnaTotalTime();
            String elapsedText = elapsedTimeText.getText().toString();
            String totalText = totalTimeText.getText().toString();
            // A tick equal to the total is checked against what is on screen. If the shown elapsed
            // text differs from the shown total, the elapsed time is parsed back and kept when it
            // is at least two below the total. For example, shown 01:10 with total 240 keeps 70.
            // Otherwise, or when both texts match, both values become 0.
            if (dlnaTickTime == dlnaTotalTime) {
                if (!elapsedText.trim().equals(totalText.trim())) {
                    dlnaTickTime = DlnaPlayerStatus.fromTimeString(elapsedText);
                    if (1L + dlnaTickTime < dlnaTotalTime) {
                        devInfoExt.setDlnaTickTime(dlnaTickTime);
                    } else {
                        dlnaTickTime = 0L;
                        dlnaTotalTime = 0L;
                    }
                } else {
                    dlnaTickTime = 0L;
                    dlnaTotalTime = 0L;
                }
            }
            // A tick past the end, for example 250 of 240, resets both values to 0, so the bar and
            // labels show 00:00.
            if (dlnaTickTime > dlnaTotalTime) {
                dlnaTickTime = 0L;
                dlnaTotalTime = 0L;
            }
            // A disabled bar means no position for most sources: they show 00:00 twice and stop
            // here. Streaming, AirPlay, Amazon, Soundtrack, Cast and Bluetooth sources, plus
            // Alexa/Pandora tracks, continue and keep their times while the bar stays disabled.
            if (!progressSeekBar.isEnabled()) {
                if (devInfoExt.isAlexaOrPandora()) {
                    DlnaPlayerStatus.fromTimeString(elapsedText);
                    DlnaPlayerStatus.fromTimeString(totalText);
                } else if (!isStreamingSource(devInfoExt) && !devInfoExt.isAirPlay() && !devInfoExt.isAmazonMusic()
                        && !devInfoExt.isSoundtrack() && !devInfoExt.isCast() && !devInfoExt.isBluetoothPlay()) {
                    updateCurrentTime(0L);
                    updateTotalTime(0L);
                    return;
                }
            }
            // The total and max are always updated. Only the position depends on
            // progressUpdateEnabled.
            updateTotalTime(dlnaTotalTime);
            progressSeekBar.setMax((int) dlnaTotalTime);
            if (progressUpdateEnabled) {
                // Skip small backward differences to avoid jitter
                int diff = (int) (progressSeekBar.getProgress() - dlnaTickTime);
                // diff is the shown position minus the device's tick. With the bar at 100, a
                // device tick of 99 or 98 (diff 1 or 2) is ignored, 97 (diff 3) moves the bar
                // back, and 101 (diff -1) moves it forward.
                if (diff <= 0 || diff > 2) {
                    progressSeekBar.setProgress((int) dlnaTickTime);
                    updateCurrentTime(dlnaTickTime);
                }
            }
        }
    }

    // ---- part 4
    private ImageView iconImage;

    /**
     * Which cover layout is showing: 0 from showPrimaryCovers, 1 from showAltCovers, 2 from
     * hideCovers. It chooses the cover target in loadCover, updateSongCover and showDefaultCover,
     * and updateRotationState acts only while it is 0.
     */
    private int coverState;



    /**
     * Loads a cover URL into the view for the current coverState, then feeds the result to the
     * palette or blur background. defaultImageName records the latest requested URL, so repeating
     * the same URL is skipped and replies for an older URL are dropped.
     */
    private void loadCover(final String url) {
        final ImageView target;
        // coverState 0 targets bottomAlbumArt, 1 and 2 target ihrImage, and any other value gives
        // a null target, which setArtwork then ignores.
        if (coverState == 0) {
            target = bottomAlbumArt;
        } else if (coverState == 1 || coverState == 2) {
            target = ihrImage;
        } else {
            target = null;
        }
        // AIRPLAY and ROON covers go through loadArtwork's device HTTP client and skip the caching
        // and blur below.
        if (getDevInfoExt() != null && (getDevInfoExt().getDlnaPlayMedium().equalsIgnoreCase("AIRPLAY") || getDevInfoExt().getDlnaPlayMedium().equalsIgnoreCase("ROON"))) {
            loadArtwork(url, target);
            return;
        }
        String cUrl = url;
        // Three hostnames in the URL are rewritten to the same API host before loading.
        if (cUrl != null && (cUrl.contains("direct.rhapsody.com") || cUrl.contains("direct.napster.com") || cUrl.contains("direct-ns.rhapsody.com"))) {
            cUrl = cUrl.replace("direct.rhapsody.com", "api.napster.com");
            cUrl = cUrl.replace("direct.napster.com", "api.napster.com");
            cUrl = cUrl.replace("direct-ns.rhapsody.com", "api.napster.com");
        }

        // An empty URL shows the default cover, while null continues to the loader.
        if (cUrl != null && cUrl.equals("")) {
            showDefaultCover();
            return;
        } else if (cUrl != null && cUrl.equals(defaultImageName)) {
            // The same URL as the last request is not loaded again. This is what makes
            // refreshAllUi's second updateSongCover call cost nothing.
            return;
        }
        AppLogger.INSTANCE.e("MUZO-UI", "NewPlayControlFragment request Cover url: " + defaultImageName);
        loaded = false;

        // Recorded before loading starts, so the callbacks below can tell whether a newer request
        // replaced this one.
        defaultImageName = cUrl;

        final String expectedUrl = cUrl;
        // The cover is requested at R.dimen.width_300 square with source disk caching, and the
        // default cover serves as both placeholder and error image.
        int defaultCoverWidth = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        int defaultCoverHeight = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)//是否跳过内存缓存
                .setAsBitmap(true)
                .setCropType(1)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)//磁盘缓存方式
                .setPlaceHolderResId(getDefaultCoverResId())//占位图
                .setErrorResId(getDefaultCoverResId())//错误图
                .setSize(new ImageLoadConfig.OverrideSize(defaultCoverWidth, defaultCoverHeight));//图片的加载像素

        final ImageView imageTarget = target;
        GlideMgtUtil.loadBitmap(getActivity().getApplicationContext(), cUrl, builder.build(), new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A reply for a URL other than the latest request is dropped, so a slow old cover
                // cannot overwrite a newer one.
                if (!expectedUrl.equals(defaultImageName)) {
                    return;
                }
                setArtwork(bitmap, imageTarget);
                // With altPlayStyle and paletteBackground the background colour comes from the
                // cover's palette. Otherwise a BlurCoverThread blurs the cover into the shadow
                // image.
                if (blurEnabled) {
                    if (FeatureFlags.altPlayStyle && FeatureFlags.paletteBackground) {
                        generatePalette(bitmap);
                    } else {
                        BlurCoverThread blurThread = new BlurCoverThread(bitmap);
                        blurThread.start();
                    }
                }
            }

            @Override
            public void onError() {
                if (!expectedUrl.equals(defaultImageName)) {
                    return;
                }
                // A failed load shows the default cover and clears the blurred background with a
                // null bitmap.
                setArtwork(null, imageTarget);
                setAlbumArt2(null);
            }
        });
    }

    /**
     * Chooses which cover views show: exact source "Deezer" or "Deezer2" gets the alt layout
     * (coverState 1), anything else the primary layout (0). isSourceHidden returns false here, so
     * the hide branches are not taken.
     */
    private void updateControlsVisibility(DeviceInfoExt info) {
        if (isSourceHidden()) {
            hideCovers();
        } else if (info != null && ("Deezer".equals(info.getDlnaTrackSource()) || "Deezer2".equals(info.getDlnaTrackSource()))) {
            showAltCovers();
        } else {
            showPrimaryCovers();
        }
        // forceAltCovers switches every source to the alt layout after the choice above. thumbView
        // is then hidden for untitled non-Bluetooth tracks and shown otherwise.
        if (FeatureFlags.forceAltCovers) {
            showAltCovers();
            if (TextUtils.isEmpty(info.albumInfo.title) && TextUtils.isEmpty(info.albumInfo.artist) && TextUtils.isEmpty(info.albumInfo.album)) {
                if (isBluetoothSource()) {
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    thumbView.setVisibility(View.GONE);
                }
            } else {
                thumbView.setVisibility(View.VISIBLE);
            }
        }
        // Rechecked here so that hidden covers also stay hidden after forceAltCovers has shown
        // them.
        if (isSourceHidden()) {
            albumArtView.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the volume on the current device and, when it is a group master, on each of its slaves.
     * The local value is written at once so the bar and other readers see it before the device
     * confirms.
     */
    private void setVolume(int volume) {
        DeviceItem mainDevice = getCurrentDeviceItem();
        if (mainDevice == null) {
            return;
        }
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();

        // "master" in pendSlave marks the group's main speaker. Each slave gets the value locally
        // and through DeviceAction.setSlaveVolume, posted to uiHandler, and then the master itself
        // is set.
        if (mainDevice.pendSlave.equals("master")) {
            List<DeviceItem> listSLaves = DeviceListManager.getInstance().getSlaveList(mainDevice.uuid);
            for (DeviceItem device : listSLaves) {
                if (device != null) {
                    device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                }
                // A null entry in the slave list is skipped locally but still posted to
                // setSlaveVolume.
                uiHandler.post(() -> {
                    DeviceAction.setSlaveVolume(mainDevice, device, volume);
                });
            }

            mainDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            if (provider != null) {
                provider.makeDlnaSetVolume(volume);
            }
        } else {
            // A device that is not a master is left alone while isLocalNetworkDown is set: neither
            // the local value nor the command changes.
            if (!WAApplication.instance.isLocalNetworkDown) {
                mainDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                if (provider != null) {
                    provider.makeDlnaSetVolume(volume);
                }
            }
        }
    }

    /**
     * Picks the cover source for the current track. Alexa/Pandora always loads its URI, an
     * untitled track gets the default cover, Bluetooth gets a bundled image, and everything else
     * goes through loadCover.
     */
    private void updateSongCover(final DeviceInfoExt data) {
        AppLogger.INSTANCE.e("BasePlayView", "updateSongCover");
        ImageView controlTarget = null;

        // Alexa/Pandora tracks skip the empty-metadata check below and always load their
        // albumArtURI.
        if (data.isAlexaOrPandora()) {
            AppLogger.INSTANCE.e("BasePlayView", "updateSongCover --- isAlexaOrPandora");
            loadCover(data.albumInfo.albumArtURI);
            return;
        }

        // Title, artist and album must all be empty for the default cover. One non-empty field is
        // enough to try loading.
        if (TextUtils.isEmpty(data.albumInfo.title) && TextUtils.isEmpty(data.albumInfo.artist) && TextUtils.isEmpty(data.albumInfo.album)) {
            showDefaultCover();
            cacheAlbumCover(null);
        } else {
            Bitmap btBitmap = null;
            if (isBluetoothSource()) {
                // Clearing loaded lets showDefaultCover run again for the next track that needs
                // it.
                loaded = false;

                if (coverState == 0) {
                    controlTarget = bottomAlbumArt;
                } else if (coverState == 1 || coverState == 2) {
                    controlTarget = ihrImage;
                }
                // The Bluetooth image comes from the skin by name "audioplay_playhome_bt" and goes
                // through the same palette or blur background as a downloaded cover.
                btBitmap = BitmapFactory.decodeResource(WAApplication.appResources, SkinResources.getDrawableId("audioplay_playhome_bt"));
                setArtwork(btBitmap, controlTarget);
                if (blurEnabled) {
                    if (FeatureFlags.altPlayStyle && FeatureFlags.paletteBackground) {
                        generatePalette(btBitmap);
                    } else {
                        BlurCoverThread blurThread = new BlurCoverThread(btBitmap);
                        blurThread.start();
                    }
                }
            } else {
                loadCover(data.albumInfo.albumArtURI);
            }
        }
    }

    /**
     * Sizes the cover views once the layout height of R.id.rl_images is known. bindSlots calls it
     * from a one-time global layout listener.
     */
    private void resizeCovers() {
        if (getActivity() == null) {
            return;
        }
        RelativeLayout layout = rootView.findViewById(R.id.rl_images);
        int layoutHeight = layout.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // The largest square that fits both the images area and the screen width.
        int maxHeight = Math.min(layoutHeight, displayMetrics.widthPixels);
        // For example, on a 1080 px wide screen: a 1000 px high area exceeds 0.8 × 1080 = 864, so
        // the size is 864. An 800 px area gives 0.9 × 800 = 720. altPlayStyle uses min(height,
        // width) instead.
        int preferredSize = FeatureFlags.altPlayStyle ? maxHeight : ((layoutHeight > (0.8f * displayMetrics.widthPixels)) ? (int) (0.8f * displayMetrics.widthPixels) : (int) (0.9f * layoutHeight));

        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) albumCircleView.getLayoutParams();
        llp.height = preferredSize;
        llp.width = preferredSize;
        albumCircleView.setLayoutParams(llp);

        llp = (RelativeLayout.LayoutParams) ihrImage.getLayoutParams();
        llp.height = preferredSize;
        llp.width = preferredSize;
        ihrImage.setLayoutParams(llp);

        // The rotating cover is 65% of the main size, for example 561 px for 864 or 468 px for
        // 720.
        int smallerSize = (int) (0.65f * preferredSize);
        llp = (RelativeLayout.LayoutParams) bottomAlbumArt.getLayoutParams();
        llp.height = smallerSize;
        llp.width = smallerSize;
        bottomAlbumArt.setLayoutParams(llp);
    }

    /**
     * Sets control enabled states from the track source. The first matching check wins, and an
     * unmatched source enables everything except the like button. refreshAllUi calls it after
     * updateDisplay and before updateControls, so updateControls' medium rules come last and win.
     */
    private void updateSourceFlags(DeviceInfoExt data) {
        if (data == null) {
            return;
        }
        String trackSource = data.getDlnaTrackSource();
        String dlnaPlayMedium = data.getDlnaPlayMedium();

        if (StringUtils2.isBlank(trackSource)) {
            return;
        }

        // Each array is ordered like updateControlVisibility(boolean[]): like, song list, mode,
        // previous, play/pause, next.
        if (SourceNameChecks.l(trackSource)) {
            updateControlVisibility(new boolean[]{true, true, false, false, true, false});
        } else if (SourceNameChecks.i(trackSource)) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (SourceNameChecks.k(trackSource)) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (SourceNameChecks.a(trackSource)) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, false});
        } else if (trackSource.contains("Ximalaya")) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (trackSource.contains("Qingtingfm")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Tidal") || "TIDAL_CONNECT".equalsIgnoreCase(dlnaPlayMedium)) {
            // A TIDAL_CONNECT medium also disables the song list button. Other Tidal sources keep
            // it.
            updateControlVisibility(new boolean[]{false, !"TIDAL_CONNECT".equalsIgnoreCase(dlnaPlayMedium), true, true, true, true});
        } else if (trackSource.contains("_RemoteLocal")) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else if (trackSource.contains("SoundMachine")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("Rhapsody") || trackSource.contains("AldiLife")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Qobuz")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Deezer")) {
            // For the exact "Deezer2" source, previous and next follow the track's behaviour data
            // and default to enabled. Other Deezer sources get the default set.
            if ("Deezer2".equals(trackSource)) {
                boolean prevEnabled = true;
                boolean nextEnabled = true;
                AlbumInfo albumInfo = data.albumInfo;
                if (albumInfo != null && albumInfo.behavior != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior.getPrev() != null) {
                        prevEnabled = behavior.getPrev().getEnabled();
                    }
                    if (behavior.getNext() != null) {
                        nextEnabled = behavior.getNext().getEnabled();
                    }
                }
                updateControlVisibility(new boolean[]{false, true, true, prevEnabled, true, nextEnabled});
            } else {
                updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            }
        } else if (trackSource.contains("Prime")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            // For "Prime", a valid rating URL in the track metadata narrows the controls to
            // previous, play/pause and next.
            String metaData = data.getDlnaTrackMetaData();
            try {
                // The URL is the text between the first <upnp:ratingURI> and the last
                // </upnp:ratingURI>. If a tag is missing, substring throws and the catch keeps the
                // first setting. Null metadata is caught the same way.
                String radioUrl = metaData.substring(metaData.indexOf("<upnp:ratingURI>") + "<upnp:ratingURI>".length() + 0, metaData.lastIndexOf("</upnp:ratingURI>"));
                boolean isValidURL = Patterns.WEB_URL.matcher(radioUrl).matches() || URLUtil.isValidUrl(radioUrl);
                if (isValidURL) {
                    // A value that Patterns.WEB_URL or URLUtil.isValidUrl accepts counts as a
                    // rating URL.
                    updateControlVisibility(new boolean[]{false, false, false, true, true, true});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (trackSource.contains("UPnPServer")) {
            updateControlVisibility(new boolean[]{true, true, true, true, true, true});
        } else {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        }
    }

    /**
     * Shows an HD badge on codingView for the exact source "Prime" when AmazonMusicManager reports
     * HD format. actualQuality "UHD" becomes "ULTRA HD", "HD" stays "HD", and any other value
     * hides the badge.
     */
    private void updatePrimeQualityBadge(DeviceInfoExt data) {
        if (!TextUtils.equals(data.getDlnaTrackSource(), "Prime")) {
            return;
        }
        if (AmazonMusicManager.getInstance().hasHdFormat()) {
            String coding = "";
            // A switch on a String compares with equals, so the values are case-sensitive; "hd"
            // hides the badge.
            switch (data.albumInfo.actualQuality) {
                case "UHD":
                    coding = "ULTRA HD";
                    break;
                case "HD":
                    coding = "HD";
                    break;
            }
            if (codingView != null) {
                if (!TextUtils.isEmpty(coding)) {
                    codingView.setVisibility(View.VISIBLE);
                    codingView.setBackgroundResource(R.drawable.shape_play_view_hd_bg);
                    codingView.setTextColor(WAApplication.appResources.getColor(R.color.color_prime_play_view_hd));
                    codingView.setTextSize(12);
                    codingView.getPaint().setFakeBoldText(true);
                    codingView.setText(coding);
                } else {
                    codingView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Paints bottomImage (the song list button) through setTintedImage.
     */
    private void setBottomImageResource(int res) {
        setTintedImage(res, bottomImage);
    }

    /**
     * Paints the source badge (iconImage, the same view as sourceIcon) with SkinUtils'
     * one-argument tint. Non-positive ids and a missing view are ignored.
     */
    private void setIconResource(int res) {
        if (res <= 0) {
            return;
        }
        if (iconImage == null) {
            return;
        }

        Drawable image = resources.getDrawable(res);
        if (image == null) {
            return;
        }

        // Unlike setTintedImage, every state gets the same tint here, whatever the view's enabled
        // state.
        Drawable drawable = SkinUtils.tintDrawable(image);
        if (drawable == null) {
            return;
        }
        if (drawable != null) {
            iconImage.setImageDrawable(drawable);
        }
    }

    /**
     * Shows or hides the like button: 1 VISIBLE, 0 INVISIBLE (its space is kept), -1 GONE, and any
     * other value leaves it alone. altPlayStyle keeps it GONE for every value.
     */
    private void setStateIndicator(int state) {
        if (FeatureFlags.altPlayStyle) {
            favoriteButton2.setVisibility(View.GONE);
            return;
        }
        if (state == 1) {
            favoriteButton2.setVisibility(View.VISIBLE);
        } else if (state == 0) {
            favoriteButton2.setVisibility(View.INVISIBLE);
        } else if (state == -1) {
            favoriteButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Lighter version of updateSourceFlags, run from updateTrackDetails only with
     * notifyDeviceInfoChanged and a track title. Sources it does not match keep their current
     * states. On a TYPE_UPDATE_ALBUMINFO notification only updateDisplay runs, so these states
     * stand until the next full refresh.
     */
    private void updateSourceFlagsLite(DeviceInfoExt data) {
        if (data == null) {
            return;
        }
        String trackSource = data.getDlnaTrackSource();
        if (StringUtils2.isBlank(trackSource)) {
            return;
        }
        if (trackSource.contains("Douban")) {
            updateControlVisibility(new boolean[]{true, true, false, false, true, true});
        } else if (trackSource.contains("Pandora")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("iHeartRadio")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("TuneIn")) {
            updateControlVisibility(new boolean[]{true, true, false, false, true, false});
        } else if (trackSource.contains("Qingtingfm")) {
            updateControlVisibility(new boolean[]{false, true, false, false, true, false});
        } else if (trackSource.contains("Rhapsody") || trackSource.contains("AldiLife")) {
            updateControlVisibility(new boolean[]{false, true, false, false, true, true});
        } else if (trackSource.contains("Qobuz")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
        } else if (trackSource.contains("Deezer")) {
            // For "Deezer2", a "next" entry with a message keeps next enabled, so a tap can reach
            // onNextClick and show that message.
            if ("Deezer2".equals(trackSource)) {
                boolean prevEnabled = true;
                boolean nextEnabled = true;
                AlbumInfo albumInfo = data.albumInfo;
                if (albumInfo != null && albumInfo.behavior != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior.getPrev() != null) {
                        prevEnabled = behavior.getPrev().getEnabled();
                    }
                    // next stays enabled while the next action carries a message
                    if (behavior.getNext() != null && TextUtils.isEmpty(behavior.getNext().getMessage())) {
                        nextEnabled = behavior.getNext().getEnabled();
                    }
                }
                updateControlVisibility(new boolean[]{false, false, false, prevEnabled, true, nextEnabled});
            } else {
                updateControlVisibility(new boolean[]{false, false, false, false, true, true});
            }
        } else if (trackSource.contains("SoundMachine")) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (data.isSoundtrack()) {
            updateControlVisibility(new boolean[]{false, false, false, false, true, true});
        } else if (trackSource.contains("Prime")) {
            updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            String metaData = data.getDlnaTrackMetaData();
            try {
                String radioUrl = metaData.substring(metaData.indexOf("<upnp:ratingURI>") + "<upnp:ratingURI>".length() + 0, metaData.lastIndexOf("</upnp:ratingURI>"));
                boolean isValidURL = Patterns.WEB_URL.matcher(radioUrl).matches() || URLUtil.isValidUrl(radioUrl);
                if (isValidURL) {
                    updateControlVisibility(new boolean[]{false, false, false, true, true, true});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the Qobuz format line into codingAltView, or hides it for other sources. quality 0 is
     * treated as 1.
     */
    private void updateFormatText(DeviceInfoExt data) {
        if (codingAltView == null) {
            return;
        }
        if (data.getDlnaTrackSource().contains("Qobuz")) {
            int quality = data.albumInfo.quality;
            // For example, quality 3 without altPlayStyle gives "HiRes - 24 bits / up to 96 kHz",
            // and with altPlayStyle "Hi-RES / 96.0 kHz".
            if (quality == 0) {
                quality = 1;
            }
            String coding = "";
            switch (quality) {
                case 1:
                    coding = FeatureFlags.altPlayStyle ? "MP3 QUALITY" : "MP3 - 320kbps";
                    break;
                case 2:
                    coding = FeatureFlags.altPlayStyle ? "CD QUALITY" : "CD - 16 bits / 44,1 kHz";
                    break;
                case 3:
                    coding = FeatureFlags.altPlayStyle ? "Hi-RES / 96.0 kHz" : "HiRes - 24 bits / up to 96 kHz";
                    break;
                case 4:
                    coding = FeatureFlags.altPlayStyle ? "Hi-RES / 192.0 kHz" : "HiRes - 24 bits / up to 192 kHz";
                    break;
            }
            // A quality outside 1-4 leaves coding as "", which is still passed through
            // SkinUtils.getString and shown.
            codingAltView.setText(SkinUtils.getString(coding));
            codingAltView.setVisibility(View.VISIBLE);
            return;
        }
        codingAltView.setVisibility(View.GONE);
    }

    /**
     * Sets res on image with SkinUtils' one-argument tint. Non-positive ids and a null drawable
     * are ignored.
     */
    final void setImageResource(int res, ImageView image) {
        if (res <= 0) {
            return;
        }

        Drawable drawable = resources.getDrawable(res);
        if (drawable == null) {
            return;
        }

        Drawable tinted = SkinUtils.tintDrawable(drawable);
        if (tinted == null) {
            return;
        }
        if (tinted != null) {
            image.setImageDrawable(tinted);
        }
    }

    /**
     * Checks the remote favourites list before acting. A track already in it asks to confirm
     * removal, otherwise it is added. Ids are compared as strings, for example 1234 against
     * "1234".
     */
    private void toggleFavorite(final String songUrl, final long id) {
        VTunerActions.requestFavoriteList(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList list) {
                dismissLoadingView();
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    for (LPPlayItem item : list.getList()) {
                        if (item != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(id))) {
                            // No AlbumInfo is passed here, so the confirm dialog and dispatchPlay
                            // receive null and identify the track only by id.
                            confirmRemoveFavorite(songUrl, null, id);
                            return;
                        }
                    }
                }
                // No match, or an empty or null list, adds the track.
                addToFavorites(id);
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoadingView();
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    /**
     * Shows a short Qobuz quality badge on codingView for the exact source "Qobuz". A non-empty
     * actualQuality code overrides albumInfo.quality.
     */
    private void updateQualityBadge(DeviceInfoExt data) {
        if (!TextUtils.equals(data.getDlnaTrackSource(), "Qobuz")) {
            return;
        }
        AlbumInfo trackInfo = data.albumInfo;
        int quality = trackInfo.quality;
        String actualQuality = trackInfo.actualQuality;
        // Codes "5", "6", "7" and "27" map to 1, 2, 3 and 4. Any other code keeps quality. For
        // example, quality 2 with actualQuality "27" becomes 4 and shows "Hi-RES".
        if (!TextUtils.isEmpty(actualQuality)) {
            if ("5".equals(actualQuality)) {
                quality = 1;
            } else if ("6".equals(actualQuality)) {
                quality = 2;
            } else if ("7".equals(actualQuality)) {
                quality = 3;
            } else if ("27".equals(actualQuality)) {
                quality = 4;
            }
        }

        String coding = "";
        switch (quality) {
            case 1: // MP3 320kbps
                coding = "MP3";
                break;
            case 2: // CD - 16 bits / 44.1 kHz
                coding = "CD";
                break;
            case 3: // hiRes - 24/96 kHz
            case 4: // hiRes - 24/192 kHz
                coding = "Hi-RES";
                break;
        }
        if (codingView != null) {
            if (!TextUtils.isEmpty(coding)) {
                codingView.setVisibility(View.VISIBLE);
                codingView.setBackgroundResource(R.drawable.shape_quality_bg);
                codingView.setTextSize(10);
                codingView.setTextColor(WAApplication.appResources.getColor(R.color.white));
                codingView.getPaint().setFakeBoldText(false);
                codingView.setText(coding);
                codingView.setAllCaps(true);
            } else {
                codingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Blurs a cover off the main thread and hands the result to setAlbumArt2, which posts it to
     * uiHandler. A new thread starts for each cover.
     */
    class BlurCoverThread extends Thread {
        private Bitmap bitmap;

        BlurCoverThread(Bitmap bm) {
            bitmap = bm;
        }

        @Override
        public void run() {
            // Nothing is blurred for a null bitmap or a detached fragment.
            super.run();
            if (bitmap == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            // The blur runs on this worker thread, so a large cover does not stall the UI.
            Bitmap bitmapBlur = BlurUtils.blur(bitmap, NewPlayControlFragment.this.getActivity());
            // setAlbumArt2 checks for the activity and handler again before posting.
            setAlbumArt2(bitmapBlur);
        }
    }

    // ---- part 5
    /*
    * 播放控制页
    */
    private static final int ROTATION_NONE = 0;
    /**
     * Commands for updateRotationState. updatePlayPauseState sends START for playing, PAUSE for
     * paused, CANCEL for stopped and FORCE_RESET for other statuses, only with
     * FeatureFlags.rotateAlbumCover.
     */
    private static final int ROTATION_ANIM_START = 1;
    private static final int ROTATION_ANIM_PAUSE = 2;
    private static final int ROTATION_ANIM_CANCEL = 3;
    private static final int ROTATION_FORCE_RESET = 4;
    /**
     * Timestamp of the last repaint that the updatePlayPauseState throttle let through. onResume
     * and resetDlnaStatus reset it to 0 so the next call passes.
     */
    private long lastUpdateTime;

    /**
     * 用于延时隐藏音量面板
     */

    /**
     * 更新 No media present 呈现逻辑
     */
    private void updateNoMediaVisibility(DeviceInfoExt dev) {
        if (dev == null) {
            return;
        }
        // The time box stays visible except in muzo2NewStyle with status NO_MEDIA_PRESENT, where
        // INVISIBLE hides it and keeps its space.
        boolean visibility;
        if (FeatureFlags.muzo2NewStyle) {
            visibility = !dev.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT");
        } else {
            visibility = true;
        }
        if (visibility) {
            noMediaOverlay.setVisibility(View.VISIBLE);
        } else {
            noMediaOverlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * In muzo2Style only, lets a downward swipe on the content area close the hosting activity.
     */
    private void setupSwipeToExit() {
        if (!FeatureFlags.muzo2Style) {
            return;
        }
        if (contentLayout == null) {
            return;
        }

        // The touch-down point is kept in a one-element-per-axis array, because the anonymous
        // listener can change an array's contents but cannot reassign a captured local.
        final float[] coordXY = new float[2];

        // Returning true consumes every event, so View's own touch handling, including the click
        // listener bindSlots sets on contentLayout, does not run while this listener is installed.
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x, y;
                // 判断监听到什么操作
                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        coordXY[0] = event.getX();
                        coordXY[1] = event.getY();
                        break;
                    // 移动
                    case MotionEvent.ACTION_MOVE:
                        x = event.getX();
                        y = event.getY();
                        float deltaX = Math.abs(x - coordXY[0]);
                        float deltaY = Math.abs(y - coordXY[1]);
                        // A near-vertical move of more than 80 px closes the screen. For example,
                        // a press at y=300 that moves to y=400 with 20 px of sideways drift closes
                        // it, while a move up to y=200 or 60 px of drift does not.
                        if (deltaX < 50 && deltaY > 80) {
                            if (y >= coordXY[1]) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // -1 marks that no touch is in progress.
                        coordXY[0] = -1;
                        coordXY[1] = -1;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 更新TrackDetails
     */
    private void updateTrackDetails(DeviceInfoExt dev) {
        // Tidal tracks hide the like button while keeping its space.
        if (!TextUtils.isEmpty(dev.getDlnaTrackSource())) {
            if (dev.getDlnaTrackSource().contains("Tidal")) {
                setStateIndicator(0);
            }
        }
        // codingView is hidden first, then the quality steps below may show it again: Tidal label,
        // Prime HD badge, then either the Qobuz badge or the Qobuz format text. A track without a
        // title, or without a DeviceProperty, leaves it hidden.
        if (getDevStatus() != null) {
            if (codingView != null) {
                codingView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(dev.albumInfo.title)) {
                updateQualityLabel(dev);
                updatePrimeQualityBadge(dev);
                updateLosslessIconVisibility(dev);
                // With muzo2NewStyle and qualityBadge the Qobuz quality goes to codingView as a
                // badge, otherwise to codingAltView as text.
                if (FeatureFlags.muzo2NewStyle && FeatureFlags.qualityBadge) {
                    updateQualityBadge(dev);
                } else {
                    updateFormatText(dev);
                }
                // The lighter control refresh runs here only with notifyDeviceInfoChanged. See
                // updateSourceFlagsLite.
                if (FeatureFlags.notifyDeviceInfoChanged) {
                    updateSourceFlagsLite(dev);
                }
            }
        }
    }

    private void updateCurrentTime(long time) {
        // Sources for which isUnsupportedSource is true, for example CalmRadio, keep whatever
        // elapsed text they had.
        if (isUnsupportedSource()) {
            return;
        }
        if (elapsedTimeText == null) {
            return;
        }

        if (time == 0) {
            elapsedTimeText.setText("00:00");
        } else {
            elapsedTimeText.setText(DlnaPlayerStatus.getTimeTick(time));
        }
        // muzo2NewStyle also shows the remaining time.
        if (FeatureFlags.muzo2NewStyle) {
            updateRemainingTime(time);
        }
    }

    /**
     * 判断：当前音源是否为指定的几种音源之一，** 注意仅用于特定判断！！！
     */
    private boolean isStreamingSource(DeviceInfoExt devExt) {
        if (devExt == null) {
            return false;
        }
        String trackSource = devExt.getDlnaTrackSource();
        if (TextUtils.isEmpty(trackSource)) {
            return false;
        }

        // Only Muzo projects count any source as streaming. Others always get false.
        if (isMuzoProject()) {
            return trackSource.contains(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)
                    || trackSource.equals("UPnPServer")
                    || trackSource.contains("vTuner")
                    || trackSource.contains("RadioParadise");
        }
        return false;
    }

    /**
     * 更新专辑封面旋转状态
     */
    private void updateRotationState(int value) {
        // Rotation is driven only while the primary cover layout shows (coverState 0). With the
        // alt or hidden layout nothing is posted.
        if (coverState != ROTATION_NONE) {
            return;
        }

        if (uiHandler == null) {
            return;
        }

        // Posted because updatePlayPauseState can run from the throttled delayed paths, and the
        // rotation calls change views.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (value) {
                    case ROTATION_ANIM_START:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.roatateStart();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.roatateStart();
                        }
                        break;
                    case ROTATION_ANIM_PAUSE:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.roatatePause();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.roatatePause();
                        }
                        break;
                    case ROTATION_ANIM_CANCEL:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.roatateCancel();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.roatateCancel();
                        }
                        break;
                    case ROTATION_FORCE_RESET:
                        if (bottomAlbumArt != null) {
                            bottomAlbumArt.resetRoatate();
                        }
                        if (albumCircleView != null) {
                            albumCircleView.resetRoatate();
                        }
                        break;
                    default:
                        break;

                }
            }
        });
    }


    /**
     * Shows the total length, or "00:00" for 0. updateProgress zeroes impossible values before
     * calling it.
     */
    private void updateTotalTime(long time) {
        if (totalTimeText == null) {
            return;
        }

        if (time == 0) {
            totalTimeText.setText("00:00");
        } else {
            totalTimeText.setText(DlnaPlayerStatus.getTimeTotal(time));
        }
    }

    /**
     * Opens or closes the volume panel. Opening highlights the volume icon and closes the panel
     * again after 5000 ms. A panel in INVISIBLE state is left alone.
     */
    private void toggleVolumePanel() {
        // The pending hide is removed first, so repeated opening does not stack hide timers.
        uiHandler.removeCallbacks(hideVolumeRunnable);
        if (gestureView.getVisibility() == View.VISIBLE) {
            gestureView.setVisibility(View.GONE);
            setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
        } else if (gestureView.getVisibility() == View.GONE) {
            gestureView.setVisibility(View.VISIBLE);
            setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_highlighted);
            uiHandler.postDelayed(hideVolumeRunnable, 5000);
        }
    }

    /**
     * Paints the source badge from getSourceIconRes. Optical, Bluetooth, line-in and HDMI inputs
     * have their badge made INVISIBLE, though the icon is still set.
     */
    private void updateSourceIcon(DeviceInfoExt dev) {
        if (iconImage != null && dev != null) {
            int sourceIcon = getSourceIconRes(dev);
            // Nothing here makes the badge visible again; updateDisplay does that when a source or
            // medium is known.
            if (isOpticalSource() || isBluetoothSource() || isLineInSource() || isHdmiSource()) {
                iconImage.setVisibility(View.INVISIBLE);
            }
            if (sourceIcon == R.drawable.icon_source_type_dlna) {
                setIconResource(sourceIcon);
                return;
            }
            setIconResource(sourceIcon);
        }
    }

    /**
     * Closes the volume panel at once and cancels the pending hide. It does nothing in muzo2Style.
     */
    private void hideVolumePanel() {
        if (FeatureFlags.muzo2Style) {
            return;
        }
        uiHandler.removeCallbacks(hideVolumeRunnable);
        gestureView.setVisibility(View.GONE);
        setMuteIcon(R.drawable.select_icon_playtrl_cvtmore_vol_main);
    }

    /**
     * 更新 bottomImage 的显示状态
     */
    private void updateLeftButtonVisibility(int stats) {
        // Shows or hides the song list button: 1 VISIBLE, 0 INVISIBLE, -1 GONE (INVISIBLE in
        // muzo2Style so the layout keeps its place).
        if (stats == 1) {
            bottomImage.setVisibility(View.VISIBLE);
        } else if (stats == 0) {
            bottomImage.setVisibility(View.INVISIBLE);
        } else if (stats == -1) {
            if (FeatureFlags.muzo2Style) {
                bottomImage.setVisibility(View.INVISIBLE);
            } else {
                bottomImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 按顺序部分刷新界面
     */
    private void refreshAllUi() {
        // Full refresh. Some source types hand the screen over to FragMenuContentCT.showContent
        // and return; otherwise every section is repainted in a fixed order. Later steps override
        // earlier ones: updateControls enables the bar and the checks after it disable it again
        // for Alexa/Pandora, skip-restricted, AirPlay and Soundtrack tracks.
        if (getActivity() == null) {
            return;
        }

        DeviceInfoExt deviceInfoExt = getDevInfoExt();

        if (deviceInfoExt == null) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- deviceInfoExt == null");
            return;
        }

        // Each of these cases shows FragMenuContentCT's own content page and skips the rest of
        // this method. The Alexa/Pandora, TuneIn, iHeartRadio, Spotify and DuerOS cases depend on
        // their FeatureFlags; the radio and sleep or device sound cases always apply.
        if (deviceInfoExt.isAlexaOrPandora() && FeatureFlags.alexaPandoraContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isAlexaOrPandora");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isZentaliaRadioPlay()) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isZentaliaRadio");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isTuneInPlay() && FeatureFlags.newTuneInContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isnewTunein");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isNewIHeartRadio() && FeatureFlags.newIHeartRadioContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isNewIHeartRadio");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isSpotifyPlay() && FeatureFlags.spotifyContentPage) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isSpotifyPlay");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        DeviceProperty devProperty = getDevStatus();
        if (FeatureFlags.duerOsContentPage && devProperty != null && !StringUtils2.isBlank(devProperty.dueros_ver)) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isXiaoDuPlay");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        if (deviceInfoExt.isSleepSound() || deviceInfoExt.isDeviceSound()) {
            AppLogger.e("BasePlayView", BasePlayView.className + " updateUIAll --- isSleepSound");
            FragMenuContentCT.showContent(getActivity(), deviceInfoExt);
            return;
        }

        // Asks the header and bottom bar elsewhere to refresh their device alias.
        if (getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        // The order below matters: updateDisplay and updateSourceFlags set control states that
        // updateControls then overrides by medium, and later checks disable the progress bar
        // again.
        updateDeviceName();
        updateDisplay(deviceInfoExt, "onResume");
        updateProgress(deviceInfoExt);
        // updateSourceFlags runs after updateDisplay, so its states replace those that
        // updateSourceFlagsLite set during updateDisplay.
        updateSourceFlags(deviceInfoExt);
        updateControls(deviceInfoExt);
        // the like button's state and the volume, as the speaker has them now
        refreshFavoriteState(deviceInfoExt);
        updateVolumeBar(deviceInfoExt);
        updateSourceIcon(deviceInfoExt);
        updateLosslessIconVisibility(deviceInfoExt);
        updatePlayPauseState(deviceInfoExt);
        updateControlsVisibility(deviceInfoExt);
        // updateAlbumArtState below calls updateSongCover again. The second call finds the same
        // URL in defaultImageName and returns early in loadCover.
        updateSongCover(deviceInfoExt);
        updateBottomControls(deviceInfoExt);
        // Bottom controls (mode icons) are painted before the album art check.
        updateAlbumArtState(deviceInfoExt);

        // The static active flag follows the current source only when FeatureFlags.primeMusic is
        // set.
        if (FeatureFlags.primeMusic) {
            refreshPrimeRating(deviceInfoExt);
            active = deviceInfoExt.getDlnaTrackSource().equals("Prime");
        }

        // Alexa/Pandora and AirPlay tracks cannot be scrubbed, whatever updateControls enabled
        // above.
        if (deviceInfoExt.isAlexaOrPandora()) {
            progressSeekBar.setEnabled(false);
        }

        if (isSkipRestricted(deviceInfoExt)) {
            disablePositionBar();
        }

        if (deviceInfoExt.isAirPlay()) {
            progressSeekBar.setEnabled(false);
            if (!FeatureFlags.muzo2NewStyle) {
                progressSeekBar.setThumb(SkinUtils.getDrawable("devicemanage_devicelist_009_default_an"));
            }
        }

        if (deviceInfoExt.isSoundtrack()) {
            progressSeekBar.setEnabled(false);
        }

        // showVolumeControls lets BasePlayView set up the volume bar and channel volume icon.
        if (getCurrentDeviceItem() != null && FeatureFlags.showVolumeControls) {
            updateVolumeControls(volumeSeekBar, channelVolumeIcon);
        }

        // muzo2NewStyle shows a live layout for two kinds of source: "Live" instead of times, no
        // thumb, and a disabled bar.
        if (FeatureFlags.muzo2NewStyle) {
            String source = deviceInfoExt.getDlnaTrackSource();
            // For SourceNameChecks.p sources the mode, previous and next buttons get podcast-style
            // icons, and the like button is shown while favoriteMuzoButton is hidden.
            if (SourceNameChecks.p(source)) {
                setRepeatIcon(R.drawable.selector_podcast_stop_bg_muzo2_new);
                setExtraIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                setTintedImage(R.drawable.selector_podcast_right_btn_bg_muzo2_new,
                        auxButton);
                elapsedTimeText.setText("Live");
                totalTimeText.setText("");
                liveSubLabel.setText("");
                progressSeekBar.setThumb(null);
                progressSeekBar.setEnabled(false);

                if (favoriteButton2 != null) {
                    favoriteButton2.setVisibility(View.VISIBLE);
                }
                if (favoriteMuzoButton != null) {
                    favoriteMuzoButton.setVisibility(View.GONE);
                }
            } else if (SourceNameChecks.a(source)) {
                // The looping background video starts only when CompletionCounter has a path and
                // the video view is not already visible, so repeated refreshes do not restart it.
                String videoPath = CompletionCounter.getInstance().getVideoPath();
                if (backgroundVideo != null && !TextUtils.isEmpty(videoPath) && backgroundVideo.getVisibility() != View.VISIBLE) {
                    backgroundVideo.setVisibility(View.VISIBLE);
                    backgroundVideo.setVideoPath(videoPath);
                    // Playback starts and loops once the player is prepared.
                    // backgroundVideo.start() below starts it too.
                    backgroundVideo.setOnPreparedListener(mp -> {
                        mp.start();
                        mp.setLooping(true);
                    });
                    backgroundVideo.start();
                }
                setRepeatIcon(R.drawable.selector_podcast_stop_bg_muzo2_new);
                progressSeekBar.setThumb(null);
                elapsedTimeText.setText("Live");
                progressSeekBar.setEnabled(false);
                totalTimeText.setText("");
                liveSubLabel.setText("");
            } else if (deviceInfoExt.isRadioParadise()) {
                // isRadioParadise() tracks get the same podcast layout as SourceNameChecks.p
                // sources, but the like button is GONE.
                setRepeatIcon(R.drawable.selector_podcast_stop_bg_muzo2_new);
                setExtraIcon(R.drawable.selector_podcast_left_btn_bg_muzo2_new);
                setTintedImage(R.drawable.selector_podcast_right_btn_bg_muzo2_new,
                        auxButton);
                elapsedTimeText.setText("Live");
                totalTimeText.setText("");
                liveSubLabel.setText("");
                progressSeekBar.setThumb(null);
                progressSeekBar.setEnabled(false);

                if (favoriteButton2 != null) {
                    favoriteButton2.setVisibility(View.GONE);
                }
                if (favoriteMuzoButton != null) {
                    favoriteMuzoButton.setVisibility(View.GONE);
                }
            }
            // For every source not matched by SourceNameChecks.a the video view is hidden, so switching away
            // from that source always removes the background video.
            if (!SourceNameChecks.a(source) && backgroundVideo != null) {
                backgroundVideo.setVisibility(View.GONE);
            }
        }
        // The more icon and the cast label are painted last, after the enabled states are final.
        updateMoreButtonIcon();
        updateCastLabel(deviceInfoExt);
    }

    /**
     * Saves a value to the private "PrimeMusicConfig" preferences that getPrimeConfigValue reads.
     * apply() writes to disk asynchronously and returns at once. Does nothing when detached.
     */
    final void savePrimeMusicPref(String key, String value) {
        if (getActivity() == null) {
            return;
        }

        SharedPreferences sp = getActivity().getSharedPreferences("PrimeMusicConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 更新专辑封面
     */
    private void updateAlbumArtState(DeviceInfoExt deviceInfoExt) {
        // A null DeviceInfoExt does nothing. Otherwise the cover is chosen again through
        // updateSongCover.
        if (deviceInfoExt == null) {
            return;
        }
        // 更新专辑封面
        updateSongCover(deviceInfoExt);

    }


    /**
     * 更新品质标签
     */
    private void updateQualityLabel(DeviceInfoExt deviceInfoExt) {
        // Tidal quality label for the exact source "Tidal". Atmos tracks ("1") hide it. On Tidal2
        // devices it comes from actualQuality strings when the device supports quality selection,
        // or from the numeric quality otherwise. Other devices leave codingView as
        // updateTrackDetails set it, hidden.
        String sourceName = deviceInfoExt.getDlnaTrackSource();
        if (TextUtils.equals(sourceName, "Tidal")) {
            String audioQuality = deviceInfoExt.albumInfo.actualQuality;
            // An Atmos track hides the label whatever its quality.
            if (TextUtils.equals(deviceInfoExt.albumInfo.atmos, "1")) {
                if (codingView != null) {
                    codingView.setVisibility(View.GONE);
                }
            } else {
                String quality = "";
                // TidalLoginHelper checks the current device, not the track, so the label depends
                // on the speaker model.
                if (TidalLoginHelper.isTidal2Device(WAApplication.instance.currentDevice, false)) {
                    String currentSource = audioQuality;
                    // LOSSLESS shows "HIGH", HI_RES_LOSSLESS "FLAC" and HI_RES "MQA". Any other
                    // string leaves it empty, which hides the label.
                    if (TidalLoginHelper.isQualitySupported(WAApplication.instance.currentDevice)) {
                        switch (currentSource) {
                            case "LOSSLESS":
                                quality = "HIGH";
                                break;
                            case "HI_RES_LOSSLESS":
                                quality = "FLAC";
                                break;
                            case "HI_RES":
                                quality = "MQA";
                                break;
                            default:
                                break;
                        }
                    } else {
                        // The numeric quality 0-3 maps to localized NORMAL, HIGH, HIFI and MASTER.
                        // Any other value hides the label.
                        int qualityValue = deviceInfoExt.albumInfo.quality;
                        switch (qualityValue) {
                            case 0:
                                quality = AppContext.getString(R.string.new_tidal_NORMAL);
                                break;
                            case 1:
                                quality = AppContext.getString(R.string.new_tidal_HIGH);
                                break;
                            case 2:
                                quality = AppContext.getString(R.string.new_tidal_HIFI);
                                break;
                            case 3:
                                quality = AppContext.getString(R.string.new_tidal_MASTER);
                                break;
                            default:
                                quality = "";
                                break;
                        }
                    }
                    // The badge styling here is the same as updateQualityBadge's.
                    if (codingView != null) {
                        if (!TextUtils.isEmpty(quality)) {
                            codingView.setVisibility(View.VISIBLE);
                            codingView.setBackgroundResource(R.drawable.shape_quality_bg);
                            codingView.setTextSize(10);
                            codingView.setTextColor(AppContext.resources.getColor(R.color.white));
                            codingView.getPaint().setFakeBoldText(false);
                            codingView.setText(quality);
                        } else {
                            codingView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * 更新播放模式相关图标
     */
    private void updateBottomControls(DeviceInfoExt deviceInfoExt) {
        // Paints the mode icons. muzo2Style and Spotify sources use the two-button shuffle and
        // repeat layout, and others use the single mode button.
        if (deviceInfoExt == null) {
            return;
        }

        // muzo2Style wins, so a Spotify source there also returns after the two-button paint.
        if (FeatureFlags.muzo2Style) {
            updateShufflePlayModeIcons(deviceInfoExt);
            return;
        }

        if (isSpotifySource()) {
            updateShufflePlayModeIcons(deviceInfoExt);
        } else {
            updatePlayModeIcon(deviceInfoExt);
        }
    }


    /**
     * Only in muzo2Style, and only for sources accepted by SourceNameChecks.p or
     * isRadioParadise(), does this change favoriteButton. In every other case the call does
     * nothing.
     */
    private void setRightButtonEnabled(boolean value, DeviceInfoExt mDevice) {
        if (FeatureFlags.muzo2Style) {
            if (mDevice != null && (SourceNameChecks.p(mDevice.getDlnaTrackSource())
                    || mDevice.isRadioParadise())) {
                // The button is dimmed to 40% alpha when disabled. This applies only in muzo2Style
                // and only for SourceNameChecks.p sources or Radio Paradise.
                favoriteButton.setAlpha(value ? 1.0f : 0.4f);
                favoriteButton.setEnabled(value);
            }
        }
    }

    /**
     * 更新播放暂停按钮
     */
    private void updatePlayPauseState(DeviceInfoExt deviceInfoExt) {
        // 限流
        if (isRefreshPending) {
            // While isRefreshPending is set, at most one repaint passes per 2000 ms. With
            // lastUpdateTime 0 the first call passes and stamps the time, and a call 500 ms later
            // is dropped.
            if (System.currentTimeMillis() - lastUpdateTime > 2 * 1000) {
                lastUpdateTime = System.currentTimeMillis();
            } else {
                return;
            }
        }


        // Resets the padding that the TRANSITIONING branch adds, before a new icon is painted.
        if (FeatureFlags.muzo2Style) {
            nextButton.setPadding(0, 0, 0, 0);
        }
        // With no device info or no button, the paused icon is shown.
        if (deviceInfoExt == null || nextButton == null) {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }


        String stat = deviceInfoExt.getDlnaPlayStatus();
        // A null or empty status also shows paused.
        if (stat == null || stat.length() <= 0) {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            return;
        }
        if (FeatureFlags.muzo2Style) {
            nextButton.setPadding(0, 0, 0, 0);
        }
        // Re-enabled here, then disabled again below for STOPPED, so only a stopped podcast-style
        // track greys the stop button.
        setRightButtonEnabled(true, deviceInfoExt);

        // Amazon Music tracks are scrubbable only while PLAYING. The bar is disabled here and
        // re-enabled in the PLAYING branch.
        if (deviceInfoExt.isAmazonMusic()) {
            progressSeekBar.setEnabled(false);
        }

        // STOPPED shows the paused icon and cancels the cover rotation.
        if (stat.equals("STOPPED")) {
            if (FeatureFlags.muzo2Style) {
                setRightButtonEnabled(false, deviceInfoExt);
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_ANIM_CANCEL);
            }
        } else if (stat.equals("PLAYING")) {

            if (deviceInfoExt.isAmazonMusic()) {
                progressSeekBar.setEnabled(true);
            }
            // Streaming sources get their title re-enabled at full opacity when playback starts.
            if (isStreamingSource(deviceInfoExt)) {
                titleText.setEnabled(true);
                titleText.setAlpha(1.0f);
                postActivityFocusCheck(titleText);
            }
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtplay_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtplay_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_ANIM_START);
            }
        } else if (stat.equals("PAUSED_PLAYBACK")) {
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_ANIM_PAUSE);
            }
        } else if (stat.equals("TRANSITIONING")) {
            // TRANSITIONING shows a loading image with a background. The padding added here is
            // cleared by the next repaint, and updatePrevIcon clears the background.
            if (FeatureFlags.muzo2Style) {
                int padding = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_12);
                nextButton.setPadding(padding, padding, padding, padding);
                ImageUtils.loadImage(R.drawable.play_transitioning_muzo2, nextButton);
                nextButton.setBackgroundResource(R.drawable.icon_play_transitioning_muzo2);
            } else {
                ImageUtils.loadImage(R.drawable.play_transitioning, nextButton);
                nextButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
            }
        } else {
            // Any other status, for example NO_MEDIA_PRESENT, shows paused and resets the rotation
            // to its start.
            if (FeatureFlags.muzo2Style) {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main_muzo2);
            } else {
                updatePrevIcon(R.drawable.select_icon_playtrl_cvtpaused_main);
            }
            if (FeatureFlags.rotateAlbumCover) {
                updateRotationState(ROTATION_FORCE_RESET);
            }
        }


        // For sources matched by SourceNameChecks.p and for Radio Paradise, this returns before the prev/next
        // icons are set, so the podcast icons that refreshAllUi sets for those sources are not
        // overwritten.
        if (FeatureFlags.muzo2Style) {
            if (SourceNameChecks.p(deviceInfoExt.getDlnaTrackSource())
                    || deviceInfoExt.isRadioParadise()) {
                return;
            }
            setExtraIcon(R.drawable.select_icon_playtrl_cvtprev_main_muzo2);
            updateAuxIcon(R.drawable.select_icon_playtrl_cvtnext_main_muzo2);
        } else {
            setExtraIcon(R.drawable.select_icon_playtrl_cvtprev_main);
            updateAuxIcon(R.drawable.select_icon_playtrl_cvtnext_main);
        }
    }


    // ---- part 6

    ImageView infoButton;

    /**
     * Declared as ActionDialog. showExtendDialog creates the dialog here, and its listener sets
     * the field back to null on cancel or confirm.
     */
    ActionDialog extendDialog;

    /**
     * Primary cover layout (coverState 0): circle and rotating covers visible, ihrImage gone.
     * Covers then go to bottomAlbumArt, and updateRotationState acts.
     */
    private void showPrimaryCovers() {
        coverState = 0;
        albumArtView.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        albumCircleView.setVisibility(View.VISIBLE);
        bottomAlbumArt.setVisibility(View.VISIBLE);
        ihrImage.setVisibility(View.GONE);
    }

    /**
     * For the exact source "Prime", reads the track's rating URI from the metadata, shows the
     * thumb buttons for a valid URL, and asks AmazonMusicManager for the current rating. Any other
     * source hides both buttons.
     */
    private void refreshPrimeRating(DeviceInfoExt devInfoExt) {
        if (devInfoExt == null) return;
        if (devInfoExt.getDlnaTrackSource().equals("Prime")) {
            String meta = devInfoExt.getDlnaTrackMetaData();
            // Metadata without "ratingURI" anywhere hides the buttons in the else branch below.
            if (meta.contains("ratingURI")) {
                String ratingUri = null;
                try {
                    ratingUri = meta.substring(meta.indexOf("<upnp:ratingURI>") + "<upnp:ratingURI>".length(),
                            meta.lastIndexOf("</upnp:ratingURI>"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed extraction or an empty value hides both buttons.
                if (TextUtils.isEmpty(ratingUri)) {
                    if (backButton != null) backButton.setVisibility(View.GONE);
                    if (infoButton != null) infoButton.setVisibility(View.GONE);
                    return;
                }
                // The same URI on the same device is not queried again, so a repeated refreshAllUi
                // during one track leaves the buttons as they are.
                if (TextUtils.equals(ratingUri, this.ratingUri) && TextUtils.equals(this.ratingDeviceUuid, devInfoExt.getDeviceUUID())) {
                    return;
                }
                // The cache is written before validation, so an invalid URI is also remembered and
                // not validated again until the track or device changes.
                this.ratingDeviceUuid = devInfoExt.getDeviceUUID();
                this.ratingUri = ratingUri;


                // The same URL test as updateSourceFlags. An invalid URI hides both buttons and
                // skips the query.
                if (Patterns.WEB_URL.matcher(this.ratingUri).matches() || URLUtil.isValidUrl(this.ratingUri)) {
                    if (backButton != null) backButton.setVisibility(View.VISIBLE);
                    if (infoButton != null) infoButton.setVisibility(View.VISIBLE);
                } else {
                    if (backButton != null) backButton.setVisibility(View.GONE);
                    if (infoButton != null) infoButton.setVisibility(View.GONE);
                    return;
                }
                // The callback can arrive off the UI thread. That is why onSuccess posts its view
                // changes through CommonUtils.runOnUiThread. Messages, codes and failures are
                // ignored, so the buttons keep their earlier icons.
                AmazonMusicManager.getInstance().getThumbStatus(this.ratingUri, false, new MusicListCallback() {
                    @Override
                    public void onMessage(String message) {

                    }

                    @Override
                    public void onCode(int code) {

                    }

                    @Override
                    public void onSuccess(LPPlayMusicList items) {
                        CommonUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // rl_prime_thumb is revealed only after the server has
                                    // answered.
                                    View prime_thumbView = rootView.findViewById(R.id.rl_prime_thumb);
                                    if (prime_thumbView != null) {
                                        prime_thumbView.setVisibility(View.VISIBLE);
                                    }


                                    // Only the first list item is read. An empty list throws here,
                                    // and the catch below leaves the icons as they were.
                                    ratingKey = NewPlayControlFragment.this.ratingUri
                                            + ((AmazonPlayItem) items.getList().get(0)).getRatingURI();

                                    // A locally saved rating for this key wins over the server's
                                    // thumb rating. The server's value is used only when nothing
                                    // is saved ("").
                                    String ratingStatus = getPrimeConfigValue(ratingKey);
                                    if (ratingStatus.equals("")) {
                                        ratingStatus = ((AmazonPlayItem) items.getList().get(0)).getThumbRating();
                                    }
                                    // Any rating other than the three known strings leaves the
                                    // icons and pendingRating unchanged.
                                    switch (ratingStatus) {
                                        case "thumbs_up":
                                            if (backButton != null) {
                                                setTintedImage(R.drawable.icon_thumb_up_pressed_muzo2_new, backButton);
                                            }
                                            if (infoButton != null) {
                                                setTintedImage(R.drawable.icon_thumb_down_normal_muzo2_new, infoButton);
                                            }
                                            pendingRating = "thumbs_up";
                                            break;
                                        case "thumbs_down":
                                            if (backButton != null) {
                                                setTintedImage(R.drawable.icon_thumb_up_normal_muzo2_new, backButton);
                                            }
                                            if (infoButton != null) {
                                                setTintedImage(R.drawable.icon_thumb_down_pressed_muzo2_new, infoButton);
                                            }
                                            pendingRating = "thumbs_down";
                                            break;
                                        case "neutral":
                                            if (backButton != null) {
                                                setTintedImage(R.drawable.icon_thumb_up_normal_muzo2_new, backButton);
                                            }
                                            if (infoButton != null) {
                                                setTintedImage(R.drawable.icon_thumb_down_normal_muzo2_new, infoButton);
                                            }
                                            pendingRating = "neutral";
                                            break;
                                    }
                                } catch (Exception e) {
                                    // Exceptions from the list access or the casts are only
                                    // printed, so one bad reply does not crash the screen.
                                    e.printStackTrace();
                                }
                            }

                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            } else {
                // "ratingURI" absent from the metadata also hides both buttons.
                if (backButton != null) backButton.setVisibility(View.GONE);
                if (infoButton != null) infoButton.setVisibility(View.GONE);
            }
        } else {
            if (backButton != null) backButton.setVisibility(View.GONE);
            if (infoButton != null) infoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops playback from the mode button for radio-style sources, and shows the stopped state at
     * once.
     */
    private void resetDlnaStatus() {
        // Clearing the last cover URL lets loadCover reload the same cover later.
        defaultImageName = "";
        final DeviceInfoExt devInfo = getDevInfoExt();
        if (devInfo == null) {
            return;
        }
        String status = devInfo.getDlnaPlayStatus();
        // A track already STOPPED sends nothing but still repaints below. With no provider the
        // method returns before any local change.
        if (!status.equals("STOPPED")) {
            DlnaServiceProvider dp = WAApplication.instance.getOrCreateCurrentProvider();
            if (dp == null) {
                return;
            }
            dp.makeDlnaStop();
            status = "STOPPED";
        }
        // Written locally so the stop icon appears before the device confirms.
        devInfo.setDlnaPlayStatusByLocal(status);
        // Resetting lastUpdateTime lets the first throttled repaint through at once. The throttle
        // then holds for 2 s, and the runnable below clears it and repaints from the device's
        // status.
        this.lastUpdateTime = 0;
        isRefreshPending = true;
        updatePlayPauseState(devInfo);
        // Any repaint in these two seconds is limited to one, so an older status reported
        // meanwhile has little chance to flip the icon back.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshPending = false;
                updatePlayPauseState(devInfo);
            }
        }, 2000L);
    }

    /**
     * Alt cover layout (coverState 1), used for Deezer and forceAltCovers: the album art and
     * ihrImage show, and the circle and rotating covers are gone.
     */
    private void showAltCovers() {
        coverState = 1;
        albumArtView.setVisibility(View.VISIBLE);
        thumbView.setVisibility(View.VISIBLE);
        albumCircleView.setVisibility(View.GONE);
        bottomAlbumArt.setVisibility(View.GONE);
        ihrImage.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the volume bar's layer drawable like styleProgressBar. The accent fill uses
     * getTintColor, and lightPlayerStyle uses white on translucent white. initView calls it once,
     * so the disabled colour reflects the enabled state at that time.
     */
    private void updateVolumeDrawable() {
        if (volumeSeekBar == null) return;
        Drawable background = new ColorDrawable(resources.getColor(R.color.gray));
        Drawable secondary = new ColorDrawable(resources.getColor(R.color.gray));

        Drawable progress = new ScaleDrawable(new ColorDrawable(getTintColor()), Gravity.LEFT, 1f, -1f);

        // lightPlayerStyle replaces the accent fill with white, or volumeTrackColor if the bar is
        // disabled now.
        if (FeatureFlags.lightPlayerStyle) {
            progress = new ScaleDrawable(new ColorDrawable(Color.WHITE), Gravity.LEFT, 1f, -1f);
            if (!volumeSeekBar.isEnabled()) {
                progress = new ScaleDrawable(new ColorDrawable(ThemeColors.volumeTrackColor), Gravity.LEFT, 1f, -1f);
            }
            background = new ColorDrawable(resources.getColor(R.color.color_transwhite));
            secondary = new ColorDrawable(resources.getColor(R.color.color_transwhite));
        }

        LayerDrawable d = new LayerDrawable(new Drawable[]{background, secondary, progress});
        d.setId(0, android.R.id.background);
        d.setId(1, android.R.id.secondaryProgress);
        d.setId(2, android.R.id.progress);
        // 保持Bounds
        Rect oldBounds = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(d);
        volumeSeekBar.getProgressDrawable().setBounds(oldBounds);

    }

    /**
     * Shows the subscription dialog. An empty message uses the default skip-limit text, and
     * confirming opens a fixed web page through ACTION_VIEW. Does nothing when detached.
     */
    private void showPremiumDialog(String message) {
        if (getActivity() == null) return;
        // onNextClick passes "" for the skip-limit case and the behaviour message for "Deezer2".
        if (TextUtils.isEmpty(message)) {
            message = SkinUtils.getString(WAApplication.instance, 0, "deezer_Subscribe_to_Premium__to_get_unlimited_skip");
        }
        final ConfirmDialog3 dialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        dialog.show();
        dialog.messageView.setSingleLine(false);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setCancelText(SkinUtils.getText("playview_Cancel"));
        dialog.setConfirmText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Subscribe"));
        dialog.setCancelVisible(true);
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons dismiss the dialog. Outside taps are ignored because of
        // setCanceledOnTouchOutside(false).
        dialog.setListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse("http://dzr.fm/airable"));
                startActivity(myIntent);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hidden cover layout (coverState 2): only ihrImage stays visible, and rotation is inactive.
     */
    private void hideCovers() {
        coverState = 2;
        albumArtView.setVisibility(View.GONE);
        thumbView.setVisibility(View.GONE);
        albumCircleView.setVisibility(View.GONE);
        bottomAlbumArt.setVisibility(View.GONE);
        ihrImage.setVisibility(View.VISIBLE);
    }

    /**
     * Paints channelVolumeIcon through setTintedImage, whose featureFlag176 tint list covers this
     * view.
     */
    private void setChannelVolumeIcon(int resId) {
        setTintedImage(resId, channelVolumeIcon);
    }

    /**
     * Enables the progress bar only for tracks with a length that are not radio or station
     * streams. updateProgress calls it first.
     */
    private void updateSeekBarEnabled(DeviceInfoExt devInfoExt) {
        if (devInfoExt == null || progressSeekBar == null) {
            return;
        }
        // Live radio and stations have no length to seek in; anything else with a total time can
        // be dragged.
        String medium = devInfoExt.getDlnaPlayMedium();
        boolean live = "RADIO-NETWORK".equals(medium) || "STATION-NETWORK".equals(medium);
        progressSeekBar.setEnabled(!live && devInfoExt.getDlnaTotalTime() > 0);
    }

    /**
     * Runs only while PLAYING. bindSlots calls it, so the chain starts each time the view is
     * bound.
     */
    private void startProgressTimer() {
        DeviceInfoExt ext = getDevInfoExt();
        if (ext == null || !"PLAYING".equals(ext.getDlnaPlayStatus())) {
            return;
        }
        // Starts tickHandler's local chain from the device's last tick time.
        localTickCount = 0;
        // Any chain already running is dropped first, so two chains never advance the bar twice
        // per second.
        tickHandler.removeMessages(1);
        Bundle bundle = new Bundle();
        // The tick is cast to int for the Bundle. tickHandler reads it back under the same "key".
        bundle.putInt("key", (int) ext.getDlnaTickTime());
        Message msg = new Message();
        msg.what = 1;
        msg.obj = bundle;
        // The first local tick comes one second after binding.
        tickHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Used for RADIO-NETWORK, where only the song list button and play/pause stay enabled.
     */
    private void updateRadioNetworkControls(DeviceInfoExt devInfo) {
        // A radio stream can only be played or paused.
        updateControlVisibility(new boolean[]{false, true, false, false, true, false});
        disablePositionBar();
    }

    private void updateStationControls(DeviceInfoExt devInfo) {
        // A station may skip to its next track, but not back or within the track.
        updateControlVisibility(new boolean[]{false, true, false, false, true, true});
        disablePositionBar();
    }

    /**
     * A null bitmap clears the blurred background; loadCover's onError does this.
     */
    private void setAlbumArt2(final Bitmap bmp) {
        // The blurred cover goes into the shadow background behind the controls.
        if (getActivity() == null || uiHandler == null || shadowImage == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on uiHandler, because BlurCoverThread calls this from its worker thread.
                shadowImage.setImageBitmap(bmp);
            }
        });
    }

    /**
     * Called once from initView, after the bubble popup exists.
     */
    private void initBubbleOffsets() {
        // The quality tip hangs just below the quality label.
        float density = getResources().getDisplayMetrics().density;
        qualityTipOffsetX = 0;
        // For example, density 2.75 gives (int)(4 × 2.75) = 11 px.
        qualityTipOffsetY = (int) (4 * density);
    }

    /**
     * Disables the bar, moves it to 0 and removes the thumb. updateControls puts the thumb back
     * (unless featureFlag187) the next time it enables the bar.
     */
    private void disablePositionBar() {
        progressSeekBar.setEnabled(false);
        progressSeekBar.setProgress(0);
        progressSeekBar.setThumb(null);
    }

    /**
     * Shows the default cover in the active cover view and in the album art area. The inherited
     * loaded flag runs it once until loadCover or the Bluetooth path clears the flag.
     */
    private void showDefaultCover() {
        // Repeated calls for the same untitled track do nothing after the first.
        if (loaded) return;
        loaded = true;
        // Clearing the last URL means the next real cover URL always loads, even if it equals the
        // one before the default.
        defaultImageName = "";
        if (FeatureFlags.lightPlayerStyle) {
            if (isBluetoothSource()) {
                thumbView.setVisibility(View.VISIBLE);
            } else {
                thumbView.setVisibility(View.GONE);
            }
        } else {
            thumbView.setVisibility(View.VISIBLE);
        }

        AppLogger.appLog.e("BasePlayView", "showDefCover");
        ImageView coverView = null;
        // The same coverState-to-view choice as loadCover: 0 uses bottomAlbumArt, 1 and 2 use
        // ihrImage, and anything else leaves no cover view.
        if (coverState == 0) {
            coverView = bottomAlbumArt;
        } else if (coverState == 1 || coverState == 2) {
            coverView = ihrImage;
        }
        final ImageView finalCoverView = coverView;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalCoverView != null) {
                    finalCoverView.setImageResource(getDefaultCoverResId());
                }

                // Bluetooth passes the default image bitmap through setAlbumArt. Other sources
                // load it into albumArtView with BannerImageHelper.
                if (isBluetoothSource()) {
                    setAlbumArt(BitmapFactory.decodeResource(getResources(), getDefaultCoverResId()));
                    thumbView.setVisibility(View.VISIBLE);
                } else {
                    int defaultImage = getDefaultCoverResId();
                    BannerImageHelper.load(albumArtView, getActivity(), defaultImage);
                }
            }
        });
        // Queued on uiHandler after the runnable above, so it runs after that runnable and also
        // shows the default cover on albumArtView.
        setAlbumArt(null);
    }

    /**
     * Paints favoriteMuzoButton. toggleVolumePanel and hideVolumeRunnable use it to switch the
     * volume icon.
     */
    private void setMuteIcon(int resId) {
        setTintedImage(resId, favoriteMuzoButton);
    }

    /**
     * Local favourites through actionHandler. A track not yet saved is added, with a toast and the
     * filled icon when addFavorite succeeds. A saved track asks to confirm removal.
     */
    private void toggleFavorite(final String actionSource, final AlbumInfo final_info) {
        if (!actionHandler.isFavorite(final_info)) {
            // When addFavorite returns false, only the "cannot be added" toast shows and the icon
            // stays as it was.
            if (actionHandler.addFavorite(final_info)) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_collect_success"));
                postFavoriteIcon(true);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemoveFavorite(actionSource, final_info, 0L);
        }
    }

    /**
     * Asks before removing. Sources accepted by SourceNameChecks.l get the station message with
     * the title appended, and others the generic one. Confirming calls dispatchPlay with the
     * source, info and id. Does nothing when detached.
     */
    private void confirmRemoveFavorite(final String actionSource, final AlbumInfo info, final long time) {
        if (getActivity() == null) return;
        final MessageDialog dialog = new MessageDialog(getActivity());
        // info.title is read only in this branch, so only those sources need a non-null info.
        if (SourceNameChecks.l(actionSource)) {
            dialog.setMessage(SkinUtils.getText("playview_Confirm_to_cancel_collection_of_stations") + ": " + info.title);
        } else {
            dialog.setMessage(SkinUtils.getText("playview_Remove_from_the_list_"));
        }
        dialog.setMessageColor(WAApplication.instance.getResources().getColor(R.color.black));
        dialog.setButtonTexts(SkinUtils.getText("playview_Cancel"), SkinUtils.getText("devicelist_Confirm"));
        dialog.setListener(new MessageDialog.ButtonListener() {
            @Override
            public void onCancel(Dialog clicked) {
                // Cancelling also dismisses any loading view an earlier step opened.
                dialog.dismiss();
                dismissLoadingView();
            }

            @Override
            public void onConfirm(Dialog clicked) {
                dialog.dismiss();
                // dispatchPlay picks the removal call by source, so the dialog only needs to know
                // the source.
                dispatchPlay(actionSource, info, time);
            }
        });
        dialog.show();
    }

    /**
     * Shows the muted channel icon when dlnaDesireMute is "1", and the normal icon otherwise.
     */
    private void refreshChannelVolumeIcon() {
        if (getDevInfoExt() != null && "1".equals(getDevInfoExt().getDlnaDesireMute())) {
            int res = SkinResources.getDrawableId("icon_mute_channel_vol2");
            // SkinResources returns -1 when the skin has no "icon_mute_channel_vol2", so the
            // normal icon is used as a fallback.
            if (res == -1) {
                setChannelVolumeIcon(R.drawable.icon_channel_vol2);
            } else {
                setChannelVolumeIcon(res);
            }
        } else {
            setChannelVolumeIcon(R.drawable.icon_channel_vol2);
        }
    }

    /**
     * Sends a Douban "like_song" through DoubanLoginHelper with a loading view. A delayed runnable
     * dismisses the view after 30 s if no answer has arrived by then.
     */
    private void likeDoubanSong(final DoubanAlbumInfo albumInfo) {
        final DoubanLoginHelper helper = new DoubanLoginHelper();
        showLoadingView();
        // The 30-second dismiss covers a callback that never arrives.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 30 * 1000);
        helper.login(albumInfo.SongID, "like_song", new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) return;
                dismissLoadingView();
                if (uiHandler != null) {
                    // removeCallbacksAndMessages(null) clears every pending uiHandler task, not
                    // only the 30-second dismiss. A pending volume panel hide or the 2 s
                    // play-state repaint is cancelled too.
                    uiHandler.removeCallbacksAndMessages(null);
                }
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postFavoriteIcon(true);
                            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_collect_success"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) return;
                dismissLoadingView();
                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                // A failure shows the outline icon and the "cannot be added" toast.
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    /**
     * Opens the coding dialog for input audio. It needs a device, its status and a non-empty
     * coding_f. If a dialog is already showing it returns; otherwise an old dialog is dismissed
     * and replaced.
     */
    private void showExtendDialog() {
        DeviceItem deviceItem = getCurrentDeviceItem();
        if (deviceItem == null || deviceItem.devStatus == null) {
            return;
        }
        DeviceInfoExt devInfo = deviceItem.devInfoExt;
        if (devInfo == null || devInfo.albumInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(devInfo.albumInfo.coding_f)
        ) {
            return;
        }
        // The showing check runs before any new dialog is made, so repeated taps show only one.
        ExtendDialog current = extendDialog;
        if (current != null) {
            if (current.isShowing() == null) {
                return;
            }
            if (extendDialog.isShowing()) {
                return;
            }
            extendDialog.dismiss();
            extendDialog = null;
        }
        extendDialog = null;
        extendDialog = new ActionDialog(getActivity());
        // Both buttons only clear the field, so the next tap on the quality label creates a fresh
        // dialog.
        extendDialog.setListener(new ExtendDialogListener2() {
            @Override
            public void onCancel() {
                extendDialog = null;
            }

            @Override
            public void onConfirm(Object item) {
                extendDialog = null;
            }
        });
        extendDialog.resume();
    }

    /**
     * TuneIn stations go through the radio list. A new station is added with the "added to My
     * Stations" toast and the filled icon, and an existing station asks to confirm removal.
     */
    private void toggleRadioFavorite(final String actionSource, final AlbumInfo final_info) {
        if (!actionHandler.isRadioStation(final_info)) {
            if (actionHandler.addToRadio(final_info)) {
                WAApplication.instance.showToast(getActivity(), true,
                        SkinUtils.getText("playview_The_selected_radio_station_is_added_to_My_Stations_in_TuneIn_"));
                postFavoriteIcon(true);
            } else {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getText("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            confirmRemoveFavorite(actionSource, final_info, 0L);
        }
    }

    /**
     * Removes a local favourite and shows the outline icon. It does not ask again, because
     * confirmRemoveFavorite has already asked.
     */
    private void invokeAddRemoveFavorite(final AlbumInfo final_info) {
        actionHandler.removeFavorite(final_info);
        postFavoriteIcon(false);
    }

    // ---- part 7












    private void updateControls(DeviceInfoExt devInfo) {
        // Sets control enabled states from the play medium. Input mediums, CAST and any track with
        // a title first enable the bar and restore its thumb, then each medium sets its own set.
        // Anything else disables all six controls.
        if (devInfo == null) {
            return;
        }
        String mode = devInfo.getDlnaPlayMedium();
        String source = devInfo.getDlnaTrackSource();
        // A titled track on any medium, or one of the input or cast mediums without a title, takes
        // this branch.
        if (mode.equals("LINE-IN") || mode.equals("BLUETOOTH")
                || mode.equals("OPTICAL") || mode.equals("SECOND_OPTICAL")
                || mode.equals("CO_AXIAL") || mode.equals("SECOND_CO_AXIAL") || mode.equals("ARC") || mode.equals("HDMI") || mode.equals("PHONO") || mode.equals("CAST") || (!TextUtils.isEmpty(devInfo.albumInfo.title))) {
            // The thumb is restored here, because disablePositionBar removed it. With
            // featureFlag187 the thumb is left as it is.
            progressSeekBar.setEnabled(true);
            if (!FeatureFlags.featureFlag187)
                progressSeekBar.setThumb(WAApplication.appResources.getDrawable(R.drawable.selector_plyctrl_seektime_seekbar_thum));
            if (mode.equals("AIRPLAY")) {
                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
            } else if ("SQUEEZELITE".equals(mode)) {
                updateControlVisibility(new boolean[]{false, false, true, true, true, true});
            } else if (mode.equalsIgnoreCase("ROON")) {
                // ROON follows the track's behaviour: previous and seek from their enabled flags,
                // and next from its flag only when it has no message. All default to true when the
                // data is missing.
                boolean prev_pre = true;
                boolean moveForward = true;
                boolean seek_pre = true;
                AlbumInfo albumInfo = devInfo.albumInfo;
                if (albumInfo != null) {
                    GuiBehavior behavior = albumInfo.behavior;
                    if (behavior != null) {
                        if (behavior.getPrev() != null) {
                            prev_pre = behavior.getPrev().getEnabled();
                        }
                        // a "next" entry that carries a message keeps the button enabled
                        if (behavior.getNext() != null && TextUtils.isEmpty(behavior.getNext().getMessage())) {
                            moveForward = behavior.getNext().getEnabled();
                        }
                        if (behavior.getSeek() != null) {
                            seek_pre = behavior.getSeek().getEnabled();
                        }
                    }
                }
                // A ROON track that cannot seek gets a disabled bar at position 0, though its
                // thumb stays.
                progressSeekBar.setEnabled(seek_pre);
                if (!seek_pre) {
                    progressSeekBar.setProgress(0);
                }
                updateControlVisibility(new boolean[]{false, false, false, prev_pre, true, moveForward});
            } else if (mode.equals("SONGLIST-LOCAL")) {
                // Local song lists allow the like button unless SourceNameChecks.m accepts the
                // source.
                if (SourceNameChecks.m(source)) {
                    updateControlVisibility(new boolean[]{false, true, true, true, true, true});
                } else {
                    updateControlVisibility(new boolean[]{true, true, true, true, true, true});
                }
            } else if (mode.equals("SONGLIST-LOCAL_TF")) {
                if (SourceNameChecks.m(source)) {
                    updateControlVisibility(new boolean[]{false, true, true, true, true, true});
                } else {
                    updateControlVisibility(new boolean[]{true, true, true, true, true, true});
                }
            } else if (mode.equals("THIRD-DLNA")) {
                updateControlVisibility(new boolean[]{false, true, false, false, true, false});
            } else if (mode.equals("LINE-IN") || mode.equals("BLUETOOTH")
                    || mode.equals("OPTICAL") || mode.equals("SECOND_OPTICAL")
                    || mode.equals("CO_AXIAL") || mode.equals("SECOND_CO_AXIAL") || mode.equals("ARC") || mode.equals("HDMI") || mode.equals("PHONO")) {

                // Input mediums with no media disable every control. Otherwise only play/pause is
                // enabled, and BLUETOOTH also gets previous and next except on hardware "A28" or
                // "A31".
                if (devInfo.getDlnaPlayStatus().equals("NO_MEDIA_PRESENT")) {
                    updateControlVisibility(new boolean[]{false, false, false, false, false, false});
                } else {
                    updateControlVisibility(new boolean[]{false, false, false, false, true, false});
                    DeviceProperty devStatus = getDevStatus();
                    if (devStatus != null) {
                        // With no DeviceProperty, Bluetooth keeps only play/pause.
                        if (!devStatus.hardware.equals("A28") && !devStatus.hardware.equals("A31")) {
                            if (mode.equals("BLUETOOTH")) {
                                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
                            }
                        }
                    }
                }
                if (mode.equals("BLUETOOTH")) {

                }
                // Input mediums always end with the bar disabled and its thumb removed.
                disablePositionBar();
            } else if (mode.trim().toUpperCase().equals("SPOTIFY")) {
                updateControlVisibility(new boolean[]{false, true, true, true, true, true});
            } else if (SourceNameChecks.g(mode)) {
                updateControlVisibility(new boolean[]{false, true, false, true, true, true});
            } else if (SourceNameChecks.b(mode)) {
                updateControlVisibility(new boolean[]{false, true, false, true, true, true});
            } else if (mode.equals("ALEXA")) {
                updateControlVisibility(new boolean[]{false, false, false, false, true, true});
            } else if (mode.equals("ALEXA_PANDORA")) {
                updateControlVisibility(new boolean[]{false, true, false, false, true, true});
            } else if (mode.equals("SONGLIST-NETWORK") || "TIDAL_CONNECT".equalsIgnoreCase(mode)) {
                // List-style mediums defer to the per-source table in
                // updateControlVisibility(DeviceInfoExt).
                updateControlVisibility(devInfo);
            } else if (mode.equals("RADIO-NETWORK")) {
                updateRadioNetworkControls(devInfo);
            } else if (mode.equals("STATION-NETWORK")) {
                updateStationControls(devInfo);
            } else if (TextUtils.equals(mode, "CAST") || TextUtils.equals(source, "CAST")) {
                progressSeekBar.setEnabled(false);
                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
            } else if (TextUtils.equals(mode, "EXTERNAL_USB")) {
                updateControlVisibility(new boolean[]{false, false, false, true, true, true});
            } else {
                // A medium not listed here disables all six controls, even for a titled track.
                updateControlVisibility(new boolean[]{false, false, false, false, false, false});
            }
        } else {
            // An untitled track on a medium that is not an input, for example an idle
            // SONGLIST-NETWORK, disables all six controls.
            updateControlVisibility(new boolean[]{false, false, false, false, false, false});
        }

    }

    /**
     * Sends a Douban "unlike_song". It has no 30-second safety dismiss, unlike likeDoubanSong.
     */
    private void unlikeSong(DoubanAlbumInfo info) {
        DoubanLoginHelper helper = new DoubanLoginHelper();
        showLoadingView();
        helper.login(info.SongID, "unlike_song", new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                if (null != uiHandler) {
                    uiHandler.removeCallbacksAndMessages(null);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success shows the outline icon. It is posted after
                            // removeCallbacksAndMessages(null) has cleared every other pending
                            // uiHandler task.
                            updateFavoriteIcon(0);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingView();
                if (null != uiHandler) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                // Failure puts the filled icon back, since the track is still liked, and shows a
                // custom toast.
                updateFavoriteIcon(1);
                WAApplication.instance.showCustomToast(getActivity(), true,
                        SkinResourceUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }

    /**
     * 更新显示，主要播放模式
     */
    private void updateDisplay(DeviceInfoExt info, String inMode) {
        // Idle test: a blank source together with a blank, "UNKNOWN" or "NONE" medium means
        // nothing is loaded. The source badge and like button are then hidden, more is disabled,
        // and the song list is disabled or made invisible.
        if (StringUtils2.isBlank(info.getDlnaTrackSource()) && (StringUtils2.isBlank(info.getDlnaPlayMedium()) || info.getDlnaPlayMedium().equals("UNKNOWN") || info.getDlnaPlayMedium().equals("NONE"))) {
            iconImage.setVisibility(View.INVISIBLE);
            setStateIndicator(0);
            if (moreButton != null)
                moreButton.setEnabled(false);
            if (FeatureFlags.featureFlag176) {
                bottomImage.setEnabled(false);
            } else {
                updateLeftButtonVisibility(0);
            }
        } else {
            iconImage.setVisibility(View.VISIBLE);
            setStateIndicator(1);
            // With a source or medium present, moreButton is enabled unless the flag rule below or
            // the test-audio queue disables it.
            if (moreButton != null) {
                // By Java precedence the middle test reads !flag078 || (!flag079 && device lacks
                // play-more support). So more is disabled when flag225 is on, the source's manager
                // has no play-more, flag011 is on, flag224 is off, and that middle test holds.
                if (FeatureFlags.featureFlag225 && !PlayMoreManagerFactory.forSource(info.getDlnaTrackSource(), false).hasPlayMore()
                        && (!FeatureFlags.featureFlag078 || !FeatureFlags.featureFlag079 && !PlayMoreSupport.isPlayMoreSupported(WAApplication.instance.currentDevice))
                        && FeatureFlags.featureFlag011 && !FeatureFlags.featureFlag224) {
                    moreButton.setEnabled(false);
                } else {
                    PlayMoreCurrentQueue currentQueue = null;
                    if (getCurrentDeviceItem() != null)
                        currentQueue = PlayMoreSupport.getInstance().getCurrentQueue();
                    // A current queue whose name contains "SPDIF Test Audio" keeps more disabled.
                    if (currentQueue != null && currentQueue.getListname() != null && currentQueue.getListname().contains("SPDIF Test Audio")) {
                        moreButton.setEnabled(false);
                    } else {
                        moreButton.setEnabled(true);
                    }
                }
            }
        }
        // Any source containing "Deezer" hides the like button, whatever the idle test above set.
        if (info.getDlnaTrackSource().contains("Deezer")) {
            setStateIndicator(0);
        }

        String artistLine = "";

        // featureFlag176 layout: a title or a "No Music Select" placeholder, the combined album
        // and artist line, and for untitled input mediums a name and coding line.
        if (FeatureFlags.featureFlag176) {
            updateNoMediaVisibility(info);
            if (songNameText != null) {
                String songText = (info.albumInfo).title;
                songNameText.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
                // An empty title shows the placeholder. moreButton is enabled again here unless
                // the idle test matches, so this overrides the flag rule above.
                if (TextUtils.isEmpty(songText)) {
                    if (!FeatureFlags.featureFlag187) {
                        songNameText.setAlpha(0.4f);
                    }
                    String deviceMode = info.getDlnaPlayMedium();
                    songNameText.setText(SkinResourceUtils.getString("NewDeviceList_No_Music_Select"));
                    if (StringUtils2.isBlank(info.getDlnaTrackSource()) && (StringUtils2.isBlank(info.getDlnaPlayMedium()) || info.getDlnaPlayMedium().equals("UNKNOWN") || info.getDlnaPlayMedium().equals("NONE"))) {
                        moreButton.setEnabled(false);
                    } else {
                        moreButton.setEnabled(true);
                    }


                } else {
                    if (!FeatureFlags.featureFlag187) {
                        songNameText.setAlpha(0.8f);
                    }
                    // The title is set only when it differs from the text already shown.
                    if (!songText.equals(String.valueOf(songNameText.getText())))
                        songNameText.setText(songText);
                }

            }

            if (artistText != null) {
                String album = (info.albumInfo).album;
                String trackSource = info.getDlnaTrackSource();
                String artistName = (info.albumInfo).artist;
                // For track sources accepted by SourceNameChecks.l on a Chinese-language phone, the artist is
                // replaced by the "playview_tunein" string.
                if (SourceNameChecks.l(trackSource)) {
                    if (UserPhoneInfo.isLanguageZH()) {
                        artistName = SkinResourceUtils.getString("playview_tunein");
                    }
                }
                // The line is built from album and artist. Album "Blue" with artist "Band" gives
                // "Blue / Band", or "Band, Blue" with featureFlag187. An empty album shows just
                // "Band", and both empty leaves the line "".
                if (!TextUtils.isEmpty(album.trim())) {
                    if (!TextUtils.isEmpty(artistName.trim())) {
                        if (FeatureFlags.featureFlag187)
                            album = artistName + ", " + album;
                        else
                            album += " / " + artistName;
                    }
                } else {
                    album = artistName;
                }

                if (!TextUtils.isEmpty(album)) {
                    artistLine = album;
                }
                if (!artistLine.equals(String.valueOf(artistText.getText()))) {
                    artistText.setText(artistLine);
                }
            }

        } else {
            // Older layout: plain title and artist, and an empty title clears the text.
            if (songNameText != null) {
                String songText = (info.albumInfo).title;
                if (!TextUtils.isEmpty(songText)) {
                    songNameText.setText(songText);
                } else {
                    songNameText.setText("");
                }
            }

            if (artistText != null) {
                String trackSource = info.getDlnaTrackSource();
                String artistName = (info.albumInfo).artist;
                if (SourceNameChecks.l(trackSource)) {
                    if (UserPhoneInfo.isLanguageZH()) {
                        artistName = SkinResourceUtils.getString("playview_tunein");
                    }
                }
                artistText.setText(artistName);
            }
        }
        // Quality badges and the lighter control refresh run after the text, in both layouts.
        updateTrackDetails(info);
        // For an untitled track on an input medium the song name shows the input's name, and for
        // TV, OPTICAL and HDMI the input's audio coding is shown too.
        if (FeatureFlags.featureFlag176) {
            String songText = (info.albumInfo).title;

            String deviceModePlayStatus = info.getDlnaPlayMedium();

            if (TextUtils.isEmpty(songText)) {
                // Mediums other than OPTICAL and HDMI: TV shows "TV" with a coding line, LINE-IN
                // its renamed or default name, BLUETOOTH the Bluetooth name, and any other medium
                // except NONE or UNKNOWN its raw medium string, for example "CO_AXIAL".
                if (!TextUtils.equals(deviceModePlayStatus, "OPTICAL") && !TextUtils.equals(deviceModePlayStatus, "HDMI")) {
                    if (TextUtils.equals(deviceModePlayStatus, "TV")) {
                        // The coding line appears only for a non-empty coding_f shorter than 20
                        // characters and a device that reports audio_type_support other than -1.
                        if (!TextUtils.isEmpty(info.albumInfo.coding_f) && info.albumInfo.coding_f.length() < 20) {
                            if (getCurrentDeviceItem() != null && getCurrentDeviceItem().devStatus != null && getCurrentDeviceItem().devStatus.audio_type_support != -1) {
                                String text4 = "";

                                // An unsupported coding gets " (Not supported)" appended in the
                                // localized text, for example "DTS (…)".
                                boolean enabled = MenuBarUtils.isSourceEnabled(info.albumInfo.coding_f, getCurrentDeviceItem().devStatus.audio_type_support);
                                if (enabled) {
                                    text4 = info.albumInfo.coding_f;
                                } else {
                                    text4 = info.albumInfo.coding_f + " (" + SkinResourceUtils.getString("NewPlayView_Not_supported") + ")";
                                }
                                if (FeatureFlags.featureFlag187 && FeatureFlags.featureFlag237) {
                                    if (null != codingView) {
                                        codingView.setVisibility(View.VISIBLE);
                                        codingView.setBackground(null);
                                        codingView.setAlpha(0.45f);
                                        codingView.setText(text4);
                                        codingView.setAllCaps(false);
                                    }
                                } else {
                                    if (null != codingAltView) {
                                        codingAltView.setVisibility(View.VISIBLE);
                                        codingAltView.setText(text4);
                                    }
                                }
                            }
                        }
                        songNameText.setText(SkinResourceUtils.getString("TV"));
                    } else if (TextUtils.equals(deviceModePlayStatus, "LINE-IN")) {

                        // A user rename of the line-in input wins over the default line-in name.
                        songNameText.setText(StringUtils2.defaultIfEmpty(RenameModel.ofRenameLineIn(getCurrentDeviceItem()), SourceNameHelper.getLineInName(WAApplication.instance.currentDevice)));
                    } else if (TextUtils.equals(deviceModePlayStatus, "BLUETOOTH")) {
                        songNameText.setText(LocalizedStrings.bluetoothName);
                    } else if (!TextUtils.equals(deviceModePlayStatus, "NONE") && !TextUtils.equals(deviceModePlayStatus, "UNKNOWN")) {

                        // Shows the medium id itself, since it has no friendlier name here.
                        songNameText.setText(deviceModePlayStatus);
                    }
                } else {
                    // OPTICAL and HDMI: the same coding checks, but an unsupported coding also
                    // embeds an icon through an HTML img tag, which Html.fromHtml resolves with
                    // the sized image getter.
                    if (!TextUtils.isEmpty(info.albumInfo.coding_f) && info.albumInfo.coding_f.length() < 20) {
                        if (getCurrentDeviceItem() != null && getCurrentDeviceItem().devStatus != null && getCurrentDeviceItem().devStatus.audio_type_support != -1) {
                            String text4 = "";

                            boolean enabled = MenuBarUtils.isSourceEnabled(info.albumInfo.coding_f, getCurrentDeviceItem().devStatus.audio_type_support);
                            if (enabled) {
                                text4 = info.albumInfo.coding_f;
                            } else {
                                // The icon's path comes from the skin by name
                                // "icon_no_support_info".
                                String iconHtml = " <img src='" + SkinResourcePaths.getIconPath("icon_no_support_info") + "'/> ";
                                text4 = info.albumInfo.coding_f + " (" + SkinResourceUtils.getString("NewPlayView_Not_supported") + String.format("%s)", iconHtml);
                            }
                            // AC3 or EAC3, ignoring case, shows the logo through updateDolbyLogo,
                            // and any other coding hides it.
                            boolean isDolby = MenuBarUtils.isSameIgnoreCase(info.albumInfo.coding_f, "AC3") || MenuBarUtils.isSameIgnoreCase(info.albumInfo.coding_f, "EAC3");
                            updateDolbyLogo(getDevInfoExt(), isDolby);
                            if (FeatureFlags.featureFlag187 && FeatureFlags.featureFlag237) {
                                if (null != codingView) {
                                    codingView.setVisibility(View.VISIBLE);
                                    codingView.setBackground(null);
                                    int color = SkinResourceUtils.colorWithAlpha(.45f, ThemeColors.sectionColor);
                                    codingView.setTextColor(color);
                                    // featureFlag187 with featureFlag237 puts the coding into
                                    // codingView at 45% of sectionColor. Otherwise it goes into
                                    // codingAltView.
                                    codingView.setText(Html.fromHtml(text4, HtmlUtils.createSizedImageGetter(getActivity(), false), null));
                                    codingView.setAllCaps(false);
                                }
                            } else {
                                if (null != codingAltView) {
                                    codingAltView.setVisibility(View.VISIBLE);
                                    codingAltView.setText(Html.fromHtml(text4, HtmlUtils.createSizedImageGetter(getActivity(), false), null));
                                }
                            }
                        }
                    }
                    // HDMI is labelled "TV". Optical shows the user's SPDIF rename or the default
                    // SPDIF name.
                    if (TextUtils.equals(deviceModePlayStatus, "HDMI")) {

                        songNameText.setText(SkinResourceUtils.getString("TV"));
                    } else {

                        // RenameModel's value wins when it is not empty.
                        songNameText.setText(StringUtils2.defaultIfEmpty(RenameModel.ofRenameSPDIFIn(getCurrentDeviceItem()), LocalizedStrings.spdifName));
                    }

                }
            }
        }
    }

    /**
     * Removes an album from local favourites and shows the outline icon. dispatchPlay uses it
     * after confirmation for sources accepted by SourceNameChecks.l.
     */
    private void playAlbum(AlbumInfo albumInfo) {
        this.actionHandler.unfavoriteAlbum(albumInfo);
        updateFavoriteIcon(0);
    }

    /**
     * Fills the header title with the current device's name, or lays it out as a menu-bar button
     * when featureFlag007 and menu-bar features are on.
     */
    private void updateDeviceName() {
        if (titleText == null)
            return;

        View title_header = rootView.findViewById(R.id.play_view_header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) title_header.getLayoutParams();
        if (FeatureFlags.useHeaderTopMargin)
            headerParams.topMargin = resources.getDimensionPixelSize(R.dimen.width_24);
        // Menu-bar mode: no text, a skin background, and wrap-content width and height so the
        // header fits the drawable.
        if (FeatureFlags.featureFlag007 && hasMenuBarFeatures()) {
            titleText.setText("");

            Drawable dw = SkinResourceUtils.loadDrawable(WAApplication.instance, 0, "select_audioplay_playhome_005");
            if (dw != null)
                titleText.setBackground(dw);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            titleText.setLayoutParams(param);

            headerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            title_header.setLayoutParams(headerParams);

        } else {
            // Without featureFlag187 the title gets a fixed 150 dp-resource width and the header a
            // 40 dp-resource height.
            if (!FeatureFlags.featureFlag187) {
                titleText.setBackground(null);

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
                param.width = resources.getDimensionPixelSize(R.dimen.width_150);
                titleText.setLayoutParams(param);

                headerParams.height = resources.getDimensionPixelSize(R.dimen.width_40);
                title_header.setLayoutParams(headerParams);
            }

            String text = "";
            DeviceItem deviceItem = getCurrentDeviceItem();
            if (deviceItem == null) {
                titleText.setText("");
                return;
            }

            // Name falls back to ssidName, then to "", so a device without either shows an empty
            // title.
            String deviceName = deviceItem.Name;
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = deviceItem.ssidName;
                if (StringUtils2.isBlank(deviceName))
                    deviceName = "";
            }

            text = deviceName;
            // featureFlag187 appends the group size and a device icon. For example, with two
            // grouped devices the title reads the name followed by "  +2" and uses the group icon,
            // while a single device uses the single icon and no count.
            if (FeatureFlags.featureFlag187) {
                String number = "";
                // 更新设备数量
                Drawable dw = SkinResourceUtils.getDrawableByName("icon_plyctrl_device_muzo2_new_single");
                // getGroupDevices is queried by the current device's uuid. A null or empty list
                // keeps the single-device look.
                List<?> groupList = DeviceListManager.getInstance().getGroupDevices(deviceItem.uuid);
                if (groupList != null && groupList.size() > 0) {
                    dw = SkinResourceUtils.getDrawableByName("icon_plyctrl_device_muzo2_new");
                    number = "  +" + groupList.size();
                }
                dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
                titleText.setText(text + number);
                titleText.setCompoundDrawablesRelative(dw, null, null, null);
            } else {
                titleText.setText(text);
            }
        }
    }

    /**
     * Sets a tinted back drawable as backButton2's background and clears its text. With
     * featureFlag166 the normal and pressed colours are searchBarColor and tagColor.
     */
    private void updateBackButton() {
        if (backButton2 != null) {
            backButton2.setText("");

            Drawable dw = resources.getDrawable(R.drawable.play_home_back_select);
            dw = SkinResourceUtils.wrapDrawable(dw);

            int colorNormal = getTextTintColor();
            int colorSelected = ThemeColors.secondaryTextColor;
            if(FeatureFlags.featureFlag166) {
                colorNormal = ThemeColors.searchBarColor;
                colorSelected = ThemeColors.tagColor;
            }
            // A null colour list leaves the wrapped drawable untinted.
            ColorStateList csl = SkinResourceUtils.createColorStateList(colorNormal, colorSelected);
            if (csl != null) {
                dw = SkinResourceUtils.tintDrawable(dw, csl);
            }

            setPrimaryButtonBackground(dw);
        }
    }

    /**
     * The removal step after confirmRemoveFavorite. The first matching check wins:
     * SourceNameChecks.i and unmatched sources remove locally, c unlikes on Douban, l removes the
     * album, and p removes the id remotely.
     */
    private void dispatchPlay(final String trackSource, final AlbumInfo row, final long id) {
        // This order matters when one source name is accepted by more than one check, for example
        // by both i and l.
        if (SourceNameChecks.i(trackSource)) {
            invokeAddRemoveFavorite(row);
        } else if (SourceNameChecks.c(trackSource)) {
            // For sources accepted by SourceNameChecks.c, row must really be a DoubanAlbumInfo, or this cast
            // throws.
            DoubanAlbumInfo doubanInfo = (DoubanAlbumInfo) row;
            unlikeSong(doubanInfo);
        } else if (SourceNameChecks.l(trackSource)) {
            // For sources accepted by SourceNameChecks.l, playAlbum removes the album from local
            // favourites.
            playAlbum(row);
        } else if (SourceNameChecks.p(trackSource)) {
            removeFromFavorites(id);
        } else {
            invokeAddRemoveFavorite(row);
        }
    }


    // ---- part 8


    private TextView castLabel;
    /**
     * Layout rl_stop_audio. bindSlots makes it open the sleep timer popup.
     */
    public RelativeLayout stopAudioLayout;


    /**
     * Adds a track id to the remote favourites. Both callbacks dismiss the loading view and post
     * the icon, filled on success and outline on failure, with a toast.
     */
    private void addToFavorites(long id) {
        VTunerActions.addFavorite(id, false, new VTunerCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_collect_success"));
                postFavoriteIcon(true);
            }
        });
    }

    /**
     * For a CAST medium, shows "Casting" with the casting app's name. Any other medium hides the
     * label.
     */
    private void updateCastLabel(final DeviceInfoExt currDeviceInfo) {
        if (castLabel == null) {
            return;
        }
        // The label becomes visible for CAST even when appDisplayName is empty, keeping whatever
        // text it had before.
        if ("CAST".equalsIgnoreCase(currDeviceInfo.getDlnaPlayMedium())) {
            String appDisplayName = currDeviceInfo.albumInfo.appDisplayName;
            if (!TextUtils.isEmpty(appDisplayName)) {
                // "Casting__" is a format string; the app name fills its %s-style placeholder.
                String again = SkinUtils.getString("Casting__");
                castLabel.setText(String.format(again, appDisplayName));
            }

            castLabel.setTextColor(ThemeColors.secondaryTextColor);
            castLabel.setVisibility(View.VISIBLE);
        } else {
            castLabel.setVisibility(View.GONE);
        }
    }



    /**
     * Applies text colours to the labels and repaints the more button, the play/pause button and
     * the channel icon with the current theme.
     */
    private void updateNormalTheme() {


        if (songNameText != null) {
            songNameText.setTextColor(getTextTintColor());

            if (FeatureFlags.altSkin) {
                songNameText.setAlpha(0.8f);
            }
        }
        if (artistText != null) {

            artistText.setTextColor(ThemeColors.secondaryTextColor);

            if (FeatureFlags.altSkin) {

                if (artistText != null) {
                    artistText.setTextColor(getTextTintColor());
                }

                artistText.setAlpha(0.5f);
            }

        }

        if (this.codingView != null) {
            this.codingView.setTextColor(getTextTintColor());
        }

        if (elapsedTimeText != null) {
            elapsedTimeText.setTextColor(getTextTintColor());
        }

        if (totalTimeText != null) {
            totalTimeText.setTextColor(getTextTintColor());
        }

        if (liveSubLabel != null) {
            liveSubLabel.setTextColor(getTextTintColor());
        }

        if (titleText != null) {
            titleText.setTextColor(getTextTintColor());
        }

        // altSkin selects the _muzo2 more icon.
        int more_drawableid = FeatureFlags.altSkin ? R.drawable.select_icon_playctrl_songs_more_muzo2 : R.drawable.select_icon_playctrl_songs_more;
        setTintedImage(more_drawableid, moreButton);

        // The play/pause and channel icons are repainted too, so they take the theme colours.
        updatePlayPauseState(getDevInfoExt());
        refreshChannelVolumeIcon();
    }

    /**
     * Theme pass called from initUtils. It must run after initView has assigned the views, which
     * onCreateView ensures.
     */
    private void updateTheme() {


        updateNormalTheme();

        if (FeatureFlags.altSkin) {
            setTintedImage(R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2, favoriteMuzoButton);

            // compactLayout with altSkin hides the total time and shows liveSubLabel in its place.
            if (FeatureFlags.compactLayout) {
                if (totalTimeText != null) {
                    totalTimeText.setVisibility(View.GONE);
                }
                if (liveSubLabel != null) {
                    liveSubLabel.setVisibility(View.VISIBLE);
                }
            }
        }

        // The back and collapse buttons are tinted after the labels.
        updateBackButton();
        updateCollapseButtonIcon();
        if (themeLabel != null) {
            themeLabel.setBackground(SkinUtils.getTintedDrawable("bg_light_item", ThemeColors.sectionColor));
            themeLabel.setTextColor(Color.BLACK);
        }
    }

    /**
     * Removes a track id from the remote favourites. Both outcomes post the outline icon; a
     * failure also shows a toast.
     */
    private void removeFromFavorites(long id) {
        VTunerActions.removeFavorite(id, false, new VTunerCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                postFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));

            }

            @Override
            public void onSuccess() {
                dismissLoadingView();
                // Success shows the outline icon, since the track is no longer saved.
                postFavoriteIcon(false);
            }
        });
    }

    /**
     * Shows or hides the Dolby logo image. It is posted so it can be called off the main thread. A
     * null DeviceInfoExt or a missing view leaves it unchanged.
     */
    private void updateDolbyLogo(final DeviceInfoExt vDeviceInfo, final boolean isDolbyOn) {
        // The drawable is retinted on every call, so it follows the current sectionColor.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (atmosModeImage != null) {
                    if (vDeviceInfo != null) {
                        atmosModeImage.setImageDrawable(SkinUtils.getTintedDrawable("dolby_logo_player", ThemeColors.sectionColor));
                        if (isDolbyOn) {
                            atmosModeImage.setVisibility(View.VISIBLE);
                        } else {
                            atmosModeImage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }


    /**
     * pendingFavoriteState and progressUpdateEnabled always hold the same value after this call.
     * Only progressUpdateEnabled is read, by updateProgress.
     */
    private void setPendingFavoriteState(boolean flag) {
        progressUpdateEnabled = pendingFavoriteState = flag;
    }

    /**
     * Sets backButton2's background. A null drawable or a missing button is ignored.
     */
    private void setPrimaryButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (backButton2 == null) {
            return;
        }

        backButton2.setBackground(drawable);
    }

    /**
     * Requests the device's audio output mode and shows it on audioOutputText. JSON with "source"
     * and "hardware" becomes a "hardware#source" key for localizeString. Failures are only logged.
     */
    private void updateHardwareModeText() {
        DeviceItem currDeviceItem = getCurrentDeviceItem();
        if (currDeviceItem == null) {
            return;
        }

        // The callback may arrive off the UI thread, which is why the text change goes through
        // runOnUiThread.
        DeviceSettingAction.getNewAudioOutputHardwareMode(currDeviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                super.onFailure(error);

                AppLogger.appLog.e("UI", "getNewAudioOutputHardwareMode e:" + error);
            }

            @Override
            public void onSuccess(Object result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }

                String str = ((HttpResult) result).message;
                AppLogger.appLog.e("UI", "getNewAudioOutputHardwareMode success:" + str);

                try {
                    // A reply without "source" or "hardware" throws JSONException, which is routed
                    // to onFailure and logged.
                    JSONObject dt = new JSONObject(str);
                    String source = dt.getString("source");
                    String hardware = dt.getString("hardware");

                    // For example, hardware "2" with source "0" gives the key "2#0".
                    String result2 = hardware + "#" + source;
                    // Source "1" uses the key "3#1" instead of the hardware value.
                    result2 = source.equals("1") ? localizeString("3#" + source) : localizeString(result2);
                    // When AirplayRepository accepts the JSON, the key becomes "5#" plus the
                    // source, replacing both choices above.
                    if (AirplayRepository.isAirplaySupported(dt)) {
                        result2 = localizeString(String.format("5#%s", source));
                    }
                    final String audioOutputText = result2;
                    if (getActivity() == null)
                        return;

                    // A fragment detached by now skips the update.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (NewPlayControlFragment.this.audioOutputText != null) {
                                NewPlayControlFragment.this.audioOutputText.setText(audioOutputText);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Parse errors reuse the failure path, so they are logged like network errors.
                    onFailure(e);
                }
            }
        });
    }

    /**
     * Applies six enabled flags in order: favoriteButton2 (like), bottomImage (song list),
     * favoriteButton (mode, plus favoriteMuzoButton with altSkin), previousButton, nextButton
     * (play/pause) and auxButton (next). A shorter array sets only its first entries, and a null
     * or empty array does nothing.
     */
    private void updateControlVisibility(boolean[] vControl) {
        if (vControl == null || vControl.length == 0) {
            return;
        }

        // For example, {false, true, false, false, true, false} from updateRadioNetworkControls
        // leaves only the song list and play/pause enabled.
        for (int i = 0, size = vControl.length; i < size; i++) {
            if (i == 0) {
                favoriteButton2.setEnabled(vControl[0]);
            } else if (i == 1) {
                bottomImage.setEnabled(vControl[1]);
            } else if (i == 2) {
                favoriteButton.setEnabled(vControl[2]);

                if (FeatureFlags.altSkin) {
                    favoriteMuzoButton.setEnabled(vControl[2]);
                }
            } else if (i == 3) {
                previousButton.setEnabled(vControl[3]);
            } else if (i == 4) {
                nextButton.setEnabled(vControl[4]);
            } else if (i == 5) {
                auxButton.setEnabled(vControl[5]);
            }
        }

        // altSkin turns disabled into hidden: a disabled like button is GONE, and a disabled song
        // list is INVISIBLE so the layout keeps its place.
        if (FeatureFlags.altSkin) {
            favoriteButton2.setVisibility(favoriteButton2.isEnabled() ? View.VISIBLE : View.GONE);
            bottomImage.setVisibility(bottomImage.isEnabled() ? View.VISIBLE : View.INVISIBLE);

            // compactLayout also hides the like button entirely and hides disabled mode buttons.
            if (FeatureFlags.compactLayout) {
                favoriteButton2.setVisibility(View.GONE);
                favoriteButton.setVisibility(favoriteButton.isEnabled() ? View.VISIBLE : View.GONE);
                favoriteMuzoButton.setVisibility(favoriteMuzoButton.isEnabled() ? View.VISIBLE : View.GONE);
            }
        }

        // isSourceHidden returns false here, so the else branch runs.
        if (isSourceHidden()) {
            previousButton.setVisibility(View.INVISIBLE);
            auxButton.setVisibility(View.INVISIBLE);
            progressSeekBar.setVisibility(View.INVISIBLE);

            if (elapsedTimeText != null) {
                elapsedTimeText.setVisibility(View.INVISIBLE);
            }

            if (liveSubLabel != null) {
                liveSubLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            previousButton.setVisibility(View.VISIBLE);
            auxButton.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.VISIBLE);

            if (elapsedTimeText != null) {
                elapsedTimeText.setVisibility(View.VISIBLE);
            }

            if (liveSubLabel != null) {
                liveSubLabel.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sets actionButton's background. A null drawable or a missing button is ignored.
     */
    private void setCollapseButtonBackground(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (actionButton == null) {
            return;
        }

        actionButton.setBackground(drawable);
    }

    /**
     * Tints the collapse icon with searchBarColor for normal and tagColor for pressed. altSkin
     * picks the _muzo2 icon.
     */
    private void updateCollapseButtonIcon() {

        if (actionButton == null) {
            return;
        }
        int drawable_id = FeatureFlags.altSkin ? R.drawable.select_playcontroll_view_collapse_muzo2 : R.drawable.select_playcontroll_view_collapse;

        Drawable drawable = SkinUtils.wrapDrawable(resources.getDrawable(drawable_id));

        int normal = getTextTintColor();

        int selected = ThemeColors.secondaryTextColor;
        boolean flag = FeatureFlags.darkMode;

        // The colour list is fixed to searchBarColor and tagColor. The normal, selected and flag
        // values above are not part of it.
        ColorStateList colorList = SkinUtils.createColorStateList(ThemeColors.searchBarColor, ThemeColors.tagColor);

        drawable = colorList != null ? SkinUtils.tintDrawable(drawable, colorList) : drawable;

        setCollapseButtonBackground(drawable);
    }

    /**
     * Background resource for the play view. With launchImageBackground it is the launch image, or
     * the skin's "global_bg" when not altSkin and the skin has one. Otherwise it is plain black.
     */
    public int getBackgroundResId() {

        boolean flag = FeatureFlags.launchImageBackground;
        int res_id = R.drawable.launchflow_launchimage_001_an;

        // The skin lookup happens only when hasResource confirms the name exists.
        if (flag) {

            if (!FeatureFlags.altSkin) {
                if (SkinUtils.hasResource("global_bg")) {
                    res_id = SkinResources.getDrawableId("global_bg");
                }
            }

        } else {
            boolean darkMode = FeatureFlags.darkMode;
            // Without launchImageBackground the background is always R.drawable.black.
            res_id = R.drawable.black;
        }

        DeviceInfoExt mDeviceInfo = getDevInfoExt();

        if (mDeviceInfo == null) {

        } else {

        }
        return res_id;
    }

    /**
     * Public icon setter taking -1, 0 or 1. -1 gives the none icon in secondaryTextColor, 0 the
     * outline icon in the accent colour, and 1 the filled icon untinted. Any other value is
     * ignored. altSkin selects the _muzo2 drawables.
     */
    public void updateFavoriteIcon(int favorite) {

        int favorite_p = FeatureFlags.altSkin ? R.drawable.icon_favorite_p_muzo2 : R.drawable.icon_favorite_p;
        int favorite_f = FeatureFlags.altSkin ? R.drawable.icon_favorite_f_muzo2 : R.drawable.icon_favorite_f;

        // The two-argument overload paints favoriteButton2 through applyIconTint, with the second
        // argument as the tint mode.
        switch (favorite) {
            case -1:
                updateFavoriteIcon(R.drawable.icon_favorite_none, -1);
                break;
            case 0:
                updateFavoriteIcon(favorite_f, 0);
                break;
            case 1:
                updateFavoriteIcon(favorite_p, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Wires listeners after initView and starts the local progress chain. onCreateView calls it
     * each time, so listeners are set again on the kept rootView.
     */
    public void bindSlots() {
        actionButton.setOnClickListener(clickListener);
        favoriteMuzoButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        auxButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        previousButton.setOnClickListener(clickListener);
        backButton2.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
        bottomImage.setOnClickListener(clickListener);
        favoriteButton2.setOnClickListener(clickListener);
        titleText.setOnClickListener(clickListener);

        // These views are missing in some layouts, so they are bound only when found.
        if (channelVolumeIcon != null) {
            channelVolumeIcon.setOnClickListener(clickListener);
        }
        if (audioOutputText != null) {
            audioOutputText.setOnClickListener(clickListener);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(clickListener);
        }
        if (titleText != null) {
            titleText.setOnClickListener(clickListener);
        }
        if (codingView != null) {
            codingView.setOnClickListener(clickListener);
        }

        // 进度条计时
        startProgressTimer();
        // The seek listener is attached after the chain starts. Dragging pauses device-driven
        // progress through setPendingFavoriteState.
        progressSeekBar.setOnSeekBarChangeListener(progressChangeListener);

        // 音量计时

        if (FeatureFlags.altSkin) {

            // With altSkin and a DeviceProperty, the volume controller also gets the device uuid.
            if (volumeSeekBar != null) {

                DeviceProperty mDeviceProperty = getDevStatus();
                if (mDeviceProperty != null) {
                    // The uuid-aware controller is used only with altSkin; otherwise the plain
                    // controller is used below.
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(true, mDeviceProperty.uuid, volumeDelayHelper));
                } else {
                    volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeDelayHelper));
                }

            }

        } else {

            if (volumeSeekBar != null) {
                volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekController(volumeDelayHelper));
            }
        }

        if (headerButton != null) {
            headerButton.setOnClickListener(clickListener);
        }

        // rootView - clickable
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                // rootView consumes the touches its children leave unhandled, so taps do not pass
                // through the play view to the screen behind it.
                return true;
            }
        });

        // gestureListener makes the volume panel consume its own touches.
        gestureView.setOnTouchListener(gestureListener);
        // Cover sizes depend on laid-out heights, which are only known after the first layout
        // pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeCovers();
                // The listener removes itself, so resizeCovers runs once per binding rather than
                // on every layout.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The thumb listeners receive this fragment.
        if (infoButton != null) {
            infoButton.setOnClickListener(new ThumbsDownClickListener(this));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new ThumbsUpClickListener(this));
        }

        // compactLayout cancels the shared countdown whenever the more dialog closes. The null
        // check covers the dialog being cleared by onDestroy.
        if (FeatureFlags.compactLayout) {
            if (loadingDialog != null) {
                loadingDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (loadingDialog != null) {
                            CountdownTimeUtils.Companion.getInstance().cancelCountdown();
                        }
                    }
                });
            }
        }

        // The stop-audio row opens the sleep timer popup at the bottom centre in mode 0, titled
        // "Light_Stop_audio_in".
        if (stopAudioLayout != null) {
            stopAudioLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SleepTimerPopup popup = new SleepTimerPopup(getActivity(), rootView);
                    popup.setMode(0);
                    popup.setTitle(SkinUtils.getString("Light_Stop_audio_in"));
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        }

        // The saved-queue indicator opens the alarm routine chooser at the bottom of the screen.
        if (queueIndicator != null) {
            if (getActivity() != null) {
                queueIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlarmRoutineChooseDialog dialog = new AlarmRoutineChooseDialog(getActivity());
                        dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        }
    }

    /**
     * Loop mode for non-Spotify sources outside Muzo2. The icon is painted first, the new mode is
     * sent, and the mode is stored locally. Mode 3, 5 or any other value is sent back unchanged
     * with no icon change.
     */
    synchronized void cyclePlayMode() {
        DeviceInfoExt vDeviceInfo = getDevInfoExt();
        if (vDeviceInfo == null)
            return;

        // The timer is restarted before and again after the switch.
        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();

        // cycles 0 -> 2 -> 4 -> 1 -> 0, other modes are sent unchanged
        int vppUpdateMode = vDeviceInfo.getDlnaPlayMode();
        // For example, mode 4 shows the single-loop icon and sends 1, and mode 1 then sends 0.
        switch (vppUpdateMode) {
            case 0: {
                int shuffle_id = FeatureFlags.altSkin ? R.drawable.select_icon_playtrl_cvtshuffle_main_muzo2 : R.drawable.select_icon_playtrl_cvtshuffle_main;
                setRepeatIcon(shuffle_id);
                vppUpdateMode = 2;
            }
            break;
            case 1: {
                vppUpdateMode = 0;
                int repeat_id = FeatureFlags.altSkin ? R.drawable.select_icon_playtrl_cvtlooplist_main_muzo2 : R.drawable.select_icon_playtrl_cvtlooplist_main;
                setRepeatIcon(repeat_id);
            }
            break;
            case 2: {
                setRepeatIcon(R.drawable.select_icon_playtrl_cvtdefault_main);
                vppUpdateMode = 4;
            }
            break;
            case 4: {
                if (FeatureFlags.altSkin) {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main_muzo2);
                } else {
                    setRepeatIcon(R.drawable.select_icon_playtrl_cvtloopsingle_main);
                }

                vppUpdateMode = 1;
            }

            break;

            // Modes outside the cycle are sent back as they are.
            default:
                break;
        }

        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider dlna = WAApplication.instance.getOrCreateCurrentProvider();
        // With no provider the icon has already changed, but nothing is sent or stored locally.
        if (dlna == null) return;

        dlna.makeDlnaSetQueueLoopMode(vppUpdateMode);

        // Stored after sending, so the next tap cycles from the new mode.
        vDeviceInfo.setDlnaPlayModeByLocal(vppUpdateMode);
    }

    /**
     * Muzo2 mode-button tap: flips shuffle and keeps the repeat setting, by swapping each mode
     * with its partner in updateShufflePlayModeIcons' table. It then sends the new mode, stores it
     * locally, and repaints both icons.
     */
    synchronized void switchPlayModeNext() {
        DeviceInfoExt vDeviceInfo = getDevInfoExt();
        if (vDeviceInfo == null)
            return;

        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();

        int vCurrentMode = vDeviceInfo.getDlnaPlayMode();
        // 1005 and above use three pairs: 0 and 2 (list loop), 1 and 5 (single loop), 4 and 3 (no
        // loop). For example, 1 becomes 5, shuffle on with single loop.
        if (vDeviceInfo.upnp_version >= 1005) {
            if (vCurrentMode == 0) vCurrentMode = 2;
            else if (vCurrentMode == 1) vCurrentMode = 5;
            else if (vCurrentMode == 2) vCurrentMode = 0;
            else if (vCurrentMode == 3) vCurrentMode = 4;
            else if (vCurrentMode == 4) vCurrentMode = 3;
            else if (vCurrentMode == 5) vCurrentMode = 1;
        } else {
            // Older devices have no single-loop pair, so mode 1 is sent back unchanged.
            if (vCurrentMode == 0) vCurrentMode = 2;
            else if (vCurrentMode == 2) vCurrentMode = 0;
            else if (vCurrentMode == 3) vCurrentMode = 4;
            else if (vCurrentMode == 4) vCurrentMode = 3;
        }
        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider dlna = WAApplication.instance.getOrCreateCurrentProvider();
        // With no provider nothing is sent, stored or repainted.
        if (dlna == null) return;
        dlna.makeDlnaSetQueueLoopMode(vCurrentMode);

        vDeviceInfo.setDlnaPlayModeByLocal(vCurrentMode);

        // The icons are repainted from the stored mode, so they show the new state straight away.
        updateShufflePlayModeIcons(vDeviceInfo);

    }

    /**
     * Muzo-style repeat button: steps the repeat setting and keeps shuffle. For 1005 and above,
     * shuffle off runs 0→1→4→0 (list, single, none) and shuffle on runs 2→5→3→2.
     */
    synchronized void switchPlayModePrevious() {
        DeviceInfoExt vDeviceInfo = getDevInfoExt();
        if (vDeviceInfo == null)
            return;

        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();

        int vCurrentMode = vDeviceInfo.getDlnaPlayMode();
        // For example, 2 (shuffle on, list loop) becomes 5 (shuffle on, single loop).
        if (vDeviceInfo.upnp_version >= 1005) {
            if (vCurrentMode == 0) vCurrentMode = 1;
            else if (vCurrentMode == 1) vCurrentMode = 4;
            else if (vCurrentMode == 2) vCurrentMode = 5;
            else if (vCurrentMode == 3) vCurrentMode = 2;
            else if (vCurrentMode == 4) vCurrentMode = 0;
            else if (vCurrentMode == 5) vCurrentMode = 3;
        } else {
            // Older devices toggle between list loop and no loop: 0 and 4 with shuffle off, 2 and
            // 3 with shuffle on. Mode 1 is left unchanged.
            if (vCurrentMode == 0) vCurrentMode = 4;
            else if (vCurrentMode == 2) vCurrentMode = 3;
            else if (vCurrentMode == 3) vCurrentMode = 2;
            else if (vCurrentMode == 4) vCurrentMode = 0;
        }
        vDeviceInfo.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider dlna = WAApplication.instance.getOrCreateCurrentProvider();
        if (dlna == null) return;
        dlna.makeDlnaSetQueueLoopMode(vCurrentMode);

        vDeviceInfo.setDlnaPlayModeByLocal(vCurrentMode);

        updateShufflePlayModeIcons(vDeviceInfo);

    }

    /**
     * Sets smoothness 20 on both circle covers and applies the theme. onCreateView calls it after
     * initView and bindSlots.
     */
    public void initUtils() {
        albumCircleView.setSmoothness(20);
        bottomAlbumArt.setSmoothness(20);

        // The theme pass repaints the play/pause and channel icons, so it needs the views initView
        // assigned.
        updateTheme();

    }

    // ---- part 9

    private RelativeLayout timeBox;
    /**
     * Second names for views that initView also stores under the first-part fields (for example
     * playButton and nextButton). Each pair holds the same widget.
     */
    private ImageView playModeButton;
    private ImageView playButton;
    private ImageView songListButton;
    private View volumeBox;
    private ImageView operateMoreButton;
    /**
     * Built in initView from the simple_text_bubble layout. showQualityTips anchors it to
     * codingView.
     */
    private BubblePopupWindow bubblePopup;
    /**
     * Background image for the blurred cover. setAlbumArt2 writes to it and does nothing while it
     * is null.
     */
    private ImageView shadowImage;
    private ImageView shadowPercentImage;
    private Button headerBackButton;
    private Button collapseButton;
    private TextView appDisplayNameText;
    private ImageView subSourceIcon;
    private CircleImageView rotateCoverView = null;
    private TextView qualityText = null;


    /**
     * Holds the same RelativePos object as bubbleOffset. initView configures it before
     * showQualityTips uses it.
     */
    private RelativePos qualityTipBubble = bubbleOffset;

    /**
     * Finds every view in rootView and stores it, often under two field names through chained
     * assignment, so both names refer to one widget. It then styles both seek bars, builds the
     * quality bubble and requests the output mode text. It must run before bindSlots and
     * initUtils, which use these fields without null checks.
     */
    public void initView() {
        // Chained assignments like this store one view in two fields.
        actionButton = collapseButton = (Button) rootView.findViewById(R.id.vcollapse);
        backgroundVideo = (CustomVideoView) rootView.findViewById(R.id.calm_radio_video_bg);
        albumCircleView = (CircleImageView) rootView.findViewById(R.id.vcircle_img);
        bottomAlbumArt = rotateCoverView = (CircleImageView) rootView.findViewById(R.id.vrotate_cover);
        ihrImage = (ImageView) rootView.findViewById(R.id.vihr_img);
        albumArtView = (ImageView) rootView.findViewById(R.id.valbum_art);
        iconImage = sourceIcon = (ImageView) rootView.findViewById(R.id.vsource);
        logoView = (ImageView) rootView.findViewById(R.id.iv_lossless_logo);
        codingView = (TextView) rootView.findViewById(R.id.music_quality);
        subSourceIcon = (ImageView) rootView.findViewById(R.id.vsubsource);
        codingAltView = qualityText = (TextView) rootView.findViewById(R.id.vquality);
        themeLabel = newQualityText = (TextView) rootView.findViewById(R.id.vquality_new);
        // noMediaOverlay is the time box itself, so hiding "no media" hides the times.
        noMediaOverlay = timeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        shadowImage = (ImageView) rootView.findViewById(R.id.vshadow);
        thumbView = shadowPercentImage = (ImageView) rootView.findViewById(R.id.vshadow_percent);
        backButton2 = headerBackButton = (Button) rootView.findViewById(R.id.vbtn_back);
        headerButton = (ImageView) rootView.findViewById(R.id.vbtn_header);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        imagesLayout = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        backButton = (ImageView) rootView.findViewById(R.id.prime_thumb_up);
        infoButton = (ImageView) rootView.findViewById(R.id.prime_thumb_down);
        // The header back button shows the app title, and featureFlag176 hides it.
        if (headerBackButton != null) {
            String title = SkinUtils.getString("app_title");
            headerBackButton.setText(title);
            if (config.FeatureFlags.featureFlag176) {
                headerBackButton.setVisibility(View.GONE);
            }
        }
        elapsedTimeText = (TextView) rootView.findViewById(R.id.vsong_timetick);
        totalTimeText = (TextView) rootView.findViewById(R.id.vsong_timetotal);
        progressSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_time);
        // the other parts name the mode button favoriteButton and the like button favoriteButton2
        favoriteButton = playModeButton = (ImageView) rootView.findViewById(R.id.vsong_mode);
        previousButton = (ImageView) rootView.findViewById(R.id.vsong_prev);
        // ... and the play/pause button nextButton, the next-track button auxButton
        nextButton = playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        auxButton = (ImageView) rootView.findViewById(R.id.vsong_next);
        moreButton = (ImageView) rootView.findViewById(R.id.vsong_more);
        auxIconView = (ImageView) rootView.findViewById(R.id.vaux_icon);
        queueIndicator = (ImageView) rootView.findViewById(R.id.iv_queue_saved);
        stopAudioLayout = (RelativeLayout) rootView.findViewById(R.id.rl_stop_audio);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.vcontent);
        fixedVolumeBox = (RelativeLayout) rootView.findViewById(R.id.vfixed_volume);
        fixedVolumeText = (TextView) rootView.findViewById(R.id.tv_fixed);
        if (fixedVolumeText != null) {
            fixedVolumeText.setText(SkinUtils.getString("devicelist_Fixed"));
        }
        artistText = (TextView) rootView.findViewById(R.id.vsinger_name);
        songNameText = (TextView) rootView.findViewById(R.id.vsong_name);
        // gestureView is the volume box that the panel toggles show and hide.
        gestureView = volumeBox = rootView.findViewById(R.id.vvolbox);
        channelVolumeIcon = (ImageView) rootView.findViewById(R.id.vvolume_bar);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.vseek_vol);
        favoriteButton2 = (ImageView) rootView.findViewById(R.id.vfavorite);
        bottomImage = songListButton = (ImageView) rootView.findViewById(R.id.vsong_list);
        favoriteMuzoButton = operateMoreButton = (ImageView) rootView.findViewById(R.id.vsong_operate_more);
        remainingTimeText = (TextView) rootView.findViewById(R.id.vsong_remaining_timetotal);
        deviceSelectVolumeBox = (RelativeLayout) rootView.findViewById(R.id.vdevice_select_volbox);
        audioOutputText = (TextView) rootView.findViewById(R.id.vaudio_output);
        castLabel = appDisplayNameText = (TextView) rootView.findViewById(R.id.tv_app_display_name);
        atmosModeImage = (ImageView) rootView.findViewById(R.id.iv_mode_atmos);
        if (audioOutputText != null) {
            audioOutputText.setText(SkinUtils.getString("devicelist_Aux_Out"));
        }
        // The seek bars are restyled once per binding, after the views are found.
        styleProgressBar();
        updateVolumeDrawable();
        // The bubble view is inflated without a parent, because BubblePopupWindow hosts it.
        View bubbleView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_text_bubble, null);
        bubbleText = (BubbleTextView) bubbleView.findViewById(R.id.popup_bubble);
        bubblePopup = new BubblePopupWindow(bubbleView, bubbleText);
        bubblePopup.h(5000L);
        qualityTipBubble.f(2);
        initBubbleOffsets();
        // The output text is requested but its view stays GONE, and the title may span the full
        // screen width.
        if (audioOutputText != null && getActivity() != null) {
            updateHardwareModeText();
            audioOutputText.setVisibility(View.GONE);
            titleText.setMaxWidth(ScreenUtils.getScreenWidth(getActivity()));
        }
    }

    /**
     * Spotify mode button outside Muzo2: runs 0→2→3→4→0, painting each mode's icon before sending.
     * Any other mode, such as 1 or 5, is sent back unchanged.
     */
    synchronized void switchPlayMode() {
        DeviceInfoExt ext = getDevInfoExt();
        if (ext == null) return;
        ext.mLoopModeDelayedTimer.updateStartTime();
        int loopMode = ext.getDlnaPlayMode();
        int next;

        // For example, mode 2 shows the shuffle icon and sends 3, and mode 3 shows the
        // single-loop-off icon and sends 4.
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

        // The timer is restarted again after the choice.
        ext.mLoopModeDelayedTimer.updateStartTime();

        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        // With no provider the icon has already changed, but nothing is sent or stored.
        if (provider == null) return;
        provider.makeDlnaSetQueueLoopMode(next);
        ext.setDlnaPlayModeByLocal(next);
    }

    /**
     * EventBus already delivers on the main thread. The extra post to uiHandler queues the text
     * change after any UI work already waiting there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudiooutput(AudioOutputDialog.OutputEvent event) {
        // The event's type and source become the output label through updateAudioOutputText.
        uiHandler.post(() -> updateAudioOutputText(event));
    }

    /**
     * Registers this fragment as an observer of album and play-more changes, creates the helpers
     * the views need, and registers on EventBus. The tint and icon helpers read resources, so it
     * must be set before onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Observers added here are removed in onDestroy, not in onPause, so update(...) can arrive
        // while the fragment is paused.
        AlbumInfoManager.getInstance().addObserver(this);
        PlayMoreManager.getInstance().addObserver(this);
        actionHandler = new AlbumAction();
        // The application's Resources, which the tint helpers use to load drawables.
        resources = WAApplication.instance.getResources();
        // MediaServerConfig.init runs unless featureFlag010 is set.
        if (!config.FeatureFlags.featureFlag010) {
            MediaServerConfig.init();
        }
        loadingDialog = new PlayMoreDialog(getActivity());
        // Registered here and unregistered only in onDestroy. onResume registers again only if
        // registration is missing, because EventBus throws on a second register of the same
        // subscriber.
        EventBus.getDefault().register(this);
    }

    /**
     * Reuses the inflated root when it exists, then re-runs initView, bindSlots and initUtils on
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout depends on featureFlag176 and featureFlag179: the new Muzo2 layout, the older
        // Muzo2 layout, or the default layout.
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
            // A View can have only one parent, so the kept root must be detached before the
            // framework attaches it to the new container.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        // The three setup calls run on every onCreateView, in this order.
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    /**
     * Unregisters from EventBus and both observables. loadingDialog is set to null, which is why
     * its dismiss listener checks for null.
     */
    @Override
    public void onDestroy() {
        // EventBus unregisters before super.onDestroy, so no event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
        PlayMoreManager.getInstance().deleteObserver(this);
        // Releasing the dialog lets its view hierarchy be collected.
        loadingDialog = null;
    }

    /**
     * Device events for atmos and TV naming. Events for any device other than the current one are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevItemEvent(MessageDataItem msg) {
        if (msg instanceof MessageDataItem) {
            if (getCurrentDeviceItem() == null) {
                return;
            }
            // The uuid comparison goes through DeviceManagerUtil.isSameDevice rather than plain
            // string equality.
            if (!DeviceManagerUtil.getInstance().isSameDevice(msg.strDevUUID, getCurrentDeviceItem().uuid)) {
                return;
            }

            if ((msg.obj instanceof String)) {
                String sign = msg.obj.toString();
                // "update atmos" shows the logo when the current track's atmos flag is "1".
                if (TextUtils.equals(sign, "update atmos")) {
                    updateDolbyLogo(getDevInfoExt(), TextUtils.equals(getCurrentDeviceItem().devInfoExt.albumInfo.atmos, "1"));
                } else if (TextUtils.equals(sign, "get atmos")) {
                    // "get atmos" names TV and HDMI input "TV" in the song title.
                    DeviceInfoExt ext = getDevInfoExt();
                    if (ext == null) return;
                    String playMediumSource = ext.getDlnaPlayMedium();
                    if (TextUtils.equals(playMediumSource, "TV")) {
                        songNameText.setText(SkinUtils.getString("TV"));
                    } else if (TextUtils.equals(playMediumSource, "HDMI")) {
                        songNameText.setText(SkinUtils.getString("TV"));
                    }
                }
            }

        }
    }

    /**
     * A fixed-volume change repaints the volume controls when featureFlag227 is set and a device
     * is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DlnaServiceProvider.FixVolumeEvent event) {
        if (getCurrentDeviceItem() != null && config.FeatureFlags.featureFlag227) {
            updateVolumeControls(volumeSeekBar, channelVolumeIcon);
        }
    }

    /**
     * Stops broadcast delivery while paused. EventBus and the observers stay registered until
     * onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        isFragmentShowing = false;
        // Unregistered only when registered, because unregisterReceiver throws for a receiver that
        // is not registered.
        if (receiverRegistered) {
            getActivity().unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Quality tips show only when featureFlag237 and featureFlag238 are both set. The check is
     * posted to uiHandler after the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuality(QualityShowHolder holder) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (config.FeatureFlags.featureFlag237 && config.FeatureFlags.featureFlag238) {
                    showQualityTips();
                }
            }
        });
    }

    /**
     * Marks the view as showing, re-registers EventBus and the broadcast receiver if needed,
     * resets the play-state throttle and runs a full refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFragmentShowing = true;
        // This check avoids EventBus's exception on a second registration, since only onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // Each action string must match its sender exactly, including trailing and inner spaces
        // such as "alias   update".
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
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

        // Clearing the throttle means the full refresh below repaints play/pause at once.
        isRefreshPending = false;
        lastUpdateTime = 0;
        refreshAllUi();
    }

    /**
     * Shows the quality tip once: only while the window has focus, codingView is visible, and
     * AppFirstTimeSessions has not recorded it. It then records it, so later calls return early.
     */
    public void showQualityTips() {
        // Without window focus the popup is not shown.
        if (!getActivity().hasWindowFocus()) return;
        if (codingView.getVisibility() != View.VISIBLE) return;
        // saveQualityTips(true) below makes this check return for every later call.
        if (AppFirstTimeSessions.getQualityTips()) return;
        bubblePopup.k(codingView, qualityTipBubble, qualityTipOffsetX, qualityTipOffsetY);
        AppFirstTimeSessions.saveQualityTips(true);
    }

    /**
     * When the pager makes this page visible, a full refresh runs after 200 ms. The volume panel
     * closes on every visibility change.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The 200 ms delay lets the page settle before the refresh.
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
        // Runs for both shown and hidden, so the panel never stays open across page switches.
        hideVolumePanel();

    }

    /**
     * Observer callback from AlbumInfoManager and PlayMoreManager. The thread it arrives on is not
     * fixed, so every view change is posted to uiHandler. Album messages refresh only the affected
     * section, and unknown types refresh everything.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (getActivity() == null) {
            return;
        }

        if (uiHandler == null) {
            return;
        }

        // The DeviceInfoExt is read once here and captured by the posted runnables, so they
        // repaint from that object.
        final DeviceInfoExt ext = getDevInfoExt();
        if (ext == null) {
            return;
        }
        // Each message type maps to the narrowest refresh that covers it.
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
                // Play-status changes repaint after 1500 ms, giving the device time to settle
                // before the icon follows.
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
                        updateVolumeBar(ext);
                    }
                });


            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDeviceName();
                        if (getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });

            } else if (type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) || type.equals(MessageAlbumType.TYPE_UPDATE_COVER) || type.equals(MessageAlbumType.TYPE_SLEEPTIMER_CHANGE)) {
                // nothing to refresh here for cover and sleep timer changes
            } else if (type.equals(MessageAlbumType.TYPE_CURRENT_QUEUE_SAVED)) {
                // The saved-queue indicator shows when isDeviceMissing() is true and is hidden
                // otherwise.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queueIndicator != null) {
                            // This reads BasePlayView's isDeviceMissing at run time, not when the
                            // message arrived.
                            if (isDeviceMissing()) {
                                queueIndicator.setVisibility(View.VISIBLE);
                            } else {
                                queueIndicator.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                // Any other album message type falls back to a full refresh.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAllUi();
                    }
                });
            }
        } else if (arg instanceof MessageMoreObject) {
            // A "more" notification closes the play view's own activity (the main screen holds
            // this fragment too, and stays), and only when featureFlag179 is set.
            if (config.FeatureFlags.featureFlag179 && getActivity() instanceof AllPlayControlActivity) {
                getActivity().finish();
            }
        }

    }

    /**
     * Builds a Palette from the cover asynchronously. applyPalette runs in the callback.
     */
    public void generatePalette(Bitmap bitmap) {
        // The callback arrives later, so a newer cover may start before this one finishes.
        Palette.from(bitmap)
                .generate(palette -> applyPalette(palette));

    }

    /**
     * Default cover for the current source: the base image (the _muzo2 variant with
     * featureFlag176), then the Deezer image, then the Spotify image. HDMI, Bluetooth, line-in and
     * optical inputs use their own skin images and clear isLoadDefaultRes.
     */
    public int getDefaultCoverResId() {
        int resId = R.drawable.audioplay_playhome_001;
        if (config.FeatureFlags.featureFlag176) {
            resId = R.drawable.audioplay_playhome_001_muzo2;
        }
        DeviceInfoExt ext = getDevInfoExt();
        if (ext == null) {
            return resId;
        }

        // Any source containing "Deezer" uses the Deezer placeholder.
        if (ext.getDlnaTrackSource().contains("Deezer")) {
            resId = R.drawable.defaultrahpsodyartwork_deezer;
        }
        // A Spotify source overrides the Deezer choice above.
        resId = isSpotifySource() ? R.drawable.audioplay_playhome_001_spotify : resId;

        // Input checks come last and override everything, tested in order HDMI, Bluetooth,
        // line-in, optical.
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

}
