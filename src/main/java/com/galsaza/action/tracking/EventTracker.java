package com.galsaza.action.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.model.DeviceItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.bean.ContentBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The content store of played and liked music: each play list a page plays or likes is filed as a
 * ContentBean in a named directory ("Recently played", "Liked songs", "Playlists", "Station"),
 * newest first, and kept in the app's preferences across starts. The favorites and recently played
 * pages read the directories back. A separate item set holds the local music folders of the search
 * page (addItem/removeItem/clearItems, getDirectoryDetails).
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static final String PREFS = "lpms_content_store";
    private static final String KEY_DIRECTORIES = "directories";
    private static final String KEY_ITEMS = "local_items";
    /** Directory of the local music item set. */
    private static final String ITEMS_DIRECTORY = "Local music";
    /** The recently played page shows at most 200 entries; older ones are dropped. */
    private static final int RECENT_LIMIT = 200;
    private static final String RECENT = "Recently played";

    private static volatile EventTracker instance;

    private final Gson gson = new Gson();
    private final Map<String, List<ContentBean>> directories = new LinkedHashMap<>();
    private final List<ContentBean> items = new ArrayList<>();
    private SharedPreferences prefs;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /** Same as getInstance. */
    public static EventTracker f() {
        return getInstance();
    }

    /** Loads the stored directories; called once by WAApplication. */
    public synchronized void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        directories.clear();
        items.clear();
        try {
            Map<String, List<ContentBean>> stored = gson.fromJson(prefs.getString(KEY_DIRECTORIES, null),
                    new TypeToken<LinkedHashMap<String, List<ContentBean>>>() { }.getType());
            if (stored != null) {
                directories.putAll(stored);
            }
            List<ContentBean> storedItems = gson.fromJson(prefs.getString(KEY_ITEMS, null),
                    new TypeToken<List<ContentBean>>() { }.getType());
            if (storedItems != null) {
                items.addAll(storedItems);
            }
        } catch (Exception e) {
            AppLogger.e(TAG, "stored content unreadable: " + e.getMessage());
        }
    }

    /**
     * Files the play list in the directory: an entry for the same source and item moves to the
     * front. The type ("favorite") names the store it belongs to.
     */
    public synchronized void addRecord(String directory, String type, LPPlayMusicList musicList) {
        ContentBean bean = toContent(musicList);
        if (bean == null || TextUtils.isEmpty(directory)) {
            return;
        }
        List<ContentBean> list = directoryList(directory);
        removeSame(list, bean);
        list.add(0, bean);
        if (RECENT.equals(directory)) {
            while (list.size() > RECENT_LIMIT) {
                list.remove(list.size() - 1);
            }
        }
        AppLogger.d(TAG, type + "/" + directory + " + " + bean.getTrackName());
        save();
    }

    public void logEvent(String directory, String type, LPPlayMusicList musicList) {
        addRecord(directory, type, musicList);
    }

    public void track(String directory, String type, LPPlayMusicList musicList) {
        addRecord(directory, type, musicList);
    }

    public void record(String directory, String type, LPPlayMusicList musicList) {
        addRecord(directory, type, musicList);
    }

    public void trackEvent(String directory, String type, LPPlayMusicList musicList) {
        addRecord(directory, type, musicList);
    }

    public void addFavorite(String directory, String type, LPPlayMusicList musicList) {
        addRecord(directory, type, musicList);
    }

    /** A list played again from a directory page moves to the front of that directory. */
    public void playList(LPPlayMusicList musicList, String directory, String type) {
        addRecord(directory, type, musicList);
    }

    public synchronized void removeFavorite(LPPlayMusicList musicList, String directory, String type) {
        ContentBean bean = toContent(musicList);
        List<ContentBean> list = directories.get(directory);
        if (bean != null && list != null && removeSame(list, bean)) {
            AppLogger.d(TAG, type + "/" + directory + " - " + bean.getTrackName());
            save();
        }
    }

    public synchronized boolean isFavorite(LPPlayMusicList musicList, String directory, String type) {
        ContentBean bean = toContent(musicList);
        List<ContentBean> list = directories.get(directory);
        if (bean == null || list == null) {
            return false;
        }
        for (ContentBean c : list) {
            if (same(c, bean)) {
                return true;
            }
        }
        return false;
    }

    /** Every directory with its entries, in the order they were first filed. */
    public synchronized List<DirectoryDetailsBean> getDirectories() {
        List<DirectoryDetailsBean> result = new ArrayList<>();
        for (Map.Entry<String, List<ContentBean>> e : directories.entrySet()) {
            result.add(new DirectoryDetailsBean(e.getKey(), new ArrayList<>(e.getValue())));
        }
        return result;
    }

    /** Same as getDirectories. */
    public List<DirectoryDetailsBean> k() {
        return getDirectories();
    }

    /** The named directory, or null when nothing was filed in it. */
    public synchronized DirectoryDetailsBean getDirectory(String name) {
        List<ContentBean> list = directories.get(name);
        return list == null ? null : new DirectoryDetailsBean(name, new ArrayList<>(list));
    }

    public synchronized void addItem(LPPlayMusicList musicList) {
        ContentBean bean = toContent(musicList);
        if (bean != null) {
            removeSame(items, bean);
            items.add(0, bean);
            save();
        }
    }

    public synchronized void removeItem(LPPlayMusicList musicList) {
        ContentBean bean = toContent(musicList);
        if (bean != null && removeSame(items, bean)) {
            save();
        }
    }

    public synchronized void clearItems() {
        items.clear();
        save();
    }

    /** The local music item set, or null when it is empty. */
    public synchronized DirectoryDetailsBean getDirectoryDetails() {
        return items.isEmpty() ? null : new DirectoryDetailsBean(ITEMS_DIRECTORY, new ArrayList<>(items));
    }

    /** Logs one setup step of a device (step and result codes such as "2:0", "5:0"). */
    public static void track(DeviceItem deviceItem, String step, String result, String detail) {
        if (deviceItem == null) {
            return;
        }
        String project = deviceItem.devStatus != null ? deviceItem.devStatus.project : "";
        AppLogger.i(TAG, "setup " + deviceItem.uuid + " (" + project + ") step " + step + " result " + result
                + (detail != null ? " " + detail : ""));
    }

    private List<ContentBean> directoryList(String directory) {
        List<ContentBean> list = directories.get(directory);
        if (list == null) {
            list = new ArrayList<>();
            directories.put(directory, list);
        }
        return list;
    }

    private static boolean removeSame(List<ContentBean> list, ContentBean bean) {
        boolean removed = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (same(list.get(i), bean)) {
                list.remove(i);
                removed = true;
            }
        }
        return removed;
    }

    private static boolean same(ContentBean a, ContentBean b) {
        return TextUtils.equals(a.getSource(), b.getSource()) && a.getHeaderType() == b.getHeaderType()
                && TextUtils.equals(a.getTrackId(), b.getTrackId())
                && (!TextUtils.isEmpty(a.getTrackId()) || TextUtils.equals(a.getTrackName(), b.getTrackName()));
    }

    /**
     * The entry of a play list: its source and account, its header type, and the list itself
     * (header id, title, image) when the header names one, else the item it starts at.
     */
    private static ContentBean toContent(LPPlayMusicList musicList) {
        if (musicList == null) {
            return null;
        }
        ContentBean bean = new ContentBean();
        LPAccount account = musicList.getAccount();
        LPPlayHeader header = musicList.getHeader();
        if (account != null) {
            bean.setSource(account.getSource());
            bean.setUserId(account.getUserId());
        }
        if (header != null) {
            bean.setHeaderType(header.getHeadType());
            if (TextUtils.isEmpty(bean.getSource())) {
                bean.setSource(header.getMediaSource());
            }
        }
        int index = musicList.getIndex();
        List<LPPlayItem> list = musicList.getList();
        if (header != null && !TextUtils.isEmpty(header.getHeadId())) {
            bean.setTrackId(header.getHeadId());
            bean.setTrackName(header.getHeadTitle());
            bean.setTrackImage(header.getImageUrl());
        } else if (list != null && !list.isEmpty()) {
            LPPlayItem item = list.get(index >= 0 && index < list.size() ? index : 0);
            bean.setTrackId(item.getTrackId());
            bean.setTrackName(item.getTrackName());
            bean.setTrackArtist(item.getTrackArtist());
            bean.setTrackImage(item.getTrackImage());
        } else if (header != null) {
            bean.setTrackName(header.getHeadTitle());
            bean.setTrackImage(header.getImageUrl());
        } else {
            return null;
        }
        bean.setIndex(index);
        bean.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        bean.setContent(ContentCodec.encode(musicList));
        return bean;
    }

    private void save() {
        if (prefs == null) {
            return;
        }
        prefs.edit().putString(KEY_DIRECTORIES, gson.toJson(directories))
                .putString(KEY_ITEMS, gson.toJson(items)).apply();
    }
}
