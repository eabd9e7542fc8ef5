/*
 * Turns a selection from one of many music sources into play-queue XML and sends it to a device's
 * DlnaServiceProvider, alongside a few pass-through queue, preset and key-mapping requests. Most
 * play methods follow one sequence. They fetch the current provider and stop when it is null,
 * report source usage through trackSourceUsage, and build a context with a QueueXmlBuilder method
 * chosen for the source. They then call createQueueWithPlay when service version "1.2" is
 * supported, or otherwise createQueue with current context, appended context, queue name and start
 * position. Long local lists go through playAlbumsWindowed, which cuts a window around the
 * selection into current, next and back parts. Results arrive asynchronously through
 * ServiceCallback or the three small callback interfaces, and lastQueueUpdateMillis is the only
 * shared mutable state.
 */
package com.galsaza.service;

import android.content.Intent;
import android.os.Build;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.version.compare.VersionComparator;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.action.LastPlayedAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.BrowseItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarmlight.SleepSoundPlayItem;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.AlbumInfoUtils;
import com.galsaza.utils.LocalAddressUtils;

import config.FeatureFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.mediamanager.ParserDowloadXml2ItemInfo;
import org.wireme.mediaserver.MediaServerConfig;
import org.xml.sax.SAXException;

/**
 * All helpers are static and read the device and provider from WAApplication.instance at call
 * time, so they act on whichever device is current then. The exceptions are appendDeezerQueue,
 * fetchParsedQueue and fetchQueueContext, which look the provider up by the given device's uuid.
 */
public class PlayQueueHelper {

    /**
     * Wall-clock milliseconds of the last queue built by playQueueWindow or appendDeezerQueue; it
     * stays 0 until one of them runs, and no other helper here updates it.
     */
    public static long lastQueueUpdateMillis = 0L;

    /**
     * Inserts an album into the existing device queue instead of replacing it. It asks the
     * provider for the current queue index first, then builds an album context for
     * albumInfo.sourceType and appends it at that index together with the caller's index. With no
     * provider it returns without calling callback.
     */
    public static void playAlbumInQueue(final SourceItemBase base, final AlbumInfo albumInfo, final int index, final ServiceCallback callback) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        provider.getQueueIndex(new ServiceCallback() {
            @Override
            public void onSuccess(Map result) {
                // CurrentIndex is parsed from the string form of the map value, so a missing key
                // or a non-numeric value throws inside this callback.
                int currentIndex = Integer.parseInt(result.get("CurrentIndex").toString());
                // The Tidal, AldiLife/Rhapsody and Deezer builders take a one-element list, while
                // Qobuz and every other source take the single AlbumInfo. sourceType is compared
                // case-sensitively and must not be null.
                String queueContext = "";
                if (albumInfo.sourceType.equals("Tidal")) {
                    queueContext = QueueXmlBuilder.z(base, Arrays.asList(albumInfo), -1);
                } else if (albumInfo.sourceType.equals("AldiLife") || albumInfo.sourceType.equals("Rhapsody")) {
                    queueContext = QueueXmlBuilder.w(base, Arrays.asList(albumInfo));
                } else if (albumInfo.sourceType.equals("Deezer")) {
                    queueContext = QueueXmlBuilder.m(base, Arrays.asList(albumInfo));
                } else if (albumInfo.sourceType.equals("Qobuz")) {
                    queueContext = QueueXmlBuilder.g(base, albumInfo);
                } else {
                    queueContext = QueueXmlBuilder.e(base, albumInfo);
                }

                LogUtils.log("MUZO-UI", "queueContext: " + queueContext);
                provider.appendTracksInQueue(queueContext, currentIndex, index, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                // The caller receives a new exception with a fixed message rather than the
                // provider's error.
                callback.onFailure(new Exception("GetQueueIndex Failed."));
            }
        });
    }

    /**
     * Same index-then-append sequence as playAlbumInQueue, but the caller supplies a ready-made
     * context, so no source-specific builder is chosen.
     */
    public static void playQueueContextAt(final String queueContext, final int index, final ServiceCallback callback) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        provider.getQueueIndex(new ServiceCallback() {
            @Override
            public void onSuccess(Map result) {
                int currentIndex = Integer.parseInt(result.get("CurrentIndex").toString());

                LogUtils.log("MUZO-UI", "queueContext: " + queueContext);
                provider.appendTracksInQueue(queueContext, currentIndex, index, callback);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new Exception("GetQueueIndex Failed."));
            }
        });
    }

    /**
     * Replaces the device queue with tracks starting at dlnaForwardIndex. Qobuz first gets its
     * SearchUrl rewritten for the current device and then follows the general path.
     * AppSourceNames.b, USBDiskQueue and MyFavouriteQueue are handed to playAlbumsWindowed and
     * return early. Other sources are cut to at most 100 tracks, split into current and next parts
     * and sent. args goes to createQueueWithPlay, and for RadioNet on older services args[0] must
     * be a ServiceCallback.
     */
    public static void playQueueWindow(SourceItemBase base, List<AlbumInfo> albumInfos, int dlnaForwardIndex, Object... args) {
        if (WAApplication.instance.getOrCreateCurrentProvider() == null) {
            return;
        }

        // Source matching in this dispatch ignores case, whereas the builder selection further
        // down uses case-sensitive equals.
        if ("Qobuz".equalsIgnoreCase(base.Source)) {
            base.SearchUrl = QobuzManager.instance.adjustUrlScheme(WAApplication.instance.currentDevice, base.SearchUrl);
        } else if (org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b.equalsIgnoreCase(base.Source)
                || "USBDiskQueue".equalsIgnoreCase(base.Source)
                || "MyFavouriteQueue".equalsIgnoreCase(base.Source)) {

            playAlbumsWindowed(base, albumInfos, dlnaForwardIndex);
            // a song of the phone goes to Recently Played (LastPlayedAction, which My Music lists)
            if (org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b.equalsIgnoreCase(base.Source) && albumInfos != null
                    && dlnaForwardIndex >= 0 && dlnaForwardIndex < albumInfos.size()) {
                new LastPlayedAction().recordPlay(albumInfos.get(dlnaForwardIndex));
            }

            return;
        }

        // Usage is reported and the timestamp updated even when albumInfos turns out empty and
        // nothing is sent.
        PlayQueueHelper.trackSourceUsage(base);

        lastQueueUpdateMillis = System.currentTimeMillis();

        // A null or empty list, or an index at or past the end, sends no queue.
        if (albumInfos != null && albumInfos.size() > 0 && dlnaForwardIndex < albumInfos.size()) {
            List<AlbumInfo> playInfos;
            List<AlbumInfo> currentPlayInfos = new ArrayList<>();
            List<AlbumInfo> nextPlayInfos = new ArrayList<>();
            List<AlbumInfo> prePlayInfos = new ArrayList<>();
            String address = null;
            if (base.Source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b))
                address = LocalAddressUtils.getLocalAddress(WAApplication.instance);

            // With up to 100 tracks every track is kept and the list is rotated. For example, five
            // tracks with dlnaForwardIndex 2 give playInfos in the order 2, 3, 4, 0, 1.
            if (albumInfos.size() <= 100) {

                List<AlbumInfo> currentIndexToFirst = new ArrayList<>();
                List<AlbumInfo> lastToCurrentIndex = new ArrayList<>();
                for (int i = 0; i < albumInfos.size(); i++) {
                    AlbumInfo albumInfo = albumInfos.get(i);
                    if (i >= dlnaForwardIndex) {
                        albumInfo = resolveAlbumUris(base.Source, address, albumInfo);
                        currentIndexToFirst.add(albumInfo);
                    } else {
                        albumInfo = resolveAlbumUris(base.Source, address, albumInfo);
                        lastToCurrentIndex.add(albumInfo);
                    }
                }

                // the selected track comes first, the tracks before it are moved to the end
                playInfos = new ArrayList<>();
                playInfos.addAll(currentIndexToFirst);
                playInfos.addAll(lastToCurrentIndex);
            } else {

                // With more than 100 tracks the window starts at the selection and is filled to
                // exactly 100 entries.
                playInfos = albumInfos.subList(dlnaForwardIndex, albumInfos.size());
                // Example with 150 tracks and index 20: the tail 20..149 holds 130 entries, so
                // only 20..119 are kept.
                if (playInfos.size() >= 100) {

                    List<AlbumInfo> temp = playInfos.subList(0, 100);
                    playInfos = new ArrayList<>();
                    for (AlbumInfo albumInfo : temp) {
                        albumInfo = resolveAlbumUris(base.Source, address, albumInfo);
                        playInfos.add(albumInfo);
                    }
                } else if (playInfos.size() < 100) {

                    // Example with 150 tracks and index 120: the tail 120..149 holds 30 entries,
                    // so tracks 0..69 are added after it. Because the list is longer than 100, 100
                    // minus the tail length is always below the index, so the wrapped part never
                    // repeats a tail track.
                    List<AlbumInfo> localSelected = albumInfos.subList(0, 100 - playInfos.size());
                    List<AlbumInfo> temp = new ArrayList<>();
                    for (AlbumInfo albumInfo : playInfos) {
                        albumInfo = resolveAlbumUris(base.Source, address, albumInfo);
                        temp.add(albumInfo);
                    }

                    for (AlbumInfo albumInfo : localSelected) {
                        albumInfo = resolveAlbumUris(base.Source, address, albumInfo);
                        temp.add(albumInfo);
                    }

                    playInfos = temp;
                }
            }

            // The first two entries form the current part and the rest the next part. A single
            // track goes into the current part twice, except for vTuner, where it appears once.
            if (playInfos.size() == 1) {
                currentPlayInfos.add(playInfos.get(0));
                if (!"vTuner".equalsIgnoreCase(base.Source))
                    currentPlayInfos.add(playInfos.get(0));
            } else {
                currentPlayInfos.add(playInfos.get(0));
                currentPlayInfos.add(playInfos.get(1));
                for (int i = 2; i < playInfos.size(); i++) {
                    nextPlayInfos.add(playInfos.get(i));
                }
            }

            // The provider is fetched again after the list work; if none is current by now,
            // nothing is sent.
            final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) {
                return;
            }

            // Each branch builds a current context and an appended one marked with -1. Tidal,
            // AldiLife/Rhapsody, Deezer and Qobuz pass dlnaForwardIndex + 1 for the current part,
            // and the remaining sources pass 1. The AldiLife/Rhapsody, Deezer and Qobuz builders
            // take only base, not the prepared track lists.
            String queueContext = "";
            String queueContextAppended = "";
            if (base.Source.equals("Tidal")) {

                queueContext = QueueXmlBuilder.z(base, currentPlayInfos, dlnaForwardIndex + 1);
                queueContextAppended = QueueXmlBuilder.z(base, nextPlayInfos, -1);
            } else if (base.Source.equals("RadioNet")) {
                queueContext = QueueXmlBuilder.u(base, currentPlayInfos, 1);
                queueContextAppended = QueueXmlBuilder.u(base, nextPlayInfos, -1);

            } else if (base.Source.equals("iHeartRadio")) {
                queueContext = QueueXmlBuilder.n(base, currentPlayInfos, 1);
                queueContextAppended = QueueXmlBuilder.n(base, nextPlayInfos, -1);
            } else if (base.Source.equals("AldiLife") || base.Source.equals("Rhapsody")) {
                queueContext = QueueXmlBuilder.v(base, dlnaForwardIndex + 1);
                queueContextAppended = QueueXmlBuilder.v(base, -1);
            } else if (base.Source.equals("Deezer")) {
                queueContext = QueueXmlBuilder.l(base, dlnaForwardIndex + 1);
                queueContextAppended = QueueXmlBuilder.l(base, -1);
            } else if (base.Source.equals("Qobuz")) {
                queueContext = QueueXmlBuilder.r(base, false, dlnaForwardIndex + 1);
                queueContextAppended = QueueXmlBuilder.r(base, false, -1);
            } else if (base.Source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
                queueContext = QueueXmlBuilder.t(base, currentPlayInfos, 1);
                queueContextAppended = QueueXmlBuilder.t(base, nextPlayInfos, -1);
            } else {
                queueContext = QueueXmlBuilder.t(base, currentPlayInfos, 1);
                queueContextAppended = QueueXmlBuilder.t(base, nextPlayInfos, -1);
            }

            if (base.Source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
                PlayQueueHelper.startPingService();
            }

            // Services supporting 1.2 receive only the current context plus args;
            // queueContextAppended is used only on the createQueue paths. On those paths AldiLife,
            // Rhapsody, Deezer and Qobuz start at dlnaForwardIndex + 1, and the other sources
            // start at 0.
            if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
                provider.createQueueWithPlay(queueContext, args);
            } else if (base.Source.equals("AldiLife") || base.Source.equals("Rhapsody")) {
                provider.createQueue(queueContext, queueContextAppended, base.Name, dlnaForwardIndex + 1);
            } else if (base.Source.equals("Deezer") || base.Source.equals("Qobuz")) {
                provider.createQueue(queueContext, queueContextAppended, base.Name, dlnaForwardIndex + 1);
            } else if (base.Source.equals("RadioNet")) {

                // A RadioNet request that carries a callback in args uses createQueueAndAppend, so
                // the caller hears the result; args[0] is cast without a type check.
                if (args != null && args.length > 0) {

                    ServiceCallback callback;
                    callback = (ServiceCallback) args[0];
                    provider.createQueueAndAppend(queueContext, queueContextAppended, base.Name, 0, callback);
                } else
                    provider.createQueue(queueContext, queueContextAppended, base.Name, 0);
            } else {
                provider.createQueue(queueContext, queueContextAppended, base.Name, 0);
            }

            // The track URI comes from the caller's original list at dlnaForwardIndex, not from
            // the rotated playInfos.
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem != null) {
                deviceItem.devInfoExt.setDlnaTrackURI(albumInfos.get(dlnaForwardIndex).playUri);
            }
        }
    }

    /**
     * Builds a queue on the given device rather than the current one. For a Deezer base it builds
     * one context from all albumInfos and passes it as both current and appended context, starting
     * at selectedIndex + 1. For any other source nothing is sent, but usage is reported, the
     * timestamp updated and the track URI recorded.
     */
    public static void appendDeezerQueue(DeviceItem deviceItem, SourceItemBase base, List<AlbumInfo> albumInfos, int selectedIndex) {
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        lastQueueUpdateMillis = System.currentTimeMillis();

        String queueContext = "";
        if (base.Source.equals("Deezer")) {
            queueContext = QueueXmlBuilder.m(base, albumInfos);
        }

        AppLog.print("MUZO-UI", "queueContext:" + queueContext);
        AppLog.print("MUZO-UI", "queueContextAppended:" + queueContext);

        if (base.Source.equals("Deezer")) {
            provider.createQueue(queueContext, queueContext, base.Name, selectedIndex + 1);
        }

        // selectedIndex must lie within albumInfos; it is read whatever the source is.
        deviceItem.devInfoExt.setDlnaTrackURI(albumInfos.get(selectedIndex).playUri);
    }

    /**
     * Sends one source-usage event with login flag, user ID, source version and source name. The
     * device uuid falls back to the literal "unknow" when no device is current.
     */
    private static void trackSourceUsage(SourceItemBase base) {
        DeviceItem item = WAApplication.instance.currentDevice;
        String uuid = "unknow";
        if (item != null) {
            uuid = item.devStatus.uuid;
        }
        AutoTrackReporter.getInstance().reportSourceUsage(base.isLogin, uuid, base.userID, base.sourceVersion, base.Source);
    }

    /**
     * Requests media disk info from the current provider and passes the parsed string to callback.
     * onError receives null when there is no provider or the action result has no Result entry,
     * and receives the parser's exception when the XML cannot be parsed.
     */
    public static void fetchMediaDiskInfo(final PlayQueueHelper.MediaDiskCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            callback.onError(null);
            return;
        }

        WAApplication.instance.getOrCreateCurrentProvider().getMediaDiskInfo(new DlnaServiceProvider.MediaDiskInfoCallback() {
            @Override
            public void onError(Throwable error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(org.teleal.cling.model.action.ActionInvocation item) {

                if (item.i().containsKey("Result")) {
                    String result = item.f("Result").toString();
                    // Parse failures are printed and passed to onError.
                    try {
                        callback.onSuccess(ParserDowloadXml2ItemInfo.parseMediaDiskInfo(result));
                    } catch (ParserConfigurationException e) {
                        e.printStackTrace();
                        callback.onError(e);
                    } catch (SAXException e) {
                        e.printStackTrace();
                        callback.onError(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        callback.onError(e);
                    }
                } else {
                    callback.onError(null);
                }
            }
        });
    }

    /**
     * Plays the queue named by queueContext from a zero-based index, which the provider receives
     * as index + 1; with no provider it returns silently.
     */
    public static void seekQueue(String queueContext, int index) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        provider.playQueueWithIndex(queueContext, index + 1);
    }

    /**
     * Forwards first and limit to the provider's removeTracksInQueue and relays its result map or
     * error unchanged. With no provider, callback is never called.
     */
    public static void browseQueueRange(int first, int limit, ServiceCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        provider.removeTracksInQueue(first, limit, new ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(error);
            }

            @Override
            public void onSuccess(Map result) {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Stores a preset built from a media URL and key-mapping items at posInQueue. With no provider
     * it only logs, and callback is not invoked.
     */
    public static void presetMusics(org.teleal.cling.support.playqueue.callback.model.ListInfo mediaType, String mediaUrl, List<KeyMappingItem> metadataList, int posInQueue, ServiceCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {

            AppLog.log("ZentaliaPRESET", "presetMusics error : null provider");
            return;
        }
        provider.makeDlnaPresetQueueWithMusics(mediaType, mediaUrl, metadataList, posInQueue, callback);
    }

    /**
     * Album variant of presetMusics: hands the album list and key-mapping items to the provider. A
     * missing provider is logged with the same message presetMusics uses, and callback is not
     * invoked.
     */
    public static void presetAlbums(org.teleal.cling.support.playqueue.callback.model.ListInfo mediaType, List<AlbumInfo> metadataList, List<KeyMappingItem> contextXml, int posInQueue, ServiceCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {

            AppLog.log("ZentaliaPRESET", "presetMusics error : null provider");
            return;
        }
        provider.makeDlnaPresetQueueWithAlbums(mediaType, metadataList, contextXml, posInQueue, callback);
    }

    /**
     * Radio variant: passes the key-mapping items straight to makeDlnaPresetQueueWithRadios. A
     * missing provider is logged and callback is not invoked.
     */
    public static void presetRadio(org.teleal.cling.support.playqueue.callback.model.ListInfo mediaType, List<KeyMappingItem> metadataList, int posInQueue, ServiceCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {

            AppLog.log("ZentaliaPRESET", "presetRadio error : null provider");
            return;
        }

        provider.makeDlnaPresetQueueWithRadios(mediaType, metadataList, posInQueue, callback);
    }

    /**
     * Starts PingService only when FeatureFlags.pingServiceEnabled is set. From API 26 Android
     * limits background service starts, so startForegroundService is used there, which obliges the
     * started service to call startForeground shortly afterwards.
     */
    public static void startPingService() {
        if (FeatureFlags.pingServiceEnabled) {
            Intent intent = new Intent(WAApplication.instance, PingService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                WAApplication.instance.startForegroundService(intent);
            } else {
                WAApplication.instance.startService(intent);
            }
        }
    }

    /**
     * Relays the provider's current queue to callback. onFailure gets null when there is no
     * provider, and a fixed-message exception rather than the original error when the browse
     * fails.
     */
    public static void browseCurrentQueue(DlnaServiceProvider.BrowseQueueCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            callback.onFailure(null);
            return;
        }

        provider.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem item) {

                callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onFailure(new Exception("Browse Current Queue Failed."));
            }
        });
    }

    /**
     * Reads the device's current queue and hands it to callback. Then, when SourceNameChecks.e
     * accepts the queue name and WAApplication.instance.needReplaceLocalQueue is set, it rewrites
     * that queue through makeDlnaReplaceQueue. A null callback is accepted on the browse path, but
     * callback is used unchecked when no provider exists at the start.
     */
    public static void queryCurrentQueueAndReplaceLocalQueue(final boolean isRadio, final DlnaServiceProvider.BrowseQueueCallback callback) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            callback.onFailure(new Exception("queryCurrentQueueAndReplaceLocalQueue Failed."));
            return;
        }

        provider.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem item) {
                // callback gets the queue before any replacement starts, so it never waits on the
                // replace call.
                if (callback != null) {
                    callback.onSuccess(item);
                }
                if (item.tracksList.size() <= 0) {
                    return;
                }

                String sourceName = item.Name;
                List<AlbumInfo> albumInfos = new ArrayList<>();
                // Each track object is stamped with the queue name as its sourceType. These are
                // the same objects callback has already received, so it can observe the change.
                for (int i = 0; i < item.tracksList.size(); i++) {
                    AlbumInfo albumInfo = item.tracksList.get(i);
                    albumInfo.sourceType = sourceName;
                    albumInfos.add(albumInfo);
                }

                // needReplaceLocalQueue works as a one-shot flag: only a successful replace clears
                // it, so after a failed replace the next call tries again.
                if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.e(sourceName) && WAApplication.instance.needReplaceLocalQueue) {
                    List<AlbumInfo> queueInfos = AlbumInfoUtils.convertForQueue(albumInfos);
                    // A minimal SourceItemBase is built with the queue name as both Name and
                    // Source and an empty SearchUrl; isRadio comes from the caller.
                    SourceItemBase base = new SourceItemBase();
                    base.Name = sourceName;
                    base.Source = sourceName;
                    base.SearchUrl = "";
                    base.isRadio = isRadio;

                    String queueContext = QueueXmlBuilder.s(base, queueInfos);
                    if (provider == null) {
                        callback.onFailure(new Exception("queryCurrentQueueAndReplaceLocalQueue provider is null."));
                        return;
                    }

                    provider.makeDlnaReplaceQueue(queueContext, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map result) {
                            WAApplication.instance.needReplaceLocalQueue = false;
                        }

                        @Override
                        public void onFailure(Throwable error) {
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Builds a context from the Tidal header positioned at selectedIndex and starts it. Older
     * services get the same selectedIndex as createQueue's start and an empty appended context.
     */
    public static void playTidalHeader(SourceItemBase base, TidalHeader header, int selectedIndex) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.Q(header, selectedIndex);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * Same pattern as playTidalHeader, with a context built from base alone; selectedIndex goes
     * unchanged to both the builder and createQueue.
     */
    public static void playStationAt(SourceItemBase base, int selectedIndex) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();

        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.v(base, selectedIndex);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * Qobuz counterpart: the builder receives false and selectedIndex, like the Qobuz branch of
     * playQueueWindow but without the + 1.
     */
    public static void playQobuzAt(SourceItemBase base, int selectedIndex) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.r(base, false, selectedIndex);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * Picks one of three paths. With reset, or when the device's services do not report a new
     * "prime" version, playTracks is cleared in place, which empties the caller's list, and the
     * forward index becomes -1. Only when the prime check passes and reset is false are the tracks
     * kept, with selectedIndex as the forward index.
     */
    public static void playAmazonTracks(SourceItemBase base, int selectedIndex, List<AmazonPlayItem> playTracks, boolean reset) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        boolean isVersionV1_2 = MusicSourceAccount.instance.isServiceVersionSupported("1.2");

        // Any exception from the capability lookup, such as a missing current device, leaves
        // shouldReset false and so routes to the clearing path.
        boolean shouldReset = false;
        try {
            shouldReset = WAApplication.instance.currentDevice.getServicesCapability().isNewVersion("prime");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String queueContext = "";
        int dlnaForwardIndex = selectedIndex;
        // Example: with reset on a 1.2 service the builder gets forward index -1 and last argument
        // 1. An older service gets last argument -1, and createQueue starts at 1.
        if (reset) {
            dlnaForwardIndex = -1;
            if (playTracks != null) {
                playTracks.clear();
            }

            if (isVersionV1_2) {
                queueContext = QueueXmlBuilder.I(base, playTracks, dlnaForwardIndex, 1);
            } else {
                queueContext = QueueXmlBuilder.I(base, playTracks, dlnaForwardIndex, -1);
            }
            selectedIndex = 1;
        } else if (!shouldReset) {
            dlnaForwardIndex = -1;
            if (playTracks != null) {
                playTracks.clear();
            }
            queueContext = QueueXmlBuilder.I(base, playTracks, dlnaForwardIndex, -1);
        } else {
            if (isVersionV1_2) {
                queueContext = QueueXmlBuilder.I(base, playTracks, dlnaForwardIndex, 1);
            } else {
                queueContext = QueueXmlBuilder.I(base, playTracks, dlnaForwardIndex, -1);
            }
            selectedIndex = 1;
        }

        if (isVersionV1_2) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * Builds the context with PlayListXml.b from base and its name; older services start at
     * position 1.
     */
    public static void playPandora(SourceItemBase base) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = org.teleal.cling.support.playqueue.callback.xml.PlayListXml.b(base, base.Name, false);

        LogUtils.log("LPMSPandoraUI", "queueContext = " + queueContext);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Assembles a SourceItemBase from the header with source "Deezer2", used only for usage
     * reporting and the queue name. The queue itself comes from the header, userID and
     * selectedIndex.
     */
    public static void playDeezerHeader(LPDeezerHeader lpDeezerHeader, String userID, int selectedIndex) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        SourceItemBase base = new SourceItemBase();
        base.Name = lpDeezerHeader.getHeadTitle();
        base.Source = "Deezer2";
        base.SearchUrl = lpDeezerHeader.getSearchUrl();
        base.Quality = lpDeezerHeader.getQuality();
        base.userID = userID;

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.B(lpDeezerHeader, userID, selectedIndex);

        LogUtils.log("LPMSDeezerUI", "queueContext = " + queueContext);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * The base object serves only reporting and naming: it takes the track name, empty SearchUrl
     * and userID, and quality "0". The queue is built from the play item.
     */
    public static void playRadioParadise(LPPlayItem lpPlayItem) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        SourceItemBase base = new SourceItemBase();
        base.Name = lpPlayItem.getTrackName();
        base.Source = "RadioParadise";
        base.SearchUrl = "";
        base.Quality = "0";
        base.userID = "";

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = org.teleal.cling.support.playqueue.callback.xml.PlayListXml.a(lpPlayItem, lpPlayItem.getTrackName(), false);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Hands the preset item and callback to the provider's clearPresetQueue; with no provider it
     * returns without invoking callback.
     */
    public static void savePreset(PresetModeItem item, ServiceCallback callback) {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }
        provider.clearPresetQueue(item, callback);
    }

    /**
     * Starts a source at position 1 from a context built from base alone.
     */
    public static void playSourceFirst(SourceItemBase base) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.h(base, 1);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Like playSourceFirst, but positioned at the caller's selectedIndex, which is passed
     * unchanged.
     */
    public static void playSourceAtIndex(SourceItemBase base, int selectedIndex) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.M(base, selectedIndex);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * Starts a source from base alone; older services begin at position 1.
     */
    public static void playSource(SourceItemBase base) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.O(base);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Unlike the preset helpers above, a missing provider is reported to callback through
     * onFailure.
     */
    public static void setSpotifyPreset(List<KeyMappingItem> mappingItems, int index, ServiceCallback callback) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            callback.onFailure(new Throwable("Set Spotify Preset Failed."));
            return;
        }
        provider.setSpotifyPreset(mappingItems, index, callback);
    }

    /**
     * Calls createQueue regardless of service version. The second argument is a fixed label string
     * in place of an appended context, and the start position comes from data.getIndex().
     */
    public static void playSpotifyList(SourceItemBase base, LPPlayMusicList data) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.c(data);

        provider.createQueue(queueContext, "Zentalia Spotify 1.0", base.Name, data.getIndex());
    }

    /**
     * Like playStationAt, but with the builder that playQueueWindow uses for Deezer; selectedIndex
     * is passed without adjustment.
     */
    public static void playIndexed(SourceItemBase base, int selectedIndex) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.l(base, selectedIndex);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, selectedIndex);
        }
    }

    /**
     * Sends at most queueSize + 2 tracks around selectedIndex as three contexts: the selected
     * track and the one after it as current, later tracks as next, and earlier tracks as back. A
     * null or empty list sends nothing, and selectedIndex must lie within the list. URIs are
     * resolved for every track before windowing, and the device's track URI is set from the
     * resolved list.
     */
    public static void playAlbumsWindowed(SourceItemBase base, List<AlbumInfo> albumInfos, int selectedIndex) {
        if (albumInfos != null && !albumInfos.isEmpty()) {
            DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
            if (provider == null) {
                return;
            }

            String address = null;
            if (base.Source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b))
                address = LocalAddressUtils.getLocalAddress(WAApplication.instance);

            List<AlbumInfo> resolvedInfos = new ArrayList<>();

            for (AlbumInfo albumInfo : albumInfos) {
                AlbumInfo resolvedInfo = resolveAlbumUris(base.Source, address, albumInfo);
                resolvedInfos.add(resolvedInfo);
            }

            PlayQueueHelper.trackSourceUsage(base);

            // queueSize is 200, or 500 when the current device's services report version 1.1 or
            // later.
            int queueSize = 200;
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (deviceItem != null &&
                    deviceItem.getServicesCapability() != null &&
                    new VersionComparator(WAApplication.instance.currentDevice.getServicesCapability().getVersion()).isAtLeast("1.1")) {
                queueSize = 500;
            }

            // send at most queueSize tracks around the selected one: two current, the rest split into next and back
            int forwardSpace = resolvedInfos.size() - selectedIndex - 2 >= 0 ? resolvedInfos.size() - selectedIndex - 2 : 0;
            int backSpace = 0;
            int upper = 0;
            // With few tracks ahead, next runs to the end of the list and back takes what remains
            // of queueSize. Example with 50 tracks, index 10 and queueSize 200: forwardSpace is
            // 38, upper is 50, and backSpace 10 - 162 is clamped to 0, so all 50 tracks are sent.
            if (forwardSpace < queueSize / 2) {
                upper = resolvedInfos.size();
                backSpace = selectedIndex - (queueSize - forwardSpace);
                if (backSpace < 0) backSpace = 0;
            } else {
                // With many tracks ahead and enough behind, half the queue goes to each side.
                // Example with 1000 tracks, index 500 and queueSize 200: back is 400..499, current
                // 500..501, next 502..601. upper cannot exceed the list size here, because
                // forwardSpace of at least queueSize / 2 guarantees room.
                if (selectedIndex >= queueSize / 2) {
                    upper = selectedIndex + queueSize / 2 + 2;
                    backSpace = selectedIndex - queueSize / 2;
                } else {
                    // Near the start the sum reduces to queueSize + 2, so next fills the rest of
                    // the window. Example with 1000 tracks, index 10 and queueSize 200: upper is
                    // 202, back is 0..9, current 10..11 and next 12..201.
                    upper = selectedIndex + queueSize - selectedIndex + 2;
                    if (upper > resolvedInfos.size()) {
                        upper = resolvedInfos.size();
                    }
                }
            }

            String qNextXml = "";
            String qBackXml = "";
            String qCurrentXml = "";

            // Back and next stay empty strings when nothing precedes the selection or fewer than
            // two tracks follow the current pair.
            if (selectedIndex > 0) {
                qBackXml = QueueXmlBuilder.t(base, resolvedInfos.subList(backSpace, selectedIndex), 0);
            }

            if (selectedIndex < resolvedInfos.size() - 2) {
                qNextXml = QueueXmlBuilder.t(base, resolvedInfos.subList(selectedIndex + 2, upper), 0);
            }

            // The end is clamped, so selecting the last track gives a one-track current part. The
            // builder's last argument is 1 for the current part and 0 for next and back.
            qCurrentXml = QueueXmlBuilder.t(base, resolvedInfos.subList(selectedIndex, selectedIndex + 2 > resolvedInfos.size() ? resolvedInfos.size() : selectedIndex + 2), 1);

            if (base.Source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
                PlayQueueHelper.startPingService();
            }

            AutoTrackReporter.getInstance().reportPlayback(base.Source, base.modelName);

            provider.createQueueWithTail(qCurrentXml, qNextXml, qBackXml, base.Name);

            DeviceItem deviceItem2 = WAApplication.instance.currentDevice;
            if (deviceItem2 != null) {
                deviceItem2.devInfoExt.setDlnaTrackURI(resolvedInfos.get(selectedIndex).playUri);
            }
        }
    }

    /**
     * Keeps only non-null, non-container browse items, converts each to AlbumInfo and plays them
     * through playAlbumsWindowed. index is applied to this filtered list, so it counts kept items
     * only.
     */
    public static void playConvertedItems(SourceItemBase base, List<BrowseItem> data, int index) {
        if (data != null && !data.isEmpty()){
            List<AlbumInfo> localInfos = new ArrayList<>();
            for (BrowseItem browseItem : data) {
                if (browseItem != null && !browseItem.isContainer()){
                    localInfos.add(AlbumInfo.convertFromItem(browseItem.getItem()));
                }
            }
            playAlbumsWindowed(base, localInfos, index);
        }
    }

    /**
     * isAlbum selects between the A and S builders, both built from base alone; older services
     * start at position 1.
     */
    public static void playCollection(SourceItemBase base, boolean isAlbum) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = "";

        if (isAlbum) {
            queueContext = QueueXmlBuilder.A(base);
        } else {
            queueContext = QueueXmlBuilder.S(base);
        }

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Queue for a sleep-sound list built from the play item alone; base serves only reporting and
     * the queue name.
     */
    public static void playSleepSoundList(SourceItemBase base, SleepSoundPlayItem item) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.K(item);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Single sleep-sound counterpart of playSleepSoundList, built with a different builder.
     */
    public static void playSleepSound(SourceItemBase base, SleepSoundPlayItem item) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        PlayQueueHelper.trackSourceUsage(base);

        String queueContext = QueueXmlBuilder.L(item);

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(queueContext);
        } else {
            provider.createQueue(queueContext, "", base.Name, 1);
        }
    }

    /**
     * Sends no usage report. On 1.2 services the start position selectedIndex + 1 is written into
     * the context. Older services get -1 in the context, selectedIndex + 1 as createQueue's start
     * and title as the queue name.
     */
    public static void playMusicListAt(List<LPPlayMusicList> data, int selectedIndex, String title) {
        final DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider == null) {
            return;
        }

        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
            provider.createQueueWithPlay(QueueXmlBuilder.R(data, title, selectedIndex + 1));
        } else {
            provider.createQueue(QueueXmlBuilder.R(data, title, -1), "", title, selectedIndex + 1);
        }
    }

    /**
     * Reads the device key mapping and parses its QueueContext entry into KeyMappingItem objects.
     * A parse failure or missing entry is routed through this callback's own onFailure, so
     * callback.onError receives it once.
     */
    public static void fetchQueueFromProvider(PlayQueueHelper.ListCallback callback) {
        DlnaServiceProvider serviceProvider = WAApplication.instance.getOrCreateCurrentProvider();
        if (serviceProvider == null) {
            if (callback != null) {
                callback.onError(new Exception(" has no dlna provider"));
            }
            return;
        }

        serviceProvider = WAApplication.instance.getOrCreateCurrentProvider();
        if (serviceProvider == null) {
            return;
        }

        serviceProvider.getKeyMapping(new ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(Map result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(org.teleal.cling.c.a.a.v.KeyMappingXml.parse(result.get("QueueContext").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Same as fetchQueueFromProvider, but for an explicit device looked up by uuid. The early
     * error paths call callback without a null check once deviceItem is present.
     */
    public static void fetchParsedQueue(final DeviceItem deviceItem, final ListCallback callback) {
        if (deviceItem == null && callback != null) {
            callback.onError(new IllegalArgumentException("Device operation is  null"));
            return;
        }

        DlnaServiceProvider dlnaServiceProvider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (dlnaServiceProvider == null) {
            callback.onError(new IllegalArgumentException("Device operation dlnaSerivceProvider is  null"));
            return;
        }

        dlnaServiceProvider.getKeyMapping(new ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(Map result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(org.teleal.cling.c.a.a.v.KeyMappingXml.parse(result.get("QueueContext").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * Browses the device queue selected by itemCommand and returns the raw QueueContext string
     * without parsing; a missing QueueContext reaches callback.onError like any other failure.
     */
    public static void fetchQueueContext(final DeviceItem deviceItem, String itemCommand, final QueueStringCallback callback) {
        if (deviceItem == null && callback != null) {
            callback.onError(new IllegalArgumentException("Device operation is  null"));
            return;
        }
        DlnaServiceProvider dlnaServiceProvider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (dlnaServiceProvider == null) {
            callback.onError(new IllegalArgumentException("Device operation dlnaSerivceProvider is  null"));
            return;
        }

        dlnaServiceProvider.browseQueue(itemCommand, new ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess(Map result) {
                if (callback != null) {
                    try {
                        callback.onSuccess(result.get("QueueContext").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(e);
                    }
                }
            }
        });
    }

    /**
     * While MediaServerConfig.started is false, any track whose sourceType matches the
     * Android…_RemoteLocal pattern starts the local media server, whatever source is given. For
     * AppSourceNames.b it returns a new AlbumInfo filled by parse, with playUri and albumArtURI
     * rewritten through toLocalServerUrl for address. For other sources the argument itself is
     * returned.
     */
    public static AlbumInfo resolveAlbumUris(String source, String address, AlbumInfo albumInfo) {
        if (!MediaServerConfig.started) {
            if (albumInfo.sourceType != null && albumInfo.sourceType.matches("^Android.*_RemoteLocal$")) {
                MediaServerConfig.start();
            }
        }

        if (source.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
            AlbumInfo resolvedInfo = new AlbumInfo();
            resolvedInfo.parse(albumInfo);

            resolvedInfo.playUri = AlbumInfoUtils.toLocalServerUrl(address, resolvedInfo.playUri);
            resolvedInfo.albumArtURI = AlbumInfoUtils.toLocalServerUrl(address, resolvedInfo.albumArtURI);

            return resolvedInfo;
        }
        return albumInfo;
    }

    /**
     * Receives parsed key-mapping items from fetchQueueFromProvider and fetchParsedQueue.
     */
    public interface ListCallback {
        void onSuccess(List<KeyMappingItem> list);

        void onError(Throwable error);
    }

    /**
     * Receives the raw QueueContext string from fetchQueueContext.
     */
    public interface QueueStringCallback {
        void onSuccess(String str);

        void onError(Throwable error);
    }

    /**
     * Receives fetchMediaDiskInfo's parsed result, or an error that is null when no provider or no
     * Result entry was available.
     */
    public interface MediaDiskCallback {
        void onError(Throwable error);

        void onSuccess(String str);
    }
}
