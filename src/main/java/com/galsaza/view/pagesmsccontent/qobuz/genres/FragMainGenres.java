/*
 * Shows a checkable list of genres under an "all genres" header row and, on confirm, hands the
 * selection back to the page that opened it. onResume picks a starting list by listType: main-page
 * settings, the Favorites static list or the Purchases static list. It then fetches genres from
 * QobuzApi and carries checked flags over by id. Header and item taps become handler messages that
 * flip flags in genresList and keep allChecked and the header tick in step. Confirm writes the
 * list back to its source, posts a status message and closes the activity after 100 ms.
 */
package com.galsaza.view.pagesmsccontent.qobuz.genres;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.GenresAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.options.favorites.FragQobuzFavorites;
import com.galsaza.view.pagesmsccontent.qobuz.options.purchases.FragQobuzPurchases;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class FragMainGenres extends FragQobuzBase {
    private int listType = 0; // 0:mainPage的分类过滤，1：Favorites的分类过滤，2：Purchases分类过滤
    private ListView listView = null;
    private TextView confirmButton = null;
    private Resources resources = null;
    private GenresAdapter genresAdapter = null;
    private RelativeLayout noneLayout = null;
    private RelativeLayout headerLayout = null;
    private View headerView = null;
    private ImageView checkIcon = null;
    private TextView headerText = null;
    /**
     * Holds GenresItem entries: most methods cast each item to GenresItem, and only the All_Genres
     * branch checks instanceof first. It may be the very list object held by a source, so edits
     * change that list in place.
     */
    private List<QobuzBaseItem> genresList = new ArrayList<>();
    /**
     * Mirrors the header tick. The header click flips it before the All_Genres message is handled.
     */
    private boolean allChecked = false;

    /**
     * Counts unchecked items and returns true only when some, but not all, are unchecked. With 3
     * items, 1 unchecked gives true, while 0 or 3 unchecked give false. A null or empty list also
     * gives false.
     */
    private boolean isPartiallyChecked() {
        boolean isPartially = false;

        if (genresList != null && genresList.size() > 0) {
            int size = genresList.size();

            int unCheckedCount = 0;
            for (int i = 0; i < size; i++) {
                GenresItem genresItem = (GenresItem) genresList.get(i);
                if (!genresItem.bChecked) {
                    unCheckedCount++;
                }
            }

            if (unCheckedCount != 0 && unCheckedCount < size) {
                isPartially = true;
            }
        }

        return isPartially;
    }

    /**
     * Sets every item's bChecked to true in place; set puts the same object back at its index.
     */
    private void checkAllGenres() {
        if (genresList != null && genresList.size() > 0) {
            for (int i = 0; i < genresList.size(); i++) {
                GenresItem item = (GenresItem) genresList.get(i);
                item.bChecked = true;
                genresList.set(i, item);
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages and posted runnables run on the
     * looper of the thread that constructs this fragment. Taps and list refreshes are handled one
     * at a time there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            // Key selects the branch: All_Genres comes from the header row and Other_Genre from an
            // item tap.
            String key = bundle.getString("Key");
            if (key.equals("All_Genres")) {  // 分类过滤-- All
                if (genresList == null || genresList.size() <= 0) {
                    return;
                }

                for (int i = 0; i < genresList.size(); i++) {
                    QobuzBaseItem item = genresList.get(i);
                    if (item instanceof GenresItem) {
                        GenresItem genresItem = (GenresItem) item;
                        // allChecked was already flipped by the header click, so this applies the
                        // new state to every item and to the tick icon.
                        if (allChecked) {
                            checkIcon.setVisibility(View.VISIBLE);
                            genresItem.bChecked = true;
                        } else {
                            checkIcon.setVisibility(View.INVISIBLE);
                            genresItem.bChecked = false;
                        }

                        genresList.set(i, genresItem);
                    }
                }

                genresAdapter.setData(genresList);
                genresAdapter.notifyDataSetChanged();

            } else if (key.equals("Other_Genre")) {  // 分类过滤-- others
                // Curr_Index is the index passed to onItemChecked, used directly as a position in
                // genresList.
                int currIndex = bundle.getInt("Curr_Index");
                if (genresList == null || genresList.size() <= 0) {
                    return;
                }

                GenresItem genresItem = (GenresItem) genresList.get(currIndex);
                genresItem.bChecked = !genresItem.bChecked;
                genresList.set(currIndex, genresItem);

                // After the toggle, a mix of checked and unchecked items clears the header tick.
                // All checked, and also none checked, set it.
                if (isPartiallyChecked()) {
                    allChecked = false;
                    checkIcon.setVisibility(View.INVISIBLE);
                } else {
                    allChecked = true;
                    checkIcon.setVisibility(View.VISIBLE);
                }

                genresAdapter.setData(genresList);
                genresAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Posts rather than updating at once, so the adapter refresh runs on the handler's looper
     * whichever thread calls it, including the QobuzApi callback.
     */
    private void refreshGenresAsync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                genresAdapter.setData(genresList);
                genresAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * When no mix of checked and unchecked exists, Favorites and Purchases lists are forced to all
     * checked, so an all-unchecked list there starts fully selected. The main-page list is left as
     * it is. A null source leaves genresList null and only shows the tick.
     */
    private void initList() {
        allChecked = false;
        if (listType == 1) {
            // Shares the static list by reference, so later toggles change it directly even before
            // confirm.
            genresList = FragQobuzFavorites.genreList;
        } else if (listType == 2) {
            genresList = FragQobuzPurchases.purchasedItems;
        } else {
            genresList = PlaybackSettingsManager.getInstance().getGenres();
        }

        if (genresList != null) {
            if (isPartiallyChecked()) {
                allChecked = false;
                checkIcon.setVisibility(View.INVISIBLE);
            } else {
                allChecked = true;
                checkIcon.setVisibility(View.VISIBLE);
                if (listType == 2 || listType == 1) {
                    checkAllGenres();
                }
            }

            refreshGenresAsync();
        } else {
            allChecked = true;
            checkIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the user's choices across a refresh: each fetched item takes bChecked from the current
     * item with the same id, then the fetched list replaces genresList. Example: current [A
     * checked, B unchecked] and fetched [B, C] give B unchecked and C with its fetched flag, and A
     * is dropped. An empty current list is simply replaced, and null or empty input changes
     * nothing. The cost is fetched size times current size.
     */
    private void mergeCheckedState(List<QobuzBaseItem> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        if (genresList == null || genresList.size() <= 0) {
            genresList = items;
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            GenresItem genresItemNew = (GenresItem) items.get(i);

            for (int j = 0; j < genresList.size(); j++) {
                GenresItem genresItem = (GenresItem) genresList.get(j);
                if (genresItemNew.id.equals(genresItem.id)) {
                    genresItemNew.bChecked = genresItem.bChecked;
                    items.set(i, genresItemNew);
                    break;
                }
            }
        }

        genresList = items;
    }

    /**
     * Saves the selection to the source chosen by listType and notifies observers with the
     * matching MessageType.
     */
    private void confirmSelection() {
        MessageItem messageItem;
        if (listType == 1) {
            messageItem = new MessageItem(MessageType.Type_Favorites_Filter_Genres);
            FragQobuzFavorites.genreList = genresList;
        } else if (listType == 2) {
            messageItem = new MessageItem(MessageType.Type_Purchases_Filter_Genres);
            FragQobuzPurchases.purchasedItems = genresList;
        } else {
            messageItem = new MessageItem(MessageType.Type_MainPage_Filter_Genres);
            // For the main page, an empty list returns without notifying or closing the page.
            if (genresList == null || genresList.size() <= 0) {
                return;
            }

            int size = genresList.size();
            int checkedCount = 0;
            for (int i = 0; i < size; i++) {
                GenresItem genresItem = (GenresItem) genresList.get(i);
                if (genresItem.bChecked) {
                    checkedCount++;
                }
            }

            // Confirming with nothing checked saves every genre as checked instead of an empty
            // filter.
            if (checkedCount <= 0) {
                checkAllGenres();
            }

            PlaybackSettingsManager.getInstance().setGenres(genresList);
        }

        notifyStatusAndFinish(messageItem);
    }

    /**
     * On success it merges check states and refreshes. On failure nothing happens, so the list set
     * by initList stays.
     */
    private void loadGenres() {
        QobuzApi.fetchGenres(new QobuzApi.QobuzListCallback() {
            @Override
            public void onSuccess(List<QobuzBaseItem> items) {
                if (items != null && items.size() > 0) {
                    mergeCheckedState(items);
                }

                refreshGenresAsync();
            }

            @Override
            public void onFailure(Throwable e, int responseCode) {

            }
        });
    }

    /**
     * Runs after 100 ms on the handler's looper. finish is skipped when getActivity returns null.
     */
    private void notifyStatusAndFinish(final MessageItem messageItem) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QobuzObervableInstaller.me().notifyQobuzStatus(messageItem);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 100);
    }

    @Override
    public void bindSlots() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        noneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving for the main page. For Favorites or Purchases, toggles are
                // already in the shared static list.
                getActivity().finish();
            }
        });

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipped before sending so the All_Genres handler applies the new state.
                allChecked = !allChecked;
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("Key", "All_Genres");
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

        genresAdapter.setOnItemCheckedListener(new GenresAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(int index) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("Key", "Other_Genre");
                bundle.putInt("Curr_Index", index);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.setupView(cview, true);
        confirmButton.setBackgroundColor(ThemeColors.accentColor);
        headerText.setTextColor(ThemeColors.sectionColor);

        Drawable drawable = SkinUtils.getTintDrawable("global_choice_an_w", ThemeColors.sliderColor);
        // When no tinted drawable comes back, checkIcon keeps its existing background.
        if (drawable != null) {
            checkIcon.setBackground(drawable);
        }
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        listView = (ListView) cview.findViewById(R.id.vlist);
        confirmButton = (TextView) cview.findViewById(R.id.vconfirm);

        // head的初始化
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_genres_header, null);

        noneLayout = (RelativeLayout) headerView.findViewById(R.id.vnonelayout);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.vheaderlayout);
        headerText = (TextView) headerView.findViewById(R.id.vtxt1);
        checkIcon = (ImageView) headerView.findViewById(R.id.vicon);
        headerText.setText(SkinUtils.getString("qobuz_All_Genres").toUpperCase());

        // The header takes ListView position 0, so ListView positions run one ahead of the
        // adapter's positions.
        listView.addHeaderView(headerView);   // 填加head
        confirmButton.setText(SkinUtils.getString("qobuz_Confirm"));

        genresAdapter = new GenresAdapter(getActivity());
        listView.setAdapter(genresAdapter);

        initPageView(cview);
    }

    /**
     * Must be set before onResume runs initList; any value other than 1 or 2 selects the main-page
     * source.
     */
    public void setListType(int type) {
        listType = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_main_genres;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initList runs first so mergeCheckedState has current flags to copy when the fetch
        // returns.
        initList();
        loadGenres();
    }
}
