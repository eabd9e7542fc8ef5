/*
 * Binds a list of equalizer preset names into a RecyclerView whose first row is a top view, second
 * a preset header, last a footer and the rest plain rows. Each layout may hold a title, a check
 * mark, an on/off switch and a Custom entry. Callers fill it through setPresets and selectPreset
 * and set switchOn, locked and listener. Binding then marks the active preset and forwards clicks
 * and user toggles to the listener unless locked. Each bind runs bindItem then applyTheme, and
 * subclasses extend both through bindExtras and applyExtraStyle.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import config.ThemeColors

open class EqPresetAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This adapter only calls onSwitchChanged, onPresetClicked and onCustomSelected.
     */
    interface EqActionListener {
        fun onSwitchChanged(on: Boolean)
        fun onPresetClicked(preset: String?)
        fun onBandChanged(preset: String?, band: Int)
        fun onCustomSelected(preset: String?)
    }

    var listener: EqActionListener? = null

    /**
     * When false every check mark is hidden; it also sets the switch's checked state on each bind.
     */
    var switchOn: Boolean = false

    /**
     * When true, row and Custom clicks are ignored and the switch is disabled.
     */
    open var locked: Boolean = false

    /**
     * An empty value or "Custom" marks the Custom entry instead of any row.
     */
    var currentPreset: String = ""

    var items: ArrayList<String>? = ArrayList()
        private set

    /**
     * Public so subclasses can compare against the top type in getLayoutId.
     */
    val topViewType: Int = 0

    private val presetTopType = 1
    private val bottomViewType = 2
    private val defaultViewType = 3

    /**
     * The checks run in order, so positions 0 and 1 win over the last-row case; with two items,
     * position 1 gets presetTopType and no row is a footer.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> topViewType
        position == 1 -> presetTopType
        position == itemCount - 1 -> bottomViewType
        else -> defaultViewType
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(viewType), null)
        return EqItemViewHolder(view)
    }

    open fun getLayoutId(viewType: Int): Int = when (viewType) {
        topViewType -> R.layout.item_neweq_top_view
        presetTopType -> R.layout.item_preseteq_top_view
        defaultViewType -> R.layout.item_preseteq_default_view
        bottomViewType -> R.layout.item_preseteq_bottom_view
        else -> R.layout.item_preseteq_default_view
    }

    /**
     * Returns "" when the list is null.
     */
    protected fun getItemAt(position: Int): String {
        return items?.get(position) ?: ""
    }

    private fun bindItem(holder: EqItemViewHolder, position: Int) {
        val label = items?.get(position)
        holder.titleView?.text = label
        // There are three cases. With the switch off, both checks are hidden. With it on and the
        // preset empty or "Custom", only the Custom check shows. Otherwise a row check shows only
        // on an exact label match.
        if (switchOn) {
            // A row is marked when its label equals the preset name. For example, "Rock" marks
            // "Rock" but not "Hard Rock".
            if (!TextUtils.isEmpty(currentPreset) && currentPreset != "Custom") {
                holder.customCheckView?.visibility = View.GONE
                if (!TextUtils.isEmpty(label)) {
                    if (label == currentPreset) {
                        holder.imageView?.visibility = View.VISIBLE
                    } else {
                        holder.imageView?.visibility = View.GONE
                    }
                } else {
                    holder.imageView?.visibility = View.GONE
                }
            } else {
                holder.customCheckView?.visibility = View.VISIBLE
                holder.imageView?.visibility = View.GONE
            }
        } else {
            holder.customCheckView?.visibility = View.GONE
            holder.imageView?.visibility = View.GONE
        }
        // Listeners are reattached on every bind so a recycled holder reports its current label,
        // and locked is read at click time rather than bind time.
        holder.itemLayout?.setOnClickListener {
            if (!locked) {
                listener?.onPresetClicked(label)
            }
        }
        // This runs before the new listener is attached, so it fires only a listener left from an
        // earlier bind; being programmatic, that change just restyles the track.
        holder.onOffSwitch?.isChecked = switchOn
        holder.customLabel?.text = SkinUtils.getString("NewPlayView_Custom")
        holder.switchLabel?.text = "EQ"

        holder.customLayout?.setOnClickListener {
            if (!locked) {
                listener?.onCustomSelected("Custom")
            }
        }
        holder.onOffSwitch?.isEnabled = !locked
        // Only user-initiated toggles are reported; programmatic changes just restyle the track.
        holder.onOffSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            val switchDrawable = if (isChecked) {
                SkinUtils.getDrawable("global_open_001", ThemeColors.accentColor)
            } else {
                SkinUtils.getDrawable("global_close_001", ThemeColors.secondaryTextColor)
            }
            switchDrawable?.let { holder.onOffSwitch?.trackDrawable = it }
            if (buttonView.isPressed) {
                listener?.onSwitchChanged(isChecked)
            }
        }
        // Subclass hook that runs after all base bindings.
        bindExtras(context, holder, position)
    }

    private fun applyTheme(holder: EqItemViewHolder) {
        holder.titleView?.setTextColor(ThemeColors.sectionColor)
        // Row, switch and Custom backgrounds share one fixed color passed through getAlphaColor
        // with 0.16, while the divider uses 0.08 of the section color.
        holder.itemLayout?.background?.setTint(
            SkinUtils.getAlphaColor(0.16f, Color.parseColor("#747480")),
        )
        holder.splitView?.setBackgroundColor(SkinUtils.getAlphaColor(0.08f, ThemeColors.sectionColor))
        holder.switchLayout?.background = SkinUtils.getDrawable("bg_ticket_item", SkinUtils.getAlphaColor(0.16f, Color.parseColor("#747480")))
        holder.customLayout?.background = SkinUtils.getDrawable("bg_ticket_item", SkinUtils.getAlphaColor(0.16f, Color.parseColor("#747480")))
        holder.switchLabel?.setTextColor(ThemeColors.sectionColor)
        holder.onOffSwitch?.background = null
        val activeColor = ThemeColors.accentColor
        holder.onOffSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        // Because applyTheme runs after bindItem, this track replaces any track the checked-change
        // listener set during binding; the listener's on/off drawables only take effect on later
        // toggles.
        val trackDrawable = SkinUtils.tintDrawable(
            SkinUtils.loadDrawable(
                WAApplication.instance,
                0,
                "global_switch_track",
            ),
            SkinUtils.blendColors(ThemeColors.secondaryTextColor, activeColor),
        )
        trackDrawable?.let {
            holder.onOffSwitch?.trackDrawable = it
        }
        holder.imageView?.setBackgroundDrawable(SkinUtils.getDrawable("setting_line_out_level_check", activeColor))
        holder.customCheckView?.setBackgroundDrawable(SkinUtils.getDrawable("setting_line_out_level_check", activeColor))
        applyExtraStyle(holder)
    }

    /**
     * The cast holds because onCreateViewHolder always creates EqItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as EqItemViewHolder
        bindItem(itemHolder, position)
        applyTheme(itemHolder)
    }

    /**
     * Only sets the field; rows show the new mark once they are rebound.
     */
    open fun selectPreset(s: String) {
        currentPreset = s
    }

    // Replaces the list, drops the first "Custom" entry and puts a header placeholder at the top.
    open fun setPresets(array: ArrayList<String>?, s: String) {
        items?.clear()
        if (array != null) {
            items?.addAll(array)
        }
        items?.let {
            // Removing through the list during iteration works only because the loop breaks right
            // after. For example, ["Flat","Custom","Rock","Custom"] becomes
            // ["header","Flat","Rock","Custom"].
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item == "Custom") {
                    it.remove(item)
                    break
                }
            }
        }
        // The placeholder takes position 0, the top view, so preset names start at position 1; a
        // null array leaves just ["header"], with one row.
        items?.add(0, "header")
        currentPreset = s
    }

    /**
     * Every view is nullable because each layout holds only some of these ids; findViewById
     * returns null for missing ones, and the binding code uses safe calls throughout.
     */
    class EqItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.vtitle)
        val imageView: ImageView? = itemView.findViewById(R.id.vimg)
        val customCheckView: ImageView? = itemView.findViewById(R.id.vcustom_check)
        private val customMoreView: ImageView? = itemView.findViewById(R.id.vcustom_more)
        val itemLayout: RelativeLayout? = itemView.findViewById(R.id.vlayout)
        val splitView: View? = itemView.findViewById(R.id.vsplit)
        val switchLayout: RelativeLayout? = itemView.findViewById(R.id.rl_switch)
        val customLayout: View? = itemView.findViewById(R.id.rl_custom)
        val switchLabel: TextView? = itemView.findViewById(R.id.vtvswitch)
        val customLabel: TextView? = itemView.findViewById(R.id.vtvcustom)
        val onOffSwitch: Switch? = itemView.findViewById(R.id.onOff)
        val customEqList: RecyclerView? = itemView.findViewById(R.id.rv_custom_eq)
        val customMoreLayout: RelativeLayout? = itemView.findViewById(R.id.rl_custom_more)
    }

    /**
     * No-op by default, called at the end of bindItem.
     */
    open fun bindExtras(context: Context, holder: EqItemViewHolder, position: Int) = Unit

    /**
     * No-op by default, called at the end of applyTheme.
     */
    protected open fun applyExtraStyle(holder: EqItemViewHolder) = Unit
}
