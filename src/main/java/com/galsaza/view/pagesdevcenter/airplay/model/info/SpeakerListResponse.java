package com.galsaza.view.pagesdevcenter.airplay.model.info;

import java.util.List;

/**
 * Reply of audio_cast:get_speaker_list: the AirPlay and DLNA speakers the device can cast to.
 */
public class SpeakerListResponse {
    private List<SpeakerInfo> speakerList;

    public List<SpeakerInfo> getSpeakerList() {
        return speakerList;
    }

    public void setSpeakerList(List<SpeakerInfo> speakerList) {
        this.speakerList = speakerList;
    }

    public boolean isNotEmpty() {
        return speakerList != null && !speakerList.isEmpty();
    }

    /**
     * One speaker: id, name, its casting type ("airplay", "dlna"), device model ("HomePod" for
     * HomePods, which pair into stereo groups by groupId), whether the device casts to it, and
     * its volume.
     */
    public static class SpeakerInfo {
        private String id = "";
        private String name = "";
        private String type = "";
        private String device = "";
        private String groupId = "";
        private String subTitle = "";
        private boolean selected;
        private int volume;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public String getDevice() {
            return device;
        }

        public String getGroupId() {
            return groupId == null ? "" : groupId;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getVolume() {
            return volume;
        }
    }
}
