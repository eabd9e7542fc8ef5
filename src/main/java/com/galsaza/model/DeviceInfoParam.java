package com.galsaza.model;

public class DeviceInfoParam {
}
