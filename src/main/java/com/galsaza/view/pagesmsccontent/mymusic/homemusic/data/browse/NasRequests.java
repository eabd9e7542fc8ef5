/*
 * Sends ContentDirectory Browse and Search requests to a media server and reports each through a
 * ResultCallback. Every browse form funnels into request, varying only the container, the filters
 * and whether results go to the main thread; search builds its own request. Each call runs onStart
 * on the caller's thread before any check, then either succeed or fail, and deliver chooses the
 * thread for those final calls.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse;

import com.galsaza.app.WAApplication;
import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.tree.ContainerBrowse;
import org.teleal.cling.support.contentdirectory.tree.SearchBrowse;
import org.teleal.cling.support.model.container.Container;

/**
 * ContentDirectory Browse requests to a media server. browse answers on the main thread (pages
 * open from it); loadChildren answers on the UPnP thread (the index crawler). Each request ends
 * with onSuccess or onFailure, then onCompleted.
 */
public final class NasRequests {

    /**
     * Only static methods; no instances.
     */
    private NasRequests() {
    }

    public static void browse(NasServer server, ContainerItem parent, ResultCallback<NasResponse> callback) {
        // A null ContainerItem becomes a null container, which request turns into an immediate "no
        // container" failure.
        request(server, parent == null ? null : parent.toContainer(), null, true, callback);
    }

    public static void browse(NasServer server, Container parent, ResultCallback<NasResponse> callback) {
        request(server, parent, null, true, callback);
    }

    /** The children whose ids are in filters are left out of dataByFilter(). */
    public static void browseWithFilters(NasServer server, ContainerItem parent, List<String> filters,
                                         ResultCallback<NasResponse> callback) {
        // The filters travel with the response to NasResponse, which leaves those ids out of
        // dataByFilter().
        request(server, parent == null ? null : parent.toContainer(), filters, true, callback);
    }

    public static void loadChildren(NasServer server, Container parent, ResultCallback<NasResponse> callback) {
        // With onUi false the result callbacks run on whatever thread answers the browse, so a
        // callback must not touch views directly.
        request(server, parent, null, false, callback);
    }

    /**
     * ContentDirectory Search under containerId ("0": the whole server) with the UPnP search
     * criteria; up to count results from start. Answers on the main thread.
     */
    public static void search(NasServer server, String containerId, String criteria, int start, int count,
                              ResultCallback<NasResponse> callback) {
        // onStart comes before the checks, so even a request that fails at once still gets
        // onStart, onFailure and onCompleted.
        if (callback != null) {
            callback.onStart();
        }
        Service service = server == null ? null : server.getService();
        AndroidUpnpService upnpService = WAApplication.instance == null ? null : WAApplication.instance.upnpService;
        // search has no container check; containerId goes to the server as given.
        if (service == null || upnpService == null) {
            fail(callback, new Exception("NasRequests.search: " + (service == null
                    ? "no ContentDirectory service" : "no UPnP service")), true);
            return;
        }
        upnpService.c().j(new SearchBrowse(service, containerId, criteria, "*", start, count, "") {
            @Override
            public void onBrowseResult(ArrayList<BrowseItem> itemList) {
                // Search results carry no filters.
                succeed(callback, new NasResponse(itemList, null), true);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String message) {
                fail(callback, new Exception("NasRequests.search: " + message), true);
            }
        });
    }

    private static void request(NasServer server, Container parent, List<String> filters, boolean onUi,
                                ResultCallback<NasResponse> callback) {
        if (callback != null) {
            callback.onStart();
        }
        Service service = server == null ? null : server.getService();
        AndroidUpnpService upnpService = WAApplication.instance == null ? null : WAApplication.instance.upnpService;
        // A missing piece fails without contacting the server; the message names the first one
        // missing, checked in the order container, service, UPnP service.
        if (parent == null || service == null || upnpService == null) {
            fail(callback, new Exception("NasRequests.browse: " + (parent == null ? "no container"
                    : service == null ? "no ContentDirectory service" : "no UPnP service")), onUi);
            return;
        }
        upnpService.c().j(new ContainerBrowse(service, parent) {
            @Override
            public void onBrowseResult(ArrayList<BrowseItem> itemList) {
                succeed(callback, new NasResponse(itemList, filters), onUi);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String message) {
                fail(callback, new Exception("NasRequests.browse " + parent.i() + ": " + message), onUi);
            }
        });
    }

    /**
     * On success the callback sees onNext, onSuccess and onCompleted in that order, all in the
     * same deliver run.
     */
    private static void succeed(ResultCallback<NasResponse> callback, NasResponse response, boolean onUi) {
        deliver(() -> {
            if (callback != null) {
                callback.onNext(response);
                callback.onSuccess(response);
                callback.onCompleted();
            }
        }, onUi);
    }

    /**
     * On failure there is no onNext; onFailure is followed by onCompleted.
     */
    private static void fail(ResultCallback<NasResponse> callback, Exception e, boolean onUi) {
        deliver(() -> {
            if (callback != null) {
                callback.onFailure((Throwable) e);
                callback.onCompleted();
            }
        }, onUi);
    }

    /**
     * With onUi false the runnable runs right away on the current thread. For example,
     * loadChildren for a server with no service calls onStart, onFailure and onCompleted on the
     * caller's thread before it returns.
     */
    private static void deliver(Runnable runnable, boolean onUi) {
        if (onUi) {
            CommonUtils.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }
}
