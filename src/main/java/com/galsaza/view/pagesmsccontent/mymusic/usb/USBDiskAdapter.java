/*
 * A list adapter that shows the entries of a USB disk as rows, where each row is either a media
 * entry or a folder entry. Callers fill it through setItems and register a listener through
 * setOnItemClickListener. getView reuses recycled rows through a ViewHolder kept in the row's tag.
 * A media row is highlighted when its album info matches what the current device is playing, and a
 * click on any row passes its position and item to the listener.
 */
package com.galsaza.view.pagesmsccontent.mymusic.usb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.WaBaseAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import config.ThemeColors;
import com.galsaza.view.pagesmsccontent.mymusic.usb.USBDiskContentItem;

import java.util.ArrayList;
import java.util.List;

public class USBDiskAdapter extends WaBaseAdapter {
	private Context context;
    /**
     * Rows backed by this list; setItems replaces the reference, so the list can be null, and
     * getCount then reports zero rows.
     */
    List<USBDiskContentItem> items = new ArrayList<>();

    /**
     * Receives row clicks; while it is null, clicks do nothing.
     */
    private OnItemClickListener2 clickListener;
    
    public interface OnItemClickListener2 {
        public void onItemClick(int position, USBDiskContentItem contentItem);
    }

    public USBDiskAdapter(Context context) {
        this.context = context;
    }
    
    public List<USBDiskContentItem> getItems() {
        return items;
    }

    public void setItems(List<USBDiskContentItem> items) {
        this.items = items;
    }
    
    public void setOnItemClickListener(OnItemClickListener2 l) {
        clickListener = l;
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View convertView2 = convertView;
        // A new row inflates the layout once and caches its child views in a ViewHolder stored as
        // the tag; a recycled row reads that holder back instead of looking the views up again.
        if (convertView2 == null) {
            holder = new ViewHolder();
            convertView2 = LayoutInflater.from(context).inflate(R.layout.item_usbdisk_root, null);
            holder.icon = (ImageView) convertView2.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView2.findViewById(R.id.tv_title);
            holder.moreIcon = (ImageView) convertView2.findViewById(R.id.iv_more);
            holder.num = (TextView) convertView2.findViewById(R.id.tv_num);
            convertView2.setTag(holder);
        } else {
            holder = (ViewHolder) convertView2.getTag();
        }
        
        USBDiskContentItem contentItem = items.get(position);
        
        // Media rows show title and "artist - album"; other rows are folders showing a name, a
        // count and an arrow.
        if (contentItem.isMedia) {
            holder.title.setText(contentItem.albumInfo.title);
            // INVISIBLE keeps the icon's space in the layout, and disabling it leaves the touch to
            // the row's own click listener.
            holder.moreIcon.setVisibility(View.INVISIBLE);
            holder.moreIcon.setEnabled(false);
            holder.moreIcon.setClickable(false);
            holder.num.setText(contentItem.albumInfo.artist + " - " + contentItem.albumInfo.album);

            DeviceItem deviceItem = null;
            // The title takes the slider color only when title, album and artist all equal the
            // current device's album info; for example, the same title with a different artist
            // keeps the normal text color.
            if ((deviceItem = WAApplication.instance.currentDevice) != null) {
                DeviceInfoExt devInfoExt = deviceItem.devInfoExt;
                int color = ThemeColors.sliderColor;
                
                if (devInfoExt.albumInfo.title.equals(contentItem.albumInfo.title)
                    && devInfoExt.albumInfo.album.equals(contentItem.albumInfo.album)
                    && devInfoExt.albumInfo.artist.equals(contentItem.albumInfo.artist)) {
                        holder.title.setTextColor(color);
                } else {
                    holder.title.setTextColor(ThemeColors.textColor);
                }
            }
            
            // Art loads at a square size given by the width_60 dimension, with the media icon
            // shown while loading and on error.
            int mDimen = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
            ImageLoadConfig.OverrideSize mSize = new ImageLoadConfig.OverrideSize(mDimen, mDimen);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.icon_usbdisk_media)
                .setErrorResId(R.drawable.icon_usbdisk_media).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(mSize).build();
            GlideMgtUtil.loadStringRes(context, holder.icon, contentItem.albumInfo.albumArtURI, config, null);
        } else {
            holder.title.setText(contentItem.name);
            holder.title.setTextColor(ThemeColors.textColor);
            holder.num.setVisibility(View.VISIBLE);
            // The count is turned into text by concatenation, so 12 is shown as "12".
            holder.num.setText("" + contentItem.number);
            // Folder rows show the next-arrow image in the same icon slot, and it is disabled so
            // the row takes the click.
            holder.moreIcon.setImageResource(R.drawable.lpms_icon_next_arrow);
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreIcon.setEnabled(false);
            holder.moreIcon.setClickable(false);

            int mDimen = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
            ImageLoadConfig.OverrideSize mSize = new ImageLoadConfig.OverrideSize(mDimen, mDimen);
            ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.icon_usbdisk_folder)
                .setErrorResId(R.drawable.icon_usbdisk_folder).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(mSize).build();
            // Folder rows still request the item's art URI, with the folder icon as placeholder
            // and error image.
            GlideMgtUtil.loadStringRes(context, holder.icon, contentItem.albumInfo.albumArtURI, config, null);
        }
        
        // A listener is set on each bind, so a recycled row reports its current position and item
        // rather than those of an earlier bind.
        convertView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, contentItem);
                }
            }
        });
        
        return convertView2;
    }

    class ViewHolder {
        public ImageView icon;  // Icon
        public TextView title; // Title
        public ImageView moreIcon; // more icon
        public TextView num;  // number
    }
}
