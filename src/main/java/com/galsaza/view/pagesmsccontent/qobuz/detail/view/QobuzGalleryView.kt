/*
 * Shows a preview grid of at most four Qobuz items in two columns, backed by a QobuzDetailAdapter
 * in gallery mode that is bound to the owning FragQobuzDetail. Every constructor calls init once.
 * init inflates the layout, builds the adapter and passes it the list, then attaches it to the
 * layout's RecyclerView with a grid layout manager.
 */
package com.galsaza.view.pagesmsccontent.qobuz.detail.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.vifa.home.R
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail
import com.galsaza.view.pagesmsccontent.qobuz.detail.QobuzDetailAdapter

/**
 * Lint is suppressed because the constructors take a fragment and a list instead of a Context, so
 * the view is built only in code.
 */
@SuppressLint("ViewConstructor")
class QobuzGalleryView : RelativeLayout {
    private var mAdapter: QobuzDetailAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    constructor(detail: FragQobuzDetail?, list: List<QobuzBaseItem>?) : super(AppContext.context) {
        init(detail, list)
    }

    constructor(detail: FragQobuzDetail?, list: List<QobuzBaseItem>?, attrs: AttributeSet?) : super(AppContext.context, attrs) {
        init(detail, list)
    }

    constructor(detail: FragQobuzDetail?, list: List<QobuzBaseItem>?, attrs: AttributeSet?, defStyleAttr: Int) : super(AppContext.context, attrs, defStyleAttr) {
        init(detail, list)
    }

    /*
    *  初始化
    * */
    fun init(detail: FragQobuzDetail?, list: List<QobuzBaseItem>?) {
        val itemView: View? = inflate(AppContext.context, R.layout.view_qobuz_gallery, this)
        mRecyclerView = itemView?.findViewById(R.id.item_qobuz_reveal_children_rv)

        // adapter
        mAdapter = QobuzDetailAdapter(detail)
        // viewMode is assigned before the list is handed over and before the adapter is attached
        // to the RecyclerView.
        mAdapter?.viewMode = "Gallery"
        // take(4) caps the preview: a 10-item list yields its first 4, a 3-item list yields all 3,
        // and a null list passes null to setData2.
        mAdapter?.setData2(list?.take(4)?.toList())

        // rv
        mRecyclerView?.layoutManager = GridLayoutManager(AppContext.context, 2)
        mRecyclerView?.adapter = mAdapter
    }
}
