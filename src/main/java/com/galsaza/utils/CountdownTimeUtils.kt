/*
 * Drives a one-second countdown of a device's sleep timer in an optional TextView.
 * loadAndStartCountdown fetches the remaining seconds through DeviceSettingAction.getSleepTimer,
 * hands the raw reply to the caller's callback, then calls startCountdown, which swaps any running
 * timer for a new CountdownTextTimer. The timer lives in the companion object, so every caller of
 * the shared instance drives the same single countdown, and cancelCountdown stops it.
 */
package com.galsaza.utils

import android.app.Activity
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.DeviceSettingAction.SimpleStringCallback
import com.galsaza.model.DeviceItem

class CountdownTimeUtils {

    companion object {
        val instance: CountdownTimeUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CountdownTimeUtils()
        }

        /**
         * Shared by all callers; startCountdown and cancelCountdown cancel it before dropping it,
         * so at most one countdown writes to a view at a time.
         */
        private var timer: CountDownTimer? = null
    }

    /**
     * 根据剩余秒数开始倒计时
     */
    fun startCountdown(activity: Activity, view: TextView?, remainingSeconds: Long) {
        timer?.cancel()
        timer = null
        timer = CountdownTextTimer(
            activity,
            remainingSeconds * 1000,
            1000,
            view
        )
        timer?.start()
    }

    /**
     * 请求剩余时间，并开始倒计时
     */
    fun loadAndStartCountdown(
        device: DeviceItem?,
        activity: Activity,
        view: TextView?,
        callback: SimpleStringCallback?
    ) {
        DeviceSettingAction.getSleepTimer(device, object : SimpleStringCallback {
            override fun onFailure(e: Throwable) {
                callback?.onFailure(e)
            }

            override fun onSuccess(content: String) {
                // A reply that is not a whole number leaves 0, and a CountDownTimer of zero length
                // finishes at once on start, so the view is hidden.
                var remainingSeconds = 0L
                try {
                    remainingSeconds = content.toLong()
                } catch (e: NumberFormatException) {
                }
                // The caller sees the raw reply before the countdown starts, even when it did not
                // parse as a number.
                callback?.onSuccess(content)
                startCountdown(activity, view, remainingSeconds)
            }
        })
    }

    fun cancelCountdown() {
        timer?.cancel()
        timer = null
    }

    class CountdownTextTimer(
        private val activity: Activity, millisInFuture: Long, countDownInterval: Long,
        private val textView: TextView?
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Hours appear only when nonzero: 3725 seconds gives 1 h, 2 min, 5 s, so "01:02:05"; 125
         * seconds gives "02:05".
         */
        private fun formatTime(seconds: Long): String {
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs = seconds % 60
            return if (hours <= 0) {
                (if (minutes < 10) "0" else "") + minutes + ":" +
                        (if (secs < 10) "0" else "") + secs
            } else {
                (if (hours < 10) "0" else "") + hours + ":" +
                        (if (minutes < 10) "0" else "") + minutes + ":" +
                        (if (secs < 10) "0" else "") + secs
            }
        }

        fun updateText(remainingSeconds: Long) {
            val timeText = formatTime(remainingSeconds)
            if (textView != null) {
                // Zero or negative time clears and hides the view instead of showing "00:00".
                if (remainingSeconds <= 0) {
                    textView.text = ""
                    textView.visibility = View.GONE
                } else {
                    textView.text = timeText
                    textView.visibility = View.VISIBLE
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds are truncated, so 59999 ms remaining shows as 59 seconds.
            activity.runOnUiThread { updateText(millisUntilFinished / 1000) }
        }

        override fun onFinish() {
            activity.runOnUiThread { updateText(0) }

        }
    }

}
