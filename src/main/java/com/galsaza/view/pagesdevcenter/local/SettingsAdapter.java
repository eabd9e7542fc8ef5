/*
 * Turns a list of SettingActItem into rows of item_setting_act, keeping a ViewHolder in each row's
 * tag so recycled rows skip the id lookups. Every bind sets the title, description, arrow
 * visibility and theme colours. It then replaces the row's click listener so that a click reports
 * the current position and item to the OnItemClickListener2 given through setItemClickListener.
 * The host supplies rows with setItems and the listener with setItemClickListener.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends BaseAdapter  {
    private Context context;
    /**
     * The list starts empty so getCount is 0 before setItems, and a null list set later also
     * counts as 0.
     */
    private List<SettingActItem> items= new ArrayList<>();

   OnItemClickListener2 itemClickListener;
    public  SettingsAdapter (Context ctx)
    {
        context = ctx;
    }

    class ViewHolder {
        public TextView descriptionText;
        public TextView titleText;
        ImageView moreIcon;
        public View rowView;
        View divider;
    }

    private void bindRowColors(ViewHolder viewHolder) {
        viewHolder.titleText.setTextColor(ThemeColors.emphasisTextColor);
        viewHolder.descriptionText.setTextColor(ThemeColors.captionColor);
        android.graphics.drawable.Drawable moreDrawable = SkinUtils.wrapDrawable(context.getResources().getDrawable(R.drawable.global_next_highlighted));
        int rowTintColor = ThemeColors.captionColor;
        // Both states get the same caption colour, so the arrow keeps one tint whether pressed or
        // not.
        android.content.res.ColorStateList rowColorStates = SkinUtils.createColorStateList(rowTintColor, rowTintColor);
        android.graphics.drawable.Drawable tintedDrawable = SkinUtils.tintDrawable(moreDrawable, rowColorStates);
        if (tintedDrawable != null) {
            viewHolder.moreIcon.setImageDrawable(tintedDrawable);
        }
    }

    public void setItems (List<SettingActItem> items)
    {
        // Only the reference is swapped and no change is notified, so call this before attaching
        // the adapter or call notifyDataSetChanged afterwards.
        this.items = items;
    }

    public void setItemClickListener (OnItemClickListener2 listener)
    {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0: items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position, not the item. Clicks get the item through the listener instead.
        return arg0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        View view = null;

        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_setting_act, null);
            holder.rowView = view;
            holder.descriptionText = (TextView) view.findViewById(R.id.vdesc);
            holder.titleText = (TextView) view.findViewById(R.id.vtitle);
            holder.moreIcon = (ImageView) view.findViewById(R.id.vmore);
            holder.divider = view.findViewById(R.id.divide);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Held in a final local so the click listener built below refers to this row's item.
        final SettingActItem item = items.get(position);
        holder.titleText.setText(item.mTitle);
        holder.descriptionText.setText(item.mDiscription);
        holder.moreIcon.setVisibility(item.moreVisible ? View.VISIBLE : View.GONE);
        bindRowColors(holder);

        // A new listener is set on each bind, replacing the one from the row's previous use.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // With no listener set, clicks are ignored.
                 if (itemClickListener!= null)
                 {
                     itemClickListener.onItemClick(position, item);
                 }
             }
         });
        return view;
    }

    public interface OnItemClickListener2 {
        public void onItemClick(int position, SettingActItem item);
    }
}
