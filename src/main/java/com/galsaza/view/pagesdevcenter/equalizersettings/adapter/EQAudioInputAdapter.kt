/*
 * Lists the audio inputs that EQ can be set for, marking the input that matches the device's
 * current play source and highlighting one selected entry. setInputs replaces the data and redraws
 * everything. On each bind, onBindViewHolder looks up the current source through WAApplication's
 * device, MenuBarUtils and EqPresets. Tapping an entry moves selectedPosition, redraws the old and
 * new rows and reports the input to the listener.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimu.common.utils.ViewUtils
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.menubar.MenuBarUtils
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQAudioInput
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets
import config.ThemeColors

class EQAudioInputAdapter(private val context: Context):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var inputs: MutableList<EQAudioInput>? = ArrayList()
    /**
     * Stays -1 until a row is chosen. The first bind of the row matching the current source sets
     * it, and after that only taps change it.
     */
    private var selectedPosition = -1
    val defaultRealname: String
        get() = ""

    private var listener: OnAudioInputSelectedListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setInputs(inputs: List<EQAudioInput>?) {
        this.inputs?.clear()
        if (inputs != null) {
            this.inputs?.addAll(inputs)
        }
        notifyDataSetChanged()
    }

    fun setOnAudioInputSelectedListener(listener: OnAudioInputSelectedListener) {
        this.listener = listener
    }


    class AudioInputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView:ImageView = itemView.findViewById(R.id.iv_current_tips)
        val container: RelativeLayout = itemView.findViewById(R.id.rl_eq_audioinput)
        val nameView: TextView = itemView.findViewById(R.id.tv_audio_input_type)
    }


    fun styleName(holder: AudioInputViewHolder){
        holder.nameView.setTextColor(ThemeColors.sectionColor)
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_eq_audio_input, null)
        return AudioInputViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (inputs != null) inputs!!.size else 0
    }


    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val `in` = inputs?.get(position)
        val viewHolder = holder as AudioInputViewHolder
        if (`in`?.realname == defaultRealname) {
            viewHolder.iconView.visibility = View.VISIBLE
        } else {
            viewHolder.iconView.visibility = View.GONE
        }
        viewHolder.nameView.text = `in`?.displayname
        val device: DeviceItem? = WAApplication.me.deviceItem
        val pgMedium: String? = device?.devInfoExt?.dlnaPlayMedium
        // A missing device or medium reaches sourceIdOf as null. When no name is found for the id,
        // no row gets the tip icon.
        val sourceId = MenuBarUtils.sourceIdOf(pgMedium)
        val set: String? = EqPresets.sourceNamesById[sourceId]
        // The tip icon is reset here and shown below only for the row whose realname equals the
        // current source's name, so it marks the playing source rather than the selection.
        viewHolder.iconView.visibility = View.GONE
        set?.let { name ->
            if (`in`?.realname==name) {
                if (this@EQAudioInputAdapter.selectedPosition == -1) {
                    this@EQAudioInputAdapter.selectedPosition = position
                }
                viewHolder.iconView.visibility = View.VISIBLE
            }
        }
        // The first entry gets an extra leading margin, and every entry gets the same trailing
        // margin.
        if (position == 0) {
            ViewUtils.setMargins(
                viewHolder.container,
                context.resources.getDimensionPixelSize(R.dimen.width_14),
                0,
                context.resources.getDimensionPixelSize(R.dimen.width_8),
                0
            )
        }else ViewUtils.setMargins(viewHolder.container, 0, 0,
            context.resources.getDimensionPixelSize(R.dimen.width_8), 0)
        if (selectedPosition == position) {
            viewHolder.container.background = SkinUtils.getDrawable("bg_audio_input_check_new")
        } else {
            viewHolder.container.background = SkinUtils.getDrawable("bg_audio_input_uncheck_new")
        }
        // position is captured at bind time, so the click uses the index the row had then. Both
        // the old and new rows are redrawn so the checked background moves.
        viewHolder.container.setOnClickListener {
            notifyItemChanged(selectedPosition)
            selectedPosition = position
            notifyItemChanged(selectedPosition)
            listener?.onInputSelected(`in`)
        }
        styleName(viewHolder)
    }


    interface OnAudioInputSelectedListener {
        fun onInputSelected(input: EQAudioInput?)
    }
}
