package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.index.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.galsaza.databinding.LayoutIndexActionBinding
import com.zentalia.wiimu.common.widget.XCustomView

/**
 * The two buttons of the index dialogs: the recommended action and the other one (often just
 * closing). Setters return this so a caller can chain them.
 */
class IndexActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    XCustomView<LayoutIndexActionBinding>(context, attrs) {

    fun setRecommend(text: String?, listener: View.OnClickListener?): IndexActionView {
        viewBinding.recommend.text = text
        viewBinding.recommend.setOnClickListener(listener)
        return this
    }

    fun setOther(text: String?, listener: View.OnClickListener?): IndexActionView {
        return setOther(text, true, listener)
    }

    /** With visible false the other button is hidden, so only the recommended one shows. */
    fun setOther(text: String?, visible: Boolean, listener: View.OnClickListener?): IndexActionView {
        viewBinding.other.text = text
        viewBinding.other.setOnClickListener(listener)
        viewBinding.other.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}
