/*
 * Routes a favorite item to the handler for its music source. The two entry points differ in what
 * they match on: addToFavorites switches on the account's source string and hands off to each
 * source's openItem, while openItem switches on the header's mediaSource and shows that source's
 * action popup or sheet. Branches that need concrete types check both the item and the header
 * first, so a type mismatch does nothing instead of failing a cast. Any source string not listed
 * also does nothing. No state is kept between calls.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite.action

import androidx.fragment.app.Fragment
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem
import com.zentalia.linkplaytuneinsdk.bean.TuneInHeader
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmssoundcloud.bean.SoundCloudHeader
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem
import com.zentalia.lpmssoundmachine.bean.SoundMachineHeader
import com.zentalia.lpmssoundmachine.bean.SoundMachinePlayItem
import com.zentalia.lpmstidal.bean.TidalHeader
import com.zentalia.lpmstidal.bean.TidalPlayItem
import com.zentalia.lpmstuneinui.helper.TuneInUiHelper
import com.zentalia.lpmstuneinui.helper.TuneInMusicListHelper
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem
import com.galsaza.action.lpmsdblib.bean.vtuner.VtuenrPlayItem
import com.galsaza.action.lpmusiclibrary.favorite.iheart.IHeartFavoriteManager
import com.galsaza.action.lpmusiclibrary.favorite.soundmachine.SoundMachineFavoriteManager
import com.galsaza.action.lpmusiclibrary.favorite.vtuner.VTunerFavoriteManager
import com.galsaza.action.lpmusiclibrary.source.deezer.DeezerFavoriteManager
import com.galsaza.action.lpmusiclibrary.source.napster.NapsterFavoriteManager
import com.galsaza.action.lpmusiclibrary.source.qobuz.QobuzFavoriteManager
import com.galsaza.action.deezer.DeezerApi
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.musicsource.more.iheart.IHeartMorePopup
import com.galsaza.action.unifiedsearch.source.ItemActionSheet
import com.galsaza.action.napster.more.NapsterMorePopup
import com.galsaza.action.qobuz.QobuzApi
import com.galsaza.action.qobuz.more.QobuzMorePopup
import com.galsaza.action.vtuner.more.VTunerMorePopup
import com.music.amazon.helper.AmazonPageHelper
import com.media.amazon.AmazonMusicManager
import com.music.soundcloud.helper.SoundCloudPageHelper
import com.music.soundmachine.model.SoundMachineListBuilder
import com.music.soundmachine.view.SoundMachineMorePopup
import com.l.x.tidal.TidalPageHelper
import com.zentalia.lpmsamazonmusicui.view.AmazonPlayPopup
import com.zentalia.lpmstidalui.view.TidalMorePopup
import com.zentalia.lpmstuneinui.view.TuneInActionPopup

object FavoriteActionRouter {
    /**
     * Passes the item, its header and its index to the source's own opener, using the fragment's
     * activity or the fragment itself depending on what that opener takes.
     */
    fun addToFavorites(
        header: LPPlayHeader,
        playItem: LPPlayItem,
        account: LPAccount,
        index: Int,
        fragment: Fragment?,
    ) {
        // This is null when the fragment is null or not attached, and the managers that take an
        // activity receive that null.
        val fragmentActivity = fragment?.activity;
        // The match uses account.source, not header.mediaSource, so the account decides the branch
        // even if the header names another source.
        when (account.source) {
            "SoundMachine" -> {
                SoundMachineFavoriteManager.getInstance().openItem(header, playItem, index, fragmentActivity);
            }
            "newTuneIn" -> {
                // Both the item and the header must be TuneIn types; if either is not, nothing
                // opens.
                if (playItem is TuneInPlayItem && header is TuneInHeader) {
                    TuneInUiHelper.openItem(
                        playItem as TuneInPlayItem,
                        header as TuneInHeader,
                        fragment,
                    );
                }
            }
            "vTuner" -> {
                VTunerFavoriteManager.getInstance().openItem(
                    fragmentActivity,
                    header,
                    account,
                    playItem,
                );
            }
            "iHeartRadio" -> {
                IHeartFavoriteManager.getInstance().openItem(
                    fragmentActivity,
                    header,
                    account,
                    playItem,
                );
            }
            "Prime" -> {
                if (playItem is AmazonPlayItem && header is AmazonPlayHeader) {
                    // A JSON round trip builds a separate AmazonPlayHeader, so the headType change
                    // below lands on the copy and not on the header that was passed in.
                    val amazonPlayHeader_copy: AmazonPlayHeader = JsonUtils.fromJson(
                        JsonUtils.toJson(header),
                        AmazonPlayHeader::class.java);
                    // Only a header of type 5 is changed; for example, a headType of 5 is opened
                    // as 0 and a headType of 2 is left as 2.
                    if (amazonPlayHeader_copy.headType == 5) {
                        amazonPlayHeader_copy.setHeadType(0);
                    }
                    // The second argument is always null here.
                    AmazonPageHelper.openItem(
                        playItem as AmazonPlayItem,
                        null,
                        amazonPlayHeader_copy,
                        fragment,
                    );
                }
            }
            "Qobuz" -> {
                QobuzFavoriteManager.getInstance().openItem(
                    header,
                    account,
                    playItem,
                    index,
                    fragment,
                );
            }
            "Tidal" -> {
                if (playItem is TidalPlayItem && header is TidalHeader) {
                    // Tidal makes the same JSON copy as Prime so that the caller's header is left
                    // as it was.
                    val copy: TidalHeader = JsonUtils.fromJson(
                        JsonUtils.toJson(header), TidalHeader::class.java);
                    if (copy.headType == 5) {
                        copy.headType = 0;
                        // The parent item's itemType is reset together with headType, and the safe
                        // call skips this when the copy has no fatherPlayItem.
                        copy.fatherPlayItem?.itemType = 0;
                    }
                    TidalPageHelper.openItem(
                        playItem as TidalPlayItem?, copy, fragment);
                }
            }
            "SoundCloud" -> {
                if (playItem is SoundCloudPlayItem && header is SoundCloudHeader) {
                    SoundCloudPageHelper.openItem(
                        playItem as SoundCloudPlayItem,
                        header as SoundCloudHeader,
                        fragment,
                    );
                }
            }
            "Rhapsody" -> {
                // This manager takes the fragment before the index, unlike the Qobuz and Deezer
                // managers, which take the index first.
                NapsterFavoriteManager.getInstance().openItem(header, playItem, account, fragment, index);
            }
            "Deezer" -> {
                DeezerFavoriteManager.getInstance().openItem(
                    header,
                    account,
                    playItem,
                    index,
                    fragment,
                );
            }
            else -> {}
        }

    }

    /**
     * Shows the per-source action popup for one item, choosing the branch by header.mediaSource;
     * most branches build a one-item LPPlayMusicList or pass the item straight to the popup.
     */
    fun openItem(
        header: LPPlayHeader,
        playItem: LPPlayItem,
        index: Int,
        fragment: Fragment?,
    ) {
        // Matches on the header's mediaSource, whereas addToFavorites matches on the account's
        // source.
        when (header.mediaSource) {
            "SoundMachine" -> {
                if (playItem is SoundMachinePlayItem && header is SoundMachineHeader) {
                    SoundMachineMorePopup.show(
                        fragment,
                        SoundMachineListBuilder.build(
                            header as SoundMachineHeader?,
                            playItem as SoundMachinePlayItem?,
                            index,
                        ),
                    );
                }
            }
            "newTuneIn" -> {
                if (playItem is TuneInPlayItem && header is TuneInHeader) {
                    // After the is checks, the casts and !! operate on values already known to be
                    // non-null, and the item's subTitle is passed as the first argument.
                    TuneInActionPopup.show(
                        fragment, TuneInMusicListHelper.buildPlayList(
                            (playItem as TuneInPlayItem?)!!.subTitle,
                            (playItem as TuneInPlayItem?),
                            (header as TuneInHeader?)!!))
                }
            }
            "vTuner" -> {
                // Only the item type is checked here, and the header is not used by this branch.
                if (playItem is VtuenrPlayItem) {
                    VTunerMorePopup.show(
                        fragment,
                        (playItem as VtuenrPlayItem?)!!.covert2VTunerItem(),
                    );
                }
            }
            "iHeartRadio" -> {
                if (playItem is LPiHeartPlayItem) {
                    IHeartMorePopup.show(fragment, playItem);
                }
            }
            "Prime" -> {
                if (playItem is AmazonPlayItem && header is AmazonPlayHeader) {
                    // The list is built by the Amazon manager from the header and the item, with
                    // false as the third argument.
                    AmazonPlayPopup.show(
                        fragment,
                        AmazonMusicManager.getInstance().buildPlayList(
                            header,
                            playItem,
                            false,
                        ),
                    );
                }
            }
            "Qobuz" -> {
                // The passed header and index are ignored. A new header is built with the track
                // name as title, source "Qobuz" and type 5, and it wraps a list holding only this
                // item.
                if (playItem is QobuzPlayItem) {
                    val musicList = LPPlayMusicList();
                    musicList.account = QobuzApi.getAccount()
                    val playHeader: LPPlayHeader =
                        LPPlayHeader();
                    playHeader.headTitle = playItem.trackName;
                    playHeader.mediaSource = "Qobuz";
                    playHeader.setHeadType(5);
                    musicList.header = playHeader;
                    val playItems = ArrayList<LPPlayItem>();
                    playItems.add(playItem);
                    musicList.list = playItems;
                    QobuzMorePopup.show(musicList, fragment)
                }
            }
            "Tidal" -> {
                if (playItem is TidalPlayItem && header is TidalHeader) {
                    TidalMorePopup.show(
                        fragment,
                        header as TidalHeader?,
                        playItem as TidalPlayItem?,
                        index,
                    )
                }
            }
            "Rhapsody" -> {
                // There is no type check here, so any item is wrapped with the passed header and
                // index and with the account stored for "Rhapsody".
                val musicList = LPPlayMusicList();
                musicList.account =
                    AccountSourceHelper.getAccount("Rhapsody")
                musicList.header = header;
                val playItems = listOf(playItem)
                musicList.list = playItems;
                musicList.index = index;
                NapsterMorePopup.show(musicList, fragment)
            }
            "Deezer" -> {
                // The list here gets no index, unlike the Rhapsody branch, and it is shown through
                // the shared ItemActionSheet rather than a Deezer-specific popup.
                val musicList: LPPlayMusicList =
                    LPPlayMusicList();
                musicList.header = header;
                musicList.account = DeezerApi.buildAccount()
                musicList.list = listOf(playItem);
                ItemActionSheet.show(fragment, musicList);
            }
            else -> {}
        }

    }
}
