/*
 * Shows a caller-supplied list of albums in a two-column pull-to-refresh grid, with back and more
 * (search) buttons and no fetching of its own. setInitData has to be called before the view is
 * built, because initView passes the list and type held at that moment to a new GenresGridAdapter.
 * Clicking a cell copies that album's song_id into its album_id and opens a tracks detail fragment
 * in "albums" mode.
 */
package com.galsaza.view.pagesmsccontent.tidal.genres;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class FragTabOtherAlbumsMoreInfo extends FragTidalBase implements Observer {
	private Button vback = null;

	private Button vmore = null;

	private TextView vtitle = null;

	private Handler uiHandler = new Handler();

	private Resources mResources = null;

	private GenresGridAdapter adapter = null;

	/**
	 * Starts empty so the grid can be built when setInitData was never called; setInitData swaps
	 * in the caller's list reference.
	 */
	private List<TiDalTracksBaseItem> mSimilarAlbumsList = new ArrayList<TiDalTracksBaseItem>();

	private String mTrackType = "";

	View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == vback) {
				if(FeatureFlags.musicSourceSpecialDialogEnabled)
					dismissMusicSourceSpecialDialog();
				FragmentUtils.popTop(getActivity());
			} else if (v == vmore) {
				FragTiDalSearchMain fragTiDalSearchMain = new FragTiDalSearchMain();
				FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTiDalSearchMain, true);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fetched in onCreate so initView and onResume, which both read dimensions or colors from
		// it, find it set.
		mResources = WAApplication.instance.getResources();
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Reuses one inflated view and detaches it from any previous parent before it is returned
		// again.
		if (cview == null) {
			cview = inflater.inflate(R.layout.frag_tidal_otheralbums_info, null);
		} else {
			ViewGroup parent = (ViewGroup) cview.getParent();
			if (parent != null)
				parent.removeView(cview);
		}
		initView();
		bindSlots();
		initUtils();
		return cview;
	}

	@Override
	public void bindSlots() {
		vmore.setOnClickListener(btnListener);
		vback.setOnClickListener(btnListener);

		adapter.setOnItemClickListener(new GenresGridAdapter.OnAlbumClickListener() {
			@Override
			public void onItemClick(int position) {
				FragTabGenresTracksDetail fragTabGenresTracksDetail = new FragTabGenresTracksDetail();
				TiDalTracksBaseItem baseItem = new TiDalTracksBaseItem();
				// The new item is discarded: baseItem becomes the list element itself, so the next
				// line changes the shared entry; with song_id 123, album_id becomes 123.
				baseItem = mSimilarAlbumsList.get(position);
				baseItem.album_id = baseItem.song_id;
				fragTabGenresTracksDetail.setItemData(baseItem, "albums");
				FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabGenresTracksDetail, true);
			}
		});
	}

	@Override
	public void initUtils() {
		super.initUtils();
	}

	@Override
	public void initView() {

		vback = (Button) cview.findViewById(R.id.vback);
		vtitle = (TextView) cview.findViewById(R.id.vtitle);
		vmore = (Button) cview.findViewById(R.id.vmore);
		vmore.setVisibility(View.VISIBLE);
		initPageView(cview);
		vtitle.setText(SkinUtils.getString("tidal_Similar_Albums"));
		showEmptyView(false);
		mPTRGridView = (PTRGridView) cview.findViewById(R.id.vgrid);
		// Two columns, with width_20 used for both spacings and all four paddings.
		mPTRGridView.getRefreshableView().setNumColumns(2);
		mPTRGridView.getRefreshableView().setHorizontalSpacing(mResources.getDimensionPixelSize(R.dimen.width_20));
		mPTRGridView.getRefreshableView().setVerticalSpacing(mResources.getDimensionPixelSize(R.dimen.width_20));
		mPTRGridView.setPadding(mResources.getDimensionPixelSize(R.dimen.width_20), mResources.getDimensionPixelSize(R.dimen.width_20), mResources.getDimensionPixelSize(R.dimen.width_20), mResources.getDimensionPixelSize(R.dimen.width_20));
		adapter = new GenresGridAdapter(getActivity(), mTrackType, -1);
		adapter.setData(mSimilarAlbumsList);
		mPTRGridView.setAdapter(adapter);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume: refresh is allowed only by pulling at the end of the grid, and the
		// loading text is drawn in gray_light.
		mPTRGridView.setJustScrolling(false);
		mPTRGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPTRGridView.getLoadingLayoutProxy().setLoadingTextColor(mResources.getColorStateList(R.color.gray_light));
	}

	/**
	 * Replaces the list reference and adapter type; call before the view is created so initView
	 * uses them.
	 */
	public void setInitData(List<TiDalTracksBaseItem> list, String media_Type) {
		this.mSimilarAlbumsList = list;
		this.mTrackType = media_Type;
	}

}
