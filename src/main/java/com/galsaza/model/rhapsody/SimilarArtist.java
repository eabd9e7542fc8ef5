package com.galsaza.model.rhapsody;

import java.io.Serializable;
import java.util.List;

/** The artists Napster relates to an artist, by relation. */
public class SimilarArtist implements Serializable {
    public List<Artist> contemporaries;
    public List<Artist> followers;
    public List<Artist> influencers;
    public List<Artist> related;
}
