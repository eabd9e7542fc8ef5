/*
 * Holds a public message string that starts out empty.
 */
package com.galsaza.view.pagesmsccenter.playmore;

public class QualityShowHolder {
    public String msg="";
    private final String qualityShowKey = "QualityShowMsg";
}
