/*
 * Fetches the current playback queue from the active provider and turns its queue-context XML into
 * a PlayMoreCurrentQueue stored on the application. loadCurrentQueue sends a "CurrentQueue" browse
 * request, and the result arrives in QueueCallback, which reads each field by plain string search
 * rather than an XML parser. On success the parsed queue replaces WAApplication.currentQueue and
 * on failure it is cleared, in both cases only while a current device exists, after which
 * AlbumInfoManager listeners are told to refresh.
 */
package com.galsaza.utils

import android.text.TextUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.albuminfo.AlbumInfoManager
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue
import com.galsaza.service.ServiceCallback
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape

class CurrentQueueUtils {

    companion object {
        val instance: CurrentQueueUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CurrentQueueUtils()
        }

    }

    /**
     * Does nothing when no provider is selected; the log line is written either way.
     */
    fun loadCurrentQueue() {
        AppLogger.log.e("MUZO-UI", "getCurrentQueue+++")
        val player = WAApplication.instance.currentProvider
        player?.browseQueue("CurrentQueue", QueueCallback())
    }

    /**
     * Receives the browse result; onSuccess gets a map whose QueueContext value is the context
     * XML, searched as text.
     */
    class QueueCallback : ServiceCallback {
        /**
         * A failed browse clears the stored queue so views stop showing a stale one.
         */
        override fun onFailure(e: Throwable) {
            AppLogger.log.e("MUZO-UI", "getCurrentQueue error = ${e.message}")
            val application = WAApplication.instance
            if (null != application.currentDevice) {
                application.currentQueue = null
                AlbumInfoManager.getInstance().notifyDataChanged()
            }
        }

        // Pulls each tag's text out of the queue context XML
        override fun onSuccess(map: MutableMap<*, *>?) {
            // Replies without a QueueContext entry leave the stored queue untouched and send no
            // refresh.
            if (null == map) return
            if (!map.containsKey("QueueContext")) return
            val trackQueue = PlayMoreCurrentQueue()
            val strQ = map["QueueContext"].toString()
            var search_url = ""
            var trackimg = ""
            // Each field is read the same way: take the text from the first opening tag up to the
            // first closing tag, then strip the opening tag. For "<Source>Tidal</Source>" the
            // substring is "<Source>Tidal", leaving "Tidal". Only the first occurrence of a tag is
            // ever read.
            if (strQ.contains("<SearchUrl>") && strQ.contains("</SearchUrl>")) {
                search_url = strQ.substring(
                    strQ.indexOf("<SearchUrl>"),
                    strQ.indexOf("</SearchUrl>")
                )
                search_url = search_url.replace("<SearchUrl>", "")
            }
            var trackSource = ""
            if (strQ.contains("<Source>") && strQ.contains("</Source>")) {
                trackSource = strQ.substring(strQ.indexOf("<Source>"), strQ.indexOf("</Source>"))
                trackSource = trackSource.replace("<Source>", "")
            }
            trackQueue.setTrackSource(trackSource)
            // With no SearchUrl, the queue's URL is used instead, except for Tidal, Prime and
            // Qobuz sources, which keep an empty search URL.
            if (TextUtils.isEmpty(search_url)
                && strQ.contains("<URL>")
                && strQ.contains("</URL>")
                && "Tidal" != trackSource
                && "Prime" != trackSource
                && "Qobuz" != trackSource
            ) {
                search_url = strQ.substring(strQ.indexOf("<URL>"), strQ.indexOf("</URL>"))
                search_url = search_url.replace("<URL>", "")
            }
            trackQueue.setSearch_url(XmlEscape.a(search_url))
            AppLogger.log.e("MUZO-UI", "getCurrentQueue searchUlr = $search_url")

            var isRadio = false
            if (strQ.contains("<Radio>") && strQ.contains("</Radio>")) {
                val strRadio = strQ.substring(strQ.indexOf("<Radio>"), strQ.indexOf("</Radio>"))
                val radio = strRadio.replace("<Radio>", "")
                // Only the exact text "1" marks the queue as radio; any other value or a missing
                // tag means not radio.
                isRadio = "1" == radio
            }
            trackQueue.setRadio(isRadio)
            // Missing numeric fields fall back to string defaults: last play index "1", and
            // current page, total pages and track number "0".
            var lastplayindex = "1"
            if (strQ.contains("<LastPlayIndex>") && strQ.contains("</LastPlayIndex>")) {
                lastplayindex =
                    strQ.substring(strQ.indexOf("<LastPlayIndex>"), strQ.indexOf("</LastPlayIndex>"))
                lastplayindex = lastplayindex.replace("<LastPlayIndex>", "")
            }
            trackQueue.setLastPlayIndex(lastplayindex)
            var currentpage = "0"
            if (strQ.contains("<CurrentPage>") && strQ.contains("</CurrentPage>")) {
                currentpage =
                    strQ.substring(strQ.indexOf("<CurrentPage>"), strQ.indexOf("</CurrentPage>"))
                currentpage = currentpage.replace("<CurrentPage>", "")
            }
            trackQueue.setCurrentpage(currentpage)
            var totalpages = "0"
            if (strQ.contains("<TotalPages>") && strQ.contains("</TotalPages>")) {
                totalpages =
                    strQ.substring(strQ.indexOf("<TotalPages>"), strQ.indexOf("</TotalPages>"))
                totalpages = totalpages.replace("<TotalPages>", "")
            }
            trackQueue.setTotalpages(totalpages)
            var login_user_name = ""
            if (strQ.contains("<Login_username>") && strQ.contains("</Login_username>")) {
                login_user_name = strQ.substring(
                    strQ.indexOf("<Login_username>"),
                    strQ.indexOf("</Login_username>")
                )
                login_user_name = login_user_name.replace("<Login_username>", "")
            }
            trackQueue.setLoginUserName(login_user_name)
            var listname = ""
            if (strQ.contains("<ListName>") && strQ.contains("</ListName>")) {
                listname = strQ.substring(strQ.indexOf("<ListName>"), strQ.indexOf("</ListName>"))
                listname = listname.replace("<ListName>", "")
            }
            trackQueue.setListname(listname)
            var src_parent = ""
            if (strQ.contains("<SrcParent>") && strQ.contains("</SrcParent>")) {
                src_parent = strQ.substring(strQ.indexOf("<SrcParent>"), strQ.indexOf("</SrcParent>"))
                src_parent = src_parent.replace("<SrcParent>", "")
            }
            trackQueue.setSrcParent(src_parent)
            var tracks = ""
            // The Tracks content is kept as raw XML text; it is not parsed here.
            if (strQ.contains("<Tracks>") && strQ.contains("</Tracks>")) {
                tracks = strQ.substring(strQ.indexOf("<Tracks>"), strQ.indexOf("</Tracks>"))
                tracks = tracks.replace("<Tracks>", "")
            }
            trackQueue.setTracks_xml(tracks)
            var tracknum = "0"
            if (strQ.contains("<TrackNumber>") && strQ.contains("</TrackNumber>")) {
                tracknum = strQ.substring(strQ.indexOf("<TrackNumber>"), strQ.indexOf("</TrackNumber>"))
                tracknum = tracknum.replace("<TrackNumber>", "")
            }
            trackQueue.setTracknum(tracknum)
            var originSource = ""
            // OriginSource and SoundScapeType default to empty strings when their tags are absent.
            if (strQ.contains("<OriginSource>") && strQ.contains("</OriginSource>")) {
                originSource = strQ.substring(
                    strQ.indexOf("<OriginSource>"),
                    strQ.indexOf("</OriginSource>")
                )
                originSource = originSource.replace("<OriginSource>", "")
            }
            trackQueue.setOriginSource(originSource)
            var soundScapeType = ""
            if (strQ.contains("<SoundScapeType>") && strQ.contains("</SoundScapeType>")) {
                soundScapeType = strQ.substring(
                    strQ.indexOf("<SoundScapeType>"),
                    strQ.indexOf("</SoundScapeType>")
                )
                soundScapeType = soundScapeType.replace("<SoundScapeType>", "")
            }
            trackQueue.setSoundScapeType(soundScapeType)
            // Album art is looked for in its entity-escaped form inside the context; any search
            // error is swallowed and leaves the image empty.
            try {
                if (strQ.contains("&lt;upnp:albumArtURI&gt;"))
                    trackimg = strQ.substring(
                        strQ.indexOf("&lt;upnp:albumArtURI&gt;"),
                        strQ.indexOf("&lt;/upnp:albumArtURI&gt;")
                    )
                trackimg = trackimg.replace("&lt;upnp:albumArtURI&gt;", "")
            } catch (e: Exception) {
            }
            // PicUrl is tried only when no album art was found.
            if (TextUtils.isEmpty(trackimg)) {
                try {
                    if (strQ.contains("<PicUrl>"))
                        trackimg =
                            strQ.substring(strQ.indexOf("<PicUrl>"), strQ.indexOf("</PicUrl>"))
                    trackimg = trackimg.replace("<PicUrl>", "")
                } catch (e: Exception) {
                }
            }
            trackQueue.setTrackimg(trackimg)
            val application = WAApplication.instance
            // Without a current device the parsed queue is dropped and no refresh is sent.
            if (null != application.currentDevice) {
                application.currentQueue = trackQueue
                // iHeartRadio's station is read again with the queue that names it (its track may come first)
                application.currentDevice.devInfoExt.let { if (it.isNewIHeartRadio) it.setDlnaTrackMetaData(it.dlnaTrackMetaData) }
                // Listeners are told to refresh only after both the queue and the iHeartRadio
                // metadata are updated.
                AlbumInfoManager.getInstance().notifyDataChanged()
            }
        }
    }
}
