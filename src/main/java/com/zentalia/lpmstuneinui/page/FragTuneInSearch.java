/*
 * Searches TuneIn by keyword and keeps a local search history. A keyword comes from the search
 * action on the keyboard or from a tapped history entry. setKeyword trims it and records it;
 * submitSearch then hides the keyboard and, 200 ms later, hides the tips and history and calls
 * search. search posts the reply to the main thread and into the result adapter. History is held
 * in searchHistory, which the history adapter shows directly. It is written to TuneInManager's
 * preferences under one key after every change and read back by refreshPage. Either a tips view or
 * a no-result view is shown as the result list's header.
 */
package com.zentalia.lpmstuneinui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.media.tunein.TuneInManager;
import com.media.tunein.callback.ListCallback;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.PageRecyclerAdapter;
import com.zentalia.lpmstuneinui.LayoutIds;
import com.zentalia.lpmstuneinui.StringIds;
import com.zentalia.wiimu.common.ViewIds;
import com.zentalia.lpmstuneinui.adapter.TuneInAdapter;
import com.zentalia.lpmstuneinui.adapter.TuneInHistoryAdapter;
import com.zentalia.lpmstuneinui.listener.TuneInItemListener;
import com.zentalia.lpmstuneinui.view.TuneInNoMessageView;
import com.zentalia.lpmstuneinui.view.TuneInSearchTipsView;
import com.zentalia.observer.LPMSNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Tune界面 搜索页面
 */

public class FragTuneInSearch extends FragTuneInBase implements LPDeviceMediaInfoObservable {
    /**
     * Search replies and the delayed submit both run through this main-thread handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private TuneInAdapter resultAdapter;
    private TuneInHistoryAdapter historyAdapter;
    private TuneInSearchTipsView tipsView;
    private TuneInNoMessageView noMessageView;
    /**
     * The same list object is handed to the history adapter, so it is changed in place and never
     * reassigned; it is newest first, and addToHistory keeps one copy of each keyword.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();
    private EditText searchInput;
    private RecyclerView historyList;
    private PageRecyclerAdapter resultRecyclerAdapter;
    private LPRecyclerView resultList;
    private ImageView clearButton;
    private ImageView backButton;
    private TextView emptyText;
    /**
     * Holds the current trimmed keyword; it is used for the no-result message and to drop replies
     * for older searches.
     */
    private String keyword;
    private TextView noMessageText;


    @Override
    public void onNewTuneInNotification(LPMSNotification lpmsNotification) {
        // Type 6 from newTuneIn, which FragTuneInWeb sends after authorizing, reruns the search
        // for the current keyword.
        if (lpmsNotification != null && "newTuneIn".equals(lpmsNotification.getSource()) && lpmsNotification.getType() == 6) {

            KeyboardUtils2.runOnMain(new Runnable() {
                @Override
                public void run() {
                    search();
                }
            });
        }
    }

    /**
     * Moves an existing keyword to the front rather than adding it twice: with history [b, a],
     * adding a gives [a, b]. There is no size limit.
     */
    private void addToHistory(String keyword) {
        searchHistory.remove(keyword);
        searchHistory.add(0, keyword);
        saveHistory();
    }

    /**
     * An empty list is saved, so a later refreshPage finds no history.
     */
    private void clearHistory() {
        searchHistory.clear();
        historyList.setVisibility(View.GONE);
        saveHistory();
    }

    /**
     * refreshPage treats both a null result and an empty result as no history.
     */
    private ArrayList<String> loadHistory() {
        String json = PreferenceUtils.getString(TuneInManager.getInstance().getPreferences(), "TuneIn_local_search_history");
        ArrayList<String> list = JsonUtils.fromJson(json, new TypeToken<ArrayList<String>>() {
        });
        return list;
    }

    /**
     * Hides both tip views and detaches whichever one is the result header.
     */
    private void hideResultViews() {
        noMessageView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        resultRecyclerAdapter.removeHeaderView();
    }


    private void showSearchResults(final List<LPPlayMusicList> list) {
        handler.post(new Runnable() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void run() {
                dismissLoadingView();
                boolean mixedView = false;
                // The mixed-view flag comes only from the first entry's header.
                if (null != list && !list.isEmpty() && null != list.get(0)) {
                    TuneInHeader header = (TuneInHeader) list.get(0).getHeader();
                    if (null != header) {
                        mixedView = header.isMixedView();
                    }
                }
                // After an error the data is set to null, the count becomes 0 and the no-result
                // view is shown.
                resultAdapter.setData(list, mixedView);
                resultRecyclerAdapter.notifyDataSetChanged();

                if (resultAdapter.getItemCount() == 0) {
                    showNoMessage();
                }
            }
        });
    }

    private void search() {
        // An empty or null keyword starts no request and shows no loading view.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        showLoadingView();
        // A reply for a keyword that a newer search has replaced is dropped.
        final String requested = keyword;
        TuneInManager.getInstance().search(keyword, new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                if (!TextUtils.equals(requested, keyword)) return;
                showSearchResults(list);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (!TextUtils.equals(requested, keyword)) return;
                showSearchResults(null);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragTuneInSearch;
    }

    @Override
    protected void refreshPage() {
        // Rebuilds the in-memory history from preferences; it runs whenever the search box becomes
        // empty.
        ArrayList<String> list = loadHistory();
        // Clearing and refilling keeps the list object the history adapter holds.
        searchHistory.clear();

        if (null != list && !list.isEmpty()) {
            historyList.setVisibility(View.VISIBLE);
            searchHistory.addAll(list);
            // The adapter is only notified when there is history; otherwise the list is simply
            // hidden.
            historyAdapter.notifyDataSetChanged();

        } else {
            historyList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; any other action returns false, so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setKeyword(searchInput.getText().toString());
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box hides the clear button and shows the saved history again
                // through refreshPage.
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(View.GONE);
                    refreshPage();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                FragmentHelper.popBackStack(FragTuneInSearch.this);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which reloads the history.
                searchInput.setText("");
            }
        });
        historyAdapter.setListener(new TuneInHistoryAdapter.HistoryListener() {
            @Override
            public void onRemove(int position) {
                removeHistoryItem(position);
            }

            @Override
            public void onSelect(String text) {
                // Choosing an entry moves it to the top of the history, fills the box and searches
                // at once.
                setKeyword(text);
                searchInput.setText(keyword);
                submitSearch();
            }

            @Override
            public void onClear() {
                clearHistory();
            }
        });
    }

    @Override
    protected void initViews() {
        historyList = rootView.findViewById(ViewIds.historyList);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new TuneInHistoryAdapter(getContext().getApplicationContext());
        // The adapter is given searchHistory itself, so later changes to that list show up after a
        // notify.
        historyAdapter.setData(searchHistory);
        historyList.setAdapter(historyAdapter);
        noMessageView = new TuneInNoMessageView(getActivity());
        tipsView = new TuneInSearchTipsView(getActivity());

        TextView txtSearchTips = tipsView.findViewById(ViewIds.searchTipsText);
        txtSearchTips.setText(AppContext.getString(StringIds.searchTips));
        noMessageText = noMessageView.findViewById(ViewIds.noMessageText);
        backButton = rootView.findViewById(ViewIds.backButton);

        emptyText = rootView.findViewById(ViewIds.pageTitleText);
        clearButton = rootView.findViewById(ViewIds.clearButton);
        searchInput = rootView.findViewById(ViewIds.searchInput);
        searchInput.setHint(AppContext.getString(StringIds.searchHint));
        resultList = rootView.findViewById(ViewIds.resultList);

        resultAdapter = new TuneInAdapter(new TuneInItemListener(this));
        resultRecyclerAdapter = new PageRecyclerAdapter(resultAdapter);

        resultList.setLayoutManager(new LinearLayoutManager(AppContext.appContext));
        resultList.setAdapter(resultRecyclerAdapter);

        // The search tips are the result header until the first search.
        showView(tipsView);
        emptyText.setVisibility(View.VISIBLE);
        // Results come as one page, so load-more is never enabled; pull-to-refresh is turned on
        // only by submitSearch.
        resultList.setLoadMoreEnabled(false);
        resultList.setPullRefreshEnabled(false);
        emptyText.setText(AppContext.getString(StringIds.searchHint));
    }

    /**
     * 展示无结果的view
     */
    private void showNoMessage() {
        showView(noMessageView);
        // For a keyword jazz, this is the no-result string followed by jazz in double quotes.
        String msg = AppContext.getString(StringIds.noSearchResult) + "\"" + keyword + "\"";
        noMessageText.setText(msg);
    }

    /**
     * 展示指定的提示view
     */
    private void showView(View view) {
        // Both tip views are hidden first, so only the one passed in is visible and attached as
        // header.
        hideResultViews();
        view.setVisibility(View.VISIBLE);
        resultRecyclerAdapter.setHeaderView(view);
    }

    public void hideKeyboard() {
        searchInput.clearFocus();
        // The application context is used, so this works whatever the fragment's own context is.
        InputMethodManager mInputMethodManager = (InputMethodManager) AppContext.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void removeHistoryItem(int position) {
        // Removes by index, using the position reported by the history adapter.
        searchHistory.remove(position);
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        historyList.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        saveHistory();

        // The list is hidden once the last entry is removed.
        if (searchHistory.isEmpty()) {
            historyList.setVisibility(View.GONE);
        }
    }

    private void saveHistory() {
        // Saved under the same key that loadHistory reads.
        PreferenceUtils.putObject(TuneInManager.getInstance().getPreferences(), "TuneIn_local_search_history", searchHistory);
    }

    /**
     * 界面组件 搜索
     */
    private void submitSearch() {
        hideKeyboard();
        // The search starts 200 ms after the keyboard is asked to hide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultList.requestLayout();
                hideResultViews();
                resultList.setPullRefreshEnabled(true);
                historyList.setVisibility(View.GONE);
                // Clears old tip views and hides history before search shows its loading view.
                search();
            }
        }, 200);
    }

    /**
     * A null or empty value is stored unchanged and not recorded; whitespace such as two spaces
     * trims to empty, is not recorded, and search then returns early.
     */
    private void setKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.trim();
        }

        this.keyword = keyword;
        if (!TextUtils.isEmpty(keyword)) {
            addToHistory(this.keyword);
        }
    }

    @Override
    public void updateMediaInfo(LPNotification lpNotification) {
        // A queue change redraws only while the current source is newTuneIn; source and metadata
        // changes always redraw.
        if (lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            if ("newTuneIn".equalsIgnoreCase(AppContext.currentSource)) {
                KeyboardUtils2.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        resultRecyclerAdapter.notifyDataSetChanged();
                    }
                });
            }
        } else if (lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED
                || lpNotification.getType() == LPNotificationType.META_DATA_CHANGED
        ) {
            KeyboardUtils2.runOnMain(new Runnable() {
                @Override
                public void run() {
                    resultRecyclerAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
