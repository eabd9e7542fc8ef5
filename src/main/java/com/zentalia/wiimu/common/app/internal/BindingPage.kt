/*
 * A page exposes its view binding and sets up its views and then its listeners from that binding.
 */
package com.zentalia.wiimu.common.app.internal

import androidx.viewbinding.ViewBinding

interface BindingPage<VB : ViewBinding?> {
  val viewBinding: VB

  fun onInitView(viewBinding: VB)
  fun onInitListener(viewBinding: VB)
}
