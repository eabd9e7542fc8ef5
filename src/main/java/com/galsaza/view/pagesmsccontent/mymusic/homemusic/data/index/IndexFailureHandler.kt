package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index

import com.zentalia.wiimu.common.CommonUtils
import com.galsaza.model.BrowseItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallbackUi
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.worker.NasIndexLoader
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.worker.WorkFactory
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils
import java.util.Collections
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs the index of media servers: every container of a server is browsed (NasIndexLoader), its
 * tracks, playlists and playlist entries are kept (WorkFactory) and, once the crawl ends, replace
 * the server's stored index. The callback hears on the main thread: onStart, onProgress with the
 * tracks found so far, then onSuccess with the stored counts, or onFailure when a server's root
 * can't be browsed.
 */
object IndexFailureHandler {

    @JvmStatic
    fun startIndex(server: NasServer?, callback: IndexCallback) {
        run(listOfNotNull(server), callback)
    }

    /** The servers are indexed one after another; onSuccess gets the counts of all of them. */
    @JvmStatic
    fun startIndexAll(serverList: List<NasServer>?, callback: IndexCallback) {
        run(serverList.orEmpty(), callback)
    }

    /** Builds the index of a USB disk's server once the device has scanned it. */
    @JvmStatic
    fun buildIndex(server: NasServer?, callback: IndexCallback) {
        run(listOfNotNull(server), callback)
    }

    /** Retry after a failure: the server is indexed again from its root. */
    @JvmStatic
    fun restartIndex(server: NasServer?, callback: IndexCallback) {
        run(listOfNotNull(server), callback)
    }

    private fun run(servers: List<NasServer>, callback: IndexCallback) {
        val ui = IndexCallbackUi(callback)
        ui.onStart()
        if (servers.isEmpty()) {
            ui.onFailure(Throwable("IndexFailureHandler: no media server"))
            return
        }
        next(servers, 0, MediaCounts(0), ui)
    }

    private fun next(servers: List<NasServer>, index: Int, total: MediaCounts, ui: IndexCallback) {
        if (index >= servers.size) {
            ui.onSuccess(total)
            ui.onCompleted()
            return
        }
        indexServer(servers[index], total.count, ui) { counts, failure ->
            if (failure != null) {
                ui.onFailure(failure)
            } else {
                next(servers, index + 1, total.add(counts), ui)
            }
        }
    }

    private fun indexServer(
        server: NasServer,
        tracksBefore: Int,
        ui: IndexCallback,
        done: (MediaCounts?, Throwable?) -> Unit
    ) {
        val factory = WorkFactory()
        val loader = NasIndexLoader()
        // Playlist entries name their tracks, so they are mapped once every track is known.
        val playlists = Collections.synchronizedList(ArrayList<Pair<BrowseItem, List<BrowseItem>>>())
        val finished = AtomicBoolean(false)
        log("start: ${server.friendlyName}")
        loader.loadContent(server, server.toContentItem(), object : NasIndexLoader.LoadListener {
            override fun shouldAccept(item: BrowseItem): Boolean = item.isContainer == true

            override fun onLoaded(parent: BrowseItem?, children: List<BrowseItem>?, completed: Boolean) {
                factory.addChildren(server, parent, children, false)
                if (parent != null && children != null && DidlContentUtils.isPlaylist(parent)) {
                    playlists.add(Pair(parent, children))
                }
                ui.onProgress(factory.countTracks(tracksBefore))
                if (completed && finished.compareAndSet(false, true)) {
                    save(server, factory, playlists, done)
                }
            }

            override fun onError(parent: BrowseItem?, throwable: Throwable, completed: Boolean) {
                if (finished.compareAndSet(false, true)) {
                    log("failure: ${server.friendlyName}, ${throwable.message}")
                    done(null, throwable)
                }
            }
        })
    }

    private fun save(
        server: NasServer,
        factory: WorkFactory,
        playlists: List<Pair<BrowseItem, List<BrowseItem>>>,
        done: (MediaCounts?, Throwable?) -> Unit
    ) {
        try {
            synchronized(playlists) {
                playlists.forEach { factory.addMappers(server, it.first, it.second, false) }
            }
            factory.clearOldDb(server)
            factory.save(server)
            val counts = factory.getCount(server, true)
            log("saved: ${server.friendlyName}, tracks = ${counts.count}")
            done(counts, null)
        } catch (e: Exception) {
            done(null, e)
        }
    }

    private fun log(message: String) {
        CommonUtils.logMessage("IndexFailureHandler.$message")
    }
}
