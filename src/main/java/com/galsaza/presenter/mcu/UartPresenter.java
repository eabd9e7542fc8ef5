/*
 * Handles UART traffic for one device, named by the uuid given at construction. When the sender is
 * ready it queries USB, memory card and passthrough state, and also light status when
 * featureFlag166 is on. Each received frame is cut to its payload, decoded as UTF-8 and passed to
 * handleResult. handleResult first updates USB/TF state on the DeviceItem, and refreshes the side
 * menu when that device is the current one. It then routes the reply either through
 * dispatchCommandStatus (featureFlag190) or through its own prefix checks, posting typed messages
 * on the default EventBus. Replies are matched by substring, so the order of the checks decides
 * which branch handles a reply.
 */
package com.galsaza.presenter.mcu;

import android.text.TextUtils;

import com.lib.uart.api.CompletionCounter;
import com.device.tcp.client.DeviceCommandSender;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alexa.BleAlexaMessage;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.DeviceManager;
import com.galsaza.utils.ProjectUtils;
import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;
import com.galsaza.view.pagesdevcenter.equalizersettings.presets.EqCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalCommands;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.LightStatusMessage;
import com.galsaza.view.pagesdevcenter.iotlightsetting.vifa.model.VifaCommandResponse;
import config.FeatureFlags;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;

/**
 * Complete the Uart common function processing
 */
public class UartPresenter implements
        CompletionCounter {
    /**
     * Device identity used for every DeviceManager lookup and stamped on every posted message.
     */
    private String uuid = "";

    public UartPresenter(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onSenderReady(DeviceCommandSender chain) {
        // With no sender, no queries go out and the presenter waits only for incoming data.
        if (chain == null) {
            return;
        }

        // Two queries joined in one send, each ended by '&'; their replies come back as AXX+USB+
        // and AXX+MMC+ results handled in handleResult.
        chain.send("MCU+USB+GET&" + "MCU+MMC+GET&");

        chain.send("MCU+PAS+GET&");

        if (FeatureFlags.featureFlag166) {
            String loadCurrentStatus = IOT4NormalCommands.getStatusCommand();
            chain.send(loadCurrentStatus);
        }

    }

    @Override
    public void onDataReceived(byte[] data) {
        // The payload length is read from the frame header at offset 4, before the payload itself.
        int lengthFlag = com.lib.uart.util.ByteUtils.bytesToInt(data, 4);

        // A length outside 0..256 drops the frame without calling handleResult.
        if (lengthFlag > 256 || lengthFlag < 0) {
            return;
        }

        int length = lengthFlag;
        byte[] resultByte = new byte[length];
        // payload starts at offset 20 and never reaches past the 256-byte frame
        for (int i = 0; i < length; i++) {
            // With the payload at offset 20, copying stops at i = 236. For a length of 250, bytes
            // 236..249 of resultByte stay zero and decode as NUL characters at the end of the
            // string.
            if (i + 20 >= 256) {
                break;
            }
            resultByte[i] = data[i + 20];
        }

        String result = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run.
            result = new String(resultByte, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        handleResult(result);
    }

    @Override
    public void onError(Exception e, int errorCode) {

    }

    /**
     * A reply for a device DeviceManager no longer knows is dropped before logging.
     */
    public void handleResult(String result) {
        DeviceItem item = DeviceManager.getInstance().getDeviceByUuid(uuid);

        if (item == null) {
            return;
        }

        // Newlines are stripped only for the log line; the matching below uses the raw reply.
        String logMessage = result.replaceAll("\n", "");
        AppLogger.AppLog.log("MCU", "IUartPresenterIplm:receivedMessage: IP=" + item.IP + ",message=" + logMessage + ":messageCome");

        // Both 001 and FFF count as an inserted USB device (mode true) and 000 as removed. USB
        // state is left alone when isWiiMNotMiniDevice or isMuzoMiniProject is true for the
        // project. Memory card replies have no such project check. This block does not end
        // processing, so the same reply still goes through the routing below.
        if (result.contains("AXX+USB+001") || result.contains("AXX+USB+FFF")) {
            if (!DeviceProperty.isWiiMNotMiniDevice(item.project) && !DeviceProperty.isMuzoMiniProject(item.project)) {
                item.usbResult = result;
                setUsbMode(true);
            }
        } else if (result.contains("AXX+MMC+001") || result.contains("AXX+MMC+FFF")) {
            item.tfResult = result;
            setTfMode(true);
        } else if (result.contains("AXX+USB+000")) {
            if (!DeviceProperty.isWiiMNotMiniDevice(item.project) && !DeviceProperty.isMuzoMiniProject(item.project)) {
                item.usbResult = result;
                setUsbMode(false);
            }
        } else if (result.contains("AXX+MMC+000")) {
            item.tfResult = result;
            setTfMode(false);
        }

        // featureFlag190 chooses between the per-project-group routing and the prefix checks in
        // the else branch; the two never both run for a reply.
        if (FeatureFlags.featureFlag190) {
            dispatchCommandStatus(item, result);
        } else {
            // The inner checks run in the order T, B, V, M, S, W, F. A reply such as
            // "MCU+PAS+BS..." therefore lands in the bass branch, and "MCU+PAS+SL..." in the
            // source branch. Replies that match one of these seven letters never reach the VIS, EQ
            // or IOT branches below.
            if (result.contains("MCU+PAS+B") || result.contains("MCU+PAS+T")
                    || result.contains("MCU+PAS+V") || result.contains("MCU+PAS+M") ||
                    result.contains("MCU+PAS+F") || result.contains("MCU+PAS+S") || result.contains("MCU+PAS+W")) {
                if (result.contains("MCU+PAS+T")){
                    MCUMessage message = new MCUMessage("MCU+PAS+T", parseTreble(result, 0));
                    message.setUuid(uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("MCU+PAS+B")){
                    MCUMessage message = new MCUMessage("MCU+PAS+B", parseBass(result, 0));
                    message.setUuid(uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("MCU+PAS+V")){
                    MCUMessage message = new MCUMessage("MCU+PAS+V", parseVolume(result, 0));
                    message.setUuid(uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("MCU+PAS+M")){
                    // The M value is also kept on the DeviceItem, so later readers see it without
                    // waiting for the event.
                    int value = parseValueAfterPrefix("MCU+PAS+M", result, 0);
                    MCUMessage message = new MCUMessage("MCU+PAS+M", value);
                    message.setUuid(uuid);
                    item.mValue = value;

                    EventBus.getDefault().post(message);

                } else if (result.contains("MCU+PAS+S")){
                    MCUMessage message = new MCUMessage("MCU+PAS+S", parseSource(result, 0));
                    message.setUuid(uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("MCU+PAS+W")){
                    // A W reply that cannot be parsed falls back to 2, and an F reply to 1. W and
                    // F share the same two preference keys per device, so only whichever was saved
                    // last is stored.
                    MCUMessage message = new MCUMessage("MCU+PAS+W", parseValueAfterPrefix("MCU+PAS+W", result, 2));
                    message.setUuid(uuid);
                    EventBus.getDefault().post(message);
                    DevMCUSharedPreferenceUtil.save(message);

                } else if (result.contains("MCU+PAS+F")){
                    MCUMessage message = new MCUMessage("MCU+PAS+F", parseValueAfterPrefix("MCU+PAS+F", result, 1));
                    message.setUuid(uuid);
                    EventBus.getDefault().post(message);
                    DevMCUSharedPreferenceUtil.save(message);
                }

            } else if (result.contains("AXX+VIS+")) {
                // Only these four VIS states are forwarded, each posted with its bare tag; any
                // other AXX+VIS+ reply posts nothing.
                if (result.contains("AXX+VIS+TTS")) {
                    BleAlexaMessage message = new BleAlexaMessage("AXX+VIS+TTS", uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("AXX+VIS+IDL")) {
                    BleAlexaMessage message = new BleAlexaMessage("AXX+VIS+IDL", uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("AXX+VIS+THK")) {
                    BleAlexaMessage message = new BleAlexaMessage("AXX+VIS+THK", uuid);
                    EventBus.getDefault().post(message);

                } else if (result.contains("AXX+VIS+LSN")) {
                    BleAlexaMessage message = new BleAlexaMessage("AXX+VIS+LSN", uuid);
                    EventBus.getDefault().post(message);

                }

            } else if (result.contains("MCU+PAS+EQ:")) {

                // Each EQ value is cached on the DeviceItem before its status is posted, so a
                // subscriber that reads the item gets the new value.
                if (result.contains("MCU+PAS+EQ:bass:")) {
                    int value = EqCommands.parseBass(result);
                    item.bassValue = value;

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+EQ:bass:", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                } else if (result.contains("MCU+PAS+EQ:treble:")) {
                    int value = EqCommands.parseTreble(result);
                    item.trebleVlue = value;

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+EQ:treble:", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                } else if (result.contains("MCU+PAS+EQ:enable:")) {
                    int value = EqCommands.parseEnable(result);
                    item.enableVlue = value;

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+EQ:enable:", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                } else if (result.contains("MCU+PAS+EQ:mode:")) {
                    int value = EqCommands.parseMode(result);
                    item.modeValue = value;

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+EQ:mode:", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                }

            } else if (result.contains("MCU+PAS+IOT" + IOT4NormalCommands.iotId)) {
                // device light status
                LightStatusMessage message = new LightStatusMessage();
                message.setDeviceId(uuid);
                message.parseMcuMessage(result);

            } else if (result.contains("MCU+PAS+")) {
                // Any other PAS reply is posted whole, unparsed, as a VifaCommandResponse.
                VifaCommandResponse response = new VifaCommandResponse(result);
                EventBus.getDefault().post(response);
            }
        }

    }

    /**
     * The condition passes for a project in any of the five ProjectUtils groups; for all other
     * projects this method posts nothing.
     */
    private void dispatchCommandStatus(DeviceItem item, String result) {
        if ((ProjectUtils.isGroupOneProject(item.project) || ProjectUtils.isGroupTwoProject(item.project)
                || ProjectUtils.isGroupThreeProject(item.project) || ProjectUtils.isGroupFourProject(item.project)
                || ProjectUtils.isGroupFiveProject(item.project)) || (ProjectUtils.isGroupOneProject(item.project) || ProjectUtils.isGroupTwoProject(item.project) || ProjectUtils.isGroupThreeProject(item.project) || ProjectUtils.isGroupFourProject(item.project) || ProjectUtils.isGroupFiveProject(item.project))
                || (ProjectUtils.isGroupOneProject(item.project) || ProjectUtils.isGroupTwoProject(item.project) || ProjectUtils.isGroupThreeProject(item.project) || ProjectUtils.isGroupFourProject(item.project)
                || ProjectUtils.isGroupFiveProject(item.project))) {

            // For group-three projects every reply, PAS or not, becomes an EQS status. The
            // AXX+EQS+ prefix is used when present, and otherwise the reply is parsed as MCU+EQS+.
            // The method returns before the PAS handling below.
            if (ProjectUtils.isGroupThreeProject(item.project)) {
                MCUCmdCallbackStatus status;
                if (result.contains("AXX+EQS+")) {
                    int value = EqCommands.parseEqsValue(result, "AXX+EQS+");
                    status = new MCUCmdCallbackStatus("AXX+EQS+", value);
                } else {
                    int value = EqCommands.parseEqsValue(result, "MCU+EQS+");
                    status = new MCUCmdCallbackStatus("MCU+EQS+", value);
                }

                status.setUuid(uuid);
                EventBus.getDefault().post(status);
                return;
            }

            // Replies without the PAS prefix, such as the USB and card results, post nothing for
            // the other groups.
            if (result.contains("MCU+PAS+")) {
                if (result.contains("MCU+PAS+S")) {

                    // indicator light
                    if (result.contains("MCU+PAS+SL")) {
                        int value;
                        String eqStatus = EqCommands.parseSwitchState(result, "MCU+PAS+SL");
                        // N maps to 1 and F to 0, and both update indicator_light. Any other state
                        // still posts 0 but leaves the DeviceItem unchanged.
                        if (TextUtils.equals(eqStatus, "N")) {
                            value = 1;
                            item.devStatus.indicator_light = 1;

                        } else if (TextUtils.equals(eqStatus, "F")) {
                            value = 0;
                            item.devStatus.indicator_light = 0;
                        } else {
                            value = 0;
                        }

                        MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+SL", value);
                        status.setUuid(uuid);
                        EventBus.getDefault().post(status);
                        return;
                    }


                    int value = EqCommands.parseSource(result);

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+S", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                } else if (result.contains("MCU+PAS+3D")) {
                    int value;
                    // The 3D switch posts 1 only for N and 0 for everything else; no DeviceItem
                    // field is updated.
                    String eqStatus = EqCommands.parseSwitchState(result, "MCU+PAS+3D");
                    if (TextUtils.equals(eqStatus, "N")) {
                        value = 1;
                    } else if (TextUtils.equals(eqStatus, "F")) {
                        value = 0;
                    } else {
                        value = 0;
                    }

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+3D", value);
                    status.setUuid(uuid);
                    EventBus.getDefault().post(status);
                } else if (result.contains("MCU+PAS+AT")) {
                    int value;
                    String eqStatus = EqCommands.parseSwitchState(result, "MCU+PAS+AT");
                    // This switch uses O for 1 and N for 0, unlike the N/F pairs of the other
                    // switches. Only those two states update eq_sync.
                    if (TextUtils.equals(eqStatus, "O")) {
                        value = 1;
                        item.devStatus.eq_sync = 1;

                    } else if (TextUtils.equals(eqStatus, "N")) {
                        value = 0;
                        item.devStatus.eq_sync = 0;

                    } else {
                        value = 0;
                    }

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+AT", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                } else if (result.contains("MCU+PAS+BS")) {
                    int value;
                    // The BS switch follows the same N/F mapping as 3D and updates no DeviceItem
                    // field.
                    String eqStatus = EqCommands.parseSwitchState(result, "MCU+PAS+BS");
                    if (TextUtils.equals(eqStatus, "N")) {
                        value = 1;
                    } else if (TextUtils.equals(eqStatus, "F")) {
                        value = 0;
                    } else {
                        value = 0;
                    }

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+BS", value);
                    status.setUuid(uuid);
                    EventBus.getDefault().post(status);
                } else {
                    // Every remaining PAS reply is reported under the generic "MCU+PAS+" tag, with
                    // the value from parsePassthroughValue.
                    int value = EqCommands.parsePassthroughValue(result);

                    MCUCmdCallbackStatus status = new MCUCmdCallbackStatus("MCU+PAS+", value);
                    status.setUuid(uuid);

                    EventBus.getDefault().post(status);
                }
            }
        }
    }

    /**
     * The prefix, every "&" and any leading '0' characters are removed before parsing. Example:
     * "MCU+PAS+B000&" leaves "", which returns 0 rather than defaultValue. A null reply or a
     * non-numeric remainder returns defaultValue.
     */
    private int parseBass(String result, int defaultValue) {
        if (result == null) {
            return defaultValue;
        }

        String bass = result.replace("MCU+PAS+B", "").replaceAll("&", "").replaceFirst("^0+", "");
        if (bass.length() == 0) {
            return 0;
        }

        try {
            int value = Integer.parseInt(bass);
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Uses the same stripping as parseBass with the T prefix. For example, "MCU+PAS+T-03&" leaves
     * "-03", which parses to -3 because the leading '-' stops zero stripping.
     */
    private int parseTreble(String result, int defaultValue) {
        if (result == null) {
            return defaultValue;
        }

        String treble = result.replace("MCU+PAS+T", "").replaceAll("&", "").replaceFirst("^0+", "");
        if (treble.length() == 0) {
            return 0;
        }

        try {
            int value = Integer.parseInt(treble);
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Uses the same stripping with the V prefix. For example, "MCU+PAS+V050&" becomes "50", which
     * returns 50.
     */
    private int parseVolume(String result, int defaultValue) {
        if (result == null) {
            return defaultValue;
        }

        String volume = result.replace("MCU+PAS+V", "").replaceAll("&", "").replaceFirst("^0+", "");
        if (volume.length() == 0) {
            return 0;
        }

        try {
            int value = Integer.parseInt(volume);
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * A generic form of the fixed-prefix parsers. defaultValue applies only to a null reply or a
     * non-numeric remainder; an all-zero payload returns 0. For example, "MCU+PAS+W000&" gives 0
     * even though its caller passes 2.
     */
    private int parseValueAfterPrefix(String prefix, String result, int defaultValue) {
        if (result == null) {
            return defaultValue;
        }

        String volume = result.replace(prefix, "").replaceAll("&", "").replaceFirst("^0+", "");
        if (volume.length() == 0) {
            return 0;
        }

        // A remainder outside the int range also throws here and returns defaultValue.
        try {
            int value = Integer.parseInt(volume);
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private int parseSource(String result, int defaultValue) {
        if (result == null) {
            return defaultValue;
        }

        // An SL reply that reaches this method leaves "L..." after stripping, which does not
        // parse, so it returns defaultValue.
        String source = result.replace("MCU+PAS+S", "").replaceAll("&", "").replaceFirst("^0+", "");
        if (source.length() == 0) {
            return 0;
        }

        try {
            int value = Integer.parseInt(source);
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    private void setUsbMode(boolean usbMode) {
        // The DeviceItem is looked up again by uuid, not taken from handleResult.
        DeviceItem item = DeviceManager.getInstance().getDeviceByUuid(uuid);

        DeviceItem wiimItem = WAApplication.instance.currentDevice;
        if (item != null && wiimItem != null) {
            // The menu is rebuilt and notified only when this device is the current one and its
            // USB state actually changes; the looked-up item is updated in every case where it
            // exists.
            if (item.uuid.equals(wiimItem.uuid)) {
                if (wiimItem.usbMode != usbMode) {
                    wiimItem.usbMode = usbMode;
                    MenuSlideManager.getInstance().updateMenuItems();
                    MenuSlideManager.getInstance().notifyMenuChanged();
                }
            }
            item.usbMode = usbMode;
        } else if (item != null) {
            item.usbMode = usbMode;
        }
    }

    private void setTfMode(boolean tfMode) {
        // Mirrors setUsbMode for the memory card flag: the menu refreshes only on a change for the
        // current device, and the looked-up item is always updated when it exists.
        DeviceItem item = DeviceManager.getInstance().getDeviceByUuid(uuid);
        DeviceItem wiimItem = WAApplication.instance.currentDevice;

        if (item != null && wiimItem != null) {
            if (item.uuid.equals(wiimItem.uuid)) {
                if (wiimItem.tfMode != tfMode) {
                    wiimItem.tfMode = tfMode;
                    MenuSlideManager.getInstance().updateMenuItems();
                    MenuSlideManager.getInstance().notifyMenuChanged();
                }
            }
            item.tfMode = tfMode;
        } else if (item != null) {
            item.tfMode = tfMode;
        }
    }
}
