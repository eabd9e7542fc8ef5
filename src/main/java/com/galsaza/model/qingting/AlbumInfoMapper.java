package com.galsaza.model.qingting;

public class AlbumInfoMapper {
}
