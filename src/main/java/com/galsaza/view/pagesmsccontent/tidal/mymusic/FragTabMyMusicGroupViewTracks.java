/*
 * Shows a Tidal artist page: a header with the artist picture and favorite, preset and play
 * buttons, above a sectioned list of top tracks, albums, EPs and singles, and compilations.
 * onActivityCreated starts four section requests and a favorites lookup. sectionsCallback stores
 * each returned list by its type string and counts responses; when the count reaches the expected
 * total, showSections builds one section item per received list and showWhatsNew posts them to the
 * adapter. The header buttons toggle the favorite through TidalApi, cycle DLNA playback or save a
 * preset. Section clicks push detail, grid or list fragments.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.adapter.tidal.TidalWhatsNewAdapter2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.tidal.TidalWhatsNewMainItem;
import com.galsaza.model.tidal.obervable.MessageBusHub;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.cover.BannerImageHelper;
import com.galsaza.view.pagesmsccontent.cover.BitmapImageHelper;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Registered as an Observer; update reacts to MessageMenuObject events after the base class has
 * handled them.
 */
public class FragTabMyMusicGroupViewTracks extends FragTidalBase implements Observer {
    private Button backButton = null;
    private Button searchButton = null;
    private TextView titleView = null;
    /**
     * Created with the looper of the thread that constructs the fragment; every network callback
     * posts its view changes through this handler instead of touching views directly.
     */
    private Handler handler = new Handler();

    // tracks
    private List<TiDalTracksBaseItem> trackItems = null;
    /**
     * Each section list holds the last successful response for its type. Null means no success has
     * arrived yet, and showSections then leaves that section out.
     */
    private List<TiDalTracksBaseItem> albumItems = null;
    private List<TiDalTracksBaseItem> epsItems = null;
    private List<TiDalTracksBaseItem> compilationItems = null;
    /**
     * Supplies the id used in every request and the name used as title and queue name. When it is
     * null, initView skips the title and header and onActivityCreated shows the empty view instead
     * of loading.
     */
    private TiDalMainBaseItem artist = null;
    private Resources resources = null;

    private View headerView = null;
    private ImageView headerImage = null;
    private Button heartButton = null;
    private Button presetButton = null;
    private Button playButton = null;

    private ListView listView = null;
    private TidalWhatsNewAdapter2 adapter = null;

    /**
     * True when the artist is in the user's favorites; it picks the heart drawable and decides
     * whether a heart click adds or removes.
     */
    private boolean isFavorite = false;
    private TiDalGetUserInfoItem userInfo = null;
    /**
     * The favorites lookup and the bus messages sent after a favorite change only happen when this
     * equals "artists".
     */
    private String itemType = "";
    /**
     * Set as a side effect of containsCurrentArtist to the last favorites list it examined.
     */
    private List<TiDalTracksBaseItem> fetchedTracks = null;
    /**
     * Per instance, reset by loadSections. showSections runs
     * once completedRequests reaches totalRequests.
     */
    private int totalRequests;
    private int completedRequests;

    /**
     * Empty body; initUtils calls it on every onCreateView.
     */
    private void updateTheme() {

    }

    /**
     * Posts through the handler so it can be called from callback threads. STOPPED and
     * PAUSED_PLAYBACK both select the pause drawable and PLAYING selects the play drawable; any
     * other status leaves the icon unchanged.
     */
    private void updatePlayIcon(final String status) {
        handler.post(new Runnable() {
            public void run() {
                if (status.equals("STOPPED")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                } else if (status.equals("PLAYING")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                } else if (status.equals("PAUSED_PLAYBACK")) {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    /**
     * Posts the drawable matching the current isFavorite value, so it must run after isFavorite
     * has been decided.
     */
    private void updateHeartIcon() {
        if (handler == null)
            return;
        handler.post(new Runnable() {
            public void run() {
                if (isFavorite) {
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                } else {
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
                }
            }
        });
    }

    /**
     * One listener serves the top bar and the header buttons; it tells them apart by comparing the
     * clicked view with the stored button references.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Closes any loading dialog before leaving so it does not stay over the previous
                // page.
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                FragmentUtils.popTop(getActivity());
            } else if (v == searchButton) {
                FragTiDalSearchMain f = new FragTiDalSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                // Tells the fragment helper that this page is now covered by the search page.
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicGroupViewTracks.this);
            } else if (v == presetButton) {
                openPresetAlbums();
            } else if (v == playButton) {
                togglePlayback();
            } else if (v == heartButton) {
                if (isFavorite)
                    removeFavorite();
                else
                    addFavorite();
            }
        }
    };

    /**
     * If the device's current track belongs to this artist's top tracks, cycles its state: STOPPED
     * or PAUSED_PLAYBACK becomes play, PLAYING becomes pause. Otherwise it starts the artist's
     * tracks from index 0. With no current device nothing happens.
     */
    private void togglePlayback() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null)
            return;

        DeviceInfoExt devInfoExt = device.devInfoExt;
        if (isCurrentArtistPlaying()) {
            String status = devInfoExt.getDlnaPlayStatus();

            if (status.equals("STOPPED")) {
                DlnaServiceProvider dlnaSvr = WAApplication.instance.getOrCreateCurrentProvider();
                if (dlnaSvr == null)
                    return;
                dlnaSvr.makeDlnaPlay();
                status = "PLAYING";
            } else if (status.equals("PLAYING")) {
                DlnaServiceProvider dlnaSvr = WAApplication.instance.getOrCreateCurrentProvider();
                if (dlnaSvr == null)
                    return;
                dlnaSvr.makeDlnaPause();
                status = "PAUSED_PLAYBACK";
            } else if (status.equals("PAUSED_PLAYBACK")) {
                DlnaServiceProvider dlnaSvr = WAApplication.instance.getOrCreateCurrentProvider();
                if (dlnaSvr == null)
                    return;
                dlnaSvr.makeDlnaPlay();
                status = "PLAYING";
            }

            // Writes the expected status locally right away so the icon changes without waiting
            // for the device to report. A status outside the three handled ones is written back
            // unchanged.
            devInfoExt.setDlnaPlayStatusByLocal(status);
            updatePlayIcon(status);
        } else {
            playArtistTracks(0);
        }
    }

    /**
     * Shows the optional loading dialog, arms a fallback dismissal and sends the delete request;
     * removeFavoriteCallback finishes the work.
     */
    private void removeFavorite() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        // Closes the dialog after 15 seconds even if no callback ever arrives; a callback that
        // arrives first closes it itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);
        showEmptyView(false);
        // The numeric artist id becomes a string by concatenation with an empty string.
        String artistId = "" + artist.id;

        TidalApi.deleteFavorite(userInfo.userId, "artists", artistId, userInfo.sessionId, removeFavoriteCallback);
    }

    /**
     * Same sequence as removeFavorite, but sends an add request that addFavoriteCallback
     * completes.
     */
    private void addFavorite() {
        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);
        showEmptyView(false);
        TidalApi.addFavorite(userInfo.userId, "artists", "artistId", "" + artist.id, userInfo.sessionId, addFavoriteCallback);
    }

    /**
     * On success it sends a Type_My_Music_Artist bus message (only when the activity is still
     * attached), flips isFavorite and shows a toast, all on the handler thread.
     */
    private TidalApi.FavoriteCallback removeFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(String data) {
            if (handler == null)
                return;

            handler.post(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        MessageItem m = null;
                        if (itemType.equals("artists"))
                            m = new MessageItem(MessageType.Type_My_Music_Artist);
                        MessageBusHub.getInstance().sendMessage(m);
                    }

                    // Flips instead of setting false, so it relies on isFavorite having been true
                    // when the removal started.
                    isFavorite = !isFavorite;
                    heartButton.setBackgroundResource(R.drawable.select_icon_heart);
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Delete_success"));
                }
            });
        }

        // On failure isFavorite and the icon stay as they were; only the dialog is closed and a
        // failure toast is shown.
        @Override
        public void onFailure(Throwable throwable) {
            if (handler == null)
                return;

            handler.post(new Runnable() {
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Delete_fail"));
                }
            });
        }
    };

    /**
     * Mirrors removeFavoriteCallback: bus message, flip of isFavorite, selected heart drawable and
     * success toast; failure keeps the state and shows a failure toast.
     */
    private TidalApi.FavoriteCallback addFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onSuccess(String data) {
            if (handler == null)
                return;

            handler.post(new Runnable() {
                public void run() {
                    if (getActivity() != null) {
                        MessageItem m = null;
                        if (itemType.equals("artists"))
                            m = new MessageItem(MessageType.Type_My_Music_Artist);

                        MessageBusHub.getInstance().sendMessage(m);
                    }

                    isFavorite = !isFavorite;
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_successfully"));
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable) {
            if (handler == null)
                return;

            handler.post(new Runnable() {
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("tidal_Added_failed"));
                }
            });
        }
    };

    /**
     * Receives the user's favorite artists; on the handler thread it decides isFavorite by looking
     * for this artist's id and then refreshes the heart.
     */
    TidalApi.TidalTracksCallback favoriteTracksCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String type, int page, final List<TiDalTracksBaseItem> items) {
            if (handler == null)
                return;
            handler.post(new Runnable() {
                public void run() {

                    isFavorite = containsCurrentArtist(items);
                    updateHeartIcon();
                }
            });
        }

        @Override
        public void onFailure(Throwable throwable) {
            // On failure the heart is drawn from whatever isFavorite already holds, which starts
            // as false.
            updateHeartIcon();
        }
    };

    /**
     * Shared by all four section requests; the type argument says which section a response belongs
     * to.
     */
    TidalApi.TidalTracksCallback sectionsCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(final String type, final int page, final List<TiDalTracksBaseItem> items) {

            // Counted before the handler check so that every response, even one ignored here,
            // moves completedRequests toward totalRequests.
            ++completedRequests;
            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }
            // The type strings must match those passed in loadSections exactly, including the
            // mixed-case "Tracks". A response with any other type is counted but stored nowhere.
            if (type.equals("Tracks"))
                trackItems = items;
            else if (type.equals("ALBUMS"))
                albumItems = items;
            else if (type.equals("EPSANDSINGLES"))
                epsItems = items;
            else if (type.equals("COMPILATIONS"))
                compilationItems = items;

            // Rebuild the sections once the response count reaches the expected total.
            if (completedRequests >= totalRequests)
                showSections();
        }

        @Override
        public void onFailure(Throwable throwable) {
            // A failure is counted but never calls showSections; it only closes the dialog and
            // shows the empty view when the adapter has no data yet.
            ++completedRequests;
            if (handler == null) {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (FeatureFlags.useSpecialLoadingDialog) {
                        dismissMusicSourceSpecialDialog();
                    }

                    if (adapter == null)
                        return;

                    // Keeps an already built list visible; the empty view appears only when no
                    // section data was ever set.
                    if (adapter.getData() != null && adapter.getData().size() > 0) {
                        showEmptyView(false);
                    } else {
                        showEmptyView(true);
                    }
                }
            });
        }
    };

    /**
     * Does nothing until top tracks have arrived. It converts them to AlbumInfo, skipping tracks
     * whose conversion returns null, and hands a PresetModeItem to doPresetAlbums.
     */
    private void openPresetAlbums() {
        if (trackItems != null && trackItems.size() > 0) {
            List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
            int count = trackItems.size();
            for (int k = 0; k < count; ++k) {
                AlbumInfo a = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(k));
                if (a != null) {
                    albums.add(a);
                }
            }

            // Page 0 with 50 items, the same range as the top-tracks request and the playback URL.
            String url = TidalUrlBuilder.getArtistTracksUrl("artists", "" + artist.id, 0, 50);
            String title = artist.name;

            PresetModeItem item = new PresetModeItem();
            item.activity = getActivity();
            item.parent = listView;
            item.search_id = 0L;
            item.searchUrl = url;
            item.title = title;
            item.search_page = 0;
            item.page_count = 0;
            // The preset cover is taken from the first converted track.
            item.strImgUrl = albums.get(0).albumArtURI;
            item.albumlist = albums;
            // Appends the local time to the artist name, giving each saved queue its own name.
            item.queueName = title + PresetModeItem.getLocalFormatTime();
            item.sourceType = "Tidal";
            item.isRadio = false;

            doPresetAlbums(item);
        }
    }

    /**
     * Returns null when the fragment is detached. The caller must have a non-null artist, because
     * the picture request reads its id.
     */
    private View createHeaderView() {
        if (getActivity() == null)
            return null;

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View header = inflater.inflate(R.layout.item_album_header_001, null);
        // Height is two fifths of menuWidth; a menuWidth of 1080 gives a 1080 by 432 header.
        header.setLayoutParams(new AbsListView.LayoutParams(WAApplication.instance.menuWidth, WAApplication.instance.menuWidth * 2 / 5));

        headerImage = (ImageView) header.findViewById(R.id.vcontent_header_img);
        heartButton = (Button) header.findViewById(R.id.vheart);
        presetButton = (Button) header.findViewById(R.id.vpreset);
        playButton = (Button) header.findViewById(R.id.vplay);
        if (FeatureFlags.hidePresetButton) {
            if (presetButton != null)
                presetButton.setVisibility(View.INVISIBLE);
        }

        // The default picture stays in place until the picture request answers.
        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        // Fetches the picture URL asynchronously. On success the URL is stored on the artist and
        // loaded into the header; on failure the default picture is set again.
        TidalApi.getArtistPicture("" + artist.id, new TidalApi.FavoriteCallback() {
            @Override
            public void onSuccess(final String imgUrl) {
                if (handler == null)
                    return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        artist.imgUrl = imgUrl;
                        loadArtistImage(imgUrl);
                    }
                });
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (handler == null)
                    return;

                handler.post(new Runnable() {
                    public void run() {
                        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
                    }
                });
            }
        });

        // Shown by default and then hidden again when hideFavoriteButton is set. INVISIBLE keeps
        // its layout space.
        heartButton.setVisibility(View.VISIBLE);

        if (FeatureFlags.hideFavoriteButton) {
            heartButton.setVisibility(View.INVISIBLE);
        }

        heartButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        return header;
    }

    /**
     * pos indexes the converted list, which is shorter than trackItems when some conversions
     * return null. Nothing happens while no top tracks have arrived.
     */
    private void playArtistTracks(int pos) {
        if (trackItems != null && trackItems.size() > 0) {
            int count = trackItems.size();
            List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
            for (int k = 0; k < count; ++k) {
                AlbumInfo a = TiDalTracksBaseItem.covert2AlbumInfo(trackItems.get(k));
                if (a != null) {
                    albums.add(a);
                }
            }
            String title = titleView.getText().toString();
            String url = TidalUrlBuilder.getArtistTracksUrl("artists", "" + artist.id, 0, 50);
            SourceItemBase sourceItem = new SourceItemBase();
            sourceItem.Name = title;
            sourceItem.Source = "Tidal";
            sourceItem.SearchUrl = url;
            sourceItem.isRadio = false;
            // This local variable shadows the field: playback uses the current Tidal user, while
            // the favorite calls use the user looked up for selectedUUID.
            TiDalGetUserInfoItem userInfo = TidalUserManager.getInstance().getCurrentUser();
            // The queue is marked as logged in, with the user id, only when the user's msg equals
            // "Auto_Define"; every other case, including no user, gives isLogin 0.
            if (userInfo != null && userInfo.msg != null && userInfo.msg.equals("Auto_Define")) {
                sourceItem.isLogin = 1;
                sourceItem.userID = userInfo.userId;
            } else
                sourceItem.isLogin = 0;

            PlayQueueHelper.playQueueWindow(sourceItem, albums, pos);
            // Shows the waiting indicator after the queue is handed over.
            withWaiting3sShowing();
        }
    }

    /**
     * Loads the bitmap at menuWidth by the width_150 dimension, with memory caching on and the
     * source cached on disk. The default picture is the placeholder and also the fallback on
     * error.
     */
    private void loadArtistImage(String imgUrl) {
        ImageLoadConfig.OverrideSize size = new ImageLoadConfig.OverrideSize(WAApplication.instance.menuWidth, (int) getResources().getDimension(R.dimen.width_150));
        ImageLoadConfig
                .Builder builder = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setSkipMemoryCache(false).setAsBitmap(true).setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_017).setErrorResId(R.drawable.sourcemanage_tidalhome_017)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setSize(size);
        ImageLoadConfig c = builder.build();
        GlideMgtUtil.loadBitmap(getContext(), imgUrl, c, new BitmapLoadingListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapImageHelper.setImageBitmap(headerImage, bitmap);
            }

            @Override
            public void onError() {
                BannerImageHelper.setDefaultImage(headerImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
            }
        });
    }

    /**
     * True only when one top track matches the device's current album info on title, album and
     * artist together. It returns false with no device or no tracks yet. Each track is read as an
     * AlbumInfo, which the assignment shows is its supertype.
     */
    private boolean isCurrentArtistPlaying() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device == null)
            return false;

        boolean found = false;
        DeviceInfoExt devInfoExt = device.devInfoExt;
        List<TiDalTracksBaseItem> items = trackItems;
        if (items == null)
            return false;
        for (int k = 0; k < items.size(); ++k) {
            AlbumInfo ai = items.get(k);
            if (devInfoExt.albumInfo.title.equals(ai.title) && devInfoExt.albumInfo.album.equals(ai.album)
                    && devInfoExt.albumInfo.artist.equals(ai.artist)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Looks for an item whose Singer_ID equals the artist id and stops at the first match. A null
     * list gives false, and so does any itemType other than "artists".
     */
    private boolean containsCurrentArtist(List<TiDalTracksBaseItem> items) {
        fetchedTracks = items;
        if (items == null)
            return false;

        boolean found = false;
        int counter = fetchedTracks.size();

        int k = 0;
        for (k = 0; k < counter; ++k) {
            TiDalTracksBaseItem item = fetchedTracks.get(k);
            if (itemType.equals("artists") && artist.id == item.Singer_ID) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Updates the play icon only once top tracks exist: it shows the device status when this
     * artist is playing and the STOPPED drawable otherwise. It then redraws the list if the
     * adapter exists.
     */
    public void refreshViews() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (trackItems != null && trackItems.size() > 0) {
            if (device == null)
                return;
            DeviceInfoExt devInfoExt = device.devInfoExt;

            if (isCurrentArtistPlaying())
                updatePlayIcon(devInfoExt.getDlnaPlayStatus());
            else
                updatePlayIcon("STOPPED");
        }

        if (adapter == null)
            return;

        adapter.notifyDataSetChanged();
    }

    /**
     * cview can be reused across onCreateView calls, so this runs again on each view creation; it
     * builds a new adapter every time.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        backButton = (Button) cview.findViewById(R.id.vback);
        titleView = (TextView) cview.findViewById(R.id.vtitle);
        searchButton = (Button) cview.findViewById(R.id.vmore);
        searchButton.setVisibility(View.VISIBLE);
        initPageView(cview);

        listView = (ListView) cview.findViewById(R.id.vlist);

        if (artist != null) {
            titleView.setText(artist.name);
        }

        setEmptyText(cview, SkinUtils.getString("tidal_NO_Result"));
        showEmptyView(false);

        // The headerView check keeps a reused list from getting a second header.
        if (headerView == null && artist != null) {
            headerView = createHeaderView();
            listView.addHeaderView(headerView);
        }
        // Resolves the user for selectedUUID; addFavorite, removeFavorite and loadFavoriteTracks
        // read userId and sessionId from it.
        userInfo = TidalUserManager.getInstance().getUserInfo(selectedUUID);
        adapter = new TidalWhatsNewAdapter2(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Must run after initView, because it attaches listeners to the adapter that initView creates.
     */
    @Override
    public void bindSlots() {
        searchButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        adapter.setSectionItemListener(new TidalWhatsNewAdapter2.SectionItemListener() {
            @Override
            public void onItemClick(int pos, String type) {
                FragTabMyMusicTracksDetail f = new FragTabMyMusicTracksDetail();
                TiDalTracksBaseItem item = new TiDalTracksBaseItem();

                // Type names are compared without regard to case. A type outside the three album
                // kinds, such as "Tracks", sends a new empty item to the detail page.
                if (type.toUpperCase().equals("ALBUMS".toUpperCase())) {
                    item = albumItems.get(pos);
                    // For album-kind sections the album id is carried in song_id, so it is copied
                    // into album_id before the item opens the album's tracks.
                    item.album_id = item.song_id;
                } else if (type.toUpperCase().equals("EPSANDSINGLES".toUpperCase())) {
                    item = epsItems.get(pos);
                    item.album_id = item.song_id;
                } else if (type.toUpperCase().equals("COMPILATIONS".toUpperCase())) {
                    item = compilationItems.get(pos);
                    item.album_id = item.song_id;
                }

                f.initData(item, type, false, true);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicGroupViewTracks.this);
            }

            @Override
            public void onMoreClick(int pos, TidalWhatsNewMainItem item) {
                // The grid page receives a one-element list holding this artist, the page title
                // and the tapped section's type.
                FragTabMyMusicGridViewTracks f = new FragTabMyMusicGridViewTracks();
                f.setMainItems(Arrays.asList(artist), titleView.getText().toString(), item.mTrackType);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicGroupViewTracks.this);
            }
        });
        // Handles "more" from a list section, the play button of a section and a per-track menu.
        adapter.setSectionActionListener(new TidalWhatsNewAdapter2.SectionActionListener() {
            @Override
            public void onListMoreClick(int pos, TidalWhatsNewMainItem item) {
                FragTabMyMusicListViewTracks f = new FragTabMyMusicListViewTracks();
                f.setItems(Arrays.asList(artist), titleView.getText().toString(), item.mTrackType);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, f, true);
                FragmentUtils.onFragmentShown(getActivity(), FragTabMyMusicGroupViewTracks.this);
            }

            @Override
            public void onPlayClick(int pos, String type) {
                // Always plays from the top tracks, whatever section type was tapped.
                playArtistTracks(pos);
            }

            // Converts the tapped section's tracks and opens the track menu at pos, with delete
            // turned off and the singer and album entries turned on.
            @Override
            public void onItemMenuClick(int pos, List<TiDalTracksBaseItem> tracks) {
                if (tracks != null && tracks.size() > 0) {
                    int count = tracks.size();
                    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
                    for (int k = 0; k < count; ++k) {
                        AlbumInfo a = TiDalTracksBaseItem.covert2AlbumInfo(tracks.get(k));
                        if (a != null) {
                            albums.add(a);
                        }
                    }

                    setAlbumInfos(albums, pos);
                    setDelOption(false);
                    setFavoriteOption();
                    setTidalInherit(true);
                    setSingerOption(true);
                    setAlbumOption(true);
                    showDlg(listView);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs a non-null artist. It shows the optional dialog with the same 15-second fallback as
     * the favorite actions, then sends four requests that all report to sectionsCallback.
     */
    private void loadSections() {
        if (artist == null)
            return;

        if (FeatureFlags.useSpecialLoadingDialog) {
            progItem.cxt = getActivity();
            progItem.message = "";
            progItem.visible = true;
            progItem.bNavigationBackClick = true;
            progItem.bAutoDefineDialog = true;
            showMusicSourceSpecialLoadingDialog(progItem);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FeatureFlags.useSpecialLoadingDialog) {
                    dismissMusicSourceSpecialDialog();
                }
            }
        }, 15000);
        showEmptyView(false);

        // Both counters are reset before any request goes out, so showSections waits for the
        // responses of this round.
        completedRequests = 0;
        totalRequests = 4;
        // Tracks ask for 320x320 images and the album kinds for 160x160; each request is page 0
        // with 50 items.
        TidalApi.getArtistTopTracks("artists", "" + artist.id, "320x320", "Tracks", 0, 50, sectionsCallback);
        TidalApi.getArtistAlbums("artists", "" + artist.id, "160x160", "ALBUMS", 0, 50, sectionsCallback);
        TidalApi.getArtistAlbums("artists", "" + artist.id, "160x160", "EPSANDSINGLES", 0, 50, sectionsCallback);
        TidalApi.getArtistAlbums("artists", "" + artist.id, "160x160", "COMPILATIONS", 0, 50, sectionsCallback);
    }

    /**
     * Hands the list to the adapter on the handler thread and then refreshes the play icon, so
     * callers may come from any thread.
     */
    private void showWhatsNew(final List<TidalWhatsNewMainItem> items) {
        if (handler == null)
            return;

        handler.post(new Runnable() {
            public void run() {
                adapter.setData(items);
                adapter.notifyDataSetChanged();
                refreshViews();
            }
        });
    }

    /**
     * Fetches the first 100 favorite artists of the user; favoriteTracksCallback then decides
     * isFavorite.
     */
    private void loadFavoriteTracks() {
        if (handler == null)
            return;
        handler.post(new Runnable() {
            public void run() {
                // for artists, still need the favorite tracks to check favorited artists.
                if (itemType.equals("artists"))
                    TidalApi.getFavorites(userInfo.userId, "artists", userInfo.sessionId, "320x214", 0, 100, favoriteTracksCallback);
            }
        });
    }

    /**
     * Adds the sections in a fixed order of tracks, albums, EPs and singles, and compilations, one
     * section for each list that is not null.
     */
    private void showSections() {
        List<TidalWhatsNewMainItem> items = new ArrayList();

        if (trackItems != null) {
            TidalWhatsNewMainItem itemTracks = new TidalWhatsNewMainItem();
            // The tracks section shows 3 entries; the album-kind sections below show 4.
            itemTracks.mShowNum = 3;
            itemTracks.mTrackType = "Tracks";
            itemTracks.mCurrList.addAll(trackItems);
            items.add(itemTracks);
        } else {
            // Without top tracks the header is removed, since its play and preset buttons work
            // only on those tracks.
            if (headerView != null)
                listView.removeHeaderView(headerView);
        }

        if (albumItems != null) {
            TidalWhatsNewMainItem itemAlbums = new TidalWhatsNewMainItem();
            itemAlbums.mShowNum = 4;
            itemAlbums.mTrackType = "ALBUMS";
            itemAlbums.mCurrList.addAll(albumItems);
            items.add(itemAlbums);
        }

        if (epsItems != null) {
            TidalWhatsNewMainItem itemEps = new TidalWhatsNewMainItem();
            itemEps.mShowNum = 4;
            itemEps.mTrackType = "EPSANDSINGLES";
            itemEps.mCurrList.addAll(epsItems);
            items.add(itemEps);
        }

        if (compilationItems != null) {
            TidalWhatsNewMainItem itemCompilations = new TidalWhatsNewMainItem();
            itemCompilations.mShowNum = 4;
            itemCompilations.mTrackType = "COMPILATIONS";
            itemCompilations.mCurrList.addAll(compilationItems);
            items.add(itemCompilations);
        }

        // Posts the sections and then closes the dialog, ending the loading round.
        showWhatsNew(items);
        if (FeatureFlags.useSpecialLoadingDialog) {
            dismissMusicSourceSpecialDialog();
        }
    }

    /**
     * Loading starts here and not in onCreateView, so returning to a reused view does not send the
     * requests again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (artist != null) {
            loadSections();
            loadFavoriteTracks();
        } else {
            showEmptyView(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null) {
            cview = inflater.inflate(R.layout.frag_tidal_mymusic_viewgroup_tracks, null);
        } else {
            // A reused root view may still be attached to its old container, and Android refuses
            // to add a view that already has a parent, so it is detached first.
            if (cview.getParent() != null) {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        // initView must come before bindSlots, which uses the views and the adapter it creates.
        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void initUtils() {
        updateTheme();
    }

    /**
     * When a fragment-hide message arrives, the adapter's current data is posted again, which also
     * refreshes the play icon through refreshViews.
     */
    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof MessageMenuObject) {
            MessageMenuObject message = (MessageMenuObject) arg;
            MessageMenuType type = message.getType();
            if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                if (adapter != null)
                    showWhatsNew(adapter.getData());
            }
        }
    }
}
