package com.galsaza.view.pagesdevcenter.equalizersettings.model

/**
 * Range, current value and step of one editable band value.
 */
class PEQItemInfo(
    var valueMax: Double,
    var valueMin: Double,
    var nowValue: Double,
    var steplen: Double
)
