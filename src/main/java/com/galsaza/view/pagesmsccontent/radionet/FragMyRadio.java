/*
 * Shows the My Radio tab: a greeting, a login or logout link and three rows that open For You,
 * favourite stations and favourite podcasts. onCreateView inflates the layout once, finds
 * loginText, then runs initView and bindSlots. bindSlots registers with RadioNetMessenger and
 * reads the stored login state. When that state is LOGGED_IN, it shows the user name and switches
 * the link to logout. Messenger messages later switch the view between the logged-in and
 * logged-out states, and the logout dialog calls RadioNetSettings.logout on confirmation.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.dlg.LinkOkDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragFavouritePodcasts;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragFavouriteStation;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragForYou;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragRadiodeLogin;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetMessenger;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class FragMyRadio extends FragTabRadioNetBase implements Observer {
    /**
     * Captured in onCreateView, and used for settings lookups and the logout dialog.
     */
    FragmentActivity activity;

    @Override
    public void bindSlots() {
        loginText.setOnClickListener(loginClickListener);
        forYouLayout.setOnClickListener(itemClickListener);
        stationsLayout.setOnClickListener(itemClickListener);
        podcastsLayout.setOnClickListener(itemClickListener);
        RadioNetMessenger.getInstance().addObserver(this);
        String es = RadioNetSettings.getRadioNetState(activity);
        // Only LOGGED_IN swaps the link to logout; GUEST or any other state keeps the login link
        // and greeting set in initView.
        if (es.equals(RadioLoginState.LOGGED_IN)) {
            HashMap<String, String> cre = RadioNetSettings.getRadioNetCredentials(activity);
            String username = cre.get("username");
            String pwd = cre.get("password");
            helloText.setText(username);
            loginText.setText(SkinUtils.getString("radionet_Logout"));
            loginText.setOnClickListener(logoutClickListener);
        }
    }

    @Override
    protected void goBack() {
        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity photoec = (MusicContentPagersActivity) getActivity();
            photoec.refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();
        updateTheme();
    }

    @Override
    public void initView() {
        // Sets the logged-out texts first; bindSlots then overwrites the greeting and link when a
        // login is stored.
        resources = WAApplication.instance.getResources();
        helloText = (TextView) cview.findViewById(R.id.vName4);
        forYouLabel = (TextView) cview.findViewById(R.id.vName1);
        stationsLabel = (TextView) cview.findViewById(R.id.vName2);
        podcastsLabel = (TextView) cview.findViewById(R.id.vName3);
        forYouLayout = (RelativeLayout) cview.findViewById(R.id.line1);
        stationsLayout = (RelativeLayout) cview.findViewById(R.id.line2);
        podcastsLayout = (RelativeLayout) cview.findViewById(R.id.line3);
        forYouLabel.setText(SkinUtils.getString("radionet_For_you"));
        stationsLabel.setText(SkinUtils.getString("radionet_Stations"));
        podcastsLabel.setText(SkinUtils.getString("radionet_Podcasts"));
        helloText.setText(SkinUtils.getString("radionet_Hello_"));
        // loginText is found in onCreateView before this runs, because initView does not look it
        // up itself.
        loginText.setText(SkinUtils.getString("radionet_Login"));
        initPageView(cview);
        ViewUtils.applyTheme(cview, true);
    }

    private void updateTheme() {}

    private TextView loginText;
    private TextView helloText;
    private TextView forYouLabel;
    private TextView stationsLabel;
    private TextView podcastsLabel;
    private Button backButton = null, searchButton = null;
    private RelativeLayout forYouLayout, stationsLayout, podcastsLayout;
    private Handler uiHandler = new Handler();

    private ContentListAdapter adapter = null;
    private Resources resources = null;
    private TextView subtitleText = null;
    private TextView descriptionText = null;
    private TextView hintText = null;
    private TextView infoText = null;
    private TextView detailText = null;
    private TextView footerText = null;

    private ExpendListView listView = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept cview means a recreated view skips setup, so listeners and observer registration
        // happen once per instance.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_my_radio, null);
            activity = getActivity();
            loginText = (TextView) cview.findViewById(R.id.login);
            initView();
            bindSlots();
        }
        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Opens the login page on R.id.vfrag with back-stack support; it is swapped out for
     * logoutClickListener while a user is logged in.
     */
    View.OnClickListener loginClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    FragRadiodeLogin vfragtd = new FragRadiodeLogin();
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, vfragtd, true);
                }
            };
    View.OnClickListener logoutClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLogoutDialog();
                }
            };

    /**
     * Shared by the three rows; each branch builds its page, pushes it onto R.id.vfrag and then
     * reports this page as covered to FragmentUtils.
     */
    View.OnClickListener itemClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v == backButton) {
                        goBack();
                    } else if (v == searchButton) {
                        FragSearchMain vfragsearch = new FragSearchMain();
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, vfragsearch, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragMyRadio.this);
                    } else if (v == forYouLayout) {
                        FragForYou vfragforyou = new FragForYou();
                        vfragforyou.setPageTitle(
                                SkinUtils.getString("radionet_For_you"));
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, vfragforyou, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragMyRadio.this);
                    } else if (v == stationsLayout) {
                        FragFavouriteStation vfragfavsatations = new FragFavouriteStation();
                        String title = SkinUtils.getString("radionet_Stations");
                        // The stations page starts with an empty list and the localized title.
                        vfragfavsatations.setData(new ArrayList<>(), title, "");
                        FragmentUtils.addFragment(
                                getActivity(), R.id.vfrag, vfragfavsatations, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragMyRadio.this);
                    } else if (v == podcastsLayout) {
                        FragFavouritePodcasts vfragfavpodcats = new FragFavouritePodcasts();
                        String title = SkinUtils.getString("radionet_Podcasts");
                        // Podcasts also start from an empty list with the localized title.
                        vfragfavpodcats.setInitData(new ArrayList<>(), title);
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, vfragfavpodcats, true);
                        FragmentUtils.onFragmentShown(getActivity(), FragMyRadio.this);
                    }
                }
            };

    /**
     * Asks for confirmation with cancel and log-out buttons. Cancel only closes the dialog, while
     * confirm closes it and calls RadioNetSettings.logout. This method changes no view itself;
     * update's code 2 is the path that restores the logged-out view.
     */
    public void showLogoutDialog() {
        LinkOkDialog dlg = new LinkOkDialog(activity);
        dlg.setTitleText(SkinUtils.getString("radionet_Logout"));
        dlg.setAlias(SkinUtils.getString("radionet_Would_you_like_to_log_out_"));
        dlg.setButtonTexts(
                SkinUtils.getString("radionet_Cancel"),
                SkinUtils.getString("radionet_Log_Out"));
        dlg.setCancelVisible(true);
        dlg.setConfirmVisible(true);
        dlg.setListener(
                new LinkOkDialog.OkDialogListener() {

                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        dlg.dismiss();
                        RadioNetSettings.logout(activity);
                    }
                });
        dlg.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Fragment-hide messages post an adapter refresh to the handler's thread, as in FragMain.
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            MessageMenuType type = menuObject.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (uiHandler == null) {
                    return;
                }
                uiHandler.post(
                        new Runnable() {

                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
            }
        }

        if (data instanceof Message) {
            Message msg = (Message) data;
            switch (msg.what) {
                case 1:
                    // A successful login carries a map in msg.obj, and its "login" entry becomes
                    // the greeting text; the link then switches to logout.
                    HashMap<String, String> loginInfo = (HashMap<String, String>) msg.obj;
                    String userName = loginInfo.get("login");
                    helloText.setText(userName);
                    loginText.setText(SkinUtils.getString("radionet_Logout"));
                    loginText.setOnClickListener(logoutClickListener);
                    break;
                case 2:
                    // back to the logged-out view and open the login page
                    helloText.setText(SkinUtils.getString("radionet_Hello_"));
                    loginText.setText(SkinUtils.getString("radionet_Login"));
                    loginText.setOnClickListener(loginClickListener);
                    FragRadiodeLogin vfragtd = new FragRadiodeLogin();
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, vfragtd, true);
                    break;
            }
        }
    }
}
