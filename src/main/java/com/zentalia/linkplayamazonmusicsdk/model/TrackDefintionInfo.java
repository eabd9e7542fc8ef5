/*
 * Read-only holder for one track of an Amazon Music answer. The plain fields give identity and
 * length, and the nested beans group the image, the audio to stream, the album, the artist and the
 * rating. With no setters or constructor, every value comes from code that writes private fields
 * directly; otherwise strings and beans stay null, duration stays 0 and the explicit flag stays
 * false.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.Map;

/**
 * A track of an Amazon Music answer: title, tag (id), length, explicit flag, artist, album, image,
 * rating, the audio to play, and the reference of an error report.
 */
public class TrackDefintionInfo {
    private String trackTag;
    private String title;
    private long duration;
    private ImageBean image;
    private AudioBean audio;
    private AlbumBean album;
    private ArtistBean artist;
    private TrackRatingBean trackRating;
    /**
     * A reference to an error report held elsewhere, not the report's text; a null means no report
     * is referenced.
     */
    private String error;

    public String getTrackTag() {
        return trackTag;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public ImageBean getImage() {
        return image;
    }

    public AudioBean getAudio() {
        return audio;
    }

    public AlbumBean getAlbum() {
        return album;
    }

    public ArtistBean getArtist() {
        return artist;
    }

    public TrackRatingBean getTrackRating() {
        return trackRating;
    }

    public String getError() {
        return error;
    }
    /**
     * The field is named isExplicit, so its getter is getIsExplicit.
     */
    private boolean isExplicit;

    public boolean getIsExplicit() {
        return isExplicit;
    }

    public static class ImageBean {
        private String uri;

        public String getUri() {
            return uri;
        }
    }

    public static class AlbumBean {
        private String name;
        private String asin;

        public String getName() {
            return name;
        }

        public String getAsin() {
            return asin;
        }
    }

    public static class ArtistBean {
        private String name;
        private String asin;
        private String uri;

        public String getName() {
            return name;
        }

        public String getAsin() {
            return asin;
        }

        public String getUri() {
            return uri;
        }
    }

    public static class AudioBean {
        /**
         * headers is a map of request headers to send with the uri; expires is kept as a string.
         */
        private String uri;
        private String expires;
        private Map<String, String> headers;

        public String getUri() {
            return uri;
        }

        public String getExpires() {
            return expires;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }

    /**
     * thumbRating and ratingURI match the AmazonPlayItem fields of the same names, so they can be
     * copied across as they are.
     */
    public static class TrackRatingBean {
        private String thumbRating;
        private String ratingURI;

        public String getThumbRating() {
            return thumbRating;
        }

        public String getRatingURI() {
            return ratingURI;
        }
    }
}
