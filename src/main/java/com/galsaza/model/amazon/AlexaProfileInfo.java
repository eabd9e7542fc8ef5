package com.galsaza.model.amazon;

public class AlexaProfileInfo {
}
