/*
 * Header row of a menu list, holding only a title.
 */
package com.galsaza.model

data class MenuListHeaderCellData (
    val title: String?
)
