/*
 * Shows sleep-timer choices as one text row each and highlights the row whose seconds match the
 * current selection. setItems copies the list and stores the selection as a string.
 * onBindViewHolder compares each item's seconds, turned into a string, against that selection and
 * colours the match. A tap passes the whole item to the listener.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.model.playviewmore.PlayMoreSleepTimerItem;

import config.ThemeColors;

import java.util.LinkedList;
import java.util.List;

public class SleepTimerAdapter extends RecyclerView.Adapter<SleepTimerAdapter.SleepTimerViewHolder> {
    private final String tag = "DlgSleepTimerAdapter";
    private Context context;
    private LinkedList<PlayMoreSleepTimerItem> items;
    private OnSleepTimerSelectedListener listener;
    /**
     * String form of the selected seconds. It starts as "0", so only an item with 0 seconds is
     * highlighted until setItems supplies a value.
     */
    private String selectedValue = "0";

    public SleepTimerAdapter(Context context){
        this.context = context;
        this.items = new LinkedList<>();
    }

    public interface OnSleepTimerSelectedListener{
        void onTimerSelected(PlayMoreSleepTimerItem item);
    }

    public static class SleepTimerViewHolder extends RecyclerView.ViewHolder{
        TextView titleView;

        public SleepTimerViewHolder(View itemView){
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SleepTimerAdapter.SleepTimerViewHolder holder, final int i) {
        final PlayMoreSleepTimerItem item = items.get(i);
        if(holder.titleView != null){
            holder.titleView.setText(item.getTitle());
            // Compares as strings. For example, 1800 seconds becomes "1800" and matches a
            // selectedValue of "1800", while any other spelling of the same duration would not
            // match.
            if((item.getSeconds() + "").equals(selectedValue)){
                holder.titleView.setTextColor(ThemeColors.sliderColor);
            }else{
                holder.titleView.setTextColor(ThemeColors.sectionColor);
            }
            // A new listener is set on each bind, so a recycled row always reports the item it
            // currently shows.
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null){
                        listener.onTimerSelected(item);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public SleepTimerAdapter.SleepTimerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_sleep_timer, null);
        SleepTimerAdapter.SleepTimerViewHolder holder = new SleepTimerAdapter.SleepTimerViewHolder(v);
        return holder;
    }


    /**
     * No change is signalled here; the caller must notify the adapter before the new rows and
     * highlight appear.
     */
    public void setItems(List<PlayMoreSleepTimerItem> list,String selectedValue){
        items.clear();
        items.addAll(list);
        this.selectedValue = selectedValue;
    }

    public void setOnTimerSelectedListener(OnSleepTimerSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows.
        return this.items.isEmpty() ? 0 : this.items.size();
    }
}
