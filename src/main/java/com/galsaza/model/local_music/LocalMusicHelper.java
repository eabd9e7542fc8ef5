package com.galsaza.model.local_music;

public class LocalMusicHelper {
}
