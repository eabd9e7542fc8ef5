/*
 * Shows the radio stations of one genre in two tabs, most heard and A–Z, each with its own item
 * list and page counter, filled page by page through RadioNetLoader. onCreateView builds the view
 * only once, then calls initView, bindSlots and initUtils in that order, because bindSlots and the
 * theme code use the views and loader that initView creates. Pages arrive through dataCallback,
 * are posted to the handler, appended to the list of the tab the request named, and shown through
 * one RadioItemAdapter whose items are switched when the tab changes. Tapping a row opens the
 * station detail, and AlbumInfoManager notifications redraw the rows when play status changes.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragStationDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FragGenreType extends FragTabRadioNetBase implements Observer {
    /**
     * Filled from the first parameter of setArguments and passed as the first argument of every
     * loadStations call.
     */
    private String genreId;
    private String genreName = "";
    private TextView emptyTextView;
    private RadioGroup tabGroup = null;
    private RadioButton mostHeardTab = null;
    private RadioButton azTab = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleTextView = null;
    private Handler handler = new Handler();
    private Resources resources = null;
    private TextView extraTextView1 = null;
    private TextView extraTextView2 = null;
    private TextView extraTextView3 = null;
    private TextView extraTextView4 = null;
    private TextView extraTextView5 = null;
    private TextView extraTextView6 = null;
    private ExpendListView expandListView = null;
    /**
     * Only appended to here, never cleared, so the most-heard pages build up across load-more
     * calls; azItems works the same way for the A–Z tab.
     */
    private List<RadioItem> mostHeardItems = new ArrayList<>();
    private List<RadioItem> azItems = new ArrayList<>();
    private ContentListAdapter menuAdapter = null;

    PullableListViewWithControl listView;
    RadioItemAdapter stationAdapter;
    PullToRefreshLayout refreshLayout;
    FragmentActivity activity;
    RadioNetLoader radioNetService;
    RadioItem genreItem;

    /**
     * Page counters start at 1 because page 1 is the first request. onLoadMore raises the counter
     * before asking, and onFailure lowers it again, but never below 1. For example, if page 3
     * fails the counter drops back to 2, so the next load-more asks for page 3 again.
     */
    int mostHeardPage = 1;
    int azPage = 1;

    // 1 = most heard tab, 2 = A-Z tab
    int currentTab = 1;

    /**
     * Fetches the detail of the tapped station by its id. On success it wraps the item at the same
     * position in the list the loader returned and toggles its favorite state at index 0. The
     * favorite callbacks are empty, so the screen gives no feedback.
     */
    RadioItemAdapter.ItemActionListener stationListener = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int position, final List<RadioItem> data) {
            // The item is cast to AlbumInfo to read its id, so every item the adapter reports must
            // be an AlbumInfo, or the cast throws ClassCastException.
            radioNetService.getStationDetail(data, data.get(position), ((AlbumInfo) data.get(position)).id, new RadioNetLoader.RadioLoadCallback() {
                @Override
                public void onSuccess(String genreId, int currentPage, List<RadioItem> data) {
                    List<RadioItem> list = new ArrayList<RadioItem>();
                    list.add(data.get(position));
                    FavoriteManager.getInstance(activity).toggleFavorite(list, 0, new ServiceCallback() {
                        @Override
                        public void onSuccess(Map data) {

                        }

                        @Override
                        public void onFailure(Throwable error) {

                        }
                    });
                }

                @Override
                public void onPageLoaded(String genreId, int currentPage, int tab, List<RadioItem> data) {

                }

                @Override
                public void onFailure(Throwable be) {

                }
            });
        }
    };
    /**
     * Back pops the top fragment. More pushes the search fragment into the R.id.vfrag container,
     * passing true to addFragment, and then reports this fragment to
     * FragmentUtils.onFragmentShown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragSearchMain frag = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragGenreType.this);
            }
        }
    };

    /**
     * The list passed in must be the one the row belongs to, or the position picks the wrong
     * station; the item click handler chooses the list from currentTab.
     */
    private void openStationDetail(int position, List<RadioItem> data) {
        FragStationDetail frag = new FragStationDetail();
        frag.setInitData(data.get(position), "playlists");

        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(this.getActivity(), FragGenreType.this);
    }

    /**
     * Must be called before onCreateView, because initView puts genreName into the title and empty
     * text, and bindSlots reads genreItem.api_systemEnglish. A null item there throws at the first
     * load.
     */
    public void setArguments(String genreName, RadioItem item, String title) {
        this.genreId = genreName;
        this.genreItem = item;
        this.genreName = title;
    }

    /**
     * Only onPageLoaded and onFailure do anything; onSuccess is left empty.
     */
    RadioNetLoader.RadioLoadCallback dataCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onPageLoaded(final String genreId, final int currentPage, final int tab, final List<RadioItem> data) {
            // Posting to the handler makes the list and view changes run on the handler's thread
            // rather than on the thread the loader calls back on.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrBox.loadmoreCompleted();
                    // The target list comes from the tab index sent with the request, not from
                    // currentTab. If an A–Z page arrives after the user has switched to most
                    // heard, it still lands in azItems.
                    if (tab == 1) {
                        mostHeardItems.addAll(data);
                    } else if (tab == 2) {
                        azItems.addAll(data);
                    }

                    // The empty text shows only when both lists are empty, so one filled tab keeps
                    // it hidden on either tab.
                    if (mostHeardItems.size() == 0 && azItems.size() == 0) {
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else {
                        emptyTextView.setVisibility(View.GONE);
                    }
                    stationAdapter.notifyDataSetChanged();
                    dismissLoadingView();
                }
            });
        }

        @Override
        public void onSuccess(String genreId, int currentPage, List<RadioItem> data) {

        }

        @Override
        public void onFailure(Throwable be) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    vptrBox.loadmoreCompleted();
                    // The rollback follows currentTab at the moment of failure, and the floor of 1
                    // keeps a failed first page from dropping the counter to 0.
                    if (currentTab == 1 && mostHeardPage > 1) {
                        mostHeardPage--;
                    } else if (currentTab == 2 && azPage > 1) {
                        azPage--;
                    }
                    dismissLoadingView();
                }
            });
        }
    };

    @Override
    protected void goBack() {
        if (getActivity() instanceof MusicContentPagersActivity) {
            MusicContentPagersActivity ac = (MusicContentPagersActivity) getActivity();
            ac.refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentTab == 1) {
                    openStationDetail(position, mostHeardItems);
                } else {
                    openStationDetail(position, azItems);
                }
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs points the adapter at that tab's list and loads page 1 only the
                // first time the list is empty. Later switches just redraw what is already loaded;
                // no loading view is shown here, though dataCallback still dismisses one.
                if (checkedId == mostHeardTab.getId()) {
                    currentTab = 1;
                    stationAdapter.setItems(mostHeardItems);
                    if (mostHeardItems.size() == 0) {
                        // The literal page "1" and tab index 1 make the response append to
                        // mostHeardItems; the A–Z branch below uses "1" and 2 the same way.
                        radioNetService.loadStations(genreId, genreItem.api_systemEnglish, RadioListType.MOST_HEARD, "1", 1, dataCallback);
                    } else {
                        stationAdapter.notifyDataSetChanged();
                    }
                } else if (checkedId == azTab.getId()) {
                    currentTab = 2;
                    stationAdapter.setItems(azItems);
                    if (azItems.size() == 0) {
                        radioNetService.loadStations(genreId, genreItem.api_systemEnglish, RadioListType.A_Z, "1", 2, dataCallback);
                    } else {
                        stationAdapter.notifyDataSetChanged();
                    }
                }
                updateTabBackground();
            }
        });

        // Pull-down refresh does nothing, and initView turns it off anyway. Load-more raises the
        // current tab's counter first, then requests that page, so counter 1 becomes a request for
        // "2".
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                showLoadingView();
                if (currentTab == 1) {
                    mostHeardPage++;
                    radioNetService.loadStations(genreId, genreItem.api_systemEnglish, RadioListType.MOST_HEARD, mostHeardPage + "", 1, dataCallback);
                } else if (currentTab == 2) {
                    azPage++;
                    radioNetService.loadStations(genreId, genreItem.api_systemEnglish, RadioListType.A_Z, azPage + "", 2, dataCallback);
                }
            }
        });

        // On the first bind currentTab is still 1, so this fetches the first most-heard page
        // directly with the "Searching" loading text. The tab listener does not do it, because the
        // tab was already checked in initView.
        if (currentTab == 1) {
            tabGroup.check(mostHeardTab.getId());
            stationAdapter.setItems(mostHeardItems);
            if (mostHeardItems.size() == 0) {
                showLoadingView(SkinUtils.getString("radionet_Searching"));
                radioNetService.loadStations(genreId, genreItem.api_systemEnglish, RadioListType.MOST_HEARD, "1", 1, dataCallback);
            } else {
                stationAdapter.notifyDataSetChanged();
            }
        }

        stationAdapter.setItemActionListener(stationListener);
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleTextView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);
        emptyTextView.setText(String.format(SkinUtils.getString("radionet_No_stations_available_for__"), genreName));
        emptyTextView.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        initPageView(cview);
        titleTextView.setText(genreName);

        listView = (PullableListViewWithControl) cview.findViewById(R.id.content_view);
        // Uses the activity that onCreateView stores before it calls initView; the 200 is passed
        // through to the adapter as given.
        stationAdapter = new RadioItemAdapter(activity, 200);
        listView.setAdapter(stationAdapter);
        refreshLayout = (PullToRefreshLayout) cview.findViewById(R.id.refresh_view);
        initPTRBox(cview);
        // Only the load-more gesture at the bottom is active on this list.
        listView.setCanPullDown(false);

        tabGroup = (RadioGroup) cview.findViewById(R.id.rg_tab);
        mostHeardTab = (RadioButton) cview.findViewById(R.id.radio_one);
        azTab = (RadioButton) cview.findViewById(R.id.radio_two);
        // Checked before bindSlots sets the tab listener, so its check changes nothing and page 1
        // is asked once. The layout leaves it unchecked for FragPodcastsAll, whose tap loads.
        mostHeardTab.setChecked(true);
        radioNetService = new RadioNetLoader();
        mostHeardTab.setText(SkinUtils.getString("radionet_Most_heard"));
        azTab.setText(SkinUtils.getString("radionet_A_Z"));
    }

    /**
     * Both tabs get the same colour state list, built from the secondary text colour and the
     * slider colour.
     */
    private void updateTabTextColor() {
        mostHeardTab.setTextColor(SkinUtils.createColorStateList(
                ThemeColors.secondaryTextColor, ThemeColors.sliderColor ));
        azTab.setTextColor(SkinUtils.createColorStateList(
                ThemeColors.secondaryTextColor, ThemeColors.sliderColor ));
    }


    /**
     * The tinted drawable is built once, on first use, from select_tabs_radiobtn_color and the
     * accent colour, and then reused. Both backgrounds are cleared first so that only the tab
     * matching currentTab carries it.
     */
    private Drawable tabDrawable = null;
    private void updateTabBackground() {
        if (tabDrawable == null) {
            Drawable d = WAApplication.instance.getResources()
                    .getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabDrawable = SkinUtils.mutateDrawable(d);
            tabDrawable = SkinUtils.setDrawableTint(
                    tabDrawable, ThemeColors.accentColor );
        }
        mostHeardTab.setBackground(null);
        azTab.setBackground(null);
        if (tabDrawable != null) {
            if (currentTab == 1) {
                mostHeardTab.setBackground(tabDrawable);
            }else if(currentTab == 2){
                azTab.setBackground(tabDrawable);
            }
        }
    }

    private void updateNormalTheme() {
        updateTabTextColor();
        updateTabBackground();
    }


    private void updateTheme() {
        updateNormalTheme();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_genre_type, null);
            AlbumInfoManager.getInstance().addObserver(this);
            activity = getActivity();
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    @Override
    public void onDestroy() {
        // Removes the observer that onCreateView added, so AlbumInfoManager stops calling update
        // once the fragment is destroyed.
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject mmo = (MessageMenuObject) data;
            if (mmo.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (menuAdapter != null) {
                            menuAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }

        if (data instanceof AlbumMessage) {
            AlbumMessage am = (AlbumMessage) data;
            if (am.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stationAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
