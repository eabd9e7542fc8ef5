/*
 * Binds a list of LPIoTSkillInfo entries to rows of item_iot_link_skill_home, showing each skill's
 * name with an arrow icon. The holder caches the label, icon and root view once per inflated row.
 * onBindViewHolder fills those views and reports taps to the OnSkillClickListener given through
 * setClickListener. setSkills replaces the list reference that getItemCount and binding both read.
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

public class SkillListAdapter extends RecyclerView.Adapter<SkillListAdapter.SkillViewHolder> {
    public class SkillViewHolder extends RecyclerView.ViewHolder {

        TextView labelView;
        ImageView moreIcon;
        View rootView;

        public SkillViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            labelView = (TextView) itemView.findViewById(R.id.tv_info_label);
            moreIcon = (ImageView) itemView.findViewById(R.id.vmore);

        }
    }

    public interface OnSkillClickListener {
        void onSkillClick(int position);
    }


    private Context context;

    /**
     * Empty until setSkills is called; a null list stored later gives zero rows, so binding is
     * never asked for a position.
     */
    private List<LPIoTSkillInfo> skills = new ArrayList<>();

    private OnSkillClickListener listener;

    public SkillListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(SkillViewHolder holder, int position) {
        LPIoTSkillInfo skillInfo = skills.get(position);
        // A blank skillName leaves the row empty and without a listener. A null entry in the
        // list throws here.
        if (StringUtils2.isBlank(skillInfo.skillName)) {
            holder.labelView.setText("");
            holder.rootView.setOnClickListener(null);
            return;
        }
        holder.labelView.setText(skillInfo.skillName);
        // Both theme colors form the state list that tints the arrow, while the label uses
        // emphasisTextColor.
        int normalColor = ThemeColors.progressColor;
        int focusColor = ThemeColors.borderColor;

        holder.labelView.setTextColor(ThemeColors.emphasisTextColor);

        Drawable imgNormal = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_local_more);
        Drawable iconDraw = SkinUtils.wrapDrawable(imgNormal);
        Drawable iconFinalDraw = SkinUtils.tintDrawable(iconDraw, SkinUtils.createColorStateList(normalColor, focusColor));

        holder.moreIcon.setImageDrawable(iconFinalDraw);
        // The icon neither takes clicks nor is enabled, so a tap on it reaches the row's listener.
        holder.moreIcon.setClickable(false);
        holder.moreIcon.setEnabled(false);

        // Clicks report the position bound here and read the listener field only when tapped, so a
        // null listener just ignores the tap.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSkillClick(position);
                }
            }
        });

    }

    @Override
    public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against its parent but not attached, because RecyclerView attaches
        // rows itself.
        View cell = LayoutInflater.from(context).inflate(R.layout.item_iot_link_skill_home, parent, false);
        return new SkillViewHolder(cell);
    }

    public void setSkills(List<LPIoTSkillInfo> skills) {
        // No change notification is sent; callers must refresh the RecyclerView after swapping
        // skills.
        this.skills = skills;
    }

    public void setClickListener(OnSkillClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (skills == null) {
            return 0;
        }
        return skills.size();
    }
}
