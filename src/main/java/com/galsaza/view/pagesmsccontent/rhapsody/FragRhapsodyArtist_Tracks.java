/*
 * Shows an artist's tracks in a pull-to-refresh list. Tapping a row either starts playback of the
 * artist's top tracks from that row or, in alarm mode, saves the choice as an alarm source.
 * setArtist and setTracks must be called before the view is first created, because initView builds
 * the adapter only for a non-empty track list. The adapter reports per-track option requests
 * through tracksLoadedListener, which fills and shows the song options dialog. A
 * TYPE_FRAGMENT_HIDE message refreshes the adapter on the handler, and onPause and onResume save
 * and restore the scroll position.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.adapter.rhapsody.TrackListSource;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragRhapsodyArtist_Tracks extends FragRhapsodyBase
{
    /**
     * Shared by the adapter and the click handler; the click handler reads it with position - 1.
     */
    private List<Tracks> tracks = null;
    private Artist artist;
    private TrackAdapter adapter = null;

    public FragRhapsodyArtist_Tracks()
    {
    }

    public void setArtist(Artist artist)
    {
        this.artist = artist;
    }

    public void setTracks(List<Tracks> tracks)
    {
        this.tracks = tracks;
    }

    @Override
    public void initView()
    {
        this.ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        this.initPageView(cview);
        if (this.tracks != null && this.tracks.size() > 0)
        {
            this.adapter = new TrackAdapter(this);
            // The alarm flag is handed to the adapter so rows and taps agree on whether this page
            // is choosing an alarm source.
            this.adapter.setAlarmMode(this.bAlarmMode);
            this.adapter.setTracks(this.tracks);
            this.adapter.setOnTracksLoadedListener(tracksLoadedListener);
            this.ptrListView.setAdapter(this.adapter);
        }
    }

    /**
     * Called by the adapter with a batch of tracks and a chosen position. It converts every track
     * to AlbumInfo under the current source name and passes them with pos. It then makes options
     * 2, 9 and 10 visible and hides 0, 1, 11, 12, 13 and 14, interleaved with the cached-track,
     * playlist-membership and playlist-option updates for the track at pos, and finally shows the
     * dialog.
     */
    TrackListSource.OnTracksLoadedListener tracksLoadedListener = new TrackListSource.OnTracksLoadedListener()
    {

        @Override
        public void onTracksLoaded(int pos, List<Tracks> array)
        {
            // A null or empty batch stops here, so no dialog is shown.
            if (array == null || array.size() == 0)
            {
                return;
            }
            List<AlbumInfo> list = new ArrayList<>();
            for (Tracks item : array)
            {
                list.add(RhapsodyAlbumInfo.convert(item, getSourceName()));
            }
            setAlbumInfos(list, pos);
            setSongOptinoVisibilityRhapsody(2, true);
            // The same pos given to setAlbumInfos selects the track whose cached and playlist
            // state drive the options.
            updateTrackCachedOptions(array.get(pos));
            updatePlaylistMembership(array.get(pos));
            setSongOptinoVisibilityRhapsody(false, 0, 1, 11, 12);
            updatePlaylistOption();
            setSongOptinoVisibilityRhapsody(9, true);
            setSongOptinoVisibilityRhapsody(10, true);
            setSongOptinoVisibilityRhapsody(13, false);
            setSongOptinoVisibilityRhapsody(14, false);
            showDlg(cview);
        }

    };

    @Override
    public void initUtils()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void bindSlots()
    {
        this.ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Taps are ignored until setArtist has supplied an artist, because the source item
                // is built from its name and id.
                if (artist == null)
                {
                    return;
                }
                // When handleSuspendedAccount returns true the tap ends here and nothing plays.
                if (handleSuspendedAccount())
                {
                    return;
                }

                // Row positions are one ahead of tracks, so position 1 maps to tracks[0]. Position
                // 0 gives -1 and is dropped, as is any position past the last track.
                int index = position - 1;
                if (index < 0 || index >= tracks.size())
                {
                    return;
                }

                NapsterSourceItem mSource = new NapsterSourceItem();
                mSource.Name = artist.name;
                mSource.Source = getSourceName();
                mSource.loginUserName = RhapsodyUserInfoManager.getInstance().getDeviceUserInfo(selectedUUID, getSourceName()).username;
                // Fills the top-tracks URL template with the artist id, a fixed string, 100 and 0,
                // in that order.
                mSource.SearchUrl = String.format(ServiceUrls.getArtistTopTracksUrl(),
                        artist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

                // In alarm mode the cover is taken from the tapped track's large album image when
                // there is one, and the tap is saved as an alarm item instead of starting
                // playback.
                if (bAlarmMode)
                {
                    if (tracks.get(index).album != null && tracks.get(index).album.images != null)
                        mSource.PicUrl = tracks.get(index).album.images.large;
                    addToAlarm(mSource, index);
                    return;
                }
                RhapsodyGetUserInfoItem user = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
                // isLogin is 1, with the user name as userID, only when the stored user info's msg
                // equals "Auto_Define"; missing user info or any other msg gives 0.
                if (user != null && user.msg != null && user.msg.equals("Auto_Define"))
                {
                    mSource.isLogin = 1;
                    mSource.userID = user.username;
                }
                else
                {
                    mSource.isLogin = 0;
                }

                // One blank AlbumInfo per track keeps the list the same size as tracks, so index
                // stays in range for playAlbumsWindowed.
                List<AlbumInfo> list = new ArrayList<>();
                for (int idx = 0; idx < tracks.size(); idx++)
                {
                    AlbumInfo temp = new AlbumInfo();
                    list.add(temp);
                }

                // Records the play under "Recently played" with the artist's play item and the
                // same search URL used for playback.
                EventTracker.getInstance().addRecord("Recently played",
                        "favorite", AccountSourceHelper.DeezerEntryConverter.toEntry(artist.covert2PlayItem(), mSource.SearchUrl));
                PlayQueueHelper.playAlbumsWindowed(mSource, list, index);
                showPlaybackLoading(true);
            }

        });
    }

    /**
     * Builds the alarm context item. c holds the search URL and i a 1-based track index, so index
     * 0 is stored as 1. The cast needs the fragment to be hosted by AlarmMusicSelectActivity.
     */
    private void addToAlarm(SourceItemBase mSource, int index)
    {
        org.teleal.cling.support.playqueue.callback.model.ListInfo extraItem = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
        extraItem.c = mSource.SearchUrl;
        extraItem.i = index + 1;
        AlarmContextItem contextItem = new AlarmContextItem(getSourceName(), extraItem);
        contextItem.setName(mSource.Name);
        contextItem.setAlbum_Cover(mSource.PicUrl);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(contextItem);
    }

    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);
        if (data instanceof MessageMenuObject)
        {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            if (messageMenuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)
            {
                // With no handler, the refresh is skipped.
                if (handler == null)
                {
                    return;
                }
                // The refresh is posted to handler instead of run inline, so the adapter is
                // touched only on that handler's thread.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }
    }

    /**
     * Scroll state saved in onPause from the first visible row and its pixel top, and reapplied in
     * onResume with setSelectionFromTop; with no child row the offset is 0.
     */
    int firstVisiblePosition = 0;
    int topOffset = 0;

    @Override
    public void onPause()
    {
        super.onPause();
        this.firstVisiblePosition = this.ptrListView.getRefreshableView().getFirstVisiblePosition();
        View v = this.ptrListView.getRefreshableView().getChildAt(0);
        this.topOffset = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.ptrListView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, topOffset);
    }
}
