/*
 * Lists every item of one favorites category, chosen by the type string, in a vertical list, and
 * lets the user play items, go back, and, for "Recently played", switch the adapter into edit
 * mode. onCreateView runs initView, then bindSlots, then initUtils, so the views and adapter exist
 * before listeners are attached and data is loaded. loadData pulls the category's directory from
 * EventTracker and drops entries that match local music before handing the list to the adapter.
 * FavoriteObservable messages and device media notifications either redraw the current rows or
 * re-run loadData.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.recentlyplayed.FavoriteSongAdapter;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.local_music.MainItem;
import com.galsaza.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragFavoriteSeeAll extends FragFavoriteBase implements Observer, LPDeviceMediaInfoObservable {
    private View rootView;
    private final String tag = "FragLikeSongsList";
    private View header;
    private Button backButton, moreButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout noMessageLayout;

    /**
     * Category key for this screen; setType must run before the fragment creates its view, because
     * initView picks the title and loadData picks the directory from it, and an unmatched value
     * leaves the title empty.
     */
    private String type = "unknow";

    public void setType(String type){
        this.type = type;
    }

    private FavoriteSongAdapter adapter;
    private boolean editMode;

    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        // Local music items serve only as the filter that removes matching sources below.
        List<MainItem> list = LocalMusicUtils.getMainItems(AppContext.application);
        com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean directoryDetailsBean = EventTracker.getInstance().getDirectory(type);
        List<ContentBean> contentBeans = new ArrayList<>();
        // A missing directory or item list yields an empty list, so the adapter is cleared and the
        // empty-state layout is shown rather than failing.
        if (directoryDetailsBean != null && directoryDetailsBean.getItems() != null) {
            for (ContentBean contentBean : directoryDetailsBean.getItems()) {
                // leave out items whose source matches one of the local music items
                if (contentBean != null && !LocalMusicUtils.containsSource(contentBean.getSource(), list)) {
                    contentBeans.add(contentBean);
                }
            }
        }
        if (adapter != null) {
            adapter.setData(contentBeans);
            adapter.setType(type);
            adapter.notifyDataSetChanged();
        }
        // The empty-state layout tracks the filtered count, so a category whose entries are all
        // local music also shows as empty.
        if (noMessageLayout != null) {
            noMessageLayout.setVisibility(contentBeans.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The button label names what the next tap will do: entering edit mode shows "Done", and
     * leaving it shows "Edit". The flag is flipped only after the label is set, and the adapter
     * then receives the new state.
     */
    private void toggleEditMode(View view) {
        if (editMode) {
            moreButton.setText(SkinUtils.getString("mymusic_Edit"));
        } else {
            moreButton.setText(SkinUtils.getString("mymusic_Done"));
        }
        editMode = !editMode;
        adapter.setEditMode(editMode);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back pops the parent fragment's stack, which removes this screen from the
                // container it was added into.
                FragmentHelper.popBackStack(getParentFragment());
            }
        });
        moreButton.setOnClickListener(this::toggleEditMode);
        adapter.setOnItemClickListener(new FavoriteSongAdapter.OnSongClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                openContent(contentBean);
            }

            @Override
            public void onListItemClick(List<ContentBean> content, int position) {
                // Only liked songs play the whole shown list as a queue starting at the tapped
                // position; every other category plays just the tapped item.
                if (type.equals("Liked songs")) {
                    playQueue(content, position, "Favorite Songs");
                }else{
                    playContent(content.get(position));
                }
            }
        });
    }

    /**
     * Redraws rows from the data already held by the adapter without querying EventTracker again;
     * use loadData when the item set itself changed.
     */
    private void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshPlayStatus() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshMediaInfo() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.adjustStatusBar(rootView, true);
        loadData();
    }

    @Override
    public void initView() {
        header = rootView.findViewById(R.id.vheader);
        // The header background is cleared so it takes on the screen's own background.
        header.setBackground(null);
        backButton = header.findViewById(R.id.vback);
        titleView = header.findViewById(R.id.vtitle);
        moreButton = header.findViewById(R.id.vmore);

        ImageView imageView = rootView.findViewById(R.id.menu_content_fav_nomsg_icon);
        TextView nomsg_title_tv = rootView.findViewById(R.id.menu_content_fav_nomsg_main_tips);
        TextView nomsg_subtips_tv = rootView.findViewById(R.id.menu_content_fav_nomsg_sub_tips);

        String title = "";
        if(type.equals("Liked songs")){
            title = SkinUtils.getString("NewFavorite_Songs");
        }else if(type.equals("Playlists")){
            title = SkinUtils.getString("NewFavorite_Playlists");
        }else if(type.equals("Station")){
            title = SkinUtils.getString("NewFavorite_Stations");
        }else if(type.equals("Recently played")){
            title = SkinUtils.getString("NewFavorite_Recently_played");
            // Only "Recently played" replaces the empty-state icon and texts and shows the
            // header's right button as an "Edit" toggle, so edit mode is reachable only in that
            // category.
            imageView.setImageResource(R.drawable.icon_menu_recently_no_music);
            nomsg_title_tv.setText(SkinUtils.getString("NewFavorite_Nothing_here_yet"));
            nomsg_subtips_tv.setText(SkinUtils.getString("NewFavorite_Music_you_listen_will_appear_here"));
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setBackground(null);
            moreButton.setTextColor(AppContext.resources.getColor(R.color.color_lpms_header_title_normal));
            moreButton.setText(SkinUtils.getString("mymusic_Edit"));
        }
        titleView.setText(title);

        recyclerView = rootView.findViewById(R.id.rv_fav);
        noMessageLayout = rootView.findViewById(R.id.menu_content_fav_nomsg);
        // A new adapter is built on every view creation, because onCreateView calls initView each
        // time even when rootView is reused; bindSlots must follow so that the listeners land on
        // this new adapter.
        adapter = new FavoriteSongAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Device media notifications are registered here and unregistered in onDestroy, so
        // updateMediaInfo can fire even while the view is detached.
        LPDeviceObserverManager.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreations. When it is reused, it is first
        // detached from its old parent, because Android refuses to add a view that already has a
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_favorite_seeall_list, null);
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
        // Both observer subscriptions end here, paired with the registrations in onCreateView and
        // onActivityCreated.
        FavoriteObservable.getInstance().deleteObserver(this);
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void update(Observable o, Object arg) {
        // "refresh" only redraws the current rows, while "reload" rebuilds the list from
        // EventTracker; any other string is ignored. Both kinds of work are handed to
        // KeyboardUtils2.runOnUiThread because adapters and views are touched.
        if (arg instanceof String) {
            String msg = arg.toString();
            if (msg.equals("refresh")) {
                KeyboardUtils2.runOnUiThread(this::refreshList);
            } else if ("reload".equals(msg)) {
                KeyboardUtils2.runOnUiThread(this::loadData);
            }
        }

        // Play-status messages only redraw the rows, so the adapter can show which item is
        // playing; other AlbumMessage types are ignored.
        if (arg instanceof AlbumMessage) {
            AlbumMessage albummessage = (AlbumMessage) arg;
            if (albummessage.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                KeyboardUtils2.runOnUiThread(this::refreshPlayStatus);
            }
        }
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void updateMediaInfo(LPNotification notification) {
        // Only queue, track-source and metadata changes cause a redraw; every other device
        // notification is ignored.
        if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED
                || notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || notification.getType() == LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.runOnUiThread(this::refreshMediaInfo);
        }
    }
}
