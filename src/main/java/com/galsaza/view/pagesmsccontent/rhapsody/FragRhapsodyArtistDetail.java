/*
 * Shows an artist page for a streaming music source: a header with image, name, genre and bio,
 * followed by top tracks, albums and similar artists sections. Once the entry animation ends, five
 * API requests run. Each request's callback fills an adapter, inflates its section from a view
 * stub the first time data exists, and sets a finished flag. updateLoadingState reveals the page
 * only when all six flags are set. Play, station, preset and row clicks build source items whose
 * search URL comes from the artist id. These either queue playback on the current device or, in
 * alarm mode, pass the choice to the alarm activity. setArtist must be called before the view is
 * created.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.ResultCallback;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyTagManager;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.adapter.rhapsody.ArtistAdapter;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.adapter.rhapsody.TrackListSource;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.SimilarArtist;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Without an artist set, the title is empty, the header image is skipped and onAnimationFinished
 * makes no requests, so the loading flags never complete.
 */
public class FragRhapsodyArtistDetail extends FragRhapsodyBase {
	// Top buttons
	private Button backButton = null;
	private TextView titleView = null;
	private Button moreButton = null;
	
	private View headerView = null;
	private Button optionButton = null;
	private Button presetButton = null;
	private ImageView playIcon = null ;
	private ImageView headerImage = null;
	private View artistInfoView = null;
	private TextView genreNameView = null;
	private TextView artistNameView = null;
	private TextView bioView = null;
	/**
	 * Holds the raw bio HTML as received, passed unchanged to the bios screen; bioView shows a
	 * copy with recoloured links instead.
	 */
	private String bioText = "";
	private ImageButton playButton = null;
	
	private View topTracksLayout = null;
	private Button topTracksMoreButton = null;
	private TextView topTracksTitle = null;
	private ExpendListView topTracksList = null;
	private TrackAdapter topTracksAdapter = null;
	
	private View albumsLayout = null;
	private Button albumsMoreButton = null;
	private TextView albumsTitle = null;
	private ExpendGridView albumsGrid = null;
	private AlbumGridAdapter albumsAdapter = null;
	
	private View similarLayout = null;
	private Button similarMoreButton = null;
	private TextView similarTitle = null;
	private ExpendGridView similarGrid = null;
	private ArtistAdapter similarAdapter = null;
	
	/**
	 * Starts as the artist passed to setArtist and is replaced by the full record when
	 * artistCallback succeeds.
	 */
	private Artist artist = null;
	/**
	 * tracks, albums and similarArtist stay null until their request succeeds with data, and they
	 * are handed as-is to the more page.
	 */
	private List<Tracks> tracks = null;
	private List<Album> albums = null;
	private SimilarArtist similarArtist = null;
	
	/**
	 * TrackAdapter calls this when a track row's more button is tapped. The whole list is
	 * converted so the options dialog can address the chosen track by position. The option
	 * visibilities are then set for that track before the dialog opens over cview.
	 */
	TrackListSource.OnTracksLoadedListener topTracksCallback = new TrackListSource.OnTracksLoadedListener() {
		@Override
		public void onTrackMoreClick(int position, List<Tracks> tracks) {
			// Returning on an empty list keeps tracks.get(position) below from throwing.
			if (tracks == null || tracks.size() == 0) return;
			List<AlbumInfo> albumInfos = new ArrayList<>();
			for (Tracks t : tracks) {
				albumInfos.add(RhapsodyAlbumInfo.convert(t, getSourceName()));
			}
			setAlbumInfos(albumInfos, position);
			
			setSongOptinoVisibilityRhapsody(2, true);
			updateTrackCachedOptions(tracks.get(position));
			updatePlaylistMembership(tracks.get(position));
			setSongOptinoVisibilityRhapsody(false, 0, 1, 11, 12);
			
			// The option toggles below come after updatePlaylistOption, so they are the last calls
			// to set those options.
			updatePlaylistOption();
			setSongOptinoVisibilityRhapsody(9, true);
			setSongOptinoVisibilityRhapsody(10, true);
			setSongOptinoVisibilityRhapsody(13, false);
			setSongOptinoVisibilityRhapsody(14, false);
			
			showDlg(cview);
		}
	};
	
	/**
	 * One listener serves the header buttons and the three section more buttons, dispatching by
	 * view identity. Each navigation pushes onto the parent fragment's stack when nested,
	 * otherwise it replaces R.id.vfrag in the activity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				if (getParentFragment() != null) {
					FragmentHelper.popBackStack(getParentFragment());
				} else {
					FragmentUtils.popTop(getActivity());
				}
			} else if (v == moreButton) {
				FragRhapsodySearch frag = new FragRhapsodySearch();
				
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			} else if (v == artistInfoView) {
				FragRhapsodyBiosBlurbs frag = new FragRhapsodyBiosBlurbs();
				frag.setArtistInfo(artist, bioText);
				
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			} else if (v == playButton) {
				playArtistStations();
			} else if (v == playIcon) {
				playAll();
			}else if (v == presetButton) {
				saveAsPreset();
			} else if (v == topTracksMoreButton) {
				// The initial tab index matches the section whose more button was tapped: 0 here,
				// 1 for albums, 2 for similar artists. Every loaded list is passed, and any list
				// may still be null if its request failed or returned nothing.
				FragRhapsodyArtistMore frag = new FragRhapsodyArtistMore();
				frag.setArtist(artist);
				frag.setTracks(tracks);
				frag.setAlbums(albums);
				frag.setSimilarArtist(similarArtist);
				frag.setInitialTab(0);
				
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			} else if (v == albumsMoreButton) {
				FragRhapsodyArtistMore frag = new FragRhapsodyArtistMore();
				frag.setArtist(artist);
				frag.setTracks(tracks);
				frag.setAlbums(albums);
				frag.setSimilarArtist(similarArtist);
				frag.setInitialTab(1);

				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			} else if (v == similarMoreButton) {
				FragRhapsodyArtistMore frag = new FragRhapsodyArtistMore();
				frag.setArtist(artist);
				frag.setTracks(tracks);
				frag.setAlbums(albums);
				frag.setSimilarArtist(similarArtist);
				frag.setInitialTab(2);

				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			}
		}
	};
	
	/**
	 * Does nothing until the artist and at least one top track are loaded. The preset's search URL
	 * uses the same template and arguments as playAll, and its image URL is built from the artist
	 * id.
	 */
	private void saveAsPreset() {
		if (artist == null || tracks == null || tracks.size() == 0) return;
		
		PresetModeItem item = new PresetModeItem();
		item.activity = getActivity();
		item.parent = cview;
		item.search_id = 0L;
		item.searchUrl = String.format(ServiceUrls.getSearchUrl(), artist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
		item.title = artist.name;
		item.search_page = 0;
		item.page_count = 0;
		item.strImgUrl = String.format("https://api.napster.com/imageserver/v2/artists/%s/images/633x422.jpg", artist.id);
		item.albumlist = null;
		item.queueName = artist.name + " top tracks";
		item.sourceType = getSourceName();
		item.Url = null;
		item.Metadata = null;
		item.isRadio = false;
		// getAccount is dereferenced directly, so an account must exist for selectedUUID and this
		// source.
		item.loginUserName = RhapsodyUserInfoManager.getInstance().getAccount(this.selectedUUID, this.getSourceName()).username;
		
		new PubPresetFuc().doPresetRadios(item);
	}
	
	/**
	 * Takes one of three paths. In alarm mode, the artist's top tracks are saved as the alarm
	 * source from index 0. If the device is already playing one of these tracks over DLNA,
	 * playback is toggled. Otherwise the top tracks are queued for playback.
	 */
	private void playAll() {
		if (bAlarmMode) {
			if(tracks != null && tracks.size() != 0) {
				SourceItemBase sourceItem = new SourceItemBase();
				sourceItem.Name = artist.name;
				sourceItem.Source = getSourceName();
				// The 100 and 0 match the limit and offset given to the top-tracks request in
				// onAnimationFinished.
				sourceItem.SearchUrl = String.format(ServiceUrls.getSearchUrl(), artist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
				sourceItem.PicUrl = String.format("https://api.napster.com/imageserver/v2/artists/%s/images/633x422.jpg", artist.id);
				setAlarmSource(sourceItem, 0);
			}
			return;
		}
		
		DeviceInfoExt devInfoExt;
		DeviceItem device = WAApplication.instance.currentDevice;
		if (device == null) return;
		
		devInfoExt = device.devInfoExt;
		
		// Besides the check, matchesDlnaPlayback also refreshes the play icon.
		if (matchesDlnaPlayback(tracks)) {
			// dlna playback
			String playStatus = devInfoExt.getDlnaPlayStatus();
			
			// STOPPED and PAUSED_PLAYBACK both lead to play, and PLAYING leads to pause. Any other
			// status, such as TRANSITIONING, sends nothing but is still written back and redrawn
			// unchanged. A missing provider returns before the local status is touched.
			if (playStatus.equals("STOPPED")) {
				DlnaServiceProvider p = WAApplication.instance.getOrCreateCurrentProvider();
				if (p == null) return;
				
				p.makeDlnaPlay();
				playStatus = "PLAYING";
			
			} else if (playStatus.equals("PLAYING")){
				DlnaServiceProvider p = WAApplication.instance.getOrCreateCurrentProvider();
				if (p == null) return;
				
				p.makeDlnaPause();
				playStatus = "PAUSED_PLAYBACK";
			
			} else if (playStatus.equals("PAUSED_PLAYBACK")) {
				DlnaServiceProvider p = WAApplication.instance.getOrCreateCurrentProvider();
				if (p == null) return;
				
				p.makeDlnaPlay();
				playStatus = "PLAYING";
			}
			
			// The expected status is stored locally, so later reads of getDlnaPlayStatus and the
			// icon reflect the command just sent.
			devInfoExt.setDlnaPlayStatusByLocal(playStatus);
			updatePlayButton(playStatus);
		} else {
			if(tracks != null && tracks.size() != 0) {
				if (handleSuspendedAccount()) return;
				
				NapsterSourceItem sourceItem = new NapsterSourceItem();
				sourceItem.Name = artist.name;
				sourceItem.Source = getSourceName();
				sourceItem.loginUserName = RhapsodyUserInfoManager.getInstance().getAccount(this.selectedUUID, this.getSourceName()).username;
				sourceItem.SearchUrl = String.format(ServiceUrls.getSearchUrl(), artist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
				
				RhapsodyGetUserInfoItem userinfo = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
		    	// Only an "Auto_Define" message marks the source as logged in with the user info's
		    	// username; every other case, including null user info, sends isLogin 0.
		    	if(userinfo != null && userinfo.msg != null && userinfo.msg.equals("Auto_Define")){
		    		sourceItem.isLogin = 1;
		    		sourceItem.userID = userinfo.username;
		    	} else {
		    		sourceItem.isLogin = 0;
		    	}
				
				EventTracker.getInstance().addRecord("Recently played","favorite",AccountSourceHelper.DeezerEntryConverter.convert(this.artist.covert2PlayItem(),sourceItem.SearchUrl));
				// The list holds a single empty AlbumInfo, so start index 0 is its only valid
				// position. The track-row click instead passes one empty entry per loaded track,
				// so any tapped position is in range.
				PlayQueueHelper.playQueueWindow(sourceItem, Arrays.asList(new AlbumInfo[] {new AlbumInfo()}), 0);
				
				showPlaybackLoading(true);
			}
		}
	}
	
	/**
	 * Called only from albumsCallback when albums exist, so the section stays uninflated for an
	 * artist without albums. It stays INVISIBLE until updateLoadingState.
	 */
	private void initAlbumsView() {
		ViewStub stub = (ViewStub)cview.findViewById(R.id.viewstub_view_all_albums);
		stub.inflate();
		
		albumsLayout = cview.findViewById(R.id.layout_view_all_albums);
		albumsLayout.setVisibility(View.INVISIBLE);
		albumsMoreButton = (Button) cview.findViewById(R.id.btn_all_albums);
		albumsMoreButton.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_More") + " >");
		
		albumsTitle = (TextView) cview.findViewById(R.id.txt_view_albums);
		albumsTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_View_All_Albums"));
		albumsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_all_albums);
		albumsGrid.setFocusable(false);
		albumsGrid.setNumColumns(2);
		albumsGrid.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
		albumsGrid.setVerticalSpacing(0);
		albumsGrid.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
		albumsAdapter = new AlbumGridAdapter(this);
		albumsAdapter.setShowArtist(false);
		albumsAdapter.setShowTitle(true);
		// Two columns and a maximum of two items give a single-row preview; the more button opens
		// the full list.
		albumsAdapter.setMaxCount(2);
		albumsGrid.setAdapter(albumsAdapter);
		
		albumsMoreButton.setOnClickListener(clickListener);
		albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
				// albums is assigned before the adapter is filled, so a grid position indexes the
				// same list the adapter shows.
				frag.setAlbum(albums.get(position));
				
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			}
		});
	}
	
	/**
	 * Inflated lazily from similarArtistsCallback, only when at least one of the four relation
	 * lists is non-empty.
	 */
	private void initSimilarArtistsView() {
		ViewStub stub = (ViewStub)cview.findViewById(R.id.viewstub_view_similar_artists);
		stub.inflate();
		
		similarLayout = cview.findViewById(R.id.layout_view_similar_artists);
		similarLayout.setVisibility(View.INVISIBLE);
		similarMoreButton = (Button) cview.findViewById(R.id.btn_similar_artists);
		similarMoreButton.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_More") + " >");
		
		similarTitle = (TextView) cview.findViewById(R.id.tv_similarartist);
		similarTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_View_Similar_Artists"));
		similarGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_similar_artists);
		similarGrid.setNumColumns(2);
		similarGrid.setFocusable(false);
		similarGrid.setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
		similarGrid.setVerticalSpacing(0);
		similarGrid.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
		similarAdapter = new ArtistAdapter(this);
		similarAdapter.setMaxCount(2);
		similarGrid.setAdapter(similarAdapter);
		
		similarMoreButton.setOnClickListener(clickListener);
		similarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FragRhapsodyArtistDetail frag = new FragRhapsodyArtistDetail();
				// This checks the lists in the same order as the adapter was filled in onSuccess:
				// contemporaries, followers, influencers, related. The first non-empty list is
				// chosen, so position refers to the artist shown in that cell.
				if (similarArtist.contemporaries != null && similarArtist.contemporaries.size() > 0) {
					frag.setArtist(similarArtist.contemporaries.get(position));
				} else if (similarArtist.followers != null && similarArtist.followers.size() > 0) {
					frag.setArtist(similarArtist.followers.get(position));
				} else if (similarArtist.influencers != null && similarArtist.influencers.size() > 0) {
					frag.setArtist(similarArtist.influencers.get(position));
				} else if (similarArtist.related != null && similarArtist.related.size() > 0) {
					frag.setArtist(similarArtist.related.get(position));
				}
				
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), frag, true);
				} else {
					replaceFrag(getActivity(), R.id.vfrag, frag, true);
				}
			}
		});
	}
	
	/**
	 * Inflated lazily from tracksCallback once tracks exist. The adapter shows at most three rows,
	 * and it is told about alarm mode so rows can behave differently there.
	 */
	private void initTopTracksView() {
		ViewStub stub = (ViewStub)cview.findViewById(R.id.viewstub_top_tracks);
		stub.inflate();
		
		topTracksLayout = cview.findViewById(R.id.layout_top_tracks);
		topTracksLayout.setVisibility(View.INVISIBLE);
		
		topTracksMoreButton = (Button) cview.findViewById(R.id.btn_top_tracks);
		topTracksMoreButton.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_More") + " >");
		
		topTracksTitle = (TextView) cview.findViewById(R.id.tv_toptracks);
		topTracksTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Top_Tracks"));
		topTracksList  = (ExpendListView) cview.findViewById(R.id.vlist_top_tracks);
		topTracksList.setDivider(new ColorDrawable(resources.getColor(R.color.percent_40_white)));
		// A divider height of zero means no divider is drawn, whatever drawable is set above.
		topTracksList.setDividerHeight(0);
		topTracksList.setFocusable(false);
		
		// tracks
		topTracksAdapter = new TrackAdapter(this);
		topTracksAdapter.setAlarmMode(bAlarmMode);
		topTracksAdapter.setMaxCount(3);
		topTracksAdapter.setOnMoreClickListener(topTracksCallback);
		topTracksList.setAdapter(topTracksAdapter);
		
		topTracksMoreButton.setOnClickListener(clickListener);
		topTracksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (handleSuspendedAccount()) return;
				
				NapsterSourceItem sourceItem = new NapsterSourceItem();
				sourceItem.Name = artist.name;
				sourceItem.Source = getSourceName();
				sourceItem.loginUserName = RhapsodyUserInfoManager.getInstance().getAccount(selectedUUID, getSourceName()).username;
				sourceItem.SearchUrl = String.format(ServiceUrls.getSearchUrl(), artist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
				
				// In alarm mode the tapped row becomes the start position; setAlarmSource converts
				// it to 1-based, so row 0 is stored as 1.
				if (bAlarmMode) {
					setAlarmSource(sourceItem, position);
					return;
				}
				
				RhapsodyGetUserInfoItem userinfo = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
		    	if(userinfo != null && userinfo.msg != null && userinfo.msg.equals("Auto_Define")){
		    		sourceItem.isLogin = 1;
		    		sourceItem.userID = userinfo.username;
		    	} else {
		    		sourceItem.isLogin = 0;
		    	}
				
				EventTracker.getInstance().addRecord("Recently played","favorite",AccountSourceHelper.DeezerEntryConverter.convert(artist.covert2PlayItem(),sourceItem.SearchUrl));
				List<AlbumInfo> aInfos  = new ArrayList<AlbumInfo>();
				// One empty AlbumInfo per loaded track keeps position within the list's bounds;
				// with 5 tracks and row 4 tapped, index 4 is valid.
				for(int i = 0; i < tracks.size(); i ++)
					aInfos.add(new AlbumInfo());
				PlayQueueHelper.playQueueWindow(sourceItem, aInfos, position);
				
				showPlaybackLoading(true);
			}
		});
	}
	
	/**
	 * Each callback keeps its own attempts counter, reset on success and increased on failure.
	 * Failure still sets the finished flag, so the page is revealed rather than left loading.
	 */
	private ResultCallback similarArtistsCallback = new ResultCallback<SimilarArtist>() {
		private int attempts = 0;
		
		@Override
		public void onFailure(Throwable error) {
			attempts++;
			similarLoaded = true;
			updateLoadingState();
			if (attempts >= 3) {
			}
		}

		@Override
		public void onSuccess(SimilarArtist data) {
			attempts = 0;
			if (data == null) {
				similarLoaded = true;
				updateLoadingState();
				return;
			}
			
			// check contemporaries
			if (data.contemporaries == null || data.contemporaries.size() == 0) {
				// check followers
				if (data.followers == null || data.followers.size() == 0) {
					// check influencers
					if (data.influencers == null || data.influencers.size() == 0) {
						// check related
						if (data.related == null || data.related.size() == 0) {
							similarLoaded = true;
							updateLoadingState();
							return;
						}
					}
				}
			}
			
			// The null check makes inflation happen once; a second inflate of the same ViewStub
			// would fail because it is no longer in the layout.
			if (similarLayout == null) {
				initSimilarArtistsView();
			}
			similarArtist = data;
			
			if (data.contemporaries != null && data.contemporaries.size() > 0) {
				similarAdapter.setArtists(data.contemporaries);
			} else if (data.followers != null && data.followers.size() > 0) {
				similarAdapter.setArtists(data.followers);
			} else if (data.influencers != null && data.influencers.size() > 0) {
				similarAdapter.setArtists(data.influencers);
			} else if (data.related != null && data.related.size() > 0) {
				similarAdapter.setArtists(data.related);
			}
			
			similarLoaded = true;
			updateLoadingState();
		}
	};
	
	private RhapsodyCallback albumsCallback = new RhapsodyCallback<Album>() {
		private int attempts = 0;
		
		@Override
		public void onFailure(Throwable error) {
			attempts++;
			albumsLoaded = true;
			updateLoadingState();
			if (attempts >= 3) {
			}
		}

		@Override
		public void onSuccess(List<Album> data) {
			attempts = 0;
			// A null or empty result counts as finished with no section, so updateLoadingState
			// skips the albums layout.
			if (data == null || data.size() == 0) {
				albumsLoaded = true;
				updateLoadingState();
				return;
			}
			
			if (albumsLayout == null) {
				initAlbumsView();
			}
			albums = data;
			albumsAdapter.setAlbums(data);
			
			albumsLoaded = true;
			updateLoadingState();
		}
	};
	
	private RhapsodyCallback tracksCallback = new RhapsodyCallback<Tracks>() {
		private int attempts = 0;
		
		@Override
		public void onFailure(Throwable error) {
			attempts++;
			tracksLoaded = true;
			updateLoadingState();
			if (attempts >= 3) {
			}
		}

		@Override
		public void onSuccess(List<Tracks> data) {
			attempts = 0;
			if (data == null || data.size() == 0) {
				tracksLoaded = true;
				updateLoadingState();
				return;
			}
			
			if (topTracksLayout == null) {
				initTopTracksView();
			}
			tracks = data;
			
			topTracksAdapter.setTracks(tracks);
			// The result is ignored here; the call refreshes the play icon if the device is
			// already playing one of these tracks.
			matchesDlnaPlayback(tracks);
			
			tracksLoaded = true;
			updateLoadingState();
		}
	};
	
	// Finished state of each request; the page content is shown once all are done
	private boolean tracksLoaded = false;
	private boolean albumsLoaded = false;
	private boolean similarLoaded = false;
	private boolean bioLoaded = false;
	private boolean artistLoaded = false;
	/**
	 * genreLoaded depends on the artist request: artistCallback sets it directly on failure or
	 * when the artist has no genre. Otherwise showGenre sets it after a cache hit or the genre
	 * request.
	 */
	private boolean genreLoaded = false;
	
	private ResultCallback bioCallback = new ResultCallback<String>() {
		private int attempts = 0;
		
		@Override
		public void onFailure(Throwable error) {
			bioLoaded = true;
			updateLoadingState();
			setTextSafe(bioView, "");
			attempts++;
			if (attempts >= 3) {
			}
		}

		@Override
		public void onSuccess(String data) {
			attempts = 0;
			// The bio is marked finished before parsing, so a JSON error still lets the page
			// reveal; the view then just shows an empty bio.
			bioLoaded = true; 
			updateLoadingState();
			try {
				JSONObject jobj = new JSONObject(data);
				
				if (jobj.has("bio")) {
					bioText = jobj.getString("bio");
					String txt = bioText;
					// Each link is wrapped in a font tag of the theme section colour. For example,
					// <a href='x'>Y</a> becomes <font color='...'><a href='x'>Y</a> </font>.
					// Neither pattern contains a regex metacharacter, so replaceAll matches them
					// literally.
					txt = txt.replaceAll("<a", "<font color='" + HtmlUtils.toHexColor(ThemeColors.sectionColor) + "'><a");
					txt = txt.replaceAll("/a>", "/a> </font>");
					bioView.setText(Html.fromHtml(txt));
				} else {
					setTextSafe(bioView, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				setTextSafe(bioView, "");
			}
		}
	};

	private ResultCallback artistCallback = new ResultCallback<Artist>() {
		private int attempts = 0;
		
		@Override
		public void onFailure(Throwable error) {
			artistLoaded = true;
			// A failed artist request also ends the genre step, because no genre request will
			// follow it.
			genreLoaded = true;
			updateLoadingState();
			attempts++;
			if (attempts >= 3) {
			}
		}

		@Override
		public void onSuccess(Artist data) {
			attempts = 0;
			artistLoaded = true;
			updateLoadingState();
			
			artist = data;
			// The artist flag is set before the genre is resolved. The page still waits, because
			// genreLoaded stays false until showGenre or the branch below sets it.
			if (data.genre != null) {
				showGenre(data);
			} else {
				genreLoaded = true;
				updateLoadingState();
			}
		}
	};
	
	/**
	 * Searches depth-first, descending into each genre's subgenres before moving to the next
	 * sibling. It returns the first genre whose id matches, or null when none does.
	 */
	private Genre findGenreById(String id, List<Genre> genres) {
		for (int i = 0; i < genres.size(); i++) {
			Genre genre = genres.get(i);
			
			if (genre.id.equals(id)) {
				return genre;
			}
			
			// check subgenres
			if (genre.subgenres != null && genre.subgenres.size() > 0) {
				Genre sub = findGenreById(id, genre.subgenres);
				if (sub != null) return sub;
			}
		}
		
		return null;
	}
	
	/**
	 * Uses the genre tree cached by RhapsodyTagManager. A null or empty cache returns null, which
	 * makes showGenre fall back to a network request.
	 */
	private Genre findCachedGenre(String id) {
		List<Genre> genres = RhapsodyTagManager.getInstance().getGenres();
		
		if (genres == null || genres.size() == 0) return null;
		
		return findGenreById(id, genres);
	}
	
	private ResultCallback genreCallback = new ResultCallback<Genre>() {
		private int attempts = 0;

		@Override
		public void onFailure(Throwable error) {
			genreLoaded = true;
			updateLoadingState();
			attempts++;
			if (attempts >= 3) {
			}
		}

		@Override
		public void onSuccess(Genre data) {
			attempts = 0;
			setTextSafe(genreNameView, data.name);
			
			genreLoaded = true;
			updateLoadingState();
		}
	};
	
	/**
	 * artist has just been set to data by artistCallback, so artist.genre.id and data.genre.id are
	 * the same. A cached hit finishes the genre step at once, with no request.
	 */
	private void showGenre(Artist data) {
		Genre g = findCachedGenre(artist.genre.id);
		if (g != null) {
			setTextSafe(genreNameView, g.name);
			genreLoaded = true;
			updateLoadingState();
		} else {
			RhapsodyApi.getGenre(data.genre.id, genreCallback);
		}
	}
	
	/**
	 * The header is sized to the application's menuWidth by the width_150 dimension. The preset
	 * button is hidden when presets are disabled by feature flag or in alarm mode. The artist info
	 * block stays invisible until every request finishes.
	 */
	private void initArtistHeader() {
		headerView = cview.findViewById(R.id.image_header);
		headerView.setLayoutParams(new LinearLayout.LayoutParams(WAApplication.instance.menuWidth, resources.getDimensionPixelOffset(R.dimen.width_150)));
		headerImage = (ImageView)cview.findViewById(R.id.vcontent_header_img);
		optionButton = (Button) cview.findViewById(R.id.voption);
		presetButton = (Button) cview.findViewById(R.id.vpreset);
		playIcon = (ImageView) cview.findViewById(R.id.vplay);
		optionButton.setVisibility(View.GONE);
		if(FeatureFlags.presetDisabled){
			presetButton.setVisibility(View.GONE);
		}
		if (bAlarmMode) {
			presetButton.setVisibility(View.GONE);
		}
		// load image
		loadHeaderImage();
		
		artistInfoView = cview.findViewById(R.id.artist_info);
		artistInfoView.setVisibility(View.INVISIBLE);
		genreNameView  = (TextView)cview.findViewById(R.id.genre_name);
		artistNameView = (TextView)cview.findViewById(R.id.artist_name);
		
		artistNameView.setFocusable(true);
		artistNameView.setFocusableInTouchMode(true);
		
		playButton = (ImageButton) cview.findViewById(R.id.btn_play);
		bioView = (TextView) cview.findViewById(R.id.bio);
		
		if (artist != null) {
			setTextSafe(artistNameView, artist.name);
		}
	}
	
	/**
	 * The header image URL is built only from the artist id, so it can load before the artist
	 * request returns.
	 */
	private void loadHeaderImage() {
		if (artist == null) return;
		
		String url = String.format("https://api.napster.com/imageserver/v2/artists/%s/images/633x422.jpg", artist.id);
		loadImage(headerImage, url);
	}
	
	/**
	 * Returns true only when the device's DLNA track source contains this page's source name and
	 * isTrackPlaying matches one of the given tracks. The play icon is refreshed in that case, and
	 * set to STOPPED when the source matches but the list is empty. With no current device it
	 * returns false.
	 */
	private boolean matchesDlnaPlayback(List<Tracks> tracks) {
		DeviceItem curDev = WAApplication.instance.currentDevice;
		if (curDev == null) return false;
		
		DeviceInfoExt devInfoExt = curDev.devInfoExt;
		String playSource = devInfoExt.getDlnaTrackSource();
		String mySource = getSourceName();
		
		// This is a substring test, so any track source whose text contains the source name counts
		// as a match.
		if (playSource.contains(mySource)) {
			if (tracks == null || tracks.size() == 0) {
				updatePlayButton("STOPPED");
				return false;
			} else {
				for (int i = 0; i < tracks.size(); i++) {
					Tracks track = tracks.get(i);
					
					if (isTrackPlaying(track.id)) {
						updatePlayButton(devInfoExt.getDlnaPlayStatus());
						return true;
					}
				}
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Each callback calls this. Nothing is revealed until all six flags are true, and flags only
	 * ever go from false to true. Sections whose stubs were never inflated are still null and stay
	 * absent.
	 */
	private void updateLoadingState() {
		if (tracksLoaded && albumsLoaded && similarLoaded && bioLoaded && artistLoaded && genreLoaded) {
			if (artistInfoView != null) {
				artistInfoView.setVisibility(View.VISIBLE);
			}
			if (topTracksLayout != null) {
				topTracksLayout.setVisibility(View.VISIBLE);
			}
			if (albumsLayout != null) {
				albumsLayout.setVisibility(View.VISIBLE);
			}
			if (similarLayout != null) {
				similarLayout.setVisibility(View.VISIBLE);
			}
			dismissLoadingView();
		}
	}
	
	/**
	 * Queues the artist's station tracks, from a URL built only from the artist id. The
	 * suspended-account check is skipped in alarm mode, where the station is saved as the alarm
	 * source with the artist image.
	 */
	private void playArtistStations() {
		if (artist == null) return;
		
		if (!bAlarmMode && handleSuspendedAccount()) return;
		
		NapsterSourceItem sourceItem = new NapsterSourceItem();
		sourceItem.Name = artist.name + " Stations";
		sourceItem.Source = getSourceName();
		sourceItem.loginUserName = RhapsodyUserInfoManager.getInstance().getAccount(this.selectedUUID, this.getSourceName()).username;
		sourceItem.SearchUrl = String.format(ServiceUrls.getStationTracksUrl(), artist.id);
		sourceItem.isRadio = false;
		
		if (bAlarmMode) {
			sourceItem.PicUrl = String.format("https://api.napster.com/imageserver/v2/artists/%s/images/633x422.jpg", artist.id);
			setAlarmSource(sourceItem, 0);
			return ;
		}
		
		RhapsodyGetUserInfoItem userinfo = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
    	if(userinfo != null && userinfo.msg != null && userinfo.msg.equals("Auto_Define")){
    		sourceItem.isLogin = 1;
    		sourceItem.userID = userinfo.username;
    	} else {
    		sourceItem.isLogin = 0;
    	}
		
		EventTracker.getInstance().addRecord("Recently played","favorite",AccountSourceHelper.DeezerEntryConverter.convert(this.artist.covert2PlayItem(),sourceItem.SearchUrl));
		PlayQueueHelper.playQueueWindow(sourceItem, Arrays.asList(new AlbumInfo[] {new AlbumInfo()}), 0);
		
		showPlaybackLoading(true);
	}
	
	// Theme
	private void updateNormalTheme() {
		// Each view may still be null if this runs before initView, hence the guards.
		if(artistNameView != null){
			artistNameView.setTextColor(ThemeColors.sectionColor);
		}
		
		if(genreNameView != null){
			genreNameView.setTextColor(ThemeColors.secondaryTextColor);
		}
		
		if(bioView != null){
			bioView.setTextColor(ThemeColors.secondaryTextColor);
		}
		
		int light = ThemeColors.lightTextColor;
		int dark = ThemeColors.secondaryTextColor;
		
		String state1Str = "sourcehome_raphsody_003_default";
		// The same skin asset is tinted light and dark for its two states. It is applied only when
		// the skin returns a drawable.
		Drawable state1 = SkinUtils.getTintedDrawable(WAApplication.instance, state1Str, light, state1Str, dark);
		
		if (playButton != null) {
			if (state1 != null) {
				playButton.setBackgroundDrawable(state1);
			}
		}
	}
	
	/**
	 * The ListInfo carries the search URL and a 1-based start index; trackIdx 2 is stored as 3.
	 * The hosting activity must be an AlarmMusicSelectActivity, because the result is saved
	 * through a cast to it.
	 */
	private void setAlarmSource(SourceItemBase sourceItem, int trackIdx) {
		org.teleal.cling.support.playqueue.callback.model.ListInfo response = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
		response.c = sourceItem.SearchUrl;
		response.i = trackIdx + 1; // The play order starts from 1
		AlarmContextItem info = new AlarmContextItem(getSourceName(), response);
		info.setName(sourceItem.Name);
		info.setAlbum_Cover(sourceItem.PicUrl);
		((AlarmMusicSelectActivity)getActivity()).saveAlarmItem(info);
	}
	
	/**
	 * Ignores a null view, so callbacks arriving before the views exist do nothing; it also
	 * ignores null text, so the previous text stays.
	 */
	private void setTextSafe(TextView view, String text) {
		if (view != null && text != null) {
			view.setText(text);
		}
	}
	
	/**
	 * Clearing the background first removes the transitioning background when leaving that state.
	 * STOPPED and any unrecognised status show the pause drawable, PLAYING shows the play
	 * drawable, and TRANSITIONING shows an animation. Alarm mode leaves the icon alone.
	 */
	private void updatePlayButton(String playStatus) {
		if (bAlarmMode) return;
		
		playIcon.setBackground(null);
		if (playStatus.equals("STOPPED")) {
			playIcon.setImageResource(R.drawable.select_icon_mymusic_pause);
		} else if (playStatus.equals("PLAYING")) {
			playIcon.setImageResource(R.drawable.select_icon_mymusic_play);
		} else if (playStatus.equals("TRANSITIONING")) {
			ImageUtils.setAnimatedDrawable(R.drawable.play_transitioning, playIcon);
			playIcon.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
		} else {
			playIcon.setImageResource(R.drawable.select_icon_mymusic_pause);
		}
	}
	
	/**
	 * The loading view is shown with a 5000 ms argument, and the five requests are posted 150 ms
	 * later. Each request has its own finished flag, so they may complete in any order.
	 */
	@Override
	protected void onAnimationFinished() {
		super.onAnimationFinished();
		
		if (artist == null) return;
		
		showLoadingView(5000L);
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// bio text
				RhapsodyApi.getArtistBio(artist.id, bioCallback);
				// artist info
				RhapsodyApi.getArtist(artist.id, artistCallback);
				// tracks
				RhapsodyApi.getArtistTopTracks(artist.id, 100, 0, tracksCallback);
				// albums
				RhapsodyApi.getArtistAlbums(artist.id, 100, albumsCallback);
				// similar artists
				RhapsodyApi.getSimilarArtists(artist.id, similarArtistsCallback);
			}
		}, 150L);
	}
	
	/**
	 * Must run after initView, which assigns these fields; otherwise every call here hits null.
	 */
	@Override
	public void bindSlots() {
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		artistInfoView.setOnClickListener(clickListener);
		playButton.setOnClickListener(clickListener);
		playIcon.setOnClickListener(clickListener);
		presetButton.setOnClickListener(clickListener);
	}

	@Override
	public void initUtils() {
		ViewUtils.adjustStatusBar(cview, true);
		updateNormalTheme();
	}

	/**
	 * The more button is made invisible, so its branch in clickListener is not reachable by tap on
	 * this page.
	 */
	@Override
	public void initView() {
		cview.findViewById(R.id.vheader).setVisibility(View.VISIBLE);
		
		backButton = (Button)cview.findViewById(R.id.vback);
		titleView = (TextView)cview.findViewById(R.id.vtitle);
		titleView.setText((artist == null) ? "" : artist.name);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		moreButton = (Button)cview.findViewById(R.id.vmore);
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(cview);
		ptrScrollView = (PTRScrollView) cview.findViewById(R.id.vscroller);
		
		initArtistHeader();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * cview is inflated once and reused, so recreating the view after returning from the back
	 * stack keeps loaded content. initView must run before bindSlots, which uses the views it
	 * finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (cview == null) {
			cview = inflater.inflate(R.layout.frag_rhapsody_artist_detail, null);
			initView();
			bindSlots();
			initUtils();
		}
		return cview;
	}
	
	/**
	 * When a fragment-hide message arrives, the track rows and play icon are refreshed on the
	 * handler's thread. This re-syncs them with whatever is now playing on the device.
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof MessageMenuObject) {
			MessageMenuObject obj = (MessageMenuObject)data;
			
			if (obj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				if (handler == null) return;
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (topTracksAdapter != null) {
							topTracksAdapter.notifyDataSetChanged();
						}
						matchesDlnaPlayback(tracks);
					}
				});
			}
		}
	}
	
	/**
	 * Call this before the fragment is shown; initView and onAnimationFinished read the artist,
	 * and only its id and name are needed at first.
	 */
	public void setArtist(Artist artist) {
		this.artist = artist;
	}
}
