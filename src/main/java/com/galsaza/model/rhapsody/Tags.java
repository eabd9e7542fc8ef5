package com.galsaza.model.rhapsody;

public class Tags {
}
