/*
 * Shows a device setup prompt built from the dialog's device: its name as the title, its image,
 * and a tip that reads as wired or Wi-Fi depending on the device's client address. onViewCreated
 * binds every view, fills it from the device and wires both buttons. The connect button opens a
 * configuration screen, then calls the listener's onConfirm and dismisses; the close button calls
 * onCancel and dismisses. applyBackground recolors the container's gradient with theme colors and
 * has an effect only once onViewCreated has bound the container.
 */
package com.galsaza.view.dlg

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.zentalia.ota.view.DeviceUpgradeActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceProperty
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.ThemeColors

class DeviceSetupDialog protected constructor(activity: FragmentActivity) : ExtendDialog(activity) {
    private var closeButton:ImageView? = null
    private var progressBar:ProgressBar? = null
    private var connectButton:Button? = null
    private var titleText:TextView? = null
    private var tipsText:TextView? = null
    private var container:ConstraintLayout? = null

    /**
     * Does nothing unless the top activity is a MusicContentPagersActivity; in that case it
     * returns before storing the device or starting anything.
     */
    private fun goWiFiSetupConfiguration() {
        AppLogger.d("goWiFiSetupConfiguration");
        val activity = ActivityUtils.getTopActivity();
        if (activity !is FragmentActivity) {
            return;
        }

        val activity1: MusicContentPagersActivity
        if (activity is MusicContentPagersActivity) {
            activity1 = activity;
        } else {
            return;
        }

        var intent: Intent? = null;
        // AMP-project devices open the upgrade screen in check-for-update mode, marked as coming
        // from setup; all other devices open the link-device screen with setupConfiguration set.
        // Both screens receive the device uuid under "upnp_UUID".
        if (DeviceProperty.isMuzoAMPProject(device?.project)) {
            intent = Intent(activity1, DeviceUpgradeActivity::class.java);
            intent.putExtra("ZENTALIA_OTA_VIEW", "ZENTALIA_CHECK_FOR_UPDATE");
            intent.putExtra("ZENTALIA_OTA_FROM_SETUP", true);
            intent.putExtra("upnp_UUID", device?.uuid);

        } else {
            intent = Intent(activity, LinkDeviceAddActivity::class.java);
            intent.putExtra("LinkLoader", "audio_out_put");
            intent.putExtra("setupConfiguration", true);
            intent.putExtra("upnp_UUID", device?.uuid);
        }
        val instance = WAApplication.instance;
        // The device is stored on the application object before the new screen starts.
        instance.backupDevice = device;
        activity.startActivity(intent);
    }

    /**
     * Fills the container's background with three theme colors in a fixed order and casts that
     * background to GradientDrawable; it is skipped while the container is unbound or has no
     * background.
     */
    override fun applyBackground(view: View?) {
        val color0 = ThemeColors.menuHighlightColor
        val color1 = ThemeColors.menuTextColor
        val color2 = ThemeColors.menuIconColor

        val background = container?.background ?: null
        if (background != null) {
            val drawable = if (container != null) container?.background else null
            val background = drawable as GradientDrawable?
            val colors = intArrayOf(color0, color1, color2)
            background?.setColors(colors)
            // The radius array holds x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the four leading width_15 values cover only the two top corners.
            val dimen = WAApplication.appResources.getDimension(R.dimen.width_15)
            // Round only the top corners
            background?.cornerRadii =
                floatArrayOf(dimen, dimen, dimen, dimen, 0f, 0f, 0f, 0f)
            if (container != null) {
                if (container != null) {
                    container?.background = background
                }
            }
        }
    }

    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        closeButton = view?.findViewById(R.id.iv_close)
        progressBar = view?.findViewById(R.id.progressbar)
        connectButton = view?.findViewById(R.id.btn_connect)
        titleText = view?.findViewById(R.id.ble_title)
        tipsText = view?.findViewById(R.id.ble_tips)
        container = view?.findViewById(R.id.cons_container)
        tipsText?.apply {
            // localModel is null when the device has no project or no matching info, and then the
            // tip is formatted with a null name.
            val localModel = if (device?.project != null) DeviceResourceUtil.findDeviceInfo(
                device?.project!!) else null

            var tips = ""
            val ap_0 = device?.devStatus?.apcli0;
            // No Wi-Fi client address: the device is treated as wired
            if(TextUtils.equals(ap_0, "0.0.0.0")){
                tips = String.format(SkinUtils.getString("newadddevice____is_Ethernet_connected__Begin_configuration_now_"), localModel?.name)
            } else {
                tips = String.format(SkinUtils.getString("newadddevice____is_connected_to_Wi_Fi__Begin_configuration_now_"), localModel?.name)
            }
            text = tips

            setTextColor(ThemeColors.playerTextColor)
        }

        val close = SkinUtils.tintDrawable(SkinUtils.getDrawable("close"), ThemeColors.sectionColor)
        close?.let {
            closeButton?.setImageDrawable(it)
        }
        // The image name is looked up by project and module color; when there is no project or no
        // match it stays null and the ImageView keeps its layout image.
        val bleImage =
            if (device?.project != null) DeviceResourceUtil.findImageByColor(
                device?.project!!,
                device?.devStatus?.ModuleColorNumber
            )?.ble_info?.ble_dev_image else null
        view?.findViewById<ImageView?>(R.id.iv_ble_device)?.run {
            if (bleImage != null) {
                setImageDrawable(SkinUtils.getDrawable(bleImage))
            }
        }
        titleText?.apply {
            text = device?.Name ?: ""
            setTextColor(ThemeColors.playerTextColor)
        }
        connectButton?.run {
            // Styling is posted to run later on the button's message queue instead of being
            // applied inline.
            post(StyleConnectButtonTask(this))
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The order is to launch the configuration screen, then notify the listener
                    // with an empty string, then dismiss.
                    this@DeviceSetupDialog.goWiFiSetupConfiguration()
                    var listener = this@DeviceSetupDialog.getListener()
                    listener?.onConfirm("")
                    this@DeviceSetupDialog.dismiss()
                }
            })
        }
        closeButton?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    var listener = this@DeviceSetupDialog.getListener()
                    listener?.onCancel()
                    this@DeviceSetupDialog.dismiss()
                }
            })
        }
    }
}
