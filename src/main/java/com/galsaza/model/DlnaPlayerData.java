package com.galsaza.model;

public class DlnaPlayerData {
}
