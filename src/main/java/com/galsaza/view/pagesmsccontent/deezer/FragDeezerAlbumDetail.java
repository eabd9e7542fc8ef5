/*
 * Shows one album's detail page: a title bar, a list header with cover, track count, total
 * duration and artist, and the album's tracks in a pull-to-refresh list. From this page the user
 * can play the album or a single track on the current device, set it as alarm music, save a
 * preset, or open option dialogs for the album or a track. The album entry comes in through
 * setEntry. initView builds the list and header from that entry, and onResume fetches full details
 * when the adapter has no tracks. Both the fetch's direct result and its async callback go through
 * onEntryLoaded, which replaces albumEntry, refills the adapter and rebinds the header. The play
 * button reads the current device's extended info: syncPlaybackState decides whether a tap toggles
 * the queue already running or starts a new one.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.views.view.images.roundimage.RoundImageView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * logic of album detail
 */
public class FragDeezerAlbumDetail extends FragDeezerBase {
    /**
     * Top bar of the page layout, made visible in initView; the album header inside the list is a
     * separate inflated view built in addHeaderView2.
     */
    View headerView;

    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    /**
     * Header views below are found in addHeaderView2 and filled by bindHeader; the two URL fields
     * keep the image addresses from the last bind.
     */
    private ImageView albumImage = null;
    private String albumImageUrl = "";
    private TextView albumInfoView = null;
    private RelativeLayout artistLayout = null;
    private RoundImageView artistImage = null;
    private String artistImageUrl = "";
    private TextView artistNameView = null;

    private ImageView playButton;
    private Button presetButton;

    /**
     * Album being shown, set by setEntry and replaced by the fully loaded entry in onEntryLoaded;
     * the click, preset and option handlers read its title, url and images directly, so it must be
     * set before the user can interact.
     */
    private DeezerEntry albumEntry = null;
    private int position;
    private TrackAdapter trackAdapter = null;

    /**
     * One listener serves the back, more, artist row, play and preset views and picks the action
     * by comparing the clicked view's identity; it is attached in bindSlots and addHeaderView2.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // When hosted inside a parent fragment the parent's back stack is popped,
                // otherwise the activity's top fragment; the artist branch below picks its host
                // the same way.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragDeezerAlbumDetail.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {
            	showEntryActions(albumEntry);
            } else if (v == artistLayout) {
            	// Without an album or an artist entry the artist row tap does nothing.
            	if (albumEntry == null || albumEntry.artist == null)
            		return;
                FragDeezerArtistDetail detail = new FragDeezerArtistDetail();
                detail.setArtistEntry(albumEntry.artist);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), detail, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, detail, true);
                }
            } else if (v == playButton) {
            	togglePlayback();
            } else if (v == presetButton) {
            	optionPreset();
            }
        }
    };

    /**
     * Created lazily in onResume and reused for every retry, so its failure counter carries across
     * attempts.
     */
    AlbumDetailCallback detailCallback = null;

    /**
     * Continues only when hasMoreDialog allows it after the base call, then describes the album as
     * a non-radio preset keyed by the album url, named by the title plus the local formatted time;
     * the login user name is filled only when a user info is stored.
     */
    @Override
	public void optionPreset() {
		super.optionPreset();
		if (!hasMoreDialog()) return;

        PresetModeItem presetItem = new PresetModeItem();
        presetItem.activity = getActivity();
        presetItem.parent = cview;
        presetItem.search_id = 0;
        presetItem.searchUrl = albumEntry.url;
        presetItem.title = albumEntry.title;
        presetItem.search_page = 0;
        presetItem.page_count = 0;
        presetItem.strImgUrl = DeezerEntry.getImageUrl(albumEntry.images);
        presetItem.queueName = albumEntry.title + PresetModeItem.getLocalFormatTime();
        presetItem.sourceType = "Deezer";
        presetItem.Url = null;
        presetItem.Metadata = null;
        presetItem.isRadio = false;
        DeezerUserInfoItem userInfo = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
        	presetItem.loginUserName = userInfo.user_name;
        }

        PubPresetFuc pubPresetFuc = new PubPresetFuc();
        pubPresetFuc.doPresetAlbums(presetItem);
	}

    /**
     * Album-level more dialog: nothing opens when the entry has no actions; otherwise the album
     * becomes a single AlbumInfo with the favorite flag off, and options 5, 6 and 7 are hidden
     * before the dialog shows.
     */
    private void showEntryActions(DeezerEntry item) {
    	if (item == null || item.actions == null || item.actions.size() == 0)
    		return;
    	
		List<AlbumInfo> contentList = new ArrayList<AlbumInfo>();
		AlbumInfo info = DeezerAlbumInfo.convert(item);
		contentList.add(info);
		setAlbumInfos(contentList, 0);
		setWiiMFavorite(false);
		updateOptionVisibility(item.actions);
		setOptionVisible(false, 5, 6, 7);
    	showDlg(cview);
    }
    
    /**
     * When syncPlaybackState reports that one of these tracks is now playing, the button works as
     * a transport toggle: STOPPED or PAUSED_PLAYBACK sends play, PLAYING sends pause,
     * TRANSITIONING is ignored, and the new status is stored locally and shown before the device
     * reports it. Otherwise a new queue is started from the first track.
     */
    private void togglePlayback() {
    	DeviceItem device = WAApplication.instance.currentDevice;
    	if (device == null) return;
    	DeviceInfoExt devInfoExt = device.devInfoExt;
    	// Relies on initView having created the adapter.
    	List<DeezerEntry> playlist = trackAdapter.getData();
    	if (syncPlaybackState(playlist)) {
        	String status = devInfoExt.getDlnaPlayStatus();
        	if (status.equals("STOPPED")) {
        		DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
        		if (service == null) return;
            	service.makeDlnaPlay();
            	status = "PLAYING";
        	} else if (status.equals("PLAYING")) {
        		DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
        		if (service == null) return;
        		service.makeDlnaPause();
        		status = "PAUSED_PLAYBACK";
        	} else if (status.equals("PAUSED_PLAYBACK")) {
        		DlnaServiceProvider service = WAApplication.instance.getOrCreateCurrentProvider();
        		if (service == null) return;
            	service.makeDlnaPlay();
            	status = "PLAYING";
        	} else if (status.equals("TRANSITIONING")) {
        		return;
        	}
        	// set local play status
        	devInfoExt.setDlnaPlayStatusByLocal(status);
        	// update UI
        	updatePlayIcon(status);
    	} else
    		if (playlist != null && playlist.size() != 0) {
        		// Only the first track is checked, so a null or stream-less first track blocks
        		// playing the whole album and shows the not-available toast.
        		if (playlist.get(0) == null || playlist.get(0).streams == null){
        			WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
        			return;
        		}
    			
        		// Queue descriptor for the album; isLogin is 1 only when the stored user info's
        		// msg equals "Auto_Define", and 0 when there is no user info.
        		SourceItemBase item = new SourceItemBase();
        		item.Name = albumEntry.title;
        		item.Source = "Deezer";
        		item.SearchUrl = albumEntry.url;
        		if (DeezerUserInfoStore.getInstance().getCurrentUserInfo()!=null){
        			item.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
        			if(DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")){
        				item.isLogin = 1;
        			}else{
        				item.isLogin = 0;
        			}
        		}else{
        			item.isLogin = 0;
        		}
        		item.sourceVersion = "1.0";
        		
        		// In alarm mode LastPlayIndex is one-based, so "1" selects the first track; a
        		// single blank AlbumInfo is passed along with the item.
        		if (bAlarmMode) {
        			item.LastPlayIndex = "1";
        			AlarmMusicHelper.setAlarmMusic((AlarmMusicSelectActivity) getActivity(), item, Arrays.asList(new AlbumInfo()));
        		} else {
        			// Records the album as recently played with track index 0, matching the queue
        			// start below.
        			EventTracker.getInstance().addRecord("Recently played", "favorite",
        					AccountSourceHelper.DeezerEntryConverter.convert(albumEntry, 2, 0));
        			// One blank AlbumInfo per track keeps the list length equal to the track
        			// count; a 12-track album sends 12 blank entries with start index 0.
        			List<AlbumInfo> contentList = new ArrayList<AlbumInfo>();
        			for (int i = 0; i < playlist.size(); ++i) {
        				contentList.add(new AlbumInfo());
        			}
        			PlayQueueHelper.playQueueWindow(item, contentList, 0);
        			// Page loading is shown after the queue request; nothing in this method hides
        			// it again.
        			showPageLoading(true);
        		}
    		}
    }
    
    /**
     * Count includes null entries but the duration sum skips them; returns an empty string when
     * there are no entries. Example: durations 200, 185 and 240 sum to 625 seconds, giving "3
     * <localized Tracks> · 00:10:25".
     */
    private String buildTrackSummary(DeezerEntry entry) {
    	if (entry == null || entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0)
    		return "";
    	
    	int totalLength = entry.content.entries.size();
    	int totalDuration = 0;
    	for (int i = 0; i < entry.content.entries.size(); ++i) {
    		DeezerEntry temp = entry.content.entries.get(i);
    		if (temp != null) {
    			totalDuration += temp.duration;
    		}
    	}
    	String totalDurationStr = formatDuration(totalDuration);
    	Context context = WAApplication.instance;
    	String info = totalLength + " " + SkinUtils.getString(context, 0, "deezer_Tracks") + " · " + totalDurationStr;
    	return info;
    }
    
    @Override
    protected int getLayoutId() {
    	return R.layout.frag_rhapsody_listview;
    }

    @Override
    protected void showEntryOptions(List<DeezerEntry> list, int index) {
    	if (list == null || list.get(index) == null)
    		return;

    	DeezerEntry itemEntry = list.get(index);
    	List<AlbumInfo> contentList = new ArrayList<AlbumInfo>();
    	AlbumInfo info = DeezerAlbumInfo.convert(itemEntry);
    	info.albumArtURI = DeezerEntry.getImageUrl(albumEntry.images);
    	contentList.add(info);
    	setAlbumInfos(contentList, 0);
    	setWiiMFavorite(true);
    	updateOptionVisibility(itemEntry.actions);
    	showDlg(cview);
    }

    @Override
    public void initUtils() {
    	StatusBarUtils.fitStatusBar(cview, true);
    	if (albumInfoView != null)
            albumInfoView.setTextColor(ThemeColors.sectionColor);
        
        if (artistNameView != null)
        	artistNameView.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        backButton = (Button)cview.findViewById(R.id.vback);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);

        if (moreButton != null)
        {
         	// The more icon is wrapped and tinted with a state list built from the panel
         	// background and secondary text colors; tint, text color and background are applied
         	// only when both the drawable and the color list are non-null.
         	Drawable moreMark = WAApplication.instance.getResources().getDrawable(R.drawable.lpms_icon_header_more);
         	moreMark = SkinUtils.wrapDrawable(moreMark);
            ColorStateList textColor = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);
	        if (textColor != null && moreMark != null)
	        {
	            moreMark = SkinUtils.tintDrawable(moreMark, textColor);
	            moreButton.setTextColor(textColor);
	            moreButton.setBackground(moreMark);
	         }
        }

        ptrListView = (PTRListView)cview.findViewById(R.id.vlist);
        ListView list = ptrListView.getRefreshableView();
        list.setDivider(null);

        trackAdapter = new TrackAdapter(this);
        ptrListView.setAdapter(trackAdapter);
        // Tracks are preloaded only when the entry already carries content; otherwise the adapter
        // stays empty and onResume starts the fetch.
        if (albumEntry != null && albumEntry.content != null
            && albumEntry.content.entries != null && albumEntry.content.entries.size() > 0)
            trackAdapter.setData(albumEntry.content.entries);
        addHeaderView2();
    }

    /**
     * The header is sized menuWidth by menuWidth; only the artist row's listener is attached here,
     * while play and preset are wired in bindSlots.
     */
    private void addHeaderView2() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.deezer_album_header, null);
        header.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth, WAApplication.instance.menuWidth));
        albumImage = (ImageView)header.findViewById(R.id.album_image);
        albumInfoView = (TextView)header.findViewById(R.id.album_info);
        artistLayout = (RelativeLayout)header.findViewById(R.id.artist_layout);
        artistImage = (RoundImageView)header.findViewById(R.id.artist_image);
        artistNameView = (TextView)header.findViewById(R.id.artist_name);
        playButton = (ImageView)header.findViewById(R.id.vplay);
        presetButton = (Button) header.findViewById(R.id.vpreset);
        // The empty branch leaves the preset button at its layout default visibility; it is made
        // visible only when neither flag hides it.
        if (FeatureFlags.hidePresetButton || !FeatureFlags.supportPreset) {
        } else {
        	presetButton.setVisibility(View.VISIBLE);
        }

        artistLayout.setOnClickListener(clickListener);

        ptrListView.getRefreshableView().addHeaderView(header);
        bindHeader(albumEntry);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        if (playButton != null) {
        	playButton.setOnClickListener(clickListener);
        }
        if (presetButton != null) {
        	presetButton.setOnClickListener(clickListener);
        }
        // Tapping a track plays the whole album queue starting at that track, with a zero-based
        // start index; in alarm mode LastPlayIndex is one-based, so tapping index 2 stores "3".
        trackAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
			@Override
			public void onItemClick(int itemIndex, List<DeezerEntry> list) {
                if (list.get(itemIndex) == null)
                    return;

                // A track without streams shows the not-available toast and is not queued.
                if (list.get(itemIndex).streams == null){
        			WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
        			return;
        		}
                SourceItemBase item = new SourceItemBase();
                item.Name = albumEntry.title;
                item.Source = "Deezer";
                item.SearchUrl = albumEntry.url;
                
                List<AlbumInfo> contentList = new ArrayList<AlbumInfo>();
                for (int i = 0; i < list.size(); ++i) {
                	contentList.add(new AlbumInfo());
                }
                
                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo()!=null){
    				item.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
    				if(DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")){
    					item.isLogin = 1;
    				}else{
    					item.isLogin = 0;
    				}
    			}else{
    				item.isLogin = 0;
    			}
                item.sourceVersion = "1.0";
                
                if (bAlarmMode) {
                	item.LastPlayIndex = "" + (itemIndex+1);
    				AlarmMusicHelper.setAlarmMusic((AlarmMusicSelectActivity) getActivity(), item, Arrays.asList(new AlbumInfo()));
                } else {
                	EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(albumEntry, 2, itemIndex));
                	PlayQueueHelper.playQueueWindow(item, contentList, itemIndex);
                	showPageLoading(true);
                }
			}
        });
        
        // Long press opens the track dialog: option 6 is shown, the favorite status is loaded, and
        // a stream-less track gets option 5 shown but disabled, while a playable one goes through
        // updateSongListOption.
        trackAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
			@Override
			public void onItemLongClick(int index, List<DeezerEntry> list) {
				if (list == null || list.get(index) == null)
					return;

				DeezerEntry itemEntry = list.get(index);
				List<AlbumInfo> contentList = new ArrayList<AlbumInfo>();
				AlbumInfo info = DeezerAlbumInfo.convert(itemEntry);
				info.albumArtURI = DeezerEntry.getImageUrl(albumEntry.images);
				contentList.add(info);
				setAlbumInfos(contentList, 0);
				setWiiMFavorite(true);
				setOptionVisible(true, 6);
				
				updateOptionVisibility(itemEntry.actions);
				loadFavoriteStatus(list, index);
				if (itemEntry.streams == null) {
					setOptionVisible(true, 5);
					setOptionEnabled(5, false);
				} else {
					updateSongListOption();
				}
		    	showDlg(cview);
			}
        });
    }

    /**
     * PLAYING and TRANSITIONING each have their own image; any other status, including STOPPED and
     * PAUSED_PLAYBACK, gets the third. Only TRANSITIONING keeps a background and uses an animated
     * image.
     */
    private void updatePlayIcon(String status) {
    	if (playButton == null)
    		return;
    	
		if (status.equals("PLAYING")) {
			playButton.setImageResource(R.drawable.select_icon_mymusic_play);
			playButton.setBackground(null);
		} else if (status.equals("TRANSITIONING")) {
			ImageUtils.showAnimatedImage(R.drawable.play_transitioning, playButton);
			playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
		} else {
			playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
			playButton.setBackground(null);
		}
    }
    
    /**
     * Returns true only when the device's track source contains "Deezer" and a listed track
     * matches the now-playing info, and then shows the device's status on the button; an empty
     * list under that source shows STOPPED, and no match leaves the icon unchanged.
     */
    private boolean syncPlaybackState(List<DeezerEntry> trackList) {
    	DeviceItem device = WAApplication.instance.currentDevice;
    	if (device == null) return false;
    	DeviceInfoExt devInfoExt = device.devInfoExt;
		String source = devInfoExt.getDlnaTrackSource();
    	if (source.contains("Deezer")) {
    		if (trackList == null || trackList.size() == 0) {
    			updatePlayIcon("STOPPED");
    		} else {
        		for (int j = 0; j < trackList.size(); ++j) {
        			DeezerEntry entry = trackList.get(j);
        			if (isCurrentlyPlaying(entry)) {
	    				updatePlayIcon(devInfoExt.getDlnaPlayStatus());
	    				return true;
	    			}
        		}
        		return false;
    		}
    	}
    	return false;
    }
    
    /**
     * Fills the title bar and header from the entry; with no artist only the name is hidden and
     * the artist image is left as it was.
     */
    private void bindHeader(DeezerEntry entry) {
    	if (entry == null)
    		return;
    	titleView.setText(entry.title);
        albumInfoView.setText(buildTrackSummary(entry));
        
        albumImageUrl = DeezerEntry.getImageUrl(entry.images);
        loadImage(albumImage, albumImageUrl);

        if (entry.artist != null) {
        	artistImageUrl = DeezerEntry.getImageUrl(entry.artist.images);
        	loadImage(artistImage, artistImageUrl);
	        artistNameView.setText(entry.artist.title);
	        artistNameView.setVisibility(View.VISIBLE);
        } else {
        	artistNameView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Runs once with the value returned directly by the fetch (fromCache true) and again from the
     * callback. A null or empty cached result keeps the loading view up while the request runs; a
     * null or empty network result dismisses it. A full entry replaces albumEntry, refills the
     * list, rebinds the header and re-syncs the play icon.
     */
    private void onEntryLoaded(DeezerEntry entry, boolean fromCache) {
    	if (entry == null) {
    		if (!fromCache) {
    			dismissLoadingView();
    		}
    		return;
    	}

    	if (entry.content == null || entry.content.entries == null || entry.content.entries.size() == 0) {
    		if (!fromCache) {
    			dismissLoadingView();
    		}
    		return;
    	}
    	
        albumEntry = entry;
        trackAdapter.setData(entry.content.entries);
        bindHeader(entry);
        dismissLoadingView();
        syncPlaybackState(entry.content.entries);
    }
    
    /**
     * Turns seconds into HH:MM:SS with each part padded to two digits, and always writes the
     * hours. Examples: 625 gives h=0, m=10, s=25, so "00:10:25"; 3725 gives h=1, m=2, s=5, so
     * "01:02:05".
     */
    public static String formatDuration(long duration) {
        long seconds = duration;
        long h = seconds / 3600;
        seconds = seconds % 3600;
        long m = seconds / 60;
        seconds = seconds % 60;

        StringBuffer sb = new StringBuffer();
        if (h <= 0) {
            sb.append("00");
            sb.append(":");
            if (m < 10) sb.append("0");
            sb.append(m);
            sb.append(":");
            if (seconds < 10) sb.append("0");
            sb.append(seconds);
        } else {
            if (h < 10) sb.append("0");
            sb.append(h);
            sb.append(":");

            if (m < 10) sb.append("0");
            sb.append(m);
            sb.append(":");

            if (seconds < 10) sb.append("0");
            sb.append(seconds);
        }
        return sb.toString();
    }
    
    /**
     * A match needs the device source to contain "Deezer", the device album info to be a
     * DeezerAlbumInfo, the entry id to contain the song id's decimal text, and equal title and
     * artist title; an entry with no artist never matches.
     */
    protected boolean isCurrentlyPlaying(DeezerEntry entry) {
    	DeviceItem device = WAApplication.instance.currentDevice;
    	if (device == null) return false;
    	DeviceInfoExt devInfoExt = device.devInfoExt;
		String source = devInfoExt.getDlnaTrackSource();
		if (source != null && source.contains("Deezer")) {
			AlbumInfo albumInfo = devInfoExt.albumInfo;
			if (!(albumInfo instanceof DeezerAlbumInfo))
				return false;
			DeezerAlbumInfo deezerInfo = (DeezerAlbumInfo)albumInfo;
			if (entry.id.contains("" + deezerInfo.song_id) && entry.title.equals(deezerInfo.title)) {
				if (entry.artist != null && entry.artist.title.equals(deezerInfo.artist)) {
					return true;
				}
			}
		}
    	return false;
    }

	/**
	 * Null entries are ignored, and so is an entry whose url equals the current one, which keeps
	 * the current entry and any content already loaded.
	 */
	public void setEntry(DeezerEntry entry) {
		if (entry == null) {
			return;
		}
		
		if (albumEntry != null && albumEntry.url.equals(entry.url)) {
			return;
		}
		
		albumEntry = entry;
	}
	
	public void setPosition(int position)
	{
		this.position=position;
	}
	
	@Override
	public void onResume() {
		super.onResume();

        if (albumEntry == null)
            return;

        if (trackAdapter.getData() == null || trackAdapter.getData().size() == 0) {
	        if (detailCallback == null)
	            detailCallback = new AlbumDetailCallback();

	        showLoadingView();
	        DeezerEntry entry = DeezerApi.getEntry(albumEntry.url, detailCallback);
	        onEntryLoaded(entry, true);
        }
    }
	
    @Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof MessageMenuObject) {
			MessageMenuType type = ((MessageMenuObject)data).getType();
			if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				// Posted to handler so the adapter refresh and icon update run on the UI thread.
				handler.post(new Runnable(){
					@Override
					public void run() {
						if (trackAdapter != null) {
							trackAdapter.notifyDataSetChanged();
							syncPlaybackState(trackAdapter.getData());
						}
					}
				});
			}
		}
	}
	
    /**
     * Sends network results to onEntryLoaded with fromCache false; a null success is treated like
     * an empty load.
     */
    class AlbumDetailCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry resultEntry) {
            if (resultEntry == null) {
                onEntryLoaded(null, false);
                return;
            }

            failureCount = 0;
            onEntryLoaded(resultEntry, false);
        }

        @Override
        public void onFailure(Throwable error) {
            // The counter is reset by a non-null success or the final failure. Up to three
            // retries follow the first failure, so four requests in all before the error is shown.
            failureCount++;
            // retry the request up to three times
            if (failureCount <= 3) {
                // The retry reuses this callback, so the count keeps adding up, and it uses the
                // album url current at retry time.
                DeezerApi.getEntry(albumEntry.url, this);
            } else {
                // After the last failure the counter is reset, so a later fetch from onResume
                // starts a fresh run of retries.
                dismissLoadingView();
                failureCount = 0;
                AppLogger.e("MUZO-UI", "FragDeezerAlbumDetail中获取AlbumDetail失败次数超过3次");
                showLoadFailed(null);
            }
        }
    }
}
