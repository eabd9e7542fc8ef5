/*
 * Shows a list of tracks: the overall top tracks when no tag is set, or the featured tracks of the
 * tag's first genre when a tag with genres was given through setTag before onActivityCreated.
 * onCreateView inflates the layout once and runs initView, bindSlots and initUtils in that order.
 * onActivityCreated fetches through RhapsodyApi only when no tracks are held yet, and either
 * callback stores the result in tracks and hands it to the adapter. Tapping a row builds a
 * NapsterSourceItem describing the whole list query, then either saves it as an alarm choice or
 * starts playback through PlayQueueHelper. The list's scroll position is saved in onPause and
 * restored in onResume.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.adapter.rhapsody.TrackListSource;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.PopularTracks;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;

public class FragRhapsodyTracks extends FragRhapsodyBase {
    /**
     * Filled by the fetch callbacks and read by the click handler for bounds checks and playback.
     * It outlives the view, so a fragment that already holds tracks skips the fetch.
     */
    private List<Tracks> tracks = null;
    TrackAdapter adapter;
    /**
     * Null selects the overall top tracks; otherwise the first entry of its genres picks the genre
     * for both the fetch and the playback query.
     */
    private Tag tag = null;
    /**
     * The adapter calls this with a track list and the index of one track in it. Each track is
     * converted to album info, the song options are set up for the track at index, and the options
     * dialog opens. A null or empty list opens nothing.
     */
    TrackListSource.OnTracksLoadedListener tracksListener = new TrackListSource.OnTracksLoadedListener() {

        @Override
        public void onTracksLoaded(int index, List<Tracks> track) {
            if (track == null || track.size() == 0) {
                return;
            }

            List list = new ArrayList<>();
            for (Tracks t : track) {
                list.add(RhapsodyAlbumInfo.convert(t, getSourceName()));
            }

            setAlbumInfos(list, index);
            setSongOptinoVisibilityRhapsody(2, true);
            updateTrackCachedOptions(track.get(index));
            updatePlaylistMembership(track.get(index));
            setSongOptinoVisibilityRhapsody(false, 0, 1, 11, 12);
            updatePlaylistOption();
            setSongOptinoVisibilityRhapsody(9, true);
            setSongOptinoVisibilityRhapsody(10, true);
            setSongOptinoVisibilityRhapsody(13, false);
            setSongOptinoVisibilityRhapsody(14, false);

            // The dialog is shown only after every option visibility above has been set.
            showDlg(cview);
        }
    };

    @Override
    public void initView() {
        // cview must already be inflated, which onCreateView does before calling this.
        listView = (PTRListView) cview.findViewById(R.id.vlist);
        initPageView(cview);
        adapter = new TrackAdapter(this);
        adapter.setAlarmMode(bAlarmMode);
        adapter.setOnTracksLoadedListener(tracksListener);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.vlist_sperator_gray)));
        // With a height of zero, the divider drawable takes no space between rows.
        listView.getRefreshableView().setDividerHeight(0);

    }

    @Override
    public void initUtils() {
        super.initUtils();
        StatusBarUtils.applyStatusBarPadding(cview, false);
    }

    @Override
    public void bindSlots() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // In alarm mode the suspended-account check is skipped entirely by short-circuit;
                // otherwise the tap goes on only when handleSuspendedAccount returns false.
                if (bAlarmMode || !handleSuspendedAccount()) {
                    if (tracks == null || tracks.size() == 0)
                        return;

                    // skip the list header
                    final int position = pos - 1;
                    // Example: pos 1 maps to track 0, while the header at pos 0 gives -1 and is
                    // ignored.
                    if (position < 0 || position >= tracks.size())
                        return;

                    NapsterSourceItem item = new NapsterSourceItem();
                    item.Source = getSourceName();
                    item.loginUserName = RhapsodyUserInfoManager.getInstance().getDeviceUserInfo(selectedUUID, getSourceName()).username;

                    // The query uses a count of 100 from offset 0, the same figures
                    // onActivityCreated passes to the API, so the queue's query covers the list
                    // the user sees.
                    if (tag == null) {
                        item.SearchUrl = String.format(ServiceUrls.getTopTracksUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
                        item.Name = "napster top tracks";
                    } else {
                        // Uses the first genre's id, matching the id passed to getFeaturedTracks.
                        item.SearchUrl = String.format(ServiceUrls.getGenreTopTracksUrl(), tag.genres.get(0).id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);
                        item.Name = tag.name + " napster top tracks";
                    }

                    // In alarm mode nothing plays: the tapped track's large album image, when
                    // present, becomes the cover, and the choice is handed to the alarm screen.
                    if (bAlarmMode) {
                        if (tracks.get(position).album != null && tracks.get(position).album.images != null) {
                            item.PicUrl = tracks.get(position).album.images.large;
                        }
                        selectAlarmItem(item, position);

                    } else {
                        RhapsodyGetUserInfoItem itemInfo = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
                        // The login flag is 1 only when the stored user info's msg equals
                        // "Auto_Define", and that user's name is then sent as userID.
                        if (itemInfo != null && itemInfo.msg != null && itemInfo.msg.equals("Auto_Define")) {
                            item.isLogin = 1;
                            item.userID = itemInfo.username;
                        } else {
                            item.isLogin = 0;
                        }
                        // One default AlbumInfo per loaded track, so the list has as many entries
                        // as tracks and position is a valid index into it.
                        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
                        for (int i = 0; i < tracks.size(); i++) {
                            AlbumInfo info = new AlbumInfo();
                            list.add(info);
                        }
                        PopularTracks tmp = new PopularTracks();
                        tmp.tag = tag;
                        // The recently played entry is built from a PopularTracks carrying only
                        // the tag, together with the same query URL the play queue uses.
                        EventTracker.getInstance().record("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toRecentItem(tmp.covert2PlayItem(), item.SearchUrl));
                        PlayQueueHelper.playQueueWindow(item, list, position);
                        showPlaybackLoading(true);
                    }
                }
            }

        });
    }

    /**
     * Captured in onPause and reapplied in onResume; both start at 0, so the first resume shows
     * the list from the top.
     */
    int savedPosition = 0;
    int savedTop = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Three cases: with no tag and no tracks, top tracks are fetched; a tag with genres
        // fetches featured tracks unless tracks are already held; with no tag and tracks held,
        // those are reused. A tag without genres matches no case, so nothing is fetched.
        if (tag == null && (tracks == null || tracks.size() == 0)) {
            showLoadingView(5000);
            // Created on first need and reused on later calls.
            if (topTracksCallback == null)
                topTracksCallback = new TopTracksCallback();
            RhapsodyApi.getTopTracks(100, 0, topTracksCallback);
        } else if (tag != null && tag.genres != null && tag.genres.size() > 0) {
            if (tracks == null || tracks.size() == 0) {
                showLoadingView(5000);
                if (genreCallback == null)
                    genreCallback = new GenreTracksCallback();
                RhapsodyApi.getFeaturedTracks(tag.genres.get(0).id, 100, 0, genreCallback);
            } else {
                adapter.setTracks(tracks);
            }
        } else if (tag == null) {
            adapter.setTracks(tracks);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.getRefreshableView().setSelectionFromTop(savedPosition, savedTop);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores the first visible row and its child's pixel offset, or 0 when no row is shown.
        // Example: row 12 at top -30 is restored with row 12 partly scrolled off.
        savedPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View v = listView.getRefreshableView().getChildAt(0);
        savedTop = (v == null) ? 0 : v.getTop();
    }

    /**
     * On success it hides the loading view, replaces tracks with the result and hands it to the
     * adapter; a failure only hides the loading view. failCount counts consecutive failures and a
     * success zeroes it.
     */
    class GenreTracksCallback implements RhapsodyCallback {
        private int failCount = 0;

        @Override
        public void onFailure(Throwable t) {
            dismissLoadingView();
            failCount++;
        }

        @Override
        public void onSuccess(List objects) {
            dismissLoadingView();
            failCount = 0;
            tracks = objects;
            adapter.setTracks(tracks);

        }

    }

    GenreTracksCallback genreCallback;

    /**
     * Behaves like GenreTracksCallback but serves the top-tracks request.
     */
    class TopTracksCallback implements RhapsodyCallback<Tracks> {
        private int failCount = 0;

        @Override
        public void onFailure(Throwable t) {
            dismissLoadingView();
            failCount++;
        }

        @Override
        public void onSuccess(List objects) {
            dismissLoadingView();
            failCount = 0;
            tracks = objects;
            adapter.setTracks(tracks);
        }

    }

    TopTracksCallback topTracksCallback = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept in cview, so when the fragment's view is recreated
        // the listeners and adapter are not rebuilt. initView must run first because bindSlots
        // uses the listView it assigns.
        if (null == cview) {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // When a fragment-hide message arrives, the adapter refresh is posted to the handler; with
        // no handler the message is ignored.
        if ((data instanceof MessageMenuObject) && ((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            if (handler == null)
                return;
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Builds the alarm entry from the query URL and a 1-based track index, so position 0 is stored
     * as 1. The host activity must be AlarmMusicSelectActivity because of the cast.
     */
    private void selectAlarmItem(SourceItemBase item, int position) {
        ListInfo alarminfo = new ListInfo();
        alarminfo.c = item.SearchUrl;
        alarminfo.i = position + 1;

        AlarmContextItem alarmItem = new AlarmContextItem(getSourceName(), alarminfo);
        alarmItem.setName(item.Name);
        alarmItem.setAlbum_Cover(item.PicUrl);

        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmItem);
    }
}
