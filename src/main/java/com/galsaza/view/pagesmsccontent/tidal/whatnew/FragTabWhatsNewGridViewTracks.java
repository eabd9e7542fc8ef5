/*
 * Shows up to three tabs of featured playlists or albums in a paged grid, loading each tab's items
 * through TidalApi and keeping a separate list, loaded count and last offset for each tab. setData
 * must run before the view is built, because initView labels the tabs from the filtered tab items;
 * onCreateView then runs initView, bindSlots and initUtils in that order, and onActivityCreated
 * starts the first load for tab 0. loadTracks is guarded by the loading flag and records
 * requestTab, and the shared callback appends de-duplicated results to whichever tab is current.
 * Adapter updates are posted through the handler so they run on its looper's thread.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTabWhatsNewGridViewTracks extends FragTidalBase implements Observer{
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	/**
	 * Bound to the looper of the thread that constructs the fragment; callbacks post adapter and
	 * view changes through it, and finishLoading clears every pending post on it.
	 */
	private Handler handler = new Handler();
	
	private RadioGroup tabRadioGroup = null;
	
	private RadioButton tabOneButton = null;
	private RadioButton tabTwoButton = null;
	private RadioButton tabThreeButton = null;
	
	private LinearLayout tabHostLayout = null;
	
	/**
	 * Number of tab items kept by setData after filtering by content type; initView uses it to
	 * label the buttons and to hide unused ones.
	 */
	public int itemCount = 0;
	/**
	 * Index 0 to 2 of the selected tab; most methods branch on it to choose which per-tab list and
	 * counters to read or write.
	 */
	private int currentTab = 0;
	
	private GenresGridAdapter adapter = null;
	private String title = "";
	private String contentType = "";
	
	/**< 标签项列表 */
	private List<TiDalMainBaseItem> tabItems = null;
	private Resources resources = null;
	/**< tab 0的Items*/
	private List<TiDalTracksBaseItem> tab0Tracks = null;
	/**< tab 1的Items*/
	private List<TiDalTracksBaseItem> tab1Tracks = null;
	/**< tab 2的Items*/
	private List<TiDalTracksBaseItem> tab2Tracks = null;
	
	/**
	 * Set while a request is in flight; loadTracks ignores further calls until a callback or
	 * finishLoading clears it.
	 */
	private boolean loading = false;
	
	/**< tab for which the request in flight was made */
	private int requestTab = 0;
	
	/**< tab 0的上次请求返回的offset值*/
	private int tab0LastOffset = 0;
	/**< tab 0已经加载的项数*/
	private int tab0LoadedCount = 0;
	/**< tab 1的上次请求返回的offset值*/
	private int tab1LastOffset = 0;
	/**< tab 1已经加载的项数*/
	private int tab1LoadedCount = 0;
	/**< tab 2的上次请求返回的offset值*/
	private int tab2LastOffset = 0;
	/**< tab 2已经加载的项数*/
	private int tab2LoadedCount = 0;
	
	/**
	 * The back button dismisses the special loading dialog before popping, so it does not outlive
	 * the page; the more button stacks the search fragment into R.id.vfrag.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				if (FeatureFlags.useSpecialLoadingDialog)
					dismissMusicSourceSpecialDialog();
				FragmentUtils.popTop(getActivity());
			}
			else if(v == moreButton) {
				FragTiDalSearchMain frag = new FragTiDalSearchMain();
				FragmentUtils.addFragment(getActivity(),R.id.vfrag, 
						frag, true);
				FragmentUtils.onFragmentShown(getActivity(), FragTabWhatsNewGridViewTracks.this);
			}
		}
	};
	
	Drawable tabIndicator = null;
	
	/**
	 * checkId is a tab index, not a view id. A single tinted drawable is built once and reused, so
	 * all three backgrounds are cleared first and then only the selected button gets it.
	 */
	private void updateTabIndicator(int checkId) {
		if(tabIndicator == null) {
			Drawable d = WAApplication.instance.getResources().getDrawable(
					R.drawable.select_tabs_radiobtn_color);
			tabIndicator = SkinUtils.wrapDrawable(d);
			tabIndicator = SkinUtils.tintDrawable(tabIndicator, ThemeColors.accentColor); //Tints the indicator with the accent color.
		}
		
		tabOneButton.setBackground(null);
		tabTwoButton.setBackground(null);
		tabThreeButton.setBackground(null);
		if(tabIndicator == null)
			return;
			
		if(checkId == 0) {
			tabOneButton.setBackground(tabIndicator);
		}
		else if (1 == checkId) {
			tabTwoButton.setBackground(tabIndicator);
		}
		else if (2 == checkId) {
			tabThreeButton.setBackground(tabIndicator);
		}
	}
	
	/**
	 * Each button gets the same two-colour state list, built from the secondary text colour and
	 * the slider colour.
	 */
	private void updateTextColors(){
		tabOneButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
				ThemeColors.sliderColor));
		tabTwoButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
				ThemeColors.sliderColor));
		tabThreeButton.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,
				ThemeColors.sliderColor));
	}
	
	/**
	 * The indicator starts on tab 0, matching the tab that onActivityCreated loads first.
	 */
	private void updateTheme() {
		tabHostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		tabRadioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);	
		updateTextColors();
		updateTabIndicator(0);
	}
	
	/**
	 * Both paths clear loading and end the load-more animation before anything else, so the next
	 * load-more or tab switch can send a request.
	 */
	TidalApi.TidalTracksCallback requestCallback = new TidalApi.TidalTracksCallback() {
		@Override
		public void onFailure(Throwable error) {	
			loading = false;
			loadmoreCompleted();
			if(handler == null) {
				if (FeatureFlags.useSpecialLoadingDialog)
					dismissMusicSourceSpecialDialog();
				return;
			}
			
			// On failure the empty view is shown only when the adapter holds no data, so a failed
			// page load keeps the tracks already on screen.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (FeatureFlags.useSpecialLoadingDialog)
						dismissMusicSourceSpecialDialog();
					if (adapter == null) {
						return ;
					} else if (adapter.getData() == null || adapter.getData().size() <= 0)
						showEmptyView(true);
					else 
						showEmptyView(false);
						
				}
			});
		}

		@Override
		public void onSuccess(String type, int offset, List<TiDalTracksBaseItem> items) {
			// The 20 second loadTimeout stays queued here; it only dismisses the dialog again,
			// which is harmless after success.
			if (FeatureFlags.useSpecialLoadingDialog)
				dismissMusicSourceSpecialDialog();
			loading = false;
			loadmoreCompleted();
			if(handler == null)
				return;
			
			// Results for a tab that is no longer current are dropped and the current tab loads
			// instead; otherwise they go to the current tab.
			if(requestTab != currentTab) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadCurrentTab();
					}
				});
				return;
			}
			// The three branches are identical apart from the tab fields. The first non-empty
			// batch becomes the tab's list as received; later batches are filtered and appended
			// with addAll. An empty batch changes nothing unless the tab has nothing at all, in
			// which case the empty view appears.
			if(currentTab == 0) {
				if(items != null && items.size() > 0) {
					showEmptyView(false);
					// The offset reported by the callback is stored only for non-empty batches;
					// loadTracks compares it with the loaded count to decide whether to stop
					// paging.
					tab0LastOffset = offset;
					if(tab0Tracks == null) {
						tab0LoadedCount += items.size();
						tab0Tracks = items;
					}
					else {
						List<TiDalTracksBaseItem> filterList = filterNewTracks(type, items);
						if(filterList != null) {
							tab0LoadedCount += filterList.size();
							tab0Tracks.addAll(filterList); //Update the track list.
						}
					}
					
					showTracks(tab0Tracks);
				}else {
					if(tab0Tracks == null || tab0Tracks.size() <= 0)
						showEmptyView(true);
				}
			}
			else if(currentTab == 1) {
				if(items != null && items.size() > 0) {
					showEmptyView(false);
					
					tab1LastOffset = offset;
					if(tab1Tracks == null) {
						tab1LoadedCount += items.size();
						tab1Tracks = items;
					}
					else {
						List<TiDalTracksBaseItem> filterList = filterNewTracks(type, items);
						if(filterList != null) {
							tab1LoadedCount += filterList.size();
							tab1Tracks.addAll(filterList); //Update the track list.
						}
					}
					showTracks(tab1Tracks);
				}
				else {
					if(tab1Tracks == null || tab1Tracks.size() <= 0)
						showEmptyView(true);
				}
			}
			else if(currentTab == 2) {
				if(items != null && items.size() > 0) {
					showEmptyView(false);
					
					tab2LastOffset = offset;
					if(tab2Tracks == null) {
						tab2LoadedCount += items.size();
						tab2Tracks = items;
					}
					else {
						List<TiDalTracksBaseItem> filterList = filterNewTracks(type, items);
						if(filterList != null) {
							tab2LoadedCount += filterList.size();
							tab2Tracks.addAll(filterList); //Update the track list.
						}
					}
					
					showTracks(tab2Tracks);
				}
				else {
					if(tab2Tracks == null || tab2Tracks.size() <= 0)
						showEmptyView(true);
				}
			}
		}
		
	};

	/**
	 * Returns the items in newTracks that are not already in the current tab's list, preserving
	 * their order. Playlists match on uuid and other types on song_id. For example, existing
	 * song_ids {1, 2} and new ones {2, 3} give [3]. If the tab list is empty or null, the input is
	 * returned unchanged. Each new item scans the whole old list, so the cost grows with the
	 * product of the two sizes.
	 */
	private List<TiDalTracksBaseItem> filterNewTracks(String type,
			List<TiDalTracksBaseItem> newTracks) {
		if(currentTab == 0) {
			
			if(tab0Tracks == null || tab0Tracks.size() == 0 )
				return newTracks;
			
			List<TiDalTracksBaseItem> retList = new ArrayList<TiDalTracksBaseItem>();
			int loadListSize = newTracks.size();
			for(int i = 0; i < loadListSize; ++i) {
				TiDalTracksBaseItem nowTrack = newTracks.get(i);
				boolean bExist = false;
				int oldListSize = tab0Tracks.size();
				for(int j = 0; j < oldListSize; ++j) {
					TiDalTracksBaseItem oldTrack = tab0Tracks.get(j);
					if(type.equals("playlists")) {
						if(oldTrack instanceof TiDalPlaylistsTracksItem 
								&& ((TiDalPlaylistsTracksItem)oldTrack).uuid.equals(((TiDalPlaylistsTracksItem)nowTrack).uuid)) {
							bExist = true;
							break;
						}
					}
					else {
						if(oldTrack.song_id == nowTrack.song_id) {
							bExist = true;
							break;
						}
					}
				}
				
				if(!bExist) {
					retList.add(nowTrack);
				}
			}
			
			return retList;
		}
		else if(currentTab == 1) {
			
			if(tab1Tracks == null || tab1Tracks.size() == 0 )
				return newTracks;
			
			List<TiDalTracksBaseItem> retList = new ArrayList<TiDalTracksBaseItem>();
			int loadListSize = newTracks.size();
			for(int i = 0; i < loadListSize; ++i) {
				TiDalTracksBaseItem nowTrack = newTracks.get(i);
				boolean bExist = false;
				int oldListSize = tab1Tracks.size();
				for(int j = 0; j < oldListSize; ++j) {
					TiDalTracksBaseItem oldTrack = tab1Tracks.get(j);
					if(type.equals("playlists")) {
						if(oldTrack instanceof TiDalPlaylistsTracksItem 
								&& ((TiDalPlaylistsTracksItem)oldTrack).uuid.equals(((TiDalPlaylistsTracksItem)nowTrack).uuid)) {
							bExist = true;
							break;
						}
					}
					else {
						if(oldTrack.song_id == nowTrack.song_id) {
							bExist = true;
							break;
						}
					}
				}
				
				if(!bExist) {
					retList.add(nowTrack);
				}
			}
			
			return retList;
		}
		else if(currentTab == 2) {
			
			if(tab2Tracks == null || tab2Tracks.size() == 0 )
				return newTracks;
			
			List<TiDalTracksBaseItem> retList = new ArrayList<TiDalTracksBaseItem>();
			int loadListSize = newTracks.size();
			for(int i = 0; i < loadListSize; ++i) {
				TiDalTracksBaseItem nowTrack = newTracks.get(i);
				boolean bExist = false;
				int oldListSize = tab2Tracks.size();
				for(int j = 0; j < oldListSize; ++j) {
					TiDalTracksBaseItem oldTrack = tab2Tracks.get(j);
					if(type.equals("playlists")) {
						if(oldTrack instanceof TiDalPlaylistsTracksItem 
								&& ((TiDalPlaylistsTracksItem)oldTrack).uuid.equals(((TiDalPlaylistsTracksItem)nowTrack).uuid)) {
							bExist = true;
							break;
						}
					}
					else {
						if(oldTrack.song_id == nowTrack.song_id) {
							bExist = true;
							break;
						}
					}
				}
				
				if(!bExist) {
					retList.add(nowTrack);
				}
			}
			
			return retList;
		}
		
		// Reached only when currentTab is outside 0 to 2, and then nothing is filtered.
		return newTracks;
	}
	
	/**
	 * The visibility change is posted rather than applied at once, so it runs after the current
	 * pass through initView.
	 */
	private void hideTabLayout() {
		if(handler == null)
			return;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				tabHostLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Ends a load without a network call. Removing all callbacks also cancels the queued
	 * loadTimeout and any pending showTracks posts before the dialog is dismissed and loading is
	 * cleared.
	 */
	private void finishLoading() {
		if(handler == null) {
			if (FeatureFlags.useSpecialLoadingDialog)
				dismissMusicSourceSpecialDialog();
			loadmoreCompleted();
			return;
		}
		
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (FeatureFlags.useSpecialLoadingDialog)
					dismissMusicSourceSpecialDialog();
				loading = false;
				loadmoreCompleted();
			}
		});
	}
	
	/**
	 * The adapter is given the tab's list itself, so whatever the adapter shows is the same list
	 * onSuccess later grows.
	 */
	private void showTracks(final List<TiDalTracksBaseItem> items) {
		if(handler == null)
			return;
		
		handler.post(new Runnable(){
			@Override
			public void run() {
				adapter.setData(items);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Called after stale results are dropped; it requests the current tab from offset 0 only if
	 * that tab still has nothing, so a tab that already has tracks is not reloaded.
	 */
	private void loadCurrentTab() {
		if(currentTab == 0 && (tab0Tracks == null || tab0Tracks.size() <= 0))
			loadTracks(tabItems.get(0).path, 0, contentType);
		else if(currentTab == 1 && (tab1Tracks == null || tab1Tracks.size() <= 0))
			loadTracks(tabItems.get(1).path, 0, contentType);
		else if(currentTab == 2 && (tab2Tracks == null || tab2Tracks.size() <= 0))
			loadTracks(tabItems.get(2).path, 0, contentType);
	}
	
	/**
	 * Safety net posted by loadTracks: if neither callback arrives within 20000 ms, the special
	 * loading dialog is dismissed anyway.
	 */
	private final Runnable loadTimeout = new Runnable() {
		@Override
		public void run() {
			if (FeatureFlags.useSpecialLoadingDialog)
				dismissMusicSourceSpecialDialog();
		}
	};
	
	/**
	 * Requests one page of 50 items from offset. Image size follows the type: playlists use
	 * 320x214, albums 160x160, and other types send an empty format.
	 */
	private void loadTracks(String path, int offset, String type) {
		if(loading == true)
			return;
		
		loading = true;
		// Records the tab the request belongs to, so onSuccess can tell whether the user switched
		// tabs while it was in flight.
		requestTab = currentTab;
		
		if (FeatureFlags.useSpecialLoadingDialog){
			progItem.cxt = getActivity();
			progItem.message = "";
			progItem.visible = true;
			progItem.bNavigationBackClick = true;
			progItem.bAutoDefineDialog = true;
			showMusicSourceSpecialLoadingDialog(progItem);
		}
		
		handler.removeCallbacks(loadTimeout);
		handler.postDelayed(loadTimeout, 20000);
		
		showEmptyView(false);
		
		String imageFormat = "";
		if (type.equals("playlists"))
			imageFormat = "320x214";
		else if(type.equals("albums"))
			imageFormat = "160x160";
		
		// Paging stops when the last reported offset equals the loaded count. For example, with 50
		// tracks loaded, a page reported at offset 50 whose items are all duplicates leaves the
		// count at 50, so the next call goes to finishLoading instead of the API. The nonzero test
		// lets the first page, reported at offset 0, pass.
		if(currentTab == 0){
			if(tab0LastOffset == tab0LoadedCount && tab0LastOffset != 0){
				finishLoading();
			}else
				TidalApi.requestItems("featured", path, type, imageFormat, offset, 50, requestCallback);
		}
		else if(currentTab == 1) {
			if(tab1LastOffset == tab1LoadedCount && tab1LastOffset != 0){
				finishLoading();
			}else
				TidalApi.requestItems("featured", path, type, imageFormat, offset, 50, requestCallback);
		}
		else if(currentTab == 2) {
			if(tab2LastOffset == tab2LoadedCount && tab2LastOffset != 0){
				finishLoading();
			}else
				TidalApi.requestItems("featured", path, type, imageFormat, offset, 50, requestCallback);
		}
	}
	
	@Override
	public void bindSlots() {
		moreButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		// Pull-to-refresh only ends its animation and reloads nothing. Load-more asks for the next
		// page, using the tab's loaded count as the offset.
		vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				if(pullToRefreshLayout != null)
					pullToRefreshLayout.refreshCompleted();
				if(adapter == null)
					return;
				adapter.setRefreshing(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pullToRefreshLayout.loadmoreCompleted();
				// Guards against a tab index that has no tab item, for example tab 2 when only two
				// tabs were kept.
				if(tabItems == null || currentTab >= tabItems.size())
					return;
				if(currentTab == 0)
					loadTracks(tabItems.get(0).path, tab0LoadedCount, contentType);
				else if(currentTab == 1)
					loadTracks(tabItems.get(1).path, tab1LoadedCount, contentType);
				else if(currentTab == 2)
					loadTracks(tabItems.get(2).path, tab2LoadedCount, contentType);
			}
		});
		
		// currentTab is set before loadTracks so requestTab captures the new tab. If a request for
		// another tab is still in flight, this load is ignored, and onSuccess later notices the
		// mismatch and calls loadCurrentTab.
		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				if(checkId == tabOneButton.getId()) {
					currentTab = 0;
					if(tab0Tracks != null && tab0Tracks.size() > 0)
						showTracks(tab0Tracks);
					else
						loadTracks(tabItems.get(0).path, 0, contentType);
				}
				else if(checkId == tabTwoButton.getId()){
					currentTab = 1;
					if(tab1Tracks != null && tab1Tracks.size() > 0)
						showTracks(tab1Tracks);
					else
						loadTracks(tabItems.get(1).path, 0, contentType);
				}
				else if(checkId == tabThreeButton.getId()){
					currentTab = 2;
					if(tab2Tracks != null && tab2Tracks.size() > 0)
						showTracks(tab2Tracks);
					else
						loadTracks(tabItems.get(2).path, 0, contentType);
				}
				
				updateTabIndicator(currentTab);
			}
		});
		
		// position indexes the current tab's list, which is the one last handed to the adapter by
		// showTracks.
		adapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
			
			@Override
			public void onItemClick(int position) {
				if(currentTab == 0) {
					if(tab0Tracks == null)
						return;
					FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
					frag.setItemData(tab0Tracks.get(position), contentType);
					FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag , true);
				}
				else if(currentTab == 1) {
					if(tab1Tracks == null)
						return;
					FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
					frag.setItemData(tab1Tracks.get(position), contentType);
					FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag , true);
				}
				else if(currentTab == 2) {
					if(tab2Tracks == null)
						return;
					FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
					frag.setItemData(tab2Tracks.get(position), contentType);
					FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag , true);
				}
				FragmentUtils.onFragmentShown(getActivity(), FragTabWhatsNewGridViewTracks.this);
			}
		});
	}

	/**
	 * Keeps only the items flagged for the requested type, hasPlaylists for playlists and
	 * hasAlbums for albums. Any other type leaves an empty tab list. A null or empty input leaves
	 * tabItems and itemCount as they were, and onActivityCreated then shows the empty view.
	 */
	public void setData(List<TiDalMainBaseItem> items, String title, String type) {
		this.title = title;
		this.contentType = type;
		
		if(items != null && items.size() > 0) {
			int listSize = items.size();
			tabItems = new ArrayList<TiDalMainBaseItem>();
			for(int i = 0; i < listSize; ++i) {
				TiDalMainBaseItem nowItem = items.get(i);
				if(this.contentType.equals("playlists") && nowItem.hasPlaylists == true)
					tabItems.add(nowItem);
				else if(this.contentType.equals("albums") && nowItem.hasAlbums == true)
					tabItems.add(nowItem);
			}
			
			itemCount = tabItems.size();
		}
	}
	
	@Override
	public void initUtils() {
		updateTheme();
	}

	@Override
	public void initView() {
		// The views are re-looked-up on every onCreateView, because the inflated cview may be
		// reused.
		resources = WAApplication.instance.getResources();
		backButton = (Button) cview.findViewById(R.id.vback);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		moreButton = (Button) cview.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		
		initPageView(cview);
		
		tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
		tabHostLayout.setVisibility(View.VISIBLE);
		tabRadioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
		tabOneButton = (RadioButton) cview.findViewById(R.id.radio_one);
		tabTwoButton = (RadioButton) cview.findViewById(R.id.radio_two);
		tabThreeButton = (RadioButton) cview.findViewById(R.id.radio_three);
		// Labels only the first three tab items, since there are only three buttons.
		for(int i = 0; i < itemCount; ++i) {
			String strTabText = tabItems.get(i).name;
			strTabText = SkinUtils.formatText(strTabText);
			if(i == 0)
				tabOneButton.setText(strTabText);
			else if(i == 1)
				tabTwoButton.setText(strTabText);
			else if(i == 2)
				tabThreeButton.setText(strTabText);
		}
		
		// With zero or one tab the tab bar is hidden; with two, the third button is hidden.
		if(itemCount <= 1)
			hideTabLayout();
		else if(itemCount == 2)
			tabThreeButton.setVisibility(View.GONE);
		
		initPTRBox(cview);
		titleView.setText(title);
		
		setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
		showEmptyView(false);
		
		// The adapter is created here and must exist before bindSlots attaches its click listener.
		adapter = new GenresGridAdapter(getActivity(), contentType, -1);
		vptrGrid.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The first load uses tab0LoadedCount as the offset, which is 0 for a fresh fragment.
		if(tabItems != null && tabItems.size() > 0)
			loadTracks(tabItems.get(0).path, tab0LoadedCount, contentType);
		else
			showEmptyView(true);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused. If it is still attached to an earlier container it
		// is detached first, because a view can have only one parent.
		if (cview == null)
			cview = inflater.inflate(R.layout.frag_tidal_whatsnew_gridview_tracks, null);
		else {
			if (cview.getParent() != null) {
				ViewGroup parent = (ViewGroup) cview.getParent();
				parent.removeView(cview);
			}
		}

		// Order matters: bindSlots needs the views and adapter from initView, and initUtils themes
		// the tab views found there.
		initView();
		bindSlots();
		initUtils();
		return cview;
	}
	
	/**
	 * Each notification is passed to the base class first; a fragment-hide menu message is then
	 * matched by type.
	 */
	@Override
	public void update(Observable obs, Object arg) {
		super.update(obs, arg);
		
		if(arg instanceof MessageMenuObject) {
			MessageMenuType type = ((MessageMenuObject)arg).getType();
			if(type == MessageMenuType.TYPE_FRAGMENT_HIDE) {

			}
		}
	}
}
