package com.galsaza.model;

public class MyMusicBarItem {
}
