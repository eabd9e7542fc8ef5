/*
 * Finds devices on the local Wi-Fi subnet by checking reachability on port 8819 and announces each
 * hit as an "IPSCAN_NOTIFY_DEVICE" broadcast limited to this package, which the IPScanReceiver
 * registered in onCreate picks up. Two loops do the work. A Timer runs scanDevices every 5
 * seconds, and that submits one reused FileEntryScanTask: it reads a per-SSID cache file of
 * "ip@uuid@statUUID" lines, probes entries DeviceManager does not know, and rewrites the file
 * merged with ProjectFilter.cachedEntities and the live devices. Meanwhile a SubnetScanTask
 * repeatedly probes the addresses nearest our own. The volatile scanning flag and the identity of
 * subnetTask decide when a subnet loop ends, and EventBus Wi-Fi events stop or restart both loops.
 */
package com.galsaza.service.ipscan;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import android.text.format.Formatter;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.WiFiCheckStatus;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.ResponseCache;
import com.galsaza.service.ipscan.entity.IPScanEntity;
import com.galsaza.service.ipscan.receiver.IPScanReceiver;
import com.galsaza.service.ipscan.filter.ProjectFilter;
import com.galsaza.utils.NetworkUtils2;
import com.galsaza.utils.WifiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IPScanService extends Service {
    /**
     * Every reachability probe in both tasks uses this port.
     */
    private final int port = 8819;
    private Timer timer = null;
    private IPScanReceiver receiver = null;
    /**
     * Created on the first timer tick and then reused; its run and update are synchronized, so
     * overlapping ticks queue up behind a running pass.
     */
    FileEntryScanTask scanTask = null;
    /**
     * Replaced by each cache pass with the entries just read, then pruned in place while the new
     * cache text is built.
     */
    private List<IPScanEntity> scanResults = new ArrayList<>();
    /**
     * Written by the main thread and read by the subnet loop on a pool thread, hence volatile.
     */
    private volatile boolean scanning = true;
    /**
     * A subnet loop keeps going only while it is still the task stored here, so assigning a new
     * task retires the old loop on its next check.
     */
    private volatile SubnetScanTask subnetTask = null;
    /**
     * Two separate pools keep the cache probes apart from the long-running subnet loop, which
     * holds one scanExecutor thread for as long as it runs.
     */
    private Executor probeExecutor;
    private Executor scanExecutor;

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Builds a pool with 8 core threads that grows to 16, lets idle extra threads expire after 5
     * seconds, and queues up to 512 tasks. New tasks grow the pool past 8 only once the queue is
     * full.
     */
    private Executor createExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 16, 5L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(512)) {

            @Override
            protected void beforeExecute(Thread t, Runnable r)
            {
                super.beforeExecute(t, r);

                // Puts the thread id and the current active count into the thread name, so log
                // output shows how busy the pool is.
                t.setName("Thread " + t.getId() + " (Active: " + getActiveCount() + ")");
            }


        };

        // When saturated, keep only the head of the queue and drop the rest
        executor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
            {
                // The head is read before the queue is cleared, because after clearing it is gone.
                Runnable lastInQueue = executor.getQueue().peek();

                BlockingQueue<Runnable> q = executor.getQueue();

                if (q != null) {
                    q.clear();

                    if (lastInQueue != null) {
                        q.add(lastInQueue);
                    }
                }

                AppLog.i("IPSCAN", "Thread pool saturated, discarding execution of '" + r.getClass() + "', consider raising the maximum pool or queue size");

                // DiscardPolicy does nothing with r, so the task that triggered the rejection is
                // also dropped, on top of all but one of the queued ones.
                super.rejectedExecution(r, executor);
            }
        });

        return executor;
    }

    /**
     * Each precondition returns silently, so a tick with no Wi-Fi, no WifiManager, no cache file
     * or a stop request submits nothing.
     */
    private void scanDevices() {
        if (!WifiUtils.isWifiConnected())
            return;


        WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null)
            return;
        // The SSID, not a gateway address, keys the cache file and is passed on as gateway to
        // every ProjectFilter cache call.
        String gateway = wifiMgr.getConnectionInfo().getSSID();
        String selfAddress = Formatter.formatIpAddress(wifiMgr.getConnectionInfo().getIpAddress());
        File f = ProjectFilter.getCacheFile(gateway);
        if (f == null)
            return;

        if (WifiUtils.shouldStopScan())
            return;

        if (probeExecutor != null) {
                if (scanTask == null)
                    scanTask = new FileEntryScanTask(f, gateway, selfAddress);

                // update is synchronized on the task, so if the previous pass is still running,
                // the timer thread waits here until it ends.
                scanTask.update(f, gateway, selfAddress);
                probeExecutor.execute(scanTask);
        }
    }


    /**
     * Sets scanning back to true and replaces subnetTask, so a loop started earlier stops because
     * of the identity check even though the flag is on again.
     */
    private void startSubnetScan() {
        scanning = true;
        subnetTask = new SubnetScanTask();
        scanExecutor.execute(subnetTask);
    }

    private class SubnetScanTask implements Runnable {
        /**
         * Addresses already held by a known device are skipped. Hits are also stored in
         * ResponseCache.foundIps, which the cache pass later probes again.
         */
        private void probeHost(String address) {

            if (DeviceManager.deviceIps.containsValue(address))
                return;

            scanExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (ProjectFilter.isDeviceReachable(address, port)) {
                        ResponseCache.foundIps.put(address, address);
                        Intent intent = new Intent("IPSCAN_NOTIFY_DEVICE");
                        intent.setPackage(getPackageName());
                        intent.putExtra("ip", address);
                        sendBroadcast(intent);
                    }
                }
            });
        }

        // Addresses within 20 of our own last octet, nearest first
        private List<String> buildCandidates() {
            // Any failed precondition gives an empty list, and run retries it after 3 seconds.
            List<String> candidates = new ArrayList<>();

            if (!WifiUtils.isWifiConnected())
                return candidates;

            String selfAddr = NetworkUtils2.getLocalIpAddress(WAApplication.instance.getApplicationContext());
            if (StringUtils2.isBlank(selfAddr))
                return candidates;

            if (WifiUtils.shouldStopScan())
                return candidates;

            // The address must be dotted IPv4, since a non-numeric last segment makes parseInt
            // throw here. Example: with an own address ending in .10, the list is .11, .9, .12, .8
            // … .19, .1, then .20 to .30 only, because x reaches 0. That gives 29 addresses,
            // nearest first, never above .253.
            int pos = Integer.parseInt(selfAddr.substring(selfAddr.lastIndexOf(".") + 1));
            String prefix = selfAddr.substring(0, selfAddr.lastIndexOf("."));
            for (int i = 1; i < 21; i++) {
                int y = pos + i;
                int x = pos - i;

                if (y < 254)
                    candidates.add(prefix + "." + y);

                if (x > 0)
                    candidates.add(prefix + "." + x);
            }

            return candidates;
        }

        @Override
        public void run() {
            List<String> candidates = buildCandidates();
            // The labels matter because the plain break at 224 only leaves the inner for loop; the
            // outer loop then ends on the next check of scanning.
            loop_end:
            while (scanning && subnetTask == this) {
                // Outside the main process the loop only idles, checking every 5 seconds without
                // probing.
                if (!((WAApplication) getApplication()).isMainProcess()) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue loop_end;
                }
                AppLog.e("IPSCAN", "SCAN THREAD RUNNING...");
                if (WifiUtils.shouldStopScan()) {
                    cancelTimer();
                    stopScanning();
                    break loop_end;
                }

                if (candidates == null || candidates.isEmpty()) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    candidates = buildCandidates();
                    continue loop_end;
                }

                // Each candidate list is probed once, then rebuilt after a 3-second pause so that
                // a changed local address is picked up.
                for (int i = 0; i < candidates.size(); i++) {
                    String addr = candidates.get(i);

                    if (WifiUtils.shouldStopScan()) {
                        cancelTimer();
                        stopScanning();
                        break;
                    }

                    // If the local address has moved to another subnet, the rest of this list is
                    // abandoned and the rebuild at 245 uses the new address.
                    if (!ProjectFilter.isSameSubnet(addr, NetworkUtils2.getLocalIpAddress(WAApplication.instance.getApplicationContext())))
                        break;

                    probeHost(addr);

                    // The pause comes after indexes 0, 5, 10 and so on, including the first. For
                    // 29 candidates that is 6 pauses of 3.3 seconds, about 20 seconds per pass
                    // plus the 3-second pause at the end.
                    if (i % 5 != 0) continue;
                    try {
                        Thread.sleep(3300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // An interrupt from shutdownNow only cuts a sleep short. The loop ends because
                // onDestroy clears scanning first.
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                candidates = buildCandidates();
            }
        }
    }


    /**
     * The reader streams are fields so that onDestroy can close them while a read is in progress.
     */
    private class FileEntryScanTask implements Runnable {
        private File f;
        private String gateway;
        private String selfAddress;
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        public FileEntryScanTask(File f, String gateway, String selfAddress) {
            this.f = f;
            this.gateway = gateway;
            this.selfAddress = selfAddress;
        }

        /**
         * Closes from the outermost reader inward. One IOException skips the remaining closes.
         */
        private void closeStreams() {
            try {
                if (br != null) br.close();
                if (isr != null) isr.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Reads "ip@uuid@statUUID" lines from the cache file
        private List<IPScanEntity> readEntries() {
            List<IPScanEntity> entities = new ArrayList<IPScanEntity>();
            try {

                if (fis == null)
                    fis = new FileInputStream(f);

                if (fis == null) return entities;

                if (isr == null) isr = new InputStreamReader(fis);

                if (isr == null) {
                    fis.close();

                    return entities;
                }

                if (br == null)
                    br = new BufferedReader(isr);
                if (br == null) {
                    isr.close();

                    return entities;
                }

                String line = null;
                // Only lines containing "@" are considered.
                while ((line = br.readLine()) != null) {
                    if (line.contains("@")) {
                        String[] fields = line.split("@");
                        if (fields != null) {
                            try {
                                // Lines with fewer than three fields are skipped, and fields after
                                // the third are ignored.
                                if (fields.length > 2) {
                                    IPScanEntity entity = new IPScanEntity(fields[0], fields[1], fields[2]);
                                    entities.add(entity);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure, such as a missing file, ends the read and returns the entries
                // collected so far.
                ex.printStackTrace();
            } finally {
                // The streams are set back to null so the next pass opens the file again instead
                // of reusing a finished reader.
                try {
                    if (br != null) {
                        br.close();
                        br = null;
                    }

                    if (isr != null) {
                        isr.close();
                        isr = null;
                    }

                    if (fis != null) {
                        fis.close();
                        fis = null;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return entities;
        }

        /**
         * Reports the uuid and statUUID from the cache along with the IP. Unlike probeHost, it
         * does not add the address to foundIps.
         */
        private void probeEntity(IPScanEntity entity) {
            probeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (ProjectFilter.isDeviceReachable(entity.getIp(), port)) {
                        Intent intent = new Intent("IPSCAN_NOTIFY_DEVICE");
                        intent.setPackage(getPackageName());
                        intent.putExtra("ip", entity.getIp());
                        intent.putExtra("uuid", entity.getUuid());
                        intent.putExtra("statUUID", entity.getStatUUID());
                        sendBroadcast(intent);
                    }
                }
            });
        }


        /**
         * The subnet check happens before submission, but the known-device check runs on the
         * worker, against DeviceManager as it is at run time.
         */
        private void probeAddress(String address) {
            if (!ProjectFilter.isSameSubnet(address, selfAddress))
                return;

            probeExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    if (DeviceManager.deviceIps.containsValue(address))
                        return;

                    if (ProjectFilter.isDeviceReachable(address, port)) {
                        Intent intent = new Intent("IPSCAN_NOTIFY_DEVICE");
                        intent.setPackage(getPackageName());
                        intent.putExtra("ip", address);
                        sendBroadcast(intent);
                    }
                }
            });
        }

        /**
         * Sets the file, SSID and own address for the next run. It cannot change them in the
         * middle of a pass.
         */
        public synchronized void update(File f, String gateway, String selfAddress) {
            this.f = f;
            this.gateway = gateway;
            this.selfAddress = selfAddress;
        }


        @Override
        public synchronized void run() {
                List<IPScanEntity> entities = readEntries();
                if (entities == null) {
                    return ;
                }

                // Any entry outside the current subnet ends the whole pass and clears this SSID's
                // cache, so the file is not rewritten and the remaining entries go unprobed.
                scanResults = entities;
                for (int i = 0; i < entities.size(); i++) {
                    IPScanEntity entity = entities.get(i);
                    if (!ProjectFilter.isSameSubnet(entity.getIp(), selfAddress)) {
                        ProjectFilter.clearCache(gateway);
                        return;
                    }

                    if (!TextUtils.isEmpty(entity.getIp())) {
                        // A device already known by uuid is not probed. Its current IP replaces
                        // the cached one so that the rewritten line is up to date.
                        DeviceItem device = DeviceManager.getInstance().getDeviceByUuid(entity.getUuid());
                        if (device == null) {
                            probeEntity(entity);
                        } else {
                            if (!entity.getIp().equals(device.IP))
                                entity.setIp(device.IP);
                        }
                    }
                }

                // Addresses found earlier by the subnet loop are checked again on every timer
                // pass.
                if (!ResponseCache.foundIps.isEmpty()) {
                    for (Map.Entry<String, String> item : ResponseCache.foundIps.entrySet()) {
                        probeAddress(item.getKey());
                    }
                }

                StringBuffer sb = new StringBuffer();
                Map<String, Integer> uuidMap = new HashMap<String, Integer>();

                StringBuffer mbuffer = new StringBuffer();

                // Live devices are written as lines and their uuids claimed first, so the cached
                // copies of those devices are dropped below.
                List<DeviceItem> devicesUpnp = DeviceManager.getInstance().getDevices();
                if (!devicesUpnp.isEmpty()) {
                    for (int i = 0; i < devicesUpnp.size(); i++) {
                        IPScanEntity e = new IPScanEntity(devicesUpnp.get(i).IP, devicesUpnp.get(i).uuid, devicesUpnp.get(i).devStatus.uuid);
                        mbuffer.append(e.toString() + "\r\n");
                        uuidMap.put(e.getUuid(), 1);
                    }
                }




                // Walks backwards so that removal keeps the indexes valid and the later line for a
                // repeated uuid wins. Example: with lines A then B for uuid U, B is claimed and
                // written, and A is removed because U's count is already 1.
                if (!scanResults.isEmpty()) {
                    for (int i = scanResults.size() - 1; i >= 0 && i < scanResults.size(); i--) {
                        IPScanEntity e = scanResults.get(i);

                        Integer count = uuidMap.get(e.getUuid());
                        if (count == null)
                            count = 0;

                        // Entries whose uuid is in ProjectFilter.cachedEntities are removed here
                        // because that map's own copy is written in the next loop.
                        if ( ProjectFilter.cachedEntities.containsKey(e.getUuid()) || count > 0 ) {
                            scanResults.remove(i);
                            continue;
                        } else {
                            uuidMap.put(e.getUuid(), count + 1);
                        }

                        // Entries with an empty field stay in scanResults but are not written.
                        if (TextUtils.isEmpty(e.getIp()) || TextUtils.isEmpty(e.getUuid()) || TextUtils.isEmpty(e.getStatUUID()))
                            continue;

                        sb.append(e.toString() + "\r\n");
                    }
                }


                // Entries in cachedEntities are written unless a live device already claimed their
                // uuid. These entries are not marked in uuidMap.
                if (!ProjectFilter.cachedEntities.isEmpty()) {
                    for (Map.Entry<String, IPScanEntity> values : ProjectFilter.cachedEntities.entrySet()) {
                        IPScanEntity e = values.getValue();

                        Integer count = uuidMap.get(e.getUuid());
                        if (count == null)
                            count = 0;

                        if (count > 0)
                            continue;

                        if (TextUtils.isEmpty(e.getIp()) || TextUtils.isEmpty(e.getUuid()) || TextUtils.isEmpty(e.getStatUUID()))
                            continue;

                        sb.append(e.toString() + "\r\n");
                    }
                }

                // File order is scan results, then cached entities, then live devices. Device
                // lines are written without the empty-field check.
                sb.append(mbuffer.toString());

                // Replaces this SSID's cache with the merged text.
                ProjectFilter.writeCache(sb.toString(), gateway);
        }
    }


    /**
     * A new Timer is made on each start because a cancelled Timer cannot be scheduled again.
     */
    private void startTimer() {
        timer = new Timer();
        // First tick after 1 second, then every 5 seconds. Ticks outside the main process do
        // nothing.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!((WAApplication) getApplication()).isMainProcess())
                    return;


                scanDevices();
            }
        }, 1000, 5000);
    }


    private void stopScanning() {
        scanning = false;
    }

    /**
     * Only cancels the timer; the field keeps the cancelled instance until startTimer replaces it.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The executors must exist before startTimer and startSubnetScan, because both submit work to
     * them right away.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        probeExecutor = createExecutor();
        scanExecutor = createExecutor();
        receiver = new IPScanReceiver();
        // RECEIVER_NOT_EXPORTED exists from API 33, so older versions use the two-argument
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter("IPSCAN_NOTIFY_DEVICE"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter("IPSCAN_NOTIFY_DEVICE"));
        }
        startTimer();
        startSubnetScan();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (receiver != null)
            unregisterReceiver(receiver);

        EventBus.getDefault().unregister(this);

        // Closing the streams can cut short a read in progress, which then ends through
        // readEntries' catch.
        if (scanTask != null) {
            scanTask.closeStreams();
            scanTask = null;
        }

        // scanning is cleared before the pools are shut down, so the subnet loop exits once
        // shutdownNow interrupts its sleep.
        cancelTimer();

        stopScanning();

        ((ThreadPoolExecutor) probeExecutor).shutdownNow();
        ((ThreadPoolExecutor) scanExecutor).shutdownNow();
    }

    /**
     * Runs on the main thread. Only the two exact status strings act; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWiFiStatus(WiFiCheckStatus status) {
        if (status == null) {
            return;
        }

        if (status.getWifiStatus().equals("Connected")) {
            // Only refreshes the local address; the returned value is not used.
            NetworkUtils2.getLocalIpAddress(WAApplication.instance.getApplicationContext());
            cancelTimer();
            stopScanning();
            // Stopping first and then restarting gives a fresh Timer and a new subnet task, which
            // retires the old loop through the subnetTask identity check.
            startTimer();
            startSubnetScan();
        } else if (status.getWifiStatus().equals("Disconnnected")) {
            cancelTimer();
            stopScanning();
        }
    }

}
