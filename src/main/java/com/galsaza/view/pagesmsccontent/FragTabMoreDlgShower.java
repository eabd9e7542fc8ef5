/*
 * Builds and shows a song-options popup for a list of tracks, then routes each picked option to an
 * action. In onCreate, a subclass whose hasMoreDialog returns true gets an AlbumAction, an option
 * list and one reused SongOptionsDialog2. The option list is chosen by getSongOptionType: a
 * default list or one of three service lists, each read from a skin string array. Before showDlg,
 * callers pass the tracks and the selected index, and they adjust item visibility through setters
 * that address moptionList by position. On a click, the listener picked for the type maps the
 * item's option_Type to a method; many of these are empty hooks for subclasses, while the default
 * ones add favourites, open playlist, artist or album pages, or queue a track to play next on the
 * current device.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.common.util.KeyboardUtils2;
import com.zentalia.baseui.FragmentHelper;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceMessages;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.view.dlg.SongOptionsDialog2;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder;
import com.galsaza.view.pagesmsccontent.tidal.TabTidalMgtActivity;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTidalArtistDetail;

import config.FeatureFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Subclasses decide through hasMoreDialog whether any of the dialog machinery exists. When it
 * returns false, onCreate leaves albumAction and dlgSongOptions null, and every option method
 * below returns at its first check.
 */
public abstract class FragTabMoreDlgShower extends RUDY_BaseFragment
{
    /**
     * Created in onCreate only when hasMoreDialog is true; it handles the favourite checks, adds
     * and removals for non-Tidal tracks.
     */
    protected AlbumAction albumAction;
    /**
     * A single popup instance reused for every showDlg. It also holds the track list and selected
     * index, which each option method reads back through albumInfoList and selectedIndex.
     */
    protected SongOptionsDialog2 dlgSongOptions = null;
    /**
     * String keys of the option array last loaded from the skin; each key becomes an item title
     * through SkinUtils.getString.
     */
    public String[] strOptions;
    public boolean bShowDlg = false;
    /**
     * Items handed to the dialog. In the default list, position equals option_Type, so the setters
     * use fixed positions: 0 optionDel, 3 optionFavorite, 4 optionCustomList, 5 optionNextPlay, 6
     * optionSinger, 7 optionAlbum. ArrayList.get throws IndexOutOfBoundsException if the skin
     * array is shorter than the position a setter touches.
     */
    public List<SongOptionItem> moptionList = new ArrayList<SongOptionItem>();
    /**
     * List type set through setSONG_OPTIONS. The default 0 selects the generic list, and the
     * constants below select the service lists.
     */
    private int SONG_OPTIONS = 0;

    /**
     * These values are compared with getSongOptionType in initOptionList and showDlg, which pick
     * both the option list and the click listener.
     */
    public static final int RHAPSODY_SONG_OPTIONS = 1;
    public static final int DEEZER_SONG_OPTIONS = 2;
    public static final int IHEARRADIO_SONG_OPTIONS = 4;

    /**
     * When this is false and featureFlag005 is on, the singer and album items are forced hidden.
     * It must be set before onCreate to affect the initial default list.
     */
    public boolean bTidalInherit = false;
    /**
     * Favourite folder that optionDel removes from; null means the fixed default folder key.
     */
    private String folderName = null;

    /**
     * Snapshot of the device's current queue. optionNextPlay refills it on each successful browse
     * and then searches it for the selected track.
     */
    protected List<AlbumInfo> currentQueueList = new ArrayList<>();

    /**
     * Bound to the main looper, so failure callbacks from queue browsing can hide the loading
     * indicator and show toasts on the UI thread.
     */
    Handler uihd = new Handler(Looper.getMainLooper());

    /**
     * Hook that optionFavorite calls for Tidal tracks. It is empty here, so Tidal favourites do
     * nothing unless a subclass overrides it.
     */
    public void addTidalFavorites() { }

    /**
     * Hook that optionDel calls for Tidal tracks; empty by default.
     */
    public void delTidalFavorites() { }

    /**
     * Passes the favourite state to the dialog only when featureFlag197 is on and featureFlag220
     * is off; otherwise the call has no effect.
     */
    protected void setWiiMFavorite(boolean isWiimFavorite) {
        if (!hasMoreDialog()) {
            return;
        }

        if (FeatureFlags.featureFlag197 && !FeatureFlags.featureFlag220) {
            dlgSongOptions.setWiimFavorite(isWiimFavorite);
        }
    }

    /**
     * Decides whether the dialog and its option list are created. Every option method checks it
     * first because dlgSongOptions is null when it returns false.
     */
    public abstract boolean hasMoreDialog();

    /**
     * Opens the add-to-playlist flow for the selected track and closes the dialog. Tidal tracks go
     * to TabTidalMgtActivity with the AlbumInfo under ADD_TO_PLAYLIST; other sources open
     * FragTabMyLocalFolder in add and playlist mode.
     */
    public void optionCustomList()
    {
        if (!hasMoreDialog()) {
            return;
        }

        boolean isTiDal = false;
        // Reads the track chosen when the dialog was shown, so setAlbumInfos, or showDlg with a
        // list, must have set the list and index first.
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        isTiDal = albumInfo.sourceType.equals("Tidal");
        if (isTiDal)
        {
            Intent intent = new Intent(getActivity(), TabTidalMgtActivity.class);
            intent.putExtra("ADD_TO_PLAYLIST", albumInfo);
            startActivity(intent);
        }else{
            FragTabMyLocalFolder fragTabMyLocalFolder = new FragTabMyLocalFolder();
            fragTabMyLocalFolder.setAddMode(true);
            fragTabMyLocalFolder.setAlbumInfo(albumInfo);
            fragTabMyLocalFolder.setPlaylistMode(true);
            // Pushes the folder page onto the root fragment when one is found. Otherwise it adds
            // the page directly into the R.id.vfrag container and reports this fragment through
            // FragmentUtils.onFragmentShown.
            Fragment parframe = FragmentHelper.getRootFragment(this);
            if (parframe != null) {
                FragmentHelper.addFragment(parframe, fragTabMyLocalFolder, true);
            } else {
                FragTabPTRBase.addFrag(getActivity(), R.id.vfrag, fragTabMyLocalFolder, true);
                FragmentUtils.onFragmentShown(getActivity(), this);
            }
        }

        // Reached on both branches, after navigation has started.
        dlgSongOptions.dismiss();
    }

    /**
     * Opens the artist page for a Tidal track, building a TiDalMainBaseItem from the track's
     * artist name and Singer_ID. For any other source nothing happens and the dialog stays open.
     */
    private void optionSinger()
    {
        if (!hasMoreDialog()) {
            return;
        }

        //jump to Singer
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (albumInfo.sourceType.equals("Tidal"))
        {
            FragTidalArtistDetail fragTidalArtistDetail = new FragTidalArtistDetail();
            TiDalMainBaseItem mainBaseItem = new TiDalMainBaseItem();
            mainBaseItem.name = albumInfo.artist;
            mainBaseItem.id = albumInfo.Singer_ID;

            fragTidalArtistDetail.setArtist(mainBaseItem, "artists");
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTidalArtistDetail, true);
            FragmentUtils.onFragmentShown(getActivity(), FragTabMoreDlgShower.this);
            dlgSongOptions.dismiss();
        }
    }

    /**
     * Opens the album page for a Tidal track after converting the AlbumInfo through
     * covert2TracksBaseItem. Other sources do nothing and leave the dialog open.
     */
    private void optionAlbum()
    {
        if (!hasMoreDialog()) {
            return;
        }

        //jump to Album
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (albumInfo.sourceType.equals("Tidal"))
        {
            FragTabMyMusicTracksDetail fragTidalTracksDetail = new FragTabMyMusicTracksDetail();
            TiDalTracksBaseItem tracksBaseItem = TiDalTracksBaseItem.covert2TracksBaseItem(albumInfo);
            fragTidalTracksDetail.initData(tracksBaseItem, "albums", false, true);
            FragmentUtils.addFragment(getActivity(), R.id.vfrag, fragTidalTracksDetail, true);
            FragmentUtils.onFragmentShown(getActivity(), FragTabMoreDlgShower.this);
            dlgSongOptions.dismiss();
        }

    }



    /**
     * Hook for option type 8 in the default listener; empty here.
     */
    public void optionUnfavorite()
    {
    }

    /**
     * RhapsodyOptionListener calls the Rhapsody hooks below for option types 0 through 14, in the
     * order they are declared. All are empty here, so a subclass using RHAPSODY_SONG_OPTIONS
     * overrides the ones it offers.
     */
    public void optionSavePlaylistRhapsody()
    {
    }

    public void optionDeletePlaylistRhapsody()
    {
    }

    public void optionAddToPlaylistRhapsody()
    {
    }

    public void optionRemoveFromPlaylistRhapsody()
    {
    }

    public void optionAddToMyMusicRhapsody()
    {
    }

    public void optionRemoveFromMyMusicRhapsody()
    {
    }

    public void optionNextToPlayRhapsody()
    {
    }

    public void optionAddToFavoritesRhapsody()
    {
    }

    public void optionRemoveFromFavoritesRhapsody()
    {
    }

    public void optionViewAlbumRhapsody()
    {
    }

    public void optionPlayTrackRadioRhapsody()
    {
    }

    public void optionAddToMyStationsRhapsody()
    {
    }

    public void optionRemoveFromMyStationsRhapsody()
    {
    }

    public void optionAddAllToMyMusicRhapsody()
    {
    }

    public void optionRemoveAllFromMyMusicRhapsody()
    {
    }

    /**
     * Registered as the dialog's cancel callback on every showDlg; empty by default.
     */
    public void optionCancel()
    {
    }

    /**
     * Hook reached from default type 9 and from Deezer type 8; empty here.
     */
    public void optionPreset()
    {
    }

    /**
     * Queues the selected track to play after the current one on the current device. It returns at
     * once if there is no dialog or item 5 is disabled. It refuses when the device is not playing
     * a song list or is already playing this track. Otherwise it browses the device queue
     * asynchronously and then calls playAlbumInQueue with a CurrentQueue source.
     */
    public void optionNextPlay()
    {
        // Position 5 holds the next-play item in the default list. Its bEnable is set from the
        // device's play medium by setNextPlayOptionStatus(), which showDlg calls for the default
        // type.
        if (!hasMoreDialog() || !moptionList.get(5).bEnable) {
            return;
        }

        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        String currentSongWifiSSID = null;

        // The phone's current Wi-Fi SSID is fetched only for the source type named by
        // AppSourceNames.b. For every other source, currentSongWifiSSID stays null and the track's
        // URIs are used unchanged.
        if (albumInfo.sourceType.equals(org.teleal.cling.support.playqueue.callback.xml.AppSourceNames.b)) {
            currentSongWifiSSID = NetworkUtils2.getCurrentSsid(WAApplication.instance);
        }
        if (currentSongWifiSSID != null) {
            albumInfo = PlayQueueHelper.resolveAlbumUris(albumInfo.sourceType, currentSongWifiSSID, albumInfo);
        }

        DeviceItem mCurrentItem = WAApplication.instance.currentDevice;
        if (mCurrentItem != null) {
            // Next-play is only offered while the device plays a network or local song list; any
            // other medium falls through to the unable-to-complete toast.
            String playMedium = mCurrentItem.devInfoExt.getDlnaPlayMedium();
            if (playMedium.contains("SONGLIST-NETWORK") || playMedium.contains("SONGLIST-LOCAL")) {
                AlbumInfo mCurrentInfo = WAApplication.instance.currentDevice.devInfoExt.getAlbumInfo();
                // Compares title, album and artist with the track the device is playing. A match
                // shows the already-playing toast and returns without dismissing the dialog.
                if(mCurrentInfo.title.equals(albumInfo.title)&&mCurrentInfo.album.equals(albumInfo.album)&&mCurrentInfo.artist.equals(albumInfo.artist)) {
                    WAApplication.instance.showToast(getActivity(),true, SkinUtils.getString("content_The_music_is_playing"));
                    return;
                }
                // Shows a loading indicator with a 1000 * 15 = 15000 ms limit; each success and
                // failure callback of playAlbumInQueue, and each failure path, hides it.
                KeyboardUtils2.showLoading(getActivity(), 1000 * 15);
                // An effectively final copy: albumInfo may be reassigned above, so the anonymous
                // callbacks below cannot capture it.
                AlbumInfo targetInfo = albumInfo;
                PlayQueueHelper.browseCurrentQueue(new DlnaServiceProvider.BrowseQueueCallback() {
                    @Override
                    public void onSuccess(SourceCurrentQueueItem sourceCurrentQueueItem) {
                        // The snapshot is rebuilt from scratch on each browse, so entries from an
                        // earlier call are never matched.
                        if (currentQueueList != null) {
                            currentQueueList.clear();
                        }

                        for (int i = 0; i < sourceCurrentQueueItem.tracksList.size(); i++) {

                            AlbumInfo albumInfo = sourceCurrentQueueItem.tracksList.get(i);

                            // Tracks with neither creator nor artist get the placeholder in both
                            // fields, so the search below compares non-empty strings for them.
                            if(TextUtils.isEmpty(albumInfo.creator) && TextUtils.isEmpty(albumInfo.artist)) {
                                albumInfo.creator = "<unknown>";
                                albumInfo.artist = "<unknown>";
                            }

                            currentQueueList.add(albumInfo);
                        }
                        if (currentQueueList == null || currentQueueList.size() <= 0 ) {
                            return;
                        }
                        // i is a 1-based queue position: it starts at 1 and grows once per
                        // non-matching entry, so a match in the third entry leaves i = 3. A match
                        // needs the same title and album, plus either the same artist or the same
                        // creator.
                        int i = 1;
                        boolean isExistCurrentQueue = false;
                        for (AlbumInfo qInfo : currentQueueList) {
                            if (qInfo.title.equals(targetInfo.title) && qInfo.album.equals(targetInfo.album)
                                    && (qInfo.artist.equals(targetInfo.artist) || qInfo.creator.equals(targetInfo.creator))) {
                                isExistCurrentQueue = true;
                                break;
                            }
                            i++;
                        }
                        // the track is already queued: handle its queue position first, then add it as next
                        if (isExistCurrentQueue) {
                            // For a track already in the queue, the single-entry range (i, i) is
                            // browsed first. Only after that succeeds is the track sent with
                            // playAlbumInQueue; if the browse fails, the failed toast is posted
                            // instead.
                            PlayQueueHelper.browseQueueRange(i, i, new ServiceMessages.ServiceCallback() {
                                @Override
                                public void onSuccess(Map result) {
                                    // Describes the destination as the current queue, using the
                                    // same field values as the not-queued path below.
                                    SourceItemBase sourceItemBase = new SourceItemBase();
                                    sourceItemBase.Name = "CurrentQueue";
                                    sourceItemBase.Source = "";
                                    sourceItemBase.SearchUrl = "";
                                    sourceItemBase.isRadio = false;
                                    sourceItemBase.Quality = "2";
                                    PlayQueueHelper.playAlbumInQueue(sourceItemBase, targetInfo, 1, new ServiceMessages.ServiceCallback() {
                                        @Override
                                        public void onSuccess(Map result) {
                                            KeyboardUtils2.hideLoading(getActivity());
                                            WAApplication.instance.showToast(getActivity(),true, SkinUtils.getString("content_Next_To_Play") + " " + targetInfo.title);
                                        }

                                        @Override
                                        public void onFailure(Throwable error) {
                                            KeyboardUtils2.hideLoading(getActivity());
                                            WAApplication.instance.showToast(getActivity(),true,SkinUtils.getString("content_Added_failed"));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    // Posted through uihd to run on the main thread. The success
                                    // and failure handlers of playAlbumInQueue call the UI
                                    // directly instead.
                                    uihd.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            KeyboardUtils2.hideLoading(getActivity());
                                            WAApplication.instance.showToast(getActivity(),true,SkinUtils.getString("content_Added_failed"));
                                        }
                                    });
                                }
                            });
                            // Keeps the not-queued path below from sending the track a second
                            // time.
                            return;
                        }
                        // The track was not found in the queue, so it is sent directly with the
                        // same CurrentQueue source and position argument 1.
                        SourceItemBase sourceItemBase = new SourceItemBase();
                        sourceItemBase.Name = "CurrentQueue";
                        sourceItemBase.Source = "";
                        sourceItemBase.SearchUrl = "";
                        sourceItemBase.isRadio = false;
                        sourceItemBase.Quality = "2";
                        PlayQueueHelper.playAlbumInQueue(sourceItemBase, targetInfo, 1, new ServiceMessages.ServiceCallback() {
                            @Override
                            public void onSuccess(Map result) {
                                KeyboardUtils2.hideLoading(getActivity());
                                WAApplication.instance.showToast(getActivity(),true, SkinUtils.getString("content_Next_To_Play") + " " + targetInfo.title);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                KeyboardUtils2.hideLoading(getActivity());
                                WAApplication.instance.showToast(getActivity(),true,SkinUtils.getString("content_Added_failed"));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        uihd.post(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtils2.hideLoading(getActivity());
                                WAApplication.instance.showToast(getActivity(),true,SkinUtils.getString("content_Added_failed"));
                            }
                        });
                    }
                });

                // Dismissed as soon as the browse starts; results arrive later as toasts.
                dlgSongOptions.dismiss();
            }else{
                // Reached when the play medium is not a song list.
                WAApplication.instance.showToast(getActivity(),true, SkinUtils.getString("content_Unable_to_complete_this_operation"));
            }
        }else{
            // Reached when no current device is selected.
            WAApplication.instance.showToast(getActivity(),true, SkinUtils.getString("content_Unable_to_complete_this_operation"));
        }
    }

    /**
     * Adds the selected track to favourites and closes the dialog. Tidal tracks go to the
     * addTidalFavorites hook. Other tracks are added through albumAction to the fixed default
     * folder key only when isFavorite returns false; a track that is already a favourite gets the
     * failed toast instead.
     */
    public void optionFavorite()
    {
        if (!hasMoreDialog()) {
            return;
        }

        //call albumAction to add the favorite
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (albumInfo.sourceType.equals("Tidal"))
        {
            addTidalFavorites();
        } else
        if (!albumAction.isFavorite(albumInfo)) {
            albumAction.addFavorite(albumInfo, "@Favorite5_@_2_@_0" + "Default");
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Added_successfully"));
        } else {
            WAApplication.instance.showToast(getActivity(), true, SkinUtils.getString("content_Added_failed"));
        }

        dlgSongOptions.dismiss();
    }

    /**
     * Removes the selected track from favourites and closes the dialog. Tidal tracks go to the
     * delTidalFavorites hook; other tracks are removed from folderName when it is set, or else
     * from the default folder key that optionFavorite adds to.
     */
    public void optionDel()
    {
        if (!hasMoreDialog()) {
            return;
        }

        //get albumInfo === by dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        AlbumInfo albumInfo = dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex);
        if (albumInfo.sourceType.equals("Tidal"))
        {
            delTidalFavorites();
        }else{
            //call albumAction to remove
            if (folderName == null) {
                albumAction.removeFavorite(albumInfo, "@Favorite5_@_2_@_0" + "Default");
            } else {
                albumAction.removeFavorite(albumInfo, folderName);
            }
        }

        dlgSongOptions.dismiss();
    }

    /**
     * Sets which favourite folder optionDel removes from; passing null restores the default
     * folder.
     */
    public void setFolderName(String folder) {
        folderName = folder;
    }

    public String getFolderName() {
        return folderName;
    }





    /**
     * Read by initOptionList and showDlg. The list built in onCreate and the listener chosen at
     * show time both depend on it, so a type changed after onCreate gives a mismatched list unless
     * initOptionList runs again.
     */
    protected int getSongOptionType()
    {
        return SONG_OPTIONS;
    }

    protected void setSONG_OPTIONS(int SONG_OPTIONS) {
        this.SONG_OPTIONS = SONG_OPTIONS;
    }

    /**
     * Creates albumAction, the option list and the dialog, in that order, and only when
     * hasMoreDialog is true. initOptionList reads getSongOptionType and bTidalInherit at this
     * point, so later changes to either do not alter the list until it is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!hasMoreDialog()) {
            return;
        }

        albumAction = new AlbumAction();
        initOptionList();
        dlgSongOptions = new SongOptionsDialog2(getActivity());
    }

    /**
     * Refills moptionList from a skin string array chosen by the song option type. In the default
     * list, indexes 0 and 3 to 9 get an option_Type equal to the index. Other indexes get disabled
     * placeholders of type -1, which keeps positions aligned with the fixed positions the setters
     * use. A missing array returns before the clear, so the previous list stays.
     */
    public void initOptionList()
    {
        if (!hasMoreDialog()) {
            return;
        }

        if (getSongOptionType() == RHAPSODY_SONG_OPTIONS)
        {
            initOptionListRhapsody();
        }else if (getSongOptionType() == DEEZER_SONG_OPTIONS)
        {
            initOptionListDeezer();
        }else if (getSongOptionType() == IHEARRADIO_SONG_OPTIONS)
        {
            initOptionListIHeartRadio();
        }else {
            strOptions = SkinUtils.getStringArray("song_options");
            if (strOptions == null) {
                return;
            }

            if (moptionList != null) {
                moptionList.clear();
            }
            for (int i = 0; i < strOptions.length; i++) {
                SongOptionItem item = new SongOptionItem();
                item.strTitle = SkinUtils.getString(strOptions[i]);
                switch (i) {
                    case 0:
                        // The delete item starts hidden; setDelOption reveals it.
                        item.bVisible = false;
                        item.bEnable = true;
                        item.option_Type = 0;
                        item.icon_ID = R.drawable.icon_option0;
                        break;
                    case 3:
                        // Favourite, playlist and next-play items start visible and enabled; later
                        // setters may hide or disable them per track.
                        item.bVisible = true;
                        item.bEnable = true;
                        item.option_Type = 3;
                        item.icon_ID = R.drawable.icon_option1;
                        break;
                    case 4:
                        item.bVisible = true;
                        item.bEnable = true;
                        item.option_Type = 4;
                        item.icon_ID = R.drawable.icon_option2;
                        break;
                    case 5:
                        item.bVisible = true;
                        item.bEnable = true;
                        item.option_Type = 5;
                        item.icon_ID = R.drawable.icon_option3;
                        break;
                    case 6:
                        item.bVisible = true;
                        item.bEnable = true;
                        // Under featureFlag005, the singer and album items start hidden unless
                        // bTidalInherit is set; setSingerOption and setAlbumOption apply the same
                        // rule later.
                        if (FeatureFlags.featureFlag005 && !bTidalInherit) {
                            item.bVisible = false;
                        }
                        item.option_Type = 6;
                        item.icon_ID = R.drawable.icon_option4;
                        break;
                    case 7:
                        item.bVisible = true;
                        item.bEnable = true;
                        if (FeatureFlags.featureFlag005 && !bTidalInherit) {
                            item.bVisible = false;
                        }
                        item.option_Type = 7;
                        item.icon_ID = R.drawable.icon_option5;
                        break;

                    // Types 9 and 8 start hidden and are dispatched to optionPreset and
                    // optionUnfavorite. They appear only if bVisible is set elsewhere.
                    case 9:
                        item.bVisible = false;
                        item.bEnable = true;
                        item.option_Type = 9;
                        item.icon_ID = R.drawable.icon_option6_an;
                        break;
                    case 8:
                        item.bVisible = false;
                        item.bEnable = true;
                        item.option_Type = 8;
                        item.icon_ID = R.drawable.icon_option7_an;
                        break;
                    // Indexes 1, 2 and anything past 9 become hidden, disabled placeholders of
                    // type -1, which the default listener ignores.
                    default:
                        item.bVisible = false;
                        item.bEnable = false;
                        item.option_Type = -1;
                        item.icon_ID = 0;
                }
                moptionList.add(item);
            }
        }
    }

    /**
     * Builds the Rhapsody list from napster_song_options_array. Every item for indexes 0 to 14
     * starts hidden and enabled, with option_Type equal to its index, so callers reveal items by
     * those indexes through setSongOptinoVisibilityRhapsody. Later indexes are disabled
     * placeholders of type -1.
     */
    private void initOptionListRhapsody()
    {
        strOptions = SkinUtils.getStringArray("napster_song_options_array");
        if (strOptions == null) {
            return;
        }

        if (moptionList != null) {
            moptionList.clear();
        }

        if (FeatureFlags.featureFlag197 && !FeatureFlags.featureFlag220) {
            SongOptionItem item = new SongOptionItem();
            item.bVisible = false;
            item.bEnable = true;
            item.option_Type = 16;
            item.icon_ID = R.drawable.icon_option_save_playlist;
        }

        for (int i = 0; i < strOptions.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinUtils.getString(strOptions[i]);
            switch (i) {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option_save_playlist;
                    break;
                case 1:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 1;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 2:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 2;
                    item.icon_ID = R.drawable.icon_option2;
                    break;
                case 3:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 3;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 4:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 4;
                    item.icon_ID = R.drawable.icon_option_12;
                    break;
                case 5:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 5;
                    item.icon_ID = R.drawable.icon_option_12;
                    break;
                case 6:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 6;
                    item.icon_ID = R.drawable.icon_option3;
                    break;
                case 7:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 7;
                    item.icon_ID = R.drawable.icon_option1;
                    break;
                case 8:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 8;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 9:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 9;
                    item.icon_ID = R.drawable.icon_option5_an;
                    break;
                case 10:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 10;
                    item.icon_ID = R.drawable.icon_option_play_track_radio;
                    break;
                case 11:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 11;
                    item.icon_ID = R.drawable.icon_option_play_track_radio;
                    break;
                case 12:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 12;
                    item.icon_ID = R.drawable.icon_option_play_track_radio;
                    break;
                case 13:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 13;
                    item.icon_ID = R.drawable.icon_option8;
                    break;
                case 14:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 14;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
            }
            moptionList.add(item);
        }
    }

    /**
     * Builds the Deezer list from deezer_song_options_array. Indexes 0 to 8 become hidden, enabled
     * items whose option_Type equals the index, matching DeezerOptionListener; later indexes are
     * disabled placeholders of type -1.
     */
    private void initOptionListDeezer()
    {
        strOptions = SkinUtils.getStringArray("deezer_song_options_array");
        if (strOptions == null) {
            return;
        }

        if (moptionList != null) {
            moptionList.clear();
        }

        for (int i = 0; i < strOptions.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinUtils.getString(strOptions[i]);
            switch (i) {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option1;
                    break;
                case 1:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 1;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 2:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 2;
                    item.icon_ID = R.drawable.icon_option2;
                    break;
                case 3:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 3;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 4:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 4;
                    item.icon_ID = R.drawable.icon_option0;
                    break;
                case 5:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 5;
                    item.icon_ID = R.drawable.icon_option3;
                    break;
                case 6:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 6;
                    item.icon_ID =  R.drawable.icon_option4;
                    break;
                case 7:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 7;
                    item.icon_ID = R.drawable.icon_option5_an;
                    break;
                case 8:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 8;
                    item.icon_ID = R.drawable.icon_option6_an;
                    break;
                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
            }
            moptionList.add(item);
        }
    }

    /**
     * Builds the iHeartRadio list. Indexes 0 to 2 become hidden, enabled items with option_Type
     * equal to the index; the rest are disabled placeholders.
     */
    private void initOptionListIHeartRadio()
    {
        strOptions = SkinUtils.getStringArray("iheartradio_song_options_array");
        if (strOptions == null) {
            return;
        }

        if (moptionList != null) {
            moptionList.clear();
        }
        for (int i = 0; i < strOptions.length; i++) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinUtils.getString(strOptions[i]);
            switch (i) {
                case 0:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 0;
                    item.icon_ID = R.drawable.icon_option7_an;
                    break;
                case 1:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 1;
                    item.icon_ID = R.drawable.icon_option1;
                    break;
                case 2:
                    item.bVisible = false;
                    item.bEnable = true;
                    item.option_Type = 2;
                    item.icon_ID = R.drawable.icon_option6_an;
                    break;
                default:
                    item.bVisible = false;
                    item.bEnable = false;
                    item.option_Type = -1;
                    item.icon_ID = 0;
            }
            moptionList.add(item);
        }
    }

    /**
     * Hook for option type 10 in the default listener; empty here.
     */
    public void optionAddToQueue()
    {

    }

    /**
     * Affects only lists built, and singer or album setters called, after this point.
     */
    public void setTidalInherit(boolean inherit) {
        bTidalInherit = inherit;
    }


    /**
     * Shows or hides position 0, which holds the delete item in the default list.
     */
    public void setDelOption(boolean isHasDel)
    {
        if (!hasMoreDialog()) {
            return;
        }

        if (true == isHasDel) {
            moptionList.get(0).bVisible = true;
        } else {
            moptionList.get(0).bVisible = false;
        }
    }

    /**
     * Sets the visibility of position 3, the favourite item. Under featureFlag014 it is always
     * hidden. Otherwise it is shown only when albumAction reports the selected track is not yet a
     * favourite, so setAlbumInfos must run first.
     */
    public void setFavoriteOption()
    {
        if (!hasMoreDialog()) {
            return;
        }

        if (FeatureFlags.featureFlag014) //no need check if favorite or not
        {
            moptionList.get(3).bVisible = false;
            return;
        }

        boolean isFavorite = albumAction.isFavorite(dlgSongOptions.albumInfoList.get(dlgSongOptions.selectedIndex));
        if (true == isFavorite)
        {
            moptionList.get(3).bVisible = false;
        } else
        {
            moptionList.get(3).bVisible = true;
        }
    }

    public void setCustomListOption(boolean isHasPlayList)
    {
        if (!hasMoreDialog()) {
            return;
        }

        moptionList.get(4).bVisible = isHasPlayList;
    }

    /**
     * Enables position 5 only when a current device exists and its DLNA play medium contains
     * SONGLIST-NETWORK or SONGLIST-LOCAL. optionNextPlay checks this flag and the same media again
     * at click time.
     */
    public void setNextPlayOptionStatus()
    {
        if (!hasMoreDialog()) {
            return;
        }

        DeviceItem mCurrentItem = WAApplication.instance.currentDevice;
        if (mCurrentItem != null) {
            String playMedium = mCurrentItem.devInfoExt.getDlnaPlayMedium();
            if (playMedium.contains("SONGLIST-NETWORK") || playMedium.contains("SONGLIST-LOCAL")) {
                moptionList.get(5).bEnable = true;
            }else{
                moptionList.get(5).bEnable = false;
            }
        }else{
            moptionList.get(5).bEnable = false;
        }

    }

    /**
     * Unlike the no-argument overload, this one changes the visibility of position 5, not whether
     * it is enabled.
     */
    public void setNextPlayOptionStatus(boolean enable) {
        if (!hasMoreDialog()) {
            return;
        }

        if (enable) {
            moptionList.get(5).bVisible = true;
        }else {
            moptionList.get(5).bVisible = false;
        }
    }




    /**
     * Shows position 7, the album item, when hasAlbum is true. Under featureFlag005 without
     * bTidalInherit, it is always hidden.
     */
    public void setAlbumOption(boolean hasAlbum)
    {
        if (!hasMoreDialog()) {
            return;
        }

        boolean isHasAlbum = hasAlbum;
        if (FeatureFlags.featureFlag005 && !bTidalInherit) {
            isHasAlbum = false;
        }
        if (true == isHasAlbum)
        {
            moptionList.get(7).bVisible = true;
        }else{
            moptionList.get(7).bVisible = false;
        }

    }


    /**
     * Applies the same rule as setAlbumOption to position 6, the singer item.
     */
    public void setSingerOption(boolean hasSinger)
    {
        if (!hasMoreDialog()) {
            return;
        }

        boolean isHasSinger = hasSinger;
        if (FeatureFlags.featureFlag005 && !bTidalInherit) {
            isHasSinger = false;
        }
        if (true == isHasSinger)
        {
            moptionList.get(6).bVisible = true;
        }else{
            moptionList.get(6).bVisible = false;
        }

    }

    /**
     * Gives the dialog the track list and selected index that the option methods read later; with
     * no dialog it does nothing.
     */
    protected void setAlbumInfos(List<AlbumInfo> albumInfos, int selectedIndex)
    {
        if (!hasMoreDialog()) {
            return;
        }
        dlgSongOptions.setAlbumInfoList(albumInfos, selectedIndex);
    }

    /**
     * The argument indexes moptionList directly, so it equals an option type only in lists where
     * item i has type i, as in the Rhapsody list for 0 to 14.
     */
    public void setSongOptinoVisibilityRhapsody(int songOption, boolean isVisibility)
    {
        if (!hasMoreDialog()) {
            return;
        }
        moptionList.get(songOption).bVisible = isVisibility;
    }

    /**
     * Sets bEnable at the given list position, with the same indexing as the visibility setter.
     */
    public void setSongOptionEnableRhapsody(int songOption, boolean isEnable)
    {
        if (!hasMoreDialog()) {
            return;
        }
        moptionList.get(songOption).bEnable = isEnable;
    }

    /**
     * Applies one visibility value to each listed position; an empty argument list changes
     * nothing.
     */
    public void setSongOptinoVisibilityRhapsody(boolean isVisibility, int...songOptions)
    {
        if (!hasMoreDialog()) {
            return;
        }
        for (int i = 0; i < songOptions.length; i++) {
            moptionList.get(songOptions[i]).bVisible = isVisibility;
        }

    }


    /**
     * Sets the tracks and the selection, then shows the dialog with no dismiss listener.
     */
    protected void showDlg(View location, List<AlbumInfo> albumInfos, int selectIndex)
    {
        setAlbumInfos(albumInfos, selectIndex);
        showDlg(location);
    }



    protected void showDlg(View location)
    {
        showDlg(location, null);
    }

    /**
     * Shows the dialog with bottom, horizontally centred gravity at offset 0, 0. Before that it
     * refreshes the next-play flag where applicable and hands over moptionList. A fresh listener
     * matching the song option type is attached on every call.
     */
    protected void showDlg(View location, PopupWindow.OnDismissListener dismissListener)
    {

        if (!hasMoreDialog()) {
            return;
        }

        // For every type except Rhapsody, the next-play enable flag is refreshed whenever
        // getSongOptionType returns the value held in SONG_OPTIONS.
        if (getSongOptionType() != RHAPSODY_SONG_OPTIONS)
        {
            if (getSongOptionType() == SONG_OPTIONS)
            {
                setNextPlayOptionStatus();
            }
        }
        // The same list object is passed each time, so changes the setters make before showDlg are
        // what the dialog shows.
        dlgSongOptions.setOptionList(moptionList);

        dlgSongOptions.showAtLocation(location, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The cancel callback is re-attached on each show and routes to optionCancel.
        dlgSongOptions.setCancelCallback(this::optionCancel);

        // A null listener leaves in place any listener set by an earlier show, because the dialog
        // object is reused.
        if (dismissListener != null) {
            dlgSongOptions.setOnDismissListener(dismissListener);
        }

        if (getSongOptionType() == RHAPSODY_SONG_OPTIONS)
        {
            dlgSongOptions.setOptionListener(new RhapsodyOptionListener());
        } else if (getSongOptionType() == DEEZER_SONG_OPTIONS)
        {
            dlgSongOptions.setOptionListener(new DeezerOptionListener());
        }else if (getSongOptionType() == IHEARRADIO_SONG_OPTIONS) {
            dlgSongOptions.setOptionListener(new IHeartRadioOptionListener());
        }else
        {
            dlgSongOptions.setOptionListener(new SongOptionsDialog2.SongOptionListener()
            {
                @Override
                public void onOptionClick(int position, List<SongOptionItem> optionList)
                {
                    // Dispatch uses the clicked item's option_Type rather than its position.
                    switch (optionList.get(position).option_Type)
                    {
                        case 0:
                            optionDel();
                            break;
                        case 3:
                            //addToFavorite
                            optionFavorite();
                            break;
                        case 4:
                            //PlayList
                            optionCustomList();
                            break;
                        case 5:
                            optionNextPlay();
                            break;
                        case 6:
                            optionSinger();
                            break;
                        case 7:
                            optionAlbum();
                            break;
                        case 9:
                            optionPreset();
                            break;
                        case 8:
                            optionUnfavorite();
                            break;
                        case 10:
                            optionAddToQueue();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * The Deezer and iHeartRadio listeners call this with the clicked option_Type. It is empty
     * here so subclasses can override it.
     */
    protected void songOptionClicked(int option_Type)
    {

    }

    /**
     * Maps Rhapsody option types 0 to 14 one-to-one onto the Rhapsody hook methods and ignores
     * other types.
     */
    class RhapsodyOptionListener implements SongOptionsDialog2.SongOptionListener
    {
        @Override
        public void onOptionClick(int position, List<SongOptionItem> optionList)
        {
            switch (optionList.get(position).option_Type) {
                case 0:
                    optionSavePlaylistRhapsody();
                    break;
                case 1:
                    optionDeletePlaylistRhapsody();
                    break;
                case 2:
                    optionAddToPlaylistRhapsody();
                    break;
                case 3:
                    optionRemoveFromPlaylistRhapsody();
                    break;
                case 4:
                    optionAddToMyMusicRhapsody();
                    break;
                case 5:
                    optionRemoveFromMyMusicRhapsody();
                    break;
                case 6:
                    optionNextToPlayRhapsody();
                    break;

                case 7:
                    optionAddToFavoritesRhapsody();
                    break;
                case 8:
                    optionRemoveFromFavoritesRhapsody();
                    break;
                case 9:
                    optionViewAlbumRhapsody();
                    break;
                case 10:
                    optionPlayTrackRadioRhapsody();
                    break;

                case 11:
                    optionAddToMyStationsRhapsody();
                    break;
                case 12:
                    optionRemoveFromMyStationsRhapsody();
                    break;

                case 13:
                    optionAddAllToMyMusicRhapsody();
                    break;

                case 14:
                    optionRemoveAllFromMyMusicRhapsody();
                    break;


                default:
                    break;
            }


        }
    }


    /**
     * Forwards Deezer types 0 to 7 to songOptionClicked, sends type 8 to optionPreset and ignores
     * other types.
     */
    class DeezerOptionListener implements SongOptionsDialog2.SongOptionListener
    {
        @Override
        public void onOptionClick(int position, List<SongOptionItem> optionList)
        {
            switch (optionList.get(position).option_Type) {
                case 0:
                    songOptionClicked(0);
                    break;
                case 1:
                    songOptionClicked(1);
                    break;
                case 2:
                    songOptionClicked(2);
                    break;
                case 3:
                    songOptionClicked(3);
                    break;
                case 4:
                    songOptionClicked(4);
                    break;
                case 5:
                    songOptionClicked(5);
                    break;
                case 6:
                    songOptionClicked(6);
                    break;
                case 7:
                    songOptionClicked(7);
                    break;
                case 8:
                    optionPreset();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Forwards iHeartRadio types 0 to 2 to songOptionClicked and ignores other types.
     */
    class IHeartRadioOptionListener implements SongOptionsDialog2.SongOptionListener
    {
        @Override
        public void onOptionClick(int position, List<SongOptionItem> optionList)
        {
            switch (optionList.get(position).option_Type) {
                case 0:
                    songOptionClicked(0);
                    break;
                case 1:
                    songOptionClicked(1);
                    break;
                case 2:
                    songOptionClicked(2);
                    break;
                default:
                    break;
            }
        }
    }
}
