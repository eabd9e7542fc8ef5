/*
 * Sends Bluetooth control and query commands to a networked device over HTTP and hands each
 * outcome to a BTCallback. Every method builds its request URL with CommandBuilder, gets a client
 * from HttpClient.forDevice and calls get with an anonymous NoOpCallback that adapts the HTTP
 * outcome for the caller. Action commands answer with a BTCallbackStatus marked "OK" or "FAILED".
 * Query commands instead parse the HTTP response message with BTResponseParser and pass on the
 * parsed object. The class has no fields, so calls share no state and any ordering between
 * commands is left to the caller.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.model;

import com.galsaza.action.bluetooth.CommandBuilder;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTCallbackStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDiscoveryResultItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTPairStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;
import com.galsaza.view.pagesdevconfig.bt_transmitter.util.BTResponseParser;

import java.util.List;

/**
 * Every public method takes the target DeviceItem first and a BTCallback that may be null last;
 * the middle argument is read only by the commands that carry a parameter.
 */
public class BTDeviceModelImpl implements BTDeviceModel {
    /**
     * Asks the device to clear its stored discovery result; item is never read, so it may be null.
     * The caller gets a BTCallbackStatus on both success and failure.
     */
    @Override
    public void clear_bt_discovery_result(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // clearbtdiscoveryresult

        NoOpCallback cb = new NoOpCallback() {
            // Wraps the HTTP failure in a FAILED status and passes the original exception along as
            // the second argument, so the caller keeps the cause.
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                // Holds the command's URL template with its %s placeholder unfilled; the req
                // string actually sent is not stored in the status.
                status.mRequestUrl = "http://%s/httpapi.asp?command=clearbtdiscoveryresult";
                // A null callback is allowed: the status is still built and then dropped, and the
                // request has already gone out.
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // Success here does not inspect obj at all, so any reply, even a null one, is
                // reported as OK.
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=clearbtdiscoveryresult";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        String req = CommandBuilder.clearBtDiscoveryResultUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        // The method returns void, so the outcome reaches the caller only through cb's onSuccess
        // or onFailure.
        client.get(req, cb);
    }

    /**
     * Sends connectbta2dpsynk carrying item.ad, so item must be non-null: a null item throws
     * NullPointerException before any request is made or any callback runs.
     */
    @Override
    public void connect_bt_a2dpsynk(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // connectbta2dpsynk:%s
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                // Both %s markers stay unfilled; the value of item.ad appears only in req.
                status.mRequestUrl = "http://%s/httpapi.asp?command=connectbta2dpsynk:%s";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=connectbta2dpsynk:%s";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        // item is dereferenced only here, before the request; neither callback reads it.
        String req = CommandBuilder.connectBtA2dpSinkUrl(dev, item.ad);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Sends delbthistory carrying item.ad; like the connect command it needs a non-null item and
     * reports only an OK or FAILED status, never a parsed body.
     */
    @Override
    public void del_bt_history(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // delbthistory:%s
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=delbthistory:%s";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=delbthistory:%s";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        // A null item fails here with NullPointerException, thrown to the caller rather than
        // routed to onFailure.
        String req = CommandBuilder.delBtHistoryUrl(dev, item.ad);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Same shape as connect_bt_a2dpsynk but with the disconnectbta2dpsynk command: the same
     * item.ad requirement and the same OK/FAILED status.
     */
    @Override
    public void disconnect_bt_a2dpsynk(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // disconnectbta2dpsynk:%s
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=disconnectbta2dpsynk:%s";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=disconnectbta2dpsynk:%s";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        // The same item.ad value that the connect command used must be given here to address the
        // same entry.
        String req = CommandBuilder.disconnectBtA2dpSinkUrl(dev, item.ad);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Fetches the device's discovery result and passes a parsed BTDiscoveryResultItem, not a
     * status, to onSuccess; the item parameter is never read.
     */
    @Override
    public void get_bt_discovery_result(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // getbtdiscoveryresult
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=getbtdiscoveryresult";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // A null HTTP result becomes a failure by calling this anonymous class's own
                // onFailure, so the caller sees a FAILED status with a generic "error" exception
                // instead of a null result.
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                // obj is assumed to be an HttpResult; any other type throws ClassCastException
                // inside this callback.
                HttpResult res = (HttpResult) obj;
                // This local item shadows the method's item parameter and holds the parsed result;
                // whatever parseDiscoveryResult returns is passed on unchecked.
                BTDiscoveryResultItem item = BTResponseParser.parseDiscoveryResult(res.message);
                if (callback != null) {
                    callback.onSuccess(item);
                }
            }
        };

        String req = CommandBuilder.getBtDiscoveryResultUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Fetches the device's Bluetooth history and delivers it as a List of BTDeviceItem parsed from
     * the response message; item is never read.
     */
    @Override
    public void get_bt_history(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // getbthistory
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=getbthistory";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResult res = (HttpResult) obj;
                // The list goes to onSuccess without copying or checks, so the caller receives
                // exactly what parseDeviceList returns, whatever it builds for an empty reply.
                List<BTDeviceItem> history = BTResponseParser.parseDeviceList(res.message);
                if (callback != null) {
                    callback.onSuccess(history);
                }
            }
        };

        String req = CommandBuilder.getBtHistoryUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Queries getbtPairDevStat and parses the reply with parsePairStatus, the same parser used by
     * get_bt_pairstatus and start_get_bt_pairdev_stat, so all three deliver a BTPairStatus.
     */
    @Override
    public void get_bt_pairdev_stat(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // getbtPairDevStat
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=getbtPairDevStat";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                // Only a null reply is routed to failure; a non-null reply with an unexpected body
                // still goes to the parser.
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResult res = (HttpResult) obj;
                BTPairStatus status = BTResponseParser.parsePairStatus(res.message);
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        String req = CommandBuilder.getBtPairDevStatUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Same flow as get_bt_pairdev_stat with the getbtpairstatus command; the two differ only in
     * URL, and both results come out as BTPairStatus.
     */
    @Override
    public void get_bt_pairstatus(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // getbtpairstatus
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=getbtpairstatus";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResult res = (HttpResult) obj;
                // This status is the parsed BTPairStatus, not a BTCallbackStatus, so callers must
                // check the type they receive in onSuccess against the type they get in onFailure.
                BTPairStatus status = BTResponseParser.parsePairStatus(res.message);
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        String req = CommandBuilder.getBtPairStatusUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Queries getbtstatus and delivers a parsed BTStatus; that is the type start_bt_server and
     * stop_bt_server take as rx, reading its mServer.
     */
    @Override
    public void get_bt_status(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // getbtstatus
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=getbtstatus";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResult res = (HttpResult) obj;
                // The parsed BTStatus is handed over as returned, so a caller can keep it and pass
                // it later as rx to the server commands.
                BTStatus status = BTResponseParser.parseStatus(res.message);
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        String req = CommandBuilder.getBtStatusUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Starts discovery on the device; item is never read and the command's numeric argument is
     * always the literal 3, not a value from the caller.
     */
    @Override
    public void start_bt_discovery(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // startbtdiscovery:%d
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                // The %d here is never replaced; only req carries the 3.
                status.mRequestUrl = "http://%s/httpapi.asp?command=startbtdiscovery:%d";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=startbtdiscovery:%d";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        // Changing this literal changes the argument for every caller, since no overload takes it
        // as a parameter.
        String req = CommandBuilder.startBtDiscoveryUrl(dev, 3);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Sends startbtserver with rx.mServer as its argument; rx must be non-null, and the reply is
     * reduced to an OK or FAILED status.
     */
    @Override
    public void start_bt_server(DeviceItem dev, BTStatus rx, BTCallback callback) {
        // startbtserver:%d

        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                // As in every action command, the template keeps its %d; the actual mServer value
                // is only in req.
                status.mRequestUrl = "http://%s/httpapi.asp?command=startbtserver:%d";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=startbtserver:%d";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        // rx.mServer is read once here, so later changes to rx do not affect a request already
        // sent.
        String req = CommandBuilder.startBtServerUrl(dev, rx.mServer);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Sends startgetbtPairDevStat and, unlike the other start commands, parses the reply as a
     * BTPairStatus instead of returning a plain status.
     */
    @Override
    public void start_get_bt_pairdev_stat(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // startgetbtPairDevStat
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                status.mRequestUrl = "http://%s/httpapi.asp?command=startgetbtPairDevStat";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj == null) {
                    onFailure(new Exception("error"));
                    return;
                }
                HttpResult res = (HttpResult) obj;
                // Delivered in the same form as get_bt_pairdev_stat, so one handler can serve both
                // commands.
                BTPairStatus status = BTResponseParser.parsePairStatus(res.message);
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        String req = CommandBuilder.startGetBtPairDevStatUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Stops discovery with a command that takes no argument; item is never read and the result is
     * a plain OK or FAILED status.
     */
    @Override
    public void stop_bt_discovery(DeviceItem dev, BTDeviceItem item, BTCallback callback) {
        // stopbtdiscovery
        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                // The template has no placeholder, so here it matches the command sent, apart from
                // the %s host part.
                status.mRequestUrl = "http://%s/httpapi.asp?command=stopbtdiscovery";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=stopbtdiscovery";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        String req = CommandBuilder.stopBtDiscoveryUrl(dev);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }

    /**
     * Counterpart of start_bt_server with the stopbtserver command: the same rx.mServer argument
     * and the same NullPointerException on a null rx.
     */
    @Override
    public void stop_bt_server(DeviceItem dev, BTStatus rx, BTCallback callback) {
        // stopbtserver:%d

        NoOpCallback cb = new NoOpCallback() {
            @Override
            public void onFailure(Exception e) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "FAILED";
                // The FAILED status carries the template only; the exception passed alongside it
                // is the sole detail about the cause.
                status.mRequestUrl = "http://%s/httpapi.asp?command=stopbtserver:%d";
                if (callback != null) {
                    callback.onFailure(status, e);
                }
            }

            @Override
            public void onSuccess(Object obj) {
                BTCallbackStatus status  = new BTCallbackStatus();
                status.mStatus = "OK";
                status.mRequestUrl = "http://%s/httpapi.asp?command=stopbtserver:%d";
                if (callback != null) {
                    callback.onSuccess(status);
                }
            }
        };

        // rx.mServer must name the same value given to start_bt_server for the two commands to
        // refer to the same target.
        String req = CommandBuilder.stopBtServerUrl(dev, rx.mServer);
        HttpClient client = HttpClient.forDevice(dev);
        client.get(req, cb);
    }
}
