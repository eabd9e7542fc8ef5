/*
 * Shows the current device's play queue as a list, or a hint text when no queue can be shown.
 * Loading starts when the page becomes visible, on resume, or when an observer message reports a
 * queue change. The queue is requested through PlayQueueHelper, and the results are applied on the
 * UI thread through uihd. Both the load callback and update() first wait until
 * FragMenuContentCT.isBusy clears. The fragment registers with AlbumInfoManager in onCreate and
 * unregisters in onDestroy. Tapping a row seeks the device queue to that position and reports
 * which source was used.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.app.AppContext;
import com.vifa.home.R;
import com.skin.SkinUtils;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.PlayQueueAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * The view fields stay null until initView runs, so the callbacks below check hintView and
 * listView for null before they touch them.
 */
public class FragMenuContentPlaceHolder extends FragTabBackBase {
    View headerView;
    Button backButton, moreButton;
    TextView hintView, titleView;
    ListView listView;
    TextView listHeader = null;

    PlayQueueAdapter adapter = null;
    private List<AlbumInfo> albumList = new ArrayList();

    /**
     * Empty until onCreate fills it with one localized line, and initView joins whatever it holds
     * at that moment into the hint text.
     */
    String[] placeholderText = new String[0];
    private Resources resources = null;
    /**
     * Set while a load started from setUserVisibleHint is in flight, and cleared by a timer 2 s
     * later, so repeated visibility calls in that window start only one query.
     */
    private boolean loadPending = false;

    /**
     * Does nothing when there is no current device or when its play medium is SPOTIFY, in any
     * letter case, so the list keeps whatever it last showed.
     */
    private void loadCurrentQueue() {
        DeviceItem item = WAApplication.instance.currentDevice;
        if (item == null || item.devInfoExt.getDlnaPlayMedium().toUpperCase().equals("SPOTIFY")) return;
        PlayQueueHelper.queryCurrentQueueAndReplaceLocalQueue(false, new DlnaServiceProvider.BrowseQueueCallback() {
            @Override // com.galsaza.service.DlnaServiceProvider.BrowseQueueCallback
            public void onSuccess(final SourceCurrentQueueItem queueItem) {
                // wait until the menu content has finished switching
                while (FragMenuContentCT.isBusy) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                // The queue name is stored only when it is non-empty, after passing it through
                // XmlEscape.a, so an unnamed queue leaves the previous name in place.
                if (queueItem != null && !TextUtils.isEmpty(queueItem.Name)) {
                    String name = XmlEscape.a(queueItem.Name);
                    AppContext.setCurrentQueueName(name);
                }
                // A null queueItem gives a null track list, which drops to the onFailure branch
                // below just like an empty list does.
                final List tracks = queueItem != null ? queueItem.tracksList : null;
                albumList = tracks;
                if (tracks != null && tracks.size() > 0) {
                    Handler handler = uihd;
                    // Without a UI handler the result is dropped silently, and neither the list
                    // nor the hint changes.
                    if (handler == null) return;
                    handler.post(new Runnable() {
                        public void run() {
                            if (listView.getChildCount() > 0) {
                                listView.removeHeaderView(listHeader);
                            }

                            // createAdapter replaces the adapter field on each successful load, so
                            // playItem and notifyAdapterChanged always act on the newest list.
                            listView.setAdapter(createAdapter());
                            adapter.setData(tracks);

                            // A null LastPlayIndex leaves the adapter's default selection. A value
                            // such as "5" selects row 5, and a value that does not parse, such as
                            // "abc", falls back to row 0.
                            String lastIndex = queueItem.LastPlayIndex;
                            if (lastIndex != null) {
                                try {
                                    int index = Integer.parseInt(lastIndex);
                                    adapter.setSelectedIndex(index);
                                } catch (Exception e) {
                                    adapter.setSelectedIndex(0);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            showContentView(true);
                            if (hintView != null) hintView.setVisibility(View.INVISIBLE);
                            if (listView != null) {
                                listView.setVisibility(View.VISIBLE);
                                DeviceItem dev = WAApplication.instance.currentDevice;
                                if (dev != null) {
                                    String lastMediaSource = dev.devInfoExt.getDlnaTrackURI();
                                    int index2 = adapter.indexOfTrackUri(lastMediaSource);
                                    // Scrolls so that the playing track sits two rows below the
                                    // top when it can. Index 7 gives setSelection(5), and any
                                    // index below 2, including a negative one, scrolls to the top.
                                    if (index2 >= 2) {
                                        listView.setSelection((index2 - 2));
                                    } else {
                                        listView.setSelection(0);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // An empty or missing track list is shown the same way as a failed query: hint
                    // visible, list hidden.
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(Throwable err) {
                Handler handler = uihd;
                if (handler == null) return;
                handler.post(new Runnable() {
                    public void run() {
                        showEmptyView(true);
                        showContentView(true);
                        if (hintView != null)
                            hintView.setVisibility(View.VISIBLE);
                        if (listView != null)
                            listView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }
    /**
     * Each call builds a fresh adapter with a click listener that plays the tapped row, and the
     * caller sets it on the list before filling in data.
     */
    private PlayQueueAdapter createAdapter() {
        adapter = new PlayQueueAdapter(this.getActivity());

        adapter.setOnItemClickListener(new PlayQueueAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final int position, List<AlbumInfo> localList) {
                FragMenuContentPlaceHolder.this.playItem(position);
            }
        });

        return adapter;
    }

    /**
     * Returns false when there is no current device. Example: "SONGLIST-NETWORK" gives true, and
     * "SPOTIFY" gives false unless SourceNameChecks.g accepts it.
     */
    private boolean isQueueAvailable() {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev == null) return false;
        String medium = dev.devInfoExt.getDlnaPlayMedium();
        // Only the two song-list media match here, and that comparison is case-sensitive. The
        // SourceNameChecks.g check runs last, so it can turn the queue on even for a medium rejected above.
        boolean enable = medium.equals("SONGLIST-LOCAL") || medium.equals("SONGLIST-NETWORK");
        // Unlike the song-list comparison above, this check ignores case.
        if(dev.devInfoExt.getDlnaPlayMedium().toUpperCase().equals("SPOTIFY")) {
            enable = false;
        }

        if(SourceNameChecks.g(medium)) {
            enable = true;
        }
        return enable;
    }

    /**
     * Assumes initView has already assigned hintView, because this is called from initUtils
     * without a null check.
     */
    private void updateTheme() {
        hintView.setTextColor(ThemeColors.sectionColor);
    }


    @Override
    public void updateThemeWisound() {
    }

    @Override
    public void bindSlots() {
        bindSlotsForBackView(backButton);
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_menu_content_placeholder;
    }

    /**
     * Looks up the views inside cview, hides the unused more button, and fills the hint in advance
     * but keeps it hidden until onActivityCreated or a load result shows it.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        headerView = cview.findViewById(R.id.vheader);

        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        hintView = (TextView) cview.findViewById(R.id.vhint);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        listView = (ListView) cview.findViewById(R.id.vlist);

        moreButton.setVisibility(View.INVISIBLE);

        // Each entry gets a trailing newline, so the single localized line becomes that line
        // followed by "\n".
        String allDesc = "";
        for(int i = 0; i < placeholderText.length; i++) {
            allDesc += (placeholderText[i] + "\n");
        }
        hintView.setText(allDesc);
        hintView.setVisibility(View.GONE);

        titleView.setText(SkinUtils.getString("playview_Current"));

        initPageView(cview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Starts with the hint visible and the list hidden, so a blank list never shows before the
        // first load result arrives.
        super.onActivityCreated(savedInstanceState);
        hintView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        showContentView(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with deleteObserver in onDestroy, or the manager would keep delivering
        // messages to a destroyed fragment.
        AlbumInfoManager.getInstance().addObserver(this);

        placeholderText = new String[] {
                SkinUtils.getString("playview_No_playlist_info_available")
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces the visibility path on every resume, so returning to the page reloads the queue,
        // subject to the 2 s guard.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) return;
        if(!isQueueAvailable()) {
            // The short delay lets the clearing run after the current UI work. It also empties the
            // adapter, so an unavailable medium never shows a stale queue.
            uihd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hintView != null) {
                        hintView.setVisibility(View.VISIBLE);
                    }
                    showEmptyView(true);
                    showContentView(true);

                    if (adapter != null) {
                        adapter.setData(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, 10);
        } else {
            // Example: two visible calls 500 ms apart start one query. A call after the 2000 ms
            // timer has fired starts another, whether or not the first query has answered.
            if(loadPending) return;
            loadPending = true;
            loadCurrentQueue();
            uihd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPending = false;
                }
            }, 2000);
        }
    }

    /**
     * pos indexes the adapter's current data, and the row's own sourceType goes with the seek. The
     * host activity must be a MusicContentPagersActivity, or the cast fails.
     */
    private void playItem(final int pos) {
        PlayQueueHelper.seekQueue(adapter.getData().get(pos).sourceType, pos);
        ((MusicContentPagersActivity) this.getActivity()).showCenterMenu(true);
        reportSourceAutoTrack(adapter.getData().get(pos).source);
    }

    /**
     * Reports a source use with the current device's uuid, or "unknow" when there is no device. A
     * null source reports nothing.
     */
    private void reportSourceAutoTrack(String source) {
        DeviceItem toDevice = WAApplication.instance.currentDevice;
        String toDeviceId = "unknow";
        if (null != toDevice) {
            toDeviceId = toDevice.devStatus.uuid;
        }
        boolean isDefineUserName = false;
        String sourceUserName = "";
        if (null == source) {
            return;
        }
        // Sources without a case here are reported with flag 0 and an empty user name. Qobuz and
        // Deezer fill in the user name even when the flag stays false, while the other cases set
        // the name only together with the flag.
        switch (source) {
            case "iHeartRadio": {
                NIHeartRadioGetUserInfoItem nIHeartRadioGetUserInfoItem = IHeartRadioSettings.getInstance().getUserInfo();
                if ((null != nIHeartRadioGetUserInfoItem) && (null != nIHeartRadioGetUserInfoItem.msg) && (nIHeartRadioGetUserInfoItem.msg.equals("Auto_Define"))) {
                    isDefineUserName = true;
                    sourceUserName = nIHeartRadioGetUserInfoItem.name;
                }
            }
            break;
            // RadioNet sets the flag from the stored login state instead of an "Auto_Define"
            // message, and it needs an attached activity to read its settings.
            case "RadioNet": {
                if (null != this.getActivity()) {
                    String loginState = RadioNetSettings.getLoginState(this.getActivity());
                    HashMap<String, String> hash = RadioNetSettings.getUserInfoMap(this.getActivity());
                    if (loginState.equals(RadioLoginState.LOGGED_IN)) {
                        sourceUserName = hash.get("username");
                        isDefineUserName = true;
                    }
                }
            }
            break;
            case "Qobuz": {
                if (null != PlaybackSettingsManager.getInstance().getUserInfo()) {
                    sourceUserName = PlaybackSettingsManager.getInstance().getUserInfo().username;
                    if ((null != PlaybackSettingsManager.getInstance().getUserInfo().msg) && (PlaybackSettingsManager.getInstance().getUserInfo().msg.equals("Auto_Define"))) {
                        isDefineUserName = true;
                    }
                }
            }
            break;
            case "Tidal": {
                TiDalGetUserInfoItem tiDalGetUserInfoItem = TidalUserManager.getInstance().getUserInfo();
                if ((null != tiDalGetUserInfoItem) && (null != tiDalGetUserInfoItem.msg) && (tiDalGetUserInfoItem.msg.equals("Auto_Define"))) {
                    isDefineUserName = true;
                    sourceUserName = tiDalGetUserInfoItem.userId;
                }
            }
            break;
            case "Rhapsody":
            // Both names share one lookup, and the source string is passed on so the manager
            // returns the matching user record.
            case "AldiLife": {
                RhapsodyGetUserInfoItem rhapsodyGetUserInfoItem = RhapsodyUserInfoManager.getInstance().getUserInfo(source);
                if ((null != rhapsodyGetUserInfoItem) && (null != rhapsodyGetUserInfoItem.msg) && (rhapsodyGetUserInfoItem.msg.equals("Auto_Define"))) {
                    isDefineUserName = true;
                    sourceUserName = rhapsodyGetUserInfoItem.username;
                }
            }
            break;
            case "Deezer": {
                if (null != DeezerUserInfoStore.getInstance().getUserInfo()) {
                    sourceUserName = DeezerUserInfoStore.getInstance().getUserInfo().user_name;
                    if ((null != DeezerUserInfoStore.getInstance().getUserInfo().msg) && (DeezerUserInfoStore.getInstance().getUserInfo().msg.equals("Auto_Define"))) {
                        isDefineUserName = true;
                    }
                }
            }
            break;
        }
        // The flag is sent as 1 or 0, and the "1" argument is the same for every source.
        AutoTrackReporter.getInstance().reportSourceUsage(isDefineUserName ? 1 : 0, toDeviceId, sourceUserName, "1", source);
    }
    /**
     * Only redraws the existing rows on the UI thread. It does not query the device, and it does
     * nothing before the first adapter exists.
     */
    private void notifyAdapterChanged() {
        Handler handler = uihd;
        if (handler == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reloads only for messages from the current device whose type is a play-index or
     * playlist-name change. Other queue messages are ignored.
     */
    private void handleQueueMessage(PlayQueueMessage message) {
        final DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev == null) return;

        // Compares against dev.uuid, while reportSourceAutoTrack reads devStatus.uuid for its
        // device id.
        if(!message.getDeviceUuid().equals(dev.uuid)) return;
        PlayQueueMessage.PlayQueueMessageType type = message.getType();
        if(type!= PlayQueueMessage.PlayQueueMessageType.CurrentIndex && type != PlayQueueMessage.PlayQueueMessageType.CurretPlayListName) return;

        loadCurrentQueue();
    }

    @Override
    public void update(Observable observable, final Object arg) {
        super.update(observable, arg);

        new Thread() {
            @Override
            public void run() {
                while(FragMenuContentCT.isBusy) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                // Menu messages unwrap to a PlayQueueMessage for queue changes. A hide message
                // only refreshes the existing rows.
                if (arg instanceof MessageMenuObject) {
                    MessageMenuObject msgObj = (MessageMenuObject) arg;
                    MessageMenuType msgType = msgObj.getType();

                    if (msgType == MessageMenuType.TYPE_PLAYQUEUE_CHANGED) {
                        handleQueueMessage((PlayQueueMessage) (msgObj.getMessage()));
                    } else if (msgType == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                        notifyAdapterChanged();
                    }
                } else if (arg instanceof  PlayQueueMessage) {
                    handleQueueMessage((PlayQueueMessage) arg);
                } else if (arg instanceof SkinChangeEvent) {
                    // Skin changes call updateThemeWisound, whose body here is empty, so the hint
                    // color set by updateTheme stays as it was.
                    updateThemeWisound();
                } else if (arg instanceof AlbumMessage) {
                    MessageAlbumType aType = ((AlbumMessage) arg).getType();
                    if (aType.equals(MessageAlbumType.TYPE_UPDATE_ALBUMINFO)) {
                        // Album-info updates move the reload onto the UI thread before querying,
                        // unlike the queue messages, which load directly from the worker thread.
                        uihd.post(new Runnable() {
                            @Override
                            public void run() {
                                reloadCurrentQueue();
                            }
                        });
                    }
                }
            }
        }.start();

    }
    /**
     * Kept as a separate entry point so the album-info path posted to the UI thread goes through
     * the same load as every other trigger.
     */
    private void reloadCurrentQueue() {
        loadCurrentQueue();
    }
}
