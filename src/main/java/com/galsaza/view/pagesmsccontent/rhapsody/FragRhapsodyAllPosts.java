/*
 * Lists editorial posts in one of two modes. In mode 1 the posts belong to a tag picked from a
 * drop-down; in mode 2 the list is supplied up front through setPosts. In mode 1 the tags come
 * from the shared tag manager or are fetched through tagCallback. initDefaultTag then builds the
 * drop-down names and loads the first tag, and each later pick calls loadPostsForTag, which
 * requests up to 50 posts for that tag's first genre. PostsCallback stores the result in posts,
 * which the list click handler indexes to open a post detail. selectedTagIndex ties the latest
 * request to the heading text and to the popup selection.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.rhapsody.RhapsodyCallback;
import com.galsaza.action.rhapsody.RhapsodyTagManager;
import com.galsaza.adapter.rhapsody.PostsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Genre;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.model.rhapsody.Tag;
import com.galsaza.view.pagesmsccontent.rhapsody.combobox.StationListPopup;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有文章列表
 */
public class FragRhapsodyAllPosts extends FragRhapsodyBase {
    private RelativeLayout pullDownLayout = null;
    private TextView typeText = null;
    private ImageView arrowImage = null;
    private StationListPopup dropdownPopup = null;
    private RelativeLayout containerLayout = null;
    private List<Tag> tags = null;
    private List<String> tagNames = null;
    private List<Posts> posts = null;
    private PostsAdapter postsAdapter = null;
    /**
     * Only 1 or 2 are accepted by setPostMode. It has effect only if set before onActivityCreated,
     * which branches on it.
     */
    private int postMode = 1;  //1-all posts 2-posts for genre
    /**
     * Updated when a load starts, not when it succeeds. PostsCallback reads it to choose the
     * heading, so the heading follows the most recent request.
     */
    private int selectedTagIndex;  //Current selected Tag index

    /**
     * Overlay made visible while the drop-down is open and hidden whenever it closes.
     */
    View foregroundView;

    private RhapsodyCallback<Tag> tagCallback = new RhapsodyCallback<Tag>() {
        private int failureCount = 0;

        @Override
        public void onSuccess(List<Tag> items) {
            failureCount = 0;
            // Replaces the local tag list; initDefaultTag then builds the names and starts loading
            // posts for the first tag.
            FragRhapsodyAllPosts.this.tags = items;
            initDefaultTag();
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount++;
            if (failureCount <= 3) {
            } else {
            }
        }
    };
    private View.OnClickListener dropdownClickListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {
            if (v == pullDownLayout) {
                if (dropdownPopup == null) {
                    // Built on the first tap only, so its size is fixed then: the pull-down's
                    // width and five sixths of the container height, for example 500 px tall for a
                    // 600 px container.
                    dropdownPopup = new StationListPopup(getContext(), pullDownLayout.getWidth(), containerLayout.getHeight() * 5 / 6);
                    dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs on every dismissal, whether from an item pick, a second tap or
                            // an outside touch, restoring the background, the overlay and the
                            // arrow.
                            pullDownLayout.setBackgroundResource(R.drawable.icon_libg_f);
                            foregroundView.setVisibility(View.GONE);
                            animateArrow(false);
                        }
                    });
                    dropdownPopup.setItems(tagNames);
                    // Starts at the first tag, but each later open resets the selection to
                    // selectedTagIndex.
                    dropdownPopup.setSelectedIndex(0);
                    dropdownPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Popup positions are shifted by one: position 1 maps to tag 0, and
                            // position 0 or any position past the last tag is ignored.
                            int index = position - 1;

                            if (index < 0 || index >= tags.size()) {
                                return;
                            }

                            loadPostsForTag(index);
                            dropdownPopup.setSelectedIndex(index);
                            dropdownPopup.dismiss();
                        }
                    });
                }

                // A second tap while the popup is open closes it, so the pull-down acts as a
                // toggle.
                if (!dropdownPopup.isShowing()) {
                    foregroundView.setVisibility(View.VISIBLE);
                    dropdownPopup.setItems(tagNames);
                    dropdownPopup.setSelectedIndex(selectedTagIndex);
                    // This four-argument showAsDropDown with a gravity argument exists from API
                    // 19, which is why the listener carries the KITKAT target annotation.
                    dropdownPopup.showAsDropDown(pullDownLayout, 0, 0, 0);
                    pullDownLayout.setBackgroundResource(R.drawable.sourcemanage_iheartliveradio_002);
                    animateArrow(true);
                } else {
                    foregroundView.setVisibility(View.GONE);
                    dropdownPopup.dismiss();
                }
            }
        }
    };
    private void animateArrow(boolean shouldRotateUp) {
        RotateAnimation animation;
        if (shouldRotateUp) {
            // Rotates about the image centre. Opening turns 0 to 180 degrees and closing turns 180
            // to 360, and setFillAfter keeps the end angle so the arrow stays flipped while open.
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowImage.startAnimation(animation);
    }
    private void loadPostsForTag(int index) {
        // Recorded before the request, and kept even when the tag has no genres.
        selectedTagIndex = index;

        Tag tag = tags.get(index);

        List<Genre> genres = tag.genres;

        // A tag without genres produces only a failure toast; the posts already shown stay on
        // screen.
        if (genres != null && genres.size() > 0 ) {
            showLoadingView(5000);
        if (postsCallback == null) {
        	postsCallback = new PostsCallback();
        }
        // Only the tag's first genre is queried, for at most 50 posts.
        RhapsodyApi.getEditorialPostsByGenre(tag.genres.get(0).id, 50, postsCallback);
        } else {

            CryptoUtils.showToast(AppContext.context, SkinUtils.getDefaultString("content_Fail"));
        }
    }
    private List<String> buildTagNames(List<Tag> tags) {
        // Null input gives null. initDefaultTag returns before calling this when tags are null or
        // empty.
        if (tags == null) {
            return null;
        }

        List<String> tagNames = new ArrayList<String>();

        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            tagNames.add(tag.name);
        }

        return tagNames;
    }
    /**
     * Runs only while no names exist, so later calls do nothing. Missing or empty tags leave the
     * selection unset.
     */
    private void initDefaultTag() {
        if (this.tags == null || this.tags.isEmpty()) {
            return;
        }
        if (tagNames == null || tagNames.size() == 0) {
            tagNames = buildTagNames(this.tags);

            // The first name becomes the heading right away, before any posts arrive.
            typeText.setText(tagNames.get(0));
            loadPostsForTag(0);
        }
    }

    public void setPosts(List<Posts> posts) {
        this.posts = posts;
    }

    public void setPostMode(int mode) {
        // Any other value is ignored, so the mode stays at its current value (1 by default).
        if (mode != 1 && mode != 2) {
            return;
        }

        postMode = mode;
    }


    class PostsCallback implements RhapsodyCallback<Posts> {
    	int failureCount = 0;

        @Override
        public void onSuccess(List<Posts> items) {
            // Each success replaces the list wholesale, and the list click handler indexes this
            // same field.
            posts = items;
            postsAdapter.setPosts(posts);

            typeText.setText(tagNames.get(selectedTagIndex));

            dismissLoadingView();

            // A null or empty result shows the no-posts message in place of the list.
            if (posts == null || posts.size() == 0) {
                String noPosts = SkinUtils.getString(WAApplication.instance, 0, "napster_No_posts_are_available_for_this_genre_");
                setEmptyView(cview, true, noPosts);
            } else{
                setEmptyView(cview, false, null);
            }
        }

        @Override
        public void onFailure(Throwable error) {
            failureCount++;
            dismissLoadingView();
            // A toast appears on every failure.
            CryptoUtils.showToast(AppContext.context, SkinUtils.getDefaultString("content_Fail"));
            if (failureCount < 3) {
	      } else {
	      }
        }
    }
    PostsCallback postsCallback = null;

    @Override
    public void bindSlots() {
        // Requires initView to have run first, since pullDownLayout and listView are found there.
        pullDownLayout.setOnClickListener(dropdownClickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one: position 1 opens posts[0], and position 0 or
                // any position past the end does nothing.
                int index = position - 1;
                if (index < 0 || index >= posts.size())
                    return;

                FragRhapsodyPostDetail detail = new FragRhapsodyPostDetail();
                detail.setPost(posts.get(index));

                Fragment rf = FragmentHelper.getRootFragment(FragRhapsodyAllPosts.this);
                if (rf != null) {
                    FragmentHelper.addFragment(rf, detail, true);
                } else {
                    FragRhapsodyBase.replaceFrag(getActivity(), R.id.vfrag, detail, true);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        // The section colour is applied both to the heading and to the arrow tint. If the skin
        // drawable or its tinted copy is missing, the arrow keeps its layout image.
        int sectionColor = ThemeColors.sectionColor;

        if (typeText != null) {
            typeText.setTextColor(sectionColor);
        }

        Drawable arrowDrawable = SkinUtils.getDrawable(WAApplication.instance, 0, "sourcemanage_iheartliveradio_001_default");
        if (arrowDrawable != null) {
            Drawable arrowImageDrawable = SkinUtils.tintDrawable(WAApplication.instance, arrowDrawable, sectionColor);
            if (arrowImageDrawable != null) {
                arrowImage.setImageDrawable(arrowImageDrawable);
            }
        }
    }
    @Override
    public void initView() {
        listView = (PTRListView)cview.findViewById(R.id.vlist);
        pullDownLayout = (RelativeLayout)cview.findViewById(R.id.pull_down);
        typeText = (TextView)cview.findViewById(R.id.type);
        arrowImage = (ImageView)cview.findViewById(R.id.iv_arrow);
        containerLayout = (RelativeLayout)cview.findViewById(R.id.container);
        foregroundView = cview.findViewById(R.id.view_forground);
        initPageView(cview);

        // The overlay starts hidden and is shown only while the drop-down is open.
        foregroundView.setVisibility(View.GONE);

        postsAdapter = new PostsAdapter(this);
        listView.setAdapter(postsAdapter);

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (postMode == 1) {  //all posts
            // Cached tags from the shared manager skip the network fetch.
            tags = RhapsodyTagManager.getInstance().getTags();

            if (tags == null || tags.size() == 0) {
                RhapsodyTagManager.getInstance().loadTags(tagCallback);
            } else {
                initDefaultTag();
            }
        } else if (postMode == 2) {  //all posts for current genre
            // Mode 2 hides the tag selector and never calls the network; it shows only what
            // setPosts supplied, or the no-posts message.
            pullDownLayout.setVisibility(View.GONE);

            if (posts != null && posts.size() > 0) {
                postsAdapter.setPosts(posts);

                setEmptyView(cview, false, null);
            } else {
                String noPosts = SkinUtils.getString(WAApplication.instance, 0, "napster_No_posts_are_available_for_this_genre_");
                setEmptyView(cview, true, noPosts);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_all_posts, null);
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // An open popup is dismissed and dropped when the fragment is destroyed, so it is not left
        // on screen. A popup that is not showing is kept.
        if(dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
            dropdownPopup = null;
            foregroundView.setVisibility(View.GONE);
        }
    }
}
