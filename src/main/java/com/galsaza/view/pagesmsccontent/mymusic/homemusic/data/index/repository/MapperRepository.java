/*
 * Keeps MapperEntity rows per NAS server. The nested DAO selects rows whose deviceUuid equals the
 * server's UUID, and the inherited ServerCacheRepository serves them through a plain ItemCache.
 * findByPlaylistId filters that server's entries by playlist id.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MapperEntity;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MapperEntity_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.AbstractBoxDao;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ItemCache;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs.ServerCacheRepository;

import io.objectbox.query.QueryCondition;

import java.util.Collection;
import java.util.stream.Collectors;

public class MapperRepository extends ServerCacheRepository<MapperEntity, ItemCache<MapperEntity>> {
    public MapperRepository() {
        super(new MapperBoxDao());
    }

    @Override
    protected ItemCache<MapperEntity> createCache() {
        return new ItemCache<>();
    }

    /**
     * Returns null, not an empty list, when the server is null or the playlist id is empty per
     * CommonUtils.isEmptyObject. Otherwise it returns a new, possibly empty list of every entry
     * whose playlist id equals the argument; since the comparison is playlistId.equals, entries
     * with a null playlist id never match.
     */
    public Collection<MapperEntity> findByPlaylistId(NasServer server, String playlistId) {
        if (server == null || CommonUtils.isEmptyObject(playlistId)) {
            return null;
        }

        Collection<MapperEntity> items = getItems(server);
        return items.stream()
                .filter(mapperEntity -> playlistId.equals(mapperEntity.getPlaylistId()))
                .collect(Collectors.toList());
    }

    static class MapperBoxDao extends AbstractBoxDao<MapperEntity> {
        @Override
        protected QueryCondition<MapperEntity> buildCondition(NasServer server) {
            return MapperEntity_.deviceUuid.equal(server.getUuid());
        }
    }
}
