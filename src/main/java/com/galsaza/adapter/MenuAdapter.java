package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The input sources of a speaker that can't rename them, as a grid: each cell shows the source's
 * icon and name; a tap reports the source's type.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(String type);
    }

    private final Context context;
    private List<MenuItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MenuSlidePLMItem> menuList) {
        List<MenuItem> list = menuList == null ? null
                : DeviceSourceHelper.getMenuItems(WAApplication.instance.currentDevice, menuList);
        items = list != null ? list : new ArrayList<MenuItem>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_device_source_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MenuItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.icon.setVisibility(View.VISIBLE);
        holder.title.setText(item.getName());
        holder.title.setTextColor(item.getUnCheckColor());
        holder.subtitle.setVisibility(View.GONE);
        holder.leftChoose.setVisibility(View.GONE);
        holder.rightChoose.setVisibility(View.GONE);
        holder.rename.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final ImageView leftChoose;
        final ImageView rightChoose;
        final ImageView rename;
        final TextView title;
        final TextView subtitle;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            leftChoose = itemView.findViewById(R.id.leftChoose);
            rightChoose = itemView.findViewById(R.id.rightChoose);
            rename = itemView.findViewById(R.id.rename);
            title = itemView.findViewById(R.id.menuTitle);
            subtitle = itemView.findViewById(R.id.menuSubTitle);
        }
    }
}
