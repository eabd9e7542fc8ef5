package com.galsaza.model.rightfrag_obervable;

/**
 * A change of one device that {@link MessageObservable} hands on: the device's uuid and what
 * changed (a sign such as "update atmos", a remaining time, the device itself ...).
 */
public class MessageDataItem {
    public String strDevUUID = "";
    public Object obj;
}
