/*
 * A full-screen bottom popup that lists a Deezer play item's sort options, and building it also
 * shows it, which is all the companion show does. The constructor inflates and shows the popup
 * only while the fragment is added, and it wires up the list and the close button before showing.
 * The list adapter receives this popup. dismissAndNavigateBack reloads the fragment before
 * dismissing, and every dismissal is posted to the main looper.
 */
package com.zentalia.lpmsdeezerui.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.musicsource.deezerui.CompletionCounter
import com.garlemex.res.DeezerLayouts
import com.garlemex.res.DeezerResIds
import com.garlemex.res.DeezerViewIds
import com.garlemex.ui.adapter.SortAdapter
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex

@SuppressLint("DiscouragedPrivateApi")
class DeezerSortPopup(
    private val mFragment: FragDeezerIndex?,
    private val mPlayItem: LPDeezerPlayItem?
) : LoadingPopupWindow(AppContext.context), View.OnClickListener {
    private var sortRecyclerView: RecyclerView? = null
    private var closeButton: TextView? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var contentView: View? = null

    init {
        // When the fragment is null or not added, nothing is inflated or shown, and
        // getLoadingTarget returns null.
        if (mFragment != null && mFragment.isAdded) {
            contentView = LayoutInflater.from(AppContext.context).inflate(DeezerLayouts.sortPopup, null)
            // Bottom padding of the navigation bar's height keeps the list above that bar while
            // the popup fills the screen.
            if (KeyboardUtils2.hasNavigationBar(mFragment.activity)) {
                contentView?.setPadding(
                    0,
                    0,
                    0,
                    AppContext.resources.getDimensionPixelSize(CompletionCounter.navigationBarHeight)
                )
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            // With clipping off, the window may extend past the screen bounds, under the system
            // bars.
            isClippingEnabled = false
            isOutsideTouchable = false
            isFocusable = true
            // 设置动画
            animationStyle = DeezerResIds.deezerHintRes
            // initRecyclerView must run first because it looks up closeButton, which
            // setCloseListener then uses; in the reverse order the listener would be set on null.
            initRecyclerView()
            setCloseListener()
            placeholderSetup()
            showAtLocation(mFragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun setCloseListener() {
        closeButton?.setOnClickListener(this)
    }

    /**
     * 初始化recyclerview
     */
    private fun initRecyclerView() {
        sortRecyclerView = contentView?.findViewById(DeezerViewIds.sortList)
        sortRecyclerView?.layoutManager = LinearLayoutManager(AppContext.context)
        sortRecyclerView?.let {
            val listAdapter = SortAdapter(this)
            // A null play item or a null sortList is passed straight to the adapter.
            listAdapter.setItems(mPlayItem?.sortList)
            it.setAdapter(listAdapter)
        }
        closeButton = contentView?.findViewById(DeezerViewIds.sortClose)
    }

    private fun dismissOnMain() {
        // Posting lets callers on any thread dismiss the popup; the dismiss runs on a later
        // main-loop pass, not at once.
        mainHandler.post { this.dismiss() }
    }

    private fun placeholderSetup() {

    }

    override fun getLoadingTarget(): View? {
        return contentView
    }

    fun dismissAndNavigateBack() {
        // The reload runs right away on the calling thread, before the posted dismiss.
        mFragment?.reload()
        dismissOnMain()
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View?) {
        if (v?.id == DeezerViewIds.sortClose) {
            dismissOnMain()
        }
    }


    companion object {
        fun show(mFragment: FragDeezerIndex?, mPlayItem: LPDeezerPlayItem?) {
            DeezerSortPopup(mFragment, mPlayItem)
        }
    }
}
