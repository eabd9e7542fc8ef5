/*
 * Runs a Ximalaya search screen with three result tabs: albums, a second tab filled by the
 * radio-station search, and voices. All three are shown through one shared XmlySearchResultAdapter
 * whose type is switched per tab. A keyword picked in the SearchDialog resets all paging and
 * searches the current tab. Each tab keeps its own page number, has-more flag and growing result
 * list, while the keyword and one loading flag are shared, so only one request runs at a time.
 * Replies come through three XmlyListCallback fields that post their work to the fragment's
 * Handler, append to that tab's list, and show it only if that tab is still selected.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.action.ximalaya.XmlyListCallback;
import com.galsaza.adapter.ListScrollListener;
import com.galsaza.adapter.xmly.XmlySearchResultAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.FileEntry;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListDetailItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListHotItem;
import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewZhiboStationItemInfo;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.UserPhoneInfo;
import com.galsaza.view.dlg.SearchDialog;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei.FragTabXmlyNewAlbumListDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

///
/// 喜马拉雅
///
public class FragTabXmlyNewSearchMain extends FragTabXmlyNewBase
{
    private Button moreButton;
    private Button backButton;
    private TextView titleView;
    /**
     * "No results" hint, shown by a callback when the tab's list is empty after a reply; every
     * search method hides it first.
     */
    private TextView emptyHintView;
    /**
     * Pinned copy of the tab bar, hidden at start and shown by the scroll listener only while the
     * search-box header is scrolled out of view.
     */
    private LinearLayout tabHostLayout;
    private RadioGroup tabRadioGroup;
    private RadioButton albumTab;
    private RadioButton personTab;
    private RadioButton voiceTab;

    /**
     * Prompt shown before the first search; its text and icon are chosen in initView from the
     * Wi-Fi state, and a search that shows the loading view hides it.
     */
    private TextView searchMsgView;

    private RelativeLayout searchBox;
    private RelativeLayout searchBoxContainer;
    Button searchButton;
    /**
     * Created in onCreate, before onCreateView, so bindSlots can register its listener; choosing
     * an entry starts a fresh search.
     */
    private SearchDialog searchHistoryMenu;

    /**
     * Second list header holding a copy of the tab bar; its buttons are looked up with the same
     * ids as the pinned tabs, so selectTab accepts a checked id from either group.
     */
    private View headerView = null;
    private LinearLayout headerTabLayout = null;
    private RadioGroup headerRadioGroup = null;
    private RadioButton headerAlbumTab;
    private RadioButton headerPersonTab;
    private RadioButton headerVoiceTab;

    /**
     * Set in onCreate and cleared by the first onActivityCreated, so the start-up search can run
     * once per fragment instance and not on each view recreation.
     */
    private boolean pendingInitialSearch = false;
    /**
     * One flag for all three tabs: set just before a request goes out and cleared in the posted
     * Runnable of whichever callback replies; any search call made meanwhile returns at its
     * loading check without sending anything.
     */
    private boolean loading = false;
    /**
     * Pages are 1-based and kept per tab; they go back to 1 in resetPaging or when a search method
     * sees a new keyword, and load-more advances one only when that tab's has-more flag is set.
     */
    private int albumPage = 1;
    private int personPage = 1;
    private int voicePage = 1;
    /**
     * Last keyword sent, shared by the three tabs; a search method that receives the same keyword
     * keeps the tab's page, and a different one resets it.
     */
    private String keyword = "";
    private String defaultKeyword = "";
    private final int pageSize = 50;
    /**
     * Created when the fragment is constructed; callbacks and adapter updates are posted through
     * it, so views and the fields below are changed on its looper's thread.
     */
    private Handler handler = new Handler();

    /**
     * 0 albums, 1 second tab, 2 voices; the index matches the child order of both radio groups and
     * the type passed to adapter.setType.
     */
    private int currentTab = 0;
    /**
     * Results gathered across pages, one list per tab; null until the tab's first successful
     * reply, which adopts the reply's own list, after which pages are appended, and resetPaging
     * only empties it.
     */
    private List<XmlyNewBaseItem> albumItems;
    private List<XmlyNewBaseItem> personItems;
    private List<XmlyNewBaseItem> voiceItems;
    /**
     * True when the tab's last reply held at least one item; false after an empty reply or
     * resetPaging.
     */
    private boolean albumHasMore = false;
    private boolean personHasMore = false;
    private boolean voiceHasMore = false;

    private Resources resources = null;

    public FragTabXmlyNewSearchMain()
    {

    }

    /**
     * Searches albums for the keyword; a new keyword resets the album page.<br>
     * An empty keyword only completes the load-more state and shows a toast.
     */
    private void searchAlbums(String keyword, boolean auto)
    {
        // Hidden before the loading check, so the hint goes away even when this call is refused.
        emptyHintView.setVisibility(View.GONE);
        // Another request, for any tab, is still running; this call is dropped, and that request's
        // callback reruns the selected tab through loadSelectedTab.
        if (loading)
            return;
        // Callers in this class pass false for auto, so the cache clear here and the loading view
        // below run on each album search.
        if (!auto)
        {
            clearImageCache();
        }
        tabRadioGroup.setVisibility(View.VISIBLE);

        // A different keyword starts again from page 1. Clearing the adapter is posted so the old
        // rows vanish before the new reply arrives. With the same keyword albumPage is kept, which
        // is how load-more asks for the next page.
        if (!keyword.equals(this.keyword))
        {
            this.albumPage = 1;
            this.keyword = keyword;
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // The list or its adapter may not exist yet if this runs before
                    // onActivityCreated has set the adapter.
                    if (null == vptrList)
                        return;
                    XmlySearchResultAdapter adapter = getResultAdapter();
                    if (null == adapter)
                        return;
                    if (null != adapter.getItems())
                    {
                        adapter.getItems().clear();
                    }
                    // Unlike the other two tabs, the album search also drops the adapter's list
                    // reference after clearing it.
                    adapter.setItems(null);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // The check uses the stored keyword trimmed, so a blank keyword sends no request and
        // leaves loading false.
        if (this.keyword.trim().length() == 0)
        {
            // Completion is posted after 100 ms instead of called directly, and it ends the
            // load-more indicator that onLoadMore may have started.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    vptrBox.loadmoreCompleted();
                }
            }, 100);

            WAApplication.instance.showToast(getActivity(), true, defaultKeyword);
            return;
        }
        // Set only once a real request is about to go out; both methods of albumCallback clear it
        // again.
        loading = true;

        if (!auto)
        {
            vptrList.setVisibility(View.VISIBLE);
            searchMsgView.setVisibility(View.GONE);
            showLoadingView();
        }

        // Asks for albumPage with pageSize results per page; the reply goes to albumCallback,
        // which appends it to albumItems.
        XimalayaActions.searchAlbums(this.keyword, 0, albumPage, pageSize, albumCallback);
    }

    /**
     * Follows the same steps as searchAlbums for the second tab, with these differences: it always
     * clears the image cache and shows the loading view, it does not make the pinned radio group
     * visible, and after clearing the adapter's list it keeps the reference. Its request goes to
     * XimalayaActions.searchRadioStations with the reply on personCallback.
     */
    private void searchPersons(String keyword)
    {
        emptyHintView.setVisibility(View.GONE);
        if (loading)
            return;
        clearImageCache();

        if (!keyword.equals(this.keyword))
        {
            this.personPage = 1;
            this.keyword = keyword;
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null == vptrList)
                        return;
                    XmlySearchResultAdapter adapter = getResultAdapter();
                    if (null == adapter)
                        return;
                    if (null != adapter.getItems())
                    {
                        adapter.getItems().clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (this.keyword.trim().length() == 0)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    vptrBox.loadmoreCompleted();
                }
            }, 100);
            WAApplication.instance.showToast(getActivity(), true, defaultKeyword);
            return;
        }
        loading = true;

        vptrList.setVisibility(View.VISIBLE);
        searchMsgView.setVisibility(View.GONE);
        showLoadingView();

        // Uses personPage; whether the reply holds items decides if the next load-more advances
        // it.
        XimalayaActions.searchRadioStations(this.keyword, this.personPage, pageSize, personCallback);
    }

    /**
     * Follows the same steps as searchPersons for the voice tab, using voicePage and sending its
     * request through XimalayaActions.searchVoices, whose reply goes to voiceCallback.
     */
    private void searchVoices(String keyword)
    {
        emptyHintView.setVisibility(View.GONE);
        if (loading)
            return;
        clearImageCache();

        if (!keyword.equals(this.keyword))
        {
            this.voicePage = 1;
            this.keyword = keyword;
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null == vptrList)
                        return;
                    XmlySearchResultAdapter adapter = getResultAdapter();
                    if (null == adapter)
                        return;
                    if (null != adapter.getItems())
                    {
                        adapter.getItems().clear();
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        if (this.keyword.trim().length() == 0)
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    vptrBox.loadmoreCompleted();
                }
            }, 100);
            WAApplication.instance.showToast(getActivity(), true, defaultKeyword);
            return;
        }
        loading = true;

        vptrList.setVisibility(View.VISIBLE);
        searchMsgView.setVisibility(View.GONE);
        showLoadingView();

        // Same page rule as the other tabs: an empty reply clears voiceHasMore, so the next
        // load-more repeats this page.
        XimalayaActions.searchVoices(this.keyword, 0, this.voicePage, pageSize, voiceCallback);
    }

    /**
     * Maps a checked radio id to a tab index and shows that tab's cached list, starting a search
     * only when the cache is null or empty. Ids from either group match, because both were looked
     * up with the same R.id values.
     */
    private void selectTab(int id)
    {
        if (id == albumTab.getId())
        {
            currentTab = 0;
            if (albumItems != null && albumItems.size() > 0)
            {
                updateAdapterItems(currentTab, albumItems);
            }
            else
            {
                // The empty or null cache still goes to the adapter, so the previous tab's rows
                // disappear before the search starts; if a request is running that search is
                // dropped and the running request's callback repeats this selection.
                updateAdapterItems(currentTab, albumItems);
                searchAlbums(keyword, false);
            }
        }
        else if (id == personTab.getId())
        {
            currentTab = 1;
            if (personItems != null && personItems.size() > 0)
            {
                updateAdapterItems(currentTab, personItems);
            }
            else
            {
                updateAdapterItems(currentTab, personItems);
                searchPersons(keyword);
            }
        }
        else if (id == voiceTab.getId())
        {
            currentTab = 2;
            if (voiceItems != null && voiceItems.size() > 0)
            {
                updateAdapterItems(currentTab, voiceItems);
            }
            else
            {
                updateAdapterItems(currentTab, voiceItems);
                searchVoices(keyword);
            }
        }
    }

    /**
     * A reply for tab arrives after another tab was picked, whose search the loading flag refused:
     * that tab is shown or searched now, and true is returned.
     */
    private boolean loadSelectedTab(int tab)
    {
        if (currentTab == tab)
            return false;
        // Reads the pinned group's child at currentTab, so it needs that group's children to be
        // the three tabs in index order. Example: an album reply arrives while currentTab is 2.
        // The albums are already stored in albumItems, this returns true, and selectTab for the
        // voice tab shows its cache or, now that loading is false, searches voices.
        selectTab(tabRadioGroup.getChildAt(currentTab).getId());
        return true;
    }

    /**
     * Called when the dialog picks a keyword, before the search call. It empties the lists in
     * place rather than nulling them, so later replies append into the same list objects.
     */
    private void resetPaging()
    {
        albumPage = 1;
        personPage = 1;
        voicePage = 1;
        albumHasMore = false;
        personHasMore = false;
        voiceHasMore = false;
        if (albumItems != null)
        {
            albumItems.clear();
        }
        if (personItems != null)
        {
            personItems.clear();
        }
        if (voiceItems != null)
        {
            voiceItems.clear();
        }
    }

    /**
     * Runs once per inflated view, from onCreateView. It finds the views, fills their text from
     * SkinUtils and builds the two list headers, which must exist before onActivityCreated
     * attaches the adapter.
     */
    @Override
    public void initView()
    {
        resources = WAApplication.instance.getResources();
        defaultKeyword = "";
        moreButton = (Button) cview.findViewById(R.id.vmore);
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        emptyHintView = (TextView) cview.findViewById(R.id.vemptyHint);
        moreButton.setVisibility(View.GONE);
        initPageView(cview);
        tabHostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
        tabRadioGroup = (RadioGroup) cview.findViewById(R.id.radiogroup);
        albumTab = (RadioButton) cview.findViewById(R.id.radio_one);
        personTab = (RadioButton) cview.findViewById(R.id.radio_two);
        voiceTab = (RadioButton) cview.findViewById(R.id.radio_three);
        albumTab.setText(SkinUtils.getString("ximalaya_Album"));
        personTab.setText(SkinUtils.getString("ximalaya_Person"));
        voiceTab.setText(SkinUtils.getString("ximalaya_Voice"));
        searchMsgView = (TextView) cview.findViewById(R.id.vsearch_msg);
        emptyHintView.setText(SkinUtils.getString("ximalaya_No_Results"));
        initPTRBox(cview);

        // Only whether Wi-Fi is switched on is checked, and only here; the message is not updated
        // if that changes later.
        boolean isWifiOpen = ((WifiManager) WAApplication.instance.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        // 如果打开
        if (isWifiOpen)
        {
            String worldSpace = UserPhoneInfo.getWorldSpace();
            String searchl1 = SkinUtils.getString("ximalaya_Search") + worldSpace + SkinUtils.getString("ximalaya_your_favorite_voice_n");
            String searchl2 = SkinUtils.getString("ximalaya_Search_for") + worldSpace + SkinUtils.getString("ximalaya_albums_people_voice");

            // Html.fromHtml renders the two strings as two lines, the second one gray through the
            // font tag.
            searchMsgView.setText(Html.fromHtml(String.format("%s <br> %s", searchl1, "<font color=#999999>" + searchl2 + "</font>")));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_available_search);
            // setCompoundDrawables uses the bounds as given, so they are set to the drawable's
            // minimum size before it is placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, drawable, null, null);
        }
        // 如果没打开
        else
        {
            searchMsgView.setText(SkinUtils.getString("search_Search_isn_t_available_the_phone_isn_t_connect_to_the_Internet"));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_not_available_search);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            searchMsgView.setCompoundDrawables(null, drawable, null, null);
        }

        // Added first, so the search box is list position 0; the scroll listener depends on this.
        View searchHeader = View.inflate(getActivity(), R.layout.item_ttpod_search_box, null);
        searchBox = (RelativeLayout) searchHeader.findViewById(R.id.vsearch_box);
        searchBoxContainer = (RelativeLayout) searchHeader.findViewById(R.id.relayout1);
        searchButton = (Button) searchHeader.findViewById(R.id.vearch_btn);
        // Shows the chosen keyword once onCategorySelected sets it, and the gray hint until then.
        searchButton.setTextColor(Color.BLACK);
        searchButton.setHintTextColor(WAApplication.instance.getResources().getColor(R.color.gray));
        searchButton.setHint(SkinUtils.getString("search_Search"));
        vptrList.addHeaderView(searchHeader);

        // Second header with its own copy of the tab bar; it stays hidden until a keyword is
        // chosen in the dialog.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_radiogroup_3_radiobtns, null);
        headerAlbumTab = (RadioButton) headerView.findViewById(R.id.radio_one);
        headerPersonTab = (RadioButton) headerView.findViewById(R.id.radio_two);
        headerVoiceTab = (RadioButton) headerView.findViewById(R.id.radio_three);
        headerTabLayout = (LinearLayout) headerView.findViewById(R.id.tabhost_layout);
        headerRadioGroup = (RadioGroup) headerView.findViewById(R.id.radiogroup);
        ((RadioButton) headerRadioGroup.getChildAt(0)).setText(SkinUtils.getString("ximalaya_Album"));
        ((RadioButton) headerRadioGroup.getChildAt(1)).setText(SkinUtils.getString("ximalaya_Person"));
        ((RadioButton) headerRadioGroup.getChildAt(2)).setText(SkinUtils.getString("ximalaya_Voice"));
        headerTabLayout.setVisibility(View.GONE);
        vptrList.addHeaderView(headerView);

        // The pinned bar and the empty hint both start hidden; the scroll listener and the
        // callbacks reveal them.
        tabHostLayout.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.GONE);
        titleView.setText(SkinUtils.getString("ximalaya_XIMALAYA_SEARCH"));
    }

    /**
     * Posts a switch of the shared adapter to the given tab type and list; selectTab uses it so
     * that changing tabs shows cached results without a new request. A null list is passed to the
     * adapter as it is.
     */
    private void updateAdapterItems(final int tabIndex, final List<XmlyNewBaseItem> items)
    {
        if (handler == null)
            return;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                emptyHintView.setVisibility(View.GONE);
                XmlySearchResultAdapter adapter = getResultAdapter();
                if (null == adapter)
                    return;
                adapter.setType(tabIndex);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles album replies; both methods do their work in a posted Runnable, so fields and views
     * are changed on the handler's thread.
     */
    final XmlyListCallback albumCallback = new XmlyListCallback()
    {
        @Override
        public void onSuccess(XmlyNewAlbumListItem albumListItem, final List<XmlyNewBaseItem> items)
        {
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared first, so that loadSelectedTab below can start a search for the tab
                    // that is now selected.
                    loading = false;
                    dismissLoadingView();
                    // Any non-empty reply counts as more being available, whatever its size. For
                    // example, a reply of 12 items with pageSize 50 still lets the next load-more
                    // ask for the next page.
                    if (items != null && items.size() > 0)
                    {
                        albumHasMore = true;
                    }
                    else
                    {
                        albumHasMore = false;
                    }
                    loadmoreCompleted();
                    // The first reply's list becomes albumItems itself; later pages are appended,
                    // so replies of 50 and then 50 give 100 rows.
                    List<XmlyNewBaseItem> adapterItems = albumItems;
                    if (adapterItems == null)
                    {
                        adapterItems = items;
                    }
                    else
                    {
                        adapterItems.addAll(items);
                    }

                    // The hint follows the album list even when another tab is now on screen.
                    if (adapterItems != null && adapterItems.size() > 0)
                    {
                        emptyHintView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    albumItems = adapterItems;
                    XmlySearchResultAdapter adapter = getResultAdapter();
                    // A true return means the user has moved to another tab; the album rows stay
                    // in albumItems but are not shown.
                    if (null == adapter || loadSelectedTab(0))
                        return;
                    adapter.setType(0);
                    adapter.setItems(albumItems);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable)
        {
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loading = false;
                    dismissLoadingView();
                    loadmoreCompleted();
                    // The selected tab is rerun first; otherwise any cached rows stay shown, and
                    // only an empty cache shows the hint.
                    if (loadSelectedTab(0))
                        return;
                    if (albumItems != null && albumItems.size() > 0)
                    {
                        emptyHintView.setVisibility(View.GONE);
                        XmlySearchResultAdapter adapter = getResultAdapter();
                        if (null == adapter)
                            return;
                        adapter.setType(0);
                        adapter.setItems(albumItems);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Handles replies for the second tab the same way albumCallback does, using personItems,
     * personHasMore and adapter type 1.
     */
    final XmlyListCallback personCallback = new XmlyListCallback()
    {
        @Override
        public void onSuccess(XmlyNewAlbumListItem albumListItem, final List<XmlyNewBaseItem> items)
        {
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loading = false;
                    dismissLoadingView();
                    if (items != null && items.size() > 0)
                    {
                        personHasMore = true;
                    }
                    else
                    {
                        personHasMore = false;
                    }
                    loadmoreCompleted();
                    List<XmlyNewBaseItem> adapterItems = personItems;
                    if (adapterItems == null)
                    {
                        adapterItems = items;
                    }
                    else
                    {
                        adapterItems.addAll(items);
                    }

                    if (adapterItems != null && adapterItems.size() > 0)
                    {
                        emptyHintView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    personItems = adapterItems;
                    XmlySearchResultAdapter adapter = getResultAdapter();
                    // Tab index 1 here must match the position of the second button in the pinned
                    // group.
                    if (null == adapter || loadSelectedTab(1))
                        return;
                    adapter.setType(1);
                    adapter.setItems(personItems);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable)
        {
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loading = false;
                    dismissLoadingView();
                    loadmoreCompleted();
                    if (loadSelectedTab(1))
                        return;
                    if (personItems != null && personItems.size() > 0)
                    {
                        emptyHintView.setVisibility(View.GONE);
                        XmlySearchResultAdapter adapter = getResultAdapter();
                        if (null == adapter)
                            return;
                        adapter.setType(1);
                        adapter.setItems(personItems);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Handles voice replies the same way albumCallback does, using voiceItems, voiceHasMore and
     * adapter type 2.
     */
    final XmlyListCallback voiceCallback = new XmlyListCallback()
    {
        @Override
        public void onSuccess(XmlyNewAlbumListItem albumListItem, final List<XmlyNewBaseItem> items)
        {
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loading = false;
                    dismissLoadingView();
                    if (items != null && items.size() > 0)
                    {
                        voiceHasMore = true;
                    }
                    else
                    {
                        voiceHasMore = false;
                    }
                    loadmoreCompleted();
                    List<XmlyNewBaseItem> adapterItems = voiceItems;
                    if (adapterItems == null)
                    {
                        adapterItems = items;
                    }
                    else
                    {
                        adapterItems.addAll(items);
                    }
                    if (adapterItems != null && adapterItems.size() > 0)
                    {
                        emptyHintView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                    voiceItems = adapterItems;
                    XmlySearchResultAdapter adapter = getResultAdapter();
                    // Tab index 2 here must match the position of the third button in the pinned
                    // group.
                    if (null == adapter || loadSelectedTab(2))
                        return;
                    adapter.setType(2);
                    adapter.setItems(voiceItems);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable)
        {
            if (handler == null)
                return;
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    loading = false;
                    dismissLoadingView();
                    loadmoreCompleted();
                    if (loadSelectedTab(2))
                        return;
                    if (voiceItems != null && voiceItems.size() > 0)
                    {
                        emptyHintView.setVisibility(View.GONE);
                        XmlySearchResultAdapter adapter = getResultAdapter();
                        if (null == adapter)
                            return;
                        adapter.setType(2);
                        adapter.setItems(voiceItems);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        emptyHintView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Called on every onCreateView, so theme colors are applied again even when the view is
     * reused.
     */
    @Override
    public void initUtils()
    {
        updateTheme();
    }

    /**
     * Runs only when the view is first inflated. It wires back navigation, the two mirrored tab
     * groups, the search dialog, pull-to-refresh and the scroll listener.
     */
    @Override
    public void bindSlots()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                FragmentUtils.popTop(getActivity());
            }
        });

        // Checking the matching pinned button fires the pinned group's listener, which runs
        // selectTab again for the same id. It then finds the header button already checked, so the
        // mirroring stops there. Any search started by the first call makes the second one return
        // at its loading check.
        headerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                cancelPendingSearch();
                selectTab(checkedId);
                RadioButton radioButton = (RadioButton) tabRadioGroup.getChildAt(currentTab);
                if (radioButton != null)
                {
                    radioButton.setChecked(true);
                }
            }
        });

        // Mirrors into the header group the same way, so both bars always show the same checked
        // tab.
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                selectTab(checkedId);
                RadioButton radioButton = (RadioButton) headerRadioGroup.getChildAt(currentTab);
                if (radioButton != null)
                {
                    radioButton.setChecked(true);
                }
            }
        });

        // A chosen entry starts a fresh search: paging and all three caches are reset, and only
        // the current tab is searched. The other tabs fetch when they are selected, because their
        // caches are now empty.
        searchHistoryMenu.setCategorySelectListener(new SearchDialog.CategorySelectListener()
        {

            @Override
            public void onCategorySelected(FileEntry item)
            {
                cancelPendingSearch();
                // The header copy of the tab bar first appears with the first search.
                headerTabLayout.setVisibility(View.VISIBLE);
                resetPaging();
                searchButton.setText(item.label);
                if (currentTab == 0)
                {
                    searchAlbums(item.label, false);
                }
                else if (1 == currentTab)
                {
                    searchPersons(item.label);
                }
                else if (2 == currentTab)
                {
                    searchVoices(item.label);
                }
            }
        });

        searchBox.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The dialog is shown anchored to the tapped search box.
                searchHistoryMenu.showSearch(v);
                cancelPendingSearch();
            }
        });

        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout)
            {
                if (handler == null)
                    return;
                // Posted, so it runs after Runnables already queued by callbacks, which are what
                // clear loading.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // While a request runs, the gesture is ended at once rather than sending
                        // another request.
                        if (loading)
                        {
                            pullToRefreshLayout.loadmoreCompleted();
                            return;
                        }
                        if (currentTab == 0)
                        {
                            // The page advances only when this tab's last reply held items.
                            // Example: page 1 returned rows, so albumPage becomes 2 and page 2 is
                            // requested. With albumHasMore false, the same page is asked for
                            // again.
                            if (albumHasMore)
                            {
                                albumPage++;
                            }
                            // The keyword is unchanged, so searchAlbums keeps the page just
                            // advanced.
                            searchAlbums(keyword, false);
                        }
                        else if (1 == currentTab)
                        {
                            if (personHasMore)
                            {
                                personPage++;
                            }
                            searchPersons(keyword);
                        }
                        else if (2 == currentTab)
                        {
                            if (voiceHasMore)
                            {
                                voicePage++;
                            }
                            searchVoices(keyword);
                        }
                    }
                });
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
            {
                // Pull-down only ends the indicator; results reload only through a new keyword or
                // load-more.
                pullToRefreshLayout.refreshCompleted();
            }
        });

        vptrList.setOnScrollListener(new ListScrollListener()
        {
            @Override
            public void onScrollStateChange(AbsListView view, int scrollState)
            {
            }

            // first is the list position of the top visible row, counting headers. Position 0 is
            // the search box, so the pinned bar appears once the search box is out of view.
            @Override
            public void onListScroll(AbsListView view, int first, int count, int totalCount)
            {
                // the pinned tab bar shows once the header rows scroll away
                if (first >= 1)
                {
                    tabHostLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    tabHostLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStop(AbsListView view, int scrollState)
            {
            }
        });
    }

    private void cancelPendingSearch()
    {
    }

    private void clearImageCache()
    {
    }

    /**
     * Because headers were added, the ListView wraps its adapter in a HeaderViewListAdapter, so
     * the wrapped one is returned. Before onActivityCreated sets an adapter, getAdapter yields
     * null and so does this.
     */
    private XmlySearchResultAdapter getResultAdapter()
    {
        if (null == vptrList)
            return null;
        Adapter adapter = vptrList.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
        {
            return (XmlySearchResultAdapter) ((HeaderViewListAdapter) vptrList.getAdapter()).getWrappedAdapter();
        }
        return (XmlySearchResultAdapter) vptrList.getAdapter();
    }

    /**
     * Builds the shared adapter and its two click handlers, which read currentTab at click time to
     * decide how to treat the clicked list.
     */
    private XmlySearchResultAdapter createAdapter()
    {
        XmlySearchResultAdapter adapter = new XmlySearchResultAdapter(this.getActivity());
        adapter.setOnMoreClickListener(new XmlySearchResultAdapter.OnMoreClickListener()
        {
            @Override
            public void onMoreClick(int i, List<XmlyNewBaseItem> list)
            {
                // Each item is cast to XmlyNewAlbumListDetailItem and converted; null items and
                // failed conversions are skipped, so infoList can be shorter than list.
                List<AlbumInfo> infoList = new ArrayList<>();
                for (int index = 0, size = list.size(); index < size; index++)
                {
                    XmlyNewAlbumListDetailItem xmlyNewAlbumListDetailItem = (XmlyNewAlbumListDetailItem) list.get(index);
                    if (xmlyNewAlbumListDetailItem == null)
                        continue;
                    AlbumInfo albumInfo = XmlyNewAlbumListDetailItem.convert2AlbumInfo(xmlyNewAlbumListDetailItem);
                    if (albumInfo == null)
                        continue;
                    infoList.add(albumInfo);
                }

                // The converted list and the clicked index are handed over before the option flags
                // are set and showDlg is called with the list view.
                setAlbumInfos(infoList, i);
                setDelOption(false);
                setFavoriteOption();
                setSingerOption(true);
                setCustomListOption(true);
                setAlbumOption(false);
                setSingerOption(false);
                setNextPlayOptionStatus();
                showDlg(vptrList);
            }
        });
        adapter.setOnItemClickListener(new XmlySearchResultAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(int i, List<XmlyNewBaseItem> list)
            {
                if (currentTab == 0)
                {
                    // On the album tab, the clicked item is opened in a new album-details fragment
                    // added on R.id.vfrag.
                    FragTabXmlyNewAlbumListDetails frag = new FragTabXmlyNewAlbumListDetails();
                    frag.setAlbumItem((XmlyNewAlbumListHotItem) list.get(i));
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                }
                else if (currentTab == 1)
                {
                    // On the second tab, the clicked item is cast to a radio-station item and
                    // played on its own.
                    playRadioStation((XmlyNewZhiboStationItemInfo) list.get(i), i);
                }
                else if (currentTab == 2)
                {
                    // A voice click queues every converted voice in the list under a source named
                    // after the search keyword, starting at the clicked index; tapping the third
                    // voice starts the queue at index 2.
                    SourceItemBase sourceItemBase = new SourceItemBase();
                    sourceItemBase.Name = keyword;
                    sourceItemBase.Source = "Ximalaya";
                    sourceItemBase.SearchUrl = "";
                    sourceItemBase.isRadio = false;
                    List<AlbumInfo> infoList = new ArrayList<>();
                    for (int j = 0, size = list.size(); j < size; j++)
                    {
                        XmlyNewAlbumListDetailItem item = (XmlyNewAlbumListDetailItem) list.get(j);
                        if (item == null)
                            continue;
                        AlbumInfo albumInfo = XmlyNewAlbumListDetailItem.convert2AlbumInfo(item);
                        if (albumInfo == null)
                            continue;
                        infoList.add(albumInfo);
                    }
                    PlayQueueHelper.playQueueWindow(sourceItemBase, infoList, i);
                    withWaiting3sShowing();
                }
            }
        });
        return adapter;
    }

    /**
     * Builds a one-item queue from the station, marked as radio and named by its radio_name, and
     * starts it at index 0; it returns without doing anything if the item or its conversion is
     * null.
     */
    private void playRadioStation(final XmlyNewZhiboStationItemInfo item, final int position)
    {
        if (null == item)
            return;
        AlbumInfo albumInfo = XmlyNewZhiboStationItemInfo.covert2AlbumInfo(item);
        if (null == albumInfo)
            return;
        List<AlbumInfo> albumInfos = new ArrayList<>();
        albumInfos.add(albumInfo);
        SourceItemBase sourceItemBase = new SourceItemBase();
        sourceItemBase.Name = item.radio_name;
        sourceItemBase.Source = "Ximalaya";
        sourceItemBase.SearchUrl = "";
        sourceItemBase.isRadio = true;
        PlayQueueHelper.playQueueWindow(sourceItemBase, albumInfos, 0);
        withWaiting3sShowing();
    }

    /**
     * Runs each time the view is created or recreated, and sets a new adapter each time while the
     * cached tab lists survive in fields. Only the first run after onCreate may start an album
     * search, and only if keyword already holds non-blank text.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Set after initView has added both headers; on older ListView versions addHeaderView must
        // come before setAdapter.
        vptrList.setAdapter(createAdapter());
        if (!pendingInitialSearch)
        {
            vptrList.setVisibility(View.VISIBLE);
            return;
        }
        if (keyword != null && keyword.trim().length() > 0)
        {
            albumPage = 1;
            // The trimmed keyword is stored first, so searchAlbums sees the same keyword and posts
            // no extra adapter clear.
            keyword = keyword.trim();
            searchAlbums(keyword, false);
        }
        pendingInitialSearch = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The dialog is built here because bindSlots, run from onCreateView, registers a listener
        // on it.
        super.onCreate(savedInstanceState);
        searchHistoryMenu = new SearchDialog(getActivity(), "xmly_search");
        pendingInitialSearch = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across view recreation and reused. initView and bindSlots run
        // only when it is first inflated; initUtils still runs every time.
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_xmly_new_search_main, null);
            initView();
            bindSlots();
        }
        else
        {
            // A reused view may still be attached to its old container; it is detached because
            // adding a view that already has a parent throws an exception.
            if (cview.getParent() != null)
            {
                ViewGroup parent = (ViewGroup) cview.getParent();
                parent.removeView(cview);
            }
        }

        initUtils();
        return cview;
    }

    /**
     * Gives the pinned and header tab bars the same text colors and tinted backgrounds from
     * config.ThemeColors, and colors the pinned bar and the search box area.
     */
    private void updateTheme()
    {
        tabHostLayout.setBackgroundColor(config.ThemeColors.contentBackgroundColor);
        searchBoxContainer.setBackgroundColor(config.ThemeColors.headerBackgroundColor);
        ColorStateList colorStateList = SkinUtils.createColorStateList(config.ThemeColors.secondaryTextColor, config.ThemeColors.sliderColor);
        headerAlbumTab.setTextColor(colorStateList);
        headerPersonTab.setTextColor(colorStateList);
        headerVoiceTab.setTextColor(colorStateList);
        // tintDrawable is called once per tab on the same loaded drawable, and each result is set
        // on both that tab's header button and its pinned button.
        Drawable drawable = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
        Drawable albumTabBgDrawable = SkinUtils.tintDrawable(drawable, config.ThemeColors.sliderColor);
        Drawable personTabBgDrawable = SkinUtils.tintDrawable(drawable, config.ThemeColors.sliderColor);
        Drawable voiceTabBgDrawable = SkinUtils.tintDrawable(drawable, config.ThemeColors.sliderColor);

        headerAlbumTab.setBackground(albumTabBgDrawable);
        headerPersonTab.setBackground(personTabBgDrawable);
        headerVoiceTab.setBackground(voiceTabBgDrawable);

        albumTab.setTextColor(colorStateList);
        personTab.setTextColor(colorStateList);
        voiceTab.setTextColor(colorStateList);
        albumTab.setBackground(albumTabBgDrawable);
        personTab.setBackground(personTabBgDrawable);
        voiceTab.setBackground(voiceTabBgDrawable);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        cancelPendingSearch();
        // The dialog is closed when the fragment pauses, so it is not left open after the screen
        // is left.
        if (searchHistoryMenu != null && searchHistoryMenu.isShowing())
        {
            searchHistoryMenu.dismiss();
        }
    }

    /**
     * Observer hook: on a fragment-hide message it posts an adapter refresh, and only when the
     * voice tab is current.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);

        if (data instanceof MessageMenuObject)
        {
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)
            {

                if (handler == null)
                    return;
                handler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (null == vptrList)
                            return;
                        if (currentTab != 2)// 语音列表的选项，只在此选中有效
                            return;
                        XmlySearchResultAdapter adapter = getResultAdapter();
                        if (null != adapter)
                            adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }
}
