/*
 * Shows up to 200 recently played entries in a list grouped under day headers, with an Edit mode
 * toggle and row taps that play or open an entry. onCreateView reuses one inflated root, registers
 * with FavoriteObservable, then runs initView, bindSlots and initUtils in that order, because the
 * listeners and the data load need the views and adapters created first. loadData reads the
 * "Recently played" directory from EventTracker, drops entries whose service LocalMusicUtils
 * reports closed, and inserts a header entry before each new day. A "reload" event rebuilds the
 * list, while "refresh", play-status messages and three kinds of device media notification only
 * redraw it.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.adapter.recentlyplayed.RecentlyPlayedAdapter;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.local_music.MainItem;
import com.galsaza.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class FragRecentlyPlayed extends FragFavoriteBase implements Observer, LPDeviceMediaInfoObservable {
    private final String tag;
 
    private Button backButton;
    private Button moreButton;
    private TextView titleView;
    private LPRecyclerView recyclerView;
    private RecentlyPlayedAdapter contentAdapter;
    private WrapperAdapter recyclerAdapter;
    private RelativeLayout emptyLayout;
    /**
     * True while the list shows edit controls; initView resets it to false and only toggleEdit
     * flips it.
     */
    private boolean editMode;
    /**
     * Created on the first formatDate call and reused; createTime strings must match its pattern,
     * otherwise parse throws and the header label is empty.
     */
    private SimpleDateFormat dateFormat; 
    private View rootView;
    private View headerView;
    public FragRecentlyPlayed() {
        this.tag = "FragLikeSongsList";
    }
    @SuppressLint("NotifyDataSetChanged")
    private void loadData() {
        // Service items are fetched once so that each entry's source can be checked against them.
        List<MainItem> items = LocalMusicUtils.getAvailableItems(AppContext.context);
        List<ContentBean> contents = new ArrayList<>();
        DirectoryDetailsBean bean = EventTracker.getInstance().getDirectory("Recently played");
        if (null != bean && null != bean.getItems()) {
            // The scan stops at 200 entries and filtering happens afterwards, so 350 stored
            // entries with 10 closed-service entries among the first 200 show 190 songs.
            int count = (bean.getItems().size() < 200) ? bean.getItems().size() : 200;
            String date = "";
            for (int i = 0; i < count; i++) {
                ContentBean contentBean = bean.getItems().get(i);
                if (null != contentBean) {
                    if (LocalMusicUtils.isServiceClosed(contentBean.getSource(), items)) {
                        continue;
                    }
                    // Insert a date header item whenever the day changes
                    String curDate = getDatePart(contentBean.getCreateTime());
                    // Entries with no usable day part get no header and leave date unchanged, so
                    // they sit under the previous header; a day that reappears after a different
                    // day gets a second header, so the grouping relies on the stored order.
                    if (!TextUtils.isEmpty(curDate) && !curDate.equals(date)) {
                        date = curDate;
                        // A header is a bare ContentBean whose createTime holds the display label
                        // instead of a timestamp.
                        ContentBean dateBean = new ContentBean();
                        dateBean.setCreateTime(formatDate(contentBean.getCreateTime()));
                        contents.add(dateBean);
                    }
                    contents.add(contentBean);
                }
            }
        }
        // The adapters exist only after initView; the wrapper is the one notified because it is
        // the adapter attached to the RecyclerView.
        if (null != contentAdapter) {
            contentAdapter.setItems(contents);
            recyclerAdapter.notifyDataSetChanged();
        }
        if (emptyLayout != null) {
            // The empty-state tips show whenever nothing survives filtering, including when the
            // directory or its item list is missing.
            emptyLayout.setVisibility(contents.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Turns a createTime string into a header label: the localized Today or Yesterday text,
     * otherwise weekday, month, day and year in the default locale; empty or unparsable input
     * yields an empty string.
     */
    private String formatDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
            }
            Date date = dateFormat.parse(time);
            Date today = new Date();
            // Today requires the year, the month and the day of month to all match the current
            // date.
            if (date.getYear() == today.getYear() && date.getMonth() == today.getMonth()) {
                if (date.getDate() == today.getDate()) {
                    return SkinUtils.getString("NewFavorite_Today");
                }
            }
            // Date normalizes day 0 to the last day of the previous month, so on the first of a
            // month, or of a year, this still yields the correct previous day.
            Date yesterday = new Date(today.getYear(), today.getMonth(), today.getDate() - 1);
            if (date.getYear() == yesterday.getYear() && date.getMonth() == yesterday.getMonth()
                    && date.getDate() == yesterday.getDate()) {
                return SkinUtils.getString("NewFavorite_Yesterday");
            }
            // The four conversions give the abbreviated weekday, abbreviated month name, unpadded
            // day of month and four-digit year, joined as "weekday, month day, year".
            return String.format("%ta", date) + ", " + String.format("%tb", date) + " " + String.format("%te", date) + ", " + String.format("%tY", date);
        } catch (Exception e) {
            LogUtils.log("MUZO-UI", "formatData error = " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Uses the first 10 characters, the yyyy-MM-dd part of the timestamp, as the grouping key;
     * strings of 10 characters or fewer return empty so they never start a header.
     */
    private String getDatePart(String time) {
        if (TextUtils.isEmpty(time) || time.length() <= 10) {
            return "";
        }
        return time.substring(0, 10);
    }
    /**
     * The button shows the action the next tap performs, Done while editing and Edit otherwise;
     * the adapter then gets the new mode and every row redraws.
     */
    private void toggleEdit(View view) {
        if (editMode) {
            moreButton.setText(SkinUtils.getString("mymusic_Edit"));
        } else {
            moreButton.setText(SkinUtils.getString("mymusic_Done"));
        }
        editMode = !editMode;
        contentAdapter.setEditMode(editMode);
        recyclerAdapter.notifyDataSetChanged();
    }
    /**
     * refreshAdapter, refreshPlayStatus and refreshMediaInfo each redraw every row; the null check
     * covers events that arrive before initView has built the adapters.
     */
    private void refreshAdapter() {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }
    private void refreshPlayStatus() {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }
    private void refreshMediaInfo() {
        if (recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through the parent fragment rather than this fragment's own
                // manager.
                FragmentHelper.popBackStack(getParentFragment());
            }
        });
        moreButton.setOnClickListener(this::toggleEdit);
        // A row tap goes to playContent and the row's more control to openContent, both inherited
        // from FragFavoriteBase.
        contentAdapter.setListener(new RecentlyPlayedAdapter.ItemActionListener() {
            @Override
            public void onMoreClick(ContentBean contentBean) {
                openContent(contentBean);
            }
            @Override
            public void onItemClick(ContentBean contentBean) {
                playContent(contentBean);
            }
        });
    }
    @Override
    public void initUtils() {
        StatusBarUtils.apply(rootView, true);
        // The data load runs last because loadData needs contentAdapter and emptyLayout from
        // initView.
        loadData();
    }
    @Override
    public void initView() {
        // The back, title and more buttons are looked up inside the header view, not the root.
        headerView = rootView.findViewById(R.id.vheader);
        headerView.setBackground(null);
        backButton = headerView.findViewById(R.id.vback);
        titleView = headerView.findViewById(R.id.vtitle);
        moreButton = headerView.findViewById(R.id.vmore);
        ImageView mImgNoMsg = rootView.findViewById(R.id.menu_content_fav_nomsg_icon);
        TextView tx_msg = rootView.findViewById(R.id.menu_content_fav_nomsg_main_tips);
        TextView tx_sub = rootView.findViewById(R.id.menu_content_fav_nomsg_sub_tips);
        mImgNoMsg.setImageResource(R.drawable.icon_menu_recently_no_music);
        tx_msg.setText(SkinUtils.getString("NewFavorite_Nothing_here_yet"));
        tx_sub.setText(SkinUtils.getString("NewFavorite_Music_you_listen_will_appear_here"));

        moreButton.setVisibility(View.VISIBLE);
        moreButton.setBackground(null);
        moreButton.setTextColor(AppContext.resources.getColor(R.color.color_lpms_header_title_normal));
        moreButton.setText(SkinUtils.getString("mymusic_Edit"));
        // Resetting editMode here keeps it in line with the Edit label set just above whenever the
        // view is rebuilt with a fresh adapter.
        editMode = false;
        titleView.setText(SkinUtils.getString("NewFavorite_Recently_played"));
        recyclerView = rootView.findViewById(R.id.rv_fav);
        emptyLayout = rootView.findViewById(R.id.menu_content_fav_nomsg);

        contentAdapter = new RecentlyPlayedAdapter();
        // The RecentlyPlayedAdapter is wrapped, and every later change notification goes to the
        // wrapper.
        recyclerAdapter = new WrapperAdapter(contentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.context));
        recyclerView.setAdapter(recyclerAdapter);
        // The list has no paging or pull-to-refresh; rows arrive only through loadData.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so device media notifications reach
        // updateMediaInfo for the fragment's whole lifetime.
        LPDeviceObserverManager.getInstance().register(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and reused; on later calls it is first detached from its old
        // parent, because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_recently_played, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Observable skips an observer already registered, so repeated onCreateView calls still
        // add this fragment once; onDestroy removes it.
        FavoriteObservable.getInstance().addObserver(this);
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        FavoriteObservable.getInstance().deleteObserver(this);
        LPDeviceObserverManager.getInstance().unregister(this);
    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void update(Observable o, Object arg) {
        // "refresh" only redraws the rows, "reload" re-reads the directory, and any other string
        // is ignored.
        if (arg instanceof String) {
            String obj = arg.toString();
            if (obj.equals("refresh")) {
                KeyboardUtils2.runOnUiThread(this::refreshAdapter);
            } else if ("reload".equals(obj)) {
                KeyboardUtils2.runOnUiThread(this::loadData);
            }
        }
        // Of the album messages, only play-status updates trigger a redraw.
        if (arg instanceof AlbumMessage) {
            AlbumMessage msg = (AlbumMessage) arg;
            if (msg.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                KeyboardUtils2.runOnUiThread(this::refreshPlayStatus);
            }
        }
    }
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification lpNotification) {
        // Queue, track source and metadata changes trigger a redraw; every other notification type
        // is ignored.
        if (lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED
                || lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || lpNotification.getType() == LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.runOnUiThread(this::refreshMediaInfo);
        }
    }
}
