/*
 * Extracts manufacturer and model fields from the text held in routerResponse and returns them as
 * a one-element JSON array, either as a Gson tree or as a string. It also decides whether the
 * current network is a BT Hub router. Every method reads routerResponse at call time, so it must
 * be set first.
 */
package com.galsaza.utils.device

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import org.json.JSONArray
import org.json.JSONObject

object RouterInfo {
    /**
     * Expected to hold tagged markup such as <modelName>...</modelName>; null is treated as empty
     * text.
     */
    var routerResponse: String? = ""

    fun getRouterInfoForObj(): Any {
    // 使用正则表达式提取信息
    val manufacturer = Regex("(?<=<manufacturer>).*?(?=</manufacturer>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
    val manufacturerURL = Regex("(?<=<manufacturerURL>).*?(?=</manufacturerURL>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
    val modelDescription = Regex("(?<=<modelDescription>).*?(?=</modelDescription>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
    val modelName = Regex("(?<=<modelName>).*?(?=</modelName>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
    val modelURL = Regex("(?<=<modelURL>).*?(?=</modelURL>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""

    // 构造 JSON 对象
        val routerInfoBean = RouterInfoBean(manufacturer, manufacturerURL, modelDescription, modelName, modelURL)
        // Serializing the bean and parsing it back yields a Gson JsonElement tree that can be
        // added to a JsonArray.
        val ss = GsonUtils.toJson(routerInfoBean)
        val element = GsonUtils.fromJson(ss, JsonElement::class.java)
        val jsonArray = JsonArray().apply {
            add(element)
        }
        return jsonArray
    }

    fun getRouterInfoForTrack(): String {
        // 使用正则表达式提取信息
        val manufacturer = Regex("(?<=<manufacturer>).*?(?=</manufacturer>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
        val manufacturerURL = Regex("(?<=<manufacturerURL>).*?(?=</manufacturerURL>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
        val modelDescription = Regex("(?<=<modelDescription>).*?(?=</modelDescription>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
        val modelName = Regex("(?<=<modelName>).*?(?=</modelName>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""
        val modelURL = Regex("(?<=<modelURL>).*?(?=</modelURL>)").find(routerResponse ?: "")?.groupValues?.get(0) ?: ""

        // 构造 JSON 对象
        val routerInfoBean = RouterInfoBean(manufacturer, manufacturerURL, modelDescription, modelName, modelURL)
        val ss = GsonUtils.toJson(routerInfoBean)
        val jsonArray = JSONArray().apply {
            put(JSONObject(ss))
        }
        return jsonArray.toString()
    }

    fun isBTHubRouter(): Boolean {
        val ssid: String? = NetworkUtils.getSSID()
        // Either check is enough: the response contains "BT Hub" in any letter case, or the SSID
        // starts with "BT-" or "BT_", so "BT-Home" matches but "BTHome" does not.
        return (!routerResponse.isNullOrEmpty() && routerResponse!!.contains("BT Hub", ignoreCase = true))
                || (!ssid.isNullOrEmpty() && ssid.matches("^BT[-_].*".toRegex()))
    }
}
