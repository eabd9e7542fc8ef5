/*
 * Lists the shows of one album, loading them from the server a page at a time. The user can play
 * them on the current device, pick one as an alarm source, or save the list as a preset. setAlbum
 * must be called before the view is created, because initView and loadAlbums read the album. Each
 * successful page is converted to AlbumInfo and appended to albumInfos, and the list is pushed to
 * the adapter through the handler. Play, preset and alarm actions all read the list back from the
 * adapter. The play icon follows the device's DLNA status only when the device's current track
 * matches a listed show.
 */
package com.galsaza.view.pagesmsccontent.qqfm.view;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ImageUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumShowListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;
import com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMApi;
import com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMCallback;
import com.galsaza.view.pagesmsccontent.qqfmadapter.AlbumInfoAdapter2;
import com.skin.SkinUtils;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragQQFMAlbumShowList extends FragQQFMBase {
    View rootView;
    Button backButton;
    Button moreButton;
    TextView titleView = null;
    private ImageView headerImage;
    private Button presetButton;
    private ImageView playIcon;
    AlbumInfoAdapter2 albumAdapter;
    private TextView emptyLabel = null;

    /**
     * Set by setAlbum. initView, loadAlbums, toAlbumInfo and showPresetDialog all dereference it.
     */
    private AlbumListResult.AlbumListBean album;
    /**
     * Bound to the looper of the thread that creates the fragment. Every list redraw and icon
     * change is posted through it.
     */
    Handler handler = new Handler();
    /**
     * True only after the latest page produced at least one playable show.
     */
    private boolean hasMoreData = false;
    /**
     * Counts load-more pulls made while hasMoreData was true, and is used only when building the
     * queue, alarm and preset URLs.
     */
    private int pageIndex = 0;
    /**
     * Grows by every item the server returns, including shows that toAlbumInfo drops, so the next
     * request offset stays aligned with the server's list.
     */
    private int serverOffset = 0;
    /**
     * All playable shows loaded so far, in server order. A failed page redisplays this list
     * unchanged.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<>();

    private void loadAlbums() {

        // The loading view is shown for every page, not only the first.
        showLoadingView();

        // The offset is the number of items the server has already returned and the page size is 30.
        // With 30 shows loaded, the next request starts at 30.
        QQFMApi.getShowList(album.getAlbum_id(),
                serverOffset,
                30,
                new QQFMCallback() {
                    @Override
                    public void onFailure(Throwable error) {

                        dismissLoadingView();

                        // The pull gesture is ended on failure as well, so the user can pull again
                        // to retry.
                        loadmoreCompleted();
                        // Redrawing the existing list keeps the empty label and button states
                        // correct after a failed request.
                        refreshList(albumInfos);
                    }

                    @Override
                    public void onSuccess(List<? extends QQFMBaseItem> datas) {
                        dismissLoadingView();

                        loadmoreCompleted();

                        appendAlbums(datas);

                        // New rows may include the device's current track, so the play state is
                        // checked again.
                        schedulePlayStateUpdate();
                    }
                });
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onItemClick(int position, List list) {
        // bAlarmMode is held by a superclass. In alarm mode a tap chooses the show as an alarm
        // source instead of playing it.
        if (bAlarmMode) {
            addToAlarm(position);
        } else {
            playFromIndex(position);
        }
    }

    private void onPresetClick(View view) {
        showPresetDialog();
    }

    private void onPlayClick(View view) {

        togglePlayback();
    }

    /**
     * Touches views, so it runs only through refreshList's handler post. A null or empty list
     * disables play and preset and shows the empty label.
     */
    private void showList(List list) {
        if (list != null && list.size() > 0) {
            playIcon.setEnabled(true);
            presetButton.setEnabled(true);
            emptyLabel.setVisibility(View.GONE);
        } else {
            playIcon.setEnabled(false);
            presetButton.setEnabled(false);

            emptyLabel.setVisibility(View.VISIBLE);
        }

        albumAdapter.setAlbums(list);
        albumAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the device's real DLNA status only when its current track belongs to this album.
     * Otherwise it posts "STOPPED", which updatePlayIcon renders as the pause image. With no
     * current device nothing changes.
     */
    private void updatePlayState() {

        DeviceItem def = WAApplication.instance.currentDevice;

        if (def == null) return;

        DeviceInfoExt devInfo = def.devInfoExt;

        if (isPlayingAlbum()) {

            postPlayState(devInfo.getDlnaPlayStatus());
        } else {

            postPlayState("STOPPED");
        }

    }

    /**
     * Redraws the rows and then queues a fresh play-state check.
     */
    private void refreshAll() {

        notifyDataChanged();
        schedulePlayStateUpdate();
    }

    private void updatePlayIcon(String dlnaPlayStatus) {

        // "PLAYING" shows select_icon_mymusic_play, and "TRANSITIONING" loads the transitioning
        // drawable on its own background. Every other status, including STOPPED and
        // PAUSED_PLAYBACK, shows select_icon_mymusic_pause.
        switch (dlnaPlayStatus) {
            case "PLAYING":
                playIcon.setImageResource(R.drawable.select_icon_mymusic_play);
                playIcon.setBackground(null);
                break;
            case "TRANSITIONING":

                ImageUtils.loadDrawable(R.drawable.play_transitioning, playIcon);
                playIcon.setBackgroundResource(R.drawable.shape_play_transitioning_bg);
                break;
            default:
                playIcon.setImageResource(R.drawable.select_icon_mymusic_pause);
                playIcon.setBackground(null);
                break;
        }

    }

    /**
     * Returns null for a show without play_url, and appendAlbums skips such shows. For show "A" in
     * album "B", the result has title "A" while creator, artist and album are all "B", and the
     * cover is the album's.
     */
    private AlbumInfo toAlbumInfo(final AlbumShowListResult.ShowListBean data) {

        AlbumInfo albumInfo = null;

        if (data.getPlay_url() != null) {
            albumInfo = new XmlyNewAlbumInfo();

            // albumName is refreshed from the album on each conversion, so queue and preset names
            // match the album being shown.
            this.albumName = album.getAlbum_name();

            albumInfo.title = data.getShow_name();
            albumInfo.creator = this.albumName;
            albumInfo.artist = this.albumName;
            albumInfo.Singer_ID = 0L;
            albumInfo.album = this.albumName;

            albumInfo.sourceType = "QQFM";
            albumInfo.pick_count = 0;
            albumInfo.albumArtURI = album.getAlbum_cover();
            // The medium-quality stream URL is the one queued for playback.
            albumInfo.playUri = data.getPlay_url().getMedium();
        }

        return albumInfo;
    }


    /**
     * Hands the adapter's whole list and the tapped position to PlayQueueHelper, under a queue
     * source named after the album.
     */
    private void playFromIndex(int position) {

        if (albumAdapter == null) return;

        List<AlbumInfo> audioSource = albumAdapter.getAlbums();

        if (audioSource == null || audioSource.size() <= 0) return;

        SourceItemBase def = new SourceItemBase();
        def.Name = this.albumName;
        def.Source = "QQFM";
        def.SearchUrl = "";
        def.isRadio = false;

        // albumId comes from setAlbum. pageIndex is the load-more count, so after two pulls the
        // URL is built with 2 and a page size of 30.
        def.SearchUrl = QQFMApi.getShowListUrl(this.albumId,
                pageIndex,
                30);

        PlayQueueHelper.playQueueWindow(def, audioSource, position);
        withWaiting3sShowing();
    }

    private void notifyDataChanged() {

        if (albumAdapter == null) return;

        albumAdapter.notifyDataSetChanged();
    }

    private void addToAlarm(int position) {

        if (albumAdapter == null) return;

        List<AlbumInfo> audioSource = albumAdapter.getAlbums();

        if (audioSource == null || audioSource.size() <= 0) return;

        SourceItemBase def = new SourceItemBase();
        // The alarm name is the show title, a dash and the album name, for example "A-B".
        def.Name = audioSource.get(position).title + "-" + this.albumName;
        def.Source = "QQFM";
        def.SearchUrl = "";
        def.isRadio = false;

        def.SearchUrl = QQFMApi.getShowListUrl(this.albumId,
                pageIndex,
                30);
        // LastPlayIndex is one-based and stored as text: position 0 becomes "1".
        def.LastPlayIndex = (position + 1) + "";

        AlarmSourceContext context = new AlarmSourceContext(def, audioSource);
        // The item is tagged "QQFM" and named like its source. The following cast requires the
        // host activity to be AlarmMusicSelectActivity, which saves the item.
        AlarmContextItem item = new AlarmContextItem("QQFM", context);
        item.setName(def.Name);

        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(item);
    }

    /**
     * The check is posted rather than run inline because the caller may be a request callback.
     */
    private void schedulePlayStateUpdate() {

        if (handler == null) return;

        handler.post(() -> updatePlayState());
    }

    private void postPlayState(String dlnaPlayStatus) {

        if (handler == null) return;

        handler.post(() -> updatePlayIcon(dlnaPlayStatus));
    }


    /**
     * If the server returns 30 shows and 2 lack a play URL, serverOffset grows by 30 and 28 shows
     * are appended.
     */
    private void appendAlbums(List<? extends QQFMBaseItem> albumShowListResult) {
        List<AlbumInfo> albumInfoList = new ArrayList();

        if (albumShowListResult != null) {
            serverOffset += albumShowListResult.size();
            for (int i = 0; i < albumShowListResult.size(); i++) {

                AlbumInfo albumInfo = toAlbumInfo((AlbumShowListResult.ShowListBean) albumShowListResult.get(i));

                if (albumInfo != null) {
                    albumInfoList.add(albumInfo);
                }
            }
        }

        // A page with no playable shows, or a null page, clears hasMoreData. Later pulls then stop
        // raising pageIndex.
        if (albumInfoList.size() == 0) {
            hasMoreData = false;
        } else {
            hasMoreData = true;
        }

        if (albumInfoList.size() > 0) {
            this.albumInfos.addAll(albumInfoList);
        }

        refreshList(this.albumInfos);
    }

    /**
     * The adapter and view updates run on the handler's thread.
     */
    private void refreshList(final List<AlbumInfo> albumInfoList) {
        if (handler == null || albumAdapter == null) return;

        handler.post(() -> showList(albumInfoList));
    }

    /**
     * Does nothing without listed shows or a current device. When the device's track belongs to
     * this album, it flips between play and pause. Otherwise it starts the album from its first
     * show.
     */
    private void togglePlayback() {
        if (albumAdapter.getAlbums() == null || albumAdapter.getAlbums().size() <= 0)
            return;

        DeviceItem def = WAApplication.instance.currentDevice;

        if (def == null) return;

        DeviceInfoExt devInfo = def.devInfoExt;

        if (isPlayingAlbum()) {

            String oldStatus = devInfo.getDlnaPlayStatus();
            String newStatus;

            //当前是停止，则播放
            if (oldStatus.equals("STOPPED")) {

                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();

                // With no DLNA provider the method returns before recording any status, so the
                // icon stays as it was.
                if (provider == null) return;

                provider.makeDlnaPlay();
                newStatus = "PLAYING";

                //当前是播放，则暂停
            } else if (oldStatus.equals("PLAYING")) {

                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();

                if (provider == null) return;

                provider.makeDlnaPause();
                newStatus = "PAUSED_PLAYBACK";

                //当前是暂停，则播放
            } else if (oldStatus.equals("PAUSED_PLAYBACK")) {

                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();

                if (provider == null) return;

                provider.makeDlnaPlay();
                newStatus = "PLAYING";

            } else if (oldStatus.equals("TRANSITIONING")) {
                return;
            } else {
                newStatus = oldStatus;
            }


            // The new status is recorded locally and shown at once, without waiting for the device
            // to report it.
            devInfo.setDlnaPlayStatusByLocal(newStatus);
            postPlayState(newStatus);

            // 播放
        } else {
            // The current track is not from this album, so playback starts at the first show.
            playFromIndex(0);
        }
    }

    /**
     * Saves the loaded list as a preset with the album's title, cover and page URL. It does
     * nothing while the list is empty.
     */
    private void showPresetDialog() {

        if (albumAdapter == null) return;

        List<AlbumInfo> audioSource = albumAdapter.getAlbums();

        if (audioSource == null || audioSource.size() <= 0) return;

        PresetModeItem modeItem = new PresetModeItem();

        String sourceUrl = QQFMApi.getShowListUrl(this.albumId,
                pageIndex,
                30);

        modeItem.activity = this.getActivity();
        modeItem.parent = rootView;
        modeItem.search_id = 0L;
        modeItem.searchUrl = sourceUrl;
        modeItem.title = this.albumName;
        modeItem.search_page = pageIndex;
        // search_page records the current pageIndex, and page_count is fixed at 1.
        modeItem.page_count = 1;
        modeItem.strImgUrl = album.getAlbum_cover();
        modeItem.albumlist = audioSource;
        modeItem.queueName = this.albumName + PresetModeItem.getLocalFormatTime();
        modeItem.sourceType = "QQFM";
        modeItem.isRadio = false;

        new PubPresetFuc().doPresetAlbums(modeItem);
    }

    /**
     * A listed show matches when title, album and artist all equal the device's current albumInfo.
     * Because toAlbumInfo sets album and artist to the album name, this amounts to the same show
     * title within the same album name.
     */
    private boolean isPlayingAlbum() {
        boolean isPlaying = false;

        DeviceItem def = WAApplication.instance.currentDevice;

        if (def == null) return false;

        DeviceInfoExt devInfo = def.devInfoExt;

        List<AlbumInfo> list = albumAdapter.getAlbums();

        if (list == null || list.size() <= 0) return false;

        for (int i = 0; i < list.size(); i++) {

            AlbumInfo album = list.get(i);

            if (devInfo.albumInfo.title.equals(album.title)) {
                if (devInfo.albumInfo.album.equals(album.album)) {
                    if (devInfo.albumInfo.artist.equals(album.artist)) {
                        isPlaying = true;
                        break;
                    }
                }
            }

        }

        return isPlaying;
    }

    /**
     * A null album leaves albumName and albumId unchanged, but initView still needs a non-null
     * album.
     */
    public void setAlbum(AlbumListResult.AlbumListBean album) {
        this.album = album;

        if (album != null) {
            this.albumName = album.getAlbum_name();
            this.albumId = album.getAlbum_id();
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        backButton.setOnClickListener((view) -> onBackClick(view));

        // The adapter reports the tapped position and its list; onItemClick uses the position
        // alone.
        albumAdapter.setListener((position, list) -> onItemClick(position, list));

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                if (hasMoreData) {
                    // pageIndex feeds only the URLs for queue, alarm and preset. The request
                    // offset comes from the number of items the server has returned.
                    pageIndex++;
                }

                // A request is sent on every pull, even after an empty page, starting from
                // serverOffset.
                loadAlbums();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                // Pull-down does not reload anything; it only ends the refresh gesture.
                pullToRefreshLayout.refreshCompleted();
                albumAdapter.setRefreshing(false);
            }
        });

        presetButton.setOnClickListener((view) -> onPresetClick(view));
        playIcon.setOnClickListener((view) -> onPlayClick(view));
    }

    @Override
    public void initView() {
        backButton = this.rootView.findViewById(R.id.vback);
        moreButton = this.rootView.findViewById(R.id.vmore);

        titleView = this.rootView.findViewById(R.id.vtitle);

        moreButton.setVisibility(View.INVISIBLE);

        FragmentActivity activity = getActivity();

        // init header
        LayoutInflater inflater = LayoutInflater.from(activity);
        View header = inflater.inflate(R.layout.frag_menu_content_ttpod_viewheader, null);
        // The header is menuWidth wide and two fifths as tall. For a menuWidth of 1000 it is 400
        // high.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                WAApplication.instance.menuWidth,
                2 * WAApplication.instance.menuWidth / 5);
        header.setLayoutParams(params);

        headerImage = header.findViewById(R.id.vcontent_header_img);
        presetButton = header.findViewById(R.id.vpreset);
        playIcon = header.findViewById(R.id.vplay);

        // Alarm mode hides both play and preset, because a tap there only picks an alarm source.
        playIcon.setVisibility(bAlarmMode ? View.GONE : View.VISIBLE);

        if (FeatureFlags.hidePreset || bAlarmMode) {
            presetButton.setVisibility(View.GONE);
        } else {
            presetButton.setVisibility(View.VISIBLE);
        }

        emptyLabel = this.rootView.findViewById(R.id.id_emptylable);

        initPageView(rootView);

        titleView.setText(album.getAlbum_name());

        // 下拉刷新列表数据
        initPTRBox(rootView);

        albumAdapter = new AlbumInfoAdapter2(activity);

        // The header is added before setAdapter, which older Android ListView versions require.
        vptrList.addHeaderView(header);
        vptrList.setAdapter(albumAdapter);

        emptyLabel.setText(SkinUtils.getString("qqfm_No_Results"));
        emptyLabel.setVisibility(View.GONE);
        // Glide loads the album cover into the header image.
        Glide.with(activity).load(album.getAlbum_cover()).into(headerImage);

        ViewUtils.setupView(rootView, true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        showContentView(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_frag_qqfm_albumshow, null);

        initView();
        bindSlots();

        // The first page is requested with serverOffset 0, once the views and listeners are in
        // place.
        loadAlbums();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject object = (MessageMenuObject) data;

            // 监听侧边栏滑出消息
            if (object.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {

                // Both steps go through the handler, and refreshAll posts the play-state check
                // again, so the icon is updated after the rows redraw.
                if (handler == null) return;

                handler.post(() -> refreshAll());
            }
        }
    }

}
