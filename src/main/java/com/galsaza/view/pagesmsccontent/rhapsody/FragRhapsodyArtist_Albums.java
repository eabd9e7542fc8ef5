/*
 * Shows a prepared list of albums as a two-column pull-to-refresh grid and opens an album detail
 * page when a cell is tapped. The caller passes the list in through setAlbumList before the view
 * is first created. onCreateView inflates the layout once, then runs initView, bindSlots and
 * initUtils in that order, so the grid exists before the click listener is attached to it. Later
 * calls return the cached view instead of rebuilding it.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.vifa.home.R;
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.model.rhapsody.Album;

import java.util.List;

public class FragRhapsodyArtist_Albums extends FragRhapsodyBase
{
    /**
     * Set by setAlbumList and read both when the adapter is built and when a tapped position is
     * looked up, so the grid and the click handler index the same list.
     */
    private List<Album> albums = null;
    private AlbumGridAdapter albumAdapter = null;

    public FragRhapsodyArtist_Albums()
    {
    }

    /**
     * Takes effect only if called before the first onCreateView, because initView reads the list
     * just once while building the cached view.
     */
    public void setAlbumList(List<Album> albums)
    {
        this.albums = albums;
    }

    @Override
    public void initView()
    {
        this.ptrGridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        this.ptrGridView.getRefreshableView().setNumColumns(2);
        // The column spacing and the left and right padding both use width_20, so the gap between
        // the two columns matches the outer margins.
        this.ptrGridView.getRefreshableView().setHorizontalSpacing(this.resources.getDimensionPixelSize(R.dimen.width_20));
        this.ptrGridView.getRefreshableView().setVerticalSpacing(0);
        this.ptrGridView.setPadding(this.resources.getDimensionPixelSize(R.dimen.width_20), 0, this.resources.getDimensionPixelSize(R.dimen.width_20), 0);
        this.initPageView(cview);
        // With a null or empty list no adapter is set, so the grid stays empty and no tap can
        // reach the click listener.
        if (this.albums != null && this.albums.size() > 0)
        {
            this.albumAdapter = new AlbumGridAdapter(this);
            this.albumAdapter.setAlbums(this.albums);
            this.albumAdapter.setShowTitle(true);
            this.albumAdapter.setShowSubtitle(true);
            this.ptrGridView.setAdapter(this.albumAdapter);
        }

    }

    @Override
    public void initUtils()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // cview is kept across view recreation, so only the first call inflates and wires it.
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void bindSlots()
    {
        this.ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                FragRhapsodyAlbumDetail fragDetail = new FragRhapsodyAlbumDetail();
                Album album = albums.get(position);
                fragDetail.setAlbum(album);
                // If a root fragment is found, the detail page is added through it; otherwise the
                // activity's vfrag container is replaced.
                Fragment curfrag = FragmentHelper.getRootFragment(FragRhapsodyArtist_Albums.this);

                if (curfrag != null)
                {
                    FragmentHelper.addFragment(curfrag, fragDetail, true);
                }
                else
                {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragDetail, true);
                }
            }

        });
    }
}
