/*
 * Routes music-source requests from the shared browsing UI to per-source helpers, and drives the
 * play queue of the current speaker. Many public methods branch on the account's source key,
 * matched case-insensitively, and skip the helper call for keys they have no branch for. Queue
 * edits read shared state from WAApplication.instance.currentDevice and AppContext.currentSource.
 * hasCurrentTrackTitle, hasRatingUri and canAddToQueue or isQueueEditable decide whether a list
 * starts a fresh queue or goes into the one already playing. Inserts are asynchronous: the current
 * queue is browsed first, then XML from the helpers or QueueXmlBuilder is sent (chunk by chunk for
 * adds), and a loading spinner is hidden and a toast shown when the callbacks finish. Favorites go
 * to EventTracker when FeatureFlags.favoriteSyncEnabled is set, and to a local AlbumAction
 * otherwise.
 */
package com.galsaza.action.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.statisticslibrary.StatisticManager;
import com.mediasource.amazon.account.AmazonUserManager;
import com.mediasource.callback.ActionCallback;
import com.common.callback.LoginResultCallback;
import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.mediasource.http.callback.ResponseCache;
import com.common.util.KeyboardUtils2;
import com.skin.SkinUtils;
import com.galsaza.action.AlbumAction;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.action.deezer.browse.DeezerPlaybackHelper;
import com.galsaza.action.deezer.account.DeezerAccountManager;
import com.galsaza.action.iheartradio.IHeartRadioPlayHelper;
import com.galsaza.action.linkplayradio.ZentaliaRadioPlayHelper;
import com.galsaza.action.pandora2.PandoraHelper;
import com.galsaza.action.pandora3.PandoraManager;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.radioparadise.RadioParadiseAction;
import com.galsaza.action.rhapsody2.RhapsodyHelper;
import com.galsaza.action.sleepradio.SleepRadioAction;
import com.galsaza.action.sleepsound.SleepSoundAction;
import com.galsaza.action.soundcloud.SoundCloudAction;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.spotify.SpotifyManager;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.radio.vtuner.VTunerPlayHelper;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.LocaleUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;
import com.galsaza.view.pagesmsccontent.radiotune.FragCustomRadioTuneIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import config.FeatureFlags;

/**
 * Singleton: the constructor is private and getInstance builds the one object kept in the static
 * field, so the fragment and queue references below stay set across callers until they are
 * replaced.
 */
public class MusicSourceDispatcher implements FragmentLauncher {
    /**
     * The suppression covers lint's static-field leak warning; the static instance holds the
     * RootFragment references below for as long as it lives.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static MusicSourceDispatcher instance;

    /**
     * Set through setRootFragment and returned by getRootFragment; null until a caller sets it.
     */
    private RootFragment rootFragment;

    /**
     * Set through setSecondaryFragment and returned by getSecondaryFragment; null until a caller
     * sets it.
     */
    private RootFragment secondaryFragment;

    /**
     * Null until setCurrentQueue is called; getCurrentQueue returns whatever was stored last.
     */
    private SourceItemBase currentQueue;

    private MusicSourceDispatcher() {
    }

    /**
     * Called by playMusicList when it gets no list. Sends play from STOPPED or PAUSED_PLAYBACK and
     * pause from PLAYING, then writes the expected new status back with setDlnaPlayStatusByLocal.
     * Does nothing without a current device or its devInfoExt.
     */
    private void togglePlayPause() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
            if (deviceInfoExt != null) {
                // The timer's start time is refreshed before any command is sent, even on the
                // early returns below where no provider exists.
                deviceInfoExt.mPausePlayDelayedTimer.updateStartTime();
                String dlnaPlayStatus = deviceInfoExt.getDlnaPlayStatus();
                String dlnaTrackSource = deviceInfoExt.getDlnaTrackSource();
                // Status strings are compared exactly, so any other value sends no command and the
                // same status is written back unchanged.
                if (dlnaPlayStatus.equals("STOPPED")) {
                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    // Without a provider no command is sent and the local status is left as it
                    // was.
                    if (provider == null) {
                        return;
                    }
                    provider.makeDlnaPlay();
                    dlnaPlayStatus = "PLAYING";
                } else if (dlnaPlayStatus.equals("PLAYING")) {
                    DlnaServiceProvider provider2 = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider2 == null) {
                        return;
                    }
                    provider2.makeDlnaPause();
                    dlnaPlayStatus = "PAUSED_PLAYBACK";
                } else if (dlnaPlayStatus.equals("PAUSED_PLAYBACK")) {
                    DlnaServiceProvider provider3 = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider3 == null) {
                        return;
                    }
                    provider3.makeDlnaPlay();
                    // Prime keeps its paused status until the device reports otherwise
                    if (!dlnaTrackSource.equals("Prime")) {
                        dlnaPlayStatus = "PLAYING";
                    }
                }
                deviceInfoExt.setDlnaPlayStatusByLocal(dlnaPlayStatus);
            }
        }
    }

    // Appends the queue chunks one after another, starting at the given index
    private void addItemsToQueue(final Activity activity, final List<String> list, final int index) {
        // Base case: an index at or past the end means every chunk was accepted, so the spinner
        // shown by addToQueue is hidden and success is reported. An empty list reports success at
        // once.
        if (list.size() <= index) {
            KeyboardUtils2.hideLoading(activity);
            CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_successfully"));
            return;
        }
        // Each chunk is sent only from the previous chunk's onSuccess, so chunks arrive in list
        // order with at most one request in flight.
        final int nextIndex = index + 1;
        WAApplication.instance.getOrCreateCurrentProvider().appendTracksInQueue(list.get(index), 0, 1, new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                MusicSourceDispatcher.this.addItemsToQueue(activity, list, nextIndex);
            }

            @Override
            public void onFailure(Throwable error) {
                KeyboardUtils2.hideLoading(activity);
                // A nextIndex above 1 means at least chunk 0 was already appended, so a partial
                // add still shows the success text. Example: with three chunks, chunk 1 fails,
                // nextIndex is 2, and success is shown although chunks 1 and 2 were not added.
                if (nextIndex > 1) {
                    CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_successfully"));
                } else {
                    CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_failed"));
                }
            }
        });
    }

    /**
     * True only when the source key, track name and track ID all match the queue entry. sourceType
     * and title are trimmed first; the play item's fields are not. TextUtils.equals counts two
     * nulls as equal. A null albumInfo, sourceType or title throws inside the try and yields
     * false.
     */
    private boolean isSameTrack(String source, LPPlayItem playItem, AlbumInfo albumInfo) {
        try {
            if (TextUtils.equals(source, albumInfo.getSourceType().trim()) && TextUtils.equals(playItem.getTrackName(), albumInfo.getTitle().trim()) && TextUtils.equals(playItem.getTrackId(), albumInfo.getRealSongId())) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lazy creation with a second check under the class lock, so two threads that both see null
     * still build only one instance.
     */
    public static MusicSourceDispatcher getInstance() {
        if (instance == null) {
            synchronized (MusicSourceDispatcher.class) {
                if (instance == null) {
                    instance = new MusicSourceDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * True only while the current source is "Prime" and the current track's metadata holds a
     * ratingURI element whose text is a web URL. Callers treat such a track as not editable:
     * canAddToQueue and isQueueEditable return false, and queueSourcePlaylist builds a fresh
     * queue.
     */
    private boolean hasRatingUri() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null || deviceItem.devInfoExt == null || !"Prime".equals(AppContext.currentSource)) {
            return false;
        }
        String dlnaTrackMetaData = deviceItem.devInfoExt.getDlnaTrackMetaData();
        String ratingUri = null;
        // This check only looks for the word; the exact opening and closing tags are located
        // below.
        if (dlnaTrackMetaData.contains("ratingURI")) {
            try {
                // 16 is the length of "<upnp:ratingURI>", so the text starts right after the
                // opening tag and ends before the last closing tag. Example:
                // "<upnp:ratingURI>X</upnp:ratingURI>" yields X. A missing closing tag makes
                // lastIndexOf return -1 and substring throw; the exception is caught and ratingUri
                // stays null.
                ratingUri = dlnaTrackMetaData.substring(dlnaTrackMetaData.indexOf("<upnp:ratingURI>") + 16, dlnaTrackMetaData.lastIndexOf("</upnp:ratingURI>"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or null extract is rejected first; after that, passing either URL check is
            // enough.
            if (!TextUtils.isEmpty(ratingUri) && (Patterns.WEB_URL.matcher(ratingUri).matches() || URLUtil.isValidUrl(ratingUri))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used by playMusicList for search-type headers when the service supports version "1.2".
     * Either inserts the tracks into the running queue with playSearchTrack or replaces the queue
     * with createQueueWithPlay, choosing by sameSourcePlaying.
     */
    private void queueSourcePlaylist(LPPlayMusicList musicList) {
        String queueXml;
        LPAccount account = musicList.getAccount();
        LPPlayHeader header = musicList.getHeader();
        boolean sameSourcePlaying = false;
        try {
            // Same source means a track title is present, the current track has no rating URI, and
            // the account source equals AppContext.currentSource. playMusicList sets that current
            // source from its source argument just before calling here, so the comparison is
            // against that argument. An exception inside the check leaves the flag false.
            if (hasCurrentTrackTitle() && !hasRatingUri() && account.getSource().equals(AppContext.currentSource)) {
                sameSourcePlaying = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SourceItemBase sourceItemBase = new SourceItemBase();
        // Named "CurrentQueue"; it is passed to the builders only on the same-source path.
        sourceItemBase.Name = "CurrentQueue";
        sourceItemBase.Source = account.getSource();
        if ("Prime".equalsIgnoreCase(account.getSource())) {
            // For "Prime" with a different source playing, PrimeMusicHelper plays the list itself
            // from its first fast-play item, and no queue XML is built here.
            if (!sameSourcePlaying) {
                PrimeMusicHelper primeMusicHelper = PrimeMusicHelper.instance;
                primeMusicHelper.playMusicList(primeMusicHelper.keepFirstFastPlayItem(musicList));
                return;
            }
            PrimeMusicHelper primeMusicHelper2 = PrimeMusicHelper.instance;
            queueXml = primeMusicHelper2.buildFastPlayUrl(sourceItemBase, primeMusicHelper2.keepFirstFastPlayItem(musicList));
        } else {
            List<LPPlayItem> list = musicList.getList();
            // A null list is replaced by an empty one, so the Tidal reduction and the builders
            // below get a list to work on.
            if (list == null) {
                list = new ArrayList<>();
            }
            // With a TidalHeader that carries fast-play items, only the first of them is queued,
            // replacing whatever the list held.
            if ("Tidal".equalsIgnoreCase(account.getSource()) && (header instanceof TidalHeader)) {
                List<? extends LPPlayItem> fastPlayItems = ((TidalHeader) header).getFastPlayItems();
                if (fastPlayItems != null && !fastPlayItems.isEmpty()) {
                    list.clear();
                    list.add(fastPlayItems.get(0));
                }
            }
            // A fresh queue is built from the account, header and list; an insert into the running
            // queue uses the CurrentQueue item and the list only.
            if (!sameSourcePlaying) {
                queueXml = QueueXmlBuilder.d(account, header, list);
            } else {
                queueXml = QueueXmlBuilder.a(sourceItemBase, list);
            }
        }
        if (sameSourcePlaying) {
            WAApplication.instance.getOrCreateCurrentProvider().playSearchTrack(queueXml);
        } else {
            WAApplication.instance.getOrCreateCurrentProvider().createQueueWithPlay(queueXml);
        }
    }

    /**
     * Used by playNext and addToQueue when the device has no current track title. Always replaces
     * the queue with createQueueWithPlay and names the queue after the header title. "Prime"
     * builds through buildPlayUrlAtIndex from the whole list; other sources get the same null-list
     * and Tidal fast-play handling as queueSourcePlaylist.
     */
    private void queueSourceList(LPPlayMusicList musicList) {
        String queueXml;
        LPAccount account = musicList.getAccount();
        LPPlayHeader header = musicList.getHeader();
        SourceItemBase sourceItemBase = new SourceItemBase();
        sourceItemBase.Name = header.getHeadTitle();
        sourceItemBase.Source = account.getSource();
        if ("Prime".equalsIgnoreCase(account.getSource())) {
            queueXml = PrimeMusicHelper.instance.buildPlayUrlAtIndex(sourceItemBase, musicList);
        } else {
            List<LPPlayItem> list = musicList.getList();
            if (list == null) {
                list = new ArrayList<>();
            }
            if ("Tidal".equalsIgnoreCase(account.getSource()) && (header instanceof TidalHeader)) {
                List<? extends LPPlayItem> fastPlayItems = ((TidalHeader) header).getFastPlayItems();
                if (fastPlayItems != null && !fastPlayItems.isEmpty()) {
                    list.clear();
                    list.add(fastPlayItems.get(0));
                }
            }
            queueXml = QueueXmlBuilder.d(account, header, list);
        }
        WAApplication.instance.getOrCreateCurrentProvider().createQueueWithPlay(queueXml);
    }

    @Override
    public void removeFavorite(LPPlayMusicList musicList) {
        // With sync on, the list is removed through EventTracker under "Liked songs" for header
        // type 5 and "Station" otherwise, and a fixed success toast is shown without checking any
        // result.
        if (FeatureFlags.favoriteSyncEnabled) {
            String category = "Station";
            if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadType() == 5) {
                category = "Liked songs";
            }
            EventTracker.getInstance().removeFavorite(musicList, category, "favorite");
            CryptoUtils.showToast(WAApplication.instance, "Delete Favorite Success");
            return;
        }
        // The local path describes only the first item as a "Zentalia Radio" favorite. A track ID
        // that is not a plain long makes parseLong throw, which is caught, so nothing is deleted;
        // an empty list passes an entry carrying only the source type.
        try {
            AlbumAction albumAction = new AlbumAction();
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                LPPlayItem playItem = musicList.getList().get(0);
                if (playItem != null) {
                    albumInfo.playUri = playItem.getTrackUrl();
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            albumAction.removeFavorite(albumInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFavorite(LPPlayMusicList musicList) {
        // Follows removeFavorite's two paths but returns the lookup result. On the local path any
        // exception, including a non-numeric track ID, gives false.
        if (FeatureFlags.favoriteSyncEnabled) {
            String category = "Station";
            if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadType() == 5) {
                category = "Liked songs";
            }
            return EventTracker.getInstance().isFavorite(musicList, category, "favorite");
        }
        try {
            AlbumAction albumAction = new AlbumAction();
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                LPPlayItem playItem = musicList.getList().get(0);
                if (playItem != null) {
                    albumInfo.playUri = playItem.getTrackUrl();
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            return albumAction.isFavorite(albumInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void playSingleTrack(Activity activity, LPPlayMusicList musicList, String trackId) {
        // Forwards trackId as the third argument of playMusicList, which passes it to
        // AppContext.setCurrentSource before dispatching on the account's own source.
        playMusicList(activity, musicList, trackId);
    }

    /** Starts the list as the new queue, with its account's source as the current source. */
    public void playSourceList(Activity activity, LPPlayMusicList musicList) {
        // A null list or account yields a null source. playMusicList then toggles play/pause for a
        // null list and does nothing for a null account.
        String source = musicList != null && musicList.getAccount() != null ? musicList.getAccount().getSource() : null;
        playMusicList(activity, musicList, source);
    }

    /** Adds the list at the end of the current queue (play last). */
    public void appendToQueue(Activity activity, LPPlayMusicList musicList) {
        addToQueue(activity, musicList);
    }

    /** Play last: puts the list's tracks at the end of the current queue (as addToQueue). */
    public void queueSourceList(Activity activity, LPPlayMusicList musicList) {
        addToQueue(activity, musicList);
    }

    /**
     * Same as appendToQueue and queueSourceList: all three forward to addToQueue unchanged.
     */
    public void queueMusicList(Activity activity, LPPlayMusicList musicList) {
        addToQueue(activity, musicList);
    }

    /** Whether tracks of the source can be put into the current queue (play next / play last). */
    public boolean isSourceSupported(String source) {
        return isQueueEditable(source);
    }

    /**
     * isSourceSupported, isSourceAvailable and hasSource all return isQueueEditable's answer
     * unchanged.
     */
    public boolean isSourceAvailable(String source) {
        return isQueueEditable(source);
    }

    public boolean hasSource(String source) {
        return isQueueEditable(source);
    }

    /**
     * Plays the list from its start index, with its account's source as the current source.
     */
    public void playMusicList(Activity activity, LPPlayMusicList musicList) {
        // Same null handling as playSourceList.
        String source = musicList != null && musicList.getAccount() != null ? musicList.getAccount().getSource() : null;
        playMusicList(activity, musicList, source);
    }

    @Override
    public void playMusicList(Activity activity, LPPlayMusicList musicList, String source) {
        if (musicList == null) {
            togglePlayPause();
            return;
        }
        LPAccount account = musicList.getAccount();
        if (account != null) {
            AppContext.setCurrentSource(source);
            // When the service reports version "1.2" support, search-type headers bypass the
            // per-source helpers. This path returns before the Recently played recording below.
            if (MusicSourceAccount.instance.isServiceVersionSupported("1.2") && musicList.getHeader() != null && musicList.getHeader().isSearchType()) {
                queueSourcePlaylist(musicList);
                return;
            }
            if ("Zentalia Radio".equalsIgnoreCase(account.getSource())) {
                // All the keys are distinct, so at most one helper runs. An unknown key runs none
                // but still reaches the recording below.
                ZentaliaRadioPlayHelper.INSTANCE.playRadio(activity, musicList);
            } else if ("RadioParadise".equalsIgnoreCase(account.getSource())) {
                RadioParadiseAction.instance.play(activity, musicList);
            } else if ("Tidal".equalsIgnoreCase(account.getSource())) {
                TidalLoginHelper.playTidalList(activity, musicList);
            } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
                SpotifyManager.INSTANCE.playPlayList(activity, musicList);
            } else if ("Prime".equalsIgnoreCase(account.getSource())) {
                // Header type 4 on "Prime" and type 6 on "newTuneIn" also set the shown title from
                // the header; other header types leave the current title unchanged.
                if (musicList.getHeader() != null && 4 == musicList.getHeader().getHeadType()) {
                    AppContext.setCurrentTitle(musicList.getHeader().getHeadTitle());
                }
                PrimeMusicHelper.instance.playMusicList(musicList);
            } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
                // The title becomes the first track's name, or an empty string when the list is
                // null, empty or starts with null; "CalmRadio" uses the same rule.
                AppContext.setCurrentTitle((musicList.getList() == null || musicList.getList().isEmpty() || musicList.getList().get(0) == null) ? "" : musicList.getList().get(0).getTrackName());
                SoundMachineManager.INSTANCE.playMusicList(activity, musicList);
            } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
                AppContext.setCurrentTitle((musicList.getList() == null || musicList.getList().isEmpty() || musicList.getList().get(0) == null) ? "" : musicList.getList().get(0).getTrackName());
                CalmRadioManager.INSTANCE.playMusicList(activity, musicList);
            } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
                SoundCloudAction.instance.playList(activity, musicList);
            } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
                if (musicList.getHeader() != null && 6 == musicList.getHeader().getHeadType()) {
                    AppContext.setCurrentTitle(musicList.getHeader().getHeadTitle());
                }
                TuneInManager.INSTANCE.playTuneInItem(activity, musicList);
            } else if ("vTuner".equalsIgnoreCase(account.getSource())) {
                VTunerPlayHelper.INSTANCE.playRadioList(activity, musicList);
            } else if ("Deezer".equalsIgnoreCase(account.getSource())) {
                DeezerPlaybackHelper.instance.playDeezerList(activity, musicList);
            } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
                DeezerAccountManager.INSTANCE.playDeezerHeaderList(activity, musicList);
            } else if ("iHeartRadio".equalsIgnoreCase(account.getSource())) {
                IHeartRadioPlayHelper.INSTANCE.playAndShowMenu(activity, musicList);
            } else if ("Qobuz".equalsIgnoreCase(account.getSource())) {
                QobuzManager.instance.playFromList(activity, musicList);
            } else if ("Rhapsody".equalsIgnoreCase(account.getSource())) {
                RhapsodyHelper.instance.playMusicList(activity, musicList);
            } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
                PandoraHelper.instance.playMusicList(activity, musicList);
            } else if ("SleepSound".equalsIgnoreCase(account.getSource())) {
                SleepSoundAction.instance.play(activity, musicList);
            } else if ("SleepRadio".equalsIgnoreCase(account.getSource())) {
                SleepRadioAction.instance.play(activity, musicList);
            } else if ("Pandora2".equalsIgnoreCase(account.getSource())) {
                // "Pandora2" always takes the title from the header, whatever its type.
                AppContext.setCurrentTitle(musicList.getHeader().getHeadTitle());
                PandoraManager.instance.openMusicList(activity, musicList);
            }
            // Every source except "ZentaliaSpotify", including one matched by no branch above, is
            // recorded as "Recently played" unless the header is missing or of type 5, the type
            // favorites file under "Liked songs".
            if (!"ZentaliaSpotify".equalsIgnoreCase(account.getSource()) && musicList.getHeader() != null && musicList.getHeader().getHeadType() != 5) {
                EventTracker.getInstance().addFavorite("Recently played", "favorite", musicList);
            }
        }
    }

    public RootFragment getRootFragment() {
        return this.rootFragment;
    }

    public RootFragment getSecondaryFragment() {
        return this.secondaryFragment;
    }

    public SourceItemBase getCurrentQueue() {
        return this.currentQueue;
    }

    /**
     * Whether the current device reports a non-empty title for its current track. A null
     * currentDevice, devInfoExt or albumInfo throws inside the try and yields false. playNext and
     * addToQueue build a fresh queue when this is false, and isQueueEditable then answers by
     * service version alone.
     */
    public boolean hasCurrentTrackTitle() {
        try {
            return !TextUtils.isEmpty(WAApplication.instance.currentDevice.devInfoExt.albumInfo.title);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setRootFragment(RootFragment rootFragment) {
        this.rootFragment = rootFragment;
    }

    public void setSecondaryFragment(RootFragment rootFragment) {
        this.secondaryFragment = rootFragment;
    }

    public void setCurrentQueue(SourceItemBase sourceItemBase) {
        this.currentQueue = sourceItemBase;
    }

    /**
     * Splits the list into consecutive chunks of at most chunkSize items; a chunkSize below 1
     * returns null instead of a list.
     */
    public List<List<LPPlayItem>> partitionList(List<LPPlayItem> list, int chunkSize) {
        if (chunkSize < 1) {
            return null;
        }
        List<List<LPPlayItem>> partitions = new ArrayList<>();
        int size = list.size();
        // count is the ceiling of size over chunkSize. Example: 450 items with chunkSize 200 give
        // (450+199)/200 = 3 chunks, covering 0-200, 200-400 and 400-450. An empty list gives no
        // chunks. Each chunk is a subList view of the given list.
        int count = (size + chunkSize - 1) / chunkSize;
        for (int index = 0; index < count; index++) {
            partitions.add(list.subList(index * chunkSize, Math.min((index + 1) * chunkSize, size)));
        }
        return partitions;
    }

    @Override
    public void setHdMode(String source, boolean enabled) {
        // Only the "Prime" key, matched case-sensitively, has an HD switch; other sources are
        // ignored.
        if ("Prime".equals(source)) {
            PrimeMusicHelper.instance.enableHd(enabled);
        }
    }

    @Override
    public void requestTuneInFavorite(String value) {
        // The value goes straight to TuneInManager whatever the current source is.
        TuneInManager.INSTANCE.sendFavoriteRequest(value);
    }

    @Override
    public void logout(Fragment fragment, LPAccount account) {
        // Shows or runs the logout step for ten source keys; a null account or any other key does
        // nothing.
        if (account != null) {
            if ("Tidal".equalsIgnoreCase(account.getSource())) {
                TidalLoginHelper.confirmLogout(fragment);
            } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
                SpotifyManager.INSTANCE.showLogoutDialog(fragment);
            } else if ("Prime".equalsIgnoreCase(account.getSource())) {
                PrimeMusicHelper.instance.logout(fragment);
            } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
                SoundMachineManager.INSTANCE.confirmLogout(fragment);
            } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
                CalmRadioManager.INSTANCE.showLogoutDialog(fragment);
            } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
                TuneInManager.INSTANCE.confirmLogout(fragment);
            } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
                SoundCloudAction.instance.logout(fragment);
            } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
                DeezerAccountManager.INSTANCE.showLogoutDialog(fragment);
            } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
                PandoraHelper.instance.logout(fragment);
            } else if ("Pandora2".equalsIgnoreCase(account.getSource())) {
                PandoraManager.instance.showLogoutDialog(fragment);
            }
        }
    }

    @Override
    public void setAtmosMode(String source, boolean enabled) {
        // As in setHdMode, only a case-sensitive "Prime" key is acted on, passing the flag to
        // sendAtmosStatus2Device.
        if ("Prime".equals(source)) {
            PrimeMusicHelper.instance.sendAtmosStatus2Device(enabled);
        }
    }

    @Override
    public void reportAmazonMusicRegistration() {
        // Builds a one-off statistics record with the timestamp in whole seconds, the country code
        // and, when a device is selected, its uuid as deviceIdentity. Example: 1234567 ms becomes
        // "1234". The record is sent through ReportRecord_now with "INFO" as its first argument.
        HashMap hashMap = new HashMap();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        hashMap.put("countryCode", LocaleUtils.getCountryCode());
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            hashMap.put("deviceIdentity", deviceItem.uuid);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AmazonMusicRegistration", hashMap);
    }

    @Override
    public boolean isCustomActionEnabled() {
        return false;
    }

    @Override
    public void onFragmentManagerAttached(FragmentManager manager) {
    }

    @Override
    public void finishAlarmSelection(Fragment fragment) {
        // Closes the host only when it is an AlarmMusicSelectActivity. A null fragment, a detached
        // fragment whose getActivity is null, or any other host activity is left alone.
        if (fragment != null) {
            Activity activity = fragment.getActivity();
            if (activity instanceof AlarmMusicSelectActivity) {
                activity.finish();
            }
        }
    }

    @Override
    public void getStreamServiceConfig(String source, ResponseCache responseCache) {
        // Config reads here and writes in setStreamServiceConfig both go straight to
        // MusicSourceAccount; this class adds nothing in between.
        MusicSourceAccount.instance.getStreamServiceConfig(source, responseCache);
    }

    @Override
    public void addToAlarm(Fragment fragment, LPPlayMusicList musicList) {
        // Requires a header and an account. Eleven source keys have an alarm path; any other key
        // is ignored.
        if (musicList != null && musicList.getHeader() != null && musicList.getAccount() != null) {
            if ("Tidal".equalsIgnoreCase(musicList.getAccount().getSource())) {
                TidalLoginHelper.addTidalToAlarm(fragment, musicList);
            } else if ("newTuneIn".equalsIgnoreCase(musicList.getAccount().getSource())) {
                TuneInManager.INSTANCE.selectAlarmMusic(fragment, musicList);
            } else if ("Prime".equalsIgnoreCase(musicList.getAccount().getSource())) {
                PrimeMusicHelper.instance.setAlarmSource(fragment, musicList);
            } else if ("SoundMachine".equalsIgnoreCase(musicList.getAccount().getSource())) {
                SoundMachineManager.INSTANCE.addToAlarm(fragment, musicList);
            } else if ("CalmRadio".equalsIgnoreCase(musicList.getAccount().getSource())) {
                CalmRadioManager.INSTANCE.setAlarmMusic(fragment, musicList);
            } else if ("SoundCloud".equalsIgnoreCase(musicList.getAccount().getSource())) {
                SoundCloudAction.instance.addToAlarm(fragment, musicList);
            } else if ("RadioParadise".equalsIgnoreCase(musicList.getAccount().getSource())) {
                RadioParadiseAction.instance.addToAlarm(fragment, musicList);
            } else if ("Pandora".equalsIgnoreCase(musicList.getAccount().getSource())) {
                PandoraHelper.instance.addToAlarm(fragment, musicList);
            } else if ("Deezer2".equalsIgnoreCase(musicList.getAccount().getSource())) {
                DeezerAccountManager.INSTANCE.addToAlarmSource(fragment, musicList);
            } else if ("Zentalia Radio".equalsIgnoreCase(musicList.getAccount().getSource())) {
                ZentaliaRadioPlayHelper.INSTANCE.addToAlarm(fragment, musicList);
            } else if ("Pandora2".equalsIgnoreCase(musicList.getAccount().getSource())) {
                PandoraManager.instance.addToAlarm(fragment, musicList);
            }
        }
    }

    @Override
    public void playNext(final Activity activity, final LPPlayMusicList musicList) {
        // Puts the first track of the list right after the current one. The rest of the list is
        // ignored, except on the "Prime" paths, which pass the whole list to the builder.
        if (musicList != null && musicList.getAccount() != null && musicList.getHeader() != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
            final LPAccount account = musicList.getAccount();
            musicList.getHeader();
            final LPPlayItem playItem = musicList.getList().get(0);
            // With no current track title and one of these six keys, the list becomes a new
            // playing queue instead. The keys are compared case-sensitively here, and a source
            // outside the set goes on even without a title.
            if (!hasCurrentTrackTitle() && ("Prime".equals(account.getSource()) || "Tidal".equals(account.getSource()) || "Qobuz".equals(account.getSource()) || "SoundCloud".equals(account.getSource()) || "Deezer2".equals(account.getSource()) || "UPnPServer".equals(account.getSource()))) {
                queueSourceList(musicList);
                return;
            }
            try {
                // If the track already playing matches the first item, only a toast is shown. Any
                // exception here, such as a missing current device, is swallowed and the insert
                // goes on.
                if (isSameTrack(account.getSource(), playItem, WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo())) {
                    WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_The_music_is_playing"));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner gets a 10000 ms limit, and each callback path below that reports a
            // result hides it.
            KeyboardUtils2.showLoading(activity, 10000L);
            final List<AlbumInfo> queueTracks = new ArrayList<>();
            PlayQueueHelper.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
                @Override
                public void onSuccess(final SourceCurrentQueueItem sourceCurrentQueueItem) {
                    if (sourceCurrentQueueItem != null && sourceCurrentQueueItem.tracksList != null && !sourceCurrentQueueItem.tracksList.isEmpty()) {
                        for (AlbumInfo albumInfo : sourceCurrentQueueItem.tracksList) {
                            if (albumInfo != null) {
                                // Entries with neither creator nor artist get "<unknown>" in both
                                // fields. The queue's own objects are changed in place and then
                                // collected in queueTracks.
                                if (TextUtils.isEmpty(albumInfo.creator) && TextUtils.isEmpty(albumInfo.artist)) {
                                    albumInfo.creator = "<unknown>";
                                    albumInfo.artist = "<unknown>";
                                }
                                queueTracks.add(albumInfo);
                            }
                        }
                        if (!queueTracks.isEmpty()) {
                            Iterator<AlbumInfo> it = queueTracks.iterator();
                            boolean found = false;
                            // 1-based position of the track in the current queue
                            int position = 1;
                            // Scans for the first queue entry that matches the item. Example: a
                            // match at the third entry leaves position 3; no match leaves found
                            // false.
                            while (true) {
                                if (it.hasNext()) {
                                    if (MusicSourceDispatcher.this.isSameTrack(account.getSource(), playItem, it.next())) {
                                        found = true;
                                        break;
                                    }
                                    position++;
                                } else {
                                    break;
                                }
                            }
                            // When the track is not in the queue, it is inserted straight away.
                            // The new item takes the current queue's name and search URL (each
                            // passed through XmlEscape.a), its source and its quality.
                            if (!found) {
                                SourceItemBase sourceItemBase = new SourceItemBase();
                                sourceItemBase.Name = XmlEscape.a(sourceCurrentQueueItem.Name);
                                sourceItemBase.Source = sourceCurrentQueueItem.Source;
                                sourceItemBase.SearchUrl = XmlEscape.a(sourceCurrentQueueItem.SearchUrl);
                                sourceItemBase.isRadio = false;
                                sourceItemBase.Quality = sourceCurrentQueueItem.Quality;
                                String source = account.getSource();
                                String queueXml;
                                // "Prime" builds from the whole musicList, "Deezer" and "Rhapsody"
                                // from the single item through their helpers, and every other
                                // source through QueueXmlBuilder.a with just that item; "Qobuz" also carries its
                                // requested quality code.
                                if ("Prime".equalsIgnoreCase(source)) {
                                    queueXml = PrimeMusicHelper.instance.buildFastPlayUrl(sourceItemBase, musicList);
                                } else if ("Deezer".equalsIgnoreCase(source)) {
                                    queueXml = DeezerPlaybackHelper.instance.buildAlbumInfo(sourceItemBase, playItem);
                                } else if ("Rhapsody".equalsIgnoreCase(source)) {
                                    queueXml = RhapsodyHelper.instance.toSharedText(sourceItemBase, playItem);
                                } else {
                                    if ("Qobuz".equalsIgnoreCase(source)) {
                                        sourceItemBase.requestQuality = QobuzManager.instance.getQualityCode();
                                    }
                                    queueXml = QueueXmlBuilder.a(sourceItemBase, Collections.singletonList(playItem));
                                }
                                // Both the found and not-found paths call playQueueContextAt with
                                // 1 as its second argument, and either outcome hides the spinner
                                // and shows a toast.
                                PlayQueueHelper.playQueueContextAt(queueXml, 1, new ServiceCallback() {
                                    @Override
                                    public void onFailure(Throwable error) {
                                        KeyboardUtils2.hideLoading(activity);
                                        WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Added_failed"));
                                    }

                                    @Override
                                    public void onSuccess(Map map) {
                                        KeyboardUtils2.hideLoading(activity);
                                        WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Next_To_Play") + " " + playItem.getTrackName());
                                    }
                                });
                                return;
                            }
                            // When the track is already queued, the range at its 1-based position
                            // is browsed first. Only on success is the same insert built and sent
                            // as on the not-found path; a browse failure ends with the failure
                            // toast.
                            final int trackPosition = position;
                            PlayQueueHelper.browseQueueRange(trackPosition, trackPosition, new ServiceCallback() {
                                @Override
                                public void onSuccess(Map map) {
                                    SourceItemBase sourceItemBase = new SourceItemBase();
                                    sourceItemBase.Name = XmlEscape.a(sourceCurrentQueueItem.Name);
                                    sourceItemBase.Source = sourceCurrentQueueItem.Source;
                                    sourceItemBase.SearchUrl = XmlEscape.a(sourceCurrentQueueItem.SearchUrl);
                                    sourceItemBase.isRadio = false;
                                    sourceItemBase.Quality = sourceCurrentQueueItem.Quality;
                                    String source = account.getSource();
                                    String queueXml;
                                    if ("Prime".equalsIgnoreCase(source)) {
                                        queueXml = PrimeMusicHelper.instance.buildFastPlayUrl(sourceItemBase, musicList);
                                    } else if ("Deezer".equalsIgnoreCase(source)) {
                                        queueXml = DeezerPlaybackHelper.instance.buildAlbumInfo(sourceItemBase, playItem);
                                    } else if ("Rhapsody".equalsIgnoreCase(source)) {
                                        queueXml = RhapsodyHelper.instance.toSharedText(sourceItemBase, playItem);
                                    } else {
                                        if ("Qobuz".equalsIgnoreCase(source)) {
                                            sourceItemBase.requestQuality = QobuzManager.instance.getQualityCode();
                                        }
                                        queueXml = QueueXmlBuilder.a(sourceItemBase, Collections.singletonList(playItem));
                                    }
                                    PlayQueueHelper.playQueueContextAt(queueXml, 1, new ServiceCallback() {
                                        @Override
                                        public void onSuccess(Map map) {
                                            KeyboardUtils2.hideLoading(activity);
                                            WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Next_To_Play") + " " + playItem.getTrackName());
                                        }

                                        @Override
                                        public void onFailure(Throwable error) {
                                            KeyboardUtils2.hideLoading(activity);
                                            WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Added_failed"));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    KeyboardUtils2.hideLoading(activity);
                                    WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Added_failed"));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    KeyboardUtils2.hideLoading(activity);
                    WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Added_failed"));
                }
            });
        }
    }

    @Override
    public void openCustomRadio(Fragment fragment) {
        // A null fragment is ignored; otherwise a new FragCustomRadioTuneIn goes to
        // FragmentHelper.addFragment with true as its last argument.
        if (fragment != null) {
            FragmentHelper.addFragment(fragment, new FragCustomRadioTuneIn(), true);
        }
    }

    @Override
    public boolean canAddToQueue() {
        // False without a device or devInfoExt, or when hasRatingUri holds. Otherwise true only
        // when the play medium string contains "SONGLIST-NETWORK" or "SONGLIST-LOCAL"; an empty
        // medium gives false. When this is false, addToQueue does nothing and shows no toast.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null || deviceItem.devInfoExt == null || hasRatingUri()) {
            return false;
        }
        String dlnaPlayMedium = deviceItem.devInfoExt.getDlnaPlayMedium();
        if (TextUtils.isEmpty(dlnaPlayMedium) || (!dlnaPlayMedium.contains("SONGLIST-NETWORK") && !dlnaPlayMedium.contains("SONGLIST-LOCAL"))) {
            return false;
        }
        return true;
    }

    @Override
    public void setShuffle(boolean shuffle) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            DeviceInfoExt deviceInfoExt = deviceItem.devInfoExt;
            if (deviceInfoExt != null) {
                int dlnaPlayMode = deviceInfoExt.getDlnaPlayMode();
                // Switch each loop mode to its shuffled or unshuffled counterpart
                boolean changed = false;
                // Mapping as coded: with shuffle on, 0 becomes 2, 1 becomes 5 and 4 becomes 3;
                // with shuffle off, 2 becomes 0, 5 becomes 1 and 3 becomes 4. Example: mode 1 with
                // shuffle true sends 5. A mode already on the requested side, or any other value,
                // sends nothing.
                if (dlnaPlayMode == 0) {
                    if (shuffle) {
                        dlnaPlayMode = 2;
                        changed = true;
                    }
                } else if (dlnaPlayMode == 1) {
                    if (shuffle) {
                        dlnaPlayMode = 5;
                        changed = true;
                    }
                } else if (dlnaPlayMode == 2) {
                    if (!shuffle) {
                        dlnaPlayMode = 0;
                        changed = true;
                    }
                } else if (dlnaPlayMode != 3) {
                    if (dlnaPlayMode != 4) {
                        if (dlnaPlayMode == 5 && !shuffle) {
                            changed = true;
                            dlnaPlayMode = 1;
                        }
                    } else if (shuffle) {
                        changed = true;
                        dlnaPlayMode = 3;
                    }
                } else {
                    if (!shuffle) {
                        dlnaPlayMode = 4;
                        changed = true;
                    }
                }
                // The mode is sent and stored locally only when it changed and a provider exists;
                // without a provider, neither the device nor the local copy changes.
                if (changed) {
                    DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                    if (provider != null) {
                        provider.makeDlnaSetQueueLoopMode(dlnaPlayMode);
                        deviceInfoExt.setDlnaPlayModeByLocal(dlnaPlayMode);
                    }
                }
            }
        }
    }

    @Override
    public void handleAccountLogin(Fragment fragment, String uuid, LPAccount account) {
        if (account != null) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem != null) {
                DeviceProperty deviceProperty = deviceItem.devStatus;
                if (deviceProperty != null && TextUtils.equals(deviceProperty.uuid, uuid)) {
                    if ("Tidal".equalsIgnoreCase(account.getSource())) {
                        TidalLoginHelper.checkLoginStatus(fragment);
                    } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
                        SoundMachineManager.INSTANCE.checkLoginAndNavigate(fragment);
                    } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
                        CalmRadioManager.INSTANCE.showLoginPage(fragment);
                    } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
                        SoundCloudAction.instance.openLoginPage(fragment);
                    } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
                        TuneInManager.INSTANCE.onTuneInLoggedIn(fragment);
                    } else if ("Prime".equalsIgnoreCase(account.getSource())) {
                        PrimeMusicHelper.instance.startLogin(fragment);
                    } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
                        DeezerAccountManager.INSTANCE.startLogout(fragment);
                    } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
                        PandoraHelper.instance.login(fragment);
                    }
                }
            }
        }
    }

    @Override
    public void refreshSourceMenu(Fragment fragment, String uuid, LPAccount account) {
        if (account != null) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem != null) {
                DeviceProperty deviceProperty = deviceItem.devStatus;
                if (deviceProperty != null && TextUtils.equals(deviceProperty.uuid, uuid) && !"newTuneIn".equalsIgnoreCase(account.getSource())) {
                    KeyboardUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RUDY_BaseFragment.bRefreshMenu = true;
                            MenuSlideManager.getInstance().refresh();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void addFavorite(LPPlayMusicList musicList) {
        if (FeatureFlags.favoriteSyncEnabled) {
            String category = "Station";
            if (musicList != null && musicList.getHeader() != null && musicList.getHeader().getHeadType() == 5) {
                category = "Liked songs";
            }
            EventTracker.getInstance().addFavorite(category, "favorite", musicList);
            CryptoUtils.showToast(WAApplication.instance, "Favorite Success");
            return;
        }
        try {
            AlbumAction albumAction = new AlbumAction();
            AlbumInfo albumInfo = new AlbumInfo();
            albumInfo.sourceType = "Zentalia Radio";
            if (musicList.getList() != null && !musicList.getList().isEmpty()) {
                LPPlayItem playItem = musicList.getList().get(0);
                if (playItem != null) {
                    albumInfo.playUri = playItem.getTrackUrl();
                    albumInfo.title = playItem.getTrackName();
                    albumInfo.song_id = Long.parseLong(playItem.getTrackId());
                    albumInfo.albumArtURI = playItem.getTrackImage();
                }
            }
            if (albumAction.addFavorite(albumInfo)) {
                CryptoUtils.showToast(WAApplication.instance, SkinUtils.getString("playview_collect_success"));
            } else {
                CryptoUtils.showToast(WAApplication.instance, SkinUtils.getString("playview_This_song_cannot_be_added_to_Favorites_"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAsPreset(Fragment fragment, LPPlayMusicList musicList) {
        MusicListPresetHelper.saveMusicListAsPreset(fragment, musicList);
    }

    @Override
    public void reportAmazonMusicSubscription() {
        HashMap hashMap = new HashMap();
        hashMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        AMUserInfo userInfo = AmazonUserManager.getUserInfo();
        if (userInfo != null) {
            hashMap.put("email", userInfo.getEmail());
            hashMap.put("userId", userInfo.getUser_id());
        }
        hashMap.put("countryCode", LocaleUtils.getCountryCode());
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem != null) {
            hashMap.put("deviceIdentity", deviceItem.uuid);
        }
        StatisticManager.getInstance().ReportRecord_now("INFO", "AmazonMusicSubscription", hashMap);
    }

    @Override
    public void refreshToken(String source, LoginResultCallback loginResultCallback) {
        if ("newTuneIn".equalsIgnoreCase(source)) {
            TuneInManager.INSTANCE.refreshTuneInToken(loginResultCallback);
        }
    }

    @Override
    public void addToQueue(final Activity activity, final LPPlayMusicList musicList) {
        if (musicList != null && musicList.getAccount() != null && musicList.getHeader() != null && musicList.getList() != null && !musicList.getList().isEmpty()) {
            if (!hasCurrentTrackTitle() && ("Prime".equals(musicList.getAccount().getSource()) || "Tidal".equals(musicList.getAccount().getSource()) || "Qobuz".equals(musicList.getAccount().getSource()) || "SoundCloud".equals(musicList.getAccount().getSource()) || "Deezer2".equals(musicList.getAccount().getSource()) || "UPnPServer".equals(musicList.getAccount().getSource()))) {
                queueSourceList(musicList);
            } else if (canAddToQueue()) {
                KeyboardUtils2.showLoading(activity, 20000L);
                PlayQueueHelper.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
                    @Override
                    public void onSuccess(SourceCurrentQueueItem sourceCurrentQueueItem) {
                        // A null or empty current queue ends in the failure toast; the list is not
                        // used to start a new queue on this path.
                        if (sourceCurrentQueueItem == null || sourceCurrentQueueItem.tracksList == null || sourceCurrentQueueItem.tracksList.isEmpty()) {
                            CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_failed"));
                            KeyboardUtils2.hideLoading(activity);
                            return;
                        }
                        // The queue may hold at most 1000 tracks after the add. Example: 950
                        // queued plus 60 new is 1010 and is refused whole; 940 plus 60 is exactly
                        // 1000 and goes ahead.
                        int size = sourceCurrentQueueItem.tracksList.size() + musicList.getList().size();
                        if (size > 1000) {
                            CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_failed"));
                            KeyboardUtils2.hideLoading(activity);
                            return;
                        }
                        // Chunks hold 200 tracks when service version "1.1" is supported, else
                        // 100. Example: 450 tracks give 3 chunks at 200 or 5 chunks at 100.
                        int chunkSize = MusicSourceAccount.instance.isServiceVersionSupported("1.1") ? 200 : 100;
                        List<List<LPPlayItem>> partitionList = MusicSourceDispatcher.this.partitionList(musicList.getList(), chunkSize);
                        List queueXmlList = new ArrayList<>();
                        String source = musicList.getAccount().getSource();
                        SourceItemBase sourceItemBase = new SourceItemBase();
                        // All chunks share one SourceItemBase named "CurrentQueue" with an empty
                        // search URL.
                        sourceItemBase.Name = "CurrentQueue";
                        sourceItemBase.Source = source;
                        sourceItemBase.SearchUrl = "";
                        sourceItemBase.isRadio = false;
                        Iterator<List<LPPlayItem>> it = partitionList.iterator();
                        while (it.hasNext()) {
                            List<LPPlayItem> chunk = it.next();
                            // buildPlayUrl takes a music list, so for "Prime" each chunk is
                            // wrapped in a new LPPlayMusicList sharing the original account and
                            // header; other sources pass the bare chunk.
                            LPPlayMusicList chunkList = new LPPlayMusicList();
                            chunkList.setAccount(musicList.getAccount());
                            chunkList.setHeader(musicList.getHeader());
                            chunkList.setList(chunk);
                            if ("Prime".equals(source)) {
                                queueXmlList.add(PrimeMusicHelper.instance.buildPlayUrl(sourceItemBase, chunkList));
                            } else {
                                queueXmlList.add(QueueXmlBuilder.a(sourceItemBase, chunk));
                            }
                        }
                        // If no XML was produced, the failure toast is shown instead of calling
                        // addItemsToQueue.
                        if (queueXmlList.isEmpty()) {
                            KeyboardUtils2.hideLoading(activity);
                            CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_failed"));
                            return;
                        }
                        // Sending starts at chunk 0, and addItemsToQueue hides the spinner when
                        // the chain ends.
                        MusicSourceDispatcher.this.addItemsToQueue(activity, queueXmlList, 0);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        KeyboardUtils2.hideLoading(activity);
                        CryptoUtils.showToast(AppContext.context, SkinUtils.getString("content_Added_failed"));
                    }
                });
            }
        }
    }

    @Override
    public void setExplicit(String source, int value, ActionCallback actionCallback) {
        // Only "Prime", matched case-insensitively here, takes an explicit-content setting; for
        // other keys actionCallback is never called.
        if ("Prime".equalsIgnoreCase(source)) {
            PrimeMusicHelper.instance.setMusicExplicit(value, actionCallback);
        }
    }

    @Override
    public void login(LPAccount account, String value, LoginResultCallback loginResultCallback) {
        // Routes the login request for eleven source keys; value goes only to the "Tidal",
        // "SoundCloud" and "Qobuz" steps. With a null account or another key, loginResultCallback
        // is never called.
        if (account != null) {
            if ("Tidal".equalsIgnoreCase(account.getSource())) {
                // Three branches log the account as JSON under a per-source tag before delegating.
                LogUtils.log("LPMSTidalUI", "login success = " + JsonUtils.toJson(account));
                TidalLoginHelper.deviceLogin(value, loginResultCallback);
            } else if ("ZentaliaSpotify".equalsIgnoreCase(account.getSource())) {
                LogUtils.log("LPMSSpotifyUI", "login success = " + JsonUtils.toJson(account));
                // "ZentaliaSpotify" has no device login step here and reports completion at once
                // with empty strings.
                loginResultCallback.onResult("", "");
            } else if ("Prime".equalsIgnoreCase(account.getSource())) {
                LogUtils.log("LPMSAmazonMusicUI", "login success = " + JsonUtils.toJson(account));
                PrimeMusicHelper.instance.amazonMusicDeviceLogin(loginResultCallback);
            } else if ("SoundMachine".equalsIgnoreCase(account.getSource())) {
                SoundMachineManager.INSTANCE.loginDevice(account, loginResultCallback);
            } else if ("CalmRadio".equalsIgnoreCase(account.getSource())) {
                CalmRadioManager.INSTANCE.login(account, loginResultCallback);
            } else if ("newTuneIn".equalsIgnoreCase(account.getSource())) {
                TuneInManager.INSTANCE.deviceLogin(loginResultCallback);
            } else if ("SoundCloud".equalsIgnoreCase(account.getSource())) {
                SoundCloudAction.instance.login(value, loginResultCallback);
            } else if ("Qobuz".equalsIgnoreCase(account.getSource())) {
                QobuzManager.instance.loginDevice(value, loginResultCallback);
            } else if ("Deezer2".equalsIgnoreCase(account.getSource())) {
                DeezerAccountManager.INSTANCE.loginDeezer(account, loginResultCallback);
            } else if ("Pandora".equalsIgnoreCase(account.getSource())) {
                PandoraHelper.instance.deviceLogin(account, loginResultCallback);
            } else if ("Pandora2".equalsIgnoreCase(account.getSource())) {
                PandoraManager.instance.loginPandora(account, loginResultCallback);
            }
        }
    }

    @Override
    public boolean isQueueEditable(String source) {
        // Checked in this order: no device or devInfoExt, a rating URI, or an empty source gives
        // false. With no current track title, the answer is whether service version "1.2" is
        // supported. Otherwise the source must equal AppContext.currentSource exactly
        // (case-sensitive) and a song list must be playing. Example: with current source "Tidal"
        // and a medium containing "SONGLIST-NETWORK", "Tidal" gives true and "Qobuz" gives false.
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null || deviceItem.devInfoExt == null) {
            return false;
        }
        String dlnaPlayMedium = deviceItem.devInfoExt.getDlnaPlayMedium();
        // Same medium test as canAddToQueue; it is computed before the early returns but read only
        // in the last branch.
        boolean songListPlaying = !TextUtils.isEmpty(dlnaPlayMedium) && (dlnaPlayMedium.contains("SONGLIST-NETWORK") || dlnaPlayMedium.contains("SONGLIST-LOCAL"));
        if (hasRatingUri() || TextUtils.isEmpty(source)) {
            return false;
        }
        if (!hasCurrentTrackTitle()) {
            return MusicSourceAccount.instance.isServiceVersionSupported("1.2");
        }
        if (source.equals(AppContext.currentSource)) {
            return songListPlaying;
        }
        return false;
    }

    @Override
    public void setStreamServiceConfig(String source, boolean enabled, ResponseCache responseCache) {
        MusicSourceAccount.instance.setStreamServiceConfig(source, enabled, responseCache);
    }

    @Override
    public Context getContext() {
        // Returns the application's baseContext, not an activity context.
        return WAApplication.instance.baseContext;
    }
}
