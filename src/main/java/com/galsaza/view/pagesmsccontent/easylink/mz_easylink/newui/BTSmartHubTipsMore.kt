/*
 * Shows the follow-up tips page: a translated title and a long fixed text telling the user how to
 * turn off the 5 GHz band on their router. It has no click handlers; leaving the page relies only
 * on the back action. It keeps its own RxBus listener, the same as BTSmartHubTips. Add events with
 * a payload trigger a toast and, three seconds later, finish the host activity unless a forced OTA
 * is showing. The view is inflated once and cached in rootView, then initView, bindSlots and
 * initUtils run in that order on each onCreateView call.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.rxjava.rxlife.c
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.utils.BleSetupManager
import com.galsaza.utils.rxjava.RxBus
import com.galsaza.utils.rxjava.RxBusEvent
import com.galsaza.utils.rxjava.RxBusEventType
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase
import config.ThemeColors
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

class BTSmartHubTipsMore : FragDirectLinkBase() {
    private var rootView: View? = null
    private  var titleText: TextView? = null
    private  var tipsText: TextView? = null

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
                // The forced-OTA check runs after the delay, so an OTA shown during the three
                // seconds keeps the activity open.
                if (BleSetupManager.isForceOtaShown()) return@a
                // A detached fragment has a null activity, so no finish happens.
                activity?.finish()
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only the first call inflates; later calls reuse the cached view and set its texts again.
        rootView ?: run {
            rootView = inflater.inflate(R.layout.frag_bt_smart_hub_tips_more, null)
        }
        // initView must run first, since initUtils writes to the views it finds.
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
        // Pops this fragment from the stack held by the activity.
        FragmentUtils.popTop(activity)
    }

    fun initView() {
        // The !! throws if rootView has not been set by onCreateView yet.
        titleText = rootView!!.findViewById<View>(R.id.tv_title) as TextView
        tipsText = rootView!!.findViewById<View>(R.id.tv_tips) as TextView
    }

    /**
     * Left empty so onCreateView keeps the same three-step sequence as BTSmartHubTips.
     */
    fun bindSlots() {
    }

    fun initUtils() {
        updateTheme()
        titleText?.run {
            // Only the prefix goes through translation; "speaker" is appended unchanged.
            text = SkinUtils.translate("App can't connect to ")+"speaker"
        }
        tipsText?.run {
            // Unlike the title, this text skips SkinUtils.translate, so it shows exactly as
            // written in every language.
            text = "The issue is caused by the latest BT smart hub2 firmware that they aren't able to bridge the 2.4 GHz and 5 GHz communication. The Acme speaker is connected to the 2.4 GHz network while your phone is connected to 5 GHz network. In the properly configured router/AP, it should be able to communicate with each other. To work around this, could you please disable the 5G band in your router?\n" +
                    "\n" +
                    "To disable 5GHz on BT Smart Hub 2 (it looks like that’s what you’ve got) please do the following:\n" +
                    "\n" +
                    "1.Open http://192.168.1.254 \n" +
                    "this is the configuration page for your router. You can open this on any browser, but I recommend using a screen bigger than a phone’s.\n" +
                    "\n" +
                    "2.When you see the purple boxes, click on Wireless.\n" +
                    "\n" +
                    "3.At some point (perhaps not right now) you’ll be asked for a password to log in. This can be found on a sticker on the router, and is called the Admin or Settings password.\n" +
                    "\n" +
                    "4.You’ll see a page with details for 2.4 GHz and for 5 GHz. Turn off 5GHz only - there will be an on/off switch for it.\n" +
                    "\n" +
                    "5.Save your changes.\n" +
                    "\n" +
                    "Test for a day or two until you’re happy it’s better or have determined that it hasn’t helped. If it hasn’t helped, turn 5GHz back on again. \n" +
                    "\n" +
                    "If possible, you could also get the third party dual band router instead of this one without waiting for BT figure this out."}
    }

    fun updateTheme() {
        // The title takes the theme's cardBackgroundColor here, whereas BTSmartHubTips uses
        // titleColor for its title.
        titleText?.setTextColor(ThemeColors.cardBackgroundColor)
        tipsText?.setTextColor(ThemeColors.hintTextColor)
    }

    /**
     * Lets only DEVICE_ADD events through.
     */
    private object DeviceAddFilter : Predicate<RxBusEvent> {
        override fun test(rxBusEvent: RxBusEvent): Boolean {
            return rxBusEvent.type() == RxBusEventType.DEVICE_ADD
        }
    }

    /**
     * Lets through only add events that carry a payload.
     */
    private object DeviceDataFilter : Predicate<RxBusEvent> {
        override fun test(rxBusEvent: RxBusEvent): Boolean {
            return rxBusEvent.payload() != null
        }
    }

    /**
     * Runs in map for its side effect, so the toast appears as soon as the event passes, three
     * seconds before any finish.
     */
    private object FoundDeviceToast : Function<RxBusEvent, Unit> {
        override fun apply(rxBusEvent: RxBusEvent) {
            showFoundMessage(rxBusEvent)
        }

        /**
         * The event is not read; every matching event shows the same fixed message.
         */
        fun showFoundMessage(rxBusEvent: RxBusEvent) {
            ToastUtils.showShort("You have found the device")
        }
    }

}
