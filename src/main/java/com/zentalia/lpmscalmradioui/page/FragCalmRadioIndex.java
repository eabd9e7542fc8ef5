/*
 * Lists radio content in one of three modes, chosen by which field was set before the view was
 * built. A given play list is shown as the only section. A play item has its contents loaded, and
 * if it is the favorites item its channel ids are fetched first. With neither set, the top-level
 * index for the launcher's category is loaded. Every path ends in postDataLoaded, which moves the
 * result to the main thread, where onDataLoaded fills the adapter and shows a tip when the list is
 * empty. The same mode decides the title, the layout type and whether a list or a grid is used.
 */
package com.zentalia.lpmscalmradioui.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.app.AppContext;
import com.lib.app.FragmentLauncher;
import com.galsaza.utils.statusbar.ViewUtils;
import com.lib.calmradio.CalmRadioManager;
import com.lib.calmradio.callback.FavoritesCallback;
import com.lib.calmradio.callback.MusicListCallback;
import com.lib.calmradioui.Drawables;
import com.core.res.Strings;
import com.lib.calmradioui.TabIds;
import com.zentalia.wiimu.common.ViewIds;
import com.lib.calmradioui.adapter.CalmRadioAdapter;
import com.lib.calmradioui.handler.CalmRadioPageFactory;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmscalmradio.bean.CalmRadioHeader;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmsrecyclerview.LPRecyclerView;
import com.zentalia.lpmsrecyclerview.adapter.WrapAdapter;
import com.zentalia.observer.LPMSNotification;

import java.util.ArrayList;
import java.util.List;

public class FragCalmRadioIndex extends FragCalmRadioBase implements LPDeviceMediaInfoObservable {
	private View backButton;
	private View settingsButton;
	private LPRecyclerView recyclerView;
	private CalmRadioAdapter adapter;
	private CalmRadioPlayItem playItem;
	private LPPlayMusicList playList;
	private WrapAdapter wrapAdapter;
	/**
	 * Read once in initView, so set it before the view is built to show the settings button.
	 */
	private boolean settingsVisible;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VideoStateReceiver receiver;

	/**
	 * Runs on the main thread. The empty tip depends on the adapter's count after the new data is
	 * set, so a failed load that posts null is also checked.
	 */
	private void onDataLoaded(List<LPPlayMusicList> list) {
		ViewUtils.hideKeyboard(getActivity());
		recyclerView.refreshComplete(adapter.getItemCount());
		dismissLoadingView();
		adapter.setData(list);
		wrapAdapter.notifyDataSetChanged();
		showTip(adapter.getItemCount() == 0, AppContext.getString(Strings.EMPTY_LIST_MESSAGE));
	}

	private void refreshList() {
		wrapAdapter.notifyDataSetChanged();
	}

	@SuppressLint("NotifyDataSetChanged")
	private void postDataLoaded(List<LPPlayMusicList> data) {
		handler.post(() -> onDataLoaded(data));
	}

	// The top-level index is a list, sub-pages are a two-column grid
	private RecyclerView.LayoutManager createLayoutManager() {
		// Setting either field alone selects the grid.
		if (playList != null || playItem != null) {
			return new GridLayoutManager(getContext(), 2);
		} else {
			return new LinearLayoutManager(getContext());
		}
	}

	private void requestData() {
		// A given play list needs no request. It becomes the single section and goes through the
		// same posting path as a loaded result.
		if (playList != null) {
			List<LPPlayMusicList> sections = new ArrayList<>();

			sections.add(playList);

			postDataLoaded(sections);
		} else if (playItem != null) {
			// The favorites item has no channels of its own. Its channel ids are fetched and
			// stored on the item before the item is loaded.
			if (playItem.isFavoriteItem()) {
				CalmRadioManager.getInstance().getFavorites(new FavoritesCallback() {
					@Override
					public void onError(Exception e) {
						postDataLoaded(null);
					}

					@Override
					public void onSuccess(List<Integer> channels) {
						// An empty favorites list is sent to onError, so it ends the same way as a
						// failed request, with null posted.
						if (channels == null || channels.isEmpty()) {
							onError(new Exception("null favorites"));
							return;
						}

						playItem.setChannels(channels);
						CalmRadioManager.getInstance().loadPlayItem(playItem, false, loadCallback);
					}
				});
			} else {
				CalmRadioManager.getInstance().loadPlayItem(playItem, false, loadCallback);
			}
		} else {
			// With neither field set, the top-level index is loaded for the category the launcher
			// reports.
			CalmRadioManager.getInstance().loadIndex(AppContext.launcher.getCategoryId(), loadCallback);
		}
	}

	/**
	 * Shared by every remote load. Both outcomes go through postDataLoaded, and an error posts
	 * null.
	 */
	MusicListCallback loadCallback = new MusicListCallback() {
		@Override
		public void onError(Exception exception) {
			exception.printStackTrace();
			postDataLoaded(null);
		}

		@Override
		public void onSuccess(List<LPPlayMusicList> data) {
			postDataLoaded(data);
		}
	};

	/**
	 * A play list without a header falls through to the item's name, and with no item to the fixed
	 * default title.
	 */
	private String getTitleText() {
		if (playList != null && playList.getHeader() != null) {
			return playList.getHeader().getHeadTitle();
		} else if (playItem != null) {
			return playItem.getTrackName();
		} else {
			return "Calm Radio";
		}
	}

	/**
	 * A play list uses its header's type only when the header is a CalmRadioHeader. Otherwise the
	 * result is "Channel" when an item is set and "Reveal" when it is not. For example, a list
	 * whose header is a plain header and no item gives "Reveal".
	 */
	private String getLayoutType() {
		if (playList != null && playList.getHeader() instanceof CalmRadioHeader) {
			return ((CalmRadioHeader) playList.getHeader()).getLayoutType();
		} else if (playItem != null) {
			return "Channel";
		} else {
			return "Reveal";
		}
	}

	private void onBackClicked(View v) {
		// At the top level in player mode the launcher reopens the index instead of popping.
		// Without a launcher, the page falls back to popping the back stack.
		if (AppContext.isPlayerMode && playList == null && playItem == null) {
			FragmentLauncher launcher = AppContext.launcher;
			if (launcher != null) {
				launcher.openIndex(this);
				return;
			}
		}
		FragmentHelper.popBackStack(this);
	}

	private void onSettingsClicked(View v) {
		FragCalmRadioSetting fragment = new FragCalmRadioSetting();
		FragmentHelper.addFragment(this, fragment, true);
	}

	public void setPlayItem(CalmRadioPlayItem playItem) {
		this.playItem = playItem;
	}

	public void setPlayList(LPPlayMusicList playList) {
		this.playList = playList;
	}

	public void setSettingsVisible(boolean settingsVisible) {
		this.settingsVisible = settingsVisible;
	}

	@Override
	public void onNotification(LPMSNotification data) {
		// Only notifications from the "CalmRadio" source count, such as the one
		// FragCalmRadioDetail sends when a favorite changes.
		if (data == null || !"CalmRadio".equals(data.getSource())) {
			return;
		}
		// Reload the favorites page when favorites changed elsewhere
		if (playItem != null && playItem.isFavoriteItem()) {
			requestData();
		}
	}

	@Override
	protected int getLayoutId() {
		return TabIds.INDEX;
	}

	@Override
	protected void loadData() {
		// Clears any earlier empty tip before the new load; onDataLoaded dismisses the spinner.
		showTip(false, "");
		showLoadingView();

		requestData();
	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(v -> onBackClicked(v));
		settingsButton.setOnClickListener(v -> onSettingsClicked(v));
	}

	@Override
	protected void initView() {
		recyclerView = contentView.findViewById(ViewIds.RECYCLER_VIEW);
		TextView titleView = contentView.findViewById(ViewIds.INDEX_TITLE);
		backButton = contentView.findViewById(ViewIds.BACK_BUTTON);
		settingsButton = contentView.findViewById(ViewIds.SETTINGS_BUTTON);
		if (settingsVisible) {
			settingsButton.setVisibility(View.VISIBLE);
		} else {
			settingsButton.setVisibility(View.GONE);
		}

		setTipView(contentView.findViewById(ViewIds.TIP_TEXT));

		// getLayoutType and createLayoutManager read playList and playItem at this point, so
		// setters called later do not change the layout.
		adapter = new CalmRadioAdapter(new CalmRadioPageFactory(this), getLayoutType());
		wrapAdapter = new WrapAdapter(adapter);
		recyclerView.setLayoutManager(createLayoutManager());
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(22);
		recyclerView.setArrowImageView(Drawables.REFRESH_ARROW);
		recyclerView.setAdapter(wrapAdapter);
		recyclerView.setPullRefreshEnabled(false);

		titleView.setText(getTitleText());

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zentalia.lpmscalmradioui.VideoStateChangeNotify");
		filter.setPriority(Integer.MAX_VALUE);

		receiver = new VideoStateReceiver();
		// Registered with the view and unregistered in onDestroy, so any video state broadcast in
		// between redraws the rows.
		LocalBroadcastManager.getInstance(AppContext.context).registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(AppContext.context).unregisterReceiver(receiver);
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void updateMediaInfo(LPNotification notification) {
		// Only queue and track source changes trigger a redraw, which is posted to the main
		// thread. The data itself is not reloaded.
		if (notification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED || notification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED) {
			handler.post(() -> refreshList());
		}
	}

	private class VideoStateReceiver extends BroadcastReceiver {
		@SuppressLint("NotifyDataSetChanged")
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zentalia.lpmscalmradioui.VideoStateChangeNotify".equals(intent.getAction())) {
				// The check covers a broadcast that arrives before initView has created the
				// adapter.
				if (wrapAdapter != null) {
					wrapAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
