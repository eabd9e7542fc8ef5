/*
 * Maps a container element of a media directory listing through Simple XML, using the upnp and dc
 * namespace prefixes for its elements and plain attributes for id, parentID, restricted,
 * searchable and childCount. Every mapping is optional. Three transient fields hold values
 * computed from the parsed lists: the track URL, the album art URL and the distinct search class
 * types. Each is filled the first time its getter is called. The setters for the source lists do
 * not clear these cached values, so a value read before a list changes is still returned after the
 * change.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.internal.ResolutionModel;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.internal.SearchClassModel;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * With strict set to false, elements and attributes that are not declared here are skipped rather
 * than making the parse fail.
 */
@Root(name = "container", strict = false)
public class ContainerModel {

    /**
     * Holds the result for getMusicTrackUrl. Null means it has not been computed yet, and an empty
     * string means there was no res list.
     */
    @Transient
    private String mMusicTrackUrl;

    /**
     * Holds the result for getAlbumArtUrl. It is worked out again on each call for as long as it
     * counts as empty and the URI list has entries.
     */
    @Transient
    private String mAlbumArtUrl;

    /**
     * Holds the result for getSearchClassTypeList. It stays null while there are no search
     * classes.
     */
    @Transient
    private List<String> mSearchClassTypeList;

    @Attribute(name = "id", required = false)
    private String mId;
    @Attribute(name = "parentID", required = false)
    private String mParentId;
    /**
     * Int attributes that are missing from the XML keep the Java default of 0.
     */
    @Attribute(name = "restricted", required = false)
    private int mRestricted;
    @Attribute(name = "searchable", required = false)
    private int mSearchable;

    @Element(name = "class", required = false)
    @Namespace(prefix = "upnp")
    private String mClassType; //歌曲类型

    @Element(name = "description", required = false)
    @Namespace(prefix = "dc")
    private String mDescription; //描述信息

    @Element(name = "title", required = false)
    @Namespace(prefix = "dc")
    private String mTitle;

    /**
     * Because the list is inline, res elements sit directly under container with no wrapper
     * element, and each entry maps to one ResolutionModel.
     */
    @ElementList(entry = "res", inline = true, name = "res", required = false)
    private List<ResolutionModel> mResolutionList; // 播放地址列表

    @Element(name = "creator", required = false)
    @Namespace(prefix = "dc")
    private String mCreator; //作者

    @ElementList(entry = "searchClass", inline = true, name = "searchClass", required = false)
    @Namespace(prefix = "upnp")
    private List<SearchClassModel> mSearchClassList; // 搜索类型列表，有哪些类型可以搜索

    @ElementList(entry = "albumArtURI", inline = true, name = "albumArtURI", required = false)
    @Namespace(prefix = "upnp")
    private List<String> mAlbumArtUrlList; // 图标

    @ElementList(entry = "genre", inline = true, name = "genre", required = false)
    @Namespace(prefix = "upnp")
    private List<String> mGenres;

    @Element(name = "writeStatus", required = false)
    @Namespace(prefix = "upnp")
    private String mWriteStatus;

    @Element(name = "originalTrackNumber", required = false)
    @Namespace(prefix = "upnp")
    private int originalTrackNumber;

    @Attribute(name = "childCount", required = false)
    private int mChildCount;

    @Element(name = "date", required = false)
    @Namespace(prefix = "dc")
    private String mDate;

    //icon
    @Element(name = "icon", required = false)
    @Namespace(prefix = "upnp")
    private String mIcon;

    @Element(name = "rating", required = false)
    @Namespace(prefix = "upnp")
    private String mRating;

    //专辑名称
    @Element(name = "album", required = false)
    @Namespace(prefix = "upnp")
    private String mAlbum;

    @ElementList(entry = "artist", inline = true, name = "artist", required = false)
    @Namespace(prefix = "upnp")
    private List<String> mArtists;

    /**
     * Returns "" when there are no artists. Otherwise it passes the artist list to
     * StringUtils2.joinArray with "," as the separator.
     */
    public String artists2String() {
        if (CommonUtils.isEmptyObject(mArtists)) {
            return "";
        }

        return StringUtils2.joinArray(mArtists.toArray(new String[0]), ",");
    }

    public String getAlbum() {
        return mAlbum;
    }

    /**
     * Takes the first URI that is not empty. If every entry is empty, the result is "", and the
     * method looks again on the next call. The result is null when nothing is cached and the list
     * is empty or missing.
     */
    public String getAlbumArtUrl() {
        if (CommonUtils.isEmptyObject(mAlbumArtUrl) && CommonUtils.isNotEmptyObject(mAlbumArtUrlList)) {
            mAlbumArtUrl = mAlbumArtUrlList.stream()
                    .filter(x -> CommonUtils.isNotEmptyObject(x))
                    .findFirst()
                    .orElse("");
        }

        return mAlbumArtUrl;
    }
    public List<String> getAlbumArtUrlList() {
        return mAlbumArtUrlList;
    }

    public List<String> getArtists() {
        return mArtists;
    }

    public int getChildCount() {
        return mChildCount;
    }

    public String getClassType() {
        return mClassType;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<String> getGenres() {
        return mGenres;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getId() {
        return mId;
    }

    /**
     * A null check, not an emptiness check, marks the cache as filled, so the "" stored for a
     * missing res list is returned without another scan. If the list has entries but none of them
     * holds a non-empty value, the field stays null and the scan runs again on the next call.
     */
    public String getMusicTrackUrl() {
        if (mMusicTrackUrl != null) {
            return mMusicTrackUrl;
        }

        if (ObjectUtils.isEmptyObject(mResolutionList)) {
            mMusicTrackUrl = "";
        } else {
            for (ResolutionModel item : mResolutionList) {
                if (CommonUtils.isNotEmptyObject(item.getValue())) {
                    mMusicTrackUrl = item.getValue();
                    break;
                }
            }
        }

        return mMusicTrackUrl;
    }

    public int getOriginalTrackNumber() {
        return originalTrackNumber;
    }

    public String getParentId() {
        return mParentId;
    }

    public String getRating() {
        return mRating;
    }

    public List<ResolutionModel> getResolutionList() {
        return mResolutionList;
    }

    public int getRestricted() {
        return mRestricted;
    }

    public List<SearchClassModel> getSearchClassList() {
        return mSearchClassList;
    }

    /**
     * Collects the class type of each SearchClassModel with duplicates removed, keeping first-seen
     * order. For example, entries typed A, B and A give [A, B]. It returns null when the list is
     * empty or missing, and after the first build it keeps returning the same list.
     */
    public List<String> getSearchClassTypeList() {
        if (mSearchClassTypeList == null && CommonUtils.isNotEmptyObject(mSearchClassList)) {
            mSearchClassTypeList = mSearchClassList.stream()
                    .map(SearchClassModel::getClassType)
                    .distinct()
                    .collect(Collectors.toList());
        }
        return mSearchClassTypeList;
    }

    public int getSearchable() {
        return mSearchable;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getWriteStatus() {
        return mWriteStatus;
    }

    public void setAlbum(String album) {
        mAlbum = album;
    }

    /**
     * mAlbumArtUrl is not cleared here, so a URL that is already cached stays in place.
     */
    public void setAlbumArtUrlList(List<String> mAlbumArtUrlList) {
        this.mAlbumArtUrlList = mAlbumArtUrlList;
    }

    public void setArtists(List<String> artists) {
        mArtists = artists;
    }

    public void setChildCount(int childCount) {
        mChildCount = childCount;
    }

    public void setClassType(String classType) {
        mClassType = classType;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setGenres(List<String> genres) {
        mGenres = genres;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setId(String id) {
        mId = id;
    }


    public void setOriginalTrackNumber(int originalTrackNumber) {
        this.originalTrackNumber = originalTrackNumber;
    }

    public void setParentId(String parentId) {
        mParentId = parentId;
    }

    public void setRating(String rating) {
        mRating = rating;
    }

    /**
     * The cached mMusicTrackUrl is not reset, so a URL that was already read stays as it was.
     */
    public void setResolutionList(List<ResolutionModel> resolutionList) {
        mResolutionList = resolutionList;
    }

    public void setRestricted(int restricted) {
        mRestricted = restricted;
    }

    /**
     * The cached mSearchClassTypeList is not rebuilt after this call.
     */
    public void setSearchClassList(List<SearchClassModel> searchClassList) {
        mSearchClassList = searchClassList;
    }

    public void setSearchable(int searchable) {
        mSearchable = searchable;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setWriteStatus(String writeStatus) {
        mWriteStatus = writeStatus;
    }

}
