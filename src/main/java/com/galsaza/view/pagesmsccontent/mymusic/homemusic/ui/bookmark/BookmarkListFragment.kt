/*
 * Lists the saved bookmarks and lets the user open one or remove it. A tap on an entry opens its
 * container on the matching server, or, while the adapter is in edit mode, asks whether to remove
 * it. The list is loaded from BookmarkManager when the view is set up, and again whenever a
 * BookmarkEvent arrives, because useEventBus returns true. The right-side title action switches
 * the adapter's edit mode and is hidden while the adapter holds no data. Both lazy properties
 * share one adapter instance.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.bookmark

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.app.XFragment
import com.zentalia.wiimu.common.support.http.callback.HttpCallback
import com.zentalia.wiimu.common.support.http.exception.ResponseFailure
import com.zentalia.wiimu.common.utils.HtmlUtils
import com.zentalia.wiimu.common.utils.WidgetFactory
import com.zentalia.wiimu.common.widget.CustomEmptyView
import com.zentalia.wiimu.common.widget.dialog.extend.AlertDialog
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.zentalia.wiimu.common.widget.titlebar.action.TitleAction
import com.galsaza.databinding.FragmentNasBookmarkListBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.BookmarkManager
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model.BookmarkBean
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.BookmarkListener
import config.strings.LocalizedStrings
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("ResourceType")
class BookmarkListFragment : XFragment<FragmentNasBookmarkListBinding>(),
    BookmarkListener {

    companion object {
        @JvmStatic
        fun go(fragment: Fragment?) {
            // Each navigation pushes a new fragment instance, so no list or edit-mode state
            // carries over from an earlier visit.
            ContainerIcons.navigateTo(fragment, BookmarkListFragment())
        }

        // Sub tips embed the bookmark icon inline as an HTML image.
        private fun buildEmptyView(context: Context?): CustomEmptyView {
            val local = ContainerIcons.Local
            return CustomEmptyView.create(context)
                .ofImage(com.vifa.home.R.drawable.ic_bookmark_empty)
                .setTips(local.emptyTips())
                .setSubTips(
                    HtmlUtils.fromHtmlText(
                        String.format(
                            local.emptySubTips(),
                            " <img src='${com.vifa.home.R.drawable.bookmark_empty_bkg}'/> "
                        )
                    )
                )
        }
    }

    /**
     * This is built on first access, in onInitView through show(), so its starting label is
     * whatever the adapter reports at that moment. It reads mBookmarkAdapter, which is declared
     * further down; both are lazy, so declaration order does not matter.
     */
    private val mEditAction: TitleAction<*> by lazy {
        newAction(
            mBookmarkAdapter.getModeLabel(), TitleBar.APosition.RIGHT
        )
            .textColor(com.vifa.home.R.color.text_color_highlight)
            .textSize(16)
            .onClick {
                mBookmarkAdapter.toggleEditMode()
                // Only a TextView is relabelled; any other action view keeps its old label after
                // the mode changes.
                if (it is TextView)
                    it.text = mBookmarkAdapter.getModeLabel()
            }
    }

    private fun doRedirectContainerList(bean: BookmarkBean, position: Int) {
        // The bookmark is resolved to a server through its stored deviceUUID. A null result means
        // the repository has no such server, and the user is shown the device title saved in the
        // bookmark.
        val server = NasServerRepository.getInstance().getByUuid(bean.deviceUUID)

        if (server != null)
            // This fragment is passed both as the host and as the BookmarkListener for the opened
            // container.
            ContainerIcons.openContainer(
                this,
                server,
                bean.toContainerItem(),
                bean.pathParentIds,
                this,
                callback = object : HttpCallback<NasResponse>() {
                    // The failure is wrapped by ResponseFailure.create and reported against the
                    // same server and a freshly rebuilt container item.
                    override fun onFailure(failure: Throwable) {
                        ContainerIcons.showLoadFailure(
                            server,
                            bean.toContainerItem(),
                            ResponseFailure.create(failure)
                        )
                    }

                    override fun onSuccess(data: NasResponse) {

                    }

                })
        else
            ContainerIcons.showMissingDevice(this, bean.deviceTitle)
    }

    private fun doRemoveBookmark(bean: BookmarkBean, position: Int) {
        // Removal happens only after the user confirms; Cancel leaves both the manager and the
        // list untouched.
        AlertDialog.builder(context)
            .title(ContainerIcons.Local.removeTitle())
            .positiveText(LocalizedStrings.OK)
            .negativeText(LocalizedStrings.CANCEL)
            .onPositive {
                BookmarkManager.removeBookmark(bean)
                // The adapter is notified at the clicked position. Visibility is then recomputed
                // from the adapter's data, so the edit action can hide once the list is empty.
                mBookmarkAdapter.notifyItemRemoved(position)
                updateEditActionVisibility()
            }
            .show()
    }

    private fun initBookmarkList() {
        // The whole adapter list is replaced, so this same call serves for the first load and for
        // every later refresh.
        mBookmarkAdapter.setList(BookmarkManager.getAllBookmarks())
        updateEditActionVisibility()
    }

    private fun updateEditActionVisibility() {
        // For example, zero bookmarks gives GONE, which leaves only the empty view and no edit
        // toggle on screen.
        mEditAction.view.visibility =
            if (CommonUtils.isEmptyObject(mBookmarkAdapter.data)) View.GONE
            else View.VISIBLE
    }

    /**
     * Delivered on the main thread because the handler changes the adapter and a title bar view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(event: BookmarkManager.BookmarkEvent) {
        initBookmarkList()
    }

    private val mBookmarkAdapter by lazy {
        BookmarkListAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onInitListener(viewBinding: FragmentNasBookmarkListBinding) {
        // Clicks on items that are not BookmarkBean are ignored. The edit mode at the moment of
        // the tap decides between removing and opening.
        mBookmarkAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is BookmarkBean) {
                if (mBookmarkAdapter.isEditMode()) {
                    doRemoveBookmark(item, position)
                } else {
                    doRedirectContainerList(item, position)
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun onInitView(viewBinding: FragmentNasBookmarkListBinding) {
        fullscreen()
        initTitleBar(ContainerIcons.Local.bookmarkTitle)
            ?.setBackListener {
                FragmentUtils.popOne(this@BookmarkListFragment)
            }

        // The action is shown before the first load, so that initBookmarkList can hide it again
        // when there are no bookmarks.
        mEditAction.show()
        // The empty view is set before the adapter is attached and filled, so an empty first load
        // already shows it.
        mBookmarkAdapter.setEmptyView(buildEmptyView(context))

        WidgetFactory.createAdapterHelper(viewBinding.rv, mBookmarkAdapter)
        initBookmarkList()
    }

    /**
     * Returning true registers the fragment with the event bus, which is how onSubscribeEvent
     * receives bookmark changes.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onBookmark(item: ContainerItem?) {

    }
}
