package com.galsaza.utils.mcu.jabees;
public class MCUJabeesCommandStatus {
}
