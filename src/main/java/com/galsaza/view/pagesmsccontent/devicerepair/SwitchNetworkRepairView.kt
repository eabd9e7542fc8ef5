package com.galsaza.view.pagesmsccontent.devicerepair

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import com.galsaza.utils.ViewUtils2
import com.galsaza.view.custom_view.RaceLamp
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

/**
 * Waits for the device to show up again after a repair step. Once bound it looks the device up in
 * DeviceManager once per second: when found it posts DeviceRepairEvent (the dialog then shows the
 * online page); after the timeout it reports onFirstAction (try the router), or onThirdAction (help)
 * when autoDismiss is set, since the router step has already been tried then. The help button
 * reports onThirdAction.
 */
class SwitchNetworkRepairView(private val activity: FragmentActivity) {
    var device: DeviceItem? = null
    var autoDismiss = false
    var listener: SwitchNetworkListener? = null
    var callback: DeviceRepairCallback? = null
        private set
    private var timer: Timer? = null
    private var startTime: Long = 0
    private val timeoutMillis = 60 * 1000
    private val handler = Handler(Looper.getMainLooper())

    interface SwitchNetworkListener {
        fun onFirstAction(obj: Any?)
        fun onSecondAction(obj: Any?)
        fun onThirdAction(obj: Any?)
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    private fun startTimer() {
        cancelTimer()
        timer = Timer()
        startTime = System.currentTimeMillis()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                val uuid = device?.uuid
                if (DeviceManager.getInstance().findDeviceByUuid(uuid) != null) {
                    cancelTimer()
                    EventBus.getDefault().post(DeviceRepairEvent(uuid))
                } else if (System.currentTimeMillis() - startTime >= timeoutMillis) {
                    cancelTimer()
                    handler.post {
                        if (autoDismiss) listener?.onThirdAction(null) else listener?.onFirstAction(null)
                    }
                }
            }
        }, 0, 1000)
    }

    fun createView(): View {
        val context = activity.applicationContext
        return LayoutInflater.from(context).inflate(R.layout.layout_switch_network_repair_view, null)
    }

    fun bindView(v: View?) {
        v?.findViewById<TextView>(R.id.tv_info1)?.let {
            it.text = String.format(SkinUtils.getString("NewDeviceList_Looking_for___on_your_network__It_may_take_a_minute_"), device?.Name)
            it.setTextColor(ThemeColors.sectionColor)
        }
        v?.findViewById<RaceLamp>(R.id.rl_wave)?.setColor(ThemeColors.sectionColor)
        v?.findViewById<TextView>(R.id.tv_info2)?.let {
            it.text = SkinUtils.getString("NewDeviceList_Searching_")
            it.setTextColor(ThemeColors.sectionColor)
        }
        v?.findViewById<Button>(R.id.btn_cancel)?.let {
            it.text = SkinUtils.getString("NewDeviceList_Need_more_help_")
            it.setTextColor(ThemeColors.sliderColor)
            ViewUtils2.setClickListener(it, object : ViewUtils2.ViewClickListener {
                override fun onClick(v: View?) {
                    cancelTimer()
                    listener?.onThirdAction(null)
                }
            })
        }
        // Either answer only stops the search; the dialog calls onCancel when it closes.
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
