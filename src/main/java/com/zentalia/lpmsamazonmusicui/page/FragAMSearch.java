package com.zentalia.lpmsamazonmusicui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.media.amazon.AmazonMusicManager;
import com.lib.music.callback.SearchCallback;
import com.lib.ui.PairingTypes;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.wiimu.common.ViewIds;
import com.lib.ui.adapter.CompletionCounter;
import com.lib.ui.adapter.ResultAdapter;
import com.lib.ui.config.SearchConstants;
import com.lib.ui.source.ResultSource;
import com.lib.ui.store.HistoryStore;
import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplayamazonmusicsdk.model.PrimeMusicSearchHistoryItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter;

import java.util.List;

/**
 * Search page: the saved history list shows until a search runs, then results show in resultList
 * through wrapperAdapter, with emptyLayout covering both the no-results case and request errors.
 */
public class FragAMSearch extends FragAMBase {
    private LPRecyclerView resultList;
    private RecyclerView historyList;
    private CompletionCounter historyAdapter;
    private EditText searchInput;
    private ImageView backButton;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private HistoryStore historyStore;
    private String keyword;
    private ResultAdapter resultAdapter;
    private WrapperAdapter wrapperAdapter;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return PairingTypes.fragment_search;
    }

    @Override
    protected void loadData() {
        List<PrimeMusicSearchHistoryItem> history = historyStore.getHistory(SearchConstants.SEARCH_TYPE);
        // An empty history hides the list rather than showing an empty one.
        if (history.isEmpty()) {
            historyList.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            historyAdapter.setData(history);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    PrimeMusicSearchHistoryItem searchItem = new PrimeMusicSearchHistoryItem();
                    searchItem.searchDate = System.currentTimeMillis();
                    searchItem.searchKey = searchInput.getText().toString().trim();
                    searchItem.searchType = SearchConstants.SEARCH_TYPE;
                    // A blank key consumes the action, so nothing is stored or searched and the
                    // keyboard stays open.
                    if (TextUtils.isEmpty(searchItem.searchKey)) {
                        return true;
                    }
                    // An entry already in the store is updated rather than added again.
                    if (historyStore.contains(searchItem)) {
                        historyStore.update(searchItem);
                    } else {
                        historyStore.add(searchItem);
                    }
                    KeyboardUtils2.hideKeyboard(getActivity());
                    // doSearch reads the keyword field, not searchItem.searchKey; afterTextChanged
                    // keeps the field matched to the box, trimmed the same way.
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                setKeyword(editable.toString());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils2.hideKeyboard(getActivity());
                FragmentHelper.popBackStack(FragAMSearch.this);
            }
        });

        // Touching the history list drops focus and hides the keyboard. Returning false leaves the
        // touch unconsumed, so the list still scrolls and its rows still take clicks.
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (searchInput != null) {
                    searchInput.clearFocus();
                    InputMethodManager manager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        historyAdapter.setListener(new CompletionCounter.HistoryListener() {
            @Override
            public void onItemClick(String s) {
                // Set before setText so the keyword is in place even before afterTextChanged runs.
                setKeyword(s);
                searchInput.setText(s);
                KeyboardUtils2.hideKeyboard(getActivity());
                doSearch();
            }

            @Override
            public void onClearHistory() {
                historyStore.clear(SearchConstants.SEARCH_TYPE);
                // The store is already empty here, so the list is hidden without reloading.
                historyList.setVisibility(View.GONE);
            }

            @Override
            public void onDeleteItem(PrimeMusicSearchHistoryItem primeMusicSearchHistoryItem) {
                historyStore.delete(primeMusicSearchHistoryItem);
                // Reloading hides the list once the last entry is deleted.
                loadData();
            }
        });
    }

    @Override
    protected void initView() {
        historyStore = new HistoryStore(getActivity());
        historyList = contentView.findViewById(ViewIds.history_list);
        historyList.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchInput = contentView.findViewById(ViewIds.search_input);
        searchInput.setHint(AppContext.getString(StringIds.search_hint));
        backButton = contentView.findViewById(ViewIds.back_button);
        titleText = contentView.findViewById(ViewIds.title_text);
        if (titleText != null) {
            titleText.setText(AppContext.getString(StringIds.search_title));
        }
        View extraStart = contentView.findViewById(ViewIds.title_extra_start);
        View extraEnd = contentView.findViewById(ViewIds.title_extra_end);
        if (extraStart != null) {
            extraStart.setVisibility(View.GONE);
        }
        if (extraEnd != null) {
            extraEnd.setVisibility(View.GONE);
        }
        emptyLayout = contentView.findViewById(ViewIds.empty_layout);
        emptyText = contentView.findViewById(ViewIds.empty_text);
        historyAdapter = new CompletionCounter(getActivity());
        historyList.setAdapter(historyAdapter);
        resultList = contentView.findViewById(ViewIds.result_list);
        resultAdapter = new ResultAdapter(new ResultSource(this));
        wrapperAdapter = new WrapperAdapter(resultAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.setAdapter(wrapperAdapter);
        resultList.setLoadMoreEnabled(false);
    }

    private void setKeyword(String keyword) {
        // Null and "" are kept as they are and anything else is trimmed, so a whitespace-only
        // entry becomes "" and doSearch ignores it.
        this.keyword = !TextUtils.isEmpty(keyword) ? keyword.trim() : keyword;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void doSearch() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        historyList.setVisibility(View.GONE);
        resultList.requestLayout();
        showLoadingView();
        // Old results are cleared before the request, so a failed search leaves the adapter empty
        // and showResults shows the no-results text instead of stale rows.
        resultAdapter.setData(null, "list");
        wrapperAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(View.GONE);
        // The callback may arrive off the main thread; every path in it moves UI work to the main
        // thread before touching views.
        AmazonMusicManager.getInstance().search(keyword, searchCallback);
    }

    /**
     * 搜索结果回调
     */
    SearchCallback searchCallback = new SearchCallback() {
        @Override
        public void onSuccess(LPPlayMusicList lpPlayMusicList) {
            showResults(lpPlayMusicList);
        }

        @Override
        public void onError(Exception e) {
            showResults(null);
        }

        @Override
        public void onFailure(String s) {
            showResults(null);
        }

        @Override
        public void onStatusError(int code) {
            // A 401 gets the unauthorized message, and any other code gets the general request
            // error.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    int res = StringIds.request_error;
                    if (code == 401) {
                        res = StringIds.unauthorized_error;
                    }
                    resultList.refreshComplete(resultAdapter.getItemCount());
                    dismissLoadingView();
                    emptyText.setText(AppContext.getString(res));
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            });

        }
    };

    /**
     * 展示搜索结果
     *
     * @param musicList 歌曲列表
     */
    private void showResults(LPPlayMusicList musicList) {
        KeyboardUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //刷新加载
                resultList.refreshComplete(resultAdapter.getItemCount());
                dismissLoadingView();
                //刷新数据
                if (musicList != null) {
                    resultAdapter.setData(musicList, "list");
                    wrapperAdapter.notifyDataSetChanged();
                }
                //设置提示文案
                if (resultAdapter.getItemCount() == 0) {
                    emptyText.setText(AppContext.getString(StringIds.no_results));
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

    }
}
