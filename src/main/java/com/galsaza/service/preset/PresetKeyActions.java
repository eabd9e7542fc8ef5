/*
 * Sends three play-queue-service actions to a UPnP device: reading the key mapping, writing one
 * given as a string, and setting a preset by index. Each outcome is reported to a ServiceCallback.
 * Each method looks up the device's play-queue service and brackets the request with
 * RequestMonitor start and finish calls keyed by DeviceUid. It then runs the action through the
 * inherited execute. Success forwards invocation.i() to notifySuccess, and failure forwards the
 * response details to notifyFailure.
 */
package com.galsaza.service.preset;

import com.galsaza.action.monitor.RequestMonitor;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.DeviceUid;
import com.galsaza.service.ActionCallbacks;
import com.galsaza.service.ServiceCallback;

import org.teleal.cling.c.a.a.v.GetKeyMapping;
import org.teleal.cling.c.a.a.v.SetKeyMapping;
import org.teleal.cling.c.a.a.v.SetSpotifyPreset;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;

/**
 * Key mapping and preset actions on a device; results and errors are reported to the given callback.
 */
public class PresetKeyActions extends ActionCallbacks {

	public static void getKeyMapping(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
			// Without a play-queue service the action cannot be built, so the callback gets an
			// error and RequestMonitor is never told a request started.
			if (service == null) {
				notifyError(new Exception("GetKeyMapping Error"), callback);
				return;
			}

			// The start is recorded only after the service check, and it is paired with the finish
			// call in success (true) or failure (false) below.
			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			execute(new GetKeyMapping(service) {
				@Override
				public void success(ActionInvocation invocation) {
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "GetKeyMapping", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * keyMappingSet goes to SetKeyMapping unchanged; nothing here checks its content.
	 */
	public static void setKeyMapping(String keyMappingSet, final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
			if (service == null) {
				notifyError(new Exception("SetKeyMapping Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			execute(new SetKeyMapping(service, keyMappingSet) {
				@Override
				public void success(ActionInvocation invocation) {
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					// The callback receives invocation.i() from the finished invocation, the same
					// way as in getKeyMapping.
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "SetKeyMapping", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * index is passed unchanged to SetSpotifyPreset; no range check happens here.
	 */
	public static void setSpotifyPreset(final Device device, int index, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
			if (service == null) {
				notifyError(new Exception("SetSpotifyPreset Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			execute(new SetSpotifyPreset(service, index) {
				@Override
				public void success(ActionInvocation invocation) {
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					// The label given to notifyFailure here is "SetSpotifyPreset Error", not the
					// bare action name used by the other two methods.
					notifyFailure(invocation, "SetSpotifyPreset Error", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}
}
