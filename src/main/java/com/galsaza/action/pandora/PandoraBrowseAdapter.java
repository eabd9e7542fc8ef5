/*
 * List adapter that shows Pandora source items, each with a cover image, a title and a "more"
 * button. `setItems` replaces the list and triggers a redraw. `getView` reuses rows through a
 * `ViewHolder` stored in the view's tag, so inflation and `findViewById` happen only once per row
 * view. The "more" button reports the clicked position and the whole list to a
 * `BrowseMoreListener`. Covers load through the Glide helper at a fixed square size taken from the
 * `width_60` dimension, with the same placeholder and error drawable.
 */
package com.galsaza.action.pandora;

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

import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

public class PandoraBrowseAdapter extends WaBaseAdapter {
    Context context;
    List<SourceItemBase> items;
    com.galsaza.action.pandora.PandoraBrowseAdapter.BrowseMoreListener listener;
    public interface BrowseMoreListener{
        void onMoreClick(int pos,List<SourceItemBase> list);
    }
    public PandoraBrowseAdapter(Context ctx) {
        this.context = ctx;
    }
    public List<SourceItemBase> getItems() {
        return items;
    }
    public void setListener(BrowseMoreListener listener){
        this.listener = listener;
    }
    /**
     * The adapter keeps the given list reference, and `getCount` treats null as an empty list.
     */
    public void setItems(List<SourceItemBase> infos) {
        this.items = infos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return null == items?0:items.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns the position rather than the item. Callers that need the data use `getItems()`.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates without a parent, so layout params on the row's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pandora_browse, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.bar_cover);
            holder.title = (TextView) convertView.findViewById(R.id.bar_title);
            holder.more = (ImageView) convertView.findViewById(R.id.vmore);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bind by item
        SourceItemPandora info = (SourceItemPandora) items.get(position);
        holder.title.setText(info.Name);
        // `INVISIBLE` hides the button but keeps its space, so titles stay aligned whether or not
        // the flag is on.
        if (config.FeatureFlags.featureFlag011) {
            holder.more.setVisibility(View.INVISIBLE);
        } else {
            holder.more.setVisibility(View.VISIBLE);
        }
        // A new listener is attached on every bind, so a recycled row reports its current
        // position. The adapter listener is read at click time, so a later `setListener` still
        // takes effect.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)listener.onMoreClick(position,getItems());
            }
        });

        int width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);

        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(width, width);

        // The memory cache stays enabled and the disk cache keeps the source image, so rebinding a
        // row reuses the loaded cover.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(size)
                .build();
        GlideMgtUtil.loadStringRes(context, holder.cover, info.PicUrl, config, null);


        return convertView;
    }

    class ViewHolder {
        ImageView cover;
        TextView title;
        ImageView more;
    }
}
