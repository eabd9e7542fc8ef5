package com.galsaza.model.localmusic;

public class LocalMusicAlbumInfo {
}
