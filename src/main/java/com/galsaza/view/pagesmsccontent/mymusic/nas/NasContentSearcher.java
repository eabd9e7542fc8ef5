/*
 * Runs keyword searches against a UPnP media server's ContentDirectory service and reports
 * playable items through a ResultCallback. buildSearchCriteria turns a numeric type and a keyword
 * into a search criteria string. searchContent checks the server, its ContentDirectory service and
 * the application's UPnP service, then sends a search from the root container with that criteria.
 * Results are filtered so that artist and genre containers are dropped and everything else is
 * converted to LPPlayItem. Every outcome, including missing prerequisites and empty results, ends
 * in onError or onSuccess when a callback is given.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas;

import android.annotation.SuppressLint;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.nas.callback.ResultCallback;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;
import org.teleal.cling.support.contentdirectory.tree.SearchBrowse;
import org.teleal.cling.support.model.container.Container;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class NasContentSearcher {
    @SuppressLint("StaticFieldLeak")
    private static volatile NasContentSearcher instance;

    /**
     * Lazy singleton with double-checked locking; the volatile field makes a fully built instance
     * visible to other threads once it is set.
     */
    public static NasContentSearcher getInstance() {
        if (instance == null)
            synchronized (NasContentSearcher.class) {
                if (instance == null)
                    instance = new NasContentSearcher();
            }
        return instance;
    }

    private NasContentSearcher() {
    }

    public String buildSearchCriteria(int type, String searchKey) {
        // 转义关键字中的反斜杠和双引号
        if (searchKey != null) {
            // Backslashes are escaped before quotes, because the other order would double the
            // backslashes just added for quotes; for example, a"b becomes a\"b. A null key is not
            // escaped and is concatenated below as the text null.
            searchKey = searchKey.replace("\\", "\\\\").replace("\"", "\\\"");
        }
        // Type codes are 3 for artists, 2 for albums, 5 for songs and 1 for playlists, and any
        // other type returns the empty string. Songs match any class derived from audioItem, while
        // the other types require an exact container class.
        String criteria = "";
        if (type == 3) { // 表示我要搜索的是一个艺术家，
            criteria = "upnp:class = \"object.container.person.musicArtist\" and (upnp:artist contains \""
                    + searchKey + "\" or dc:title contains \"" + searchKey
                    + "\")";
        } else if (type == 2) { // 表示我要搜索的是一张专辑
            criteria = "upnp:class = \"object.container.album.musicAlbum\" and (upnp:album contains \""
                    + searchKey + "\" or dc:title contains \"" + searchKey
                    + "\" or upnp:artist contains \"" + searchKey + "\")";
        } else if (type == 5) { // 表示我要搜索的是歌曲
            criteria = "upnp:class derivedfrom \"object.item.audioItem\" and (dc:title contains \""
                    + searchKey + "\" or upnp:artist contains \"" + searchKey
                    + "\" or dc:creator contains \"" + searchKey + "\")";
        } else if (type == 1) { // 表示我要搜索的是播放列表
            criteria = "upnp:class = \"object.container.playlistContainer\" and dc:title contains \""
                    + searchKey + "\"";
        }
        return criteria;
    }

    public void searchContent(Device mediaServer, String keyword, int type,
                              int limitStart, int limitItem, final ResultCallback callback) {
        // Each missing prerequisite is logged and reported through onError, and the method returns
        // without searching. A null callback is allowed throughout.
        if (mediaServer == null) {
            AppLogger.INSTANCE.e("MediaServer", "Music Remote Media Server Null.");
            if (callback != null)
                callback.onError(new Exception("Music Remote Media Server Null."));
            return;
        }

        Service contentDirectoryService = mediaServer.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (contentDirectoryService == null) {
            AppLogger.INSTANCE.e("MediaServer", "Music Remote service Null.");
            if (callback != null)
                callback.onError(new Exception("Music Remote service Null."));
            return;
        }

        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null) {
            AppLogger.INSTANCE.e("MediaServer", "Music Remote upnpService Null.");
            if (callback != null)
                callback.onError(new Exception("Music Remote upnpService Null."));
            return;
        }

        String searchCriteria = buildSearchCriteria(type, keyword);

        // Searches from container "0", the ContentDirectory root, asking for all properties with
        // "*" and no sort order; limitStart and limitItem page the results.
        SearchBrowse callback2 = new SearchBrowse(contentDirectoryService, "0", searchCriteria, "*", limitStart, limitItem, "") {
            @Override
            public void onBrowseResult(ArrayList<BrowseItem> contentItems) {
                // No matches are reported as an error, not as a successful empty list.
                if (contentItems == null || contentItems.isEmpty()) {
                    AppLogger.INSTANCE.e("MediaServer", "contentItems empty");
                    if (callback != null)
                        callback.onError(new Exception("empty contentItems"));
                    return;
                }

                List<LPPlayItem> results = new ArrayList<>();

                for (BrowseItem mediaServerItem : contentItems) {
                    // The album check runs first, so a container that is also an artist or genre
                    // is kept. Containers whose getContainer is null are dropped, and plain items
                    // are always kept.
                    if (mediaServerItem.isContainer()) {
                        Container mediaItem = mediaServerItem.getContainer();
                        if (mediaItem != null) {
                            boolean isAlbum = DIDLContentScanner.isAlbum(mediaItem);
                            boolean isGenre = DIDLContentScanner.isGenre(mediaItem);
                            boolean isArtist = DIDLContentScanner.isArtist(mediaItem);
                            // 保留专辑，去掉艺术家和流派
                            if (isAlbum) {
                                LPPlayItem item = NasSourceUtil.toPlayItem(mediaServerItem);
                                results.add(item);
                            } else if (isArtist) {

                            } else if (isGenre) {

                            } else {
                                LPPlayItem item = NasSourceUtil.toPlayItem(mediaServerItem);
                                results.add(item);
                            }
                        }
                    } else {
                        LPPlayItem item = NasSourceUtil.toPlayItem(mediaServerItem);
                        results.add(item);
                    }

                }
                if (callback != null)
                    callback.onSuccess(results);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                super.failure(invocation, operation, defaultMsg);
                // By operator precedence, defaultMsg is only logged when operation is null;
                // otherwise only the operation's text appears.
                AppLogger.INSTANCE.e("MediaServer", "ContentSearchActionCallbackImpl failure:" + (operation != null ? operation.toString() : "" + defaultMsg));
                if (callback != null)
                    callback.onError(new Exception(defaultMsg));
            }
        };

        upnpService.c().j(callback2);
    }
}
