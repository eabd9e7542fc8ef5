/*
 * Lists the user's feedback tickets in a RecyclerView, one row each with subject, sub-type, time
 * and content coloured from the theme. setTickets copies the given list into the adapter's own, so
 * later changes to the caller's list do not show until setTickets is called again. A tap passes
 * the bound ticket to the listener.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.model.MyTicketInfo;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback tickets of "My tickets": subject, type, time and text; a tapped row opens it.
 */
public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.TicketHolder> {

    public interface OnTicketClickListener {
        void onTicketClick(MyTicketInfo info);
    }

    private final Context context;
    /**
     * Owned by the adapter and final; it is only changed in setTickets, so RecyclerView sees a
     * consistent count between refreshes.
     */
    private final List<MyTicketInfo> tickets = new ArrayList<>();
    private OnTicketClickListener listener;

    public TicketListAdapter(Context context) {
        this.context = context;
    }

    public void setTickets(List<MyTicketInfo> list) {
        // Clearing first means each call replaces the old tickets rather than adding to them; null
        // leaves the list empty, so no tickets are shown.
        tickets.clear();
        if (list != null) {
            tickets.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnTicketClickListener(OnTicketClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TicketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TicketHolder(LayoutInflater.from(context).inflate(R.layout.item_ticket_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TicketHolder holder, int position) {
        MyTicketInfo info = tickets.get(position);
        holder.title.setText(info.getTitle());
        holder.title.setTextColor(ThemeColors.sectionColor);
        holder.type.setText(info.getSubType());
        holder.type.setTextColor(ThemeColors.secondaryTextColor);
        holder.time.setText(info.getTime());
        holder.time.setTextColor(ThemeColors.secondaryTextColor);
        holder.content.setText(info.getContent());
        holder.content.setTextColor(ThemeColors.secondaryTextColor);
        // The click handler captures the ticket bound to this row, so a recycled holder reports
        // the ticket it shows now; the listener is looked up when the row is tapped.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTicketClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    static class TicketHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView type;
        final TextView time;
        final TextView content;

        TicketHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_ticket_title);
            type = itemView.findViewById(R.id.tv_ticket_type);
            time = itemView.findViewById(R.id.tv_ticket_time);
            content = itemView.findViewById(R.id.tv_ticket_content);
        }
    }
}
