/*
 * Binds the options of the "almost done" page into rows from item_oobe_almost_done. A full bind
 * sets the icon, the texts, the status and the click listener. A caller that only changed an
 * option's status can call notifyItemChanged(position, R.id.tv_status), and only the status view
 * is bound again. Unlike the other setters here, setItems refreshes the list itself.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The options of the "almost done" page. An enabled option shows its check icon instead of the
 * "Enable" text. A change with the R.id.tv_status payload rebinds only the status view.
 */
public class OOBEAlmostDoneAdapter extends RecyclerView.Adapter<OOBEAlmostDoneAdapter.OptionViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(OOBEAlmostDoneOptionItem item);
    }

    /**
     * Never null, because setItems replaces null with an empty list; this lets getItemCount call
     * size directly.
     */
    private List<OOBEAlmostDoneOptionItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public void setItems(List<OOBEAlmostDoneOptionItem> items) {
        // Keeps the caller's list object; null becomes an empty list, which shows no rows.
        this.items = items != null ? items : new ArrayList<OOBEAlmostDoneOptionItem>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descView;
        TextView statusView;

        OptionViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oobe_almost_done, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position, List<Object> payloads) {
        // contains() compares the payloads with the boxed int R.id.tv_status, so the caller must
        // pass that same id. Any other payload, or an empty payload list, falls through to a full
        // bind.
        if (payloads.contains(R.id.tv_status)) {
            bindStatus(holder, items.get(position));
            return;
        }
        // RecyclerView's default here calls the two-argument onBindViewHolder, which is the full
        // bind below.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        final OOBEAlmostDoneOptionItem item = items.get(position);
        // icon_name is a skin drawable key; when the skin has no drawable under that key, the icon
        // view is left as it was.
        Drawable icon = SkinUtils.getDrawable(item.icon_name);
        if (icon != null) {
            holder.iconView.setImageDrawable(icon);
        }
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(ThemeColors.cardBackgroundColor);
        holder.descView.setText(item.desc);
        holder.descView.setTextColor(ThemeColors.cardBackgroundColor);
        // Shared with the payload path, so a partial bind and a full bind show the status the same
        // way.
        bindStatus(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    private void bindStatus(OptionViewHolder holder, OOBEAlmostDoneOptionItem item) {
        OOBEAlmostDoneOptionItem.OptionStatus status = item.status;
        // With no status, the text is cleared and the method returns before the colour and icon
        // are set.
        if (status == null) {
            holder.statusView.setText("");
            return;
        }
        holder.statusView.setText(status.title);
        holder.statusView.setTextColor(ThemeColors.highlightColor);
        // Only an Enabled option gets its icon. For Enable the value stays null, and the
        // setCompoundDrawables call below then removes an icon left from an earlier Enabled bind.
        Drawable check = status.status == OOBEAlmostDoneOptionItem._STATUS.Enabled ? SkinUtils.getDrawable(status.icon) : null;
        if (check != null) {
            // setCompoundDrawables draws a drawable within its bounds, so without them the icon
            // would have zero size.
            check.setBounds(0, 0, check.getMinimumWidth(), check.getMinimumHeight());
        }
        holder.statusView.setCompoundDrawables(null, null, check, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
