/*
 * Holds fixed lists of media-server model names and two exact, case-sensitive checks of a model
 * name against the amp server name.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

object MediaServerModels {
    @JvmField
    val ignoredModelNames = listOf(
        "Media Center",
        "Windows Media Player Sharing"
    )
    @JvmField
    val ampModelListA = listOf(
        "WiiM Amp MediaServer",
    )
    @JvmField
    val ampModelListB = listOf(
        "WiiM Amp MediaServer",
    )

    @JvmStatic
    fun isInAmpModels(modelName: String): Boolean {
        // Only ampModelListB is searched here.
        return ampModelListB.contains(modelName)
    }

    @JvmStatic
    fun isAmpMediaServer(modelName: String): Boolean {
        return "WiiM Amp MediaServer" == modelName
    }
}
