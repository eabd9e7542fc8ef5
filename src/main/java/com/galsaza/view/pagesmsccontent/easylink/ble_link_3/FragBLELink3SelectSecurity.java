/*
 * Shows a fixed list of six Wi-Fi security types and reports the user's choice when they go back.
 * initView builds the items and a RecyclerView with a divider, and bindSlots records the tapped
 * item and refreshes the highlight. onClickPrev pops the page and posts the chosen item on the
 * default EventBus, sending the None entry with an empty name and posting nothing if no row was
 * tapped.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.adapter.SecurityListAdapter;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model.OtherNetworkSecurityItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FragBLELink3SelectSecurity extends FragBLELink3Base {

    /**
     * The last tapped entry; while it is null, going back posts no event.
     */
    private OtherNetworkSecurityItem selectedItem = null;
    RecyclerView recyclerView;
    SecurityListAdapter securityAdapter;
    List<OtherNetworkSecurityItem> securityItems = new ArrayList<>();
    /**
     * Handler on the looper of the thread that creates the fragment; it is used to defer highlight
     * updates.
     */
    private Handler handler = new Handler();

    /**
     * Name passed to the adapter as the initially selected entry.
     */
    private String selectedSecurity = "";


    /**
     * Clears and refills the list in place, keeping the same list object, in the order None, WEP,
     * WPA, then the three Enterprise variants, all unchecked.
     */
    private void initSecurityItems() {
        if (securityItems != null) {
            securityItems.clear();
        } else {
            securityItems = new ArrayList<>();
        }
        {
            OtherNetworkSecurityItem item = new OtherNetworkSecurityItem();
            item.name = "None";
            item.bChecked = false;
            securityItems.add(item);
        }

        {
            OtherNetworkSecurityItem item = new OtherNetworkSecurityItem();
            item.name = "WEP";
            item.bChecked = false;
            securityItems.add(item);
        }

        {
            OtherNetworkSecurityItem item = new OtherNetworkSecurityItem();
            item.name = "WPA";
            item.bChecked = false;
            securityItems.add(item);
        }


        {
            OtherNetworkSecurityItem item = new OtherNetworkSecurityItem();
            item.name = "WPA Enterprise";
            item.bChecked = false;
            securityItems.add(item);
        }


        {
            OtherNetworkSecurityItem item = new OtherNetworkSecurityItem();
            item.name = "WPA2 Enterprise";
            item.bChecked = false;
            securityItems.add(item);
        }


        {
            OtherNetworkSecurityItem item = new OtherNetworkSecurityItem();
            item.name = "WPA3 Enterprise";
            item.bChecked = false;
            securityItems.add(item);
        }


    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        setHeaderTitle(rootView, SkinUtils.getString("Security"));
        if (FeatureFlags.showNextViewOnSetup) {
            showNextView(rootView, true);
        } else {
            showNextViewInVisible(rootView, false);
        }
        showHeaderTitleView(rootView, true);
        showPrevViewInVisible(rootView, true);

        initSecurityItems();
        // The adapter, layout manager and divider use the application context rather than the
        // activity.
        securityAdapter = new SecurityListAdapter(WAApplication.instance.getApplicationContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(WAApplication.instance.getApplicationContext()));
        DividerItemDecoration itemDecoration = new
                DividerItemDecoration(
                WAApplication.instance.getApplicationContext(), LinearLayoutManager.VERTICAL);
        // The divider between rows is a flat ColorDrawable made from the color_33ffffff resource.
        itemDecoration.setDrawable(new ColorDrawable(WAApplication.appResources.getColor(R.color.color_33ffffff)));
        recyclerView.addItemDecoration(itemDecoration);

        securityAdapter.setItems(securityItems);
        securityAdapter.setSelectedName(selectedSecurity);
        recyclerView.setAdapter(securityAdapter);


    }

    @Override
    public void initUtils() {
        super.initUtils();
        applyBaseTheme(rootView);
    }

    @Override
    public void bindSlots() {
        // securityAdapter is created in initView, so this must run after it, as onCreateView does.
        securityAdapter.setSecurityItemListener(new SecurityListAdapter.SecurityItemListener() {
            @Override
            public void onItemSelected(OtherNetworkSecurityItem item) {
                selectedItem = item;
                // The highlight change is posted to the handler instead of being applied inside
                // the adapter's callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        securityAdapter.setSelectedName(item.name);
                        securityAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onClickPrev() {
        super.onClickPrev();
        if (getActivity() != null) {
            // The page is popped first, and then the selection is posted.
            com.galsaza.view.pagesmsccontent.FragmentUtils.popTop(getActivity());
            if (selectedItem != null) {
                // The None entry is renamed to an empty string on the same object the list holds,
                // so subscribers receive an empty name for an open network.
                if (TextUtils.equals(selectedItem.name, "None"))
                    selectedItem.name = "";
                // Subscribers for OtherNetworkSecurityItem on the default EventBus receive the
                // choice.
                EventBus.getDefault().post(selectedItem);
            }
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        tag = "FragBLELink3SelectSecurity";
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // Uses the same build order as the network page: views, listeners, theme, prev/next
        // handlers, then the page-ready hook.
        rootView = inflater.inflate(R.layout.frag_blelink3_network_select_security, null);
        initView();
        bindSlots();
        initUtils();
        bindSlots4StepPrevNext(rootView);
        onPageReady();
        return rootView;
    }
}
