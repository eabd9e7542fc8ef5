/*
 * Lists every SortType in declaration order and ticks the one NasServerSettings returns for the
 * server, with selected as the fallback. A tap stores the choice for the server, closes the dialog
 * and reports the type to listener. What is stored and what is reported can differ, as described
 * at the click handler.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinUtils
import com.zentalia.wiimu.common.widget.dialog.XDialog
import com.vifa.home.R
import com.galsaza.databinding.DialogIndexSortSelectBinding
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasServerSettings
import config.strings.LocalizedStrings

/**
 * Picks how a track list is ordered. The row of the server's stored order (else selected) is
 * ticked; a choice is stored for the server and given to listener.
 */
class SelectSortTypeDialog(
    context: Context,
    private val server: NasServer?,
    private val backgroundUrl: String,
    private val listener: Listener,
    private val selected: SortType,
    private val defaultSortType: SortType,
) : XDialog<DialogIndexSortSelectBinding>(context) {

    fun interface Listener {
        fun onSortTypeSelected(sortType: SortType)
    }

    /**
     * This when has no else branch, so adding a SortType entry fails to compile until it gets a
     * title here.
     */
    private fun titleOf(type: SortType): String = when (type) {
        SortType.Default -> SkinUtils.getString("Default")
        SortType.TrackNumber -> SkinUtils.getString("Track Number")
        SortType.Title -> SkinUtils.getString("Title")
        SortType.Album -> SkinUtils.getString("Album")
        SortType.Artist -> SkinUtils.getString("Artist")
    }

    override fun onInitView(viewBinding: DialogIndexSortSelectBinding) {
        super.onInitView(viewBinding)
        viewBinding.nasSortBy.text = SkinUtils.getString("Sort by")
        viewBinding.cancel.text = LocalizedStrings.CANCEL
        // The ticked type is read once when the view is built; it never changes while the dialog
        // is open, since any pick closes it.
        val current = NasServerSettings.getSortType(server, selected)
        val adapter = object : BaseQuickAdapter<SortType, BaseViewHolder>(
            R.layout.item_index_sort_select, SortType.values().toMutableList()
        ) {
            override fun convert(holder: BaseViewHolder, item: SortType) {
                holder.setText(R.id.title, titleOf(item))
                // setVisible rather than gone, so unticked rows presumably keep the icon's space
                // and their titles line up.
                holder.setVisible(R.id.selectIcon, item == current)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val type = SortType.values()[position]
            // Choosing defaultSortType stores Default rather than the type itself. With
            // defaultSortType = TrackNumber, picking TrackNumber stores Default (value 0) while
            // listener still receives TrackNumber; picking Title stores Title.
            NasServerSettings.setSortType(server, if (type == defaultSortType) SortType.Default else type)
            dismiss()
            // listener runs after the store and the dismiss, so it sees the dialog closed and the
            // new setting saved.
            listener.onSortTypeSelected(type)
        }
        viewBinding.rv.layoutManager = LinearLayoutManager(context)
        viewBinding.rv.adapter = adapter
    }

    override fun onInitListener(viewBinding: DialogIndexSortSelectBinding) {
        super.onInitListener(viewBinding)
        viewBinding.cancel.setOnClickListener { dismiss() }
    }
}
