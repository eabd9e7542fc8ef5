/*
 * Builds a title row for a Qobuz detail section that shows the section's headLessTitle and the
 * string under qobuz_More; the whole row is clickable. Construction inflates the layout and
 * attaches a TitleClickListener. On click, the listener picks a follow-up detail fragment from the
 * section's list-type flags and hands it the current item and the section items. It then adds that
 * fragment to the detail fragment's parent, or else to the activity container. The navigation
 * matches the footer's header click, but here the section may be null.
 */
package com.galsaza.view.pagesmsccontent.qobuz.detail.view

import android.annotation.SuppressLint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lib.app.AppContext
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
class QobuzListTitleView : RelativeLayout {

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
    fun init(data: QobuzDetailAdapter.QobuzDetailData?, item: QobuzBaseItem?, detail: FragQobuzDetail?) {
        val itemView: View? = inflate(AppContext.context, R.layout.view_qobuz_list_title, this)
        if (itemView != null) {
            // A null section sets a null title, which a TextView shows as empty text.
            itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_header_title)?.text = data?.headLessTitle
            itemView.findViewById<TextView?>(R.id.item_qobuz_reveal_see_all)?.text = SkinUtils.getString("qobuz_More")

            // 点击事件
            itemView.setOnClickListener(TitleClickListener(data, item, detail))
        }
    }


    /**
     * All three references are nullable, so each branch checks data itself instead of relying on a
     * non-null section.
     */
    private class TitleClickListener(
        private val data: QobuzDetailAdapter.QobuzDetailData?,
        private val item: QobuzBaseItem?,
        private val detail: FragQobuzDetail?
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Nothing happens without an item, whatever the section holds.
            item?.let { item ->
                val nextFragment: FragQobuzBase? = when {
                    // Order decides ties: similar albums first, then discography, then similar
                    // artists. A null section or no set flag yields a null nextFragment.
                    data != null && data.isSimilarAlbumList -> {
                        FragSimilarAlbumsDetail().apply {
                            if (item is QobuzNewReleasesItem)
                                // The album context needs a QobuzNewReleasesItem, while setItems
                                // runs for any item type with the section's full list.
                                setAlbum(item, data.headLessTitle)
                            setItems(data.data)
                        }
                    }
                    data != null && data.isDiscographyList -> {
                        FragDiscographyDetail().apply {
                            if (item is QobuzNewReleasesItem)
                                setReleaseItem(item)
                            setItems(data.data)
                        }
                    }
                    data != null && data.isSimilarArtistList -> {
                        FragSimilarArtistDetail().apply {
                            if (item is QobuzNewReleasesItem)
                                // Passed in upper case, so "Similar Artists" becomes "SIMILAR
                                // ARTISTS".
                                setArtistData(item, data.headLessTitle?.uppercase())
                            setItems(data.data)
                        }
                    }
                    else -> null
                }

                // add next fragment
                val parentFragment = detail?.parentFragment
                // A detail fragment nested in a parent hands the new page to that parent. A
                // top-level detail fragment falls back to replacing R.id.vfrag in its activity.
                if (parentFragment != null)
                    FragmentHelper.addFragment(parentFragment, nextFragment, true)
                else
                    FragTabBackBase.replaceFrag(detail?.activity, R.id.vfrag, nextFragment, true)
            }
        }
    }
}
