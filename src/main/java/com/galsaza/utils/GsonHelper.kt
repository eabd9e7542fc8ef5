/*
 * Wraps Gson to decode UTF-8 bytes or text into a given class after trimming, encode objects back
 * to text, collect string values found under a named key, and rewrite member values from a
 * key-to-value map. Lookups and rewrites work on JsonParser trees and walk arrays and objects
 * recursively. Decoding and encoding create a fresh Gson with identity field naming on each call.
 * Decoding and key lookup swallow failures and return null or a partial list, while
 * applyReplacements lets parse errors propagate.
 */
package com.galsaza.utils

import android.text.TextUtils
import android.util.Log
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import config.FeatureFlags

class GsonHelper {
    companion object {
        /**
         * The class has no fields, so the shared instance carries no state between calls.
         */
        private val instance: GsonHelper = GsonHelper()

        @JvmStatic
        fun getInstance(): GsonHelper = instance
    }

    /**
     * Collects the string values of all members of a JSON object.
     */
    private fun parseObjectValues(jsonString: String): ArrayList<String> {
        var result = ArrayList<String>()
        val obj = JsonParser().parse(jsonString)
        // Input that parses to an array or a primitive yields an empty list.
        if (obj != null && obj.isJsonObject) {
            val jsonObject = obj.asJsonObject
            val keySet = jsonObject.keySet()
            for (key in keySet) {
                val item = jsonObject.get(key)
                // asString only succeeds for primitives and single-element arrays; any other
                // member throws, and findValuesByKey's runCatching absorbs that.
                result.add(item.asString)
            }
        }
        return result
    }

    /**
     * Only the first token found is replaced, with the friendlyName token checked first. For
     * example, value "Hi {{friendlyName}}" with "Lamp" gives "Hi Lamp". A value with neither token
     * is replaced wholesale, so "abc" gives "Lamp". A null replacement becomes "".
     */
    private fun replacePlaceholder(value: String?, replacement: String?): String {
        return when {
            value != null && value.contains("{{friendlyName}}") -> {
                value.replace("{{friendlyName}}", replacement ?: "")
            }
            value != null && value.contains("{{deviceUid}}") -> {
                value.replace("{{deviceUid}}", replacement ?: "")
            }
            else -> {
                replacement ?: ""
            }
        }
    }

    private fun replacePlaceholders(element: JsonElement, replaceMap: Map<String, String>): JsonElement {
        // With an empty map the original element is returned as is, not a copy.
        if (replaceMap.isEmpty()) return element

        return when {
            element.isJsonArray -> {
                val jsonArray = element.asJsonArray
                val newArray = JsonArray()
                jsonArray.forEach {
                    newArray.add(replacePlaceholders(it, replaceMap))
                }
                newArray
            }
            element.isJsonObject -> {
                val jsonObject = element.asJsonObject
                val newObject = JsonObject()
                jsonObject.keySet().forEach { key ->
                    when {
                        // With the flag off, every matched key's value becomes an empty string.
                        replaceMap.keys.contains(key) -> {
                            val value = jsonObject[key].asString
                            val replaceValue = replaceMap[key]
                            val result = if (FeatureFlags.featureFlag166) {
                                replacePlaceholder(value, replaceValue)
                            } else {
                                ""
                            }
                            // Writing back into the source object lets the copy made next pick up
                            // the replaced value as a string primitive.
                            jsonObject.addProperty(key, result)
                        }
                    }
                    newObject.add(key, replacePlaceholders(jsonObject[key], replaceMap))
                }
                newObject
            }
            else -> element
        }
    }

    /** The UTF-8 JSON bytes as T; null for no bytes. */
    fun <T> fromJson(json: ByteArray?, rawType: Class<T>): T? =
        if (json == null) null else fromJson(String(json, Charsets.UTF_8), rawType)

    fun <T> fromJson(jsonString: String, rawType: Class<T>): T? {
        val gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create()

        var result: T? = null
        try {
            var jsonString = jsonString
            // Empty input skips trimming and goes straight to Gson.
            if (!TextUtils.isEmpty(jsonString)) {
                // Strip leading and trailing characters <= ' '
                var len = jsonString.length - 1
                var st = 0
                var start = st
                var end = len
                var trimmed = false

                // The loop first advances start past characters at or below code 32, then walks
                // end backward. For "  {} \n", start stops at 2 and end moves from 5 to 3, giving
                // "{}". If every character is a space or control character, start ends at the
                // length and the result is "".
                while (start <= end) {
                    val ch: Char = if (!trimmed) jsonString[start] else jsonString[end]
                    val spaced = ch.toInt() <= 32
                    if (!trimmed) {
                        if (!spaced) {
                            trimmed = true
                        } else {
                            start++
                        }
                    } else {
                        if (!spaced) {
                            break
                        }
                        end--
                    }
                }
                jsonString = jsonString.subSequence(start, end + 1).toString()
            }
            // Gson returns null for empty text, so blank input yields null.
            result = gson.fromJson(jsonString, rawType)
        } catch (e: Exception) {
            e.printStackTrace()
            val msg = e.toString()
            val stack = e.stackTrace.contentToString().replace(",", "\n")
            Log.e("GsonCore", "\n     $msg\n     $stack\n     ".trimIndent())
        }
        return result
    }

    /**
     * Array elements are re-serialized and searched recursively. In an object, only its own keys
     * are compared, so other members' nested objects are never searched. For
     * [{"a":{"x":"1"}},{"a":{"z":"3"}}] and key "a", the result is ["1","3"]. A failure keeps the
     * values gathered so far.
     */
    fun findValuesByKey(jsonString: String, objKey: String): ArrayList<String> {
        var result = ArrayList<String>()
        runCatching {
            val obj = JsonParser().parse(jsonString)
            if (obj != null) {
                when {
                    obj.isJsonArray -> {
                        val jsonArraySelect = obj.asJsonArray
                        jsonArraySelect.forEach {
                            val list = findValuesByKey(it.toString(), objKey)
                            result.addAll(list)
                        }
                    }
                    obj.isJsonObject -> {
                        val jsonObject = obj.asJsonObject
                        jsonObject.keySet().forEach { key ->
                            if (TextUtils.equals(key, objKey)) {
                                val jsonStrActions = jsonObject[key].toString()
                                val list = parseObjectValues(jsonStrActions)
                                result.addAll(list)
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Malformed JSON makes the parse throw to the caller.
     */
    fun applyReplacements(jsonString: String, replaceMap: Map<String, String>): String {
        val obj = JsonParser().parse(jsonString)
        return replacePlaceholders(obj, replaceMap).toString()
    }

    fun toJson2(src: Any?): String {
        try {
            val gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .create()
            return gson.toJson(src)
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the caller gets this message text instead of JSON.
            return "toJson error = ${e.message}"
        }
    }
}
