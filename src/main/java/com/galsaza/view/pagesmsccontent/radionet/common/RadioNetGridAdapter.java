/*
 * Feeds a grid with radio entries, showing at most itemLimit entries from the list given to
 * setItems and reusing cell views through a ViewHolder kept in each view's tag. Each cell shows a
 * title, a description and artwork loaded from the entry's albumArtURI, with a fallback drawable
 * shown while the image loads and if it fails. The contentType given at construction picks the
 * description: "playlists" shows a track count and a duration, and any other value shows the
 * artist. setItems must be called before the grid asks for views, because getView reads the list
 * directly.
 */
package com.galsaza.view.pagesmsccontent.radionet.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class RadioNetGridAdapter extends BaseListAdapter {
    private Context context = null;
    private Resources resources = null;
    /**
     * Replaced as a whole by setItems; getCount treats a null list as empty.
     */
    private List<RadioItem> items = new ArrayList<>();
    /**
     * Compared as an exact string in getView, where "playlists" and "albums" are the values
     * checked and anything else is drawn like an album.
     */
    private String contentType = "";
    /**
     * Maximum number of cells to report, or -1 for no cap.
     */
    private int itemLimit = -1;

    public RadioNetGridAdapter(Context context2, String contentType2, int itemLimit2) {
        this.context = context2;
        this.contentType = contentType2;
        this.itemLimit = itemLimit2;
        this.resources = WAApplication.instance.getResources();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * are seen the next time the grid reads it.
     */
    public void setItems(List<RadioItem> items2) {
        this.items = items2;
    }

    @Override
    public int getCount() {
        int i = this.itemLimit;
        // An item limit of -1 means all items are shown
        if (i == -1) {
            List<RadioItem> list = this.items;
            return list != null ? list.size() : 0;
        }
        List<RadioItem> list2 = this.items;
        if (list2 == null) {
            return 0;
        }
        // Caps the count at itemLimit: with a limit of 6, a list of 10 gives 6 and a list of 4
        // gives 4.
        return list2.size() < this.itemLimit ? this.items.size() : this.itemLimit;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the RadioItem, so callers that need the entry must read
        // it from their own list.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled cell comes with its cached child views in the tag, which avoids findViewById
        // on every bind.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout params set on the layout's root are not
            // applied by the inflater.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_radionet_gridview, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.vicon);
            holder.titleView = (TextView) convertView.findViewById(R.id.vtitle);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.vdescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // RadioItem is assigned to AlbumInfo, so the title, artist, track, duration and
        // albumArtURI fields read below are the ones AlbumInfo declares.
        AlbumInfo item = this.items.get(i);
        if (this.contentType.equals("playlists")) {
            holder.titleView.setTextColor(ThemeColors.sectionColor);
            holder.descriptionView.setTextColor(ThemeColors.secondaryTextColor);
            // For 12 tracks the text is 12, a space, the lowercased "radionet_Tracks" skin string,
            // and then the formatted duration in parentheses with no space before them.
            holder.descriptionView.setText(item.track + " " + SkinUtils.getString("radionet_Tracks").toLowerCase() + "(" + org.teleal.cling.model.DurationFormat.i(item.duration) + ")");
            holder.titleView.setText(item.title);
            // The placeholder is set at once so a recycled cell drops its old artwork before the
            // asynchronous load finishes.
            holder.iconView.setImageResource(R.drawable.sourcemanage_tidalhome_014);
            // Loads as a bitmap with memory caching kept on and the source image cached on disk,
            // and uses the same drawable as both placeholder and error image.
            GlideMgtUtil.loadStringRes(this.context, holder.iconView, item.albumArtURI, ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_014).setErrorResId(R.drawable.sourcemanage_tidalhome_014).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build(), null);
        } else if (this.contentType.equals("albums")) {
            holder.titleView.setTextColor(ThemeColors.sectionColor);
            holder.descriptionView.setTextColor(ThemeColors.secondaryTextColor);
            holder.descriptionView.setText(item.artist);
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(R.drawable.sourcemanage_tidalhome_013);
            GlideMgtUtil.loadStringRes(this.context, holder.iconView, item.albumArtURI, ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_013).setErrorResId(R.drawable.sourcemanage_tidalhome_013).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build(), null);
        } else {
            holder.titleView.setTextColor(ThemeColors.sectionColor);
            holder.descriptionView.setTextColor(ThemeColors.secondaryTextColor);
            holder.descriptionView.setText(item.artist);
            holder.titleView.setText(item.title);
            holder.iconView.setImageResource(R.drawable.sourcemanage_tidalhome_013);
            GlideMgtUtil.loadStringRes(this.context, holder.iconView, item.albumArtURI, ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_013).setErrorResId(R.drawable.sourcemanage_tidalhome_013).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build(), null);
        }
        return convertView;
    }

    /**
     * Holds the three child views of one cell and is stored in that cell's tag.
     */
    static class ViewHolder {
        public TextView titleView = null;
        public ImageView iconView = null;
        public TextView descriptionView = null;
    }
}
