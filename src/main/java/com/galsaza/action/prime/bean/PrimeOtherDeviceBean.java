package com.galsaza.action.prime.bean;

import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

/**
 * An Amazon Music error event saying the account plays on another device ("otherDevice"): the
 * report with the user's options, and the URL the chosen option's uri is appended to.
 */
public class PrimeOtherDeviceBean {
    public String requestURL;
    public Result result;

    public static class Result {
        public GeneralErrorReports generalErrorReports;
    }

    public static class GeneralErrorReports {
        public ErrorReportData generalErrorReports;
    }
}
