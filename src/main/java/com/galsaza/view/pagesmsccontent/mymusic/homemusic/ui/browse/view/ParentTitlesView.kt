/*
 * Shows one title in a bound layout, set once at construction; a null context throws through the
 * non-null assertion.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.view

import android.content.Context
import com.zentalia.wiimu.common.widget.XCustomView
import com.galsaza.databinding.LayoutCustomViewOfParentTitlesBinding

class ParentTitlesView(context: Context?, title: String) : XCustomView<LayoutCustomViewOfParentTitlesBinding>(
    context!!
) {
    init {
        viewBinding.title.text = title
    }
}
