/*
 * Holds one support ticket as plain strings that are read and written through getters and setters,
 * with no logic of its own.
 */
package com.galsaza.model;

/**
 * A support ticket of the user: its id, the requester, subject (title), type, text and time.
 */
public class MyTicketInfo {

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * stores null.
     */
    private String ticketid = "";
    private String requester_id = "";
    private String title = "";
    private String subType = "";
    private String content = "";
    private String time = "";
    private String status = "";

    /**
     * The ticket's id as text; nothing here checks that it is unique or non-empty.
     */
    public String getTicketid() {
        return ticketid;
    }

    public void setTicketid(String ticketid) {
        this.ticketid = ticketid;
    }

    public String getRequester_id() {
        return requester_id;
    }

    public void setRequester_id(String requester_id) {
        this.requester_id = requester_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stored as given; no format is checked or parsed.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
