/*
 * A header view that inflates the list-title layout into itself and writes the given text into its
 * title TextView. The three constructors differ only in the attrs and style passed to
 * RelativeLayout.
 */
package com.zentalia.lpmspandoraui.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.lib.app.AppContext
import com.lib.pandora.Ids
import com.lib.pandora.Layouts

@SuppressLint("ViewConstructor")
class PandoraListTitleView : RelativeLayout {
    constructor(title:String?) : super(AppContext.context) {
        init(title)
    }
    constructor(title:String?, attrs: AttributeSet?) : super(AppContext.context, attrs) {
        init(title)
    }
    constructor(title:String?, attrs: AttributeSet?, defStyle: Int) : super(AppContext.context, attrs, defStyle) {
        init(title)
    }

    fun init(title: String?){
        val rootView = inflate(AppContext.context, Layouts.viewListTitle,this)
        rootView?.let {
            val tvTitle = it.findViewById<TextView>(Ids.listTitle)
            // A null title leaves the TextView empty. A layout without Ids.listTitle leaves the
            // title unset instead of failing.
            tvTitle?.let {
                it.text = title
            }
        }
    }
}
