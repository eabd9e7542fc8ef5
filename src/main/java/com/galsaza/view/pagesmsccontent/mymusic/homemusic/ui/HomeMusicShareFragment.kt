/*
 * Shows the media servers the repository currently knows, one row each under a fixed header, for
 * picking which server's music to open. onInitView fills the list once, and every NasEvent later
 * rebuilds it from the repository's full server list, so the rows always mirror the repository and
 * never the content of a single event. Only a server row reacts to a tap; the header row does
 * nothing.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.skin.SkinUtils
import com.zentalia.wiimu.common.app.XFragment
import com.galsaza.databinding.FragmentNasHomeMusicShareBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.adapter.HomeMusicShareAdapter
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item.HomeMusicShareDeviceItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item.HomeMusicShareHeaderItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item.HomeMusicShareItem
import com.galsaza.view.pagesmsccontent.mymusic.nas.NASUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Home Music Share: the media servers (NAS) of the network, by name, under a header. The list
 * follows the servers as they appear and go (NasServerRepository's events); a server opens its
 * music (NasHomeFragment). With searchOnOpen the network is searched again when the page opens.
 */
class HomeMusicShareFragment @JvmOverloads constructor(private val searchOnOpen: Boolean = false) :
    XFragment<FragmentNasHomeMusicShareBinding>(FragmentNasHomeMusicShareBinding::class.java) {

    private val adapter = HomeMusicShareAdapter()

    override fun onInitView(viewBinding: FragmentNasHomeMusicShareBinding) {
        initTitleBar(SkinUtils.getString("mymusic_Home_Music_Share"))
            ?.setBackListener {
                FragmentUtils.popOne(this)
            }
        viewBinding.rv.layoutManager = LinearLayoutManager(context)
        viewBinding.rv.adapter = adapter
        // The list is filled from the repository before any search starts, so servers that are
        // already known appear at once.
        refreshServers()
        if (searchOnOpen) {
            NASUtil.refresh()
        }
    }

    override fun onInitListener(viewBinding: FragmentNasHomeMusicShareBinding) {
        // The position counts the header row, which is always at 0, so the type check is what
        // keeps a header tap from opening a page.
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            if (item is HomeMusicShareDeviceItem) {
                NasHomeFragment.go(this, item.data)
            }
        }
    }

    /**
     * Opts the fragment into event-bus delivery, which onSubscribeEvent relies on.
     */
    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: NasServerRepository.NasEvent) {
        // Every NasEvent, whatever it reports, leads to a full rebuild; ThreadMode.MAIN keeps the
        // adapter update on the main thread.
        refreshServers()
    }

    private fun refreshServers() {
        // Sorting uses String's case-sensitive natural order, with a null name read as empty, so
        // unnamed servers come first: "nas", null, "Music" become null, "Music", "nas".
        val servers: List<NasServer> = NasServerRepository.getInstance().allServers
            .sortedBy { it.friendlyName ?: "" }
        val rows = ArrayList<HomeMusicShareItem<*>>()
        // The header is added even when there are no servers, so an empty network still shows the
        // header row alone.
        rows.add(HomeMusicShareHeaderItem(SkinUtils.getString("mymusic_Home_Music_Share")))
        servers.forEach { rows.add(HomeMusicShareDeviceItem(it)) }
        // setList replaces all rows, so a server the repository no longer lists disappears from
        // the page.
        adapter.setList(rows)
    }
}
