/*
 * Shows the Douban channels in the queue of the current speaker, or of the backup speaker when
 * choosing alarm music, grouped by Group_name. onCreateView builds the view once but calls
 * loadChannels on every call. The loader's answer is grouped by groupChannels in its callback and
 * posted through uihd to showChannels, which refills the groups list the adapter shares. A channel
 * tap plays the channel or, in alarm mode, saves it as alarm music, and the adapter's item
 * listener sends a channel to presetChannel.
 */
package com.galsaza.view.pagesmsccontent.radiodouban;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.action.u.DoubanChannelGroupAdapter;
import com.galsaza.action.u.DoubanQueueLoader;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.skin.SkinUtils;
import com.vifa.home.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import config.ThemeColors;

/**
 * The signed-in user's Douban FM channels, grouped as Douban groups them (Group_name), read from
 * the speaker's queue list. Tapping a channel plays it (or, choosing an alarm's music, picks it);
 * a channel's preset button stores it on a preset key.
 */
public class FragTabDoubanAppChls extends FragTabDoubanBase {
    /**
     * Read only in initView, so it must be set before the view is first built to title the page.
     */
    private SourceItemDouban sourceItem;
    /**
     * The same list object is handed to the adapter and refilled in place by showChannels.
     */
    private final List<SourceItemList> groups = new ArrayList<>();
    private DoubanChannelGroupAdapter adapter;
    private ListView listView;
    private TextView titleText;
    private TextView emptyText;
    private Button backButton;

    /** The signed-in Douban account (the login's answer); its Name titles the page. */
    public void setSourceItem(SourceItemDouban sourceItem) {
        this.sourceItem = sourceItem;
    }

    /**
     * The Douban channels of a queue list, one group per Group_name in the order they first
     * appear.
     */
    static List<SourceItemList> groupChannels(SourceItemList queue) {
        List<SourceItemList> result = new ArrayList<>();
        // A null queue yields an empty list, which showChannels turns into the empty message.
        if (queue == null) return result;
        Map<String, SourceItemList> byName = new LinkedHashMap<>();
        for (SourceItemBase item : queue.a("Douban")) {
            // Only SourceItemDouban entries are grouped, which lets the group click listener cast
            // each item back; a null Group_name groups under the empty name.
            if (!(item instanceof SourceItemDouban)) continue;
            String name = ((SourceItemDouban) item).Group_name == null ? "" : ((SourceItemDouban) item).Group_name;
            SourceItemList group = byName.get(name);
            if (group == null) {
                group = new SourceItemList();
                byName.put(name, group);
            }
            group.c.add(item);
        }
        // The LinkedHashMap keeps first-appearance order: Group_name values A, B, A give two
        // groups, A with two channels and then B with one.
        result.addAll(byName.values());
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired only once. initView must run first because bindSlots uses the adapter
        // and back button it finds, and initUtils colours its text views.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_douban_channels, null);
            initView();
            bindSlots();
            initUtils();
        }
        // Runs on every onCreateView, so returning to the page reloads the channels.
        loadChannels();
        return cview;
    }

    @Override
    public void initView() {
        titleText = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        listView = cview.findViewById(R.id.vlist);
        emptyText = cview.findViewById(R.id.vempty);
        // Falls back to the skin's Douban FM string when there is no account or its Name is null
        // or empty.
        String title = sourceItem != null && sourceItem.Name != null && !sourceItem.Name.isEmpty()
                ? sourceItem.Name : SkinUtils.getString("douban_Douban_FM");
        titleText.setText(title);
        emptyText.setText(SkinUtils.getString("douban_No_channels"));
        adapter = new DoubanChannelGroupAdapter(getActivity());
        adapter.setGroups(groups);
        listView.setAdapter(adapter);
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
        adapter.setGroupClickListener((position, itemPosition, list) -> {
            // Out-of-range group or channel positions are ignored rather than throwing.
            if (position < 0 || position >= list.size()) return;
            List<SourceItemBase> channels = list.get(position).c;
            if (itemPosition < 0 || itemPosition >= channels.size()) return;
            onChannelClick((SourceItemDouban) channels.get(itemPosition));
        });
        adapter.setItemClickListener(this::presetChannel);
    }

    @Override
    public void initUtils() {
        initPageView(cview);
        titleText.setTextColor(ThemeColors.sectionColor);
        emptyText.setTextColor(ThemeColors.secondaryTextColor);
    }

    private void loadChannels() {
        // Alarm mode reads the backup device's queue rather than the current one.
        DeviceItem device = bAlarmMode ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        if (device == null) {
            // With no device the empty message is shown at once, without the loading view.
            showChannels(new ArrayList<>());
            return;
        }
        showLoadingView();
        new DoubanQueueLoader().queryQueue(device.uuid, new DoubanQueueLoader.QueueCallback() {
            @Override
            public void onQueueLoaded(String uuid, SourceItemList queue) {
                final List<SourceItemList> loaded = groupChannels(queue);
                uihd.post(() -> showChannels(loaded));
            }

            @Override
            public void onFailure(Throwable error) {
                // A failed query shows the same empty message as a queue without Douban channels.
                uihd.post(() -> showChannels(new ArrayList<>()));
            }
        });
    }

    private void showChannels(List<SourceItemList> loaded) {
        dismissLoadingView();
        // The loading view is dismissed even when cview is null; only the list update is skipped.
        if (cview == null) return;
        groups.clear();
        groups.addAll(loaded);
        adapter.setGroups(groups);
        adapter.refresh();
        emptyText.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onChannelClick(SourceItemDouban channel) {
        if (getActivity() == null) return;
        // In alarm mode under any other activity the tap falls through and plays the channel.
        if (bAlarmMode && getActivity() instanceof AlarmMusicSelectActivity) {
            AlarmContextItem alarmItem = new AlarmContextItem("Douban", channel);
            alarmItem.setName(channel.Name);
            ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(alarmItem);
            return;
        }
        PlayQueueHelper.playSource(channel);
        FragMenuContentCT.setPlayingViewVisible(getActivity(), true);
    }

    private void presetChannel(SourceItemDouban channel) {
        PresetModeItem item = new PresetModeItem();
        item.activity = getActivity();
        item.parent = cview;
        // The channel's Name serves as both the preset's title and its queue name.
        item.title = channel.Name;
        item.queueName = channel.Name;
        item.sourceType = "Douban";
        item.searchUrl = channel.SearchUrl;
        item.strImgUrl = channel.Icon;
        item.isRadio = true;
        doPresetRadios(item);
    }
}
