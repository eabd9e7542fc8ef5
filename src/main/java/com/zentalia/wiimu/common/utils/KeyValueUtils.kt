/*
 * Reads and writes typed values under string keys through kv, choosing the kv call from the
 * runtime type of the default or the value.
 */
package com.zentalia.wiimu.common.utils

import android.os.Parcelable

object KeyValueUtils {

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(key: String, default: T): T {
        // The default decides the type: get("n", 0) uses decodeInt, while a default of any other
        // type, such as a List, is returned unread.
        return when (default) {
            is Int -> kv.decodeInt(key, default)
            is Long -> kv.decodeLong(key, default)
            is Float -> kv.decodeFloat(key, default)
            is Double -> kv.decodeDouble(key, default)
            is Boolean -> kv.decodeBool(key, default)
            is String -> kv.decodeString(key, default)
            is ByteArray -> kv.decodeBytes(key, default)
            else -> default
        } as T
    }

    @JvmStatic
    fun <T> put(key: String, value: T) {
        // Values of unlisted types, and null, match no branch and are dropped without error; a
        // Parcelable is written here, but get has no branch to read it.
        when (value) {
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is String -> kv.encode(key, value)
            is ByteArray -> kv.encode(key, value)
            is Parcelable -> kv.encode(key, value)
            else -> {}
        }
    }

    @JvmStatic
    fun getInt(key: String): Int = get(key, 0)

    @JvmStatic
    fun getBoolean(key: String): Boolean = get(key, false)

    @JvmStatic
    fun getString(key: String): String = get(key, "")

}
