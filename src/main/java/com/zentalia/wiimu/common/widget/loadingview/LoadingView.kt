/*
 * Loading indicator toggled through its own visibility; asView inserts one into a container,
 * asDialog creates a LoadingDialog, and of reuses an XFragment's loadingView or falls back to a
 * dialog.
 */
package com.zentalia.wiimu.common.widget.loadingview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.zentalia.wiimu.common.ColorIds
import com.zentalia.wiimu.common.app.XFragment
import com.zentalia.wiimu.common.databinding.CommonLayoutLoadingviewBinding
import com.zentalia.wiimu.common.utils.ViewUtils
import com.zentalia.wiimu.common.widget.XCustomView

/**
 * describe: the default loading view.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    i: Int = -1,
    i1: Int = -1
) : XCustomView<CommonLayoutLoadingviewBinding>(context, set, i, i1), LoadingController {

    override fun dismiss() {
        ViewUtils.setGone(this)
    }

    override fun isShowing(): Boolean {
        // INVISIBLE and GONE both count as not showing.
        return visibility == VISIBLE
    }

    override fun show() {
        ViewUtils.setVisible(this)
    }

    override fun onInitView(viewBinding: CommonLayoutLoadingviewBinding) {
        super.onInitView(viewBinding)
        // The same color resource backs both this view and its binding's root container.
        val color: Int = ColorIds.fourthColor
        setBackgroundResource(color)
        viewBinding.rootContainer.setBackgroundResource(color)
    }

    companion object {
        @JvmStatic
        fun asDialog(context: Context): LoadingDialog {
            return LoadingDialog(context)
        }

        @JvmStatic
        fun asView(attachedView: ViewGroup): LoadingView {
            val context = attachedView.context
            val view = LoadingView(context)
            // A RelativeLayout gets index 1, which needs at least one existing child; other
            // containers get index 0, ahead of every current child.
            if (attachedView is RelativeLayout) {
                attachedView.addView(view, 1)
            } else {
                attachedView.addView(view, 0)
            }
            return view
        }

        @JvmStatic
        fun of(fragment: Fragment): LoadingController {
            // Other fragments get a new dialog on each call; requireContext throws when the
            // fragment is detached.
            return if (fragment is XFragment<*>) {
                fragment.loadingView
            } else {
                asDialog(fragment.requireContext())
            }
        }
    }
}
