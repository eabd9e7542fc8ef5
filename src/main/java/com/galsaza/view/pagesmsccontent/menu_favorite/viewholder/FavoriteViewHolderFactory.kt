/*
 * Creates the favorite-list row holders in two steps. A row's type string is turned into a layout
 * id, and that layout id is then used as the view type to choose the holder class. Both holders
 * are given the same fragment.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.viewholder

import android.view.View
import androidx.fragment.app.Fragment
import com.zentalia.lpmsrecyclerview.factory.ViewHolderFactory
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.vifa.home.R
import com.galsaza.view.pagesmsccontent.menu_favorite.page.holder.FavoriteMixViewHolder
import com.galsaza.view.pagesmsccontent.menu_favorite.page.holder.FavoriteNormalViewHolder

class FavoriteViewHolderFactory(private val fragment: Fragment?) : ViewHolderFactory {
    companion object {

    }

    /**
     * Only the exact string "Normal List" maps to the normal layout, and any other value, null
     * included, maps to the mix layout.
     */
    override fun getViewType(s: String?): Int {
        return if (s == "Normal List") {
            R.layout.item_favorite_normal;
        } else {
            R.layout.item_favorite_mix;
        }
    }

    /**
     * Any view type other than the normal layout, including an unknown one, gets a
     * FavoriteMixViewHolder.
     */
    override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder =
        if (viewType == R.layout.item_favorite_normal) {
            FavoriteNormalViewHolder(fragment, itemView)
        } else {
            FavoriteMixViewHolder(fragment, itemView)
        }

}
