/*
 * Keeps the page's list of bars plus a second list, shown, holding only the bars to draw, and the
 * ListView sees only shown. shown is rebuilt on construction and on every notifyDataSetChanged,
 * including the one refreshBars triggers, so changes to the page's list appear only after that
 * call. A tap hands the bar to the listener method chosen by its kind. A bar whose kind maps to no
 * method does nothing.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.model.MyMusicBarItem;
import com.galsaza.model.MyMusicBarType;
import com.galsaza.view.pagesmsccontent.mymusic.mymusic.ui.MyMusicBarTypeSwitchMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of "My music": one row (icon, name, item count) for each bar that can be opened now;
 * a tap goes to the listener's method for the bar's kind. refreshBars() shows the bars again after
 * their validity or counts changed.
 */
public class MyMusicBarAdapter extends BaseAdapter {

    public interface OnBarClickListener {
        void onWlanClick(MyMusicBarItem item);

        void onAllPlaylistsClick(MyMusicBarItem item);

        void onLocalPhoneClick(MyMusicBarItem item);

        void onUsbDiskClick(MyMusicBarItem item);

        void onPlaylistClick(MyMusicBarItem item);

        void onLastPlayedClick(MyMusicBarItem item);

        void onRecentlyPlayedClick(MyMusicBarItem item);
    }

    private final Activity activity;
    private final List<MyMusicBarItem> items;
    /**
     * getCount, getItem and getView index into this list, not items. For example, if items holds a
     * TYPE_EMPTY bar followed by one other valid bar, the count is 1 and position 0 is that other
     * bar.
     */
    private final List<MyMusicBarItem> shown = new ArrayList<>();
    private OnBarClickListener onBarClickListener;

    /** items is kept, not copied: the page refills it and then calls refreshBars(). */
    public MyMusicBarAdapter(Activity activity, List<MyMusicBarItem> items) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<>() : items;
        collectShown();
    }

    public List<MyMusicBarItem> getItems() {
        return items;
    }

    public void setOnBarClickListener(OnBarClickListener onBarClickListener) {
        this.onBarClickListener = onBarClickListener;
    }

    public void refreshBars() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // shown is rebuilt before the ListView is told to redraw, so the count it reads next
        // already matches the new list.
        collectShown();
        super.notifyDataSetChanged();
    }

    private void collectShown() {
        shown.clear();
        for (MyMusicBarItem item : items) {
            // A null entry, an invalid bar or a TYPE_EMPTY bar takes no position, so the list
            // shows no blank rows.
            if (item != null && item.isValid() && item.musicBarType != MyMusicBarType.TYPE_EMPTY) {
                shown.add(item);
            }
        }
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public MyMusicBarItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void dispatchClick(MyMusicBarItem item) {
        OnBarClickListener listener = onBarClickListener;
        // A bar without a kind, or a tap before a listener is set, is ignored.
        if (listener == null || item.musicBarType == null) {
            return;
        }
        // TYPE_TF_CARD is handled before the switch and goes to onUsbDiskClick, the same method as
        // one of the switch's cases.
        if (item.musicBarType == MyMusicBarType.TYPE_TF_CARD) {
            listener.onUsbDiskClick(item);
            return;
        }
        // The table maps the kind's ordinal to a case number. Kinds without a case fall to default
        // and call no listener method.
        switch (MyMusicBarTypeSwitchMap.$SwitchMap$com$galsaza$model$MyMusicBarType[item.musicBarType.ordinal()]) {
            case 1:
                listener.onLocalPhoneClick(item);
                break;
            case 2:
                listener.onUsbDiskClick(item);
                break;
            case 3:
                listener.onWlanClick(item);
                break;
            case 4:
                listener.onPlaylistClick(item);
                break;
            case 5:
                listener.onAllPlaylistsClick(item);
                break;
            case 6:
                listener.onLastPlayedClick(item);
                break;
            default:
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_my_music_home, parent, false);
        MyMusicBarItem item = getItem(position);
        ImageView icon = view.findViewById(R.id.vicon);
        TextView title = view.findViewById(R.id.vtitle);
        TextView detail = view.findViewById(R.id.vdetail);
        if (item.iconResId != 0) {
            icon.setImageResource(item.iconResId);
        } else {
            icon.setImageDrawable(null);
        }
        title.setText(item.barName);
        // -1 is an unknown count, which shows nothing.
        detail.setText(item.barCapacity >= 0 ? String.valueOf(item.barCapacity) : "");
        // The click handler is set again on every bind, so a recycled row dispatches the bar it
        // now shows.
        view.setOnClickListener(v -> dispatchClick(item));
        return view;
    }
}
