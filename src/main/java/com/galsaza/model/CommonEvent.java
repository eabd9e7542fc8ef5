package com.galsaza.model;

public class CommonEvent {
}
