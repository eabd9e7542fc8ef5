/*
 * Binds a shared row layout through a Holder and asks the subclass hooks for each row's title,
 * second line, image, enabled state and more action. Only titleOf must be given; the rest default
 * to empty text, enabled and no button. A null element in the list is drawn as an empty row in the
 * disabled colour with no image or button, and no hook is called for it. Images load through
 * GlideMgtUtil only while the inherited scrolling flag is off.
 */
package com.galsaza.adapter.qingtingfm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.adapter.BaseListAdapter;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * Rows of the QingTing FM lists (item_vtuner_list: cover, title, second line, more button). The
 * subclasses say what each row shows and what its more button does.
 */
abstract class QingTingRowsAdapter<T> extends BaseListAdapter {

    protected final Context context;
    protected List<T> items = new ArrayList<>();

    QingTingRowsAdapter(Context context) {
        this.context = context;
    }

    /** The list is kept as given (pages append to it later); null shows no rows. */
    public void setItems(List<T> items) {
        // No redraw happens here; the caller notifies after setting.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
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

    protected abstract String titleOf(T item);

    protected String subtitleOf(T item) {
        return "";
    }

    protected String imageOf(T item) {
        return "";
    }

    /** The more button's action, or null for rows without one. */
    protected View.OnClickListener moreAction(int position, T item) {
        return null;
    }

    protected boolean enabled(T item) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vtuner_list, null);
            holder = new Holder();
            holder.icon = convertView.findViewById(R.id.vicon);
            holder.title = convertView.findViewById(R.id.vtitle);
            holder.subtitle = convertView.findViewById(R.id.vsubtitle);
            holder.more = convertView.findViewById(R.id.vmore);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        T item = items.get(position);
        holder.title.setText(item == null ? "" : titleOf(item));
        // The title colour marks the enabled state: section colour when enabled, secondary colour
        // when disabled or null.
        holder.title.setTextColor(item != null && enabled(item) ? ThemeColors.sectionColor : ThemeColors.secondaryTextColor);
        String subtitle = item == null ? "" : subtitleOf(item);
        holder.subtitle.setText(subtitle);
        holder.subtitle.setTextColor(ThemeColors.secondaryTextColor);
        // A null or empty second line hides the view, so rows that use the default hook show one
        // line.
        holder.subtitle.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        String image = item == null ? "" : imageOf(item);
        // When there is no image, the cover is hidden instead of showing the placeholder.
        if (image == null || image.isEmpty()) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            // While scrolling, no load starts on this bind.
            if (!scrolling) {
                GlideMgtUtil.loadStringRes(context, holder.icon, image,
                        ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                                .setPlaceHolderResId(getDefaultIcon()).setErrorResId(getDefaultIcon()).build(), null);
            }
        }
        // A null action hides the button and clears its listener, so a recycled row does not keep
        // another row's action.
        View.OnClickListener more = item == null ? null : moreAction(position, item);
        holder.more.setVisibility(more == null ? View.GONE : View.VISIBLE);
        holder.more.setOnClickListener(more);
        return convertView;
    }

    /**
     * Built once per inflated row and kept in its tag, so rebinding skips the findViewById
     * lookups.
     */
    static class Holder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        ImageView more;
    }
}
