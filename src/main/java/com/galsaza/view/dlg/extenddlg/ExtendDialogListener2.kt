/*
 * Callbacks from ExtendDialog: a confirm with optional data, or a cancel.
 */
package com.galsaza.view.dlg.extenddlg

interface ExtendDialogListener2 {
    fun onConfirm(data: Any?)
    fun onCancel()
}
