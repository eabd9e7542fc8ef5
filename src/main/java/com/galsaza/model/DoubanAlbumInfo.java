package com.galsaza.model;

public class DoubanAlbumInfo {
}
