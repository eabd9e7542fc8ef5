/*
 * Shows the detail page of one podcast: a blurred header image and text info, three short rows
 * (other episodes, similar podcasts, podcasts in the same family), a track list and an album grid,
 * plus play, preset, favourite and navigation buttons. The caller must pass the item through
 * setPodcastData before the view is built, since initView and the loaders read radioItem straight
 * away. onActivityCreated starts the track, album and favourite loads, and onResume starts the
 * three row loads. Their callbacks fill fields of this class, and the static counters decide when
 * refreshLists may show the track and album sections. Play state is read from the current device,
 * both on demand and when AlbumInfoManager, observed between onCreate and onDestroy, sends a
 * play-status message.
 */
package com.galsaza.view.pagesmsccontent.radionet;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.adapter.tidal.GenresGridAdapter;
import com.galsaza.adapter.tidal.TidalTracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioCategory;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;
import com.galsaza.view.pagesmsccontent.tidal.FragTiDalMain;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabOtherAlbumsMoreInfo;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.StatusBarUtils;
import com.skin.SkinUtils;
import config.FeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.c.a.a.QueueXmlBuilder;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;

/**
 * Implements Observer so that update() receives menu and album messages. It relies on inherited
 * helpers such as showLoadingView, initPageView, showDlg and doPresetAlbums.
 */
public class FragPodcastDetail extends FragTabRadioNetBase implements Observer
{
    private Button backButton = null;
    private Button moreButton = null;
    private TextView titleView = null;
    private LinearLayout tabHostLayout = null;
    /**
     * Created with the fragment, so it is bound to the looper of the creating thread. Posted UI
     * updates and the timed loading-view dismissals all run there.
     */
    private Handler handler = new Handler();
    private TidalTracksAdapter trackAdapter = null;
    /**
     * The podcast on show, set by setPodcastData. It is cast to AlbumInfo in many places to read
     * its id, title, album id and album art.
     */
    private RadioItem radioItem= null;
    /**
     * Item kind as passed by the caller, such as "albums" or "playlists". It is sent as the track
     * request type and decides whether the track list is editable.
     */
    private String itemType = "";
    private Resources resources = null;
    /**
     * Set from the favourites list in loadFavoriteState and flipped by each successful add or
     * remove. It picks which of the two favourite actions the heart button runs.
     */
    private boolean isFavorite = false;
    /**
     * Last favourites list checked by isInFavoriteList.
     */
    private List<RadioItem> lastSearchList = null;
    private View headerView = null;
    private ImageView headerImage = null;
    private ImageView smallHeaderImage = null;
    private TextView stationTitle;
    private TextView stationContent;
    private RadioItemAdapter similarAdapter;
    private RadioItemAdapter familyAdapter;
    ScrollView scrollView;
    private TextView infoLine1;
    private TextView infoLine2;
    private TextView infoLine3;
    private TextView seeAllEditors;
    private TextView seeAllSimilar;
    private TextView seeAllFamily;
    private TextView emptyEditors;
    private TextView emptySimilar;
    private TextView emptyFamily;
    private LinearLayout contentLayout;

    private Button heartButton = null;
    private Button presetButton = null;
    private Button playButton = null;
    private ExpendListView tracksListView = null;

    private GenresGridAdapter albumsAdapter = null;
    private LinearLayout albumsContainer = null;
    private TextView albumsHeading = null;
    private TextView tracksHeading;
    private TextView similarHeading;
    private TextView familyHeading;
    private TextView moreAlbumsButton = null;
    private ExpendGridView albumsGrid = null;

    private List<TiDalTracksBaseItem> otherAlbums = null;
    private List<TiDalTracksBaseItem> trackList = null;

    private ExpendListView stationList1;
    private ExpendListView stationList2;
    private ExpendListView stationList3;

    private RadioItemAdapter editorsAdapter = null;
    Activity activity;
    RadioNetLoader requester;
    /**
     * Preview lists hold at most the first three items shown in each row; when cut with subList
     * they are views over the full lists below. The full lists feed the matching See-all pages.
     */
    private List<RadioItem> editorsPreview = new ArrayList<RadioItem>();
    private List<RadioItem> similarPreview = new ArrayList<RadioItem>();
    private List<RadioItem> familyPreview = new ArrayList<RadioItem>();
    private List<RadioItem> editorsList = new ArrayList<RadioItem>();
    private List<RadioItem> similarList2 = new ArrayList<RadioItem>();
    private List<RadioItem> familyList2 = new ArrayList<RadioItem>();
    /**
     * Page number passed to fetchTrackList; nothing in this class changes it from 0. Being static,
     * it is shared by every instance.
     */
    private static int pageIndex = 0;
    // Number of responses awaited before the track and album lists are refreshed, and the number received so far.
    private static int expectedCount = 0;
    /**
     * Both counters are static, so all instances of this page share them. setPodcastData resets
     * them to 2 and 0, and that also happens when a nested podcast page is opened from this one.
     */
    private static int completedCount = 0;

    /**
     * Fills the first row from the editors' picks request issued in onResume. Success and failure
     * both advance completedCount.
     */
    RadioNetLoader.RadioLoadCallback editorsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onSuccess(String url, int row, List<RadioItem> array) {
            completedCount ++;
            if (handler == null) {
                return;
            }

            // The full list is kept for See all while the row shows at most three items; for
            // example, five results give a preview of items 0 to 2.
            editorsList = array;
            if (array.size() > 3) {
                editorsPreview = array.subList(0, 3);
            }
            else {
                editorsPreview = array;
            }

            // Every episode gets this podcast's title as streamTitle, the field isCurrentlyPlaying
            // compares with the device's title.
            for (RadioItem item : editorsList) {
                item.streamTitle = ((AlbumInfo)radioItem).title;
            }

            editorsAdapter.setItems(editorsPreview);
            editorsAdapter.notifyDataSetChanged();

            // An empty result hides See all and shows the row's empty text instead. INVISIBLE,
            // unlike GONE, keeps the link's space in the layout.
            if(editorsPreview.size() == 0) {
                seeAllEditors.setVisibility(View.INVISIBLE);
                emptyEditors.setVisibility(View.VISIBLE);
            }
            else {
                seeAllEditors.setVisibility(View.VISIBLE);
                emptyEditors.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoaded(String url, int row, int offset, List<RadioItem> array) {

        }

        @Override
        public void onFailure(Throwable error) {
            // On failure only the See-all link is hidden and the row keeps its current items; the
            // counter may then release refreshLists.
            seeAllEditors.setVisibility(View.INVISIBLE);
            completedCount ++;
            if (completedCount >= expectedCount) {
                refreshLists();
            }
        }
    };

    /**
     * Same flow as the editors' row, for the similar-podcasts request.
     */
    RadioNetLoader.RadioLoadCallback similarCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onSuccess(String url, int row, List<RadioItem> array) {
            completedCount ++;
            if (handler == null) {
                return;
            }

            similarList2 = array;
            if (array.size() > 3) {
                similarPreview = array.subList(0, 3);
            }
            else {
                similarPreview = array;
            }

            similarAdapter.setItems(similarPreview);
            similarAdapter.notifyDataSetChanged();

            if(similarPreview.size() == 0) {
                seeAllSimilar.setVisibility(View.INVISIBLE);
                emptySimilar.setVisibility(View.VISIBLE);
            }
            else {
                seeAllSimilar.setVisibility(View.VISIBLE);
                emptySimilar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoaded(String url, int row, int offset, List<RadioItem> array) {

        }

        @Override
        public void onFailure(Throwable error) {
            seeAllSimilar.setVisibility(View.INVISIBLE);
            completedCount ++;
            if (completedCount >= expectedCount) {
                refreshLists();
            }
        }
    };

    /**
     * Same flow for the family row, except that success leaves completedCount unchanged and only
     * failure advances it.
     */
    RadioNetLoader.RadioLoadCallback familyCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onSuccess(String url, int row, List<RadioItem> array) {
            familyList2 = array;
            if (array.size() > 3) {
                familyPreview = array.subList(0, 3);
            }
            else {
                familyPreview = array;
            }

            familyAdapter.setItems(familyPreview);
            familyAdapter.notifyDataSetChanged();

            if(familyPreview.size() == 0) {
                seeAllFamily.setVisibility(View.INVISIBLE);
                emptyFamily.setVisibility(View.VISIBLE);
            }
            else {
                seeAllFamily.setVisibility(View.VISIBLE);
                emptyFamily.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoaded(String url, int row, int offset, List<RadioItem> array) {

        }

        @Override
        public void onFailure(Throwable error) {
            seeAllFamily.setVisibility(View.INVISIBLE);
            completedCount ++;
            if (completedCount >= expectedCount) {
                refreshLists();
            }
        }
    };

    /**
     * Shared by all three row adapters: an item action toggles the favourite state of
     * items[position] through FavoriteManager. Both result callbacks are empty, so nothing on this
     * page changes directly when the toggle completes.
     */
    RadioItemAdapter.ItemActionListener adapterClickListener = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int position, List<RadioItem> items) {
            FavoriteManager.getInstance(activity).toggleFavorite(items, position, new ServiceMessages.ServiceCallback() {
                @Override
                public void onSuccess(Map map) {

                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }
    };

    /**
     * Shows or hides the albums grid and the track list according to otherAlbums and trackList,
     * where null and empty count the same. With both empty it only dismisses the loading view and
     * leaves both sections as they were. Otherwise the view changes are posted to the handler, so
     * they run on its thread even when called from a network callback.
     */
    private void refreshLists(){
        boolean albumsEmpty = otherAlbums == null || otherAlbums.size() == 0;
        boolean tracksEmpty = trackList == null || trackList.size() == 0;

        if (albumsEmpty && tracksEmpty) {
            dismissLoadingView();
            return;
        }

        if (handler == null) {
            return;
        }

        // The two flags are fixed before posting, while the runnable reads the lists as they are
        // when it runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (albumsEmpty) {
                    albumsContainer.setVisibility(View.GONE);
                }
                else {
                    albumsContainer.setVisibility(View.VISIBLE);
                    albumsAdapter.setAlbums(otherAlbums);
                    albumsAdapter.notifyDataSetChanged();
                }

                if (tracksEmpty) {
                    tracksListView.setVisibility(View.GONE);
                }
                else {
                    tracksListView.setVisibility(View.VISIBLE);
                    trackAdapter.updateTracks(trackList);
                    trackAdapter.notifyDataSetChanged();
                    // Once tracks are shown, the play button is re-synced with the device.
                    updatePlayStatus();
                }
            }
        });
    }

    /**
     * Requests the albums of the artist given by radioItem.Singer_ID. Results arrive in
     * otherAlbumsCallback, which drops the album of the current item.
     */
    private void loadSingerAlbums(){
        TidalApi.fetchArtistAlbums("artists", radioItem.Singer_ID+"", "160x160", "ALBUMS", 0, 50, otherAlbumsCallback);
    }

    /**
     * Loads the podcast favourites and sets isFavorite when this podcast's id is among them. A
     * failure leaves isFavorite and the heart icon unchanged.
     */
    private void loadFavoriteState() {
        RadioNetLoader.loadFavourites(activity, RadioDataType.PODCASTS, new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onSuccess(String url, int row, List<RadioItem> array) {
                isFavorite = isInFavoriteList(array);
                updateFavoriteIcon();
            }

            @Override
            public void onPageLoaded(String url, int row, int offset, List<RadioItem> array) {

            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
    }

    private void loadTrackInfo() {
        // Loading view with a 20-second ceiling: the delayed dismissal fires even if neither track
        // callback ever reaches the threshold.
        this.showLoadingView(SkinUtils.getString("radionet_Searching"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 20000);
        this.showEmptyView(false);

        // radioItem is declared as RadioItem, so for a non-null item the instanceof test holds and
        // the uuid is the id sent.
        String itemID = "";
        if(radioItem instanceof RadioItem) {
            itemID = radioItem.uuid;
        }
        else {
            itemID = radioItem.song_id+"";
        }

        // Results arrive in trackListCallback.
        TidalApi.fetchTrackList(this.itemType, "320x320", itemID, pageIndex, radioItem.track,trackListCallback);
    }

    /**
     * Posts the heart icon change to the handler: the selected drawable for a favourite, the
     * default one otherwise.
     */
    private void updateFavoriteIcon() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite)
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                else
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
            }
        });
    }

    /**
     * Maps a DLNA transport state to the play button image. STOPPED and PAUSED_PLAYBACK show the
     * pause drawable, PLAYING shows the play drawable, and any other string leaves the image
     * unchanged.
     */
    private void updatePlayIcon(final String playStatus) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playStatus.equals("STOPPED"))
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                else if (playStatus.equals("PLAYING"))
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                else if (playStatus.equals("PAUSED_PLAYBACK"))
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
            }
        });
    }

    /**
     * Opens the album detail page for the grid entry at `row`, indexing otherAlbums in grid order.
     * As in otherAlbumsCallback, song_id is copied into album_id before the item is passed on with
     * the "albums" type.
     */
    private void openRelatedAlbum(int row) {
        FragTabGenresTracksDetail albumDetail = new FragTabGenresTracksDetail();
        TiDalTracksBaseItem album = new TiDalTracksBaseItem();
        album = otherAlbums.get(row);
        album.album_id = album.song_id;
        albumDetail.setItemData(album, "albums");

        FragmentUtils.addFragment(getActivity(), R.id.vfrag, albumDetail, true);
    }

    /**
     * Toggles playback when the device already plays this podcast, and starts it otherwise. The
     * transitions are STOPPED to PLAYING, PLAYING to PAUSED_PLAYBACK and PAUSED_PLAYBACK to
     * PLAYING. With no provider the method returns with no change, and an unknown status is
     * written back as it was.
     */
    private void togglePlayback(){
        DeviceItem currentDevice= WAApplication.instance.currentDevice;
        if (currentDevice ==null) return;
        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;

        // Check if current item is being played:
        boolean isPlayingThisAlbum = isCurrentlyPlaying(this.radioItem);
        if(isPlayingThisAlbum) {
            String curStatus = devInfoExt.getDlnaPlayStatus();
            String newStatus = curStatus;

            if (curStatus.equals("STOPPED")){
                DlnaServiceProvider pvd = WAApplication.instance.getOrCreateCurrentProvider();
                if(pvd == null)
                    return;
                pvd.makeDlnaPlay();
                newStatus = "PLAYING";

            }
            else if(curStatus.equals("PLAYING")){
                DlnaServiceProvider pvd = WAApplication.instance.getOrCreateCurrentProvider();
                if(pvd == null)
                    return;
                pvd.makeDlnaPause();
                newStatus = "PAUSED_PLAYBACK";
            }
            else if(curStatus.equals("PAUSED_PLAYBACK")){
                DlnaServiceProvider pvd = WAApplication.instance.getOrCreateCurrentProvider();
                if(pvd == null)
                    return;
                pvd.makeDlnaPlay();
                newStatus = "PLAYING";
            }
            // The new state is recorded locally right away and drives the icon without waiting for
            // a status message.
            devInfoExt.setDlnaPlayStatusByLocal(newStatus);
            updatePlayIcon(newStatus);
        }
        else {
            // Not this podcast: queue it and play entry 0, its only entry.
            playItem(0);
        }
    }

    /**
     * Removes this podcast from favourites by its id, with a 15-second ceiling on the loading
     * view. removeFavoriteCallback handles the result.
     */
    private void deleteFromFavorites(){
        this.showLoadingView(SkinUtils.getString("radionet_Deleting____"));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 15000);
        this.showEmptyView(false);

        if(this.itemType.equals("albums")) {
            String album_id = "" + ((AlbumInfo) radioItem).album_id;
            String album_Name = ((AlbumInfo)radioItem).album_id+"";
            if(((AlbumInfo)radioItem).album_id == 0) {
                album_Name = ((AlbumInfo)radioItem).song_id+"";
            }
        }
        else{
            String uuidString = radioItem.uuid;
        }
        RadioNetLoader.removeFavorite(activity, ((AlbumInfo)radioItem).id, removeFavoriteCallback);
    }

    /**
     * Builds a preset for this podcast and hands it to doPresetAlbums, anchored on parentView. The
     * album list holds the one converted item, or nothing if the conversion returns null. The
     * preset uses playUri as the search URL, the title as both name and queue name, and XML
     * metadata built from the converted item.
     */
    private void showPresetDialog(View parentView) {
        List<AlbumInfo>aList = new ArrayList<AlbumInfo>();
        List<RadioItem> presetItems = new ArrayList<RadioItem>();
        presetItems.add(radioItem);
        if(presetItems.size() <= 0)return;
        for (int i = 0; i < presetItems.size(); i++) {
            AlbumInfo item = (RadioItem.covert2AlbumInfo(presetItems.get(i)));
            if (item != null)
                aList.add(item);
        }

        String album_id = "0";
        if(radioItem instanceof RadioItem) {
            album_id = radioItem.uuid;
        }
        else {
            if(itemType.equals("albums"))
                album_id = ((AlbumInfo)radioItem).album_id+"";
            else if(itemType.equals("ALBUMS")||itemType.equals("EPSANDSINGLES")||itemType.equals("COMPILATIONS"))
                album_id = radioItem.song_id+"";
            else
                album_id = radioItem.song_id+"";
        }
        String metaData = XmlAlbumInfo.convert2Xml(RadioItem.covert2AlbumInfo(radioItem), true);

        PresetModeItem pset = new PresetModeItem();
        pset.activity = getActivity();
        pset.parent = parentView;
        pset.search_id = 0L;
        pset.searchUrl = radioItem.playUri;
        pset.title = radioItem.title;
        pset.search_page = 0;
        pset.page_count = 0;
        pset.strImgUrl = radioItem.albumArtURI;
        pset.albumlist = aList;
        pset.queueName = radioItem.title;
        pset.sourceType = "RadioNet";
        pset.Url = QueueXmlBuilder.a.b(pset.searchUrl);
        pset.Metadata = metaData;
        // Source "RadioNet" with isRadio false here, while playItem sets isRadio true on its own
        // source item.
        pset.isRadio = false;
        doPresetAlbums(pset);
    }

    /**
     * Adds this podcast to favourites by id. No timed dismissal is scheduled, so the loading view
     * stays until addFavoriteCallback runs.
     */
    private void addToFavorites() {
        this.showLoadingView(SkinUtils.getString("radionet_Add____"));
        this.showEmptyView(false);
        if( this.itemType.equals("albums") ) {
            String track_id = "" + radioItem.song_id;
        }
        else{
            String uuidString = radioItem.uuid;
        }
        RadioNetLoader.addFavorite(activity, ((AlbumInfo)radioItem).id, addFavoriteCallback);

    }

    /**
     * True only when there is a current device whose album info matches the item on both title and
     * playUri. The device title is compared with item.streamTitle, not item.title.
     */
    private boolean isCurrentlyPlaying(RadioItem item) {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice == null)
            return false;
        DeviceInfoExt deviceInfo = currentDevice.devInfoExt;

        return deviceInfo.albumInfo.title.equals(item.streamTitle) &&
                deviceInfo.albumInfo.playUri.equals(item.playUri);
    }

    /**
     * Queues this podcast as a one-item list and plays entry `position`, so only 0 is a valid
     * argument. prepareStream runs before the playing check. If the device already plays this
     * item, the method only calls setLoadingState(false) and returns.
     */
    private void playItem(int position){

        List<RadioItem> aList = new ArrayList<RadioItem>();
        aList.add(radioItem);
        if(aList.size() <= 0)return;
        RadioNetLoader loader = new RadioNetLoader();
        loader.prepareStream(activity, radioItem, null);
        if(isCurrentlyPlaying(aList.get(position))) {
            setLoadingState(false);
            return;
        }
        List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
        int size = aList.size();
        for (int i = 0; i < size; i++) {
            AlbumInfo item = (RadioItem.covert2AlbumInfo(aList.get(i)));
            if (item != null)
                albumList.add(item);

        }
        String album_id = "0";
        if(radioItem instanceof RadioItem) {
            album_id = radioItem.uuid;
        }
        else {
            album_id = radioItem.song_id+"";
        }

        SourceItemBase base = new SourceItemBase();
        // For podcasts, the queued entry takes the episode's streamTitle as its title and the
        // podcast title as its artist. The queued title then equals the field isCurrentlyPlaying
        // compares. Other types use the item title as the queue name.
        if(radioItem.dataType.contains(RadioDataType.PODCASTS)){
            base.Name = radioItem.streamTitle;
            albumList.get(position).artist = ((AlbumInfo)radioItem).title;
            albumList.get(position).title = radioItem.streamTitle;
            base.Source = "RadioNet";
            base.SearchUrl = radioItem.playUri;
            base.isRadio = true;
        }else{
            base.Name = radioItem.title;
            base.Source = "RadioNet";
            base.SearchUrl = radioItem.playUri;
            base.isRadio = true;
        }

        // Login data is attached only while an activity is present. A logged-in state gives
        // isLogin 1 and the stored username; any other state gives 0.
        if(getActivity() != null){
            String state = RadioNetSettings.getRadioNetState(getActivity());
            HashMap<String, String> cre = RadioNetSettings.getRadioNetCredentials(getActivity());
            if(state.equals(RadioLoginState.LOGGED_IN)){
                base.isLogin = 1;
                base.userID = cre.get("username");
            }
            else {
                base.isLogin = 0;
            }
        }

        // On success the play button is re-synced. The loading view from setLoadingState(true)
        // closes after three seconds either way.
        PlayQueueHelper.playQueueWindow(base, albumList, position, new ServiceMessages.ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                updatePlayStatus();
            }

            @Override
            public void onFailure(Throwable error) {

            }
        });
        setLoadingState(true);
    }

    /**
     * One listener for all buttons and links, dispatched by view identity. Each navigation adds a
     * fragment to vfrag, and every one except the more-albums page then reports this page through
     * onFragmentShown.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                FragmentUtils.popTop(getActivity());
            } else if (v == moreButton) {
                FragSearchMain frag = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragPodcastDetail.this);
            } else if (v == playButton) {
                togglePlayback();
            } else if (v == presetButton) {
                showPresetDialog(v);
            } else if (v == heartButton) {
                // The heart picks its action from isFavorite, which loadFavoriteState sets and
                // only successful favourite calls flip.
                if (isFavorite)
                    deleteFromFavorites();
                else
                    addToFavorites();
            } else if (v == moreAlbumsButton) {
                FragTabOtherAlbumsMoreInfo moreSubFrag = new FragTabOtherAlbumsMoreInfo();
                moreSubFrag.setInitData(otherAlbums,itemType);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, moreSubFrag, true);
            } else if (v == seeAllEditors){
                FragEditorsPicksAll frag = new FragEditorsPicksAll();
                // The preview items are the same objects as the full list, so rows expanded in the
                // preview are reset before the full list is shown.
                for(RadioItem item : editorsList){
                    item.isCustomHeight = false;
                }
                frag.setItems(editorsList, ((AlbumInfo)radioItem).title, RadioDataType.EPISODES);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragPodcastDetail.this);
            } else if (v == seeAllSimilar){
                FragEditorsPicksAll frag = new FragEditorsPicksAll();
                frag.setItems(similarList2, SkinUtils.getString("radionet_Similar_podcasts"), RadioDataType.PODCASTS);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragPodcastDetail.this);
            } else if (v == seeAllFamily){
                FragEditorsPicksAll frag = new FragEditorsPicksAll();
                frag.setItems(familyList2, SkinUtils.getString("radionet_Podcasts_in_Family"), RadioDataType.PODCASTS);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
                FragmentUtils.onFragmentShown(getActivity(), FragPodcastDetail.this);
            }
        }
    };

    /**
     * Opens a nested podcast page for row `row` of the given preview list, with type "playlists".
     * setPodcastData on the new page resets the static counters this page also uses.
     */
    private void openPlaylistDetail(int row, List<RadioItem> array){
        FragPodcastDetail frag = new FragPodcastDetail();
        RadioItem item = array.get(row);
        frag.setPodcastData(item,"playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, frag, true);
        FragmentUtils.onFragmentShown(getActivity(), FragPodcastDetail.this);
    }

    /**
     * Shows the device's play state on the button when the device plays this podcast, and the
     * STOPPED look otherwise. With no current device nothing changes.
     */
    public void updatePlayStatus() {
        DeviceItem currentDevice = WAApplication.instance.currentDevice;
        if (currentDevice ==null) return;
        DeviceInfoExt devInfoExt = currentDevice.devInfoExt;
        boolean isPlayingThisAlbum = isCurrentlyPlaying(this.radioItem);
        if(isPlayingThisAlbum) {
            String newStatus = devInfoExt.getDlnaPlayStatus();
            updatePlayIcon(newStatus);
        }
        else {
            updatePlayIcon("STOPPED");
        }
    }

    /**
     * Must run before the fragment builds its view. It resets the shared counters, so two counted
     * responses are then needed before the track and album callbacks call refreshLists.
     */
    public void setPodcastData(RadioItem track, String itemType) {
        this.radioItem = track;
        this.itemType = itemType;
        expectedCount = 2;
        completedCount = 0;
    }

    // Check if this entry is in the favorite list:
    private boolean isInFavoriteList(List<RadioItem> aList) {
        // The list is kept in lastSearchList, and a null list counts as not a favourite. Matching
        // uses id equality; for example, ids [a, b] with this podcast's id b returns true at index
        // 1.
        lastSearchList = aList;

        if(lastSearchList == null)
            return false;

        int size = lastSearchList.size();
        for(int i = 0; i < size; i++) {
            RadioItem item = lastSearchList.get(i);
            if (((AlbumInfo)radioItem).id.equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Always shows the center menu first; the cast requires the host to be
     * MusicContentPagersActivity. With true it also shows a loading view and dismisses it after
     * three seconds.
     */
    public void setLoadingState(boolean state) {
        ((MusicContentPagersActivity)getActivity()).showCenterMenu(true);

        if(state == true) {
            showLoadingView();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                }
            }, 3000);
        }
    }

    /**
     * Wires all clicks. It must run after initView, which creates every view and adapter used
     * here; onCreateView keeps that order.
     */
    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        heartButton.setOnClickListener(clickListener);
        moreAlbumsButton.setOnClickListener(clickListener);
        seeAllEditors.setOnClickListener(clickListener);
        seeAllSimilar.setOnClickListener(clickListener);
        seeAllFamily.setOnClickListener(clickListener);

        // Syncs the play button with the device as soon as the page is wired.
        updatePlayStatus();

        stationList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes editorsPreview, the adapter's current items. A tap flips
                // isCustomHeight on that item and redraws the list.
                editorsPreview.get(position).isCustomHeight = !editorsPreview.get(position).isCustomHeight;
                editorsAdapter.notifyDataSetChanged();
            }
        });

        stationList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Similar and family rows open a nested podcast page for the tapped preview item.
                openPlaylistDetail(position, similarPreview);
            }
        });

        stationList3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPlaylistDetail(position, familyPreview);
            }
        });

        albumsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openRelatedAlbum(position);
            }
        });

        tracksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap on the track list plays the podcast itself from entry 0; the row
                // position is not used.
                playItem(0);
            }
        });

        // A track's own click converts the whole track list to AlbumInfo, skipping null
        // conversions. It then opens the options dialog at `index` with delete off and the
        // inherit, singer and album options on.
        trackAdapter.setOnTrackClickListener(new TidalTracksAdapter.ItemClickListener() {
            @Override
            public void onTrackClick(int index, List<TiDalTracksBaseItem> track) {
                if (track == null)
                    return;

                if(track.size() <= 0)return;

                int size = track.size();
                List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
                for (int i =0; i<size; i++ )
                {
                    AlbumInfo item = (TiDalTracksBaseItem.covert2AlbumInfo(track.get(i)));
                    if (item!= null) {
                        albumList.add(item);
                    }
                }

                setAlbumInfos(albumList, index);
                setDelOption(false);
                setFavoriteOption();
                setTidalInherit(true);
                setSingerOption(true);
                setAlbumOption(true);

                showDlg(tracksListView);

            }
        });
    }

    private void updateTheme() {

    }

    @Override
    public void initUtils() {
        // Adjusts cview to fit below the status bar.
        StatusBarUtils.ViewUtils.fitStatusBar(cview, true);
        updateTheme();
    }

    /**
     * Finds every view, fills the texts from radioItem and sets up the adapters. It runs on every
     * onCreateView, so adapters are recreated while the loaded lists stay in their fields.
     */
    @Override
    public void initView() {
        resources = WAApplication.instance.getResources();
        int width = WAApplication.instance.menuWidth;

        headerView = cview.findViewById(R.id.content_header);
        // Header height comes from menuWidth at a 5:7 ratio with integer division; for example, a
        // width of 720 gives 3600 / 7 = 514.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(width, width * 5/7));
        headerImage = (ImageView) cview.findViewById(R.id.vcontent_header_img);
        smallHeaderImage = (ImageView) cview.findViewById(R.id.little_header_img);
        scrollView = (ScrollView) cview.findViewById(R.id.scrollview_podcast);

        stationTitle = (TextView) cview.findViewById(R.id.station_title);
        stationContent = (TextView) cview.findViewById(R.id.station_content);
        infoLine1 = (TextView) cview.findViewById(R.id.text1);
        infoLine2 = (TextView) cview.findViewById(R.id.text2);
        infoLine3 = (TextView) cview.findViewById(R.id.text3);
        emptyEditors = (TextView) cview.findViewById(R.id.empty_1);
        emptySimilar = (TextView) cview.findViewById(R.id.empty_2);
        emptyFamily = (TextView) cview.findViewById(R.id.empty_3);

        stationTitle.setText(((AlbumInfo)radioItem).title);
        stationContent.setText(radioItem.desc);

        seeAllEditors = (TextView) cview.findViewById(R.id.see_all_1);
        seeAllSimilar = (TextView) cview.findViewById(R.id.seeall2);
        seeAllFamily = (TextView) cview.findViewById(R.id.seeall3);

        infoLine1.setText(radioItem.city + ", " + radioItem.country);
        infoLine2.setText(radioItem.get_genres_str());

        String bitrate = radioItem.bitrate;
        // A null or empty bitrate is shown as "0kbps".
        if (TextUtils.isEmpty(bitrate))
            bitrate = "0";
        infoLine3.setText(bitrate + "kbps");

        stationList1 = (ExpendListView) cview.findViewById(R.id.listview_station1);
        stationList2 = (ExpendListView) cview.findViewById(R.id.listview_station2);
        stationList3 = (ExpendListView) cview.findViewById(R.id.listview_station3);
        contentLayout = (LinearLayout) cview.findViewById(R.id.layout_content);

        // Each row gets its own adapter, and all three share adapterClickListener.
        editorsAdapter=new RadioItemAdapter(activity,20);
        stationList1.setAdapter(editorsAdapter);
        similarAdapter=new RadioItemAdapter(activity,20);
        stationList2.setAdapter(similarAdapter);
        familyAdapter=new RadioItemAdapter(activity,20);
        stationList3.setAdapter(familyAdapter);

        editorsAdapter.setItemActionListener(adapterClickListener);
        similarAdapter.setItemActionListener(adapterClickListener);
        familyAdapter.setItemActionListener(adapterClickListener);

        this.heartButton = (Button) cview.findViewById(R.id.vheart);
        this.presetButton = (Button) cview.findViewById(R.id.vpreset);
        this.playButton = (Button) cview.findViewById(R.id.vplay);
        heartButton.setVisibility(View.VISIBLE);

        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        presetButton.setVisibility(View.VISIBLE);
        // The preset button stays visible unless the feature flag hides it; INVISIBLE keeps its
        // space.
        if (FeatureFlags.presetButtonHidden)
            presetButton.setVisibility(View.INVISIBLE);

        this.backButton = (Button) this.cview.findViewById(R.id.vback);
        this.titleView = (TextView) this.cview.findViewById(R.id.vtitle);
        this.moreButton = (Button) this.cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);
        tabHostLayout = (LinearLayout)cview.findViewById(R.id.tabhost_layout);
        // The tab host is not used on this page.
        tabHostLayout.setVisibility(View.GONE);

        this.tracksListView = (ExpendListView)cview.findViewById(R.id.vtracks);

        tracksHeading = (TextView)cview.findViewById(R.id.grounp_tracks1);
        similarHeading = (TextView)cview.findViewById(R.id.grounp_tracks2);
        familyHeading = (TextView)cview.findViewById(R.id.grounp_tracks3);

        this.albumsContainer = (LinearLayout)cview.findViewById(R.id.content_albums);
        this.albumsHeading = (TextView)cview.findViewById(R.id.grounp_albums);
        this.moreAlbumsButton = (TextView)cview.findViewById(R.id.vmore_albums);
        this.albumsGrid = (ExpendGridView)cview.findViewById(R.id.vgrid_albums);
        albumsAdapter = new GenresGridAdapter(getActivity(), "ALBUMS", 4);
        albumsGrid.setAdapter(albumsAdapter);

        albumsHeading.setText(SkinUtils.getString("radionet_Other_Albums").toUpperCase());

        // The albums section starts hidden; refreshLists shows it once otherAlbums is non-empty.
        albumsContainer.setVisibility(View.GONE);
        tracksHeading.setText(SkinUtils.getString("radionet_Albums"));
        similarHeading.setText(SkinUtils.getString("radionet_Similar_podcasts"));
        familyHeading.setText(SkinUtils.getString("radionet_Podcasts_in_Family"));

        seeAllEditors.setText(SkinUtils.getString("radionet_See_all__"));
        seeAllSimilar.setText(SkinUtils.getString("radionet_See_all__"));
        seeAllFamily.setText(SkinUtils.getString("radionet_See_all__"));

        emptyEditors.setText(SkinUtils.getString("radionet_No_other_episodes_available"));
        emptySimilar.setText(SkinUtils.getString("radionet_No_podcasts_available_in_the_family_"));
        emptyFamily.setText(SkinUtils.getString("radionet_You_haven_t_added_any_podcasts_yet_"));

        this.titleView.setText(((AlbumInfo)radioItem).title);

        setEmptyText(cview, SkinUtils.getString("radionet_No_Result"));
        this.showEmptyView(false);
        trackAdapter = new TidalTracksAdapter(getActivity(), -1);

        // Case-insensitive compare: "albums" in any case makes the tracks read-only, while any
        // other type, such as "playlists", makes them editable.
        if(itemType.toUpperCase().equals("albums".toUpperCase())){
            trackAdapter.setEditable(false);
        }
        else{
            trackAdapter.setEditable(true);
        }

        this.tracksListView.setAdapter(trackAdapter);
    }

    /**
     * Runs after onCreateView, so the image views already exist when the loads start.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageLoadConfig config;
        config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images)
                .build();
        // The small header shows the plain art, with global_images as placeholder and error image.
        GlideMgtUtil.loadStringRes(activity, smallHeaderImage,
                ((AlbumInfo) radioItem).albumArtURI, config, null);

        // The large header shows the placeholder until the blurred bitmap (radius 8) arrives, and
        // keeps it on error.
        headerImage.setImageResource(R.drawable.global_images);

        config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images)
                .setBlur(true).setRadius(8)
                .build();
        GlideMgtUtil.loadBitmap(activity, ((AlbumInfo) radioItem).albumArtURI,
                config, new BitmapLoadingListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        headerImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // These three requests start together. Only the track and album responses take part in the
        // counter check that releases refreshLists.
        loadTrackInfo();
        loadSingerAlbums();
        loadFavoriteState();
    }

    /**
     * Registers for AlbumInfoManager messages, removed again in onDestroy. The activity reference
     * captured here is used by the loaders, adapters and image calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        activity = getActivity();
        requester = new RadioNetLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. When it is reused, it is first
        // detached from its old parent, because Android refuses to add a view that already has a
        // parent.
        if(cview == null) {
            cview = inflater.inflate(R.layout.frag_radiode_podcast_detail, null);
        }
        else {
            if(cview.getParent() != null) {
                ViewGroup vp = (ViewGroup) cview.getParent();
                vp.removeView(cview);
            }
        }

        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * The row requests run on every resume, so returning to the page reloads the three rows and
     * advances the shared counter again.
     */
    @Override
    public void onResume() {
        super.onResume();
        RadioNetLoader.loadEditorsPicks((((AlbumInfo)radioItem).id),editorsCallback);
        RadioNetLoader.loadSimilarPodcasts(RadioDataType.PODCASTS,((AlbumInfo)radioItem).id, similarCallback);
        requester.getFamilyPodcasts(radioItem.family,RadioCategory.PODCASTS, familyCallback);
    }

    /**
     * FRAGMENT_HIDE messages trigger refreshLists. UPDATE_PLAYSTATUS messages re-sync the play
     * button and redraw the three rows through runOnUiThread, so the view work happens on the main
     * thread.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        super.update(observable, data);
        if (data instanceof MessageMenuObject) {
            MessageMenuObject msg = (MessageMenuObject) data;
            if (msg.getType() == MessageMenuType.TYPE_FRAGMENT_HIDE) {
                refreshLists();
            }
        }
        else if (data instanceof AlbumMessage) {
            AlbumMessage msg = (AlbumMessage)data;

            if (msg.getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        updatePlayStatus();
                        editorsAdapter.notifyDataSetChanged();
                        similarAdapter.notifyDataSetChanged();
                        familyAdapter.notifyDataSetChanged();
                    }
                };
                activity.runOnUiThread(runnable);
            }
        }
    }


    /**
     * Handles the track list result: each response is counted and stored, and refreshLists is
     * released once the counter reaches expectedCount. On failure the check runs on the handler's
     * thread and is skipped while the track adapter is not set up.
     */
    TidalApi.TidalTracksCallback trackListCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String msg, int total, List<TiDalTracksBaseItem> arg) {
            completedCount ++;
            if (handler == null) {
                return;
            }

            // A null list is stored as it is, and refreshLists treats it as empty.
            trackList = arg;
            if(expectedCount <= completedCount){
                dismissLoadingView();
                refreshLists();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            completedCount ++;
            if (handler == null) {
                dismissLoadingView();
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (trackAdapter == null)
                        return;

                    if(expectedCount <= completedCount) {
                        dismissLoadingView();
                        refreshLists();
                    }
                }
            });
        }
    };

    /**
     * Handles the artist's albums: each album gets album_id copied from song_id, and the one
     * matching this podcast's album_id is removed. For example, song_ids [5, 7, 9] with current 7
     * leave [5, 9].
     */
    TidalApi.TidalTracksCallback otherAlbumsCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onSuccess(String msg, int total, List<TiDalTracksBaseItem> arg) {
            completedCount ++;
            if (handler== null) {
                return;
            }

            if (arg!= null) {
                for (int i=0; i<arg.size(); i++) {
                    TiDalTracksBaseItem album = arg.get(i);
                    album.album_id = album.song_id;
                    if (album.album_id == ((AlbumInfo)radioItem).album_id) {
                        // Stopping right after the removal keeps the loop from stepping through
                        // the shifted list. Albums after the removed one keep their previous
                        // album_id; openRelatedAlbum copies song_id again when one is opened.
                        arg.remove(album);
                        break;
                    }
                }
            }

            // A null result stays null and counts as empty in refreshLists.
            otherAlbums = arg;

            if(expectedCount <= completedCount){
                dismissLoadingView();
                refreshLists();
            }
        }

        @Override
        public void onFailure(Throwable error) {
            completedCount ++;

            if (handler== null) {
                dismissLoadingView();
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (trackAdapter == null)
                        return;

                    if(expectedCount <= completedCount) {
                        dismissLoadingView();
                        refreshLists();
                    }
                }
            });
        }
    };

    /**
     * Handles the removal result on the handler's thread. Success flips isFavorite, sets the heart
     * drawable, shows a toast and reloads the user library through FragTiDalMain. Failure only
     * dismisses the loading view and shows a toast.
     */
    private TidalApi.FavoriteCallback removeFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onFailure(Throwable error) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Delete_Failed"));
                }
            });
        }

        @Override
        public void onSuccess(String msg) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Flipping rather than setting false relies on this callback following a
                    // removal started while isFavorite was true.
                    isFavorite = !isFavorite;
                    heartButton.setBackgroundResource(R.drawable.select_icon_heart);

                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Delete_Success"));

                    FragTiDalMain.loadUserLibrary();
                }
            });
        }
    };

    /**
     * Handles the add result on the handler's thread; both paths dismiss the loading view first.
     * Success flips isFavorite, shows the selected heart, shows a toast and reloads the user
     * library.
     */
    private TidalApi.FavoriteCallback addFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onFailure(Throwable error) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Add_Failedy"));
                }
            });
        }

        @Override
        public void onSuccess(String msg) {
            if (handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    isFavorite = !isFavorite;
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);

                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Added_Successfully"));

                    FragTiDalMain.loadUserLibrary();
                }
            });
        }
    };
}
