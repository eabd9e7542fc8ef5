/*
 * Shows a list of light schedule rows in a RecyclerView, mixing two row kinds: time rows with a
 * title, description and on/off switch, and rate rows with a rate label, an HH:mm time and a
 * status string. getItemViewType maps each item's type code to one of two view types,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from the item
 * cast to its concrete model class. User actions go out through RateClickListener and
 * TimeSwitchListener. Those listeners are read when the tap happens, so they can be set after rows
 * are bound.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalRateItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalTimeItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalTimeLightSwitchItem;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class LightSwitchAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Starts empty so getItemCount returns 0 before setItems is called; setItems may also store
     * null, which getItemCount treats as zero rows.
     */
    private List<IOT4NormalTimeLightSwitchItem> items = new ArrayList<>();

    private RateClickListener rateListener;

    private TimeSwitchListener switchListener;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; they are
     * separate from the item's own type code.
     */
    private final int timeType = 0;

    private final int rateType = 1;

    public LightSwitchAdapter(Context ctx) {
        this.context = ctx;
    }

    private View inflate(int layout) {
        return View.inflate(context, layout, null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        IOT4NormalTimeLightSwitchItem item = items.get(position);
        // item types 0 and 2 use the time row, 1 and 3 the rate row
        if (item.getType() == 0 || item.getType() == 2) {
            return timeType;
        } else if (item.getType() == 3 || item.getType() == 1) {
            return rateType;
        }
        // Any other item type code falls back to the time row.
        return timeType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type; an item whose class does not
        // match its row kind is skipped inside the bind methods.
        if (holder instanceof TimeViewHolder) {
            bindTimeItem((TimeViewHolder) holder, position);
        } else if (holder instanceof RateViewHolder) {
            bindRateItem((RateViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == timeType) {
            View view = inflate(R.layout.item_iot4normal_timelightswitch_time);
            return new TimeViewHolder(view);
        } else if (viewType == rateType) {
            View view = inflate(R.layout.item_iot4normal_timelightswitch_rate);
            return new RateViewHolder(view);
        }
        return null;
    }

    /**
     * Fills a rate row only when the item is an IOT4NormalRateItem; otherwise the row is left
     * unchanged. Hour and minute are zero-padded to two digits, so hour 7 and minute 5 show as
     * "07:05". Click handlers are reassigned on every bind, so a recycled row always reports the
     * item now at its position.
     */
    private void bindRateItem(RateViewHolder holder, int position) {
        IOT4NormalTimeLightSwitchItem item = items.get(position);
        if (!(item instanceof IOT4NormalRateItem)) {
            return;
        }
        IOT4NormalRateItem rateItem = (IOT4NormalRateItem) item;
        // Theme colours are applied only when this flag is on; otherwise the layout's own colours
        // stay.
        if (FeatureFlags.themedListItems) {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
            holder.rateView.setTextColor(WAApplication.appResources.getColor(R.color.color_B3B5B7));
            holder.timeView.setTextColor(ThemeColors.emphasisTextColor);
            holder.statusView.setTextColor(ThemeColors.accentColor);
        }
        holder.rateView.setText(rateItem.getRate());
        holder.timeView.setText(String.format("%02d",rateItem.getHour()) + ":" + String.format("%02d",rateItem.getMintue()));
        holder.statusView.setText(rateItem.getApm());
        holder.rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateListener != null) {
                    rateListener.onRateLayoutClick(rateItem);
                }
            }
        });
        holder.timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateListener != null) {
                    rateListener.onTimeClick(rateItem);
                }
            }
        });
    }

    /**
     * Fills a time row from an IOT4NormalTimeItem and skips other item classes. The switch track
     * comes from the skin's "global_switch_track" drawable. When a colour state list is available,
     * it is tinted between the secondary text colour and the accent colour. If the resulting
     * drawable is null, the layout's own track stays.
     */
    private void bindTimeItem(TimeViewHolder holder, int position) {
        IOT4NormalTimeLightSwitchItem item = items.get(position);
        if (!(item instanceof IOT4NormalTimeItem)) {
            return;
        }
        IOT4NormalTimeItem timeItem = (IOT4NormalTimeItem) item;
        if (FeatureFlags.themedListItems) {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
            holder.descView.setTextColor(WAApplication.appResources.getColor(R.color.color_B3B5B7));
            holder.titleView.setTextColor(ThemeColors.emphasisTextColor);
        }
        holder.titleView.setText(timeItem.getTitle());
        holder.descView.setText(timeItem.getDescription());
        Drawable drawable = SkinUtils.getDrawable(WAApplication.instance,0,"global_switch_track");
        ColorStateList colorStateList = SkinUtils.getColorStateList(ThemeColors.secondaryTextColor,ThemeColors.accentColor);
        if(colorStateList!=null) {
            drawable = SkinUtils.tintDrawable(drawable,colorStateList);
        }
        if(drawable!=null) {
            holder.switchView.setTrackDrawable(drawable);
        }
        // A listener from an earlier binding of this recycled holder may still be attached here,
        // because the new listener is set only afterwards.
        holder.switchView.setChecked(timeItem.isChecked());
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change made by the user's touch is reported; programmatic changes such as
                // the setChecked above leave the button unpressed and are ignored.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (switchListener != null) {
                    switchListener.onSwitchChanged(isChecked,timeItem);
                }
            }
        });
    }


    /**
     * Keeps the given list itself and does not notify the RecyclerView, so the caller must trigger
     * a refresh after changing it.
     */
    public void setItems(List<IOT4NormalTimeLightSwitchItem> lightSwitchItems) {
        this.items = lightSwitchItems;
    }

    public void setRateListener(RateClickListener listener) {
        this.rateListener = listener;
    }

    public void setSwitchListener(TimeSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Holds the views of a time row, looked up once when the row is inflated.
     */
    public class TimeViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private Switch switchView;
        private View rootView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView)itemView.findViewById(R.id.tv_title);
            descView = (TextView)itemView.findViewById(R.id.tv_desc1);
            switchView = (Switch) itemView.findViewById(R.id.switch_onoff);
        }
    }

    /**
     * Holds the views of a rate row; rateLayout and timeView get separate click handlers in
     * bindRateItem.
     */
    public class RateViewHolder extends RecyclerView.ViewHolder {
        private TextView rateView;
        private LinearLayout rateLayout;
        private TextView timeView;
        private TextView statusView;
        private View rootView;

        public RateViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rateView = (TextView) itemView.findViewById(R.id.tv_rate);
            rateLayout = (LinearLayout) itemView.findViewById(R.id.tv_rate_layout);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Receives taps on a rate row: the rate area and the time text report to different methods,
     * each with the bound item.
     */
    public interface RateClickListener {
        void onRateLayoutClick(IOT4NormalRateItem item);

        void onTimeClick(IOT4NormalRateItem item);
    }

    /**
     * Receives only user-made switch changes on a time row, with the new state and the bound item.
     */
    public interface TimeSwitchListener {
        void onSwitchChanged(boolean checked, IOT4NormalTimeItem item);
    }

}
