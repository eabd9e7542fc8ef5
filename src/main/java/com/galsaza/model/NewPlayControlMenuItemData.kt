/*
 * One menu entry with an optional title, subtitle and icon.
 */
package com.galsaza.model

import android.graphics.drawable.Drawable

data class NewPlayControlMenuItemData (
    var title: String? = null,
    var subTitle: String? = null,
    var icon: Drawable? = null
)
