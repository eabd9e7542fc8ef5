package com.galsaza.utils.upnp

import com.galsaza.model.UpnpDeviceRegistry
import com.galsaza.model.upnpResponse.SetMediaServerInfoResponse
import com.galsaza.service.ActionCallbacks
import com.galsaza.service.DlnaServiceProvider
import com.galsaza.service.WAUpnpDeviceManager
import io.reactivex.Observable
import org.teleal.cling.controlpoint.ActionCallback
import org.teleal.cling.model.action.ActionInvocation
import org.teleal.cling.model.message.UpnpResponse

/**
 * Tells the speaker at an IP the port of the phone's media server, with its PlayQueue service's
 * SetMediaServerInfo action. The code holds no description of this action: its name and argument
 * (MediaServerPort in, Result out) are written from MediaServerUtil, its only caller.
 */
object SetMediaServerInfoApi {

    fun setMediaServerInfo(ip: String, port: Int): Observable<SetMediaServerInfoResponse> =
        Observable.create { emitter ->
            val item = WAUpnpDeviceManager.me().allDevices.firstOrNull { it.IP == ip }
            val device = item?.let { UpnpDeviceRegistry.getInstance().findDevice(it.uuid) }
            val service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device)
            val action = service?.a("SetMediaServerInfo")
            if (action == null) {
                emitter.onError(Exception("SetMediaServerInfo: the speaker at $ip has no such action"))
                return@create
            }
            val invocation = ActionInvocation(action)
            invocation.k("MediaServerPort", port)
            ActionCallbacks.execute(object : ActionCallback(invocation) {
                override fun success(invocation: ActionInvocation) {
                    val response = SetMediaServerInfoResponse()
                    response.result = invocation.i()["Result"]?.toString() ?: ""
                    emitter.onNext(response)
                    emitter.onComplete()
                }

                override fun failure(invocation: ActionInvocation, operation: UpnpResponse?, defaultMsg: String?) {
                    emitter.onError(Exception("SetMediaServerInfo: $defaultMsg"))
                }
            })
        }
}
