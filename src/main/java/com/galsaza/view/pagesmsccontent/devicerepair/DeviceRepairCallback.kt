/*
 * Lets a repair page report a confirm, with optional params, or a cancel.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

interface DeviceRepairCallback {
    fun onConfirm(params: Any?);
    fun onCancel();
}
