package com.galsaza.model.playviewmore;

public class PlayMoreCurrentQueue {
}
