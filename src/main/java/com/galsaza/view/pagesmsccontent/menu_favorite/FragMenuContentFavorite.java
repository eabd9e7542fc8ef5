/*
 * Builds the favorites hub, with horizontal preview strips for liked songs, playlists, recently
 * played and stations, each filled from EventTracker's directories and hidden when its directory
 * is empty. onCreateView runs initView, then bindSlots, then initUtils; initUtils calls
 * refreshContent, which fills the adapters and toggles section and empty-state visibility. "See
 * all" links open either the playlist list screen or FragFavoriteSeeAll for a category. Taps play
 * content, queue liked songs, or open playlist details. FavoriteObservable messages either redraw
 * the strips or rebuild them from scratch.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.util.KeyboardUtils2;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.recentlyplayed.FavoriteGroupAdapter;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragMenuContentFavorite extends FragFavoriteBase implements Observer {
    private View rootView;
    private final String tag = "FragFavorite";

    private LinearLayout likeSongsLayout, playlistLayout, recentLayout, stationLayout;
    private TextView likeSongsTitleView, playlistTitleView, recentTitleView, stationTitleView;
    private RecyclerView likeSongsRecyclerView, playlistRecyclerView, recentRecyclerView, stationRecyclerView;
    private TextView seeAllLikeSongsView, seeAllPlaylistView, seeAllStationView;
    /**
     * Starts as true on each refreshContent and is cleared by any non-empty section; it alone
     * decides whether the empty-state layout shows.
     */
    private boolean noContent = true;
    private GridLayoutManager likeSongsLayoutManager;
    private RelativeLayout noMessageLayout;

    /**
     * Holds the full, unclipped item list of the "Playlists" directory; it is reset to an empty
     * list at the start of every refresh, so it stays empty when no playlists exist.
     */
    private List<ContentBean> playlists;

    private FavoriteGroupAdapter likeSongsAdapter;
    private FavoriteGroupAdapter playlistAdapter;
    private FavoriteGroupAdapter recentAdapter;
    private FavoriteGroupAdapter stationAdapter;

    /**
     * Walks every directory once and matches it by name. Names outside the four known ones are
     * skipped, and a section whose directory is absent from the list keeps the visibility it had
     * before. For each known section, a non-empty directory shows the section and feeds the
     * adapter a capped preview, while an empty one hides the section.
     */
    private void refreshContent() {
        noContent = true;
        playlists = null;
        playlists = new ArrayList<>();
        List<DirectoryDetailsBean> list = EventTracker.getInstance().getDirectories();
        for (int i = 0; i < list.size(); i++) {
            DirectoryDetailsBean bean = list.get(i);
            if (bean != null && bean.getName() != null) {
                switch (bean.getName()) {
                    case "Liked songs":
                        if (!bean.getItems().isEmpty()) {
                            likeSongsLayout.setVisibility(View.VISIBLE);
                            noContent = false;
                            // Preview rule for songs. With more than 9 items, the first 9 are
                            // shown and 3 is passed. With fewer than 3, the count is passed,
                            // e.g. 2 items gives s(2). With 3 to 9 items, 3 is passed.
                            int size = 9;
                            List<ContentBean> data = bean.getItems();
                            if (bean.getItems().size() > 9) {
                                // subList returns a view backed by the directory's own list, not a
                                // copy, so the adapter reads the same underlying items.
                                data = bean.getItems().subList(0, 9);
                                // The grid is horizontal, so the span count is the number of rows.
                                // Nine items at 3 spans fill 3 columns of 3, and 7 items give 3
                                // rows with a last column of one.
                                likeSongsLayoutManager.setSpanCount(3);
                            } else if (bean.getItems().size() < 3) {
                                size = bean.getItems().size();
                                likeSongsLayoutManager.setSpanCount(size);
                            }else{
                                likeSongsLayoutManager.setSpanCount(3);
                            }
                            likeSongsAdapter.setData(data);
                            likeSongsAdapter.notifyDataSetChanged();
                        } else {
                            likeSongsLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "Playlists":
                        if (!bean.getItems().isEmpty()) {
                            playlistLayout.setVisibility(View.VISIBLE);
                            noContent = false;
                            List<ContentBean> data = bean.getItems();
                            // The full list is recorded here even when the preview below is
                            // clipped to 9.
                            playlists = bean.getItems();
                            if (bean.getItems().size() > 9) {
                                data = bean.getItems().subList(0, 9);
                            }
                            playlistAdapter.setData(data);
                            playlistAdapter.notifyDataSetChanged();
                        } else {
                            playlistLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "Recently played":
                        if (!bean.getItems().isEmpty()) {
                            recentLayout.setVisibility(View.VISIBLE);
                            noContent = false;
                            List<ContentBean> data = bean.getItems();
                            // Recently played allows a longer preview: 45 items show as the first
                            // 30, and 30 or fewer are shown in full.
                            if (bean.getItems().size() > 30) {
                                data = bean.getItems().subList(0, 30);
                            }
                            recentAdapter.setData(data);
                            recentAdapter.notifyDataSetChanged();
                        } else {
                            recentLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "Station":
                        if (!bean.getItems().isEmpty()) {
                            stationLayout.setVisibility(View.VISIBLE);
                            noContent = false;
                            List<ContentBean> data = bean.getItems();
                            if (bean.getItems().size() > 9) {
                                data = bean.getItems().subList(0, 9);
                            }
                            stationAdapter.setData(data);
                            stationAdapter.notifyDataSetChanged();
                        } else {
                            stationLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }
        // Shown only when none of the four known directories supplied any item in this pass.
        if (noContent) {
            noMessageLayout.setVisibility(View.VISIBLE);
        } else {
            noMessageLayout.setVisibility(View.GONE);
        }
    }

    private void openSeeAll(String type) {
        // Playlists use their own list screen. Every other category goes to FragFavoriteSeeAll,
        // whose type must be set before it is added, since that fragment reads it when creating
        // its view.
        if (type.equals("Playlists")) {
            FragFavoriteAllPlayList fragment = new FragFavoriteAllPlayList();
            FragmentUtils.addFragment(getActivity(), R.id.vmenu_favorite_container, fragment, true);
        } else {
            FragFavoriteSeeAll fragment = new FragFavoriteSeeAll();
            fragment.setType(type);
            FragmentUtils.addFragment(getActivity(), R.id.vmenu_favorite_container, fragment, true);
        }
    }

    private void onSeeAllLikeSongsClick(View view) {
        openSeeAll("Liked songs");
    }

    private void onSeeAllPlaylistClick(View view) {
        openSeeAll("Playlists");
    }

    private void onSeeAllStationClick(View view) {
        openSeeAll("Station");
    }


    @Override
    public void bindSlots() {
        // Only three see-all links exist; recently played has no see-all entry here.
        seeAllLikeSongsView.setOnClickListener(this::onSeeAllLikeSongsClick);
        seeAllPlaylistView.setOnClickListener(this::onSeeAllPlaylistClick);
        seeAllStationView.setOnClickListener(this::onSeeAllStationClick);

        // Each adapter invokes one of the two callbacks per tap, so a callback left empty makes
        // that kind of tap do nothing for that strip.
        recentAdapter.setOnItemClickListener(new FavoriteGroupAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                playContent(contentBean);
            }

            @Override
            public void onListItemClick(List<ContentBean> content, int position) {

            }
        });
        // Liked songs play as a queue from the tapped position, under the same queue label that
        // FragFavoriteSeeAll uses for liked songs.
        likeSongsAdapter.setOnItemClickListener(new FavoriteGroupAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {

            }

            @Override
            public void onListItemClick(List<ContentBean> content, int position) {
                playQueue(content,position,"Favorite Songs");
            }
        });
        playlistAdapter.setOnItemClickListener(new FavoriteGroupAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                // A playlist tap opens its details screen in the same container instead of playing
                // it.
                FragFavoritePlaylistDetails fragPlaylistDetails = new FragFavoritePlaylistDetails();
                fragPlaylistDetails.setPlaylist(contentBean);
                FragmentUtils.addFragment(getActivity(), R.id.vmenu_favorite_container, fragPlaylistDetails, true);
            }

            @Override
            public void onListItemClick(List<ContentBean> content, int position) {

            }
        });
        stationAdapter.setOnItemClickListener(new FavoriteGroupAdapter.OnGroupItemClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                playContent(contentBean);
            }

            @Override
            public void onListItemClick(List<ContentBean> content, int position) {

            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.adjustStatusBar(rootView, true);
        refreshContent();
    }

    @Override
    public void initView() {
        recentLayout = rootView.findViewById(R.id.ll_recenty_content);
        recentTitleView = rootView.findViewById(R.id.recently_title_tv);
        recentTitleView.setText(SkinUtils.getString("adddevice_Recently_Played"));
        recentRecyclerView = rootView.findViewById(R.id.recycler_recentplay);

        likeSongsLayout = rootView.findViewById(R.id.ll_like_song_content);
        likeSongsTitleView = rootView.findViewById(R.id.likesongs_title_tv);
        likeSongsTitleView.setText(SkinUtils.getString("Songs"));
        likeSongsRecyclerView = rootView.findViewById(R.id.recycler_likesong);

        playlistLayout = rootView.findViewById(R.id.ll_playlist_content);
        playlistTitleView = rootView.findViewById(R.id.playlist_tv);
        playlistTitleView.setText(SkinUtils.getString("Playlists"));

        playlistRecyclerView = rootView.findViewById(R.id.recycler_playlist);

        stationLayout = rootView.findViewById(R.id.ll_station_content);
        stationTitleView = rootView.findViewById(R.id.station_tv);
        stationTitleView.setText(SkinUtils.getString("Station"));
        stationRecyclerView = rootView.findViewById(R.id.recycler_station);

        seeAllLikeSongsView = rootView.findViewById(R.id.see_all_likesong);
        seeAllPlaylistView = rootView.findViewById(R.id.see_all_playlist);
        seeAllStationView = rootView.findViewById(R.id.see_all_station);

        noMessageLayout = rootView.findViewById(R.id.menu_content_fav_nomsg);

        // The initial 3 spans are a default that refreshContent overwrites according to the
        // liked-songs count.
        likeSongsLayoutManager = new GridLayoutManager(getActivity(), 3);
        likeSongsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        likeSongsRecyclerView.setLayoutManager(likeSongsLayoutManager);

        // The second constructor argument selects the adapter's mode; recently played and stations
        // share the value 2.
        likeSongsAdapter = new FavoriteGroupAdapter(getActivity(), 1);
        likeSongsRecyclerView.setAdapter(likeSongsAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecyclerView.setLayoutManager(layoutManager);

        recentAdapter = new FavoriteGroupAdapter(getActivity(), 2);
        recentRecyclerView.setAdapter(recentAdapter);

        LinearLayoutManager playlistManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        playlistRecyclerView.setLayoutManager(playlistManager);

        playlistAdapter = new FavoriteGroupAdapter(getActivity(), 3);
        playlistRecyclerView.setAdapter(playlistAdapter);

        LinearLayoutManager stationManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stationRecyclerView.setLayoutManager(stationManager);

        stationAdapter = new FavoriteGroupAdapter(getActivity(), 2);
        stationRecyclerView.setAdapter(stationAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused across view recreations and detached from its previous
        // parent first, because Android refuses to add a view that already has a parent. initView
        // still runs each time, so fresh adapters replace the old ones before bindSlots wires
        // them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_menu_content_favorite, null);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        FavoriteObservable.getInstance().addObserver(this);
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the FavoriteObservable subscription needs ending here; this fragment registers for
        // no device notifications.
        FavoriteObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof String) {
            String msg = arg.toString();
            // "refresh" redraws the liked-songs, recently-played and station strips from their
            // current data, but not the playlist strip, while "reload" re-runs refreshContent to
            // re-query EventTracker and re-apply visibility.
            if (msg.equals("refresh")) {
                KeyboardUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeSongsAdapter.notifyDataSetChanged();
                        recentAdapter.notifyDataSetChanged();
                        stationAdapter.notifyDataSetChanged();
                    }
                });

            } else if ("reload".equals(msg)) {
                KeyboardUtils2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshContent();
                    }
                });
            }
        }
        // Play-status changes redraw the same three strips, and the playlist strip again is not
        // redrawn. This path posts through the host activity rather than KeyboardUtils2.
        if (arg instanceof AlbumMessage) {
            AlbumMessage albummessage = (AlbumMessage) arg;
            if (albummessage.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        likeSongsAdapter.notifyDataSetChanged();
                        recentAdapter.notifyDataSetChanged();
                        stationAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
