/*
 * Keeps one shared registry of UPnP devices in two ArrayAdapters: devicesAdapter for every device
 * seen and menuDevicesAdapter for those added to the menu. init must run before the other methods
 * because it creates both adapters. upsertDevice, findDevice, removeDeviceByUdn and clearDevices
 * work on the full list. registerDevice, unregisterDevice, clearAll and getDeviceCount work on the
 * menu list and also update NasServerRepository and MenuSlideManager. Changes run under the
 * ReentrantLock, several also under the object monitor.
 */
package com.galsaza.model;

import android.app.Application;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.utils.uuid.DeviceManagerUtil;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository;

import java.util.concurrent.locks.ReentrantLock;

import com.zentalia.wiimu.common.utils.log.Logger2;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceCustomAttribute;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UpnpDeviceType;
import org.teleal.cling.model.types.ParsedServiceType;

public class UpnpDeviceRegistry {


    private static UpnpDeviceRegistry instance = new UpnpDeviceRegistry();

    // a lock to ensure only one thread at a time to change the Device registry
    ReentrantLock lock = new ReentrantLock();

    public Device selectedDevice;

    private ArrayAdapter<Device> devicesAdapter; // 所有的设备

    private ArrayAdapter<Device> menuDevicesAdapter; // 加入到menu中的设备

    public String udn;

    public int selectedIndex = -1; // 当前选中的设备索引

    public int sortOrder = 0;

    public int version = 1;

    /**
     * Matches menu entries by UDN string rather than by equals(), so a new Device object for an
     * already listed device is found; returns -1 on an empty menu, when CommonUtils.isEmptyObject
     * rejects the udn, or on no match.
     */
    private synchronized int indexOfDevice(Device searchDevice) {
        if (menuDevicesAdapter.getCount() == 0)
            return -1;
        String udn = getUdn(searchDevice);

        if(CommonUtils.isEmptyObject(udn))
            return -1;

        for (int i = 0; i < menuDevicesAdapter.getCount(); i++) {
            if (udn.equals( getUdn(menuDevicesAdapter.getItem(i)) ))
                return i;
        }
        return -1;
    }

    public static UpnpDeviceRegistry getInstance() {
        return instance;
    }

    private UpnpDeviceRegistry() {

    }

    /**
     * Sets bRemoteService and bSupportSearch on the DeviceCustomAttribute in device.j; they are
     * left untouched when s or WAApplication.instance.upnpService is null.
     */
    private synchronized void checkSearchSupport(final Device device){
        if (device== null)
            return;

        String modelName = "";
        DeviceDetails dd = device.j();
        if (dd != null){
            ModelDetails md = dd.f();
            if (md != null)
                modelName = md.b();
        }

        final Device target = device;
        if(device.j==null){
            device.j = new DeviceCustomAttribute();
        }

        Service s = device.g(new ParsedServiceType(UpnpDeviceType.ContentDirectory.getHeaderString()));
        if (s == null) {
            return;
        }

        AndroidUpnpService androidUpnpService = WAApplication.instance.upnpService;
        if (androidUpnpService == null)
            return;

        // No "Search" entry on s: the device is marked remote with search unsupported.
        if (s.a("Search") == null) {
            DeviceCustomAttribute dca = device.j;
            dca.bRemoteService = true;
            dca.bSupportSearch = false;
            return;
        }

        // only a Serviio Media Server is asked for its search capabilities
        if (s.a("GetSearchCapabilities") == null || !TextUtils.equals(modelName,"Serviio Media Server")) {
            // Any other model, or one lacking GetSearchCapabilities, is assumed to support search
            // without asking.
            DeviceCustomAttribute dca = device.j;
            dca.bRemoteService = true;
            dca.bSupportSearch = true;
            return ;
        }

        final String modelName2 = modelName;
        // For a queried device the flags are written only by the callback methods below: a
        // non-empty capabilities string means supported, null or "" means unsupported.
        androidUpnpService.c().j(
            new org.teleal.cling.support.contentdirectory.GetSearchCapabilities(s) {

                @Override
                public void a(String capabilities) {
                    if (target != null && target.j != null) {
                        target.j.bRemoteService = true;
                        if (capabilities != null && capabilities.length() > 0)
                            target.j.bSupportSearch = true;
                        else
                            target.j.bSupportSearch = false;
                    }
                }

                @Override
                protected void failure(org.teleal.cling.model.action.ReplyActionInvocation invocation, UpnpResponse response) {
                    super.failure(invocation, response);
                    Logger2 logger = null;
                    logger.log("UPNP-SEARCH", modelName2+" GetSearchCapabilities:failure:" + (response != null ? response.toString() : ""));
                    // After a failed query the device is still marked remote, but without search.
                    if (target != null && target.j != null) {
                        target.j.bRemoteService = true;
                        target.j.bSupportSearch = false;
                    }
                }
            }
        );
    }

    /**
     * Replaces an equal device (getPosition uses equals) at its old index so order stays stable,
     * e.g. one found at index 2 is removed and the new object inserted at 2; otherwise appends.
     */
    public synchronized void upsertDevice(final Device device) {
        lock.lock();

        try {


            int ndf = devicesAdapter.getPosition(device);
            if (ndf >= 0) {
                devicesAdapter.remove(device);
                devicesAdapter.insert(device, ndf);
            } else {
                devicesAdapter.add(device);
            }

            devicesAdapter.notifyDataSetChanged();
        }finally {

            lock.unlock();
        }
    }

    /**
     * Updates NasServerRepository, then puts the device in the menu list, replacing a same-UDN
     * entry in place instead of adding a duplicate, and only then probes search support and
     * notifies listeners. Both the lock and the monitor are reentrant, so the synchronized helpers
     * called here do not block this thread.
     */
    public synchronized void registerDevice(final Device device) {
        lock.lock();
        try {
            NasServerRepository.getInstance().addOrUpdate(device);

            int dupIndex = indexOfDevice(device);
            if (dupIndex >= 0) {
                // Removes the old object via getItem, because the new device need not be equal to
                // it even though the UDNs match.
                menuDevicesAdapter.remove(menuDevicesAdapter.getItem(dupIndex));
                menuDevicesAdapter.insert(device, dupIndex);
            } else
                menuDevicesAdapter.add(device);

            checkSearchSupport(device);
            MenuSlideManager.getInstance().notifyMdsChanged();
            menuDevicesAdapter.notifyDataSetChanged();
        }finally {

            lock.unlock();
        }
    }

    /**
     * Empties only the full list; the menu list and NasServerRepository keep their entries.
     */
    public void clearDevices(){
        lock.lock();
        try {
            devicesAdapter.clear();
        }finally {
            lock.unlock();
        }
    }

    /**
     * Clears the menu list and NasServerRepository and notifies listeners; devicesAdapter keeps
     * its entries until clearDevices runs.
     */
    public void clearAll(){
        lock.lock();
        try {
            menuDevicesAdapter.clear();
            NasServerRepository.getInstance().clear();
            MenuSlideManager.getInstance().notifyMdsChanged();
            menuDevicesAdapter.notifyDataSetChanged();
        }finally {
            lock.unlock();
        }
    }

    /**
     * Searches the full list, not the menu list, and returns the first item that
     * DeviceManagerUtil.isSameUdn accepts against udn; items with null o() are skipped.
     */
    public Device findDevice(String udn){
        if (StringUtils2.isBlank(udn)) return null;

        Device found = null;
        lock.lock();
        // Unlocks by hand because this exit sits before the try whose finally releases the lock.
        if (devicesAdapter == null || devicesAdapter.getCount() == 0) {
            lock.unlock();
            return null;
        }
        try {
            int size = devicesAdapter.getCount();
            int i = 0;
            while (i < size) {
                Device item = devicesAdapter.getItem(i);
                if (item == null || item.o() == null) {
                    i++;
                } else if (DeviceManagerUtil.getInstance().isSameUdn(item.o().b().toString(), udn)) {
                    found = item;
                    break;
                } else {
                    i++;
                }
            }
            return found;
        } finally {
            lock.unlock();
        }
    }


    public int getDeviceCount(){
        lock.lock();
        try {
            return menuDevicesAdapter.getCount();
        }finally {
            lock.unlock();
        }

    }

    /**
     * Returns the live menu adapter; the lock covers only reading the reference, not anything
     * callers do with it later.
     */
    public ArrayAdapter<Device> getDeviceAdapter(){
        lock.lock();
        try {
            return menuDevicesAdapter;
        }finally {
            lock.unlock();
        }
    }

    /**
     * Gives "" rather than null for null or non-RemoteDevice values and when rd.o() or rd.o().b()
     * is null, so callers can compare the result without a null check.
     */
    public String getUdn(Device dv){
        if (!(dv instanceof RemoteDevice))
            return "";

        RemoteDevice rd = (RemoteDevice) dv;
        if (rd.o() != null && rd.o().b() != null)
            return rd.o().b().toString();

        return "";
    }

    /**
     * Removes from the full list only the first device whose UDN string equals udn exactly, with
     * no isSameUdn, and returns it, or null when none matches; the menu list is left as it is.
     */
    public Device removeDeviceByUdn(String udn){
        lock.lock();
        Device dv = null;
        try {
            for (int i = 0; i < devicesAdapter.getCount(); i++) {
                Device item = devicesAdapter.getItem(i);
                String devUdn = item.o().b().toString();
                if (devUdn != null && devUdn.equals(udn)){
                    dv = item;
                    break;
                }
            }

            if (dv != null){
                devicesAdapter.remove(dv);
            }

            return dv;
        }finally {
            lock.unlock();
        }


    }

    /**
     * Matches by equals through getPosition, not by UDN as registerDevice does; devicesAdapter is
     * left unchanged, and listeners are notified even when nothing was removed.
     */
    public synchronized void unregisterDevice(final Device device) {
        lock.lock();
        try {
            NasServerRepository.getInstance().removeDevice(device);

            if (menuDevicesAdapter.getPosition(device) >= 0)
                menuDevicesAdapter.remove(device);

            MenuSlideManager.getInstance().notifyMdsChanged();
            menuDevicesAdapter.notifyDataSetChanged();
        }finally {
            lock.unlock();
        }
    }

    /**
     * Creates new, empty adapters and resets selectedDevice and udn, so a second call drops every
     * device held before.
     */
    public void init(Application application){
        lock.lock();
        try {
            devicesAdapter = new ArrayAdapter<>(application, android.R.layout.simple_list_item_1);
            menuDevicesAdapter = new ArrayAdapter<>(application, android.R.layout.simple_list_item_1);
            selectedDevice = null;
            udn = null;
        }finally {
            lock.unlock();
        }
    }
}
