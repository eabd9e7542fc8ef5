/*
 * Shows a grid of artists similar to the artist of one release. The grid is filled either from a
 * list handed in through setItems or from a QobuzApi similar-artists request. After the page's
 * enter animation, a 100 ms delayed task picks one of those two sources. Request results come back
 * through resultCallback, which closes the loading indicator, merges the new entries into items
 * and calls refreshList to push items into the adapter and toggle the empty layout. A tap on a
 * cell converts that SimilarArtistItem into a release item and opens FragQobuzDetail over this
 * page. setArtistData must run before initView, which reads the title only once.
 */
package com.galsaza.view.pagesmsccontent.qobuz.artist;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.pulltorefresh.library.view.PTRGridView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.adapter.qobuz.SimilarArtistAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.artist.SimilarArtistItem;
import com.galsaza.model.qobuz.newrelease.QobuzNewReleasesItem;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.qobuz.detail.FragQobuzDetail;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;
import java.util.Observable;

public class FragSimilarArtistDetail extends FragQobuzBase
{
    private Resources appResources = null;
    private TextView titleView = null;
    private Button backButton = null;
    private Button moreButton = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyTextView = null;
    /**
     * Every UI update, including those from resultCallback, is posted here, so it runs on this
     * handler's thread in posting order.
     */
    private Handler uiHandler = new Handler();
    /**
     * Read once in initView; null is shown as empty text.
     */
    private String title = "";
    private SimilarArtistAdapter adapter = null;
    /**
     * Null until setItems or a successful request fills it; later results are appended to this
     * same list object, so a list passed to setItems can grow.
     */
    private List<QobuzBaseItem> items = null;
    private QobuzNewReleasesItem releaseItem = null;
    /**
     * Passed as the request offset; nothing in this class changes it, so every request starts at
     * 0.
     */
    private int pageOffset = 0;
    
    // 设置艺术家数据
    public void setArtistData(QobuzNewReleasesItem artistItem, String artistTitle) {
        // Kept for requestSimilarArtists, which sends it to the API as the artist to match.
        this.releaseItem = artistItem;
        this.title = artistTitle;
    }

    /**
     * A non-empty list here makes onAnimationFinished display it instead of requesting; the list
     * is kept by reference, not copied.
     */
    public void setItems(List<QobuzBaseItem> items)
    {
        this.items = items;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_similar_artist_detail;
    }

    @Override
    protected void onAnimationFinished() {
        // Only a list with at least one entry counts as preset: null or size 0 both fall through
        // to a network request.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (items != null && items.size() > 0)
                    refreshList();
                else
                    requestSimilarArtists();
            }
        }, 100);
    }

    @Override
    public void initUtils() {
        StatusBarUtils.fitStatusBar(cview, true);
    }

    @Override
    public void initView()
    {
        appResources = WAApplication.instance.getResources();
        titleView = (TextView)cview.findViewById(R.id.vtitle);
        backButton = (Button)cview.findViewById(R.id.vback);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        emptyLayout = (RelativeLayout)cview.findViewById(R.id.emtpy_layout);
        emptyTextView = (TextView)cview.findViewById(R.id.emtpy_textview);
        gridView = (PTRGridView)cview.findViewById(R.id.vgrid);

        titleView.setText(title != null ? title : "");
        initPageView(cview);
        
        // INVISIBLE hides the button but keeps its space in the header layout.
        moreButton.setVisibility(View.INVISIBLE);
        // Hidden until a load result or failure decides whether items is empty.
        showEmptyState(false);
        
        adapter = new SimilarArtistAdapter(getActivity(), this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindSlots()
    {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the special loading dialog first, so a request still in flight does not
                // leave it showing after the page is gone.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                
                // Inside a parent fragment the page pops that parent's back stack; otherwise it
                // pops the top of the activity's stack.
                if(getParentFragment() != null) {
                    FragmentHelper.popBackStack(getParentFragment());
                } else {
                    FragmentUtils.popTop(getActivity());
                }
            }
        });
        
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int pos, final long id) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // pos indexes items directly, so this relies on items being the same list,
                        // in the same order, last given to the adapter, with every entry a
                        // SimilarArtistItem.
                        SimilarArtistItem similarArtistItem = (SimilarArtistItem)items.get(pos);
                        QobuzNewReleasesItem releaseItem = similarArtistItem.coverReleaseItem(similarArtistItem);
                        
                        FragQobuzDetail fragQobuzDetail = new FragQobuzDetail();
                        fragQobuzDetail.setArtistDetail(true);
                        fragQobuzDetail.setReleaseItem(releaseItem);
                        
                        // Nested pages add the detail to the parent fragment; otherwise it
                        // replaces the content of the vfrag container.
                        if(getParentFragment() != null) {
                            FragmentHelper.addFragment(getParentFragment(),
                                    fragQobuzDetail, true);
                        } else {
                            FragTabBackBase.replaceFrag(getActivity(), R.id.vfrag, fragQobuzDetail, true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplied on every resume: the grid can only be pulled from its end, and the loading
        // text takes the theme's section color.
        gridView.setJustScrolling(true);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView
                .getLoadingLayoutProxy()
                .setLoadingTextColor(
                        ColorStateList.valueOf(ThemeColors.sectionColor));
    }
    
    /**
     * Posts the adapter update rather than running it inline, so it can be called from any thread;
     * the adapter receives the items reference itself.
     */
    private void refreshList() {
        if(uiHandler == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null and empty lists both show the no-results layout; the adapter still gets the
                // list as it is.
                if (items == null || items.size() == 0) {
                    showEmptyState(true);
                } else {
                    showEmptyState(false);
                }

                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        });
    }
    
    private void requestSimilarArtists() {
        // The flag picks one of two loading indicators, and resultCallback later closes the same
        // kind.
        if (FeatureFlags.useSpecialLoadingDialog) {
            loadingDialogItem.cxt = getActivity();
            loadingDialogItem.message = SkinUtils.getString("");
            loadingDialogItem.visible = true;
            loadingDialogItem.bNavigationBackClick = true;
            loadingDialogItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(loadingDialogItem);
        } else {
            showLoadingView();
        }
        
        // Sends the stored release item, the current pageOffset and 500, with resultCallback
        // receiving both outcomes.
        QobuzApi.getSimilarArtists(releaseItem, pageOffset, 500, resultCallback);
    }
    
    private void showEmptyState(boolean showEmpty) {
        if (showEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            String noResults = SkinUtils.getString("qobuz_No_Results");
            emptyTextView.setText(noResults);
        } else {
            // GONE, unlike INVISIBLE, gives the layout's space back to the grid.
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * One shared callback instance serves every request from this page; each branch hands its UI
     * work to uiHandler.
     */
    QobuzApi.QobuzListCallback resultCallback = new QobuzApi.QobuzListCallback() {
        @Override
        public void onFailure(Throwable error, int errorCode) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On failure items stays as it was, so refreshList redisplays the old list, or
                    // the empty state if nothing had loaded yet.
                    gridView.onRefreshComplete();
                    refreshList();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
        }

        @Override
        public void onSuccess(final List<QobuzBaseItem> listResult) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    gridView.onRefreshComplete();
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    } else {
                        dismissLoadingView();
                    }
                }
            });
            
            // A non-empty result is appended when items already has entries, and otherwise becomes
            // items itself; an empty result leaves items untouched. Example: items holding 10
            // artists plus a 5-entry result gives 15 in the same list; items null plus 5 gives the
            // result list itself.
            if (pageOffset != 0 || listResult != null) {
                if (listResult.size() > 0) {
                    if (items != null && items.size() > 0) {
                        items.addAll(listResult);
                    } else {
                        items = listResult;
                    }
                }
            }
            // refreshList posts its own task, queued after the cleanup task above, so the loader
            // is closed before the grid updates.
            refreshList();
        }
    };

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject messageMenuObject = (MessageMenuObject) data;
            if (messageMenuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if(uiHandler == null) {
                    return;
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }
}
