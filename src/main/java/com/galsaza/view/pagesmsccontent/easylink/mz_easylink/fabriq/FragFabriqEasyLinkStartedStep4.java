/*
 * Shows the last walkthrough page and decides what happens after it. Its Continue button either
 * starts an Amazon Alexa login for the device held by LinkDeviceAddActivity or finishes that
 * activity. The login runs through AmazonLoginApi with a static callback class that holds this
 * fragment. Results are posted through the fragment's Handler to runnables that open
 * FragAmazonAlexaReadyInfo in the activity's frame. Layout and theming follow the same pattern as
 * the earlier steps: inflate once, then initView, bindSlots and initUtils in that order. onDestroy
 * clears the background bitmaps cached by the walkthrough pages.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResources;
import com.skin.SkinStateDrawables;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.amazon.AmazonLoginApi.AmazonLoginCallback;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.BitmapUtils;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import config.FeatureFlags;

public class FragFabriqEasyLinkStartedStep4 extends FragEasyLinkBackBase
{
    private View rootView = null;

    private ImageView backgroundImage = null;
    private ImageView alexaButtonOne = null;

    private ImageView iconFive = null;
    private ImageView iconSix = null;
    private ImageView iconSeven = null;
    private ImageView iconEight = null;

    private TextView titleText = null;
    private TextView descriptionText = null;
    private Button continueButton = null;

    private Resources resources = null;

    /**
     * Built with the no-argument constructor, this Handler is tied to the looper of the thread
     * that creates the fragment. The button re-enable and both login runnables are posted through
     * it, so they run there, not on the caller's thread.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (null == rootView)
        {
            // With no parent passed, the layout root's parent-dependent attributes are not
            // applied.
            rootView = inflater.inflate(R.layout.frag_fabriq_link_started4, null);
        }

        initView();

        bindSlots();

        initUtils();

        return rootView;
    }

    public void initView()
    {
        resources = WAApplication.instance.getResources();

        backgroundImage = (ImageView) rootView.findViewById(R.id.vimg1);
        alexaButtonOne = (ImageView) rootView.findViewById(R.id.vimg2);
        iconFive = (ImageView) rootView.findViewById(R.id.vimg4);
        iconSix = (ImageView) rootView.findViewById(R.id.vimg5);
        iconSeven = (ImageView) rootView.findViewById(R.id.vimg6);
        iconEight = (ImageView) rootView.findViewById(R.id.vimg7);
        titleText = (TextView) rootView.findViewById(R.id.vtxt1);
        descriptionText = (TextView) rootView.findViewById(R.id.vtxt2);
        continueButton = (Button) rootView.findViewById(R.id.vbtn1);

        titleText.setText(SkinUtils.getLocalizedString("MUSIC ANYWHERE"));
        descriptionText.setText(SkinUtils.getLocalizedString("Dual pairing settings mean you'll never be without your music. Wifi for at home. Bluetooth for on the go."));
        continueButton.setText(SkinUtils.getLocalizedString("adddevice_Continue").toUpperCase());

        // This forces iconSeven visible regardless of the layout file.
        iconSeven.setVisibility(View.VISIBLE);
    }

    public void bindSlots()
    {
        // This button goes back to LINK_ALEXA_3 through the hosting LinkDeviceAddActivity, which
        // the cast requires as the host.
        alexaButtonOne.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_ALEXA_3, true);
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignore repeated taps for a short while
                continueButton.setEnabled(false);

                // The re-enable is posted 500 ms later, whatever path follows, so a second tap in
                // that window is ignored.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        continueButton.setEnabled(true);
                    }
                }, 500);

                // A null device item leaves only the 500 ms lockout and does nothing else.
                DeviceItem devitem = ((LinkDeviceAddActivity) getActivity()).getDeviceItem();

                if (devitem != null)
                {
                    // The log line dereferences devStatus, so devStatus must be non-null whenever
                    // the device item is.
                    AppLog.error("EZLINK", "devitem.project: " + devitem.project + " devitem.devStatus.release: " + devitem.devStatus.release);

                    // Both branches apply the same test. A non-blank alexa_ver with
                    // FeatureFlags.alexaEnabled set starts the login, and anything else finishes
                    // the hosting activity, closing the walkthrough.
                    if (devitem.project == null || TextUtils.isEmpty(devitem.devStatus.release))
                    {
                        if (!StringUtils2.isBlank(devitem.devStatus.alexa_ver) && FeatureFlags.alexaEnabled)
                        {
                            startAlexaLogin(devitem);
                        }
                        else
                        {
                            getActivity().finish();
                        }
                    }
                    else
                    {
                        if (!StringUtils2.isBlank(devitem.devStatus.alexa_ver) && FeatureFlags.alexaEnabled)
                        {
                            startAlexaLogin(devitem);
                        }
                        else
                        {
                            getActivity().finish();
                        }
                    }
                }
            }
        });
    }

    public void initUtils()
    {
        updateTheme();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateTheme()
    {
        if (null == rootView)
        {
            return;
        }

        final WAApplication app = WAApplication.instance;
        Bitmap bitmap = app.getCachedBitmap("sourcemanage_alexa_008");
        if (bitmap == null)
        {
            bitmap = BitmapUtils.loadBitmap(WAApplication.instance.getResources(), SkinResources.getResourceId("sourcemanage_alexa_008"));
            app.cacheBitmap("sourcemanage_alexa_008", bitmap);
        }

        // The overlay is applied to backgroundImage, which then shows the bitmap, or a transparent
        // background color if none was loaded.
        BitmapUtils.applyOverlay(backgroundImage, bitmap, 0.50f);

        if (bitmap != null)
        {
            backgroundImage.setImageBitmap(bitmap);
        }
        else
        {
            backgroundImage.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable alexaButtonOneDrawable =  WAApplication.instance.getResources().getDrawable(R.drawable.alexa_button11);

        if (alexaButtonOneDrawable != null)
        {
            alexaButtonOneDrawable.setBounds(0, 0, alexaButtonOneDrawable.getMinimumWidth(), alexaButtonOneDrawable.getMinimumHeight());
            alexaButtonOne.setBackgroundDrawable(alexaButtonOneDrawable);
        }

        // Named skin drawables fall back to transparent when missing. Here iconEight gets
        // sourcemanage_alexa_002 and the other three share _003_default.
        Drawable iconFiveDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconFiveDrawable != null)
        {
            iconFive.setBackgroundDrawable(iconFiveDrawable);
        }
        else
        {
            iconFive.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconSixDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconSixDrawable != null)
        {
            iconSix.setBackgroundDrawable(iconSixDrawable);
        }
        else
        {
            iconSix.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconSevenDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_003_default");

        if (iconSevenDrawable != null)
        {
            iconSeven.setBackgroundDrawable(iconSevenDrawable);
        }
        else
        {
            iconSeven.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        Drawable iconEightDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_alexa_002");

        if (iconEightDrawable != null)
        {
            iconEight.setBackgroundDrawable(iconEightDrawable);
        }
        else
        {
            iconEight.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        // This builds a state list from the skin images sourcemanage_alexa_009_default and
        // _highlighted for the current skin. If the result is null, the button keeps the
        // background from its layout.
        StateListDrawable continueButtonDrawable = SkinStateDrawables
                .forActivity(this.getActivity())
                .createStateDrawable(getResources(), SkinResources.getCurrentSkin(),
                        "sourcemanage_alexa_009_default", "sourcemanage_alexa_009_highlighted");

        if (continueButtonDrawable != null)
        {
            continueButtonDrawable.setBounds(0, 0, continueButtonDrawable.getMinimumWidth(), continueButtonDrawable.getMinimumHeight());
            continueButton.setBackgroundDrawable(continueButtonDrawable);
        }
    }

    public static boolean amazonLoginPending = false;
    public static boolean amazonLoggedIn = false;

    /**
     * The loading view is shown before the request and stays until the callback dismisses it. The
     * callback carries this fragment and the device item, so results are routed back here.
     */
    private void startAlexaLogin(DeviceItem item) {
        showLoadingView();
        AmazonLoginApi.startLogin(item, "ALEXA", new AlexaLoginCallback(this, item));
    }

    final void openAlexaReadyScreen(DeviceItem deviceItem, boolean isLoggedIn) {
        // DataInfo carries the device and the vlink_add_frame container id. isLoggedIn goes to
        // setLoginIn, setFromEzlink(true) marks the origin, and the activity shows the fragment
        // with false as the second argument.
        FragAmazonAlexaReadyInfo fragAmazonAlexaReadyInfo = new FragAmazonAlexaReadyInfo();
        DataInfo info = new DataInfo();
        info.deviceItem = deviceItem;
        info.frameId = R.id.vlink_add_frame;
        fragAmazonAlexaReadyInfo.setDataInfo(info);
        fragAmazonAlexaReadyInfo.setLoginIn(isLoggedIn);
        fragAmazonAlexaReadyInfo.setFromEzlink(true);
        ((LinkDeviceAddActivity) this.getActivity()).showFragment(fragAmazonAlexaReadyInfo, false);
    }

    /**
     * Being a static nested class, it keeps the fragment as an explicit field rather than an
     * implicit outer reference. Both callbacks reach the UI only by posting to fragment.handler.
     */
    private static class AlexaLoginCallback implements AmazonLoginCallback {
        final DeviceItem deviceItem;
        final FragFabriqEasyLinkStartedStep4 fragment;

        AlexaLoginCallback(FragFabriqEasyLinkStartedStep4 fragment, DeviceItem deviceItem) {
            this.fragment = fragment;
            this.deviceItem = deviceItem;
        }

        @Override
        public void onError(int statusCode, Exception exception) {
            // Any error, whatever its status code, posts the failure path. statusCode and
            // exception are not read.
            fragment.handler.post(new LoginFailureRunnable(this));
        }

        @Override
        public void onLoginInfo(AmazonLoginInfo info) {
            // The loading view is dismissed at once on the callback's own thread, before the
            // handler check, while the screen switch is deferred to the handler.
            fragment.dismissLoadingView();

            if (fragment.handler == null)
                return;

            fragment.handler.post(new LoginResultRunnable(this, info));
        }
    }

    private static class LoginResultRunnable implements Runnable {
        final AlexaLoginCallback callback;
        final AmazonLoginInfo info;

        LoginResultRunnable(AlexaLoginCallback callback, AmazonLoginInfo info) {
            this.callback = callback;
            this.info = info;
        }

        @Override
        public void run() {
            // Only "login" and "not login" open the ready screen, with true and false. Any other
            // message leaves the user on this step with the loading view already gone.
            if (info.msg.equals("login")) {
                callback.fragment.openAlexaReadyScreen(callback.deviceItem, true);
            }
            else if (info.msg.equals("not login")) {
                callback.fragment.openAlexaReadyScreen(callback.deviceItem, false);
            }
        }
    }

    private static class LoginFailureRunnable implements Runnable {
        final AlexaLoginCallback callback;

        LoginFailureRunnable(AlexaLoginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Failure still opens the ready screen, as not logged in, then shows the
            // adddevice_Fail toast, and only then dismisses the loading view.
            callback.fragment.openAlexaReadyScreen(callback.deviceItem, false);
            WAApplication.instance.showToast(callback.fragment.getActivity(), true, SkinUtils.getLocalizedString("adddevice_Fail"));
            callback.fragment.dismissLoadingView();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Release the background bitmaps cached by the intro steps
        WAApplication.instance.removeCachedBitmap("sourcemanage_alexa_001r");
        // The keys _006, _007 and _008 are the ones Step2, Step3 and this step store, so a later
        // visit to any of these pages misses the cache and decodes its bitmap again.
        WAApplication.instance.removeCachedBitmap("sourcemanage_alexa_006");
        WAApplication.instance.removeCachedBitmap("sourcemanage_alexa_007");
        WAApplication.instance.removeCachedBitmap("sourcemanage_alexa_008");

        // System.gc() only requests a collection, and the runtime is free to ignore it.
        System.gc();
    }
}
