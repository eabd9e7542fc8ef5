/*
 * Static helpers for Tidal pages: building the fixed home and my-music menu lists, filtering a
 * list by title, routing a tapped item to the player or a new fragment, adding an item to a
 * collection through two chained requests, keeping a per-playlist shuffle flag in the Tidal
 * preferences, and formatting track counts and durations. The list builders read several parallel
 * arrays at the same index, so those arrays must keep the same length and order. formatTrackTime
 * joins trackCountLabel with formatDurationLabel, while formatDuration gives a clock-style string.
 */
package com.l.x.tidal;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.zentalia.tidal.url.TidalUrls;
import com.app.tidalui.ImageResIds;
import com.lib.tidalui.StringKeys;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.LoadingBaseFragment;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TidalPageHelper {
    /**
     * Shows the loading view, fetches the URL built from itemId, then adds the item using the URL
     * that request returns. Every outcome hides the loading view and pops the back stack, so the
     * fragment closes whether or not the add worked.
     */
    public static void addToCollection(Fragment fragment, String itemId, String itemType) {
        if (fragment == null) {
            return;
        }
        if (fragment instanceof LoadingBaseFragment) {
            ((LoadingBaseFragment) fragment).showLoadingView();
        }
        // The second request starts only inside this callback's onComplete, so it never runs if
        // the fetch fails.
        TidalManager.getInstance().fetchUrl(TidalUrls.buildUrl(itemId, 0, 0), new PremiumStateCallback() {
            @Override
            public void onError(Exception exception) {
                exception.printStackTrace();
                CryptoUtils.showToast(AppContext.context, AppContext.getString(StringKeys.addFailed));
                if (fragment instanceof LoadingBaseFragment) {
                    ((LoadingBaseFragment) fragment).dismissLoadingView();
                }
                // A failed fetch still leaves the page, after a failure toast.
                FragmentHelper.popBackStack(fragment);
            }

            @Override
            public void onComplete(String response, String url) {
                // Uses the url delivered by the first request, not the one built above; the inner
                // callback's parameters shadow the outer ones.
                TidalManager.getInstance().addItemToPlaylist(itemId, itemType, url, new PremiumStateCallback() {
                    @Override
                    public void onError(Exception exception) {
                        exception.printStackTrace();
                        CryptoUtils.showToast(AppContext.context, AppContext.getString(StringKeys.addFailed));
                        if (fragment instanceof LoadingBaseFragment) {
                            ((LoadingBaseFragment) fragment).dismissLoadingView();
                        }
                        FragmentHelper.popBackStack(fragment);
                    }

                    @Override
                    public void onComplete(String response, String url) {
                        CryptoUtils.showToast(AppContext.context, AppContext.getString(StringKeys.addSuccess));
                        if (fragment instanceof LoadingBaseFragment) {
                            ((LoadingBaseFragment) fragment).dismissLoadingView();
                        }
                        // Observers are notified with source "Tidal" and type 0 only on success.
                        NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder().source("Tidal").type(0).build());
                        FragmentHelper.popBackStack(fragment);
                    }
                });
            }
        });
    }

    /**
     * Builds the home menu: a "TIDAL" header with "Home" layout and one TidalPlayItem per entry,
     * each taking its title, path, image and layout from the same position in the four arrays
     * below.
     */
    public static LPPlayMusicList buildHomeList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(TidalManager.getInstance().buildAccount());

        TidalHeader header = new TidalHeader();
        header.setHeadTitle("TIDAL");
        header.setMediaSource("Tidal");
        header.setHeadId("TIDAL");
        header.setLayoutType("Home");
        musicList.setHeader(header);

        String[] titleKeys = homeTitleKeys();
        String[] paths = homePaths();
        String[] layoutTypes = homeLayoutTypes();
        int[] imageResIds = homeImageResIds();

        List<LPPlayItem> items = new ArrayList<>();
        // The loop is bounded by the title array, so the path, layout and image arrays need at
        // least as many entries; all four hold nine here.
        for (int i = 0; i < titleKeys.length; i++) {
            TidalPlayItem item = new TidalPlayItem();
            item.setTrackName(titleKeys[i]);
            item.setPath(paths[i]);
            item.setImageRes(imageResIds[i]);
            item.setLayoutType(layoutTypes[i]);
            items.add(item);
        }

        musicList.setList(items);
        return musicList;
    }

    private static int[] homeImageResIds() {
        return new int[]{
                ImageResIds.homeFeatured, ImageResIds.homeRising, ImageResIds.homeMoods, ImageResIds.homeGenres,
                ImageResIds.homeMixes, ImageResIds.homeMasterAlbums, ImageResIds.homeMasterPlaylists,
                ImageResIds.myMusic, ImageResIds.homeOther
        };
    }

    /**
     * Returns display strings resolved at call time, not keys, so titles follow the current
     * language.
     */
    private static String[] homeTitleKeys() {
        return new String[]{
                AppContext.getString(StringKeys.homeFeatured),
                AppContext.getString(StringKeys.homeRising),
                AppContext.getString(StringKeys.homeMoods),
                AppContext.getString(StringKeys.homeGenres),
                AppContext.getString(StringKeys.homeMixes),
                AppContext.getString(StringKeys.homeMasterAlbums),
                AppContext.getString(StringKeys.homeMasterPlaylists),
                AppContext.getString(StringKeys.myMusic),
                AppContext.getString(StringKeys.homeOther)
        };
    }

    private static String[] homePaths() {
        return new String[]{
                "featured", "rising", "moods", "genres", "mixes",
                "master/recommended/albums", "master/recommended/playlists", "users", ""
        };
    }

    /**
     * These are strings ViewHolderFactory.viewTypeFor recognises; "Reveal" matches none of its
     * checks and so reaches its reveal default.
     */
    private static String[] homeLayoutTypes() {
        return new String[]{
                "Home", "Reveal", "Home_Gallery", "Home_Gallery", "Gallery",
                "Gallery", "Gallery", "Home", "Home"
        };
    }

    /**
     * Same shape as buildHomeList with four entries, but the header title and id are both the
     * localised my-music string, and each item also gets a my-music type code.
     */
    public static LPPlayMusicList buildMyMusicList() {
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(TidalManager.getInstance().buildAccount());

        TidalHeader header = new TidalHeader();
        header.setHeadTitle(AppContext.getString(StringKeys.myMusic));
        header.setMediaSource("Tidal");
        header.setHeadId(AppContext.getString(StringKeys.myMusic));
        header.setLayoutType("Home");
        musicList.setHeader(header);

        String[] titleKeys = myMusicTitleKeys();
        String[] paths = myMusicPaths();
        String[] layoutTypes = myMusicLayoutTypes();
        int[] imageResIds = myMusicImageResIds();
        int[] myMusicTypes = myMusicTypes();

        List<LPPlayItem> items = new ArrayList<>();
        for (int i = 0; i < titleKeys.length; i++) {
            TidalPlayItem item = new TidalPlayItem();
            item.setTrackName(titleKeys[i]);
            item.setPath(paths[i]);
            item.setImageRes(imageResIds[i]);
            item.setLayoutType(layoutTypes[i]);
            item.setMyMusicType(myMusicTypes[i]);
            items.add(item);
        }

        musicList.setList(items);
        return musicList;
    }

    private static int[] myMusicImageResIds() {
        return new int[]{
                ImageResIds.myPlaylists, ImageResIds.myAlbums, ImageResIds.myTracks, ImageResIds.myArtists
        };
    }

    /**
     * Only the albums entry uses the "Gallery" layout; the others use "intact" rows.
     */
    private static String[] myMusicLayoutTypes() {
        return new String[]{"intact", "Gallery", "intact", "intact"};
    }

    private static String[] myMusicTitleKeys() {
        return new String[]{
                AppContext.getString(StringKeys.myPlaylists),
                AppContext.getString(StringKeys.myAlbums),
                AppContext.getString(StringKeys.myTracks),
                AppContext.getString(StringKeys.myArtists)
        };
    }

    private static String[] myMusicPaths() {
        return new String[]{
                TidalUrls.buildMyMusicPath("playlists"),
                TidalUrls.buildMyMusicPath("albums"),
                TidalUrls.buildMyMusicPath("tracks"),
                TidalUrls.buildMyMusicPath("artists")
        };
    }

    /**
     * Codes follow the title order: playlists 1, albums 2, tracks 5, artists 3.
     */
    private static int[] myMusicTypes() {
        return new int[]{1, 2, 5, 3};
    }

    /**
     * Reads the flag stored under "tidal_shuffle_state:" plus the id; an empty or null id returns
     * false without touching preferences.
     */
    public static boolean isShuffleEnabled(String playlistId) {
        if (TextUtils.isEmpty(playlistId)) {
            return false;
        }
        return PreferenceUtils.getBoolean(
                TidalManager.getInstance().getPreferences(),
                "tidal_shuffle_state:" + playlistId
        );
    }

    /**
     * Returns null rather than an empty list when the source or its items are null or empty.
     * Matching is a case-insensitive substring test, so query must be non-null; for example "mix"
     * matches "Mixes", and an empty query keeps every item with a non-empty name.
     */
    public static LPPlayMusicList filterList(String query, LPPlayMusicList musicList) {
        if (musicList == null || musicList.getList() == null || musicList.getList().isEmpty()) {
            return null;
        }

        LPPlayMusicList filtered = new LPPlayMusicList();
        if (musicList.getHeader() != null) {
            // The header is cloned so edits to the filtered list's header do not reach the source;
            // it must be a TidalHeader or the cast fails.
            filtered.setHeader(((TidalHeader) musicList.getHeader()).clone());
        }
        filtered.setAccount(TidalManager.getInstance().buildAccount());

        List<LPPlayItem> items = new ArrayList<>();
        for (LPPlayItem item : musicList.getList()) {
            if (item != null && !TextUtils.isEmpty(item.getTrackName()) &&
                item.getTrackName().toLowerCase().contains(query.toLowerCase())) {
                // Matching items are the same objects as in the source, and each must be a
                // TidalPlayItem.
                items.add((TidalPlayItem) item);
            }
        }

        filtered.setList(items);
        return filtered;
    }

    /**
     * Routing goes in this order: item type 5 plays, a my-music item opens the my-music page,
     * types 1, 2 and 3 open the detail page, and anything else opens the index page. So a my-music
     * item of type 5 plays rather than opening my music. item must be non-null.
     */
    public static void openItem(TidalPlayItem item, TidalHeader header, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        KeyboardUtils2.hideKeyboard(fragment.getActivity());
        if (item.getItemType() == 5) {
            // With no launcher set, tapping a type-5 item only hides the keyboard.
            if (AppContext.launcher != null) {
                AppContext.launcher.play(fragment.getActivity(),
                    TidalManager.getInstance().createPlayMusicList(header, item, null),
                    item.getTrackId());
            }
        } else if (item.isMyMusicItem()) {
            FragTidalMyMusic myMusic = new FragTidalMyMusic();
            myMusic.setPlayItem(item);
            FragmentHelper.addFragment(fragment, myMusic, true);
        } else if (item.getItemType() == 3 || item.getItemType() == 2 || item.getItemType() == 1) {
            FragTidalDetail detail = new FragTidalDetail();
            detail.setPlayItem(item);
            FragmentHelper.addFragment(fragment, detail, true);
        } else {
            FragTidalIndex index = new FragTidalIndex();
            index.setPlayItem(item);
            FragmentHelper.addFragment(fragment, index, true);
        }
    }

    /**
     * Enabling writes true, while disabling removes the key instead of writing false, so
     * isShuffleEnabled then reads the preference default.
     */
    public static void setShuffleEnabled(String playlistId, boolean enabled) {
        if (TextUtils.isEmpty(playlistId)) {
            return;
        }
        if (enabled) {
            PreferenceUtils.putBoolean(
                TidalManager.getInstance().getPreferences(),
                "tidal_shuffle_state:" + playlistId,
                true
            );
        } else {
            PreferenceUtils.remove2(
                TidalManager.getInstance().getPreferences(),
                "tidal_shuffle_state:" + playlistId
            );
        }
    }

    /**
     * Returns "" for a null item or a count of zero or less. A count of 1 is upper-cased with
     * Locale.ROOT using the singular string, while other counts keep the plural string's case; for
     * example 12 gives "12 " plus the plural string.
     */
    public static String trackCountLabel(TidalPlayItem item) {
        if (item == null || item.getNumberOfTracks() <= 0) {
            return "";
        }
        if (item.getNumberOfTracks() == 1) {
            return (item.getNumberOfTracks() + " " + AppContext.getString(StringKeys.trackSingular)).toUpperCase(Locale.ROOT);
        }
        return item.getNumberOfTracks() + " " + AppContext.getString(StringKeys.trackPlural);
    }

    /**
     * A playlist row's time: its track count with its length (in seconds) appended, e.g.
     * "12 <plural> (1 <hour>)".
     */
    public static String formatTrackTime(TidalPlayItem item) {
        if (item == null) {
            return "";
        }
        // With a zero track count the label is empty, so for 90 seconds the result is just " (1
        // <minute>)" with its leading space.
        return trackCountLabel(item) + formatDurationLabel(item.getTrackDuration());
    }

    /**
     * Clock-style output with each field padded to two digits, and hours shown only when non-zero.
     * For example 3725 gives 1 hour with remainder 125, which is 2 minutes and 5 seconds, so
     * "01:02:05"; 65 gives "01:05" and 0 gives "00:00".
     */
    public static String formatDuration(long durationSeconds) {
        long hours = durationSeconds / 3600;
        long remainder = durationSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;

        if (hours > 0) {
            return (hours < 10 ? "0" : "") + hours + ":" +
                   (minutes < 10 ? "0" : "") + minutes + ":" +
                   (seconds < 10 ? "0" : "") + seconds;
        }
        return (minutes < 10 ? "0" : "") + minutes + ":" +
               (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Keeps only the largest non-zero unit and drops the rest: 3725 gives "1 <hour>" with no
     * minutes, 7200 gives "2 <hours>", and 59 gives "59 <second>". Zero or negative input gives
     * "".
     */
    public static String formatDurationLabel(long durationSeconds) {
        long hours = durationSeconds / 3600;
        long remainder = durationSeconds % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;

        String result = "";
        if (hours > 0) {
            if (hours == 1) {
                result = hours + " " + AppContext.getString(StringKeys.hourSingular);
            } else {
                result = hours + " " + AppContext.getString(StringKeys.hourPlural);
            }
        } else if (minutes > 0) {
            if (minutes == 1) {
                result = minutes + " " + AppContext.getString(StringKeys.minuteSingular);
            } else {
                result = minutes + " " + AppContext.getString(StringKeys.minutePlural);
            }
        } else if (durationSeconds > 0) {
            result = seconds + " " + AppContext.getString(StringKeys.secondUnit);
        }

        // The leading space and brackets let the result be appended directly after a track count
        // label.
        return TextUtils.isEmpty(result) ? result : " (" + result + ")";
    }
}
