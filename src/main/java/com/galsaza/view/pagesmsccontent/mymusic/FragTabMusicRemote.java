/*
 * Lists UPnP devices copied from UpnpDeviceRegistry's device adapter, and opens a details fragment
 * for the tapped device, either inside the parent fragment or in the activity's vfrag container.
 * onCreateView inflates or reuses one root view, then runs initView, bindSlots and initUtils in
 * order. When remoteDevicePolling is set, onCreate registers with MenuSlideManager and starts two
 * RxJava timers on the io scheduler. Both call the UPnP service while the app is in the foreground
 * on Wi-Fi. The first fires five times in the first seconds; the second fires every 15 seconds,
 * only while the fragment is visible and resumed. An MDS-changed message reloads the device list
 * through handler unless ignoreMdsChanged is set.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zentalia.baseui.FragmentHelper;
import com.vifa.home.R;
import com.galsaza.adapter.RemoteDeviceAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.utils.ViewGroupUtils;
import com.galsaza.utils.statusbar.ViewUtils;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.model.meta.Device;

public class FragTabMusicRemote extends FragTabLocBase {
    private View rootView;
    ListView listView;
    RemoteDeviceAdapter adapter;
    Button moreButton;
    Button backButton;
    View headerView;
    String detailTitle = "";
    private ImageView lineView = null;

    TextView titleView = null;

    Handler handler = new Handler();

    /**
     * Set in onCreate, which runs before onCreateView, so initView applies detailTitle whenever
     * the view is built after creation.
     */
    private boolean created = false;

    private Resources resources = null;

    /**
     * Holds both polling subscriptions. startPolling clears it and onDestroy disposes it; once
     * disposed, any later add is disposed immediately.
     */
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True only between onResume and onPause, and also cleared by goBack; isActiveAt reads it to
     * gate the 15-second poll.
     */
    private boolean resumed = false;
    /**
     * When set, back calls goBack before any other check.
     */
    private boolean returnOnBack = false;

    @Override
    public void initUtils() {
        ViewUtils.setupRootView(rootView, true);
        updateTheme();
    }

    private void updateTheme() {
        setEmptyViewColor(rootView, config.ThemeColors.sectionColor);
    }

    @Override
    public void updateThemeWisound() {
    }

    @Override
    public void bindSlots() {
        // Long presses are turned off; only item clicks are handled.
        listView.setLongClickable(false);

        bindListViewOnScrollListener(listView);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checked in order: returnOnBack first, then an AlarmMusicSelectActivity host,
                // which is finished, then popping the parent fragment's stack.
                if (returnOnBack) {
                    goBack();
                } else if (getActivity() instanceof AlarmMusicSelectActivity) {
                    getActivity().finish();
                } else {
                    FragmentHelper.popBackStack(getParentFragment()); // pop fragment
                }
            }
        });

        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as the index into the adapter's device list.
                final Device upnpdev = adapter.getDevices().get(position);

                FragTabMusicRemoteDetailsMultiX detailsFrag = new FragTabMusicRemoteDetailsMultiX();
                detailsFrag.setDevice(upnpdev);
                detailsFrag.setTitleText(upnpdev.j().d());

                // A nested fragment adds the details to its parent fragment. Otherwise the details
                // go into the activity's vfrag container, and the activity is told that this
                // fragment was shown.
                if (getParentFragment() != null) {
                    FragmentHelper.addFragment(getParentFragment(),
                                               detailsFrag, true);
                } else {
                    FragmentUtils.addFragment(getActivity(), R.id.vfrag,
                                              detailsFrag, true);
                    FragmentUtils.onFragmentShown(getActivity(), FragTabMusicRemote.this);
                }
            }
        };

        listView.setOnItemClickListener(itemClick);

    }

    /**
     * Clearing resumed here stops the 15-second poll at once, without waiting for onPause.
     */
    @Override
    protected void goBack() {
        super.goBack();
        resumed = false;
    }

    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        this.lineView = (ImageView) this.rootView.findViewById(R.id.tv_select_line);
        this.listView = (ListView) this.rootView.findViewById(R.id.vlist);
        this.headerView = this.rootView.findViewById(R.id.vheader);
        this.backButton = (Button) this.rootView.findViewById(R.id.vback);
        this.titleView = (TextView) this.rootView.findViewById(R.id.vtitle);
        this.moreButton = (Button) this.rootView.findViewById(R.id.vmore);
        // INVISIBLE rather than GONE, so the button keeps its space in the header.
        this.moreButton.setVisibility(View.INVISIBLE);

        ViewGroupUtils.applyStyle((ViewGroup) this.rootView);

        if (created) {
        	updateTitle(true);
        }

        initPageView(rootView);

        lineView.setVisibility(View.VISIBLE);

        // Each view build gets a new adapter, filled with a fresh snapshot of the registry.
        adapter = new RemoteDeviceAdapter(getActivity());
        listView.setAdapter(adapter);
        updateDeviceList(getUpnpDeviceList());
    }

    private void updateDeviceList(List<Device> devicelist) {
    	this.adapter.setDevices(devicelist);
	}

	/**
	 * Copies the registry adapter's items into a new list, so later registry changes appear only
	 * after an MDS-changed update or a view rebuild.
	 */
	private List<Device> getUpnpDeviceList() {
		ArrayAdapter<Device> mediaAdapter = UpnpDeviceRegistry.getInstance().getDeviceAdapter();
		List<Device> deviceList = new ArrayList<Device>();
        for(int i =0; i < mediaAdapter.getCount(); i++) {
        	deviceList.add(mediaAdapter.getItem(i));
        }
        return deviceList;
	}

	/**
	 * Shows detailTitle, which comes from setDetailTitle or the saved state.
	 */
	private void updateTitle(boolean fromLastState) {
    	titleView.setText(detailTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;

        // Restores the title saved by onSaveInstanceState when the fragment is recreated.
        if (savedInstanceState != null) {
            detailTitle = savedInstanceState.getString("detailTitle");
        }

        // The same flag gates unregistering in onDestroy, so registration and removal stay paired.
        if (config.FeatureFlags.remoteDevicePolling) {
            MenuSlideManager.getInstance().addObserver(this);
            startPolling();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater
                    .inflate(R.layout.frag_music_folder_playing_details, null);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        initView();
        bindSlots();
        initUtils();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!disposables.isDisposed()) disposables.dispose();

        if (config.FeatureFlags.remoteDevicePolling) {
            MenuSlideManager.getInstance().deleteObserver(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("detailTitle", detailTitle);
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public void setReturnOnBack(boolean goback) {
        this.returnOnBack = goback;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The base class sees every notification before this class filters them.
        super.update(observable, data);

        if (config.FeatureFlags.ignoreMdsChanged) return;

        if (data instanceof MessageMenuObject) {
            MessageMenuObject msgObj = (MessageMenuObject) data;
            if (msgObj.getType() == MessageMenuType.TYPE_MDS_CHANGED) {
            	// The snapshot is taken on the notifying thread; only the adapter update is posted
            	// to handler.
            	List<Device> deviceList = getUpnpDeviceList();
        		if(adapter != null) {
        			handler.post(() -> updateDeviceList(deviceList));
        		}
            }
        }
    }

    /**
     * Clearing first cancels earlier timers, so repeated calls do not stack up. intervalRange(0,
     * 5, 0, 1 s) emits at 0, 1, 2, 3 and 4 seconds, then completes. Each tick goes through only
     * when the app is in the foreground, Wi-Fi is connected and upnpService exists.
     */
    public void startPolling() {
        this.disposables.clear();
        this.disposables.add(Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                                     .filter(i -> AppUtils.isAppForeground())
                                     .filter(i -> NetworkUtils.isWifiConnected())
                                     .filter(i -> WAApplication.instance.upnpService != null)
                                     .subscribe((i) -> {
                                         WAApplication.instance.upnpService.c().e();
                                     }));

        // Fires first at 15 s and then every 15 s until disposed, with isActiveAt as an extra
        // filter. A tick at 30 s while the fragment is paused is skipped, and the next chance is
        // 45 s.
        this.disposables.add(Flowable.interval(15, 15, TimeUnit.SECONDS, Schedulers.io())
                                     .filter(i -> AppUtils.isAppForeground())
                                     .filter(i -> NetworkUtils.isWifiConnected())
                                     .filter(i -> WAApplication.instance.upnpService != null)
                                     .filter(this::isActiveAt)
                                     .subscribe((i) -> {
                                         WAApplication.instance.upnpService.c().e();
                                     }));
    }

    /**
     * Ignores the tick value and returns true only while the fragment is visible and resumed.
     */
    private boolean isActiveAt(Long p) {
        // paused if hidden or not resumed
        if (!isVisible() || !resumed) return false;

        return true;
    }
}
