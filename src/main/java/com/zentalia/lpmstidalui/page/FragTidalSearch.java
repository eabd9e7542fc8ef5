/*
 * Runs the Tidal search page: a text field, a row of type tabs, a search-history list and a paged
 * results list. Typing updates searchKeyword and posts refreshContent, which shows history when
 * the keyword is empty and the results area otherwise. A search starts from the keyboard's search
 * key or a tab change: performSearch counts it in pageIndex and calls requestSearch, whose
 * TidalManager callback hands the page to showResults on the main thread. showResults either
 * restarts a superseded request or replaces or appends the list, and it updates totalTracks and
 * nextPageOffset. Those two fields decide whether onLoadMore fetches another page of 50 from
 * nextPageOffset.
 */
package com.zentalia.lpmstidalui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.lib.tidalui.StringKeys;
import com.lib.tidalui.ResIds;
import com.lib.tidalui.ViewTypes;
import com.l.x.adapter.TidalCommonAdapter;
import com.l.x.factory.ViewHolderFactory;
import com.l.x.tidal.TidalSearchHistory;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.wrapper.HeaderFooterAdapter;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.PlaylistCallback;
import com.zentalia.view.LPMSSearchHistoryFootView;
import com.zentalia.view.LPMSSearchHistoryHeaderView;

import java.util.List;

/**
 * Tidal音乐搜索页面
 */

public class FragTidalSearch extends FragTidalBase implements LPDeviceMediaInfoObservable {


    private RadioButton albumsRadio;

    private View clearHistoryButton;

    private RadioGroup typeRadioGroup;

    private RadioButton topRadio;
    private RadioButton artistsRadio;
    private RadioButton tracksRadio;
    private RadioButton playlistsRadio;

    /**
     * Callbacks from TidalManager and media notifications post through this handler so adapter and
     * view changes happen on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HeaderFooterAdapter historyAdapter;
    private HeaderFooterAdapter resultsAdapter;

    /**
     * The history and results data adapters are wrapped by historyAdapter and resultsAdapter, so
     * after changing data here the wrapper is the one notified.
     */
    private TidalCommonAdapter historyData = null;
    private TidalCommonAdapter resultsData = null;

    private EditText searchInput;
    private View searchBackButton;

    /**
     * Trimmed text of the search field; it stays null or empty when the field is empty, which
     * switches refreshContent to history mode.
     */
    private String searchKeyword;
    /**
     * Type string sent to TidalManager.search, set by updateSearchType from the checked tab.
     */
    private String searchType;

    private LPRecyclerView historyList = null;
    private LPRecyclerView resultsList = null;
    private View noResultsView;
    private View clearTextButton;
    private View emptyStateView;


    /**
     * Total result count parsed from the first result's TidalHeader; it keeps its old value when
     * the header value is not numeric.
     */
    private int totalTracks;
    /**
     * Offset of the next page as reported by the header; when it reaches totalTracks there is
     * nothing more to load.
     */
    private int nextPageOffset;
    /**
     * Counts searches started before a result arrives: performSearch and onLoadMore add one, and
     * showResults resets it to 0 or, if it is above 1, to 1 and restarts the request.
     */
    private int pageIndex;

    /**
     * True while a next page is being fetched; it makes requestSearch use nextPageOffset and
     * showResults append instead of replace.
     */
    private boolean loadingMore;

    /**
     * An id that matches no tab leaves searchType unchanged.
     */
    private void updateSearchType(int checkedId){
        if(checkedId == topRadio.getId()){//TOP
            searchType = "Top";
        }else if(checkedId == artistsRadio.getId()){//ARTISTS
            searchType = "Artists";
        }else if(checkedId == tracksRadio.getId()){//TRACKS
            searchType = "Tracks";
        }else if(checkedId == albumsRadio.getId()){//ALBUMS
            searchType = "albums";
        }else if(checkedId == playlistsRadio.getId()) {//PLAYLIST
            searchType = "Playlists";
        }
        Log.e("LPMSTidalUI", "current type = " + searchType);
    }

    private void requestSearch() {
        // Example: a first search requests offset 0; if the header then reports totalTracks 120
        // and nextPageOffset 50, load-more asks for offset 50, and the page size is fixed at 50.
        int offset = loadingMore ? nextPageOffset : 0;
        TidalManager.getInstance().search(searchKeyword, searchType, offset, 50, new PlaylistCallback() {
            @Override
            public void onError(Exception e) {
                // A failed request is passed on as a null list, so the loading view is dismissed
                // and the empty tip can show.
                e.printStackTrace();
                showResults(null);
            }

            @Override
            public void onSuccess(List<LPPlayMusicList> musicLists) {
                showResults(musicLists);
            }
        });
    }

    private void onBackClicked(View view) {
        // The keyboard is hidden before leaving so it does not stay up over the previous page.
        KeyboardUtils2.hideKeyboard(getActivity());
        FragmentHelper.popBackStack(this);
    }

    /**
     * Returns true for the search action whether or not a search starts, so the keyboard does not
     * act on it further; a blank keyword only shows a toast.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchKeyword) || TextUtils.isEmpty(searchKeyword.trim())) {
                CryptoUtils.showToast(getContext(), AppContext.getString(StringKeys.empty_keyword_tip));
            } else {
                performSearch();
            }
            return true;
        }
        return false;

    }

    private void onLoadMore() {
        Log.i("LPMSTidalUI", "onLoadMore...");
        // The flag is set before the check so that, with pages left, requestSearch uses
        // nextPageOffset.
        loadingMore = true;
        // Example: with nextPageOffset 120 and totalTracks 120 nothing is requested; the list is
        // told loading is finished and load-more is turned off.
        if(nextPageOffset >= totalTracks){
            loadingMore = false;
            resultsList.refreshComplete(resultsData.getItemCount());
            resultsList.setLoadMoreEnabled(false);
        }else{
            // Raises pageIndex to 1 from the idle 0, so showResults treats the answer as current
            // and appends it.
            pageIndex++;
            requestSearch();
        }
    }

    /**
     * A tab change throws away the old results, disables load-more and resets the layout manager
     * and adapter before searching again; performSearch returns early when there is no keyword.
     */
    private void onTypeChanged(RadioGroup buttonView, int checkedId) {
        Log.e("LPMSTidalUI", "onCheckedChanged...");
        updateSearchType(checkedId);
        resultsList.setLoadMoreEnabled(false);
        resultsData.setMusicLists(null);
        resultsAdapter.notifyDataSetChanged();
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultsList.setAdapter(resultsAdapter);
        performSearch();
    }

    private void clearSearchText(View view) {
        searchInput.setText("");
    }

    private void onClearHistoryClicked(View v) {
        // The refresh is posted so history is redrawn from the now-cleared store.
        TidalSearchHistory.clearHistory();
        scheduleRefresh();
    }

    private final LPRecyclerView.LScrollListener scrollListener = new LPRecyclerView.LScrollListener() {
        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrolled(int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(int newState) {
            // The keyboard is hidden as soon as the user starts dragging either list.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                KeyboardUtils2.hideKeyboard(getActivity());
            }
        }

        @Override
        public void onScrollDown() {

        }
    };

    private void refreshContent() {
        // With a keyword the results area is used: the no-result view shows only when there are no
        // results, and history is hidden.
        if (!TextUtils.isEmpty(searchKeyword)) {
            if (resultsData.getItemCount() > 0) {
                noResultsView.setVisibility(View.GONE);
            } else {
                noResultsView.setVisibility(View.VISIBLE);
            }

            emptyStateView.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.GONE);
        } else {
            showTip(false,"");
            List<LPPlayMusicList> playMusicLists = TidalSearchHistory.buildHistoryList();
            // A null history list means no history, so the empty and no-result views show in its
            // place.
            if (playMusicLists != null) {
                emptyStateView.setVisibility(View.GONE);
                noResultsView.setVisibility(View.GONE);
                historyList.setVisibility(View.VISIBLE);
                historyData.setMusicLists(playMusicLists);
                historyAdapter.notifyDataSetChanged();
            } else {
                emptyStateView.setVisibility(View.VISIBLE);
                noResultsView.setVisibility(View.VISIBLE);

                historyList.setVisibility(View.GONE);
            }
        }
    }

    private void showResults(List<LPPlayMusicList> musicLists) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // 请求期间又发起了新的搜索，丢弃本次结果并重新请求
                if (pageIndex > 1) {
                    pageIndex = 1;
                    loadingMore = false;
                    requestSearch();
                } else {
                    pageIndex = 0;
                    dismissLoadingView();
                    // refreshComplete is given the item count from before this page is added.
                    resultsList.refreshComplete(resultsData.getItemCount());
                    // Paging values come only from the first list's header, and only when that
                    // header is a TidalHeader; otherwise the previous totalTracks and
                    // nextPageOffset stay.
                    if (musicLists != null && !musicLists.isEmpty() && musicLists.get(0) != null) {
                        if (musicLists.get(0).getHeader() instanceof TidalHeader) {
                            TidalHeader header = (TidalHeader) musicLists.get(0).getHeader();
                            if(CryptoUtils.isNumeric(header.getTotalTracks())){
                                totalTracks = Integer.parseInt(header.getTotalTracks());
                            }
                            nextPageOffset = header.getNextPageOffset();
                            // Load-more stays on only while more results are reported than the
                            // next offset, e.g. 120 > 50.
                            resultsList.setLoadMoreEnabled(totalTracks > nextPageOffset);
                        }
                    }
                    if (loadingMore) {
                        resultsData.appendList(musicLists);
                        loadingMore = false;
                        // After appending, setNoMore marks the end once the next offset reaches
                        // the total.
                        if(nextPageOffset >= totalTracks){
                            resultsList.setNoMore(true);
                        }
                    } else {
                        resultsData.setMusicLists(musicLists);
                    }
                    resultsAdapter.notifyDataSetChanged();
                    // The no-result tip shows whenever the results list ends up empty, including
                    // after a failed request.
                    showTip(resultsData.getItemCount() == 0,AppContext.getString(StringKeys.no_result_tip));
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    private void onKeywordChanged(String editable) {
        // The keyword is trimmed, but an empty or null value is kept as it is so the isEmpty
        // checks still see it.
        searchKeyword = !TextUtils.isEmpty(editable) ? editable.trim() : editable;
        scheduleRefresh();
        // Clearing the text also clears the results, so history comes back without old results
        // left in the list.
        if (TextUtils.isEmpty(searchKeyword)) {
            resultsList.setAdapter(resultsAdapter);
            resultsData.setMusicLists(null);
            resultsAdapter.notifyDataSetChanged();

        }
    }

    private void performSearch() {
        // An empty keyword starts nothing, which also covers tab changes made before anything was
        // typed.
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        resultsList.requestLayout();
        KeyboardUtils2.hideKeyboard(getActivity());
        showTip(false,"");
        historyList.setVisibility(View.GONE);
        noResultsView.setVisibility(View.GONE);
        // Counts this search so showResults can tell whether a newer search started before an
        // answer came back.
        pageIndex++;
        showLoadingView();
        // A new search always starts from offset 0 and replaces the list rather than appending.
        loadingMore = false;
        requestSearch();
    }

    /**
     * The flag is true when the text is empty, which hides the clear button.
     */
    private void setClearButtonVisible(boolean isEmpty) {
        clearTextButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void scheduleRefresh() {
        // Posting lets callers on any thread request a refresh, and it runs after the current text
        // change has been handled.
        mainHandler.post(this::refreshContent);
    }

    @Override
    protected int getLayoutId() {
        return ViewTypes.frag_tidal_search;
    }

    @Override
    protected void loadData() {
        // The keyboard is only requested when the activity exists and the input method manager
        // reports it is active.
        searchInput.requestFocus();
        if (getActivity() != null) {
            Object systemService = getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                if (inputMethodManager.isActive()) {
                    inputMethodManager.showSoftInput(searchInput, 0);
                }

            }

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void initListener() {
        searchBackButton.setOnClickListener(this::onBackClicked);

        searchInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is updated on every change, before afterTextChanged updates the
                // keyword.
                setClearButtonVisible(s.length() == 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                onKeywordChanged(s.toString());
            }
        });

        resultsList.setOnLoadMoreListener( () -> onLoadMore());

        typeRadioGroup.setOnCheckedChangeListener((buttonView, checkedId) -> onTypeChanged(buttonView, checkedId));

        clearTextButton.setOnClickListener(v -> clearSearchText(v));

        clearHistoryButton.setOnClickListener(v -> onClearHistoryClicked(v));

        resultsList.setLScrollListener(scrollListener);
        historyList.setLScrollListener(scrollListener);

    }

    @Override
    protected void initView() {

        historyList = contentView.findViewById(ResIds.history_list);
        noResultsView = contentView.findViewById(ResIds.no_result_view);

        TextView historyText = contentView.findViewById(ResIds.history_text);
        historyText.setText(AppContext.getString(StringKeys.history_label));

        TextView noResultsText = contentView.findViewById(ResIds.no_result_text);
        noResultsText.setText(AppContext.getString(StringKeys.no_result_label));

        historyList.setLayoutManager(new LinearLayoutManager(getContext()));

        historyData = new TidalCommonAdapter(new ViewHolderFactory(this), true);
        historyAdapter = new HeaderFooterAdapter(historyData);
        historyList.setAdapter(historyAdapter);

        historyAdapter.addHeaderView(new LPMSSearchHistoryHeaderView(AppContext.context));
        // The footer view is used as the clear-history button, so clicking anywhere on it clears
        // the history.
        clearHistoryButton = new LPMSSearchHistoryFootView(AppContext.context);
        historyAdapter.addFooterView(clearHistoryButton);

        historyList.setPullRefreshEnabled(false);

        resultsList = contentView.findViewById(ResIds.result_list);
        searchBackButton = contentView.findViewById(ResIds.back);
        searchInput = contentView.findViewById(ResIds.search_input);
        searchInput.setHint(AppContext.getString(StringKeys.search_hint));

        clearTextButton = contentView.findViewById(ResIds.clear_text);
        emptyStateView = contentView.findViewById(ResIds.empty_state);

        typeRadioGroup = contentView.findViewById(ResIds.type_group);
        topRadio = contentView.findViewById(ResIds.type_top);
        artistsRadio = contentView.findViewById(ResIds.type_artists);
        tracksRadio = contentView.findViewById(ResIds.type_tracks);
        albumsRadio = contentView.findViewById(ResIds.type_albums);
        playlistsRadio = contentView.findViewById(ResIds.type_playlists);

        topRadio.setText(AppContext.getString(StringKeys.tab_top));
        artistsRadio.setText(AppContext.getString(StringKeys.tab_artists));
        tracksRadio.setText(AppContext.getString(StringKeys.tab_tracks));
        albumsRadio.setText(AppContext.getString(StringKeys.tab_albums));
        playlistsRadio.setText(AppContext.getString(StringKeys.tab_playlists));

        setTipView((TextView) contentView.findViewById(ResIds.tip_text));

        // Without download permission the Top tab is hidden and Artists is selected instead;
        // searchType is set explicitly so a search has a type from the start.
        if(TidalManager.getInstance().isAllowDownload()){
            updateSearchType(topRadio.getId());
            typeRadioGroup.check(topRadio.getId());
        }else{
            topRadio.setVisibility(View.GONE);
            updateSearchType(artistsRadio.getId());
            typeRadioGroup.check(artistsRadio.getId());
        }

        resultsData = new TidalCommonAdapter(new ViewHolderFactory(this), true);
        resultsAdapter = new HeaderFooterAdapter(resultsData);
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        resultsList.setAdapter(resultsAdapter);
        resultsList.setPullRefreshEnabled(false);


        // scheduleRefresh comes after both adapters are built, since refreshContent reads
        // historyData and resultsData.
        TidalSearchHistory.attachSearchFragment(this);
        scheduleRefresh();
    }



    @Override
    public void updateMediaInfo(LPNotification lpNotification) {
        // Transport state and queue changes redraw the results only while the current source is
        // Tidal; a track source change redraws them whatever the source.
        if(lpNotification.getType() == LPNotificationType.TRANSPORT_STATE_CHANGED){
            if("Tidal".equalsIgnoreCase(AppContext.currentSource)){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultsAdapter.notifyDataSetChanged();

                    }
                });
            }
        }else if(lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED){
            if("Tidal".equalsIgnoreCase(AppContext.currentSource)){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }else if (lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED){
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultsAdapter.notifyDataSetChanged();
                }
            });
        }
    }


}
