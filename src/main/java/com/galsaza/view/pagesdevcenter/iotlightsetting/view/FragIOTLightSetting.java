/*
 * Shows the light settings menu for the current device as a ListView of four rows: two entries
 * that open other lighting pages, an intelligent lighting switch and an explanatory note.
 * onCreateView reuses or inflates the root view and runs initView, bindSlots and initUtils in that
 * order. bindSlots needs the adapter, list, dialog and back button that initView creates. The
 * device is looked up by the backup device's uuid, and if none matches, no views are set up or
 * bound. Row taps are dispatched by each row's label, while its content holds the localized text
 * that is shown.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.dlg.WarningDialog;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerBase;
import com.galsaza.view.pagesdevcenter.iotlightsetting.view.lorraine.FragIOTLorraineIlluminationLight;
import com.galsaza.view.pagesdevcenter.iotlightsetting.view.lorraine.FragIOTLorraineLightingMode;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * IOT灯光设置
 */
public class FragIOTLightSetting extends FragSpeakerBase {
    /**
     * Set by initView from the device manager; bindSlots checks it to know whether the views were
     * set up.
     */
    private DeviceItem device = null;
    /**
     * Location prompt whose texts are set in initView; bindSlots makes both of its buttons dismiss
     * it.
     */
    private WarningDialog confirmDialog;
    private ListView listView;
    private MenuAdapter menuAdapter;

    private View headerView;
    private TextView titleView;
    private Button backButton;

    /**
     * Row kinds read by MenuAdapter.getView: an action row with a chevron, a row with a switch,
     * and a plain caption row.
     */
    private final int itemTypeAction = 1;
    private final int itemTypeToggle = 2;
    private final int itemTypeText = 0;
    /**
     * Row labels that drive navigation in the item click handler; they are compared with equals,
     * so a row's label must match one of these exactly.
     */
    private final String generalLightLabel = "General light";
    private final String lightModeLabel = "Light mode";
    private final String situationalModeLabel = "Situational mode";
    private final String illuminationLightLabel = "Illumination light";

    public void bindSlots() {
        // initView sets up no views when the device is not found, so there is nothing to bind.
        if (device == null) {
            return;
        }
        // Both the cancel and confirm actions only close the dialog.
        confirmDialog.setListener(new WarningDialog.ConfirmListener() {
            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The adapter attaches this listener to the switch in the third row when that row is
        // drawn.
        menuAdapter.setCheckedListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onLocationToggled(isChecked);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rows without a label, such as the switch row and the caption row, do nothing
                // when tapped.
                boolean isEmpty = StringUtils2.isBlank(menuAdapter.getItem(position).label);
                if (isEmpty) {
                    return;
                }
                String label = menuAdapter.getItem(position).label;
                // Each known label replaces the activity container's content with a new instance
                // of its page; a label that matches none of these does nothing.
                if (label.equals(generalLightLabel)) {
                    FragIOTGeneralLight frag = new FragIOTGeneralLight();
                    FragmentUtils.replaceFragment(getActivity(), R.id.activity_container, frag, false);
                } else if (label.equals(lightModeLabel)) {
                    FragIOTLorraineLightingMode frag = new FragIOTLorraineLightingMode();
                    FragmentUtils.replaceFragment(getActivity(), R.id.activity_container, frag, false);
                } else if (label.equals(situationalModeLabel)) {
                    FragIOTSituationalMode frag = new FragIOTSituationalMode();
                    FragmentUtils.replaceFragment(getActivity(), R.id.activity_container, frag, false);
                } else if (label.equals(illuminationLightLabel)) {
                    FragIOTLorraineIlluminationLight frag = new FragIOTLorraineIlluminationLight();
                    FragmentUtils.replaceFragment(getActivity(), R.id.activity_container, frag, false);
                }
            }
        });
    }

    public void initUtils() {
        updateTheme();
    }

    /**
     * WAApplication.instance.backupDevice must be set before this runs, since its uuid is read
     * directly. The live device is then found by that uuid. If there is no match, the method
     * returns before any view is looked up, leaving every view field null.
     */
    public void initView() {
        DeviceManager deviceManager = DeviceManager.getInstance();
        String uuid = WAApplication.instance.backupDevice.uuid;
        device = deviceManager.findDeviceByUuid(uuid);
        if (device == null) {
            return;
        }

        headerView = rootView.findViewById(R.id.vheader);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        listView = (ListView) rootView.findViewById(R.id.list);
        confirmDialog = new WarningDialog(getActivity());

        confirmDialog.setButtonTexts(SkinUtils.getString("Yes"), SkinUtils.getString("No"));
        confirmDialog.setAliasText(SkinUtils.getString("When you are 1 km away from home, the lights will turn on automatically"));
        confirmDialog.setTitleText(SkinUtils.getString("Allow MUZO to access your location while you are using the app?"));
        // The adapter is built on each view creation with the four rows from buildMenuItems.
        menuAdapter = new MenuAdapter(getActivity(), buildMenuItems());
        listView.setAdapter(menuAdapter);
        titleView.setText(SkinUtils.getString("LIGHT MODE"));
    }

    /**
     * Colours the header, title and root from ThemeColors and gives the back button the tinted,
     * skinned back icon. Each view is skipped when null, so this can run after initView returned
     * early.
     */
    private void applyThemeColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if(titleView!=null) {
            titleView.setTextColor(ThemeColors.navigationColor);
        }
        if(rootView!=null) {
            rootView.setBackgroundColor(ThemeColors.statusBarColor);
        }
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawable = SkinUtils.skinDrawable(drawable);
        drawable = SkinUtils.tintDrawable(drawable,SkinUtils.createColorStateList(ThemeColors.navigationColor,ThemeColors.secondaryTextColor));
        if(drawable!=null&&backButton!=null) {
            backButton.setBackground(drawable);
        }
    }

    private void updateTheme() {
        applyThemeColors();
    }

    private void onLocationToggled(boolean checked) {

    }

    /**
     * One menu row. type picks the layout variant in getView, label identifies the row for tap
     * handling, content is the text shown in the name view and detail fills the secondary text of
     * action rows. type stays -1 unless set, which matches no branch in getView.
     */
    class MenuItem2 {
        public int type = -1;
        public String label = "";
        public String content = "";
        public String detail = "";
    }

    /**
     * Builds the rows in a fixed order: General light, Situational mode, the Intelligent lighting
     * switch and its explanatory caption. The switch must stay third, because MenuAdapter attaches
     * the checked listener at position 2. Only the first two rows get a label, so only they
     * respond to taps; their detail stays empty.
     */
    private List<MenuItem2> buildMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        MenuItem2 item = new MenuItem2();
        item.type = itemTypeAction;
        item.label = generalLightLabel;
        item.content = SkinUtils.getString("General lighting");
        items.add(item);
        item = new MenuItem2();
        item.type = itemTypeAction;
        item.label = situationalModeLabel;
        item.content = SkinUtils.getString("Situational mode");
        items.add(item);
        item = new MenuItem2();
        item.type = itemTypeToggle;
        item.content = SkinUtils.getString("Intelligent lighting");
        items.add(item);
        item = new MenuItem2();
        item.type = itemTypeText;
        item.content = SkinUtils.getString("After this function is enabled, MUZO is allowed to obtain your geographical location. When it is 1 km away from home, the lights are turned on automatically.");
        items.add(item);
        return items;
    }

    /**
     * View references for one list row, stored as the row view's tag so a recycled row skips the
     * lookups.
     */
    class MenuItemViewHolder {
        public RelativeLayout rootLayout;
        /**
         * 内容布局
         */
        private LinearLayout contentLayout;
        public TextView nameView;
        public TextView contentView;
        public ImageView moreIcon;
        public Switch toggle;
    }

    /**
     * ListView adapter over the MenuItem2 rows passed in; each item id is simply its position.
     */
    class MenuAdapter extends BaseAdapter {
        private Context context;
        private List<MenuItem2> items = new ArrayList<>();
        private CompoundButton.OnCheckedChangeListener checkedListener;

        public MenuAdapter(Context context, List<MenuItem2> items) {
            this.context = context;
            this.items = items;
        }

        public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkedListener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MenuItem2 getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When convertView is null, a row layout is inflated and its views are cached in a new
            // holder; otherwise the holder is read back from the tag.
            MenuItemViewHolder currentHolder = null;
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.frag_iot_light_setting_list_item, null);
                currentHolder = new MenuItemViewHolder();
                currentHolder.nameView = (TextView) view.findViewById(R.id.vName);
                currentHolder.contentView = (TextView) view.findViewById(R.id.vContent);
                currentHolder.moreIcon = (ImageView) view.findViewById(R.id.vMore);
                currentHolder.toggle = (Switch) view.findViewById(R.id.onOff);
                currentHolder.rootLayout = (RelativeLayout) view;
                currentHolder.contentLayout = (LinearLayout) view.findViewById(R.id.line_content);
                view.setTag(currentHolder);
            } else {
                currentHolder = (MenuItemViewHolder) view.getTag();
            }

            // Each branch sets all four visibilities and the padding, because a recycled view may
            // come from a row of a different kind. Action rows show the name in the font_16 size,
            // the detail text and the chevron, hide the switch and pad only the left side.
            if (items.get(position).type == itemTypeAction) {
                currentHolder.nameView.setText(items.get(position).content);
                currentHolder.contentView.setText(items.get(position).detail);
                currentHolder.contentLayout.setVisibility(View.VISIBLE);
                currentHolder.toggle.setVisibility(View.GONE);
                currentHolder.contentView.setVisibility(View.VISIBLE);
                currentHolder.moreIcon.setVisibility(View.VISIBLE);
                currentHolder.nameView.setTextColor(ThemeColors.emphasisTextColor);
                currentHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        SkinUtils.getDimension(WAApplication.instance, 0, "font_16")
                );
                currentHolder.rootLayout.setPadding((int) SkinUtils.getDimension(WAApplication.instance, 0, "width_10"), 0, 0, 0);
            } else if (items.get(position).type == itemTypeToggle) {
                currentHolder.nameView.setText(items.get(position).content);
                currentHolder.contentLayout.setVisibility(View.VISIBLE);
                currentHolder.toggle.setVisibility(View.VISIBLE);
                currentHolder.contentView.setVisibility(View.GONE);
                currentHolder.moreIcon.setVisibility(View.GONE);
                currentHolder.nameView.setTextColor(ThemeColors.emphasisTextColor);
                currentHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,SkinUtils.getDimension(WAApplication.instance, 0, "font_16"));
                currentHolder.rootLayout.setPadding((int) SkinUtils.getDimension(WAApplication.instance, 0, "width_10"), 0, 0, 0);
            } else if (items.get(position).type == itemTypeText) {
                currentHolder.nameView.setText(items.get(position).content);
                currentHolder.nameView.setTextColor(ThemeColors.captionColor);
                currentHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,SkinUtils.getDimension(WAApplication.instance, 0, "font_14"));
                currentHolder.contentLayout.setVisibility(View.GONE);
                currentHolder.contentView.setVisibility(View.GONE);
                currentHolder.moreIcon.setVisibility(View.GONE);
                currentHolder.toggle.setVisibility(View.GONE);
                currentHolder.rootLayout.setPadding(
                        (int) SkinUtils.getDimension(WAApplication.instance, 0, "width_10"),
                        (int) SkinUtils.getDimension(WAApplication.instance, 0, "width_10"),
                        (int) SkinUtils.getDimension(WAApplication.instance, 0, "width_10"),
                        (int) SkinUtils.getDimension(WAApplication.instance, 0, "width_10")
                );
            }

            // the third row holds the location toggle
            if (position == 2) {
                if (checkedListener != null) {
                    currentHolder.toggle.setOnCheckedChangeListener(checkedListener);
                }
            }
            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across view recreations; a reused view is detached from its old
        // parent first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot_light_setting, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }
}
