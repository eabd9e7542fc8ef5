/*
 * Runs a login screen for a radio account that is signed in through a speaker device rather than
 * directly. The email and password are checked locally, the password is encrypted natively, and
 * IHeartRadioApi sends the login to the device. A good session is saved under the current device's
 * UUID, and then the device is asked for user info. That reply decides where the page goes next:
 * the alarm screen, the caller's success listener, or the private content page. Shared state such
 * as handler, itemInfo, cview and bAlarmMode comes from the base class, and onCreate must run
 * before the view is built so appContext is set.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.callback.LoginCallback;
import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.IHeartRadioResult;
import com.galsaza.model.newiheartradio.IHeartRadioUserInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.ndk.WiimuNDK;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesdevconfig.alexa_alarm.view.FragAlarmiHeartMain;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartRadioDialogs;

import java.util.Observable;

/**
 * Relies on members inherited from IHeartRadioBase (cview, handler, itemInfo, resources,
 * bAlarmMode, selectedUUID); none of them are declared here.
 */
public class NFragTabLoginRequestPage extends IHeartRadioBase {
   private Button backButton;
   private TextView titleView;
   private EditText accountEdit;
   private EditText passwordEdit;
   private ImageView passwordToggle;
   private Button loginButton;
   /**
    * When set, a finished login pops the back stack twice and calls onSuccess instead of opening
    * the content page. The back button then pops just one entry.
    */
   private LoginCallback successListener;
   // 保存的用户登陆信息
   private IHeartRadioUserInfo userInfo = null;
   private Activity activity;
   /**
    * Assigned in onCreate; recordFirstLaunch and hideKeyboardForEdit read it, so both depend on
    * onCreate having run.
    */
   private Context appContext;

   /**
    * Shared by every alert on this page; it only closes the dialog, so the user stays on the form
    * and can retry.
    */
   private View.OnClickListener alertDismissListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         IHeartRadioDialogs.dismissDialog();
      }
   };

   /**
    * One listener serves both the login button and the password eye icon, told apart by comparing
    * v by identity. The keyboard is hidden first in either case.
    */
   View.OnClickListener loginClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         // 优先隐藏键盘
         hideKeyboardForEdit(accountEdit);
         hideKeyboardForEdit(passwordEdit);

         if (loginButton == v) {
            String accountText = accountEdit.getText().toString().trim();
            String pwdText = passwordEdit.getText().toString();
            // String.matches must match the whole trimmed text: at least one character, an @, then
            // at least one more. For example "a@b" passes, while "@b" and "ab" fail and show the
            // invalid-email alert.
            if (!accountText.matches(".+[@].+")) {
               showAlertDialog(
                  SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Invalid_Email_Address") ,
                  SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Please_enter_a_valid_address") ,
                  SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Retry"), alertDismissListener
               );
               return;
            }

            // Length is counted on the trimmed password, so " abc " counts as 3 and is rejected,
            // as is any 33-character entry. The untrimmed text is what gets encrypted and sent.
            if (StringUtils2.isBlank(pwdText) || pwdText.trim().length() < 4 || pwdText.trim().length() > 32) {
               showAlertDialog(
                  SkinUtils.formatTitle(SkinUtils.getString("iheartradio_Invalid_Password")),
                  SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Password_must_be_4_32_characters_long__consisting_of_letters_or_numbers__with_no_spaces_"),
                  SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Retry"), alertDismissListener
               );
               return;
            }

            showLoadingView();

            // Later callbacks post their UI work through handler, so the request is not sent when
            // there is none.
            if (handler == null) return;
            // Only the encrypted form goes to the device; the plain text stays in the field and is
            // read again after a good login.
            String encryptedPwd = new WiimuNDK().encryptPwd(pwdText);

            showLoadingView();

            // 获取当前设备
            DeviceItem deviceItem = !bAlarmMode && !AppContext.useBackupDevice ?
               WAApplication.instance.currentDevice : WAApplication.instance.backupDevice;

            // 发送登陆请求
            IHeartRadioApi.getInstance().login(deviceItem, "iHeartRadio", accountText, encryptedPwd, "", loginCallback);


         } else if (v == passwordToggle) {

            // The eye icon toggles on the current transformation. HideReturnsTransformationMethod
            // means the text is visible; any other method, including whatever the layout set, is
            // treated as masked.
            if (passwordEdit.getTransformationMethod() instanceof HideReturnsTransformationMethod) {
               // 当前是 明文显示，切换为 掩码
               passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
               // 修改图标为 掩码
               passwordToggle.setImageResource(R.mipmap.muzo_icon_password_invisible);
            } else {
               // 当前是 掩码，切换为 明文显示
               passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
               // 修改图标为 明文
               passwordToggle.setImageResource(R.mipmap.muzo_icon_password_visible);
            }
         }
      }
   };

   /**
    * Receives the device's answer to the login request sent from the click listener. Success here
    * only means a reply arrived; the session id still has to be checked.
    */
   private IHeartRadioApi.LoginCallback loginCallback = new IHeartRadioApi.LoginCallback() {

      @Override
      public void onLoginSuccess(IHeartRadioUserInfo item) {
         IHeartRadioLoginInfo loginInfo = (IHeartRadioLoginInfo) item;
         // A session counts only if it is non-null, non-empty and not the literal text "null". A
         // reply whose id is "null" takes the failure branch and shows the mismatch alert.
         if (loginInfo.sessionId != null && loginInfo.sessionId.length() != 0 && !loginInfo.sessionId.equals("null")) {

            // The fields are read again when the callback runs, so the saved user name and plain
            // password are what the fields hold at that moment.
            String accountText = accountEdit.getText().toString();
            String pwdText = passwordEdit.getText().toString();
            loginInfo.userName = accountText;
            loginInfo.password = pwdText;

            DeviceInfoExt devInfoExt = getDeviceInfoExt();
            if (devInfoExt != null) {
               // Saved under the UUID of currentDevice; if that device has no extended info,
               // nothing is saved but the flow still goes on to fetch user info.
               IHeartRadioSettings.getInstance().saveLoginData(item, devInfoExt.getDeviceUUID());
            }

            if (handler == null) return;
            AppLogger.log.e("MUZO-UI", "从盒子登录成功！！！");
            // The loading view stays up here; it is dismissed by the user-info callbacks or by the
            // 20-second timer in fetchUserInfo.
            fetchUserInfo();
         } else {
            // The alert is posted to handler so the dialog is built on the handler's thread rather
            // than the callback's.
            handler.post(new Runnable() {
               @Override
               public void run() {
                  showAlertDialog(SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Authentication_Failed"), SkinUtils.getLocalizedString(WAApplication.instance,0, "iheartradio_The_email_password_does_not_match_our_records__Please_try_again_"), SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_OK"), alertDismissListener);
               }
            });
            // Stores a new, empty login record, replacing whatever was kept before this failed
            // attempt.
            IHeartRadioSettings.getInstance().saveLoginInfo(new IHeartRadioLoginInfo());
            dismissLoadingView();
         }
      }

      @Override
      public void onFailure(Throwable error) {
         AppLogger.log.e("MUZO-UI", "从盒子登录失败！！！" + error.getLocalizedMessage());
         // The error's own message is shown as a toast over the activity held by itemInfo.
         WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, error.getLocalizedMessage());
         dismissLoadingView();
      }
   };

   /**
    * Dispatches on the msg text the device returns; only "Auto_Define" moves the page on, and any
    * other value leaves the form in place with loading already dismissed.
    */
   private IHeartRadioApi.UserInfoCallback userInfoCallback = new IHeartRadioApi.UserInfoCallback() {
      @Override
      public void onUserInfoSuccess(final NIHeartRadioGetUserInfoItem userInfoItem) {
         AppLogger.log.e("MUZO-UI", "从盒子获取用户信息成功！！！");
         dismissLoadingView();

         if (handler == null) return;
         handler.post(new Runnable() {
            @Override
            public void run() {
               // msg is compared directly with equals, so each branch needs the device to send
               // that exact text.
               if (userInfoItem.msg.equals("Auto_Define")) {
                  AppLogger.log.e("MUZO-UI", "盒子已经有iHeartRadio用户登录！！！      msg: " + userInfoItem.msg + ", name: " + userInfoItem.name + ", profileId: " + userInfoItem.profileId);
                  // Stored under selectedUUID from the base class, not the UUID used when saving
                  // the login data.
                  IHeartRadioSettings.getInstance().saveUserInfo(userInfoItem, selectedUUID);

                  // getWhere() == 1 selects the alarm flow, which replaces this page with
                  // FragAlarmiHeartMain set to show its content.
                  if (itemInfo.getWhere() == 1) {
                     FragAlarmiHeartMain fragAlarmiHeartMain = new FragAlarmiHeartMain();
                     fragAlarmiHeartMain.setShowContent(true);
                     // A parent fragment means this page is nested, so the change goes through the
                     // parent's stack; otherwise the activity container given by getFragId() is
                     // used.
                     if (getParentFragment() != null) {
                        FragmentHelper.popAllAndReplace(getParentFragment(),fragAlarmiHeartMain, true);
                     } else {
                        FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(),fragAlarmiHeartMain, false);
                     }
                  } else {
                     // With a success listener, the back stack is popped twice, through the parent
                     // when nested, before onSuccess runs. The return skips opening the content
                     // page.
                     if (successListener != null) {
                        if (getParentFragment() != null) {
                           FragmentHelper.popBackStack(getParentFragment());
                        } else {
                           FragmentUtils.popTop(getActivity());
                        }

                        if (getParentFragment() != null) {
                           FragmentHelper.popBackStack(getParentFragment());
                        } else {
                           FragmentUtils.popTop(getActivity());
                        }
                        successListener.onSuccess();
                        return;
                     }

                     // Without a listener, the private content page takes over with the same
                     // itemInfo, clearing the stack when nested.
                     NFragPrivateMainContent frag4 = new NFragPrivateMainContent();
                     if (itemInfo.getFragmentActivity() == null) return;
                     frag4.setItemInfo(itemInfo);

                     if (getParentFragment() != null) {
                        FragmentHelper.popAllAndReplace(getParentFragment(), frag4, true);
                     } else {
                        FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag4, false);
                     }
                  }

               } else if (userInfoItem.msg.equals("not login")) {
                  AppLogger.log.e("MUZO-UI", "盒子没有iHeartRadio用户登录！！！");

                  // "not login" and "action timeout" only log and hide the loading view, leaving
                  // the form ready for another try.
                  if (handler == null) return;
                  handler.post(new Runnable() {
                     @Override
                     public void run() {
                        dismissLoadingView();
                     }
                  });
               } else if (userInfoItem.msg.equals("action timeout")) {
                  AppLogger.log.e("MUZO-UI", "用户登录超时！！！");

                  if (handler == null) return;
                  handler.post(new Runnable() {
                     @Override
                     public void run() {
                        dismissLoadingView();
                     }
                  });

               }
            }
         });
      }

      @Override
      public void onFailure(Throwable error) {
         // Failure only logs and hides loading; no alert is shown.
         AppLogger.log.e("MUZO-UI", "从盒子获取用户信息失败！！！");
         dismissLoadingView();
      }
   };

   /**
    * Runs its request once per install. A stored 0 under key "index" in prefs file "index" means
    * it never ran. commit writes synchronously, so the counter is 1 before the request starts, and
    * later calls return early. Both result callbacks are empty, so the outcome is ignored.
    */
   private void recordFirstLaunch() {
      SharedPreferences sharedPreferences = appContext.getSharedPreferences("index", Context.MODE_PRIVATE);
      int i = sharedPreferences.getInt("index", 0);
      if (i != 0) return;

      SharedPreferences.Editor edit = sharedPreferences.edit();
      edit.putInt("index", i + 1);
      edit.commit();

      IHeartRadioRequestAction.request(new IHeartRadioRequestAction.ResultCallback() {
         @Override
         public void onSuccess(IHeartRadioResult iHeartRadioResult) {

         }

         @Override
         public void onFailure(Throwable throwable) {

         }
      });
   }

   /**
    * Attached to both fields, so every keystroke in either one re-checks whether login can be
    * pressed.
    */
   private TextWatcher textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
         refreshLoginButton();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
   };

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // cview is kept by the base class, so inflating and wiring happen once and later calls
      // return the same view. initView must run first because bindSlots and initUtils use the
      // views it finds.
      if (cview == null) {
         cview = inflater.inflate(R.layout.frag_niheartradio_login_request_page, null);
         initView();
         bindSlots();
         initUtils();
         initPageView(cview);
      }

      return cview;
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Runs after the view exists so the button starts disabled when a field is empty.
      refreshLoginButton();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // onCreate comes before onCreateView in the fragment lifecycle, so appContext is ready
      // before any listener that needs it can fire.
      activity = getActivity();
      appContext = getActivity().getApplicationContext();
      recordFirstLaunch();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   /**
    * Always returns false.
    */
   protected boolean shouldHandleBack() {
      return false;
   }

   @Override
   @TargetApi(16)
   public void initView() {
      // Clears the header background set by the layout.
      cview.findViewById(R.id.vheader).setBackground(null);

      backButton = (Button) cview.findViewById(R.id.vback);
      titleView = (TextView) cview.findViewById(R.id.vtitle);
      titleView.setText(SkinUtils.getString("iheartradio_Log_In"));

      accountEdit = (EditText) cview.findViewById(R.id.iheart_accont_edit);
      passwordEdit = (EditText) cview.findViewById(R.id.iheart_password_edit);
      passwordToggle = (ImageView) cview.findViewById(R.id.pw_visibility);

      loginButton = (Button) cview.findViewById(R.id.btn_iheart_login);

      accountEdit.setHint(SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Email_Address"));
      passwordEdit.setHint(SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Password"));
      loginButton.setText(SkinUtils.getLocalizedString(WAApplication.instance, 0, "iheartradio_Log_In"));

      // 获取保存的用户名、密码
      DeviceInfoExt devInfoExt = getDeviceInfoExt();
      // With no device info, the fields are cleared and no stored credentials are read.
      if (devInfoExt == null) {
         accountEdit.setText("");
         passwordEdit.setText("");
         return;
      }
      String uuid = devInfoExt.getDeviceUUID();

      // 读取用户信息
      userInfo = IHeartRadioSettings.getInstance().getLoginInfo(uuid);
      // 如果用户信息不为空，那么加载用户名和密码
      if (userInfo != null && userInfo instanceof IHeartRadioLoginInfo) {
         String saveUserName = ((IHeartRadioLoginInfo) userInfo).userName;
         String savePWD = ((IHeartRadioLoginInfo) userInfo).password;
         accountEdit.setText(saveUserName);
         passwordEdit.setText(savePWD);
      } else {
         accountEdit.setText("");
         passwordEdit.setText("");
      }

      // Both fields are emptied after the branch above, so on every path the form opens blank. The
      // text watcher is not yet attached at this point, so these changes do not touch the button.
      accountEdit.setText("");
      passwordEdit.setText("");
   }

   /**
    * Looks only at currentDevice, never backupDevice; a missing device gives null.
    */
   private DeviceInfoExt getDeviceInfoExt() {
      DeviceItem deviceItem = WAApplication.instance.currentDevice;
      return deviceItem != null ? deviceItem.devInfoExt : null;
   }

   @Override
   public void initUtils() {
      super.initUtils();

      // Shifts the page content so it is not drawn under the status bar.
      StatusBarUtils.ViewUtils.adjustForStatusBar(cview, true);

      loginButton.setBackgroundResource(R.drawable.iheart_button_4_select);

      // The back icon is wrapped and tinted with a color state list built from white and gray
      // before being set as the back button's background.
      Drawable back_drawable = resources.getDrawable(R.drawable.select_icon_menu_back);
      back_drawable = SkinUtils.wrapDrawable(back_drawable);
      int iWhite = resources.getColor(R.color.white);
      int iGray = resources.getColor(R.color.gray);
      back_drawable = SkinUtils.tintDrawable(back_drawable, SkinUtils.createColorStateList(iWhite, iGray));
      if (backButton != null && back_drawable != null) {
         backButton.setBackground(back_drawable);
      }
   }

   /**
    * Uses the app context's input manager; HIDE_NOT_ALWAYS leaves the keyboard open if it was
    * forced open.
    */
   protected void hideKeyboardForEdit(EditText editText) {
      InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null & imm.isActive()) {
         imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      }
   }

   /**
    * Enabled state and background always change together, so a disabled button also looks
    * disabled.
    */
   private void setLoginEnabled(boolean enable) {
      if (enable) {
         loginButton.setEnabled(true);
         loginButton.setBackgroundResource(R.drawable.iheart_button_4_select);
      } else {
         loginButton.setEnabled(false);
         loginButton.setBackgroundResource(R.drawable.iheart_button_3_default);
      }
   }

   @Override
   public void bindSlots() {
      // The eye icon shares the login listener, which tells the two apart by the clicked view.
      loginButton.setOnClickListener(loginClickListener);
      passwordToggle.setOnClickListener(loginClickListener);
      // 设置返回监听
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Leaving with a listener pops one entry; without one, the page is replaced by
            // NFragTabIndexPage, which needs the fragment activity held by itemInfo.
            hideKeyboard(accountEdit);
            hideKeyboard(passwordEdit);
            if (successListener != null) {
               if (getParentFragment() != null) {
                  FragmentHelper.popBackStack(getParentFragment());
               } else {
                  FragmentUtils.popTop(getActivity());
               }
               return;
            }

            NFragTabIndexPage frag5 = new NFragTabIndexPage();
            if (itemInfo.getFragmentActivity() == null) return;
            frag5.setItemInfo(itemInfo);

            if (getParentFragment() != null) {
               FragmentHelper.popAllAndReplace(getParentFragment(),frag5, true);
            } else {
               FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(),frag5, false);
            }
         }
      });

      // 设置输入框内容改动监听
      accountEdit.addTextChangedListener(textWatcher);
      passwordEdit.addTextChangedListener(textWatcher);

      // 解决点击其他区域时清除掉此页面的所有输入框的焦点，已隐藏键盘
      cview.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // A touch on empty page space clears focus and hides the keyboard. Returning false
            // lets the touch go on to other handlers.
            if (cview.hasFocus()) {
               cview.clearFocus();
               //把输入框焦点去掉并隐藏键盘
               hideKeyboard(accountEdit);
               hideKeyboard(passwordEdit);
            }
            return false;
         }
      });
   }

   /**
    * Clears focus before hiding, and uses the view's own context with no hide flags.
    */
   private void hideKeyboard(View v) {
      v.clearFocus();
      InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      if (null != imm && imm.isActive()) {
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
      }
   }

   /**
    * Must be set before the user-info reply arrives, or the success branch opens the content page
    * instead.
    */
   public void setSuccessListener(LoginCallback successListener) {
      this.successListener = successListener;
   }

   /**
    * Both values are trimmed, so "   " counts as empty. For example "a" with "b" enables the
    * button; format checks happen only on click.
    */
   private void refreshLoginButton() {
      String accountText = accountEdit.getText().toString().trim();
      String pwdText = passwordEdit.getText().toString().trim();

      if (accountText.equals("") || pwdText.equals("")) {
         setLoginEnabled(false);
      } else {
         setLoginEnabled(true);
      }
   }

   // 显示弹出框
   private void showAlertDialog(String title, String message, String buttonTitle, View.OnClickListener btnClickListener) {
      // The dialog is shown over the activity held by itemInfo, with one button whose click goes
      // to the given listener.
      IHeartRadioDialogs.showDialog(itemInfo.getFragmentActivity(), title, message, buttonTitle, btnClickListener);
   }

   // 获取用户信息
   private void fetchUserInfo() {

      // A 20000 ms timer hides the loading view if the device never answers. It is not cancelled,
      // so it also fires after a normal reply.
      if (handler == null) return;
      handler.postDelayed(new Runnable() {
         @Override
         public void run() {
            dismissLoadingView();
         }
      }, 20000);

      // 获取当前设备
      DeviceItem deviceItem = !bAlarmMode && !AppContext.useBackupDevice ? WAApplication.instance.currentDevice : WAApplication.instance.backupDevice;
      // Uses the same device choice as the login: the backup device in alarm mode or when
      // useBackupDevice is set, otherwise the current device.
      IHeartRadioApi.getInstance().fetchUserInfo(deviceItem, "iHeartRadio", userInfoCallback);
   }

   /**
    * Has an empty body.
    */
   protected void onPageShown() {

   }

   @Override
   public void update(Observable paramObservable, Object paramObject) {
      // Every observed notification is passed to the base class first.
      super.update(paramObservable, paramObject);
      if ((paramObject instanceof MessageMenuObject)) {
         MessageMenuObject localMessageMenuObject = (MessageMenuObject) paramObject;
         if (localMessageMenuObject.getType() == MessageMenuType.TYPE_IHEARTRDIO_CHANGED) {

         }
      }
   }
}
