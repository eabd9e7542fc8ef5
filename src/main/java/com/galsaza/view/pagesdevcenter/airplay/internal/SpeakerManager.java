/*
 * Holds the speaker list as a lazily created singleton and builds SpeakerItem rows from it by type
 * filter. setSpeakers replaces the list and updateSpeaker swaps one entry in place; both notify
 * the registered listener through CommonUtils.runOnBackground. Rows come flat, one per speaker, or
 * grouped, where all selected speakers share one row ahead of the unselected ones.
 */
package com.galsaza.view.pagesdevcenter.airplay.internal;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevcenter.airplay.entity.speaker.SpeakerItem;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class SpeakerManager {
    private List<SpeakerListResponse.SpeakerInfo> speakers;
    private AirplayRepository.SpeakerChangeListener listener;

    /**
     * The first selected speaker heads the shared row and later selected ones join it; unselected
     * speakers follow one per row. For A (selected), B, C (selected) the rows are "A + C", then
     * "B". No matching speaker gives null, not an empty list.
     */
    private ArrayList<SpeakerItem> buildGroupedItems(String filter) {
        Optional<SpeakerItem> multiRoomTitle = Optional.empty();
        List<SpeakerListResponse.SpeakerInfo> infos = filterSpeakers(filter);
        if (CommonUtils.isEmptyObject(infos)) {
            return null;
        }
        ArrayList<SpeakerItem> ret = new ArrayList<>(5);
        for (SpeakerListResponse.SpeakerInfo info : infos) {
            if (info.isSelected()) {
                if (!multiRoomTitle.isPresent()) {
                    multiRoomTitle = Optional.of(new SpeakerItem(info));
                    ret.add(multiRoomTitle.get());
                } else {
                    multiRoomTitle.get().addSpeaker(info);
                }
            }
        }
        for (SpeakerListResponse.SpeakerInfo info : infos) {
            if (!info.isSelected()) {
                ret.add(new SpeakerItem(info));
            }
        }

        return ret;
    }

    private ArrayList<SpeakerItem> buildItems(String filter) {
        List<SpeakerListResponse.SpeakerInfo> infos = filterSpeakers(filter);
        if (CommonUtils.isEmptyObject(infos)) {
            return null;
        }
        ArrayList<SpeakerItem> ret = new ArrayList<>(5);
        for (SpeakerListResponse.SpeakerInfo info : infos) {
            ret.add(new SpeakerItem(info));
        }
        return ret;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the instance exactly once.
     */
    static class InstanceHolder {
        private static final SpeakerManager instance = new SpeakerManager();
    }

    public static SpeakerManager getInstance() {
        return InstanceHolder.instance;
    }

    private SpeakerManager() {
    }

    /**
     * A speaker matches when its type contains the filter, ignoring case, so filter "air" matches
     * type "AirPlay". No speakers or an empty filter give an empty result.
     */
    private List<SpeakerListResponse.SpeakerInfo> filterSpeakers(String filter) {
        if (CommonUtils.isEmptyObject(speakers) || CommonUtils.isEmptyObject(filter)) {
            return Collections.EMPTY_LIST;
        }
        String trimmed = filter.toLowerCase();
        return speakers.stream().filter(x -> x.getType().toLowerCase().contains(trimmed)).collect(Collectors.toList());
    }

    private void notifyListener() {
        // Read into a local once so the null check and the call use the same listener even if
        // setListener runs in between.
        AirplayRepository.SpeakerChangeListener current = listener;
        if (current == null) return;
        current.onChanged();
    }

    private void notifyIfListening() {
        // No task is scheduled without a listener; notifyListener checks again when it runs.
        if (listener == null) return;
        CommonUtils.runOnBackground(this::notifyListener);
    }

    public ArrayList<SpeakerItem> getItems(String filter, boolean group) {
        return group ? buildGroupedItems(filter) : buildItems(filter);
    }

    public List<SpeakerItem> getSelectedItems(String speakerType) {
        List<SpeakerListResponse.SpeakerInfo> all = filterSpeakers(speakerType);
        if (CommonUtils.isEmptyObject(all)) {
            return Collections.emptyList();
        }
        return all.stream()
            .filter(SpeakerListResponse.SpeakerInfo::isSelected)
            .map(SpeakerItem::new)
            .collect(Collectors.toList());
    }

    /**
     * Returns null when the filter matches nothing, and an empty string when there are matches but
     * none is selected.
     */
    public String getSelectedNames(String speakerType) {
        List<SpeakerListResponse.SpeakerInfo> all = filterSpeakers(speakerType);
        if (CommonUtils.isEmptyObject(all)) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        boolean initial = true;
        for (SpeakerListResponse.SpeakerInfo info : all) {
            if (!info.isSelected())
                continue;

            if (!initial) {
                ret.append(" + ");
            } else {
                initial = false;
            }

            ret.append(info.getName());
        }

        return ret.toString();
    }

    public void setListener(AirplayRepository.SpeakerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, so updateSpeaker later changes the caller's list.
     */
    public void setSpeakers(List<SpeakerListResponse.SpeakerInfo> list) {
        speakers = list;
        notifyIfListening();
    }

    public void updateSpeaker(SpeakerListResponse.SpeakerInfo update) {
        if (update == null) {
            return;
        }

        if (speakers == null) {
            return;
        }

        // Only the first speaker with the same id is replaced; the break also stops iterating over
        // the list right after it was changed.
        for (SpeakerListResponse.SpeakerInfo speaker : speakers) {
            if (!update.getId().equals(speaker.getId())) {
                continue;
            }

            // if we found speaker to update, then get new data from update
            // keep original position
            int index = speakers.indexOf(speaker);
            // remove old entry
            speakers.remove(speaker);
            // put back in
            speakers.add(index, update);

            notifyIfListening();
            break;
        }
    }
}
