/*
 * Wraps another RecyclerView adapter and, while the browse preset feature is on, puts one extra
 * row at the top holding a horizontal preset list. All other rows, view types and positions go to
 * the wrapped adapter, shifted by presetRowCount. fetchPresetMapping hands the fetched key
 * mapping, or null on failure, to loadPresets. loadPresets fits that list to the device's key
 * count and pushes it to the inner PresetAdapter2 on the UI thread. browseQueue reads the current
 * queue, or Spotify album info, to tell that inner adapter which source and entry to highlight.
 */
package com.galsaza.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lib.app.AppContext
import com.zentalia.wiimu.common.utils.StringUtils2
import com.zentalia.wiimu.common.utils.ToastUtils2
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.login.AccountSourceHelper.DeezerEntryConverter
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.service.PlayQueueHelper
import com.galsaza.utils.ResponseParser
import com.galsaza.view.dlg.PresetKeyDialog
import com.galsaza.view.pagesmsccontent.StreamSourceChecker
import com.galsaza.view.pagesmsccontent.easylink.ui.drawable.GradientDrawableBuilder
import config.FeatureFlags
import config.ThemeColors
import org.teleal.cling.c.a.a.v.KeyMappingItem

/**
 * activity inflates the preset row and posts updates to the UI thread; adapter supplies every row
 * after the preset row.
 */
class PresetBrowseAdapter(
        activity: FragmentActivity,
        adapter: AdapterCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Receives the preset adapter once the current queue has been resolved. */
    interface OnPresetsReadyListener {
        /**
         * Called only from browseQueue's queue path, after the source id and highlight name have
         * been set on the passed adapter.
         */
        fun onPresetsReady(adapter: PresetAdapter2?)
    }

    /** Called when the "See All" button of the preset row is clicked. */
    interface OnSeeAllListener {
        fun onSeeAllClick()
    }

    private var activity: FragmentActivity?
    private var wrappedAdapter: AdapterCallbacks?
    var seeAllListener: OnSeeAllListener? = null
    /**
     * Single inner adapter created in init and never reassigned, so preset data and highlight
     * state survive rebinding of the row.
     */
    private var presetAdapter: PresetAdapter2? = null
    private var presetList: List<KeyMappingItem>? = null
    /**
     * Reserved view type for the preset row; the wrapped adapter must not return 5, or
     * onCreateViewHolder would build a preset holder for its rows.
     */
    private val presetViewType = 5

    /**
     * Either 1 or 0, set in loadPresets from FeatureFlags.browsePresetEnabled; init calls
     * loadPresets, so this starting value is replaced before any use.
     */
    private var presetRowCount = 1

    /**
     * Previous PresetAdapter2.currentPosition saved on a radio preset click, or -1 if none, so
     * browseQueue can redraw the old highlight.
     */
    private var selectedIndex = -1

    /**
     * First underscore-separated part of the queue's ListName, used as the highlight name.
     */
    private var subId: String? = null
    private val queueName = "CurrentQueue"

    /**
     * Loads with a null mapping at construction so the row has content until fetchPresetMapping
     * delivers the real list.
     */
    init {
        this.activity = activity
        wrappedAdapter = adapter
        presetAdapter = PresetAdapter2(AppContext.context)
        // First load
        loadPresets(null)
    }

    /**
     * Only position 0 is the preset row, and only while presetRowCount is 1; with the feature off
     * every position belongs to the wrapped adapter.
     */
    private fun isPresetPosition(position: Int): Boolean {
        return position == 0 && presetRowCount == 1
    }

    /**
     * With the preset row shown, position 3 asks the wrapped adapter for its position 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isPresetPosition(position)) presetViewType
        else wrappedAdapter!!.getItemViewType(position - presetRowCount)
    }

    /**
     * For example, 10 inner items give 11 rows with the feature on and 10 with it off.
     */
    override fun getItemCount(): Int {
        val inner = wrappedAdapter!!.itemCount
        return inner + presetRowCount
    }

    /**
     * Chooses by view type, not position, so it relies on getItemViewType returning presetViewType
     * only for the preset row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == presetViewType) {
            val v = LayoutInflater.from(activity).inflate(R.layout.item_browse_preset_list, parent, false)
            PresetViewHolder(v)
        } else {
            wrappedAdapter!!.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Both the position and the holder type must match for the preset bind; every other row goes
     * to the wrapped adapter with presetRowCount subtracted.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isPresetPosition(position) && holder is PresetViewHolder) {
            val v = holder
            v.presetContainer?.background = SkinUtils.getTintedDrawable("browse_device_source_bg", SkinUtils.colorWithAlpha(0.04f, ThemeColors.sectionColor))

            v.titleView?.apply {
                setTextColor(ThemeColors.sectionColor)
                text = SkinUtils.getSkinString("NewContent_Preset_Content")
            }

            v.seeAllView?.apply {
                // Builds the See All background from two dimension resources and the section color
                // at 30% alpha.
                val bg = GradientDrawableBuilder()
                        .createDrawable(
                        WAApplication.resources.getDimension(R.dimen.width_1).toInt(),
                        SkinUtils.colorWithAlpha(0.3f, ThemeColors.sectionColor),
                        WAApplication.resources.getDimension(R.dimen.width_12).toInt(),
                        false,
                        -1,
                        255
                )
                setTextColor(ThemeColors.sectionColor)
                text = SkinUtils.getSkinString("search_See_All")
                background = bg
                visibility = View.VISIBLE
                // seeAllListener is read at click time, so a listener assigned after binding still
                // receives the click.
                setOnClickListener { v1: View? ->
                    seeAllListener?.onSeeAllClick()
                }
            }

            // The same inner adapter is attached on every bind, so highlight state set by
            // browseQueue carries over to each new holder.
            presetAdapter?.apply {
                isSecondDevice = true
                v.presetRecycler?.adapter = this
                setOnItemClickListener { index: Int, keyItem: KeyMappingItem ->
                    WAApplication.instance.currentDevice?.let { device ->
                        val i = index + 1
                        // Pandora presets are rejected first with an expired message whose format
                        // string takes the source name twice.
                        if (StreamSourceChecker.isPandoraSource(device, keyItem.source)) {
                            ToastUtils2.showMessage(String.format(SkinUtils.getSkinString("NewPreset_Your____preset_is_expired_after_the____upgrade__Please_preset_it_again__"),
                                                                  DeezerEntryConverter.getSourceName(keyItem.source), DeezerEntryConverter.getSourceName(keyItem.source)
                            ))
                        } else if (!StreamSourceChecker.isRadioSource(keyItem.source)) {
                            // Any other non-radio source only shows a logged-out message, so only
                            // radio presets start playback from this row.
                            ToastUtils2.showMessage(
                                String.format(
                                    SkinUtils.getSkinString("NewPreset_Your____account_has_been_logged_out_on_your_device_"),
                                    DeezerEntryConverter.getSourceName(keyItem.source)
                                )
                            )
                        } else {
                            // Passes index + 1, so list index 0 starts preset 1 on the device.
                            DeviceSettingAction.startPresetPlayback(device, i)
                            // Saves the old shared position before overwriting it with the clicked
                            // index, so browseQueue can refresh both the old and the new
                            // highlighted item.
                            selectedIndex = PresetAdapter2.currentPosition
                            PresetAdapter2.currentPosition = index
                        }
                    }
                }
            }

        } else {
            // The holder is cast to AdapterCallbacks.ViewHolder, and the position is shifted back
            // by the preset row.
            wrappedAdapter?.onBindViewHolder(
                    holder as AdapterCallbacks.ViewHolder,
                    position - presetRowCount
            )
        }
    }

    private fun loadPresets(list: List<KeyMappingItem>?) {

        // Re-reads the feature flag on every load, so the row count follows the flag's current
        // value.
        if (FeatureFlags.browsePresetEnabled) {
            presetRowCount = 1
        } else {
            presetRowCount = 0
        }

        val device = WAApplication.instance.currentDevice
        // Falls back to 11 keys when the device or its preset_key is unknown, then caps at
        // maxPresetCount; for example preset_key 12 with a max of 10 fits the list to 10.
        val keyCount = device?.devStatus?.preset_key ?: 11
        val max = FeatureFlags.maxPresetCount
        presetList = PresetKeyDialog.fitPresetList(list, if (keyCount > max) max else keyCount)

        AppLogger.e("AppPRESET", "Browse preset load")

        // Posted through runOnUiThread so the inner adapter is updated on the main thread whatever
        // thread called loadPresets; with a null activity the update is skipped.
        activity?.runOnUiThread(Runnable {
            presetAdapter?.setPresets(presetList)
            presetAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * Returns without calling callback when no device is current.
     */
    fun browseQueue(callback: OnPresetsReadyListener?) {
        val device = WAApplication.instance.currentDevice ?: return
        // Spotify playback is detected by either the play medium or the track source, ignoring
        // case; that branch highlights from album info and returns without querying the queue or
        // calling callback.
        if (device.devInfoExt != null && ("SPOTIFY".equals(device.devInfoExt.dlnaPlayMedium, ignoreCase = true) || "SPOTIFY".equals(
                device.devInfoExt.dlnaTrackSource,
                ignoreCase = true
            ))
        ) {
            val albumInfo = device.devInfoExt.albumInfo
            if (albumInfo != null) {
                if (presetAdapter != null) {
                    // Highlights by the album's subid, marks the source as SPOTIFY, then redraws
                    // the previously saved item and the current shared position.
                    presetAdapter!!.setHighlightName(albumInfo.subid)
                }
                if (presetAdapter != null) {
                    presetAdapter!!.setSourceId("SPOTIFY")
                }
                if (selectedIndex != -1 && presetAdapter != null) {
                    presetAdapter!!.refreshItem(selectedIndex)
                }
                if (presetAdapter != null) {
                    presetAdapter!!.refreshItem(PresetAdapter2.currentPosition)
                }
            }
            return
        }
        // Otherwise asks the device for the CurrentQueue context; callback runs only when a
        // non-blank queue arrives, and errors are only logged.
        PlayQueueHelper.fetchQueueContext(device, queueName, object : PlayQueueHelper.QueueStringCallback {
            override fun onSuccess(queue: String) {
                if (StringUtils2.isBlank(queue)) return
                // Keeps the ListName value's part before the first underscore; a ListName of
                // abc_12 gives subId abc, and one without an underscore is kept whole.
                val splits = ResponseParser.parseXml(queue, "ListName")["ListName"]!!
                        .split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                subId = splits[0]
                if (presetAdapter != null) {
                    // The source id comes from the Source element of the same queue XML.
                    presetAdapter!!.setSourceId(ResponseParser.parseXml(queue, "Source")["Source"])
                }
                if (presetAdapter != null) {
                    presetAdapter!!.setHighlightName(subId)
                }
                callback?.onPresetsReady(presetAdapter)
            }

            override fun onError(throwable: Throwable) {
                throwable.printStackTrace()
                AppLogger.e("APP-UI", "queueName browseQueue onFailed  " + queueName + ", e: " + throwable.message)
            }
        })
    }


    // Public method to fetch and load preset mapping
    fun fetchPresetMapping() {
        // Both outcomes end in loadPresets; a failure loads with null so the row is still
        // re-fitted and redrawn.
        AppLogger.e("AppPRESET", "Browse preset loading")
        PlayQueueHelper.fetchQueueFromProvider(object : PlayQueueHelper.ListCallback {
            override fun onSuccess(list: List<KeyMappingItem>?) {
                AppLogger.e("AppPRESET", "Browse preset getKeyMapping success")
                loadPresets(list)
            }

            override fun onError(throwable: Throwable?) {
                AppLogger.e("AppPRESET", "Browse preset getKeyMapping fail e:" + throwable)
                loadPresets(null)
            }
        })
    }


    // ----- ViewHolders -----
    class PresetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var presetRecycler: RecyclerView? = null

        var presetContainer: LinearLayout? = null


        init {
            presetRecycler = itemView.findViewById<RecyclerView?>(R.id.rv_preset)
            presetContainer = itemView.findViewById<LinearLayout?>(R.id.rl_preset)
            // Lays the preset list out horizontally, set once per holder.
            presetRecycler?.layoutManager =
                LinearLayoutManager(AppContext.context, RecyclerView.HORIZONTAL, false)
        }


        /**
         * Property initializers and init blocks run in declaration order, so these start as null
         * and are then looked up in the second init block below.
         */
        var titleView: TextView? = null;
        var seeAllView: TextView? = null;

        init {
            titleView = itemView.findViewById<TextView>(R.id.vtitle)
            seeAllView = itemView.findViewById<TextView>(R.id.tv_seeall)

        }

    }
}
