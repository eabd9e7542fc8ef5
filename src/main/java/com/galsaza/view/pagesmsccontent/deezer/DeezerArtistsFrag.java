/*
 * Shows a short preview of Deezer artist entries in a two-column grid, with a title and a "see
 * all" button. It follows the same lifecycle as the album section. The caller hands in the entry
 * and title first, initView builds an empty grid, and onResume requests entry.url through
 * DeezerApi, with ArtistEntryCallback retrying on failure. showEntries puts non-empty results into
 * the adapter and shows the section, and hides it when a result is empty. Tapping "see all" or an
 * artist pushes a list or artist detail fragment, onto the root fragment when one exists and into
 * R.id.vfrag otherwise.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.GridDimens;
import com.galsaza.adapter.deezer.ArtistEntryAdapter;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.action.log.AppLogger.AppLog;
import com.skin.SkinUtils;
import config.ThemeColors;

public class DeezerArtistsFrag extends FragDeezerBase{
    private String title = "";
    private String seeAllLabel = "";
    private DeezerEntry entry = null;
    private LinearLayout genreLayout = null;
    private Button seeAllButton = null;
    private ExpendGridView gridView = null;
    private ArtistEntryAdapter adapter = null;
    private TextView titleView = null;
    TextView emptyView;

    /**
     * Opens the full artist list with the title upper-cased and the most recently loaded entry. It
     * falls back to replacing R.id.vfrag when no root fragment is found.
     */
    private View.OnClickListener seeAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == seeAllButton) {
                FragDeezerArtists frag = new FragDeezerArtists();
                frag.setShowHeader(true);
                frag.setTitle(DeezerArtistsFrag.this.title.toUpperCase());
                frag.setEntry(DeezerArtistsFrag.this.entry);

                Fragment rootFrag = FragmentHelper.getRootFragment(DeezerArtistsFrag.this);
                if (rootFrag != null) {
                    FragmentHelper.addFragment(rootFrag, frag, true);
                } else {
                    FragTabBackBase.replaceFrag(
                            getActivity(), R.id.vfrag, frag, true);
                }
            }
        }
    };

    /**
     * Each instance counts its own failures. Failures 1 to 3 each refetch the same URL, and the
     * fourth gives up and shows the load-failed state, for at most four requests.
     */
    class ArtistEntryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {
        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry result) {
            // A null success result is ignored: the section stays as it was and the failure count
            // is kept.
            if (result == null) {
                return;
            }

            failureCount = 0;
            DeezerArtistsFrag.this.showEntries(result, false);
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount++;
            if (failureCount <= 3) {
                DeezerApi.getEntry(DeezerArtistsFrag.this.entry.url, this);
            } else {
                AppLog.e("MUZO-UI", "Deezer DeezerPlaylistsFrag中获取playlistEntry失败超过3次");
                DeezerArtistsFrag.this.showLoadFailed(null);
            }
        }
    }

    /**
     * An empty or null result hides the section without touching the adapter or this.entry. A
     * non-empty one becomes the current entry, so "see all" hands on the loaded children.
     */
    private void showEntries(DeezerEntry entry, boolean cached) {
        if (entry == null || entry.content == null || entry.content.entries == null
                || entry.content.entries.size() == 0) {
            genreLayout.setVisibility(View.GONE);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
            this.entry = entry;
            adapter.setEntries(entry.content.entries);
        }
    }

    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    /**
     * Must be set before initView for the title to appear, because it is read there only once.
     */
    public void setHeader(String title, String seeAllLabel) {
        this.title = title;
        this.seeAllLabel = seeAllLabel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deezer_part_artists;
    }

    @Override
    public void bindSlots() {
        seeAllButton.setOnClickListener(seeAllClickListener);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resolves the tapped artist from the adapter's list by grid position and opens
                // its detail page.
                DeezerEntry entry = adapter.getEntries().get(position);
                FragDeezerArtistDetail frag = new FragDeezerArtistDetail();
                frag.setArtistEntry(entry);

                Fragment rootFrag = FragmentHelper.getRootFragment(DeezerArtistsFrag.this);
                if (rootFrag != null) {
                    FragmentHelper.addFragment(rootFrag, frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        if (emptyView != null) emptyView.setTextColor(ThemeColors.sectionColor);
        if (titleView != null) titleView.setTextColor(ThemeColors.sectionColor);
        if (seeAllButton != null) seeAllButton.setTextColor(ThemeColors.sectionColor);
    }

    @Override
    public void initView() {
        titleView = (TextView) cview.findViewById(R.id.txt_artists);
        titleView.setText(title);
        initPageView(cview);
        cview.setBackground(new ColorDrawable(ThemeColors.contentBackgroundColor));

        genreLayout = (LinearLayout) cview.findViewById(R.id.layout_genre_artists);
        genreLayout.setVisibility(View.GONE);

        seeAllButton = (Button) cview.findViewById(R.id.btn_artists);
        // The button text comes from the skin string "deezer_See_all" plus " >".
        seeAllButton.setText(SkinUtils.getString("deezer_See_all") + " >");

        emptyView = (TextView) cview.findViewById(R.id.empty_similar);
        if (emptyView != null) emptyView.setText(SkinUtils.getString("deezer_No_similar_artists_are_available_"));

        gridView = (ExpendGridView) cview.findViewById(R.id.vgrid_artists);
        gridView.setNumColumns(2);
        gridView.setHorizontalSpacing(GridDimens.horizontalSpacing);
        gridView.setVerticalSpacing(0);
        gridView.setPadding(GridDimens.sidePadding, 0, GridDimens.sidePadding, 0);
        adapter = new ArtistEntryAdapter(this);
        // Caps the preview via setMaxCount(4). Unlike the album section, nothing is put in the
        // adapter here, so entries arrive only through onResume.
        adapter.setMaxCount(4);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no entry there is nothing to fetch, so the section stays hidden.
        if (entry == null) {
            return;
        }
        // The fetch runs only while the adapter is still empty, so resuming after a successful
        // load just shows the section again.
        if (adapter.getEntries() == null || adapter.getEntries().size() == 0) {
            genreLayout.setVisibility(View.GONE);
            // load entry.url

            DeezerEntry cachedEntry = DeezerApi.getEntry(entry.url,
                    new DeezerArtistsFrag.ArtistEntryCallback());
            // Shows the value getEntry returns right away, which may be null and then hides the
            // section. The callback applies the later outcome.
            showEntries(cachedEntry, true);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
        }
    }
}
