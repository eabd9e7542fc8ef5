/*
 * Shows a failed-update page, and while resumed waits for the device to come back after a reboot.
 * RebootWaitTimer polls DeviceManager by the device's MAC on each tick. If the device is found,
 * the rebooting views are swapped for a Retry link; if the countdown runs out, the page is
 * replaced by OTA2TimeoutFragment. onResume creates the main-thread handler and the timer, and
 * onPause cancels the timer and drops the handler, so each resume restarts the wait from the full
 * timeout. Retry reopens BackupOTAFragment or OTA2Fragment depending on the activity's
 * isBackupOta, while Try later simply proceeds to the next step.
 */
package com.zentalia.ota.flow2

import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.ota.view.BaseOTAFragment
import com.zentalia.ota.view.DeviceUpgradeActivity
import com.skin.SkinUtils
import com.skin.font.LPFontUtils
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import config.ThemeColors

class OTA2FailedFragment : BaseOTAFragment() {

    private var rootView: View? = null
    private var failedText: TextView? = null
    private var rebootingText: TextView? = null
    /**
     * These views are exposed read-only because the timer callbacks toggle their visibility.
     */
    var tryLaterHintText: TextView? = null
        private set
    private var restartSuccessText: TextView? = null
    private var retryText: TextView? = null
    var rebootingLayout: View? = null
        private set
    var retryLayout: View? = null
        private set
    private var failedImage: ImageView? = null
    private var rebootingImage: ImageView? = null
    private var tryLaterButton: Button? = null
    /**
     * This handler exists only between onResume and onPause. The timer posts its UI changes
     * through handler?, so anything posted after a pause is silently dropped.
     */
    var handler: Handler? = null
        private set
    private var rebootWaitTimer: RebootWaitTimer? = null
    private var deviceItem: DeviceItem? = null
    /**
     * The timer reads this value when onResume creates it, so setRebootTimeout only takes effect
     * if it is called before that point.
     */
    private var rebootTimeoutMs: Int = 0x1d4c0
    /**
     * Poll period in milliseconds. For example, a 120000 ms timeout gives about 60 checks for the
     * device.
     */
    private val tickIntervalMs: Int = 2000

    fun setDeviceItem(deviceItem: DeviceItem?) {
        this.deviceItem = deviceItem
    }

    // Waits 30 s longer than the given time before giving up on the reboot
    fun setRebootTimeout(timeoutMs: Int) {
        // For example, setRebootTimeout(90000) stores 120000, so the timer runs for 120 s.
        rebootTimeoutMs = timeoutMs + 30000
    }

    override fun bindSlots() {
        tryLaterButton?.setOnClickListener { exitOta() }
        retryText?.setOnClickListener { retryUpdate() }
    }

    override fun initUtils() {
        applyTheme()
        setHeaderBackground(rootView)
        applyPageTheme(rootView)
    }

    override fun initView() {
        failedImage = rootView?.findViewById(R.id.img_failed)
        rebootingImage = rootView?.findViewById(R.id.img_rebooting)
        failedText = rootView?.findViewById(R.id.tv_failed)
        rebootingText = rootView?.findViewById(R.id.tv_rebooting)
        tryLaterHintText = rootView?.findViewById(R.id.tv_try_later_hint)
        rebootingLayout = rootView?.findViewById(R.id.ll_rebooting)
        retryLayout = rootView?.findViewById(R.id.ll_retry)
        tryLaterButton = rootView?.findViewById(R.id.btn_try_later)
        restartSuccessText = rootView?.findViewById(R.id.tv_restart_success)
        retryText = rootView?.findViewById(R.id.tv_retry)

        setHeaderTitle(rootView, SkinUtils.getString("devicelist_Device_update"))

        failedText?.setText(SkinUtils.getString("devicelist_Upgrade_failed"))
        rebootingText?.setText(SkinUtils.getString("devicelist_Rebooting____"))
        // The name here comes from the item passed to setDeviceItem, not from the activity. It
        // becomes an empty string when either the item or its status is missing, and it is filled
        // into the hint's format placeholder.
        val deviceStatus = deviceItem?.devStatus
        val deviceName = if (deviceItem != null) deviceStatus?.DeviceName?.toString() ?: "" else ""
        if (tryLaterHintText != null) {
            val str_try_later_hint = SkinUtils.getString("newadddevice_You_can_retry_updating_after_restarting_the____")
            tryLaterHintText?.text = String.format(str_try_later_hint, deviceName)
        }
        val restartSuccessFormat = SkinUtils.getString("newadddevice____successfully_restarted__Retry")
        val restartSuccess = String.format(restartSuccessFormat, SkinUtils.getString("title_dev_add"))
        val retry = SkinUtils.getString("adddevice_Retry")
        // Example: if the formatted sentence contains the localized Retry word at index 40, the
        // text view shows only the first 40 characters and retryText supplies the word. If the
        // word is not found, the whole sentence is kept.
        val retryIndex = restartSuccess.indexOf(retry)
        var retry_str = restartSuccess
        // The retry link is a separate view, so cut it out of the sentence
        if (retryIndex >= 0) {
            retry_str = restartSuccess.substring(0, retryIndex)
        }
        restartSuccessText?.text = retry_str
        retryText?.text = SkinUtils.getString("adddevice_Retry")
        tryLaterButton?.text = SkinUtils.getString("newadddevice_Try_later")
    }

    fun exitOta() {
        proceedToNextStep()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_ota_2_failed, null)

        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    /**
     * Hides the rebooting and retry views and stops polling, so no tick or finish can touch this
     * page while it is paused.
     */
    override fun onPause() {
        super.onPause()
        rebootingLayout?.visibility = View.GONE
        tryLaterHintText?.visibility = View.GONE
        retryLayout?.visibility = View.GONE
        rebootWaitTimer?.cancel()
        rebootWaitTimer = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * Only runs the wait when hosted by DeviceUpgradeActivity with a device item; otherwise it
     * returns and leaves the views as they are. The timer is created only when it is null, and
     * onPause always nulls it, so a fresh full countdown starts on each resume.
     */
    override fun onResume() {
        super.onResume()
        AppLogger.AppLog.e("FIRMWARE-UPDATE", "ota2 failed onResume")
        val deviceUpgradeActivity = activity as? DeviceUpgradeActivity
        if (deviceUpgradeActivity != null) {
            val deviceItem = deviceUpgradeActivity.getDeviceItem()

            if (deviceItem == null) return
            rebootingLayout?.visibility = View.VISIBLE
            tryLaterHintText?.visibility = View.VISIBLE
            retryLayout?.visibility = View.GONE
            startRotateAnimation()
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            if (rebootWaitTimer == null) {
                rebootWaitTimer = RebootWaitTimer(rebootTimeoutMs.toLong(), tickIntervalMs.toLong())
                rebootWaitTimer?.start()
            }
        }
    }

    /**
     * The activity cast is not null-checked, so this must only run while the page is attached to
     * DeviceUpgradeActivity.
     */
    fun retryUpdate() {
        val deviceUpgradeActivity = activity as DeviceUpgradeActivity
        if (deviceUpgradeActivity.isBackupOta) {
            showOtaFragment(BackupOTAFragment(), false)
        } else {
            showOtaFragment(OTA2Fragment(), false)
        }
    }

    fun applyTheme() {
        // The underline marks the retry text as a link. This dereference relies on initView having
        // already found tv_retry.
        retryText!!.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        LPFontUtils.getInstance().applyFont(failedText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Title)
        LPFontUtils.getInstance().applyFont(rebootingText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(tryLaterHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(restartSuccessText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(retryText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(tryLaterButton, LPFontUtils.LP_Enum_Text_Type.Text_Button)

        val text_section = ThemeColors.sectionColor
        failedText?.setTextColor(text_section)

        val text_inactive = ThemeColors.inactiveColor
        restartSuccessText?.setTextColor(text_inactive)

        val text_more = ThemeColors.linkColor
        retryText?.setTextColor(text_more)
        rebootingText?.setTextColor(text_more)
        tryLaterHintText?.setTextColor(text_inactive)

        val drawable_failed =
            SkinUtils.getTintDrawable("deviceaddflow_addfail_001_an_2", ThemeColors.linkColor)
        if (drawable_failed != null) failedImage?.setImageDrawable(drawable_failed)
        val drawable_refresh =
            SkinUtils.getTintDrawable("deviceaddflow_login_003", ThemeColors.linkColor)
        if (drawable_refresh != null) rebootingImage?.setImageDrawable(drawable_refresh)
        val color_stateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
        var d = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        if (color_stateList != null) {
            d = SkinUtils.tintDrawable(d, color_stateList)
        }
        if (d != null) {
            d.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
            tryLaterButton?.setBackground(d)
            tryLaterButton?.setTextColor(ThemeColors.titleColor)
        }

    }

    /**
     * Spins the refresh icon around its own centre, one linear turn every 2000 ms, for as long as
     * the rebooting views are shown.
     */
    fun startRotateAnimation() {
        val rotateAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        rotateAnimation.setRepeatMode(Animation.INFINITE)
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE)
        rotateAnimation.setDuration(2000L)
        rotateAnimation.setInterpolator(LinearInterpolator())
        rebootingImage?.startAnimation(rotateAnimation)
    }

    /**
     * CountDownTimer calls onTick every tickIntervalMs and then onFinish once the full time has
     * passed, unless cancel is called first.
     */
    inner class RebootWaitTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * When time runs out, the timeout page receives a fresh lookup by MAC from DeviceManager,
         * which may be null. The navigation goes through handler, so it is skipped if the page has
         * already been paused.
         */
        override fun onFinish() {
            AppLogger.AppLog.e("FIRMWARE-UPDATE", "wait reboot timeout")
            val timeoutFragment = OTA2TimeoutFragment()
            val deviceUpgradeActivity = (activity as DeviceUpgradeActivity?)!!
            val deviceItem1 = deviceUpgradeActivity.getDeviceItem()
            if (deviceItem1 != null) {
                val deviceItem = DeviceManager.getInstance().getDeviceByMac(deviceItem1.devStatus?.mac)
                timeoutFragment.setDeviceItem(deviceItem)
            }
            handler?.post { showOtaFragment(timeoutFragment, false) }
        }

        /**
         * A tick with no activity device or no status just waits for the next one. Each tick asks
         * DeviceManager afresh, so the first tick after the device reappears ends the wait.
         */
        override fun onTick(millisUntilFinished: Long) {
            val deviceUpgradeActivity = (activity as DeviceUpgradeActivity?)!!
            val deviceItem1 = deviceUpgradeActivity.getDeviceItem()
            if (deviceItem1 == null || deviceItem1.devStatus == null) {
                return
            }
            // The device counts as rebooted once it is found again by its MAC
            val deviceItem = DeviceManager.getInstance().getDeviceByMac(deviceItem1.devStatus?.mac)
            if (deviceItem != null) {
                AppLogger.AppLog.e("FIRMWARE-UPDATE", "reboot success: ${deviceItem.uuid}")
                // Cancelling here stops both later ticks and onFinish, so the timeout page is not
                // shown after a successful reboot.
                cancel()
                handler?.post {
                    rebootingLayout?.visibility = View.GONE
                    tryLaterHintText?.visibility = View.GONE
                    retryLayout?.visibility = View.VISIBLE
                }
            } else {
                AppLogger.AppLog.e("FIRMWARE-UPDATE", "wait reboot: $millisUntilFinished")
            }
        }

    }

}
