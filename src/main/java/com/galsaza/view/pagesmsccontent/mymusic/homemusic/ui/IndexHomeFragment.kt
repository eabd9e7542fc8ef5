/*
 * Shows a NAS server's music home with an indexing layer on top of the plain browse screen. On
 * view init it adds a "more" title action and, when no index is running for the server, requests a
 * rescan and runs the index guide. It then swaps the hosted child between the indexed advance view
 * and the plain top container, according to index mode. Index progress flows into
 * IndexProgressCallback, which updates the progress view and hands completion back to
 * doAfterCompletedIndex. Mode and start events from IndexClient arrive on the main thread through
 * the event bus, and subclasses reshape each step through the open do* hooks.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui

import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.zentalia.wiimu.common.widget.titlebar.action.ImageAction
import com.vifa.home.R
import com.galsaza.databinding.FragmentNasHomeBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexFailureHandler
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MediaCounts
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.listener.IndexCallback
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab.SearchFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.fragment.IndexAdvanceFragment
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view.IndexProgressView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class IndexHomeFragment @JvmOverloads constructor(
    server: NasServer? = null,
    private val onlyIndex: Boolean = false
) : NasHomeFragment(server) {

    /**
     * Relays indexing lifecycle calls to the progress view, checking isAdded before each view
     * update so callbacks that arrive after the fragment is detached leave its views alone.
     */
    class IndexProgressCallback(
        private val fragment: IndexHomeFragment,
        private val progressView: IndexProgressView
    ) : IndexCallback {

        override fun onStart() {
            if (fragment.isAdded) {
                progressView.showLoading()
            }
        }

        override fun onProgress(progress: MediaCounts) {
            if (fragment.isAdded) {
                progressView.setCount(progress.count)
            }
        }

        override fun onSuccess(data: MediaCounts) {
            if (fragment.isAdded) {
                progressView.hideLoading()

                fragment.doAfterCompletedIndex(data)
            } else {
                // No activity is available while detached, so instead of a dialog the completion
                // is passed to MusicDialogs.markIndexCompleted for this server.
                MusicDialogs.markIndexCompleted(fragment.nasServer)
            }
        }

        override fun onCancel() {
            if (fragment.isAdded) {
                progressView.hideLoading()
            }
        }

        override fun onFailure(failure: Throwable) {
            if (fragment.isAdded) {
                progressView.hideLoading()
                MusicDialogs.showIndexFailure(
                    fragment.requireActivity(),
                    fragment.nasServer,
                    this@IndexProgressCallback
                )
            }
        }

        /**
         * Not guarded by isAdded; forwards straight to the fragment's onLowMemory, which in turn
         * passes it on to advanceFragment.
         */
        override fun onLowMemory() {
            fragment.onLowMemory()
        }
    }

    /**
     * Built on first access from viewBinding.progressView, so first access must come after the
     * binding exists; the same instance then serves every later index run, including those started
     * by events.
     */
    protected val indexCallback by CoroutineUtils.lazyUnsafe { IndexProgressCallback(this, viewBinding.progressView) }

    init {
        // Reading parentContainer here forces its lazy creation from nasServer; with a null server
        // it stays null and the id is not set.
        parentContainer?.id = "id-index:nas"
    }

    /**
     * Lazy and open so IndexPortalFragment can replace it without the base advance fragment ever
     * being built.
     */
    protected open val advanceFragment: IndexAdvanceFragment by lazy { IndexAdvanceFragment(nasServer, parentContainer) }
    private fun initIndex() {
        newAction(R.drawable.ic_container_list_more, TitleBar.APosition.RIGHT)
            .setOnClickListener { doIndexMoreClick() }
            .attach()

        // Only when the server is not already indexing: a rescan is requested and the guide runs,
        // whose confirm callback calls startIndex; the portal subclass skips the dialog and starts
        // at once.
        if (!IndexClient.isIndexing(nasServer)) {
            IndexClient.startRescan(nasServer)

            doIndexGuide()
        }
    }

    /**
     * Attached once in initTitleAction; updateFragment later only toggles its visibility, so it
     * must not be attached again.
     */
    private val searchAction: ImageAction by lazy {
        newAction(R.drawable.select_lpms_header_search, TitleBar.APosition.RIGHT)
            .setOnClickListener { doTitleSearchClick() }
    }

    protected open fun startIndex() {
        IndexFailureHandler.startIndex(nasServer, indexCallback)
    }

    protected open fun doIndexGuide() {
        MusicDialogs.showIndexGuidance(context, nasServer) {
            startIndex()
        }
    }

    /**
     * The last flag passed to the success dialog is the negation of isIndexMode: index mode passes
     * false, legacy mode passes true.
     */
    protected open fun doAfterCompletedIndex(result: MediaCounts) {
        advanceFragment.loadData()
        if (IndexClient.isIndexMode(nasServer)) {
            MusicDialogs.showIndexBuildSuccess(context, nasServer, result, false)
        } else {
            MusicDialogs.showIndexBuildSuccess(context, nasServer, result, true)
        }
    }

    protected open fun doIndexMoreClick() {
        if (IndexClient.isIndexMode(nasServer)) {
            // The third argument is true only for a non-AMP server when onlyIndex is false; isAmp
            // null with onlyIndex false gives true, while isAmp true or onlyIndex true gives
            // false.
            MusicDialogs.showIndexSwitchLegacyMode(context, nasServer, nasServer?.isAmp != true && !onlyIndex)
        } else {
            MusicDialogs.showIndexDialog(context, nasServer)
        }
    }

    protected open fun doTitleSearchClick() {
        SearchFragment.openSearch(this, nasServer, parentContainer, IndexClient.isIndexMode(nasServer))
    }

    override fun initTitleAction(viewBinding: FragmentNasHomeBinding) {
        searchAction
            .attach()
        // Shown when the server supports search or index mode is on; updateFragment repeats this
        // same test after a mode change.
        ViewUtils.setVisibleIf(
            searchAction.view,
            nasServer?.supportSearch() == true || IndexClient.isIndexMode(nasServer)
        )
    }

    override fun onLowMemory() {
        super.onLowMemory()

        advanceFragment.onLowMemory()
    }

    override fun containerFragment(): Fragment {
        // onlyIndex forces the advance view whatever mode IndexClient reports.
        return if (onlyIndex || IndexClient.isIndexMode(nasServer)) {
            advanceFragment
        } else {
            nasTopFragment
        }
    }

    override fun onInitView(viewBinding: FragmentNasHomeBinding) {
        super.onInitView(viewBinding)

        // super.onInitView has already navigated once; initIndex may start a rescan, then
        // updateFragment navigates again and resyncs search visibility.
        initIndex()
        updateFragment()
    }

    protected open fun doSetModeEvent() {
        updateFragment()
        // The content is switched for the new mode before popBackToType runs, so the child shown
        // after popping matches the mode.
        FragmentUtils.popBackToType(this)
    }

    /**
     * update fragment on setting mode event
     * from legacy to index
     * from index to legacy
     */
    private fun updateFragment() {
        ViewUtils.setVisibleIf(
            searchAction.view,
            nasServer?.supportSearch() == true || IndexClient.isIndexMode(nasServer)
        )

        navigate(containerFragment())
    }

    protected open fun doStartIndexEvent() {
        startIndex()
        FragmentUtils.popBackToType(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: IndexClient.Event) {
        // Any other event type is ignored.
        when (event.getType()) {
            IndexClient.Event.Type.SetMode -> doSetModeEvent()
            IndexClient.Event.Type.StartIndex -> doStartIndexEvent()
            else -> {
                // ignored
            }
        }
    }

    /**
     * Returning true opts this fragment into the event bus, which is how onSubscribeEvent receives
     * IndexClient events.
     */
    override fun useEventBus(): Boolean {
        return true
    }
}
