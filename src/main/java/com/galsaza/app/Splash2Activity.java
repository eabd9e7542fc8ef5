/*
 * Runs the launch screen. It fills the splash image, app version and logo from the current skin,
 * stores screen metrics on the application object, and fades the logo in over three seconds. When
 * the fade ends, and since isSignUpEnabled returns false, enterMusicContent opens the music
 * content screen. It then starts the device-add screen on a new thread, with a LinkLoader extra
 * chosen from the network state, and that thread finishes the splash. Depending on feature flags,
 * the screen also wires the sign-in and sign-up controls, asks for a new IoT access token, and
 * starts tracking.
 */
package com.galsaza.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.lib.tracking.core.Tracker;
import com.zentalia.wiimu.common.utils.StringUtils;
import com.menucontroller.drawermenu.library.MenuDrawer;
import com.skin.SkinResources;
import com.skin.SkinStateDrawables;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iotaccountcontrol.IOTLocalPreference;
import com.galsaza.action.iotaccountcontrol.IotAccountManager;
import com.galsaza.action.lan.LocaleLanConfigUtil;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.utils.MobileNetworkUtils;
import com.galsaza.utils.WiFiUtils;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.util.JsonParser;
import com.galsaza.view.iotaccountcontrol.model.callback.LoginCallBack;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;

import config.FeatureFlags;
import config.ThemeColors;

public class Splash2Activity extends Activity {

    private Context context;

    private final int overlayRequestCode = 1234;
    private TextView signUpText;
    private RelativeLayout signUpLayout;
    private Button signInButton;
    private Button extraButton;
    private Handler handler = new Handler();
    private Button searchButton;
    private TextView versionText;
    private ImageView logoImage = null;
    ImageView splashImage;

    /**
     * With the language switch flag on, the localised context from changeAppLan is both attached
     * here and stored on the application as baseContext; a null base is passed through unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (newBase == null) {
            super.attachBaseContext(newBase);
        } else if (FeatureFlags.languageSwitchEnabled) {
            Context w = LocaleLanConfigUtil.INSTANCE.changeAppLan(newBase);
            WAApplication.instance.baseContext = w;
            super.attachBaseContext(w);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * For the overlay request code on API 23 and later, the app exits unless overlay drawing is
     * now allowed. Request code 100 continues into the music content flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.canDrawOverlays(Splash2Activity.this)) {
                    return;
                }
                WAApplication.instance.exitApp();
            }
        } else if (requestCode == 100) {
            enterMusicContent();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps this activity as the context that the click handlers and enterMusicContent use to
        // start other screens.
        this.context = this;
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(67108864);
            getWindow().addFlags(134217728);
        }
        setContentView(View.inflate(this, R.layout.act_splash, null));
        this.splashImage = (ImageView) findViewById(R.id.vsplash);
        // Status bar height and screen size are stored on the application object; screenHeight is
        // read just below to choose how the splash image scales.
        WAApplication.instance.statusBarHeight = MenuDrawer.DisplayUtils.getStatusBarHeight(this);
        WAApplication.instance.screenWidth = MenuDrawer.DisplayUtils.getScreenWidth(this);
        WAApplication.instance.screenHeight = MenuDrawer.DisplayUtils.getScreenHeight(this);
        Drawable splashDrawable = SkinUtils.getDrawableByName("launchflow_launchimage");
        if (this.splashImage != null) {
            this.splashImage.setImageDrawable(splashDrawable);
        }
        // Screens taller than 1920 crop the splash image to fill the view instead of using the
        // layout's scale type.
        if (WAApplication.instance.screenHeight > 1920) {
            if (this.splashImage != null) {
                this.splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        this.versionText = (TextView) findViewById(R.id.vapp_version);
        this.searchButton = (Button) findViewById(R.id.vsplash_search);
        this.logoImage = (ImageView) findViewById(R.id.vsplash_logo);
        // This returns false, so the sign-up views stay null. bindClicks null-checks them, and the
        // end of the logo fade checks this method again before touching them.
        if (isSignUpEnabled()) {
            this.signUpLayout = (RelativeLayout) findViewById(R.id.layout_sign_up);
            this.signInButton = (Button) findViewById(R.id.btn_sign_in);
            this.signUpText = (TextView) findViewById(R.id.txt_sign_up);
            String txtStr = (String) this.signUpText.getText();
            // The span covers the seven characters of "Sign up" from where indexOf finds them. Its
            // click handler is empty, so it only recolours and underlines that text in the accent
            // colour.
            int start = txtStr.indexOf("Sign up");
            SpannableString sp = new SpannableString(txtStr);
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ThemeColors.accentColor);
                    ds.setUnderlineText(true);
                }
            }, start, start + 7, 33);
            this.signUpText.setHighlightColor(0);
            this.signUpText.setText(sp);
        }
        String version = WAApplication.instance.getVersionName();
        // Drops the last dot-separated part of the version name, so "2.5.31" is shown as "2.5".
        version = version.substring(0, version.lastIndexOf("."));
        this.versionText.setText(version);
        applyTheme();
        // With the top-logo flag, the logo is pinned near the top before it fades in. Otherwise it
        // fades in at its layout position and the search button is hidden.
        if (FeatureFlags.logoTopEnabled) {
            showLogoOnly();
        } else {
            this.logoImage.setVisibility(View.VISIBLE);
            fadeInLogo(this.logoImage);
            this.searchButton.setVisibility(View.GONE);
        }
        if (FeatureFlags.splashCheckEnabled) {
        }
        bindClicks();
        // The refreshed token arrives through a callback and does not hold back the logo fade or
        // the navigation that follows it.
        if (FeatureFlags.iotAccountEnabled) {
            refreshIotToken();
        }
        if (FeatureFlags.trackingEnabled) {
            initTracking();
        }
    }

    private void bindClicks() {
        if (FeatureFlags.iotAccountEnabled) {
            if (this.signInButton != null) {
                this.signInButton.setOnClickListener(this::openSignIn);
            }
            if (this.signUpText != null) {
                this.signUpText.setOnClickListener(this::openSignUp);
            }
        }
        if (this.extraButton != null) {
            this.extraButton.setOnClickListener(this::onSkipClicked);
        }
    }

    private void showLogoOnly() {
        layoutLogo();
    }

    private void layoutLogo() {
        this.logoImage.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) this.logoImage.getLayoutParams();
        pa.addRule(10);
        // The top margin is read from the width_180 dimension through the skin lookup, so a skin
        // can move the logo.
        pa.topMargin = (int) SkinUtils.getDimension(WAApplication.instance, R.dimen.width_180, "");
        this.logoImage.setLayoutParams(pa);
        if (FeatureFlags.copyrightEnabled) {
            TextView copyrightText = (TextView) findViewById(R.id.tv_copyright);
        }
        fadeInLogo(this.logoImage);
    }

    @SuppressLint({"CheckResult"})
    private void enterMusicContent() {
        // The music content screen is started from the calling thread first. The device-add launch
        // and the splash's own finish are then handed to a worker thread, so they come after this
        // start request.
        this.context.startActivity(new Intent(this.context, MusicContentPagersActivity.class));
        new Thread(this::enterLinkFlow).start();
    }

    private void openSignIn(View v) {
        Intent localIntent = new Intent(this.context, AccountLoginActivity.class);
        localIntent.putExtra("FRAGMENT_TAG", "SIGN IN");
        this.context.startActivity(localIntent);
    }

    private void openSignUp(View v) {
        Intent localIntent = new Intent(this.context, AccountLoginActivity.class);
        localIntent.putExtra("FRAGMENT_TAG", "SIGN UP");
        this.context.startActivity(localIntent);
    }

    private boolean isSignUpEnabled() {
        return false;
    }

    private void enterLinkFlow() {
        // LinkLoader is chosen by the same rules as the guide's start button: "home oncreated"
        // with Wi-Fi, or without Wi-Fi when direct link is on and mobile data is enabled and
        // connected, and "no wifi" otherwise.
        Intent startIntent = new Intent(this.context, LinkDeviceAddActivity.class);
        boolean isWifiConnected = NetworkUtils.isWifiConnected();
        AppLog.debug("UI", "Splash2Activity:initView:networkType=" + WiFiUtils.instance.getNetworkType() + ", wifiConnected=" + isWifiConnected);
        if (!isWifiConnected) {
            if (FeatureFlags.directLinkEnabled) {
                boolean mobileNet = MobileNetworkUtils.isMobileDataEnabled();
                boolean mobileConn = MobileNetworkUtils.isMobileConnected();
                MobileNetworkUtils.checkMobileNetwork();
                AppLog.e("DIRECT-LINK", new StringBuilder().append("移动网络状态:").append((mobileNet && mobileConn) ? "连接" : "未连接").toString());
                if (mobileNet && mobileConn) {
                    startIntent.putExtra("LinkLoader", "home oncreated");
                } else {
                    startIntent.putExtra("LinkLoader", "no wifi");
                }
            } else {
                startIntent.putExtra("LinkLoader", "no wifi");
            }
        } else {
            startIntent.putExtra("LinkLoader", "home oncreated");
        }
        startActivity(startIntent);
        // The splash is finished only after the device-add screen has been started.
        finish();
    }

    public void onDestroy() {
        super.onDestroy();
        AppLog.i("MUZO-UI", "Splash2Activity onDestroy");
        // Clears any pending posts on the handler so none of them run after the activity is
        // destroyed.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key sends the app to the home screen instead of closing the splash
        if (keyCode == 4) {
            Intent i = new Intent("android.intent.action.MAIN");
            i.setFlags(268435456);
            i.addCategory("android.intent.category.HOME");
            startActivity(i);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onResume() {
        super.onResume();
        AppLog.i("MUZO-UI", "Splash2Activity onResume");
    }

    public void applyTheme() {
        // isSearchEnabled returns false, so in practice only the version text colour is applied
        // here.
        if (isSearchEnabled()) {
            this.searchButton.setText(SkinUtils.getString("content_Search"));
            StateListDrawable sld = SkinStateDrawables.getInstance(getApplicationContext()).createStateDrawable(getResources(), SkinResources.getCurrentSkin(), "global_button_default", "global_button_highlighted");
            if (!(sld == null || this.searchButton == null)) {
                this.searchButton.setBackgroundDrawable(sld);
            }
        }
        if (this.versionText != null) {
            this.versionText.setTextColor(ThemeColors.cardBackgroundColor);
        }
    }

    private boolean isSearchEnabled() {
        return false;
    }

    private void onSkipClicked(View v) {
    }

    private void initTracking() {
        Tracker.init(null);
    }

    private void refreshIotToken() {
        IOTLocalPreference.Companion preference = IOTLocalPreference.Companion;
        String refreshToken = preference.getRefreshToken();
        String clientId = preference.getClientId();
        // A refresh request is sent only when both a refresh token and a client id are stored;
        // otherwise nothing is sent.
        if (!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(clientId)) {
            IotAccountManager.accountService.get().refreshToken(refreshToken, clientId, new HttpClient.ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data != null) {
                        // The body in HttpResult.message is parsed as LoginCallBack. The new
                        // access token is saved only when its code is the string "0", and any
                        // other code leaves the stored token unchanged.
                        LoginCallBack model2 = JsonParser.fromJson(((HttpResult) data).message, LoginCallBack.class);
                        if (model2 != null && !StringUtils.isEmpty(model2.getCode()) && model2.getCode().equals("0")) {
                            IOTLocalPreference.Companion.saveAccessToken(model2.getResult().getAccessToken());
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // Failures are only logged, and the stored tokens stay as they were.
                    AppLog.error("IOT_SERVICE", "iotRefreshToken onFailure: " + e.getMessage());
                }
            });
        }
    }

    final String privacyStatusKey = "uyesee_privacy_status";
    private final String privacyStatusName = "PRIVACY_STATUS";

    private void fadeInLogo(ImageView mLogo) {
        // Alpha runs from 0.1 to 1.0 over 3000 ms, and navigation waits for the end of this
        // animation, so the splash stays on screen for about three seconds.
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.1f, 1.0f);
        fadeInAnimation.setDuration(3000);
        mLogo.startAnimation(fadeInAnimation);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // With sign-up disabled, the end of the fade moves straight on to the music
                // content screen; otherwise the sign-up panel is shown and the user stays on this
                // screen.
                if (Splash2Activity.this.isSignUpEnabled()) {
                    Splash2Activity.this.signUpLayout.setVisibility(View.VISIBLE);
                } else {
                    Splash2Activity.this.enterMusicContent();
                }
            }
        });
    }
}
