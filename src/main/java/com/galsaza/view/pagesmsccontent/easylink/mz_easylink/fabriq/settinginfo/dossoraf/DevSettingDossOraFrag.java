/*
 * Drives a device dashboard screen that shows the speaker's name, reflects its Alexa login state,
 * and offers rename, Alexa login or logout, and factory reset. Each resume queries the login
 * status and routes the result through a handler: message 0 or 1 rewrites the sign-out button and
 * content text, and the flag isLoggedIn decides whether that same button starts login or logs out.
 * Login fetches an Alexa profile and, when its four required fields are present, adds a login
 * fragment into the vframe container. Logout swaps in a ready-info fragment and pops the
 * activity's fragments. Factory reset confirms through a dialog and queries network info, then a
 * timer reports the device as removed and finally closes the activity.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo.dossoraf;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.skin.SkinResources;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.dlg.LinkNoticeDialog;
import com.galsaza.view.dlg.RenameDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaLogin;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model.NameOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fields are filled by initView during onCreateView; bindSlots, updateTheme, the handler and the
 * asynchronous callbacks all read them afterwards.
 */
public class DevSettingDossOraFrag extends FragEasyLinkBackBase implements View.OnClickListener {

    private View rootView = null;
    private DeviceItem deviceItem;
    private RelativeLayout settingLayout;
    private TextView signOutButton;
    /**
     * Set only by the checkLoginStatus callbacks; onClick reads it to choose between logOut and
     * startLogin for the same button, so it stays false until the first status reply.
     */
    private boolean isLoggedIn = false;
    /**
     * Taken from the application when the fragment is constructed; startLogin's failure path
     * returns early when it is null, and showRenameDialog reads a colour from it.
     */
    private Resources resources = WAApplication.instance.getResources();
    private TextView nameText;
    private TextView contentText;
    private View headerView;
    private Button backButton;
    private TextView titleView;
    private TextView resetButton;
    private ImageView renameIcon;
    private ImageView settingIcon;

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment; status callbacks send what 0 for not logged in and 1 for logged in, and logOut
     * and the rename listener post runnables onto it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Logged-out state: the button and the content text take their logged-out
                    // strings.
                    signOutButton.setText(SkinUtils.getString("fabriq_txt_053"));
                    contentText.setText(SkinUtils.getString("doss_dev_setting_content_002"));
                    break;
                case 1:
                    signOutButton.setText(SkinUtils.getString("alexa_Sign_Out").toUpperCase());
                    contentText.setText(String.format(SkinUtils.getContextString(WAApplication.instance, 0, "doss_dev_setting_content_001"), ""));
                    break;
            }
        }
    };

    private void startLogin(DeviceItem deviceItem) {
        AmazonLoginApi.getAlexaProfile(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                // A toast needs a live Activity context, so a detached fragment shows nothing.
                if (getActivity() == null) {
                    return;
                }

                if (resources == null) {
                    return;
                }

                Toast.makeText(getActivity(), SkinUtils.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                // Only an AlexaProfileInfo is accepted; a null or other result ends silently,
                // without a toast.
                if (data == null) {
                    return;
                }

                if (!(data instanceof AlexaProfileInfo)) {
                    return;
                }

                AlexaProfileInfo profileInfo = (AlexaProfileInfo) data;
                // All four profile fields must be non-empty; any blank one is treated like a
                // timeout and shows the same retry toast as onFailure.
                if (TextUtils.isEmpty(profileInfo.name) || TextUtils.isEmpty(profileInfo.client_id)
                        || TextUtils.isEmpty(profileInfo.client_secert) || TextUtils.isEmpty(profileInfo.url)) {
                    Toast.makeText(getActivity(), SkinUtils.getString("alexa_Time_out__please_retry"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The login fragment gets the device and the vframe id, is set to frame mode, and
                // is passed to FragmentUtils.addFragment into vframe.
                FragAmazonAlexaLogin fragAlexaLogin = new FragAmazonAlexaLogin();
                DataInfo dataInfo = new DataInfo();
                dataInfo.deviceItem = deviceItem;
                dataInfo.frameId = R.id.vframe;
                fragAlexaLogin.setDataInfo(dataInfo);
                fragAlexaLogin.setFrameMode(true);
                fragAlexaLogin.setProfileInfo(profileInfo);
                FragmentUtils.addFragment(getActivity(),
                        R.id.vframe,
                        fragAlexaLogin, false);

            }
        });
    }

    /**
     * Shows the loading view until the query answers; both callbacks dismiss it before updating
     * isLoggedIn and sending the handler message that rewrites the labels.
     */
    private void checkLoginStatus() {
        showLoadingView();
        AmazonLoginApi.queryLoginStatus(deviceItem, "ALEXA", new AmazonLoginApi.AmazonLoginCallback() {
            @Override
            public void onFailure(int code, Exception error) {
                dismissLoadingView();
                // A failed query is treated as logged out, so the button starts login on the next
                // tap.
                isLoggedIn = false;
                Message msg = Message.obtain();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(AmazonLoginInfo amazonLoginInfo) {
                dismissLoadingView();

                if (handler == null) {
                    return;
                }
                // Only the exact strings login and not login change isLoggedIn; for any other
                // value the flag keeps its last value, while the obtained Message, whose what
                // starts at 0, still shows the logged-out texts.
                Message msg = Message.obtain();
                if (amazonLoginInfo.msg.equals("login")) {
                    msg.what = 1;
                    isLoggedIn = true;
                } else if (amazonLoginInfo.msg.equals("not login")) {
                    msg.what = 0;
                    isLoggedIn = false;
                }

                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Reset takes two steps: the dialog's confirm, then a network-info query on backupDevice whose
     * success starts ResetTimer; cancel only closes the dialog.
     */
    private void showFactoryDialog() {
        LinkNoticeDialog dialog = new LinkNoticeDialog(getActivity());

        dialog.setButtonTexts(SkinUtils.getString("adddevice_Cancel").toUpperCase(), SkinUtils.getString("devicelist_Done").toUpperCase());
        dialog.setDescription(SkinUtils.getString("Are you sure you want to restore this speaker to factory settings?"));
        dialog.setIcon(SkinResources.getDrawableRes("devicemanage_devicelist_fabriq_026"));
        dialog.setListener(new LinkNoticeDialog.NoticeClickListener() {
            @Override
            public void onCancel(Dialog d) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(Dialog d) {
                dialog.dismiss();

                // backupDevice is read again at confirm time instead of using the deviceItem
                // field; with none, the dialog closes and nothing else happens.
                DeviceItem device = WAApplication.instance.backupDevice;
                if (device == null) {
                    return;
                }
                // The uuid is copied before the asynchronous query, so the timer reports the
                // device chosen at confirm time even if backupDevice changes meanwhile.
                final String uuid = device.uuid;

                showLoadingView();

                DeviceSettingAction.queryNetworkInfo(device, new NoOpCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure the loading view is dismissed and the screen stays open; on
                        // success it stays visible until ResetTimer's last tick dismisses it.
                        super.onFailure(e);
                        DevSettingDossOraFrag.this.dismissLoadingView();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);

                        new ResetTimer(uuid).a();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Logs the given device out of Alexa; failure logs, shows a toast with code -1002, hides
     * loading and leaves this screen in place.
     */
    private void logOut(DeviceItem deviceItem) {
        showLoadingView();
        AmazonLoginApi.logOut(deviceItem, new NoOpCallback() {
            @Override
            public void onFailure(Exception error) {
                AppLogger.INSTANCE.log("AMAZON-ALEXA", "alexaLogOut onFailure ");
                WAApplication.instance.showToast(DevSettingDossOraFrag.this.getActivity(), true, "Code = -1002");
                DevSettingDossOraFrag.this.dismissLoadingView();
            }

            @Override
            public void onSuccess(Object data) {
                AppLogger.INSTANCE.log("AMAZON-ALEXA", "alexaLogOut success");

                DevSettingDossOraFrag.this.dismissLoadingView();

                if (handler == null) {
                    return;
                }
                // Posting through the handler runs the fragment swap on the handler's looper,
                // whatever thread delivered this callback; a null handler skips it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces vframe's content with a ready-info fragment for the same
                        // device, then calls popAllFragments, which needs the host to be a
                        // MusicContentPagersActivity or the cast throws ClassCastException.
                        FragAmazonAlexaReadyInfo fragAlexaReadyInfo = new FragAmazonAlexaReadyInfo();
                        DataInfo dataInfo = new DataInfo();
                        dataInfo.deviceItem = deviceItem;
                        dataInfo.frameId = R.id.vframe;
                        fragAlexaReadyInfo.setDataInfo(dataInfo);
                        FragmentUtils.replaceFragment(DevSettingDossOraFrag.this.getActivity(),
                                dataInfo.frameId,
                                fragAlexaReadyInfo, false);

                        ((MusicContentPagersActivity) getActivity()).popAllFragments();
                    }
                });
            }
        });
    }

    /**
     * Builds the RenameDialog choices with the current name first and preselected, followed by the
     * other preset names in ascending order.
     */
    private void showRenameDialog() {
        if (deviceItem == null) {
            return;
        }

        String name = deviceItem.Name;

        // An empty Name falls back to ssidName; updateTheme uses isBlank instead, so it also falls
        // back for a whitespace-only name.
        if (TextUtils.isEmpty(name)) {
            name = deviceItem.ssidName;
        }
        // 获取可选择名
        String[] source = SkinUtils.getStringArray("devicemanage_devicerename_list_002");
        List<String> list = new ArrayList<>();
        // Array entries are keys resolved through SkinUtils.getString, and any entry whose text
        // equals the current name is dropped so it is not listed twice. For example, with current
        // name Kitchen and resolved names Office, Den and Kitchen, the list becomes Den, Office.
        for (int i = 0; i < source.length; i++) {
            if (!SkinUtils.getString(source[i]).equals(name)) {
                list.add(SkinUtils.getString(source[i]));
            }
        }

        // Natural String order, which is case-sensitive: uppercase letters sort before lowercase.
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });

        // Continuing the example, the final list is Kitchen, Den, Office, and the loop below marks
        // only index 0 as selected.
        list.add(0, name);

        List<NameOption> optionList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            NameOption option;
            if (i == 0) {
                option = new NameOption(list.get(i), true);
            } else {
                option = new NameOption(list.get(i), false);
            }
            optionList.add(option);
        }

        // The selection listener below only updates nameText; it does not change deviceItem.Name.
        RenameDialog dialog = new RenameDialog(getActivity(), optionList);
        dialog.setCurrentName(name);
        dialog.setTitle(SkinUtils.getString("Name_your_speaker"));
        dialog.setConfirmText(SkinUtils.getString("content_Confirm"));
        dialog.setTextColor(resources.getColor(R.color.gray));
        dialog.setOnNameSelectedListener(new RenameDialog.OnNameSelectedListener() {
            @Override
            public void onNameSelected(final String
                                   name) {
                // Waits 2000 ms before showing the chosen name in the name view.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nameText.setText(name);
                    }
                }, 2000);
            }
        });
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dev_setting_dossora_frag, container, false);

        // initView must run first, because bindSlots and updateTheme use the views it finds.
        initView();

        bindSlots();

        initUtils();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Status is queried again on every resume, so the labels and isLoggedIn follow the
        // device's reply rather than a cached value.
        checkLoginStatus();
    }

    /**
     * All four clickable views go to onClick, which switches on their ids.
     */
    public void bindSlots() {
        backButton.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    public void initUtils() {
        updateTheme();
    }

    public void initView() {
        // deviceItem comes from backupDevice once per view creation. With none, updateTheme keeps
        // the placeholder name.
        deviceItem = WAApplication.instance.backupDevice;
        headerView = rootView.findViewById(R.id.vheader);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.dev_setting_layoutB);
        nameText = (TextView) rootView.findViewById(R.id.txt_dev_setting_dossora_name);
        renameIcon = (ImageView) rootView.findViewById(R.id.img_write_name);
        settingIcon = (ImageView) rootView.findViewById(R.id.img_setting);
        contentText = (TextView) rootView.findViewById(R.id.txt_dev_setting_dossora_content);
        signOutButton = (TextView) rootView.findViewById(R.id.vtxt_signOut);
        resetButton = (TextView) rootView.findViewById(R.id.vtxt_reset);

        // Placeholder labels stay until updateTheme sets the device name and a status reply
        // rewrites the sign-out button.
        nameText.setText(SkinUtils.getString("adddevice_UH_OH_"));
        resetButton.setText(SkinUtils.getString("FACTORY RESET"));
        signOutButton.setText(SkinUtils.getString("LOG IN"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dev_setting_layoutB:
                showRenameDialog();
                break;

            case R.id.vback:
                if (getActivity() == null) {
                    return;
                }

                // Back finishes the whole activity, not just this fragment.
                getActivity().finish();
                break;

            case R.id.vtxt_signOut:
                // One button toggles by isLoggedIn; before the first status reply the flag is
                // false, so a tap starts login.
                if (isLoggedIn) {
                    logOut(deviceItem);
                } else {
                    startLogin(deviceItem);
                }
                break;

            case R.id.vtxt_reset:
                showFactoryDialog();
                break;
        }
    }


    /**
     * Sets the title, the device name and the two icons from skin resources; when deviceItem is
     * null, the placeholder name from initView remains.
     */
    public void updateTheme() {
        titleView.setText(SkinUtils.getString("DASHBOARD"));
        if (deviceItem != null) {
            String name = deviceItem.Name;
            // A blank Name, including a whitespace-only one, falls back to ssidName.
            name = StringUtils2.isBlank(name) ? deviceItem.ssidName : name;
            nameText.setText(name);
        }

        Drawable settingDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "deviceaddflow_connectprocess_fabriq_005");
        settingIcon.setImageDrawable(settingDrawable);

        renameIcon.setImageDrawable(SkinUtils.getDrawable(WAApplication.instance, 0, "devicemanage_devicelist_fabriq_024_default"));
    }

    /**
     * Subclasses java.util.Timer, so its task runs on the timer's own background thread rather
     * than the main thread.
     */
    private final class ResetTimer extends Timer {
        final int maxAttempts = 3;
        /**
         * The atomic counter is shared by every run of the task; with maxAttempts 3, ticks 1 and 2
         * report removal and tick 3 stops the timer.
         */
        AtomicInteger attempts = new AtomicInteger(0);
        String uuid;

        public ResetTimer(String uuid) {
            this.uuid = uuid;
        }

        public void a() {
            // Starts at once and repeats every 3000 ms: at 0 ms and 3000 ms onDeviceRemoved(uuid)
            // is called, and at 6000 ms the count reaches 3, so the timer stops, loading is
            // dismissed and the activity finishes.
            scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    int current = attempts.addAndGet(1);
                    if (current >= maxAttempts) {
                        // The Timer itself is cancelled, so its thread ends with this task.
                        ResetTimer.this.cancel();
                        DevSettingDossOraFrag.this.dismissLoadingView();
                        // If the fragment has no activity by then, only the timer stops and the
                        // loading view is dismissed.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        // Each tick below the limit reports the same uuid as removed, so the
                        // service manager receives it twice in total.
                        WAApplication.serviceManager.onDeviceRemoved(uuid);
                    }
                }
            }, 0, 3000);
        }
    }
}
