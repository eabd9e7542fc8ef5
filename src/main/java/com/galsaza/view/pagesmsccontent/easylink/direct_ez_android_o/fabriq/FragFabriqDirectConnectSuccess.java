/*
 * Final step of a direct-connect device setup: it shows a success screen, lets the user type a
 * speaker name or pick one from a list, and applies that name to the device before moving to the
 * Alexa step. onCreateView runs initView, bindSlots and initUtils in that order. The continue
 * button checks the typed name against known devices, then applyDeviceName picks a master or slave
 * rename path. Each retrying rename callback ends in checkAlexaSupport, which either fetches the
 * Alexa login status and shows a ready-info or splash fragment in the host LinkDeviceAddActivity,
 * or finishes the activity. Each onResume also sends a signed setup-count request.
 */
package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;
import com.vifa.home.R;
import com.galsaza.action.DeviceAction;
import com.galsaza.action.DeviceStore;
import com.galsaza.adapter.NameListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alexa.AwsSigningInterceptor;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.action.log.AppLogger;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.online_service.aws.AwsCredentials;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinUtils;

import java.io.IOException;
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
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Fragment hosted by LinkDeviceAddActivity; getActivity() is cast to that class in several
 * methods, so it must not be attached to any other activity.
 */
public class FragFabriqDirectConnectSuccess extends FragEasyLinkBackBase {

    /**
     * root view
     */
    private View rootView = null;

    /**
     * background view
     */
    private ImageView backgroundView = null;

    /**
     * icon - success
     */
    private ImageView successIcon = null;

    /**
     * icon - divider
     */
    private ImageView dividerView = null;

    /**
     * Application resources, assigned in initView; updateTheme reads colors and drawables from it,
     * which is why initUtils runs after initView.
     */
    private Resources resources = null;

    /**
     * fragment title
     */
    private TextView titleView = null;

    /**
     * headline text
     */
    private TextView headlineView = null;

    /**
     * subtitle text
     */
    private TextView subtitleView = null;

    /**
     * subtitle 2 text
     */
    private TextView subtitleView2 = null;

    /**
     * Speaker name - editor field
     */
    private EditText nameEditText = null;

    /**
     * name list
     */
    private ListView nameListView = null;

    /**
     * continue button
     */
    private Button continueButton = null;

    /**
     * name adapter
     */
    private NameListAdapter nameAdapter = null;

    /**
     * DeviceStore
     */
    DeviceStore deviceStore = new DeviceStore();

    /**
     * selected name
     */
    private String selectedName = null;

    /**
     * Footer view
     */
    View footerView;

    /**
     * preset names loaded from the skin string array
     */
    String[] defaultNames;

    /**
     * name list select listener
     */
    NameListAdapter.NameSelectListener nameSelectListener = new NameListAdapter.NameSelectListener() {

        @Override
        public void onNameSelected(int position, String name) {
            // Copying the picked name into the edit field fires the TextWatcher from bindSlots,
            // which sends message 10 so the adapter highlights the same name.
            selectedName = name;
            nameEditText.setText(selectedName);
            // Puts the cursor after the last character, e.g. index 7 for "Kitchen".
            nameEditText.setSelection(selectedName.length());
        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Callbacks from other threads post fragment changes here.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 10 is the only one handled; it is sent on every text change and re-syncs the
            // adapter's current name with the edit field. The null check covers text events before
            // initView creates the adapter.
            if (msg.what == 10 && nameAdapter != null) {
                nameAdapter.setCurrentName(nameEditText.getText().toString());
                nameAdapter.notifyDataSetChanged();
            }
        }

        ;
    };
    /**
     * Failed-attempt counter shared by both rename paths. The shown code only increments it, so
     * the budget covers every rename started by this fragment instance.
     */
    private int retryCount = 0;
    /**
     * With the strict "greater than" checks, attempts run at counts 0, 1, 2 and 3, so four calls
     * are made before the fourth failure (count 4) gives up.
     */
    private final int maxRetries = 3;

    /**
     * Constructor
     */
    public FragFabriqDirectConnectSuccess() {
        super();
    }

    /**
     * Builds the ready-info fragment with the device and the container id it should use, and marks
     * it as reached from the ez-link flow. loginIn tells it whether the login succeeded.
     */
    final void showAlexaReadyInfo(DeviceItem device, boolean loginIn) {
        FragAmazonAlexaReadyInfo frag = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = device;
        info.frameId = R.id.vlink_add_frame;
        frag.setDataInfo(info);
        frag.setLoginIn(loginIn);
        frag.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
    }

    /**
     * Last step after any rename outcome. It does nothing when the fragment is detached or there
     * is no current device. Otherwise the feature flag and a non-empty alexa_ver on the device
     * decide between the login flow and closing the setup activity.
     */
    private void checkAlexaSupport() {
        if (getActivity() == null) {
            return;
        }
        DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getCurrentDevice();
        if (device == null) {
            return;
        }
        if (FeatureFlags.alexaEnabled && !TextUtils.isEmpty(device.devStatus.alexa_ver))
        {
            startAlexaLogin(device);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Renames a slave by talking to its master. Each error increments retryCount and recurses, so
     * retries run one after another inside the callbacks rather than in a loop.
     */
    private void renameSlaveWithRetry(DeviceItem master, DeviceItem slave, String name) {
        // Once the retry budget is spent, the flow still proceeds to the Alexa check; the name is
        // simply not saved.
        if (retryCount > maxRetries) {
            dismissLoadingView();
            checkAlexaSupport();
            return;
        }

        DeviceAction.renameSlaveDevice(master, slave, name, new NoOpCallback() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoadingView();
                checkAlexaSupport();
                // The local save runs after checkAlexaSupport, which may already have finished the
                // activity.
                saveDeviceName(name, slave);
            }

            @Override
            public void onError(Exception e) {
                retryCount++;
                renameSlaveWithRetry(master, slave, name);
            }
        });
    }

    private void renameMasterWithRetry(DeviceItem temp, String name) {
        // If the name already matches the device name or its SSID name, no request is sent and the
        // flow goes straight to the Alexa check.
        if (name.equals(temp.Name) || name.equals(temp.ssidName)) {
            dismissLoadingView();
            checkAlexaSupport();
            return;
        }

        if (retryCount > maxRetries) {
            dismissLoadingView();
            checkAlexaSupport();
            return;
        }

        // On success the name is saved locally only after the device accepted it. On error the
        // same path recurses until retryCount passes maxRetries.
        DeviceAction.renameDevice(temp, name, new NoOpCallback() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoadingView();
                checkAlexaSupport();
                saveDeviceName(name, temp);
            }

            @Override
            public void onError(Exception e) {
                retryCount++;
                renameMasterWithRetry(temp, name);
            }
        });
    }

    /**
     * Keeps local state in step with the device after a rename. Blank names or a null device are
     * ignored.
     */
    private void saveDeviceName(String name, DeviceItem config) {
        if (!name.equals("") && config != null) {
            // The old name is read before config.Name is overwritten, because config is normally
            // the same object as backupDevice; reading it afterwards would return the new name.
            String oldName = WAApplication.instance.backupDevice.Name;
            config.Name = name;
            deviceStore.put(config.uuid, config);
            // Every listed device registered under the old name gets the new name as RouterAlias;
            // an empty list changes nothing.
            List<DeviceItem> devs = DeviceListManager.getInstance().getDevicesByName(oldName);
            for (int i = 0; i < devs.size(); i++) {
                DeviceItem dev = devs.get(i);
                dev.RouterAlias = name;
            }
        }
    }

    /**
     * Entry point from the continue button. Whitespace-only input clears the field and stops
     * before the loading view is shown.
     */
    private void applyDeviceName(String name) {
        if (StringUtils2.isBlank(name)) {
            nameEditText.setText("");
            return;
        }

        DeviceItem device = WAApplication.instance.backupDevice;
        if (device == null) {
            return;
        }
        showLoadingView();

        // 根据不同的情况 分别处理
        AppLogger.e("SPEAKER-UI", "pendSlave: " + device.pendSlave);
        // If the local network is up, a slave is renamed directly like a master. Otherwise the
        // rename must go through the master found by the slave's Router value.
        if (device.pendSlave.equals("slave")) {
            if (!WAApplication.instance.isLocalNetworkDown) {
                renameMasterWithRetry(device, name);
            } else {
                // 先得到当前Slave所挂载的主设备，如果有，就直接跟master通信
                DeviceItem slave = DeviceListManager.getInstance().findDevice(device.uuid);
                if (slave != null) {
                    DeviceItem master = DeviceManager.getInstance().findByRouter(device.Router);
                    if (master != null) {
                        renameSlaveWithRetry(master, device, name);
                        return;
                    }
                }
                // Reached when the slave or its master cannot be found: the loading view is
                // hidden, no rename is sent, and the flow stays on this screen without running
                // checkAlexaSupport.
                dismissLoadingView();
            }
        } else if (device.pendSlave.equals("master")) {
            renameMasterWithRetry(device, name);
        }
    }

    // report the setup to the count service with a signed request
    private void reportSetupCount() {
        String appName = WAApplication.appResources.getString(R.string.app_name);
        // The application name from resources becomes the appname query parameter; the OS type is
        // fixed.
        String url = String.format("https://api.vendor.example/apiv1/speaker/countsetup?appname=%s&ostype=android", appName);

        // Keys are read from AwsCredentials on every getCredentials call, so refresh has
        // nothing to do.
        AWSCredentialsProvider credentialsProvider = new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return new BasicAWSCredentials(AwsCredentials.getAccessKey(), AwsCredentials.getSecretKey());
            }

            @Override
            public void refresh() {
            }
        };
        // The interceptor receives the credentials provider, the service name and the region.
        // Because it is added to the client, OkHttp runs it on the request before sending.
        AwsSigningInterceptor signingInterceptor = new AwsSigningInterceptor(credentialsProvider, "execute-api", "us-east-1");

        // The request is queued asynchronously, so onResume does not block. Its outcome is only
        // logged and does not affect the setup flow.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).addInterceptor(signingInterceptor).build();
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (e != null) {
                    AppLogger.e("DIRECT-LINK", "alexaSplash onFailure: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response != null)
                    AppLogger.e("DIRECT-LINK", " alexasplash  onResponse: " + new String(response.body().bytes()));
            }
        });
    }

    /**
     * update theme
     */
    private void updateTheme() {
        // set background image
        Drawable backgroundDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_setup_fabriq_4of4");
        // Each skinned drawable is looked up by name; when the skin has none, the view falls back
        // to a transparent color instead of keeping the layout default.
        if (null != backgroundDrawable) {
            this.backgroundView.setBackgroundDrawable(backgroundDrawable);
        } else {
            this.backgroundView.setBackgroundColor(this.resources.getColor(R.color.transparent));
        }

        // set success image
        Drawable successDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_fabriq_001");
        if (null != successDrawable) {
            this.successIcon.setImageDrawable(successDrawable);
        } else {
            this.successIcon.setBackgroundColor(this.resources.getColor(R.color.transparent));
        }

        // set divider
        Drawable lineDrawable = SkinUtils.loadDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_fabriq_002");
        if (null != lineDrawable) {
            // The divider is tinted gray. If tinting returns null, the divider keeps whatever
            // background it already had.
            lineDrawable = SkinUtils.tintDrawable(WAApplication.instance, lineDrawable, R.color.gray);
            if (null != lineDrawable) {
                this.dividerView.setBackground(lineDrawable);
            }
        } else {
            this.dividerView.setBackgroundColor(this.resources.getColor(R.color.transparent));
        }


        // set continue button
        Drawable continueBtnDrawable = SkinUtils.wrapDrawable(resources.getDrawable(R.drawable.alexa_button8));
        // The button drawable is wrapped before tinting; the tint list is built from two theme
        // colors and applied only when one could be created.
        ColorStateList colorStateList = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
        if(colorStateList!=null)
            continueBtnDrawable = SkinUtils.applyTintList(continueBtnDrawable,colorStateList);

        if (null != continueBtnDrawable && continueButton != null) {
            this.continueButton.setBackgroundDrawable(continueBtnDrawable);
        }

        // footer background color
        footerView.setBackgroundColor(ThemeColors.toolbarColor);
    }

    /**
     * Shows a loading view while the login status is fetched. The four outcomes map as follows:
     * skipped and error show ready-info as not logged in, success shows it as logged in, and
     * profile info shows the splash.
     */
    private void startAlexaLogin(final DeviceItem item) {
        showLoadingView();
        AlexaAccountHelper.fetchLoginStatus(item, new AlexaLinkCallback() {
            @Override
            public void onLoginSkipped() {
                dismissLoadingView();
                // Fragment changes are posted to uiHandler so they run on its looper regardless of
                // the thread that delivers the callback.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlexaReadyInfo(item, false);
                    }
                });
            }

            @Override
            public void onLoginSuccess() {
                dismissLoadingView();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlexaReadyInfo(item, true);
                    }
                });
            }

            @Override
            public void onProfileInfo(AlexaProfileInfo profileInfo) {
                dismissLoadingView();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlexaSplash(item, profileInfo);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                dismissLoadingView();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlexaReadyInfo(item, false);
                    }
                });
            }
        });
    }

    /**
     * Same wiring as showAlexaReadyInfo, but it passes the fetched profile to the splash fragment
     * instead of a login flag.
     */
    final void showAlexaSplash(DeviceItem deviceItem, AlexaProfileInfo profileInfo) {
        FragAlexaSplash frag = new FragAlexaSplash();
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.vlink_add_frame;
        frag.setDataInfo(info);
        frag.setProfileInfo(profileInfo);
        frag.setFromEzlink(true);
        ((LinkDeviceAddActivity) getActivity()).showFragment(frag, false);
    }

    /**
     * Returns true when another known device already uses txt, compared without case, e.g. "living
     * room" matches "Living Room". A null txt or a missing current device yields false.
     */
    public boolean isNameTaken(String txt) {
        if (txt == null) return false;
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        // Two sources are checked: DeviceManager's devices and DeviceListManager's devices. The
        // second is copied into an array before iteration.
        DeviceItem[] localDevices = DeviceListManager.getInstance().getAllDevices().toArray(new DeviceItem[0]);

        DeviceItem current = ((LinkDeviceAddActivity) getActivity()).getCurrentDevice();
        if (current == null) return false;
        for (int i = 0; i < devices.size(); i++) {
            try {
                DeviceItem item = devices.get(i);
                // The device being set up is skipped by uuid, so keeping its own current name is
                // never reported as taken.
                if (item.uuid.equals(current.uuid))
                    continue;

                // Devices with an empty name are ignored. The surrounding try swallows exceptions
                // per item, so a device with a null uuid or Name is just skipped.
                if (item.Name.length() > 0 && txt.equalsIgnoreCase(item.Name))
                    return true;
            } catch (Exception ex) {
            }
        }

        for (int i = 0; i < localDevices.length; i++) {
            try {
                DeviceItem item = localDevices[i];
                if (item.uuid.equals(current.uuid))
                    continue;

                if (item.Name.length() > 0 && txt.equalsIgnoreCase(item.Name))
                    return true;
            } catch (Exception ex) {
            }
        }

        return false;
    }

    /**
     * bind slot
     */
    public void bindSlots() {

        // Only onTextChanged is used. It asks uiHandler to refresh the list highlight instead of
        // updating the adapter inline.
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                uiHandler.sendEmptyMessage(10);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The edit field, not the last list pick, is the source of the applied name.
                selectedName = nameEditText.getText().toString();
                    if (isNameTaken(selectedName)) {
                        // A taken name shows a toast and stops; no rename is attempted.
                        WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("Please Refresh,This Name Has Been Used"));
                        return;
                }
                applyDeviceName(selectedName);
            }
        });
    }


    /**
     * init utils variable
     */
    public void initUtils() {
        // Theme is applied only after initView has resolved every view and resources, because
        // updateTheme dereferences them.
        updateTheme();
    }

    /**
     * init view
     */
    public void initView() {

        // Views are looked up on rootView, so onCreateView must have assigned it before this call.
        resources = WAApplication.instance.getResources();

        // get ui view
        backgroundView = (ImageView) this.rootView.findViewById(R.id.vimg1);
        successIcon = (ImageView) this.rootView.findViewById(R.id.vimg2);
        dividerView = (ImageView) this.rootView.findViewById(R.id.vline);

        headlineView = (TextView) this.rootView.findViewById(R.id.vtxt1);
        subtitleView = (TextView) this.rootView.findViewById(R.id.vtxt21);
        subtitleView2 = (TextView) this.rootView.findViewById(R.id.vtxt22);
        nameEditText = (EditText) this.rootView.findViewById(R.id.vedit1);
        nameListView = (ListView) this.rootView.findViewById(R.id.vlist);
        continueButton = (Button) this.rootView.findViewById(R.id.vbtn1);
        titleView = (TextView) this.rootView.findViewById(R.id.vtxt_title);
        footerView = this.rootView.findViewById(R.id.easy_link_fabriq_step_btm);

        // update headline, subtitle texts
        headlineView.setText(SkinUtils.getString("CONNECTION\nSUCCESSFUL"));
        subtitleView.setText(SkinUtils.getString("Choose a name for your speaker:"));
        subtitleView2.setText(SkinUtils.getString("Or choose from the list below:"));
        titleView.setText(SkinUtils.toTitleText(SkinUtils.getString("adddevice_setup")));
        continueButton.setText(SkinUtils.getString("adddevice_Continue").toUpperCase());

        // fill default information
        DeviceItem device = ((LinkDeviceAddActivity) getActivity()).getCurrentDevice();

        // Pre-fills the field with the device name, or with the SSID name when the device name is
        // blank, and stores it as selectedName.
        if (device != null) {
            String name = "";
            if (StringUtils2.isBlank(device.Name)) {
                name = device.ssidName;
            } else {
                name = device.Name;
            }
            ;
            this.nameEditText.setText(name);
            this.nameEditText.setSelection(name.length());
            this.selectedName = name;
        }

        // Preset entries are string keys; each is resolved through SkinUtils.getString before use.
        defaultNames = SkinUtils.getStringArray("devicemanage_devicerename_list_002");
        //prepare device list
        nameAdapter = new NameListAdapter(getActivity());
        Set<String> names = new HashSet<>(20);
        Set<String> selectedNames = new TreeSet<String>();
        // The backup device's name goes first in the list and is the only entry placed in
        // selectedItems.
        if (WAApplication.instance.backupDevice != null) {

            selectedNames.add(WAApplication.instance.backupDevice.Name);
            names.add(WAApplication.instance.backupDevice.Name);
        }

        //sort the names
        Vector<String> sortedNames = new Vector<>(20);
        sortedNames.addAll(names);
        // A null comparator means natural String ordering; with at most one entry, this keeps the
        // backup name at the top.
        Collections.sort(sortedNames, null);

        // add the preset names that are not used yet, sorted
        List<String> unsortedPresets = new ArrayList<String>();
        // Skips presets whose resolved text equals the backup name. Example: backup "Kitchen" and
        // presets Office, Bedroom, Kitchen give the list Kitchen, Bedroom, Office.
        for (int i = 0; i < defaultNames.length; i++) {
            boolean repeated = false;
            for (String name : names) {
                if (name.equals(SkinUtils.getString(defaultNames[i]))) {
                    repeated = true;
                    break;
                }
            }

            if (!repeated) unsortedPresets.add(SkinUtils.getString(defaultNames[i]));
        }
        Collections.sort(unsortedPresets, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });

        // Presets are added to names only after the duplicate check, so the check above compares
        // against the backup name alone.
        sortedNames.addAll(unsortedPresets);
        for (int i = 0; i < defaultNames.length; i++)
            names.add(SkinUtils.getString(defaultNames[i]));

        List<String> selectedItems = new ArrayList<String>();
        Map<String, Boolean> checkedState = new HashMap<String, Boolean>();
        selectedItems.addAll(selectedNames);
        // Every list name, including the backup name, starts unchecked; the selection is conveyed
        // through selectedItems and the current name instead.
        for (String name : names) {
            checkedState.put(name, false);
        }
        nameAdapter.setItems(sortedNames);
        nameAdapter.setCheckedState(checkedState);
        nameAdapter.setSelectedItems(selectedItems);
        nameAdapter.setCurrentName(nameEditText.getText().toString());
        nameAdapter.setSelectListener(nameSelectListener);
        nameListView.setAdapter(nameAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate and return the layout
        if (rootView == null) {
            // The layout is inflated once and reused; a kept view is detached from its old parent
            // first, because a view can have only one parent.
            rootView = inflater.inflate(R.layout.frag_fabriq_direct_connect_success, null);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // Views are re-resolved and the listeners are added again on every call, including when
        // rootView is reused.
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen sends another setup-count request.
        reportSetupCount();
    }
}
