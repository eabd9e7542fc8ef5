/*
 * Lists placement presets for a device, loaded from a local config chosen by model, and sends the
 * chosen preset to the device over its TCP client. initView reads the device, the preselected
 * index and the model from the arguments, builds the adapter, queries the device and starts the
 * config load. The load callback fills the list and, when the first model entry allows swapping,
 * adds a header row with a swap switch. Swap state reported by the device arrives through EventBus
 * and is mirrored on the switch. onDestroy unregisters and sends two more queries.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.device.tcp.client.DeviceCommandSender;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.LocalConfigBean;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.ProtocolCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.VifaCommandResponse;
import com.galsaza.view.pagesdevcenter.vifaconfig.VifaConfigLoader;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragIOTLightingPlacement extends BaseFragVifa {

    private RecyclerView recyclerView;
    private BaseQuickAdapter<LocalConfigBean.PlacementValuesVIFA012Bean, BaseViewHolder> adapter;
    private List<LocalConfigBean.PlacementValuesVIFA012Bean> placementValues = new ArrayList<>();
    private DeviceItem deviceItem;

    private Switch swapSwitch;
    private String model;

    /**
     * Data index of the highlighted preset. It is -1 until initView replaces it with the "index"
     * argument, which defaults to 0.
     */
    private int selectedIndex = -1;

    /**
     * Joins the value as a hex byte with the B0, B1, B2, A1 and A2 strings of places 1, 2 and 3 in
     * that order, sixteen parts in all, then removes every "0x". For example, if toHexByte
     * returned "0x05" and every other part were "0x00", the result would be "05" followed by
     * thirty zeros.
     */
    private String buildPlacementCode(LocalConfigBean.PlacementValuesVIFA012Bean placementItem) {
        return (ProtocolCommands.toHexByte(placementItem.getValue()) +
                placementItem.getPlace1().getB0() +
                placementItem.getPlace1().getB1() +
                placementItem.getPlace1().getB2() +
                placementItem.getPlace1().getA1() +
                placementItem.getPlace1().getA2() +
                placementItem.getPlace2().getB0() +
                placementItem.getPlace2().getB1() +
                placementItem.getPlace2().getB2() +
                placementItem.getPlace2().getA1() +
                placementItem.getPlace2().getA2() +
                placementItem.getPlace3().getB0() +
                placementItem.getPlace3().getB1() +
                placementItem.getPlace3().getB2() +
                placementItem.getPlace3().getA1() +
                placementItem.getPlace3().getA2()).replace("0x", "");
    }

    private void setupAdapter() {
        (adapter = new BaseQuickAdapter<LocalConfigBean.PlacementValuesVIFA012Bean, BaseViewHolder>(R.layout.item_vifa_lighting_tuning, placementValues) {
            @Override
            protected void convert(BaseViewHolder helper, LocalConfigBean.PlacementValuesVIFA012Bean item) {
                helper.setTextColor(R.id.tv_title_name, ThemeColors.listTextColor);
                helper.setTextColor(R.id.tv_description, ThemeColors.listTextColor);
                helper.setText(R.id.tv_title_name, item.getName().getEn());
                helper.setText(R.id.tv_description, item.getDescription().getEn());
                // positions are shifted by one when the swap header is shown
                helper.setGone(R.id.iv_selected, selectedIndex != helper.getAdapterPosition() - (null == adapter.getHeaderLayout() ? 0 : 1));
            }
        })
                .setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    /**
     * isPressed filters out changes made by setChecked in onRecvEventMessage, so only a user tap
     * sends a command. The command is given the negation of the new checked state.
     */
    private void onSwapChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            sendCommand(ProtocolCommands.setSwapState(!isChecked));
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectPlacement(position);
    }

    /**
     * Tapping the row that is already selected sends nothing. Otherwise the whole list is redrawn
     * to move the check icon, and the code built by buildPlacementCode is sent through
     * ProtocolCommands.setDeviceName.
     */
    private void selectPlacement(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        sendCommand(ProtocolCommands.setDeviceName(buildPlacementCode(placementValues.get(selectedIndex))));
    }

    private void loadPlacements() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, null);
        // Picks the config entry by model: "VIFA012" maps to 0, "VIFA013" maps to 2, and any other
        // model, including the empty default, maps to 1.
        int index = 1;
        if (model.equals("VIFA012")) {
            index = 0;
        } else if (model.equals("VIFA013")) {
            index = 2;
        }
        VifaConfigLoader.loadFromFile(index, new VifaConfigLoader.ConfigCallback() {
            @Override
            public void onLoaded(LocalConfigBean bean) {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
                adapter.addData(bean.getPlacementValuesVIFA012());
                // Only the capabilities of the first model entry decide whether the swap header is
                // added.
                boolean canSwap = bean.getModels().get(0).getCapabilities().isCanSwap();
                if (canSwap) {
                    addSwapHeader();
                }
            }

            @Override
            public void onFailure() {
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        });
    }

    private void addSwapHeader() {
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.item_vifa_swap_channel, null, false);
        swapSwitch = head.findViewById(R.id.onOff);
        TextView titleName = head.findViewById(R.id.tv_title_name);
        if (null != titleName) {
            titleName.setTextColor(ThemeColors.listTextColor);
        }
        TextView description = head.findViewById(R.id.tv_description);
        if (null != description) {
            description.setTextColor(ThemeColors.listTextColor);
        }
        swapSwitch.setTextColor(ThemeColors.listTextColor);
        swapSwitch.setOnCheckedChangeListener(this::onSwapChanged);
        adapter.addHeaderView(head);
    }

    /**
     * Looks up the provider by the device uuid. If either the provider or its TCP client is
     * missing, the command is dropped without notice.
     */
    private void sendCommand(String hexCmd) {
        Log.e("sendCommand: .", hexCmd);
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getDeviceProvider(deviceItem.uuid);
        if (provider == null) {
            return;
        }
        DeviceCommandSender tcpClient = provider.getTcpClient();
        if (tcpClient != null) {
            tcpClient.send(hexCmd);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_iot_lighting_tuning;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (null != arguments) {
            deviceItem = (DeviceItem) arguments.getSerializable("device");
            selectedIndex = arguments.getInt("index", 0);
            model = arguments.getString("model", "");
        }

        recyclerView = getContainer().findViewById(R.id.rv_list);
        setTitle(SkinUtils.getString("Placement"));
        // initView can run again when the view is recreated while the fragment is still
        // registered, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Clears the list shared with the adapter so that a repeat initView does not append a
        // second copy of the presets.
        placementValues.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only the first pass adds a divider, so repeated initView calls do not stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        setupAdapter();
        // Sent before the config load starts, so the device is queried whether or not the list
        // loads.
        sendCommand(ProtocolCommands.queryVolumeLevel());
        loadPlacements();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        sendCommand(ProtocolCommands.queryDeviceState());
        sendCommand(ProtocolCommands.queryDeviceName());
    }

    /**
     * Runs on the main thread because the switch is changed directly. Code "0021" with payload
     * "02" checks the switch, and any other payload unchecks it. Other codes are ignored, and so
     * is a reply that arrives before the header exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRecvEventMessage(VifaCommandResponse msg) {
        String cmdCode = msg.getCommandCode();
        switch (cmdCode) {
            case "0021":
                boolean channelOn = "02".equals(msg.getPayload());
                if (null != swapSwitch) {
                    swapSwitch.setChecked(channelOn);
                }
                break;
        }
    }
}
