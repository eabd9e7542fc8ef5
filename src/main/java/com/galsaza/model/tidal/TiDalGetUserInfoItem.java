package com.galsaza.model.tidal;

public class TiDalGetUserInfoItem {
}
