/*
 * An activity that hosts routed fragments in containerId, reached through RouterUtils. onCreate
 * applies fullscreen, makes the window background transparent, registers itself as the router
 * listener, stores the page path read from the intent extras and then asks RouterUtils to restore
 * a fragment into itself. The listener is set again on every onResume. RouterUtils.clearFragment
 * runs on pause, stop and destroy. navigate places fragments through FragmentNavigator.
 */
package com.zentalia.wiimu.common.app

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.zentalia.wiimu.common.app.internal.FragmentHost
import com.zentalia.wiimu.common.container.RouterUtils
import com.zentalia.wiimu.common.utils.FragmentNavigator

abstract class XContainerActivity<VB : ViewBinding> : XFragmentActivity<VB>(), FragmentHost {


    /**
     * Null until onCreate reads it from the extras; getContainerPath exposes it.
     */
    private var mContainerPath: String? = null


    @get:IdRes
    abstract val containerId: Int

    val containerActivity: XContainerActivity<VB>
        get() = this

    override fun getContainerPath(): String? {
        return mContainerPath
    }

    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        FragmentNavigator.navigateFragment(supportFragmentManager, fragment, containerId, addToBackStack)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullscreen()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        RouterUtils.setListener(this)
        // The path is read before the restore call, so it is already set if RouterUtils asks for
        // it while restoring.
        mContainerPath = RouterUtils.getPagePath(arguments)
        RouterUtils.restoreFragment(arguments, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RouterUtils.clearFragment()
    }

    override fun onPause() {
        super.onPause()
        RouterUtils.clearFragment()
    }

    /**
     * Registering again here makes this activity the listener whenever it returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        RouterUtils.setListener(this)
    }

    override fun onStop() {
        super.onStop()
        RouterUtils.clearFragment()
    }

    /**
     * Redeclared abstract so each container must say where its ViewModels come from.
     */
    abstract override fun <VM : ViewModel> of(clazz: Class<VM>): VM

    override fun onInitListener(viewBinding: VB) {
    }

    override fun onInitView(viewBinding: VB) {
    }

}
