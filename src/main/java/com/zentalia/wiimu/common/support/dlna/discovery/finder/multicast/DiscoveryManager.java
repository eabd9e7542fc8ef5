/*
 * Routes discovery requests to per-address search sessions, and holds them back while
 * NetworkUtils.e() returns false. submit either queues the config in the static PendingRequests
 * along with the latest callback, or asks the singleton SessionRegistry for the SearchSession
 * keyed by the config's host:port string. The registry creates that session on first use, and the
 * config is then added to it. Each SearchSession owns a MulticastChannel and a TaskScheduler,
 * whose send task is rebuilt over the session's whole request list on every submit. start resumes
 * every registered session, then replays and clears the queue; stop halts every session but leaves
 * it registered.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast;

import android.annotation.SuppressLint;

import androidx.core.util.Preconditions;

import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery.DiscoveryListener;
import com.zentalia.wiimu.common.discovery.ssdp.ClientConfigBase;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.task.ReceiveLoop;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.task.SendTask;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.task.TaskScheduler;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;
import com.zentalia.wiimu.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * [Service|Discovery] - 广播发现功能的管理器
 *
 */
public class DiscoveryManager {

    /* ======================== 成员 | 静态成员 ======================== */

    /**
     * 提交发现之后的回调
     * 网络状态变化之后，和{@link #pendingRequests} 一同使用
     */
    private static DiscoveryListener callback;

    /**
     * 在网络变化之后
     * 用于重新提交的请求
     */
    private static PendingRequests pendingRequests = new PendingRequests();



    /* ======================== public方法 ======================== */

    /**
     * 动态提交发现请求
     *
     * @param config   发现请求的指令，发现内容
     * @param callback 结果的回调
     */
    @SuppressLint("RestrictedApi")
    public static void submit(ClientConfigBase config, DiscoveryListener callback) {
        //如果没有网络，则缓存请求，等网络好起来之后重新发送
        if (!NetworkUtils.e()) {
            // The queue holds only one callback: each queued submit overwrites it, and start
            // replays every queued config with the last callback stored.
            pendingRequests.add(config);
            DiscoveryManager.callback = callback;
            return;
        }

        // Preconditions.checkNotNull throws NullPointerException with this message for a null
        // callback; the queued branch above returns before reaching this check.
        Preconditions.checkNotNull(callback, "callback can't be null");

        try {
            // An existing session for the same host:port is returned as it is, so the callback
            // passed here is used only when this call creates the session; otherwise results go to
            // the callback that session was created with.
            SearchSession session = SessionRegistry.getInstance()
                    .getOrCreate(config, callback);
            // Adds the config to the session's list and reschedules its periodic send.
            session.submit(config);
        } catch (IOException e) {
            // Only getOrCreate throws IOException here, from opening or joining the session's
            // MulticastChannel, and the error is reported through the caller's callback instead of
            // being thrown.
            callback.onFailure(e);
        }
    }

    public static void start() {
        //如果没有网络，则暂不启动组播
        if (!NetworkUtils.e()) {
            // Returning here also leaves the queued requests in place for a later start.
            return;
        }

        // Restarts receiving and reschedules the last saved send task on every registered session;
        // sessions created by the replay below start themselves in their TaskScheduler
        // constructor.
        SessionRegistry.getInstance().startAll();

        //遍历等待请求
        pendingRequests.getRequests().stream().forEach(clientConfig ->
                DiscoveryManager.submit(clientConfig, callback));

        // The queue is cleared, and the stored callback dropped, only after every queued config
        // has been resubmitted.
        pendingRequests.clear();
        DiscoveryManager.callback = null;
    }

    public static void stop() {
        //停止全部会话
        SessionRegistry.getInstance().stopAll();
    }



    /* ======================== 内部类 ======================== */

    /**
     * 一些等待的请求
     *
     */
    static class PendingRequests {

        /* ============== 数据 */
        private List<ClientConfigBase> requests;

        /* ============== 实现 */

        public void add(ClientConfigBase clientConfig) {
            if (clientConfig == null) {
                return;
            }

            if (requests == null) {
                // The list is created lazily and set back to null by clear, which is why
                // getRequests maps null to an empty list.
                requests = new CopyOnWriteArrayList<>();
            }

            //已经包含
            if (requests.contains(clientConfig)) {
                // contains uses ClientConfigBase.equals, so equal configs are queued once.
                return;
            }

            //添加
            this.requests.add(clientConfig);
        }

        public void clear() {
            if (this.requests != null) {
                this.requests.clear();
            }
            this.requests = null;
        }

        public List<ClientConfigBase> getRequests() {
            // Returns the live list, not a copy; start streams it before calling clear.
            return requests == null ?
                    Collections.emptyList() :
                    requests;
        }
    }


    /**
     * 所有搜索会话的注册表
     *  每个会话对应一个 {@link MulticastChannel}
     *
     */
    static class SessionRegistry {
        /* ============== 单例 */

        /**
         * 单例持有者
         */
        static class SingletonHolder {
            /**
             * Built on the first getInstance call, when the holder class is initialised.
             */
            static SessionRegistry instance =
                    new SessionRegistry();
        }

        public static SessionRegistry getInstance() {
            return SessionRegistry.SingletonHolder.instance;
        }


        /* ============== 数据 */

        /**
         * SSDP搜索会话
         * key : socket的描述.
         */
        private Map<String, SearchSession> sessions;


        /* ============== 构造 */

        public SessionRegistry() {
            sessions = new ConcurrentHashMap<>(5);
        }


        /* ============== 实现 */

        public synchronized SearchSession getOrCreate(ClientConfigBase config, DiscoveryListener callback) throws IOException {
            HostPort hostPort = config.getDiscoveryInfo();
            // Keying by the host:port string makes all requests for the same target share one
            // channel and one scheduler.
            String targetAddress = hostPort.getHostPort();

            SearchSession session = sessions.get(targetAddress);
            if (session != null) {
                return session;
            }

            //创建会话
            session = SearchSession.create(hostPort, callback);
            sessions.put(targetAddress, session);
            // The method is synchronized, so two submits for the same address cannot both create a
            // channel for it.
            return sessions.get(hostPort.getHostPort());
        }

        /**
         * Iterates a ConcurrentHashMap view, so a session added during the walk may or may not be
         * visited.
         */
        public void startAll() {
            //遍历全部会话
            sessions.entrySet().stream()
                    .map(Map.Entry::getValue)
                    .forEach(session -> session.start());
        }

        public void stopAll() {
            //遍历全部会话
            sessions.entrySet().stream()
                    .map(Map.Entry::getValue)
                    .forEach(session -> session.stop());
        }
    }


    /**
     * SSDP 搜索会话.
     *  每一个[host:port]分配一个会话.
     *
     */
    static class SearchSession {

        /* ============== 数据 */

        private MulticastChannel channel;
        /**
         * Created in the constructor around a ReceiveLoop on the same channel; its constructor
         * already starts receiving.
         */
        private TaskScheduler scheduler;

        /**
         * 已提交到本会话的发现请求.
         */
        private List<ClientConfigBase> requests;

        /**
         * 发现结果的回调
         */
        private DiscoveryListener callback;


        /* ============== 构造 */

        private SearchSession(HostPort config,
                              DiscoveryListener callback) throws IOException {
            //创建广播频道 - MulticastChannel
            this.channel = new MulticastChannel(config);
            this.callback = callback;

            //创建调度器
            this.scheduler = new TaskScheduler(new ReceiveLoop(this.channel, callback));
        }

        public static SearchSession create(HostPort config, DiscoveryListener callback) throws IOException {
            return new SearchSession(config, callback);
        }


        /* ============== 实现 */

        /**
         * #1 最原始的入口
         *
         * @param config 配置，一个发现会话.
         */
        public void submit(ClientConfigBase config) {
            //配置为null, 不处理
            if (config == null) {
                return;
            }

            //懒加载
            if (requests == null) {
                // The same list object is handed to every SendTask, so a later submit also changes
                // what an already scheduled task sends.
                requests = Collections.synchronizedList(new ArrayList<>());
            }

            //添加 当前的配置
            synchronized (requests) {
                // Equal configs are stored once, with the check and the add under the list's lock.
                // Afterwards, a send task over the whole list is scheduled at this config's
                // timeout in ms, replacing any earlier schedule. The latest submit's timeout
                // therefore sets the period for all requests.
                if (!requests.contains(config)) {
                    requests.add(config);
                }
            }

            // 定时发送
            scheduler.scheduleSending(SendTask.create(channel, requests, callback), config.getTimeout());
        }

        public void start() {
            scheduler.start();
        }

        public void stop() {
            scheduler.stop();
        }
    }
}
