/*
 * Stores search history entries per NAS server and revalidates each one against IndexRepository on
 * every read. getItems takes the server's stored entries and refreshes their title, subtitle and
 * artwork from the matching container, playlist or track. It drops entries it cannot resolve, so
 * callers see only entries still found in the index. addHistoryItem uses that same read to skip an
 * item whose id is already listed.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.SearchHistoryItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.SearchHistoryItem_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.AbstractBoxDao;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ItemCache;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ServerCacheRepository;

import io.objectbox.query.QueryCondition;

import java.util.ArrayList;
import java.util.Collection;

public class SearchHistoryRepository extends ServerCacheRepository<SearchHistoryItem, ItemCache<SearchHistoryItem>> {
    public SearchHistoryRepository() {
        super(new SearchHistoryBoxDao());
    }

    /**
     * Presence is decided by item id alone, and the lookup goes through getItems, so it also
     * triggers the refresh-and-prune pass.
     */
    private boolean containsItem(NasServer server, SearchHistoryItem item) {
        if (item == null) {
            return false;
        }

        return findHistoryItem(server, item.getItemId()) != null;
    }

    /**
     * Returns null for a null server, an empty id, no stored entries, or no match; ids are
     * compared with CommonUtils.isEqual.
     */
    private SearchHistoryItem findHistoryItem(NasServer server, String itemId) {
        if (server == null || CommonUtils.isEmptyObject(itemId)) {
            return null;
        }

        Collection<SearchHistoryItem> items = getItems(server);
        if (CommonUtils.isEmptyObject(items)) {
            return null;
        }

        return items.stream()
                .filter(searchHistoryItem -> CommonUtils.isEqual(itemId, searchHistoryItem.getItemId()))
                .findFirst()
                .orElse(null);
    }

    /**
     * Synchronized on this repository, so refresh passes and their removals from different threads
     * do not interleave. A null or empty result from the superclass is returned unchanged, with no
     * lookups.
     */
    @Override
    public synchronized Collection<SearchHistoryItem> getItems(NasServer server) {
        Collection<SearchHistoryItem> searchHistoryItems = super.getItems(server);
        if (CommonUtils.isEmptyObject(searchHistoryItems)) {
            return searchHistoryItems;
        }

        // Refresh display fields from the index; entries that can no longer be resolved are removed
        Collection<SearchHistoryItem> successQueryItems = new ArrayList<>(searchHistoryItems.size());
        for (SearchHistoryItem item : searchHistoryItems) {
            boolean queryResult = false;
            // Each type has its own IndexRepository lookup: 2 uses getContainerById, 1 uses
            // getPlaylist, 3 uses getContainer and 5 uses getTrack. Any other type leaves
            // queryResult false, so that entry is removed on every read.
            switch (item.getItemType()) {
                case 2:
                    ContainerItem albumContainer = IndexRepository.getInstance().getContainerById(server, item.getItemId());
                    if (albumContainer != null) {
                        item.setTitle(albumContainer.getTitle());
                        item.setSubTitle(albumContainer.getSubTitle());
                        item.setAvatarUrl(albumContainer.getAvatarUrl());
                        queryResult = true;
                    }
                    break;

                case 1:
                    PlaylistEntity playlistEntity = IndexRepository.getInstance().getPlaylist(server, item.getItemId());
                    if (playlistEntity != null) {
                        item.setTitle(playlistEntity.getTitle());
                        // Playlist entries get no subtitle here, so any earlier subtitle is
                        // replaced with an empty string.
                        item.setSubTitle("");
                        item.setAvatarUrl(playlistEntity.getAvatarUrl());
                        queryResult = true;
                    }
                    break;

                case 3:
                    ContainerItem queueContainer = IndexRepository.getInstance().getContainer(server, item.getItemId());
                    if (queueContainer != null) {
                        item.setTitle(queueContainer.getTitle());
                        item.setSubTitle(queueContainer.getSubTitle());
                        item.setAvatarUrl(queueContainer.getAvatarUrl());
                        queryResult = true;
                    }
                    break;

                case 5:
                    MusicTrackEntity trackEntity = IndexRepository.getInstance().getTrack(server, item.getItemId());
                    if (trackEntity != null) {
                        item.setTitle(trackEntity.getTitle());
                        item.setSubTitle(trackEntity.getArtist());
                        item.setAvatarUrl(trackEntity.getAlbumArtUrl());
                        // Only track entries get a play item, built from the track entity just
                        // found.
                        item.setPlayItem(NasPlayItem.from(trackEntity));
                        queryResult = true;
                    }
                    break;
            }

            // The entries updated above are those returned by super.getItems, but the result is a
            // new list of the resolved ones only. For example, with three stored entries where the
            // second no longer resolves, the caller gets the first and third, and the second goes
            // to removeItem.
            if (queryResult) {
                successQueryItems.add(item);
            } else {
                removeItem(server, item);
            }
        }
        return successQueryItems;
    }

    @Override
    protected ItemCache<SearchHistoryItem> createCache() {
        return new ItemCache<>();
    }

    /**
     * Does nothing when the server already lists an entry with this item id. The check reads
     * through getItems, so stale entries are pruned first and never block a re-add.
     */
    public void addHistoryItem(NasServer server, SearchHistoryItem item) {
        if (containsItem(server, item)) {
            return;
        }
        super.addItem(server, item);
    }

    static class SearchHistoryBoxDao extends AbstractBoxDao<SearchHistoryItem> {
        @Override
        protected QueryCondition<SearchHistoryItem> buildCondition(NasServer server) {
            return SearchHistoryItem_.deviceUuid.equal(server.getUuid());
        }
    }
}
