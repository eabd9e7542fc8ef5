/*
 * Finds and rewrites the host and port used to reach a NAS media server's tracks. requestHostPort
 * browses the server with a container built from its index identity. It parses the host and port
 * out of the first returned item's content URI and reports the result through a ResultCallback.
 * The update helpers hand a host-port string to the server's own updateHostPort, or rewrite a
 * collection of tracks. When no server is given or found, they return the input unchanged.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils

import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.support.http.callback.ResultCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasRequests
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity
import org.teleal.cling.support.model.container.Container

object NasHostPortUtils {

    @JvmStatic
    fun requestHostPort(server: NasServer, callback: ResultCallback<HostPort>) {
        val container = Container().apply {
            u(IndexRepository.getInstance().getIdentity(server))
            x("requestMusicTrackHostPort")
        }
        NasRequests.browse(server,
            container,
            object : HttpCallback<NasResponse>() {
                override fun onSuccess(result: NasResponse) {
                    val hostPort = HostPort.parseOrNull(DidlContentUtils.getContentUri(result.firstItem()))
                    // A missing or unparseable first item is sent to this object's onFailure, so
                    // the caller sees one failure path for both cases.
                    if (hostPort != null) callback.onSuccess(hostPort)
                    else onFailure(Throwable("HostPortUtils.request no contents"))
                }

                override fun onFailure(throwable: Throwable) {
                    callback.onFailure(throwable)
                }
            }
        )
    }

    @JvmStatic
    fun updateHostPort2(server: NasServer?, hostPort: String?): String? {
        // With no server the given string comes back as is, including null.
        return if (server != null) server.updateHostPort(hostPort) else hostPort
    }

    @JvmStatic
    fun updateHostPortById(id: String?, hostPort: String?): String? {
        // getByUuid may give null here, in which case the string passes through unchanged.
        val server: NasServer? = NasServerRepository.getInstance().getByUuid(id);
        return updateHostPort2(server, hostPort)
    }

    @JvmStatic
    fun updateTrackHostPorts(server: NasServer?, collection: Collection<MusicTrackEntity>?): Collection<MusicTrackEntity>? {
        return if (server?.hostPort != null && collection != null) {
            val track = collection.firstOrNull()
            if (track != null && server.hostPort != HostPort.parseOrNull(track.playUrl)) {
                collection.map { it.updateHostPort(server.hostPort) }
            } else {
                collection
            }
        } else {
            collection
        }
    }
}
