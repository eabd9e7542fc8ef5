package com.galsaza.view.pagesdevcenter.audioinput.digitalfilter.data.model;

/**
 * One digital filter the speaker offers: its display name and the value sent to select it.
 */
public class DigitalFilterModel {
    public String name = "";
    public int value;
}
