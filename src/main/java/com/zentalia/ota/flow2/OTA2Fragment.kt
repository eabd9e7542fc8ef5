/*
 * Drives the firmware update screen for the device held by DeviceUpgradeActivity. When the view is
 * created, it caches that device's versions, uuid, IP and project and starts either
 * OtaUpdatePresenter or ZentaliaOTAA31. Progress callbacks post ring, stage and remaining-time
 * changes through one shared Handler. Success switches the screen to a completion state with a
 * done button. Failure routes to a failed, timeout or device-not-found fragment, the last only
 * after a cloud connection query. Success and failure callbacks both end in a tracking report
 * built from the cached fields and the updateSucceeded flag.
 */
package com.zentalia.ota.flow2

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.ota.model.OtaConfig
import com.zentalia.ota.model.OtaStatus
import com.zentalia.ota.presenter.ZentaliaOTAA31
import com.zentalia.ota.presenter.OtaUpdateListener
import com.zentalia.ota.presenter.OtaUpdatePresenter
import com.zentalia.ota.view.BaseOTAFragment
import com.zentalia.ota.view.DeviceUpgradeActivity
import com.rxjava.rxlife.RxLife
import com.skin.SkinResourcesUtils
import com.skin.font.LPFontUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.OTATrackPram
import com.galsaza.service.DeviceManager
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest
import com.galsaza.utils.uuid.LPDeviceManagerUtil
import com.galsaza.view.custom_view.CircleRingProgressView
import com.galsaza.view.custom_view.MarqueeTextView
import config.ThemeColors
import io.reactivex.functions.Consumer

/**
 * Open class; the view properties below can be read from outside, but only initView assigns them.
 */
open class OTA2Fragment : BaseOTAFragment() {


    /**
     * Layout inflated in onCreateView before initView runs; every view lookup and header call goes
     * through it, so they all see null if used earlier.
     */
    var rootView: View? = null
        private set
    // UI refs
    var progressRing: CircleRingProgressView? = null
        private set
    var stateText: MarqueeTextView? = null
        private set
    var stageStatusText: TextView? = null
        private set
    var remainHintText: TextView? = null
        private set
    var remainText: TextView? = null
        private set
    var imageHint: ImageView? = null
        private set
    var hintText: TextView? = null
        private set
    var doneButton: Button? = null
        private set
    private val maxProgress = 100

    // Cached values
    private var deviceUuid = ""
    /**
     * These fields are filled by startUpdate from the device item and stay empty strings until
     * then. deviceUuid and deviceIp are handed to the not-found screen, and deviceUuid is also
     * used by the cloud query and tracking.
     */
    private var deviceIp = ""
    /**
     * Display and tracking name of the target firmware; startUpdate may append the MCU version,
     * e.g. a name of 4.6 with mcu_ver_new 12 becomes 4.6.12.
     */
    private var firmwareName = ""
    /**
     * Set only when the device reports a new version; it appears only in the start log line.
     */
    private var newFirmwareVersion = ""
    private var mcuVersion = ""
    private var project = ""
    /**
     * Set to true only by onDeviceUpdated, before it calls queryCurrentVersion; it decides whether
     * the current version is fetched and which result and type are tracked.
     */
    private var updateSucceeded = false

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment;
     * updater callbacks post their view changes through it instead of touching views directly.
     */
    private val handler = Handler()


    /**
     * Removes the activity's device from the app-level device store by uuid; does nothing when the
     * host is another activity type or the device item is null.
     */
    private fun clearDeviceCache() {
        if (activity == null || activity !is DeviceUpgradeActivity) return
        val deviceUpgradeActivity = activity as DeviceUpgradeActivity
        val item = deviceUpgradeActivity.deviceItem
        if (item != null) {
            val uuid1 = item.uuid
            WAApplication.Instance.removeZentaLiaDevice(uuid1)
        }
    }

    /**
     * Posts the swap to the not-found screen so it runs on the handler's thread, since its caller
     * runs on a worker thread started in showFailure. The flag enables troubleshooting only when
     * the cloud reported the device connected.
     */
    private fun showDeviceNotFound(isTroubleshooting: Boolean) {
        if (handler == null) return
        handler.post(object : Runnable {
            override fun run() {
                val deviceNotFoundFragment: OTA2DeviceNotFoundFragment = OTA2DeviceNotFoundFragment()
                deviceNotFoundFragment.setDeviceUuid(deviceUuid)
                deviceNotFoundFragment.setDeviceIp(deviceIp)
                deviceNotFoundFragment.setTroubleshootEnabled(isTroubleshooting)
                showOtaFragment(deviceNotFoundFragment, false)
            }
        })
    }

    /**
     * Applies fonts and theme colors to the views found in initView, so it must run after
     * initView.
     */
    private fun applyStyles() {
        LPFontUtils.getInstance().setTextFont(stateText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().setTextFont(hintText, LPFontUtils.LP_Enum_Text_Type.Text_Tab)
        LPFontUtils.getInstance()
            .setTextFont(remainHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().setTextFont(remainText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)

        // Tint the hint image
        val drawable =
            resources.getDrawable(R.drawable.fwupdateflow_updateprocess_001_an)
        // The hint image is made visible only if tinting returns a drawable; otherwise it keeps
        // its visibility from the layout.
        val newDrawable = SkinResourcesUtils.tintDrawable(
            WAApplication.Instance,
            drawable,
            ThemeColors.linkColor
        )
        if (newDrawable != null) {
            imageHint?.visibility = View.VISIBLE
            imageHint?.setImageDrawable(newDrawable)
        }

        // Text colors
        hintText?.setTextColor(ThemeColors.linkColor)
        stateText?.setTextColor(ThemeColors.linkColor)
        remainHintText?.setTextColor(ThemeColors.selectedColor)
        remainText?.setTextColor(ThemeColors.linkColor)

        progressRing?.setRingNormalProgressColor(ThemeColors.ringNormalProgressColor)
        progressRing?.setRingProgressColor(intArrayOf(ThemeColors.gradientStartColor, ThemeColors.gradientEndColor))

        // Done button (stateful colors)
        val colorStateList: ColorStateList? = SkinResourcesUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        // The button background is wrapped before tinting; if the state list could not be built,
        // the untinted wrapper is still used.
        var drawable1: Drawable? = SkinResourcesUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (colorStateList != null) {
            drawable1 = SkinResourcesUtils.setDrawableTintList(drawable1, colorStateList)
        }
        if (drawable1 != null) {
            // Bounds are taken from the drawable's minimum size before it becomes the button
            // background.
            drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
            doneButton?.background = drawable1
            doneButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    /**
     * Handles every failure callback: it hides the remaining-time views, dismisses loading,
     * reports the failure, then picks the next screen. expectTimeouts is the summed firmware and
     * MCU reboot time from startUpdate and only reaches the failed screen.
     */
    private fun showFailure(otaStatus: OtaStatus?, expectTimeouts: Int) {
        handler.post(object : Runnable {
            override fun run() {
                remainHintText?.setVisibility(View.INVISIBLE)
                remainText?.setVisibility(View.INVISIBLE)
            }
        })
        // queryCurrentVersion reports -1 as the current version here unless an earlier success
        // already set updateSucceeded.
        showLoading(false)
        queryCurrentVersion(otaStatus)
        // The device is dropped from the cache for any non-null status except 9; a null status
        // leaves it in place.
        if (otaStatus != null && otaStatus.getStatus() != 9) {
            clearDeviceCache()
        }
        // Status 5, 2 or 9 leads to the failed screen; status 9 is the one case that both keeps
        // the cache and reaches this screen.
        if (otaStatus != null && (otaStatus.getStatus() == 5 || otaStatus.getStatus() == 2 || otaStatus.getStatus() == 9)) {
            val failedFragment : OTA2FailedFragment = OTA2FailedFragment()
            failedFragment.setRebootTimeout(expectTimeouts)
            val item: DeviceItem? = (activity as? DeviceUpgradeActivity)?.deviceItem
            failedFragment.setDeviceItem(item)
            showOtaFragment(failedFragment, false)
        } else if (otaStatus != null && otaStatus.resultCode == 8 || otaStatus != null && otaStatus.getStatus() == 6) {
            Thread(object : Runnable {
                override fun run() {
                    checkCloudStatus()
                }
            }).start()
        } else {
            // Anything else, including a null status, ends on the timeout screen.
            val timeoutFragment : OTA2TimeoutFragment = OTA2TimeoutFragment()
            val deviceItem: DeviceItem? =(activity as? DeviceUpgradeActivity)?.deviceItem
            timeoutFragment.setDeviceItem(deviceItem)
            showOtaFragment(timeoutFragment, false)
        }
    }

    /**
     * Returns without any UI change or tracking when the device is null. Otherwise it stores the
     * device as the app's backup device, posts the completion layout, then marks success and
     * reports.
     */
    private fun onDeviceUpdated(otaStatus: OtaStatus?, deviceItem: DeviceItem?) {
        if (deviceItem == null) {
            return
        }
        WAApplication.Instance.backupDevice = deviceItem
        handler.post(object : Runnable {
            override fun run() {
                remainHintText?.setVisibility(View.VISIBLE)
                remainHintText?.setText(
                    String.format(
                        SkinResourcesUtils.getString("newadddevice_Your_device_is_updated_to_firmware_version_____Ready_to_use_"),
                        firmwareName
                    )
                )

                remainText?.setVisibility(View.GONE)
                imageHint?.setVisibility(View.GONE)
                hintText?.setVisibility(View.GONE)
                doneButton?.setVisibility(View.VISIBLE)
                stageStatusText?.setText(SkinResourcesUtils.getString("newadddevice_Update_complete"))
                stateText?.setText(SkinResourcesUtils.getString("newadddevice_Congratulations_"))
                setHeaderTitle(rootView,SkinResourcesUtils.getString("newadddevice_Update_complete"))
            }
        })
        // Must be set before queryCurrentVersion so the report fetches the device's actual version
        // and records result 1.
        updateSucceeded = true
        queryCurrentVersion(otaStatus)
    }

     /**
      * Reports the outcome together with the device's current firmware version. After success, it
      * looks the device up by the cached uuid and fetches its properties asynchronously, reporting
      * the parsed version, or -1 if it is empty or the fetch fails. Otherwise it reports -1 at
      * once.
      */
     private fun queryCurrentVersion(otaStatus : OtaStatus?){
         var currentVersion = "-1"
         if(updateSucceeded){
            val device =  DeviceManager.getInstance().getDeviceByUuid(deviceUuid)
             DeviceSettingAction.fetchDeviceProperty(device, object : DeviceSettingAction.DevicePropertyCallback {
                 override fun onPropertyLoaded(ip: String?, deviceProperty: DeviceProperty?) {
                     val version = FirmwareNameUtils.getFirmwareVersion(deviceProperty)
                     currentVersion = if (TextUtils.isEmpty(version)) "-1" else version
                     trackUpdateResult(otaStatus, currentVersion)
                 }

                 override fun onError(throwable: Throwable?) {
                     currentVersion = "-1"
                     trackUpdateResult(otaStatus, currentVersion)

                 }

             })
         }else{
             trackUpdateResult(otaStatus, currentVersion)
         }
    }

    /**
     * Asks the cloud for the device's connection state, converting the cached uuid with
     * UpnpUUID2UUID first. The JSON reply is parsed into CloudDeviceStates. Only a connectStatus
     * equal to connected enables troubleshooting; a null model, a missing field, any other value
     * or a request error all show the not-found screen without it.
     */
    private fun checkCloudStatus() {
        AppLogger.instance.e("FIRMWARE-UPDATE","request getCloudDeviceStatus...")
        ApiRequest.instance
            .queryDeviceState(
                LPDeviceManagerUtil.getInstance().UpnpUUID2UUID(deviceUuid)
            )
            .`as`(RxLife.b(activity))
            .b(
                Consumer { getCloudDeviceStatusResult ->
                    AppLogger.instance.e("FIRMWARE-UPDATE","getCloudDeviceStatus:success=$getCloudDeviceStatusResult")
                    val cloudStatusModel = GsonHelper.getInstance()
                        .fromJson(getCloudDeviceStatusResult, CloudDeviceStates::class.java)
                    val connectStatus: String? = cloudStatusModel?.result?.connectStatus
                    if (TextUtils.equals(connectStatus, "connected")) {
                        showDeviceNotFound(true)
                    } else {
                        showDeviceNotFound(false)
                    }
                },
                Consumer { throwable ->
                    AppLogger.instance.e("FIRMWARE-UPDATE","getCloudDeviceStatus:error=$throwable")
                    showDeviceNotFound(false)
                })
    }

    /**
     * Builds and sends one OTA tracking record. For example, a failure with status 5 and
     * resultCode 3 sends result 0, type 3, ota_status 5 and the given current version. A success
     * sends result 1 and type 1 whatever the status is. A null status is recorded as ota_status 8
     * with a null type.
     */
    private fun trackUpdateResult(otaStatus: OtaStatus?, currentVersion : String) {
        val oTATrackPram: OTATrackPram = OTATrackPram()
        oTATrackPram.deviceID = deviceUuid
        oTATrackPram.destVersion = firmwareName
        oTATrackPram.currentVersion = currentVersion
        oTATrackPram.project = project
        oTATrackPram.result = java.lang.String.valueOf(if (updateSucceeded) 1 else 0) //0 failed 1 success
        oTATrackPram.type = if (updateSucceeded) 1 else otaStatus?.resultCode
        oTATrackPram.ota_status = if (otaStatus != null) otaStatus.getStatus() else 8
        AutoTrackReporter.getInstance().reportOtaTrack(oTATrackPram)
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            this.showLoadingView()
        } else {
            this.dismissLoadingView()
        }
    }

    /**
     * Reads the device from DeviceUpgradeActivity, caches its identity and version data, and
     * starts the matching updater. Nothing happens when the host is another activity or the device
     * item is null. Loading stays visible until the first progress or failure callback.
     */
    private fun startUpdate() {
        if (activity == null || activity !is DeviceUpgradeActivity) {
            return
        }
        val deviceUpgradeActivity: DeviceUpgradeActivity = activity as DeviceUpgradeActivity
        val deviceItem: DeviceItem? = deviceUpgradeActivity.deviceItem
        if (deviceItem != null) {
            // With a pending new version, the name comes from NewVer; otherwise it comes from the
            // installed firmware.
            if (deviceItem.devStatus.hasNewVersion()) {
                val newVersion: String = deviceItem.devStatus.NewVer
                newFirmwareVersion = newVersion
                firmwareName = FirmwareNameUtils.getFwname(newVersion)
            } else {
                firmwareName = FirmwareNameUtils.getFwname(deviceItem.devStatus.firmware)
            }
            // An MCU version that doesn't start with 0 is appended, e.g. 4.6 and 12 give 4.6.12; a
            // leading 0 leaves both the name and mcuVersion unchanged.
            if (!deviceItem.devStatus.mcu_ver_new.startsWith("0")) {
                val mcuVerNew: String = deviceItem.devStatus.mcu_ver_new
                mcuVersion = mcuVerNew
                firmwareName = firmwareName + "." + mcuVersion
            }
            val project: String = deviceItem.project
            this@OTA2Fragment.project = project
            val uuid: String = deviceItem.uuid
            deviceUuid = uuid
            val ip: String = deviceItem.IP
            deviceIp = ip

            showLoading(true)

            // Reboot timings come from the stored OTA config. Their sum is the timeout handed to
            // showFailure, e.g. 60000 plus 30000 gives 90000.
            val otaConfig = OtaConfig.loadVersions(activity)
            val timings = OtaConfig.parseTimings(otaConfig.firmwareVersion, otaConfig.mcuVersion)
            val fwRebootMs = timings.fwRebootTime + timings.mcuRebootTime
            AppLogger.instance.e("FIRMWARE-UPDATE", deviceItem.IP + " start OTA ,newFW="+newFirmwareVersion+", newMCU="+mcuVersion)
            // Devices without bHasgc4aVer that are not A98 use ZentaliaOTAA31, which shows no
            // remaining time. All others use OtaUpdatePresenter with the loaded timings.
            if (!deviceItem.devStatus.bHasgc4aVer ) {
                if (deviceItem.devStatus.isA98() ) {
                    // Visibility is set directly rather than posted because startUpdate runs from
                    // initView during onCreateView.
                    remainHintText?.setVisibility(View.VISIBLE)
                    remainText?.setVisibility(View.VISIBLE)
                    // Each progress callback dismisses loading again before posting the progress
                    // view changes.
                    val updatePresenter = OtaUpdatePresenter(deviceItem, timings, object : OtaUpdateListener {
                            override fun onProgress(otaStatus: OtaStatus) {
                                showLoading(false)
                                showProgress(otaStatus)
                            }

                            override fun onUpdateComplete( otaStatus: OtaStatus, device: DeviceItem) {
                                onDeviceUpdated(otaStatus, device)
                            }

                            override fun onUpdateFailed( otaStatus: OtaStatus) {
                                showFailure(otaStatus, fwRebootMs.toInt())
                            }
                        }
                    )
                    updatePresenter.startUpdate()
                } else {
                    // no remaining time display
                    remainHintText?.setVisibility(View.GONE)
                    remainText?.setVisibility(View.GONE)
                    ZentaliaOTAA31().startUpdate(deviceItem, object : ZentaliaOTAA31.OTAListener {
                        override fun onProgress(otaStatus: OtaStatus) {
                            showLoading(false)
                            showProgress(otaStatus)
                        }

                        // The status may be null here, which showFailure routes to the timeout
                        // screen without clearing the cache.
                        override fun onFailure(otaStatus: OtaStatus?, e: Exception) {
                            showFailure(otaStatus, fwRebootMs.toInt())
                        }

                        override fun onUpdateSuccess(otaStatus: OtaStatus, deviceItem: DeviceItem) {
                            onDeviceUpdated(otaStatus, deviceItem)
                        }

                        override fun onError(e: Exception) {}
                    })
                }

            } else {
                // Devices with bHasgc4aVer get the same presenter setup as the A98 branch above.
                remainHintText?.setVisibility(View.VISIBLE)
                remainText?.setVisibility(View.VISIBLE)
                val updatePresenter = OtaUpdatePresenter(deviceItem, timings, object : OtaUpdateListener {
                        override fun onProgress(otaStatus: OtaStatus) {
                            showLoading(false)
                            showProgress(otaStatus)
                        }

                        override fun onUpdateComplete( otaStatus: OtaStatus, device: DeviceItem) {
                            onDeviceUpdated(otaStatus, device)
                        }

                        override fun onUpdateFailed( otaStatus: OtaStatus) {
                            showFailure(otaStatus, fwRebootMs.toInt())
                        }
                    }
                )
                updatePresenter.startUpdate()
            }
        }

    }




    /**
     * Posts progress changes and ignores a null status. Statuses 1, 3 and 6 set the stage to 1/3,
     * 2/3 and 3/3. Other statuses leave both texts as they were, but the time and ring are still
     * updated.
     */
    private fun showProgress(otaStatus: OtaStatus?) {
        if (otaStatus == null) return
        handler.post(object : Runnable {
            override fun run() {
                when (otaStatus.getStatus()) {
                    1 -> {
                        stateText?.setText(SkinResourcesUtils.getString("devicelist_Download") + "...")
                        stageStatusText?.setText(SkinResourcesUtils.getString("newadddevice_Stage") + ": 1/3")
                    }
                    // 升级中
                    3 -> {
                        stateText?.setText(SkinResourcesUtils.getString("devicelist_Update") + "...")
                        stageStatusText?.setText(SkinResourcesUtils.getString("newadddevice_Stage") + ": 2/3")
                    }
                    // 重启中
                    6 -> {
                        stateText?.setText(SkinResourcesUtils.getString("devicelist_Device_Reboot") + "...")
                        stageStatusText?.setText(SkinResourcesUtils.getString("newadddevice_Stage") + ": 3/3")
                    }
                }
                // Remaining time is in milliseconds; zero or less leaves the last shown text.
                // Above 60 seconds it shows minutes, e.g. 180000 gives 180 seconds and 3 mins; 60
                // seconds or less shows 1 min.
                if (otaStatus.getRemainTime() > 0) {
                    if (otaStatus.getRemainTime() / 1000 > 60L) {
                        val remainTime = otaStatus.getRemainTime() / 1000
                        val minutes = remainTime / 60
                        remainText?.setText(minutes.toString() + " mins")
                    } else if (otaStatus.getRemainTime() / 1000 <= 60L) {
                        val minutes = 1L
                        remainText?.setText("$minutes min")
                    }
                }
                // The ring shows the mean of the three stage percentages, e.g. download 100,
                // update 100 and reboot 40 give 240 / 3 = 80.
                val finalProgress =
                    ((otaStatus.getDownloadPercent() + otaStatus.getUpdatePercent() + otaStatus.getRebootPercent()) / 3)
                progressRing?.setProgress(finalProgress, null)
            }
        })
    }

    // View / binding / style
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
         // The layout is inflated without a parent. initView must come first because it fills the
         // view fields the later steps use, and it also starts the update; bindSlots then wires
         // the done button, and initUtils applies styles and theme.
         rootView = inflater.inflate(R.layout.fragment_ota_2, null)
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    /**
     * Looks up the views, sets the initial texts, and hides the done button until success. It then
     * resets the tracking start time and action id, and starts the update last, so the tracked
     * time begins when this page is built.
     */
    override fun initView() {
        progressRing = rootView?.findViewById<CircleRingProgressView>(R.id.id_progress)
        stateText = rootView?.findViewById(R.id.tv_state)
        stageStatusText = rootView?.findViewById(R.id.tv_stage_status)
        remainHintText = rootView?.findViewById(R.id.tv_remain_hint)
        remainText = rootView?.findViewById(R.id.tv_remain)
        imageHint = rootView?.findViewById(R.id.img_hint)
        hintText = rootView?.findViewById(R.id.tv_hint)
        doneButton = rootView?.findViewById(R.id.btn_done)
        setHeaderTitle(rootView,SkinResourcesUtils.getString("devicelist_Device_update"))
        doneButton?.setVisibility(View.GONE)
        hintText?.setText(SkinResourcesUtils.getString("newadddevice_Don_t_unplug_the_power_supply_during_the_update_"))
        hintText?.setGravity(Gravity.LEFT)
        remainHintText?.setText(SkinResourcesUtils.getString("newadddevice_Estimated_time_of_completion__"))
        remainText?.setText("--")
        AppLogger.instance.e("FIRMWARE-UPDATE","ota page")
        AutoTrackReporter.getInstance().markStartTime()
        AutoTrackReporter.getInstance().otaActionId = ""
        startUpdate()
    }

    /**
     * The done button is shown only after success and moves on through proceedToNextStep.
     */
    override fun bindSlots() {
        doneButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                proceedToNextStep()
            }
        })
    }

    override fun initUtils() {
        applyStyles()
        setHeaderBackground(rootView)
        applyPageTheme(rootView)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
