/*
 * Shows a full-screen popup listing product rows, each with a skinned icon, a title and a trailing
 * arrow, plus a cancel button. The constructor inflates the layout, caches the views, fills texts
 * and drawables, wires the clicks and sizes the window, so the popup is ready before any caller
 * touches it. Callers then choose which rows show through the visibility setters and register an
 * OnProductSelectedListener. Tapping a row reports its ITEM_TYPE and dismisses, while cancel only
 * dismisses.
 */
package com.galsaza.view.dlg

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.vifa.home.R
import com.galsaza.utils.screen.NavigationBarUtils
import config.FeatureFlags
import config.ThemeColors

/**
 * When FeatureFlags.drawUnderNavigationBar is true, context must be an Activity, because init
 * casts it to query the navigation bar.
 */
class DlgChooseProduct(private val context: Context, private val anchorView: View) : PopupWindow() {

    private var btn_cancel: TextView? = null
    private var vbottom: LinearLayout? = null
    private var pop_layout: RelativeLayout? = null
    /**
     * Looked up only when the popup draws under a navigation bar. It then becomes a spacer as tall
     * as that bar.
     */
    private var vbottom_spilt: View? = null

    private var vspilt1: View? = null
    private var vspilt: View? = null
    private var top_title_sub_tv: TextView? = null

    //Pro
    private var rl_pro: RelativeLayout? = null
    /**
     * The container above, this icon, the title and the more arrow form one row. The Pro Plus,
     * Mini, Remote and Amp groups repeat the same four-view pattern.
     */
    private var iv_pro_icon: ImageView? = null
    private var tv_pro_title: TextView? = null
    private var iv_more_pro: ImageView? = null
    //Pro Plus
    private var rl_pro_plus: RelativeLayout? = null
    private var iv_pro_plus_icon: ImageView? = null
    private var tv_pro_plus_title: TextView? = null
    private var iv_pro_plus_more: ImageView? = null
    //Mini
    private var rl_mini: RelativeLayout? = null
    private var iv_mini_icon: ImageView? = null
    private var tv_mini_title: TextView? = null
    private var iv_more_mini: ImageView? = null
    //Voice Remote
    private var rl_remote: RelativeLayout? = null
    private var iv_remote_icon: ImageView? = null
    private var tv_remote_title: TextView? = null
    private var iv_more_remote: ImageView? = null
    //Amp
    private var rl_amp: RelativeLayout? = null
    private var iv_amp_icon: ImageView? = null
    private var tv_amp_title: TextView? = null
    private var iv_more_amp: ImageView? = null

    /**
     * Null until setListener is called. While it is null, tapping a row still dismisses the popup
     * but reports nothing.
     */
    private var listener: OnProductSelectedListener? = null

    /**
     * Values passed to onItemSelected, one per clickable row. A value can only be emitted while
     * its row is visible.
     */
    enum class ITEM_TYPE {Pro,Mini,Pro_Plus, Remote, amp ,}

    /**
     * Declared before the init block, so Kotlin initializes it first and setupViews can search it.
     */
    private val contentView: View =
        LayoutInflater.from(context).inflate(R.layout.dlg_choose_product, null)

    private fun bindClickListeners() {
        // The cancel button is read with !!, so a layout without btn_cancel throws here. Unlike
        // the rows, cancel dismisses without notifying the listener.
        btn_cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // Each row notifies the listener before dismissing, so the callback runs while the popup
        // is still showing. The rows use ?. so a row missing from the layout is skipped.
        rl_pro?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemSelected(ITEM_TYPE.Pro)
                dismiss()
            }
        })
        rl_mini?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemSelected(ITEM_TYPE.Mini)
                dismiss()
            }
        })
        rl_remote?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemSelected(ITEM_TYPE.Remote)
                dismiss()
            }
        })
        rl_pro_plus?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemSelected(ITEM_TYPE.Pro_Plus)
                dismiss()
            }
        })
        rl_amp?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onItemSelected(ITEM_TYPE.amp)
                dismiss()
            }
        })
    }


    /**
     * Must run after setContentView and before bindClickListeners. It caches every view, then
     * applies skin drawables and strings looked up by key.
     */
    private fun setupViews() {
        btn_cancel = contentView.findViewById<TextView>(R.id.btn_cancel)
        vbottom = contentView.findViewById<LinearLayout>(R.id.vbottom)
        pop_layout = contentView.findViewById<RelativeLayout>(R.id.pop_layout)

        vspilt1 = contentView.findViewById(R.id.vspilt1)
        vspilt = contentView.findViewById(R.id.vspilt)
        top_title_sub_tv = contentView.findViewById(R.id.top_title_sub_tv)
        //Pro
        rl_pro = contentView.findViewById(R.id.rl_pro)
        iv_pro_icon = contentView.findViewById(R.id.iv_pro_icon)
        tv_pro_title = contentView.findViewById(R.id.tv_pro_title)
        iv_more_pro = contentView.findViewById(R.id.iv_more_pro)

        rl_mini = contentView.findViewById(R.id.rl_mini)
        iv_mini_icon = contentView.findViewById(R.id.iv_mini_icon)
        tv_mini_title = contentView.findViewById(R.id.tv_mini_title)
        iv_more_mini = contentView.findViewById(R.id.iv_more_mini)

        rl_remote = contentView.findViewById(R.id.rl_remote)
        iv_remote_icon = contentView.findViewById(R.id.iv_remote_icon)
        tv_remote_title = contentView.findViewById(R.id.tv_remote_title)
        iv_more_remote = contentView.findViewById(R.id.iv_more_remote)

        rl_pro_plus = contentView.findViewById(R.id.rl_pro_plus)
        iv_pro_plus_icon = contentView.findViewById(R.id.iv_pro_plus_icon)
        tv_pro_plus_title = contentView.findViewById(R.id.tv_pro_plus_title)
        iv_pro_plus_more = contentView.findViewById(R.id.iv_pro_plus_more)

        rl_amp = contentView.findViewById(R.id.rl_amp)
        iv_amp_icon = contentView.findViewById(R.id.iv_amp_icon)
        tv_amp_title = contentView.findViewById(R.id.tv_amp_title)
        iv_more_amp = contentView.findViewById(R.id.iv_more_amp)

        //Set View
        //Icon
        iv_pro_icon?.setImageDrawable(com.skin.SkinUtils.getDrawable("icon_choose_product_pro"))
        iv_mini_icon?.setImageDrawable(com.skin.SkinUtils.getDrawable("icon_chooese_product_mini"))
        iv_remote_icon?.setImageDrawable(com.skin.SkinUtils.getDrawable("icon_chooese_product_remote"))
        // The Pro Plus row reuses the Pro icon key.
        iv_pro_plus_icon?.setImageDrawable(com.skin.SkinUtils.getDrawable("icon_choose_product_pro"))
        iv_amp_icon?.setImageDrawable(com.skin.SkinUtils.getDrawable("icon_choose_product_amp"))
        //Text
        tv_pro_title?.text = com.skin.SkinUtils.getString("WiiM Pro")
        tv_mini_title?.text = com.skin.SkinUtils.getString("WiiM Mini")
        tv_remote_title?.text = com.skin.SkinUtils.getString("setting_WiiM_Voice_Remote")
        tv_pro_plus_title?.text = com.skin.SkinUtils.getString("WiiM Pro Plus")
        tv_amp_title?.text = com.skin.SkinUtils.getString("WiiM AMP")
        //More
        val progressIconFor:Drawable?=com.skin.SkinUtils.getTintedDrawable("devicelist_settings_more_default",com.skin.SkinUtils.getColorWithAlpha(0.3f,ThemeColors.sectionColor))
        progressIconFor?.apply {
            iv_more_pro?.setImageDrawable(this)
            iv_more_mini?.setImageDrawable(this)
            iv_more_remote?.setImageDrawable(this)
            iv_pro_plus_more?.setImageDrawable(this)
            iv_more_amp?.setImageDrawable(this)
        }
        //Set text
        btn_cancel?.text = com.skin.SkinUtils.getString("setting_Cancel")
        top_title_sub_tv?.text=com.skin.SkinUtils.getString("setting_Choose_your_product")
        // Defaults are remote hidden and Pro Plus shown. The setters below override these after
        // construction.
        rl_remote?.visibility = View.GONE
        rl_pro_plus?.visibility=View.VISIBLE
    }

    /**
     * With true, Pro Plus is merged into the Pro row: Pro Plus is hidden, Pro is retitled and the
     * remote row is shown. With false, only the remote is hidden, and Pro Plus and the Pro title
     * are left as they are, so false after true does not undo the merge.
     */
    fun setCombinedProMode(isCombined: Boolean){
        if(isCombined){
            rl_pro_plus?.visibility=View.GONE
            tv_pro_title?.text = com.skin.SkinUtils.getString("WiiM Pro & WiiM Pro Plus")
            rl_remote?.visibility = View.VISIBLE
        }else{
            rl_remote?.visibility = View.GONE
        }
    }
    /**
     * Receives the chosen row's ITEM_TYPE from the click handler, just before the popup dismisses.
     */
    interface OnProductSelectedListener {
        fun onItemSelected(itemType: ITEM_TYPE)
    }

    fun setListener(listener: OnProductSelectedListener) {
        this.listener = listener
    }


    /**
     * Overrides both the default and any earlier setCombinedProMode result, so the last call wins.
     */
    fun setRemoteVisible(isVisble: Boolean) {
        if (isVisble) {
            rl_remote?.visibility = View.VISIBLE
        } else {
            rl_remote?.visibility = View.GONE
        }
    }

    /**
     * setupViews gives the Amp row no default, so it shows as the layout declares until this is
     * called.
     */
    fun setAmpVisible(isVisble: Boolean) {
        if (isVisble) {
            rl_amp?.visibility = View.VISIBLE
        } else {
            rl_amp?.visibility = View.GONE
        }
    }
    /**
     * Calling this with true after setCombinedProMode(true) shows Pro Plus again next to the
     * combined Pro title.
     */
    fun setProPlusVisible(isVisible:Boolean){
        if (isVisible) {
            rl_pro_plus?.visibility = View.VISIBLE
        } else {
            rl_pro_plus?.visibility = View.GONE
        }
    }

    /**
     * Order matters: views must be cached before the listeners are bound. Otherwise
     * bindClickListeners would hit a null btn_cancel and throw.
     */
    init {
        setContentView(contentView)
        setupViews()
        bindClickListeners()
        // MATCH_PARENT in both directions makes the popup cover the window. With isFocusable true
        // it takes key events such as back, and outside touches do not dismiss it.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isOutsideTouchable = false
        isFocusable = true
        animationStyle = R.style.dlg_favorite_anim_style

        if (FeatureFlags.drawUnderNavigationBar) {
            // Turning clipping off lets the popup extend into the navigation bar area.
            isClippingEnabled = false

            if (NavigationBarUtils.hasNavigationBar((context as Activity))) {
                vbottom_spilt = contentView.findViewById(R.id.vbottom_spilt);
                // The spacer takes the bar's height and is pinned to the bottom so the content
                // above clears the bar. For example, a 126 px bar yields a 126 px strip.
                val barHeight = NavigationBarUtils.getNavigationBarHeight(context)
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, barHeight
                )
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM) // 确保它位于屏幕底部
                vbottom_spilt?.layoutParams = layoutParams
            }
        }
    }
}
