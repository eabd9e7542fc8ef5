package com.galsaza.model;

public class DeviceNetStatusChecker {
}
