/*
 * Hosts the iHeartRadio alarm-source picker. If showContent is true when the view is built and a
 * backup device exists, it shows its header and a two-tab radio group that swaps a Recently and a
 * Favorites child page into R.id.viheart_content. Otherwise it replaces R.id.vfrag with the tab
 * index page. Tab changes are posted as handler messages 1 and 2 instead of switching at once.
 * setShowContent takes effect only if called before onCreateView, because initView reads the flag
 * once.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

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

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragTabIndexPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.utils.IHeartItemInfo;

import config.ThemeColors;

public class FragAlarmiHeartMain extends FragAlexaAlarmBase {

    DeviceItem deviceItem;

    View headerView;
    TextView titleView;
    Button backButton;
    Button moreButton;

    View radioButtonsLayout;

    RadioGroup radioGroup;
    RadioButton recentlyRadio;
    RadioButton favoritesRadio;

    /**
     * Read only in initView, which chooses between the tabbed content and the tab index page.
     */
    boolean showContent = false;

    FragAlarmiHeartRecently recentlyFragment;

    FragAlarmiHeartFavorites favoritesFragment;

    /**
     * Message 1 shows Recently and message 2 shows Favorites; onPause removes any switch still
     * queued.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                showRecently();
                break;
            case 2:
                showFavorites();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Calling setUserVisibleHint(true) before the switch makes the favorites page recompute its
     * marked row each time this tab is chosen.
     */
    private void showFavorites() {

        favoritesFragment.setUserVisibleHint(true);
        FragmentUtils.switchPrimary(getActivity(), favoritesFragment, R.id.viheart_content);
    }

    private void showRecently() {

        recentlyFragment.setUserVisibleHint(true);
        FragmentUtils.switchPrimary(getActivity(), recentlyFragment, R.id.viheart_content);
    }

    /**
     * Each child page is created once and then reused, but its arguments bundle is replaced on
     * every call. Each bundle holds a single tag key mapped to the same string.
     */
    private void createFragments() {

        if (recentlyFragment == null) {
            recentlyFragment = new FragAlarmiHeartRecently();
        }

        Bundle args = new Bundle();
        args.putString("iheart recently tag", "iheart recently tag");
        recentlyFragment.setArguments(args);

        if (favoritesFragment == null) {
            favoritesFragment = new FragAlarmiHeartFavorites();
        }

        Bundle args1 = new Bundle();
        args1.putString("iheart favorites tag", "iheart favorites tag");
        favoritesFragment.setArguments(args1);
    }

    /**
     * Builds item info from the activity, the container R.id.vfrag and 1, and replaces that
     * container with the tab index page, passing false to replaceFragment.
     */
    private void showDefaultTab() {

        IHeartItemInfo itemInfo = new IHeartItemInfo(getActivity(), R.id.vfrag, 1);

        NFragTabIndexPage fragTabIndexPage = new NFragTabIndexPage();
        fragTabIndexPage.setItemInfo(itemInfo);
        FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, fragTabIndexPage, false);
    }

    @Override
    public void bindSlots() {


        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores the click once the page is detached from its activity.
                if (getActivity() == null)
                    return;

                FragmentUtils.popTop(getActivity());
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == recentlyRadio.getId()) {
                    handler.sendEmptyMessage(1);
                } else if (checkedId == favoritesRadio.getId()) {
                    handler.sendEmptyMessage(2);
                }
            }
        });
    }

    @Override
    public void initUtils() {

    }

    @Override
    public void initView() {

        headerView = rootView.findViewById(R.id.vheader);
        radioButtonsLayout = rootView.findViewById(R.id.radiobtns_layout);

        titleView = rootView.findViewById(R.id.vtitle);
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);
        radioGroup = rootView.findViewById(R.id.radiogroup);
        recentlyRadio = rootView.findViewById(R.id.radio_one);
        favoritesRadio = rootView.findViewById(R.id.radio_two);

        titleView.setText("iHeartradio".toUpperCase());

        recentlyRadio.setText(SkinUtils.localize("Recently").toUpperCase());
        favoritesRadio.setText(SkinUtils.localize("Favorites").toUpperCase());

        recentlyRadio.setTextColor(SkinUtils.getColor(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        favoritesRadio.setTextColor(SkinUtils.getColor(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));

        initPageView(rootView);

        createFragments();

        // Both are hidden by default and shown only in the showContent branch. With no backup
        // device they stay hidden and no child page is shown.
        headerView.setVisibility(View.GONE);
        radioButtonsLayout.setVisibility(View.GONE);

        // Stored on the instance and also used for selectedUUID; the early return skips both the
        // tabbed content and the default tab.
        DeviceItem deviceItem = WAApplication.instance.backupDevice;
        this.deviceItem = deviceItem;
        if (deviceItem == null) {
            return;
        }

        selectedUUID = deviceItem.uuid;

        if (showContent) {

            headerView.setVisibility(View.VISIBLE);
            radioButtonsLayout.setVisibility(View.VISIBLE);
            showRecently();

        } else {

            showDefaultTab();
        }
    }

    /**
     * rootView is kept between calls, so views, fragments and listeners are set up once per
     * instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.frag_alarm_iheart_main, null);
            initView();
            bindSlots();
            initUtils();
        }
        return rootView;
    }

    @Override
    public void onPause() {

        super.onPause();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public void setShowContent(boolean show) {

        showContent = show;
    }
}
