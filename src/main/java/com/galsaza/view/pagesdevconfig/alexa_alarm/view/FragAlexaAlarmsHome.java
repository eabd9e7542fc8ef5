/*
 * Shows the Alexa alarms of the device in WAApplication.backupDevice as a list, with the first
 * alarm's time in a header. Loading runs as a chain. onResume and each AlexaAlarmItem event call
 * refreshAlarms, and its HTTP reply goes to loadAlarmStatus and then parseAlarms, which fills
 * alarmStatusList. browseActionQueue then posts message 1 to handler once the device's ActionQueue
 * reports a QueueContext, and handler runs refreshList. onCreateView builds the views once,
 * calling initView, bindSlots and initUtils in that order. onPause drops pending messages and
 * stops event delivery until the next onResume.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.HtmlUtils;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.pagesdevconfig.alarmtime.adapter.AlarmListAdapter;
import com.galsaza.view.pagesdevconfig.alarmtime.AlexaAlarmParser;
import com.galsaza.view.pagesdevconfig.alarmtime.TimeConverter;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragAlexaAlarmsHome extends FragAlexaAlarmBase {

    /**
     * Reached from moreButton; puts FragAlarmSourceList in the R.id.vfrag container in place of
     * this page.
     */
    private void openSourceList() {
        FragAlarmSourceList frag = new FragAlarmSourceList();
        FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, frag, true);
    }

    /**
     * Last step before the list is redrawn. The refresh message is posted only when the browse
     * succeeds with a QueueContext key, so with no provider for deviceItem.uuid, a failure, or a
     * map without that key, the parsed alarms are not shown.
     */
    private void browseActionQueue() {
        final DlnaServiceProvider provider = DeviceServiceManager.getInstance().getDlnaServiceProvider(deviceItem.uuid);
        if (provider == null) {
            return;
        }

        provider.browseQueue("ActionQueue", new ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                AppLog.e("MUZO-UI", "alexa alarm browse queue exception: " + error.getMessage());
            }

            @Override
            public void onSuccess(Map support) {
                if (support == null) return;
                if (!support.containsKey("QueueContext")) return;

                AppLog.e("MUZO-UI", "browse presstype queue: " + support.get("QueueContext"));
                // Posting message 1 instead of calling refreshList directly runs the update on the
                // handler's Looper thread and lets onPause cancel it.
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Starts the load chain; the reply arrives in alarmCallback.
     */
    private void refreshAlarms() {
        DeviceSettingAction.queryPlayStatus(deviceItem, alarmCallback);
    }

    /**
     * The loading view is dismissed whether the property lookup fails or succeeds, and only a
     * successful lookup goes on to parse payload.
     */
    private void loadAlarmStatus(final String payload) {
        DeviceSettingAction.fetchDevicePropertyFromRouter(deviceItem, null, new DeviceSettingAction.DevicePropertyCallback() {
            @Override
            public void onError(Throwable error) {
                dismissLoadingView();
            }

            @Override
            public void onPropertyLoaded(String ssid, DeviceProperty property) {
                dismissLoadingView();
                parseAlarms(payload, property);
            }
        });
    }

    /**
     * Replaces both alexaAlarmItem and alarmStatusList with what the parser returns, then waits on
     * browseActionQueue before anything is displayed.
     */
    private void parseAlarms(String payload, DeviceProperty property) {
        alexaAlarmItem = AlexaAlarmParser.parseAlexaAlarm(payload);
        alarmStatusList = alexaAlarmItem.getmAlarmsList();
        browseActionQueue();
    }

    /**
     * Fills the header from one alarm, preferring its local time and falling back to getTime()
     * when that is blank; a null item leaves the header unchanged.
     */
    private void showAlarmItem(AlarmStatusInfoItem item) {
        if (item == null) {
            return;
        }
        alarmInfoLayout.setVisibility(View.VISIBLE);
        String time = item.getLocalTime();
        if (StringUtils2.isBlank(time)) {
            time = item.getTime();
        }
        timeView.setText(time);
    }

    /**
     * Tints the add icon for the more button with the navigation and secondary text colours, and
     * the alarm icon with the secondary text colour. Both views are null-checked because initView
     * can return before finding them.
     */
    private void updateTheme() {
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_mymusic_edit_add);
        Drawable drawable_1 = SkinUtils.wrapDrawable(drawable);
        Drawable drawable_2 = SkinUtils.tintDrawable(drawable_1, SkinUtils.createColorStateList(config.ThemeColors.navigationColor, config.ThemeColors.secondaryTextColor));
        if (drawable_2 != null) {
            if (moreButton != null) {
                moreButton.setBackground(drawable_2);
            }
        }

        // set alarm icon
        Drawable icon = WAApplication.appResources.getDrawable(R.drawable.devicemanage_alarmsetting_001_an);
        Drawable newIcon = SkinUtils.tintDrawableWithColor(WAApplication.instance, icon, config.ThemeColors.secondaryTextColor);
        if (alarmIcon != null && newIcon != null) {
            alarmIcon.setImageDrawable(newIcon);
        }
    }

    /**
     * Reached only through handler message 1. A null or empty list hides the header and hands that
     * list to the adapter. Otherwise the header shows the first alarm and applySources updates the
     * adapter.
     */
    private void refreshList() {
        if (adapter == null) return;

        if (alarmStatusList == null || alarmStatusList.size() == 0) {
            alarmInfoLayout.setVisibility(View.GONE);
            adapter.setAlarmList(alarmStatusList);
            adapter.notifyDataSetChanged();
            return;
        }

        showAlarmItem(alarmStatusList.get(0));

        applySources();
    }

    /**
     * Gives every alarm the same source string, taken from the static TimeConverter.sourceItem, or
     * "" when that item is null or its Source is blank. For example, three alarms and a Source of
     * "X" all end up with source "X".
     */
    private void applySources() {
        if (alarmStatusList == null || alarmStatusList.size() <= 0) return;

        if (alexaAlarmItem != null) {
            alexaAlarmItem.setToneid(6);
        }
        int size = alarmStatusList.size();
        for (int i = 0; i < size; ++i) {
            AlarmStatusInfoItem item = alarmStatusList.get(i);
            if (TimeConverter.sourceItem == null || StringUtils2.isBlank(TimeConverter.sourceItem.Source)) {
                item.setSource("");
            } else {
                String source = TimeConverter.sourceItem.Source;
                item.setSource(source);
            }
        }

        adapter.setAlarmList(alarmStatusList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the queryPlayStatus reply. Only an HttpResult moves on, and its message becomes the
     * alarm payload; other results are ignored. A failure dismisses the loading view and logs.
     */
    private NoOpCallback alarmCallback = new NoOpCallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            if (result != null && result instanceof HttpResult) {
                HttpResult httpResult = (HttpResult) result;
                AppLog.e("Device-Setting", "get alexa alarm response: " + httpResult.message);
                loadAlarmStatus(httpResult.message);
            }
        }

        @Override
        public void onFailure(Exception error) {
            super.onFailure(error);
            dismissLoadingView();
            AppLog.e("Device-Setting", "get alexa alarm Exception: " + error.getMessage());
        }
    };

    /**
     * Does nothing when initView returned before assigning the buttons and the adapter.
     */
    @Override
    public void bindSlots() {
        if (backButton == null) return;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) return;
                getActivity().finish();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSourceList();
            }
        });

        adapter.setOnItemSelectedListener(new AlarmListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    /**
     * Runs after initView, so the themed drawables land on views already found in the layout.
     */
    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * When backupDevice is null, every view field stays null and no loading view is shown, which
     * bindSlots and updateTheme guard against. Otherwise the adapter is bound to the starting
     * empty alarmStatusList, and the loading view is shown for the load chain to dismiss later.
     */
    @Override
    public void initView() {
        DeviceItem newDevice = WAApplication.instance.backupDevice;
        if (newDevice == null) return;
        deviceItem = newDevice;

        alarmInfoLayout = (LinearLayout) rootView.findViewById(R.id.alarm_item_info_layout);
        labelView = (TextView) rootView.findViewById(R.id.id_alarm_label);
        timeView = (TextView) rootView.findViewById(R.id.id_alarm_time);
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recycle_view);
        title = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        emptyView = rootView.findViewById(R.id.id_empty_view);
        alarmIcon = (ImageView) rootView.findViewById(R.id.iv_alarm);
        noAlarmText = (TextView) rootView.findViewById(R.id.tv_alarm_none);
        emptyTextView = (TextView) rootView.findViewById(R.id.tv_alarm_empty);
        emptyTextView.setText(Html.fromHtml(
                HtmlUtils.getAlarmHint(),
                HtmlUtils.createResourceImageGetter(getActivity()),
                null
        ));
        emptyTextView.setVisibility(View.GONE);


        noAlarmText.setText(SkinUtils.getString("alarm_You_haven_t_set_up_any_alarms_yet"));
        title.setText(SkinUtils.getString("devicelist_Alarm_Clock").toUpperCase());
        labelView.setText("Time");

        // The header stays hidden until refreshList has a first alarm to show.
        alarmInfoLayout.setVisibility(View.GONE);

        initPageView(rootView);
        moreButton.setVisibility(View.VISIBLE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new AlarmListAdapter(getActivity());

        moreButton.setVisibility(View.GONE);

        adapter.setAlarmList(alarmStatusList);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(
                        getActivity(),
                        DividerItemDecoration.VERTICAL
                )
        );
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(emptyView);

        showLoadingView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = R.layout.frag_alexa_alarms_page;
        // rootView is kept across view recreation, so the three setup steps run once per fragment
        // instance and a reused view keeps its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(resId, null);
            initView();

            bindSlots();

            initUtils();
        }

        return rootView;
    }

    /**
     * Removing all handler messages stops a queued refreshList from running after pause.
     * Unregistering here pairs with the register in onResume, since EventBus refuses to register
     * the same subscriber twice.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any posted AlexaAlarmItem, delivered on the main thread while the page is resumed, reloads
     * the whole list; the event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAlarmEventMessage(AlexaAlarmItem message) {
        refreshAlarms();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        refreshAlarms();
    }

    DeviceItem deviceItem;
    EmptyRecyclerView recyclerView;
    AlarmListAdapter adapter;
    /**
     * Starts empty so the adapter gets a non-null list before the first load; parseAlarms replaces
     * both this list and alexaAlarmItem.
     */
    List<AlarmStatusInfoItem> alarmStatusList = new ArrayList<>();
    AlexaAlarmItem alexaAlarmItem = new AlexaAlarmItem();

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * this fragment; only what == 1 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                refreshList();
            }
        }
    };

    TextView title, labelView, timeView;
    private TextView emptyTextView, noAlarmText;
    Button backButton, moreButton;
    private View emptyView;
    private ImageView alarmIcon;

    LinearLayout alarmInfoLayout;
}
