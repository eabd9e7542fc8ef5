/*
 * Pairs a master uuid with a slave uuid.
 */
package com.galsaza.model

data class MRMNotifyBean(
    var masterUuid:String,
    var slaveUuid:String
)
