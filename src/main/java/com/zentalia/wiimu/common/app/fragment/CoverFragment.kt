/*
 * A reusable fragment whose view binding holds a coverPageView, and whose public methods hand
 * adapter, cover info, title-bar actions, search and back listeners straight to that view. The two
 * lifecycle hooks are left empty, so a subclass sets the page up by calling these forwarders. Each
 * left and right action comes in two forms, and the short form sends clickable as false.
 */
package com.zentalia.wiimu.common.app.fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimu.common.app.XFragment
import com.zentalia.wiimu.common.databinding.CommonFragmentCoverBinding
import com.zentalia.wiimu.common.utils.createLazy
import com.zentalia.wiimu.common.widget.CoverInfo
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.zentalia.wiimu.common.widget.titlebar.action.ImageAction

open class CoverFragment :
    XFragment<CommonFragmentCoverBinding>(CommonFragmentCoverBinding::class.java) {
    /**
     * Taken from viewBinding through the createLazy delegate, so every forwarder below reads the
     * bound layout's view.
     */
    val coverPageView by createLazy {viewBinding.coverPageView}

    open val coverMaxSize = 4

    override fun onInitView(viewBinding: CommonFragmentCoverBinding) {
    }

    override fun onInitListener(viewBinding: CommonFragmentCoverBinding) {
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        coverPageView.setAdapter(adapter)
    }

    fun setCoverInfo(coverInfo: CoverInfo) {
        coverPageView.setCoverInfo(coverInfo)
    }

    /**
     * The ImageAction returned by addAction is passed straight back, and it may be null.
     */
    fun addLeftAction(actionId: Int, listener: View.OnClickListener): ImageAction? {
        return addLeftAction(actionId, false, listener)
    }

    /**
     * The only difference from the right-hand variant is the TitleBar.APosition.LEFT argument sent
     * to coverPageView.addAction.
     */
    fun addLeftAction(
        actionId: Int,
        clickable: Boolean,
        listener: View.OnClickListener
    ): ImageAction? {
        return coverPageView.addAction(
            actionId,
            TitleBar.APosition.LEFT,
            clickable,
            listener
        )
    }
    fun addRightAction(actionId: Int, listener: View.OnClickListener): ImageAction? {
        return addRightAction(actionId, false, listener)
    }

    fun addRightAction(
        actionId: Int,
        clickable: Boolean,
        listener: View.OnClickListener
    ): ImageAction? {
        return coverPageView.addAction(
            actionId,
            TitleBar.APosition.RIGHT,
            clickable,
            listener
        )
    }
    /**
     * The hint and both nullable listeners are handed over unchanged, null included.
     */
    fun setSearchListener(
        hint: String,
        listener: View.OnClickListener?,
        listenerItem: View.OnClickListener?
    ) {
        coverPageView.setSearchListener(
            hint,listener, listenerItem
        )
    }

    /**
     * Returns the TitleBar? that coverPageView yields, so callers can keep configuring it.
     */
    fun setBackListener(listener: View.OnClickListener): TitleBar? {
        return coverPageView.setBackListener(listener)
    }
}
