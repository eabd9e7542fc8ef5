/*
 * Show, dismiss and state-query contract shared by LoadingView and LoadingDialog.
 */
package com.zentalia.wiimu.common.widget.loadingview

/**
 * loading的接口抽象类
 */
interface LoadingController {
    fun show()

    fun dismiss()

    fun isShowing(): Boolean
}
