/*
 * A fragment that lists radio categories in two tabs, alphabetical (A–Z, tab type 1) and by
 * country (tab type 2), each kept in its own list and loaded from a RadioNetLoader on first view
 * or on refresh. setSearchParams must run before the view is built, because initView reads the
 * category and title and the refresh handler reads the current item. onCreateView inflates the
 * layout once and then runs initView, bindSlots and initUtils in that order. Loader results come
 * back through loadCallback, which posts to the main handler and appends to the list for the
 * returned type. A floating section header above the list tracks the first visible row's sort
 * letter.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.custom_view.SideBar;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioConstants;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioTypeAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;
import com.skin.SkinUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTypeSeeall extends FragTabRadioNetBase implements Observer
{
    Drawable tabDrawable = null;
    private String title = "";
    private RadioGroup tabGroup = null;
    private RadioButton radioOne = null;
    private RadioButton radioTwo = null;
    private Button backButton = null;
    private Button moreButton = null;
    FragmentActivity activity;
    private TextView titleView = null;
    private Handler handler = new Handler();
    private Resources resources = null;
    private TextView hintView = null;
    private TextView subtitleView = null;
    private TextView countView = null;
    private TextView sectionView = null;
    private TextView footerView = null;
    private TextView headerView = null;
    PullableListViewWithControl listView;
    RadioTypeAdapter adapter;
    private ExpendListView expandList = null;
    PullToRefreshLayout refreshLayout;
    private ContentListAdapter menuAdapter = null;

    RadioNetLoader radioNetLoader;
    /**
     * Page counters start at 1; each refresh adds one before requesting, so the first refresh asks
     * for page "2".
     */
    int azPage = 1;
    int countryPage = 1;
    /**
     * 1 selects the A–Z tab and list, 2 the by-country tab; every tab-dependent branch in this
     * class tests this value.
     */
    int tabType = 1;
    private SideBar sideBar;
    private TextView catalogTitle;
    private LinearLayout titleLayout;
    RadioItem currentItem;
    private String category;

    /**
     * Stores the values that initView, openItem and the refresh handler read later; category must
     * not be null because initView calls equals on it.
     */
    public void setSearchParams(String category , RadioItem currentItem, String title) {
        this.category = category;
        this.currentItem = currentItem;
        this.title = title;
    }

    /**
     * Pushes a detail fragment onto the vfrag container, with back-stack flag true, for the
     * clicked row. Type 1 opens the genre fragment with the row's title; type 2 opens the cities
     * fragment under the location category, keyed by the row's api_systemEnglish.
     */
    private void openItem (int position, List<RadioItem> items) {
        if (tabType == 1) {
            FragGenreType frag = new FragGenreType();
            RadioItem item = items.get(position);
            frag.setArguments(category , item, item.title);
            FragmentUtils.addFragment(this.getActivity(), R.id.vfrag, frag, true);
            FragmentUtils.onFragmentShown(this.getActivity(), FragTypeSeeall.this);
        } else if (tabType == 2) {
            FragCitiesByCountry frag = new FragCitiesByCountry();
            // This branch reads the row from the adapter's current list, not from the items
            // argument.
            RadioItem item = adapter.getItems().get(position);
            String title = item.title;
            frag.setCountryData(RadioConstants.LOCATION_CATEGORY, item.api_systemEnglish, title);
            FragmentUtils.addFragment(this.getActivity(), R.id.vfrag, frag, true);
            FragmentUtils.onFragmentShown(this.getActivity(), FragTypeSeeall.this);
        }
    }

    /**
     * Back pops the top fragment; the more button pushes the search fragment over this one.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {

                FragmentUtils.popTop(FragTypeSeeall.this.getActivity());
            } else if (v == moreButton){
                FragSearchMain frag = new FragSearchMain();
                FragmentUtils.addFragment(FragTypeSeeall.this.getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(FragTypeSeeall.this.getActivity(), FragTypeSeeall.this);
            }
        }
    };

    /**
     * Loader results are handled here; only onPageLoaded changes data, onSuccess does nothing and
     * onFailure only hides the loading view.
     */
    RadioNetLoader.RadioLoadCallback loadCallback = new RadioNetLoader.RadioLoadCallback() {

        @Override
        public void onPageLoaded(String category, int filterId, int type, List<RadioItem> items) {
            // Posting to the main-thread handler makes the list changes and adapter notification
            // happen on the UI thread.
            handler.post(new Runnable(){

                @Override
                public void run() {
                    dismissLoadingView();
                    vptrBox.loadmoreCompleted();
                    List<RadioItem> list =  RadioNetLoader.prepareItems(items);
                    // The type argument picks the target list: 1 appends to the A–Z list, 2 to the
                    // country list, and any other value adds nothing.
                    if (type == 1) {
                        FragTypeSeeall.this.azItems.addAll(list);
                    }  else if (type == 2) {
                        FragTypeSeeall.this.countryItems.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onSuccess(String category, int filterId, List<RadioItem> items) {

        }

        @Override
        public void onFailure(Throwable error) {
            dismissLoadingView();
        }
    };
    /**
     * Starts at -1 so the first onScroll call always sets the header text.
     */
    private int lastFirstVisible = -1;
    private List<RadioItem> azItems;
    private List<RadioItem> countryItems;

    /**
     * Linear scan for the first row whose upper-cased sort letter equals the given character code,
     * returning its index or -1 when the list is empty or no row matches.
     */
    public int positionForLetter(int letter) {

        if (adapter.getItems() == null || adapter.getItems().size() == 0) return -1;

        for (int i = 0; i < adapter.getItems().size(); i++) {
            char firstChar = adapter.getItems().get(i).getSortLetters().toUpperCase().charAt(0);
            if (firstChar == letter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the character code of the row's first sort letter, without upper-casing, or -1 for
     * an empty list or a position outside 0..size-1.
     */
    public int letterForPosition(int position) {
        if (adapter.getItems() == null || adapter.getItems().size() == 0) return -1;
        if (position < 0 || position >= adapter.getItems().size()) return -1;
        return adapter.getItems().get(position).getSortLetters().charAt(0);
    }

    @Override
    protected void goBack() {
        // Inside the pager activity the menu tabs are refreshed; any other host activity is
        // closed.
        if(getActivity() instanceof MusicContentPagersActivity){
            MusicContentPagersActivity activity= (MusicContentPagersActivity) getActivity();
            activity.refreshMenuTabs(true);
        }else{
            getActivity().finish();
        }

    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.applyStyle(cview,true);
        updateTheme();

    }


    @Override
    public void initView() {
        catalogTitle = cview.findViewById(R.id.title_layout_catalog);
        resources = WAApplication.instance.getResources();
        backButton = (Button)cview.findViewById(R.id.vback);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        this.titleView.setText(this.title);

        listView = (PullableListViewWithControl) cview.findViewById(R.id.content_view);
        // The adapter is created with -1 before its items are set; bindSlots later hands it one of
        // the two lists.
        this.adapter = new RadioTypeAdapter(activity, -1);
        this.listView.setAdapter(adapter);

        refreshLayout = (PullToRefreshLayout)cview.findViewById(R.id.refresh_view);
        this.initPTRBox(cview);
        // Pull-down is turned off here and again, with pull-up, in bindSlots.
        this.listView.setCanPullDown(false);

        tabGroup = (RadioGroup) cview.findViewById(R.id.rg_tab);
        radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
        radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
        titleLayout = cview.findViewById(R.id.title_layout);
        sideBar = (SideBar) cview.findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);

        radioOne.setText(SkinUtils.getString("radionet_A_Z"));
        radioTwo.setText(SkinUtils.getString("radionet_By_country"));


        // Only the location category shows the tab bar; other categories stay on the A–Z list.
        if (category.equals(RadioConstants.LOCATION_CATEGORY)) {
            this.tabGroup.setVisibility(View.VISIBLE);
        } else {
            this.tabGroup.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindSlots() {

        this.backButton.setOnClickListener(clickListener);
        this.moreButton.setOnClickListener(clickListener);
        this.listView.setCanPullDown(false);
        this.listView.setCanPullUp(false);
        // The click handler passes the list of the current tab to openItem.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tabType == 1) {
                    openItem(position, azItems);
                } else {
                    openItem(position, countryItems);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing to position while the adapter has no rows.
                if (adapter.getItems() == null || adapter.getItems().size() == 0) return;
                int letter = letterForPosition(firstVisibleItem);
                // The row just below the top one is checked to see whether a new letter section
                // starts there.
                int position = firstVisibleItem + 1;
                int nextLetter = letterForPosition(position);
                int nextPosition = positionForLetter(nextLetter);
                // When the top row changes, the header is reset to its normal place and shows the
                // sort letters of the first row in the top row's section.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    catalogTitle.setText(adapter.getItems().get(positionForLetter(letter)).getSortLetters());
                }

                // The next section starts right below: push the floating header up with the first row
                if (nextPosition == position) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        // Example: header height 60 and first row bottom 40 give a top margin of
                        // -20, so the next section's row pushes the header up by 20 pixels; once
                        // bottom reaches 60 the margin goes back to 0.
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                // Saved so the header text is only reset when the first visible row actually
                // changes.
                lastFirstVisible = firstVisibleItem;
            }
        });

        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Switching tabs points the adapter at that tab's list and loads it only if it is
                // still empty; otherwise the cached rows are just redrawn.
                if (checkedId == radioOne.getId()) {
                    tabType = 1;
                    adapter.setItems(azItems);
                    if (azItems.size() == 0) {
                        showLoadingView(SkinUtils.getString("radionet_Searching"));
                        radioNetLoader.loadItems(category, 1, loadCallback);
                    } else {
                        adapter.notifyDataSetChanged();
                    }

                } else if (checkedId == radioTwo.getId()) {
                    tabType = 2;
                    adapter.setItems(countryItems);
                    if (countryItems.size() == 0) {
                        String key;
                        // The location category is loaded under the country category key; any
                        // other category is loaded under its own name.
                        if (category.equals(RadioConstants.LOCATION_CATEGORY)) {
                            key = RadioConstants.COUNTRY_CATEGORY;
                        }  else {
                            key =  category;
                        }
                        showLoadingView(SkinUtils.getString("radionet_Searching"));
                        radioNetLoader.loadItems(key, 2, loadCallback);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Moves the highlighted background to the newly selected tab.
                applyTabDrawable();
            }
        });
        this.sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {

                // Blank letters are ignored; otherwise the list jumps to and scrolls toward the
                // adapter's first row for that letter, if there is one.
                if (StringUtils2.isBlank(s)) return;
                int position = adapter.getPositionForLetter(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                    listView.smoothScrollToPosition(position);
                }
            }
        });

        // A refresh loads the next page of stations for the current tab, using the current item's
        // api_systemEnglish, and passes 1 or 2 to match the types onPageLoaded checks.
        this.vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                if (tabType == 1) {
                    azPage = azPage + 1;
                    showLoadingView();
                    // The page number is sent as a string.
                    radioNetLoader.loadStations(category, currentItem.api_systemEnglish,
                            RadioListType.A_Z, azPage + "", 1, loadCallback);
                } else if (tabType == 2) {
                    String region;
                    if (category.equals(RadioConstants.LOCATION_CATEGORY)) {
                        region = RadioConstants.COUNTRY_CATEGORY;
                    } else {
                        region = category;
                    }
                    countryPage = countryPage+ 1;
                    showLoadingView();
                    radioNetLoader.loadStations(region, currentItem.api_systemEnglish,
                            RadioListType.BY_COUNTRY, countryPage + "", 2, loadCallback);
                }
            }
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        // Initial state: tabType starts at 1, so the A–Z tab is checked and its list is loaded
        // when empty.
        if (tabType == 1) {
            tabGroup.check(radioOne.getId());
            adapter.setItems(azItems);
            if (adapter.getItems().size() == 0) {
                showLoadingView();
                radioNetLoader.loadItems(category, 1, loadCallback);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cview is inflated only once and kept, so later onCreateView calls return the same view
        // without rebuilding lists or listeners.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_type, null);
            activity = getActivity();
            this.radioNetLoader = new RadioNetLoader();
            // Both lists are created before initView and bindSlots, which hand them to the adapter
            // and listeners.
            this.azItems = new ArrayList<>();
            this.countryItems = new ArrayList<>();
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        if(data instanceof MessageMenuObject){
            MessageMenuObject messageMenuObject= (MessageMenuObject) data;
            if(messageMenuObject.getType()== MessageMenuType.TYPE_FRAGMENT_HIDE){
                if(handler==null){
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped while menuAdapter is null.
                        if(menuAdapter!=null)menuAdapter.notifyDataSetChanged();
                    }
                });

            }

        }
    }


    private void applyTabDrawable() {
        // The tinted drawable is built once, wrapped and tinted with the accent color, and then
        // reused on every tab switch.
        if (this.tabDrawable == null) {
            this.tabDrawable = WAApplication.instance.getResources()
                    .getDrawable(R.drawable.select_tabs_radiobtn_color);
            this.tabDrawable = SkinUtils.wrapDrawable(this.tabDrawable);
            this.tabDrawable = SkinUtils.tintDrawable(tabDrawable, ThemeColors.accentColor);
        }
        // Both backgrounds are cleared first so that only the selected tab shows the drawable.
        radioOne.setBackground(null);
        radioTwo.setBackground(null);
        if (this.tabDrawable != null) {
            if (tabType == 1) {
                radioOne.setBackground(this.tabDrawable);
            } else if (tabType == 2) {
                radioTwo.setBackground(this.tabDrawable);
            }
        }
    }

    private void applyTabTextColor() {
        // Each tab gets a color state list built from the secondary text color and the slider
        // color.
        this.radioOne.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        this.radioTwo.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }

    private void updateNormalTheme() {
        applyTabTextColor();
        applyTabDrawable();
    }

    /**
     * Called from initUtils after the views exist, since it styles both tab buttons.
     */
    private void updateTheme() {
        updateNormalTheme();
    }


}
