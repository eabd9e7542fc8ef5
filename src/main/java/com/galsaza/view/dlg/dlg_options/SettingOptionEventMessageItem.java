package com.galsaza.view.dlg.dlg_options;

/**
 * EventBus message that a device setting changed, so that open settings pages refresh. type says
 * what changed ("" for the device's name, "refresh iot light status",
 * "refresh_line-in_input_resolution", ...); modeType is the audio output or input it concerns
 * (RateBitSource's types) and message carries the new value (e.g. "rate:bitDepth").
 */
public class SettingOptionEventMessageItem {

    public String type = "";

    public int modeType;

    public Object message;
}
