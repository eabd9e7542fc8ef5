/*
 * An abstract list fragment bound to a layout with an rv view, whose loading indicator prefers the
 * one rv exposes.
 */
package com.zentalia.wiimu.common.app.fragment

import com.zentalia.wiimu.common.app.XFragment
import com.zentalia.wiimu.common.databinding.CommonFragmentRvListBinding
import com.zentalia.wiimu.common.widget.loadingview.LoadingController

abstract class RVListFragment :
    XFragment<CommonFragmentRvListBinding>(CommonFragmentRvListBinding::class.java) {

    override fun onInitView(viewBinding: CommonFragmentRvListBinding) {
    }

    /**
     * The Elvis fallback uses XFragment's default when rv.loadingView is null.
     */
    override val loadingView: LoadingController
        get() = viewBinding.rv.loadingView ?: super.loadingView
}
