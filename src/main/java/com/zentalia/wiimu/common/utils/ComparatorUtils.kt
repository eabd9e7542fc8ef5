package com.zentalia.wiimu.common.utils

/**
 * value为null时放到最后
 */
fun <T : Comparable<T>> nullsLastNatural(): Comparator<T?> {
    return nullsLast(naturalOrder())
}

@Suppress("UNCHECKED_CAST")
fun <T : Any> nullsLast(comparator: Comparator<in T>): Comparator<T?> {
    return Comparator { o, o1 ->
        when {
            // Identity comes first, so two nulls compare as equal.
            o === o1 -> 0
            // Values for which ObjectUtils.isEmptyObject is true sort after all others.
            ObjectUtils.isEmptyObject(o) -> if (ObjectUtils.isEmptyObject(o1)) 0 else 1
            ObjectUtils.isEmptyObject(o1) -> -1
            else -> comparator.compare(o as T, o1 as T)
        }
    }
}

/**
 * The comparators above for callers that name the holder, e.g. ComparatorUtils.nullsLastNatural().
 */
object ComparatorUtils {
    /** Natural order with null and empty values last; typed for lists whose values are not null. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<T>> nullsLastNatural(): Comparator<T> = nullsLast<T>(naturalOrder()) as Comparator<T>
}
