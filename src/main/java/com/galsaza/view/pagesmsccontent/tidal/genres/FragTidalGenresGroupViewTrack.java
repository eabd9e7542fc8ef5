/*
 * Shows one music genre as up to three sections (playlists, albums, tracks), each with a "more"
 * link to a full listing. The genre must be set through setGenreItem before onActivityCreated,
 * which either shows the empty layout or calls loadGenreContent. That method sends one request for
 * each section the genre flags and counts those requests. genreLoadCallback stores each result in
 * its list, and once the number of replies reaches the number of requests, refreshLists shows or
 * hides each section. Taps on grid cells open a detail fragment, and taps on track rows send the
 * whole track list to the play queue or, in alarm mode, to the alarm.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTidalGenresGroupViewTrack extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    /**
     * Handler bound to the looper of the thread that constructs the fragment. It runs the
     * loading-dialog timeouts and the list refresh posted from update.
     */
    private Handler handler = new Handler();
    private Resources resources = null;
    private LinearLayout playlistsContent = null;
    private RelativeLayout playlistsTitleLayout = null;
    private TextView playlistsGroupLabel = null;
    private TextView playlistsMoreView = null;
    private ExpendGridView playlistsGrid = null;
    private LinearLayout albumsContent = null;
    private RelativeLayout albumsTitleLayout = null;
    private TextView albumsGroupLabel = null;
    private TextView albumsMoreView = null;
    private ExpendGridView albumsGrid = null;
    private LinearLayout tracksContent = null;
    private RelativeLayout tracksTitleLayout = null;
    private TextView tracksGroupLabel = null;
    private TextView tracksMoreView = null;
    private ExpendListView tracksList = null;
    private LinearLayout contentLayout = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;
    private List<TiDalMainBaseItem> mainItems = null;
    /**
     * Results of the three genre requests, each replaced by genreLoadCallback. A list is null
     * until its reply arrives, and both null and empty hide the matching section.
     */
    private List<TiDalTracksBaseItem> playlistItems = null;
    private List<TiDalTracksBaseItem> albumItems = null;
    private List<TiDalTracksBaseItem> trackItems = null;

    private GenresGridAdapter playlistsAdapter = null;
    private GenresGridAdapter albumsAdapter = null;
    private ContentListAdapter tracksAdapter = null;

    private TiDalMainBaseItem genreItem = null;
    /**
     * Static, so every instance shares it. It is the offset for both the load requests and the
     * play-queue search URL, and nothing here changes it from 0.
     */
    private static int startIndex = 0;
    /**
     * expectedRequests counts the requests sent by loadGenreContent, and receivedRequests counts
     * replies of either kind. refreshLists runs when the second reaches the first.
     */
    private int expectedRequests = 0;
    private int receivedRequests = 0;

    /**
     * A null argument is ignored, so a genre set earlier is kept. The genre must be set before
     * onActivityCreated, because that is where loading starts.
     */
    public void setGenreItem(TiDalMainBaseItem item) {
        if (item == null) return;
        genreItem = item;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(headerClickListener);
        moreButton.setOnClickListener(headerClickListener);
        playlistsMoreView.setOnClickListener(headerClickListener);
        albumsMoreView.setOnClickListener(headerClickListener);
        tracksMoreView.setOnClickListener(headerClickListener);
        playlistsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int index) {
                openPlaylistDetail(index);
            }
        });

        albumsAdapter.setOnItemClickListener(new GenresGridAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int index) {
                openAlbumDetail(index);
            }
        });
        tracksAdapter.setOnTrackClickListener(new ContentListAdapter.OnTrackClickListener() {
            @Override
            public void onTrackClick(int index) {
                playTrack(index);
            }
        });
        tracksAdapter.setOnTracksLoadedListener(trackAlbumsCallback);
    }

    /**
     * The track list adapter calls this with a row position and its tracks. It converts the tracks
     * to AlbumInfo, dropping any that convert to null, sets the option flags and shows the dialog
     * anchored on the track list. A null or empty list does nothing.
     */
    ContentListAdapter.OnTracksLoadedListener trackAlbumsCallback = new ContentListAdapter.OnTracksLoadedListener() {
        @Override
        public void onTracksLoaded(int position, List<TiDalTracksBaseItem> result) {
            if (result != null && result.size() > 0) {
                int size = result.size();
                List<AlbumInfo> all = new ArrayList<AlbumInfo>();
                for (int i = 0; i < size; i++) {
                    TiDalTracksBaseItem item = result.get(i);
                    AlbumInfo tmp = TiDalTracksBaseItem.covert2AlbumInfo(item);
                    if (tmp != null) all.add(tmp);
                }
                setAlbumInfos(all, position);
                setDelOption(false);
                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);
                setNextPlayOptionStatus();
                showDlg(tracksList);
            }
        }
    };

    /**
     * Views are matched by reference, so a view not tested here does nothing. Each forward branch
     * adds the new fragment into R.id.vfrag and then reports this fragment to
     * FragmentUtils.onFragmentShown.
     */
    View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // The loading dialog is dismissed before the pop so it does not stay over the page
                // underneath.
                dismissMusicSourceSpecialDialog();
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragTiDalSearchMain fragTiDalSearchMain = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTiDalSearchMain, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalGenresGroupViewTrack.this);
            } else if (v == playlistsMoreView) {
                FragTabGenresGridViewTracks fragTabGenresGridViewTracks = new FragTabGenresGridViewTracks();
                // The full listing receives a one-element list holding only this genre, a
                // localized title, and the path key ("playlists", "albums" or "tracks") that
                // chooses what it loads.
                List<TiDalMainBaseItem> baseItems = Arrays.asList(genreItem);
                fragTabGenresGridViewTracks.setGridData(baseItems, SkinUtils.getString("tidal_Playlists"), "playlists");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabGenresGridViewTracks, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalGenresGroupViewTrack.this);
            } else if (v == albumsMoreView) {
                FragTabGenresGridViewTracks fragTabGenresGridViewTracks = new FragTabGenresGridViewTracks();
                List<TiDalMainBaseItem> baseItems = Arrays.asList(genreItem);
                fragTabGenresGridViewTracks.setGridData(baseItems, SkinUtils.getString("tidal_Albums"), "albums");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabGenresGridViewTracks, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalGenresGroupViewTrack.this);
            } else if (v == tracksMoreView) {
                FragTabGenresListViewTracks fragTabGenresListViewTracks = new FragTabGenresListViewTracks();
                List<TiDalMainBaseItem> baseItems = Arrays.asList(genreItem);
                fragTabGenresListViewTracks.setTabData(baseItems, SkinUtils.getString("tidal_Tracks"), "tracks");
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabGenresListViewTracks, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTidalGenresGroupViewTrack.this);
            }
        }
    };

    /**
     * index comes from the grid adapter and is used directly against playlistItems. It relies on
     * the adapter holding the same list that refreshLists gave it, and the same holds for
     * albumItems below.
     */
    private void openPlaylistDetail(int index) {
        FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
        frag.setItemData(playlistItems.get(index), "playlists");
        FragmentUtils.addFragment(getActivity(),R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(getActivity(), FragTidalGenresGroupViewTrack.this);
    }

    private void openAlbumDetail(int index) {
        FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
        frag.setItemData(albumItems.get(index), "albums");
        FragmentUtils.addFragment(getActivity(),R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(getActivity(), FragTidalGenresGroupViewTrack.this);
    }

    /**
     * onError counts the reply too, so one failed section cannot stop refreshLists from running.
     * The failed section's list stays as it was (null on a first load), so that section is hidden.
     */
    TidalApi.TidalTracksCallback genreLoadCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onError(Throwable e) {
            receivedRequests++;
            if (receivedRequests >= expectedRequests) {
                refreshLists();
            }
        }

        @Override
        public void onLoaded(String mainPath, int total, List<TiDalTracksBaseItem> result) {
            // The reply is counted before the handler check, so the tally stays right even when
            // the result is dropped.
            receivedRequests++;
            if (handler == null) return;
            // mainPath is the path key that was passed to TidalApi.getGenreItems, and it decides
            // which list the result replaces. A reply with any other value is counted but stored
            // nowhere.
            if (mainPath.equals("playlists"))
                playlistItems = result;
            else if (mainPath.equals("albums"))
                albumItems = result;
            else if (mainPath.equals("tracks"))
                trackItems = result;
            if (receivedRequests >= expectedRequests) {
                refreshLists();
            }
        }
    };

    /**
     * Example: empty playlists, 3 albums and null tracks leave only the albums section visible.
     * The whole page switches to the empty layout only when all three lists are empty. Both
     * branches dismiss the loading dialog when the special dialog feature is on.
     */
    private void refreshLists() {
        boolean emptyP = playlistItems == null || playlistItems.size() == 0;
        boolean emptyA = albumItems == null || albumItems.size() == 0;
        boolean emptyT = trackItems == null || trackItems.size() == 0;

        if (emptyP && emptyA && emptyT) {
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            }
            setEmptyState(true);
        } else {
            if (emptyP) {
                playlistsContent.setVisibility(View.GONE);
            } else {
                playlistsContent.setVisibility(View.VISIBLE);
                playlistsAdapter.setItems(playlistItems);
                playlistsAdapter.notifyDataSetChanged();
            }
            if (emptyA) {
                albumsContent.setVisibility(View.GONE);
            } else {
                albumsContent.setVisibility(View.VISIBLE);
                albumsAdapter.setItems(albumItems);
                albumsAdapter.notifyDataSetChanged();
            }
            if (emptyT) {
                tracksContent.setVisibility(View.GONE);
            } else {
                tracksContent.setVisibility(View.VISIBLE);
                tracksAdapter.setItems(trackItems);
                tracksAdapter.notifyDataSetChanged();
            }
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                dismissMusicSourceSpecialDialog();
            }
        }
    }

    /**
     * With no genre, nothing happens and no dialog is shown.
     */
    private void loadGenreContent() {
        if (genreItem == null) return;

        if (FeatureFlags.useMusicSourceSpecialDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }
        // Dismisses the dialog after 20 seconds in case the replies never arrive. It runs even if
        // refreshLists has already dismissed the dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useMusicSourceSpecialDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 20000);
        setEmptyState(false);
        boolean playlists = genreItem.hasPlaylists;
        boolean albums = genreItem.hasAlbums;
        boolean tracks = genreItem.hasTracks;

        // All counts are added before any request is sent, so replies cannot reach the total while
        // requests are still being counted. Example: a genre with playlists and tracks but no
        // albums adds 2, so refreshLists waits for two replies. If no flag is set, no request goes
        // out and refreshLists never runs, so every section stays hidden as initView left it.
        if (playlists) expectedRequests++;
        if (albums) expectedRequests++;
        if (tracks) expectedRequests++;

        if (playlists) {
            // Each request asks for 50 items starting at startIndex. The size string differs for
            // each section and is passed through as given.
            TidalApi.getGenreItems("genres", genreItem.path, "playlists", "320x214", startIndex, 50, genreLoadCallback);
        }
        if (albums) {
            TidalApi.getGenreItems("genres", genreItem.path, "albums", "160x160", startIndex, 50, genreLoadCallback);
        }
        if (tracks) {
            TidalApi.getGenreItems("genres", genreItem.path, "tracks", "320x320", startIndex, 50, genreLoadCallback);
        }
    }

    /**
     * Switches between the content area and the "no result" layout, so exactly one of the two is
     * visible.
     */
    private void setEmptyState(boolean empty) {
        if (empty) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showCenterMenu(true) runs whether or not showing is true, and playTrack calls
     * showLoading(false) only for that effect. With showing true, the dialog is shown and is
     * dismissed after 3 seconds.
     */
    private void showLoading(boolean showing) {
        MusicContentPagersActivity act = (MusicContentPagersActivity) getActivity();
        act.showCenterMenu(true);
        if (showing) {
            if (FeatureFlags.useMusicSourceSpecialDialog) {
                progItem.cxt = getActivity();
                progItem.message = "";
                progItem.visible = true;
                progItem.bNavigationBackClick = true;
                progItem.bAutoDefineDialog = true;
                showMusicSourceSpecialLoadingDialog(progItem);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useMusicSourceSpecialDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Outside alarm mode, a tapped track that matches what the current device reports does not
     * start playback again. Otherwise the whole track list, not just the tapped row, is converted
     * and sent with index as the start position.
     */
    private void playTrack(int index) {
        if (!bAlarmMode && isPlayingTrack(trackItems.get(index))) {
            showLoading(false);
            return;
        }
        List<TiDalTracksBaseItem> list = trackItems;
        if (list != null && list.size() > 0) {
            int size = list.size();
            List<AlbumInfo> all = new ArrayList<AlbumInfo>();
            for (int i = 0; i < size; i++) {
                TiDalTracksBaseItem item = list.get(i);
                AlbumInfo tmp = TiDalTracksBaseItem.covert2AlbumInfo(item);
                if (tmp != null) all.add(tmp);
            }

            String srcName = titleView.getText().toString();
            // Uses the same genre path, "tracks" key, startIndex and page size 50 as the load
            // request, so the queue source describes the list shown here.
            String searchUrl = TidalUrlBuilder.getGenreItemsUrl("genres", genreItem.path, "tracks", startIndex, 50);
            SourceItemBase src = new SourceItemBase();
            src.Name = srcName;
            src.Source = "Tidal";
            src.SearchUrl = searchUrl;
            src.isRadio = false;
            // Alarm mode stores the source and the list as an alarm instead of playing them. The
            // source name is prefixed with the tapped item's string form.
            if (bAlarmMode) {
                src.Name = list.get(index) + " - "+srcName;
                setAlarm(src, all, index);
                return;
            }

            TiDalGetUserInfoItem userInfoItem = TidalUserManager.getInstance().getUserInfo();
            // The user counts as logged in (isLogin 1, with userID) only when the stored user
            // info's msg equals "Auto_Define". Missing user info or a null msg gives 0.
            if (userInfoItem != null && userInfoItem.msg != null && userInfoItem.msg.equals("Auto_Define")) {
                src.isLogin = 1;
                src.userID = userInfoItem.userId;
            } else {
                src.isLogin = 0;
            }
            // Sends the source, the converted list and the start index to the play queue, then
            // calls withWaiting3sShowing.
            PlayQueueHelper.playQueueWindow(src, all, index);
            withWaiting3sShowing();
        }
    }

    /**
     * A match needs title, album and artist all equal to the current device's album info. With no
     * current device, no track counts as playing.
     */
    private boolean isPlayingTrack(TiDalTracksBaseItem item) {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if (dev == null) return false;
        if (dev.devInfoExt.albumInfo.title.equals(item.title) &&
                dev.devInfoExt.albumInfo.album.equals(item.album) &&
                dev.devInfoExt.albumInfo.artist.equals(item.artist)) {
            return true;
        }
        return false;
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        // The title is empty if no genre has been set yet. Its text is later used as the
        // play-queue source name.
        titleView.setText(genreItem == null ? "" : genreItem.name);

        playlistsContent = (LinearLayout) cview.findViewById(R.id.content_playlists);
        playlistsTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_playlists);
        playlistsGroupLabel = (TextView) cview.findViewById(R.id.grounp_playlists);
        playlistsMoreView = (TextView) cview.findViewById(R.id.vmore_playlists);
        playlistsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_playlists);
        playlistsMoreView.setText(SkinUtils.getString("tidal_More"));
        playlistsAdapter = new GenresGridAdapter(getActivity(), "playlists", 4);
        playlistsGrid.setAdapter(playlistsAdapter);
        playlistsGroupLabel.setText(SkinUtils.getString("tidal_Playlists").toUpperCase());
        playlistsContent.setVisibility(View.GONE);

        albumsContent = (LinearLayout) cview.findViewById(R.id.content_albums);
        albumsTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_albums);
        albumsGroupLabel = (TextView) cview.findViewById(R.id.grounp_albums);
        albumsMoreView = (TextView) cview.findViewById(R.id.vmore_albums);
        albumsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_albums);
        albumsMoreView.setText(SkinUtils.getString("tidal_More"));
        albumsAdapter = new GenresGridAdapter(getActivity(), "albums", 4);
        albumsGrid.setAdapter(albumsAdapter);
        albumsGroupLabel.setText(SkinUtils.getString("tidal_Albums").toUpperCase());
        albumsContent.setVisibility(View.GONE);

        tracksContent = (LinearLayout) cview.findViewById(R.id.content_tracks);
        tracksTitleLayout = (RelativeLayout) cview.findViewById(R.id.vtitle_tracks);
        tracksGroupLabel = (TextView) cview.findViewById(R.id.grounp_tracks);
        tracksMoreView = (TextView) cview.findViewById(R.id.vmore_tracks);
        tracksList = (ExpendListView) cview.findViewById(R.id.vgrid_tracks);
        tracksMoreView.setText(SkinUtils.getString("tidal_More"));
        tracksAdapter = new ContentListAdapter(getActivity(), 10);
        // Alarm mode is read only once, here, so later changes to bAlarmMode do not reach the
        // adapter.
        tracksAdapter.setAlarmMode(bAlarmMode);
        tracksList.setAdapter(tracksAdapter);
        tracksGroupLabel.setText(SkinUtils.getString("tidal_Tracks").toUpperCase());
        tracksContent.setVisibility(View.GONE);

        contentLayout = (LinearLayout) cview.findViewById(R.id.layout_content);
        emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);
        emptyTextView.setText(SkinUtils.getString("tidal_NO_Result"));
    }

    @Override
    public void initUtils() {
        // updateTheme uses resources and the label and "more" views, so it has to run after
        // initView.
        super.initUtils();
        updateTheme();
    }

    private void updateTheme() {
        applyDrawableTheme();
    }

    /**
     * Each section label gets its own icon tinted with the light text color, and its text is set
     * to the section color. setBounds is needed because setCompoundDrawables draws with the
     * drawable's bounds, which are empty otherwise. If tinting returns null, the icon is left
     * unset but the text is still colored.
     */
    private void applyDrawableTheme() {
        int selectedColor = ThemeColors.sectionColor;
        int unselectedColor = ThemeColors.lightTextColor;

        Drawable drawable;
        Drawable drawable1;
        drawable = resources.getDrawable(R.drawable.sourcemanage_tidalhome_005);
        drawable1 = SkinUtils.tintDrawable(WAApplication.instance, drawable, unselectedColor);
        if (drawable1 != null) {
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            playlistsGroupLabel.setCompoundDrawables(drawable1, null, null, null);
        }
        playlistsGroupLabel.setTextColor(selectedColor);

        // one tinted "more" icon is shared by all three sections
        drawable = resources.getDrawable(R.drawable.select_icon_menu_local_more);
        Drawable moreDrawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, ThemeColors.sectionColor);
        if (moreDrawable != null) {
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            playlistsMoreView.setCompoundDrawables(null, null, moreDrawable, null);
        }
        playlistsMoreView.setTextColor(selectedColor);

        drawable = resources.getDrawable(R.drawable.sourcemanage_tidalhome_009);
        drawable1 = SkinUtils.tintDrawable(WAApplication.instance, drawable, unselectedColor);
        if (drawable1 != null) {
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            albumsGroupLabel.setCompoundDrawables(drawable1, null, null, null);
        }
        albumsGroupLabel.setTextColor(selectedColor);

        // The bounds set here on the shared drawable are the same values as before, so setting
        // them again does not change the views already using it.
        if (moreDrawable != null) {
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            albumsMoreView.setCompoundDrawables(null, null, moreDrawable, null);
        }
        albumsMoreView.setTextColor(selectedColor);

        drawable = resources.getDrawable(R.drawable.sourcemanage_tidalhome_010);
        drawable1 = SkinUtils.tintDrawable(WAApplication.instance, drawable, unselectedColor);
        if (drawable1 != null) {
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tracksGroupLabel.setCompoundDrawables(drawable1, null, null, null);
        }
        tracksGroupLabel.setTextColor(selectedColor);

        if (moreDrawable != null) {
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(), moreDrawable.getMinimumHeight());
            tracksMoreView.setCompoundDrawables(null, null, moreDrawable, null);
        }
        tracksMoreView.setTextColor(selectedColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (genreItem == null) {
            setEmptyState(true);
        } else {
            loadGenreContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated only once and kept in cview, so a returning fragment reuses the
        // same views and skips setup. The three setup calls must stay in this order because each
        // uses fields set by the one before it.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_universe, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (handler == null) return;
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
