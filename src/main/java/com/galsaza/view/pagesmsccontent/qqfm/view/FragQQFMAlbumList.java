/*
 * Shows the albums of one category and opens the show list of whichever album the user taps.
 * onCreateView inflates the layout and then runs initView, bindSlots and loadAlbumList in that
 * order, because the listeners and the request callback use the views and adapter that initView
 * creates. A tapped row becomes a FragQQFMAlbumShowList. It is pushed onto the parent fragment's
 * stack when this fragment is nested, and otherwise into the activity's R.id.vfrag container.
 */
package com.galsaza.view.pagesmsccontent.qqfm.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qqfm.model.AlbumListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;
import com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMApi;
import com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMCallback;
import com.galsaza.view.pagesmsccontent.qqfmadapter.AlbumListAdapter;
import com.zentalia.baseui.FragmentHelper;

import java.util.List;

public class FragQQFMAlbumList extends FragQQFMBase {
    View rootView;
    Button backButton;
    Button moreButton;
    TextView titleView = null;
    ListView listView;
    AlbumListAdapter adapter;

    private void loadAlbumList() {
        // categoryId comes from setCategoryId, called by the category list before this fragment is
        // shown. Without that call the base default "0" is sent.
        QQFMApi.getAlbumList(categoryId, new QQFMCallback() {
            @Override
            public void onFailure(Throwable error) {
                // On failure the adapter keeps what it had, which is nothing on the first load, so
                // only the loading view is removed.
                dismissLoadingView();
            }

            @Override
            public void onSuccess(final List<? extends QQFMBaseItem> albumListResults) {

                // Each result replaces the adapter's whole content; this screen has no paging.
                adapter.setAlbums(albumListResults);
                adapter.notifyDataSetChanged();

                dismissLoadingView();
            }
        });
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows from AlbumListAdapter are cast to AlbumListBean, and a null row ignores the tap.
        AlbumListResult.AlbumListBean item = (AlbumListResult.AlbumListBean) parent
                .getAdapter().getItem(position);

        if (item == null) return;

        FragQQFMAlbumShowList fragQQFMAlbumShowList = new FragQQFMAlbumShowList();
        // setAlbum also copies the album's name and id into the base fields that the show list
        // uses for its queue and preset URLs.
        fragQQFMAlbumShowList.setAlbum(item);

        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(),
                    fragQQFMAlbumShowList,
                    true);
        } else {
            FragmentUtils.addFragment(getActivity(),
                    R.id.vfrag,
                    fragQQFMAlbumShowList,
                    true);
        }
    }

    @Override
    public void bindSlots() {
        super.bindSlots();
        backButton.setOnClickListener(this::onBackClick);

        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
    }

    @Override
    public void initView() {
        backButton = rootView.findViewById(R.id.vback);
        moreButton = rootView.findViewById(R.id.vmore);

        titleView = rootView.findViewById(R.id.vtitle);
        listView = rootView.findViewById(R.id.vlist);
        // INVISIBLE hides the unused more button but keeps its space in the title bar.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        // categoryName is set by the caller before the view is created; otherwise the title stays
        // empty.
        titleView.setText(categoryName);

        adapter = new AlbumListAdapter(getActivity());

        listView.setAdapter(adapter);

        ViewUtils.setupView(rootView, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_frag_qqfm, null);

        initView();
        bindSlots();

        loadAlbumList();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
