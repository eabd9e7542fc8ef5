/*
 * Lists the user's favourite podcasts. setInitData hands in the list and title, and onCreateView
 * builds the view once, registers with AlbumInfoManager and runs initView, bindSlots and initUtils
 * in order. bindSlots fetches podcast favourites through RadioNetLoader, appends them to the
 * supplied list and shows an empty-state layout while the list stays empty. onResume hands that
 * same list to the RadioItemAdapter. Tapping a row opens its podcast detail page, the row action
 * toggles the favourite, and play-status album messages redraw the rows on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.radionet.frag;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.pulltolist.pulltorefresh.pullableview.PullableListViewWithControl;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.content.ContentListAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.FragPodcastDetail;
import com.galsaza.view.pagesmsccontent.radionet.FragTabRadioNetBase;
import com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;

import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FragFavouritePodcasts extends FragTabRadioNetBase implements Observer{
    PullableListViewWithControl listView;
    RadioItemAdapter itemAdapter;
    PullToRefreshLayout refreshLayout;
    FragmentActivity activity;

    private RelativeLayout emptyLayout;
    private TextView emptyTextView;

    private String title="";

    private Button backButton=null;
    private Button moreButton=null;
    private TextView titleView=null;
    private Handler uiHandler=new Handler();

    private Resources appResources=null;

    private TextView headerTitle=null;
    private TextView subtitleView=null;
    private TextView infoView=null;
    private TextView footerView=null;
    private TextView emptyHintView=null;
    private TextView loadingHintView=null;
    private ExpendListView expandList=null;
    /**
     * Supplied by setInitData and filled by the favourites load. It must be non-null and accept
     * addAll before bindSlots runs, and item clicks index into it.
     */
    private List<RadioItem> podcastList=null;
    private ContentListAdapter listAdapter=null;


    /**
     * Toggles the favourite state of item i in list through FavoriteManager. Both callbacks are
     * empty, so this screen does not react to the result.
     */
    RadioItemAdapter.ItemActionListener itemActionListener=new RadioItemAdapter.ItemActionListener() {

        @Override
        public void onItemAction(int i, List<RadioItem> list) {
            FavoriteManager.getInstance(activity).toggleFavorite(list, i, new ServiceCallback() {
                @Override
                public void onSuccess(Map map) {

                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }
    };

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton){
                FragmentUtils.popTop(getActivity());
            }else if (v == moreButton) {
                Fragment fragment= new FragSearchMain();
                FragmentUtils.addFragment(getActivity(),R.id.vfrag,fragment,true);
                FragmentUtils.onFragmentShown(getActivity(),FragFavouritePodcasts.this);
            }
        }
    };


    /**
     * Opens the detail page for the tapped podcast, passing the item and the string "playlists",
     * and adds it to the vfrag container.
     */
    private void openPodcast(int pos, List<RadioItem> items){
        Fragment fragment= new FragPodcastDetail();
        ((FragPodcastDetail)fragment).setPodcastData(items.get(pos),"playlists");
        FragmentUtils.addFragment(getActivity(),R.id.vfrag,fragment,true);
        FragmentUtils.onFragmentShown(getActivity(),this);
    }

    @Override
    public void bindSlots() {

        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                openPodcast(position, podcastList);

            }
        });

        itemAdapter.setItemActionListener(itemActionListener);

        // The loading view is shown before the request and dismissed in both callbacks.
        showLoadingView();
        RadioNetLoader.loadFavourites(activity, RadioDataType.PODCASTS, new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onSuccess(String jsonString, int noResultCode, List<RadioItem> resultSet) {
                dismissLoadingView();

                // Results are appended rather than substituted, so anything setInitData supplied
                // stays ahead of them.
                podcastList.addAll(resultSet);
                itemAdapter.notifyDataSetChanged();

                // The empty layout is toggled the same way on success and on failure, so a failed
                // load over an empty list still shows the empty message.
                if (podcastList.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageLoaded(String jsonString, int noResultCode, int dataType, List<RadioItem> resultSet) {

            }

            @Override
            public void onFailure(Throwable error) {

                dismissLoadingView();
                if (podcastList.size() == 0){
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void goBack() {

        // Inside MusicContentPagersActivity only its menu tabs are refreshed; otherwise the host
        // activity is finished.
        if(getActivity() instanceof MusicContentPagersActivity){
            ((MusicContentPagersActivity)getActivity()).refreshMenuTabs(true);
        }else {
            getActivity().finish();
        }
    }

    @Override
    public void initUtils() {
        super.initUtils();

        ViewUtils.adaptStatusBar(cview, true);
        updateTheme();
    }

    @Override
    public void initView() {

        appResources = WAApplication.instance.getResources();

        backButton=(Button)cview.findViewById(R.id.vback);
        titleView=(TextView)cview.findViewById(R.id.vtitle);
        moreButton=(Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        titleView.setText(title);

        listView = (PullableListViewWithControl)cview.findViewById(R.id.content_view);
        itemAdapter =new RadioItemAdapter(activity, 200);
        listView.setAdapter(itemAdapter);

        refreshLayout = (PullToRefreshLayout)cview.findViewById(R.id.refresh_view);
        emptyLayout=(RelativeLayout)cview.findViewById(R.id.emtpy_layout);
        emptyTextView=(TextView)cview.findViewById(R.id.emtpy_textview);
        // The empty-state text is looked up by key through SkinUtils.
        emptyTextView.setText(SkinUtils.getString("radionet_You_haven_t_added_any_podcasts_yet_"));

        // Both pull directions are disabled, so pulling never refreshes or pages this list.
        listView.setCanPullDown(false);
        listView.setCanPullUp(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per instance. The observer registration sits inside this check so it happens
        // only once.
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_editorspicks_all, null);
            AlbumInfoManager.getInstance().addObserver(this);
            activity = getActivity();
            initView();
            bindSlots();
            initUtils();
        }

        return cview;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Gives the adapter podcastList on every resume and redraws, so rows appended by the load
        // are shown.
        itemAdapter.setItems(podcastList);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called before onCreateView, since initView shows title and bindSlots appends to
     * items.
     */
    public void setInitData(List<RadioItem> items, String itemTitle){
        podcastList=items;
        title=itemTitle;

    }

    @Override
    public void update(Observable observable, Object data) {
        // Base handling runs first. A fragment-hide menu message posts a listAdapter refresh,
        // which is skipped while listAdapter is null.
        super.update(observable, data);

        if (data instanceof MessageMenuObject){
            MessageMenuObject menuObject = (MessageMenuObject) data;
            if(menuObject.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE){
                if (uiHandler == null) return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listAdapter == null) return;
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        // Play-status changes only redraw the rows. runOnUiThread makes sure the adapter is
        // touched on the main thread, whichever thread notifies observers.
        if(data instanceof AlbumMessage){
            AlbumMessage am = (AlbumMessage) data;
            if(am.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemAdapter.notifyDataSetChanged();
                    }
                });
            }

        }
    }

    private void updateTheme(){

    }

}
