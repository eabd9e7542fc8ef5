/*
 * Shows one Deezer section as a titled header button over a two-column grid capped at four
 * playlist tiles. initView builds the widgets from cview, bindSlots wires the clicks and initUtils
 * applies theme colours. onResume asks DeezerApi.getEntry for the entry's url only while the
 * adapter is empty; both an entry returned at once and later callback results go through
 * displayEntries. The entry field is shared state: displayEntries overwrites it with the loaded
 * entry, which the retry callback and the header button then use. Tapping a tile opens that
 * playlist's detail page, and the header button opens the full playlist list.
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
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.deezer.EntryListAdapter2;
import com.galsaza.model.deezer.DeezerEntry;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.ThemeColors;

public class DeezerPlaylistsFrag extends FragDeezerBase {

    private String title = "";
    private String subtitle = "";

    private DeezerEntry entry = null;

    private LinearLayout genreLayout = null;
    private Button playlistsButton = null;
    private ExpendGridView playlistsGrid = null;
    private EntryListAdapter2 playlistsAdapter = null;

    private TextView titleView = null;

    public void setEntry(DeezerEntry entry) {
        this.entry = entry;
    }

    public void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public void bindSlots() {
        playlistsButton.setOnClickListener(playlistsClickListener);
        playlistsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into the adapter's entry list. With the
                // four-item cap this should be 0 to 3.
                DeezerEntry entry = playlistsAdapter.getEntries().get(position);

                FragDeezerPlaylistDetail detail = new FragDeezerPlaylistDetail();
                detail.setPlaylistEntry(entry);
                // Pushes onto the root fragment when one exists. Otherwise it replaces the vfrag
                // container in the host activity with back-stack support.
                Fragment fragment = FragmentHelper.getRootFragment(DeezerPlaylistsFrag.this);
                if (fragment != null) {
                    FragmentHelper.addFragment(fragment, detail, true);
                }else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, detail, true);
                }
            }

        });
    }

    @Override
    public void initUtils() {
        // The null checks let this run before initView has created the views without failing.
        if (titleView != null){
            titleView.setTextColor(ThemeColors.sectionColor);
        }
        if (playlistsButton != null){
            playlistsButton.setTextColor(ThemeColors.sectionColor);
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) cview.findViewById(R.id.txt_playlists);
        titleView.setText(title);
        initPageView(cview);
        cview.setBackground(new ColorDrawable(ThemeColors.contentBackgroundColor));
        genreLayout = (LinearLayout) cview.findViewById(R.id.layout_genre_playlists);
        genreLayout.setVisibility(View.GONE);
        playlistsButton = (Button) cview.findViewById(R.id.btn_playlists);
        playlistsButton.setText(subtitle + " >");
        playlistsGrid = (ExpendGridView) cview.findViewById(R.id.vgrid_playlists);
        // Two columns combined with setMaxItemCount(4) give at most two rows of tiles.
        playlistsGrid.setNumColumns(2);
        playlistsGrid.setHorizontalSpacing(GridDimens.itemSpacing);
        playlistsGrid.setVerticalSpacing(0);
        playlistsGrid.setPadding(GridDimens.gridPadding, 0, GridDimens.gridPadding, 0);
        playlistsAdapter = new EntryListAdapter2(this);
        playlistsAdapter.setMaxItemCount(4);
        playlistsGrid.setAdapter(playlistsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing loads until setEntry has supplied a source entry.
        if (entry == null) return;
        // Fetches only when no entries are shown yet, so returning to the page with four tiles
        // loaded just makes the section visible again.
        if (playlistsAdapter.getEntries() == null ||
                playlistsAdapter.getEntries().size() == 0) {
            genreLayout.setVisibility(View.GONE);
            // A fresh callback is created for each load, so every load starts with its own retry
            // counter at zero.
            DeezerEntry genreEntry = DeezerApi.getEntry(entry.url, new PlaylistEntryCallback());
            displayEntries(genreEntry, true);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.deezer_part_playlists;
    }

    private void displayEntries(final DeezerEntry genreEntry, boolean animate) {
        // An empty or incomplete result hides the whole section rather than showing an empty grid.
        if (genreEntry == null || genreEntry.content == null || genreEntry.content.entries == null ||
                genreEntry.content.entries.size() == 0) {
            genreLayout.setVisibility(View.GONE);
        } else {
            genreLayout.setVisibility(View.VISIBLE);
            // Replaces the source entry with the loaded one, so later retries and the header
            // button use this entry's url and data.
            this.entry = genreEntry;
            playlistsAdapter.setEntries(genreEntry.content.entries);
        }
    }

    private View.OnClickListener playlistsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == playlistsButton) {
                FragDeezerPlaylists playlistsFrag = new FragDeezerPlaylists();
                playlistsFrag.setEntry(entry);
                playlistsFrag.setShowHeader(true);
                // Only the title is passed on, upper-cased. The subtitle is used just for this
                // page's button label.
                playlistsFrag.setTitle(title.toUpperCase());
                Fragment fragment = FragmentHelper.getRootFragment(DeezerPlaylistsFrag.this);
                if (fragment != null) {
                    FragmentHelper.addFragment(fragment, playlistsFrag, true);
                }else {
                    FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, playlistsFrag, true);
                }
            }
        }

    };

    class PlaylistEntryCallback implements DeezerApi.DeezerCallback<DeezerEntry> {

        private int failureCount = 0;

        @Override
        public void onSuccess(DeezerEntry entry) {
            // A null success result returns before the counter is reset, and nothing is displayed.
            if (entry == null) return;
            failureCount = 0;

            displayEntries(entry, false);
        }

        // Retries the request up to three times before giving up.
        @Override
        public void onFailure(Throwable t) {
            failureCount++;
            // Failures one to three each send a new request with the same callback. The fourth
            // failure logs and shows the load-failed state, which makes four attempts in all.
            if (failureCount <= 3) {
                DeezerApi.getEntry(DeezerPlaylistsFrag.this.entry.url, this);
            } else {
                AppLog.e("MUZO-UI", "Deezer DeezerPlaylistsFrag中获取playlistEntry失败超过3次");
                showLoadFailed(null);
            }
        }

    }

}
