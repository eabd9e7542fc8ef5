/*
 * Shows new albums in a two-column grid with titles. onActivityCreated reuses albums already
 * loaded; otherwise it shows a loader and calls RhapsodyApi.getNewAlbums. StaffPicksCallback fills
 * the grid on success. On failure it re-sends the same request until three failures in a row, then
 * shows an empty-state prompt. Tapping a cell opens the album detail page on the root fragment's
 * stack, or in the activity's vfrag container when there is no root.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;

import java.util.List;

public class FragRhapsodyStaffPicks extends FragRhapsodyBase {
	
	private List<Album> albums = null;
	private AlbumGridAdapter gridAdapter = null;
	private RelativeLayout emptyLayout = null;
	private TextView emptyTextView = null;
	
	/**
	 * When empty is true, shows the empty layout with the prompt; when false, hides it and ignores
	 * the prompt.
	 */
	private void showEmptyState(boolean empty, String prompt) {
		if (empty) {
			emptyLayout.setVisibility(View.VISIBLE);
			emptyTextView.setText(prompt);
		}
		else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void bindSlots() {
		ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FragRhapsodyAlbumDetail f = new FragRhapsodyAlbumDetail();
				// Unlike the list pages, the grid position is used directly as the index into
				// albums.
				f.setAlbum(albums.get(position));
				
        		// Uses the root fragment rather than the parent, so the detail page opens at the
        		// top-level stack.
        		Fragment root = FragmentHelper.getRootFragment(FragRhapsodyStaffPicks.this);
        		if (root != null) {
            		FragmentHelper.addFragment(root, f, true);
        		}
        		else {
        			replaceFrag(getActivity(), R.id.vfrag, f, true);
        		}
			}
		});
	}

	@Override
	public void initUtils() {
		
	}

	@Override
	public void initView() {
		emptyLayout = (RelativeLayout) cview.findViewById(R.id.emtpy_layout);
		emptyTextView = (TextView) cview.findViewById(R.id.emtpy_textview);
		
		initPageView(cview);
		ptrGridView = (PTRGridView)cview.findViewById(R.id.vgrid);
        
        GridView gv = ptrGridView.getRefreshableView();
        // Two columns with width_20 between them and width_20 side padding, and no vertical gap
        // between rows.
        gv.setNumColumns(2);
        ptrGridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        ptrGridView.getRefreshableView().setVerticalSpacing(0);
        ptrGridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        
        // The adapter is created once here and afterwards only receives data through setAlbums.
        gridAdapter = new AlbumGridAdapter(FragRhapsodyStaffPicks.this);
        gridAdapter.setEditMode(false);
        gridAdapter.setShowTitle(true);
        ptrGridView.setAdapter(gridAdapter);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// albums outlives a re-created view on the same fragment instance, so coming back shows
		// the cached albums without a network call.
		if (albums != null && albums.size() != 0) {
			gridAdapter.setAlbums(albums);
		}
		else {
			showLoadingView(5000L);
			if (albumCallback == null) {
				albumCallback = new StaffPicksCallback();
			}
			RhapsodyApi.getNewAlbums(100, 0, albumCallback);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup vgParent, Bundle savedInstanceState) {
		if (cview == null) {
			cview = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
	        initView();
	        bindSlots();
	        initUtils();
		}
		return cview;
	}
	
	StaffPicksCallback albumCallback = null;
	class StaffPicksCallback implements RhapsodyCallback<Album> {
		/**
		 * Counts consecutive failures and is reset on success. Because the same callback object is
		 * reused for retries, the count carries across them.
		 */
		private int failureCount = 0;
		@Override
		public void onSuccess(List<Album> out) {
			dismissLoadingView();
			
			failureCount = 0;
			showEmptyState(false, null);
			albums = out;
			gridAdapter.setAlbums(albums);
		}
		
		@Override
		public void onFailure(Throwable e) {
			dismissLoadingView();
			
			// retry the request until it has failed three times
			failureCount += 1;
			// Failures one and two send the request again. The third shows the skin's no-result
			// string and stops retrying.
			if (failureCount >= 3) {
				String strNoResult = SkinUtils.getString(WAApplication.instance, 0, "napster_NO_Result");
				showEmptyState(true, strNoResult);
				return;
			}
			
			// Here albumCallback is normally this same object, which keeps failureCount intact
			// across retries.
			if (albumCallback == null) {
				albumCallback = new StaffPicksCallback();
			}
			RhapsodyApi.getNewAlbums(100, 0, albumCallback);
		}
	} 
}
