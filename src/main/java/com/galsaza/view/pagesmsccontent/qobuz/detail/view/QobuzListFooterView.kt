package com.galsaza.view.pagesmsccontent.qobuz.detail.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.l.x.tidal.TidalPageHelper
import com.zentalia.baseui.FragmentHelper
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase
import com.galsaza.view.pagesmsccontent.qobuz.albums.FragSimilarAlbumsDetail
import com.galsaza.view.pagesmsccontent.qobuz.artist.FragSimilarArtistDetail
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail
import com.galsaza.view.pagesmsccontent.qobuz.detail.QobuzDetailAdapter
import com.galsaza.view.pagesmsccontent.qobuz.discography.FragDiscographyDetail

/**
 * Lint is suppressed because the constructors take section data, an item and a fragment instead of
 * a Context.
 */
@SuppressLint("ViewConstructor")
class QobuzListFooterView : RelativeLayout {
    private var mAdapter: QobuzDetailAdapter? = null
    private var mRecyclerView: RecyclerView? = null

    constructor(data: QobuzDetailAdapter.QobuzDetailData?, item: QobuzBaseItem?, detail: FragQobuzDetail?) : super(AppContext.context) {
        init(data, item, detail)
    }

    constructor(data: QobuzDetailAdapter.QobuzDetailData?, item: QobuzBaseItem?, detail: FragQobuzDetail?, attrs: AttributeSet?) : super(AppContext.context, attrs) {
        init(data, item, detail)
    }

    constructor(data: QobuzDetailAdapter.QobuzDetailData?, item: QobuzBaseItem?, detail: FragQobuzDetail?, attrs: AttributeSet?, defStyleAttr: Int) : super(AppContext.context, attrs, defStyleAttr) {
        init(data, item, detail)
    }

    /*
    * 初始化
    * */
    @SuppressLint("SetTextI18n")
    fun init(data: QobuzDetailAdapter.QobuzDetailData?, item: QobuzBaseItem?, detail: FragQobuzDetail?) {
        // Typed non-null because, with this as the root, inflate returns this view.
        val itemView: View = inflate(AppContext.context, R.layout.view_qobuz_footer, this)

        // 专辑详情
        if (item is QobuzNewReleasesItem) {
            if (detail != null && !detail.isQueue()) {
                // Same assembly as in QobuzCopyRightView: date 2021-03-05, 10 tracks and a nonzero
                // duration give "2021-03-05 10 ", then the qobuz_Tracks string, then " (" plus the
                // formatted duration plus ")".
                val release = StringBuilder()
                if (!TextUtils.isEmpty(item.release_date_original)) {
                    release.append(item.release_date_original)
                    release.append(" ")
                }
                if (item.tracks_count > 0) {
                    release.append(item.tracks_count)
                    release.append(" ")
                    release.append(SkinUtils.getString("qobuz_Tracks"))
                }
                if (item.duration > 0) {
                    release.append(" (")
                    release.append(TidalPageHelper.formatDurationLabel(item.duration))
                    release.append(")")
                }

                // 发布时间
                if (release.isNotEmpty()) {
                    // Rows whose text would be empty keep the visibility set in the layout.
                    val revealHiResView: TextView? = itemView.findViewById(R.id.item_qobuz_reveal_release)
                    revealHiResView?.apply {
                        visibility = VISIBLE
                        text = release.toString()
                    }
                }

                // 版权声明
                if (item.copyright?.isNotEmpty() == true) {
                    val revealCopyrightView: TextView? = itemView.findViewById(R.id.item_qobuz_reveal_copyright)
                    revealCopyrightView?.apply {
                        visibility = VISIBLE
                        text = item.copyright
                    }
                }
            }
        }

        // 有无标题
        if (data?.headLessTitle?.isNotEmpty() == true) {
            val childrenHeader: View? = itemView.findViewById(R.id.item_qobuz_reveal_header_container)
            childrenHeader?.let { it ->
                it.visibility = VISIBLE
                itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_header_title)?.text = data?.headLessTitle
                itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_see_all)?.text = SkinUtils.getString("qobuz_More")

                // 点击事件
                it.setOnClickListener(FooterClickListener(data!!, itemView, item, detail))
            }
        }

        // rv
        mRecyclerView = itemView.findViewById(R.id.item_qobuz_reveal_children_rv)

        // adapter
        mAdapter = QobuzDetailAdapter(detail)
        // Only the first four section items are previewed, and a null section or list hands null
        // to setData2. Unlike QobuzGalleryView, no viewMode is set here.
        mAdapter?.setData2(data?.data?.take(4)?.toList())

        // rv
        mRecyclerView?.layoutManager = GridLayoutManager(AppContext.context, 2)
        mRecyclerView?.adapter = mAdapter
    }


    /**
     * Captures the section, the root view, the current item and the detail fragment at init time,
     * and uses them only when the header is clicked.
     */
    private class FooterClickListener(
        private val data: QobuzDetailAdapter.QobuzDetailData,
        private val view: View,
        private val item: QobuzBaseItem?,
        private val detail: FragQobuzDetail?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // A null item makes the click do nothing.
            item?.let { item ->
                val nextFragment: FragQobuzBase? = when {
                    data.isSimilarAlbumList -> {
                        FragSimilarAlbumsDetail().apply {
                            if (item is QobuzNewReleasesItem)
                                // The album context is set only for a QobuzNewReleasesItem, while
                                // setItems runs for any item type, passing the full section list
                                // rather than the four previewed items.
                                setAlbum(item, data.headLessTitle)
                            setItems(data.data)
                        }
                    }
                    data.isDiscographyList -> {
                        FragDiscographyDetail().apply {
                            if (item is QobuzNewReleasesItem)
                                setReleaseItem(item)
                            setItems(data.data)
                        }
                    }
                    data.isSimilarArtistList -> {
                        FragSimilarArtistDetail().apply {
                            if (item is QobuzNewReleasesItem)
                                // The title is passed in upper case, so "Similar Artists" becomes
                                // "SIMILAR ARTISTS".
                                setArtistData(item, data.headLessTitle?.uppercase())
                            setItems(data.data)
                        }
                    }
                    else -> null
                }

                // add next fragment
                val parentFragment = detail?.parentFragment
                // A detail fragment nested in a parent hands the new page to that parent. A
                // top-level detail fragment falls back to replacing the R.id.vfrag container of
                // its activity.
                if (parentFragment != null)
                    FragmentHelper.addFragment(parentFragment, nextFragment, true)
                else
                    FragTabBackBase.replaceFrag(detail?.activity, R.id.vfrag, nextFragment, true)
            }
        }
    }
}
