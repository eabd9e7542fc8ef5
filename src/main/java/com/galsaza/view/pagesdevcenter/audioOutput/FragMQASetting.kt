/*
 * Shows and changes the MQA receiver capability of the backup device on a settings page. Each
 * resume requests the capability, channel mode, EQ state and preset name through
 * DeviceSettingAction, reads volume control from the device status, and caches the results in
 * fields. The capability drives the switch, the capability row's enabled state and its label.
 * Toggling the switch by hand sends NO_MQA_SUPPORT or Decoder_OFF and, on success, posts an
 * MqaStatusEvent that this fragment also subscribes to. Tapping the capability row opens
 * MqaSelectPopup with the cached values, which stay empty strings until their requests have
 * answered.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceInfo
import com.galsaza.model.DeviceItem
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.dlg.MqaSelectPopup
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors
import me.grantland.widget.AutofitTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

class FragMQASetting : FragBaseAudioOutput() {
    private var headerView: View? = null
    private var mqaLayout: LinearLayout? = null
    private var caliLayout: RelativeLayout? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var tipsView1: TextView? = null
    private var tipsView2: TextView? = null

    private var onOffSwitch: Switch? = null
    private var mqaTitleView: TextView? = null
    private var mqaDescView: TextView? = null
    private var caliTitleView: TextView? = null
    private var moreTextView: AutofitTextView? = null
    private var moreImageView: ImageView? = null
    private var selectTipsView: TextView? = null

    private var deviceItem: DeviceItem? = null

    /**
     * Last capability confirmed by the device. setMqaReceiverCap's error path restores the switch
     * from it, and it is handed to the popup.
     */
    private var mqaType: EnumMQA = EnumMQA.Decoder_OFF

    /**
     * Cached answers passed untouched to MqaSelectPopup. Each stays empty until its request
     * succeeds, and volumeControl is copied from the device status rather than fetched.
     */
    private var eqState = ""
    private var presetName = ""
    private var channelMode = ""
    private var volumeControl = ""
    /**
     * Ordinals double as the device codes: UNKNOWN 0, NO_MQA_SUPPORT 1, DECODER_ONLY 2, RENDERER
     * 3, DECODER_AND_RENDERER 4, Decoder_OFF 5. Reordering the entries changes what
     * setMqaReceiverCap sends and what the "5" comparisons mean.
     */
    enum class EnumMQA {
        UNKNOWN,            // 未知
        NO_MQA_SUPPORT,
        DECODER_ONLY,
        RENDERER,           // 仅渲染
        DECODER_AND_RENDERER,// 解码+渲染
        Decoder_OFF         // 关闭
    }

    /**
     * EventBus payload carrying a newly set mode and the label to show on the capability row;
     * onEventMessage applies both.
     */
    class MqaStatusEvent {
        var mode: EnumMQA = EnumMQA.Decoder_OFF
        var text: String = ""
    }

    /**
     * Parses the EQ band response as JSON and keeps EQStat and Name when present. A missing key
     * leaves the earlier value, and a null backup device skips the request entirely.
     */
    private fun loadPresetEqBand() {
        val device: DeviceItem = WAApplication.instance.backupDevice ?: return
        DeviceSettingAction.getEqBand(device, object : NoOpCallback() {
            override fun onError(e: Exception?) {
                super.onError(e)
                AppLogger.appLog.e("UI", "getPresetEQBand e=$e")
            }

            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (result is HttpResult) {
                    val body = result.message
                    AppLogger.appLog.e("UI", "getPresetEQBand body band=" + body)

                    try {
                        val jsonObject = JSONObject(body)
                        if (jsonObject.has("EQStat")) {
                            //eq状态
                            eqState = jsonObject.getString("EQStat")
                        }
                        if (jsonObject.has("Name")) {
                            //当前预设名称
                            presetName = jsonObject.getString("Name")
                        }
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                        // A body that is not valid JSON goes to this callback's own onError, so it
                        // is only logged.
                        onError(Exception("fail"))
                    }
                } else {
                    onError(Exception("fail"))
                }
            }
        })
    }

    /**
     * Requests by the backup device's IP and stores the whole response body as the channel mode,
     * without parsing it.
     */
    fun loadChannelMode() {
        val device: DeviceItem = WAApplication.instance.backupDevice ?: return
        DeviceSettingAction.getChannelMode(device.IP, object : NoOpCallback() {
            override fun onError(e: Exception?) {
                super.onError(e)
                AppLogger.appLog.e("NOVA-UI", "getChannelMode e" + e)
            }

            override fun onSuccess(responseObject: Any?) {
                super.onSuccess(responseObject)
                if (responseObject != null && responseObject is HttpResult) {
                    val body = responseObject.message
                    AppLogger.appLog.e("NOVA-UI", "getChannelMode success body=" + body)
                    channelMode = body
                } else {
                    onError(Exception("fail"))
                }
            }
        })
    }

    /**
     * Uses deviceItem captured in onCreateView, whereas the other two loaders read backupDevice at
     * call time.
     */
    fun loadMqaReceiverCap() {
        DeviceSettingAction.getMqaReceiverCap(deviceItem, object : NoOpCallback() {
            override fun onError(e: Exception?) {
                super.onError(e)
                AppLogger.appLog.e("NOVA-UI", "getMQAReceiverCap e:" + e)
            }

            override fun onSuccess(responseObject: Any?) {
                super.onSuccess(responseObject)
                if (responseObject != null && responseObject is HttpResult) {
                    val body = (responseObject).message
                    AppLogger.appLog.e("NOVA-UI", "getMQAReceiverCap success body=" + body)
                    // Maps the code to a label and a mode. A body other than 1, 3, 4 or 5 changes
                    // neither, while the lines below still treat it as on because it is not "5".
                    when (body) {
                        "1" -> {
                            moreTextView?.text = SkinUtils.getString("NewDeviceList_No_MQA")
                            mqaType = EnumMQA.NO_MQA_SUPPORT
                        }

                        "3" -> {
                            moreTextView?.text = SkinUtils.getString("NewDeviceList_Renderer_only")
                            mqaType = EnumMQA.RENDERER
                        }

                        "4" -> {
                            moreTextView?.text = SkinUtils.getString("NewDeviceList_Decoder_and_renderer")
                            mqaType = EnumMQA.DECODER_AND_RENDERER
                        }

                        "5" -> {
                            moreTextView?.text = SkinUtils.getString("")
                            mqaType = EnumMQA.Decoder_OFF
                        }
                    }
                    AppLogger.appLog.e("NOVA-UI", "getMQAReceiverCap success type=" + mqaType)

                    // 状态赋值 5为关闭、其它都是开启
                    onOffSwitch?.isChecked = body.toString() != "5"
                    caliLayout?.isEnabled = body.toString() != "5"
                    updateMqaTextColor(body.toString() != "5")

                } else {
                    onError(Exception("fail"))
                    return
                }
            }
        })
    }


    fun setMqaReceiverCap(type: EnumMQA) {
        // type 以枚举序号发送，5 为关闭
        DeviceSettingAction.setMqaReceiverCap(deviceItem, type.ordinal.toString(), object : NoOpCallback() {
            override fun onError(e: Exception?) {
                super.onError(e)
                AppLogger.appLog.e("NOVA-UI", "SetMQAReceiverCap success e=" + e)
                // mqaType is left unchanged on failure, so this returns the switch and row to the
                // last confirmed state. That undoes the immediate change the listener made before
                // sending.
                val on = mqaType != EnumMQA.Decoder_OFF
                activity?.runOnUiThread {
                    onOffSwitch?.isChecked = on
                    caliLayout?.isEnabled = on
                }
            }

            override fun onSuccess(responseObject: Any?) {
                super.onSuccess(responseObject)
                if (responseObject != null && responseObject is HttpResult) {
                    // mqaType moves to the requested type only after the device has answered with
                    // a result.
                    mqaType = type
                    val res = responseObject

                    caliLayout?.isEnabled = type.ordinal.toString() != "5"
                    updateMqaTextColor(type.ordinal.toString() != "5")

                    // 发送通知一起的刷新值
                    val item = MqaStatusEvent()
                    item.mode = type
                    // Only NO_MQA_SUPPORT gets a label; every other mode clears the text that
                    // onEventMessage shows.
                    if (type == EnumMQA.NO_MQA_SUPPORT) {
                        item.text = SkinUtils.getString("NewDeviceList_No_MQA")
                    } else {
                        item.text = ""
                    }
                    // This fragment is itself registered, so the post comes back through
                    // onEventMessage, which updates the label, mqaType and title colour.
                    EventBus.getDefault().post(item)

                    val body = res.message
                    AppLogger.appLog.e("NOVA-UI", "SetMQAReceiverCap success body=" + body)
                } else {
                    onError(Exception("fail"))
                }
            }
        })
    }

    /**
     * Dims the capability title to 40% alpha when off. It posts to the UI thread so that network
     * callbacks can call it.
     */
    fun updateMqaTextColor(state: Boolean) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (!state) {
                    caliTitleView?.setTextColor(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))
                } else {
                    caliTitleView?.setTextColor(ThemeColors.sectionColor)
                }
            }
        })
    }

    override fun onBackKeyDown() {
        FragmentUtils.popTop(activity)
    }

    /**
     * Captures backupDevice on each view creation for the capability requests. Setup then runs as
     * initView, bindSlots, initUtils, since bindSlots and initUtils use the views that initView
     * looks up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        deviceItem = WAApplication.instance.backupDevice
        // The inflated root is kept across view recreation, so later passes look up and rebind the
        // same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_mqa_setting, null)
        }

        // The guard prevents a second registration when onCreateView runs again before onDestroy;
        // EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    /**
     * Unregistering happens only here, so events still reach this fragment while its view is
     * destroyed but the fragment lives on.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        headerView = rootView?.findViewById(R.id.vheader)
        mqaLayout = rootView?.findViewById(R.id.vlayout_maq)
        caliLayout = rootView?.findViewById(R.id.vlayout_maq_cali)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        tipsView1 = rootView?.findViewById(R.id.tv_tips_1)
        tipsView2 = rootView?.findViewById(R.id.tv_tips_2)

        titleView?.let { title ->
            title.setText(SkinUtils.getString("NewDeviceList_MQA"))
            title.setTextColor(ThemeColors.sectionColor)
        }

        mqaTitleView = rootView?.findViewById(R.id.vtv_mqa_title)
        mqaDescView = rootView?.findViewById(R.id.tv_mqa_des)
        mqaTitleView?.let {
            it.setText(SkinUtils.getString("NewDeviceList_MQA_Beta"))
            it.setTextColor(ThemeColors.sectionColor)
        }

        mqaDescView?.let {
            // Looks up device info by the device's project and formats its name into the
            // description string.
            val info: DeviceInfo? = DeviceResourceUtil.findDeviceInfo(deviceItem?.devStatus?.project)
            var desc = SkinUtils.getString("NewDeviceList_Enable_it_to_support_the_MQA_audio_for_TIDAL_Connect__It_provides_up_to_96_kHz_24_bit_PCM_audio__If_")
            desc = String.format(desc, info?.name)
            it.setText(desc)
            it.setTextColor(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))
        }

        // On/Off switch with tinted track
        onOffSwitch = rootView?.findViewById(R.id.onOff_mqa)
        // The thumb uses a fixed drawable. The track is the skin drawable tinted with
        // secondaryTextColor blended with the accent, and stays the default if tinting returns
        // null.
        onOffSwitch?.let { sw ->
            sw.setBackground(null)

            val accentColor = ThemeColors.accentColor

            val thumbColor = accentColor
            sw.setThumbResource(R.drawable.global_switch_thumb)

            // Tinted track: blend of secondaryTextColor and accent color
            val trackColor = SkinUtils.blendColors(ThemeColors.secondaryTextColor, thumbColor)
            val trackDrawable = SkinUtils.loadDrawable(
                com.galsaza.app.WAApplication.instance, 0, "global_switch_track"
            )
            SkinUtils.tintDrawable(trackDrawable, trackColor)?.let {
                sw.setTrackDrawable(it)
            }
        }

        selectTipsView = rootView?.findViewById(R.id.tv_select_tips)
        selectTipsView?.let {
            it.setText(SkinUtils.getString("NewDeviceList_Select_MQA_capability_of_your_external_DAC"))
            it.setTextColor(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))
        }

        caliTitleView = rootView?.findViewById(R.id.vtv_mqa_cali_title)
        caliTitleView?.let {
            it.setText(SkinUtils.getString("NewDeviceList_MQA"))
            it.setTextColor(ThemeColors.sectionColor)
        }

        moreImageView = rootView?.findViewById(R.id.vmore_mqa)
        moreImageView?.let {
            it.setBackground(SkinUtils.getDrawable("devicelist_settings_more_default"))
            it.background.setTint(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))
        }

        moreTextView = rootView?.findViewById(R.id.tv_more)
        moreTextView?.setTextColor(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))

        tipsView1?.let {
            var tips = SkinUtils.getString("NewDeviceList_To_make_MQA_enabled_DAC_work__the_following_settings_will_be_automatically_set_when_MQA_DAC_is_selected__Please_don_t_change_these_settings__n_n__Turn_off_EQ_n__Turn_off_Mono_n__Turn_on_the_fixed_volume_output_n_n___device_supports_a_bit_perfect_function_via_digital_optical_and_coaxial_output__it_outputs_the_same_bit_depth_and_sample_rate_as_your_music_source_____device_supports_88_2kHz_or_96kHz_output_with_MQA__so_please_make_sure_the_SPDIF_COAX_output_resolution_is_at_le")
            // Both placeholders in the tips string receive the same fixed name.
            tips = String.format(tips, "Nimbus", "Nimbus")
            it.setText(tips)
            it.setTextColor(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))
        }

        tipsView2?.let {
            // The second tip is filled and styled but kept hidden.
            it.setVisibility(View.GONE)
            it.setText(SkinUtils.getString("devicesetting_mqatips2"))
            it.setTextColor(SkinUtils.withAlpha(0.4f, ThemeColors.sectionColor))
        }
    }

    override fun bindSlots() {
        if (backButton != null) {
            backButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackKeyDown()
                }
            })
        }

        onOffSwitch?.let {
            it.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // isPressed separates user taps from the programmatic isChecked writes in
                    // loadMqaReceiverCap and the error path, which must not send another request.
                    if (buttonView!!.isPressed) {
                        //开启时设为 NO_MQA_SUPPORT, 关闭时设为 Decoder_OFF
                        if (isChecked) {
                            // The row is enabled or disabled at once; the error callback reverts
                            // it if the request fails.
                            caliLayout?.isEnabled = true
                            setMqaReceiverCap(EnumMQA.NO_MQA_SUPPORT)
                        } else {
                            caliLayout?.isEnabled = false
                            setMqaReceiverCap(EnumMQA.Decoder_OFF)
                        }
                    }
                }
            })
        }

        caliLayout?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The popup gets the cached mode and settings as they stand at tap time, so
                    // values still loading arrive as empty strings.
                    val popup = MqaSelectPopup(activity, rootView, mqaType,
                        eqState, channelMode, volumeControl, presetName)
                    popup.showAtLocation(rootView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            })
        }
    }

    override fun initUtils() {
        headerView?.setBackgroundColor(ThemeColors.listItemColor)

        caliLayout?.let {
            val bgDrawable = SkinUtils.getTintedDrawable("bg_ticket_item", SkinUtils.withAlpha(0.08f, ThemeColors.sectionColor))
            it.setBackground(bgDrawable)
        }

        mqaLayout?.let {
            val bgDrawable = SkinUtils.getTintedDrawable("bg_ticket_item", SkinUtils.withAlpha(0.08f, ThemeColors.sectionColor))
            it.setBackground(bgDrawable)
        }
    }

    /**
     * The base onResume has already applied the theme. The three requests are started in turn, and
     * each callback writes only its own field or views.
     */
    override fun onResume() {
        super.onResume()
        loadMqaReceiverCap()
        loadChannelMode()
        loadPresetEqBand()
        // volumeControl keeps its previous value when there is no backup device.
        WAApplication.instance.backupDevice?.let {
            volumeControl = it.devStatus.volum_control.toString()
        }
    }


    /**
     * Delivered on the main thread already, so runOnUiThread runs the block at once; nothing
     * happens if the fragment has no activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(eventItem: MqaStatusEvent) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                moreTextView?.text = eventItem.text
                // Adopts the posted mode as the confirmed one, so a later popup or a failed
                // request uses it.
                mqaType = eventItem.mode
                updateMqaTextColor(eventItem.mode != EnumMQA.Decoder_OFF)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
