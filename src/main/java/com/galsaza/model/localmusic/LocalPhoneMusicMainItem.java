package com.galsaza.model.localmusic;

public class LocalPhoneMusicMainItem {
}
