/*
 * Shows the detail page for one radio station: a header with artwork and station facts, play,
 * favorite and preset buttons, up to three entries each of similar stations, stations in the same
 * family and family podcasts, and sections for tracks and other albums. setInitData must be called
 * before the fragment is added, because the view-building code reads the item and list type it
 * stores. onCreateView builds and wires the views. onActivityCreated loads the artwork and starts
 * the track, album and favorite-status requests, and every onResume requests the similar and
 * family lists. The track and album callbacks share static counters, and the track and album
 * sections are filled only once both have answered. The fragment observes AlbumInfoManager between
 * onCreate and onDestroy so it can follow play-status changes.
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
import android.widget.TextView;

import com.skin.SkinUtils;
import com.utils.glide.BitmapLoadingListener;
import com.utils.glide.GlideMgtUtil;
import com.utils.glide.ImageLoadConfig;
import com.vifa.home.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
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
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.StatusBarUtils;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentUtils;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.radionet.common.FavoriteManager;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioItemAdapter;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.galsaza.view.pagesmsccontent.radionet.frag.FragSearchMain;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioDataType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioItem;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioListType;
import com.galsaza.view.pagesmsccontent.radionet.model.RadioLoginState;
import com.galsaza.view.pagesmsccontent.tidal.FragTiDalMain;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabOtherAlbumsMoreInfo;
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
 * Methods such as showLoadingView, dismissLoadingView, showEmptyView, doPresetRadios, showDlg and
 * the cview field are not declared here, so they come from FragTabRadioNetBase or its ancestors.
 * Being an Observer lets update() receive AlbumInfoManager messages.
 */
public class FragStationDetail extends FragTabRadioNetBase implements Observer
{
    /**
     * Created in onCreate. onResume uses it to fetch the station detail and the family station and
     * podcast lists.
     */
    RadioNetLoader radioNetManager;
    /**
     * Captured in onCreate. It serves as the context for the loader and favorite calls and as the
     * target of runOnUiThread in the callbacks.
     */
    Activity hostActivity;

    private Button backButton = null;
    private Button moreButton = null;

    private TextView titleText = null;

    private LinearLayout tabHostLayout = null;

    // Requests that must finish before the track/album sections are refreshed
    private static int requestTotal =0;
    /**
     * Both counters are static, so every instance of this fragment shares them. setInitData sets
     * requestTotal to 2 and completedRequests to 0, so opening a nested station page resets them
     * for the page underneath as well. The track and album callbacks add one each, on success or
     * failure. When the count reaches 2 (2 >= 2), the sections are refreshed.
     */
    private static int completedRequests =0;

    /**
     * Handler() binds to the Looper of the constructing thread. The callbacks post their view
     * updates and the delayed loading-view dismissals through it.
     */
    private Handler uiHandler3 = new Handler();

    private TidalTracksAdapter tracksAdapter = null;

    /**
     * Null until setInitData. initView, onActivityCreated and onResume all dereference it, so it
     * must be set before the fragment is shown. Many methods read its title, id, playUri and
     * album_id through an AlbumInfo cast.
     */
    private RadioItem currentItem = null;
    /**
     * Either "playlists" when opened from another station page, or whatever the caller passed. The
     * "albums" value changes which id is built and whether track rows show artwork.
     */
    private String currentListType = "";

    private Resources resources30=null;


    /**
     * Starts false and is set from the favourites list in checkFavoriteStatus. The add and remove
     * callbacks flip it on success. The heart button uses it to choose between removeFavorite and
     * addFavorite.
     */
    private boolean isFavorite = false;
    /**
     * Holds the last favourites list handed to containsCurrentItem.
     */
    private List<RadioItem> radioItemList = new ArrayList<>();
    /**
     * Static, and passed as the limit argument to TidalApi.loadTracks and
     * TidalUrlBuilder.buildTracksUrl.
     */
    private static int defaultLimit;
    private View headerView = null;
    private ImageView headerImage = null;
    private ImageView smallHeaderImage = null;
    private Button favoriteButton = null;
    private Button presetButton = null;
    private Button playButton = null;
    private ExpendListView tracksListView = null;
    private GenresGridAdapter albumsAdapter = null;
    private LinearLayout albumsContainer = null;
    private TextView albumsGroupTitle = null;
    private TextView moreAlbumsButton = null;
    private ExpendGridView albumsGridView = null;

    /**
     * Filled by artistAlbumsCallback after the current album has been removed. Read by
     * refreshContentViews, openAlbumDetail and the more-albums page.
     */
    private List<TiDalTracksBaseItem> artistAlbums = new ArrayList<>();
    /**
     * Filled by songsCallback and shown by refreshContentViews when it is not empty.
     */
    private List<TiDalTracksBaseItem> songs = new ArrayList<>();

    /**
     * The three lists show, in order, similar stations, family stations and family podcasts. Their
     * item clicks index into the three-item slices below.
     */
    private ExpendListView station1ListView = null;
    private ExpendListView station2ListView = null;
    private ExpendListView station3ListView = null;

    private RadioItemAdapter similarStationsAdapter = null;
    private RadioItemAdapter familyStationsAdapter = null;
    private RadioItemAdapter podcastsAdapter = null;
    private TextView cityText = null;
    private TextView genresText = null;
    private TextView bitrateText = null;
    private TextView stationTitleView = null;
    private TextView stationContentView = null;

    private TextView seeAllSimilarView = null;
    private TextView seeAllFamilyView = null;
    private TextView seeAllPodcastsView = null;
    private TextView similarEmptyView = null;
    private TextView familyEmptyView = null;
    private TextView podcastsEmptyView = null;
    private TextView tracksGroupTitle1 = null;
    private TextView tracksGroupTitle2 = null;
    private TextView tracksGroupTitle3 = null;

    /**
     * These slices hold at most the first three entries of the matching full list. List-view
     * positions index these slices, not the full lists.
     */
    private List<RadioItem> similarStations = null;
    private List<RadioItem> familyStations = null;
    private List<RadioItem> podcasts = null;

    /**
     * These hold the full results, which are handed to the see-all page. They stay null until the
     * matching load succeeds.
     */
    private List<RadioItem> allSimilarStations = null;
    private List<RadioItem> allFamilyStations = null;
    private List<RadioItem> allPodcasts = null;

    /**
     * All three adapters share this listener. It toggles the favorite state of the tapped row in
     * the list that row came from. On success it refreshes all three adapters on the UI thread,
     * because the same station can appear in more than one section. A failure changes nothing.
     */
    RadioItemAdapter.ItemActionListener stationItemListener  = new RadioItemAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int position, List<RadioItem> item_list) {
            FavoriteManager.getInstance(hostActivity).toggleFavorite(item_list, position, new ServiceMessages.ServiceCallback() {
                @Override
                public void onSuccess(Map map) {
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            similarStationsAdapter.notifyDataSetChanged();
                            familyStationsAdapter.notifyDataSetChanged();
                            podcastsAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(Throwable throwable) {

                }
            });
        }
    };

    /**
     * Handles the similar-stations request started in every onResume. It shows at most three rows
     * and uses the full result size to choose between the see-all link and the empty message.
     */
    RadioNetLoader.RadioLoadCallback similarStationsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable error) {
            seeAllSimilarView.setVisibility(View.INVISIBLE);
            // The similar-stations and podcasts callbacks do not count toward requestTotal; they
            // only refresh once the track and album loads are done.
            if(completedRequests>= requestTotal)
            {
                refreshContentViews();
            }
        }

        @Override
        public void onSuccess(String cache_key, int item_count, List<RadioItem> item_list) {
            if(uiHandler3==null)
            {
                return;
            }
            // For example, seven results keep all seven here for see-all while the list shows
            // entries 0 to 2. subList returns a view backed by the full list, not a copy.
            allSimilarStations = item_list;
            if(allSimilarStations.size()>3)
            {
                similarStations = allSimilarStations.subList(0,3);
            }else{
                similarStations = allSimilarStations;
            }
            similarStationsAdapter.setItems(similarStations);
            similarStationsAdapter.notifyDataSetChanged();
            // The full list decides emptiness here. The family and podcast callbacks check their
            // three-item slice, which is empty exactly when the full list is.
            if(allSimilarStations.size() == 0)
            {
                seeAllSimilarView.setVisibility(View.INVISIBLE);
                similarEmptyView.setVisibility(View.VISIBLE);
            }else{
                seeAllSimilarView.setVisibility(View.VISIBLE);
                similarEmptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoaded(String cache_key, int item_count, int last_position, List<RadioItem> item_list) {

        }
    };

    /**
     * Handles the family-stations request from onResume. Unlike the similar and podcast callbacks,
     * its failure path does not try to refresh the track and album sections.
     */
    RadioNetLoader.RadioLoadCallback familyStationsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable error) {
            seeAllFamilyView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSuccess(String cache_key, int item_count, List<RadioItem> item_list) {
            allFamilyStations = item_list;
            if(allFamilyStations.size()>3)
            {
                familyStations = allFamilyStations.subList(0,3);
            }else{
                familyStations = allFamilyStations;
            }
            familyStationsAdapter.setItems(familyStations);
            familyStationsAdapter.notifyDataSetChanged();
            if(familyStations.size() == 0)
            {
                seeAllFamilyView.setVisibility(View.INVISIBLE);
                familyEmptyView.setVisibility(View.VISIBLE);
            }else{
                seeAllFamilyView.setVisibility(View.VISIBLE);
                familyEmptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoaded(String cache_key, int item_count, int last_position, List<RadioItem> item_list) {

        }
    };

    /**
     * Handles the family-podcast request from onResume. Its rows open FragPodcastDetail instead of
     * another station page.
     */
    RadioNetLoader.RadioLoadCallback podcastsCallback = new RadioNetLoader.RadioLoadCallback() {
        @Override
        public void onFailure(Throwable error) {
            seeAllPodcastsView.setVisibility(View.INVISIBLE);
            // As in the similar-stations failure path, this refreshes the track and album sections
            // only if both counted requests have already answered.
            if(completedRequests>= requestTotal)
            {
                refreshContentViews();
            }
        }

        @Override
        public void onSuccess(String cache_key, int item_count, List<RadioItem> item_list) {
            // A podcast response does not count toward requestTotal.
            if(uiHandler3==null)
            {
                return;
            }
            allPodcasts = item_list;
            if(allPodcasts.size()>3)
            {
                podcasts = allPodcasts.subList(0,3);
            }else{
                podcasts = allPodcasts;
            }
            podcastsAdapter.setItems(podcasts);
            podcastsAdapter.notifyDataSetChanged();
            if(podcasts.size() == 0)
            {
                seeAllPodcastsView.setVisibility(View.INVISIBLE);
                podcastsEmptyView.setVisibility(View.VISIBLE);
            }else{
                seeAllPodcastsView.setVisibility(View.VISIBLE);
                podcastsEmptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageLoaded(String cache_key, int item_count, int last_position, List<RadioItem> item_list) {

        }
    };

    /**
     * Dispatches by comparing the clicked view with the stored view fields, so each field compared
     * here must be the same instance that bindSlots registered.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            if(v==backButton)
            {
                FragmentUtils.popTop(getActivity());
            }else if(v==moreButton)
            {
                // The more button opens the radio search page on top of this one.
                FragSearchMain heartAll = new FragSearchMain();
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, heartAll, true);
                FragmentUtils.onFragmentShown(getActivity(),FragStationDetail.this);
            }else if(v==playButton)
            {
                togglePlayback();
            } else if(v==presetButton)
            {
                addToPresets(v);
            } else if(v==favoriteButton)
            {
                if(isFavorite){
                    removeFavorite();
                }else{
                    addFavorite();
                }
            } else if(v==moreAlbumsButton)
            {
                FragTabOtherAlbumsMoreInfo fragTabOtherAlbumsMoreInfo = new FragTabOtherAlbumsMoreInfo();
                // The more-albums page receives the list with the current album already removed by
                // artistAlbumsCallback, along with this page's list type.
                fragTabOtherAlbumsMoreInfo.setInitData(artistAlbums,currentListType);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTabOtherAlbumsMoreInfo, true);
            } else if(v==seeAllSimilarView)
            {
                FragEditorsPicksAll seeAll = new FragEditorsPicksAll();
                // The see-all pages get the full result lists rather than the three-item slices,
                // plus a title and a data type. Podcasts use RadioDataType.PODCAST, and the other
                // two use STATION.
                seeAll.setItems(allSimilarStations,SkinUtils.getString("radionet_Similar_stations"),RadioDataType.STATION);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, seeAll, true);
                FragmentUtils.onFragmentShown(getActivity(),FragStationDetail.this);
            }else if(v==seeAllFamilyView)
            {
                FragEditorsPicksAll seeAll = new FragEditorsPicksAll();
                seeAll.setItems(allFamilyStations,SkinUtils.getString("radionet_Stations_in_Family"),RadioDataType.STATION);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, seeAll, true);
                FragmentUtils.onFragmentShown(getActivity(),FragStationDetail.this);
            }else if(v==seeAllPodcastsView)
            {
                FragEditorsPicksAll seeAll = new FragEditorsPicksAll();
                seeAll.setItems(allPodcasts,SkinUtils.getString("radionet_Podcasts_in_Family"),RadioDataType.PODCAST);
                FragmentUtils.addFragment(getActivity(), R.id.vfrag, seeAll, true);
                FragmentUtils.onFragmentShown(getActivity(),FragStationDetail.this);
            }
        }
    };

    /**
     * Fills the album grid and track list from artistAlbums and songs. If both are empty or null,
     * it only dismisses the loading view and leaves the sections as they are, so the album
     * container stays GONE from initView. Otherwise it decides emptiness now and applies the
     * visibility changes in a Runnable posted to uiHandler3. Each section is hidden when its list
     * is empty and shown and refilled otherwise. Filled tracks also trigger a play-status refresh.
     */
    private void refreshContentViews() {
        boolean isAlbumEmpty = (artistAlbums==null || artistAlbums.size()==0);
        boolean isSongEmpty = (songs==null || songs.size()==0);
        if(isAlbumEmpty && isSongEmpty)
        {
            dismissLoadingView();
            return;
        }

        if(uiHandler3==null)
        {
            return;
        }
        // The posted Runnable needs effectively final copies of the two flags. They capture the
        // state at call time, not when the Runnable runs.
        final boolean finalIsAlbumEmpty = isAlbumEmpty;
        final boolean finalIsSongEmpty = isSongEmpty;
        uiHandler3.post(new Runnable() {
            @Override
            public void run() {
                if(finalIsAlbumEmpty)
                {
                    albumsContainer.setVisibility(View.GONE);
                }else{
                    albumsContainer.setVisibility(View.VISIBLE);
                    albumsAdapter.setItems(artistAlbums);
                    albumsAdapter.notifyDataSetChanged();
                }

                if(finalIsSongEmpty)
                {
                    tracksListView.setVisibility(View.GONE);
                }else{
                    tracksListView.setVisibility(View.VISIBLE);

                    tracksAdapter.setItems(songs);
                    tracksAdapter.notifyDataSetChanged();
                    refreshPlayStatus();
                }
            }
        });

    }

    /**
     * Requests up to 50 albums (offset 0, limit 50) with 160x160 images for the station's
     * Singer_ID. The reply goes to artistAlbumsCallback and counts as one of the two requests in
     * requestTotal.
     */
    private void loadArtistAlbums()
    {
        TidalApi.loadArtistContent("artists",""+currentItem.Singer_ID, "160x160", "ALBUMS", 0, 50, artistAlbumsCallback);
    }

    /**
     * Loads the user's favourite stations and marks this page as a favorite if its id is among
     * them. On failure, isFavorite keeps its current value and the icon is left alone.
     */
    private void checkFavoriteStatus()
    {
        RadioNetLoader.loadFavourites(hostActivity, RadioDataType.STATION, new RadioNetLoader.RadioLoadCallback() {
            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(String cache_key, int item_count, List<RadioItem> item_list) {
                isFavorite = containsCurrentItem(item_list);
                updateFavoriteIcon();
            }

            @Override
            public void onPageLoaded(String cache_key, int item_count, int last_position, List<RadioItem> item_list) {

            }
        });
    }

    /**
     * Linear search by id. For example, with favourites whose ids are a, b and c and a current id
     * of b, it returns true at index 1. A null list returns false and also clears radioItemList.
     */
    private boolean containsCurrentItem(List<RadioItem> item_list) {
        radioItemList = item_list;
        if(radioItemList==null){
            return false;
        }
        int total= radioItemList.size();
        for(int i=0;i<total;i++)
        {
            RadioItem radioItem = radioItemList.get(i);
            String tempId = ((AlbumInfo)currentItem).id;
            if(tempId.equals(radioItem.id))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the tracks request counted in requestTotal. The loading view gets a 20 second
     * fallback dismissal so it does not stay up if no callback arrives. A RadioItem supplies its
     * uuid as the id. Any other item supplies its song_id as text.
     */
    private void loadTrackInfo()
    {
        showLoadingView();
        uiHandler3.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoadingView();
            }
        }, 20000);

        showEmptyView(false);
        String itemId = "";
        if(currentItem instanceof RadioItem)
        {
            itemId = currentItem.uuid;
        }else{
            itemId = "" + currentItem.song_id;
        }
        TidalApi.loadTracks(currentListType,
                "320x320", itemId,
                defaultLimit, currentItem.track,
                songsCallback);

    }

    /**
     * Posts the icon change through uiHandler3, because it is called from the favourites-load
     * callback.
     */
    private void updateFavoriteIcon()
    {
        if(uiHandler3==null)
        {
            return;
        }
        uiHandler3.post(new Runnable() {
            @Override
            public void run() {
                if(isFavorite)
                {
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                }else{
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
                }
            }
        });
    }

    /**
     * Used for both the similar and family lists. Position indexes the shown slice of at most
     * three. The new page's setInitData resets the shared static counters.
     */
    private void openSimilarStation(int position , List<RadioItem> list)
    {
        FragStationDetail fragTidalAlbumDetail = new FragStationDetail();
        fragTidalAlbumDetail.setInitData(list.get(position), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTidalAlbumDetail, true);
        FragmentUtils.onFragmentShown(getActivity(),this);
    }

    /**
     * Posted to uiHandler3 so the button can be updated from any thread. STOPPED and
     * PAUSED_PLAYBACK both select the select_icon_mymusic_pause drawable, and PLAYING selects
     * select_icon_mymusic_play. Any other status leaves the button unchanged. A null status throws
     * on the equals call.
     */
    private void updatePlayButton(final String status)
    {
        uiHandler3.post(new Runnable() {
            @Override
            public void run() {
                if(status.equals("STOPPED"))
                {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }else if(status.equals("PLAYING"))
                {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                }else if(status.equals("PAUSED_PLAYBACK"))
                {
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                }
            }
        });
    }

    /**
     * Position indexes artistAlbums, the same list refreshContentViews gives the grid adapter. The
     * entry in artistAlbums is changed in place: its song_id is copied into album_id before it is
     * handed to the album-tracks page as an "albums" item.
     */
    private void openAlbumDetail(int position)
    {
        FragTabGenresTracksDetail fragTidalAlbumDetail = new FragTabGenresTracksDetail();
        TiDalTracksBaseItem item = new TiDalTracksBaseItem();
        item = artistAlbums.get(position);
        item.album_id = item.song_id;
        fragTidalAlbumDetail.setItemData(item, "albums");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTidalAlbumDetail, true);
    }

    /**
     * With no current device, nothing happens. If the device's current track is this station, the
     * button follows the device's reported DLNA status. Otherwise it shows the STOPPED drawable.
     */
    public void refreshPlayStatus()
    {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev == null)
        {
            return;
        }

        final DeviceInfoExt info = dev.devInfoExt;
        if(isCurrentPlaying(currentItem))
        {
            String status = info.getDlnaPlayStatus();
            updatePlayButton(status);
        }else{
            updatePlayButton("STOPPED");
        }

    }

    /**
     * When this station is already the device's current track, it steps through a small state
     * machine. STOPPED or PAUSED_PLAYBACK sends play and becomes PLAYING. PLAYING sends pause and
     * becomes PAUSED_PLAYBACK. The new status is written locally so the button changes before the
     * device reports back. If the provider is missing, it returns without touching the status or
     * the button. If this station is not current, playItem(0) starts it.
     */
    private void togglePlayback() {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev == null)
        {
            return;
        }
        final DeviceInfoExt info = dev.devInfoExt;
        if(isCurrentPlaying(currentItem)) {
            String status = info.getDlnaPlayStatus();
            if(status.equals("STOPPED"))
            {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if(provider==null)
                {
                    return;
                }
                provider.makeDlnaPlay();
                status = "PLAYING";
            }else if(status.equals("PLAYING"))
            {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if(provider==null)
                {
                    return;
                }
                provider.makeDlnaPause();
                status = "PAUSED_PLAYBACK";
            }else if(status.equals("PAUSED_PLAYBACK"))
            {
                DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
                if(provider==null)
                {
                    return;
                }
                provider.makeDlnaPlay();
                status = "PLAYING";
            }
            // Any status other than the three handled ones sends no command and is written back
            // unchanged.
            info.setDlnaPlayStatusByLocal(status);
            updatePlayButton(status);
            return;
        }
        playItem(0);
    }

    /**
     * Result handler for removeFavorite. Both outcomes post to uiHandler3 to dismiss the loading
     * view and show a toast. On success, the favorite flag flips, the heart icon changes, and
     * FragTiDalMain.loadUserLibrary is called.
     */
    private TidalApi.FavoriteCallback deleteFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onFailure(Throwable error) {
            if(uiHandler3==null)
            {
                return;
            }
            uiHandler3.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Delete_Failed"));
                }
            });
        }

        @Override
        public void onSuccess(String resp) {
            if(uiHandler3==null)
            {
                return;
            }
            uiHandler3.post(new Runnable() {
                @Override
                public void run() {
                    isFavorite = !isFavorite;
                    favoriteButton.setBackgroundResource(R.drawable.select_icon_heart);
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Delete_Success"));
                    FragTiDalMain.loadUserLibrary();
                }
            });
        }
    };
    /**
     * The loading view shown here is dismissed by deleteFavoriteCallback. The removal request uses
     * the station id read through the AlbumInfo cast.
     */
    private void removeFavorite()
    {
        showLoadingView(SkinUtils.getString("radionet_Deleting____"));
        showEmptyView(false);
        // The computed id is not used; the favorite is removed by the station id
        String itemId = "";
        if(currentListType.equals("albums"))
        {
            itemId += ((AlbumInfo)currentItem).album_id;
            if(((AlbumInfo)currentItem).album_id == 0)
            {
                itemId = ""+currentItem.song_id;
            }
        }else{
            itemId = currentItem.uuid;
        }
        RadioNetLoader.removeFavorite(hostActivity, ((AlbumInfo)currentItem).id, deleteFavoriteCallback);
    }

    /**
     * Builds a preset entry for this single station and passes it to doPresetRadios. The anchor is
     * the view that was tapped. The search fields are zero or empty, and isRadio is set. The title
     * becomes both the entry title and the queue name. The metadata is the station converted to
     * AlbumInfo and serialized by XmlAlbumInfo.convert2Xml.
     */
    private void addToPresets(View last_playing_view)
    {
        List<RadioItem> item_list = new ArrayList<>();

        item_list.add(currentItem);
        if(item_list.size()<=0)
        {
            return;
        }

        List<AlbumInfo> albumlist = new ArrayList<AlbumInfo>();
        final int totalCount = item_list.size();

        for(int i=0 ; i < totalCount; i++)
        {
            // covert2AlbumInfo can return null, and such entries are skipped. With one station the
            // list then holds zero or one entry.
            AlbumInfo info = RadioItem.covert2AlbumInfo(item_list.get(i));
            if(info!=null)
            {
                albumlist.add(info);
            }
        }

        String songId = "";
        if(currentItem instanceof RadioItem)
        {
            songId = currentItem.uuid;
        }else if(currentListType.equals("albums"))
        {
            songId += ((AlbumInfo) currentItem).album_id;
        }else if(!currentListType.equals("ALBUMS") && !currentListType.equals("EPSANDSINGLES") && !currentListType.equals("COMPILATIONS")) {
            songId = "" + currentItem.song_id;
        }else {
            songId = ""+currentItem.song_id;
        }

        String metadata = "";

        metadata = XmlAlbumInfo.convert2Xml(RadioItem.covert2AlbumInfo(currentItem),true);

        PresetModeItem item = new PresetModeItem();
        item.activity = this.getActivity();
        item.parent = last_playing_view;
        item.search_id = 0;
        item.searchUrl = "";
        item.title = ((AlbumInfo)currentItem).title;

        item.search_page = 0;
        item.page_count = 0;

        item.strImgUrl = ((AlbumInfo)currentItem).albumArtURI;
        item.albumlist = albumlist;
        item.queueName = item.title;
        item.sourceType = "RadioNet";
        item.Url = QueueXmlBuilder.a.b(((AlbumInfo)currentItem).playUri);
        item.Metadata = metadata;
        item.isRadio = true;

        doPresetRadios(item);
    }

    /**
     * Result handler for addFavorite. It mirrors deleteFavoriteCallback: it dismisses the loading
     * view, flips isFavorite on success, sets the selected heart drawable, shows a toast and
     * reloads the user library.
     */
    private TidalApi.FavoriteCallback addFavoriteCallback = new TidalApi.FavoriteCallback() {
        @Override
        public void onFailure(Throwable error) {
            if(uiHandler3==null)
            {
                return;
            }
            uiHandler3.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Add_Failedy"));
                }
            });
        }

        @Override
        public void onSuccess(String resp) {
            if(uiHandler3==null)
            {
                return;
            }
            uiHandler3.post(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                    isFavorite = !isFavorite;
                    favoriteButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("radionet_Added_Successfully"));
                    FragTiDalMain.loadUserLibrary();
                }
            });
        }
    };

    /**
     * The loading view shown here is dismissed by addFavoriteCallback. The add request uses the
     * station id read through the AlbumInfo cast.
     */
    private void addFavorite()
    {
        showLoadingView(SkinUtils.getString("radionet_Add____"));
        showEmptyView(false);
        // The computed id is not used; the favorite is added by the station id
        String itemId = "";
        if(currentListType.equals("albums"))
        {
            itemId = "" + currentItem.song_id;
        }else{
            itemId = currentItem.uuid;
        }
        RadioNetLoader.addFavorite(hostActivity, ((AlbumInfo)currentItem).id, addFavoriteCallback);

    }

    /**
     * Treats the station as playing when both the title and the playUri equal those of the
     * device's current AlbumInfo. For example, the same title with a different stream URI gives
     * false. Without a current device, the result is false.
     */
    private boolean isCurrentPlaying(RadioItem item) {
        DeviceItem dev = WAApplication.instance.currentDevice;
        if(dev == null)
        {
            return false;
        }

        final DeviceInfoExt info = dev.devInfoExt;
        AlbumInfo ttt = info.albumInfo;
        if(ttt.title.equals(item.title)
                && info.albumInfo.playUri.equals(item.playUri))
        {
            return true;
        }
        return false;
    }

    /**
     * Records the station in the recent list first. If it is already the current track, the method
     * only calls setLoading(false) and returns. Otherwise it builds a one-entry queue and a
     * SourceItemBase naming the station and its playUri. It then asks PlayQueueHelper to play the
     * entry at the given position, so only position 0 is valid. It shows the loading view for up
     * to 3 seconds, and the play status is refreshed when the queue call succeeds.
     */
    private void playItem(int position) {
        List<RadioItem> item_list = new ArrayList<>();

        item_list.add(currentItem);

        if(item_list.size()<=0)
        {
            return;
        }

        new RadioNetLoader().addToRecent(hostActivity, currentItem, null);
        if(isCurrentPlaying(item_list.get(position)))
        {
            setLoading(false);
            return;
        }

        final int totalCount = item_list.size();

        List<AlbumInfo> albumlist = new ArrayList<AlbumInfo>();

        for(int i=0 ; i < totalCount; i++)
        {
            AlbumInfo info = RadioItem.covert2AlbumInfo(item_list.get(i));
            if(info!=null)
            {
                albumlist.add(info);
            }
        }

        String songId = "";
        if(currentItem instanceof RadioItem)
        {
            songId = currentItem.uuid;
        }else{
            songId = ""+currentItem.song_id;
        }

        TidalUrlBuilder.buildTracksUrl(currentListType,songId,defaultLimit,currentItem.track);

        SourceItemBase base = new SourceItemBase();
        base.Name = ((AlbumInfo)currentItem).title;
        base.Source = "RadioNet";
        base.SearchUrl = ((AlbumInfo)currentItem).playUri;
        base.isRadio = true;

        Activity activity = getActivity();
        if(activity!=null)
        {
            String state = RadioNetSettings.getRadioNetState(getActivity());
            HashMap<String,String> map = RadioNetSettings.getRadioNetCredentials(getActivity());
            // When logged in, the queue is tagged with isLogin 1 and the stored "username"
            // credential. Otherwise isLogin is 0 and no user id is set. This runs only while the
            // fragment is attached to an activity.
            if(state.equals(RadioLoginState.LOGGED_IN))
            {
                base.isLogin= 1;
                base.userID = map.get("username");
            }else {
                base.isLogin= 0;

            }
        }

        PlayQueueHelper.playQueueWindow(base, albumlist, position, new ServiceMessages.ServiceCallback() {
            @Override
            public void onSuccess(Map infos) {
                refreshPlayStatus();
            }

            @Override
            public void onFailure(Throwable throwable) {

            }
        });
        setLoading(true);
    }

    /**
     * Position indexes the three-item podcasts slice. The podcast page receives the item with the
     * "playlists" list type.
     */
    private void openPodcastDetail(int position, List<RadioItem> list)
    {
        FragPodcastDetail fragTidalAlbumDetail = new FragPodcastDetail();
        fragTidalAlbumDetail.setPodcastData(list.get(position), "playlists");
        FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTidalAlbumDetail, true);
        FragmentUtils.onFragmentShown(getActivity(),this);
    }

    /**
     * The host activity must be a MusicContentPagersActivity, or the cast throws. The center menu
     * is shown in both cases. When show is true, the loading view is also shown and dismissed
     * after 3000 ms.
     */
    public void setLoading(boolean show)
    {
        MusicContentPagersActivity parent = (MusicContentPagersActivity)getActivity();
        parent.showCenterMenu(true);
        if(show)
        {
            showLoadingView();
            uiHandler3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingView();
                }
            }, 3000);
        }
    }

    /**
     * One of the two counted requests. Success and failure both increment completedRequests, so a
     * failed load still lets the page finish. For example, if the albums fail and the tracks
     * succeed, the count reaches 2 and only the track list is shown. The failure path runs its
     * check on uiHandler3 and skips it if tracksAdapter has not been created yet.
     */
    TidalApi.TidalTracksCallback songsCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable error) {
            completedRequests ++;
            if(uiHandler3==null)
            {
                dismissLoadingView();
                return;
            }
            uiHandler3.post(new Runnable() {
                @Override
                public void run() {
                    if(tracksAdapter == null)
                    {
                        return;
                    }
                    if (completedRequests>=requestTotal)
                    {
                        dismissLoadingView();
                        refreshContentViews();
                    }
                }
            });
        }
        @Override
        public void onSuccess(String cache_key, int item_count, List<TiDalTracksBaseItem> item_list) {
            completedRequests ++;
            if(uiHandler3==null)
            {
                return;
            }

            songs = item_list;
            if (completedRequests>=requestTotal)
            {
                dismissLoadingView();
                refreshContentViews();
            }
        }
    };

    /**
     * The second counted request, for the artist's albums. Each item gets album_id = song_id. The
     * first item matching the current item's album_id is removed, so the page does not list its
     * own album. For example, albums 10, 20 and 30 with a current album of 20 leave 10 and 30.
     */
    TidalApi.TidalTracksCallback artistAlbumsCallback = new TidalApi.TidalTracksCallback() {
        @Override
        public void onFailure(Throwable error) {
            completedRequests ++;
            if(uiHandler3==null)
            {
                dismissLoadingView();
                return;
            }
            uiHandler3.post(new Runnable() {
                @Override
                public void run() {
                    if(tracksAdapter == null)
                    {
                        return;
                    }
                    if (completedRequests>=requestTotal)
                    {
                        dismissLoadingView();
                        refreshContentViews();
                    }
                }
            });
        }

        @Override
        public void onSuccess(String cache_key, int item_count, List<TiDalTracksBaseItem> item_list) {
            completedRequests ++;
            if(uiHandler3==null)
            {
                return;
            }
            if(item_list!=null)
            {
                for(int i=0; i <item_list.size() ; i++)
                {
                    TiDalTracksBaseItem item = item_list.get(i);
                    item.album_id = item.song_id;
                    if(item.album_id == ((AlbumInfo)currentItem).album_id)
                    {
                        // The loop breaks right after the removal because removing from the list
                        // shifts the later indices.
                        item_list.remove(item);
                        break;
                    }
                }
            }

            artistAlbums = item_list;
            if (completedRequests>=requestTotal)
            {
                dismissLoadingView();
                refreshContentViews();
            }
        }
    };
    /**
     * Must be called before the fragment is added. It stores the item and list type and resets the
     * shared counters for the two counted requests, tracks and artist albums.
     */
    public void setInitData(RadioItem item, String listType) {
        currentItem = item;
        currentListType = listType;
        requestTotal = 2;
        completedRequests=0;
    }

    /**
     * Runs on whichever thread notifies AlbumInfoManager. A fragment-hide menu message re-runs
     * refreshContentViews. A play-status message updates the play button and redraws the three
     * station lists on the UI thread.
     */
    @Override
    public void update(Observable observable, final Object data)
    {
        super.update(observable,data);
        if(data instanceof MessageMenuObject && ((MessageMenuObject)data).getType()== MessageMenuType.TYPE_FRAGMENT_HIDE)
        {
            refreshContentViews();
        }
        if(data instanceof AlbumMessage &&
                (((AlbumMessage) data).getType().equals(MessageAlbumType.TYPE_UPDATE_PLAYSTATUS)))
        {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshPlayStatus();
                    similarStationsAdapter.notifyDataSetChanged();
                    familyStationsAdapter.notifyDataSetChanged();
                    podcastsAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Must run after initView, because it uses the views and adapters created there. It registers
     * one shared click listener and then syncs the play button with the device.
     */
    @Override
    public void bindSlots() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
        moreAlbumsButton.setOnClickListener(clickListener);
        seeAllSimilarView.setOnClickListener(clickListener);
        seeAllFamilyView.setOnClickListener(clickListener);
        seeAllPodcastsView.setOnClickListener(clickListener);
        refreshPlayStatus();

        station1ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSimilarStation(position,similarStations);
            }
        });
        station2ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSimilarStation(position,familyStations);
            }
        });
        station3ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPodcastDetail(position,podcasts);
            }
        });

        albumsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openAlbumDetail(position);
            }
        });
        tracksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // playItem builds a one-item list, so only index 0 is valid there.
                playItem(0);
            }
        });
        // The more button on a track row converts every track in the adapter's list to AlbumInfo,
        // skipping null conversions. It passes the list and the tapped position to the inherited
        // options dialog, sets the dialog options, and then shows the dialog anchored on the track
        // list. An empty or null list does nothing.
        tracksAdapter.setMoreClickListener(new TidalTracksAdapter.MoreClickListener() {
            @Override
            public void onMoreClick(int position, List<TiDalTracksBaseItem> item_list) {
                if (item_list != null && item_list.size() > 0) {
                    int totalCount = item_list.size();

                    List<AlbumInfo> albumlist = new ArrayList<AlbumInfo>();

                    for(int i=0 ; i < totalCount; i++)
                    {
                        AlbumInfo info = TiDalTracksBaseItem.covert2AlbumInfo(item_list.get(i));
                        if(info!=null)
                        {
                            albumlist.add(info);
                        }
                    }
                    setAlbumInfos(albumlist,position);
                    setDelOption(false);
                    setFavoriteOption();
                    setTidalInherit(true);
                    setSingerOption(true);
                    setAlbumOption(true);
                    showDlg(tracksListView);
                }
            }
        });
    }

    @Override
    public void initUtils() {
        StatusBarUtils.ViewUtils.adjustStatusBar(cview, true);
        updateTheme();
    }

    private void updateTheme()
    {

    }

    /**
     * Looks up every view and fills the header from currentItem, so setInitData must already have
     * run. The header is sized to menuWidth by menuWidth*5/7, so a menuWidth of 700 gives a height
     * of 500. Because onCreateView calls this again when it reuses cview, each call creates new
     * adapters.
     */
    @Override
    public void initView() {
        resources30 = WAApplication.instance.getResources();

        headerView = cview.findViewById(R.id.content_header);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WAApplication.instance.menuWidth,WAApplication.instance.menuWidth*5/7);
        headerView.setLayoutParams(params);

        headerImage = (ImageView)cview.findViewById(R.id.vcontent_header_img);
        smallHeaderImage = (ImageView)cview.findViewById(R.id.little_header_img);
        stationTitleView = (TextView)cview.findViewById(R.id.station_title);
        stationContentView = (TextView)cview.findViewById(R.id.station_content);
        seeAllSimilarView = (TextView)cview.findViewById(R.id.see_all_1);
        seeAllFamilyView =(TextView)cview.findViewById(R.id.seeall2);
        seeAllPodcastsView = (TextView)cview.findViewById(R.id.seeall3);
        cityText = (TextView)cview.findViewById(R.id.text1);
        genresText = (TextView)cview.findViewById(R.id.text2);
        bitrateText= (TextView)cview.findViewById(R.id.text3);
        similarEmptyView = (TextView)cview.findViewById(R.id.empty_1);
        familyEmptyView = (TextView)cview.findViewById(R.id.empty_2);
        podcastsEmptyView = (TextView)cview.findViewById(R.id.empty_3);
        stationTitleView.setText(((AlbumInfo) currentItem).title);
        stationContentView.setText(currentItem.desc);
        // The location shows as "city, country" only when a city is present. An empty city leaves
        // the field blank even if a country is known.
        if(TextUtils.isEmpty(currentItem.city))
        {
            cityText.setText("");
        }else{
            cityText.setText(currentItem.city+", "+currentItem.country);
        }
        genresText.setText(currentItem.get_genres_str());
        // Bitrate text gets a "kbps" suffix, so "128" becomes "128kbps". An empty bitrate leaves
        // the field blank.
        if(TextUtils.isEmpty(currentItem.bitrate))
        {
            bitrateText.setText("");
        }else{
            bitrateText.setText(currentItem.bitrate+"kbps");
        }

        station1ListView = (ExpendListView)cview.findViewById(R.id.listview_station1);
        station2ListView = (ExpendListView)cview.findViewById(R.id.listview_station2);
        station3ListView = (ExpendListView)cview.findViewById(R.id.listview_station3);

        // The three station adapters are built identically, with the constant 20. They differ only
        // in the list they are attached to and the items the callbacks give them.
        similarStationsAdapter = new RadioItemAdapter(hostActivity,20);
        station1ListView.setAdapter(similarStationsAdapter);

        familyStationsAdapter = new RadioItemAdapter(hostActivity,20);
        station2ListView.setAdapter(familyStationsAdapter);

        podcastsAdapter = new RadioItemAdapter(hostActivity,20);
        station3ListView.setAdapter(podcastsAdapter);

        similarStationsAdapter.setItemActionListener(stationItemListener);
        familyStationsAdapter.setItemActionListener(stationItemListener);
        podcastsAdapter.setItemActionListener(stationItemListener);

        favoriteButton  = (Button)cview.findViewById(R.id.vheart);
        presetButton  = (Button)cview.findViewById(R.id.vpreset);
        playButton  = (Button)cview.findViewById(R.id.vplay);
        favoriteButton.setVisibility(View.VISIBLE);
        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        presetButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the preset button's space in the layout while hiding it.
        if(FeatureFlags.hidePreset)
        {
            presetButton.setVisibility(View.INVISIBLE);
        }
        backButton = (Button)cview.findViewById(R.id.vback);
        titleText = (TextView)cview.findViewById(R.id.vtitle);
        moreButton = (Button)cview.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        initPageView(cview);

        tabHostLayout = (LinearLayout)cview.findViewById(R.id.tabhost_layout);
        tabHostLayout.setVisibility(View.GONE);
        tracksListView = (ExpendListView)cview.findViewById(R.id.vtracks);

        tracksGroupTitle1= (TextView)cview.findViewById(R.id.grounp_tracks1);
        tracksGroupTitle2= (TextView)cview.findViewById(R.id.grounp_tracks2);
        tracksGroupTitle3= (TextView)cview.findViewById(R.id.grounp_tracks3);

        albumsContainer = (LinearLayout)cview.findViewById(R.id.content_albums);
        albumsGroupTitle= (TextView)cview.findViewById(R.id.grounp_albums);
        moreAlbumsButton= (TextView)cview.findViewById(R.id.vmore_albums);
        albumsGridView= (ExpendGridView)cview.findViewById(R.id.vgrid_albums);

        albumsAdapter = new GenresGridAdapter(getActivity(), "ALBUMS",4);
        albumsGridView.setAdapter(albumsAdapter);

        albumsGroupTitle.setText(SkinUtils.getString("radionet_Other_Albums").toUpperCase());

        // The albums section starts hidden. Only refreshContentViews shows it, once albums have
        // arrived.
        albumsContainer.setVisibility(View.GONE);
        titleText.setText(((AlbumInfo) currentItem).title);

        tracksGroupTitle1.setText(SkinUtils.getString("radionet_Similar_stations"));
        tracksGroupTitle2.setText(SkinUtils.getString("radionet_Stations_in_Family"));
        tracksGroupTitle3.setText(SkinUtils.getString("radionet_Podcasts_in_Family"));
        seeAllSimilarView.setText(SkinUtils.getString("radionet_See_all__"));
        seeAllFamilyView.setText(SkinUtils.getString("radionet_See_all__"));
        seeAllPodcastsView.setText(SkinUtils.getString("radionet_See_all__"));

        similarEmptyView.setText(SkinUtils.getString("radionet_No_stations_available_"));
        familyEmptyView.setText(SkinUtils.getString("radionet_No_stations_available_"));
        podcastsEmptyView.setText(SkinUtils.getString("radionet_No_podcasts_available_in_the_family_"));

        setEmptyText(cview,SkinUtils.getString("radionet_No_Result"));
        showEmptyView(false);

        tracksAdapter = new TidalTracksAdapter(getActivity(),-1);
        // Track rows omit artwork when the list type is "albums" in any letter case, and show it
        // otherwise.
        if(currentListType.toUpperCase().equals("albums".toUpperCase())){
            tracksAdapter.setShowArtwork(false);
        }else{
            tracksAdapter.setShowArtwork(true);
        }
        tracksListView.setAdapter(tracksAdapter);
    }

    /**
     * Observer registration is paired with deleteObserver in onDestroy. hostActivity and the
     * loader are set here, before any view or request code uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        hostActivity = getActivity();
        radioNetManager = new RadioNetLoader();

    }

    /**
     * The inflated cview is kept and reused when the view is created again. It is first detached
     * from its old parent, since a View with a parent cannot be added to another one. initView,
     * bindSlots and initUtils then run on every call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (cview == null)
        {
            cview = inflater.inflate(R.layout.frag_radiode_station_detail, null);
        } else
        {
            if (cview.getParent() != null)
            {
                ((ViewGroup) cview.getParent()).removeView(cview);
            }
        }

        initView();
        bindSlots();
        initUtils();
        return cview;
    }

    /**
     * Loads the small artwork directly and a blurred copy (radius 4) for the large header, with
     * the same placeholder and error image for both. It then starts the two counted requests and
     * the favorite check.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).build();
        GlideMgtUtil.loadStringRes(hostActivity,smallHeaderImage,currentItem.albumArtURI,config,null);

        headerImage.setImageResource(R.drawable.global_images);
        ImageLoadConfig config2 = ImageLoadConfig.parseBuilder(GlideMgtUtil.defConfig).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images)
                .setBlur(true).setRadius(4)
                .build();
        GlideMgtUtil.loadBitmap(hostActivity,currentItem.albumArtURI,config2,new BitmapLoadingListener(){

            @Override
            public void onSuccess(Bitmap bitmap) {
                headerImage.setImageBitmap(bitmap);
            }

            @Override
            public void onError() {
            }
        });
        loadTrackInfo();
        loadArtistAlbums();
        checkFavoriteStatus();
    }

    /**
     * The similar stations are requested on every resume, including a return from a page pushed on
     * top. The family and podcast lists need the family name.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        RadioNetLoader.getSimilarStations(RadioDataType.STATION, ((AlbumInfo) currentItem).id, similarStationsCallback);
        if(TextUtils.isEmpty(currentItem.family))
        {
            // The family is unknown yet: load the station details first
            radioNetManager.getStationDetail(null, currentItem, currentItem.id, new RadioNetLoader.RadioLoadCallback() {
                @Override
                public void onFailure(Throwable error) {
                    seeAllFamilyView.setVisibility(View.INVISIBLE);
                    seeAllPodcastsView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onSuccess(String cache_key, int item_count, List<RadioItem> item_list) {
                    // These requests read currentItem.family after the detail load, which was
                    // given currentItem to fill in.
                    radioNetManager.getFamilyStations(currentItem.family, RadioListType.STATIONS, familyStationsCallback);
                    radioNetManager.getFamilyPodcasts(currentItem.family, RadioListType.PODCASTS, podcastsCallback);
                }

                @Override
                public void onPageLoaded(String cache_key, int item_count, int last_position, List<RadioItem> item_list) {

                }
            });
        }else{
            radioNetManager.getFamilyStations(currentItem.family, RadioListType.STATIONS, familyStationsCallback);
            radioNetManager.getFamilyPodcasts(currentItem.family, RadioListType.PODCASTS, podcastsCallback);
        }

    }

    /**
     * Removes the observer added in onCreate so AlbumInfoManager stops notifying this destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

}
