/*
 * Shows a Chromecast management page that lists eligible devices in two sections: those with
 * casting already on, and those that can turn it on. For some devices it also adds a block of help
 * links. onCreateView inflates the layout, and initView then finds the views, creates the adapter
 * and starts loadDevices. bindSlots afterwards attaches click handling to that adapter.
 * loadDevices queries each matching device's properties through callbacks and sorts the devices
 * into enabledItems or availableItems; once every query has answered, refreshAdapter rebuilds the
 * flat allItems list on the uihd handler and hands it to the adapter.
 */
package com.galsaza.view.pagesmsccontent.chromecast

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.firebase.FirebaseTracker
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DataFragInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.service.DeviceManager
import com.galsaza.utils.ProjectConfigLoader
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.galsaza.view.pagesmsccontent.menu_settings.ContentSettingItem
import com.galsaza.view.pagesmsccontent.menu_settings.SETTING_ITEM_TYPE
import config.ThemeColors
import java.util.concurrent.atomic.AtomicInteger

class FragChromecastManager: FragChromecastBase() {

    // 页面区块视图
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var logoView: ImageView? = null
    private var labelView: TextView? = null
    private var subLabelView: TextView? = null
    private var recyclerView: RecyclerView? = null

    // 列表适配器
    var adapter: ContentSettingAdapter? = null
        private set

    // 列表数据源（扁平列表，包含此页面要显示的所有item）
    private var allItems: ArrayList<ContentSettingItem> = ArrayList()
    // 列表数据源（已开启chromecast）
    private var enabledItems  : ArrayList<ContentSettingItem>  = ArrayList()
    // 列表数据源（可以开启chromecast）
    private var availableItems  : ArrayList<ContentSettingItem>  = ArrayList()
    // model特性列表
    private var featureItems  : ArrayList<ContentSettingItem>? = ArrayList()
    /**
     * Appends the help-link section to allItems: a header row, then the link rows. The link rows
     * are built only while featureItems is empty, and later calls append the same objects again.
     * This must run after rebuildAllItems, which clears allItems; otherwise the section would be
     * wiped.
     */
    private fun buildFeatureItems() {
        // Recreates the list if it was ever set to null, so the apply block below always has a
        // list to work on.
        this.featureItems?: run {
            this.featureItems = ArrayList()
        }
        // 创建Header Item
        val headerItem = ContentSettingItem()
        headerItem.title = SkinUtils.getString("NewDeviceList_Explore_Chromecast_Audio")
        headerItem.item_type = SETTING_ITEM_TYPE.NONE
        headerItem.strBGName = ""
        // The header is added on every call, ahead of the link rows.
        this.allItems.add(headerItem)

        // 添加开启功能列表
        this.featureItems?.apply {
            // Built on an earlier refresh, so the existing rows are appended again instead of
            // creating new ones.
            if (size > 0) {
                this@FragChromecastManager.allItems.addAll(this)
            } else {
                // chromecast features
                val item0 = ContentSettingItem().apply {
                    // OPTION_3 marks a link row, and the click handler opens its sub_desc in a
                    // browser when it starts with http. The four rows get background names -1, 0,
                    // 0, 1, the same first/middle/last pattern that applyItemBackgrounds uses for
                    // device rows.
                    item_type = SETTING_ITEM_TYPE.OPTION_3
                    strBGName = "-1"
                    title = SkinUtils.getString("NewDeviceList_Chromecast_Audio_Features")
                    icon_more_name = "icon_chromecast_explore_audio_link"
                    bEnableClick = true
                    bvisibleMore = true
                    // The URL is stored in sub_desc, but it is not shown as text.
                    bShowSubDesc = false
                    // 页面URL
                    sub_desc = ProjectConfigLoader.getInstance().getValue("chromecast_audio_features_url")
                }
                add(item0)
                // chromecast supported audio apps
                val item1 = ContentSettingItem().apply {
                    item_type = SETTING_ITEM_TYPE.OPTION_3
                    strBGName = "0"
                    title = SkinUtils.getString("NewDeviceList_Supported_Audio_Apps")
                    icon_more_name = "icon_chromecast_explore_audio_link"
                    bEnableClick = true
                    bvisibleMore = true
                    bShowSubDesc = false
                    // 页面URL
                    sub_desc = ProjectConfigLoader.getInstance().getValue("chromecast_supported_audio_apps_url")
                }
                add(item1)
                // Tutorials
                val item2 = ContentSettingItem().apply {
                    item_type = SETTING_ITEM_TYPE.OPTION_3
                    strBGName = "0"
                    title = SkinUtils.getString("NewDeviceList_Chromecast_Audio_Tutorials")
                    icon_more_name = "icon_chromecast_explore_audio_link"
                    bEnableClick = true
                    bvisibleMore = true
                    bShowSubDesc = false
                    // 页面URL
                    sub_desc = ProjectConfigLoader.getInstance().getValue("chromecast_audio_tutorials_url")
                }
                add(item2)
                // Help Center
                val item3 = ContentSettingItem().apply {
                    item_type = SETTING_ITEM_TYPE.OPTION_3
                    strBGName = "1"
                    title = SkinUtils.getString("NewDeviceList_Chromecast_Audio_Help_Center")
                    icon_more_name = "icon_chromecast_explore_audio_link"
                    bEnableClick = true
                    bvisibleMore = true
                    bShowSubDesc = false
                    // 页面URL
                    sub_desc = ProjectConfigLoader.getInstance().getValue("chromecast_audio_help_center_url")
                }
                add(item3)

                // Appended only after all four rows are in featureItems, so they reach allItems on
                // the first call as well.
                this@FragChromecastManager.allItems.addAll(this)
            }
        }
    }

    //////////////////////////////////////Business Method Start/////////////////////////////////////////////////
    // 辅助方法：打开开启服务页面
    private fun openEnableService(item: ContentSettingItem?) {
        // Step 1: Create.
        val frag = FragChromecastEnableService()
        // Step 2: Set data.
        val fragData = DataFragInfo()
        // Looks up the device by the tapped row's uuid and copies the frame id and type from this
        // page, so the new fragment opens in the same container. It needs dataFragInfo with both
        // values set, because the !! calls throw otherwise.
        fragData.setDeviceItem( DeviceManager.me().getDeviceByUuid(item?.uuid) )
        fragData.setFrameId( dataFragInfo?.getFrameId()!! )
        fragData.setType( dataFragInfo?.getType()!! )
        frag.dataFragInfo = fragData
        FragmentUtils.addFragment(getActivity(), dataFragInfo?.getFrameId()!!, frag, true)
    }

    // 辅助方法：打开如何启用Chromecast内置页面
    private fun openHelpCastEnable(item: ContentSettingItem?) {
        // Builds its argument the same way as openEnableService: the device is found by the row's
        // uuid, and the frame id and type come from this page.
        val page = FragChromecastHelpCastEnable()
        val dataInfo = DataFragInfo()
        dataInfo.setDeviceItem( DeviceManager.me().getDeviceByUuid(item?.uuid) )
        dataInfo.setFrameId( dataFragInfo?.getFrameId()!! )
        dataInfo.setType( dataFragInfo?.getType()!! )
        page.dataFragInfo = dataInfo
        FragmentUtils.addFragment(getActivity(), dataFragInfo?.getFrameId()!!, page, true)
    }
    //////////////////////////////////////Business Method End/////////////////////////////////////////////////

    //////////////////////////////////////Logic Method Start/////////////////////////////////////////////////
    private fun loadDevices() {
        // Only devices whose project passes isWiiMNotMiniDevice or isRobertsProject are queried.
        // Other entries in the master list never appear on the page.
        val devices = DeviceManager.me().upnpDeviceMasterList
        val matchedDevices = ArrayList<DeviceItem>().apply {
            devices.forEach { device ->
                if (DeviceProperty.isWiiMNotMiniDevice(device.project) ||
                    DeviceProperty.isRobertsProject(device.project)) {
                    add(device)
                }
            }
        }
        // With no matching device the method returns before the loader is shown, leaving the lists
        // and the adapter as they were.
        if (matchedDevices.isEmpty()) {
            return
        }

        // Both sections are cleared before querying so a reload does not duplicate rows; the
        // callbacks below refill them.
        enabledItems.clear()
        availableItems.clear()

        // 显示加载动画
        showLoadingView()
        // 设置超时（30 秒后关闭加载动画）
        this@FragChromecastManager.uihd?.postDelayed({
            // Hides the loader after 30000 ms even if some devices never answer. The list itself
            // is only refreshed by the callbacks below.
            dismissLoadingView()
        }, 30000L)

        // Each device's query counts once toward total, whether it succeeds or fails. Example:
        // with 3 devices, 2 successes and 1 error, loading finishes when the third callback sees 2
        // + 1 >= 3.
        val total = matchedDevices.size
        val successCount = AtomicInteger(0)
        val failureCount = AtomicInteger(0)
        matchedDevices.forEach {
            val device: DeviceItem = it
            DeviceSettingAction.fetchDeviceProperty(device, object : DeviceSettingAction.DevicePropertyCallback {
                override fun onPropertyLoaded(ip: String?, property: DeviceProperty?) {
                    AppLogger.e(
                        "Device-Setting",
                        "getStatusEx:Success:$ip"
                    )
                    val settingItem = ContentSettingItem().apply {
                        title = device.Name
                        uuid = device.uuid
                    }
                    // cast_enable equal to 1 puts the device in the enabled section as an OPTION_1
                    // row with no sub text. Any other value, or a null property, makes it an
                    // OPTION_2 row with the Enable label in the available section.
                    if (property?.cast_enable == 1) {
                        //Enabled
                        settingItem.sub_desc = ""
                        settingItem.item_type = SETTING_ITEM_TYPE.OPTION_1
                        // Save to global list
                        enabledItems?.add(settingItem)
                    } else {
                        //Available
                        settingItem.sub_desc = SkinUtils.getString("NewDeviceList_Enable")
                        settingItem.item_type = SETTING_ITEM_TYPE.OPTION_2
                        // Save to global list
                        availableItems?.add(settingItem)
                    }

                    // 将结果回调给Adapter
                    if (successCount.addAndGet(1) + failureCount.get() >= total) {
                        // Cancels everything pending on uihd, including the 30-second loader
                        // timeout, before the refresh is posted to the same handler.
                        this@FragChromecastManager.uihd?.removeCallbacksAndMessages(null)
                        dismissLoadingView()
                        // 刷新列表
                        refreshAdapter()
                    }
                }

                override fun onError(error: Throwable?) {
                    AppLogger.e(
                        "Device-Setting",
                        "getC4aPermission:Failed:${error!!.localizedMessage}"
                    )
                    // Failures also count toward completion, so one unreachable device does not
                    // keep the page waiting; that device simply gets no row.
                    if (successCount.get() + failureCount.addAndGet(1) >= total) {
                        this@FragChromecastManager.uihd?.removeCallbacksAndMessages(null)
                        dismissLoadingView()
                        // 刷新列表
                        refreshAdapter()
                    }
                }
            })
        }
    }

    /**
     * Returns a new section header of type NONE with an empty background name. Its title names
     * enabled or available devices, according to the flag.
     */
    private fun createHeaderItem(isEnabled: Boolean): ContentSettingItem {
        val headerItem = ContentSettingItem()
        if (isEnabled) {
            // 创建Header Item
            headerItem.apply {
                title = SkinUtils.getString("NewDeviceList_Enabled_devices")
                item_type = SETTING_ITEM_TYPE.NONE
                strBGName = ""
            }
        } else {
            headerItem.apply {
                // 创建Header Item
                headerItem.title =SkinUtils.getString("NewDeviceList_Available_devices")
                headerItem.item_type = SETTING_ITEM_TYPE.NONE
                headerItem.strBGName = ""
            }
        }
        return headerItem
    }

    /**
     * Opens strUrl with an ACTION_VIEW intent. It does nothing for a null or empty URL, or when
     * the fragment has no activity. Exceptions from startActivity, such as no app being able to
     * handle the link, are caught and printed so the page does not crash.
     */
    private fun openUrl(strUrl: String?) {
        if (TextUtils.isEmpty(strUrl)) return
        try {
            if (this.getActivity() == null) return
            val openURL = Intent()
            openURL.setAction(Intent.ACTION_VIEW)
            openURL.setData(Uri.parse(strUrl))
            startActivity(openURL)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    /**
     * Assigns background names by position within each section. A single row gets 2. With two
     * rows, the first gets -1 and the second 1. With more rows, the first gets -1, the last 1 and
     * every row between them 0; for example, four enabled devices become -1, 0, 0, 1. Empty
     * sections are left untouched.
     */
    private fun applyItemBackgrounds() {
        enabledItems?.apply {
            if (size == 1) {
                this[0].strBGName = "2"
            } else if (size == 2) {
                this.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.strBGName = "-1"
                    } else if (index == 1) {
                        item.strBGName = "1"
                    }
                }
            } else if (size > 2) {
                this.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.strBGName = "-1"
                    } else if (index == this.size - 1) {
                        item.strBGName = "1"
                    } else {
                        item.strBGName = "0"
                    }
                }
            }
        }

        // The same rule is applied to the available section on its own, so each section is styled
        // as a separate group.
        availableItems?.apply {
            if (size == 1) {
                this[0].strBGName = "2"
            } else if (size == 2) {
                this.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.strBGName = "-1"
                    } else if (index == 1) {
                        item.strBGName = "1"
                    }
                }
            } else if (size > 2) {
                this.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.strBGName = "-1"
                    } else if (index == this.size - 1) {
                        item.strBGName = "1"
                    } else {
                        item.strBGName = "0"
                    }
                }
            }
        }
    }

    /**
     * Rebuilds allItems from scratch, enabled section first. Each non-empty section gets its
     * header followed by its rows. A section with no rows gets no header, so if no device
     * answered, the device part of the list is empty.
     */
    private fun rebuildAllItems() {
        this.allItems.apply {
            clear()
            if (enabledItems.size > 0) {
                add(createHeaderItem(true))
                addAll(enabledItems)
            }
            if (availableItems.size > 0) {
                add(createHeaderItem(false))
                addAll(availableItems)
            }
        }
    }

    /**
     * Posts the rebuild to uihd so it runs on the handler's thread, whichever thread delivered the
     * last callback. The order matters: backgrounds are set on the row objects first, then
     * allItems is rebuilt from them, and the help links are appended last.
     */
    private fun refreshAdapter() {
        // 确保在主线程刷新 UI
        this@FragChromecastManager.uihd.post {
            applyItemBackgrounds()
            rebuildAllItems()
            // The help links depend on the device this page was opened for, not on the devices
            // listed. They only appear when that device's project passes isWiiMNotMiniDevice.
            val device = dataFragInfo?.getDeviceItem()
            if (DeviceProperty.isWiiMNotMiniDevice(device?.project)) {
                buildFeatureItems()
            }
            this@FragChromecastManager.adapter?.apply {
                // The adapter receives the allItems list itself, and the notify call that follows
                // redraws every row.
                setItems(this@FragChromecastManager.allItems)
            }
            this@FragChromecastManager.adapter?.notifyDataSetChanged()
        }
    }
    //////////////////////////////////////Logic Method End/////////////////////////////////////////////////
    override fun onBackKeyDown() {
        super.onBackKeyDown()
        // After the base handling, finishWithAlexaPrompt is called. The back button reaches this
        // same path through bindSlots.
        this.finishWithAlexaPrompt()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent. The view is kept in cview, which initView and initUtils read
        // from.
        cview = inflater.inflate(R.layout.frag_chromecast_enable_manager, null)
        // initView must run first, because it creates the adapter that bindSlots attaches its
        // listener to, and it starts the device load.
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    override fun bindSlots() {
        super.bindSlots()
        // 返回按钮点击回调
        backButton?.setOnClickListener {
            onBackKeyDown()
        }
        // [列表点击交互]
        adapter?.setListener(object : ContentSettingAdapter.OnContentSettingClickListener {
            override fun onItemClick(
                position: Int,
                item: ContentSettingItem
            ) {
                // OPTION_2 rows open the enable-service page. OPTION_3 rows whose sub_desc starts
                // with http open that link. Every other tap, including enabled device rows, opens
                // the how-to-enable page for the row's uuid.
                if (item?.item_type == SETTING_ITEM_TYPE.OPTION_2) {
                    openEnableService(item)
                } else if (item?.item_type == SETTING_ITEM_TYPE.OPTION_3 &&
                    !TextUtils.isEmpty(item?.sub_desc) && item?.sub_desc?.startsWith("http") == true) {
                    // 跳转到web页面
                    openUrl(item?.sub_desc)
                } else {
                    // 跳转逻辑
                    openHelpCastEnable(item)
                }

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, not only when the page is first shown.
        FirebaseTracker.trackScreen("Chromecast audio")
    }

    override fun initUtils() {
        super.initUtils()
        // Applies the theme background to the header block found in initView.
        applyThemeBackground(headerView)
    }

    override fun initView() {
        super.initView()
        // 初始化视图
        headerView = cview?.findViewById(R.id.vheader)
        // 绑定顶栏区块控件
        backButton = cview?.findViewById(R.id.vback)
        logoView = cview?.findViewById(R.id.iv_logo)
        labelView = cview?.findViewById(R.id.tv_label)
        subLabelView = cview?.findViewById(R.id.tv_label_1)
        recyclerView = cview?.findViewById(R.id.recycle_view)
        // 修改子视图内容并设置主题颜色
        titleView = cview.findViewById<TextView>(R.id.vtitle)?.apply {
            // The title is blanked, and the label views below carry the page text instead.
            setText("")
            setTextColor(ThemeColors.panelBackgroundColor)
        }
        labelView = labelView?.apply {
            setText(SkinUtils.getString("NewDeviceList_Enable_Chromecast_built_in"))
            setTextColor(ThemeColors.sectionColor)
        }
        logoView = logoView?.apply {
            setImageDrawable(SkinUtils.getDrawable("icon_chromecast_built_in_logo"))
        }
        subLabelView = subLabelView?.apply {
            // The template names one model, and the device info for this page's project supplies
            // the name that replaces it.
            var strLabel1 = SkinUtils.getString("NewDeviceList_Stream_music_from_hundreds_of_apps_to_WiiM_Pro_via_Chromecast_built_in_")
            var deviceName = ""
            DeviceResourceUtil.findDeviceInfo(dataFragInfo?.getDeviceItem()?.project)?.apply {
                this.name?.let { deviceName = it }
            }
            // Replaces WiiM Pro with that name, ignoring case. When no device info or name is
            // found, deviceName stays empty and the phrase is removed.
            strLabel1 = strLabel1?.replace("WiiM Pro", deviceName, true)
            setText(strLabel1)
            setTextColor(ThemeColors.sectionColor)
        }

        // 初始化可滚动列表
        // 创建适配器实例并设置到Recycle View中
        adapter = getActivity()?.let { currentAct ->
            ContentSettingAdapter(currentAct)
        }
        // adapter is null if the fragment has no activity yet. In that case the list gets no
        // adapter, and later refreshes have nothing to update.
        recyclerView = recyclerView?.apply {
            setAdapter(this@FragChromecastManager.adapter)
        }
        adapter?.notifyDataSetChanged()

        // Started last so that every view and the adapter exist before any results come back.
        loadDevices()
    }

}
