/*
 * Hosts a graphic (10-band) and a parametric (4-band) equalizer editor as child fragments in one
 * container and switches between them, plus a horizontal list of the device's audio inputs so the
 * user can choose whose bands to view. On init it takes the device's playing source as
 * currentSource, registers with EventBus and a broadcast receiver, and asks the device for its
 * active EQ effect, whose answer picks the first mode. Picking an input updates currentSource,
 * enables both editors only if that input is the playing source, and fetches both band sets for
 * it. A "play medium update " broadcast is relayed as an AudioInputEvent that re-runs that
 * enablement check, and an EqModelEvent reloads the source modes. Every request failure is
 * reported through AutoTrackReporter and logged.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimu.common.utils.JsonDeserializer
import com.skin.SkinUtils
import com.styleables.ViewIdConstants
import com.vifa.home.R
import com.galsaza.action.DeviceSettingAction
import com.galsaza.action.firebase.FirebaseTracker
import com.galsaza.action.log.AppLogger
import com.galsaza.app.WAApplication
import com.galsaza.model.MenuSlideItem
import com.galsaza.model.MenuSlidePLMItem
import com.galsaza.model.menubar.MenuBarUtils
import com.galsaza.model.menuslide.MenuSlideManager
import com.galsaza.presenter.autotrack.AutoTrackReporter
import com.galsaza.presenter.autotrack.HttpRequestItem
import com.galsaza.utils.GsonHelper
import com.galsaza.utils.http.HttpRequestUtils
import com.galsaza.utils.http.HttpResult
import com.galsaza.utils.http.NoOpCallback
import com.galsaza.view.pagesdevcenter.equalizersettings.adapter.EQAudioInputAdapter
import com.galsaza.view.pagesdevcenter.equalizersettings.bands.EqHelper
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQAudioInput
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQFX
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQSourceMode
import com.galsaza.view.pagesdevcenter.equalizersettings.model.EQType
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqPresets
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Child editors are first looked up by tag, so after recreation the instances restored by the
 * child FragmentManager are reused instead of new ones being added beside them.
 */
class FragMixEQ : FragNewEQBase() {

    /**
     * Typed as plain Fragment because the graphic slot may hold a FragNewEQV2 or a FragNewEQ;
     * callers cast before calling mode-specific methods.
     */
    var newEqFragment: Fragment? = null
        private set
    var peqFragment: FragPEQ? = null
        private set
    /**
     * Starts false, matching setupChildFragments, which shows the graphic editor and hides the
     * parametric one; switchEqMode returns early when asked for the mode already held here.
     */
    private var parametricMode = false

    private var titleView: TextView? = null
    private var audioInputDesView: TextView? = null
    private var sourceLayout: RelativeLayout? = null
    private var audioInputList: RecyclerView? = null
    private var audioInputAdapter: EQAudioInputAdapter? = null


    /**
     * Source name used as source_name in band requests and compared with the device's playing
     * source to decide whether the editors are enabled.
     */
    private var currentSource: String? = null


    /**
     * Tags under which the two editors are added, so setupChildFragments can find restored
     * instances.
     */
    private val graphicEqTag = "Graphic_EQ_TAG"
    private val parametricEqTag = "Parametric_EQ_TAG"


    /**
     * Appended to by loadMenuSlideSources and never cleared here; requestEqSourceModes builds the
     * input list from it.
     */
    private var playMediumItems: MutableList<MenuSlidePLMItem> = mutableListOf()


    override fun initUtils() {

        // Safe calls let a missing device or info reach getPlayMediumIndex as null; if
        // sourceNamesById has no entry for the index, currentSource is null and later band
        // requests return at their isEmpty check.
        val dlnaPlayMedium = WAApplication.me.deviceItem?.devInfoExt?.dlnaPlayMedium
        val index = MenuBarUtils.getPlayMediumIndex(dlnaPlayMedium)
        currentSource = EqPresets.sourceNamesById[index]

        // The check is needed because onResume registers too, and EventBus throws when a
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Fetch the active EQ to sync the toggle state with the device
        requestEqFx(true)

        // The receiver lives until onDestroy, but EventBus is unregistered in onPause, so the
        // AudioInputEvent it posts reaches this fragment only while it is resumed.
        registerAudioReceiver()
    }

    override fun bindSlots() {
        // isPressed limits the switch to real touches; switchEqMode sets isChecked itself, which
        // fires this listener with isPressed false and so does not recurse.
        view?.findViewById<RadioButton>(ViewIdConstants.graphicRadio)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                switchEqMode(parametric = false)
            }
        }

        view?.findViewById<RadioButton>(ViewIdConstants.parametricRadio)?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                switchEqMode(parametric = true)
            }
        }

        view?.findViewById<Button>(ViewIdConstants.backButton)?.setOnClickListener {
            activity?.finish()
        }

        // audioInputAdapter is created in initView, so this listener is attached only if initView
        // has already run when bindSlots is called.
        audioInputAdapter?.setOnAudioInputSelectedListener(object : EQAudioInputAdapter.OnAudioInputSelectedListener {
            override fun onInputSelected(input: EQAudioInput?) {
                // Selections are ignored while no device is set.
                val device = WAApplication.me.deviceItem ?: return
                input?.apply {


                    // The playing source is read again on each selection because it can change
                    // after init.
                    val index = MenuBarUtils.getPlayMediumIndex(device.devInfoExt.dlnaPlayMedium)
                    val source = EqPresets.sourceNamesById[index]
                    // realname can be null for an input whose type has no entry in
                    // sourceNamesByKey; both band requests then return without doing anything.
                    currentSource = realname


                    (newEqFragment as? FragNewEQ)?.setControlsEnabled(source == realname)
                    // Both editors are enabled only when the chosen input is the one the device is
                    // playing; choosing any other input shows its bands with the controls
                    // disabled.
                    peqFragment?.setControlsEnabled(source == realname)

                    // Both band sets are requested whatever mode is visible, so either editor
                    // already holds this source's bands when the user switches.
                    requestParametricBands(realname)
                    requestGraphicEqBands(realname)
                }
            }
        })
    }

    override fun initView() {
        view?.findViewById<RadioButton>(ViewIdConstants.graphicRadio)?.run {
            setTextColor(ThemeColors.sectionColor)
            text = SkinUtils.getString("NewDeviceList_Graphic_EQ")
        }
        view?.findViewById<RadioButton>(ViewIdConstants.parametricRadio)?.run {
            setTextColor(ThemeColors.sectionColor)
            text = SkinUtils.getString("NewDeviceList_Parametric_EQ")
        }

        setupChildFragments()


        // These views come from cview, the root inflated once in onCreateView.
        sourceLayout = cview?.findViewById(R.id.source_layout_eq)

        titleView = cview?.findViewById(R.id.tv_title)
        audioInputDesView = cview?.findViewById(R.id.tv_audio_input_des)
        titleView?.text = SkinUtils.getString("setting_EQ")
        audioInputDesView?.text = SkinUtils.getString("devicelist_Adjust_EQ_for_each_source_individually_")

        // The source section is shown only on EQ v3 or newer; source modes are likewise requested
        // only then.
        if (EqHelper.isEqV3OrNewer()) {
            sourceLayout?.visibility = View.VISIBLE
        } else {
            sourceLayout?.visibility = View.GONE
        }

        // requireActivity throws if the fragment is not attached, so initView must run while
        // attached.
        audioInputAdapter = EQAudioInputAdapter(requireActivity())
        audioInputList = cview?.findViewById(R.id.rv_audio_input)
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        audioInputList?.layoutManager = layoutManager
        audioInputList?.adapter = audioInputAdapter

        // Fills playMediumItems and, on v3, starts the request that builds the input list.
        loadMenuSlideSources()
    }


    /**
     * Replaces the adapter's contents with the given inputs.
     */
    fun updateAudioInputs(data: List<EQAudioInput>) {
        audioInputAdapter?.setInputs(data)
    }

    /**
     * Null or empty planId returns before the loading view appears. The body is JSON naming the
     * source and the 10-band plugin: planId "A" gives
     * {"source_name":"A","pluginURI":"<EQType._10band.ename>"}.
     */
    protected fun requestGraphicEqBands(planId: String?) {
        if (TextUtils.isEmpty(planId)) return
        val d = WAApplication.me.deviceItem

        // Here the loading view is dismissed when the request completes; on success the body is
        // handed to the child fragment.
        showLoadingView()

        val sourceData = "{\"source_name\":\"$planId\",\"pluginURI\":\"${EQType._10band.ename}\"}"
        DeviceSettingAction.getEqLv2SourceBand((d), sourceData, object : NoOpCallback() {
            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                // A reply that is not an HttpResult goes through onFailure, which reports it and
                // dismisses the loading view.
                if (response !is HttpResult) {
                    onFailure(Exception("200#errorCode response is error"))
                    return
                }
                dismissLoadingView()
                val body = response.message
                com.galsaza.action.log.AppLogger.appLog.e("UI", "EQGetLV2SourceBand body=" + body)
                // Bands are parsed only when the graphic child is a FragNewEQ; otherwise the cast
                // yields null and the body is not used.
                if (body != null) {
                    (newEqFragment as? FragNewEQ)?.parseSourceBands(body)
                }
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
                // Failure report: command name, an error code taken from the exception by
                // HttpRequestUtils, and the exception message if present.
                val reqItem = HttpRequestItem().apply {
                    commandName = "EQGetLV2SourceBand"
                    errorCode = HttpRequestUtils.getErrorCode(e)
                    e.message?.let {
                        errorDescription = it
                    }
                }
                AutoTrackReporter.getInstance().reportEqualizerSettings(reqItem, d)
                com.galsaza.action.log.AppLogger.appLog.e("UI", "EQGetLV2SourceBand e=$e")
                dismissLoadingView()
            }
        })
    }

    /**
     * Same request shape as the graphic one, but with the 4-band plugin URI, and the reply goes to
     * the parametric editor.
     */
    protected fun requestParametricBands(planId: String?) {
        if (TextUtils.isEmpty(planId)) return
        val d = WAApplication.me.deviceItem

        showLoadingView()
        val sourceData = "{\"source_name\":\"$planId\",\"pluginURI\":\"${EQType._4band.ename}\"}"
        DeviceSettingAction.getEqLv2SourceBand(d, sourceData, object : NoOpCallback() {
            override fun onSuccess(response: Any) {
                super.onSuccess(response)
                if (response !is HttpResult) {
                    onFailure(Exception("200#errorCode response is error"))
                    return
                }
                val body = response.message
                com.galsaza.action.log.AppLogger.appLog.e("UI", "EQGetLV2SourceBand PEQ body=" + body)
                // Body is passed on as is, including null.
                peqFragment?.parseSourceBands(body)
            }

            override fun onFailure(e: Exception) {
                super.onFailure(e)
                val reqItem = HttpRequestItem().apply {
                    commandName = "EQGetLV2SourceBand"
                    errorCode = HttpRequestUtils.getErrorCode(e)
                    e.message?.let {
                        errorDescription = it
                    }
                }
                AutoTrackReporter.getInstance().reportEqualizerSettings(reqItem, d)
                com.galsaza.action.log.AppLogger.appLog.e("UI", "EQGetLV2SourceBand PEQ e=$e")
                dismissLoadingView()
            }
        })
    }

    /**
     * Builds one EQAudioInput per menu item, in the same order: title as displayname, empty
     * eqname, and realname from sourceNamesByKey by the item's type, left unset when the type has
     * no entry.
     */
    fun populateAudioInputs(
        deviceInputss: List<MenuSlidePLMItem>,
        eqSourceModes: List<EQSourceMode>
    ) {
        val data = mutableListOf<EQAudioInput>()

        deviceInputss.forEach() { inputs ->

            val input = EQAudioInput()
            input.displayname = inputs.title

            input.eqname = ""

            EqPresets.sourceNamesByKey[inputs.type]?.let {
                input.realname = it
            }


            data.add(input)


        }
        updateAudioInputs(data)
    }

    /**
     * Redraws the list, then enables the editors only if the selected source equals the device's
     * playing source, the same rule used on selection.
     */
    fun refreshAudioInputs() {
        audioInputAdapter?.notifyDataSetChanged()
        val devInfoExt = WAApplication.me.deviceItem.devInfoExt
        val index = MenuBarUtils.getPlayMediumIndex(devInfoExt.dlnaPlayMedium)
        val source = EqPresets.sourceNamesById[index]

        activity?.runOnUiThread {
                    (newEqFragment as? FragNewEQ)?.setControlsEnabled(currentSource == source)
                    peqFragment?.setControlsEnabled(currentSource == source)
        }

    }

    /**
     * Returns while not added, since childFragmentManager needs an attached host. Afterwards the
     * graphic editor is shown and the parametric one hidden.
     */
    private fun setupChildFragments() {
        if (!isAdded) return


        // Both checks are made because the graphic tag can hold either class.
        var fragment = childFragmentManager.findFragmentByTag(graphicEqTag)
        if (fragment != null && fragment is FragNewEQV2) {
            newEqFragment = fragment
        }
        if (fragment != null && fragment is FragNewEQ) {
            newEqFragment = fragment
        }

        fragment = childFragmentManager.findFragmentByTag(parametricEqTag)
        if (fragment != null && fragment is FragPEQ) {
            peqFragment = fragment
        }

        // A fresh graphic slot always gets a FragNewEQV2; commit is asynchronous, so the child
        // attaches on a later frame.
        if (newEqFragment == null) {
            newEqFragment = FragNewEQV2()

            childFragmentManager.beginTransaction()
                    .add(R.id.fl_container, newEqFragment!!, graphicEqTag)
                    .show(newEqFragment!!)
                    .commit()
        } else {
            childFragmentManager.beginTransaction()
                    .show(newEqFragment!!)
                    .commit()
        }


        // The parametric editor is added hidden, so both editors exist from the start and
        // switching is only hide/show.
        if (peqFragment == null) {
            peqFragment = FragPEQ()

            childFragmentManager.beginTransaction()
                    .add(R.id.fl_container, peqFragment!!, parametricEqTag)
                    .hide(peqFragment!!)
                    .commit()
        } else {
            childFragmentManager.beginTransaction()
                    .hide(peqFragment!!)
                    .commit()
        }
    }


    /**
     * Created and registered in registerAudioReceiver; receiverRegistered gates unregistering.
     */
    private var audioInputReceiver: AudioInputReciver? = null
    private var receiverRegistered = false;

    override fun onBackKeyDown() {
        activity?.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_mix_eq_v3
    }



    /**
     * cview is inflated once and reused, so the view hierarchy and its child container survive
     * view recreation; inflating with a null parent ignores the root's layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (cview == null) {
            cview = inflater.inflate(layoutId, null)
        }
        return cview
    }

    /**
     * Registration is repeated here because onPause unregisters.
     */
    override fun onResume() {
        super.onResume()
        FirebaseTracker.trackScreen("EQ")
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }

    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterAudioReceiver()
    }

    // -------------------------------------------------------------------------
    // Mode switching
    // -------------------------------------------------------------------------

    fun switchEqMode(parametric: Boolean) {
        // Repeated requests for the current mode do nothing. Otherwise the active effect is
        // fetched with false, which only updates EqPresets.currentLabel.
        if (parametricMode == parametric) return

        requestEqFx(false)

        parametricMode = parametric

        // Parametric: on v3 the current source's 4-band data is fetched and polling starts; on
        // older firmware the editor refreshes itself. Graphic polling is stopped before the swap.
        // The !! need setupChildFragments to have run.
        if (parametric) {
            view?.findViewById<RadioButton>(ViewIdConstants.parametricRadio)?.isChecked = true
            if (EqHelper.isEqV3OrNewer()) {
                requestParametricBands(currentSource)
                peqFragment?.startPolling()
            } else {
                peqFragment?.refreshAll()
            }
            (newEqFragment as? FragNewEQV2)?.stopPolling()
            childFragmentManager.beginTransaction()
                    .hide(newEqFragment!!)
                    .show(peqFragment!!)
                    .commit()
        } else {
            // Graphic: the v3/older split is applied only when the child is a FragNewEQV2; then
            // parametric polling stops and the editors swap.
            view?.findViewById<RadioButton>(ViewIdConstants.graphicRadio)?.isChecked = true
            val eq = (newEqFragment as? FragNewEQV2)
            eq?.apply {
                if (EqHelper.isEqV3OrNewer()) {
                    requestGraphicEqBands(currentSource)
                    startPolling()
                } else {
                    refreshAll()
                }
            }
            peqFragment?.stopPolling()
            childFragmentManager.beginTransaction()
                    .hide(peqFragment!!)
                    .show(newEqFragment!!)
                    .commit()
        }

    }

    // -------------------------------------------------------------------------
    // EQ Fx
    // -------------------------------------------------------------------------

    fun registerAudioReceiver() {
        // The action string must match exactly, trailing space included, because AudioInputReciver
        // compares the same literal.
        audioInputReceiver = AudioInputReciver()
        val filter = IntentFilter()
        filter.addAction("play medium update ")
        activity?.registerReceiver(audioInputReceiver, filter)
        receiverRegistered = true
    }

    /**
     * Unregisters only when a registration was recorded.
     */
    fun unregisterAudioReceiver() {
        if (receiverRegistered) {
            activity?.unregisterReceiver(audioInputReceiver)
        }
    }

    /**
     * Asks the device for its EQ effect list. With switchMode true, an active value equal to the
     * 4-band ename selects parametric and any other non-null value selects graphic; a null active
     * changes neither the label nor the mode.
     */
    fun requestEqFx(switchMode: Boolean) {
        val d = WAApplication.me.deviceItem ?: return
        DeviceSettingAction.getEqFxList(d, object : NoOpCallback() {
            override fun onSuccess(response: Any?) {
                if (response == null) {
                    onFailure(Exception("200#errorCode response is null"))
                } else if (response !is HttpResult) {
                    onFailure(Exception("200#errorCode reponse is error"))
                } else {
                    val message = response.message
                    // The device reply "unknown command" is treated as a failure rather than
                    // parsed.
                    if (message == "unknown command") {
                        onFailure(Exception("200#errorCode $message"))
                        return
                    }

                    // A message that parses to null is a failure; a parsed effect updates
                    // EqPresets.currentLabel.
                    val eqFx: EQFX? = GsonHelper.getInstance().fromJson(message, EQFX::class.java)
                    if (eqFx == null) {
                        onFailure(Exception("200#errorCode $message"))
                        return
                    }

                    val active = eqFx.active
                    if (active != null) {
                        EqPresets.currentLabel = active

                        if (switchMode) {
                            if (active == EQType._4band.ename) {
                                // Because parametricMode starts false, an active graphic effect at
                                // init leads to a no-op switch.
                                this@FragMixEQ.switchEqMode(true)
                            } else {
                                this@FragMixEQ.switchEqMode(false)
                            }
                        }

                    }
                }
            }

            // Reports the failure with the response body from the exception and logs it; the
            // current mode is left as it is.
            override fun onFailure(e: Exception?) {
                val itme = HttpRequestItem().apply {
                    commandName = "EQGetFXList"
                    errorCode = HttpRequestUtils.getErrorCode(e)
                    responseMsg = HttpRequestUtils.getResponseBody(e)
                    e?.message?.let {
                        errorDescription = it
                    }

                }
                AutoTrackReporter.getInstance().reportEqualizerSettings(itme, d)
                AppLogger.appLog.e("Device-Setting", "getEQFX e:$e")
            }
        })
    }

    /**
     * Fetches the device's EQ source modes and, on success, rebuilds the audio input list from
     * playMediumItems.
     */
    private fun requestEqSourceModes() {

        val device = WAApplication.me.deviceItem ?: return

        DeviceSettingAction.getEqSourceModes(device, object : NoOpCallback() {

            override fun onSuccess(response: Any?) {
                super.onSuccess(response)

                if (response !is HttpResult) {
                    onFailure(Exception("200#errorCode response is error"))
                    return
                }

                val message = response.message

                // A null result from the list deserializer is routed to onFailure.
                var data = JsonDeserializer.fromJsonList(message, EQSourceMode::class.java)
                if (data == null) {
                    onFailure(Exception("200#errorCode $message"))
                    return
                }

                populateAudioInputs(playMediumItems, data)

                AppLogger.appLog.e("UI", "getEQSourceModes:success:" + message)
            }

            override fun onFailure(e: java.lang.Exception?) {
                super.onFailure(e)

                // Reported under EQGetSourceModes with the error code, response body and message
                // taken from the exception.
                val itme = HttpRequestItem().apply {
                    commandName = "EQGetSourceModes"
                    errorCode = HttpRequestUtils.getErrorCode(e)
                    responseMsg = HttpRequestUtils.getResponseBody(e)
                    e?.message?.let {
                        errorDescription = it
                    }

                }
                AutoTrackReporter.getInstance().reportEqualizerSettings(itme, device)

                AppLogger.appLog.e("UI", "getEQSourceModes:failure: ${e?.localizedMessage}")
            }
        })
    }

    /**
     * On EQ v3 or newer, an EqModelEvent triggers a new source-mode request and a rebuilt input
     * list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventModel(model: EqModelEvent) {
        if (EqHelper.isEqV3OrNewer()) {
            requestEqSourceModes()
        }
    }

    /**
     * Marker events with no fields; EventBus picks the onEventModel overload by parameter type.
     */
    class EqModelEvent() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventModel(audioinput: AudioInputEvent) {
        if (EqHelper.isEqV3OrNewer()) {
            refreshAudioInputs()
        }

    }

    class AudioInputEvent() {

    }


    /**
     * A nested class holds no reference to the fragment, so it reaches it only by posting an
     * AudioInputEvent on EventBus.
     */
    class AudioInputReciver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            var action = intent.action
            if (action == "play medium update ") {
                EventBus.getDefault().post(AudioInputEvent())

            }

        }
    }


    // Collects the device's play-medium sources and, on EQ v3 devices, requests the EQ source modes
    fun loadMenuSlideSources() {
        val outDev = WAApplication.me.deviceItem ?: return

        val items = MenuSlideManager.buildPlmMenu(outDev)

        // A null menu counts as empty; only TYPE_PLM_CONTAINER groups add their device sources.
        // Identity comparison on an enum constant gives the same result as equality.
        for (item in items ?: emptyList()) {
            if (item.slideGroup === MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER) {
                playMediumItems.addAll(item.devicesources)
            }
        }

        if (EqHelper.isEqV3OrNewer()) {
            requestEqSourceModes()
        }
    }
}
