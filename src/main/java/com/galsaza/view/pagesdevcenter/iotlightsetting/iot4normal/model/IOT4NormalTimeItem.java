package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

/**
 * A switch row of the light's timer list: title, description and whether it is on.
 */
public class IOT4NormalTimeItem extends IOT4NormalTimeLightSwitchItem {
    private String title = "";
    private String description = "";
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
