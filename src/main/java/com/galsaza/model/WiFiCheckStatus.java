package com.galsaza.model;

public class WiFiCheckStatus {
}
