/*
 * Callback pair for a plain string result: one method gets the string, the other an exception.
 */
package com.prirovio.api.callback

/**
 *@desc : 字符串返回回调
 */
interface StringCallback {
    fun onSuccess(result:String?)
    fun onError(e:Exception?)
}
