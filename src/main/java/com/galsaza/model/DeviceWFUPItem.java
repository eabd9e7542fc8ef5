package com.galsaza.model;

public class DeviceWFUPItem {
}
