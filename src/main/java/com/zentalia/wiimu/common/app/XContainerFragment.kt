/*
 * A fragment that switches child fragments inside containerId by hiding and showing them instead
 * of replacing them, so each child keeps its view and state.
 */
package com.zentalia.wiimu.common.app

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class XContainerFragment<VB : ViewBinding>(bindingClass: Class<VB>? = null) : XFragment<VB>(bindingClass) {

    @get:IdRes
    abstract val containerId: Int

    var currentFragment: Fragment? = null
        private set

    /**
     * 隐藏当前页面，显示已添加的目标页面或将其添加到容器中
     */
    protected fun navigate(to: Fragment) {
        // Asking for the fragment already shown does nothing and commits no transaction.
        if (currentFragment === to) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        val currentFragment = this.currentFragment
        if (currentFragment != null) {
            transaction.hide(currentFragment)
        }
        // The first visit adds the fragment; later visits only show the instance already added.
        if (to.isAdded) {
            transaction.show(to)
        } else {
            transaction.add(containerId, to)
        }
        transaction.commit()
        this.currentFragment = to
    }

    abstract override fun onInitListener(viewBinding: VB)

    abstract override fun onInitView(viewBinding: VB)

}
