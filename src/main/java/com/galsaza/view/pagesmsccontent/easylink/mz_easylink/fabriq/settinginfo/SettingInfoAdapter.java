/*
 * Draws each SettingInfoItem as a row with a title and an optional content line, reusing recycled
 * rows through a ViewHolder kept in the view's tag. A tap on a row reports its position to the one
 * listener the page sets.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

public class SettingInfoAdapter extends BaseAdapter {
    private List<SettingInfoItem> items = new ArrayList<>();
    private Context context;
    private OnItemClickListener2 itemClickListener;

    public class ViewHolder {
        public View itemView;
        public TextView titleView;
        public TextView contentView;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int i);
    }

    public SettingInfoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so edits the page makes appear after notifyDataSetChanged.
     */
    public void setItems(List<SettingInfoItem> list) {
        items = list;
    }

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already has its ViewHolder in the tag; only new rows are inflated and
        // looked up.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_dev_setting_info, null);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.contentView = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.itemView = view;
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SettingInfoItem settingInfoItem = items.get(position);
        viewHolder.titleView.setText(settingInfoItem.strTitle);
        // Blank content is hidden with GONE, and VISIBLE is set again because a recycled row may
        // have been hidden.
        if (StringUtils2.isBlank(settingInfoItem.strContent)) {
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(settingInfoItem.strContent);
        }

        // Replaced on every bind so it carries this row's position; the null check at tap time
        // lets the listener be set after binding.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        return view;
    }
}
