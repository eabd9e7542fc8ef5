/*
 * Lists Soundtrack devices and offers one button that opens the Soundtrack player app or its store
 * page. initView attaches the device adapter through a WrapperAdapter. loadData asks
 * SoundtrackHelper for the devices, and showDevices applies the result on the main thread, showing
 * a tip when nothing is listed. onResume checks for the player app each time the page becomes
 * visible, so the button follows installs made while the user was away. refreshList only redraws
 * the current data; FragSoundtrackWeb calls it after pairing succeeds.
 */
package com.galsaza.view.pagesmsccontent.soundtrack.page

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lib.app.AppContext
import com.common.util.KeyboardUtils2
import com.zentalia.baseui.BaseFragment
import com.zentalia.baseui.FragmentHelper
import com.zentalia.lpmsrecyclerview.LPRecyclerView
import com.zentalia.lpmsrecyclerview.adapter.WrapperAdapter
import com.vifa.home.R
import com.galsaza.action.soundtrack.SoundtrackHelper
import com.galsaza.app.WAApplication
import com.galsaza.view.pagesmsccontent.soundtrack.bean.SoundtrackDeviceItem
import com.galsaza.view.pagesmsccontent.soundtrackdevice.adapter.SoundtrackDeviceAdapter
import com.galsaza.view.pagesmsccontent.devices.callback.DeviceListCallback

import android.view.View

open class FragSoundtrackIndex : BaseFragment() {
    private var headerBackView: View? = null
    private var headerTitleView: TextView? = null
    private var recyclerView: LPRecyclerView? = null
    private var actionButton: TextView? = null
    private var adapter: SoundtrackDeviceAdapter? = null
    private var wrapperAdapter: WrapperAdapter? = null
    /**
     * Null until the first onResume; a click before then does nothing.
     */
    private var launchIntent: Intent? = null
    /**
     * showDevices posts through this handler, so adapter changes run on the main thread whichever
     * thread the callback used.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun initView() {
        headerBackView = rootView.findViewById(R.id.soundtrack_header_back)
        headerTitleView = rootView.findViewById(R.id.soundtrack_header_title)
        recyclerView = rootView.findViewById(R.id.soundtrack_rv)
        actionButton = rootView.findViewById(R.id.soundtrack_download_or_open_app)
        setTipView(rootView.findViewById(R.id.empty_dec))
        adapter = SoundtrackDeviceAdapter(this)
        // The wrapper is what the RecyclerView holds, so change notifications go to
        // wrapperAdapter, not adapter.
        wrapperAdapter = WrapperAdapter(adapter!!)
        recyclerView?.layoutManager = LinearLayoutManager(AppContext.context)
        recyclerView?.adapter = wrapperAdapter
        // With pull-refresh and load-more off, the list changes only through showDevices and
        // refreshList.
        recyclerView?.setLoadMoreEnabled(false)
        recyclerView?.setPullRefreshEnabled(false)
    }

    override fun onResume() {
        super.onResume()
        val context = WAApplication.me.applicationContext
        val packageManager = context.packageManager
        // Returns null when the package is not installed or has no launch activity, and that
        // selects the store-page branch.
        val intent = packageManager.getLaunchIntentForPackage("com.soundtrackyourbrand.soundtrack.player")
        if (intent == null) {
            actionButton?.text = "Get Soundtrack App"
            // An ACTION_VIEW intent on the store URL, opened by whatever app handles that link.
            this.launchIntent = Intent().also {
                it.action = Intent.ACTION_VIEW
                it.data = Uri.parse("https://play.google.com/store/apps/details?id=com.soundtrackyourbrand.soundtrack.player")
            }
        } else {
            this.launchIntent = intent
            actionButton?.text = "Open Soundtrack App"
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_soundtrack_index

    @SuppressLint("NotifyDataSetChanged")
    override fun initListener() {
        headerBackView?.setOnClickListener {
            // The launcher takes over going back only when it is enabled and present; otherwise
            // the fragment is popped.
            if (AppContext.launcherEnabled) {
                val launcher = AppContext.launcher
                if (launcher != null) {
                    launcher.goBack(this)
                    return@setOnClickListener
                }
            }
            FragmentHelper.popBackStack(this)
        }
        actionButton?.setOnClickListener {
            launchIntent?.let {
                startActivity(it)
            }
        }
    }

    override fun loadData() {
        loadDevices()
    }

    private fun loadDevices() {
        SoundtrackHelper.instance.checkAllDevices(object : DeviceListCallback {
            override fun onSuccess(list: List<SoundtrackDeviceItem>) {
                showDevices(list)
            }

            override fun onError(e: Exception?) {
                // A failed lookup clears the list through setDevices(null), so the empty-result
                // tip can appear.
                showDevices(null)
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showDevices(list: List<SoundtrackDeviceItem>?) {
        mainHandler.post {
            adapter?.setDevices(list)
            wrapperAdapter?.notifyDataSetChanged()
            // The tip shows only when the count is exactly 0; if adapter is null, the count is
            // null, and null == 0 is false, so no tip is shown.
            showTip(adapter?.itemCount == 0, AppContext.getString(R.string.lpms_No_result))
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshList() {
        // Redraws without fetching devices again; any new state must already be in the adapter's
        // items.
        KeyboardUtils2.runOnUiThread {
            wrapperAdapter?.notifyDataSetChanged()
        }
    }
}
