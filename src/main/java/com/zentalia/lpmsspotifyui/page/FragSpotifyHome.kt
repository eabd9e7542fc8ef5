/*
 * Shows one Spotify list page and drives its loading. loadData first makes sure someone is signed
 * in, then fetches one page through SpotifyRepository and turns the reply into an LPPlayMusicList
 * with SpotifyRequestResult. show puts that list into the adapter on the main thread and toggles
 * the empty hint. Rows are built by RowFactory and bound by Row from that same LPPlayMusicList. A
 * playlist row pushes a new instance of this page for that playlist, and any other row hands the
 * whole list to SpotifyManager along with the tapped index.
 */
package com.zentalia.lpmsspotifyui.page

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.common.util.KeyboardUtils2
import com.galsaza.action.spotify.SpotifyManager
import com.lib.app.AppContext
import com.lpms.spotify.callback.SpotifyCallback
import com.music.spotify.SpotifyRepository
import com.music.spotify.auth.TokenManager
import com.music.spotify.util.SpotifyUrlUtil
import com.vifa.home.R
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmdpkit.bean.LPPlayMusicList
import com.zentalia.lpmdpkit.observer.LPNotification
import com.zentalia.lpmdpkit.utils.JsonUtils
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.LPRecyclerViewAdapter
import com.zentalia.lpmsrecyclerview.factory.ViewHolderCreator
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem
import com.zentalia.lpmsspotify.bean.SpotifyRequestResult
import com.zentalia.radio.list.MusicListAdapter

/**
 * Spotify in the app: with no item, the signed-in user's playlists (signing in first when nobody
 * is); with a playlist, its tracks. A playlist row opens its page, a track row plays the list
 * from that track on the speaker.
 */
class FragSpotifyHome @JvmOverloads constructor(private val playItem: SpotifyPlayItem? = null) : BaseFragment() {
    /**
     * Every view update is posted through this handler, so it runs on the main looper whatever
     * thread the repository callback or the sign-in listener is called on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var adapter: MusicListAdapter? = null
    private var wrapper: LPRecyclerViewAdapter? = null
    private var emptyHint: TextView? = null

    override fun getLayoutId(): Int = R.layout.lpms_spotify_home

    override fun initView() {
        // A child page is titled with its playlist's name; the root page uses the string resource.
        contentView.findViewById<TextView>(R.id.lpms_spotify_title)?.text =
            playItem?.trackName ?: AppContext.getString(R.string.lpms_spotify_title)
        emptyHint = contentView.findViewById(R.id.lpms_spotify_empty_hint)
        val list = contentView.findViewById<LPRecyclerView>(R.id.lpms_spotify_list)
        // The adapter's layout type matches the one getLPPlayMusicList(playItem) gives each item.
        adapter = MusicListAdapter(RowFactory(), "Normal List")
        // Data goes into adapter, but change notices go to wrapper, the adapter the RecyclerView
        // holds.
        wrapper = LPRecyclerViewAdapter(adapter!!)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = wrapper
        // Only the first page is fetched; nothing here requests the header's next-page address, so
        // pull-to-refresh and load-more stay off.
        list.setPullRefreshEnabled(false)
        list.setLoadMoreEnabled(false)
    }

    override fun initListener() {
        contentView.findViewById<View>(R.id.lpms_spotify_back)?.setOnClickListener {
            FragmentHelper.popBackStack(this)
        }
        contentView.findViewById<View>(R.id.lpms_spotify_logout)?.apply {
            // Logout is offered only on the root page.
            visibility = if (playItem == null) View.VISIBLE else View.GONE
            setOnClickListener { SpotifyManager.showLogoutDialog(this@FragSpotifyHome) }
        }
    }

    override fun loadData() {
        if (TokenManager.getUserInfo() == null) {
            // Nobody signed in: the sign-in page first, then this page loads again.
            SpotifyLoginActivity.startLogin { mainHandler.post { if (isAdded && TokenManager.getUserInfo() != null) loadData() } }
            return
        }
        showLoadingView()
        // The root page requests the user's playlists; a child page requests the tracks of
        // playItem.
        val url = if (playItem == null) SpotifyUrlUtil.userPlaylistsUrl() else SpotifyUrlUtil.playlistTracksUrl(playItem)
        SpotifyRepository.getData(url, object : SpotifyCallback {
            override fun onSuccess(response: String?) {
                // A reply that does not parse gives null, and so the same empty page as an error.
                // The header is filled from playItem, which is null on the root page.
                show(JsonUtils.fromJson(response, SpotifyRequestResult::class.java)?.getLPPlayMusicList(playItem))
            }

            override fun onError(e: Exception?) {
                show(null)
            }
        })
    }

    private fun show(list: LPPlayMusicList?) {
        mainHandler.post {
            dismissLoadingView()
            // The adapter takes a list of lists; on failure null is passed through instead.
            adapter?.setData(if (list == null) null else mutableListOf(list))
            wrapper?.notifyDataSetChanged()
            // The empty hint follows the adapter's own item count and shows when the adapter
            // reports none.
            emptyHint?.visibility = if ((adapter?.itemCount ?: 0) == 0) View.VISIBLE else View.GONE
        }
    }

    override fun updateMediaInfo(notification: LPNotification) {
        // Media changes only redraw the rows; no data is fetched again.
        mainHandler.post { wrapper?.notifyDataSetChanged() }
    }

    private inner class RowFactory : ViewHolderCreator {
        /**
         * Every layout type maps to the one row layout.
         */
        override fun getViewType(layoutType: String?): Int = R.layout.lpms_spotify_item

        override fun createViewHolder(itemView: View, viewType: Int): BaseViewHolder = Row(itemView)
    }

    private inner class Row(itemView: View) : BaseViewHolder(itemView) {
        private val cover: ImageView? = itemView.findViewById(R.id.lpms_spotify_item_cover)
        private val title: TextView? = itemView.findViewById(R.id.lpms_spotify_item_title)
        private val subtitle: TextView? = itemView.findViewById(R.id.lpms_spotify_item_subtitle)

        override fun bind(list: LPPlayMusicList?, position: Int) {
            if (list == null) return
            // Returns without binding when the position is out of range or the entry is not a
            // SpotifyPlayItem.
            val item = list.list?.getOrNull(position) as? SpotifyPlayItem ?: return
            title?.text = item.trackName
            subtitle?.text = item.trackArtist ?: ""
            // The subtitle is hidden when trackArtist is null (no artists array) or "" (an empty
            // one).
            subtitle?.visibility = if (item.trackArtist.isNullOrEmpty()) View.GONE else View.VISIBLE
            cover?.let { GlideLoader.loadImage(AppContext.context, it, item.trackImage, KeyboardUtils2.getPlaceholder(item), null) }
            itemView.setOnClickListener {
                // A playlist opens a new page instead of playing. Tapping the third track sets
                // index 2 on the shared list, so SpotifyManager receives the whole page with the
                // start position in it.
                if (item.itemType == SpotifyRepository.TYPE_PLAYLIST) {
                    FragmentHelper.addFragment(this@FragSpotifyHome, FragSpotifyHome(item), true)
                } else {
                    list.index = position
                    SpotifyManager.playPlayList(activity, list)
                }
            }
        }
    }
}
