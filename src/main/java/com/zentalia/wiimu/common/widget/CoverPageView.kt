/*
 * Builds a collapsing cover header above a RecyclerView. setCoverInfo fills in a title, up to four
 * avatar images, one info line and a background image. An action bar made by TitleBar is added as
 * a header to a BaseQuickAdapter, and addAction puts buttons on it. Each app bar offset change
 * goes to the cover's scale effect and, once setSearchListener has enabled the search bar, to its
 * alpha effect. Dragging the app bar by touch is switched off in a task posted to it.
 */
package com.zentalia.wiimu.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.databinding.CommonLayoutCoverPageBinding
import com.zentalia.wiimu.common.notEmptyObject
import com.zentalia.wiimu.common.utils.BitmapUtils
import com.zentalia.wiimu.common.utils.DialogUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.zentalia.wiimu.common.utils.addMargin
import com.zentalia.wiimu.common.utils.createAdapterHelper
import com.zentalia.wiimu.common.utils.dimensionPixelSize2
import com.zentalia.wiimu.common.utils.getHeightWithMargin
import com.zentalia.wiimu.common.utils.getTopMargin
import com.zentalia.wiimu.common.utils.lazyUnsafe
import com.zentalia.wiimu.common.utils.setMargins
import com.zentalia.wiimu.common.utils.setVisible
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.zentalia.wiimu.common.widget.titlebar.action.ImageAction

class CoverPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1, defStyleRes: Int = -1) :
    XCustomView<CommonLayoutCoverPageBinding>(context, attrs, defStyleAttr, defStyleRes)
{
    /**
     * Created on the first addAction or setAdapter call; both use this one instance, so actions
     * added here appear in the adapter header.
     */
    private val actionBar by lazy {
        TitleBar.createActionBar(viewBinding.rv.context)
    }
    /**
     * Stays 0 until onInitView reads it, and is used only there.
     */
    private var statusBarHeight: Int = 0
    private val coverScale by lazyUnsafe {
        ScrollScaleEffect(viewBinding.coverContainer)
    }

    /**
     * Stays null unless setSearchListener gets both listeners, so offset updates skip it until
     * then.
     */
    private var searchScale: ScrollAlphaEffect? = null

    val rv by lazyUnsafe {
        viewBinding.rv
    }

    override fun onInitListener(viewBinding: CommonLayoutCoverPageBinding) {
        // AppBarLayout reports 0 when fully expanded and a growing negative offset as it
        // collapses; both effects get the same value.
        viewBinding.appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            coverScale.updateOffset(verticalOffset)
            searchScale?.updateOffset(verticalOffset)
        })
        // Posted rather than run now, because the task needs an AppBarLayout.Behavior on the
        // layout params and does nothing if none is there yet.
        viewBinding.appbar.post(DisableAppBarDragTask(viewBinding))
    }

    override fun onInitView(viewBinding: CommonLayoutCoverPageBinding) {
        statusBarHeight = DialogUtils.getStatusBarHeight()
        viewBinding.coverAvatars.setGridSpacing(0)
        // Each bar and the cover are pushed down by the status bar height so they don't sit under
        // it.
        viewBinding.toolBar.addMargin(top = statusBarHeight)
        viewBinding.titleBar.addMargin(top = statusBarHeight)
        viewBinding.searchBar.addMargin(top = statusBarHeight)
        viewBinding.coverContainer.addMargin(top = statusBarHeight)
    }

    private fun setBackgroundUrl(url: String?) {
        // A url that fails notEmptyObject changes nothing, so any earlier background stays.
        if (url.notEmptyObject()) {
            BitmapUtils.setBackgroundFromUrl(viewBinding.root, url!!)
        }
    }

    private fun setCoverTitle(value: String?) {
        viewBinding.collapsingToolBarLayout.title = value
    }

    private fun setCoverUrls(urls: List<String?>?) {
        // The list is first padded or trimmed by preprocessUrls before the grid sees it.
        viewBinding.coverAvatars.setImageUrls(preprocessUrls(urls))
    }

    fun addAction(icon: Int, position: TitleBar.APosition, single: Boolean, listener: OnClickListener): ImageAction {
        val action = actionBar.newAction(icon, position)
        action.setOnClickListener(listener)
        // single chooses the largest index size and otherwise the smallest; the same value is used
        // for width and height.
        val sizeType = if (single) IndexSizes.getSizeMax() else IndexSizes.getSizeMin()
        action.setSize(sizeType, sizeType)
        action.show()
        return action
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        viewBinding.rv.createAdapterHelper(adapter)
        (adapter as? BaseQuickAdapter<*, *>)?.apply {
            removeHeaderView(actionBar)
            addHeaderView(actionBar)
        }
    }

    fun setBackListener(listener: OnClickListener): TitleBar {
        return viewBinding.titleBar.setBackListener(listener)
    }

    fun setCoverInfo(coverInfo: CoverInfo) {
        setCoverTitle(coverInfo.title)
        setCoverUrls(coverInfo.avatarUrls)
        // Only the first entry of infoList is ever shown, through the private overload.
        setCoverInfo(coverInfo.infoList)
        setBackgroundUrl(coverInfo.backgroundUrl)
    }

    fun setSearchListener(hint: String, keyListener: OnClickListener?, buttonListener: OnClickListener?) {
        // Both listeners are required; with either one null the search bar is left untouched and
        // no alpha effect is created.
        if (keyListener != null && buttonListener != null) {
            searchScale = ScrollAlphaEffect(viewBinding.searchBar)
            viewBinding.searchBar.setVisible()
            viewBinding.searchBar.viewBinding.logoIv.layoutParams.apply {
                val size = AppGlobals.logoSize.dimensionPixelSize2()
                width = size
                height = size
            }
            // Passing keyListener puts the bar in click-to-search mode, where the hint shows on a
            // label and tapping the bar calls keyListener.
            viewBinding.searchBar.setKeyHint(hint, keyListener)
            viewBinding.searchBar.setRightButtonListener(buttonListener)

            fun updateCoverLayout() {
                with(viewBinding) {
                    coverContainer.setMargins(top = searchBar.getHeightWithMargin())
                    // With a 24 px status bar as top margin and a 48 px tall search bar, the cover
                    // starts scaling after 72 px of offset.
                    coverScale.setThreshold(searchBar.getTopMargin() + searchBar.height)
                    coverContainer.requestLayout()
                    root.requestLayout()
                }
            }
            // Deferred until the search bar has been laid out, because height is 0 before that and
            // would give a zero margin and threshold.
            viewBinding.searchBar.post { updateCoverLayout() }
        }
    }

    private fun setCoverInfo(infoList: List<String?>?) {
        // An empty list, or a null first entry, leaves the info view as it was.
        val info = infoList?.firstOrNull()
        if (info != null) {
            viewBinding.info.text = info
            viewBinding.info.setVisible()
        }
    }

    private class DisableAppBarDragTask(private val binding: CommonLayoutCoverPageBinding) : Runnable {
        override fun run() {
            // The behavior is read when the task runs; if the params are not CoordinatorLayout
            // ones or the behavior is another type, nothing is set.
            val layoutParams = binding.appbar.layoutParams
            (layoutParams as? CoordinatorLayout.LayoutParams)
                ?.behavior
                ?.let { behavior ->
                    (behavior as? AppBarLayout.Behavior)?.setDragCallback(object : AppBarLayout.Behavior.DragCallback(){
                        // The app bar is never dragged, whatever the scrolling child
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return false
                        }
                    })
                }
        }
    }

    /**
     * Turns the url list into the shapes the grid expects: null or empty gives one empty string,
     * one url stays as is, two or three are padded to four, and four or more are cut to the first
     * four.
     */
    private fun preprocessUrls(list: List<String?>?) : List<String?> {
        // Copied so the caller's list is never changed by the padding or trimming.
        var urls = ArrayList(list ?: emptyList())
        val size = ObjectUtils.sizeOf(urls)

        when (size) {
            // One empty entry keeps a single placeholder cell in place of an empty grid.
            0 -> urls.add("")

            1 -> {
            }

            in 2..3 -> {
                // 为不足四个项的情况，填补空字符串到四个项
                val numberOfEmptyStrings = 4 - size
                // For example three urls get one empty string, for four entries in all.
                repeat(numberOfEmptyStrings) {
                    urls.add("")
                }
            }

            else -> {
                // 超过四个项时，只保留前四个url
                urls = ArrayList(urls.subList(0, 4))
            }
        }

        return urls
    }
}
