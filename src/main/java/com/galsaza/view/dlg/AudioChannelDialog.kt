/*
 * A full-screen popup that lists audio channel options and marks the current one through the
 * adapter. Picking an item closes the popup right away and sends that item's enum ordinal as the
 * channel mode to the backup device through DeviceSettingAction. On a successful reply,
 * SetChannelModeCallback posts a ChannelModeEvent carrying the mode on EventBus; errors are only
 * logged. The popup reuses the standby timer layout, overriding its title and button texts. When
 * drawing under system bars is enabled, a bottom spacer is resized to the navigation bar height.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.utils.statusbar.ViewUtils
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting
import config.FeatureFlags
import org.greenrobot.eventbus.EventBus

/**
 * currentChannel is only handed to the adapter, which uses it for the list of choices.
 */
class AudioChannelDialog(
    private var activity: Activity?, private var anchorView: View?, private val currentChannel: FragAudioSetting.EnumAudioChannel
) : PopupWindow() {

    private var popLayout: RelativeLayout? = null  //弹窗布局
    private var recyclerView: RecyclerView? = null  //列表
    private var adapter: DlgAudioChannelAdapter? = null
    private var bottomLayout:LinearLayout? = null
    private var cancelButton: TextView? = null  //取消按钮
    private var topTitleSubView: TextView? = null
    private var splitView: View? = null
    private var split1View: View? = null
    private var bottomSplitView: View? = null
    private val logTag ="DlgStandbymodeTime_TAG"
    private var rootView: View? = null

    init {
        val inflater = LayoutInflater.from(activity)
        rootView = inflater.inflate(R.layout.dlg_standby_timer, null)
        setContentView(rootView)

        initViews()
        // Must follow initViews: cancelButton is dereferenced with !! there and would throw if not
        // yet found.
        setupListeners()

        // 设置PopupWindow属性
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        // With clipping off the popup may extend under the system bars, so the bottom spacer takes
        // the navigation bar height to keep content above it. The spacer is looked up only on this
        // path and stays null otherwise.
        if(FeatureFlags.drawUnderSystemBars){
            isClippingEnabled = false
            if (ViewUtils.hasNavigationBar(activity)) {
                // 底部占位高度与导航栏一致
                bottomSplitView = rootView!!.findViewById<View>(R.id.vbottom_spilt)
                val height = ViewUtils.getNavigationBarHeight(activity)
                val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                // These new params replace any the spacer had from XML, and they only take effect
                // because its parent is a RelativeLayout.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomSplitView?.layoutParams = layoutParams
            }
        }
    }

    private fun setupListeners() {
        // 设置点击事件
        cancelButton!!.setOnClickListener{
            dismiss()
        }
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter!!.getItem(position) as FragAudioSetting.EnumAudioChannel
            // The enum's ordinal is the mode sent to the device, e.g. the third constant sends 2,
            // so the order of the enum's constants decides the values. The popup closes without
            // waiting for the reply.
            setChannelMode(item.ordinal)
            dismiss()
        }
    }

    private fun initViews() {
        cancelButton = rootView!!.findViewById<TextView>(R.id.btn_cancel)

        adapter = DlgAudioChannelAdapter(currentChannel)

        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.vlist)
        bottomLayout = rootView!!.findViewById<LinearLayout>(R.id.vbottom)
        popLayout = rootView!!.findViewById<RelativeLayout>(R.id.pop_layout)
        split1View = rootView!!.findViewById<View>(R.id.vspilt1)
        splitView = rootView!!.findViewById<View>(R.id.vspilt)
        topTitleSubView = rootView!!.findViewById<TextView>(R.id.top_title_sub_tv)

        val layoutManager = LinearLayoutManager(activity)
        recyclerView?.setLayoutManager(layoutManager)
        recyclerView?.setAdapter(adapter)
        // The cancel button here is labelled as a "done" action.
        cancelButton?.text = SkinUtils.getString("devicelist_Done")
        topTitleSubView?.text = SkinUtils.getString("devicelist_Select_Audio_Channel")
    }

    fun setChannelMode(mode: Int) {
        // Sends to the backup device, not the current one; if it is null, nothing is sent and no
        // event is posted.
        val device = WAApplication.instance.backupDevice
        if (device != null) {
            DeviceSettingAction.setChannelMode(device.IP, mode.toInt(), SetChannelModeCallback(mode))
        }
    }

    /**
     * Keeps the requested mode because only the callback reports it on success; the reply body is
     * merely logged.
     */
    class SetChannelModeCallback(private val mode:Int): NoOpCallback() {
        override fun onError2(exception: Exception?) {
            super.onError2(exception)
            // Failures are only logged, so the UI is not told the change did not happen.
            AppLogger.e("SPEAKER-UI", "setChannelMode e" + exception)
        }

        override fun onSuccess(data: Any?) {
            super.onSuccess(data)
            // Only an HttpResult counts as success; any other or null data is routed to onError2
            // and just logged.
            if (data != null && data is HttpResult) {
                val body: String = data.message
                val event = FragAudioSetting.ChannelModeEvent()
                // The mode travels as a string, e.g. 2 becomes "2", for subscribers of
                // ChannelModeEvent.
                event.setMode(mode.toString())
                EventBus.getDefault().post(event)
                AppLogger.e("SPEAKER-UI", "setChannelMode success mode=$mode body=$body")
                return
            }
            onError2(Exception("fail"))
        }
    }
}
