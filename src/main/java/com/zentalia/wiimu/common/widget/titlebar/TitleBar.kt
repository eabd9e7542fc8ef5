/*
 * A title bar view that shows its title text through a view binding and puts action buttons into a
 * left or a right container. Every addAction overload ends in the View-based one, which attaches
 * the click listener and adds the view to the container chosen by APosition. Actions built with
 * newAction do not appear until they are passed to addAction. Most setters return the bar, so
 * calls can be chained.
 */
package com.zentalia.wiimu.common.widget.titlebar

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.zentalia.wiimu.common.AppGlobals
import com.zentalia.wiimu.common.DrawableIds
import com.zentalia.wiimu.common.databinding.CommonLayoutTitleBarBinding
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ResourceUtils
import com.zentalia.wiimu.common.widget.XCustomView
import com.zentalia.wiimu.common.widget.titlebar.action.ImageAction
import com.zentalia.wiimu.common.widget.titlebar.action.TextAction
import com.zentalia.wiimu.common.widget.titlebar.action.TitleAction

/**
 * 通用标题栏
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : XCustomView<CommonLayoutTitleBarBinding>(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Created the first time setBackListener needs it, with the shared back icon on the left;
     * initialize() runs on the new action before it is returned.
     */
    private val backActon: ImageAction by CoroutineUtils.lazyUnsafe {
        newAction(DrawableIds.backIcon, APosition.LEFT).apply { initialize() }
    }

    fun addAction(resId: Int, position: APosition?, listener: View.OnClickListener?): TitleBar {
        return addAction(ImageAction(this, resId, position).setListener(listener))
    }

    /**
     * 标题名称
     */
    fun getTitle(): String {
        return viewBinding.title.text.toString()
    }

    /**
     * Only builds the action; it is not added to the bar until passed to addAction.
     */
    fun newAction(text: String?, position: APosition?): TextAction {
        return TextAction(this, text, position)
    }

    /**
     * 设置返回图标的点击监听
     */
    fun setBackListener(listener: OnClickListener?): TitleBar {
        backActon.getView().setOnClickListener(listener)
        return this
    }

    /**
     * 设置标题名称
     */
    fun setTitle(text: String?)  {
        viewBinding.title.text = text
    }

    /**
     * 设置标题字体颜色
     */
    fun setTitleColor(color: Int): TitleBar {
        viewBinding.title.setTextColor(color)
        return this
    }

    /**
     * 设置标题字体颜色
     */
    @SuppressLint("ResourceType")
    fun setTitleColorResId(@DimenRes resId: Int): TitleBar {
        viewBinding.title.setTextColor(ContextCompat.getColor(context, resId))
        return this
    }

    /**
     * 设置标题字体大小
     */
    fun setTitleSize(size: Int): TitleBar {
        // The textSize setter reads the number in sp, so 18 gives an 18sp title.
        viewBinding.title.textSize = size.toFloat()
        return this
    }

    /**
     * 添加文本（按钮）
     *
     * @param text      文本内容
     * @param position  左/右
     * @param listener  监听
     */
    fun addAction(text: String?, position: APosition?, listener: View.OnClickListener?): TitleBar {
        return addAction(TextAction(this, text, position).setListener(listener))
    }

    /**
     * 创建图标
     *
     * @param resId     资源图片
     * @param position  左/右
     */
    fun newAction(resId: Int, position: APosition?): ImageAction {
        return ImageAction(this, resId, position)
    }

    fun <T : View?> addAction(acton: TitleAction<T>): TitleBar {
        // Takes the view, position and listener out of the action and hands them to the View-based
        // overload.
        return addAction(acton.getView(), acton.getPosition(), acton.getListener())
    }

    /**
     * 添加普通控件（可创建能点击的 View，具体的定制意义不大）
     */
    fun <T : View?> addAction(view: T, position: APosition?, listener: View.OnClickListener?): TitleBar {
        // A null view is ignored and the bar is returned unchanged.
        if (view == null) {
            return this
        }
        view.setOnClickListener(listener)
        when (position) {
            APosition.LEFT -> viewBinding.leftActionContainer.addView(view)
            APosition.RIGHT -> viewBinding.rightActionContainer.addView(view)
            // Without a position the listener is still set, but the view is added to no container.
            null -> {}
        }
        return this
    }

    enum class APosition {
        LEFT, RIGHT
    }

    /**
     * Factory contract for building title actions either from a click listener or from a resource
     * id.
     */
    interface ActionFactory<T : View?> {
        fun <ActionT : TitleAction<*>?> createWithListener(listener: View.OnClickListener?): ActionT
        fun <ActionT : TitleAction<*>?> createWithResId(resId: Int): ActionT
    }

    companion object {
        @JvmStatic
        fun createActionBar(context: Context): TitleBar {
            val titleBar = TitleBar(context)
            // Full width, with the height read from AppGlobals.titleBarHeight as a pixel size.
            titleBar.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.getDimensionPixelSize2(AppGlobals.titleBarHeight)
            )
            return titleBar
        }
    }
}
