/*
 * Runs one step of a device-to-Alexa linking flow. On the first onCreateView it builds and themes
 * the view, then starts a chain: cloud session check, app-id project lookup, matching against the
 * device's project, and a skill query that fills label2 and skillInfoJson. The connect button
 * starts a second chain: session check, device registration, then the link-skill fragment, which
 * reads skillInfoJson from the first chain. Both chains show the loading view for 30000 and
 * dismiss it on their failure paths. Skip finishes the host activity; back may first start
 * RenameActivity.
 */
package com.galsaza.view.iotaccountcontrol.autoenable

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.setup.RenameActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference
import com.galsaza.action.iotaccountcontrol.IotAccountManager
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DeviceItem
import com.galsaza.utils.http.HttpClient
import com.galsaza.utils.http.HttpResult
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam
import com.galsaza.view.iotaccountcontrol.util.JsonParser2
import com.galsaza.view.iotaccountcontrol.util.RegistrationHelper
import com.galsaza.view.iotaccountcontrol.model.callback.GetPidByAppid
import com.galsaza.view.pagesmsccontent.amazon.DataInfo
import config.FeatureFlags
import config.ThemeColors
import org.json.JSONException
import org.json.JSONObject

class FragConnectToAlexa : FragIOTAccountLoginBase() {

    /**
     * Cached so that later onCreateView calls return the same view without inflating or binding
     * again.
     */
    private var rootView: View? = null

    /** Logo 图标 */
    private var logoImage: ImageView? = null

    /** 显示两个Logo之间的箭头 */
    private var arrowImage: ImageView? = null

    /** Alexa 图标 */
    private var alexaImage: ImageView? = null

    /** 显示第一个标签文本 */
    private var label1: TextView? = null

    /** 显示第二个标签文本，用于展示要链接的 Skill 信息 */
    private var label2: TextView? = null

    /** 连接按钮，用户点击后执行绑定操作 */
    private var connectButton: Button? = null

    /**
     * Prefix for every IOT_SERVICE log line written by the cloud callbacks below.
     */
    val TAG: String = "FragConnectToAlexa"

    /**
     * 用于主线程的Handler
     */
    var handler: Handler = Handler()
        /**
         * A no-argument Handler uses the looper of the thread that creates the fragment. It posts
         * label updates from network callbacks and re-enables the connect button.
         */
        private set

    /**
     * 用于格式化显示消息的字符串模板，主要用于显示Skill名称。
     */
    var messageFormat: String = "\n" +
            "    Enhance your smart home experience with\n" +
            "    Amazon Alexa and control your device with voice.\n" +
            "    \n" +
            "    The skill must be enabled in the Alexa webpage to\n" +
            "    connect using Alexa.\n" +
            "\n" +
            "    \n" +
            "    We will link skill:\n" +
            "\n" +
            "    %s\n" +
            "    "
        /**
         * Its only placeholder is the single %s, which receives the skill name. The leading spaces
         * and line breaks are shown as they are.
         */
        private set

    /**
     * 存储Skill信息的JSON字符串，用于解析并展示Skill相关的信息
     */
    var skillInfoJson: String = ""


    /**
     * The first read casts the host activity to AccountLoginActivity, so it must happen while the
     * fragment is attached to one. Later reads reuse that value.
     */
    val deviceItem by lazy { (activity as AccountLoginActivity).getCurrentDevice() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Setup runs only once. initView must come first because it fills the view fields that
        // bindSlots and updateTheme use. It also starts the skill load.
        if (this.rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_connect_to_alexa, null)
            initView()
            bindSlots()
            initUtils()
            bindSlots4StepPrevNext(this.rootView)
        }
        return this.rootView
    }
    fun initView() {
        logoImage = rootView!!.findViewById<View>(R.id.iv_logo) as ImageView
        arrowImage = rootView!!.findViewById<View>(R.id.iv_arrow) as ImageView
        alexaImage = rootView!!.findViewById<View>(R.id.iv_alexa) as ImageView
        label1 = rootView!!.findViewById<View>(R.id.tv_label1) as TextView
        label2 = rootView!!.findViewById<View>(R.id.tv_label2) as TextView
        connectButton = rootView!!.findViewById<View>(R.id.btn_connect) as Button
        showPrevViewInVisible(rootView, true)
        showNextViewInVisible(rootView, true)

        setHeaderTitle(rootView, SkinUtils.getString("Connect to Alexa"))
        setNextTitle(rootView, SkinUtils.getString("Skip"))
        setNextTextColor(
            rootView, SkinUtils.createColorStateList(
                ThemeColors.iconColor,
                ThemeColors.dividerColor
            )
        )
        setNextBackground(rootView, null)
        label1!!.setText(SkinUtils.getString("Please connect your device to Alexa"))
        // The cloud lookup starts as soon as the view is first created, before the connect button
        // has a listener.
        loadSkillInfoFromCloud()

    }

    fun bindSlots() {
        connectButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button comes back 2000 ms later whether or not registration has finished, so
                // taps are limited to one every two seconds, not one per registration.
                connectButton!!.setEnabled(false)
                startCloudRegistration()
                handler.postDelayed(Runnable { connectButton!!.setEnabled(true) }, 2000L)
            }
        })
    }

    fun initUtils() {
        updateTheme()
    }

    override fun onClickNext() {
        // Skip does not move to another page: after the base handling it closes the whole host
        // activity.
        super.onClickNext()
        activity?.finish()
    }

    override fun onClickPrev() {
        super.onClickPrev()
        // RenameActivity starts only when the flag is on and the activity came from easylink. The
        // activity is finished in every case. The cast needs the fragment to be attached.
        if (FeatureFlags.enableRenameOnBack) {
            if ((activity as AccountLoginActivity?)!!.isFromEasylink) {
                startActivity(Intent(activity, RenameActivity::class.java))
            }
        }

        activity?.finish()

    }

    /**
     * 从云端加载技能信息，并展示给用户。
     *
     * 此函数首先检查设备项是否存在，然后显示“技能加载”状态，并设置超时为30秒。
     * 接着，检查设备的云端会话。成功后，请求云令牌，如果失败，则关闭加载状态。
     */
    fun loadSkillInfoFromCloud() {
        // With no device, no loading view is shown and no request is sent.
        if (deviceItem == null) {
            return
        }
        // The loading view stays until a failure branch or the skill query dismisses it, or until
        // its timeout ends.
        showSkillLoading(30000)
        IotCloudSessionChecker.checkSession(this.deviceItem
        ) { isSuccess: Boolean ->
            if (isSuccess) {
                // On success the chain goes on through requestCloudToken, handlePidResponse and
                // querySkillByProject.
                requestCloudToken()
            } else {
                dismissLoading()
            }
        }
    }

    /**
     * 显示 Skill 加载对话框。
     *
     * @param timeOut 主要设置对话框的超时时间
     */
    private fun showSkillLoading(timeOut: Int) {
        showLoadingView(timeOut.toLong())
    }

    /**
     * 显示注册加载状态。
     *
     * @param timeOut 存在的超时时间，用于指定加载状态显示的持续时间
     */
    private fun showRegisterLoading(timeOut: Int) {
        showLoadingView(timeOut.toLong())
    }

    /**
     * 关闭加载框的方法。
     */
    private fun dismissLoading() {
        dismissLoadingView()
    }

    /**
     * 显示技能名称
     *
     * @param skillName 技能名称
     */
    private fun showSkillNameMessage(skillName: String) {
        // 在主线程中设置文本，不能在子线程操作 UI
        handler.post(
            Runnable {
                // 使用 skillName 来替换 messageFormat 中的占位符
                val message = String.format(messageFormat, skillName)
                label2!!.setText(message)
            }
        )
    }

    /**
     * 启动云注册操作。
     *
     * 方法首先检查是否有可用的设备项 (deviceItem)，如果没有则直接返回。
     * 如果有可用的设备项，则显示注册加载状态，并超时时间设置为30秒。
     * 接着，检查设备的云端会话，成功后会调用注册设备的方法。
     * 注册流程成功后会打开技能链接页面；注册失败则仅关闭加载状态显示。
     */
    fun startCloudRegistration() {
        if (deviceItem == null) {
            return
        }
        showRegisterLoading(30000)
        IotCloudSessionChecker.checkSession(this.deviceItem
        ) { isSuccess: Boolean ->
            if (isSuccess) {
                val param = IOTRegistDeviceParam()
                param.deviceItem = this.deviceItem
                param.bShowDlg = false
                param.cxt = activity
                // The device's current name is passed as oldDeviceName, and no dialog is requested
                // from the registration step.
                param.oldDeviceName = this.deviceItem.Name
                RegistrationHelper.registerDevice(
                    param,
                    object : RegistrationHelper.RegistrationCallback {
                        override fun onSuccess() {
                            AppLogger.d("IOT_SERVICE", "onIOTRegisterDevice bind success")
                            dismissLoading()
                            // The next page is built from skillInfoJson, which holds whatever the
                            // skill query last stored, or the initial value if that query has not
                            // stored anything.
                            openSkillLinkPage()
                        }

                        override fun onFailure() {
                            AppLogger.w("IOT_SERVICE", "onIOTRegisterDevice bind failed")
                            dismissLoading()
                        }
                    }
                )
            } else {
                dismissLoading()
            }
        }
    }

    /**
     * 根据项目获取技能。
     *
     * @param projectId 项目的标识
     */
    fun querySkillByProject(projectId: String) {
        // On success, loading is dismissed before parsing. Each object in result overwrites
        // skillInfoJson until one with skillName is found. Example: with
        // [{id:1},{id:2,skillName:"S"}], skillInfoJson becomes the second object and label2 shows
        // S. If no object has skillName, the last object is kept and label2 is unchanged.
        IotAccountManager.getInstance().getSkillByProject(
            projectId,
            object : HttpClient.ResultCallback<HttpResult>() {
                override fun onError(e: Exception) {
                    AppLogger.e("IOT_SERVICE", "$TAG get Skill by project faile: $e")
                    dismissLoading()
                }

                override fun onSuccess(res: HttpResult?) {
                    dismissLoading()
                    // The success path assumes a non-null result.
                    AppLogger.e("IOT_SERVICE", "$TAG get Skill by project Success: ${res!!.message}")
                    try {
                        val jsonObj = JSONObject(res.message)
                        if (jsonObj.has("result")) {
                            val resultArray = jsonObj.getJSONArray("result")
                            if (resultArray != null) {
                                for (i in 0 until resultArray.length()) {
                                    // An element that is not a JSONObject fails this cast, which a
                                    // JSONException handler does not catch.
                                    val resultObj = (resultArray[i] as JSONObject)
                                    AppLogger.e("IOT_SERVICE", "$TAG  resultObj: $resultObj")
                                    skillInfoJson = resultObj.toString()
                                    if (resultObj.has("skillName")) {
                                        showSkillNameMessage(resultObj.getString("skillName"))
                                        break
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        AppLogger.e("IOT_SERVICE", "$TAG get Skill by project success jsonException: $e")
                        dismissLoading()
                    }
                }
            }
        )
    }

    /**
     * Fetches the project list for the stored app id and passes a non-null success result to
     * handlePidResponse. A null result leaves the loading view up until its timeout.
     */
    fun requestCloudToken() {
        // get cloudtoken
        IotAccountManager.getInstance().getPidByAppId(
            IOTLocalPreference.getAppId(),
            object : HttpClient.ResultCallback<HttpResult>() {
                override fun onError(e: Exception) {
                    AppLogger.e("IOT_SERVICE", "$TAG getCloudToken faile: $e")
                    dismissLoading()
                }

                override fun onSuccess(res: HttpResult?) {
                    res?.also {
                        handlePidResponse(it)
                    }
                }
            }
        )
    }

    /**
     * 处理响应中的 PID。
     *
     * @param responsePid 包含 PID 信息的响应
     */
    fun handlePidResponse(responsePid: HttpResult) {
        // A null parse result and an empty result list both end the chain, and loading is
        // dismissed.
        val appid = JsonParser2.parse(
            responsePid.message,
            GetPidByAppid::class.java
        )
        AppLogger.e("IOT_SERVICE", "$TAG get GetPid Success: ${responsePid.message}")
        if (appid == null) {
            AppLogger.e("IOT_SERVICE", "$TAG get GetPid Success: appid == null")
            dismissLoading()
        } else {
            if (appid.getResult() == null || appid.getResult()!!.size == 0) {
                AppLogger.e("IOT_SERVICE", "$TAG get GetPid Success: appid.result == null")
                dismissLoading()
            } else {
                var hasPid = false
                // A result with mcuNameList matches when any mcuName equals the device project;
                // otherwise its projectName must match. The first match ends the search over all
                // results, so only one query is started.
                outer@ for (result in appid.getResult()!!) {
                    if (null != result.mcuNameList) {
                        for (mcuName in result.mcuNameList!!) {
                            if (TextUtils.equals(
                                    mcuName.mcuName,
                                    this.deviceItem.devStatus.project
                                )
                            ) {
                                hasPid = true
                                querySkillByProject(result.projectId)
                                break@outer
                            }
                        }
                    } else if (TextUtils.equals(
                            result.getProjectName(),
                            this.deviceItem.devStatus.project
                        )
                    ) {
                        hasPid = true
                        querySkillByProject(result.getProjectId())
                        break
                    }
                }
                // With no match no skill query starts, so loading has to be dismissed here. On a
                // match, querySkillByProject dismisses it.
                if (!hasPid) {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * Opens the next link page to display the skill linking activity.
     *
     * The method performs the following steps:
     * 1. Creates a new instance of `FragIOTLinkSkill`.
     * 2. Parses the `skillInfoJson` into a `LPIoTSkillInfo` object and assigns it to the `FragIOTLinkSkill`; handles JSON parsing exceptions.
     * 3. Populates a `DataInfo` object with the current `DeviceItem` and passes it to the `FragIOTLinkSkill`.
     * 4. Casts the current activity to `AccountLoginActivity` and invokes the `onNextFragment` method to display the `FragIOTLinkSkill`.
     *
     * Error handling:
     * - Catches `JSONException` if there are issues parsing the skill information.
     */
    private fun openSkillLinkPage() {
        val frag = FragIOTLinkSkill()
        try {
            // If parsing throws JSONException, the page still opens, only without skill info set.
            frag.setSkillInfo(JsonParser2.parse(skillInfoJson, LPIoTSkillInfo::class.java))
        } catch (e: JSONException) {
            val exceptionMsg = "${e.message}"
            AppLogger.w("IOT_SERVICE", "parse skill info exception:$exceptionMsg")
        }
        AppLogger.d("IOT_SERVICE", "FragConnectToAlexa:toNext")
        val dataInfo = DataInfo()
        // The link-skill fragment receives the host's content container id and this fragment's
        // device.
        dataInfo.frameId = R.id.activity_content
        dataInfo.deviceItem = this.deviceItem
        dataInfo.type = 2
        frag.setDataInfo(dataInfo)
        (activity as AccountLoginActivity).showFragmentOnUi(frag, true)
    }

    /**
     * 更新UI主题颜色和图标。
     */
    private fun updateTheme() {
        // Called from initUtils after initView, so the view fields are already set. A missing view
        // or a drawable not found in the skin leaves that image as the layout defines it.
        applyHeaderStyle(rootView)
        applyButtonTheme()

         //应用按钮背景和文字颜色

        // 设置logo图标
        if (logoImage != null) {
            val logoDrawable: Drawable? = SkinUtils.getDrawable("icon_iot_logo")
            if (logoDrawable != null) {
                logoImage!!.setImageDrawable(logoDrawable)
            }
        }

        // 设置箭头图标
        if (arrowImage != null) {
            val arrowDrawable: Drawable? = SkinUtils.getDrawable("icon_iot_arrow")
            if (arrowDrawable != null) {
                arrowImage!!.setImageDrawable(arrowDrawable)
            }
        }

        // 设置alexa图标
        if (alexaImage != null) {
            val alexaDrawable: Drawable? = SkinUtils.getDrawable("icon_iot_alexa")
            if (alexaDrawable != null) {
                alexaImage!!.setImageDrawable(alexaDrawable)
            }
        }
    }

    /**
     * 应用按钮的颜色主题。
     */
    private fun applyButtonTheme() {
        // 设置文字颜色
        label1?.setTextColor(ThemeColors.emphasisTextColor)
        label2?.setTextColor(ThemeColors.emphasisTextColor)
        // The button background is tinted from the skin's btn_background with two theme colors.
        val buttonBackground = SkinUtils.tintDrawable(
            SkinUtils.getDrawable("btn_background"), SkinUtils.createColorStateList(
                ThemeColors.progressColor, ThemeColors.borderColor
            )
        )
        // If the skin has no btn_background, the button keeps both its layout background and its
        // layout text color. The labels are recolored in either case.
        if (connectButton != null && buttonBackground != null) {
            connectButton?.setTextColor(ThemeColors.titleColor)
            connectButton?.setBackground(buttonBackground)
        }
    }
}
