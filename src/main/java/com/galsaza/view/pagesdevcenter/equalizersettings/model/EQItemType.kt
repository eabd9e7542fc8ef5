package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * The value of a parametric band that the band editor changes.
 */
enum class EQItemType {
    Freq,
    Gain,
    Q
}
