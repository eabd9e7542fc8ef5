package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

// Filter types offered by the PEQ filter picker
val filterTypes: MutableList<String> = mutableListOf(
    "LS", "PK", "HS"
)
