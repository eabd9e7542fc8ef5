/*
 * Shows latency-calibration tips for the device held in WAApplication's backupDevice and, when the
 * user taps next, runs a measurement: it sends "Start" to the device's service, waits
 * startDelayMs, then asks the device for its SyncPlayExtraDelay. A timeout timer runs alongside
 * that request, and either a non-negative delay or the timeout hands off to
 * FragCalibrationComplete through showCalibrationResult. onCreateView runs initView before
 * bindSlots and initUtils because those two use the views that initView looks up. The pending
 * timers are kept in fields so onDestroyView can cancel them and reset the button and loading
 * views.
 */
package com.galsaza.view.pagesmsccontent.calibration

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger.AppLog
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.ImageInfo
import com.galsaza.service.DeviceServiceManager
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors
import org.json.JSONException
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask

class FragCalibrationTips : FragBaseCalibration() {
    private var fragView: View? = null
    private var contentView: TextView? = null
    private var titleView: TextView? = null
    private var calibratingView: TextView? = null
    private var tipsImageView: ImageView? = null
    private var loadingLayout: LinearLayout? = null
    private var nextButton: TextView? = null
    private var calibrationDevice: DeviceItem? = null
    /**
     * The window in which a valid delay must arrive after the query is sent; once it passes,
     * failure is shown. With startDelayMs, one tap can take up to 15 s + 30 s = 45 s to reach a
     * result.
     */
    private val timeoutMs: Long = 30000
    /**
     * Time between sending "Start" and sending the delay query.
     */
    private val startDelayMs: Long = 15000
    /**
     * Kept only so onDestroyView can cancel a start delay that has not run yet.
     */
    private var pendingStartTimer: Timer? = null
    private var pendingTimeoutTimer: Timer? = null
    private var pendingTimeoutTask: TimerTask? = null

    /**
     * Taps hide the button and show the loading layout until a result screen is pushed; nothing
     * here shows the button again except onDestroyView.
     */
    fun bindSlots() {
        this.nextButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@FragCalibrationTips.nextButton?.setVisibility(View.GONE)
                this@FragCalibrationTips.loadingLayout?.setVisibility(View.VISIBLE)
                try {
                    AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay:Start")
                    // With no device, or a device with an empty uuid, failure with latency 0 is
                    // shown at once and nothing is sent or scheduled.
                    if (this@FragCalibrationTips.calibrationDevice == null || TextUtils.isEmpty(this@FragCalibrationTips.calibrationDevice?.uuid)) {
                        this@FragCalibrationTips.showCalibrationResult(false, 0)
                        return
                    }
                    val serviceManager = DeviceServiceManager.getInstance()
                    // If the manager or the device service is missing, "Start" is not sent, but
                    // the delayed query is still scheduled.
                    if (serviceManager != null) {
                        val service = serviceManager.getDeviceService(this@FragCalibrationTips.calibrationDevice?.uuid)
                        if (service != null) {
                            service.makeDlnaSetAutoSync("Start")
                        }
                    }
                    // Give the device time to play the tuning before asking for the result
                    val startTimer = Timer()
                    this@FragCalibrationTips.pendingStartTimer = startTimer
                    startTimer.schedule(object : TimerTask() {
                        override fun run() {
                            // Cancelling inside run ends the timer's thread after this single use.
                            startTimer.cancel()
                            this@FragCalibrationTips.querySyncPlayExtraDelay()
                        }
                    }, this@FragCalibrationTips.startDelayMs)
                } catch (e: Exception) {
                    // Only logged: the button stays hidden and no result is shown.
                    AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay:Exception: " + e.getLocalizedMessage())
                }
            }
        })
    }

    fun initUtils() {
        applyButtonStyle()
    }

    /**
     * Expects fragView to be inflated already; every lookup is null-safe, so a missing view just
     * stays null.
     */
    fun initView() {
        this.contentView = this.fragView?.findViewById<TextView>(R.id.tv2)
        this.titleView = this.fragView?.findViewById<TextView>(R.id.tv1)
        this.tipsImageView = this.fragView?.findViewById<ImageView>(R.id.iv1)
        this.calibratingView = this.fragView?.findViewById<TextView>(R.id.tv_Calibrating)
        this.loadingLayout = this.fragView?.findViewById<LinearLayout>(R.id.vloading)
        val textView = this.fragView?.findViewById<TextView>(R.id.btn_next)
        this.nextButton = textView
        textView?.setText(SkinUtils.getString("newadddevice_Let_s_start__"))
        this.titleView?.setText(SkinUtils.getString("devicelist_Latency_Measurement_Tips"))
        this.calibratingView?.setText(SkinUtils.getString("devicelist_Calibrating_"))
        val collDevice = WAApplication.me.backupDevice
        this.calibrationDevice = collDevice
        // Without a backup device the content text and the image keep their layout defaults.
        if (collDevice == null) {
            return
        }
        if (this.contentView != null) {
            val info = DeviceResourceUtil.findDeviceInfo(collDevice.project)
            val message =
                if (!DeviceProperty.isWiiMNotMiniDevice(calibrationDevice?.project)) {
                    SkinUtils.getString("devicelist_1__Connect_WiiM_Mini_to_one_audio_system_through_AUX_Out_or_SPDIF__n_n2__WiiM_Mini_will_play_a_tunin")
                } else if (DeviceProperty.isMuzoAMPProject(calibrationDevice?.project)) {
                    String.format(
                        SkinUtils.getString("newAdddevice_1__Connect___to_your_passive_speakers_through_the_banana_plus_"),
                        info?.name, info?.name, info?.name
                    )
                } else {
                    info?.name?.let {
                        SkinUtils.getString(
                            "newadddevice_1__Connect_WiiM_Pro_to_one_audio_system_through_Line_Out_or_SPDIF__n_n2__WiiM_Pro_will_play_a_tuning"
                        ).replace("WiiM Pro",
                            it, false
                        )
                    }
                }

            this.contentView?.setText(message)
        }
        val imageView: ImageView? = this.tipsImageView
        if (imageView != null) {
            var imageInfo: ImageInfo? = null
            val device = calibrationDevice
            if (device != null) {
                val devStatus = device.devStatus
                if (devStatus != null) {
                    imageInfo =
                        DeviceResourceUtil.findImageByColor(device.project, devStatus.ModuleColorNumber)

                }
            }
            // The default image is replaced whenever an image entry matches the project and
            // ModuleColorNumber, even if that entry's calibration_tips is null.
            var drawable = SkinUtils.getDrawable("icon_calibration_tips")
            if (imageInfo != null) {
                drawable = SkinUtils.getDrawable(imageInfo.ble_info?.calibration_tips)
            }
            imageView.setImageDrawable(drawable)
        }
    }

    public override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        // The view is inflated once and reused when the view is recreated, but initView, bindSlots
        // and initUtils rerun every time, so texts, the image and the listener are set again.
        if (this.fragView == null) {
            this.fragView = layoutInflater.inflate(R.layout.frag_oobe_calibration_tips, null as ViewGroup?)
        }
        initView()
        bindSlots()
        initUtils()
        return this.fragView
    }

    override fun onPause() {
        super.onPause()
        if (activity?.window != null) {
            // Stop keeping the screen on
            activity?.window?.clearFlags(128)
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity?.window != null) {
            // Keep the screen on while calibrating
            activity?.window?.addFlags(128)
        }
    }

    /**
     * Pushes the result screen into activity_container with the measured latency in ms and the
     * success flag.
     */
    fun showCalibrationResult(success: Boolean, latency: Int) {
        val calibrationComplete = FragCalibrationComplete()
        calibrationComplete.setLatencyMs(latency)
        calibrationComplete.setMeasurementSuccess(success)
        FragmentUtils.addFragment(activity, R.id.activity_container, calibrationComplete, false)
    }

    /**
     * Arms the timeout before sending the request, so a reply that never comes still ends in the
     * failure screen.
     */
    fun querySyncPlayExtraDelay() {
        val timer = Timer()
        val timeoutTask = object : TimerTask() {
            override fun run() {
                timer.cancel()
                WAApplication.me.showToast(activity, true, SkinUtils.getString("adddevice_Wi_Fi_Setup_Timeout"))
                this@FragCalibrationTips.showCalibrationResult(false, 0)
            }
        }
        this.pendingTimeoutTimer = timer
        this.pendingTimeoutTask = timeoutTask
        timer.schedule(timeoutTask, this.timeoutMs)
        val sb = StringBuilder()
        sb.append("GetSyncPlayExtraDelay devitem is ")
        sb.append(this.calibrationDevice?.ssidName)
        AppLog.e("MUZO-UI", sb.toString())
        DeviceSettingAction.getSyncPlayExtraDelay(this.calibrationDevice, object : NoOpCallback() {
            override fun onFailure(exc: Exception) {
                super.onFailure(exc)
                AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay e=$exc")
            }

            // A body such as {"SyncPlayExtraDelay":120} gives delay 120 and shows success with
            // 120.
            override fun onSuccess(obj: Any) {
                if (obj is HttpResult) {
                    val message = obj.message
                    AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay body=$message")
                    if (TextUtils.isEmpty(message)) {
                        AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay body is empty")
                        // An empty body ends no measurement here; the timeout later reports
                        // failure.
                        return
                    }
                    try {
                        val delay = JSONObject(message).getInt("SyncPlayExtraDelay")
                        AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay delay=$delay")
                        // A negative delay is ignored and left to the timeout.
                        if (delay >= 0) {
                            // cancel() returns true only if the timeout task has not run yet, so
                            // exactly one of the timeout and the success shows a result. A reply
                            // arriving after the timeout is dropped.
                            if (timeoutTask.cancel()) {
                                timer.cancel()
                                this@FragCalibrationTips.showCalibrationResult(true, delay)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    // Non-HttpResult replies go through onFailure, which only logs, so the timeout
                    // still decides.
                    onFailure(Exception("err"))
                    AppLog.e("MUZO-UI", "GetSyncPlayExtraDelay response error")
                }
            }
        })
    }

    /**
     * Tints the next button's background with a state list built from progressColor and
     * borderColor and sets the title color on its text.
     */
    fun applyButtonStyle() {
        var drawable = WAApplication.me.resources.getDrawable(R.drawable.alexa_button1)
        drawable = SkinUtils.wrapDrawable(drawable)
        val resColor = SkinUtils.createColorStateList(
            ThemeColors.progressColor,
            ThemeColors.borderColor
        )
        drawable = SkinUtils.tintDrawable(drawable, resColor)
        nextButton?.setBackground(drawable)
        nextButton?.setTextColor(ThemeColors.titleColor)
    }

    override fun onDestroyView() {
        // Drops pending start and timeout tasks that have not run yet, before the view goes away.
        this.pendingStartTimer?.cancel()
        this.pendingTimeoutTask?.cancel()
        this.pendingTimeoutTimer?.cancel()
        // The reused view lets a new measurement be started when it is shown again.
        this.nextButton?.setVisibility(View.VISIBLE)
        this.loadingLayout?.setVisibility(View.GONE)
        super.onDestroyView()
    }
}
