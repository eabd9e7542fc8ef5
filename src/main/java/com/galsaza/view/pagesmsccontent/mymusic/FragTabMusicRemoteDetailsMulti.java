/*
 * Shows one container of a media server's content directory per fragment instance. Opening a
 * subcontainer pushes a new instance, configured through setParentItem, setDevice and setTitle
 * before its view is created. initView finds the widgets in cview and calls loadContent. That
 * method browses the parent item's container, or a root container when none is set, with an
 * anonymous ContainerBrowse, filters the results with DIDLContentScanner checks and applies them
 * to the adapter through handler. Tapping a playable item queues the whole current list for
 * playback, starting at that row.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vifa.home.R;
import com.skin.SkinUtils;
import com.zentalia.baseui.FragmentHelper;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.DeviceServerDetailsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.BrowseItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;
import org.teleal.cling.support.contentdirectory.tree.ContainerBrowse;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.wireme.mediaserver.utils.DIDLContentScanner;

public class FragTabMusicRemoteDetailsMulti extends FragTabLocBase
{
    ListView listView;
    DeviceServerDetailsAdapter adapter;
    Button moreButton;
    Button backButton;
    View headerView;
    Device device;
    String title = "";
    /**
     * Set in onCreate; when true, initView copies title into titleView.
     */
    private boolean titleReady = false;
    Handler handler = new Handler();
    /**
     * Null means this instance shows the server's root container.
     */
    private BrowseItem parentItem = null;
  
    private Resources resources = null;

    private ImageView selectLine = null;
    TextView titleView = null;
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong)
        {
            // position also serves as the start index passed to playConvertedItems below, because
            // list copies the adapter rows in the same order.
            BrowseItem browseItem = adapter.getItem(position);
            Boolean isContainer = browseItem.isContainer();
            if (isContainer)
            {
                FragTabMusicRemoteDetailsMulti fragment = new FragTabMusicRemoteDetailsMulti();
                fragment.setParentItem(browseItem);
                fragment.setDevice(device);
                fragment.setTitle(browseItem.getContainer().o());
                // When nested inside another fragment, the child is added through FragmentHelper
                // on that parent. Otherwise it goes into the activity's R.id.vfrag container.
                if (getParentFragment() != null)
                {
                    FragmentHelper.addFragment(getParentFragment(), fragment, true);
                }
                else
                {
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragment, true);
                    FragmentUtils.onFragmentShown(getActivity(), FragTabMusicRemoteDetailsMulti.this);
                }
            }
            else
            {
                // Every adapter row, containers included, is copied into the queue list, not just
                // the tapped item.
                browseItem.prepareForPlay();
                List<BrowseItem> list = new ArrayList();
                int count = adapter.getCount();
                for (int i = 0; i < count; i++)
                {
                    list.add(adapter.getItem(i));
                }
                // With no device nothing is queued. The source entry is tagged "UPnPServer", has
                // an empty search URL, is not marked as radio, and takes its Name from
                // dev.j().d().
                Device dev = device;
                if (dev != null)
                {
                    String dname = dev.j().d();
                    SourceItemBase sourceItem = new SourceItemBase();
                    sourceItem.Name = dname;
                    sourceItem.Source = "UPnPServer";
                    sourceItem.SearchUrl = "";
                    sourceItem.isRadio = false;
                    PlayQueueHelper.playConvertedItems(sourceItem, list, position);

                    withWaiting3sShowing();
                }
            }
        }
    };


    /**
     * Posts the check so it runs on the handler's thread after any adapter update posted earlier.
     * The empty view shows exactly when the adapter has no rows; before initView creates the
     * adapter, nothing happens.
     */
    private void updateEmptyView()
    {
        handler.post(new Runnable()
        {
            public void run()
            {
               DeviceServerDetailsAdapter deviceServerDetailsAdapter = adapter;
                if (deviceServerDetailsAdapter != null)
                {
                	boolean showUI = deviceServerDetailsAdapter.getCount() == 0;
                    showEmptyView(cview, showUI);
                }
            }
        });
    }


    private boolean isDeviceMissing()
    {
        return this.device == null;
    }

    /**
     * Pops through the parent fragment when nested, matching how onItemClick adds children;
     * otherwise it pops the activity's top fragment.
     */
    private void onBackClicked(View v)
    {
        if (getParentFragment() != null)
        {
            FragmentHelper.popBackStack(getParentFragment());
        }
        else
        {
            FragmentUtils.popTop(getActivity());
        }
    }

    private void updateTheme()
    {
        setEmptyViewColor(cview, ThemeColors.sectionColor);

    }

    /**
     * Returns silently when device or the UPnP service is missing, before any view state is
     * changed.
     */
    private void loadContent(BrowseItem browseItem)
    {
        if (isDeviceMissing())
        {
            return;
        }
        Service service = this.device.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null)
        {
            return;
        }

        Container browseContainer;
        if (browseItem == null)
        {
            browseContainer = createRootContainer(service);
        }
        else
        {
            browseContainer = browseItem.getContainer();
        }

        // createRootContainer returns null when the service or its d() is missing; the empty view
        // is then shown at once instead of browsing.
        if (browseContainer == null)
        {
            showContentView(true);
            showEmptyView(cview, true);
            return;
        }

        // Called with false while the browse is pending; the failure and result paths both call it
        // with true on the handler thread.
        showContentView(false);

        ContainerBrowse browseCallback = new ContainerBrowse(service, browseContainer)
        {
            @Override
            public void failure(ActionInvocation paramAnonymousActionInvocation, UpnpResponse paramAnonymousUpnpResponse, String paramAnonymousString)
            {
                // Even on failure a UI update is posted, so the view leaves the pending state and
                // shows the empty view if the adapter has no rows.
                super.failure(paramAnonymousActionInvocation, paramAnonymousUpnpResponse, paramAnonymousString);
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        showContentView(true);
                        updateEmptyView();
                    }
                });
            }

            @Override
            public void onBrowseResult(ArrayList<BrowseItem> list)
            {
                // Non-container items always pass and containers with no Container object are
                // dropped. A container passing DIDLContentScanner.e is kept even if f or g would
                // match. Any other container matching f or g is dropped, and the rest are kept.
                // Example: a container for which e is false and g is true is dropped.
                List<BrowseItem> filtered = new ArrayList<>();
			
                for (BrowseItem item : list) {
                    Boolean isContainer = item.isContainer();

                    if (isContainer) {
                        Container container = item.getContainer();
						if(container == null)
						{
							continue;
						}
                        if (DIDLContentScanner.e(container)) {
                            filtered.add(item);
                            continue;
                        }

                        if (DIDLContentScanner.f(container)) {
                            continue;
                        }
                        if (DIDLContentScanner.g(container)) {
                            continue;
                        }

                    }
                    filtered.add(item);

                }
                // The whole filtered list replaces the rows in one posted step, and the content
                // and empty views are then updated from the new row count.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        adapter.clear();
                        adapter.addAll(filtered);
                        adapter.notifyDataSetChanged();
                        showContentView(true);
                        updateEmptyView();
                    }
                });

            }
        };

        upnpService.c().j(browseCallback);
    }

    private void updateTitle(boolean updateHead)
    {
        titleView.setText(title);
    }


    @Override
    public void bindSlots()
    {
        listView.setLongClickable(false);
        bindListViewOnScrollListener(listView);
        backButton.setOnClickListener(v -> onBackClicked(v));
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initUtils()
    {
        ViewUtils.setupView(cview, true);
        updateTheme();
    }


    @Override
    public void initView()
    {
        resources = WAApplication.instance.getResources();
        cview.findViewById(R.id.vTabLayout).setVisibility(View.GONE);
        selectLine = cview.findViewById(R.id.tv_select_line);
        listView = cview.findViewById(R.id.vlist);
        headerView = cview.findViewById(R.id.vheader);
        backButton = cview.findViewById(R.id.vback);
        titleView = cview.findViewById(R.id.vtitle);
        ImageView imgEmpty = (ImageView) cview.findViewById(R.id.img_empty);
        if (imgEmpty != null){
            imgEmpty.setVisibility(View.GONE);
        }
        moreButton = (Button) cview.findViewById(R.id.vmore);
        // INVISIBLE hides the button but keeps its space in the header, unlike GONE.
        moreButton.setVisibility(View.INVISIBLE);
        ViewUtils3.applyToGroup((ViewGroup) cview);
        if (this.titleReady)
        {
            this.updateTitle(true);
        }

        initPageView(cview);
        selectLine.setVisibility(View.VISIBLE);

        // Each view creation gets a fresh adapter, and loadContent fetches the rows from the
        // server again rather than keeping old ones.
        adapter = new DeviceServerDetailsAdapter(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        setEmptyText(cview, SkinUtils.getString("mymusic_NO_Songs"));

        loadContent(this.parentItem);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.frag_music_folder_playing_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleReady = true;
        if (savedInstanceState != null)
        {
            title = savedInstanceState.getString("detailTitle");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("detailTitle", title);
    }

    /**
     * "0" is set through u before the null check; with no service or no d() the method returns
     * null, and loadContent then shows the empty view.
     */
    protected Container createRootContainer(Service service)
    {
        Container rootContainer = new Container();
        rootContainer.u("0");
        if (service == null || service.d() == null)
        {
            return null;
        }
        rootContainer.x("Content Directory on " + service.d().l());
        return rootContainer;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void updateThemeWisound()
    {
      
    }


    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);
        // Skin change events call updateThemeWisound, which is empty here; every other update goes
        // only to the base class.
        if (data instanceof SkinChangeEvent)
        {
            this.updateThemeWisound();
        }
    }

    /**
     * Must be called before the view is created, because initView passes parentItem to
     * loadContent.
     */
    public void setParentItem(BrowseItem parentItem)
    {
        this.parentItem = parentItem;
    }

    /**
     * When saved state is restored, onCreate overwrites this value with the saved title.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setDevice(Device device)
    {
        this.device = device;
    }


}
