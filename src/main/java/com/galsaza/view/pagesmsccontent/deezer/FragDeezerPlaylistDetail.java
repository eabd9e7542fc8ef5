/*
 * Shows one Deezer playlist as a list with a square header (cover image, track count and total
 * time, play and preset buttons) and plays, presets or edits it. setPlaylistEntry supplies the
 * entry before the view is built; initView then creates the adapter, list and header, and onResume
 * fetches the playlist through DeezerApi.getEntry when the adapter has no tracks. Results arrive
 * in inner callback classes that retry up to three times and then feed updateDetail or the options
 * dialog. The header play button and the list's play icon follow the current device's DLNA status,
 * which isPlayingInList and isCurrentTrack compare against the loaded tracks.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.TrackAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.deezer.DeezerAlbumInfo;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.alarm.helper.AlarmMusicHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragDeezerPlaylistDetail extends FragDeezerBase {

    private ImageView playlistImage = null;
    private TextView infoView = null;

    private ImageView playButton;
    private Button presetButton;
    private TextView emptyView = null;
    /**
     * Current playlist; updateDetail replaces it with the fetched detail, and its title and url
     * name the play queue, the preset and the refresh after a track removal.
     */
    private DeezerEntry playlistEntry = null;
    /**
     * Entry as first passed to setPlaylistEntry; it is not replaced by updateDetail and is only
     * used to build the "Recently played" tracking event.
     */
    private DeezerEntry sourceEntry = null;
    private TrackAdapter adapter = null;

    View headerView;
    private TextView titleView;

    private Button backButton;
    private Button moreButton;

    /**
     * Dispatches by view identity, so it only reacts to the four buttons captured in initView and
     * initHeader.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Back leaves through the parent fragment's back stack when nested, otherwise pops the
            // activity's top fragment.
            if (view == backButton) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (view == moreButton) {
                showSongOptions(playlistEntry);
            } else if (view == playButton) {
                onPlayClicked();
            } else if (view == presetButton) {
                optionPreset();
            }
        }
    };

    /**
     * Turns seconds into "HH:MM:SS", padding each part to two digits. Example: 3725 gives hour 1,
     * minute 2, second 5, so "01:02:05"; 125 gives hour 0 and takes the first branch, "00:02:05".
     * Hours of 100 or more print with three or more digits.
     */
    public static String formatDuration(long duration) {

        StringBuilder sb = new StringBuilder();

        long hour = duration / 3600;
        long minute = (duration % 3600) / 60;
        long second = (duration % 3600) % 60;

        if (hour <= 0) {
            sb.append("00:")
                    .append(minute < 10 ? "0" : "")
                    .append(minute)
                    .append(":")
                    .append(second < 10 ? "0" : "")
                    .append(second);
        } else {
            sb.append(hour < 10 ? "0" : "")
                    .append(hour)
                    .append(":")
                    .append(minute < 10 ? "0" : "")
                    .append(minute)
                    .append(":")
                    .append(second < 10 ? "0" : "")
                    .append(second);
        }

        return sb.toString();
    }

    /**
     * status must be non-null. TRANSITIONING shows an animated drawable with its own background;
     * any status other than PLAYING or TRANSITIONING gets the pause icon.
     */
    private void updatePlayStatusIcon(String status) {
        if (playButton == null) return;

        if (status.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
            playButton.setBackground(null);
        } else if (status.equals("TRANSITIONING")) {
            ImageUtils.setAnimatedDrawable(R.drawable.play_transitioning, playButton);
            playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
            playButton.setBackground(null);
        }
    }

    /**
     * When the device is already playing a track of this playlist, the button toggles DLNA play
     * and pause; otherwise it starts the playlist from its first track.
     */
    private void onPlayClicked() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) return;

        DeviceInfoExt deviceInfoExt = device.devInfoExt;

        List<DeezerEntry> entryList = adapter.getItems();

        // isPlayingInList also refreshes the icon as a side effect before the toggle below.
        if (isPlayingInList(entryList)) {

            String deviceStatus = deviceInfoExt.getDlnaPlayStatus();
            if (deviceStatus.equals("STOPPED")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) return;

                provider.makeDlnaPlay();

                deviceStatus = "PLAYING";
            } else if (deviceStatus.equals("PLAYING")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) return;

                provider.makeDlnaPause();

                deviceStatus = "PAUSED_PLAYBACK";
            } else if (deviceStatus.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) return;

                provider.makeDlnaPlay();

                deviceStatus = "PLAYING";
            } else if (deviceStatus.equals("TRANSITIONING")) {
                // A pending transition ignores the tap so no command is sent while the device is
                // changing state.
                return;
            }

            // The expected status is stored locally and drawn at once, so the icon changes before
            // the device reports back. Statuses not listed above are stored and drawn unchanged.
            deviceInfoExt.setDlnaPlayStatusByLocal(deviceStatus);

            updatePlayStatusIcon(deviceStatus);
        } else {

            if (entryList == null || entryList.size() == 0) return;

            // Only the first track's streams are checked, since playback starts at index 0.
            if (entryList.get(0).streams == null) {
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                return;
            }

            SourceItemBase src = new SourceItemBase();
            src.Name = playlistEntry.title;
            src.Source = "Deezer";
            src.SearchUrl = playlistEntry.url;
            if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                src.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;

                // isLogin is 1 only when the current Deezer user's msg equals "Auto_Define"; no
                // user or any other msg gives 0.
                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define"))
                    src.isLogin = 1;
                else src.isLogin = 0;

            } else src.isLogin = 0;

            src.sourceVersion = "1.0";

            if (bAlarmMode) {

                // LastPlayIndex is 1-based, so "1" means the first track. The activity cast
                // requires this fragment to be hosted by AlarmMusicSelectActivity while in alarm
                // mode.
                src.LastPlayIndex = "1";

                AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();

                AlarmMusicHelper.selectMusic(activity, src, Arrays.asList(new AlbumInfo()));

                return;
            }

            EventTracker.getInstance().track("Recently played",
                    "favorite",
                    AccountSourceHelper.DeezerEntryConverter.convert(sourceEntry, 1, 0));

            // The queue is described by src's SearchUrl; the list holds a single empty AlbumInfo
            // and the start index is 0.
            PlayQueueHelper.playQueueWindow(src, Arrays.asList(new AlbumInfo()), 0);

            showPageLoading(true);
        }
    }

    /**
     * Builds the list header and adds it to listView, so it must run after initView has set
     * listView and the adapter. The local headerView hides the field of the same name.
     */
    private void initHeader(DeezerEntry entry) {

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.deezer_playlist_header, null);

        View view = headerView.findViewById(R.id.rl_header);

        int menuWidth = WAApplication.instance.menuWidth;
        // The header area is a square whose side is the application's menuWidth.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(menuWidth, menuWidth);
        view.setLayoutParams(params);

        playlistImage = (ImageView) headerView.findViewById(R.id.playlist_image);
        infoView = (TextView) headerView.findViewById(R.id.playlist_info);
        playButton = (ImageView) headerView.findViewById(R.id.vplay);

        presetButton = (Button) headerView.findViewById(R.id.vpreset);

        // The preset button becomes visible only when presets are enabled and not hidden by
        // FeatureFlags.
        if(!FeatureFlags.presetHidden && FeatureFlags.presetEnabled){
            presetButton.setVisibility(View.VISIBLE);
        }

        emptyView = (TextView) headerView.findViewById(R.id.emtpy_textview);
        emptyView.setText(SkinUtils.localize("Empty"));

        listView.getRefreshableView().addHeaderView(headerView);

        if (entry != null) {
            loadImage(playlistImage, DeezerEntry.getImageUrl(entry.images));

            // The subtitle is only filled when the entry already carries its track list; otherwise
            // updateDetail sets it after the fetch.
            if (entry.content != null) {
                infoView.setText(buildSubtitle(entry.content.entries));
            }

        }
    }

    /**
     * Counts all entries, null ones included, but sums duration only over non-null ones. Example:
     * three tracks of 200, 250 and 300 seconds give 750, formatted "00:12:30", so "3 <Tracks> ·
     * 00:12:30". Empty or null input gives "".
     */
    private String buildSubtitle(List<DeezerEntry> entryList) {
        if (entryList == null || entryList.size() == 0) return "";

        int trackCount = entryList.size();
        int trackDuration = 0;


        for (int i = 0; i < entryList.size(); ++i) {
            DeezerEntry entry = entryList.get(i);
            if (entry != null) {
                trackDuration += entry.duration;
            }
        }

        String duration = formatDuration(trackDuration);

        return trackCount + " " + SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_Tracks") + " · " + duration;
    }

    /**
     * Returns true only when the device's track source mentions Deezer and one of the entries
     * matches the device's current track. It also sets the play icon: STOPPED for an empty list,
     * the device's status on a match, and leaves it unchanged otherwise.
     */
    private boolean isPlayingInList(List<DeezerEntry> entryList) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) return false;

        DeviceInfoExt deviceInfoExt = device.devInfoExt;

        if (deviceInfoExt.getDlnaTrackSource().contains("Deezer")) {
            if (entryList == null || entryList.size() == 0) {
                updatePlayStatusIcon("STOPPED");
                return false;
            }

            for (int i = 0; i < entryList.size(); ++i) {
                if (isCurrentTrack(entryList.get(i))) {
                    updatePlayStatusIcon(deviceInfoExt.getDlnaPlayStatus());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Re-fetches the entry to learn its current favorite actions, but only when it offers a
     * favorite.insert or favorite.remove action (compared in lower case) and has a non-blank url.
     */
    private void loadFavoriteState(DeezerEntry entry, int position) {

        if (entry == null) return;

        if (entry.actions == null || entry.actions.size() == 0) return;

        boolean bFound = false;

        for (int i = 0; i < entry.actions.size(); ++i) {
            DeezerEntry action = entry.actions.get(i);
            if (action.id.toLowerCase().contains("favorite.insert") || action.id.toLowerCase().contains("favorite.remove")) {
                bFound = true;
            }
        }

        if (!bFound) return;

        if (StringUtils2.isBlank(entry.url)) return;

        // Recording the position lets FavoriteStateCallback drop a late reply once another entry
        // has been selected; showSongOptions passes -1 for the playlist itself.
        this.selectedIndex = position;
        DeezerApi.getEntry(entry.url, new FavoriteStateCallback(entry, position));
    }

    /**
     * Reused across retries, so failureCount counts every failure of this request; a non-null
     * success resets it.
     */
    class FavoriteStateCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;
        private DeezerEntry entry;
        private int position;

        public FavoriteStateCallback(DeezerEntry entry, int position) {
            this.entry = entry;
            this.position = position;
        }

        @Override
        public void onSuccess(DeezerEntry obj) {
            if (obj == null) return;

            failureCount = 0;

            if (obj.actions == null || obj.actions.size() == 0) return;

            // A reply is dropped when the options dialog exists but has been closed in the
            // meantime.
            if (dlgSongOptions != null && !dlgSongOptions.isShowing()) return;

            // ignore a result for an entry that is no longer the selected one
            if (selectedIndex != position) return;

            // The fresh actions replace the stored ones, then the dialog is rebuilt from them so
            // the favorite option shows the current state.
            entry.actions = obj.actions;

            List<AlbumInfo> albumInfoList = Arrays.asList(DeezerAlbumInfo.convert(entry));

            setAlbumInfos(albumInfoList, 0);
            setWiiMFavorite(false);
            updateOptionVisibility(entry.actions);

            showDlg(cview);
        }

        @Override
        public void onFailure(Throwable error) {
            // Up to three retries with the same callback; the fourth failure logs and shows the
            // load-failed page.
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(entry.url, this);
            } else {
                AppLogger.e("MUZO-UI", "FragDeezerPlaylistDetail获取Playlist的Favorite状态失败次数超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * Options for the playlist as a whole. Options 5, 6 and 7 are hidden here, and the dialog
     * opens at once with the known actions while loadFavoriteState may refresh it later.
     */
    private void showSongOptions(DeezerEntry entry) {
        if (entry == null) return;

        if (entry.actions == null || entry.actions.size() == 0) return;

        List<AlbumInfo> albumInfoList = Arrays.asList(DeezerAlbumInfo.convert(entry));

        setAlbumInfos(albumInfoList, 0);
        setWiiMFavorite(false);
        updateOptionVisibility(entry.actions);
        setOptionVisible(false, 5, 6, 7);

        loadFavoriteState(entry, -1);

        showDlg(cview);
    }

    /**
     * bLoading true means a fetch is still pending, so an empty result keeps the loading view up
     * instead of closing it.
     */
    private void updateDetail(DeezerEntry detail, boolean bLoading) {

        boolean bFound = false;
        if (detail != null && detail.content != null && detail.content.entries != null && detail.content.entries.size() > 0)
            bFound = true;

        if (!bFound) {
            emptyView.setVisibility(View.VISIBLE);

            if (!bLoading) dismissLoadingView();

            return;
        }

        emptyView.setVisibility(View.GONE);

        // playlistEntry becomes the fetched detail, so later play, preset and removal use its
        // title, url and tracks.
        playlistEntry = detail;
        adapter.setItems(detail.content.entries);
        infoView.setText(buildSubtitle(detail.content.entries));
        loadImage(playlistImage, DeezerEntry.getImageUrl(detail.images));

        dismissLoadingView();

        // Called for its side effect of setting the play icon against the new track list.
        isPlayingInList(detail.content.entries);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_listview;
    }

    /**
     * Looks for the first action whose id contains "playlist.delete" and requests its url; the
     * reply is handled by DeletePlaylistCallback. The options dialog is closed whether or not such
     * an action exists.
     */
    @Override
    protected void optionDownload() {
        if (!hasMoreDialog())
            return;
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);

        if (albumInfo == null) return;

        if (!(albumInfo instanceof DeezerAlbumInfo)) return;

        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) albumInfo;

        if (deezerAlbumInfo.deezerEntry == null) return;

        DeezerEntry entry = deezerAlbumInfo.deezerEntry;

        if (entry.actions == null || entry.actions.size() == 0) return;

        for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); ++i) {
            DeezerEntry action = deezerAlbumInfo.deezerEntry.actions.get(i);
            if (action.id.contains("playlist.delete")) {
                String url = action.url;

                DeezerApi.getEntry(url, new DeletePlaylistCallback(url));

                break;
            }
        }

        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
    }

    /**
     * Shows the server's description as a toast. When the page was opened from a playlists list,
     * the entry is removed there and this page is closed.
     */
    class DeletePlaylistCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;
        private String url;

        public DeletePlaylistCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry obj) {
            if (obj == null) return;

            failureCount = 0;

            WAApplication.instance.showToast(getActivity(), true, obj.description);

            if (fromPlaylists && playlistsFragment != null) {
                // playlistEntry is read when the reply arrives, so it is the entry shown at that
                // time.
                DeezerEntry entryForRemove = playlistEntry;

                playlistsFragment.removeEntry(entryForRemove);

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        }

        @Override
        public void onFailure(Throwable error) {
            // Retries the same delete url up to three times before logging and showing the
            // load-failed page.
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(url, this);
            } else {
                AppLogger.e("MUZO-UI", "FragDeezerPlaylistDetail中deletePlaylist失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * Looks for the first action whose id contains "playlist.remove" on the selected track and
     * requests its url, passing the track so RemoveFromPlaylistCallback can drop it locally.
     */
    @Override
    protected void optionRemovePlaylist() {
        if (!hasMoreDialog())
            return;
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);

        if (albumInfo == null) return;

        if (!(albumInfo instanceof DeezerAlbumInfo)) return;

        DeezerAlbumInfo deezerAlbumInfo = (DeezerAlbumInfo) albumInfo;

        if (deezerAlbumInfo.deezerEntry == null) return;

        DeezerEntry entry = deezerAlbumInfo.deezerEntry;

        if (entry.actions == null || entry.actions.size() == 0) return;

        for (int i = 0; i < deezerAlbumInfo.deezerEntry.actions.size(); ++i) {
            DeezerEntry action = deezerAlbumInfo.deezerEntry.actions.get(i);
            if (action.id.contains("playlist.remove")) {
                String url = action.url;

                DeezerApi.getEntry(url, new RemoveFromPlaylistCallback(url, deezerAlbumInfo.deezerEntry));

                break;
            }
        }

        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
    }

    /**
     * On success removes the track from the list shown and re-requests the playlist url with no
     * callback.
     */
    class RemoveFromPlaylistCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;
        private String url;
        private DeezerEntry entry;

        public RemoveFromPlaylistCallback(String url, DeezerEntry entry) {
            this.url = url;
            this.entry = entry;
        }

        @Override
        public void onSuccess(DeezerEntry obj) {
            if (obj == null) return;

            failureCount = 0;

            WAApplication.instance.showToast(getActivity(), true, obj.description);

            if (entry != null) {
                List<DeezerEntry> items = adapter.getItems();

                if (items == null || items.size() == 0) return;

                // Walks backwards so removing an item does not shift the items still to be
                // checked; every item with the same id is removed, so duplicates go too.
                for (int i = items.size() - 1; i >= 0; --i) {
                    DeezerEntry it = items.get(i);
                    if (it != null && it.id.equals(entry.id)) {
                        items.remove(i);
                    }
                }

                // The adapter's own list was changed in place, then set again, and the subtitle is
                // recounted from it.
                adapter.setItems(items);
                infoView.setText(buildSubtitle(adapter.getItems()));

                DeezerApi.getEntry(playlistEntry.url, null);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount += 1;
            if (failureCount <= 3) {
                // A blank url is counted as a failure but not retried.
                if (!StringUtils2.isBlank(url))
                    DeezerApi.getEntry(url, this);
            } else {
                AppLogger.e("MUZO-UI", "FragDeezerPlaylistDetail中optionRemoveFromPlaylist失败超过3次");
                showLoadFailed(null);
            }
        }
    }

    /**
     * Loads the playlist detail for onResume and hands a non-null result to updateDetail with
     * bLoading false, so an empty result now closes the loading view.
     */
    class PlaylistDetailCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;
        private String url;

        public PlaylistDetailCallback(String url) {
            this.url = url;
        }

        @Override
        public void onSuccess(DeezerEntry obj) {
            if (obj == null) return;

            failureCount = 0;

            updateDetail(obj, false);
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(url, this);
            } else {
                // The loading view is closed before the failed page is shown, so the two do not
                // stack.
                dismissLoadingView();

                AppLogger.e("MUZO-UI", "FragDeezerPlaylistDetail中获取playlistDetail失败次数超过3次");
                showLoadFailed(null);
            }
        }
    }

    @Override
    protected void dismissOptionsDialog() {
        super.dismissOptionsDialog();
    }

    /**
     * Wires listeners after initView; back and more are always found there, while play and preset
     * come from the header and are null-checked.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        if (playButton != null) {
            playButton.setOnClickListener(clickListener);
        }


        if (presetButton != null) {
            presetButton.setOnClickListener(clickListener);
        }

        adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {

            @Override
            public void onItemClick(int index, List<DeezerEntry> items) {

                // A tapped track without streams cannot be played, so only a toast is shown.
                if(items.get(index) == null) {
                    return;
                } else {
                    if(items.get(index).streams == null) {
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_This_track_is_not_available_"));
                        return;
                    }
                }

                if (index < 0 || index >= items.size())
                    return;

                SourceItemBase src = new SourceItemBase();
                src.Name = playlistEntry.title;
                src.Source = "Deezer";
                src.SearchUrl = playlistEntry.url;

                // One empty AlbumInfo per track; playQueueWindow gets the tapped index as the
                // start position.
                List<AlbumInfo> albumInfoList = new ArrayList<>();
                for (int i = 0; i < items.size(); ++i) albumInfoList.add(new AlbumInfo());

                if (DeezerUserInfoStore.getInstance().getCurrentUserInfo() != null) {
                    src.userID = DeezerUserInfoStore.getInstance().getCurrentUserInfo().user_name;
                    if (DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg != null && DeezerUserInfoStore.getInstance().getCurrentUserInfo().msg.equals("Auto_Define"))
                        src.isLogin = 1;
                    else src.isLogin = 0;
                } else src.isLogin = 0;

                src.sourceVersion = "1.0";

                if (bAlarmMode) {

                    // Alarm mode stores a 1-based index: tapping index 2 gives LastPlayIndex "3".
                    src.LastPlayIndex = "" + (index + 1);

                    AlarmMusicSelectActivity activity = (AlarmMusicSelectActivity) getActivity();

                    AlbumInfo tempAlbumInfo = new AlbumInfo();

                    AlarmMusicHelper.selectMusic(activity, src, Arrays.asList(tempAlbumInfo));

                    return;
                }

                EventTracker.getInstance().track("Recently played",
                        "favorite",
                        AccountSourceHelper.DeezerEntryConverter.convert(sourceEntry, 1, index));

                PlayQueueHelper.playQueueWindow(src, albumInfoList, index);

                showPageLoading(true);

            }
        });

        // Long press opens the options for a single track; unlike the playlist options, options 6
        // and 7 are shown and the favorite mode is on.
        adapter.setOnItemLongClickListener(new AdapterListeners.ItemLongClickListener<DeezerEntry>() {

            @Override
            public void onItemLongClick(int index, List<DeezerEntry> items) {
                if (items == null || items.get(index) == null)
                    return;
                DeezerEntry entry = items.get(index);
                List<AlbumInfo> albumInfoList = Arrays.asList(DeezerAlbumInfo.convert(entry));

                setAlbumInfos(albumInfoList, 0);
                setWiiMFavorite(true);
                setOptionVisible(true, 6, 7);
                updateOptionVisibility(entry.actions);
                loadFavoriteStatus(items, index);

                // A track without streams keeps option 5 visible but disabled; otherwise the song
                // options are refreshed.
                if(entry.streams == null) {
                    setOptionVisible(true, 5);
                    setOptionEnabled(5, false);
                } else {
                    updateSongListOption();
                }

                showDlg(cview);
            }
        });
    }

    /**
     * Applies status-bar padding to the root view and themes the subtitle color; infoView is only
     * set once initHeader has run.
     */
    @Override
    public void initUtils() {

        ViewUtils.applyStatusBarPadding(cview, true);

        if (infoView != null) {
            infoView.setTextColor(ThemeColors.sectionColor);
        }
    }

    /**
     * Order matters: listView and the adapter must exist before initHeader adds the header and
     * reads menuWidth, and tracks already carried by playlistEntry are shown without a fetch.
     */
    @Override
    public void initView() {

        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(playlistEntry == null ? "" : playlistEntry.title);

        backButton = (Button) cview.findViewById(R.id.vback);

        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);


        if (moreButton != null) {
            // The more icon is tinted with a color state list built from the panel and secondary
            // text colors; if either is null the button keeps its default look.
            Drawable drawableNor = WAApplication.instance.getResources().getDrawable(R.drawable.lpms_icon_header_more);
            drawableNor = SkinUtils.wrapDrawable(drawableNor);
            ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor);

            if (colorStateList != null && drawableNor != null) {
                drawableNor = SkinUtils.tintDrawable(drawableNor, colorStateList);
                moreButton.setTextColor(colorStateList);
                moreButton.setBackground(drawableNor);
            }
        }

        listView = (PTRListView) cview.findViewById(R.id.vlist);

        ListView lv = listView.getRefreshableView();
        lv.setDivider(null);

        adapter = new TrackAdapter(this);

        listView.setAdapter(adapter);

        if (playlistEntry != null && playlistEntry.content != null && playlistEntry.content.entries  != null && playlistEntry.content.entries.size() > 0) {

            adapter.setItems(playlistEntry.content.entries);
        }

        initHeader(playlistEntry);
    }

    /**
     * Fetches only when no tracks are shown yet. The value returned directly by getEntry is shown
     * at once with bLoading true, so an empty value leaves the loading view for the callback to
     * resolve.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playlistEntry == null) return;

        if (adapter.getItems() == null || adapter.getItems().size() == 0) {
            showLoadingView();
            String url = playlistEntry.url;
            DeezerEntry entry = DeezerApi.getEntry(url, new PlaylistDetailCallback(url));

            updateDetail(entry, true);
        }
    }


    /**
     * Builds a preset for the whole playlist: its url and title, its cover image, a queue name of
     * the title plus the local time, and the Deezer user name when logged in.
     */
    @Override
    public void optionPreset() {
        super.optionPreset();

        if (!hasMoreDialog())
            return;

        PresetModeItem item = new PresetModeItem();

        item.activity = this.getActivity();
        item.parent = cview;

        item.search_id = 0;
        item.searchUrl = playlistEntry.url;
        item.title = playlistEntry.title;
        item.search_page = 0;
        item.page_count = 0;

        item.strImgUrl = DeezerEntry.getImageUrl(playlistEntry.images);
        item.queueName = playlistEntry.title + PresetModeItem.getLocalFormatTime();
        item.sourceType = "Deezer";

        item.Url = null;
        item.Metadata = null;

        item.isRadio = false;

        DeezerUserInfoItem deezerUserInfoItem = DeezerUserInfoStore.getInstance().getCurrentUserInfo();
        if (deezerUserInfoItem != null) {
            item.loginUserName = deezerUserInfoItem.user_name;
        }

        PubPresetFuc preset = new PubPresetFuc();
        preset.doPresetAlbums(item);
    }

    /**
     * Matches the device's current Deezer track to an entry when the entry id contains the song_id
     * and the title and artist title are equal. Example: song_id 123 matches an entry whose id
     * contains "123" only if titles and artist also agree.
     */
    protected boolean isCurrentTrack(DeezerEntry entry) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null) return false;

        DeviceInfoExt deviceInfoExt = device.devInfoExt;

        String trackSource = deviceInfoExt.getDlnaTrackSource();

        if (trackSource != null && trackSource.contains("Deezer")) {
            if (!(deviceInfoExt.albumInfo instanceof DeezerAlbumInfo))
                return false;

            DeezerAlbumInfo albumInfo = (DeezerAlbumInfo) deviceInfoExt.albumInfo;
            if (entry.id.contains("" + albumInfo.song_id) && entry.title.equals(albumInfo.title)
                    && entry.artist != null && entry.artist.title.equals(albumInfo.artist)) return true;
        }

        return false;
    }

    /**
     * On TYPE_FRAGMENT_HIDE, posts a list refresh and a play-icon update to the handler, so they
     * run on the handler's thread rather than the notifier's.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (!(data instanceof MessageMenuObject))
            return;

        MessageMenuObject object = (MessageMenuObject) data;
        MessageMenuType type = object.getType();

        if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                        isPlayingInList(adapter.getItems());
                    }
                }
            });
        }
    }

    /**
     * Set by setPlaylistsSource; read only by DeletePlaylistCallback to update the playlists list
     * after a delete.
     */
    private boolean fromPlaylists = false;
    private FragDeezerPlaylists playlistsFragment = null;

    public void setPlaylistsSource(boolean bFromPlaylists, FragDeezerPlaylists playlists) {
        fromPlaylists = bFromPlaylists;
        playlistsFragment = playlists;
    }

    /**
     * A null entry or one with the same url as the current playlist is ignored, so a repeated call
     * keeps the loaded tracks; otherwise both playlistEntry and sourceEntry take the new entry.
     */
    public void setPlaylistEntry(DeezerEntry entry) {
        if (entry == null) return;

        if (playlistEntry != null && playlistEntry.url.equals(entry.url)) return;

        playlistEntry = entry;

        sourceEntry = entry;
    }
}
