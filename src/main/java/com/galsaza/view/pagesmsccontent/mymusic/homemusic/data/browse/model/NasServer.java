/*
 * Wraps a discovered UPnP device together with the service returned by
 * UpnpDeviceUtils.getContentDirectoryService, for browsing that media server. Descriptive values
 * (uuid, friendly name, model, description URL, host and port) are read lazily from the device and
 * cached in Gson-named fields. The device, service, capability flags and expiry are transient and
 * so are left out of JSON. Identity is the uuid: equals, hashCode and both portal checks compare
 * it. The server can also be turned into a root browse container, a content item or a
 * SourceItemBase, and it expires a fixed time after creation.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model;

import com.google.gson.annotations.SerializedName;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.BrowseItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.MediaServerModels;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.UpnpDeviceUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.util.NasSourceUtil;

import java.io.IOException;
import java.io.Serializable;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceCustomAttribute;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * UPnP Audio Server (DMS)
 * <p>
 * 类描述：该类用于获取音频服务器的Service (DMS)
 */
public class NasServer implements Serializable {
    /**
     * Milliseconds added to the current time in the constructor: a server created at 10000 ms
     * expires after 13000 ms.
     */
    protected static final long DEFAULT_EXPIRES = 3000;

    @SerializedName("uuid")
    private String mUuid;

    @SerializedName("friendlyName")
    private String mFriendlyName;

    @SerializedName("modelName")
    private String mModelName;

    @SerializedName("descriptionUrl")
    private String mDescriptionUrl;

    @SerializedName("hostPort")
    private HostPort mHostPort;

    private transient Boolean mSupportIndex;

    private transient Boolean mSupportSearch;

    private final transient Device device;
    private final transient Service service;
    private final transient long expiryTimeMills;

    protected NasServer(Device device, Service service) {
        this.device = device;
        this.service = service;
        this.expiryTimeMills = System.currentTimeMillis() + DEFAULT_EXPIRES;
    }

    public static NasServer create(final Device device)
            throws IOException {
        // Both the device and its content directory service must be present; createOrNull turns an
        // IOException thrown here into null.
        Device nonNullDevice = ObjectUtils.requireNonNullOrThrow(device,
                "device can't be null");
        Service service = ObjectUtils.requireNonNullOrThrow(UpnpDeviceUtils
                .getContentDirectoryService(nonNullDevice), "service can't be null");
        return new NasServer(nonNullDevice, service);
    }

    public static NasServer createOrNull(final Device device) {
        try {
            return create(device);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isPortal(final DeviceItem deviceItem, final NasServer server) {
        // A null item or server is never a portal.
        if (deviceItem == null || server == null) {
            return false;
        }
        // Both UUIDs go through the same cutBeforeLast trimming on "-", so only the parts that
        // remain need to match.
        return CommonUtils.isEqual(StringUtils2.cutBeforeLast(deviceItem.uuid, "-"),
                StringUtils2.cutBeforeLast(server.getUuid(), "-"));
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof NasServer)) {
            return false;
        }
        if (this == o) {
            return true;
        }

        NasServer that = (NasServer) o;
        // Only the uuid is compared; device, service and expiry are ignored.
        return CommonUtils.isEqual(getUuid(), that.getUuid());
    }

    @Override
    public int hashCode() {
        String uuid = getUuid();
        // An empty uuid hashes to 0, which keeps hashCode consistent with equals.
        return CommonUtils.isEmptyObject(uuid) ? 0 : uuid.hashCode();
    }

    public boolean isAmp(){
        return MediaServerModels.isAmpMediaServer(getModelName());
    }

    /**
     * 获取当前模型的描述信息URL
     *
     * @return String类型的设备描述信息
     */
    public String getDescriptionUrl() {
        // An empty cached value is read again from the device on each call; once non-empty it is
        // kept. The name, model and uuid getters below follow the same rule.
        if (CommonUtils.isEmptyObject(mDescriptionUrl)) {
            mDescriptionUrl = UpnpDeviceUtils.getDescriptionUrlString(device);
        }

        return mDescriptionUrl;
    }

    public Device getDevice() {
        return device;
    }

    public long getExpiryTimeMills() {
        return expiryTimeMills;
    }

    /**
     * 获取friendlyName
     *
     * @return String类型的 friendlyName
     */
    public String getFriendlyName() {
        if (CommonUtils.isEmptyObject(mFriendlyName)) {
            mFriendlyName = UpnpDeviceUtils.getFriendlyName(device);
        }

        return mFriendlyName;
    }

    public HostPort getHostPort() {
        // A value set through setHostPort is kept, and then no device lookup happens.
        if (mHostPort == null) {
            mHostPort = UpnpDeviceUtils.getDeviceInfo(device);
        }

        return mHostPort;
    }

    /**
     * 获取 modelName
     *
     * @return the model name
     */
    public String getModelName() {
        if (CommonUtils.isEmptyObject(mModelName)) {
            mModelName = UpnpDeviceUtils.getModelName(device);
        }

        return mModelName;
    }

    public String getPortalName() {
        // Every server returns the same constant.
        return PORTAL_NAME;
    }

    public Service getService() {
        return service;
    }

    /**
     * 获取 uuid
     *
     * @return the uuid
     */
    public String getUuid() {
        if (CommonUtils.isEmptyObject(mUuid)) {
            mUuid = UpnpDeviceUtils.getUdnString(device);
        }

        return mUuid;
    }

    public boolean isExpired() {
        // A non-positive expiry always counts as expired; otherwise the server expires once the
        // current time passes the expiry.
        return expiryTimeMills <= 0 || System.currentTimeMillis() > expiryTimeMills;
    }

    /**
     * Replaces the lazily read value and returns this for chaining.
     */
    public NasServer setHostPort(HostPort hostPort) {
        mHostPort = hostPort;

        return this;
    }

    public boolean supportIndex() {
        if (mSupportIndex == null) {
            // Computed once and cached; true only when the model name appears in ampModelListA.
            mSupportIndex = MediaServerModels.ampModelListA.contains(getModelName());
        }

        return mSupportIndex;
    }

    public boolean supportSearch() {
        if (mSupportSearch == null) {
            // Model names in ignoredModelNames never support search. For other models the custom
            // attribute's bSupportSearch flag decides, and a missing attribute means false. The
            // result is cached, so later changes on the device are not picked up.
            if (MediaServerModels.ignoredModelNames.contains(getModelName())) {
                mSupportSearch = false;
            } else {
                DeviceCustomAttribute customAttribute = device.j;
                mSupportSearch = customAttribute != null && customAttribute.bSupportSearch;
            }
        }

        return mSupportSearch;
    }

    /**
     * UPnP Audio Server (DMS) as container
     *
     * @return container
     */
    public ContainerItem toContainerItem() {
        ContainerItem containerItem = new ContainerItem();
        containerItem.setParent(null);
        // The container stands for the server root: it has no parent and id "0". Its title is read
        // straight from the device rather than from the cached name.
        containerItem.setId("0");
        containerItem.setTitle(UpnpDeviceUtils.getFriendlyName(device));

        containerItem.setItemType(NasSourceUtil.getItemType(null));

        containerItem.setDeviceUuid(getUuid());

        return containerItem;
    }

    /**
     * UPnP Audio Server (DMS) as content
     *
     * @return content
     */
    public BrowseItem toContentItem() {
        // The conversion uses this server's own content directory service.
        return toContainerItem().toContent(service);
    }

    /**
     * UPnP Audio Server (SourceItemBase) as menu or item
     *
     * @return base
     */
    public SourceItemBase toSourceItemBase() {
        SourceItemBase base = new SourceItemBase();
        base.Name = getFriendlyName();
        base.modelName = getModelName();
        // The source type, version and empty search URL and user id are fixed; name and model come
        // from the cached getters.
        base.Source = "UPnPServer";
        base.SearchUrl = "";
        base.isRadio = false;
        base.isLogin = 0;
        base.sourceVersion = "1.0";
        base.userID = "";

        return base;
    }

    @Override
    public String toString() {
        // These getters run only to fill the lazy fields so the JSON carries them; Gson skips the
        // transient fields.
        getUuid();
        getFriendlyName();
        getModelName();
        getDescriptionUrl();
        getHostPort();

        return JsonDeserializer.toJson(this);
    }

    public String updateHostPort(final String url) {
        // Rewriting needs a known host port and a non-empty url. If the url's parsed host port
        // differs from the stored one, including when parseOrNull gives null, the url is rewritten
        // to the stored host port; otherwise it is returned unchanged.
        if (getHostPort() != null && CommonUtils.isNotEmptyObject(url)) {
            HostPort hostPortUrl = HostPort.parseOrNull(url);
            if (!getHostPort().equals(hostPortUrl)) {
                return getHostPort().rewriteUrl(url);
            }
        }

        return url;
    }

    public boolean isPortal(final String uuid) {
        // The same trimmed comparison as the static isPortal, made against this server's uuid.
        return CommonUtils.isEqual(StringUtils2.cutBeforeLast(uuid, "-"),
                StringUtils2.cutBeforeLast(getUuid(), "-"));
    }

    private static final String PORTAL_NAME = IndexClient.MediaLibraryStrings.USB_LIBRARY_TITLE;
}
