/*
 * Shows a tips page explaining that the app can't connect to a speaker. It has a button that pops
 * this page off the fragment stack and an underlined "Learn more" link that opens
 * BTSmartHubTipsMore inside LinkDeviceAddActivity. While the fragment is created, it listens on
 * the shared RxBus for device-add events that carry a payload. For each such event it shows a
 * toast at once, then finishes the host activity three seconds later unless a forced OTA is
 * showing. The view is inflated once and cached in rootView; each onCreateView call then runs
 * initView, bindSlots and initUtils in that order.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.rxjava.rxlife.c
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.utils.BleSetupManager
import com.galsaza.utils.rxjava.RxBus
import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase
import config.ThemeColors
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

class BTSmartHubTips : FragDirectLinkBase() {
    private var rootView: View? = null
    private var nextButton: Button? = null
    private var titleText: TextView? = null
    private var tipsText: TextView? = null
    private var learnMoreText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Close the page shortly after a device has been added, unless a forced OTA is shown
        RxBus.instance
            .asFlowable()
            .filter(DeviceAddFilter)
            .filter(DeviceDataFilter)
            .map(FoundDeviceToast)
            .delay(3, TimeUnit.SECONDS)
            .c(this)
            .a({
                // The check runs after the three-second delay, so a forced OTA that appears during
                // the wait still keeps the activity open.
                if (BleSetupManager.isForceOtaShown()) return@a
                // If the fragment is detached by then, activity is null and nothing is finished.
                activity?.finish()
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates; later calls reuse the cached view and bind its listeners
        // and texts again.
        rootView ?: run {
            rootView = inflater.inflate(R.layout.frag_bt_smart_hub_tips, null)
        }
        // initView must come first, because bindSlots and initUtils only act on the view fields it
        // fills in.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClickPrev() {
        super.onClickPrev()
        // The back action and the next button both pop this fragment.
        FragmentUtils.popTop(activity)
    }

    fun initView() {
        // The !! throws if this runs before onCreateView has set rootView.
        nextButton = rootView!!.findViewById<View>(R.id.btn_next) as Button
        titleText = rootView!!.findViewById<View>(R.id.tv_title) as TextView
        tipsText = rootView!!.findViewById<View>(R.id.tv_tips) as TextView
        learnMoreText = rootView!!.findViewById<View>(R.id.tv_learnMore) as TextView
    }

    fun bindSlots() {
        nextButton?.setOnClickListener {
            FragmentUtils.popTop(activity)
        }
        // The host must be a LinkDeviceAddActivity: another activity type makes the cast throw,
        // and a null activity skips the call.
        learnMoreText?.setOnClickListener {
            (activity as LinkDeviceAddActivity?)?.showFragment(BTSmartHubTipsMore(),true)
        }
    }

    fun initUtils() {
        updateTheme()
        // create() applies the underlined, translated text to learnMoreText.
        SpanUtils.with(learnMoreText).append(SkinUtils.translate("Learn more>")).setUnderline().create()
        titleText?.run {
            // Only the prefix is translated; "speaker" is appended as is.
            text = SkinUtils.translate("App can't connect to ")+"speaker"
        }
    }

    fun updateTheme() {
        // The drawable is applied only when SkinUtils returns one; otherwise the layout's own
        // background stays.
        SkinUtils.getDrawable("btn_background", ThemeColors.progressColor,"btn_background", ThemeColors.borderColor)?.let{
            nextButton?.background = it
        }

        nextButton?.setTextColor(ThemeColors.titleColor)
        titleText?.setTextColor(ThemeColors.titleColor)
        tipsText?.setTextColor(ThemeColors.hintTextColor)
        learnMoreText?.setTextColor(ThemeColors.hintTextColor)
    }

    /**
     * Drops every bus event whose type is not DEVICE_ADD.
     */
    private object DeviceAddFilter : Predicate<RxBusEvent> {
        override fun test(rxBusEvent: RxBusEvent): Boolean {
            return rxBusEvent.type() == RxBusEventType.DEVICE_ADD
        }
    }

    /**
     * Drops add events without a payload, so the toast and finish follow only add events that
     * carry data.
     */
    private object DeviceDataFilter : Predicate<RxBusEvent> {
        override fun test(rxBusEvent: RxBusEvent): Boolean {
            return rxBusEvent.payload() != null
        }
    }

    /**
     * Used in map for its side effect: the toast shows as each event passes, before the delay, and
     * downstream receives only Unit.
     */
    private object FoundDeviceToast : Function<RxBusEvent, Unit> {
        override fun apply(rxBusEvent: RxBusEvent) {
            showFoundMessage(rxBusEvent)
        }

        fun showFoundMessage(rxBusEvent: RxBusEvent) {
            ToastUtils.showShort("You have found the device")
        }
    }

}
