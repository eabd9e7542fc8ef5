/*
 * Binds RadioItem rows for a ListView. getCount caps the rows by limit, and getView inflates a row
 * or reuses one through its ViewHolder. It then fills the title and the line that describe builds,
 * and shows the heart only for stations and podcasts, with its state read from FavoriteManager. A
 * heart tap passes the bound position and the adapter's list, the same arguments
 * FavoriteManager.toggleFavorite takes. setItems and setCheckIndex only store values, so rows show
 * the new ones the next time they are bound.
 */
package com.galsaza.view.pagesmsccontent.radionet.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Rows of radio.net stations, podcasts and episodes: logo, title, a line about the entry and
 * the favourite heart. Tapping the heart goes to the ItemActionListener with the row's position
 * and the adapter's list. An episode row shows its whole description while isCustomHeight is
 * set. limit caps the rows shown (0 or less: all).
 */
public class RadioItemAdapter extends BaseListAdapter {

    /** What a tap on a row's heart asks for. */
    public interface ItemActionListener {
        void onItemAction(int position, List<RadioItem> items);
    }

    /** The search tab whose results stations-by-song are: their line shows the song. */
    public static final int CHECK_SONGS = 1;

    private final Context context;
    private final int limit;
    /**
     * Never null after setItems. getView and getItem index it directly, so a position past its
     * size throws.
     */
    private List<RadioItem> items = new ArrayList<>();
    private ItemActionListener itemActionListener;
    /**
     * describe reads this on every bind. With the default 0, the song line is never used.
     */
    private int checkIndex = 0;

    /**
     * A limit of 0 or less shows every item; for example, limit 5 with 12 items gives 5 rows.
     */
    public RadioItemAdapter(Context context, int limit) {
        this.context = context;
        this.limit = limit;
    }

    public void setItems(List<RadioItem> items) {
        // Keeps the caller's list itself, so later changes to it appear at the next bind; null
        // becomes an empty list.
        this.items = items != null ? items : new ArrayList<>();
    }

    public List<RadioItem> getItems() {
        return items;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /** The search tab the list comes from (0 stations, 1 stations by song, 2 podcasts). */
    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    @Override
    public int getCount() {
        int size = items == null ? 0 : items.size();
        // For example, 3 items with limit 10 give 3 rows, and limit -1 also gives 3.
        return limit > 0 ? Math.min(size, limit) : size;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different item after setItems.
        return position;
    }

    /** The second line of a row. */
    String describe(RadioItem item) {
        // The song line wins only on the stations-by-song tab, and only when streamTitle has text.
        // Otherwise the type checks below decide.
        if (checkIndex == CHECK_SONGS && !TextUtils.isEmpty(item.streamTitle)) {
            return item.streamTitle;
        }
        if (RadioDataType.EPISODES.equals(item.dataType)) {
            return item.desc;
        }
        if (RadioDataType.SECTION.equals(item.dataType)) {
            // A category row shows its station count, or nothing when count is 0 or less.
            return item.count > 0 ? String.valueOf(item.count) : "";
        }
        StringBuilder line = new StringBuilder();
        // Gives "Berlin, Germany" when both are set, and otherwise whichever is non-empty. When
        // neither is set it gives the country, which may be empty.
        String place = !TextUtils.isEmpty(item.city) && !TextUtils.isEmpty(item.country)
                ? item.city + ", " + item.country
                : (TextUtils.isEmpty(item.city) ? item.country : item.city);
        if (!TextUtils.isEmpty(place)) line.append(place);
        String genres = item.get_genres_str();
        if (!TextUtils.isEmpty(genres)) {
            // The separator is added only after a place. For example, Berlin, Germany with genres
            // [Pop, Rock] gives "Berlin, Germany / Pop, Rock".
            if (line.length() > 0) line.append(" / ");
            line.append(genres);
        }
        return line.toString();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row keeps its ViewHolder. Every view below is set again on each bind, so
        // nothing from the earlier row shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_radionet_station, null);
            holder = new ViewHolder();
            holder.iconView = convertView.findViewById(R.id.vicon);
            holder.titleView = convertView.findViewById(R.id.vtitle);
            holder.descriptionView = convertView.findViewById(R.id.vdescription);
            holder.favoriteView = convertView.findViewById(R.id.vfavorite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Indexes items directly with no limit check; the positions come from getCount, so they
        // stay within the cap.
        final RadioItem item = items.get(position);
        holder.titleView.setText(item.title);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        holder.descriptionView.setText(describe(item));
        holder.descriptionView.setTextColor(ThemeColors.secondaryTextColor);
        boolean episode = RadioDataType.EPISODES.equals(item.dataType);
        // Only an episode with isCustomHeight set wraps to several lines; every other row stays on
        // one line.
        holder.descriptionView.setSingleLine(!(episode && item.isCustomHeight));

        if (RadioDataType.SECTION.equals(item.dataType) || episode) {
            holder.favoriteView.setVisibility(View.GONE);
        } else {
            holder.favoriteView.setVisibility(View.VISIBLE);
            // The state comes from FavoriteManager's set, which fills only when its loads report
            // success. Rows bound before that show the off heart until they are bound again.
            boolean favorite = FavoriteManager.getInstance(context).isFavorite(item);
            holder.favoriteView.setImageResource(favorite
                    ? R.drawable.radionet_favorite_on : R.drawable.radionet_favorite_off);
            holder.favoriteView.setContentDescription(SkinUtils.getString(favorite
                    ? "radionet_Remove_from_favorites" : "radionet_Add_to_favorites"));
            // The listener is read at tap time, so one set after binding still gets the tap.
            holder.favoriteView.setOnClickListener(v -> {
                if (itemActionListener != null) itemActionListener.onItemAction(position, items);
            });
        }

        // While scrolling is set, no image is requested and the default icon shows. The
        // placeholder and the error image are that same icon.
        if (!scrolling) {
            GlideMgtUtil.loadStringRes(context, holder.iconView, item.albumArtURI,
                    ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                            .setPlaceHolderResId(getDefaultIcon())
                            .setErrorResId(getDefaultIcon())
                            .build(), null);
        } else {
            holder.iconView.setImageResource(getDefaultIcon());
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView descriptionView;
        ImageView favoriteView;
    }
}
