package com.galsaza.view.alarm.bean;

/**
 * One music source an alarm can play from. source is the key a click is dispatched on
 * ("PresetSongs", "TuneIn", "UPnPServer", "Aux in", ...); name is the text shown and icon the
 * name of its drawable. type groups the rows: 1 presets (or the media server at the top),
 * 2 online services, 3 the media server, 4 the line input.
 */
public class AlarmSourceItem {

    private String name = "";
    private int type;
    private String source = "";
    private String icon = "";

    public AlarmSourceItem() {
    }

    public AlarmSourceItem(String name, int type, String source) {
        this.name = name;
        this.type = type;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
