/*
 * Shows the screen for a backed-up device that needs no firmware update. At view creation it reads
 * that device from the application, then fills in the up-to-date tip, the Done label and the
 * current firmware version. Tapping the button closes the host activity. initView runs before
 * bindSlots, so the button has been looked up before its listener is attached.
 */
package com.zentalia.ota.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem

class ChecNoUpdate : BaseOTAFragment() {
    private var nextButton: Button? = null
    private var versionText: TextView? = null
    private var tipsText: TextView? = null
    private var deviceItem: DeviceItem? = null
    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The device is read again on each view creation, so the version shown follows whatever
        // backup device the application holds at that moment.
        deviceItem = WAApplication.instance.backupDevice
        // The inflated view is kept in the field, so the layout is inflated only once for each
        // fragment instance, even when the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ota_no_update, null)
        }
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindSlots() {
        nextButton?.setOnClickListener {
            activity?.finish()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        nextButton = rootView?.findViewById(R.id.btn_next)
        versionText = rootView?.findViewById(R.id.tv_version)
        tipsText = rootView?.findViewById(R.id.tv_tips)

        tipsText?.text = SkinUtils.getString("devicesetting_your_device_is_up_to_date")
        nextButton?.text = SkinUtils.getString("devicelist_Done")

        // If the device, its status or its firmware is null, the version text keeps whatever the
        // layout defines.
        val versionCode = deviceItem?.devStatus?.firmware
        if (versionCode != null) {
            versionText?.text = SkinUtils.getString("devicesetting_firmware_version___") + FirmwareNameUtils.formatVersion(versionCode)
        }
    }

    override fun initUtils() {

    }
}
