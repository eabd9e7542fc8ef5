/*
 * Sends stereo-group enable and disable commands for a speaker's group id as device setting
 * queries, and folds HomePods sharing a group id into a single list entry. Responses return
 * through AirplayRepository.codeResponseCallback, which wraps the caller's ResultCallback.
 */
package com.galsaza.view.pagesdevcenter.airplay.internal;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevcenter.airplay.model.info.CodeResponse;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class HomePodHelper {

	public static void disableStereoGroup(DeviceItem device, SpeakerListResponse.SpeakerInfo speaker, AirplayRepository.ResultCallback<CodeResponse> callback) {
        DeviceSettingAction.getSettingValue(device,
                String.format("audio_cast:speaker_stereo_group_disable:%s", speaker.getGroupId()),
                AirplayRepository.codeResponseCallback(callback));
	}

    public static void enableStereoGroup(DeviceItem device, SpeakerListResponse.SpeakerInfo speaker, AirplayRepository.ResultCallback<CodeResponse> callback) {
        DeviceSettingAction.getSettingValue(device,
                String.format("audio_cast:speaker_stereo_group_enable:%s", speaker.getGroupId()),
                AirplayRepository.codeResponseCallback(callback));
    }

    public static boolean isHomePod(SpeakerListResponse.SpeakerInfo speaker) {
        return speaker != null && "HomePod".equals(speaker.getDevice());
    }

    /**
     * Non-HomePod speakers keep their order at the front, followed by one entry per group id in
     * the unspecified order of the map groupingBy builds. The sort puts the shortest name first in
     * each group, and that speaker is kept: "Den" and "Den Right" become one "Den" entry. When a
     * group has more than one member, the kept object's subtitle becomes "HomePod Stereo",
     * changing that element of the input list itself.
     */
    public static List<SpeakerListResponse.SpeakerInfo> groupHomePods(List<SpeakerListResponse.SpeakerInfo> all) {
        if (CommonUtils.isEmptyObject(all)) return all;
        Map<String, List<SpeakerListResponse.SpeakerInfo>> pairs = all
                .stream()
                .filter(HomePodHelper::isHomePod)
                // sort by name length
                .sorted(Comparator.comparingInt(x -> StringUtils2.lengthOrZero(x.getName())))
                .collect(Collectors.groupingBy(SpeakerListResponse.SpeakerInfo::getGroupId));

        List<SpeakerListResponse.SpeakerInfo> homePods = new ArrayList<>(pairs.keySet().size());
        pairs.values().forEach(x -> {
            SpeakerListResponse.SpeakerInfo info = x.get(0);

            if (ObjectUtils.sizeOf(x) > 1) {
                info.setSubTitle("HomePod Stereo");
            }

            homePods.add(info);
        });
        List<SpeakerListResponse.SpeakerInfo> ret = all.stream().filter(x -> !isHomePod(x)).collect(Collectors.toList());
        ret.addAll(homePods);
        return ret;
    }
}
