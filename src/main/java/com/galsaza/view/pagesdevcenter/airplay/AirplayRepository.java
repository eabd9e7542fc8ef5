/*
 * Static entry points for casting a device's audio to AirPlay and DLNA speakers. Speaker actions
 * are sent as colon-separated "audio_cast:..." commands through DeviceSettingAction, and their
 * JSON replies are parsed and handed to a ResultCallback. Enabling and disabling a HomePod goes
 * through HomePodHelper instead. requestSpeakerList stores the grouped list in the SpeakerManager
 * singleton, and the item, selection and name getters read from that same singleton. DLNA scanning
 * is started and stopped through DlnaSpeakerScanner, and AirplayStrings holds the localized texts
 * that the casting screens show.
 */
package com.galsaza.view.pagesdevcenter.airplay;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.galsaza.action.DeviceFirmwareApi;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.entity.speaker.SpeakerItem;
import com.galsaza.view.pagesdevcenter.airplay.internal.DlnaSpeakerScanner;
import com.galsaza.view.pagesdevcenter.airplay.internal.HomePodHelper;
import com.galsaza.view.pagesdevcenter.airplay.internal.SpeakerManager;
import com.galsaza.view.pagesdevcenter.airplay.model.info.CodeResponse;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import config.strings.LocalizedStrings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投屏相关接口
 */
public class AirplayRepository {
    /**
     * Receives either the parsed reply or an error message, which may be an exception message or
     * the raw reply text when parsing fails.
     */
    public interface ResultCallback<T> {
        void onSuccess(T response);
        void onError(String message);
    }

    /**
     * The texts are static finals, so each is resolved once when this class is initialized and
     * does not change afterwards. The AirPlay entries use a lookup key with an English fallback,
     * while the DLNA entries translate their English text directly.
     */
    public static class AirplayStrings {
        public static final String positiveLabel = LocalizedStrings.positiveLabel;
        public static final String negativeLabel = LocalizedStrings.negativeLabel;
        public static final String neutralLabel = LocalizedStrings.neutralLabel;
        public static final String dismissLabel = LocalizedStrings.dismissLabel;

        // AirPlay
        public static final String airplayOutTitle = LocalizedStrings.translateKey("NewDeviceList_AirPlay_Receiver", "AirPlay Out");
        public static final String airplayCastMessage = LocalizedStrings.translateKey(
                "NewDeviceList_Cast_audio_from____to_HomePod__Sonos__and_other_AirPlay_or_AirPlay_2_enabled_speakers_",
                "Cast audio from %S to HomePod and other AirPlay-enabled speakers.");
        public static final String airplaySpeakersLabel = LocalizedStrings.translateKey(
                "NewDeviceList_AirPlay_or_AirPlay_2_Speakers", "AirPlay-enabled Speakers");

        // AirPlay 密码
        public static final String airplayPasswordTitle = LocalizedStrings.translateKey("NewDeviceList_AirPlay_Password", "AirPlay Password");
        public static final String airplayPasswordPrompt = LocalizedStrings.translateKey("NewDeviceList_Enter_the_password_for_______",
                "Enter the password for \\\"%s\\\"");

        // DLNA
        public static final String dlnaReceiverTitle = LocalizedStrings.translate("DLNA Receiver");
        public static final String dlnaCastMessage = LocalizedStrings.translate("Cast audio from %s to DLNA enabled speakers.");
        public static final String dlnaSpeakersLabel = LocalizedStrings.translate("DLNA Speakers");
        public static final String defaultSpeakerNames = LocalizedStrings.translate("None");
        public static final String dialogButtonText = LocalizedStrings.translate("Done");
        /**
         * These are aliases of the shared positive and negative button labels.
         */
        public static final String confirm = positiveLabel;
        public static final String cancel = negativeLabel;

    }


    /**
     * Only one listener is passed to SpeakerManager per call to setSpeakerChangeListener.
     */
    public interface SpeakerChangeListener {
        void onChanged();
    }

    /**
     * Reads the cached items without reloading, so it reflects only what SpeakerManager already
     * holds.
     */
    public static boolean hasSpeakers(String whichCasting) {
        return CommonUtils.isNotEmptyObject(getSpeakerItems(whichCasting, false));
    }

    /**
     * With a null callback, the reply is ignored entirely. The try block also covers the caller's
     * own onSuccess, so a parse failure, or an exception thrown inside the caller's onSuccess,
     * reaches onError with the raw reply text as the message.
     */
    public static DeviceSettingAction.SimpleCallback codeResponseCallback(ResultCallback<CodeResponse> callback) {
        return new DeviceSettingAction.SimpleCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        callback.onSuccess(new Gson().fromJson(responseString, CodeResponse.class));
                    } catch (Exception exception) {
                        onFailure(new Throwable(responseString));
                    }
                }
            }
        };
    }


    /**
     * For a speaker with id "abc" that is not a HomePod, this sends
     * "audio_cast:speaker_disable:abc"; HomePods are handled by HomePodHelper as a stereo group.
     */
    public static void disableSpeaker(DeviceItem deviceItem, SpeakerListResponse.SpeakerInfo speakerInfo, ResultCallback<CodeResponse> callback) {
        if (HomePodHelper.isHomePod(speakerInfo)) {
            HomePodHelper.disableStereoGroup(deviceItem, speakerInfo, callback);
        } else {
            DeviceSettingAction.getSettingValue(deviceItem, String.format("audio_cast:speaker_disable:%s", speakerInfo.getId()), codeResponseCallback(callback));
        }
    }

    /**
     * The enable counterpart of disableSpeaker, for example "audio_cast:speaker_enable:abc", with
     * the same HomePod branch.
     */
    public static void enableSpeaker(DeviceItem deviceItem, SpeakerListResponse.SpeakerInfo speakerInfo, ResultCallback<CodeResponse> callback) {
        if (HomePodHelper.isHomePod(speakerInfo)) {
            HomePodHelper.enableStereoGroup(deviceItem, speakerInfo, callback);
        } else {
            DeviceSettingAction.getSettingValue(deviceItem, String.format("audio_cast:speaker_enable:%s", speakerInfo.getId()), codeResponseCallback(callback));
        }
    }

    /**
     * The reload flag is passed straight to SpeakerManager; AirplayFragment passes true after a
     * successful list request.
     */
    public static ArrayList<SpeakerItem> getSpeakerItems(String whichCasting, boolean reload) {
        return SpeakerManager.getInstance().getItems(whichCasting, reload);
    }

    public static List<SpeakerItem> listSpeakers(String whichCasting) {
        return SpeakerManager.getInstance().getSelectedItems(whichCasting);
    }

    public static String getAirplayName(String whichCasting) {
        return SpeakerManager.getInstance().getSelectedNames(whichCasting);
    }

    public static boolean isAirplaySupported(JSONObject data) throws JSONException {
        // A missing "airplay" key gives false instead of throwing; only a value whose string form
        // is exactly "1" counts as supported.
        return data.has("airplay") && "1".equals(data.getString("airplay"));
    }

    public static void scanSpeakers(DeviceItem deviceItem, HttpCallback<Boolean> callback) {
        DeviceFirmwareApi.requestOneZero(deviceItem, "audio_cast:scan_speaker", callback);
    }

    /**
     * When the callback is null, the reply is neither parsed nor stored. Otherwise the reply is
     * parsed, HomePods are grouped, and the list is stored in SpeakerManager before onSuccess
     * runs, which is the order AirplayFragment relies on. A failure at any of these steps, or
     * inside onSuccess, is reported through onError with the raw reply.
     */
    public static void requestSpeakerList(DeviceItem deviceItem, ResultCallback<SpeakerListResponse> callback) {
        DeviceSettingAction.getSettingValue(deviceItem, "audio_cast:get_speaker_list", new DeviceSettingAction.SimpleCallback() {
            @Override
            public void onFailure(Throwable t) {
                if (callback != null) {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (callback != null) {
                    try {
                        SpeakerListResponse response = JsonDeserializer.fromJson(responseString, SpeakerListResponse.class);
                        response.setSpeakerList(HomePodHelper.groupHomePods(response.getSpeakerList()));
                        SpeakerManager.getInstance().setSpeakers(response.getSpeakerList());
                        callback.onSuccess(response);
                    } catch (Exception exception) {
                        onFailure(new Throwable(responseString));
                    }
                }
            }
        });
    }

    /**
     * Both the id and the password are placed into the command unchanged, for example
     * "audio_cast:speaker_set_password:abc:secret".
     */
    public static void setSpeakerPassword(DeviceItem deviceItem, String speakerId, String password, ResultCallback<CodeResponse> callback) {
        DeviceSettingAction.getSettingValue(deviceItem, String.format("audio_cast:speaker_set_password:%s:%s", speakerId, password), codeResponseCallback(callback));
    }

    public static void setSpeakerChangeListener(SpeakerChangeListener listener) {
        SpeakerManager.getInstance().setListener(listener);
    }

    /**
     * The volume is formatted with the default locale through %d, so id "abc" with volume 30 gives
     * "audio_cast:speaker_set_volume:abc:30".
     */
    @SuppressLint("DefaultLocale")
    public static void setSpeakerVolume(DeviceItem deviceItem, String speakerId, int volume, ResultCallback<CodeResponse> callback) {
        DeviceSettingAction.getSettingValue(deviceItem, String.format("audio_cast:speaker_set_volume:%s:%d", speakerId, volume), codeResponseCallback(callback));
    }

    public static void startScan(DeviceItem deviceItem) {
        DlnaSpeakerScanner.start(deviceItem);
    }

    public static void stopScan() {
        DlnaSpeakerScanner.stop();
    }

    /**
     * Hands the info to SpeakerManager.updateSpeaker; no command is sent to the device.
     */
    public static void removeSpeaker(SpeakerListResponse.SpeakerInfo info) {
        SpeakerManager.getInstance().updateSpeaker(info);
    }
}
