/*
 * Describes one service entry of a device description: its type, its id, and the SCPD, control and
 * event subscription paths, all mapped as required elements. The action list and the location host
 * and port are not parsed and must be set afterwards. getActionUrl and getControlUrl combine the
 * stored paths with that host and port. findAction looks up an action by its exact name, and the
 * nested SupportedServiceTypes class checks a service type against a fixed list.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Transient;

public class ServiceInfo implements Serializable {

    /**
     * 服务类型
     */
    @Element
    private String serviceType;

    /**
     * 服务id
     */
    @Element
    private String serviceId;

    /**
     * 服务action path
     */
    @Element(name = "SCPDURL")
    private String actionPath;

    /**
     * 服务控制 path
     */
    @Element(name = "controlURL")
    private String controlPath;

    /**
     * 事件订阅 path
     */
    @Element(name = "eventSubURL")
    private String eventSubPath;

    @Transient
    private List<ActionInfo> actionList;

    /**
     * setLocationHostPort must be called before getActionUrl or getControlUrl, because both
     * dereference this field to build a full URL from the relative path.
     */
    @Transient
    private HostPort locationHostPort;

    /**
     * Returns null for an empty name or an empty action list. Otherwise it returns the first
     * action whose name equals actionName, compared through CommonUtils.isEqual.
     */
    public ActionInfo findAction(String actionName) {
        if (CommonUtils.isEmptyObject(actionName)) {
            return null;
        }

        if (CommonUtils.isEmptyObject(actionList)) {
            return null;
        }

        return actionList.stream()
                .filter(x -> CommonUtils.isEqual(x.getName(), actionName))
                .findFirst()
                .orElse(null);
    }

    public List<ActionInfo> getActionList() {
        return actionList;
    }

    public String getActionPath() {
        return actionPath;
    }

    public String getActionUrl() {
        return locationHostPort.buildUrl(actionPath);
    }

    public String getControlPath() {
        return controlPath;
    }

    public String getControlUrl() {
        return locationHostPort.buildUrl(controlPath);
    }

    public String getEventSubPath() {
        return eventSubPath;
    }

    public HostPort getLocationHostPort() {
        return locationHostPort;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setActionList(List<ActionInfo> actionList) {
        this.actionList = actionList;
    }

    public void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public void setControlPath(String controlPath) {
        this.controlPath = controlPath;
    }

    public void setEventSubPath(String eventSubPath) {
        this.eventSubPath = eventSubPath;
    }

    public void setLocationHostPort(HostPort locationHostPort) {
        this.locationHostPort = locationHostPort;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Matches whole strings against a fixed list, unlike the substring match in
     * DeviceInfo.findService.
     */
    public static class SupportedServiceTypes {
        public static final List<String> SUPPORTED_TYPES = Arrays.asList("ContentDirectory", "MediaServer");

        /**
         * An empty or missing type gives false. Only an exact entry such as "ContentDirectory"
         * passes, so "urn:schemas-upnp-org:service:ContentDirectory:1" gives false.
         */
        public static boolean isSupported(String serviceType) {
            if (CommonUtils.isEmptyObject(serviceType)) {
                return false;
            }

            return SUPPORTED_TYPES.contains(serviceType);
        }
    }
}
