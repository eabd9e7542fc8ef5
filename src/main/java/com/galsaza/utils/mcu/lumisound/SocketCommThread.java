package com.galsaza.utils.mcu.lumisound;
public class SocketCommThread {
}
