package com.zentalia.wiimu.common.utils

import android.annotation.SuppressLint
import android.os.Build
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.util.SparseLongArray
import androidx.collection.SimpleArrayMap
import com.zentalia.wiimu.common.XUtils
import java.io.IOException
import java.util.Objects
import java.util.function.Predicate
import kotlin.math.sqrt

@SuppressLint("ObsoleteSdkInt")
object ObjectUtils {
    /**
     * obj itself, or an IOException with message when it is null (a lookup in a device
     * description that found nothing).
     */
    @JvmStatic
    @Throws(java.io.IOException::class)
    fun <T> requireNonNull(obj: T?, message: String): T = obj ?: throw java.io.IOException(message)

    /**
     * Return that both object equals another or not.
     *
     * @param object1 The first object.
     * @param object2 The second object.
     * @return `true`: equals<br></br>`false`: not equals
     */
    @JvmStatic
    fun areEqual(object1: Any?, object2: Any?): Boolean {
        return object1 == object2
    }

    /**
     * Return the i-th object in list if list is not empty, or null otherwise.
     *
     * @param c the collection
     * @param i the index
     * @param <E> the extends type
     * @return the i-th object in list if list is not empty or i in range, or null otherwise.
     */
    @JvmStatic
    fun <E> getOrNull(c: List<E>?, i: Int): E? {
        // Returns null for a null list or an index outside 0 until size, and never throws.
        return if (c == null || !isValidIndex(c, i)) null else c[i]
    }

    /**
     * Returns the collection size if collection is not empty, or 0 otherwise.
     *
     * @param c the collection
     * @param <E> the extends type
     * @return the collection size if collection is not empty or 0 otherwise
     */
    @JvmStatic
    fun <E> sizeOf(c: Collection<E>?): Int {
        return c?.size ?: 0
    }

    /**
     * Returns the hash code of the given values.
     * @param values the objects
     * @return the hash code of the given values
     */
    @JvmStatic
    fun hashOf(vararg values: Any?): Int {
        // The hash depends on the order of the values. Calling it with no arguments gives 1.
        return values.contentHashCode()
    }

    /**
     * Returns the index of object in collection if objects is not empty, or default index
     * otherwise.
     * @param c the collection
     * @param o the object
     * @param defaultIndex the default index
     * @param <E> the extends type
     * @return the index of object in collection if objects is not empty, or default index
     * otherwise
     */
    @JvmStatic
    fun <E> indexOfOrDefault(c: Collection<E>?, o: E?, defaultIndex: Int): Int {
        // A null or empty collection, or a null o, gives defaultIndex. Otherwise the lookup uses
        // equals.
        if (!c.isNullOrEmpty() && o != null) {
            val index = c.indexOf(o)
            return if (index == -1) defaultIndex else index
        }
        return defaultIndex
    }

    /**
     * Returns the index of object in collection that `indexer` apply return `true`
     * if objects is not empty, or default index otherwise.
     * @param c the collection
     * @param indexer the index identifier
     * @param defaultIndex the default index
     * @param <E> the extends type
     * @return the index of object in collection that `indexer` apply return `true`
     * if objects is not empty, or default index otherwise
     */
    @JvmStatic
    fun <E> indexOfFirstOrDefault(c: Collection<E>?, indexer: Predicate<E>, defaultIndex: Int): Int {
        var obj: E? = null
        if (c != null) {
            for (o in c) {
                if (indexer.test(o)) {
                    obj = o
                    break
                }
            }
        }
        // The match is resolved through indexOfOrDefault. That gives the first element equal to
        // the match, and a null match gives defaultIndex.
        return indexOfOrDefault(c, obj, defaultIndex)
    }

    @JvmStatic
    fun isEmptyObject(o: Any?): Boolean {
        // Counts null, empty text, empty collections, maps and arrays of any element type, and
        // empty sparse or simple maps as empty. SparseLongArray counts only on API 18 and above.
        return (o == null
                || o is CharSequence && o.toString().isEmpty()
                || o is Collection<*> && o.isEmpty()
                || o is Map<*, *> && o.isEmpty()
                || o::class.java.isArray && java.lang.reflect.Array.getLength(o) == 0
                || o is SimpleArrayMap<*, *> && o.isEmpty()
                || o is SparseArray<*> && o.size() == 0
                || o is SparseBooleanArray && o.size() == 0
                || o is SparseIntArray && o.size() == 0
                || o is SparseLongArray && o.size() == 0 && Build.VERSION.SDK_INT >= 18
                || o is androidx.collection.LongSparseArray<*> && o.size() == 0 && Build.VERSION.SDK_INT >= 16)
    }

    @JvmStatic
    fun <E> isValidIndex(c: Collection<E>?, index: Int): Boolean {
        // The valid range is half-open: 0 <= index < size.
        return c != null && index >= 0 && index < c.size
    }

    @JvmStatic
    fun isNotEmpty(o: Any?): Boolean {
        return !isEmptyObject(o)
    }

    /**
     * 是否是完全平方数
     * @param target the number to check
     * @return the condition that the target is a perfect square or not
     */
    @JvmStatic
    fun isPerfectSquare(target: Long): Boolean {
        if (target < 0) {
            return false
        }

        // Adding 0.5 rounds the double root to the nearest whole number. For 49: 7.0 + 0.5 gives
        // 7, and 7*7 = 49. For 50: 7.07 + 0.5 gives 7, and 49 != 50.
        val tmp = (sqrt(target.toDouble()) + 0.5).toLong()
        return tmp * tmp == target
    }

    @JvmStatic
    fun <T> requireNonNullMessage(o: T, message: String?): T = Objects.requireNonNull(o, message)

    @Throws(IOException::class)
    @JvmStatic
    fun <T> requireNonNullOrThrow(o: T?, message: String?): T = (o ?: throw IOException(message))

    @JvmStatic
    fun <T> search(list: List<T>?, keyword: String?, returnAllIfEmpty: Boolean, vararg converters: (T) -> String): List<T>? {
        // With an empty keyword, the result is the whole list or an empty list, depending on
        // returnAllIfEmpty. A null or empty list is returned as is.
        return if (XUtils.isEmptyObject(keyword)) {
            if (returnAllIfEmpty) {
                list
            } else {
                emptyList()
            }
        } else if (XUtils.isEmptyObject(list)) {
            list
        } else {
            // The keyword and every converted text are normalized the same way. An item matches if
            // any converter's text contains the keyword, ignoring case.
            val keywordPy = EncodeUtils.normalize(keyword)
            list?.asSequence()
                ?.filter { item ->
                    converters.any { converter ->
                        val text = converter(item)
                        val normalizedText = EncodeUtils.normalize(text)
                        StringUtils2.containsIgnoreCase(normalizedText, keywordPy)
                    }
                }
                ?.toList()
        }
    }

    @JvmStatic
    fun toStringOrDefault(o: Any?, default: String?): String {
        // A null o returns default. If default is also null, !! throws NullPointerException.
        return o?.toString() ?: default!!
    }

    fun <E : Any?> lengthOf(os: Array<E>?): Int {
        return os?.size ?: 0
    }
}
