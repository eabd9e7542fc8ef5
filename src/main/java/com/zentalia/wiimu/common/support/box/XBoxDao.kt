package com.zentalia.wiimu.common.support.box

import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.generic.TypeUtils
import io.objectbox.Box
import io.objectbox.query.Query
import io.objectbox.query.QueryCondition

/**
 * Base DAO whose entity class is read from the subclass's generic type argument. It caches its Box
 * and fetches a fresh one through XBoxClient whenever the cached box's store is closed, such as
 * after clearCache. Every public operation is synchronized on the DAO instance.
 */
abstract class XBoxDao<T> {

    private var box: Box<T>? = null

    /**
     * Resolved once, on first use, from the subclass's supertype argument, so a subclass must fix
     * T to a concrete class. The unsafe lazy is only reached from the synchronized getBox.
     */
    private val boxClass: Lazy<Class<T>> = CoroutineUtils.lazyUnsafe { TypeUtils.getSuperTypeClass(this@XBoxDao.javaClass) as Class<T> }

    @Synchronized
    fun getAll(): Collection<T> {
        return getBox().all
    }

    @Synchronized
    fun getBox(): Box<T> {
        // The cached box is reused only while its store is open; otherwise a new box is fetched
        // and cached in its place.
        if (box != null) {
            if (!box!!.store.isClosed) {
                return box!!
            }
        }
        // Failures propagate to the caller with their original cause.
        box = XBoxClient.getBox(getBoxClass())
        return box!!
    }

    @Synchronized
    fun query(queryCondition: QueryCondition<T>): Query<T> {
        return getBox().query(queryCondition).build()
    }

    @Synchronized
    open fun put(value: T?): Long {
        // A null value returns -1 without touching the box; otherwise put returns the entity's id.
        return if (value != null) getBox().put(value) else -1
    }

    @Synchronized
    open fun putAll(collection: Collection<T>?): Unit? {
        // Returns null for a null collection and Unit after a put.
        return collection?.let { getBox().put(it) }
    }

    @Synchronized
    fun remove(value: T?): Boolean? {
        // Returns null for a null value, otherwise the box's remove result.
        return value?.let { getBox().remove(it) }
    }

    private fun getBoxClass(): Class<T> {
        return boxClass.value
    }
}
