/*
 * Shows a two-column grid of genre entries for the DeezerEntry passed in through setEntry. When
 * the page resumes with an empty adapter, onResume asks DeezerApi.getEntry for that entry's url.
 * The value returned at once and any later result from EntriesCallback both go through
 * applyEntries, which fills the adapter and controls the loading view. Tapping a genre opens
 * FragDeezerGenreDetail, either in the parent fragment's stack or in the activity's vfrag
 * container.
 */
package com.galsaza.view.pagesmsccontent.deezer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.vifa.home.R;
import com.galsaza.action.deezer.DeezerApi;
import com.galsaza.action.deezer.GridDimens;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.deezer.AdapterListeners;
import com.galsaza.adapter.deezer.GenreEntryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.skin.SkinUtils;

import java.util.List;

public class FragDeezerGenres extends FragDeezerBase {
    private Button backButton;
    private Button moreButton;
    private TextView titleView;
    View headerView;

    private DeezerEntry entry = null;
    private GenreEntryAdapter adapter = null;

    /**
     * Pops the parent fragment's back stack when this page is nested; otherwise it pops the
     * activity's top fragment. moreButton also gets this listener, but the identity check means
     * only backButton reacts.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        }
    };

    /**
     * An entry counts only when its content has at least one entry. A valid result replaces
     * this.entry and the adapter data and hides the spinner. isPreReload is true for the value
     * returned directly by getEntry, so an empty or null return keeps the spinner up while the
     * callback is still pending. A callback result with false hides it even when empty.
     */
    private void applyEntries(DeezerEntry entry, boolean isPreReload) {
        Boolean isValid = (entry != null && entry.content != null
                && entry.content.entries != null && entry.content.entries.size() > 0);

        if (isValid) {
            this.entry = entry;
            adapter.setData(entry.content.entries);
            dismissLoadingView();
        } else {
            if (!isPreReload) dismissLoadingView();
        }

    }

    /**
     * Ignores null, and ignores an entry with the same url as the current one, so an already held
     * entry is not swapped. It must be called before onResume, or nothing is loaded.
     */
    public void setEntry(DeezerEntry entry) {
        if (entry == null) return;
        if (this.entry != null && this.entry.url.equals(entry.url)) return;

        this.entry = entry;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(backClickListener);
        moreButton.setOnClickListener(backClickListener);

        adapter.setOnItemClickListener(new AdapterListeners.ItemClickListener<DeezerEntry>() {
            @Override
            public void onItemClick(int index, List<DeezerEntry> list) {
                // Items come from the adapter's list; a null slot is skipped rather than opening
                // an empty detail page.
                DeezerEntry entry = list.get(index);
                if (entry == null) return;

                FragDeezerGenreDetail frag = new FragDeezerGenreDetail();
                frag.setGenreEntry(entry);

                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.initStatusBar(cview, true);
    }

    @Override
    public void initView() {
        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString(WAApplication.instance,0,"deezer_Genres"));
        backButton = (Button) cview.findViewById(R.id.vback);

        moreButton = (Button) cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        // gridView is inherited from the base class and assigned here. The grid has two columns,
        // horizontal spacing from GridDimens, no vertical spacing and equal edge padding on the
        // left and right.
        this.gridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        this.gridView.getRefreshableView().setHorizontalSpacing(GridDimens.horizontalSpacing);
        this.gridView.getRefreshableView().setVerticalSpacing(0);

        this.gridView.getRefreshableView().setNumColumns(2);
        this.gridView.setPadding(GridDimens.edgePadding, 0, GridDimens.edgePadding, 0);
        // bindSlots and onResume use the adapter and buttons created here, so initView must run
        // before them.
        adapter = new GenreEntryAdapter(this);
        this.gridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(entry == null) return;

        // Fetches only while the adapter is empty, so returning to a filled page does not reload
        // it.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            // The callback is created once and reused, so its failure count carries over between
            // resumes until a success or the final failure resets it.
            if (entriesCallback == null) {
                entriesCallback = new EntriesCallback();
            }

            showLoadingView();
            applyEntries(DeezerApi.getEntry(entry.url, entriesCallback), true);
        }
    }

    EntriesCallback entriesCallback = null;

    // Retries loading the genre entry up to three times before showing an error
    class EntriesCallback implements
            DeezerApi.DeezerCallback<DeezerEntry> {
        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry result) {
            if (result == null) return;
            failureCount = 0;

            applyEntries(result, false);
        }

        @Override
        public void onFailure(Throwable error) {
            // With the first request failing each time, counts 1, 2 and 3 each issue a retry; the
            // fourth failure (count 4) gives up. That makes four requests in all.
            failureCount += 1;
            if (failureCount <= 3) {
                DeezerApi.getEntry(entry.url, this);
            } else {
                // Resetting lets a later onResume start with a fresh retry budget.
                failureCount = 0;
                AppLogger.e("MUZO-UI", "Deezer FragDeezerGenres中获取GenreEntry失败超过3次");
                dismissLoadingView();
                showLoadFailed(null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_rhapsody_gridview;
    }
}
