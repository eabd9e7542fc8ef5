/*
 * Feeds a RecyclerView with security-type rows inflated from item_security. Which row is checked
 * lives in the adapter's selectedName, not in the items: each bind works out the item's bChecked
 * from that name again. Callers set the items, the selected name and the listener, and then notify
 * the adapter themselves, because none of these setters refresh the list.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.OtherNetworkSecurityItem;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The security types of a hidden network. The row whose name equals the selected name shows the
 * check mark; a tap reports the row's item to the listener.
 */
public class SecurityListAdapter extends RecyclerView.Adapter<SecurityListAdapter.SecurityViewHolder> {

    public interface SecurityItemListener {
        void onItemSelected(OtherNetworkSecurityItem item);
    }

    private final Context context;
    /**
     * Starts empty, so the list shows no rows before setItems is called.
     */
    private List<OtherNetworkSecurityItem> items = new ArrayList<>();
    /**
     * Compared with each item's name by exact, case-sensitive text; a null name is stored as "",
     * so TextUtils.equals never gets null from this side.
     */
    private String selectedName = "";
    private SecurityItemListener listener;

    public SecurityListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<OtherNetworkSecurityItem> items) {
        // Keeps the caller's list object and may store null, which getItemCount turns into zero
        // rows.
        this.items = items;
    }

    /** Does not refresh the list; the caller notifies the adapter. */
    public void setSelectedName(String name) {
        this.selectedName = name == null ? "" : name;
    }

    public void setSecurityItemListener(SecurityItemListener listener) {
        this.listener = listener;
    }

    static class SecurityViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView checkView;

        SecurityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_content);
            checkView = (ImageView) itemView.findViewById(R.id.rb_select);
        }
    }

    @Override
    public SecurityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_security, parent, false);
        return new SecurityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SecurityViewHolder holder, int position) {
        // Final so that the click listener keeps the item of this bind; a recycled holder gets a
        // new listener on its next bind.
        final OtherNetworkSecurityItem item = items.get(position);
        // The item's name is used as a skin string key: the row shows the looked-up text, while
        // the check below compares the raw key.
        holder.nameView.setText(SkinUtils.getString(item.name));
        holder.nameView.setTextColor(ThemeColors.cardBackgroundColor);
        // Writes the result back into the item, so bChecked matches the selection only for rows
        // that have been bound since the last setSelectedName.
        item.bChecked = TextUtils.equals(item.name, selectedName);
        // INVISIBLE, unlike GONE, keeps the check mark's space, so every name lines up whether its
        // row is ticked or not.
        holder.checkView.setVisibility(item.bChecked ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
