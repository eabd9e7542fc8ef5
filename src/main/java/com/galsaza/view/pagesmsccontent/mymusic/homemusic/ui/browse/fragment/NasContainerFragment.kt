package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasRequests
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.TabContainerFragment

/**
 * The child containers of parent on a media server. A row opens the next level (its tracks or
 * its containers). With no items given, the page browses parent itself when it opens; asPage
 * gives it its own title bar with a back button (a page pushed above another).
 */
open class NasContainerFragment @JvmOverloads constructor(
    server: NasServer? = null,
    parent: ContainerItem? = null,
    private val items: List<ContainerItem>? = null,
    private val asPage: Boolean = false,
) : TabContainerFragment(server, parent, parent?.title), BookmarkListener {

    override fun doItemClick(server: NasServer, item: ContainerItem) {
        ContainerIcons.openContainer(this, server, item, null, this)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBookmark(item: ContainerItem?) {
        mAdapter.notifyDataSetChanged()
    }

    private fun load() {
        val server = nasServer ?: return
        val parent = parentContainer ?: return
        showLoading()
        NasRequests.browse(server, parent, object : HttpCallback<NasResponse>() {
            override fun onSuccess(data: NasResponse) {
                hideLoading()
                setList(ContainerItem.from(parent, data.dataByFilter()))
            }

            override fun onFailure(failure: Throwable) {
                hideLoading()
                ContainerIcons.log("NasContainerFragment.load: ${failure.message}")
            }
        })
    }

    override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
        super.onInitView(viewBinding)
        if (asPage) {
            fullscreen()
            initTitleBar(parentContainer?.title)
                ?.setBackListener { FragmentUtils.popOne(this) }
        }
        if (items != null) {
            setList(items)
        } else {
            load()
        }
    }

    companion object {
        /** The top level of server, shown inside host's page (no title bar of its own). */
        @JvmStatic
        fun create(host: Fragment, server: NasServer?): NasContainerFragment {
            return NasContainerFragment(server, server?.toContainerItem(), null, false)
        }

        /**
         * Opens the containers found under parent as a page above from; position is the row of
         * from that opened it.
         */
        @JvmStatic
        fun show(from: Fragment, server: NasServer, parent: ContainerItem, items: List<ContainerItem>, position: Int) {
            ContainerIcons.addFragment(from, NasContainerFragment(server, parent, items, true))
        }
    }
}
