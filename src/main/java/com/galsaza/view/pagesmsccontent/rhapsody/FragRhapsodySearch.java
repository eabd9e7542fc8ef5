/*
 * Provides a search screen for a music catalog that queries artists, tracks, albums and playlists
 * as the user types. Each text change sends four catalog requests. All of them report to one
 * shared SearchResultHandler, which fills the matching section's adapter, shows or hides that
 * section, and records a per-category flag. The four flags together decide whether the no-result
 * view is shown. onCreateView inflates the layout once and must run initView, bindSlots and
 * initUtils in that order, because listeners and colors are applied to the views initView looks
 * up. Item taps and the More buttons open further fragments, either inside the parent fragment or
 * in place of the R.id.vfrag container.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.SearchResultListener;
import com.galsaza.adapter.rhapsody.AlbumListAdapter;
import com.galsaza.adapter.rhapsody.ArtistListAdapter;
import com.galsaza.adapter.rhapsody.PlaylistListAdapter;
import com.galsaza.adapter.rhapsody.TrackListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.custom_view.ObserveScrollView;

import com.skin.SkinUtils;
import config.ThemeColors;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Observable;

/**
 * Search fragment whose view is built once and then reused, with one result section per catalog
 * category; each section has a title, a More button, an expanding list and an adapter.
 */
public class FragRhapsodySearch extends FragRhapsodyBase
{
    /**
     * Text box whose raw, unencoded text is used for three things: it is the search keyword, it is
     * compared against returned keywords, and it is passed to the More page.
     */
    private EditText searchInput = null;
    private Button clearButton = null;
    private TextView cancelButton = null;

    /**
     * Shown before any typing; hideSearchHint hides it on the first text change and nothing in
     * this class shows it again.
     */
    private RelativeLayout searchHintLayout = null;
    TextView searchIconText;
    TextView hintText;

    /**
     * Shown while a non-blank keyword is pending; it is hidden again by any result or error,
     * whether that response is current or stale.
     */
    private RelativeLayout searchingLayout = null;
    private ImageView loadingIcon = null;
    private TextView loadingText = null;

    /**
     * Holds the four category sections; search hides it, and the first response of any kind shows
     * it.
     */
    private RelativeLayout resultLayout = null;
    private View artistsResultLayout = null;
    private TextView artistTitle;
    private Button moreArtistsButton = null;
    private ExpendListView artistsList = null;
    private ArtistListAdapter artistsAdapter = null;

    private View tracksResultLayout = null;
    private TextView trackTitle;
    private Button moreTracksButton = null;
    private ExpendListView tracksList = null;
    private TrackListAdapter tracksAdapter = null;

    private View albumsResultLayout = null;
    private TextView albumTitle;
    private Button moreAlbumsButton = null;
    private ExpendListView albumsList = null;
    private AlbumListAdapter albumsAdapter = null;

    private View playlistsResultLayout = null;
    private TextView playlistTitle;
    private Button morePlaylistsButton = null;
    private ExpendListView playlistsList = null;
    private PlaylistListAdapter playlistsAdapter = null;

    private ObserveScrollView scrollView = null;

    /**
     * One flag per category, reset to false when a non-blank search starts and set by onResult or
     * onError for that category; the no-result view appears only while all four are false.
     */
    boolean hasArtists = false;
    boolean hasTracks = false;
    boolean hasAlbums = false;
    boolean hasPlaylists = false;

    public FragRhapsodySearch()
    {
    }

    /**
     * Uses the search box's window token, so it needs an attached activity and a searchInput
     * already assigned by initView.
     */
    public void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Runs on every text change: a blank keyword clears all four sections, otherwise one request
     * per category is sent for the encoded keyword.
     */
    private void search(String keyword)
    {
        // reset search status
        resultLayout.setVisibility(View.GONE);

        // empty search
        if (StringUtils2.isBlank(keyword))
        {
            artistsAdapter.setItems(null);
            albumsAdapter.setItems(null);
            tracksAdapter.setItems(null);
            playlistsAdapter.setItems(null);
            return;
        }

        // Created on the first real search and reused afterwards, so every request shares the has*
        // flags through this single handler.
        if (searchCallback == null)
            searchCallback = new SearchResultHandler();

        // Spaces and symbols are encoded before the requests go out, so "a b" is sent as "a+b";
        // onResult decodes the returned keyword before comparing it with the box.
        keyword = URLEncoder.encode(keyword);
        // Cleared before the requests go out so that only responses to this search decide the
        // empty view.
        hasArtists = false;
        hasTracks = false;
        hasAlbums = false;
        hasPlaylists = false;
        // The type string given here comes back as the callback's type argument and selects which
        // section is filled; earlier requests are not cancelled.
        RhapsodyApi.searchCatalog(3, keyword, "artist", true, searchCallback);
        RhapsodyApi.searchCatalog(3, keyword, "track", true, searchCallback);
        RhapsodyApi.searchCatalog(3, keyword, "album", true, searchCallback);
        RhapsodyApi.searchCatalog(3, keyword, "playlist", true, searchCallback);
    }

    /**
     * tabIdx follows the button order in buttonClickListener: 0 artists, 1 tracks, 2 albums, 3
     * playlists. The unencoded box text is handed over, and nothing opens while the box is blank.
     */
    private void openMoreResults(int tabIdx)
    {
        String kw = searchInput.getText().toString();
        if (StringUtils2.isBlank(kw))
            return;

        FragRhapsodySearchMore fragment = new FragRhapsodySearchMore();
        fragment.setSearchKeyword(kw);
        fragment.setSearchType(tabIdx);

        // When this fragment is hosted inside another fragment, the new page is added to that
        // parent's stack; otherwise it replaces the activity's R.id.vfrag container. Each
        // navigation in this class follows the same rule.
        if(getParentFragment() != null){
            com.zentalia.baseui.FragmentHelper.addFragment(getParentFragment(), fragment,true);
        }else {
            FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
        }
    }

    private void updateClearButton(String keyword)
    {
        if (StringUtils2.isBlank(keyword))
        {
            clearButton.setVisibility(View.GONE);
        }
        else
        {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For keyword abc the label reads the localized searching text followed by 'abc', with the
     * quotes added here.
     */
    private void updateSearchingState(String keyword)
    {
        if (StringUtils2.isBlank(keyword))
            searchingLayout.setVisibility(View.GONE);
        else
        {
            loadingText.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Searching") + "'" + keyword + "'");
            searchingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearchHint(String keyword)
    {
        searchHintLayout.setVisibility(View.GONE);
    }

    /**
     * One listener is shared by cancel, clear and the four More buttons, and it tells them apart
     * by view identity.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view == cancelButton)
            {
                // The keyboard is hidden before popping, because once the fragment leaves there is
                // no search box left to dismiss it from.
                KeyboardUtils2.hideSoftInput(getActivity());
                if(getParentFragment() != null){
                    FragmentHelper.popBackStack(getParentFragment());
                }else {
					com.galsaza.view.pagesmsccontent.FragmentUtils.popTop(getActivity());
                }
            }
            else if (view == clearButton)
            {
                // Setting empty text fires onTextChanged, which hides the clear button and runs
                // search("") to empty every section.
                searchInput.setText("");
            }
            else if (view == moreArtistsButton)
            {
                openMoreResults(0);
            }
            else if (view == moreTracksButton)
            {
                openMoreResults(1);
            }
            else if (view == moreAlbumsButton)
            {
                openMoreResults(2);
            }
            else if (view == morePlaylistsButton)
            {
                openMoreResults(3);
            }
        }
    };

    /**
     * One instance is created per result list. Its type string picks the adapter, and the tapped
     * position is checked against that adapter's current items before use, since an empty search
     * may have cleared them.
     */
    private class SearchItemClickListener implements AdapterView.OnItemClickListener
    {
        private String type;

        public SearchItemClickListener(String type)
        {
            super();
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            if (type.equals("artist"))
            {
                if (artistsAdapter.getItems() == null || artistsAdapter.getItems().size() == 0)
                    return;

                if (i < 0 || i >= artistsAdapter.getItems().size())
                    return;

                Artist item = artistsAdapter.getItems().get(i);
                FragRhapsodyArtistDetail fragment = new FragRhapsodyArtistDetail();
                fragment.setArtist(item);
                if(getParentFragment() != null){
                    FragmentHelper.addFragment(getParentFragment(), fragment,true);
                }else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
            else if (type.equals("track"))
            {
                if (tracksAdapter.getItems() == null || tracksAdapter.getItems().size() == 0)
                    return;

                if (i < 0 || i >= tracksAdapter.getItems().size())
                    return;

                // A track opens the album detail page for its album, and receives both the track's
                // id and its album object; tracks without an album do nothing.
                Tracks item = tracksAdapter.getItems().get(i);
                if (item.album == null)
                    return; // invalid track

                FragRhapsodyAlbumDetail fragment = new FragRhapsodyAlbumDetail();
                fragment.setAlbumId(item.id);
                fragment.setAlbum(item.album);
                if(getParentFragment() != null){
                    FragmentHelper.addFragment(getParentFragment(), fragment,true);
                }else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
            else if (type.equals("album"))
            {
                if (albumsAdapter.getItems() == null || albumsAdapter.getItems().size() == 0)
                    return;

                if (i < 0 || i >= albumsAdapter.getItems().size())
                    return;

                Album item = albumsAdapter.getItems().get(i);
                FragRhapsodyAlbumDetail fragment = new FragRhapsodyAlbumDetail();
                fragment.setAlbum(item);
                if(getParentFragment() != null){
                    FragmentHelper.addFragment(getParentFragment(), fragment,true);
                }else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
            else if (type.equals("playlist"))
            {
                if (playlistsAdapter.getItems() == null || playlistsAdapter.getItems().size() == 0)
                    return;

                if (i < 0 || i >= playlistsAdapter.getItems().size())
                    return;

                Playlists item = playlistsAdapter.getItems().get(i);
                FragRhapsodyPlaylistTracks fragment = new FragRhapsodyPlaylistTracks();
                fragment.setPlaylist(item);
                if(getParentFragment() != null){
                    FragmentHelper.addFragment(getParentFragment(), fragment,true);
                }else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                }
            }
        }
    }

    /**
     * Created lazily in search; it holds no state of its own beyond the enclosing fragment's
     * fields.
     */
    SearchResultHandler searchCallback;

    /**
     * Receives the outcome of each category request separately, so its callbacks can arrive in any
     * order and interleave with newer searches.
     */
    class SearchResultHandler implements SearchResultListener
    {
        @Override
        public void onError(Throwable throwable, String type)
        {
            searchingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            if (type.equals("artist"))
            {
                hasArtists = false;
                artistsResultLayout.setVisibility(View.GONE);
                artistsAdapter.setItems(null);
            }
            else if (type.equals("track"))
            {
                hasTracks = false;
                tracksResultLayout.setVisibility(View.GONE);
                tracksAdapter.setItems(null);
            }
            else if (type.equals("album"))
            {
                hasAlbums = false;
                albumsResultLayout.setVisibility(View.GONE);
                albumsAdapter.setItems(null);
            }
            else if (type.equals("playlist"))
            {
                hasPlaylists = false;
                playlistsResultLayout.setVisibility(View.GONE);
                playlistsAdapter.setItems(null);
            }

            if (!hasArtists && !hasTracks && !hasAlbums && !hasPlaylists)
            {
                setEmptyView(cview, true, SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_NO_Result"));
            }
            else
                setEmptyView(cview, false, null);
        }

        @Override
        public void onResult(List list, String type, String kw)
        {
            // Responses for all four types come back separately and can arrive after the user has
            // typed more. The returned keyword is decoded and compared with the current input
            // text, so a stale response only hides the searching view and never fills an adapter.
            // For example, a response for "a+b" decodes to "a b" and is kept only while the box
            // still reads "a b".
            boolean isSame = URLDecoder.decode(kw).equals(searchInput.getText().toString());
            if (!isSame)
            {
                searchingLayout.setVisibility(View.GONE);
                return;
            }

            // Only a response for the current text reaches this point, so the section it fills
            // always matches what the user sees typed.
            searchingLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            // A null list and an empty list are treated alike: the section is hidden.
            boolean isData = (list != null && list.size() > 0) ? true : false;
            if (type.equals("artist"))
            {
                hasArtists = isData;
                artistsResultLayout.setVisibility(hasArtists ? View.VISIBLE: View.GONE);
                // More stays visible for a null list or for 3 or more items, and becomes INVISIBLE
                // otherwise (keeping its space). For example, 2 artists hide it and 3 show it; 3
                // is also the first argument passed to searchCatalog.
                moreArtistsButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                artistsAdapter.setItems(list);
            }
            else if (type.equals("track"))
            {
                hasTracks = isData;
                tracksResultLayout.setVisibility(hasTracks ? View.VISIBLE: View.GONE);
                moreTracksButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                tracksAdapter.setItems(list);
            }
            else if (type.equals("album"))
            {
                hasAlbums = isData;
                albumsResultLayout.setVisibility(hasAlbums ? View.VISIBLE: View.GONE);
                moreAlbumsButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                albumsAdapter.setItems(list);
            }
            else if (type.equals("playlist"))
            {
                hasPlaylists = isData;
                playlistsResultLayout.setVisibility(hasPlaylists ? View.VISIBLE : View.GONE);
                morePlaylistsButton.setVisibility((list == null || list.size() >= 3) ? View.VISIBLE : View.INVISIBLE);
                playlistsAdapter.setItems(list);
            }

            // Evaluated after every accepted response, so the empty view reflects whichever
            // categories have answered with data so far.
            if (!hasArtists && !hasTracks && !hasAlbums && !hasPlaylists)
            {
                setEmptyView(cview, true, SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_NO_Result"));
            }
            else
                setEmptyView(cview, false, null);
        }
    }

    @Override
    public void bindSlots()
    {
        super.bindSlots();

        cancelButton.setOnClickListener(buttonClickListener);
        clearButton.setOnClickListener(buttonClickListener);
        // Enter only dismisses the keyboard; returning false lets the EditText still handle the
        // key itself.
        searchInput.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent)
            {
                if (i == KeyEvent.KEYCODE_ENTER)
                    hideKeyboard();
                return false;
            }
        });

        // Each change to the text runs a full four-request search; responses for older text are
        // dropped in onResult by comparing keywords.
        searchInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3)
            {
                String keyword = charSequence.toString();
                updateClearButton(keyword);
                hideSearchHint(keyword);
                updateSearchingState(keyword);

                // hide the empty-result hint while a new search runs
                setEmptyView(cview, false, null);

                search(keyword);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String keyword = editable.toString();
            }
        });

        // Tapping the page outside the box clears focus and hides the keyboard; returning false
        // lets the touch continue to child views.
        cview.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (cview.hasFocus())
                {
                    cview.clearFocus();
                    hideKeyboard();
                }

                return false;
            }
        });

        artistsList.setOnItemClickListener(new SearchItemClickListener("artist"));
        tracksList.setOnItemClickListener(new SearchItemClickListener("track"));
        albumsList.setOnItemClickListener(new SearchItemClickListener("album"));
        playlistsList.setOnItemClickListener(new SearchItemClickListener("playlist"));

        moreArtistsButton.setOnClickListener(buttonClickListener);
        moreTracksButton.setOnClickListener(buttonClickListener);
        moreAlbumsButton.setOnClickListener(buttonClickListener);
        morePlaylistsButton.setOnClickListener(buttonClickListener);

        // Any scroll of the result area dismisses the keyboard.
        scrollView.setScrollListener(new ObserveScrollView.ScrollListener()
        {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                hideKeyboard();
            }
        });
    }

    @Override
    public void initUtils()
    {
        super.initUtils();

        com.galsaza.utils.statusbar.ViewUtils.adjustForStatusBar(cview, true);

        int bkColor = ThemeColors.lightTextColor;
        Drawable d = SkinUtils.getDrawable(WAApplication.instance, 0, "icon_available_search_an");
        if (d != null) {
            int iconColor = ThemeColors.secondaryTextColor;
            d = SkinUtils.tintDrawable(WAApplication.instance, d, iconColor);
            if (d != null) {
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                searchIconText.setCompoundDrawables(null, d, null, null);
                searchIconText.setTextColor(ThemeColors.sectionColor);
            }
        }
        hintText.setTextColor(ThemeColors.secondaryTextColor);

        // Each title and More button pair is colored only when both views were found in the
        // layout.
        if (moreArtistsButton != null && artistTitle != null) {
            moreArtistsButton.setTextColor(bkColor);
            artistTitle.setTextColor(bkColor);
        }
        if (moreTracksButton != null && trackTitle != null) {
            moreTracksButton.setTextColor(bkColor);
            trackTitle.setTextColor(bkColor);
        }

        if (moreAlbumsButton != null && albumTitle != null) {
            moreAlbumsButton.setTextColor(bkColor);
            albumTitle.setTextColor(bkColor);
        }

        if (morePlaylistsButton != null && playlistTitle != null) {
            morePlaylistsButton.setTextColor(bkColor);
            playlistTitle.setTextColor(bkColor);
        }
    }

    @Override
    public void initView()
    {
        super.initView();

        searchInput = (EditText) cview.findViewById(R.id.et_search);
        clearButton = (Button) cview.findViewById(R.id.search_delete);
        cancelButton = (TextView) cview.findViewById(R.id.search_cancel);

        initPageView(cview);

        searchHintLayout = (RelativeLayout) cview.findViewById(R.id.layout_search_hint);
        hintText = (TextView) cview.findViewById(R.id.vtxt1);
        hintText.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Search_for_artists__albums__tracks__and_even_playlists"));
        searchIconText = (TextView) cview.findViewById(R.id.tv_search_icon);
        // Two localized strings are concatenated with no separator added between them.
        searchIconText.setText(SkinUtils.getString("napster_Find_") + SkinUtils.getString("napster_your_favorite_music_n"));

        searchingLayout = (RelativeLayout) cview.findViewById(R.id.layout_searching);
        loadingIcon = (ImageView) cview.findViewById(R.id.iv_loading);
        loadingText = (TextView) cview.findViewById(R.id.tv_loading);
        resultLayout = (RelativeLayout) cview.findViewById(R.id.layout_search_result);

        artistsResultLayout = cview.findViewById(R.id.layout_artists_search_result);
        artistTitle = (TextView)cview.findViewById(R.id.tv_artist_title);
        artistTitle.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Artists"));
        moreArtistsButton = (Button)cview.findViewById(R.id.btn_search_more_artists);
        moreArtistsButton.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_More") + " >");
        artistsList = (ExpendListView) cview.findViewById(R.id.vlist_search_result_artists);
        artistsAdapter = new ArtistListAdapter(this);
        artistsList.setAdapter(artistsAdapter);

        tracksResultLayout = cview.findViewById(R.id.layout_tracks_search_result);
        trackTitle = (TextView)cview.findViewById(R.id.tv_tracks_title);
        trackTitle.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Tracks"));
        moreTracksButton = (Button)cview.findViewById(R.id.btn_search_more_tracks);
        moreTracksButton.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_More") + " >");
        tracksList = (ExpendListView) cview.findViewById(R.id.vlist_search_result_tracks);
        tracksAdapter = new TrackListAdapter(this);
        tracksList.setAdapter(tracksAdapter);

        albumsResultLayout = cview.findViewById(R.id.layout_albums_search_result);
        albumTitle = (TextView) cview.findViewById(R.id.tv_albums_title);
        albumTitle.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Albums"));

        moreAlbumsButton = (Button)cview.findViewById(R.id.btn_search_more_albums);
        moreAlbumsButton.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_More") + " >");
        albumsList = (ExpendListView) cview.findViewById(R.id.vlist_search_result_albums);
        albumsAdapter = new AlbumListAdapter(this);
        albumsList.setAdapter(albumsAdapter);

        playlistsResultLayout = cview.findViewById(R.id.layout_playlists_search_result);
        playlistTitle = (TextView) cview.findViewById(R.id.tv_playlists_title);
        playlistTitle.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_Playlists"));
        morePlaylistsButton = (Button)cview.findViewById(R.id.btn_search_more_playlists);
        morePlaylistsButton.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "napster_More") + " >");
        playlistsList = (ExpendListView) cview.findViewById(R.id.vlist_search_result_playlists);
        playlistsAdapter = new PlaylistListAdapter(this);
        playlistsList.setAdapter(playlistsAdapter);

        scrollView = (ObserveScrollView)cview.findViewById(R.id.main_view);

        searchInput.setHint(SkinUtils.getString("napster_Search"));
        // Focus starts in the search box so typing can begin at once.
        searchInput.requestFocus();
        cancelButton.setText(SkinUtils.getString("napster_Cancel"));

        // The loading icon's background must be an AnimationDrawable for this cast. It is set to
        // loop and started once here, and searchingLayout's visibility decides whether it is seen.
        AnimationDrawable anim = (AnimationDrawable) loadingIcon.getBackground();
        anim.setOneShot(false);
        anim.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_rhapsody_search, null);

            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        hideKeyboard();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);

        if ((data instanceof MessageMenuObject) && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (handler == null)
                return;

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (tracksAdapter != null)
                        tracksAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
