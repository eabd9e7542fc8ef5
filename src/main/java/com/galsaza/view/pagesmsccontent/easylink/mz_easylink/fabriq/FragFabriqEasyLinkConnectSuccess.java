/*
 * Lets the user name a speaker that has just joined the network, then renames it on the device and
 * moves the setup flow on to the Alexa step. initView fills the name field from the linked device
 * and builds the suggestion list. Typing posts message 10 to updateHandler, which re-filters that
 * list, and tapping a suggestion writes it back into the field. Continue rejects a name another
 * known device already uses, then submitDeviceName picks the master or slave rename path from
 * WAApplication's backupDevice. Both paths retry through the shared retryCount and, on success,
 * store the name through saveDeviceName after navigating on.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import config.ThemeColors;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceStore;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.NameListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class FragFabriqEasyLinkConnectSuccess extends FragEasyLinkBackBase {
    private View rootView = null;

    private ImageView bgImage = null;

    private ImageView iconImage = null;

    private ImageView lineImage = null;

    private Resources resources = null;

    private TextView titleText = null;

    private TextView headingText = null;

    private TextView subtitleText = null;

    private TextView listHintText = null;

    private EditText nameEdit = null;

    private ListView nameList = null;

    private Button continueButton = null;

    private Button prevButton = null;

    private NameListAdapter nameAdapter = null;

    /**
     * Local store that saveDeviceName updates, keyed by device uuid, once a rename succeeds.
     */
    DeviceStore deviceStore = new DeviceStore();

    /**
     * Last chosen name, from a suggestion tap or from the field; Continue overwrites it with the
     * field text before submitting.
     */
    private String enteredName = null;

    View bottomView;

    /**
     * Suggestion tap handler: putting the name into the field also fires the TextWatcher, so the
     * list is re-filtered to that name.
     */
    NameListAdapter.NameSelectListener itemClickListener = new NameListAdapter.NameSelectListener() {

        @Override
        public void onNameSelected(int position, String name) {
            enteredName = name;
            nameEdit.setText(enteredName);
            nameEdit.setSelection(enteredName.length());
        }
    };

    /**
     * Built in an instance initializer, so it binds to the looper of the thread that constructs
     * the fragment; message 10 re-applies the whole field text as the list filter.
     */
    private Handler updateHandler;

    {
        updateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 10) {
                    if (nameAdapter != null) {
                        nameAdapter.setFilterText(nameEdit.getText().toString());
                        nameAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
    }

    /**
     * Counts failed rename requests across both rename paths; nothing in this class resets it, so
     * failures after an earlier Continue tap count against later ones.
     */
    private int retryCount = 0;

    /**
     * A rename path gives up only when retryCount exceeds this, so from 0 up to four requests go
     * out: at counts 0, 1, 2 and 3, and the call at 4 stops.
     */
    private final int maxRetries = 3;

    public FragFabriqEasyLinkConnectSuccess() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls; when reused it is first detached from its old
        // parent, because a view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fabriq_link_connect_success, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    public void initView() {
        resources = WAApplication.instance.getResources();

        bgImage = rootView.findViewById(R.id.vimg1);
        iconImage = rootView.findViewById(R.id.vimg2);
        lineImage = rootView.findViewById(R.id.vline);
        headingText = rootView.findViewById(R.id.vtxt1);
        subtitleText = rootView.findViewById(R.id.vtxt21);
        listHintText = rootView.findViewById(R.id.vtxt22);
        nameEdit = rootView.findViewById(R.id.vedit1);
        nameList = rootView.findViewById(R.id.vlist);
        continueButton = rootView.findViewById(R.id.vbtn1);
        prevButton = rootView.findViewById(R.id.veasy_link_prev);
        titleText = rootView.findViewById(R.id.vtxt_title);
        // INVISIBLE keeps the button's layout space; its click handler is still bound in
        // bindSlots.
        prevButton.setVisibility(View.INVISIBLE);
        bottomView = rootView.findViewById(R.id.easy_link_fabriq_step_btm);

        headingText.setText(SkinUtils.getString("CONNECTION SUCCESSFUL"));
        subtitleText.setText(SkinUtils.getString("Choose a name for your speaker:"));
        listHintText.setText(SkinUtils.getString("Or choose from the list below:"));
        titleText.setText(SkinUtils.formatTitle(SkinUtils.getString("adddevice_setup")));
        continueButton.setText(SkinUtils.getString("adddevice_Continue").toUpperCase());

        // Pre-fills the linked device's Name, falling back to its SSID name when Name is blank,
        // and leaves the caret at the end.
        DeviceItem slave = ((LinkDeviceAddActivity) getActivity()).getLinkedDevice();
        if (slave != null) {
            String deviceName;
            if (StringUtils2.isBlank(slave.Name)) {
                deviceName = slave.ssidName;
            } else {
                deviceName = slave.Name;
            }
            nameEdit.setText(deviceName);
            nameEdit.setSelection(deviceName.length());
            enteredName = deviceName;
        }

        renameList = SkinUtils.getStringArray("devicemanage_devicerename_list_002");
        nameAdapter = new NameListAdapter(getActivity());

        // nameDic holds names already in use, here only the backup device's Name; freeDic holds
        // the same name in sorted order and becomes the adapter's selected names.
        Set<String> nameDic = new HashSet<>(20);
        Set<String> freeDic = new TreeSet<>();

        DeviceItem backupDevice = WAApplication.instance.backupDevice;
        if (backupDevice != null) {
            freeDic.add(backupDevice.Name);
            nameDic.add(WAApplication.instance.backupDevice.Name);
        }

        Vector<String> items = new Vector<String>(20);
        items.addAll(nameDic);
        // A null comparator sorts in natural String order.
        Collections.sort(items, null);
        ArrayList<String> freeList = new ArrayList<String>();

        // Suggested names not already taken, sorted and appended after the used ones
        for (int i = 0; i < renameList.length; i++) {
            boolean isContains = false;
            for (String src : nameDic) {
                // Each renameList entry is a key resolved through SkinUtils.getString, and this
                // match is case-sensitive, unlike isNameUsed.
                if (src.equals(SkinUtils.getString(renameList[i]))) {
                    isContains = true;
                    break;
                }
            }
            if (isContains == false) {
                freeList.add(SkinUtils.getString(renameList[i]));
            }
        }
        Collections.sort(freeList, new Comparator<String>() {

            @Override
            public int compare(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });
        items.addAll(freeList);

        // Only after items is built is nameDic widened to every suggestion, so the checked-state
        // map below starts all used and suggested names at false. Example: backup name Kitchen and
        // suggestions Bedroom, Kitchen, Attic give items Kitchen, Attic, Bedroom.
        for (int i = 0; i < renameList.length; i++) {
            nameDic.add(SkinUtils.getString(renameList[i]));
        }
        List<String> freeSource = new ArrayList<String>();
        Map<String, Boolean> map = new HashMap<>();
        freeSource.addAll(freeDic);
        for (String key : nameDic) {
            map.put(key, false);
        }
        nameAdapter.setItems(items);
        nameAdapter.setCheckedStates(map);
        nameAdapter.setSelectedNames(freeSource);
        // Starts filtered by the pre-filled name, as message 10 does after each later edit.
        nameAdapter.setFilterText(nameEdit.getText().toString());
        nameAdapter.setItemClickListener(itemClickListener);
        nameList.setAdapter(nameAdapter);

    }

    public void initUtils() {
        updateTheme();
    }

    public void bindSlots() {
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is queued as message 10 on updateHandler, which reads the full field
                // text, not the changed range.
                updateHandler.sendEmptyMessage(10);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LinkDeviceAddActivity) getActivity()).navigateToStep(LinkDeviceAddActivity.STEPLINK.LINK_DEVICES_ADD_STEP2, true);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read again here, so typing done after a suggestion tap is what gets
                // submitted.
                enteredName = nameEdit.getText().toString();
                // The clash check runs before any loading view is shown, so a rejected name leaves
                // the screen as it was.
                if (isNameUsed(enteredName)) {
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please Refresh,This Name Has Been Used"));
                    return;
                }
                submitDeviceName(enteredName);
            }
        });
    }

    private void renameSlaveDevice(DeviceItem master, final DeviceItem slave, final String name) {
        // Giving up still moves on to the Alexa step, so a failed rename does not block setup; no
        // local save happens then.
        if (retryCount > maxRetries) {
            dismissLoadingView();
            goToAlexaStep();
            return;
        }
        DeviceAction.renameSlave(master, slave, name, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                dismissLoadingView();
                goToAlexaStep();
                // The cached name is updated only after navigation is requested; the failure path
                // never reaches this.
                saveDeviceName(name, slave);
            }

            @Override
            public void onFailure(Exception e) {
                retryCount++;
                // Retries at once with the same arguments, with no delay between attempts.
                renameSlaveDevice(master, slave, name);
            }
        });
    }

    private void renameMasterDevice(final DeviceItem backupDevice, final String name) {
        // Nothing is sent when the chosen name equals the current Name or SSID name; setup moves
        // on as if renamed, with no local save. This check comes before the retry limit.
        if (name.equals(backupDevice.Name) || name.equals(backupDevice.ssidName)) {
            dismissLoadingView();
            goToAlexaStep();
            return;
        }
        if (retryCount > maxRetries) {
            dismissLoadingView();
            goToAlexaStep();
            return;
        }
        DeviceAction.renameDevice(backupDevice, name, new NoOpCallback() {

            @Override
            public void onSuccess(Object result) {
                dismissLoadingView();
                goToAlexaStep();
                saveDeviceName(name, backupDevice);
            }

            @Override
            public void onFailure(Exception e) {
                retryCount++;
                renameMasterDevice(backupDevice, name);
            }
        });
    }

    private void submitDeviceName(String name) {
        // Blank input clears the field and returns before the loading view appears.
        if (StringUtils2.isBlank(name)) {
            nameEdit.setText("");
            return;
        }
        DeviceItem backupDevice = WAApplication.instance.backupDevice;
        // With no backup device there is nothing to rename, and the screen stays as it is.
        if (backupDevice == null) {
            return;
        }
        showLoadingView();
        AppLog.e("MUZO-UI", "pendSlave: " + backupDevice.pendSlave);
        // pendSlave picks the path. A master is renamed directly. A slave is also renamed directly
        // while the local network is up; otherwise it is renamed through its master, looked up by
        // the uuid in its Router field, and only if DeviceListManager lists the slave.
        if (backupDevice.pendSlave.equals("slave")) {
            if (!WAApplication.instance.isLocalNetworkDown) {
                renameMasterDevice(backupDevice, name);
            } else {
                if (DeviceListManager.getInstance().getDeviceByUuid(backupDevice.uuid) != null) {
                    DeviceItem master = DeviceManager.getInstance().getDeviceByUuid(backupDevice.Router);
                    if (master != null) {
                        renameSlaveDevice(master, backupDevice, name);
                        return;
                    }
                }
                // Slave not listed or master unknown: skips the rename and continues setup.
                dismissLoadingView();
                goToAlexaStep();
            }
        } else if (backupDevice.pendSlave.equals("master")) {
            renameMasterDevice(backupDevice, name);
        }
    }

    private void updateTheme() {
        // Each skin image falls back to a transparent background when the skin has no such
        // drawable.
        Drawable bg = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_005");
        if (bg != null) {
            bgImage.setBackgroundDrawable(bg);
        } else {
            bgImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable icon = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_fabriq_001");
        if (icon != null) {
            iconImage.setImageDrawable(icon);
        } else {
            iconImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable line = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_fabriq_002");
        if (line != null) {
            // The line is tinted gray; if tinting returns null the line keeps its previous
            // background.
            Drawable bmp = SkinUtils.tintDrawable(WAApplication.instance, line, R.color.gray);
            if (bmp != null) {
                lineImage.setBackground(bmp);
            }
        } else {
            lineImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable btn = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.alexa_button8));
        // The Continue background is tinted with a colour state list built from the theme's
        // progress and border colours, and is used untinted when no list is built.
        ColorStateList list = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if (list != null) {
            btn = SkinUtils.applyTintList(btn, list);
        }
        if (btn != null) {
            if (continueButton != null) {
                continueButton.setBackgroundDrawable(btn);
            }
        }

        Drawable pIcon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        if (pIcon != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the icon would not show.
            pIcon.setBounds(0, 0, pIcon.getMinimumWidth(), pIcon.getMinimumHeight());
            prevButton.setCompoundDrawables(pIcon, null, null, null);
        }
        bottomView.setBackgroundColor(ThemeColors.toolbarColor);
    }

    private void goToAlexaStep() {
        ((LinkDeviceAddActivity) getActivity()).navigateToStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_1, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * An empty name or null device is ignored. Otherwise the cached item is updated, and every
     * device listed under the backup device's Name from before the update gets the new name as
     * RouterAlias.
     */
    private void saveDeviceName(String name, DeviceItem dev) {
        if (!name.equals("") && dev != null) {
            // Read before dev.Name is overwritten: on the master path dev is the backup device
            // itself, so a later read would give the new name and miss the devices still listed
            // under the old one.
            String oldName = WAApplication.instance.backupDevice.Name;
            dev.Name = name;
            deviceStore.put(dev.uuid, dev);
            List<DeviceItem> list = DeviceListManager.getInstance().getDevicesByRouter(oldName);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).RouterAlias = name;
            }
        }
    }

    /**
     * Compares the name, ignoring case, with the Name of every device known to DeviceManager and
     * DeviceListManager, skipping the linked device and devices with an empty Name; for example,
     * Kitchen clashes with an existing kitchen. Returns false for null, and also when there is no
     * linked device, since both loops sit inside that branch.
     */
    public boolean isNameUsed(String name) {
        if (name == null) return false;
        List<DeviceItem> list = DeviceManager.getInstance().getAllDevices();
        DeviceItem[] items = DeviceListManager.getInstance().getAllDevices().toArray(new DeviceItem[0]);
        DeviceItem slave = ((LinkDeviceAddActivity) getActivity()).getLinkedDevice();
        if (slave != null) {
            for (int i = 0; i < list.size(); i++) {
                // An item that throws, such as one with a null uuid or Name, is skipped instead of
                // ending the check.
                try {
                    DeviceItem item = list.get(i);
                    if (item.uuid.equals(slave.uuid)) continue;
                    if (item.Name.length() > 0 && name.equalsIgnoreCase(item.Name)) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
            for (int i = 0; i < items.length; i++) {
                try {
                    DeviceItem item = items[i];
                    if (item.uuid.equals(slave.uuid)) continue;
                    if (item.Name.length() > 0 && name.equalsIgnoreCase(item.Name)) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Keys for suggested names, resolved through SkinUtils.getString; set in initView before the
     * list is built.
     */
    String[] renameList;
}
