package com.galsaza.model.deezer;

import java.io.Serializable;
import java.util.List;

/** The children of a Deezer folder entry, one page at a time. */
public class DeezerContent implements Serializable {

    public List<DeezerEntry> entries;
    public Pagination pagination;
    public Collection collection;

    /** How the service pages the folder: how many entries a request returns. */
    public static class Collection implements Serializable {
        public int limit;
        public int offset;
        public int total;
    }

    public static class Pagination implements Serializable {
        /** The url of the next page; blank on the last page. */
        public String next;
        public int total;
    }
}
