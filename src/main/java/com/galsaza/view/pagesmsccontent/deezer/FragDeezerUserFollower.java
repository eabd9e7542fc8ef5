/*
 * Lists the users of one Deezer entry and opens a FragDeezerUserLibrary for the user tapped.
 * onResume fetches the entry's URL only while the adapter is empty. It applies the value returned
 * directly first and the FollowerCallback result after, and the callback refetches up to three
 * times on error. applyEntries either replaces the list or, for an appended page, adds to the rows
 * already shown, and each non-null result replaces the stored entry.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.UserListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.utils.StatusBarUtils;
import com.skin.SkinUtils;

import java.util.List;
import java.util.Observable;

public class FragDeezerUserFollower extends FragDeezerBase {

	/** 标题*/
	private TextView titleView;
	
	/** 返回按钮*/
	private Button backButton;
	
	/** 更多按钮*/
	private Button moreButton;

	View headerView;

	/** 当前 Entry*/
	private DeezerEntry entry = null;

	/** 列表Adapter*/
	private UserListAdapter adapter = null;
	
	/** 标题*/
	String title = "";
	
	/** 监听器*/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == backButton) {
				if(getParentFragment() != null)
					FragmentHelper.popBackStack(getParentFragment());
				else
					FragmentUtils.popTop(getActivity());
			}
		}
	};
	
	@Override
	public void bindSlots() {
		backButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		// The new page gets the tapped user's title in upper case and that user's entry. It is
		// added under the parent fragment when this one is nested, and otherwise replaces the
		// activity's vfrag container.
		adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
			@Override
			public void onItemClick(int i, List<DeezerEntry> curList) {
				DeezerEntry item = curList.get(i);
				if (item == null) {
					return;
				}
				FragDeezerUserLibrary f = new FragDeezerUserLibrary();
				f.setTitle(item.title.toUpperCase());
				f.setEntry(item);
				if(getParentFragment() != null)
					FragmentHelper.addFragment(getParentFragment(), f, true);
				else
					FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, f, true);
			}
		});
	}

	public void setEntry(DeezerEntry entry) {
		this.entry = entry;
	}
	
	@Override
	public void initUtils() {
		StatusBarUtils.applyStatusBarMode(cview, true);
	}
	
	/**
	 * bindSlots relies on the buttons and adapter set here. The title is copied into the header
	 * only here, so setTitle must be called first.
	 */
	@Override
	public void initView() {
		headerView = cview.findViewById(R.id.vheader);
		headerView.setVisibility(View.VISIBLE);
		titleView = (TextView) cview.findViewById(R.id.vtitle);
		titleView.setText(title);
		backButton = (Button) cview.findViewById(R.id.vback);
		moreButton = (Button) cview.findViewById(R.id.vmore);
		moreButton.setVisibility(View.INVISIBLE);
		
		initPageView(cview);
		ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
		ptrListView.getRefreshableView().setDivider(null);
        adapter = new UserListAdapter();
		ptrListView.setAdapter(adapter);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_rhapsody_listview;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (entry == null) {
			return;
		}
		// Loads only when no rows are shown. The url field is set first because the callback's
		// retries read it.
		if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
			url = entry.url;
			if (callback == null) {
				callback = new FollowerCallback();
			}
			showLoadingView();
			// The direct result is passed with isLocalCache true, so a null result leaves the
			// loading view up for the callback.
			DeezerEntry e = DeezerApi.fetchEntry(url, false, callback);
			applyEntries(e, false, true);
		}
	}
	
	String url = "";
	FollowerCallback callback = null;

	class FollowerCallback implements DeezerApi.DeezerEntryCallback<DeezerEntry> {
		private int retryCount = 0;
		@Override
		public void onEntry(DeezerEntry entry, boolean isAppending) {
			// A null entry still ends the refresh and, as a network result, hides the loading
			// view.
			if (entry == null) {
				finishRefresh();
				applyEntries(null, isAppending, false);
				return;
			}
			retryCount = 0;
			// 结束刷新
			finishRefresh();
			applyEntries(entry, isAppending, false);
		}

		@Override
		public void onError(Throwable error, boolean isAppending) {
            // 最多重试3次
            if (1 + retryCount++ <= 3) {
                // The post-increment check passes for counts 0, 1 and 2, giving three refetches.
                // The fourth error gives up and resets the count, so a later load gets three
                // retries again.
                DeezerApi.fetchEntry(url, isAppending, this);
            } else {
                ptrListView.onRefreshComplete();
                dismissLoadingView();
                retryCount = 0;
                AppLogger.e("MUZO-UI", "Deezer FragDeezerFollower中获取Entry失败超过3次");
                showLoadFailed(null);
            }
		}
	}
	
	/**
	 * 结束刷新
	 * */
	private void finishRefresh() {
		// Posted through handler, so the refresh view is updated on that handler's thread
		// whichever thread calls this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				ptrListView.onRefreshComplete();
			}
		});
	}
	
	private void applyEntries(DeezerEntry entry, boolean isAppending, boolean isLocalCache) {
		if (entry == null) {
			if (!isLocalCache)
				dismissLoadingView();
			return;
		}
		// Stored even for an appended page, so entry then holds the latest page fetched.
		this.entry = entry;
		boolean hasData = entry.content != null
				&& entry.content.entries != null
				&& entry.content.entries.size() > 0;
		if (isAppending) {
			if (!hasData) {
				// 没有更多数据
				WAApplication.instance.showToast(getActivity(), true,SkinUtils.getLocalizedString(WAApplication.instance, 0, "deezer_No_more"));
			} else {
				// The new page is added in place to the adapter's current list, which is then set
				// again. If the adapter has no list, the page is dropped.
				List<DeezerEntry> entries = adapter.getDataList();
				if (entries != null) {
					entries.addAll(entry.content.entries);
					adapter.setUserList(entries);
				}
			}
		} else {
			if (!hasData) {
				adapter.setUserList(null);
				setEmptyState(cview, true, SkinUtils.getLocalizedString("deezer_No_results"));
			} else {
				adapter.setUserList(entry.content.entries);
				setEmptyState(cview, false, null);
			}
		}
		// Reached for every non-null entry, including the no-more case.
		dismissLoadingView();
	}
	
	public void setTitle(String title) {
		if (title != null) {
			this.title = title;
		}
	}

	
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data instanceof MessageMenuObject) {
			MessageMenuObject menuObject = (MessageMenuObject) data;
			// A fragment-hide message redraws the rows on the handler's thread. The adapter check
			// covers a message that arrives before initView.
			if (menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
}
