/*
 * Builds the signed-in iHeartRadio main screen: a header with back and search buttons, a tab strip
 * that swaps a child fragment into the container, and a slide-out menu list that opens the Live
 * Radio, Custom Radio, Podcasts or Settings pages. onCreateView inflates the layout once and then
 * runs initView, bindSlots and initUtils in that order, because the listeners and theming use
 * views that initView looks up, and the first tab is shown only after the menu is loaded. Each
 * menu or search navigation adds the new page through the parent fragment, or, when there is no
 * parent, replaces it in the host activity's fragment slot. dismissDialogs uses a one-shot flag to
 * decide whether a sign-out prompt appears, and that prompt's button returns to the tab index
 * page.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls;
import com.galsaza.adapter.iheartradio.MenuListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.newiheartradio.IHeartMenuItem;
import com.galsaza.model.newiheartradio.IHeartSettingItem;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioCustomRadio;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioForYou;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioLiveRadio;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioMyStations1;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioPerfectFor;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioPodcasts;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioSearch;

import config.FeatureFlags;
import config.ThemeColors;
import config.theme.color.TextColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Relies on fields from IHeartRadioBase such as cview, itemInfo and selectedUUID, and cview
 * doubles as the marker that the view has already been built.
 */
public class NFragPrivateMainContent extends IHeartRadioBase implements Observer {
	
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	private ImageView slideMenuButton = null;
	private LinearLayout slideMenuLayout = null;
	
	private PTRListView listView  = null;
	
	private MenuListAdapter menuAdapter = null;
	
	private RadioGroup tabRadioGroup = null;
	private RadioButton radioOne = null;
	private RadioButton radioTwo = null;
	private RadioButton radioThree = null;
	
	private LinearLayout tabhostLayout = null;
	
	/**
	 * Static, so the last chosen tab (0 For You, 1 My Stations, 2 Perfect For) is shared by every
	 * instance and outlives this one; this class writes it but never reads it.
	 */
	public static int currentTabIndex = 0;
	
	View headerView;
	
	RelativeLayout slideContentLayout;
	
	/**
	 * Backs the slide menu adapter; loadMenuItems appends to it, so after one load it holds three
	 * or four entries.
	 */
	private List<IHeartMenuItem> menuItems = new ArrayList<IHeartMenuItem>();
	
	/**
	 * Tab pages are created lazily and kept, so switching back to a tab reuses the same fragment
	 * instance instead of building a new one.
	 */
	private Fragment forYouFragment;
	private Fragment myStationsFragment;
	private Fragment perfectForFragment;
	
	protected FrameLayout fragmentContainer;
	
	/**
	 * Builds the flat list for the settings page; the second constructor argument is 0 for the
	 * Account, Options and Legal labels and 1 for the rows that follow each label, and the third
	 * is the row's value text, if any.
	 */
	private List<IHeartSettingItem> getSettingItems(){
		List<IHeartSettingItem> settingItems = new ArrayList<IHeartSettingItem>();
		String sAccount = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Account");
		String sOptions = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Options");
		String sLegal = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Legal");
		String sLoggedIn = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Logged_In_As");
		String sExplicit = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Explicit_Content");
		String sTermsOfUse = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Terms_of_Use");
		String sPrivacy = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Privacy_Policy");
		
		settingItems.add(new IHeartSettingItem(sAccount, 0, null));
		// User info is looked up for the selected speaker; a missing name becomes an empty string,
		// so the Logged In As row always carries a value.
		String userName = IHeartRadioSettings.getInstance().getUserInfo(selectedUUID).name;
		if(userName == null) userName = "";
		settingItems.add(new IHeartSettingItem(sLoggedIn, 1, userName));
		
		settingItems.add(new IHeartSettingItem(sOptions, 0, null));
		// Maps the stored flag for the explicit-content row: "0" shows Off, "1" shows On, and
		// anything else, including null, leaves the value null.
		String explicitRet = IHeartRadioSettings.getInstance().getUserInfo(selectedUUID).customRadio;
		String explicitVal = null;
		if("0".equals(explicitRet)){
			explicitVal = SkinUtils.getLocalizedString("iheartradio_Off");
		}else if("1".equals(explicitRet)){
			explicitVal = SkinUtils.getLocalizedString("iheartradio_On");
		}
		settingItems.add(new IHeartSettingItem(sExplicit, 1, explicitVal));
		
		settingItems.add(new IHeartSettingItem(sLegal, 0, null));
		settingItems.add(new IHeartSettingItem(sTermsOfUse, 1, null));
		settingItems.add(new IHeartSettingItem(sPrivacy, 1, null));
		return settingItems;
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@TargetApi(Build.VERSION_CODES.KITKAT)
		@Override
		public void onClick(View v) {
			// Back first tries the parent's back stack; an instance with no parent closes the
			// whole activity instead, if one is attached.
			if(v == backButton){
				if(getParentFragment()!=null){
					FragmentHelper.popBackStack(getParentFragment());
				}else{
					if(itemInfo.getFragmentActivity()!=null){
						itemInfo.getFragmentActivity().finish();
					}
				}
			}else if(v == moreButton){
				// The search page gets this page's itemInfo, then is pushed through the parent
				// when there is one, or otherwise through replaceFrag into the activity's fragment
				// slot.
				IHeartRadioBase nFragRadioSearch = new IHeartRadioSearch();
				nFragRadioSearch.setItemInfo(itemInfo);
				
				if(getParentFragment()!=null){
					FragmentHelper.addFragment(getParentFragment(), nFragRadioSearch, true);
				}else{
					replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), nFragRadioSearch, true);
				}
			}else if(v == slideMenuLayout){
				slideMenuLayout.setVisibility(View.GONE);
			}else if(v == slideMenuButton){
				slideMenuLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	
	RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any tab change hides the slide menu first, so the newly shown page is not left
			// covered.
			slideMenuLayout.setVisibility(View.GONE);
			if(radioOne.getId() == checkedId){
				currentTabIndex = 0;
				if(forYouFragment == null){
					forYouFragment = new IHeartRadioForYou();
				}
				((IHeartRadioForYou)forYouFragment).setItemInfo(itemInfo);
				// R.id.container is the fragmentContainer found in initView, so tabs swap inside
				// this page rather than in the host slot.
				FragmentUtils.replaceFragment(getActivity(), R.id.container, forYouFragment, false);
			}else if(radioTwo.getId() == checkedId){
				currentTabIndex = 1;
				if(myStationsFragment == null){
					myStationsFragment = new IHeartRadioMyStations1();
					((IHeartRadioMyStations1)myStationsFragment).setItemInfo(itemInfo);
				}
				FragmentUtils.replaceFragment(getActivity(), R.id.container, myStationsFragment, false);
			}else if(radioThree.getId() == checkedId){
				currentTabIndex = 2;
				if(perfectForFragment == null){
					perfectForFragment = new IHeartRadioPerfectFor();
				}
				((IHeartRadioPerfectFor)perfectForFragment).setItemInfo(itemInfo);
				FragmentUtils.replaceFragment(getActivity(), R.id.container, perfectForFragment, false);
			}
		}
	};
	
	ConfirmDialog3 logoutDialog = null;
	
	private void showLogoutDialog(){
		// Returns when no host activity is attached, because the dialog needs one as its context.
		if(itemInfo.getFragmentActivity() == null && !(itemInfo.getFragmentActivity() instanceof MusicContentPagersActivity)) return;
		
		// An already visible prompt is closed and dropped first, so at most one is on screen.
		if(logoutDialog != null && logoutDialog.isShowing()){
			logoutDialog.dismiss();
			logoutDialog = null;
		}
		
		// The texts are set after show(); the dialog has no title and no left button, and neither
		// back nor an outside tap cancels it, so the right button is the only way out.
		logoutDialog = new ConfirmDialog3(itemInfo.getFragmentActivity(), R.style.CustomDialog);
		logoutDialog.show();
		logoutDialog.setTitleText(null);
		String msg = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_iHeartRadio_account_has_logout");
		logoutDialog.setMessageText(msg);
		
		String right = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_I_got_it");
		logoutDialog.setRightButtonText(right);
		
		logoutDialog.setLeftButtonVisible(false);
		logoutDialog.setCanceledOnTouchOutside(false);
		logoutDialog.setCancelable(false);
		
		logoutDialog.setRightButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				// On confirm, the pagers activity's fragments are all popped and the tab index
				// page is installed, through the parent when there is one, or otherwise directly
				// in the activity's fragment slot.
				if(itemInfo.getFragmentActivity() != null && itemInfo.getFragmentActivity() instanceof MusicContentPagersActivity){
					(( MusicContentPagersActivity)itemInfo.getFragmentActivity()).popAllFragments();
					IHeartRadioBase homeFragment = new NFragTabIndexPage();
					homeFragment.setItemInfo(itemInfo);	
					if(getParentFragment()!=null){
						FragmentHelper.popAllAndReplace(getParentFragment(), homeFragment, true);
					}else{
						FragmentUtils.replaceFragment(itemInfo.getFragmentActivity(),  itemInfo.getFragId(), homeFragment, false);
					}
				}
			}
		});
	}
	
	@Override
	public boolean hasMoreDialog() {
		return false;
	}

	/** The speaker reports the account signed out: the prompt tells so, unless this app's own sign-out did it. */
	@Override
	protected void dismissDialogs() {
		super.dismissDialogs();
		// A raised flag suppresses the logout prompt once.
		if (IHeartRadioUrls.isLoggingOut) {
			IHeartRadioUrls.isLoggingOut = false;
		} else {
			showLogoutDialog();
		}
	}
	
	@Override
	public void bindSlots() {
		// The listeners are attached to fields that initView fills in, so calling this before
		// initView would throw a NullPointerException.
		moreButton.setOnClickListener(onClickListener);
		backButton.setOnClickListener(onClickListener);
		slideMenuButton.setOnClickListener(onClickListener);
		slideMenuLayout.setOnClickListener(onClickListener);
		tabRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener );
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The labels are read once, when the listener is built; loadMenuItems sets the menu
			// titles from the same lookups, so equals() matches them as long as the skin strings
			// stay the same.
			String liveRadioLabel = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Live_Radio");
			String customRadioLabel = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio");
			String podcastsLabel = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Podcasts");
			String settingsLabel = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Settings");

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted by one, so position 1 is the first menu item; with four
				// items, positions 1 to 4 map to indexes 0 to 3, and position 0 or 5 does nothing.
				int index = position-1;
				if(index >= 0 && index < menuAdapter.getItems().size()){
					IHeartMenuItem menuItem = menuAdapter.getItems().get(index);
					
					// The tapped title is marked as selected in the adapter, and the list is
					// redrawn before any navigation.
					menuAdapter.setSelectedTitle(menuItem.title);
					menuAdapter.notifyDataSetChanged();
					
					if(menuItem.title.equals(liveRadioLabel)){
						IHeartRadioBase nFragLiveRadio = new IHeartRadioLiveRadio();
						nFragLiveRadio.setItemInfo(itemInfo);
						if(getParentFragment()!=null){
							FragmentHelper.addFragment(getParentFragment(), nFragLiveRadio, true);
						}else{
							replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), nFragLiveRadio, true);
						}
					}else if(menuItem.title.equals(customRadioLabel)){
						IHeartRadioBase nFragCustomRadio = new IHeartRadioCustomRadio();
						nFragCustomRadio.setItemInfo(itemInfo);
						if(getParentFragment()!=null){
							FragmentHelper.addFragment(getParentFragment(), nFragCustomRadio, true);
						}else{
							replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), nFragCustomRadio, true);
						}
					}else if(menuItem.title.equals(podcastsLabel)){
						IHeartRadioBase nFragPodcasts = new IHeartRadioPodcasts();
						nFragPodcasts.setItemInfo(itemInfo);
						if(getParentFragment()!=null){
							FragmentHelper.addFragment(getParentFragment(), nFragPodcasts, true);
						}else{
							replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), nFragPodcasts, true);
						}
					}else if(menuItem.title.equals(settingsLabel)){
						// Only the Settings entry also flags the item itself as selected, and its
						// list is rebuilt on every tap, so it reflects the current user info.
						menuItem.selected = true;
						
						NFragPrivateMainSettings nFragPrivateMainSettings = new NFragPrivateMainSettings();
						nFragPrivateMainSettings.setSettingsItems(getSettingItems());
						nFragPrivateMainSettings.setItemInfo(itemInfo);
						if(getParentFragment()!=null){
							FragmentHelper.addFragment(getParentFragment(), nFragPrivateMainSettings, true);
						}else{
							replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), nFragPrivateMainSettings, true);
						}
					}
				}
			}
		});
	}

	@Override
	public void initUtils() {
		
		// Applies the status bar inset to the root view, themes the header, fills the menu, and
		// then shows For You as the first tab, doing the same steps as selecting the first radio
		// button.
		ViewUtils.applyStatusBarInset(cview, true);
		
		updateTheme();
		
		loadMenuItems();
		
		if(forYouFragment == null){
			forYouFragment = new IHeartRadioForYou();
		}
		((IHeartRadioForYou)forYouFragment).setItemInfo(itemInfo);
		FragmentUtils.replaceFragment(getActivity(), R.id.container, forYouFragment, false);
	}
	
	/**
	 * Items are appended to the existing list, so this relies on running once per built view, as
	 * onCreateView ensures.
	 */
	private void loadMenuItems(){
		if(menuItems == null) 
			menuItems = new ArrayList<IHeartMenuItem>();
		
		IHeartMenuItem itemLiveRadio = new IHeartMenuItem();
		itemLiveRadio.title = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Live_Radio");
		menuItems.add(itemLiveRadio);
		
		IHeartMenuItem itemCustomRadio = new IHeartMenuItem();
		itemCustomRadio.title = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio");
		menuItems.add(itemCustomRadio);
		
		IHeartMenuItem itemPodcasts = new IHeartMenuItem();
		itemPodcasts.title = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Podcasts");
		// Podcasts is listed only when the feature flag is on and the current device reports a
		// non-empty new_iheart_podcast value; a missing device or status also leaves it out,
		// giving three entries instead of four.
		if(FeatureFlags.iheartPodcastEnabled){
			DeviceItem deviceItem = WAApplication.instance.currentDevice;
			if(deviceItem!=null){
				DeviceProperty devProperty = deviceItem.devStatus;	
				if(devProperty!=null){
					String newiHeartPodcast = devProperty.new_iheart_podcast;
					if(!TextUtils.isEmpty(newiHeartPodcast)){
						menuItems.add(itemPodcasts);
					}
				}
			}
		}
		
		IHeartMenuItem itemSettings = new IHeartMenuItem();
		itemSettings.title = SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Settings");
		menuItems.add(itemSettings);
		
		// The adapter takes the host activity as its context; without one, the list is left with
		// no adapter.
		if(itemInfo != null && itemInfo.getFragmentActivity() != null){
			menuAdapter = new MenuListAdapter(itemInfo.getFragmentActivity());
			menuAdapter.setItems(menuItems);
			listView.setAdapter(menuAdapter);
		}
	}

	@Override
	public void initView() {
		fragmentContainer = (FrameLayout) cview.findViewById(R.id.container);
		
		headerView = cview.findViewById(R.id.vheader);
		
		backButton = (Button) cview.findViewById(R.id.vback);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		tabhostLayout = (LinearLayout) cview.findViewById(R.id.tabhost_layout);
		tabRadioGroup = (RadioGroup) cview.findViewById(R.id.vradio_group);
		radioOne = (RadioButton) cview.findViewById(R.id.radio_one);
		radioTwo = (RadioButton) cview.findViewById(R.id.radio_two);
		radioThree = (RadioButton) cview.findViewById(R.id.radio_three);
		
		moreButton = (Button) cview.findViewById(R.id.vmore);
		// The more button is turned into a visible search icon.
		moreButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
		moreButton.setVisibility(View.VISIBLE);
		
		// The third tab is hidden, so only For You and My Stations can be picked from the tab
		// strip, though its text is still set below.
		radioThree.setVisibility(View.GONE);
		
		radioOne.setText(SkinUtils.getString(WAApplication.instance, 0, "iheartradio_For_You"));
		radioTwo.setText(SkinUtils.getString(WAApplication.instance, 0, "iheartradio_My_Stations"));
		radioThree.setText(SkinUtils.getString(WAApplication.instance, 0, "iheartradio_Perfect_For"));
		
		slideMenuButton = (ImageView) cview.findViewById(R.id.viv_slidemenu);
		slideContentLayout= (RelativeLayout) cview.findViewById(R.id.vslidecontent);
		slideMenuLayout= (LinearLayout) cview.findViewById(R.id.layout_slide_menu);
		
		listView= (PTRListView) cview.findViewById(R.id.vcombox_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setJustScrolling(true);
		
		titleView.setText(SkinUtils.getLocalizedString("iheartradio_iHeartRadio"));
	}
	
	/**
	 * Must run after initView, since it touches the header, title and tab views.
	 */
	private void updateTheme(){
		radioOne.setTextColor(TextColors.listItemTextColor);
		radioTwo.setTextColor(TextColors.listItemTextColor);
		radioThree.setTextColor(TextColors.listItemTextColor);
		titleView.setTextColor(TextColors.listItemTextColor);
		
		// The header background is tinted only when the custom header color flag is on; the text
		// colors above are applied either way.
		if(FeatureFlags.customHeaderColorEnabled){
			headerView.setBackgroundColor(ThemeColors.listItemColor);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		showContentView(true);
		// The view is built once per instance; a later call returns the same cview without
		// rebinding listeners or repeating the requests.
		if (cview == null) {
			// Inflated with no parent, so the root's XML layout parameters are not resolved
			// against the container.
			cview = inflater.inflate(R.layout.frag_niheartradio_private_maincontent, null);
			
			initView();
			bindSlots();
			initUtils();
			initPageView(cview);
			
			// The preloads start once, after setup; the profile request uses selectedUUID, the
			// same key getSettingItems uses to read user info.
			IHeartRadioRequestAction.preloadLiveStations(false, null);
			IHeartRadioRequestAction.preloadCustomStations(false, null);
			IHeartRadioRequestAction.requestUserProfile(selectedUUID, false, null);
		}
		return cview;
	}
}
