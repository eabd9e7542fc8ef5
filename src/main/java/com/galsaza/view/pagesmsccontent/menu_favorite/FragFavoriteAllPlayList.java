/*
 * Lists the saved favorite playlists and opens a details page when one is tapped. onCreateView
 * reuses one inflated root view and then runs initView, bindSlots and initUtils in that order,
 * since the last two use the views and the adapter that initView creates. initUtils fills the
 * adapter from loadPlaylists, which also shows or hides the empty-state view. The fragment is an
 * Observer, and a "refresh" string message repeats that load.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.vifa.home.R;
import com.galsaza.action.tracking.EventTracker;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.adapter.recentlyplayed.RecentlyPlayedAdapter;
import com.galsaza.utils.statusbar.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragFavoriteAllPlayList extends FragFavoriteBase implements Observer {
    private View rootView;
    private final String tag = "FragFavoriteAddPlayList";
    private View headerView;
    private Button backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RecentlyPlayedAdapter adapter;
    private RelativeLayout emptyView;

    /**
     * Walks every directory from EventTracker.f().k() and keeps the items of the one named
     * "Playlists", skipping null entries and null names. If several share the name, the last one
     * wins; if none does, the result is a new empty list. The empty view is shown when the result
     * is null or empty, for example when the "Playlists" entry has no items, and hidden otherwise.
     * This step is skipped while emptyView is still unset.
     */
    private List<ContentBean> loadPlaylists() {
        List<DirectoryDetailsBean> list = EventTracker.f().k();
        List<ContentBean> playlists = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            DirectoryDetailsBean bean = list.get(i);
            if (bean == null || bean.getName() == null) {
                continue;
            }
            if (bean.getName().equals("Playlists")) {
                playlists = bean.getItems();
            }
        }
        if (emptyView!=null){
            if (playlists!=null&&playlists.size()>0){
                emptyView.setVisibility(View.GONE);
            }
            else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        return playlists;
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.popBackStack(getParentFragment());
            }
        });
        // The chosen playlist is handed to the details fragment before it is added, because that
        // fragment reads it while building its header and song list.
        adapter.setOnItemClickListener(new RecentlyPlayedAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                FragFavoritePlaylistDetails fragFavoritePlaylistDetails = new FragFavoritePlaylistDetails();
                fragFavoritePlaylistDetails.setPlaylist(contentBean);
                FragmentHelper.addFragment(getParentFragment(), fragFavoritePlaylistDetails, true);
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(rootView, true);
        adapter.setItems(loadPlaylists());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        headerView = rootView.findViewById(R.id.vheader);
        if (headerView != null) {
            headerView.setBackground(null);
        }
        backButton = headerView.findViewById(R.id.vback);
        titleView = headerView.findViewById(R.id.vtitle);
        titleView.setText("Playlists");

        recyclerView = rootView.findViewById(R.id.rv_fav);
        emptyView = rootView.findViewById(R.id.menu_content_fav_nomsg);
        adapter = new RecentlyPlayedAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. When it is still attached to a previous
        // parent it is detached first, since Android throws if a view that already has a parent is
        // added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_favorite_seeall_list, null);
        } else if (rootView.getParent() != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            group.removeView(rootView);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void update(Observable observable, Object object) {
        // Only the exact string "refresh" reloads the list; any other message is ignored.
        if (object instanceof String) {
            if (object.toString().equals("refresh")) {
                adapter.setItems(loadPlaylists());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
