/*
 * Lists the tracks of the player's USB-disk queue and lets the user play one by position or open
 * its track options. onCreateView inflates the layout once, then runs initView, bindSlots and
 * initUtils in that order, because bindSlots attaches listeners to the adapter and buttons that
 * initView creates. onActivityCreated shows tracks already supplied through setTracks or saved
 * state; otherwise it asks the current DlnaServiceProvider to browse the USB-disk queue, and the
 * result is posted through handler to fill the adapter. Playing a track seeks the USBDiskQueue
 * queue instead of sending the list itself.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.adapter.AlbumInfoAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.utils.ViewUtils3;
import com.galsaza.utils.statusbar.ViewUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Observable;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

/**
 * USB 文件夹
 */
public class FragTabMusicUSBFolder extends FragTabLocBase {
    View header;
    private Button backButton;
    private Button moreButton;
    ListView listView;
    AlbumInfoAdapter adapter;
    TextView titleView = null;
    /**
     * Tracks supplied by setTracks or restored from saved state. In onActivityCreated this field
     * decides whether a browse is needed, and onSaveInstanceState writes it.
     */
    List<AlbumInfo> tracks = null;
    /**
     * Created with the looper of the thread that constructs the fragment; provider callbacks post
     * their UI changes through it.
     */
    Handler handler = new Handler();
    private Resources resources = null;
    View rootView;

    /**
     * 更新主题
     */
    private void updateTheme() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Reads back the list that onSaveInstanceState stored under trackList.
            tracks = (List<AlbumInfo>) savedInstanceState.getSerializable("trackList");
        }
    }

    @Override
    public void initView()
    {
        resources = WAApplication.instance.getResources();
        header = rootView.findViewById(R.id.vheader);

        listView = (ListView) rootView.findViewById(R.id.vlist);
        backButton = (Button) rootView.findViewById(R.id.vback);
        moreButton = (Button) rootView.findViewById(R.id.vmore);
        // The more button is hidden and gets no listener.
        moreButton.setVisibility(View.INVISIBLE);

        adapter = new AlbumInfoAdapter(getActivity());
        adapter.setViewMoreType(AlbumInfoAdapter.ViewMoreType.TYPE_INVISIBLE);
        listView.setAdapter(adapter);
        titleView = (TextView) rootView.findViewById(R.id.vtitle);
        titleView.setText(SkinUtils.getString("mymusic_USB_Disk"));

        initPageView(rootView);
    }

    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(rootView, true);
        ViewUtils3.apply((ViewGroup) rootView);
        updateTheme();
    }

    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back pops the parent fragment's stack, so this page expects to be nested in a
                // parent fragment.
                FragmentHelper.popBackStack(getParentFragment());
            }
        });

        adapter.setItemOptionsListener(new AlbumInfoAdapter.ItemOptionsListener() {

            @Override
            public void onItemOptions(int position, List<AlbumInfo> itemList) {
                // Prepares the options dialog for the tapped track: delete is disabled, favorite
                // and singer are enabled, and the album option is offered only when the album
                // field holds non-blank text.
                setAlbumInfos(itemList, position);
                setDelOption(false);
                setFavoriteOption();
                setSingerOption(true);
                if (itemList.get(position).album != null && itemList.get(position).album.trim().length() != 0) {
                    setAlbumOption(true);
                } else {
                    setAlbumOption(false);
                }
                showDlg(listView);
            }
        });

        adapter.setItemPlayListener(new AlbumInfoAdapter.ItemPlayListener() {
            @Override
            public void onItemPlay(int position, List<AlbumInfo> itemList) {
                // Playback seeks the device's USBDiskQueue to the tapped position. itemList is not
                // sent, so the position has to match the order of the device queue.
                PlayQueueHelper.seekQueue("USBDiskQueue", position);
                withWaiting3sShowing();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Known tracks are shown at once; otherwise the queue is browsed.
        if (tracks != null) {
            adapter.setData(tracks);
            adapter.notifyDataSetChanged();
        } else {
            loadQueue();
        }
    }

    private void loadQueue() {
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        // Without a provider the method returns before the loading view is shown, and the list
        // stays empty.
        if (provider == null) return;

        showLoadingView();

        provider.makeDlnaBrowseUSBDiskQueue(new DlnaServiceProvider.BrowseQueueCallback() {
            @Override
            public void onSuccess(SourceCurrentQueueItem result) {
                // This local list shadows the tracks field, so the result reaches only the
                // adapter.
                final List<AlbumInfo> tracks = result.tracksList;
                if (tracks != null && tracks.size() != 0) {
                    for(AlbumInfo track : tracks)
                    {
                        // Each track is tagged with the USBDiskQueue source type before it is
                        // displayed.
                        track.sourceType = "USBDiskQueue";
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setData(tracks);
                            adapter.notifyDataSetChanged();
                            dismissLoadingView();
                        }
                    });

                } else {
                    // An empty or null result, like a failure, only dismisses the loading view.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingView();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingView();
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused. On later calls it is first removed from its
        // old parent, because a view can have only one parent and adding it again would throw.
        if(rootView == null) {
            rootView = inflater.inflate(
                    R.layout.frag_music_folder_playing_details, null);
        }else{
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under trackList so that onCreate can restore it; a null field stores null.
        outState.putSerializable("trackList", (Serializable) tracks);
    }

    @Override
    public void optionDel() {
        super.optionDel();
        // After the base class handles the delete, removes the entry at the dialog's selected
        // index from the adapter's data and redraws.
        adapter.getData().remove(dlgSongOptions.selectedIndex);
        adapter.notifyDataSetChanged();
    }

    public void setTracks(List<AlbumInfo> tracks) {
        this.tracks = tracks;
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);

        // A fragment-hide menu message triggers a redraw, posted to handler.
        if (data != null && data instanceof MessageMenuObject) {
            if (((MessageMenuObject) data).getType().equals(MessageMenuType.TYPE_FRAGMENT_HIDE)) {
                if (handler != null) {
                    handler.post(new Runnable() // 更新界面
                    {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }
}
