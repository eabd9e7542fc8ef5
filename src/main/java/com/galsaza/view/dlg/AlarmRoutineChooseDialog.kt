/*
 * A bottom popup that shows the current track's cover, title and subtitle above a list of choices.
 * Picking the "Alarm" or "BedtimeRoutine" item closes it and, when a current device exists, opens
 * ContainerActivity with a fragment tag and the current play queue. The constructor inflates the
 * layout, and then initViews finds the views, creates the adapter and fills the track header.
 * After that, setupListeners wires clicks to that adapter, and applyTheme colours the views it
 * found. This is why the three calls must run in that order.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.adapter.alarmLight.DlgChosseAdapter
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.model.DeviceInfoExt
import com.galsaza.model.alarmlight.DlgChooseitem
import com.galsaza.utils.UserPhoneInfo
import com.galsaza.view.pagesmsccenter.BasePlayView
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreSupport
import com.galsaza.view.pagesmsccontent.ContainerActivity
import config.ThemeColors
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks

/**
 * The context must be an Activity, because both item branches cast it to call
 * overridePendingTransition after starting the activity.
 */
class AlarmRoutineChooseDialog(private val context: Context) : PopupWindow() {

    private var recyclerView: RecyclerView? = null  //列表
    private var adapter: DlgChosseAdapter? = null
    private var bottomLayout:LinearLayout? = null
    private var cancelButton: TextView? = null  //取消按钮
    private var backgroundImage: ImageView? = null
    private var splitView: View? = null
    private var rootView: View? = null
    private var topIcon: ImageView? = null
    private var titleView: TextView? = null
    private var subTitleView: TextView? = null
    private var chooseTitleView: TextView? = null
    private var chooseSplitView: View? = null

    init {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.dlg_alarm_routine_choose, null)
        setContentView(rootView)

        // initViews must run before setupListeners: the adapter and cancel button are created
        // there, and the ?. calls in setupListeners would otherwise skip attaching any listener.
        initViews()
        setupListeners()

        // 设置PopupWindow属性
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The popup spans the full width and is only as tall as its header and list need.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Touches outside do not close the popup, and being focusable lets it take key input such
        // as Back.
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        // Theming runs last because it only styles views already found by initViews; earlier,
        // every ?. call would do nothing.
        applyTheme()
    }

    private fun setupListeners() {
        // 设置点击事件
        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter!!.getItem(position) as DlgChooseitem
            when(item.type){
                "Alarm"->{
                    // The popup closes before the device check, so with no current device the tap
                    // just closes it and nothing opens.
                    dismiss()
                    if (WAApplication.instance.currentDevice == null) return@setOnItemClickListener
                    // The current play queue is passed along as the "CurrentQueueInfo" extra; the
                    // two branches differ only in the FRAGMENT_TAG value.
                    val playQueue= PlayMoreSupport.getInstance().currentQueue
                    val intent = Intent(context, ContainerActivity::class.java)
                    intent.putExtra("FRAGMENT_TAG", "LIGHT_ALARM_LIST")
                    intent.putExtra("CurrentQueueInfo",playQueue)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.dlg_bottom_in, 0)
                }
                "BedtimeRoutine"->{
                    dismiss()
                    if (WAApplication.instance.currentDevice == null) return@setOnItemClickListener
                    val intent = Intent(context, ContainerActivity::class.java)
                    val playQueue= PlayMoreSupport.getInstance().currentQueue
                    intent.putExtra("FRAGMENT_TAG", "ROUTINE_ACTIONS")
                    intent.putExtra("CurrentQueueInfo",playQueue)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.dlg_bottom_in, 0)
                }
            }
        }
        // Cancel only closes the popup, with no other effect.
        cancelButton?.setOnClickListener {
            dismiss()
        }
    }

    private fun initViews() {
        // 初始化视图
        cancelButton = rootView!!.findViewById<TextView>(R.id.btn_cancel)

        // A fresh adapter per dialog; it is attached to the RecyclerView a few lines below and
        // given its click listener in setupListeners.
        adapter = DlgChosseAdapter()

        recyclerView = rootView!!.findViewById<RecyclerView>(R.id.vlist)
        bottomLayout = rootView!!.findViewById<LinearLayout>(R.id.vbottom)
        backgroundImage = rootView!!.findViewById<ImageView>(R.id.iv_background_pop)
        splitView = rootView!!.findViewById<View>(R.id.vspilt)
        topIcon = rootView?.findViewById(R.id.iv_top_icon)
        titleView = rootView?.findViewById(R.id.tv_title)
        subTitleView = rootView?.findViewById(R.id.tv_sub_title)
        chooseTitleView = rootView?.findViewById(R.id.tv_choose_title)
        chooseSplitView = rootView?.findViewById(R.id.v_choose_spilt)

        val layoutManager = LinearLayoutManager(context)
        recyclerView?.setLayoutManager(layoutManager)
        // 设置Adapter等其他必要设置
        recyclerView?.setAdapter(adapter)
        // Button and section labels come from SkinUtils by key rather than from Android string
        // resources.
        cancelButton?.text = SkinUtils.getString("setting_Cancel")
        chooseTitleView?.text = SkinUtils.getString("Use_as_a_source")
        // The header is filled once at construction; updateTrackInfo is public so a caller can
        // refresh it while the popup is showing.
        updateTrackInfo()
    }

    private fun applyTheme() {
        backgroundImage?.setImageDrawable(SkinUtils.getDrawable("bg_light_dlg"))
        cancelButton?.setTextColor(ThemeColors.sectionColor)
        // Dividers use the section colour at 20% alpha, secondary texts at 55%, and the title and
        // cancel text at full strength.
        splitView?.setBackgroundColor(SkinUtils.getAlphaColor(0.2f,ThemeColors.sectionColor))
        chooseSplitView?.setBackgroundColor(SkinUtils.getAlphaColor(0.2f,ThemeColors.sectionColor))
        chooseTitleView?.setTextColor(SkinUtils.getAlphaColor(0.55f,ThemeColors.sectionColor))
        subTitleView?.setTextColor(SkinUtils.getAlphaColor(0.55f,ThemeColors.sectionColor))
        titleView?.setTextColor(ThemeColors.sectionColor)
    }

    /**
     * Returns an empty string unless dlnaTrackSource contains one fixed source name
     * (case-sensitive). A quality of 0 is treated as 1, so it yields ", MP3 QUALITY"; for example,
     * 3 gives ", Hi-RES / 96.0 kHz", and any value outside 0..4 gives "". albumInfo must be an
     * AlbumInfo or the cast throws.
     */
    fun qualitySuffix(deviceInfoExt: DeviceInfoExt): String {
        if (!deviceInfoExt.dlnaTrackSource.contains("Qobuz")) return ""
        var quality = (deviceInfoExt.albumInfo as AlbumInfo).quality
        if (quality == 0) quality = 1
        return when (quality) {
            1 -> return ", MP3 QUALITY"
            2 -> return ", CD QUALITY"
            3 -> return ", Hi-RES / 96.0 kHz"
            4 -> return ", Hi-RES / 192.0 kHz"
            else -> return ""
        }
    }

    /**更新歌曲数据 */
    fun updateTrackInfo()
    {
        // Falls back to a built-in image while no album cover bitmap is available.
        topIcon?.let {
            val cover = BasePlayView.albumCover
            if (cover == null) {
                it.setImageResource(R.drawable.global_images)
            } else {
                it.setImageBitmap(cover)
            }
        }
        // With no current device, title and subtitle keep whatever they showed before.
        val currentDevice= WAApplication.instance.currentDevice
        currentDevice?.let {
            val title= (currentDevice.devInfoExt.albumInfo as AlbumInfo).title
            titleView?.text=title
            var bottomString: String = it.devInfoExt.albumInfo.album
            val dlnaTrackSource: String = it.devInfoExt.dlnaTrackSource
            var str: String = it.devInfoExt.albumInfo.artist
            // For the sources accepted by SourceNameChecks.l, and only with a Chinese UI language, the artist
            // text is replaced by a localized string.
            if (SourceNameChecks.l(dlnaTrackSource) && UserPhoneInfo.isLanguageZH()) str =
                SkinUtils.getString("playview_tunein")
            // Album and artist are tested after trimming every character up to a space, so
            // whitespace-only counts as empty. For example, album "Blue" and artist "Joni" give
            // "Blue, Joni". An empty album gives the artist alone, and a blank artist leaves the
            // album alone.
            if (!TextUtils.isEmpty(bottomString.trim { it <= ' ' })) {
                if (!TextUtils.isEmpty(str.trim { it <= ' ' })) {
                    bottomString = "$bottomString, $str"
                }
            } else {
                bottomString = str
            }
            if (TextUtils.isEmpty(bottomString)) bottomString = ""
            // The quality suffix is appended last, e.g. "Blue, Joni" plus ", CD QUALITY" becomes
            // "Blue, Joni, CD QUALITY".
            val suffix = qualitySuffix(it.devInfoExt)
            if (suffix != null) {
                bottomString += suffix
            }
            // The subtitle row is hidden entirely when the combined text is empty, instead of
            // showing a blank line.
            if (!TextUtils.isEmpty(bottomString))
            {
                subTitleView?.visibility = View.VISIBLE
                subTitleView?.text =bottomString
            }
            else
            {
                subTitleView?.visibility = View.GONE
            }
        }
    }
}
