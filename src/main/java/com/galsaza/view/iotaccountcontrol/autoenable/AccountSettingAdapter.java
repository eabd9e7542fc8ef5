/*
 * Binds a list of label strings to rows of item_iot_account_setting, one row per string.
 * onCreateViewHolder inflates the row, and the holder caches its label, arrow icon and root view.
 * onBindViewHolder fills those views from items and sends a row click to the listener given
 * through setClickListener. setItems swaps the whole list reference, and getItemCount reads that
 * same reference, so the list a caller passes in is the one shown.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;

import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class AccountSettingAdapter extends RecyclerView.Adapter<AccountSettingAdapter.AccountSettingViewHolder> {
    public class AccountSettingViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        ImageView moreIcon;
        View rootView;

        public AccountSettingViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            labelView = (TextView) itemView.findViewById(R.id.tv_info_label);
            moreIcon = (ImageView) itemView.findViewById(R.id.vmore);

        }
    }

    public interface OnAccountSettingClickListener {
        void onItemClick(int position);
    }


    private Context context;

    /**
     * Starts empty, so the adapter has zero rows before setItems is called; setItems may later
     * store null, which getItemCount turns into zero rows.
     */
    private List<String> items = new ArrayList<>();

    private OnAccountSettingClickListener listener;

    public AccountSettingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(AccountSettingViewHolder holder, int position) {
        String label = items.get(position);
        // A blank label shows an empty row with no click listener.
        if (StringUtils2.isBlank(label)) {
            holder.labelView.setText(label);
            holder.rootView.setOnClickListener(null);
            return;
        }
        holder.labelView.setText(label);
        // The two theme colors become the state list that tints the arrow icon below.
        int normalColor = ThemeColors.progressColor;
        int focusColor = ThemeColors.borderColor;

        holder.labelView.setTextColor(ThemeColors.emphasisTextColor);

        Drawable imgNormal = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_local_more);
        Drawable iconDraw = SkinUtils.wrapDrawable(imgNormal);
        Drawable iconFinalDraw = SkinUtils.tintDrawable(iconDraw, SkinUtils.createColorStateList(normalColor, focusColor));

        holder.moreIcon.setImageDrawable(iconFinalDraw);
        // The icon neither takes clicks nor is enabled, so a tap on it falls through to the row's
        // listener.
        holder.moreIcon.setClickable(false);
        holder.moreIcon.setEnabled(false);

        // The click reports the position captured at bind time, but reads the listener field only
        // when tapped, so a listener set after binding still receives clicks and a null one just
        // ignores them.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public AccountSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(R.layout.item_iot_account_setting, parent, false);
        return new AccountSettingViewHolder(cell);
    }

    public void setItems(List<String> items) {
        // Stores the reference without notifying the RecyclerView; the caller must trigger the
        // refresh.
        this.items = items;
    }

    public void setClickListener(OnAccountSettingClickListener l) {
        this.listener = l;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
