package com.galsaza.action.log;

/**
 * One feedback to send: what kind it is, who sends it and why, the description, and the log file
 * (or folder) that goes with it. After the upload, confirmationID holds the id the feedback
 * service gave it.
 */
public class LogInfoItem {
    public String feedback_type = "";
    public String appName = "";
    public String subject = "";
    public String email = "";
    public String desc = "";
    public String issueType = "";
    public String actionType = "";
    /** The zip, log file or log folder to upload. */
    public String filePath = "";
    public String ticketid = "";
    public boolean hasEmailReceivers = true;
    public boolean deleteAfterUploaded = true;
    public boolean isUserSend = false;
    public boolean custom = false;
    public String confirmationID = "";

    public String getConfirmationID() {
        return confirmationID;
    }
}
