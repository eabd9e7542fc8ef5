/*
 * Sends play-queue actions to a UPnP device and reports each outcome through a ServiceCallback.
 * Each public method looks up the device's play-queue service, records a request start in
 * RequestTracker keyed by DeviceUid, and passes an anonymous subclass of the matching action to
 * the inherited execute. The success and failure overrides close the tracked request with true or
 * false, then forward to onSuccess or onFailure. A missing service, or any exception thrown while
 * setting up, goes to onError instead. A few methods also time the call for a log line or send
 * analytics through AutoTrackReporter.
 */
package com.galsaza.service.preset;

import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.galsaza.action.lpmslib.bean.LPMSLoginException;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.stats.upnp.RequestTracker;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.presenter.autotrack.AutoTrackReporter;
import com.galsaza.service.DeviceUid;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ActionCallbacks;
import com.galsaza.service.ServiceCallback;

import org.teleal.cling.playqueue.xml.BrowseSpotifyList;
import org.teleal.cling.playqueue.xml.CreateQueue;
import org.teleal.cling.playqueue.xml.DeleteQueue;
import org.teleal.cling.playqueue.xml.UserLogin;
import org.teleal.cling.playqueue.xml.UserLoginWithAccount;
import org.teleal.cling.playqueue.xml.UserLogout;
import org.teleal.cling.playqueue.xml.PlayQueueWithIndex;
import org.teleal.cling.playqueue.xml.RemoveTracksInQueue;
import org.teleal.cling.playqueue.xml.ReplaceQueue;
import org.teleal.cling.playqueue.xml.SetQueueLoopMode;
import org.teleal.cling.playqueue.xml.SetQueuePolicy;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

/**
 * Holds only static helpers and no state of its own. Extending ActionCallbacks is what lets the
 * methods call execute, onSuccess, onFailure and onError without a qualifier. Every action follows
 * the same order: lookup, onRequestStart, execute, then onRequestEnd inside whichever handler
 * runs.
 */
public class QueueActions extends ActionCallbacks {

    /**
     * Appends the tracks in items to the device's play queue. The result from the invocation is
     * forwarded unread, so any parsing of it is left to the callback.
     */
    public static void appendTracksInQueue(final String items, final Device device, final ServiceCallback callback) {
        try {
            // The lookup sits inside the try, so a lookup that throws reaches onError just as a
            // null result does. The callback then gets the thrown exception rather than the fixed
            // message below.
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                // The uid is the RequestTracker key. Each handler computes it again from device,
                // so start and end pair up only as long as DeviceUid returns the same value for
                // that device.
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                // The anonymous subclass reads device and callback when the device answers, which
                // is why both are final parameters.
                execute(new org.teleal.cling.c.a.a.AppendTracksInQueue(service, items) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        // super.success runs before tracking and forwarding, so the base action's
                        // own handling finishes first.
                        super.success(invocation);
                        // The request is closed as successful before onSuccess, so the tracker
                        // already has the end when the caller's callback runs.
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        super.failure(invocation, operation, defaultMsg);
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        // The string is the action label handed to onFailure together with the
                        // response and the default message. Each method passes its own label,
                        // which is how failures from different actions are told apart.
                        onFailure(invocation, "AppendTracksInQueue", operation, defaultMsg, callback);
                    }
                });
            } else {
                // When no play-queue service is found, nothing is tracked or executed. The
                // callback gets onError with a fixed message naming the action.
                onError(new Exception("AppendTracksInQueue Error"), callback);
            }

        } catch (Exception e) {
            // Catches whatever the lookup, the tracker start, the action constructor or execute
            // throws, and sends it to the same onError path used for a missing service.
            onError(e, callback);
        }
    }

    /**
     * Extended append that hands type, start and range unchanged to the device action and also
     * measures how long the request takes. None of the three integers is checked here, so any
     * range rules belong to the device.
     */
    public static void appendTracksInQueueEx(final String items, final int type, final int start, final int range, final Device device, final ServiceCallback callback) {
        try {
            // t0 is taken before the service lookup, so the logged cost covers lookup, execution
            // and the success handling up to the log call. For example, t0 = 5000 at entry and a
            // success log at 5320 gives cost=320.
            long t0 = System.currentTimeMillis();
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new org.teleal.cling.c.a.a.AppendTracksInQueueEx(service, items, type, start, range) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                        // Computes the uid again inside the handler, shadowing the outer local,
                        // and uses it for both the tracker end and the log line.
                        String ip = DeviceUid.getUid(device);
                        RequestTracker.onRequestEnd(true, ip);
                        onSuccess(invocation.i(), callback);
						// Written only after onSuccess returns, so the time includes the caller's
						// own success handling, and a failed request writes no timing line. The
						// output looks like
						// command=PlayQueue/AppendTracksInQueueEx,ip=<uid>,cost=320:statics.
						AppLogger.AppLog.log("UPnP","command=PlayQueue/AppendTracksInQueueEx,ip=" + ip + ",cost=" + (System.currentTimeMillis() - t0)+":statics");
					}

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // As in the plain append, super.failure runs first and the request is then
                        // closed as failed before onFailure.
                        super.failure(invocation, operation, defaultMsg);
                        String ip = DeviceUid.getUid(device);
                        RequestTracker.onRequestEnd(false, ip);
                        onFailure(invocation, "AppendTracksInQueueEx", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("AppendTracksInQueueEx Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Calls appendTracksInQueueEx with range fixed at 0, so tracking, timing and error routing are
     * exactly those of the extended form.
     */
    public static void appendTracksInQueueExShort(final String items, final int type, final int start, final Device device, final ServiceCallback callback) {
        appendTracksInQueueEx(items, type, start, 0, device, callback);
    }

    /**
     * Sends the queue argument to the device's backup action. Unlike the two append methods, these
     * handlers do not call super first; they go straight to tracking and forwarding.
     */
    public static void backUpQueue(final String queue, final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new org.teleal.cling.c.a.a.BackUpQueue(service, queue) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        // The invocation's result goes to onSuccess without being read here.
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "BackUpQueue", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("BackUpQueue Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Browses the queue given by items. The device comes first in this parameter list, unlike the
     * append and create methods, so callers must keep the argument order straight.
     */
    public static void browseQueue(final Device device, final String items, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new org.teleal.cling.c.a.a.u.BrowseNamedQueue(service, items) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        // Success closes the tracked request and forwards the full result; the
                        // per-value override below does nothing, so the callback is the only
                        // consumer.
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void a(String name, Object value) {
                        // Not needed here; the whole result is passed to the callback on success.
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        // Failures are reported under the label "BrowseQueue" rather than the
                        // action class name.
                        onFailure(invocation, "BrowseQueue", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("BrowseQueue Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Browses the USB disk queue and needs no input beyond the device. Failures use the label
     * "BrowseQueueUSBDisk" in both the failure handler and the null-service message.
     */
    public static void browseQueueUsbDisk(final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new org.teleal.cling.c.a.a.BrowseUsbDiskQueue(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "BrowseQueueUSBDisk", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("BrowseQueueUSBDisk Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Runs BrowseSpotifyList against the play-queue service with no extra arguments and forwards
     * the result unread.
     */
    public static void browseSpotifyList(final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new BrowseSpotifyList(service) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "BrowseSpotifyList", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("BrowseSpotifyList Error"), callback);
            }

        } catch (Exception e) {
            // The stack trace goes to standard error before onError, so a setup failure here
            // appears in both places; the append and browse methods above only call onError.
            e.printStackTrace();
            onError(e, callback);
        }
    }

    /**
     * Creates a queue from items and reports items to AutoTrackReporter. device is not declared
     * final but is effectively final, which the anonymous class needs because its handlers read
     * it.
     */
    public static void createQueue(final String items, Device device, final ServiceCallback callback) {
        try {
            // Timed from before the lookup, as in appendTracksInQueueEx. A request started at 1000
            // and logged at 1180 reports cost=180.
            long t0 = System.currentTimeMillis();
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new CreateQueue(service, items) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        String ip = DeviceUid.getUid(device);
                        RequestTracker.onRequestEnd(true, ip);
                        onSuccess(invocation.i(), callback);
                    	// The timing line is written after onSuccess and only on success; failures
                    	// log nothing here.
                    	AppLogger.AppLog.log("UPnP","command=PlayQueue/CreateQueue,ip=" + ip + ",cost=" + (System.currentTimeMillis() - t0)+":statics");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "CreateQueue", operation, defaultMsg, callback);
                    }
                });

                // Runs right after execute returns, outside both handlers, so the report does not
                // depend on whether the device accepts the queue. It is skipped when the service
                // is null or when anything earlier in the try throws.
                AutoTrackReporter.getInstance().reportNasModel(items);
            } else {
                // This message says "service null", unlike the other methods' plain "Error"
                // messages, so it is the only one that states the cause.
                onError(new Exception("CreateQueue Error service null"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Deletes the queue named by items. Success also notifies MenuSlideManager, and it is the only
     * action in this class that does.
     */
    public static void deleteQueue(final String items, final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new DeleteQueue(service, items) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        // The preset-change notice is sent before onSuccess, so that notice goes
                        // out before the caller's callback runs. A failed delete skips the notice
                        // entirely.
                        MenuSlideManager.getInstance().notifyPresetChanged();
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "DeleteQueue", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("DeleteQueue Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Asks the device for the index linked to the queue in items. The answer reaches the callback
     * unread.
     */
    public static void getQueueIndex(final String items, final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new org.teleal.cling.c.a.a.GetQueueIndex(service, items) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "GetQueueIndex", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("GetQueueIndex Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Starts playing queue at index. index is not final because only the action constructor reads
     * it, never the handlers.
     */
    public static void playQueueWithIndex(final String queue, int index, final Device device, final ServiceCallback callback) {
        try {
            long t0 = System.currentTimeMillis();
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                // index is wrapped in cling's four-byte unsigned integer type while the action is
                // built. That happens inside the try, so if the wrapper rejects the value, the
                // exception reaches onError and the action is never executed.
                execute(new PlayQueueWithIndex(service, queue, new UnsignedIntegerFourBytes(index)) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        String ip = DeviceUid.getUid(device);
                        RequestTracker.onRequestEnd(true, ip);
                        onSuccess(invocation.i(), callback);
                    	// Same timing line as the other timed methods; cost runs from before the
                    	// lookup to after onSuccess.
                    	AppLogger.AppLog.log("UPnP","command=PlayQueue/PlayQueueWithIndex,ip=" + ip + ",cost=" + (System.currentTimeMillis() - t0) +":statics");
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "PlayQueueWithIndex", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("PlayQueueWithIndex Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Removes the tracks given by start and range from the queue in items. Both integers go to the
     * action unchanged and are not checked against the queue length here.
     */
    public static void removeTracksInQueue(final String items, int start, int range, final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                // start and range are used only in this constructor call, so unlike device and
                // callback they do not need to be final.
                execute(new RemoveTracksInQueue(service, items, start, range) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "RemoveTracksInQueue", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("RemoveTracksInQueue Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Replaces the queue contents with items. It follows the same path as createQueue but has no
     * timing and no analytics report.
     */
    public static void replaceQueue(final String items, final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new ReplaceQueue(service, items) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "ReplaceQueue", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("ReplaceQueue Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Sets the queue loop mode to the given integer. Any range check is left to the action or the
     * device.
     */
    public static void setQueueLoopMode(final int mode, final Device device, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new SetQueueLoopMode(service, mode) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "SetQueueLoopMode", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("SetQueueLoopMode Error"), callback);
            }

        } catch (Exception e) {
            onError(e, callback);
        }
    }

    /**
     * Logs in with only an id. The three login methods that follow differ only in which UserLogin
     * constructor they use.
     */
    public static void loginUser(final Device device, final String id, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new UserLogin(service, id) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        // All three UserLogin variants and loginLpms share the label
                        // "UserLoginTask", so a failure callback cannot tell from the label which
                        // one failed.
                        onFailure(invocation, "UserLoginTask", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("UserLoginTask Error"), callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e, callback);
        }
    }

    /**
     * Passes id and password through the two-string UserLogin constructor. Nothing is logged or
     * kept here.
     */
    public static void loginUserWithPassword(final Device device, final String id, final String password, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new UserLogin(service, id, password) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "UserLoginTask", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("UserLoginTask Error"), callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e, callback);
        }
    }

    /**
     * Passes id with a boolean to the UserLogin constructor. Its handling is otherwise identical
     * to loginUser.
     */
    public static void loginUserWithFlag(final Device device, final String id, final boolean useDefault, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new UserLogin(service, id, useDefault) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "UserLoginTask", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("UserLoginTask Error"), callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e, callback);
        }
    }

    /**
     * Sends account credentials, domain, language and login token through UserLoginWithAccount.
     * The constructor takes loginToken before lang, the reverse of this method's parameter order.
     * The success handler can still route to onError when the returned Result JSON reports a login
     * error.
     */
    public static void loginLpms(final Device device, final String id, final String password, final String domain, final String lang, final String loginToken, final ServiceCallback callback) {
        try {
            final Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                // startTime is taken only after a service is found, so the durations reported
                // below exclude the lookup, unlike the t0 timings in the other methods.
                final long startTime = System.currentTimeMillis();
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new UserLoginWithAccount(service, id, password, domain, loginToken, lang) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        // flag records that an embedded login error has already been sent to
                        // onError, so the success branch below does not also run.
                        boolean flag = false;
                        // A successful action may still carry a login error in its "Result" JSON.
                        if (invocation != null && invocation.i() != null
                                && invocation.i().containsKey("Result")) {
                            Object result = invocation.i().get("Result");
                            if (result != null) {
                                // The Result text is parsed into LPMSLoginException with
                                // JsonUtils. A null parse or isLoginError returning false leaves
                                // flag false and the call counts as success.
                                LPMSLoginException obj = JsonUtils.fromJson(result.toString(), LPMSLoginException.class);
                                if (obj != null && obj.isLoginError()) {
                                    flag = true;
                                    // The caller gets onError carrying the raw Result text, even
                                    // though the action itself completed.
                                    onError(new Exception(result.toString()), callback);
                                    // Reports the failed login with code "-1", the elapsed
                                    // milliseconds, the sub-error code as text and the error
                                    // description. For example, startTime 10000 and a response at
                                    // 10450 give a duration of 450.
                                    AutoTrackReporter.getInstance().reportLoginResult(null, id, "-1", (System.currentTimeMillis() -
                                                    startTime), String.valueOf(obj.getException().getExceptionInfo().getSubErrorCode()),
                                            obj.getException().getExceptionInfo().getErrorDescription(), "Soundtrack");
                                }
                            }
                        }

                        // Reached when Result is missing or null or does not parse as a login
                        // error. The caller gets the full result, and analytics record code "0"
                        // with an empty error.
                        if (!flag) {
                            onSuccess(invocation.i(), callback);
                            AutoTrackReporter.getInstance().reportUserLoginWithoutDevice(id, "0", (System.currentTimeMillis() - startTime), "", "Soundtrack");
                            AutoTrackReporter.getInstance().reportRequestResult(true, id, startTime, "", "");
                        }
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        // A transport-level failure is closed in the tracker and forwarded to
                        // onFailure before any analytics are sent.
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        onFailure(invocation, "UserLoginTask", operation, defaultMsg, callback);
                        // "500" stands in when no response object arrives; otherwise the HTTP
                        // status is used, so a 401 response reports "401".
                        String resCode = "500";
                        if (operation != null) {
                            resCode = String.valueOf(operation.getStatusCode());
                        }
                        // Records the failed login with code "-1", the elapsed time and resCode.
                        AutoTrackReporter.getInstance().reportUserLoginWithoutDevice(id, "-1", (System.currentTimeMillis() -
                                startTime), resCode, "Soundtrack");

                        // Passes resCode and the default failure message on to
                        // reportRequestResult, using the same startTime as the success path.
                        AutoTrackReporter.getInstance().reportRequestResult(true, id, startTime, resCode, defaultMsg);
                    }
                });
            } else {
                onError(new Exception("UserLoginTask Error"), callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e, callback);
        }
    }

    /**
     * Logs out the session identified by token. Failures use the label "getUserLogout", which
     * differs from the method name.
     */
    public static void logoutUser(final Device device, final String token, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new UserLogout(service, token) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        // The request is closed as failed before onFailure, in the same order as
                        // every other handler here.
                        onFailure(invocation, "getUserLogout", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("getUserLogout Error"), callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e, callback);
        }
    }

    /**
     * Sends the policy string to SetQueuePolicy unchanged. It shares the
     * printStackTrace-then-onError catch used by the login and logout methods.
     */
    public static void setQueuePolicy(final Device device, final String policy, final ServiceCallback callback) {
        try {
            Service service = DlnaServiceProvider.ServiceLookup.getPlayQueueService(device);
            if (service != null) {
                String ip = DeviceUid.getUid(device);
                RequestTracker.onRequestStart(ip);
                execute(new SetQueuePolicy(service, policy) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        RequestTracker.onRequestEnd(true, DeviceUid.getUid(device));
                        onSuccess(invocation.i(), callback);
                    }

                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        RequestTracker.onRequestEnd(false, DeviceUid.getUid(device));
                        // The failure label here is "setQueuePolicy", which matches the method
                        // name rather than the action class.
                        onFailure(invocation, "setQueuePolicy", operation, defaultMsg, callback);
                    }
                });
            } else {
                onError(new Exception("setQueuePolicy Error"), callback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onError(e, callback);
        }
    }


}
