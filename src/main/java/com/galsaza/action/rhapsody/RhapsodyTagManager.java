package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * The Rhapsody/Napster genre tags that the main page loaded (RhapsodyApi.getGenres), shared with
 * the posts and artist pages so they need not ask again. The main page clears it when it goes.
 */
public class RhapsodyTagManager {

    private static RhapsodyTagManager instance;

    private List<Tag> tags;

    private RhapsodyTagManager() {
    }

    public static synchronized RhapsodyTagManager getInstance() {
        if (instance == null) {
            instance = new RhapsodyTagManager();
        }
        return instance;
    }

    /** The tags held; null or empty when none are loaded. */
    public synchronized List<Tag> getTags() {
        return tags;
    }

    public synchronized void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public synchronized void clear() {
        tags = null;
    }

    /**
     * Loads the genre tags from the service (cache first, then network) and keeps them; the
     * callback gets the same list.
     */
    public void loadTags(final RhapsodyCallback<Tag> callback) {
        RhapsodyApi.getGenres(new RhapsodyCallback<Tag>() {
            @Override
            public void onSuccess(List<Tag> list) {
                setTags(list);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * The held tags as genres: each tag is the genre of its id and name, with its child tags as
     * subgenres, followed by the genres the tag lists.
     */
    public synchronized List<Genre> getGenres() {
        if (tags == null) {
            return null;
        }
        return toGenres(tags);
    }

    private static List<Genre> toGenres(List<Tag> tags) {
        List<Genre> genres = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag == null) {
                continue;
            }
            if (tag.id != null) {
                Genre genre = new Genre();
                genre.id = tag.id;
                genre.name = tag.name;
                if (tag.children != null && !tag.children.isEmpty()) {
                    genre.subgenres = toGenres(tag.children);
                }
                genres.add(genre);
            }
            if (tag.genres != null) {
                for (Genre g : tag.genres) {
                    if (g != null && g.id != null) {
                        genres.add(g);
                    }
                }
            }
        }
        return genres;
    }
}
