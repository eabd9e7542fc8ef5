/*
 * Shows albums in a two-column pull-to-refresh grid: either the overall top albums, or the top
 * albums for the first genre of an assigned tag. onCreateView builds the view once, running
 * initView, then bindSlots, then initUtils, so the grid and adapter exist before the click
 * listener is attached. onActivityCreated either shows a list already passed to setAlbumList or
 * requests 100 albums, and a callback stores the result in the albums field. The grid click
 * handler reads that same field, so the two must stay in step.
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
import com.galsaza.adapter.rhapsody.AlbumGridAdapter;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.statusbar.ViewUtils;

import java.util.List;

public class FragRhapsodyAlbums extends FragRhapsodyBase {
   private AlbumGridAdapter  albumsAdapter;
    /**
     * Filled either by setAlbumList before the view is created or by a callback on success, and
     * indexed by grid position when a cell is tapped.
     */
    private List<Album> albums = null;
    /**
     * Null selects the overall top-albums request; otherwise only the tag's first genre is
     * queried.
     */
    private Tag tag = null;
    GenreAlbumsCallback genreAlbumsCallback = null;

    @Override
    public void bindSlots() {
        super.bindSlots();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	FragRhapsodyAlbumDetail detail = new FragRhapsodyAlbumDetail();
            	// Uses the grid position directly as the list index, whereas the post list in this
            	// package subtracts one first.
            	detail.setAlbum(albums.get(position));
                // Opens the detail on top of the root fragment when one exists, otherwise replaces
                // the activity's vfrag container.
                Fragment rf = FragmentHelper.getRootFragment(FragRhapsodyAlbums.this);
                if(rf != null){
                    FragmentHelper.addFragment(rf, detail, true);
                }
                else{
                	FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, detail, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
        ViewUtils.setupStatusBar(cview, false);
    }
    
    @Override
    public void initView() {
    	gridView = (PTRGridView)cview.findViewById(R.id.vgrid);
    	gridView.getRefreshableView().setNumColumns(2);
    	gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
    	gridView.getRefreshableView().setVerticalSpacing(0);
    	gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
    	initPageView(cview);
    	
    	albumsAdapter = new AlbumGridAdapter(this);
    	albumsAdapter.setGridMode(true);
    	gridView.setAdapter(albumsAdapter);
    }
    
    public void setTag(Tag tag) {
    	this.tag = tag;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A null or empty list counts as not loaded, so an empty list passed to setAlbumList still
		// triggers a network request.
		if (tag == null) {
			if (this.albums == null || this.albums.size() == 0) {
				showLoadingView(5000);
				if (albumsCallback == null) {
					albumsCallback = new AlbumsCallback();
				}
				// Asks for 100 albums starting at offset 0. The shared callback instance keeps its
				// failure count across retries.
				RhapsodyApi.getTopAlbums(100, 0, albumsCallback);
			}
			else {
				albumsAdapter.setAlbums(this.albums);
			}
		}
		else {
			// A tag with no genres leaves the grid empty, with no loading view and no request.
			if (tag.genres != null && tag.genres.size() > 0) {
				if (this.albums == null || this.albums.size() == 0) {
					showLoadingView(5000);
	            	if (genreAlbumsCallback == null) {
	            		genreAlbumsCallback = new GenreAlbumsCallback();
	            	}
	            	RhapsodyApi.getGenreTopAlbums(tag.genres.get(0).id, 100, genreAlbumsCallback);
				}
				else {
					albumsAdapter.setAlbums(this.albums);
				}
			}
		}
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in cview, so inflation and wiring happen only the first time,
        // even if the fragment's view is created again.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initView();
            bindSlots();
             initUtils();
        }
        return cview;
    }
    
    public void setAlbumList(List<Album> albums) {
    	this.albums = albums;
    }

    /**
     * Created lazily in onActivityCreated and reused, so its failureCount persists between
     * attempts.
     */
    AlbumsCallback albumsCallback;

    class AlbumsCallback implements RhapsodyCallback<Album> {
    	private int failureCount = 0;

    	@Override
    	public void onSuccess(List<Album> items) {
    		dismissLoadingView();

    		// Resetting the count on success gives a later failure a fresh set of retries.
    		failureCount = 0;
    		FragRhapsodyAlbums.this.albums = items;
    		albumsAdapter.setAlbums(albums);
    	}

    	@Override
    	public void onFailure(Throwable error) {
    		dismissLoadingView();
    		// Allows three attempts in total. The first failure sets the count to 1 and retries,
    		// the second sets it to 2 and retries, and the third reaches 3 and stops with the
    		// loading view dismissed.
    		failureCount++;
    		if (failureCount < 3) {
    			showLoadingView(5000);
    			RhapsodyApi.getTopAlbums(100, 0, albumsCallback);
    		} else {
    		}
    	}
    }
    
    class GenreAlbumsCallback implements RhapsodyCallback<Album> {
    	private int failureCount = 0;
        
		@Override
		public void onSuccess(List<Album> items) {
			dismissLoadingView();
			
			failureCount = 0;
			albums = items;
			albumsAdapter.setAlbums(albums);
		}

		@Override
		public void onFailure(Throwable error) {
			dismissLoadingView();
			failureCount++;
			if (failureCount < 3) {
		      } else {
		      }
		}
	}
}
