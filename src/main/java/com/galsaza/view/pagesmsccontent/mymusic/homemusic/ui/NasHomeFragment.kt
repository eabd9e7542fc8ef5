/*
 * Hosts a NAS server's browse screen inside a container fragment. On view init it goes full
 * screen, sets the title with a back action, adds title actions, and navigates to the child
 * returned by containerFragment, by default the server's top-level NasContainerFragment. The
 * companion factories pick the screen to open: IndexPortalFragment over the repository's AMP
 * servers when no server is given, IndexHomeFragment for a given server, and through go a plain
 * NasHomeFragment when indexing is unsupported. Each go variant adds the result through
 * ContainerIcons.addFragment.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.app.XContainerFragment
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.vifa.home.R
import com.galsaza.databinding.FragmentNasHomeBinding
import com.galsaza.model.DeviceItem
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasContainerFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchFragment

open class NasHomeFragment @JvmOverloads constructor(
    protected val nasServer: NasServer? = null
) : XContainerFragment<FragmentNasHomeBinding>(FragmentNasHomeBinding::class.java) {

    protected val nasTopFragment by lazy { NasContainerFragment.create(this, nasServer) }

    /**
     * Null when nasServer is null; the title is then null and subclasses' id and title assignments
     * through ?. do nothing.
     */
    protected val parentContainer: ContainerItem? by lazy { nasServer?.toContainerItem() }
    protected open fun containerFragment(): Fragment {
        return nasTopFragment
    }

    override val containerId: Int
        get() = R.id.fragmentContainer

    override val loadingView: LoadingController
        get() = if (containerFragment() == nasTopFragment) {
            nasTopFragment.loadingView
        } else {
            super.loadingView
        }

    protected open fun initTitleAction(viewBinding: FragmentNasHomeBinding) {
        // Added only when the server reports search support; IndexHomeFragment overrides this with
        // a kept action it can hide later.
        if (nasServer?.supportSearch() == true) {
            newAction(R.drawable.select_lpms_header_search, TitleBar.APosition.RIGHT)
                .setOnClickListener {
                    SearchFragment.openSearch(this, nasServer, parentContainer, false)
                }
                .attach()
        }
    }

    override fun onInitView(viewBinding: FragmentNasHomeBinding) {
        fullscreen()
        // If initTitleBar returns null, no back listener is set.
        initTitleBar(parentContainer?.title)
            ?.setBackListener {
                FragmentUtils.popOne(this)
            }
        initTitleAction(viewBinding)

        navigate(containerFragment())
    }

    override fun onInitListener(viewBinding: FragmentNasHomeBinding) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        @JvmOverloads
        fun createFragment(server: NasServer? = null, onlyIndex: Boolean = true): IndexHomeFragment {
            if (server != null) return IndexHomeFragment(server, onlyIndex)
            // With no server, onlyIndex is ignored and the portal covers every AMP server from the
            // repository.
            val activeServers = NasServerRepository.getInstance().ampServers

            return IndexPortalFragment(activeServers)
        }

        @JvmStatic
        fun createFragment(device: DeviceItem?): IndexHomeFragment {
            val server = NasServerRepository.findServerFor(device)
            // Always uses onlyIndex true; a null result from findServerFor goes through as a null
            // server instead of opening the portal.
            return IndexHomeFragment(server, true)
        }

        @JvmStatic
        fun go(from: Fragment, server: NasServer?) {
            go(from, server, false)
        }

        @JvmStatic
        fun go(from: Fragment, server: NasServer?, onlyIndex: Boolean) {
            // isIndexSupported is checked only here; servers without index support get the plain
            // NasHomeFragment.
            val fragment = if (IndexClient.isIndexSupported(server)) {
                createFragment(server, onlyIndex)
            } else {
                NasHomeFragment(server)
            }
            ContainerIcons.addFragment(from, fragment)
        }

        @JvmStatic
        @JvmOverloads
        fun goPortal(from: Fragment, server: NasServer? = null) {
            // A null server opens the portal; a given server opens its indexed home with onlyIndex
            // true, without the isIndexSupported check that go makes.
            val fragment = createFragment(server, true)
            ContainerIcons.addFragment(from, fragment)
        }

        @JvmStatic
        fun goPortal(from: Fragment, device: DeviceItem?) {
            val fragment = createFragment(device)
            ContainerIcons.addFragment(from, fragment)
        }
    }

}
