/*
 * Hosts the radio.net section: a title bar with back and search buttons plus two tabs, Discover
 * and My Radio, that swap child fragments into R.id.content. onCreateView builds everything once
 * by calling initView, bindSlots and initUtils in that order, since each step uses views found by
 * the one before. bindSlots also sets up the radio.net loader, asks for an anonymous account and
 * signs in again from stored credentials. The fragment observes RadioNetMessenger: login messages
 * reselect the Discover tab, and fragment-hide messages refresh the list on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetMessenger;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;
import config.ThemeColors;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragMain extends FragTabRadioNetBase implements Observer {
    private RadioGroup tabGroup = null;
    private RadioButton discoverButton = null;
    private RadioButton myRadioButton = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleText = null;
    private Handler uiHandler = new Handler();
    /**
     * Selected tab, 1 for Discover and 2 for My Radio; updateTabBackground reads it to decide
     * which button gets the highlight.
     */
    private int currentTab = 1;

    private ContentListAdapter adapter = null;
    /**
     * Handles only the title-bar buttons: back leaves the section, and more pushes a search page
     * onto R.id.vfrag with back-stack support.
     */
    View.OnClickListener tabClickListener = v -> {
        if (v == backButton) {
            goBack();
        } else if (v == moreButton) {
            FragSearchMain vfragsearch = new FragSearchMain();
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, vfragsearch, true);
            // Called after the add so FragmentUtils is told this page is now covered by the search
            // page.
            FragmentUtils.onFragmentShown(getActivity(), FragMain.this);
        }
    };
    Drawable selectedDrawable = null;

    /**
     * Clears the highlight from both tab buttons, then puts the shared tinted drawable on the one
     * matching currentTab; any other value leaves both buttons plain.
     */
    private void updateTabBackground() {
        if (selectedDrawable == null) {
            Drawable drawable =
                    WAApplication.instance
                            .getResources()
                            .getDrawable(R.drawable.select_tabs_radiobtn_color);
            // Built once and cached, so later tab switches reuse the same tinted drawable instead
            // of loading and tinting it again.
            selectedDrawable = SkinUtils.tintDrawable(drawable, ThemeColors.accentColor);
        }
        discoverButton.setBackground(null);
        myRadioButton.setBackground(null);
        if (selectedDrawable != null) {
            if (currentTab == 1) {
                discoverButton.setBackground(selectedDrawable);
            } else if (currentTab == 2) {
                myRadioButton.setBackground(selectedDrawable);
            }
        }
    }

    private void updateNormalTheme() {
        updateTabTextColor();
        updateTabBackground();
    }

    private void updateTheme() {
        updateNormalTheme();
    }

    /**
     * Both tabs use the same state list built from the secondary text color and the slider color,
     * so the checked tab differs in color from the unchecked one.
     */
    private void updateTabTextColor() {
        discoverButton.setTextColor(
                SkinUtils.createColorStateList(
                        ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        myRadioButton.setTextColor(
                SkinUtils.createColorStateList(
                        ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }

    @Override
    public void bindSlots() {
        RadioNetMessenger.getInstance().addObserver(this);
        backButton.setOnClickListener(tabClickListener);
        moreButton.setOnClickListener(tabClickListener);

        // Each tab change records currentTab, creates that tab's fragment if missing and replaces
        // R.id.content with it, but only when the activity exists and its layout has that
        // container.
        tabGroup.setOnCheckedChangeListener(
                (group, checkedId) -> {
                    if (checkedId == discoverButton.getId()) {
                        currentTab = 1;
                        if (radioFragment == null) radioFragment = new FragRadionetMain();
                        if (activity != null)
                            if (activity.findViewById(R.id.content) != null)
                                FragmentUtils.replaceFragment(
                                        activity, R.id.content, radioFragment, false);
                    } else if (checkedId == myRadioButton.getId()) {
                        currentTab = 2;
                        if (myRadioFragment == null) myRadioFragment = new FragMyRadio();

                        if (activity != null)
                            if (activity.findViewById(R.id.content) != null)
                                FragmentUtils.replaceFragment(
                                        activity, R.id.content, myRadioFragment, false);
                    }
                    // Runs for every checked change, so the highlight follows the selection even
                    // when no fragment swap happened.
                    updateTabBackground();
                });

        RadioNetLoader.baseHost = SkinUtils.getString("api.radio.net");
        String urlTemplate = SkinUtils.getString("en_US");
        // The skin string looked up under "en_US" is formatted into the loader's URL template, so
        // baseHost and url are set before the account request below.
        RadioNetLoader.url = String.format(RadioNetLoader.urlTemplate, urlTemplate);
        // request an anonymous radio.net account
        RadioNetLoader.requestAnonymousAccount(
                activity,
                new RadioNetLoader.RadioLoadCallback() {
                    @Override
                    public void onFailure(Throwable error) {
                        AppLog.e("MUZO-UI", "getAnonymousAccount failed");
                    }

                    @Override
                    public void onSuccess(
                            String title, int total, List<RadioItem> radioItemList) {
                        AppLog.e("MUZO-UI", "getAnonymousAccount success");
                        // After the anonymous account arrives, a stored GUEST or LOGGED_IN state
                        // triggers a fresh login with the saved username and password; any other
                        // state leaves the session anonymous.
                        String es = RadioNetSettings.getRadioNetState(activity);
                        if (es.equals(RadioLoginState.GUEST) || es.equals(RadioLoginState.LOGGED_IN)) {
                            HashMap<String, String> localAccount =
                                    RadioNetSettings.getRadioNetCredentials(activity);
                            String username = localAccount.get("username");
                            String pwd = localAccount.get("password");
                            RadioNetSettings.login(activity, username, pwd);
                        }
                    }

                    @Override
                    public void onPageLoaded(
                            String tag, int offset, int total, List<RadioItem> soFar) {
                        // Page progress for this request is only logged.
                        AppLog.e("MUZO-UI", "getAnonymousAccount success");
                    }
                });

        // Both tab fragments are created before the tab is checked, so the listener reuses them;
        // only this path sets the Discover fragment's parent.
        if (radioFragment == null) {
            radioFragment = new FragRadionetMain();
            radioFragment.setParentFragment(FragMain.this);
        }
        if (myRadioFragment == null) {
            myRadioFragment = new FragMyRadio();
        }
        // If this changes the selection, the listener runs and may already swap in the Discover
        // fragment.
        tabGroup.check(discoverButton.getId());
        // Replaces the content directly so Discover is shown even when the check above fired no
        // change, for example when the tab was already checked.
        FragmentUtils.replaceFragment(activity, R.id.content, radioFragment, false);
    }

    @Override
    protected void goBack() {
        // Inside the music content pager, back refreshes that activity's menu tabs instead of
        // closing anything; in any other host the activity is finished.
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
        // Theme is applied to the whole root view first, then the tab colors and highlight are set
        // on top of it.
        ViewUtils.applyTheme(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {

        backButton = (Button) cview.findViewById(R.id.vback);
        titleText = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        // The title is a fixed string, not a skin lookup like the tab labels.
        titleText.setText("radio.net");
        tabGroup = cview.findViewById(R.id.rg_tab);
        discoverButton = cview.findViewById(R.id.radio_one);
        myRadioButton = cview.findViewById(R.id.radio_two);
        discoverButton.setText(SkinUtils.getString("radionet_Discover"));
        myRadioButton.setText(SkinUtils.getString("radionet_My_Radio"));
    }

    FragRadionetMain radioFragment;
    FragMyRadio myRadioFragment;

    FragmentActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in cview, so a recreated view reuses it and the setup chain and
        // observer registration run only once per fragment instance.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_main, null);
            activity = getActivity();
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Both observers are removed here because FragMyRadio adds itself in its own bindSlots,
        // and the messenger would otherwise keep both fragments referenced.
        RadioNetMessenger.getInstance().deleteObserver(this);
        // My Radio's tab page is this page's own and registers itself once, so it goes too.
        RadioNetMessenger.getInstance().deleteObserver(myRadioFragment);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            MessageMenuType type = menuObject.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (uiHandler == null) {
                    return;
                }
                // Observer callbacks run on whatever thread notified, so the adapter refresh is
                // posted to the handler, which belongs to the thread that created this fragment.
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
            // Success (1) and failure (3) both move back to Discover; failure also stores
            // LOGIN_FAILED so the next anonymous-account success does not retry the login. Code 2
            // is handled by FragMyRadio.
            switch (msg.what) {
                case 1:
                    AppLog.e("MUZO-UI", "radionet 登录成功");
                    tabGroup.check(discoverButton.getId());
                    break;
                case 2:
                    break;
                case 3:
                    tabGroup.check(discoverButton.getId());
                    RadioNetSettings.saveRadioNetState(activity, RadioLoginState.LOGIN_FAILED);
                    break;
            }
        }
    }
}
