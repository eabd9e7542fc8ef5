/*
 * Shows a settings screen that lists third-party streaming services for one device, each with an
 * on/off switch, and keeps the list in step with the device. initView builds the list once from
 * the device's project, and every onResume asks the device for its streaming capabilities. The
 * JSON reply sets each item's support and active flags, and only supported items go to the
 * adapter. Flipping a switch sends a set command that names the service and the Active or Deactive
 * state. buildItems reads fragInfo during initView, so setFragInfo has to come before onCreateView
 * for the items to match the device.
 */
package com.galsaza.view.pagesmsccontent.thirdpartystreaming

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vifa.home.R
import com.skin.SkinUtils
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.log.AppLogger
import com.galsaza.model.DataFragInfo
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.DeviceStreamServices
import com.galsaza.utils.GsonHelper
import com.galsaza.view.pagesmsccontent.FragTabBackBase
import config.ThemeColors

import java.util.Locale

class FragThirdPartyStreamingPortal : FragTabBackBase() {
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null
    private var labelView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var fragInfo: DataFragInfo? = null
    private var adapter: ThirdPartyStreamingPortalAdapter? = null
    /**
     * Master list of every item built for this device, unsupported ones included. applyServices
     * updates these objects in place, and notifyAdapter copies out the supported subset.
     */
    private val currList = ArrayList<ThirdPartyStreamingPortalItem>()

    fun setFragInfo(frag: DataFragInfo?) {
        fragInfo = frag
    }

    /**
     * Queries the device with the capability command. A non-empty reply other than unknown command
     * (compared case-insensitively) is parsed as DeviceStreamServices. An empty, null or
     * unknown-command reply goes to onFailure, so the screen is updated with null services.
     */
    private fun requestStreamServices() {
        val deviceItem: DeviceItem? = fragInfo?.deviceItem
        val command = StreamingConstants.capabilityCommand
        DeviceSettingAction.getSettingValue(deviceItem, command, object : DeviceSettingAction.SimpleCallback {
            override fun onSuccess(result: String?) {
                val check = result?.lowercase(Locale.getDefault())
                if (!TextUtils.isEmpty(result) && !TextUtils.equals("unknown command", check)) {
                    AppLogger.AppLog.d("streamServicesCapability:Success:$result")
                    val services: DeviceStreamServices? =
                        GsonHelper.getInstance().fromJson(result!!, DeviceStreamServices::class.java)
                    applyServices(services)
                } else {
                    // Reuses the failure path, so a bad reply and a failed request both end in
                    // applyServices(null).
                    onFailure(Exception(result))
                }
            }

            override fun onFailure(error: Throwable?) {
                applyServices(null)
            }
        })
    }

    /**
     * Fills currList from scratch based on the project. A project matching isMuzoMiniProject gets
     * Alexa multi-room and TIDAL Connect, and one matching isWiiMNotMiniDevice gets Squeezelite. A
     * project matching both gets all three, and one matching neither leaves the list empty. Items
     * start supported and switched off until the device reply arrives.
     */
    private fun buildItems() {
        currList.clear()
        val isMuzoMini = DeviceProperty.isMuzoMiniProject(fragInfo?.deviceItem?.project)
        val isWiimNotMini = DeviceProperty.isWiiMNotMiniDevice(fragInfo?.deviceItem?.project)
        if (isMuzoMini) {
            val alexa = ThirdPartyStreamingPortalItem()
            alexa.icon_name = "icon_third_party_alexa_multiroom"
            val name1 = SkinUtils.getString("NewDeviceList_Alexa_Multi_Room_Audio")
            alexa.title = name1
            alexa.bOpen = false
            alexa.bSupport = true
            alexa.type = StreamingConstants.alexaType
            currList.add(alexa)

            val tidal = ThirdPartyStreamingPortalItem()
            tidal.icon_name = "icon_third_party_tidal_connect"
            val name2 = SkinUtils.getString("NewDeviceList_TIDAL_Connect")
            tidal.title = name2
            tidal.bOpen = false
            tidal.bSupport = true
            tidal.type = StreamingConstants.tidalType
            currList.add(tidal)
        }
        if (isWiimNotMini) {
            val puzzleLite = ThirdPartyStreamingPortalItem()
            puzzleLite.icon_name = "icon_third_party_squeezelite"
            val name3 = SkinUtils.getString("NewDeviceList_Squeezelite")
            puzzleLite.title = name3
            puzzleLite.bOpen = false
            puzzleLite.bSupport = true
            puzzleLite.type = StreamingConstants.squeezeliteType
            currList.add(puzzleLite)
        }
    }

    /**
     * Builds a new list holding only the supported items and posts it to the adapter through uihd,
     * so the adapter shows this filtered copy rather than currList. For example, with Alexa
     * supported, TIDAL unsupported and Squeezelite supported, two rows are shown.
     */
    private fun notifyAdapter() {
        val list = ArrayList<ThirdPartyStreamingPortalItem>()
        for (i in currList.indices) {
            val obj: ThirdPartyStreamingPortalItem = currList[i]
            if (obj.bSupport) {
                list.add(obj)
            }
        }
        uihd?.post(object : Runnable {
            override fun run() {
                adapter?.setItems(list)
                adapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Copies each service's support and active state onto the item of the matching type. The names
     * AVS_MRM, TidalConnect, SpotifyConnect and Squeezelite are the same ones onItemToggled sends.
     * A non-null result is also stored on the device item before the flags are read.
     */
    private fun applyServices(services: DeviceStreamServices?) {
        val avsSupport: Boolean
        val tidalSupport: Boolean
        val spotifySupport: Boolean
        val squeezeSupport: Boolean
        val avsActive: Boolean
        val tidalActive: Boolean
        val spotifyActive: Boolean
        val squeezeActive: Boolean

        if (services != null) {
            fragInfo?.deviceItem?.setServicesCapability(services)
            tidalSupport = services.hasStreamService("TidalConnect")
            avsSupport = services.hasStreamService("AVS_MRM")
            spotifySupport = services.hasStreamService("SpotifyConnect")
            squeezeSupport = services.hasStreamService("Squeezelite")
            avsActive = services.isActive("AVS_MRM")
            tidalActive = services.isActive("TidalConnect")
            spotifyActive = services.isActive("SpotifyConnect")
            squeezeActive = services.isActive("Squeezelite")
        } else {
            // With no services every flag is false, so every item becomes unsupported and
            // notifyAdapter shows an empty list.
            tidalSupport = false
            avsSupport = tidalSupport
            spotifySupport = avsSupport
            squeezeSupport = spotifySupport
            avsActive = avsSupport
            tidalActive = avsActive
            spotifyActive = tidalActive
            squeezeActive = false
        }

        for (i in currList.indices) {
            val obj: ThirdPartyStreamingPortalItem = currList[i]
            val type = obj.type
            when (type) {
                StreamingConstants.alexaType -> {
                    obj.bOpen = avsActive
                    obj.bSupport = avsSupport
                }
                StreamingConstants.tidalType -> {
                    obj.bOpen = tidalActive
                    obj.bSupport = tidalSupport
                }
                StreamingConstants.spotifyType -> {
                    obj.bOpen = spotifyActive
                    obj.bSupport = spotifySupport
                }
                StreamingConstants.squeezeliteType -> {
                    obj.bOpen = squeezeActive
                    obj.bSupport = squeezeSupport
                }
            }
        }
        notifyAdapter()
    }

    /**
     * Looks up the header, title, label and list views, themes the texts and builds the initial
     * items. The adapter first receives currList itself, so until the first reply every built item
     * shows, switched off.
     */
    override fun initView() {
        super.initView()
        headerView = cview?.findViewById(R.id.vheader)
        titleView = headerView?.findViewById(R.id.vtitle)
        backButton = cview?.findViewById(R.id.vback)
        labelView = cview?.findViewById(R.id.tv_label_1)
        recyclerView = cview?.findViewById(R.id.recycle_view)
        if (titleView != null) {
            titleView?.text = SkinUtils.getString("NewDeviceList_3rd_Party_Streaming_Portal")
            titleView?.setTextColor(ThemeColors.panelBackgroundColor)
        }

        if (labelView != null) {
            labelView?.text = SkinUtils.getString("NewDeviceList_Manage_3rd_Party_Streaming")
            labelView?.setTextColor(ThemeColors.sectionColor)
            labelView?.alpha = 0.55f
        }

        buildItems()
        // The adapter is created only when the fragment has an activity. Otherwise it stays null
        // and the list stays empty.
        adapter = getActivity()?.let { ThirdPartyStreamingPortalAdapter(it) }

        adapter?.setItems(currList)
        recyclerView?.adapter = adapter
    }

    override fun bindSlots() {
        super.bindSlots()
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackKeyDown()
            }
        })
        // The position argument is dropped, because the item itself carries the type needed to
        // build the command.
        adapter?.setListener(object : ThirdPartyStreamingPortalAdapter.OnItemToggleListener {
            override fun onItemToggled(item: ThirdPartyStreamingPortalItem?, position: Int, checked: Boolean) {
                this@FragThirdPartyStreamingPortal.onItemToggled(item, checked)
            }
        })
    }

    override fun initUtils() {
        super.initUtils()
        headerView?.setBackgroundColor(ThemeColors.headerBackgroundColor)
        val recyclerViewBackground = recyclerView?.background
        if (recyclerViewBackground != null) {
            recyclerViewBackground.setTint(SkinUtils.getColorWithAlpha(0.04f, ThemeColors.sectionColor))
        }
    }

    /**
     * Going back closes the whole hosting activity, not just this fragment.
     */
    override fun onBackKeyDown() {
        super.onBackKeyDown()
        getActivity()?.finish()
    }

    /**
     * The setup calls run in this order because bindSlots attaches listeners to the button and
     * adapter that initView creates, and initUtils tints views that initView looked up.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        cview = inflater.inflate(R.layout.frag_3rd_party_streaming_portal, null)
        initView()
        bindSlots()
        initUtils()
        return cview
    }

    /**
     * Capabilities are read again on every resume, so the switches reflect the device state each
     * time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        requestStreamServices()
    }

    /**
     * Maps the item type to the device's service name and sends a command such as
     * setCommand:Active:TidalConnect when the TIDAL switch is turned on. The reply is only logged.
     * The adapter has already stored the new state in the item, and nothing is reverted on
     * failure.
     */
    fun onItemToggled(item: ThirdPartyStreamingPortalItem?, checked: Boolean) {
        val value = if (checked) StreamingConstants.onValue else StreamingConstants.offValue
        // An unmatched type is sent as the text of Unit
        val type = when {
            item?.type == StreamingConstants.alexaType -> "AVS_MRM"
            item?.type == StreamingConstants.tidalType -> "TidalConnect"
            item?.type == StreamingConstants.spotifyType -> "SpotifyConnect"
            item?.type == StreamingConstants.squeezeliteType -> "Squeezelite"
            else -> Unit
        }

        val command = "${StreamingConstants.setCommand}:${if (checked) StreamingConstants.activeText else StreamingConstants.deactiveText}:$type"
        DeviceSettingAction.getSettingValue(fragInfo?.deviceItem, command, object : DeviceSettingAction.SimpleCallback {
            override fun onSuccess(result: String?) {
                AppLogger.AppLog.d("SetStreamServicesCapability:Success:$result")
            }

            override fun onFailure(error: Throwable?) {
                AppLogger.AppLog.d("SetStreamServicesCapability:Failure:${error?.localizedMessage}")
            }
        })
    }
}
