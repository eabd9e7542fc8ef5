package org.wireme.mediaserver.utils;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

import java.util.List;

/**
 * Reads what a media server's DIDL objects hold: the kind of a container (album, artist, genre),
 * a track's artist, album and album art, and the URL of its first resource.
 */
public final class DIDLContentScanner {

    /** The DIDL properties read by c() and getPropertyValue(). */
    public enum ENUMNASMEDIAINFOTYPE {
        ARTIST("artist"),
        ALBULM("album"),
        ALBUMARTURI("albumArtURI");

        final String property;

        ENUMNASMEDIAINFOTYPE(String property) {
            this.property = property;
        }
    }

    /** What a container lists, from its UPnP class; see a(). */
    public enum ContainerKind {ALBUM, ARTIST, GENRE, FOLDER, NONE}

    private DIDLContentScanner() {
    }

    private static String classOf(DIDLObject object) {
        if (object == null || object.d() == null || object.d().c() == null) {
            return "";
        }
        return object.d().c();
    }

    /** The kind of container (NONE for null). */
    public static ContainerKind a(Container container) {
        if (container == null) {
            return ContainerKind.NONE;
        }
        if (e(container)) {
            return ContainerKind.ALBUM;
        }
        if (f(container)) {
            return ContainerKind.ARTIST;
        }
        if (g(container)) {
            return ContainerKind.GENRE;
        }
        return ContainerKind.FOLDER;
    }

    /** object.container.album... (musicAlbum, photoAlbum). */
    public static boolean e(Container container) {
        return classOf(container).startsWith("object.container.album");
    }

    /** object.container.person... (musicArtist). */
    public static boolean f(Container container) {
        return classOf(container).startsWith("object.container.person");
    }

    /** object.container.genre... (musicGenre). */
    public static boolean g(Container container) {
        return classOf(container).startsWith("object.container.genre");
    }

    public static boolean isAlbum(Container container) {
        return e(container);
    }

    public static boolean isArtist(Container container) {
        return f(container);
    }

    public static boolean isGenre(Container container) {
        return g(container);
    }

    /** The value of the property type names ("" when absent); an artist falls back to the creator. */
    public static String c(DIDLObject object, ENUMNASMEDIAINFOTYPE type) {
        if (object == null || type == null) {
            return "";
        }
        for (DIDLObject.Property property : object.k()) {
            if (type.property.equals(property.b()) && property.c() != null) {
                String value = String.valueOf(property.c());
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        if (type == ENUMNASMEDIAINFOTYPE.ARTIST && object.getCreator() != null) {
            return object.getCreator();
        }
        return "";
    }

    public static String getPropertyValue(DIDLObject object, ENUMNASMEDIAINFOTYPE type) {
        return c(object, type);
    }

    public static String getAlbumArtUri(DIDLObject object) {
        return c(object, ENUMNASMEDIAINFOTYPE.ALBUMARTURI);
    }

    /** The URL of the item's first resource, "" when it has none. */
    public static String d(Item item) {
        if (item == null) {
            return "";
        }
        List<Res> resources = item.n();
        if (resources == null || resources.isEmpty() || resources.get(0).getValue() == null) {
            return "";
        }
        return resources.get(0).getValue();
    }

    public static String getResourceUrl(Item item) {
        return d(item);
    }
}
