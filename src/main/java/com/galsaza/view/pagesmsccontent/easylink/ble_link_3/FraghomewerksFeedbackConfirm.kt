/*
 * Shows the last confirmation screen of the setup flow. onCreateView inflates the layout and then
 * runs initView, bindSlots and initUtils, in that order, but only while mRootView is null, so a
 * re-created view reuses the same tree and listeners. initView looks up the views and fills the
 * texts. bindSlots wires the back, video link, done and call actions, and initUtils applies the
 * theme colors. Tapping the phone number in the service text and tapping the call icon both go
 * through showCallDialog, which uses the dialogShown flag to allow only one dialog at a time.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.view.dlg.ConfirmDialog2
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.ThemeColors

class FraghomewerksFeedbackConfirm : FragBLELink3Base() {
    private var backLayout: RelativeLayout? = null
    private var skipButton: TextView? = null
    private var mainText: TextView? = null
    private var secondaryText: TextView? = null
    private var stepsText: TextView? = null

    private var linkText: TextView? = null
    private var serviceText: TextView? = null
    private var callIcon: ImageView? = null
    /**
     * Serves as the visible text of linkText and as the URI that its click listener opens with
     * ACTION_VIEW.
     */
    private val videoUrl = "https://video.example/setup"

    /**
     * The same value is inserted into the service sentence and used in the tel: URI, so the
     * clickable span and the dialed number cannot drift apart.
     */
    val supportPhone = "1-800-555-0199"

    override fun initView() {
        super.initView()
        mainText = mRootView.findViewById(R.id.vtv1)
        secondaryText = mRootView.findViewById(R.id.vtv2)
        stepsText = mRootView.findViewById(R.id.vtv3)
        linkText = mRootView.findViewById(R.id.vtv4)
        serviceText = mRootView.findViewById(R.id.vtv5)
        skipButton = mRootView.findViewById(R.id.btn_skip)
        backLayout = mRootView.findViewById(R.id.vback_rl)
        callIcon = mRootView.findViewById(R.id.iv_call)
        mainText?.setText(SkinUtils.getString("Confirmed your device connecting to 2.4gHz wifi now, and the orange light flashing, you can turn on HW app and follow the steps to complete set up"))
        stepsText?.setText(SkinUtils.getString("Below the steps from HW app for set up:"))
        linkText?.setText(videoUrl)

        // This span is placed over the phone number only. Tapping it opens the call dialog, and it
        // draws in the accent color with no underline.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showCallDialog()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ThemeColors.accentColor
                ds.isUnderlineText = false // 去掉下划线
            }
        }

        val supportContentFstr = "Please call our customer service department at %s, 7:30am - 4:30pm, CST, Monday – Friday"
        val supportContent = supportContentFstr.format(supportPhone)
        val spannableString = SpannableString(supportContent)
        // indexOf finds the number inside the formatted sentence. With the current text the prefix
        // is 47 characters and the number is 14, so the span covers characters 47 to 61.
        val startIndex = supportContent.indexOf(supportPhone)
        val endIndex = startIndex + supportPhone.length
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what delivers taps to a ClickableSpan. Setting the highlight color
        // to 0 stops the tapped range from being shaded.
        serviceText?.movementMethod = LinkMovementMethod.getInstance()
        serviceText?.highlightColor = 0

        serviceText?.setText(spannableString)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        if (mRootView == null) {
            // initView has to run first, because bindSlots and initUtils both use the view fields
            // it assigns.
            mRootView = inflater.inflate(R.layout.frag_homewerks_feedback_confirm, null)
            initView()
            bindSlots()
            initUtils()
        }
        return mRootView

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun bindSlots() {
        super.bindSlots()
        backLayout?.setOnClickListener {
            FragmentUtils.popTop(activity)
        }
        linkText?.setOnClickListener {
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            intent.data = Uri.parse(videoUrl)
            startActivity(intent)
        }

        skipButton?.setOnClickListener {
            // Switches to the BLE search screen only when the host is LinkDeviceAddActivity; with
            // any other host the tap does nothing.
            val searchFragment = FragBLELink3SearchBLE()
            // 执行Fragment替换操作
            val activity = activity
            if (activity is LinkDeviceAddActivity) {
                activity.switchFragment(searchFragment, false)
            }
        }

        callIcon?.setOnClickListener {
            showCallDialog()
        }
    }

    override fun initUtils() {
        super.initUtils()
        updateTheme()
    }

    /**
     * Called through initUtils after the listeners are bound. It reads the colors, the Done label
     * and the call icon from the current skin.
     */
    private fun updateTheme() {
        skipButton?.setTextColor(ThemeColors.accentColor)
        skipButton?.setText(SkinUtils.getString("Done"))
        mainText!!.setTextColor(ThemeColors.sectionColor)
        linkText?.setTextColor(ThemeColors.accentColor)
        callIcon?.setImageDrawable(SkinUtils.getDrawable("icon_call_phone"))
    }

    // Keeps the call dialog from being opened more than once at a time
    private var dialogShown = false

    /**
     * Returns early while a dialog is already open or when the fragment has no activity, so
     * requireActivity below is reached only when an activity is attached.
     */
    private fun showCallDialog() {
        if (dialogShown) {
            return
        }
        if (activity == null) {
            return
        }

        val dialog = ConfirmDialog2(requireActivity())

        dialog.setContent("180 0555 0199", "Cancel", "Call")
        dialog.setListener(object : ConfirmDialog2.ConfirmDialogListener {
            override fun onConfirm() {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call. Any exception, such as having no dialer app, is caught and
                    // printed, so the fragment keeps running.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${supportPhone}"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        })
        dialog.show()

        // 当对话框被关闭时，被这里感知
        dialog.setOnDismissListener(
            object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    // Clearing the flag on dismiss lets the next tap open a new dialog.
                    dialogShown = false
                }
            }
        )
        // Stays true from here until the dismiss listener clears it.
        dialogShown = true
    }
}
