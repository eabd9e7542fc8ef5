package com.galsaza.model.qobuz.newrelease;

/** The album of a release detail page; qobuz_id is the album's id at Qobuz. */
public class NewReleaseDetailAlbumInfoItem extends QobuzNewReleasesItem {
    public String qobuz_id = "";
}
