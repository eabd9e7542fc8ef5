/*
 * Lists the artists similar to a given artist in a pull-to-refresh list with no dividers, and
 * pushes an artist detail page when one is tapped. setSimilarArtist must be called before the
 * first onCreateView, because initView builds the adapter from it. Clicks are routed through the
 * adapter's own artist-click callback rather than a row listener, so bindSlots stays empty.
 * onPause records the scroll position and onResume restores it, so returning from a pushed detail
 * page keeps the list where it was.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.vifa.home.R;
import com.galsaza.adapter.rhapsody.SimilarArtistAdapter;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.SimilarArtist;

public class FragRhapsodyArtist_SimilarArtist extends FragRhapsodyBase
{
    private SimilarArtistAdapter adapter = null;
    /**
     * Source for the adapter; if it is still null when initView runs, the list gets no adapter.
     */
    private SimilarArtist similarArtist;

    public FragRhapsodyArtist_SimilarArtist()
    {
    }

    public void setSimilarArtist(SimilarArtist artist)
    {
        this.similarArtist = artist;
    }

    @Override
    public void initView()
    {
        this.ptrListView = (PTRListView) cview.findViewById(R.id.vlist);
        // A transparent divider with a height of 0 removes the row separators entirely.
        this.ptrListView.getRefreshableView().setDivider(new ColorDrawable(this.resources.getColor(R.color.transparent)));
        this.ptrListView.getRefreshableView().setDividerHeight(0);
        this.initPageView(cview);
        // Returning here also skips setAdapter, so the list stays empty.
        if (this.similarArtist == null)
        {
            return;
        }
        this.adapter = new SimilarArtistAdapter(this, this.similarArtist);
        this.adapter.setOnArtistClickListener(new SimilarArtistAdapter.OnArtistClickListener()
        {

            @Override
            public void onArtistClick(Artist artist)
            {
                FragRhapsodyArtistDetail fragArtistDetail = new FragRhapsodyArtistDetail();
                fragArtistDetail.setArtist(artist);
                // Adds the detail page through the root fragment when one exists; otherwise it
                // replaces the activity's vfrag container.
                Fragment curfrag = FragmentHelper.getRootFragment(FragRhapsodyArtist_SimilarArtist.this);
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
        this.ptrListView.setAdapter(this.adapter);
    }

    @Override
    public void initUtils()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    @Override
    public void bindSlots()
    {
    }

    /**
     * Scroll state written in onPause and applied in onResume; both start at 0, so a resume before
     * any pause shows the top of the list.
     */
    int firstVisiblePosition = 0;
    int topOffset = 0;

    @Override
    public void onPause()
    {
        super.onPause();
        // Saves the first visible row and its first child's top in pixels. For example, row 7 with
        // a top of -40 is restored by setSelectionFromTop(7, -40) at the same 40 px scroll. With
        // no child, the offset falls back to 0.
        this.firstVisiblePosition = this.ptrListView.getRefreshableView().getFirstVisiblePosition();
        View v = this.ptrListView.getRefreshableView().getChildAt(0);
        this.topOffset = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.ptrListView.getRefreshableView().setSelectionFromTop(firstVisiblePosition, topOffset);
    }
}
