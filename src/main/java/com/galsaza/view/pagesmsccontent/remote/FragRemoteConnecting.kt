/*
 * Shows the pairing screen for a BLE HID voice remote and waits for the outcome. It animates a
 * logo and starts a one-second timer that queries the device's BLE HID status over HTTP once 30
 * seconds have passed. initView starts the first wait, the HTTP callback decides between success,
 * another wait or failure, and either result replaces this fragment with a success or failure
 * fragment. Status events from EventBus, received only while resumed, can end the wait early.
 * checkCount, checkTimer and connectStartTime are shared by the timer, the HTTP callback and the
 * event handler.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.ImageInfo
import com.galsaza.utils.anim.AnimationHelper
import com.galsaza.utils.ClickableTextBuilder
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.device.DeviceResourceUtil
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesmsccontent.FragmentUtils
import com.skin.SkinResources
import com.skin.SkinResourcesUtils
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class FragRemoteConnecting : FragRemoteBase() {

    /**
     * Tick period of the timer and the divisor that turns elapsed milliseconds into whole seconds.
     */
    val intervalMillis: Int = 1 * 1000
    /**
     * Number of elapsed intervals before a status query fires; at 1000 ms per interval this gives
     * the 30 seconds shown to the user.
     */
    val timeoutSeconds: Int = 30
    /**
     * Upper limit for checkCount, so at most three 30-second waits run (about 90 s) before a
     * retryable error is reported as failure.
     */
    val maxCheckCount: Int = 1 + 2
    /**
     * Raised by each startTimer call and reset to 0 in initView; the HTTP callback compares it
     * with maxCheckCount.
     */
    var checkCount = 0
        private set
    private var attemptCount: Int = 0
    /**
     * Set in initView; onBLEHIDStatusEvent measures from it to drop events in the first three
     * seconds.
     */
    private var connectStartTime: Long = 0
    /**
     * startTimer cancels any existing timer before creating a new one, so only one wait runs at a
     * time.
     */
    private var checkTimer: Timer? = null
    var bleHidStatus: RemoteBleHIDStatus? = null
    /**
     * Not read here except to pass on to the success or failure fragment.
     */
    private var devItem: LPRemoteDevItem? = null

    private var label1: TextView? = null
    private var label2: TextView? = null
    private var label3: TextView? = null
    private var logoView: ImageView? = null
    private var connectingImageIds: ArrayList<Int>? = ArrayList()

    /**
     * Set this before the result appears, since showConnectSuccess and showConnectFailed pass it
     * on.
     */
    fun setDevItem(item: LPRemoteDevItem?) {
        this.devItem = item
    }

    /**
     * Called from the timer thread. The timer is already stopped, so this query's callback alone
     * decides whether to wait again or leave the screen.
     */
    private fun queryBleHidStatus() {
        DeviceSettingAction.getBleHidStatus(this.dataFragInfo?.deviceItem?.IP, object :
            NoOpCallback() {
            override fun onSuccess7(result: Any?) {
                super.onSuccess7(result)
                if (result == null) {
                    onError2(java.lang.Exception("response is null"))
                    return
                }
                val response: String = (result as HttpResult).message
                AppLogger.e("UI", RemoteControlConstants.tag + " getBleHIDStatus success:" + response)

                // Overwritten on every response; if parsing gives null, neither branch below
                // matches and the failure screen is shown with null.
                bleHidStatus = GsonHelper.getInstance().fromJson(response, RemoteBleHIDStatus::class.java)

                // If uiHandler is null the outcome is dropped and the screen stays here with no
                // timer running.
                uiHandler?.post(Runnable {
                    //connect success
                    if (RemoteControlConstants.stateConnected.equals(
                            bleHidStatus?.status,
                            ignoreCase = true
                        )
                    ) {
                        // Records the connected state on the shared device item so later screens
                        // see the remote as connected.
                        dataFragInfo?.deviceItem?.remoteBleHIDStatus = bleHidStatus
                        dataFragInfo?.deviceItem?.devStatus?.BleRemoteConnected = "1"

                        showConnectSuccess(bleHidStatus)
                    } //not connected
                    else if (bleHidStatus != null && (bleHidStatus?.error == RemoteControlConstants.error412
                                || bleHidStatus?.error == RemoteControlConstants.error413
                                || bleHidStatus?.error == RemoteControlConstants.error414
                                || bleHidStatus?.error == RemoteControlConstants.error421)
                    ) {
                        //connect fail
                        if (checkCount < maxCheckCount) {
                            // Example: the first wait leaves checkCount at 1; errors
                            // 412/413/414/421 then start waits two and three, and after the third
                            // (3 < 3 is false) failure is shown.
                            startTimer()
                        } else {
                            showConnectFailed(bleHidStatus)
                        }
                    } else {
                        //connect fail
                        showConnectFailed(bleHidStatus)
                    }
                })
            }

            // Also reached when the success callback gets a null result.
            override fun onError2(e: java.lang.Exception?) {
                super.onError2(e)
                AppLogger.e("UI", RemoteControlConstants.tag + " getBleHIDStatus onFailure:" + e?.localizedMessage)

                //connect fail
                uiHandler?.post(Runnable {
                    showConnectFailed(null)
                })
            }
        })
    }

    /**
     * Fills connectingImageIds with skin resource ids for the animation frames of this device's
     * colour variant, or leaves it empty.
     */
    private fun loadConnectingImages() {
        if (connectingImageIds == null) {
            connectingImageIds = ArrayList()
        }
        connectingImageIds?.clear()

        // A lookup needs dataFragInfo, its deviceItem and devStatus; if any is missing no frames
        // are loaded.
        val info: ImageInfo? = if (dataFragInfo != null && dataFragInfo!!.deviceItem != null
            && dataFragInfo!!.deviceItem!!.devStatus != null) {

            dataFragInfo!!.deviceItem!!.devStatus!!.run {
                DeviceResourceUtil.findImageByColor(dataFragInfo?.deviceItem?.project, this.ModuleColorNumber)
            }
        } else {
            null
        }

        if (info != null) {
            val list: ArrayList<String>? = info.remote_info?.connecting_images
            for (name in list.orEmpty()) {
                val resId = SkinResources.getResId(name)
                // Stops at the first name with no resource and keeps the frames resolved before
                // it.
                if (resId <= 0) {
                    return
                }
                connectingImageIds?.add(resId)
            }
        }
    }

    /**
     * Begins one 30-second wait. The task ticks every second and checks elapsed wall-clock time
     * rather than counting ticks.
     */
    private fun startTimer() {
        AppLogger.e("UI", RemoteControlConstants.tag + " startChecking")
        if (this.checkTimer != null) {
            this.checkTimer?.cancel()
            this.checkTimer = null
        }

        this.checkTimer = Timer()
        this.checkCount++
        val startTime = System.currentTimeMillis()
        this.checkTimer?.schedule(object : TimerTask() {
            override fun run() {
                // Example: a tick at 30,020 ms after start gives 30020 / 1000 = 30, which reaches
                // timeoutSeconds.
                val count = (System.currentTimeMillis() - startTime) / intervalMillis
                if (count >= timeoutSeconds) {
                    // The timer stops before the query, so later ticks cannot send a second query
                    // while this one is pending.
                    stopTimer()
                    queryBleHidStatus()
                }
            }
        }, intervalMillis.toLong(), intervalMillis.toLong())
    }

    private fun stopTimer() {
        if (this.checkTimer != null) {
            this.checkTimer?.cancel()
            this.checkTimer = null
        }
    }

    /**
     * Replaces this fragment in the frame given by dataFragInfo; without dataFragInfo nothing
     * changes on screen.
     */
    private fun showConnectFailed(bleHidStatus: RemoteBleHIDStatus?) {
        AppLogger.e("UI", RemoteControlConstants.tag + " BleHIDConnect failed.")

        val fragPron = FragRemoteConnectFailed()
        fragPron.dataFragInfo = this.dataFragInfo
        fragPron.setRemoteDevItem(this.devItem)
        fragPron.setBleHidStatus(bleHidStatus)

        val box = this.dataFragInfo
        if (box != null) {
            val frameId = box.frameId
            FragmentUtils.replaceFragmentAnimated(this.activity, frameId, fragPron, false, false)
        }
    }

    private fun showConnectSuccess(bleHIDStatus: RemoteBleHIDStatus?) {
        AppLogger.e("UI", RemoteControlConstants.tag + " BleHIDConnect success.")

        val frag = FragRemoteConnectSuccess()
        frag.dataFragInfo = dataFragInfo
        frag.setRemoteDevItem(devItem)
        frag.setBleHidStatus(bleHIDStatus)

        val box = this.dataFragInfo
        if (box != null) {
            val frameId = box.frameId
            FragmentUtils.replaceFragmentAnimated(this.activity, frameId, frag, false, false)
        }
    }

    /**
     * Link click listener that does nothing.
     */
    private object EmptyTapListener : ClickableTextBuilder.LinkClickListener {
        override fun onClick(position: Int) {}
    }

    /**
     * Stops the frame animation once the logo view leaves the window, so it does not keep running
     * for a removed view.
     */
    private class AttachStateListener(private val animator: AnimationHelper) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) {
            animator.stop()
        }
    }

    override fun bindSlots() {
        super.bindSlots()
    }

    override fun initUtils() {
        super.initUtils()
    }

    /**
     * Runs on every onCreateView, so each call resets the counters and restarts the wait.
     */
    override fun initView() {
        super.initView()
        label1 = rootView?.findViewById<TextView>(R.id.tv_label1)
        label2 = rootView?.findViewById<TextView>(R.id.tv_label2)
        label3 = rootView?.findViewById<TextView>(R.id.tv_label3)
        logoView = rootView?.findViewById<ImageView>(R.id.iv_logo)

        label1?.let {
            var text = SkinResourcesUtils.getString("NewDeviceList_Pairing_WiiM_voice_remote_with___")
            // Fills the format placeholder with the device name.
            text = String.format(text, dataFragInfo?.deviceItem?.Name)
            it.text = text
            it.setTextColor(ThemeColors.cardBackgroundColor)
        }

        label2?.let {
            var text = SkinResourcesUtils.getString("newadddevice_It_may_take_____")
            val highlight = SkinResourcesUtils.getString("30 s")
            text = String.format(text, highlight)
            val builder = ClickableTextBuilder()
            builder.setText(text)
            // Colours the "30 s" part of the sentence with the accent colour.
            builder.setHighlights(arrayOf<String>(highlight), ThemeColors.accentColor)
            builder.setTextSize(WAApplication.me.resources.getDimension(R.dimen.font_14))
            builder.setUnderline(false)
            builder.setLinkClickListener(EmptyTapListener)

            it.text = builder.build()
            it.highlightColor = Color.TRANSPARENT
            // Taps on the highlighted span only work with LinkMovementMethod; the transparent
            // highlight colour hides the tap highlight.
            it.movementMethod = LinkMovementMethod.getInstance()
            it.setTextColor(ThemeColors.cardBackgroundColor)
            it.alpha = 0.8f
        }

        label3?.let {
            it.text = "30 s"
            it.visibility = View.GONE
            it.setTextColor(ThemeColors.highlightColor)
        }

        logoView?.let {
            loadConnectingImages()
            val animator = AnimationHelper()
            animator.setImages(it, connectingImageIds)
            animator.start(true, 800)
            it.addOnAttachStateChangeListener(AttachStateListener(animator))
        }

        // Clears the retry state and records the start time before the first wait, so the event
        // filter and checkCount begin fresh.
        this.checkCount = 0
        this.attemptCount = 0
        this.connectStartTime = System.currentTimeMillis()

        this.startTimer()
    }

    /**
     * Events may end the wait before the timer does. Retryable errors (412/413/414/421) fall
     * through unhandled, leaving the timer and HTTP query to decide.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBLEHIDStatusEvent(status: RemoteBleHIDStatus) {
        //ignore events during the first three intervals
        if (System.currentTimeMillis() - connectStartTime < intervalMillis * 3) {
            return
        }

        AppLogger.e("UI", RemoteControlConstants.tag + " onBLEHIDStatusEvent: " + status)

        //connect success
        if (RemoteControlConstants.stateConnected.equals(status.status, ignoreCase = true)) {
            dataFragInfo?.deviceItem?.remoteBleHIDStatus = status
            dataFragInfo?.deviceItem?.devStatus?.BleRemoteConnected = "1"

            stopTimer()
            showConnectSuccess(status)
        } //not connected
        else if (RemoteControlConstants.stateNotConnected.equals(status.status, ignoreCase = true)
            && status.error != RemoteControlConstants.error412
            && status.error != RemoteControlConstants.error413
            && status.error != RemoteControlConstants.error414
            && status.error != RemoteControlConstants.error421
        ) {
            //connect fail
            stopTimer()
            showConnectFailed(status)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and reused if the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_connecting, null)
        }
        initView()
        bindSlots()
        initUtils()

        return rootView
    }

    override fun onDestroyView() {
        // Stopped before the view goes away so no status query fires afterwards.
        stopTimer()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed; events sent while paused are missed, but the timer keeps
        // running until onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
