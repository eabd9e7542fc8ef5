package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.factory

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem

/**
 * Groups elements under the title of each element (album, artist or genre name) and makes one
 * container per group. A container's id is its group title, so getItem and getTracks take the
 * title. Groups keep the order in which their first element came.
 */
abstract class AbsContainerFactory<T>(collection: Collection<T>?) {

    private val groups: LinkedHashMap<String, MutableList<T>> = LinkedHashMap()

    private val containers: LinkedHashMap<String, ContainerItem> by lazy {
        LinkedHashMap<String, ContainerItem>().also { map ->
            groups.forEach { (key, list) -> map[key] = createContainerItem(list).setId(key) }
        }
    }

    init {
        collection?.forEach { element ->
            groups.getOrPut(getTitle(element)) { ArrayList() }.add(element)
        }
    }

    /** The group an element belongs to, also the title of its container. */
    protected abstract fun getTitle(first: T): String

    protected abstract fun getDisplayType(first: T, itemList: List<T>): Int

    protected abstract fun getSecondTitle(first: T, itemList: List<T>): String

    protected open fun getFirstTitle(first: T, itemList: List<T>): String {
        return getTitle(first)
    }

    /**
     * Title, item type and subtitle come from the group's first element; an empty group gives a
     * container with none of them set.
     */
    protected open fun createContainerItem(itemList: List<T>): ContainerItem {
        val item = ContainerItem()
        itemList.firstOrNull()?.also {
            item.setTitle(getFirstTitle(it, itemList))
            item.itemType = getDisplayType(it, itemList)
            item.subTitle = getSecondTitle(it, itemList)
            item.childCount = itemList.size
        }
        return item
    }

    /** The containers, one per group, in group order. */
    fun build(): Collection<ContainerItem> = getItems()

    fun getItems(): Collection<ContainerItem> = ArrayList(containers.values)

    fun getItem(itemId: String?): ContainerItem? = itemId?.let { containers[it] }

    fun getCount(): Int = groups.size

    /** The elements of the group with this title; null when there is no such group. */
    fun getTracks(itemId: String?): Collection<T>? = itemId?.let { groups[it] }?.let { ArrayList(it) }
}
