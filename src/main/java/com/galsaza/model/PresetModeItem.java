package com.galsaza.model;

public class PresetModeItem {
}
