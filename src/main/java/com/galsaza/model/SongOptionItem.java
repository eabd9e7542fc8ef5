package com.galsaza.model;

public class SongOptionItem {
}
