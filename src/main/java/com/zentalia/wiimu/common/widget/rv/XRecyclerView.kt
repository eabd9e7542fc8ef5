/*
 * A RecyclerView that also acts as a LoadingController by passing show, dismiss and isShowing to a
 * loading view placed in its parent. It can also scroll an item to a pixel offset.
 */
package com.zentalia.wiimu.common.widget.rv

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.zentalia.wiimu.common.widget.loadingview.LoadingView

class XRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr), LoadingController {

    val loadingView: LoadingController? by CoroutineUtils.lazyUnsafe {
        (parent as? ViewGroup)?.run {
            LoadingView.asView(this).also {
                ViewUtils.setGone(it)
            }
        }
    }

    override fun dismiss() {
        loadingView?.dismiss()
    }

    override fun isShowing(): Boolean {
        return loadingView?.isShowing() ?: false
    }

    fun scrollToPositionWithOffset(position: Int, offset: Int) {
        // -1 is RecyclerView's NO_POSITION, meaning no item, so nothing scrolls.
        if (position != -1) {
            scrollToPosition(position)
            (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                position,
                offset
            )
        }
    }

    override fun show() {
        loadingView?.show()
    }
}
