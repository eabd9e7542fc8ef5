package com.galsaza.action.prime.bean;

import com.zentalia.linkplayamazonmusicsdk.model.ErrorReportData;

/**
 * An Amazon Music error event that asks the user to buy an account ("BuyAccount"): the error
 * report to show.
 */
public class PrimeEventBean {
    public Result result;

    public static class Result {
        public ErrorReportData error_report_0;
    }
}
