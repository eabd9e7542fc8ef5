/*
 * Shows the tag list for one category. The caller sets a title and a category item, and
 * onCreateView builds the header buttons, a list with pull gestures turned off and a hidden empty
 * label. Each onResume asks XimalayaActions for that category's tags. The callback hides the
 * loading view and hands the results to refreshList, which posts the list update through a
 * Handler. Tapping a tag opens an album list for that category and tag, the back button pops this
 * fragment, and the more button opens search.
 */
package com.galsaza.view.pagesmsccontent.ximalaya_new.fenlei;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.ximalaya.ActionCallback;
import com.galsaza.action.ximalaya.XimalayaActions;
import com.galsaza.adapter.ximalaya.TagListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;
import com.galsaza.model.ximalaya_new.XmlyNewCategoriesListItem;
import com.galsaza.model.ximalaya_new.XmlyNewTagListItem;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.ximalaya_new.FragTabXmlyNewBase;
import com.galsaza.view.pagesmsccontent.ximalaya_new.search.FragTabXmlyNewSearchMain;

import java.util.List;

/**
 * 喜马拉雅分类--全部标签 列表
 */

public class FragTabXmlyNewTagList extends FragTabXmlyNewBase {
    /**
     * Declared with the base type, but loadData and the item click handler both cast it to
     * XmlyNewCategoriesListItem, so setItem must be given that subtype.
     */
    private XmlyNewBaseItem categoryItem = null;
    private TextView emptyView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private TagListAdapter tagAdapter = null;
    private Handler handler = new Handler();
    private Resources resources = null;
    private String title = "";
    /**
     * On failure the empty label is shown directly, with no list update. On success the items go
     * through refreshList, which posts the update to the handler.
     */
    ActionCallback itemsCallback = new ActionCallback() {
        @Override
        public void onFailure(Throwable e) {
            dismissLoadingView();
            emptyView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(final List<XmlyNewBaseItem> items) {
            dismissLoadingView();
            refreshList(items);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cview = inflater.inflate(R.layout.frag_xmly_new_fenlei_detail, null);
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    private void loadData() {
        if(categoryItem == null) {
            return;
        }

        showLoadingView();
        XmlyNewCategoriesListItem item = (XmlyNewCategoriesListItem)categoryItem;
        XimalayaActions.getCategoryTags(item.id, itemsCallback);
    }

    private void refreshList(final List<XmlyNewBaseItem> items) {
        if(handler == null) {
            return;
        }
        if(tagAdapter == null) {
            return;
        }
        // A Handler built with no arguments is tied to the looper of the thread that created this
        // fragment, so the label and adapter change on that thread, whichever thread calls back.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A null or empty result shows the "no results" label. The adapter is still given
                // the value, so the old rows are replaced, even with null.
                if (items != null && items.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                tagAdapter.setList(items);
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initUtils() {
        super.initUtils();
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        emptyView = (TextView) cview.findViewById(R.id.id_emptylable);
        backButton = (Button)cview.findViewById(R.id.vback);
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        // The title is only read here, so setTitle has to be called before the view is created for
        // it to appear.
        titleView.setText(title);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        initPTRBox(cview);
        ((PullableListViewWithControl)vptrList).setCanPullDown(false);
        ((PullableListViewWithControl)vptrList).setCanPullUp(false);
        emptyView.setText(SkinUtils.getString("ximalaya_No_Results"));
        emptyView.setVisibility(View.GONE);

        tagAdapter = new TagListAdapter(getActivity());
        vptrList.setAdapter(tagAdapter);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.popTop(getActivity());
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragTabXmlyNewSearchMain frag = new FragTabXmlyNewSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
        vptrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View arg1, int position,
                                    long arg3) {
                if(tagAdapter == null) {
                    return;
                }
                // The position indexes the adapter's current list directly, and each entry is cast
                // to XmlyNewTagListItem.
                XmlyNewTagListItem item = (XmlyNewTagListItem)tagAdapter.getList().get(position);
                FragTabXmlyNewAlbumList frag = new FragTabXmlyNewAlbumList();
                // The album list is filtered by both the category id from this fragment and the
                // tapped tag's name.
                frag.setCategory(((XmlyNewCategoriesListItem)categoryItem).id, item.tag_name);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tags are fetched on every resume, so coming back from an album list or from search
        // loads them again. If setItem was never called, loadData returns without showing the
        // loading view.
        loadData();
    }

    public void setTitle(String title) {
        this.title = title;
    }
    /**
     * This must be called before the fragment resumes, because loadData does nothing while the
     * category item is null.
     */
    public void setItem(XmlyNewBaseItem item) {
        categoryItem = item;
    }
}
