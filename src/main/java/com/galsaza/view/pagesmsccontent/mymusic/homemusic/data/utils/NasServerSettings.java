/*
 * Reads and writes per-server preferences through KeyValueUtils, keying each entry by formatting
 * the server's UUID into a fixed pattern so that no two servers share a setting. Each getter
 * returns a neutral value for a null server: 0, an empty string, false or the caller's default.
 * Each setter does nothing for a null server.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.KeyValueUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog.SortType;

public class NasServerSettings {
    // 服务器索引模式开关，启用时为 1
    private static final String INDEX_SWITCH_MODE_KEY           = "index_switch_mode_%s";
    // 服务器索引引导标记
    private static final String INDEX_GUIDANCE_KEY              = "index_guidance_%s";
    // 服务器索引目录数量
    private static final String INDEX_FOLDER_COUNT_KEY          = "index_folder_count_%s";
    // 服务器的排序方式
    private static final String SORT_TYPE_KEY                   = "SORT_TYPE_%s";
    // 服务器音轨列表的父 ID
    private static final String MUSIC_TRACK_PARENT_ID_KEY       = "music_track_parent_id_%s";

    public static int getIndexFolderCount(NasServer server) {
        if (server == null) return 0;
        return KeyValueUtils.getInt(formatKey(server, INDEX_FOLDER_COUNT_KEY));
    }

    public static int getIndexSwitchMode(NasServer server) {
        if (server == null) return 0;
        return KeyValueUtils.getInt(formatKey(server, INDEX_SWITCH_MODE_KEY));
    }

    public static String getMusicTrackParentId(NasServer server) {
        if (server == null) return "";
        return KeyValueUtils.getString(formatKey(server, MUSIC_TRACK_PARENT_ID_KEY));
    }

    /**
     * A stored value that maps to SortType.Default falls back to the caller's default, as a null
     * server does. Default is therefore returned only when the caller passes it as the default.
     */
    public static SortType getSortType(NasServer server, SortType defaultSortType) {
        if (server == null) return defaultSortType;
        SortType sortType = SortType.from(KeyValueUtils.getInt(formatKey(server, SORT_TYPE_KEY)));
        return sortType != SortType.Default ? sortType : defaultSortType;
    }

    public static boolean isIndexGuidanceShown(NasServer server) {
        if (server == null) return false;
        return KeyValueUtils.getBoolean(formatKey(server, INDEX_GUIDANCE_KEY));
    }

    /**
     * Index mode is on only when the stored switch value is exactly 1; any other number counts as
     * off.
     */
    public static boolean isIndexMode(NasServer server) {
        return getIndexSwitchMode(server) == 1;
    }

    private static String formatKey(NasServer server, String formatKey) {
        // For example, a server whose UUID is abc gets the key index_guidance_abc. The empty-key
        // branch is not reached through the public methods, which check for a null server first.
        return server != null ? String.format(formatKey, server.getUuid()) : "";
    }

    public static void setIndexGuidanceShown(NasServer server) {
        if (server == null) return;
        // The flag is only ever set to true; nothing here clears it.
        KeyValueUtils.put(formatKey(server, INDEX_GUIDANCE_KEY), Boolean.TRUE);
    }

    public static void setIndexSwitchMode(NasServer server, int mode) {
        if (server == null) return;
        KeyValueUtils.put(formatKey(server, INDEX_SWITCH_MODE_KEY), mode);
    }

    public static void setMusicTrackParentId(NasServer server, String id) {
        // An empty id is ignored, leaving any id stored earlier in place.
        if (server != null && !CommonUtils.isEmptyObject(id)) {
            KeyValueUtils.put(formatKey(server, MUSIC_TRACK_PARENT_ID_KEY), id);
        }
    }

    public static void setSortType(NasServer server, SortType sortType) {
        if (server != null && sortType != null) {
            // Stores the enum's numeric value, which getSortType maps back through SortType.from.
            KeyValueUtils.put(formatKey(server, SORT_TYPE_KEY), sortType.getValue());
        }
    }
}
