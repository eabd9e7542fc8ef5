package com.galsaza.model.qingting;

public class TrackItem {
}
