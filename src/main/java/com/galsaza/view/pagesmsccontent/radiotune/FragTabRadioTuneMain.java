/*
 * Root TuneIn page that lists the top-level categories. onActivityCreated shows the loading view
 * and requests TuneInConfig.rootUrl; the callback fills the adapter on the main thread. A "Custom
 * URL" row is added to the end when the feature flag allows it. initView puts a fixed "My Station"
 * header row above the categories. Tapping the header opens the my-station page, the custom row
 * opens the custom URL page, and any other row opens a FragTabRadioTuneLinks page for that item's
 * url.
 */
package com.galsaza.view.pagesmsccontent.radiotune;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tunein.TuneInBrowser;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.tune.model.TuneBrowseAdapter;
import com.galsaza.action.tune.model.TuneInConfig;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tunein.TuneInItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragTabRadioTuneMain extends FragTabTuneInBase {
	View headerView;
	PTRListView listView;
	TextView titleView;
	Button backButton;
	Button moreButton;
	RelativeLayout contentLayout;
	TuneBrowseAdapter adapter;
	View myStationHeader = null;
	ImageView myStationIcon;
	TextView myStationTitle;
	ImageView myStationArrow;
	private Resources resources = null;
	Handler handler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.frag_menu_netradio;
	}

	/**
	 * Stops a running pull-to-refresh, so a refresh that returns no rows does not leave the
	 * spinner showing. The list stays hidden from initView until a non-empty result arrives. The
	 * custom row is recognised later only by its key "custom_url_key", not by its title.
	 */
	final TuneInBrowser.ListCallback callback = new TuneInBrowser.ListCallback() {
		@Override
		public void onResult(String url, final TuneInItem dWrapper) {

			if (handler == null)
				return;
			if (listView == null)
				return;
			if (adapter == null)
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {

					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
					List<TuneInItem> items = new ArrayList<TuneInItem>();
					items.addAll(dWrapper.children);
					if (items.size() <= 0) {
						setEmptyText(cview, SkinUtils.getString("tunein_Nothing"));
						showEmptyView(true);
					} else {
						listView.setVisibility(View.VISIBLE);
						showEmptyView(false);
						// The custom row is left out in alarm mode, where only playable stations
						// can be chosen.
						if (FeatureFlags.customUrlEnabled && !bAlarmMode) {
							TuneInItem itemCustomUrl = new TuneInItem();
							itemCustomUrl.title = "Custom URL";
							itemCustomUrl.icon = "icon_tunein_02_08";
							itemCustomUrl.key = "custom_url_key";
							items.add(itemCustomUrl);
						}
					}

					adapter.setItems(items);
					// The loading view shown in onActivityCreated is hidden here once the rows are
					// set, on both the empty and the non-empty path.
					dismissLoadingView();
				}
			});
		}

		@Override
		public void onFailure(Throwable t) {
			if (handler == null)
				return;

			handler.post(new Runnable() {
				@Override
				public void run() {
					setEmptyText(cview, SkinUtils.getString("tunein_Fail"));
					showEmptyView(true);
				}
			});
			dismissLoadingView();
		}
	};

	@Override
	public void bindSlots() {
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragTabRadioTunePageSearchMain f = new FragTabRadioTunePageSearchMain();
				FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
				FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTuneMain.this);
			}
		});
		bindSlotsForBackView(backButton);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header is matched by view identity, because it has no adapter item.
				if (view == myStationHeader) {
					FragTabRadioTuneMyStation f = new FragTabRadioTuneMyStation();
					FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
					FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTuneMain.this);
				} else {
					// Two rows come before the adapter's items: the pull-to-refresh list's own row
					// and myStationHeader. So position 2 maps to index 0.
					TuneInItem item = adapter.getItems().get(position - 2);
					if (null != item.key && item.key.equals("custom_url_key")) {
						// custom
						FragCustomRadioTuneIn ff = new FragCustomRadioTuneIn();
						FragmentUtils.addFragment(getActivity(), R.id.vfrag, ff, true);
						FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTuneMain.this);
					} else {
						FragTabRadioTuneLinks fView = new FragTabRadioTuneLinks();
						fView.setItemText(item.title);
						fView.setItemUrl(item.url);
						FragmentUtils.addFragment(getActivity(), R.id.vfrag, fView, true);
						FragmentUtils.onFragmentShown(getActivity(), FragTabRadioTuneMain.this);
					}

				}
			}
		});

	}

	@Override
	public void initView() {
		resources = WAApplication.instance.getResources();
		headerView = cview.findViewById(R.id.vheader);
		listView = (PTRListView) cview.findViewById(R.id.vlist);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		SkinUtils.applySkin(titleView);
		backButton = (Button) cview.findViewById(R.id.vback);
		moreButton = (Button) cview.findViewById(R.id.vmore);
		contentLayout = (RelativeLayout) cview.findViewById(R.id.vcontent);

		// initView can run again when the view is rebuilt. Removing the old header first keeps the
		// list from getting a second "My Station" row.
		if (myStationHeader != null) {
			listView.getRefreshableView().removeHeaderView(myStationHeader);
			myStationHeader = null;
		}
		myStationHeader = LayoutInflater.from(getActivity()).inflate(R.layout.item_tune_browse, null);
		myStationIcon = (ImageView) myStationHeader.findViewById(R.id.bar_cover);
		myStationTitle = (TextView) myStationHeader.findViewById(R.id.bar_title);
		myStationArrow = (ImageView) myStationHeader.findViewById(R.id.vmore);

		myStationHeader.setBackgroundResource(R.drawable.select_playing_item_bg);
		myStationIcon.setImageResource(R.drawable.icon_tunein_my_station);

		myStationTitle.setText(SkinUtils.getString("tunein_My_Station"));
		myStationArrow.setVisibility(View.GONE);
		myStationTitle.setTextColor(ThemeColors.sectionColor);
		listView.getRefreshableView().addHeaderView(myStationHeader);
		listView.getRefreshableView().setHeaderDividersEnabled(true);
		adapter = new TuneBrowseAdapter(getActivity());
		// In alarm mode the row action button is hidden, as on the links pages.
		adapter.setMoreHidden(bAlarmMode);
		adapter.setType(TuneBrowseAdapter.TuneBroweAdapterType.TYPE_MAIN);
		listView.setAdapter(adapter);

		titleView.setText(SkinUtils.getString("content_TuneIn"));
		moreButton.setVisibility(View.VISIBLE);
		initPageView(cview);
		// Hidden until the first non-empty result, so the loading or empty view shows alone.
		listView.setVisibility(View.GONE);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setJustScrolling(true);
		setEmptyText(cview, SkinUtils.getString("tunein_Nothing"));
		showEmptyView(false);
	}

	@Override
	public void initUtils() {
		StatusBarUtils.ViewUtils.applyPageStyle(cview, true);
		updateTheme();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs each time the activity is created, so a recreated page reloads the root list
		// rather than restoring it.
		showContentView(true);
		showLoadingView();
		TuneInBrowser.loadBrowse(TuneInConfig.rootUrl, callback);
	}

	/*
	 * 切换皮肤后，更换主题（暂时用不到）
	 */
	private void updateTheme() {

	}

	@Override
	public void updateThemeWisound() {

	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof SkinChangeEvent) {
			updateThemeWisound();
		}
	}

}
