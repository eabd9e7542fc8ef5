/*
 * Shows one level of a station directory as a pull-to-refresh list. setCurrentItem and setOptions
 * pick the source before the activity is created. A top-level classify page shows the preloaded
 * classifyItem.mCurrList, and every other page builds URLs from its dir item and fetches them.
 * resultCallback filters each reply and hands it to refreshList, which posts the swap to the
 * adapter. Tapping a dir pushes a nested instance of this fragment; tapping a station either plays
 * it or, in alarm mode, passes it to the alarm picker.
 */
package com.galsaza.view.pagesmsccontent.vtuner;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.vtuner.more.VTunerMorePopup;
import com.galsaza.action.vtuner.VTunerActions;
import com.galsaza.action.vtuner.VTunerListCallback;
import com.galsaza.action.vtuner.VTunerUrls;
import com.galsaza.adapter.vtuner.VTunerListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.vtuner.VTunerBaseItem;
import com.galsaza.model.vtuner.VTunerClassifyItem;
import com.galsaza.model.vtuner.VTunerDirItem;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.model.vtuner.VTunerTokerItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ActivityCleaner;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTabVTunerLinks extends FragTabBackBase {

    private TextView titleView = null;
    private TextView emptyLabel = null;
    private Button backButton = null;
    private Button moreButton = null;
    private Resources resources = null;
    private VTunerListAdapter adapter = null;
    /**
     * Created along with the fragment, so its posted runnables run on the looper of the thread
     * that built the fragment; refreshList and update both post through it.
     */
    Handler handler = new Handler();
    /**
     * The last list handed to the adapter. A failed fetch re-shows it, and it becomes null if
     * refreshList receives null.
     */
    private List<VTunerBaseItem> itemList = new ArrayList<>();
    /**
     * Its mCurrList is shown directly on a top-level classify page. setOptions may replace it with
     * null, as nested pages do.
     */
    private VTunerClassifyItem classifyItem = new VTunerClassifyItem();
    private VTunerBaseItem currentItem = null;
    /**
     * fromClassify and isNested together choose between showing preloaded data and fetching.
     * Nested pages are always given false and true.
     */
    private boolean fromClassify = false;
    private boolean isNested = false;
    private String filterKey = "";

    /**
     * Wraps one station as a single-entry radio queue. If the station cannot be converted to an
     * AlbumInfo, it returns after the wait indicator is shown.
     */
    private void onStationClicked(VTunerBaseItem sItem) {
        withWaiting3sShowing();
        List<AlbumInfo> aList = new ArrayList<>();
        VTunerStationItem station = (VTunerStationItem) sItem;
        AlbumInfo albumInfo = VTunerStationItem.covert2AlbumInfo(station);
        if (albumInfo == null)
            return;
        aList.add(albumInfo);

        // The queue record takes the station's title as its name, is marked as radio and has an
        // empty search url.
        SourceItemBase rec = new SourceItemBase();
        rec.Name = albumInfo.title;
        rec.Source = "vTuner";
        rec.SearchUrl = "";
        rec.isRadio = true;

        // In alarm mode the choice is saved instead of being played or recorded in the recent
        // history.
        if (bAlarmMode) {
            pickAlarmMusic(rec, aList);
        } else {
            EventTracker.getInstance().addRecord("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.toFavoriteItem(station));
            // Playback starts at index 0, the queue's only entry.
            PlayQueueHelper.playQueueWindow(rec, aList, 0);
        }
    }

    /**
     * Saves only when the host activity is the alarm music picker; otherwise the built item is
     * dropped.
     */
    private void pickAlarmMusic(SourceItemBase sourceItem, List<AlbumInfo> albumInfos) {
        AlarmContextItem alarmContextItem = new AlarmContextItem(sourceItem.Source, albumInfos);
        alarmContextItem.setName(sourceItem.Name);
        alarmContextItem.setSearchUrl(sourceItem.SearchUrl);
        FragmentActivity activity = getActivity();
        if (activity instanceof AlarmMusicSelectActivity) {
            AlarmMusicSelectActivity alarmMusicSelectActivity = (AlarmMusicSelectActivity) activity;
            alarmMusicSelectActivity.saveAlarmItem(alarmContextItem);
        }
    }

    // 刷新列表视图
    private void refreshList(final List<VTunerBaseItem> items) {
        // Without a handler or an adapter (before initView) the items are dropped. The swap of
        // itemList, adapter data and empty label happens in a posted runnable, so it runs later on
        // the handler's thread and the last post wins.
        if (handler == null) {
            return;
        }
        if (adapter == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
                // The empty label is shown for both null and empty lists.
                if (items != null && items.size() > 0) {
                    emptyLabel.setVisibility(View.GONE);
                } else {
                    emptyLabel.setVisibility(View.VISIBLE);
                }
                itemList = items;
                adapter.setData(itemList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 过滤不需要的项目
     */
    private List<VTunerBaseItem> filterItems(List<VTunerBaseItem> items) {
        // Keeps stations and dirs whose title lacks "Podcasts", drops nulls and all other types,
        // and keeps the order. For example, [Dir "Podcasts", Station A, null, Dir "Music"] gives
        // [Station A, Dir "Music"].
        List<VTunerBaseItem> targetItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            VTunerBaseItem tempItem = null;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                tempItem = items.get(i);
                if (tempItem != null) {
                    if (tempItem.ItemType.equals("Dir")) {
                        VTunerDirItem dirItem = (VTunerDirItem) tempItem;
                        if (!dirItem.Title.contains("Podcasts")) { // 不要显示podcasts项目
                            targetItems.add(tempItem);
                        }
                    } else if (tempItem.ItemType.equals("Station")) {
                        targetItems.add(tempItem);
                    }
                }
            }
        }
        return targetItems;
    }

    /**
     * 复制项目列表
     */
    private List<VTunerBaseItem> copyItems(List<VTunerBaseItem> items) {
        // Returns a new list holding the same item objects; null or empty input gives an empty
        // list.
        List<VTunerBaseItem> targetItems = new ArrayList<>();
        if (items != null && items.size() > 0) {
            targetItems.addAll(items);
        }
        return targetItems;
    }

    /**
     * Shared by every fetch from loadDirList. On success the reply is filtered and shown; on
     * failure itemList is shown again, so the screen keeps its previous content.
     */
    VTunerListCallback resultCallback = new VTunerListCallback() {
        @Override
        public void onSuccess(List<VTunerBaseItem> results) {
            dismissLoadingView();
            List<VTunerBaseItem> items = filterItems(results);
            // In classify mode the shown list is a separate copy of the filtered one.
            if (fromClassify) {
                List<VTunerBaseItem> tempItems = copyItems(items);
                refreshList(tempItems);
            } else {
                refreshList(items);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
            refreshList(itemList);
        }
    };

    /**
     * Fetches only when the current item is typed "Dir" and is a VTunerDirItem; otherwise it
     * returns without a request.
     */
    private void loadDirList() {
        if (currentItem == null) {
            return;
        }
        if (TextUtils.isEmpty(currentItem.ItemType)) {
            return;
        }
        if (!currentItem.ItemType.equals("Dir")) {
            return;
        }

        if (!(currentItem instanceof VTunerDirItem)) {
            return;
        }

        String currUrl = ((VTunerDirItem) currentItem).UrlDir;
        String currBkUrl = ((VTunerDirItem) currentItem).UrlDirBackUp;
        // Both the primary and the backup URL get the encrypted token, an item range of 1 to 1000
        // and fver=3. Recent and favorite URLs are then rebuilt in their own forms.
        String tmpUrl1 = currUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&startitems=1&enditems=1000&fver=3";
        String tmpBkUrl2 = currBkUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&startitems=1&enditems=1000&fver=3";
        // Recent lists drop the item range, and favorite lists add the favorites name and drop
        // fver too. Each URL is checked separately, so the primary and the backup can take
        // different forms.
        if (VTunerUrls.isRecentUrl(currUrl)) {
            tmpUrl1 = currUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&fver=3";
        } else if (VTunerUrls.isFavUrl(currUrl)) {
            tmpUrl1 = currUrl + "&sFavName=My%5F%5FFavorites" + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken();
        }

        if (VTunerUrls.isRecentUrl(currBkUrl)) {
            tmpBkUrl2 = currBkUrl + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken() + "&fver=3";
        } else if (VTunerUrls.isFavUrl(currBkUrl)) {
            tmpBkUrl2 = currBkUrl + "&sFavName=My%5F%5FFavorites" + "&mac=" + VTunerTokerItem.getInstance().getEncryptedToken();
        }

        VTunerActions.fetchLinks(tmpUrl1, tmpBkUrl2, false, resultCallback);
    }

    /**
     * Only takes effect when called before onActivityCreated. type becomes fromClassify, and
     * countyCode is stored as filterKey.
     */
    public void setOptions(boolean type, boolean isNested, String countyCode, VTunerClassifyItem classifyItem) {
        this.fromClassify = type;
        this.isNested = isNested;
        this.filterKey = countyCode;
        this.classifyItem = classifyItem;
    }

    /**
     * Must come before initView and onActivityCreated, which read the item for the title and for
     * the fetch.
     */
    public void setCurrentItem(VTunerBaseItem item) {
        this.currentItem = item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_tab_vtuner_main;
    }

    @Override
    public boolean hasMoreDialog() {
        return false;
    }

    /**
     * Uses adapter, backButton and moreButton, so initView must have run first.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A nested page pops its parent fragment's back stack; otherwise
                // FragmentUtils.popTop is applied to the activity.
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // There is no paging, so load-more ends at once.
                pullToRefreshLayout.loadmoreCompleted();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The pull indicator closes before the reload starts, and the reload shows no
                // loading view.
                pullToRefreshLayout.refreshCompleted();
                loadDirList();
            }
        });
        adapter.setOnItemMoreListener(new VTunerListAdapter.OnItemMoreListener() {
            @Override
            public void onItemMore(int position, VTunerBaseItem item) {
                // The more menu is built for a station item.
                VTunerMorePopup.show(FragTabVTunerLinks.this, (VTunerStationItem) item);
            }
        });
        adapter.setOnItemClickListener(new VTunerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, VTunerBaseItem item) {
                // A dir opens a new instance of this fragment with fromClassify false and isNested
                // true, so it always fetches its own list.
                if (item.ItemType.equals("Dir")) {
                    FragTabVTunerLinks searchFragment = new FragTabVTunerLinks();
                    // The tapped item is passed on only when this page's own item is a classify or
                    // dir item.
                    if (currentItem instanceof VTunerClassifyItem) {
                        searchFragment.setCurrentItem(item);
                        searchFragment.setOptions(false, true, "", null);
                    } else if (currentItem instanceof VTunerDirItem) {
                        searchFragment.setCurrentItem(item);
                        searchFragment.setOptions(false, true, "", null);
                    }

                    // Nested pages go on the parent fragment's stack; top-level pages go into the
                    // activity's vfrag container.
                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), searchFragment, true);
                    } else {
                        FragmentUtils.addFragment(getActivity(), R.id.vfrag, searchFragment, true);
                    }
                } else if (item.ItemType.equals("Station")) {
                    onStationClicked(item);
                }
            }
        });

        // initView hides this button, but a click would open the search page the same way a dir
        // opens.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabVTunerSearchMain mFragTabVTunerSearchMain = new FragTabVTunerSearchMain();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), mFragTabVTunerSearchMain, true);
                } else {
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, mFragTabVTunerSearchMain, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        showContentView(true);
        updateTheme();
    }

    /**
     * Finds the views in cview, sets the title from the current item and creates the adapter;
     * refreshList does nothing until the adapter exists.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        emptyLabel = cview.findViewById(R.id.id_emptylabel);
        titleView = cview.findViewById(R.id.vtitle);
        backButton = cview.findViewById(R.id.vback);
        moreButton = cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.GONE);

        initPageView(cview);

        // Classify items show their classify name and dir items their Title; an item not typed
        // "Dir" is treated as a station.
        if (currentItem != null) {
            if (currentItem.ItemType.equals("Dir")) {
                if (currentItem instanceof VTunerClassifyItem) {
                    titleView.setText(((VTunerClassifyItem) currentItem).strClassifyName);
                } else if (currentItem instanceof VTunerDirItem) {
                    titleView.setText(((VTunerDirItem) currentItem).Title);
                }
            } else {
                titleView.setText(((VTunerStationItem) currentItem).StationName);
            }
        }
        emptyLabel.setText(SkinUtils.getString("vtuner_NO_Result"));
        emptyLabel.setVisibility(View.GONE);

        initPTRBox(cview);
        adapter = new VTunerListAdapter(getActivity());
        vptrList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A top-level classify page shows the preloaded list without a request; every other page
        // fetches. Both paths show the loading view first.
        if (fromClassify && !isNested) {
            showLoadingView();
            refreshList(classifyItem.mCurrList);
        } else {
            showLoadingView();
            loadDirList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityCleaner.clean(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning true consumes every touch on the root view, so taps do not reach views behind
        // this page.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * On a fragment-hide message, redraws the list on the handler's thread. Other messages are
     * ignored, and so is the top-level classify page.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (!(data instanceof MessageMenuObject)) {
            return;
        }

        MessageMenuObject msgObj = (MessageMenuObject) data;
        MessageMenuType type = msgObj.getType();
        if (type != MessageMenuType.TYPE_FRAGMENT_HIDE) {
            return;
        }

        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (fromClassify && !isNested) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateTheme() {
    }
}
