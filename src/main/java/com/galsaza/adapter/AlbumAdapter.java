/*
 * Binds a list of AlbumInfo entries to list rows, each showing cover art, a title and a "more"
 * button. getView reuses rows through an AlbumViewHolder stored in the row's tag. It colours the
 * title by whether the album's play URI equals the current device's DLNA track URI, and loads the
 * cover through GlideMgtUtil. The list and the click listener are set from outside, and the more
 * button reports the row position together with that same list.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class AlbumAdapter extends WaBaseAdapter {

    private Context context = null;

    List<AlbumInfo> albumList;

    OnAlbumClickListener listener;

    public interface OnAlbumClickListener {
        void onAlbumClick(int pos, List<AlbumInfo> albumList);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener ls) {
        listener = ls;
    }

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference and does not notify the adapter. It must be set before the list asks for
     * getCount, which calls size() on it.
     */
    public void setAlbumList(List<AlbumInfo> list) {
        albumList = list;
    }

    public List<AlbumInfo> getAlbumList() {
        return albumList;
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    /**
     * Returns the position itself, not the AlbumInfo. Callers read the album from getAlbumList().
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class AlbumViewHolder {

        ImageView coverView;

        TextView titleView;

        ImageView moreButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // views are looked up once and cached in the tag. Recycled rows take the views back from
        // the tag.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tunein_mystation, null);

            holder.coverView = convertView.findViewById(R.id.bar_cover);
            holder.titleView = convertView.findViewById(R.id.bar_title);
            holder.moreButton = convertView.findViewById(R.id.vmore);

            convertView.setTag(holder);

        } else {
            holder = (AlbumViewHolder) convertView.getTag();
        }

        final AlbumInfo item = albumList.get(position);
        holder.titleView.setText(item.title);

        holder.moreButton.setImageResource(R.drawable.select_icon_msc_preset);
        holder.moreButton.setVisibility(FeatureFlags.featureFlag011 ? View.INVISIBLE : View.VISIBLE);
        holder.titleView.setTextColor(ThemeColors.sectionColor);
        convertView.setBackgroundColor(ThemeColors.contentBackgroundColor);
        // The preset drawable is loaded again, wrapped and tinted with a state list of
        // sectionColor and secondaryTextColor. This tinted copy replaces the resource set just
        // above.
        Drawable moreDrawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_msc_preset);
        moreDrawable = SkinUtils.wrapDrawable(moreDrawable);
        // 状态drawable dim变换
        moreDrawable = SkinUtils.tintWithList(moreDrawable, SkinUtils.createColorStateList(ThemeColors.sectionColor, ThemeColors.secondaryTextColor));
        holder.moreButton.setImageDrawable(moreDrawable);

        // The listener field is read at click time, so a listener set after binding is still used.
        // The position is the one captured when the row was bound.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbumClick(position, albumList);
                }
            }
        });

        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (null != currentDevice) {

            // Both URIs are trimmed, so a track URI with a trailing space still matches the same
            // play URI without it. A match paints the title in sliderColor. devInfoExt, its track
            // URI and playUri must be non-null here.
            if (currentDevice.devInfoExt.getDlnaTrackURI().trim().equals(item.playUri.trim())) {
                holder.titleView.setTextColor(ThemeColors.sliderColor);
            } else {
                holder.titleView.setTextColor(ThemeColors.sectionColor);
            }
        }

        // The placeholder and error image both use getDefaultCoverResId(). The memory cache stays
        // on, the image is decoded as a bitmap and the source is kept on disk.
        ImageLoadConfig imageLoadConfig = ImageLoadConfig
                .parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(getDefaultCoverResId())
                .setErrorResId(getDefaultCoverResId())
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        GlideMgtUtil.loadStringRes(context, holder.coverView, item.albumArtURI, imageLoadConfig, null);
        return convertView;
    }
}
