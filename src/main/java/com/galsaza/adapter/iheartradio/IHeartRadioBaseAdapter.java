package com.galsaza.adapter.iheartradio;

import java.util.List;

/**
 * Base of the iHeartRadio grids whose tiles have an action button (the options of a station):
 * the items, whether an alarm's music is being chosen (then tiles show no action button), and
 * who hears of the button.
 */
public abstract class IHeartRadioBaseAdapter<T> extends ResultListAdapter<T> {

    /** A tile's action button was tapped. */
    public interface ItemLongClickListener<T> {
        void onItemAction(int position, List<T> items);
    }

    protected boolean alarmMode = false;
    protected ItemLongClickListener<T> itemActionListener;

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setItemActionListener(ItemLongClickListener<T> listener) {
        this.itemActionListener = listener;
    }

    public void setData(List<T> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    protected void notifyItemAction(int position) {
        if (itemActionListener != null) {
            itemActionListener.onItemAction(position, items);
        }
    }
}
