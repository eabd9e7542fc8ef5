/*
 * Binds KeyMappingItem presets into numbered swipe-list rows, with swiping disabled for every
 * position. The host sets the list, an optional ItemListener, and the queueName and source of what
 * is playing. getView reads all of these on each bind, so changes show only after the next rebind.
 * A row whose name and source match the playing queue is highlighted last, after the
 * flag-dependent content binding.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.swipemenulistview.BaseSwipListAdapter;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * Adapter for the numbered preset list. Under featureFlag279 each row shows a title, a source icon
 * and an image loaded from item.picUrl. Otherwise it shows a tinted static icon chosen by whether
 * the slot has content.
 */
public class PresetAdapter extends BaseSwipListAdapter {

    class PresetViewHolder {
        View itemView;
        ImageView presetImage;
        ImageView presetImage1;
        TextView indexText;
        TextView nameText;
        TextView numberText;
        TextView sourceNameText;
        ImageView sourceIcon;
        /**
         * Item the row last asked Glide for; compared in the load callbacks so that a late result
         * for a recycled row is dropped.
         */
        KeyMappingItem boundItem;
    }

    public interface OnPresetsChangedListener {
        void onItemsChanged(int changedIndex, List<KeyMappingItem> changedItems);
    }

    /** A tapped row, with its preset. */
    public interface ItemListener {
        void onItemSelected(int position, KeyMappingItem item);
    }

    /** The row last played from the list; the device-content page scrolls back to it. */
    public static int selectedPosition = 0;

    /**
     * Read when a row is bound, to decide whether the row handles its own tap, and again inside
     * the tap lambda.
     */
    private ItemListener itemListener;
    /** Name and source of what the device plays now; the preset that matches shows highlighted. */
    private String queueName = "";
    /**
     * Empty matches any item source in the highlight check at the end of getView; otherwise it is
     * compared case-insensitively.
     */
    private String source = "";

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Same as setItems: replaces the list and rebinds.
     */
    public void setPresets(List<KeyMappingItem> presets) {
        setItems(presets);
    }

    /**
     * Takes effect only on the next rebind; neither this nor setSource calls notifyDataSetChanged.
     */
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 空Preset时的图标.
     */
    private int defaultPresetIconRes = R.drawable.devicemanage_devicecontents_001_an_c;
    /**
     * 有内容的Preset的图标.
     */
    private int emptyPresetIconRes = R.drawable.devicemanage_devicecontents_003_an_c;

    List<KeyMappingItem> items = new ArrayList<>();
    Context context;

    public PresetAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both display paths run the title through PresetKeyDialog.toDisplayName and then XmlEscape.a before
     * showing it.
     */
    private void bindTitle(String title, PresetViewHolder holder) {
        String displayName = PresetKeyDialog.toDisplayName(title);
        holder.nameText.setText(XmlEscape.a(displayName));
    }

    /**
     * Image shown after a failed load. With featureFlag279 it is the skin's icon_browse_preset;
     * otherwise a new rectangle outlined with a width_1 stroke in the slider color, dashed width_2
     * on and width_2 off.
     */
    private Drawable getPlaceholderDrawable() {
        if (FeatureFlags.featureFlag279) {
            return SkinUtils.getDrawable("icon_browse_preset");
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(
                (int) WAApplication.appResources.getDimension(R.dimen.width_1),
                ThemeColors.sliderColor,
                (int) WAApplication.appResources.getDimension(R.dimen.width_2),
                (int) WAApplication.appResources.getDimension(R.dimen.width_2)
        );
        return drawable;
    }

    /**
     * Requests a width_100 square bitmap from item.picUrl with memory caching on and source-level
     * disk caching. A null item returns before boundItem changes.
     */
    private void loadPresetImage(KeyMappingItem item, PresetViewHolder holder) {
        if (null == item) return;
        int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_100);
        ImageLoadConfig.OverrideSize imageViewSize = new ImageLoadConfig.OverrideSize(size, size);
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setSize(imageViewSize);
        if (FeatureFlags.featureFlag279) {
            //占位
            builder.setPlaceHolderResId(SkinResources.getResId("icon_browse_preset"));
            builder.setErrorResId(SkinResources.getResId("icon_browse_preset"));
        }
        ImageLoadConfig config = builder.build();
        // Set before the async load so both callbacks can check it. For example, a row bound to A
        // and then to B ignores A's late success, because boundItem is now B.
        holder.boundItem = item;
        GlideMgtUtil.loadBitmap(context.getApplicationContext(), item.picUrl, config, new BitmapLoadingListener() {
            @Override
            public void onError() {
                //异常
                if (holder.boundItem != item) return;
                holder.presetImage.setImageDrawable(getPlaceholderDrawable());
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                //显示
                if (holder.boundItem != item) return;
                holder.presetImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Looks up a logo by item.source in getTitleLogos. An empty item.source, a missing key or a
     * stored 0 hides the icon and clears its drawable, so a recycled row never keeps the previous
     * row's logo.
     */
    private void bindSourceIcon(KeyMappingItem item, PresetViewHolder holder) {
        int resId = 0;
        if (!TextUtils.isEmpty(item.source)) {
            ArrayMap map = SearchSourceInfo.instance.getTitleLogos();
            if (map.containsKey(item.source)) {
                resId = (Integer) map.get(item.source);
            }
        }
        if (resId != 0) {
            holder.sourceIcon.setVisibility(View.VISIBLE);
            holder.sourceIcon.setImageResource(resId);
        } else {
            holder.sourceIcon.setImageDrawable(null);
            holder.sourceIcon.setVisibility(View.GONE);
        }
    }

    public List<KeyMappingItem> getItems() {
        return items;
    }

    public void setItems(List<KeyMappingItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the position, not the KeyMappingItem element; the element itself is reached through getItems().
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView through its tag holder, and the layout is chosen only at inflation, so
     * featureFlag279 must stay fixed while rows are recycled. Each bind resets the number, colors,
     * tap handler, source label, title and image, so a recycled row keeps nothing from its
     * previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PresetViewHolder holder = null;
        View rowView = convertView;
        if (null == rowView) {
            holder = new PresetViewHolder();

            if (FeatureFlags.featureFlag279) {
                rowView = LayoutInflater.from(context).inflate(R.layout.item_key_preset_view_new_2, null);
            } else {
                rowView = LayoutInflater.from(context).inflate(R.layout.item_key_preset_view_new, null);
            }

            holder.presetImage = (ImageView) rowView.findViewById(R.id.vpreset_img);
            holder.presetImage1 = (ImageView) rowView.findViewById(R.id.vpreset_img1);
            holder.indexText = (TextView) rowView.findViewById(R.id.vpreset_index);
            holder.nameText = (TextView) rowView.findViewById(R.id.vpreset_name);
            holder.numberText = (TextView) rowView.findViewById(R.id.tv_num);
            holder.sourceNameText = (TextView) rowView.findViewById(R.id.vsource_name);
            holder.sourceIcon = (ImageView) rowView.findViewById(R.id.iv_source);
            holder.itemView = rowView;

            rowView.setTag(holder);
        } else {
            holder = (PresetViewHolder) rowView.getTag();
        }

        KeyMappingItem item = items.get(position);
        // Numbers are 1-based: position 0 shows "1".
        int index = position + 1;
        String strIndex = index + "";
        holder.numberText.setText(strIndex);
        // findViewById returns null when the inflated layout lacks vpreset_index, so the index
        // text is set only where it exists.
        if (holder.indexText != null) {
            holder.indexText.setText(strIndex);
            holder.indexText.setTextColor(ThemeColors.sectionColor);
        }

        holder.nameText.setTextColor(ThemeColors.secondaryTextColor);
        // Without an item listener the row leaves the tap to its list's item click (the preset
        // dialog's).
        rowView.setOnClickListener(itemListener == null ? null : v -> itemListener.onItemSelected(position, items.get(position)));
        // setOnClickListener marks a view clickable even when given null, so this resets it; the
        // lambda reads items at tap time, so it reports the list's current element.
        rowView.setClickable(itemListener != null);

        // item.source is dereferenced here without the emptiness check used in bindSourceIcon, so it
        // must be non-null. The match on "SPOTIFY" is case-sensitive, and any other value hides
        // the label so a recycled row does not keep it.
        if (holder.sourceNameText != null) {
            if (item.source.contains("SPOTIFY")) {
                holder.sourceNameText.setTextColor(ThemeColors.secondaryTextColor);
                holder.sourceNameText.setVisibility(View.VISIBLE);
                holder.sourceNameText.setText(SkinUtils.getString("Spotify"));
            } else {
                holder.sourceNameText.setVisibility(View.GONE);
            }
        }


        // item.name must be non-null. Only when both item.name and item.picUrl are blank or null does
        // the row show NewPreset_Empty. A blank item.name with a non-blank item.picUrl still binds the
        // blank title.
        if (FeatureFlags.featureFlag279) {
            if (item.name.trim().length() == 0) {
                if (item.picUrl == null || item.picUrl.trim().length() == 0) {
                    holder.nameText.setText(SkinUtils.getString("NewPreset_Empty"));
                } else {
                    bindTitle(item.name, holder);
                }
            } else {
                bindTitle(item.name, holder);
            }
            // The number is drawn at 75% alpha of the section color.
            holder.numberText.setTextColor(SkinUtils.applyAlpha(0.75f, ThemeColors.sectionColor));
            bindSourceIcon(item, holder);
            loadPresetImage(item, holder);
        } else {
            // A slot counts as filled when item.name or item.picUrl has any non-whitespace text.
            if (item.name.trim().length() != 0 || (item.picUrl != null && item.picUrl.trim().length() != 0)) {
                // In a filled slot the number's color depends on featureFlag176: black when on,
                // the content background color when off.
                if (FeatureFlags.featureFlag176) {
                    holder.numberText.setTextColor(Color.BLACK);
                } else {
                    holder.numberText.setTextColor(ThemeColors.contentBackgroundColor);
                }
                bindTitle(item.name, holder);
                if (FeatureFlags.featureFlag042) {
                    Drawable bg = WAApplication.instance.getResources().getDrawable(emptyPresetIconRes);
                    bg = SkinUtils.wrapDrawable(bg);
                    ColorStateList stateListAarry = SkinUtils.createColorStateList(ThemeColors.sectionColor, ThemeColors.secondaryTextColor);
                    bg = SkinUtils.tintDrawable(bg, stateListAarry);
                    holder.presetImage.setImageDrawable(bg);
                } else {
                    Drawable bg = WAApplication.instance.getResources().getDrawable(emptyPresetIconRes);
                    bg = SkinUtils.wrapDrawable(bg);
                    ColorStateList stateListAarry = SkinUtils.createColorStateList(ThemeColors.sectionColor, ThemeColors.secondaryTextColor);
                    bg = SkinUtils.tintDrawable(bg, stateListAarry);
                    holder.presetImage.setImageDrawable(bg);
                }
            } else {
                // 无任何内容时显示空Preset
                holder.nameText.setText(SkinUtils.getString("preset_Content_is_empty"));
                holder.presetImage.setImageResource(defaultPresetIconRes);
                holder.numberText.setTextColor(ThemeColors.sectionColor);
                Drawable bg = WAApplication.instance.getResources().getDrawable(defaultPresetIconRes);
                bg = SkinUtils.wrapDrawable(bg);
                ColorStateList stateListAarry = SkinUtils.createColorStateList(ThemeColors.sectionColor, ThemeColors.secondaryTextColor);
                bg = SkinUtils.tintDrawable(bg, stateListAarry);
                holder.presetImage.setImageDrawable(bg);
                holder.numberText.setTextColor(ThemeColors.sectionColor);
            }
        }
        // Runs after both branches, so the highlight overrides any nameText color set earlier. It
        // needs a non-empty queueName equal to item.name, case-sensitive. For example, queueName
        // "Jazz" with an empty source highlights every preset named "Jazz".
        if (!TextUtils.isEmpty(queueName) && TextUtils.equals(queueName, item.name)
                && (TextUtils.isEmpty(source) || source.equalsIgnoreCase(item.source))) {
            holder.nameText.setTextColor(ThemeColors.accentColor);
        }
        return rowView;
    }

    /**
     * False for every position, so no row can be swiped open.
     */
    @Override
    public boolean getSwipEnableByPosition(int itemPosition) {
        return false;
    }
}
