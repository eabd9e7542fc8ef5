/*
 * Shows the screen for a failed remote pairing and records the failure. onCreateView inflates the
 * layout only once. It then calls initView, which finds and themes the views and reports the
 * failure, and then bindSlots, which wires the buttons. The report reads the device's stored
 * pairing status from RemoteLocalSharedP, raises both failure counters by one, saves the status
 * back and sends a RemotePairingSituationItem through AutoTrackReporter. Retry swaps in
 * FragRemoteCantFind in the same frame, and Cancel takes the back-key path. setBleHidStatus has to
 * be called before the view is created, or the report carries empty MAC, RSSI and error fields.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.vifa.home.R
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.RemotePairingSituationItem
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.uuid.LPDeviceManagerUtil
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.skin.SkinUtils
import config.ThemeColors

class FragRemoteConnectFailed : FragRemoteBase() {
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
    private var labelView1: TextView? = null
    private var labelView2: TextView? = null
    private var retryButton: Button? = null
    private var cancelButton: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // rootView survives view recreation, so inflation happens only the first time, but
        // initView still runs every time, which sends a fresh failure report on each onCreateView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_connect_failed, null)
        }
        // initView must run before bindSlots, because bindSlots attaches listeners to the buttons
        // that initView looks up.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onBackKeyDown() {
        super.onBackKeyDown()
    }

    private fun reportPairingStatus() {
        val item = RemotePairingSituationItem()
        //项目型号
        item.firmware = FirmwareNameUtils.getFirmwareName(dataFragInfo?.deviceItem?.devStatus?.firmware)
        //remote的mac地址
        item.mac = bleHidStatus?.mac ?: ""
        // The status is keyed by the device UUID mapped through LPDeviceManagerUtil, and the same
        // mapped key is used to save it back below.
        val ps = RemoteLocalSharedP.getPairingStatus(LPDeviceManagerUtil.getInstance().getDeviceUuid(dataFragInfo?.deviceItem?.uuid))
        // An unset counter counts as 0, so a first failure stores 1 in each counter; if ps is
        // null, the safe-call assignments are skipped and nothing is counted.
        ps?.failed_pairing_times = (ps?.failed_pairing_times?:0) + 1
        ps?.failed_always_pairing_times = (ps?.failed_always_pairing_times?:0) + 1
        RemoteLocalSharedP.savePairingStatus(
            LPDeviceManagerUtil.getInstance().getDeviceUuid(dataFragInfo?.deviceItem?.uuid),
            ps
        )
        //情况枚举值
        item.type = if (ps?.failed_always_pairing_times!! > 1)PairingTypes.pairing.failedCode else PairingTypes.pairing.failedCode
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
        labelView1 = rootView!!.findViewById<TextView>(R.id.tv_label1)
        labelView2 = rootView!!.findViewById<TextView>(R.id.tv_label2)
        retryButton = rootView!!.findViewById<Button>(R.id.btn_retry)
        cancelButton = rootView!!.findViewById<Button>(R.id.btn_cancel)

        logoView?.setImageDrawable(SkinUtils.getDrawable("deviceaddflow_addfail_001_an_2"))

        labelView1?.run {
            this.text = SkinUtils.getString("NewDeviceList_Pairing_failed")
            this.setTextColor(ThemeColors.cardBackgroundColor)
        }
        labelView2?.run {
            this.text =
                SkinUtils.getString("NewDeviceList_Restart__Power_off_then_on__the_WiiM_device_and_repair_it_with_the_remote_")
            this.gravity = Gravity.CENTER_HORIZONTAL
            this.setTextColor(ThemeColors.hintTextColor)
        }
        retryButton?.run {
            this.text = SkinUtils.getString("setting_Retry")
            this.setTextColor(ThemeColors.titleColor)
            this.background = SkinUtils.getDrawable("btn_background")
        }
        cancelButton?.run {
            this.text = SkinUtils.getString("adddevice_Cancel_setup")
            this.setTextColor(ThemeColors.highlightColor)
        }
        // The failure is reported from inside initView, after the views are themed, so it happens
        // once per onCreateView.
        reportPairingStatus()
    }

    override fun initUtils() {
        super.initUtils()
    }

    override fun bindSlots() {
        super.bindSlots()
        // Retry opens FragRemoteCantFind with the same dataFragInfo and its pairing dialog turned
        // off, in the frame named by frameId; without dataFragInfo the tap does nothing.
        ViewUtils2.setClickListener(retryButton, object : ViewUtils2.ViewClickListener {
            override fun onClick(v: View) {
                val frag = FragRemoteCantFind()
                frag.dataFragInfo = dataFragInfo
                frag.showPairingDialog = false
                val info = dataFragInfo
                if (info != null) {
                    FragmentUtils.replaceFragmentAnimated(
                        activity,
                        info.frameId,
                        frag,
                        false,
                        false
                    )
                }
            }
        })
        // Cancel goes through the same path as the back key, which here only hands off to
        // FragRemoteBase.
        ViewUtils2.setClickListener(cancelButton, object : ViewUtils2.ViewClickListener {
            override fun onClick(v: View) {
                onBackKeyDown()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
