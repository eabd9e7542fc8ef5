package com.galsaza.model.spotify;

public class SpotifyAlbumInfo {
}
