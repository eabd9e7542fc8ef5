/*
 * Performs the "play more" actions for the Deezer source as a single shared object, keeping
 * device, playback info, the current Deezer play item and the supported-action flags between
 * calls. setDevice comes first, since it builds the playback info that later steps read.
 * ensureLogin then checks the saved account, fetches user info if needed, and loads the track from
 * playMoreInfo's primeid. ResultCallback stores the parsed play item and updates the flags. The
 * library, playlist, detail and favorite actions then work from that stored play item.
 */
package com.galsaza.view.pagesmsccenter.playmore

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsdeezer.bean.DeezerResult
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem
import com.zentalia.lpmsdeezerui.page.FragDeezerDetail
import com.zentalia.lpmsdeezerui.page.FragDeezerIndex
import com.lib.app.AppContext
import com.garlemex.session.DeezerManager
import com.zentalia.deezer.callback.RetryCallback
import com.garlemex.session.url.DeezerUrls
import com.common.provider.callback.ProviderCallback
import com.galsaza.action.login.AccountSourceHelper
import com.galsaza.action.account.LPMSHelperImpl
import com.galsaza.action.deezer.account.DeezerAccountManager
import com.galsaza.model.DeviceItem
import com.galsaza.model.PresetModeItem
import com.galsaza.model.playviewmore.PlayMoreInfo
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape

object DeezerSource : BasePlayMoreManager() {
    private var playMoreInfo: PlayMoreInfo? = null
    private var device: DeviceItem? = null
    private var playItem: LPDeezerPlayItem? = null
    /**
     * Returned by getSupportedActions as this same array, so callers see later changes. Only
     * indices 0, 1, 3 and 4 are rewritten by ResultCallback; the rest keep these starting values.
     */
    private val flags = booleanArrayOf(false, false, false, false, false, false, true, true, true)

    private fun fetchTrackUrl(myCallback: PlayMoreCallback?) {
        // addToLibrary and removeFromLibrary both send this request for the collection track URL.
        // A result reports true and an error calls onError.
        DeezerManager.requestData(playItem?.collection?.trackUrl, TrackUrlCallback(myCallback))
    }

    private fun fetchPrimeTrack(myCallback: PlayMoreCallback?) {
        val primeId = playMoreInfo?.primeid
        // With no primeid, the stored play item and flags stay as they were and the caller gets
        // true at once.
        if (primeId != null && primeId.isNotEmpty()){
            val trackUrl = DeezerUrls.getTrackUrl(primeId)
            DeezerManager.requestData(trackUrl, ResultCallback(trackUrl, myCallback))
        }else {
            myCallback?.onResult(true)
        }
    }

    override fun addToLibrary(myCallback: PlayMoreCallback?) {
        fetchTrackUrl(myCallback)
    }

    override fun stop(myCallback: PlayMoreCallback?) {

    }

    override fun addToPlaylist(act:Activity?) {
        if (act is FragmentActivity){
            FragDeezerIndex.openFromActivity(act as FragmentActivity, controlViewId, playItem?.playlistInsert)
        }
    }

    override fun addToPreset(activity: Activity?, parent: View?, searchUrl: String?, trackUrl: String?) {
        val item = PresetModeItem()
        item.activity = activity
        item.parent = parent
        item.search_id = 0
        item.searchUrl = searchUrl
        item.title = XmlEscape.a(trackUrl)
        item.search_page = 0
        item.page_count = 0
        item.strImgUrl = playMoreInfo?.albumInfo?.albumArtURI
        // Appends the local formatted time to the escaped title to build the queue name.
        item.queueName = XmlEscape.a(trackUrl) + PresetModeItem.getLocalFormatTime()
        item.requestQuality = playMoreInfo?.albumInfo?.actualQuality
        item.sourceType = "Deezer2"
        item.Url = null
        item.Metadata = null
        item.isRadio = false
        // Records the Deezer account's user id as the login name on the preset.
        item.loginUserName = DeezerManager.createAccount().userId
        val pubPresetFuc = PubPresetFuc()
        pubPresetFuc.doPresetAlbums(item)
    }

    override fun release(myCallback: PlayMoreCallback?) {

    }

    override fun requiresLogin(): Boolean {
        return true
    }

    override fun removeFromLibrary(myCallback: PlayMoreCallback?) {
        fetchTrackUrl(myCallback)
    }

    override fun refresh(myCallback: PlayMoreCallback?) {
    }

    override fun getSupportedActions(): BooleanArray {
        return flags
    }

    override fun openAlbumDetail(act: Activity?) {
        if (act is FragmentActivity){
            val detail = FragDeezerDetail()
            detail.setCurrentItem(playItem?.album)
            FragmentHelper.addFragment(LPMSHelperImpl.getInstance().rootFragment, detail, true)
        }
    }

    override fun openArtistDetail(act: Activity?) {
        if (act is FragmentActivity){
            val detail = FragDeezerDetail()
            detail.setCurrentItem(playItem?.artist)
            FragmentHelper.addFragment(LPMSHelperImpl.getInstance().rootFragment, detail, true)
        }
    }

    override fun checkFavorite(myCallback: PlayMoreCallback?) {
        // Reports false while no play item or collection has been loaded; otherwise it reports the
        // collection's status.
        val isFavorite = if (playItem == null || playItem!!.collection == null) {
            false
        } else playItem!!.collection.isStatus
        myCallback?.onResult(isFavorite)
    }

    override fun checkPlaylistMembership(myCallback: PlayMoreCallback?) {
        myCallback?.onResult(false)
    }

    override fun ensureLogin(myCallback: PlayMoreCallback?) {
        // Clears the app-wide pending-login flag before the account check.
        AppContext.loginPending = false
        val account = AccountSourceHelper.getAccount("Deezer2")
        // An account without a user id fetches user info for the current device first;
        // LoginCallback then continues to fetchPrimeTrack, the same step an account that has a
        // user id takes directly.
        if (TextUtils.isEmpty(account.userId)) {
            DeezerAccountManager.fetchUserInfo(device, LoginCallback(myCallback))
        } else {
            fetchPrimeTrack(myCallback)
        }
    }

    override fun setDevice(device: DeviceItem?) {
        // A null device is ignored, keeping the previous device and playback info.
        if (device!=null) {
            this.device = device
            playMoreInfo = buildPlayMoreInfo(device)
        }

    }

    private class LoginCallback(private val callback: PlayMoreCallback?) : ProviderCallback {
        override fun onFailure(msg: String?) {
            callback?.onError()
        }

        override fun onError(exception: java.lang.Exception?) {
            callback?.onError()
        }

        /**
         * A successful login joins the path of an account that is already logged in.
         */
        override fun onSuccess(result: String?) {
            fetchPrimeTrack(callback)
        }
    }

    private class TrackUrlCallback(private val callback: PlayMoreCallback?) : RetryCallback() {
        override fun onError(exception: java.lang.Exception?) {
            callback?.onError()
        }

        override fun onResult(result: String?) {
            callback?.onResult(true)
        }
    }

    /**
     * Unlike TrackUrlCallback, errors here still report true, so the caller of ensureLogin
     * continues with the previous play item and flags.
     */
    private class ResultCallback(private val trackUrl: String, private val callback: PlayMoreCallback?) : RetryCallback() {
        override fun onError(exception: java.lang.Exception?) {
            callback?.onResult(true)
        }

        override fun onResult(result: String?) {
            // If the JSON does not parse, nothing is updated and the callback reports true.
            val deezerResult = JsonUtils.fromJson(result, DeezerResult::class.java)
            if (deezerResult == null) {
                callback?.onResult(true)
                return
            }
            // Replaces the shared play item with entry 0 of the response, tied to the URL that was
            // requested.
            playItem = deezerResult.getDeezerPlayItem(0, trackUrl, deezerResult)
            // Each flag follows the field its action needs: index 0 follows the collection URL
            // used by fetchTrackUrl, 1 the playlist-insert data used by addToPlaylist, 3 the
            // artist and 4 the album. A track with an artist but no album sets 3 to true and 4 to
            // false.
            flags[0] = !playItem?.collection?.trackUrl.isNullOrEmpty()
            flags[1] = !playItem?.playlistInsert?.trackUrl.isNullOrEmpty()
            flags[3] = playItem?.artist != null
            flags[4] = playItem?.album != null
            callback?.onResult(true)
        }
    }
}
