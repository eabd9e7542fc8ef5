/*
 * Lists sort options, marks the one matching the saved favourite order with an end drawable, and
 * on tap saves that option's value and asks the popup to dismiss. The saved order is read through
 * DeezerUrls on each bind, so rows bound after a save show the new choice.
 */
package com.garlemex.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.garlemex.session.url.DeezerUrls
import com.garlemex.res.DeezerDrawables
import com.garlemex.res.DeezerLayouts
import com.garlemex.res.DeezerViewIds
import com.zentalia.lpmsdeezer.bean.LPDeezerSortItem
import com.zentalia.lpmsdeezerui.view.DeezerSortPopup

class SortAdapter(private val listener: DeezerSortPopup?) : RecyclerView.Adapter<SortAdapter.SortViewHolder>() {

    private var items: List<LPDeezerSortItem>? = null

    fun setItems(items: List<LPDeezerSortItem>?) {
        this.items = items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortViewHolder {
        val view = LayoutInflater.from(AppContext.context).inflate(DeezerLayouts.itemSort, parent, false)
        return SortViewHolder(view)
    }

    override fun onBindViewHolder(holder: SortViewHolder, @SuppressLint("RecyclerView") position: Int) {
        items?.get(position)?.let { item ->
            holder.titleView?.text = item.name
            // The drawable is cleared first because holders are recycled, and a row reused from
            // the selected option would otherwise keep its marker.
            holder.titleView?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            // Only the option whose value equals the saved order gets the selected drawable on its
            // end side.
            if (DeezerUrls.getFavoriteOrder(items).equals(item.value)){
                holder.titleView?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(AppContext.context, DeezerDrawables.sortSelected),
                    null
                )
            }

             // The click uses the item captured at bind time, so each bind rewires a recycled
             // holder to its current option.
             holder.rootView.setOnClickListener{
                 DeezerUrls.saveFavoriteOrder(item.value)
                 listener?.dismissAndNavigateBack()
             }
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    class SortViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val rootView: View = item
        val titleView : TextView? = item.findViewById(DeezerViewIds.sortName)
    }
}
