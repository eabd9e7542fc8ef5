/*
 * Read-only holder for one item of an Amazon Music browse node: label, subtitle, content encoding,
 * image, and the artist and album as name plus asin. playable and navigationNodeSummary are
 * strings that refer to other records, not nested objects, so resolving them is left to the
 * caller.
 */
package com.zentalia.linkplayamazonmusicsdk.model;

/**
 * One item of a browse node: label, subtitle, image, and references to what plays it and to the
 * node it opens.
 */
public class ItemDescriptionItem {
    /**
     * No field has a setter, so only code that writes private fields directly, such as a
     * reflection-based JSON parser, can fill them; unfilled fields stay null.
     */
    private String itemLabel;
    private String subtitle;
    private String contentEncoding;
    private ImageBean image;
    private String playable;
    private String navigationNodeSummary;
    private ArtistBean artist;
    private AlbumBean album;

    public String getItemLabel() {
        return itemLabel;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public ImageBean getImage() {
        return image;
    }

    public String getPlayable() {
        return playable;
    }

    public String getNavigationNodeSummary() {
        return navigationNodeSummary;
    }

    public ArtistBean getArtist() {
        return artist;
    }

    public AlbumBean getAlbum() {
        return album;
    }

    /**
     * This ImageBean is its own type, distinct from the ImageBean classes nested in the other
     * model classes, even though each holds only a uri.
     */
    public static class ImageBean {
        private String uri;

        public String getUri() {
            return uri;
        }
    }

    public static class ArtistBean {
        private String name;
        private String asin;

        public String getName() {
            return name;
        }

        public String getAsin() {
            return asin;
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
}
