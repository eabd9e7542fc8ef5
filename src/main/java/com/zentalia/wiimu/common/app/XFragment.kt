/*
 * A fragment base that builds its view binding from a given class or from the subclass's generic
 * type and returns that binding's root from onCreateView. Page chores go to a PageDelegate.
 * initPage runs in onViewCreated, after the root has been given a touch listener. The delegate is
 * registered in onStart, unregistered in onStop and told onDestroy after the fragment's own
 * teardown. The root consumes every touch, so touches do not reach views lying under this page.
 */
package com.zentalia.wiimu.common.app

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.app.internal.PageDelegate
import com.zentalia.wiimu.common.app.internal.PageView
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.DialogUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.zentalia.wiimu.common.utils.ViewBindingUtils
import com.zentalia.wiimu.common.utils.generic.TypeUtils
import com.zentalia.wiimu.common.widget.SearchBar
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.zentalia.wiimu.common.widget.titlebar.action.ImageAction
import com.zentalia.wiimu.common.widget.titlebar.action.TextAction

abstract class XFragment<VB : ViewBinding>(private val bindingClass: Class<VB>? = null) : Fragment(), PageView<VB>, View.OnTouchListener {


    /**
     * Plain lazy, so unlike the activity bases the delegate is created under the default
     * synchronized lazy.
     */
    private val mPageDelegate: PageDelegate<VB> by lazy { PageDelegate(this) }
    /**
     * Uses the constructor's class when given, otherwise the type TypeUtils reads from the
     * superclass. requireActivity throws if the first read happens while detached. The binding is
     * made once and kept for the fragment's whole life.
     */
    override val viewBinding: VB by lazy {
        ViewBindingUtils.inflate2(
            bindingClass ?: TypeUtils.getSuperTypeClass(javaClass),
            requireActivity().layoutInflater
        )
    }

    /**
     * Read from the delegate once and cached after that.
     */
    val searchBar: SearchBar? by CoroutineUtils.lazyUnsafe { mPageDelegate.searchBar }


    /**
     * Attached fragments use their own context; detached ones fall back to the top activity, and
     * the result then passes a non-null check with the given message.
     */
    override fun getContext(): Context {
        return ObjectUtils.requireNonNullMessage(
            if (isAdded()) super.getContext() else CommonUtils.getTopActivity(),
            "context can't be null"
        )!!
    }

    /**
     * 全屏
     */
    open fun fullscreen() {
        DialogUtils.applyFullscreen(viewBinding.root)
    }

    open val loadingView: LoadingController
        get() = mPageDelegate.loadingView

    override fun getPageTitle(): String {
        return mPageDelegate.pageTitle ?: ""
    }

    open fun getTitleBar(): TitleBar? {
        return mPageDelegate.titleBar
    }

    open fun hideLoading() {
        loadingView.dismiss()
    }

    open fun initTitleBar(title: String?): TitleBar? {
        return mPageDelegate.setTitle(title)
    }

    open val isShowLoading: Boolean
        get() = loadingView.isShowing()

    open fun newAction(actionTitle: String, position: TitleBar.APosition): TextAction {
        return mPageDelegate.newTextAction(actionTitle, position)
    }


    /**
     * Scoped to this fragment, not its activity, so sibling fragments do not share these
     * ViewModels.
     */
    open fun <VM : ViewModel> of(clazz: Class<VM>): VM {
        return ViewModelProvider(this).get(clazz)
    }

    /**
     * The inflater and container are ignored; the cached binding root is returned every time.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return viewBinding.root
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches on the root are consumed here (onTouch returns true), so they stop at this page.
        view.setOnTouchListener(this)
        mPageDelegate.initPage()
    }

    open fun runOnUiThread(runnable: Runnable) {
        CommonUtils.runOnUiThread(runnable)
    }

    fun setBackgroundResource(resId: Int) {
        viewBinding.root.setBackgroundResource(resId)
    }

    open fun showLoading() {
        loadingView.show()
    }

    open fun showToast(message: String) {
        mPageDelegate.logMessage(message)
    }

    open fun newAction(resId: Int, position: TitleBar.APosition): ImageAction {
        return mPageDelegate.newImageAction(resId, position)
    }

    abstract override fun onInitListener(viewBinding: VB)

    abstract override fun onInitView(viewBinding: VB)

    /**
     * true for every event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun useRouter(): Boolean {
        return true
    }
}
