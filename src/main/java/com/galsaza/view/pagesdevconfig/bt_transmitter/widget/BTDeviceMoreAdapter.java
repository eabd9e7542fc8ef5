/*
 * Shows known Bluetooth devices as rows with an icon, a name (or ad when the name is blank) and a
 * more button. The more button opens an options strip holding forget and, when ct is 1,
 * disconnect. Whether a row's strip is open is read from the item's bItemMoreOption flag, not kept
 * in the adapter. To open or close a strip, the item's flag has to change and the list has to be
 * redrawn, for example through setDevices. Row taps, more, forget and disconnect each report only
 * the row position to the single OnDeviceActionListener.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

import java.util.ArrayList;
import java.util.List;

public class BTDeviceMoreAdapter extends BaseAdapter {
    /**
     * setDevices assigns the caller's list here without copying it. A null list counts as zero
     * rows in getCount.
     */
    private List<BTDeviceItem> devices = new ArrayList<>();
    private Context context;
    private OnDeviceActionListener actionListener;


    /**
     * Stored in the row view's tag, so a recycled row reuses its looked-up views.
     */
    class ViewHolder {
        public View rootView;
        public ImageView iconView;
        public TextView nameView, moreButton;
        public LinearLayout moreLayout;
        public TextView forgetButton, disconnectButton;
    }


    public BTDeviceMoreAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<BTDeviceItem> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void setActionListener(OnDeviceActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_btdevices, null);
            viewHolder.iconView = convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.moreButton = convertView.findViewById(R.id.tv_more);
            // vlayout_02 is the options strip that bItemMoreOption shows or hides.
            viewHolder.moreLayout = convertView.findViewById(R.id.vlayout_02);
            viewHolder.disconnectButton = convertView.findViewById(R.id.tv_disconnect);
            viewHolder.forgetButton = convertView.findViewById(R.id.tv_forget);
            viewHolder.rootView = convertView;

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BTDeviceItem item = devices.get(position);
        // Button labels are set from SkinUtils strings on every bind, recycled rows included.
        viewHolder.forgetButton.setText(SkinUtils.getString("devicelist_Forget"));
        viewHolder.disconnectButton.setText(SkinUtils.getString("devicelist_Disconnect"));

        if (StringUtils2.isBlank(item.name)) {
            viewHolder.nameView.setText(item.ad);
        } else {
            viewHolder.nameView.setText(item.name);
        }

        // An open row always shows forget and shows disconnect only when ct is 1. A closed row
        // hides all three views, which also clears what a recycled open row left visible.
        if (item.bItemMoreOption) {
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            viewHolder.forgetButton.setVisibility(View.VISIBLE);

            if (1 == item.ct) {
                viewHolder.disconnectButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.disconnectButton.setVisibility(View.GONE);
            }

            // The more button switches between two marker characters, so the row shows whether its
            // strip is open.
            viewHolder.moreButton.setText("\u2193");
        } else {
            viewHolder.moreLayout.setVisibility(View.GONE);
            viewHolder.forgetButton.setVisibility(View.GONE);
            viewHolder.disconnectButton.setVisibility(View.GONE);

            viewHolder.moreButton.setText("\u2192");
        }

        // ct 1 and ct 0 each set both the text colour and the icon. Any other value leaves both as
        // the recycled row had them.
        if (1 == item.ct) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.prog_fg));
            viewHolder.iconView.setBackgroundResource(R.drawable.deviceaddflow_bluetooth_001_selected);

        } else if (0 == item.ct) {
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.iconView.setBackgroundResource(R.drawable.deviceaddflow_bluetooth_001_default);
        }

        //设置控件事件监听
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemClick(position);
                }
            }
        });
        // Like the row click above, all four listeners are rebuilt on each bind so their captured
        // position follows the current item. Each does nothing while no listener is set.
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onMore(position);
                }
            }
        });
        viewHolder.forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onForget(position);
                }
            }
        });
        viewHolder.disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onDisconnect(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Every callback receives only the row position, and the receiver maps it back into the list
     * it gave to setDevices.
     */
    public interface OnDeviceActionListener {
        void onItemClick(int position);

        void onMore(int position);

        void onForget(int position);

        void onDisconnect(int position);
    }
}
