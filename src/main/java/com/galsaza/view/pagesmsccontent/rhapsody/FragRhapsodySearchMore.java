/*
 * Shows the full catalog search results for one category: artists, tracks, albums or playlists,
 * chosen by searchType. After the entry animation ends, onAnimationFinished schedules
 * searchOnline, which turns the type into a category key and asks RhapsodyApi.searchCatalog for up
 * to 100 results. SearchResultCallback stores the returned list in the matching field and puts a
 * new adapter on the pull-to-refresh list. Row taps read that same field and open the artist,
 * album or playlist detail page. setSearchType and setSearchKeyword must be called before the view
 * is first created, because updateTheme reads the type while initUtils runs.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.SearchResultListener;
import com.galsaza.adapter.rhapsody.ArtistListAdapter;
import com.galsaza.adapter.rhapsody.AlbumListAdapter;
import com.galsaza.adapter.rhapsody.PlaylistListAdapter;
import com.galsaza.adapter.rhapsody.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

public class FragRhapsodySearchMore extends FragRhapsodyBase {
	View headerView;
	private Button backButton = null;
	private TextView titleView = null;
	private Button moreButton = null;
	
	private String searchKeyword = null;
	private List<Artist> artists = null;
	private ArtistListAdapter artistAdapter = null;
	private List<Tracks> tracks = null;
	private TrackListAdapter trackAdapter = null;
	private List<Album> albums = null;
	private AlbumListAdapter albumAdapter = null;
	private List<Playlists> playlists = null;
	private PlaylistListAdapter playlistAdapter = null;
	/**
	 * 0 means artists, 1 tracks, 2 albums and 3 playlists. The default of -1 matches no branch, so
	 * the page sets no title and runs no search.
	 */
	private int searchType = -1;
	
	/**
	 * Both the back and the more buttons leave this page. When nested, they pop the parent
	 * fragment's back stack; otherwise they pop the activity's top fragment.
	 */
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				if (getParentFragment() != null) {
					FragmentHelper.popBackStack(getParentFragment());
				}
				else {
					FragmentUtils.popTop(getActivity());
				}
			}
			else if (v == moreButton) {
				if (getParentFragment() != null) {
					FragmentHelper.popBackStack(getParentFragment());
				}
				else {
					FragmentUtils.popTop(getActivity());
				}
			}
		}
	};
	
	@Override
	public void bindSlots() {
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            	// the first row is the list header
            	int p = position - 1;
            	// A tap on the header gives position 0, so p is -1 and nothing happens; row 1 maps
            	// to list index 0.
            	if (p < 0) {
            		return;
            	}
            	
            	if (searchType == 0) {
            		if (artists == null || artists.size() == 0) {
                		return;
                	}
                	
                	// A position past the end of the current list would make get throw
                	// IndexOutOfBoundsException, so such taps are ignored.
                	if (p >= artists.size()) {
                		return;
                	}
                	
                	Artist anArtist = artists.get(p);
                	FragRhapsodyArtistDetail f = new FragRhapsodyArtistDetail();
            		f.setArtist(anArtist);
            		
            		// When nested, the detail page is added to the parent fragment's stack;
            		// otherwise it replaces the content of the activity's vfrag container.
            		if (getParentFragment() != null) {
            			FragmentHelper.addFragment(getParentFragment(), f, true);
            		}
            		else {
            			replaceFrag(getActivity(), R.id.vfrag, f, true);
            		}
            	}
            	else if (searchType == 1) {
            		if (tracks == null || tracks.size() == 0) {
                		return;
                	}
                	
                	if (p >= tracks.size()) {
                		return;
                	}
                	
                	Tracks aTrack = tracks.get(p);
                	// A track with no album is ignored, since the album detail page is built from
                	// that album object.
                	if (aTrack.album == null) {
                		return;
                	}
                	FragRhapsodyAlbumDetail f = new FragRhapsodyAlbumDetail();
                	f.setAlbumId(aTrack.id);
        			f.setAlbum(aTrack.album);
        			
        			if (getParentFragment() != null) {
                		FragmentHelper.addFragment(getParentFragment(), f, true);
                	}
                	else {
                		replaceFrag(getActivity(), R.id.vfrag, f, true);
                	}
        			
            	}
            	else if (searchType == 2) {
            		if (albums == null || albums.size() == 0) {
                		return;
                	}
                	
                	if (p >= albums.size()) {
                		return;
                	}
                	
                	Album anAlbum = albums.get(p);
                	FragRhapsodyAlbumDetail f = new FragRhapsodyAlbumDetail();
        			f.setAlbum(anAlbum);
        			
        			if (getParentFragment() != null) {
                		FragmentHelper.addFragment(getParentFragment(), f, true);
                	}
                	else {
                		replaceFrag(getActivity(), R.id.vfrag, f, true);
                	}
            	}
            	else if (searchType == 3) {
            		if (playlists == null || playlists.size() == 0) {
                		return;
                	}
                	
                	if (p >= playlists.size()) {
                		return;
                	}
                	
                	Playlists aPlaylists = playlists.get(p);
                	FragRhapsodyPlaylistTracks f = new FragRhapsodyPlaylistTracks();
        			f.setPlaylist(aPlaylists);
        			
        			if (getParentFragment() != null) {
                		FragmentHelper.addFragment(getParentFragment(), f, true);
                	}
                	else {
                		replaceFrag(getActivity(), R.id.vfrag, f, true);
                	}
            	}
            	
            }
		});
		
		backButton.setOnClickListener(moreClickListener);
		moreButton.setOnClickListener(moreClickListener);
	}

	@Override
	public void initUtils() {
		super.initUtils();
		// updateTheme needs titleView from initView and the type from setSearchType, so it runs
		// only after both.
		StatusBarUtils.adjustStatusBar(cview, true);
		updateTheme();
	}

	@Override
	public void initView() {
		headerView = cview.findViewById(R.id.vheader);
		headerView.setVisibility(View.VISIBLE);
		
		backButton = (Button)cview.findViewById(R.id.vback);
		titleView = (TextView)cview.findViewById(R.id.vtitle);
		moreButton = (Button)cview.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		
		initPageView(cview);
		ptrListView = (PTRListView)cview.findViewById(R.id.vlist);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup vgParent, Bundle savedInstanceState) {
		// The inflated view is kept in cview, so initView, bindSlots and initUtils run once per
		// fragment instance. Later calls return the same view.
		if (cview == null) {
			cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
	        initView();
	        bindSlots();
	        initUtils();
		}
		return cview;
	}
	
	/**
	 * Takes the title from a skin string keyed by category. For any type outside 0 to 3, the title
	 * text is left unchanged.
	 */
	private void updateTheme() {
		if (searchType == 0) {
			String str = SkinUtils.getString(WAApplication.instance, 0, "napster_More_artists");
			titleView.setText(str);
		}
		else if (searchType == 1) {
			String str = SkinUtils.getString(WAApplication.instance, 0, "napster_More_tracks");
			titleView.setText(str);
		}
		else if (searchType == 2) {
			String str = SkinUtils.getString(WAApplication.instance, 0, "napster_More_albums");
			titleView.setText(str);
		}
		else if (searchType == 3) {
			String str = SkinUtils.getString(WAApplication.instance, 0, "napster_More_playlists");
			titleView.setText(str);
		}
	}
	
	public void setSearchKeyword(String str) {
		searchKeyword = str;
	}
	
	public void setSearchType(int type) {
		searchType = type;
	}
	
	@Override
	protected void onAnimationFinished() {
		super.onAnimationFinished();
		
		// With a blank keyword, no request is made and the list stays empty.
		if (StringUtils2.isBlank(searchKeyword)) {
			return;
		}
		
		showLoadingView(5000L);
		// The search starts 150 ms after the loading view appears.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each branch passes searchType through unchanged, so a type outside 0 to 3 skips
				// the search entirely.
				if (searchType == 0) {
					searchOnline(0, searchKeyword);
				}
				else if (searchType == 1) {
					searchOnline(1, searchKeyword);
				}
				else if (searchType == 2) {
					searchOnline(2, searchKeyword);
				}
				else if (searchType == 3) {
					searchOnline(3, searchKeyword);
				}
			}
		}, 150);
	}
	
	private void searchOnline(int what, String keyword) {
		String key = null;
		if (what == 0) {
			key = "artist";
		}
		else if (what == 1) {
			key = "track";
		}
		else if (what == 2) {
			key = "album";
		}
		else if (what == 3) {
			key = "playlist";
		}
		// An unknown what leaves key null, and the method returns before showing the loader or
		// making any network call.
		if (StringUtils2.isBlank(key)) {
			return;
		}
		
		showLoadingView(5000L);
		// One callback instance is created lazily and reused for every search on this page.
		if (searchCallback == null) {
			searchCallback = new SearchResultCallback();
		}
		// The single-argument URLEncoder.encode uses the platform default charset. The 100 caps
		// the number of results requested.
		RhapsodyApi.searchCatalog(100, URLEncoder.encode(keyword), key, true, searchCallback);
	}
	
	SearchResultCallback searchCallback = null;
	class SearchResultCallback implements SearchResultListener {
		@Override
		public void onSearchResult(List out, String key, String keyword) {
			dismissLoadingView();
			
			// The key passed back by the API decides which list and adapter to fill, not the
			// current searchType.
			if (key.equals("artist")) {
				artists = (List<Artist>)out;
				// The field is replaced even when the result is null or empty. In that case the
				// old adapter stays on screen, but taps on its rows return early because the list
				// check fails.
				if (artists != null && artists.size() > 0) {
					artistAdapter = new ArtistListAdapter(FragRhapsodySearchMore.this);
					artistAdapter.setArtists(artists);
					ptrListView.setAdapter(artistAdapter);
				}
			}
			else if (key.equals("track")) {
				tracks = (List<Tracks>)out;
				if (tracks != null && tracks.size() > 0) {
					trackAdapter = new TrackListAdapter(FragRhapsodySearchMore.this);
					trackAdapter.setTracks(tracks);
					ptrListView.setAdapter(trackAdapter);
				}
			}
			else if (key.equals("album")) {
				albums = (List<Album>)out;
				if (albums != null && albums.size() > 0) {
					albumAdapter = new AlbumListAdapter(FragRhapsodySearchMore.this);
					albumAdapter.setAlbums(albums);
					ptrListView.setAdapter(albumAdapter);
				}
			}
			else if (key.equals("playlist")) {
				playlists = (List<Playlists>)out;
				if (playlists != null && playlists.size() > 0) {
					playlistAdapter = new PlaylistListAdapter(FragRhapsodySearchMore.this);
					playlistAdapter.setPlaylists(playlists);
					ptrListView.setAdapter(playlistAdapter);
				}
			}
		}
		
		@Override
		public void onError(Throwable e, String keyword) {
			// On error only the loader is dismissed, and the list keeps whatever it showed before.
			dismissLoadingView();
		}
	} 
	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		
		if (data instanceof MessageMenuObject) {
			if ((((MessageMenuObject)data).getType()) == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				// With no handler there is nowhere to post the redraw, so the message is dropped.
				if (handler == null) {
					return;
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (searchType == 1) {
							if (trackAdapter != null) {
								trackAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
	}
}
