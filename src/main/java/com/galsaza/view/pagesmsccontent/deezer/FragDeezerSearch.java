/*
 * Runs a catalogue search and shows the results in four sections: artists, albums, tracks and
 * playlists. A keyword chosen in the search dialog is turned into a search URL and fetched. The
 * reply lists one sub-entry per category, and each category's URL is then fetched on its own. Each
 * reply fills that category's adapter, which shows up to three rows, and a "see all" button opens
 * the full list. Every callback compares its keyword with the shared searchKeyword, so a reply
 * that arrives after a newer search has started is dropped. Taps open detail pages or start
 * playback, and long presses open an options dialog.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners.ItemClickListener;
import com.galsaza.adapter.deezer.AdapterListeners.ItemLongClickListener;
import com.galsaza.adapter.deezer.DeezerEntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.FileEntry;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerSearch extends FragDeezerBase {

	private Button backButton = null;
	private TextView titleView = null;
	View headerView;
	private Button moreButton;
	private View searchHead = null;
	private TextView searchText = null;

	private RelativeLayout searchHintLayout = null;
	private RelativeLayout searchingLayout = null;
	private ImageView loadingImage = null;
	private TextView loadingText = null;
	private TextView searchHintText = null;

	private SearchDialog searchDialog;
	/**
	 * The current search term, shown in the search box and passed back to the dialog. Every
	 * category callback compares it with the keyword it captured, so changing it marks all earlier
	 * requests as out of date.
	 */
	private String searchKeyword = "";

	private RelativeLayout searchResultLayout = null;

	private LinearLayout artistsLayout = null;
	private Button artistsButton = null;
	private TextView artistsTitle;
	private ExpendListView artistsList = null;
	private DeezerEntryAdapter artistsAdapter = null;
	/**
	 * Holds the last category entry passed to showArtists, even when that entry is empty; the "see
	 * all" button opens a list only when this is non-null.
	 */
	private DeezerEntry artistsEntry = null;

	private LinearLayout tracksLayout = null;
	private Button tracksButton = null;
	private TextView tracksTitle;
	private ExpendListView tracksList = null;
	private DeezerEntryAdapter tracksAdapter = null;
	private DeezerEntry tracksEntry = null;

	private LinearLayout albumsLayout = null;
	private Button albumsButton = null;
	private TextView albumsTitle;
	private ExpendListView albumsList = null;
	private DeezerEntryAdapter albumsAdapter = null;
	private DeezerEntry albumsEntry = null;

	private LinearLayout playlistsLayout = null;
	private Button playlistsButton = null;
	private TextView playlistsTitle;
	private ExpendListView playlistsList = null;
	private DeezerEntryAdapter playlistsAdapter = null;
	private DeezerEntry playlistsEntry = null;

	/**
	 * Static, so every instance of this fragment shares it. Its url is the base of each search
	 * request, and a keyword selected while it is null is ignored, so it has to be set before the
	 * user searches.
	 */
	public static DeezerEntry searchSource;

	@Override
	protected int getLayoutId() {
		return R.layout.frag_deezer_search;
	}

	@Override
	public void bindSlots() {
		super.bindSlots();
		
		searchHead.setOnClickListener(clickListener);
		searchText.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		searchDialog.setCategorySelectListener(new SearchDialog.CategorySelectListener() {

			@Override
			public void onCategorySelected(FileEntry selectedCategory) {
				// With no source there is no URL to build; the return comes before the box, the
				// loading panel and the results are touched, so the screen stays as it was.
				if (searchSource == null) {
					return;
				}
				searchKeyword = selectedCategory.label;

				// The layout params are changed in place to widen the text box to the full row
				// once it holds a real keyword.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) searchText.getLayoutParams();
				param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
				searchText.setTextColor(resources.getColor(R.color.black));

				Drawable d1 = resources.getDrawable(R.drawable.icon_search_make_f);
				// setCompoundDrawables draws nothing for a drawable whose bounds are unset, so
				// each icon gets bounds at its own minimum size.
				d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
				Drawable d2 = resources.getDrawable(R.drawable.icon_search_del_f);
				d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
				searchText.setCompoundDrawables(d1, null, d2, null);

				searchText.setText(searchKeyword);
				showSearching(true, searchKeyword);

				// One callback is created lazily and then reused for every later search. Its
				// failure count carries over between searches until a reply succeeds or it gives up.
				if (searchCallback == null) {
					searchCallback = new SearchCallback();
				}

				// For example, the keyword "daft punk" is form-encoded by URLEncoder as
				// "daft+punk" and then goes into the q parameter after the source URL. The result
				// is kept in the searchUrl field because SearchCallback retries read it from
				// there.
				String searchUrlTemplate = searchSource.url + "?t=all&q=%s";
				String encodedKeyword = URLEncoder.encode(searchKeyword);
				searchUrl = String.format(searchUrlTemplate, encodedKeyword);

				// Old sections are hidden and the section flags are reset before the request goes
				// out, so rows from the earlier keyword do not stay up while the new reply is
				// pending.
				clearResults();
				DeezerApi.getEntry(searchUrl, searchCallback);
			}
		});

		albumsButton.setOnClickListener(clickListener);
		artistsButton.setOnClickListener(clickListener);
		tracksButton.setOnClickListener(clickListener);
		playlistsButton.setOnClickListener(clickListener);

		artistsAdapter.setOnItemClickListener(new ItemClickListener<DeezerEntry>() {

			@Override
			public void onItemClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				// The entry is read by index before any check, so the position has to be valid for
				// the list; only a null element is skipped.
				if (entry == null) {
					return;
				}

				FragDeezerArtistDetail detailFragment = new FragDeezerArtistDetail();
				detailFragment.setArtistEntry(entry);
				// When the fragment is nested, the detail page goes onto the parent's back stack;
				// otherwise it replaces the content of the activity's vfrag container.
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), detailFragment, true);
				} else {
					FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, detailFragment, true);
				}
			}
		});
		artistsAdapter.setOnItemLongClickListener(new ItemLongClickListener<DeezerEntry>() {

			@Override
			public void onItemLongClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				if (entry == null) {
					return;
				}

				// The options dialog works on a list of AlbumInfo, so the one long-pressed entry
				// is converted and wrapped in a one-element list, with index 0 selected.
				List<AlbumInfo> infos = Arrays
						.asList(new AlbumInfo[] { DeezerAlbumInfo.convert(entry) });
				setAlbumInfos(infos, 0);
				setWiiMFavorite(false);
				updateOptionVisibility(entry.actions);
				// This hide comes after updateOptionVisibility, so options 2 through 7 are hidden
				// for artists whatever the entry's actions allowed.
				setOptionVisible(false, 2, 3, 4, 5, 6, 7);
				loadFavoriteStatus(list, position);
				showDlg(cview);
			}
		});

		tracksAdapter.setOnItemClickListener(new ItemClickListener<DeezerEntry>() {

			@Override
			public void onItemClick(int position, List<DeezerEntry> list) {
				// Unlike the other handlers, this one checks the position range first, because the
				// position is also passed on to the play queue and the alarm index.
				if (position < 0 || position >= list.size()){
					return;
				}
				if (tracksEntry == null) {
					return;
				}

				// The queue item describes the whole track search, not one track: its name is the
				// keyword and its SearchUrl is the tracks category URL, so playback works from
				// that listing with the tapped position as its start.
				SourceItemBase baseItem = new SourceItemBase();
				baseItem.Name = searchKeyword;
				baseItem.Source = "Deezer";
				baseItem.SearchUrl = tracksEntry.url;
				List<AlbumInfo> infos = new ArrayList<AlbumInfo>();
				// Three empty AlbumInfo objects are passed to playQueueWindow together with the
				// tapped position.
				for (int i = 0; i < 3; i++) {
					infos.add(new AlbumInfo());
				}
				if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
					baseItem.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
					// isLogin is 1 only when a current user exists and its msg equals
					// "Auto_Define"; a missing user, a null msg or any other text gives 0.
					if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null
							&& DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg
									.equals("Auto_Define")) {
						baseItem.isLogin = 1;
					} else {
						baseItem.isLogin = 0;
					}

				} else {
					baseItem.isLogin = 0;
				}
				

				baseItem.sourceVersion = "1.0";
				if (bAlarmMode) {
					// The alarm stores a 1-based index as text, so a tap on the first row
					// (position 0) stores "1". The keyword name is replaced with the track's own
					// title, and the method returns before the play queue is touched.
					baseItem.LastPlayIndex = position + 1 + "";
					baseItem.Name = list.get(position).title;
					Log.i("MYALARM", "baseitem=" + baseItem.toString());
					// The cast assumes that alarm mode only runs inside AlarmMusicSelectActivity;
					// any other host activity would throw ClassCastException here.
					AlarmMusicHelper.selectAlarmMusic((AlarmMusicSelectActivity) FragDeezerSearch.this.getActivity(),
							baseItem, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}));
					return;
				}
				PlayQueueHelper.playQueueWindow(baseItem, infos, position);
				// The page loading indicator is shown once the queue request has been handed off.
				showPageLoading(true);
			}
		});
		tracksAdapter.setOnItemLongClickListener(new ItemLongClickListener<DeezerEntry>() {

			@Override
			public void onItemLongClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				if (entry == null) {
					return;
				}

				List<AlbumInfo> infos = Arrays
						.asList(new AlbumInfo[] { DeezerAlbumInfo.convert(entry) });
				setAlbumInfos(infos, 0);
				// Tracks pass true here while the artist, album and playlist long presses pass
				// false.
				setWiiMFavorite(true);

				// Options 6 and 7 are turned on before updateOptionVisibility runs, so the entry's
				// actions can still change them; this is the reverse of the order used for the
				// other categories.
				setOptionVisible(true, 6, 7);
				updateOptionVisibility(entry.actions);
				loadFavoriteStatus(list, position);
				// This extra step is used only for tracks; the other three long-press handlers
				// skip it.
				updateSongListOption();
				showDlg(cview);
			}
		});
		albumsAdapter.setOnItemClickListener(new ItemClickListener<DeezerEntry>() {

			@Override
			public void onItemClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				if (entry == null) {
					return;
				}

				FragDeezerAlbumDetail detail = new FragDeezerAlbumDetail();
				detail.setEntry(entry);
				// Navigation works the same way as for artists: the parent's back stack if nested,
				// otherwise a replace in the activity.
				if (FragDeezerSearch.this.getParentFragment() != null) {
					FragmentHelper.addFragment(FragDeezerSearch.this.getParentFragment(), detail,
							true);
				} else {
					FragTabBackBase.replaceFrag(FragDeezerSearch.this.getActivity(), R.id.vfrag,
							detail, true);
				}
			}
		});
		albumsAdapter.setOnItemLongClickListener(new ItemLongClickListener<DeezerEntry>() {

			@Override
			public void onItemLongClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				if (entry == null) {
					return;
				}

				// Albums open the same reduced options dialog as artists: the favorite flag is off
				// and options 2 through 7 are hidden after the entry's actions are applied.
				List<AlbumInfo> infos = Arrays
						.asList(new AlbumInfo[] { DeezerAlbumInfo.convert(entry) });
				setAlbumInfos(infos, 0);
				setWiiMFavorite(false);
				updateOptionVisibility(entry.actions);
				setOptionVisible(false, 2, 3, 4, 5, 6, 7);
				loadFavoriteStatus(list, position);
				showDlg(cview);
			}
		});

		playlistsAdapter.setOnItemClickListener(new ItemClickListener<DeezerEntry>() {

			@Override
			public void onItemClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				if (entry == null) {
					return;
				}

				FragDeezerPlaylistDetail detail = new FragDeezerPlaylistDetail();
				detail.setPlaylistEntry(entry);
				// Playlist detail pages are pushed with the same parent-or-activity rule as the
				// other detail pages.
				if (FragDeezerSearch.this.getParentFragment() != null) {
					FragmentHelper.addFragment(FragDeezerSearch.this.getParentFragment(), detail,
							true);
				} else {
					FragTabBackBase.replaceFrag(FragDeezerSearch.this.getActivity(), R.id.vfrag,
							detail, true);
				}
			}
		});
		playlistsAdapter.setOnItemLongClickListener(new ItemLongClickListener<DeezerEntry>() {

			@Override
			public void onItemLongClick(int position, List<DeezerEntry> list) {
				DeezerEntry entry = list.get(position);
				if (entry == null) {
					return;
				}

				// Playlists also reuse the reduced option set, with options 2 through 7 hidden.
				List<AlbumInfo> infos = Arrays
						.asList(new AlbumInfo[] { DeezerAlbumInfo.convert(entry) });
				setAlbumInfos(infos, 0);
				setWiiMFavorite(false);
				updateOptionVisibility(entry.actions);
				setOptionVisible(false, 2, 3, 4, 5, 6, 7);
				loadFavoriteStatus(list, position);
				showDlg(cview);
			}
		});
	}

	/**
	 * Handles the top-level search response, retrying up to three times on failure.
	 */
	class SearchCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

		/**
		 * Counts the consecutive failures of the top-level request. Failures 1 to 3 each trigger a
		 * retry, and the 4th gives up, so one search makes at most four requests.
		 */
		private int failureCount = 0;

		@Override
		public void onSuccess(DeezerEntry entry) {
			// A null reply stops the loading panel but shows neither results nor an error, so the
			// screen stays blank.
			if (entry == null) {
				showSearching(false, null);
				return;
			}
			failureCount = 0;

			// A reply whose title does not contain the current keyword is taken as belonging to an
			// earlier search. It is dropped and the loading panel stays up for the reply that does
			// match.
			if (!entry.title.contains(searchKeyword)) {
				return;
			}
			showSearching(false, null);
			handleSearchResult(entry, searchKeyword);
		}

		@Override
		public void onFailure(Throwable ex) {
			failureCount++;
			if (failureCount <= 3) {
				// The retry reads searchUrl when it runs, so if a newer search has replaced the
				// field in the meantime, the retry fetches the newer URL.
				DeezerApi.getEntry(searchUrl, this);
			} else {
				// The counter is reset on give-up because this callback instance is reused for the
				// next search.
				failureCount = 0;
				AppLogger.appLog.e("MUZO-UI", "Deezer FragDeezerSearch中搜索失败超过3次");
				showSearching(false, null);
				showLoadFailed(null);
			}
		}
	}

	/**
	 * Created on the first search and then kept for the life of the fragment.
	 */
	SearchCallback searchCallback = null;

	/**
	 * Hides every section and empties its adapter without calling updateResultVisibility, so
	 * neither the empty state nor the result layout changes until a category reply arrives.
	 */
	private void clearResults() {
		artistsLayout.setVisibility(View.GONE);
		artistsAdapter.setEntries(null);

		albumsLayout.setVisibility(View.GONE);
		albumsAdapter.setEntries(null);

		tracksLayout.setVisibility(View.GONE);
		tracksAdapter.setEntries(null);

		playlistsLayout.setVisibility(View.GONE);
		playlistsAdapter.setEntries(null);

		hasArtists = false;
		hasAlbums = false;
		hasTracks = false;
		hasPlaylists = false;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The dialog is opened first and then given the current keyword, so it opens showing
			// the last search term.
			if (v == searchHead || v == searchText) {
				searchDialog.showDialog(v);
				searchDialog.setKeyword(searchKeyword);
			} else if (v == backButton) {
				// Back pops the parent fragment's stack when nested, and otherwise pops the top
				// fragment of the activity.
				if (getParentFragment() != null) {
					FragmentHelper.popBackStack(getParentFragment());
				} else {
					FragmentUtils.popTop(getActivity());
				}
			} else if (v == albumsButton) {
				// The entry is null until that category's reply has been handled, so an early tap
				// does nothing.
				if (albumsEntry == null) {
					return;
				}
				FragDeezerSearchResult result = new FragDeezerSearchResult();
				result.setResultEntry(albumsEntry);
				// The page title is the category entry's own title in upper case, for example
				// "Albums" becomes "ALBUMS".
				result.setTitle(albumsEntry.title.toUpperCase());
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), result, true);
				} else {
					FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, result, true);
				}
			} else if (v == artistsButton) {
				if (artistsEntry == null) {
					return;
				}
				FragDeezerSearchResult result = new FragDeezerSearchResult();
				result.setResultEntry(artistsEntry);
				result.setTitle(artistsEntry.title.toUpperCase());
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), result, true);
				} else {
					FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, result, true);
				}
			} else if (v == tracksButton) {
				if (tracksEntry == null) {
					return;
				}
				FragDeezerSearchResult result = new FragDeezerSearchResult();
				result.setResultEntry(tracksEntry);
				result.setTitle(tracksEntry.title.toUpperCase());
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), result, true);
				} else {
					FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, result, true);
				}
			} else if (v == playlistsButton) {
				if (playlistsEntry == null) {
					return;
				}
				FragDeezerSearchResult result = new FragDeezerSearchResult();
				result.setResultEntry(playlistsEntry);
				result.setTitle(playlistsEntry.title.toUpperCase());
				if (getParentFragment() != null) {
					FragmentHelper.addFragment(getParentFragment(), result, true);
				} else {
					FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, result, true);
				}
			}
		}
	};

	@Override
	public void initView() {
		super.initView();

		// Views are looked up from cview, which the base class must already have inflated by the
		// time super.initView() returns.
		headerView = cview.findViewById(R.id.vheader);
		backButton = (Button) cview.findViewById(R.id.vback);
		moreButton = (Button) cview.findViewById(R.id.vmore);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		titleView.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Deezer_Search"));

		searchHead = cview.findViewById(R.id.search_head);
		searchText = (TextView) cview.findViewById(R.id.text);
		searchHintLayout = (RelativeLayout) cview.findViewById(R.id.layout_search_hint);
		searchingLayout = (RelativeLayout) cview.findViewById(R.id.layout_searching);
		loadingImage = (ImageView) cview.findViewById(R.id.iv_loading);
		loadingText = (TextView) cview.findViewById(R.id.tv_loading);
		searchHintText = (TextView) cview.findViewById(R.id.tv_search_hint);
		searchHintText.setText(SkinUtils
				.getString(WAApplication.instance, 0, "deezer_Search_the_entire_Deezer_catalogue_for_albums__tracks__artists_and_playlists_"));
		ptrScrollView = (PTRScrollView) cview.findViewById(R.id.main_view);

		moreButton.setVisibility(View.INVISIBLE);
		searchText.setText(SkinUtils.getSkinText("content_Search"));

		initPageView(cview);

		// The loading image's background must be an AnimationDrawable, or the cast throws. It is
		// set to loop and started once here, and after that it only runs while the searching panel
		// is visible.
		AnimationDrawable drawable = (AnimationDrawable) loadingImage.getBackground();
		drawable.setOneShot(false);
		drawable.start();

		// The dialog has to exist before bindSlots, which attaches the category listener to it.
		initSearchDialog();

		searchResultLayout = (RelativeLayout) cview.findViewById(R.id.layout_search_result);

		artistsLayout = (LinearLayout) cview.findViewById(R.id.layout_artists);
		artistsButton = (Button) cview.findViewById(R.id.btn_artists);
		artistsButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all_artists") + " >");
		artistsTitle = (TextView) cview.findViewById(R.id.txt_artists);
		artistsTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Artists"));
		artistsList = (ExpendListView) cview.findViewById(R.id.vlist_artists);
		artistsList.setDivider(null);
		artistsAdapter = new DeezerEntryAdapter(this);
		// Each adapter shows at most three rows. This matches the "more than 3" test in the show
		// methods, which makes the "see all" button visible only when rows are hidden.
		artistsAdapter.setDisplayLimit(3);
		artistsList.setAdapter(artistsAdapter);

		tracksLayout = (LinearLayout) cview.findViewById(R.id.layout_tracks);
		tracksButton = (Button) cview.findViewById(R.id.btn_tracks);
		tracksButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all_tracks") + " >");
		tracksTitle = (TextView) cview.findViewById(R.id.txt_tracks);
		tracksTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Tracks"));
		tracksList = (ExpendListView) cview.findViewById(R.id.vlist_tracks);
		tracksList.setDivider(null);
		tracksAdapter = new DeezerEntryAdapter(this);
		tracksAdapter.setDisplayLimit(3);
		tracksList.setAdapter(tracksAdapter);

		albumsLayout = (LinearLayout) cview.findViewById(R.id.layout_albums);
		albumsButton = (Button) cview.findViewById(R.id.btn_albums);
		albumsButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all_albums") + " >");
		albumsTitle = (TextView) cview.findViewById(R.id.txt_albums);
		albumsTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Albums"));
		albumsList = (ExpendListView) cview.findViewById(R.id.vlist_albums);
		albumsList.setDivider(null);
		albumsAdapter = new DeezerEntryAdapter(this);
		albumsAdapter.setDisplayLimit(3);
		albumsList.setAdapter(albumsAdapter);

		playlistsLayout = (LinearLayout) cview.findViewById(R.id.layout_playlists);
		playlistsButton = (Button) cview.findViewById(R.id.btn_playlists);
		playlistsButton.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all_playlists") + " >");
		playlistsTitle = (TextView) cview.findViewById(R.id.txt_playlists);
		playlistsTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Playlists"));
		playlistsList = (ExpendListView) cview.findViewById(R.id.vlist_playlists);
		playlistsList.setDivider(null);
		playlistsAdapter = new DeezerEntryAdapter(this);
		playlistsAdapter.setDisplayLimit(3);
		playlistsList.setAdapter(playlistsAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// An open search dialog is closed when the fragment pauses, so it does not stay on screen
		// once the page is no longer in front.
		if (searchDialog != null) {
			if (searchDialog.isShowing()){
				searchDialog.dismiss();
			}
		}
	}

	@Override
	public void initUtils() {
		StatusBarUtils.ViewUtils.applyTheme(cview, true);
		// Each view is null-checked, so a theme pass that runs before initView has found the views
		// leaves them alone.
		if (searchHintText != null) {
			searchHintText.setTextColor(ThemeColors.sectionColor);
			// The tinted icon goes in the top slot, above the hint text, and is skipped when the
			// skin cannot supply it.
			Drawable icon = SkinUtils.getTintedDrawable("icon_available_search_an",
						ThemeColors.secondaryTextColor);
			if (icon != null) {
				searchHintText.setCompoundDrawables(null, icon, null,null);
			}
			
		}
		
		if (loadingText != null)	{
			loadingText.setTextColor(ThemeColors.sectionColor);
		}
		
		if (artistsLayout != null) {
			artistsLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		if (albumsLayout != null) {
			albumsLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		if (tracksLayout != null) {
			tracksLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		if (playlistsLayout != null) {
			playlistsLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
		}
		
		
	}

	private void initSearchDialog() {
		// The dialog is built with the current activity, so getActivity() must already return a
		// non-null value when initView runs.
		searchDialog = new SearchDialog(getActivity(), "deezer_search");
		searchDialog.setInitialText("");
	}

	/**
	 * The URL of the latest top-level search, written when a keyword is selected and read again by
	 * SearchCallback retries.
	 */
	String searchUrl = "";

	private void showSearching(boolean searching, String term) {
		// The hint and the empty state are hidden every time, whether the searching panel is being
		// shown or hidden.
		searchHintLayout.setVisibility(View.GONE);
		setEmptyState(cview, false, null);
		searchingLayout.setVisibility(searching ? View.VISIBLE : View.GONE);

		// A null term keeps the previous loading label, which is why the callers that hide the
		// panel pass null.
		if (term != null) {
			loadingText.setText(SkinUtils.getString(WAApplication.instance, 0, "deezer_Searching") + " '" + term + "'...");
		}
	}

	private void handleSearchResult(DeezerEntry resultRoot, String keyword) {
		// The root counts as empty when it, its content, or the content's list is missing or has
		// no items. In that case all four sections are cleared through their show methods, and the
		// last of those calls puts up the "no matching results" state.
		boolean hasResults = resultRoot != null && resultRoot.content != null
				&& resultRoot.content.entries != null && resultRoot.content.entries.size() > 0;
		if (!hasResults) {
			showAlbums(null);
			showArtists(null);
			showTracks(null);
			showPlaylists(null);
			return;
		}

		List<DeezerEntry> entries = resultRoot.content.entries;
		// The four category lookups and fetches run one after another without waiting, so their
		// replies can arrive in any order.
		DeezerEntry artistEntry = findEntryById(entries, "search.artist");
		AppLogger.appLog.e("MUZO-UI", "Deezer search artists: " + (artistEntry != null ? artistEntry.url : null));
		loadArtists(artistEntry, keyword);
		DeezerEntry albumEntry = findEntryById(entries, "search.album");
		AppLogger.appLog.e("MUZO-UI", "Deezer search albums: " + (albumEntry != null ? albumEntry.url : null));
		loadAlbums(albumEntry, keyword);
		DeezerEntry trackEntry = findEntryById(entries, "search.track");
		AppLogger.appLog.e("MUZO-UI", "Deezer search tracks: " + (trackEntry != null ? trackEntry.url : null));
		loadTracks(trackEntry, keyword);
		DeezerEntry playlistEntry = findEntryById(entries, "search.playlist");
		AppLogger.appLog.e("MUZO-UI", "Deezer search playlists: " + (playlistEntry != null ? playlistEntry.url : null));
		loadPlaylists(playlistEntry, keyword);
	}

	/**
	 * Matches by substring, not by equality, and keeps the last matching entry, so when two ids
	 * contain "search.album" the later one in the list is used. Returns null when nothing matches,
	 * and null elements are skipped.
	 */
	private DeezerEntry findEntryById(List<DeezerEntry> entries, String id) {
		DeezerEntry result = null;
		for (int i = 0; i < entries.size(); i++) {
			DeezerEntry entry = entries.get(i);
			if (entry == null) {
				continue;
			}
			if (entry.id.contains(id)) {
				result = entry;
			}
		}

		return result;
	}

	private void updateResultVisibility() {
		// Called after each category is shown, so it reflects only the categories answered so far.
		// For example, an empty artists reply can show the empty state, which is then replaced
		// when a later tracks reply has rows.
		if (hasAlbums || hasArtists || hasTracks || hasPlaylists) {
			setEmptyState(cview, false, null);
			searchResultLayout.setVisibility(View.VISIBLE);
		} else {
			String hint = SkinUtils.getString(WAApplication.instance, 0, "deezer_No_matching_results_for_______");
			// The skin string is a format pattern, and the current keyword is put into its
			// placeholder.
			hint = String.format(hint, searchKeyword);
			setEmptyState(cview, true, hint);
			searchResultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * One flag per category, set by its show method and reset by clearResults;
	 * updateResultVisibility ORs them together.
	 */
	private boolean hasArtists = false;
	private boolean hasAlbums = false;
	private boolean hasTracks = false;
	private boolean hasPlaylists = false;

	private void showArtists(DeezerEntry entry) {
		// This local shadows the field of the same name, and the field is only updated at the end
		// through this.hasArtists.
		boolean hasArtists = entry != null && entry.content != null && entry.content.entries != null
				&& entry.content.entries.size() > 0;
		// The entry is stored even when it has no rows, so the "see all" button still opens for an
		// empty category. Passing null clears it.
		artistsEntry = entry;
		if (hasArtists) {
			artistsLayout.setVisibility(View.VISIBLE);
			artistsAdapter.setEntries(entry.content.entries);
			// INVISIBLE instead of GONE keeps the button's space in the header row. With exactly 3
			// artists the button is hidden, because the list already shows them all; with 4 it
			// appears.
			artistsButton.setVisibility(entry.content.entries.size() > 3 ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			artistsLayout.setVisibility(View.GONE);
			artistsAdapter.setEntries(null);
		}

		this.hasArtists = hasArtists;
		updateResultVisibility();
	}

	/**
	 * A missing category hides the section but leaves the hasArtists flag and the result
	 * visibility unchanged.
	 */
	private void loadArtists(DeezerEntry targetEntry, String keyword) {
		if (targetEntry == null) {
			artistsLayout.setVisibility(View.GONE);
			artistsAdapter.setEntries(null);
			return;
		}

		// Each load creates its own callback, so its retry counter is separate from those of other
		// categories and other searches.
		DeezerApi.getEntry(targetEntry.url, new DeezerApi.DeezerCallback<DeezerEntry>() {

			private int failureCount = 0;

			@Override
			public void onSuccess(DeezerEntry entry) {
				failureCount = 0;
				// The keyword captured for this load is checked against the current one, and a
				// reply for an older search is thrown away.
				if (!searchKeyword.equals(keyword)) {
					return;
				}
				showArtists(entry);
			}

			@Override
			public void onFailure(Throwable ex) {
				failureCount++;
				// Up to three retries on the same URL. On the final failure the section is cleared
				// only if this search is still current, so an old failure cannot wipe newer
				// results.
				if (failureCount <= 3) {
					DeezerApi.getEntry(targetEntry.url, this);
				} else if (searchKeyword.equals(keyword)) {
					showArtists(null);
				}
			}
		});
	}

	private void showAlbums(DeezerEntry entry) {
		boolean hasAlbums = entry != null && entry.content != null && entry.content.entries != null
				&& entry.content.entries.size() > 0;
		// Works the same way as showArtists: the entry is kept, the section is filled or hidden,
		// and "see all" appears only past three rows.
		albumsEntry = entry;
		if (hasAlbums) {
			albumsLayout.setVisibility(View.VISIBLE);
			albumsAdapter.setEntries(entry.content.entries);
			albumsButton.setVisibility(entry.content.entries.size() > 3 ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			albumsLayout.setVisibility(View.GONE);
			albumsAdapter.setEntries(null);
		}
		this.hasAlbums = hasAlbums;
		updateResultVisibility();
	}

	/**
	 * Same flow as loadArtists, using the album section and its own callback.
	 */
	private void loadAlbums(DeezerEntry targetEntry, String keyword) {
		if (targetEntry == null) {
			albumsLayout.setVisibility(View.GONE);
			albumsAdapter.setEntries(null);
			return;
		}
		DeezerApi.getEntry(targetEntry.url, new DeezerApi.DeezerCallback<DeezerEntry>() {

			private int failureCount = 0;

			@Override
			public void onSuccess(DeezerEntry entry) {
				failureCount = 0;
				if (!searchKeyword.equals(keyword)) {
					return;
				}
				showAlbums(entry);
			}

			@Override
			public void onFailure(Throwable ex) {
				failureCount++;
				// On the fourth failure the search gives up and clears the album section, but only
				// if the keyword has not changed.
				if (failureCount <= 3) {
					DeezerApi.getEntry(targetEntry.url, this);
				} else if (searchKeyword.equals(keyword)) {
					showAlbums(null);
				}
			}
		});
	}

	private void showTracks(DeezerEntry entry) {
		boolean hasTracks = entry != null && entry.content != null && entry.content.entries != null
				&& entry.content.entries.size() > 0;
		// tracksEntry also supplies the SearchUrl used when a track row is tapped, so playback is
		// blocked while this is null.
		tracksEntry = entry;
		if (hasTracks) {
			tracksLayout.setVisibility(View.VISIBLE);
			tracksAdapter.setEntries(entry.content.entries);
			tracksButton.setVisibility(entry.content.entries.size() > 3 ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			tracksLayout.setVisibility(View.GONE);
			tracksAdapter.setEntries(null);
		}
		this.hasTracks = hasTracks;
		updateResultVisibility();
	}

	/**
	 * Same flow as loadArtists for the track section; its reply also enables track playback
	 * through tracksEntry.
	 */
	private void loadTracks(DeezerEntry targetEntry, String keyword) {
		if (targetEntry == null) {
			tracksLayout.setVisibility(View.GONE);
			tracksAdapter.setEntries(null);
			return;
		}
		DeezerApi.getEntry(targetEntry.url, new DeezerApi.DeezerCallback<DeezerEntry>() {

			private int failureCount = 0;

			@Override
			public void onSuccess(DeezerEntry entry) {
				failureCount = 0;
				if (!searchKeyword.equals(keyword)) {
					return;
				}
				showTracks(entry);
			}

			@Override
			public void onFailure(Throwable ex) {
				failureCount++;
				// The track URL is retried up to three times before the section is cleared for the
				// current keyword.
				if (failureCount <= 3) {
					DeezerApi.getEntry(targetEntry.url, this);
				} else if (searchKeyword.equals(keyword)) {
					showTracks(null);
				}
			}
		});
	}

	private void showPlaylists(DeezerEntry entry) {
		boolean hasPlaylists = entry != null && entry.content != null && entry.content.entries != null
				&& entry.content.entries.size() > 0;
		// Same structure as the other show methods, applied to the playlist section.
		playlistsEntry = entry;
		if (hasPlaylists) {
			playlistsLayout.setVisibility(View.VISIBLE);
			playlistsAdapter.setEntries(entry.content.entries);
			playlistsButton.setVisibility(entry.content.entries.size() > 3 ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			playlistsLayout.setVisibility(View.GONE);
			playlistsAdapter.setEntries(null);
		}
		this.hasPlaylists = hasPlaylists;
		updateResultVisibility();
	}

	/**
	 * Same flow as loadArtists for the playlist section.
	 */
	private void loadPlaylists(DeezerEntry targetEntry, String keyword) {
		if (targetEntry == null) {
			playlistsLayout.setVisibility(View.GONE);
			playlistsAdapter.setEntries(null);
			return;
		}
		DeezerApi.getEntry(targetEntry.url, new DeezerApi.DeezerCallback<DeezerEntry>() {

			private int failureCount = 0;

			@Override
			public void onSuccess(DeezerEntry entry) {
				failureCount = 0;
				if (!searchKeyword.equals(keyword)) {
					return;
				}
				showPlaylists(entry);
			}

			@Override
			public void onFailure(Throwable ex) {
				failureCount++;
				if (failureCount <= 3) {
					// After three retries the playlist section is cleared, but only if this is
					// still the current search.
					DeezerApi.getEntry(targetEntry.url, this);
				} else if (searchKeyword.equals(keyword)) {
					showPlaylists(null);
				}
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// Only menu messages are handled here; anything else is left to the base class.
		if (data instanceof MessageMenuObject) {
			MessageMenuObject messageMenuObject = (MessageMenuObject) data;
			MessageMenuType messageType = messageMenuObject.getType();
			if (messageType == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				// The refresh is posted to the fragment's handler instead of run directly, so it
				// runs on that handler's thread rather than on the thread that sent the
				// notification. Only the tracks list is redrawn.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (tracksAdapter != null) {
							tracksAdapter.notifyDataSetChanged();
						}
					}
				});
			} 
		}
	}

}
