/*
 * Shows one level of the current speaker's USB disk as a list. When a folder is set, the rows are
 * that folder's children from the tree USBDiskManager already holds. Without a folder, the rows
 * are the top level, built by USBDiskManager from a track list, or browsed from the current DLNA
 * provider when no tracks are held. Tapping a folder pushes a new instance set to that folder;
 * tapping a track seeks the USB queue to that track's index. Results from the provider are posted
 * to the main thread before the list changes.
 */
package com.galsaza.view.pagesmsccontent.mymusic.usb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.vifa.home.R;
import com.zentalia.baseui.FragmentHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;

import java.util.List;

/**
 * The USB disk of the current speaker as folders: the disk's top level, or one folder of it. The
 * tracks come from the disk queue (given with setTracks, else the one UsbTrackHolder keeps, else
 * read from the speaker); USBDiskManager builds the folders from their paths. A folder opens
 * one level deeper; a track plays the disk queue from that track.
 */
public class FragTabMusicUSBDiskRoot extends FragTabLocBase {
    /** The queue that the USB disk tracks belong to (AlbumInfo.sourceType). */
    private static final String USB_QUEUE = "USBDiskQueue";

    private View rootView;
    private ListView listView;
    private TextView titleView;
    private Button backButton;
    private USBDiskAdapter adapter;
    /**
     * Null means no list was given, and UsbTrackHolder's list is used instead.
     */
    private List<AlbumInfo> tracks = null;
    /** The folder shown; null for the disk's top level. */
    private USBDiskContentItem folder = null;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setTracks(List<AlbumInfo> tracks) {
        this.tracks = tracks;
    }

    public void setFolder(USBDiskContentItem folder) {
        this.folder = folder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_usbdisk_root, null);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void initView() {
        listView = (ListView) rootView.findViewById(R.id.vlist);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        backButton = (Button) rootView.findViewById(R.id.vback);
        rootView.findViewById(R.id.vmore).setVisibility(View.INVISIBLE);
        // The top level takes its title from the skin strings; a folder page shows the folder's
        // name.
        titleView.setText(folder == null ? SkinUtils.getString("mymusic_USB_Disk") : folder.name);
        // The adapter is created once and kept when the view is rebuilt, so its items survive a
        // return from a sub-folder page.
        if (adapter == null) {
            adapter = new USBDiskAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        initPageView(rootView);
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHelper.popBackStack(getParentFragment());
            }
        });
        adapter.setOnItemClickListener(new USBDiskAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, USBDiskContentItem contentItem) {
                if (contentItem.isMedia) {
                    play(contentItem);
                } else {
                    openFolder(contentItem);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A folder page reads its children from the tree already built in USBDiskManager and sends
        // no request.
        if (folder != null) {
            showItems(USBDiskManager.getInstance().getChildren(folder));
            return;
        }
        // A non-empty track list rebuilds the tree for the current speaker; only an empty list
        // leads to a browse request.
        List<AlbumInfo> list = tracks != null ? tracks : UsbTrackHolder.getInstance().getTracks();
        if (!list.isEmpty()) {
            USBDiskManager.getInstance().setRootItems(list);
            showItems(USBDiskManager.getInstance().getRootItems());
        } else {
            loadRoot();
        }
    }

    /** Reads the disk queue from the speaker (or the tree kept for it) when none was given. */
    private void loadRoot() {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        // Without a provider, the empty view shows at once.
        if (provider == null) {
            showItems(null);
            return;
        }
        showLoadingView();
        provider.makeDlnaBrowseUSBDiskRootQueue(new DlnaServiceProvider.UsbContentCallback() {
            @Override
            public void onSuccess(final List<USBDiskContentItem> items) {
                // Posted to the main looper, so the adapter is only changed on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        showItems(items);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                        // A failed browse shows the empty view, and the adapter's current items
                        // are not cleared.
                        showItems(null);
                    }
                });
            }
        });
    }

    private void showItems(List<USBDiskContentItem> items) {
        if (adapter == null) {
            return;
        }
        // A null list leaves the adapter's items as they were but still counts as empty for the
        // empty view.
        if (items != null) {
            adapter.setItems(items);
        }
        adapter.notifyDataSetChanged();
        showEmptyView(rootView, items == null || items.isEmpty());
    }

    private void openFolder(USBDiskContentItem item) {
        // A detached page does not push a sub-folder page.
        if (getActivity() == null) {
            return;
        }
        FragTabMusicUSBDiskRoot page = new FragTabMusicUSBDiskRoot();
        page.setFolder(item);
        FragmentHelper.addFragment(getParentFragment(), page, true);
    }

    /** Plays the disk queue from the track; its queue position is its index in the disk's track list. */
    private void play(USBDiskContentItem item) {
        // The same list order as in onActivityCreated is used. When both the given list and the
        // holder's list are empty, the tracks the tree was built from are searched instead.
        List<AlbumInfo> queue = tracks != null ? tracks : UsbTrackHolder.getInstance().getTracks();
        if (queue.isEmpty()) {
            queue = USBDiskManager.getInstance().getTracks();
        }
        // indexOf matches through AlbumInfo.equals against the queue list; the third track gives
        // index 2. A track that is not found plays from the start.
        int index = queue.indexOf(item.albumInfo);
        if (index < 0) {
            index = 0;
        }
        // Only the queue name and the index are passed; no track list is sent from here.
        PlayQueueHelper.seekQueue(USB_QUEUE, index);
        withWaiting3sShowing();
    }
}
