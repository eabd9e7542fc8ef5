/*
 * Lists alarm entries in a RecyclerView, one row per AlarmStatusInfoItem, each showing a time, a
 * detail line built from repeat and source, and a status, all tinted with theme colors.
 * setAlarmList swaps the backing list and setOnItemSelectedListener sets who hears taps. A tap
 * hands back the row's current adapter position, which indexes that same list.
 */
package com.galsaza.view.pagesdevconfig.alarmtime.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The Alexa alarms of the speaker: local time, repeat, source and status each; a tapped row's
 * position goes to the listener.
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmHolder> {

    public interface OnItemSelectedListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Starts empty so getItemCount and binding work before any list is set.
     */
    private List<AlarmStatusInfoItem> alarms = new ArrayList<>();
    private OnItemSelectedListener listener;

    public AlarmListAdapter(Context context) {
        this.context = context;
    }

    public void setAlarmList(List<AlarmStatusInfoItem> alarms) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing; any
        // other list is kept by reference, not copied.
        this.alarms = alarms == null ? new ArrayList<>() : alarms;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public AlarmHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlarmHolder(LayoutInflater.from(context).inflate(R.layout.item_alexa_alarm_status, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmHolder holder, int position) {
        AlarmStatusInfoItem item = alarms.get(position);
        // Prefers the local time; when it is null or empty the row falls back to time.
        holder.time.setText(TextUtils.isEmpty(item.getLocalTime()) ? item.getTime() : item.getLocalTime());
        holder.time.setTextColor(ThemeColors.sectionColor);
        // For example, repeat "Daily" with source "Spotify" gives "Daily · Spotify"; an empty
        // repeat gives just the source, and an empty source leaves the repeat alone.
        String detail = item.getRepeat();
        if (!TextUtils.isEmpty(item.getSource())) {
            detail = TextUtils.isEmpty(detail) ? item.getSource() : detail + " · " + item.getSource();
        }
        holder.detail.setText(detail);
        holder.detail.setTextColor(ThemeColors.secondaryTextColor);
        holder.status.setText(item.getStatus());
        holder.status.setTextColor(ThemeColors.secondaryTextColor);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because rows can move
            // after binding; NO_POSITION means the row no longer has data behind it, so the tap is
            // dropped.
            int at = holder.getAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemClick(at);
            }
        });
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    static class AlarmHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView detail;
        final TextView status;

        AlarmHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_alarm_time);
            detail = itemView.findViewById(R.id.tv_alarm_detail);
            status = itemView.findViewById(R.id.tv_alarm_status);
        }
    }
}
