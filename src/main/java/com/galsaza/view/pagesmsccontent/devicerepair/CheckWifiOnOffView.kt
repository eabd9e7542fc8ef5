/*
 * Shows a searching screen while a Timer thread checks once a second whether DeviceManager again
 * knows the uuid in deviceItem. bindView fills the texts, installs a callback whose confirm and
 * cancel both stop the polling, and then starts the timer. If the device is found, polling stops
 * and a DeviceRepairEvent with the uuid is posted on the EventBus. If 30 seconds pass first, the
 * handler calls listener.onTimeout.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import com.galsaza.view.custom_view.RaceLamp
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class CheckWifiOnOffView(private val activity: FragmentActivity) {
    var deviceItem: DeviceItem? = null
    var listener: CheckListener? = null
    /**
     * Only bindView assigns this, so it is null until bindView has run; the owner calls it to stop
     * polling.
     */
    var callback: DeviceRepairCallback? = null
        private set
    private var lastCheckTime: Long = 0
    private var timer: Timer? = null
    private var timeoutMillis = 30 * 1000

    interface CheckListener {
        fun onTimeout(result: Any?)
        fun onFound(result: Any?)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    // Polls once per second until the device shows up again or the timeout elapses
    private fun startTimer() {
        // Cancelling first means that calling bindView twice leaves a single polling task, and
        // each restart gets a fresh 30 seconds through lastCheckTime.
        cancelTimer()
        if (timer == null) {
            timer = Timer()
        }
        lastCheckTime = System.currentTimeMillis()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val now = System.currentTimeMillis()
                // The first tick runs at once and later ticks run every 1000 ms, so roughly the
                // tick 30 seconds after the start sees at least 30000 elapsed and times out.
                if (now - lastCheckTime >= timeoutMillis) {
                    handler.sendEmptyMessage(MSG_TIMEOUT)
                    cancelTimer()
                } else {
                    val dm = DeviceManager.getInstance()
                    val id = deviceItem?.uuid
                    val device = dm.findDeviceByUuid(id)
                    if (device != null) {
                        cancelTimer()
                        // The found path skips the handler and the listener and reports only
                        // through the EventBus, from the timer thread.
                        EventBus.getDefault().post(DeviceRepairEvent(id))
                    }
                }
            }
        }, 0, 1000)
    }

    private val MSG_TIMEOUT = 1
    private val MSG_FOUND = 2
    /**
     * Handler() binds to the looper of the thread that builds this object, so onTimeout runs there
     * and not on the timer thread.
     */
    private val handler = object: Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_TIMEOUT) {
                listener?.onTimeout(null)
                return
            }
            if (msg.what == MSG_FOUND) {
                listener?.onFound(null)
            }
        }
    }

    fun createView(): View {
        val act = activity.applicationContext
        val inflater = LayoutInflater.from(act)
        return inflater.inflate(R.layout.layout_checking_onoff_wifi_view, null)
    }

    fun bindView(v: View?) {
        val tvSearch = v?.findViewById<TextView>(R.id.tv_info1)
        if (tvSearch != null) {
            val info = SkinUtils.getSkinString("NewDeviceList_Searching_for_your_device__It_may_take_30s_")
            val text = String.format(info)
            tvSearch.text = text
            tvSearch.setTextColor(ThemeColors.sectionColor)
        }
        val rl = v?.findViewById<RaceLamp>(R.id.rl_wave)
        rl?.setColor(ThemeColors.sectionColor)
        val tvDot = v?.findViewById<TextView>(R.id.tv_info2)
        if (tvDot != null) {
            tvDot.text = SkinUtils.getSkinString("NewDeviceList_Searching_")
            tvDot.setTextColor(ThemeColors.sectionColor)
        }
        callback = object : DeviceRepairCallback {
            override fun onConfirm(params: Any?) {
                cancelTimer()
            }
            override fun onCancel() {
                cancelTimer()
            }
        }
        startTimer()
    }
}
