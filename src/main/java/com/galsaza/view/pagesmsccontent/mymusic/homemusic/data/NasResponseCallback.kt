/*
 * Browses one NAS container and opens the page that fits the answer. load shows a loading view and
 * sends the request with this object as its callback. onSuccess hides the loading view and shows a
 * track list when the response has items, or a container list otherwise. It then forwards the
 * response to the optional caller callback. Failures are turned into an empty response, so a page
 * still opens.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.support.http.callback.ResultCallback
import com.zentalia.wiimu.common.widget.loadingview.LoadingView
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasRequests
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.BookmarkListener
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasContainerFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasMusicTrackFragment

internal class NasResponseCallback constructor(
    private val fragment: Fragment,
    private val server: NasServer,
    private val parent: ContainerItem,
    private val filters: List<String>?,
    private val fragmentListener: BookmarkListener?,
    private val position: Int,
    private val callback: ResultCallback<NasResponse>?,
) : HttpCallback<NasResponse>() {

    /**
     * Tied to the fragment; it is shown in load and dismissed in onSuccess, which onFailure also
     * runs.
     */
    private val loading = LoadingView.of(fragment)

    fun load() {
        loading.show()
        // A filter list is sent only when CommonUtils.isEmptyObject reports it non-empty;
        // otherwise the plain browse request is used.
        if (CommonUtils.isEmptyObject(filters)) {
            NasRequests.browse(server, parent, this)
        } else {
            NasRequests.browseWithFilters(server, parent, filters, this)
        }
    }

    override fun onSuccess(data: NasResponse) {
        loading.dismiss()
        // dataByFilter supplies the entries in both branches, and position is passed through to
        // whichever page is chosen.
        if (data.hasItem()) {
            NasMusicTrackFragment.show(
                fragment, server, parent, NasPlayItem.from(data.dataByFilter()), fragmentListener, position
            )
        } else {
            NasContainerFragment.show(
                fragment, server, parent, ContainerItem.from(
                    parent, data.dataByFilter()
                ), position
            )
        }
        callback?.onSuccess(data)
    }

    override fun onFailure(failure: Throwable) {
        // Runs the success path with an empty NasResponse, so the loading view is dismissed and an
        // empty page opens. As a result, the caller's callback gets onSuccess with that empty
        // response before onFailure.
        this.onSuccess(NasResponse())
        callback?.onFailure(failure)
    }
}
