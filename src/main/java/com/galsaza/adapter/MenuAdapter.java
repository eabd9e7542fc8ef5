/*
 * Binds the device's input sources to a RecyclerView from its own copy of the list. For each row
 * it reads the current device's playing medium from the application, turns it into a source id and
 * compares that with the id of the row's type. The matching row is bolded, coloured and given the
 * right-side check. A tap passes the row's type to the listener unless the type is empty. The
 * playing state is read only at bind time, so rows change only when the adapter is notified.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's input sources by name, for devices whose inputs cannot be renamed. The input now
 * playing is drawn in the accent colour; a tapped input's type goes to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface OnSourceClickListener {
        void onItemClick(String type);
    }

    private final Context context;
    private final List<MenuSlidePLMItem> data = new ArrayList<>();
    private OnSourceClickListener listener;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MenuSlidePLMItem> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnSourceClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_device_source_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuHolder holder, int position) {
        MenuSlidePLMItem item = data.get(position);
        DeviceItem device = WAApplication.instance.currentDevice;
        // With no current device or no extended info, nothing counts as playing and every row is
        // drawn unchecked.
        String playing = device == null || device.devInfoExt == null ? null : device.devInfoExt.getDlnaPlayMedium();
        int playingId = playing == null ? -1 : MenuBarUtils.sourceIdOf(playing);
        // A negative playing id is treated as no match, and a row with a null type is never
        // checked.
        boolean checked = playingId >= 0 && item.type != null && playingId == DeviceSourceHelper.getSourceId(item.type);
        holder.title.setText(item.title);
        holder.title.setTextColor(checked ? ThemeColors.accentColor : ThemeColors.sectionColor);
        holder.title.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        // The icon, left check and rename views of the row layout are hidden, so only the
        // right-side check can mark a row.
        holder.itemView.findViewById(R.id.icon).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.leftChoose).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.rename).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.rightChoose).setVisibility(checked ? View.VISIBLE : View.GONE);
        // The subtitle is cleared so a recycled row shows none.
        holder.subTitle.setText("");
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && !TextUtils.isEmpty(item.type)) {
                listener.onItemClick(item.type);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;

        MenuHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menuTitle);
            subTitle = itemView.findViewById(R.id.menuSubTitle);
        }
    }
}
