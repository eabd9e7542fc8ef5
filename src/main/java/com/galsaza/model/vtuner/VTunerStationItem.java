package com.galsaza.model.vtuner;

public class VTunerStationItem {
}
