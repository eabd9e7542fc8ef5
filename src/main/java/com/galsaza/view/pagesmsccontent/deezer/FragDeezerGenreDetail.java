/*
 * Shows the detail page for one Deezer genre: a header with title and cover image, plus sections
 * for selection, albums, playlists, artists and tracks. Each section is hosted in its own child
 * fragment and container. setGenreEntry stores the genre and a retitled copy, and onResume fetches
 * the genre's content through DeezerApi when it has no sub-entries. GenreLoadCallback retries
 * failed fetches up to three times. handleGenreContent routes each sub-entry by id pattern to a
 * show method, which skips an entry whose URL is already shown and attaches its fragment after a
 * short delay.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRScrollView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerContent;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.List;

public class FragDeezerGenreDetail extends FragDeezerBase {

	private TextView titleView;
	private Button backButton,moreButton;

	View headerView;
	private DeezerEntry genreEntry = null;
	/**
	 * Retitled JSON round-trip of the genre, passed to the tracks section as its album entry; a
	 * genre titled Rock gives Deezer Genre Rock.
	 */
	private DeezerEntry genreCopy = null;
	private ImageView coverView = null;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				if (FragDeezerGenreDetail.this.getParentFragment()!=null) {
					FragmentHelper.popBackStack(FragDeezerGenreDetail.this.getParentFragment());
				} else {
					FragmentUtils.popTop(FragDeezerGenreDetail.this.getActivity());
				}
			}
		}
	};

	/**
	 * One callback is reused across resumes. Its retry count is reset on success and once the
	 * error is shown.
	 */
	GenreLoadCallback retryCallback = null;

	/**
	 * Each section keeps its last shown entry, used to skip repeats by URL, and the fragment
	 * created for it.
	 */
	DeezerEntry selectionEntry = null;
	DeezerAlbumsFrag selectionFrag = null;
	DeezerEntry albumsEntry = null;
	DeezerAlbumsFrag albumsFrag = null;
	DeezerEntry playlistsEntry = null;
	DeezerPlaylistsFrag playlistsFrag = null;
	DeezerEntry artistsEntry = null;
	DeezerArtistsFrag artistsFrag = null;
	DeezerEntry tracksEntry = null;
	DeezerTracksFrag tracksFrag = null;

	private void showAlbums(final DeezerEntry entry) {
		if (entry == null) {
			return;
		}
		if (albumsEntry != null && albumsEntry.url.equals(entry.url)) {
			return;
		}
		albumsEntry = entry;

		// Attaching is posted with a delay and the fragment is created inside the runnable, so the
		// fragment field keeps its old value until the runnable runs.
		cview.postDelayed(new Runnable() {
			@Override
			public void run() {
				albumsFrag = new DeezerAlbumsFrag();
				String title = SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Albums");
				String text = SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all");
				albumsFrag.setHeader(title, text);
				albumsFrag.setEntry(entry);
				FragmentHelper.addChildFragment(FragDeezerGenreDetail.this, albumsFrag, R.id.deezer_genre_albums, false);
			}
		}, 500);
	}

	private void showArtists(final DeezerEntry entry) {
		if (entry == null) {
			return;
		}
		if (artistsEntry != null && artistsEntry.url.equals(entry.url)) {
			return;
		}
		artistsEntry = entry;

		cview.postDelayed(new Runnable() {
			@Override
			public void run() {
				artistsFrag = new DeezerArtistsFrag();
				String title = SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Artists");
				String text = SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all");
				artistsFrag.setHeader(title, text);
				artistsFrag.setEntry(entry);
				FragmentHelper.addChildFragment(FragDeezerGenreDetail.this, artistsFrag, R.id.deezer_genre_artists, false);
			}
		}, 500);
	}

	/**
	 * waitMore is true for the value returned at once in onResume, so an empty result there leaves
	 * the loading view up for the callback. With false, as from onSuccess, any empty result
	 * dismisses it.
	 */
	private void handleGenreContent(DeezerEntry entry, boolean waitMore) {
		if (entry == null) {
			if (!waitMore) {
				dismissLoadingView();
			}
			return;
		}
		DeezerContent content = entry.content;
		if (content == null) {
			if (!waitMore) {
				dismissLoadingView();
			}
			return;
		}
		List<DeezerEntry> entriesItemList = content.entries;
		if (entriesItemList == null || entriesItemList.size() == 0) {
			if (!waitMore) {
				dismissLoadingView();
			}
			return;
		}

		// Only a non-empty result replaces genreEntry; once it holds content, a later onResume
		// does not fetch again.
		genreEntry = entry;
		List<DeezerEntry> items = entry.content.entries;
		for (int i = 0; i < items.size(); i++) {
			DeezerEntry subEntry = items.get(i);
			if (subEntry == null) {
				continue;
			}
			String subId = subEntry.id.toLowerCase();
			// Each pattern needs genre, a dot, one or more digits, a dot and then the section
			// name, anywhere in the lowercased id. For example genre.132.albums takes the albums
			// branch, and the first pattern that matches wins.
			if (subId.matches(".*[g][e][n][r][e][.][0-9]+[.][s][e][l][e][c][t][i][o][n].*")) {
				showSelection(subEntry);
			} else if (subId.matches(".*[g][e][n][r][e][.][0-9]+[.][a][l][b][u][m][s].*")) {
				showAlbums(subEntry);
			} else if (subId.matches(".*[g][e][n][r][e][.][0-9]+[.][p][l][a][y][l][i][s][t][s].*")) {
				showPlaylists(subEntry);
			} else if (subId.matches(".*[g][e][n][r][e][.][0-9]+[.][a][r][t][i][s][t][s].*")) {
				showArtists(subEntry);
			} else if (subId.matches(".*[g][e][n][r][e][.][0-9]+[.][t][r][a][c][k][s].*")) {
				showTracks(subEntry);
			}
		}
		// Dismissed once every sub-entry has been routed, even though the sections are attached
		// later by their posted runnables.
		dismissLoadingView();
	}

	private void showPlaylists(final DeezerEntry entry) {
		if (entry == null) {
			return;
		}
		if (playlistsEntry != null && playlistsEntry.url.equals(entry.url)) {
			return;
		}
		playlistsEntry = entry;

		cview.postDelayed(new Runnable() {
			@Override
			public void run() {
				playlistsFrag = new DeezerPlaylistsFrag();
				String title = SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Playlists");
				String text = SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all");
				playlistsFrag.setTitles(title, text);
				playlistsFrag.setEntry(entry);
				FragmentHelper.addChildFragment(FragDeezerGenreDetail.this, playlistsFrag, R.id.deezer_genre_playlists, false);
			}
		}, 500);
	}

	private void showSelection(final DeezerEntry entry) {
		if (entry == null) {
			return;
		}

		if (selectionEntry != null && selectionEntry.url.equals(entry.url)) {
			return;
		}
		selectionEntry = entry;

		// Selection posts after 250 ms and the other sections after 500 ms, so it is attached
		// first.
		cview.postDelayed(new Runnable() {
			@Override
			public void run() {
				selectionFrag = new DeezerAlbumsFrag();
				String title = SkinUtils.getString(WAApplication.instance, 0, "deezer_Selection");
				String text = SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all");
				selectionFrag.setHeader(title, text);
				selectionFrag.setEntry(entry);
				FragmentHelper.addChildFragment(FragDeezerGenreDetail.this, selectionFrag, R.id.deezer_genre_selection, false);
			}
		}, 250);
	}

	private void showTracks(final DeezerEntry entry) {
		if (entry == null) {
			return;
		}
		if (tracksEntry != null && tracksEntry.url.equals(entry.url)) {
			return;
		}
		tracksEntry = entry;

		cview.postDelayed(new Runnable() {
			@Override
			public void run() {
				tracksFrag = new DeezerTracksFrag();
				String title = SkinUtils.getString(WAApplication.instance, 0, "deezer_Top_Tracks");
				String text = SkinUtils.getString(WAApplication.instance, 0, "deezer_See_all");
				tracksFrag.setTitles(title, text);
				tracksFrag.setEntry(entry);
				// genreCopy is read when the runnable runs, so it reflects the last setGenreEntry
				// call by then.
				tracksFrag.setAlbumEntry(genreCopy);
				FragmentHelper.addChildFragment(FragDeezerGenreDetail.this, tracksFrag, R.id.deezer_genre_tracks, false);
			}
		}, 500);
	}

	public void setGenreEntry(DeezerEntry entry) {
		if (entry == null) {
			return;
		}
		// A genre with the same URL as the current one is ignored, which keeps its loaded content
		// and its copy.
		if (genreEntry != null && genreEntry.url.equals(entry.url)) {
			return;
		}
		genreEntry = entry;

		genreCopy = JsonUtils.fromJson(JsonUtils.toJson(entry), DeezerEntry.class);
		genreCopy.title = "Deezer Genre " + entry.title;
	}

	@Override
	public void bindSlots() {
		backButton.setOnClickListener(backClickListener);
		moreButton.setOnClickListener(backClickListener);
	}

	@Override
	public void initUtils() {
		ViewUtils.adjustForStatusBar(this.cview,true);
	}

	@Override
	public void initView() {
		headerView = cview.findViewById(R.id.vheader);
		scrollView = (PTRScrollView)cview.findViewById(R.id.main_view);
		cview.findViewById(R.id.vheader).setVisibility(View.VISIBLE);

		titleView = (TextView)cview.findViewById(R.id.vtitle);
		// The title is empty unless setGenreEntry ran before the view was built.
		titleView.setText(genreEntry == null ? "" : genreEntry.title);

		backButton = (Button)cview.findViewById(R.id.vback);
		moreButton = (Button)cview.findViewById(R.id.vmore);
		moreButton.setVisibility(View.INVISIBLE);

		initPageView(cview);

		coverView = (ImageView)cview.findViewById(R.id.vimg);
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
		rl.height = WAApplication.instance.menuWidth;
		coverView.setLayoutParams(rl);
		if (genreEntry != null) {
			String url = DeezerEntry.getImageUrl(genreEntry.images);
			loadImage(coverView, url);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (genreEntry == null) {
			return;
		}

		DeezerContent content = genreEntry.content;
		// Fetches only when the genre has no sub-entries yet.
		if (content == null || content.entries == null || content.entries.size() == 0) {
			if (retryCallback == null) {
				retryCallback = new GenreLoadCallback();
			}
			showLoadingView();
			// The returned value is handled at once with waitMore true; the fetched result arrives
			// later through the callback's onSuccess.
			DeezerEntry _entry = DeezerApi.getEntry(genreEntry.url, retryCallback);
			handleGenreContent(_entry, true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_deezer_genre_detail;
	}

	class GenreLoadCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

		/**
		 * Counts failures in a row for the current load; success or giving up resets it to zero.
		 */
		private int retryCount = 0;

		@Override
		public void onSuccess(DeezerEntry obj) {
			if (obj == null) {
				return;
			}
			retryCount = 0;
			// Handled with waitMore false, so the loading view is dismissed even when the result
			// is empty.
			handleGenreContent(obj, false);
		}

		@Override
		public void onFailure(Throwable thr) {
			retryCount++;
			// Failures 1 to 3 fetch the same URL again with this callback, and the fourth gives
			// up. The first request plus three retries are tried before the failure view appears.
			if (retryCount <= 3) {
				DeezerApi.getEntry(genreEntry.url, this);
			} else {
				retryCount = 0;
				dismissLoadingView();
				AppLogger.e("MUZO-UI", "FragDeezerGenreDetail中获取genreEntry失败超过3次");
				showLoadFailed(null);
			}
		}
	}
}
