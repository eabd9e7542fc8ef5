/*
 * Holds the shared page behavior that a PageView hands off to this delegate. The loading dialog,
 * title bar and search bar are each created on first access only. Both bars are inserted at the
 * top of the page's binding root through ViewBarInserter. initPage runs router injection before
 * view setup, and view setup before listeners. registerPage and unregisterPage add and remove the
 * page on the default EventBus, but only when the page opts in. setTitle records the title and
 * pushes it to the bar, so it also forces the bar into existence.
 */
package com.zentalia.wiimu.common.app.internal

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.DialogUtils
import com.zentalia.wiimu.common.utils.FragmentNavigator
import com.zentalia.wiimu.common.utils.ResourceUtils
import com.zentalia.wiimu.common.widget.SearchBar
import com.zentalia.wiimu.common.widget.loadingview.LoadingController
import com.zentalia.wiimu.common.widget.loadingview.LoadingView
import com.zentalia.wiimu.common.widget.titlebar.TitleBar
import com.zentalia.wiimu.common.widget.titlebar.action.ImageAction
import com.zentalia.wiimu.common.widget.titlebar.action.TextAction
import org.greenrobot.eventbus.EventBus

class PageDelegate<VB : ViewBinding>(private val page: PageView<VB>) {
    /**
     * Built as a dialog from the page context, only when first used.
     */
    val loadingView: LoadingController by lazy { LoadingView.asDialog(page.context) }

    /**
     * First access creates the bar and inserts it as child 0 of the binding root; the root must be
     * a ViewGroup or the cast throws, and lazy keeps the bar from being added twice.
     */
    val titleBar: TitleBar by lazy {
        val tb: TitleBar = TitleBar(page.context)
        ViewBarInserter.addBar(page.viewBinding.root as ViewGroup, tb)
        tb
    }

    val searchBar: SearchBar by lazy {
        val bar = SearchBar(page.context)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
        layoutParams.rightMargin = ResourceUtils.getDimensionPixelSize2(
            AppGlobals.searchBarRightMargin
        )
        bar.layoutParams = layoutParams
        ViewBarInserter.addBar(page.viewBinding.root as ViewGroup, bar)
        bar
    }

    /**
     * Starts empty and changes only through setTitle, which stores a null title as null even
     * though the bar shows "".
     */
    var pageTitle: String? = ""
        private set


    fun hideKeyboard() {
        DialogUtils.hideSoftInput(page.activity)
    }

    /**
     * Returns the title bar so callers can keep configuring it.
     */
    fun setTitle(title: String?): TitleBar {
        pageTitle = title
        titleBar.setTitle(title ?: "")
        return titleBar
    }

    fun newImageAction(imgRes: Int, p: TitleBar.APosition?): ImageAction {
        return titleBar.newAction(imgRes, p)
    }

    fun newTextAction(text: String?, p: TitleBar.APosition?): TextAction {
        return titleBar.newAction(text, p)
    }


    /**
     * FragmentNavigator gets the first chance at the back press; the activity's own back handling
     * runs only when the navigator reports it did not consume the event.
     */
    fun handleBack(activity: FragmentActivity) {
        if (FragmentNavigator.handleBackPressed(activity)) {
            return
        }
        activity.onBackPressed()
    }

    fun onDestroy() {
    }

    /**
     * Injection comes first so that router-supplied fields are already set when onInitView reads
     * them.
     */
    fun initPage() {
        if (page.useRouter()) {
            ARouter.getInstance().inject(page)
        }
        page.onInitView(page.viewBinding)
        page.onInitListener(page.viewBinding)
    }

    /**
     * Must be balanced by unregisterPage, and useEventBus must give the same answer both times, or
     * the page stays registered.
     */
    fun registerPage() {
        if (page.useEventBus()) {
            EventBus.getDefault().register(page)
        }
        CommonUtils.logMessage("page = " + page.javaClass.simpleName + "; title = " + page.pageTitle)
    }

    fun unregisterPage() {
        if (page.useEventBus()) {
            EventBus.getDefault().unregister(page)
        }
    }

    /**
     * Shows the message as a toast via CommonUtils.showToast.
     */
    fun logMessage(message: String?) {
        CommonUtils.showToast(message)
    }
}
