/*
 * Shows a fixed list of seven equalizer presets as radio-button rows in a RecyclerView and reports
 * taps to a registered PlacementListener. Which row is checked depends only on the mode string
 * passed to setMode, which is compared with each preset's eqcommand. A tap does not change that
 * string, so the caller must call setMode to move the check. Every bind rebuilds the row's check
 * drawable and reapplies the theme colors.
 */
package com.galsaza.adapter.eq

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesdevcenter.equalizersettings.model.PlaceMentEQInfo
import config.ThemeColors

class EQPlacementAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built on first access. A preset's position in this list is its row position, so row 0 ("User
     * EQ", "000") is the only row that shows moreView.
     */
    private val placementEQs: ArrayList<PlaceMentEQInfo> by lazy {
        arrayListOf(
                PlaceMentEQInfo("User EQ", "000"),
                PlaceMentEQInfo("Normal", "001"),
                PlaceMentEQInfo("Jazz", "002"),
                PlaceMentEQInfo("Hip Hop", "003"),
                PlaceMentEQInfo("Voice", "004"),
                PlaceMentEQInfo("Rock", "005"),
                PlaceMentEQInfo("Classical", "006")
        )
    }

    /**
     * When empty, no row is checked. Otherwise it must equal an eqcommand exactly: "002" checks
     * the Jazz row.
     */
    private var mode = ""

    private var listener: PlacementListener? = null


    fun setMode(mode: String) {
        this.mode = mode
        // Rebinds every row so the check moves to the row that matches the new mode.
        notifyDataSetChanged()
    }

    fun setListener(listener: PlacementListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return placementEQs.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = placementEQs[position]

        with(holder as PlacementViewHolder) {
            radioButton.run {
                isChecked = !TextUtils.isEmpty(mode) && mode == item.eqcommand
                setTextColor(ThemeColors.sectionColor)
                text = item.name
                // Reports the tapped preset with isPlacementMode set to true. Nothing is sent if
                // no listener has been set.
                setOnClickListener {
                    listener?.onPlacementSelected(item, true)
                }

                // The checked state shows the accent-tinted check image and the unchecked state
                // shows the plain one, so the icon follows the isChecked value set above.
                val stateDrawable = StateListDrawable().apply {
                    val nocheck =  SkinUtils.getDrawable("nocheck")
                    val sectionCheck =  SkinUtils.getDrawable("setting_line_out_level_check").apply {
                        setTint(ThemeColors.accentColor)
                    }
                    addState(intArrayOf(android.R.attr.state_checked), sectionCheck)
                    addState(intArrayOf(-android.R.attr.state_checked), nocheck)
                }
                setCompoundDrawablesWithIntrinsicBounds(stateDrawable,null,null,null)
                compoundDrawablePadding = WAApplication.appResources.getDimensionPixelSize(R.dimen.width_10)
            }
            moreView.visibility = if (position == 0) View.VISIBLE else View.GONE
            splitView.setBackgroundColor(SkinUtils.getColorWithAlpha(0.08f, ThemeColors.sectionColor))
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PlacementViewHolder(LayoutInflater.from(context).inflate(R.layout.item_eq_placement, null))
    }

    interface PlacementListener {
        fun onPlacementSelected(placementEQInfo: PlaceMentEQInfo, isPlacementMode: Boolean)
    }

    class PlacementViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val radioButton: RadioButton = root.findViewById(R.id.rb_eq)!!
        val splitView: View = root.findViewById(R.id.v_spilt)!!
        val moreView: ImageView = root.findViewById(R.id.vmore)!!
    }
}
