/*
 * Shows the settings list for a logged-in radio account and routes taps on its rows by comparing
 * each row's title with localized labels. onCreateView inflates the layout once and then runs
 * initView, bindSlots and initUtils in that order; bindSlots uses the list and back button that
 * initView looks up. Logging out goes from a confirmation dialog through onLogout to the API, and
 * its success callback clears the saved user info and rebuilds the fragment stack around a new
 * index page. The single logoutDialog field is shared by the show, pause and destroy paths, and
 * each of them dismisses the dialog if it is still showing.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.adapter.iheartradio.IHeartSettingsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioUserInfo;
import com.galsaza.model.newiheartradio.IHeartSettingItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import config.FeatureFlags;
import config.ThemeColors;
import config.theme.colors.PageTheme;

import java.util.List;

public class NFragPrivateMainSettings extends IHeartRadioBase {

    /**
     * Kept across view recreation: onCreateView only inflates when this is null, so a later call
     * returns the same view tree with its listeners already bound.
     */
    private View rootView = null;
    private PTRListView listView;
    View header;
    private IHeartSettingsAdapter adapter;
    /**
     * The same list goes to the adapter in initView, and the click handler indexes into it
     * directly, so its order must match the adapter's rows.
     */
    private List<IHeartSettingItem> settingsItems;
    private Button backButton;
    private TextView titleView;
    private Button moreButton;

    /**
     * Holds the logout confirmation while it is open. It is set to null whenever it is dismissed
     * from showLogoutDialog, onPause or onDestroy.
     */
    private ConfirmDialog3 logoutDialog = null;

    /**
     * Must be called before onCreateView for the rows to appear. A later call only changes the
     * list that the click handler reads, not the adapter's items.
     */
    public void setSettingsItems(List<IHeartSettingItem> settingsItems) {
        this.settingsItems = settingsItems;
    }

    protected boolean shouldKeepState() {
        return false;
    }

    @Override
    public void bindSlots() {
        // A page nested in a parent fragment pops that parent's stack. Otherwise it pops the top
        // fragment of the activity.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The four labels are resolved once, when the listener is created. A row whose title
            // matches none of them does nothing when tapped.
            String loggedInAsLabel = SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Logged_In_As");
            String explicitLabel = SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Explicit_Content");
            String termsLabel = SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Terms_of_Use");
            String privacyLabel = SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Privacy_Policy");

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list has a header row, so item positions start at 1
                int itemPos = position - 1;
                // A tap on the header arrives as position 0, giving -1, and is ignored.
                if (itemPos < 0) return;
                // Rows the adapter reports as view type 0 are not actionable. For example, a tap
                // at position 3 gives itemPos 2, and if that row is type 0 the handler returns.
                if (adapter.getItemViewType(itemPos) == 0) return;
                IHeartSettingItem item = settingsItems.get(itemPos);
                if (item.title.equals(loggedInAsLabel)) {
                    showLogoutDialog();
                } else if (item.title.equals(explicitLabel)) {
                    openExplicitContent();
                } else if (item.title.equals(termsLabel)) {
                    openTermsOfUse();
                } else if (item.title.equals(privacyLabel)) {
                    openPrivacyPolicy();
                }
            }
        });
    }

    /**
     * Completion handler for the logout request. Both paths hide the loading view first.
     */
    private IHeartRadioApi.LoginCallback logoutListener = new IHeartRadioApi.LoginCallback() {
        @Override
        public void onSuccess2(IHeartRadioUserInfo userInfo) {
            dismissLoadingView();
            // The stored user info is overwritten with empty values before any navigation, so it
            // is cleared even if the handler is missing or the activity is gone.
            IHeartRadioSettings.getInstance().saveUserInfo(null, "");
            // With no handler, the info is cleared but the page stays where it is.
            if (handler == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The posted runnable may run after the fragment has detached, so it checks
                    // for a missing activity.
                    if (getActivity() == null) return;
                    // The back stack is cleared only in these two host activities, so that the
                    // index page becomes the only page; other hosts keep their stacks.
                    if (getActivity() instanceof MusicContentPagersActivity) {
                        ((MusicContentPagersActivity) getActivity()).popAllFragments();
                    } else if (getActivity() instanceof AlarmMusicSelectActivity) {
                        ((AlarmMusicSelectActivity) getActivity()).clearFragmentBackStack();
                    }

                    // The new index page gets the same itemInfo so that it targets the same
                    // container and activity.
                    IHeartRadioBase frag = new NFragTabIndexPage();
                    frag.setItemInfo(itemInfo);
                    if (getParentFragment() != null) {
                        FragmentHelper.popAllAndReplace(getParentFragment(), frag, true);
                    } else {
                        // Passing false adds no back stack entry, so back cannot return to this
                        // settings page.
                        FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag, false);
                    }
                }
            });
        }


        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Log_out_failed"));
            // Resets the flag that onConfirm set, so a later logout attempt starts clean.
            IHeartRadioUrls.isLoggingOut = false;
        }
    };

    @Override
    public void initUtils() {
        StatusBarUtils.adjustForStatusBar(rootView, true);

        // With the flag on, the header takes the list-item color and the root shows the launch
        // image. Otherwise the root gets only the page background color.
        if (FeatureFlags.useLaunchImageBg) {
            header.setBackgroundColor(ThemeColors.listItemColor);
            Drawable bgImage = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            if (bgImage != null && rootView != null) {
                rootView.setBackground(bgImage);
            }
        } else {
            rootView.setBackgroundColor(PageTheme.backgroundColor);
        }
    }

    @Override
    public void initView() {
        header = rootView.findViewById(R.id.vheader);
        listView = rootView.findViewById(R.id.vlist);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setJustScrolling(true);
        // The adapter is created here, so refreshOnOffItem and the click handler's view-type check
        // need initView to have run first.
        adapter = new IHeartSettingsAdapter(getActivity());
        if (settingsItems != null) {
            adapter.setItems(settingsItems);
        }
        listView.setAdapter(adapter);

        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);

        titleView.setText(SkinUtils.getString("iheartradio_Settings"));
        // INVISIBLE hides the button but keeps its space in the header.
        moreButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on every call, before the check for an already built view.
        showContentView(true);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_iheartradio_settings_layout, null);
            initView();
            bindSlots();
            initUtils();
            initPageView(rootView);
        }

        return rootView;
    }

    /**
     * Any dialog still showing is dismissed first, so only one confirmation exists at a time.
     */
    private void showLogoutDialog() {
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }

        logoutDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        logoutDialog.show();
        logoutDialog.setTitleText(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Logout"));
        logoutDialog.setMessageText(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Would_you_like_to_log_out_"));
        logoutDialog.setCancelButton(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Cancel"), ThemeColors.sliderColor);
        logoutDialog.setConfirmButton(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Log_Out"), ThemeColors.sliderColor);
        logoutDialog.setShowCancel(true);
        // Touching outside the dialog does not close it; the user must press Cancel or Log Out.
        logoutDialog.setCanceledOnTouchOutside(false);
        logoutDialog.setListener(new ConfirmDialog3.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The flag is set before the request starts. Only the failure path in
                // logoutListener clears it.
                IHeartRadioUrls.isLoggingOut = true;
                onLogout();
                logoutDialog.dismiss();
            }

            @Override
            public void onCancel() {
                logoutDialog.dismiss();
            }
        });
    }

    private void onLogout() {
        showLoadingView(SkinUtils.getContextString(WAApplication.instance, 0, "iheartradio_Logging_out___"));
        // Fallback that hides the loading view after 20000 ms if no callback has done so. It is
        // not cancelled when the request completes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 20000);

        // In alarm mode the logout targets the backup device; otherwise it targets the current
        // device.
        DeviceItem device = bAlarmMode ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        IHeartRadioApi.getInstance().logout(device, "iHeartRadio", logoutListener);
    }

    /**
     * Opens the terms page in whichever app handles a VIEW intent for the web address.
     */
    private void openTermsOfUse() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://www.iheart.com/content/terms-of-use/");
        intent.setData(uri);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse("https://www.iheart.com/content/privacy-and-cookie-notice/");
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Hands this fragment to the explicit-content page. When nested, the new page is added on top,
     * so this page stays underneath and is shown again on back.
     */
    private void openExplicitContent() {
        NFragExplicitContent frag = new NFragExplicitContent();
        frag.setMainSettings(this);
        frag.setExplicitContentEnabled(true);
        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), frag, true);
        } else {
            replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), frag, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from outliving the visible page.
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    /**
     * Reads the locally stored explicit flag: "0" shows the Off label, "1" shows On, and any other
     * non-empty value shows empty text. A null or empty flag leaves the adapter untouched.
     */
    public void refreshOnOffItem() {
        String explicit = IHeartRadioSettings.getInstance().getLocalExplicit();
        if (TextUtils.isEmpty(explicit)) return;
        String onOff = "";
        if (explicit.equals("0")) {
            onOff = SkinUtils.getString("iheartradio_Off");
        } else if (explicit.equals("1")) {
            onOff = SkinUtils.getString("iheartradio_On");
        }

        adapter.setExplicitText(onOff);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logoutDialog != null && logoutDialog.isShowing()) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
