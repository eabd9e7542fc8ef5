package com.galsaza.model;

public class DataFragInfo {
}
