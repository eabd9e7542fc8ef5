/*
 * Shows a podcast list page with two tabs, "most heard" and A–Z. Each tab has its own list and
 * page counter, and both share one RadioItemAdapter whose item list is swapped when the tab
 * changes. Items passed to setData are merged into the most-heard list on the next resume. Pulling
 * up asks RadioNetLoader for the next page of the active tab, and the callback appends the results
 * on the main thread through uiHandler. Tapping a row opens FragPodcastDetail, the more button
 * opens FragSearchMain, and play-status messages from AlbumInfoManager redraw the rows.
 * onCreateView must call initView, bindSlots and initUtils in that order, because each step uses
 * views or fields set by the one before.
 */
package com.galsaza.view.pagesmsccontent.radionet;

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
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

//播客通用列表页
public class FragPodcastsAll  extends FragTabRadioNetBase implements Observer {
    /**
     * Set in onCreateView before initView runs, so the adapter and FavoriteManager receive a
     * non-null activity.
     */
    FragmentActivity activity;

    PullableListViewWithControl podcastListView;
    /**
     * Both tabs share this adapter. It points at mostHeardList or azList by reference, so
     * appending to the active list and calling notifyDataSetChanged is enough to show new rows.
     */
    RadioItemAdapter adapter;
    PullToRefreshLayout refreshLayout;
    RadioNetLoader dataLoader;

    /**
     * Filled by setData. initView copies it into titleView only once, so setData must come before
     * the view is built.
     */
    private String title = "";
    private RadioGroup tabGroup = null;
    private RadioButton firstRadio = null;
    private RadioButton secondRadio = null;

    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private Handler uiHandler = new Handler();

    private Resources pageResources = null;

    @Override
    public void initView() {
        pageResources = WAApplication.instance.getResources();

        // cview is inflated in onCreateView just before this, so every lookup here depends on that
        // order.
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);

        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        titleView.setText(title);

        podcastListView = (PullableListViewWithControl) cview.findViewById(R.id.content_view);
        adapter = new RadioItemAdapter(this.activity, 200);
        podcastListView.setAdapter(adapter);
        refreshLayout = (PullToRefreshLayout) cview.findViewById(R.id.refresh_view);
        initPTRBox(cview);
        // Pull-down is turned off, which leaves only pull-up (load more) for bindSlots to handle.
        podcastListView.setCanPullDown(false);
        tabGroup = (RadioGroup) cview.findViewById(R.id.rg_tab);
        firstRadio = (RadioButton) cview.findViewById(R.id.radio_one);
        secondRadio = (RadioButton) cview.findViewById(R.id.radio_two);
        dataLoader = new RadioNetLoader();

        // 赋值
        firstRadio.setText(SkinUtils.getString("radionet_Most_heard"));
        secondRadio.setText(SkinUtils.getString("radionet_A_Z"));
    }

    private TextView subtitleView = null;

    private TextView hintView = null;

    private TextView countView = null;

    private TextView footerView = null;

    private TextView statusView = null;

    private TextView tipView = null;

    private ExpendListView expandListView = null;

    /**
     * Seed items from setData. onResume merges them once into mostHeardList and then sets this to
     * null.
     */
    private List<RadioItem> mostHeardItems = new ArrayList<>();
    /**
     * Accumulates every loaded page of the most-heard tab, starting with any seed items.
     */
    private List<RadioItem> mostHeardList = new ArrayList<>();
    /**
     * Stays empty until the A–Z tab is first checked, which triggers its page-1 load.
     */
    private List<RadioItem> azList = new ArrayList<>();
    private ContentListAdapter contentAdapter = null;

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    private void updateTheme() {
        updateNormalTheme();
    }

    private void updateNormalTheme() {
        updateTabTextColor();
        updateTabBackground();
    }

    Drawable tabDrawable = null;

    // Highlights the currently selected tab with the tinted tab drawable
    private void updateTabBackground() {
        // The tinted drawable is built once and cached, so later tab switches reuse it.
        if (tabDrawable == null) {
            tabDrawable = SkinUtils.tintDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color),ThemeColors.accentColor);
        }

        // Both backgrounds are cleared first so only the selected tab ends up highlighted. A
        // tabIndex other than 1 or 2 leaves neither tab highlighted.
        firstRadio.setBackground(null);
        secondRadio.setBackground(null);

        Drawable drawable = tabDrawable;
        if (drawable != null && tabIndex == 1) {
            firstRadio.setBackground(drawable);

        } else if (drawable != null && tabIndex == 2) {
            secondRadio.setBackground(drawable);

        }
    }

    private void updateTabTextColor() {

        firstRadio.setTextColor(SkinUtils.createColorSelector(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
        secondRadio.setTextColor(SkinUtils.createColorSelector(ThemeColors.secondaryTextColor,ThemeColors.sliderColor));
    }



    /**
     * A row action toggles the favorite state of items[index]. Both callbacks are empty, so the
     * result is not acted on here.
     */
    RadioItemAdapter.ItemActionListener loadListener = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int index, List<RadioItem> items) {
            FavoriteManager.getInstance(activity).toggleFavorite(items, index, new ServiceCallback() {
                @Override
                public void onSuccess(Map map) {
                }

                @Override
                public void onFailure(Throwable e) {
                }
            });
        }
    };
    /**
     * 1 means the most-heard tab and 2 means A–Z. Load-more, the failure callback, onResume and
     * the highlight all read this value.
     */
    int tabIndex = 1;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (view == moreButton) {
                FragSearchMain fragment = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
            }
        }
    };

    @Override
    protected void goBack() {
        // Inside MusicContentPagersActivity the menu tabs are refreshed. Any other host activity
        // is finished.
        if (getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity) getActivity()).refreshMenuTabs(true);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        podcastListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, is used as the index into the adapter's current list.
                openPodcastDetail((int) id, adapter.getItems());
            }
        });
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            // Loads the next page of the selected tab
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: on tab 1 with mostHeardPage at 1, the counter becomes 2 and page "2" is
                // requested with type 1. The counter is raised before the request so onFailure can
                // step it back.
                showLoadingView();
                if (tabIndex == 1) {
                    mostHeardPage++;
                    dataLoader.loadPage(RadioListType.MOST_HEARD, mostHeardPage + "", 1, loadCallback);
                } else if (tabIndex == 2) {
                    azPage++;
                    dataLoader.loadPage(RadioListType.A_TO_Z, azPage + "", 2, loadCallback);
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The adapter is pointed at the tab's list before deciding what to do. An empty
                // list starts a page-1 load, otherwise the stored rows are just redrawn. Page
                // counters are not reset, so load-more continues from where that tab left off.
                if (checkedId == firstRadio.getId()) {
                    tabIndex = 1;
                    adapter.setItems(mostHeardList);
                    if (mostHeardList.size() == 0) {
                        showLoadingView();
                        // The type argument 1 comes back in onPageLoaded and routes the results
                        // into mostHeardList.
                        dataLoader.loadPage(RadioListType.MOST_HEARD, "1", 1, loadCallback);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else if (checkedId == secondRadio.getId()) {
                    tabIndex = 2;
                    adapter.setItems(azList);
                    if (azList.size() == 0) {
                        showLoadingView();
                        dataLoader.loadPage(RadioListType.A_TO_Z, "1", 2, loadCallback);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
                
                // Runs after tabIndex changes so the highlight follows the checked tab.
                updateTabBackground();
            }
        });
        adapter.setItemActionListener(loadListener);
    }

    /**
     * Each counter holds the last page requested for its tab. They start at 1 because page 1 comes
     * from the tab check or the seed items.
     */
    int mostHeardPage = 1;
    int azPage = 1;
    RadioNetLoader.RadioLoadCallback loadCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable e) {
            // Loader callbacks may arrive off the main thread, so the list and view changes are
            // posted to uiHandler.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    vptrBox.loadmoreCompleted();
                    // The failed page is asked for again on the next load-more.
                    if (tabIndex == 1 && mostHeardPage > 1) {
                        mostHeardPage--;
                    } else if (tabIndex == 2 && azPage > 1) {
                        azPage--;
                    }
                    dismissLoadingView();
                }
            });
        }

        @Override
        public void onPageLoaded(String s, int code, final int type, List<RadioItem> items) {
            final List<RadioItem> localItems = items;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    vptrBox.loadmoreCompleted();
                    // type is the value passed to loadPage, so results land in the list of the tab
                    // that asked, even if the user has switched tabs since. Appending keeps the
                    // earlier pages.
                    if (type == 1) {
                        mostHeardList.addAll(localItems);
                    } else if (type == 2) {
                        azList.addAll(localItems);
                    }

                    adapter.notifyDataSetChanged();
                    dismissLoadingView();
                }
            });
        }

        @Override
        public void onSuccess(String s, int code, List<RadioItem> items) {

        }
    };

    /**
     * position indexes items directly. A value outside the list throws IndexOutOfBoundsException.
     */
    private void openPodcastDetail(int position, List<RadioItem> items) {
        FragPodcastDetail fragment = new FragPodcastDetail();
        fragment.setPodcastData(items.get(position), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
    }

    /**
     * subtitleStr is not stored. A second call replaces any seed that onResume has not yet merged.
     */
    public void setData(List<RadioItem> radioItems, String titleStr, String subtitleStr) {
        this.mostHeardItems = radioItems;
        this.title = titleStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused if the fragment builds its view again. Observer
        // registration happens only on that first pass and is undone in onDestroy.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_genre_type,null);
            AlbumInfoManager.getInstance().addObserver(this);
            this.activity = this.getActivity();
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The seed is merged once, and clearing mostHeardItems stops later resumes from adding it
        // again. A null seed from setData adds nothing.
        if (mostHeardList != null && mostHeardItems != null) {
            mostHeardList.addAll(mostHeardItems);
            mostHeardItems = null;
        }
        if (adapter != null) {
            // Points the adapter back at the active tab's list, for example after returning from a
            // detail page.
            adapter.setItems(tabIndex == 2 ? azList : mostHeardList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageObject = (MessageMenuObject) data;
            MessageMenuType messageType = messageObject.getType();
            if (messageType == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (uiHandler == null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentAdapter != null) contentAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
        if (data instanceof AlbumMessage) {
            AlbumMessage messageObject = (AlbumMessage) data;
            MessageAlbumType messageType = messageObject.getType();
            // A play-status change redraws the rows through runOnUiThread, because Observer
            // notifications may come from another thread.
            if (messageType.equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

            }
        }
    }
}
