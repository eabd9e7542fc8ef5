package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * What plays an item: its path (self), whether it is explicit, and its track definition reference.
 */
public class PlayableItem {
    private String self;
    private boolean explicit;
    private String trackDefinition;

    public String getSelf() {
        return self;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public String getTrackDefinition() {
        return trackDefinition;
    }
}
