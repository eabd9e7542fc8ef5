/*
 * Shows a full-screen bottom sheet for choosing between two list orders, which are kept in the
 * shared PandoraStations.instance.order, and then reloads the page's music list. The constructor
 * does all the work: it inflates the layout, finds the three option views, makes this class their
 * click listener, marks the current order with a check mark and shows itself. Clicks write 0 or 1
 * to the shared order, ask a FragmentPandoraIndex page to reload, and close the window through the
 * main-thread handler.
 */
package com.zentalia.lpmspandoraui.view

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lib.app.AppContext
import com.lib.pandora.Dimens
import com.lib.pandora.Drawables
import com.lib.pandora.Ids
import com.lib.pandora.Layouts
import com.lib.pandora.Styles
import com.ralvonex.pandoraui.util.PandoraStations
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.LoadingPopupWindow
import com.zentalia.lpmspandoraui.page.FragmentPandoraIndex

@SuppressLint("DiscouragedPrivateApi")
class ModePopup(private val fragment: Fragment?) : LoadingPopupWindow(
    AppContext.context
), View.OnClickListener {

    /**
     * Stays null when the fragment is missing or not added, so every view lookup then yields null.
     */
    private var contentView: View? = null
    private var firstOption: TextView? = null
    private var secondOption: TextView? = null
    private var cancelButton: TextView? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // A missing or detached fragment has no view to anchor to, so the popup is built but never
        // shown.
        if (fragment != null && fragment.isAdded) {
            contentView = LayoutInflater.from(AppContext.context).inflate(Layouts.popupMode, null)
            // Bottom padding equal to the navigation bar height keeps the options above the system
            // bar.
            if (KeyboardUtils2.hasNavigationBar(fragment.activity)) {
                contentView?.apply {
                    setPadding(
                        0,
                        0,
                        0,
                        AppContext.resources.getDimensionPixelSize(Dimens.navigationBarHeight)
                    )
                }
            }
            setContentView(contentView)
            setBackgroundDrawable(null)
            // -1 is MATCH_PARENT, so the window fills the screen, and with clipping off it may
            // extend under the system bars.
            setWidth(-1)
            setHeight(-1)
            setClippingEnabled(false)
            isOutsideTouchable = false
            isFocusable = true
            setAnimationStyle(Styles.popupAnimation)
            // This order matters: the views must be found before listeners and the check mark can
            // be applied to them.
            findViews()
            bindClickListeners()
            updateCheckedState()
            showAtLocation(fragment.view, Gravity.BOTTOM, 0, 0)
        }
    }

    private fun bindClickListeners() {
        firstOption?.setOnClickListener(this)
        secondOption?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    private fun updateCheckedState() {
        // Order 1 puts the check mark on the second option, and any other value, 0 included, puts
        // it on the first. The mark is never cleared, because a new popup is built each time.
        val isShuffled = PandoraStations.instance.order == 1
        val target: TextView?
        target = if (isShuffled) {
            secondOption
        } else {
            firstOption
        }
        target?.setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            ContextCompat.getDrawable(AppContext.context, Drawables.checkMark),
            null
        )
    }

    private fun findViews() {
        firstOption = contentView?.findViewById(Ids.firstOption)
        secondOption = contentView?.findViewById(Ids.secondOption)
        cancelButton = contentView?.findViewById(Ids.cancelButton)
    }

    /**
     * Posting to the main looper lets callers on any thread close the popup, and it delays the
     * dismissal until the current click handler returns.
     */
    private fun dismissOnMainThread() {
        mainHandler.post(object : Runnable {
            override fun run() {
                dismiss()
            }
        })
    }

    override fun getLoadingTarget(): View? {
        return this.contentView
    }
    override fun onClick(v: View?) {
        val viewId = v?.id
        if(viewId == Ids.firstOption){
            // The shared order is written before the refresh, so the reloaded list already sees
            // the new value.
            PandoraStations.instance.order = 0
            fragment?.let {
                if(it is FragmentPandoraIndex){
                    (it as FragmentPandoraIndex).refreshMusicList()
                }
            }
            dismissOnMainThread()
        }
        else if(viewId == Ids.secondOption){
            PandoraStations.instance.order = 1
            fragment?.let {
                if(it is FragmentPandoraIndex){
                    (it as FragmentPandoraIndex).refreshMusicList()
                }
            }
            dismissOnMainThread()
        }
        else if(viewId == Ids.cancelButton){
            dismissOnMainThread()
        }
    }

    /**
     * No reference needs to be kept, because the constructor shows the window itself.
     */
    companion object {
        fun show(fragment: Fragment) {
            ModePopup(fragment)
        }
    }
}
