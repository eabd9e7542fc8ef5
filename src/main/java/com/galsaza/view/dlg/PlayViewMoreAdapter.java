/*
 * Feeds a RecyclerView list of extra playback options, choosing a row layout per item and filling
 * only the views that layout contains. setItems copies PlayMoreItem entries into the adapter's own
 * list. getItemViewType turns each item's group into an enum ordinal, and onCreateViewHolder maps
 * that ordinal back to a layout. onBindViewHolder fills text, starts the sleep countdown, picks
 * the top cover or a device-input icon, and wires taps; applyTheme then recolours the row. A tap
 * passes only the item's EnumType to the listener. setSelectedSeconds stores the countdown length
 * and rebinds every row.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreItem;
import com.galsaza.utils.CountdownTimeUtils;
import com.galsaza.view.pagesmsccenter.BasePlayView;

import config.ThemeColors;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlayViewMoreAdapter extends RecyclerView.Adapter<PlayViewMoreAdapter.PlayMoreViewHolder> {
    private final String tag = "DlgPlayViewMoreAdapter";
    /**
     * Countdown length handed to CountdownTimeUtils when the sleep row is bound; it stays 0 until
     * setSelectedSeconds is called.
     */
    private int selectedSeconds;
    private Context context ;
    LinkedList<PlayMoreItem> items = new LinkedList<>() ;
    private PlayViewMoreAdapter.OnMoreItemClickListener listener ;

    public PlayViewMoreAdapter(Context context){
        this.context = context ;
    }


    public interface OnMoreItemClickListener{
        void onSelect(PlayMoreItem.EnumType type);
    }

    /**
     * Refills the existing list instead of swapping the reference. No change is signalled here, so
     * the RecyclerView shows the new rows only after the caller notifies it, for example through
     * setSelectedSeconds, which calls notifyDataSetChanged.
     */
    public void setItems(List<PlayMoreItem> lists){
        items.clear();
        items.addAll(lists);
    }

    public void setOnItemClickListener(PlayViewMoreAdapter.OnMoreItemClickListener listener){
        this.listener = listener ;
    }

    /**
     * Without a listener the tap is dropped; with one, only the item's type leaves the adapter.
     */
    private void onItemClick(PlayMoreItem item , View view){
        if(listener != null){
            listener.onSelect(item.getType());
            return;
        }
    }

    @NonNull
    @Override
    public PlayMoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The split layout is the default. TYPE_SPILT, the fallback ordinal from getItemViewType
        // and any unmatched view type all keep it.
        int layoutId = R.layout.item_playview_more_spilt;
        if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_NORMAL.ordinal()){
            layoutId = R.layout.item_playview_more_normal;
        }else if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_TOP_ITEM.ordinal()){
            layoutId = R.layout.item_playview_more_top_item;
        }else if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_TOP.ordinal()){
            layoutId = R.layout.item_playview_more_round_top;
        }else if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_BOTTOM.ordinal()){
            layoutId = R.layout.item_playview_more_round_bottom;
        }else if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_SPILT.ordinal()){
            // keeps the split layout
        }else if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_ROUND_ALL.ordinal()){
            layoutId = R.layout.item_playview_more_round;
        }else if(viewType == PlayMoreItem.EnumMoreGroup.TYPE_BOTTOM.ordinal()){
            layoutId = R.layout.item_playview_more_bottom;
        }
        View v = LayoutInflater.from(context).inflate(layoutId , null);
        PlayViewMoreAdapter.PlayMoreViewHolder holder = new PlayViewMoreAdapter.PlayMoreViewHolder(v);
        return holder;
    }

    /**
     * Picks an input-specific drawable from the device's DLNA play medium, otherwise returns
     * defResId. A null item, a null extension or an empty medium also return defResId. For
     * example, " line-in " becomes "LINE-IN" and gives the line-in icon, while "WIFI" matches no
     * case and falls through to defResId.
     */
    public int resolveDefaultIcon(DeviceItem item, int defResId) {
        if (item != null) {
            DeviceInfoExt infoExt = item.devInfoExt;
            if (infoExt != null) {
                String medium = infoExt.getDlnaPlayMedium();
                if (TextUtils.isEmpty(medium)) {
                    return defResId;
                }
                // Locale.ROOT keeps the upper-casing independent of the phone's language, so the
                // case labels still match.
                medium = medium.trim().toUpperCase(Locale.ROOT);
                switch (medium) {
                    case "SECORD_LINEIN":
                    case "LINE-IN":
                        return SkinResources.getDrawableId("icon_play_default_linein");
                    case "HDMI":
                        return SkinResources.getDrawableId("icon_play_default_hdmi");
                    case "SECOND_OPTICAL":
                    case "OPTICAL":
                        return SkinResources.getDrawableId("icon_play_default_optical");
                    case "BLUETOOTH":
                        return SkinResources.getDrawableId("icon_play_default_bt");
                }
            }
        }
        return defResId;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayViewMoreAdapter.PlayMoreViewHolder holder, int position) {
        PlayMoreItem item = items.get(position);
        if(holder.title != null){
            holder.title.setText(item.getTitle());
        }
        if(holder.subTitle != null){
            holder.subTitle.setText(item.getSubTitle());
        }

        if(holder.rightText != null){
            // The sleep row's text is handed to the countdown helper with selectedSeconds. The
            // context cast means this adapter must be built with an Activity, or binding a sleep
            // row throws ClassCastException.
            if(item.getType() == PlayMoreItem.EnumType.TYPE_SLEEP){
                CountdownTimeUtils.Companion.getInstance().startCountdown(((Activity)context), holder.rightText, this.selectedSeconds);
            }else if(item.getType() == PlayMoreItem.EnumType.TYPE_EQ){
                // Only the EQ row shows the item's right text. Other rows clear it because holders
                // are recycled and would otherwise keep a previous row's text.
                holder.rightText.setTag("getEQView");
                holder.rightText.setText(item.getRightText());
            }else{
                holder.rightText.setTag("other");
                holder.rightText.setText("");
            }
        }
        if(holder.topIcon != null){
            // The shared album cover wins when set. Otherwise the current device's play medium
            // chooses the icon, with global_images as the last fallback.
            if (BasePlayView.albumCover == null) {
                int DEFAULT = R.drawable.global_images;
                DeviceItem deviceItem = WAApplication.instance.currentDevice;
                DEFAULT = resolveDefaultIcon(deviceItem, DEFAULT);
                holder.topIcon.setImageResource(DEFAULT);
            } else {
                holder.topIcon.setImageBitmap(BasePlayView.albumCover);
            }
        }
        if(holder.icon != null){
            holder.icon.setBackgroundResource(item.getIconRes());
        }
        if(holder.layout != null){
            // The lambda captures this position's item; a later bind of the same holder replaces
            // the listener, so taps always report the row currently shown.
            holder.layout.setOnClickListener(v -> onItemClick(item ,v));
        }
        // Runs after the content is set, so the icon background assigned from getIconRes is the
        // one that gets tinted.
        applyTheme(holder);
    }

    public void setSelectedSeconds(int selectedSeconds){
        this.selectedSeconds = selectedSeconds;
        notifyDataSetChanged();
    }

    /**
     * Recolours the row's views from ThemeColors on every bind, skipping any view the layout
     * lacks.
     */
    private void applyTheme(@NonNull PlayViewMoreAdapter.PlayMoreViewHolder holder) {
        if (holder.title != null) {
            //标题栏颜色
            holder.title.setTextColor(ThemeColors.sectionColor);
        }
        if (holder.subTitle != null) {
            holder.subTitle.setTextColor(ThemeColors.secondaryTextColor);
        }
        if (holder.rightText != null) {
            holder.rightText.setTextColor(ThemeColors.sliderColor);
        }
        if (holder.icon != null) {
            holder.icon.getBackground().setTint(ThemeColors.secondaryTextColor);
        }
        if (holder.layout != null){
            // A GradientDrawable background keeps its shape, such as rounded corners, and only its
            // fill changes. Any other background is replaced by a flat colour at the same 6%
            // opacity of the section colour.
            if(holder.layout.getBackground() instanceof GradientDrawable){
                GradientDrawable gradientDrawable = (GradientDrawable)holder.layout.getBackground();
                if(gradientDrawable == null) return;
                gradientDrawable.setColor(SkinUtils.applyAlpha(0.06f, ThemeColors.sectionColor));
                holder.layout.setBackground(gradientDrawable);
            }else{
                holder.layout.setBackgroundColor(SkinUtils.applyAlpha(0.06f, ThemeColors.sectionColor));
            }

        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 rows.
        return this.items.isEmpty() ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list, a null item or a null group all fall back to the split type, which
        // onCreateViewHolder turns into the split layout.
        if (items == null || items.size() == 0){
            return  PlayMoreItem.EnumMoreGroup.TYPE_SPILT.ordinal();
        }

        PlayMoreItem item = items.get(position);
        if(item == null){
            return PlayMoreItem.EnumMoreGroup.TYPE_SPILT.ordinal();
        }
        PlayMoreItem.EnumMoreGroup enumMoreGroup = item.getGroup();
        if(enumMoreGroup == null){
            return PlayMoreItem.EnumMoreGroup.TYPE_SPILT.ordinal();
        }

        // Both this method and onCreateViewHolder use ordinal(), so the mapping holds whatever
        // order the enum constants are declared in.
        return enumMoreGroup.ordinal();
    }

    /**
     * findViewById returns null for any id the inflated layout lacks, which is why every use of
     * these fields is null-checked.
     */
    public static class PlayMoreViewHolder extends RecyclerView.ViewHolder{
        ImageView icon ;
        ImageView topIcon;
        TextView title ;
        TextView subTitle ;
        TextView rightText ;
        View layout;
        View divider;

        public PlayMoreViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            topIcon = itemView.findViewById(R.id.iv_top_icon);
            title = itemView.findViewById(R.id.tv_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            rightText = itemView.findViewById(R.id.tv_right);
            layout = itemView.findViewById(R.id.vlayout);
            divider = itemView.findViewById(R.id.more_spilt);
        }
    }
}
