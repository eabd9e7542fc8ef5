/*
 * Turns one Amazon Music navigation JSON response into an LPPlayMusicList made of a header plus
 * play items. parseData wraps the JSON in AmazonNavigationNodes and then picks one of three
 * shapes: a navigation node description (handled by parseNodeDescriptions), a track container
 * chunk, or a single track instance. If none of these is found, it puts an error report on the
 * header instead. Both item builders resolve references through that same AmazonNavigationNodes
 * object, classify each item with setItemType and append to one shared list. The header gathers
 * the search URL, paging, title and type, and items copy the search URL from it. The class is a
 * lazily created singleton with no per-call fields, so one instance serves every call.
 */
package com.zentalia.linkplayamazonmusicsdk.utils;

import android.text.TextUtils;

import com.media.amazon.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonNavigationNodes;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;
import com.zentalia.linkplayamazonmusicsdk.model.ItemDescriptionItem;
import com.zentalia.linkplayamazonmusicsdk.model.NavigationNodeDescriptionItem;
import com.zentalia.linkplayamazonmusicsdk.model.NavigationNodeSummarieItem;
import com.zentalia.linkplayamazonmusicsdk.model.PlayableItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackContainerChunkDescriptionItem;
import com.zentalia.linkplayamazonmusicsdk.model.TrackDefintionInfo;
import com.zentalia.linkplayamazonmusicsdk.model.TrackInstancesItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 亚马逊音乐节点数据解析类
 */
public class AMParseModel {

    private static final String TAG = "LPMSAmazonMusic";
    private static AMParseModel instance;

    private AMParseModel(){

    }

    /**
     * 获取单例对象
     * @return AMParseModel
     */
    public static synchronized AMParseModel getInstance(){
        // Runs under the class lock, so concurrent first calls still create only one instance.
        if(instance == null){
            instance = new AMParseModel();
        }
        return instance;
    }

    /**
     * 根据json字符串，解析得到LPPlayMusicList数据。
     */
    public LPPlayMusicList parseData(String nowSearchUrl, String myJson, String searchType){
        // 实例化一个结果对象
        AmazonPlayHeader header = new AmazonPlayHeader();
        // Filled by the parse helpers through the shared reference and copied into the result at
        // the end.
        List<AmazonPlayItem> list = new ArrayList<>();
        // 将json数据，织成一个预处理类，方便后续使用
        AmazonNavigationNodes amazonNavigationNodes = new AmazonNavigationNodes(myJson, searchType);

        // 生成专辑传递下来的入参url
        if (!TextUtils.isEmpty(nowSearchUrl)) {
            //记录当前搜索路径
            header.setSearchUrl(nowSearchUrl);
            // The last path segment becomes the head id, e.g. "catalog/albums/B0A" yields "B0A";
            // split drops trailing empty strings, so "catalog/albums/B0A/" gives "B0A" as well.
            String[] urlArray = nowSearchUrl.split("/");
            header.setHeadId(urlArray[urlArray.length - 1]);
        }

        // 将数据转换为对应的对象
        NavigationNodeDescriptionItem nodeDescriptionItem = amazonNavigationNodes.getNavigationNodeDescriptionItem();
        TrackContainerChunkDescriptionItem trackContainerChunkDescriptionItem = amazonNavigationNodes.getTrackContainerChunkDescriptionItem();
        // The whole result is used as the lookup key here; this item is only consulted as the
        // third fallback below.
        TrackInstancesItem trackInstancesItem = amazonNavigationNodes.getTrackInstances(amazonNavigationNodes.getResult());

        // Priority order: a node description wins over a chunk, and a chunk wins over a bare track
        // instance.
        if (nodeDescriptionItem != null) {
            // 解析数据
            parseNodeDescriptions(nowSearchUrl, nodeDescriptionItem, header, amazonNavigationNodes, trackContainerChunkDescriptionItem, myJson, list, searchType);
        } else if (trackContainerChunkDescriptionItem != null) {
            if (trackContainerChunkDescriptionItem.getImage() != null) {
                header.setImageUrl(trackContainerChunkDescriptionItem.getImage().getUri());
            }
            header.setHeadTitle(trackContainerChunkDescriptionItem.getTitle());

            // Track searches get a type code ("0" catalog, "1" library), the boolean search flag
            // and a fixed type and count=50 suffix; the contains check keeps the suffix from being
            // appended twice when the URL already carries it.
            if ("catalog_tracks_search_desc".equalsIgnoreCase(searchType)) {
                header.setSearchType("0");
                header.setSearchType(true);
                if (!header.getSearchUrl().contains("&type=catalog_track&count=50")) {
                    header.setSearchUrl(header.getSearchUrl() + "&type=catalog_track&count=50");
                }
            } else if ("library_tracks_search_desc".equalsIgnoreCase(searchType)) {
                header.setSearchType("1");
                header.setSearchType(true);
                if (!header.getSearchUrl().contains("&type=library_track&count=50")) {
                    header.setSearchUrl(header.getSearchUrl() + "&type=library_track&count=50");
                }
            }
            // item 节点解析
            List<String> trackInstances = trackContainerChunkDescriptionItem.getTrackInstances();
            if (trackInstances != null && !trackInstances.isEmpty()) {
                // The loop index is passed on so each track gets a 1-based position in the list.
                for (int i = 0; i < trackInstances.size(); i++) {
                    parseTrackInstances(amazonNavigationNodes, header, list, trackInstances.get(i), i);
                }
            }
        } else if (trackInstancesItem != null) {
            // The result itself serves as the reference, so exactly one item is produced, at
            // position 1.
            parseTrackInstances(amazonNavigationNodes, header, list, amazonNavigationNodes.getResult(), 0);
        } else {
            // No known shape was found, so the header carries the general error report and the
            // list stays empty.
            header.setErrorReportData(amazonNavigationNodes.getGeneralErrorReportItem(""));
        }

        LPPlayMusicList lpPlayMusicList = new LPPlayMusicList();
        lpPlayMusicList.setHeader(header);
        // The list is handed over as a new ArrayList rather than as the working list.
        lpPlayMusicList.setList(new ArrayList<>(list));
        // Each result carries an account object freshly created by AmazonMusicManager.
        lpPlayMusicList.setAccount(AmazonMusicManager.getInstance().createAccount());
        return lpPlayMusicList;
    }

    /**
     * Fills the header's paging, image, title, total, search URL and type from the node
     * description and its summary, then builds one AmazonPlayItem per item reference. When the
     * summary lookup returns null, only paging and image are set and no items are added.
     */
    private void parseNodeDescriptions(String nowSearchUrl, NavigationNodeDescriptionItem nodeDescriptionItem, AmazonPlayHeader header, AmazonNavigationNodes amazonNavigationNodes, TrackContainerChunkDescriptionItem trackContainerChunkDescriptionItem, String myJson, List<AmazonPlayItem> list, String searchType) {
        // Local copy: it is cut before "?" the first time an item has a description, and that
        // shortened value stays in use for every later item's current URL and track URL.
        String url = nowSearchUrl;
        if (!TextUtils.isEmpty(nodeDescriptionItem.getNextPage())) {
            // Keeps the part before "#" and drops "../", e.g. "../browse?page=2#node" becomes
            // "browse?page=2".
            String[] split = nodeDescriptionItem.getNextPage().split("#");
            if (split.length > 0) {
                header.setNextPage(split[0].replace("../", ""));
            }
        }
        header.setCurrentPage(nodeDescriptionItem.getCurrentPage());
        header.setTotalPage(nodeDescriptionItem.getTotalPage());
        if (nodeDescriptionItem.getImage() != null) {
            header.setImageUrl(nodeDescriptionItem.getImage().getUri());
        }

        // Everything below, including all item parsing, depends on this summary lookup succeeding.
        NavigationNodeSummarieItem summaryItem = amazonNavigationNodes.getNavigationNodeSummarieItem(nodeDescriptionItem.getSummary());
        if (summaryItem != null) {

            header.setHeadTitle(summaryItem.getTitle());
            header.setTotalTracks(String.valueOf(summaryItem.getNumItemsOfInterest()));

            PlayableItem playableItem = amazonNavigationNodes.getPlayableItem(summaryItem.getPlayable());
            if (playableItem != null) {

                // An empty or fragment-only self keeps the current URL; otherwise self is appended
                // up to any "#", e.g. "?p=2#x" adds "?p=2".
                if (TextUtils.isEmpty(playableItem.getSelf()) || playableItem.getSelf().startsWith("#")) {
                    header.setSearchUrl(url);
                } else if (playableItem.getSelf().contains("#")) {
                    header.setSearchUrl(nowSearchUrl + playableItem.getSelf().substring(0, playableItem.getSelf().indexOf("#")));
                } else {
                    //记录当前搜索路径
                    header.setSearchUrl(nowSearchUrl + playableItem.getSelf());
                }
            }
            // Same track-search handling as in parseData, applied after the playable self has been
            // appended.
            if ("catalog_tracks_search_desc".equalsIgnoreCase(searchType)) {
                header.setSearchType("0");
                header.setSearchType(true);
                if (!header.getSearchUrl().contains("&type=catalog_track&count=50")) {
                    header.setSearchUrl(header.getSearchUrl() + "&type=catalog_track&count=50");
                }
            } else if ("library_tracks_search_desc".equalsIgnoreCase(searchType)) {
                header.setSearchType("1");
                header.setSearchType(true);
                if (!header.getSearchUrl().contains("&type=library_track&count=50")) {
                    header.setSearchUrl(header.getSearchUrl() + "&type=library_track&count=50");
                }
            }
            //专辑 艺术家
            setHeadType(summaryItem.getDescription(), nowSearchUrl, header);
            // Items and track instances are paired by index j; an item with no track instance at
            // its index gets no playback collector.
            List<String> items = nodeDescriptionItem.getItems();
            List<String> trackInstances = null;
            if (trackContainerChunkDescriptionItem != null) {
                trackInstances = trackContainerChunkDescriptionItem.getTrackInstances();
            }
            if (items != null && !items.isEmpty()) {
                for (int j = 0; j < items.size(); j++) {
                    ItemDescriptionItem itemDescriptionItem = amazonNavigationNodes.getItemDescription(items.get(j));

                    //item真正的播放数据
                    AmazonPlayItem itemData = new AmazonPlayItem();
                    // The raw item reference decides the item type before its description is
                    // resolved.
                    setItemType(items.get(j), itemData);
                    itemData.setCurrentSearchUrl(header.getSearchUrl());
                    //item在列表中的播放序号
                    itemData.setCurrentPosition(j + 1);
                    //每一项中CollectorData数据
                    if (trackInstances != null && trackInstances.size() > j) {
                        TrackInstancesItem trackInstancesItem= amazonNavigationNodes.getTrackInstances(trackInstances.get(j));
                        if(trackInstancesItem != null) {
                            itemData.setPlaybackEventCollector(trackInstancesItem.getPlaybackEventCollector());
                        }
                    }
                    if (itemDescriptionItem != null) {
                        // Mutates the shared local url, so later iterations see the query-free
                        // value.
                        if (!TextUtils.isEmpty(url)) {
                            if (url.contains("?")) {
                                url = url.substring(0, url.indexOf("?"));
                            }
                            itemData.setCurrentUrl(url);
                        }
                        //item名字
                        itemData.setTrackName(itemDescriptionItem.getItemLabel() == null ? "" : itemDescriptionItem.getItemLabel());
                        itemData.setContentEncoding(itemDescriptionItem.getContentEncoding());
                        if (itemDescriptionItem.getImage() != null && !TextUtils.isEmpty(itemDescriptionItem.getImage().getUri())) {
                            itemData.setTrackImage(itemDescriptionItem.getImage().getUri());
                        } else {
                            itemData.setTrackImage("");
                        }
                        //item本身可以播放
                        PlayableItem playableItem1 = amazonNavigationNodes.getPlayableItem(itemDescriptionItem.getPlayable());
                        if (playableItem1 != null) {
                            String self = playableItem1.getSelf();
                            // Any fragment is dropped from the playable path before it is used in
                            // URLs or as an id.
                            if (!TextUtils.isEmpty(self) && self.contains("#")) {
                                self = self.substring(0, self.indexOf("#"));
                            }
                            itemData.setPlayNode(true);
                            itemData.setExplicit(playableItem1.isExplicit());
                            // Joins with "/" only when needed: "lib/x" and "r" give "lib/x/r",
                            // while "lib/x/" and "r" give "lib/x/r" without a double slash.
                            if (!TextUtils.isEmpty(url) && !url.endsWith("/")) {
                                itemData.setTrackUrl(url + "/" + self);
                            } else {
                                itemData.setTrackUrl(url + self);
                            }
                            //具体可播放的链接
                            TrackDefintionInfo trackDefintionInfo = amazonNavigationNodes.getTrackDefinitionItem(playableItem1.getTrackDefinition());
                            if (trackDefintionInfo != null) {
                                // The track tag is the preferred id; the fallback below only
                                // applies when it is empty.
                                itemData.setTrackId(trackDefintionInfo.getTrackTag());

                                if (trackDefintionInfo.getAudio() != null) {
                                    itemData.setExpires(trackDefintionInfo.getAudio().getExpires());
                                    // Request headers for the audio URL are stored as a JSON
                                    // string.
                                    itemData.setHeaders(JsonUtils.toJson(trackDefintionInfo.getAudio().getHeaders()));
                                    itemData.setPlayUrl(trackDefintionInfo.getAudio().getUri());
                                }
                                if (trackDefintionInfo.getAlbum() != null) {
                                    itemData.setAlbumName(trackDefintionInfo.getAlbum().getName());
                                    itemData.setAlbumId(trackDefintionInfo.getAlbum().getAsin());
                                }
                                itemData.setTrackDuration(trackDefintionInfo.getDuration());
                                if (trackDefintionInfo.getArtist() != null) {
                                    itemData.setTrackArtist(trackDefintionInfo.getArtist().getName());
                                    itemData.setArtistId(trackDefintionInfo.getArtist().getAsin());
                                }
                                // An error report is attached only when the definition's error
                                // reference resolves.
                                ErrorReportData errorReportItem = amazonNavigationNodes.getGeneralErrorReportItem(trackDefintionInfo.getError());
                                if(errorReportItem != null){
                                    itemData.setErrorReportData(errorReportItem);
                                }
                            }
                            // Fallback id from the last path segment of self, e.g.
                            // "catalog/tracks/B0T" gives "B0T".
                            if (TextUtils.isEmpty(itemData.getTrackId()) && !TextUtils.isEmpty(self)) {
                                String[] selfArray = self.split("/");
                                if (selfArray.length > 0) {
                                    itemData.setTrackId(selfArray[selfArray.length - 1]);
                                }
                            }
                        }
                        //item包含下一级菜单
                        NavigationNodeSummarieItem summary = amazonNavigationNodes.getNavigationNodeSummarieItem(itemDescriptionItem.getNavigationNodeSummary());
                        // A non-empty summary description marks the item as navigable and becomes
                        // its detail path.
                        if (summary != null) {
                            String description = summary.getDescription();
                            if (!TextUtils.isEmpty(description)) {
                                itemData.setHavChild(true);
                                if (description.contains("#")) {
                                    // "#node" is a local node: the full JSON is stored so the
                                    // child can be parsed without a request, and the label is
                                    // "node"; detailPath and trackId keep "#node".
                                    if (description.startsWith("#")) {
                                        itemData.setLocalNode(true);
                                        itemData.setNowResult(myJson);
                                        itemData.setParseLab(description.replace("#", ""));
                                    } else {
                                        // "?q=1#node" gives the label "node" and the path "?q=1";
                                        // any other "path#frag" is just cut to "path".
                                        if (description.startsWith("?")) {
                                            itemData.setParseLab(description.substring(description.indexOf("#") + 1));
                                        }
                                        description = description.substring(0, description.indexOf("#"));
                                    }
                                }
                                itemData.setDetailPath(description);
                                if (!TextUtils.isEmpty(description)) {
                                    String[] descriptionArray = description.split("/");
                                    if (descriptionArray.length > 0) {
                                        // The last segment of the detail path overrides any track
                                        // id set above, e.g. "catalog/albums/B1" gives "B1".
                                        itemData.setTrackId(descriptionArray[descriptionArray.length - 1]);
                                    }
                                }
                            }
                        }
                        //这个Item并不是都可以播放
                        if (!itemData.isHavChild() && !itemData.isPlayNode() && items.size() == 1) {
                            ErrorReportData errorReportData = new ErrorReportData();
                            errorReportData.setExplanation(itemData.getTrackName());
                            header.setErrorReportData(errorReportData);
                        }
                        ItemDescriptionItem.ArtistBean artistBean = itemDescriptionItem.getArtist();
                        // Artist and album from the item description only fill fields the track
                        // definition left empty.
                        if (artistBean != null && TextUtils.isEmpty(itemData.getTrackArtist())) {
                            itemData.setTrackArtist(artistBean.getName());
                            itemData.setArtistId(artistBean.getAsin());
                        }
                        if (itemDescriptionItem.getAlbum() != null && TextUtils.isEmpty(itemData.getAlbumName())) {
                            itemData.setAlbumName(itemDescriptionItem.getAlbum().getName());
                            itemData.setAlbumId(itemDescriptionItem.getAlbum().getAsin());
                        }
                        itemData.setSubTitle(itemDescriptionItem.getSubtitle());
                    }
                    // Items are added even when their description lookup failed; they then carry
                    // only type, URLs, position and collector.
                    list.add(itemData);
                }
            }
        }
    }

    /**
     * Converts one track instance reference into an item at 1-based position i + 1. When the
     * reference does not resolve, nothing is added.
     */
    private void parseTrackInstances(AmazonNavigationNodes amazonNavigationNodes, AmazonPlayHeader header, List<AmazonPlayItem> list, String trackInstance, int i) {
        TrackInstancesItem trackInstancesItem = amazonNavigationNodes.getTrackInstances(trackInstance);
        if (trackInstancesItem != null) {
            AmazonPlayItem data = new AmazonPlayItem();
            setItemType(trackInstance, data);
            data.setCurrentSearchUrl(header.getSearchUrl());
            data.setCurrentPosition(i + 1);
            data.setPlaybackEventCollector(trackInstancesItem.getPlaybackEventCollector());

            // Title, audio, rating, album, artist, id, error and image all come from this
            // definition; without it the item keeps only type, position, search URL and collector.
            TrackDefintionInfo trackDefintionInfo = amazonNavigationNodes.getTrackDefinitionItem(trackInstancesItem.getTrackDefinition());
            if (trackDefintionInfo != null) {

                data.setTrackName(trackDefintionInfo.getTitle());

                if (trackDefintionInfo.getAudio() != null) {
                    // On this path, an item counts as playable only when an audio section exists.
                    data.setPlayNode(true);
                    data.setExpires(trackDefintionInfo.getAudio().getExpires());
                    data.setHeaders(JsonUtils.toJson(trackDefintionInfo.getAudio().getHeaders()));
                    data.setPlayUrl(trackDefintionInfo.getAudio().getUri());
                }
                if (trackDefintionInfo.getTrackRating() != null) {
                    data.setThumbRating(trackDefintionInfo.getTrackRating().getThumbRating());
                    data.setRatingURI(trackDefintionInfo.getTrackRating().getRatingURI());
                }
                data.setExplicit(trackDefintionInfo.getIsExplicit());
                if (trackDefintionInfo.getAlbum() != null) {
                    data.setAlbumName(trackDefintionInfo.getAlbum().getName());
                }
                if (trackDefintionInfo.getArtist() != null) {
                    data.setTrackArtist(trackDefintionInfo.getArtist().getName());
                    if (!TextUtils.isEmpty(trackDefintionInfo.getArtist().getUri())) {
                        // The artist id is the text after the last "artists" with slashes removed,
                        // e.g. "/catalog/artists/B0R/" gives "B0R".
                        String[] uri = trackDefintionInfo.getArtist().getUri().split("artists");
                        if (uri.length > 0 && !TextUtils.isEmpty(uri[uri.length - 1])) {
                            data.setArtistId(uri[uri.length - 1].replaceAll("/", ""));
                        }
                    }
                }
                // Set without any fallback, so an empty track tag leaves the id empty.
                data.setTrackId(trackDefintionInfo.getTrackTag());
                ErrorReportData errorReportItem = amazonNavigationNodes.getGeneralErrorReportItem(trackDefintionInfo.getError());
                if(errorReportItem != null){
                    data.setErrorReportData(errorReportItem);
                }
                TrackDefintionInfo.ImageBean image = trackDefintionInfo.getImage();


                // A missing image is stored as an empty string rather than null.
                if(image != null && !TextUtils.isEmpty(image.getUri())){
                    data.setTrackImage(image.getUri());
                }else{
                    data.setTrackImage("");
                }
            }

            list.add(data);
        }
    }

    /**
     * Maps the summary description's suffix to a header type. Album descriptions, and library
     * tracks under a "/library/albums/" search URL, give 2; playlists give 1; artists give 3;
     * track searches (matched anywhere in the text) give 5. Unmatched or empty descriptions leave
     * the type unchanged.
     */
    private void setHeadType(String description, String nowSearchUrl, AmazonPlayHeader header) {
        LogUtils.debug(TAG, "setHeadType : description = " + description);
        if(TextUtils.isEmpty(description)){
            return;
        }
        if (description.endsWith("album_desc") || description
                .endsWith("library_albums")
                || (!TextUtils.isEmpty(nowSearchUrl) && nowSearchUrl
                .contains("/library/albums/") && description
                .endsWith("library_tracks"))) {
            header.setHeadType(2);
        } else if (description.endsWith("prime_playlist")
                || description.endsWith("library_playlist")) {
            header.setHeadType(1);
        } else if (description.endsWith("artist_desc")
                || description.endsWith("library_artist")) {
            header.setHeadType(3);
        }
        else if(description.contains("catalog_tracks_search_desc") || description.contains("library_tracks_search_desc")){
            header.setHeadType(5);
        }
    }

    /**
     * Classifies an item by its reference prefix: tracks 5, playlists 1, albums 2, artists 3,
     * stations 4, whether the prefix is catalog, library or bare. Unmatched or empty references
     * leave the type unchanged.
     */
    private void setItemType(String itemText, AmazonPlayItem item){
        if(TextUtils.isEmpty(itemText)){
            return;
        }
        if(itemText.startsWith("#catalog_track_") || itemText.startsWith("#library_track_") || itemText.startsWith("#track_")){
            item.setItemType(5);
        } else if(itemText.startsWith("#catalog_playlist_") || itemText.startsWith("#library_playlist_") || itemText.startsWith("#playlist_")){
            item.setItemType(1);
        }else if(itemText.startsWith("#catalog_album_") || itemText.startsWith("#library_album_") || itemText.startsWith("#album_")){
            item.setItemType(2);
        }else if(itemText.startsWith("#catalog_artist_") || itemText.startsWith("#library_artist_") || itemText.startsWith("#artist_")){
            item.setItemType(3);
        }else if(itemText.startsWith("#catalog_station_") || itemText.startsWith("#library_station_") || itemText.startsWith("#station_")){
            item.setItemType(4);
        }
    }
}
