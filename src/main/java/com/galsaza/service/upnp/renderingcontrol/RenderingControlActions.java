package com.galsaza.service.upnp.renderingcontrol;

import com.galsaza.service.ActionCallbacks;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jupnp.model.meta.Action;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * The speaker's RenderingControl actions: its state (GetControlDeviceInfo: MultiType, SlaveMask,
 * Status, volume, mute, channel...), volume, mute, channel and multiroom sync. Each ends in one
 * report to the callback, the reply's outputs by name or an exception naming the action; a device
 * without the service or the action is reported without a request.
 */
public class RenderingControlActions extends ActionCallbacks {

    /** GetControlDeviceInfo for the given instance. */
    public static void getInfo(Device device, int instanceId, ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new UnsignedIntegerFourBytes(instanceId));
        run(device, "GetControlDeviceInfo", in, callback);
    }

    /** GetControlDeviceInfo for instance 0, the state UpnpDeviceListener reads of a new device. */
    public static void getStatus(Device device, ServiceCallback callback) {
        getInfo(device, 0, callback);
    }

    public static void setVolume(int volume, Device device, ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new UnsignedIntegerFourBytes(0L));
        in.put("Channel", "Master");
        in.put("DesiredVolume", volume);
        run(device, "SetVolume", in, callback);
    }

    public static void setMute(boolean mute, Device device, ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new UnsignedIntegerFourBytes(0L));
        in.put("Channel", "Master");
        in.put("DesiredMute", mute);
        run(device, "SetMute", in, callback);
    }

    /** The output channel: left, right or both (the speaker's own values). */
    public static void setChannel(int channel, Device device, ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new UnsignedIntegerFourBytes(0L));
        in.put("Channel", channel);
        run(device, "SetChannel", in, callback);
    }

    /** Whether a slave follows its master's sound delay on its own. */
    public static void setAutoSync(String value, Device device, ServiceCallback callback) {
        Map<String, Object> in = new LinkedHashMap<>();
        in.put("InstanceID", new UnsignedIntegerFourBytes(0L));
        in.put("AutoSync", value);
        run(device, "SetAutoSync", in, callback);
    }

    static void run(Device device, final String actionName, Map<String, Object> inputs, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getRenderingControlService(device);
            if (service == null) {
                onError(new Exception(actionName + " Error: no RenderingControl service"), callback);
                return;
            }
            Action<?> action = service.a(actionName);
            if (action == null) {
                onError(new Exception(actionName + " Error: no such action"), callback);
                return;
            }
            ActionInvocation invocation = new ActionInvocation(action);
            for (Map.Entry<String, Object> e : inputs.entrySet()) {
                invocation.k(e.getKey(), e.getValue());
            }
            execute(new ActionCallback(invocation) {
                @Override
                public void success(ActionInvocation invocation) {
                    onSuccess(invocation.i(), callback);
                }

                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    onFailure(invocation, actionName, operation, defaultMsg, callback);
                }
            });
        } catch (Exception e) {
            onError(e, callback);
        }
    }
}
