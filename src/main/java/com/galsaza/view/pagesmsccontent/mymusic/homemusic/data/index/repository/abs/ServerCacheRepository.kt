/*
 * Puts one in-memory ItemCache per server in front of a DAO, keyed by server UUID and held through
 * soft references that the garbage collector may clear under memory pressure. A read builds a
 * server's cache from the DAO on first use, or again after its reference was cleared. Writes go to
 * the DAO and then either patch the loaded cache or drop it, so the next read reloads it.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs

import com.zentalia.wiimu.common.utils.ObjectUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import java.lang.ref.SoftReference

abstract class ServerCacheRepository<T, Cache : ItemCache<T>>(private val dao: AbstractBoxDao<T>) {
    private val cacheByServer = HashMap<String, SoftReference<Cache>>()

    private fun getCache(server: NasServer): Cache? {
        // Returns null if this server was never cached or its soft reference has been cleared.
        return cacheByServer[server.getUuid()]?.get()
    }

    private fun getOrCreateCache(server: NasServer): Cache {
        var cache = getCache(server)
        if (cache == null) {
            cache = createCache().also {
                // The cache is filled from the DAO only when it is created. Later single adds and
                // removals patch it in place.
                it.addItems(dao.findAllForServer(server))
                cacheByServer[server.getUuid()] = SoftReference(it)
            }
        }
        return cache
    }

    open fun getItems(server: NasServer?): Collection<T> {
        if (server != null) {
            getOrCreateCache(server).getItems().let {
                if (it != null) {
                    return it
                }
            }
        }
        return emptyList()
    }

    protected fun getCacheOrNull(server: NasServer?): Cache? {
        return if (server != null) {
            getOrCreateCache(server)
        } else null
    }

    protected abstract fun createCache(): Cache

    open fun addItem(server: NasServer?, item: T) {
        server?.also { nasServer ->
            dao.put(item)
            // Only a cache that is already loaded is updated. If none exists, the next read loads
            // the new item from the DAO anyway.
            getCache(nasServer)?.also {
                it.addItem(item)
            }
        }
    }

    open fun addItems(server: NasServer?, collection: Collection<T>?) {
        if (server != null && collection != null) {
            dao.putAll(collection)
            // The cache is dropped rather than merged, so the next read reloads from the DAO.
            // Merging would keep the duplicates that ItemCache.addItems lets in.
            cacheByServer.remove(server.getUuid())
        }
    }

    open fun removeServer(server: NasServer?) {
        server?.also {
            dao.removeAllForServer(it)
            getCache(it)?.also {
                // The list is cleared before the cache is unmapped, so any code still holding this
                // cache object sees it empty.
                it.clearItems()
            }
            cacheByServer.remove(it.getUuid())
        }
    }

    open fun removeItem(server: NasServer?, item: T?) {
        if (server != null && item != null) {
            getCache(server)?.also {
                it.removeItem(item)
            }
            dao.remove(item)
        }
    }

    fun getItemCount(server: NasServer?): Int {
        // Counting goes through getItems, so it may load the server's whole cache from the DAO and
        // copy the list.
        return getItems(server).let {
            ObjectUtils.sizeOf(it)
        }
    }

}
