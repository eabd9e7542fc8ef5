/*
 * Shows the current speaker's preset slots in a full-screen popup, with a swipe-to-delete list
 * backed by PresetAdapter. refreshPresets posts to the handler and fits the incoming list to the
 * device's preset_key count, capped by FeatureFlags.maxPresetCount. Tapping a row passes its
 * position and the adapter's list to presetSelectListener and closes the popup; when the slot has
 * a name, a confirmation comes first. Deleting a row removes its queue on the device, then
 * clearPreset writes a new key mapping, and PresetUpdateCallback with ClearItemRunnable blanks the
 * row. updateHeader fills the header with the queue's display name and wires the back button.
 */
package com.galsaza.view.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.LoadingPopupWindow;
import com.skin.SkinUtils;
import com.swipemenulistview.SwipeMenu;
import com.swipemenulistview.SwipeMenuCreator;
import com.swipemenulistview.SwipeMenuItem;
import com.swipemenulistview.SwipeMenuListView;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.PresetAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.StatusBarUtils;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import config.FeatureFlags;
import config.ThemeColors;

public class PresetKeyDialog extends LoadingPopupWindow {
    // Strips source-specific suffixes from a queue name to get the label shown to the user.
    public static String toDisplayName(String queue) {
        String displayName = queue;
        // Branch order matters: each test uses contains, so the first marker found wins, and the
        // specific '_#~' suffixes are tried before the generic one. For 'A_#~B_#~ttdt' the ttdt
        // branch gives 'A_#~B', whereas the generic split would give 'A'.
        if (queue.contains("RecentlyQueue")) {
            displayName = SkinUtils.getString("preset_Recently_Played");
        } else if (queue.contains("WiimuCustomList")) {
            // A custom list loses its prefix first and then its '_#~' tail, so a name carrying
            // both is reduced to the part between them.
            displayName = queue.replace("WiimuCustomList_", "");
            if (displayName.contains("_#~")) {
                displayName = displayName.split("_#~")[0];
            }
        } else if (queue.contains("MyFavouriteQueue")) {
            displayName = SkinUtils.getString("favorite_Favorites");
        } else if (queue.contains("_#~ttpodsearch")) {
            displayName = queue.split("_#~ttpodsearch")[0];
        } else if (queue.contains("_#~ttdt")) {
            displayName = queue.split("_#~ttdt")[0];
        } else if (queue.contains("_#~xmly")) {
            displayName = queue.split("_#~xmly")[0];
        } else if (queue.contains("_#~mytfcard")) {
            displayName = queue.split("_#~mytfcard")[0];
        } else if (queue.contains("_#~download")) {
            displayName = queue.split("_#~download")[0];
        } else if (queue.contains("_#~spotify")) {
            displayName = queue.split("_#~spotify")[0];
        } else if (queue.contains("_#~qingting")) {
            displayName = queue.split("_#~qingting")[0];
        } else if (queue.contains("_#~")) {
            displayName = queue.split("_#~")[0];
        } else if (queue.contains("#$~^")) {
            // split takes a regular expression, in which '$' and '^' are metacharacters, so the
            // marker is quoted to be matched literally; 'Radio#$~^1' gives 'Radio'.
            return queue.split(Pattern.quote("#$~^"))[0];
        }
        // A queue matching no marker is returned as it came in.
        return displayName;
    }

    // Keeps the first maxPresetSize entries and pads with empty items up to maxPresetSize.
    public static List<KeyMappingItem> fitPresetList(List<KeyMappingItem> src, int maxPresetSize) {
        List<KeyMappingItem> out = new ArrayList();
        // A maxPresetSize below 1 gives an empty list whatever src holds.
        if (maxPresetSize < 1) {
            return out;
        }
        int i;
        int i2;
        // Key1 of the speaker's key mapping is element 0: row 0 plays preset 1.
        if (src == null || src.size() == 0) {
            // An empty or null source still yields maxPresetSize blank slots, so every preset key
            // shows a row.
            for (i = 0; i < maxPresetSize; i++) {
                out.add(new KeyMappingItem());
            }
        } else if (src.size() > maxPresetSize) {
            // Longer lists are cut: 8 entries with maxPresetSize 6 keep entries 0 to 5, and the
            // result is a subList view of src, not a copy.
            out = src.subList(0, maxPresetSize);
        } else {
            // out views all of src, so the padding added below goes through the view into src
            // itself; 4 entries with maxPresetSize 6 end with 2 new empty items.
            out = src.subList(0, src.size());
            i = src.size();
            // The loop runs maxPresetSize - size times, which tops the view up to maxPresetSize
            // entries.
            for (i2 = 0; i2 < maxPresetSize - i; i2++) {
                out.add(new KeyMappingItem());
            }
        }
        return out;
    }

    /**
     * Created on the constructing thread, so the posts from refreshPresets and
     * PresetUpdateCallback run on that thread's looper.
     */
    Handler handler = new Handler();
    PresetAdapter adapter;
    Activity activity;
    View headerView;
    /**
     * Gives every row one swipe menu item, the delete entry, which is why onMenuItemClick treats
     * index 0 as delete.
     */
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(PresetKeyDialog.this.activity);
            deleteItem.g(new ColorDrawable(-65536));
            deleteItem.k((int) PresetKeyDialog.this.activity.getResources().getDimension(R.dimen.width_90));
            deleteItem.setTitle(SkinUtils.getString("preset_Delete"));
            deleteItem.i(-1);
            deleteItem.j(18);
            menu.a(deleteItem);
        }
    };
    View contentView;
    private SwipeMenuListView menuListView = null;
    RelativeLayout rootLayout = null;
    Button backButton;
    TextView titleView;
    private TextView deviceNameView;
    Button moreButton;
    TextView presetNameView;
    TextView presetDescView;
    LinearLayout presetInfoLayout;
    /**
     * Receives the tapped row's position and the adapter's list; while it is null, row taps never
     * close the popup.
     */
    PresetAdapter.OnPresetsChangedListener presetSelectListener;

    public PresetKeyDialog(Activity activity) {
        super(activity);
        AppLog.e("UI", "page=" + PresetKeyDialog.class.getSimpleName());
        this.activity = activity;
        if (FeatureFlags.themedPresetHeader) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_preset_key_new, null);
        } else {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_preset_key_new, null);
        }
        setContentView(contentView);
        setWidth(-1);
        setHeight(-1);
        setOutsideTouchable(true);
        setFocusable(true);
        // When drawing behind the system bars, clipping is turned off and the content is padded by
        // the status bar height on top and the navigation bar height at the bottom, or 0 when the
        // device has none, so rows are not hidden under the bars.
        if (FeatureFlags.drawBehindSystemBars) {
            setClippingEnabled(false);
            int paddingBottom = StatusBarUtils.ViewUtils.hasNavigationBar(activity) ? StatusBarUtils.ViewUtils.getNavigationBarHeight(activity) : 0;
            contentView.setPadding(0, StatusBarUtils.ViewUtils.getStatusBarHeight(), 0, paddingBottom);
        }
        // A custom background is either a solid theme color or a launch image, and the image is
        // only applied when the resource loads non-null.
        if (FeatureFlags.customPopupBackground) {
            Drawable backgroundDrawable;
            if (FeatureFlags.solidPopupBackground) {
                backgroundDrawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                backgroundDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            if (backgroundDrawable != null) {
                setBackgroundDrawable(backgroundDrawable);
            }
        } else {
            setBackgroundDrawable(new ColorDrawable(ThemeColors.contentBackgroundColor));
        }
        setAnimationStyle(R.style.dlg_favorite_anim_style);
        this.presetInfoLayout = (LinearLayout) contentView.findViewById(R.id.line_preset_info);
        this.presetNameView = (TextView) contentView.findViewById(R.id.vpreset_name);
        this.presetDescView = (TextView) contentView.findViewById(R.id.vpreset_desc);
        this.menuListView = (SwipeMenuListView) contentView.findViewById(R.id.vlist);
        this.rootLayout = (RelativeLayout) contentView.findViewById(R.id.vview_layout);
        this.headerView = contentView.findViewById(R.id.vheader);
        this.backButton = (Button) contentView.findViewById(R.id.vback);
        this.titleView = (TextView) contentView.findViewById(R.id.vtitle);
        this.deviceNameView = (TextView) contentView.findViewById(R.id.tv_device_name);
        this.moreButton = (Button) contentView.findViewById(R.id.vmore);
        this.moreButton.setVisibility(View.INVISIBLE);
        Drawable icon = SkinUtils.copyDrawable(activity.getResources().getDrawable(R.drawable.select_icon_menu_back));
        icon = SkinUtils.applyTint(icon, SkinUtils.createColorStateList(ThemeColors.panelBackgroundColor, ThemeColors.secondaryTextColor));
        if (!(this.backButton == null || icon == null)) {
            this.backButton.setBackground(icon);
        }
        this.headerView.setBackgroundColor(ThemeColors.headerBackgroundColor);
        if (FeatureFlags.newPresetStyle) {
            this.titleView.setText(SkinUtils.getString("NewPreset_Save_As_Preset"));
            // The device label uses the current device's name and falls back to its devStatus ssid
            // when the name is empty; with no current device the label is left as laid out.
            if (WAApplication.instance.currentDevice != null) {
                String deviceName = WAApplication.instance.currentDevice.Name;
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = WAApplication.instance.currentDevice.devStatus.ssid;
                }
                if (FeatureFlags.newPresetStyle) {
                    this.deviceNameView.setText(deviceName);
                    this.deviceNameView.setTextColor(ThemeColors.sectionColor);
                }
            }
        } else {
            this.titleView.setText(SkinUtils.getString("preset_Preset"));
        }
        this.titleView.setTextColor(ThemeColors.panelBackgroundColor);
        adjustTitleLayout();
        this.rootLayout.setBackgroundColor(ThemeColors.contentBackgroundColor);
        // The adapter is created here and kept in the field, so every later getItems and setItems
        // call works on this one instance.
        this.menuListView.setAdapter(this.adapter = new PresetAdapter(activity));
        this.menuListView.setMenuCreator(this.menuCreator);
        // Any touch reaching the root layout closes the popup; returning false leaves the event
        // unconsumed.
        this.rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PresetKeyDialog.this.dismiss();
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        this.menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // items and position are final, so the confirmation listener below still refers to
                // this tap's list and row when it fires later.
                final List<KeyMappingItem> items = PresetKeyDialog.this.adapter.getItems();
                KeyMappingItem item = items.get(position);
                final String itemName = PresetKeyDialog.getPresetDisplayName(activity, item);
                // When hasName() reports true, the choice first goes through a confirmation dialog
                // showing the display name. Otherwise it is applied at once.
                if (item.hasName()) {
                    ConfirmDialog dlgConfirm = new ConfirmDialog(activity);
                    dlgConfirm.setMessage(itemName);
                    dlgConfirm.setButtonTexts(SkinUtils.getString("preset_Cancel"), SkinUtils.getString("preset_Confirm"));
                    dlgConfirm.setListener(new ConfirmDialog.Listener() {
                        @Override
                        public void onConfirm(Dialog dlg) {
                            // The popup closes only when a listener is set, but the confirmation
                            // dialog is dismissed in either case.
                            if (PresetKeyDialog.this.presetSelectListener != null) {
                                PresetKeyDialog.this.presetSelectListener.onItemsChanged(position, items);
                                PresetKeyDialog.this.dismiss();
                            }
                            dlg.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dlg) {
                            dlg.dismiss();
                        }
                    });
                    dlgConfirm.show();
                } else if (PresetKeyDialog.this.presetSelectListener != null) {
                    PresetKeyDialog.this.presetSelectListener.onItemsChanged(position, items);
                    PresetKeyDialog.this.dismiss();
                }
            }
        });
        this.menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                if (index == 0) {
                    PresetKeyDialog.this.deletePreset(position);
                }
                return false;
            }
        });
        this.menuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void a(int position) {
            }

            @Override
            public void b(int position) {
            }
        });
        this.menuListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void a(int position) {
            }

            @Override
            public void b(int position) {
            }
        });
    }

    private void deletePreset(final int position) {
        if (this.handler == null) {
            return;
        }
        if (this.adapter != null && this.adapter.getItems() != null) {
            // The loading view is shown before the asynchronous queue delete; the failure path and
            // the missing-provider path hide it here, and the success path leaves that to
            // PresetUpdateCallback after the key mapping is written.
            KeyMappingItem item = this.adapter.getItems().get(position);
            showLoadingView();
            DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(WAApplication.instance.currentDevice.uuid);
            if (provider != null) {
                // Deletes the device queue named by this slot; the slot is cleared in the key
                // mapping only after that succeeds.
                provider.makeDlnaDeleteQueue(item.name, new ServiceMessages.ServiceCallback() {
                    @Override
                    public void onSuccess(Map response) {
                        // The callback looks the slot up in the adapter's list again when it
                        // fires, and blanking its name here also sets the name that clearPreset
                        // matches on to an empty string.
                        PresetKeyDialog.this.adapter.getItems().get(position).name = "";
                        PresetKeyDialog.this.adapter.getItems().get(position).picUrl = "";
                        PresetKeyDialog.this.clearPreset(position);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        PresetKeyDialog.this.dismissLoadingView();
                    }
                });
            } else {
                dismissLoadingView();
            }
        }
    }

    public static String getPresetDisplayName(Context context, KeyMappingItem item) {
        // A null item gives an empty string rather than reaching toDisplayName.
        if (item == null) {
            return "";
        }
        return toDisplayName(item.name);
    }

    private void adjustTitleLayout() {
        // When the title is left-aligned, both views get wrap-content sizes and are vertically
        // centered; the back container sits at the parent's left edge with a small margin, and the
        // title is placed to its right.
        if (FeatureFlags.leftAlignedTitle) {
            View backTag = this.contentView.findViewById(R.id.rl_back);
            RelativeLayout.LayoutParams _param;
            if (backTag != null) {
                _param = new RelativeLayout.LayoutParams(-2, -2);
                _param.addRule(15);
                _param.addRule(9);
                _param.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                backTag.setLayoutParams(_param);
            }
            if (this.titleView != null) {
                _param = new RelativeLayout.LayoutParams(-2, -2);
                _param.addRule(15);
                _param.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                _param.addRule(1, R.id.rl_back);
                this.titleView.setLayoutParams(_param);
            }
        }
    }

    private void clearPreset(int position) {
        List<KeyMappingItem> items = this.adapter.getItems();
        if (items != null) {
            DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(WAApplication.instance.currentDevice.uuid);
            if (provider != null) {
                int i;
                // Every slot whose name equals the clicked slot's current name is replaced by a
                // fresh empty item, and the rest are kept. Because deletePreset has already
                // blanked that name, names ['A', '', 'B'] with position 0 become ['', '', 'B'] and
                // then a new list whose first two entries are new empty items.
                KeyMappingItem clearOldItem = items.get(position);
                List<KeyMappingItem> newList = new ArrayList();
                for (i = 0; i < items.size(); i++) {
                    KeyMappingItem old = items.get(i);
                    if (old.name.equals(clearOldItem.name)) {
                        KeyMappingItem newItem = new KeyMappingItem();
                        newItem.name = "";
                        newItem.source = "";
                        newItem.picUrl = "";
                        newList.add(newItem);
                    } else {
                        newList.add(old);
                    }
                }
                // newList is what the device receives, while the callback gets the adapter's own
                // list and position, so the row on screen is blanked once the write succeeds.
                provider.makeDlnaSetKeyMapping(newList, new PresetUpdateCallback(this, items, position));
            }
        }
    }

    @Override
    protected View getLoadingTarget() {
        return this.contentView;
    }

    public void processQueueName(String queue, String devicetype) {
        if (queue.equals("RecentlyQueue")) {
            SkinUtils.getString("preset_Recently_Played");
        } else if (queue.contains("WiimuCustomList")) {
            queue.replace("WiimuCustomList_", "");
        } else if (queue.contains("MyFavouriteQueue")) {
            SkinUtils.getString("favorite_Favorites");
        } else if (queue.contains("_#~ttpodsearch")) {
            queue.replace("_#~ttpodsearch", "");
        } else if (queue.contains("SPOTIFY")) {
            SkinUtils.getString("Spotify");
        } else if (queue.contains("_#~")) {
            String temp = queue.split("_#~")[0];
        }
    }

    public void updatePresetAt(KeyMappingItem item, int index) {
        List<KeyMappingItem> listPresets = this.adapter.getItems();
        // An empty or null list is left alone. Otherwise the slot at index is replaced, which
        // throws for an index outside the list, and the same list is handed back to setItems to
        // refresh the adapter.
        if (listPresets != null && listPresets.size() != 0) {
            listPresets.set(index, item);
            this.adapter.setItems(listPresets);
        }
    }

    public void updatePreset(KeyMappingItem item) {
        List<KeyMappingItem> presetList = this.adapter.getItems();
        for (int i = 0; i < presetList.size(); i++) {
            // Matches on trimmed names and replaces only the first hit, so ' Jazz' replaces 'Jazz
            // '; with no match the list is still passed back to setItems unchanged.
            if (presetList.get(i).name.trim().equals(item.name.trim())) {
                presetList.set(i, item);
                break;
            }
        }
        this.adapter.setItems(presetList);
    }

    public void updateHeader(String queue) {
        String titleText;
        String description;
        String colorHex;
        // Both branches format the title string with the display name HTML-encoded and wrapped in
        // a font tag in the accent color, so a name such as 'Rock & Roll' is shown as text instead
        // of being read as markup.
        if (FeatureFlags.themedPresetHeader) {
            titleText = SkinUtils.getString("preset_Preset____playlist_for_easy_access");
            description = SkinUtils.getString("preset_Access_your_favorite_music_from_the_relevant_buttons_on_the_remote_control_or_the_speaker");
            // With the new preset style the title and description switch to the new-style strings;
            // this themed branch also sets the header text colors, which the plain branch leaves
            // as laid out.
            if (FeatureFlags.newPresetStyle) {
                titleText = SkinUtils.getString("muzohome_NewPreset_Save_playlist_or_station_____as_Preset_");
                description = SkinUtils.getString("NewPreset_Access_them_effortlessly_with_app__remote_or_on_device_button_");
            }
            colorHex = HtmlUtils.toHexColor(ThemeColors.accentColor);
            if (this.presetNameView != null) {
                this.presetNameView.setTextColor(ThemeColors.sectionColor);
                this.presetNameView.setText(Html.fromHtml(String.format(titleText, new Object[]{"<font color=" + colorHex + ">" + TextUtils.htmlEncode(toDisplayName(queue)) + "</font>"})));
            }
            if (this.presetDescView != null) {
                this.presetDescView.setTextColor(ThemeColors.secondaryTextColor);
                this.presetDescView.setText(description);
            }
            // The back button gets its dismiss listener only in updateHeader, so it does nothing
            // until this has been called.
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PresetKeyDialog.this.dismiss();
                }
            });
            return;
        }
        titleText = SkinUtils.getString("preset_Preset____playlist_for_easy_access");
        description = SkinUtils.getString("preset_Access_your_favorite_music_from_the_relevant_buttons_on_the_remote_control_or_the_speaker");
        colorHex = HtmlUtils.toHexColor(ThemeColors.accentColor);
        if (this.presetNameView != null) {
            titleText = String.format(titleText, new Object[]{"<font color=" + colorHex + ">" + TextUtils.htmlEncode(toDisplayName(queue)) + "</font>"});
            this.presetNameView.setText(Html.fromHtml(titleText));
        }
        if (this.presetDescView != null) {
            this.presetDescView.setText(description);
        }
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresetKeyDialog.this.dismiss();
            }
        });
    }

    public void refreshPresets(final List<KeyMappingItem> list) {
        // Runs on the handler and does nothing when there is no current device or device status.
        // The slot count is the device's preset_key capped by FeatureFlags.maxPresetCount: a
        // device reporting 10 with a cap of 6 shows 6 rows.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (WAApplication.instance.currentDevice != null && WAApplication.instance.currentDevice.devStatus != null) {
                    int maxPresetSize = WAApplication.instance.currentDevice.devStatus.preset_key;
                    if (maxPresetSize > FeatureFlags.maxPresetCount) {
                        maxPresetSize = FeatureFlags.maxPresetCount;
                    }
                    PresetKeyDialog.this.adapter.setItems(PresetKeyDialog.fitPresetList(list, maxPresetSize));
                }
            }
        });
    }

    public void setPresetSelectListener(PresetAdapter.OnPresetsChangedListener presetSelectListener) {
        this.presetSelectListener = presetSelectListener;
    }

    public PresetKeyDialog(Activity activity, String brand) {
        this(activity);
        // For two specific brand strings the content view gets a fixed dark background on top of
        // the theme setup done by the main constructor.
        if (brand.equals("Rhapsody") || brand.equals("AldiLife")) {
            contentView.setBackgroundColor(Color.parseColor("#2a2a2a"));
        }
    }
}
