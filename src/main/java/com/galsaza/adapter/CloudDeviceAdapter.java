/*
 * Holds a list of cloud device results and one selected index. Binding shows each row's name, uid
 * and a check mark on the selected row. A tap toggles the selection and then rebinds every row.
 * The selection is a bare index into data, so setData resets it and getSelectedPosition checks it
 * against the list's size.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.databinding.LayoutCloudDeviceItemBinding;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The speakers bound to the IoT cloud account: each row its name and device id. A tap selects the
 * row (the unbind button acts on it); getSelectedPosition is -1 while none is selected.
 */
public class CloudDeviceAdapter extends RecyclerView.Adapter<CloudDeviceAdapter.Holder> {

    private final Context context;
    /**
     * Never null; setData turns null into an empty list.
     */
    private List<ProjectDeviceListCallBack.Result> data = new ArrayList<>();
    private int selectedPosition = -1;

    public CloudDeviceAdapter(Context context) {
        this.context = context;
    }

    /** A new list clears the selection; null shows no rows. */
    public void setData(List<ProjectDeviceListCallBack.Result> list) {
        // Nothing is redrawn here; the caller must notify the adapter after setting a new list.
        data = list == null ? new ArrayList<>() : list;
        selectedPosition = -1;
    }

    public int getSelectedPosition() {
        // An index past the end reads as none: with selection 3 and a 2-row list this returns -1.
        return selectedPosition < data.size() ? selectedPosition : -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutCloudDeviceItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ProjectDeviceListCallBack.Result item = data.get(position);
        boolean selected = position == selectedPosition;
        holder.binding.cloudDeviceName.setText(item.getDeviceName());
        holder.binding.cloudDeviceUid.setText(item.getDeviceUid());
        // An empty string is set on unselected rows so a recycled row loses an earlier check mark.
        holder.binding.cloudDeviceStatus.setText(selected ? "\u2713" : "");
        holder.binding.cloudDeviceStatus.setTextColor(ThemeColors.progressColor);
        holder.binding.getRoot().setOnClickListener(v -> {
            // The position is read at tap time because the bound position may be stale.
            // NO_POSITION means the holder is being removed or awaits layout.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Tapping the selected row clears the selection: selected 2, tap 2 gives -1, tap 1
            // gives 1. A full refresh also clears the mark on the previously selected row.
            selectedPosition = pos == selectedPosition ? -1 : pos;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LayoutCloudDeviceItemBinding binding;

        Holder(LayoutCloudDeviceItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
