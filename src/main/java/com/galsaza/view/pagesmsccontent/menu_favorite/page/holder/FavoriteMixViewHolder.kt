package com.galsaza.view.pagesmsccontent.menu_favorite.page.holder

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.vifa.home.R
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo

/** A favourite of the mixed list: as a normal row, with the logo of the source it comes from. */
class FavoriteMixViewHolder(fragment: Fragment?, itemView: View) : FavoriteNormalViewHolder(fragment, itemView) {
    private val sourceLogo: ImageView? = itemView.findViewById(R.id.favorite_item_source)

    override fun bind(list: LPPlayMusicList, position: Int) {
        super.bind(list, position)
        val logo = SearchSourceInfo.titleLogos[list.header?.mediaSource ?: list.account?.source]
        sourceLogo?.let {
            if (logo != null) {
                it.setImageResource(logo)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }
}
