/*
 * Exercises HistoryStore on the Robolectric application's database. Two searches are added and a
 * repeat of the first is updated to a later date. Then one search is deleted and the kind is
 * cleared, with getHistory checked after each step.
 */
package com.lib.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicSearchHistoryItem;

/**
 * The Amazon Music search page's history in the module database (MusicDatabaseHelper's
 * tb_search_history): newest search first, a repeated search moves up instead of doubling,
 * and one entry or the whole kind can be forgotten.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryStoreTest {

    /**
     * Every item is of kind "am". The dates decide the order: after the update, jazz's 3000 beats
     * blues's 2000, so jazz comes first.
     */
    private static PrimeMusicSearchHistoryItem item(String key, long date) {
        PrimeMusicSearchHistoryItem item = new PrimeMusicSearchHistoryItem();
        item.searchKey = key;
        item.searchType = "am";
        item.searchDate = date;
        return item;
    }

    @Test
    public void keepsSearchesNewestFirst() {
        // Cleared first so that rows left over from an earlier run cannot change the counts.
        HistoryStore store = new HistoryStore(RuntimeEnvironment.getApplication());
        store.clear("am");
        store.add(item("jazz", 1000));
        store.add(item("blues", 2000));

        PrimeMusicSearchHistoryItem again = item("jazz", 3000);
        // contains matches the key, not the date: jazz at 3000 is found even though it was stored
        // at 1000.
        assertTrue(store.contains(again));
        store.update(again);

        List<PrimeMusicSearchHistoryItem> history = store.getHistory("am");
        assertEquals(2, history.size());
        assertEquals("jazz", history.get(0).searchKey);
        assertEquals("blues", history.get(1).searchKey);

        // A date of 0 still removes blues, so delete also goes by key.
        store.delete(item("blues", 0));
        assertFalse(store.contains(item("blues", 0)));
        assertEquals(1, store.getHistory("am").size());

        store.clear("am");
        assertTrue(store.getHistory("am").isEmpty());
    }
}
