package com.galsaza.model.newiheartradio;

public class IHeartRadioResult {
}
