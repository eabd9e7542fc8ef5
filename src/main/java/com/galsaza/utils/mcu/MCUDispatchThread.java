package com.galsaza.utils.mcu;
public class MCUDispatchThread {
}
