/*
 * Shows one album as a scrollable page: a cover header with play, preset and options buttons, a
 * second header with the album's name, first tag, artist, release date and label, and below them
 * the album's track list. onCreateView builds the views once and wires the clicks. After the entry
 * animation, the album detail is requested 150 ms later. onAlbumLoaded then fills the headers and
 * the track adapter, scrolls to the track whose id matches albumId and syncs the play button with
 * the current device's playback. Track and album taps build a queue entry whose search URL depends
 * on isPreset. That entry is either sent to the device play queue or, in alarm mode, saved as an
 * alarm item. The album field is the state all of these paths share.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyItemCallback;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.adapter.rhapsody.RhapsodyTrackAdapter;
import com.galsaza.adapter.rhapsody.TrackListSource;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import config.FeatureFlags;
import config.ThemeColors;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Fields used here but not declared in this class, such as cview, ptrListView, handler, resources,
 * bAlarmMode and selectedUUID, come from FragRhapsodyBase.
 */
public class FragRhapsodyAlbumDetail extends FragRhapsodyBase {
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;


    /**
     * Set by setAlbum before the page opens. onAlbumLoaded replaces it only with a loaded album
     * whose name and id are both non-empty, and the track loaders store the fetched tracks into
     * it.
     */
    private Album album = null;
    /**
     * Compared against each track's id in scrollToTrack; a blank value turns scrolling off.
     */
    private String albumId = null;
    /**
     * Chooses the library tracks URL, formatted with the album id alone, over the catalog URL,
     * formatted with the id and a key. It also enables the library track load and the
     * close-on-removal behavior.
     */
    private boolean isPreset = false;
    /**
     * True only while the album options dialog is up, so optionAddToPlaylistRhapsody adds the
     * whole album instead of one track.
     */
    private boolean showingAddToPlaylist = false;

    View headerView;
    private View headerLayout = null;
    private Button optionButton = null;
    private Button presetButton = null;
    private ImageView playButton = null;
    private ImageView headerImage = null;

    /**
     * Kept INVISIBLE until bindAlbumInfo has filled it, and hidden again when the library track
     * load fails.
     */
    private View header1Layout = null;
    private TextView nameView = null;
    private TextView tagView = null;
    private ImageButton viewMoreButton = null;
    private TextView artistNameView = null;
    private TextView releaseDateView = null;
    private TextView labelView = null;

    /**
     * Taken from the activity in onCreateView before initView runs, because initHeaderViews
     * inflates both headers with it.
     */
    private LayoutInflater inflater = null;

    private RhapsodyTrackAdapter trackAdapter = null;
    private FragRhapsodyMemberData memberData;
    /**
     * Runs when the adapter asks for one track's options. It converts every track so the options
     * dialog receives the full list together with the chosen index i.
     */
    TrackListSource.OnTracksLoadedListener trackListener = new TrackListSource.OnTracksLoadedListener() {
        @Override
        public void onTrackSelected(int i, List<Tracks> tracks) {
            // A null or empty list opens nothing; otherwise i is used directly as an index into
            // tracks.
            if (tracks == null || tracks.size() == 0) {
                return;
            }

            List<AlbumInfo> albums = new ArrayList<>();
            for (Tracks t : tracks) {
                albums.add(RhapsodyAlbumInfo.convert(t, getSourceName()));
            }
            setAlbumInfos(albums, i);
            setSongOptinoVisibilityRhapsody(2, true);
            updateTrackCachedOptions(tracks.get(i));
            updatePlaylistMembership(tracks.get(i));
            setSongOptinoVisibilityRhapsody(false, 0, 1, 11, 12);
            updatePlaylistOption();
            setSongOptinoVisibilityRhapsody(9, false);
            setSongOptinoVisibilityRhapsody(10, true);
            setSongOptinoVisibilityRhapsody(13, false);
            setSongOptinoVisibilityRhapsody(14, false);
            // Cleared so that "add to playlist" from this dialog uses the base class's
            // single-track behavior.
            showingAddToPlaylist = false;
            showDlg(cview);
        }
    };

    /**
     * Dispatches on the identity of the clicked view. Each navigation uses the parent fragment's
     * back stack when this page is nested, and otherwise works on the activity's vfrag container.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {
                FragRhapsodySearch f = new FragRhapsodySearch();

                if(getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), f, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, f, true);
                }

            } else if (v == viewMoreButton) {
                // Without an artist there is no artist page to open, so the tap is ignored.
                if (album.artist == null) {
                    return;
                }
                FragRhapsodyArtistDetail f = new FragRhapsodyArtistDetail();
                f.setArtist(album.artist);
                if(getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), f, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, f, true);
                }

            } else if (v == optionButton) {
                showAlbumOptions();
            } else if (v == playButton) {
                playAlbum();
            } else if (v == presetButton) {
                presetAlbum();
            }
        }
    };

    TrackLoadCallback trackCallback = null;
    AlbumLoadCallback albumLoadCallback;

    /**
     * In alarm mode the whole album is saved as the alarm source, starting at the first track.
     * Otherwise, if the device is already playing a track of this album, the tap toggles
     * transport. If it is not, the album is queued from its start.
     */
    private void playAlbum() {
        if (bAlarmMode) {
            if (album == null) {
                return;
            }
            List<Tracks> tracks = album.tracks;
            if (tracks == null || tracks.size() == 0) {
                return;
            }

            SourceItemBase entry = new SourceItemBase();
            entry.Name = album.name;
            entry.Source = getSourceName();
            if (isPreset) {
                // Both URL templates are filled with String.format. The library template takes
                // only the album id, while the catalog template takes the id followed by a key.
                entry.SearchUrl = String.format(ServiceUrls.getLibraryAlbumTracksUrl(), album.id);
            } else {
                entry.SearchUrl = String.format(ServiceUrls.getAlbumTracksUrl(), album.id, "YOUR_API_KEY");
            }
            entry.PicUrl = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", album.id);

            // Index 0 here becomes alarm position 1 inside sendAlarmItem.
            sendAlarmItem(entry, 0);
            return;
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;

        // checkDlnaPlaying refreshes the button as a side effect, even when it returns false.
        boolean isPlaying = checkDlnaPlaying(album.tracks);
        if (isPlaying) {
            // The transitions are STOPPED to play to PLAYING, PLAYING to pause to PAUSED_PLAYBACK,
            // and PAUSED_PLAYBACK to play to PLAYING. Any other status, such as TRANSITIONING,
            // sends no command and is written back unchanged.
            String status = deviceInfoExt.getDlnaPlayStatus();
            if (status.equals("STOPPED")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                status = "PLAYING";
            } else if (status.equals("PLAYING")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPause();
                status = "PAUSED_PLAYBACK";
            } else if (status.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if (provider == null) {
                    return;
                }
                provider.makeDlnaPlay();
                status = "PLAYING";
            }
            // The new status is stored locally and shown immediately, without waiting for the
            // device to report it.
            deviceInfoExt.setDlnaPlayStatusByLocal(status);
            updatePlayButton(status);
        } else {
            // A suspended account stops queueing before any entry is built.
            if (handleSuspendedAccount()) {
                return;
            }
            if (album == null) {
                return;
            }
            List<Tracks> tracks = album.tracks;
            if (tracks == null || tracks.size() == 0) {
                return;
            }

            NapsterSourceItem entry = new NapsterSourceItem();
            entry.Name = album.name;
            entry.Source = getSourceName();
            entry.loginUserName = RhapsodyUserInfoManager.getInstance().getLoginInfo(selectedUUID, getSourceName()).username;
            if (isPreset) {
                entry.SearchUrl = String.format(ServiceUrls.getLibraryAlbumTracksUrl(), album.id);
            } else {
                entry.SearchUrl = String.format(ServiceUrls.getAlbumTracksUrl(), album.id, "YOUR_API_KEY");
            }
            RhapsodyGetUserInfoItem info = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
            // The entry is flagged as logged in, with the user's id, only when the stored user
            // info's msg equals "Auto_Define"; every other case, null info included, sends isLogin
            // 0.
            if (info != null && info.msg != null && info.msg.equals("Auto_Define")) {
                entry.isLogin = 1;
                entry.userID = info.username;
            } else {
                entry.isLogin = 0;
            }
            // The album is recorded under "Recently played" before the queue is sent.
            EventTracker.getInstance().addRecord("Recently played", "favorite",
                    AccountSourceHelper.DeezerEntryConverter.toRecord(album.covert2PlayItem(), entry.SearchUrl));
            // The queue gets a one-element list holding an empty AlbumInfo and start index 0,
            // unlike the track tap path, which passes one empty AlbumInfo per track.
            PlayQueueHelper.playQueueWindow(entry, Arrays.asList(new AlbumInfo[]{new AlbumInfo()}), 0);
            showPlaybackLoading(true);
        }
    }

    /**
     * Builds a preset request that uses the same search URL rule and cover URL as playback. The
     * paging fields are zero, Url and Metadata are null, and isRadio is false, so the item is
     * treated as an album and not as a station.
     */
    private void presetAlbum() {
        if (album == null) {
            return;
        }

        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = getActivity();
        presetModeItem.parent = cview;
        presetModeItem.search_id = 0;
        if (isPreset) {
            presetModeItem.searchUrl = String.format(ServiceUrls.getLibraryAlbumTracksUrl(), album.id);
        } else {
            presetModeItem.searchUrl = String.format(ServiceUrls.getAlbumTracksUrl(), album.id, "YOUR_API_KEY");
        }
        presetModeItem.title = album.name;
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", album.id);
        presetModeItem.albumlist = null;
        presetModeItem.queueName = album.name;
        presetModeItem.sourceType = getSourceName();
        presetModeItem.Url = null;
        presetModeItem.Metadata = null;
        presetModeItem.isRadio = false;
        presetModeItem.loginUserName = RhapsodyUserInfoManager.getInstance().getLoginInfo(selectedUUID, getSourceName()).username;
        new PubPresetFuc().doPresetRadios(presetModeItem);
    }

    private void initHeaderViews() {
        headerLayout = inflater.inflate(R.layout.rhapsody_header_layout, null);
        // The cover header row is as wide as the application's menuWidth and as tall as the
        // width_150 dimension.
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth, resources.getDimensionPixelOffset(R.dimen.width_150)));
        headerImage = headerLayout.findViewById(R.id.vcontent_header_img);
        optionButton = headerLayout.findViewById(R.id.voption);
        // INVISIBLE keeps the button's space in the row in alarm mode, while the preset button
        // below is removed with GONE.
        optionButton.setVisibility(bAlarmMode ? View.INVISIBLE : View.VISIBLE);
        presetButton = headerLayout.findViewById(R.id.vpreset);
        playButton = headerLayout.findViewById(R.id.vplay);
        if (FeatureFlags.hidePreset || bAlarmMode) {
            presetButton.setVisibility(View.GONE);
        }

        header1Layout = inflater.inflate(R.layout.rhapsody_header1_layout, null);
        header1Layout.setVisibility(View.INVISIBLE);
        nameView = header1Layout.findViewById(R.id.name);
        tagView = header1Layout.findViewById(R.id.tag);
        viewMoreButton = header1Layout.findViewById(R.id.view_more);
        artistNameView = header1Layout.findViewById(R.id.artist_name);
        releaseDateView = header1Layout.findViewById(R.id.release_date);
        labelView = header1Layout.findViewById(R.id.label);

        nameView.setTextColor(ThemeColors.sectionColor);
        tagView.setTextColor(ThemeColors.secondaryTextColor);
        artistNameView.setTextColor(ThemeColors.secondaryTextColor);
        releaseDateView.setTextColor(ThemeColors.secondaryTextColor);
        labelView.setTextColor(ThemeColors.secondaryTextColor);
        // Either the skin lookup or the tint may yield null; in that case the button keeps its
        // layout background.
        Drawable d = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcehome_raphsody_002");
        if (d != null) {
            d = SkinUtils.tintDrawable(WAApplication.instance, d, ThemeColors.sectionColor);
            if (d != null) {
                viewMoreButton.setBackground(d);
            }
        }

        // With no album set, neither header is added and no adapter is created, so setAlbum must
        // be called before the view is built.
        if (album == null) {
            return;
        }

        // The cover header goes first and the info header second; the item click handler subtracts
        // this header count to get a track index.
        ptrListView.getRefreshableView().addHeaderView(headerLayout);
        ptrListView.getRefreshableView().addHeaderView(header1Layout);

        trackAdapter = new RhapsodyTrackAdapter();
        trackAdapter.setAlarmMode(bAlarmMode);
        trackAdapter.setOnTracksLoadedListener(trackListener);
        // The adapter is set only after both headers are added, since older ListView versions
        // reject addHeaderView after setAdapter.
        ptrListView.setAdapter(trackAdapter);
        loadHeaderImage();
    }

    private void loadHeaderImage() {
        if (album == null) {
            return;
        }
        // The cover URL is built from the album id alone, in the same form used for alarm items
        // and presets.
        String url = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", album.id);
        loadImage(headerImage, url);
    }

    private String formatReleaseDate(long date) {
        // Takes epoch milliseconds and formats them in the default time zone. The output is the
        // English month name, the unpadded day, a comma with no space after it and a four-digit
        // year.
        return new SimpleDateFormat("MMMM d,yyyy", Locale.ENGLISH).format(new Date(date));
    }

    // True when the device is playing one of these tracks; also syncs the play button.
    private boolean checkDlnaPlaying(List<Tracks> tracks) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return false;
        }
        DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
        // Only tracks from this source are considered. With a non-empty list, the first track id
        // reported as playing shows the device status and returns true; if none matches, it
        // returns false without touching the button. A null or empty list shows STOPPED. A
        // different source leaves the button unchanged.
        if (deviceInfoExt.getDlnaTrackSource().contains(getSourceName())) {
            if (tracks != null && tracks.size() != 0) {
                for (int i = 0; i < tracks.size(); i++) {
                    Tracks track = tracks.get(i);
                    if (isTrackPlaying(track.id)) {
                        updatePlayButton(deviceInfoExt.getDlnaPlayStatus());
                        return true;
                    }
                }
                return false;
            }
            updatePlayButton("STOPPED");
        }
        return false;
    }

    /**
     * While the album dialog is open, this opens the playlist picker with the album as pick target
     * 2, then clears the flag and closes the dialog. In every other case the base class handles
     * the current track.
     */
    @Override
    public void optionAddToPlaylistRhapsody() {
        if (!showingAddToPlaylist) {
            super.optionAddToPlaylistRhapsody();
            return;
        }

        List<Tracks> tracks = album.tracks;
        if (tracks == null || tracks.size() == 0) {
            return;
        }

        FragRhapsodyMyPlaylists f = new FragRhapsodyMyPlaylists();
        f.setPickTarget(2, null, album);
        if(getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), f, true);
        } else {
            FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, f, true);
        }

        showingAddToPlaylist = false;
        if (dlgSongOptions != null && dlgSongOptions.isShowing()) {
            dlgSongOptions.dismiss();
        }
    }

    private void showAlbumOptions() {
        if (album == null) {
            return;
        }

        List<AlbumInfo> albums = new ArrayList<>();
        // The dialog receives one converted album at index 0, so its options act on the album as a
        // whole.
        albums.add(RhapsodyAlbumInfo.convert(album));
        setAlbumInfos(albums, 0);
        setSongOptinoVisibilityRhapsody(2, true);
        updateAlbumOptions(album);
        checkAlbumThenShowOptions(album);
        // This hide call runs after updateAlbumOptions and checkAlbumThenShowOptions, so these
        // indexes end up hidden whatever those two calls set.
        setSongOptinoVisibilityRhapsody(false, 0, 1, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12);
        showingAddToPlaylist = true;

        showDlg(cview);
    }

    /**
     * The background is cleared first so the transitioning ring disappears when another state
     * follows. PLAYING shows the play drawable; STOPPED and any unknown status show the pause
     * drawable. status must not be null, and alarm mode leaves the button alone.
     */
    private void updatePlayButton(String status) {
        if (bAlarmMode) {
            return;
        }
        playButton.setBackground(null);
        if (status.equals("STOPPED")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        } else if (status.equals("PLAYING")) {
            playButton.setImageResource(R.drawable.select_icon_mymusic_play);
        } else if (status.equals("TRANSITIONING")) {
            ImageUtils.loadAnimation(R.drawable.play_transitioning, playButton);
            playButton.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
        } else {
            playButton.setImageResource(R.drawable.select_icon_mymusic_pause);
        }
    }

    private void sendAlarmItem(SourceItemBase item, int index) {
        // The search URL goes in c, and the zero-based index becomes the one-based position i; for
        // example, list index 2 is saved as 3.
        org.teleal.cling.support.playqueue.callback.model.ListInfo alarmItem = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
        alarmItem.c = item.SearchUrl;
        alarmItem.i = index + 1;
        AlarmContextItem contextItem = new AlarmContextItem(getSourceName(), alarmItem);
        contextItem.setName(item.Name);
        contextItem.setAlbum_Cover(item.PicUrl);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(contextItem);
    }


    /**
     * Shows only the first tag and hides the tag view when there are none. A null artist leaves
     * the previous artist text, and a null label prints an empty value after the label prefix. The
     * info header is revealed last, once every field is set.
     */
    private void bindAlbumInfo(Album album) {
        titleView.setText(album.name);
        nameView.setText(album.name);
        tagView.setVisibility(View.GONE);
        if (album.tags != null) {
            if (album.tags.tags != null && album.tags.tags.size() > 0) {
                tagView.setText(album.tags.tags.get(0));
                tagView.setVisibility(View.VISIBLE);
            }
        }
        if (album.artist != null) {
            artistNameView.setText(album.artist.name);
        }
        releaseDateView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Release_Date") + ": " + formatReleaseDate(album.released));
        labelView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Label") + ": " + (album.label == null ? "" : album.label));
        header1Layout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the adapter's library setter; the non-preset path in onAlbumLoaded calls setTracks
     * instead.
     */
    private void setTracks(List<Tracks> tracks) {
        trackAdapter.setLibraryTracks(tracks);
    }

    public void setAlbum(Album a) {
        album = a;
    }

    /**
     * memberData receives the album if it is removed from the library; it may stay null.
     */
    public void setMemberData(boolean isPreset, FragRhapsodyMemberData memberData) {
        this.isPreset = isPreset;
        this.memberData = memberData;
    }

    public void setAlbumId(String id) {
        this.albumId = id;
    }

    /**
     * Loads the album's tracks from the user's library in preset mode. A failure hides the info
     * header and shows the no-result empty view. A success clears that view, stores the tracks
     * into album, refreshes the list, scrolls to the target track and syncs the play button. One
     * instance is reused, so failureCount carries over between requests until a success resets it.
     */
    class TrackLoadCallback implements RhapsodyCallback<Tracks> {

        private int failureCount = 0;

        @Override
        public void onFailure(Throwable throwable) {
            dismissLoadingView();
            ++failureCount;
            header1Layout.setVisibility(View.INVISIBLE);
            setEmptyView(cview, true, SkinUtils.getString(WAApplication.instance, 0, "napster_NO_Result"));
            if (failureCount >= 3) {

            }
        }

        @Override
        public void onSuccess(List<Tracks> tracks) {
            dismissLoadingView();
            failureCount = 0;
            setEmptyView(cview, false, SkinUtils.getString(WAApplication.instance, 0, "napster_NO_Result"));
            album.tracks = tracks;
            trackAdapter.setTracks(album.tracks);

            scrollToTrack(album);
            checkDlnaPlaying(album.tracks);
        }
    }

    /**
     * Uses a linear search for the first track whose id equals albumId and selects that index in
     * the list view. When there is no match, or albumId is blank, the scroll position stays where
     * it is.
     */
    public void scrollToTrack(Album a) {
        if(StringUtils2.isBlank(albumId)) {
            return;
        }
        if (a == null || a.tracks == null || a.tracks.size() == 0) {
            return;
        }

        int scrollToPos = -1;
        for (int i = 0; i < a.tracks.size(); i++) {
            Tracks track = a.tracks.get(i);
            if (albumId.equals(track.id)) {
                scrollToPos = i;
                break;
            }
        }

        if (scrollToPos != -1) {
            ptrListView.getRefreshableView().setSelection(scrollToPos);
        }
    }

    @Override
    protected void onAnimationFinished() {
        super.onAnimationFinished();
        // The loading view is shown with 15000 passed in, and the detail request then starts on
        // the handler 150 ms later. album must already be set, since its id is read inside the
        // runnable.
        showLoadingView(15000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Created once and reused, so its failure count persists across reloads of this
                // page.
                if (albumLoadCallback == null) {
                    albumLoadCallback = new AlbumLoadCallback();
                }
                RhapsodyApi.getAlbumDetail(album.id, albumLoadCallback);
            }
        }, 150);

    }

    class AlbumLoadCallback implements RhapsodyItemCallback<Album, String> {

        private int failureCount = 0;

        @Override
        public void onFailure(Throwable throwable, String s) {
            ++failureCount;
            // On failure the page falls back to the album it already holds, so the data passed to
            // setAlbum is still shown.
            onAlbumLoaded(album);
            if (failureCount >= 3) {

            }
        }

        @Override
        public void onSuccess(Album album, String s) {
            failureCount = 0;
            onAlbumLoaded(album);
        }
    }

    private void onAlbumLoaded(Album album) {
        dismissLoadingView();
        // An album missing a name or an id is ignored, and this.album stays as it was, so the
        // steps below always work on this.album.
        if (album != null && !TextUtils.isEmpty(album.name) && !TextUtils.isEmpty(album.id)) {
            this.album = album;
        }

        if (isPreset) {
            if (trackCallback == null) {
                trackCallback = new TrackLoadCallback();
            }
            // Preset mode requests the library tracks asynchronously, and meanwhile shows the
            // tracks already held; TrackLoadCallback replaces them when the request returns.
            RhapsodyApi.getAlbumsTracksInLibrary(selectedUUID, this.album.id, true, trackCallback);
            setTracks(this.album.tracks);
        } else {
            trackAdapter.setTracks(this.album.tracks);
        }
        bindAlbumInfo(this.album);

        scrollToTrack(this.album);
        checkDlnaPlaying(this.album.tracks);
    }

    @Override
    protected void onAlbumRemoved(Album album) {
        // Only in preset mode does a removed album close this page and hand the album to
        // memberData.
        if (isPreset) {
            // The page is closed before memberData is told, so the owner that receives the album
            // is the one left on screen.
            if(getParentFragment() != null) {
                FragmentHelper.popBackStack(getParentFragment());
            } else {
                FragmentUtils.popTop(getActivity());
            }
            if (memberData != null) {
                memberData.onAlbumRemoved(album);
            }
        }
    }

    /**
     * Must run after initView, which assigns every button registered here.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        viewMoreButton.setOnClickListener(clickListener);
        optionButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (handleSuspendedAccount()) {
                    return;
                }
                // Converts the list position to a track index by skipping the two header rows; for
                // example, position 2 becomes track 0.
                position = position - ptrListView.getRefreshableView().getHeaderViewsCount();
                if (album == null || album.tracks == null || album.tracks.size() == 0) {
                    return;
                }

                // Positions that fall outside the track list, including the two header rows, are
                // ignored.
                if (position < 0 || position >= album.tracks.size()) {
                    return;
                }
                NapsterSourceItem entry = new NapsterSourceItem();
                entry.Name = album.name;
                entry.Source = getSourceName();
                entry.loginUserName = RhapsodyUserInfoManager.getInstance().getLoginInfo(selectedUUID, getSourceName()).username;
                if (isPreset) {
                    entry.SearchUrl = String.format(ServiceUrls.getLibraryAlbumTracksUrl(), album.id);
                } else {
                    entry.SearchUrl = String.format(ServiceUrls.getAlbumTracksUrl(), album.id, "YOUR_API_KEY");
                }

                // Alarm mode saves the tapped position with the cover URL and skips the login
                // check, the history record and queueing.
                if (bAlarmMode) {
                    entry.PicUrl = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", album.id);
                    sendAlarmItem(entry, position);
                    return;
                }

                RhapsodyGetUserInfoItem info = RhapsodyUserInfoManager.getInstance().getUserInfo(getSourceName());
                if (info != null && info.msg != null && info.msg.equals("Auto_Define")) {
                    entry.isLogin = 1;
                    entry.userID = info.username;
                } else {
                    entry.isLogin = 0;
                }
                // One empty AlbumInfo per track keeps the list as long as the album, so the tapped
                // position is a valid start index; with 10 tracks, tapping the third starts at 2.
                List<AlbumInfo> albums = new ArrayList<>();
                for (int i = 0; i < album.tracks.size(); i++) {
                    albums.add(new AlbumInfo());
                }
                EventTracker.getInstance().addRecord("Recently played", "favorite",
                        AccountSourceHelper.DeezerEntryConverter.toRecord(album.covert2PlayItem(), entry.SearchUrl));

                PlayQueueHelper.playQueueWindow(entry, albums, position);
                showPlaybackLoading(true);
            }
        });

    }

    @Override
    public void initUtils() {
        // Adjusts the root view to fit the status bar.
        StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        // album may still be null at this point, so the title is blank until bindAlbumInfo sets
        // it.
        titleView.setText(album == null ? "" : album.name);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // Hidden, but its click listener is still attached in bindSlots.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        ListView listView = ptrListView.getRefreshableView();
        // A divider drawable is set, but its height is then forced to 0, so no line appears
        // between rows.
        listView.setDivider(new ColorDrawable(resources.getColor(R.color.vlist_sperator_gray)));
        ptrListView.getRefreshableView().setDividerHeight(0);

        // Runs last, because it needs ptrListView and the inflater already assigned.
        initHeaderViews();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is created and wired once; when the page is shown again the existing view
        // is returned without repeating setup.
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
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        // On a fragment-hide message, the list is refreshed and the play button re-synced, with
        // both steps posted to the handler. Nothing happens if the handler is null, and album must
        // be non-null when the runnable runs.
        if (arg instanceof MessageMenuObject) {
            if (((MessageMenuObject) arg).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (trackAdapter != null) {
                            trackAdapter.notifyDataSetChanged();
                        }
                        checkDlnaPlaying(album.tracks);
                    }
                });
            }
        }
    }
}
