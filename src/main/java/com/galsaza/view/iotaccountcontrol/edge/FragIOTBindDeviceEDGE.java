/*
 * Registers the activity's current device with the IoT account while a loading spinner turns, then
 * sends the user on to the success or failure page. onResume starts the spinner, starts a
 * registration through RegistrationHelper and arms a 20-second timer; the registered flag and the
 * disposables container tie these together. A successful callback sets the flag, so the timer's
 * filter drops its tick, and the Alexa discovery dialog then leads to the "added device
 * successfully" page. A failed callback clears the timers and opens "added device failed". If no
 * callback arrives within 20 seconds, the timer opens that same failure page.
 */
package com.galsaza.view.iotaccountcontrol.edge;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.dlg.DialogHelper;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.IOTRegistDeviceParam;
import com.galsaza.view.iotaccountcontrol.util.RegistrationHelper;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;

import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class FragIOTBindDeviceEDGE extends FragDirectLinkBase {
    private final String logTag = " FragIOTBindDeviceEDGE ";
    private View rootView = null;
    private ImageView loadingIcon;
    private Handler handler = new Handler();

    private final String DEVICE_TYPE_KEY = "DEVICE";

    private final String DEVICE_CATEGORY_KEY = "LIGHT";

    private final String DEVICE_INFO_KEY = "GetDeviceInfo";

    private final String DEVICE_UUID_KEY = "UUID";

    private final String DEVICE_MAC_KEY = "MacAddress";

    /**
     * Set to true only in onSuccess. onResume reads it to skip a new registration, and the timeout
     * filter reads it to drop a tick that comes too late.
     */
    private boolean registered = false;
    /**
     * Holds the timeout subscriptions. clear() in onFailure cancels them and leaves the container
     * usable, while dispose() in onDestroy ends it for good.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Shows the dialog asking the user to let Alexa discover the device.
     */
    private void showAlexaDiscoverDialog() {
        MessageDlgItem item = new MessageDlgItem();
        item.activity = (AccountLoginActivity) getActivity();
        item.title = SkinUtils.getString("");
        item.message = SkinUtils.getString("Now_please_tell_Alexa_to_discover_this_device");
        item.btnConfimText = SkinUtils.getString("OK");
        item.btnConfimColor = ThemeColors.sliderColor;
        // The OK handler dismisses the dialog before it opens the success page, so the page change
        // waits for the user.
        DialogHelper.showMessageDialog(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissDialog();
                ((AccountLoginActivity) getActivity()).showPage("added device successfully", true);
            }
        });
    }

    /**
     * Checks whether the device has not been registered yet.
     */
    private boolean isNotRegistered(Long time) {
        // Serves as the timer's filter predicate; the tick value is ignored, and only the flag
        // decides whether the timeout page opens.
        return !registered;
    }

    /**
     * Opens the "added device failed" page when registration did not finish in time.
     */
    private void onRegisterTimeout(Long time) {
        ((AccountLoginActivity)getActivity()).showPage("added device failed", true);
    }

    /**
     * Registers the current device with the IoT account.
     */
    private void startDeviceRegistration() {
        AccountLoginActivity activity = null;
        // On an early return no registration callback follows, so the timer armed in onResume is
        // then the only thing that moves the flow on.
        if (getActivity() == null) {
            return;
        }
        if (!(getActivity() instanceof AccountLoginActivity)) {
            return;
        }
        activity = (AccountLoginActivity) getActivity();
        DeviceItem item = activity.getCurrentDevice();
        if (item == null) {
            return;
        }
        // The request carries the device item, the activity as context, and the device's current
        // Name as oldDeviceName.
        IOTRegistDeviceParam param = new IOTRegistDeviceParam();
        param.deviceItem = item;
        param.bShowDlg = false;
        param.cxt = activity;
        param.oldDeviceName = item.Name;

        // The activity is copied into an effectively final local so the anonymous callback can
        // reach it.
        final AccountLoginActivity finalActivity = activity;
        RegistrationHelper.registerDevice(param, new RegistrationHelper.RegistrationCallback() {
            @Override
            public void onSuccess() {
                // The flag is set before the dialog opens, so a timer tick that fires while the
                // dialog is showing is filtered out.
                registered = true;
                showAlexaDiscoverDialog();
            }

            @Override
            public void onFailure() {
                // The flag stays false; the pending timeout is cleared before this navigation.
                registered = false;
                disposables.clear();
                finalActivity.showPage("added device failed", true);
            }
        });
    }

    /**
     * Starts the loading spinner.
     */
    private void startLoadingAnimation(){
        // Pivots at the view's center (0.5 of its own width and height) and turns 360 degrees
        // every 2500 ms at an even speed, repeating without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(2500);
        rotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
        loadingIcon.startAnimation(rotateAnimation);
    }

    /**
     * Applies the global theme.
     */
    private void updateTheme() {
        applyTheme(rootView);
    }

    public void bindSlots() {
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        setHeaderTitle(rootView, SkinUtils.getString("ALMOST DONE"));
        // Both step controls are hidden, so the user can't leave through them while registration
        // runs.
        showPrevViewInVisible(rootView, false);
        showNextViewInVisible(rootView, false);

        loadingIcon = rootView.findViewById(R.id.iv_loading);

    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_direct_iot_add_device, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Disposing cancels any pending timeout, so it can't open a page after the fragment is
        // gone.
        if(disposables!=null){
            disposables.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the spinner. Until registration has succeeded, it also starts a new
        // registration and adds a new timer.
        startLoadingAnimation();
        if (registered) {
            return;
        }
        startDeviceRegistration();
        // The timer emits a single value after 20 s on the io scheduler; observeOn moves it to the
        // main thread, and it reaches onRegisterTimeout only while registered is still false.
        disposables.add(Flowable.timer(20, TimeUnit.SECONDS, Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(time -> isNotRegistered(time)).subscribe(time -> onRegisterTimeout(time)));
    }

}
