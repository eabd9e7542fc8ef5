/*
 * Binds vTuner directory items to rows and picks what each row shows by the item's class. Station
 * items get a logo, a second line and a more button; other items get only a title. titleOf and
 * subtitleOf build the text, and subtitleOf is the hook the search adapter overrides to add a
 * description. A ViewHolder kept in each row view's tag saves the view lookups on reuse. Listeners
 * are rebound on each bind with that row's position and item.
 */
package com.galsaza.adapter.vtuner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerClassifyItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Rows of a vTuner directory: folders ("Dir") and stations ("Station"). A station row has its
 * logo, name and place, and a "more" button (OnItemMoreListener); a folder row only its title.
 * A tap on a row goes to OnItemClickListener.
 */
public class VTunerListAdapter extends BaseListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, VTunerBaseItem item);
    }

    public interface OnItemMoreListener {
        void onItemMore(int position, VTunerBaseItem item);
    }

    protected final Context context;
    /**
     * Never null after setData, which swaps null for an empty list; a non-null list is held by
     * reference.
     */
    protected List<VTunerBaseItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnItemMoreListener itemMoreListener;

    public VTunerListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VTunerBaseItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemMoreListener(OnItemMoreListener listener) {
        this.itemMoreListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The row's title: a station's name, a folder's or category's title. */
    public static String titleOf(VTunerBaseItem item) {
        if (item instanceof VTunerStationItem) return ((VTunerStationItem) item).StationName;
        if (item instanceof VTunerDirItem) return ((VTunerDirItem) item).Title;
        if (item instanceof VTunerClassifyItem) return ((VTunerClassifyItem) item).strClassifyName;
        return "";
    }

    /** The row's second line: a station's place and format; nothing for a folder. */
    protected String subtitleOf(VTunerBaseItem item) {
        if (!(item instanceof VTunerStationItem)) return "";
        VTunerStationItem station = (VTunerStationItem) item;
        // Location "Paris" and format "MP3" give "Paris · MP3"; when one part is empty, the other
        // is returned alone with no separator.
        if (station.StationLocation.isEmpty()) return station.StationFormat;
        if (station.StationFormat.isEmpty()) return station.StationLocation;
        return station.StationLocation + " · " + station.StationFormat;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vtuner_list, null);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.vicon);
            holder.title = convertView.findViewById(R.id.vtitle);
            holder.subtitle = convertView.findViewById(R.id.vsubtitle);
            holder.more = convertView.findViewById(R.id.vmore);
            // The holder is kept in the view's tag. The else branch depends on every recycled view
            // having been built in this branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VTunerBaseItem item = items.get(position);
        boolean station = item instanceof VTunerStationItem;
        holder.title.setText(titleOf(item));
        holder.title.setTextColor(ThemeColors.sectionColor);
        String subtitle = subtitleOf(item);
        holder.subtitle.setText(subtitle);
        holder.subtitle.setTextColor(ThemeColors.secondaryTextColor);
        holder.subtitle.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // Non-station rows hide both the icon and the more button.
        holder.icon.setVisibility(station ? View.VISIBLE : View.GONE);
        // No logo request is made while the inherited scrolling flag is set.
        if (station && !scrolling) {
            GlideMgtUtil.loadStringRes(context, holder.icon, ((VTunerStationItem) item).Logo,
                    ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setPlaceHolderResId(getDefaultIcon()).setErrorResId(getDefaultIcon()).build(), null);
        }
        holder.more.setVisibility(station ? View.VISIBLE : View.GONE);
        // The lambdas capture this bind's position and item, so a recycled view reports the row it
        // now shows.
        holder.more.setOnClickListener(v -> {
            if (itemMoreListener != null) itemMoreListener.onItemMore(position, item);
        });
        convertView.setOnClickListener(v -> {
            // Folders and stations both report here, and the listener tells them apart by the
            // item's type.
            if (itemClickListener != null) itemClickListener.onItemClick(position, item);
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        ImageView more;
    }
}
