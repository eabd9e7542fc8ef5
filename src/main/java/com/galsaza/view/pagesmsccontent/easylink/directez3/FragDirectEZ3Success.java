/*
 * Shows the screen after a direct link succeeds. It reports the device's Wi-Fi strength as text
 * and as a coloured bar, and Next then leads to alias setup, voice-assistant sign-in, a network
 * switch or closing the activity. onCreateView calls initView, bindSlots and initUtils in that
 * order, because the last two use views that initView looks up. Login results come back on
 * mainHandler, either through AmazonLoginCallback and its Runnable tasks or through inline
 * callbacks. Each result replaces this fragment in the vlink_add_frame container of
 * LinkDeviceAddActivity. Alias setup reports back through onActivityResult with request code 1.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez3;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.tvs.DeviceLinkManager;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.skin.font.FontApplier;
import com.skin.font.FontConfig;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.DeviceWFUPItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.utils.WifiUtils;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSwitchNetwork_Android_O;

import config.FeatureFlags;
import config.ThemeColors;

public class FragDirectEZ3Success extends FragDirectLinkBase {
   /**
    * Package-private like rootView and mainHandler, so helper classes in this package can reach
    * them.
    */
   SeekBar strengthSeekBar;
   private Button nextButton;
   private TextView connectNetworkText;
   private TextView strengthTipText;
   private TextView weakTipText;
   private ImageView successImage;
   View rootView;
   /**
    * Created on the main looper, so any fragment switch posted to it runs on the UI thread,
    * whatever thread the login callbacks use.
    */
   Handler mainHandler = new Handler(Looper.getMainLooper());

   /**
    * Package-private so ShowAlexaSplashTask can call it. The host activity must be a
    * LinkDeviceAddActivity for the cast to succeed.
    */
   final void showAlexaSplash(DeviceItem deviceItem, AlexaProfileInfo profileInfo) {
      FragAlexaSplash frag = new FragAlexaSplash();
      DataInfo dataInfo = new DataInfo();
      dataInfo.deviceItem = deviceItem;
      dataInfo.frameId = R.id.vlink_add_frame;
      frag.setDataInfo(dataInfo);
      frag.setProfileInfo(profileInfo);
      frag.setFromEzlink(true);
      ((LinkDeviceAddActivity)this.getActivity()).switchFragment(frag, false);
   }

   /**
    * The loading view shown here is dismissed in each of the four AmazonLoginCallback methods.
    */
   private void loginAmazonWithAccount(DeviceItem deviceItem) {
      this.showLoadingView();
       AlexaAccountHelper.linkAlexa(deviceItem, new AmazonLoginCallback(this, deviceItem));
   }

   private void loginDueros(final DeviceItem deviceItem) {
      this.showLoadingView();
      // On failure the user only gets a toast and stays on this screen. Unlike the Alexa path, no
      // ready page is shown.
      DuerosAccount.getUserInfo(deviceItem, "ALEXA", new DuerosAccount.LoginCallback() {
         @Override
         public void onFailure(int code, Exception e) {
            if (e != null) {
               AppLogger.e("AMAZON-ALEXA", FragDirectEZ3Success.this.getClassName() + " clickDueros getUserInfo failed: " + e.getLocalizedMessage());
            }

            FragDirectEZ3Success.this.dismissLoadingView();
            WAApplication.instance.showToast(FragDirectEZ3Success.this.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
         }

         @Override
         public void onSuccess(final DuerosLoginInfo info) {
            FragDirectEZ3Success.this.dismissLoadingView();
            // The page switch is posted to the main handler rather than done directly inside the
            // callback.
            if (FragDirectEZ3Success.this.mainHandler == null) return;

            FragDirectEZ3Success.this.mainHandler.post(() -> handleLogin(deviceItem, info));
         }

         private void handleLogin(DeviceItem deviceItem, DuerosLoginInfo info) {
            // Only the exact message "login" counts as logged in. Any other value opens the ready
            // page in its not-logged-in state.
            boolean loggedIn = info.msg.equals("login");
            FragDirectEZ3Success.this.showDuerosReadyInfo(deviceItem, loggedIn);
         }
      });

   }

   /**
    * Package-private so the three ShowAlexaReady tasks can call it. The loggin flag is passed on
    * to the ready page through setLoginIn.
    */
   final void showAlexaReadyInfo(DeviceItem deviceItem, boolean loggin) {
      FragAmazonAlexaReadyInfo frag = new FragAmazonAlexaReadyInfo();
      DataInfo dataInfo = new DataInfo();
      dataInfo.deviceItem = deviceItem;
      dataInfo.frameId = R.id.vlink_add_frame;
      frag.setDataInfo(dataInfo);
      frag.setLoginIn(loggin);
      frag.setFromEzlink(true);
      ((LinkDeviceAddActivity)this.getActivity()).switchFragment(frag, false);
   }

   private void showDuerosReadyInfo(DeviceItem deviceItem, boolean loggin) {
      FragDuerosReadyInfo fragDueros = new FragDuerosReadyInfo();
      DuerosDataInfo dataInfo = new DuerosDataInfo(1);
      dataInfo.deviceItem = deviceItem;
      dataInfo.frameId = R.id.vlink_add_frame;
      fragDueros.setDataInfo(dataInfo);
      fragDueros.setLoginStatus(loggin);
      // The fragment is built first, but if the fragment is detached the method returns without
      // switching.
      if (this.getActivity() == null) {
         return;
      }

      ((LinkDeviceAddActivity)this.getActivity()).switchFragment(fragDueros, false);
   }

   /**
    * Loads the device properties asynchronously and fills in the strength text, the weak-signal
    * advice and the bar. For example, a level of 42 gives the text "42%", shows the advice because
    * 42 is at most 50, and draws the bar at 42 with the ..._004 image.
    */
   private void refreshWifiStrength() {
      final FragDirectEZ3Success controller = this;
      if (this.getActivity() == null) {
         return;
      }

      DeviceItem item = ((LinkDeviceAddActivity)this.getActivity()).getDeviceItem();
      if (item == null) {
         return;
      }

      DeviceSettingAction.loadDeviceProperty(item, new DeviceSettingAction.DevicePropertyCallback() {
         @Override
         public void onPropertyLoaded(String title, DeviceProperty property) {
            // WifiUtils.getSignalLevel turns the raw rssi into the level. The "%" appended below
            // treats that level as a percentage.
            int rssiLevel = WifiUtils.getSignalLevel(property.rssi);
            String rssi = rssiLevel + "%";
            String text = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
            // With skin fonts enabled, the body font is applied and the formatted text is set
            // directly. Otherwise SkinViewHelper applies the text.
            if (FeatureFlags.useSkinFont) {
               FontApplier.getInstance().applyFont(FragDirectEZ3Success.this.strengthTipText, FontConfig.getInstance().getBodyFont());
               FragDirectEZ3Success.this.strengthTipText.setText(String.format(text, rssi));
            } else {
               SkinViewHelper.applyText(FragDirectEZ3Success.this.strengthTipText, String.format(text, rssi), 0);
            }
            // Weak signal: show the advice text
            if (rssiLevel <= 50) {
               controller.weakTipText.setVisibility(View.VISIBLE);
            } else {
               controller.weakTipText.setVisibility(View.INVISIBLE);
            }

            controller.updateStrengthBar(rssiLevel);
         }

         // On error nothing changes, so the tip keeps its "Loading" placeholder and the bar keeps
         // whatever state the layout gives it.
         @Override
         public void onError(Throwable throwable) {
         }
      });
   }

   /**
    * Rebuilds the bar's progress drawable on each call. The old drawable's bounds are captured
    * first and set on the new one, so the bar draws in the same area. Image bands: up to 33 uses
    * 003, 34–66 uses 004, 67–99 uses 005_1, and 100 or more uses 005. For example, 80 picks 005_1.
    */
   private void updateStrengthBar(int strength) {
      Rect bounds = this.strengthSeekBar.getProgressDrawable().getBounds();
      ColorDrawable cdBackground = new ColorDrawable(0);
      ColorDrawable cdSecondary = new ColorDrawable(0);
      Drawable drawableProgress;
      // The progress layer's image depends on the signal strength
      if (strength <= 33) {
         drawableProgress = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_003_default_an");
      } else if (strength <= 66) {
         drawableProgress = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_004_default_an");
      } else if (strength < 100) {
         drawableProgress = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_1_default_an");
      } else {
         drawableProgress = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_addsucess_005_default_an");
      }

      // Gravity 3 is Gravity.LEFT, and a width scale of 1.0 shows the image from the left in
      // proportion to the drawable's level. A height scale of -1 turns vertical scaling off, so
      // the image is clipped in step with progress instead of stretched.
      ScaleDrawable scaleDrawable = new ScaleDrawable(drawableProgress, 3, 1.0F, -1.0F);
      // The background and secondary layers are transparent, so only the progress image is
      // visible.
      LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{cdBackground, cdSecondary, scaleDrawable});
      // These layer ids let the SeekBar find which layer to update when progress changes.
      layerDrawable.setId(0, android.R.id.background);
      layerDrawable.setId(1, android.R.id.secondaryProgress);
      layerDrawable.setId(2, android.R.id.progress);
      this.strengthSeekBar.setVisibility(View.VISIBLE);
      this.strengthSeekBar.setProgress(strength);
      this.strengthSeekBar.setProgressDrawable(layerDrawable);
      this.strengthSeekBar.getProgressDrawable().setBounds(bounds);
   }

   /**
    * The success image is tinted with the button colour. It is set only when both the drawable and
    * the ImageView are non-null.
    */
   private void updateSuccessImage() {
      Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_alternateaddsucess_001_2");
      drawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, ThemeColors.buttonColor);
      if (drawable != null && this.successImage != null) {
         this.successImage.setImageDrawable(drawable);
      }

   }

   private void updateNextButtonFont() {
      if (FeatureFlags.useSkinFont) {
         FontApplier.getInstance().applyFont(this.nextButton, FontConfig.getInstance().getTitleFont());
      }

   }

   /**
    * Needs the views from initView, since it uses strengthTipText, weakTipText and nextButton
    * without null checks.
    */
   @TargetApi(21)
   private void updateTheme() {
      this.strengthTipText.setTextColor(ThemeColors.hintTextColor);
      this.weakTipText.setTextColor(ThemeColors.hintTextColor);
      // The Next button's text colour and background are set after applyTheme, so they are the
      // last values applied to that button.
      this.applyTheme(this.rootView);
      this.nextButton.setTextColor(ThemeColors.titleColor);
      Drawable tintrawable = WAApplication.instance.getResources().getDrawable(R.drawable.btn_background);
      tintrawable = SkinUtils.wrapDrawable(tintrawable);
      // The tint state list pairs progressColor with borderColor. Wrapping the drawable first lets
      // setDrawableTint apply that list to it.
      ColorStateList slist = SkinUtils.createColorStateList(ThemeColors.progressColor, ThemeColors.borderColor);
      tintrawable = SkinUtils.setDrawableTint(tintrawable, slist);
      this.nextButton.setBackground(tintrawable);

      this.updateSuccessImage();
   }

   /**
    * Must run after initView, because nextButton is null until initView looks it up.
    */
   public void bindSlots() {
      this.nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            FragDirectEZ3Success.this.onClickNext();
         }
      });
   }

   /**
    * Sets the font before the theme. Both depend on the views that initView found.
    */
   public void initUtils() {
      this.updateNextButtonFont();
      this.updateTheme();
   }

   /**
    * Looks up the views and fills in their starting text.
    */
   public void initView() {
      this.strengthSeekBar = (SeekBar)this.rootView.findViewById(R.id.vseek_strength);
      this.connectNetworkText = (TextView)this.rootView.findViewById(R.id.tv_connect_network);
      this.strengthTipText = (TextView)this.rootView.findViewById(R.id.wifi_strength_tip);
      this.weakTipText = (TextView)this.rootView.findViewById(R.id.wifi_strength_tip_wifiweak);
      this.successImage = (ImageView)this.rootView.findViewById(R.id.vezlink_success_imga);
      // The weak-signal advice joins three skin strings with newlines. It stays invisible until
      // refreshWifiStrength finds a level of 50 or less.
      String tip_wifi_weak = SkinUtils.getString("adddevice_Wi_Fi_strength_is_too_low_to_guarantee_a_smooth_streaming_experience_Suggest_");
      tip_wifi_weak = tip_wifi_weak + "\n";
      tip_wifi_weak = tip_wifi_weak + SkinUtils.getString("adddevice_1_Please_move_the_device_closer_to_the_router");
      tip_wifi_weak = tip_wifi_weak + "\n";
      tip_wifi_weak = tip_wifi_weak + SkinUtils.getString("adddevice_2_Change_to_another_Wi_Fi_AP_to_connect");
      SkinViewHelper.applyText(this.weakTipText, tip_wifi_weak, -1);
      this.weakTipText.setVisibility(View.INVISIBLE);
      this.nextButton = (Button)this.rootView.findViewById(R.id.btn_connect_success_next);
      String wifi_strength = SkinUtils.getString("adddevice_Current_Wi_Fi_strength_of_device___");
      String loading = SkinUtils.getString("adddevice_Loading____");
      // Until the strength loads, the "Loading" string fills the placeholder of the strength
      // string.
      SkinViewHelper.applyText(this.strengthTipText, String.format(wifi_strength, loading), 0);
      this.connectNetworkText.setText(SkinUtils.getString("adddevice_Connected_to_Network"));
      this.nextButton.setText(SkinUtils.getString("adddevice_Next"));
      this.showHeaderTitleView(this.rootView, true);
      this.showNextViewInVisible(this.rootView, false);
      this.showPrevViewInVisible(this.rootView, false);
      // The header title is shown in upper case.
      this.setHeaderTitle(this.rootView, SkinUtils.getString("adddevice_Connected").toUpperCase());
   }

   /**
    * Request code 1 is the alias setup started from onClickNext. With result code 2, the first
    * extra present out of "Alexa", "tvs" and "DUEROS" decides which assistant flow follows.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 1 && resultCode == 2) {
         if (this.getActivity() == null) {
            return;
         }

         DeviceItem item = ((LinkDeviceAddActivity)this.getActivity()).getDeviceItem();
         if (item == null) {
            return;
         }
         if (data.hasExtra("Alexa")) {
            boolean isAlexa = data.getBooleanExtra("Alexa", false);
            // With the splash feature on and Alexa not logged in, a serialized AlexaProfileInfo
            // under "AlexaSplash" opens the splash page. Without that extra, the not-logged-in
            // ready page opens.
            if (FeatureFlags.alexaSplashEnabled) {
               if (isAlexa) {
                  this.showAlexaReadyInfo(item, true);
               } else {
                  if (data.hasExtra("AlexaSplash")) {
                     AlexaProfileInfo info = (AlexaProfileInfo) data.getSerializableExtra("AlexaSplash");
                     this.showAlexaSplash(item, info);
                     return;
                  }
                  this.showAlexaReadyInfo(item, false);
               }
            } else {
               this.showAlexaReadyInfo(item, isAlexa);
            }
         } else if (data.hasExtra("tvs")) {
            DeviceLinkManager.getInstance().linkTvs(getActivity(), item);
         } else if (data.hasExtra("DUEROS")) {
            boolean isDueros = data.getBooleanExtra("DUEROS", false);
            this.showDuerosReadyInfo(item, isDueros);
         } else if (FeatureFlags.switchNetworkAfterLink && WifiUtils.isWifiConnected()) {
            FragDirectSwitchNetwork_Android_O switchNetwork = new FragDirectSwitchNetwork_Android_O();
            ((LinkDeviceAddActivity)this.getActivity()).switchFragment(switchNetwork, false);
         } else {
            this.getActivity().finish();
         }
      } else if (FeatureFlags.switchNetworkAfterLink && WifiUtils.isWifiConnected()) {
         FragDirectSwitchNetwork_Android_O switchNetworkx = new FragDirectSwitchNetwork_Android_O();
         ((LinkDeviceAddActivity)this.getActivity()).switchFragment(switchNetworkx, false);
      } else {
         this.getActivity().finish();
      }

   }

   @Override
   public void onClickNext() {
      // The base class handles the click first, then the null checks guard against a detached
      // fragment or a missing device.
      super.onClickNext();
      if (this.getActivity() == null) {
         return;
      }

      DeviceItem item = ((LinkDeviceAddActivity)this.getActivity()).getDeviceItem();
      if (item == null) {
         return;
      }

      // A device still carrying its SSID name is sent to alias setup first
      if (item.Name.trim().length() != 0 && !item.Name.equals(item.ssidName)) {
         // Login uses WAApplication.instance.backupDevice, not the activity's device, and returns
         // silently when there is none. The checks run in priority order: Alexa, then TVS (needs a
         // non-blank tvs_ver and the tvs flag), then DuerOS (needs a non-blank dueros_ver and its
         // flag), then the network switch, then finish.
         DeviceItem deviceItem = WAApplication.instance.backupDevice;
         if (deviceItem == null) {
            return;
         }

         AppLogger.e("AMAZON-ALEXA", this.getClassName() + "deviceItem.Name: " + deviceItem.Name + "   " + deviceItem.devStatus.alexa_ver);
         if (WAApplication.instance.backupDevice.devStatus.isSupportAmazonAlexa()) {
            this.loginAmazonWithAccount(deviceItem);
         }else if(!StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.tvs_ver) && FeatureFlags.tvsEnabled){
            DeviceLinkManager.getInstance().linkTvs(getActivity(), deviceItem);
         }else if (!StringUtils2.isBlank(WAApplication.instance.backupDevice.devStatus.dueros_ver) && FeatureFlags.duerosEnabled) {
            this.loginDueros(deviceItem);
         } else if (FeatureFlags.switchNetworkAfterLink && WifiUtils.isWifiConnected()) {
            FragDirectSwitchNetwork_Android_O switchNetwork = new FragDirectSwitchNetwork_Android_O();
            ((LinkDeviceAddActivity)this.getActivity()).switchFragment(switchNetwork, false);
         } else {
            this.getActivity().finish();
         }

      } else {
         // AliasSettingActivity reads the device from this static field, so it is set before the
         // launch. Request code 1 matches the check in onActivityResult.
         AliasSettingActivity.currentDevice = new DeviceWFUPItem("upnp", item);
         Intent intent = new Intent(getActivity(), AliasSettingActivity.class);
         intent.putExtra("fromWPS", "fromWPS");
         this.startActivityForResult(intent, 1);
      }
   }

   /**
    * Adds nothing to the base behaviour.
    */
   @Override
   public void onClickPrev() {
      super.onClickPrev();
   }

   /**
    * rootView is inflated only once and then reused. On a recreated view, initView, bindSlots and
    * initUtils run again on the same view tree. It is inflated with no parent.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.frag_directez3_success, (ViewGroup)null);
      }

      this.initView();
      this.bindSlots();
      this.initUtils();
      return this.rootView;
   }

   /**
    * The strength is reloaded on every resume. The base class's removeSavedWifiConfig also runs
    * each time.
    */
   @Override
   public void onResume() {
      super.onResume();
      AppLogger.e("DIRECT-LINK", this.getClassName() + "Direct EZLink Success.");
      this.refreshWifiStrength();
      this.removeSavedWifiConfig();
   }
}
