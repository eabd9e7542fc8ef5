package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.List;

/**
 * A chunk of a track list (search results, a library list): title, image and the track
 * instance references.
 */
public class TrackContainerChunkDescriptionItem {
    private String title;
    private ImageBean image;
    private List<String> trackInstances;

    public String getTitle() {
        return title;
    }

    public ImageBean getImage() {
        return image;
    }

    public List<String> getTrackInstances() {
        return trackInstances;
    }

    public static class ImageBean {
        private String uri;

        public String getUri() {
            return uri;
        }
    }
}
