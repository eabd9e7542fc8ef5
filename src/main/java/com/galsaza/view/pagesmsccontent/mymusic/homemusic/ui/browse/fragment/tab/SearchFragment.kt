/*
 * Hosts a search screen made of a search bar above a child container that shows either a history
 * fragment or a result tab fragment, both supplied by subclasses. When the view is set up, it goes
 * fullscreen, sets the hint, opens the keyboard after 200 ms, and shows history if a subclass
 * gives one, otherwise the results. Each search goes to the result fragment first, and the
 * container switches to it only if it is not already shown. The back button pops this fragment.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.app.XContainerFragment
import com.zentalia.wiimu.common.widget.SearchBar
import com.vifa.home.R
import com.galsaza.databinding.FragmentNasSearchBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.NasSearchFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment.IndexSearchFragment

abstract class SearchFragment @JvmOverloads constructor(
    protected var nasServer: NasServer? = null,
    protected var parentContainer: ContainerItem? = null,
) : XContainerFragment<FragmentNasSearchBinding>(FragmentNasSearchBinding::class.java),
    SearchBar.SearchListener {

    override fun onSearch(keyword: String) {
        // The keyword is handed over before navigating. A result fragment that is not yet added
        // only stores it, then runs it once its view is initialised.
        resultFragment.doSearch(keyword)
        val currentFragment = currentFragment
        if (currentFragment != resultFragment) {
            navigate(resultFragment)
        }
    }

    override fun onInitListener(viewBinding: FragmentNasSearchBinding) {
        viewBinding.searchBar.setBackListener { FragmentUtils.popOne(this) }
        viewBinding.searchBar.searchListener = this
    }

    override fun onInitView(viewBinding: FragmentNasSearchBinding) {
        fullscreen()
        viewBinding.searchBar.setKeyHint("Search")
        // 显示键盘
        CommonUtils.runDelayed(ShowKeyboardTask(viewBinding), 200)

        // History is optional. A subclass that returns null opens straight on the results.
        if (historyFragment != null) {
            navigate(historyFragment!!)
        } else {
            navigate(resultFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override val containerId: Int
        get() = R.id.fragmentContainer

    protected abstract val historyFragment: Fragment?

    protected abstract val resultFragment: SearchTabFragment

    companion object {
        /**
         * fromIndex picks IndexSearchFragment instead of NasSearchFragment, passing the same
         * server and parent container.
         */
        @JvmStatic
        fun openSearch(
            from: Fragment, nasServer: NasServer?, parentContainer: ContainerItem?,
            fromIndex: Boolean,
        ) {
            ContainerIcons.addFragment(
                from,
                if (fromIndex) IndexSearchFragment(
                    nasServer, parentContainer
                ) else NasSearchFragment(nasServer, parentContainer)
            )
        }
    }
}
