/*
 * Shows a two-column grid of albums under a header with a back button and a title, and opens an
 * album's detail page when a cell is tapped. onCreateView builds the view once, running initView,
 * then bindSlots, then initUtils, because the listeners bound in bindSlots need the views that
 * initView finds. In onActivityCreated, albums passed in through setAlbums go straight to the
 * adapter. If none were passed, a request is made instead: by the tag's genre when a tag was set,
 * and for new releases otherwise. The inner callback fills both the albums field and the adapter
 * on success, and shows the empty view on failure.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.List;

public class FragRhapsodyNewReleases extends FragRhapsodyBase {

    View header = null;
    private List<Album> albums = null;
    private AlbumGridAdapter albumAdapter = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;

    private Tag tag;

    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton = null;

    /**
     * Created on first need in onActivityCreated and then reused for later requests instead of
     * being replaced.
     */
    NewReleasesCallback callback = null;
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                FragRhapsodyAlbumDetail frag = new FragRhapsodyAlbumDetail();
                // Grid positions map one to one onto albums with no header offset, so albums must
                // be the same list the adapter shows; onActivityCreated and onSuccess set both
                // together.
                frag.setAlbum(albums.get(position));
                // When nested inside a parent fragment, the detail page is pushed onto the
                // parent's stack; otherwise it replaces the contents of R.id.vfrag in the
                // activity.
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.adaptStatusBar(cview, true);
    }

    @Override
    public void initView() {
        emptyLayout = cview.findViewById(R.id.emtpy_layout);
        emptyText = cview.findViewById(R.id.emtpy_textview);

        header = cview.findViewById(R.id.vheader);
        header.setVisibility(View.VISIBLE);
        backButton = cview.findViewById(R.id.vback);
        titleText = cview.findViewById(R.id.vtitle);
        moreButton = cview.findViewById(R.id.vmore);
        titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_New_Releases"));

        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);

        ptrGridView = (PTRGridView)cview.findViewById(R.id.vgrid);
        // The grid has two columns and no vertical gap, and the width_20 dimension serves both as
        // the gap between columns and as the left and right padding.
        ptrGridView.getRefreshableView().setNumColumns(2);
        ptrGridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        ptrGridView.getRefreshableView().setVerticalSpacing(0);
        ptrGridView.getRefreshableView().setPadding(resources.getDimensionPixelSize(R.dimen.width_20),0,
                resources.getDimensionPixelSize(R.dimen.width_20),0);

        albumAdapter = new AlbumGridAdapter(this);
        albumAdapter.setShowAlbumName(true);
        albumAdapter.setShowArtistName(true);
        ptrGridView.setAdapter(albumAdapter);
    }

    private void showEmptyView(boolean show, String tips) {
        // tips is read only when showing, so a caller that hides the view may pass null.
        if (show) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(tips);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When this is called with a non-empty list before the activity is created, the request in
     * onActivityCreated is skipped and the list is shown as given.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    /**
     * A set tag switches the request from new releases to albums looked up by the tag's first
     * genre id.
     */
    public void setTag(Tag tag) {
        this.tag = tag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null list and an empty list both count as no data and trigger a request.
        if (albums == null || albums.size() == 0) {
            showLoadingView(5000);
            if (callback == null) {
                callback = new NewReleasesCallback();
            }
            if (tag == null) {
                RhapsodyApi.getNewReleases(20, 0, callback);
            } else {
                // Requires tag.genres to hold at least one entry; an empty genres list makes
                // get(0) throw IndexOutOfBoundsException.
                RhapsodyApi.getArtistAlbums(tag.genres.get(0).id, 100, callback);
            }
        } else {
            albumAdapter.setAlbums(albums);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cview is kept across view recreations, so inflation and the three init steps run once
        // per fragment instance, and a fragment that is shown again reuses its built view.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == backButton) {

                if (getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (view == moreButton) {
                FragRhapsodySearch frag = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        }
    };

    class NewReleasesCallback implements RhapsodyCallback<Album> {
        private int failureCount = 0;
        @Override
        public void onFailure(Throwable t) {
            // The loading view started in onActivityCreated is dismissed on both outcomes, before
            // the empty view is shown or hidden.
            dismissLoadingView();
            failureCount++;
            // the empty view is shown on every failure
            showEmptyView(true, SkinUtils.getString(WAApplication.instance, 0, "napster_NO_Result"));
        }

        @Override
        public void onSuccess(List<Album> albumList) {
            dismissLoadingView();
            // A success restarts the failure count. Storing the fetched list in albums
            // keeps item clicks indexed against what the adapter shows.
            failureCount = 0;
            showEmptyView(false, null);
            albums = albumList;
            albumAdapter.setAlbums(albums);
        }
    }
}
