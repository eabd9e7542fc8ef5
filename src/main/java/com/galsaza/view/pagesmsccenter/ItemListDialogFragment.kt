/*
 * Shows a bottom sheet that lists menu sections as one scrolling list of header rows and item
 * rows, and hands a tapped item to a shared listener. The caller fills groups before the view is
 * created, because onViewCreated reads it once to build the list. onViewCreated flattens each
 * section into a header entry and its item entries, and MenuAdapter picks the row layout by
 * whether an entry has header data. Clicks go to the listener in the companion object, so one
 * listener is shared by every instance and is read at the moment of the tap.
 */
package com.galsaza.view.pagesmsccenter

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.vifa.home.R
import com.galsaza.model.MenuListCellData
import com.galsaza.model.MenuListHeaderCellData
import com.galsaza.model.NewPlayControlMenuItemData
import com.galsaza.model.NewPlayControlMenuSectionData

class ItemListDialogFragment : BottomSheetDialogFragment() {
    /**
     * Sections to display, read only in onViewCreated; changes made after the view exists are not
     * shown.
     */
    var groups= ArrayList<NewPlayControlMenuSectionData>()

    interface ItemSelectListener{
        fun onItemSelected(item: NewPlayControlMenuItemData?)
    }

    companion object{
        /**
         * Shared by all instances of the fragment; a tap does nothing while it is null.
         */
        var listener : ItemSelectListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The dialog is created before onCreateView runs, so the sheet can be expanded and given a
        // 3000 px peek height here, which opens it fully rather than partly.
        val bottomSheetDialog = dialog as BottomSheetDialog?
        val behavior: BottomSheetBehavior<*> = bottomSheetDialog!!.behavior
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        val behavior1: BottomSheetBehavior<*> = bottomSheetDialog.behavior
        behavior1.setPeekHeight(3000)
        return inflater.inflate(R.layout.fragment_item_list_dialog_list_dialog_muzo2_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view.findViewById<View>(R.id.play_control_menu_list) as RecyclerView?
        val dialog_cancel_button = (view.findViewById<View>(R.id.play_contol_dialog_cancel_button) as Button)

        dialog_cancel_button.setOnClickListener {
            dismiss()
        }
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        // Flattens the sections in order: sections "A" with two items and "B" with null items give
        // header A, item, item, header B.
        val dataList: ArrayList<MenuListCellData?> = ArrayList<MenuListCellData?>()
        for (groupItemData in groups){
            // A header entry carries only header data and an item entry carries only cell data,
            // and MenuAdapter relies on exactly one being set.
            val menuListHeaderCellData = MenuListHeaderCellData(groupItemData.title)
            dataList.add(MenuListCellData(menuListHeaderCellData, null))
            val cellDataList = groupItemData.items
            // orEmpty lets a section with null items still show its header.
            for (data in cellDataList.orEmpty()){
                dataList.add(MenuListCellData(null, data))
            }
        }
        recyclerView?.adapter = MenuAdapter(dataList)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class HeaderViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_play_control_more_menu_header_muzo2_new, parent, false)) {
        val headerText: TextView = (itemView.findViewById<View>(R.id.play_contol_dialog_header_text) as TextView)

    }

    private inner class MenuCellViewHolder(inflater: LayoutInflater, parent: ViewGroup)
        : RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_play_control_more_menu_cell_muzo2_new, parent, false)) {
        val title: TextView = (itemView.findViewById<View>(R.id.play_contol_dialog_cell_title) as TextView)
        val subtitle: TextView = (itemView.findViewById<View>(R.id.play_contol_dialog_cell_sub_title) as TextView)
        val icon :ImageView = (itemView.findViewById<View>(R.id.play_contol_dialog_cell_icon) as ImageView)
        private val rightIcon :ImageView = (itemView.findViewById<View>(R.id.play_contol_dialog_cell_right_icon) as ImageView)
    }

    inner class MenuAdapter(
        private val items: ArrayList<MenuListCellData?>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds the entry itself, so the listener receives that row's item data and not a position
         * that could shift.
         */
        private inner class MenuItemClickListener(val cellData: MenuListCellData) :
            View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.onItemSelected(cellData.cellData)
            }

        }


        /**
         * Type 0 marks a header and 1 marks an item; the entries built in onViewCreated are never
         * null.
         */
        override fun getItemViewType(position: Int): Int {
            val itemData = items[position]
            return if (itemData!!.headerData != null) {
                0
            } else 1
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Type 0 gets the header layout and any other type gets the item layout, matching
            // getItemViewType.
            if (viewType == 0) {
                val inflater = LayoutInflater.from(parent!!.context)
                return HeaderViewHolder(inflater, parent)
            } else {
                val inflater = LayoutInflater.from(parent!!.context)
                return MenuCellViewHolder(inflater, parent)
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            val item = items[position]
            // This is the same headerData test as getItemViewType, so the holder cast always
            // matches the holder that onCreateViewHolder made for the row.
            if (item?.headerData!=null){
                val headerViewHolder = holder as HeaderViewHolder
                headerViewHolder.headerText.text = item.headerData?.title
            }else{
                val celViewHolder = holder as MenuCellViewHolder
                celViewHolder.title.text = item!!.cellData?.title
                celViewHolder.subtitle.text = item!!.cellData?.subTitle
                celViewHolder.icon.setImageDrawable(item!!.cellData?.icon)
                // A click listener is set only on item rows, so tapping a header does nothing.
                holder.itemView.setOnClickListener(MenuItemClickListener(item))
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }


    }

}
