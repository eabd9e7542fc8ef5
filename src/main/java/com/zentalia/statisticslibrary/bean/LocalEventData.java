package com.zentalia.statisticslibrary.bean;

/**
 * A statistics event kept until it is reported: "now" or "delay" (report_type), when it was
 * made (report_date, also its key) and the event as json (report_content).
 */
public class LocalEventData {
    private String report_type;
    private String report_date;
    private String report_content;

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getReport_date() {
        return report_date;
    }

    public void setReport_date(String report_date) {
        this.report_date = report_date;
    }

    public String getReport_content() {
        return report_content;
    }

    public void setReport_content(String report_content) {
        this.report_content = report_content;
    }
}
