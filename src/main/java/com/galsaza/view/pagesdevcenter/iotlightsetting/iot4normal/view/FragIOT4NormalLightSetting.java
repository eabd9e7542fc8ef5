/*
 * Light settings page with a power switch row and three rows that open the adjustment, mode and
 * scheduling pages. onResume registers with EventBus and asks the device for its status. A
 * LightStatusMessage of type 1 then updates the switch row. Flipping the switch sends a power
 * command, and tapping another row adds that row's fragment into activity_container. The fragment
 * and its adapter share the same items list, so changes made to it show up after the adapter is
 * notified.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.device.tcp.client.DeviceCommandSender;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightStatusMessage;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragIOT4NormalLightSetting extends FragTabBackBase {
    private Button backButton;
    private TextView titleView;
    private View headerView;
    private ListView listView;
    private LightSettingAdapter adapter;
    private DeviceItem device = null;
    /**
     * Row kinds read by getView: switchType rows show a toggle, and adjustType rows show content
     * text and a more icon.
     */
    private final int switchType = 0;
    private final int adjustType = 1;
    /**
     * These strings are row keys, not visible text. The click handler compares keys against them
     * to decide which page to open.
     */
    private final String lightTitle = "Light";
    private final String adjustTitle = "Light Adjustment";
    private final String modeTitle = "Lighting Mode";
    private final String timeSwitchTitle = "Time Light Switch";

    List<LightSettingItem> items;


    /**
     * Created without a Looper, so it uses the Looper of the thread that builds the fragment.
     * Message 1 rebinds the shared items and redraws the list from the handler's queue rather than
     * inside the toggle callback.
     */
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(adapter != null){
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * 发送查询灯是否开启查询状态
     */
    private void queryLightStatus(){
        // Uses the same device, provider and sender chain as sendLightPower and does nothing if
        // any link is missing. A parsed status reply reaches onEventMessage.
        if (device == null) {
            return;
        }
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(device.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender sender = provider.getTcpClient();
        if (sender != null) {
            sender.send(IOT4NormalCommands.queryStatusCommand());
        }
    }


    /**
     * 创建列表数据
     */
    private List<LightSettingItem> buildItems(){
        // The list is reused and cleared, not replaced, so the adapter that holds this same
        // reference sees the new rows.
        if(items == null){
            items = new ArrayList<LightSettingItem>();
        }
        items.clear();
        // The switch row is built first. onEventMessage updates the first row of type 0, which is
        // this one.
        LightSettingItem item = new LightSettingItem();
        item.type = switchType;
        item.key = lightTitle;
        item.title = SkinUtils.getString("iot_Light_On_Off");
        items.add(item);

        item = new LightSettingItem();
        item.type = adjustType;
        item.key = adjustTitle;
        item.title = SkinUtils.getString("iot_Adjustment");
        item.description = SkinUtils.getString("iot_Adjust_the_color_and_brightness_of_your_light");
        items.add(item);

        item = new LightSettingItem();
        item.type = adjustType;
        item.key = modeTitle;
        item.title = SkinUtils.getString("iot_Lighting_Mode");
        items.add(item);

        item = new LightSettingItem();
        item.type = adjustType;
        item.key = timeSwitchTitle;
        item.title = SkinUtils.getString("iot_Scheduling");
        item.description = SkinUtils.getString("iot_Set_a_schedule_for_your_light_to_turn_on_off_during_the_day");
        items.add(item);

        return items;
    }

    /**
     * 发送灯的开关指令
     */
    private void sendLightPower(boolean powerOn){
        if (device == null) {
            return;
        }
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(device.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender sender = provider.getTcpClient();
        if (sender != null) {
            sender.send(IOT4NormalCommands.powerCommand(powerOn));
        }
    }


    private void applyTheme(){
        if (this.headerView != null) {
            this.headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if(this.titleView != null){
            this.titleView.setTextColor(ThemeColors.navigationColor);
        }
        // With featureFlag176 on, the background is either a plain colour (featureFlag063) or the
        // launch image, and it falls back to statusBarColor if the drawable is null.
        if (FeatureFlags.featureFlag176) {
            Drawable background = null;
            if (FeatureFlags.featureFlag063) {
                background = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                background = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }
            //皮肤背景图片是否存在来决定是否使用
            if (background != null) {
                this.cview.setBackgroundDrawable(background);
            } else {
                this.cview.setBackgroundDrawable(new ColorDrawable(ThemeColors.statusBarColor));
            }
        } else {
            if (this.cview != null) {
                this.cview.setBackgroundColor(ThemeColors.statusBarColor);
            }
        }

        // The back icon is wrapped and tinted so that it shows navigationColor normally and
        // secondaryTextColor when pressed.
        Drawable drawable_back = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        drawable_back = SkinUtils.wrapDrawable(drawable_back);
        drawable_back = SkinUtils.tintDrawable(drawable_back,
                SkinUtils.createPressedColorList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor));
        if (drawable_back != null && backButton != null) {
            backButton.setBackground(drawable_back);
        }
    }

    private void updateTheme() {
        applyTheme();
    }

    @Override
    public void bindSlots() {
        if (backButton != null){
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        if (adapter != null) {
            // The item's stored state is flipped so the next getView tints the track and sets the
            // switch to match. The command then sends the new state that the switch reports.
            adapter.setToggleListener(new LightToggleListener() {
                @Override
                public void onToggle(boolean isChecked,LightSettingItem item) {
                    item.checked = !item.checked;
                    refreshHandler.sendEmptyMessage(1);
                    sendLightPower(isChecked);
                }
            });
        }
        if(listView != null){
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                    // Rows with a blank key are ignored. The light row has no click action because
                    // its toggle handles power.
                    if (StringUtils2.isBlank(adapter.getItem(pos).key)) {
                        return;
                    }
                    final String actionKey = adapter.getItem(pos).key;
                    if (actionKey.equals(lightTitle)) {

                    } else if(actionKey.equals(adjustTitle)){
                        FragIOT4NormalLightingAdjust frag = new FragIOT4NormalLightingAdjust();
                        FragmentUtils.addFragment(getActivity(),R.id.activity_container,frag,true);
                    } else if(actionKey.equals(modeTitle)){
                        FragIOT4NormalSituationalMode frag = new FragIOT4NormalSituationalMode();
                        FragmentUtils.addFragment(getActivity(),R.id.activity_container,frag,true);
                    } else if(actionKey.equals(timeSwitchTitle)){
                        FragIOT4NormalTimeLightSwitch frag = new FragIOT4NormalTimeLightSwitch();
                        FragmentUtils.addFragment(getActivity(),R.id.activity_container,frag,true);
                    }
                }

            });
        }
    }
    @Override
    public void initUtils() {
        updateTheme();
    }
    @Override
    public void initView() {
        // The device is taken from backupDevice only once. Later rebuilds keep the device that was
        // already set.
        if(device == null){
            device = WAApplication.instance.backupDevice;
        }
        headerView = cview.findViewById(R.id.vheader);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        listView = (ListView) cview.findViewById(R.id.list);

        // A new adapter is created on every rebuild. bindSlots must run after this so that the
        // toggle listener is attached to the current adapter.
        adapter = new LightSettingAdapter(getActivity());
        adapter.setItems(buildItems());
        listView.setAdapter(adapter);


        String title = SkinUtils.getString("iot_Light_Settings");
        titleView.setText(title);
        initPageView(cview);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (null == cview) {
            cview = inflater.inflate(R.layout.frag_iot4normal_light_setting, null);
        }
        // The order matters. bindSlots needs the views and adapter from initView, and initUtils
        // themes the views that initView found.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    /**
     * Runs on the main thread, so it is safe to update the list views here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(LightStatusMessage message){
        if(items == null || items.size() == 0){
            return;
        }
        // Only power replies (type 1) change this page. Percentage and colour updates are ignored.
        if(message.getType() != 1){ //不更新百分比和颜色
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            LightSettingItem item = items.get(i);
            // Copies the power state into the first switch row and stops there, then redraws the
            // list.
            if(item.type == 0){
                item.checked = message.isPowerOn();
                break;
            }
        }
        if(adapter != null){
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the register call in onResume. EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before the query so that a quick reply is not missed.
        EventBus.getDefault().register(this);
        queryLightStatus();
    }

    class LightSettingItem {
        public LightSettingItem(){
            // Type -1 matches neither branch in getView, so such a row only binds the shared view
            // and sets nothing on it.
            type = -1;
            key = "";
            title = "";
            content = "";
            description = "";
            checked = false;
        }

        public int type;
        public boolean checked;
        public String key;
        public String title;
        public String content;
        public String description; //描述
    }

    class LightSettingAdapter extends BaseAdapter {
        private Context context;
        private List<LightSettingItem> items = new ArrayList<>();

        /**
         * Holds only the holder of the row being bound; each row view keeps its own holder in its
         * tag.
         */
        private ItemViewHolder holder;
        private LightToggleListener toggleListener;

        public LightSettingAdapter(Context context) {
            this.context = context;
        }

        @Override
        public LightSettingItem getItem(int position) {
            return items.get(position);
        }

        public void setItems(List<LightSettingItem> items) {
            this.items = items;
        }

        public void setToggleListener(LightToggleListener listener){
            this.toggleListener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated once and then recycled, with their child views cached in the tag
            // so they are not looked up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.frag_iot_light_setting_list_item, null);
                holder = new ItemViewHolder();
                holder.titleText = convertView.findViewById(R.id.vName);
                holder.contentText = convertView.findViewById(R.id.vContent);
                holder.moreIcon = convertView.findViewById(R.id.vMore);
                holder.toggle = convertView.findViewById(R.id.onOff);
                holder.root = (RelativeLayout) convertView;
                holder.contentLayout = convertView.findViewById(R.id.line_content);
                holder.descText = convertView.findViewById(R.id.tv_desc1);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            final LightSettingItem item = items.get(position);
            if (item.type == switchType) {
                holder.titleText.setText(item.title);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.toggle.setVisibility(View.VISIBLE);
                holder.contentText.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);

                //开关开闭配色
                Drawable thumb = SkinUtils.getDrawable(WAApplication.instance, 0,
                        "global_switch_track");
                // The checked list uses the same colour for both states, so the track colour comes
                // only from item.checked. This is why the list is redrawn after a toggle.
                int color = ThemeColors.secondaryTextColor;
                if (item.checked){
                    color = ThemeColors.accentColor;
                }
                ColorStateList colorList = SkinUtils.createCheckedColorList(color, color);
                if (colorList != null) {
                    thumb = SkinUtils.tintDrawable(thumb, colorList);
                }
                if(thumb != null){
                    holder.toggle.setTrackDrawable(thumb);
                }
                // setChecked is called here on a recycled view that may still have the previous
                // row's listener. The isPressed check below stops that call from sending a
                // command.
                holder.toggle.setChecked(item.checked);

                holder.titleText.setTextColor(ThemeColors.emphasisTextColor);
                // A unit of 0 means the size is given in pixels.
                holder.titleText.setTextSize(0, SkinUtils.getDimension(WAApplication.instance, 0,
                        "font_16"));
                if (holder.toggle.getVisibility() == View.VISIBLE) {
                    // A new listener is attached on every bind so that it captures this row's
                    // item.
                    holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked) {
                            // Only changes made by the user's touch go through; changes made in
                            // code, such as setChecked during binding, are skipped.
                            if (!buttonView.isPressed()) {
                                return;
                            }
                            if(toggleListener != null){
                                toggleListener.onToggle(isChecked,item);
                            }
                        }

                    });
                }

            } else if (item.type == adjustType) {
                holder.titleText.setText(item.title);
                holder.contentText.setText(item.content);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.toggle.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.moreIcon.setVisibility(View.VISIBLE);

                // A blank description hides the second line, so recycled views do not show text
                // left over from another row.
                if (!StringUtils2.isBlank(item.description)) {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(item.description);
                } else {
                    holder.descText.setVisibility(View.GONE);
                }

                holder.descText.setTextColor(ThemeColors.emphasisTextColor);

                holder.titleText.setTextColor(ThemeColors.emphasisTextColor);
                holder.titleText.setTextSize(0, SkinUtils.getDimension(WAApplication.instance, 0,
                        "font_16"));
            }

            return convertView;
        }
    }

    class ItemViewHolder {
        public TextView titleText;
        public Switch toggle;
        public TextView contentText;
        public ImageView moreIcon;
        public RelativeLayout root;
        public TextView descText;

        private LinearLayout contentLayout;
    }
    /**
     * Callback from the adapter to the fragment, carrying the switch's new state and its row.
     */
    interface LightToggleListener{
        void onToggle(boolean isChecked, LightSettingItem item);
    }

}
