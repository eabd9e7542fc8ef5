package com.galsaza.model.newiheartradio.model;

public class IHeartRadioAlbumInfo {
}
