/*
 * Callback pair for Pandora data: one method gets a PandoraMusicListHolder, the other an
 * exception, both nullable.
 */
package com.prirovio.api.callback

import com.zentalia.lpmspandora.bean.PandoraMusicListHolder

/**
 *@desc : Pandora信息返回回调
 */
interface PandoraInfoCallback {
    fun onSuccess(info:PandoraMusicListHolder?)
    fun onError(e:Exception?)
}
