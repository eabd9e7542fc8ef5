/*
 * Shows one favorite playlist as a header with artwork, title and shuffle button above its song
 * list. setPlaylist must be called before the view is created, because initView, addHeader and
 * initUtils read the playlist. Header text, artwork and songs are filled only when the playlist is
 * a MyMusicContentBean. Tapping a song plays the whole list from that position through playQueue,
 * while the adapter's other callback opens the song's action popup through openContent. The list
 * is redrawn on play-status AlbumMessages and on queue, source and metadata notifications from
 * LPDeviceObserverManager.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.lib.app.AppContext;
import com.common.util.KeyboardUtils2;
import com.vifa.home.R;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.adapter.recentlyplayed.FavoriteSongAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.utils.statusbar.ViewUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class FragFavoritePlaylistDetails extends FragFavoriteBase implements Observer, LPDeviceMediaInfoObservable {
    private final String tag = FragFavoritePlaylistDetails.class.getSimpleName();
    private View rootView;
    private Button backButton;
    private RecyclerView recyclerView;
    private FavoriteSongAdapter adapter;
    private ContentBean playlist;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private ImageView icon1View, icon2View, icon3View, icon4View;
    private TextView moreView;
    private TextView shuffleView;


    @Override
    public void bindSlots() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentHelper.popBackStack(getParentFragment());
            }
        });


        // Starts the playlist at a random entry; for example, nextInt(5) picks 0 to 4 for five
        // songs. It then sets loop mode 2 on the current DLNA provider and records the same mode
        // on the current device. A single song, or an empty list, plays from index 0. If no
        // provider exists, the queue still plays but the mode is left as it was.
        shuffleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playlist instanceof MyMusicContentBean) {
                    if (playlist instanceof MyMusicContentBean) {
                        MyMusicContentBean mc = (MyMusicContentBean) playlist;
                        Random rand = new Random();
                        if (mc.getContentBeans().size() > 1) {
                            // nextInt needs a positive bound, hence the size check
                            int len = rand.nextInt(mc.getContentBeans().size());
                            playQueue(mc.getContentBeans(), len, playlist.getTrackName());
                        } else {
                            playQueue(mc.getContentBeans(), 0, playlist.getTrackName());
                        }
                        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                        if (provider == null) {
                            return;
                        }
                        provider.makeDlnaSetQueueLoopMode(2);

                        DeviceItem device = WAApplication.instance.currentDevice;
                        if (device != null) {
                            // Stores the same mode in the current device's info so the app's copy
                            // matches what was sent to the player; this is skipped when no device
                            // is selected.
                            device.devInfoExt.setDlnaPlayModeByLocal(2);
                        }

                    }
                }

            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WAApplication.instance.showToast(getActivity(), true, "More");
            }
        });

        // The list callback uses the playlist's track name as the queue's source name, so playlist
        // must be set by the time a song is tapped.
        adapter.setOnItemClickListener(new FavoriteSongAdapter.OnSongClickListener() {
            @Override
            public void onItemClick(ContentBean contentBean) {
                openContent(contentBean);
            }

            @Override
            public void onListItemClick(List<ContentBean> queue, int index) {
                playQueue(queue, index, playlist.getTrackName());
            }
        });
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private String filter = "";


    /**
     * Inflated against the RecyclerView for its layout params but not attached, because the
     * adapter adds it as a header. Exactly four images fill the 2x2 grid and hide the single icon.
     * Any other non-empty count, for example six, shows only images.get(0) in the single icon. A
     * null or empty list leaves the layout's default icon state.
     */
    private void addHeader(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fav_playlist_details_header, recyclerView, false);
        iconView = headerView.findViewById(R.id.playlist_details_icon);
        titleView = headerView.findViewById(R.id.playlist_details_title);
        subtitleView = headerView.findViewById(R.id.playlist_details_subtitle);
        shuffleView = headerView.findViewById(R.id.playlist_details_shuffle);
        moreView = headerView.findViewById(R.id.playlist_details_more);
        icon1View = headerView.findViewById(R.id.vicon1);
        icon2View = headerView.findViewById(R.id.vicon2);
        icon3View = headerView.findViewById(R.id.vicon3);
        icon4View = headerView.findViewById(R.id.vicon4);

        if (playlist instanceof MyMusicContentBean) {
            MyMusicContentBean content = (MyMusicContentBean) playlist;
            List<String> images = ((MyMusicContentBean) playlist).getImages();
            if (images != null) {
                if (images.size() == 4) {
                    iconView.setVisibility(View.GONE);
                    if (icon1View != null)
                        GlideLoader.load(AppContext.context, icon1View, images.get(0), R.mipmap.lpms_playlist_default, null);
                    if (icon2View != null)
                        GlideLoader.load(AppContext.context, icon2View, images.get(1), R.mipmap.lpms_playlist_default, null);
                    if (icon3View != null)
                        GlideLoader.load(AppContext.context, icon3View, images.get(2), R.mipmap.lpms_playlist_default, null);
                    if (icon4View != null)
                        GlideLoader.load(AppContext.context, icon4View, images.get(3), R.mipmap.lpms_playlist_default, null);
                } else {
                    if (images.size() > 0) {
                        iconView.setVisibility(View.VISIBLE);
                        GlideLoader.load(AppContext.context, iconView, images.get(0), R.mipmap.lpms_playlist_default, null);
                    }
                }
            }
            titleView.setText(content.getTrackName());
            subtitleView.setText(content.getTrackArtist());
        }
        // initView builds a new adapter on every view creation, so the header is added once per
        // adapter even when the root view is reused.
        adapter.addHeaderView(headerView);
    }

    @Override
    public void initUtils() {
        ViewUtils.fitStatusBar(rootView, true);
        // For any other playlist type the adapter keeps no songs, so only the header shows.
        if (playlist instanceof MyMusicContentBean) {
            MyMusicContentBean content = (MyMusicContentBean) playlist;
            adapter.setData(content.getContentBeans());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // initView runs on every onCreateView, so these lookups and the new adapter always refer
        // to the current root view.
        backButton = rootView.findViewById(R.id.vback);
        recyclerView = rootView.findViewById(R.id.vrv);
        adapter = new FavoriteSongAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        addHeader(recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and removed in onDestroy, so media notifications keep arriving while the
        // view is torn down and recreated.
        LPDeviceObserverManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_fav_playlist_details, null);
        } else if (rootView.getParent() != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            group.removeView(rootView);
        }

        initView();
        bindSlots();
        initUtils();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LPDeviceObserverManager.getInstance().unregister(this);
    }

    public void setPlaylist(ContentBean playlist) {
        // Stores the reference only; the page is not rebuilt, so calling this after the view
        // exists changes nothing until the next onCreateView.
        this.playlist = playlist;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AlbumMessage) {
            if (((AlbumMessage) data).getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

    }





    /**
     * The three notification types listed trigger the same adapter refresh, posted through
     * KeyboardUtils2.post instead of run inside the callback; other types are ignored.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void updateMediaInfo(LPNotification lpNotification) {
        if (lpNotification.getType() == LPNotificationType.CURRENT_QUEUE_CHANGED) {
            KeyboardUtils2.post(() -> {
                refreshAdapter();
            });
        }else if (lpNotification.getType() == LPNotificationType.TRACK_SOURCE_CHANGED) {
            KeyboardUtils2.post(() -> {
                refreshAdapter();
            });
        }else if (lpNotification.getType() == LPNotificationType.META_DATA_CHANGED) {
            KeyboardUtils2.post(() -> {
                refreshAdapter();
            });
        }
    }
}
