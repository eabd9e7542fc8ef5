/*
 * Shows a detail page for a Tidal artist, album, playlist, mix or radio item: a header with cover,
 * titles and menu buttons above a paged track list. setPlayItem must supply the item before
 * initView, which picks adapters and menu buttons from the item type. loadData then starts two
 * independent requests: fetchItemDetail fills in missing metadata and ends in refreshCover, which
 * looks up favorite state, and loadTracks fetches the tracks. Every track result goes through
 * showTracks on the main thread, which keeps the paging state, the head item and the loaded list
 * used by play, shuffle and track removal. Hub and device notifications reload the list, drop a
 * track or redraw rows.
 */
package com.zentalia.lpmstidalui.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.common.callback.ConfirmCallback;
import com.zentalia.tidalui.CompletionCounter;
import com.zentalia.tidalui.ColorIds;
import com.zentalia.wiimu.common.DrawableIds;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.StringKeys;
import com.zentalia.tidalui.ViewTypes;
import com.l.x.adapter.TidalCommonAdapter;
import com.l.x.factory.ViewHolderFactory;
import com.l.x.tidal.TidalPageHelper;
import com.l.x.tidal.VisibilityState;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter;
import com.zentalia.lpmsrecyclerview.listener.OnLoadMoreListener;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.view.TidalOrderPicker;
import com.zentalia.lpmstidalui.view.TidalItemMenu;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.PlaylistCallback;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.zentalia.tidal.url.TidalUrls;
import com.music.tidal.util.TidalSettings;
import com.zentalia.widget.CustomDetailView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Implements LPDeviceMediaInfoObservable so that device queue and metadata changes reach
 * updateMediaInfo; onNotification handles events posted through NotificationHub.
 */
public class FragTidalDetail extends FragTidalBase implements LPDeviceMediaInfoObservable {
    private CustomDetailView detailView;
    private LPRecyclerView recyclerView;
    private LPRecyclerViewAdapter listAdapter;
    private TidalCommonAdapter adapter;
    /**
     * Item shown by this page. It is stored as a clone by setPlayItem and is null until then, so
     * most helpers check for null first.
     */
    private TidalPlayItem playItem;
    /**
     * First entry of the last replacing load, kept only when its item type is 5; it makes play and
     * shuffle visible and is the default start track.
     */
    private TidalPlayItem headItem;
    private TidalPlayItem nextItem;
    /**
     * First list of the last replacing load; pickRandomTrack, removeTrack and getTrackList read
     * it, and appended pages do not replace it.
     */
    private LPPlayMusicList playMusicList;
    /**
     * Written only inside updateFavoriteIcon's UI-thread runnable; toggleFavoriteOrDelete reads it
     * to choose between removing and adding.
     */
    private boolean isFavorite;
    /**
     * True while a next-page request is in flight: buildTrackUrl then uses nextOffset and
     * showTracks appends instead of replacing, then resets it.
     */
    private boolean loadingMore;
    /**
     * Shuffle choice restored and saved per item id through TidalPageHelper.
     */
    private boolean shuffle;
    /**
     * Paging totals, parsed from the playlist header in showTracks and compared in the load-more
     * listener.
     */
    private int totalTracks;
    private int nextOffset;
    /**
     * Network callbacks may arrive off the main thread, so adapter and view updates are posted
     * through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by artist and album loads; on error it passes null so showTracks still ends the
     * loading state.
     */
    PlaylistCallback listCallback = new PlaylistCallback() {
        @Override
        public void onError(Exception e) {
            showTracks(null);
        }

        @Override
        public void onSuccess(List<LPPlayMusicList> playMusicLists) {
            showTracks(playMusicLists);
        }
    };

    /**
     * Only artists (type 3) always fetch their metadata, and albums (type 2) fetch it only when
     * they have no image; every other non-null item goes straight to refreshCover. Both fetch
     * branches call refreshCover on success and on error, so the cover and favorite lookup run
     * once detail loading ends. A null item does nothing.
     */
    private void fetchItemDetail() {
        if (playItem != null) {
            if (playItem.getItemType() == 3) {
                TidalManager.getInstance().fetchUrl(TidalUrls.artistUrl(playItem.getTrackId()), new PremiumStateCallback() {
                    @Override
                    public void onComplete(String json, String msg) {
                        TidalPlayList.ItemsBean itemBean = JsonUtils.fromJson(json, TidalPlayList.ItemsBean.class);
                        if (itemBean != null) {
                            // Merges the first parsed item into playItem so later reads (mixes,
                            // image, title) see the server data.
                            playItem.update(itemBean.getTidalPlayItem(0, TidalUrls.artistUrl(playItem.getTrackId())));
                        }
                        // Runs even when parsing failed, so the existing item's mix flag then
                        // decides; the artist-radio button is hidden for artists without mixes.
                        if (!playItem.hasMixes()) {
                            KeyboardUtils2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    detailView.setMenuThreeVisible(false);
                                }
                            });
                        }
                        refreshCover();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        refreshCover();
                    }
                });
            } else if (TextUtils.isEmpty(playItem.getTrackImage()) && playItem.getItemType() == 2) {
                TidalManager.getInstance().fetchUrl(TidalUrls.albumUrl(playItem.getTrackId()), new PremiumStateCallback() {
                    @Override
                    public void onComplete(String json, String msg) {
                        TidalPlayList.ItemsBean itemBean = JsonUtils.fromJson(json, TidalPlayList.ItemsBean.class);
                        if (itemBean != null) {
                            playItem.update(itemBean.getTidalPlayItem(0, TidalUrls.albumUrl(playItem.getTrackId())));
                            // The adapter refresh must happen on the main thread, and only after
                            // the album data was merged.
                            mainHandler.post(new Runnable() {
                                @SuppressLint("NotifyDataSetChanged")
                                @Override
                                public void run() {
                                    listAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        refreshCover();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        refreshCover();
                    }
                });
            } else {
                refreshCover();
            }
        }
    }

    /**
     * Describes this list for playback and the item menu. It dereferences playItem, so callers
     * need a non-null item, and the search URL is set only once tracks have produced a head item.
     */
    private TidalHeader buildHeader() {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(playItem.getTrackName());
        header.setHeadId(playItem.getTrackId());
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadType(playItem.getItemType());
        if (headItem != null) {
            header.setSearchUrl(headItem.getTrackUrl());
        }
        header.setImageUrl(playItem.getTrackImage());
        header.setFatherPlayItem(playItem);
        header.setQuality(TidalManager.getInstance().getQuality());
        return header;
    }

    /**
     * The empty string is the key when there is no item; applyFavorites treats an empty id as
     * never matching.
     */
    private String getItemId() {
        if (playItem != null) {
            return playItem.getTrackId();
        } else {
            return "";
        }
    }

    /**
     * Dispatches the track request by item type: artists and albums use TidalManager loaders with
     * listCallback, while playlists and radios fetch a URL and wrap the parsed list in a
     * one-element list. The type checks come before the radio check, so an item of type 0 marked
     * as artist radio reaches the radio branch.
     */
    private void loadTracks() {
        // Without an item there is nothing to request, so the loading view and the recycler's
        // refresh state are ended at once.
        if (playItem == null) {
            dismissLoadingView();
            recyclerView.refreshComplete(adapter.getItemCount());
            return;
        }
        if (hasItemType(3)) {
            TidalManager.getInstance().loadArtistDetails(playItem, getContext(), listCallback);
        } else if (hasItemType(2)) {
            TidalManager.getInstance().loadAlbumDetails(playItem, getContext(), listCallback);
        } else if (hasItemType(1)) {
            // The sort button stays disabled during the request; showTracks enables it again when
            // the adapter has more than one row.
            detailView.setMenuThreeEnable(false);
            TidalManager.getInstance().fetchUrl(buildTrackUrl(loadingMore), new PremiumStateCallback() {
                @Override
                public void onComplete(String json, String msg) {
                    TidalPlayList list = JsonUtils.fromJson(json, TidalPlayList.class);
                    if (list != null) {
                        // buildTrackUrl is evaluated again here; loadingMore is still unchanged
                        // until showTracks runs, so it yields the same URL as the request.
                        showTracks(Collections.singletonList(list.getLPPlayMusicList(playItem, "intact", buildTrackUrl(loadingMore))));
                    } else {
                        // A response that does not parse goes through onError, so the list is
                        // still completed with null.
                        onError(new Exception(json + "\nerror = " + json));
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    showTracks(null);
                }
            });
        } else if (isRadio()) {
            TidalManager.getInstance().fetchUrl(TidalUrls.radioTracksUrl(playItem), new PremiumStateCallback() {
                @Override
                public void onComplete(String json, String msg) {
                    TidalPlayList list = JsonUtils.fromJson(json, TidalPlayList.class);
                    if (list != null) {
                        showTracks(Collections.singletonList(list.getLPPlayMusicList(playItem, "intact", TidalUrls.radioTracksUrl(playItem))));
                    } else {
                        onError(new Exception(json + "\nerror = " + json));
                    }
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    showTracks(null);
                }
            });
        }
    }

    /**
     * Path name for favorite add and remove calls; types other than 1, 2 and 3 get an empty
     * string.
     */
    private String getTypeName() {
        if (playItem != null) {
            if (playItem.getItemType() == 3) {
                return "artists";
            } else if (playItem.getItemType() == 2) {
                return "albums";
            } else if (playItem.getItemType() == 1) {
                return "playlists";
            }
        }
        return "";
    }

    /**
     * A first page starts at 0 and a next page at nextOffset, 50 items each; for example
     * nextOffset 50 gives skipped 50, limit 50. Mixes use the mix URL, which takes no sort order;
     * other items use the playlist items URL sorted by the order saved under the key
     * TidalOrderPicker also writes.
     */
    private String buildTrackUrl(boolean loadingMoreTrack) {
        int skipped = loadingMoreTrack ? nextOffset : 0;
        int limit = 50;
        String id = "";
        if (playItem != null) {
            id = playItem.getTrackId();
            if (playItem.isMix()) {
                return TidalUrls.mixItemsUrl(id, skipped, limit);
            }
        }
        return TidalUrls.getSortedUrl(TidalUrls.BASE_URL + "playlists/" + id + "/items", TidalSettings.getString("tidal_playlist_tracks_order"), skipped, limit);
    }

    /**
     * Picks uniformly from the whole loaded list, which can include the head item itself; null or
     * empty lists give null, and entries are cast to TidalPlayItem.
     */
    private TidalPlayItem pickRandomTrack() {
        List<LPPlayItem> list;
        if (playMusicList != null && playMusicList.getList() != null && !playMusicList.getList().isEmpty()) {
            list = playMusicList.getList();
        } else {
            return null;
        }
        int size = list.size();
        return size > 0 ? (TidalPlayItem) list.get(new Random().nextInt(size)) : null;
    }

    /**
     * Builds a minimal album item with no image, so fetchItemDetail will load the album data and
     * cover after the page opens.
     */
    public static void newAlbumFragment(String name, String id, String artistId, Fragment parent) {
        FragTidalDetail detail = new FragTidalDetail();
        TidalPlayItem playItem = new TidalPlayItem();
        playItem.setLayoutType("Reveal");
        playItem.setItemType(2);
        playItem.setTrackName(name);
        playItem.setTrackId(id);
        playItem.setArtistId(artistId);
        detail.setPlayItem(playItem);
        FragmentHelper.addFragment(parent, detail, true);
    }

    /**
     * Builds a minimal artist item; fetchItemDetail loads artist data for every artist page,
     * including whether it has mixes.
     */
    public static void newArtistFragment(String name, String id, Fragment parent) {
        FragTidalDetail detail = new FragTidalDetail();
        TidalPlayItem playItem = new TidalPlayItem();
        playItem.setLayoutType("Reveal");
        playItem.setItemType(3);
        playItem.setTrackName(name);
        playItem.setTrackId(id);
        detail.setPlayItem(playItem);
        FragmentHelper.addFragment(parent, detail, true);
    }

    /**
     * Radio subtitles are checked before item types. Albums show the artist with a " >" marker
     * (clicking it opens the artist), the release year and a quality tag where HIGH wins over MAX.
     * Playlists show count and duration. Runs from initView and again from refreshCover; it only
     * turns subtitle and detail rows on, never off.
     */
    private void updateTitleInfo() {
        String subtitle = "";
        if (playItem != null) {
            detailView.setTitle(playItem.getTrackName());
            if (playItem.isTrackRadio()) {
                subtitle = AppContext.getString(StringKeys.trackRadio);
            } else if (playItem.isArtistRadio()) {
                subtitle = AppContext.getString(StringKeys.artistRadio);
            } else if (hasItemType(2)) {
                if (!TextUtils.isEmpty(playItem.getTrackArtist())) {
                    subtitle = playItem.getTrackArtist() + " >";
                }

                String yearText = playItem.getReleaseYear();
                if (!TextUtils.isEmpty(yearText)) {
                    detailView.setDetailInfoVisible(true);
                    detailView.setDetailInfo(yearText);
                }

                // Same horizontal padding on both sides of the quality tag.
                int pad4 = AppContext.resources.getDimensionPixelSize(CompletionCounter.qualityTagPadding);
                if (playItem.isHigh() || playItem.isMax()) {
                    detailView.setDetailInfoVisible(true);

                    detailView.getDetailInfo1().setVisibility(View.VISIBLE);
                    detailView.getDetailInfo1().setPadding(pad4, 0, pad4, 0);
                    detailView.getDetailInfo1().setBackgroundResource(playItem.isHigh() ? DrawableIds.highQualityTag : DrawableIds.maxQualityTag);
                    detailView.getDetailInfo1().setText(playItem.isHigh() ? "HIGH" : "MAX");
                    detailView.getDetailInfo1().setTextColor(AppContext.resources.getColor(playItem.isHigh() ? ColorIds.highQuality : ColorIds.maxQuality));
                } else {
                    // Albums without HIGH or MAX hide the tag, which also clears a tag from an
                    // earlier call.
                    detailView.getDetailInfo1().setVisibility(View.GONE);
                }
            } else if (hasItemType(1)) {
                if (playItem.isUserPlaylist()) {
                    subtitle = AppContext.getString(StringKeys.myPlaylist);
                } else {
                    subtitle = AppContext.getString(StringKeys.playlist);
                }
                detailView.setDetailInfoVisible(true);
                // Track count label followed by the upper-cased duration label, built by
                // TidalPageHelper.
                detailView.setDetailInfo(TidalPageHelper.trackCountLabel(playItem) + TidalPageHelper.formatDurationLabel(playItem.getTrackDuration()).toUpperCase(Locale.ROOT));
            }
            if (!TextUtils.isEmpty(subtitle)) {
                detailView.setSubTitleVisible(true);
                detailView.setSubTitle(subtitle);
            }
        }
    }

    private boolean isUserPlaylist() {
        return playItem != null && playItem.isUserPlaylist();
    }

    private boolean isRadio() {
        return playItem != null && (playItem.isTrackRadio() || playItem.isArtistRadio());
    }

    /**
     * A null item never matches any type.
     */
    private boolean hasItemType(int itemType) {
        return playItem != null && itemType == playItem.getItemType();
    }

    @Override
    protected int getLayoutId() {
        return ViewTypes.fragTidalDetail;
    }

    /**
     * Both requests start here. The shuffle state is restored before any play click can read it.
     * It uses detailView, so initView must have run.
     */
    @Override
    protected void loadData() {
        fetchItemDetail();
        shuffle = TidalPageHelper.isShuffleEnabled(getItemId());
        detailView.setMenuShuffleState(shuffle);
        showLoadingView();
        loadTracks();
    }

    @Override
    protected void initListener() {
        // loadingMore is set before the check so loadTracks builds the next-page URL. For example,
        // totalTracks 120 and nextOffset 50 request the next page, while nextOffset 120 stops
        // paging and disables load more.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadingMore = true;
                if (nextOffset >= totalTracks) {
                    loadingMore = false;
                    recyclerView.refreshComplete(adapter.getItemCount());
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    loadTracks();
                }
            }
        });

        // Only album pages react, opening a new detail page for the album's artist item.
        detailView.setOnSubTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasItemType(2)) {
                    // show artist detail
                    FragTidalDetail detail = new FragTidalDetail();
                    detail.setPlayItem(playItem.getArtistItem());
                    FragmentHelper.addFragment(FragTidalDetail.this, detail, true);
                }
            }
        });

        detailView.setOnMenuItemClickListener(new CustomDetailView.MenuItemClickListener() {
            @Override
            public void onShuffleClick() {
                // Saved under the item id, so reopening the same item restores the choice in
                // loadData.
                shuffle = !shuffle;
                TidalPageHelper.setShuffleEnabled(getItemId(), shuffle);
                detailView.setMenuShuffleState(shuffle);
            }

            // Starts from the head item, or from a random loaded track when shuffle is on. The
            // navigator's shuffle flag is set before playback, and the head item's id is passed
            // along with the built list.
            @Override
            public void onPlayClick() {
                if (headItem != null) {
                    TidalPlayItem playItem = headItem;
                    if (shuffle) {
                        playItem = pickRandomTrack();
                    }
                    if (playItem != null) {
                        AppContext.navigator.setShuffle(shuffle);
                        AppContext.navigator.playPlaylist(getActivity(), TidalManager.getInstance().createPlayMusicList(buildHeader(), playItem, null), headItem.getTrackId());
                    }
                }
            }

            @Override
            public void onMenuOneClick() {
                toggleFavoriteOrDelete();
            }

            @Override
            public void onMenuTwoClick() {
                startPlayback();
            }

            @Override
            public void onMenuThreeClick() {
                // Clicks within 1000 ms of the last one are ignored.
                if(KeyboardUtils2.isFastClick(1000L)){
                    return;
                }
                // Playlists open the sort picker on the same settings key buildTrackUrl reads.
                // Artists with mixes open a new page for a cloned item marked as artist radio with
                // type 0, which loadTracks serves from the radio URL.
                if (hasItemType(1)) {
                    VisibilityState vs = new VisibilityState();
                    vs.titleVisibility = View.VISIBLE;
                    vs.detailVisibility = View.VISIBLE;
                    vs.releaseVisibility = View.VISIBLE;
                    TidalOrderPicker.show(FragTidalDetail.this, "tidal_playlist_tracks_order", vs);
                } else if (isArtistWithMixes()) {
                    FragTidalDetail detail = new FragTidalDetail();
                    TidalPlayItem mixItem = playItem.clone();
                    mixItem.setArtistRadio(true);
                    mixItem.setItemType(0);
                    detail.setPlayItem(mixItem);
                    FragmentHelper.addFragment(FragTidalDetail.this, detail, true);
                }
            }

            @Override
            public void onMenuFourClick() {
                if (KeyboardUtils2.isFastClick(1000L)) {
                    return;
                }
                // The item menu gets the header, a clone of the item and its real position.
                if (playItem != null) {
                    TidalItemMenu.show(
                            FragTidalDetail.this,
                            buildHeader(),
                            playItem.clone(),
                            playItem.getRealPos()
                    );
                }
            }
        });
    }

    /**
     * The adapter flag is true for playlists and radios. Menu three is a sort button for non-mix
     * playlists and an artist-radio button for artists. Menu one (favorite) appears only for items
     * that are not radio or mix, and shows as not favorite until refreshCover's lookup answers.
     */
    @Override
    protected void initView() {
        detailView = contentView.findViewById(ResIds.detailView);
        recyclerView = detailView.getRecyclerView();
        setTipView(detailView.getEmptyView());
        adapter = new TidalCommonAdapter(new ViewHolderFactory(this), hasItemType(1) || isRadio());
        listAdapter = new LPRecyclerViewAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(listAdapter);
        // Paging stays off until showTracks learns the playlist totals.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        detailView.setMenuTwoImage(DrawableIds.menuTwoIcon);
        if (hasItemType(1) && !playItem.isMix()) {
            detailView.setMenuThreeImage(DrawableIds.sortIcon);
            detailView.setMenuThreeVisible(true);
        } else if (hasItemType(3)) {
            detailView.setMenuThreeImage(DrawableIds.artistRadioIcon);
            detailView.setMenuThreeVisible(true);
        }

        if (isPlainItem()) {
            detailView.setMenuOneVisible(true);
            updateFavoriteIcon(false);
        }
        detailView.setMenuTwoVisible(!AppContext.menuTwoHidden);
        detailView.setMenuFourImage(DrawableIds.menuFourIcon);

        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(detailView.getToolbar());
            setHasOptionsMenu(true);
            // When the view's padding is removed in onViewCreated, the toolbar instead gets a top
            // margin of the status bar height.
            if (!AppContext.keepViewPadding) {
                ViewGroup.LayoutParams lp = detailView.getToolbar().getLayoutParams();
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).setMargins(0, KeyboardUtils2.getStatusBarHeight(), 0, 0);
                    detailView.getToolbar().requestLayout();
                }
            }
            ActionBar ab = appCompatActivity.getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(DrawableIds.backIcon);
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
        updateTitleInfo();
    }

    /**
     * A user's own playlist is deleted after confirmation: a hub notification with type 2 and the
     * item JSON is posted, and the page is popped 200 ms later; on failure the delete icon is
     * reapplied. Other items add or remove a favorite depending on isFavorite, flip the icon on
     * success, keep it on failure, and post type 4 for add or 5 for remove.
     */
    public void toggleFavoriteOrDelete() {
        if (isUserPlaylist()) {
            String title = AppContext.getString(StringKeys.deletePlaylistTitle);
            String cancel = AppContext.getString(StringKeys.dialogCancel);
            String confirm = AppContext.getString(StringKeys.dialogConfirm);
            KeyboardUtils2.showConfirmDialog(getActivity(), "", title, cancel, confirm, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    showLoadingView();
                    TidalManager.getInstance().deletePlaylist(getItemId(), new PremiumStateCallback() {
                        @Override
                        public void onComplete(String json, String msg) {
                            NotificationHub.getInstance().post(LPMSNotification.builder()
                                    .setSource("Tidal")
                                    .setType(2)
                                    .setPayload(JsonUtils.toJson(playItem))
                                    .build());
                            KeyboardUtils2.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingView();
                                    FragmentHelper.popBackStack(FragTidalDetail.this);
                                }
                            }, 200L);
                        }

                        @Override
                        public void onError(Exception e) {
                            dismissLoadingView();
                            e.printStackTrace();
                            updateFavoriteIcon(true);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            showLoadingView();
            if (isFavorite) {
                TidalManager.getInstance().removeFavorite(getTypeName(), getItemId(), new PremiumStateCallback() {
                    @Override
                    public void onComplete(String json, String msg) {
                        // The flip uses isFavorite as read when the response arrives; the new
                        // value is stored by updateFavoriteIcon's runnable.
                        updateFavoriteIcon(!isFavorite);
                        NotificationHub.getInstance().post(LPMSNotification.builder()
                                .setSource("Tidal")
                                .setType(5)
                                .setPayload(JsonUtils.toJson(playItem)).build());
                        dismissLoadingView();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        updateFavoriteIcon(isFavorite);
                        dismissLoadingView();
                    }
                });
            } else {
                TidalManager.getInstance().addFavorites(getTypeName(), getItemId(), new PremiumStateCallback() {
                    @Override
                    public void onComplete(String json, String msg) {
                        updateFavoriteIcon(!isFavorite);
                        NotificationHub.getInstance().post(LPMSNotification.builder()
                                .setSource("Tidal")
                                .setType(4)
                                .setPayload(JsonUtils.toJson(playItem)).build());
                        dismissLoadingView();
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        updateFavoriteIcon(isFavorite);
                        dismissLoadingView();
                    }
                });
            }
        }
    }

    /**
     * Every track result ends here on the main thread. The loading view and refresh state end
     * first, using the row count before the update. For playlists the header gives totalTracks and
     * nextOffset, and load more is enabled only when total exceeds the offset, such as 120 against
     * 50. A null list, a non-numeric total or a header of another type throws inside the try,
     * which keeps the old paging values.
     */
    private void showTracks(List<LPPlayMusicList> list) {
        mainHandler.post(new Runnable() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void run() {
                dismissLoadingView();
                recyclerView.refreshComplete(adapter.getItemCount());
                if (hasItemType(1)) {
                    try {
                        totalTracks = Integer.parseInt(list.get(0).getHeader().getTotalTracks());
                        nextOffset = ((TidalHeader) list.get(0).getHeader()).getNextPageOffset();
                        recyclerView.setLoadMoreEnabled(totalTracks > 0 && totalTracks > nextOffset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Appends replace nothing else; a replacing load updates headItem and
                // playMusicList only when the first entry has item type 5, otherwise the previous
                // values remain.
                if (loadingMore) {
                    adapter.appendList(list);
                    loadingMore = false;
                } else {
                    adapter.setMusicLists(list);
                    if (list != null && !list.isEmpty() &&
                            list.get(0) != null &&
                            list.get(0).getList() != null &&
                            !list.get(0).getList().isEmpty() &&
                            list.get(0).getList().get(0) != null &&
                            list.get(0).getList().get(0).getItemType() == 5) {
                        headItem = (TidalPlayItem) list.get(0).getList().get(0);
                        playMusicList = list.get(0);
                        if (list.get(0).getList().size() > 1) {
                            nextItem = (TidalPlayItem) list.get(0).getList().get(1);
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
                // Play and shuffle need a head item, menu two also needs it not to be hidden
                // globally, menu four also shows for plain items, and menu three is enabled for
                // artists or playlists with more than one row.
                detailView.setMenuPlayVisible(headItem != null);
                detailView.setMenuShuffleVisible(headItem != null);
                detailView.setMenuTwoVisible(hasHeadItem());
                detailView.setMenuFourVisible(hasHeadItem() || isPlainItem());
                detailView.setMenuThreeEnable((hasItemType(1) && adapter.getItemCount() > 1) || hasItemType(3));
                showTip(adapter.getItemCount() == 0, AppContext.getString(StringKeys.noContent));
            }
        });
    }

    /**
     * Removes the first entry whose track id equals the item's (TextUtils.equals also matches two
     * nulls), then redraws and updates the empty tip on the main thread.
     */
    private void removeTrack(TidalPlayItem item) {
        if (playMusicList != null && playMusicList.getList() != null) {
            List<LPPlayItem> items = playMusicList.getList();
            int pos = -1;
            for (int i = 0; i < items.size(); i++) {
                if (TextUtils.equals(item.getTrackId(), items.get(i).getTrackId())) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                items.remove(pos);
                mainHandler.post(new Runnable() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                        showTip(adapter.getItemCount() == 0, AppContext.getString(StringKeys.noContent));
                    }
                });
            }
        }
    }

    /**
     * Picks the id list for the item's type; a missing response, a missing list, an empty id or an
     * unlisted type all end as not favorite.
     */
    private void applyFavorites(TidalFavoritesIds ids) {
        if (ids == null) {
            updateFavoriteIcon(false);
            return;
        }
        List<String> list = new ArrayList<>();
        if (hasItemType(1)) {
            list = ids.getPLAYLIST();
        } else if (hasItemType(3)) {
            list = ids.getARTIST();
        } else if (hasItemType(2)) {
            list = ids.getALBUM();
        }
        if (list != null && !TextUtils.isEmpty(getItemId()) && list.contains(getItemId())) {
            updateFavoriteIcon(true);
        } else {
            updateFavoriteIcon(false);
        }
    }

    /**
     * Returns true for every item, so no option reaches other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            FragmentHelper.popBackStack(this);
        }
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!AppContext.keepViewPadding) {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Both the field and the icon change inside the UI-thread runnable. A user's own playlist
     * always shows the delete icon whatever the flag.
     */
    public void updateFavoriteIcon(boolean isFavorite) {
        KeyboardUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragTidalDetail.this.isFavorite = isFavorite;
                if (isUserPlaylist()) {
                    detailView.setMenuOneImage(DrawableIds.deleteIcon);
                } else if (isFavorite) {
                    detailView.setMenuOneImage(DrawableIds.favoriteIcon);
                } else {
                    detailView.setMenuOneImage(DrawableIds.unfavoriteIcon);
                }
            }
        });
    }

    /**
     * Opens the navigator's playlist view for a list that carries only this page's header, an
     * account from TidalManager and index 1, and no tracks.
     */
    public void startPlayback() {
        if (AppContext.navigator != null && playItem != null) {
            LPPlayMusicList playlist = new LPPlayMusicList();
            playlist.setIndex(1);
            playlist.setAccount(TidalManager.getInstance().buildAccount());
            playlist.setHeader(buildHeader());
            AppContext.navigator.showPlaylist(this, playlist);
        }
    }

    /**
     * A null argument is ignored and any previous item is kept.
     */
    public void setPlayItem(TidalPlayItem playItem) {
        if (playItem != null) {
            this.playItem = playItem.clone();
        }
    }

    /**
     * Plain means neither a radio of either kind nor a mix; only these get the favorite button.
     */
    private boolean isPlainItem() {
        return playItem != null && !playItem.isArtistRadio() && !playItem.isTrackRadio() && !playItem.isMix();
    }

    private boolean isArtistWithMixes() {
        return playItem != null && playItem.getItemType() == 3 && playItem.hasMixes();
    }

    public boolean hasHeadItem() {
        return headItem != null && !AppContext.menuTwoHidden;
    }

    /**
     * On the UI thread the cover and titles are refreshed. Radios stop there with no favorite
     * lookup. A user's own playlist takes the delete icon directly. Every other case fetches the
     * favorite ids, including a null item, whose empty id then resolves to not favorite.
     */
    private void refreshCover() {
        KeyboardUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playItem != null) {
                    detailView.setCover(playItem.getTrackImage());
                    updateTitleInfo();
                    if (isRadio()) {
                        return;
                    }
                }
                if (isUserPlaylist()) {
                    updateFavoriteIcon(true);
                    return;
                }
                TidalManager.getInstance().fetchUrl(TidalUrls.favoriteIdsUrl(), new PremiumStateCallback() {
                    @Override
                    public void onComplete(String json, String msg) {
                        applyFavorites(JsonUtils.fromJson(json, TidalFavoritesIds.class));
                    }

                    @Override
                    public void onError(Exception e) {
                        applyFavorites(null);
                    }
                });
            }
        });
    }

    /**
     * Before any load it returns a new empty list; afterwards it returns the loaded list itself.
     */
    public List<LPPlayItem> getTrackList() {
        return playMusicList != null ? playMusicList.getList() : new ArrayList<LPPlayItem>();
    }

    /**
     * Handled only on playlist pages and only for the "Tidal" source. Type 1 with a parsable
     * payload removes that track from a user's own playlist. Types 6 and 0 reload the tracks
     * without showing the loading view.
     */
    @Override
    public void onNotification(LPMSNotification notification) {
        if (playItem != null && hasItemType(1)) {
            if (notification == null) {
                return;
            }
            if ("Tidal".equals(notification.getSource())) {
                TidalPlayItem item = JsonUtils.fromJson(notification.getPayload(), TidalPlayItem.class);
                if (item != null) {
                    if (playItem.isUserPlaylist() && notification.getType() == 1) {
                        removeTrack(item);
                    }
                }
                if (notification.getType() == 6 ||
                        notification.getType() == 0) {
                    loadTracks();
                }
            }
        }
    }

    /**
     * Queue changes redraw the rows only while the current source is Tidal; track source and
     * metadata changes redraw them for every source, posted to the main thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification notification) {
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Tidal".equalsIgnoreCase(AppContext.currentSource)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
