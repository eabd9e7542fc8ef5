package com.zentalia.linkplayamazonmusicsdk.model;

import java.util.List;

/**
 * An Amazon Music error report: the text to show and the options offered (for example the
 * link to buy a subscription).
 */
public class ErrorReportData {
    private String brief;
    private String explanation;
    private List<OptionsBean> options;

    /** The report's title. */
    public String getBrief() {
        return brief;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public static class OptionsBean {
        private String label;
        private String uri;

        /** The option's button text. */
        public String getLabel() {
            return label;
        }

        public String getUri() {
            return uri;
        }
    }
}
