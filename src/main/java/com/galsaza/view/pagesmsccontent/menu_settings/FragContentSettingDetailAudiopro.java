/*
 * Settings page listing the services the user can show on the main menu, each with a switch, plus
 * a feedback entry, an app version entry and a quality chooser. onCreateView inflates the layout,
 * initView builds the adapter and loads one MenuGroup through loadMenuItems, and bindSlots then
 * wires the listeners, so bindSlots depends on initView running first. Toggling a switch marks the
 * page changed and saves through commitChanges; while changed stays set, update ignores
 * menu-support messages so the list is not rebuilt under the user. onActivityResult brings the
 * lock screen setting in line with the overlay permission after request 100 returns.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.services.ServicesAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.lock.LockManager;
import com.galsaza.lock.LockService;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.local_music.LocalMusicUtils;
import com.galsaza.model.local_music.MainItem;
import com.galsaza.model.local_music.MenuGroup;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.view.pagesdevcenter.local.FragQualityChooser;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.theme.ThemedPageStyler;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragContentSettingDetailAudiopro extends FragTabBackBase {
    private Button backButton;
    private Button moreButton;
    private TextView titleView = null;
    private Resources resources = null;
    LinearLayout bgLayout = null;
    View headerView;
    private ListView listView;
    List<MenuGroup> menuItems = new ArrayList<>();
    private ServicesAdapter serviceAdapter;
    /**
     * Set on each switch toggle and cleared 1500 ms after the last commit; while true, update
     * skips reloading the list.
     */
    private boolean changed = false;
    /**
     * Holds the list from the latest switch click; commitChanges saves that whole list, not just
     * the toggled item.
     */
    private List<MainItem> pendingItems = null;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it runs both the reset of changed and the list reloads.
     */
    Handler handler = new Handler();
    private RelativeLayout feedbackItem;
    private TextView feedbackName;
    private View headBottomLine;
    Switch lockSwitch;
    LinearLayout contentLayout;
    @Override
    public void initPageView(View parent) {
        ThemedPageStyler themedPageStyler = new ThemedPageStyler();
        themedPageStyler.initPageView(parent);
    }
 
    private void updateTheme() {

    }
    @Override
    public void bindSlots() {
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the feedback page in ContainerActivity, selected by the FRAGMENT_TAG
                // extra; the device UUID is added only when a current device exists.
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("FRAGMENT_TAG", "send_us_deedback");
                DeviceItem device = WAApplication.instance.currentDevice;
                if (device != null) {
                    intent.putExtra("Device_UUID", device.uuid);
                }
                getActivity().startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // serviceAdapter is created in initView, which onCreateView runs before bindSlots.
        if (serviceAdapter != null) {
            serviceAdapter.setOnServiceItemListener(new ServicesAdapter.OnServiceItemListener() {
                @Override
                public void onSwitchClick(int position, List<MainItem> items) {
                    // Set before saving, so any menu-support message that arrives during the save
                    // window is ignored by update.
                    changed = true;

                    MainItem item = items.get(position);
                    // Key 100 marks the Amazon Alexa entry
                    if (item.Key == 100) {
                        if (getActivity() != null) {
                            // The Alexa state lives in a separate stored preference: it is flipped
                            // there and read back, so bOpen matches what was stored; with no
                            // attached activity nothing changes.
                            LocalMusicUtils.setAlexaEnabled(getActivity(), !LocalMusicUtils.isAlexaEnabled(getActivity()));
                            item.bOpen = (LocalMusicUtils.isAlexaEnabled(getActivity()));
                        }
                    } else {
                        // Every other service toggles only its in-memory flag, which commitChanges
                        // then persists.
                        item.bOpen = !item.bOpen;
                    }

                    pendingItems = items;
                    commitChanges();
                }
                @Override
                public void onItemClick(int position) {
                    // Position 0 opens the app version page and position 1 adds the quality
                    // chooser into the vfrag_setting container; other positions do nothing.
                    if (position == 0) {
                        Intent intent = new Intent(getActivity(), ContainerActivity.class);
                        intent.putExtra("FRAGMENT_TAG", "app_version");

                        DeviceItem device = WAApplication.instance.currentDevice;
                        if (device != null)
                            intent.putExtra("Device_UUID", device.uuid);
                        getActivity().startActivity(intent);
                    } else if (position == 1) {
                        FragQualityChooser frag = new FragQualityChooser();
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag_setting, frag, true);
                    }
                }
            });
        }
    }
    @Override
    public void initUtils() {
        updateTheme();
    }
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        // cview is the root inflated in onCreateView, and every lookup below depends on it being
        // set first.
        headBottomLine = cview.findViewById(R.id.vhead_btm_line);
        headerView = cview.findViewById(R.id.vheader);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        bgLayout = (LinearLayout) cview.findViewById(R.id.vbglayout);
        contentLayout = (LinearLayout) cview.findViewById(R.id.linearLayout1);
        listView = (ListView) cview.findViewById(R.id.vlist);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        feedbackName = (TextView) cview.findViewById(R.id.feedback_name);
        feedbackItem = (RelativeLayout) cview.findViewById(R.id.feedback_item);
        titleView.setText(SkinUtils.getString("content_Add_More_Services"));
        if (feedbackName != null) {
            feedbackName.setText(SkinUtils.getString("setting_Send_us_feedback"));
        }
        initPageView(cview.findViewById(R.id.vparentview));

        // The adapter is created before loadMenuItems so that the list gets its data in the same
        // pass.
        serviceAdapter = new ServicesAdapter(getActivity());
        listView.setAdapter(serviceAdapter);
        loadMenuItems();

        if (menuItems != null && !menuItems.isEmpty()) {
            serviceAdapter.setData(menuItems);
            serviceAdapter.notifyDataSetChanged();
        }
    }
 
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for request 100 are handled by rechecking the overlay permission; resultCode and
        // data are not read.
        if (requestCode == 100) {
            // Without overlay permission the lock screen cannot stay on, so if it was enabled, its
            // switch, its stored state and LockService are all turned off.
            if (!Settings.canDrawOverlays(getActivity())) {

                if (FeatureFlags.lockScreenEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (LockManager.getInstance().isLockEnabled()) {
                        if (lockSwitch != null) {
                            lockSwitch.setChecked(false);
                        }
                        LockManager.getInstance().setLockEnabled(false);
                        LockManager.getInstance().setOverlayGranted(false);
                        getActivity().stopService(new Intent(getActivity(), LockService.class));
                    }
                }
            } else {
                // With permission granted, the grant is recorded, and an enabled lock screen gets
                // LockService started and its switch checked.
                LockManager.getInstance().setOverlayGranted(true);
                if (FeatureFlags.lockScreenEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (LockManager.getInstance().isLockEnabled()) {
                        if (Settings.canDrawOverlays(WAApplication.instance.getApplicationContext())) {
                            getActivity().startService(new Intent(getActivity(), LockService.class));
                            if (lockSwitch != null) {
                                lockSwitch.setChecked(true);
                            }
                            LockManager.getInstance().setLockEnabled(true);
                        }
                    }
                }

            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cview = inflater.inflate(R.layout.act_add_more_services, null);
        initView();
        bindSlots();
        initUtils();
        return cview;
    }
 
    /**
     * Rebuilds menuItems in place as one group holding every available service, plus an Alexa
     * entry when the current device supports it and the feature flag is on.
     */
    private void loadMenuItems() {
        if (menuItems != null) {
            menuItems.clear();
        }
        List<MainItem> listAll = LocalMusicUtils.getAvailableItems(getActivity());

        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null && device.devStatus.isSupportAmazonAlexa() && FeatureFlags.alexaMenuEnabled) {
            MainItem alexItem = new MainItem();
            alexItem.Name = SkinUtils.getString("Amazon Alexa");
            alexItem.icon_ID = R.drawable.icon_browse_muzo2_alexa;
            // Without an attached activity the Alexa entry keeps MainItem's default bOpen.
            if (getActivity() != null) {
                alexItem.bOpen = LocalMusicUtils.isAlexaEnabled(getActivity());
            }
            // Key 100 is what onSwitchClick checks to send the toggle to the Alexa preference.
            alexItem.Key = 100;
            listAll.add(alexItem);
        }
        MenuGroup moreMenu = new MenuGroup();
        moreMenu.type = 0;
        moreMenu.showTitle = true;
        moreMenu.showSwitch = true;
        moreMenu.title = SkinUtils.getString("setting_Select_to_display_on_main_");
        moreMenu.items = listAll;
        menuItems.add(moreMenu);
    }
    /**
     * Saves and refreshes only while a toggle is pending, after first dropping earlier reset
     * timers and any reloads queued by update; the reset is posted even when nothing was saved.
     * With toggles at 0 s and 1 s, the first reset is cancelled, so changed clears at 2.5 s, 1500
     * ms after the last toggle.
     */
    public void commitChanges() {
        if (changed) {
            handler.removeCallbacksAndMessages(null);
            LocalMusicUtils.saveOpenStatus(getActivity(), getPendingItems());
            MenuSlideManager.getInstance().refreshMenuItems();
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changed = false;
            }
        }, 2500 - 1000);
    }
    /**
     * Returns a new empty list when no switch was touched, otherwise the pending list itself
     * rather than a copy.
     */
    private List<MainItem> getPendingItems() {
        List<MainItem> result = new ArrayList<>();
        if (pendingItems == null) {
            return result;
        }
        return pendingItems;
    }
    @Override
    public void update(Observable o, Object arg) {

        // Events that arrive before initView, or that carry any other payload, return without
        // effect.
        if (handler == null) {
            return;
        }
        if (serviceAdapter == null) {
            return;
        }
        if (arg == null)
            return;
        if (!(arg instanceof MessageMenuObject)) {
            return;
        }
        MessageMenuObject msg = (MessageMenuObject) arg;
        // A menu-support message reloads the list on the handler, unless a toggle is still inside
        // its 1500 ms window; in that case the reload is dropped, not deferred.
        if (msg.getType() == MessageMenuType.TYPE_SUPPORT_MENU) {
            if (changed) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMenuItems();
                    if (menuItems != null && !menuItems.isEmpty()) {
                        serviceAdapter.setData(menuItems);
                        serviceAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
