/*
 * Browses folders on UPnP media servers and turns the results into LPPlayItem lists, play requests
 * and detail pages. browseItem finds the device's ContentDirectory service and starts
 * browseAllPages, which requests 2000 entries at a time and hands each reply to openDetailPage.
 * openDetailPage appends the entries to a shared pending list and asks for the next page until a
 * page comes back empty or a request fails, then opens a page for what was gathered. Devices are
 * matched by the UDN string that buildPlayList stores as the account user id and that findDevice
 * looks up again.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.util;

import android.text.TextUtils;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.LoadingBaseFragment;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.BrowseItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicRemoteDetailsMultiX;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class NasSourceUtil {
    /**
     * Called once per browse reply with that reply's entries, or with null after a failed request.
     * pendingList is the same accumulator for the whole browse, so each call adds to what earlier
     * pages brought.
     */
    private static void openDetailPage(
            AndroidUpnpService upnpService, Service service, Container container,
            Device device, LPPlayItem item, Fragment currentFragment, FragmentActivity fragmentActivity,
            int containerId, ArrayList<BrowseItem> pendingList, List<BrowseItem> list) {
        if (list != null && !list.isEmpty()) {
            pendingList.addAll(list);
        }

        // A non-empty page means more entries may follow, so fetch the next one
        if (list != null && !list.isEmpty()) {
            NasSourceUtil.browseAllPages(upnpService, service, container, device, item, currentFragment, fragmentActivity, containerId, pendingList);
            return;
        }

        // Reached only once paging has stopped; with nothing collected, no page opens and only the
        // loading view is dismissed below.
        if (!pendingList.isEmpty()) {
            // Any non-container entry leads to the track list page; a folder holding only
            // containers opens the multi-container page instead.
            boolean containsTrack = false;
            for (BrowseItem pendingItem : pendingList) {
                if (pendingItem != null && !pendingItem.isContainer()) {
                    containsTrack = true;
                    break;
                }
            }
            if (containsTrack) {
                FragNASDetail fragment = new FragNASDetail();
                // setAllItems gets the entries in arrival order, before either sort. The list is
                // then sorted in place twice, so each converted copy reflects the order at that
                // moment: titleComparator order for the cached items and indexComparator order for
                // the search items.
                fragment.setAllItems(NasSourceUtil.toPlayItems(pendingList));
                pendingList.sort(org.teleal.cling.support.contentdirectory.tree.ContainerBrowse.titleComparator());
                fragment.setCachedItems(NasSourceUtil.toPlayItems(pendingList));
                pendingList.sort(org.teleal.cling.support.contentdirectory.tree.ContainerBrowse.indexComparator());
                fragment.setSearchItems(NasSourceUtil.toPlayItems(pendingList));
                fragment.setDevice(device);
                fragment.setPlayItem(item);
                fragment.setTitle(item.getTrackName());

                // The fragment is filled in on the calling thread but attached on the main thread.
                // It goes under the root fragment when currentFragment has one, and otherwise into
                // containerId of the activity.
                KeyboardUtils2.runOnMainThread(() -> {
                    Fragment innerFragment = FragmentHelper.getRootFragment(currentFragment);
                    if (innerFragment != null) {
                        FragmentHelper.addFragment(innerFragment, fragment, true);
                    } else {
                        FragmentUtils.showFragment(fragmentActivity, containerId, fragment, true);
                    }
                });
            } else {
                // Here the fragment is both created and attached on the main thread. It gets the
                // raw BrowseItem list and the item's track id as its container id.
                KeyboardUtils2.runOnMainThread(() -> {
                    FragTabMusicRemoteDetailsMultiX fragmentMulti = new FragTabMusicRemoteDetailsMultiX();
                    fragmentMulti.setDevice(device);
                    fragmentMulti.setPendingItems(pendingList);
                    fragmentMulti.setContainerId(item.getTrackId());
                    fragmentMulti.setTitleText(item.getTrackName());

                    Fragment innerFragment = FragmentHelper.getRootFragment(currentFragment);
                    if (innerFragment != null) {
                        FragmentHelper.addFragment(innerFragment, fragmentMulti, true);
                    } else {
                        FragmentUtils.showFragment(fragmentActivity, containerId, fragmentMulti, true);
                    }
                });
            }
        }

        // Only reached on the final call, because the paging branch above returns early.
        if (currentFragment instanceof LoadingBaseFragment) {
            ((LoadingBaseFragment) currentFragment).dismissLoadingView();
        }
    }

    public static NasPlayItem toPlayItem(BrowseItem browseItem) {
        return NasPlayItem.from(browseItem);
    }

    /**
     * Wraps one item in a play list whose account and header name "UPnPServer" as the source. The
     * user id is the device UDN, which onListItemClick and openFirstItem later pass to findDevice.
     * Returns null unless the device is a RemoteDevice and the item is non-null.
     */
    public static LPPlayMusicList buildPlayList(Device device, LPPlayItem lPPlayItem) {
        if (device instanceof RemoteDevice && lPPlayItem != null) {
            LPPlayMusicList lPPlayMusicList = new LPPlayMusicList();
            LPAccount lPAccount = new LPAccount();
            lPAccount.setSource("UPnPServer");
            lPAccount.setUserId(getDeviceUdn(device));
            if (device.j() != null) {
                lPAccount.setUserName(device.j().d());
            }
            LPPlayHeader lPPlayHeader = new LPPlayHeader();
            lPPlayHeader.setMediaSource("UPnPServer");
            lPPlayHeader.setMediaType("SONGLIST-NETWORK");
            // The header copies the item's type, id and name, so a list built for a folder
            // describes that folder.
            lPPlayHeader.setHeadType(lPPlayItem.getItemType());
            lPPlayHeader.setHeadId(lPPlayItem.getTrackId());
            lPPlayHeader.setHeadTitle(lPPlayItem.getTrackName());
            ArrayList arrayList = new ArrayList();
            arrayList.add(lPPlayItem);
            lPPlayMusicList.setAccount(lPAccount);
            lPPlayMusicList.setHeader(lPPlayHeader);
            lPPlayMusicList.setList(arrayList);
            return lPPlayMusicList;
        }
        return null;
    }

    // Requests the next page of 2000 entries, starting after those already collected
    private static void browseAllPages(
            AndroidUpnpService upnpService, Service service, Container container,
            Device device, LPPlayItem item, Fragment currentFragment, FragmentActivity fragmentActivity,
            int containerId, ArrayList<BrowseItem> pendingList) {
        int count = 0;
        if (pendingList.size() > 0) {
            // The next request starts right after the collected count. For example, 0 collected
            // starts at 0, 2000 starts at 2000, and 2500 starts at 2500.
            count = pendingList.size();
        }
        // For a folder of 2500 entries, the first request returns 2000 and the second, starting at
        // 2000, returns 500. The third, starting at 2500, comes back empty and ends the paging
        // with 2500 entries collected.
        upnpService.c().j(new org.teleal.cling.support.contentdirectory.tree.ContainerBrowse(service, count, 2000, container) {
            @Override
            public void failure(org.teleal.cling.model.action.ActionInvocation invocation, UpnpResponse upnpResponse, String str) {
                // A failure passes null as the page, so openDetailPage stops paging and shows
                // whatever earlier pages collected. The log uses the response text when there is
                // one, otherwise the error string.
                super.failure(invocation, upnpResponse, str);
                AppLogger.INSTANCE.error("MediaServer",
                        "NASSourceUtil:ContentBrowseActionCallbackImpl failure:"
                                + (upnpResponse != null ? upnpResponse.toString() : "" + str));
                openDetailPage(upnpService, service, container, device, item, currentFragment, fragmentActivity, containerId, pendingList, null);
            }

            @Override
            public void onBrowseResult(ArrayList<BrowseItem> arrayList) {
                AppLogger.INSTANCE.error("MediaServer",
                        "NASSourceUtil:ContentBrowseActionCallbackImpl receive callback size:"
                                + (arrayList != null ? arrayList.size() : 0));
                // A null or empty reply also ends the paging in openDetailPage.
                openDetailPage(upnpService, service, container, device, item, currentFragment, fragmentActivity, containerId, pendingList, arrayList);
            }
        });
    }

    /**
     * Scans the registry's device adapter for a device whose UDN equals str. Returns null for an
     * empty id, a missing or empty adapter, or no match; because an empty id returns early, a
     * device whose getDeviceUdn is "" is never found.
     */
    public static Device findDevice(String str) {
        ArrayAdapter<Device> deviceAdapter;
        if (TextUtils.isEmpty(str) || (deviceAdapter = UpnpDeviceRegistry.getInstance().getDeviceAdapter()) == null || deviceAdapter.isEmpty()) {
            return null;
        }
        for (int i = 0; i < deviceAdapter.getCount(); i++) {
            Device item = deviceAdapter.getItem(i);
            if (item != null && str.equals(getDeviceUdn(item))) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns "" rather than null for anything that is not a RemoteDevice or whose chained lookup
     * yields null.
     */
    public static String getDeviceUdn(Device device) {
        if (device instanceof RemoteDevice) {
            RemoteDevice remoteDevice = (RemoteDevice) device;
            if (!(remoteDevice.o() == null || remoteDevice.o().b() == null)) {
                return remoteDevice.o().b().toString();
            }
        }
        return "";
    }

    /**
     * Maps a browse entry to an item type: 0 for null or unrecognised, 5 for any non-container,
     * and 2, 1 or 3 for containers by UPnP class. The class is lower-cased first, so
     * "object.container.album.musicAlbum" still gives 2. A class that can't be read falls back to
     * "" and then to 0.
     */
    public static int getItemType(BrowseItem browseItem) {
        String str;
        if (browseItem == null) {
            return 0;
        }
        if (!browseItem.isContainer()) {
            return 5;
        }
        try {
            str = browseItem.getDidlObject().d().c();
        } catch (Exception e) {
            str = "";
        }
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        String lowerCase = str.toLowerCase();
        if (lowerCase.equals("object.container.album.musicalbum")) {
            return 2;
        }
        if (lowerCase.equals("object.container.playlistcontainer")) {
            return 1;
        }
        return lowerCase.equals("object.container.person.musicartist") ? 3 : 0;
    }

    /**
     * Converts entries in order. Non-containers are always kept; a container is kept only when its
     * Container is non-null and either DIDLContentScanner.e returns true or both f and g return
     * false. A raw ArrayList is returned as the caller's element type.
     */
    public static <T extends LPPlayItem> List<T> toPlayItems(List<BrowseItem> list) {
        ArrayList arrayList = new ArrayList();
        for (BrowseItem browseItem : list) {
            if (browseItem.isContainer()) {
                Container container = browseItem.getContainer();
                if (container != null) {
                    boolean zE = DIDLContentScanner.e(container);
                    boolean zF = DIDLContentScanner.f(container);
                    boolean zG = DIDLContentScanner.g(container);
                    if (zE) {
                        arrayList.add(NasSourceUtil.toPlayItem(browseItem));
                    } else if (!zF && !zG) {
                        arrayList.add(NasSourceUtil.toPlayItem(browseItem));
                    }
                }
            } else {
                arrayList.add(NasSourceUtil.toPlayItem(browseItem));
            }
        }
        return arrayList;
    }

    /**
     * Reads the order saved by setTracksOrder; a negative stored value comes back as 0.
     */
    public static int getTracksOrder() {
        int iGetInt = PreferenceUtils.getInt(WAApplication.instance.getSharedPreferences(
                "NAS_Data", 0), "nas_tracks_order");
        return iGetInt < 0 ? 0 : iGetInt;
    }

    /**
     * A type 5 item is played, and any other type is browsed as a folder with containerId -1.
     * Nothing happens when the list, its account or its entries are missing, or when the account's
     * user id matches no known device.
     */
    public static void onListItemClick(LPPlayMusicList lPPlayMusicList, LPPlayItem item, Fragment currentFragment) {
        if (lPPlayMusicList == null || lPPlayMusicList.getAccount() == null
                || lPPlayMusicList.getList() == null || lPPlayMusicList.getList().isEmpty()) {
            return;
        }

        Device device = findDevice(lPPlayMusicList.getAccount().getUserId());
        if (device != null && item != null) {
            if (item.getItemType() == 5) {
                // With service version 1.2 support, the tapped track is sent alone through
                // MusicSourceDispatcher, keeping the original account and header and naming the
                // track id to start from. Otherwise the whole list goes to playAlbumSource, which
                // starts the queue at the tapped track.
                if (MusicSourceAccount.INSTANCE.isServiceVersionSupported("1.2")) {
                    LPPlayMusicList musicList = new LPPlayMusicList();
                    musicList.setAccount(lPPlayMusicList.getAccount());
                    musicList.setHeader(lPPlayMusicList.getHeader());

                    List<LPPlayItem> itemList = Collections.singletonList(item);
                    musicList.setList(itemList);

                    MusicSourceDispatcher.getInstance().playMusicList(currentFragment.getActivity(), musicList, item.getTrackId());
                    return;
                }
                NasSourceUtil.playAlbumSource(device, lPPlayMusicList.getList(), item);
            } else {
                if (currentFragment != null) {
                    browseItem(device, item, currentFragment, currentFragment.getActivity(), -1);
                }
            }
        }
    }

    /**
     * Browses the first entry of the list on the device named by the account's user id; i is the
     * container used when no root fragment is found.
     */
    public static void openFirstItem(LPPlayMusicList lPPlayMusicList, Fragment currentFragment, FragmentActivity activity, int i) {
        if (lPPlayMusicList == null || lPPlayMusicList.getAccount() == null
                || lPPlayMusicList.getList() == null || lPPlayMusicList.getList().isEmpty()
                || lPPlayMusicList.getList().get(0) == null) {
            return;
        }

        Device device = findDevice(lPPlayMusicList.getAccount().getUserId());
        if (device != null) {
            browseItem(device, lPPlayMusicList.getList().get(0), currentFragment, activity, i);
        }
    }

    public static void browseItem(
            Device device, LPPlayItem item, Fragment currentFragment,
            FragmentActivity fragmentActivity, int containerId) {
        if (device == null || item == null) {
            return;
        }

        // Without the ContentDirectory service, or without an upnpService on the application, the
        // browse is logged and dropped before the loading view is shown.
        Service service = device.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (service == null) {
            AppLogger.INSTANCE.error("MediaServer", "Music Remote service Null.");
            return;
        }

        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            AppLogger.INSTANCE.error("MediaServer", "Music Remote upnpService Null.");
            return;
        }

        // The container for the browse request is built from the item's track id and name, and the
        // log line reads the same values back.
        Container container = new Container();
        container.u(item.getTrackId());
        container.x(item.getTrackName());

        AppLogger.INSTANCE.info("MediaServer",
                "NASSourceUtil:onItemClick:objectId="
                        + container.i() + ",title=" + container.o());

        // The loading view gets a 30000 timeout value and is dismissed by openDetailPage when
        // paging ends.
        if (currentFragment instanceof LoadingBaseFragment) {
            ((LoadingBaseFragment) currentFragment).showLoadingView(30000L);
        }

        // Each call starts its own empty accumulator, which openDetailPage then fills page by
        // page.
        NasSourceUtil.browseAllPages(upnpService, service, container, device, item, currentFragment, fragmentActivity, containerId, new ArrayList<>());
    }

    /**
     * Builds the queue from type 5 entries only and starts it at the tapped track, found by
     * identity in the filtered list. For [folder, trackA, trackB] with trackB tapped, trackB is
     * added second, so size is 1. If the tapped item is absent, playback starts at 0.
     */
    private static void playAlbumSource(Device device, List<LPPlayItem> list, LPPlayItem lPPlayItem) {
        ArrayList arrayList = new ArrayList();
        int size = 0;
        for (LPPlayItem item : list) {
            if (item != null && item.getItemType() == 5) {
                if (lPPlayItem == item) {
                    size = arrayList.size();
                }
                arrayList.add(AlbumInfo.convertFromItem(item));
            }
        }

        if (device != null) {
            // Name is "" when device.j() is null. A failure while reading modelName is caught and
            // printed, leaving modelName unset so the queue is still sent.
            String strD = device.j() != null ? device.j().d() : "";
            SourceItemBase sourceItemBase = new SourceItemBase();
            sourceItemBase.Name = strD;
            try {
                sourceItemBase.modelName = device.j().f().b();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sourceItemBase.Source = "UPnPServer";
            sourceItemBase.SearchUrl = "";
            sourceItemBase.isRadio = false;
            sourceItemBase.isLogin = 0;
            sourceItemBase.sourceVersion = "1.0";
            sourceItemBase.userID = "";

            PlayQueueHelper.playAlbumsWindowed(sourceItemBase, arrayList, size);
        }
    }

    /**
     * Writes to the same preferences file and key that getTracksOrder reads.
     */
    public static void setTracksOrder(int tracksOrder) {
        PreferenceUtils.putInt(WAApplication.instance.getSharedPreferences(
                "NAS_Data", 0), "nas_tracks_order", tracksOrder);
    }
}
