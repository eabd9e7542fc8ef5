/*
 * Converts the device's Pandora station queue into LPPlayMusicList entries, each holding exactly
 * one track. Each entry also carries an account built from the stored Pandora user info. The
 * object keeps a Context in a static field, and setContext must run before getPrefs can return
 * anything but null.
 */
package com.galsaza.action.pandora2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.zentalia.lpmdpkit.bean.LPAccount
import com.zentalia.lpmdpkit.bean.LPPlayHeader
import com.zentalia.lpmdpkit.bean.LPPlayItem
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.galsaza.action.playlist.callback.MusicListCallback
import com.galsaza.action.pandora.PandoraQueueFetcher
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemList

/**
 * The lint warning is suppressed because this object keeps a Context in a static field.
 */
@SuppressLint("StaticFieldLeak")
object PandoraPrefs {

    /** The object itself, for callers that reach it through instance. */
    @JvmField
    val instance: PandoraPrefs = this

    /**
     * Stays null until setContext is called, and while it is null getPrefs returns null.
     */
    private var context: Context? = null
    private var service: PandoraQueueFetcher? = null

    fun setContext(context: Context) {
        this.context = context
    }

    fun getContext(): Context? {
        return this.context
    }

    fun getPrefs(): SharedPreferences? {
        // Reads the preferences file named pandora_data.
        return context?.getSharedPreferences("pandora_data", 0)
    }

    /**
     * Returns the held fetcher when set, otherwise a fresh PandoraQueueFetcher that is not stored.
     */
    private fun getService(): PandoraQueueFetcher {
        return service ?: PandoraQueueFetcher()
    }

    class PandoraListCallback(private val callback: MusicListCallback?) :
        PandoraQueueFetcher.QueueCallback {
        override fun onQueueLoaded(message: String?, queue: SourceItemList?) {
            // If queue is null or this lookup returns null, the message is forwarded as a failure.
            val db = queue?.a("Pandora")
            if (db != null) {
                val list = arrayListOf<LPPlayMusicList>()
                // Each Pandora station becomes a one-item music list
                for (item: SourceItemBase? in db) {
                    item?.let {
                        if (it is SourceItemPandora) {
                            val lpPlayMusicList = LPPlayMusicList()
                            lpPlayMusicList.account = buildAccount()
                            val header = LPPlayHeader()
                            header.headTitle = it.Name
                            header.mediaSource = "Pandora"
                            header.mediaType = "RADIO-NETWORK"
                            header.headId = "Pandora-" + it.Name
                            header.headType = 4
                            header.imageUrl = it.PicUrl
                            lpPlayMusicList.header = header
                            val tracks = ArrayList<LPPlayItem>()
                            val track = LPPlayItem()
                            track.trackName = it.Name
                            track.trackImage = it.PicUrl
                            track.trackId = "Pandora-" + it.Name
                            track.itemType = 4
                            tracks.add(track)
                            lpPlayMusicList.list = tracks
                            list.add(lpPlayMusicList)
                        }
                    }
                }
                // Still called when no station matched, with an empty list.
                callback?.onSuccess(list)
            } else {
                onFailure(Exception("error = " + message))
            }
        }

        override fun onFailure(t: Throwable?) {
            // Only the localized message is kept; the original throwable is not passed on as the
            // cause.
            callback?.onError(Exception(t?.localizedMessage))
        }
    }

    fun fetchRadioList(callback: MusicListCallback?) {
        getService().fetchQueue(PandoraListCallback(callback))
    }

    /**
     * The source is always Pandora. Without stored user info only the source is set; with it, the
     * stored userName fills userName, userId and token alike.
     */
    fun buildAccount(): LPAccount {
        val account = LPAccount()
        account.source = "Pandora"
        PandoraAccountStore.getUserInfo()?.let {
            account.userName = it.userName
            account.userPassword = it.password
            account.userId = it.userName
            account.token = it.userName
        }
        return account
    }
}
