/*
 * Base RelativeLayout that inflates a view binding for itself and runs the init hooks while it is
 * being constructed.
 */
package com.zentalia.wiimu.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.zentalia.wiimu.common.app.internal.BindingPage
import com.zentalia.wiimu.common.utils.inflateBinding
import com.zentalia.wiimu.common.utils.lazyUnsafe

/**
 * The four-argument RelativeLayout constructor this calls needs API 21 or higher.
 */
abstract class XCustomView<VB : ViewBinding> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = -1, defStyleRes: Int = -1) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), BindingPage<VB> {

    private val viewBindingDelegate: Lazy<VB> = lazyUnsafe { inflateBinding(javaClass, LayoutInflater.from(context), this, true) }

    final override val viewBinding get() = viewBindingDelegate.value

    /**
     * Runs inside this base constructor, so hook overrides see subclass properties that are not
     * yet initialized.
     */
    init {
        onInitView(viewBinding)
        onInitListener(viewBinding)
    }

    override fun onInitView(viewBinding: VB) {
    }

    override fun onInitListener(viewBinding: VB) {
    }
}
