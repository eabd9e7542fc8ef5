package com.galsaza.view.pagesdevconfig.alarmtime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The Alexa alarms of a speaker: each row shows the alarm's local time (its time when that is
 * blank) over its repeat and the source it plays; a tap reports the row.
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder> {

    public interface OnItemSelectedListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<AlarmStatusInfoItem> alarms = new ArrayList<>();
    private OnItemSelectedListener listener;

    public AlarmListAdapter(Context context) {
        this.context = context;
    }

    public void setAlarmList(List<AlarmStatusInfoItem> alarms) {
        this.alarms = alarms != null ? alarms : new ArrayList<AlarmStatusInfoItem>();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_source_row, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        AlarmStatusInfoItem item = alarms.get(position);
        String time = TextUtils.isEmpty(item.getLocalTime()) ? item.getTime() : item.getLocalTime();
        holder.titleView.setText(time);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        StringBuilder desc = new StringBuilder();
        if (!TextUtils.isEmpty(item.getRepeat())) {
            desc.append(item.getRepeat());
        }
        if (!TextUtils.isEmpty(item.getSource())) {
            desc.append(desc.length() > 0 ? " · " : "").append(item.getSource());
        }
        holder.descView.setText(desc);
        holder.descView.setVisibility(desc.length() == 0 ? View.GONE : View.VISIBLE);
        holder.descView.setTextColor(ThemeColors.secondaryTextColor);
        holder.checkIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public static class AlarmViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView descView;
        final ImageView checkIcon;

        AlarmViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.alarm_row_title);
            descView = itemView.findViewById(R.id.alarm_row_desc);
            checkIcon = itemView.findViewById(R.id.alarm_row_check);
        }
    }
}
