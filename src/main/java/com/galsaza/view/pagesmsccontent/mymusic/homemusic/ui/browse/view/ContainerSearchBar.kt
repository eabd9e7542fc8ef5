/*
 * Wraps a bound search bar layout and forwards listener, hint and focus requests to its inner
 * searchBar widget; each setter returns the same instance so calls can be chained.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.view

import android.content.Context
import com.zentalia.wiimu.common.widget.SearchBar
import com.zentalia.wiimu.common.widget.XCustomView
import com.galsaza.databinding.LayoutCustomViewOfSearchBarBinding

/**
 * A null context fails at construction through the non-null assertion.
 */
class ContainerSearchBar(context: Context?) : XCustomView<LayoutCustomViewOfSearchBarBinding>(context!!) {

    fun setSearchListener(listener: SearchBar.SearchListener?): ContainerSearchBar {
        viewBinding.searchBar.searchListener = listener
        return this
    }

    fun setInputHint(hint: String?): ContainerSearchBar {
        viewBinding.searchBar.setKeyHint(hint)
        return this
    }

    fun requestFocusOfInput(): ContainerSearchBar {
        viewBinding.searchBar.requestFocusOfInput()
        return this
    }
}
