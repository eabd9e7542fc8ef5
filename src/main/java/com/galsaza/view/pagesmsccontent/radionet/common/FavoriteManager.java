package com.galsaza.view.pagesmsccontent.radionet.common;

import android.content.Context;

import com.galsaza.action.tidal.TidalApi;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The radio.net favourites of the account, as the list rows show them (the heart of a row) and
 * change them. It learns the account's favourite stations and podcasts once, on first use, and
 * then keeps its set in step with every add and remove it sends.
 */
public class FavoriteManager {
    private static FavoriteManager instance;
    private final Context context;
    private final Set<String> favoriteIds = new HashSet<>();

    private FavoriteManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refresh();
    }

    public static synchronized FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context);
        }
        return instance;
    }

    /** Asks radio.net again for the favourite stations and podcasts. */
    public void refresh() {
        RadioNetLoader.RadioLoadCallback collect = new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(String key, int total, List<RadioItem> items) {
                synchronized (favoriteIds) {
                    for (RadioItem item : items) favoriteIds.add(item.id);
                }
            }

            @Override
            public void onPageLoaded(String key, int total, int index, List<RadioItem> items) {
            }
        };
        RadioNetLoader.loadFavourites(context, RadioDataType.STATION, collect);
        RadioNetLoader.loadFavourites(context, RadioDataType.PODCAST, collect);
    }

    public boolean isFavorite(RadioItem item) {
        if (item == null) return false;
        synchronized (favoriteIds) {
            return favoriteIds.contains(item.id);
        }
    }

    /**
     * Adds items[index] to the favourites, or removes it when it is one already. callback gets
     * {"id", "favorite": "true"/"false"} once radio.net has agreed, or the failure.
     */
    public void toggleFavorite(List<RadioItem> items, int index, final ServiceCallback callback) {
        if (items == null || index < 0 || index >= items.size()) {
            if (callback != null) callback.onFailure(new IndexOutOfBoundsException("no item at " + index));
            return;
        }
        final RadioItem item = items.get(index);
        final boolean wasFavorite = isFavorite(item);
        TidalApi.FavoriteCallback done = new TidalApi.FavoriteCallback() {
            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }

            @Override
            public void onSuccess(String result) {
                synchronized (favoriteIds) {
                    if (wasFavorite) favoriteIds.remove(item.id);
                    else favoriteIds.add(item.id);
                }
                if (callback != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", item.id);
                    map.put("favorite", String.valueOf(!wasFavorite));
                    callback.onSuccess(map);
                }
            }
        };
        if (wasFavorite) {
            RadioNetLoader.removeFavorite(context, item.id, done);
        } else {
            RadioNetLoader.addFavorite(context, item.id, done);
        }
    }
}
