/*
 * A list adapter that binds TuneIn items to rows showing a cover, a title and a "more" button.
 * setItems stores the list and triggers a refresh. setType(TYPE_MAIN) installs a fixed icon table
 * that getView applies by position, so it should be called before rows are drawn. getView reuses
 * rows through a ViewHolder and applies theme colours. It shows the tinted "more" button and the
 * album highlight only for audio items. Covers come from a local path, the icon table, a default
 * image, or an asynchronous bitmap load guarded by a tag check.
 */
package com.galsaza.action.tune.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tunein.TuneInItem;

import java.util.List;

import config.FeatureFlags;
import config.ThemeColors;

public class TuneBrowseAdapter extends BaseAdapter
{
	Context context;
	List<TuneInItem> items;
	ItemClickListener itemClickListener;

	/**
	 * Stays null until setType(TYPE_MAIN) fills it. Later calls to setType with another type do
	 * not clear it.
	 */
	int[] typeIcons = null;

	public enum TuneBroweAdapterType {
		TYPE_MAIN, TYPE_LINKS, TYPE_TUNE_SEARCH,
	}

	/**
	 * Rows use the non-main cover path unless setType is called.
	 */
	TuneBroweAdapterType type = TuneBroweAdapterType.TYPE_LINKS;
	private boolean moreHidden = false;

	public TuneBrowseAdapter(Context context)
	{
		this.context = context;
	}

	public List<TuneInItem> getItems()
	{
		return items;
	}

	public void setMoreHidden(boolean moreHidden) {
		this.moreHidden = moreHidden;
	}

	public void setItemClickListener(ItemClickListener listener)
	{
		itemClickListener = listener;
	}

	public void setItems(List<TuneInItem> itemList)
	{
		// Stores the caller's list reference, so any later change to that list shows up on the
		// next redraw.
		this.items = itemList;
		notifyDataSetChanged();
	}

	public void setType(TuneBroweAdapterType type)
	{
		this.type = type;
		if (type == TuneBroweAdapterType.TYPE_MAIN) {
			typeIcons = new int[]{
					R.drawable.icon_tunein_02,
					R.drawable.icon_tunein_02_02,
					R.drawable.icon_tunein_02_03,
					R.drawable.icon_tunein_02_04,
					R.drawable.icon_tunein_02_05,
					R.drawable.icon_tunein_02_06,
					R.drawable.icon_tunein_02_07,
			};
		}
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so getView is never asked for a row before setItems
		// supplies data.
		if (items == null) {
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the row index boxed as an Integer rather than the TuneInItem. Callers read the
		// data through getItems().
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		// A fresh row is inflated and its child views cached in a ViewHolder in the view tag. A
		// recycled row reuses that holder, so every field set below must be reset on each bind.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tune_browse, null);
			vh.cover = (ImageView) convertView.findViewById(R.id.bar_cover);
			vh.title = (TextView) convertView.findViewById(R.id.bar_title);
			vh.more = (ImageView) convertView.findViewById(R.id.vmore);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		TuneInItem it = items.get(position);

		vh.title.setText(it.text);

		convertView.setBackgroundColor(ThemeColors.contentBackgroundColor);
		vh.title.setTextColor(ThemeColors.sectionColor);
		// The null check comes first, so items without a type take the non-audio branch.
		if(it.type!=null&&it.type.equals("audio")){
			Drawable tempDrawable = SkinUtils.wrapDrawable(context.getResources().getDrawable(R.drawable.select_icon_msc_preset));
			Drawable colorDrawable = SkinUtils.tintDrawable(tempDrawable,
					SkinUtils.createTintColor(ThemeColors.sectionColor,
							ThemeColors.secondaryTextColor));
			if (colorDrawable != null) {
				vh.more.setImageDrawable(colorDrawable);
			}

			// INVISIBLE hides the button but keeps its space in the row layout.
			if (FeatureFlags.hideTunePreset || moreHidden) {
			vh.more.setVisibility(View.INVISIBLE);
			}else{
				vh.more.setVisibility(View.VISIBLE);
			}

			vh.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					if ( itemClickListener != null ) {
						// The listener gets the whole current list along with the clicked
						// position, captured when the row was bound.
						itemClickListener.onItemAction(position, getItems());
					}
				}
			});

			// Highlight the entry that matches the current device's album title
			DeviceItem deviceItem = WAApplication.instance.currentDevice;
			if(deviceItem!=null){
				String title = deviceItem.devInfoExt.getAlbumInfo().getTitle();
				// Both strings are trimmed before comparing, so " Jazz " matches "Jazz" and that
				// row's title switches to the slider colour.
				if (title.trim().equals(it.text.trim())) {
					vh.title.setTextColor(ThemeColors.sliderColor);
				} else {
					vh.title.setTextColor(ThemeColors.sectionColor);
				}
			}
		}else{
			vh.more.setVisibility(View.INVISIBLE);
		}

		// The tinted icon is applied to every row, including non-audio rows where the button is
		// invisible.
		Drawable tempDrawable = SkinUtils.wrapDrawable(context.getResources().getDrawable(R.drawable.select_icon_msc_preset));
		Drawable colorDrawable = SkinUtils.tintDrawable(tempDrawable,
				SkinUtils.createTintColor(ThemeColors.sectionColor,
						ThemeColors.secondaryTextColor));
		if (colorDrawable != null) {
			vh.more.setImageDrawable(colorDrawable);
		}



		// cover
		vh.cover.setVisibility(View.VISIBLE);
		// The cover view is tagged with the item bound to it, so the asynchronous callbacks below
		// can check that the row was not recycled for another item.
		vh.cover.setTag(R.id.bar_cover, it);
		if (type == TuneBroweAdapterType.TYPE_MAIN) {
			if (typeIcons != null) {
				// The icon table holds seven entries, so positions 0 to 6 get fixed icons. From
				// position 7 on, a row gets its custom-path image or the global_images default.
				if (position < typeIcons.length) {
					vh.cover.setImageResource(typeIcons[position]);
				} else {
					if (it.imageKey != null && it.imageKey.equals("custom_url_key")) {
						Drawable d = SkinUtils.loadDrawableFromPath(it.image);
						// If the drawable is null, the default image is shown instead.
						if (d != null) {
							vh.cover.setImageDrawable(d);
						} else {
							vh.cover.setImageResource(R.drawable.global_images);
						}
					} else {
						vh.cover.setImageResource(R.drawable.global_images);
					}
				}
			} else {
				vh.cover.setImageResource(R.drawable.global_images);
			}
		} else {
			final ImageView v = vh.cover;
			final TextView t = vh.title;;
			if (it.imageKey != null && it.imageKey.equals("custom_url_key")) {
				Drawable d = SkinUtils.loadDrawableFromPath(it.image);
				if (d != null) {
					v.setImageDrawable(d);
				} else {
					v.setImageResource(R.drawable.global_images);
				}
			} else {
				// The bitmap is loaded at the width_60 dimension in both width and height.
				int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
				ImageLoadConfig.OverrideSize os = new ImageLoadConfig.OverrideSize(size, size);
				ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
						.setSkipMemoryCache(false).setAsBitmap(true)
						.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
						.setSize(os)
						.build();
				vh.cover.setVisibility(View.VISIBLE);
				// The load is asynchronous and uses the application context. Both callbacks write
				// to the ImageView captured at bind time only while it is still bound to this item.
				final TuneInItem bound = it;
				GlideMgtUtil.loadBitmap(context.getApplicationContext(),it.image,config,new BitmapLoadingListener() {
					@Override
					public void onError() {
						// The tag is compared by reference, so a recycled row bound to a different
						// TuneInItem ignores a late result.
						if (v.getTag(R.id.bar_cover) == bound) {
							v.setImageResource(R.drawable.global_images);
						}
					}
					@Override
					public void onSuccess(Bitmap bitmap) {
						if (v.getTag(R.id.bar_cover) == bound) {
							v.setImageBitmap(bitmap);
						}
					}
				});
			}
		}


		return convertView;
	}

	/**
	 * Holds the child views looked up once per inflated row.
	 */
	class ViewHolder
	{
		ImageView cover;
		TextView title;
		ImageView more;
	}

	/**
	 * Called when an audio row's "more" button is clicked.
	 */
	public interface ItemClickListener
	{
		public void onItemAction(int position, List<TuneInItem> items);
	}

}
