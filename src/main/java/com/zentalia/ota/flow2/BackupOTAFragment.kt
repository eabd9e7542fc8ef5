/*
 * Runs one firmware update screen for the device held by DeviceUpgradeActivity. onCreateView finds
 * the views, wires the done button, applies theming and then starts the update. The update status
 * comes from the activity-scoped OTAViewModel's statusFlow. Each status either moves the screen to
 * a timeout or failure fragment, or advances the stage text and circular progress. After a reboot
 * completes, it switches to a completion view. UI changes are posted through a Handler, and a
 * one-shot flag keeps the device-removal report from running more than once.
 */
package com.zentalia.ota.flow2

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.king.view.circleprogressview.CircleProgressView
import com.zentalia.ota.model.OtaStatus
import com.zentalia.ota.view.BaseOTAFragment
import com.zentalia.ota.view.DeviceUpgradeActivity
import com.skin.SkinResourcesUtils
import com.skin.font.LPFontUtils
import com.vifa.home.R
import com.galsaza.action.firmware.FirmwareNameUtils
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.utils.ota.OTAViewModel
import com.galsaza.view.custom_view.MarqueeTextView
import config.ThemeColors
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class BackupOTAFragment: BaseOTAFragment() {
    var rootView:View?= null
    var progressView: CircleProgressView? = null
    var stateText: MarqueeTextView? = null
    var stageText: TextView? = null
    var remainHintText: TextView? =null
    var remainText: TextView? = null
    var hintImage: ImageView? = null
    var hintText: TextView? = null
    var doneButton: Button?=null

    private var upgradeDone = false
    /**
     * Guards reportUpdateOnce, so removeZentaLiaDevice runs at most once per fragment instance
     * even when several statuses trigger it.
     */
    private var reportedOnce = false

    private lateinit var viewModel: OTAViewModel

    val logTag = "BackupOTAFragment"
    /**
     * Handler() with no Looper binds to the Looper of the thread that constructs the fragment, and
     * every handler.post below runs there.
     */
    private val handler = Handler()
    override fun bindSlots(){
        doneButton?.setOnClickListener {
            proceedToNextStep()
        }
    }

    override fun initUtils(){

        applyTheme()
        setHeaderBackground(rootView)
        applyPageTheme(rootView)

    }
    override fun initView(){
        progressView = rootView?.findViewById(R.id.id_progress)
        stateText = rootView?.findViewById(R.id.tv_state)
        stageText = rootView?.findViewById(R.id.tv_stage_status)
        remainHintText = rootView?.findViewById(R.id.tv_remain_hint)
        remainText = rootView?.findViewById(R.id.tv_remain)
        hintImage = rootView?.findViewById(R.id.img_hint)
        hintText = rootView?.findViewById(R.id.tv_hint)
        doneButton = rootView?.findViewById(R.id.btn_done)

        setHeaderTitle(rootView, SkinResourcesUtils.getString("devicelist_Device_update"))
        doneButton?.visibility = View.GONE
        hintText?.text = SkinResourcesUtils.getString("newadddevice_Don_t_unplug_the_power_supply_during_the_update_")
        hintText?.gravity = Gravity.LEFT
        remainHintText?.text = SkinResourcesUtils.getString("newadddevice_Estimated_time_of_completion__")
        remainText?.text = "--"
        AutoTrackReporter.getInstance().markStartTime()

        startOTA()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val parent = this.requireActivity()
        // The ViewModel is scoped to the activity, not the fragment, so it survives this fragment
        // being replaced and is shared with any other fragment of the same activity. It must exist
        // before onCreateView, because initView calls startOTA.
        viewModel = ViewModelProvider(parent)[OTAViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The order matters: initView must find the views before bindSlots attaches the click
        // listener and before initUtils themes them. Otherwise both would act on null views.
        rootView = inflater.inflate(R.layout.fragment_backup_ota, null)
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    private fun applyTheme() {
        LPFontUtils.getInstance().applyFont(stateText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(hintText, LPFontUtils.LP_Enum_Text_Type.Text_Tab)
        LPFontUtils.getInstance().applyFont(remainHintText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)
        LPFontUtils.getInstance().applyFont(remainText, LPFontUtils.LP_Enum_Text_Type.Text_Body_Normal)

        var hintSrc = resources.getDrawable(R.drawable.fwupdateflow_updateprocess_001_an)
        // The tinted drawable is shown only when tintDrawable returns non-null. If it returns
        // null, the image keeps its layout visibility.
        hintSrc = SkinResourcesUtils.tintDrawable(WAApplication.instance, hintSrc, ThemeColors.linkColor)
        hintSrc?.let { drawable ->
            hintImage?.visibility = View.VISIBLE
            hintImage?.setImageDrawable(drawable)
        }

        hintText?.setTextColor(ThemeColors.linkColor)
        stateText?.setTextColor(ThemeColors.linkColor)
        remainHintText?.setTextColor(ThemeColors.selectedColor)
        remainText?.setTextColor(ThemeColors.linkColor)
        progressView?.let { pv ->
            pv.setNormalColor(ThemeColors.progressBackgroundColor)
            pv.progressColor = ThemeColors.gradientEndColor
        }
        val red = ThemeColors.progressColor
        val dark = ThemeColors.borderColor
        val colors = SkinResourcesUtils.createColorStateList(red, dark)
        // The drawable is wrapped before the tint list is applied, so the tint is set on the
        // wrapper. If createColorStateList returns null, the wrapped drawable is used untinted.
        var bgBtnDrawable: Drawable? = SkinResourcesUtils.wrapDrawable(resources.getDrawable(R.drawable.btn_background))
        colors?.let { cl ->
            bgBtnDrawable = SkinResourcesUtils.setDrawableTintList(bgBtnDrawable, cl)
        }

        bgBtnDrawable?.let { drawable ->
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            doneButton?.background = drawable
            doneButton?.setTextColor(ThemeColors.titleColor)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume resets the ring to 0. The next status from the flow then sets it again.
        progressView?.setProgress(0)
    }

    /**
     * Status 9 is the one status that skips the removal report. When isUpdateStarted and isFailed
     * are both true, isUpdateStarted is checked first, so the timeout screen wins. Each branch
     * casts the activity to DeviceUpgradeActivity without a check.
     */
    private fun showFailureOrTimeout(status: OtaStatus, rebootTimeoutMs: Int) {
        handler.post {
            remainHintText?.visibility = View.INVISIBLE
            remainText?.visibility = View.INVISIBLE
        }
        if(status.status != 9){
            reportUpdateOnce()
        }
        if (status.isUpdateStarted) {
            OTA2TimeoutFragment().let { fragment->
                val parent = activity as DeviceUpgradeActivity
                fragment.setDeviceItem(parent.deviceItem)
                showOtaFragment(fragment, false)
            }
        } else if (status.isFailed) {
            OTA2FailedFragment().let { fragment->
                val parent = activity as DeviceUpgradeActivity
                fragment.setDeviceItem(parent.deviceItem)
                fragment.setRebootTimeout(rebootTimeoutMs)
                showOtaFragment(fragment, false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stores the finished device on the application as backupDevice. It marks the upgrade done on
     * the calling thread, while the view swap is posted. Afterwards, only the done button offers a
     * way forward.
     */
    private fun showCompletion(deviceItem: DeviceItem?) {
        if (deviceItem == null) {
            return
        }
        val wa = WAApplication.instance
        wa.backupDevice = deviceItem
        val version = FirmwareNameUtils.formatVersion(deviceItem.devStatus.firmware)
        handler.post {
            remainHintText?.visibility = View.VISIBLE
            remainHintText?.text = String.format(SkinResourcesUtils.getString("newadddevice_Your_device_is_updated_to_firmware_version_____Ready_to_use_"), version.toString())
            remainText?.visibility = View.GONE
            hintImage?.visibility = View.GONE
            hintText?.visibility = View.GONE
            doneButton?.visibility = View.VISIBLE
            stageText?.text = SkinResourcesUtils.getString("newadddevice_Update_complete")
            stateText?.text = SkinResourcesUtils.getString("newadddevice_Congratulations_")
            setHeaderTitle(rootView, SkinResourcesUtils.getString("newadddevice_Update_complete"))
        }
        upgradeDone = true
    }

    private fun startOTA(){
        // Without a DeviceUpgradeActivity host or a deviceItem, no collection starts and no update
        // is requested.
        if(activity != null && activity is DeviceUpgradeActivity){
            val parent = activity as DeviceUpgradeActivity
            parent.deviceItem?.let { deviceItem ->
                viewModel.deviceItem = deviceItem
                remainHintText?.visibility = View.GONE
                remainText?.visibility = View.GONE

                AppLogger.e("OTA", "$logTag:startOTA ....")
                // Collection is launched before startUpdate is called and is tied to the
                // fragment's lifecycle. A failed or started status routes to the failure or
                // timeout path. Any other status updates progress, and also shows completion once
                // isRebootComplete is set.
                lifecycleScope.launch {
                    viewModel.statusFlow.collect { status ->
                        AppLogger.e("OTA", "$logTag:update status: status=$status")
                        if(status.isFailed || status.isUpdateStarted){
                            // 120000 ms, that is 120 seconds, is passed on as the reboot timeout
                            // of the failed screen.
                            showFailureOrTimeout(status, 120000)
                        }else{
                            updateProgress(status)
                            if(status.isRebootComplete){
                                showCompletion(viewModel.deviceItem)
                            }

                        }
                    }
                }
                viewModel.startUpdate(deviceItem)
            }
        }
    }

    private fun updateProgress(status: OtaStatus?){
        if(status == null){
            return
        }
        // Status 6 is the reboot stage shown below. Reaching it triggers the one-time removal
        // report.
        if(status.status == 6){
            reportUpdateOnce()
        }
        handler.post {
            when(status.status){
                1->{
                    stateText?.text = SkinResourcesUtils.getString("devicelist_Download") + "..."
                    stageText?.text = SkinResourcesUtils.getString("newadddevice_Stage") + ": 1/3"
                }
                3->{
                    stateText?.text = SkinResourcesUtils.getString("devicelist_Update") + "..."
                    stageText?.text = SkinResourcesUtils.getString("newadddevice_Stage") + ": 2/3"
                }
                6 ->{
                    stateText?.text = SkinResourcesUtils.getString("devicelist_Device_Reboot") + "..."
                    stageText?.text = SkinResourcesUtils.getString("newadddevice_Stage") + ": 3/3"
                }
            }
            // Integer average of the three phase percentages. For example, download 100, update 50
            // and reboot 0 give 150 / 3 = 50.
            val totalProgress:Int = (status.downloadPercent + status.updatePercent + status.rebootPercent)/3
            // While the download is below 100, the ring jumps straight to the average. After that,
            // it animates from its current value to the new average over 2000 ms.
            if(status.downloadPercent < 100){
                progressView?.progress = totalProgress
            }else{
                val lastProgress:Int = progressView?.progress ?: 0
                progressView?.showAnimation(lastProgress, totalProgress, 2000)
            }
        }
    }

    private fun reportUpdateOnce() {
        if(activity!= null && activity is DeviceUpgradeActivity){
            val parent = activity as DeviceUpgradeActivity
            // The flag is set only after a deviceItem is found. A call with no device leaves it
            // unset, so a later call can still report.
            val dev = parent.deviceItem ?: return

            if (reportedOnce) {
                return
            }
            reportedOnce = true
            WAApplication.instance.removeZentaLiaDevice(dev.uuid)
        }
    }
}
