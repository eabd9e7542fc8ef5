package com.galsaza.model;

public class ApScanItem {
}
