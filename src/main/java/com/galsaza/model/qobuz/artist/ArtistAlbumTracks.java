package com.galsaza.model.qobuz.artist;

public class ArtistAlbumTracks {
}
