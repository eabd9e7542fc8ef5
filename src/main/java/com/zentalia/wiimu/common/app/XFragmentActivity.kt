/*
 * An abstract FragmentActivity with the same page scheme as XActivity, and the base that
 * XContainerActivity builds on. It inflates its binding from the subclass, sets it as content in
 * onCreate and then calls initPage on a PageDelegate. The delegate is registered in onStart,
 * unregistered in onStop and cleaned up in onDestroy after super. Here the title bar accessors
 * return nullable values, ViewModel lookup is left abstract, and onInitListener and onInitView
 * default to doing nothing.
 */
package com.zentalia.wiimu.common.app

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.zentalia.wiimu.common.app.internal.PageDelegate
import com.zentalia.wiimu.common.app.internal.PageView
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ViewBindingUtils
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.zentalia.wiimu.common.widget.titlebar.TitleBar

abstract class XFragmentActivity<VB : ViewBinding> : FragmentActivity(), PageView<VB> {

    /**
     * Built on first read from javaClass, so the subclass's type picks the binding; onCreate is
     * its first reader.
     */
    override val viewBinding: VB by CoroutineUtils.lazyUnsafe { ViewBindingUtils.inflate(javaClass, layoutInflater) }

    /**
     * Created lazily with this activity as its page.
     */
    private val mPageDelegate: PageDelegate<VB> by CoroutineUtils.lazyUnsafe { PageDelegate(this) }

    /**
     * 全屏
     */
    open fun fullscreen() {
        mPageDelegate.hideKeyboard()
    }

    /**
     * Extras of the launching intent, or null when the intent or its extras are absent.
     */
    open val arguments: Bundle?
        get() {
            val intent = intent
            return intent?.extras
        }

    open val loadingView: LoadingController
        get() = mPageDelegate.loadingView


    /**
     * Empty string when the delegate holds no title.
     */
    override fun getPageTitle(): String {
        return mPageDelegate.pageTitle ?: ""
    }

    open fun getTitleBar(): TitleBar? {
        return mPageDelegate.titleBar
    }

    open fun hideLoading() {
        loadingView.dismiss()
    }

    open fun initTitleBar(title: String): TitleBar? {
        return mPageDelegate.setTitle(title)
    }

    open val isShowLoading: Boolean
        get() = loadingView.isShowing()

    open fun newAction(actionTitle: String, position: TitleBar.APosition): TitleBar.ActionFactory<TextView> {
        return mPageDelegate.newTextAction(actionTitle, position)
    }

    /**
     * Abstract so each subclass chooses how its ViewModels are obtained and scoped.
     */
    abstract fun <VM : ViewModel> of(clazz: Class<VM>): VM

    /**
     * super is skipped; the delegate handles the back press with this activity.
     */
    override fun onBackPressed() {
        mPageDelegate.handleBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initPage, so the delegate starts with the inflated root
        // in place.
        setContentView(viewBinding.root)
        mPageDelegate.initPage()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPageDelegate.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        mPageDelegate.registerPage()
    }

    override fun onStop() {
        super.onStop()
        mPageDelegate.unregisterPage()
    }

    open fun showLoading() {
        loadingView.show()
    }

    open fun showToast(message: String) {
        mPageDelegate.logMessage(message)
    }

    open fun newAction(resId: Int, position: TitleBar.APosition): TitleBar.ActionFactory<ImageView> {
        return mPageDelegate.newImageAction(resId, position)
    }

    /**
     * Returns itself with its own type for callers that need the activity without a cast.
     */
    override fun getActivity(): XFragmentActivity<VB> {
        return this
    }

    override fun getContext(): XFragmentActivity<VB> {
        return this
    }

    /**
     * Empty defaults, so subclasses such as containers need not override them.
     */
    override fun onInitListener(viewBinding: VB) {
    }

    override fun onInitView(viewBinding: VB) {
    }

    /**
     * Event bus off and router on unless a subclass overrides them.
     */
    override fun useEventBus(): Boolean {
        return false
    }

    override fun useRouter(): Boolean {
        return true
    }
}
