package com.galsaza.utils.ota

import androidx.lifecycle.ViewModel
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.zentalia.ota.model.OtaConfig
import com.zentalia.ota.model.OtaStatus
import com.zentalia.ota.presenter.OtaUpdateListener
import com.zentalia.ota.presenter.OtaUpdatePresenter
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Runs one firmware update (OtaUpdatePresenter, with the reboot timings of the app's firmware
 * versions) for the pages of the update activity, and hands every status it reports to
 * statusFlow: progress, the failure, and at the end a status whose reboot is complete. deviceItem
 * is the device updated; after completion, the device as found again.
 */
class OTAViewModel : ViewModel() {

    var deviceItem: DeviceItem? = null

    private val statuses = MutableSharedFlow<OtaStatus>(replay = 1, extraBufferCapacity = 64)
    val statusFlow: SharedFlow<OtaStatus> = statuses

    private var presenter: OtaUpdatePresenter? = null

    fun startUpdate(device: DeviceItem) {
        deviceItem = device
        val otaConfig = OtaConfig.loadVersions(WAApplication.instance)
        val timings = OtaConfig.parseTimings(otaConfig.firmwareVersion, otaConfig.mcuVersion)
        presenter = OtaUpdatePresenter(device, timings, object : OtaUpdateListener {
            override fun onProgress(status: OtaStatus) {
                statuses.tryEmit(status)
            }

            override fun onUpdateComplete(status: OtaStatus, updated: DeviceItem?) {
                if (updated != null) {
                    deviceItem = updated
                }
                status.setRebootPercent(100)
                statuses.tryEmit(status)
            }

            override fun onUpdateFailed(status: OtaStatus) {
                statuses.tryEmit(status)
            }
        })
        presenter?.startUpdate()
    }
}
