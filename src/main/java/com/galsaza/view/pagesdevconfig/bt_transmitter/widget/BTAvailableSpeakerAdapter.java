/*
 * Shows the speakers found by a Bluetooth discovery as rows in a ListView. Each row shows the
 * item's name, or its ad when the name is blank, and its text colour is set from ct. A caller
 * replaces the whole list with setSpeakers, which redraws the list, and switches rows on or off
 * with setClickable. That flag is read only while a row is being bound, so it takes effect on the
 * next redraw. Row taps reach the single registered OnItemClickListener2 as a position.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

import java.util.ArrayList;
import java.util.List;

public class BTAvailableSpeakerAdapter extends BaseAdapter {
    /**
     * setSpeakers assigns the caller's list here without copying it. The list may become null,
     * which getCount treats as empty.
     */
    private List<BTDeviceItem> speakers = new ArrayList<>();
    private Context context;
    private OnItemClickListener2 itemClickListener;
    /**
     * Starts false, so rows are disabled until a caller enables them and the list is redrawn.
     */
    private boolean clickable = false;

    /**
     * Stored in the row view's tag, so a recycled row skips the findViewById lookups.
     */
    public class ViewHolder {
        public View rootView;
        public TextView nameView;
    }


    public BTAvailableSpeakerAdapter(Context context) {
        this.context = context;
    }

    public void setSpeakers(List<BTDeviceItem> speakers) {
        this.speakers = speakers;
        notifyDataSetChanged();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setItemClickListener(OnItemClickListener2 listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return speakers == null ? 0 : speakers.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the ListView does not apply the root's layout params
            // at inflation time.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_available_speaker, null);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.rootView = convertView;

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BTDeviceItem item = speakers.get(position);
        // A blank name falls back to ad, so unnamed speakers still show some text.
        if (StringUtils2.isBlank(item.name)) {
            viewHolder.nameView.setText(item.ad);
        } else {
            viewHolder.nameView.setText(item.name);
        }

        // Only ct values 0 and 1 set a colour. Any other value leaves the colour of the item the
        // recycled row showed before.
        if (1 == item.ct) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.prog_fg));
        } else if (0 == item.ct) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
        }

        //设置控件是否可点击及事件监听
        if (clickable) {
            viewHolder.rootView.setEnabled(true);
        } else {
            viewHolder.rootView.setEnabled(false);
        }

        // A new listener is set on every bind, so the captured position matches the row's current
        // item. When a row is disabled, the framework does not deliver its clicks.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    public interface OnItemClickListener2 {
        void onItemClick(int position);
    }
}
