/*
 * Runs one troubleshooting step of the device-add flow. It asks three yes/no setup questions,
 * shows a tappable support number and a contact form, then sends the user to a help article, to a
 * confirmation step, or uploads a feedback log. The view is inflated once and cached in rootView,
 * and then initView, bindSlots and initUtils run in that order. That order matters because
 * updateTheme uses nextButton and serviceText with !! and needs initView to have filled them
 * first. Radio changes toggle between a tips text and the contact form. Next either builds a
 * LogInfoItem from the answers and contact fields and hands it to FeedbackSender, or navigates to
 * another fragment.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.skin.SkinResourcesUtils
import com.vifa.home.R
import com.galsaza.action.log.FeedbackSender
import com.galsaza.action.log.FeedbackSharePref
import com.galsaza.action.log.LogInfoItem
import com.galsaza.action.log.LogPaths
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.HttpResult
import com.galsaza.view.custom_view.GifView
import com.galsaza.view.dlg.ConfirmDialog2
import com.galsaza.view.dlg.ConfirmDialog3
import com.galsaza.view.pagesdevcenter.local.FragFreshdeskFragment
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import config.FeatureFlags
import config.ThemeColors

/**
 * Must be hosted by LinkDeviceAddActivity, because the Next handler casts activity to it in order
 * to show the following fragment.
 */
class FraghomewerksFeedback : FragBLELink3Base() {
    private var backLayout: RelativeLayout? = null
    private var nextButton: Button? = null
    private var skipText: TextView? = null
    private var question2Text: TextView? = null
    private var emailInput: EditText? = null
    private var nameInput: EditText? = null
    private var phoneInput: EditText? = null
    private var question3Text: TextView? = null
    private var powerYesRadio: RadioButton? = null
    private var serviceText: TextView? = null
    private var pairYesRadio: RadioButton? = null
    private var powerRadioGroup: RadioGroup? = null
    private var hoursText: TextView? = null
    private var question1Text: TextView? = null
    private var powerNoRadio: RadioButton? = null
    private var micRadioGroup: RadioGroup? = null
    private var gifView: GifView? = null
    private var micYesRadio: RadioButton? = null
    private var pairNoRadio: RadioButton? = null
    private var pairRadioGroup: RadioGroup? = null
    private var micNoRadio: RadioButton? = null

    private var version = "version1"
    private var callIcon: ImageView? = null
    private var userTipsView : TextView? = null
    private var userMsgLayout: LinearLayout? = null

    /**
     * Keeps at most one ConfirmDialog3 from this method on screen by dismissing a showing one
     * first. It does nothing when context is null. The dialog is shown before its title, message
     * and button are set, and it cannot be cancelled by back or by an outside touch, so its single
     * button is the only way out.
     */
    private fun showMessageDialog(context: Context?, title: String, buttonText: String) {
        errorDialog?.run {
            if (isShowing) {
                dismiss(); errorDialog = null
            }
        }
        context ?: return
        errorDialog = ConfirmDialog3(context, R.style.CustomDialog).apply {
            show()
            setTitle("")
            setMessage(title)
            setButton(buttonText, ThemeColors.accentColor)
            setCancelVisible(false)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // The button dismisses whatever errorDialog holds when it is pressed, which is this
            // dialog unless a later call has replaced it.
            setOnButtonClick { errorDialog!!.dismiss() }
        }
    }

    /**
     * Has a public getter but is written only inside this class. It is replaced on each
     * showMessageDialog call that has a non-null context.
     */
    var errorDialog: ConfirmDialog3? = null
        private set

        /**
         * Guard flag for showCallDialog. It is set after show() and cleared by the dismiss
         * listener, so repeated taps on the number span or the call icon do not stack dialogs.
         */
        private var dialogShown = false
        /**
         * Used both as the text that gets the clickable span in initView and as the tel: target of
         * the dial intent.
         */
        val supportPhone = "1-800-555-0199"
        /**
         * These three strings are shown as question labels and are also copied verbatim into the
         * feedback description, so editing them changes the uploaded report too.
         */
        private val question1 = "1.Is there a click sound after pressing POWER button for 3 seconds?"
        private val question2 =
            "2.Have you paired the grill and switch by long pressing the LIGHT button for 8 seconds until main light flashing?";
        private val question3 =
            "3.Have you long press MICROPHONE button until orange light flashing and hear \"now in set up mode\"?";

        /**
         * Returns early when not attached, because requireActivity would throw. On confirm it
         * fires ACTION_DIAL, which only opens the dialer with the number filled in and needs no
         * call permission. Any failure to start it, for example no dialer app, is caught and only
         * printed.
         */
        private fun showCallDialog() {
            if (dialogShown) return
            if (activity == null) return
            val dialog = ConfirmDialog2(requireActivity())
            dialog.setup("180 0555 0199", "Cancel", "Call")
            dialog.setOnConfirmListener(object : ConfirmDialog2.ConfirmDialogListener {
                override fun onConfirm() {
                    try {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$supportPhone"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
            dialog.show()
            dialog.setOnDismissListener { dialogShown = false }
            dialogShown = true
        }

        /**
         * Synchronized on the fragment instance, so two calls cannot build and send reports at the
         * same time. The loading view shown first is dismissed in both callbacks.
         */
        @Synchronized
        private fun sendFeedbackReport() {
            showLoadingView()
            val logInfo = LogInfoItem()
            logInfo.feedback_type = "FeedbackDebug"
            logInfo.issueType = "custom_feedback"
            logInfo.actionType = "feedback"
            logInfo.custom = true
            logInfo.filePath = LogPaths.feedbackPath

            // Answers and contact fields are added only when this flag is on; otherwise desc stays
            // at whatever LogInfoItem sets by default.
            if (FeatureFlags.feedbackDetailsEnabled) {
                val name = nameInput?.text.toString()
                val email = emailInput?.text.toString()
                val phone = phoneInput?.text.toString()

                // Each question is written after an HTML line break, followed by a bold Yes or No
                // only if one of its radios is checked. For example, power Yes, pair No and mic
                // unanswered gives question1, Yes, question2, No, then question3 with no answer
                // line.
                val buffer = StringBuffer()
                buffer.append("<br>$question1")
                if (powerYesRadio?.isChecked == true) {
                    buffer.append("<br>" + "<b>Yes</b>")
                } else if (powerNoRadio?.isChecked == true) {
                    buffer.append("<br>" + "<b>No</b>")
                }

                buffer.append("<br>$question2")
                if (pairYesRadio?.isChecked == true) {
                    buffer.append("<br>" + "<b>Yes</b>")
                } else if (pairNoRadio?.isChecked == true) {
                    buffer.append("<br>" + "<b>No</b>")
                }
                buffer.append("<br>$question3")
                if (micYesRadio?.isChecked == true) {
                    buffer.append("<br>" + "<b>Yes</b>")
                } else if (micNoRadio?.isChecked == true) {
                    buffer.append("<br>" + "<b>No</b>")
                }

                // Contact lines are separated by a newline, not a line break tag. They use the raw
                // field text, untrimmed, even though the Next handler checked the trimmed values.
                if (!TextUtils.isEmpty(name)) {
                    buffer.append("""${'\n'}Name: $name""")
                }
                if (!TextUtils.isEmpty(email)) {
                    buffer.append("""${'\n'}Email: $email""")
                }
                if (!TextUtils.isEmpty(phone)) {
                    buffer.append("""${'\n'}Phone: $phone""")
                }
                logInfo.desc = buffer.toString()
            }

            // Success and failure both close the activity, so the user leaves this screen whatever
            // the upload result is.
            FeedbackSender.getInstance().send(logInfo, object : FeedbackSender.FeedbackCallback {
                override fun onSuccess(resultBean: HttpResult) {
                    Log.i("AALLL", "body=" + resultBean.message)
                    dismissLoadingView()
                    activity?.finish()
                }

                // On failure the same LogInfoItem is handed to FeedbackSharePref.saveLogItem
                // before the activity closes.
                override fun onFailure(e: Exception) {
                    Log.i("AALLL", "e=$e")
                    e.printStackTrace()
                    val prefs = FeedbackSharePref.getMe()
                    prefs.saveLogItem(logInfo)
                    dismissLoadingView()
                    activity?.finish()
                }
            })
        }

    /**
     * Applies the theme only after the base setup has run. It is reached from onCreateView after
     * initView, so the widget fields are already assigned.
     */
    override fun initUtils() {
        super.initUtils()
        updateTheme()
    }

    /**
     * Pan mode shifts the window so that a focused input stays visible above the keyboard instead
     * of the layout being resized.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val window = activity?.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The view tree is built and wired only once; a later onCreateView returns the cached
        // rootView without rebinding listeners.
        if (rootView == null) {
            // Inflated with a null parent, so the root's layout params come from the layout itself
            // and not from the container.
            rootView = inflater.inflate(R.layout.frag_home_werks_step7, null)
            initView()
            bindSlots()
            initUtils()
        }
        return rootView
    }

    /**
     * Text and colors come from the skin and theme helpers at call time, so calling this again
     * picks up the current theme.
     */
    private fun updateTheme() {
        skipText?.setTextColor(ThemeColors.accentColor)
        skipText?.text = SkinResourcesUtils.getString("alexa_Skip")
        nextButton!!.text = SkinResourcesUtils.getString("Next")
        serviceText!!.setTextColor( ThemeColors.sectionColor)

        val app = WAApplication.me
        var drawable = SkinResourcesUtils.wrapDrawable(app.resources.getDrawable(R.drawable.alexa_button1))

        // The button background is a wrapped copy of the drawable, tinted with a state list built
        // from the progress and border colors.
        drawable = SkinResourcesUtils.tintDrawable(drawable, SkinResourcesUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor))
        nextButton!!.background = drawable
        nextButton!!.setTextColor(ThemeColors.titleColor)

        callIcon?.setImageDrawable(SkinResourcesUtils.getDrawable("icon_call_phone"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Requires rootView to be inflated already; every lookup dereferences it with !!.
     */
    override fun initView() {
        serviceText = rootView!!.findViewById(R.id.vtv1)
        hoursText = rootView!!.findViewById(R.id.vtv2)
        question1Text = rootView!!.findViewById(R.id.vtv3)
        question2Text = rootView!!.findViewById(R.id.vtv4)
        question3Text = rootView!!.findViewById(R.id.vtv5)
        skipText = rootView!!.findViewById(R.id.btn_skip)
        nextButton = rootView!!.findViewById(R.id.vbtn1)
        gifView = rootView!!.findViewById(R.id.gif)

        phoneInput = rootView!!.findViewById(R.id.ed_phone)
        nameInput = rootView!!.findViewById(R.id.ed_name)
        emailInput = rootView!!.findViewById(R.id.ed_email)

        powerYesRadio  = rootView!!.findViewById(R.id.rb1)
        powerNoRadio = rootView!!.findViewById(R.id.rb2)
        pairYesRadio  = rootView!!.findViewById(R.id.rb3)
        pairNoRadio  = rootView!!.findViewById(R.id.rb4)
        micYesRadio  = rootView!!.findViewById(R.id.rb5)
        micNoRadio  = rootView!!.findViewById(R.id.rb6)
        backLayout = rootView!!.findViewById(R.id.vback_rl)
        callIcon = rootView!!.findViewById(R.id.iv_call)

        userTipsView = rootView!!.findViewById(R.id.user_tips)
        userMsgLayout = rootView!!.findViewById(R.id.usermsg_ll)
        micRadioGroup = rootView!!.findViewById(R.id.rg_group_thr)
        pairRadioGroup = rootView!!.findViewById(R.id.rg_group_two)
        powerRadioGroup = rootView!!.findViewById(R.id.rg_group_one)


        // The span handles the tap on the phone number and recolors it with the accent color
        // without an underline.
        val clickMobile = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showCallDialog()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.setColor(ThemeColors.accentColor)
                ds.isUnderlineText = false
            }
        }
        // The number is formatted into the sentence so that indexOf can find where to start the
        // span.
        val tips = String.format(
                "Please call our customer service department at %s, 7:30am - 4:30pm, CST, Monday – Friday",
                supportPhone)
        val spanStr = SpannableString(tips)
        // Spans from the first occurrence of the number for exactly its length.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        spanStr.setSpan(clickMobile, tips.indexOf(supportPhone), tips.indexOf(supportPhone) + supportPhone.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what sends taps to the ClickableSpan. The transparent highlight
        // hides the press background on the link.
        serviceText?.movementMethod = LinkMovementMethod.getInstance()
        serviceText?.highlightColor = Color.TRANSPARENT
        serviceText?.text = spanStr


        hoursText?.text = "if not at above working time, or the line is busy,please drop us your" +
                " below information and we'll call or email back when receiving your message:"
        question1Text?.text = question1
        question2Text?.text = question2
        question3Text?.text = question3
    }

    /**
     * Wires the back area, skip, Next, the call icon and the three radio groups.
     */
    override fun bindSlots() {
        backLayout?.setOnClickListener { FragmentUtils.popTop(activity) }

        skipText?.setOnClickListener { activity?.finish() }

        // Next takes one of three paths, checked in order: the article path when the solutions
        // flag is on, the confirmation step when all three answers are Yes, and otherwise contact
        // validation followed by the feedback upload.
        nextButton!!.setOnClickListener {
            if (FeatureFlags.freshdeskSolutionsEnabled) {
                // Only "== true" counts as Yes, so an unanswered question acts like No. If power
                // is not Yes, one id is used whatever the other answers are. Otherwise the pair
                // and mic answers select one of four ids, which gives five in all.
                val index = if(powerYesRadio?.isChecked == true) {
                    if(pairYesRadio?.isChecked == true) {
                        if(micYesRadio?.isChecked == true) {
                            "72000558431"
                        } else {
                            "72000558419"
                        }
                    } else {
                        if(micYesRadio?.isChecked == true) {
                            "72000558430"
                        } else {
                            "72000558428"
                        }
                    }
                } else {
                    "72000558429"
                }

                // The chosen id is placed into the article URL that the embedded help page loads.
                val solutionUrl = String.format("https://support.example/support/solutions/articles/%s?from_type=app",index)
                var freshdeskFrag = FragFreshdeskFragment()
                freshdeskFrag.setTitle("solutions")
                freshdeskFrag.setUrl(solutionUrl)
                freshdeskFrag.setBackToContainer(true)
                freshdeskFrag.setRightText(true, SkinResourcesUtils.getString("alexa_Skip"))
                freshdeskFrag.setNextVisible(false)
                freshdeskFrag.setOpenInNewPage(false)
                (activity as LinkDeviceAddActivity).showFragment(freshdeskFrag, true)
                return@setOnClickListener
            }
            // All three answers Yes skips contact validation entirely and opens the confirmation
            // fragment.
            if(powerYesRadio?.isChecked == true) {
               if(pairYesRadio?.isChecked == true) {
                   if(micYesRadio?.isChecked == true) {
                       var setupfeedb = FraghomewerksFeedbackConfirm()
                       (activity as LinkDeviceAddActivity).showFragment(setupfeedb, true)
                       return@setOnClickListener
                   }
               }
            }
            // Fields are checked in order name, email, phone, and the first one that fails stops
            // the rest with its own message.
            val phone = phoneInput?.text.toString()
            val name = nameInput?.text.toString()
            val email = emailInput?.text.toString()

                // Validate Name
            if (!TextUtils.isEmpty(name)) {
                // trim with "it <= ' '" strips leading and trailing control characters and spaces.
                // A field of only spaces passes the isEmpty check above but is empty after
                // trimming, so it still shows the name error.
                val nstr = name.trim { it <= ' ' }
                if (!TextUtils.isEmpty(nstr)) {
                    // Validate Email
                    if (!TextUtils.isEmpty(email)) {
                        val emailstr = email.trim { it <= ' ' }
                        if (!TextUtils.isEmpty(emailstr)) {

                            // The phone value is only checked for not being blank. An empty or
                            // all-space phone falls through to the telephone message below.
                            if (!TextUtils.isEmpty(phone)) {
                                val phonestr = phone.trim { it <= ' ' }
                                if (!TextUtils.isEmpty(phonestr)) {
                                    sendFeedbackReport()
                                    return@setOnClickListener
                                }
                            }
                            // Message and button texts go through the skin string lookup, with the
                            // English text passed as the key.
                            showMessageDialog(activity, SkinResourcesUtils.getString("Please enter a valid Telephone."), SkinResourcesUtils.getString("setting_Confirm"))
                            return@setOnClickListener
                        } else {
                            showMessageDialog(activity, SkinResourcesUtils.getString("Please enter a valid email address."), SkinResourcesUtils.getString("setting_Confirm"))
                            return@setOnClickListener
                        }
                    } else {
                        showMessageDialog(activity, SkinResourcesUtils.getString("Please enter a valid email address."), SkinResourcesUtils.getString("setting_Confirm"))
                        return@setOnClickListener
                    }
                } else {
                    showMessageDialog(activity, SkinResourcesUtils.getString("Please enter a valid name."), SkinResourcesUtils.getString("setting_Confirm"))
                    return@setOnClickListener
                }
            } else {
                showMessageDialog(activity, SkinResourcesUtils.getString("Please enter a valid name."), SkinResourcesUtils.getString("setting_Confirm"))
                return@setOnClickListener
            }
        }
        callIcon?.setOnClickListener {
            showCallDialog()
        }

        // Each group recomputes the visibility from all three answers, not only from the group
        // that changed.
        powerRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            updateSectionVisibility()
        }
        pairRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            updateSectionVisibility()
        }
        micRadioGroup?.setOnCheckedChangeListener { group, checkedId ->
            updateSectionVisibility()
        }
    }

    //显示哪个label和输入框
    fun updateSectionVisibility() {
        // Does nothing while the solutions flag is on, so both views keep their layout defaults in
        // that mode. Otherwise, all three Yes shows the tips and hides the form.
        if(!FeatureFlags.freshdeskSolutionsEnabled) {
            if(powerYesRadio?.isChecked == true) {
                if(pairYesRadio?.isChecked == true) {
                    if(micYesRadio?.isChecked == true) {
                        userTipsView?.visibility = View.VISIBLE
                        userMsgLayout?.visibility = View.GONE

                        return
                    }
                }
            }

            // Any other combination, including unanswered questions, shows the contact form that
            // the Next validation requires.
            userTipsView?.visibility = View.GONE
            userMsgLayout?.visibility = View.VISIBLE
        }

    }
}
