/*
 * Shows a header for currentPlay and a list of actions built from Action entries. Each entry pairs
 * a label and an icon with a function. A tap closes the dialog and then runs the function at that
 * row. play hands the whole playList and a start index to MusicTrackUtils.playAlbums. playNext
 * hands currentPlay to MusicTrackUtils.openAlbum.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.dialog

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.skin.SkinUtils
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.zentalia.wiimu.common.widget.dialog.XDialog
import com.vifa.home.R
import com.galsaza.databinding.DialogNasMusicTrackActionBinding
import com.galsaza.model.AlbumInfo
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.MusicTrackUtils
import config.strings.LocalizedStrings

/**
 * What can be done with one track of a list: play the list from it (from the first track when
 * isPlayAll), or put it next in the speaker's queue. The header shows the track, with
 * backgroundUrl as the picture when the track has none.
 */
class MusicTrackActionDialog(
    private val from: Fragment,
    private val client: NasServer,
    private val parent: ContainerItem,
    private val playList: List<AlbumInfo>,
    private val currentPlay: AlbumInfo,
    private val isPlayAll: Boolean = false,
    private val backgroundUrl: String = ""
) : XDialog<DialogNasMusicTrackActionBinding>(from.requireContext()) {

    private class Action(val title: String, val iconResId: Int, val run: () -> Unit)

    /**
     * Lazy, so the SkinUtils labels are read when onInitView first builds the list rather than
     * when the dialog is constructed; the list's order is the row order.
     */
    private val actions: List<Action> by lazy {
        listOf(
            Action(SkinUtils.getString("Play"), R.drawable.playmore_music_icon) { play() },
            Action(SkinUtils.getString("Play Next"), R.drawable.playmore_playlist_icon) { playNext() },
        )
    }

    private fun play() {
        // A track is matched by identity first, else by an equal playUri and title, so an equal
        // copy still finds its place; with duplicates, the first match wins.
        val index = if (isPlayAll) 0 else playList.indexOfFirst {
            it === currentPlay || (it.playUri == currentPlay.playUri && it.title == currentPlay.title)
        }.coerceAtLeast(0)
        MusicTrackUtils.playAlbums(playList, index)
    }

    private fun playNext() {
        // With the fragment detached there is no activity, so nothing happens, and the dialog is
        // already closed.
        val activity = from.activity ?: return
        MusicTrackUtils.openAlbum(activity, currentPlay)
    }

    override fun onInitView(viewBinding: DialogNasMusicTrackActionBinding) {
        super.onInitView(viewBinding)
        viewBinding.title.text = currentPlay.title
        viewBinding.subTitle.text = currentPlay.artist
        ViewUtils.setVisibleIf(viewBinding.subTitle, CommonUtils.isNotEmptyObject(currentPlay.artist))
        viewBinding.cancel.text = LocalizedStrings.CANCEL
        // The track's own art is preferred; backgroundUrl is loaded only when albumArtURI is null
        // or empty.
        val art = if (CommonUtils.isNotEmptyObject(currentPlay.albumArtURI)) currentPlay.albumArtURI else backgroundUrl
        Glide.with(context)
            .load(art)
            .placeholder(R.drawable.x_default_track)
            .error(R.drawable.x_default_track)
            .into(viewBinding.avatar)

        // The adapter gets a copy of actions, and clicks index back into actions, so both lists
        // must keep the same order and size.
        val adapter = object : BaseQuickAdapter<Action, BaseViewHolder>(R.layout.common_item_normal, actions.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: Action) {
                holder.setText(R.id.title, item.title)
                // Action rows have neither a subtitle nor a next arrow, so both are hidden.
                holder.setGone(R.id.sub_title, true)
                holder.setGone(R.id.next_arrow, true)
                holder.setImageResource(R.id.icon, item.iconResId)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            dismiss()
            actions[position].run()
        }
        viewBinding.rv.layoutManager = LinearLayoutManager(context)
        viewBinding.rv.adapter = adapter
    }

    override fun onInitListener(viewBinding: DialogNasMusicTrackActionBinding) {
        super.onInitListener(viewBinding)
        viewBinding.cancel.setOnClickListener { dismiss() }
    }
}
