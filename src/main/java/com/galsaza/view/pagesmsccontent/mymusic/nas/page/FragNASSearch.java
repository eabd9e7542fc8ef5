/*
 * A search screen for music on a network media server device, split into a search-history list and
 * a paged result list. Typing only updates the keyword and switches between the history and result
 * views. A search starts from the keyboard search action or a source radio change, and its results
 * come back through a callback that is posted onto a main-thread handler. Picking a result records
 * it in SearchHistory, then either plays it, hands it to the alarm picker, or browses into it. The
 * long-press options dialog comes from FragTabLocBase and acts on the item stored in selectedItem.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.wrapper.HeaderFooterAdapter;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.model.AlarmSourceContext;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.nas.NasContentSearcher;
import com.galsaza.view.pagesmsccontent.mymusic.nas.adapter.NasItemAdapter;
import com.galsaza.view.pagesmsccontent.mymusic.nas.callback.ResultCallback;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.SearchHistory;
import com.galsaza.view.pagesmsccontent.mymusic.nas.view.NASSearchHistoryFootView;
import com.galsaza.view.pagesmsccontent.mymusic.nas.view.NASSearchHistoryHeaderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragNASSearch extends FragTabLocBase {
    private LPRecyclerView resultRecyclerView;

    private NasItemAdapter resultAdapter;

    private HeaderFooterAdapter resultWrapperAdapter;

    private NasItemAdapter historyAdapter;

    private HeaderFooterAdapter historyWrapperAdapter;

    /**
     * True while a request is in flight. doSearch uses it to choose between requesting again at
     * once and starting the list's own refresh. applySearchResult sets it back to false.
     */
    private boolean refreshing;

    /**
     * When true, the next request continues from the end of resultList and its items are appended
     * rather than replacing the list.
     */
    private boolean loadingMore;

    private LPRecyclerView historyList;

    private View historyFootView;
    /**
     * The result row whose "more" button was tapped last. optionAddToQueue and optionNextPlay read
     * it after the options dialog is shown.
     */
    private LPPlayItem selectedItem;

    /**
     * The extra "play last" entry added to the inherited option list in onCreate. showSongOptions
     * decides whether it is visible.
     */
    private SongOptionItem songOptionItem = new SongOptionItem();

    private String keyword;
    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    private RadioButton radioFour;
    /**
     * The type code sent to the searcher. It starts as 3, the value selectSearchType gives for the
     * first radio button.
     */
    private int searchType = 3;
    private RadioGroup sourceRadioGroup;
    /**
     * Holds every page of results collected for the current keyword. Its size is the offset for
     * the next load-more request.
     */
    List<LPPlayItem> resultList = new ArrayList<>();

    private EditText searchEditText;
    private View clearButton;
    private View searchView;
    private View tipsView;
    private View backButton;
    private TextView emptyText;
    Device device;

    /**
     * The offset is 0 for a fresh search and the current result count when loading more, so with
     * 20 rows shown a load-more asks from offset 20. A response whose type no longer matches
     * searchType comes from a source the user has since left, so it is dropped.
     */
    private void requestSearch(int type) {
        int offset = 0;
        if (loadingMore) {
            offset = resultList.size();
        }
        NasContentSearcher.getInstance().searchContent(device, keyword, type, offset, 0, new ResultCallback() {
            @Override
            public void onSuccess(List<LPPlayItem> items) {
                if (type != searchType) {
                    return;
                }
                // The callback thread is not fixed here, so results go through the main-thread
                // handler before any view is touched.
                postSearchResult(items);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (type != searchType) {
                    return;
                }
                // A failure is shown as an empty result so that the refresh indicator and the
                // empty text still update.
                postSearchResult(null);
            }
        });
    }

    /**
     * Wraps one track in a one-item play list for the dispatcher, with an account and a header
     * that carry the "UPnPServer" source. Returns null unless the device is a RemoteDevice and the
     * track is non-null. The callers pass the result on without checking it.
     */
    private LPPlayMusicList buildPlayMusicList(LPPlayItem track) {
        if (device instanceof RemoteDevice && null != track) {
            LPPlayMusicList musicList = new LPPlayMusicList();
            LPAccount account = new LPAccount();
            account.setSource("UPnPServer");
            account.setUserId(NasSourceUtil.getDeviceUdn(device));
            if (null != device.j()) {
                account.setUserName(device.j().d());
            }

            LPPlayHeader header = new LPPlayHeader();
            header.setMediaSource("UPnPServer");
            header.setMediaType("SONGLIST-NETWORK");
            header.setHeadType(track.getItemType());
            header.setHeadId(track.getTrackId());
            header.setHeadTitle(track.getTrackName());
            // The header is built from the track's own type, id and name, so the play list
            // describes just this track.
            header.setQuality("0");
            header.setSearchType(true);
            List<LPPlayItem> items = new ArrayList<>();
            items.add(track);
            musicList.setAccount(account);
            musicList.setHeader(header);
            musicList.setList(items);
            return musicList;
        }
        return null;
    }

    /**
     * Builds the key that this fragment's search history is stored under. It returns an empty
     * string when the device is not remote or when any link in the identity chain is null.
     */
    private String getDeviceUdn() {
        String deviceUdn = "";
        if (device instanceof RemoteDevice) {
            RemoteDevice remoteDevice = (RemoteDevice) device;
            if (remoteDevice.o() != null && remoteDevice.o().b() != null) {
                deviceUdn = remoteDevice.o().b().toString();
            }
        }
        return deviceUdn;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(this::onBackClicked);
        searchEditText.setOnEditorActionListener(this::onSearchAction);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text.
                updateClearButton(s.length() == 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text change only stores the keyword and toggles the history view. No search is
                // started from here.
                onSearchTextChanged(s.toString());
            }
        });
        resultRecyclerView.setOnRefreshListener(this::onRefreshResult);
        resultRecyclerView.setOnLoadMoreListener(this::onLoadMoreResult);
        sourceRadioGroup.setOnCheckedChangeListener(this::onSourceChecked);
        clearButton.setOnClickListener(this::clearSearchText);
        historyFootView.setOnClickListener(this::clearHistory);
        resultAdapter.setListener(new NasItemAdapter.ItemListener() {
            @Override
            public void onItemClick(LPPlayItem item, int position) {
                // Each row click passes the list it came from, so album playback can be built from
                // the rows around the tapped one.
                onResultItemClick(resultAdapter.getData(), item, position);
            }

            @Override
            public void onDeleteClick(LPPlayItem item) {

            }

            @Override
            public void onMoreClick(LPPlayItem item, int position) {
                selectedItem = item;
                showResultOptions(position);
            }
        });
        historyAdapter.setListener(new NasItemAdapter.ItemListener() {
            @Override
            public void onItemClick(LPPlayItem item, int position) {
                onResultItemClick(historyAdapter.getData(), item, position);
            }

            @Override
            public void onDeleteClick(LPPlayItem item) {
                // Deleting from history updates the stored history first, then rebuilds the view
                // from it.
                SearchHistory.remove(item);
                postRefreshHistory();
            }

            @Override
            public void onMoreClick(LPPlayItem item, int position) {

            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_nas_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The play-last option is added once, when the fragment is created. It starts hidden, and
        // showSongOptions decides its visibility each time the dialog opens.
        if (hasMoreDialog()) {
            if (null != moptionList) {
                songOptionItem.strTitle = AppContext.getString(R.string.lpms_play_last);
                songOptionItem.bVisible = false;
                songOptionItem.bEnable = true;
                songOptionItem.option_Type = 10;
                songOptionItem.icon_ID = R.drawable.icon_option9;
                moptionList.add(songOptionItem);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.requestLayout();
        // Consumes every touch on the root view, so touches do not fall through to views behind
        // this fragment.
        view.setOnTouchListener((View v, MotionEvent event) -> true);
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView() {
        // The history list gets a header view and a footer view. The footer doubles as the
        // clear-all button bound in bindSlots.
        historyList = cview.findViewById(R.id.frag_nas_search_history_rv);
        historyAdapter = new NasItemAdapter();
        historyAdapter.setDeleteMode(true);
        historyWrapperAdapter = new HeaderFooterAdapter(historyAdapter);
        historyList.setLayoutManager(new LinearLayoutManager(AppContext.context));
        historyList.setAdapter(historyWrapperAdapter);
        NASSearchHistoryHeaderView headerView = new NASSearchHistoryHeaderView(AppContext.context);
        historyWrapperAdapter.addHeaderView(headerView);
        historyFootView = new NASSearchHistoryFootView(AppContext.context);
        historyWrapperAdapter.addFooterView(historyFootView);
        // History is a plain list, so pull-to-refresh is turned off for it. The result list below
        // turns off load-more instead.
        historyList.setPullRefreshEnabled(false);


        backButton = cview.findViewById(R.id.nas_header_back);
        searchEditText = cview.findViewById(R.id.nas_search_ed);
        clearButton = cview.findViewById(R.id.nas_search_del);
        searchView = cview.findViewById(R.id.nas_search_view);
        sourceRadioGroup = cview.findViewById(R.id.nas_radio_group);
        radioOne = cview.findViewById(R.id.nas_radio_one);
        radioTwo = cview.findViewById(R.id.nas_radio_two);
        radioThree = cview.findViewById(R.id.nas_radio_three);
        radioFour = cview.findViewById(R.id.nas_radio_four);
        tipsView = cview.findViewById(R.id.nas_search_tips);
        resultRecyclerView = cview.findViewById(R.id.frag_nas_search_result_rv);
        emptyText = cview.findViewById(R.id.empty_dec);
        if (emptyText != null) {
            emptyText.setText(SkinUtils.getString("search_No_search_result"));
        }
        resultAdapter = new NasItemAdapter();
        resultWrapperAdapter = new HeaderFooterAdapter(resultAdapter);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(AppContext.context));
        resultRecyclerView.setAdapter(resultWrapperAdapter);
        resultRecyclerView.setLoadMoreEnabled(false);
        // History is loaded under the device's key before the first refresh. setDevice must
        // therefore run before the view is built, or history is keyed without this device.
        SearchHistory.load(getDeviceUdn());
        postRefreshHistory();
        ViewUtils3.setupViews((ViewGroup) cview);
        showContentView(true);
    }


    /**
     * A pull-to-refresh always starts again from offset 0.
     */
    private void onRefreshResult() {
        loadingMore = false;
        refreshing = true;
        requestSearch(searchType);
    }

    private void onLoadMoreResult() {
        // Both flags are set: loadingMore makes the request continue from the current count, and
        // refreshing marks it as in flight.
        loadingMore = true;
        refreshing = true;
        requestSearch(searchType);
    }

    private void onBackClicked(View view) {
        if (getParentFragment() != null) {
            FragmentHelper.popBackStack(getParentFragment());
        } else {
            FragmentUtils.goBack(getActivity());
        }
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            return true;
        }
        return false;
    }

    /**
     * Changing the source clears the shown results at once, so rows from the old type are never
     * shown under the new one. It then searches again, which does nothing while the keyword is
     * empty.
     */
    private void onSourceChecked(RadioGroup group, int checkedId) {
        selectSearchType(checkedId);
        resultRecyclerView.setAdapter(resultWrapperAdapter);
        resultAdapter.setData(null);
        resultWrapperAdapter.notifyDataSetChanged();
        doSearch();
    }

    private void clearSearchText(View view) {
        searchEditText.setText("");
    }

    private void clearHistory(View view) {
        SearchHistory.clear();
        postRefreshHistory();
    }

    /**
     * Ends the refresh indicator, then replaces or extends resultList depending on loadingMore.
     * The empty text is shown only when nothing is listed and a keyword has been entered.
     */
    private void applySearchResult(List<LPPlayItem> item) {
        refreshing = false;
        resultRecyclerView.refreshComplete(0);
        if (!loadingMore) {
            resultList.clear();
        }
        if (item != null && !item.isEmpty()) {
            resultList.addAll(item);
        }
        resultAdapter.setData(resultList);
        resultWrapperAdapter.notifyDataSetChanged();
        emptyText.setVisibility(resultAdapter.getItemCount() == 0 && !keyword.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void dismissSongOptionsDialog() {
        try {
            dlgSongOptions.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissNextPlayDialog() {
        try {
            dlgSongOptions.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a keyword, the result area is shown and history is hidden. Without one, history is
     * shown if SearchHistory returns a list, even an empty one. A null list shows the tips view
     * instead.
     */
    private void refreshHistoryView() {
        if (!TextUtils.isEmpty(keyword)) {
            searchView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
            return;
        } else {
            emptyText.setVisibility(View.GONE);
            searchView.setVisibility(View.GONE);
        }

        List<LPPlayItem> historyList = SearchHistory.getItems();
        if (historyList != null) {
            tipsView.setVisibility(View.GONE);
            this.historyList.setVisibility(View.VISIBLE);
            historyAdapter.setData(historyList);
            historyWrapperAdapter.notifyDataSetChanged();
        } else {
            tipsView.setVisibility(View.VISIBLE);
            this.historyList.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the server that searches, history keys and playback all refer to.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Every view update that starts from a callback goes through this main-looper handler.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
    };

    @SuppressLint("NotifyDataSetChanged")
    private void postSearchResult(List<LPPlayItem> items) {
        uiHandler.post(() -> {
            applySearchResult(items);
        });
    }

    /**
     * Turns the albums into an alarm entry for the hosting alarm activity. The preset index is
     * one-based, so position 0 becomes preset 1. The cast holds because onResultItemClick calls
     * this only when the activity is an AlarmMusicSelectActivity.
     */
    private void openAlarmSelect(List<AlbumInfo> albums, String sourceDisplayName, SourceItemBase sourceRequest, int position) {
        if (null == device) {
            return;
        }
        AlarmSourceContext context = new AlarmSourceContext(sourceRequest, albums);
        AlarmContextItem item = new AlarmContextItem("UPnPServer", context);
        item.setName(sourceDisplayName);
        item.setPresetIndex(position + 1);
        AlarmMusicSelectActivity acitvity = (AlarmMusicSelectActivity) getActivity();
        acitvity.saveAlarmItem(item);
    }


    @SuppressLint("NotifyDataSetChanged")
    private void onSearchTextChanged(String text) {
        // A null or empty text becomes "", and other text is trimmed. The keyword is therefore
        // never null after the first edit.
        keyword = TextUtils.isEmpty(text) ? "" : text.trim();
        postRefreshHistory();
        if (TextUtils.isEmpty(keyword)) {
            // Once the keyword is emptied, the old results are dropped so they don't show again
            // when typing resumes.
            resultRecyclerView.setAdapter(resultWrapperAdapter);
            resultAdapter.setData(null);
            resultWrapperAdapter.notifyDataSetChanged();

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void postRefreshHistory() {
        uiHandler.post(this::refreshHistoryView);
    }

    /**
     * Does nothing without a keyword. Otherwise it hides the keyboard, the history and the tips. A
     * request already in flight is re-sent directly from offset 0. If none is in flight, the
     * list's refresh() is called, and its refresh listener leads to onRefreshResult.
     */
    private void doSearch() {
        if (TextUtils.isEmpty(keyword))
            return;
        emptyText.setVisibility(View.GONE);
        resultRecyclerView.requestLayout();
        KeyboardUtils2.hideSoftInput(getActivity());
        historyList.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        if (refreshing) {
            loadingMore = false;
            requestSearch(searchType);
        } else {
            resultRecyclerView.refresh();
        }
    }

    private void updateClearButton(boolean isSearchTextEmpty) {
        clearButton.setVisibility(isSearchTextEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps the checked radio button to a type code. An id that matches no button leaves searchType
     * unchanged.
     */
    private void selectSearchType(int checkedId) {
        if (checkedId == radioOne.getId()) {
            searchType = 3;
        } else if (checkedId == radioTwo.getId()) {
            searchType = 2;
        } else if (checkedId == radioThree.getId()) {
            searchType = 5;
        } else if (checkedId == radioFour.getId()) {
            searchType = 1;
        }
    }


    /**
     * Every clicked item is added to history. Items of type 5 are played or sent to the alarm
     * picker. Any other type is browsed into through NasSourceUtil.
     */
    private void onResultItemClick(List<LPPlayItem> items, LPPlayItem item, int index) {
        SearchHistory.add(item);
        postRefreshHistory();
        if (item.getItemType() == 5) {
            List<AlbumInfo> albums = new ArrayList<>();
            // The album list keeps only the type-5 rows, so the index is recounted among them. For
            // example, with [folder, songA, folder, songB], clicking songB at position 3 gives
            // index 1.
            for (LPPlayItem data : items) {
                if (data != null && data.getItemType() == 5) {
                    if (item == data) {
                        index = albums.size();
                    }
                    albums.add(AlbumInfo.convertFromItem(data));
                }
            }
            if (device != null) {
                String sourceDisplayName = device.j() != null ? device.j().d() : "";
                SourceItemBase sourceRequest = new SourceItemBase();
                sourceRequest.Name = sourceDisplayName;
                // The model-name lookup chain may throw, so a failure leaves modelName unset and
                // playback still goes ahead.
                try {
                    sourceRequest.modelName = device.j().f().b();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sourceRequest.Source = "UPnPServer";
                sourceRequest.SearchUrl = "";
                sourceRequest.isRadio = false;
                sourceRequest.isLogin = 0;
                sourceRequest.sourceVersion = "1.0";
                sourceRequest.userID = "";
                if (getActivity() instanceof AlarmMusicSelectActivity) {
                    openAlarmSelect(albums, sourceDisplayName, sourceRequest, index);
                } else {
                    // Newer services play only the clicked track through the dispatcher. Older
                    // ones get the whole album list with the start index.
                    if (MusicSourceAccount.instance.isServiceVersionSupported("1.2")) {
                        MusicSourceDispatcher.getInstance().playMusicList(getActivity(), buildPlayMusicList(item), item.getTrackId());
                    } else {
                        PlayQueueHelper.playAlbumsWindowed(sourceRequest, albums, index);
                        withWaiting3sShowing();
                    }
                }
            }
        } else {
            NasSourceUtil.browseItem(device, item, this, getActivity(), R.id.vfrag);
        }
    }

    /**
     * Every row in resultList is converted, and the adapter position is passed through unchanged.
     * This assumes that the result rows and resultList line up one to one.
     */
    private void showResultOptions(int position) {
        List<AlbumInfo> list = new ArrayList<>();
        for(LPPlayItem item: resultList){
            list.add(AlbumInfo.convertFromItem(item));
        }
        showSongOptions(position, list);
    }

    public void showSongOptions(int index, List<AlbumInfo> list) {
        super.setAlbumInfos(list, index);
        setDelOption(false);
        setFavoriteOption();
        setSingerOption(false);
        setAlbumOption(false);
        // The play-last entry is shown only when the service supports version "1.2" and the
        // dispatcher accepts the "UPnPServer" source.
        if (MusicSourceAccount.instance.isServiceVersionSupported("1.2") && MusicSourceDispatcher.getInstance().isSourceSupported(
                "UPnPServer")) {
            songOptionItem.bVisible = true;
        } else {
            songOptionItem.bVisible = false;
        }
        super.showDlg(cview);
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof SkinChangeEvent) {
        } else if (data instanceof MessageMenuObject) {
            MessageMenuObject object = (MessageMenuObject) data;
            // When a fragment is hidden, both adapters are refreshed on the main thread. Each is
            // null-checked, because this message can arrive before initView has built them.
            if (object.getType().equals(MessageMenuType.TYPE_FRAGMENT_HIDE)) {
                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void run() {
                            if(resultWrapperAdapter != null) {
                                resultWrapperAdapter.notifyDataSetChanged();
                            }
                            if(historyWrapperAdapter != null) {
                                historyWrapperAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void optionAddToQueue() {
        // Nothing happens unless a row's more button has set selectedItem. The dialog is dismissed
        // on the UI thread after the item is queued.
        if (null != selectedItem) {
            MusicSourceDispatcher.getInstance().addToQueue(getActivity(), buildPlayMusicList(selectedItem));
            KeyboardUtils2.runOnUiThread(() -> {
                dismissSongOptionsDialog();
            });
        }
    }

    @Override
    public void optionNextPlay() {
        // Play-next is handled here only when the dispatcher reports no current track title.
        // Otherwise the inherited handling is used.
        if (!MusicSourceDispatcher.getInstance().hasCurrentTrackTitle()) {
            if (null != selectedItem) {
                MusicSourceDispatcher.getInstance().playNext(getActivity(), buildPlayMusicList(selectedItem));
                KeyboardUtils2.runOnUiThread(() -> {
                    dismissNextPlayDialog();
                });
            }
        } else {
            super.optionNextPlay();
        }
    }

    @Override
    public void setNextPlayOptionStatus() {
        // This relies on the inherited option list holding at least six entries. The sixth entry
        // is enabled only when the dispatcher supports the "UPnPServer" source.
        moptionList.get(5).bEnable = MusicSourceDispatcher.getInstance().isSourceSupported("UPnPServer");
    }
}
