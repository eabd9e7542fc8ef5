/*
 * Shows one Qobuz album, artist or playlist from an item and mode set by the opening page before
 * the view is built. initView wires the views and the track adapter and decides whether the
 * playlist is the user's own. The first onResume calls requestData once, which picks the playlist,
 * artist or album request. Each reply is posted through uiHandler to fill the shared tracks list
 * or the sections container, then hides the loading indicator. onItemClick turns the item and the
 * chosen position into a SourceItemBase and either plays it as a queue or keeps it as the alarm
 * source.
 */
package com.galsaza.view.pagesmsccontent.qobuz.detail;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.artist.ArtistAlbumItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailAlbumInfoItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.view.QobuzGalleryView;
import com.galsaza.view.pagesmsccontent.qobuz.detail.view.QobuzHiResView;
import com.galsaza.view.pagesmsccontent.qobuz.detail.view.QobuzListFooterView;
import com.galsaza.view.pagesmsccontent.qobuz.detail.view.QobuzListTitleView;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * The Qobuz detail page of one album, artist or playlist.
 * <ul>
 * <li>Album: cover, title and artist, the Hi-Res badge, the tracks, then release date, track
 * count, copyright and the similar albums (QobuzListFooterView).</li>
 * <li>Artist (setArtistMode / setArtistDetail / setTabMode / setSimilarArtist, or an item of
 * type 3): the artist's discography and the similar artists, each as a titled 2×2 gallery whose
 * title opens the whole list.</li>
 * <li>Playlist (a QobuzPlaylistItem, or setPlaylistMode): its tracks. When the playlist belongs
 * to the signed-in user (or was opened from the user's playlists), detailId holds its id so that
 * the track popup offers "delete", which ends in updateTrackCount.</li>
 * </ul>
 * Tapping a track plays the album or playlist on the speaker from that track (or, in alarm mode,
 * keeps it as the alarm source).
 */
public class FragQobuzDetail extends FragQobuzBase {

    /**
     * Used both as the limit of the playlist track request and in the playlist URL from
     * getSearchUrl, so the listed tracks and the URL handed to the speaker cover the same range:
     * offset 0, up to 500 tracks, with no further pages requested.
     */
    private static final int PAGE_SIZE = 500;
    /**
     * Limit for each of the similar albums, discography and similar artists requests, each asked
     * from offset 0.
     */
    private static final int SECTION_SIZE = 20;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the fragment;
     * every view update from a request reply is posted through it, and runnables run in the order
     * they were posted.
     */
    private final Handler uiHandler = new Handler();

    /**
     * The handed-over item, which the header, requests, footer and playback all read; bindHeader,
     * onItemClick and copyAlbumInfo cast it to AlbumInfo, so every item passed in must be one.
     */
    private QobuzBaseItem item;
    /**
     * Set by the artist setters, or by setItem for an item of TYPE_ARTIST; only counts when the
     * page is not a playlist (see isArtist).
     */
    private boolean artistMode = false;
    private boolean playlistMode = false;
    /** The playlist id whose tracks the user may delete here; empty for albums, artists and others' playlists. */
    public String detailId = "";

    private TextView titleView;
    private Button backButton;
    private ImageView coverView;
    private TextView nameView;
    private TextView subtitleView;
    private Button playButton;
    private LinearLayout hiResContainer;
    private RecyclerView trackListView;
    private LinearLayout sectionsContainer;
    private View emptyLayout;
    private TextView emptyTextView;

    private QobuzDetailAdapter trackAdapter;
    /**
     * The list shown and played; positions from onItemClick and updateTrackCount index into it. It
     * is only changed inside runnables posted to uiHandler.
     */
    private final List<QobuzBaseItem> tracks = new ArrayList<>();
    /**
     * Makes requestData run on the first onResume only, so returning to this page from another one
     * keeps the loaded data instead of requesting again.
     */
    private boolean loaded = false;

    // --- what the opening page hands over ---

    public void setItem(QobuzBaseItem item) {
        // setItem can only turn artistMode on, never off, so calling setArtistMode(false) after an
        // artist item clears it, while calling it before leaves artistMode true.
        this.item = item;
        if (item != null && item.itemType == QobuzBaseItem.TYPE_ARTIST) {
            artistMode = true;
        }
    }

    /**
     * Each of these setters forwards to setItem; they differ only in the parameter type the caller
     * holds.
     */
    public void setReleaseItem(QobuzNewReleasesItem item) {
        setItem(item);
    }

    public void setDetailItem(QobuzBaseItem item) {
        setItem(item);
    }

    public void setQobuzItem(QobuzBaseItem item) {
        setItem(item);
    }

    public void setAlbumItem(QobuzBaseItem item) {
        setItem(item);
    }

    public void setBaseItem(QobuzBaseItem item) {
        setItem(item);
    }

    public void setPlaylistItem(QobuzPlaylistItem item) {
        setItem(item);
    }

    public void setArtistMode(boolean artistMode) {
        this.artistMode = artistMode;
    }

    public void setArtistDetail(boolean artistDetail) {
        setArtistMode(artistDetail);
    }

    /** The artist page opened from an album's options ("view artist"). */
    public void setTabMode(boolean tabMode) {
        setArtistMode(tabMode);
    }

    /** A similar artist opens as an artist page. */
    public void setSimilarArtist(boolean similarArtist) {
        setArtistMode(similarArtist);
    }

    /** Opened from the user's own playlists: the tracks can be deleted. */
    public void setPlaylistMode(boolean playlistMode) {
        this.playlistMode = playlistMode;
    }

    /** True when the page lists a playlist's tracks rather than an album's. */
    public boolean isQueue() {
        // A playlist outranks artist mode: with both playlistMode and artistMode set, the page
        // loads playlist tracks.
        return playlistMode || item instanceof QobuzPlaylistItem;
    }

    private boolean isArtist() {
        return artistMode && !isQueue();
    }

    // --- page ---

    @Override
    protected int getLayoutId() {
        return R.layout.frag_qobuz_detail;
    }

    @Override
    public void initView() {
        // Must run after cview has been inflated from getLayoutId; the setters above must run
        // before this, since the adapter gets the item only here.
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        coverView = (ImageView) cview.findViewById(R.id.qobuz_detail_cover);
        nameView = (TextView) cview.findViewById(R.id.qobuz_detail_name);
        subtitleView = (TextView) cview.findViewById(R.id.qobuz_detail_subtitle);
        playButton = (Button) cview.findViewById(R.id.qobuz_detail_play);
        hiResContainer = (LinearLayout) cview.findViewById(R.id.qobuz_detail_hires);
        trackListView = (RecyclerView) cview.findViewById(R.id.qobuz_detail_tracks);
        sectionsContainer = (LinearLayout) cview.findViewById(R.id.qobuz_detail_sections);
        emptyLayout = cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);

        initPageView(cview);

        // The adapter receives the same tracks list instance, and gets it again after each load in
        // showTracks.
        trackAdapter = new QobuzDetailAdapter(this);
        trackAdapter.setViewMode("Normal List");
        trackAdapter.setParentItem(item);
        trackAdapter.setData2(tracks);
        trackListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        trackListView.setNestedScrollingEnabled(false);
        trackListView.setAdapter(trackAdapter);

        // Own playlist: either opened with setPlaylistMode(true), or a signed-in user exists and a
        // non-empty owner_id equals QobuzApi.getUserId(). An empty owner_id never counts as own.
        // With playlistMode set but an item that is not a QobuzPlaylistItem, detailId stays empty.
        if (isQueue() && item instanceof QobuzPlaylistItem) {
            QobuzPlaylistItem playlist = (QobuzPlaylistItem) item;
            QobuzGetUserInfoItem user = PlaybackSettingsManager.getInstance().getUserInfo();
            boolean own = playlistMode || (user != null && !TextUtils.isEmpty(playlist.owner_id)
                    && TextUtils.equals(playlist.owner_id, QobuzApi.getUserId()));
            detailId = own ? playlist.id : "";
        }

        // The header is drawn from the handed-over item right away; it is drawn again after each
        // load and each deletion.
        bindHeader();
        showEmpty(false);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The special loading dialog is closed first so it does not stay on screen after
                // the page is popped.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                // A nested page is popped from its parent fragment's back stack; a page with no
                // parent is popped from the activity instead.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays from the first track; before tracks have loaded, or when there are none,
                // onItemClick returns without doing anything.
                onItemClick(0);
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.initStatusBar(cview, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loaded is set before the request so another onResume during loading does not start a
        // second one.
        if (!loaded) {
            loaded = true;
            requestData();
        }
    }

    private void bindHeader() {
        if (item == null) {
            return;
        }
        // On an artist page opened from a release item, the artist_name is shown when present; in
        // every other case the item's title is shown.
        String name = isArtist() && item instanceof QobuzNewReleasesItem
                && !TextUtils.isEmpty(((QobuzNewReleasesItem) item).artist_name)
                ? ((QobuzNewReleasesItem) item).artist_name : ((AlbumInfo) item).title;
        titleView.setText(name == null ? "" : name);
        nameView.setText(name == null ? "" : name);

        String subtitle = "";
        // For a playlist the subtitle is the owner name, followed by " · ", the count and the
        // localized tracks label when the count is above 0; for example a count of 12 gives the
        // owner name, " · 12 " and the label.
        if (isQueue() && item instanceof QobuzPlaylistItem) {
            QobuzPlaylistItem playlist = (QobuzPlaylistItem) item;
            subtitle = playlist.owner_name;
            if (playlist.getTracks_count() > 0) {
                subtitle = subtitle + " · " + playlist.getTracks_count() + " " + SkinUtils.getString("qobuz_Tracks");
            }
        } else if (!isArtist() && item instanceof QobuzNewReleasesItem) {
            subtitle = ((QobuzNewReleasesItem) item).artist_name;
        }
        subtitleView.setText(subtitle == null ? "" : subtitle);
        playButton.setText(SkinUtils.getString("qobuz_Play"));
        // Artist pages have no track list, so the play button is hidden there.
        playButton.setVisibility(isArtist() ? View.GONE : View.VISIBLE);

        GlideLoader.loadImage(AppContext.context, coverView, item.getImageUrl(), R.drawable.global_images, null);

        // Cleared first because bindHeader runs again after every load and deletion; otherwise
        // badges would stack. After an album loads, hires holds the value copied by copyAlbumInfo.
        hiResContainer.removeAllViews();
        if (!isArtist() && item.hires) {
            hiResContainer.addView(new QobuzHiResView(item));
        }
    }

    private void showEmpty(boolean show) {
        if (emptyLayout == null) {
            return;
        }
        emptyLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && emptyTextView != null) {
            emptyTextView.setText(SkinUtils.getString("qobuz_No_Results"));
        }
    }

    private void showLoading() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
    }

    private void hideLoading() {
        // Posted rather than run directly so it runs after the showTracks or showFooter runnable
        // posted earlier by the same reply.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                } else {
                    dismissLoadingView();
                }
            }
        });
    }

    // --- requests ---

    private void requestData() {
        // Without an item no request is sent and the empty message is shown at once, with no
        // loading indicator.
        if (item == null) {
            showEmpty(true);
            return;
        }
        showLoading();
        // Playlist is checked first, so artistMode alone never redirects a playlist to the artist
        // request.
        if (isQueue()) {
            requestPlaylistTracks();
        } else if (isArtist()) {
            requestArtist();
        } else {
            requestAlbum();
        }
    }

    private void requestAlbum() {
        // Only a reply whose first element is a NewReleaseDetailItem yields tracks; any other
        // shape shows an empty list. On success the loading indicator stays until the similar
        // albums reply, which is where hideLoading runs.
        QobuzApi.getAlbumInfo(item.id, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                List<QobuzBaseItem> albumTracks = new ArrayList<>();
                if (list != null && !list.isEmpty() && list.get(0) instanceof NewReleaseDetailItem) {
                    NewReleaseDetailItem detail = (NewReleaseDetailItem) list.get(0);
                    // Copied before showTracks posts its runnable, so the bindHeader inside that
                    // runnable already sees the album's counts, Hi-Res flag and dates.
                    copyAlbumInfo(detail.mAlbumInfoItem);
                    if (detail.mTracksList != null) {
                        albumTracks.addAll(detail.mTracksList);
                    }
                }
                showTracks(albumTracks);
                requestSimilarAlbums();
            }

            @Override
            public void onError(Throwable error, int code) {
                showTracks(new ArrayList<QobuzBaseItem>());
                hideLoading();
            }
        });
    }

    /** The header and footer read the release item, so the album's details are copied into it. */
    private void copyAlbumInfo(NewReleaseDetailAlbumInfoItem info) {
        if (info == null || !(item instanceof QobuzNewReleasesItem)) {
            return;
        }
        QobuzNewReleasesItem release = (QobuzNewReleasesItem) item;
        release.media_count = info.media_count;
        release.tracks_count = info.tracks_count;
        ((AlbumInfo) release).duration = ((AlbumInfo) info).duration;
        release.genre_name = info.genre_name;
        release.maximum_bit_depth = info.maximum_bit_depth;
        release.maximum_sampling_rate = info.maximum_sampling_rate;
        release.label_name = info.label_name;
        release.hires = info.hires;
        if (!TextUtils.isEmpty(info.copyright)) {
            release.copyright = info.copyright;
        }
        if (!TextUtils.isEmpty(info.release_date_original)) {
            release.release_date_original = info.release_date_original;
        }
    }

    private void requestSimilarAlbums() {
        QobuzApi.requestSimilarAlbums(item, 0, SECTION_SIZE, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                QobuzDetailAdapter.QobuzDetailData data = new QobuzDetailAdapter.QobuzDetailData();
                data.setSimilarAlbumList(true);
                data.setData(list);
                // The footer is added even when there are no similar albums: the section title is
                // then empty, and on error the footer gets null data.
                data.setHeadLessTitle(list == null || list.isEmpty() ? "" : SkinUtils.getString("qobuz_Similar_Albums"));
                showFooter(data);
                hideLoading();
            }

            @Override
            public void onError(Throwable error, int code) {
                showFooter(null);
                hideLoading();
            }
        });
    }

    private void requestArtist() {
        // An album opened as an artist page uses its artist_id; an artist item, or a release
        // without artist_id, uses its own id.
        final String artistId = item instanceof QobuzNewReleasesItem
                && !TextUtils.isEmpty(((QobuzNewReleasesItem) item).artist_id)
                ? ((QobuzNewReleasesItem) item).artist_id : item.id;
        // Each of the two requests reports exactly once, under index 1 (discography) or 2 (similar
        // artists), passing null on error or for an empty result, and hands over whenBoth, which
        // posts the sections and hides loading.
        final DetailDataCollector collector = new DetailDataCollector(2);
        final QobuzApi.QobuzListCallback2<QobuzDetailAdapter.QobuzDetailData> whenBoth =
                new QobuzApi.QobuzListCallback2<QobuzDetailAdapter.QobuzDetailData>() {
                    @Override
                    public void onSuccess(List<QobuzDetailAdapter.QobuzDetailData> list) {
                        showSections(list);
                        hideLoading();
                    }
                };

        QobuzApi.getArtistAlbums(artistId, "albums", 0, SECTION_SIZE, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                List<QobuzBaseItem> albums = new ArrayList<>();
                if (list != null && !list.isEmpty() && list.get(0) instanceof ArtistAlbumItem) {
                    // The reply's first element, when it is an ArtistAlbumItem, carries the
                    // artist's albums in mArtistAlbumTrackses; other reply shapes give an empty
                    // discography, reported as null.
                    albums.addAll(((ArtistAlbumItem) list.get(0)).mArtistAlbumTrackses);
                }
                QobuzDetailAdapter.QobuzDetailData data = new QobuzDetailAdapter.QobuzDetailData();
                data.setDiscographyList(true);
                data.setData(albums);
                data.setHeadLessTitle(SkinUtils.getString("qobuz_Discography"));
                collector.addData(1, albums.isEmpty() ? null : data, whenBoth);
            }

            @Override
            public void onError(Throwable error, int code) {
                collector.addData(1, null, whenBoth);
            }
        });

        QobuzApi.getSimilarArtists(artistId, 0, SECTION_SIZE, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                QobuzDetailAdapter.QobuzDetailData data = new QobuzDetailAdapter.QobuzDetailData();
                data.setSimilarArtistList(true);
                data.setData(list);
                data.setHeadLessTitle(SkinUtils.getString("qobuz_Similar_Artists"));
                collector.addData(2, list == null || list.isEmpty() ? null : data, whenBoth);
            }

            @Override
            public void onError(Throwable error, int code) {
                collector.addData(2, null, whenBoth);
            }
        });
    }

    private void requestPlaylistTracks() {
        QobuzApi.getPlaylistTracks("tracks", item.id, 0, PAGE_SIZE, new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> list) {
                // A null reply is treated like an empty playlist, so the empty message appears
                // instead of a failure.
                showTracks(list == null ? new ArrayList<QobuzBaseItem>() : list);
                hideLoading();
            }

            @Override
            public void onError(Throwable error, int code) {
                showTracks(new ArrayList<QobuzBaseItem>());
                hideLoading();
            }
        });
    }

    // --- showing ---

    private void showTracks(final List<QobuzBaseItem> list) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is refilled before the adapter check, so the data is kept even if the
                // views are not built yet. The header is bound again for the details copied from
                // the album reply.
                tracks.clear();
                tracks.addAll(list);
                if (trackAdapter == null) {
                    return;
                }
                trackAdapter.setData2(tracks);
                bindHeader();
                showEmpty(tracks.isEmpty());
            }
        });
    }

    private void showFooter(final QobuzDetailAdapter.QobuzDetailData data) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // A reply arriving after the page was removed, or before its views exist, is
                // dropped.
                if (sectionsContainer == null || !isAdded()) {
                    return;
                }
                // Existing sections are cleared so a repeated load replaces them rather than
                // adding a second set.
                sectionsContainer.removeAllViews();
                sectionsContainer.addView(new QobuzListFooterView(data, item, FragQobuzDetail.this));
            }
        });
    }

    private void showSections(final List<QobuzDetailAdapter.QobuzDetailData> list) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sectionsContainer == null || !isAdded()) {
                    return;
                }
                sectionsContainer.removeAllViews();
                for (QobuzDetailAdapter.QobuzDetailData data : list) {
                    // Each section is a title view (which opens the whole list) followed by its
                    // gallery of items.
                    sectionsContainer.addView(new QobuzListTitleView(data, item, FragQobuzDetail.this));
                    sectionsContainer.addView(new QobuzGalleryView(FragQobuzDetail.this, data.getData()));
                }
                // Null results are never shown as sections; the empty message appears when neither
                // discography nor similar artists produced one.
                showEmpty(list.isEmpty());
            }
        });
    }

    /** A track of the list was deleted from the user's playlist: its row goes away. */
    public void updateTrackCount(final int position) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The position is a 0-based index into tracks; one outside the current list, such
                // as a second delete of the last row, is ignored.
                if (position < 0 || position >= tracks.size()) {
                    return;
                }
                tracks.remove(position);
                trackAdapter.removeItem(position);
                // The stored count is rewritten so the rebound subtitle is right: deleting one of
                // 12 tracks leaves 11 and the subtitle shows 11; deleting the last one removes the
                // count from the subtitle and shows the empty message.
                if (item instanceof QobuzPlaylistItem) {
                    ((QobuzPlaylistItem) item).tracks_count = String.valueOf(tracks.size());
                }
                bindHeader();
                showEmpty(tracks.isEmpty());
            }
        });
    }

    // --- playing ---

    @Override
    protected String getSearchUrl() {
        if (item == null) {
            return "";
        }
        // The playlist URL uses the same offset 0 and PAGE_SIZE as the track request, so the
        // speaker's list lines up with the positions shown here.
        return isQueue() ? QobuzUrls.getPlaylistUrl(0, PAGE_SIZE, item.id, "tracks")
                : QobuzUrls.getAlbumUrl(item.id);
    }

    /**
     * Plays the album or playlist on the speaker from the track at position (0-based), as a
     * queue of all its tracks. A track the rights holders don't let stream is refused with a
     * toast. In alarm mode the source becomes the alarm's instead.
     */
    public void onItemClick(int position) {
        // Positions outside tracks, including any tap before tracks have loaded, do nothing.
        if (item == null || position < 0 || position >= tracks.size()) {
            return;
        }
        QobuzBaseItem track = tracks.get(position);
        // A track that is not displayable is refused; the localized message is formatted with that
        // track's title.
        if (!track.displayable()) {
            String msg = String.format(SkinUtils.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"),
                    ((AlbumInfo) track).title);
            WAApplication.instance.showToast(getActivity(), true, msg);
            return;
        }

        SourceItemBase sourceItem = new SourceItemBase();
        sourceItem.PicUrl = item.getImageUrl();
        sourceItem.Source = "Qobuz";
        sourceItem.Quality = "" + PlaybackSettingsManager.getInstance().getQuality();
        sourceItem.requestQuality = QobuzManager.getRequestQuality();
        sourceItem.Name = ((AlbumInfo) item).title;
        sourceItem.SearchUrl = getSearchUrl();
        QobuzGetUserInfoItem user = PlaybackSettingsManager.getInstance().getUserInfo();
        if (user != null) {
            sourceItem.userID = user.username;
            // isLogin is 1 only when the stored user's msg is "Auto_Define"; without a stored user
            // it is 0 and userID stays unset.
            sourceItem.isLogin = "Auto_Define".equals(user.msg) ? 1 : 0;
        } else {
            sourceItem.isLogin = 0;
        }
        sourceItem.sourceVersion = "1.0";
        // The speaker counts from 1.
        sourceItem.LastPlayIndex = String.valueOf(position + 1);

        // An alarm source is named after both titles, album then track, joined by "-", and no
        // queue is sent to the speaker.
        if (bAlarmMode) {
            sourceItem.Name = ((AlbumInfo) item).title + "-" + ((AlbumInfo) track).title;
            setAlarmSource(sourceItem);
            return;
        }
        // One new AlbumInfo per listed track, so the queue length equals tracks.size() and
        // position indexes into it; no track fields are copied into them.
        List<AlbumInfo> queue = new ArrayList<>();
        for (int i = 0; i < tracks.size(); i++) {
            queue.add(new AlbumInfo());
        }
        PlayQueueHelper.playQueueWindow(sourceItem, queue, position);
        withWaiting3sShowing();
    }
}
