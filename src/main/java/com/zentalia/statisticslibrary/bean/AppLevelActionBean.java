package com.zentalia.statisticslibrary.bean;

import java.util.List;

/**
 * An entry of the app-level action whitelist the statistics server sends: the actions reported.
 */
public class AppLevelActionBean {
    private List<String> value;

    public List<String> getValue() {
        return value;
    }
}
