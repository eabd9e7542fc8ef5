package com.galsaza.model.multidev;

/**
 * Posted on the EventBus when a master's slave list changed; the group volume dialog then
 * compares its members with the current slaves.
 */
public class GroupVolumeEventItem {

    private String masterUuid;

    public GroupVolumeEventItem(String masterUuid) {
        this.masterUuid = masterUuid;
    }
}
