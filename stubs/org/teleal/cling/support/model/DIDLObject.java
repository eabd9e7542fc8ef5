// Stands in for org.teleal.cling.support.model.DIDLObject of the Cling UPnP support library (minified
// members: i() the id, o() the title, u(id) and x(title) set them); hands on to jUPnP's
// org.jupnp.support.model.DIDLObject.
package org.teleal.cling.support.model;

public abstract class DIDLObject {

    /** A UPnP class ("object.container", "object.item.audioItem.musicTrack"); c() its text. */
    public static class Class extends org.jupnp.support.model.DIDLObject.Class {

        public Class(String value) {
            super(value);
        }

        public static Class of(org.jupnp.support.model.DIDLObject.Class c) {
            return c == null ? null : c instanceof Class ? (Class) c : new Class(c.getValue());
        }

        /** getValue */
        public String c() {
            return getValue();
        }
    }

    /** One property of an object (date, genre, artist...): b() its name, c() its value. */
    public static class Property {

        private final org.jupnp.support.model.DIDLObject.Property<?> jupnp;

        Property(org.jupnp.support.model.DIDLObject.Property<?> jupnp) {
            this.jupnp = jupnp;
        }

        /** getDescriptorName */
        public String b() {
            return jupnp.getDescriptorName();
        }

        /** getValue */
        public Object c() {
            return jupnp.getValue();
        }
    }

    protected final org.jupnp.support.model.DIDLObject jupnp;

    protected DIDLObject(org.jupnp.support.model.DIDLObject jupnp) {
        this.jupnp = jupnp;
    }

    public org.jupnp.support.model.DIDLObject toJupnp() {
        return jupnp;
    }

    /** getId */
    public String i() {
        return jupnp.getId();
    }

    /** getParentID */
    public String j() {
        return jupnp.getParentID();
    }

    /** getTitle */
    public String o() {
        return jupnp.getTitle();
    }

    /** setId */
    public DIDLObject u(String id) {
        jupnp.setId(id);
        return this;
    }

    /** setTitle */
    public DIDLObject x(String title) {
        jupnp.setTitle(title);
        return this;
    }

    /** getClazz */
    public Class d() {
        return Class.of(jupnp.getClazz());
    }

    /** getProperties */
    public java.util.List<Property> k() {
        java.util.List<Property> list = new java.util.ArrayList<>();
        for (org.jupnp.support.model.DIDLObject.Property<?> p : jupnp.getProperties()) {
            list.add(new Property(p));
        }
        return list;
    }

    /** getResources */
    public java.util.List<Res> n() {
        java.util.List<Res> list = new java.util.ArrayList<>();
        for (org.jupnp.support.model.Res r : jupnp.getResources()) {
            list.add(Res.of(r));
        }
        return list;
    }

    public String getCreator() {
        return jupnp.getCreator();
    }

    @Override
    public String toString() {
        return jupnp.getTitle();
    }
}
