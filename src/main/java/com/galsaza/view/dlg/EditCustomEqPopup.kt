/*
 * Shows a popup for one named custom EQ with delete, edit and cancel actions. Construction
 * inflates the layout, looks up the views, sets labels from skin strings, attaches the clicks,
 * sizes the window and finally themes it. Delete and edit first dismiss the popup and then pass
 * the EQ name to the listener given through setListener. If no listener is set, those taps only
 * dismiss. applyTheme runs last because it dereferences several looked-up views with !!.
 */
package com.galsaza.view.dlg

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.skin.SkinUtils
import com.vifa.home.R
import config.ThemeColors

/**
 * 文件用途: 自定义EQ编辑弹出层
 */
class EditCustomEqPopup(context: Context?, private val eqName: String) : PopupWindow() {

    /**
     * Both callbacks receive the same eqName that was given to the constructor.
     */
    interface EqPopupListener {
        fun onDelete(name: String)
        fun onEdit(name: String)
    }

    private val tag = "DlgEditCustomEQ"
    private var context: Context? = null
    private var rootView: View? = null

    private var cancelButton: TextView? = null
    private var bottomLayout: LinearLayout? = null
    private var backgroundView: ImageView? = null

    private var divider1: View? = null
    private var divider2: View? = null
    private var titleView: TextView? = null
    private var deleteButton: TextView? = null
    private var editButton: TextView? = null
    private var deleteLayout: LinearLayout? = null
    private var editLayout: LinearLayout? = null
    private var listener: EqPopupListener? = null

    init {
        init(context)
    }

    /**
     * Being public, a second call re-inflates and rebinds everything and replaces the content
     * view. A listener already set is kept, because the click closures read the field at tap time.
     */
    fun init(context: Context?) {
        this.context = context
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_edit_custom_eq, null)
        contentView = rootView
        bindViews()
        bindClicks()
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        // Outside touches do not dismiss. Being focusable, the popup receives key input while
        // shown.
        setOutsideTouchable(false)
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style
        applyTheme()
    }

    private fun bindViews() {
        cancelButton = rootView?.findViewById(R.id.btn_cancel)
        bottomLayout = rootView?.findViewById(R.id.vbottom)
        backgroundView = rootView?.findViewById(R.id.iv_background_pop)
        divider1 = rootView?.findViewById(R.id.vspilt1)
        divider2 = rootView?.findViewById(R.id.vspilt)
        titleView = rootView?.findViewById(R.id.tv_title)
        deleteButton = rootView?.findViewById(R.id.tv_del)
        editButton = rootView?.findViewById(R.id.tv_edit)
        deleteLayout = rootView?.findViewById(R.id.rl_del_eq)
        editLayout = rootView?.findViewById(R.id.ll_ed_eq)

        // Button labels are looked up by skin string keys, while the title shows the EQ name
        // exactly as given.
        cancelButton?.text = SkinUtils.getString("setting_Cancel")
        deleteButton?.text = SkinUtils.getString("alarm_Delete")
        editButton?.text = SkinUtils.getString("NewDeviceList_Edit_Name")
        titleView?.text = eqName
    }

    private fun bindClicks() {
        cancelButton?.setOnClickListener { dismiss() }
        // dismiss comes before the callback, so any dialog the listener opens appears after this
        // popup is closed.
        deleteLayout?.setOnClickListener {
            dismiss()
            listener?.onDelete(eqName)
        }
        editLayout?.setOnClickListener {
            dismiss()
            listener?.onEdit(eqName)
        }
    }

    fun setListener(listener: EqPopupListener?) {
        this.listener = listener
    }

    private fun applyTheme() {
        // The cast throws if the skin drawable is not a GradientDrawable. The three theme colours
        // become the gradient's colour stops.
        val popDrawable = SkinUtils.getDrawable("dlg_playmore_bg") as GradientDrawable
        popDrawable.setColors(
            intArrayOf(
                ThemeColors.menuBackgroundColor,
                ThemeColors.menuItemColor,
                ThemeColors.menuDividerColor
            )
        )
        backgroundView!!.setImageDrawable(popDrawable)
        bottomLayout!!.setBackgroundColor(ThemeColors.menuDividerColor)
        cancelButton!!.setTextColor(ThemeColors.accentColor)
        // Both dividers use the section colour at 20% alpha, while the title below uses it at 75%.
        divider2!!.setBackgroundColor(SkinUtils.withAlpha(0.2f, ThemeColors.sectionColor))
        divider1!!.setBackgroundColor(SkinUtils.withAlpha(0.2f, ThemeColors.sectionColor))
        titleView?.setTextColor(SkinUtils.withAlpha(0.75f, ThemeColors.sectionColor))
        deleteButton?.setTextColor(ThemeColors.sectionColor)
        editButton?.setTextColor(ThemeColors.sectionColor)
    }
}
