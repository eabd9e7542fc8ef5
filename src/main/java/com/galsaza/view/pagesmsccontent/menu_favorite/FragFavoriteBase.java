/*
 * Shared base for the favorite pages that turns a stored ContentBean into a playable per-service
 * list through DeezerEntryConverter and then dispatches on the bean's source string. playContent
 * opens or plays a single entry, openContent shows that service's action popup, and playQueue
 * starts a queue built from several entries. playContent and playQueue check MusicServiceLogin
 * first, and when the entry's account does not match they offer ChangeAccountPopup instead of
 * playing. The fragment is registered with AlbumInfoManager between onCreate and onDestroy so
 * subclasses receive its updates.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsamazonmusicui.view.AmazonPlayPopup;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalActionPopup;
import com.zentalia.lpmstuneinui.helper.TuneInUiHelper;
import com.zentalia.lpmstuneinui.view.TuneInActionPopup;
import com.ralvonex.amazon.ui.AmazonUiHelper;
import com.media.amazon.AmazonMusicManager;
import com.lib.app.AppContext;
import com.garlemex.ui.search.DurationFormatter;
import com.ralvonex.soundcloud.ui.SoundCloudUiHelper;
import com.ralvonex.soundmachine.ui.SoundMachineHelper;
import com.l.x.tidal.TidalPageHelper;
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter;
import com.galsaza.action.login.MusicServiceLogin;
import com.galsaza.action.account.popup.ChangeAccountPopup;
import com.galsaza.action.unifiedsearch.source.ItemActionSheet;
import com.galsaza.action.musicsource.more.iheart.IHeartMorePopup;
import com.galsaza.action.napster.more.NapsterMorePopup;
import com.galsaza.action.qobuz.more.QobuzMorePopup;
import com.galsaza.action.vtuner.more.VTunerMorePopup;
import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.amazonmusic.AmazonMusicLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.deezer.DeezerSourceUtil;
import com.galsaza.action.lpmsdblib.bean.deezer2.Deezer2LPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.iheartradio.IHeartRadioLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.galsaza.action.lpmsdblib.bean.napster.NapsterSourceUtil;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzSourceUtil;
import com.galsaza.action.lpmsdblib.bean.soundcloud.SoundCloudLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tidal.TidalLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.tunein.TuneInLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.vtuner.VTunerLPPlayMusicList;
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.vtuner.VTunerStationItem;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.view.pagesmsccontent.FragTabPTRBase;
import com.galsaza.view.pagesmsccontent.LoadingFragment;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FragFavoriteBase extends LoadingFragment {

    /**
     * Navigation and popups are hosted on the root fragment of this fragment's hierarchy rather
     * than on this nested page.
     */
    private Fragment getBaseFragment() {
        return FragmentHelper.getRootFragment(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so recreating the view does not
        // register the fragment a second time.
        AlbumInfoManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed in onDestroy to balance the registration in onCreate, so the shared manager
        // stops referencing this fragment once it is destroyed.
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    /**
     * Converts first so the account popup can be given the converted list. On an account mismatch
     * the popup is shown only when conversion succeeded, and the method returns either way. A null
     * conversion with a matching account also ends here. Sources that match no case below do
     * nothing.
     */
    protected void playContent(ContentBean current) {
        BaseLPPlayMusicList lpPlayMusicList = DeezerEntryConverter.instance.convert(current);
        if (!MusicServiceLogin.instance.isSourceAccountMatch(current)) {
            if (lpPlayMusicList != null) {
                ChangeAccountPopup.showPopup(getView(), lpPlayMusicList.toLPPLayMusicList(), getBaseFragment(), 0, false,null);
            }
            return;
        }
        if (lpPlayMusicList == null) {
            return;
        }
        switch (current.getSource()) {
            case "Qobuz":
                // Header types 1, 2 and 5 go through the overload that takes the converted list,
                // track id and header type; every other header type opens by track name alone.
                if (current.getHeaderType() == 2 || current.getHeaderType() == 1 || current.getHeaderType() == 5) {
                    QobuzSourceUtil.setOnItemClick(getBaseFragment(), (QobuzLPPlayMusicList) lpPlayMusicList, current.getTrackId(), current.getHeaderType());
                } else {
                    QobuzSourceUtil.setOnItemClick(getBaseFragment(), current.getTrackName());
                }
                break;
            case "Deezer":
                DeezerSourceUtil.setOnitemClick(getBaseFragment(), (DeezerLPPlayMusicList) lpPlayMusicList, current.getTrackId());
                break;
            case "Rhapsody":
                NapsterSourceUtil.INSTANCE.onItemClick(lpPlayMusicList.toLPPLayMusicList(), getBaseFragment());
                break;

            case "Tidal":
                TidalLPPlayMusicList tidalLPPlayMusicList = (TidalLPPlayMusicList) lpPlayMusicList;
                // Relies on the converter producing a TidalLPPlayMusicList with at least one item
                // for this source; otherwise the cast or get(0) throws. The Deezer2, Prime,
                // newTuneIn and SoundCloud cases below rely on the same.
                TidalPageHelper.openItem((TidalPlayItem) tidalLPPlayMusicList.getList().get(0), tidalLPPlayMusicList.getHeader(), getBaseFragment());
                break;

            case "Deezer2":
                Deezer2LPPlayMusicList deezer2LPPlayMusicList = (Deezer2LPPlayMusicList) lpPlayMusicList;
                LPDeezerPlayItem deezerPlayItem = (LPDeezerPlayItem) deezer2LPPlayMusicList.getList().get(0);
                LPDeezerHeader deezerHeader = deezer2LPPlayMusicList.getHeader();

                DurationFormatter.deezerHelper.openItem(deezerPlayItem, null, deezerHeader, getBaseFragment());
                break;

            case "Prime":
                AmazonMusicLPPlayMusicList amazonMusicLPPlayMusicList = (AmazonMusicLPPlayMusicList) lpPlayMusicList;
                AmazonUiHelper.openItem((AmazonPlayItem) amazonMusicLPPlayMusicList.getList().get(0), null, (AmazonPlayHeader) amazonMusicLPPlayMusicList.getHeader(), getBaseFragment());
                break;
            case "newTuneIn":
                TuneInLPPlayMusicList tuneInLPPlayMusicList = (TuneInLPPlayMusicList) lpPlayMusicList;
                TuneInUiHelper.openItem((TuneInPlayItem) tuneInLPPlayMusicList.getList().get(0), tuneInLPPlayMusicList.getHeader(), getBaseFragment());
                break;
            case "SoundMachine":
            case "vTuner":
            case "iHeartRadio":
            case "CalmRadio":
            case "Pandora":
            case "Zentalia Radio":
            case "RadioParadise":
            case "Pandora2":
            case "SleepSound":
            case "SleepRadio":
                // These sources are handed to the globally set launcher together with the track
                // id; when no launcher is set the tap is ignored.
                if (AppContext.launcher != null) {
                    AppContext.launcher.launch(getActivity(), lpPlayMusicList.toLPPLayMusicList(), current.getTrackId());
                }
                break;
            case "SoundCloud":
                SoundCloudLPPlayMusicList soundCloudLPPlayMusicList = (SoundCloudLPPlayMusicList) lpPlayMusicList;
                SoundCloudUiHelper.openItem((SoundCloudPlayItem) soundCloudLPPlayMusicList.getList().get(0), soundCloudLPPlayMusicList.getHeader(), getBaseFragment());
                break;
            case "UPnPServer":
                // Opens the first item of the converted list, passing this fragment, the activity
                // and the shared FragTabPTRBase layout id.
                NasSourceUtil.openFirstItem(lpPlayMusicList.toLPPLayMusicList(),this, getActivity(), FragTabPTRBase.layoutId);

                break;


        }
    }

    /**
     * Shows the per-source action sheet without the account check that playContent does. Only the
     * vTuner, iHeartRadio and SoundMachine cases guard against a null conversion or empty list,
     * and they show nothing in that case. The other sources rely on the converter returning a
     * non-null list of the cast type. Sources with no case, such as SoundCloud, do nothing.
     */
    protected void openContent(ContentBean current) {
        switch (current.getSource()) {
            case "Qobuz":
                QobuzMorePopup.show(DeezerEntryConverter.instance.convert(current).toLPPLayMusicList(), getBaseFragment());
                break;
            case "Deezer":
                ItemActionSheet.show(getBaseFragment(), DeezerEntryConverter.instance.convert(current).toLPPLayMusicList());
                break;
            case "Rhapsody":
                BaseLPPlayMusicList base = DeezerEntryConverter.instance.convert(current);
                NapsterMorePopup.showFor(base.toLPPLayMusicList(), getBaseFragment());
                break;
            case "Tidal":
                TidalLPPlayMusicList tidalLPPlayMusicList = (TidalLPPlayMusicList) DeezerEntryConverter.instance.convert(current);
                TidalPlayItem tidalPlayItem = (TidalPlayItem) tidalLPPlayMusicList.getList().get(0);
                TidalHeader tidalHeader = tidalLPPlayMusicList.getHeader();

                TidalActionPopup.show(getBaseFragment(), tidalHeader, tidalPlayItem, current.getIndex());
                break;
            case "Prime":
                AmazonMusicLPPlayMusicList amazonMusicLPPlayMusicList = (AmazonMusicLPPlayMusicList) DeezerEntryConverter.instance.convert(current);
                AmazonPlayItem amazonPlayItem = (AmazonPlayItem) amazonMusicLPPlayMusicList.getList().get(0);
                AmazonPlayHeader amazonPlayHeader = (AmazonPlayHeader) amazonMusicLPPlayMusicList.getHeader();

                // The Amazon popup takes a play list rebuilt by AmazonMusicManager from the stored
                // header and first item, not the converted list itself.
                AmazonPlayPopup.show(getBaseFragment(), AmazonMusicManager.getInstance().buildPlayList(amazonPlayHeader, amazonPlayItem, false));
                break;

            case "vTuner":
                VTunerLPPlayMusicList vTunerLPPlayMusicList = (VTunerLPPlayMusicList) DeezerEntryConverter.instance.convert(current);
                if (vTunerLPPlayMusicList != null) {
                    if (vTunerLPPlayMusicList.getList() != null && !vTunerLPPlayMusicList.getList().isEmpty()) {
                        VtuenrPlayItem vtuenrPlayItem = (VtuenrPlayItem) vTunerLPPlayMusicList.getList().get(0);
                        if (vtuenrPlayItem != null) {
                            // The popup needs a VTunerStationItem, so the first play item is
                            // converted, and nothing is shown if that yields null.
                            VTunerStationItem vTunerStationItem = vtuenrPlayItem.covert2VTunerItem();
                            if (vTunerStationItem != null) {
                                VTunerMorePopup.show(getBaseFragment(), vTunerStationItem);

                            }

                        }
                    }

                }
                break;
            case "newTuneIn":
                TuneInLPPlayMusicList tuneInLPPlayMusicList = (TuneInLPPlayMusicList) DeezerEntryConverter.instance.convert(current);
                TuneInActionPopup.show(getBaseFragment(),tuneInLPPlayMusicList.toLPPLayMusicList());
                break;
            case "iHeartRadio":
                IHeartRadioLPPlayMusicList iHeartRadioLPPlayMusicList = (IHeartRadioLPPlayMusicList) DeezerEntryConverter.instance.convert(current);
                if (iHeartRadioLPPlayMusicList != null) {
                    if (iHeartRadioLPPlayMusicList.getList() != null && !iHeartRadioLPPlayMusicList.getList().isEmpty()) {
                        LPiHeartPlayItem lPiHeartPlayItem = (LPiHeartPlayItem) iHeartRadioLPPlayMusicList.getList().get(0);
                        if (lPiHeartPlayItem != null) {
                            IHeartMorePopup.show(getBaseFragment(), lPiHeartPlayItem);
                        }

                    }

                }
                break;
            case "SoundMachine":
                BaseLPPlayMusicList lpPlayMusicList = DeezerEntryConverter.instance.convert(current);
                if (lpPlayMusicList != null) {
                    // SoundMachine starts playback here instead of opening a popup.
                    SoundMachineHelper.playSoundMachine(getBaseFragment(), lpPlayMusicList.toLPPLayMusicList());

                }
                break;


        }
    }

    /**
     * Plays a list of entries starting at index, dropping entries whose account does not match. A
     * null queue does nothing. When index is inside the queue the target entry is checked first,
     * and a mismatch shows the change-account popup and plays nothing. Example: queue [A, B, C]
     * with index 2 and B on another account gives queueToPlay [A, C] and indexToPlay 1. When index
     * is past the end, nothing is checked up front and indexToPlay stays at the raw index.
     */
    protected void playQueue(List<ContentBean> queue, int index, String sourceName) {
        if (queue == null) {
            return;
        }
        ContentBean toPlay = null;
        if (queue.size() > index) {
            toPlay = queue.get(index);
            if (!MusicServiceLogin.instance.isSourceAccountMatch(toPlay)) {
                BaseLPPlayMusicList lpPlayMusicList = DeezerEntryConverter.instance.convert(queue.get(index));
                if (lpPlayMusicList != null) {
                    ChangeAccountPopup.showPopup(getView(), lpPlayMusicList.toLPPLayMusicList(), getBaseFragment(), 0, false,null);
                }
                return;
            }
        }
        List<LPPlayMusicList> queueToPlay = new ArrayList<>();
        // Starts as the raw index and is only replaced when the target entry survives the filter.
        // If the target converts to null, the raw index is passed on, and it may then point at a
        // different entry or past the end of the shortened list.
        int indexToPlay = index;
        for (ContentBean bean : queue) {
            // Entries on a mismatched account are skipped silently here; only the target entry
            // triggers the popup above.
            if (MusicServiceLogin.instance.isSourceAccountMatch(bean)) {
                BaseLPPlayMusicList lpPlayMusicList = DeezerEntryConverter.instance.convert(bean);
                // A bean whose conversion returns null is left out of the queue.
                if (lpPlayMusicList == null) {
                    continue;
                }
                // Matches by reference, so if the same bean object appears more than once, the
                // last kept occurrence sets the index.
                if (bean == toPlay) {
                    indexToPlay = queueToPlay.size();
                }
                queueToPlay.add(lpPlayMusicList.toLPPLayMusicList());
            }
        }
        PlayQueueHelper.playMusicListAt(queueToPlay, indexToPlay, sourceName);
    }

}
