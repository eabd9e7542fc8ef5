/*
 * Wraps an ExtendDialog2 that is built lazily from a layout id. Subclasses fill its view in
 * onViewCreated and receive EventBus events through onCustomEvent. showDialog only builds the
 * inner dialog. resume actually shows it and registers this object on EventBus, so callers need
 * both, in that order. When the inner dialog is dismissed or gets a key, the registered
 * ExtendDialogListener2 hears onCancel, and dismiss then releases the inner dialog, clears the
 * listener and unregisters. slideIn and slideOut move a view horizontally over 300 ms.
 */
package com.galsaza.view.dlg.extenddlg

import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ExtendDialog(activity: FragmentActivity) {
    private var dialog: ExtendDialog2? = null
    /**
     * This is read only when the inner dialog is built, as its back-key setting, so it must be set
     * before showDialog.
     */
    private var cancelable: Boolean = false
    var device: DeviceItem? = null
    private var deviceKey: String = ""

    init {
        deviceKey = ""
        if (device == null && !TextUtils.isEmpty(deviceKey)) {
            device = DeviceManager.getDeviceManager().getDeviceByKey(deviceKey)
        }
    }

    private var listener: ExtendDialogListener2? = null
    val activity: FragmentActivity = activity

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun getListener(): ExtendDialogListener2? = listener

    open fun setListener(listener: ExtendDialogListener2) {
        this.listener = listener
    }

    /**
     * Clears the listener first, so no callback fires after this. Calling it again is harmless,
     * because dialog is then null and the EventBus registration is already gone.
     */
    open fun dismiss() {
        listener = null
        dialog?.run {
            release()
            this@ExtendDialog.dialog = null
        }
        if (EventBus.getDefault().isRegistered(this@ExtendDialog)) EventBus.getDefault().unregister(this@ExtendDialog)
    }

    fun slideOut(target: View?, listener: AnimatorListenerAdapter?) {
        // For example, the view moves from 0 to 1000 px to the left of its layout position.
        val objectAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, -1000f)
        objectAnimator?.run {
            duration = 300L
            start()
            listener?.let { addListener(it) }
        }
    }

    open fun showDialog(layoutId: Int) {
        // Builds only when no inner dialog exists. A repeated call, even with a different
        // layoutId, keeps the existing one.
        dialog ?: run {
            dialog = ExtendDialog2(activity).apply {
                setContentLayout(layoutId)
                setCancelable(true)
                setCanceledOnTouchOutside(false)
                setBackKeyEnabled(this@ExtendDialog.cancelable)
                setListener(object : ExtendDialogListener {
                    override fun onShow(v: View) {
                        this@ExtendDialog.onViewCreated(v)
                        // The background is restyled only after the subclass has seen the view.
                        this@ExtendDialog.applyBackground(v)
                    }

                    override fun onDismiss() {
                        // The listener is read before dismiss, because dismiss sets it to null.
                        this@ExtendDialog.getListener()?.onCancel()
                        this@ExtendDialog.dismiss()
                    }

                    override fun onKey(keyCode: Int, event: Int, rawEvent: KeyEvent?) {
                        this@ExtendDialog.getListener()?.onCancel()
                        this@ExtendDialog.dismiss()
                    }
                })
            }
        }
    }

    open fun onViewCreated(view: View?) {
    }

    /**
     * Returns false when there is no inner dialog.
     */
    open fun isShowing(): Boolean? = dialog?.isShowing ?: false

    fun slideIn(target: View?, listener: AnimatorListenerAdapter?) {
        val objectAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 1000f, 0f)
        objectAnimator?.run {
            duration = 300L
            start()
            listener?.let { addListener(it) }
        }
    }

    open fun resume() {
        // The dialog is shown only while the activity's decor view is visible, and EventBus
        // registration happens only then too.
        activity?.window?.decorView?.let {
            if (it.visibility == View.VISIBLE) {
                dialog?.show()
                if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            }
        }
    }

    /**
     * Delivered on the main thread, and only while registered, that is, between resume and
     * dismiss.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onCustomEvent(event: CustomEventItem) {

    }

    open fun applyBackground(containerView: View?) {
        // The restyle is skipped unless the container is a RelativeLayout whose background is a
        // GradientDrawable.
        containerView ?: return
        val container = containerView.findViewById<View>(R.id.container)
        if (container !is RelativeLayout) return
        (container.background as? GradientDrawable)?.apply {
            this.colors = intArrayOf(ThemeColors.menuHighlightColor, ThemeColors.menuTextColor, ThemeColors.menuIconColor)
            val radius = WAApplication.appResources.getDimension(R.dimen.width_15)
            // cornerRadii takes x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so only the two top corners are rounded.
            this.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            container.background = this
        }
    }
}
