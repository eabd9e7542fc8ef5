/*
 * Titled group of menu items; both fields default to null.
 */
package com.galsaza.model

data class NewPlayControlMenuSectionData (
    var title: String? = null,
    var items: ArrayList<NewPlayControlMenuItemData>? = null
)
