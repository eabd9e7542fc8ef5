/*
 * Owns one receive thread and one scheduling thread for a search session. The ReceiveLoop runs on
 * a single-thread executor, and the latest SendTask runs at a fixed rate on a one-thread scheduled
 * pool. scheduleSending stores the task and interval, so stop followed by start can reschedule
 * them. start and scheduling do nothing while NetworkUtils.e() returns false.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.task;

import com.zentalia.wiimu.common.utils.NetworkUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 任务调度器，管理报文接收循环和定时发送任务
 */
public class TaskScheduler {

    /* ======================== 数据 ======================== */

    /**
     * 执行报文接收循环的线程池
     */
    private ExecutorService receiveExecutor;

    /**
     * 执行报文发送任务的线程池
     */
    private ScheduledExecutorService scheduler;


    /**
     * 广播接收
     */
    private ReceiveLoop receiveLoop;

    /**
     * 广播发送
     */
    private SendTask sender;
    private int interval;
    private ScheduledFuture<?> sendFuture;



    /* ======================== 构造函数 ======================== */

    public TaskScheduler(ReceiveLoop receiveLoop) {
        this.receiveExecutor = Executors.newSingleThreadExecutor();
        this.scheduler = Executors.newScheduledThreadPool(1);

        this.receiveLoop = receiveLoop;

        // sender is still null at this point, so only receiving starts.
        start();
    }


    /* ======================== 新方法 ======================== */

    /**
     * 基于固定频率的调度
     *
     * @param sender   发送任务
     * @param interval 间隔时长(ms)
     */
    private void schedulePeriodic(SendTask sender, int interval) {
        //停止定时任务
        cancelSending();

        //如果没有网络，则暂不启动组播
        if (!NetworkUtils.e()) {
            // Returning after the cancel leaves sending stopped; a later start reschedules from
            // the saved sender and interval.
            return;
        }

        if (sender == null) {
            return;
        }

        // A zero or negative interval leaves sending cancelled. Otherwise the task runs at once
        // and then every interval ms; an interval of 3000 runs it at 0, 3000, 6000 ms.
        if (interval <= 0) {
            return;
        }

        //调度任务.
        sendFuture = scheduler.scheduleAtFixedRate(
                sender,
                0L,
                interval,
                TimeUnit.MILLISECONDS);
    }


    private void startReceiving() {
        //如果没有网络，则暂不启动组播
        if (!NetworkUtils.e()) {
            return;
        }

        // Keeps a second copy of the loop from being queued behind an active one on the
        // single-thread executor.
        if (receiveLoop.isActive()) {
            return;
        }

        // The flag must be on before execute, since run exits at once while it is off.
        receiveLoop.activate();
        receiveExecutor.execute(receiveLoop);
    }

    private void resumeSending() {
        schedulePeriodic(sender, interval);
    }

    private void stopReceiving() {
        if (!receiveLoop.isActive()) {
            return;
        }
        // Only clears the flag; the executor thread stays in the loop until its blocked receive
        // returns.
        receiveLoop.stop();
    }


    /* ======================== 新方法 ======================== */

    /**
     * 调度发送的任务
     *
     * @param sender   发送任务
     * @param interval 间隔时长(ms)
     */
    public void scheduleSending(SendTask sender, int interval) {
        //调度任务
        schedulePeriodic(sender, interval);

        //保存
        this.sender = sender;
        // Saved even when scheduling was skipped, so resumeSending can apply them on the next
        // start.
        this.interval = interval;
    }


    public void start() {
        //启动接收
        startReceiving();

        //重新调度发送
        resumeSending();
    }

    public void stop() {
        //停止接收
        stopReceiving();

        //停止发送
        cancelSending();
    }

    public void cancelSending() {
        if (sendFuture != null) {
            // cancel(true) also interrupts a send that is running at that moment.
            sendFuture.cancel(true);
        }
        sendFuture = null;
    }

}
