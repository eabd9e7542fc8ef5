/*
 * Shows toasts on the main thread after swapping, by reflection, the Handler inside the toast's
 * private mTN object for a MainThreadHandler wrapping it. The fields are looked up once, when the
 * object is first used; showMessage and showOnMain post to the main looper before reaching show.
 */
package com.zentalia.wiimu.common.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.widget.mainthread.MainThreadHandler
import com.zentalia.wiimu.common.widget.mainthread.ToastBuilder
import java.lang.reflect.Field

@SuppressLint("SoonBlockedPrivateApi","CheckResult")
object ToastUtils2 {

    private var tnField: Field? = null

    private var handlerField: Field? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Any reflection failure is swallowed, leaving the fields null, so replaceHandler then
        // does nothing and toasts show unchanged.
        runCatching {
            ToastBuilder.Config.getInstance()
                .duration(200)
                .cancelable(false)
            tnField = Toast::class.java.getDeclaredField("mTN").apply {
                isAccessible = true
            }
            handlerField = tnField?.type?.getDeclaredField("mHandler")?.apply {
                isAccessible = true
            }
        }
    }

    /**
     * 通过反射把Toast内部TN的Handler替换为MainThreadHandler
     */
    private fun replaceHandler(toast: Toast) {
        runCatching {
            val tn = tnField?.get(toast)
            tn?.let {
                val handler = handlerField?.get(it) as? Handler
                handler?.let {
                    handlerField?.set(tn, MainThreadHandler(it))
                }
            }
        }
    }

    @JvmStatic
    fun show(toast: Toast) {
        replaceHandler(toast)
        toast.show()
    }

    @JvmStatic
    fun showOnMain(toast: Toast) {
        mainHandler.post {
            show(toast)
        }
    }

    @JvmStatic
    fun showMessage(message: CharSequence) {
        val app = CommonUtils.getApplication()
        // The message toast is built on the main thread, then showOnMain posts again, so it
        // appears one more loop turn later.
        mainHandler.post {
            showOnMain(ToastBuilder.normal(app, message))
        }
    }
}
