/*
 * Shows that the speaker in fragInfo already has a paired remote and gives two ways on. Tapping
 * the info row adds FragRemoteSettings in fragInfo.frameId. Switch replaces this page there with
 * FragRemoteSearching. Each new page gets this page's fragInfo. The binding is created once and
 * kept; view setup and listeners run again on every onCreateView.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.skin.SkinUtils
import com.galsaza.databinding.FragRemoteSwitchBinding
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors

/**
 * The speaker already has a remote: its name, the row that opens the remote's settings (version,
 * battery), and Switch, which pairs another remote instead (the remote search). A remote works
 * with one speaker at a time.
 */
class FragRemoteSwitch : FragRemoteBase() {
    private var binding: FragRemoteSwitchBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View? {
        // A cached root may still sit in its old parent, and a view can have only one parent, so
        // it is detached before being returned again.
        if (binding == null) {
            binding = FragRemoteSwitchBinding.inflate(inflater, container, false)
            rootView = binding?.root
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        // Running setup again resets the texts and replaces the earlier click listeners.
        initView()
        bindSlots()
        initUtils()
        return rootView
    }

    override fun initView() {
        super.initView()
        val b = binding ?: return
        b.vheader.vtitle.text = SkinUtils.getSkinString("NewDeviceList_Remote_Settings")
        b.vheader.vmore.visibility = View.INVISIBLE
        b.tvLabel1.text = SkinUtils.getString("NewDeviceList_Your_device_is_connected_to_remote_successfully")
        // With no speaker or no remote status the label is left empty.
        b.tvLabel2.text = fragInfo?.deviceItem?.remoteBleHIDStatus?.name ?: ""
        b.tvLabel3.text = SkinUtils.getString("NewDeviceList_One_WiiM_remote_can_only_connect_to_one_WiiM_device_at_a_time_")
        b.btnSwitch.text = SkinUtils.getString("NewDeviceList_Pair_The_Remote")
        listOf(b.tvLabel1, b.tvLabel2, b.tvLabel3).forEach { it.setTextColor(ThemeColors.sectionColor) }
    }

    override fun bindSlots() {
        super.bindSlots()
        val b = binding ?: return
        b.vheader.vback.setOnClickListener { onBackKeyDown() }
        b.itemInfo.root.setOnClickListener {
            val host = activity ?: return@setOnClickListener
            // Without a container id there is nowhere to put the settings page, so the tap does
            // nothing.
            val frameId = fragInfo?.frameId ?: return@setOnClickListener
            val settings = FragRemoteSettings().also { it.fragInfo = fragInfo }
            FragmentUtils.addFragment(host, frameId, settings, true)
        }
        b.btnSwitch.setOnClickListener {
            val host = activity ?: return@setOnClickListener
            val frameId = fragInfo?.frameId ?: return@setOnClickListener
            val searching = FragRemoteSearching().also { it.fragInfo = fragInfo }
            FragmentUtils.replaceFragmentAnimated(host, frameId, searching, false, false)
        }
    }
}
