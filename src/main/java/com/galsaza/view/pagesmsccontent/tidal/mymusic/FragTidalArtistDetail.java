/*
 * Shows one Tidal artist's page: a header image, four sections (tracks, albums, EPs and singles,
 * appearances), and buttons to favorite, preset or play the artist's tracks. The caller hands over
 * the artist with setArtist before the view is built. onCreateView builds the views once. Each
 * onResume starts four section fetches and a favorites lookup; their callbacks fill the list
 * fields, and once the counted answers reach requestTotal, refreshSections shows the non-empty
 * sections. Item taps and More links push detail or full-list fragments, while the play button
 * toggles the device's DLNA state, queues the tracks, or passes them to setAlarm in alarm mode.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.CusDialogProgItem;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.tidal.obervable.MessageBusHub;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Observer lets the fragment receive menu messages; update acts only on the fragment-hide type and
 * passes everything else to the base class first.
 */
public class FragTidalArtistDetail extends FragTidalBase implements Observer {

    /**
     * Title bar controls: back pops this page, more opens search, and the title text is reused as
     * the queue name and as the title handed to the More pages.
     */
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;

    private LinearLayout tracksContent = null;
    private RelativeLayout tracksTitleLayout = null;
    private TextView tracksGroupTitle = null;
    private TextView tracksMoreView = null;
    private ExpendListView tracksListView = null;

    private LinearLayout albumsContent = null;
    private RelativeLayout albumsTitleLayout = null;
    private TextView albumsGroupTitle = null;
    private TextView albumsMoreView = null;
    private ExpendGridView albumsGridView = null;

    private LinearLayout epsContent = null;
    private RelativeLayout epsTitleLayout = null;
    private TextView epsGroupTitle = null;
    private TextView epsMoreView = null;
    private ExpendGridView epsGridView = null;

    private LinearLayout appearsContent = null;
    private RelativeLayout appearsTitleLayout = null;
    private TextView appearsGroupTitle = null;
    private TextView appearsMoreView = null;
    private ExpendGridView appearsGridView = null;

    /**
     * contentLayout and emptyLayout are mutually exclusive through showEmptyState; contentLayout
     * is also the parent passed to the preset UI.
     */
    private LinearLayout contentLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    private View headerView = null;
    /**
     * headerImage shows the default Tidal banner until requestArtistImage delivers a URL and
     * loadHeaderImage decodes it.
     */
    private ImageView headerImage = null;

    private Button favoriteButton = null;
    private Button presetButton = null;
    private Button playButton = null;

    /**
     * Section data, each replaced wholesale by contentCallback according to the type string of the
     * answering request; each stays null until its answer arrives. trackItems also drives
     * playback, presets and the play-state checks.
     */
    private List<TiDalTracksBaseItem> albumItems = null;
    private List<TiDalTracksBaseItem> trackItems = null;
    private List<TiDalTracksBaseItem> epsItems = null;
    private List<TiDalTracksBaseItem> compilationItems = null;

    /**
     * The three grid adapters are built with the same type strings that the section requests and
     * contentCallback use, so each grid matches one list field.
     */
    private ContentListAdapter tracksAdapter = null;
    private GenresGridAdapter albumsAdapter = null;
    private GenresGridAdapter epsAdapter = null;
    private GenresGridAdapter compilationsAdapter = null;

    /**
     * Created together with the fragment, so its posts run on the Looper of the constructing
     * thread; most callbacks route their view work through it.
     */
    private Handler mainHandler = new Handler();
    private Resources resources = null;
    /**
     * Set only through setArtist; most request and playback paths read artist.id and artist.name,
     * and the ones shown check it for null only in onResume, requestArtistImage and
     * requestArtistContent.
     */
    private TiDalMainBaseItem artist = null;
    /**
     * Compared with "artists" to decide whether favorites are fetched, checked and announced on
     * the message bus; the default empty value skips those steps.
     */
    private String sourceType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cview survives view destruction, so inflation and the three setup calls run once per
        // fragment instance and later calls return the same tree. initView must come first,
        // because bindSlots and initUtils use the views it looks up.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_artist_detail, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Content and favorites are fetched again on every resume, so coming back from a pushed
        // detail page reloads the sections; with no artist, the empty layout replaces the content
        // instead.
        if (artist != null) {
            requestArtistContent();
            requestFavoriteTracks();
        } else {
            showEmptyState(true);
        }
    }

    /**
     * Must be called before the view is created for the title and header image to use this artist,
     * because initView reads artist only once. A null item is ignored and keeps any earlier artist
     * and counters.
     */
    public void setArtist(TiDalMainBaseItem item, String sourceType) {
        if (item == null) {
            return;
        }
        this.sourceType = sourceType;

        // requestTotal is 4 because requestArtistContent issues exactly four section fetches, and
        // requestsDone restarts at zero for that count.
        requestTotal = 4;
        requestsDone = 0;
        this.artist = item;
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        // userInfo is looked up by the inherited selectedUUID here, so the favorite add, remove
        // and fetch calls, which read its userId and sessionId, work only after initView has run.
        userInfo = TidalUserManager.getInstance().getUserInfo(selectedUUID);

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The more button is forced visible whatever the layout declares, because it is the entry
        // to the search page.
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        // The title is filled only if setArtist ran before the view was built, since nothing else
        // writes it.
        if (artist != null) {
            titleView.setText(artist.name);
        }

        tracksContent = (LinearLayout) cview.findViewById(R.id.content_tracks);
        tracksTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_tracks);
        tracksGroupTitle = (TextView) cview.findViewById(R.id.grounp_tracks);
        tracksMoreView = (TextView) cview.findViewById(R.id.vmore_tracks);
        tracksListView = (ExpendListView) cview.findViewById(R.id.vgrid_tracks);

        tracksGroupTitle.setText(SkinUtils.getString("tidal_Tracks"));
        tracksMoreView.setText(SkinUtils.getString("tidal_More"));

        tracksAdapter = new ContentListAdapter(getActivity(), 3);
        tracksAdapter.setAlarmMode(bAlarmMode);
        tracksListView.setAdapter(tracksAdapter);
        // Overwrites the title set a few lines above with its upper-case form; each section
        // repeats this pattern, so the upper-case text is what shows.
        tracksGroupTitle.setText(SkinUtils.getString("tidal_Tracks").toUpperCase());
        // Every section starts GONE and only refreshSections reveals it, once its list is known to
        // be non-empty.
        tracksContent.setVisibility(View.GONE);

        albumsContent = (LinearLayout) cview.findViewById(R.id.content_albums);
        albumsTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_albums);
        albumsGroupTitle = (TextView) cview.findViewById(R.id.grounp_albums);
        albumsMoreView = (TextView) cview.findViewById(R.id.vmore_albums);
        albumsGridView = (ExpendGridView) cview.findViewById(R.id.vgrid_albums);

        albumsGroupTitle.setText(SkinUtils.getString("tidal_Albums"));
        albumsMoreView.setText(SkinUtils.getString("tidal_More"));

        // "ALBUMS" matches the type passed to fetchArtistGroup and tested in contentCallback; the
        // EPs and compilations grids follow the same rule with their own strings.
        albumsAdapter = new GenresGridAdapter(getActivity(), "ALBUMS", 4);
        albumsGridView.setAdapter(albumsAdapter);
        albumsGroupTitle.setText(SkinUtils.getString("tidal_Albums").toUpperCase());
        albumsContent.setVisibility(View.GONE);

        epsContent = (LinearLayout) cview.findViewById(R.id.content_eps_singles);
        epsTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_eps_singles);
        epsGroupTitle = (TextView) cview.findViewById(R.id.grounp_eps_singles);
        epsMoreView = (TextView) cview.findViewById(R.id.vmore_eps_singles);
        epsGridView = (ExpendGridView) cview.findViewById(R.id.vgrid_eps_singles);

        epsGroupTitle.setText(SkinUtils.getString("tidal_EPS___SINGLES"));
        epsMoreView.setText(SkinUtils.getString("tidal_More"));

        epsAdapter = new GenresGridAdapter(getActivity(), "EPSANDSINGLES", 4);
        epsGridView.setAdapter(epsAdapter);
        epsGroupTitle.setText(SkinUtils.getString("tidal_EPS___SINGLES").toUpperCase());
        epsContent.setVisibility(View.GONE);

        appearsContent = (LinearLayout) cview.findViewById(R.id.content_appears_on);
        appearsTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_appears_on);
        appearsGroupTitle = (TextView) cview.findViewById(R.id.grounp_appears_on);
        appearsMoreView = (TextView) cview.findViewById(R.id.vmore_appears_on);
        appearsGridView = (ExpendGridView) cview.findViewById(R.id.vgrid_appears_on);

        appearsGroupTitle.setText(SkinUtils.getString("tidal_APPEARS_ON"));
        appearsMoreView.setText(SkinUtils.getString("tidal_More"));

        compilationsAdapter = new GenresGridAdapter(getActivity(), "COMPILATIONS", 4);
        appearsGridView.setAdapter(compilationsAdapter);
        appearsGroupTitle.setText(SkinUtils.getString("tidal_APPEARS_ON").toUpperCase());
        appearsContent.setVisibility(View.GONE);

        headerView = cview.findViewById(R.id.content_header);
        int headerWidth = WAApplication.instance.menuWidth;
        // The header height is two fifths of the menu width, using integer math. For example, a
        // width of 1080 gives 1080 * 2 / 5 = 432 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headerWidth, headerWidth * 2 / 5);
        headerView.setLayoutParams(params);
        headerImage = (ImageView) cview.findViewById(R.id.vcontent_header_img);

        favoriteButton = (Button) cview.findViewById(R.id.vheart);
        presetButton = (Button) cview.findViewById(R.id.vpreset);
        playButton = (Button) cview.findViewById(R.id.vplay);
        // Hidden in alarm mode; the feature flag check below can also hide it in normal mode.
        favoriteButton.setVisibility(bAlarmMode ? View.INVISIBLE : View.VISIBLE);

        // Runs during view setup, so the header shows the default artwork at once and the fetched
        // image later, provided artist was set in time.
        requestArtistImage();

        // Presets are unavailable in alarm mode or when the flag hides them; INVISIBLE keeps the
        // button's space so the row layout does not shift.
        if (bAlarmMode || FeatureFlags.hidePresetButton) {
            if (presetButton != null) {
                presetButton.setVisibility(View.INVISIBLE);
            }
        }

        if (FeatureFlags.hideFavoriteButton) {
            if (favoriteButton != null) {
                favoriteButton.setVisibility(View.INVISIBLE);
            }
        }

        contentLayout = (LinearLayout) cview.findViewById(R.id.layout_content);
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);
        // The empty text is set once here; showEmptyState only toggles visibility.
        emptyTextView.setText(SkinUtils.getString("tidal_NO_Result"));
    }

    @Override
    public void initUtils() {
        super.initUtils();
        // updateTheme reads resources and the section views assigned in initView, so it must run
        // after the base initUtils and after initView.
        updateTheme();
    }

    @Override
    public void bindSlots() {
        // All buttons and More links share one listener, which tells them apart by comparing view
        // identity.
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        tracksMoreView.setOnClickListener(clickListener);
        albumsMoreView.setOnClickListener(clickListener);
        epsMoreView.setOnClickListener(clickListener);
        appearsMoreView.setOnClickListener(clickListener);

        // The adapter reports the tapped row index into trackItems, and playTrackAt starts the
        // queue at that index.
        tracksAdapter.setOnTrackClickListener(new ContentListAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(int pos) {
                playTrackAt(pos);
            }
        });
        // The adapter calls this when it hands back a track list for a row, which opens the option
        // dialog.
        tracksAdapter.setOnTracksLoadedListener(tracksLoadCallback);

        // Grid positions index the matching list field, because refreshSections feeds each grid
        // from that list.
        albumsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                openAlbumDetail(position);
            }

        });

        epsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                openEpsDetail(position);
            }

        });

        compilationsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position) {
                openCompilationDetail(position);
            }

        });
        favoriteButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
    }

    /**
     * Converts the reported tracks to AlbumInfo, dropping any the converter returns null for, then
     * sets up the inherited option dialog for that position. Delete is off; the favorite, artist,
     * album and play-next options are set. A null or empty list shows nothing.
     */
    ContentListAdapter.OnTracksLoadedListener tracksLoadCallback = new ContentListAdapter.OnTracksLoadedListener() {
        @Override
        public void onTracksLoaded(int position, List<TiDalTracksBaseItem> albumList) {
            if (albumList != null && albumList.size() > 0) {
                int nCount = albumList.size();
                List<AlbumInfo> playQList = new ArrayList<>();
                for (int i = 0; i < nCount; i++) {
                    TiDalTracksBaseItem item = albumList.get(i);
                    AlbumInfo albumInf = TiDalTracksBaseItem.covert2AlbumInfo(item);
                    if (albumInf != null) {
                        playQList.add(albumInf);
                    }
                }
                setAlbumInfos(playQList, position);
                setDelOption(false);
                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);
                setNextPlayOptionStatus();
                // The option flags must be set before showDlg, which builds the dialog anchored on
                // the tracks list.
                showDlg(tracksListView);
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Back closes the special loading dialog first, so it does not stay on screen
                // after this page is popped.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain frag = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                // After pushing a page, onFragmentShown is told this fragment is the one being
                // covered; every navigation branch repeats this pair of calls.
                FragmentUtils.onFragmentShown(getActivity(), FragTidalArtistDetail.this);
            } else if (v == epsMoreView) {
                FragTabMyMusicGridViewTracks frag = new FragTabMyMusicGridViewTracks();
                // The artist goes in as a one-element fixed-size list, with the current title and
                // this section's type string, so the full-list page can run the request for that
                // section alone.
                List<TiDalMainBaseItem> datas = Arrays.asList(artist);
                frag.setMainItems(datas, titleView.getText().toString(), "EPSANDSINGLES");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalArtistDetail.this);
            } else if (v == appearsMoreView) {
                FragTabMyMusicGridViewTracks frag = new FragTabMyMusicGridViewTracks();
                List<TiDalMainBaseItem> datas = Arrays.asList(artist);
                frag.setMainItems(datas, titleView.getText().toString(), "COMPILATIONS");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalArtistDetail.this);
            } else if (v == albumsMoreView) {
                FragTabMyMusicGridViewTracks frag = new FragTabMyMusicGridViewTracks();
                List<TiDalMainBaseItem> datas = Arrays.asList(artist);
                frag.setMainItems(datas, titleView.getText().toString(), "ALBUMS");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalArtistDetail.this);
            } else if (v == tracksMoreView) {
                // Tracks use the list page with "Tracks", the same type string fetchArtistTracks
                // is called with.
                FragTabMyMusicListViewTracks frag = new FragTabMyMusicListViewTracks();
                List<TiDalMainBaseItem> datas = Arrays.asList(artist);
                frag.setItems(datas, titleView.getText().toString(), "Tracks");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalArtistDetail.this);
            } else if (v == favoriteButton) {
                // isFavorite holds the last known state: checkFavorite sets it, and the add and
                // remove callbacks flip it on success.
                if (isFavorite) {
                    removeFromFavorites();
                } else {
                    addToFavorites();
                }
            } else if (v == playButton) {
                togglePlayback();
            } else if (v == presetButton) {
                presetAlbums();
            }
        }
    };

    /**
     * Opens the tapped album; position indexes albumItems, which the grid was fed from. song_id is
     * copied into album_id before initData, and because the item is the same object held in
     * albumItems, that write stays in the list.
     */
    private void openAlbumDetail(int position) {
        FragTabMyMusicTracksDetail frag = new FragTabMyMusicTracksDetail();
        TiDalTracksBaseItem albumItem = new TiDalTracksBaseItem();
        albumItem = albumItems.get(position);
        albumItem.album_id = albumItem.song_id;
        frag.initData(albumItem, "ALBUMS", false, true);
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    /**
     * Same flow as openAlbumDetail, indexing epsItems and passing the "EPSANDSINGLES" type.
     */
    private void openEpsDetail(int position) {
        FragTabMyMusicTracksDetail frag = new FragTabMyMusicTracksDetail();
        TiDalTracksBaseItem albumItem = new TiDalTracksBaseItem();
        albumItem = epsItems.get(position);
        albumItem.album_id = albumItem.song_id;
        frag.initData(albumItem, "EPSANDSINGLES", false, true);
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    /**
     * Same flow as openAlbumDetail, indexing compilationItems and passing the "COMPILATIONS" type.
     */
    private void openCompilationDetail(int position) {
        FragTabMyMusicTracksDetail frag = new FragTabMyMusicTracksDetail();
        TiDalTracksBaseItem albumItem = new TiDalTracksBaseItem();
        albumItem = compilationItems.get(position);
        albumItem.album_id = albumItem.song_id;
        frag.initData(albumItem, "COMPILATIONS", false, true);
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(getActivity(), this);
    }

    /**
     * Does nothing without a current device. In alarm mode it always selects the whole list from
     * the first track. Otherwise, when the device is playing one of this artist's tracks, the DLNA
     * state steps STOPPED to PLAYING, PLAYING to PAUSED_PLAYBACK, and PAUSED_PLAYBACK to PLAYING;
     * any other status is written back unchanged.
     */
    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }

        if (bAlarmMode) {
            playTracksFrom(0);
            return;
        }

        DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
        if (isDevicePlayingArtist()) {
            String status = devInfoExt.getDlnaPlayStatus();
            if (status.equals("STOPPED")) {
                // If no provider can be obtained, the method returns before the stored status or
                // the icon change.
                DlnaServiceProvider mDLNA = WAApplication.instance.getOrCreateCurrentProvider();
                if (mDLNA == null) {
                    return;
                } else {
                    mDLNA.makeDlnaPlay();
                    status = "PLAYING";
                }
            } else if (status.equals("PLAYING")) {
                DlnaServiceProvider mDLNA = WAApplication.instance.getOrCreateCurrentProvider();
                if (mDLNA == null) {
                    return;
                } else {
                    mDLNA.makeDlnaPause();
                    status = "PAUSED_PLAYBACK";
                }
            } else if (status.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider mDLNA = WAApplication.instance.getOrCreateCurrentProvider();
                if (mDLNA == null) {
                    return;
                } else {
                    mDLNA.makeDlnaPlay();
                    status = "PLAYING";
                }
            }
            // The new status is stored on the device info with setDlnaPlayStatusByLocal and drawn
            // at once by updatePlayIcon.
            devInfoExt.setDlnaPlayStatusByLocal(status);
            updatePlayIcon(status);
        } else {
            // When the device plays something else, or nothing matches, the button starts this
            // artist's tracks from the first one.
            playTracksFrom(0);
        }
    }

    /**
     * When the flag is on, shows the special loading dialog. In every case it schedules a
     * dismissal after 15000 ms, so the dialog closes even if no answer comes; the callback
     * dismisses it earlier on success or error.
     */
    private void removeFromFavorites() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        Handler mHandler = mainHandler;
        Runnable runnable = new Runnable() {
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        mHandler.postDelayed(runnable, 15000);

        showEmptyView(false);
        // The numeric id becomes a string by concatenation with an empty string, as in every
        // request on this page.
        String artistId = "" + artist.id;
        TidalApi.removeFavorite(userInfo.userId, "artists", artistId, userInfo.sessionId, favoriteRemoveCallback);
    }

    /**
     * Both branches post to mainHandler before touching views, the dialog or toasts.
     */
    private TidalApi.FavoriteCallback favoriteRemoveCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(String result) {
            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                return;
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        MessageItem item = null;
                        // A Type_My_Music_Artist message is built only when sourceType is
                        // "artists", and it is published only while the fragment is attached to an
                        // activity.
                        if (sourceType.equals("artists")) {
                            item = new MessageItem(MessageType.Type_My_Music_Artist);
                        }
                        MessageBusHub.getInstance().publish(item);
                    }

                    // The state is flipped rather than set, so after a remove made while
                    // isFavorite was true it becomes false.
                    isFavorite = !isFavorite;
                    favoriteButton.setBackgroundResource(R.drawable.select_icon_heart);

                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Delete_success"));
                }
            });
        }

        @Override
        public void onError(Throwable error) {
            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                return;
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }
    };

    /**
     * Nothing happens while trackItems is null or empty. Each track is converted to AlbumInfo,
     * with nulls dropped. The preset carries the artist search URL built with 0 and 50, the first
     * converted track's art as its image, and the converted list.
     */
    private void presetAlbums() {
        if (trackItems != null && trackItems.size() > 0) {
            List<AlbumInfo> paramsLists = new ArrayList<>();
            int size = trackItems.size();
            for (int i = 0; i < size; i++) {
                AlbumInfo tidalAlbum = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(i));
                if (tidalAlbum != null) {
                    paramsLists.add(tidalAlbum);
                }
            }

            String searchUrl = TidalUrlBuilder.buildSearchUrl("artists", "" + artist.id, 0, 50);

            String queueName = artist.name;
            PresetModeItem pmi = new PresetModeItem();
            pmi.activity = getActivity();
            pmi.parent = contentLayout;
            pmi.search_id = 0L;
            pmi.searchUrl = searchUrl;
            pmi.title = queueName;
            pmi.search_page = 0;
            pmi.page_count = 0;
            // The image comes from the first entry that survived conversion, not necessarily
            // trackItems.get(0).
            pmi.strImgUrl = paramsLists.get(0).albumArtURI;
            pmi.albumlist = paramsLists;
            // The queue name is the artist name followed by PresetModeItem.getLocalFormatTime(),
            // so presets made at different times get different names.
            pmi.queueName = queueName + PresetModeItem.getLocalFormatTime();
            pmi.sourceType = "Tidal";
            pmi.isRadio = false;
            // The user name is looked up fresh for selectedUUID, the same lookup initView used for
            // userInfo.
            pmi.loginUserName = TidalUserManager.getInstance().getUserInfo(selectedUUID).username;

            PubPresetFuc tlpf = new PubPresetFuc();
            tlpf.doPresetAlbums(pmi);
        }
    }

    /**
     * Mirrors removeFromFavorites: the optional dialog, a 15000 ms fallback dismissal, then the
     * add request with favoriteAddCallback.
     */
    private void addToFavorites() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        Handler mHandler = mainHandler;
        Runnable runnable = new Runnable() {
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        mHandler.postDelayed(runnable, 15000);

        showEmptyView(false);
        String artistId = "" + artist.id;
        TidalApi.addFavorite(userInfo.userId, "artists", "artistId", artistId, userInfo.sessionId, favoriteAddCallback);
    }

    /**
     * On success, publishes the same bus message as a remove, flips isFavorite, and shows the
     * selected heart before the success toast. On error, only the dialog is closed and a failure
     * toast shown, so isFavorite stays as it was.
     */
    private TidalApi.FavoriteCallback favoriteAddCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(String result) {
            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                return;
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        MessageItem item = null;
                        if (sourceType.equals("artists")) {
                            item = new MessageItem(MessageType.Type_My_Music_Artist);
                        }
                        MessageBusHub.getInstance().publish(item);
                    }

                    isFavorite = !isFavorite;
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }

                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_successfully"));
                }
            });
        }

        @Override
        public void onError(Throwable error) {
            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                return;
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_failed"));
                }
            });
        }
    };

    /**
     * Derives a Glide config from the defaults: memory cache kept, result as a Bitmap, a shared
     * placeholder and error image, and a disk cache of the source. A failed load shows the Tidal
     * home banner through BannerImageHelper instead.
     */
    private void loadHeaderImage(String url) {
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();
        GlideMgtUtil.loadBitmap(getContext(), url, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                BannerImageHelper.showPlaceholder(headerImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setBitmap(headerImage, bitmap);
            }
        });
    }

    /**
     * Sets the default banner first, so the header is never blank while the request runs. The
     * callback's result string is treated as the image URL; it is stored on the artist and loaded
     * on mainHandler. Errors restore the default image.
     */
    private void requestArtistImage() {
        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        if (artist == null) {
            return;
        }

        String artistId = "" + artist.id;
        TidalApi.fetchArtistImage(artistId, new TidalApi.FavoriteCallback() {
            @Override
            public void onSuccess(String result) {
                Handler uiHandler = mainHandler;
                if (uiHandler == null) {
                    return;
                }

                String imgUrl = result;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        artist.imgUrl = imgUrl;
                        loadHeaderImage(imgUrl);
                    }
                });
            }

            @Override
            public void onError(Throwable error) {
                Handler uiHandler = mainHandler;
                if (uiHandler == null) {
                    return;
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
                    }
                });
            }
        });
    }

    /**
     * True when the device's current albumInfo has the same title, album and artist as any track
     * in trackItems, all three compared with String.equals. No device or no tracks gives false.
     * For example, a device playing title "A", album "B", artist "C" matches only a track carrying
     * exactly those three strings.
     */
    private boolean isDevicePlayingArtist() {
        DeviceItem deviceMusic = WAApplication.instance.currentDevice;
        if (deviceMusic == null) {
            return false;
        }

        DeviceInfoExt devInfoExt = deviceMusic.devInfoExt;
        if (trackItems != null && trackItems.size() > 0) {
            for (int i = 0; i < trackItems.size(); i++) {
                TiDalTracksBaseItem track = trackItems.get(i);
                if (devInfoExt.albumInfo.title.equals(track.title) &&
                        devInfoExt.albumInfo.album.equals(track.album) &&
                        devInfoExt.albumInfo.artist.equals(track.artist)) {

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Applies the same three-field comparison to one track; playTrackAt uses it to avoid
     * restarting the track already on the device.
     */
    private boolean isDevicePlayingTrack(TiDalTracksBaseItem track) {
        DeviceItem deviceMusic = WAApplication.instance.currentDevice;
        if (deviceMusic == null) {
            return false;
        }

        DeviceInfoExt devInfoExt = deviceMusic.devInfoExt;
        return devInfoExt.albumInfo.title.equals(track.title) &&
                devInfoExt.albumInfo.album.equals(track.album) &&
                devInfoExt.albumInfo.artist.equals(track.artist);
    }

    /**
     * Builds a queue from every track that converts to AlbumInfo and starts it at pos. In alarm
     * mode the source name becomes the track title, " - ", then the page title; for example
     * "Intro" on page "Band" gives "Intro - Band", and setAlarm receives the list instead of
     * playback starting.
     */
    private void playTracksFrom(int pos) {
        if (trackItems != null && trackItems.size() > 0) {
            int size = trackItems.size();
            List<AlbumInfo> paramsLists = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                AlbumInfo playQ = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(i));
                if (playQ != null) {
                    paramsLists.add(playQ);
                }
            }

            String queueName = titleView.getText().toString();
            // The source records the artist search URL, built with the same 0 and 50 arguments as
            // the track fetch, as its SearchUrl.
            String searchUrl = TidalUrlBuilder.buildSearchUrl("artists", "" + artist.id, 0, 50);
            SourceItemBase sourceItem = new SourceItemBase();
            sourceItem.Name = queueName;
            sourceItem.Source = "Tidal";
            sourceItem.SearchUrl = searchUrl;
            sourceItem.isRadio = false;

            if (bAlarmMode) {
                TiDalTracksBaseItem track = trackItems.get(pos);
                sourceItem.Name = track.title + " - " + queueName;
                setAlarm(sourceItem, paramsLists, pos);
                return;
            }

            TiDalGetUserInfoItem info = TidalUserManager.getInstance().getCurrentUserInfo();
            // The source is marked logged in, with the user id, only when the current user's msg
            // is exactly "Auto_Define"; a null user or msg gives isLogin 0.
            if (info != null && info.msg != null && info.msg.equals("Auto_Define")) {
                sourceItem.isLogin = 1;
                sourceItem.userID = info.userId;
            } else {
                sourceItem.isLogin = 0;
            }
            PlayQueueHelper.playQueueWindow(sourceItem, paramsLists, pos);
            withWaiting3sShowing();
        }
    }

    /**
     * Assigned in initView; the favorite requests read userId and sessionId from it.
     */
    private TiDalGetUserInfoItem userInfo = null;

    private boolean isFavorite = false;
    /**
     * Holds the latest favorites list passed to checkFavorite, including null.
     */
    private List<TiDalTracksBaseItem> favoriteTracks = null;

    /**
     * Returns true when any favorite's Singer_ID equals the artist id, compared with ==. The match
     * is tested only when sourceType is "artists", so for other types the loop runs and the result
     * is false. A null list gives false.
     */
    private boolean checkFavorite(List<TiDalTracksBaseItem> items) {
        favoriteTracks = items;
        if (items == null) {
            return false;
        }

        int count = favoriteTracks.size();
        for (int i = 0; i < count; i++) {
            TiDalTracksBaseItem track = favoriteTracks.get(i);
            if (sourceType.equals("artists")) {
                if (artist.id == track.Singer_ID) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Each flag is true when its list is null or empty. If all four are empty, the method only
     * dismisses the dialog and leaves every section's visibility as it was. Otherwise each
     * non-empty section is shown and its adapter fed, each empty one is hidden, and the dialog is
     * dismissed.
     */
    private void refreshSections() {
        boolean isEps = (epsItems == null || epsItems.size() == 0);
        boolean isCompilation = (compilationItems == null || compilationItems.size() == 0);
        boolean isAlbum = (albumItems == null || albumItems.size() == 0);
        boolean isTracks = (trackItems == null || trackItems.size() == 0);
        if (isEps && isCompilation && isAlbum && isTracks) {
            if (FeatureFlags.useSpecialLoadingDialog) {
                dismissMusicSourceSpecialDialog();
            }
            return;
        }

        if (isTracks) {
            tracksContent.setVisibility(View.GONE);
        } else {
            tracksContent.setVisibility(View.VISIBLE);
            tracksAdapter.setTracks(trackItems);
            tracksAdapter.notifyDataSetChanged();
            // updatePlayButtonStatus needs trackItems, so it runs here, after the tracks adapter
            // has the new list.
            updatePlayButtonStatus();
        }

        if (isAlbum) {
            albumsContent.setVisibility(View.GONE);
        } else {
            albumsContent.setVisibility(View.VISIBLE);
            albumsAdapter.setItems(albumItems);
            albumsAdapter.notifyDataSetChanged();
        }

        if (isEps) {
            epsContent.setVisibility(View.GONE);
        } else {
            epsContent.setVisibility(View.VISIBLE);
            epsAdapter.setItems(epsItems);
            epsAdapter.notifyDataSetChanged();
        }

        if (isCompilation) {
            appearsContent.setVisibility(View.GONE);
        } else {
            appearsContent.setVisibility(View.VISIBLE);
            compilationsAdapter.setItems(compilationItems);
            compilationsAdapter.notifyDataSetChanged();
        }

        if (FeatureFlags.useSpecialLoadingDialog) {
            dismissMusicSourceSpecialDialog();
        }
    }

    /**
     * Posted to mainHandler, so the fetch starts after the current resume work. Only the artists
     * source type asks for favorites, passing the 320x214 size with 0 and 100.
     */
    private void requestFavoriteTracks() {
        Handler uiHandler = mainHandler;
        if (uiHandler == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sourceType.equals("artists")) {
                    TidalApi.fetchFavorites(userInfo.userId, "artists", userInfo.sessionId,
                            "320x214", 0, 100, favoriteCallback);
                }
            }
        });
    }

    /**
     * On success, isFavorite and the icon are recomputed on mainHandler from the returned list. On
     * error, the icon is redrawn from the existing isFavorite.
     */
    TidalApi.TidalTracksCallback favoriteCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String type, int total, final List<TiDalTracksBaseItem> lists) {
            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                return;
            }

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    isFavorite = checkFavorite(lists);
                    updateFavoriteIcon();
                }
            });
        }

        @Override
        public void onError(Throwable error) {
            updateFavoriteIcon();
        }
    };

    // Sections are refreshed once all section requests have answered.
    private int requestTotal = 0;
    /**
     * Success and error both increment this count, so a failed section still counts toward
     * requestTotal and does not hold back the refresh.
     */
    private int requestsDone = 0;

    /**
     * Starts four fetches with the same id and the 0 and 50 arguments: tracks at 320x320 and three
     * groups at 160x160. Each is tagged with the type string contentCallback uses to route its
     * answer, and the loading dialog gets the same 15000 ms fallback dismissal as the favorite
     * actions.
     */
    private void requestArtistContent() {
        if (artist == null) {
            return;
        }

        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        Handler mHandler = mainHandler;
        Runnable runnable = new Runnable() {
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        };
        mHandler.postDelayed(runnable, 15000);

        showEmptyView(false);
        String artistId = "" + artist.id;
        TidalApi.fetchArtistTracks("artists", artistId, "320x320", "Tracks",
                0, 50, contentCallback);

        artistId = "" + artist.id;
        TidalApi.fetchArtistGroup("artists", artistId, "160x160", "ALBUMS",
                0, 50, contentCallback);

        artistId = "" + artist.id;
        TidalApi.fetchArtistGroup("artists", artistId, "160x160", "EPSANDSINGLES",
                0, 50, contentCallback);

        artistId = "" + artist.id;
        TidalApi.fetchArtistGroup("artists", artistId, "160x160", "COMPILATIONS",
                0, 50, contentCallback);
    }

    /**
     * One callback serves all four section requests, and answers may arrive in any order. The type
     * argument picks the list field to fill; an unknown type only counts. When requestsDone
     * reaches requestTotal, refreshSections runs; with requestTotal 4, the fourth answer triggers
     * it.
     */
    TidalApi.TidalTracksCallback contentCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String type, int total, List<TiDalTracksBaseItem> lists) {
            requestsDone++;

            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            if (type.equals("Tracks")) {
                trackItems = lists;
            } else if (type.equals("ALBUMS")) {
                albumItems = lists;
            } else if (type.equals("EPSANDSINGLES")) {
                epsItems = lists;
            } else if (type.equals("COMPILATIONS")) {
                compilationItems = lists;
            }

            // The check uses >= rather than ==, so any answer past the count also refreshes the
            // sections.
            if (requestsDone >= requestTotal) {
                refreshSections();
            }
        }

        @Override
        public void onError(Throwable error) {
            requestsDone++;

            Handler uiHandler = mainHandler;
            if (uiHandler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }

            // A failed request leaves its list field as it was but can still be the answer that
            // completes the count.
            if (requestsDone >= requestTotal) {
                refreshSections();
            }
        }
    };

    /**
     * Picks the selected or default heart from isFavorite; posting to mainHandler lets the error
     * path call it directly from a callback.
     */
    private void updateFavoriteIcon() {
        Handler uiHandler = mainHandler;
        if (uiHandler == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite) {
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                } else {
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
                }
            }
        });
    }

    /**
     * true hides the content and shows the empty text; false does the reverse.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Always asks the host activity, cast to MusicContentPagersActivity, to show its center menu.
     * With p true, it also shows the special loading dialog when the flag is on and dismisses it
     * after 3000 ms.
     */
    private void showLoadingAndPlay(boolean p) {
        ((MusicContentPagersActivity) getActivity()).showCenterMenu(true);
        if (p) {
            if (FeatureFlags.useSpecialLoadingDialog) {
                progItem.cxt = getActivity();
                progItem.message = "";
                progItem.visible = true;
                progItem.bNavigationBackClick = true;
                progItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(progItem);
            }
            Handler mHandler = mainHandler;
            Runnable runnable = new Runnable() {
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                }
            };
            mHandler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Plays from the tapped row. Outside alarm mode, tapping the track already on the device only
     * shows the center menu and does not restart it. Otherwise it builds the queue the way
     * playTracksFrom does, and after queueing shows the center menu with the 3000 ms loading
     * dialog.
     */
    private void playTrackAt(int pos) {
        if (trackItems != null && trackItems.size() > 0) {
            if (!bAlarmMode && isDevicePlayingTrack(trackItems.get(pos))) {
                showLoadingAndPlay(false);
                return;
            }

            int size = trackItems.size();
            List<AlbumInfo> paramsLists = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                AlbumInfo playQ = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(i));
                if (playQ != null) {
                    paramsLists.add(playQ);
                }
            }

            String queueName = titleView.getText().toString();
            String searchUrl = TidalUrlBuilder.buildSearchUrl("artists", "" + artist.id, 0, 50);
            SourceItemBase sourceItem = new SourceItemBase();
            sourceItem.Name = queueName;
            sourceItem.Source = "Tidal";
            sourceItem.SearchUrl = searchUrl;
            sourceItem.isRadio = false;

            if (bAlarmMode) {
                TiDalTracksBaseItem track = trackItems.get(pos);
                sourceItem.Name = track.title + " - " + queueName;
                setAlarm(sourceItem, paramsLists, pos);
                return;
            }

            TiDalGetUserInfoItem info = TidalUserManager.getInstance().getCurrentUserInfo();
            if (info != null && info.msg != null && info.msg.equals("Auto_Define")) {
                sourceItem.isLogin = 1;
                sourceItem.userID = info.userId;
            } else {
                sourceItem.isLogin = 0;
            }
            PlayQueueHelper.playQueueWindow(sourceItem, paramsLists, pos);
            showLoadingAndPlay(true);
        }
    }

    /**
     * Tints the section icons with the light text color and the More arrow with the section color,
     * then colors every title and More link with the section color. The albums, EPs and
     * appearances sections use the same icon resource, each tinted separately.
     */
    private void updateTheme() {
        int sectionColor = ThemeColors.sectionColor;
        int lightColor = ThemeColors.lightTextColor;

        Drawable tracksGroupIcon = resources.getDrawable(R.drawable.sourcemanage_tidalhome_010);
        tracksGroupIcon = SkinUtils.tintDrawable(WAApplication.instance, tracksGroupIcon, lightColor);
        if (tracksGroupIcon != null) {
            tracksGroupIcon.setBounds(0, 0, tracksGroupIcon.getMinimumWidth(), tracksGroupIcon.getMinimumHeight());
            tracksGroupTitle.setCompoundDrawables(tracksGroupIcon, null, null, null);
        }
        tracksGroupTitle.setTextColor(sectionColor);

        // One tinted moreIcon instance is placed on all four More links; setBounds is repeated
        // before each use with the same values.
        Drawable moreIcon = resources.getDrawable(R.drawable.select_icon_menu_local_more);
        moreIcon = SkinUtils.tintDrawable(WAApplication.instance, moreIcon, ThemeColors.sectionColor);
        if (moreIcon != null) {
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            tracksMoreView.setCompoundDrawables(null, null, moreIcon, null);
        }
        tracksMoreView.setTextColor(sectionColor);

        Drawable albumsGroupIcon = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        albumsGroupIcon = SkinUtils.tintDrawable(WAApplication.instance, albumsGroupIcon, lightColor);
        if (albumsGroupIcon != null) {
            albumsGroupIcon.setBounds(0, 0, albumsGroupIcon.getMinimumWidth(), albumsGroupIcon.getMinimumHeight());
            albumsGroupTitle.setCompoundDrawables(albumsGroupIcon, null, null, null);
        }
        albumsGroupTitle.setTextColor(sectionColor);

        if (moreIcon != null) {
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            albumsMoreView.setCompoundDrawables(null, null, moreIcon, null);
        }
        albumsMoreView.setTextColor(sectionColor);

        Drawable epsGroupIcon = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        epsGroupIcon = SkinUtils.tintDrawable(WAApplication.instance, epsGroupIcon, lightColor);
        if (epsGroupIcon != null) {
            epsGroupIcon.setBounds(0, 0, epsGroupIcon.getMinimumWidth(), epsGroupIcon.getMinimumHeight());
            epsGroupTitle.setCompoundDrawables(epsGroupIcon, null, null, null);
        }
        epsGroupTitle.setTextColor(sectionColor);

        if (moreIcon != null) {
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            epsMoreView.setCompoundDrawables(null, null, moreIcon, null);
        }
        epsMoreView.setTextColor(sectionColor);

        Drawable compGroupIcon = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        compGroupIcon = SkinUtils.tintDrawable(WAApplication.instance, compGroupIcon, lightColor);
        if (compGroupIcon != null) {
            compGroupIcon.setBounds(0, 0, compGroupIcon.getMinimumWidth(), compGroupIcon.getMinimumHeight());
            appearsGroupTitle.setCompoundDrawables(compGroupIcon, null, null, null);
        }
        appearsGroupTitle.setTextColor(sectionColor);

        if (moreIcon != null) {
            moreIcon.setBounds(0, 0, moreIcon.getMinimumWidth(), moreIcon.getMinimumHeight());
            appearsMoreView.setCompoundDrawables(null, null, moreIcon, null);
        }
        appearsMoreView.setTextColor(sectionColor);
    }

    /**
     * Acts only when tracks are loaded and a device exists. It shows the device's own status if
     * the device plays one of these tracks, and STOPPED otherwise.
     */
    public void updatePlayButtonStatus() {
        if (trackItems != null && trackItems.size() > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem == null) {
                return;
            }

            DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
            if (isDevicePlayingArtist()) {
                String status = devInfoExt.getDlnaPlayStatus();
                updatePlayIcon(status);
            } else {
                updatePlayIcon("STOPPED");
            }
        }
    }

    /**
     * In alarm mode the icon is never changed. STOPPED and PAUSED_PLAYBACK both draw the pause
     * image, PLAYING draws the play image, and any other status leaves the icon as it is.
     */
    private void updatePlayIcon(final String status) {
        if (bAlarmMode) {
            return;
        }

        Handler uiHandler = mainHandler;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (status.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // The base class handles the message first. A fragment-hide message then refreshes the
        // track rows and the play icon on mainHandler, so both re-read the device's current
        // playback.
        if (data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (mainHandler == null) {
                    return;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tracksAdapter != null) {
                            tracksAdapter.notifyDataSetChanged();
                        }
                        updatePlayButtonStatus();
                    }
                });
            }
        }

    }

}
