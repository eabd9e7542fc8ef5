/*
 * Shows one play item's categories as a two-column grid under a collapsing header that carries the
 * item's name and image. The item must be set through setPlayItem before the view is built.
 * initView then wires the recycler view and toolbar. loadData wraps the categories in a
 * one-element list and posts it to the main thread, where updateList hands it to the adapter.
 * Without a play item the grid stays empty and no toolbar is set up. The home button pops this
 * page off the back stack.
 */
package com.zentalia.lpmscalmradioui.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lib.app.AppContext;
import com.galsaza.utils.statusbar.ViewUtils;
import com.lib.calmradioui.ToolbarIcons;
import com.zentalia.wiimu.common.ViewIds;
import com.lib.calmradioui.Drawables;
import com.lib.calmradioui.adapter.CalmRadioAdapter;
import com.lib.calmradioui.TabIds;
import com.lib.calmradioui.handler.CalmRadioPageFactory;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmscalmradioui.view.CalmRadioCategoriesTitleView;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapAdapter;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;

import java.util.Collections;
import java.util.List;

public class FragCalmRadioBrowseDetail extends FragCalmRadioBase implements LPDeviceMediaInfoObservable {
	private LPRecyclerView recyclerView;
	private CalmRadioAdapter adapter;
	private WrapAdapter wrapAdapter;
	private CalmRadioPlayItem playItem;
	/**
	 * Bound to the main looper, so list updates posted from any thread run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Notifies the wrapper rather than the inner adapter, because the wrapper is the adapter
	 * attached to the recycler view and it also holds the header row.
	 */
	private void updateList(List list) {
		ViewUtils.hideKeyboard(getActivity());
		adapter.setData(list);
		wrapAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NotifyDataSetChanged")
	private void postUpdateList(List<LPPlayMusicList> list) {
		handler.post(() -> updateList(list));
	}

	@Override
	protected int getLayoutId() {
		return TabIds.BROWSE_DETAIL;
	}

	@Override
	protected void loadData() {
		if (playItem == null)
			return;

		// getCategories() is a single list, so the adapter always receives exactly one section.
		postUpdateList(Collections.singletonList(playItem.getCategories()));
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initView() {
		recyclerView = contentView.findViewById(ViewIds.BROWSE_RECYCLER_VIEW);
		// The layout type is fixed to "Browse" here, while the index page works it out from its
		// own state.
		adapter = new CalmRadioAdapter(new CalmRadioPageFactory(this), "Browse");
		wrapAdapter = new WrapAdapter(adapter);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(22);
		recyclerView.setArrowImageView(Drawables.REFRESH_ARROW);
		recyclerView.setAdapter(wrapAdapter);
		// Rows come only from the play item, so there is nothing to reload by pulling.
		recyclerView.setPullRefreshEnabled(false);
		// The title sits above the rows as a header of the wrapper, so it is not counted among the
		// adapter's data items.
		wrapAdapter.addHeaderView(new CalmRadioCategoriesTitleView(getActivity()));
		if (playItem != null) {
			Toolbar toolbar = contentView.findViewById(ViewIds.TOOLBAR);
			CollapsingToolbarLayout layout = contentView.findViewById(ViewIds.COLLAPSING_TOOLBAR);
			ImageView imageView = contentView.findViewById(ViewIds.HEADER_IMAGE);

			AppCompatActivity act = (AppCompatActivity) getActivity();
			if (act != null) {
				act.setSupportActionBar(toolbar);
				// Without this flag the fragment does not receive the home button press in
				// onOptionsItemSelected.
				setHasOptionsMenu(true);

				ActionBar actionBar = act.getSupportActionBar();

				// On phones the toolbar is pushed below the status bar
				if (!AppContext.isTablet) {
					ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
					if (lp instanceof ViewGroup.MarginLayoutParams) {
						((ViewGroup.MarginLayoutParams) lp).setMargins(0, ViewUtils.getStatusBarHeight(), 0, 0);
						toolbar.requestLayout();
					}
				}

				if (actionBar != null) {
					actionBar.setHomeAsUpIndicator(ToolbarIcons.HOME_INDICATOR);
					actionBar.setDisplayHomeAsUpEnabled(true);
				}
			}

			layout.setTitle(playItem.getTrackName());

			GlideLoader.load(AppContext.context, imageView, playItem.getTrackImage(), Drawables.HEADER_PLACEHOLDER, null);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			FragmentHelper.popBackStack(this);
		}
		// Returns true for every item, so menu selections are treated as handled here.
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// On phones the root padding is cleared, which leaves the toolbar margin set in initView
		// as the only status bar offset.
		if (!AppContext.isTablet) {
			view.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Call this before the view is created, because initView and loadData read the field and skip
	 * the header and list when it is null.
	 */
	public void setPlayItem(CalmRadioPlayItem item) {
		this.playItem = item;
	}
}
