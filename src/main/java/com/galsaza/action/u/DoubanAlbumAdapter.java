/*
 * Binds a list of Douban source items to grid cells, each showing a title, a track count, a cover
 * image, a playing indicator and a preset button. Items arrive through setAlbums, which also
 * redraws. getView casts every item to SourceItemDouban, so the list must hold only that type. The
 * playing indicator comes from comparing each item's StationID with the album info of the
 * application's current device. Cover taps and preset taps go to listeners that the owner sets,
 * and editable mode or the hidePreset flag hides the preset button.
 */
package com.galsaza.action.u;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.BaseListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DoubanAlbumInfo;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class DoubanAlbumAdapter extends BaseListAdapter {
    /**
     * Caches the child views of one cell so that recycled cells skip the findViewById lookups.
     */
    static class AlbumViewHolder{
        ImageView cover,beat;
        TextView title, num;
        Button preset;
    }

    Context context;

    public DoubanAlbumAdapter(Context context) {
        this.context = context;
    }
    /**
     * Returns true only when there is a current device, its DLNA track source passes
     * SourceNameChecks.c, its album info is a DoubanAlbumInfo, and that info's StationID equals
     * the given one; every other case gives false.
     */
    private boolean isCurrentStation(String StationID) {
        DeviceItem item = WAApplication.instance.currentDevice;

        if (item == null) {
            return false;
        }

        DeviceInfoExt info = item.devInfoExt;

        if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.c(info.getDlnaTrackSource())) {

            DoubanAlbumInfo i = null;
            AlbumInfo albumInfo = info.albumInfo;
            if (albumInfo instanceof DoubanAlbumInfo) {
                i = (DoubanAlbumInfo) albumInfo;
            }
            if (i != null && i.StationID.equals(StationID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the very list passed to setAlbums, so changes the owner makes to that list show after
     * the next redraw; null is allowed and getCount treats it as empty.
     */
    List<SourceItemBase> albums = new ArrayList<>();

    /**
     * Read only inside getView, and setEditable does not redraw, so a change shows only once cells
     * are bound again.
     */
    private boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setAlbums(List<SourceItemBase> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }


    public OnCoverClickListener groupClickListener;

    public OnPresetClickListener presetClickListener;

    public void setCoverClickListener(OnCoverClickListener l){
        this.groupClickListener = l;
    }

    public void setPresetClickListener(OnPresetClickListener l){
        this.presetClickListener = l;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder = null;
        View view = null;
        if(convertView == null){
            holder = new AlbumViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_douban_chlsgroup_detail,null);
            // Cell size is reset on every bind, new or recycled: it is half the menu width less 10
            // across and half the menu width high, so a menuWidth of 720 gives 350 by 360.
            android.widget.AbsListView.LayoutParams lay = new android.widget.AbsListView.LayoutParams(WAApplication.instance.menuWidth / 2 - 10, WAApplication.instance.menuWidth/2);
            view.setLayoutParams(lay);
            holder.title = (TextView) view.findViewById(R.id.vtitle);
            holder.beat = (ImageView) view.findViewById(R.id.vbeat);
            holder.num = (TextView) view.findViewById(R.id.vnum);
            holder.cover = (ImageView) view.findViewById(R.id.vcover);
            holder.preset = (Button) view.findViewById(R.id.vpreset);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (AlbumViewHolder) convertView.getTag();
            android.widget.AbsListView.LayoutParams lay = new android.widget.AbsListView.LayoutParams(WAApplication.instance.menuWidth / 2 - 10, WAApplication.instance.menuWidth / 2);
            convertView.setLayoutParams(lay);
        }

        final SourceItemBase info = albums.get(position);

        holder.title.setText(info.Name);
        holder.num.setText(String.valueOf(((SourceItemDouban)info).MaxTrackNumber));
        holder.cover.setVisibility(View.VISIBLE);
        // The indicator is set on every bind because a recycled cell may still show it for a
        // station that is no longer current.
        if (isCurrentStation(((SourceItemDouban)info).StationID)) {
            holder.beat.setVisibility(View.VISIBLE);
            holder.beat.setBackgroundResource(R.drawable.anim_play_beat_note_switch);
            AnimationDrawable drawable = (AnimationDrawable) holder.beat.getDrawable();
            drawable.start();
        }
        else {
            holder.beat.setVisibility(View.GONE);
        }

        // A blank picture URL shows the default Douban artwork directly; otherwise Glide loads the
        // URL at a square width_200 size, with the same artwork used while loading and on error,
        // memory cache on and the source kept on disk.
        if (StringUtils2.isBlank(info.PicUrl)) {
            holder.cover.setImageResource(R.drawable.msc_bg_douban);
        }
        else {
            int sz = (WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_200));
            ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(sz, sz);
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.msc_bg_douban)
                .setErrorResId(R.drawable.msc_bg_douban)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(size)
                .build();
        GlideMgtUtil.loadStringRes(this.context, holder.cover, info.PicUrl, config, null);
        }
        // Listeners are attached again on each bind so that the position and item they capture
        // match what the cell shows now, not what it held before it was recycled.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(groupClickListener != null){
                    groupClickListener.onCoverClick(position,albums);
                }
            }
        });

        // preset for douban
        if (FeatureFlags.hidePreset || editable) {
            // INVISIBLE rather than GONE keeps the button's space, so the cell layout is the same
            // in both modes.
            holder.preset.setVisibility(View.INVISIBLE);
        }
        else {
            holder.preset.setVisibility(View.VISIBLE);
        }

        holder.preset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presetClickListener != null) {
                    presetClickListener.onPresetClick((SourceItemDouban) info);
                }
            }
        });

        return view;
    }

    /**
     * Receives the tapped position together with the whole album list, so the listener looks up
     * the item itself.
     */
    public interface OnCoverClickListener{
        void onCoverClick(int position,List<SourceItemBase> albums);
    }

    public interface OnPresetClickListener{
        void onPresetClick(SourceItemDouban info);
    }
}
