/*
 * Builds a music service's home page and its slide menu, and starts playback from the page's
 * tiles. There are tiles for a top-tracks "listener network", a rotating featured post, new
 * releases and a popular artist, plus two genre grids. onCreate loads the user info, onCreateView
 * inflates the layout once and runs initView, bindSlots and initUtils in that order, and
 * onActivityCreated issues the content requests 150 ms later. Each request callback fills its
 * list, loads one tile image and sets a static loaded flag. checkAllLoaded closes the loading view
 * once all six flags are set. The play paths either save an alarm item or start a play queue, and
 * the logout flows share ServiceUrls.enabled with closeDialogsOnLogout to decide whether a
 * logout-success dialog appears.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.pulltorefresh.library.view.PTRScrollView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.rhapsody.DetailCallback;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyAccountManager;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyTagManager;
import com.galsaza.action.rhapsody.ServiceUrls;
import com.galsaza.action.rhapsody.RhapsodyUserInfoManager;
import com.galsaza.adapter.rhapsody.SlideMenuAdapter;
import com.galsaza.adapter.rhapsody.TagAdapter;
import com.galsaza.adapter.rhapsody.TagGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.rhapsody.Album;
import com.galsaza.model.rhapsody.Artist;
import com.galsaza.model.rhapsody.Images;
import com.galsaza.model.rhapsody.NapsterSourceItem;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem;
import com.galsaza.model.rhapsody.Station;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.model.rhapsody.Tracks;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.dlg.ConfirmDialog3;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Layout, session dialogs, handler, loading views and bAlarmMode come from FragRhapsodyBase.
 * Whenever a new page opens, the fragment makes the same choice: if it is nested it adds the page
 * to its parent fragment, otherwise it replaces the R.id.vfrag container of the activity.
 */
public class FragRhapsodyMainContent extends FragRhapsodyBase {
    private Button backButton = null;
    private TextView titleView = null;
    private PTRScrollView mainView;
    private Button moreButton = null;

    private LinearLayout slideMenuLayout = null;
    /**
     * Gets its background drawable in updateTheme, which skips the step when this view was not
     * found.
     */
    RelativeLayout slideContent; // slide content
    private SlideMenuAdapter slideMenuAdapter;
    private ListView slideMenuList = null;
    private ImageView slideMenuButton = null;

    private TextView loginUsername = null;

    private TextView slideMenuLoginUsername = null;

    /**
     * Both this layout and listenerNetworkPlay start playTopTracks, so tapping the tile and
     * tapping its play button do the same thing.
     */
    private RelativeLayout listenerNetworkLayout;

    private ImageButton listenerNetworkPlay;

    private ImageView listenerNetworkImage;

    private ImageButton featuredPlay;

    private TextView featuredLabel;
    private RelativeLayout featuredLayout;
    private TextView featuredViewMore;

    private ImageView featuredImage;
    private TextView featuredTitle;
    private TextView newForYouLabel;

    private RelativeLayout newForYouLayout;

    private ImageView newForYouImage;

    private TextView popularLabel;

    private RelativeLayout popularLayout;

    private ImageView popularImage;

    /**
     * Stays null until inflateAllGenres inflates its ViewStub; populateAllGenres reads null as
     * "not inflated yet".
     */
    private LinearLayout genresLayout;
    /**
     * Stays null until inflateBrowseGenresMore inflates its ViewStub; populateGenres reads null as
     * "not inflated yet".
     */
    private LinearLayout browseGenresMoreLayout;

    private TextView logoutView;

    private TextView listenerNetworkLabel;

    private ExpendGridView allGenresGrid;
    private ExpendGridView browseGenresMoreGrid;
    private TextView browseGenresMoreTitle;

    /**
     * One listener serves every clickable view and picks the branch by comparing v with the fields
     * by identity, so the fields must be assigned in initView before bindSlots attaches this
     * listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == backButton) {
                goBack();
            } else if (v == moreButton) {
                FragRhapsodySearch search = new FragRhapsodySearch();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), search, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, search, true);
                }
            } else if (v == slideMenuButton) {
                // Toggles the slide menu; tapping the menu layout itself (the next branch) only
                // hides it.
                if (slideMenuLayout.getVisibility() == View.VISIBLE) {
                    slideMenuLayout.setVisibility(View.GONE);
                } else {
                    slideMenuLayout.setVisibility(View.VISIBLE);
                }
            } else if (v == slideMenuLayout) {
                slideMenuLayout.setVisibility(View.GONE);
            } else if (v == logoutView) {
                showLogoutConfirmDialog();
            } else if (v == listenerNetworkLayout || v == listenerNetworkPlay) {
                playTopTracks();
            } else if (v == featuredTitle) {
                openPostDetail();
            } else if (v == featuredPlay) {
                playPost();
            } else if (v == featuredViewMore || v == featuredLayout) {
                // these views have no action
            } else if (v == newForYouLayout) {
                // New releases and popular open their own pages; the images on these tiles come
                // from loadAlbumArt and loadArtistImage.
                FragRhapsodyNewReleases releases = new FragRhapsodyNewReleases();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), releases, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, releases, true);
                }
            } else if (v == popularLayout) {
                FragRhapsodyPopular popular = new FragRhapsodyPopular();
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), popular, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, popular, true);
                }
            }
        }
    };

    /**
     * Read once in onCreate; initView dereferences it for the user name, so onCreate must have
     * found user info before the view is built.
     */
    private RhapsodyGetUserInfoItem userInfo;
    private ConfirmDialog3 logoutConfirmDialog = null;

    /**
     * Set only by a non-empty top-tracks result; only its first element is used, for the tile
     * image and for the cover when playing.
     */
    List<Tracks> tracks = null;
    /**
     * Both success and failure set tracksLoaded, so a failed request still lets the loading view
     * close. An empty result leaves tracks null, so the next onActivityCreated requests it again.
     */
    ListCallback<Tracks> tracksCallback = new ListCallback<Tracks>() {

        @Override
        public void onFailure(Throwable error) {
            tracksLoaded = true;
            checkAllLoaded();
        }

        @Override
        public void onSuccess(List<Tracks> result) {

            if (result == null || result.size() == 0) {
                tracksLoaded = true;
                checkAllLoaded();
                return;
            }
            tracks = result;
            loadTrackArt();

            tracksLoaded = true;
            checkAllLoaded();
        }

    };

    List<Posts> posts = null;
    Posts currentPost = null;
    /**
     * Feeds the featured header. Posts are kept only when there are at least three, because
     * PostRotator indexes them with i % 3.
     */
    ListCallback postsCallback = new ListCallback<Posts>() {

        @Override
        public void onFailure(Throwable error) {
            postsLoaded = true;
            checkAllLoaded();
        }

        @Override
        public void onSuccess(List<Posts> result) {
            // A null list or one of fewer than three posts counts as loaded but leaves posts
            // unset, so no rotation starts and currentPost stays null.
            if (result == null || result.size() < 3) {
                postsLoaded = true;
                checkAllLoaded();
                return;
            }

            posts = result;
            startPostRotation();
            postsLoaded = true;
            checkAllLoaded();
        }
    };

    /**
     * Created at most once, by startPostRotation, and stopped and dropped in onDestroy.
     */
    PostRotator postRotator = null;
    /**
     * Maps a post id to its detail, filled by PostCallback. playPost plays from here when possible
     * and otherwise requests the detail first.
     */
    private Map<String, Posts> postsCache = new HashMap<String, Posts>();

    // Cycles the featured post shown in the header every five seconds
    class PostRotator extends Thread {

        /**
         * Checked once per loop turn, so after setRunning(false) the thread ends only after its
         * current five-second sleep.
         */
        private boolean running = true;

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run() {
            super.run();

            // Grows by one each turn; i % 3 cycles 0, 1, 2, 0, so with i = 4 the second post is
            // shown.
            int i = 0;

            while (running) {
                // Loops back until the posts callback has set the list.
                if (posts == null) {
                    continue;
                }
                // currentPost is shared with openPostDetail and playPost, so a tap acts on
                // whichever post the header is showing at that moment.
                currentPost = posts.get(i % 3);
                // The view updates go through handler instead of being made on this worker thread.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        featuredTitle.setText(currentPost.name);
                        loadImage(featuredImage, currentPost.image);
                    }
                });

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    // An interrupt only logs the exception and the loop goes on; only
                    // setRunning(false) ends it.
                    e.printStackTrace();
                }

                i++;
            }
        }
    }

    List<Album> albums = null;
    /**
     * Stores the result even when it is null or empty; loadAlbumArt then returns early and
     * albumsLoaded is still set.
     */
    ListCallback albumsCallback = new ListCallback<Album>() {

        @Override
        public void onFailure(Throwable error) {
            albumsLoaded = true;
            checkAllLoaded();
        }

        @Override
        public void onSuccess(List<Album> result) {
            albums = result;
            loadAlbumArt();
            albumsLoaded = true;
            checkAllLoaded();
        }

    };

    List<Artist> artists = null;
    /**
     * Same pattern as albumsCallback: stores the result as it comes, and loadArtistImage guards
     * against null or empty.
     */
    ListCallback artistsCallback = new ListCallback<Artist>() {

        @Override
        public void onFailure(Throwable error) {
            artistsLoaded = true;
            checkAllLoaded();
        }

        @Override
        public void onSuccess(List<Artist> result) {
            artists = result;
            loadArtistImage();
            artistsLoaded = true;
            checkAllLoaded();
        }

    };

    List<Tag> genres = null;
    List<Tag> allGenres = null;

    /**
     * One genres request feeds both grids, so a failure must set both genresLoaded and
     * allGenresLoaded or the loading view would stay open.
     */
    ListCallback genresCallback = new ListCallback<Tag>() {

        @Override
        public void onFailure(Throwable error) {
            genresLoaded = true;
            allGenresLoaded = true;
            checkAllLoaded();
        }

        @Override
        public void onSuccess(List<Tag> result) {
            // Each populate method sets its own flag, and each can return early with its flag set.
            populateGenres(result);
            populateAllGenres(result);
        }
    };

    ConfirmDialog3 logoutSuccessDialog = null;
    ConfirmDialog3 sessionConflictDialog = null;

    /**
     * These flags are static, so every instance of this fragment shares them. Each flag is set
     * back to false just before its request is issued in onActivityCreated.
     */
    private static boolean tracksLoaded = false;
    private static boolean postsLoaded = false;
    private static boolean albumsLoaded = false;
    private static boolean artistsLoaded = false;
    private static boolean genresLoaded = false;
    private static boolean allGenresLoaded = false;

    @Override
    public void initUtils() {
        // Adjusts the status bar for the root view, then applies the slide-menu background.
        ViewUtils.adjustStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        moreButton = (Button) cview.findViewById(R.id.vmore);
        mainView = (PTRScrollView) cview.findViewById(R.id.main_view);

        slideMenuLayout = (LinearLayout) cview.findViewById(R.id.layout_slide_menu);
        slideContent = (RelativeLayout) cview.findViewById(R.id.vslidecontent);
        slideMenuList = (ListView) cview.findViewById(R.id.slide_menu_list);
        slideMenuButton = (ImageView) cview.findViewById(R.id.slide_menu);

        loginUsername = (TextView) cview.findViewById(R.id.login_username);
        loginUsername.setFocusable(true);
        loginUsername.setFocusableInTouchMode(true);

        listenerNetworkLayout = (RelativeLayout) cview.findViewById(R.id.listener_network);
        listenerNetworkImage = (ImageView) cview.findViewById(R.id.listener_network_img);
        // FIT_XY stretches the tile image to the view's bounds whatever its aspect ratio; the
        // other tile images are set the same way.
        listenerNetworkImage.setScaleType(ImageView.ScaleType.FIT_XY);
        listenerNetworkPlay = (ImageButton) cview.findViewById(R.id.listener_network_play);
        listenerNetworkLabel = (TextView) cview.findViewById(R.id.tv_listener_network);
        listenerNetworkLabel.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_LISTENER_NETWORK"));

        featuredLayout = (RelativeLayout) cview.findViewById(R.id.featured);
        featuredImage = (ImageView) cview.findViewById(R.id.featured_img);
        featuredImage.setScaleType(ImageView.ScaleType.FIT_XY);
        featuredPlay = (ImageButton) cview.findViewById(R.id.featured_play);
        featuredViewMore = (TextView) cview.findViewById(R.id.featured_view_more);
        featuredTitle = (TextView) cview.findViewById(R.id.featured_title);
        featuredLabel = (TextView) cview.findViewById(R.id.tv_featured);
        featuredLabel.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Featured").toUpperCase());

        featuredViewMore.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_VIEW_MORE_FEATURED_MUSIC"));

        newForYouLayout = (RelativeLayout) cview.findViewById(R.id.new_for_you);
        newForYouImage = (ImageView) cview.findViewById(R.id.new_for_you_img);
        newForYouImage.setScaleType(ImageView.ScaleType.FIT_XY);
        newForYouLabel = (TextView) cview.findViewById(R.id.tv_newforyou);
        newForYouLabel.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_NEW_FOR_YOU"));

        popularLayout = (RelativeLayout) cview.findViewById(R.id.popular);
        popularImage = (ImageView) cview.findViewById(R.id.popular_img);
        popularImage.setScaleType(ImageView.ScaleType.FIT_XY);
        popularLabel = (TextView) cview.findViewById(R.id.tv_popular);
        popularLabel.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_POPULAR"));

        // The title text depends on isRhapsodyMode(), which also picks the genre counts and dialog
        // messages elsewhere.
        if (FragRhapsodyBase.isRhapsodyMode()) {
            titleView.setText("Napster");
        } else {
            titleView.setText("Aldi Life Musik");
        }
        // INVISIBLE hides the button but keeps its layout space, and bindSlots still attaches the
        // listener to it.
        moreButton.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) moreButton.getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        moreButton.setLayoutParams(lp);

        initPageView(cview);

        // The header is added before setAdapter and passed as not selectable (false). Every list
        // position then includes it, and the item listener in bindSlots subtracts
        // getHeaderViewsCount.
        View header = View.inflate(getActivity(), R.layout.rhapsody_slidemenu_header, null);
        slideMenuList.addHeaderView(header, null, false);

        loginUsername.setText(userInfo.username);
        slideMenuAdapter = new SlideMenuAdapter();

        slideMenuList.setAdapter(slideMenuAdapter);
        slideMenuLoginUsername = (TextView) header.findViewById(R.id.slidemenu_login_username);
        logoutView = (TextView) header.findViewById(R.id.logout);
        // The logout label lives in the menu header, so its click listener is attached in
        // bindSlots through logoutView.
        logoutView.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Logout").toLowerCase());
        slideMenuLoginUsername.setText(userInfo.username);
    }

    /**
     * Runs only with at least three posts. It starts the rotator only on the first call, then
     * requests every post's detail with PostCallback(false), which fills postsCache without
     * playing, so a later playPost can often start at once.
     */
    private void startPostRotation() {
        if (posts == null || posts.size() < 3) {
            return;
        }

        if (postRotator == null) {
            postRotator = new PostRotator();
            postRotator.start();
        }

        for (int i = 0; i < posts.size(); i++) {
            RhapsodyApi.getPostDetail(posts.get(i).id, new PostCallback(false), true);
        }
    }

    /**
     * Keeps the first 8 tags, or 12 when not isRhapsodyMode(). For example, with 20 tags and count 12,
     * genres holds indices 0..11. When there are fewer tags than count, genres refers to the
     * result list itself rather than a copy.
     */
    private void populateGenres(List<Tag> result) {
        if (result == null || result.size() == 0) {
            genresLoaded = true;
            checkAllLoaded();
            return;
        }

        // Empties the previous list before the field is reassigned to the new selection.
        if (genres != null) {
            genres.clear();
        }

        int count = isRhapsodyMode() ? 8 : 12;

        if (result.size() < count) {
            genres = result;
        } else {
            genres = new ArrayList<Tag>(result.subList(0, count));
        }

        // The ViewStub can be inflated only once; the null check keeps a second genres result from
        // inflating it again.
        if(browseGenresMoreLayout == null) {
            inflateBrowseGenresMore();
        }

        browseGenresMoreGrid.setAdapter(new TagGridAdapter(genres, -1));

        genresLoaded = true;
        checkAllLoaded();
    }

    /**
     * Replaces the ViewStub with its layout and wires the grid. Once inflated, the stub is no
     * longer in the view tree, so calling this a second time would find no stub; populateGenres
     * guards the call.
     */
    private void inflateBrowseGenresMore() {
        ((ViewStub)cview.findViewById(R.id.viewstub_browse_genres_more)).inflate();
        browseGenresMoreLayout = (LinearLayout) cview.findViewById(R.id.browse_genres_more);
        browseGenresMoreGrid = (ExpendGridView) cview.findViewById(R.id.browse_genres_more_grid);
        browseGenresMoreTitle = (TextView) cview.findViewById(R.id.tv_title);
        browseGenresMoreGrid.setFocusable(false);
        // The section title takes the theme's section colour.
        browseGenresMoreTitle.setTextColor(config.ThemeColors.sectionColor);
        browseGenresMoreTitle.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_BROWSE_GENRES___MORE"));
        browseGenresMoreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragRhapsodyTagDetail detail = new FragRhapsodyTagDetail();
                // position indexes genres, the list behind this grid's adapter, so the tapped tag
                // opens in a tag detail page.
                detail.setTag(genres.get(position));
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), detail, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, detail, true);
                }
            }

        });
    }

    /**
     * Inflates the all-genres ViewStub and wires its grid. Like inflateBrowseGenresMore it can
     * only run once, so populateAllGenres guards the call with the genresLayout null check.
     */
    private void inflateAllGenres() {
        ((ViewStub)cview.findViewById(R.id.viewstub_genres)).inflate();
        genresLayout = (LinearLayout) cview.findViewById(R.id.genres);
        allGenresGrid = (ExpendGridView) cview.findViewById(R.id.all_genres_grid);
        allGenresGrid.setFocusable(false);

        allGenresGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragRhapsodyTagDetail detail = new FragRhapsodyTagDetail();
                // position indexes allGenres, the list behind this grid's TagAdapter.
                detail.setTag(allGenres.get(position));
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), detail, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, detail, true);
                }

            }

        });

    }

    /**
     * Takes the tags after the first count. For example, with 20 tags and count 12, allGenres
     * holds indices 12..19. With 12 or fewer tags, nothing is left over and the grid's ViewStub
     * stays uninflated.
     */
    private void populateAllGenres(List<Tag> result) {
        if (result == null || result.size() == 0) {
            allGenresLoaded = true;
            checkAllLoaded();
            return;
        }

        int count = isRhapsodyMode() ? 8 : 12;

        int total = result.size();

        if (total <= count) {
            allGenresLoaded = true;
            checkAllLoaded();
            return;
        }

        if (genresLayout == null) {
            inflateAllGenres();
        }

        if (allGenres != null) {
            allGenres.clear();
        }

        // A new list copied from the sublist, so allGenres does not share storage with result.
        allGenres = new ArrayList<Tag>(result.subList(count, total));

        // The tag manager receives the same list object shown in the grid; onDestroy clears the
        // manager.
        RhapsodyTagManager.getInstance().setTags(allGenres);

        allGenresGrid.setAdapter(new TagAdapter(this, allGenres));

        allGenresLoaded = true;
        checkAllLoaded();
    }

    @Override
    public void bindSlots() {

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        slideMenuButton.setOnClickListener(clickListener);
        logoutView.setOnClickListener(clickListener);

        slideMenuLayout.setOnClickListener(clickListener);

        slideMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Turns the list position into a menu row index. The header at position 0 gives -1
                // and is ignored, and the first menu row at position 1 gives 0.
                position = position - slideMenuList.getHeaderViewsCount();
                if (position < 0) {
                    return;
                }

                // Only row 0 has an action: it marks My Music as selected in the adapter and opens
                // that page.
                if (position == 0) {
                    slideMenuAdapter.setSelectedTitle(SkinUtils.getString(WAApplication.instance, 0, "napster_My_Music"));
                    FragRhapsodyMyMusic myMusic = new FragRhapsodyMyMusic();

                    if (getParentFragment() != null) {
                        FragmentHelper.addFragment(getParentFragment(), myMusic, true);
                    } else {
                        FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, myMusic, true);
                    }
                }
            }

        });

        listenerNetworkLayout.setOnClickListener(clickListener);
        listenerNetworkPlay.setOnClickListener(clickListener);
        featuredLayout.setOnClickListener(clickListener);
        featuredPlay.setOnClickListener(clickListener);
        featuredViewMore.setOnClickListener(clickListener);
        featuredTitle.setOnClickListener(clickListener);
        newForYouLayout.setOnClickListener(clickListener);
        popularLayout.setOnClickListener(clickListener);

    }

    /**
     * currentPost is set only by PostRotator, so tapping the featured title does nothing before
     * the first rotation.
     */
    private void openPostDetail() {
        if (currentPost == null) {
            return;
        }

        FragRhapsodyPostDetail postDetail = new FragRhapsodyPostDetail();
        postDetail.setPost(currentPost);

        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), postDetail, true);
        } else {
            FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, postDetail, true);
        }
    }

    /**
     * Builds the popular tile image URL from the first artist's id and a fixed 633x422 size, then
     * loads it into popularImage.
     */
    private void loadArtistImage() {
        if (artists == null || artists.size() == 0) {
            return;
        }

        Artist artist = artists.get(0);

        if (artist == null) {
            return;
        }

        String imgName = artist.id;

        String imgURL = String.format("https://api.napster.com/imageserver/v2/artists/%s/images/633x422.jpg", imgName);

        Log.d("MYnapster", "url=" + imgURL);
        loadImage(popularImage, imgURL);
    }

    /**
     * Builds the new-releases tile image URL from the first album's id. The URL uses only the id,
     * but the image is loaded only when album.images is non-null.
     */
    private void loadAlbumArt() {
        if (albums == null || albums.size() == 0) {
            return;
        }

        Album album = albums.get(0);

        if (album == null || album.images == null) {
            return;
        }

        String imgURL = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1",
                album.id);
        loadImage(newForYouImage, imgURL);
    }

    /**
     * The listener-network tile shows the album cover of the first top track, built from its album
     * id.
     */
    private void loadTrackArt() {
        if (tracks == null || tracks.size() == 0) {
            return;
        }

        Tracks track = tracks.get(0);

        if (track == null || track.album == null) {
            return;
        }

        String albumID = track.album.id;

        String imgURL = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1",
                albumID);
        loadImage(listenerNetworkImage, imgURL);
    }

    /**
     * In alarm mode nothing plays. The item's SearchUrl goes into the ListInfo field c, and the
     * item is saved on the host activity, which must be an AlarmMusicSelectActivity for the cast
     * to succeed.
     */
    private void playAlarmItem(SourceItemBase s) {
        org.teleal.cling.support.playqueue.callback.model.ListInfo callback = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
        callback.c = s.SearchUrl;
        AlarmContextItem item = new AlarmContextItem(getSourceName(), callback);
        item.setName(s.Name);
        item.setAlbum_Cover(s.PicUrl);
        ((AlarmMusicSelectActivity) getActivity()).saveAlarmItem(item);
    }

    /**
     * Plays the post shown in the header. If its detail is already in postsCache it plays now.
     * Otherwise the detail is requested with PostCallback(true), which plays it when it arrives.
     * The suspended-account check runs only outside alarm mode.
     */
    private void playPost() {
        if (currentPost == null) {
            return;
        }

        if(!bAlarmMode && handleSuspendedAccount()) {
              return;
        }

        if (postsCache.get(currentPost.id) != null) {
            Posts post = postsCache.get(currentPost.id);

            NapsterSourceItem item = new NapsterSourceItem();
            item.Name = post.name;
            item.Source = getSourceName();
            // Looks the user info up again by selectedUUID and source rather than using the
            // userInfo field.
            item.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName()).username;
            item.SearchUrl = post.getSearchUrl();

            if (bAlarmMode) {
                // Only the alarm path sets PicUrl, which playAlarmItem stores as the alarm's album
                // cover.
                item.PicUrl = post.image;
                playAlarmItem(item);
                return;
            }


            RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getLoginInfo(getSourceName());
            // isLogin is 1 with userID set only when the stored login info's msg equals
            // "Auto_Define"; any other or missing info gives 0.
            if(userInfo!=null&&userInfo.msg!=null&&userInfo.msg.equals("Auto_Define")){
                item.isLogin = 1;
                item.userID = userInfo.username;
            }else{
                item.isLogin = 0;
            }

            EventTracker.getInstance().track("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(post.covert2PlayItem(), item.SearchUrl));
            // Arrays.asList(Arrays.asList(x).get(0)) is just a one-element list holding a new,
            // empty AlbumInfo, started at index 0; the item's SearchUrl carries what to play.
            PlayQueueHelper.playQueueWindow(item, Arrays.asList(Arrays.asList(new AlbumInfo()).get(0)), 0);
            showPlaybackLoading(true);
        } else {
            RhapsodyApi.getPostDetail(currentPost.id, new PostCallback(true), false);
        }
    }

    /**
     * The first top track supplies only the cover; the queue itself is described by SearchUrl.
     * Both the alarm and normal paths fill the item's name, source, user name and SearchUrl the
     * same way.
     */
    private void playTopTracks() {
        if(!bAlarmMode && handleSuspendedAccount()) {
            return;
        }


        if (tracks == null || tracks.size() == 0) {
            return;
        }

        Tracks track = tracks.get(0);

        if (track == null) {
            return;
        }

        if (bAlarmMode) {
            NapsterSourceItem item = new NapsterSourceItem();
            item.Name = "napster top tracks";
            item.Source = getSourceName();
            item.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName()).username;
            // Fills the top-tracks URL template with a fixed string, 100 and 0; what these mean is
            // given by that template.
            item.SearchUrl = String.format(ServiceUrls.getTopTracksUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

            if(track.album != null) {
                item.PicUrl = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", track.album.id);
            }
            playAlarmItem(item);
            return;
        }


        NapsterSourceItem item = new NapsterSourceItem();
        item.Name = "napster top tracks";
        item.Source = getSourceName();
        item.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName()).username;
        item.SearchUrl = String.format(ServiceUrls.getTopTracksUrl(), "ZTg0Njg0YmYtZjU0Yi00NTcyLWJjNWYtNzg4MWU5ZGM2NDhi", 100, 0);

        RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getLoginInfo(getSourceName());
        if(userInfo!=null&&userInfo.msg!=null&&userInfo.msg.equals("Auto_Define")){
            item.isLogin = 1;
            item.userID = userInfo.username;
        }else{
            item.isLogin = 0;
        }

        // The Station exists only to produce the play item passed to the tracking call. Its id and
        // name are both the item's name, and it gets a cover image only when the track has an
        // album.
        Station station = new Station();
        station.id = item.Name;
        station.name = item.Name;
        if(track.album != null) {
            Images images = new Images();
            images.large = String.format("https://api.napster.com/imageserver/v2/albums/%s/images/500x500.png?montage=1x1", track.album.id);
            station.images = images;
        }
        LPPlayItem lpPlayItem = station.covert2PlayItem();
        // The play item's step type is set to 0 before tracking.
        lpPlayItem.setStepType(0);
        EventTracker.getInstance().track("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(lpPlayItem, item.SearchUrl));
        PlayQueueHelper.playQueueWindow(item, Arrays.asList(Arrays.asList(new AlbumInfo()).get(0)), 0);

        showPlaybackLoading(true);
    }

    /**
     * Shows a loading view and calls checkLogin. Success clears the stored user info for this
     * source and then, through handler, empties the host's fragment stack and shows the login
     * page. The cast depends on bAlarmMode, so the host must be the matching activity.
     */
    private void logout() {
        showLoadingView(SkinUtils.getString(WAApplication.instance, 0, "napster_Logging_out___"));
        RhapsodyAccountManager.getInstance().checkLogin(selectedUUID, getSourceName(), new RhapsodyAccountManager.LoginCallback() {

            @Override
            public void onSuccess(RhapsodyLoginBaseItem result) {

                dismissLoadingView();

                // Saves null user info with an empty string for this source.
                RhapsodyUserInfoManager.getInstance().saveUserInfo(null, "", getSourceName());

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (bAlarmMode) {
                            ((AlarmMusicSelectActivity) getActivity()).clearFragmentBackStack();
                        } else {
                            ((MusicContentPagersActivity) getActivity()).popAllFragments();
                        }

                        FragRhapsodyLogin login = new FragRhapsodyLogin();

                        if (getParentFragment() != null) {
                            FragmentHelper.popAllAndReplace(getParentFragment(), login, true);
                        } else {
                            FragmentUtils.replaceFragment(getActivity(), R.id.vfrag, login, false);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                dismissLoadingView();
                WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString(WAApplication.instance, 0, "napster_Log_out_failed"));
                // Clears the flag set in onConfirm, so a later onPause no longer skips its
                // logout-success dialog.
                ServiceUrls.enabled = false;

            }
        });
    }

    /**
     * Calls dismissLoadingView only when every request has reported, whether it succeeded or
     * failed.
     */
    private void checkAllLoaded() {
        if (tracksLoaded && postsLoaded && albumsLoaded && artistsLoaded && genresLoaded && allGenresLoaded) {
            dismissLoadingView();
        }
    }

    /**
     * Runs on every closeDialogs and first replaces any showing instance, so at most one is
     * open. The dialog cannot be cancelled, and only its button closes it.
     */
    private void showSessionConflictDialog() {
        if (getActivity() == null) {
            return;
        }

        if (sessionConflictDialog != null && sessionConflictDialog.isShowing()) {
            sessionConflictDialog.dismiss();
            sessionConflictDialog = null;
        }

        sessionConflictDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        sessionConflictDialog.show();

        sessionConflictDialog.setTitleText(null);

        // The default message applies in rhapsody mode; the other mode uses its own skin string.
        String message = SkinUtils.getSkinString("content_Napster_account_is_in_use_in_another_location_");
        if (!isRhapsodyMode()) {
            message = SkinUtils.getSkinString("napster_Aldi_Life_account_is_in_use_in_another_location_");
        }

        sessionConflictDialog.setMessage(message);

        sessionConflictDialog.setButtonText(SkinUtils.getString(WAApplication.instance, 0, "napster_Confirm"));
        sessionConflictDialog.setCancelVisible(false);

        sessionConflictDialog.setCanceledOnTouchOutside(false);
        sessionConflictDialog.setCancelable(false);

        sessionConflictDialog.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so this button is its only way to close.
                sessionConflictDialog.dismiss();
            }
        });
    }

    /**
     * Runs from onPause unless a user-confirmed logout is in progress. Its button returns
     * to the login page and empties the back stack.
     */
    private void showLogoutSuccessDialog() {
        // Returns without a dialog when the fragment is detached, since the dialog needs the
        // activity.
        if (getActivity() == null) {
            return;
        }

        if (logoutSuccessDialog != null && logoutSuccessDialog.isShowing()) {
            logoutSuccessDialog.dismiss();
            logoutSuccessDialog = null;
        }

        logoutSuccessDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        logoutSuccessDialog.show();

        logoutSuccessDialog.setTitleText(null);

        String message = SkinUtils.getSkinString("napster_Napster_account_has_logout");
        if (!isRhapsodyMode()) {
            message = SkinUtils.getSkinString("napster_Aldi_Life_account_has_logout");
        }
        logoutSuccessDialog.setMessage(message);
        logoutSuccessDialog.setButtonText(SkinUtils.getString(WAApplication.instance, 0, "napster_I_got_it"));
        logoutSuccessDialog.setCancelVisible(false);

        logoutSuccessDialog.setCanceledOnTouchOutside(false);
        logoutSuccessDialog.setCancelable(false);

        logoutSuccessDialog.setButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses first, then goes to the login page only when an activity is still
                // attached. The nested path pops the parent's stack itself; the activity path pops
                // everything before replacing R.id.vfrag.
                logoutSuccessDialog.dismiss();
                FragmentActivity fa = getActivity();
                if (fa != null) {

                    FragRhapsodyLogin login = new FragRhapsodyLogin();

                    if (getParentFragment() != null) {
                        FragmentHelper.popAllAndReplace(getParentFragment(), login, true);
                    } else {
                        FragmentUtils.popAll(fa);
                        FragmentUtils.replaceFragment(fa, R.id.vfrag, login, false);
                    }
                }
            }
        });
    }

    /**
     * Replaces any showing confirm dialog, so taps on logout never stack dialogs. Tapping outside
     * does not close it, but the buttons do.
     */
    private void showLogoutConfirmDialog() {
        if (logoutConfirmDialog != null && logoutConfirmDialog.isShowing()) {
            logoutConfirmDialog.dismiss();
            logoutConfirmDialog = null;
        }

        logoutConfirmDialog = new ConfirmDialog3(getActivity(), R.style.CustomDialog);
        logoutConfirmDialog.show();

        logoutConfirmDialog.setTitleText(SkinUtils.getString(WAApplication.instance, 0, "napster_Logout"));
        logoutConfirmDialog.setMessage(SkinUtils.getString(WAApplication.instance, 0, "napster_Would_you_like_to_log_out_"));
        logoutConfirmDialog.setCancelButton(SkinUtils.getString(WAApplication.instance, 0, "napster_Cancel"), config.ThemeColors.sliderColor);
        logoutConfirmDialog.setConfirmButton(SkinUtils.getString(WAApplication.instance, 0, "napster_Log_Out"), config.ThemeColors.sliderColor);
        logoutConfirmDialog.setCancelVisible(true);

        logoutConfirmDialog.setCanceledOnTouchOutside(false);

        logoutConfirmDialog.setOnButtonListener(new ConfirmDialog3.ConfirmListener() {

            @Override
            public void onConfirm() {
                // Marks the logout as user-initiated so the "has logout" dialog is skipped
                ServiceUrls.enabled = true;
                // The flag is set before logout() starts, so a sign-out report arriving during the
                // request is already marked as expected.
                logout();
                logoutConfirmDialog.dismiss();
            }

            @Override
            public void onCancel() {
                logoutConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (tracks == null || tracks.size() == 0) {
                    tracksLoaded = false;
                    showLoadingView(10000L);
                    RhapsodyApi.getTopTracks(1, 0, tracksCallback);
                }

                // Asks for a page of 3 posts, matching the at-least-three rule in postsCallback.
                if (posts == null || posts.size() < 3) {
                    postsLoaded = false;
                    showLoadingView(10000L);
                    RhapsodyApi.getPostsPage(3, 0, postsCallback);
                }

                if (albums == null || albums.size() == 0) {
                    albumsLoaded = false;
                    showLoadingView(10000L);
                    RhapsodyApi.getNewReleases(1, 0, albumsCallback);
                }

                if (artists == null || artists.size() == 0) {
                    artistsLoaded = false;
                    showLoadingView(10000L);
                    RhapsodyApi.getFeaturedArtists(1, 0, artistsCallback);
                }

                // A missing genres list resets both genre flags, since the single genres request
                // completes both grids.
                if (genres == null || genres.size() == 0) {
                    genresLoaded = false;
                    allGenresLoaded = false;
                    showLoadingView(10000L);
                    RhapsodyApi.getGenres(genresCallback);
                }
            }
        }, 150);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_main, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    /**
     * The account is in use elsewhere (the base's message handler calls this): closes a leftover
     * logout confirm dialog before showing the session-conflict dialog.
     */
    @Override
    protected void closeDialogs() {
        // Skips everything, including the base's close step, when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        super.closeDialogs();

        if (logoutConfirmDialog != null && logoutConfirmDialog.isShowing()) {
            logoutConfirmDialog.dismiss();
            logoutConfirmDialog = null;
        }

        // Shown after the base's dialogs and the logout confirm dialog are closed, so this dialog
        // is the one left on screen.
        showSessionConflictDialog();
    }

    /** The speaker reports the account signed out (the base's message handler calls this). */
    @Override
    protected void closeDialogsOnLogout() {
        // Returns before the base's close step when detached, so nothing is shown without an
        // activity.
        if (getActivity() == null) {
            return;
        }
        super.closeDialogsOnLogout();

        // ServiceUrls.enabled is set by the logout confirm button. The first sign-out after that
        // clears it and skips the logout-success dialog. Any other sign-out shows that dialog.
        if (ServiceUrls.enabled) {
            ServiceUrls.enabled = false;
            return;
        }

        // Reached only for sign-outs not started by the confirm button: any open confirm dialog
        // closes first, then the success dialog is shown.
        if (logoutConfirmDialog != null && logoutConfirmDialog.isShowing()) {
            logoutConfirmDialog.dismiss();
            logoutConfirmDialog = null;
        }

        showLogoutSuccessDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Loads user info only when the field is empty. onCreate runs before onCreateView, so
        // initView can use userInfo.username.
        super.onCreate(savedInstanceState);
        if (userInfo == null) {
            userInfo = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the tag manager that populateAllGenres filled with allGenres.
        RhapsodyTagManager.getInstance().clear();

        if (postRotator != null) {
            // Stops the rotator's loop; the thread can still post one last header update after its
            // current sleep.
            postRotator.setRunning(false);
            postRotator = null;
        }
    }

    /**
     * Uses the base's resources; the background is set only when both the view and the drawable
     * exist.
     */
    private void updateTheme() {
        if (slideContent != null) {
            Drawable d = resources.getDrawable(R.drawable.sourcemanage_iheartregistered_007_1);

            if (d != null) {
                slideContent.setBackground(d);
            }
        }
    }

    /**
     * Handles a post detail reply. It always caches the detail by post id; with playWhenLoaded
     * true (from playPost) it also plays or saves the alarm item, while the prefetch from
     * startPostRotation passes false.
     */
    class PostCallback implements DetailCallback<Posts, String> {
        private final boolean playWhenLoaded;

        public PostCallback(boolean playWhenLoaded) {
            this.playWhenLoaded = playWhenLoaded;
        }

        @Override
        public void onSuccess(Posts post, String postId) {
            // Caches under the id passed back with the reply, the same key playPost uses for
            // lookup.
            postsCache.put(postId, post);

            if (!playWhenLoaded) {
                return;
            }

            NapsterSourceItem item = new NapsterSourceItem();
            item.Name = post.name;
            item.Source = getSourceName();
            item.loginUserName = RhapsodyUserInfoManager.getInstance().getUserInfo(selectedUUID, getSourceName()).username;
            item.SearchUrl = post.getSearchUrl();

            // Alarm mode takes the post image as the cover and saves the alarm item instead of
            // playing.
            if (bAlarmMode) {
                item.PicUrl = post.image;
                playAlarmItem(item);
                return;
            }

            RhapsodyGetUserInfoItem userInfo = RhapsodyUserInfoManager.getInstance().getLoginInfo(getSourceName());
            if(userInfo!=null&&userInfo.msg!=null&&userInfo.msg.equals("Auto_Define")){
                item.isLogin = 1;
                item.userID = userInfo.username;
            }else{
                item.isLogin = 0;
            }

            EventTracker.getInstance().track("Recently played", "favorite", AccountSourceHelper.DeezerEntryConverter.convert(post.covert2PlayItem(), item.SearchUrl));

            PlayQueueHelper.playQueueWindow(item, Arrays.asList(Arrays.asList(new AlbumInfo()).get(0)), 0);

            showPlaybackLoading(true);
        }

        @Override
        public void onFailure(Throwable error, String postId) {

        }
    }
}
