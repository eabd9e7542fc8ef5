/*
 * Shows the remote-search guide page for a device and drives the search through
 * RemoteDevicePairManager. initView sets the texts and then starts the search: a BLE scan when
 * FeatureFlags.enableBleFlow is on, a pairing target with SearchResultCallback, an HTTP search by
 * the device IP, and a rediscovery check after 8000 ms. SearchResultCallback reports back.
 * Not-found or no-HTTP errors schedule a status check one second later, which shows or hides the
 * reset hints. The start-pair message stops the search and starts pairing, which then replaces
 * this page with the connecting or the connect-failed page. Delayed work runs on uiHandler, so
 * stopSearching and onBackKeyDown clear it before the page is left.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.EventMessageItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.RemotePairingSituationItem
import com.galsaza.utils.CircularProgressBar.developer.SimpleProgressBar
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.uuid.DeviceManagerUtil
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.FeatureFlags
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 遥控设备搜索引导页。
 */
class FragRemoteSearching : FragRemoteBase() {
    private var backButton: Button? = null                      // 返回按钮
    /**
     * Readable from outside but set only in initView; it stays hidden until a status check finds
     * no pending device.
     */
    var cantFindButton: Button? = null                          // 跳转到“无法找到遥控器”的按钮
        private set
    private var progressBar: SimpleProgressBar? = null          // 加载动画
    private var label1: TextView? = null                        // 标题
    private var label2: TextView? = null                        // 副标题
    /**
     * Set only in initView; shown and hidden together with label4 and cantFindButton.
     */
    var label3: TextView? = null                                // 重置说明 1
        private set
    var label4: TextView? = null                                // 重置说明 2
        private set
    private var searchFlag = false

    /**
     * 开始搜索遥控器，结果由 [SearchResultCallback] 处理。
     */
    /** The BLE part of the search: scans for remotes nearby and checks the results as they come. */
    private fun startBleFlow() {
        RemoteDevicePairManager.startScan()
    }

    /**
     * Registers this page's SearchResultCallback as the listener for the device's IP.
     */
    private fun startSearching() {
        // Returns quietly when the fragment is detached, fragInfo is null or the device has no IP;
        // then no callback is set from this page.
        val activity = activity ?: return
        val fragInfo = fragInfo ?: return
        val ip = fragInfo.deviceItem?.IP ?: return
        RemoteDevicePairManager.setPairTarget(
            ip,
            activity,
            SearchResultCallback(activity, this)
        )
    }

    /**
     * 配对失败时跳转到连接失败页面。
     */
    private fun showConnectFailed(device: LPRemoteDevItem?) {
        // The next page gets the same fragInfo, so it keeps the device and frame; if frameId is
        // null the page is built but never shown.
        val next = FragRemoteConnectFailed().also {
            it.fragInfo = fragInfo
            it.setRemoteDevItem(device)
        }
        val frameId = fragInfo?.frameId ?: return
        FragmentUtils.replaceFragmentAnimated(activity, frameId, next, false, false)
    }

    /**
     * 控制重置说明和“无法找到遥控器”按钮的显隐。
     */
    private fun setSearchViewsVisible(isVisible: Boolean) {
        // Runs through uiHandler, so nothing changes when uiHandler is null. INVISIBLE keeps the
        // views' space in the layout, so showing them later does not shift the rest of the page.
        uiHandler?.post {
            cantFindButton?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            label3?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            label4?.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * 通过设备 IP 发起 HTTP 搜索。
     */
    private fun requestRemoteStatus() {
        // Returns without searching if the device has no IP or the fragment is detached.
        val ip = fragInfo?.deviceItem?.IP ?: return
        val activity = activity ?: return
        RemoteDevicePairManager.startHttpSearch(ip, activity, 8)
    }

    /**
     * 对当前遥控器发起配对，根据结果跳转到连接中或连接失败页面。
     */
    private fun checkRemoteDevice() {
        val devItem = RemoteDevicePairManager.getCurrentDevice()
        // The elvis return leaves before pairing when the IP is missing, so neither page is shown.
        // Only a success status equal to "OK", in any case, leads to the connecting page. Any
        // other status, or an error, leads to the connect-failed page, both with the same devItem.
        RemoteDevicePairManager.startPairing(fragInfo?.deviceItem?.IP ?: return, devItem, object : SearchListener {
            override fun onError(sta: String) {
                showConnectFailed(devItem)
            }

            override fun onSuccess(sta: String) {
                if ("OK".equals(sta, ignoreCase = true)) {
                    showConnecting(devItem)
                } else {
                    showConnectFailed(devItem)
                }
            }

        })
    }

    /**
     * Called from restartSearch: clears the manager through reset, then starts a new BLE scan.
     */
    private fun resetRemoteState() {
        RemoteDevicePairManager.reset()
        RemoteDevicePairManager.startBleScan()
    }

    /**
     * 停止搜索并清除待执行的任务。
     */
    private fun stopSearching() {
        AppLogger.e("UI", RemoteControlConstants.tag + " stop Search Remote")
            // Dropping every pending callback cancels the scheduled rediscovery and status checks,
            // so they cannot act on a page that is being left.
            uiHandler?.removeCallbacksAndMessages(null)
            RemoteDevicePairManager.stopBleScan()
    }

    /**
     * 进入连接中页面。
     */
    private fun showConnecting(devItem: LPRemoteDevItem?) {
        val next = FragRemoteConnecting().also {
            it.setDevItem(devItem)
            it.fragInfo = fragInfo
        }
        val frameId = fragInfo?.frameId ?: return
        FragmentUtils.replaceFragmentAnimated(activity, frameId, next, false, false)
    }

    /**
     * 延迟检查：待配对列表为空时重新发起 HTTP 搜索。
     */
    private fun scheduleRediscovery(delayMs: Long) {
        // Runs once after delayMs. If the manager still has no pending devices, another HTTP
        // search by IP starts. The return inside run only leaves the runnable when the IP is gone.
        // initView passes 8000 ms.
        uiHandler?.postDelayed(object : Runnable {
            override fun run() {
                if (RemoteDevicePairManager.getPendingDevices().isNullOrEmpty()) {
                    RemoteDevicePairManager.searchHttpRemote(fragInfo?.deviceItem?.IP ?: return)
                }
            }

        }, delayMs)
    }

    /**
     * 延迟检查搜索结果：有待配对设备时隐藏提示，否则显示提示，并在没有发现任何设备时累加 no_search_result_times。
     */
    private fun scheduleStatusCheck(delayMs: Long) {
        // If any device is pending, the stored search result for this device is reset and the
        // hints are hidden. Otherwise the hints are shown. When nothing was discovered at all, the
        // counter is bumped: a stored count of 2 is saved as 3.
        uiHandler?.postDelayed({
            if (!RemoteDevicePairManager.getPendingDevices().isNullOrEmpty()) {
                RemoteLocalSharedP.store.reSetSearchResult(DeviceManagerUtil.getInstance().toStoreKey(fragInfo?.deviceItem?.uuid))
                setSearchViewsVisible(false)
            } else {
                setSearchViewsVisible(true)
                if (RemoteDevicePairManager.getDiscoveredDevices().isNullOrEmpty()
                ) {
                    val info = RemoteLocalSharedP.store
                        .getStatus(DeviceManagerUtil.getInstance().toStoreKey(fragInfo?.deviceItem?.uuid))
                    // If getStatus returns null, the safe-call assignment is skipped and null is
                    // passed to saveStatus.
                    info?.no_search_result_times = info?.no_search_result_times?.plus(1) ?: 1
                    RemoteLocalSharedP.store
                        .saveStatus(DeviceManagerUtil.getInstance().toStoreKey(fragInfo?.deviceItem?.uuid), info)
                }
            }
        }, delayMs)
    }

    /**
     * 重置搜索状态并重新开始搜索。
     */
    override fun restartSearch(){
        // The base restart runs first, then the manager is reset and BLE scanning starts again.
        super.restartSearch()
        resetRemoteState()
    }

    override fun bindSlots() {
        super.bindSlots()
        backButton?.setOnClickListener { onBackKeyDown() }
        // Stopping first clears delayed checks and the BLE scan before FragRemoteCantFind takes
        // the frame. That page gets the same fragInfo, with no pairing dialog and with tracking
        // on.
        ViewUtils2.setClickListener(cantFindButton, object : ViewUtils2.ViewClickListener {
            override fun onClick(view: View?) {
                stopSearching()
                val next = FragRemoteCantFind().also {
                    it.fragInfo = fragInfo
                    it.showPairingDialog = false
                    it.trackEnabled = true
                }
                val frameId = fragInfo?.frameId ?: return
                FragmentUtils.replaceFragmentAnimated(activity, frameId, next, false, false)
            }
        })
    }

    fun setSearchFlag(flag: Boolean) {
        searchFlag = flag
    }

    override fun initUtils() {
        super.initUtils()
    }

    override fun initView() {
        // Views are found before any text is set. The search starts only at the end, after
        // cantFindButton and the hints exist, so setSearchViewsVisible has views to act on.
        super.initView()
        backButton = rootView?.findViewById(R.id.vback)
        progressBar = rootView?.findViewById(R.id.anim_load)
        label1 = rootView?.findViewById(R.id.tv_label1)
        label2 = rootView?.findViewById(R.id.tv_label2)
        label3 = rootView?.findViewById(R.id.tv_label3)
        label4 = rootView?.findViewById(R.id.tv_label4)
        cantFindButton = rootView?.findViewById(R.id.btn_can_not_find)
        label1?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Searching_for_WiiM_Remote")
            setTextColor(ThemeColors.sectionColor)
        }
        label2?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Keep_your_device_and_remote_close")
            setTextColor(ThemeColors.sectionColor)
            alpha = 0.8f
        }
        label3?.apply {
            text =
                "1. " + SkinUtils.getSkinString("NewDeviceList_Take_out_the_battery_and_put_it_back_in_to_reset_the_remote_")
            setTextColor(ThemeColors.sectionColor)
            alpha = 0.8f
        }
        label4?.apply {
            // Builds text in which the Bluetooth setting phrase is a link that opens the system
            // Bluetooth settings. LinkMovementMethod makes the link clickable, and the transparent
            // highlight avoids a colored box on tap.
            val str =
                SkinUtils.getSkinString("NewDeviceList_2__Toggle_your_mobile_device_s_Bluetooth_setting_off_and_on_again_to_reset_your_Bluetooth_")
            val str2 = SkinUtils.getSkinString("NewDeviceList_Bluetooth_setting")
            val sb = ClickableTextBuilder()
            sb.setText(str)
            sb.addLink(str2, ThemeColors.sliderColor)
            sb.setTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14))
            sb.setUnderline(false)
            sb.setOnLinkClickListener(object : ClickableTextBuilder.OnLinkClickListener {
                override fun onLinkClick() {
                    startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                }
            })
            text = sb.build()
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
            setTextColor(ThemeColors.sectionColor)
            alpha = 0.8f

        }
        backButton?.setCompoundDrawables(
            SkinUtils.getSelectorDrawable(
                "global_back_default_an",
                ThemeColors.iconColor,
                ThemeColors.dividerColor
            ), null, null, null
        )
        cantFindButton?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Can_t_Find_Remote")
            setTextColor(ThemeColors.titleColor)
            background = SkinUtils.getSkinDrawable("btn_background")
            // Hidden at start; the hints appear only after a status check finds no pending device.
            setSearchViewsVisible(false)
        }
        // With the BLE flow on, LinkDeviceAddActivity is marked as being in the new device list
        // flow before scanning begins.
        if (FeatureFlags.enableBleFlow){
            LinkDeviceAddActivity.isNewDeviceListFlow = true
            startBleFlow()
        }
        startSearching()
        requestRemoteStatus()
        scheduleRediscovery(8000L)
    }


    override fun onBackKeyDown() {
        // A pairing-situation record is reported only when leaving while not pairing; mac, rssi
        // and error are sent as empty strings.
        if (!RemoteDevicePairManager.isPairing()) {
            val item: RemotePairingSituationItem = RemotePairingSituationItem()
            item.firmware = FirmwareNameUtils.getDisplayName(fragInfo?.deviceItem?.devStatus?.firmware)
            item.mac = ""
            item.type = RemoteControlConstants.remotePairingType
            item.uuid = DeviceManagerUtil.getInstance().toStoreKey(fragInfo?.deviceItem?.uuid)
            item.rssi = ""
            item.error = ""
            AutoTrackReporter.getInstance().reportRemotePairing(item)
        }
        // Pending tasks are cleared before the base back handling. Afterwards a
        // RemoteControlEventItem for this device is posted. Its uuid becomes the text "null" when
        // there is no device, since toString is called on a nullable.
        uiHandler?.removeCallbacksAndMessages(null)
        stopSearching()
        super.onBackKeyDown()
        val item = RemoteControlEventItem()
        item.uuid = fragInfo?.deviceItem?.uuid.toString()
        item.msg = "update remote connect status"
        EventBus.getDefault().post(item)
    }

    /**
     * Delivered on the main thread; only Bluetooth-type messages restart the search, and only
     * while isPageVisible is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBlueToothEvent(msg: EventMessageItem) {
        if (msg.type === EventMessageItem.MessageType.BlueTooth_Type) {
            if(isPageVisible){
                restartSearch()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view is inflated once and reused. initView and bindSlots still run on every
        // onCreateView, so the search starts again each time the view is created.
        if (rootView == null) rootView = inflater.inflate(R.layout.frag_remote_searching, null)
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the manager when the fragment itself is destroyed, not when only its view is.
        RemoteDevicePairManager.reset()
    }

    override fun onPause() {
        super.onPause()
        // The page is registered only between onResume and onPause, so Bluetooth events are
        // ignored while it is paused.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Passes RemoteDevicePairManager results back to the page by calling its private scheduling
     * and pairing methods.
     */
    class SearchResultCallback(
        private val activity: FragmentActivity,
        private val searching: FragRemoteSearching
    ) : SearchListener {
        override fun onError(error: String) {
            // The no-HTTP and not-found errors schedule the same check after 1000 ms; any other
            // error string is ignored.
            if (TextUtils.equals(error, RemoteDevicePairManager.notSupportHttpMessage)) {
                searching.scheduleStatusCheck(1000L)
            }else if (TextUtils.equals(error, RemoteDevicePairManager.notFoundMessage)) {
                searching.scheduleStatusCheck(1000L)
            }
        }

        override fun onSuccess(result: String) {
            // Only the start-pair message acts. Searching stops first so its delayed checks are
            // cleared, then pairing of the current device begins.
            if (TextUtils.equals(result, RemoteDevicePairManager.startPairMessage)) {
                searching.stopSearching()
                searching.checkRemoteDevice()
            }
        }

    }

}
