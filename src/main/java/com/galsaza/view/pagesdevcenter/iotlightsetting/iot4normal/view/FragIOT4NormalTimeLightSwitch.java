/*
 * Keeps four row models as fields, two switch rows and two time rows, which the list shows and
 * which every handler edits in place before calling notifyDataSetChanged. Timers come in through
 * onTimerReported after the status query sent in onResume, and weekdays through onRateChosen from
 * the repeat page; every outgoing change ends in sendTime or the clear command, both passing
 * through send(). Events are received only between onResume and onPause.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.device.tcp.client.DeviceCommandSender;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalEventMessage;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalRateItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalTimeItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalTimeLightSwitchItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalWeekdayItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.zentalia.baseui.LoadingBaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The light's two timers: get up (the light comes on) and go to bed (it goes off). Each has an
 * on/off switch row and a row with its time and weekdays. The light reports its timers on a
 * status query (as IOT4NormalRateItem events); every change is sent to it at once.
 */
public class FragIOT4NormalTimeLightSwitch extends LoadingBaseFragment {

    /**
     * Row types of the two time rows; events use the same values, and any type other than GETUP is
     * taken as go to bed.
     */
    private static final int GETUP = 3;
    private static final int GOBED = 1;

    private View rootView;
    private LightSwitchAdapter adapter;
    private DeviceItem deviceItem;
    private final IOT4NormalTimeItem getupSwitch = new IOT4NormalTimeItem();
    private final IOT4NormalRateItem getupTime = new IOT4NormalRateItem();
    private final IOT4NormalTimeItem gobedSwitch = new IOT4NormalTimeItem();
    private final IOT4NormalRateItem gobedTime = new IOT4NormalRateItem();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Device, rows and views are set up only on the first creation; later calls return the
        // kept root view with the rows as last edited.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iot4normal_time_light_switch, container, false);
            deviceItem = WAApplication.instance.backupDevice;
            initItems();
            initView();
        }
        return rootView;
    }

    private void initItems() {
        getupSwitch.setType(0);
        getupSwitch.setTitle(SkinUtils.getString("iot_Wake_up_light"));
        getupSwitch.setDescription(SkinUtils.getString("iot_The_light_turns_on_at_the_set_time"));
        getupTime.setType(GETUP);
        gobedSwitch.setType(2);
        gobedSwitch.setTitle(SkinUtils.getString("iot_Sleep_light"));
        gobedSwitch.setDescription(SkinUtils.getString("iot_The_light_turns_off_at_the_set_time"));
        gobedTime.setType(GOBED);
        for (IOT4NormalRateItem item : new IOT4NormalRateItem[]{getupTime, gobedTime}) {
            // Defaults until the light reports: get up at 07:00, go to bed at 22:00, both on the
            // Everyday row's code, which setWeekdayNum turns into the rate text "Everyday".
            item.setHour(item == getupTime ? 7 : 22);
            item.setMintue(0);
            item.setWeekdayNum(IOT4NormalWeekdayItem.AllWeekday[0][1]);
        }
    }

    private void initView() {
        TextView titleView = rootView.findViewById(R.id.vtitle);
        Button backButton = rootView.findViewById(R.id.vback);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycle_view);
        titleView.setText(SkinUtils.getString("iot_Timer"));
        backButton.setOnClickListener(v -> {
            if (getActivity() != null) {
                FragmentUtils.popTop(getActivity());
            }
        });

        adapter = new LightSwitchAdapter(getActivity());
        // Fixed order: get up switch, its time, go to bed switch, its time; the handlers below
        // edit these same objects, so a redraw shows their current fields.
        List<IOT4NormalTimeLightSwitchItem> items = new ArrayList<>();
        items.add(getupSwitch);
        items.add(getupTime);
        items.add(gobedSwitch);
        items.add(gobedTime);
        adapter.setItems(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setSwitchListener((checked, item) -> {
            item.setChecked(checked);
            // Any switch other than getupSwitch maps to the go to bed time. Turning on resends the
            // stored time; turning off sends the clear command, with true for the get up timer.
            IOT4NormalRateItem time = item == getupSwitch ? getupTime : gobedTime;
            if (checked) {
                sendTime(time);
            } else {
                send(IOT4NormalCommands.clearTimeCommand(time == getupTime));
            }
        });
        adapter.setRateListener(new LightSwitchAdapter.RateClickListener() {
            @Override
            public void onRateLayoutClick(IOT4NormalRateItem item) {
                if (getActivity() == null) {
                    return;
                }
                // Opens the repeat page for this row; the chosen days come back as an
                // IOT4NormalEventMessage handled by onRateChosen.
                FragIOT4NormalRate frag = new FragIOT4NormalRate();
                frag.setRateItem(item);
                FragmentUtils.addFragment(getActivity(), R.id.activity_container, frag, true);
            }

            @Override
            public void onTimeClick(IOT4NormalRateItem item) {
                if (getActivity() == null) {
                    return;
                }
                // A 24-hour picker opened at the row's current time; a chosen time is stored,
                // redrawn and sent at once, and sendTime also marks that timer's switch on.
                new TimePickerDialog(getActivity(), (picker, hour, minute) -> {
                    item.setHour(hour);
                    item.setMintue(minute);
                    adapter.notifyDataSetChanged();
                    sendTime(item);
                }, item.getHour(), item.getMintue(), true).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, hence the check;
        // registering before the query lets the reply's events reach this page.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        send(IOT4NormalCommands.queryStatusCommand());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /** A timer the light reported: shows it and marks its switch on. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerReported(IOT4NormalRateItem reported) {
        // A report counts as proof that the timer is set, so besides copying time and days its
        // switch is marked on.
        IOT4NormalRateItem target = reported.getType() == GETUP ? getupTime : gobedTime;
        target.setHour(reported.getHour());
        target.setMintue(reported.getMintue());
        target.setWeekdayNum(reported.getWeekdayNum());
        (target == getupTime ? getupSwitch : gobedSwitch).setChecked(true);
        adapter.notifyDataSetChanged();
    }

    /** The weekdays chosen on the repeat page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRateChosen(IOT4NormalEventMessage message) {
        IOT4NormalRateItem target = message.getType() == GETUP ? getupTime : gobedTime;
        // The chosen rows are OR-ed into one code: Mon (02) and Wed (08) give 0A, shown as "Mon
        // Wed"; an empty or null list gives 00. The new days are sent with the row's current time.
        target.setWeekdayNum(IOT4NormalWeekdayItem.codeOf(message.getmCurrList()));
        adapter.notifyDataSetChanged();
        sendTime(target);
    }

    private void sendTime(IOT4NormalRateItem item) {
        // Sending a time always enables that timer on the page: its switch is set checked before
        // the command goes out.
        if (item == getupTime) {
            getupSwitch.setChecked(true);
            send(IOT4NormalCommands.getupCommand(item.getHour(), item.getMintue(), item.getWeekdayNum()));
        } else {
            gobedSwitch.setChecked(true);
            send(IOT4NormalCommands.gobedCommand(item.getHour(), item.getMintue(), item.getWeekdayNum()));
        }
    }

    private void send(String command) {
        // A missing device, provider or TCP client drops the command without notice; the rows keep
        // the values already set.
        if (deviceItem == null) {
            return;
        }
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getProvider(deviceItem.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender sender = provider.getTcpClient();
        if (sender != null) {
            sender.send(command);
        }
    }
}
