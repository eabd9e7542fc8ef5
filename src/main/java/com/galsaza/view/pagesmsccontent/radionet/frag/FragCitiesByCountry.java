/*
 * Shows radio categories for one country in two lists, an A–Z list and a by-country list. Each
 * list has its own backing list and page counter, and the screen adds a pinned section header and
 * a letter side bar for jumping. setCountryData supplies the country code, item name and title.
 * onCreateView then builds the view once and runs initView, bindSlots and initUtils in that order,
 * because binding and theming use the views initView looks up. Switching tabs points the single
 * RadioTypeAdapter at that tab's list and requests data only when the list is empty, and load-more
 * fetches the next page for the active tab. All results come back through loadCallback, which
 * appends to the list chosen by the data type and refreshes the adapter.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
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

import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragCitiesByCountry extends FragTabRadioNetBase implements Observer {

   /**
    * Sent together with the country code to loadItems and loadStations, and set through
    * setCountryData.
    */
   String  itemName= "";
    PullableListViewWithControl listView;
    private LinearLayout titleLayout;
    private TextView sectionTitleView;
    private SideBar sideBar;
    FragmentActivity activity;
    RadioNetLoader radioNetLoader;
    RadioTypeAdapter adapter;

    private String countryCode;
    private List<RadioItem> azItems;
    private List<RadioItem> countryItems;

    private String titleText="";

    private RadioGroup tabGroup =null;
    private RadioButton azTab =null;
    private RadioButton countryTab =null;
    RadioItem radioItem;

    private Button backButton=null;
    private Button moreButton=null;
    private TextView titleView=null;

    PullToRefreshLayout refreshLayout;

    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler uiHandler=new Handler();
    private Resources appResources=null;

    private TextView emptyHintView=null;
    private TextView loadingView=null;
    private TextView hintView=null;
    private TextView headerTextView=null;
    private TextView footerTextView=null;
    private TextView statusView=null;
    private ExpendListView expandList=null;
    private ContentListAdapter listAdapter=null;

    /**
     * Last page requested for each tab. Both start at 1 and load-more increments before
     * requesting, so the first load-more asks for page 2.
     */
    int azPage=1;
    int countryPage =1;

    /**
     * 1 means the A–Z tab and 2 the by-country tab. Item clicks, load-more, failure rollback and
     * the tab background all branch on it.
     */
    int currentTab=1;
    /**
     * Starts at -1 so that the first onScroll call always resets the header margin and sets its
     * text.
     */
    private int lastFirstVisible = -1;

    /**
     * Opens the genre page for the clicked entry, passing the country code, the item and its
     * title, and adds it to the vfrag container. position must index the same list the adapter is
     * currently showing.
     */
    private void openGenre(int position, List<RadioItem> items){
        Fragment fragment= new FragGenreType();
        RadioItem it=items.get(position);
        ((FragGenreType)fragment).setArguments(countryCode,it,it.title);
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment,true);
        FragmentUtils.onFragmentShown(getActivity(),this);
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton){
                FragmentUtils.popTop(getActivity());
            }else if (v == moreButton) {
                Fragment fragment= new FragSearchMain();
                FragmentUtils.addFragment(getActivity(),R.id.vfrag,fragment,true);
                FragmentUtils.onFragmentShown(getActivity(),FragCitiesByCountry.this);
            }
        }
    };

    /**
     * onSuccess is empty, so only paged results (onPageLoaded) and failures change this screen.
     */
    RadioNetLoader.RadioLoadCallback loadCallback=new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onSuccess(String jsonString, int noResultCode, List<RadioItem> resultSet) {

        }

        @Override
        public void onPageLoaded(String jsonString, int noResultCode, int dataType, List<RadioItem> resultSet) {
            // Ends the load-more indicator before the data is handled, and onFailure does the
            // same.
            vptrBox.loadmoreCompleted();

            List<RadioItem> mList= RadioNetLoader.prepareItems(resultSet);

            // dataType is the 1 or 2 sent with the request. Any other value adds nothing but still
            // refreshes the adapter.
            if(dataType==1){
                azItems.addAll(mList);
            }else if(dataType==2){
                countryItems.addAll(mList);
            }
            adapter.notifyDataSetChanged();

        }

        @Override
        public void onFailure(Throwable error) {
            vptrBox.loadmoreCompleted();
            // Undoes the counter bump from onLoadMore so the same page is asked for again. For
            // example, if azPage 3 fails it drops to 2, and the next load-more requests 3 again.
            // The counter never goes below 1, and the counter rolled back belongs to whichever tab
            // is active when the failure arrives.
            if(currentTab==1 && azPage>1){
                azPage-=1;
            }else if(currentTab==2 && countryPage>1){
                countryPage-=1;
            }
        }
    };

    private void updateNormalTheme() {
        updateTabTextColor();
        updateTabBackground();
    }

    Drawable tabDrawable=null;
    /**
     * The tinted drawable is built once and cached in tabDrawable. Both tabs are cleared first, so
     * only the tab matching currentTab shows it.
     */
    private void updateTabBackground() {
        if (tabDrawable == null) {
            Drawable dr = WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
            tabDrawable = SkinUtils.tintDrawable(dr, ThemeColors.accentColor);
        }
        azTab.setBackground(null);
        countryTab.setBackground(null);
        if (tabDrawable != null) {
            if (currentTab == 1) {
                azTab.setBackground(tabDrawable);
            } else if (currentTab == 2) {
                countryTab.setBackground(tabDrawable);
            }
        }
    }

    private void updateTabTextColor() {
        // Each tab gets a colour state list built from the secondary text colour and the slider
        // colour. Which state gets which colour is decided inside SkinUtils.
        azTab.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
        countryTab.setTextColor(SkinUtils.createColorStateList(ThemeColors.secondaryTextColor, ThemeColors.sliderColor));
    }
    private void updateTheme() {
        updateNormalTheme();
    }

    /**
     * Scans the adapter rows in order and returns the first row whose sort letters start, after
     * upper-casing, with the character code sectionIndex. For example, sectionIndex 66 ('B') over
     * rows A, A, B returns 2. Returns -1 if the list is empty or no row matches.
     */
    public int positionForSection(int sectionIndex) {
        if (adapter.getItems() == null || adapter.getItems().size() == 0)
            return -1;
        for (int index = 0; index < adapter.getItems().size(); ++index) {
            if (adapter.getItems().get(index).getSortLetters().toUpperCase()
                    .charAt(0) == sectionIndex) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Returns the character code of the first sort letter at position, without upper-casing, so
     * position 2 in the rows above gives 66. Returns -1 for an empty list or a position outside
     * it.
     */
    public int sectionForPosition(int position) {
        if (adapter.getItems() == null || adapter.getItems().size() == 0)
            return -1;

        if (position < 0 || position >= adapter.getItems().size())
            return -1;

        return adapter.getItems().get(position).getSortLetters().charAt(0);
    }

    /**
     * Must run before onCreateView. initView shows titleText, and the tab listener, load-more and
     * the first load use countryCode. countryCode must be non-null on the by-country paths because
     * equals is called on it there.
     */
    public void setCountryData(String cc, String itemName, String itemTitle){
        countryCode=cc;
        this.itemName=itemName;
        titleText=itemTitle;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picks the backing list by tab, so the position is looked up in the same list the
                // adapter was given.
                if(currentTab==1){
                    openGenre(position, azItems);
                }else{
                    openGenre(position,countryItems);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Keeps the pinned section header in sync and pushes it up when the next section arrives
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter.getItems() == null || adapter.getItems().size() == 0)
                    return;
                // section is the letter of the top visible row, and nextSecPosition is the first
                // row carrying the letter of the row below it. nextSecPosition equals
                // firstVisibleItem + 1 only when a new section begins right under the top row.
                int section = sectionForPosition(firstVisibleItem);
                int nextSection = sectionForPosition(firstVisibleItem + 1);
                int nextSecPosition = positionForSection(nextSection);
                // Only when the top row changes is the header reset to margin 0 and relabelled
                // from the first row of the current section.
                if (firstVisibleItem != lastFirstVisible) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    sectionTitleView.setText(adapter.getItems().get(positionForSection(section)).getSortLetters());
                }

                // When the next section starts at the second visible row, the header slides up by
                // the overlap. With a header 40 px tall and a top row whose bottom is at 25,
                // topMargin becomes -15. Once that bottom reaches the header height or more, the
                // margin goes back to 0.
                if (nextSecPosition == (firstVisibleItem + 1)) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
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

                lastFirstVisible = firstVisibleItem;
            }
        });


        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab fetches its list only while the list is empty. Tab 1 requests with type
                // 1 and tab 2 with type 2, so onPageLoaded routes each result into the matching
                // list.
                if (checkedId == azTab.getId()) {
                    currentTab = 1;
                    adapter.setItems(azItems);
                    if(azItems.size()==0){
                        radioNetLoader.loadTypeItems(countryCode,1,loadCallback);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                } else if (checkedId == countryTab.getId()) {
                    currentTab = 2;
                    adapter.setItems(countryItems);
                    if(countryItems.size()==0){
                        String coc=countryCode;
                        // The by-country list is requested with a substitute code for this country
                        if(countryCode.equals(RadioConstants.ALIASED_COUNTRY_CODE)){
                            coc=RadioConstants.COUNTRY_CODE_FOR_ALIAS;
                        }
                        radioNetLoader.loadTypeItems(coc,2,loadCallback);
                    }else{
                        adapter.notifyDataSetChanged();
                    }
                }
                // Runs after currentTab is updated so the highlighted background follows the new
                // tab.
                updateTabBackground();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Blank letters are ignored. getPositionForLetter gives -1 when no row has that
                // letter, and then the list stays where it is.
                if(StringUtils2.isBlank(letter)){return;}
                int position =adapter.getPositionForLetter(letter.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                    listView.smoothScrollToPosition(position);
                }
            }
        });

        // onLoadMore() loads the next page for the active tab by bumping that tab's counter;
        // onRefresh() does nothing.
        vptrBox.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                if(currentTab==1){
                    azPage+=1;
                    // The page number is sent as a string with type 1, so the result is appended
                    // to azItems.
                    radioNetLoader.loadStations(countryCode,itemName, RadioListType.A_Z,azPage+"",1,loadCallback);
                }else if(currentTab==2){
                    String coc=countryCode;
                    // Uses the same code substitution as the first load of the by-country tab, so
                    // every page of that list uses one code.
                    if(countryCode.equals(RadioConstants.ALIASED_COUNTRY_CODE)){
                        coc=RadioConstants.COUNTRY_CODE_FOR_ALIAS;
                    }
                    countryPage+=1;
                    radioNetLoader.loadStations(coc,itemName, RadioListType.BY_COUNTRY,countryPage+"",2,loadCallback);

                }

            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        // Initial selection checks the A–Z tab, which runs the listener set above if the group's
        // checked button changes. It then points the adapter at azItems and, while that list is
        // empty, loads the first data with loadItems.
        if(currentTab==1){
            tabGroup.check(azTab.getId());
            adapter.setItems(azItems);
            if(adapter.getItems().size()==0){
                radioNetLoader.loadItems(countryCode,itemName,loadCallback);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void goBack() {

        // Inside MusicContentPagersActivity only its menu tabs are refreshed; any other host
        // activity is finished.
        if(getActivity() instanceof MusicContentPagersActivity){
            ((MusicContentPagersActivity)getActivity()).refreshMenuTabs(true);
        }else {
            getActivity().finish();
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();

        // The theme is applied here, after initView, because updateTheme writes to the two tab
        // buttons.
        ViewUtils.adaptStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        sectionTitleView = (TextView)cview.findViewById(R.id.title_layout_catalog);

        appResources = WAApplication.instance.getResources();

        backButton=(Button)cview.findViewById(R.id.vback);
        titleView=(TextView)cview.findViewById(R.id.vtitle);
        moreButton=(Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        titleView.setText(titleText);
        listView = (PullableListViewWithControl)cview.findViewById(R.id.content_view);
        // One adapter serves both tabs, and the tab listener swaps its item list.
        adapter =new RadioTypeAdapter(activity,-1);
        listView.setAdapter(adapter);

        refreshLayout = (PullToRefreshLayout)cview.findViewById(R.id.refresh_view);
        initPTRBox(cview);
        listView.setCanPullDown(false);

        tabGroup= (RadioGroup)cview.findViewById(R.id.rg_tab);
        azTab= (RadioButton)cview.findViewById(R.id.radio_one);
        countryTab= (RadioButton)cview.findViewById(R.id.radio_two);
        titleLayout=(LinearLayout)cview.findViewById(R.id.title_layout);
        sideBar = (SideBar)cview.findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);

        azTab.setText(SkinUtils.getString("radionet_A_Z"));
        countryTab.setText(SkinUtils.getString("radionet_By_country"));

        // The tab bar is hidden, so the user cannot switch tabs by tapping it.
        tabGroup.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per fragment instance. A later onCreateView reuses cview
        // with its lists, page counters and listeners unchanged.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_type, null);
            activity = getActivity();
            radioNetLoader=new RadioNetLoader();

            // The lists are created before initView and bindSlots, which hand them to the adapter
            // and fill them from the load callback.
            azItems=new ArrayList<>();
            countryItems=new ArrayList<>();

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
        // Base handling runs first. Here, only a fragment-hide menu message posts a listAdapter
        // refresh to uiHandler's thread, and the refresh is skipped while listAdapter is null.
        super.update(observable, data);

        if (data instanceof MessageMenuObject) {
            MessageMenuObject menuObject = (MessageMenuObject) data;
            if(menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE){
                if (uiHandler == null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter == null) return;
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
