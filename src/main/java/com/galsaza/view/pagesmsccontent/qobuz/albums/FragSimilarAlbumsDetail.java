/*
 * Shows a pull-to-refresh grid of albums similar to one album, which the caller supplies with
 * setAlbum before the fragment is shown. After the entry animation, the fragment either redisplays
 * items already given through setItems or asks the API for up to 500 similar albums at the current
 * offset. The callback appends results to the shared items list, and each change reaches the
 * adapter through updateListView, which posts to the fragment's handler. Tapping a cell opens a
 * detail fragment for that album, nested in the parent fragment when there is one, otherwise
 * placed in the activity's container.
 */
package com.galsaza.view.pagesmsccontent.qobuz.albums;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.QobuzAlbumsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;
import com.galsaza.utils.statusbar.ViewUtils;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class FragSimilarAlbumsDetail extends FragQobuzBase {
    private Resources resources = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;

    /**
     * Built with the looper of the thread that constructs the fragment; callbacks post all view
     * work through it so that work runs on that thread.
     */
    private Handler handler = new Handler();

    private String title = "";
    private QobuzAlbumsAdapter adapter = null;
    private List<QobuzBaseItem> items = new ArrayList<QobuzBaseItem>();
    private QobuzNewReleasesItem album = null;
    private int offset = 0;

    /**
     * Keeps the caller's list reference, so that list is the one onSuccess appends to and item
     * clicks index; a non-empty list here makes onAnimationFinished skip the network request.
     */
    public void setItems(List<QobuzBaseItem> list) {
        items = list;
    }


    /**
     * Posts instead of running directly so it can be called from the API callback; a null or empty
     * list shows the empty message, and the adapter receives the same list reference.
     */
    private void updateListView() {
        if(handler == null) return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(items == null || items.size() == 0) showEmptyView(true);
                else showEmptyView(false);

                adapter.setData(items);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Both branches stop the pull-to-refresh spinner and dismiss whichever loading indicator
     * requestData showed, picked by the same feature flag.
     */
    QobuzApi.QobuzListCallback dataCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onError(Throwable e, int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    // On error the current items are drawn again, so earlier results stay visible,
                    // or the empty message appears if there were none.
                    updateListView();
                    if(FeatureFlags.useSpecialLoadingDialog){
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
        }

        @Override
        public void onSuccess(List<QobuzBaseItem> data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    if(FeatureFlags.useSpecialLoadingDialog){
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });

            // An empty batch leaves items unchanged; otherwise it is appended to existing items,
            // or becomes the list when there are none, e.g. 12 shown plus 8 returned gives 20.
            if ((offset != 0 || data != null) && data.size() > 0) {
                if (items != null && items.size() > 0) items.addAll(data);
                else items = data;
            }

            // Called outside the posted block, so the list refresh is posted after the
            // spinner-dismiss runnable and runs after it.
            updateListView();
        }
    };

    /**
     * Shows one of two loading indicators according to the feature flag, then requests similar
     * albums for the album from setAlbum, 500 at a time starting at offset.
     */
    private void requestData() {
        if(FeatureFlags.useSpecialLoadingDialog){
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        }else {
            showLoadingView();
        }
        QobuzApi.requestSimilarAlbums(album, offset, 500, dataCallback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_similar_albums_detail;
    }

    protected void showEmptyView(boolean isShow) {
        if(isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
            final String s = SkinUtils.getString("qobuz_No_Results");
            emptyTextView.setText(s);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAnimationFinished() {
        // Waits 100 ms after the entry animation; items set beforehand are just shown, otherwise
        // they are fetched, and any exception raised here is caught and dropped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if(null !=items && items.size() >0){
                        updateListView();
                    } else {
                        requestData();
                    }
                }catch (Exception e){
                }
            }
        },100);
    }

    @Override
    public void bindSlots() {
        // Closes the special loading dialog first so it does not remain after leaving, then pops
        // the parent fragment's stack when nested, or the activity's top fragment otherwise.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FeatureFlags.useSpecialLoadingDialog){
                    dismissMusicSourceSpecialDialog();
                }
                if (FragSimilarAlbumsDetail.this.getParentFragment() != null) {
                    FragmentHelper.popBackStack(FragSimilarAlbumsDetail.this.getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The click position indexes items directly, so the adapter must hold that same
                // list, and the cast requires each entry to be a QobuzNewReleasesItem.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        QobuzBaseItem item = items.get(position);
                        QobuzNewReleasesItem item1 = (QobuzNewReleasesItem)item;
                        item1.itemType = 2;

                        FragQobuzDetail fragment = new FragQobuzDetail();
                        fragment.setDetailItem(item1);

                        // Same choice as the back button: nested pages push onto the parent
                        // fragment's stack, standalone ones replace the activity's main container
                        // and add a back-stack entry.
                        if (getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(), fragment, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragment, true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void initUtils() {
        ViewUtils.initStatusBar(cview, true);
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();

        titleView = (TextView) cview.findViewById(R.id.vtitle);
        backButton = (Button) cview.findViewById(R.id.vback);
        moreButton = (Button) cview.findViewById(R.id.vmore);

        emptyLayout = (RelativeLayout)cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView)cview.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView)cview.findViewById(R.id.vgrid);

        // The title comes from setAlbum, so setAlbum must run before the view is built for it to
        // appear.
        titleView.setText(title != null ? title : "");

        initPageView(cview);
        // Starts hidden so the empty message appears only once a load or redisplay has run.
        showEmptyView(false);

        adapter = new QobuzAlbumsAdapter(getActivity(), this);
        gridView.setAdapter(adapter);
    }

    public void setAlbum(final QobuzNewReleasesItem item, String name) {
        album = item;
        title = name;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume: the grid loads only when pulled from its end, and the loading
        // text uses the theme's section color.
        gridView.setJustScrolling(true);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.getLoadingLayoutProxy().setLoadingTextColor(
                ColorStateList.valueOf(ThemeColors.sectionColor));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every observed message goes to the base class first; only fragment-hide menu messages
        // are matched here.
        super.update(o, arg);
        if (arg instanceof MessageMenuObject) {
            if (((MessageMenuObject) arg).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (handler == null)
                    return;
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                    }
                });

            }
        }
    }

}
