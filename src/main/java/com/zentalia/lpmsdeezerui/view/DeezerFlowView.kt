/*
 * A square, screen-width tile showing a Deezer flow layout whose play button turns the given
 * header and play item into a play list and hands it to the app launcher. When logged in, the
 * player opens within the fragment. Otherwise it starts from the fragment's activity.
 */
package com.zentalia.lpmsdeezerui.view

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.garlemex.res.DeezerLayouts
import com.garlemex.res.DeezerViewIds
import com.garlemex.session.DeezerManager
import com.lib.app.AppContext as LPMSConfig
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem

/**
 * The only constructor takes a fragment and beans instead of a Context, so the view can't be built
 * from XML.
 */
@SuppressLint("ViewConstructor")
class DeezerFlowView : RelativeLayout {
    private var mPlay: ImageView? = null
    val header: LPDeezerHeader?
    val playItem: LPDeezerPlayItem?
    val fragment: Fragment?

    constructor(fragment: Fragment?, header: LPDeezerHeader?, playItem: LPDeezerPlayItem?) : super(LPMSConfig.context) {
        this.fragment = fragment
        this.header = header
        this.playItem = playItem
        // With this as the parent, the layout attaches here and the returned root is this view, so
        // the params below size this view.
        val root = inflate(LPMSConfig.context, DeezerLayouts.deezerFlow, this)
        // Square view sized to the screen width
        val width = LPMSConfig.sResources.displayMetrics.widthPixels
        root?.layoutParams = LayoutParams(width, width)
        mPlay = root.findViewById(DeezerViewIds.play)
        initListener()
    }

    /**
     * If the layout has no play id, mPlay stays null and taps do nothing.
     */
    private fun initListener() {
        mPlay?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if(LPMSConfig.isLoggedIn){
                    LPMSConfig.launcher.openPlayer(fragment, DeezerManager.buildPlayMusicList(header, playItem, null))
                }else{
                    // A detached or null fragment passes a null activity here.
                    LPMSConfig.launcher.startPlayer(
                        fragment?.activity,
                        DeezerManager.buildPlayMusicList(header, playItem, null),
                        ""
                    )
                }
            }
        })
    }
}
