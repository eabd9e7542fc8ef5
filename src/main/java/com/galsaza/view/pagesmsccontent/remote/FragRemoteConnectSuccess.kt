/*
 * Shows the screen for a successful remote pairing, reports it and tells other screens when the
 * user leaves. onCreateView inflates the layout only once, then calls initView and bindSlots.
 * initView picks a remote image that matches the device's project and module color, labels the
 * button from dataFragInfo.type and sends the success report. The report reads the stored failure
 * count first, then clears the device's pairing status in RemoteLocalSharedP and resets it. The
 * button calls onBackKeyDown, which posts a RemoteControlEventItem on EventBus after the base
 * handling.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.vifa.home.R
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.model.DataFragInfo
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.RemotePairingSituationItem
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.uuid.LPDeviceManagerUtil
import com.skin.SkinUtils
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

class FragRemoteConnectSuccess : FragRemoteBase() {
    private var remoteDevItem: LPRemoteDevItem? = null

    /**
     * 当前item要配对的remote item
     */
    fun setRemoteDevItem(item: LPRemoteDevItem?) {
        remoteDevItem = item
    }

    /**
     * Supplies the MAC, RSSI and error code for the report; when it is null, each of those fields
     * is sent as an empty string.
     */
    private var bleHidStatus: RemoteBleHIDStatus? = null

    /**
     * 当前item要配对的 remote HID item
     */
    fun setBleHidStatus(item: RemoteBleHIDStatus?) {
        this.bleHidStatus = item
    }

    private var logoView: ImageView? = null
    private var labelView: TextView? = null
    private var doneButton: Button? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only while rootView is null, but initView runs on every call, so
        // each onCreateView reports success again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_connect_success, null)
        }
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // Subscribers receive the device uuid as a string; if dataFragInfo or its device is
        // missing, toString on null gives the text "null".
        val item = RemoteControlEventItem()
        item.uuid = dataFragInfo?.deviceItem?.uuid.toString()
        item.msg = "update remote connect status"
        EventBus.getDefault().post(item)
    }

    private fun reportPairingStatus() {
        val item = RemotePairingSituationItem()
        //项目型号
        item.firmware = FirmwareNameUtils.getFirmwareName(dataFragInfo?.deviceItem?.devStatus?.firmware)
        //remote的mac地址
        item.mac = bleHidStatus?.mac ?: ""
        val ps =
            RemoteLocalSharedP.getPairingStatus(LPDeviceManagerUtil.getInstance().getDeviceUuid(dataFragInfo?.deviceItem?.uuid))
        // The failure count is captured before clearPairingStatus runs, so the stored value is
        // read before the clear.
        val failPairingTime = ps?.failed_pairing_times
        RemoteLocalSharedP.clearPairingStatus(
            LPDeviceManagerUtil.getInstance().getDeviceUuid(dataFragInfo?.deviceItem?.uuid)
        )
        RemoteLocalSharedP.reset()
        //情况枚举值
        item.type =
            if (failPairingTime!! > 0) PairingTypes.pairing.successCode else PairingTypes.pairing.successCode
        //设备的UUID
        item.uuid = LPDeviceManagerUtil.getInstance().getDeviceUuid(dataFragInfo?.deviceItem?.uuid)
        //配对的RSSI
        item.rssi = bleHidStatus?.rssi ?: ""
        //失败时的错误码
        item.error = bleHidStatus?.let { it.error.toString() } ?: ""
        //上报
        AutoTrackReporter.getInstance().reportRemotePairing(item)
    }

    override fun initView() {
        super.initView()
        logoView = rootView!!.findViewById<ImageView>(R.id.iv_logo)
        labelView = rootView!!.findViewById<TextView>(R.id.tv_label1)
        doneButton = rootView!!.findViewById<Button>(R.id.btn_done)

        logoView?.run {
            val devStatus = dataFragInfo?.deviceItem?.devStatus
            // Without devStatus no color lookup is made, and the fixed fallback icon below is
            // used.
            val imageDrawable = if (devStatus != null) {
                val current = devStatus.ModuleColorNumber
                DeviceResourceUtil.findImageByColor(
                    dataFragInfo?.deviceItem?.project,
                    current
                )
            } else {
                null
            }
            // When a color-matched entry exists, its remote_info.connect_success name goes to
            // getRemoteIcon even if that name is null; the fixed mini-remote icon is used only
            // when no entry is found.
            if (imageDrawable != null) {
                val res: String? = imageDrawable.remote_info?.connect_success
                this.setImageDrawable(SkinUtils.getRemoteIcon(res))
            } else {
                this.setImageDrawable(SkinUtils.getRemoteIcon("icon_mini_remote_connect_success"))
            }
        }

        labelView?.run {
            this.text =
                SkinUtils.getString("NewDeviceList_Your_device_is_connected_to_remote_successfully")
            this.setTextColor(ThemeColors.cardBackgroundColor)
        }
        doneButton?.run {
            // Only the Done and Next types set a label; any other type keeps the text from the
            // layout.
            if (dataFragInfo?.type == DataFragInfo.getDoneType()) {
                this.text = SkinUtils.getString("setting_Done")
            } else if (dataFragInfo?.type == DataFragInfo.getNextType()) {
                this.text = SkinUtils.getString("newadddevice_Next")
            }
            this.setTextColor(ThemeColors.titleColor)
            this.background = SkinUtils.getDrawable("btn_background")
        }
        // Success is reported only after the views are set up, in the same order as on the failure
        // screen.
        reportPairingStatus()
    }

    override fun initUtils() {
        super.initUtils()
    }

    override fun bindSlots() {
        super.bindSlots()
        // The button reuses onBackKeyDown, so leaving the screen this way also posts the
        // status-update event.
        ViewUtils2.setClickListener(doneButton, object : ViewUtils2.ViewClickListener {
            override fun onClick(v: View) {
                onBackKeyDown()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
