/*
 * Sets up a Douban playlist on a device and waits for the device to report it ready.
 * createPlaylist builds a playlist XML document holding the login values and limits, sends it as a
 * backup queue, and on success starts a background thread that asks for the Douban queue every two
 * seconds. The thread stops when the queue's MarkSearch holds something other than blank or 0,
 * when a query fails, or after sixty seconds, and only the first of these reaches the caller's
 * callback. browseTotal and loadQueue read the queue once, without waiting.
 */
package com.galsaza.action.u;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.DlnaServiceProvider.BrowseDoubanQueueCallback;
import com.galsaza.service.ServiceMessages;

import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

public class DoubanPlaylistLoader {
    /**
     * Written as the ListName of every playlist document built here.
     */
    final String listName = "Douban";

    public DoubanPlaylistLoader() {

    }

    // Escapes XML special characters so the credentials cannot alter the document structure
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * SearchName is written as Login_username and SearchUrl as Login_password, both escaped, while
     * the search URL, track number, quality and update time are fixed; for AutoGenerate 1 and
     * StationLimit 20 the info block carries
     * <AutoGenerate>1</AutoGenerate><StationLimit>20</StationLimit>.
     */
    private String buildPlaylistXml(
            String SearchName,
            String SearchUrl,
            int AutoGenerate,
            int StationLimit
    ) {
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\"?><PlayList><ListName>");
        builder.append(listName);
        builder.append("</ListName><ListInfo>");
        builder.append("<SearchUrl>");
        builder.append("http://www.douban.com");
        builder.append("</SearchUrl>");
        builder.append("<TrackNumber>");
        builder.append("0");
        builder.append("</TrackNumber>");
        builder.append("<Quality>");
        builder.append("0");
        builder.append("</Quality>");
        builder.append("<UpdateTime>");
        builder.append("0");
        builder.append("</UpdateTime>");
        builder.append("<AutoGenerate>");
        builder.append(AutoGenerate);
        builder.append("</AutoGenerate>");
        builder.append("<StationLimit>");
        builder.append(StationLimit);
        builder.append("</StationLimit>");
        builder.append("<Login_username>");
        builder.append(escapeXml(SearchName));
        builder.append("</Login_username>");
        builder.append("<Login_password>");
        builder.append(escapeXml(SearchUrl));
        builder.append("</Login_password>");
        builder.append("</ListInfo></PlayList>");
        String str = builder.toString();
        return str;
    }


    private class BrowseTotalPoller extends Thread {
        private DlnaServiceProvider   service = null;
        private BrowseDoubanQueueCallback callback;
        /**
         * Cleared by stopPolling from the query callbacks and read by the loop in run.
         */
        private volatile boolean running = true;
        /**
         * Guarded by finish, so at most one outcome reaches the caller even when a query reply and
         * the timeout race.
         */
        private boolean done = false;
        private long startTime = 0, timeoutMs = 60 * 1000, lastCheck = 0;


        public BrowseTotalPoller(DlnaServiceProvider service, BrowseDoubanQueueCallback callback) {
            this.callback = callback;
            this.service = service;
        }

        private void queryTotal(DlnaServiceProvider p){
            if(p == null){
                if(callback != null){
                    callback.onFailure(new Exception("dlna service is null"));
                }
                stopPolling();
                return;
            }

            p.browseDoubanQueue(new BrowseDoubanQueueCallback() {
                @Override
                public void onSuccess(SourceItemDouban douban) {
                    String search = douban.MarkSearch;
                    // A blank or 0 MarkSearch means the queue is not ready: polling goes on and
                    // the next query runs after the sleep.
                    if (!search.trim().equals("0") && search.trim().length() > 0) {
                        stopPolling();
                        if(finish() && callback != null){
                            callback.onSuccess(douban);
                        }
                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    // Any query error ends polling, and the caller gets a fixed browseTotalExpired
                    // error in place of the provider's.
                    stopPolling();
                    if(finish() && callback != null){
                        callback.onFailure(new Exception("browseTotalExpired"));
                    }
                }
            });
        }

        public void stopPolling() {
            this.running = false;
        }

        /**
         * Returns true only on its first call; synchronized so that two concurrent callers cannot
         * both see done as false.
         */
        private synchronized boolean finish() {
            if (done) {
                return false;
            }
            done = true;
            return true;
        }

        @Override
        public void run() {
            super.run();
            startTime = System.currentTimeMillis();
            // Each pass records lastCheck and stops once 60000 ms have passed since the start,
            // which with a two second sleep is about 30 queries. Replies arrive asynchronously, so
            // a reply can end polling while the loop sleeps, and running is checked only after
            // waking.
            for( ;(lastCheck = System.currentTimeMillis()) - startTime <= timeoutMs ; ) {
                queryTotal(service);

                try {
                    // An interrupt only cuts the sleep short; polling goes on unless running was
                    // cleared.
                    sleep(1000 * 2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(!running){
                    return;
                }
            }
            // Reached on timeout; finish stops this failure from following a reply that ended
            // polling just as the time ran out.
            stopPolling();
            if(finish() && callback != null){
                callback.onFailure(new Exception("time out"));
            }
        }
    }

    public void createPlaylist(
            DeviceItem d,
            String SearchName,
            String SearchUrl,
            int AutoGenerate,
            int StationLimit,
            BrowseDoubanQueueCallback c
    ) {
        String text = buildPlaylistXml(SearchName, SearchUrl, AutoGenerate, StationLimit);
        // The provider is looked up by device uuid; without one, the callback gets a failure and
        // nothing is sent.
        DlnaServiceProvider p = DeviceServiceManager.getInstance().getService(d.uuid);
        if(p == null){
            if(c != null){
                c.onFailure(new Exception("dlna service is null"));
            }
            return;
        }

        p.makeDlnaBackUpQueue(text, new ServiceMessages.ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                // The poller reuses the caller's callback, so the caller hears nothing until the
                // device reports the queue ready, a query fails or time runs out.
                new BrowseTotalPoller(p, c).start();
            }

            @Override
            public void onFailure(Throwable error) {
                if(c != null){
                    c.onFailure(error);
                }
            }
        });
    }

    /**
     * Reads the Douban queue the speaker holds (its login state and station) for the alarm's
     * source chooser; same as browseTotal.
     */
    public void loadQueue(DeviceItem d, BrowseDoubanQueueCallback c) {
        browseTotal(d, c);
    }

    /**
     * Passes the callback straight to the provider, so results are the provider's own; a missing
     * provider fails with IllegalArgumentException.
     */
    public void browseTotal(DeviceItem d, BrowseDoubanQueueCallback c) {
        DlnaServiceProvider p = DeviceServiceManager.getInstance().getService(d.uuid);

        if (p == null) {
            if (c != null) {
                c.onFailure(new IllegalArgumentException(" dlna service provider is null"));
            }
            return;
        }

        p.browseDoubanQueue(c);
    }

}
