/*
 * Full-screen dialog whose root view animates in when created and out on back or dismiss. onCreate
 * sets up the window, runs onInitView and onInitListener, then starts the enter animation; the
 * base onInitListener installs the dismiss, cancel, show and back-key handling, so overrides must
 * call super to keep it. The dialog also registers as an observer of its window context's
 * lifecycle when that context is a LifecycleOwner.
 */
package com.zentalia.wiimu.common.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import com.vifa.home.R
import com.zentalia.wiimu.common.app.internal.BindingPage
import com.zentalia.wiimu.common.utils.DialogUtils
import com.zentalia.wiimu.common.utils.inflateDetachedBinding
import com.zentalia.wiimu.common.utils.lazyUnsafe
import com.zentalia.wiimu.common.utils.setGoneIf
import com.zentalia.wiimu.common.widget.dialog.extend.BottomListDialog

open class XDialog<VB : ViewBinding>(context: Context) : Dialog(
    context, -1), BindingPage<VB>, LifecycleObserver {

    /**
     * Inflated without a parent on first access; onCreate later makes its root the window content.
     */
    private val viewBindingDelegate: Lazy<VB> = lazyUnsafe { inflateDetachedBinding(javaClass, LayoutInflater.from(context)) }

    final override val viewBinding get() = viewBindingDelegate.value

    @AnimRes
    private var enterAnim = defaultEnterAnim

    @AnimRes
    private var exitAnim = defaultExitAnim

    /**
     * 清除窗口根视图的动画
     */
    private fun clearRootAnimation() {
        viewBinding.root.clearAnimation()
    }

    private fun bindLifecycle(context: Context) =
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)

    /**
     * Only the back key's up event is consumed: it starts the exit animation and dismisses, and
     * returning true keeps the default back handling from also running.
     */
    private fun handleBackKey(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_UP) {
            return false
        }
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            startExitAnimation()
            dismiss()
            return true
        }
        return false
    }

    private fun startEnterAnimation() {
        viewBinding.root.startAnimation(AnimationUtils.loadAnimation(context, enterAnim))
    }

    private fun startExitAnimation() {
        viewBinding.root.startAnimation(AnimationUtils.loadAnimation(context, exitAnim))
    }

    /**
     * The enter animation must be set before onCreate to take effect; the exit one is read each
     * time it plays.
     */
    fun setAnimations(@AnimRes enterAnim: Int, @AnimRes exitAnim: Int): XDialog<VB> {
        setEnterAnimation(enterAnim)
        setExitAnimation(exitAnim)
        return this
    }

    fun useCenterAnimation() = setAnimations(centerEnterAnim, centerExitAnim)

    fun setEnterAnimation(@AnimRes enterAnim: Int): XDialog<VB> {
        this.enterAnim = enterAnim
        return this
    }

    fun setExitAnimation(@AnimRes exitAnim: Int): XDialog<VB> {
        this.exitAnim = exitAnim
        return this
    }

    fun useTopAnimation() = setAnimations(topEnterAnim, topExitAnim)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must come before setContentView, or the platform throws.
        window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(viewBinding.root)
            // No dimming and a match-parent layout, so the root view alone covers the screen.
            it.setBackgroundDrawableResource(R.color.fourthColor)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Starts non-cancelable; a later setCancelable(true) makes tapping the root dismiss.
            setCancelable(false)
            bindLifecycle(it.context)
            // Hooks run once the content is set, and the enter animation after them.
            onInitView(viewBinding)
            onInitListener(viewBinding)
            startEnterAnimation()
            DialogUtils.setupDialog(this)
            DialogUtils.setupRootView(viewBinding.root)
        }
    }

    override fun onInitView(viewBinding: VB) = Unit

    /**
     * A Dialog holds one listener of each kind, so later setters replace these and overrides that
     * skip super lose the exit animation and back handling.
     */
    override fun onInitListener(viewBinding: VB) {
        setOnDismissListener {
            startExitAnimation()
        }
        setOnCancelListener {
            startExitAnimation()
        }
        setOnShowListener {
            clearRootAnimation()
        }
        setOnKeyListener { _, _, event ->
            handleBackKey(event)
        }
    }

    protected fun setViewEnabled(view: View, enabled: Boolean) {
        setGoneIf(view, enabled)
    }

    /**
     * Adds tap-to-dismiss on the root only for true; false leaves any earlier click listener in
     * place. Reading viewBinding here inflates it if needed.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        if (flag) {
            viewBinding.root.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Resource ids for the top and center presets and the bottom defaults; newBuilder hands out a
     * BottomListDialog builder typed with Any.
     */
    companion object BuilderFactory {

        private val topEnterAnim = R.anim.top_enter_anim

        private val topExitAnim = R.anim.top_exit_anim

        private val centerEnterAnim = R.anim.center_enter_anim

        private val centerExitAnim = R.anim.center_exit_anim

        private val defaultEnterAnim = R.anim.bottom_enter_anim

        private val defaultExitAnim = R.anim.bottom_exit_anim

        @JvmStatic
        fun newBuilder(context: Context): BottomListDialog.Builder<*> = BottomListDialog.builder<Any>(context)
    }
}
