/*
 * Base for in-memory caches that turn BrowseItem children into entities, keyed by keyOf and
 * keeping the first entity seen for each key. addChildren filters the children with accepts and
 * builds entities with createItem, skipping any that return null. It then drops keys that are
 * already cached, stores the rest, calls the indexItem hook for each and returns only the newly
 * added entities. Once the cache holds 20000 entries, it is rebuilt a single time into a larger
 * map, and resize lets subclasses grow their own indexes at the same point.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.worker

import com.zentalia.wiimu.common.CommonUtils
import com.galsaza.model.BrowseItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import java.util.concurrent.ConcurrentHashMap

abstract class AbsFactory<Item : Any>(private val capacity: Int = Int.MAX_VALUE) {

    private var resized = false
    private var cache: MutableMap<String, Item> = ConcurrentHashMap(20000, 1.0f)

    @Synchronized
    private fun tryResizeCacheIfNeeded(): MutableMap<String, Item> {
        // The resized flag is never reset, not even by clear, so the rebuild runs at most once per
        // factory.
        if (cache.size >= 20000 && !resized) {
            CommonUtils.logMessage("IndexWorker.AbsFactory.tryResizeCacheIfNeed.start")
            Runtime.getRuntime().gc()
            val old = cache
            cache = ConcurrentHashMap(200000, 1.0f)
            cache.putAll(old)
            old.clear()
            resize(200000)
            resized = true
            Runtime.getRuntime().gc()
            CommonUtils.logMessage("IndexWorker.AbsFactory.tryResizeCacheIfNeed.end")
        }
        return cache
    }

    @Synchronized
    open fun resize(newCapacity: Int) {
    }

    @Synchronized
    open fun indexItem(identity: String, item: Item) {
    }

    @Synchronized
    open fun clear() {
        cache.clear()
    }

    /**
     * These readers take no lock and see whichever map `cache` refers to at the moment of the
     * call.
     */
    fun get(identity: String) = cache[identity]

    fun size() = cache.size

    fun values(): Collection<Item> {
        return cache.values
    }

    fun addChildren(server: NasServer?, parent: BrowseItem?, children: List<BrowseItem>?): List<Item> {
        // A null server, a null parent or empty children returns an empty list and leaves the
        // cache unchanged.
        if (server == null || parent == null || CommonUtils.isEmptyObject(children)) return emptyList()

        tryResizeCacheIfNeeded()
        val list = ArrayList<Item>(children?.size ?: 0)
        children!!.asSequence()
            .filter(::accepts)
            .mapNotNull {
                createItem(server, parent, it)
            }
            .filterNot {
                // The sequence is processed one element at a time, so a key stored by forEach is
                // already visible here. For example, if two children yield the same key in one
                // batch, only the first is kept.
                val key = keyOf(it)
                cache.containsKey(key)
            }
            .forEach {
                val key = keyOf(it)
                cache[key] = it
                indexItem(key, it)
                list.add(it)
            }

        return list
    }

    protected abstract fun accepts(item: BrowseItem): Boolean
    protected abstract fun keyOf(item: Item): String
    protected abstract fun createItem(nasServer: NasServer, parent: BrowseItem, item: BrowseItem): Item?

}
