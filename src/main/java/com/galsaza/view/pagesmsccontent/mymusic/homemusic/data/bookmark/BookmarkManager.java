/*
 * Stores and queries music bookmarks keyed by a device UUID plus a container id, and announces
 * every save or removal on the default EventBus. Each lookup goes through the BookmarkDao
 * singleton, which folds the pair into one identity string with BookmarkBean.createIdentity and
 * queries the identity property. Saving and removing first write to the store and then post a
 * BookmarkEvent, so a subscriber that queries again sees the new state. The icon helpers turn the
 * bookmarked state into drawable ids.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.box.XBoxDao;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model.BookmarkBean;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model.BookmarkBean_;

import io.objectbox.query.Query;

import java.util.Collection;
import java.util.Comparator;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;

public class BookmarkManager {
    /**
     * 是否已收藏
     *
     * @param deviceUUID deviceUUID
     * @param containerId containerId
     * @return true of false
     */
    public static boolean isBookmarked(final String deviceUUID, final String containerId) {
        return BookmarkDao.getInstance().exists(deviceUUID, containerId);
    }

    /**
     * 获取所有收藏
     *
     * @return list
     */
    public static Collection<BookmarkBean> getAllBookmarks() {
        Collection<BookmarkBean> all = BookmarkDao.getInstance().getAll();

        // Sorting runs only for a non-empty result; otherwise the DAO's collection is returned as
        // it is. The sorted result is a new list with the newest bookmark first.
        if (CommonUtils.isNotEmptyObject(all)) {
            // 按照收藏的时间倒序排
            all = all.stream()
                    .sorted(CreateTimeComparator.comparator)
                    .collect(Collectors.toList());
        }

        return all;
    }

    public static int getBookmarkIcon(final String deviceUUID, final String containerId) {
        return getBookmarkIconForState(deviceUUID, containerId, false);
    }

    /**
     * @param deviceUUID deviceUUID
     * @param containerId containerId
     * @return int
     */
    public static int getBookmarkIconForState(final String deviceUUID, final String containerId, final boolean trackState) {
        // The track flag only matters when the item is not bookmarked; see getIconResource.
        return getIconResource(isBookmarked(deviceUUID, containerId), trackState);
    }

    private static void postBookmarkEvent(final boolean added, final BookmarkBean bookmark) {
        EventBus.getDefault().post(new BookmarkEvent(added, bookmark));
    }

    /**
     * 保存收藏
     *
     * @param bookmark bookmark
     */
    private static void saveBookmark(final BookmarkBean bookmark) {
        // The record is written before the event is posted, so a handler that calls isBookmarked
        // already finds it.
        BookmarkDao.getInstance().put(bookmark);

        postBookmarkEvent(true, bookmark);
    }

    /**
     * 移除收藏
     *
     * @param bookmark bookmark
     */
    public static void removeBookmark(final BookmarkBean bookmark) {
        BookmarkDao.getInstance().remove(bookmark);

        postBookmarkEvent(false, bookmark);
    }

    /**
     * 移除收藏
     *
     * @param deviceUUID deviceUUID
     * @param containerId containerId
     * @return true of false
     */
    public static boolean removeBookmarkByContainer(final String deviceUUID, final String containerId) {
        // The lookup goes by identity rather than by a bean, so whatever record is stored for this
        // pair is the one removed and carried in the event. When nothing is stored, nothing is
        // removed, no event is posted and false is returned.
        BookmarkBean bookmark = BookmarkDao.getInstance().findByIdentity(deviceUUID, containerId);
        if (bookmark != null) {
            removeBookmark(bookmark);
        }

        return bookmark != null;
    }

    /**
     * 切换收藏状态（翻转）
     *
     * @param bookmark bookmark
     */
    public static boolean toggleBookmark(final BookmarkBean bookmark) {
        // Returns the new state. For a pair already stored, the stored record (not the passed
        // bean) is removed and false comes back; otherwise the given bean is saved and true comes
        // back.
        boolean bookmarked = isBookmarked(bookmark.getDeviceUUID(), bookmark.getContainerId());
        if (bookmarked) {
            removeBookmarkByContainer(bookmark.getDeviceUUID(), bookmark.getContainerId());
        } else {
            saveBookmark(bookmark);
        }

        return !bookmarked;
    }

    /**
     * A bookmarked item always gets the selected icon; only an unbookmarked item chooses between
     * the track icon and the generic unselected icon.
     */
    public static int getIconResource(boolean bookmarked, boolean trackState) {
        return bookmarked
                ? R.drawable.ic_item_bookmark_s
                : (trackState ? R.drawable.ic_nas_music_track_bookmark_u : R.drawable.ic_item_bookmark_u);
    }

    private static class CreateTimeComparator {
        /**
         * 按创建时间倒序
         */
        static Comparator<BookmarkBean> comparator = (item1, item2) -> {
            // The sign of the long difference is returned instead of casting it to int, which
            // could lose the sign. Example: item1 at 1000 ms and item2 at 2000 ms give delta 1000,
            // so the result is 1 and item1 sorts after item2, putting newer entries first.
            long delta = item2.getCreateTimeMillis() - item1.getCreateTimeMillis();
            if (delta > 0) {
                return 1;
            } else if (delta < 0) {
                return -1;
            }

            return 0;
        };
    }

    static class BookmarkDao extends XBoxDao<BookmarkBean> {
        /**
         * Holder idiom: the JVM builds the DAO once, on the first getInstance call.
         */
        static class InstanceHolder {
            static BookmarkDao instance = new BookmarkDao();
        }

        public static BookmarkDao getInstance() {
            return InstanceHolder.instance;
        }

        private BookmarkDao() {
        }

        private Query<BookmarkBean> queryByIdentity(final String deviceUUID, final String containerId) {
            String equalValue = BookmarkBean.createIdentity(deviceUUID, containerId);

            // The identity is a single string that combines both keys, so one equality condition
            // finds the record.
            return query(BookmarkBean_.identity.equal(equalValue));
        }

        public boolean exists(final String deviceUUID, final String containerId) {
            return queryByIdentity(deviceUUID, containerId).count() > 0;
        }

        public BookmarkBean findByIdentity(final String deviceUUID, final String containerId) {
            // ObjectBox findFirst yields null when no record matches.
            return queryByIdentity(deviceUUID, containerId).findFirst();
        }
    }

    /**
     * Posted after each save (added true) or removal (added false), carrying the affected bean.
     */
    public static class BookmarkEvent {
        public boolean added;
        public BookmarkBean bookmark;

        public BookmarkEvent(boolean added, BookmarkBean bookmark) {
            this.added = added;
            this.bookmark = bookmark;
        }
    }
}
