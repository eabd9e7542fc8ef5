package com.galsaza.model.rhapsody;

public class Tracks {
}
