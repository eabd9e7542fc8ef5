/*
 * Shows a device's audio input sources as a selectable list and lets the user give each source a
 * recommended name. The constructor builds the rows through DeviceSourceHelper, preselects the
 * source the device is playing and subscribes to EventBus. Each later rename event writes its name
 * into the matching row and redraws only that row. In editable mode rows show an icon and a
 * right-hand check mark; otherwise they show a left-hand check mark and, where allowed, a rename
 * button that routes to the naming page. AdapterFactory uses this adapter only for devices that
 * support renaming and otherwise falls back to MenuAdapter in a four-column grid.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimu.common.RouterHelper;
import com.zentalia.wiimu.common.TextHelper;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.vifa.home.R;
import com.galsaza.adapter.AdapterCallbacks;
import com.galsaza.adapter.MenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper.Event.EventModel;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.DeviceSourceHelper;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改音源名称列表adapter
 */
public class AudioInputListAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {
    /**
     * Fixed at construction; it picks both the device (current or backup) and which row controls
     * are shown.
     */
    private boolean editable;
    private OnItemSelectedListener listener;
    private MenuItem selectedItem;
    private DeviceItem device;

    public AudioInputListAdapter(List<MenuSlidePLMItem> menuList) {
        this(menuList, true);
    }

    public AudioInputListAdapter(List<MenuSlidePLMItem> menuList, boolean editable) {
        super(R.layout.item_device_source_menu);
        this.editable = editable;
        this.device = editable ? WAApplication.instance.currentDevice : WAApplication.instance.backupDevice;
        // setMenuList reads the device field, so device must be assigned before this call.
        setMenuList(menuList);
        DeviceSourceHelper.getRenameModel(device);
        // Registered here so events arrive even before attachment; onAttachedToRecyclerView checks
        // isRegistered first because EventBus rejects a second registration of the same
        // subscriber.
        EventBus.getDefault().register(this);
        // The initial selection is a placeholder that carries only the source type, since
        // isChecked compares nothing else.
        setSelectedItem(createMenuItem(this.device));
    }

    /**
     * 根据设备当前的音源构造一个菜单项
     */
    private MenuItem createMenuItem(DeviceItem device) {
        // For the current device the type comes from the live menu bar state; for any other device
        // it is derived from the DLNA play medium in its extended info.
        int type = WAApplication.instance.currentDevice == device ?
                MenuSlideManager.getInstance().getMenuBarState().getSourceType() :
                MenuBarUtils.sourceIdOf(device.devInfoExt.getDlnaPlayMedium());
        return new MenuItem("", "", -1, type);
    }

    /**
     * 构造菜单列表adapter时候，根据设备是否支持音源名称编辑功能创建不用的布局管理器
     *
     * @param context 上下文
     * @param device  根据设备
     */
    public static RecyclerView.LayoutManager createLayoutManager(Context context, DeviceItem device) {
        return AdapterFactory.createLayoutManager(context, device);
    }

    /**
     * 创建菜单列表的adapter,根据设备是否支持音源名称编辑功能创建不用的适配器
     *
     * @param context  上下文
     * @param device   设备
     * @param menuList 菜单项数据
     * @param listener 点击事件回调
     */
    public static RecyclerView.Adapter createAdapter(Context context, DeviceItem device, List<MenuSlidePLMItem> menuList, AdapterCallbacks.ItemClickListener listener) {
        return AdapterFactory.createAdapter(context, device, menuList, listener);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void bindClickListeners(BaseViewHolder holder, MenuItem item) {
        // Clicking the left container always selects the row; the rename button gets a listener
        // only in non-editable mode for renamable items.
        holder.getView(R.id.leftContainer).setOnClickListener(v -> onItemClick(item, v));
        if (!editable && item.renamable())
            holder.getView(R.id.rename).setOnClickListener(v -> onRenameClick(item, v));
    }

    private void bindItemViews(BaseViewHolder holder, MenuItem item) {
        boolean checked = isChecked(item);
        boolean isHasRecommendName = TextHelper.isNotEmpty(item.getRecommendName());
        if (editable) holder.setImageResource(R.id.icon, item.getIcon());
        holder.setGone(R.id.icon, !editable);
        holder.setGone(R.id.leftChoose, isLeftChooseHidden(item, checked));
        // With a recommended name, the title shows it and the subtitle shows the original name;
        // without one, the title shows the original name and the subtitle is hidden.
        holder.setText(R.id.menuTitle, isHasRecommendName ? item.getRecommendName() : item.getName());
        // Checked rows use the item's check color, and the next line makes them bold (style 1 is
        // Typeface.BOLD, 0 is Typeface.NORMAL).
        holder.setTextColor(R.id.menuTitle, checked ? item.getCheckColor() : item.getUnCheckColor());
        ((TextView) holder.getView(R.id.menuTitle)).setTypeface(null, checked ? 1 : 0);
        holder.setText(R.id.menuSubTitle, isHasRecommendName ? item.getName() : "");
        holder.setGone(R.id.menuSubTitle, !isHasRecommendName);
        holder.setGone(R.id.rename, editable || !item.isShowInfo());
        holder.setGone(R.id.rightChoose, isRightChooseHidden(item, checked));
    }

    private boolean isChecked(MenuItem item) {
        // Rows match the selection by int type rather than identity, so the placeholder from
        // createMenuItem checks the row with the same source type.
        return item.getIntType() == selectedItem.getIntType();
    }

    private void onItemClick(MenuItem item, View view) {
        // The whole list is redrawn because both the previously checked row and the new one change
        // appearance.
        setSelectedItem(item);
        notifyDataSetChanged();
        if (this.listener != null) this.listener.onItemSelected(item.getType());
    }

    private void onRenameClick(MenuItem mMenuItem, View v) {
        // Passes both the row and the device to the naming page as serializable extras.
        RouterHelper.buildRequest("/fragment/audio/input/device/recommend/name")
                .withSerializable("mMenuItem", mMenuItem)
                .withSerializable("mDeviceItem", device)
                .navigate();
    }

    private boolean isLeftChooseHidden(MenuItem item, boolean checked) {
        // USB source rows never show a check mark, in either mode.
        return editable || !checked || "plm_index_usb".equals(item.getType());
    }

    private boolean isRightChooseHidden(MenuItem item, boolean checked) {
        return !editable || !checked || "plm_index_usb".equals(item.getType());
    }

    private void setSelectedItem(MenuItem pleasePullUsbDevice) {
        if (selectedItem != pleasePullUsbDevice) {
            selectedItem = pleasePullUsbDevice;
        }
    }

    /**
     * Writes the event's recommended name into the first row the event targets for this device and
     * returns that row's index, or -1 when no row matches.
     */
    private int updateRecommendName(List<MenuItem> menuList, EventModel renameModel) {
        if (ObjectUtils.isEmptyObject(menuList) && renameModel == null) return -1;
        for (int i = 0; i < menuList.size(); i++) {
            MenuItem item = menuList.get(i);
            if (!renameModel.isTheRecommendName(device, item.getType())) continue;
            item.setRecommendName(renameModel.recommendName);
            return i;
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, MenuItem item) {
        bindItemViews(holder, item);
        bindClickListeners(holder, item);
    }

    /**
     * 保存音源名称
     */
    public boolean saveRecommendName() {
        // Returns false and posts nothing when there is no selection or the selected row has no
        // recommended name.
        if (selectedItem == null || !selectedItem.hasRecommendName()) return false;
        DeviceSourceHelper.postSourceEvent(device, selectedItem.getType(), selectedItem.getRecommendName());
        return true;
    }

    public void setMenuList(List<MenuSlidePLMItem> menuList) {
        // Replaces all rows with items that DeviceSourceHelper builds for this adapter's device.
        setList(DeviceSourceHelper.getMenuItems(device, menuList));
    }

    /**
     * 收到音源修改的事件，更新音源名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventModel(EventModel model) {
        // Events for other devices are ignored, and only the changed row is redrawn.
        if (!model.isTheDevice(device)) return;
        int index = updateRecommendName(getData(), model);
        if (index != -1) notifyItemChanged(index);
    }

    public AudioInputListAdapter setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Re-registers after a detach, so a reattached adapter receives rename events again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregistering on detach stops the bus from holding and calling this adapter once its
        // list is gone.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    static class AdapterFactory {

        static RecyclerView.LayoutManager createLayoutManager(Context context, DeviceItem device) {
            // Rename-capable devices get a single-column list; all others get a four-column grid.
            return DeviceSourceHelper.supportsRename(device) ? new LinearLayoutManager(context) :
                    new GridLayoutManager(context, 4);
        }

        static RecyclerView.Adapter createAdapter(Context context, DeviceItem device, List<MenuSlidePLMItem> menuList,
                                                  AdapterCallbacks.ItemClickListener listener) {
            if (DeviceSourceHelper.supportsRename(device)) {
                // Uses the one-argument constructor, so this path is always editable and works on
                // the current device.
                if (listener == null) return new AudioInputListAdapter(menuList);
                // Adapts the item click callback to the selection callback, passing the row's type
                // string through unchanged.
                return new AudioInputListAdapter(menuList).setOnItemSelectedListener(type -> listener.onItemClick(type));
            } else {
                MenuAdapter menuAdapter = new MenuAdapter(context);
                menuAdapter.setData(menuList);
                if (listener != null) menuAdapter.setOnItemClickListener(type -> listener.onItemClick(type));
                return menuAdapter;
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(String type);
    }
}
