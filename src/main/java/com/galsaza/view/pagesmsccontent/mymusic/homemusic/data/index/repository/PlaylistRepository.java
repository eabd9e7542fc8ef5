/*
 * Holds PlaylistEntity rows per NAS server. The nested DAO selects them by matching deviceUuid
 * against the server's UUID, and they are cached through the inherited ServerCacheRepository with
 * a plain ItemCache. findByItemId looks up a single playlist within that server's set.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.AbstractBoxDao;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ItemCache;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ServerCacheRepository;

import io.objectbox.query.QueryCondition;

import java.util.Collection;

public class PlaylistRepository extends ServerCacheRepository<PlaylistEntity, ItemCache<PlaylistEntity>> {
    public PlaylistRepository() {
        super(new PlaylistBoxDao());
    }

    @Override
    protected ItemCache<PlaylistEntity> createCache() {
        return new ItemCache<>();
    }

    /**
     * Returns null for a null server, an empty id, an empty item set, or no match. If several
     * entries share the id, the first one in the collection's iteration order is returned.
     */
    public PlaylistEntity findByItemId(NasServer server, String itemId) {
        if (server == null || CommonUtils.isEmptyObject(itemId)) {
            return null;
        }

        Collection<PlaylistEntity> playlistEntities = getItems(server);
        if (CommonUtils.isEmptyObject(playlistEntities)) {
            return null;
        }

        return playlistEntities.stream()
                .filter(playlistEntity -> itemId.equals(playlistEntity.getItemId()))
                .findFirst()
                .orElse(null);
    }


    static class PlaylistBoxDao extends AbstractBoxDao<PlaylistEntity> {
        @Override
        protected QueryCondition<PlaylistEntity> buildCondition(NasServer server) {
            // Scopes every query this DAO builds, finds and removals alike in AbstractBoxDao, to
            // the one server's UUID.
            return PlaylistEntity_.deviceUuid.equal(server.getUuid());
        }
    }
}
