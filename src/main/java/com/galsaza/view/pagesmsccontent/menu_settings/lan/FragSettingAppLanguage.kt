/*
 * Shows the languages the app supports as a list, marks the current one, and on a tap applies the
 * chosen language, posts a refresh event and closes itself shortly after. The view is set up in a
 * fixed order: initView finds the views, loads the languages, creates the adapter and marks the
 * current selection, then bindSlots attaches the click handling to that adapter, then initUtils
 * applies colors and status-bar fitting. Which row is selected is stored both in each item's
 * bSelected flag and in lastSelectIndex, and the click handler keeps the two in step.
 */
package com.galsaza.view.pagesmsccontent.menu_settings.lan

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.lan.LocaleLanConfigUtil
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DataFragInfo
import com.galsaza.utils.StatusBarUtils
import com.galsaza.view.pagesmsccontent.ContainerActivity
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.FeatureFlags
import config.ThemeColors
import org.greenrobot.eventbus.EventBus

/**
 * APP 语言选择页面
 */
class FragSettingAppLanguage : FragTabBackBase(){

    private var recyclerView: RecyclerView? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var labelView: TextView? = null
    private lateinit var rootView: View
    /**
     * Stays null if the fragment had no activity when initView ran; every later use is a safe
     * call, so clicks and refreshes then do nothing.
     */
    var languageAdapter: LanguageListAdapter? = null
        private set
    private var dataFragInfo: DataFragInfo? = null

    private val languageList = ArrayList<SettingAppLanItem>()

    /**
     * A value of -1 means no row is selected, and updateSelection sets it to the row whose value
     * matches the default language.
     */
    var lastSelectIndex = -1

    fun setDataFragInfo(info: DataFragInfo?) {
        dataFragInfo = info
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.frag_app_setting_language, null)
        // This must run before bindSlots, because bindSlots attaches its listener to the adapter
        // that initView creates.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Finishes the whole activity when the page is hosted in ContainerActivity; otherwise it only
     * pops the top fragment.
     */
    override fun onBackKeyDown() {
        super.onBackKeyDown()
        if (activity is ContainerActivity) {
            activity?.finish()
        } else {
            FragmentUtils.popTop(activity)
        }
    }

    override fun bindSlots() {
        super.bindSlots()
        backButton?.setOnClickListener { onBackKeyDown() }
        languageAdapter?.setListener(object : LanguageListAdapter.OnItemClickListener2 {
            override fun onItemClick(position: Int, item: SettingAppLanItem?) {
                // Tapping the row that is already selected does nothing, so the language is not
                // applied again and the page does not close.
                if (lastSelectIndex == position) {
                    return
                }
                val size = languageList.size
                // The range check also covers the initial -1, so the first tap only marks the new
                // row.
                if (lastSelectIndex in 0 until size) {
                    val lastItem = languageList[lastSelectIndex]
                    lastItem.bSelected = false
                    languageAdapter?.notifyItemChanged(lastSelectIndex)
                }
                lastSelectIndex = position
                item?.bSelected = true
                languageAdapter?.notifyItemChanged(position)
                // The language is applied only after both changed rows have been redrawn.
                item?.let { setAppLanguage(it) }
            }
        })
    }

    override fun initUtils() {
        super.initUtils()
        val isFeatureFlag176 = FeatureFlags.featureFlag176
        headerView?.setBackgroundColor(ThemeColors.toolbarColor)

        // The flag decides between a flat content color and an image drawable for the page
        // background.
        val drawable = if (FeatureFlags.featureFlag063) {
            ColorDrawable(ThemeColors.contentBackgroundColor)
        } else {
            WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an)
        }
        drawable?.let { rootView.background = it }

        val selectedBackground = SkinUtils.tintDrawable(
            SkinUtils.getSkinDrawable("select_icon_menu_back"),
            SkinUtils.createColorStateList(ThemeColors.bottomBarColor, ThemeColors.shadowColor),
        )
        backButton?.background = selectedBackground

        StatusBarUtils.fitStatusBar(rootView, true)
        StatusBarUtils.setStatusBar(activity, true, ThemeColors.listItemColor)
    }

    override fun initView() {
        super.initView()
        recyclerView = rootView.findViewById(R.id.recycle_view)
        headerView = rootView.findViewById(R.id.vheader)
        labelView = rootView.findViewById(R.id.tv_label_1)
        backButton = rootView.findViewById(R.id.vback)
        titleView = rootView.findViewById(R.id.vtitle)

        titleView?.apply {
            text = SkinUtils.getSkinString("NewDeviceList_Language")
            setTextColor(ThemeColors.panelBackgroundColor)
        }


        loadLanguages()

        // The adapter is null when there is no activity.
        languageAdapter = activity?.let { LanguageListAdapter(it) } ?: let { null }
        languageAdapter?.setItems(languageList)
        recyclerView?.adapter = languageAdapter
        // This has to come after the adapter is set, or the notifyDataSetChanged inside it would
        // reach nothing.
        updateSelection()
    }

    private fun loadLanguages() {
        languageList.clear()
        // A null result leaves the list empty, so the page shows no rows.
        LocaleLanConfigUtil.getAppSupportLans()?.let { languageList.addAll(it) }
    }

    private fun setAppLanguage(item: SettingAppLanItem) {
        LocaleLanConfigUtil.setLocaleLan(item.value);
        EventBus.getDefault().post(LocaleLanConfigUtil.EVENT_REFRESH_LANGUAGE)
        // The page closes 200 ms after the event is posted; if uihd is null, the language still
        // changes but the page stays open.
        uihd?.postDelayed({ onBackKeyDown() }, 200L)
    }

    private fun updateSelection() {
        // The comparison with TextUtils.equals accepts null values. If several items match, all of
        // them are marked and lastSelectIndex ends on the last match; if none match,
        // lastSelectIndex keeps its earlier value.
        val defaultAppLan = LocaleLanConfigUtil.getDefaultAppLan();
        AppLogger.e("Log-Tag", "get default lan: $defaultAppLan");
        val count = languageList.size;
        for (index in 0 until count) {
            val item = languageList[index];
            val value = item.value;
            if (TextUtils.equals(value, defaultAppLan)) {
                lastSelectIndex = index;
                item.bSelected = true;
            } else {
                item.bSelected = false;
            }
        }
        languageAdapter?.notifyDataSetChanged()
    }

}
