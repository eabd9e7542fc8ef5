package com.galsaza.action.lpmusiclibrary

import com.galsaza.action.lpmusiclibrary.callback.FavoriteLoadCallback

/**
 * The favorites of one music source, as LPMSFavoriteManager loads them.
 */
interface LPMSFavoriteCallback {
    /** Loads the source's favorites for the page of the given index. */
    fun loadAll(index: Int, callback: FavoriteLoadCallback)

    /** Loads the next page of the source's favorites. */
    fun loadFavorite(callback: FavoriteLoadCallback)

    /** True while the source has more favorites to load. */
    fun hasFavorites(): Boolean
}
