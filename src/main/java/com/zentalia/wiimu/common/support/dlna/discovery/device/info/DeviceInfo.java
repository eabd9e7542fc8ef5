/*
 * Represents a UPnP device description: its fields come from elements under device/ in the default
 * device namespace, and its services come from the serviceList. Alongside the parsed data it keeps
 * transient runtime state: the discovery record that isExpired consults, a flag for entries loaded
 * from the disk cache, and a map of extra objects keyed by their class. ControlDeviceInfo and
 * SearchCapacitiesInfo are read from that map through getTag. findService picks the first service
 * whose type contains the requested text.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * With strict set to false, elements in the description that are not mapped here are ignored.
 */
@Root(strict = false)
@NamespaceList(
        @Namespace(reference = "urn:schemas-upnp-org:device-1-0", prefix = "")
)
public class DeviceInfo implements Serializable {

    /**
     * This flag only records where the entry came from. It is set through the chaining setter and
     * is not parsed from XML.
     */
    @Transient
    private boolean isFromDiskCache = false;

    @Transient
    private DiscoveryInfo discovery;

    @Element(name = "deviceType", required = false)
    @Path("device/")
    private String type;

    @Element(name = "friendlyName", required = false)
    @Path("device/")
    private String friendlyName;

    @Element(name = "modelName", required = false)
    @Path("device/")
    private String modelName;

    @Element(name = "modelNumber", required = false)
    @Path("device/")
    private String modelNumber;

    @Element(name = "manufacturer", required = false)
    @Path("device/")
    private String manufacturer;

    @Element(name = "manufacturerURL", required = false)
    @Path("device/")
    private String manufacturerPath;

    @Element(name = "modelURL", required = false)
    @Path("device/")
    private String modelPath;

    @Element(name = "serialNumber", required = false)
    @Path("device/")
    private String serialNumber;

    /**
     * UDN is the only mapping here without required=false, so a description that lacks it fails to
     * parse.
     */
    @Element(name = "UDN")
    @Path("device/")
    private String uuid;


    @ElementList(entry = "service", name = "serviceList", required = false)
    @Path("device/")
    private List<ServiceInfo> serviceList;

    /**
     * 用于存放其他额外的对象
     */
    @Transient
    private Map<Class<?>, Object> tags;

    /**
     * A null key or value is ignored. The map is created on the first tag, and each class holds
     * one value, so a second addTag with the same class replaces the first.
     */
    public <T> void addTag(Class<T> key, T value) {
        if (key == null || value == null) {
            return;
        }

        if (tags == null) {
            tags = new HashMap<>();
        }

        tags.put(key, value);
    }

    /**
     * Returns null when the service list is empty. Otherwise it returns the first service, in list
     * order, whose type contains the given text. For example, "ContentDirectory" matches
     * "urn:schemas-upnp-org:service:ContentDirectory:1".
     */
    public ServiceInfo findService(String serviceType) {
        if (CommonUtils.isEmptyObject(serviceList)) {
            return null;
        }

        return serviceList.stream()
                .filter(x -> x.getServiceType().contains(serviceType))
                .findFirst()
                .orElse(null);
    }

    /**
     * This returns null unless a value was stored earlier with addTag(ControlDeviceInfo.class,
     * ...).
     */
    public ControlDeviceInfo getControlDeviceInfo() {
        return getTag(ControlDeviceInfo.class);
    }

    public DiscoveryInfo getDiscovery() {
        return discovery;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getManufacturerPath() {
        return manufacturerPath;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getModelPath() {
        return modelPath;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<ServiceInfo> getServiceList() {
        return serviceList;
    }

    /**
     * The unchecked cast matches how addTag works, since addTag stores each value under its own
     * Class<T> key. The method returns null for a null key, when no tags exist, or when the key is
     * absent.
     */
    public <T> T getTag(Class<T> key) {
        if (key == null) {
            return null;
        }

        if (CommonUtils.isEmptyObject(tags)) {
            return null;
        }

        return (T) tags.get(key);
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * A device with no discovery record counts as expired. Otherwise the answer comes from the
     * discovery record's own expiry check.
     */
    public boolean isExpired() {
        if (discovery == null) {
            return true;
        }
        return discovery.isExpired();
    }

    public boolean isFromDiskCache() {
        return isFromDiskCache;
    }

    /**
     * Returns this so that calls can be chained, for example with setFromDiskCache.
     */
    public DeviceInfo setDiscovery(DiscoveryInfo discovery) {
        this.discovery = discovery;
        return this;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public DeviceInfo setFromDiskCache(boolean fromDiskCache) {
        isFromDiskCache = fromDiskCache;
        return this;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setManufacturerPath(String manufacturerPath) {
        this.manufacturerPath = manufacturerPath;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setServiceList(List<ServiceInfo> serviceList) {
        this.serviceList = serviceList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns true only when a SearchCapacitiesInfo tag has been added and its capacities are not
     * empty.
     */
    public boolean supportSearch() {
        SearchCapacitiesInfo searchCapacitiesInfo = getTag(SearchCapacitiesInfo.class);
        return searchCapacitiesInfo != null && CommonUtils.isNotEmptyObject(searchCapacitiesInfo.getCapacities());
    }
}
