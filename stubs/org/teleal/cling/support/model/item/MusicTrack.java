// Stands in for org.teleal.cling.support.model.item.MusicTrack of the Cling UPnP support library
// (minified members: D() the track number, z() the album); hands on to jUPnP's MusicTrack.
package org.teleal.cling.support.model.item;

public class MusicTrack extends Item {

    public MusicTrack() {
        this(new org.jupnp.support.model.item.MusicTrack());
    }

    public MusicTrack(String id, String parentID, String title, String creator, String album,
                      org.teleal.cling.support.model.PersonWithRole artist,
                      org.teleal.cling.support.model.Res... resources) {
        this(new org.jupnp.support.model.item.MusicTrack(id, parentID, title, creator, album, artist, resources));
    }

    public MusicTrack(org.jupnp.support.model.item.MusicTrack jupnp) {
        super(jupnp);
    }

    @Override
    public org.jupnp.support.model.item.MusicTrack toJupnp() {
        return (org.jupnp.support.model.item.MusicTrack) jupnp;
    }

    /** getOriginalTrackNumber; 0 when the server gives none. */
    public Integer D() {
        Integer n = toJupnp().getOriginalTrackNumber();
        return n == null ? 0 : n;
    }

    /** getAlbum */
    public String z() {
        return toJupnp().getAlbum();
    }
}
