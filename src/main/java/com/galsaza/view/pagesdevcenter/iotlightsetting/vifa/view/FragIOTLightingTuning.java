/*
 * Lists tuning presets for a device, loaded from a local config chosen by model, and sends the
 * chosen preset to the device over its TCP client. initView reads the device, the preselected
 * index and the model from the arguments, prepares the list and starts the config load, whose
 * callback appends the presets. Tapping a row encodes that preset and sends it. There is no header
 * row, so adapter positions equal data indexes. onDestroy sends three queries to the device.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.view;

import android.os.Bundle;
import android.view.View;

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
import com.galsaza.view.pagesdevcenter.vifaconfig.VifaConfigLoader;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragIOTLightingTuning extends BaseFragVifa {
    private RecyclerView recyclerView;
    private List<LocalConfigBean.TuningValuesVIFA012Bean> tuningValues = new ArrayList<>();
    private BaseQuickAdapter<LocalConfigBean.TuningValuesVIFA012Bean, BaseViewHolder> adapter;
    private DeviceItem deviceItem;

    /**
     * Data index of the highlighted preset. It is -1 until initView sets it from the "index"
     * argument, which defaults to 0.
     */
    private int selectedIndex = -1;

    private String model;

    /**
     * Joins the value as a hex byte with the B0, B1, B2, A1 and A2 strings of tunings 1 to 5 in
     * order, twenty-six parts in all, then removes every "0x". For example, if toHexByte gave
     * "0x02" and every other part were "0x00", the result would be "02" followed by fifty zeros.
     */
    private String buildTuningCode(LocalConfigBean.TuningValuesVIFA012Bean tuningItem) {
        return (ProtocolCommands.toHexByte(tuningItem.getValue())
                + tuningItem.getTuning1().getB0()
                + tuningItem.getTuning1().getB1()
                + tuningItem.getTuning1().getB2()
                + tuningItem.getTuning1().getA1()
                + tuningItem.getTuning1().getA2()
                + tuningItem.getTuning2().getB0()
                + tuningItem.getTuning2().getB1()
                + tuningItem.getTuning2().getB2()
                + tuningItem.getTuning2().getA1()
                + tuningItem.getTuning2().getA2()
                + tuningItem.getTuning3().getB0()
                + tuningItem.getTuning3().getB1()
                + tuningItem.getTuning3().getB2()
                + tuningItem.getTuning3().getA1()
                + tuningItem.getTuning3().getA2()
                + tuningItem.getTuning4().getB0()
                + tuningItem.getTuning4().getB1()
                + tuningItem.getTuning4().getB2()
                + tuningItem.getTuning4().getA1()
                + tuningItem.getTuning4().getA2()
                + tuningItem.getTuning5().getB0()
                + tuningItem.getTuning5().getB1()
                + tuningItem.getTuning5().getB2()
                + tuningItem.getTuning5().getA1()
                + tuningItem.getTuning5().getA2()).replace("0x", "");
    }

    private void setupAdapter() {
        (adapter = new BaseQuickAdapter<LocalConfigBean.TuningValuesVIFA012Bean, BaseViewHolder>(R.layout.item_vifa_lighting_tuning, tuningValues) {
            @Override
            protected void convert(BaseViewHolder helper, LocalConfigBean.TuningValuesVIFA012Bean item) {
                helper.setTextColor(R.id.tv_title_name, ThemeColors.listTextColor);
                helper.setTextColor(R.id.tv_description, ThemeColors.listTextColor);
                helper.setText(R.id.tv_title_name, item.getName().getEn());
                helper.setText(R.id.tv_description, item.getDescription().getEn());
                // The adapter position is compared directly with selectedIndex because this list
                // never adds a header.
                helper.setGone(R.id.iv_selected, selectedIndex != helper.getAdapterPosition());
            }
        }).setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectTuning(position);
    }

    /**
     * Repeated taps on the selected row send nothing. A new selection redraws all rows to move the
     * check icon and sends the encoded preset wrapped by ProtocolCommands.setVolumeLevel.
     */
    private void selectTuning(int index) {
        if (selectedIndex == index) {
            return;
        }
        selectedIndex = index;
        adapter.notifyDataSetChanged();
        sendCommand(ProtocolCommands.setVolumeLevel(buildTuningCode(tuningValues.get(selectedIndex))));
    }

    private void loadTunings() {
        WAApplication.instance.showLoadingDialog(getActivity(), true, null);
        // Uses the same model-to-entry mapping as the placement screen: "VIFA012" gives 0,
        // "VIFA013" gives 2, and anything else gives 1.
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
                // Presets are appended to tuningValues, so the clear in initView is what keeps a
                // repeat load from duplicating rows.
                adapter.addData(bean.getTuningValuesVIFA012());
            }

            @Override
            public void onFailure() {
                // On failure the loading dialog is closed and the list stays empty.
                WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            }
        });
    }

    /**
     * Resolves the device's provider by uuid. The command is silently dropped when the provider or
     * its TCP client is absent.
     */
    private void sendCommand(String hexCmd) {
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
        setTitle(SkinUtils.getString("Tuning"));
        tuningValues.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Guards against stacking dividers when initView runs again on a recreated view.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        }
        setupAdapter();
        loadTunings();
    }

    /**
     * Sent on every destroy, in this order. Each query is dropped if the device has no provider or
     * TCP client by then.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sendCommand(ProtocolCommands.queryDeviceState());
        sendCommand(ProtocolCommands.queryDeviceName());
        sendCommand(ProtocolCommands.queryFirmwareVersion());
    }
}
