/*
 * Lists one section of the user's Tidal collection, chosen by playItem's myMusicType (1 playlists,
 * 2 albums, 3 artists, 5 tracks, going by the order keys and notification matching below), with
 * filtering, sorting, playing and playlist creation. loadData3 fetches through
 * TidalManager.loadItems and keeps the first returned list in musicList and its TidalHeader in
 * header. refreshList then posts to the main thread and passes showList either that list or
 * TidalPageHelper.filterList's result for the keyword. Tidal notifications either remove a track
 * from musicList in place or trigger a fresh load. When sourcePath is set, sort is hidden and new
 * playlists are given sourcePath.
 */
package com.zentalia.lpmstidalui.page;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.PlaylistCallback;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.lib.tidalui.DialogDefaults;
import com.zentalia.wiimu.common.DrawableIds;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.StringKeys;
import com.lib.tidalui.ViewTypes;
import com.l.x.adapter.TidalCommonAdapter;
import com.l.x.factory.ViewHolderFactory;
import com.l.x.tidal.TidalPageHelper;
import com.l.x.tidal.VisibilityState;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.HeaderViewAdapter;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.SortDialog;
import com.zentalia.lpmstidalui.view.TidalCreatePlaylistView;
import com.zentalia.lpmstidalui.view.TidalMyMusicTracksHeadView;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.zentalia.view.InputDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragTidalMyMusic extends FragTidalBase implements LPDeviceMediaInfoObservable {

    private LPRecyclerView recyclerView;
    private EditText searchInput;
    private View clearSearchButton;
    private ImageView sortButton;

    /**
     * listManager holds the rows, and adapter wraps it so a header view (the create-playlist row
     * or the tracks head view) sits above them.
     */
    TidalCommonAdapter listManager;
    HeaderViewAdapter adapter;

    private TidalMyMusicTracksHeadView headView;
    private TidalCreatePlaylistView createPlaylistView;

    private View headPlayButton;
    private View headAddButton;

    private ImageView createIcon;

    protected TidalPlayItem playItem;
    protected String sourcePath;

    private String searchKeyword;
    /**
     * Unfiltered result of the last non-empty load; searches pass it to filterList, and
     * removeTrack edits its list in place.
     */
    LPPlayMusicList musicList;
    /**
     * Last TidalHeader received; the play and add buttons do nothing while it is null.
     */
    private TidalHeader header;

    /**
     * Set once a playlist has been created for sourcePath, so that onDestroy announces the change.
     */
    private boolean playlistCreated;
    InputDialog createDialog = null;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Opens the playlists section (type 1), titled with the myPlaylists string and using the given
     * string as sourcePath. In this mode sort is hidden and each new playlist is passed to
     * addToCollection with sourcePath.
     */
    public static void open(String userId, FragmentActivity activity, int holderId) {
        FragTidalMyMusic page = new FragTidalMyMusic();
        TidalPlayItem item = new TidalPlayItem();
        item.setMyMusicType(1);
        item.setTrackName(AppContext.getString(StringKeys.myPlaylists));
        item.setLayoutType("intact");
        page.setPlayItem(item);
        page.setSourcePath(userId);
        FragmentHelper.addFragmentToActivity(activity, page, holderId, true, true);
    }

    /**
     * The single list is wrapped because the adapter takes a list of lists. Sort stays enabled for
     * playlists. For other types it depends on the musicList field, not the argument, having more
     * than one item, so a search that leaves one match does not disable it by itself.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showList(LPPlayMusicList musicList) {
        List<LPPlayMusicList> data = new ArrayList<LPPlayMusicList>();
        data.add(musicList);
        listManager.setMusicLists(data);
        adapter.notifyDataSetChanged();
        showTip(listManager.getItemCount() == 0, AppContext.getString(StringKeys.emptyList));
        if (playItem != null && playItem.getMyMusicType() == 1) {
            sortButton.setEnabled(true);
        } else {
            sortButton.setEnabled(this.musicList != null && this.musicList.getList() != null && this.musicList.getList().size() > 1);
        }
    }

    /**
     * Reloads only when the notified item's type matches the favorites path this page shows:
     * playlists 1, albums 2, artists 3, tracks 5. A user playlist reloads for any item. For
     * example, a path containing favorites/albums with an item of type 3 is ignored. An empty path
     * never reloads.
     */
    private void reloadIfAffected(TidalPlayItem item) {
        if (playItem != null && !TextUtils.isEmpty(playItem.getPath())) {
            if (playItem.isUserPlaylist()
                || (playItem.getPath().contains("favorites/playlists")
                    && item.getItemType() == 1)
                || (playItem.getPath().contains("favorites/artists")
                    && item.getItemType() == 3)
                || (playItem.getPath().contains("favorites/albums")
                    && item.getItemType() == 2)
                || (playItem.getPath().contains("favorites/tracks")
                    && item.getItemType() == 5)) {
                loadData3();
            }
        }
    }

    /**
     * Removes only the first track whose id matches, then refreshes; with no match nothing is
     * redrawn. TextUtils.equals treats two null ids as equal, so an item without an id removes the
     * first track that also lacks one.
     */
    private void removeTrack(TidalPlayItem item) {
        if (musicList != null && musicList.getList() != null) {
            List<LPPlayItem> tracks = musicList.getList();
            int index = -1;
            for (int i = 0; i < tracks.size(); i++) {
                if (TextUtils.equals(item.getTrackId(), tracks.get(i).getTrackId())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                tracks.remove(index);
                refreshList();
            }
        }
    }

    /**
     * Non-empty input is trimmed, so "  " becomes "" and refreshList shows the full list as if
     * nothing had been typed.
     */
    private void applySearch(String input) {
        searchKeyword = !TextUtils.isEmpty(input) ? input.trim() : input;
        refreshList();
    }

    /**
     * The argument means the field is empty: true hides the clear button and false shows it.
     */
    private void setClearButtonVisible(boolean visible) {
        clearSearchButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty name only closes the dialog. On success with sourcePath set, the new playlist's
     * uuid is read from the JSON reply and handed with sourcePath to addToCollection. If the reply
     * cannot be read, the loading view is dismissed and the page pops. Without sourcePath, the
     * list is reloaded 500 ms later on the main thread.
     */
    private void showCreatePlaylistDialog() {
        createDialog = new InputDialog(getActivity(), DialogDefaults.style, AppContext.getString(StringKeys.createPlaylistTitle),
                AppContext.getString(StringKeys.confirmText), AppContext.getString(StringKeys.cancelText));
        createDialog.setCancelOnTouchOutside(false);
        createDialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(String name) {
                createDialog.dismiss();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                showLoadingView();
                TidalManager.getInstance().createPlaylist(name, new PremiumStateCallback() {
                    @Override
                    public void onComplete(String s, String thirdpartyToken) {
                        Log.e("LPMSTidalUI", "Create Playlists success = " + s);
                        if (hasSourcePath()) {
                            playlistCreated = true;
                            try {
                                JSONObject object = new JSONObject(s);
                                TidalPageHelper.addToCollection(FragTidalMyMusic.this, object.getString("uuid"), sourcePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissLoadingView();
                                FragmentHelper.popBackStack(FragTidalMyMusic.this);
                            }
                        } else {
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingView();
                                    loadData3();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        dismissLoadingView();
                    }
                });
            }

            @Override
            public void onCancel() {
                createDialog.dismiss();
            }
        });
        createDialog.setOnTextChangeListener(new InputDialog.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, Button button) {

            }
        });
        createDialog.show();
    }

    /**
     * A two-column grid is used only for the Artists_Gallery or Gallery layouts, compared ignoring
     * case. The "intact" layout set by open, and a null playItem, get a vertical list. It is
     * called once, from initView.
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        if (playItem != null && ("Artists_Gallery".equalsIgnoreCase(playItem.getLayoutType())
                || "Gallery".equalsIgnoreCase(playItem.getLayoutType()))) {
            return new GridLayoutManager(getContext(), 2);
        } else {
            return new LinearLayoutManager(getContext());
        }
    }

    /**
     * Key under which the sort dialog keeps this section's order. Type 1, a null playItem and any
     * type other than 2, 3 or 5 share the playlist key; for example, type 4 gets
     * tidal_my_music_playlist_order.
     */
    public String getOrderKey() {
        String orderKey = "tidal_my_music_playlist_order";
        if (playItem != null && playItem.getMyMusicType() != 1) {
            if (playItem.getMyMusicType() == 3) {
                orderKey = "tidal_my_music_artists_order";
            } else if (playItem.getMyMusicType() == 2) {
                orderKey = "tidal_my_music_albums_order";
            } else if (playItem.getMyMusicType() == 5) {
                orderKey = "tidal_my_music_tracks_order";
            }
        }
        return orderKey;
    }

    /**
     * Sort stays disabled until the reply reaches showList. On error the list is redrawn from
     * whatever musicList already held. An empty or null reply also keeps the old musicList. header
     * changes only when the new header is a TidalHeader, so an older header can stay paired with a
     * newer list.
     */
    public void loadData3() {
        sortButton.setEnabled(false);
        TidalManager.getInstance().loadItems(playItem, sourcePath, new PlaylistCallback() {
            @Override
            public void onError(Exception e) {
                refreshList();
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                if (musicLists != null && !musicLists.isEmpty()) {
                    LPPlayMusicList musicList = musicLists.get(0);
                    if (musicList != null && musicList.getHeader() instanceof TidalHeader) {
                        header = (TidalHeader) musicLists.get(0).getHeader();
                    }
                    FragTidalMyMusic.this.musicList = musicLists.get(0);
                }
                refreshList();
            }
        });
    }

    public VisibilityState buildSortParams() {
        VisibilityState params = new VisibilityState();
        if (playItem != null) {
            if (playItem.getMyMusicType() == 1) {
                params.headerVisibility = 0;
            } else if (playItem.getMyMusicType() == 2) {
                params.releaseVisibility = 0;
                params.copyrightVisibility = 0;
            } else if (playItem.getMyMusicType() == 5) {
                params.detailVisibility = 0;
                params.releaseVisibility = 0;
            }
        }
        return params;
    }

    /**
     * Always posts to the main thread, so callbacks on any thread may call it. With no keyword, it
     * shows the full list with pull refresh on, and shows sort unless sourcePath is set. With a
     * keyword, sort is hidden, pull refresh is off, and filterList's result is shown instead.
     */
    void refreshList() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
                recyclerView.refreshComplete(0);
                if (TextUtils.isEmpty(searchKeyword)) {
                    if (!hasSourcePath()) {
                        sortButton.setVisibility(View.VISIBLE);
                    }
                    recyclerView.setPullRefreshEnabled(true);
                    showList(musicList);
                } else {
                    sortButton.setVisibility(View.GONE);
                    recyclerView.setPullRefreshEnabled(false);
                    LPPlayMusicList list = TidalPageHelper.filterList(searchKeyword, musicList);
                    showList(list);
                }
            }
        });
    }

    protected boolean hasSourcePath() {
        return !TextUtils.isEmpty(sourcePath);
    }

    /**
     * Keeps playItem.clone() instead of the caller's object; null leaves the current item
     * unchanged.
     */
    public void setPlayItem(TidalPlayItem playItem) {
        if (playItem != null) {
            this.playItem = playItem.clone();
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Only notifications from "Tidal" count. Types 2 and 5 remove the item's track, and so does
     * type 1 on a user playlist; any other type with an item goes through reloadIfAffected. Types
     * 6, 0 and 3 then force a full reload even without a readable payload, so a type 3 with an
     * item can load twice.
     */
    @Override
    public void onNotification(LPMSNotification notification) {
        if (notification != null && "Tidal".equals(notification.getSource())) {
            TidalPlayItem item = JsonUtils.fromJson(notification.getPayload(), TidalPlayItem.class);
            if (item != null) {
                if (notification.getType() == 2
                        || notification.getType() == 5) {
                    removeTrack(item);
                } else if (playItem == null || !playItem.isUserPlaylist() || notification.getType() != 1) {
                    reloadIfAffected(item);
                } else {
                    removeTrack(item);
                }
            }

            if (notification.getType() == 6
                    || notification.getType() == 0
                    || notification.getType() == 3) {
                loadData3();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return ViewTypes.fragTidalMyMusic;
    }

    @Override
    protected void loadData() {
        // Hides any earlier empty-list tip; the loading view shown here is dismissed by
        // refreshList.
        showLoadingView();
        showTip(false, "");
        loadData3();
    }

    @Override
    public void initListener() {
        // The search key only hides the keyboard; filtering already happens on every text change
        // in afterTextChanged.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils2.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearButtonVisible(s.length() == 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                applySearch(s.toString());
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which restores the full list through
                // applySearch.
                searchInput.setText("");
                KeyboardUtils2.hideKeyboard(getActivity());
            }
        });

        contentView.findViewById(ResIds.myMusicBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils2.hideKeyboard(getActivity());
                FragmentHelper.popBackStack(FragTidalMyMusic.this);
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that isDoubleClick(1000) flags are ignored. The dialog opens after 500 ms
                // when hideKeyboard returns true, otherwise after 20 ms.
                if (KeyboardUtils2.isDoubleClick(1000)) {
                    return;
                }
                final long delay = KeyboardUtils2.hideKeyboard(getActivity()) ? 500 : 20;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SortDialog.showSortDialog(FragTidalMyMusic.this, getOrderKey(), buildSortParams());
                    }
                }, delay);
            }
        });

        headPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a loaded header. The list to play is built from it and the first two rows,
                // and playback starts at the first track id.
                if (AppContext.instance != null && header != null) {
                    LPPlayMusicList playList = TidalManager.getInstance().createPlayMusicList(
                            header, listManager.getItemAt(0), listManager.getItemAt(1));
                    AppContext.instance.openMusicList(getActivity(), playList, listManager.getFirstTrackId());
                }
            }
        });

        headAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.instance != null && header != null) {
                    LPPlayMusicList playList = new LPPlayMusicList();
                    playList.setIndex(1);
                    playList.setAccount(TidalManager.getInstance().buildAccount());
                    // The title prefix, the first row's image and the quality are set on
                    // header.clone() rather than on the field; this local name shadows the field.
                    LPPlayHeader header = FragTidalMyMusic.this.header.clone();
                    header.setHeadTitle(AppContext.getString(StringKeys.headTitlePrefix) + " " + header.getHeadTitle());
                    LPPlayItem item = listManager.getItemAt(0);
                    if (item != null) {
                        header.setImageUrl(item.getTrackImage());
                    }
                    header.setQuality(TidalManager.getInstance().getQuality());
                    playList.setHeader(header);
                    AppContext.instance.openPlaylistEditor(FragTidalMyMusic.this, playList);
                }
            }
        });

        createPlaylistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePlaylistDialog();
            }
        });
    }

    @Override
    protected void initView() {
        searchInput = (EditText) contentView.findViewById(ResIds.searchInput);
        searchInput.setHint(AppContext.getString(StringKeys.searchHint));
        clearSearchButton = contentView.findViewById(ResIds.searchClear);
        sortButton = (ImageView) contentView.findViewById(ResIds.sortButton);
        sortButton.setImageResource(DrawableIds.sortIcon);
        // Sort is hidden whenever sourcePath is set, and refreshList keeps it hidden.
        sortButton.setVisibility(hasSourcePath() ? View.GONE : View.VISIBLE);
        TextView titleTextView = (TextView) contentView.findViewById(ResIds.myMusicTitle);
        recyclerView = (LPRecyclerView) contentView.findViewById(ResIds.myMusicList);
        TextView emptyTextView = (TextView) contentView.findViewById(ResIds.emptyTip);
        setTipView(emptyTextView);
        listManager = new TidalCommonAdapter(new ViewHolderFactory(this), true);
        adapter = new HeaderViewAdapter(listManager);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnabled(false);
        // Pull refresh starts off; refreshList turns it on once data is shown without a search.
        recyclerView.setPullRefreshEnabled(false);

        if (playItem != null) {
            titleTextView.setText(playItem.getTrackName());
        }

        headView = new TidalMyMusicTracksHeadView(getActivity());
        createPlaylistView = new TidalCreatePlaylistView(getContext());

        headPlayButton = headView.findViewById(ResIds.headPlay);
        headAddButton = headView.findViewById(ResIds.headAdd);

        createIcon = (ImageView) createPlaylistView.findViewById(ResIds.createPlaylistIcon);
        TextView tvTitle = (TextView) createPlaylistView.findViewById(ResIds.createPlaylistText);
        tvTitle.setText(AppContext.getString(StringKeys.createPlaylist));

        // Playlists get the create-playlist row above the list. Tracks get the play/add head view
        // unless AppContext.hideHeader is set. Other types get no header.
        if (playItem != null) {
            if (playItem.getMyMusicType() == 1) {
                adapter.addHeaderView(createPlaylistView);
            } else if (playItem.getMyMusicType() == 5 && !AppContext.hideHeader) {
                adapter.addHeaderView(headView);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each instance of this page that receives the broadcast reloads, because onNotification
        // treats type 3 as a reload.
        if (playlistCreated) {
            NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("Tidal").type(3).build());
        }
    }

    @Override
    public void updateMediaInfo(LPNotification notification) {
        // Queue changes redraw the rows only while the current source is Tidal; track-source and
        // metadata changes always redraw. Both redraws are posted to the main thread.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("Tidal".equalsIgnoreCase(AppContext.currentSource)) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
