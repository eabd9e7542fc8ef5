/*
 * Row of a menu list: either a header or an item.
 */
package com.galsaza.model

data class MenuListCellData (
    val headerData: MenuListHeaderCellData?,
    val cellData: NewPlayControlMenuItemData?
)
