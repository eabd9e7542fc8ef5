/*
 * Shows a grid of artists: the featured artists, or the artists of a tag's first genre when a tag
 * is set. Tapping one opens an artist detail page. onCreateView builds the view once: initView
 * creates an empty adapter, bindSlots attaches the click listener, and initUtils adds status bar
 * padding. onActivityCreated then reuses a list already fetched or requests one behind a loading
 * view. Each request callback stores its result in artists and pushes it into the adapter, so the
 * click handler reads the same list that is displayed.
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
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.adapter.rhapsody.ArtistAdapter;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.statusbar.ViewUtils;

import java.util.List;

public class FragRhapsodyArtists extends FragRhapsodyBase
{
    private ArtistAdapter adapter = null;
    /**
     * Null until a request succeeds. It is kept across view recreation, so a later
     * onActivityCreated reuses it instead of fetching again.
     */
    private List<Artist> artists;
    /**
     * Null selects the featured artists; otherwise the id of its first genre picks the genre
     * query.
     */
    private Tag tag = null;
    /**
     * Each callback is created once and reused for later requests, so its failure count carries
     * across attempts.
     */
    GenreArtistsCallback genreCallback = null;
    ArtistsCallback artistsCallback = null;

    public FragRhapsodyArtists()
    {
    }

    public void setTag(Tag mTag)
    {
        this.tag = mTag;
    }

    @Override
    public void bindSlots()
    {
        super.bindSlots();
        this.ptrGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                FragRhapsodyArtistDetail fragArtistDetail = new FragRhapsodyArtistDetail();
                // position indexes artists directly, because the adapter is filled only from this
                // same list.
                Artist artist = artists.get(position);
                fragArtistDetail.setArtist(artist);
                Fragment curfrag = FragmentHelper.getRootFragment(FragRhapsodyArtists.this);
                if (curfrag != null)
                {
                    FragmentHelper.addFragment(curfrag, fragArtistDetail, true);
                }
                else
                {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, fragArtistDetail, true);
                }

            }

        });
    }

    @Override
    public void initUtils()
    {
        super.initUtils();
        ViewUtils.setStatusBarPadding(cview, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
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
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (this.tag == null)
        {
            if (artists != null && artists.size() != 0)
            {
                // A list from an earlier load is put back into the new adapter without a network
                // call.
                adapter.setArtists(artists);
            }
            else
            {
                // The loading view is shown with 5000 before the request; both callbacks dismiss
                // it on success and on failure.
                showLoadingView(5000L);
                if (genreCallback == null)
                {
                    genreCallback = new GenreArtistsCallback();
                }
                RhapsodyApi.getFeaturedArtists(100, 0, genreCallback);
            }
        }
        else
        {
            // A tag with no genres ends here, with no loading view and an empty grid.
            if (tag.genres == null || tag.genres.size() <= 0)
            {
                return;
            }
            if (artists != null && artists.size() != 0)
            {
                adapter.setArtists(artists);
            }
            else
            {
                showLoadingView(5000L);
                if (artistsCallback == null)
                {
                    artistsCallback = new ArtistsCallback();
                }
                // Only the first genre's id is queried, with 100 as the count argument.
                RhapsodyApi.getArtistsByGenre(tag.genres.get(0).id, 100, artistsCallback);
            }
        }
    }

    @Override
    public void initView()
    {
        this.ptrGridView = (PTRGridView) cview.findViewById(R.id.vgrid);
        this.ptrGridView.getRefreshableView().setNumColumns(2);

        this.ptrGridView.getRefreshableView().setHorizontalSpacing(this.resources.getDimensionPixelSize(R.dimen.width_20));
        this.ptrGridView.getRefreshableView().setVerticalSpacing(0);
        this.ptrGridView.setPadding(this.resources.getDimensionPixelSize(R.dimen.width_20), 0, this.resources.getDimensionPixelSize(R.dimen.width_20), 0);
        this.initPageView(cview);
        // The adapter starts empty and is filled later through setArtists.
        adapter = new ArtistAdapter(this);
        this.ptrGridView.setAdapter(adapter);
    }

    class GenreArtistsCallback implements RhapsodyCallback
    {
        /**
         * Counts failures in a row: onSuccess resets it to 0 and each onFailure adds 1.
         */
        private int failureCount = 0;

        @Override
        public void onSuccess(List t)
        {
            dismissLoadingView();
            failureCount = 0;
            // The raw List is stored as artists without a check, so its items are taken to be
            // Artist.
            artists = t;
            adapter.setArtists(artists);
        }

        @Override
        public void onFailure(Throwable ex)
        {
            dismissLoadingView();
            failureCount++;
            if (failureCount <= 3)
            {
            }
        }
    }

    class ArtistsCallback implements RhapsodyCallback<Artist>
    {
        private int failureCount = 0;

        @Override
        public void onSuccess(List<Artist> list)
        {
            dismissLoadingView();
            failureCount = 0;
            artists = list;
            adapter.setArtists(artists);
        }

        @Override
        public void onFailure(Throwable ex)
        {
            dismissLoadingView();
            failureCount++;
            if (failureCount <= 3)
            {
            }
        }
    }
}
