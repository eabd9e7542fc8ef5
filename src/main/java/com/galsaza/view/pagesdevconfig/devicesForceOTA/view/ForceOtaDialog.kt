/*
 * Shows a full-screen popup for one speaker found over BLE. setDevice fills in its displayed name,
 * show puts the popup on screen, and the Connect and Skip buttons report through Callback. Neither
 * button closes the popup, so the caller keeps control: it can call setLoading while connecting,
 * call setDevice again to offer the next device, or dismiss. getDevice returns the device last
 * set, for use inside the callbacks.
 */
package com.galsaza.view.pagesdevconfig.devicesForceOTA.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.lp.ble.entity.BleDeviceInfo
import config.ThemeColors

/**
 * Offers a speaker found over BLE that must take a firmware update before it can be set up:
 * "Connect" starts its setup, "Skip" moves on (the caller offers the next one or closes).
 */
class ForceOtaDialog(context: Context, private val callback: Callback?) : PopupWindow() {

    /**
     * Abstract with empty defaults, so a subclass overrides only the callbacks it handles.
     */
    abstract class Callback {
        open fun onSkip() {}
        open fun onConnect() {}
    }

    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.dlg_force_ota, null)
    private val titleText: TextView = rootView.findViewById(R.id.force_ota_title)!!
    private val deviceText: TextView = rootView.findViewById(R.id.force_ota_device)!!
    private val connectButton: Button = rootView.findViewById(R.id.force_ota_connect)!!
    private val skipButton: Button = rootView.findViewById(R.id.force_ota_skip)!!
    /**
     * The device on offer. It is null until setDevice is called, and setDevice(null) clears it and
     * blanks the name.
     */
    private var device: BleDeviceInfo? = null

    init {
        contentView = rootView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(ColorDrawable(0x99000000.toInt()))

        titleText.text = SkinUtils.getString("force_ota_new_device_found")
        titleText.setTextColor(ThemeColors.sectionColor)
        deviceText.setTextColor(ThemeColors.secondaryTextColor)
        connectButton.text = SkinUtils.getString("force_ota_connect")
        skipButton.text = SkinUtils.getString("force_ota_skip")

        // No dismiss here: the callback decides whether the popup stays.
        connectButton.setOnClickListener {
            callback?.onConnect()
        }
        skipButton.setOnClickListener {
            callback?.onSkip()
        }
    }

    fun setDevice(device: BleDeviceInfo?) {
        this.device = device
        deviceText.text = deviceName(device)
    }

    fun getDevice(): BleDeviceInfo? = device

    @SuppressLint("MissingPermission")
    private fun deviceName(device: BleDeviceInfo?): String {
        if (device == null) return ""
        // Reading a Bluetooth device's name can throw SecurityException when the Bluetooth
        // permission is not granted; that case is treated like a missing name.
        val name = try {
            device.device?.name
        } catch (e: SecurityException) {
            null
        }
        // An empty or unreadable name falls back to identification, and to "" when that is null
        // too.
        return if (name.isNullOrEmpty()) device.identification ?: "" else name
    }

    /** While the offered speaker is being connected, its buttons wait. */
    fun setLoading(loading: Boolean) {
        // Both buttons are disabled together, so neither can fire again or race the other while a
        // connect is under way.
        connectButton.isEnabled = !loading
        skipButton.isEnabled = !loading
    }

    fun show(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
    }
}
