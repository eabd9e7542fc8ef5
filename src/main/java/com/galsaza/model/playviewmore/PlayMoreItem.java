package com.galsaza.model.playviewmore;

public class PlayMoreItem {
}
