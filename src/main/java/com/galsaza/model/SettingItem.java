package com.galsaza.model;

public class SettingItem {
}
