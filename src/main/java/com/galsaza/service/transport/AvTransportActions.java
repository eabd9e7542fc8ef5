/*
 * Sends AVTransport commands to a UPnP device and reports each outcome to a ServiceCallback:
 * transport controls, seeks, info queries, PDA device info, and playing a remote URL. Every method
 * first looks up the device's AVTransport service and reports an error instead of sending anything
 * when it is missing. Play, pause, next, previous and the three seeks go through executeControl,
 * while the queries, stop and setPdaDeviceInfo go through execute. Most methods bracket the
 * request with RequestMonitor start and finish calls keyed by DeviceUid, but getInfoEx and
 * getMediaInfo do not. playRemoteUrl chains two actions by calling play from its own success
 * handler.
 */
package com.galsaza.service.transport;

import com.galsaza.action.monitor.RequestMonitor;
import com.galsaza.service.DeviceUid;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ActionCallbacks;
import com.galsaza.service.ServiceCallback;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.avtransport.callback.GetInfoEx;
import org.teleal.cling.support.avtransport.callback.GetMediaInfo;
import org.teleal.cling.support.avtransport.callback.GetPDADeviceInfo;
import org.teleal.cling.support.avtransport.callback.Next;
import org.teleal.cling.support.avtransport.callback.Pause;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.Previous;
import org.teleal.cling.support.avtransport.callback.Seek;
import org.teleal.cling.support.avtransport.callback.SeekBackward;
import org.teleal.cling.support.avtransport.callback.SeekForward;
import org.teleal.cling.support.avtransport.callback.SetPDADeviceInfo;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.model.MediaInfo;

/**
 * AVTransport actions on a device; results and errors are reported to the given callback.
 */
public class AvTransportActions extends ActionCallbacks {

	public static void seekBackward(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			// A missing AVTransport service is reported through notifyError before anything is
			// sent or recorded with RequestMonitor.
			if (service == null) {
				notifyError(new Exception("BackForward Error"), callback);
				return;
			}
			// The start is recorded only once the service exists, so it is paired with the finish
			// in success (true) or failure (false).
			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			executeControl(new SeekBackward(service) {
				@Override
				public void success(ActionInvocation invocation) {
					// The base class's success runs before the monitor and the caller are
					// notified.
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "SeekBackward", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * Neither this query nor getMediaInfo calls RequestMonitor, so no start or finish is recorded
	 * for it.
	 */
	public static void getInfoEx(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("getInfoEx Error"), callback);
				return;
			}
			execute(new GetInfoEx(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					// As with every method in this class, the value handed to the caller is
					// invocation.i(), not a parsed result.
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					notifyFailure(invocation, "GetInfoEx", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void getMediaInfo(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("GetMediaInfo Error"), callback);
				return;
			}
			execute(new GetMediaInfo(service) {
				// received has an empty body, so the parsed MediaInfo is not used here; the caller
				// gets invocation.i() from success instead.
				@Override
				public void received(ActionInvocation actionInvocation, MediaInfo mediaInfo) {

				}

				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					notifyFailure(invocation, "GetMediaInfo", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * Unlike the other two queries, this one is tracked by RequestMonitor and runs through
	 * execute.
	 */
	public static void getPdaDeviceInfo(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("GetPDADeviceInfo Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			execute(new GetPDADeviceInfo(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "GetPDADeviceInfo", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void next(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("Next Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// Next uses executeControl, the same path as the other transport controls and the
			// seeks.
			executeControl(new Next(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "Next", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void pause(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("Pause Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// Pause follows the same pattern as play: monitor start, executeControl, then a finish
			// and callback from success or failure.
			executeControl(new Pause(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "Pause", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void play(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("Play Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// This method is also the second step of playRemoteUrl, which calls it once
			// SetAVTransportURI succeeds.
			executeControl(new Play(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "Play", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void previous(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("Previous Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// Previous runs through executeControl with the same monitoring and callback pattern
			// as next.
			executeControl(new Previous(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "Previous", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * target goes to Seek unchanged; nothing in this method checks its format.
	 */
	public static void seek(String target, final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("Seek Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// Seek runs through executeControl, like the other transport controls.
			executeControl(new Seek(service, target) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "Seek", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void seekForward(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("SeekForward Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// The SeekForward action takes only the service; no amount or target is passed from
			// here.
			executeControl(new SeekForward(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "SeekForward", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * The five strings are passed to SetPDADeviceInfo in this order. Both the lookup error and the
	 * failure label use the name SetPDAClientCfg rather than the method name.
	 */
	public static void setPdaDeviceInfo(final Device device, String deviceId, String deviceName,
										String deviceManufactory, String deviceType, String language,
										final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("SetPDAClientCfg Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// This action runs through execute, not executeControl, like the queries above.
			execute(new SetPDADeviceInfo(service, deviceId, deviceName, deviceManufactory, deviceType, language) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "SetPDAClientCfg", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	public static void stop(final Device device, final ServiceCallback callback) {
		try {
			Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			if (service == null) {
				notifyError(new Exception("Stop Error"), callback);
				return;
			}

			RequestMonitor.instance.onRequestStart(DeviceUid.of(device));
			// Stop goes through execute rather than executeControl, unlike play, pause, next,
			// previous and the seeks.
			execute(new Stop(service) {
				@Override
				public void success(ActionInvocation invocation) {
					super.success(invocation);
					RequestMonitor.instance.onRequestFinish(true, DeviceUid.of(device));
					notifySuccess(invocation.i(), callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					RequestMonitor.instance.onRequestFinish(false, DeviceUid.of(device));
					notifyFailure(invocation, "Stop", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			notifyError(e, callback);
		}
	}

	/**
	 * Plays one remote track: SetAVTransportURI with the url and its DIDL-Lite metadata (name,
	 * source, picture and id), then Play. The callback hears once: the outputs of Play, or the
	 * first failure.
	 */
	public static void playRemoteUrl(final Device device, String url, String name, String source, String imgURL,
									 String mediaId, final ServiceCallback callback) {
		try {
			final Service service = DlnaServiceProvider.ServiceLookup.getAvTransportService(device);
			// Both the service and its SetAVTransportURI action must exist, because the invocation
			// below is built directly from that action; otherwise nothing is sent.
			if (service == null || service.a("SetAVTransportURI") == null) {
				notifyError(new Exception("SetAVTransportURI Error"), callback);
				return;
			}
			// Each null argument becomes an empty string, so the metadata builder never sees null
			// fields. For example, a null imgURL leaves albumArtURI as "", and a null url sends ""
			// as CurrentURI.
			com.galsaza.model.AlbumInfo info = new com.galsaza.model.AlbumInfo();
			info.title = name == null ? "" : name;
			info.playUri = url == null ? "" : url;
			info.sourceType = source == null ? "" : source;
			info.albumArtURI = imgURL == null ? "" : imgURL;
			info.id = mediaId == null ? "" : mediaId;
			ActionInvocation setUri = new ActionInvocation(service.a("SetAVTransportURI"));
			// InstanceID is fixed at 0 as an unsigned four-byte value, so the URI is always set on
			// instance 0.
			setUri.k("InstanceID", new org.teleal.cling.model.types.UnsignedIntegerFourBytes(0L));
			setUri.k("CurrentURI", info.playUri);
			// The AlbumInfo is turned into XML by convert2Xml and then passed through XmlEscape.a
			// before being stored as CurrentURIMetaData.
			setUri.k("CurrentURIMetaData", org.teleal.cling.support.playqueue.callback.xml.XmlEscape.a(
					org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo.convert2Xml(info)));
			// A plain ActionCallback is used here, so the SetAVTransportURI step itself records
			// nothing with RequestMonitor; only the chained play call does.
			executeControl(new org.teleal.cling.controlpoint.ActionCallback(setUri) {
				@Override
				public void success(ActionInvocation invocation) {
					// Play is sent only after the URI is accepted. play repeats the service lookup
					// and does its own RequestMonitor start and finish.
					play(device, callback);
				}

				@Override
				public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
					// If the URI cannot be set, the chain ends here and Play is never sent.
					notifyFailure(invocation, "SetAVTransportURI", operation, defaultMsg, callback);
				}
			});
		} catch (Exception e) {
			// Exceptions from the lookup, from building the metadata or from dispatch are reported
			// here, before any action is sent.
			notifyError(e, callback);
		}
	}
}
