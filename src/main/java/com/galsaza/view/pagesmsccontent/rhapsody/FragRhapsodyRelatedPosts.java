/*
 * Lists related posts in a pull-to-refresh list under a header with a back button and a title, and
 * opens a post's detail page when a row is tapped. The posts come only from setPosts, since no
 * request is made here, and they reach the adapter in onActivityCreated when the list is
 * non-empty. onCreateView builds the view once, running initView, then bindSlots, then initUtils,
 * so the buttons exist before their listeners are bound.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRListView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.rhapsody.PostsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Posts;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.List;

public class FragRhapsodyRelatedPosts extends FragRhapsodyBase {
    PostsAdapter postsAdapter;
    View header = null;
    private Button backButton = null;
    private TextView titleText = null;
    private Button moreButton = null;

    /**
     * Taps are indexed into this list, so it must be the same list that was given to the adapter.
     */
    private List<Posts> posts = null;

    @Override
    public void bindSlots() {
        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while no posts are set.
                if (posts == null || posts.size() == 0) {
                    return;
                }
                // the list's header occupies the first position
                position--;
                // For example, a tap on row 3 becomes index 2, the third post; a tap on the header
                // becomes -1 and returns, as does a row past the last post.
                if (position < 0 || position >= posts.size()) {
                    return;
                }
                FragRhapsodyPostDetail frag = new FragRhapsodyPostDetail();
                frag.setPost(posts.get(position));
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(), frag, true);
                } else {
                    replaceFrag(getActivity(), R.id.vfrag, frag, true);
                }
            }
        });

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
    }

    @Override
    public void initUtils() {
        // Runs the inherited initUtils first, then adapts the status bar for this view.
        super.initUtils();
        ViewUtils.adaptStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {
        header = cview.findViewById(R.id.vheader);
        header.setVisibility(View.VISIBLE);
        backButton = cview.findViewById(R.id.vback);
        titleText = cview.findViewById(R.id.vtitle);
        moreButton = cview.findViewById(R.id.vmore);

        moreButton.setVisibility(View.INVISIBLE);

        initPageView(cview);
        titleText.setText(SkinUtils.getString(WAApplication.instance, 0, "napster_Related_Posts"));

        ptrListView = (PTRListView)cview.findViewById(R.id.vlist);
        postsAdapter = new PostsAdapter(this);
        ptrListView.setAdapter(postsAdapter);

        // A transparent divider with a height of 0 leaves no visible line or gap between rows.
        ptrListView.getRefreshableView().setDivider(new ColorDrawable(resources.getColor(R.color.transparent)));
        ptrListView.getRefreshableView().setDividerHeight(0);
    }

    /**
     * Must be called before onActivityCreated; a later call changes which post a tap opens but not
     * what the adapter shows.
     */
    public void setPosts(List<Posts> posts) {
        this.posts = posts;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null or empty list leaves the adapter as it was constructed.
        if (posts != null && posts.size() > 0) {
            postsAdapter.setPosts(posts);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // cview is kept across view recreations, so inflation and the three init steps run once
        // per fragment instance.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_rhapsody_listview, null);
            initView();
            bindSlots();
            initUtils();
        }
        return cview;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Back pops the parent fragment's stack when nested and the activity's top fragment
            // otherwise; more opens search in the same nested-or-activity way.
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

    private void updateTheme() {
    }
}
