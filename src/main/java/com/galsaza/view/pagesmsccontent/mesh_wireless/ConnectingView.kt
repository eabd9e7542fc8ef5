/*
 * Asks the device to move to the access point in apScanItem, then polls the device's properties
 * until its reported BSSID matches that access point or about 90 seconds pass. createView inflates
 * the layout and lets refreshViews decide whether the target already equals the device's current
 * BSSID. Only when it does not is the switch request sent, and an OK reply starts the poll loop.
 * The handler drives that loop on message 1 (poll) and message 2 (timeout). Every outcome goes to
 * dialog.onConfirm: 1 for a confirmed switch, -1 for failure or timeout, and 0 when the user
 * presses Done.
 */
package com.galsaza.view.pagesmsccontent.mesh_wireless

import android.os.Handler
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.model.ApScanItem
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.custom_view.RaceLamp
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

class ConnectingView(activity1: FragmentActivity) {

    /**
     * Delay between polls, and also the step that turns retryCount into elapsed time for the
     * timeout check.
     */
    val pollInterval = 5000L
    private val timeout = 90L * 1000L

    /**
     * Counts polls since the last OK switch reply; it is reset to 0 there and incremented by the
     * handler before each requestBssid.
     */
    var retryCount = 0

    var device: DeviceItem? = null

    var dialog: ExtendDialogListener2? = null

    val pollMessage = 1
    val timeoutMessage = 2

    private var view: View? = null
    var apScanItem: ApScanItem? = null

    private var activity: FragmentActivity? = activity1

    /**
     * Set by refreshViews; when true, no switch request is sent, so polling never starts and only
     * Done ends the page.
     */
    private var sameAccessPoint = false

    /**
     * Handler() binds to the looper of the thread that constructs this object, so poll and timeout
     * messages are handled on that thread.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (pollMessage == msg.what) {
                retryCount++
                this@ConnectingView.requestBssid()

            } else if (timeoutMessage == msg.what) {
                // A timeout reports failure, and nothing here schedules another poll.
                dialog?.onConfirm(-1)
            }
        }
    }

    fun createView(): View? {
        val layoutInflater = LayoutInflater.from(activity?.applicationContext)
        view = layoutInflater.inflate(R.layout.layout_mesh_wireless_connecting_view, null)
        refreshViews()

        // Must run after refreshViews, which computes sameAccessPoint; device and apScanItem
        // therefore have to be assigned before createView.
        switchToApNetwork()

        return view
    }

    private fun switchToApNetwork() {
        if (!sameAccessPoint) {
            // A missing device or access point leaves the page showing with no request and no
            // polling.
            val dv = device ?: return
            val ap = apScanItem ?: return

            DeviceSettingAction.switchConnectedAp(dv, ap, object : NoOpCallback() {
                override fun onError(e: Exception?) {
                    super.onError(e)
                    AppLogger.e("Device", "getwlanSwitchConnectedAp failed: " + e?.localizedMessage)
                    dialog?.onConfirm(-1)
                }

                override fun onSuccess(obj: Any?) {
                    super.onSuccess(obj)

                    (obj as? HttpResult)?.let { result ->
                        AppLogger.e("Device","getwlanSwitchConnectedAp success: " + result.message)
                        // The check ignores case, so "ok" also starts polling. Any other message,
                        // including null, goes to onError and reports -1. A result that is not an
                        // HttpResult is ignored.
                        if (result.message?.equals("OK", true) == true) {
                            retryCount = 0
                            handler?.sendEmptyMessageDelayed(pollMessage, pollInterval)
                        } else {
                            onError(Exception("set failed"))
                        }
                    }
                }
            })
        }
    }

    // Polls the device until it reports the chosen access point's BSSID or the timeout elapses.
    private fun requestBssid() {
        // Worked example: after 18 ticks, 5000 × 18 = 90000 ≥ 90000, so fetches run for counts 1
        // to 17 and the 18th tick reports the timeout.
        if (pollInterval * retryCount >= timeout) {
            handler?.sendEmptyMessage(timeoutMessage)
            return
        }

        DeviceSettingAction.fetchDeviceProperty(device, object : DeviceSettingAction.DevicePropertyCallback {
            override fun onError(e: Throwable?) {
                AppLogger.e("Device","requestBSSID failed: " + e?.localizedMessage)

                // Each failure schedules the next tick; only the count check at the top of
                // requestBssid ends the retries.
                handler?.sendEmptyMessageDelayed(pollMessage, pollInterval)
            }

            override fun onPropertyLoaded(key: String, obj: DeviceProperty?) {
                handler?.removeCallbacksAndMessages(-1)

                // String?.equals with ignoreCase treats two nulls as equal, so a null BSSID on
                // both sides counts as a match.
                if (obj?.bssid.equals(apScanItem?.BSSID, true)) {
                    // Records the confirmed BSSID on the device object before the event is posted
                    // and the dialog is told.
                    device?.devStatus?.bssid = obj?.bssid

                    EventBus.getDefault().post("refresh AP MAC")
                    dialog?.onConfirm(1)

                } else {
                    // A BSSID that does not match yet is handled like a failed fetch and retried
                    // after pollInterval.
                    onError(Exception("getStatus failed"))
                }
            }
        })
    }

    private fun refreshViews() {
        // The comparison ignores case, and two null BSSIDs also count as the same access point.
        sameAccessPoint = apScanItem?.BSSID.equals(device?.devStatus?.bssid, true)

        view?.findViewById<TextView>(R.id.tv_info1)?.let { textView ->
            val resID = if (sameAccessPoint)
                // In the same-AP case this notice replaces the connecting text, and the animation
                // and second line are hidden below.
                SkinUtils.getString("NewDeviceList_The_new_access_point_is_the_same_as_the_old_access_point_")
            else
                Html.fromHtml(String.format(SkinUtils.getString("NewDeviceList_Connecting_your_device_to____access_point___"), "<b>" + "[" + apScanItem?.BSSID + "]" + "</b>"))

            textView.text = resID
            textView.setTextColor(ThemeColors.sectionColor)
        }

        view?.findViewById<RaceLamp>(R.id.rl_wave)?.let { raceLamp ->
            raceLamp.visibility = if (sameAccessPoint) View.INVISIBLE else View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.tv_info2)?.let { textView ->
            textView.text = SkinUtils.getString("adddevice_Connecting___")
            textView.setTextColor(ThemeColors.sectionColor)
            textView.visibility = if (sameAccessPoint) View.INVISIBLE else View.VISIBLE
        }

        view?.findViewById<Button>(R.id.btn_next)?.let { btn ->
            btn.setText(SkinUtils.getString("devicelist_Done"))
            btn.background = SkinUtils.getStateDrawable("btn_background", ThemeColors.progressColor, "btn_background", ThemeColors.borderColor)
            btn.setTextColor(ThemeColors.titleColor)
            btn.setOnClickListener {
                dialog?.onConfirm(0)
                // Polling may go on and still refresh the AP MAC, but no longer reaches the
                // closed dialog.
                dialog = null
            }
        }
    }
}
