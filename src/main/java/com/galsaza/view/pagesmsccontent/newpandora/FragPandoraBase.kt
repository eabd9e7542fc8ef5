package com.galsaza.view.pagesmsccontent.newpandora

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentalia.baseui.LoadingBaseFragment

/**
 * Base of the Pandora pages (sign-in, stations, settings): the page's layout is inflated once
 * into rootView, then initView finds its views, bindSlots wires them and initData fills them.
 */
abstract class FragPandoraBase : LoadingBaseFragment() {
    protected lateinit var rootView: View

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected abstract fun bindSlots()

    protected abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(getLayoutId(), null)
            initView()
            bindSlots()
        }
        initData()
        return rootView
    }
}
