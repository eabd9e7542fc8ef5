/*
 * Drives the now-playing screen for the current speaker. It reads the current device's
 * DeviceInfoExt and shows track text, cover art, a blurred backdrop, progress, play state, play
 * mode, the source icon and the favourite state. Taps and seek-bar drags become commands on the
 * current DlnaServiceProvider. Updates arrive through a BroadcastReceiver held between onResume
 * and onPause, and through an AlbumInfoManager observer held between onCreate and onDestroy. Work
 * from other threads is posted to uiHandler. onCreateView must run initView, then bindSlots, then
 * initUtils, because the later two use the views that initView looks up.
 */
package com.galsaza.view.pagesmsccenter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.views.view.blur.ImageBlurHelper;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.u.DoubanLoginHelper;
import com.galsaza.action.vtuner.PlayMusicListCallback;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.vtuner.VTunerCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DlnaPlayerStatus;
import com.galsaza.model.DoubanAlbumInfo;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.rightfrag_obervable.MessageDataItem;
import com.galsaza.model.rightfrag_obervable.MessageObservable;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;

import com.skin.SkinResourcesUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;

/**
 * Methods called here but not defined here, such as getDevInfoExt, showLoadingView,
 * dismissLoadingView, cacheAlbumCover, setAlbumArt and isSpotifySource, come from BasePlayView or
 * its ancestors. As an Observer, the fragment receives AlbumMessage objects through update.
 */
public class PlayControlFragment extends BasePlayView implements Observer
{
    TextView qualityText = null;
    private ImageView aroSourceIcon = null;
    RelativeLayout volumeLayout = null;

    private ImageView  coverImage = null;
    /**
     * Assigned in initView from the application resources. setPlayModeDrawable, setPlayModeIcon
     * and initSeekBarDrawable dereference it, so none of them may run before initView.
     */
    Resources resources = null;
    
    /**
     * These containers hold a volume bubble. initView hides bubbleVolContainer. The handler,
     * clearBubbleView and hideVolumeBubble empty the centre container and hide the volume one, and
     * re-enable moreButton when they do.
     */
    private RelativeLayout bubbleCenterContainer = null;
    private RelativeLayout bubbleVolContainer = null;

    /**
     * Optional non-draggable companion of seekTime. updateProgress copies max and progress into it
     * only when the layout provides one.
     */
    ProgressBar progressBarNoDrag;
    TextView tickTimeText;
    TextView totalTimeText;
    SeekBar seekTime;
    ImageView modeButton;
    ImageView moreButton;
    ImageView prevButton;
    ImageView nextButton;
    ImageView playButton;
    TextView albumText;
    TextView songNameText;
    TextView singerNameText;
    ImageView favoriteButton;
    ImageView songListButton;
    View rootView;
    RelativeLayout songCoverBox;
    private TextView titleText;
    
    /** 以下为Handler更新数据 start */
    private static String  changeVolumeKey = "change volume";
    /**
     * Keys of the Bundle that uiHandler reads. A message sets one boolean flag to true, and the
     * handler acts on the first true flag, checked in the order changeVolumeKey, sendVolumeKey,
     * closeVolumeWindowKey.
     */
    private static String  sendVolumeKey = "send volume";
    private static String  deviceKey = "device";
    private static String  volumeKey = "volume";
    private static String  closeVolumeWindowKey = "close volume window";
    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. Every post in this class runs there. msg.getData() returns an
     * empty Bundle when no data was set, so a message without flags does nothing.
     */
    Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			
            // A change-volume flag routes back into hideVolumeBubble. That method can re-send this
            // same flag, which forms its retry loop.
            if(bundle.getBoolean(changeVolumeKey) == true) {
            	//隐藏音量控制气泡栏
            	hideVolumeBubble();
            }
            else if(bundle.getBoolean(sendVolumeKey)== true){
            	// The sender must put a DeviceItem under deviceKey as a Serializable and the level
            	// under volumeKey. setVolumeOnDevice dereferences the device at once, so it must
            	// be present.
            	DeviceItem device = (DeviceItem)bundle.getSerializable(deviceKey);
            	int volume = bundle.getInt(volumeKey);
            	setVolumeOnDevice(device,volume);
            	
            }else if(bundle.getBoolean(closeVolumeWindowKey)== true){
            		// Same clearing as clearBubbleView, but bubbleVolContainer is dereferenced
            		// without a null check. This flag may therefore only be sent after initView
            		// has run.
            		if(bubbleCenterContainer!=null)
            		{
            			bubbleCenterContainer.removeAllViews();
            		}
            		if(bubbleVolContainer.isShown())
                    {
                        //背景屏可用
                        moreButton.setEnabled(true);
                        bubbleVolContainer.setVisibility(View.GONE);
                    }
            }
		}
    };
    /** 以上为Handler更新数据 end */
    

    boolean receiverRegistered = false;
    /**
     * False while the user drags the seek bar. updateProgress still refreshes the labels and the
     * max, but leaves the thumb where the finger put it.
     */
    private boolean autoRefreshProgress = true;
    private void setAutoRefresh(boolean state) {
    	autoRefreshProgress = state;
    }
    
    /**
     * Drag handling keeps the thumb under the user's control: auto refresh and the device's
     * progress timers are paused when the drag starts and resumed from the dropped position when
     * it ends.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        	// Auto refresh is turned off first, so a tick broadcast that arrives mid-drag cannot
        	// move the thumb back.
        	setAutoRefresh(false);
        	DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
            // Without a provider, only the auto-refresh flag changes. With one, the provider is
            // stopped and marked, and both progress timers get setRefreshTime(true) until the drag
            // ends.
            if(provider!=null) {
                provider.stop();
                provider.markUpdateState();
                DeviceInfoExt devExt2 = getDevInfoExt();
                if(devExt2!=null)
                		{
                		devExt2.mProgressDelayedTimer.setRefreshTime(true);
                		devExt2.mProgressAutoDelayedTimer.setRefreshTime(true);
                }
            }

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            /**
             * 当进度移动到播放的最后位置进行下一首
             */
            long seekValue = 0;
            try {
                // Dropping the thumb at the very end skips to the next track instead of seeking.
                // The seekValue != 0 test keeps a zero-length track from skipping, because there
                // max is 0 and the thumb always sits at 0. Example: with max 240, progress 240
                // calls makeDlnaNext and progress 239 seeks to 239.
                seekValue = seekTime.getProgress();
                DlnaServiceProvider provider = WAApplication.instance.getCurrentServiceProvider();
                if (provider != null) {
                    if (seekValue == seekTime.getMax() && seekValue != 0) {
                        provider.makeDlnaNext();
                    } else {
                        provider.makeDlnaSeek((int) seekValue);
                    }
                    provider.stop();
                    provider.markUpdateState();
                }
            } catch (Exception e) {
            }finally {
                // Runs even when a provider call throws, because the catch swallows the exception.
                // The tick label and the device's local tick take the dropped value at once. The
                // auto timer restarts from now and both timers clear their refresh flag, so later
                // ticks continue from the new position.
                tickTimeText.setText(DlnaPlayerStatus.getTimeTick(seekValue));
                DeviceInfoExt devExt2 = getDevInfoExt();
                setAutoRefresh(true);
                if(devExt2!=null) {
                    devExt2.setDlnaTickTimeByLocal(seekValue);
                    devExt2.mProgressAutoDelayedTimer.updateStartTime();
                    devExt2.mProgressAutoDelayedTimer.setRefreshTime(false);
                    devExt2.mProgressDelayedTimer.setRefreshTime(false);
                }
            }
        }
    };

    /**
     * hideVolumeBubble stores the current time in nowMillis and measures it against
     * previousCheckTime. It hides the bubble only once 6000 ms have passed since that check time.
     */
    private long previousCheckTime = 0;
    private long nowMillis = 0;

    private int retryCount = 0;
    
    /**
     * 按钮点击事件
     */
    long lastPlaylistClickTime = 0;
    /**
     * One listener serves every view wired in bindSlots and tells them apart by identity. With no
     * current device, every tap is ignored, including back and collapse.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	DeviceItem dev = WAApplication.instance.currentDevice;
        	if(dev==null) return;
        	
        	if(v==null) return;
            DeviceInfoExt devExt = dev.devInfoExt;
            // When isSpotifySource holds, taps cycle the mode through 0, 3 and 4
            // (cyclePlayModeShuffle). Otherwise they cycle through 0, 2 and 1 (cyclePlayModeLoop).
            if (v == modeButton) {
				if (isSpotifySource()) {
					cyclePlayModeShuffle();
				}
				else {
					cyclePlayModeLoop();
				}
            } else if (v == prevButton) {

                // 限制1秒钟只能点击1次
                if(!devExt.mPreviousDelayedTimer.isValidate()){
                    return;
                }
                dev.devInfoExt.mPreviousDelayedTimer.updateStartTime();
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
				if(provider==null) return;
                provider.makeDlnaPrevious();
            } else if (v == nextButton) {
            	// Deezer stations: skipping may lead to the subscription page
            	if(devExt.getDlnaTrackSource().equals("Deezer") && devExt.getDlnaPlayMedium().equals("STATION-NETWORK")){

            		AlbumInfo albumInfo = devExt.albumInfo;
            		if(albumInfo instanceof DeezerAlbumInfo){
            			DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo)albumInfo;
						AppLog.error("MUZO-UI", "Deezer skiplimit:"+deezerAlbumInfo.skiplimit);
            			if(deezerAlbumInfo.skiplimit>0){
							showDeezerSubscribeDialog();
						} else {
							DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
							if(provider==null) return;
							provider.makeDlnaNext();
						}
            		}
            	}else {
					DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
					if (provider == null) return;
					provider.makeDlnaNext();
				}
            } else if (v == moreButton) {
            	// the more button has no action here
			} else if (v == playButton) {
                // The pause/play timer is reset before any command, so the device's next reported
                // status is treated with that delay in mind by the timer's other users.
                if (dev == null) return;

                // 定时刷新
                dev.devInfoExt.mPausePlayDelayedTimer.updateStartTime();

                String playStatus = devExt.getDlnaPlayStatus();
                String newPlayStatus = playStatus;
                DlnaServiceProvider provider = null;

                // STOPPED and PAUSED_PLAYBACK send play and become PLAYING. PLAYING sends pause
                // and becomes PAUSED_PLAYBACK. Any other status, such as TRANSITIONING, sends
                // nothing and keeps its value.
                if (playStatus.equals("STOPPED")) {
                    provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if(provider==null) return;
                    provider.makeDlnaPlay();
                    newPlayStatus = "PLAYING";
                } else if (playStatus.equals("PLAYING")) {
                    provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if(provider==null) return;
                    provider.makeDlnaPause();
                    newPlayStatus = "PAUSED_PLAYBACK";
                }else if (playStatus.equals("PAUSED_PLAYBACK")) {
                    provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if(provider==null) return;
                    provider.makeDlnaPlay();
                    newPlayStatus = "PLAYING";
                }

                // 更新UI
                devExt.setDlnaPlayStatusByLocal(newPlayStatus);
                updatePlayButton(newPlayStatus);
            }
            else if(v == backButton)
            {
            	// The back button and the back image both refresh the menu tabs, and only when the
            	// host activity is a MusicContentPagersActivity. Otherwise they do nothing.
            	if(getActivity() instanceof MusicContentPagersActivity)
            		((MusicContentPagersActivity)getActivity()).refreshMenuTabs(true);
            }
            else if(v == backImage)
            {
            	if(getActivity() instanceof MusicContentPagersActivity)
            	((MusicContentPagersActivity)getActivity()).refreshMenuTabs(true);
            }

            //当前播放列表
            else if (v == songListButton) {

                long currentTime = System.currentTimeMillis();
                // Example: taps at 5000 ms and 5800 ms open one list. A tap at 6100 ms opens
                // another, since 6100 - 5000 = 1100 > 1000.
                if (currentTime - lastPlaylistClickTime > 1000) {
                    lastPlaylistClickTime = currentTime;
                    Intent curPlaylist =new Intent(getActivity(),CurrPlayListActivity.class);
                    startActivity(curPlaylist);
                }
            }

            //收藏
            else if (v == favoriteButton) {
            	String trackURI = devExt.getDlnaTrackURI();
                // There is nothing to favourite when both the title and the track URI are empty.
                // devExt.albumInfo itself must be non-null here.
                if (TextUtils.isEmpty(devExt.albumInfo.title) && TextUtils.isEmpty(trackURI)) return ;
            	
            	String trackSource = devExt.getDlnaTrackSource();
            	AlbumInfo albumInfo = devExt.albumInfo;
                // Every branch gives playUri the current track URI, so the album info carries it
                // into whichever store is used below.
                if (SourceNameChecks.i(trackSource)){
                		albumInfo.playUri = trackURI;
                }else if(SourceNameChecks.c(trackSource)){
                		albumInfo.playUri = trackURI;
                }else if(SourceNameChecks.l(trackSource)){
                		albumInfo.playUri = trackURI;
                }else{
                		albumInfo.playUri = trackURI;
                }
            	
                // Dispatch matches removeFromSourceFavorites. SourceNameChecks.i sources need
                // SourceNameChecks.e too, or they get a refusal toast. SourceNameChecks.c uses
                // Songlike, SourceNameChecks.l uses the station list, SourceNameChecks.p uses the
                // remote list, and the rest use the local favourites. Each path toggles: an item
                // already saved leads to the remove confirmation instead of a second add.
                if (SourceNameChecks.i(trackSource)) {
                	if(SourceNameChecks.e(trackSource))
                		addToFavorites(trackSource, albumInfo);
                	else
                		WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
                } else if(SourceNameChecks.c(trackSource)) {
                	// A non-Douban album info or a disabled favourite button ends this branch.
                	// Songlike "1" asks to remove and "0" likes. Any other value does nothing, and
                	// Songlike must be non-null.
                	if(!(albumInfo instanceof DoubanAlbumInfo)) return;
                	DoubanAlbumInfo dbAlbumInfo =(DoubanAlbumInfo) albumInfo;
                    String songLike = dbAlbumInfo.Songlike;
                    if (!favoriteButton.isEnabled()) return;
                    if (songLike.trim().equals("1")) {
                        showRemoveConfirmDialog(trackSource,dbAlbumInfo,0);
                    } else if(songLike.trim().equals("0")){
                        likeDoubanSong(dbAlbumInfo);
                    }
                } else if(SourceNameChecks.l(trackSource)) {
					// sourceType is set before the station is stored, so the stored entry is
					// tagged "TuneIn".
					albumInfo.sourceType = "TuneIn";
                	addToTuneInStations(trackSource, albumInfo);
                }else if(SourceNameChecks.p(trackSource)) {
                	// The loading view shown here is dismissed by the loadMyFavorites callbacks
                	// and by the add or remove callbacks that may follow them.
                	showLoadingView();
                	toggleSongFavorite(trackSource,albumInfo.song_id);
                } else {
                	addToFavorites(trackSource, albumInfo);
                }
            }
            else if(v == collapseButton)
            {
                // Collapsing hides the menu content through FragMenuContentCT rather than through
                // this fragment.
                FragMenuContentCT.setMenuVisible(getActivity(), false);
            }
        }
    };

    // 跟播放相关的广播事件，在此做统一处理
    BroadcastReceiver playerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
 
            String action = intent.getAction();
            if (FragMenuContentCT.isBusy) {
                return;
            }
            
            // The hint toast needs a matching current-device uuid and a non-empty hint. The hint
            // is parsed as JSON only to read type. Non-JSON keeps textType empty and still shows.
            // Type WEBVTT in any case suppresses the toast. The action then falls through to
            // updateUiAll below.
            if (action.equals("alexa pandora skip limit")) {
                DeviceItem device = WAApplication.instance.currentDevice;
                String skipLimitHint = intent.getStringExtra("skip_limit_hint");
                String uuid = intent.getStringExtra("uuid");
                if (uuid != null && device != null && uuid.equals(device.uuid)
                        && !TextUtils.isEmpty(skipLimitHint)) {
                    String textType = "";
                    try {
                        JSONObject contentJSON = new JSONObject(skipLimitHint);
                        if(contentJSON.has("type")){
                            textType = contentJSON.getString("type");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.equals("WEBVTT",textType.toUpperCase())){
                        WAApplication.instance.showToast(getActivity(), true, skipLimitHint);
                    }
                }
            }else if (action.equals("play controller volume bar hide")) {
				return;
            }else if (action.equals("volume button open and update infos")) {
				return;
            }
            
            DeviceInfoExt devExt = getDevInfoExt();
            if (devExt == null) {
                return;
            }

            // Tick and volume broadcasts take the narrow update paths. Every other registered
            // action rebuilds the whole screen.
            if (action.equals("tick time update ")) {
                updateProgress(devExt);
            } else if (action.equals("volume update ")) {
                updateVolume(devExt);
            } else {
                updateUiAll();
            }
        }

    };

    //Cover Art

    private AlbumInfo cachedAlbumInfo = new AlbumInfo();
    /**
     * URL of the latest art request. loadAlbumArt skips a repeat of it, and its callbacks ignore
     * results that belong to any other URL.
     */
    private String currentArtUrl = "";
    TextView sourceTitleText;
    ImageView shadowView, sourceIcon;

    private ImageView primeThumbUp, primeThumbDown;

    Button backButton, collapseButton;
    ImageView backImage;
    RelativeLayout songTimeBox;

    private String lastSourceCache = "";
    private String lastArtistCache = "";
    /**
     * Returns audioplay_playhome_001 whether or not device info exists. loadAlbumArt uses the same
     * drawable as its placeholder and error image.
     */
    public int getDefaultCoverRes() {
        DeviceInfoExt extInfo = getDevInfoExt();
        if(extInfo==null) return R.drawable.audioplay_playhome_001;

        return R.drawable.audioplay_playhome_001;
    }
    
    /**
     * Returns launchflow_launchimage_001_an in every case. resetCoverImage and
     * showBlurredBackground draw it as the backdrop when no blurred bitmap exists.
     */
    public int getDefaultBlurRes() {
        DeviceInfoExt extInfo = getDevInfoExt();
        if(extInfo==null) return R.drawable.launchflow_launchimage_001_an;

        return R.drawable.launchflow_launchimage_001_an;
    }

    /**
     * Sends a new level to a device and mirrors it locally, so the screen reflects it before the
     * device answers.
     */
    private void setVolumeOnDevice(DeviceItem device,int volume){
        String masterUuid = device.uuid;
        // A master gets the level through the provider looked up by its own uuid. The local value
        // is written here only when that provider exists.
        if(device.pendSlave.equals("master"))
        {
            DlnaServiceProvider dlnaProvider = DeviceServiceManager.getInstance().getDlnaProvider(masterUuid);
	            
	            if (dlnaProvider != null) {
            		device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
	                dlnaProvider.makeDlnaSetVolume(volume);
            }
        }
        else if(device.pendSlave.equals("slave"))
        {
            // For a slave with isLocalNetworkDown set, the level goes through
            // DeviceAction.setSlaveVolume, using the master found by the slave's Router. Otherwise
            // it goes to the provider under the slave's own uuid.
            if(WAApplication.instance.isLocalNetworkDown)
            {
                DeviceItem masterDevice = DeviceManager.getInstance().findByRouter(device.Router);
                if(masterDevice!=null)
                {
                    device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    DeviceAction.setSlaveVolume(masterDevice, device, volume);
                }
            }
            else
            {
                DlnaServiceProvider dlnaProvider = DeviceServiceManager.getInstance().getDlnaProvider(masterUuid);
                
                if (dlnaProvider != null) {
                    device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    dlnaProvider.makeDlnaSetVolume(volume);
                }
            }


            // DeviceListManager may hold a separate DeviceItem for the same uuid. Its local volume
            // is updated too, so both copies show the new level.
            DeviceItem tmpDevItem = DeviceListManager.getInstance().getDevice(device.uuid);
            if(tmpDevItem!=null)
            {
                tmpDevItem.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
            }
        }
        // Runs for every pendSlave value, including ones that are neither master nor slave. The
        // local level therefore changes even when no command was sent.
        device.devInfoExt.setDlnaCurrentVolumeByLocal(volume);

        // Listeners hear of the change twice: through the volume broadcast, whose action keeps its
        // trailing space, and through MessageObservable with the device uuid.
        WAApplication.instance.sendBroadcast(new Intent("volume update "));

        //Observable 发布消息以更新音量
        MessageDataItem item = new MessageDataItem();
        item.strDevUUID = device.uuid;
        MessageObservable.getInstance().publish(item);
    }

    /**
     * Sizes the square cover after layout, once rl_images has a height. Example with a screen 1080
     * px wide: height 1000 exceeds 864 (0.8 × 1080), so the side is 864. Height 700 does not
     * exceed it, so the side is 630 (0.9 × 700).
     */
    private void adjustCoverSize() {
        if(getActivity() == null) {
            return;
        }
        
        RelativeLayout rlImages = (RelativeLayout) rootView.findViewById(R.id.rl_images);
        if(rlImages==null) return;
        int height = rlImages.getHeight();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        
        int imageSize = 0;
        if (height > screenWidth * 0.8f) {
            imageSize = (int) (screenWidth * 0.8f);
        } else {
            imageSize = (int) (height * 0.9f);
        }
        
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        layoutParams.height = imageSize;
        layoutParams.width = imageSize;
        coverImage.setLayoutParams(layoutParams);
    }



    /**
     * 1 shows the button, 0 hides it but keeps its layout space, and -1 removes it from the
     * layout. Other values change nothing.
     */
    private void setFavoriteVisibility(int state){
        if(state == 1) {
            favoriteButton.setVisibility(View.VISIBLE);
        }else if(state ==0) {
            favoriteButton.setVisibility(View.INVISIBLE);
        }else if (state == -1) {
            favoriteButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Shows the quality line only for sources whose name contains "Qobuz". An empty source returns
     * early and leaves the line's visibility as it was.
     */
    private void updateQualityText() {
        if(qualityText == null) return;
        
        DeviceInfoExt devExt = getDevInfoExt();
        if(devExt==null) return;
        
        String albumSource = devExt.getDlnaTrackSource();
        if(TextUtils.isEmpty(albumSource)) return;
        
        if(!albumSource.contains("Qobuz"))
        {
            qualityText.setVisibility(View.GONE);
            return;
        }else {
            qualityText.setVisibility(View.VISIBLE);
        }
        
        // A quality of 0 counts as 1, the MP3 label. Values above 4 leave the previous text in
        // place.
        int quality = devExt.albumInfo.quality;
        if(quality==0) quality = 1;
        
        switch(quality)
        {
        case 1:
            qualityText.setText(SkinResourcesUtils.getString("MP3 - 320kbps"));
            break;
        case 2:
            qualityText.setText(SkinResourcesUtils.getString("CD - 16 bits / 44,1 kHz"));
            break;
        case 3:
            qualityText.setText(SkinResourcesUtils.getString("HiRes - 24 bits / up to 96 kHz"));
            break;
        case 4:
            qualityText.setText(SkinResourcesUtils.getString("HiRes - 24 bits / up to 192 kHz"));
            break;
        }
    }
    
    /**
     * Hides the backdrop and the cover. updateUiAll calls this on the isSpotifySource path.
     */
    private void hideVolumeViews() {
		shadowView.setVisibility(View.GONE);
		coverImage.setVisibility(View.GONE);
    }
    
    /**
     * Prefers the device Name, then ssidName, and otherwise shows empty text. Both names must be
     * non-null, because they are trimmed for the emptiness test.
     */
    private void updateTitleText() {
        if(titleText!=null) {
            DeviceItem currDev = WAApplication.instance.currentDevice;
            if(currDev!=null) {
                String deviceName = currDev.Name;
                if(deviceName.trim().length()==0)
                {
                    deviceName = WAApplication.instance.currentDevice.ssidName;
                    if(deviceName.trim().length()==0)
                    {
                        titleText.setText("");
                    }else {
                        titleText.setText(deviceName);
                    }
                }else {
                    titleText.setText(deviceName);
                }
            }else {
                titleText.setText("");
            }
        }
    }

    /**
     * Posted, so it may be called from any thread. The placeholder cover is set even without
     * device info. The default backdrop and setAlbumArt(null) happen only when devExt exists.
     */
    private void resetCoverImage() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                coverImage.setImageResource(getDefaultCoverRes());
                int blurBackgroundId = getDefaultBlurRes();

                DeviceInfoExt devExt = getDevInfoExt();
                if (devExt == null)
                    return;

                if (shadowView != null) {
                    BannerImageHelper.loadImage(shadowView, getActivity(), blurBackgroundId);
                }

                setAlbumArt(null);
            }
        });
    }

    /**
     * extInfo is read only for the station wording under SourceNameChecks.l. A caller passing
     * null, as toggleSongFavorite does, needs that check to be false. trackID matters only to the
     * SourceNameChecks.p removal.
     */
    private void showRemoveConfirmDialog(final String trackSource, final AlbumInfo extInfo,final long trackID) {
        final LinkOkDialog linkDialog = new LinkOkDialog(getContext());
        String cons = SkinResourcesUtils.getString("playview_Remove_from_the_list_");
        if (SourceNameChecks.l(trackSource)) {
            cons = SkinResourcesUtils.getString("playview_Confirm_to_cancel_collection_of_stations") + ": "+extInfo.title;
        }
        linkDialog.setAlias(cons);
        linkDialog.setAliasColor(WAApplication.instance.getResources().getColor(R.color.black));
        linkDialog.setButtonTexts(SkinResourcesUtils.getString("playview_Cancel"), SkinResourcesUtils.getString("playview_Confirm"));
        linkDialog.setListener(new LinkOkDialog.OkDialogListener() {
            @Override
            public void onCancel(Dialog dialog) {
                linkDialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog dialog) {
                linkDialog.dismiss();
                removeFromSourceFavorites(trackSource, extInfo,trackID);
            }
        });
        linkDialog.show();

    }

    /**
     * Enables controls from the play medium and, for network media, from the track source.
     * Branches test with contains and the first match wins, so order matters when a source string
     * holds two names. Unmatched sources under RADIO-NETWORK or STATION-NETWORK keep the states
     * the buttons already had. An unknown medium disables everything. Nothing happens before
     * initView sets sourceIcon.
     */
    private void updateButtonStates(DeviceInfoExt devExt) {
        if (devExt == null)
            return;
        
        if (sourceIcon == null)
            return;
        
        String dlnaPmd = devExt.getDlnaPlayMedium();
        // Enabling first lets a seek bar disabled by a wired input come back once the medium
        // changes. updateUiAll disables it again afterwards when isAlexaOrPandora.
        seekTime.setEnabled(true);
        if (dlnaPmd.equals("AIRPLAY")) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(true);
        }else if (dlnaPmd.equals("SONGLIST-LOCAL")) {
            modeButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            songListButton.setEnabled(true);
            // For the local song lists, SourceNameChecks.m on the track source is the only thing
            // that decides whether favouriting is allowed.
            if (SourceNameChecks.m(devExt.getDlnaTrackSource())) {
                favoriteButton.setEnabled(false);
            }else{
                favoriteButton.setEnabled(true);
            }
        }else if (dlnaPmd.equals("SONGLIST-LOCAL_TF")) {
            modeButton.setEnabled(true);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            songListButton.setEnabled(true);
            if (SourceNameChecks.m(devExt.getDlnaTrackSource())) {
                favoriteButton.setEnabled(false);
            }else{
                favoriteButton.setEnabled(true);
            }
        }else if (dlnaPmd.equals("SONGLIST-NETWORK"))
        {
            // The source string must be non-null on this path, since contains is called on it
            // without a check.
            String trackSource = devExt.getDlnaTrackSource();

            if (SourceNameChecks.l(trackSource)){
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }else if(SourceNameChecks.i(trackSource)) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (SourceNameChecks.k(trackSource)) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }else if(trackSource.contains("Ximalaya")){
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }else if(trackSource.contains("Qingtingfm")){
            	prevButton.setEnabled(true);
            	nextButton.setEnabled(true);
            	playButton.setEnabled(true);
                modeButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            }else if(trackSource.contains("Tidal")){
            	modeButton.setEnabled(true);
            	prevButton.setEnabled(true);
            	nextButton.setEnabled(true);
            	playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            }else if(trackSource.contains("_RemoteLocal")){
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }else if(trackSource.contains("Rhapsody") || trackSource.contains("AldiLife")) {
            	modeButton.setEnabled(true);
            	prevButton.setEnabled(true);
            	playButton.setEnabled(true);
            	nextButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if(trackSource.contains("Qobuz")) {
                modeButton.setEnabled(true);
            	prevButton.setEnabled(true);
            	playButton.setEnabled(true);
            	nextButton.setEnabled(true);
            	favoriteButton.setEnabled(false);
            	songListButton.setEnabled(true);
            } else if (trackSource.contains("Deezer")) {
				modeButton.setEnabled(true);
				prevButton.setEnabled(true);
				playButton.setEnabled(true);
				nextButton.setEnabled(true);
				songListButton.setEnabled(true);
				favoriteButton.setEnabled(false);
			} else if (trackSource.contains("Prime")) {
                // The array order is that of setButtonsEnabled: favourite, song list, mode,
                // previous, play, next. This first array applies even when no rating URI is found.
                setButtonsEnabled(new boolean[]{false,true,true,true,true,true});//favorite list mode prev play next
			    String  trackMetaData = devExt.getDlnaTrackMetaData();
				try {
				    // The text between the first opening tag and the last closing tag is taken,
				    // and "<upnp:ratingURI>".length() is 16. With no tag, startIndex is -1 + 16 =
				    // 15 and endIndex is -1, so substring throws and the catch keeps the first
				    // array. A web URL disables mode as well.
				    int startIndex = trackMetaData.indexOf("<upnp:ratingURI>")+"<upnp:ratingURI>".length();
				    int endIndex = trackMetaData.lastIndexOf("</upnp:ratingURI>");
				    String ratingURI = trackMetaData.substring(startIndex, endIndex);
                    if (Patterns.WEB_URL.matcher(ratingURI).matches() || URLUtil.isValidUrl(ratingURI)){
                        setButtonsEnabled(new boolean[]{false,true,false,true,true,true});
                    }
                } catch (Exception e) {
				    e.printStackTrace();
                }
            }else {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }

        } else if (dlnaPmd.equals("THIRD-DLNA")) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(true);
        } else if (dlnaPmd.equals("LINE-IN") || dlnaPmd.equals("BLUETOOTH") || dlnaPmd.equals("OPTICAL") || dlnaPmd.equals("CO_AXIAL")) {
            songListButton.setEnabled(false);
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            seekTime.setEnabled(false);
            seekTime.setProgress(0);
        }else if (dlnaPmd.trim().toUpperCase().equals("SPOTIFY")) {
            modeButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            songListButton.setEnabled(true);
        }else if (SourceNameChecks.g(dlnaPmd)) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(true);
        }else if (SourceNameChecks.b(dlnaPmd)){
            modeButton.setEnabled(false);
            prevButton.setEnabled(true);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(true);
        }else if (dlnaPmd.equals("ALEXA")) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(false);
        }else if (dlnaPmd.equals("ALEXA_PANDORA")) {
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(true);
            playButton.setEnabled(true);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(false);
        }else if (dlnaPmd.equals("RADIO-NETWORK")) {
            String trackSource = devExt.getDlnaTrackSource();
            // A null source returns early, leaving the buttons as they were, except seekTime,
            // which was already enabled above.
            if (trackSource == null)
                return;
            if (trackSource.contains("Douban")) {
                prevButton.setEnabled(false);
                modeButton.setEnabled(false);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (trackSource.contains("Pandora")) {
                prevButton.setEnabled(false);
                nextButton.setEnabled(true);
                modeButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if(trackSource.contains("TuneIn")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if(trackSource.contains("vTuner")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if(trackSource.equalsIgnoreCase("RadioNet")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                nextButton.setEnabled(false);
                songListButton.setEnabled(true);
				favoriteButton.setEnabled(false);
            }else if (trackSource.contains("Qingtingfm")){
                modeButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                songListButton.setEnabled(true);
            }else if(SourceNameChecks.n(trackSource)) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            }
        } else if (dlnaPmd.equals("STATION-NETWORK")) {
            String trackSource = devExt.getDlnaTrackSource();
            if (trackSource == null)
                return;
            if (trackSource.contains("Douban")) {
                prevButton.setEnabled(false);
                playButton.setEnabled(true);
                modeButton.setEnabled(false);
                nextButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            } else if (trackSource.contains("Pandora")) {
                prevButton.setEnabled(false);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                modeButton.setEnabled(false);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if(trackSource.contains("TuneIn")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(true);
                songListButton.setEnabled(true);
            }else if (trackSource.contains("Qingtingfm")){
                modeButton.setEnabled(false);
                playButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                songListButton.setEnabled(true);
            }else if(trackSource.contains("Rhapsody") || trackSource.contains("AldiLife")) {
                modeButton.setEnabled(false);
                prevButton.setEnabled(false);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                songListButton.setEnabled(true);
                favoriteButton.setEnabled(false);
            }else if(trackSource.contains("Qobuz")) {
                modeButton.setEnabled(true);
                prevButton.setEnabled(true);
                playButton.setEnabled(true);
                nextButton.setEnabled(true);
                favoriteButton.setEnabled(false);
                songListButton.setEnabled(true);
            } else if (trackSource.contains("Deezer")) {
				modeButton.setEnabled(false);
				prevButton.setEnabled(false);
				playButton.setEnabled(true);
				nextButton.setEnabled(true);
				songListButton.setEnabled(true);
				favoriteButton.setEnabled(false);
			}
        }else{
            modeButton.setEnabled(false);
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            playButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            songListButton.setEnabled(false);
        }

    }
    
    /**
     * Null-safe twin of the handler's close-volume-window case, callable from outside the
     * fragment. moreButton is re-enabled only when the volume container was actually showing.
     */
    public void clearBubbleView() {
        if(bubbleCenterContainer!=null)
        {
            bubbleCenterContainer.removeAllViews();
        }
        if(bubbleVolContainer!=null&&bubbleVolContainer.isShown())
        {
            //背景屏可用
            if(moreButton!=null)
             moreButton.setEnabled(true);
            bubbleVolContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the title, artist and album. An empty title becomes "". devExt.albumInfo must be
     * non-null. The icon visibility is handled only when songNameText exists.
     */
    private void updateSongInfo(DeviceInfoExt devExt,String from) {
        if(songNameText!=null)
        {
            String aliasTitle = devExt.albumInfo.title;
            if (TextUtils.isEmpty(aliasTitle)) {
                aliasTitle = "";
            }
            songNameText.setText(aliasTitle);
            // With no source and no known medium (blank, UNKNOWN or NONE), the source icon,
            // favourite and list buttons become INVISIBLE and keep their layout. Once either is
            // known they show again, though updateUiAll may hide the favourite afterwards under
            // featureFlag014.
            if ((StringUtils2.isBlank(devExt.getDlnaTrackSource()))
                    && (StringUtils2.isBlank(devExt.getDlnaPlayMedium())
                    || devExt.getDlnaPlayMedium().equals("UNKNOWN")
                    || devExt.getDlnaPlayMedium().equals("NONE"))) {
                sourceIcon.setVisibility(View.INVISIBLE);
                favoriteButton.setVisibility(View.INVISIBLE);
                songListButton.setVisibility(View.INVISIBLE);
            } else {
                sourceIcon.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                songListButton.setVisibility(View.VISIBLE);
            }
        }

        String trackSource = devExt.getDlnaTrackSource();
        String artistName = devExt.albumInfo.artist;
        // With a Chinese phone language and a source for which SourceNameChecks.l holds, the artist line shows
        // a fixed label instead of the artist.
        if (SourceNameChecks.l(trackSource)
                && UserPhoneInfo.isLanguageZH()) {
            // With a Chinese phone language and SourceNameChecks.l on the source, the artist line
            // shows the playview_tunein string instead of the artist.
            artistName = SkinResourcesUtils.getString("playview_tunein");
        }

        if (singerNameText != null)
            singerNameText.setText(artistName);

        if (albumText != null) {
            albumText.setText(devExt.albumInfo.album);
        }

    }

    /**
     * Does nothing until initView has found titleText, and only then refreshes the title and
     * quality lines.
     */
    private void updateHeaderInfo() {
        if (titleText == null)
            return;
        
        updateTitleText();
        updateQualityText();
    }
    
    /**
     * Index i drives one button: 0 favourite, 1 song list, 2 mode, 3 previous, 4 play, 5 next. A
     * shorter array leaves the later buttons alone; for example, {true, false} touches only the
     * first two. Entries past index 5 are ignored. null or empty does nothing.
     */
    private void setButtonsEnabled(boolean enabled[]) {
        if(null == enabled || enabled.length == 0) {
            return;
        }

        for(int i = 0, length = enabled.length; i < length; i++)
        {
            if(i == 0){
                favoriteButton.setEnabled(enabled[0]);
            }else if(i == 1){
                songListButton.setEnabled(enabled[1]);
            }else if(i == 2){
                modeButton.setEnabled(enabled[2]);
            }else if(i == 3){
                prevButton.setEnabled(enabled[3]);
            }else if(i == 4){
                playButton.setEnabled(enabled[4]);
            } else if(i == 5){
                nextButton.setEnabled(enabled[5]);
            }
        }
    }

    /**
     * Reads favoriteButton's enabled state, so updateUiAll calls it after updateButtonStates.
     * "Prime" hides the button and SourceNameChecks.c reads Songlike. SourceNameChecks.p queries
     * the remote list asynchronously, and the rest check the local collection. A disabled button
     * gets the none icon (-1).
     */
    private void updateFavoriteButton(DeviceInfoExt deviceInfo) {
        String trackSource = deviceInfo.getDlnaTrackSource();
        if (trackSource.contains("Prime")) {
            setFavoriteVisibility(0);
        } else if (SourceNameChecks.c(trackSource)){
            // If albumInfo is not a DoubanAlbumInfo, the icon keeps its current state. A Songlike
            // other than "1" or "0" also leaves it unchanged.
            if(!(deviceInfo.albumInfo instanceof DoubanAlbumInfo)) return;
            DoubanAlbumInfo doubanAlbumInfo = (DoubanAlbumInfo) deviceInfo.albumInfo;
            if (favoriteButton.isEnabled()) {
                String songLike = doubanAlbumInfo.Songlike;
                if (songLike.trim().equals("1")) {
                    setFavoriteState(1);
                } else if(songLike.trim().equals("0")){
                    setFavoriteState(0);
                }
            } else {
                setFavoriteState(-1);

            }

        } else if (SourceNameChecks.p(trackSource)){
            checkSongFavorited(trackSource,deviceInfo.albumInfo.song_id);
        } else {

            String trackURI = deviceInfo.getDlnaTrackURI();
            AlbumInfo albumInfo = deviceInfo.albumInfo;
            // playUri is replaced with the current track URI before the lookup, the same value the
            // favourite tap stores, so a saved item is found again.
            albumInfo.playUri = trackURI;

            boolean favorited = false;
            if (SourceNameChecks.l(trackSource)) {
                favorited = collectAction.isTuneInFavorited(albumInfo);
            } else {
                favorited = collectAction.isFavorited(albumInfo);
            }

            if (favoriteButton.isEnabled()) {
                if (favorited) {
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
     * Loads the whole remote favourites list and compares each item's track id as a string.
     * trackID 42 matches "42" but not "042". An empty or missing list, a failure or no match shows
     * the empty icon. Each outcome calls dismissLoadingView.
     */
    private void checkSongFavorited(String source,long trackID) {
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList lpPlayMusicList) {
                dismissLoadingView();

                if (lpPlayMusicList == null || lpPlayMusicList.getList() == null || lpPlayMusicList.getList().isEmpty()) {
                    updateFavoriteIcon(false);
                    return;
                }
                // The earlier return already excludes a null list, so this check always passes by
                // the time it runs.
                if(lpPlayMusicList!=null)
                {
                    for (LPPlayItem item : lpPlayMusicList.getList()) {
                        if (item != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(trackID)))
                        {
                            updateFavoriteIcon(true);
                            return;
                        }
                    }
                }
                updateFavoriteIcon(false);


            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoadingView();
                updateFavoriteIcon(false);
            }
        });
    }
    
    /**
     * Posts to uiHandler, so the image change runs on the handler's thread whatever thread the
     * callback arrives on. A null handler drops the update.
     */
    private void updateFavoriteIcon(boolean isFavorited) {
        if(uiHandler == null) return;
        
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if(isFavorited) {
                    setFavoriteImage(R.drawable.icon_favorite_p, 1);
                } else {
                    setFavoriteImage(R.drawable.icon_favorite_f, 0);
                }
            }
        });
    }
    
    /**
     * Ignores non-positive ids and any state other than -1, 0 and 1. Each accepted state sets the
     * given image.
     */
    private void setFavoriteImage(int resId, int state) {
        if(resId<=0) return;
    	
    	if (state == -1) {
    	    favoriteButton.setImageResource(resId);
    	} else if(state == 0){
    	    favoriteButton.setImageResource(resId);
    	} else if(state == 1){
    	    favoriteButton.setImageResource(resId);
    	}
    }
    
    /**
     * Loads the drawable from resources, so initView must have run. The icon is set only when
     * loading returns a drawable.
     */
    private void setPlayModeDrawable(int resId, int state) {
        if(resId<=0) return;
        Drawable drawable = resources.getDrawable(resId);
			
        if (drawable != null) {
            modeButton.setImageDrawable(drawable);
        }
    }
    
    /**
     * Loop-style icons: mode 0 is list loop, 1 is single loop and 2 is shuffle. Mode 3 is
     * rewritten locally to 2, and any other value to 0, so the stored mode always matches the icon
     * shown.
     */
    private void updatePlayModeNormal(DeviceInfoExt devExt) {
        if (modeButton != null) {
            int mode = devExt.getDlnaPlayMode();

			switch (mode) {
				case 0:
					setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtlooplist, 0);
					break;
				case 1:
					setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtloopsingle, 1);
					break;
				case 2:
					int repeatResId = FeatureFlags.featureFlag176 ? R.drawable.select_icon_playtrl_cvtshuffle_muzo2
							: R.drawable.select_icon_playtrl_cvtshuffle;
					setPlayModeDrawable(repeatResId, 2);
					break;
				case 3:
					mode = 2;
					devExt.setDlnaPlayModeByLocal(mode);
					int playResId = FeatureFlags.featureFlag176 ? R.drawable.select_icon_playtrl_cvtshuffle_muzo2
							: R.drawable.select_icon_playtrl_cvtshuffle;
					setPlayModeDrawable(playResId, 3);
					break;
				default:
                    mode = 0;
                    devExt.setDlnaPlayModeByLocal(mode);
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                    break;
            }
        }
    }
    
    /**
     * Only states 0, 2, 3 and 4 produce an icon. For any other state the drawable is dropped and
     * the button keeps its previous image.
     */
    private void setPlayModeIcon(int resId, int state) {
        if(resId<=0) return;
    	
    	Drawable drawable = resources.getDrawable(resId);
			
        // only the modes 0, 2, 3 and 4 have an icon
        if (state != 0 && state != 2 && state != 3 && state != 4)
        	drawable = null;
		
        if (drawable != null) {
            modeButton.setImageDrawable(drawable);
        }
    	
    }
    
    /**
     * Extended modes 0, 2, 3 and 4 each have an icon. Mode 1 is not a case and falls to default,
     * so a device reporting 1 is stored locally as 0 and shows the list-loop icon.
     */
    private void updatePlayModeExtended(DeviceInfoExt devExt) {
        if (modeButton != null) {
            int mode = devExt.getDlnaPlayMode();

			switch (mode) {
				case 0:
					setPlayModeIcon(R.drawable.select_icon_playtrl_cvtlooplist, 0);
					break;
				case 2:
					setPlayModeIcon(R.drawable.select_icon_playtrl_cvtloopshufflelist, 2);
					break;
				case 3:
					int repeatResId = FeatureFlags.featureFlag176 ? R.drawable.select_icon_playtrl_cvtshuffle_muzo2
							: R.drawable.select_icon_playtrl_cvtshuffle;
					setPlayModeIcon(repeatResId, 3);
					break;
				case 4:
					setPlayModeIcon(R.drawable.select_icon_playtrl_cvtloopsingle_x, 4);
					break;
				default:
                    mode = 0;
                    devExt.setDlnaPlayModeByLocal(mode);
                    setPlayModeIcon(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                    break;
            }
        }
    }

    /**
     * Draws the elapsed and total labels, the max and the thumb from the device's tick and total
     * times. It does nothing until initView has found all three views.
     */
    private void updateProgress(DeviceInfoExt devExt) {

        if(tickTimeText==null||totalTimeText==null||seekTime==null) return;

        long tick = devExt.getDlnaTickTime();
        long total = devExt.getDlnaTotalTime();

        String preTickText = tickTimeText.getText().toString();
        String preTotalText = totalTimeText.getText().toString();

        // Out-of-range timing is treated as unknown and shown as zero. Example: tick 240 with
        // total 240 gives 0/0, as does tick 250 with total 240. Tick 0 with total 0 stays 0/0.
        if (tick == total && tick != 0) {
            tick = 0;
            total = 0;
        }
        if (tick > total) {
            tick = 0;
            total = 0;
        }
        
        // With the seek bar disabled, both labels are cleared and nothing else changes, except
        // under isAlexaOrPandora, where timing is still drawn.
        if (!seekTime.isEnabled()) {
            if(!devExt.isAlexaOrPandora()) {
                totalTimeText.setText("");
                tickTimeText.setText("");
                return;
            }
            DlnaPlayerStatus.fromTimeString(preTickText);
            DlnaPlayerStatus.fromTimeString(preTotalText);
        }

        String tTotal = DlnaPlayerStatus.getTimeTotal(total);
        totalTimeText.setText(tTotal);
        // The max follows total cast to int, so a total of 0 leaves an empty bar.
        seekTime.setMax((int) total);
        if (null != progressBarNoDrag) {
            progressBarNoDrag.setMax((int) total);
        }

        tickTimeText.setText(DlnaPlayerStatus.getTimeTick(tick));
        if (autoRefreshProgress) {
        	// The thumb moves only when it is not 1 or 2 units ahead of tick. Example: at progress
        	// 100, tick 99 (diff 1) leaves it, while tick 100 (diff 0), 103 (diff -3) or 97 (diff
        	// 3) moves it. Nothing moves while a drag has auto refresh off.
        	int diff = (int)(seekTime.getProgress()-tick);
        	if (diff<=0 || diff>2) {
        		seekTime.setProgress((int) tick);
        		if (null != progressBarNoDrag) {
        			progressBarNoDrag.setProgress((int) tick);
        		}
        	}
		}
    }

    /**
     * For isAlexaOrPandora, the art URL is requested directly, and loadAlbumArt skips a repeat.
     * Otherwise an empty title, artist and album clears the cache and shows the defaults.
     * Unchanged album info skips the request.
     */
    private void updateCoverArt(DeviceInfoExt devExt) {

        if(devExt.isAlexaOrPandora()) {
            loadAlbumArt(devExt.albumInfo.albumArtURI);
        } else {
            if(TextUtils.isEmpty(devExt.albumInfo.title)
                    && TextUtils.isEmpty(devExt.albumInfo.artist)
                    && TextUtils.isEmpty(devExt.albumInfo.album))
            {
                if(cachedAlbumInfo!=null)
                {
                    cachedAlbumInfo = null;
                }
                currentArtUrl = "";
                resetCoverImage();
                cacheAlbumCover(null);
                return;
            }

            if(isAlbumUnchanged(devExt.albumInfo))
            {
                return;
            }

            loadAlbumArt(devExt.albumInfo.albumArtURI);
        }
    }

    /**
     * A null album counts as unchanged. After cachedAlbumInfo is cleared, the first call copies
     * the info and reports a change. Later calls compare only title, album and creator, so a
     * different art URL alone does not reload here. The cached fields must be non-null for equals.
     */
    private boolean isAlbumUnchanged(AlbumInfo albumInfo) {
        if(albumInfo==null) return true;

        if (cachedAlbumInfo == null) {
            cachedAlbumInfo = new AlbumInfo();
            cachedAlbumInfo.parse(albumInfo);
            return false;
        }
        if (!cachedAlbumInfo.title.equals(albumInfo.title)
                || !cachedAlbumInfo.album.equals(albumInfo.album)
                || !cachedAlbumInfo.creator.equals(albumInfo.creator)) {
            cachedAlbumInfo.parse(albumInfo);
            return false;
        }
        return true;
    }

    /**
     * A repeat of currentArtUrl returns at once. A null url always proceeds and stores null.
     * currentArtUrl is updated before the activity check, so a request skipped for lack of an
     * activity still counts as current.
     */
    private void loadAlbumArt(String url) {
        if(url != null && url.equals(currentArtUrl))
            return;
        currentArtUrl = url;
        
        // Both sides of the decoded bitmap use width_300. The source is kept in the disk cache and
        // the memory cache is allowed, so a repeat load of a URL is cheap.
        int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_300);
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(size, size);
        ImageLoadConfig option = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.audioplay_playhome_001)
                .setErrorResId(R.drawable.audioplay_playhome_001)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(overrideSize)
                .build();
        
        if(getActivity() == null) return;
        Context context = getActivity().getApplicationContext();
        if(context == null) return;
        GlideMgtUtil.loadBitmap(context, url, option, new BitmapLoadingListener() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                // Results for a superseded URL are dropped. Example: request A, then B; if A
                // finishes after B started, TextUtils.equals(A, B) is false and A is ignored. Two
                // null URLs compare equal.
                if(!TextUtils.equals(url, currentArtUrl)) return;
                showCoverBitmap(bitmap, coverImage);
                BlurThread blurThread=new BlurThread(bitmap);
                blurThread.start();
            }

            @Override
            public void onError() {
                if(!TextUtils.equals(url, currentArtUrl)) return;
                showCoverBitmap(null, coverImage);
                showBlurredBackground(null);
            }
        });
    }
    
    /**
     * Hands the bitmap, or null, to cacheAlbumCover before drawing. The view change is posted. A
     * null bitmap draws the default cover through BannerImageHelper.
     */
    private void showCoverBitmap(final Bitmap b, final ImageView imageView) {
        if(imageView==null||getActivity()==null) return;

        cacheAlbumCover(b);
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                int resId = getDefaultCoverRes();
                if (b == null) {
                    BannerImageHelper.loadImage(imageView, getActivity(), resId);
                } else {
                    imageView.setImageBitmap(b);
                }
            }
        });
    }
    
    /**
     * Receives the blurred bitmap from BlurThread, or null after a load error, which draws the
     * default backdrop. The view change is posted, but setAlbumArt runs on the calling thread,
     * which for BlurThread is that worker thread.
     */
    private void showBlurredBackground(final Bitmap bitmap) {
        if(uiHandler==null) return;
        
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                int resId = getDefaultBlurRes();
                if (shadowView != null) {
                    if (bitmap == null) {
                        BannerImageHelper.loadImage(shadowView, getActivity(), resId);
                    } else {
                        shadowView.setImageBitmap(bitmap);
                    }
                }
            }
        });
        setAlbumArt(bitmap);
    }
    
    /**
     * Sets whatever getSourceIconRes returns. Both branches apply the same id.
     */
    private void updateSourceIcon(DeviceInfoExt devExt) {
        if(sourceIcon==null) return;
        
        int resId = getSourceIconRes(devExt);
        if (resId != R.drawable.icon_source_type_dlna) {
            sourceIcon.setImageResource(resId);
        } else {
            sourceIcon.setImageResource(resId);
        }
    }

    /**
     * Checks source names first, in order, and the first match wins. Pandora under the
     * ALEXA_PANDORA medium gets its own icon. A null source, or a null sourceIcon, returns the
     * generic icon.
     */
    private int getSourceIconRes(DeviceInfoExt devInfo) {
        int resId = R.drawable.icon_source_type_dlna;

        String trackSource = devInfo.getDlnaTrackSource();
        String playMedium = devInfo.getDlnaPlayMedium();

        if (sourceIcon == null)
            return resId;


        if (trackSource == null)
            return resId;

        
        if (trackSource.contains("_RemoteLocal")) {
            resId = R.drawable.icon_source_type_phone;
        } else if (trackSource.contains("USBDiskQueue")) {
            resId = R.drawable.icon_source_type_usb;
        } else if (trackSource.contains("MyFavouriteQueue")) {
        	resId = R.drawable.icon_source_type_dlna;
        } else if (trackSource.equalsIgnoreCase("RadioNet")) {
        	resId = R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (trackSource.contains(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.c)
                || trackSource.contains(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.d)) {
            resId = R.drawable.sourcemanage_sourcehome_004_selected;
        } else if (trackSource.contains("TuneIn")) {
            resId = R.drawable.sourcemanage_sourcehome_006_selected;
        } else if (trackSource.contains("vTuner")) {
            resId = R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (trackSource.contains("Douban")) {
            resId = R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (trackSource.contains("Pandora")) {
            resId = R.drawable.sourcemanage_sourcehome_005_selected;
            if (playMedium!=null && playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
                resId = R.drawable.sourcemanage_sourcehome_pandora_026;
            }
        } else if (trackSource.contains("Ximalaya")) {
            resId = R.drawable.sourcemanage_sourcehome_009_selected;
        } 
        else if (trackSource.toUpperCase().contains("SPOTIFY")) {
        	resId = R.drawable.spotify_logo;
        } else if(SourceNameChecks.g(trackSource)){
            resId = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (trackSource.contains("Qingtingfm")){
            resId = R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (trackSource.contains("QPLAY")){
            resId = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if(trackSource.contains("Tidal")) {
            resId = R.drawable.sourcemanage_sourcehome_013_selected;
        } else if(trackSource.contains("Rhapsody")) {
            resId = R.drawable.sourcemanage_sourcehome_016_selected;
        } else if(trackSource.contains("AldiLife")) {
            resId = R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if(trackSource.contains("Qobuz")) {
            resId = R.drawable.sourcemanage_sourcehome_022_selected;
        } else if(trackSource.contains("Deezer")) {
			resId = R.drawable.deezer_logo;
		} else if (trackSource.contains("Prime")) {
			resId = R.drawable.prime_music_icon;
		} else if (trackSource.trim().length() != 0) {
            resId = R.drawable.icon_source_type_dlna;
        } else if (playMedium.equals("AIRPLAY")) {
            resId = R.drawable.icon_source_type_airplay;
        } else if (playMedium.equals("BLUETOOTH")) {
            resId = R.drawable.icon_source_type_bt;
        } else if (playMedium.equals("LINE-IN")) {
            resId = R.drawable.icon_source_type_line_in;
        } else if(playMedium.equals("SECORD_LINEIN")){
            if (FeatureFlags.featureFlag176)
                resId = R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2;
            else
                resId = R.drawable.sourcemanage_sourcehome_linein2_selected;
        } else if(playMedium.toUpperCase().equals("FM")) {//FM
            resId = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (playMedium.equals("SONGLIST-LOCAL_TF")) {
            resId = R.drawable.icon_source_type_usb;
        } else if (playMedium.equals("OPTICAL")) {
            resId = R.drawable.icon_source_type_optical;
        } else if (playMedium.toUpperCase().equals("UDISK") 
        		|| playMedium.toUpperCase().equals("EXTERNAL_USB")) {
            resId = R.drawable.icon_source_type_usb;
        } else if (playMedium.toUpperCase().equals("EXTERNAL_TFCARD")) {
            resId = R.drawable.icon_menu_tf_pressed;
        }
        else if (playMedium.toUpperCase().equals("SPOTIFY")) {
        	 resId = R.drawable.spotify_logo;
        } else if(SourceNameChecks.b(playMedium)){
            resId = R.drawable.icon_source_type_alirpc;
        } else if (playMedium.toUpperCase().equals("ALEXA_PANDORA")) {
            resId = R.drawable.sourcemanage_sourcehome_pandora_026;
        }

        
        return resId;
    }
    
	/**
	 * Full refresh: it updates the header, text, timing, volume, buttons, source icon, play
	 * button, cover, favourite and play mode, in that order. updateFavoriteButton reads the
	 * enabled states that updateButtonStates has just set, and the seek-bar disable below
	 * overrides that method's enable.
	 */
	private void updateUiAll()
    {
        DeviceInfoExt devExt = getDevInfoExt();
        if (devExt == null) {
            return;
        }
        
        // With its flag on, the isAlexaOrPandora branch calls FragMenuContentCT.openPlayInfo and
        // then continues. The three branches below return after opening it, skipping the rest of
        // the refresh.
        if(devExt.isAlexaOrPandora()&&FeatureFlags.featureFlag061){
            AppLog.error("BasePlayView", BasePlayView.className + " updateUIAll --- isAlexaOrPandora");
            FragMenuContentCT.openPlayInfo(getActivity(), devExt);
        }
        
        if(devExt.isNewIHeartRadio()&&FeatureFlags.featureFlag060){
            AppLog.error("BasePlayView",BasePlayView.className+" updateUIAll --- isNewIHeartRadio");
            FragMenuContentCT.openPlayInfo(getActivity(), devExt);
            return;
        }
        if(devExt.isSpotifyPlay()&&FeatureFlags.featureFlag062){
            AppLog.error("BasePlayView",BasePlayView.className+" updateUIAll --- isSpotifyPlay");
            FragMenuContentCT.openPlayInfo(getActivity(), devExt);
            return;
        }
        if(devExt.isTuneInPlay()&&FeatureFlags.featureFlag142){
            AppLog.error("BasePlayView",BasePlayView.className+" updateUIAll --- isnewTunein");
            FragMenuContentCT.openPlayInfo(getActivity(), devExt);
            return;
        }

        // The header text is refreshed and then two broadcasts let other views refresh their own
        // alias text.
        updateHeaderInfo();
        if(getActivity() != null) {
            getActivity().sendBroadcast(new Intent("ct header alias"));
            getActivity().sendBroadcast(new Intent("bottom alias"));
        }

        // 更新歌曲名称, 艺术家和专辑
        updateSongInfo(devExt,"onResume");
        // 更新时间进度
        updateProgress(devExt);
        // 更新音量大小
        updateVolume(devExt);
        // 更新按钮状态
        updateButtonStates(devExt);
        // 更新音源图标
        updateSourceIcon(devExt);
        
        String status = devExt.getDlnaPlayStatus();
        updatePlayButton(status);
        
        // updateButtonStates always re-enables seekTime first, so this disable has to come after
        // it.
        if(devExt.isAlexaOrPandora())
            seekTime.setEnabled(false);

        updateCoverArt(devExt);

        updateFavoriteButton(devExt);

        // 更新播放模式
        if(isSpotifySource()) {
        	updatePlayModeExtended(devExt);
        	hideVolumeViews();
        }else {
            updatePlayModeNormal(devExt);
            updateTheme();
        }
        
        // With featureFlag014, the favourite button is hidden after all updates, overriding the
        // visibility set in updateSongInfo.
        if(FeatureFlags.featureFlag014) {
            favoriteButton.setVisibility(View.INVISIBLE);
        }
        if(FeatureFlags.featureFlag143){
            updatePrimeControls(devExt);
            // NewPlayControlFragment.isFragmentShowing becomes true only for a source exactly
            // equal to "Prime". getDlnaTrackSource must be non-null here.
            NewPlayControlFragment.isFragmentShowing = devExt.getDlnaTrackSource().equals("Prime");
        }
    }

    /**
     * Only PLAYING shows the cvtplay drawable. STOPPED, PAUSED_PLAYBACK, unknown, empty or null
     * status, and missing device info show cvtpaused. TRANSITIONING leaves the icon as it is.
     * featureFlag176 picks the _muzo2 variant of each.
     */
    private void updatePlayButton(String status) {
        if(playButton==null) return;
        
        if (status != null && status.length() > 0) {
            DeviceInfoExt devExt = getDevInfoExt();
            if (devExt == null) {
                if(FeatureFlags.featureFlag176)
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                else
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
                return;
            }

            if (status.equals("STOPPED")) {
                if(FeatureFlags.featureFlag176)
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                else
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);

            } else if (status.equals("PLAYING")) {
                if(FeatureFlags.featureFlag176)
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtplay_muzo2);
                else
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtplay);
            } else if (status.equals("PAUSED_PLAYBACK")) {
                if(FeatureFlags.featureFlag176)
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                else
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
            }
            else if (status.equals("TRANSITIONING")) {
                // keep the current icon while transitioning
            }
            else {
                if(FeatureFlags.featureFlag176)
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
                else
                    playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);

            }
        } else {
            if(FeatureFlags.featureFlag176)
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused_muzo2);
            else
                playButton.setImageResource(R.drawable.select_icon_playtrl_cvtpaused);
        }
    }
    
    /**
     * Decides add or remove from the remote list. An empty or missing list adds. A match by string
     * track id asks for removal with null album info. No match adds. A failed load shows the empty
     * icon and a refusal toast. The add or remove callbacks end the loading view again.
     */
    private void toggleSongFavorite(final String trackSource, final long trackID){
        VTunerActions.loadMyFavorites(new PlayMusicListCallback() {
            @Override
            public void onPlayListLoaded(LPPlayMusicList lpPlayMusicList) {
                dismissLoadingView();
                if (lpPlayMusicList == null || lpPlayMusicList.getList() == null || lpPlayMusicList.getList().isEmpty()) {
                    addFavoriteById(trackID);
                    return;
                }
                
                boolean isFavorited = false;
                
                for (LPPlayItem item : lpPlayMusicList.getList()) {
                    if (item != null && !TextUtils.isEmpty(item.getTrackId()) && item.getTrackId().equals(String.valueOf(trackID)))
                    {
                        isFavorited = true;
                        break;
                    }
                }
                               
                if (isFavorited) {
                    showRemoveConfirmDialog(trackSource,null,trackID);
                }else {
                    addFavoriteById(trackID);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                dismissLoadingView();
                updateFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
        
    }

    private void updateVolume(DeviceInfoExt devInfo) {
    }

    /**
     * 隐藏音量气泡
     */
    private  void hideVolumeBubble(){

        nowMillis = System.currentTimeMillis();
        // Example: with previousCheckTime 4000 ms ago, messages loop every 10 ms for about 2000
        // ms, then the bubble is cleared. Pending retries are discarded if
        // removeCallbacksAndMessages(null) runs in the like or unlike callbacks.
        if((nowMillis - previousCheckTime) < 6000){
            Message changeVolume = new Message();
            Bundle changeBundle = new Bundle();
            changeBundle.putBoolean(changeVolumeKey, true);
            changeVolume.setData(changeBundle);
            uiHandler.sendMessageDelayed(changeVolume, 10);
            return;
        }

        if(bubbleCenterContainer!=null)
        {
            bubbleCenterContainer.removeAllViews();
        }
        if(bubbleVolContainer!=null&&bubbleVolContainer.isShown())
        {

            //背景屏可用
            if(moreButton!=null)
                moreButton.setEnabled(true);
            bubbleVolContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Offers a subscription when a station skip is refused. The dialog stays up on outside taps.
     * Confirm dismisses it and opens a fixed web address through an ACTION_VIEW intent. Cancel
     * only dismisses. It returns silently when detached.
     */
    private void showDeezerSubscribeDialog() {
        if (getActivity() == null) {
            return;
        }
        final ConfirmDialog3 subscribeDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        subscribeDialog.show();
        // titleView is reached only after show(), and the title is allowed to wrap over several
        // lines.
        subscribeDialog.titleView.setSingleLine(false);
        subscribeDialog.setTitleText(SkinResourcesUtils.getStringWithContext(WAApplication.instance, 0, "deezer_Subscribe_to_Premium__to_get_unlimited_skip"));
        subscribeDialog.setMessageText("");
        subscribeDialog.setCancelText(SkinResourcesUtils.getString("playview_Cancel"));
        subscribeDialog.setConfirmText(SkinResourcesUtils.getStringWithContext(WAApplication.instance, 0, "deezer_Subscribe"));
        subscribeDialog.setCancelVisible(true);
        subscribeDialog.setCanceledOnTouchOutside(false);
        subscribeDialog.setDialogListener(new ConfirmDialog3.DialogListener() {
            @Override
            public void onConfirm() {
                subscribeDialog.dismiss();
                // open the Deezer subscription page
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://dzr.fm/airable"));
                startActivity(intent);
            }

            @Override
            public void onCancel() {
                subscribeDialog.dismiss();
            }
        });
    }


    /**
     * 收藏Douban歌曲
     */
    private void likeDoubanSong(final DoubanAlbumInfo currentSong) {
        // Likes the current song through DoubanLoginHelper with the like_song action and its
        // SongID. Success shows the liked icon and a toast. Failure shows the not-liked icon and a
        // refusal toast.
        DoubanLoginHelper doubanHelper = new DoubanLoginHelper();
        showLoadingView();
        // A 30 second fallback hides the loading view if the login callback never arrives.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 30*1000);

        doubanHelper.login(currentSong.SongID,"like_song",new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingView();
                if(uiHandler != null) {
                    // removeCallbacksAndMessages(null) clears every pending runnable and message
                    // on uiHandler, not only the fallback above. That includes the delayed refresh
                    // from setUserVisibleHint and the volume-bubble retries.
                    uiHandler.removeCallbacksAndMessages(null);
                }
                if(uiHandler==null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setFavoriteState(1);
                        WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_collect_success"));
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                dismissLoadingView();
                if(uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                // On failure, the icon is set directly rather than posted, so this runs on
                // whatever thread delivers the callback.
                setFavoriteState(0);
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }
    
    /**
     * 设置收藏
     * @param state -1为不可收藏 0为未收藏 1为收藏
     */
    public void setFavoriteState(int state) {
        // -1 means the song cannot be favourited, 0 not favourited and 1 favourited, each with its
        // own drawable. Other values are ignored.
        switch(state) {
        case -1:
            setFavoriteImage(R.drawable.icon_favorite_none, -1);
            break;
        case 0:
            setFavoriteImage(R.drawable.icon_favorite_f, 0);
            break;
        case 1:
            setFavoriteImage(R.drawable.icon_favorite_p, 1);
            break;
        }
    }
    

    /**
     * 添加电台到TuneIn列表
     */
    private void addToTuneInStations (String trackSource, AlbumInfo albumInfo) {
        // Adds the station when it is not yet saved, and shows the filled icon only if the add
        // succeeds. An already saved station goes to the remove confirmation instead.
        if(!collectAction.isTuneInFavorited(albumInfo)) {
            boolean success = collectAction.addTuneInStation(albumInfo);
            if (success) {
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_The_selected_radio_station_is_added_to_My_Stations_in_TuneIn_"));
                setFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            showRemoveConfirmDialog(trackSource,albumInfo,0);
        }
    }
    
    /**
     * 添加歌曲到普通收藏里
     */
    private void addToFavorites(String trackSource, AlbumInfo albumInfo) {
        // 普通收藏
        if(!collectAction.isFavorited(albumInfo)) {
            // The filled icon follows only a successful add. A failed add leaves the icon as it
            // was and shows the refusal toast.
            boolean success = collectAction.addFavorite(albumInfo);
            if (success) {
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_collect_success"));
                setFavoriteState(1);
            } else {
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } else {
            // 从普通收藏里移除
            showRemoveConfirmDialog(trackSource,albumInfo,0);
        }
    }
    

    /**
     * Remove song from the global Favorites list.
     * @param extInfo song data
     */
    private void removeFromFavorites (AlbumInfo extInfo) {
        // The empty icon is set right after the removal call, without checking its outcome.
        collectAction.removeFavorite(extInfo);
        setFavoriteState(0);
    }
    
    /**
     * 对歌曲取消收藏
     */
    private void unlikeDoubanSong(final DoubanAlbumInfo currentSong) {
        // Unlike likeDoubanSong, there is no 30 second fallback here. A failure restores the liked
        // icon and shows a toast.
        DoubanLoginHelper doubanHelper = new DoubanLoginHelper();
        showLoadingView();
        doubanHelper.login(currentSong.SongID,"unlike_song",new DoubanLoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingView();
                if(uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                if(uiHandler==null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setFavoriteState(0);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                dismissLoadingView();
                if(uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }
                setFavoriteState(1);
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });
    }
    /**
     * Remove from TuneIn list
     */
    private void removeFromTuneInStations (AlbumInfo extInfo) {
        // As with removeFromFavorites, the empty icon is set without checking the removal's
        // outcome.
        collectAction.removeTuneInStation(extInfo);
        setFavoriteState(0);
    }


    /**
     * 从收藏列表中移除
     * @param trackSource
     * @param extInfo
     * @param trackID
     */
    private void removeFromSourceFavorites(String trackSource,AlbumInfo extInfo,long trackID)
    {

        // Tested in the same order as the favourite tap, so each item leaves the store it was
        // added to. The SourceNameChecks.c branch casts without a check, so extInfo must be a
        // DoubanAlbumInfo there; the tap path checked that before asking.
        if (SourceNameChecks.i(trackSource)) {
            removeFromFavorites(extInfo);
        } else if(SourceNameChecks.c(trackSource)){
            unlikeDoubanSong((DoubanAlbumInfo) extInfo);
        } else if(SourceNameChecks.l(trackSource)){
            removeFromTuneInStations(extInfo);  // Tunein list
        } else if(SourceNameChecks.p(trackSource)) {

            removeSongFromFavorites(trackID);
        } else{
            removeFromFavorites(extInfo);
        }
    }


    /**
     * Adds the track id to the remote favourites and ends the loading view in either outcome.
     * Success shows a toast and the filled icon. Failure shows the empty icon and the refusal
     * toast.
     */
    private void addFavoriteById(long trackID) {
        VTunerActions.addFavorite(trackID, false, new VTunerCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_collect_success"));
                updateFavoriteIcon(true);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                updateFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });

    }

    /**
     * Removes the track id from the remote favourites. Both outcomes end the loading view and show
     * the empty icon, and failure also shows a toast.
     */
    private void removeSongFromFavorites(long trackID)
    {
        VTunerActions.removeFavorite(trackID, false, new VTunerCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingView();
                updateFavoriteIcon(false);
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissLoadingView();
                updateFavoriteIcon(false);
                WAApplication.instance.showToast(getActivity(),true,SkinResourcesUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        });

    }


    @TargetApi(17)
    private void updateTheme() {
    }

    /**
     * Replaces the seek bar's drawable with gray background and secondary layers and an
     * accent-coloured progress layer. resources must already be set by initView.
     */
    private void initSeekBarDrawable() {
        Rect progressRect = seekTime.getProgressDrawable().getBounds();
        ColorDrawable backgroundDrawable = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable secondaryProgress = new ColorDrawable(resources.getColor(R.color.gray));
        ColorDrawable progressDrawable = new ColorDrawable(ThemeColors.accentColor);
        // scaleWidth 1 and scaleHeight -1 make the fill's width follow its level while its height
        // stays full. Gravity.LEFT grows it from the left. Example: progress 60 of max 240 gives
        // level 2500 of 10000, a quarter of the width.
        ScaleDrawable   progress = new ScaleDrawable(progressDrawable, Gravity.LEFT, 1,-1);

        LayerDrawable layerDraw = new LayerDrawable(new Drawable[]{backgroundDrawable,secondaryProgress,progress});
        // The ids tell SeekBar which layer is background, secondary progress and progress. Without
        // them the level would not reach the scaled layer.
        layerDraw.setId(0, android.R.id.background);
        layerDraw.setId(1, android.R.id.secondaryProgress);
        layerDraw.setId(2, android.R.id.progress);

        seekTime.setVisibility(View.VISIBLE);
        seekTime.setProgressDrawable(layerDraw);
        // The bounds read from the old drawable before the swap are applied to the new one.
        seekTime.getProgressDrawable().setBounds(progressRect);
    }
    /**
     * 界面初始化函数 start
     */
    AlbumAction collectAction;

	/**
	 * Wires every control to clickListener and the seek bar to seekBarListener. Fields from
	 * initView are dereferenced without checks, except collapseButton and the two thumb images.
	 */
	public void bindSlots() {
        if(collapseButton!=null)
            collapseButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        modeButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        songListButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        seekTime.setOnSeekBarChangeListener(seekBarListener);
        // Returning true consumes every touch on the root. Touches that no child takes stop here
        // instead of reaching the views beneath this screen.
        rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        
        // Runs adjustCoverSize after the first layout, when rl_images has a real height, then
        // removes itself, so it runs only once per call of bindSlots.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                adjustCoverSize();
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        if(primeThumbDown != null) {
            primeThumbDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        if(primeThumbUp != null) {
            primeThumbUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
	}

	/**
	 * Must follow initView, since it uses seekTime, resources, backButton and backImage. The back
	 * button is shown and the back image stays invisible but keeps its space.
	 */
	public void initUtils() {
	    initSeekBarDrawable();
		updateTheme();
	    backButton.setVisibility(View.VISIBLE);
	    backImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Looks up every view from rootView. resources is assigned first because the helpers that
	 * follow depend on it.
	 */
	public void initView() {
	    resources = WAApplication.instance.getResources();
		
		collapseButton = (Button) rootView.findViewById(R.id.vcollapse);
		volumeLayout = (RelativeLayout) rootView.findViewById(R.id.vvolumlayout);

        coverImage = (ImageView) rootView.findViewById(R.id.vihr_img);
        sourceIcon = (ImageView) rootView.findViewById(R.id.vsource);
        aroSourceIcon = (ImageView) rootView.findViewById(R.id.varo_source);
        sourceTitleText = (TextView) rootView.findViewById(R.id.vsource_title);
        qualityText = (TextView) rootView.findViewById(R.id.vquality);
        songTimeBox = (RelativeLayout) rootView.findViewById(R.id.vsong_timebox);
        shadowView = (ImageView) rootView.findViewById(R.id.vshadow);

        backButton = (Button) rootView.findViewById(R.id.vbtn_back);
        bubbleCenterContainer = (RelativeLayout)rootView.findViewById(R.id.bubble_center_container);
        bubbleVolContainer = (RelativeLayout)rootView.findViewById(R.id.vBubbleVolcontainer);

        // The volume container starts hidden, and its isShown tests later decide whether
        // moreButton gets re-enabled.
        bubbleVolContainer.setVisibility(View.GONE);
        backImage = (ImageView) rootView.findViewById(R.id.vimg_back);

        titleText = (TextView)rootView.findViewById(R.id.vtitle);


        primeThumbUp = (ImageView)rootView.findViewById(R.id.prime_thumb_up);
        primeThumbDown = (ImageView)rootView.findViewById(R.id.prime_thumb_down);

        if(backButton!=null)
            backButton.setText(SkinResourcesUtils.getString("app_title"));

        tickTimeText = (TextView) rootView.findViewById(R.id.vsong_timetick);
        totalTimeText = (TextView) rootView.findViewById(R.id.vsong_timetotal);

        seekTime = (SeekBar) rootView.findViewById(R.id.vseek_time);
        progressBarNoDrag = (ProgressBar) rootView.findViewById(R.id.vseek_time_nodrag);
        modeButton = (ImageView) rootView.findViewById(R.id.vsong_mode);

        prevButton = (ImageView) rootView.findViewById(R.id.vsong_prev);
        playButton = (ImageView) rootView.findViewById(R.id.vsong_play);
        nextButton = (ImageView) rootView.findViewById(R.id.vsong_next);
        moreButton = (ImageView) rootView.findViewById(R.id.vsong_more);
        singerNameText = (TextView) rootView.findViewById(R.id.vsinger_name);
        songNameText = (TextView) rootView.findViewById(R.id.vsong_name);
        albumText = (TextView) rootView.findViewById(R.id.vsong_album);
        favoriteButton = (ImageView) rootView.findViewById(R.id.vfavorite);
        songListButton = (ImageView) rootView.findViewById(R.id.vsong_list);
        songCoverBox = (RelativeLayout) rootView.findViewById(R.id.vsong_cover_box);
        coverImage.setImageResource(getDefaultCoverRes());

        
	}
	/**
	 * 界面初始化函数 end
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The observer is attached here and detached in onDestroy, so it outlives each view.
	    // update guards against missing device info but not against a missing view.
	    super.onCreate(savedInstanceState);
	    
        AlbumInfoManager.getInstance().addObserver(this);
        collectAction = new AlbumAction();
        
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreation. A reused view is detached from its old
		// parent first, because a view can have only one parent. Both paths then look up and wire
		// the views again.
		if(rootView == null)
		{
			rootView = inflater.inflate(R.layout.frag_play_control, null);
		}else {
			if (rootView.getParent() != null)
		    {
		        ((ViewGroup)rootView.getParent()).removeView(rootView);
		    }
		}
		initView();
		bindSlots();
		initUtils();
		return rootView;
	}
	
	@Override
	public void onDestroy() {
	    // The observer is detached from AlbumInfoManager, which would otherwise keep a reference
	    // to this fragment.
	    super.onDestroy();

        AlbumInfoManager.getInstance().deleteObserver(this);
	}
	
	@Override
    public void onPause() {
        super.onPause();

        /**
         * 停止接收Broadcast
         */

        if(receiverRegistered) {
            getActivity().unregisterReceiver(playerReceiver);
            receiverRegistered = false;
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();

        /**
         * 注册Broadcast接受者，接收播放事件
         */
        if(!receiverRegistered) {
            IntentFilter filter;
            filter = new IntentFilter();
            filter.addAction("play medium update ");
            filter.addAction("volume update ");
            filter.addAction("album info update ");
            filter.addAction("album cover update ");
            filter.addAction("tracksource update ");
            filter.addAction("total time update ");
            filter.addAction("tick time update ");
            filter.addAction("play status update");
            filter.addAction("play mode update ");
            filter.addAction("alias   update");
            filter.addAction("all status   update");
            filter.addAction("mute update ");
            filter.addAction("play controller volume bar hide");
            filter.addAction("volume button open and update infos");
            filter.addAction("alexa pandora skip limit");

            getActivity().registerReceiver(playerReceiver, filter);
            receiverRegistered = true;
        }

        updateUiAll();
    }
    
    /**
     * Cycles loop-style modes: 0 goes to 2, 2 to 1 and 1 to 0. Any other value is sent unchanged
     * and the icon is left as it is. synchronized uses the fragment's lock, so two taps cannot
     * interleave their read and write of the mode.
     */
    synchronized void cyclePlayModeLoop() {
        DeviceItem currDev = WAApplication.instance.currentDevice;
        if (currDev == null)
            return;

        DeviceInfoExt devExt = currDev.devInfoExt;

        currDev.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        int mode = devExt.getDlnaPlayMode();


        switch(mode)
        {
            case 0:
                if(FeatureFlags.featureFlag176)
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 2);
                else
                    setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtshuffle, 2);
                mode = 2;
                break;
            case 1:
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtlooplist, 0);
                mode = 0;
                break;
            case 2:
                setPlayModeDrawable(R.drawable.select_icon_playtrl_cvtloopsingle, 1);
                mode = 1;
                break;

        }

        // The current device is read again before sending, but the local mode is written to devExt
        // from the first read.
        DeviceItem currDev2 = WAApplication.instance.currentDevice;
        if (currDev2 == null)
            return;
        
        currDev2.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if(provider==null) return;

        // After the command, the local mode is set to the value whose icon was just drawn, so the
        // next updatePlayModeNormal keeps that icon.
        provider.makeDlnaSetQueueLoopMode(mode);
        devExt.setDlnaPlayModeByLocal(mode);
    }
    
    
    /**
     * Cycles extended modes: 0 and 2 go to 3, 3 to 4 and 4 to 0. Mode 1 and other values are sent
     * unchanged and keep the current icon. It uses the same lock as cyclePlayModeLoop.
     */
    synchronized void cyclePlayModeShuffle() {
        DeviceItem currDev = WAApplication.instance.currentDevice;
        if (currDev == null)
            return;
        
        currDev.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
        DeviceInfoExt devExt = currDev.devInfoExt;
        int mode = devExt.getDlnaPlayMode();
        switch (mode) {
        case 0:
        	currDev.devInfoExt.getDlnaPlayMedium();
			if(FeatureFlags.featureFlag176)
				setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 3);
			else
				setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle, 3);
			mode = 3;
			break;
		case 2:
			if(FeatureFlags.featureFlag176)
				setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle_muzo2, 3);
			else
				setPlayModeIcon(R.drawable.select_icon_playtrl_cvtshuffle, 3);
			mode = 3;
			break;
		case 3:
			setPlayModeIcon(R.drawable.select_icon_playtrl_cvtloopsingle_x, 4);
			mode = 4;
			break;
		case 4:
			setPlayModeIcon(R.drawable.select_icon_playtrl_cvtlooplist, 0);
			mode = 0;
			break;
		}

		DeviceItem currDev2 = WAApplication.instance.currentDevice;
		if (currDev2 == null)
			return;
		
		currDev2.devInfoExt.mLoopModeDelayedTimer.updateStartTime();
		DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
		if(provider==null) return;

		provider.makeDlnaSetQueueLoopMode(mode);
		devExt.setDlnaPlayModeByLocal(mode);
	}

	/**
	 * Blurs the loaded cover on its own thread, so ImageBlurHelper.blur does not run on the
	 * handler's thread. A null bitmap or a detached fragment ends the thread without touching the
	 * backdrop.
	 */
	class BlurThread extends Thread{
	    private Bitmap bitmap;
		BlurThread(Bitmap bitmap){
			this.bitmap = bitmap;
		}

		@Override
		public void run() {
			super.run();
			if(bitmap == null) return;
			if(getActivity()==null){
				return;
			}
			Bitmap bitmapBlur =ImageBlurHelper.blur(bitmap,getActivity());
			showBlurredBackground(bitmapBlur);
		}
	}

	/**
	 * When the page becomes visible, a full refresh runs 200 ms later through uiHandler. Becoming
	 * hidden does nothing.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		if (isVisibleToUser) {
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 更新页面
					updateUiAll();
				}
			}, 200);
		}
	}
	
    /**
     * Maps each AlbumMessage type to the narrowest refresh and posts it to uiHandler, whatever
     * thread notifies. devExt is captured on arrival, so a refresh posted before a device switch
     * still draws that earlier info. Non-AlbumMessage data is ignored, cover types are dropped,
     * and unknown types rebuild everything.
     */
    @Override
    public void update(Observable observable, Object data) {
        if(uiHandler==null) return;

        final DeviceInfoExt devExt = getDevInfoExt();
        if(devExt==null)return;

        if(data instanceof AlbumMessage){
            AlbumMessage albumMessage = (AlbumMessage)data;
            MessageAlbumType type = albumMessage.getType();
            if(type.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)){
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSongInfo(devExt,"from onUpdate");
                    }
                });

            }else if(type.equals(MessageAlbumType.TYPE_UPDATE_SEEKTIME)){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                                updateProgress(devExt);

                        }
                    });

            }else if(type.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)){
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	updatePlayButton(devExt.getDlnaPlayStatus());
                    }
                });

            }else if(type.equals(MessageAlbumType.TYPE_UPDATE_VOLUME)){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        	updateVolume(devExt);
                        }
                    });
            }else if(type.equals(MessageAlbumType.TYPE_UPDATE_COVER_COMMON_BLURBG) || type.equals(MessageAlbumType.TYPE_UPDATE_COVER)){
                // cover messages are ignored here

            }else if(type.equals(MessageAlbumType.TYPE_UPDATE_ALIAS)){
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHeaderInfo();
                        if(getActivity() != null) {
                            getActivity().sendBroadcast(new Intent("ct header alias"));
                            getActivity().sendBroadcast(new Intent("bottom alias"));
                        }
                    }
                });

            }else{
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUiAll();
                    }
                });
            }
        }
    }

    private void updatePrimeControls(DeviceInfoExt devExt){
    }

}
