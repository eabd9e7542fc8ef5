/*
 * Record of one device held in public fields; brand, hw and quality start as empty strings, and
 * key starts at -1.
 */
package com.galsaza.model;

public class DeviceEntry {

    public String url;

    public String name;

    public String brand ="";

    public String hw ="";

    public String quality ="";

    public boolean active =false;

    public boolean removable = true; //是否可以删除

    public int iconId = -1; //预设图标ID

    public int counts = 0;
    public int key = -1;
}
