package com.galsaza.model.qobuz.playlist;

public class PlaylistDetailItem {
}
