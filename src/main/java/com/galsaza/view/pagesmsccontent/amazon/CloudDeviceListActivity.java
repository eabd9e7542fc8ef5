/*
 * Shows the cloud devices bound to the account in a list and lets the user unbind the one selected
 * in the adapter. onCreate binds the views, then hands the statically supplied device to
 * AutoEnableManager with a CloudDeviceListCallback while a loading view covers the content.
 * loadDeviceList(true) requests the list from the account service, stores it in deviceList, pushes
 * it into the adapter and toggles the empty-state label. deleteDevice removes an entry on the
 * server and then from that same list. Failures while fetching close the page, while failures
 * while deleting only show a toast.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.baseui.LoadingBaseActivity;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.CloudDeviceAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.autoenable.AutoEnableManager;
import com.galsaza.view.iotaccountcontrol.util.JsonParser2;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectCloudDeviceDeleteCallBack;
import com.galsaza.view.iotaccountcontrol.model.callback.ProjectDeviceListCallBack;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

import kotlin.Unit;

public class CloudDeviceListActivity extends LoadingBaseActivity {
    /**
     * Created in initViews; it holds the current selection that the unbind button reads.
     */
    private CloudDeviceAdapter deviceAdapter = null;
    /**
     * Stays null until the first successful fetch, and updateEmptyView treats null like an empty
     * list. After a fetch the adapter is given this same list object, so removals in deleteDevice
     * change what the adapter shows once notified.
     */
    private List<ProjectDeviceListCallBack.Result> deviceList = null;

    private TextView noDeviceText;//无设备时展示的label

    /**
     * Handed over through setDevice before this activity starts, because onCreate passes it
     * straight to startAutoEnable, which reads devStatus without a null check. Cleared in
     * onDestroy so a later launch cannot pick up a stale device, but kept when the activity is
     * only being recreated for a configuration change, since the new instance reads it again.
     */
    private static DeviceItem selectedDevice;

    /**
     * Must be called before the activity is started, because onCreate reads the field right away.
     */
    public static void setDevice(DeviceItem deviceItem) {
        selectedDevice = deviceItem;
    }

    /**
     * Also returned by getLoadingTarget, so the loading overlay covers this layout.
     */
    RelativeLayout contentLayout;

    View headerView;

    private Button backButton;
    private TextView titleView;
    private Button moreButton;


    RecyclerView recyclerView;
    private Button unbindButton;


    /**
     * INVISIBLE rather than GONE keeps the label and the button in the layout, so the page does
     * not shift when the list empties or fills.
     */
    private void updateEmptyView() {
        if (deviceList == null || deviceList.size() == 0) {
            noDeviceText.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.INVISIBLE);
        } else {
            unbindButton.setVisibility(View.VISIBLE);
            noDeviceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The position comes from the adapter's selection and must be a valid index into deviceList.
     * On success the entry is removed locally and the whole adapter is refreshed. For example,
     * with three devices and position 1 removed, two rows remain; removing the last row shows the
     * empty label and hides the unbind button. On failure the list is left unchanged and only a
     * toast appears.
     */
    private void deleteDevice(int position) {
        ProjectDeviceListCallBack.Result result = deviceList.get(position);
        showLoadingView();
        IotAccountManager.accountService.getApi().deleteCloudDevice(result.getDeviceUid(), result.getActivationCode(), new HttpClient.ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                HttpResult httpResult = (HttpResult) data;
                // The loading view is dismissed before parsing, so it also closes when parsing
                // throws and control jumps to onError.
                dismissLoadingView();
                try {
                    ProjectCloudDeviceDeleteCallBack deleteCallback = JsonParser2.parseJson(httpResult.message, ProjectCloudDeviceDeleteCallBack.class);
                    AppLogger.error("IOT_SERVICE", "Delete Device: " + deleteCallback.getCode() + httpResult.message);
                    // The code is compared through toString(), so both a numeric 0 and a string
                    // "0" count as success. Any other code goes to onError.
                    if (deleteCallback.getCode().toString().equals("0")) {
                        Log.d("IOT_SERVICE", "Delete DeviceSuccess = ");
                        deviceList.remove(position);
                        deviceAdapter.setData(deviceList);
                        deviceAdapter.notifyDataSetChanged();
                        updateEmptyView();
                    } else {
                        this.onError(new Exception("Delete Cloud Device Failed : " + deleteCallback.getCode()));
                    }
                } catch (Exception e) {
                    this.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                dismissLoadingView();
                WAApplication.instance.showToast(CloudDeviceListActivity.this, true, "fail");
            }
        });
    }

    /**
     * Shows the loading view before enabling starts; fetchDeviceList dismisses it on each of its
     * outcomes. The device must be non-null because its devStatus is dereferenced.
     */
    private void startAutoEnable(DeviceItem device) {
        showLoadingView();
        String udn = device.devStatus.uuid;
        AutoEnableManager.instance.enable(
                device, new CloudDeviceListCallback(CloudDeviceListActivity.this)
        );
    }

    private void onBackClicked(View view) {
        finish();
    }

    /**
     * With true, the response of getCloudToken is parsed as a ProjectDeviceListCallBack. With
     * false, or on any request, parse or code failure, a toast is shown and the activity finishes.
     * Returns null as its Unit value.
     */
    private Unit fetchDeviceList(Boolean Usecloud) {
        if (Usecloud) {
            AppLogger.error("IOT_SERVICE", "iotDeviceListGetCloudToken " + Usecloud);
            IotAccountManager.accountService.getApi().getCloudToken(new HttpClient.ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    HttpResult httpResult = (HttpResult) data;
                    dismissLoadingView();
                    try {
                        ProjectDeviceListCallBack deviceListCallback = JsonParser2.parseJson(httpResult.message, ProjectDeviceListCallBack.class);
                        AppLogger.error("IOT_SERVICE", "iotDeviceList: " + deviceListCallback.getCode() + httpResult.message);
                        // As in deleteDevice, the code counts as success whether it arrives as a
                        // number or as the string "0".
                        if (deviceListCallback.getCode().toString().equals("0")) {
                            List<ProjectDeviceListCallBack.Result> result = deviceListCallback.getResult();
                            // Replaces the whole list reference, so any earlier selection
                            // positions now refer to the new list.
                            deviceList = result;
                            deviceAdapter.setData(deviceList);
                            deviceAdapter.notifyDataSetChanged();
                            updateEmptyView();
                        } else {
                            Log.d("IOT_SERVICE", "Check Cloud Device Name Failed:" + httpResult.message);
                            onError(new Exception("Get Cloud Device Failed,Error Code : " + deviceListCallback.getCode()));
                        }
                    } catch (Exception e) {
                        onError(e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.d("IOT_SERVICE", "Get Cloud Device Failed,Error = " + e);
                    dismissLoadingView();
                    WAApplication.instance.showToast(CloudDeviceListActivity.this, true, "fail");
                    finish();
                }
            });
        } else {
            dismissLoadingView();
            WAApplication.instance.showToast(CloudDeviceListActivity.this, true, "fail");
            finish();
        }
        return null;
    }

    /**
     * The loading view is drawn over contentLayout, so that field must be bound before
     * showLoadingView is first called.
     */
    @Override
    protected View getLoadingTarget() {
        return contentLayout;
    }

    /**
     * Expects titleView, headerView, contentLayout and backButton to be bound already; initViews
     * calls it right after assigning them.
     */
    public void initPageView(View view) {
        view.setBackgroundColor(WAApplication.instance.getResources().getColor(R.color.white));

        titleView.setTextColor(ThemeColors.navigationColor);
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        }
        if (contentLayout != null) {
            contentLayout.setBackgroundColor(ThemeColors.statusBarColor);
        }

        SkinUtils.tintIcon(backButton);


        // Replaces the XML layout params of the back area and the title. The back area is pinned
        // to the left with a width_5 margin, and the title is placed right of rl_back with a
        // width_10 margin. Rules from the XML that are not set again here are dropped.
        if (FeatureFlags.leftAlignedTitleBar) {

            View backComponent = view.findViewById(R.id.rl_back);
            if (backComponent != null) {
                RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                backLayoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_5);
                backComponent.setLayoutParams(backLayoutParams);
            }

            View titleComponent = view.findViewById(R.id.vtitle);
            if (titleComponent != null) {
                RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                titleLayoutParams.leftMargin = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_10);
                titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl_back);
                titleComponent.setLayoutParams(titleLayoutParams);
            }

        }
    }

    /**
     * initViews must come first, because startAutoEnable shows the loading view on contentLayout.
     * applyTheme runs last so its page-theme colors override those set by initPageView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_device_list_layout);
        initViews();
        startAutoEnable(selectedDevice);
        bindListeners();
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (selectedDevice != null && !isChangingConfigurations()) {
            selectedDevice = null;
        }

    }

    public void bindListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no row is selected, so the click does nothing.
                int deletePosition = deviceAdapter.getSelectedPosition();
                if (deletePosition == -1) {
                    return;
                }
                deleteDevice(deletePosition);
            }
        });

    }

    /**
     * When pageThemeEnabled is set, this overrides the title and header colors set in
     * initPageView. The contentLayout background becomes a solid ColorDrawable or the launch
     * image, depending on solidColorBackground.
     */
    public void applyTheme() {
        ViewUtils.adaptStatusBar(this.contentLayout, true);

        if (FeatureFlags.pageThemeEnabled) {
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.panelBackgroundColor);
            }
            if (headerView != null) {
                headerView.setBackgroundColor(ThemeColors.toolbarColor);
            }

            Drawable backgroundDrawable = null;

            if (FeatureFlags.solidColorBackground) {
                backgroundDrawable = new ColorDrawable(ThemeColors.contentBackgroundColor);
            } else {
                backgroundDrawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }

            if (backgroundDrawable != null) {
                contentLayout.setBackground(backgroundDrawable);
            }

        }
    }

    /**
     * The adapter is given deviceList while it is still null at creation; the real data arrives
     * later through fetchDeviceList.
     */
    public void initViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        headerView = findViewById(R.id.vheader);
        backButton = (Button) findViewById(R.id.vback);
        titleView = (TextView) findViewById(R.id.vtitle);
        moreButton = (Button) findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        SkinViewHelper.setSkinText(titleView, SkinUtils.getString("devicelist_AMAZON_ALEXA_SETTINGS"), 0);
        initPageView(contentLayout);
        recyclerView = findViewById(R.id.cloud_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new CloudDeviceAdapter(this);
        deviceAdapter.setData(deviceList);
        recyclerView.setAdapter(deviceAdapter);
        unbindButton = findViewById(R.id.device_unbind_btn);
        Drawable btnEnable = WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button1);
        btnEnable = SkinUtils.copyDrawable(btnEnable);

        ColorStateList stateList = SkinUtils.createStateColorList(
                ThemeColors.progressColor, ThemeColors.borderColor);

        btnEnable = SkinUtils.applyStateTint(btnEnable, stateList);
        // The tinted drawable is always built but is only applied when tintedAlexaButton is set;
        // the text color is applied either way.
        if (FeatureFlags.tintedAlexaButton) {
            unbindButton.setBackground(btnEnable);
        }
        unbindButton.setTextColor(ThemeColors.titleColor);
        noDeviceText = findViewById(R.id.no_device_text);
    }

	/**
	 * Public entry point for loading the list; it forwards the flag to fetchDeviceList and returns
	 * null as its Unit value.
	 */
	public Unit loadDeviceList(Boolean Usecloud) {
        fetchDeviceList(Usecloud);
        return null;
    }
}
