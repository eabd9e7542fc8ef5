package com.galsaza.model.albuminfo;

public class AlbumInfoManager {
}
