/*
 * Shows one media server's content directory as a single list that is refilled in place as the
 * user walks into containers. initView builds the adapter and starts a browse of a root container.
 * RootBrowseCallback and ItemClickListener start the later browses. Their runnables, posted
 * through handler, replace the adapter contents and record each shown list in containerCache, so a
 * back row can restore the parent list without a new request. onCreateView reuses the inflated
 * root view across calls.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vifa.home.R;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.adapter.DeviceServerDetailsAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.BrowseItem;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;
import org.teleal.cling.support.model.container.Container;

public class FragTabMusicRemoteDetails extends FragTabLocBase
{
    ListView listView;
    DeviceServerDetailsAdapter adapter;
    Button moreButton;
    Button backButton;
    View headerView;
    Device device;
    /**
     * Saved and restored under "detailTitle"; it is written to titleView only when onCreate ran
     * before initView.
     */
    String title = "";
    private boolean hasCreated = false;
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so result runnables
     * posted by the callbacks run there.
     */
    Handler handler = new Handler();
    /**
     * Keys are "0" for the root list and the browsed container's i() value for deeper lists.
     * Values are the exact lists handed to the adapter, back row included.
     */
    LinkedHashMap<String, List<BrowseItem>> containerCache = new LinkedHashMap<>();
    private Resources resources = null;
    /**
     * The listener reads adapter, containerCache and handler straight from this fragment, so
     * initView must create the adapter before any tap arrives.
     */
    AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);


    private boolean hasNoDevice()
    {
        return this.device == null;
    }

    /**
     * Looks up the content directory service on device, builds a root container and sends a
     * RootBrowseCallback through upnpService.c().j. A missing device, UPnP service or root
     * container logs an error and leaves the list empty.
     */
    private void browseRootContainer()
    {
        if (hasNoDevice())
        {
            AppLog.e("MediaServer","Music Remote Media Server Null.");
            return;
        }
        Service service = this.device.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));

        AndroidUpnpService upnpService = WAApplication.instance.upnpService;
        if (upnpService == null)
        {
            AppLog.e("MediaServer","Music Remote UpnpServer Null.");
            return;
        }

        // Browse root dir
        Container rootContainer = createRootContainer(service);
        if (rootContainer == null)
        {
            AppLog.e("MediaServer","Music Remote RootContainer Null.");
            return;
        }

        // The root container and service are each passed twice: once as the browse target for the
        // superclass, and once stored so RootResultRunnable can build the root row.
        RootBrowseCallback rootBrowseCallback = new RootBrowseCallback(this, service, rootContainer, rootContainer, service);
        upnpService.c().j(rootBrowseCallback);
    }

    private View rootView;
    private void updateTitle(boolean updateHead)
    {
        titleView.setText(title);
    }

    TextView titleView = null;


    @Override
    public void bindSlots()
    {
        listView.setLongClickable(false);
        bindListViewOnScrollListener(listView);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FragmentUtils.popTop(getActivity());
            }
        });

        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initUtils()
    {
        ViewUtils.setupView(rootView, true);
        updateTheme();
    }

    private void updateTheme()
    {

    }

    private ImageView selectLine = null;

    @Override
    public void initView()
    {
        resources = WAApplication.instance.getResources();
        headerView = rootView.findViewById(R.id.vheader);
        selectLine = (ImageView) rootView.findViewById(R.id.tv_select_line);
        listView = (ListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);
        ViewUtils3.applyToGroup((ViewGroup) rootView);
        // In the fragment lifecycle onCreate runs before onCreateView, so the title is normally
        // applied here.
        if (this.hasCreated)
        {
            this.updateTitle(true);
        }

        initPageView(rootView);
        selectLine.setVisibility(View.VISIBLE);


        // A new adapter is made on each view creation, so the browse below always starts from an
        // empty list.
        adapter = new DeviceServerDetailsAdapter(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);

        this.browseRootContainer();
    }


    /**
     * Builds the starting container from the string "0" through u, and a "Content Directory on"
     * caption built from service.d().l() through x.
     */
    protected Container createRootContainer(Service service)
    {
        Container rootContainer = new Container();
        rootContainer.u("0");
        rootContainer.x("Content Directory on " + service.d().l());
        return rootContainer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.hasCreated = true;
        if (savedInstanceState != null)
        {
            // Restores the title saved by onSaveInstanceState; a bundle without that key sets
            // title to null.
            this.title = savedInstanceState.getString("detailTitle");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("detailTitle", this.title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is kept across onCreateView calls. When reused it is first detached
        // from its old parent, since a view that already has a parent cannot be added to another.
        if (this.rootView == null)
        {
            rootView = inflater.inflate(R.layout.frag_music_folder_playing_details, null);
        }
        else if (this.rootView.getParent() != null)
        {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }

        // Order matters: initView finds the widgets and creates the adapter that bindSlots and the
        // browse results rely on.
        this.initView();
        this.bindSlots();
        this.initUtils();

        return rootView;
    }

}
