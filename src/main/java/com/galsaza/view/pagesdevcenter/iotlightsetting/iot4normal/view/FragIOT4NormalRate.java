/*
 * Shows eight toggle rows, an Everyday row followed by Sunday to Saturday, built from the repeat
 * string of an IOT4NormalRateItem, and posts the chosen rows on EventBus when the user goes back.
 * setRateItem must be called before the view is created, because building the rows reads the rate
 * string. Row clicks become messages on messageHandler, which flips one day (what 1) or all rows
 * (what 2) and keeps the Everyday row in step with the day rows. Every method here finds the
 * Everyday row by comparing its title with the localized iot_Everyday string, not by its position.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalEventMessage;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalRateItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalWeekdayItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;

import config.FeatureFlags;
import config.ThemeColors;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragIOT4NormalRate extends FragTabBackBase {

    // UI Elements
    View headerView;
    TextView titleView;
    Button backButton;
    RecyclerView recyclerView;
    RateAdapter rateAdapter;

    // Weekday list for repeat schedule
    List<IOT4NormalWeekdayItem> weekdayItems;

    // Current device; the page is not set up without one
    DeviceItem deviceItem;

    // IOT4Normal rate item
    private IOT4NormalRateItem rateItem;

    // Message handler for item click events
    Handler messageHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        // The click listener posts here instead of changing rows directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int action = msg.what;
            Bundle bundle = msg.getData();
            if (action == 1) {
                // For what 1, one day row is flipped, stored back at its position and redrawn.
                // Everyday is then switched on exactly when every other row is on. For example,
                // with Sunday to Friday on, switching Saturday on also switches Everyday on, and
                // switching any day off clears Everyday.
                int position = bundle.getInt("index");
                IOT4NormalWeekdayItem weekday = (IOT4NormalWeekdayItem) bundle.getSerializable("item");
                weekday.setEnable(!weekday.isEnable());
                weekdayItems.set(position, weekday);
                rateAdapter.notifyItemChanged(position);

                if (isAllEnabled()) {
                    setEverydayEnabled(true);
                } else {
                    setEverydayEnabled(false);
                }
            } else if (action == 2) {
                // For what 2, the Everyday row's current state decides the result: if it is on,
                // all eight rows including Everyday go off; otherwise all eight go on.
                IOT4NormalWeekdayItem weekday = (IOT4NormalWeekdayItem) bundle.getSerializable("item");
                if (weekday.isEnable()) {
                    setAllEnabled(false);
                } else {
                    setAllEnabled(true);
                }
            }
        }
    };

    // ==================== Lifecycle ====================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_iot4normal_rate, null);
        } else {
            // A reused root may still be attached to the container from an earlier view creation.
            // A view can have only one parent, so the root is detached before it is returned
            // again.
            ViewGroup parent = (ViewGroup) cview.getParent();
            if (parent != null)
                parent.removeView(cview);
        }
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    // ==================== Initialization ====================

    @Override
    public void initView() {
        // The device is read again on each view creation. With no device, initView and bindSlots
        // both return early, the list gets no adapter, and only theming runs.
        deviceItem = WAApplication.instance.backupDevice;
        if (deviceItem == null) {
            return;
        }

        headerView = cview.findViewById(R.id.vheader);
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);

        recyclerView = cview.findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        rateAdapter = new RateAdapter(getActivity());
        // buildWeekdayItems clears and refills the weekdayItems field, which the handler and
        // submitRate read later.
        List<IOT4NormalWeekdayItem> items = buildWeekdayItems();
        rateAdapter.setItems(items);
        // The guard stops a reused RecyclerView from gaining one more divider each time the view
        // is created.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                    DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(rateAdapter);

        String titleKey = "Rate";
        titleView.setText(SkinUtils.getString(titleKey));
    }

    @Override
    public void bindSlots() {
        if (deviceItem == null) {
            return;
        }
        // Back always submits the current selection, and submitRate then pops the page itself.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit rate changes and navigate back
                submitRate();
            }
        });

        rateAdapter.setOnItemClickListener(new RateAdapter.ItemClickListener() {
            @Override
            public void onItemClick(IOT4NormalWeekdayItem item, int pos) {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                // Check if this is the "Everyday" toggle
                String everydayText = "iot_Everyday";
                // A click on the Everyday row becomes what 2 and any other row becomes what 1.
                // Both the position and the clicked item travel in the bundle.
                if (item.getTitle().equals(SkinUtils.getString(everydayText))) {
                    msg.what = 2;
                } else {
                    msg.what = 1;
                }
                bundle.putInt("index", pos);
                bundle.putSerializable("item", item);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    // ==================== Theme ====================

    private void applyThemeColors() {
        if (headerView != null)
            headerView.setBackgroundColor(ThemeColors.listItemColor);
        if (titleView != null)
            titleView.setTextColor(ThemeColors.navigationColor);

        // This is the same background choice as on the brightness page; only the flag-off branch
        // checks cview for null.
        boolean hasSkin = FeatureFlags.featureFlag176;
        if (hasSkin) {
            Drawable d = null;
            if (FeatureFlags.featureFlag063)
                d = new ColorDrawable(ThemeColors.contentBackgroundColor);
            else
                d = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);

            if (d != null)
                cview.setBackgroundDrawable(d);
            else
                cview.setBackgroundDrawable(new ColorDrawable(ThemeColors.statusBarColor));
        } else if (cview != null)
            cview.setBackgroundColor(ThemeColors.statusBarColor);

        Drawable icon = WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back);
        icon = SkinUtils.wrapDrawable(icon);
        int selectColor = ThemeColors.navigationColor;
        int unSelectColor = ThemeColors.secondaryTextColor;
        icon = SkinUtils.tintDrawable(icon, SkinUtils.createColorStateList(selectColor, unSelectColor));
        if (icon != null && backButton != null)
            backButton.setBackground(icon);
    }

    private void updateTheme() {
        applyThemeColors();
    }

    // ==================== Data ====================

    private List<IOT4NormalWeekdayItem> buildWeekdayItems() {
        // The list is cleared and refilled in place rather than replaced, so anything holding the
        // earlier reference sees the new rows.
        if (weekdayItems == null)
            weekdayItems = new ArrayList<>();
        else
            weekdayItems.clear();

        // Everyday toggle option
        IOT4NormalWeekdayItem item = new IOT4NormalWeekdayItem();
        String everydayText = "iot_Everyday";
        item.setTitle(SkinUtils.getString(everydayText));
        // Column 0 of an AllWeekday row is the abbreviation searched for in the rate string, and
        // column 1 is the number. In this method rows 0 to 7 go to Everyday and then Sunday to
        // Saturday.
        item.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[0][0]);
        item.setNumber(IOT4NormalWeekdayItem.AllWeekday[0][1]);

        boolean allEnabled = false;
        // This throws if setRateItem was never called. A row is on when the rate string contains
        // its abbreviation. If the string contains the Everyday abbreviation, allEnabled turns all
        // seven day rows on, whatever their own abbreviations.
        String rateString = rateItem.getRate();
        if (rateString.contains(IOT4NormalWeekdayItem.AllWeekday[0][0])) {
            item.setEnable(true);
            allEnabled = true;
        } else {
            item.setEnable(false);
        }
        weekdayItems.add(item);

        // Sunday option
        IOT4NormalWeekdayItem sundayItem = new IOT4NormalWeekdayItem();
        String sundayText = "iot_Sunday";
        sundayItem.setTitle(SkinUtils.getString(sundayText));
        sundayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[1][0]);
        sundayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[1][1]);
        // Each day below repeats this pattern with the next AllWeekday row. contains is a
        // substring test, so the abbreviation turns its row on wherever it appears in the rate
        // string.
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[1][0]))
            sundayItem.setEnable(true);
        else
            sundayItem.setEnable(false);
        weekdayItems.add(sundayItem);

        // Monday option
        IOT4NormalWeekdayItem mondayItem = new IOT4NormalWeekdayItem();
        String mondayText = "iot_Monday";
        mondayItem.setTitle(SkinUtils.getString(mondayText));
        mondayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[2][0]);
        mondayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[2][1]);
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[2][0]))
            mondayItem.setEnable(true);
        else
            mondayItem.setEnable(false);
        weekdayItems.add(mondayItem);

        // Tuesday option
        IOT4NormalWeekdayItem tuesdayItem = new IOT4NormalWeekdayItem();
        String tuesdayText = "iot_Tuesday";
        tuesdayItem.setTitle(SkinUtils.getString(tuesdayText));
        tuesdayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[3][0]);
        tuesdayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[3][1]);
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[3][0]))
            tuesdayItem.setEnable(true);
        else
            tuesdayItem.setEnable(false);
        weekdayItems.add(tuesdayItem);

        // Wednesday option
        IOT4NormalWeekdayItem wednesdayItem = new IOT4NormalWeekdayItem();
        String wednesdayText = "iot_Wednesday";
        wednesdayItem.setTitle(SkinUtils.getString(wednesdayText));
        wednesdayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[4][0]);
        wednesdayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[4][1]);
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[4][0]))
            wednesdayItem.setEnable(true);
        else
            wednesdayItem.setEnable(false);
        weekdayItems.add(wednesdayItem);

        // Thursday option
        IOT4NormalWeekdayItem thursdayItem = new IOT4NormalWeekdayItem();
        String thursdayText = "iot_Thursday";
        thursdayItem.setTitle(SkinUtils.getString(thursdayText));
        thursdayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[5][0]);
        thursdayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[5][1]);
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[5][0]))
            thursdayItem.setEnable(true);
        else
            thursdayItem.setEnable(false);
        weekdayItems.add(thursdayItem);

        // Friday option
        IOT4NormalWeekdayItem fridayItem = new IOT4NormalWeekdayItem();
        String fridayText = "iot_Friday";
        fridayItem.setTitle(SkinUtils.getString(fridayText));
        fridayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[6][0]);
        fridayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[6][1]);
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[6][0]))
            fridayItem.setEnable(true);
        else
            fridayItem.setEnable(false);
        weekdayItems.add(fridayItem);

        // Saturday option
        IOT4NormalWeekdayItem saturdayItem = new IOT4NormalWeekdayItem();
        String saturdayText = "iot_Saturday";
        saturdayItem.setTitle(SkinUtils.getString(saturdayText));
        saturdayItem.setAbbreviation(IOT4NormalWeekdayItem.AllWeekday[7][0]);
        saturdayItem.setNumber(IOT4NormalWeekdayItem.AllWeekday[7][1]);
        if (allEnabled || rateItem.getRate().contains(IOT4NormalWeekdayItem.AllWeekday[7][0]))
            saturdayItem.setEnable(true);
        else
            saturdayItem.setEnable(false);
        weekdayItems.add(saturdayItem);

        // Returns the weekdayItems field itself, now holding eight rows in the order built above.
        return weekdayItems;
    }

    /**
     * True when no row other than the one titled with the iot_Everyday string is disabled; an
     * empty list gives true.
     */
    private boolean isAllEnabled() {
        boolean enableAll = true;
        for (int i = 0; i < weekdayItems.size(); i++) {
            IOT4NormalWeekdayItem item = weekdayItems.get(i);
            String everydayText = "iot_Everyday";
            if (!item.getTitle().equals(SkinUtils.getString(everydayText)) && !item.isEnable()) {
                enableAll = false;
                break;
            }
        }
        return enableAll;
    }

    /**
     * Every row, including Everyday, is changed, and the whole list is redrawn because any row may
     * have changed.
     */
    private void setAllEnabled(boolean enable) {
        for (int i = 0; i < weekdayItems.size(); i++) {
            IOT4NormalWeekdayItem item = weekdayItems.get(i);
            item.setEnable(enable);
        }
        rateAdapter.notifyDataSetChanged();
    }

    /**
     * Changes only the first row titled with the iot_Everyday string and redraws just that row.
     */
    private void setEverydayEnabled(boolean enable) {
        for (int i = 0; i < weekdayItems.size(); i++) {
            IOT4NormalWeekdayItem item = weekdayItems.get(i);
            String everydayText = "iot_Everyday";
            if (item.getTitle().equals(SkinUtils.getString(everydayText))) {
                item.setEnable(enable);
                rateAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    // ==================== Save ====================

    public void submitRate() {
        // The type is copied from rateItem, so setRateItem is needed here as well.
        IOT4NormalEventMessage msg = new IOT4NormalEventMessage();
        msg.setType(rateItem.getType());
        List<IOT4NormalWeekdayItem> currList = new ArrayList<>();
        // When every day row is on, the list holds only the Everyday row; otherwise it holds each
        // enabled row in list order and is empty if none is on. For example, Monday and Friday on
        // gives [Monday, Friday], and all seven days on gives [Everyday].
        if (isAllEnabled()) {
            for (int i = 0; i < weekdayItems.size(); i++) {
                String everydayText = "iot_Everyday";
                if (weekdayItems.get(i).getTitle().equals(SkinUtils.getString(everydayText))) {
                    currList.add(weekdayItems.get(i));
                    break;
                }
            }
        } else {
            for (int i = 0; i < weekdayItems.size(); i++) {
                IOT4NormalWeekdayItem item = weekdayItems.get(i);
                if (item.isEnable()) {
                    currList.add(item);
                }
            }
        }
        msg.setmCurrList(currList);
        // The selection is posted before the pop; how subscribers receive it depends on their own
        // thread mode.
        EventBus.getDefault().post(msg);
        FragmentUtils.popTop(getActivity());
    }

    /**
     * Only the reference is stored. buildWeekdayItems reads it on each view creation, so a later
     * call takes effect the next time the view is built.
     */
    public void setRateItem(IOT4NormalRateItem rateItem) {
        this.rateItem = rateItem;
    }
}
