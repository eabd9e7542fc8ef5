package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.model;

/**
 * A name offered for a speaker in the rename dialog; the current name is the one selected.
 */
public class NameOption {
    private final String name;
    private boolean selected;

    public NameOption(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
