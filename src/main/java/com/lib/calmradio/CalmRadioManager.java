/*
 * Fetches the Calm Radio catalogue and favorites over HTTP and turns them into play lists for the
 * pages. Each public loader queues its work on one single-thread executor, so requests run one at
 * a time in the order they were queued, and each loader reports through its callback from that
 * thread. Every request goes through request, which builds the URL from the base-URL setting and
 * adds the signed-in user's bearer token. The channel catalogue is fetched on first use and kept
 * until the base URL changes.
 */
package com.lib.calmradio;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lib.calmradio.callback.FavoritesCallback;
import com.lib.calmradio.callback.MusicListCallback;
import com.lpms.calmradio.LPMSCalmRadioManager;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmscalmradio.bean.CalmRadioChannels;
import com.zentalia.lpmscalmradio.bean.CalmRadioHeader;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Calm Radio catalogue as the pages browse it: the index (categories), the channels of a
 * category or of the favorites, and the user's favorite channels. Requests go to the Calm Radio
 * API at its base URL (a setting, setApiBaseUrl). Callbacks run on a worker thread.
 */
public final class CalmRadioManager {
    /**
     * The one shared manager, so every page uses the same executor and channel cache.
     */
    private static final CalmRadioManager INSTANCE = new CalmRadioManager();
    private static final String SOURCE = "CalmRadio";

    /**
     * A single worker keeps requests in submission order: an addFavorite queued before a
     * getFavorites finishes its change before the read starts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String apiBaseUrl = "https://api.calmradio.com/";
    /** The channel catalogue, fetched once. */
    private volatile CalmRadioChannels channels;

    private CalmRadioManager() {
    }

    public static CalmRadioManager getInstance() {
        return INSTANCE;
    }

    /** The Calm Radio API base URL (a setting); null or empty makes every request fail. */
    public void setApiBaseUrl(String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        // Drops the cached catalogue so the next loadPlayItem fetches it again from the new base.
        this.channels = null;
    }

    /** Playing needs a user that a speaker signed in. */
    public boolean isPlaybackAvailable() {
        CalmRadioUserInfo info = CalmRadioAccount.getUserInfo();
        // A stored user with an empty token counts as signed out, the same test request uses
        // before it sends the Authorization header.
        return info != null && !TextUtils.isEmpty(info.getAccessToken());
    }

    /**
     * The top-level index: the favorites entry for paying users, then one section per category
     * (all of them when categoryId is empty), each listing its sub-categories.
     */
    public void loadIndex(String categoryId, MusicListCallback callback) {
        executor.execute(() -> {
            try {
                // If the parse returns null, the index holds only the favorites section, or
                // nothing at all when that section is also left out.
                List<Category> categories = JsonUtils.fromJson(request("GET", "categories"), new TypeToken<List<Category>>() {
                }.getType());
                List<LPPlayMusicList> sections = new ArrayList<>();
                CalmRadioUserInfo user = CalmRadioAccount.getUserInfo();
                // The Favorites entry appears only for a signed-in user whose isFree is false, and
                // it always comes first; with no user the index holds categories only.
                if (user != null && !user.isFree()) {
                    CalmRadioPlayItem favorites = new CalmRadioPlayItem();
                    favorites.setTrackName("Favorites");
                    // The favorite flag marks this entry; it carries no track id or channels of
                    // its own.
                    favorites.setFavoriteItem(true);
                    sections.add(section("Favorites", "Reveal", listOf(favorites)));
                }
                if (categories != null) {
                    for (Category category : categories) {
                        // Example: categoryId "3" keeps only the category whose id is 3, and an id
                        // that matches nothing yields no category sections; null entries are
                        // skipped either way.
                        if (category != null && (TextUtils.isEmpty(categoryId) || categoryId.equals(String.valueOf(category.id)))) {
                            sections.add(category.toSection("Reveal"));
                        }
                    }
                }
                callback.onSuccess(sections);
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    /** The channels of a category or of the favorites entry (its channel ids), as one section. */
    public void loadPlayItem(CalmRadioPlayItem playItem, boolean playedChannels, MusicListCallback callback) {
        executor.execute(() -> {
            try {
                // Reads the volatile cache once into a local, so a concurrent setApiBaseUrl cannot
                // null it between the check and the use.
                CalmRadioChannels catalogue = channels;
                if (catalogue == null) {
                    catalogue = JsonUtils.fromJson(request("GET", "channels"), CalmRadioChannels.class);
                    // A failed or null fetch is not cached, so the next call tries again.
                    if (catalogue == null) {
                        throw new IOException("calm radio channels null");
                    }
                    channels = catalogue;
                }
                callback.onSuccess(catalogue.getLPPlayMusicList(playItem, playedChannels));
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getFavorites(FavoritesCallback callback) {
        executor.execute(() -> {
            try {
                callback.onSuccess(fetchFavorites());
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Adds the channel to the favorites; the callback gets the favorites after the change. */
    public void addFavorite(String channelId, FavoritesCallback callback) {
        // PUT adds and DELETE removes the same favorites/<id> resource; both then re-read the
        // whole list.
        changeFavorite("PUT", channelId, callback);
    }

    public void removeFavorite(String channelId, FavoritesCallback callback) {
        changeFavorite("DELETE", channelId, callback);
    }

    private void changeFavorite(String method, String channelId, FavoritesCallback callback) {
        executor.execute(() -> {
            try {
                // The change's response body is ignored; the callback gets a fresh GET of the
                // favorites, so it shows the server's list rather than a local edit.
                request(method, "favorites/" + channelId);
                callback.onSuccess(fetchFavorites());
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    /** One channel as a list the launcher plays: the speaker finds the channel by its id. */
    public LPPlayMusicList toPlayMusicList(CalmRadioPlayItem playItem) {
        // Builds the list on the caller's thread without any network access, unlike the loaders.
        CalmRadioHeader header = new CalmRadioHeader();
        header.setMediaSource(SOURCE);
        header.setMediaType("RADIO-NETWORK");
        header.setLayoutType("Channel");
        header.setHeadTitle(playItem.getTrackName());
        // The channel id travels in the header's search-URL field, which is where the speaker
        // looks the channel up.
        header.setSearchUrl(playItem.getTrackId());
        List<String> qualities = LPMSCalmRadioManager.getInstance().getQualities();
        // With no quality offered, the header's quality stays unset; otherwise the first listed
        // quality is used.
        if (!qualities.isEmpty()) {
            header.setQuality(qualities.get(0));
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        // Fully qualified because the session manager that holds the account has the same simple
        // name as this class.
        musicList.setAccount(com.lpms.calmradio.CalmRadioManager.getInstance().getAccount());
        musicList.setHeader(header);
        musicList.setList(listOf(playItem));
        // Index 0 starts playback at the only entry.
        musicList.setIndex(0);
        return musicList;
    }

    private List<Integer> fetchFavorites() throws IOException {
        List<Integer> favorites = JsonUtils.fromJson(request("GET", "favorites"), new TypeToken<List<Integer>>() {
        }.getType());
        // A null parse becomes an empty list, so FavoritesCallback.onSuccess is never handed null
        // from here.
        return favorites == null ? new ArrayList<>() : favorites;
    }

    private String request(String method, String path) throws IOException {
        String base = apiBaseUrl;
        if (TextUtils.isEmpty(base)) {
            throw new IOException("Calm Radio API base URL is not set");
        }
        // A slash is inserted only when the base lacks one: base api/v1 with path favorites/12
        // gives api/v1/favorites/12, and base api/v1/ gives the same.
        HttpURLConnection connection = (HttpURLConnection) new URL(base.endsWith("/") ? base + path : base + "/" + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connect and read are each limited to 15 seconds; a timeout reaches the caller's
            // onError as an IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            CalmRadioUserInfo user = CalmRadioAccount.getUserInfo();
            // With nobody signed in the request is sent without a token, and the server's answer
            // decides whether it succeeds.
            if (user != null && !TextUtils.isEmpty(user.getAccessToken())) {
                connection.setRequestProperty("Authorization", "Bearer " + user.getAccessToken());
            }
            int code = connection.getResponseCode();
            // Any status outside 200–299 fails without reading a body; for example, a 401 on
            // favorites throws "Calm Radio favorites: HTTP 401".
            if (code < 200 || code >= 300) {
                throw new IOException("Calm Radio " + path + ": HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads to the end of the stream, then decodes the whole body as UTF-8 at once, so
                // multi-byte characters split across buffer reads still decode correctly.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs after the body is read or after any throw, so the connection is released either
            // way.
            connection.disconnect();
        }
    }

    /**
     * Returns a mutable ArrayList holding the one item.
     */
    private static List<LPPlayItem> listOf(LPPlayItem item) {
        List<LPPlayItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /**
     * Section headers carry source, title and layout but no media type, unlike the playable list
     * from toPlayMusicList.
     */
    private static LPPlayMusicList section(String title, String layoutType, List<LPPlayItem> items) {
        CalmRadioHeader header = new CalmRadioHeader();
        header.setMediaSource(SOURCE);
        header.setHeadTitle(title);
        header.setLayoutType(layoutType);
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(com.lpms.calmradio.CalmRadioManager.getInstance().getAccount());
        musicList.setHeader(header);
        musicList.setList(items);
        return musicList;
    }

    /** A category of the catalogue: its channel ids, or sub-categories that hold them. */
    static class Category {
        /**
         * Filled from the categories JSON; a category may have channel ids, sub-categories or
         * both, and either list may be null.
         */
        int id;
        String name;
        String image;
        List<Integer> channels;
        List<Category> categories;

        /**
         * The section lists only sub-categories, one entry each, and skips nulls; a category
         * without sub-categories yields an empty section, and its own channel ids are not listed
         * here.
         */
        LPPlayMusicList toSection(String layoutType) {
            List<LPPlayItem> items = new ArrayList<>();
            if (categories != null) {
                for (Category category : categories) {
                    if (category != null) {
                        items.add(category.toItem());
                    }
                }
            }
            return section(name, layoutType, items);
        }

        /** A category with sub-categories opens as a browse page; one with channels lists them. */
        CalmRadioPlayItem toItem() {
            CalmRadioPlayItem item = new CalmRadioPlayItem();
            item.setTrackId(String.valueOf(id));
            item.setTrackName(name);
            // A relative image path gets the Calm Radio artwork host as a prefix; a category
            // without an image gets an empty string rather than null.
            item.setTrackImage(TextUtils.isEmpty(image) ? "" : "https://arts.calmradio.com" + image);
            item.setChannels(channels);
            if (categories != null && !categories.isEmpty()) {
                // Recurses: each sub-category's toItem builds its own Browse section, so the whole
                // tree below this category is built in one pass.
                item.setCategories(toSection("Browse"));
            }
            return item;
        }
    }
}
