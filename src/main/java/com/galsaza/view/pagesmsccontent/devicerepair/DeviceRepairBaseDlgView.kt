/*
 * Base for the repair dialogs. showDialog builds one ExtendDialog2 and keeps it until dismiss.
 * When the dialog shows, the view is stored, the onViewCreated hook runs and applyLayout sizes and
 * styles the container. A key event or a dismissal cancels both callbacks and releases the dialog.
 * The companion holds view tags, step and result codes, and a currentStep that every instance
 * shares.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.presenter.autotrack.ToggleWiFiResultAppItem
import com.galsaza.view.dlg.extenddlg.ExtendDialog2
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener

open class DeviceRepairBaseDlgView(val activity: FragmentActivity) {
    var view: View? = null
    var wifiResultItem: ToggleWiFiResultAppItem? = null
    var checkResultItem: ToggleWiFiResultAppItem? = null
    private var displayMode = 1
    private var layoutMode = 1
    private var dialog: ExtendDialog2? = null
    var deviceItem: DeviceItem? = null
    var callback: DeviceRepairCallback? = null
    /**
     * This is read only when the dialog is built, so changing it later leaves an existing dialog's
     * back-key setting unchanged.
     */
    var cancelable = false
    var autoDismiss = false
    var secondaryCallback: DeviceRepairCallback? = null

    open fun onViewCreated(v: View?) {

    }

    open fun showDialog(layoutResId: Int) {
        // While a dialog exists, later calls do nothing and their layoutResId is ignored; dismiss
        // clears the dialog so the next call builds a new one.
        if (dialog == null) {
            dialog = ExtendDialog2(activity)
                .setContentLayout(layoutResId)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setBackKeyEnabled(cancelable)
                .setListener(object : ExtendDialogListener {
                    // This reacts to every key code and action, not only the back key.
                    override fun onKey(keyCode: Int, action: Int, e: KeyEvent?) {
                        callback?.onCancel()
                        secondaryCallback?.onCancel()
                        dismiss()
                    }

                    override fun onDismiss() {
                        callback?.onCancel()
                        secondaryCallback?.onCancel()
                        dismiss()
                    }

                    override fun onShow(v: View) {
                        view = v
                        onViewCreated(v)
                        applyLayout(v)
                    }
                })
        }
    }

    open fun isDialogShowing(): Boolean {
        // Returns false when no dialog has been built or the dialog was released.
        return dialog?.isShowing ?: false
    }

    open fun hideDialog() {
        dialog?.show();
    }

    open fun applyLayout(v: View?) {
        if (v == null) return
        val container = v.findViewById<RelativeLayout>(R.id.container)
        if (container != null) {
            val app = WAApplication.instance
            val menuHeight = app.menuHeight
            val lp = container.layoutParams
            // The container height is 70% of the app's menuHeight, so 1000 px gives 700.
            lp.height = (0.7 * menuHeight).toInt()
            container.layoutParams = lp
            // The cast throws if the background is some other kind of drawable; only a missing
            // background is skipped.
            val background = container.background as GradientDrawable?
            if (background != null) {
                val parseColor = Color.parseColor("#1A1B1D")
                // Three equal colour stops give a solid fill.
                background.setColors(intArrayOf(parseColor, parseColor, parseColor))
                val ss = WAApplication.appResources
                val radius = ss.getDimension(R.dimen.width_15)
                // GradientDrawable takes x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so only the top corners are rounded.
                val radii = floatArrayOf(radius, radius, radius, radius, 0F, 0F, 0F, 0F)
                background.cornerRadii = radii
                container.background = background
            }
        }
    }

    open fun dismiss() {
        // Each callback is cleared after its onCancel, so a repeated dismiss notifies nobody.
        callback?.let {
            it.onCancel()
            callback = null
        }
        secondaryCallback?.let {
            it.onCancel()
            secondaryCallback = null
        }
        dialog?.let {
            it.release()
            dialog = null
        }
    }

    companion object {
        var enabled = false;
        val baseTag = "DeviceRepairBaseDlgView"
        val wifiSettingTag = "WIFI_SETTING_VIEW_TAG"
        val checkOnOffTag = "CHECK_ONOFF_WIFI_TAG"
        val checkOnlineTag = "CHECK_ONLINE_TAG"
        val onOffRouterHintTag = "ONOFFWIFI_TO_ROUTER_HINT_VIEW_TAG"
        val routerHintTag = "ROUTER_HINT_VIEW_TAG"
        val checkRebootTag = "CHECK_REBOOT_ROUTER"
        val repairDeviceTag = "REPAIR_DEVICE"
        val onlineSuccessTag = "ONLINE_SUCCESS_TAG"
        val stepCheckWifi = 1
        val stepCheckOnline = 2
        val stepCheckReboot = 3

        val resultOk = 1
        val resultRetry = 2
        val resultFail = 3
        val resultOther = 4

        var currentStep = stepCheckWifi
    }
}
