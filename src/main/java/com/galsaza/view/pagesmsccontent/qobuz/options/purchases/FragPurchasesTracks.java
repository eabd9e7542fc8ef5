/*
 * Shows the signed-in user's purchased tracks in a pull-to-refresh list and lets the user play
 * them or act on one through an options dialog. QobuzApi.getPurchases fills tracks through
 * trackCallback, and refreshTracks then filters tracks by the shared genre selection into
 * filteredTracks, which backs SongListAdapter. A row tap goes to playTrack, and the "more" button
 * records selectedIndex and currentItem for showDlg and handleOption to use later. Genre-filter
 * messages arriving through update re-run the filter without reloading. Loading, filtering and
 * playback all read the tracks and filteredTracks fields, so UI changes are posted to handler.
 */
package com.galsaza.view.pagesmsccontent.qobuz.options.purchases;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.action.qobuz.QobuzUrls;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter;
import com.galsaza.adapter.qobuz.SongListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.NewReleaseDetailTracks;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesItem;
import com.galsaza.model.qobuz.purchases.QobuzPurchasesTrackItem;
import com.galsaza.model.qobuz.search.SearchTracksItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.TabQobuzMgtActivity;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragPurchasesTracks extends FragQobuzBase {
    /**
     * Created when the fragment is constructed, on that thread's looper; every view update from an
     * API callback is posted through it.
     */
    private Handler handler = new Handler();
    private ImageView iconView;
    private RelativeLayout container = null;
    private RelativeLayout infoLayout = null;
    private TextView emptyHintView = null;
    /**
     * The full purchase list as last returned by the API; onSuccess replaces the whole reference
     * rather than appending to it.
     */
    private List<QobuzBaseItem> tracks = new ArrayList<QobuzBaseItem>();
    /**
     * The rows the adapter shows; with no genre checked this is the same list object as tracks,
     * otherwise a new subset.
     */
    private List<QobuzBaseItem> filteredTracks = new ArrayList<QobuzBaseItem>();
    private SongListAdapter adapter = null;
    private QobuzPurchasesItem purchasesItem = null;

    @Override
    public void bindSlots() {
        // The list pulls from the end only, and each pull reloads the whole purchase list rather
        // than fetching another page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadTracks();
            }
        });
        adapter.setOnItemClickListener(new SongListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playTrack(position);
            }
        });
        adapter.setOnMoreClickListener(new SongListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(int position) {
                // Skips the click when KeyboardUtils2.isFastClick(1000L) returns true, so repeated
                // taps do not stack option dialogs.
                if (KeyboardUtils2.isFastClick(1000L)) {
                    return;
                }
                // selectedIndex and currentItem are read later by showDlg and handleOption, so
                // they must be set before the options open.
                selectedIndex = position;
                currentItem = adapter.getTrackItem(position);
                if (currentItem != null) {
                    showTrackOptions(((AlbumInfo) currentItem).id);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        StatusBarUtils.ViewUtils.applyStyle(cview, false);
        Drawable drawable = SkinUtils.getTintedDrawable("sourcemanage_qobue_020", ThemeColors.secondaryTextColor);
        // The icon is tinted from a skin drawable only when one is found; otherwise the layout's
        // own background stays.
        if (drawable != null) iconView.setBackground(drawable);
        if (emptyHintView != null) emptyHintView.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void initView() {
        iconView = (ImageView) cview.findViewById(R.id.vicon);
        container = (RelativeLayout) cview.findViewById(R.id.container);
        infoLayout = (RelativeLayout) cview.findViewById(R.id.vinfolayout);
        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);
        listView = (PTRListView) cview.findViewById(R.id.vlist);
        // bindSlots dereferences listView and adapter, so it depends on this method having run
        // first.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy().setLoadingTextColor(ColorStateList.valueOf(ThemeColors.sectionColor));
        // Turns off the list's scrolling cache so that rows are drawn directly while the list
        // scrolls.
        listView.getRefreshableView().setScrollingCacheEnabled(false);
        adapter = new SongListAdapter(getActivity(), this);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_purcharses_tracks;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before the base onCreate runs, and listScrollEnabled is overridden only after
        // it.
        resources = WAApplication.instance.getResources();
        super.onCreate(savedInstanceState);
        listScrollEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning with a cached list only re-filters it, picking up genre changes made
        // elsewhere; a full fetch happens only when nothing is loaded.
        if (tracks != null && tracks.size() > 0) {
            refreshTracks();
        } else {
            loadTracks();
        }
    }

    private void playTrack(int position) {
        // position is a row of filteredTracks, the same list the adapter shows.
        if (filteredTracks == null || filteredTracks.size() <= 0) return;
        // This label with the track title appended is used only in alarm mode; normal playback
        // uses the plain label set below.
        String name = SkinUtils.getString("qobuz_Qobuz") + " " + SkinUtils.getString("qobuz_Purchases").toLowerCase() + " " + SkinUtils.getString("qobuz_Tracks").toLowerCase();
        SourceItemBase item = new SourceItemBase();
        QobuzBaseItem tBaseItem = filteredTracks.get(position);
        if (tBaseItem instanceof SearchTracksItem) {
            SearchTracksItem tItem = (SearchTracksItem) tBaseItem;
            item.PicUrl = tItem.album_image_large;
            name += "-" + tItem.title;

            // Only SearchTracksItem rows carry the displayable flag; other item types skip this
            // check and always reach playback.
            if (!tItem.displayable) {
                String alert = String.format(SkinUtils.getString("qobuz_Playing_____n_The_rights_holders_have_not_made_the_streaming_of_this_track_possible_n_The_righ"), tItem.title);
                WAApplication.instance.showToast(getActivity(), true, alert);
                return;
            }
        }
        item.Source = "Qobuz";
        item.Name = SkinUtils.getString("qobuz_Qobuz") + " " + SkinUtils.getString("qobuz_Purchases").toLowerCase() + " " + SkinUtils.getString("qobuz_Tracks").toLowerCase();
        item.Quality = PlaybackSettingsManager.getInstance().getQuality() + "";
        item.requestQuality = QobuzManager.getQualityCode();
        item.SearchUrl = QobuzUrls.getUserPurchasesUrl();
        // isLogin is 1 only when the stored user info has msg equal to "Auto_Define"; a missing
        // user or any other msg gives 0.
        if (PlaybackSettingsManager.getInstance().getUserInfo() != null) {
            item.userID = PlaybackSettingsManager.getInstance().getUserInfo().username;
            if (PlaybackSettingsManager.getInstance().getUserInfo().msg != null && PlaybackSettingsManager.getInstance().getUserInfo().msg.equals("Auto_Define")) {
                item.isLogin = 1;
            } else {
                item.isLogin = 0;
            }
        } else {
            item.isLogin = 0;
        }
        item.sourceVersion = "1.0";
        // Stored 1-based, so row 0 is sent as "1". The speaker plays the whole purchases list, so
        // the index is the track's place in tracks, not in the filtered rows.
        int index = tracks.indexOf(tBaseItem);
        item.LastPlayIndex = String.valueOf(index + 1);
        // In alarm mode the source is handed to the alarm setup with the title-bearing name, and
        // nothing is queued or played.
        if (bAlarmMode) {
            item.Name = name;
            setAlarmSource(item);
            return;
        }
        // One empty AlbumInfo per purchased track, so the list length matches the played list. No
        // track data is copied into these entries.
        List<AlbumInfo> listAlbums = new ArrayList<AlbumInfo>();
        for (int i = 0; i < tracks.size(); i++) {
            listAlbums.add(new AlbumInfo());
        }
        // The logged entry name comes from the generic label, not the track title.
        EventTracker.getInstance().logEvent("Recently played", "favorite", DeezerEntryConverter.Companion.toEntryName(item.Name));
        // Opens the queue at index, for example the fourth purchase when the tapped row is
        // tracks[3], and then shows a 3-second wait.
        PlayQueueHelper.playQueueWindow(item, listAlbums, index);
        withWaiting3sShowing();
    }

    private void handleOption(SongOptionItem item) {
        // Option codes handled here: 3 toggles favorite, 5 plays next, 10 adds to queue, 4 opens
        // the track's release page, 6 the artist and 7 the album; other codes do nothing.
        if (item.option_Type == 3) {
            if (inFavorites) {
                removeFromFavorites();
            } else {
                addToFavorites();
            }
        } else if (item.option_Type == 5) {
            // The shared queue source is reset and pointed at the purchases URL, with current
            // quality, before handlePlayNext reads it.
            currentQueueSource.clear(currentQueueSource);
            currentQueueSource.Name = "CurrentQueue";
            currentQueueSource.Source = "Qobuz";
            currentQueueSource.SearchUrl = QobuzUrls.getUserPurchasesUrl();
            currentQueueSource.isRadio = false;
            currentQueueSource.Quality = PlaybackSettingsManager.getInstance().getQuality() + "";
            currentQueueSource.requestQuality = QobuzManager.getQualityCode();

            handlePlayNext(item);
        } else if (item.option_Type == 10) {
            optionAddToQueue();

        } else if (item.option_Type == 4) {
            // If currentItem is neither track type, the release and detail objects go out empty.
            Intent intent = new Intent(getActivity(), TabQobuzMgtActivity.class);
            QobuzNewReleasesItem rel = new QobuzNewReleasesItem();
            NewReleaseDetailTracks detail = new NewReleaseDetailTracks();
            if (currentItem instanceof SearchTracksItem) {
                SearchTracksItem tItem = (SearchTracksItem) currentItem;
                rel.artist_name = tItem.album_artist_name;
                rel.title = tItem.title;
                rel.id = tItem.id;

                detail.id = tItem.id;
                detail.title = tItem.title;
            } else if (currentItem instanceof QobuzPurchasesTrackItem) {
                QobuzPurchasesTrackItem tItem = (QobuzPurchasesTrackItem) currentItem;
                rel.artist_name = tItem.album_artist_name;
                rel.title = tItem.title;
                rel.id = tItem.id;

                detail.id = tItem.id;
                detail.title = tItem.title;
            }
            intent.putExtra("TabQobuzMgtActivity_data_item", rel);
            // The activity receives a one-element track list holding just the chosen track's id
            // and title.
            intent.putExtra("TabQobuzMgtActivity_tracks", (Serializable) Arrays.asList(detail));
            startActivity(intent);
        } else if (item.option_Type == 6) {
            QobuzNewReleasesItem item1 = new QobuzNewReleasesItem();
            if (currentItem instanceof SearchTracksItem) {
                SearchTracksItem tItem = (SearchTracksItem) currentItem;
                item1.artist_name = tItem.album_artist_name;
                item1.artist_id = tItem.album_artist_id;
            } else if (currentItem instanceof QobuzPurchasesTrackItem) {
                QobuzPurchasesTrackItem tItem = (QobuzPurchasesTrackItem) currentItem;
                item1.artist_name = tItem.album_artist_name;
                item1.artist_id = tItem.album_artist_id;
            }
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setArtistMode(true);
            frag.setReleaseItem(item1);
            // The detail page is stacked on the root fragment when there is one, otherwise it
            // replaces the content of R.id.vfrag.
            Fragment fragment = FragmentHelper.getRootFragment(FragPurchasesTracks.this);
            if (fragment != null) {
                FragmentHelper.addFragment(fragment, frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        } else if (item.option_Type == 7) {
            QobuzNewReleasesItem item1 = new QobuzNewReleasesItem();
            if (currentItem instanceof SearchTracksItem) {
                SearchTracksItem tItem = (SearchTracksItem) currentItem;
                // coverReleaseItem builds the album release from the track, replacing the empty
                // item created above.
                item1 = tItem.coverReleaseItem(tItem);
            } else if (currentItem instanceof QobuzPurchasesTrackItem) {
                QobuzPurchasesTrackItem tItem = (QobuzPurchasesTrackItem) currentItem;
                item1 = tItem.coverReleaseItem(tItem);
            }
            FragQobuzDetail frag = new FragQobuzDetail();
            frag.setReleaseItem(item1);
            Fragment fragment = FragmentHelper.getRootFragment(FragPurchasesTracks.this);
            if (fragment != null) {
                FragmentHelper.addFragment(fragment, frag, true);
            } else {
                FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
            }
        }
    }

    @Override
    protected void showDlg(View view) {
        // Rows whose convertAlbums returns null are left out of this list, while selectedIndex
        // still counts adapter rows.
        List<AlbumInfo> listAlbums = new ArrayList<AlbumInfo>();
        for (int i = 0; i < filteredTracks.size(); i++) {
            QobuzBaseItem tBaseItem = filteredTracks.get(i);
            if (tBaseItem instanceof SearchTracksItem) {
                SearchTracksItem tItem = (SearchTracksItem) tBaseItem;
                AlbumInfo album = tItem.convertAlbums(tItem);
                if (album != null) listAlbums.add(album);
            } else if (tBaseItem instanceof QobuzPurchasesTrackItem) {
                QobuzPurchasesTrackItem tItem = (QobuzPurchasesTrackItem) tBaseItem;
                AlbumInfo album = tItem.convertAlbums(tItem);
                if (album != null) listAlbums.add(album);
            }

        }

        setAlbumInfos(listAlbums, selectedIndex);
        // Marks the dialog as a favorites-capable context before initOptionList builds the option
        // entries.
        setWiiMFavorite(true);
        initOptionList();
        dlgSongOptions.setOptionList(moptionList);
        dlgSongOptions.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Both listeners clear bShowDlg so that another dialog can open after this one closes.
        dlgSongOptions.setOnCancelListener(new SongOptionsDialog2.OnCancelListener() {
            @Override
            public void onCancel() {
                bShowDlg = false;
                dlgSongOptions.dismiss();
            }
        });
        dlgSongOptions.setSongOptionListener(new SongOptionsDialog2.SongOptionListener() {
            @Override
            public void onOptionSelected(int position, List<SongOptionItem> listOps) {
                bShowDlg = false;
                // Guards against a position outside the option list, in which case the dialog just
                // closes.
                if (listOps != null && listOps.size() > position) {
                    handleOption(listOps.get(position));
                }
                dlgSongOptions.dismiss();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // The base handler runs first; only the purchases genre-filter message triggers a
        // re-filter here.
        super.update(observable, data);
        if (data instanceof MessageItem) {
            MessageItem item = (MessageItem) data;
            if (item.getType() == MessageType.Type_Purchases_Filter_Genres) {
                refreshTracks();
            }
        }
    }

    // Keeps only the tracks whose album genres match a checked genre filter
    private void filterByGenres() {
        // With nothing loaded, the empty hint is shown and filteredTracks is emptied.
        if (tracks == null || tracks.size() <= 0) {
            filteredTracks = new ArrayList<QobuzBaseItem>();
            setEmptyHintVisible(true);
            return;
        }
        if (filteredTracks == null) filteredTracks = new ArrayList<QobuzBaseItem>();
        // The checked genres are a static list owned by the favorites page, so both pages share
        // one selection.
        List<QobuzBaseItem> listChecked = FragQobuzFavorites.genreList;
        if (listChecked == null || listChecked.size() <= 0) {
            // No genre list means no filtering: the adapter gets the tracks object itself.
            filteredTracks = tracks;
            return;
        }
        List<QobuzBaseItem> list = new ArrayList<QobuzBaseItem>();
        tracksLoop:
        for (int i = 0, len = tracks.size(); i < len; i++) {
            QobuzBaseItem item = tracks.get(i);
            SearchTracksItem tItem = null;
            // Only SearchTracksItem entries can match; other item types are dropped whenever a
            // genre list exists, and a list with nothing checked yields no rows.
            if (item instanceof SearchTracksItem) {
                tItem = (SearchTracksItem) item;
                if (tItem.album_genre_path == null || tItem.album_genre_path.size() == 0) continue;

                for (int j = 0; j < tItem.album_genre_path.size(); j++) {
                    int genreInt = tItem.album_genre_path.get(j);
                    for (int k = 0, clen = listChecked.size(); k < clen; k++) {
                        QobuzBaseItem fItem = listChecked.get(k);
                        if (fItem instanceof GenresItem) {
                            GenresItem fGenresItem = (GenresItem) fItem;
                            // Genre ids are stored as strings and parsed per comparison;
                            // Integer.parseInt throws NumberFormatException on a non-numeric id.
                            if (fGenresItem.bChecked && genreInt == Integer.parseInt(fGenresItem.id)) {
                                list.add(item);
                                // The labeled continue adds a track once even when several of its
                                // genres match, e.g. path [112, 80] with only "80" checked adds it
                                // once.
                                continue tracksLoop;
                            }
                        }
                    }
                }
            }
        }
        filteredTracks = list;
    }

    private void refreshTracks() {
        if (handler == null) return;
        if (adapter == null) return;
        // Filtering runs on the calling thread, which may be an API callback thread; only the view
        // changes below are posted.
        filterByGenres();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (filteredTracks == null || filteredTracks.size() == 0) {
                    setEmptyHintVisible(true);
                } else {
                    setEmptyHintVisible(false);
                }
                // The adapter is given the filteredTracks reference itself, so a later
                // reassignment reaches it only through another refresh.
                adapter.setTrackList(filteredTracks);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Set by the "more" button and read by the option handlers and the favorite calls; stays null
     * until a row's options are opened.
     */
    private QobuzBaseItem currentItem;

    private void loadTracks() {
        // Hides the empty hint so that it does not show behind the loading indicator.
        setEmptyHintVisible(false);
        // Which loading UI appears depends on the feature flag, and both callbacks dismiss the
        // matching one.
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
        QobuzApi.getPurchases(trackCallback);
    }

    /**
     * Both outcomes post the loading teardown to handler and then call refreshTracks, so a failure
     * re-shows whatever tracks were loaded earlier.
     */
    QobuzApi.QobuzListCallback trackCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int errCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
            refreshTracks();
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> items) {
            if (handler == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
            if (items != null && items.size() > 0) {
                // Only the first returned item is read, and it is cast to QobuzPurchasesItem; its
                // track list becomes tracks.
                purchasesItem = (QobuzPurchasesItem) items.get(0);
                if (tracks == null) tracks = new ArrayList<QobuzBaseItem>();
                // A null track list, or an empty or null response, leaves the previous tracks in
                // place.
                if (purchasesItem.mPurchasesTrackList != null) {
                    tracks = purchasesItem.mPurchasesTrackList;
                }
            }
            refreshTracks();
        }
    };

    /**
     * Touches infoLayout and emptyHintView, so it needs initView to have run.
     */
    private void setEmptyHintVisible(boolean visible) {
        if (visible) {
            infoLayout.setVisibility(View.VISIBLE);
            String iv = SkinUtils.getString("qobuz_No_available_tracks_in_your_purchases");
            emptyHintView.setText(iv);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }

    private Resources resources;

    // 添加歌曲到收藏夹
    private void addToFavorites() {
        // The favorite calls act on currentItem, the row whose "more" button was pressed last.
        final AlbumInfo song = currentItem;
        if (song == null) return;
        final String trackId = song.id;
        final String title = song.title;
        if (TextUtils.isEmpty(trackId)) return;
        // The API is told the id is a track id; the result is reported as a toast posted to
        // handler, using the captured title.
        QobuzApi.addFavorite("track_ids", trackId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int errCode) {
                if (handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, title + " " + SkinUtils.getString("qobuz_Added_failed").toLowerCase());
                    }
                });
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (handler == null) return;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        WAApplication.instance.showToast(getActivity(), true, title + " " + SkinUtils.getString("qobuz_added_to_favorites").toLowerCase());
                    }
                });
            }
        });
    }

    // 移除收藏的歌曲
    private void removeFromFavorites() {
        final AlbumInfo song = currentItem;
        if (song == null) return;
        final String trackId = song.id;
        if (TextUtils.isEmpty(trackId)) return;

        // Nothing is reported either way: the page shows no message after the removal request.
        QobuzApi.removeFavorite("track_ids", trackId, new QobuzApi.QobuzListCallback() {
            @Override
            public void onFailure(Throwable error, int errCode) {
            }

            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
            }
        });
    }
}
