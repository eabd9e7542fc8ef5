/*
 * A host reports an optional container path and adds child fragments given an addBack flag.
 */
package com.zentalia.wiimu.common.app.internal

import androidx.fragment.app.Fragment

interface FragmentHost {
    fun getContainerPath(): String?

    /**
     * 添加子fragment
     *
     * @param fragment 子fragment,目标
     */
    fun navigate(fragment: Fragment, addBack: Boolean)
}
