package com.galsaza.model.changelog;

import java.util.List;
import java.util.Map;

/**
 * A firmware's change log as the update server returns it: the change log and the notes, each a
 * list of maps from language-country ("en-US") to text.
 */
public class RootResultItem {

    private List<Map<String, String>> changelog;
    private List<Map<String, String>> note;

    public List<Map<String, String>> getChangelog() {
        return changelog;
    }

    public List<Map<String, String>> getNote() {
        return note;
    }
}
