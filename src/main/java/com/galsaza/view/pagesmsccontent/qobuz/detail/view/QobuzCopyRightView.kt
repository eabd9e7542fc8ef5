package com.galsaza.view.pagesmsccontent.qobuz.detail.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.lib.app.AppContext
import com.l.x.tidal.TidalPageHelper
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.qobuz.QobuzBaseItem
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem

/**
 * Lint is suppressed because every constructor takes an item instead of a Context, so this view
 * can only be created in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class QobuzCopyRightView : RelativeLayout {

    constructor(item: QobuzBaseItem?) : super(AppContext.context) {
        init(item)
    }

    constructor(item: QobuzBaseItem?, attrs: AttributeSet?) : super(AppContext.context, attrs) {
        init(item)
    }

    constructor(item: QobuzBaseItem?, attrs: AttributeSet?, defStyleAttr: Int) : super(AppContext.context, attrs, defStyleAttr) {
        init(item)
    }

    /**
     *  album 时 显示 日期，歌曲总数，总时长
     */
    @SuppressLint("SetTextI18n")
    fun init(item: QobuzBaseItem?) {
        // With this as the root, View.inflate attaches the layout and returns this view, so
        // itemView is the container itself; other item types keep the bare layout.
        val itemView: View? = inflate(AppContext.context, R.layout.view_qobuz_copy_right, this)
        if (itemView != null && item is QobuzNewReleasesItem) {
            // Each part is appended only if present: date 2020-05-01, 12 tracks and zero duration
            // give "2020-05-01 12 " followed by the string under qobuz_Tracks. With 0 tracks and a
            // nonzero duration, the date's trailing space plus " (" leave two spaces before the
            // parenthesis.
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
                // Rows whose text would be empty are left with the visibility set in the layout.
                val revealHiResView: TextView? = itemView.findViewById(R.id.item_qobuz_reveal_release)
                revealHiResView?.apply {
                    visibility = VISIBLE
                    text = release.toString()
                }
            }

            // 版权声明
            if (item.copyright?.isNotEmpty() == true) {
                val revealCopyrightView: TextView? = itemView.findViewById(R.id.item_qobuz_reveal_bit)
                revealCopyrightView?.apply {
                    visibility = VISIBLE
                    text = item.copyright
                }
            }
        }
    }
}
