/*
 * Hosts the account pages (sign-in, registration, device binding, Alexa linking) as fragments in
 * one container and switches between them by string tag. showPage turns a tag into a new fragment
 * through createFragment and posts the replacement to the UI thread. onCreate opens the first page
 * from the FRAGMENT_TAG extra. Pages share state through this activity's getters and setters:
 * entry flags, page name, titles and the current device. Wi-Fi broadcasts and the back key are
 * passed to the fragment in activity_content when it is a FragIOTAccountLoginBase.
 */
package com.galsaza.view.iotaccountcontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zentalia.setup.RenameActivity;
import com.vifa.home.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.iotaccountcontrol.autoenable.FragAmazonLogging;
import com.galsaza.view.iotaccountcontrol.autoenable.FragConnectToAlexa;
import com.galsaza.view.iotaccountcontrol.autoenable.FragIOTAccountSetting;
import com.galsaza.view.iotaccountcontrol.autoenable.FragIOTLinkSkill;
import com.galsaza.view.iotaccountcontrol.autoenable.FragIOTLinkSkillsHome;
import com.galsaza.view.iotaccountcontrol.autoenable.FragLinkAlexaSkill;

import config.FeatureFlags;

/**
 * 用于账号管理的容器
 */
public class AccountLoginActivity extends FragmentActivity {
    private boolean fromLocalSetting = false;//是否从本地配网进入
    private boolean fromEasylink = false;//是否从重新物联网服务配网进入
    private String pageName = "";
    private String subtitle = "";
    long lastActionTime = 0;
    public DeviceItem currentDevice;
    /**
     * Set once registration has happened, so a second call to registerWifiReceiver does not
     * register the same receiver again.
     */
    private boolean receiverRegistered = false;

    private String secondaryTitle = "";

    /**
     * Handles the two actions added in registerWifiReceiver. The strings compared here must match
     * those filter actions exactly, or the event is ignored.
     */
    BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("wifi  connected")) {
                notifyWifiConnected();
            } else if (action.equals("wifi disconnected")) {
                notifyWifiDisconnected();
            }
        }
    };

    /**
     * Replaces the fragment in activity_content with frag, optionally pushing the step onto the
     * back stack so the back key can pop it. A null frag, which createFragment returns for an
     * unknown tag, is ignored.
     */
    private void showFragment(Fragment frag, boolean addBackstack) {
        if (frag == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transaction == null) {
            return;
        }

        // Slide animations are applied only when the feature flag is on. The four resources are
        // used for enter, exit, pop-enter and pop-exit, in that order.
        if (FeatureFlags.fragmentAnimationEnabled) {
            transaction.setCustomAnimations(
                    R.anim.frag_left_in,
                    R.anim.frag_left_out,
                    R.anim.frag_anim_right_in,
                    R.anim.frag_anim_right_out);
        }
        transaction.replace(R.id.activity_content, frag);
        if (addBackstack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved. The cost is that the change may not be restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a page tag to a fresh fragment instance. Matching is exact and case-sensitive, and any
     * unlisted tag yields null. For example, "SIGN IN" yields a new FragIOTSignIn, while "sign in"
     * yields null and showFragment then shows nothing.
     */
    private Fragment createFragment(String arg) {
        Fragment ret = null;
        switch (arg) {
            case "CONNECT TO ALEXA":
                ret = new FragConnectToAlexa();
                break;
            case "to add device for IOT":
                ret = new FragIOTBindDevice();
                break;
            case "BEFORE LOGIN":
                ret = new FragIOTBeforeLogin();
                break;
            case "SIGN IN":
                ret = new FragIOTSignIn();
                break;
            case "SIGN UP":
                ret = new FragIOTSignUp();
                break;
            case "SWITCH ACCOUNT":
                ret = new FragIOTSwitchAccount();
                break;
            case "FORGET PASSWORD":
                ret = new FragIOTForgetPassword();
                break;
            case "INPUT PASSWORD":
                ret = new FragIOTInputPassword();
                break;
            case "RESET PASSWORD":
                ret = new FragIOTResetPassword();
                break;
            case "added device failed":
                ret = new FragIOTBindFailed();
                break;
            case "added device successfully":
                ret = new FragIOTBindSuccess();
                break;
            case "IOT SETTING":
                ret = new FragIOTAccountSetting();
                break;
            case "iot instruction helper":
                ret = new FragIOTInstructionH5();
                break;
            case "VERIFICATION":
                ret = new FragIOTVerification();
                break;
            case "LINK SKILLS HOME":
                ret = new FragIOTLinkSkillsHome();
                break;
            case "LINK ALEXA SKILL":
                ret = new FragLinkAlexaSkill();
                break;
            case "AMAZON LOGGING":
                ret = new FragAmazonLogging();
                break;
            case "LINK SKILLS":
                ret = new FragIOTLinkSkill();
                break;
        }
        return ret;
    }

    private void registerWifiReceiver() {
        if (!receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("wifi  connected");
            intentFilter.addAction("wifi disconnected");
            registerReceiver(wifiReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterWifiReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(wifiReceiver);
        }
    }

    public DeviceItem getCurrentDevice() {
        return currentDevice;
    }


    public String getPageName() {
        return pageName;
    }


    public String getSubtitle() {
        return subtitle;
    }

    /**
     * The activity finishes first. Then, only in Alexa IoT mode and only when entered from the
     * Easylink flow, the rename screen is started. Every exit that goes through finish gets this,
     * including closeActivity and the back key.
     */
    @Override
    public void finish() {
        super.finish();
        if (FeatureFlags.alexaIotMode) {
            if (isFromEasylink()) {
                Intent intent = new Intent(this, RenameActivity.class);
                startActivity(intent);
            }
        }
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }


    public boolean isFromEasylink() {
        return fromEasylink;
    }


    public boolean isFromLocalSetting() {
        return fromLocalSetting;
    }

    public void showAddDeviceForIot() {
        showPage("to add device for IOT", true);
    }

    @SuppressLint("CheckResult")
    public void closeActivity() {
        finish();
    }

    /**
     * Navigation entry used by the pages; for example, FragIOTBeforeLogin calls showPage("SIGN
     * IN", true). The fragment is created on the caller's thread, and only the transaction moves
     * to the UI thread.
     */
    public void showPage(String arg, boolean addBackstack) {

        Fragment frag = createFragment(arg);

        showFragmentOnUi(frag, addBackstack);
    }

    /**
     * The receiver is registered before any page is shown. The entry flags are read from the
     * intent before the first page is requested. Extras missing from the intent leave the defaults
     * in place: false flags, no page and a null device.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AccountLoginActivity.this.setContentView(R.layout.layout_activity_account_login);
        registerWifiReceiver();
        Intent intent = getIntent();
        if (intent.hasExtra("IOT_FROM_LOCAL_SETTING")) {
            setFromLocalSetting(intent.getBooleanExtra("IOT_FROM_LOCAL_SETTING", false));
        }
        if (intent.hasExtra("iot from easylink")) {
            setFromEasylink(intent.getBooleanExtra("iot from easylink", false));
        }
        // Without this extra no page is added and the container stays empty.
        if (intent.hasExtra("FRAGMENT_TAG")) {
            showPage(intent.getStringExtra("FRAGMENT_TAG"), false);
        }
        // The first page's transaction commits asynchronously, so currentDevice, assigned here, is
        // already set when that page is attached.
        if (intent.hasExtra("IOT_CURRENT_DEVICE")) {
            currentDevice = (DeviceItem) intent.getSerializableExtra("IOT_CURRENT_DEVICE");
        }
        ViewUtils.initStatusBar(this);
    }

    @Override
    protected void onDestroy() {
        unregisterWifiReceiver();
        super.onDestroy();
    }

    /**
     * Only the back key is intercepted. If the back stack holds entries, a FragIOTAccountLoginBase
     * page handles back through onClickPrev, and any other page leaves the key unhandled. If the
     * back stack is empty, the four entry pages (sign in, sign up, before login, switch account)
     * also handle it themselves. Any other page closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.activity_content);
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (fragment instanceof FragIOTAccountLoginBase) {
                ((FragIOTAccountLoginBase) fragment).onClickPrev();
                return true;
            } else {
                return false;
            }
        }
        if (fragment instanceof FragIOTSignIn || fragment instanceof FragIOTSignUp || fragment instanceof FragIOTBeforeLogin || fragment instanceof FragIOTSwitchAccount) {
            ((FragIOTAccountLoginBase) fragment).onClickPrev();
            return true;
        }
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fragment transactions have to run on the main thread, so pages can call this from background
     * callbacks.
     */
    public void showFragmentOnUi(Fragment fragment, boolean addBackstack) {
        runOnUiThread(() -> showFragment(fragment, addBackstack));
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


    public void setFromEasylink(boolean fromEasylink) {
        this.fromEasylink = fromEasylink;
    }


    public void setFromLocalSetting(boolean fromLocalSetting) {
        this.fromLocalSetting = fromLocalSetting;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public void setSecondaryTitle(String secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    /**
     * Forwards a Wi-Fi connect event to the visible page. An empty container, or a page that does
     * not extend FragIOTAccountLoginBase, ignores it.
     */
    public void notifyWifiConnected() {
        Fragment curFrag = this.getSupportFragmentManager().findFragmentById(R.id.activity_content);
        if (curFrag == null) return;

        if (curFrag instanceof FragIOTAccountLoginBase) {
            ((FragIOTAccountLoginBase) curFrag).wifiContented();
        }
    }


    /**
     * Same routing as notifyWifiConnected, for the disconnect event.
     */
    public void notifyWifiDisconnected() {
        Fragment curFrag = this.getSupportFragmentManager().findFragmentById(R.id.activity_content);
        if (curFrag == null) return;

        if (curFrag instanceof FragIOTAccountLoginBase) {
            ((FragIOTAccountLoginBase) curFrag).wifiDiscontented();
        }
    }
}
