package com.galsaza.model;

public class DlnaPlayerStatus {
}
