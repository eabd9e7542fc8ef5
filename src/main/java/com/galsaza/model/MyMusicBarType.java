package com.galsaza.model;

public class MyMusicBarType {
}
