/*
 * Shows the remote-control screen for when no remote was found. It tells the user how to put the
 * remote into pairing mode, then either shows a HaveRemoteDialog or goes straight on to register a
 * search callback and start an HTTP search on the device IP. When that callback reports the
 * start-pair message, the fragment stops scanning and sends a BLE HID pair request. An "OK" reply
 * replaces the page with FragRemoteConnecting, and any failure replaces it with
 * FragRemoteConnectFailed. Start Pairing hands the same fragInfo to FragRemoteSearching, back and
 * skip both go through onBackKeyDown, and leaving the page resets the pair manager and starts a
 * fresh scan.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.firebase.AnalyticsTracker
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DataFragInfo
import com.galsaza.model.DeviceProperty
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.RemotePairingSituationItem
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ViewClickHelper
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.utils.uuid.LPDeviceManagerUtil
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener2
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.FeatureFlags
import config.ThemeColors
import org.json.JSONObject

class FragRemoteCantFind : FragRemoteBase() {

    private var backButton: Button? = null
    private var label1: TextView? = null
    private var label2: TextView? = null
    private var label3: TextView? = null
    private var label4: TextView? = null
    private var logoView: ImageView? = null
    private var startPairButton: Button? = null
    private var skipButton: Button? = null

    /**
     * When true, backing out while RemoteDevicePairManager reports no pairing in progress sends a
     * remote-pairing tracking event; it defaults to false, so no event is sent unless a caller
     * sets it.
     */
    var trackEnabled: Boolean = false

    /**
     * Only read for the skippable fragment type; setting it false makes that type skip the dialog
     * and proceed directly.
     */
    var showPairingDialog: Boolean = true

    /**
     * Holds the dialog while it is open; both dialog callbacks clear it after acting.
     */
    var pairingDialog: HaveRemoteDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // An already inflated rootView is reused, but initView and bindSlots still run on every
        // onCreateView, so views are looked up again and the dialog-or-proceed decision is made
        // again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_cant_find, null)
        }
        // initView must run before bindSlots, because the click listeners attach to the views that
        // initView finds.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun initView() {
        super.initView()

        backButton = rootView?.findViewById(R.id.vback)
        label1 = rootView?.findViewById(R.id.tv_label1)
        label2 = rootView?.findViewById(R.id.tv_label2)
        label3 = rootView?.findViewById(R.id.tv_label3)
        label4 = rootView?.findViewById(R.id.tv_label4)
        logoView = rootView?.findViewById(R.id.iv_logo)
        startPairButton = rootView?.findViewById(R.id.btn_start_pair)
        skipButton = rootView?.findViewById(R.id.btn_skip)

        label1?.let { label ->
            label.text = SkinUtils.getString("NewDeviceList_Put_the_remote_into_pairing_mode")
            label.setTextColor(ThemeColors.cardBackgroundColor)
        }

        // The format string takes the Source and Mute names as its two arguments; the "AAA" string
        // is also in the highlight list, though it is not passed to the format call.
        label2?.let { label ->
            val format = SkinUtils.getString("NewDeviceList_Press_and_hold_the___Source_switch___and___Mute___buttons_at_the_same_time_for_two_seconds_")
            val aaa = SkinUtils.getString("AAA")
            val source = SkinUtils.getString("NewDeviceList_Source")
            val mute = SkinUtils.getString("NewDeviceList_Mute")
            val rawText = String.format(format, source, mute)
            ClickableTextBuilder().apply {
                setText(rawText)
                setHighlights(arrayOf(aaa, source, mute), ThemeColors.accentColor)
                setTextSize(WAApplication.me.resources.getDimension(R.dimen.font_16))
                setUnderline(false)
                // Highlighted words are given a listener that ignores clicks, so they are styled
                // like links but do nothing when tapped.
                setLinkClickListener(NoOpPositionListener.instance)
            }.build().let {
                label.text = it
            }
            // LinkMovementMethod lets the link spans receive touches, and the transparent
            // highlight color hides the background Android would otherwise flash over a tapped
            // span.
            label.highlightColor = Color.TRANSPARENT
            label.movementMethod = LinkMovementMethod.getInstance()
            label.setTextColor(ThemeColors.hintTextColor)
        }

        label3?.let { label ->
            label.text = SkinUtils.getString("NewDeviceList_One_WiiM_remote_can_only_connect_to_one_WiiM_device_at_a_time_")
            label.setTextColor(ThemeColors.hintTextColor)
        }

        // Same pattern as label2, except that only the Source and Mute names are highlighted and a
        // separate no-op listener is used.
        label4?.let { label ->
            val raw = SkinUtils.getString("NewDeviceList_To_pair_the_remote_with_another_WiiM_streamer__please_put_the_remote_into_pairing_mode_first_by_pressing_and_holding_the________and________buttons_at_the_same_time_for_2_seconds_")
            val source = SkinUtils.getString("NewDeviceList_Source")
            val mute = SkinUtils.getString("NewDeviceList_Mute")
            val formatted = String.format(raw, source, mute)
            ClickableTextBuilder().apply {
                setText(formatted)
                setHighlights(arrayOf(source, mute), ThemeColors.accentColor)
                setTextSize(WAApplication.me.resources.getDimension(R.dimen.font_16))
                setUnderline(false)
                setLinkClickListener(NoOpSecondPositionListener.instance)
            }.build().let {
                label.text = it
            }
            label.highlightColor = Color.TRANSPARENT
            label.movementMethod = LinkMovementMethod.getInstance()
            label.setTextColor(ThemeColors.hintTextColor)
        }

        backButton?.setCompoundDrawables(
            SkinUtils.getSelectorDrawable("global_back_default_an", ThemeColors.iconColor, ThemeColors.dividerColor),
            null,
            null,
            null,
        )
        logoView?.setImageDrawable(SkinUtils.getImageDrawable("icon_remote_pairing_mode"))

        startPairButton?.let { button ->
            button.text = SkinUtils.getString("NewDeviceList_Start_Pairing")
            button.setTextColor(ThemeColors.titleColor)
            button.background = SkinUtils.getBackgroundDrawable("btn_background")
        }

        // The skippable fragment type offers "Skip"; every other type offers "Cancel setup". Both
        // end up in onBackKeyDown.
        skipButton?.let { button ->
            val text =
                if (fragInfo?.type == DataFragInfo.skippableType()) {
                    SkinUtils.getString("NewDeviceList_Skip")
                } else {
                    SkinUtils.getString("adddevice_Cancel_setup")
                }
            button.text = text
            button.setTextColor(ThemeColors.titleColor)
        }

        // Muzo AMP and Muzo Pro Plus projects never see the dialog. Other projects see it only for
        // the skippable type with showPairingDialog true, and every remaining case proceeds
        // directly.
        val needsFlowChanges =
            DeviceProperty.isMuzoAMPProject(fragInfo?.deviceItem?.project) ||
                DeviceProperty.isMuzoProPlusProject(fragInfo?.deviceItem?.project)
        if (needsFlowChanges) {
            proceedAfterPairing()
        } else if (fragInfo?.type == DataFragInfo.skippableType() && showPairingDialog) {
            showPairingDialog()
        } else {
            proceedAfterPairing()
        }
    }

    override fun initUtils() {
        super.initUtils()
    }

    override fun bindSlots() {
        super.bindSlots()

        backButton?.setOnClickListener {
            onBackKeyDown()
        }

        // Scanning and pending uiHandler work are stopped before FragRemoteSearching is shown with
        // the same fragInfo and its search flag off. If frameId is null, the scan is still stopped
        // but no page replaces this one.
        ViewClickHelper.setOnViewClick(startPairButton, object : ViewClickHelper.OnViewClickListener {
            override fun onViewClick(view: View) {
                stopSearch()
                val frag = FragRemoteSearching().apply {
                    fragInfo = this@FragRemoteCantFind.fragInfo
                    setSearchFlag(false)
                }
                fragInfo?.frameId?.let { id ->
                    FragmentUtils.replaceFragmentAnimated(activity, id, frag, false, false)
                }
            }
        })

        ViewClickHelper.setOnViewClick(skipButton, object : ViewClickHelper.OnViewClickListener {
            override fun onViewClick(view: View) {
                onBackKeyDown()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.instance.logScreen("Remote Search")
    }

    override fun onLeavePage() {
        super.onLeavePage()
        resetRemoteState()
    }

    override fun onBackKeyDown() {
        // The tracking item carries the firmware name, the remote type and the device identifier;
        // mac, rssi and error are sent empty.
        if (trackEnabled && !RemoteDevicePairManager.isPairing()) {
            AppLogger.instance.e("UI", RemoteControlConstants.tag + " send track event.")
            val situation = RemotePairingSituationItem().apply {
                firmware = FirmwareNameUtils.getFirmwareName(fragInfo?.deviceItem?.devStatus?.firmware)
                mac = ""
                type = RemoteControlConstants.remoteType
                uuid = LPDeviceManagerUtil.getInstance().getIdentifier(fragInfo?.deviceItem?.uuid)
                rssi = ""
                error = ""
            }
            AutoTrackReporter.getInstance().reportRemotePairing(situation)
        }
        // Pending handler work and the BLE scan are stopped before the base class handles back, so
        // no queued callback runs against a page that is going away.
        uiHandler?.removeCallbacksAndMessages(null)
        stopSearch()
        super.onBackKeyDown()
    }

    /**
     * Returns early if the fragment has no activity. The dialog is not cancelable, so the user
     * must either confirm, which proceeds to pairing, or cancel, which backs out through
     * onBackKeyDown.
     */
    private fun showPairingDialog() {
        activity ?: return
        pairingDialog = null
        pairingDialog = activity?.let(::HaveRemoteDialog)
        pairingDialog?.apply {
            setCancelable(false)
            setListener(object : ExtendDialogListener2 {
                override fun onConfirm(tag: Any?) {
                    proceedAfterPairing()
                    pairingDialog = null
                }

                override fun onCancel() {
                    onBackKeyDown()
                    pairingDialog = null
                }
            })
            resume()
        }
    }

    private fun enterPairingMode() {
        // Without a device IP, nothing is started.
        val ip = fragInfo?.deviceItem?.IP ?: return
        activity?.let { hostActivity ->
            RemoteDevicePairManager.startHttpSearch(ip, hostActivity, 8)
        }
    }

    /**
     * proceedAfterPairing calls this before enterPairingMode, so the pair target and
     * RemoteSearchCallback are registered before the HTTP search begins. A missing activity or IP
     * skips registration.
     */
    private fun startRemoteSearch() {
        val hostActivity = activity ?: return
        val ip = fragInfo?.deviceItem?.IP ?: return
        RemoteDevicePairManager.setPairTarget(ip, hostActivity, RemoteSearchCallback(hostActivity, this))
    }

    /**
     * Passes the remote item and the shared fragInfo on to the connecting page; nothing is
     * replaced when frameId is null.
     */
    private fun showConnecting(devItem: LPRemoteDevItem?) {
        val frag = FragRemoteConnecting().apply {
            setDevItem(devItem)
            fragInfo = this@FragRemoteCantFind.fragInfo
        }
        fragInfo?.frameId?.let { id ->
            FragmentUtils.replaceFragmentAnimated(activity, id, frag, false, false)
        }
    }

    /**
     * Same replacement as showConnecting, but to the failure page, which also receives the remote
     * item.
     */
    private fun showConnectFailed(devItem: LPRemoteDevItem?) {
        val frag = FragRemoteConnectFailed().apply {
            fragInfo = this@FragRemoteCantFind.fragInfo
            setRemoteDevItem(devItem)
        }
        fragInfo?.frameId?.let { id ->
            FragmentUtils.replaceFragmentAnimated(activity, id, frag, false, false)
        }
    }

    /** Pairing a remote continues into the new device list flow of adding a speaker. */
    private fun enableLinkDeviceMode() {
        LinkDeviceAddActivity.isNewDeviceListFlow = true
    }

    /**
     * With the feature flag on, two static flags on LinkDeviceAddActivity are set and stay set
     * after this page closes; the search and the HTTP pairing-mode request run in either case.
     */
    private fun proceedAfterPairing() {
        if (FeatureFlags.linkDeviceAddFlow) {
            LinkDeviceAddActivity.fromRemotePairing = true
            enableLinkDeviceMode()
        }
        startRemoteSearch()
        enterPairingMode()
    }

    /**
     * Reached only from RemoteSearchCallback after the search has stopped. It takes the manager's
     * current device and builds the request body; for example, a device named Remote gives
     * {"timeout":30,"name":"Remote"}, and an empty or null name leaves only the timeout.
     */
    private fun startPairing() {
        val devItem = RemoteDevicePairManager.getCurrentDevice()
        val param = JSONObject().apply {
            put("timeout", 30)
            if (!TextUtils.isEmpty(devItem?.name)) {
                put("name", devItem?.name)
            }
            if (!TextUtils.isEmpty("")) {
                put("addr", "")
            }
        }
        // The body is built before the IP check, but with no IP no request is sent.
        val ip = fragInfo?.deviceItem?.IP ?: return
        AppLogger.instance.e("UI", RemoteControlConstants.tag + " startPairing param:$param")
        DeviceSettingAction.pairBleHid(ip, param.toString(), object : NoOpCallback() {
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                // A null response is sent to onFailure, so it also ends on the failure page.
                if (response == null) {
                    onFailure(Exception("response is null"))
                    return
                }
                val result = (response as HttpResult).message
                AppLogger.instance.e("UI", RemoteControlConstants.tag + " bleHIDPair success:" + result)
                // The reply message is compared case-insensitively. Any message other than OK
                // leaves this page showing.
                if ("OK".equals(result, ignoreCase = true)) {
                    showConnecting(devItem)
                }
            }

            override fun onFailure(error: Exception?) {
                super.onFailure(error)
                AppLogger.instance.e(
                    "UI",
                    RemoteControlConstants.tag + " bleHIDPair onFailure:" + error?.localizedMessage,
                )
                // Every failure, with or without a message, shows the failure page.
                showConnectFailed(devItem)
            }
        })
    }

    /**
     * Clears every pending uiHandler callback and stops the BLE scan; used by the Start Pairing
     * click, by back handling and by the search callback.
     */
    private fun stopSearch() {
        AppLogger.instance.e("UI", RemoteControlConstants.tag + " stop Search Remote")
        uiHandler?.removeCallbacksAndMessages(null)
        RemoteDevicePairManager.stopBleScan()
    }

    /**
     * On leaving the page, the manager's state is reset first and a new scan is started
     * afterwards.
     */
    private fun resetRemoteState() {
        RemoteDevicePairManager.reset()
        RemoteDevicePairManager.startScan()
    }

    /**
     * Holds the hosting activity and this fragment so that search results can start pairing on it.
     */
    private class RemoteSearchCallback(
        private val activity: FragmentActivity,
        private val find: FragRemoteCantFind,
    ) : SearchListener {
        override fun onSuccess(result: String) {
            // Only the manager's start-pair message triggers anything: scanning stops first, then
            // the BLE HID pair request is sent. Any other result, and every error, is ignored.
            if (TextUtils.equals(result, RemoteDevicePairManager.startPairMessage)) {
                find.stopSearch()
                find.startPairing()
            }
        }

        override fun onError(message: String) = Unit
    }

    /**
     * Each no-op listener has one shared instance in its companion object, so the label builders
     * reuse it rather than allocating a new one.
     */
    private class NoOpPositionListener : ClickableTextBuilder.LinkClickListener {
        override fun onClick(index: Int) = Unit

        companion object {
            val instance = NoOpPositionListener()
        }
    }

    private class NoOpSecondPositionListener : ClickableTextBuilder.LinkClickListener {
        override fun onClick(index: Int) = Unit

        companion object {
            val instance = NoOpSecondPositionListener()
        }
    }
}
