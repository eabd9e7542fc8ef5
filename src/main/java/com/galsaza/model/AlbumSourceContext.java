package com.galsaza.model;

public class AlbumSourceContext {
}
