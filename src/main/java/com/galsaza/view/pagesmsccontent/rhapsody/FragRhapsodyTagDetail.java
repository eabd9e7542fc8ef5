/*
 * Shows the detail page for one tag as a pull-to-refresh list of playlists, with header views
 * stacked above the rows: a grid of child tags, a full-width row for an odd last child tag, a
 * four-option genre grid, and a playlists heading. setTag must be called before the page is shown.
 * onAnimationFinished then builds the headers in a fixed order, spaced out with delayed handler
 * posts. Async API callbacks store their results in fields and set option images. Taps hand those
 * stored lists to new fragments, which are added to the parent fragment when one exists, or else
 * replace the activity's vfrag container.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.skin.SkinViewHelper;
import com.vifa.home.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.adapter.rhapsody.FavoriteResultCallback;
import com.galsaza.adapter.rhapsody.SearchCallback;
import com.galsaza.adapter.rhapsody.TagGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.Playlists;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

public class FragRhapsodyTagDetail extends FragRhapsodyBase {
    
    private Button backButton = null;
    private TextView titleView = null;
    private Button moreButton = null;
    
    View headerView;
    
    /**
     * The tag whose detail is shown; when it is still null at onAnimationFinished, only the header
     * bar is set up and nothing is loaded.
     */
    private Tag tag = null;
    
    private ExpendGridView childTagsGrid = null;
    
    /**
     * Tells the buttons apart by comparing view identity. Back pops the parent fragment's back
     * stack when nested, otherwise the activity's top fragment; more opens a search page using the
     * same nested-or-activity navigation as every other tap here.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                if (null != getParentFragment()) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            } else if (v == moreButton) {
                FragRhapsodySearch fragment = new FragRhapsodySearch();
                if (null != getParentFragment()) {
                    FragmentHelper.addFragment(getParentFragment(), fragment, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, fragment, true);;
                }
            }
        }
    };
    
    private SearchCallback playlistAdapter;
    /**
     * Playlists from the last successful request, read by the list item click listener to map a
     * tapped row back to its playlist.
     */
    private List<Playlists> playlists;
    
    /**
     * Hides the heading when the request fails or returns nothing. In every case it dismisses the
     * loading view, so the 5000 ms loading view shown in onAnimationFinished ends as soon as
     * playlists arrive.
     */
    RhapsodyCallback playlistsCallback = new RhapsodyCallback<Playlists>() {

        @Override
        public void onFailure(Throwable e) {
            
            playlistsHeader.setVisibility(View.INVISIBLE);
            dismissLoadingView();
            
        }

        @Override
        public void onSuccess(List<Playlists> list) {
            if(list == null || list.size() == 0){
                playlistsHeader.setVisibility(View.INVISIBLE);
            } else {
                playlistsHeader.setVisibility(View.VISIBLE);
            }
            playlists = list;
            playlistAdapter.setData(playlists);
            dismissLoadingView();
        }
    };
    
    /**
     * Created in addPlaylistsHeader, and the playlists request is only issued right after it in
     * the same runnable, so the callback always finds it set.
     */
    TextView playlistsHeader;
    
    private ExpendGridView genreGrid = null;
    /**
     * Backs the four-option grid; slot indexes 0 to 3 match the option indexes in onOptionClick:
     * new releases, featured posts, popular albums and stations.
     */
    private FavoriteResultCallback genreAdapter = null;
    private List<Album> albums = null;
    
    /**
     * Fills option slot 0. On success it stores the list, even an empty one, so a later tap on
     * option 0 passes it on, and it builds the slot image from the first album's id. failureCount
     * counts consecutive failures and is reset on success.
     */
    private RhapsodyCallback albumsCallback = new RhapsodyCallback<Album>() {
        
        private int failureCount = 0;
        @Override
        public void onFailure(Throwable e) {
            
            if(++failureCount >= 3){
            
            }
        }

        @Override
        public void onSuccess(List<Album> list) {
            
            failureCount = 0;
            
            albums = list;
            
            if(albums == null || albums.size() == 0){
            
            } else {
                // The first album's id replaces %s in the image path, giving a fixed 500x500
                // single-image montage URL.
                String image = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", albums.get(0).id);
                genreAdapter.setImage(0, image);
            }
        }
    };
    
    private List<Posts> posts = null;

    /**
     * Fills option slot 1; unlike the album callbacks it uses the first post's own image URL
     * directly instead of building one from an id.
     */
    private RhapsodyCallback postsCallback = new RhapsodyCallback<Posts>() {

        private int failureCount = 0;
        @Override
        public void onFailure(Throwable e) {

            if(++failureCount >= 3){

            }
        }

        @Override
        public void onSuccess(List<Posts> list) {

            failureCount = 0;

            posts = list;

            if(posts == null || posts.size() == 0){

            } else {
                String image = posts.get(0).image;
                genreAdapter.setImage(1, image);
            }
        }
    };

    private List<Album> popularAlbums = null;

    /**
     * Fills option slot 2 with the same image URL form as slot 0, built from the first popular
     * album's id, and keeps the list for option 2.
     */
    private RhapsodyCallback popularAlbumsCallback = new RhapsodyCallback<Album>() {

        private int failureCount = 0;
        @Override
        public void onFailure(Throwable e) {

            if(++failureCount >= 3){

            }
        }

        @Override
        public void onSuccess(List<Album> list) {

            failureCount = 0;

            popularAlbums = list;

            if(popularAlbums == null || popularAlbums.size() == 0){

            } else {
                String image = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", popularAlbums.get(0).id);
                genreAdapter.setImage(2, image);
            }
        }
    };
    
    private List<Station> stations = null;
    /**
     * Fills option slot 3 with the first station's large image, and keeps the list that option 3
     * passes on.
     */
    private RhapsodyCallback stationsCallback = new RhapsodyCallback<Station>() {

        private int failureCount = 0;
        @Override
        public void onFailure(Throwable e) {

            if(++failureCount >= 3){

            }
        }

        @Override
        public void onSuccess(List<Station> list) {

            stations = list;

            if(stations == null || stations.size() == 0){

            } else {
                String image = stations.get(0).images.large;
                genreAdapter.setImage(3, image);
            }
        }
    };

    private void initExtras(){
    }
    
    /**
     * Only stores the reference; it must be called before the fragment is shown, because
     * onAnimationFinished reads the field once to build the page.
     */
    public void setTag(Tag value){
        tag = value;
    }
    
    /**
     * Height comes from the width_40 dimension and text size from font_18 in raw pixels, so both
     * scale with the resource set. It runs 200 ms after the animation, later than the genre
     * section at 100 ms, so its header lands below the genre grid.
     */
    private void addPlaylistsHeader(){
        
        playlistsHeader = new TextView(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)resources.getDimension(R.dimen.width_40));
        playlistsHeader.setLayoutParams(lp);
        
        playlistsHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.font_18));
        playlistsHeader.setTextColor(ThemeColors.sectionColor);
        playlistsHeader.getPaint().setFakeBoldText(true);
        playlistsHeader.setGravity(Gravity.CENTER);
        SkinViewHelper.setText(playlistsHeader, SkinUtils.getString("napster_Playlists").toUpperCase(), 0);
        
        listView.getRefreshableView().addHeaderView(playlistsHeader);
    }
    
    /**
     * Adds nothing when the tag has no genres. Otherwise it inflates the four-option grid and
     * starts four independent requests. Each request fills one slot when it returns, in whatever
     * order the responses arrive.
     */
    private void addGenreSection(){
        
        
        List<Genre> genres = tag.genres;
        
        if(genres == null || genres.size() == 0){
            return;
        }
        
        // This local shadows the headerView field, so the page header bar found in initView is
        // left untouched.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.rhapsody_tag_new_featured_popular_stations, null);
        genreGrid = (ExpendGridView)headerView.findViewById(R.id.genre_4_option);
        
        genreAdapter = new FavoriteResultCallback(this);
        // Each option opens a page seeded with the list its matching callback stored. If that
        // request has not succeeded yet, the field is still null and null is passed on.
        genreAdapter.setOptionClickListener(new FavoriteResultCallback.OptionClickListener() {
            @Override
            public void onOptionClick(int index) {
                
                if(index == 0) {
                    FragRhapsodyNewReleases fragmentNewReleases = new FragRhapsodyNewReleases();
                    fragmentNewReleases.setAlbums(albums);
                    fragmentNewReleases.setTag(tag);
                    
                    if(null != getParentFragment()){
                        FragmentHelper.addFragment(getParentFragment(), fragmentNewReleases, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragmentNewReleases, true);
                    }
                } else if(index == 1) {
                    FragRhapsodyFeatured fragFeatured = new FragRhapsodyFeatured();
                    fragFeatured.setPosts(posts);
                    fragFeatured.setListType(2);

                    if(null != getParentFragment()){
                        FragmentHelper.addFragment(getParentFragment(), fragFeatured, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragFeatured, true);
                    }
                } else if(index == 2) {
                    FragRhapsodyPopular fragPopular = new FragRhapsodyPopular();
                    fragPopular.setTag(tag);
                    fragPopular.setAlbumList(popularAlbums);

                    if(null != getParentFragment()){
                        FragmentHelper.addFragment(getParentFragment(), fragPopular, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragPopular, true);
                    }
                } else if(index == 3) {
                    FragRhapsodyStations fragmentStations = new FragRhapsodyStations();
                    fragmentStations.setStations(stations);
                    fragmentStations.setTag(tag);

                    if(null != getParentFragment()){
                        FragmentHelper.addFragment(getParentFragment(), fragmentStations, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragmentStations, true);
                    }
                }
            }
        });
        genreGrid.setAdapter(genreAdapter);
        
        listView.getRefreshableView().addHeaderView(headerView);
        
        // All four requests use only the first genre's id. They are started after the adapter is
        // attached to the header, so setImage in the callbacks acts on the adapter shown.
        RhapsodyApi.getArtistAlbums(tag.genres.get(0).id, 100, albumsCallback);
        RhapsodyApi.getEditorialPostsByGenre(tag.genres.get(0).id, 100, postsCallback);
        RhapsodyApi.getGenreTopAlbums(tag.genres.get(0).id, 100, popularAlbumsCallback);
        RhapsodyApi.getStationsByGenre(tag.genres.get(0).id, stationsCallback);
    }
    
    /**
     * Adds no header at all when the tag has no children.
     */
    private void addChildTags(){
        
        List<Tag> tags = tag.children;
        
        if(tags == null || tags.size() <= 0){
            return;
        }
        
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_child_tags, null);
        
        childTagsGrid = (ExpendGridView)headerView.findViewById(R.id.child_tags_grid);

        // The second argument is -1 for an even count and otherwise the last tag's index. For
        // example, 5 children give 4 and 4 children give -1. With an odd count that is the same
        // tag the block below shows in its own row.
        final TagGridAdapter adpter = new TagGridAdapter(tag.children, tag.children.size() % 2 == 0 ? -1 : (tag.children.size() - 1));
        adpter.setTagClickListener(new TagGridAdapter.TagClickListener() {
            @Override
            public void onTagClick(int position, List<Tag> tags) {

                // Opens another instance of this fragment for the chosen tag, so users can walk
                // down the tag tree one level per page.
                Tag selectedTag = tags.get(position);
                FragRhapsodyTagDetail fragment = new FragRhapsodyTagDetail();
                fragment.setTag(selectedTag);
                
                if(null != getParentFragment()){
                    FragmentHelper.addFragment(getParentFragment(), fragment, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, fragment, true);;
                }
                
            }
        });
        
        childTagsGrid.setAdapter(adpter);

        listView.getRefreshableView().addHeaderView(headerView);

        // With an odd number of tags the last one gets its own full-width row below the grid
        if(tag.children.size() % 2 == 1){

            // Declared final so the click listener below can capture it.
            final Tag lastTag = tag.children.get(tag.children.size() - 1);
            RelativeLayout lastView = (RelativeLayout)LayoutInflater.from(getActivity()).inflate(R.layout.rhapsody_tag_item, null);
            
            lastView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragRhapsodyTagDetail fragment = new FragRhapsodyTagDetail();
                    fragment.setTag(lastTag);
                    
                    if(null != getParentFragment()){
                        FragmentHelper.addFragment(getParentFragment(), fragment, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragment, true);;
                    }
                }
            });
            
            // Adjusts the item's first child instead of the inflated root, giving it width_10
            // margins on the left, right and bottom to separate the lone row from the grid above.
            RelativeLayout header = (RelativeLayout)lastView.getChildAt(0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)header.getLayoutParams();
            lp.leftMargin   = (int)resources.getDimension(R.dimen.width_10);
            lp.rightMargin  = (int)resources.getDimension(R.dimen.width_10);
            lp.bottomMargin = (int)resources.getDimension(R.dimen.width_10);
            header.setLayoutParams(lp);

            TextView label = (TextView)lastView.findViewById(R.id.featured_tag);
            label.setText(lastTag.name);
  
            // The background is set only if both loading and tinting return a drawable. Either
            // way, the text color is set to the same theme color.
            Drawable drawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcehome_raphsody_004");
            
            if(null != drawable){
                drawable = SkinUtils.tintDrawable(WAApplication.instance, drawable, ThemeColors.sectionColor);
                if(null != drawable){
                    label.setBackground(drawable);
                }
            }
            
            label.setTextColor(ThemeColors.sectionColor);
            
            listView.getRefreshableView().addHeaderView(lastView);

        }

    }
    
    /**
     * Builds the page in header order: child tags right away, the genre section after 100 ms, then
     * the playlists heading and its request after 200 ms. These delays keep the addHeaderView
     * calls in that vertical order. The loading view shown here is dismissed by the playlists
     * callback.
     */
    @Override
    protected void onAnimationFinished(){
        super.onAnimationFinished();
        if (null == tag) {
            return;
        }
        
        titleView.setText(tag.name);

        addChildTags();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addGenreSection();
            }
        }, 100L);
        
        showLoadingView(5000L);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                
                addPlaylistsHeader();
                
                // The playlists request uses the tag's own id rather than a genre id, and asks for
                // 20 items.
                RhapsodyApi.getPlaylistsByGenre(tag.id, 20, playlistsCallback);
            }
        }, 200L);

    }

    /**
     * Called from onCreateView after initView, so the buttons and listView it wires up already
     * exist.
     */
    @Override
    public void bindSlots() {
        backButton.setOnClickListener(headerClickListener);
        moreButton.setOnClickListener(headerClickListener);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views first. With three headers, position 3 maps to
                // playlist 0. Taps on headers give negative values and are ignored by the range
                // check.
                position -= listView.getRefreshableView().getHeaderViewsCount();
                if(position >= 0 && position < playlists.size()){
                    Playlists playlist = playlists.get(position);
                    
                    FragRhapsodyPlaylistTracks fragment = new FragRhapsodyPlaylistTracks();
                    fragment.setPlaylist(playlist);
                    
                    if(null != getParentFragment()){
                        FragmentHelper.addFragment(getParentFragment(), fragment, true);
                    } else {
                        replaceFrag(getActivity(), R.id.vfrag, fragment, true);;
                    }
                }
            }
        });
    }

    @Override
    public void initUtils() {
        // Sets up the status bar for the inflated root view before the extras step.
        ViewUtils.setupStatusBar(cview, true);
        initExtras();
    }

    /**
     * Looks up every view in cview, so it must run after the layout is inflated. It attaches the
     * playlist adapter before any headers exist; those are added later, from onAnimationFinished.
     */
    @Override
    public void initView() {

        headerView = cview.findViewById(R.id.vheader);
        headerView.setVisibility(View.VISIBLE);

        backButton = cview.findViewById(R.id.vback);
       
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        
        moreButton = cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.INVISIBLE);
        
        initPageView(cview);
        listView = (PTRListView)cview.findViewById(R.id.vlist);
        
        ListView refreshableView = listView.getRefreshableView();
        
        refreshableView.setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
        
        playlistAdapter = new SearchCallback(this);
        listView.setAdapter(playlistAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Inflates and initialises the view only once and keeps it in cview. When the fragment comes
     * back from the back stack, the same view and its already-added headers are reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (null == cview) {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }
    
    /**
     * Scroll state saved in onPause and restored in onResume, as the first visible row index plus
     * that row's pixel offset from the top.
     */
    int scrollPosition = 0;
    int scrollOffset = 0;
    
    @Override
    public void onPause(){
        super.onPause();
        scrollPosition = listView.getRefreshableView().getFirstVisiblePosition();
        View c = listView.getRefreshableView().getChildAt(0);
        // The top of the first visible child, usually zero or negative when partly scrolled off; 0
        // when the list has no children yet.
        scrollOffset = (c == null) ? 0 : c.getTop();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        listView.getRefreshableView().setSelectionFromTop(scrollPosition, scrollOffset);
    }
    
    /**
     * On a fragment-hide menu message, it posts a refresh of the playlist adapter to the handler
     * rather than running it inline. If the handler is null, it does nothing.
     */
    @Override
    public void update(Observable observable, Object data){
        
        super.update(observable, data);
        
        if (data instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) data;

            if (message.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {

                if(handler == null){
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(playlistAdapter != null){
                            playlistAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
