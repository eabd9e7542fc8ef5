/*
 * Keeps an in-memory registry of UPnP media servers keyed by UUID, fed by device discovery through
 * addOrUpdate and removeDevice. Before a new or expired entry is stored, a server that
 * IndexClient.isAmp rejects and that has an index identity first gets a host/port lookup. The
 * entry is stored whether that lookup succeeds or fails. Every store or removal posts a NasEvent
 * on the default EventBus and then refreshes the tracked NAS state. One instance, created through
 * the holder class, owns the map, and its constructor starts NASUtil initialisation on a
 * background thread.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.IndexRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasHostPortUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.NasStateTracker;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.UpnpDeviceUtils;
import com.galsaza.view.pagesmsccontent.mymusic.nas.NASUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.teleal.cling.model.meta.Device;

public class NasServerRepository {
    /**
     * Keyed by server UUID, while addOrUpdate and removeDevice look entries up by the device UDN,
     * so the two must match. It is a concurrent map, so iterating getAllServers does not throw
     * while entries change.
     */
    private final Map<String, NasServer> servers = new ConcurrentHashMap<>();

    private NasServerRepository() {
        CommonUtils.runOnBackground(NASUtil::init);
    }

    public static NasServerRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Returns the first DeviceItem from DeviceManager that NasServer.isPortal pairs with the
     * server. A null server or an empty device list gives null.
     */
    public static DeviceItem findPortalItem(NasServer server) {
        if (server == null) {
            return null;
        }

        List<DeviceItem> items = DeviceManager.getInstance().getDeviceItems();
        if (CommonUtils.isEmptyObject(items)) {
            return null;
        }

        return items.stream()
                .filter(it -> NasServer.isPortal(it, server))
                .findFirst().orElse(null);
    }

    public static NasServer findServerFor(DeviceItem item) {
        return getInstance().findServer(item);
    }

    private void publishEvent(NasServer server, NasEvent.Type type) {
        NasEvent.post(type, server);
        NasStateTracker.refreshNasState();
    }

    /**
     * True only when an entry exists for this UUID and has not expired. An empty UUID counts as
     * not cached, so addOrUpdate goes on to rebuild the server.
     */
    private boolean isCachedAndFresh(String uuid) {
        NasServer server = CommonUtils.isNotEmptyObject(uuid)
                ? servers.getOrDefault(uuid, null) : null;
        return server != null && !server.isExpired();
    }

    /**
     * The containsKey check must run before put so the event can tell UPDATE from ADD. A null
     * server, such as one from createOrNull, is dropped without any event.
     */
    private void putInternal(NasServer server) {
        if (server == null) {
            return;
        }

        boolean contains = servers.containsKey(server.getUuid());
        servers.put(server.getUuid(), server);
        publishEvent(server, contains ? NasEvent.Type.UPDATE : NasEvent.Type.ADD);
        ContainerIcons.log("NasServerRepository.internalPut: " + server);
    }

    /**
     * A lookup is needed only for a non-null server that IndexClient.isAmp rejects and for which
     * IndexRepository holds a non-empty identity.
     */
    private boolean shouldResolveHostPort(NasServer server) {
        return server != null
                && !IndexClient.isAmp(server)
                && CommonUtils.isNotEmptyObject(IndexRepository.getInstance().getIdentity(server));
    }

    /**
     * Uses exact model-name matching through CommonUtils.isEqual, and is true when at least one
     * stored server has that model name.
     */
    public boolean hasModel(String modelName) {
        return CommonUtils.isNotEmptyObject(findByModelName(modelName));
    }

    public boolean hasAmpServer() {
        return hasModel("WiiM Amp MediaServer");
    }

    public NasServer getByUuid(String uuid) {
        return CommonUtils.isEmptyObject(uuid) ? null : servers.get(uuid);
    }

    /**
     * Returns the map's live values view, so later adds and removes show through it.
     */
    public Collection<NasServer> getAllServers() {
        return servers.values();
    }

    public List<NasServer> getAmpServers() {
        return findByModelName("WiiM Amp MediaServer");
    }

    public List<NasServer> findByModelName(String modelName) {
        return getAllServers().stream()
                .filter(it -> CommonUtils.isEqual(it.getModelName(), modelName))
                .collect(Collectors.toList());
    }

    /**
     * A null item or an empty UUID gives null. With several matches, the one returned depends on
     * the map's iteration order.
     */
    public NasServer findServer(DeviceItem item) {
        String uuid = item == null ? "" : item.uuid;
        return CommonUtils.isEmptyObject(uuid) ? null
                : getAllServers().stream()
                .filter(it -> it.isPortal(uuid))
                .findFirst().orElse(null);
    }

    public boolean isEmpty() {
        return servers.isEmpty();
    }

    /**
     * Example: a device whose server is stored and fresh returns at once with no event. An unknown
     * or expired device is rebuilt and then stored with ADD or UPDATE.
     */
    public void addOrUpdate(Device device) {
        if (isCachedAndFresh(UpnpDeviceUtils.getUdnString(device))) {
            // 缓存是否最新；只对最近时间的更新去做处理；
            return;
        }

        NasServer server = NasServer.createOrNull(device);
        if (shouldResolveHostPort(server)) {
            // The store happens inside the callback, so the server reaches the map only after the
            // lookup answers. On failure it is still stored, just without host/port.
            NasHostPortUtils.requestHostPort(server, new HttpCallback<HostPort>() {
                @Override
                public void onSuccess(HostPort result) {
                    putInternal(server.setHostPort(result));
                    ContainerIcons.log("NasServerRepository.put.onSuccess: " + result);
                }

                @Override
                public void onFailure(Throwable error) {
                    putInternal(server);
                    ContainerIcons.log(String.format(
                            "NasServerRepository.put.onFailure: modelName = %s; message = %s", server.toString(), error.getMessage()));
                }

            });
        } else {
            putInternal(server);
        }
    }

    public void removeDevice(Device upnpDevice) {
        // An unknown device does nothing and posts no event.
        NasServer server = servers.get(UpnpDeviceUtils.getUdnString(upnpDevice));
        if (server != null) {
            servers.remove(server.getUuid());
            publishEvent(server, NasEvent.Type.REMOVE);
        }
    }

    /**
     * Empties the map without posting REMOVE events or refreshing NAS state.
     */
    public void clear() {
        servers.clear();
    }

    /**
     * INSTANCE is created when this holder is first used, which happens on the first getInstance
     * call.
     */
    static class InstanceHolder {
        static NasServerRepository INSTANCE = new NasServerRepository();

    }

    /**
     * Payload posted on the default EventBus for each registry change. Subscribers read eventType
     * and server.
     */
    public static class NasEvent {
        public Type eventType;
        public NasServer server;

        public NasEvent(Type eventType, NasServer server) {
            this.eventType = eventType;
            this.server = server;
        }

        public static void post(Type type, NasServer server) {
            EventBus.getDefault().post(new NasEvent(type, server));
        }

        public enum Type {
            ADD, REMOVE, UPDATE
        }
    }
}
