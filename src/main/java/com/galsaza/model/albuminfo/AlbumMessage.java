package com.galsaza.model.albuminfo;

public class AlbumMessage {
}
