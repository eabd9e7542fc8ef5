/*
 * A full-screen PopupWindow built from dlg_search. Its history list is the same ArrayList that
 * backs the adapter. The history is read from SharedPreferences when the popup is built and
 * written back after each search. search is the single path used by both the keyboard and a tap on
 * an earlier entry: it trims the text, moves it to the front of the history, caps the list, saves
 * it, refreshes the rows, dismisses, and then hands the words to both CategorySelectListener
 * methods. Text changes skip that path and go straight to the text listener.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.model.FileEntry;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page of a music service: a search box over the earlier searches of that service
 * (kept per historyKey, e.g. "qobuz_search", newest first, at most 10). Searching (the keyboard's
 * search key) or picking an earlier search stores the words, hands them to the
 * CategorySelectListener as a FileEntry (label) and closes the page. Every change of the text goes
 * to the OnSearchTextChangedListener.
 */
public class SearchDialog extends PopupWindow {

    /**
     * Name of the preferences file; each historyKey holds one string, with the entries joined by
     * SEPARATOR.
     */
    private static final String PREFS = "search_history";
    private static final String SEPARATOR = "\n";
    private static final int MAX_HISTORY = 10;

    private final Context context;
    private final String historyKey;
    private final EditText searchInput;
    private final ArrayAdapter<String> historyAdapter;
    /**
     * The adapter is built on this same list, so changes made in search appear once
     * notifyDataSetChanged runs.
     */
    private final List<String> history = new ArrayList<>();

    private CategorySelectListener categorySelectListener;
    private OnSearchTextChangedListener searchTextChangedListener;

    public SearchDialog(Context context, String historyKey) {
        super(context);
        this.context = context;
        this.historyKey = historyKey;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dlg_search, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A transparent background drawable, which a PopupWindow needs for touches outside it and
        // the back key to close it.
        setBackgroundDrawable(new ColorDrawable(0));

        searchInput = (EditText) contentView.findViewById(R.id.vsearch_input);
        ListView historyList = (ListView) contentView.findViewById(R.id.vhistory);
        history.addAll(loadHistory());
        historyAdapter = new ArrayAdapter<>(context, R.layout.item_search_history, R.id.vtitle, history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A past entry goes through search like typed text, so picking it also moves it to
                // the front of the history.
                search(history.get(position));
            }
        });
        contentView.findViewById(R.id.vcancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Takes either the keyboard's search action or a hardware Enter key-down, and
                // returns true so the event is consumed; other actions are left to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search(getSearchText());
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
                if (searchTextChangedListener != null) {
                    // Fires on every edit with the raw text, untrimmed and possibly empty, which
                    // search itself would ignore.
                    searchTextChangedListener.onSearchTextChanged(entryOf(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private static FileEntry entryOf(String text) {
        FileEntry entry = new FileEntry();
        entry.label = text;
        return entry;
    }

    /** Searches for text (trimmed; nothing happens when it is empty). */
    private void search(String text) {
        // Trimming means "  jazz " is searched for and stored as "jazz".
        String keyword = text == null ? "" : text.trim();
        if (keyword.isEmpty()) {
            return;
        }
        // remove(Object) drops the first equal entry, so a repeat search moves to the front
        // instead of appearing twice: [a, jazz, b] plus "jazz" becomes [jazz, a, b].
        history.remove(keyword);
        history.add(0, keyword);
        // Drops from the end, so the oldest entries go first; an eleventh search pushes out the
        // entry that was tenth.
        while (history.size() > MAX_HISTORY) {
            history.remove(history.size() - 1);
        }
        saveHistory();
        historyAdapter.notifyDataSetChanged();
        // The popup is closed before the listener runs, so the listener can open another screen on
        // top.
        dismiss();
        if (categorySelectListener != null) {
            FileEntry entry = entryOf(keyword);
            categorySelectListener.onCategorySelected(entry);
            // Both forms get the same entry object, one after the other.
            categorySelectListener.onSelected(entry);
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private List<String> loadHistory() {
        List<String> list = new ArrayList<>();
        String stored = prefs().getString(historyKey, "");
        // With nothing stored the default "" splits into one empty item, which the blank check
        // below skips, so the history starts empty.
        for (String item : stored.split(SEPARATOR)) {
            if (!item.trim().isEmpty()) {
                list.add(item);
            }
        }
        return list;
    }

    private void saveHistory() {
        // apply writes to disk in the background; the in-memory list is already current.
        prefs().edit().putString(historyKey, TextUtils.join(SEPARATOR, history)).apply();
    }

    /** Opens the page over the screen that holds anchor, with the keyboard on the search box. */
    public void showAt(View anchor) {
        // The anchor only supplies the window to show over; with Gravity.TOP and offsets of 0, the
        // page covers the screen from the top.
        showAtLocation(anchor, Gravity.TOP, 0, 0);
        searchInput.requestFocus();
    }

    /**
     * Another name for showAt.
     */
    public void showSearch(View anchor) {
        showAt(anchor);
    }

    /**
     * Another name for showAt.
     */
    public void showDialog(View anchor) {
        showAt(anchor);
    }

    public String getSearchText() {
        return searchInput.getText().toString();
    }

    /** Puts words in the search box, with the cursor at their end. */
    public void setKeyword(String keyword) {
        searchInput.setText(keyword == null ? "" : keyword);
        // Sets the selection to the text's length, after setText has turned null into "".
        searchInput.setSelection(searchInput.getText().length());
    }

    /**
     * Another name for setKeyword.
     */
    public void setInitialText(String text) {
        setKeyword(text);
    }

    public void setHintText(String hint) {
        searchInput.setHint(hint);
    }

    /** Whether a touch outside the page closes it. */
    public void setCancelable(boolean cancelable) {
        // Changes only outside-touch closing; the focusable popup still closes on the back key
        // either way.
        setOutsideTouchable(cancelable);
    }

    public void setCategorySelectListener(CategorySelectListener listener) {
        this.categorySelectListener = listener;
    }

    public void setOnSearchTextChangedListener(OnSearchTextChangedListener listener) {
        this.searchTextChangedListener = listener;
    }

    /** Hears the words searched for. Callers implement one of the two forms; both are called. */
    public interface CategorySelectListener {
        /**
         * Both methods default to doing nothing, so an implementer overrides only the one it uses.
         */
        default void onCategorySelected(FileEntry entry) {
        }

        default void onSelected(FileEntry entry) {
        }
    }

    public interface OnSearchTextChangedListener {
        void onSearchTextChanged(FileEntry entry);
    }
}
