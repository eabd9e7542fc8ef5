/*
 * Gson-mapped event carrying a category string and an optional USB status body, both defaulting to
 * empty or null.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity

import com.google.gson.annotations.SerializedName

data class EventEntity @JvmOverloads constructor(
    @SerializedName("category")
    var category: String = "",
    @SerializedName("body")
    var body: USBEntity? = null
)
