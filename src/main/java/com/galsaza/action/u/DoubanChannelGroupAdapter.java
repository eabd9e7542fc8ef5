/*
 * Shows Douban stations grouped into rows, each with a title and a grid of stations drawn by a
 * nested DoubanAlbumAdapter. The row title is the Group_name of the group's first item, so every
 * group needs at least one item, and that item must be a SourceItemDouban. Taps in a nested grid
 * are passed up to this adapter's listeners: a cover tap reports the row, the cell position and
 * the group list, and a preset tap passes the station through unchanged. The editable flag is
 * copied into each nested adapter when a row is bound.
 */
package com.galsaza.action.u;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.view.custom_view.ExpendGridView;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList;

public class DoubanChannelGroupAdapter extends BaseListAdapter {
    class GroupViewHolder{
        ExpendGridView grid;
        TextView title;
        LinearLayout layout;
    }

    Context context;

    public DoubanChannelGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stored as given by setGroups; null counts as no rows.
     */
    List<SourceItemList> groups = new ArrayList<>();

    private boolean editable = false;

    /**
     * Does not redraw; call refresh so that bound rows pass the new value to their nested
     * adapters.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setGroups(List<SourceItemList> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public OnGroupItemClickListener groupClickListener;



    public void setGroupClickListener(OnGroupItemClickListener l) {
        groupClickListener = l;
    }

    public OnDoubanItemClickListener itemClickListener;

    public void setItemClickListener(OnDoubanItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the group.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refresh(){
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        View view;
        if(convertView == null){
            holder = new GroupViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_douban_chlsgroup,null);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            holder.grid = (ExpendGridView) view.findViewById(R.id.vgrid);
            holder.layout = (LinearLayout) view.findViewById(R.id.id_layout);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.layout.setBackgroundColor(context.getResources().getColor(R.color.content_bg));
        SourceItemList group = groups.get(position);
        holder.title.setText(((SourceItemDouban)group.c.get(0)).Group_name);
        holder.title.setTextColor(context.getResources().getColor(R.color.white));
        DoubanAlbumAdapter albumAdapter = null;
        // A recycled row keeps its nested adapter, so only its data and listeners are replaced;
        // setAlbums then redraws the grid.
        if(holder.grid.getAdapter() == null){
            albumAdapter = new DoubanAlbumAdapter(context);
            holder.grid.setAdapter(albumAdapter);
        }else {
            albumAdapter = (DoubanAlbumAdapter) holder.grid.getAdapter();
        }
        albumAdapter.setAlbums(group.c);
        albumAdapter.setEditable(this.editable);
        // The new listener captures this row's position and replaces the one left from any earlier
        // row this view showed, so taps report the row that is on screen now.
        albumAdapter.setCoverClickListener(new DoubanAlbumAdapter.OnCoverClickListener() {
            @Override
            public void onCoverClick(final int itemPosition, List<SourceItemBase> albums) {
                if(groupClickListener != null) {
                    groupClickListener.onGroupItemClick(position, itemPosition,groups);
                }
            }
        });
        albumAdapter.setPresetClickListener(new DoubanAlbumAdapter.OnPresetClickListener() {
            @Override
            public void onPresetClick(SourceItemDouban sourceItemDouban) {
                if (itemClickListener != null) {
                    itemClickListener.onDoubanItemClick(sourceItemDouban);
                }
            }
        });
        return view;
    }


    /**
     * position is the row in groups, and itemPosition is the cell within that row's item list.
     */
    public interface OnGroupItemClickListener{
        void onGroupItemClick(int position, int itemPosition, List<SourceItemList> groups);
    }

    public interface OnDoubanItemClickListener {
        void onDoubanItemClick(SourceItemDouban sourceItemDouban);
    }
}
