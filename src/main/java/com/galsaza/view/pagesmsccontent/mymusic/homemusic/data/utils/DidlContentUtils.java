/*
 * Reads fields out of the DIDL object wrapped by a BrowseItem, turning a missing item, object or
 * value into an empty string, zero, null or an empty list instead of throwing. Named properties
 * come through getProperty and findProperty, which take the first match. The duration comes from
 * the first entry of the resource list, and a few fields are delegated to DIDLContentScanner. The
 * type checks compare the item's object class, and its container's class list, against fixed UPnP
 * class strings.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.DateUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.BrowseItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.MusicTrack;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class DidlContentUtils {

    public static String getAlbum(BrowseItem item) {
        return getInfo(item, DIDLContentScanner.ENUMNASMEDIAINFOTYPE.ALBULM);
    }

    public static String getAlbumArtUri(BrowseItem item) {
        return getInfo(item, DIDLContentScanner.ENUMNASMEDIAINFOTYPE.ALBUMARTURI);
    }

    public static String getArtist(BrowseItem item) {
        return getInfo(item, DIDLContentScanner.ENUMNASMEDIAINFOTYPE.ARTIST);
    }

    private static String getInfo(BrowseItem item, DIDLContentScanner.ENUMNASMEDIAINFOTYPE infoType) {
        // A null item yields an empty string without calling the scanner.
        return item == null ? "" : DIDLContentScanner.c(item.getDidlObject(), infoType);
    }

    /**
     * The id of the library track this item refers to (a playlist entry names its track so); ""
     * for containers and items that refer to none.
     */
    public static String getRefId(BrowseItem item) {
        if (item == null || item.isContainer() || item.getItem() == null) return "";
        String refId = item.getItem().toJupnp().getRefID();
        // A null ref id is turned into an empty string, so callers can compare strings without
        // null checks.
        return refId == null ? "" : refId;
    }

    public static String getObjectClass(BrowseItem item) {
        return item == null ? "" : item.getDidlObject().d().c();
    }

    public static Date getDate(BrowseItem item) {
        String date = getProperty(item, "date");
        // Returns null rather than a default date when the "date" property is absent; a present
        // value is parsed with the yyyy-MM-dd pattern.
        return CommonUtils.isEmptyObject(date) ? null : DateUtils.parseDate(date, "yyyy-MM-dd");
    }

    // Converts a colon-separated duration (e.g. h:m:s) into seconds.
    public static double getDuration(BrowseItem item) {
        Res res = getResource(item, 0);
        // If there is no first resource, or its a() value is empty, the result is 0.
        if (res == null || !CommonUtils.isNotEmptyObject(res.a())) return 0;

        List<Double> list = Arrays.stream(StringUtils2.splitByChar(res.a(), ':'))
                .map(StringUtils2::parseDoubleSafe)
                .collect(Collectors.toList());
        // The last field is seconds and each earlier field is worth 60 times the one after it:
        // "1:02:03" gives 3 + 2*60 + 1*3600 = 3723, and "45" gives 45.
        double value = list.get(list.size() - 1);
        int level = 60;
        for (int i = list.size() - 2; i >= 0; --i) {
            value += list.get(i) * level;
            level *= 60;
        }
        return value;
    }

    public static String getProperty(BrowseItem item, String name) {
        if (item == null || item.getDidlObject() == null || CommonUtils.isEmptyObject(name)) return "";
        return findProperty(item.getDidlObject(), name);
    }

    private static String findProperty(DIDLObject object, String name) {
        // A missing object, an empty property list or an empty name each give an empty string.
        if (object == null || CommonUtils.isEmptyObject(object.k()) || CommonUtils.isEmptyObject(name)) return "";

        Optional<DIDLObject.Property> optional = object.k().stream()
                .filter(item -> item.b().equals(name))
                .findFirst();

        return optional.isPresent() ? optional.get().c().toString() : "";
    }

    public static String getGenre(BrowseItem item) {
        return getProperty(item, "genre");
    }

    public static String getContentUri(BrowseItem item) {
        if (item == null) return "";
        // Containers, and items without a backing item, yield an empty string.
        return item.isContainer() || item.getItem() == null ? "" : DIDLContentScanner.d(item.getItem());
    }

    public static String getTrackField(BrowseItem item) {
        // Only a MusicTrack object has this field; any other object gives an empty string.
        if (item != null && item.getDidlObject() instanceof MusicTrack) {
            return ((MusicTrack) item.getDidlObject()).z();
        }
        return "";
    }

    private static Res getResource(BrowseItem item, int index) {
        return ObjectUtils.getOrNull(getResources(item), index);
    }

    private static List<Res> getResources(BrowseItem item) {
        return item == null || item.getDidlObject() == null ? null : item.getDidlObject().n();
    }

    public static List<String> getClassNames(BrowseItem item) {
        // distinct keeps first-seen order, so each class name appears once in the order it was
        // first listed.
        if (item == null || item.getContainer() == null || CommonUtils.isEmptyObject(item.getContainer().E())) return Collections.EMPTY_LIST;
        return item.getContainer().E().stream().map(DIDLObject.Class::c).distinct().collect(Collectors.toList());
    }

    public static String getParentId(BrowseItem item) {
        if (item == null) return "";
        // Containers and items keep their parent id on different objects, so isContainer chooses
        // the lookup; a missing object gives an empty string.
        return item.isContainer() ? getObjectParentId(item) : getItemParentId(item);
    }

    private static String getObjectParentId(BrowseItem item) {
        return item.getContainer() == null ? "" : item.getContainer().o();
    }

    private static String getItemParentId(BrowseItem item) {
        return item.getItem() == null ? "" : item.getItem().o();
    }

    public static boolean isPlaylist(BrowseItem item) {
        return CommonUtils.isEqual(getObjectClass(item), "object.container.playlistContainer");
    }

    public static boolean isAudioTrack(BrowseItem item) {
        return CommonUtils.isEqual(getObjectClass(item), "object.item.audioItem.musicTrack");
    }

    /**
     * isFolder also accepts a container whose class list names either of these classes, so a
     * playlist container qualifies this way.
     */
    private static final List<String> FOLDER_CLASSES = Arrays.asList(
            "object.container.storageFolder",
            "object.container.playlistContainer");

    public static boolean isFolder(BrowseItem item) {
        return CommonUtils.isEqual(getObjectClass(item), "object.container.storageFolder")
                || StringUtils2.containsAny(getClassNames(item), FOLDER_CLASSES);
    }

    public static boolean isRecoverableCode(int code) {
        return code != 10;
    }
}
