/*
 * Runs a multi-page repair dialog for deviceItem, showing one page view at a time inside
 * contentLayout and swapping pages with a horizontal slide. onViewCreated opens either the
 * other-network page or the missing-device page; confirming the missing-device page runs
 * chooseRepairPage, which takes the first matching path in a fixed order of checks. Each page
 * listener slides its view out and, once the animation ends, removes it and adds the next page, so
 * contentLayout normally holds one child whose tag names the step. The close button and the
 * device-online event read that tag to choose which report to send through AutoTrackReporter,
 * built from currentStep, the two Wi-Fi snapshot items and recoverId. EventBus registration starts
 * in hideDialog and ends in dismiss, so online events only arrive between those calls.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.NetworkUtils
import com.zentalia.wiimu.common.utils.StringUtils
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.RepairTrackItem
import com.galsaza.presenter.autotrack.ToggleWiFiResultAppItem
import com.galsaza.service.errordevice.ErrorDeviceManager
import com.galsaza.utils.SpecialDeviceUtils
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.WiFiUtils
import com.galsaza.utils.WifiResultsUtil
import com.galsaza.utils.device.IPCacheUtil
import com.galsaza.utils.device.IPUtils
import com.galsaza.utils.device.RouterInfo
import com.galsaza.utils.uuid.DeviceManagerUtil
import com.galsaza.view.pagesmsccontent.ContainerActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Builds the dialog from the unable-connect layout as soon as it is constructed; the page views
 * are only created once onViewCreated has found contentLayout.
 */
class DeviceRepairDialog constructor(
    activity: FragmentActivity
) : DeviceRepairBaseDlgView(activity) {
    /**
     * Host for the current page view; it stays null until onViewCreated, so every show method
     * quietly does nothing before then because of the safe calls.
     */
    var contentLayout: RelativeLayout? = null
        private set

    var userTriggered = false
    /**
     * Copied into the recoverid field of every repair report; it stays empty unless a caller sets
     * it.
     */
    var recoverId = ""

    init {
        showDialog(R.layout.layout_device_unable_connect_dlg_view)
    }

    /**
     * Final page for the BT hub router case; it clears whatever was shown, and both buttons close
     * the dialog.
     */
    private fun showBtHubRouterRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { BtHubRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Added without clearing contentLayout, so callers must remove the previous page first, or
     * index 0 would still be the old view.
     */
    private fun showUnableConnect() {
        val view = activity?.let { UnableConnectView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        // This tag makes onDeviceStatusEvent ignore further online events once this page is
        // showing, so the success page is never stacked twice.
        v?.tag = onlineSuccessTag
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Middle step of both the offline path (page stepCheckWifi, autoDismiss false) and the router
     * path (page stepCheckReboot, autoDismiss true); page decides the tag, the report type and
     * where the first action leads.
     */
    private fun showSwitchNetworkRepair(autoDismiss: Boolean, page: Int) {
        val view = activity?.let { SwitchNetworkRepairView(it) }
        view?.device = deviceItem
        view?.autoDismiss = autoDismiss
        val v = view?.createView()
        // For example, entering from showWifiApRepair with stepCheckReboot sets currentStep to
        // resultOther and tags the view checkRebootTag, so closing here reports a reboot-step
        // failure; the stepCheckWifi entry gets checkOnlineTag, which the close button does not
        // report.
        if (page == stepCheckReboot) {
            currentStep = resultOther
            v?.tag = checkRebootTag
        } else {
            v?.tag = checkOnlineTag
        }
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        // Only this page and the router check page assign the dialog's callback field, so it keeps
        // the last of these pages shown until another of them replaces it.
        callback = view?.callback
        view?.listener = object : SwitchNetworkRepairView.SwitchNetworkListener {
            override fun onFirstAction(obj: Any?) {
                // Goes on to the router hint page with the same page value, which decides which
                // tag that page receives.
                slideOutAndNotify(v, page)
            }

            override fun onSecondAction(obj: Any?) {
                // The second action jumps straight to the unable-connect page without sending any
                // report.
                slideOutView(v, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(v)
                        showUnableConnect()
                    }
                })
            }

            override fun onThirdAction(obj: Any?) {
                slideOutView(v, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(v)
                        // The failure report is sent before the help page is added; it only goes
                        // out when enabled is set and page is stepCheckOnline or stepCheckReboot.
                        reportRepairResult(page)
                        showHelpPage()
                    }
                })
            }
        }
    }

    /**
     * Wi-Fi on/off check page, reached only from showWifiSettingsRepair with stepCheckOnline;
     * entering it marks currentStep as resultFail so a later report is typed as a failure.
     */
    private fun showRouterRepair(page: Int) {
        currentStep = resultFail
        val view = activity?.let { CheckWifiOnOffView(it) }
        view?.deviceItem = deviceItem
        val v = view?.createView()
        v?.tag = checkOnOffTag
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        callback = view?.callback
        view?.listener = object : CheckWifiOnOffView.CheckListener {
            // On timeout the flow moves to the router hint page with the same page value instead
            // of ending.
            override fun onTimeout(obj: Any?) {
                slideOutAndReturn(v, page)
            }

            // Finding the network moves to the unable-connect page, the same page the
            // device-online event leads to.
            override fun onFound(obj: Any?) {
                slideOutView(v, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(v)
                        showUnableConnect()
                    }
                })
            }
        }
    }

    /**
     * Default first page when otherNetwork is neither 1 nor 2; confirm continues into
     * chooseRepairPage and cancel drops the device.
     */
    private fun showConnectionLostRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { MissingDeviceView(it) }
        view?.deviceItem = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.callback = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                contentLayout?.removeView(v)
                // The view is removed at once, with no slide-out, and chooseRepairPage clears the
                // layout again in every branch it takes.
                chooseRepairPage()
            }

            override fun onCancel() {
                // 删除设备
                ErrorDeviceManager.getInstance().markRemoved(deviceItem?.uuid)
                deviceItem?.uuid?.let { IPCacheUtil.removeCache(it) }
                ErrorDeviceManager.getInstance().removeDevice(deviceItem?.uuid)
                dismiss()
            }
        }
    }

    private fun showOtherNetworkRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { OtherNetworkView(it) }
        view?.deviceItem = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.callback = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    private fun showCloudRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { CloudRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        v?.tag = repairDeviceTag
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : CloudRepairView.CloudRepairListener {
            override fun onConfirm() {
                contentLayout?.removeView(v)
                showWifiSettingsRepair()
            }
        }
    }

    /**
     * Branches are tested top to bottom and the first true one wins, so a BT hub router gets its
     * page even when the device also has a bad apcli0 or frequency.
     */
    private fun chooseRepairPage() {
        when {
            RouterInfo.isBTHubRouter() -> {
                showBtHubRouterRepair()
            }
            SpecialDeviceUtils.isSpecialDevice() -> {
                showSimpleRepair()
            }
            // The `?: false` makes a missing apcli0 skip this branch; only an apcli0 that is
            // present and fails IPUtils.isValidIp leads to the apcli page.
            deviceItem?.cloudDeviceStates?.result?.data?.apcli0?.let {
                IPUtils.isValidIp(it).not()
            } ?: false -> {
                showApcliRepair()
            }
            // A null flag or null deviceItem compares unequal to false, so only an explicit false
            // takes the cloud path; this is the only place in the class that sets enabled, which
            // both report methods need.
            deviceItem?.bOfflineDevice == false -> {
                autoDismiss = true
                enabled = true
                showCloudRepair()
            }
            // As with apcli0, a missing wlanFreq falls through to the offline page; only a present
            // but invalid frequency shows the frequency page.
            deviceItem?.devStatus?.wlanFreq?.let {
                WiFiUtils.isValidFrequency(it).not()
            } ?: false -> {
                showFrequencyRepair()
            }
            else -> {
                showOfflineRepair()
            }
        }
    }

    /**
     * Added after the caller has removed the previous page; confirm leaves the dialog open so the
     * user can come back after the help screen.
     */
    private fun showHelpPage() {
        // 需要更多帮助？
        val view = activity?.let { HelpPageView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                // Opens ContainerActivity, passing a fragment tag, a FAQ link and a skinned header
                // title as extras.
                val _intent = Intent(activity, ContainerActivity::class.java)
                _intent.putExtra("FRAGMENT_TAG", "need more help")
                _intent.putExtra("faq_url", "https://help.example/support/solutions/articles/72000531116?from_type=app")
                _intent.putExtra("header_title", SkinUtils.getString("adddevice_Help"))
                activity?.startActivity(_intent)
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Router hint page; coming from the router check (stepCheckOnline) it sets currentStep to
     * resultOther and uses onOffRouterHintTag, while any other page value gets routerHintTag,
     * which neither the close button nor the online event reports.
     */
    private fun showWifiApRepair(page: Int) {
        if (page == stepCheckOnline) {
            currentStep = resultOther
        }
        val view = activity?.let { WifiApRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        if (page == stepCheckOnline)
            v?.tag = onOffRouterHintTag
        else
            v?.tag = routerHintTag
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                slideOutView(v, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(v)
                        // Confirm always leads to the switch-network page in reboot mode, whatever
                        // page value this page was opened with.
                        showSwitchNetworkRepair(true, stepCheckReboot)
                    }
                })
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Default repair path when no earlier check in chooseRepairPage matched, and also the step
     * after the frequency page.
     */
    private fun showOfflineRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { DeviceRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                slideOutView(v, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(v)
                        // autoDismiss false and stepCheckWifi select the non-reboot variant of the
                        // switch-network page.
                        showSwitchNetworkRepair(false, stepCheckWifi)
                    }
                })
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Entered from the cloud repair page; it records the phone's current Wi-Fi state before
     * showing the settings advice.
     */
    private fun showWifiSettingsRepair() {
        currentStep = resultFail
        // wifiResultItem is created once and then overwritten on each visit, so the reports carry
        // the Wi-Fi state from the last time this page opened, while checkResultItem holds the
        // state at report time.
        if (wifiResultItem == null) {
            wifiResultItem = ToggleWiFiResultAppItem()
        }
        wifiResultItem?.bssid = WifiResultsUtil.getConnectionInfo()?.bssid ?: ""
        wifiResultItem?.gateway = NetworkUtils.getGatewayByWifi()
        wifiResultItem?.ip = NetworkUtils.getIpAddressByWifi()
        wifiResultItem?.ssid = StringUtils.hex(WifiResultsUtil.getWiFiSSID())
        contentLayout?.removeAllViews()
        val view = activity?.let { WifiRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        v?.tag = wifiSettingTag
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                contentLayout?.removeView(v)
                showRouterRepair(stepCheckOnline)
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Shown for an invalid Wi-Fi frequency; confirming carries on into the ordinary offline path
     * rather than closing.
     */
    private fun showFrequencyRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { FrequencyRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                contentLayout?.removeView(v)
                showOfflineRepair()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Shown when apcli0 holds an invalid IP; both buttons simply close the dialog.
     */
    private fun showApcliRepair() {
        contentLayout?.removeAllViews()
        val view = activity?.let { ApcliRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Page for devices that SpecialDeviceUtils flags; it ends the flow on either button.
     */
    private fun showSimpleRepair() {
        contentLayout?.removeAllViews()

        val view = activity?.let { VpnRepairView(it) }
        view?.device = deviceItem
        val v = view?.createView()
        contentLayout?.addView(v)
        slideInView(v, null)
        view?.bindView(v)
        view?.listener = object : DeviceRepairCallback {
            override fun onConfirm(obj: Any?) {
                dismiss()
            }

            override fun onCancel() {
                dismiss()
            }
        }
    }

    /**
     * Moves the view from its place to 1000 px left over 300 ms; the next page is only added in
     * the adapter's end callback, so pages never overlap in the layout.
     */
    private fun slideOutView(view: View?, adapter: AnimatorListenerAdapter?) {
        val slide =
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -1000f)
        slide?.duration = 300
        slide?.start()
        if (adapter != null) {
            slide?.addListener(adapter)
        }
    }

    /**
     * Slides the current page out, then removes it and opens the router hint page with the given
     * page value.
     */
    private fun slideOutAndNotify(view: View?, page: Int) {
        slideOutView(view, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                contentLayout?.removeView(view)
                showWifiApRepair(page)
            }
        })
    }

    /**
     * Behaves the same as slideOutAndNotify; it is used for the router check timeout.
     */
    private fun slideOutAndReturn(v: View?, page: Int) {
        slideOutView(v, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                contentLayout?.removeView(v)
                showWifiApRepair(page)
            }
        })
    }

    /**
     * Success report sent when the device comes back online: result is 1 and type is whatever
     * currentStep the last page set, alongside both Wi-Fi snapshots and the cloud states.
     */
    private fun reportRepairTrack() {
        if (checkResultItem == null)
            checkResultItem = ToggleWiFiResultAppItem()
        checkResultItem?.bssid = WifiResultsUtil.getConnectionInfo()?.bssid ?: ""
        checkResultItem?.gateway = NetworkUtils.getGatewayByWifi()
        checkResultItem?.ip = NetworkUtils.getIpAddressByWifi()
        checkResultItem?.ssid = StringUtils.hex(WifiResultsUtil.getWiFiSSID())
        // multicastfind is 1 unless multicastFindSource is exactly "IP-Cache"; a null source
        // compares unequal, so it also gives 1.
        val multicastfind = !TextUtils.equals(deviceItem?.multicastFindSource, "IP-Cache")
        val repairTrackItem = RepairTrackItem()
        repairTrackItem.multicastfind = if (multicastfind) 1 else 0
        repairTrackItem.result = 1
        repairTrackItem.type = currentStep
        repairTrackItem.casecode = deviceItem?.casecode
        repairTrackItem.recoverid = recoverId
        AutoTrackReporter.getInstance().reportRecoverDeviceDiscovery(
            checkResultItem,
            wifiResultItem,
            deviceItem?.cloudDeviceStates,
            repairTrackItem
        )
    }

    /**
     * Failure report, sent only while enabled is true; result is 0 and currentStep is rewritten
     * from the step value before sending.
     */
    private fun reportRepairResult(result: Int) {
        if (!enabled) return

        // stepCheckWifi and any other value send nothing; stepCheckOnline yields type resultFail
        // and stepCheckReboot yields resultOther.
        if (result == stepCheckOnline || result == stepCheckReboot) {
            if (checkResultItem == null) {
                checkResultItem = ToggleWiFiResultAppItem()
            }
            checkResultItem?.bssid = WifiResultsUtil.getConnectionInfo()?.bssid ?: ""
            checkResultItem?.gateway = NetworkUtils.getGatewayByWifi()
            checkResultItem?.ip = NetworkUtils.getIpAddressByWifi()
            checkResultItem?.ssid = StringUtils.hex(WifiResultsUtil.getWiFiSSID())
            val multicastfind = !TextUtils.equals(deviceItem?.multicastFindSource, "IP-Cache")
            if (result == stepCheckOnline) {
                currentStep = resultFail
            } else if (result == stepCheckReboot) {
                currentStep = resultOther
            }
            val repairTrackItem = RepairTrackItem()
            repairTrackItem.multicastfind = if (multicastfind) 1 else 0
            repairTrackItem.result = 0
            repairTrackItem.type = currentStep
            repairTrackItem.casecode = deviceItem?.casecode
            repairTrackItem.recoverid = recoverId
            AutoTrackReporter.getInstance().reportRecoverDeviceDiscovery(
                checkResultItem,
                wifiResultItem,
                deviceItem?.cloudDeviceStates,
                repairTrackItem
            )
        }
    }

    /**
     * Counterpart of slideOutView, moving the view from 1000 px right back to its place in 300 ms;
     * every caller in this class passes no listener.
     */
    private fun slideInView(view: View?, adapter: AnimatorListenerAdapter?) {
        val slide =
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 1000f, 0f)
        slide?.duration = 300
        slide?.start()
        if (adapter != null) {
            slide?.addListener(adapter)
        }
    }

    /**
     * Registration starts here, so online events only reach onDeviceStatusEvent after the dialog
     * has been hidden; the isRegistered check prevents EventBus from rejecting a second
     * registration when this is called again.
     */
    override fun hideDialog() {
        super.hideDialog()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun applyLayout(v: View?) {
        super.applyLayout(v)
    }

    /**
     * Finds the page host, styles the close button and picks the first page; otherNetwork 1 or 2
     * hides the close button and shows the other-network page.
     */
    override fun onViewCreated(v: View?) {
        super.onViewCreated(v)
        contentLayout = v?.findViewById(R.id.content_layout)
        val ivClose = v?.findViewById<ImageView>(R.id.iv_close)
        ivClose?.setImageDrawable(SkinUtils.getDrawable("close"))
        ivClose?.let { ViewUtils2.applyViewStyle(it) }
        ivClose?.setOnClickListener {
            // Only the page at index 0 is inspected, which relies on every transition leaving a
            // single child in contentLayout.
            val child = contentLayout?.let {
                it[0]
            }
            child?.run {
                if (TextUtils.equals(tag?.toString(), wifiSettingTag) ||
                    TextUtils.equals(tag?.toString(), checkOnOffTag) ||
                    TextUtils.equals(tag?.toString(), checkRebootTag) ||
                    TextUtils.equals(tag?.toString(), onOffRouterHintTag)
                ) {
                    AppLogger.AppLog.log("MUZO-UI", "$baseTag:user close repair page.")
                    // Maps the tag to the step for reportRepairResult: the Wi-Fi settings and
                    // on/off check pages give stepCheckOnline, and the reboot and on/off router
                    // hint pages give stepCheckReboot.
                    val page = when {
                        TextUtils.equals(child.tag?.toString(), wifiSettingTag) -> {
                            stepCheckOnline
                        }

                        TextUtils.equals(child.tag?.toString(), checkOnOffTag) -> {
                            stepCheckOnline
                        }

                        TextUtils.equals(child.tag?.toString(), checkRebootTag) -> {
                            stepCheckReboot
                        }

                        TextUtils.equals(child.tag?.toString(), onOffRouterHintTag) -> {
                            stepCheckReboot
                        }

                        else -> {
                            stepCheckWifi
                        }
                    }
                    reportRepairResult(page)
                }
            }
            // The dialog is dismissed whether or not a report was sent.
            dismiss()
        }
        if (deviceItem?.otherNetwork == 1 || deviceItem?.otherNetwork == 2) {
            ivClose?.visibility = View.GONE
            showOtherNetworkRepair()
        } else {
            ivClose?.visibility = View.VISIBLE
            showConnectionLostRepair()
        }
    }

    /**
     * Delivered on the main thread, so it can change contentLayout directly; it only arrives while
     * the dialog is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusEvent(event: DeviceRepairEvent) {
        // Events for other devices are ignored; the match is decided by
        // DeviceManagerUtil.isSameDevice rather than plain string equality.
        if (DeviceManagerUtil.getInstance().isSameDevice(deviceItem?.uuid, event.uuid)) {
            // 已上线，跳转页面
            if (contentLayout != null && contentLayout!!.childCount > 0) {
                val child = contentLayout?.let {
                    it[0]
                }
                child?.run {
                    // 当前已经是保存在线页面
                    if (TextUtils.equals(tag?.toString(), onlineSuccessTag))
                        return
                    // Only these six step pages send a success report, and only when enabled is
                    // set; other pages, such as routerHintTag, still move on to the success page
                    // without one.
                    if (TextUtils.equals(tag?.toString(), wifiSettingTag) ||
                        TextUtils.equals(tag?.toString(), checkOnOffTag) ||
                        TextUtils.equals(tag?.toString(), checkOnlineTag) ||
                        TextUtils.equals(tag?.toString(), repairDeviceTag) ||
                        TextUtils.equals(tag?.toString(), checkRebootTag) ||
                        TextUtils.equals(tag?.toString(), onOffRouterHintTag)
                    ) {
                        if (enabled)
                            reportRepairTrack()
                    }
                }
                // The current page slides out before the unable-connect page appears, so the
                // online state replaces whatever step the user was on.
                slideOutView(child, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(child)
                        showUnableConnect()
                    }
                })
            } else {
                // With no page showing yet, the unable-connect page is added directly.
                showUnableConnect()
            }
        }
    }

    /**
     * Unregisters after the base dismiss so no later online event can add pages to a closed
     * dialog; the check avoids unregistering when hideDialog never registered it.
     */
    override fun dismiss() {
        super.dismiss()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
