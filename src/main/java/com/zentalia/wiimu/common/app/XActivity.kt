/*
 * An abstract AppCompat activity that inflates its own view binding, makes it the content view and
 * hands page chores (title bar, loading view, back handling, page registration) to a PageDelegate
 * built around itself. In onCreate the content view is set first and initPage runs after it. The
 * delegate is then registered in onStart, unregistered in onStop and told onDestroy after the
 * activity's own teardown. Showing, hiding and checking the loading state all go through the
 * delegate's loadingView. Subclasses must supply onInitListener and onInitView.
 */
package com.zentalia.wiimu.common.app

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.zentalia.wiimu.common.app.internal.PageDelegate
import com.zentalia.wiimu.common.app.internal.PageView
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ViewBindingUtils
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.zentalia.wiimu.common.widget.titlebar.TitleBar

abstract class XActivity<VB : ViewBinding> : AppCompatActivity(), PageView<VB> {

    /**
     * Built on first read from javaClass, so the concrete subclass decides which binding is
     * inflated; onCreate reads it before anything else.
     */
    final override val viewBinding: VB by CoroutineUtils.lazyUnsafe { ViewBindingUtils.inflate(javaClass, layoutInflater) }

    /**
     * Created on first use with this activity as its page, which is at the latest the initPage
     * call in onCreate.
     */
    private val mPageDelegate: PageDelegate<VB> by CoroutineUtils.lazyUnsafe { PageDelegate(this) }

    /**
     * 全屏
     */
    open fun fullscreen() {
        mPageDelegate.hideKeyboard()
    }

    /**
     * Extras of the launching intent; null when there is no intent or it carries no extras.
     */
    open val arguments: Bundle?
        get() {
            val intent = intent
            return intent?.extras
        }

    open val loadingView: LoadingController
        get() = mPageDelegate.loadingView


    /**
     * An absent delegate title becomes an empty string, so callers never get null.
     */
    override fun getPageTitle(): String {
        return mPageDelegate.pageTitle ?: ""
    }

    open val titleBar: TitleBar
        get() = mPageDelegate.titleBar

    open fun hideLoading() {
        loadingView.dismiss()
    }

    open fun initTitleBar(title: String): TitleBar {
        return mPageDelegate.setTitle(title)
    }

    open val isShowLoading: Boolean
        get() = loadingView.isShowing()

    open fun newAction(actionTitle: String, position: TitleBar.APosition): TitleBar.ActionFactory<TextView> {
        return mPageDelegate.newTextAction(actionTitle, position)
    }

    /**
     * Scoped to this activity, so asking twice for the same class returns the same ViewModel while
     * the activity's store lives.
     */
    open fun <VM : ViewModel> of(clazz: Class<VM>): VM {
        return ViewModelProvider(this).get(clazz)
    }

    /**
     * super is not called here, so the delegate alone decides whether the activity finishes.
     */
    override fun onBackPressed() {
        mPageDelegate.handleBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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
     * Returns itself with its own type, so callers get XActivity without a cast.
     */
    override fun getActivity(): XActivity<VB> {
        return this
    }

    override fun getContext(): XActivity<VB> {
        return this
    }

    abstract override fun onInitListener(viewBinding: VB)

    abstract override fun onInitView(viewBinding: VB)

    /**
     * Event bus off, router on, for every subclass that does not override these.
     */
    override fun useEventBus() = false
    override fun useRouter() = true
}
