/*
 * Shows a server's play items under one parent container as a list and turns taps into actions. A
 * row tap on a song opens album selection, and any other row opens as a child container. A tap on
 * the row's next arrow shows track actions for a song, toggles a bookmark for some container
 * types, or else opens the item. Subclasses change behaviour through the open hooks for server,
 * parent, background URL and the after-click step. The lazy adapter reads viewBinding, so it must
 * first be touched once the view is bound, as onInitView does.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.tab

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.app.fragment.RVListFragment
import com.zentalia.wiimu.common.app.fragment.adapter.FragmentAdapter
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.zentalia.wiimu.common.utils.KeyboardUtils
import com.zentalia.wiimu.common.utils.WidgetFactory
import com.vifa.home.R
import com.galsaza.model.AlbumInfo
import com.galsaza.model.menuslide.MessageMenuObject
import com.galsaza.model.menuslide.MessageMenuType
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.BookmarkManager
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model.BookmarkBean
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasPlayItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.MusicTrackUtils
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.dialogs.MusicDialogs
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.adapter.NasMusicTrackAdapter
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.fragment.BookmarkListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class TabMusicTrackFragment @JvmOverloads constructor(
    val nasServer: NasServer? = null,
    protected val parentContainer: ContainerItem? = null,
    override var title: String? = null
) : RVListFragment(),
    FragmentAdapter.PageItem, BookmarkListener {

    /**
     * Empty unless a subclass overrides it. It is only handed to the track-actions dialog.
     */
    protected open val backgroundUrl: String = ""

    /**
     * Built on first access from viewBinding.rv, so reading it before the binding exists would
     * fail.
     */
    protected open val mAdapter by lazy {
        NasMusicTrackAdapter(viewBinding.rv, nasServer)
    }

    /**
     * A song goes to chooseAlbum along with the adapter's full current list, so the choice has the
     * whole list as context. Any other item opens as a ContainerItem built from itemParent and the
     * item, with this fragment passed in both the first and last argument positions.
     */
    protected open fun doItemClick(server: NasServer, item: NasPlayItem) {
        if (item.isSong) {
            MusicTrackUtils.chooseAlbum(
                requireActivity(),
                server,
                itemParent(item),
                mAdapter.data,
                item
            )
        } else {
            ContainerIcons.openItem(
                this,
                itemServer(item),
                ContainerItem.from(itemParent(item), item), this
            )
        }
    }


    /**
     * Unlike a row tap, this path has a non-null parent. Container types that isRecoverableCode
     * accepts get a bookmark toggle instead of being opened.
     */
    @SuppressLint("NotifyDataSetChanged")
    protected open fun doItemClickOfNextArrow(
        server: NasServer,
        parent: ContainerItem,
        item: NasPlayItem
    ) {
        if (item.isSong) {
            // Converts every item in the adapter, not only the tapped one, so the dialog receives
            // the whole list.
            val albumInfos = MusicTrackUtils.convertToAlbumInfos(mAdapter.data)
            val albumInfo = AlbumInfo.convertFromItem(item)
            MusicDialogs.showMusicTrackActions(
                this,
                server,
                parent,
                albumInfos,
                albumInfo,
                backgroundUrl = backgroundUrl
            )
        } else if (DidlContentUtils.isRecoverableCode(item.getItemType())) {
            BookmarkManager.toggleBookmark(
                BookmarkBean.from(
                    server, ContainerItem.from(
                        parent, item
                    )
                )
            )
            // Redraws the whole list because the position of the toggled row is not tracked here.
            mAdapter.notifyDataSetChanged()
        } else {
            ContainerIcons.openItem(
                this,
                itemServer(item),
                ContainerItem.from(itemParent(item), item), this
            )
        }
    }

    /**
     * The default ignores the item and returns the constructor value. A null result makes the
     * arrow listener do nothing.
     */
    protected open fun itemParent(item: NasPlayItem): ContainerItem? {
        return parentContainer
    }

    /**
     * The default ignores the item. A null result makes both click listeners ignore the tap.
     */
    protected open fun itemServer(item: NasPlayItem): NasServer? {
        return nasServer
    }

    /**
     * A no-op hook that runs after either click path, and only when a server was resolved.
     */
    protected open fun doAfterItemClick(server: NasServer, item: NasPlayItem) {}

    @SuppressLint("NotifyDataSetChanged")
    override fun onBookmark(containerItem: ContainerItem?) {
        mAdapter.notifyDataSetChanged()
    }

    override fun getFragment(): Fragment = this

    override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
        super.onInitView(viewBinding)

        // This is the first access of the lazy adapter, which attaches it to the RecyclerView.
        WidgetFactory.createAdapterHelper(viewBinding.rv, mAdapter).applyLayout(1)

    }

    /**
     * Runs on the main thread because it touches the adapter. Only the fragment-hide type triggers
     * a redraw, and delivery depends on useEventBus returning true.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeEvent(messageHolder: MessageMenuObject) {

        if (messageHolder.type === MessageMenuType.TYPE_FRAGMENT_HIDE) {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * A null view is ignored, so any earlier empty view stays in place.
     */
    protected fun setEmptyView(view: View?) {
        if (view != null) {
            mAdapter.setEmptyView(view)
        }
    }

    /**
     * Null elements are dropped, and a null list reaches the adapter as null. The scroll then
     * resets to the top so new content starts at its first row.
     */
    protected open fun setList(list: List<NasPlayItem?>?) {
        runOnUiThread {
            mAdapter.setList(list?.filterNotNull())
            viewBinding.rv.scrollToPosition(0)
        }
    }

    override fun onInitListener(binding: CommonFragmentRvListBinding) {
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position)
            // The keyboard is hidden only when a server resolves, so an unresolved tap leaves
            // everything unchanged.
            itemServer(item)?.let { server ->
                KeyboardUtils.hideKeyboard(view)
                doItemClick(server, item)
                doAfterItemClick(server, item)
            }
        }

        mAdapter.apply {
            addChildClickViewIds(R.id.nextArrow)
            // Arrow taps need both a server and a parent. With the default itemParent and no
            // parentContainer, arrow taps do nothing, while row taps still work.
            setOnItemChildClickListener { adapter, view, position ->
                val item = mAdapter.getItem(position)
                itemServer(item)?.let { server ->
                    itemParent(item)?.let { parent ->
                        KeyboardUtils.hideKeyboard(view)
                        doItemClickOfNextArrow(server, parent, item)
                        doAfterItemClick(server, item)
                    }
                }
            }
        }
    }


}
