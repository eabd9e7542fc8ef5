/*
 * Shows the My Music list. onCreateView builds the view and gives the adapter and a loading view
 * to ItemListBuilder, and onResume has the builder load the entries again each time the page
 * returns. A tap maps the entry's type to a page and adds that page through the parent fragment,
 * which is also the host that back pops. A USB disk or TF card entry passes the tracks it already
 * read on to the disk page.
 */
package com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.zentalia.baseui.FragmentHelper
import com.zentalia.wiimu.common.widget.loadingview.LoadingView
import com.galsaza.model.MyMusicBarType
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicFolderList
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMusicHistory
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic.FragNormalLocalPhoneMusicMain
import com.galsaza.view.pagesmsccontent.mymusic.usb.FragTabMusicUSBDiskRoot
import config.FeatureFlags
import config.ThemeColors

/**
 * My Music: the phone's music, the speaker's USB disk or TF card, Home Music Share, the user's
 * recent and all playlists, and the recently played songs (ItemListBuilder builds the entries).
 * A tap opens the entry's page in the same stack.
 */
class MyMusicHomeFragment : Fragment() {

    /**
     * Lives as long as the fragment, so a recreated view reuses the same adapter.
     */
    private val adapter = ItemAdapter()
    private var builder: ItemListBuilder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.frag_my_music_home, container, false)
        root.setBackgroundColor(ThemeColors.contentBackgroundColor)
        val titleView: TextView = root.findViewById(R.id.vtitle)!!
        titleView.text = SkinUtils.getString("mymusic_My_Music")
        titleView.setTextColor(ThemeColors.sectionColor)
        root.findViewById<View>(R.id.vback)?.setOnClickListener {
            FragmentHelper.popBackStack(parentFragment)
        }
        val list: RecyclerView = root.findViewById(R.id.vrv)!!
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // position indexes the adapter's current rows.
        adapter.setOnItemClickListener { _, _, position -> open(adapter.getItem(position)) }
        // A new builder is made for each view, bound to that view's loading indicator.
        builder = ItemListBuilder(LoadingView.of(this), adapter)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Counts change while other pages are open (songs added to playlists, plays).
        builder?.loadItems()
    }

    private fun open(item: MusicBarItem) {
        val page: Fragment = when (item.type) {
            MyMusicBarType.TYPE_LOCAL_PHONE -> FragNormalLocalPhoneMusicMain().apply {
                // Folder browsing is on unless the feature flag turns it off.
                setFolderEnabled(!FeatureFlags.disableLocalFolders)
            }
            MyMusicBarType.TYPE_USB_DISK, MyMusicBarType.TYPE_TF_CARD -> FragTabMusicUSBDiskRoot().apply {
                // Passes whatever tracks were read for this entry, which is null if none have been
                // read yet.
                setTracks(item.albums)
            }
            MyMusicBarType.TYPE_WLAN -> ContainerIcons.createFragment()
            MyMusicBarType.TYPE_DEFINED_SONG_LIST -> {
                // An entry without a title opens nothing. Otherwise the name serves as queue name,
                // page title and folder name.
                val name = item.title ?: return
                FragTabMusicFolderList().apply {
                    setQueueName(name)
                    setDetailTitle(name)
                    setFolderName(name)
                }
            }
            MyMusicBarType.TYPE_DEFINED_ALL -> FragTabMyLocalFolder().apply {
                setTitle(SkinUtils.getString("mymusic_My_Playlists"))
            }
            MyMusicBarType.TYPE_LAST_PLAYED -> FragTabMusicHistory().apply {
                setTitle(SkinUtils.getString("mymusic_Recently_Played"))
            }
            else -> return
        }
        // Added to the parent fragment, the same host the back button pops.
        FragmentHelper.addFragment(parentFragment, page, true)
    }

    companion object {
        /**
         * Returns a new instance on every call.
         */
        @JvmStatic
        fun getFragment(): Fragment = MyMusicHomeFragment()
    }
}
