/*
 * The caller must set the device uuid and the static IP settings before the view is built, because
 * initView reads them once to fill the four fields, choosing the Ethernet or Wi-Fi values through
 * isEthernet. Save reads the fields back and checks them with the companion's isIpv4 and
 * maskToPrefix. It then sends address, prefix, gateway and DNS in one setStaticIp call. A reply
 * with no text, or one that reports failure, takes the same path as a failed request; any other
 * reply posts a refresh and goes back.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.app.WAApplication
import com.galsaza.model.ConfigureIPParam
import com.galsaza.model.DeviceItem
import com.galsaza.model.StaticIPConfig
import com.galsaza.service.DeviceManager
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import java.net.InetAddress

/**
 * Sets a fixed address on the link the device uses now (Ethernet when it has no Wi-Fi address,
 * else Wi-Fi), filled in from the static IP settings that FragWiFiStatus read.
 */
class FragConfigureIP : Fragment() {

    private var deviceUuid: String? = null
    private var staticIpConfig: StaticIPConfig? = null

    private var rootView: View? = null
    private var ipEdit: EditText? = null
    private var maskEdit: EditText? = null
    private var gatewayEdit: EditText? = null
    private var dnsEdit: EditText? = null

    /**
     * Must be called before onCreateView, since initView reads the uuid and the config only when
     * it fills the fields.
     */
    fun setDeviceUuid(uuid: String?) {
        deviceUuid = uuid
    }

    fun setStaticIpConfig(config: StaticIPConfig?) {
        staticIpConfig = config
    }

    private fun getDevice(): DeviceItem? {
        return DeviceManager.getInstance().getDeviceByUuid(deviceUuid) ?: WAApplication.instance.backupDevice
    }

    private fun isEthernet(device: DeviceItem?): Boolean {
        val apcli = device?.devStatus?.apcli0
        return TextUtils.equals(apcli, "0.0.0.0") || TextUtils.isEmpty(apcli)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and kept, so a later onCreateView returns the same view, but
        // initView still runs and refills the fields from the stored settings, replacing anything
        // typed before.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_configure_ip, null)
        }
        initView()
        return rootView
    }

    private fun initView() {
        val root = rootView ?: return
        root.findViewById<TextView>(R.id.vtitle)?.apply {
            text = SkinResourcesUtils.getString("NewDeviceList_Configure_IP")
            setTextColor(ThemeColors.sectionColor)
        }
        root.findViewById<Button>(R.id.vback)?.setOnClickListener { FragmentUtils.goBack(activity) }

        root.findViewById<TextView>(R.id.tv_ip_label)?.text = SkinResourcesUtils.getString("NewDeviceList_IP")
        root.findViewById<TextView>(R.id.tv_mask_label)?.text = SkinResourcesUtils.getString("NewDeviceList_Subnet_mask")
        root.findViewById<TextView>(R.id.tv_gateway_label)?.text = SkinResourcesUtils.getString("NewDeviceList_Gateway")
        root.findViewById<TextView>(R.id.tv_dns_label)?.text = SkinResourcesUtils.getString("NewDeviceList_DNS_server")
        ipEdit = root.findViewById(R.id.et_ip)
        maskEdit = root.findViewById(R.id.et_mask)
        gatewayEdit = root.findViewById(R.id.et_gateway)
        dnsEdit = root.findViewById(R.id.et_dns)

        // The device keeps the address as "ip/prefix"; a bare address counts as a /24 one.
        val device = getDevice()
        val config = staticIpConfig
        val ethernet = isEthernet(device)
        val storedIp = if (ethernet) config?.ethStaticIp else config?.wlanStaticIp
        val address = storedIp?.substringBefore("/")?.takeIf { it.isNotEmpty() } ?: (device?.IP ?: "")
        val prefix = storedIp?.substringAfter("/", "")?.toIntOrNull() ?: 24
        ipEdit?.setText(address)
        maskEdit?.setText(prefixToMask(prefix))
        // A missing gateway or DNS value leaves the field empty, and save then rejects it, because
        // isIpv4 fails on an empty string.
        gatewayEdit?.setText(if (ethernet) config?.ethGateWay else config?.wlanGateWay)
        dnsEdit?.setText(if (ethernet) config?.ethDnsServer else config?.wlanDnsServer)

        root.findViewById<Button>(R.id.btn_save)?.apply {
            text = SkinResourcesUtils.getString("devicelist_Save")
            setOnClickListener { save() }
        }
    }

    private fun save() {
        val device = getDevice()
        val ip = ipEdit?.text?.toString()?.trim() ?: ""
        val mask = maskEdit?.text?.toString()?.trim() ?: ""
        val gateway = gatewayEdit?.text?.toString()?.trim() ?: ""
        val dns = dnsEdit?.text?.toString()?.trim() ?: ""
        val prefix = maskToPrefix(mask)
        if (device == null || !isIpv4(ip) || prefix < 0 || !isIpv4(gateway) || !isIpv4(dns)) {
            WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("NewDeviceList_Invalid_IP_address"))
            return
        }
        val param = ConfigureIPParam()
        param.addr = ip
        // The prefix length, e.g. 24, goes into the port field, not the mask text.
        param.port = prefix
        param.getWay = gateway
        param.dnsServer = dns
        DeviceSettingAction.setStaticIp(device, param, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                val body = (result as? HttpResult)?.message
                AppLog.e("Device-Setting", "setStaticIP:success:$body")
                // The request can succeed while the speaker refuses the command: a missing body,
                // "unknown command" in any case, or any text containing "fail" is sent through
                // onFailure, which logs it and shows the fail toast.
                if (body == null || body.equals("unknown command", true) || body.contains("fail", true)) {
                    onFailure(Exception("200#errorCode $body"))
                    return
                }
                // The Wi-Fi status page re-reads the device's address and the static IP flags.
                EventBus.getDefault().post("refresh IP")
                FragmentUtils.goBack(activity)
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
                AppLog.e("Device-Setting", "setStaticIP:failed:${e?.localizedMessage}")
                WAApplication.instance.showToast(activity, true, "fail")
            }
        })
    }

    companion object {
        fun isIpv4(text: String): Boolean {
            val parts = text.split(".")
            return parts.size == 4 && parts.all { p -> p.isNotEmpty() && p.length <= 3 && p.all { it.isDigit() } && p.toInt() <= 255 }
        }

        /** 255.255.255.0 gives 24; a mask whose ones are not contiguous gives -1. */
        fun maskToPrefix(mask: String): Int {
            if (!isIpv4(mask)) return -1
            val bits = InetAddress.getByName(mask).address.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }
            val prefix = java.lang.Long.bitCount(bits)
            val expected = if (prefix == 0) 0L else (0xFFFFFFFFL shl (32 - prefix)) and 0xFFFFFFFFL
            return if (bits == expected) prefix else -1
        }

        fun prefixToMask(prefix: Int): String {
            val p = prefix.coerceIn(0, 32)
            val bits = if (p == 0) 0L else (0xFFFFFFFFL shl (32 - p)) and 0xFFFFFFFFL
            return "${bits shr 24 and 0xFF}.${bits shr 16 and 0xFF}.${bits shr 8 and 0xFF}.${bits and 0xFF}"
        }
    }
}
