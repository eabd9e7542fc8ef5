/*
 * Lists the subcategories under categoryId, and tapping one opens FragQQFMAlbumList for that
 * category's id and name. onCreateView inflates the layout and then runs initView, bindSlots and
 * loadCategories in that order, because the listeners and the request callback rely on the views
 * and the adapter that initView sets up. The album list is pushed onto the parent fragment's stack
 * when this fragment is nested, otherwise into the activity's R.id.vfrag container.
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

import com.zentalia.baseui.FragmentHelper;
import com.vifa.home.R;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qqfm.model.CategoryListResult;
import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;
import com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMApi;
import com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMCallback;
import com.galsaza.view.pagesmsccontent.qqfmadapter.CategoryListAdapter;

import java.util.List;

public class FragQQFMCategoryList extends FragQQFMBase {
    View rootView;
    Button backButton;
    Button moreButton;
    TextView titleView = null;
    ListView listView;
    CategoryListAdapter adapter;

    private void loadCategories() {
        // View setup is applied to the root here, just before the request, rather than in
        // initView.
        ViewUtils.setupView(rootView, true);

        // Without setCategoryId the request is sent with the base default "0".
        QQFMApi.getCategoryList(categoryId, new QQFMCallback() {
            @Override
            public void onFailure(Throwable error) {
                // On failure the list keeps whatever it held, so only the loading view goes away.
                dismissLoadingView();
            }

            @Override
            public void onSuccess(final List<? extends QQFMBaseItem> categoryListResults) {

                // Each result replaces the adapter's content in full.
                adapter.setCategories(categoryListResults);
                adapter.notifyDataSetChanged();

                dismissLoadingView();
            }
        });
    }

    private void onBackClick(View view) {
        goBack();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows from CategoryListAdapter are cast to CategoryListBean, and a null row ignores the
        // tap.
        CategoryListResult.CategoryListBean item = (CategoryListResult.CategoryListBean) parent
                .getAdapter().getItem(position);

        if (item == null) return;

        // Declared as the base type, since only the setters from FragQQFMBase are needed.
        FragQQFMBase fragQQFMAbumList = new FragQQFMAlbumList();
        // Id and name must be set before the fragment is added, because the album list reads them
        // when it creates its view.
        fragQQFMAbumList.setCategoryId(item.getCategory_id());
        fragQQFMAbumList.setCategoryName(item.getCategory_name());

        // A nested fragment navigates inside its parent's stack; a top-level one uses the
        // activity's container.
        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(),
                    fragQQFMAbumList,
                    true);
        } else {
            FragmentUtils.addFragment(getActivity(),
                    R.id.vfrag,
                    fragQQFMAbumList,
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
        // INVISIBLE hides the unused more button while keeping its space in the title bar.
        moreButton.setVisibility(View.INVISIBLE);

        initPageView(rootView);

        // categoryName must be set before the view is created, or the title stays empty.
        titleView.setText(categoryName);
        adapter = new CategoryListAdapter(getActivity());

        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_frag_qqfm, null);

        initView();
        bindSlots();

        loadCategories();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
