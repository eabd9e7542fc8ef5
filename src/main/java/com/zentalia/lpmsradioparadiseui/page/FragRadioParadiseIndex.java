/*
 * Loads a channel list over HTTP once per load, shows it in a one-column list, and turns a tapped
 * channel into a one-item play list. loadData shows the loading view and starts the request; both
 * callbacks end in show, which refills the channels field, redraws the adapter and sets the tip.
 * The adapter built in initView reads the same field, so its rows follow the list passed to show
 * last.
 */
package com.zentalia.lpmsradioparadiseui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lib.app.AppContext;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.okhttp.HttpClient;
import com.zentalia.lpmdpkit.okhttp.HttpResponse;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.radio.res.LayoutIds;
import com.zentalia.wiimu.common.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Radio Paradise UI module's page, which is not in the tree: it lists the
 * channels read from CHANNELS_URL (a JSON array of {"id", "title", "url", "image"}) and hands the
 * one tapped to the app's launcher as a "RadioParadise" list (RadioParadiseAction plays it, or
 * keeps it for the alarm while AlarmMusicSelectActivity hosts the page).
 */
public class FragRadioParadiseIndex extends BaseFragment {

    /** Address of the channel list; the code names none, so it is empty and the page shows its no-content tip. */
    public static String CHANNELS_URL = "";

    /**
     * Gson fills these fields by name from each element of the array; a missing key leaves its
     * field null.
     */
    static class Channel {
        String id;
        String title;
        String url;
        String image;
    }

    /**
     * Shared by show, which replaces its content, and the adapter, which reads it by position.
     */
    private final List<Channel> channels = new ArrayList<>();
    private LPRecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return LayoutIds.headerLayout;
    }

    @Override
    protected void loadData() {
        showLoadingView();
        new HttpClient().get(CHANNELS_URL, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                HttpResponse response = (HttpResponse) result;
                // Stays null on a status other than 200, on a parse error, or when Gson reads
                // nothing from the body; show then gets an empty array.
                Channel[] list = null;
                try {
                    list = response.code == 200 ? new Gson().fromJson(response.body, Channel[].class) : null;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                show(list == null ? new Channel[0] : list);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request ends the same way as an unreadable answer: an empty list and
                // the no-content tip.
                show(new Channel[0]);
            }
        });
    }

    private void show(Channel[] list) {
        // The answer can come after the page has left its activity; then no view is touched.
        if (getActivity() == null) {
            return;
        }
        dismissLoadingView();
        // Cleared before adding, so a second load replaces the rows instead of appending to them.
        channels.clear();
        Collections.addAll(channels, list);
        recyclerView.getAdapter().notifyDataSetChanged();
        // The tip shows exactly when no channel is listed.
        showTip(channels.isEmpty(), SkinUtils.getString("msr_no_content"));
    }

    /** The channel as a list of one, as the launcher plays a module's list. */
    private static LPPlayMusicList playList(Channel channel) {
        // Built afresh on each tap; the channel's title names both the item and the header, and
        // the header and account both carry the source "RadioParadise".
        LPPlayItem item = new LPPlayItem();
        item.setTrackId(channel.id);
        item.setTrackName(channel.title);
        item.setTrackUrl(channel.url);
        item.setTrackImage(channel.image);
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(channel.title);
        header.setMediaSource("RadioParadise");
        LPAccount account = new LPAccount();
        account.setSource("RadioParadise");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        // Copied into an ArrayList because singletonList alone cannot be changed.
        list.setList(new ArrayList<>(Collections.singletonList(item)));
        return list;
    }

    private void onChannelClicked(Channel channel) {
        // While alarm music is being picked the list goes to addToAlarm with this page; otherwise
        // playMusicList starts it with the same source name as its third argument.
        if (AppContext.inMusicSelect) {
            AppContext.launcher.addToAlarm(this, playList(channel));
        } else {
            AppContext.launcher.playMusicList(getActivity(), playList(channel), "RadioParadise");
        }
    }

    @Override
    protected void initListener() {
        // the header's action goes back, as on Zentalia Radio's page
        contentView.findViewById(ViewIds.actionView).setOnClickListener(v -> FragmentHelper.popBackStack(this));
    }

    @Override
    protected void initView() {
        ((TextView) contentView.findViewById(ViewIds.titleView)).setText(SkinUtils.getString("Radio Paradise"));
        setTipView(contentView.findViewById(ViewIds.tipView));
        recyclerView = contentView.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both are off because the whole list comes in one request.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.lpms_radio_track_item, parent, false);
                // The row's action view is hidden, as a channel row only plays on tap.
                row.findViewById(R.id.track_action).setVisibility(View.GONE);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Channel channel = channels.get(position);
                ((TextView) holder.itemView.findViewById(R.id.track_name)).setText(channel.title);
                GlideLoader.loadImage(AppContext.context, holder.itemView.findViewById(R.id.track_image), channel.image, GlideLoader.defaultConfig, null);
                // Set on every bind, so a recycled row plays the channel now at its position.
                holder.itemView.setOnClickListener(v -> onChannelClicked(channel));
            }

            @Override
            public int getItemCount() {
                // Follows channels, which stays empty until the first answer, so the list is blank
                // under the loading view.
                return channels.size();
            }
        });
    }
}
