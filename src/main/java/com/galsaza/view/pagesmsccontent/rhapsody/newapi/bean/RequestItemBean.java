package com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean;

/** One item named in a Napster request body: {"id":"tra.123"}. */
public class RequestItemBean {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
