/*
 * Shows one artist's page. setArtistEntry supplies the entry, and onResume draws the header from
 * it. Unless the entry already holds child entries, onResume then fetches its content, and
 * showArtistDetail routes each child, by its lowercased id, to the top tracks list, the albums
 * grid, the similar artists grid or the artist mix button; each section is filled a little later
 * through handler. Taps start playback by building a SourceItemBase (or hand it to the alarm
 * picker in alarm mode), open see-all or detail pages, or open an options dialog whose favorite
 * actions a second request refreshes. Both request callbacks retry a failed fetch three times
 * before reporting a load failure.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.views.view.images.roundimage.RoundImageView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.deezer.GridDimens;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.ArtistEntryAdapter;
import com.galsaza.adapter.deezer.EntryAdapter;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Page fragment whose views are created in initView and wired in bindSlots; the section entry
 * fields hold the last content routed by showArtistDetail so See all can pass it on.
 */
public class FragDeezerArtistDetail extends FragDeezerBase {

    private TextView titleView;
    private Button backButton;
    private Button moreButton;

    View headerView;
    private RelativeLayout headerLayout = null;
    private ImageView trackImage = null;
    private RoundImageView artistImage = null;
    private Button artistMixButton = null;

    /**
     * Albums section entry as found in the artist content; See all hands it to the albums page,
     * and it stays null until a matching id is seen.
     */
    private DeezerEntry albumsEntry = null;
    private LinearLayout albumsLayout = null;
    private Button albumsSeeAllButton = null;
    private TextView albumsTitle = null;
    private ExpendGridView albumsGrid = null;
    private EntryAdapter albumsAdapter = null;
    private TextView emptyAlbumsView = null;

    private DeezerEntry similarArtistsEntry = null;
    private LinearLayout similarArtistsLayout = null;
    private Button similarArtistsSeeAllButton = null;
    private TextView similarArtistsTitle = null;
    private ExpendGridView similarArtistsGrid = null;
    private ArtistEntryAdapter similarArtistsAdapter = null;
    private TextView emptySimilarView = null;

    private DeezerEntry topTracksEntry = null;
    private LinearLayout topTracksLayout = null;
    private Button topTracksSeeAllButton = null;
    private TextView topTracksTitle = null;
    private ExpendListView topTracksList = null;
    private TrackAdapter topTracksAdapter = null;
    private TextView emptyTracksView = null;

    /**
     * Set by setArtistMixEntry from an id of the form artist:<digits>; while null the mix button
     * is hidden and ignores taps.
     */
    private DeezerEntry artistMixEntry = null;

    /**
     * The artist being shown; it is replaced by the fetched entry once content arrives, and the
     * More menu, the mix queue name and buildPlayList all read it.
     */
    private DeezerEntry artistEntry = null;

    private int pageIndex;

    /**
     * A null entry is ignored, and an entry with the same url as the current one keeps the current
     * object, so content already loaded into it is not lost and onResume can skip the fetch.
     */
    public void setArtistEntry(DeezerEntry entry) {
        if (entry == null)
            return;

        if (this.artistEntry != null && this.artistEntry.url.equals(entry.url))
            return;

        this.artistEntry = entry;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Dereferences the buttons, lists and adapters that initView creates, so it needs initView to
     * have run first.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        artistMixButton.setOnClickListener(clickListener);
        // This runs on every global layout pass, not once. The top margin follows minus half the
        // button's current height; a 48 px button gets a -24 px margin. Before the button is
        // measured its height is 0, so the margin is 0. The params are set only when the margin
        // changes, since each set asks for another layout pass.
        cview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Let the mix button overlap the header by half its height
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) artistMixButton.getLayoutParams();
                if (params.topMargin != 0 - artistMixButton.getHeight() / 2) {
                    params.topMargin = 0 - artistMixButton.getHeight() / 2;
                    artistMixButton.setLayoutParams(params);
                }
            }
        });

        topTracksSeeAllButton.setOnClickListener(clickListener);
        // A tap on a track row queues the whole top tracks section and starts at the tapped row.
        topTracksAdapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int position, List<DeezerEntry> data) {
                // A null row is ignored; a row with no streams only shows the "not available"
                // toast and queues nothing.
                if (data.get(position) == null) {
                    return;
                }

                if (data.get(position).streams == null) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                    return;
                }

                // The queue is described by the section rather than the track: its title as name
                // and its url as search url, so the player resolves the list itself and position
                // picks the start.
                SourceItemBase bs = new SourceItemBase();
                bs.Name = topTracksEntry.title;
                bs.Source = "Deezer";
                bs.SearchUrl = topTracksEntry.url;


                // Ten new, unfilled AlbumInfo objects go with the request, the same count as the
                // track list's maximum of 10 set in initView.
                List<AlbumInfo> info = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    info.add(new AlbumInfo());
                }

                // userID is filled only when user info exists; isLogin is 1 only when that info's
                // msg equals "Auto_Define", and 0 otherwise, including when there is no user.
                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                    bs.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;

                    if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                        bs.isLogin = 1;
                    } else {
                        bs.isLogin = 0;
                    }
                } else {
                    bs.isLogin = 0;
                }

                bs.sourceVersion = "1.0";

                // In alarm mode LastPlayIndex is 1-based, so tapping the third row (position 2)
                // stores "3"; the cast assumes the host activity is AlarmMusicSelectActivity.
                // Otherwise the play is recorded with a list from buildPlayList and the queue
                // starts at the 0-based position.
                if (bAlarmMode) {
                    bs.LastPlayIndex = (position+1) + "";
                    AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
                    AlarmMusicHelper.selectMusic(activity,
                            bs, Arrays.asList(new AlbumInfo()));
                } else {
                    EventTracker.getInstance().addRecord("Recently played", "favorite", buildPlayList(position));
                    PlayQueueHelper.playQueueWindow(bs, info, position);
                    showPageLoading(true);
                }
            }
        });
        // A long press opens the options dialog for that single track.
        topTracksAdapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {
            @Override
            public void onItemLongClick(int postion, List<DeezerEntry> data) {
                // Ignores a missing list or a null row before any dialog state is changed.
                if (data == null || data.get(postion) == null) {
                    return;
                }

                DeezerEntry entry = data.get(postion);

                // The dialog works on a one-item list holding the converted track, with index 0
                // selected.
                List<AlbumInfo> one = Arrays.asList(DeezerAlbumInfo.convert(entry));

                setAlbumInfos(one, 0);
                setWiiMFavorite(true);

                // Options 6 and 7 are shown for tracks; their favorite state is then loaded from
                // the tapped row.
                setOptionVisible(true, 6, 7);
                updateOptionVisibility(entry.actions);
                loadFavoriteStatus(data, postion);

                // With no streams, option 5 is still listed but disabled; otherwise
                // updateSongListOption decides how it looks.
                if (entry.streams == null) {
                    setOptionVisible(true, 5);
                    setOptionEnabled(5, false);
                } else {
                    updateSongListOption();
                }

                showDlg(cview);
            }
        });

        albumsSeeAllButton.setOnClickListener(clickListener);
        // Opens the tapped album's detail page, nested in the parent fragment when there is one,
        // otherwise placed in the activity's vfrag container.
        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<DeezerEntry> datas = albumsAdapter.getEntries();
                DeezerEntry entry = datas.get(position);

                // The grid shows at most four items, but getEntries returns what setEntries
                // received, so position indexes the section's full list.
                FragDeezerAlbumDetail frag = new FragDeezerAlbumDetail();
                frag.setEntry(entry);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });

        similarArtistsSeeAllButton.setOnClickListener(clickListener);
        // A tapped similar artist opens a new instance of this same page, so artist pages can nest
        // one inside another.
        similarArtistsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                List<DeezerEntry> datas = similarArtistsAdapter.getEntries();
                DeezerEntry entry = datas.get(position);

                FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
                frag.setArtistEntry(entry);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
    }

    /**
     * Applies the status bar setup and the theme's section colour to the three section titles and
     * See all buttons; each view is null-checked, so a call before initView leaves it untouched.
     */
    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.setupView(cview, true);

        if (albumsTitle != null) {
            albumsTitle.setTextColor(ThemeColors.sectionColor);
        }

        if (similarArtistsTitle != null) {
            similarArtistsTitle.setTextColor(ThemeColors.sectionColor);
        }

        if (topTracksTitle != null) {
            topTracksTitle.setTextColor(ThemeColors.sectionColor);
        }

        if (albumsSeeAllButton != null) {
            albumsSeeAllButton.setTextColor(ThemeColors.sectionColor);
        }

        if (similarArtistsSeeAllButton != null) {
            similarArtistsSeeAllButton.setTextColor(ThemeColors.sectionColor);
        }

        if (topTracksSeeAllButton != null) {
            topTracksSeeAllButton.setTextColor(ThemeColors.sectionColor);
        }
    }

    /**
     * Looks up every view, fills labels from skin strings, and hides the three sections until data
     * arrives. It caps the adapters at 10 tracks, 4 albums and 4 artists.
     */
    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);

        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The More button is always made visible here; showMoreMenu still returns without a dialog
        // when the artist has no actions.
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        // The more icon is tinted with a colour state list built from the panel background and
        // secondary text colours, and is applied only when both the wrapped drawable and the state
        // list exist.
        if (moreButton != null) {
            Drawable replace = WAApplication.instance.getResources().getDrawable(R.drawable.lpms_icon_header_more);
            Drawable moreIcon = SkinUtils.wrapDrawable(replace);
            ColorStateList textColors = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);

            if (textColors != null && moreIcon != null){
                Drawable newIcon = SkinUtils.tintDrawable(moreIcon, textColors);
                moreButton.setTextColor(textColors);
                moreButton.setBackground(newIcon);
            }
        }

        // The header's height is set to the application's menuWidth value, whatever height the
        // layout declares.
        headerLayout = (RelativeLayout) cview.findViewById(R.id.artist_header_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.height = WAApplication.instance.menuWidth;
        headerLayout.setLayoutParams(layoutParams);

        trackImage = (ImageView) cview.findViewById(R.id.track_image);
        artistImage = (RoundImageView) cview.findViewById(R.id.artist_image);
        artistMixButton = (Button) cview.findViewById(R.id.artist_mix);
        artistMixButton.setText(SkinUtils.getString("deezer_Artist_Mix"));

        topTracksLayout = (LinearLayout) cview.findViewById(R.id.layout_genre_tracks);
        // Stays GONE until updateTopTracks runs; after that the section is always visible, showing
        // either rows or the empty message.
        topTracksLayout.setVisibility(View.GONE);
        topTracksSeeAllButton = (Button) cview.findViewById(R.id.btn_tracks);
        topTracksSeeAllButton.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_See_all") + " >");
        topTracksTitle = (TextView) cview.findViewById(R.id.txt_tracks);
        topTracksTitle.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Top_Tracks"));
        topTracksList = (ExpendListView) cview.findViewById(R.id.vlist_tracks);
        topTracksList.setDivider(null);
        topTracksList.setFocusable(false);
        emptyTracksView = (TextView) cview.findViewById(R.id.empty_tracks);
        emptyTracksView.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_No_tracks_are_currently_available_"));
        topTracksAdapter = new TrackAdapter(this);
        // Only the first 10 entries are listed; See all opens the full section.
        topTracksAdapter.setMaxCount(10);
        topTracksList.setAdapter(topTracksAdapter);

        albumsLayout = (LinearLayout) cview.findViewById(R.id.layout_genre_albums);
        albumsLayout.setVisibility(View.GONE);
        emptyAlbumsView = (TextView) cview.findViewById(R.id.empty_albums);
        emptyAlbumsView.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_No_albums_are_currently_available_"));
        albumsSeeAllButton = (Button) cview.findViewById(R.id.btn_albums);
        albumsSeeAllButton.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_See_all") + " >");
        albumsTitle = (TextView) cview.findViewById(R.id.txt_albums);
        albumsTitle.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Albums"));
        albumsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_albums);
        albumsGrid.setFocusable(false);
        // Two columns with a maximum of four items gives at most two rows; only horizontal spacing
        // and side padding separate the cells.
        albumsGrid.setNumColumns(2);
        albumsGrid.setHorizontalSpacing(GridDimens.spacing);
        albumsGrid.setVerticalSpacing(0);
        albumsGrid.setPadding(GridDimens.padding, 0, GridDimens.padding, 0);
        albumsAdapter = new EntryAdapter(this);
        albumsAdapter.setMaxCount(4);
        albumsGrid.setAdapter(albumsAdapter);

        similarArtistsLayout = (LinearLayout) cview.findViewById(R.id.layout_genre_artists);
        similarArtistsLayout.setVisibility(View.GONE);
        emptySimilarView = (TextView) cview.findViewById(R.id.empty_similar);
        emptySimilarView.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_No_similar_artists_are_available_"));
        similarArtistsSeeAllButton = (Button) cview.findViewById(R.id.btn_artists);
        similarArtistsSeeAllButton.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_See_all") + " >");
        similarArtistsTitle = (TextView) cview.findViewById(R.id.txt_artists);
        similarArtistsTitle.setText(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Similar_Artists"));
        similarArtistsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_artists);
        similarArtistsGrid.setFocusable(false);
        similarArtistsGrid.setNumColumns(2);
        similarArtistsGrid.setVerticalSpacing(0);
        similarArtistsGrid.setHorizontalSpacing(GridDimens.spacing);
        similarArtistsGrid.setPadding(GridDimens.padding, 0, GridDimens.padding, 0);
        similarArtistsAdapter = new ArtistEntryAdapter(this);
        similarArtistsAdapter.setMaxCount(4);
        similarArtistsGrid.setAdapter(similarArtistsAdapter);
    }

    /**
     * The header is drawn from the known entry before any fetch, so title and image show while
     * loading.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (artistEntry == null) {
            return;
        }

        showHeader(artistEntry);

        // An entry that already holds child entries is not fetched again, for example a page
        // reached back from another one.
        if (artistEntry.content != null) {
            if (artistEntry.content.entries != null && artistEntry.content.entries.size() != 0) {
                return;
            }
        }

        // An empty url ends here with no loading view and no sections shown.
        String url = artistEntry.url;
        if (url.isEmpty()) {
            return;
        }

        // The callback is created once and reused on later resumes, so its failure count carries
        // over between fetches.
        if (detailCallback == null) {
            detailCallback = new DetailCallback();
        }

        // getEntry both returns a value and reports through the callback. A null return is shown
        // with isWaiting true, which keeps the loading view up until the callback answers.
        showLoadingView();
        DeezerEntry entry = DeezerApi.getEntry(url, detailCallback);
        showArtistDetail(entry, true);
    }

    /**
     * isWaiting matters only for a null entry: true leaves the loading view for a pending
     * callback, false dismisses it.
     */
    private void showArtistDetail(DeezerEntry entry, boolean isWaiting) {
        if (entry == null) {
            if (!isWaiting) {
                dismissLoadingView();
            }

            return;
        }

        // Content with no children dismisses the loading view and leaves every section hidden.
        if (entry.content != null && entry.content.entries != null && entry.content.entries.size() != 0) {
        } else {
            dismissLoadingView();
            return;
        }

        // Keeping the fetched entry makes a later onResume see its content and skip the fetch.
        artistEntry = entry;

        showHeader(entry);

        List<DeezerEntry> entries = entry.content.entries;

        // Each section of the artist page is recognised by its id
        for (int i = 0; i < entries.size(); i++) {

            DeezerEntry current = entries.get(i);

            if (current == null) {
                continue;
            }

            // Each pattern may match anywhere in the lowercased id. "x/artist.42.albums" goes to
            // albums, "artist.7.related" to similar artists, and "artist:7" with a colon to the
            // mix button; an id matching none is skipped.
            if (current.id.toLowerCase().matches(".*" + "[a][r][t][i][s][t][.][0-9]+[.][t][r][a][c][k][s]" + ".*")) {
                loadTopTracks(current);
            } else if (current.id.toLowerCase().matches(".*" + "[a][r][t][i][s][t][.][0-9]+[.][a][l][b][u][m][s]" + ".*")) {
                loadAlbums(current);
            } else if (current.id.toLowerCase().matches(".*" + "[a][r][t][i][s][t][.][0-9]+[.][r][e][l][a][t][e][d]" + ".*")) {
                loadSimilarArtists(current);
            } else if (current.id.toLowerCase().matches(".*" + "[a][r][t][i][s][t][:][0-9]+" + ".*")) {
                setArtistMixEntry(current);
            }
        }

        // artistMixEntry is never cleared here, so the button stays visible if a mix was found
        // earlier even when this content has none.
        if (artistMixEntry == null) {
            artistMixButton.setVisibility(View.GONE);
        } else {
            artistMixButton.setVisibility(View.VISIBLE);
        }
        dismissLoadingView();
    }

    private void showHeader(DeezerEntry entry) {
        if (entry == null) {
            return;
        }

        titleView.setText(entry.title);
        loadImage(artistImage, DeezerEntry.getImageUrl(entry.images));
    }

    /**
     * A null entry, or one with the same url as the current mix, leaves the current mix entry in
     * place.
     */
    private void setArtistMixEntry(DeezerEntry entry) {
        if (entry == null) {
            return;
        }

        if (artistMixEntry != null && artistMixEntry.url.equals(entry.url)) {
            return;
        }

        artistMixEntry = entry;
    }

    /**
     * The entry is stored at once so See all works, while the grid is filled 500 ms later on
     * handler.
     */
    private void loadSimilarArtists(final DeezerEntry similar) {
        if (similar == null) {
            return;
        }

        similarArtistsEntry = similar;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSimilarArtists(similar, true);
            }
        }, 500);
    }

    /**
     * Tracks are filled after 300 ms, ahead of the 500 ms albums and similar artists; the header
     * background comes at once from the first track's image.
     */
    private void loadTopTracks(final DeezerEntry topTracks) {
        if (topTracks == null) {
            return;
        }

        topTracksEntry = topTracks;
        if (topTracks.content != null && topTracks.content.entries != null && topTracks.content.entries.size() > 0) {
            showTrackImage(topTracks.content.entries.get(0));
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTopTracks(topTracks, true);
            }
        }, 300);
    }

    private void showTrackImage(DeezerEntry entry) {
        if (entry == null) {
            return;
        }

        // A track without images leaves trackImage as it was.
        if (entry.images == null || entry.images.size() == 0) {
            return;
        }

        loadImage(trackImage, DeezerEntry.getImageUrl(entry.images));
    }

    private void loadAlbums(final DeezerEntry albums) {
        if (albums == null) {
            return;
        }

        albumsEntry = albums;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateAlbums(albums, true);
            }
        }, 500);
    }

    /**
     * One listener serves every button; it tells them apart by comparing the clicked view with
     * each field.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back pops the parent fragment's stack when nested, otherwise the activity's top
            // page.
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {
                showMoreMenu(artistEntry);
            } else if (v == artistMixButton) {
                if (artistMixEntry == null) {
                    return;
                }

                // The mix queue is named after the artist but searched by the mix url; in alarm
                // mode it starts at "1", otherwise at index 0 with one empty AlbumInfo.
                SourceItemBase bs = new SourceItemBase();
                bs.Name = artistEntry.title;
                bs.Source = "Deezer";
                bs.SearchUrl = artistMixEntry.url;

                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                    bs.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;

                    if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define")) {
                        bs.isLogin = 1;
                    } else {
                        bs.isLogin = 0;
                    }
                } else {
                    bs.isLogin = 0;
                }
                bs.sourceVersion = "1.0";

                if (bAlarmMode) {
                    bs.LastPlayIndex = "1";
                    AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();
                    AlarmMusicHelper.selectMusic(activity,
                            bs, Arrays.asList(new AlbumInfo()));
                } else {
                    EventTracker.getInstance().addRecord("Recently played", "favorite", buildPlayList(0));
                    PlayQueueHelper.playQueueWindow(bs, Arrays.asList(new AlbumInfo()), 0);
                    showPageLoading(true);
                }
            } else if (v == topTracksSeeAllButton) {

                // Each See all page gets the section entry stored during showArtistDetail and the
                // section label in upper case; the tracks page also gets the artist entry as its
                // source.
                FragDeezerTracks frag = new FragDeezerTracks();
                frag.setShowHeader(true);
                frag.setTitle(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Top_Tracks").toUpperCase());
                frag.setCurrentEntry(topTracksEntry);
                frag.setSourceEntry(artistEntry);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (v == albumsSeeAllButton) {
                FragDeezerAlbums frag = new FragDeezerAlbums();
                frag.setShowHeader(true);
                frag.setTitle(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Albums").toUpperCase());
                frag.setEntry(albumsEntry);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            } else if (v == similarArtistsSeeAllButton) {

                FragDeezerArtists frag = new FragDeezerArtists();
                frag.setShowHeader(true);
                frag.setTitle(SkinUtils.getSkinString(WAApplication.instance, 0, "deezer_Similar_Artists").toUpperCase());
                frag.setEntry(similarArtistsEntry);
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }

            }
        }
    };

    /**
     * Needs an entry with at least one action. The dialog shows the artist's actions with options
     * 5, 6 and 7 hidden, and checkFavorite may redraw it once fresh actions arrive.
     */
    private void showMoreMenu(DeezerEntry entry) {
        if (entry == null) {
            return;
        }

        if (entry.actions == null || entry.actions.size() == 0) {
            return;
        }

        List<AlbumInfo> musicList = Arrays.asList(DeezerAlbumInfo.convert(entry));
        setAlbumInfos(musicList, 0);

        setWiiMFavorite(false);
        updateOptionVisibility(entry.actions);
        setOptionVisible(false, 5, 6, 7);

        // -2 is the request id for the artist menu; FavoriteCallback compares it with
        // selectedIndex.
        checkFavorite(entry, -2);
        showDlg(cview);
    }

    /**
     * Runs on the UI thread through handler. With no content entries the section is still shown,
     * with the empty message, and See all is made INVISIBLE rather than GONE so it keeps its
     * space.
     */
    private synchronized void updateAlbums(DeezerEntry entry, boolean isWaiting) {
        if (entry == null) {
            return;
        }

        boolean hasMore = false;

        if (entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
            hasMore = true;
        }

        albumsLayout.setVisibility(View.VISIBLE);
        if (hasMore) {
            albumsSeeAllButton.setVisibility(View.VISIBLE);
            albumsAdapter.setEntries(entry.content.entries);
            emptyAlbumsView.setVisibility(View.GONE);
        } else {
            albumsSeeAllButton.setVisibility(View.INVISIBLE);
            albumsAdapter.setEntries(null);
            emptyAlbumsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a request only when some action id contains favorite.insert or favorite.remove and the
     * url is not blank; otherwise the dialog stays as already drawn.
     */
    private void checkFavorite(DeezerEntry entry, int menuId) {
        if (entry == null) {
            return;
        }

        if (entry.actions == null || entry.actions.size() == 0) {
            return;
        }

        boolean canFavorite = false;
        for (int i = 0; i < entry.actions.size(); i++) {
            DeezerEntry child = entry.actions.get(i);

            if (child.id.toLowerCase().contains("favorite.insert") || child.id.toLowerCase().contains("favorite.remove")) {
                canFavorite = true;
            }
        }

        if (!canFavorite) {
            return;
        }

        if (StringUtils2.isBlank(entry.url)) {
            return;
        }

        // selectedIndex is set before the request, so a later menu request makes the responses to
        // earlier ones be ignored.
        this.selectedIndex = menuId;
        DeezerApi.DeezerCallback cb = new FavoriteCallback(entry, menuId);
        DeezerApi.getEntry(entry.url, cb);
    }

    /**
     * Reloads an entry to get its current actions and redraws the options dialog with them,
     * retrying failed requests itself.
     */
    class FavoriteCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private DeezerEntry targetEntry;
        private int requestId;
        private int failureCount = 0;

        public FavoriteCallback(DeezerEntry initTarget, int initRequestId) {
            targetEntry = initTarget;
            requestId = initRequestId;
        }

        @Override
        public void onSuccess(DeezerEntry entry) {
            // A null result returns without resetting failureCount.
            if (entry == null) {
                return;
            }
            failureCount = 0;

            if (entry.actions == null || entry.actions.size() == 0) {
                return;
            }

            // A response is dropped when the dialog exists but has been closed; with no dialog yet
            // it still goes on.
            if (dlgSongOptions != null && !dlgSongOptions.isShowing()) {
                return;
            }

            // Ignore a response that belongs to an older menu request
            if (selectedIndex != requestId) {
                return;
            }

            // oneEntry is the same object as targetEntry, so the caller's entry (artistEntry for
            // the More menu) takes on the fresh actions.
            DeezerEntry oneEntry = targetEntry;
            oneEntry.actions = entry.actions;

            List<AlbumInfo> one = Arrays.asList(DeezerAlbumInfo.convert(oneEntry));
            setAlbumInfos(one, 0);

            setWiiMFavorite(false);
            updateOptionVisibility(targetEntry.actions);
            showDlg(cview);
        }

        @Override
        public void onFailure(Throwable error) {
            // Failures 1 to 3 each repeat the same request with this same callback; the fourth
            // logs and shows the load failed view. Success sets the count back to 0.
            failureCount++;
            if (failureCount <= 3) {
                DeezerApi.getEntry(targetEntry.url, this);
                return;
            }

            AppLogger.LogPrinter.e("MUZO-UI", "Deezer FragDeezerArtistDetail中判断artist的Favorite状态失败超过3次");

            showLoadFailed(null);
        }
    }

    /**
     * Created lazily in onResume and kept for later fetches.
     */
    DetailCallback detailCallback = null;

    /**
     * Receives the artist content and retries the fetch on failure.
     */
    class DetailCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry) {
            if (entry == null) {
                return;
            }
            failureCount = 0;
            showArtistDetail(entry, false);
        }

        @Override
        public void onFailure(Throwable error) {
            // Retries read artistEntry.url at the time of failure. After the fourth failure the
            // count returns to 0, so a later fetch gets three retries again.
            failureCount++;
            if (failureCount <= 3) {
                DeezerApi.getEntry(artistEntry.url, this);

                return;
            } else {
                dismissLoadingView();
                failureCount = 0;
                AppLogger.LogPrinter.e("MUZO-UI", "Deezer FragDeezerArtistDetail中获取artistDetail失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * The JSON round trip makes a separate object, so clearing content does not touch artistEntry;
     * the content-free copy is what the converter receives, together with 3 and the start
     * position.
     */
    private LPPlayMusicList buildPlayList(final int position) {

        // Copy the artist entry without its content
        String str = JsonUtils.toJson(artistEntry);
        DeezerEntry entry = JsonUtils.fromJson(str, DeezerEntry.class);

        if (entry != null) {
            entry.content = null;
        }

        return AccountSourceHelper.DeezerEntryConverter.convert(entry, 3, position);
    }

    /**
     * When a fragment-hide menu message arrives, the track rows are redrawn on the handler thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObj = (MessageMenuObject) data;

            if (messageMenuObj.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (topTracksAdapter != null) {
                            topTracksAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as updateAlbums; with no tracks it also sets the default artwork as trackImage's
     * background.
     */
    private synchronized void updateTopTracks(DeezerEntry entry, boolean isWaiting) {
        if (entry == null) {
            return;
        }

        boolean hasMore = false;

        if (entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
            hasMore = true;
        }

        topTracksLayout.setVisibility(View.VISIBLE);
        if (hasMore) {
            topTracksSeeAllButton.setVisibility(View.VISIBLE);
            topTracksAdapter.setEntries(entry.content.entries);
            emptyTracksView.setVisibility(View.GONE);
        } else {
            topTracksSeeAllButton.setVisibility(View.INVISIBLE);
            trackImage.setBackgroundResource(R.drawable.defaultrahpsodyartwork_deezer_002);
            topTracksAdapter.setEntries(null);
            emptyTracksView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as updateAlbums, for the similar artists grid.
     */
    private synchronized void updateSimilarArtists(DeezerEntry entry, boolean isWaiting) {
        if (entry == null) {
            return;
        }

        boolean hasMore = false;

        if (entry.content != null && entry.content.entries != null && entry.content.entries.size() > 0) {
            hasMore = true;
        }

        similarArtistsLayout.setVisibility(View.VISIBLE);
        if (hasMore) {
            similarArtistsSeeAllButton.setVisibility(View.VISIBLE);
            similarArtistsAdapter.setEntries(entry.content.entries);
            emptySimilarView.setVisibility(View.GONE);
        } else {
            similarArtistsSeeAllButton.setVisibility(View.INVISIBLE);
            similarArtistsAdapter.setEntries(null);
            emptySimilarView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Layout inflated for this page; every findViewById in initView expects its ids.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.frag_deezer_artist_detail;
    }
}
