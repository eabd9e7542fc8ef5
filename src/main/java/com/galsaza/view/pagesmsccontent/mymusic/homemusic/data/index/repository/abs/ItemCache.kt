/*
 * Holds a list that is created on first add, with every method synchronized on the instance. Reads
 * return a copy, so callers can iterate it while other threads keep changing the cache.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.repository.abs

open class ItemCache<T> {
    private var items: MutableList<T>? = null

    @Synchronized
    fun getItems(): List<T> {
        // Returns a fresh copy each time, so changes to the result never reach the cache.
        return if (items != null) ArrayList<T>(items!!) else emptyList()
    }

    @Synchronized
    fun addItem(item: T?) {
        if (item != null) {
            if (items == null) {
                items = ArrayList<T>().apply {
                    add(item)
                }
            } else {
                // Single adds skip items already present, as judged by equals.
                if (!items!!.contains(item)) {
                    items!!.add(item)
                }
            }
        }
    }

    @Synchronized
    fun addItems(collection: Collection<T>?) {
        if (collection != null) {
            if (items == null) {
                items = ArrayList(collection)
            } else {
                // Bulk adds do not remove duplicates, so items already cached can appear twice.
                items!!.addAll(collection)
            }
        }
    }

    @Synchronized
    fun clearItems(): Unit? {
        return items?.clear()
    }

    @Synchronized
    fun removeItem(item: T?) {
        if (items != null && item != null) {
            items!!.remove(item)
        }
    }
}
