/*
 * Shows the tracks of one streaming-service playlist in a pull-to-refresh list, under a header
 * with cover art, play, preset and options buttons. The caller hands over the playlist, and
 * optionally preloaded tracks and an editable flag, through setters before the view is built.
 * onCreateView then runs initView, bindSlots and initUtils once, and onAnimationFinished either
 * shows the preloaded tracks or fetches them through RhapsodyApi. Tapping a track or the play
 * button builds a source item from the playlist id and either queues playback on the current
 * device or, in alarm mode, hands it to the alarm picker activity. Option-dialog actions copy,
 * delete or shrink the playlist through RhapsodyApi, and the inner callback classes update the
 * shared tracks field and the view once the server answers.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.ResultCallback;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.adapter.rhapsody.TrackAdapter;
import com.galsaza.adapter.rhapsody.TrackListSource;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.rhapsody.c.DialogHelper;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragRhapsodyPlaylistTracks extends FragRhapsodyBase {
    /**
     * Top bar of the page, looked up and made visible in initView.
     */
    View headerLayout;

    /**
     * Built in onCreateView from the activity and used only by setupHeader, so setupHeader must
     * not run before onCreateView has set it.
     */
    private LayoutInflater inflater = null;

    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;

    /**
     * Set through setPlaylist before the page is shown; play, preset, option and image code all
     * return early while it is null.
     */
    private Playlists playlist = null;

    private View headerView = null;
    private Button optionButton = null;
    private Button presetButton = null;
    private ImageView playButton = null;
    private ImageView headerImage = null;

    private TrackAdapter adapter = null;
    /**
     * Shared track state: seeded by setTracks as a cache, replaced by showTracks on a non-empty
     * load and by RemoveTrackCallback. Item clicks, the remove option and the DLNA sync all index
     * into it.
     */
    private List<Tracks> tracks = null;

    /**
     * Gates the delete and remove options, and picks which of the two playlist-level options the
     * header dialog offers.
     */
    private boolean editable = false;

    /**
     * Told to drop this playlist when a delete succeeds, so the list page it came from stays in
     * step.
     */
    private FragRhapsodyMyPlaylists myPlaylistsFragment = null;

    /**
     * The adapter calls onMoreClick with the tapped row index and the whole list it shows.
     */
    TrackListSource.OnTracksLoadedListener trackListener = new TrackListSource.OnTracksLoadedListener() {

        @Override
        public void onMoreClick(int index, List<Tracks> alTracks) {
            // An empty or null list returns before alTracks.get(index) could be reached.
            if (alTracks == null || alTracks.size() == 0) {
                return;
            }

            // Every track is converted, not just the tapped one, so the option dialog receives the
            // full list and the index selects the track it acts on.
            List<AlbumInfo> infos = new ArrayList<>();
            for (Tracks track : alTracks) {
                infos.add(RhapsodyAlbumInfo.convert(track, getSourceName()));
            }

            setAlbumInfos(infos, index);
            // Visibility is set slot by slot; slot 2 is always shown and slot 3 only for an
            // editable playlist.
            setSongOptinoVisibilityRhapsody(0, false);
            setSongOptinoVisibilityRhapsody(1, false);
            setSongOptinoVisibilityRhapsody(2, true);
            setSongOptinoVisibilityRhapsody(3, editable);
            updateTrackCachedOptions(alTracks.get(index));
            updatePlaylistMembership(alTracks.get(index));
            // Slots 0, 1, 11 and 12 are hidden after the per-track cached-option and membership
            // updates run, and before updatePlaylistOption and the two slots shown below.
            setSongOptinoVisibilityRhapsody(false, 0, 1, 11, 12);
            updatePlaylistOption();
            setSongOptinoVisibilityRhapsody(9, true);
            setSongOptinoVisibilityRhapsody(10, true);
            showDlg(cview);
        }
    };

    /**
     * Both callbacks are created lazily on first use and then reused for every later request.
     */
    FragRhapsodyPlaylistTracks.DeletePlaylistCallback deletePlaylistCallback;
    FragRhapsodyPlaylistTracks.PlaylistCopyCallback playlistCopyCallback;

    /**
     * One listener serves all header and title-bar buttons, dispatching on which view was clicked.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // When nested in a parent fragment the parent's back stack is popped; otherwise
                // the top fragment of the activity is removed.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {
                // The search page is added to the parent fragment when nested, or replaces the
                // vfrag container of the activity.
                FragRhapsodySearch rradio = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), rradio, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, rradio, true);
                }
            } else if (v == optionButton) {
                showPlaylistOptions();
            } else if (v == playButton) {
                onPlayButtonClicked();
            } else if (v == presetButton) {
                addToPresets();
            }
        }
    };

    FragRhapsodyPlaylistTracks.TracksLoadCallback tracksLoadCallback = null;

    /**
     * Three paths: in alarm mode the playlist becomes the alarm source; if a loaded track is
     * already playing on the device, the button toggles play and pause; otherwise the whole
     * playlist is queued from its start.
     */
    private void onPlayButtonClicked() {
        if (bAlarmMode) {
            if (playlist == null) {
                return;
            }

            // The alarm source uses a three-part album montage as its cover and start index 0,
            // which startAlarmSelection stores as position 1.
            SourceItemBase bi = new SourceItemBase();
            bi.Name = playlist.name;
            bi.Source = getSourceName();
            bi.SearchUrl = String.format(ServiceUrls.getPlaylistUrl(), playlist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
            bi.PicUrl = String.format("https://api.napster.com/imageserver/v2/playlists/%s/albums/images/500x500.jpeg?montage=3x1", playlist.id);
            startAlarmSelection(bi, 0);
            return;
        }

        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return;
        }

        DeviceInfoExt deviceInfo = device.devInfoExt;
        // syncDlnaPlayStatus is true only when the device's track source matches this service and
        // one of the loaded tracks is the one playing. For example, with status PLAYING the device
        // is paused, and the local status becomes PAUSED_PLAYBACK at once so the icon flips
        // without waiting for the device to report.
        if (syncDlnaPlayStatus(tracks)) {
            String status = deviceInfo.getDlnaPlayStatus();
            if (status.equals("STOPPED")) {
                DlnaServiceProvider sp = WAApplication.instance.getOrCreateCurrentProvider();
                // With no provider the method returns before the stored status or the icon is
                // touched.
                if (sp == null) return;

                sp.makeDlnaPlay();
                status = "PLAYING";
            } else if (status.equals("PLAYING")) {
                DlnaServiceProvider sp = WAApplication.instance.getOrCreateCurrentProvider();
                if (sp == null) return;

                sp.makeDlnaPause();
                status = "PAUSED_PLAYBACK";
            } else if (status.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider sp = WAApplication.instance.getOrCreateCurrentProvider();
                if (sp == null) return;

                sp.makeDlnaPlay();
                status = "PLAYING";
            }
            // Any status other than the three handled ones, such as TRANSITIONING, is written back
            // unchanged and only the icon is refreshed.
            deviceInfo.setDlnaPlayStatusByLocal(status);
            updatePlayIcon(status);
            return;
        }

        // Checked before anything is queued, so a suspended account plays nothing.
        if (handleSuspendedAccount()) {
            return;
        }

        if (playlist == null) {
            return;
        }

        NapsterSourceItem bi = new NapsterSourceItem();
        bi.Name = playlist.name;
        bi.Source = getSourceName();
        bi.loginUserName = RhapsodyUserInfoManager.getInstance().getLoginInfo(selectedUUID, getSourceName()).username;
        bi.SearchUrl = String.format(ServiceUrls.getPlaylistUrl(), playlist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");

        RhapsodyGetUserInfoItem rui = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
        // The login flag is 1, with the stored username as userID, only when the saved user info
        // message equals "Auto_Define"; every other case, including missing info, sends 0.
        if (rui != null && rui.msg != null && rui.msg.equals("Auto_Define")) {
            bi.isLogin = 1;
            bi.userID = rui.username;
        } else {
            bi.isLogin = 0;
        }
        // The playlist is recorded as recently played before the queue request is sent.
        EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(playlist.covert2PlayItem(), bi.SearchUrl));

        // A single AlbumInfo with no fields set and start index 0 are passed, so the playlist
        // itself is described by the fields set on bi.
        PlayQueueHelper.playAlbumsWindowed(bi, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);
        // Turns on the playback loading indicator right after the play request.
        showPlaybackLoading(true);
    }

    /**
     * Confirmation dialog with skin strings looked up by key; confirming dismisses the dialog
     * before the delete request is sent, and cancelling only dismisses it.
     */
    private void confirmDeletePlaylist(final Playlists playlist) {
        DialogHelper.showDialogWithCallback(getActivity(), SkinUtils.getString(WAApplication.instance, 0, "napster_Delete_Playlist"), SkinUtils.getString(WAApplication.instance, 0, "napster_Are_you_sure_you_want_to_delete_this_playlist_"), SkinUtils.getString(WAApplication.instance, 0, "napster_Delete"), SkinUtils.getString(WAApplication.instance, 0, "napster_Cancel"), new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                DialogHelper.dismissDialog();
                if (deletePlaylistCallback == null) {
                    deletePlaylistCallback = new FragRhapsodyPlaylistTracks.DeletePlaylistCallback();
                }

                // The answer goes to DeletePlaylistCallback, which closes the options dialog,
                // updates the my-playlists page and leaves this page.
                RhapsodyApi.deletePlaylist(selectedUUID, playlist.id, deletePlaylistCallback);
            }

            @Override
            public void onCancel() {
                DialogHelper.dismissDialog();
            }
        });
    }

    /**
     * Builds a preset entry that refers to the playlist by its search URL, with no paging, album
     * list, direct URL or metadata, and not marked as radio, then hands it to PubPresetFuc.
     */
    private void addToPresets() {
        if (playlist == null) {
            return;
        }

        PresetModeItem pi = new PresetModeItem();
        pi.activity = getActivity();
        pi.parent = cview;
        pi.search_id = 0L;
        pi.searchUrl = String.format(ServiceUrls.getPlaylistUrl(), playlist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
        pi.title = playlist.name;
        pi.search_page = 0;
        pi.page_count = 0;
        // Uses the same 1200x400 artist banner as the page header.
        pi.strImgUrl = String
                .format("https://api.napster.com/imageserver/v2/playlists/%s/artists/images/1200x400.jpg",
                        playlist.id);
        pi.albumlist = null;
        pi.queueName = playlist.name;
        pi.sourceType = getSourceName();
        pi.Url = null;
        pi.Metadata = null;
        pi.isRadio = false;

        pi.loginUserName = RhapsodyUserInfoManager.getInstance().getLoginInfo(selectedUUID, getSourceName()).username;
        PubPresetFuc pf = new PubPresetFuc();
        pf.doPresetRadios(pi);
    }

    /**
     * Needs inflater and ptrListView to be set, which initView does before calling this. The
     * header is menuWidth wide and width_150 tall.
     */
    private void setupHeader() {
        headerView = inflater.inflate(R.layout.rhapsody_header_layout, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth, resources.getDimensionPixelOffset(R.dimen.width_150)));
        headerImage = (ImageView) headerView.findViewById(R.id.vcontent_header_img);
        optionButton = (Button) headerView.findViewById(R.id.voption);
        optionButton.setVisibility(bAlarmMode ? View.INVISIBLE : View.VISIBLE);
        presetButton = (Button) headerView.findViewById(R.id.vpreset);
        playButton = (ImageView) headerView.findViewById(R.id.vplay);
        if (AppConfig.presetDisabled || bAlarmMode) {
            presetButton.setVisibility(View.GONE);
        }

        // Added to the list before setAdapter, which older Android ListView versions require for
        // header views.
        ptrListView.getRefreshableView().addHeaderView(headerView);
        // Hidden until showTracks receives a non-empty list.
        headerView.setVisibility(View.GONE);

        // The adapter gets the alarm flag and trackListener, so a row's more button opens the
        // track option dialog here.
        adapter = new TrackAdapter(this);
        adapter.setAlarmMode(bAlarmMode);
        adapter.setOnTracksLoadedListener(trackListener);
        ptrListView.setAdapter(adapter);

        loadHeaderImage();
    }

    /**
     * Returns true only when the device reports this service as its track source and one loaded
     * track is playing, and updates the icon along the way. A null or empty list with a matching
     * source sets the icon to STOPPED but still returns false; a non-matching source leaves the
     * icon untouched.
     */
    private boolean syncDlnaPlayStatus(List<Tracks> tracks) {
        boolean ret = false;
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) {
            return ret;
        }

        DeviceInfoExt deviceInfo = device.devInfoExt;
        String lastTrackSrc = deviceInfo.getDlnaTrackSource();
        if (lastTrackSrc.contains(getSourceName())) {
            if (tracks == null || tracks.size() == 0) {
                updatePlayIcon("STOPPED");
            } else {
                // Stops at the first track found playing and shows the status the device info
                // holds.
                for (int i = 0; i < tracks.size(); i++) {
                    if (isTrackPlaying(tracks.get(i).id)) {
                        ret = true;
                        String status = deviceInfo.getDlnaPlayStatus();
                        updatePlayIcon(status);
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Shows the dialog for the playlist as a whole, passed as one album entry at index 0. Exactly
     * one of slots 0 and 1 is visible, chosen by editable, and slots 2 to 14 are hidden.
     */
    private void showPlaylistOptions() {
        List<AlbumInfo> list = new ArrayList<>();
        list.add(RhapsodyAlbumInfo.convert(playlist));
        setAlbumInfos(list, 0);
        setSongOptinoVisibilityRhapsody(1, editable);
        setSongOptinoVisibilityRhapsody(0, !editable);
        setSongOptinoVisibilityRhapsody(false, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        showDlg(cview);
    }

    /**
     * Runs after the page's enter animation; without a playlist no loading view or request starts.
     */
    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();

        if (playlist == null) {
            return;
        }

        // The loading view is shown with a 5000 ms limit, and the load itself starts 150 ms later.
        showLoadingView(5000L);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Tracks passed in through setTracks are shown directly and skip the network
                // request.
                if (tracks == null || tracks.size() == 0) {
                    if (tracksLoadCallback == null) {
                        tracksLoadCallback = new FragRhapsodyPlaylistTracks.TracksLoadCallback();
                    }
                    RhapsodyApi.getPlaylistTracks(playlist.id, tracksLoadCallback, true);
                } else {
                    showTracks(tracks);
                    dismissLoadingView();
                }
            }
        }, 150L);
    }

    /**
     * Loads the 1200x400 artist banner for the playlist id; with no playlist the header image is
     * left as it is.
     */
    private void loadHeaderImage() {
        if (playlist == null) {
            return;
        }

        String artUrl = String.format("https://api.napster.com/imageserver/v2/playlists/%s/artists/images/1200x400.jpg",
                playlist.id);
        loadImage(headerImage, artUrl);
    }

    /**
     * Stores the alarm context with the playlist's search URL and a one-based position: tapping
     * the third row, index 2, stores 3. The host activity is cast to AlarmMusicSelectActivity, so
     * alarm mode needs that activity as host.
     */
    private void startAlarmSelection(SourceItemBase bi, int index) {
        org.teleal.cling.support.playqueue.callback.model.ListInfo contextInfo = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
        contextInfo.c = bi.SearchUrl;
        contextInfo.i = index + 1;

        AlarmContextItem ci = new AlarmContextItem(getSourceName(), contextInfo);
        ci.setName(bi.Name);
        ci.setAlbum_Cover(bi.PicUrl);

        AlarmMusicSelectActivity am = (AlarmMusicSelectActivity) getActivity();
        am.saveAlarmItem(ci);
    }

    /**
     * An empty or null list hides the header, shows the no-tracks message, clears the adapter and
     * runs the DLNA sync with null. That path leaves the tracks field as it was.
     */
    private void showTracks(List<Tracks> tracks) {
        if (tracks == null || tracks.size() == 0) {
            headerView.setVisibility(View.GONE);
            setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_No_tracks_in_this_playlist"));
            if (null != adapter) {
                adapter.setTracks(null);
            }
            syncDlnaPlayStatus(null);
            return;
        }

        headerView.setVisibility(View.VISIBLE);
        setEmptyView(cview, false, null);
        // A non-empty list becomes the shared state used by clicks, options and the DLNA sync.
        this.tracks = tracks;
        if (null != adapter) {
            adapter.setTracks(tracks);
        }
        syncDlnaPlayStatus(this.tracks);
    }

    /**
     * In alarm mode the play button is never changed.
     */
    private void updatePlayIcon(String status) {
        if (bAlarmMode) {
            return;
        }

        // The background is cleared first so the transitioning background does not linger after
        // the state changes.
        playButton.setBackground(null);
        // STOPPED and any unrecognised status use the pause drawable, PLAYING uses the play
        // drawable, and only TRANSITIONING gets the animation and its background.
        if (status.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (status.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (status.equals("TRANSITIONING")) {
            ImageUtils.startAnimation(R.drawable.play_transitioning, playButton);
            playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    /**
     * failureCount is reset by every successful load and incremented by every failed one.
     */
    class TracksLoadCallback implements RhapsodyCallback<Tracks> {
        private int failureCount = 0;

        @Override
        public void onSuccess(List<Tracks> data) {
            // The loading view is dismissed first on both paths, so it never outlives the request.
            dismissLoadingView();
            failureCount = 0;
            showTracks(data);
        }

        @Override
        public void onFailure(Throwable t) {
            dismissLoadingView();
            // Tracks already shown from the cache stay; otherwise the empty view is shown.
            if (tracks == null || tracks.size() == 0)
                showTracks(null);
            if (++failureCount >= 3) {
            }
        }
    }

    FragRhapsodyPlaylistTracks.PlaylistSavedCallback playlistSavedCallback = null;

    /**
     * Shows a saved toast on success; a failed save shows nothing.
     */
    class PlaylistSavedCallback extends NoOpCallback {

        @Override
        public void onSuccess(Object data) {
            String toast = SkinUtils.getString(WAApplication.instance, 0, "napster_Playlist_saved_to_My_Music");
            WAApplication.instance.showToast(getActivity(), true, toast);
        }

        @Override
        public void onFailure(Exception e) {
        }
    }

    /**
     * The setters below are meant to be called before the page is displayed, since initView and
     * onAnimationFinished read these fields.
     */
    public void setMyPlaylistsFragment(FragRhapsodyMyPlaylists fragRhapsodyMyPlaylists) {
        myPlaylistsFragment = fragRhapsodyMyPlaylists;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Holds the list computed before the request and the track taken out of it, so the shared
     * tracks and the list only change once the server confirms.
     */
    class RemoveTrackCallback extends NoOpCallback {
        private List<Tracks> remainingTracks;
        private Tracks removedTrack;

        public RemoveTrackCallback(List<Tracks> remainingTracks, Tracks removedTrack) {
            super();
            this.remainingTracks = remainingTracks;
            this.removedTrack = removedTrack;
        }

        @Override
        public void onSuccess(Object data) {
            // Replaces the shared tracks and re-renders; if the removed track was the last one,
            // showTracks shows the empty view.
            tracks = remainingTracks;
            showTracks(tracks);
            // The toast joins the track name, the localized remove-from text and the upper-cased
            // playlists label with single spaces.
            String toast = removedTrack.name + " " + SkinUtils.getString(WAApplication.instance, 0, "napster_remove_from") + " " + SkinUtils.getString(WAApplication.instance, 0, "napster_Playlists").toUpperCase();
            WAApplication.instance.showToast(getActivity(), true, toast);
        }

        @Override
        public void onFailure(Exception e) {
        }
    }

    public void setPlaylist(Playlists playlist) {
        this.playlist = playlist;
    }

    public void setTracks(List<Tracks> tracks) {
        this.tracks = tracks;
    }

    /**
     * Copying takes two requests: createPlaylist makes a playlist with the same name, then
     * PlaylistCopyCallback writes the current tracks into it.
     */
    @Override
    public void optionSavePlaylistRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        if (playlist == null) {
            return;
        }

        if (playlistCopyCallback == null) {
            playlistCopyCallback = new FragRhapsodyPlaylistTracks.PlaylistCopyCallback();
        }

        RhapsodyApi.createPlaylist(selectedUUID, playlist.name, playlistCopyCallback);
    }

    /**
     * Deletion needs an open options dialog, an editable playlist and a playlist set, and always
     * asks for confirmation first.
     */
    @Override
    public void optionDeletePlaylistRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        if (!editable) {
            return;
        }

        if (playlist == null) {
            return;
        }

        confirmDeletePlaylist(playlist);
    }

    /**
     * Builds the new track list without the dialog's selected index. For example, with four tracks
     * and index 1 selected, tracks 0, 2 and 3 remain and track 1 is the removed one.
     */
    @Override
    public void optionRemoveFromPlaylistRhapsody() {
        if (!hasMoreDialog()) {
            return;
        }

        if (!editable) {
            return;
        }

        if (tracks == null || tracks.size() == 0) {
            return;
        }

        int selected = dlgSongOptions.selectedIndex;
        List<Tracks> remainingTracks = new ArrayList<>();
        Tracks removedTrack = null;
        for (int i = 0; i < tracks.size(); ++i) {
            if (selected == i) {
                removedTrack = tracks.get(i);
            } else {
                remainingTracks.add(tracks.get(i));
            }
        }

        // When the selected track was the only one, clearPlaylist is sent instead of writing an
        // empty list.
        if (remainingTracks.size() == 0) {
            RhapsodyApi.clearPlaylist(selectedUUID, playlist.id,
                    new FragRhapsodyPlaylistTracks.RemoveTrackCallback(remainingTracks, removedTrack));
        } else {
            RhapsodyApi.updatePlaylistTracks(selectedUUID, remainingTracks, playlist.id,
                    new FragRhapsodyPlaylistTracks.RemoveTrackCallback(remainingTracks, removedTrack));
        }

        // The dialog is closed right after the request is sent, without waiting for its result.
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
    }

    /**
     * Writes the given tracks into the given playlist.
     */
    private void saveTracksToPlaylist(List<Tracks> selectedTracks, Playlists playlist) {
        // An empty or null list returns without sending a request or closing the dialog.
        if (selectedTracks == null || selectedTracks.size() == 0) {
            return;
        }

        // The dialog is closed through the handler before the write request goes out, since the
        // saved callback only shows a toast.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                    dlgSongOptions.dismiss();
                }
            }
        });

        if (playlistSavedCallback == null) {
            playlistSavedCallback = new FragRhapsodyPlaylistTracks.PlaylistSavedCallback();
        }
        // The tracks are written to the playlist passed in, which in the copy flow is the newly
        // created one.
        RhapsodyApi.updatePlaylistTracks(selectedUUID, selectedTracks, playlist.id, playlistSavedCallback);
    }

    /**
     * A null result does nothing and leaves the dialog open; with no loaded tracks the new
     * playlist stays empty and the dialog is not closed here. A failure closes the dialog through
     * the handler.
     */
    class PlaylistCopyCallback implements ResultCallback<Playlists> {

        @Override
        public void onSuccess(Playlists result) {
            if (result == null) {
                return;
            }
            if (tracks != null && tracks.size() != 0) {
                // copy the tracks of the opened playlist into the new one
                saveTracksToPlaylist(tracks, result);
            }
        }

        @Override
        public void onFailure(Throwable t) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                        dlgSongOptions.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the handler is gone. Otherwise, on the handler it closes the dialog, removes
     * the playlist from the my-playlists page when one was set, and leaves this page the same way
     * the back button does. A failed delete shows nothing.
     */
    class DeletePlaylistCallback extends NoOpCallback {

        @Override
        public void onSuccess(Object data) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
                        dlgSongOptions.dismiss();
                    }

                    if (myPlaylistsFragment != null) {
                        myPlaylistsFragment.removePlaylist(playlist);
                    }

                    if (getParentFragment() != null) {
                        FragmentHelper.popBackStack(getParentFragment());
                    } else {
                        FragmentUtils.popTop(getActivity());
                    }
                }
            });
        }

        @Override
        public void onFailure(Exception e) {
        }
    }

    @Override
    public void initUtils() {
        StatusBarUtils.setupStatusBar(cview, true);
    }

    /**
     * ptrListView must be found before initPageView and setupHeader run, because both use it.
     */
    @Override
    public void initView() {
        headerLayout = cview.findViewById(R.id.vheader);
        headerLayout.setVisibility(View.VISIBLE);

        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title is set only for a non-empty playlist name; otherwise the layout's own text
        // stays.
        if (playlist != null && !TextUtils.isEmpty(playlist.name)) {
            titleView.setText(playlist.name);
        }

        moreButton = (Button) cview.findViewById(R.id.vmore);
        // The search button is hidden on this page, although bindSlots still attaches the click
        // listener.
        moreButton.setVisibility(View.INVISIBLE);

        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);

        initPageView(cview);

        ptrListView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.vlist_sperator_gray)));
        ptrListView.getRefreshableView().setDividerHeight(0);

        setupHeader();
    }

    /**
     * Must run after initView, since every button here is looked up there.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(onClickListener);
        moreButton.setOnClickListener(onClickListener);
        optionButton.setOnClickListener(onClickListener);
        presetButton.setOnClickListener(onClickListener);
        playButton.setOnClickListener(onClickListener);

        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (handleSuspendedAccount()) {
                    return;
                }

                // List positions include header rows, so the header count is subtracted: with one
                // header, position 1 becomes index 0 and a tap on the header gives -1 and is
                // ignored.
                int index = position - ptrListView.getRefreshableView().getHeaderViewsCount();
                if (index < 0 || index >= tracks.size()) {
                    return;
                }

                if (playlist == null) {
                    return;
                }

                NapsterSourceItem bi = new NapsterSourceItem();
                bi.Name = playlist.name;
                bi.Source = getSourceName();
                bi.loginUserName = RhapsodyUserInfoManager.getInstance().getLoginInfo(selectedUUID, getSourceName()).username;
                bi.SearchUrl = String.format(ServiceUrls.getPlaylistUrl(), playlist.id, "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi");
                // In alarm mode the cover is taken from the tapped track's album, and the tapped
                // index becomes the alarm's start position.
                if (bAlarmMode) {
                    bi.PicUrl = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1",
                            tracks.get(index).album.id);
                    startAlarmSelection(bi, index);
                    return;
                }

                RhapsodyGetUserInfoItem rui = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
                if (rui != null && rui.msg != null &&
                        rui.msg.equals("Auto_Define")) {
                    bi.isLogin = 1;
                    bi.userID = rui.username;
                } else {
                    bi.isLogin = 0;
                }

                // One AlbumInfo with no fields set per track, so the list length matches the
                // playlist and index points at the tapped track.
                List<AlbumInfo> lstAi = new ArrayList<>();
                for (int i = 0; i < tracks.size(); ++i) {
                    lstAi.add(new AlbumInfo());
                }

                EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(playlist.covert2PlayItem(), bi.SearchUrl));

                PlayQueueHelper.playAlbumsWindowed(bi, lstAi, index);
                showPlaybackLoading(true);
            }
        });
    }

    /**
     * The root view is cached in cview, so the view is built, bound and set up only the first time
     * and reused when the fragment's view is created again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            this.inflater = LayoutInflater.from(getActivity());
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Observer hook: when a fragment-hide menu message arrives, the rows and the play icon are
     * refreshed on the handler; without a handler the message is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            MessageMenuType type = menuObject.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        syncDlnaPlayStatus(tracks);
                    }
                });
            }
        }
    }
}
