/*
 * Shows the last setup screen for a device, listing optional features the user can open or leave,
 * then closing the setup activity on Done. onCreateView runs initView, bindSlots and initUtils in
 * that order: initView fills the option list and creates the adapter, and bindSlots then attaches
 * click handlers to that adapter and to the Done button. Each onResume asks for the device's login
 * state until a logged callback has arrived, and refreshes the Enable_Chromecast row from the
 * device status. Both refreshes are posted through the handler and change only the first row whose
 * id matches.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.alexa.AlexaActionUtil
import com.zentalia.alexa.AlexaActivity
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.app.WAApplication
import com.galsaza.model.DataFragInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.amazon.AlexaProfileInfo
import com.galsaza.utils.device.ApSetupPrefs
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase
import config.ThemeColors

class FragOOBEAlmostDone : FragEasyLinkBackBase() {
    private var rootView: View? = null
    private var titleLabel: TextView? = null
    private var subtitleLabel: TextView? = null
    private var doneButton: Button? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Read by initView for the option list and subtitle, so it needs to be assigned before
     * onCreateView runs.
     */
    var deviceItem: DeviceItem? = null
    var adapter: OOBEAlmostDoneAdapter? = null
    /**
     * Set only by the logged callback and never cleared, so once true, onResume stops calling
     * checkAlexaLogin.
     */
    private var alexaLoggedIn = false
    /**
     * The update methods find a row by its index in this list and notify the adapter at that
     * index, which relies on the adapter showing rows in this list's order.
     */
    var optionItems: ArrayList<OOBEAlmostDoneOptionItem>? = ArrayList()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted updates run there.
     */
    private var handler: Handler? = object : Handler() {}

    /**
     * Each of the three callbacks dismisses the loading view. Only logged sets alexaLoggedIn,
     * while login and failed both leave the row offering Enable.
     */
    private fun checkAlexaLogin() {
        showLoadingView()
        AlexaActionUtil.getUserInfo(deviceItem?.uuid, object : AlexaActionUtil.IAlexaLoginCallback {
            override fun logged() {
                dismissLoadingView()
                alexaLoggedIn = true
                updateAlexaOptionStatus(true)
            }

            override fun login(info: AlexaProfileInfo?) {
                dismissLoadingView()
                updateAlexaOptionStatus(false)
            }

            override fun failed() {
                dismissLoadingView()
                updateAlexaOptionStatus(false)
            }
        })
    }

    /**
     * The device is handed over through the application-wide field rather than through an intent
     * extra.
     */
    private fun openAlexa() {
        val intent = Intent(activity, AlexaActivity::class.java)
        WAApplication.me.alexaDeviceItem = deviceItem
        startActivity(intent)
    }

    /**
     * Passes the device uuid and the option source as extras, together with a fragment tag string.
     */
    private fun openChromecastSettings() {
        val intent = Intent(activity, ContainerActivity::class.java)
        intent.putExtra("FRAGMENT_TAG", "Chromecast built in enable service")
        intent.putExtra("Device_UUID", deviceItem?.uuid)
        intent.putExtra("Opt_Source", DataFragInfo.getOptSource())
        startActivity(intent)
    }

    /**
     * Both overrides only delegate to NoOpCallback, so the outcome of setInitialConfiguration is
     * not acted on here.
     */
    class ChromecastCallback : NoOpCallback() {
        override fun onFailure(e: Exception?) {
            super.onFailure(e)
        }

        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
        }
    }

    /**
     * Runs only for projects that pass isWiiMNotMiniDevice. It stores setup status 1 locally,
     * mirrors it in the in-memory devStatus, and then sends it to the device. Projects that pass
     * only isRobertsProject get the option row but no call here.
     */
    private fun enableChromecastDevice() {
        val device = deviceItem ?: return
        val project = device.project
        if (DeviceProperty.isWiiMNotMiniDevice(project)) {
            ApSetupPrefs.saveSetupStatus(device.uuid, 1)
            device.devStatus?.initialConfiguration = 1
            DeviceSettingAction.setInitialConfiguration(device, 1, ChromecastCallback())
        }
    }

    /**
     * Rebuilds the list from scratch, with at most two rows: Enable_Chromecast first, then
     * Work_With_Alexa. For example, a qualifying project with Alexa support yields two rows, and a
     * device matching neither check yields an empty list.
     */
    private fun buildOptions() {
        optionItems?.clear()
        val chromecastItem = OOBEAlmostDoneOptionItem()
        val project = deviceItem?.project
        if (DeviceProperty.isWiiMNotMiniDevice(project) || DeviceProperty.isRobertsProject(project)) {
            val item = OOBEAlmostDoneOptionItem()
            item.id = OOBEAlmostDoneOptionItem._OPTION.Enable_Chromecast
            item.icon_name = "icon_setting_chromecast_rate"
            item.title = SkinUtils.getString("NewDeviceList_Enable_Chromecast_built_in")
            var devName = DeviceResourceUtil.findDeviceInfo(deviceItem?.project)?.name
            item.desc = String.format(SkinUtils.getString("newadddevice_Stream_music_directly_from_hundreds_of_apps_to____"), devName)
            // Only a cast_enable of exactly 1 counts as enabled. Any other value, or a missing
            // devStatus, shows Enable.
            if (deviceItem?.devStatus?.cast_enable == 1) {
                item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enabled
                item.status?.title = SkinUtils.getString("")
            } else {
                item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enable
                item.status?.title = SkinUtils.getString("NewDeviceList_Enable")
            }
            item.status?.icon = "icon_alexa_lan_checked"
            optionItems?.add(item)
        }
        // A missing devStatus is treated as no Alexa support.
        if (deviceItem?.devStatus?.isSupportAmazonAlexa ?: false) {
            val item = OOBEAlmostDoneOptionItem()
            item.id = OOBEAlmostDoneOptionItem._OPTION.Work_With_Alexa
            item.icon_name = "icon_work_with_alexa"
            item.title = SkinUtils.getString("newadddevice_Work_with_Alexa")
            item.desc = SkinUtils.getString("newadddevice_Play_with_other_Alexa_devices_in_group_or_control_it_from_another_Alexa_built_in_device_with_voice_")
            // This row always starts as Enable. Its real state arrives later through
            // checkAlexaLogin and updateAlexaOptionStatus.
            item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enable
            item.status?.title = SkinUtils.getString("NewDeviceList_Enable")
            item.status?.icon = "icon_alexa_lan_checked"
            optionItems?.add(item)
        }
    }

    /**
     * Stops at the first Work_With_Alexa row. If there is none, for example on a device without
     * Alexa support, the posted block changes nothing.
     */
    private fun updateAlexaOptionStatus(logged: Boolean) {
        handler?.post(Runnable {
            for ((i, item) in optionItems?.withIndex()!!) {
                if (item.id != OOBEAlmostDoneOptionItem._OPTION.Work_With_Alexa) {
                    continue
                }
                if (logged) {
                    item.status?.title = SkinUtils.getString("")
                    item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enabled
                } else {
                    item.status?.title = SkinUtils.getString("NewDeviceList_Enable")
                    item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enable
                }
                // Passes the status view id as the change payload instead of rebinding the whole
                // row without one.
                adapter?.notifyItemChanged(i, R.id.tv_status)
                break
            }
        })
    }

    /**
     * Because onResume calls this, a change to cast_enable made while another screen was in front
     * shows up when the user comes back.
     */
    private fun updateChromecastOptionStatus() {
        handler?.post(Runnable {
            for ((i, item) in optionItems?.withIndex()!!) {
                if (item.id != OOBEAlmostDoneOptionItem._OPTION.Enable_Chromecast) {
                    continue
                }
                if (deviceItem?.devStatus?.cast_enable == 1) {
                    item.status?.title = SkinUtils.getString("")
                    item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enabled
                } else {
                    item.status?.title = SkinUtils.getString("NewDeviceList_Enable")
                    item.status?.status = OOBEAlmostDoneOptionItem._STATUS.Enable
                }
                adapter?.notifyItemChanged(i, R.id.tv_status)
                break
            }
        })
    }

    /**
     * The layout is inflated with a null parent, so the root takes no layout params from the
     * container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.frag_oobe_almost_done, null)
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    /**
     * Depends on initView having created doneButton and adapter. Called earlier, the safe calls
     * would skip silently and nothing would respond to taps.
     */
    fun bindSlots() {
        doneButton?.setOnClickListener {
            // Device configuration is sent before the activity finishes, so the request starts
            // whatever the user chose.
            enableChromecastDevice()
            activity?.finish()
        }
        adapter?.setOnItemClickListener(object : OOBEAlmostDoneAdapter.OnItemClickListener {
            override fun onItemClick(item: OOBEAlmostDoneOptionItem?) {
                // A null item, or an id other than these two, is ignored.
                when {
                    item?.id == OOBEAlmostDoneOptionItem._OPTION.Work_With_Alexa -> {
                        openAlexa()
                    }
                    item?.id == OOBEAlmostDoneOptionItem._OPTION.Enable_Chromecast -> {
                        openChromecastSettings()
                    }
                }
            }
        })
    }

    fun initView() {
        titleLabel = rootView?.findViewById(R.id.txt_label_1)
        subtitleLabel = rootView?.findViewById(R.id.txt_label_2)
        doneButton = rootView?.findViewById(R.id.btn_done)
        recyclerView = rootView?.findViewById(R.id.recycle_view)

        doneButton?.text = SkinUtils.getString("devicelist_Done")

        titleLabel?.apply {
            text = SkinUtils.getString("newadddevice_Almost_Done_")
            setTextColor(ThemeColors.cardBackgroundColor)
        }

        subtitleLabel?.apply {
            // If no device info is found, toString on the null name inserts the text "null" into
            // the subtitle rather than throwing.
            text = String.format(
                SkinUtils.getString("newadddevice____is_versatile__For_better_listening_experience__we_recommend_you_to_set_up_the_following_functions"),
                DeviceResourceUtil.findDeviceInfo(deviceItem?.project)?.name.toString())
            setTextColor(ThemeColors.cardBackgroundColor)
        }

        showPrevViewGone(rootView, false)
        showNextViewGone(rootView, false)
        showHeaderTitleView(rootView, true)
        setPrevTitle(rootView, SkinUtils.getString(""))

        setNextTitle(rootView, SkinUtils.getString(""))
        setHeaderTitle(rootView, SkinUtils.getString("").uppercase())

        // Filling the list before creating the adapter means setItems receives the built rows.
        buildOptions()
        adapter = OOBEAlmostDoneAdapter().apply {
            setItems(optionItems)
        }
        recyclerView?.adapter = adapter
    }

    fun initUtils() {
        applyTheme(rootView)
        doneButton?.apply {
            background = SkinUtils.tintDrawable(
                SkinUtils.wrapDrawable(WAApplication.me.resources.getDrawable(R.drawable.btn_background)),
                SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor)
            )
            setTextColor(ThemeColors.titleColor)
        }
    }

    /**
     * The Alexa check repeats on each resume until it reports logged in, while the Chromecast row
     * is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!alexaLoggedIn) {
            checkAlexaLogin()
        }
        updateChromecastOptionStatus()  // Update Chromecast option based on DeviceStatus
    }
}
