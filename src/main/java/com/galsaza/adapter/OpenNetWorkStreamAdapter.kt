package com.galsaza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galsaza.model.OpenNetWorkStream
import com.vifa.home.R

/**
 * The saved streams of FragOpenNetWorkStream: each row shows its title and url. A tap plays the
 * stream; in edit mode (1) each row also shows its delete and edit buttons.
 */
class OpenNetWorkStreamAdapter : RecyclerView.Adapter<OpenNetWorkStreamAdapter.StreamViewHolder>() {

    private var streams: List<OpenNetWorkStream> = ArrayList()
    private var editMode: Int = 0
    private var listener: OnStreamActionListener? = null

    interface OnStreamActionListener {
        fun onEdit(item: OpenNetWorkStream?)
        fun onDelete(item: OpenNetWorkStream?)
        fun onPlay(item: OpenNetWorkStream?)
    }

    fun setOnStreamActionListener(listener: OnStreamActionListener?) {
        this.listener = listener
    }

    fun getEditMode(): Int = editMode

    /** 1 shows each row's delete and edit buttons, 0 hides them. */
    fun setEditMode(mode: Int) {
        editMode = mode
        notifyDataSetChanged()
    }

    /** Shows a copy of the list, so later changes to it show only on the next update. */
    fun updateStreams(list: List<OpenNetWorkStream>?) {
        streams = if (list == null) ArrayList() else ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = streams.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_open_network_stream, parent, false)
        return StreamViewHolder(view)
    }

    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        val item = streams[position]
        holder.title.text = item.title
        holder.url.text = item.url
        val buttons = if (editMode == 1) View.VISIBLE else View.GONE
        holder.delete.visibility = buttons
        holder.edit.visibility = buttons
        holder.delete.setOnClickListener { listener?.onDelete(item) }
        holder.edit.setOnClickListener { listener?.onEdit(item) }
        holder.itemView.setOnClickListener { listener?.onPlay(item) }
    }

    class StreamViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_stream_title)
        val url: TextView = view.findViewById(R.id.tv_stream_url)
        val delete: ImageView = view.findViewById(R.id.iv_stream_delete)
        val edit: ImageView = view.findViewById(R.id.iv_stream_edit)
    }
}
