/*
 * Builds the URLs for five Pandora JSON service methods. Each one is the session host plus the
 * method name, followed by the current session's partner id, URL-encoded auth token and user id.
 * Every URL is read from PandoraSession at call time, so it reflects whoever is logged in then.
 * With no user info the result is an empty string.
 */
package com.prirovio.api.url

import com.prirovio.api.PandoraSession
import java.net.URLEncoder

/**
 * Builds Pandora JSON API request URLs.
 */
object PandoraUrls {
    /** The scheme of the host the speaker names: a setting, so that a test points it at a local fake. */
    @JvmField
    var scheme = "https://"

    /**
     * If encoding fails, the stack trace is printed and an empty value goes into the URL instead
     * of an exception reaching the caller.
     */
    private fun encodeParam(value: String): String {
        return try {
            URLEncoder.encode(value, "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun createStationUrl(): String {
        return buildUrl("station.createStation")
    }

    fun deleteStationUrl(): String {
        return buildUrl("station.deleteStation")
    }

    fun genreStationsUrl(): String {
        return buildUrl("station.getGenreStations")
    }

    fun stationListUrl(): String {
        return buildUrl("user.getStationList")
    }

    fun searchUrl(): String {
        return buildUrl("music.search")
    }

    private fun buildUrl(method: String): String {
        // With no session the whole URL is empty, so a caller must be ready for an empty string.
        val info = PandoraSession.getUserInfo() ?: return ""

        val host = info.host
        val partnerId = info.partnerId
        val authToken = info.accessToken
        val userId = info.userId

        return (scheme + host + "/services/json/?method=" + method +
                "&partner_id=" + partnerId +
                "&auth_token=" + encodeParam(authToken) +
                "&user_id=" + userId)
    }
}
