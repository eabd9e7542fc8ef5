/*
 * Drives a two-tab screen: a music services list and a streaming protocols list with Chromecast
 * and TIDAL Connect entries. Construction adds the tabs, binds the protocol adapter, then shows
 * the first tab; views and items are created lazily on first use. Selecting the protocols tab asks
 * the device for its TIDAL MQA state over HTTP and updates the TIDAL footer on the main thread.
 * Toggling that footer switch sends the new state and reverts the switch if the request fails.
 * selectedTabIndex records which tab container is visible.
 */
package com.galsaza.view.pagesdevcenter.musicservices

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.zentalia.wiimu.common.CommonUtils
import com.zentalia.wiimu.common.utils.CoroutineUtils
import com.zentalia.wiimu.common.utils.ObjectUtils
import com.zentalia.wiimu.common.utils.ViewUtils
import com.zentalia.wiimu.common.utils.WidgetFactory
import com.common.util.KeyboardUtils2
import com.vifa.home.R
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.databinding.ActAddMoreServicesContentBinding
import com.galsaza.utils.http.HttpRequestUtils
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.chromecast as ITEM_CHROME_CAST_HEADER_TITLE
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.streamDesc as ITEM_CHROME_CAST_TIPS
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.preferredMqaFormat as ITEM_TIDAL_FOOTER_TITLE
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.tidalConnect as ITEM_TIDAL_HEADER_TITLE
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.tidalConnectDesc as ITEM_TIDAL_TIPS
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.musicServices
import com.galsaza.view.pagesdevcenter.musicservices.MusicServiceStrings.streamingProtocols
import com.galsaza.view.pagesmsccontent.search.adapter.TabSelectionAdapter

class AddMoreServicesDelegate(private val root: View) {

    companion object {
        @JvmStatic
        fun isEnabled(): Boolean = false
    }

    private val viewBinding by CoroutineUtils.lazyUnsafe {
        ActAddMoreServicesContentBinding.bind(root)
    }

    /**
     * Tab text is mapped back to an index with indexOf, so this order must match tabListViews.
     */
    private val tabTitles by CoroutineUtils.lazyUnsafe {
        mutableListOf(
            musicServices,
            streamingProtocols
        )
    }

    /**
     * Index i is the container shown for tabTitles[i].
     */
    private val tabListViews by CoroutineUtils.lazyUnsafe {
        mutableListOf<ViewGroup>(
            viewBinding.vlist,
            viewBinding.streamingProtocolsContainer
        )
    }

    /**
     * Chromecast has only a header and tips, with no footer switch.
     */
    private val chromeItem by CoroutineUtils.lazyUnsafe {
        val headerItem =
            ActionItem(ITEM_CHROME_CAST_HEADER_TITLE, R.drawable.ic_streaming_protocal_chromecast_header, true)

        StreamingProtocolItem(headerItem, ITEM_CHROME_CAST_TIPS)
    }

    /**
     * The TIDAL footer's enable flag mirrors the device's MQA state.
     */
    private val tidalConnectItem by CoroutineUtils.lazyUnsafe {
        val headerItem = ActionItem(ITEM_TIDAL_HEADER_TITLE, R.drawable.ic_streaming_protocal_tidal_header)
        val footerItem =
            ActionItem(ITEM_TIDAL_FOOTER_TITLE, R.drawable.ic_streaming_protocal_tidal_footer, true)

        StreamingProtocolItem(headerItem, ITEM_TIDAL_TIPS, footerItem)
    }

    private val itemList by CoroutineUtils.lazyUnsafe {
        mutableListOf<StreamingProtocolItem>(
            chromeItem,
            tidalConnectItem
        )
    }

    private val streamingAdapter by CoroutineUtils.lazyUnsafe {
        StreamingProtocolAdapter().apply {
            setList(itemList)
        }
    }

    /**
     * -1 means no container has been shown yet.
     */
    private var selectedTabIndex = -1

    /**
     * Tabs are added before the listener, so adding them does not trigger a query. The first tab
     * is then shown directly.
     */
    init {
        setupTabs()
        bindStreamingList()
        updateTabSelection(0)
    }

    private fun queryTidalMqa(protocol: String) {
        // Only the streaming protocols tab triggers a request; other titles return at once.
        if (streamingProtocols != protocol) return

        val httpClient = HttpRequestUtils.getRequestUtils(WAApplication.me.currentDevice)
        // The command name is appended to the device's base URL.
        val url: String =
            HttpRequestUtils.buildDeviceUrl(WAApplication.me.currentDevice) + "getTidalMQAOnOff"

        AppLogger.instance.info(
            "LPMSTidal",
            "getTidalConnectMQAState url = $url"
        )

        httpClient.get(url, object : NoOpCallback() {
            override fun onSuccess(result: Any?) {
                if (result is HttpResult) {
                    AppLogger.instance.info(
                        "LPMSTidal",
                        "getTidalConnectMQAState result = ${result.message}"
                    )

                    // The footer state and adapter refresh are posted to the main thread.
                    KeyboardUtils2.runOnMainThread (Runnable {
                        // The footer is enabled only when the message is exactly "1". Any other
                        // message, including null, disables it.
                        tidalConnectItem.footer?.enable = "1" == result.message
                        streamingAdapter.notifyDataSetChanged()
                    })
                } else {
                    // A result that is not an HttpResult goes to onError, which only logs.
                    onError(Exception(result?.toString()))
                }
            }

            override fun onError(throwable: Exception?) {
                AppLogger.instance.info(
                    "LPMSTidal",
                    "getTidalConnectMQAState result = ${throwable?.message}"
                )
            }
        })
    }

    private fun bindStreamingList() {
        val rv = viewBinding.streamingProtocolsRv
        WidgetFactory.createAdapterHelper(rv, streamingAdapter)

        with(streamingAdapter) {
            // Only header switch clicks reach ChildClickListener.
            addChildClickViewIds(R.id.headerEnable)
            setOnItemChildClickListener(ChildClickListener)
            // Footer switch changes go to setTidalMqa with the new checked state.
            setListener(object : StreamingProtocolAdapter.OnSwitchCheckedListener {
                override fun onFooterSwitchChanged(
                    adapter: BaseQuickAdapter<*, *>,
                    view: Switch,
                    item: StreamingProtocolItem,
                    isChecked: Boolean,
                ) {
                    setTidalMqa(view, item, isChecked)
                }
            })
        }
    }

    private fun setupTabs() {
        viewBinding.tabLayout.apply {
            tabTitles.forEach { title ->
                addTab(newTab().setText(title))
            }
            addOnTabSelectedListener(object : TabSelectionAdapter() {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Runs on every selection. Null tab text becomes "null", which matches no
                    // title.
                    queryTidalMqa("${tab.text}")
                    // Text that is not found gives -1, which updateTabSelection ignores.
                    updateTabSelection(tabTitles.indexOf(tab.text))
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
            })
        }
    }

    private fun updateTabSelection(index: Int) {
        // An invalid index or a reselect of the current tab does nothing.
        if (!ObjectUtils.isValidIndex(tabListViews, index) || selectedTabIndex == index) return
        // This check skips hiding on the first call, when the index is still -1.
        if (ObjectUtils.isValidIndex(tabListViews, selectedTabIndex)) {
            ViewUtils.setGone(tabListViews[selectedTabIndex])
        }
        ViewUtils.setVisible(tabListViews[index])
        selectedTabIndex = index
    }

    private fun setTidalMqa(view: Switch, item: StreamingProtocolItem, isChecked: Boolean) {
        val httpClient = HttpRequestUtils.getRequestUtils(WAApplication.me.currentDevice)

        val url: String =
            HttpRequestUtils.buildDeviceUrl(WAApplication.me.currentDevice) + "setTidalMQAOnOff:" + (if (isChecked) 1 else 0)

        AppLogger.instance.info(
            "LPMSTidal",
            "setTidalConnectMQAState url = $url"
        )
        httpClient.get(url, object : NoOpCallback() {
            // On success the switch already shows the new state, so the result is only logged.
            override fun onSuccess(result: Any?) {
                if (result is HttpResult) {
                    AppLogger.instance.info(
                        "LPMSTidal",
                        "setTidalConnectMQAState result = ${result.message}"
                    )

                } else {
                    onError(Exception(result?.toString()))
                }
            }

            override fun onError(throwable: Exception?) {
                AppLogger.instance.info(
                    "LPMSTidal",
                    "setTidalConnectMQAState result = ${throwable?.message}"
                )

                // Revert the switch when the request fails
                KeyboardUtils2.runOnMainThread (Runnable {
                    // Both the view and the item model are reverted, so a later rebind shows the
                    // same state.
                    view.setChecked(!isChecked)
                    item.footer?.enable = !isChecked
                })
            }
        })
    }

    /**
     * Any header switch click only shows a toast.
     */
    private object ChildClickListener : OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int,
        ) {
            CommonUtils.showToast("enable")
        }
    }
}
