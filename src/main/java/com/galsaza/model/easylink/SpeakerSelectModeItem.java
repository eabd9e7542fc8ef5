package com.galsaza.model.easylink;

public class SpeakerSelectModeItem {
}
