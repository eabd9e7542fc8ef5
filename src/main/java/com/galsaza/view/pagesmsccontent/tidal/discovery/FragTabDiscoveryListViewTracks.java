/*
 * Shows Tidal discovery tracks in a pull-to-refresh list split into up to three radio-button tabs,
 * each with its own cached list, page offset and row count. setTabItems must run before the view
 * is created, because initView reads tabItems and tabCount to label and hide tabs;
 * onActivityCreated then loads the first tab. Every load goes through loadTracks, which allows one
 * request at a time and records the tab that sent it. trackCallback merges the returned page into
 * that tab's list after removing duplicates and posts it to the single shared adapter. Play and
 * more clicks on adapter rows turn the shown tracks into AlbumInfo lists for the play queue or the
 * options dialog.
 */
package com.galsaza.view.pagesmsccontent.tidal.discovery;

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
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TidalTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabDiscoveryListViewTracks extends FragTidalBase implements Observer
{
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * constructs the fragment; all list and empty-view updates below go through it.
	 */
	private Handler handler = new Handler();
	private RadioGroup tabRadioGroup = null;
	private RadioButton tabOneRadio = null;
	private RadioButton tabTwoRadio = null;
	private RadioButton tabThreeRadio = null;
	private LinearLayout tabHostLayout;
	/**
	 * Number of tabs kept by setTabItems; only the first three get a radio button, and a value of
	 * 0 or 1 hides the tab strip.
	 */
	public int tabCount = 0;
	/**
	 * Index 0 to 2 of the selected tab; it chooses which per-tab list, offset and count every
	 * load, merge and play click uses.
	 */
	private int currentTab = 0;
	private TidalTracksAdapter trackAdapter = null;
	private String title = "";
	private String contentType = "";
	/**
	 * Null until setTabItems receives a non-empty list; afterwards it holds only items with tracks
	 * and may be empty.
	 */
	private List<TiDalMainBaseItem> tabItems = null;


	private Resources resources = null;
	/**
	 * Per-tab lists, null until that tab's first non-empty page arrives; that page becomes the
	 * list itself and is handed to the adapter.
	 */
	private List<TiDalTracksBaseItem> tab0Tracks = null;
	private List<TiDalTracksBaseItem> tab1Tracks = null;
	private List<TiDalTracksBaseItem> tab2Tracks = null;
	/**
	 * True from the start of loadTracks until a callback or cancelLoading resets it; while it is
	 * set, further loadTracks calls are ignored.
	 */
	private boolean loading = false;
	/**
	 * Tab that was current when the pending request was sent; onSuccess compares it with
	 * currentTab to drop results for a tab that is no longer shown.
	 */
	private int loadingTab = 0;
	private Runnable loadTimeout = null;
	/**
	 * Each tab's offset holds the offset reported with its last non-empty page, and its count
	 * holds the rows it has, which is also the offset for its next load-more; loadTracks stops
	 * paging when the two are equal and non-zero.
	 */
	private int tab0Offset = 0;
	private int tab0Count = 0;
	private int tab1Offset = 0;
	private int tab1Count = 0;
	private int tab2Offset = 0;
	private int tab2Count = 0;

	/**
	 * Keeps only items whose hasTracks is set, and only when contentType is "tracks"; any other
	 * content type leaves an empty tabItems and tabCount 0. A null or empty list leaves both as
	 * they were. Example: three items where the second lacks tracks give tabCount 2, and the third
	 * item's name goes on the second radio button.
	 */
	public void setTabItems(List<TiDalMainBaseItem> items,String title,String contentType)
	{
		this.title = title;
		this.contentType = contentType;
		if(items != null && items.size() > 0)
		{
			int count = items.size();
			tabItems = new ArrayList<TiDalMainBaseItem>();
			for(int i = 0; i < count; i++)
			{
				TiDalMainBaseItem item = items.get(i);
				if(contentType.equals("tracks"))
				{
					if(item.hasTracks){
						tabItems.add(item);
					}
				}
			}
			tabCount = tabItems.size();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept across view re-creation; a kept view is detached from its old
		// parent first, because adding a view that still has a parent throws.
		if (cview == null) {
			cview = inflater.inflate(R.layout.frag_tidal_whatsnew_listview_tracks, null);
		} else {
			if (cview.getParent() != null) {
				ViewGroup parent = (ViewGroup) cview.getParent();
				parent.removeView(cview);
			}
		}
		// Order matters: bindSlots registers listeners on the adapter created in initView, and
		// initUtils styles the radio buttons found there.
		initView();
		bindSlots();
		initUtils();
		return cview;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView()
	{
		resources = WAApplication.instance.getResources();
		
		backButton = (Button) cview.findViewById(R.id.vback);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		
		moreButton = (Button) cview.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
		tabHostLayout.setVisibility(View.VISIBLE);
		tabRadioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
		tabOneRadio = (RadioButton) cview.findViewById(R.id.radio_one);
		tabTwoRadio = (RadioButton) cview.findViewById(R.id.radio_two);
		tabThreeRadio = (RadioButton) cview.findViewById(R.id.radio_three);
		
		// Tabs beyond the third have no radio button and get no label.
		for(int i = 0; i < tabCount; i++)
		{
			String tabTitle = tabItems.get(i).name;
			if(0 == i){
				tabOneRadio.setText(tabTitle);
			}else if(1 == i){
				tabTwoRadio.setText(tabTitle);
			}else if(2 == i){
				tabThreeRadio.setText(tabTitle);
			}
		}
		
		// With one tab or none, the strip is hidden both by a posted runnable and directly further
		// down, so it ends up gone whichever runs last.
		if(tabCount <= 1){
			hideTabHost();
		}
		
		initPTRBox(cview);
		titleView.setText(title);
		initPageView(cview);
		
		if(tabCount <= 1){
			tabHostLayout.setVisibility(View.GONE);
		}
		setEmptyText(cview,SkinUtils.getStringResource("tidal_NO_Result"));
		showEmptyView(false);
		// All tabs share this one adapter; switching tabs swaps its item list rather than the
		// adapter.
		trackAdapter = new TidalTracksAdapter(getActivity(),-1);
		trackAdapter.setRefreshEnabled(true);
		vptrList.setAdapter(trackAdapter);
	}

	private void hideTabHost(){
		if(handler == null)
			return;
		
		handler.post(new Runnable() {
		
			@Override
			public void run() {
				tabHostLayout.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Loads the first tab at offset tab0Count, which is 0 on a fresh fragment; with no tabs
		// only the empty view is shown.
		if(tabItems != null && tabItems.size() > 0){
			loadTracks(tabItems.get(0).path,contentType,tab0Count);
		}else{
			showEmptyView(true);
		}
	}
	
	/**
	 * Tinted indicator drawable, built once on first use by updateTabIndicator and then moved
	 * between radio buttons.
	 */
	Drawable tabBackground = null;
	@SuppressWarnings("deprecation")
	@Override
	public void initUtils()
	{
		updateTheme();
	}

	@Override
	public void bindSlots()
	{
		moreButton.setOnClickListener(tabClickListener);
		backButton.setOnClickListener(tabClickListener);

		vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
		{
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				// The gesture is completed at once, without waiting for the request. The next page
				// starts at the current tab's row count, e.g. 50 after a first page of 50 rows.
				pullToRefreshLayout.loadmoreCompleted();
				if(tabItems == null || currentTab >= tabItems.size())
					return;
				if(currentTab == 0){
					loadTracks(tabItems.get(0).path,contentType,tab0Count);
				}
				else if(currentTab == 1){
					loadTracks(tabItems.get(1).path,contentType,tab1Count);
				}
				else if(currentTab == 2){
					loadTracks(tabItems.get(2).path,contentType,tab2Count);
				}
			}
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				// Pull-to-refresh does not reload data: it only ends the gesture and clears the
				// adapter's loading-more state.
				clearImageCache();
				pullToRefreshLayout.refreshCompleted();
				if (trackAdapter == null)
					return;
				
				trackAdapter.setLoadingMore(false);
			}
		});

		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A tab that already holds rows is shown from its cache; otherwise it loads from
				// offset 0. If a request is already running, that load is ignored, and onSuccess
				// loads this tab when the running request returns.
				if (checkedId == tabOneRadio.getId()) {
					currentTab = 0;
					if(tab0Tracks != null && tab0Tracks.size() > 0){
						refreshTrackList(tab0Tracks);
					}else{
						loadTracks(tabItems.get(0).path,contentType,0);
					}
				}else if (checkedId == tabTwoRadio.getId()) {
					currentTab = 1;
					if(tab1Tracks != null && tab1Tracks.size() > 0){
						refreshTrackList(tab1Tracks);
					}else{
						loadTracks(tabItems.get(1).path,contentType,0);
					}
				}else if (checkedId == tabThreeRadio.getId() && tabItems.size() > 2) {
					currentTab = 2;
					if(tab2Tracks != null && tab2Tracks.size() > 0){
						refreshTrackList(tab2Tracks);
					}else{
						loadTracks(tabItems.get(2).path,contentType,0);
					}
				}

				updateTabIndicator(currentTab);
			}
		});
		
		trackAdapter.setOnPlayClickListener(new TidalTracksAdapter.OnPlayClickListener() {
			
			@Override
			public void onPlayClick(int position) {
				List<TiDalTracksBaseItem> tracks = trackAdapter.getItems();
				if(tracks != null && tracks.size() > 0){
					int count = tracks.size();
					List<AlbumInfo> mPlayList = new ArrayList<AlbumInfo>();
					// Rows that fail conversion are left out, so playIndex drops by one for each
					// such row before the clicked one. Example: rows 0 to 4 with row 1
					// unconvertible and position 3 give four AlbumInfo entries and playIndex 2.
					int playIndex = position;
					for(int i = 0 ; i < count; i++){
						TiDalTracksBaseItem item = tracks.get(i);
						AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(item);
						if(info != null){
							mPlayList.add(info);
						}else if(i < position){
							playIndex--;
						}
					}
					// The queue source carries a discovery URL for the current tab that starts at
					// its row count, with a page size of 50.
					String searchURL = TidalUrlBuilder.buildDiscoveryUrl("discovery",tabItems.get(currentTab).path, contentType, currentTab == 1 ? tab1Count : (currentTab == 2 ? tab2Count : tab0Count), 50);
					SourceItemBase item = new SourceItemBase();
					item.Name = title;
					item.Source = "Tidal";
					item.SearchUrl = searchURL;
					item.isRadio = false;
					TiDalGetUserInfoItem userInfo = TidalUserManager.getInstance().getUserInfo();
					// The source is marked as logged in, with the user id, only when the stored
					// user info carries the message "Auto_Define".
					if(userInfo!=null && userInfo.msg!=null && userInfo.msg.equals("Auto_Define")){
						item.isLogin = 1;
						item.userID = userInfo.userId;
					}else{
						item.isLogin = 0;
					}
					PlayQueueHelper.playQueueWindow(item,mPlayList,playIndex);
					withWaiting3sShowing();
				}
			}
		});
		
		trackAdapter.setOnMoreClickListener(new TidalTracksAdapter.OnMoreClickListener() {
			
			@Override
			public void onMoreClick(int position, List<TiDalTracksBaseItem> tracks) {
				// Builds the playlist from the list the adapter passes, skipping rows that do not
				// convert; position is passed on unchanged and is not shifted for skipped rows.
				if(tracks != null && tracks.size() > 0){
					int count = tracks.size();
					List<AlbumInfo> mPlayList = new ArrayList<AlbumInfo>();
					for(int i = 0 ; i < count; i++){
						TiDalTracksBaseItem item = tracks.get(i);
						AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(item);
						if(info != null){
							mPlayList.add(info);
						}
					}
					// All dialog options are set before showDlg opens the dialog anchored on the
					// list.
					setAlbumInfos(mPlayList, position);
					setDelOption(false);
					setFavoriteOption();
					setTidalInherit(true);
					setSingerOption(true);
					setAlbumOption(true);
					showDlg(vptrList);
				}
			}
		});
	}
	
	@Override
	public void update(Observable observable, Object data)
	{
		// Besides the base handling, a fragment-hide message redraws the list through the handler.
		super.update(observable, data);

		if (data instanceof MessageMenuObject)
		{
			MessageMenuObject msi = (MessageMenuObject) data;
			if (msi.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)
			{
				if (handler == null)
					return;
				
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (trackAdapter != null)
						{
							trackAdapter.notifyDataSetChanged();
						}
					}
				});
			}

		}
	}
	
  	View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		    // Back closes any loading dialog when that feature is on, then pops the top fragment;
		    // more pushes a search fragment into the fragment container.
		    if(v == backButton){
		    	if(config.FeatureFlags.showMusicSourceLoading) {
					dismissMusicSourceSpecialDialog();
				}
		    	FragmentUtils.popTop(getActivity());
		    }else if(v==moreButton){
				FragTiDalSearchMain mResultFragShowMore = new FragTiDalSearchMain();
				FragmentUtils.addFragment(getActivity(),R.id.vfrag, mResultFragShowMore ,true);
				FragmentUtils.onFragmentShown(getActivity(), FragTabDiscoveryListViewTracks.this);
		    }
		}
	};

	/**
	 * Ends a load without sending a request. It removes every pending callback on the handler,
	 * including the 20 s timeout and any list refresh already posted, then posts the dialog
	 * dismissal and the reset of loading. loadTracks sets loading before its end-of-list check, so
	 * this reset is what lets later loads run.
	 */
	private void cancelLoading(){
		if(handler == null){
			if(config.FeatureFlags.showMusicSourceLoading) {
				dismissMusicSourceSpecialDialog();
			}
			loadmoreCompleted();
			return;
		}
		
		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(config.FeatureFlags.showMusicSourceLoading) {
					dismissMusicSourceSpecialDialog();
				}
				loading = false;
				loadmoreCompleted();
			}
		});
	}


	/**
	 * Returns the rows of sourceList that the current tab does not already hold, matched by uuid
	 * when type is "playlists" and by song_id otherwise; each new row is compared with every held
	 * row. An empty or null held list, or a tab outside 0 to 2, returns sourceList itself.
	 * Example: held song ids 1, 2, 3 and a page with 3 and 4 return only the row with id 4.
	 */
	private List<TiDalTracksBaseItem> filterNewTracks(String type,List<TiDalTracksBaseItem> sourceList){
		List<TiDalTracksBaseItem> result = new ArrayList<TiDalTracksBaseItem>();
		if(currentTab == 0){
			if(tab0Tracks == null || tab0Tracks.size() == 0){
				return sourceList;
			}
			int count = sourceList.size();
			for(int i = 0;i < count; i++){
				TiDalTracksBaseItem sItem = sourceList.get(i);
				boolean isExist = false;
				int existCount = tab0Tracks.size();
				for(int j = 0; j < existCount; j++){
					TiDalTracksBaseItem dItem = tab0Tracks.get(j);
					if(type.equals("playlists")){
						// In playlists mode a held row that is not a playlist item never counts as
						// a match.
						if(dItem instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem)dItem).uuid.equals(((TiDalPlaylistsTracksItem)sItem).uuid)){
							isExist = true;
							break;
						}
					}else{
						if(dItem.song_id == sItem.song_id){
							isExist = true;
							break;
						}}
				}
				if(!isExist){
					result.add(sItem);
				}
			}
			return result;
		}else if(currentTab == 1){
			if(tab1Tracks == null || tab1Tracks.size() == 0){
				return sourceList;
			}
			int count = sourceList.size();
			for(int i = 0;i < count; i++){
				TiDalTracksBaseItem sItem = sourceList.get(i);
				boolean isExist = false;
				int existCount = tab1Tracks.size();
				for(int j = 0; j < existCount; j++){
					TiDalTracksBaseItem dItem = tab1Tracks.get(j);
					if(type.equals("playlists")){
						if(dItem instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem)dItem).uuid.equals(((TiDalPlaylistsTracksItem)sItem).uuid)){
							isExist = true;
							break;
						}
					}else{
						if(dItem.song_id == sItem.song_id){
							isExist = true;
							break;
						}}
				}
				if(!isExist){
					result.add(sItem);
				}
			}
			return result;
		}else if(currentTab == 2){
			if(tab2Tracks == null || tab2Tracks.size() == 0){
				return sourceList;
			}
			int count = sourceList.size();
			for(int i = 0;i < count; i++){
				TiDalTracksBaseItem sItem = sourceList.get(i);
				boolean isExist = false;
				int existCount = tab2Tracks.size();
				for(int j = 0; j < existCount; j++){
					TiDalTracksBaseItem dItem = tab2Tracks.get(j);
					if(type.equals("playlists")){
						if(dItem instanceof TiDalPlaylistsTracksItem && ((TiDalPlaylistsTracksItem)dItem).uuid.equals(((TiDalPlaylistsTracksItem)sItem).uuid)){
							isExist = true;
							break;
						}
					}else{
						if(dItem.song_id == sItem.song_id){
							isExist = true;
							break;
						}}
				}
				if(!isExist){
					result.add(sItem);
				}
			}
			return result;
		}
		
		return sourceList;
	}

	/**
	 * The adapter receives the tab's own list object, the same one later pages are appended to,
	 * and redraws on the handler's thread.
	 */
	private void refreshTrackList(List<TiDalTracksBaseItem> tracks) {
		if(handler == null)
			return;
		
		final List<TiDalTracksBaseItem> fTracks = tracks;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				trackAdapter.setItems(fTracks);
				trackAdapter.notifyDataSetChanged();
			}
		});
	}

	TidalApi.TidalTracksCallback trackCallback = new TidalApi.TidalTracksCallback()
	{
		
		@Override
		public void onFailure(Throwable error) {
			// Loading and load-more state are reset before posting, so a new load may start before
			// the posted update runs; that update shows the empty view only when the adapter holds
			// no rows.
			loading = false;
			loadmoreCompleted();
			if(handler == null) {
				if(config.FeatureFlags.showMusicSourceLoading) {
					dismissMusicSourceSpecialDialog();
				}
				return;
			}
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if(config.FeatureFlags.showMusicSourceLoading) {
						dismissMusicSourceSpecialDialog();
					}
					if (trackAdapter == null)
						return;
					List<TiDalTracksBaseItem> mList = trackAdapter.getItems();
					if (mList != null && mList.size() > 0)
					{
						showEmptyView(false);
					} else
					{
						showEmptyView(true);
					}
				}
			});

		}
		
		@Override
		public void onSuccess(String type,int offset, List<TiDalTracksBaseItem> items) {
			// The dialog and the loading flag are cleared before the tab check below, so the
			// reload for a changed tab is not ignored by loadTracks.
			if(config.FeatureFlags.showMusicSourceLoading) {
				dismissMusicSourceSpecialDialog();
			}
			loading = false;
			loadmoreCompleted();
			if(handler == null)
				return;
			
			// Results are stored only when the tab that sent the request is still current;
			// otherwise they are dropped, and the current tab, whose own load was dropped while
			// this one ran, loads if it holds nothing. The first non-empty page
			// becomes that tab's list itself, and later pages are appended to it. The count grows
			// by rows actually added and is the offset for the next load-more.
			if(loadingTab != currentTab){
				List<TiDalTracksBaseItem> shown = currentTab == 1 ? tab1Tracks : (currentTab == 2 ? tab2Tracks : tab0Tracks);
				if(shown == null || shown.size() <= 0)
					loadTracks(tabItems.get(currentTab).path,contentType,0);
				return;
			}
			if(currentTab == 0){
				if(items != null && items.size() > 0){
					showEmptyView(false);
					tab0Offset = offset;
					// Example: a first page of 50 rows becomes tab0Tracks and sets tab0Count to
					// 50; a next page of 50 with 5 rows already held adds 45, giving 95.
					if(tab0Tracks == null){
						tab0Tracks = items;
						tab0Count += items.size();
					}else{
						List<TiDalTracksBaseItem> filterTracks = filterNewTracks(type,items);
						if(filterTracks != null){
							tab0Count += filterTracks.size();
							tab0Tracks.addAll(filterTracks);
						}
					}
					refreshTrackList(tab0Tracks);
				}else{
					// An empty page shows the empty view only when the tab has no rows yet; rows
					// already held stay on screen.
					if(tab0Tracks == null || tab0Tracks.size() <= 0 ){
						showEmptyView(true);
					}
				}
			}else if(currentTab == 1){
				if(items != null && items.size() > 0){
					showEmptyView(false);
					tab1Offset = offset;
					if(tab1Tracks == null){
						tab1Tracks = items;
						tab1Count += items.size();
					}else{
						List<TiDalTracksBaseItem> filterTracks = filterNewTracks(type,items);
						if(filterTracks != null){
							tab1Count += filterTracks.size();
							tab1Tracks.addAll(filterTracks);
						}
					}
					refreshTrackList(tab1Tracks);
				}else{
					if(tab1Tracks == null || tab1Tracks.size() <= 0 ){
						showEmptyView(true);
					}
				}
			}else if(currentTab == 2){
				if(items != null && items.size() > 0){
					showEmptyView(false);
					tab2Offset = offset;
					if(tab2Tracks == null){
						tab2Tracks = items;
						tab2Count += items.size();
					}else{
						List<TiDalTracksBaseItem> filterTracks = filterNewTracks(type,items);
						if(filterTracks != null){
							tab2Count += filterTracks.size();
							tab2Tracks.addAll(filterTracks);
						}
					}
					refreshTrackList(tab2Tracks);
				}else{
					if(tab2Tracks == null || tab2Tracks.size() <= 0 ){
						showEmptyView(true);
					}
				}
			}
		}
	};
	
	/**
	 * Requests one page of 50 rows with 320x320 images for the current tab at the given offset,
	 * using path and contentType to pick the discovery list. The loading flag, loadingTab, the
	 * dialog and the timeout are all set before the end-of-list check, which is why that check
	 * exits through cancelLoading.
	 */
	private void loadTracks(String path, String contentType,int offset) {
		if (loading)
			return;
		clearImageCache();
		loading = true;
		loadingTab = currentTab;
		if(config.FeatureFlags.showMusicSourceLoading) {
			progItem.cxt = getActivity();
			progItem.message = "";
			progItem.visible = true;
			progItem.bNavigationBackClick = true;
			progItem.bAutoDefineDialog = true;
			showMusicSourceSpecialLoadingDialog(progItem);
		}
		// Fallback after 20 s that closes the loading dialog even if no callback has arrived. It
		// does not reset loading.
		// A timer left from an earlier load is cancelled first.
		if (loadTimeout != null)
			handler.removeCallbacks(loadTimeout);
		loadTimeout = new Runnable() {
			@Override
			public void run() {
				if(config.FeatureFlags.showMusicSourceLoading) {
					dismissMusicSourceSpecialDialog();
				}
			}
		};
		handler.postDelayed(loadTimeout, 20000);
		
		showEmptyView(false);
		if(currentTab == 0){
			// Paging stops when the reported offset of the last non-empty page equals the rows
			// held and is non-zero, e.g. both 50 after a page at offset 50 whose rows were all
			// duplicates and added nothing.
			if(tab0Offset == tab0Count && tab0Offset != 0){
				cancelLoading();
				return;
			}
			TidalApi.loadDiscoveryTracks("discovery",path,contentType,"320x320", offset, 50, trackCallback);
		}else if(currentTab == 1){
			if(tab1Offset == tab1Count && tab1Offset != 0){
				cancelLoading();
				return;
			}
			TidalApi.loadDiscoveryTracks("discovery",path,contentType,"320x320", offset, 50, trackCallback);
		}else if(currentTab == 2){
			if(tab2Offset == tab2Count && tab2Offset != 0){
				cancelLoading();
				return;
			}
			TidalApi.loadDiscoveryTracks("discovery",path,contentType,"320x320", offset, 50, trackCallback);
		}
	}

	private void updateTabIndicator(int tab) {
		// The tinted drawable is created once; all three buttons are cleared and only the selected
		// index gets it, so an index outside 0 to 2 leaves no indicator.
		if (tabBackground == null) {
			tabBackground = SkinUtils.tintDrawable(SkinUtils.copyDrawable(
					WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color)), ThemeColors.accentColor);
		}
		tabOneRadio.setBackground(null);
		tabTwoRadio.setBackground(null);
		tabThreeRadio.setBackground(null);
		
		if (tabBackground != null) {
			if (0 == tab)
				tabOneRadio.setBackground(tabBackground);
			else if (1 == tab)
				tabTwoRadio.setBackground(tabBackground);
			else if (2 == tab)
				tabThreeRadio.setBackground(tabBackground);
		}

	}

	/**
	 * Applies theme colors to the strip and the group, gives each radio button a text color list
	 * built from the secondary text and slider colors, and puts the indicator on the first tab.
	 */
	private void updateTheme() {
		tabHostLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		tabRadioGroup.setBackgroundColor(ThemeColors.contentBackgroundColor);
		
		tabOneRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
		tabTwoRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
		tabThreeRadio.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));

		updateTabIndicator(0);
	}

	private void clearImageCache() {
	}

}
