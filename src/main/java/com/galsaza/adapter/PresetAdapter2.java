/*
 * Shows a device's preset slots in a RecyclerView, with an optional footer row, and lets the user
 * play, select and delete presets. getItemViewType splits positions into header, preset and footer
 * types, and onCreateViewHolder picks one of two preset row classes by feature flags.
 * onBindViewHolder then dispatches to a bind method for each holder class. Deleting first sends
 * DLNA delete requests, then pushes a key mapping list with the affected slots blanked. On
 * success, the same KeyMappingItem objects are blanked in place through the Handler and the whole
 * list is refreshed. The selection lives in selectedPositions as position strings.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.utils.glide.ImageLoadConfig;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.dlg.PresetKeyDialog;
import com.galsaza.view.pagesmsccontent.StreamSourceChecker;
import com.galsaza.view.pagesmsccontent.search.utils.SearchSourceInfo;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

public class PresetAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by every instance. This class writes it only in bindNewPreset, when a filled row's
     * title and source match highlightName and sourceId, and never resets it here.
     */
    public static int matchedPosition = -1;
    /**
     * Reset to -1 by every constructor call and not otherwise written in this class.
     */
    public static int currentPosition = -1;

    /**
     * No code here changes headerCount, so it stays 0. That means no header rows exist and adapter
     * positions equal preset indexes.
     */
    private int headerCount = 0;

    /**
     * 1 after setFooterVisible(true), else 0. When it is 1, one row is added after the presets.
     */
    private int footerCount = 0;

    private List<KeyMappingItem> presets;

    private Context context = null;

    private int emptyPresetIconRes = R.drawable.devicemanage_devicecontents_001_an_c;

    private int presetIconRes = R.drawable.devicemanage_devicecontents_002_an_c;

    private int selectedIconRes = R.drawable.devicemanage_devicecontents_003_an_c;

    /**
     * Switches filled new-layout rows between play controls and selection checkboxes. The setter
     * does not rebind rows.
     */
    private boolean editMode = false;

    /**
     * When this is null, deletes and clears go to the backup device's service provider. No code in
     * this class assigns it.
     */
    private String deviceUuid;

    /**
     * clearPreset and clearPresets post their local update through this handler on success, so
     * setHandler must be called before a delete can succeed.
     */
    private Handler handler;

    private Activity activity;

    /**
     * Compared case-insensitively with each row's displayed title. A null value never matches.
     */
    private String highlightName;
    private String sourceId;

    public void setSecondDevice(boolean secondDevice) {
        isSecondDevice = secondDevice;
    }

    public boolean isSecondDevice() {
        return isSecondDevice;
    }

    /**
     * Chooses which new-style layout is inflated. In bindNewPreset it also decides whether the
     * number is drawn as text, and whether source availability is judged against the current
     * device instead of the backup device.
     */
    private boolean isSecondDevice;

    /**
     * Holds adapter positions as decimal strings, e.g. "3". Checkbox changes in bindNewPreset fill
     * it, and deleteSelected reads it.
     */
    List<String> selectedPositions = new ArrayList<String>();

    private LayoutInflater inflater;

    OnItemClickListener itemClickListener;

    OnHowToClickListener howToListener;

    private void onHowToClick(View v) {
        if (howToListener != null) {
            howToListener.onClick();
        }
    }

    public interface OnHowToClickListener {
        void onClick();
    }

    public void setActivity(Activity a) {
        activity = a;
    }

    public void setHowToListener(OnHowToClickListener listener) {
        this.howToListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos, KeyMappingItem item);
    }

    public PresetAdapter2(Context context) {

        currentPosition = -1;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Kept by reference. Clearing a slot later writes "" into these same KeyMappingItem objects. Does not
     * notify the adapter.
     */
    public void setPresets(List<KeyMappingItem> presets) {
        this.presets = presets;
    }

    @Override
    public int getItemCount() {
        // For example, with 10 presets and the footer on, 0 + 10 + 1 gives 11 rows.
        return headerCount + getPresetCount() + footerCount;
    }

    public void setHighlightName(String name) {
        this.highlightName = name;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * 根据位置返回当前位置的条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // Types are 0 for header, 1 for preset and 2 for footer. With 10 presets and the footer
        // on, position 9 is below 0 + 10 and gets type 1, while position 10 reaches 10 and gets
        // type 2.
        int type = 0;
        int presetCount = getPresetCount();
        if (0 != headerCount && position < headerCount) {
            type = 0;
        } else if (0 != footerCount && (position >= (headerCount + presetCount))) {
            type = 2;
        } else {
            type = 1;
        }
        return type;
    }

    /**
     * Only changes the count; the caller must notify the adapter for the footer row to appear or
     * disappear.
     */
    public void setFooterVisible(boolean isVisible) {
        if (isVisible) {
            footerCount = 1;
        } else {
            footerCount = 0;
        }
    }

    /**
     * Forgets the selection only. Checkboxes already on screen keep their ticks until they are
     * rebound.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }

    /**
     * Each string is parsed as an index into presets, and that preset's name is queued for
     * deletion on the backup device. clearPresets runs right after queueing, without waiting for
     * these callbacks. Nothing happens when there is no backup device or no provider for it. A
     * string that is not a number throws NumberFormatException.
     */
    public void deletePresets(List<String> selectedPositions) {
        DeviceItem presetDevice = WAApplication.instance.backupDevice;
        if (presetDevice == null) {
            return;
        }

        DlnaServiceProvider dsp = DeviceServiceManager.getInstance().getServiceProvider(presetDevice.uuid);
        if (dsp == null) {
            return;
        }

        for (int ix = 0; ix < selectedPositions.size(); ix++) {
            int position = Integer.parseInt(selectedPositions.get(ix));
            dsp.makeDlnaDeleteQueue(
                    presets.get(position).name, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map result) {
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            AppLogger.INSTANCE.e("MUZO-UI", "delete preset fail e:" + e);
                        }
                    });
        }

        // A copy is passed because clearPresets reads the positions later in a posted Runnable.
        // The list given here may be the live selectedPositions, which the caller can clear
        // meanwhile.
        clearPresets(new ArrayList<String>(selectedPositions));
    }

    public void deleteSelected() {
        deletePresets(selectedPositions);
    }

    public int getPresetCount() {
        // A null list counts as zero presets, so the adapter can be shown before setPresets is
        // called.
        return null == presets ? 0 : presets.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder class was chosen from the view type in onCreateViewHolder, so the instanceof
        // tests pick the matching bind method.
        if (holder instanceof EmptyViewHolder) {
            // header rows have nothing to bind
        } else if (holder instanceof PresetViewHolder) {
            bindPresetViewHolder(position, (PresetViewHolder) holder);
        } else if (holder instanceof NewPresetViewHolder) {
            bindNewPreset(position, (NewPresetViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter(position, (FooterViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        if (viewType == 0) {
            return new EmptyViewHolder(null);
        } else if (viewType == 2) {
            // featureFlag279 chooses the footer layout, and the same flag decides in bindFooter
            // whether the footer is filled in at all.
            int mRes = FeatureFlags.featureFlag279
                    ? R.layout.item_preset_content_footer_layout_new
                    : R.layout.item_preset_content_footer_layout;
            View v = inflater.inflate(mRes, null);
            result = new FooterViewHolder(v);
            return result;
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_dev_content, null);
            // With featureFlag176, preset rows use NewPresetViewHolder, and featureFlag279 then
            // picks the second-device layout or the list layout. Without featureFlag176, rows use
            // PresetViewHolder.
            if (FeatureFlags.featureFlag176) {
                int res;
                if (FeatureFlags.featureFlag279) {
                    res = isSecondDevice
                            ? R.layout.item_dev_preset_content_muzo2_new
                            : R.layout.item_dev_preset_content_muzo2_new_list;
                } else {
                    res = R.layout.item_dev_preset_content_muzo2;
                }
                View v2 = inflater.inflate(res, null);
                result = new NewPresetViewHolder(v2);
            } else {
                result = new PresetViewHolder(view);
            }
        }
        return result;
    }

    /**
     * Holder for header rows; onBindViewHolder binds nothing for it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The older preset row, used when featureFlag176 is off. Its views are looked up once here and
     * reused on every bind.
     */
    public static class PresetViewHolder extends RecyclerView.ViewHolder {

        public TextView numberView;

        public TextView imageNumberView;

        public TextView titleView;

        public TextView sourceNameView;

        public ImageView currentlyView;

        public ImageView iconView;

        public View itemView;

        public RelativeLayout iconLayout;

        public PresetViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            numberView = itemView.findViewById(R.id.tv_num);
            imageNumberView = itemView.findViewById(R.id.vimg_num);

            iconView = itemView.findViewById(R.id.vpreset_icon);
            titleView = itemView.findViewById(R.id.vpreset_title);
            sourceNameView = itemView.findViewById(R.id.vsource_name);
            currentlyView = itemView.findViewById(R.id.vpreset_currently);

            iconLayout = itemView.findViewById(R.id.icon_layout);
        }
    }

    /**
     * The row for featureFlag176 layouts. bindNewPreset checks checkBox, playButton, deleteLayout
     * and coverFloatView for null before use, so any of them can be missing from a layout without
     * breaking binding.
     */
    public static class NewPresetViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public TextView numberView;

        public ImageView coverView;
        public ImageView coverFloatView;

        public TextView titleView;

        public CheckBox checkBox;

        public ImageView sourceView;
        public ImageView playButton;

        public LinearLayout deleteLayout;
        public TextView deleteText;

        public NewPresetViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            sourceView = itemView.findViewById(R.id.iv_source);
            coverView = itemView.findViewById(R.id.iv_album_cover);
            coverFloatView = itemView.findViewById(R.id.iv_album_cover_float);
            numberView = itemView.findViewById(R.id.tv_num);
            titleView = itemView.findViewById(R.id.vpreset_title);
            checkBox = itemView.findViewById(R.id.iv_checked);
            playButton = itemView.findViewById(R.id.iv_play_btn);
            deleteLayout = itemView.findViewById(R.id.ll_delete);
            deleteText = itemView.findViewById(R.id.tv_item_delete);
        }
    }

    /**
     * bindFooter null-checks both views before use.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View dividerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.v_divider);
            titleView = itemView.findViewById(R.id.tv_title);
        }
    }

    private void bindPresetViewHolder(final int position, PresetViewHolder holder) {

        // Converts the adapter position to a preset index. With no header the two are equal, e.g.
        // position 0 is preset 0 and is shown as number "1".
        int presetPosition = position - headerCount;
        if (presetPosition < 0) {
            return;
        }
        final KeyMappingItem presetItem = presets.get(presetPosition);

        // The picture URL is stored as the icon's tag.
        holder.iconView.setTag(presetItem.picUrl);
        holder.numberView.setText(presetPosition + 1 + "");
        // name must not be null, because trim() is called on it. A row counts as empty only when
        // name is blank and picUrl is null or blank. Every other row gets the filled icon and the
        // status-bar number color.
        if (presetItem.name.trim().length() == 0) {
            if (null != presetItem.picUrl && presetItem.picUrl.trim().length() != 0) {
                bindTitle(presetItem.name, holder);
                holder.iconView.setImageResource(presetIconRes);
                holder.numberView.setTextColor(ThemeColors.statusBarColor);
            } else {
                Drawable d2 = WAApplication.instance.getResources().getDrawable(emptyPresetIconRes);
                d2 = SkinUtils.wrapDrawable(d2);
                int color = ThemeColors.secondaryTextColor;
                // 无状态的dim透明变化
                d2 = SkinUtils.tintWithList(d2, SkinUtils.createColorStateList(color, color));
                holder.iconView.setImageDrawable(d2);
                holder.numberView.setTextColor(color);
                holder.titleView.setText(SkinUtils.getString("NewPreset_Empty"));
            }
        } else {
            bindTitle(presetItem.name, holder);
            holder.iconView.setImageResource(presetIconRes);
            holder.numberView.setTextColor(ThemeColors.statusBarColor);
        }

        // The title colour is set after the empty-or-filled branch, and the highlight test below
        // may still override it.
        if (FeatureFlags.featureFlag176) {
            holder.titleView.setTextColor(ThemeColors.sectionColor);
        } else {
            holder.titleView.setTextColor(ThemeColors.emphasisTextColor);
        }

        // A row whose displayed title equals highlightName, ignoring case, turns sliderColor.
        // Unlike bindNewPreset, the source is not compared here.
        if (!TextUtils.isEmpty(holder.titleView.getText().toString()) && holder.titleView.getText().toString().equalsIgnoreCase(highlightName)) {
            holder.titleView.setTextColor(ThemeColors.sliderColor);
        }

        if (holder.sourceNameView != null) {
            // source must be non-null here. Any source containing "SPOTIFY" gets the Spotify
            // caption; for other sources the view is hidden.
            if (presetItem.source.contains("SPOTIFY")) {
                holder.sourceNameView.setTextColor(ThemeColors.captionColor);
                holder.sourceNameView.setVisibility(View.VISIBLE);
                holder.sourceNameView.setText(SkinUtils.getString("Spotify"));
            } else {
                holder.sourceNameView.setVisibility(View.GONE);
            }
        }

        // The click reports the adapter position, not the preset index, along with the preset
        // object itself.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, presetItem);
                }
            }
        });

    }

    /**
     * The title shows the name as converted by PresetKeyDialog.toDisplayName.
     */
    private void bindTitle(String nameStr, PresetViewHolder holder) {
        nameStr = PresetKeyDialog.toDisplayName(nameStr);
        holder.titleView.setText(nameStr);
    }

    /**
     * Does nothing unless featureFlag279 is on. The title's text key depends on featureFlag191,
     * and tapping the title calls howToListener if one is set.
     */
    private void bindFooter(int position, FooterViewHolder holder) {
        if (FeatureFlags.featureFlag279) {
            View dividerView = holder.dividerView;
            TextView titleView = holder.titleView;
            if (titleView != null) {
                titleView.setGravity(Gravity.CENTER);
                if (!FeatureFlags.featureFlag191) {
                    titleView.setText(SkinUtils.getString("spotify_How_to_preset_Spotify_"));
                } else {
                    titleView.setText(SkinUtils.getString("spotify_How_to_preset_Spotify"));
                }
                titleView.setTextColor(ThemeColors.accentColor);
                titleView.setOnClickListener(this::onHowToClick);
            }
            if (dividerView != null) {
                dividerView.setBackgroundColor(
                        WAApplication.appResources.getColor(R.color.color_9B9B9B));
            }
        }
    }

    private void bindNewPreset(final int position, NewPresetViewHolder holder) {
        int presetPosition = position - headerCount;
        if (presetPosition < 0) {
            return;
        }

        final KeyMappingItem presetItem = presets.get(presetPosition);

        // In the featureFlag279 layout for the primary device, the number is shown as text at 75%
        // alpha of sectionColor. Otherwise a skin drawable draws the number, e.g. preset index 2
        // looks up "muzo_favorite_preset_3". If the skin lacks it, the background is left as it
        // was.
        if (FeatureFlags.featureFlag279 && !isSecondDevice) {
            holder.numberView.setTextColor(SkinUtils.applyAlpha(0.75f, ThemeColors.sectionColor));
            holder.numberView.setText(presetPosition + 1 + "");
        } else {
            Drawable drawable = getFavoriteDrawable(presetPosition + 1);
            if (drawable != null) {
                holder.numberView.setBackground(drawable);
            }
        }

        if (FeatureFlags.featureFlag176) {
            holder.titleView.setTextColor(ThemeColors.sectionColor);
        } else {
            holder.titleView.setTextColor(ThemeColors.emphasisTextColor);
        }

        // Uses the same emptiness rule as bindPresetViewHolder: a blank name plus a null or blank
        // picUrl. The empty branch resets everything a recycled filled row may have left behind:
        // alpha, float cover, checkbox and its listener, delete click, source logo and play
        // button.
        boolean isPresetSet = false;
        if (presetItem.name.trim().length() == 0) {
            if (presetItem.picUrl == null || presetItem.picUrl.trim().length() == 0) {
                isPresetSet = false;
                holder.itemView.setAlpha(1.0f);
                if (holder.coverFloatView != null) {
                    holder.coverFloatView.setVisibility(View.GONE);
                }
                if (FeatureFlags.featureFlag279) {
                    holder.coverView.setImageDrawable(SkinUtils.getDrawable("icon_browse_preset"));
                } else {
                    holder.coverView.setImageDrawable(createEmptyBorder());
                }
                holder.titleView.setText(SkinUtils.getString("NewPreset_Empty"));
                if (holder.checkBox != null) {
                    // The listener is removed before hiding, so this empty row can never record
                    // its position as selected.
                    holder.checkBox.setOnCheckedChangeListener(null);
                    holder.checkBox.setVisibility(View.GONE);
                }
                if (holder.deleteLayout != null) {
                    holder.deleteLayout.setOnClickListener(null);
                }
                holder.sourceView.setImageDrawable(null);
                holder.sourceView.setVisibility(View.GONE);

                if (null != holder.playButton) {
                    holder.playButton.setVisibility(View.GONE);
                }
            } else {
                isPresetSet = true;
            }
        } else {
            isPresetSet = true;
        }

        // only a filled preset gets its title, artwork and edit controls
        if (isPresetSet) {
            // For filled rows, the play button is shown in the featureFlag279 primary-device
            // layout. Elsewhere the number drawable is tinted white.
            if (FeatureFlags.featureFlag279 && !isSecondDevice) {
                if (null != holder.playButton) {
                    holder.playButton.setVisibility(View.VISIBLE);
                }
            } else {
                Drawable drawable = holder.numberView.getBackground();
                if (drawable != null) {
                    drawable = SkinUtils.tintWithColor(drawable, Color.WHITE);
                    holder.numberView.setBackground(drawable);
                }
            }

            String titleStr = presetItem.name;
            titleStr = PresetKeyDialog.toDisplayName(titleStr);
            holder.titleView.setText(titleStr);

            // Unlike bindPresetViewHolder, the highlight here also requires the preset's source to
            // equal sourceId. A match stores the adapter position in the static matchedPosition.
            if (!TextUtils.isEmpty(holder.titleView.getText().toString())
                    && holder.titleView.getText().toString().equalsIgnoreCase(highlightName)
                    && TextUtils.equals(presetItem.source, sourceId)) {
                matchedPosition = position;
                holder.titleView.setTextColor(ThemeColors.sliderColor);
            }

            updateSourceLogo(presetItem, holder);

            // Source availability is judged against the backup device, or against the current
            // device when this list belongs to the second device.
            WAApplication act = WAApplication.instance;
            DeviceItem currentDevice = act.backupDevice;
            if (isSecondDevice) {
                currentDevice = act.currentDevice;
            }

            // Only a radio source that is not Pandora for that device loads its artwork at full
            // opacity. Any other source shows the unauthorized picture and dims the whole row to
            // 40%.
            if (!StreamSourceChecker.INSTANCE.isPandoraSource(currentDevice, presetItem.source)
                    && StreamSourceChecker.INSTANCE.isRadioSource(presetItem.source)) {
                holder.itemView.setAlpha(1.0f);
                loadAlbumArt(presetItem, holder);
            } else {
                holder.coverView.setImageResource(R.mipmap.pic_unauthorized);
                holder.itemView.setAlpha(0.4f);
            }

            // In edit mode, the play button gets the sort icon but is hidden. Outside edit mode it
            // gets the play icon, with no visibility change here.
            if (editMode) {
                if (holder.checkBox != null) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                }
                if (FeatureFlags.featureFlag279 && null != holder.playButton) {
                    holder.playButton.setImageDrawable(SkinUtils.getDrawable("icon_preset_sort"));
                    holder.playButton.setVisibility(View.GONE);
                }
            } else {
                if (holder.checkBox != null) {
                    holder.checkBox.setVisibility(View.GONE);
                }
                if (FeatureFlags.featureFlag279 && null != holder.playButton) {
                    holder.playButton.setImageDrawable(SkinUtils.getDrawable("icon_list_play_btn"));
                }
            }

            if (holder.checkBox != null) {
                // A reused box shows this row's tick before its listener is replaced. remove(Object)
                // drops only the first entry equal to the position string.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(selectedPositions.contains(position + ""));
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedPositions.add(position + "");
                        } else {
                            selectedPositions.remove(position + "");
                        }
                    }
                });
            }

            // The delete text and click exist only under featureFlag279. Tapping delete removes
            // this slot on the device through deletePreset, using the preset index rather than the
            // adapter position.
            if (FeatureFlags.featureFlag279) {
                if (holder.deleteText != null) {
                    holder.deleteText.setTextColor(ThemeColors.sectionColor);
                    holder.deleteText.setText(SkinUtils.getString("preset_Delete"));
                }
                if (holder.deleteLayout != null) {
                    holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            deletePreset(presetPosition);
                        }
                    });
                }
            }
        }

        // Set for empty rows too. In edit mode without featureFlag279, a tap toggles the checkbox,
        // whose listener updates selectedPositions; on an empty row that listener was removed, so
        // nothing is recorded. With featureFlag279, a tap in edit mode does nothing. Outside edit
        // mode, a tap reports the position and preset.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editMode) {
                    if (!FeatureFlags.featureFlag279) {
                        if (holder.checkBox != null) {
                            if (holder.checkBox.isChecked()) {
                                holder.checkBox.setChecked(false);
                            } else {
                                holder.checkBox.setChecked(true);
                            }
                        }
                    }
                } else {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, presetItem);
                    }
                }
            }
        });
    }

    /**
     * Uses the provider for deviceUuid or, when that is null, for the backup device, and returns
     * without action if either is missing. Only a successful delete blanks the slot through
     * clearPreset; failures are ignored.
     */
    private void deletePreset(final int position) {
        DlnaServiceProvider dsp;
        if (deviceUuid == null) {
            DeviceItem presetDevice = WAApplication.instance.backupDevice;
            if (presetDevice == null) {
                return;
            }
            dsp = DeviceServiceManager.getInstance().getServiceProvider(presetDevice.uuid);
        } else {
            dsp = DeviceServiceManager.getInstance().getServiceProvider(deviceUuid);
        }

        if (dsp == null) {
            return;
        }

        dsp.makeDlnaDeleteQueue(
                presets.get(position).name, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map result) {
                        clearPreset(position); // 单独清除
                    }

                    @Override
                    public void onFailure(Throwable e) {
                    }
                });
    }

    /**
     * Draws a rectangle outline in sliderColor, width_1 thick and dashed with dash and gap both
     * width_2. It serves as the empty-slot cover when featureFlag279 is off.
     */
    private GradientDrawable createEmptyBorder() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        int width = (int) WAApplication.appResources.getDimension(R.dimen.width_1);
        shape.setStroke(
                width,
                ThemeColors.sliderColor,
                (int) WAApplication.appResources.getDimension(R.dimen.width_2),
                (int) WAApplication.appResources.getDimension(R.dimen.width_2));
        return shape;
    }

    /**
     * 获取喜爱值对应数值的drawable
     *
     * @param favoriteValue 喜爱值
     * @return 背景drawable, null表示不显示背景
     */
    private Drawable getFavoriteDrawable(int favoriteValue) {
        // For example, value 1 gives the tag muzo_favorite_preset_1, and the drawable found is
        // tinted with sectionColor.
        String skinTag = "muzo_favorite_preset_" + favoriteValue;
        if (!SkinUtils.hasDrawable(skinTag)) {
            return null; // 没有找到对应资源，不生效
        }
        return SkinUtils.getTintedDrawable(skinTag, ThemeColors.sectionColor);
    }

    private void loadAlbumArt(KeyMappingItem presetItem, NewPresetViewHolder holder) {

        if (presetItem == null) {
            return;
        }

        // The cover is requested as a square of width_100 pixels per side.
        int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_100);
        ImageLoadConfig.OverrideSize imageCl = new ImageLoadConfig.OverrideSize(size, size);

        // coverFloatView is shown for rows with artwork; the empty branch of bindNewPreset hides
        // it again.
        if (holder.coverFloatView!=null){
            holder.coverFloatView.setVisibility(View.VISIBLE);
        }

        ImageLoadConfig.Builder configB =
                ImageLoadConfig.parseBuilder(GlideLoader.defConfig)
                        .setSkipMemoryCache(false)
                        .setAsBitmap(true)
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(imageCl);

        // Without featureFlag279, no placeholder or error image is set here, only what
        // GlideLoader.defConfig carries.
        if (FeatureFlags.featureFlag279) {
            configB.setPlaceHolderResId(SkinResources.getDrawableId("icon_browse_preset"))
                    .setErrorResId(SkinResources.getDrawableId("icon_browse_preset"));
        }
        ImageLoadConfig config = configB.build();

        GlideLoader.loadStringRes(AppContext.context, holder.coverView, presetItem.picUrl,
                config, null);
    }

    public void refreshItem(int position) {
        // This class does not override the payload form of onBindViewHolder, so the whole row is
        // rebound and the payload is not read.
        notifyItemChanged(position, R.id.vpreset_title);
    }

    /**
     * Sends the device a full key mapping list with this slot replaced by an empty item, and on
     * success blanks the local item as well.
     */
    private void clearPreset(final int position) {
        DlnaServiceProvider dps;
        if (deviceUuid == null) {
            DeviceItem presetDevice = WAApplication.instance.backupDevice;
            if (presetDevice == null) {
                return;
            }
            dps = DeviceServiceManager.getInstance().getServiceProvider(presetDevice.uuid);
        } else {
            dps = DeviceServiceManager.getInstance().getServiceProvider(deviceUuid);
        }

        if (dps == null) {
            return;
        }

        if (presets == null) {
            return;
        }

        // Slots are matched by name, so every slot sharing this one's name is sent as empty. For
        // example, if slots 2 and 5 share a name, deleting slot 2 sends both blank, while the
        // local update below blanks only slot 2.
        final KeyMappingItem presetItem = presets.get(position);
        List<KeyMappingItem> latestPresets = new ArrayList<KeyMappingItem>();
        for (int ix = 0; ix < presets.size(); ix++) {
            KeyMappingItem _preset = presets.get(ix);
            if (_preset.name.equals(presetItem.name)) {
                KeyMappingItem emptyPreset = new KeyMappingItem();
                emptyPreset.name = "";
                emptyPreset.source = "";
                emptyPreset.picUrl = "";
                latestPresets.add(emptyPreset);
            } else {
                latestPresets.add(_preset);
            }
        }

        // The local update is posted through handler, so the write into the shared KeyMappingItem
        // objects and notifyDataSetChanged run on the handler's thread. On failure nothing happens
        // and the local list is left unchanged.
        dps.afterDelKeyMapping(latestPresets, new ServiceCallback() {
            @Override
            public void onSuccess(Map result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presets.get(position).name = "";
                        presets.get(position).picUrl = "";
                        presets.get(position).source = "";
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(Throwable e) {

            }
        });
    }

    /**
     * Batch form of clearPreset for the given positions. It always uses the backup device, even
     * when deviceUuid is set.
     */
    private void clearPresets(List<String> positions) {
        DeviceItem presetDevice = WAApplication.instance.backupDevice;
        if (presetDevice == null) {
            return;
        }

        final DlnaServiceProvider dps = DeviceServiceManager.getInstance().getServiceProvider(presetDevice.uuid);
        if (dps == null) {
            return;
        }

        if (presets == null) {
            return;
        }

        List<KeyMappingItem> latestPresets = new ArrayList<KeyMappingItem>();
        // For each slot, the inner loop checks whether its name equals the name of any selected
        // slot; the first match adds an empty item and stops. For example, presets A, B and C with
        // positions ["0","2"] give [empty, B, empty].
        for (int ix = 0; ix < presets.size(); ix++) {
            KeyMappingItem presetItem = presets.get(ix);
            boolean founded = false;
            for (int i = 0; i < positions.size(); i++) {
                int position = Integer.parseInt(positions.get(i));
                KeyMappingItem _preset = presets.get(position);
                if (presetItem.name.equals(_preset.name)) {
                    KeyMappingItem emptyPreset = new KeyMappingItem();
                    emptyPreset.name = "";
                    emptyPreset.source = "";
                    emptyPreset.picUrl = "";
                    latestPresets.add(emptyPreset);
                    founded = true;
                    break;
                }
            }
            if (!founded) {
                latestPresets.add(presetItem);
            }
        }

        dps.afterDelKeyMapping(latestPresets, new ServiceCallback() {
            @Override
            public void onSuccess(Map result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs later on the handler, on the copy of the positions deleted.
                        for (int ix = 0; ix < positions.size(); ix++) {
                            int position = Integer.parseInt(positions.get(ix));
                            presets.get(position).name = "";
                            presets.get(position).picUrl = "";
                            presets.get(position).source = "";
                        }

                        notifyDataSetChanged();
                    }
                });
            }

            // Failure is only logged, and the local slots keep their names.
            @Override
            public void onFailure(Throwable e) {
                AppLogger.INSTANCE.e("MUZO-UI", "delete key mapping fail e:" + e);
            }
        });
    }

    /**
     * Looks up the source in SearchSourceInfo's title logo map. An empty source, or one missing
     * from the map, hides the logo, so a recycled row never keeps another source's icon.
     */
    private void updateSourceLogo(KeyMappingItem mappingItem, NewPresetViewHolder holder) {
        int logoResId = 0;
        if (!TextUtils.isEmpty(mappingItem.source)) {
            SearchSourceInfo ssi = SearchSourceInfo.instance;
            ArrayMap hm = ssi.getTitleLogos();
            if (hm.containsKey(mappingItem.source)) {
                logoResId = (int) hm.get(mappingItem.source);
            }
        }

        if (logoResId != 0) {
            holder.sourceView.setVisibility(View.VISIBLE);
            holder.sourceView.setImageResource(logoResId);
        } else {
            holder.sourceView.setImageDrawable(null);
            holder.sourceView.setVisibility(View.GONE);
        }
    }
}
