/*
 * Holds text lines newest first and shows each in a row with an info label and a description.
 * Lines come in only through addMessage, and onBindViewHolder splits each one on '#' to fill the
 * two views.
 */
package com.galsaza.view.pagesdevcenter.device_unity_test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

public class OnOffLineAdapter extends RecyclerView.Adapter<OnOffLineAdapter.InfoViewHolder> {
    private Context context;
    private List<String> messages = new ArrayList<>();

    public OnOffLineAdapter(Context context) {
        this.context = context;
    }

    public void addMessage(String msg) {
        // Blank lines are dropped before insertion.
        if (StringUtils2.isBlank(msg))
            return;
        if (messages == null) {
            messages = new ArrayList<>();
        }
        // Inserting at 0 together with notifyItemInserted(0) puts the latest line at the top;
        // callers scroll to position 0 to show it.
        messages.add(0, msg);
        notifyItemInserted(0);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        String msg = messages.get(position);
        if (StringUtils2.isBlank(msg)) {
            return;
        }
        // Only the first two parts are shown: the reboot test's "label#time#duration" line loses
        // its duration part.
        String[] infos = msg.split("#");
        if (infos == null || infos.length == 0) {
            return;
        }
        int count = infos.length;
        // Cleared first so a recycled row does not keep an old description when the new line has
        // no '#'.
        holder.descView.setText("");
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                holder.infoView.setText(infos[0]);
            } else if (i == 1) {
                holder.descView.setText(infos[1]);
            }
        }
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        //实例化viewholder
        View v = mLayoutInflater.inflate(R.layout.item_onoff_line_info, parent, false);
        InfoViewHolder holder = new InfoViewHolder(v);
        return holder;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    public class InfoViewHolder extends RecyclerView.ViewHolder {

        TextView infoView;
        TextView descView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_desc1);
            infoView = itemView.findViewById(R.id.tv_info_label);
        }
    }
}
