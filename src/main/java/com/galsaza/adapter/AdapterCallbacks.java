package com.galsaza.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.model.MenuSlideItem;
import com.vifa.home.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's left menu: one row a MenuSlideItem (its icon and title). A tap on a content
 * row goes to the item listener with its index; a tap on an input source (PLM switch-mode row)
 * goes to the source listener with the source's type; the "add music service" row goes to the
 * add-service listener when one is set. Separators, box edges and titles are not tappable. The
 * selected row is drawn selected.
 */
public class AdapterCallbacks extends RecyclerView.Adapter<AdapterCallbacks.ViewHolder> {

    public static final String TYPE_ADD_SERVICE = "add_musice_service";

    /** A tap on a content row. */
    public interface OnMenuItemClickListener {
        void onItemClick(int index, MenuSlideItem item);
    }

    /** A tap on an input source; the pages name the event either way. */
    public interface ItemClickListener {
        default void onItemClick(String type) {
            onSourceSelected(type);
        }

        default void onSourceSelected(String sourceMode) {
        }
    }

    public interface OnAddServiceListener {
        void onAddService(String mode);
    }

    /** Told when the menu is set to no rows. */
    public interface OnEmptyListener {
        default void onEmpty() {
        }
    }

    private List<MenuSlideItem> menuItems = new ArrayList<>();
    private int selectedIndex = -1;
    private OnMenuItemClickListener itemClickListener;
    private ItemClickListener sourceSelectedListener;
    private OnAddServiceListener addServiceListener;
    private OnEmptyListener emptyListener;

    public List<MenuSlideItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuSlideItem> items) {
        // The page's own list is kept, so rows it changes later show on its next refresh.
        menuItems = items != null ? items : new ArrayList<MenuSlideItem>();
        notifyDataSetChanged();
        if (menuItems.isEmpty() && emptyListener != null) {
            emptyListener.onEmpty();
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSourceSelectedListener(ItemClickListener listener) {
        sourceSelectedListener = listener;
    }

    public void setOnAddServiceListener(OnAddServiceListener listener) {
        addServiceListener = listener;
    }

    public void setOnEmptyListener(OnEmptyListener listener) {
        emptyListener = listener;
        if (menuItems.isEmpty() && listener != null) {
            listener.onEmpty();
        }
    }

    @Override
    public int getItemCount() {
        return menuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        MenuSlideItem item = menuItems.get(position);
        return item.slideGroup == null ? MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP.ordinal() : item.slideGroup.ordinal();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_slide_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MenuSlideItem item = menuItems.get(position);
        MenuSlideItem.EnumSlideGroup group = item.slideGroup == null ? MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP : item.slideGroup;
        if (item.iconID != 0) {
            holder.icon.setImageResource(item.iconID);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setImageDrawable(null);
            holder.icon.setVisibility(View.GONE);
        }
        boolean separator = group == MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP
                || group == MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP
                || group == MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM
                || group == MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT;
        holder.title.setText(separator || item.title == null ? "" : item.title);
        holder.title.setTextColor(ThemeColors.sectionColor);
        boolean heading = group == MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE
                || group == MenuSlideItem.EnumSlideGroup.TYPE_TOP_TITLE
                || group == MenuSlideItem.EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE
                || group == MenuSlideItem.EnumSlideGroup.TYPE_NEW_PRESET_TOP_TITLE
                || group == MenuSlideItem.EnumSlideGroup.TYPE_PLM_COMING_SOON;
        holder.itemView.setSelected(position == selectedIndex);
        if (separator || heading) {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        // The position bound here is the menu's own: a wrapping adapter (PresetBrowseAdapter) may
        // shift the holder's adapter position by its preset row.
        final int index = position;
        holder.itemView.setOnClickListener(v -> {
            if (group == MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP) {
                if (sourceSelectedListener != null) {
                    sourceSelectedListener.onItemClick(item.type);
                }
            } else if (TYPE_ADD_SERVICE.equals(item.type) && addServiceListener != null) {
                addServiceListener.onAddService(item.type);
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(index, item);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.menu_slide_icon);
            title = itemView.findViewById(R.id.menu_slide_title);
        }
    }
}
