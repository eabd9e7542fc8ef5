/*
 * Lists EQ placement modes and sends the picked one to the current backup device over its TCP
 * client. onCreateView inflates the layout only once and keeps rootView. It registers with
 * EventBus, then runs initView, bindSlots, initUtils and updateTheme in that order, since
 * bindSlots needs the adapter created in initView. Each resume and each selection sends a query
 * for the mode. The device's reply comes back as an MCUCmdCallbackStatus event on the main thread
 * and sets the adapter's selected mode. Picking the 000 entry also opens FragSpeakerEQ on top.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.skin.SkinUtils
import com.vifa.home.R
import com.galsaza.adapter.eq.EQPlacementAdapter
import com.galsaza.app.WAApplication
import com.galsaza.service.DeviceServiceManager
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus
import com.galsaza.view.pagesdevcenter.equalizersettings.model.PlaceMentEQInfo
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqCommands
import com.galsaza.view.pagesmsccontent.FragmentUtils
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragEQPlaceMent : FragSpeakerBase() {
    private var tvSwitch: TextView? = null
    private var onOffSwitch: Switch? = null
    private var headerView: View? = null
    private var titleView: TextView? = null
    private var backButton: Button? = null
    private var eqRecyclerView: RecyclerView? = null
    private var adapter: EQPlacementAdapter? = null
    override fun initView() {
        headerView = rootView.findViewById<View?>(R.id.vheader)
        tvSwitch = rootView.findViewById<TextView?>(R.id.vtvswitch)
        onOffSwitch = rootView.findViewById<Switch?>(R.id.onOff)
        titleView = rootView.findViewById<TextView?>(R.id.vtitle)
        titleView?.apply {
            setTextColor(ThemeColors.sectionColor)
            text = "EQ"
        }
        backButton = rootView.findViewById<Button?>(R.id.vback)
        eqRecyclerView = rootView.findViewById(R.id.rv_eq)
        // The adapter exists only when the fragment has an activity. Without one it stays null,
        // and the listener set in bindSlots is skipped.
        activity?.let {
            adapter = EQPlacementAdapter(it)
            eqRecyclerView?.layoutManager = LinearLayoutManager(it)
            eqRecyclerView?.adapter = adapter
        }
    }

    override fun initUtils() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_eq_placement, null)
        }
        // onCreateView can run again for the same instance, so registration is guarded;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        initView()
        bindSlots()
        initUtils()
        updateTheme()
        return rootView
    }

    // Sends the chosen EQ mode to the device, then asks for its current mode.
    private fun sendEqCommand(name: String) {
        // Each lookup ends the call quietly when the device, its service or its TCP client is
        // missing, so a tap may send nothing at all.
        val device = WAApplication.instance.backupDevice ?: return
        val deviceService = DeviceServiceManager.getInstance().getDeviceService(device.uuid) ?: return
        val tcpClient = deviceService.getTcpClient() ?: return
        tcpClient.send(EqCommands.buildSetEqCommand(name))
        // The query right after the set makes the device report its mode, which onEQStatusChanged
        // then applies to the list.
        tcpClient.send(EqCommands.buildQueryEqCommand())
    }

    override fun bindSlots() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity?.finish()
            }
        })
        adapter?.setListener(object : EQPlacementAdapter.PlacementListener {
            override fun onPlacementSelected(item: PlaceMentEQInfo, isChecked: Boolean) {
                val eqCommand =item.eqcommand
                sendEqCommand(eqCommand)
                // The set command for 000 has already been sent before the detail screen opens.
                if (item.eqcommand == "000") {
                    val eQItemVisibleFragment = FragSpeakerEQ()
                    FragmentUtils.addFragmentAnimated(requireActivity(), R.id.activity_container, eQItemVisibleFragment, true, false)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun updateTheme() {
        headerView?.setBackgroundColor(ThemeColors.listItemColor)
        val backArrow = SkinUtils.wrapDrawable(WAApplication.appResources.getDrawable(R.drawable.select_icon_menu_back))
        val d = SkinUtils.tintDrawable(backArrow, SkinUtils.createColorStateList(ThemeColors.navigationColor, ThemeColors.secondaryTextColor))
        d?.let {
            backButton?.setBackground(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEQStatusChanged(data: MCUCmdCallbackStatus) {
        val key = data.getKey()
        val uuid = data.getUuid()
        // Events for any device other than the backup device are dropped.
        if (WAApplication.instance.backupDevice.uuid != uuid) {
            return
        }
        if (key == "MCU+PAS+EQ:mode:") {
            val modeHex = data.getValue()
            // The reported value gets a 00 prefix before it reaches the adapter, so a value of 1
            // becomes 001.
            adapter?.setMode("00" + modeHex)
        }
    }

    override fun onResume() {
        super.onResume()
        val devId = WAApplication.instance.backupDevice.uuid
        val deviceService = DeviceServiceManager.getInstance().getDeviceService(devId)
        if (deviceService == null) return
        // Asks for the current mode on every resume. Nothing is sent if the device has no service
        // or no TCP client.
        deviceService.getTcpClient()?.send(EqCommands.buildQueryEqCommand())
    }

}
