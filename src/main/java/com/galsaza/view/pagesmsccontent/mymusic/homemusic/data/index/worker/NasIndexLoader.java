/*
 * Walks a NAS media server's folder tree by requesting the children of each queued item and
 * queuing the children the listener accepts, until nothing is queued and no request is
 * outstanding. A load starts through loadContent or loadList, which store the server, root item
 * and listener, seed the pending queue and drain it. Each response callback gives back its slot
 * and drains the queue again. The queue caps concurrent requests and skips ids already seen, while
 * the depth tracker records how deep each accepted child lies. Results, total counts and errors go
 * to the listener with a completed flag that is true once the walk is idle, and reset clears all
 * state between loads.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.worker;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.IndexClient;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasRequests;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasResponse;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class NasIndexLoader {
    private PendingQueue        queue;
    private DepthTracker        depthTracker;
    private NasServer           server;
    /**
     * Root item of the current load, which onRequestFailed compares by reference; it is null for
     * list loads and AMP loads.
     */
    private BrowseItem          currentItem;
    private LoadListener        listener;
    /**
     * Counts every failed request since construction or the last reset, whether it was reported as
     * an error or as an empty result.
     */
    private AtomicInteger       failureCount;
    private int                 totalCount;

    /**
     * Work queue used by all callbacks: items holds what still waits to be requested, names holds
     * every id enqueued in this load for de-duplication, and inFlight counts requests handed out
     * but not yet released.
     */
    class PendingQueue {
        private Queue<BrowseItem>  items = new ConcurrentLinkedDeque<>();
        private List<String>       names = Collections.synchronizedList(new ArrayList<>());
        private int                inFlight = 0;
        /**
         * Upper bound on inFlight; the no-argument constructor sets it to the processor count.
         */
        private int                maxInFlight;

        public PendingQueue(int maxInFlight) {
            this.maxInFlight = maxInFlight;
        }

        // Hands out the next item only while fewer than maxInFlight requests are running.
        private synchronized BrowseItem nextItem() {
            if (!CommonUtils.isEmptyObject(items) && inFlight < maxInFlight) {
                // Taking the slot and polling happen under one lock, so isDone never sees an item
                // that is neither queued nor counted as in flight.
                ++inFlight;
                return items.poll();
            }
            return null;
        }

        private void addItem(BrowseItem item) {
            enqueue(item);
        }

        private synchronized void enqueue(BrowseItem item) {
            if (item == null) return;
            // An id seen before is dropped even after its request has finished, because names is
            // emptied only by clear; a folder reached by two paths is therefore requested once.
            if (names.contains(item.getId())) return;
            items.add(item);
            names.add(item.getId());
        }

        private void enqueueAll(List<BrowseItem> list) {
            if (CommonUtils.isEmptyObject(list)) return;
            list.forEach(this::addItem);
        }

        /**
         * True only when nothing waits and every handed-out request has been released; this
         * becomes the completed flag passed to listeners.
         */
        private synchronized boolean isDone() {
            return CommonUtils.isEmptyObject(items) && inFlight == 0;
        }

        private synchronized void release() {
            --inFlight;
        }

        /**
         * Not synchronized itself; the loader calls it from its synchronized reset.
         */
        public void clear() {
            items.clear();
            names.clear();
            inFlight = 0;
        }

        /**
         * Number of distinct ids enqueued so far, including ones already requested.
         */
        public int getNameCount() {
            return names.size();
        }
    }

    /**
     * Gives each accepted child a depth one greater than its parent's and keeps the largest depth
     * seen.
     */
    class DepthTracker {
        private int                         maxDepth = 0;
        private Map<String, Integer>        depthByKey = new ConcurrentHashMap<>();

        private synchronized void updateMaxDepth(int depth) {
            maxDepth = Math.max(maxDepth, depth);
        }

        public void recordChildren(BrowseItem parent, Collection<BrowseItem> children) {
            if (parent == null || CommonUtils.isEmptyObject(children)) return;

            String key = StringUtils2.defaultIfEmpty(parent.getId(), "");
            // A parent with no recorded depth counts as 0. In a list load the seeded items have no
            // entry, so their children get depth 1; loadContent stores its root at 1, so the
            // root's children get 2.
            int depth = depthByKey.containsKey(key) ? depthByKey.get(key) : 0;
            ++depth;
            for (BrowseItem child : children) {
                putDepth(child.getId(), depth);
            }
            updateMaxDepth(depth);
        }

        public void reset() {
            maxDepth = 0;
            depthByKey.clear();
        }

        public int getMaxDepth() {
            return maxDepth;
        }

        public void putDepth(String uid, int depth) {
            if (CommonUtils.isEmptyObject(uid)) return;
            depthByKey.put(uid, depth);
        }
    }

    /**
     * Only onLoaded has to be implemented. Because the default shouldAccept returns false, no
     * child is queued, and only the seeded items are browsed.
     */
    @FunctionalInterface
    public interface LoadListener {
        void onLoaded(BrowseItem parent, List<BrowseItem> children, boolean completed);

        default boolean shouldAccept(BrowseItem item) { return false; }

        default void onTotalCount(int totalCount) {}

        default void onError(BrowseItem parent, Throwable throwable, boolean completed) {}
    }

    public NasIndexLoader() {
        this(Runtime.getRuntime().availableProcessors());
    }

    public NasIndexLoader(int maxInFlight) {
        queue = new PendingQueue(maxInFlight);
        depthTracker = new DepthTracker();
        failureCount = new AtomicInteger(0);
    }

    /**
     * Synchronized on the loader, so counting and reporting of failures from concurrent callbacks
     * do not interleave.
     */
    private synchronized void onRequestFailed(BrowseItem parent, Throwable throwable, boolean completed) {
        failureCount.incrementAndGet();
        if (listener == null) return;

        // A failure for any item other than the current root item is reported as an empty result.
        boolean aborted = parent != currentItem;
        // In an AMP or list load currentItem is null, so every failure reaches the listener as an
        // empty onLoaded rather than onError.
        if (aborted) {
            notifyLoaded(parent, Collections.EMPTY_LIST, completed);
        } else {
            listener.onError(parent, throwable, completed);
        }
    }

    private void notifyLoaded(BrowseItem parent, List<BrowseItem> children, boolean completed) {
        if (listener != null) {
            listener.onLoaded(parent, children, completed);
        }
    }

    /**
     * Issues one browse request for the parent's container. Both onSuccess and onFailure call
     * releaseAndCheckIdle once, which returns the slot taken in nextItem.
     */
    private void requestChildren(BrowseItem parent) {
        if (parent == null) return;
        // Reads the server into a local so that a reset between the null check and the call cannot
        // pass null.
        NasServer server = this.server;
        if (server == null) return;
        NasRequests.loadChildren(server, parent.getContainer(), new ResultCallback<NasResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(NasResponse nasResponse) {
                if (listener != null) {
                    // Reports the number of entries in this response as the total count.
                    listener.onTotalCount(ObjectUtils.sizeOf(nasResponse.getData()));
                }
            }

            @Override
            public void onSuccess(NasResponse nasResponse) {
                if (nasResponse == null) {
                    notifyLoaded(parent, Collections.EMPTY_LIST, releaseAndCheckIdle());
                    return;
                }

                if ("1$14".equals(parent.getId())) {
                    totalCount = ObjectUtils.sizeOf(nasResponse.dataByFilter());
                }
                // Only accepted children are queued and depth-tracked, but onLoaded below still
                // receives the full unfiltered data.
                List<BrowseItem> filteredChildren = filterSupported(nasResponse.getData());
                queue.enqueueAll(filteredChildren);
                depthTracker.recordChildren(parent, filteredChildren);
                // Children are queued before the release, so isDone cannot report completion while
                // newly found children are still waiting to be requested.
                boolean completed = releaseAndCheckIdle();

                notifyLoaded(parent, nasResponse.getData(), completed);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // The slot is released before reporting, so the completed flag already counts this
                // request as finished.
                boolean completed = releaseAndCheckIdle();
                onRequestFailed(parent, throwable, completed);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * With no listener or an empty list, nothing is accepted and an empty list is returned.
     */
    private List<BrowseItem> filterSupported(List<BrowseItem> list) {
        return listener == null || CommonUtils.isEmptyObject(list)
                ? Collections.EMPTY_LIST
                : list.stream()
                    .filter(this::isAccepted)
                    .collect(Collectors.toList());
    }

    /**
     * An AMP server is browsed from two fixed roots, folders and playlists, built from its
     * service, with no single root item.
     */
    private void loadAmpRoots(NasServer server, LoadListener listener) {
        startLoad(
                server,
                null,
                Arrays.asList(
                        IndexClient.FOLDERS.toContent(server.getService()),
                        IndexClient.PLAYLISTS.toContent(server.getService()))
                , listener);
    }

    /**
     * Needs a server and at least one seed, and otherwise returns without touching state. State is
     * replaced before seeding, so the callbacks of the new requests read the new listener.
     */
    private void startLoad(NasServer server, BrowseItem parent, List<BrowseItem> list, LoadListener listener) {
        if (server == null) return;
        if (parent == null && CommonUtils.isEmptyObject(list)) return;

        setCurrent(server, parent, listener);

        queue.enqueue(parent);
        queue.enqueueAll(list);
        drainQueue();
    }

    private boolean isAccepted(BrowseItem item) {
        return listener.shouldAccept(item);
    }

    /**
     * Releasing and then draining lets a finished request hand its slot straight to the next
     * queued item. isDone is checked afterwards, so it is false whenever draining started new
     * requests.
     */
    private synchronized boolean releaseAndCheckIdle() {
        queue.release();
        drainQueue();
        return queue.isDone();
    }

    private void setCurrent(NasServer server, BrowseItem parent, LoadListener listener) {
        this.server = server;
        this.currentItem = parent;
        this.listener = listener;

        if (parent != null) {
            depthTracker.putDepth(parent.getId(), 1);
        }
    }

    /**
     * Starts requests until the queue is empty or maxInFlight is reached; later releases resume
     * draining.
     */
    private void drainQueue() {
        BrowseItem nextParent;
        while ((nextParent = queue.nextItem()) != null) {
            requestChildren(nextParent);
        }
    }

    /**
     * Callbacks of requests still running after this find a null listener, so they report nothing
     * and queue nothing, because filterSupported returns an empty list.
     */
    public synchronized void reset() {
        queue.clear();
        depthTracker.reset();
        failureCount.set(0);
        server = null;
        currentItem = null;
        listener = null;
    }

    /**
     * For AMP servers the parent argument is ignored and browsing starts from the fixed roots.
     */
    public void loadContent(NasServer server, BrowseItem parent, LoadListener listener) {
        if (server.isAmp()) {
            loadAmpRoots(server, listener);
        } else {
            startLoad(server, parent, null, listener);
        }
    }

    public void loadList(NasServer server, List<BrowseItem> list, LoadListener listener) {
        startLoad(server, null, list, listener);
    }

    public int getFailureCount() {
        return failureCount.get();
    }

    public int getMaxDepth() {
        return depthTracker.getMaxDepth();
    }

    /**
     * Counts the distinct ids queued in this load, not the items still waiting.
     */
    public int getQueuedCount() {
        return queue.getNameCount();
    }
}
