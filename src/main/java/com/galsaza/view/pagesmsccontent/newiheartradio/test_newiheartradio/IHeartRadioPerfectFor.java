/*
 * Shows a grid of "perfect for" detail pages and opens a detail fragment for the tapped page.
 * onCreateView inflates and wires the view once. onActivityCreated then requests the pages only
 * while none are stored. PerfectForCallback fills both the adapter and the items field, and
 * openDetail indexes that field with the tapped grid position.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.adapter.iheartradio.PerfectForAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.model.DetailPage;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragPrivateMainContent;

import java.util.List;

public class IHeartRadioPerfectFor extends IHeartRadioBase {

    private PerfectForAdapter adapter = null;
    private List<DetailPage> items = null;
    PerfectForCallback loadCallback = null;

    public IHeartRadioPerfectFor() {

    }

    /**
     * Success and failure both keep the adapter and items in step. A null or empty list clears
     * both and shows the empty view, and only a failure also goes on to the toast check.
     */
    class PerfectForCallback implements IHeartRadioRequestAction.FavoritesCallback<DetailPage> {

        @Override
        public void onSuccess(List<DetailPage> list, boolean truncated) {
            if (list == null || list.size() == 0) {
                adapter.setItems(null);
                items = null;
                setEmptyState(cview, true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results"));
                dismissLoadingView();

                return;
            }

            adapter.setItems(list);
            items = list;
            setEmptyState(cview, false, null);
            dismissLoadingView();
        }

        @Override
        public void onFailure(Throwable error) {
            adapter.setItems(null);
            items = null;
            dismissLoadingView();
            setEmptyState(cview, true, SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_No_results"));
            showLoadFailure();
        }
    }

    /**
     * pos is a grid position used directly as an index into items, which relies on items holding
     * the same list as the adapter. A nested page adds the detail to its parent, and otherwise the
     * detail replaces the fragment in the activity's container.
     */
    private void openDetail(int pos) {
        DetailPage detailPage = items.get(pos);
        IHeartRadioActivityDetail fragment = new IHeartRadioActivityDetail();
        fragment.setDetailPage(detailPage);
        fragment.setItemInfo(itemInfo);

        if (getParentFragment() != null) {
            FragmentHelper.addFragment(getParentFragment(), fragment, true);
        } else {
            replaceFrag(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
        }
    }

    private void loadPerfectFor() {
        showLoadingView();
        // The callback is created once and reused by later loads.
        if (loadCallback == null) {
            loadCallback = new PerfectForCallback();
        }
        IHeartRadioRequestAction.getPerfectFor(loadCallback);
    }

    private void showLoadFailure() {
        // only report the failure while this tab is showing
        if (NFragPrivateMainContent.currentTabIndex == 2) {
            String text = SkinUtils.getSkinString(WAApplication.instance, 0, "iheartradio_Fail");
            WAApplication.instance.showToast(itemInfo.getFragmentActivity(), true, text);
        }
    }

    @Override
    public void bindSlots() {

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                openDetail(i);
            }
        });

    }

    @Override
    public void initUtils() {
        // getDimension is cast to int, which truncates: for example, 20.6 px becomes 20.
        gridView.setPadding((int) resources.getDimension(R.dimen.width_20), 0, (int) resources.getDimension(R.dimen.width_20), 0);
        gridView.getRefreshableView().setVerticalSpacing((int) resources.getDimension(R.dimen.width_20));
        gridView.getRefreshableView().setHorizontalSpacing((int) resources.getDimension(R.dimen.width_20));
    }

    @Override
    public void initView() {
        // resources is assigned here because initUtils, which runs after initView, reads it.
        resources = WAApplication.instance.getResources();
        gridView = (PTRGridView) cview.findViewById(R.id.vgrid);

        adapter = new PerfectForAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loading is skipped when pages are already stored, so returning to the page keeps the
        // earlier results without a new request.
        if (items == null || items.size() == 0) {
            loadPerfectFor();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates and wires the view, and later calls return the same view.
        if (cview == null) {

            cview = inflater.inflate(R.layout.frag_niheartradio_listview, null);
            initView();
            bindSlots();

            initUtils();

            initPageView(cview);
        }

        return cview;
    }

    /**
     * Always reports this page as not refreshable.
     */
    protected boolean isRefreshable() {
        return false;
    }
}
