/*
 * Maps an entity class to an ObjectBox Box by locating a BoxStore keyed by package prefix. getBox
 * goes through the synchronized getBoxStore, which first asks BoxStoreCache for an open store
 * whose key prefixes the entity's class name. On a miss, BoxStoreFactory walks the entity's
 * package from deepest to shallowest looking for a generated MyObjectBox with a static builder().
 * It names the store with PackageSuffixResolver and caches it under the prefix where the builder
 * was found. The cache holds stores through soft references, so a collected or closed store is
 * simply rebuilt on the next request. clearCache closes every open store and empties the cache.
 */
package com.zentalia.wiimu.common.support.box

import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.AppUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import java.io.IOException
import java.lang.ref.SoftReference

object XBoxClient {
    @JvmStatic
    @Throws(IOException::class)
    fun <T> getBox(boxClassName: Class<T>): Box<T> {
        val className = boxClassName.name
        return getBoxStore(className).boxFor(boxClassName)
    }

    @Synchronized
    @Throws(IOException::class)
    private fun getBoxStore(boxClass: String): BoxStore {
        val map = BoxStoreCache.instance
        var boxStore = map.findStore(boxClass)
        if (boxStore == null) {
            val storeFactory = BoxStoreFactory(boxClass)
            boxStore = storeFactory.build()
            // Keyed by the prefix where MyObjectBox was found, so later entities in that package
            // or its subpackages reuse the store; e.g. com.a.db.User stores under "com.a.db", and
            // com.a.db.sub.Item then matches it.
            map.putStore(storeFactory.getPackagePrefix(), boxStore)
        }
        return ObjectUtils.requireNonNullOrThrow(boxStore, "boxStore is null, please check your boxClass = $boxClass")
    }

    @JvmStatic
    fun clearCache() {
        BoxStoreCache.instance.closeAll()
    }

    class BoxStoreCache private constructor() {
        companion object {
            /**
             * Kotlin's default lazy is synchronized, so exactly one cache instance is created.
             */
            val instance: BoxStoreCache by lazy { BoxStoreCache() }
        }

        /**
         * Soft references let the GC drop a store; a dropped entry reads as not open and is
         * skipped, but it stays in the map until overwritten under the same key or cleared by
         * closeAll.
         */
        private val sBoxStoreCache: MutableMap<String, SoftReference<BoxStore?>> by lazy { hashMapOf() }
        private fun isOpen(boxStore: BoxStore?): Boolean {
            // A null here covers both a missing entry and a reference the GC has already cleared.
            return boxStore != null && !boxStore.isClosed
        }

        fun closeAll() {
            sBoxStoreCache.entries.filter { entry: MutableMap.MutableEntry<String, SoftReference<BoxStore?>> ->
                isOpen(
                    entry.value.get()
                )
            }
                .forEach { (_, value) ->
                    value.get()?.close()
                }
            // Clears every entry, including stale ones whose stores were already collected or
            // closed.
            sBoxStoreCache.clear()
        }

        /**
         * @param classNameOfEntity 实体类的类名
         */
        fun findStore(classNameOfEntity: String): BoxStore? {
            // Any open entry whose key is a package prefix of the class name matches; if several
            // match, the longest prefix wins.
            return sBoxStoreCache.entries.filter { entry: MutableMap.MutableEntry<String, SoftReference<BoxStore?>> ->
                isOpen(
                    entry.value.get()
                )
            }
                .filter { entry: MutableMap.MutableEntry<String, SoftReference<BoxStore?>> -> classNameOfEntity.startsWith(entry.key + ".") }
                .sortedByDescending { entry: MutableMap.MutableEntry<String, SoftReference<BoxStore?>> -> entry.key.length }
                .map { entry: MutableMap.MutableEntry<String, SoftReference<BoxStore?>> ->
                    entry.value.get()
                }
                .firstOrNull()
        }

        /**
         * @param key 名为[BoxStoreFactory.getPackagePrefix]，作为一种获取的唯一标识
         */
        fun putStore(key: String?, value: BoxStore?) {
            // A null or empty key, or a store that is null or closed, is dropped silently without
            // caching.
            if (CommonUtils.isEmptyObject(key) || !isOpen(value)) return
            sBoxStoreCache[key!!] = SoftReference(value)
        }
    }

    class BoxStoreFactory(private val boxClassName: String) {
        /**
         * Set as a side effect of the search and left holding the last prefix tried; it is
         * meaningful only after build succeeds, when it is the prefix whose builder was found.
         */
        private var packagePrefix = ""
        private fun findBuilder(): BoxStoreBuilder? {
            val indices = searchDotIndex(boxClassName)
            var builder: BoxStoreBuilder? = null
            // Walks the dots from last to first, so the deepest package is tried first; for
            // "com.x.db.User" (dots at 3, 5, 8) it tries "com.x.db", then "com.x", then "com". A
            // name without dots yields no prefixes and no builder.
            for (i in indices.indices.reversed()) {
                packagePrefix = boxClassName.substring(0, indices[i])
                builder = findBuilder(packagePrefix + ".MyObjectBox")
                if (builder != null) {
                    break
                }
            }
            return builder
        }

        private fun findBuilder(boxBuilderClass: String): BoxStoreBuilder? {
            var builder: BoxStoreBuilder? = null
            try {
                // builder() is static on the generated class, so it is invoked with a null
                // receiver.
                val method = Class.forName(boxBuilderClass).getMethod("builder")
                // Any failure (class missing, no builder method, wrong return type) lands in the
                // catch and yields null, which moves the search to the next shorter prefix.
                builder = method.invoke(null) as BoxStoreBuilder
            } catch (e: Exception) {
                // 找不到 MyObjectBox 或调用失败时返回 null
            }
            return builder
        }

        private fun searchDotIndex(src: String): List<Int> {
            val indexes: MutableList<Int> = ArrayList()
            for (i in src.indices) {
                if (src[i] == '.') {
                    indexes.add(i)
                }
            }
            return indexes
        }

        /**
         * 获取box builder 并为其配置[BoxStore]路径名
         */
        @Throws(IOException::class)
        fun build(): BoxStore {
            val builder = findBuilder()
            // Throws when no prefix produced a builder.
            ObjectUtils.requireNonNullOrThrow(builder, "BoxStoreBuilder is null, please check your MyObjectBox")
            val suffix = PackageSuffixResolver(packagePrefix).resolve()
            // The resolved suffix becomes the store's name, and it is built against the
            // application context.
            return builder!!.androidContext(CommonUtils.getApplication()).name(suffix).build()
        }

        fun getPackagePrefix(): String {
            return packagePrefix
        }
    }

    /**
     * 视[BoxStore]的path名问题，按约定路径分割匹配，有公共包名的取简洁包名。
     */
    class PackageSuffixResolver(
        /**
         * 对象的包名(pathA)
         */
        private val myObjectPackageName: String,
    ) {
        /**
         * Read once when the class is initialized and shared by every resolver.
         */
        companion object {
            /**
             * 应用的包名
             */
            private val appPackageName: String = AppUtils.getAppPackageName()
        }

        private fun segmentTail(pkg: String): List<String> {
            // split keeps empty pieces, and only those after the last non-empty one are dropped;
            // "com.a." gives ["com","a"], and "" gives an empty list.
            val list = pkg.split(".")
            // 找到最后一个非空 segment
            val idx = list.indexOfLast { it.isNotEmpty() }
            return if (idx == -1) listOf() else list.take(idx + 1)
        }

        /**
         * 获取应用包名的最后一节，比如 com.example.test -> test
         */
        private fun lastAppSegment(): String {
            val appParts = segmentTail(appPackageName)
            // Throws IndexOutOfBounds if the app package name has no non-empty segment.
            return appParts[appParts.size - 1]
        }

        /**
         * 比较对象包名和应用包名的几种情况
         */
        private fun matchSegment(): String {
            val appParts = segmentTail(appPackageName)
            val objectParts = segmentTail(myObjectPackageName)

            val appLen = appParts.size   // 应用包名段数
            val objLen = objectParts.size        // 对象包名段数

            // With app "com.example.test" (3 parts), object package "com.foo.store.data" (4) gives
            // "store", and "com.foo" (2) gives "foo".
            return if (objLen >= appLen) {
                // 对象包名段数不少于应用包名，取对象包名的第 appLen 段
                objectParts[appLen - 1]
            } else {
                // 对象包名段数更少，取对象包名的最后一段
                objectParts[objLen - 1]
            }
        }

        fun resolve(): String {
            // contains is a substring test, not a prefix test, so "com.example.testing.db" also
            // matches "com.example.test" and resolves to "test".
            return if (myObjectPackageName.contains(appPackageName)) {
                lastAppSegment()
            } else {
                matchSegment()
            }
        }
    }
}
