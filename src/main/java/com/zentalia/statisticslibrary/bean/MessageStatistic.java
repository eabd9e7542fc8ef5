package com.zentalia.statisticslibrary.bean;

/**
 * A message to the statistics observers (StatisticObservable), named by type.
 */
public class MessageStatistic {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
