/*
 * Models one browse node for the NAS music screens. It converts between that node and DIDL browse
 * results, index entities, play items and play requests. Only id, title, item type and device UUID
 * are written to JSON, because parent links and display fields are transient. Parent links form a
 * chain up to the root. toPathArray walks that chain to build the path that getPathJson serialises
 * and supportDepthOfParentTitles checks. The child factories set the parent link and pass the
 * parent's bookmark flag down.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model;

import com.blankj.utilcode.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.SearchHistoryItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.container.Container;

public class ContainerItem implements Serializable, Cloneable {

    @SerializedName("id")
    private String mId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("itemType")
    private int mItemType;

    @SerializedName("deviceUuid")
    private String mDeviceUuid;

    /**
     * Transient, so Gson and Java serialisation skip it. Items read back by fromJson have no
     * parent, and for them isRoot depends only on the id.
     */
    private transient ContainerItem mParent;
    private transient String mPath;
    private transient String mSubTitle;
    private transient String mThirdTitle;
    private transient String mAvatarUrl;
    private transient int mChildCount;
    private transient String mArtist;
    private transient String mAlbum;
    /**
     * Starts as true. The child factories overwrite it from the parent's value.
     */
    private transient boolean mSupportBookmark = true;
    /**
     * Holds the result of toPathArray, filled on its first call.
     */
    private transient List<ContainerItem> mPathArray;

    /**
     * Builds a search-history entry that has only an id, a title and item type 5.
     */
    public static ContainerItem from(SearchHistoryItem searchHistoryItem) {
        ContainerItem result = new ContainerItem();
        result.setId(searchHistoryItem.getItemId());
        result.setTitle(searchHistoryItem.getTitle());
        result.setItemType(5);  //歌曲搜索历史
        return result;
    }

    public static List<ContainerItem> fromJson(String json) {
        return JsonDeserializer.parseList(json, ContainerItem.class);
    }

    /**
     * Sets the parent on each item in place and returns a new list of the same objects. With a
     * null parent or an empty list, the input list is returned unchanged.
     */
    public static List<ContainerItem> setParent(ContainerItem parent, List<ContainerItem> items) {
        if (parent == null || CommonUtils.isEmptyObject(items)) {
            return items;
        }

        return items.stream().map(it -> it.setParent(parent)).collect(Collectors.toList());
    }

    /**
     * Null or empty input gives an empty list rather than null. Null ids are kept in the result.
     */
    public static List<String> toIds(List<ContainerItem> items) {
        return CommonUtils.isEmptyObject(items)
                ? Collections.emptyList()
                : items.stream().map(ContainerItem::getId).collect(Collectors.toList());
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public int getChildCount() {
        return mChildCount;
    }

    public String getDeviceUuid() {
        return mDeviceUuid;
    }

    public String getId() {
        return mId;
    }

    public int getItemType() {
        return mItemType;
    }

    public ContainerItem getParent() {
        return mParent;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Serialises the full path from the root to this item. Each entry carries only id, title, item
     * type and device UUID, since the other fields are transient.
     */
    public String getPathJson() {
        return JsonDeserializer.toJson(toPathArray());
    }

    public String getSubTitle() {
        // For item type 2 with no subtitle set, it picks the artist, else the child count as text,
        // else an empty string. The choice is stored, so later calls skip this. Example: no artist
        // and 12 children gives "12". Other item types return whatever was set, which may be null.
        if (mSubTitle == null && mItemType == 2) {
            if (CommonUtils.isNotEmptyObject(getArtist())) {
                mSubTitle = getArtist();
            } else if (getChildCount() > 0) {
                mSubTitle = String.valueOf(getChildCount());
            } else {
                mSubTitle = "";
            }
        }
        return mSubTitle;
    }

    public String getThirdTitle() {
        return mThirdTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isRoot() {
        // Root needs both no parent and id "0". An item with id "0" that has a parent is not root.
        return mParent == null && "0".equals(getId());
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    public void setArtist(String artist) {
        mArtist = artist;
    }

    public void setAvatarUrl(String avatarUrl) {
        mAvatarUrl = avatarUrl;
    }

    public void setChildCount(int childCount) {
        mChildCount = childCount;
    }

    public void setDeviceUuid(String deviceUuid) {
        mDeviceUuid = deviceUuid;
    }

    public ContainerItem setId(String id) {
        mId = id;
        return this;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setSupportBookmark(boolean supportBookmark) {
        mSupportBookmark = supportBookmark;
    }

    public void setThirdTitle(String thirdTitle) {
        mThirdTitle = thirdTitle;
    }

    public ContainerItem setTitle(String title) {
        mTitle = title;
        return this;
    }

    public boolean supportBookmark() {
        return mSupportBookmark;
    }

    public boolean supportDepthOfParentTitles() {
        // True once this item has at least one parent, because the path then holds two or more
        // entries.
        return toPathArray().size() > 1;
    }

    public boolean supportSearch() {
        // Search is offered on every node except the root.
        return !isRoot();
    }

    /**
     * Builds a bare DIDL Container that carries only the id and title.
     */
    public Container toContainer() {
        Container container = new Container();
        container.u(getId());
        container.x(getTitle());
        return container;
    }

    public BrowseItem toContent(Service service) {
        return new BrowseItem(toContainer(), service, true);
    }

    /**
     * Walks the parent links upward and inserts each node at index 0, so the list runs from the
     * root to this item. Example: root, then Albums, then X gives [root, Albums, X]. The list is
     * built once and reused, so set the parent before the first call. Parent links must not form a
     * cycle.
     */
    public List<ContainerItem> toPathArray() {
        if (mPathArray == null) {
            mPathArray = new ArrayList<>();
            ContainerItem cursor = this;
            while (cursor != null) {
                mPathArray.add(0, cursor);
                cursor = cursor.mParent;
            }
        }
        return mPathArray;
    }

    public LPPlayItem toPlayItem() {
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(getId());
        item.setItemType(getItemType());
        item.setStepType(2);
        item.setTrackImage(getAvatarUrl());
        item.setTrackArtist(getArtist());
        item.setAlbumName(getAlbum());
        item.setTrackName(getTitle());
        return item;
    }

    /**
     * Wraps this single item into a play request whose account uses source "UPnPServer" with the
     * server's UUID and friendly name. The header copies type, id and title from the same play
     * item. The server must not be null.
     */
    public LPPlayMusicList toPlayMusicList(NasServer server) {
        LPPlayMusicList playMusicList = new LPPlayMusicList();
        LPAccount account = new LPAccount();
        account.setSource("UPnPServer");
        account.setUserId(server.getUuid());
        account.setUserName(server.getFriendlyName());

        LPPlayHeader playHeader = new LPPlayHeader();
        LPPlayItem playItem = this.toPlayItem();
        playHeader.setMediaSource("UPnPServer");
        playHeader.setMediaType("SONGLIST-NETWORK");
        playHeader.setHeadType(playItem.getItemType());
        playHeader.setHeadId(playItem.getTrackId());
        playHeader.setHeadTitle(playItem.getTrackName());
        List<LPPlayItem> tmpList = new ArrayList<>();
        tmpList.add(playItem);

        playMusicList.setAccount(account);
        playMusicList.setHeader(playHeader);
        playMusicList.setList(tmpList);
        return playMusicList;
    }

    @Override
    public ContainerItem clone() {
        try {
            return (ContainerItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    // ##关联其他实体类

    public static List<ContainerItem> from(List<PlaylistEntity> entities) {
        // A null or empty entity list gives an empty list. Otherwise each entity maps to one item.
        if (CollectionUtils.isEmpty(entities)) {
            return Collections.emptyList();
        }

        return entities.stream().map(ContainerItem::from).collect(Collectors.toList());
    }

    public ContainerItem setParent(ContainerItem parent) {
        mParent = parent;
        return this;
    }

    public static ContainerItem from(PlaylistEntity playlistEntity) {
        // Builds a playlist entry, item type 1. Its subtitle is formatCount of getTrackNumber with
        // "Songs", and it keeps the owning device's UUID.
        ContainerItem result = new ContainerItem();
        result.setId(playlistEntity.getItemId());
        result.setTitle(playlistEntity.getTitle());
        result.setSubTitle(StringUtils2.formatCount(playlistEntity.getTrackNumber(), "Songs"));
        result.setItemType(1);  //播放列表
        result.setDeviceUuid(playlistEntity.getDeviceUuid());
        return result;
    }

    /**
     * @param current 父级节点
     * @param items   子级节点
     */
    public static List<ContainerItem> from(ContainerItem current, List<BrowseItem> items) {
        // A null parent or no items gives an empty list. Each child gets the parent link and the
        // parent's bookmark flag.
        if (current == null || CollectionUtils.isEmpty(items)) {
            return Collections.emptyList();
        }

        return items.stream()
                .map(it -> ContainerItem.from(current, it))
                .peek(it -> it.setSupportBookmark(current.mSupportBookmark))
                .collect(Collectors.toList());
    }

    public static ContainerItem from(ContainerItem parent, BrowseItem child) {
        return from(child).setParent(parent);
    }

    /**
     * Bookmark support here needs both the parent's flag and DidlContentUtils.isRecoverableCode on
     * the child's item type. The parent must not be null.
     */
    public static ContainerItem from(ContainerItem parent, LPPlayItem child) {
        ContainerItem result = from(child);
        result.setParent(parent);
        result.setSupportBookmark(parent.mSupportBookmark && DidlContentUtils.isRecoverableCode(child.getItemType()));
        return result;
    }

    /**
     * Copies only id, name and item type. Every other field keeps its default, and bookmark
     * support stays true.
     */
    public static ContainerItem from(LPPlayItem playItem) {
        ContainerItem result = new ContainerItem();
        result.setId(playItem.getTrackId());
        result.setTitle(playItem.getTrackName());
        result.setItemType(playItem.getItemType());
        return result;
    }

    public static ContainerItem from(BrowseItem content) {
        return new ContainerItemConverter(content).convert();
    }

    public static ContainerItem from(NasServer server) {
        return server.toContainerItem();
    }

    /**
     * Builds a ContainerItem from one DIDL browse result, reading each field through
     * DidlContentUtils and NasSourceUtil.
     */
    static class ContainerItemConverter {
        private final BrowseItem content;

        public ContainerItemConverter(BrowseItem content) {
            this.content = content;
        }

        /**
         * This count feeds getSubTitle for item type 2 when no artist is present.
         */
        private int parseChildCount() {
            return StringUtils2.parseIntSafe(DidlContentUtils.getProperty(content, "childCount"));
        }

        public ContainerItem convert() {
            ContainerItem result = new ContainerItem();
            result.setId(content.getId());
            result.setTitle(DidlContentUtils.getParentId(content));
            result.setAvatarUrl(DidlContentUtils.getAlbumArtUri(content));
            result.setChildCount(parseChildCount());
            result.setArtist(DidlContentUtils.getArtist(content));
            result.setAlbum(DidlContentUtils.getAlbum(content));
            result.setItemType(NasSourceUtil.getItemType(content));
            return result;
        }
    }
}
