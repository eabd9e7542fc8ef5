/*
 * Shows an opt-in screen that asks whether to share usage and crash reports for the device in
 * dataFragInfo, using the same inflate-then-initView, bindSlots, initUtils order. The yes path
 * sends an enable request and, only on success, pushes FragChromecastWorkWithGoogle with the same
 * dataFragInfo. The no path stores 0, sends a disable request, and calls openExploreOrExit once,
 * after the answer, the error or a 15-second fallback, whichever comes first. The learn-more link
 * and the hidden label both open a URL read from ProjectConfigLoader.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.ProjectConfigLoader
import com.galsaza.utils.ViewUtils2
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.skin.SkinUtils
import config.ThemeColors

class FragChromecastImprove : FragChromecastBase() {
    private var header: View? = null
    private var backButton: Button? = null

    private var logoImage: ImageView? = null
    private var titleLabel: TextView? = null
    private var learnMoreLabel: TextView? = null
    private var hiddenLearnMoreLabel: TextView? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cview = inflater.inflate(R.layout.frag_chromecast_improve, null)
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView() {
        super.initView()
        header = cview?.findViewById(R.id.vheader)
        backButton = cview?.findViewById(R.id.vback)
        logoImage = cview?.findViewById(R.id.iv_logo)
        titleLabel = cview?.findViewById(R.id.tv_label_1)
        learnMoreLabel = cview?.findViewById(R.id.tv_label_2)
        hiddenLearnMoreLabel = cview?.findViewById(R.id.tv_label_3)
        yesButton = cview?.findViewById(R.id.btn_yes)
        noButton = cview?.findViewById(R.id.btn_no)

        logoImage?.setImageDrawable(SkinUtils.getDrawable("icon_chromecast_built_in_logo"))

        titleLabel?.run {
            text = SkinUtils.getString("NewDeviceList_Help_Improve_Chromecast_built_in")
            setTextColor(ThemeColors.sectionColor)
        }

        // There is only one clickable word, and the listener ignores the index, so any link tap
        // opens the configured URL.
        SkinUtils.getString("NewDeviceList_Learn_more___").also { learnMoreText ->
            learnMoreLabel?.run {
                text = ClickableTextBuilder().run {
                    setContent(SkinUtils.getString("NewDeviceList_Do_you_want_to_help_improve_everyone_s_experience_by_sharing_device_stats_and_crash_reports_with_Goo"))
                    setUnderline(false)
                    setClickableWords(arrayOf(learnMoreText), ThemeColors.sliderColor)
                    setOnLinkClickListener(object : ClickableTextBuilder.LinkClickListener {
                        override fun onLinkClick(i: Int) {
                            // The URL is read each time the link is clicked. A null or empty value
                            // makes openUrl return without doing anything.
                            val url = ProjectConfigLoader.getInstance().getValue("chromecast_learn_more_url")
                            openUrl(url)
                        }
                    })
                    build()
                }
                highlightColor = Color.TRANSPARENT
                setTextColor(ThemeColors.cardBackgroundColor)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_16))
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // This label starts GONE. The click listener and color set on it later take effect only if
        // it is made visible.
        hiddenLearnMoreLabel?.run {
            text = SkinUtils.getString("NewDeviceList_Learn_more___")
            visibility = View.GONE
        }

        yesButton?.run {
            text = SkinUtils.getString("NewDeviceList_YES__I_m_In")
        }

        noButton?.run {
            text = SkinUtils.getString("NewDeviceList_No_Thanks")
        }
    }

    override fun bindSlots() {
        super.bindSlots()
        backButton?.setOnClickListener(View.OnClickListener {
            onBackKeyDown()
        })
        yesButton?.setOnClickListener(View.OnClickListener {
            acceptImprove()
        })
        ViewUtils2.setClickListener(hiddenLearnMoreLabel, object : ViewUtils2.ViewClickListener {
            override fun onClick(view: View?) {
                val url = ProjectConfigLoader.getInstance().getValue("chromecast_learn_more_url")
                openUrl(url)
            }
        })
        ViewUtils2.setClickListener(noButton, object : ViewUtils2.ViewClickListener {
            override fun onClick(view: View?) {
                declineImprove()
            }
        })
    }

    override fun initUtils() {
        super.initUtils()

        applyThemeBackground(header)

        hiddenLearnMoreLabel?.setTextColor(ThemeColors.sliderColor)
        yesButton?.run {
            background = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(WAApplication.instance.resources.getDrawable(R.drawable.btn_background)),
                SkinUtils.createButtonColorStateList(
                    ThemeColors.progressColor,
                    ThemeColors.borderColor
                )
            )
            setTextColor(ThemeColors.titleColor)
        }

        // Removing the background leaves the no button as plain colored text next to the filled
        // yes button.
        noButton?.run {
            background = null
            setTextColor(ThemeColors.sliderColor)
        }
    }

    /**
     * Without a device there is nothing to send, so the else branch moves on at once.
     */
    private fun declineImprove() {
        if (dataFragInfo != null && dataFragInfo?.deviceItem != null) {
            showLoadingView()
            // Fallback: after 15000 ms the loader is dismissed and the flow moves on, if the
            // request has not answered by then; a later answer then moves on no further.
            var movedOn = false
            val fallback = Runnable {
                movedOn = true
                dismissLoadingView()
                openExploreOrExit()
            }
            // If uihd is null, no fallback is posted, and moving on depends only on the request's
            // answer.
            uihd?.postDelayed(fallback, 15000)
            // The value is set to 0 before the request is sent, and neither callback below changes
            // it back.
            dataFragInfo?.deviceItem?.devStatus?.cast_usage_report = 0
            DeviceSettingAction.disableCastUsageReport(dataFragInfo?.deviceItem, object : NoOpCallback() {
                override fun onSuccess7(paramObject: Any?) {
                    super.onSuccess7(paramObject)
                    uihd?.removeCallbacks(fallback)
                    if (movedOn) return
                    dismissLoadingView()
                    val message = (paramObject as? HttpResult)?.body ?: ""
                    AppLogger.appLog.e("Device-Setting", "SetChromecast:Success: $message")
                    openExploreOrExit()
                }

                override fun onError2(localException: Exception?) {
                    super.onError2(localException)
                    // After an error, the flow still moves on; it only adds a toast and a log line
                    // first.
                    if (movedOn) return
                    dismissLoadingView()
                    WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Fail"))
                    AppLogger.appLog.e("Device-Setting", "SetChromecast:Failed: ${localException?.localizedMessage}")
                    uihd?.removeCallbacks(fallback)
                    openExploreOrExit()
                }
            })
        } else {
            openExploreOrExit()
        }
    }

    /**
     * Unlike declineImprove, this method does not write cast_usage_report locally and posts no
     * fallback. Without a device it does nothing, so the yes button has no effect.
     */
    private fun acceptImprove() {
        if (dataFragInfo != null && dataFragInfo?.deviceItem != null) {
            showLoadingView()
            DeviceSettingAction.enableCastUsageReport(dataFragInfo?.deviceItem, object : NoOpCallback() {
                override fun onSuccess7(paramObject: Any?) {
                    super.onSuccess7(paramObject)
                    dismissLoadingView()
                    val message = (paramObject as? HttpResult)?.body ?: ""
                    AppLogger.appLog.e("Device-Setting", "SetChromecast:Success: $message")
                    // The screen only advances after a successful request. On an error it stays
                    // here, so the user can try again.
                    openWorkWithGoogle()
                }

                override fun onError2(localException: Exception?) {
                    super.onError2(localException)
                    dismissLoadingView()
                    WAApplication.instance.showToast(activity, true, SkinUtils.getString("content_Fail"))
                    AppLogger.appLog.e("Device-Setting", "SetChromecast:Failed: ${localException?.localizedMessage}")
                }
            })
        }
    }

    /**
     * The new fragment gets the same dataFragInfo reference. If frameId is null, the fragment is
     * created but never added.
     */
    private fun openWorkWithGoogle() {
        val dvc = FragChromecastWorkWithGoogle().apply {
            dataFragInfo = this@FragChromecastImprove.dataFragInfo
        }
        dataFragInfo?.frameId?.let { frameId ->
            FragmentUtils.addFragment(activity, frameId, dvc, true)
        }
    }

    /**
     * A null or empty URL returns early; any other string is parsed and opened with a VIEW intent
     * through the hosting activity.
     */
    private fun openUrl(url: String?) {
        if (TextUtils.isEmpty(url))
            return
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse(url)
        activity?.startActivity(intent)
    }

    // Slot
    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // The back button arrives here and pops this fragment from the top of the stack.
        FragmentUtils.popTop(activity)
    }
}
